/*
 * Exercises the project detail screen against the server that ScreenTestBase starts. openDetail
 * builds the screen from an intent holding only a project id and waits for the pager's adapter.
 * showTab and tab then reach the four pages by index: 0 for the overview, 1 for the introduction,
 * 2 for team and stages and 3 for questions. questionsTab waits for the question list to fill. The
 * tests share the static login state that logIn sets, and they rely on the server's data for
 * projects 1001 and 1002.
 */
package com.jaltalin.mengda.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.jaltalin.mengda.R;
import com.jaltalin.mengda.constant.UserInfoConstant;
import com.jaltalin.mengda.activity.detail.ProjectDetailActivity;
import com.jaltalin.mengda.activity.detail.QuestionReplyActivity;
import com.jaltalin.mengda.activity.main.HomePageActivity;
import com.jaltalin.mengda.server.beans.DiscussAskBean;
import com.jaltalin.mengda.server.beans.ProjectBean;
import com.jaltalin.mengda.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The project detail screen: its tabs, follow, share, and questions with their replies. */
public class ProjectScreensTest extends ScreenTestBase {

    /** Opens the detail screen of a project as a home row does, and waits for its tabs. */
    static ProjectDetailActivity openDetail(long pid) throws Exception {
        // Only pid is set on the bean passed under "projectObj", so whatever the tabs show beyond
        // it has to be loaded by the screen.
        ProjectBean project = new ProjectBean();
        project.pid = pid;
        ProjectDetailActivity detail = open(ProjectDetailActivity.class, new Intent().putExtra("projectObj", project));
        // The pager gets its adapter only later, and until then no page fragment exists for tab to
        // find.
        waitFor(() -> ((ViewPager) detail.findViewById(R.id.viewpager)).getAdapter() != null);
        return detail;
    }

