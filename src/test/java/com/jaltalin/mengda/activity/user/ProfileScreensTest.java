/*
 * Drives the real-name, project-creation and profile screens end to end under Robolectric. Each
 * test logs an account in, opens a screen, and fills its rows through the base class's one-field
 * editor, city picker and gallery picker. It saves, then checks what reached the server by asking
 * it or fetching the stored file. Screens are chained by following the activity each click starts
 * and handing results back with back(). Each step waits for the asynchronous load, picture or
 * finish it depends on before the next click.
 */
package com.jaltalin.mengda.activity.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.main.HomePageActivity;
import com.jaltalin.mengda.activity.other.PreviewImageActivity;
import com.jaltalin.mengda.activity.project.InitiateProjectsActivity;
import com.jaltalin.mengda.constant.UserInfoConstant;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/** Real-name verification, creating a project and editing the profile, with pictures, against the stand-in server. */
public class ProfileScreensTest extends UserScreenTestBase {

    /** Taps the view with the given id in one cell of a list or grid. */
    private static void tap(AdapterView<?> list, int position, int id) {
        // Asks the adapter for a fresh cell at that position (no view to recycle) and clicks its
        // child, so the listener bound to that cell runs even though the cell is not attached to
        // the list.
        list.getAdapter().getView(position, null, list).findViewById(id).performClick();
    }

    /**
     * Two pictures go into the ID-card grid and the first is deleted from its preview. Only the
     * second may reach the server, in the first upload slot.
     */
    @Test
    public void realNameAuthWithPicturesThenTheStatusPage() throws Exception {
        logIn("xiaoli", "123456");
        HomePageActivity home = open(HomePageActivity.class, null);
        click(home, R.id.real_name_auth_btn);
        RealNameAuthActivity auth = follow(home, RealNameAuthActivity.class);
        // The form is filled only after the screen's user info has arrived.
        waitFor(() -> auth.userInfoBean != null);
        edit(auth, R.id.user_name_layout, "李小丽");
        edit(auth, R.id.id_card_number_layout, "110101199202023456");
        auth.findViewById(R.id.personal_radio_b).performClick();
        AdapterView<?> idCards = auth.findViewById(R.id.id_card_scan_gridview);
        tap(idCards, 0, R.id.add_image_view);
        pickPicture(auth, "front");
        // The grid always ends with the add cell: empty it is just that cell, one picture makes
        // two cells with the add cell at position 1, which is why the next tap goes to position 1.
        waitFor(() -> idCards.getAdapter().getCount() == 2);
        tap(idCards, 1, R.id.add_image_view);
        File back = pickPicture(auth, "back");
        waitFor(() -> idCards.getAdapter().getCount() == 3);

        // Position 0 now holds the first picture; tapping its image opens the preview screen.
        tap(idCards, 0, R.id.data_image_view);
        PreviewImageActivity preview = follow(auth, PreviewImageActivity.class);
        click(preview, R.id.preview_delete_btn);
        back(auth, preview);
        // back() has already delivered the preview's result, so the grid must show one picture
        // plus the add cell right away.
        assertEquals(2, idCards.getAdapter().getCount());
        click(auth, R.id.save_btn);
        back(home, auth);
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        // With the first picture deleted, the second file's bytes must be what the first upload
        // slot serves, and no second slot may exist.
        assertArrayEquals(Files.readAllBytes(back.toPath()), fetch("uploads/identity/2-1.jpg"));
        assertNull(fetch("uploads/identity/2-2.jpg"));

        // Once an application is stored, the same button leads to the status page, which shows the
        // under-review text.
        click(home, R.id.real_name_auth_btn);
        AuthResultActivity status = follow(home, AuthResultActivity.class);
        assertEquals(status.getString(R.string.auth_review_str), ((TextView) status.findViewById(R.id.auth_result_tv)).getText().toString());
    }

