/*
 * Drives the user settings screen: a column of rows that open other screens, a logout button, a
 * cache-clearing row, a version row and a user agreement link. initNetRequestCallBack builds the
 * logout callback, and the exit button's listener later passes it to the POST request, so that
 * callback must exist before any click. initChildData fills the two value labels. One is the size
 * of AppCommon.PROJECT_FILE_DIR in megabytes. The other is either the installed version name or,
 * when a stored update record names a different version, an update hint. The base activity's
 * loading overlay is shown around the logout request and the cache wipe.
 */
package com.renterio.androids.activity.main_user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renterio.androids.AppCommon;
import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.activity.common.WebViewShowActivity;
import com.renterio.androids.activity.main.MainHomePageActivity;
import com.renterio.androids.activity.user_setting.AboutOurselfActivity;
import com.renterio.androids.activity.user_setting.GongNengSettingActivity;
import com.renterio.androids.activity.user_setting.MessageNotifySettingActivity;
import com.renterio.androids.activity.user_setting.PrivateInfoSettingActivity;
import com.renterio.androids.activity.user_setting.YiJIanFanKuiActivity;
import com.renterio.androids.dto.upDataAppVersion.VersionUpDataAndroidExtrasDto;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.AppUtils;
import com.renterio.androids.utils.ChatUtils;
import com.renterio.androids.utils.CommonUtils;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.JsonUtils;
import com.renterio.androids.utils.LogUtils;
import com.renterio.androids.utils.ParamsAndJudgeUtils;
import com.renterio.androids.utils.SharedPrefUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;

import java.io.File;
import java.util.List;

import org.json.JSONException;

public class UserSettingActivity extends BaseActivity {

    private Button btnExitLogin;
    /**
     * Each row is found by id in initChildView and gets a click listener in initChildListener;
     * most of them only start another screen.
     */
    private RelativeLayout relSettingMessageItem, relSettingPrivateItem;
    private RelativeLayout relSettingGongNengItem, relSettingYiJianFanKuiItem;
    private RelativeLayout relSettingAboutOourselfItem, relSettingVersionsUpdateItem;
    private RelativeLayout relSettingClearStoreCacheItem, relSettingUserUseXieYiItem;

    /**
     * The two value labels on the right of the version row and the cache row, filled in
     * initChildData; the cache label is also reset after a successful wipe.
     */
    private TextView tvSettingVersionsUpdateValue, tvSettingClearStoreCacheValue;

    @Override
    public void initNetRequestCallBack() {
        super.initNetRequestCallBack();
        // Runs when the logout POST answers. On success it first closes the chat state through
        // ChatUtils, then opens the home page, logs, calls onBackPressed on this screen and only
        // then hides the overlay. Error and fail only hide the overlay and show no message, so the
        // screen stays as it was.
        logoutCallBack = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String data) throws JSONException {
                ChatUtils.getInstance(getContext()).logoutOpenFile();
                ActivityUtils.jump(getContext(), MainHomePageActivity.class);
                LogUtils.logE(TAG, "退出登录成功");
                onBackPressed();
                getRelLoadingData().setVisibility(View.GONE);
            }

            @Override
            public void error(int statusCode, String msg) {
                getRelLoadingData().setVisibility(View.GONE);
            }