    /** Taps the tab with the given index. */
    static void showTab(ProjectDetailActivity detail, int tab) {
        // The tab view's first child is the strip that holds one child per tab, so an index from 0
        // to 3 selects the tab at that position.
        ViewGroup strip = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.viewpagertab)).getChildAt(0);
        strip.getChildAt(tab).performClick();
    }

    /** The page of the given tab. */
    static View tab(ProjectDetailActivity detail, int tab) {
        // FragmentPagerAdapter tags each page as "android:switcher:" plus the pager id and the
        // position. The page must already have been created, which is why the tests call showTab
        // before reading the later tabs.
        return detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab).getView();
    }

    /** Opens the questions tab and waits until its list holds the questions. */
    private static View questionsTab(ProjectDetailActivity detail) throws Exception {
        showTab(detail, 3);
        View page = tab(detail, 3);
        ListView asks = page.findViewById(R.id.discuss_list_view);
        // Both checks are needed because the adapter is null until the first answer arrives, and
        // an adapter that has been set may still be empty.
        waitFor(() -> asks.getAdapter() != null && asks.getAdapter().getCount() > 0);
        return page;
    }

    @Test
    public void homeRowOpensDetailWithFourTabs() throws Exception {
        logIn("mengda", "123456");
        HomePageActivity home = HomeScreensTest.openHome();
        ListView list = home.findViewById(android.R.id.list);
        // Clicks the row at position 2, whose detail screen must show the project named in the
        // assertions below.
        list.performItemClick(null, 2, 0);
        ProjectDetailActivity detail = follow(home, ProjectDetailActivity.class);
        waitFor(() -> ((ViewPager) detail.findViewById(R.id.viewpager)).getAdapter() != null);

        View overview = tab(detail, 0);
        // A non-empty financier list marks the overview's data as loaded, so the text views are
        // read only after it.
        waitFor(() -> ((ListView) overview.findViewById(R.id.financier_list)).getCount() > 0);
        assertEquals("萌宠智能喂食器", text(overview, R.id.project_name_txt));
        assertEquals("公司名称：杭州小创科技", text(overview, R.id.company_name_txt));
        assertEquals("mengda", text(overview, R.id.financier_name_txt));

        showTab(detail, 1);
        WebView intro = tab(detail, 1).findViewById(R.id.project_intro_webview);
        // The introduction is handed to the web view through loadDataWithBaseURL, which the shadow
        // records; waiting for that record avoids reading before the request answers.
        waitFor(() -> shadowOf(intro).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(intro).getLastLoadDataWithBaseURL().data.contains("上班族没时间按时喂养宠物"));

        showTab(detail, 2);
        ListView team = tab(detail, 2).findViewById(R.id.project_team_list);
        ListView stages = tab(detail, 2).findViewById(R.id.project_stage_list);
        // Team and stages are filled on the same page, and each list must hold exactly two rows
        // for this project.
        waitFor(() -> team.getCount() == 2 && stages.getCount() == 2);

        showTab(detail, 3);
        ListView asks = tab(detail, 3).findViewById(R.id.discuss_list_view);
        waitFor(() -> asks.getAdapter() != null && asks.getAdapter().getCount() > 0);
        assertEquals("产品什么时候发货？", ((DiscussAskBean) asks.getAdapter().getItem(0)).content);
    }

    @Test
    public void overviewFooterHidesWhileScrollingDownAndReturnsScrollingUp() throws Exception {
        ProjectDetailActivity detail = openDetail(1001);
        View overview = tab(detail, 0);
        waitFor(() -> ((ListView) overview.findViewById(R.id.financier_list)).getCount() > 0);
        // Runs main-looper tasks that fall due within 100 ms, so that work posted after loading
        // has run before scrolling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View scroll = overview.findViewById(R.id.scroll_view);
        View footer = overview.findViewById(R.id.quick_return_footer_tv);
        float height = detail.getResources().getDimensionPixelSize(R.dimen.footer_height);
        // Traces the footer's translation. Scrolling down by 20 moves it down 20. Scrolling to 200
        // clamps it at the footer height. Scrolling back up by 10 lifts it to height - 10.
        // Reaching the top shows it fully at 0.
        scroll.scrollTo(0, 20);
        assertEquals(20f, footer.getTranslationY(), 0f);
        scroll.scrollTo(0, 200);
        assertEquals(height, footer.getTranslationY(), 0f);
        scroll.scrollTo(0, 190);
        assertEquals(height - 10, footer.getTranslationY(), 0f);
        scroll.scrollTo(0, 0);
        assertEquals(0f, footer.getTranslationY(), 0f);
    }

    /** The drawable the follow item of the action bar now shows. */
    private static int followIcon(ProjectDetailActivity detail) {
        // The item's icon is traced back to the resource it was created from, so the two follow
        // states can be told apart by drawable id.
        return shadowOf(shadowOf(detail).getOptionsMenu().findItem(R.id.attention_action_item).getIcon()).getCreatedFromResId();
    }

    @Test
    public void followThenUnfollow() throws Exception {
        logIn("mengda", "123456");
        ProjectDetailActivity detail = openDetail(1002);
        assertEquals(R.drawable.un_attention_item, followIcon(detail));
        shadowOf(detail).clickMenuItem(R.id.attention_action_item);
        waitFor(() -> followIcon(detail) == R.drawable.attention_item_img);
        // A second screen for the same project must also show the followed icon, so the follow
        // state outlives the first screen's menu.
        ProjectDetailActivity again = openDetail(1002);
        waitFor(() -> followIcon(again) == R.drawable.attention_item_img);
        shadowOf(again).clickMenuItem(R.id.attention_action_item);
        waitFor(() -> followIcon(again) == R.drawable.un_attention_item);
    }

    @Test
    public void shareHandsTitleTextAndLinkToChooser() throws Exception {
        ProjectDetailActivity detail = openDetail(1001);
        // No login is done here, so sharing is shown to work for a visitor.
        shadowOf(detail).clickMenuItem(R.id.share_action_item);
        Intent chooser = nextStarted(detail);
        // The share goes out through a chooser wrapping an ACTION_SEND intent. The subject is the
        // project name with a suffix, and the text is a summary line followed by a link ending in
        // the project id 1001.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("萌宠智能喂食器 - 萌达众筹", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("手机远程定时喂食，已有3000名预售用户\n") && text.endsWith("/1001"));
    }

    @Test
    public void askQuestionThenReplyToOne() throws Exception {
        logIn("mengda", "123456");
        ProjectDetailActivity detail = openDetail(1001);
        View page = questionsTab(detail);
        ListView asks = page.findViewById(R.id.discuss_list_view);
        ((EditText) page.findViewById(R.id.discuss_content_edit_text)).setText("团队有几个人？");
        // A successful post puts the new question first: the list grows from one to two, index 0
        // holds the typed text, and the input field is emptied.
        page.findViewById(R.id.questions_btn).performClick();
        waitFor(() -> asks.getAdapter().getCount() == 2);
        assertEquals("团队有几个人？", ((DiscussAskBean) asks.getAdapter().getItem(0)).content);
        assertEquals("", text(page, R.id.discuss_content_edit_text));

        // Index 1 now holds the earlier question. Its row is built straight from the adapter, and
        // tapping its reply count starts the reply screen from the detail screen.
        View row = asks.getAdapter().getView(1, null, asks);
        row.findViewById(R.id.reply_count_txt).performClick();
        QuestionReplyActivity reply = follow(detail, QuestionReplyActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView replies = reply.findViewById(R.id.questions_reply_list);
        // The reply list holds two entries for this question before the new reply is sent.
        waitFor(() -> replies.getAdapter().getCount() == 2);
        assertEquals("产品什么时候发货？", text(reply, R.id.questions_content_txt));
        type(reply, R.id.reply_content_edit_text, "一月发货");
        reply.findViewById(R.id.reply_btn).performClick();
        // After sending, the list holds three entries and the new reply sits at index 1.
        waitFor(() -> replies.getAdapter().getCount() == 3);
        assertEquals("一月发货", ((DiscussAskBean) replies.getAdapter().getItem(1)).content);
    }

    @Test
    public void questionsPullEndsWhenTheListRequestFails() throws Exception {
        logIn("mengda", "123456");
        ProjectDetailActivity detail = openDetail(1001);
        View page = questionsTab(detail);
        // With the server stopped, the refresh request fails, and the pull must still end through
        // the failure path.
        server.stop();
        ((PtrFrameLayout) page.findViewById(R.id.ptr_frame)).autoRefresh();
        HomeScreensTest.waitForPullToEnd(page.findViewById(R.id.discuss_list_view));
    }

    @Test
    public void refusedQuestionClosesTheProgressDialog() throws Exception {
        logIn("mengda", "123456");
        ProjectDetailActivity detail = openDetail(1001);
        View page = questionsTab(detail);
        // The account was removed on the server since this session logged in.
        UserInfoConstant.USER_INFO_BEAN.userId = 999;
        ((EditText) page.findViewById(R.id.discuss_content_edit_text)).setText("团队有几个人？");
        // The progress dialog shows at once on click. After the server refuses the unknown user id
        // 999 with the login prompt, the dialog must be closed.
        page.findViewById(R.id.questions_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> "请先登录".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void replyListPullEndsWhenTheListRequestFails() throws Exception {
        // Stopping the server before opening makes the reply list's first load fail; only askId is
        // set on the question.
        server.stop();
        DiscussAskBean question = new DiscussAskBean();
        question.askId = 1;
        QuestionReplyActivity reply = open(QuestionReplyActivity.class,
                new Intent().putExtra("projectId", 1001L).putExtra("discussObj", question));
        HomeScreensTest.waitForPullToEnd(reply.findViewById(R.id.questions_reply_list));
    }

    @Test
    public void replyScreenWithoutAQuestionSendsNothing() throws Exception {
        logIn("mengda", "123456");
        // No "discussObj" extra is given, so the screen has no question to reply to.
        QuestionReplyActivity reply = open(QuestionReplyActivity.class, new Intent().putExtra("projectId", 1001L));
        type(reply, R.id.reply_content_edit_text, "一月发货");
        click(reply, R.id.reply_btn);
        // The typed text stays in the field, which shows that the tap sent nothing.
        assertEquals("一月发货", text(reply, R.id.reply_content_edit_text));
    }
}
