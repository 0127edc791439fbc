/*
 * Shows the signed-in user's position and one selected car's position on a map, with street
 * addresses, the distance between them, and a popup that hands routing off to a walking or driving
 * route call. After a location permission is granted, device fixes arrive through a background
 * location listener and car positions through a repeated GET request whose JSON reply is parsed in
 * chekuangNowObdCarLocationCallback. Each arrival stores its LatLng field and calls setTextInfo,
 * which recomputes the distance text and may re-zoom the map. The car id is read from a shared
 * preference, and the custom marker icons built in initIcon are read later by both callbacks.
 * onDestroy sets isFinishRun to end the polling loop, then shuts down location updates and the
 * map.
 */
package com.renterio.androids.activity.common;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.squareup.picasso.Transformation;
import com.renterio.androids.AppCommon;
import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.database.DbGarageList;
import com.renterio.androids.dto.PhoneLocationCallBackDto;
import com.renterio.androids.dto.car.CarDetailInfoItem.CarDetailInfoDto;
import com.renterio.androids.interfaces_abstract.PhoneLocationCallBackListener;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.LogUtils;
import com.renterio.androids.utils.ParamsAndJudgeUtils;
import com.renterio.androids.utils.SharedPrefUtils;
import com.renterio.androids.utils.SystemInfoUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.utils.baiduUtils.BaiDuMapUtils;
import com.renterio.androids.utils.imageOptions.ImageUtils;
import com.renterio.androids.utils.imageOptions.imageloaderPicasso.PicassoLoadingUtils;
import com.renterio.androids.utils.location.BaiduGeoCoderSearchUtils;
import com.renterio.androids.utils.location.PhoneLocationUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：寻车 百度地图 界面
 */
public class SearchCarMapViewActivity extends BaseActivity {
    private MapView mapView;
    private ImageView imgPeople, imgCar, imgRefresh;
    private View peopleView, carView;
    /**
     * Both builders size an overlay to a tenth of the window width and pin it to geographic
     * coordinates; they are configured in initChildView.
     */
    private MapViewLayoutParams.Builder peopleViewParamsBuilder, carViewParamsBuilder;
    /**
     * Merged avatar icon for the location dot; it stays null until the Picasso transform in
     * initIcon runs, and initUserIcon uses the default icon while it is null.
     */
    private BitmapDescriptor peopleBitmapDes;
    /**
     * Car marker icon built in initIcon; while it is null the success callback draws the round app
     * logo instead.
     */
    private BitmapDescriptor carBitmapDes;
    private PopupWindow changeImagePopupWindow;//选择
    /**
     * Set on each device location fix; used for distance, centering and routing.
     */
    private LatLng peopleLatlng;
    /**
     * Set from each server reply after conversion from GPS coordinates to the map's coordinate
     * system.
     */
    private LatLng carLatlng;
    /**
     * Kept so the previous marker can be removed before a new one is added, leaving at most one
     * car marker on the map.
     */
    private Overlay carMarker;

    private int windowWidth;
    /**
     * Guard for the polling loop; it is set to true in onDestroy.
     */
    private boolean isFinishRun = false;
    private TextView tvPeopleAddress, tvCarAddress, tvDistance;
    private PercentLinearLayout lnLocationDistance;
    /**
     * Metres, written by setTextInfo; it is null until first computed, and the map-app button
     * starts no route until then.
     */
    private Double distance;//两点之间的距离
    /**
     * Holds -1 when the preference is absent, and in that case polling and icon loading are
     * skipped.
     */
    private Integer showObdCarUgId;// 主页面上面显示的连接的OBD 车辆的  相应的id
    private HttpOkHttpRequestUtils.OkHttpRequestCallback chekuangNowObdCarLocationCallback;

