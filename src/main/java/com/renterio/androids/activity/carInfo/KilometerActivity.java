/*
 * Shows mileage information for the stored car in a single WebView. initChildData reads the car id
 * and configures the WebView. Only for a logged-in user does it load the kilometer URL built from
 * the access token and the id; otherwise the view stays empty.
 */
package com.renterio.androids.activity.carInfo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.utils.LogUtils;
import com.renterio.androids.utils.SharedPrefUtils;
import com.renterio.androids.utils.UserInfoUtils;

import java.util.List;

/**
 * 里程數資訊頁
 * */
public class KilometerActivity extends BaseActivity {
    private WebView wvCarInfo;

    private Integer showObdCarUgId;

    @Override
    public void initChildView() {
        addChildView(R.layout.activity_car_info_kilometer);
        getTvTitle().setText(getString(R.string.title_kilometer));
        wvCarInfo = (WebView) findViewById(R.id.wvCarInfo);
    }

    @Override
    public void initChildListener() {

    }

    @Override
    public void setClickEnabledStates(boolean b) {

    }

    @Override
    public void initChildData(Bundle savedInstanceState) {
        // carInfo
        showObdCarUgId = SharedPrefUtils.getInt("sharedpref_main_homepage_now_show_car_id", -1);

        // Settings are applied before the login check, so the WebView is configured even when
        // nothing is loaded.
        setWebViewSeting();
        if (UserInfoUtils.checkUserWheatherLogined()) {
            // String.replace substitutes "%s" with the access token and "%d" with the car id, so
            // with id 12 the "%d" turns into "12".
            loadingWebView(HttpApi.API_CAR_INFO_KILOMETER.replace(
                    "%s",
                    UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken
            ).replace(
                    "%d",
                    showObdCarUgId.toString()
            ));
        }
    }

    @Override
    public void perissionRequestSuccessCallback(List<String> list) {

    }

    @Override
    public void perissionRequestFailCallback(List<String> list) {

    }

    /**
     * 讓WebView可以執行網頁中的javaScript語法
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setWebViewSeting() {
        // The settings target the wvCarInfo field, so this must run after initChildView has
        // assigned it.
        WebSettings webSettings = wvCarInfo.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // This WebView may load file URLs.
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Geolocation data is stored in the app's private files directory.
        webSettings.setGeolocationDatabasePath(getContext().getFilesDir().getPath());
        webSettings.setDomStorageEnabled(true);
    }

    /**
     * 加載WebView頁面
     */
    private void loadingWebView(String path) {
        // 記錄時隱藏 access token
        LogUtils.logD(TAG, path.replace(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken, "***"));
        wvCarInfo.loadUrl(path);
        // The client returns false, so links in the mileage page are followed inside wvCarInfo
        // itself.
        wvCarInfo.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
    }
}
