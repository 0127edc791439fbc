/*
 * Shows the service tab as an embedded web page, highlighting the third bottom tab and setting the
 * title. initChildData first configures the WebView and then loads either the intent's
 * "webview_url" extra or the main service URL. The installed WebViewClient hides the bottom tab
 * bar and shows the left action-bar button for any link followed, and restores them only when the
 * link is exactly the main service URL. Both back paths step back through the WebView history
 * first and restore the tab bar once no history is left. The base class handles back only when
 * there is no page to return to.
 */
package com.renterio.androids.activity.main;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;

import java.util.List;

public class MainServiceActivity extends BaseActivity {
    private WebView webView;

    @Override
    public void initChildView() {
        addChildView(R.layout.activity_main_service);

        ((ImageView)findViewById(R.id.imgTab3)).setImageResource(R.mipmap.icon_tab_service_y);
        ((TextView)findViewById(R.id.tvTab3)).setTextColor(getResources().getColor(R.color.app_text_color_2));

        getTvTitle().setText(getString(R.string.title_main_service));
        // Every later method dereferences webView, so this lookup must happen before
        // initChildData.
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    public void initChildListener() {
    }

    @Override
    public void setClickEnabledStates(boolean states) {
    }

    @Override
    public void initChildData(Bundle savedInstanceState) {
        // Settings are applied before initData so that the first page already loads with
        // JavaScript and DOM storage on.
        setWebViewSeting();
        initData();
    }

    @Override
    public void perissionRequestSuccessCallback(List<String> perissionList) {

    }

    @Override
    public void perissionRequestFailCallback(List<String> perissionList) {

    }



    public void initData(){
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bundle.getString("webview_title","");
            // A bundle without the key falls back to the main URL, so both branches end on
            // HttpApi.MAIN_SERVICE_WEB_API when no URL is supplied.
            String url = bundle.getString("webview_url", HttpApi.MAIN_SERVICE_WEB_API);
            loadingWebView(url);
        }else{
            loadingWebView(HttpApi.MAIN_SERVICE_WEB_API);
        }
    }

    /*
     * 设置WebView配置
     */
    private void setWebViewSeting() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccess(false);//启用或禁用WebView访问文件数据
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setBuiltInZoomControls(true);//显示放大缩小 controler
        settings.setBuiltInZoomControls(true);//支持缩放
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setSavePassword(false);//不保存密码
        settings.setSaveFormData(true);// 保存表单数据
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);//启用地理定位
        // Geolocation data is kept under the app's private files directory.
        settings.setGeolocationDatabasePath(getContext().getFilesDir().getPath());// 设置定位的数据库路径
        settings.setDomStorageEnabled(true);//开启DOM storage API功能
    }

    /*
     * 载入访问的网页
     */
    private void loadingWebView(String pathUrl) {
        webView.loadUrl(pathUrl);
        // Each call installs a new client that replaces any earlier one.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The tabs are hidden for every link first and restored only on an exact string
                // match; a URL that differs by a query string or trailing slash counts as a
                // sub-page.
                setBottomTabVisibility(View.GONE);
                getImgActionBarLeft().setVisibility(View.VISIBLE);
                if(url.equals(HttpApi.MAIN_SERVICE_WEB_API)){
                    setBottomTabVisibility(View.VISIBLE);
                    getImgActionBarLeft().setVisibility(View.GONE);
                }
                // Returning false lets the WebView load the URL itself instead of handing it to
                // another app.
                return false;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean doBack = true;
        // Only a back key with page history is consumed, returning true; any other key, or back
        // with no history, goes to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            // If the step back leaves no further history, the page is treated as the home page.
            if (!webView.canGoBack()) {
                //已回到首页，显示底部导航栏并隐藏返回按钮
                setBottomTabVisibility(View.VISIBLE);
                getImgActionBarLeft().setVisibility(View.GONE);
            }
        } else {
            doBack = super.onKeyDown(keyCode, event);
        }
        return doBack;
    }
    @Override
    public void onBackPressed() {
        // Mirrors the back handling in onKeyDown, so both back paths leave the tab bar and left
        // button in the same state.
        if(webView.canGoBack()){
            webView.goBack();
            if (!webView.canGoBack()) {
                //已回到首页，显示底部导航栏并隐藏返回按钮
                setBottomTabVisibility(View.VISIBLE);
                getImgActionBarLeft().setVisibility(View.GONE);
            }
        }else{
            super.onBackPressed();
        }
    }
}
