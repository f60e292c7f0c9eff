/*
 * Exercises the user centre under Robolectric: switching between logged-out and logged-in layouts,
 * the four view-pager lists with paging, empty and error states, and the detail screens opened
 * from list rows. Lists are reached through showPage, which selects a pager page, idles the main
 * looper and takes the ListView from the fragment at that index. rows() counts data rows only,
 * leaving out the loading footer. Tests add orders on the server through ask() before opening
 * screens. Some stop and restart the server to drive the failure paths, and repoint the app at the
 * new one.
 */
package com.jaltalin.mengda.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.other.SettingActivity;
import com.jaltalin.mengda.network.NetworkCommon;
import com.jaltalin.mengda.utils.Common;
import com.jaltalin.mengda.views.MultiStateView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import mengdaserver.MengDaServer;

/** The user centre, its four lists and the screens they lead to, against the stand-in server. */
public class UserCentreScreensTest extends UserScreenTestBase {

    @Test
    public void loggedOutUserIsSentToLogInOrRegisterAndSeesTheListsBack() throws Exception {
        // setup() creates, starts and resumes the screen; the controller is kept so the test can
        // pause and resume it after logging in or out, when the layout is expected to switch.
        ActivityController<UserCenterActivity> controller = Robolectric.buildActivity(UserCenterActivity.class).setup();
        final UserCenterActivity centre = controller.get();
        assertEquals(View.VISIBLE, centre.findViewById(R.id.user_center_unlogin_layout).getVisibility());
        centre.findViewById(R.id.user_center_register_btn).performClick();
        assertTrue(nextStarted(centre).getBooleanExtra("isRegister", false));
        centre.findViewById(R.id.user_center_login_btn).performClick();
        // Login is started for a result with the app's login request code, unlike registration,
        // which is checked only for its isRegister extra.
        ShadowActivity.IntentForResult login = shadowOf(centre).getNextStartedActivityForResult();
        assertEquals(UserLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(Common.USER_LOGIN_REQUEST_CODE, login.requestCode);

        logIn("mengda", "123456");
        // Logging in happens outside the screen, so only the pause/resume cycle lets the screen
        // see the new state.
        controller.pause().resume();
        assertEquals(View.GONE, centre.findViewById(R.id.user_center_unlogin_layout).getVisibility());
        waitFor(() -> text(centre, R.id.user_center_count_tv).equals("投资 2 · 发起 0 · 关注 2 · 预约 1"));
        final ListView invest = showPage(centre, 0);
        waitFor(() -> rows(invest) == 2);

        // Logged out in the settings: back here the lists go, and the next user gets his own.
        centre.findViewById(R.id.user_center_setting_tv).performClick();
        SettingActivity settings = follow(centre, SettingActivity.class);
        settings.findViewById(R.id.logout_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_btn).performClick();
        controller.pause().resume();
        assertEquals(View.VISIBLE, centre.findViewById(R.id.user_center_unlogin_layout).getVisibility());
        // After logging out, no list fragments remain, so the next account's lists are built anew.
        assertEquals(0, centre.getSupportFragmentManager().getFragments().size());
        logIn("chuangke", "123456");
        controller.pause().resume();
        final ListView created = showPage(centre, 1);
        // Four rows for the second account, none carried over from the first.
        waitFor(() -> rows(created) == 4);
    }

    @Test
    public void fourListsPageAndUnfollow() throws Exception {
        // Nine more orders give mengda eleven invested rows: two pages of ten.
        for (int i = 0; i < 9; i++) {
            ask("invest_add", "uid=1&pid=1001&money=1");
        }
        final UserCenterActivity centre = centreOf("mengda");
        waitFor(() -> text(centre, R.id.user_center_count_tv).equals("投资 11 · 发起 0 · 关注 2 · 预约 1"));

        final ListView invest = showPage(centre, 0);
        // Eleven orders load ten rows first; the eleventh needs the next page.
        waitFor(() -> rows(invest) == 10);
        // Row 9 is the last of page one; ten half-height scrolls after selecting it reach the list
        // end, which asks for page two, giving 10 + 1 = 11 rows.
        invest.setSelection(9);
        idle();
        for (int i = 0; i < 10; i++) {
            invest.scrollListBy(invest.getHeight() / 2);
        }
        waitFor(() -> rows(invest) == 11);
        // With every row loaded, the loading footer is gone.
        assertEquals(0, invest.getFooterViewsCount());

        // mengda created nothing: the empty state shows.
        ListView created = showPage(centre, 1);
        // The list sits inside a MultiStateView; its empty view is the one that must become
        // visible.
        final View empty = ((MultiStateView) created.getParent()).getView(MultiStateView.ViewState.EMPTY);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        final ListView followed = showPage(centre, 2);
        waitFor(() -> rows(followed) == 2);
        // Unfollowing the first row needs the confirm dialog; the list then drops from two rows to
        // one, leaving the other project.
        row(followed, 0).findViewById(R.id.attention_cancel_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_btn).performClick();
        waitFor(() -> rows(followed) == 1);
        assertEquals("乡村民宿连锁", text(row(followed, 0), R.id.project_name_tv));

        final ListView booked = showPage(centre, 3);
        // One booked row, for the project checked below.
        waitFor(() -> rows(booked) == 1);
        assertEquals("社区生鲜小站", text(row(booked, 0), R.id.project_name_tv));
    }

    @Test
    public void failedListRequestsEndTheirSpinnerAndAreAskedAgain() throws Exception {
        // Eleven orders again, so page one holds ten rows and page two is still to come.
        for (int i = 0; i < 9; i++) {
            ask("invest_add", "uid=1&pid=1001&money=1");
        }
        UserCenterActivity centre = centreOf("mengda");
        final ListView invest = showPage(centre, 0);
        waitFor(() -> rows(invest) == 10);

        // Without the server page 2 of the investments fails, and so does the first load of the other lists.
        server.stop();
        // Scrolling to the end asks for page two while the server is down; the other three lists
        // then fail on their first load.
        toEnd(invest);
        for (int page = 1; page < 4; page++) {
            final View error = errorView(showPage(centre, page));
            waitFor(() -> error.getVisibility() == View.VISIBLE);
        }

        // Back online: page 2 is asked for again, and each list loads once more.
        server = MengDaServer.start(0);
        // The new server's URL can differ from the stopped one, so the app is pointed at it before
        // any retry.
        NetworkCommon.setServerUrl(server.getUrl());
        for (int i = 0; i < 9; i++) {
            ask("invest_add", "uid=1&pid=1001&money=1");
        }
        final ListView again = showPage(centre, 0);
        // Eleven means the failed page two was asked for again and added to the ten rows already
        // shown.
        waitFor(() -> toEnd(again) == 11);
        for (int page = 1; page < 4; page++) {
            final View error = errorView(showPage(centre, page));
            // Each list that failed must drop its error view once its reload succeeds.
            waitFor(() -> error.getVisibility() != View.VISIBLE);
        }
    }

    @Test
    public void capitalDetailShowsTheSumsAndTheDeals() throws Exception {
        final UserCenterActivity centre = centreOf("mengda");
        // The total line is checked only by its start, the money figure.
        waitFor(() -> text(centre, R.id.user_center_money_tv).startsWith("投资总额：30.0万"));
        centre.findViewById(R.id.user_center_capital_tv).performClick();
        CapitalDetailActivity capital = follow(centre, CapitalDetailActivity.class);
        assertEquals("30.0万", text(capital, R.id.protocol_invest_price_tv));
        assertEquals("10.0万", text(capital, R.id.already_invest_price_tv));
        final ListView deals = (ListView) capital.findViewById(R.id.deal_detail_list_view);
        // Two deals; the second is the one still waiting for payment.
        waitFor(() -> deals.getCount() == 2);
        assertEquals("待支付", text(row(deals, 1), R.id.deal_state_tv));
    }

    @Test
    public void tradingDetailOfAnInvestedProject() throws Exception {
        UserCenterActivity centre = centreOf("mengda");
        final ListView invest = showPage(centre, 0);
        waitFor(() -> rows(invest) == 2);
        // The first invested row opens the trading detail of its order.
        row(invest, 0).findViewById(R.id.trading_detail_tv).performClick();
        TradingDetailActivity detail = follow(centre, TradingDetailActivity.class);
        assertEquals("订单号：MD00000001", text(detail, R.id.order_num_tv));
        assertEquals("意向金额：1000.0元", text(detail, R.id.deal_with_intention_tv));
        assertEquals("已支付", text(detail, R.id.intention_pay_status_tv));
        assertEquals("未支付", text(detail, R.id.payment_pay_status_tv));
    }

    @Test
    public void investorsOfACreatedProject() throws Exception {
        UserCenterActivity centre = centreOf("chuangke");
        final ListView created = showPage(centre, 1);
        waitFor(() -> rows(created) == 4);
        row(created, 0).findViewById(R.id.invest_people_layout).performClick();
        ProjectInvestorsActivity investors = follow(centre, ProjectInvestorsActivity.class);
        // The first created row passes its project id, 1001, to the investors screen.
        assertEquals(1001, investors.getIntent().getLongExtra("projectId", 0));
        final ListView list = (ListView) investors.findViewById(android.R.id.list);
        waitFor(() -> list.getCount() == 1);
        View mengda = row(list, 0);
        assertEquals("mengda", text(mengda, R.id.financier_name_txt));
        // mengda leads the project.
        assertEquals(View.VISIBLE, mengda.findViewById(R.id.first_financier_txt).getVisibility());

        // Without the server the investors' page shows its error state instead of loading on.
        server.stop();
        // A new investors screen from the same intent, opened while the server is down.
        ProjectInvestorsActivity failed = open(ProjectInvestorsActivity.class, investors.getIntent());
        final View error = errorView((ListView) failed.findViewById(android.R.id.list));
        waitFor(() -> error.getVisibility() == View.VISIBLE);
    }

    /**
     * Selects the pager page, idles so the pager builds its fragment, then takes the fragment at
     * the same index in the fragment manager's list as the pager position.
     */
    private ListView showPage(UserCenterActivity centre, int position) {
        ((ViewPager) centre.findViewById(R.id.viewpager)).setCurrentItem(position);
        idle();
        Fragment page = centre.getSupportFragmentManager().getFragments().get(position);
        return (ListView) page.getView().findViewById(android.R.id.list);
    }

    private static View errorView(ListView list) {
        // The list's parent is the MultiStateView; this returns its error-state view.
        return ((MultiStateView) list.getParent()).getView(MultiStateView.ViewState.ERROR);
    }

    /** Scrolls to the list's last row, which asks for the next page, and counts the rows. */
    private static int toEnd(ListView list) {
        // At most 40 full-height scrolls, stopping once the last item is visible. getCount
        // includes footers, so with 10 rows and a footer the loop runs until index 10, the footer,
        // shows.
        for (int i = 0; i < 40 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight());
            idle();
        }
        return rows(list);
    }

    private static int rows(ListView list) {
        // -1 while no adapter is set, so any waitFor for a row count stays false until the list is
        // ready; footers are subtracted, so 11 items with one footer count as 10 rows.
        return list.getAdapter() == null ? -1 : list.getCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static void idle() {
        // Advances the main looper's clock by one second, running the tasks posted for that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static UserCenterActivity centreOf(String name) throws Exception {
        // Every account used here has the same password.
        logIn(name, "123456");
        return open(UserCenterActivity.class, null);
    }
}