            @Override
            public void fail(String msg) {
                getRelLoadingData().setVisibility(View.GONE);
            }
        };
    }

    @Override
    public void perissionRequestSuccessCallback(List<String> perissionList) {

    }

    @Override
    public void perissionRequestFailCallback(List<String> perissionList) {

    }

    @Override
    public void initChildView() {

        addChildView(R.layout.activity_user_setting);

        getTvTitle().setText(getString(R.string.title_user_setting));

        // Views are looked up only after addChildView has put the settings layout in place;
        // findViewById would return null for ids that are not yet in the view hierarchy.
        btnExitLogin = (Button) findViewById(R.id.btnExitLogin);
        relSettingMessageItem = (RelativeLayout) findViewById(R.id.relSettingMessageItem);
        relSettingPrivateItem = (RelativeLayout) findViewById(R.id.relSettingPrivateItem);
        relSettingGongNengItem = (RelativeLayout) findViewById(R.id.relSettingGongNengItem);
        relSettingYiJianFanKuiItem = (RelativeLayout) findViewById(R.id.relSettingYiJianFanKuiItem);
        relSettingAboutOourselfItem = (RelativeLayout) findViewById(R.id.relSettingAboutOourselfItem);
        relSettingVersionsUpdateItem = (RelativeLayout) findViewById(R.id.relSettingVersionsUpdateItem);
        relSettingClearStoreCacheItem = (RelativeLayout) findViewById(R.id.relSettingClearStoreCacheItem);
        relSettingUserUseXieYiItem = (RelativeLayout) findViewById(R.id.relSettingUserUseXieYiItem);

        tvSettingVersionsUpdateValue = (TextView) findViewById(R.id.tvSettingVersionsUpdateValue);
        tvSettingClearStoreCacheValue = (TextView) findViewById(R.id.tvSettingClearStoreCacheValue);

    }

    @Override
    public void initChildListener() {

        btnExitLogin.setOnClickListener(new View.OnClickListener() {
            // A click with no stored user info, no info object or no access token does nothing at
            // all, with no overlay and no message.
            @Override
            public void onClick(View v) {
                //判断用户是否登录，登录过后才能退出登录
                if (UserInfoUtils.getInstance(getContext()).getUserInfoDto() != null
                        && UserInfoUtils.getInstance(getContext()).getUserInfoDto().info != null
                        && UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken != null) {
                    //显示加载进度条
                    getRelLoadingData().setVisibility(View.VISIBLE);
                    // The token is read from UserInfoUtils again here; the guard above has just
                    // checked the same three links, so the read matches what was checked. The
                    // overlay stays up until logoutCallBack hides it.
                    HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForPost(
                            HttpApi.getApiLoginAndRegistLogout(),
                            HttpApi.getApiLoginAndRegistLogoutMap(
                                    UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken
                            ), logoutCallBack);
                }
            }
        });

        //消息通知
        relSettingMessageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This and the next four rows each start one screen through ActivityUtils.jump,
                // passing no extras.
                ActivityUtils.jump(getContext(), MessageNotifySettingActivity.class);
            }
        });

        //隐私设置
        relSettingPrivateItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.jump(getContext(), PrivateInfoSettingActivity.class);
            }
        });

        //功能设置
        relSettingGongNengItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.jump(getContext(), GongNengSettingActivity.class);
            }
        });

        //意见反馈
        relSettingYiJianFanKuiItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.jump(getContext(), YiJIanFanKuiActivity.class);
            }
        });

        //关于我们
        relSettingAboutOourselfItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.jump(getContext(), AboutOurselfActivity.class);
            }
        });

        //版本更新
        relSettingVersionsUpdateItem.setOnClickListener(new View.OnClickListener() {
            // The version check and the download choice are left entirely to CommonUtils. The
            // confirm and cancel callbacks are empty, so this screen does not change its version
            // label after either choice.
            @Override
            public void onClick(View v) {
                //判断版本是否一致，进行下载更新
                CommonUtils.getInstance().versionUpDataOptions(getContext(), new CommonUtils.VersionUpDataOptionsCallback() {
                    @Override
                    public void confirm() {

                    }

                    @Override
                    public void cancel() {

                    }
                });

            }
        });

        //清除缓存
        relSettingClearStoreCacheItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wipe runs inside the click handler, so the overlay is shown and hidden again
                // within the same call.
                getRelLoadingData().setVisibility(View.VISIBLE);
                boolean result = CommonUtils.getInstance().wipeCachePartitionFile(getContext(), new File(AppCommon.PROJECT_FILE_DIR));
                getRelLoadingData().setVisibility(View.GONE);
                if (result) {
                    DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_file_delete_success);
                    // The label is set to the literal 0.00M rather than measuring the directory
                    // again; on failure the label keeps its old size.
                    tvSettingClearStoreCacheValue.setText("0.00M");
                } else
                    DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_file_delete_fail);
            }
        });

        //用户使用协议
        relSettingUserUseXieYiItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebViewShowActivity gets the page title and URL under the keys webview_title and
                // webview_url; these key strings must match what that screen reads.
                Bundle bundle = new Bundle();
                bundle.putString("webview_title", getString(R.string.setting_user_use_protocol));
                bundle.putString("webview_url", HttpApi.API_USER_USER_PROTOCOL);
                ActivityUtils.jump(getContext(), WebViewShowActivity.class, bundle);
            }
        });

    }

    @Override
    public void setClickEnabledStates(boolean states) {
        // Only the three action bar controls and the exit button are toggled; the settings rows
        // stay clickable whatever the state.
        getImgActionBarRight().setEnabled(states);
        getImgActionBarLeft().setEnabled(states);
        getBtnActionBarRight().setEnabled(states);

        btnExitLogin.setEnabled(states);
    }

    /**
     * Multiplying getFileSize by 1.0 makes the division by 1024 twice floating point, which turns
     * bytes into megabytes. For example, 5,242,880 gives 5.0 and 1,572,864 gives 1.5 before
     * paramsDoubleto2 formats the value and M is appended.
     */
    @Override
    public void initChildData(Bundle savedInstanceState) {

        //存储空间的显示，存储空间计算
        tvSettingClearStoreCacheValue.setText(
                ParamsAndJudgeUtils.getInstance().paramsDoubleto2(
                        CommonUtils.getInstance().getFileSize(new File(AppCommon.PROJECT_FILE_DIR)) * 1.0 / 1024 / 1024
                ) + "M"
        );

        //版本号的显示
        tvSettingVersionsUpdateValue.setText(getString(R.string.setting_hint_now_version_name) +
                AppUtils.getVersionName(getContext()));

        //判断是否有版本更新
        String versionUpDataContant = SharedPrefUtils.getString(getContext(), "sharedpref_app_version_updata", "");
        // An empty string, the default when the preference key is absent, means there is no update
        // record, and the label keeps the installed version.
        if (!"".equals(versionUpDataContant)) {
            // The parsed record and its upcon field are both null-checked, so a record that does
            // not parse into an object, or that has no upcon, keeps the installed-version label.
            VersionUpDataAndroidExtrasDto versionUpDataDto = JsonUtils.fromJson(versionUpDataContant, VersionUpDataAndroidExtrasDto.class);
            if (versionUpDataDto != null
                    && versionUpDataDto.upcon != null
                    && !versionUpDataDto.upcon.equals(AppUtils.getVersionName(getContext()))) {
                // Any difference shows the hint, not only a higher version. The test is string
                // inequality, so upcon 2.1.0 against an installed 2.0.5 shows it, and so would
                // 1.9.0.
                tvSettingVersionsUpdateValue.setText(getString(R.string.setting_hint_updata_version_name) + versionUpDataDto.upcon);
            }
        }
    }

    //退出登录回调
    private HttpOkHttpRequestUtils.OkHttpRequestCallback logoutCallBack;

}
