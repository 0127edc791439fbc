/*
 * A test registers a phone from the login screen's register button, asks for an SMS code and types
 * the code the server recorded. It then waits for the register screen to finish. The helper
 * returns the login screen, because both outcomes are read from it: after a new registration it is
 * finishing and the user is logged in. For a phone that signUp already created, the refusal toast
 * appears and the phone number is put into the login screen's phone field.
 */
package com.renterio.androids.activity.loginAndRegist;

import android.app.Activity;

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
import static org.junit.Assert.assertTrue;

/** Get an SMS code and register on RegisterActivity; a phone already registered gets 4003. */
public class RegisterTest extends AppTestBase {

    @Before
    public void freshInstall() throws Exception {
        freshProcess();
    }

    /** From the login screen's "register" button: phone, get the code, type what the phone got, register. */
    private static Activity register(final String phone) throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.btnGotoRegist);
        // follow gives the screen that the register button started, so the helper goes on with
        // RegisterActivity.
        final Activity register = follow(login);
        type(register, R.id.edtInputAccont, phone);
        click(register, R.id.btnGetVerificationCode);
        waitFor("the SMS code sent", new Callable<Boolean>() {
            public Boolean call() {
                return BackendServer.smsCode(phone, 2) != null && "验证码已发送".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        type(register, R.id.edtInputPwd, BackendServer.smsCode(phone, 2));
        click(register, R.id.btnLogin);
        // The register screen closes both after a new registration and after a refusal, so this
        // wait serves both tests.
        waitFor("the register screen to close", new Callable<Boolean>() {
            public Boolean call() {
                return register.isFinishing();
            }
        });
        return login;
    }

    @Test
    public void registersWithTheSmsCode() throws Exception {
        Activity login = register("13800020001");
        assertTrue(login.isFinishing());
        assertTrue(UserInfoUtils.checkUserWheatherLogined());
        assertEquals("13800020001", UserInfoUtils.getInstance(RuntimeEnvironment.getApplication()).getUserInfoDto().info.ubCellphone);
    }

    @Test
    public void aSecondRegistrationIsRefusedAndTheLoginScreenGetsThePhone() throws Exception {
        signUp("13800020002");
        Activity login = register("13800020002");
        assertEquals("该手机号已注册，请直接登录", ShadowToast.getTextOfLatestToast());
        assertEquals("13800020002", text(login, R.id.edtInputAccont));
    }
}
