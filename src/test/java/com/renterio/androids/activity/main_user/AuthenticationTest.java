/*
 * Tests the two authentication uploads end to end, from the app's screens to the server's stored
 * state. Each test starts from freshProcess and signs a new phone up and in with signedIn. It then
 * goes from the detail-data screen, or from a car in the garage, to the authentication screen.
 * There pick chooses each picture through the photo select screen and a gallery result. After the
 * submit, the test reads memberinfo or vehiclelist over its own OkHttp client. The refusal cases
 * check that a missing real name and age, or a missing picture, stop the flow before anything
 * reaches the server.
 */
package com.renterio.androids.activity.main_user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renterio.androids.HttpApi;
import com.renterio.androids.AppTestBase;
import com.renterio.androids.R;
import com.renterio.androids.utils.UserInfoUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The identity (userauth) and driving licence (authvehicle) authentication uploads. */
public class AuthenticationTest extends AppTestBase {

    /**
     * The test's own client and API base read the server's state directly, without going through
     * the app.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final String API = "http://" + HttpApi.API_REQUEST_IP_OR_DOMAIN_NAME + "/yulian/api/";

    /**
     * Runs before every test, so each test begins from freshProcess and not from an earlier test's
     * session.
     */
    @Before
    public void freshInstall() throws Exception {
        freshProcess();
    }

    private static void signedIn(String phone) throws Exception {
        signUp(phone);
        // the login screen has finished; the system stops it (Robolectric leaves it started, on the event bus)
        EventBus.getDefault().unregister(logIn(phone));
        // Starts the app's services after the login, as the app would once signed in.
        runAppServices();
    }

    /** Verification needs an age too: the age the age screen stores. */
    private static void aged() {
        // Puts the age straight into the in-memory user info instead of going through the age
        // screen.
        UserInfoUtils.getInstance(null).getUserInfoDto().info.udAge = 30;
    }

    private static String token() {
        // The access token of the phone's current session, used for the direct server reads.
        return UserInfoUtils.getInstance(null).getUserInfoDto().info.accessToken;
    }

    private static JSONObject get(String endpoint) throws Exception {
        // Try-with-resources closes the response. Unlike Others.call, the status_code is not
        // checked here.
        try (Response r = HTTP.newCall(new Request.Builder().url(API + endpoint).build()).execute()) {
            return new JSONObject(r.body().string());
        }
    }

