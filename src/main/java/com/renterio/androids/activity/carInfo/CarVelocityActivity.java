/*
 * Shows driving-speed statistics for the car whose id is stored in shared preferences, as web
 * pages loaded with the user's access token. initChildData loads a summary page into wvSpeed. It
 * also loads an average-speed page and a top-speed page into two WebViews held by vpgWebView. The
 * summary page calls jumps() through the "jump" JavaScript bridge, which hides the summary and
 * reveals the paged view with its tabs. onBackPressed undoes that swap before it lets the activity
 * close, and nothing is loaded unless the user is logged in.
 */
package com.renterio.androids.activity.carInfo;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.adapter.ViewPagerShowViewAdapter;
import com.renterio.androids.utils.LogUtils;
import com.renterio.androids.utils.SharedPrefUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.view.MyTabLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 平均時速頁面
 */
public class CarVelocityActivity extends BaseActivity {
    private PercentRelativeLayout relCarVelocityActionBar;
    private ImageView imgBack;

    private MyTabLayout mTbTitle;
    private ViewPager vpgWebView;
    private WebView wvSpeed;

    /**
     * Read from shared preferences in initChildData. It holds -1 when no id is stored, and that
     * value then appears as "-1" in every URL built from it.
     */
    private Integer showObdCarUgId;

    @Override
    public void initChildView() {
        addChildView(R.layout.activity_car_info_velocity);
        getTvTitle().setText(getString(R.string.car_velocity_title));
        relCarVelocityActionBar = (PercentRelativeLayout) findViewById(R.id.relCarVelocityActionBar);
        imgBack = (ImageView) findViewById(R.id.imgBack);

        mTbTitle = (MyTabLayout) findViewById(R.id.mTbTitle);
        vpgWebView = (ViewPager) findViewById(R.id.vpgWebView);
        wvSpeed = (WebView) findViewById(R.id.wvSpeed);
    }

    @Override
    public void initChildListener() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon goes through onBackPressed, so it gets the same pager-to-summary
                // step as the hardware back key.
                CarVelocityActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void setClickEnabledStates(boolean b) {

    }

