/*
 * Checks both ways a session ends: the settings screen's exit button, and the server revoking the
 * token when the same phone logs in again elsewhere. Alongside the app, the tests use their own
 * OkHttp client. That lets them confirm on the server that a token is dead, and stage the second
 * login without going through any screen.
 */
package com.renterio.androids.activity.main_user;

import android.app.Activity;

import com.renterio.androids.HttpApi;
import com.renterio.androids.AppTestBase;
import com.renterio.androids.R;
import com.renterio.androids.activity.loginAndRegist.LoginActivity;
import com.renterio.androids.activity.main.MainHomePageActivity;
import com.renterio.androids.activity.main.MainUserActivity;
import com.renterio.androids.utils.UserInfoUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log out on the settings screen; a token the server no longer knows (3000) sends the user back to log in. */
public class LogoutTest extends AppTestBase {

    /**
     * One client, shared by the get helper and the second test.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    /**
     * Built from the app's own configured host, so test requests reach the same server the app
     * talks to.
     */
    private static final String API = "http://" + HttpApi.API_REQUEST_IP_OR_DOMAIN_NAME + "/yulian/api/";

    /**
     * Returns the response body as text, and try-with-resources closes the response once the body
     * has been read.
     */
    private static String get(String endpoint) throws Exception {
        try (Response r = HTTP.newCall(new Request.Builder().url(API + endpoint).build()).execute()) {
            return r.body().string();
        }
    }

    @Test
    public void logsOutFromTheSettingsScreen() throws Exception {
        signUp("13800020021");
        logIn("13800020021");
        // The token is read before logging out, because it is needed afterwards to ask the server
        // about it.
        String token = UserInfoUtils.getInstance(null).getUserInfoDto().info.accessToken;
        MainUserActivity me = open(MainUserActivity.class);
        click(me, R.id.imgSetting);
        final Activity settings = follow(me);
        click(settings, R.id.btnExitLogin);
        waitFor("the settings screen to close", new Callable<Boolean>() {
            public Boolean call() {
                return settings.isFinishing();
            }
        });
        // The settings screen's last start is the home page.
        assertEquals(MainHomePageActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserInfoUtils.checkUserWheatherLogined());
        // A status_code of 3000 for the old token shows that logging out also ended the token on
        // the server.
        assertTrue(get("memberinfo?access_token=" + token).contains("\"status_code\":3000"));
    }

    @Test
    public void anExpiredTokenSendsTheUserBackToLogIn() throws Exception {
        signUp("13800020022");
        logIn("13800020022");
        // the same phone logs in on another device: the server revokes this one's token
        get("sms?type=1&ub_cellphone=13800020022");
        HTTP.newCall(new Request.Builder().url(API + "login").post(new FormBody.Builder().add("ub_cellphone", "13800020022")
                .add("code", BackendServer.smsCode("13800020022", 1)).build()).build()).execute().close();
        // Opening the profile screen makes the app use its revoked token, and the app's response
        // is to clear its login, which is what the poll waits for.
        final MainUserActivity me = open(MainUserActivity.class);
        waitFor("the way back to log in", new Callable<Boolean>() {
            public Boolean call() {
                return !UserInfoUtils.checkUserWheatherLogined();
            }
        });
        assertEquals("您的账号已在其他设备登录", ShadowToast.getTextOfLatestToast());
        // The profile screen's next start is LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
    }
}
