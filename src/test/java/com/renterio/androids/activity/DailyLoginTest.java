/*
 * Checks that the first screen opened on a day credits the daily reward on the server and shows
 * the every-day dialog, and that later screens on the same day do neither. Each test signs up and
 * logs in through the app. serverCredit then reads the credit straight from the server with the
 * token the app stored, and theDaysDialog polls until a dialog is showing.
 */
package com.renterio.androids.activity;

import android.app.Dialog;
import android.widget.TextView;

import com.renterio.androids.HttpApi;
import com.renterio.androids.AppTestBase;
import com.renterio.androids.R;
import com.renterio.androids.activity.main.MainUserActivity;
import com.renterio.androids.activity.main_user.UserSettingActivity;
import com.renterio.androids.utils.UserInfoUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The day's first screen asks dailylogin (a daily credit) and shows BaseActivity's every-day dialog. */
public class DailyLoginTest extends AppTestBase {

    @Before
    public void freshInstall() throws Exception {
        freshProcess();
    }

    /**
     * Bypasses the app's networking with a plain OkHttp GET of memberinfo, using the access token
     * saved at login, and returns ud_credit from data. The try-with-resources block closes the
     * response.
     */
    private static int serverCredit() throws Exception {
        String url = "http://" + HttpApi.API_REQUEST_IP_OR_DOMAIN_NAME + "/yulian/api/memberinfo?access_token="
                + UserInfoUtils.getInstance(null).getUserInfoDto().info.accessToken;
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return new JSONObject(r.body().string()).getJSONObject("data").getInt("ud_credit");
        }
    }

    /**
     * Polls until the newest dialog exists and is showing, then returns it. Any showing dialog
     * satisfies the wait.
     */
    private static Dialog theDaysDialog() throws Exception {
        waitFor("the every-day dialog", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theDaysFirstScreenGivesTheDailyCreditAndShowsTheDialog() throws Exception {
        signUp("13800020101");
        logIn("13800020101");
        // The credit is 0 right after sign-up, so the 5 read later comes from opening this screen
        // alone.
        assertEquals(0, serverCredit());
        open(MainUserActivity.class);
        Dialog dialog = theDaysDialog();
        assertEquals("今日首次登录，积分奖励已到账", ((TextView) dialog.findViewById(R.id.tvEveryDayFirstLogin)).getText().toString());
        assertEquals(5, serverCredit());
        ((android.view.View) dialog.findViewById(R.id.tvEveryDayFirstLogin).getParent()).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void laterScreensTheSameDayDoNotAskAgain() throws Exception {
        signUp("13800020102");
        logIn("13800020102");
        open(MainUserActivity.class);
        theDaysDialog();
        // Counts the dialogs shown so far; a second every-day dialog would raise this count.
        int shown = ShadowDialog.getShownDialogs().size();
        open(UserSettingActivity.class);
        // The pause gives any late request or dialog time to arrive before the count is compared.
        Thread.sleep(500);
        idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // A credit still at 5 shows that no second reward was given.
        assertEquals(5, serverCredit());
    }
}
