package com.renterio.androids.activity;

import com.renterio.androids.activity.main.MainHomePageActivity;
import com.renterio.androids.utils.loginAndShare.ShareUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 9 of the social issue: sharing a dynamic or the app through ShareSDK (ShareUtils). No screen of the first commit
 * calls ShareUtils (the share buttons have no listener), so the shares start from ShareUtils on a screen's context.
 */
public class ShareTest extends SocialSteps {

    @After
    public void usersAnswerYes() {
        System.clearProperty(Platform.RESULT_PROPERTY);
    }

    @Test
    public void aDynamicSharedToQqQzoneWeiboAndWechatCompletes() throws Exception {
        MainHomePageActivity screen = open(MainHomePageActivity.class);
        Answers answers = new Answers();
        ShareUtils share = ShareUtils.getInstance(screen, null, false);
        String link = "http://127.0.0.14/dynamic/1";
        share.shareToQQLink("My trip", link, "look at this", null, "http://127.0.0.14/files/f1.jpg", answers);
        share.shareToQQZoneImageAndText("My trip", link, "look at this", null, "http://127.0.0.14/files/f1.jpg", "Renterio", link, answers);
        share.shareToSinaWeiboLink(link, answers);
        share.shareToWechatWeb(Wechat.NAME, "My trip", "look at this", null, "http://127.0.0.14/files/f1.jpg", null, link, answers);
        answers.await(4);
        assertEquals("[QQ complete 9, QZone complete 9, SinaWeibo complete 9, Wechat complete 9]", answers.got.toString());
    }

    @Test
    public void theAppSharedFromTheSharePanelShowsTheResult() throws Exception {
        MainHomePageActivity screen = open(MainHomePageActivity.class);
        ShadowToast.reset();
        ShareUtils.getInstance(screen, QZone.NAME, false)
                .showShare("Renterio", "drive together", null, null, "http://127.0.0.14/", null, null, null);
        waitFor("the share's answer", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(QZone.NAME));
    }

    @Test
    public void aRefusedOrCancelledShareIsReported() throws Exception {
        MainHomePageActivity screen = open(MainHomePageActivity.class);
        Answers answers = new Answers();
        ShareUtils share = ShareUtils.getInstance(screen, null, false);
        System.setProperty(Platform.RESULT_PROPERTY, "error");
        share.shareToQQZoneText("My trip", null, "look at this", null, null, answers);
        answers.await(1);
        System.setProperty(Platform.RESULT_PROPERTY, "cancel");
        share.shareToWechatText(Wechat.NAME, "My trip", "look at this", answers);
        answers.await(2);
        assertEquals("[QZone error 9, Wechat cancel 9]", answers.got.toString());
    }

    /** What the platforms answered, in order. */
    private static class Answers implements PlatformActionListener {
        final List<String> got = new ArrayList<String>();

        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            got.add(platform.getName() + " complete " + action);
        }

        public void onError(Platform platform, int action, Throwable t) {
            got.add(platform.getName() + " error " + action);
        }

        public void onCancel(Platform platform, int action) {
            got.add(platform.getName() + " cancel " + action);
        }

        void await(final int n) throws Exception {
            waitFor(n + " answers", new Callable<Boolean>() {
                public Boolean call() {
                    return got.size() >= n;
                }
            });
        }
    }
}