    @Override
    public void initChildData(Bundle savedInstanceState) {
        // This is the same preference key the fuel and kilometer screens read; the default of -1
        // is used when no car is stored.
        showObdCarUgId = SharedPrefUtils.getInt("sharedpref_main_homepage_now_show_car_id", -1);
        if (UserInfoUtils.checkUserWheatherLogined()) {

            // 動態生成 平均時速 與 最高時速 WebView
            List<View> viewList = new ArrayList<>();

            // 平均時速
            WebView wvAVGSpeed = new WebView(getContext());
            setWebViewSeting(wvAVGSpeed);
            // Placeholders are replaced literally with String.replace, not formatted: "%s" becomes
            // the access token and "%d" the car id, so a stored id of 42 puts "42" where "%d" was.
            loadingWebView2(
                    wvAVGSpeed,
                    HttpApi.API_CAR_INFO_CAR_AVERAGE_SPEED.replace(
                            "%s",
                            UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken
                    ).replace(
                            "%d",
                            showObdCarUgId.toString()
                    )
            );
            viewList.add(wvAVGSpeed);

            // 最高時速
            WebView wvTopSpeed = new WebView(getContext());
            setWebViewSeting(wvTopSpeed);
            loadingWebView2(
                    wvTopSpeed,
                    HttpApi.API_CAR_INFO_CAR_TOP_SPEED.replace(
                            "%s",
                            UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken
                    ).replace(
                            "%d",
                            showObdCarUgId.toString()
                    )
            );
            viewList.add(wvTopSpeed);

            // Page order follows viewList: index 0 is average speed and index 1 is top speed,
            // matching the tab titles that jumps() adds.
            vpgWebView.setAdapter(new ViewPagerShowViewAdapter(getContext(), viewList));

            setWebViewSeting(wvSpeed);
            wvSpeed.getSettings().setJavaScriptEnabled(true);

            // Exposes this activity to page scripts under the name "jump", so the summary page
            // reaches jumps() as jump.jumps(). On API 17 and above, only methods marked
            // @JavascriptInterface are callable this way.
            wvSpeed.addJavascriptInterface(CarVelocityActivity.this, "jump");
            wvSpeed.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (isSpeedPageUrl(url)) {
                        view.loadUrl(url);
                    }
                    return true;
                }
            });
            wvSpeed.loadUrl(
                    HttpApi.API_CAR_INFO_CAR_SPEED.replace(
                            "%s",
                            UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken
                    ).replace(
                            "%d",
                            showObdCarUgId.toString()
                    )
            );

        }
    }

    /**
     * Compares only scheme and host, case-insensitively, with the speed API template, so path and
     * query are ignored. A link that differs only in path, or in the letter case of the host,
     * still matches. A null url, a different host, or a template without scheme or host gives
     * false.
     */
    private boolean isSpeedPageUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri base = Uri.parse(HttpApi.API_CAR_INFO_CAR_SPEED);
        Uri target = Uri.parse(url);
        return base.getScheme() != null && base.getHost() != null
                && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getHost().equalsIgnoreCase(target.getHost());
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
    private void setWebViewSeting(WebView webView) {
        // Turns on JavaScript and DOM storage for the chart pages. Wide viewport together with
        // overview mode makes each page scale to the screen width.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // These WebViews cannot load file URLs.
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Geolocation data is kept under the app's private files directory.
        webSettings.setGeolocationDatabasePath(getContext().getFilesDir().getPath());
        webSettings.setDomStorageEnabled(true);
    }

    /**
     * 加載WebView頁面（點擊連結不跳轉）
     */
    private void loadingWebView(WebView webView, String path) {
        // 記錄時隱藏 access token
        LogUtils.logD(TAG, path.replace(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken, "***"));
        webView.loadUrl(path);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
    }

    /**
     * 加載WebView頁面（點擊連結不跳轉）
     */
    private void loadingWebView2(WebView webView, String path) {
        // 記錄時隱藏 access token
        LogUtils.logD(TAG, path.replace(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken, "***"));
        // The page is loaded first and the client is attached afterward. The client returns true
        // for each link tapped in the page, so the chart never navigates away.
        webView.loadUrl(path);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // wvSpeed is hidden only after jumps() has swapped to the pager, so this branch undoes
        // that swap. It shows and reloads the summary, hides the pager and tabs, and restores the
        // plain title. A second back press then reaches super and leaves the screen.
        if (!wvSpeed.isShown()) {
            wvSpeed.setVisibility(View.VISIBLE);
            wvSpeed.loadUrl(
                    HttpApi.API_CAR_INFO_CAR_SPEED.replace(
                            "%s",
                            UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken
                    ).replace(
                            "%d",
                            showObdCarUgId.toString()
                    )
            );
            vpgWebView.setVisibility(View.GONE);
            getTvTitle().setVisibility(View.VISIBLE);
            getmTbTitle().setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * JS觸發切換至分頁檢視的介面方法
     */
    @android.webkit.JavascriptInterface
    public void jumps() {
        // Bridge calls arrive on a WebView background thread rather than the main thread, so every
        // view change is posted with runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wvSpeed.setVisibility(View.GONE);

                vpgWebView.setVisibility(View.VISIBLE);
                getTvTitle().setVisibility(View.GONE );
                getmTbTitle().setVisibility(View.VISIBLE);

                // Titles are added in the same order as viewList in initChildData, so tab i labels
                // page i.
                List<String> titles = new ArrayList<>();
                titles.add(getString(R.string.car_velocity_title_average));
                titles.add(getString(R.string.car_velocity_title_top));
                getmTbTitle().setViewRules(-1, null, getResources().getColor(R.color.app_text_color_4), null);
                getmTbTitle().setViewPagerTabTitle(titles, vpgWebView, new MyTabLayout.MyTabLayoutOnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Moves vpgWebView to the index of the tab the user picked.
                        vpgWebView.setCurrentItem(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        });
    }
}
