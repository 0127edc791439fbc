/*
 * Keeps local data for a logged-in user in step with the server, and sends server requests that
 * other parts of the app ask for by broadcast. On each start it posts one job to a background
 * looper thread. That job fetches interest tags, garage vehicles and contacts into local databases
 * and, with coarse location permission, uploads a position. onCreate builds all the response
 * callbacks before it registers ApiBroadcastReceiver, which matches a URL extra against freshly
 * built API URLs to choose one of the shared callback fields. The handler, its thread and the
 * token field are shared state written from these paths.
 */
package com.renterio.androids.service;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;

import com.baidu.location.LocationClientOption;
import com.renterio.androids.AppCommon;
import com.renterio.androids.HttpApi;
import com.renterio.androids.database.DbFriendList;
import com.renterio.androids.database.DbGarageList;
import com.renterio.androids.database.DbInterestTagList;
import com.renterio.androids.dto.BundleTransmitSerializableMapDto;
import com.renterio.androids.dto.PhoneLocationCallBackDto;
import com.renterio.androids.dto.main.user.UserGarageCarItemInfoDto;
import com.renterio.androids.dto.main.user.contacts.UserContactsAppFriendItemInfoDto;
import com.renterio.androids.dto.main.user.userInfo.UserDetailInfoDto;
import com.renterio.androids.interfaces_abstract.PhoneLocationCallBackListener;
import com.renterio.androids.utils.JsonUtils;
import com.renterio.androids.utils.SharedPrefUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.utils.location.PhoneLocationUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;

import java.util.List;

import org.json.JSONException;

public class DatabaseDataRequestService extends Service {

    /**
     * Set to the service in onCreate and read by the anonymous callbacks; inside onReceive the
     * parameter of the same name shadows it, so that code uses the receiver's context instead.
     */
    private Context context;
    /**
     * Background looper thread that runs both the start job and every broadcast job, so these
     * start their requests one after another rather than on the main thread.
     */
    private HandlerThread handlerThread;
    private Handler handler;

