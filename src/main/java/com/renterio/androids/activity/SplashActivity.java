/*
 * Launch screen with no layout of its own. It ensures the app's local file and its parent folders
 * exist, then starts a version check. Only the check's cancel callback moves on: it sets startup
 * preferences, initialises the user, interest-tag and country databases and the messaging service,
 * then opens the welcome screen on the very first launch and the home screen otherwise, and
 * finishes itself.
 */
package com.renterio.androids.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renterio.androids.AppCommon;
import com.renterio.androids.MyApplication;
import com.renterio.androids.activity.main.MainHomePageActivity;
import com.renterio.androids.database.DbCountryList;
import com.renterio.androids.database.DbInterestTagList;
import com.renterio.androids.utils.ChatUtils;
import com.renterio.androids.utils.CommonUtils;
import com.renterio.androids.utils.SharedPrefUtils;
import com.renterio.androids.utils.UserInfoUtils;

import java.io.File;
import java.io.IOException;

/**
 * 引导界面
 */
public class SplashActivity extends Activity {
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        MyApplication.addActivityContextMap(getClass().getName(), this);

        //检测本地文件，不存在则新建上级目录和文件
        File pictureFileForder = new File(AppCommon.PROJECT_FILE_HIND_ALL);
        // The parent folders must exist before createNewFile, which fails if the folder chain is
        // missing.
        if (!pictureFileForder.getParentFile().exists()) {
            //先创建上级目录，再创建该文件，不然会失败的
            pictureFileForder.getParentFile().mkdirs();
        }
        if (!pictureFileForder.exists()) {
            try {
                //创建文件
                pictureFileForder.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //检测版本更新，取消更新后界面跳转
        CommonUtils.getInstance().versionUpDataOptions(context, new CommonUtils.VersionUpDataOptionsCallback() {
            // Nothing happens here, so after a confirmed update this screen stays open without
            // navigating.
            @Override
            public void confirm() {

            }

            @Override
            public void cancel() {
                jumpPage();
            }
        });
    }

    /**
     * 进入主界面、欢迎界面，启动消息服务等操作
     */
    private void jumpPage() {
        SharedPrefUtils.putBoolean("is_first_startapp", true);
        //重置首页当前显示的车辆
        SharedPrefUtils.putInt("sharedpref_main_homepage_now_show_car_id", -1);

        //打开用户信息数据库
        UserInfoUtils.getInstance(this);

        //打开兴趣Tag数据库
        DbInterestTagList.getInstance(this);

        //打开国家数据库
        DbCountryList.getInstance(this);

        //启动消息服务
        ChatUtils.getInstance(context).loginOpenFile();

        Intent intent = new Intent();
        // The flag defaults to true and is cleared before leaving, so only the first launch
        // reaches the welcome screen.
        if (SharedPrefUtils.getBoolean("isFirst", true)) {
            SharedPrefUtils.putBoolean("isFirst", false);
            intent.setClass(this, WelcomeActivity.class);
        } else {
            intent.setClass(this, MainHomePageActivity.class);
        }
        startActivity(intent);
        // Finishing removes the splash screen from the back stack, so pressing back does not
        // return to it.
        finish();
    }
}
