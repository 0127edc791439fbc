package com.renterio.androids.activity;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renterio.androids.HttpApi;
import com.renterio.androids.AppTestBase;
import com.renterio.androids.R;
import com.renterio.androids.activity.main.MainHomePageActivity;
import com.renterio.androids.activity.people.PeopleDynamicDetailActivity;
import com.renterio.androids.database.DbFriendList;
import com.renterio.androids.database.DbSystemMessageList;
import com.renterio.androids.utils.ChatUtils;
import com.renterio.androids.utils.UserInfoUtils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import backend.BackendServer;
import de.greenrobot.event.EventBus;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * What the social tests (DynamicsTest, PeopleTest, …) share: the system's part in the screens' lives (a screen
 * goes under another, comes back, closes), what other people do on their own phones (straight at the server), and
 * reading what a screen shows.
 */
abstract class SocialTestBase extends AppTestBase {

    /**
     * Each test is a fresh install of the app: the app keeps the signed-in user, its friends, its notices and its event bus in static fields,
     * which outlive a test (a new bus also drops the screens of earlier tests still registered on it).
     */
    @Before
    public void freshInstall() throws Exception {
        for (String field : new String[]{"userInfoDto", "dbUserInfo"}) {
            Field f = UserInfoUtils.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        }
        Field friends = DbFriendList.class.getDeclaredField("dbFriendList");
        friends.setAccessible(true);
        friends.set(null, null);
        Field notices = DbSystemMessageList.class.getDeclaredField("dbSystemMessageList");
        notices.setAccessible(true);
        notices.set(null, null);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** The chat connection of the test's user ends with the test. */
    @After
    public void offline() {
        ChatUtils.getInstance(null).closeConnection();
    }

    /** Logs in on the login screen, which then closes as the system closes a finished screen. */
    static void signIn(String phone) throws Exception {
        close(logIn(phone));
    }

    /** The screen goes under another one (the system pauses and stops it). */
    static void leave(Activity screen) {
        Instrumentation system = ShadowInstrumentation.getInstrumentation();
        system.callActivityOnPause(screen);
        system.callActivityOnStop(screen);
    }

    /** A finished screen goes away (paused, stopped, destroyed). */
    static void close(Activity screen) {
        leave(screen);
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(screen);
        idle();
    }

    /** The screen is on top again (restarted, started, resumed). */
    static void comeBack(Activity screen) {
        Instrumentation system = ShadowInstrumentation.getInstrumentation();
        system.callActivityOnRestart(screen);
        system.callActivityOnStart(screen);
        system.callActivityOnResume(screen);
        idle();
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static final OkHttpClient HTTP = new OkHttpClient();

    static JSONObject call(String endpoint, RequestBody body) throws Exception {
        Request.Builder b = new Request.Builder().url("http://" + HttpApi.API_REQUEST_IP_OR_DOMAIN_NAME + "/yulian/api/" + endpoint);
        if (body != null) b.post(body);
        try (okhttp3.Response r = HTTP.newCall(b.build()).execute()) {
            return new JSONObject(r.body().string());
        }
    }

    /** The phone's owner logs in straight at the server (from another device); returns the token. */
    static String serverLogIn(String phone) throws Exception {
        call("sms?type=1&ub_cellphone=" + phone, null);
        JSONObject r = call("login", new FormBody.Builder().add("ub_cellphone", phone)
                .add("code", BackendServer.smsCode(phone, 1)).build());
        return r.getJSONObject("data").getJSONObject("info").getString("access_token");
    }

    /** A dynamic posted straight at the server, with photos given as JPEG bytes. */
    static int post(String token, String text, String label, byte[]... photos) throws Exception {
        String ids = "";
        if (photos.length > 0) {
            MultipartBody.Builder m = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("access_token", token);
            for (int i = 0; i < photos.length; i++) {
                m.addFormDataPart("d_image" + (i + 1), "p" + i + ".jpg", RequestBody.create(MediaType.parse("application/octet-stream"), photos[i]));
            }
            JSONArray got = call("dynamicfile", m.build()).getJSONArray("data");
            for (int i = 0; i < got.length(); i++) ids += (i == 0 ? "" : ",") + got.getString(i);
        }
        JSONObject r = call("adddynamic", new FormBody.Builder().add("access_token", token).add("d_details", text)
                .add("d_image", ids).add("d_address", "here").add("lng", "121.47").add("lat", "31.23")
                .add("d_label", label).build());
        return r.getJSONObject("data").getInt("d_id");
    }

    /** What the token's owner does on their own phone: a form POST to the endpoint. */
    static JSONObject as(String token, String endpoint, String... keysAndValues) throws Exception {
        FormBody.Builder f = new FormBody.Builder().add("access_token", token);
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) f.add(keysAndValues[i], keysAndValues[i + 1]);
        return call(endpoint, f.build());
    }

    /** Waits until the home feed shows the text; returns every text of the feed. */
    static List<String> feed(MainHomePageActivity home, final String text) throws Exception {
        final View feed = home.findViewById(R.id.recyDynamic);
        waitFor("the feed", new Callable<Boolean>() {
            public Boolean call() {
                return texts(feed).contains(text);
            }
        });
        return texts(feed);
    }

    /** The home feed's card that shows the text. */
    static View card(MainHomePageActivity home, String text) throws Exception {
        ViewGroup feed = (ViewGroup) home.findViewById(R.id.recyDynamic);
        feed(home, text);
        for (int i = 0; i < feed.getChildCount(); i++) {
            if (texts(feed.getChildAt(i)).contains(text)) return feed.getChildAt(i);
        }
        throw new AssertionError("no card " + text);
    }

    /** Opens the home page, waits for the card with the text and taps it. */
    static PeopleDynamicDetailActivity openDetail(String text) throws Exception {
        MainHomePageActivity home = open(MainHomePageActivity.class);
        feed(home, text);
        return tapCard(home, text);
    }

    static PeopleDynamicDetailActivity tapCard(MainHomePageActivity home, String text) throws Exception {
        card(home, text).performClick();
        idle();
        return detailFrom(home);
    }

    /** The dynamic's detail screen that the given screen started, once it shows the dynamic. */
    static PeopleDynamicDetailActivity detailFrom(Activity from) throws Exception {
        final PeopleDynamicDetailActivity detail = (PeopleDynamicDetailActivity) follow(from);
        leave(from);
        waitFor("the detail", new Callable<Boolean>() {
            public Boolean call() {
                return detail.findViewById(R.id.relLoadingData).getVisibility() == View.GONE
                        && !"".equals(text(detail, R.id.tvPeopleName));
            }
        });
        return detail;
    }

    /** Waits for the toast that tells how an action ended; returns its text. */
    static String toast(String what) throws Exception {
        waitFor(what, new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    static void comment(String token, int dId, String text) throws Exception {
        call("addcommentdynamic", new FormBody.Builder().add("access_token", token).add("d_id", String.valueOf(dId))
                .add("cd_pid", "0").add("cd_details", text).build());
    }

    static void like(String token, int dId) throws Exception {
        call("addlike", new FormBody.Builder().add("access_token", token).add("d_id", String.valueOf(dId)).add("tl_type", "1").build());
    }

    static int likes(int dId) throws Exception {
        return call("dynamicdetails?d_id=" + dId, null).getJSONObject("data").getJSONArray("taplike").length();
    }

    static BufferedImage image(int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) img.setRGB(x, y, (x * 7 + y * 13) & 0xffffff);
        return img;
    }

    static byte[] photo(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image(w, h), "jpg", out);
        return out.toByteArray();
    }

    /** The texts of every row of the list, scrolled through as a user scrolls (rows off the screen are not built). */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.setSelection(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            View row = list.getChildAt(i - list.getFirstVisiblePosition());
            if (row != null) out.addAll(texts(row));
        }
        list.setSelection(0);
        return out;
    }

    /** Someone signs up and takes a nickname; returns their id. */
    static int person(String phone, String nickname) throws Exception {
        signUp(phone);
        String token = serverLogIn(phone);
        as(token, "upuserinfo", "ub_nickname", nickname);
        return as(token, "memberinfo").getJSONObject("data").getInt("ub_id");
    }

    /** Every shown text under the view. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        collect(v, out);
        return out;
    }

    static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
