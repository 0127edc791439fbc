/*
 * Shows a four-page image introduction in a pager with one dot per page. Each time the pager comes
 * to rest on a page, it touches one device feature: location, contacts, audio recording and
 * camera, in that order. Below SDK 23 the feature is started and stopped directly. From 23 on, the
 * pager is locked and a runtime permission is requested, and either permission callback unlocks
 * it. A denial that matches the current page stores an "isFirst" flag and exits the app. The
 * button shown only on the last page opens the main home page, and finish releases the page
 * images.
 */
package com.renterio.androids.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renterio.androids.AppCommon;
import com.renterio.androids.R;
import com.renterio.androids.activity.main.MainHomePageActivity;
import com.renterio.androids.adapter.ViewPagerShowViewAdapter;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.CommonUtils;
import com.renterio.androids.utils.ParamsAndJudgeUtils;
import com.renterio.androids.utils.RecordUtils;
import com.renterio.androids.utils.SharedPrefUtils;
import com.renterio.androids.utils.SystemInfoUtils;
import com.renterio.androids.utils.imageOptions.ImageUtils;
import com.renterio.androids.utils.imageOptions.imageloaderPicasso.PicassoLoadingUtils;
import com.renterio.androids.utils.location.PhoneLocationUtils;
import com.renterio.androids.view.NotSlipViewPager;
import com.xys.libzxing.zxing.camera.CameraManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页(介绍页)
 */