    /**
     * Builds the single callback object shared by the polling loop and the refresh button, so
     * every reply runs the same parse-and-redraw path.
     */
    @Override
    public void initNetRequestCallBack() {
        super.initNetRequestCallBack();
        //  OBD连接的车辆的经纬度回传信息
        chekuangNowObdCarLocationCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {

            @Override
            public void success(String data) throws JSONException {
                try {
                    // An empty body is ignored, and the previous car position and marker stay on
                    // screen.
                    if (!"".equals(data)) {
                        getRelLoadingData().setVisibility(View.GONE);
                        JSONObject jsonObject = new JSONObject(data);
                        JSONArray json = jsonObject.getJSONArray("loc");
                        // The "loc" array holds longitude at index 0 and latitude at index 1, so
                        // they are swapped into LatLng(lat, lng). For example, a reply of [lng,
                        // lat] becomes new LatLng(json[1], json[0]), which is then converted
                        // before use.
                        carLatlng = BaiDuMapUtils.getIntance(getContext()).gpsLatlngToBaiduLatLng(new LatLng((Double) json.get(1), (Double) json.get(0)));
                        LogUtils.logD(TAG, carLatlng.toString());
                        // Refreshes the distance text and zoom against the latest device position.
                        setTextInfo();
                        // Reverse geocoding runs asynchronously; only the reverse result updates
                        // the UI, writing the car address label, and a null address shows as an
                        // empty string after the prefix.
                        BaiduGeoCoderSearchUtils.getInstance(getContext()).transitionLatlngToAdress(carLatlng, new OnGetGeoCoderResultListener() {

                            @Override
                            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                                if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                                } else {
                                }
                            }

                            @Override
                            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult geoCodeResult) {
                                if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                                } else {
                                    String address = geoCodeResult.getAddress();
                                    if (address == null) {
                                        address = "";
                                    }
                                    tvCarAddress.setText("车的位置：" + address);
                                }
                            }
                        });

                        // Looked up again on each reply, so the current garage record decides
                        // which icon is used.
                        CarDetailInfoDto carDetailInfoDto = DbGarageList.getInstance(getContext()).getCarDetailForUgId(showObdCarUgId);//获取本地车库列表的那辆车的详细下信息列表的详情
                        if (carMarker != null) {
                            carMarker.remove();
                        }
                        // The custom icon is used only when the car record has a brand logo and
                        // the merged bitmap is already built. Otherwise, for example before
                        // Picasso finishes, a round-cropped app logo is used.
                        if((carDetailInfoDto != null && carDetailInfoDto.ugBrandLogo != null) && carBitmapDes != null) {
                            MarkerOptions option = new MarkerOptions().position(carLatlng).title(AppCommon.radar_comments).icon(carBitmapDes);
                            carMarker = mapView.getMap().addOverlay(option);
                        }else{
                            BitmapDescriptor bitmap = ImageUtils.getInstance(getContext()).getCircleBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_app_logo));
                            MarkerOptions option = new MarkerOptions().position(carLatlng).title(AppCommon.radar_comments).icon(bitmap);
                            carMarker = mapView.getMap().addOverlay(option);
                        }
                    }
                } catch (Exception e) {
                    // Any parse or lookup failure, such as a missing "loc" key or an element of
                    // another type, is only logged, and the screen keeps its previous state.
                    LogUtils.logE(TAG, e.getMessage());
                }
            }

            @Override
            public void fail(String data) {
            }

            @Override
            public void error(int code, String errMessage) {
            }
        };
    }

    @Override
    public void perissionRequestSuccessCallback(List<String> grantedPermissions) {
        // Either location permission is enough to enable the my-location layer and start updates.
        if (grantedPermissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION) || grantedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            mapView.getMap().setMyLocationEnabled(true);
            // Re-read each time permissions succeed, so the car shown on the home page is the one
            // tracked here.
            showObdCarUgId = SharedPrefUtils.getInt("sharedpref_main_homepage_now_show_car_id", -1);
            // Polling and icon loading need both a stored car id and a signed-in user; without
            // them only the device location is shown.
            if (showObdCarUgId != -1 && UserInfoUtils.checkUserWheatherLogined()) {
                // 每15秒轮询一次车辆位置，直到界面销毁
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The runnable loops on the handler's thread, sending one request and then
                        // sleeping 15000 ms per pass, until onDestroy sets isFinishRun.
                        while (!isFinishRun) {
                            // Re-read on every pass, so a car switched elsewhere is used on the
                            // next request.
                            showObdCarUgId = SharedPrefUtils.getInt("sharedpref_main_homepage_now_show_car_id", -1);
                            HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiMainGetObdCarLocation(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken, showObdCarUgId), chekuangNowObdCarLocationCallback, false);
                            try {
                                Thread.sleep(15000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                initIcon();
            }
            // Starts location updates with a scan span of 180000 ms (three minutes) in
            // battery-saving mode.
            baiDuLocation(true, 180000, LocationClientOption.LocationMode.Battery_Saving);
        }
    }

    @Override
    public void perissionRequestFailCallback(List<String> grantedPermissions) {
        //全部权限都被拒绝
        if (grantedPermissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION) && grantedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Reached only when the list contains both location permissions; if just one is
            // listed, nothing happens here.
            DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_not_get_perission);
            onBackPressed();//权限不对返回上一级
            return;
        }
    }

    @Override
    public void initChildView() {
        // Inflates the screen's layout into the base activity's container, then caches the views
        // the listeners and callbacks write to.
        addChildView(R.layout.activity_common_search_car_map_view);
        getTvTitle().setText(getString(R.string.title_search_car_mapview));
        mapView = (MapView) findViewById(R.id.mapView);
        imgPeople = (ImageView) findViewById(R.id.imgPeople);
        imgCar = (ImageView) findViewById(R.id.imgCar);
        imgRefresh = (ImageView) findViewById(R.id.imgRefresh);
        tvPeopleAddress = (TextView) findViewById(R.id.tvPeopleAddress);
        tvCarAddress = (TextView) findViewById(R.id.tvCarAddress);
        tvDistance = (TextView) findViewById(R.id.tvDistance);
        lnLocationDistance = (PercentLinearLayout) findViewById(R.id.lnLocationDistance);

        // Window width drives every icon size; for example, a width of 1080 px gives 108 px (0.1)
        // overlays and icons.
        windowWidth = SystemInfoUtils.getInstance(getContext()).getWindowWidth();
        peopleView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_search_car_map, null);
        // The person and car views share one item layout but are separate inflated instances.
        carView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_search_car_map, null);

        peopleViewParamsBuilder = new MapViewLayoutParams.Builder();
        peopleViewParamsBuilder.width((int) (windowWidth * 0.1));// 根据窗口宽度来改变MapView所覆盖地图的大小
        peopleViewParamsBuilder.height((int) (windowWidth * 0.1));
        peopleViewParamsBuilder.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode);// mapMode
        // （地理坐标定位）、screenMode（屏幕坐标定位，移动地图时不会更新位置）、absoluteMode（屏幕绝对坐标定位）。默认为mapMode

        carViewParamsBuilder = new MapViewLayoutParams.Builder();
        carViewParamsBuilder.width((int) (windowWidth * 0.1));// 根据窗口宽度来改变MapView所覆盖地图的大小
        carViewParamsBuilder.height((int) (windowWidth * 0.1));
        carViewParamsBuilder.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode);// mapMode
        // （地理坐标定位）、screenMode（屏幕坐标定位，移动地图时不会更新位置）、absoluteMode（屏幕绝对坐标定位）。默认为mapMode

        // 去除地图上的缩放按钮
        mapView.showZoomControls(false);
    }

    @Override
    public void initChildListener() {
        imgPeople.setOnClickListener(new View.OnClickListener() {// 点击定位
            @Override
            public void onClick(View arg0) {
                if (peopleLatlng != null) {
                    // Re-centers on the user at zoom 13; the tap does nothing before the first fix
                    // arrives.
                    BaiDuMapUtils.getIntance(getContext()).positionToLatLng(mapView, peopleLatlng, 13);//将地图移动到人的位置
                }
            }
        });
        imgCar.setOnClickListener(new View.OnClickListener() {// 点击定位
            @Override
            public void onClick(View arg0) {
                if (carLatlng != null) {
                    // Re-centers on the car at zoom 13; the tap does nothing before the first car
                    // reply.
                    BaiDuMapUtils.getIntance(getContext()).positionToLatLng(mapView, carLatlng, 13);
                }
            }
        });
        imgRefresh.setOnClickListener(new View.OnClickListener() {// 刷新车坐标
            @Override
            public void onClick(View arg0) {
                // A manual refresh reuses the shared callback and the id last read from
                // preferences, and only runs for a signed-in user.
                if (UserInfoUtils.checkUserWheatherLogined()) {
                    String accessToken = UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken;
                    HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiMainGetObdCarLocation(accessToken, showObdCarUgId), chekuangNowObdCarLocationCallback, false);
                }
            }
        });
        lnLocationDistance.setOnClickListener(new View.OnClickListener() {
            // Holds the popup content inflated on the first click; it is reused afterwards while
            // changeImagePopupWindow is non-null.
            private View view;

            @Override
            public void onClick(View arg0) {
                // The content and its button listeners are built once, but showViewPopupWindow is
                // called on every click and its result replaces changeImagePopupWindow.
                if (changeImagePopupWindow == null || view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.pop_select_map_app, null);
                    view.findViewById(R.id.btnBaiduMap).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (distance != null) {
                                // Under 500 m a walking route is requested, otherwise a driving
                                // route. For example, 320 m walks and 1200 m drives. Addresses are
                                // the label texts with their prefixes stripped.
                                if (distance < 500) {
                                    BaiDuMapUtils.getIntance(getContext()).startRoutePlanWalking(peopleLatlng, carLatlng, tvPeopleAddress.getText().toString().replace("我的位置：", "").toString(), tvCarAddress.getText().toString().replace("车的位置：", "").toString());
                                } else {
                                    BaiDuMapUtils.getIntance(getContext()).startRoutePlanDriving(peopleLatlng, carLatlng, tvPeopleAddress.getText().toString().replace("我的位置：", "").toString(), tvCarAddress.getText().toString().replace("车的位置：", "").toString());
                                }
                            }
                            // The popup is dismissed after the button is pressed, whether or not a
                            // route was started.
                            if (changeImagePopupWindow != null && changeImagePopupWindow.isShowing()) {
                                changeImagePopupWindow.dismiss();
                            }
                        }
                    });
                    view.findViewById(R.id.btnGaodeMap).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (changeImagePopupWindow != null && changeImagePopupWindow.isShowing()) {
                                changeImagePopupWindow.dismiss();
                            }
                        }
                    });
                    view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (changeImagePopupWindow != null && changeImagePopupWindow.isShowing()) {
                                changeImagePopupWindow.dismiss();
                            }
                        }
                    });
                }
                if (view != null) {
                    changeImagePopupWindow = DialogUtils.showViewPopupWindow(getContext(), view, true);
                }
            }

        });

    }

    @Override
    public void setClickEnabledStates(boolean enabled) {
    }

    @Override
    public void initChildData(Bundle bundle) {
        // The loading overlay stays visible until a location fix or a car reply hides it.
        getRelLoadingData().setVisibility(View.VISIBLE);
        // The permission result callbacks drive all further setup on this screen.
        perissionRequest(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
    }


    /**
     * Builds the two custom marker icons asynchronously, but only for a signed-in user. Each
     * Picasso Transformation is used for its side effect: it stores a merged bitmap in a field and
     * returns the source unchanged, so the fresh, unattached ImageView passed as target is never
     * shown.
     */
    private void initIcon() {
        if (UserInfoUtils.checkUserWheatherLogined()) {
            PicassoLoadingUtils.getInstance(getContext()).loadingNet(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udFace, null, new Transformation() {

                @Override
                public Bitmap transform(Bitmap source) {
                    // Merges the avatar with the pin background at a tenth of the window width;
                    // peopleBitmapDes is picked up by initUserIcon on the next location fix.
                    Bitmap rachurbitmap = ImageUtils.getInstance(getContext()).mergeBitmapForSearchCarMapPeople(source, BitmapFactory.decodeResource(getResources(), R.drawable.icon_search_car_map), (int) (windowWidth * 0.1));//合并用户的头像
                    peopleBitmapDes = BitmapDescriptorFactory.fromBitmap(rachurbitmap);
                    return source;
                }

                @Override
                public String key() {
                    return UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udFace;
                }
            }, new ImageView(getContext()), (int) (windowWidth * 0.1), (int) (windowWidth * 0.1), false);

            // The car logo is loaded only when the garage table has a record for the id; otherwise
            // carBitmapDes stays null and the app logo marker is used.
            CarDetailInfoDto carDetailInfoDto = DbGarageList.getInstance(getContext()).getCarDetailForUgId(showObdCarUgId);//获取本地车库列表的那辆车的详细下信息列表的详情
            if (carDetailInfoDto != null) {
                PicassoLoadingUtils.getInstance(getContext()).loadingNet(carDetailInfoDto.ugBrandLogo, null, new Transformation() {

                    @Override
                    public Bitmap transform(Bitmap source) {
                        // The car icon is merged at 0.13 of the window width, larger than the 0.1
                        // used for the person icon.
                        Bitmap rachurbitmap = ImageUtils.getInstance(getContext()).mergeBitmapForSearchCarMapCar(source, BitmapFactory.decodeResource(getResources(), R.drawable.icon_search_car_map), (int) (windowWidth * 0.13));//合并车头像
                        carBitmapDes = BitmapDescriptorFactory.fromBitmap(rachurbitmap);
                        return source;
                    }

                    @Override
                    public String key() {
                        return UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udFace;
                    }
                }, new ImageView(getContext()), (int) (windowWidth * 0.1), (int) (windowWidth * 0.1), false);
            }
        }
    }


    private void setTextInfo() {
        getRelLoadingData().setVisibility(View.GONE);
        // Straight-line distance in metres between the two points.
        distance = DistanceUtil.getDistance(carLatlng, peopleLatlng);
        String strDistance;
        // A null or negative result shows only the bare label with no number.
        if (distance != null && distance >= 0) {
            if (distance < 1000) {
                strDistance = "距我:" + ParamsAndJudgeUtils.getInstance().paramsDoubleto1(distance) + "m";
                // For example, 80 m zooms to 18 around the user, 350 m zooms to 17, and 700 m
                // keeps the current zoom. At 2500 m the else branch formats 2500/1000 = 2.5 with a
                // "km" suffix.
                if (distance < 100) {//距离小于100米
                    BaiDuMapUtils.getIntance(getContext()).positionToLatLng(mapView, peopleLatlng, 18);
                } else if (distance < 500) {
                    BaiDuMapUtils.getIntance(getContext()).positionToLatLng(mapView, peopleLatlng, 17);
                }
            } else {
                strDistance = "距我:" + ParamsAndJudgeUtils.getInstance().paramsDoubleto1(distance / 1000) + "km";
            }
            tvDistance.setText(strDistance);
        } else {
            tvDistance.setText("距我:");
        }

    }


    /**
     * 百度定位
     */
    private void baiDuLocation(boolean whetherBackgroundBaiDuPositioningCallBackSustain, int ScanSpanTime, LocationClientOption.LocationMode locationMode) {
        // Registers one listener that handles every background fix for the life of the screen.
        PhoneLocationUtils.getInstance(getContext()).startBackgroundLocation(ScanSpanTime, new PhoneLocationCallBackListener() {
            // Per-listener flag, so only the first fix animates the map to zoom 11 around the
            // user; later fixes just move the dot.
            private boolean whetherFirstLoading = true;//第一次加载

            @Override
            public void locationFinishCallBack(PhoneLocationCallBackDto locationDto) {// 定位成功回调信息，设置相关消息
                if (locationDto != null) {
                    getRelLoadingData().setVisibility(View.GONE);
                    // Re-applied on each fix, so the custom avatar appears on the first fix after
                    // Picasso has built peopleBitmapDes.
                    initUserIcon();//设置用户的头像
                    String address = locationDto.address != null ? locationDto.address : "";
                    // Removes the country-name text from the device address before prefixing the
                    // label.
                    tvPeopleAddress.setText("我的位置：" + address.replace("中国", ""));
                    // Stored before setTextInfo runs, so the distance uses this fix.
                    peopleLatlng = new LatLng(locationDto.lat, locationDto.lng);
                    setTextInfo();
                    MyLocationData locData = new MyLocationData.Builder().latitude(peopleLatlng.latitude).longitude(peopleLatlng.longitude).build();
                    // Moves the my-location dot; this needs the layer enabled in the permission
                    // callback.
                    mapView.getMap().setMyLocationData(locData);

                    if (whetherFirstLoading) {
                        whetherFirstLoading = false;
                        MapStatus.Builder builder = new MapStatus.Builder();
                        builder.target(peopleLatlng).zoom(11f);
                        mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    }
                }
            }

            // 设置图标，同时显示固定的箭头
            private void initUserIcon() {
                MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
                // The custom icon needs both a user record and a built peopleBitmapDes; otherwise
                // a null icon selects the default location icon.
                if (UserInfoUtils.getInstance(getContext()).getUserInfoDto() != null && peopleBitmapDes != null) {
                    MyLocationConfiguration config = new MyLocationConfiguration(mCurrentMode, true, peopleBitmapDes);//图标样式和图标，允许箭头有效
                    mapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().build()));
                    mapView.getMap().setMyLocationConfigeration(config);//设置
                } else {
                    mapView.getMap().setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));// 使用默认定位图标
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Set first so the polling loop exits on its next check.
        isFinishRun = true;
        // Quits the handler's looper, so no further posted work runs on it.
        handler.getLooper().quit();
        // Location updates are stopped before the map is destroyed, so later fixes no longer reach
        // the map.
        PhoneLocationUtils.getInstance(getContext()).stopAllLocation();
        // The my-location layer is disabled before the map view is destroyed and the reference
        // cleared.
        mapView.getMap().setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }

}
