package com.renterio.androids.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renterio.androids.HttpApi;
import com.renterio.androids.AppTestBase;
import com.renterio.androids.R;
import com.renterio.androids.activity.main_user.UserGarageActivity;
import com.renterio.androids.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;
import de.greenrobot.event.EventBus;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the car tests share: screens that come and go as the system moves them (pause, stop, destroy),
 * a user's finger on what the screen shows (a text, a list row, the open popup, a pull-down), and what happens
 * outside the app straight at the backend replacement — an approved identity and car licence (the reviewers' part),
 * a box bound to the car, and the box's own reports.
 */
public abstract class CarTestBase extends AppTestBase {
    private static final OkHttpClient HTTP = new OkHttpClient();

    /** Screens an earlier test left open close first (see closeAll). */
    @Before
    public void noScreensOpen() {
        closeAll();
    }

    /** Every screen still open closes at the end of a test (see closeAll). */
    @After
    public void closeScreens() {
        closeAll();
    }

    /** The user opens the garage and it has loaded. */
    protected static UserGarageActivity garage() throws Exception {
        final UserGarageActivity garage = open(UserGarageActivity.class);
        waitFor("the garage list", new Callable<Boolean>() {
            public Boolean call() {
                return garage.findViewById(R.id.relLoadingData).getVisibility() == View.GONE;
            }
        });
        return garage;
    }

    /** Waits until the screen shows the text. */
    protected static void shows(final Activity screen, final String text) throws Exception {
        waitFor("\"" + text + "\" on " + screen.getClass().getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                return find(screen(screen), text) != null;
            }
        });
    }

    // ---- going from screen to screen, as the system does ---------------------------------------------------------

    private static ActivityController<?> controller(Activity a) {
        return (ActivityController<?>) ReflectionHelpers.getField(shadowOf(a), "controller");
    }

    private static boolean resumed(Activity a) {
        return ReflectionHelpers.<Boolean>getField(a, "mResumed");
    }

    private static boolean stopped(Activity a) {
        return ReflectionHelpers.<Boolean>getField(a, "mStopped");
    }

    /** The screen goes to the background (onPause, onStop); one that finished is destroyed too. */
    protected static void leave(Activity a) {
        if (a.isDestroyed()) return;
        if (resumed(a)) controller(a).pause();
        if (!stopped(a)) controller(a).stop();
        if (a.isFinishing()) controller(a).destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The screen that {@code from} starts (at once, or when its request is answered) comes up, and {@code from} goes
     * to the background.
     */
    protected static Activity next(final Activity from) throws Exception {
        waitFor("a screen started from " + from.getClass().getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (resumed(from)) controller(from).pause();
        Activity to = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        leave(from);
        return to;
    }

    /** The screens above {@code to} have closed: they are destroyed and {@code to} is in front again. */
    protected static void back(Activity to, Activity... closed) {
        for (Activity a : closed) leave(a);
        if (stopped(to)) controller(to).restart();
        if (!resumed(to)) controller(to).resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The end of a test: every screen still open closes (a stale screen would keep taking the app's EventBus
     * messages and the home page's refresh loop would keep running), as when the app's process ends.
     */
    protected static void closeAll() {
        List<Map<String, Activity>> open = new ArrayList<Map<String, Activity>>(MyApplication.getActivityContextMapList());
        for (Map<String, Activity> entry : open) {
            for (Activity a : entry.values()) {
                a.finish();
                leave(a);
            }
        }
        MyApplication.getActivityContextMapList().clear();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    // ---- on the screen ----------------------------------------------------------------------------------------

    /** The view showing exactly this text, laid out as on the phone's screen; null when none. */
    protected static View find(View root, String text) {
        layOut(root);
        return search(root, text);
    }

    private static View search(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = search(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view showing the text (its own click, or its row's in a list). */
    protected static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("nothing shows \"" + text + "\"", v);
        for (View x = v; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null) {
            if (x.getParent() instanceof AdapterView && !x.hasOnClickListeners()) {
                AdapterView<?> list = (AdapterView<?>) x.getParent();
                int position = list.getPositionForView(x);
                list.performItemClick(x, position, list.getItemIdAtPosition(position));
                return;
            }
            if (x.hasOnClickListeners()) {
                x.performClick();
                return;
            }
        }
        throw new AssertionError("\"" + text + "\" cannot be tapped");
    }

    /** The finger pulls the view's content down from its top and lets go (pull-to-refresh). */
    protected static void pullDown(View v) {
        layOut(v);
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 60; y <= 900; y += 60) v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 900, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The content of the popup the app opened last (it must still show). */
    protected static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup was opened", p);
        assertTrue("the popup is closed", p.isShowing());
        return p.getContentView();
    }

    /** A phone-sized layout pass, as the next frame would do (lists create their rows then). */
    private static void layOut(View root) {
        View top = root.getRootView();
        int w = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        int h = View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY);
        top.measure(w, h);
        top.layout(0, 0, 1080, 1920);
    }

    // ---- outside the app --------------------------------------------------------------------------------------

    /** Logs in straight at the server (sms type 1, login) and gives the token. */
    protected static String token(String phone) throws Exception {
        get("sms?type=1&ub_cellphone=" + phone);
        return post("login", "ub_cellphone", phone, "code", BackendServer.smsCode(phone, 1))
                .getAsJsonObject("info").get("access_token").getAsString();
    }

    /** The reviewers approve the user's identity (userauth with two photos). */
    protected static void identityApproved(String token) throws Exception {
        upload("userauth", token, "ud_positive", "ud_negative", "access_token", token);
    }

    /** A car added straight at the server: 奥迪 奥迪A4L, plate 沪+plate, registered in 上海; its ug_id. */
    protected static int car(String token, String plate) throws Exception {
        return car(token, plate, "1", "奥迪", "101", "奥迪A4L", "10101", "2019款 40 TFSI 时尚型");
    }

    /** A car of the catalogue's brand, series and model (ids and names), made the default car; its ug_id. */
    protected static int car(String token, String plate, String vbId, String brand, String vsId, String series,
                             String vmId, String model) throws Exception {
        return post("addvehicle", "access_token", token, "vb_id", vbId, "ug_brand_name", brand, "vs_id", vsId,
                "ug_series_name", series, "vm_id", vmId, "ug_model_name", model, "ug_status", "1",
                "ug_plate_title", "沪", "ug_plate", plate, "ug_engine", "E" + plate, "ug_frame_number", "F" + plate,
                "ug_province", "310000", "ug_province_name", "上海", "ug_city", "310100", "ug_city_name", "市辖区")
                .get("ug_id").getAsInt();
    }

    /** An approved car with a box bound to it (identity approved before); its ug_id. */
    protected static int carWithBox(String token, String plate, String imei) throws Exception {
        int ugId = car(token, plate);
        licenceApproved(token, ugId);
        bound(token, ugId, imei);
        return ugId;
    }

    /** The reviewers approve the car's licence (authvehicle with two photos). */
    protected static void licenceApproved(String token, int ugId) throws Exception {
        upload("authvehicle", token, "ug_positive", "ug_negative", "access_token", token, "ug_id", String.valueOf(ugId));
    }

    /** Binds the box to the car straight at the server. */
    protected static void bound(String token, int ugId, String imei) throws Exception {
        post("bound", "access_token", token, "ug_id", String.valueOf(ugId), "obd_IMEI", imei, "es_mark", "A1B2",
                "ug_status", "1");
    }

    /** One report of the box (POST /obd/report's fields, e.g. "speed", "60", "odometer", "1000.5"). */
    protected static void report(String imei, long timeMs, String... fields) {
        Map<String, Object> f = new LinkedHashMap<String, Object>();
        f.put("imei", imei);
        f.put("time", timeMs);
        for (int i = 0; i < fields.length; i += 2) f.put(fields[i], fields[i + 1]);
        BackendServer.obdReport(f);
    }

    private static String api() {
        return "http://" + HttpApi.API_REQUEST_IP_OR_DOMAIN_NAME + "/yulian/api/";
    }

    protected static JsonElement get(String pathAndQuery) throws Exception {
        return data(new Request.Builder().url(api() + pathAndQuery).build());
    }

    protected static JsonObject post(String endpoint, String... form) throws Exception {
        FormBody.Builder b = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) b.add(form[i], form[i + 1]);
        JsonElement data = data(new Request.Builder().url(api() + endpoint).post(b.build()).build());
        return data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
    }

    private static void upload(String endpoint, String token, String file1, String file2, String... form) throws Exception {
        MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < form.length; i += 2) b.addFormDataPart(form[i], form[i + 1]);
        for (String f : new String[]{file1, file2})
            b.addFormDataPart(f, f + ".jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1, 2, 3}));
        data(new Request.Builder().url(api() + endpoint).post(b.build()).build());
    }

    private static JsonElement data(Request request) throws Exception {
        try (Response response = HTTP.newCall(request).execute()) {
            JsonObject reply = new JsonParser().parse(response.body().string()).getAsJsonObject();
            assertEquals(request.url() + ": " + reply, 200, reply.get("status_code").getAsInt());
            JsonElement data = reply.get("data");
            return data != null ? data : new JsonObject();
        }
    }

    protected static final String CAR = "奥迪奥迪A4L2019款 40 TFSI 时尚型";

    /** Taps the garage's (only) car: its detail page, loaded. */
    protected static Activity openCar(UserGarageActivity garage) throws Exception {
        shows(garage, CAR);
        tap(screen(garage), CAR);
        final Activity detail = next(garage);
        waitFor("the car's details", new Callable<Boolean>() {
            public Boolean call() {
                return !"".equals(text(detail, R.id.edtCarLicenseNum));
            }
        });
        return detail;
    }
}