    @Override
    public void onCreate() {
        // Assigned first because the callbacks built below capture this field when they run.
        context = this;
        super.onCreate();
        handlerThread = new HandlerThread(getClass().getName());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        // Callbacks are built before the receiver is registered, so a broadcast handled at once
        // never passes a null callback field to a request.
        initNetRequestCallBack();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppCommon.API_BROADCASTRECEIVER_ACTION);
        // Highest priority, so for ordered broadcasts of this action this receiver runs ahead of
        // other receivers.
        intentFilter.setPriority(Integer.MAX_VALUE);
        ApiBroadcastReceiver apiBroadcastReceiver = new ApiBroadcastReceiver();
        // Only senders that hold the permission formed from the package name plus
        // ".permission.API_BROADCAST" can reach this receiver; the null scheduler makes onReceive
        // run on the main thread, which then hands the work to handler.
        registerReceiver(apiBroadcastReceiver, intentFilter, getPackageName() + ".permission.API_BROADCAST", null);
    }

    private void initNetRequestCallBack() {
        getInterestTagListCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String body) throws JSONException {
                // The raw response body is stored unparsed, so the database gets exactly what the
                // server returned.
                DbInterestTagList.getInstance(context).setInfo(body);
            }

            @Override
            public void error(int error, String msg) {

            }

            @Override
            public void fail(String msg) {

            }
        };

        /**
         * 车库车辆信息回调
         */
        getVelicleListCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String body) throws JSONException {
                // A null list from the parser, for example on a malformed body, leaves the stored
                // garage table as it was.
                List<UserGarageCarItemInfoDto> list = JsonUtils.fromJsonArray(body, UserGarageCarItemInfoDto.class);
                if (list != null) {
                    DbGarageList.getInstance(context).setInfoGarageList(list, DbGarageList.getInstance(context).getTableName());
                }
            }

            @Override
            public void error(int error, String msg) {

            }

            @Override
            public void fail(String msg) {

            }
        };

        /**
         * 获取好友数据API
         */
        getContactsCallBack = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String body) throws JSONException {
                // Unlike the vehicle callback, the parsed list is passed on without a null check.
                DbFriendList.getInstance(context).setInfo(JsonUtils.<UserContactsAppFriendItemInfoDto>fromJsonArray(body, UserContactsAppFriendItemInfoDto.class));
            }

            @Override
            public void error(int error, String msg) {

            }

            @Override
            public void fail(String msg) {

            }
        };

        /**
         * 个人资料推送信息设置
         */
        settingModifyMessageCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            // This callback and the others with empty methods ignore the response; errors and
            // failures are dropped with no retry or notice.
            @Override
            public void success(String body) throws JSONException {
            }

            @Override
            public void error(int error, String message) {
            }

            @Override
            public void fail(String message) {
            }
        };

        /**
         * 个人资料功能设置
         */
        settingModifyGongnengCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String body) throws JSONException {
            }

            @Override
            public void error(int error, String message) {
            }

            @Override
            public void fail(String message) {
            }
        };

        /**
         * 个人资料隐私设置
         */
        settingModifyPrivateCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String body) throws JSONException {

            }

            @Override
            public void error(int error, String message) {

            }

            @Override
            public void fail(String message) {

            }
        };

        /**
         * 个人资料修改信息
         */
        settingModifyUserDetailInfoCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String body) throws JSONException {

            }

            @Override
            public void error(int error, String message) {

            }

            @Override
            public void fail(String message) {

            }
        };

        /**
         * 添加车辆信息
         */
        addCarCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String body) throws JSONException {

            }

            @Override
            public void error(int error, String message) {

            }

            @Override
            public void fail(String message) {

            }
        };

        /**
         * 获取好友列表信息CallBack
         */
        getContactsCallBack = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            // This second assignment to getContactsCallBack replaces the instance created earlier
            // in this method, so this is the one both request paths use.
            @Override
            public void success(String body) throws JSONException {
                DbFriendList.getInstance(context).setInfo(JsonUtils.<UserContactsAppFriendItemInfoDto>fromJsonArray(body, UserContactsAppFriendItemInfoDto.class));
            }

            @Override
            public void error(int error, String message) {

            }

            @Override
            public void fail(String message) {

            }
        };

        /**
         * 获取用户本人信息
         */
        getUserDetailInfoCallBack = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String body) throws JSONException {
                // An empty body is skipped, so a blank response never replaces the stored user
                // info.
                if (!"".equals(body)) {
                    //本人信息实体
                    UserDetailInfoDto detailInfo = JsonUtils.fromJson(body, UserDetailInfoDto.class);
                    if (detailInfo != null) {
                        //将数据附加
                        detailInfo.accessToken = UserInfoUtils.getInstance(context).getUserInfoDto().info.accessToken;
                        detailInfo.ubId = UserInfoUtils.getInstance(context).getUserInfoDto().info.ubId;
                        UserInfoUtils.getInstance(context).getUserInfoDto().info = detailInfo;
                        // The changed DTO is written back through setUserInfo after the in-memory
                        // swap, which saves the new info together with the carried-over
                        // credentials.
                        UserInfoUtils.getInstance(context).setUserInfo(UserInfoUtils.getInstance(context).getUserInfoDto());
                    }
                }
            }

            @Override
            public void error(int error, String message) {

            }

            @Override
            public void fail(String message) {

            }
        };

        /**
         * 向服务器上传用户地址信息
         */
        upDataUserLocationCallBack = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String body) throws JSONException {
            }

            @Override
            public void error(int error, String message) {

            }

            @Override
            public void fail(String message) {

            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding always throws, so the service can only be used by starting it.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // The work runs on the handler thread; the start intent is not read.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A user who is not logged in gets no requests at all from this start.
                if (UserInfoUtils.checkUserWheatherLogined()) {
                    if (UserInfoUtils.getInstance(context).getUserInfoDto() != null) {
                        HttpOkHttpRequestUtils.getInstance(context).stringRequestForGet(HttpApi.getApiGetInterestTagList(UserInfoUtils.getInstance(context).getUserInfoDto().info.accessToken), getInterestTagListCallback);
                    }
                    if (UserInfoUtils.getInstance(context).getUserInfoDto() != null) {
                        HttpOkHttpRequestUtils.getInstance(context).stringRequestForGet(HttpApi.getApiGetGarageVehicleList(UserInfoUtils.getInstance(context).getUserInfoDto().info.accessToken), getVelicleListCallback);
                    }
                    // The contacts request sits outside the null checks used for the two requests
                    // above, so it reads the user DTO directly.
                    HttpOkHttpRequestUtils.getInstance(context).stringRequestForGet(HttpApi.getApiGetContacts(UserInfoUtils.getInstance(context).getUserInfoDto().info.accessToken), getContactsCallBack);
                    // Location is uploaded only when coarse permission is already granted; nothing
                    // here requests the permission.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        baiduLocation(LocationClientOption.LocationMode.Battery_Saving);
                    }
                }
            }
        });
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The mode argument is not passed to startBackgroundLocation.
     */
    private void baiduLocation(LocationClientOption.LocationMode mode) {
        PhoneLocationUtils.getInstance(context).startBackgroundLocation(new PhoneLocationCallBackListener() {
            @Override
            public void locationFinishCallBack(PhoneLocationCallBackDto data) {
                // The position is sent as "longitude,latitude", for example lng 116.4 and lat 39.9
                // give "116.4,39.9", together with the city and the current access token read when
                // the fix arrives.
                HttpOkHttpRequestUtils.getInstance(context).stringRequestForPost(HttpApi.getApiUpDataUserLocation(), HttpApi.getApiUpDataUserLocationMap(UserInfoUtils.getInstance(context).getUserInfoDto().info.accessToken, data.lng + "," + data.lat, data.city), upDataUserLocationCallBack, false);
            }
        });
    }

    /**
     * Written by each broadcast job just before URL matching, and used to rebuild the
     * token-bearing URLs it compares against.
     */
    private String token;

    /**
     * 各种API请求返回BroadcastReceiver
     */
    public class ApiBroadcastReceiver extends BroadcastReceiver {
        /**
         * Runs on the main thread; the matching and requests are posted to handler.
         */
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The service's thread from onCreate serves every broadcast. A new one starts only if
            // it has ended.
            if (!handlerThread.isAlive()) {
                handlerThread = new HandlerThread(getClass().getName());
                handlerThread.start();
                handler = new Handler(handlerThread.getLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Broadcasts without extras are dropped; a missing URL extra becomes "" and is
                    // compared like any other value.
                    if (intent != null && intent.getExtras() != null) {
                        if (UserInfoUtils.checkUserWheatherLogined()) {
                            token = UserInfoUtils.getInstance(context).getUserInfoDto().info.accessToken;
                            //获取广播传输url参数
                            String url = intent.getExtras().getString(AppCommon.API_BROADCASTRECEIVER_BUNDLE_URL_KEY, "");
                            // The settings URLs are rebuilt from the current token and the stored
                            // preferences, each defaulting to 1 when unset. A broadcast matches
                            // only if its sender built the URL from the same values. For example,
                            // a sender that built the message URL with 1, 0, 1 is matched only
                            // while the three preferences still hold 1, 0, 1 when this job runs.
                            if (url.equals(HttpApi.getApiModifyMessageSetting(token, SharedPrefUtils.getInt("setting_message_notify_system", 1), SharedPrefUtils.getInt("setting_message_notify_friend_chat", 1), SharedPrefUtils.getInt("setting_message_notify_car_error", 1)))) {
                                HttpOkHttpRequestUtils.getInstance(context).stringRequestForGet(url, settingModifyMessageCallback);
                            }
                            // Each check is a separate if, so every branch whose URL equals the
                            // broadcast URL sends its request.
                            if (url.equals(HttpApi.getApiModifyGongnengSetting(token, SharedPrefUtils.getInt("setting_gongneng_lu_kuang_fen_xi", 1), SharedPrefUtils.getInt("setting_gongneng_check_my_car", 1)))) {
                                HttpOkHttpRequestUtils.getInstance(context).stringRequestForGet(url, settingModifyGongnengCallback);
                            }
                            if (url.equals(HttpApi.getApiModifyPrivateSetting(token, SharedPrefUtils.getInt("setting_privacy_by_search_follow_me", 1), SharedPrefUtils.getInt("setting_privacy_shield_phone_contacts", 1), SharedPrefUtils.getInt("setting_privacy_mutual_contacts", 1), SharedPrefUtils.getInt("setting_privacy_bibi_not_show_me", 1), SharedPrefUtils.getInt("setting_privacy_shualian_not_show_me", 1), SharedPrefUtils.getInt("setting_privacy_show_my_dynamic", 1)))) {
                                HttpOkHttpRequestUtils.getInstance(context).stringRequestForGet(url, settingModifyPrivateCallback);
                            }
                            // The two POST branches match a fixed URL and take the body from the
                            // serialized map DTO that the sender must put under the POST map key.
                            if (url.equals(HttpApi.getApiModifyUserDetailInfo())) {
                                HttpOkHttpRequestUtils.getInstance(context).stringRequestForPost(url, ((BundleTransmitSerializableMapDto) intent.getExtras().getSerializable(AppCommon.API_BROADCASTRECEIVER_BUNDLE_URL_POST_MAP_KEY)).map, settingModifyUserDetailInfoCallback);
                            }
                            if (url.equals(HttpApi.getApiAddCar())) {
                                HttpOkHttpRequestUtils.getInstance(context).stringRequestForPost(url, ((BundleTransmitSerializableMapDto) intent.getExtras().getSerializable(AppCommon.API_BROADCASTRECEIVER_BUNDLE_URL_POST_MAP_KEY)).map, addCarCallback);
                            }
                            // Contacts and vehicle URLs are rebuilt from the DTO's token, and the
                            // null check comes first so the comparison does not read a missing
                            // DTO.
                            if (UserInfoUtils.getInstance(context).getUserInfoDto() != null && url.equals(HttpApi.getApiGetContacts(UserInfoUtils.getInstance(context).getUserInfoDto().info.accessToken))) {
                                HttpOkHttpRequestUtils.getInstance(context).stringRequestForGet(url, getContactsCallBack);
                            }
                            if (UserInfoUtils.getInstance(context).getUserInfoDto() != null && url.equals(HttpApi.getApiGetGarageVehicleList(UserInfoUtils.getInstance(context).getUserInfoDto().info.accessToken))) {
                                HttpOkHttpRequestUtils.getInstance(context).stringRequestForGet(url, getVelicleListCallback);
                            }
                            // A match re-fetches the user's own details, which the callback merges
                            // into stored user info.
                            if (url.equals(HttpApi.getApiGetUserDetailInfo(token))) {
                                HttpOkHttpRequestUtils.getInstance(context).stringRequestForGet(url, getUserDetailInfoCallBack);
                            }
                            // Only the URL is compared; the location, and so the upload, comes
                            // from a new background fix, and only with coarse permission granted.
                            if (url.equals(HttpApi.getApiUpDataUserLocation())) {
                                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                    baiduLocation(LocationClientOption.LocationMode.Battery_Saving);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 个人资料推送信息设置
     */
    private HttpOkHttpRequestUtils.OkHttpRequestCallback settingModifyMessageCallback;

    /**
     * 个人资料功能设置
     */
    private HttpOkHttpRequestUtils.OkHttpRequestCallback settingModifyGongnengCallback;

    /**
     * 个人资料隐私设置
     */
    private HttpOkHttpRequestUtils.OkHttpRequestCallback settingModifyPrivateCallback;

    /**
     * 个人资料修改信息
     */
    private HttpOkHttpRequestUtils.OkHttpRequestCallback settingModifyUserDetailInfoCallback;

    /**
     * 添加车辆信息
     */
    private HttpOkHttpRequestUtils.OkHttpRequestCallback addCarCallback;

    /**
     * 获取兴趣标签列表
     */
    private HttpOkHttpRequestUtils.OkHttpRequestCallback getInterestTagListCallback;

    /**
     * 获取好友信息
     */
    private HttpOkHttpRequestUtils.OkHttpRequestCallback getContactsCallBack;

    /**
     * 获取车辆列表信息
     */
    private HttpOkHttpRequestUtils.OkHttpRequestCallback getVelicleListCallback;

    /**
     * 获取用户本人信息
     */
    private HttpOkHttpRequestUtils.OkHttpRequestCallback getUserDetailInfoCallBack;

    /**
     * 向服务器上传用户地址信息
     */
    private HttpOkHttpRequestUtils.OkHttpRequestCallback upDataUserLocationCallBack;

    /**
     * 获取城市信息
     */
    private HttpOkHttpRequestUtils.OkHttpRequestCallback getCityListCallback;

}
