/*
 * Base screen that the app's other activities extend. onCreate inflates a shared frame: a title
 * bar, a car-selection popup, a loading overlay, a popup/dialog backdrop and a four-entry bottom
 * tab bar. It then calls the subclass hooks in a fixed order, and the subclass adds its own layout
 * into the child container. It also centralises permission requests, stats and push pause/resume,
 * a once-per-day login check with a dialog, dismissal of the popup on outside touches, and back
 * handling, where the four main tab screens need a second press within two seconds to exit the
 * app.
 */
package com.renterio.androids.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.renterio.androids.AppCommon;
import com.renterio.androids.HttpApi;
import com.renterio.androids.MyApplication;
import com.renterio.androids.R;
import com.renterio.androids.activity.loginAndRegist.LoginActivity;
import com.renterio.androids.activity.main.MainDiscoverActivity;
import com.renterio.androids.activity.main.MainHomePageActivity;
import com.renterio.androids.activity.main.MainServiceActivity;
import com.renterio.androids.activity.main.MainUserActivity;
import com.renterio.androids.activity.people.PeopleDetailInfoActivity;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.ChatUtils;
import com.renterio.androids.utils.CommonUtils;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.LogUtils;
import com.renterio.androids.utils.ParamsAndJudgeUtils;
import com.renterio.androids.utils.SharedPrefUtils;
import com.renterio.androids.utils.SystemInfoUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.utils.location.PhoneLocationUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;
import com.renterio.androids.view.MyTabLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 基本界面操作
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Set to getLocalClassName() in onCreate, so each subclass logs under its own short class
     * name.
     */
    protected String TAG;

    /**
     * Holds this activity itself, set in onCreate; getContext() and the listeners use it.
     */
    private Context context;

    private LinearLayout lnTitle;//整个标题栏部分
    private TextView tvTitle;
    private ImageView imgTitleRight;

    private ImageView imgActionBarLeft;// 左侧返回键
    private ImageView imgActionBarRight;// 右侧图片
    private Button btnActionBarRight;// 右侧按钮
    /**
     * Container that addChildView fills; each subclass's own layout ends up here.
     */
    private LinearLayout lnChildLayout;//子类布局容器
    private RelativeLayout relActionBar;

    //ActionBar部分
    private RelativeLayout relLocation;//车辆部分
    private LinearLayout lnCarSelect;//汽车选择
    private LinearLayout lnPop;
    private TextSwitcher tsCarLocationInfo;
    private TextSwitcher tsPeopleLocationInfo;

    //Tab部分
    private LinearLayout lnTitleTab;//Tab部分
    private TextView tvTitleTabLeft;//左边Tab
    private TextView tvTitleTabCenter;//中间
    private TextView tvTitleTabRight;//右边

    //弹出Pop
    private ImageView imgPopOrDialogbg;//背景图

    //默认加载中
    private RelativeLayout relLoadingData;//加载数据界面

    //底部Tab部分
    private MyTabLayout mTbTitle;
    private TextView tvTabInterval;

    private TextView tvSidebarLetterSelected;//侧边索引首字母显示

    /**
     * Runs on the background handlerThread, not on the UI thread, so code posted here must switch
     * back before touching views.
     */
    public Handler handler;
    private HandlerThread handlerThread;

    //点击汽车选择后弹出的窗口
    protected PopupWindow actionBarTitlePopupWindow;

    /**
     * Content of the car-selection popup, inflated once in initView.
     */
    private View actionBarTitlePopupView;

    /**
     * Measured size of the popup content, taken before the first show so the popup can be centred
     * under lnCarSelect.
     */
    private int actionBarTitlePopupWidth;
    private int actionBarTitlePopupHeight;
    //窗口坐标
    private int[] actionbarPopupwindowLocationInWindow;

    /**
     * Daily first-login dialog content; touching it dismisses the dialog that onResume creates
     * from it.
     */
    private View everyDayFirstLogin;
    private Dialog everyDayFirstLoginDiaLog;

    /**
     * 列表图片加载标签
     */
    protected String listViewImageLoadingTag;

    /**
     * Reusable buffer for the screen coordinates of lnCarSelect when the popup is shown.
     */
    private int[] popupWindowLocation = new int[2];

    //权限请求码
    private final int permissionsRequestCode = 0;
    //权限允许成功回调
    public abstract void perissionRequestSuccessCallback(List<String> perissionList);

    //权限允许失败回调
    public abstract void perissionRequestFailCallback(List<String> perissionList);

    //初始化网络请求回调
    public void initNetRequestCallBack() {
    }

    /**
     * 设置屏幕点击事件，是否可用
     *
     * @param clickBoolean
     */
    public abstract void setClickEnabledStates(boolean clickBoolean);

    //初始化子类界面
    public abstract void initChildView();

    //初始化子类监听器
    public abstract void initChildListener();

    //初始化子类数据
    public abstract void initChildData(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views and listeners of the base frame come first, because initChildView
        // relies on lnChildLayout via addChildView and the child hooks may use the getters below.
        super.onCreate(savedInstanceState);

        context = this;
        TAG = this.getLocalClassName();
        listViewImageLoadingTag = this.getLocalClassName();

        // The background thread is named after the screen and stops in onDestroy via quit().
        handlerThread = new HandlerThread(this.getLocalClassName());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        // Registers the activity in the application-wide map that onBackPressed uses to finish
        // every screen on exit.
        MyApplication.addActivityContextMap(getClass().getName(), this);

        setContentView(R.layout.activity_base);

        initView();
        initListener();
        // Runs before the child view and data hooks so callbacks exist before any request is made
        // from initChildData.
        initNetRequestCallBack();//网络请求提前初始化
        initChildView();
        initChildData(savedInstanceState);
        initChildListener();
    }

    /**
     * 设置透明状态栏
     */
    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only the translucent-status bit is set or cleared; the other window flags are kept by
        // OR-ing or AND-ing with its complement.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);

    }

    //初始化布局
    private void initView() {
        //子类布局容器
        lnChildLayout = (LinearLayout) findViewById(R.id.lnChildLayout);

        //得到界面头部控件
        relActionBar = (RelativeLayout) findViewById(R.id.relActionBar);
        lnTitle = (LinearLayout) findViewById(R.id.lnTitle);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        imgTitleRight = (ImageView) findViewById(R.id.imgTitleRight);
        imgActionBarLeft = (ImageView) findViewById(R.id.imgActionBarLeft);
        imgActionBarRight = (ImageView) findViewById(R.id.imgActionBarRight);
        btnActionBarRight = (Button) findViewById(R.id.btnActionBarRight);

        //位置
        relLocation = (RelativeLayout) findViewById(R.id.relLocation);
        lnCarSelect = (LinearLayout) findViewById(R.id.lnCarSelect);
        tsCarLocationInfo = (TextSwitcher) findViewById(R.id.tsCarLocationInfo);
        tsPeopleLocationInfo = (TextSwitcher) findViewById(R.id.tsPeopleLocationInfo);

        //Tab
        lnTitleTab = (LinearLayout) findViewById(R.id.lnTitleTab);
        tvTitleTabLeft = (TextView) findViewById(R.id.tvTitleTabLeft);
        tvTitleTabCenter = (TextView) findViewById(R.id.tvTitleTabCenter);
        tvTitleTabRight = (TextView) findViewById(R.id.tvTitleTabRight);
        mTbTitle = (MyTabLayout) findViewById(R.id.mTbTitle);

        imgPopOrDialogbg = (ImageView) findViewById(R.id.imgPopOrDialogbg);

        relLoadingData = (RelativeLayout) findViewById(R.id.relLoadingData);

        tvSidebarLetterSelected = (TextView) findViewById(R.id.tvSidebarLetterSelected);

        tvTabInterval = (TextView) findViewById(R.id.tvTabInterval);
        TextView tvTab1 = (TextView) findViewById(R.id.tvTab1);
        TextView tvTab2 = (TextView) findViewById(R.id.tvTab2);
        TextView tvTab3 = (TextView) findViewById(R.id.tvTab3);
        TextView tvTab4 = (TextView) findViewById(R.id.tvTab4);
        tvTab1.setText(R.string.main_homepage_name);
        tvTab2.setText(R.string.main_discover_name);
        tvTab3.setText(R.string.main_service_name);
        tvTab4.setText(R.string.main_user_name);
        //当前页面为Tab页面时，显示底部Tab
        if (context.getClass().getName().equals(MainHomePageActivity.class.getName())
                || context.getClass().getName().equals(MainDiscoverActivity.class.getName())
                || context.getClass().getName().equals(MainServiceActivity.class.getName())
                || context.getClass().getName().equals(MainUserActivity.class.getName())) {
            setBottomTabVisibility(View.VISIBLE);
            tvTabInterval.setVisibility(View.VISIBLE);

            imgActionBarLeft.setVisibility(View.GONE);
        } else {
            setBottomTabVisibility(View.GONE);
            tvTabInterval.setVisibility(View.GONE);

            imgActionBarLeft.setVisibility(View.VISIBLE);
        }

        //初始化点击汽车选择后弹出的界面
        actionBarTitlePopupView = LayoutInflater.from(getContext()).inflate(R.layout.pop_base_title, null);
        lnPop = (LinearLayout) actionBarTitlePopupView.findViewById(R.id.lnPop);
        actionBarTitlePopupWindow = new PopupWindow(actionBarTitlePopupView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        //点击其他窗口时不会关闭改PopupWindow窗口
        actionBarTitlePopupWindow.setBackgroundDrawable(null);
        // UNSPECIFIED lets the content take its natural size, so width and height are known before
        // the window is ever shown.
        actionBarTitlePopupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        //popupWindow宽高，在菜单弹出前测量
        actionBarTitlePopupWidth = actionBarTitlePopupView.getMeasuredWidth();
        actionBarTitlePopupHeight = actionBarTitlePopupView.getMeasuredHeight();


        everyDayFirstLogin = LayoutInflater.from(getContext()).inflate(R.layout.dialog_everyday_first_login, null);
        everyDayFirstLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                everyDayFirstLoginDiaLog.dismiss();
            }
        });
    }

    //初始化基本监听器
    private void initListener() {
        findViewById(R.id.lnTab1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.jump(context, MainHomePageActivity.class, false);
            }
        });
        findViewById(R.id.lnTab2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.jump(context, MainDiscoverActivity.class, false);
            }
        });
        findViewById(R.id.lnTab3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.jump(context, MainServiceActivity.class, false);
            }
        });
        findViewById(R.id.lnTab4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When logged in, a broadcast restricted to this package carries the user-detail
                // API URL built from the access token, and then the user tab opens; otherwise the
                // login screen opens.
                if (UserInfoUtils.checkUserWheatherLogined()) {
                    Intent intent = new Intent();
                    intent.setAction(AppCommon.API_BROADCASTRECEIVER_ACTION);
                    intent.setPackage(getPackageName());
                    Bundle getUserDefaultBundle = new Bundle();
                    getUserDefaultBundle.putString(AppCommon.API_BROADCASTRECEIVER_BUNDLE_URL_KEY,
                            HttpApi.getApiGetUserDetailInfo(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken));
                    intent.putExtras(getUserDefaultBundle);
                    sendBroadcast(intent);
                    ActivityUtils.jump(context, MainUserActivity.class, false);
                } else {
                    ActivityUtils.jump(getContext(), LoginActivity.class);
                }
            }
        });

        //返回键返回
        imgActionBarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The right-hand button shares the back behaviour, so it also runs the tab-exit logic in
        // onBackPressed.
        btnActionBarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        lnCarSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the popup. Example: lnCarSelect at x=100, 200 wide, popup 120 wide gives
                // x = 100 + 100 − 60 = 140, so the popup is centred horizontally and sits directly
                // below the bar.
                if (actionBarTitlePopupWindow != null && !actionBarTitlePopupWindow.isShowing()) {
                    lnCarSelect.getLocationOnScreen(popupWindowLocation);

                    actionBarTitlePopupWindow.showAtLocation(lnCarSelect, Gravity.NO_GRAVITY,
                            popupWindowLocation[0] + lnCarSelect.getWidth() / 2 - actionBarTitlePopupWidth / 2, //弹出界面水平居中于汽车选择
                            popupWindowLocation[1] + lnCarSelect.getHeight());
                } else {
                    if (actionBarTitlePopupWindow != null && actionBarTitlePopupWindow.isShowing()) {
                        actionBarTitlePopupWindow.dismiss();
                    }
                }
            }
        });

    }

    /**
     * 添加子类布局文件xml到程序控件中
     *
     * @param layoutId
     * @return
     */
    public View addChildView(int layoutId) {
        // Inflated without a parent, then added with MATCH_PARENT in both directions, so the
        // layout's own root size attributes are replaced by full width and height.
        View childView = LayoutInflater.from(context).inflate(layoutId, null);
        lnChildLayout.addView(childView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        return childView;
    }

    /**
     * 获取上下文
     */
    public Context getContext() {
        return context;
    }

    public RelativeLayout getRelActionBar() {
        return relActionBar;
    }

    public ImageView getImgActionBarLeft() {
        return imgActionBarLeft;
    }

    public ImageView getImgActionBarRight() {
        return imgActionBarRight;
    }

    public Button getBtnActionBarRight() {
        return btnActionBarRight;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public RelativeLayout getRelLocation() {
        return relLocation;
    }

    public LinearLayout getLnCarSelect() {
        return lnCarSelect;
    }

    public LinearLayout getLnPop() {
        return lnPop;
    }

    public TextSwitcher getTsCarLocationInfo() {
        return tsCarLocationInfo;
    }

    public TextSwitcher getTsPeopleLocationInfo() {
        return tsPeopleLocationInfo;
    }

    public ImageView getImgTitleRight() {
        return imgTitleRight;
    }

    public LinearLayout getLnTitle() {
        return lnTitle;
    }

    public LinearLayout getLnTitleTab() {
        return lnTitleTab;
    }

    public TextView getTvTitleTabLeft() {
        return tvTitleTabLeft;
    }

    public TextView getTvTitleTabCenter() {
        return tvTitleTabCenter;
    }

    public TextView getTvTitleTabRight() {
        return tvTitleTabRight;
    }

    public MyTabLayout getmTbTitle() {
        return mTbTitle;
    }

    public ImageView getImgPopOrDialogbg() {
        return imgPopOrDialogbg;
    }

    public RelativeLayout getRelLoadingData() {
        return relLoadingData;
    }

    public TextView getTvSidebarLetterSelected() {
        return tvSidebarLetterSelected;
    }

    /**
     * The four tab entries are shown or hidden together; tvTabInterval is handled separately by
     * callers.
     */
    public void setBottomTabVisibility(int visibility) {
        findViewById(R.id.lnTab1).setVisibility(visibility);
        findViewById(R.id.lnTab2).setVisibility(visibility);
        findViewById(R.id.lnTab3).setVisibility(visibility);
        findViewById(R.id.lnTab4).setVisibility(visibility);
    }

    //解决点击其他位置时候Popupwindow不消除问题
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch outside lnCarSelect's bounds while the popup is open only closes the popup:
        // returning true stops the event from reaching the views underneath. Touches inside the
        // bounds pass through, so lnCarSelect's own listener does the toggling.
        if (lnCarSelect != null) {
            if (actionbarPopupwindowLocationInWindow == null) {
                actionbarPopupwindowLocationInWindow = new int[2];
                lnCarSelect.getLocationInWindow(actionbarPopupwindowLocationInWindow);
            }

            if (ev.getX() >= actionbarPopupwindowLocationInWindow[0] && ev.getX() <= actionbarPopupwindowLocationInWindow[0] + lnCarSelect.getWidth()
                    && ev.getY() >= actionbarPopupwindowLocationInWindow[1] && ev.getY() <= actionbarPopupwindowLocationInWindow[1] + lnCarSelect.getHeight()) {
            } else {
                if (actionBarTitlePopupWindow != null && actionBarTitlePopupWindow.isShowing()) {
                    actionBarTitlePopupWindow.dismiss();
                    return true;
                }
            }
        }
        // Each touch also reports a click-enabled state to the subclass, depending on whether the
        // loading overlay or the popup backdrop is on screen.
        if (relLoadingData.isShown()) {
            setClickEnabledStates(false);
        } else {
            setClickEnabledStates(true);
        }
        if (imgPopOrDialogbg.isShown()) {
            setClickEnabledStates(false);
        } else {
            setClickEnabledStates(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 接收事件后清除粘性事件
     */
    public void onEvent(EventBusUtils.MessageEvent event) {
        // Sticky events are cleared as soon as one event arrives, so a screen opened later does
        // not receive it again.
        EventBus.getDefault().removeAllStickyEvents();
    }

    public void onEventMainThread() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * 请求手机权限，已全部拥有则直接回调成功，否则询问用户是否允许
     * 权限格式为：Manifest.permission.WRITE_EXTERNAL_STORAGE
     */
    public void perissionRequest(String[] permissions) {
        // Below API 23 permissions are granted at install, so every requested permission goes to
        // the success callback and the fail callback gets an empty list.
        if (SystemInfoUtils.getInstance(context).getSdkVersion() < Build.VERSION_CODES.M) {
            perissionRequestSuccessCallback(ParamsAndJudgeUtils.getInstance().paramesArrayToList(permissions));
            perissionRequestFailCallback(ParamsAndJudgeUtils.getInstance().paramesArrayToList(new String[0]));
        } else {
            //未授予的权限
            List<String> perissionList = new ArrayList<>();
            //已授予的权限
            List<String> perissionListHave = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(context, permissions[i])
                        != PackageManager.PERMISSION_GRANTED) {
                    perissionList.add(permissions[i]);
                } else {
                    perissionListHave.add(permissions[i]);
                }
            }
            // Only the missing permissions are asked for, and the answer arrives in
            // onRequestPermissionsResult. If none are missing, only the success callback runs,
            // with every requested permission, and the fail callback is not called.
            if (perissionList.size() != 0) {
                //[List转数组
                String[] permissionsss = new String[perissionList.size()];
                for (int i = 0; i < perissionList.size(); i++) {
                    permissionsss[i] = perissionList.get(i);
                }
                //List转数组]
                ActivityCompat.requestPermissions(this, permissionsss, permissionsRequestCode);
            } else {
                //[List转数组
                String[] permissionsss = new String[perissionListHave.size()];
                for (int i = 0; i < perissionListHave.size(); i++) {
                    permissionsss[i] = perissionListHave.get(i);
                }
                //List转数组]
                perissionRequestSuccessCallback(ParamsAndJudgeUtils.getInstance().paramesArrayToList(permissionsss));
            }
        }
    }

    /**
     * 权限请求结果，分别回调允许和不允许的权限列表
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case permissionsRequestCode: {
                //允许列表
                List<String> successStringList = new ArrayList<>();
                List<String> failStringList = new ArrayList<>();
                // Each permission is sorted by its own result. Example: [CAMERA, LOCATION] with
                // [GRANTED, DENIED] gives success [CAMERA] and fail [LOCATION]. If the result
                // array is empty or has a different length (as when the request is interrupted),
                // every permission is reported as failed.
                if (grantResults.length > 0
                        && grantResults.length == permissions.length) {
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {// 用户同意了权限
                            successStringList.add(permissions[i]);

                            LogUtils.logI("用户同意权限", "user granted the permission!" + permissions[i]);
                        } else {// 用户拒绝了权限

                            LogUtils.logI("用户不同意权限", "user denied the permission!" + permissions[i]);

                            failStringList.add(permissions[i]);
                        }
                    }
                } else {
                    for (int i = 0; i < permissions.length; i++) {
                        failStringList.add(permissions[i]);
                    }
                }

                // Both callbacks run inside one try, so an exception in the success callback skips
                // the fail callback and is only logged.
                try {
                    perissionRequestSuccessCallback(successStringList);
                    perissionRequestFailCallback(failStringList);
                } catch (Exception e) {
                    LogUtils.logE(TAG, e.getMessage());
                }
            }
        }
    }

    @Override
    protected void onPause() {
        StatService.onPause(this);
        JPushInterface.onPause(getContext());

        // Clicks are disabled and the soft keyboard is hidden while the screen is in the
        // background; onResume enables clicks again.
        setClickEnabledStates(false);
        CommonUtils.getInstance().setInputMethodVisibility(getContext(), null, View.GONE);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        JPushInterface.onResume(getContext());
        setClickEnabledStates(true);

        //用户登陆状态时，判断是否是当天第一次登陆App
        if (context != null) {
            if (UserInfoUtils.checkUserWheatherLogined()) {
                final long nowTime = ParamsAndJudgeUtils.getInstance().getMillisecond();

                //获取上次时间并对比
                long lastOpenAppTime = SharedPrefUtils.getLong("sharedpref_last_open_app_time", 0);

                //当天0点时间
                long zeroDayTime = ParamsAndJudgeUtils.getInstance().getMillisecond(
                        ParamsAndJudgeUtils.getInstance().getFormatedDateTime("yyyy-MM-dd", nowTime),
                        "yyyy-MM-dd");
                // A request is made when the last recorded open was before today's midnight.
                // Example: last open yesterday at 23:00 is below today's 00:00, so it is sent; a
                // second resume today is not. The time is stored only on success, so a failed
                // request is retried on the next resume.
                if (lastOpenAppTime < zeroDayTime) {
                    HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(
                            HttpApi.getApiEverydayLogin(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken),
                            new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
                                @Override
                                public void success(String result) throws JSONException {
                                    SharedPrefUtils.putLong("sharedpref_last_open_app_time", nowTime);
                                    //每日首次登录提示框（点击关闭）
                                    everyDayFirstLoginDiaLog = DialogUtils.showView(getContext(), everyDayFirstLogin);
                                }

                                @Override
                                public void error(int errCode, String errMsg) {

                                }

                                @Override
                                public void fail(String msg) {

                                }
                            });
                }
            }
        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the background looper that handler posts to; work still queued there does not run.
        handlerThread.quit();
    }

    /**
     * Time of the last back press on a main tab screen; 0 at start, so the first press always
     * shows the exit hint.
     */
    private long exitTime = 0;

    @Override
    public void onBackPressed() {

        // Location updates stop on every back press, before any of the branches below run.
        PhoneLocationUtils.getInstance(getContext()).stopAllLocation();

        if (this.getClass().getName().equals(PeopleDetailInfoActivity.class.getName())) {
            super.onBackPressed();
        } else if (getClass().getName().equals(MainHomePageActivity.class.getName())
                || getClass().getName().equals(MainDiscoverActivity.class.getName())
                || getClass().getName().equals(MainServiceActivity.class.getName())
                || getClass().getName().equals(MainUserActivity.class.getName())) {
            // Two presses within 2000 ms exit. Example: a press at t=10,000 shows the toast and
            // stores the time; a press at 11,500 is 1,500 ms later, so the chat connection closes
            // and every registered activity is finished.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                DialogUtils.showToastLong(getContext(), R.string.toast_hint_into_exit_app);
                exitTime = System.currentTimeMillis();
                return;
            } else {
                ChatUtils.getInstance(getContext()).closeConnection();

                for (int i = 0; i < MyApplication.getActivityContextMapList().size(); i++) {
                    Map<String, Activity> map = MyApplication.getActivityContextMapList().get(i);

                    MyApplication.finishActivityContext(map.values().iterator().next());
                }

                DialogUtils.cancelToast();
                MyApplication.finishAllActivityContext();
            }
            super.onBackPressed();
        } else {
            // An ordinary screen removes itself from the application registry before closing
            // normally.
            MyApplication.finishActivityContext(context);
            super.onBackPressed();
        }
    }
}
