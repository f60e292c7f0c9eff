/*
 * The single test walks the screens in the order their callers reach them, taking the intent each
 * click or menu item starts and opening it later through show, so that screens reached only after
 * login are opened once the user is logged in. show records each opened class name in a shared
 * set; the closing loop opens whatever manifest activity is still missing with a bare intent, and
 * the count check then compares that set with the manifest. The helpers split the work: settle
 * advances the main looper's clock, clicked turns a click into the started intent, to builds
 * intents from name/value pairs, and shown joins the visible texts of a row.
 */
package com.jaltalin.mengda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltalin.mengda.activity.ScreenTestBase;
import com.jaltalin.mengda.activity.invest.SubscribeApplyActivity;
import com.jaltalin.mengda.activity.invest.SubscribeResultActivity;
import com.jaltalin.mengda.activity.main.HomePageActivity;
import com.jaltalin.mengda.activity.main.MainLoadActivity;
import com.jaltalin.mengda.activity.other.GetPicDialogActivity;
import com.jaltalin.mengda.activity.other.ModifyInfoActivity;
import com.jaltalin.mengda.activity.other.PreviewImageActivity;
import com.jaltalin.mengda.activity.other.SelectCityActivity;
import com.jaltalin.mengda.activity.other.VerificationCodeActivity;
import com.jaltalin.mengda.activity.user.PerfectInformationActivity;
import com.jaltalin.mengda.activity.user.ProjectInvestorsActivity;
import com.jaltalin.mengda.activity.user.RealNameAuthActivity;
import com.jaltalin.mengda.activity.user.ResetPasswordActivity;
import com.jaltalin.mengda.constant.UserInfoConstant;
import com.jaltalin.mengda.server.beans.ProjectBean;
import com.jaltalin.mengda.utils.Common;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The start command (README: mvn -B test -Dtest=StartApp), not one of the tests: surefire's default includes leave it
 * out. Runs the app from its launcher under MengDaApplication against the stand-in server on loopback, prints what the
 * home screen shows, logs in through the app, then opens every screen of the manifest as its callers do and prints
 * its title; fails if a screen fails to open.
 */
public class StartApp extends ScreenTestBase {

