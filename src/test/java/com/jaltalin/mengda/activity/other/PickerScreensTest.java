/*
 * Starts each picker screen directly with the intent its caller would build, and reads back what
 * it returns through the activity shadow. Sub-screen answers are fed in with receiveResult. The
 * city picker loads provinces and then cities into one list, and the one-field editor validates by
 * its check type. The picture chooser chains a gallery pick into a crop and returns a saved file's
 * path. The last test picks an avatar from the profile screen, where the gallery choice sits in a
 * dialog.
 */
package com.jaltalin.mengda.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.ScreenTestBase;
import com.jaltalin.mengda.activity.user.UserDataActivity;
import com.jaltalin.mengda.server.beans.CityListBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The city picker, the one-field editor and the picture chooser, as their callers start them. */
public class PickerScreensTest extends ScreenTestBase {

    @Test
    public void provinceThenCityIsReturned() throws Exception {
        SelectCityActivity picker = open(SelectCityActivity.class, null);
        final ListView list = (ListView) picker.findViewById(R.id.select_city_list_view);
        // Five provinces load first. Clicking position 3 shows that province's name in
        // province_txt, and the same list then reloads with its two cities.
        waitFor(() -> list.getCount() == 5);
        list.performItemClick(null, 3, 3);
        assertEquals("浙江", text(picker, R.id.province_txt));
        waitFor(() -> list.getCount() == 2);
        assertEquals("宁波", text(list.getAdapter().getView(1, null, list), R.id.area_text_view));
        // Choosing the city at position 1 ends the picker at once. The result joins the province
        // and city names and carries both CityListBean objects, with ids 5 and 502 here.
        list.performItemClick(null, 1, 1);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("浙江宁波", result.getStringExtra("citySelectResult"));
        assertEquals(5, ((CityListBean) result.getSerializableExtra("provinceSelectResultCode")).id);
        assertEquals(502, ((CityListBean) result.getSerializableExtra("citySelectResultCode")).id);
    }

    @Test
    public void editorRefusesABadEmail() {
        // As UserDataActivity starts it for the e-mail.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ModifyInfoActivity.class)
                .putExtra("modifyTitleID", R.string.email_str).putExtra("modifyContent", "").putExtra("checkType", 3);
        // checkType 3 selects the e-mail check for this editor.
        ModifyInfoActivity editor = open(ModifyInfoActivity.class, start);
        EditText field = (EditText) editor.findViewById(R.id.modify_info_edit_text);
        field.setText("mengda.example.com");
        editor.findViewById(R.id.save_btn).performClick();
        // A value without an @ is refused with the e-mail error toast, and the editor stays open.
        assertEquals(editor.getString(R.string.email_check_error_str), toast());
        assertFalse(editor.isFinishing());

        field.setText("mengda@example.com");
        editor.findViewById(R.id.save_btn).performClick();
        // A valid address comes back under result code 107, with the text in "modifyInfoContent".
        assertEquals(107, shadowOf(editor).getResultCode());
        assertEquals("mengda@example.com", shadowOf(editor).getResultIntent().getStringExtra("modifyInfoContent"));
    }

    @Test
    public void chooserReturnsTheCroppedPicturesPath() throws Exception {
        // As UserDataBaseActivity starts it for the avatar: gallery, then crop.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), GetPicDialogActivity.class)
                .setAction(GetPicDialogActivity.IS_CUT_PICTURE_ACTION);
        // The cut action makes the chooser crop the picture after the pick.
        GetPicDialogActivity chooser = open(GetPicDialogActivity.class, start);
        chooser.findViewById(R.id.getpic_gallery_layout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // A real 20 by 20 JPEG is written to the cache so that the picked file exists and can be
        // read.
        File photo = new File(chooser.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // receiveResult delivers the gallery's answer as onActivityResult would, and the chooser
        // replies by starting the crop action on the picked file's URI.
        shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(photo), crop.intent.getData());

        Bitmap cropped = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        // The cropper's bitmap comes back under "data". The chooser saves it, finishes with
        // RESULT_OK and returns the file's path under "picpath", and that file must not be empty.
        shadowOf(chooser).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        File saved = new File(shadowOf(chooser).getResultIntent().getStringExtra("picpath"));
        assertTrue(saved.length() > 0);
    }

    @Test
    public void chooserCropsAGalleryPictureTheMediaStoreHasNoRowFor() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), GetPicDialogActivity.class)
                .setAction(GetPicDialogActivity.IS_CUT_PICTURE_ACTION);
        GetPicDialogActivity chooser = open(GetPicDialogActivity.class, start);
        chooser.findViewById(R.id.getpic_gallery_layout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chooser).getNextStartedActivityForResult();

        // The media store gives an empty cursor for the picked picture.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(new File(picked.getPath())), crop.intent.getData());
    }

    @Test
    public void avatarCropFailuresCloseTheLoadingDialog() throws Exception {
        logIn("mengda", "123456");
        UserDataActivity profile = open(UserDataActivity.class, null);
        // The profile screen shows a loading dialog while its data loads; this dialog object is
        // then watched through both crop failures.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());

        // No cropper on the device.
        Intent pick = pickAvatar(profile);
        // checkActivities(true) makes starting an unresolvable activity throw, so the crop cannot
        // start; the screen must then close the dialog and show the crop-failure toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(profile.getCacheDir(), "face.jpg"))));
        waitFor(() -> !loading.isShowing());
        assertEquals("图片裁剪失败", toast());

        // A cropper that returns no bitmap.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        // With resolution checks off again, the crop starts, and its answer carries no bitmap; the
        // dialog must still close.
        pick = pickAvatar(profile);
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(profile.getCacheDir(), "face.jpg"))));
        waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
        shadowOf(profile).receiveResult(nextStarted(profile), Activity.RESULT_OK, new Intent());
        waitFor(() -> !loading.isShowing());
    }

    /** Taps the avatar, then the gallery in the dialog it shows; returns the gallery's intent. */
    private static Intent pickAvatar(UserDataActivity profile) {
        // The gallery entry lives in the dialog that the avatar tap opens, and that entry starts
        // ACTION_PICK from the profile screen.
        click(profile, R.id.user_head_image);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.getpic_gallery_layout).performClick());
        Intent pick = nextStarted(profile);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        return pick;
    }
}
