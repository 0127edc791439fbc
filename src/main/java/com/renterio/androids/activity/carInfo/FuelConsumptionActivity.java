/*
 * Shows fuel-consumption charts for the stored car as three web pages, one each for a day, a week
 * and a month, in a ViewPager labelled by a tab bar. initChildData builds each WebView, applies
 * the shared settings and loads its URL with the access token and car id. It then hands the view
 * list to the pager and the titles to mTbTitle. Nothing is loaded unless the user is logged in.
 */
package com.renterio.androids.activity.carInfo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 油耗觀察頁
 */
public class FuelConsumptionActivity extends BaseActivity {
    private ImageView imgBack;

    private MyTabLayout mTbTitle;
    private ViewPager vpgWebView;

    private Integer showObdCarUgId;

    @Override
    public void initChildView() {
        addChildView(R.layout.activity_car_info_fuel_consumption);
        // The base action bar is hidden; this layout supplies its own imgBack and tab bar instead.
        getRelActionBar().setVisibility(View.GONE);
        imgBack = (ImageView) findViewById(R.id.imgBack);

        mTbTitle = (MyTabLayout) findViewById(R.id.mTbTitle);
        vpgWebView = (ViewPager) findViewById(R.id.vpgWebView);
    }

    @Override
    public void initChildListener() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon behaves the same as the system back key.
                FuelConsumptionActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void setClickEnabledStates(boolean b) {

    }

    @Override
    public void initChildData(Bundle savedInstanceState) {
        // This is -1 when no car id is stored, and that value then replaces "%d" in every URL.
        showObdCarUgId = SharedPrefUtils.getInt("sharedpref_main_homepage_now_show_car_id", -1);
        if (UserInfoUtils.checkUserWheatherLogined()) {

            // 產出 titles 與 content
            List<String> titles = new ArrayList<>();
            // Title order must match the order in which views are added to viewList below, since
            // tab i names page i.
            titles.add(getString(R.string.fuel_consumption_title_day));
            titles.add(getString(R.string.fuel_consumption_title_week));
            titles.add(getString(R.string.fuel_consumption_title_month));

            // 動態生成 一日、一周 與 一月 WebView
            List<View> viewList = new ArrayList<>();

            // 一日
            WebView wvDay = new WebView(getContext());
            setWebViewSeting(wvDay);
            // Placeholders are swapped with String.replace, not String.format: "%s" takes the
            // access token and "%d" the car id, so id 7 puts "7" where "%d" was.
            loadingWebView(
                    wvDay,
                    HttpApi.API_CAR_INFO_OIL_WEAR_DAY.replace(
                            "%s",
                            UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken
                    ).replace(
                            "%d",
                            showObdCarUgId.toString()
                    )
            );
            viewList.add(wvDay);

            // 一周
            WebView wvWeek = new WebView(getContext());
            setWebViewSeting(wvWeek);
            loadingWebView(
                    wvWeek,
                    HttpApi.API_CAR_INFO_OIL_WEAR_WEEK.replace(
                            "%s",
                            UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken
                    ).replace(
                            "%d",
                            showObdCarUgId.toString()
                    )
            );
            viewList.add(wvWeek);

            // 一月
            WebView wvMonth = new WebView(getContext());
            setWebViewSeting(wvMonth);
            loadingWebView(
                    wvMonth,
                    HttpApi.API_CAR_INFO_OIL_WEAR_MONTH.replace(
                            "%s",
                            UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken
                    ).replace(
                            "%d",
                            showObdCarUgId.toString()
                    )
            );
            viewList.add(wvMonth);

            vpgWebView.setAdapter(new ViewPagerShowViewAdapter(getContext(), viewList));
            // A limit of 3 covers the two neighbours that any of the three pages can have. The
            // pager therefore keeps all three WebViews alive, and none reloads when the user
            // swipes.
            vpgWebView.setOffscreenPageLimit(3);

            mTbTitle.setViewRules(-1, null, getResources().getColor(R.color.app_text_color_4), null);
            mTbTitle.setViewPagerTabTitle(titles, vpgWebView, new MyTabLayout.MyTabLayoutOnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the pager in step with the tab the user picked.
                    vpgWebView.setCurrentItem(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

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
    private void setWebViewSeting(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // These WebViews may load file URLs.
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
        // Geolocation data is stored under the app's private files directory.
        webSettings.setGeolocationDatabasePath(getContext().getFilesDir().getPath());
        webSettings.setDomStorageEnabled(true);
    }

    /**
     * 加載WebView頁面
     */
    private void loadingWebView(WebView webView, String path) {
        // 記錄時隱藏 access token
        LogUtils.logD(TAG, path.replace(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken, "***"));
        webView.loadUrl(path);
        // The client returns false, so links tapped in a chart page load inside the same WebView
        // rather than being handed to another app.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
    }
}
