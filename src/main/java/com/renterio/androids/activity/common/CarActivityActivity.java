/*
 * Shows the live fuel, mileage and speed of the car chosen on the home page, with a driving map
 * page in a WebView. initChildData first configures the WebView. Then, only for a logged-in user,
 * it reads the access token and the saved car id, loads the map URL, and sends three independent
 * GET requests. Each request has its own callback, which stores the parsed DTO in a field and
 * writes one number into its matching view. Every callback path, success or not, goes through
 * LoadingNetDataFinish. The back key steps through the WebView's page history before leaving the
 * screen.
 */
package com.renterio.androids.activity.common;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.dto.main.HomePage.chekuangNow.HomePageCheKuangCarVelocityDto;
import com.renterio.androids.dto.main.HomePage.chekuangNow.HomePageCheKuangFuelDto;
import com.renterio.androids.dto.main.HomePage.chekuangNow.HomePageCheKuangKilometerDto;
import com.renterio.androids.utils.CommonUtils;
import com.renterio.androids.utils.JsonUtils;
import com.renterio.androids.utils.LogUtils;
import com.renterio.androids.utils.ParamsAndJudgeUtils;
import com.renterio.androids.utils.SharedPrefUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;

import java.util.List;

import org.json.JSONException;

/**
 * 车况信息及行车地图
 */
public class CarActivityActivity extends BaseActivity {
    private WebView wvIntroduce; //介绍网页
    private TextView tvCheKuangFuelConsumption; //剩余燃油量
    private TextView tvCheKuangKilometer; //里程
    private TextView tvCheKuangCarVelocity;//车速
    private TextView tvContent;
    /**
     * These DTO fields are overwritten by each successful reply and read only inside their own
     * callback.
     */
    private HomePageCheKuangFuelDto homePageCheKuangFuelDto;//获取剩余燃油的类
    private HomePageCheKuangKilometerDto homePageCheKuangKilometerDto;//获取里程的类
    private HomePageCheKuangCarVelocityDto homePageCheKuangCarVelocityDto;//获取车速的类
    private HttpOkHttpRequestUtils.OkHttpRequestCallback chekuangNowFuelRequestCallback;//剩余燃油的网络请求回调
    private HttpOkHttpRequestUtils.OkHttpRequestCallback chekuangNowCarVelocityRequestCallback;//车速的网络请求回调
    private HttpOkHttpRequestUtils.OkHttpRequestCallback chekuangNowKilometerRequestCallback;//里程的网路请求回调

    @Override
    public void initNetRequestCallBack() {
        super.initNetRequestCallBack();
        //获取网络请求剩余燃油返回数据
        chekuangNowFuelRequestCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String data) throws JSONException {
                // Called before parsing, so the loading layer hides and clicks are re-enabled even
                // if parsing later throws. The catch only logs the message and leaves the previous
                // fuel text in place.
                LoadingNetDataFinish();
                if (!"".equals(data)) {
                    try {
                        //解析json数据并显示
                        getRelLoadingData().setVisibility(View.GONE);
                        homePageCheKuangFuelDto = JsonUtils.fromJson(data, HomePageCheKuangFuelDto.class);
                        if (homePageCheKuangFuelDto != null) {
                            // A null fuel value is passed as 0.0, so a reply without the field
                            // shows a zero-based number rather than a blank. The 1 is passed
                            // unchanged to ParamsAndJudgeUtils.
                            String nowFuel = ParamsAndJudgeUtils.getInstance().clearEndZeroAndParamsDoubletoNumIndex(homePageCheKuangFuelDto.getFuel() != null ? homePageCheKuangFuelDto.getFuel().doubleValue() : 0.0, 1);
                            tvCheKuangFuelConsumption.setText(nowFuel);
                        }
                    } catch (Exception e) {
                        LogUtils.logE(TAG, e.getMessage());
                    }
                }
            }

            @Override
            public void error(int statusCode, String msg) {
                // 让所有的可点击控件支持点击
                LoadingNetDataFinish();
            }

