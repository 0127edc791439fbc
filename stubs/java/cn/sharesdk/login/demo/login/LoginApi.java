// Stand-in for ShareSDK's login helper (cn.sharesdk.login.demo.login.LoginApi), written for this project from its callers.
// login(context) signs the user in on the chosen platform and fetches the profile: the listener gets
// onComplete(platform, Platform.ACTION_USER_INFOR, profile) on the main thread (see cn.sharesdk.framework.Platform),
// or onError when the platform is unknown or switched off.
package cn.sharesdk.login.demo.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class LoginApi {
    private String platformName;
    private PlatformActionListener listener;

    public LoginApi() {
    }

    public void setPlatform(String platform) {
        this.platformName = platform;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void login(Context context) {
        ShareSDK.initSDK(context);
        final Platform platform = ShareSDK.getPlatform(platformName);
        final PlatformActionListener l = listener;
        if (platform == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (l != null) {
                        l.onError(null, Platform.ACTION_USER_INFOR,
                                new IllegalStateException("platform not available: " + platformName));
                    }
                }
            });
            return;
        }
        platform.setPlatformActionListener(l);
        platform.showUser(null);
    }
}
