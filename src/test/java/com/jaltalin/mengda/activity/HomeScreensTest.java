/*
 * Drives the splash, the home page's lists and pull to refresh, the update dialog, the news pages
 * and a banner under Robolectric against the server from ScreenTestBase, checking what each screen
 * shows and which screen each tap starts. Each test opens its screen fresh, waits on a visible
 * sign that loading has finished, then taps and follows the screen that is started. openHome and
 * waitForPullToEnd are static and package-visible: the first returns the home page once its news
 * list has rows, the second waits until a pull's header has closed. The failure test stops the
 * server before opening its screen.
 */
package com.jaltalin.mengda.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.dynamic.DynamicDetailActivity;
import com.jaltalin.mengda.activity.dynamic.MoreDynamicsActivity;
import com.jaltalin.mengda.activity.main.HomePageActivity;
import com.jaltalin.mengda.activity.main.MainLoadActivity;
import com.jaltalin.mengda.activity.other.WebDetailActivity;
import com.jaltalin.mengda.server.beans.ProjectBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The splash, the home page with its lists, pull to refresh and the update check. */
public class HomeScreensTest extends ScreenTestBase {

    /** Opens the home page and waits until its refresh chain has filled projects and news. */
    static HomePageActivity openHome() throws Exception {
        // Opened with no intent, as the launcher would.
        HomePageActivity home = open(HomePageActivity.class, null);
        ListView news = home.findViewById(R.id.newest_dynamic_list);
        waitFor(() -> news.getAdapter().getCount() > 0);
        return home;
    }

    @Test
    public void splashOpensHome() throws Exception {
        MainLoadActivity splash = open(MainLoadActivity.class, null);
        // The worker thread starts the home page, then closes the splash.
        waitFor(splash::isFinishing);
        Intent next = nextStarted(splash);
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void homeListsProjectsAndNewsAndPullRefreshesThem() throws Exception {
        HomePageActivity home = openHome();
        ListView list = home.findViewById(android.R.id.list);
        ListAdapter rows = list.getAdapter();
        // header, "热门项目", 2 hot, "推荐项目", 3 recommended, footer
        assertEquals(9, rows.getCount());
        assertEquals("热门项目", ((ProjectBean) rows.getItem(1)).viewName);
        assertEquals("萌宠智能喂食器", ((ProjectBean) rows.getItem(2)).title);
        assertEquals("推荐项目", ((ProjectBean) rows.getItem(4)).viewName);
        // A project in its booking phase shows its booked sum under 已认购金额.
        View booking = rows.getView(3, null, list);
        assertEquals("社区生鲜小站", ((TextView) booking.findViewById(R.id.project_name_txt)).getText().toString());
        assertEquals("已认购金额", ((TextView) booking.findViewById(R.id.current_price_tips_txt)).getText().toString());
        assertEquals("40.0万", ((TextView) booking.findViewById(R.id.current_price_txt)).getText().toString());
        ListView news = home.findViewById(R.id.newest_dynamic_list);
        assertEquals(3, news.getAdapter().getCount());
        // Kept to compare by identity once the refresh has reloaded the rows.
        Object first = rows.getItem(2);

        View frame = home.findViewById(R.id.home_page_ptr_frame);
        // Simulates a pull: a down at y 10, ten moves in 60 px steps down to 600, then an up, all
        // sharing one timestamp.
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 600; y += 60) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        // Done when there are nine rows again and position 2 holds a new object, meaning the rows
        // were reloaded rather than kept.
        waitFor(() -> list.getAdapter().getCount() == 9 && rows.getItem(2) != first);
        assertNotSame(first, rows.getItem(2));
    }

    @Test
    public void newerReleaseShowsUpdateDialogThatDownloads() throws Exception {
        HomePageActivity home = open(HomePageActivity.class, null);
        // The update dialog appears without waiting for the lists, and its text starts with the
        // newer release number 1.1.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.dialog_content_tv);
        assertTrue(content.getText().toString().startsWith("最新版本号：1.1"));
        // Confirming closes the dialog and queues a download; request 0 is the first one the
        // DownloadManager received.
        dialog.findViewById(R.id.dialog_sure_btn).performClick();
        assertFalse(dialog.isShowing());
        DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        // The download URL is built on the server's own address, and the file is saved under a
        // name ending in mengda.apk.
        assertEquals(server.getUrl() + "download/mengda-1.1.apk", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("mengda.apk"));
    }

    @Test
    public void moreNewsListOpensArticle() throws Exception {
        HomePageActivity home = openHome();
        home.findViewById(R.id.show_more_dynamic_tv).performClick();
        MoreDynamicsActivity more = follow(home, MoreDynamicsActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView list = more.findViewById(android.R.id.list);
        // The more-news page lists four articles, one more than the three on the home page.
        waitFor(() -> list.getAdapter().getCount() == 4);
        // A null view is passed; position 2 picks the third article.
        list.performItemClick(null, 2, 0);
        DynamicDetailActivity article = follow(more, DynamicDetailActivity.class);
        TextView title = article.findViewById(R.id.dynamic_title_tv);
        waitFor(() -> title.getText().length() > 0);
        assertEquals("如何挑选早期项目", title.getText().toString());
        // The article body reaches the WebView as data with a base URL, not as a URL to load.
        String html = shadowOf((WebView) article.findViewById(R.id.web_detail_wv)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("早期投资首先看团队"));
    }

    /** Waits until the pull started on the list's frame (at once or within 100 ms) closes its header again. */
    static void waitForPullToEnd(View list) throws Exception {
        // The first 150 ms covers a pull that starts up to 100 ms late; each poll then runs
        // another 250 ms of looper time until the list is back at top 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return list.getTop() == 0;
        });
    }

    @Test
    public void moreNewsPullEndsWhenTheListRequestFails() throws Exception {
        // With the server stopped, the list request fails, and the pull header still has to close.
        server.stop();
        MoreDynamicsActivity more = open(MoreDynamicsActivity.class, null);
        waitForPullToEnd(more.findViewById(android.R.id.list));
    }

    @Test
    public void bannerOpensItsPage() throws Exception {
        HomePageActivity home = openHome();
        // The banner slider's first child is used as its ViewPager, as on the home page.
        ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner_slider)).getChildAt(0);
        pager.getChildAt(0).performClick();
        WebDetailActivity page = follow(home, WebDetailActivity.class);
        assertEquals("萌达众筹上线啦", page.getActionBar().getTitle());
        // A banner page loads a URL on the server, whereas an article is loaded as inline data.
        assertEquals(server.getUrl() + "pages/banner-1.html", shadowOf((WebView) page.findViewById(R.id.web_detail_wv)).getLastLoadedUrl());
    }
}
