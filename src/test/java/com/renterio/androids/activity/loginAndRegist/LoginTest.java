/*
 * Each test starts from a fresh process, signs a phone up through the test base's helpers where it
 * needs an existing account, and then drives LoginActivity through its views with type and click.
 * After a click, a test polls with waitFor until BackendServer has recorded an SMS code for the
 * number and the latest toast confirms it was sent. Only then does it read the code or go on. The
 * code is looked up under 1 here, while the register tests use 2. The checks after a refusal all
 * look at the same outcome: no logged-in user, the loading overlay hidden and the screen still
 * open.
 */
package com.renterio.androids.activity.loginAndRegist;

import android.content.pm.PackageInfo;
import android.view.View;

import com.renterio.androids.AppTestBase;
import com.renterio.androids.R;
import com.renterio.androids.utils.UserInfoUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in on LoginActivity with phone and SMS code; the refusals; the QQ, Weibo and WeChat buttons. */
public class LoginTest extends AppTestBase {

    @Before
    public void freshInstall() throws Exception {
        // A new process for each test keeps a login from an earlier test from making the
        // checkUserWheatherLogined assertions pass or fail by accident.
        freshProcess();
    }

    @Test
    public void logsInWithPhoneAndSmsCode() throws Exception {
        signUp("13800020011");
        logIn("13800020011");
        assertEquals("13800020011", UserInfoUtils.getInstance(RuntimeEnvironment.getApplication()).getUserInfoDto().info.ubCellphone);
    }

    @Test
    public void aWrongCodeIsRefusedByTheServer() throws Exception {
        signUp("13800020012");
        final LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edtInputAccont, "13800020012");
        click(login, R.id.btnGetVerificationCode);
        waitFor("the SMS code", new Callable<Boolean>() {
            public Boolean call() {
                // Waiting for both the stored code and the toast makes sure the request has come
                // back before the code is read below.
                return BackendServer.smsCode("13800020012", 1) != null && "验证码已发送".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        String code = BackendServer.smsCode("13800020012", 1);
        // Any value other than the real code will do: if the server issued "1111" the test types
        // "2222", otherwise "1111", so the typed code can never match.
        type(login, R.id.edtInputPwd, code.equals("1111") ? "2222" : "1111");
        click(login, R.id.btnLogin);
        // The login button being enabled again marks the end of the server round trip, so the
        // toast and overlay checks that follow see the response and not the loading state.
        waitFor("the refusal", new Callable<Boolean>() {
            public Boolean call() {
                return login.findViewById(R.id.btnLogin).isEnabled();
            }
        });
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.getRelLoadingData().getVisibility());
        assertFalse(UserInfoUtils.checkUserWheatherLogined());
        assertFalse(login.isFinishing());
    }

    /** A space typed around the number is not part of it. */
    @Test
    public void theCodeIsSentForANumberTypedWithASpace() throws Exception {
        signUp("13800020013");
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edtInputAccont, " 13800020013");
        click(login, R.id.btnGetVerificationCode);
        waitFor("the SMS code", new Callable<Boolean>() {
            public Boolean call() {
                // The code is looked up under the number without the space, so the test passes
                // only if the typed space is dropped.
                return BackendServer.smsCode("13800020013", 1) != null && "验证码已发送".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void aPhoneNotElevenDigitsIsRefusedByTheScreen() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edtInputAccont, "1380002001");
        click(login, R.id.btnGetVerificationCode);
        // The length check gives its toast right away, without a server call, so no waitFor is
        // needed before reading it.
        assertEquals("手机号码须为11位", ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.btnGetVerificationCode).isEnabled());
        // The pause and idle let any request the click might have queued run before checking that
        // no code was recorded for the ten-digit number.
        Thread.sleep(300);
        idle();
        assertNull(BackendServer.smsCode("1380002001", 1));
    }

    /** The stand-in signs in on each platform; LoginActivity's callbacks end the loading state and go no further. */
    @Test
    public void theQqWeiboAndWeChatButtonsEndTheLoadingState() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering a package named com.tencent.mm makes the WeChat button find that app on the
        // device.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        final LoginActivity login = open(LoginActivity.class);
        for (int button : new int[]{R.id.imgQQlogin, R.id.imgSinalogin, R.id.imgWeChatlogin}) {
            login.findViewById(button).performClick();
            // The overlay is shown as soon as the button is clicked, before any sign-in callback
            // arrives.
            assertEquals(View.VISIBLE, login.getRelLoadingData().getVisibility());
            // Each button's callback must hide the overlay before the next button is clicked, so
            // every platform is checked on its own.
            waitFor("the sign-in callback", new Callable<Boolean>() {
                public Boolean call() {
                    return login.getRelLoadingData().getVisibility() == View.GONE;
                }
            });
        }
        // After all three callbacks, nobody is logged in, no other screen was started and the
        // login screen stays open.
        assertFalse(UserInfoUtils.checkUserWheatherLogined());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
