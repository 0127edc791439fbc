/*
 * Shows the weather for the phone's current city. initChildData shows the loading layer and asks
 * for the two location permissions. If either is granted, perissionRequestSuccessCallback starts a
 * background location fix, and its callback sends a GET for that city using
 * weatherRequestCallback. That callback must already be built by initNetRequestCallBack, because
 * the location callback passes the field as it stands. On success the callback parses a WeatherDto
 * and fills the address, temperatures, air quality and index list. It picks the background and
 * icon from the day weather code, then hides the loading layer.
 */
package com.renterio.androids.activity.carInfo;

import android.Manifest;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.adapter.WeatherListAdapter;
import com.renterio.androids.dto.PhoneLocationCallBackDto;
import com.renterio.androids.dto.main.HomePage.weather.WeatherDto;
import com.renterio.androids.interfaces_abstract.PhoneLocationCallBackListener;
import com.renterio.androids.utils.JsonUtils;
import com.renterio.androids.utils.LogUtils;
import com.renterio.androids.utils.imageOptions.imageloaderPicasso.PicassoLoadingUtils;
import com.renterio.androids.utils.location.PhoneLocationUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;
import com.renterio.androids.view.NoPaddingTextView;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.List;

import org.json.JSONException;

/**
 * 天气信息显示界面
 */
public class WeatherActivity extends BaseActivity {

    /**
     * Root layout whose background is replaced per weather code in the success callback.
     */
    private PercentRelativeLayout relBg;
    private ImageView imgBack;
    private TextView tvLocationProvince;
    private TextView tvLocationArea;
    private NoPaddingTextView tvNowTemperature;
    private TextView tvTodayDayTemperatureContent;
    private TextView tvTodayDayAirQualityContent;
    private TextView tvTodayDayAirQualityState;
    private ImageView imgWeatherState;
    private RecyclerView recyZhiShu;
    /**
     * Single callback instance passed to the weather request that the location callback sends.
     */
    private HttpOkHttpRequestUtils.OkHttpRequestCallback weatherRequestCallback;

