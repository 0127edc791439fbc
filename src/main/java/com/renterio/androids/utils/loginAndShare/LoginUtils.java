package com.renterio.androids.utils.loginAndShare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.login.demo.login.LoginApi;

public class LoginUtils {
    private static LoginUtils loginUtils;
    private static Context context;
    private LoginUtils(Context context) {
        this.context = context.getApplicationContext();
    }
    /**
     * Every call replaces the shared context even though the instance is built once, so login()
     * always runs with the application context of the most recently passed context.
     */
    public static LoginUtils getInstance(Context context) {
        LoginUtils.context = context.getApplicationContext();
        if (loginUtils == null) {
            loginUtils = new LoginUtils(context);
        }
        return loginUtils;
    }
    /**
     * 获取可用分享平台列表
     */
    public Platform[] getPlatformList() {
        return ShareSDK.getPlatformList();
    }
    /**
     * 平台登录
     * @param platform 第三方平台名称
     */
    public void login(String platform, PlatformActionListener platformActionListener) {
        // If the platform name or the listener is null, the call does nothing and no callback ever
        // fires.
        if (platform != null && platformActionListener != null) {
            LoginApi api = new LoginApi();
            //设置登陆的平台后执行登陆的方法
            api.setPlatform(platform);
            api.setPlatformActionListener(platformActionListener);
            //获取登录类
            ShareSDK.getPlatform(platform);
            api.login(context);
        }
    }

}
