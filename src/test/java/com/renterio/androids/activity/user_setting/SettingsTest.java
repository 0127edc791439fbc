/*
 * Drives the settings screens end to end against the test backend. Each test signs up a fresh
 * phone number, logs in, runs the started services and opens the settings screen, then works
 * through one sub-screen. The result is checked on the screen, in a toast, or in the feedback and
 * settings the backend stored. Switch changes reach the server asynchronously, so serverHas polls
 * instead of reading once. Two tests also fetch URLs from the backend host over HTTP, to see what
 * a phone-number search or the agreement page returns.
 */
package com.renterio.androids.activity.user_setting;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;

import com.renterio.androids.HttpApi;
import com.renterio.androids.AppTestBase;
import com.renterio.androids.R;
import com.renterio.androids.activity.main_user.UserSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.Callable;

import backend.BackendServer;
import de.greenrobot.event.EventBus;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screens — message notices, functions, privacy, feedback, About and the user agreement. */
public class SettingsTest extends AppTestBase {

    @Before
    public void freshInstall() throws Exception {
        // Runs before every test, so each one starts from the state freshProcess sets up rather
        // than whatever the previous test left.
        freshProcess();
    }

    /** Signs up and logs in, runs the services the app started (as the system would), and opens the settings. */
    private static UserSettingActivity settings(String phone) throws Exception {
        signUp(phone);
        // The object logIn returns is taken off the default EventBus, so it stops receiving the
        // events later screens post.
        EventBus.getDefault().unregister(logIn(phone));
        runAppServices();
        return open(UserSettingActivity.class);
    }

    /** Opens a settings row's screen, taps the switch of the row with that title and goes back. */
    private static void toggle(UserSettingActivity settings, int row, String title) throws Exception {
        click(settings, row);
        Activity screen = follow(settings);
        ListView rows = (ListView) screen.findViewById(R.id.lvShow);
        boolean found = false;
        // Child i is read as showing adapter item i, which holds while the list starts at its
        // first row; only rows that have child views are searched.
        for (int i = 0; i < rows.getChildCount(); i++) {
            // A null item compares as null, which never equals a title. Every matching row is
            // clicked, so two rows with the same title would both be toggled.
            if (title.equals(rows.getAdapter().getItem(i) == null ? null : ((com.renterio.androids.dto.main.user.UserSettingChildSettingDto) rows.getAdapter().getItem(i)).title)) {
                rows.getChildAt(i).performClick();
                found = true;
            }
        }
        assertTrue("no row " + title, found);
        screen.onBackPressed();
        // Draining the main looper lets the back press take effect before isFinishing is checked.
        idle();
        assertTrue(screen.isFinishing());
    }

    private static void serverHas(final String phone, final String key, final int value) throws Exception {
        waitFor(key + " = " + value, new Callable<Boolean>() {
            public Boolean call() {
                // A missing key gives null, which never equals the boxed value, so polling
                // continues until the backend has stored the change.
                return Integer.valueOf(value).equals(BackendServer.settings(phone).get(key));
            }
        });
    }

    @Test
    public void turnsOffFriendMessageNotices() throws Exception {
        toggle(settings("13800020051"), R.id.relSettingMessageItem, "好友消息通知");
        serverHas("13800020051", "friend", 0);
        // Only the friend switch changes; the system activity switch stays at its default of 1.
        assertEquals(Integer.valueOf(1), BackendServer.settings("13800020051").get("systemactivity"));
    }

    @Test
    public void turnsOffTrafficAnalysis() throws Exception {
        toggle(settings("13800020052"), R.id.relSettingGongNengItem, "路况分析");
        serverHas("13800020052", "trafficanalysis", 0);
    }

    @Test
    public void stopsBeingFoundByPhoneNumber() throws Exception {
        toggle(settings("13800020053"), R.id.relSettingPrivateItem, "允许通过手机号搜索到我");
        serverHas("13800020053", "bysearching", 0);
        // The search looks up the phone number as a nickname; an empty data array means the user
        // is no longer found.
        String url = "http://" + HttpApi.API_REQUEST_IP_OR_DOMAIN_NAME + "/yulian/api/huut?nickname=13800020053";
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(r.body().string().contains("\"data\":[]"));
        }
    }

    @Test
    public void sendsFeedback() throws Exception {
        UserSettingActivity settings = settings("13800020054");
        click(settings, R.id.relSettingYiJianFanKuiItem);
        final Activity feedback = follow(settings);
        type(feedback, R.id.edtInputFeedback, "希望增加夜间模式 & 更多车型");
        // The counter counts every character: 8 Chinese characters, space, ampersand, space and 4
        // more make 15 of the 500 allowed.
        assertEquals("15/500", text(feedback, R.id.tvTextNum));
        click(feedback, R.id.btnTijiao);
        // Submitting is asynchronous, so the test waits for the screen to close before reading the
        // backend.
        waitFor("the feedback screen to close", new Callable<Boolean>() {
            public Boolean call() {
                return feedback.isFinishing();
            }
        });
        // Exactly one entry is stored, with the spaces and ampersand kept as typed.
        assertEquals(Collections.singletonList("希望增加夜间模式 & 更多车型"), BackendServer.feedback("13800020054"));
    }

    @Test
    public void emptyFeedbackIsRefusedByTheScreen() throws Exception {
        UserSettingActivity settings = settings("13800020055");
        click(settings, R.id.relSettingYiJianFanKuiItem);
        Activity feedback = follow(settings);
        // Text made only of spaces counts as empty, so the screen stays open and nothing reaches
        // the backend.
        type(feedback, R.id.edtInputFeedback, "   ");
        click(feedback, R.id.btnTijiao);
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        assertTrue(BackendServer.feedback("13800020055").isEmpty());
    }

    @Test
    public void showsAboutAndTheUserAgreement() throws Exception {
        UserSettingActivity settings = settings("13800020056");
        click(settings, R.id.relSettingAboutOourselfItem);
        Activity about = follow(settings);
        assertEquals("关于我们", text(about, R.id.tvTitle));
        assertEquals("Renterio", text(about, R.id.tvAboutAppName));
        click(settings, R.id.relSettingUserUseXieYiItem);
        Activity agreement = follow(settings);
        assertEquals("用户使用协议", text(agreement, R.id.tvTitle));
        // The WebView's last loaded URL must be the bare backend host, and fetching that page must
        // return the agreement text.
        String url = shadowOf((WebView) agreement.findViewById(R.id.wvShow)).getLastLoadedUrl();
        assertEquals("http://" + HttpApi.API_REQUEST_IP_OR_DOMAIN_NAME, url);
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(r.body().string().contains("用户协议"));
        }
    }
}
