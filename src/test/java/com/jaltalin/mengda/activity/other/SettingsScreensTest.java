/*
 * Drives the settings screen and the screens it leads to: cache size display and clearing, the
 * update check and its download, the help documents and feedback. Screens are either opened
 * directly or followed from the settings rows, and each server-dependent result is awaited.
 */
package com.jaltalin.mengda.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.webkit.WebView;

import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.ScreenTestBase;
import com.jaltalin.mengda.application.MengDaApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The settings screen and the screens it opens, against the stand-in server. */
public class SettingsScreensTest extends ScreenTestBase {

    @Test
    public void cacheSizeIsShownAndCleared() throws Exception {
        // A 1536-byte file in the cache path gives 1536 / 1024 = 1.5 KB, which is shown with two
        // decimals as "1.50KB".
        File cache = new File(MengDaApplication.getInstance().getCachePath());
        cache.mkdirs();
        final File junk = new File(cache, "junk");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[1536]);
        }
        // The controller is kept so that pause and resume can be driven later.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        assertEquals("1.50KB", text(settings, R.id.cache_size_tv));
        settings.findViewById(R.id.cache_clear_layout).performClick();
        assertEquals("清理成功", toast());
        // The files go on a worker thread; the size is read again when the screen comes back.
        waitFor(() -> !junk.exists());
        // Pausing and resuming makes the screen read the size again, and the emptied cache shows
        // as "0B".
        controller.pause().resume();
        assertEquals("0B", text(settings, R.id.cache_size_tv));
    }

    @Test
    public void updateCheckOffersTheNewerReleaseForDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingActivity settings = open(SettingActivity.class, null);
        settings.findViewById(R.id.check_update_layout).performClick();
        // The dialog appears only after the update answer arrives, and the presence of its sure
        // button shows that the offer dialog is the latest one.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_btn) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.dialog_content_tv).startsWith("最新版本号：1.1"));
        dialog.findViewById(R.id.dialog_sure_btn).performClick();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Confirming hands the APK URL, built on the server's base URL, to DownloadManager as its
        // first request.
        assertEquals(server.getUrl() + "download/mengda-1.1.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    @Test
    public void documentsOpenAndLoad() throws Exception {
        SettingActivity settings = open(SettingActivity.class, null);
        settings.findViewById(R.id.about_mengda_layout).performClick();
        // The about row only has its start checked. The help row is followed, and its HTML must
        // load into the web view under the matching title.
        assertEquals(AboutMengDaActivity.class.getName(), nextStarted(settings).getComponent().getClassName());

        settings.findViewById(R.id.help_center_layout).performClick();
        final AboutListDetailActivity document = follow(settings, AboutListDetailActivity.class);
        final WebView web = (WebView) document.findViewById(R.id.web_detail_wv);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("注册、认证、投资的常见问题。"));
        assertEquals("帮助中心", document.getActionBar().getTitle());
    }

    @Test
    public void feedbackIsSent() throws Exception {
        SettingActivity settings = open(SettingActivity.class, null);
        settings.findViewById(R.id.feedback_layout).performClick();
        final FeedbackActivity feedback = follow(settings, FeedbackActivity.class);
        type(feedback, R.id.feedback_edit_text, "希望增加夜间模式");
        type(feedback, R.id.mobile_phone_number_edit_text, "13800000009");
        type(feedback, R.id.email_or_qq_edit_text, "12345678");
        feedback.findViewById(R.id.commit_feedback_btn).performClick();
        // Sending feedback ends by closing the screen and showing the thanks toast.
        waitFor(feedback::isFinishing);
        assertEquals("吐槽成功，感谢您的建议和意见。", toast());
    }
}