    /**
     * Class names of the screens shown so far, in order; as a set, a screen reached twice counts
     * once, which lets the final size check match the manifest count.
     */
    private final Set<String> opened = new LinkedHashSet<String>();
    /**
     * The application context, used for intents, the cache directory and the manifest's activity
     * list.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        System.out.println("MengDa stand-in server on " + server.getUrl());
        final MainLoadActivity splash = open(MainLoadActivity.class, null);
        // The worker thread starts the home page, then closes the splash.
        waitFor(splash::isFinishing);
        // peek rather than get leaves the started intent queued for the nextStarted call below.
        assertTrue("the splash opened nothing", shadowOf(splash).peekNextStartedActivity() != null);
        // The splash is recorded by hand because it is opened directly, and show would reject it,
        // as it is finishing.
        opened.add(MainLoadActivity.class.getName());
        System.out.println("screen MainLoadActivity: splash, opens the home page");

        // The home page: banners in the list header, project rows, news rows in the list footer.
        final HomePageActivity home = show(nextStarted(splash));
        final ListView list = (ListView) home.findViewById(android.R.id.list);
        final ListAdapter rows = list.getAdapter();
        // The adapter includes the list's header and footer, so the first and last positions
        // return those views.
        final View header = rows.getView(0, null, list), footer = rows.getView(rows.getCount() - 1, null, list);
        // The rows are read only after the page has made its footer visible.
        waitFor(() -> footer.getVisibility() == View.VISIBLE);
        // The banner slider's first child is used as its ViewPager.
        ViewPager pager = (ViewPager) ((ViewGroup) header.findViewById(R.id.banner_slider)).getChildAt(0);
        Set<String> banners = new LinkedHashSet<String>();
        Intent web = null;
        // Each page is made current without animation and the looper run so the pager lays out its
        // children; each child present is clicked, and the set keeps a banner only once when it is
        // also laid out as a neighbour of another page.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < pager.getChildCount(); c++) {
                pager.getChildAt(c).performClick();
                Intent page = nextStarted(home);
                // Keeps the first banner's intent, to be opened after login.
                web = web == null ? page : web;
                banners.add(page.getStringExtra("webDetailTitle") + " (" + page.getSerializableExtra("webUrl") + ")");
            }
        }
        for (String banner : banners) {
            System.out.println("  banner  " + banner);
        }
        List<ProjectBean> projects = new ArrayList<ProjectBean>();
        int first = -1;
        // Rows between header and footer are either section titles or projects; a row counts as a
        // title when it has home_section_txt.
        for (int p = list.getHeaderViewsCount(); p < rows.getCount() - list.getFooterViewsCount(); p++) {
            View row = rows.getView(p, null, list);
            if (row.findViewById(R.id.home_section_txt) != null) {
                System.out.println("  " + shown(row, R.id.home_section_txt));
            } else {
                // Remembers the position of the first project row so it can be clicked below.
                first = first < 0 ? p : first;
                projects.add((ProjectBean) rows.getItem(p));
                System.out.println("  project " + shown(row, R.id.project_name_txt, R.id.project_status_tv,
                        R.id.financing_percentage_txt, R.id.target_price_txt, R.id.current_price_txt, R.id.remain_time_txt));
            }
        }
        ListView news = (ListView) footer.findViewById(R.id.newest_dynamic_list);
        for (int n = 0; n < news.getAdapter().getCount(); n++) {
            System.out.println("  news    " + shown(news.getAdapter().getView(n, null, news), R.id.dynamic_title_tv, R.id.dynamic_time_tv));
        }
        // performItemClick hands the list's click listener the real view, position and id, as a
        // tap would.
        list.performItemClick(rows.getView(first, null, list), first, rows.getItemId(first));
        // This and the intents below are only collected here and opened after login, together with
        // the others started from the home page.
        Intent detail = nextStarted(home);
        news.performItemClick(news.getAdapter().getView(0, null, news), 0, 0);
        Intent article = nextStarted(home);
        Intent moreNews = clicked(home, footer.findViewById(R.id.show_more_dynamic_tv));

        // Logging in through the app: the home page sends a logged-out user to the login screen.
        Activity login = show(clicked(home, header.findViewById(R.id.real_name_auth_btn)));
        // Register and forgotten-password intents are taken before the credentials are typed,
        // while the login screen is still open.
        Intent register = clicked(login, login.findViewById(R.id.register_txt));
        Intent forget = clicked(login, login.findViewById(R.id.forget_password_txt));
        ((EditText) login.findViewById(R.id.account_edit_text)).setText("mengda");
        ((EditText) login.findViewById(R.id.password_edit_text)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        // A successful login closes the login screen, so waiting for that waits for the login
        // request to be answered.
        waitFor(login::isFinishing);
        // Prints the user name the app holds once login has finished.
        System.out.println("logged in as " + UserInfoConstant.USER_INFO_BEAN.userName);

        // Clicked again while logged in, the same button gives the intent kept as auth.
        Intent auth = clicked(home, header.findViewById(R.id.real_name_auth_btn));
        Intent create = clicked(home, header.findViewById(R.id.create_project_btn));
        // The menu item is clicked through the activity shadow; the screen it starts is the user
        // centre.
        shadowOf(home).clickMenuItem(R.id.user_action_item);
        Intent center = nextStarted(home);
        // Opens the intents collected so far in one pass; the user centre is opened on its own
        // next because its buttons are clicked from it.
        for (Intent i : new Intent[] {web, article, moreNews, register, forget, auth, create}) {
            show(i);
        }
        Activity user = show(center);
        Intent trading = clicked(user, user.findViewById(R.id.trading_detail_tv));
        Intent capital = clicked(user, user.findViewById(R.id.user_center_capital_tv));
        Intent data = clicked(user, user.findViewById(R.id.user_center_user_data_tv));
        // The settings screen is opened at once because its three rows are clicked from it.
        Activity setting = show(clicked(user, user.findViewById(R.id.user_center_setting_tv)));
        for (int id : new int[] {R.id.feedback_layout, R.id.about_mengda_layout, R.id.help_center_layout}) {
            show(clicked(setting, setting.findViewById(id)));
        }
        show(trading);
        show(capital);
        show(data);

        // A project: its discussion tab opens the replies, its footer the investment form, which opens the deposit page.
        Activity project = show(detail);
        ((ViewPager) project.findViewById(R.id.viewpager)).setCurrentItem(3);
        // After switching to the fourth tab (index 3), the looper is run so that tab loads and its
        // reply count is on screen before the click.
        settle();
        Intent replies = clicked(project, project.findViewById(R.id.reply_count_txt));
        // The footer of the project screen starts the investment form, which is opened so an
        // amount can be entered.
        Activity invest = show(clicked(project, project.findViewById(R.id.quick_return_footer_tv)));
        ((EditText) invest.findViewById(R.id.min_invest_money_edit_text)).setText("10");
        // With 10 entered, committing starts the next screen, which is opened at once.
        show(clicked(invest, invest.findViewById(R.id.commit_btn)));
        show(replies);

        // The rest as their callers start them.
        ProjectBean book = null;
        // Keeps the last listed project with statusId 3; the run relies on one being listed, since
        // book.pid is read below.
        for (ProjectBean p : projects) {
            book = p.statusId == 3 ? p : book;
        }
        // A 40×40 PNG is written to the cache directory so the preview screen gets a real local
        // file path.
        File picture = new File(app.getCacheDir(), "start.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // These screens are opened with the extras their callers put in, built by to.
        show(to(SubscribeApplyActivity.class, "projectObj", book));
        show(to(SubscribeResultActivity.class));
        show(to(ProjectInvestorsActivity.class, "projectId", book.pid));
        show(to(RealNameAuthActivity.class));
        show(to(PreviewImageActivity.class, Common.LOCAL_PIC_PATCH, picture.getPath(), Common.IN_LIST_POSITION, 0, Common.CURRENT_IMAGE_TYPE, 0));
        show(to(ModifyInfoActivity.class, "modifyTitleID", R.string.email_str, "modifyContent", "mengda@example.com", "checkType", 3));
        show(to(SelectCityActivity.class));
        show(to(GetPicDialogActivity.class).setAction(GetPicDialogActivity.IS_CUT_PICTURE_ACTION));
        show(to(VerificationCodeActivity.class, Common.PHONE_NUMBER, "13800000009", Common.PAGE_TYPE, Common.PAGE_TYPE_REGISTER));
        show(to(PerfectInformationActivity.class, Common.PHONE_NUMBER, "13800000009", Common.AUTH_CODE, "000000"));
        show(to(ResetPasswordActivity.class, Common.PHONE_NUMBER, "13800000001", Common.AUTH_CODE, "000000"));

        // Any screen of the manifest not met above opens plainly.
        ActivityInfo[] screens = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Any manifest activity whose name is not yet recorded is opened with a bare explicit
        // intent.
        for (ActivityInfo screen : screens) {
            if (!opened.contains(screen.name)) {
                show(new Intent().setClassName(app, screen.name));
            }
        }
        // The set holds one name per screen opened, so its size has to equal the manifest's
        // activity count.
        assertEquals(screens.length, opened.size());
        System.out.println("opened all " + opened.size() + " screens of the manifest");
    }

    /** Opens the screen the intent names, lets it load and prints its title; fails if it does not open or closes. */
    @SuppressWarnings("unchecked")
    private <A extends Activity> A show(Intent intent) throws Exception {
        // A click that started nothing gives a null intent, which fails here with a clear message.
        assertNotNull("no screen started", intent);
        // The screen class comes from the intent's component, so the intent has to name its
        // component explicitly.
        Class<A> screen = (Class<A>) Class.forName(intent.getComponent().getClassName());
        A activity = open(screen, intent);
        settle();
        // A screen that finishes while loading counts as a failure.
        assertFalse(screen.getSimpleName() + " closed itself", activity.isFinishing());
        opened.add(screen.getName());
        // Screens with an action bar show their title there; the others fall back to the activity
        // title.
        CharSequence title = activity.getActionBar() == null ? activity.getTitle() : activity.getActionBar().getTitle();
        System.out.println("screen " + screen.getSimpleName() + ": " + title);
        return activity;
    }