    @Test
    public void failedAuthAppliedForAgainWithALargePicture() throws Exception {
        logIn("xiaoli", "123456");
        // Setting the shared user bean's auth result to -1 before opening the status page makes it
        // offer a new application.
        UserInfoConstant.USER_INFO_BEAN.authResult = -1;
        AuthResultActivity status = open(AuthResultActivity.class, null);
        click(status, R.id.apply_auth_btn);
        // The status page stays open while the form it started is in use.
        assertFalse(status.isFinishing());
        RealNameAuthActivity auth = follow(status, RealNameAuthActivity.class);
        waitFor(() -> auth.userInfoBean != null);
        type(auth, R.id.user_name_tv, "李小丽");
        type(auth, R.id.id_card_number_tv, "110101199202023456");
        auth.findViewById(R.id.personal_radio_b).performClick();
        tap(auth.findViewById(R.id.id_card_scan_gridview), 0, R.id.add_image_view);
        File picture = pickPicture(auth, "large");
        // Some megabytes take a while to encode: the user saves as soon as the loading dialog has gone.
        Files.write(picture.toPath(), new byte[8 << 20], StandardOpenOption.APPEND);
        // The dialog is taken now, while it is the latest one, and the save tap waits until it
        // hides.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        click(auth, R.id.save_btn);
        back(status, auth);
        // The status page passes the new application on to its caller.
        assertTrue(status.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(status).getResultCode());
        assertArrayEquals(Files.readAllBytes(picture.toPath()), fetch("uploads/identity/2-1.jpg"));
    }

    /**
     * Creates a project with a picked logo, a chosen type and city, then finds it in the creator's
     * project list on the server.
     */
    @Test
    public void createAndPublishAProject() throws Exception {
        logIn("chuangke", "123456");
        InitiateProjectsActivity create = open(InitiateProjectsActivity.class, null);
        ImageView logo = create.findViewById(R.id.project_logo_image);
        // Kept to compare by identity: the logo counts as loaded once the view holds any other
        // drawable.
        Drawable none = logo.getDrawable();
        click(create, R.id.project_logo_image);
        File picture = pickPicture(create, "logo");
        waitFor(() -> logo.getDrawable() != none);
        edit(create, R.id.project_name_layout, "城市共享书房");
        edit(create, R.id.high_light_layout, "24小时自助借阅");
        edit(create, R.id.project_stage_layout, "天使轮");
        edit(create, R.id.team_count_layout, "4");
        click(create, R.id.project_type_layout);
        // The type picker is a dialog list; ticking row 0 and confirming stores type id 1, as
        // checked below.
        AdapterView<?> types = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_list_view);
        tap(types, 0, R.id.industry_check_box);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_btn).performClick();
        // First province, first city: the server reports this as city id 201.
        pickCity(create, R.id.in_city_layout);
        click(create, R.id.commit_btn);
        waitFor(create::isFinishing);

        JsonArray mine = ask("project_build", "uid=3&page=1").getAsJsonArray("data");
        // The last entry of the creator's list is taken as the project just published.
        JsonObject project = mine.get(mine.size() - 1).getAsJsonObject();
        assertEquals("城市共享书房", project.get("title").getAsString());
        assertEquals(4, project.get("team_num").getAsInt());
        assertEquals(1, project.get("type_id").getAsInt());
        assertEquals(201, project.get("cityId").getAsInt());
        assertArrayEquals(Files.readAllBytes(picture.toPath()), fetch(project.get("logo").getAsString()));
    }

    /**
     * Picks a picture for the avatar, answers the crop request with a 30×30 bitmap, and checks the
     * saved email and the avatar URL on the server.
     */
    @Test
    public void editTheProfileWithANewAvatar() throws Exception {
        logIn("mengda", "123456");
        UserDataActivity profile = open(UserDataActivity.class, null);
        waitFor(() -> profile.userInfoBean != null);
        click(profile, R.id.user_head_image);
        pickPicture(profile, "face");
        // The crop intent is started asynchronously after the pick, so the test waits before
        // taking it.
        waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
        Intent crop = nextStarted(profile);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
        // The screen fills headBase64 from the cropped bitmap; saving before that would not carry
        // the new avatar.
        waitFor(() -> profile.headBase64 != null);
        edit(profile, R.id.email_layout, "new@example.com");
        click(profile, R.id.save_btn);
        waitFor(profile::isFinishing);

        JsonObject user = ask("user_info", "uid=1").getAsJsonObject("data");
        assertEquals("new@example.com", user.get("email").getAsString());
        // After saving, the shared user bean must hold the same avatar URL the server returns, and
        // that URL must serve a file.
        assertEquals(UserInfoConstant.USER_INFO_BEAN.avatarUrl, user.get("avatar_url").getAsString());
        assertNotNull(fetch(UserInfoConstant.USER_INFO_BEAN.avatarUrl));
    }
}
