package com.jaltalin.mengda.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dravilia.core.TestApp;
import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.user.UserLoginActivity;
import com.jaltalin.mengda.constant.UserInfoConstant;
import com.jaltalin.mengda.network.NetworkCommon;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import mengdaserver.MengDaServer;

/** The screens under MengDaApplication, against the stand-in server on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    protected MengDaServer server;

    @Before
    public void startServer() throws Exception {
        server = MengDaServer.start(0);
        NetworkCommon.setServerUrl(server.getUrl());
        UserInfoConstant.USER_INFO_BEAN = null;
    }

    /** Drops this test's unanswered requests first: the Volley queue is shared, and a late answer would reach the next test. */
    @After
    public void stopServer() {
        NetworkCommon.VOLLEY_REQUEST.getRequestQueue(RuntimeEnvironment.getApplication()).cancelAll(request -> true);
        server.stop();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        TestApp.waitFor(condition);
    }

    /** Creates, starts and resumes a screen as the system would after startActivity(intent). */
    protected static <A extends Activity> A open(Class<A> screen, Intent intent) {
        ActivityController<A> controller = intent == null ? Robolectric.buildActivity(screen) : Robolectric.buildActivity(screen, intent);
        return controller.setup().get();
    }

    /** The screen that the given one asked the system to start next. */
    protected static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Opens the screen that the given one started, as the system would, after checking which it is. */
    protected static <A extends Activity> A follow(Activity from, Class<A> screen) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = nextStarted(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    /** Logs in through the login screen, as the app does when a job needs a user. */
    protected static void logIn(String account, String password) throws Exception {
        logIn(open(UserLoginActivity.class, null), account, password);
    }

    protected static void logIn(UserLoginActivity login, String account, String password) throws Exception {
        type(login, R.id.account_edit_text, account);
        type(login, R.id.password_edit_text, password);
        click(login, R.id.login_btn);
        waitFor(login::isFinishing);
        assertTrue(UserInfoConstant.isLogin());
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        assertTrue(screen.findViewById(id).performClick());
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The latest toast, once the main looper has shown what was posted. */
    protected static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
