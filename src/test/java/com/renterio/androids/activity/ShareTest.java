package com.renterio.androids.activity;

import android.app.Activity;

import com.renterio.androids.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;

/**
 * Sharing a dynamic from its detail screen through ShareSDK's share panel (ShareUtils). The
 * share panel's stand-in shares to the platform the user picks (OnekeyShare.PLATFORM_PROPERTY); the toast tells how it
 * ended: the platform's name and the outcome.
 */
public class ShareTest extends SocialTestBase {

    @After
    public void usersAnswerYes() {
        System.clearProperty(Platform.RESULT_PROPERTY);
        System.clearProperty(OnekeyShare.PLATFORM_PROPERTY);
    }

    @Test
    public void aDynamicSharedFromItsDetailCompletes() throws Exception {
        signUp("13800040901");
        post(serverLogIn("13800040901"), "my trip", "trip", photo(40, 30));
        Activity detail = openDetail("my trip");
        System.setProperty(OnekeyShare.PLATFORM_PROPERTY, QZone.NAME);
        assertEquals(QZone.NAME + "分享成功", share(detail));
    }

    @Test
    public void aRefusedOrCancelledShareIsReported() throws Exception {
        signUp("13800040902");
        post(serverLogIn("13800040902"), "my road", "trip", photo(40, 30));
        Activity detail = openDetail("my road");
        System.setProperty(OnekeyShare.PLATFORM_PROPERTY, QQ.NAME);
        System.setProperty(Platform.RESULT_PROPERTY, "error");
        assertEquals(QQ.NAME + "分享失败", share(detail));
        System.setProperty(OnekeyShare.PLATFORM_PROPERTY, Wechat.NAME);
        System.setProperty(Platform.RESULT_PROPERTY, "cancel");
        assertEquals(Wechat.NAME + "分享取消", share(detail));
    }

    /** The user taps the share icon and picks the platform; returns the toast that tells how it ended. */
    private static String share(Activity detail) throws Exception {
        ShadowToast.reset();
        click(detail, R.id.imgShare);
        return toast("the share's answer");
    }
}