    /** Runs the main looper and its clock for a while, so that requests are answered and shown. */
    private static void settle() throws Exception {
        // Fifteen steps advance the looper clock 100 ms each (1.5 s in all), with a 20 ms real
        // sleep in each so other threads can post their results to the looper.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The screen the given one starts when the view is clicked. */
    private static Intent clicked(Activity from, View view) {
        // The intent is read right after the click, so the click has to start its screen before
        // performClick returns.
        view.performClick();
        return nextStarted(from);
    }

    /** An intent for the screen with extras given as name, value pairs. */
    private Intent to(Class<?> screen, Object... extras) {
        Intent intent = new Intent(app, screen);
        // Extras alternate name and value, so the array needs an even length; Integer and Long
        // keep their primitive extra types, so int and long readers find them, and any other value
        // goes in as Serializable, so a value that is not Serializable fails the cast.
        for (int i = 0; i < extras.length; i += 2) {
            Object value = extras[i + 1];
            if (value instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra((String) extras[i], (Long) value);
            } else {
                intent.putExtra((String) extras[i], (Serializable) value);
            }
        }
        return intent;
    }

    /** The texts that the given views of a row show, joined. */
    private static String shown(View row, int... ids) {
        StringBuilder line = new StringBuilder();
        for (int id : ids) {
            TextView view = (TextView) row.findViewById(id);
            CharSequence text = view.getText();
            // Hidden views and empty texts are skipped, and the separator goes only between kept
            // texts: "A", a hidden view and "B" give "A | B".
            if (view.getVisibility() == View.VISIBLE && text.length() > 0) {
                line.append(line.length() > 0 ? " | " : "").append(text);
            }
        }
        return line.toString();
    }
}
