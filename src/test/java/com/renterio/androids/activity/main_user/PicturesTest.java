/*
 * Exercises changing the avatar and the background picture. A test first writes a solid blue PNG
 * into the public Pictures folder. It then opens the change-picture popup by clicking the picture,
 * and choosePhoto carries the Robolectric intents through the photo select screen and a simulated
 * gallery answer. The upload runs inside the app, so the tests poll the server profile until a
 * file URL shows up. Every test starts by calling freshProcess.
 */
package com.renterio.androids.activity.main_user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.renterio.androids.AppTestBase;
import com.renterio.androids.R;
import com.renterio.androids.activity.main.MainUserActivity;
import com.renterio.androids.utils.UserInfoUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The avatar and background pictures — the photo select screen, then the upavatar / upbackground uploads. */
public class PicturesTest extends AppTestBase {

    @Before
    public void freshInstall() throws Exception {
        freshProcess();
    }

    /** A photo in the phone's gallery. */
    private static File photo(int width, int height) throws Exception {
        // mkdirs is needed because the folder may not exist yet in the test file system; its
        // result is ignored.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The width is part of the file name, so the 300-wide and 400-wide photos get different
        // files.
        File f = new File(dir, "photo" + width + ".png");
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * On the screen with the change-picture popup open: "change", then the photo select screen's gallery button; the
     * gallery answers with the photo, and the select screen's answer goes back to the screen.
     */
    private static void choosePhoto(Activity screen, File photo) throws Exception {
        // The popup is taken as the application's latest one, so the caller must have just opened
        // it by clicking the picture.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnChangeImage).performClick();
        idle();
        // The request is only peeked, so follow can still start the select screen. Its intent is
        // kept to send the result back at the end.
        ShadowActivity.IntentForResult toPicker = shadowOf(screen).peekNextStartedActivityForResult();
        Activity picker = follow(screen);
        click(picker, R.id.btnForMobileDcim);
        Intent toGallery = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, toGallery.getAction());
        // No gallery actually runs; the chosen file's URI is handed straight back to the select
        // screen as a successful answer.
        shadowOf(picker).receiveResult(toGallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        assertTrue(picker.isFinishing());
        // Gives the select screen's own result code and intent back to the starting screen, as the
        // system would when the select screen finishes.
        shadowOf(screen).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    private static void serverHasUpload(final String key) throws Exception {
        waitFor("the uploaded " + key, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The upload counts as done once the profile field holds a path containing
                // /files/.
                return serverProfile().optString(key).contains("/files/");
            }
        });
    }

    @Test
    public void changesTheAvatar() throws Exception {
        signUp("13800020041");
        // Takes the finished login screen off the event bus, because Robolectric leaves it
        // registered.
        EventBus.getDefault().unregister(logIn("13800020041"));
        UserDetailDataActivity detail = open(UserDetailDataActivity.class);
        click(detail, R.id.imgUserHead);
        choosePhoto(detail, photo(300, 300));
        serverHasUpload("ud_face");
        String face = serverProfile().getString("ud_face");
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(face).build()).execute()) {
            // A PNG was picked, yet the stored avatar comes back as JPEG and keeps its 300-pixel
            // width.
            assertEquals("image/jpeg", r.header("Content-Type"));
            assertEquals(300, BitmapFactory.decodeStream(r.body().byteStream()).getWidth());
        }
    }

    @Test
    public void changesTheBackground() throws Exception {
        signUp("13800020042");
        EventBus.getDefault().unregister(logIn("13800020042"));
        MainUserActivity me = open(MainUserActivity.class);
        click(me, R.id.imgUserBackground);
        choosePhoto(me, photo(400, 200));
        serverHasUpload("ud_background");
        // The phone's stored user info picks up the new background only after the upload, hence
        // this second poll.
        waitFor("the new background kept on the phone", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return serverProfile().getString("ud_background").equals(UserInfoUtils.getInstance(null).getUserInfoDto().info.udBackground);
            }
        });
    }
}