            @Override
            public void fail(String msg) {
                // 让所有的可点击控件支持点击
                LoadingNetDataFinish();
            }
        };

        //获取网络请求车速返回数据
        chekuangNowCarVelocityRequestCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String data) throws JSONException {
                LoadingNetDataFinish();
                if (!"".equals(data)) {
                    try {
                        //解析json数据并显示
                        getRelLoadingData().setVisibility(View.GONE);
                        homePageCheKuangCarVelocityDto = JsonUtils.fromJson(data, HomePageCheKuangCarVelocityDto.class);
                        if (homePageCheKuangCarVelocityDto != null) {
                            // Uses the same rule as fuel: a null speed becomes 0.0 before being
                            // turned into display text with argument 1.
                            String nowCarVelocity = ParamsAndJudgeUtils.getInstance().clearEndZeroAndParamsDoubletoNumIndex(homePageCheKuangCarVelocityDto.getSpeed() != null ? homePageCheKuangCarVelocityDto.getSpeed().doubleValue() : 0.0, 1);
                            tvCheKuangCarVelocity.setText(nowCarVelocity);
                        }
                    } catch (Exception e) {
                        LogUtils.logE(TAG, e.getMessage());
                    }
                }
            }

            @Override
            public void error(int statusCode, String msg) {
                // 让所有的可点击控件支持点击
                LoadingNetDataFinish();
            }

            @Override
            public void fail(String msg) {
                // 让所有的可点击控件支持点击
                LoadingNetDataFinish();
            }
        };

        //获取网络请求里程返回数据
        chekuangNowKilometerRequestCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String data) throws JSONException {
                LoadingNetDataFinish();
                if (!"".equals(data)) {
                    try {
                        //解析json数据并显示
                        getRelLoadingData().setVisibility(View.GONE);
                        homePageCheKuangKilometerDto = JsonUtils.fromJson(data, HomePageCheKuangKilometerDto.class);
                        if (homePageCheKuangKilometerDto != null) {
                            // Uses the same rule as fuel: a null mileage becomes 0.0, and any
                            // parse exception is logged and leaves the old text.
                            String nowKilometer = ParamsAndJudgeUtils.getInstance().clearEndZeroAndParamsDoubletoNumIndex(homePageCheKuangKilometerDto.getMileage() != null ? homePageCheKuangKilometerDto.getMileage().doubleValue() : 0.0, 1);
                            tvCheKuangKilometer.setText(nowKilometer);
                        }
                    } catch (Exception e) {
                        LogUtils.logE(TAG, e.getMessage());
                    }
                }
            }

            @Override
            public void error(int statusCode, String msg) {
                // 让所有的可点击控件支持点击
                LoadingNetDataFinish();
            }

            @Override
            public void fail(String msg) {
                // 让所有的可点击控件支持点击
                LoadingNetDataFinish();
            }
        };

    }

    @Override
    public void perissionRequestSuccessCallback(List<String> perissionList) {

    }

    @Override
    public void perissionRequestFailCallback(List<String> perissionList) {

    }

    /**
     * 网路请求完成
     */
    private void LoadingNetDataFinish() {
        // The three requests are not ordered, so the first reply of any kind hides the loading
        // layer for all of them.
        getRelLoadingData().setVisibility(View.GONE);
        // 让所有的可点击控件支持点击
        setClickEnabledStates(true);
    }

    @Override
    public void initChildView() {
        addChildView(R.layout.activity_common_car_activity);
        //设置actionbar的标题
        getTvTitle().setText(R.string.title_car_activity);
        //加载控件
        wvIntroduce = (WebView) findViewById(R.id.wvIntroduce);
        tvCheKuangFuelConsumption = (TextView) findViewById(R.id.tvCheKuangFuelConsumption);
        tvCheKuangKilometer = (TextView) findViewById(R.id.tvCheKuangKilometer);
        tvCheKuangCarVelocity = (TextView) findViewById(R.id.tvCheKuangCarVelocity);
        tvContent = (TextView) findViewById(R.id.tvContent);


        //设置数字字体风格
        tvCheKuangFuelConsumption.setTypeface(CommonUtils.getInstance().getTextTypeFaceCenturyGothic(getContext()));
        tvCheKuangKilometer.setTypeface(CommonUtils.getInstance().getTextTypeFaceCenturyGothic(getContext()));
        tvCheKuangCarVelocity.setTypeface(CommonUtils.getInstance().getTextTypeFaceCenturyGothic(getContext()));
    }

    @Override
    public void initChildListener() {

    }

    @Override
    public void setClickEnabledStates(boolean states) {

    }

    @Override
    public void initChildData(Bundle savedInstanceState) {
        //设置webView
        setWebViewSeting();

        //判断是否已登录
        if (UserInfoUtils.checkUserWheatherLogined()) {

            //获取用户令牌
            String accessToken = UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken;
            //获取当前显示车辆id
            int showObdCarUgId = SharedPrefUtils.getInt("sharedpref_main_homepage_now_show_car_id", -1);

            //加载网页显示车辆位置分析页面
            String webUrl="https://carservice.example/drive-map/?access_token="+accessToken;
            // Relies on setWebViewSeting having run above, so JavaScript, geolocation and DOM
            // storage are already on when the page starts loading.
            loadingWebView(webUrl);

            //网络请求燃油，车速，里程信息
            //获取剩余燃料
            HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiMainHomepageChekuangNowFuel(accessToken, showObdCarUgId), chekuangNowFuelRequestCallback);
            //获取车速
            HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiMainHomepageChekuangNowCarVelocity(accessToken, showObdCarUgId), chekuangNowCarVelocityRequestCallback);
            //获取里程
            HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiMainHomepageChekuangNowKilometer(accessToken, showObdCarUgId), chekuangNowKilometerRequestCallback);
        }
    }

    /**
     * Webview设置网络相关参数
     */
    private void setWebViewSeting() {
        WebSettings webSettings = wvIntroduce.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);//允许访问文件
        webSettings.setBuiltInZoomControls(true);//支持缩放
        webSettings.setBuiltInZoomControls(true);
        // Narrow columns plus wide viewport and overview mode make the page fit the screen width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//网页会自适应屏幕大小
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(false);//不保存密码
        webSettings.setSaveFormData(true);//保存表单数据
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);//支持地图地理定位
        // The geolocation database is kept under the app's private files directory.
        webSettings.setGeolocationDatabasePath(getContext().getFilesDir().getPath());//设置地图地理定位数据库的路径。
        webSettings.setDomStorageEnabled(true);//设置是否支持HTML5的本地存储。 默认false
    }

    /**
     * 传入url，加载网页
     */
    private void loadingWebView(String pathUrl) {
        wvIntroduce.loadUrl(pathUrl);

        //在WebView内部加载页面，不跳转外部浏览器
        wvIntroduce.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
    }

    /**
     * 设置返回键的监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to the previous web page while history exists; only when the WebView cannot
        // go back does default handling close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && wvIntroduce.canGoBack()) {
            wvIntroduce.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