    @Override
    public void initNetRequestCallBack() {
        super.initNetRequestCallBack();
        weatherRequestCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            // Holds the most recently parsed response; each successful reply overwrites it before
            // any view is touched.
            public WeatherDto weatherDto;

            @Override
            public void success(String data) throws JSONException {
                // An empty body skips every view update, but execution still reaches the end of
                // the method, so the loading layer is hidden and the layout's default texts stay
                // on screen.
                if (!"".equals(data)) {
                    LogUtils.logD(TAG, data);
                    weatherDto = JsonUtils.fromJson(data, WeatherDto.class);
                    if (weatherDto != null) {
                        // Falls back to "" whenever cityInfo or the field is null, so setText
                        // never receives null and a missing part shows as blank.
                        String provinceName=weatherDto.cityInfo!=null&&weatherDto.cityInfo.c7!=null?weatherDto.cityInfo.c7:"";
                        // Same null-to-"" fallback as the province, written as a nested
                        // conditional: null cityInfo gives "", and a null field inside it also
                        // gives "".
                        String loactionName=weatherDto.cityInfo!=null?weatherDto.cityInfo.c5!=null?weatherDto.cityInfo.c5:"":"";
                        //设置地址
                        tvLocationProvince.setText(provinceName);
                        tvLocationArea.setText(loactionName);
                        //设置当前温度
                        String nowTemperature=weatherDto.now!=null?weatherDto.now.temperature!=null?weatherDto.now.temperature:"":"";
                        tvNowTemperature.setText(nowTemperature);

                        // Without a day code no branch runs, so the background and icon from the
                        // layout stay as they are.
                        if (weatherDto.f1 != null && weatherDto.f1.dayWeatherCode != null) {
                            // Codes are compared as two-character strings. Each labelled group
                            // sets its own drawable background and loads a matching white icon at
                            // 100 by 100 through Picasso.
                            switch (weatherDto.f1.dayWeatherCode) {//晴
                                case "00":
                                    //设置背景和天气图片
                                    relBg.setBackgroundResource(R.drawable.bg_weather_fine);
                                    PicassoLoadingUtils.getInstance(getContext()).loadingRes(R.mipmap.icon_weather_fine_white, imgWeatherState, 100, 100);
                                    break;
                                case "01": //多云
                                case "02":
                                    //设置背景和天气图片
                                    relBg.setBackgroundResource(R.drawable.bg_weather_cloudy);
                                    PicassoLoadingUtils.getInstance(getContext()).loadingRes(R.mipmap.icon_weather_cloudy_white, imgWeatherState, 100, 100);
                                    break;
                                case "09": //大雨
                                case "10":
                                case "11":
                                case "12":
                                case "19":
                                case "23":
                                case "24":
                                case "25":
                                    //设置背景和天气图片
                                    relBg.setBackgroundResource(R.drawable.bg_weather_big_rain);
                                    PicassoLoadingUtils.getInstance(getContext()).loadingRes(R.mipmap.icon_weather_big_rain_white, imgWeatherState, 100, 100);
                                    break;
                                case "03": //雨
                                case "04":
                                case "05":
                                case "06":
                                case "07":
                                case "08":
                                case "21":
                                case "22":
                                    //设置背景和天气图片
                                    relBg.setBackgroundResource(R.drawable.bg_weather_rain);
                                    PicassoLoadingUtils.getInstance(getContext()).loadingRes(R.mipmap.icon_weather_rain_white, imgWeatherState, 100, 100);
                                    break;
                                case "13":  //雪
                                case "14":
                                case "15":
                                case "16":
                                case "17":
                                case "26":
                                case "27":
                                case "28":
                                    //设置背景和天气图片
                                    relBg.setBackgroundResource(R.drawable.bg_weather_snow);
                                    PicassoLoadingUtils.getInstance(getContext()).loadingRes(R.mipmap.icon_weather_snow_white, imgWeatherState, 100, 100);
                                    break;
                                // These listed codes have no body and fall through into default.
                                // They therefore get the same result as any code not listed
                                // anywhere: a solid colour background and no icon.
                                case "18":
                                case "20":
                                case "29":
                                case "30":
                                case "31":
                                case "53":
                                    //其他天气
                                default:
                                    //设置背景并隐藏天气图片
                                    relBg.setBackgroundColor(getResources().getColor(R.color.actionbar_bg));
                                    // INVISIBLE rather than GONE keeps the icon's space, so the
                                    // surrounding layout does not shift.
                                    imgWeatherState.setVisibility(View.INVISIBLE);
                                    break;
                            }
                        }

                        // fistTem comes from the day temperature and lastTem from the night
                        // temperature, and each becomes "" when missing.
                        String fistTem = weatherDto.f1 != null ? weatherDto.f1.dayAirTemperature != null ? weatherDto.f1.dayAirTemperature : "" : "";
                        String lastTem = weatherDto.f1 != null ? weatherDto.f1.nightAirTemperature != null ? weatherDto.f1.nightAirTemperature : "" : "";
                        // With both present, the text reads night then day: lastTem "12" and
                        // fistTem "20" give "12~20". If one is missing, plain concatenation shows
                        // only the other, and if both are missing it shows "".
                        if (!"".equals(fistTem) && !"".equals(lastTem)) {
                            tvTodayDayTemperatureContent.setText(lastTem + "~" + fistTem);
                        } else {
                            tvTodayDayTemperatureContent.setText(lastTem + fistTem);
                        }

                        //空气质量内容和描述
                        String tvTodayDayAirQualityStateString = weatherDto.now != null ? weatherDto.now.aqiDetail != null ? weatherDto.now.aqiDetail.quality != null ? weatherDto.now.aqiDetail.quality : "" : "" : "";
                        tvTodayDayAirQualityState.setText(tvTodayDayAirQualityStateString);
                        // aqi is converted with String.valueOf only when non-null, so a missing
                        // reading shows "" instead of "null".
                        String tvTodayDayAirQualityContentString = weatherDto.now != null ? weatherDto.now.aqiDetail != null ? weatherDto.now.aqiDetail.aqi != null ? String.valueOf(weatherDto.now.aqiDetail.aqi) : "" : "" : "";
                        tvTodayDayAirQualityContent.setText(tvTodayDayAirQualityContentString);

                        //显示天气指数列表
                        WeatherListAdapter weatherListAdapter = new WeatherListAdapter(getContext(), weatherDto);
                        recyZhiShu.setAdapter(weatherListAdapter);
                    }
                }
                // Runs after both the empty and the filled path, ending the loading state for any
                // success reply.
                getRelLoadingData().setVisibility(View.GONE);
            }

            @Override
            public void error(int statusCode, String msg) {
                // Error and fail only log; they keep the loading layer visible as the failure
                // screen.
                LogUtils.logD(TAG, statusCode + " ::: " + msg);
                //显示加载失败界面
                getRelLoadingData().setVisibility(View.VISIBLE);
            }

            @Override
            public void fail(String msg) {
                LogUtils.logD(TAG, msg);
                //显示加载失败界面
                getRelLoadingData().setVisibility(View.VISIBLE);
            }
        };
    }

    @Override
    public void initChildView() {
        addChildView(R.layout.activity_car_info_weather_new);
        // This screen draws its own back button (imgBack), so the shared action bar is hidden.
        getRelActionBar().setVisibility(View.GONE);

        relBg=(PercentRelativeLayout)findViewById(R.id.relBg);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        tvLocationProvince =(TextView) findViewById(R.id.tvLocationProvince);
        tvLocationArea = (TextView) findViewById(R.id.tvLocationArea);
        tvNowTemperature =(NoPaddingTextView) findViewById(R.id.tvNowTemperature);
        tvTodayDayTemperatureContent =(TextView) findViewById(R.id.tvTodayDayTemperatureContent);
        tvTodayDayAirQualityContent = (TextView) findViewById(R.id.tvTodayDayAirQualityContent);
        tvTodayDayAirQualityState = (TextView) findViewById(R.id.tvTodayDayAirQualityState);
        imgWeatherState = (ImageView) findViewById(R.id.imgWeatherState);
        recyZhiShu = (RecyclerView) findViewById(R.id.recyZhiShu);

        //初始化下方的列表
        recyZhiShu.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {//禁止滑动
                return false;
            }
        });
    }

    @Override
    public void initChildListener() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom back image behaves exactly like the system back action.
                WeatherActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void setClickEnabledStates(boolean states) {
        // Toggles the base class's action bar controls, which stay hidden on this screen.
        getImgActionBarRight().setEnabled(states);
        getImgActionBarLeft().setEnabled(states);
        getBtnActionBarRight().setEnabled(states);
    }

    @Override
    public void initChildData(Bundle savedInstanceState) {
        // The loading layer stays up until a success reply hides it; error or fail replies leave
        // it showing.
        getRelLoadingData().setVisibility(View.VISIBLE);
        //权限申请
        perissionRequest(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
    }

    @Override
    public void perissionRequestSuccessCallback(List<String> perissionList) {
        //定位完成后请求所在城市的天气信息
        if (perissionList.contains(Manifest.permission.ACCESS_COARSE_LOCATION) || perissionList.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            PhoneLocationUtils.getInstance(getContext()).startBackgroundLocation(new PhoneLocationCallBackListener() {
                @Override
                public void locationFinishCallBack(PhoneLocationCallBackDto phoneLocationCallBackDto) {
                    // The located city name is placed straight into the weather API URL built by
                    // HttpApi.
                    String city = phoneLocationCallBackDto.city;
                    HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiMainHomepageWeathers(city), weatherRequestCallback, false);
                }
            });
        }
    }

    /**
     * Nothing happens on denial, so no request is sent and the loading layer set in initChildData
     * stays visible.
     */
    @Override
    public void perissionRequestFailCallback(List<String> perissionList) {

    }
}
