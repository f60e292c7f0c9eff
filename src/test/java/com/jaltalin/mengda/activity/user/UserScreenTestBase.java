package com.jaltalin.mengda.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.ScreenTestBase;
import com.jaltalin.mengda.activity.other.ModifyInfoActivity;
import com.jaltalin.mengda.activity.other.SelectCityActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/** The user screens' shared steps: back to the screen before, the pickers, and the server's texts. */
abstract class UserScreenTestBase extends ScreenTestBase {

    private final PrintStream console = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void watchConsole() {
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                synchronized (printed) {
                    printed.write(b);
                }
            }
        }, true));
    }

    @After
    public void restoreConsole() {
        System.setOut(console);
    }

    /** The latest code the server texted to the phone (it prints it in place of an SMS). */
    protected String smsCode(String phone) throws Exception {
        Pattern sms = Pattern.compile(phone + "\\D*(\\d{6})");
        waitFor(() -> sms.matcher(printed()).find());
        Matcher code = sms.matcher(printed());
        String last = null;
        while (code.find()) {
            last = code.group(1);
        }
        return last;
    }

    private String printed() {
        synchronized (printed) {
            return printed.toString();
        }
    }

    /** Once the child has finished, hands its result to the parent, which comes to the front again. */
    protected static void back(Activity parent, Activity child) throws Exception {
        waitFor(child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(parent);
    }

    /** Fills one field through the one-field editor that the row opens. */
    protected static void edit(Activity screen, int row, String text) throws Exception {
        click(screen, row);
        ModifyInfoActivity editor = follow(screen, ModifyInfoActivity.class);
        type(editor, R.id.modify_info_edit_text, text);
        click(editor, R.id.save_btn);
        back(screen, editor);
    }

    /** Picks the first province and its first city in the picker that the row opens. */
    protected static void pickCity(Activity screen, int row) throws Exception {
        click(screen, row);
        SelectCityActivity picker = follow(screen, SelectCityActivity.class);
        ListView list = picker.findViewById(R.id.select_city_list_view);
        waitFor(() -> list.getCount() > 0);
        list.performItemClick(null, 0, 0);
        waitFor(() -> list.getCount() > 0);
        list.performItemClick(null, 0, 0);
        back(screen, picker);
    }

    /** Chooses the gallery in the picture dialog the screen shows, and returns a new picture as the gallery would. */
    protected static File pickPicture(Activity screen, String name) throws Exception {
        View gallery = ShadowDialog.getLatestDialog().findViewById(R.id.getpic_gallery_layout);
        assertTrue(gallery.performClick());
        Intent pick = nextStarted(screen);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(screen.getCacheDir(), name + ".png");
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, name.hashCode());
        ImageIO.write(image, "png", picture);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return picture;
    }

    /** Asks the stand-in server directly, to see what a job left there. */
    protected JsonObject ask(String request, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.getUrl() + request).openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return JsonParser.parseReader(new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** What the server serves at the path, or null when it holds nothing there. */
    protected byte[] fetch(String path) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        return http.getResponseCode() == 200 ? http.getInputStream().readAllBytes() : null;
    }
}