public class WelcomeActivity extends BaseActivity{
    /**
     * Swiping is switched with setScanScroll: it is locked while a permission request is pending
     * and unlocked by both permission callbacks.
     */
    private NotSlipViewPager vpgWelcome;
    private LinearLayout lnDot;
    private Button btnJump;
    /**
     * Index of the page whose dot is currently solid. It starts at 0 to match the dot filled at
     * the end of initChildData, and onPageSelected uses it to hollow the previous dot.
     */
    private int posi=0;
    /**
     * The number of these drawables fixes the number of pages and dots, and the last-page index
     * that shows btnJump: with four entries, that index is 3.
     */
    private int[] welcomeImagesOriginal = new int[]{
        R.drawable.welcome1,
        R.drawable.welcome2,
        R.drawable.welcome3,
        R.drawable.welcome4,
    };
    /**
     * One ImageView per drawable, built in initChildData, handed to the pager adapter and released
     * in finish.
     */
    private List<View> imageViewList;
    @Override
    public void initChildView() {
        //添加本Activity内容视图
        addChildView(R.layout.activity_welcome);
        //设置当前标题栏不可见
        getRelActionBar().setVisibility(View.GONE);
        //初始化视图
        vpgWelcome = (NotSlipViewPager) findViewById(R.id.vpgWelcome);
        lnDot = (LinearLayout) findViewById(R.id.lnDot);
        btnJump = (Button) findViewById(R.id.btnJump);
        // Hidden at start; onPageSelected shows it only on the last page.
        btnJump.setVisibility(View.GONE);
        vpgWelcome.setScanScroll(true);//设置允许滑动
    }
    @Override
    public void initChildListener() {
        //设置vpgWelcome滑动监听
        vpgWelcome.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // An offset of 0 means the pager sits exactly on a page rather than between two.
                // Nothing records that a page was already handled, so coming back to a page
                // repeats its step.
                if (positionOffset==0){
                    switch (position){
                        case 0:
                            //启动获取当前器材定位
                            if (SystemInfoUtils.getInstance(getContext()).getSdkVersion()<23){
                                PhoneLocationUtils.getInstance(getContext()).startBackgroundLocation(null);
                                PhoneLocationUtils.getInstance(getContext()).stopAllLocation();
                            }else {
                                // Blocks swiping until a permission callback re-enables it, so
                                // getCurrentItem in the fail callback still names this page.
                                vpgWelcome.setScanScroll(false);//显示时设置不允许滑动
                                perissionRequest(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION});
                            }
                            break;
                        case 1:
                            //启动取通讯录数据
                            if (SystemInfoUtils.getInstance(getContext()).getSdkVersion()<23){
                                CommonUtils.getInstance().getAllContacts(getContext());//查找通讯录列表
                            }else {
                                vpgWelcome.setScanScroll(false);//显示时设置不允许滑动
                                perissionRequest(new String[]{Manifest.permission.READ_CONTACTS});
                            }
                            break;
                        case 2:
                            //启动录音
                            if (SystemInfoUtils.getInstance(getContext()).getSdkVersion()<23){
                                // Starts a recording to a file under the project directory and
                                // stops it immediately.
                                RecordUtils.getInstance(getContext()).startRecord(AppCommon.PROJECT_FILE_DIR+"test.m4a");
                                RecordUtils.getInstance(getContext()).stopRecord();
                            }else {
                                vpgWelcome.setScanScroll(false);//显示时设置不允许滑动
                                perissionRequest(new String[]{Manifest.permission.RECORD_AUDIO});
                            }
                            break;
                        case 3:
                            //打开并关闭相机
                            if (SystemInfoUtils.getInstance(getContext()).getSdkVersion()<23){
                                // The driver is opened and closed with no preview. An IOException
                                // from opening is only printed, and closeDriver still runs
                                // afterwards.
                                CameraManager cameraManager = new CameraManager(getApplication());
                                try {
                                    cameraManager.openDriver(null);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                cameraManager.closeDriver();
                            }else {
                                vpgWelcome.setScanScroll(false);//显示时设置不允许滑动
                                perissionRequest(new String[]{Manifest.permission.CAMERA});
                            }
                            break;
                    }
                }
            }
            @Override
            public void onPageSelected(int position) {
                //将存储的点修改为空背景
                lnDot.getChildAt(posi).setBackgroundResource(R.drawable.hollow_circle_color_2b3552);
                //将当前选中位置点修改为实点
                lnDot.getChildAt(position).setBackgroundResource(R.drawable.solid_circle_color_2b3552);
                posi=position;
                // With four images this holds only for position 3.
                if (position==welcomeImagesOriginal.length-1){
                    //最后一页，显示跳过按钮
                    btnJump.setVisibility(View.VISIBLE);
                }else {
                    //非最后一页，隐藏跳过按钮
                    btnJump.setVisibility(View.GONE);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //跳过按钮点击事件
        btnJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the tvShowWhite view, starts MainHomePageActivity with the alpha enter and
                // exit animations, then onBackPressed leaves this activity.
                findViewById(R.id.tvShowWhite).setVisibility(View.VISIBLE);
                ActivityUtils.jump(getContext(), MainHomePageActivity.class,null,false,R.anim.frame_anim_alpha_enter,R.anim.frame_anim_alpha_exit);
                onBackPressed();
            }
        });
    }
    @Override
    public void setClickEnabledStates(boolean states) {
        //实现抽象方法，设置本页面控件是否可用
    }
    @Override
    public void initChildData(Bundle savedInstanceState) {
        imageViewList = new ArrayList<>();
        for (int i =0;i<welcomeImagesOriginal.length;i++){
            ImageView imageView = new ImageView(getContext());
            PicassoLoadingUtils.getInstance(getContext()).loadingRes(welcomeImagesOriginal[i],imageView,0,0);
            // FIT_XY stretches each image to the pager's size regardless of its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViewList.add(imageView);

            //设置父布局参数
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(25, 25);
            params.leftMargin =30;
            TextView v = new TextView(this);
            v.setLeft(10);
            v.setBackgroundResource(R.drawable.hollow_circle_color_2b3552);
            v.setLayoutParams(params);
            lnDot.addView(v);
        }
        ViewPagerShowViewAdapter viewPagerShowAdapter = new ViewPagerShowViewAdapter(getContext(),imageViewList);
        vpgWelcome.setAdapter(viewPagerShowAdapter);
        // Fills the first dot only after all dots exist, matching the initial posi of 0.
        lnDot.getChildAt(0).setBackgroundResource(R.drawable.solid_circle_color_2b3552);
    }

    @Override
    public void perissionRequestSuccessCallback(List<String> perissionList) {
        // A grant re-enables swiping so the user can move on to the next page.
        vpgWelcome.setScanScroll(true);
    }
    @Override
    public void perissionRequestFailCallback(List<String> perissionList) {
        vpgWelcome.setScanScroll(true);
        // When the denied list holds the permission requested for the current page, isFirst is
        // stored as true and the app exits. A denial of any other permission is ignored, and an
        // empty list does nothing beyond the unlock above.
        if (perissionList.size()>0){
            // The current page decides which denial counts: 0 location, 1 contacts, 2 audio, 3
            // camera.
            switch (vpgWelcome.getCurrentItem()){
                case 0:
                    if (perissionList.contains(Manifest.permission.ACCESS_COARSE_LOCATION)){
                        SharedPrefUtils.putBoolean("isFirst",true);
                        //权限申请失败，退出应用
                        CommonUtils.getInstance().exitApp(getContext());
                    }
                    break;
                case 1:
                    if (perissionList.contains(Manifest.permission.READ_CONTACTS)){
                        SharedPrefUtils.putBoolean("isFirst",true);
                        //权限申请失败，退出应用
                        CommonUtils.getInstance().exitApp(getContext());
                    }
                    break;
                case 2:
                    if (perissionList.contains(Manifest.permission.RECORD_AUDIO)){
                        SharedPrefUtils.putBoolean("isFirst",true);
                        //权限申请失败，退出应用
                        CommonUtils.getInstance().exitApp(getContext());
                    }
                    break;
                case 3:
                    if (perissionList.contains(Manifest.permission.CAMERA)){
                        SharedPrefUtils.putBoolean("isFirst",true);
                        //权限申请失败，退出应用
                        CommonUtils.getInstance().exitApp(getContext());
                    }
                    break;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Images are released after super.finish, and only when ParamsAndJudgeUtils accepts
        // imageViewList. The cast to ImageView holds because initChildData adds only ImageViews.
        if (ParamsAndJudgeUtils.getInstance().checkAllDataNotNull(imageViewList)){
            for (View img : imageViewList) {
                //对ImageView资源释放
                ImageUtils.getInstance(getContext()).releaseImageViewResouce((ImageView) img);
            }
        }
    }
}
