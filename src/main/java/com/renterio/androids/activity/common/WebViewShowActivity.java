package com.renterio.androids.activity.common;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;

import java.util.List;

/**
 * In-app browser: shows the page whose URL is passed under {@link #KEY_URL} with the title passed
 * under {@link #KEY_TITLE} (without a title, the page's own title is shown). Links open inside the
 * screen; back goes back in the page history first.
 */
public class WebViewShowActivity extends BaseActivity {

    public static final String KEY_TITLE = "webview_title";
    public static final String KEY_URL = "webview_url";

    private WebView wvShow;
    private ProgressBar pbWebLoading;
    private String title;
    private String url;

    @Override
    public void initChildView() {
        addChildView(R.layout.activity_common_web_view_show);
        wvShow = (WebView) findViewById(R.id.wvShow);
        pbWebLoading = (ProgressBar) findViewById(R.id.pbWebLoading);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initChildListener() {
        WebSettings settings = wvShow.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        wvShow.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
                view.loadUrl(newUrl);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                pbWebLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                pbWebLoading.setVisibility(View.GONE);
            }
        });
        wvShow.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pbWebLoading.setProgress(newProgress);
                pbWebLoading.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if ((title == null || title.isEmpty()) && pageTitle != null) {
                    getTvTitle().setText(pageTitle);
                }
            }
        });
    }

    @Override
    public void setClickEnabledStates(boolean states) {
        if (wvShow != null) {
            wvShow.setEnabled(states);
        }
    }

    @Override
    public void initChildData(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString(KEY_TITLE);
            url = extras.getString(KEY_URL);
        }
        getTvTitle().setText(title != null ? title : "");
        if (url != null && !url.isEmpty()) {
            wvShow.loadUrl(url);
        } else {
            pbWebLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        if (wvShow != null && wvShow.canGoBack()) {
            wvShow.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (wvShow != null) {
            wvShow.stopLoading();
            wvShow.setWebChromeClient(null);
            wvShow.setWebViewClient(new WebViewClient());
            wvShow.destroy();
            wvShow = null;
        }
        super.onDestroy();
    }

    @Override
    public void perissionRequestSuccessCallback(List<String> perissionList) {

    }

    @Override
    public void perissionRequestFailCallback(List<String> perissionList) {

    }
}
