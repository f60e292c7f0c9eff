package com.jaltalin.mengda.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dravilia.core.TestApp;
import com.jaltalin.mengda.constant.UserInfoConstant;
import com.jaltalin.mengda.network.NetworkCommon;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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

    @After
    public void stopServer() {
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
}
