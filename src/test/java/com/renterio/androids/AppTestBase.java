package com.renterio.androids;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.TextView;

import com.renterio.androids.activity.loginAndRegist.LoginActivity;
import com.renterio.androids.database.DbInterestTagList;
import com.renterio.androids.utils.UserInfoUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import backend.BackendServer;
import cn.finalteam.galleryfinal.GalleryFinal;
import de.greenrobot.event.EventBus;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen tests share: the backend replacement on the app's host, every permission the manifest asks for
 * granted (as a user who says yes), and a user's hands on the screens — type, click, wait for the answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = BackendServer.start(System.getProperty("backend.host", "127.0.0.1"), Integer.getInteger("backend.port", 80));
    }

    @AfterClass
    public static void stopBackend() {
        if (server != null) {
            server.stop();
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void noGallery() {
        System.clearProperty(GalleryFinal.GALLERY_DIR_PROPERTY);
    }

    /** The phone's picture folder, an empty one of this test's own, where the app's picker looks. */
    protected File gallery() throws IOException {
        File gallery = tmp.newFolder("Pictures");
        System.setProperty(GalleryFinal.GALLERY_DIR_PROPERTY, gallery.getPath());
        return gallery;
    }

    @Before
    public void grantPermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: network and chat answers come from other threads. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The screen that the given one started last, opened as the system would. */
    protected static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started from " + from.getClass().getSimpleName(), next);
        return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The phone's owner signs up, straight at the server (sms type 2, then registerrun). */
    protected static void signUp(String phone) throws Exception {
        OkHttpClient http = new OkHttpClient();
        String api = "http://" + HttpApi.API_REQUEST_IP_OR_DOMAIN_NAME + "/yulian/api/";
        http.newCall(new Request.Builder().url(api + "sms?type=2&ub_cellphone=" + phone).build()).execute().close();
        http.newCall(new Request.Builder().url(api + "registerrun").post(new FormBody.Builder()
                .add("ub_cellphone", phone).add("code", BackendServer.smsCode(phone, 2)).build()).build()).execute().close();
    }

    /** Logs in on LoginActivity as a user would: phone, get the code, type what the phone got, log in. */
    protected static LoginActivity logIn(String phone) throws Exception {
        final LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edtInputAccont, phone);
        click(login, R.id.btnGetVerificationCode);
        final String sent = phone;
        waitFor("the SMS code", new Callable<Boolean>() {
            public Boolean call() {
                return BackendServer.smsCode(sent, 1) != null;
            }
        });
        type(login, R.id.edtInputPwd, BackendServer.smsCode(phone, 1));
        click(login, R.id.btnLogin);
        waitFor("the login to finish", new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing() && UserInfoUtils.checkUserWheatherLogined();
            }
        });
        return login;
    }

    /**
     * A new app process (call it from a @Before): the signed-in user, the interest-tag table and the event bus live in
     * static fields, which outlive a test here (one class loader for the whole run).
     */
    protected static void freshProcess() throws Exception {
        Object[][] statics = {{UserInfoUtils.class, "userInfoDto"}, {UserInfoUtils.class, "dbUserInfo"},
                {DbInterestTagList.class, "dbCountryList"}, {EventBus.class, "defaultInstance"}};
        for (Object[] s : statics) {
            Field f = ((Class<?>) s[0]).getDeclaredField((String) s[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** What the server holds for me (memberinfo with my token). */
    protected static JSONObject serverProfile() throws Exception {
        String url = "http://" + HttpApi.API_REQUEST_IP_OR_DOMAIN_NAME + "/yulian/api/memberinfo?access_token="
                + UserInfoUtils.getInstance(null).getUserInfoDto().info.accessToken;
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return new JSONObject(r.body().string()).getJSONObject("data");
        }
    }

    /** The phone's address book, as the platform's contacts provider answers it (name, number, photo id, contact id). */
    public static void phoneBook(String[]... people) {
        PhoneBook.rows = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Photo.PHOTO_ID,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID});
        for (int i = 0; i < people.length; i++) PhoneBook.rows.addRow(new Object[]{people[i][0], people[i][1], 0L, (long) i + 1});
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    /** The device's contacts provider: the phone numbers of the address book. */
    public static class PhoneBook extends ContentProvider {
        static MatrixCursor rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            rows.moveToPosition(-1);
            return ContactsContract.CommonDataKinds.Phone.CONTENT_URI.equals(uri) ? rows : null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The services the app started (startService), created and started as the system would. */
    protected static void runAppServices() throws Exception {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started)
                    .create().startCommand(0, 1);
        }
        idle();
    }
}