    private static File photo(String name) throws Exception {
        // Writes a grey 320×200 JPEG at quality 90 into the public Pictures folder as name.jpg,
        // creating the folder first and overwriting any earlier file of that name.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File f = new File(dir, name + ".jpg");
        Bitmap b = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Taps a picture slot, chooses the photo in the gallery through the photo select screen. */
    private static void pick(Activity screen, int slot, File photo) throws Exception {
        click(screen, slot);
        // Peek leaves the request for a result in place, so follow can still open the picker while
        // its intent is kept for the reply.
        ShadowActivity.IntentForResult toPicker = shadowOf(screen).peekNextStartedActivityForResult();
        Activity picker = follow(screen);
        click(picker, R.id.btnForMobileDcim);
        Intent toGallery = shadowOf(picker).getNextStartedActivity();
        // Answers the picker's gallery request with RESULT_OK and the photo's file URI, as the
        // gallery would.
        shadowOf(picker).receiveResult(toGallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        // Passes the picker's own result code and data back as the reply to the screen's original
        // request. This has to come after the picker has handled the gallery result and set its
        // result.
        shadowOf(screen).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    @Test
    public void authenticatesTheIdentity() throws Exception {
        signedIn("13800020061");
        aged();
        UserDetailDataActivity detail = open(UserDetailDataActivity.class);
        assertEquals("身份验证", text(detail, R.id.btnRenZheng));
        // Both a real name and an age must be present, or the button only shows a toast.
        type(detail, R.id.edtRealname, "张三");
        click(detail, R.id.btnRenZheng);
        final Activity auth = follow(detail);
        // The loading panel disappears once the screen has fetched my current authentication
        // state. Picking before that could race with it.
        waitFor("my authentication state", new Callable<Boolean>() {
            public Boolean call() {
                return auth.findViewById(R.id.relLoadingData).getVisibility() == View.GONE;
            }
        });
        pick(auth, R.id.imgSelectFace, photo("idFace"));
        pick(auth, R.id.imgSelectBack, photo("idBack"));
        click(auth, R.id.btnSubmit);
        // The screen finishes after the upload, so polling isFinishing waits for the submit to
        // complete.
        waitFor("the upload", new Callable<Boolean>() {
            public Boolean call() {
                return auth.isFinishing();
            }
        });
        JSONObject me = get("memberinfo?access_token=" + token()).getJSONObject("data");
        assertEquals(1, me.getInt("ud_userauth"));
        // The front picture is expected to be stored under the server's /files/ path.
        assertTrue(me.getString("ud_positive").contains("/files/"));
        // The phone's cached user info updates separately, so the test polls until it shows state
        // 1.
        waitFor("the new state on the phone", new Callable<Boolean>() {
            public Boolean call() {
                return Integer.valueOf(1).equals(UserInfoUtils.getInstance(null).getUserInfoDto().info.udUserauth);
            }
        });
        // A freshly opened detail screen reads the cached state and shows the verified label.
        assertEquals("已认证", text(open(UserDetailDataActivity.class), R.id.btnRenZheng));
    }

    @Test
    public void identityAuthenticationNeedsTheRealName() throws Exception {
        signedIn("13800020062");
        UserDetailDataActivity detail = open(UserDetailDataActivity.class);
        click(detail, R.id.btnRenZheng);
        // No real name or age was entered, so the click only shows the toast and starts no screen.
        assertEquals("请先填写真实姓名和年龄", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(detail).getNextStartedActivity() == null);
    }

    @Test
    public void submittingNeedsBothPictures() throws Exception {
        signedIn("13800020063");
        aged();
        UserDetailDataActivity detail = open(UserDetailDataActivity.class);
        type(detail, R.id.edtRealname, "李四");
        click(detail, R.id.btnRenZheng);
        final Activity auth = follow(detail);
        waitFor("my authentication state", new Callable<Boolean>() {
            public Boolean call() {
                return auth.findViewById(R.id.relLoadingData).getVisibility() == View.GONE;
            }
        });
        pick(auth, R.id.imgSelectFace, photo("onlyFace"));
        click(auth, R.id.btnSubmit);
        // With one picture chosen, submitting shows a toast and keeps the screen open.
        assertEquals("请选择全部认证图片", ShadowToast.getTextOfLatestToast());
        assertFalse(auth.isFinishing());
        // The server still reports the identity as unverified (0).
        assertEquals(0, get("memberinfo?access_token=" + token()).getJSONObject("data").getInt("ud_userauth"));
    }

    @Test
    public void authenticatesACarsDrivingLicence() throws Exception {
        signedIn("13800020064");
        // Adds the car through the server directly, with catalogue ids 1/101/10101, so the garage
        // has one car to show.
        try (Response r = HTTP.newCall(new Request.Builder().url(API + "addvehicle").post(new FormBody.Builder()
                .add("access_token", token()).add("vb_id", "1").add("vs_id", "101").add("vm_id", "10101").add("ug_status", "1")
                .add("ug_plate_title", "粤").add("ug_plate", "A12345").add("ug_engine", "E123456").add("ug_frame_number", "F1234567")
                .build()).build()).execute()) {
            assertTrue(r.body().string().contains("\"status_code\":200"));
        }
        Thread.sleep(2100); // the app drops a repeat of the same request (the login's vehiclelist) within 2 s
        final UserGarageActivity garage = open(UserGarageActivity.class);
        final RecyclerView cars = (RecyclerView) garage.findViewById(R.id.recyUserGarage);
        waitFor("my car in the garage", new Callable<Boolean>() {
            public Boolean call() {
                // Each poll measures and lays out the list at 1080×1920 by hand, so that it
                // creates its child views. Without this, getChildCount could stay 0.
                cars.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                cars.layout(0, 0, 1080, 1920);
                return cars.getChildCount() == 2; // the car and the "add a car" footer
            }
        });
        // Taps the authentication button on the first row, which is the car; idle runs the click
        // before follow opens the started screen.
        cars.getChildAt(0).findViewById(R.id.btnCarAuth).performClick();
        idle();
        final Activity auth = follow(garage);
        waitFor("the car's authentication state", new Callable<Boolean>() {
            public Boolean call() {
                return auth.findViewById(R.id.relLoadingData).getVisibility() == View.GONE;
            }
        });
        pick(auth, R.id.imgSelectFace, photo("licenceFace"));
        pick(auth, R.id.imgSelectBack, photo("licenceBack"));
        click(auth, R.id.btnSubmit);
        waitFor("the upload", new Callable<Boolean>() {
            public Boolean call() {
                return auth.isFinishing();
            }
        });
        // The first car in the server's list must now be marked as licence-verified (1).
        JSONObject car = get("vehiclelist?access_token=" + token()).getJSONArray("data").getJSONObject(0);
        assertEquals(1, car.getInt("ug_vehicle_auth"));
    }
}
