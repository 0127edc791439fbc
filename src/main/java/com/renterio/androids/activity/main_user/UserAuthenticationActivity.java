/*
 * Runs one screen for submitting front and back photos of either an identity document or a vehicle
 * driving licence, chosen by the EventBus message type that reaches onEvent (300 for identity, 301
 * for vehicle). onEvent sets the title, hint texts, upload URL and default image paths, then
 * fetches the current user or vehicle detail. The detail callbacks store that detail and paint the
 * auth state and any server images. Tapping an image opens a photo picker only in state 0 or 3;
 * onActivityResult records the picked paths and flags, and submit uploads both files once both
 * exist. Controls are disabled while a request or picker is open and re-enabled by the callbacks
 * or by the picker result.
 */
package com.renterio.androids.activity.main_user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renterio.androids.AppCommon;
import com.renterio.androids.HttpApi;
import com.renterio.androids.MyApplication;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.activity.common.CarBrandSeriesVersionTypeSelectActivity;
import com.renterio.androids.activity.common.PhotoSelectedForSystemActivity;
import com.renterio.androids.activity.people.CarDetailInfoActivity;
import com.renterio.androids.database.DbGarageList;
import com.renterio.androids.dto.car.CarDetailInfoItem.CarDetailInfoDto;
import com.renterio.androids.dto.main.user.userInfo.UserDetailInfoDto;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.JsonUtils;
import com.renterio.androids.utils.LogUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.utils.imageOptions.imageloaderPicasso.PicassoLoadingUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;

import java.io.File;
import java.util.List;

import org.json.JSONException;

/**
 * 身份认证、车辆认证：选择正反面图片并上传，按认证状态控制能否选择和提交
 */
public class UserAuthenticationActivity extends BaseActivity {

    /**
     * Each image view is both the tap target for picking that side's photo and its preview,
     * showing either a local pick or the server's image.
     */
    private ImageView imgSelectFace;
    private ImageView imgSelectBack;
    private Button btnSubmit;
    /**
     * State labels over each image. The detail callbacks hide them for state 0 and show them with
     * a state-specific text and background for states 1 to 3.
     */
    private TextView tvAuthStateFace;
    private TextView tvAuthStateBack;
    /**
     * Hint labels under the images. onEvent fills them with identity-card or driving-licence
     * wording, depending on the message type.
     */
    private TextView tvCameraPositiveHint;
    private TextView tvCameraNegativeHint;
    //上传身份认证正面图片文件地址
    public static final String USER_IDENTITY_AUTH_FACE_IMAGEPATH = AppCommon.PROJECT_FILE_DIR_IMAGE + "identityFace.jpg";
    //上传身份认证返面图片文件地址
    public static final String USER_IDENTITY_AUTH_BACK_IMAGEPATH = AppCommon.PROJECT_FILE_DIR_IMAGE + "identityBack.jpg";
    //上传车辆认证正面图片文件地址
    public static final String USER_CAR_AUTH_FACE_IMAGEPATH = AppCommon.PROJECT_FILE_DIR_IMAGE + "carDiivingLicenseFace.jpg";
    //上传车辆认证返面图片文件地址
    public static final String USER_CAR_AUTH_BACK_IMAGEPATH = AppCommon.PROJECT_FILE_DIR_IMAGE + "carDiivingLicenseBack.jpg";
    //EventBus传过来的消息实体
    private EventBusUtils.MessageEvent messageEvent;
    //认证请求地址
    private String authRequestUrl;
    //拍照正面图片地址
    private String positiveImagePath;
    //拍照返面图片地址
    private String negativeImagePath;
    //拍照选认证图片返回码
    private final int photoSelectFaceRequestCode = 0;
    //拍照选认证反面返回码
    private final int photoSelectBackRequestCode = 1;
    //是有有正面图片
    private boolean whetherHaveFaceImage = false;
    //是否有反面图片
    private boolean whetherHaveBackImage = false;
    //认证上传文件回调
    private HttpOkHttpRequestUtils.OkHttpRequestFileCallback upUserAuthInfoCallback;
    //获取详细用户信息回调
    private HttpOkHttpRequestUtils.OkHttpRequestCallback getPeopleDetailCallBack;
    //车辆详细信息实体
    private CarDetailInfoDto carDetailInfoDto;
    //获取车辆详细回调
    private HttpOkHttpRequestUtils.OkHttpRequestCallback getCarDetailCallBack;

    /**
     * Builds the three callbacks. onEvent and the submit button only pass these fields to
     * HttpOkHttpRequestUtils, so requests made before this method has run would carry null
     * callbacks.
     */
    @Override
    public void initNetRequestCallBack() {
        super.initNetRequestCallBack();
        //认证上传文件回调
        upUserAuthInfoCallback = new HttpOkHttpRequestUtils.OkHttpRequestFileCallback() {
            // On upload success the overlay is hidden and the branches below leave the screen
            // through onBackPressed, so the controls are not re-enabled here.
            @Override
            public void success(String data) throws JSONException {
                getRelLoadingData().setVisibility(View.GONE);
                // messageEvent is set only in onEvent. With no event, the upload result is ignored
                // apart from hiding the overlay.
                if (messageEvent != null) {
                    switch (messageEvent.getMessageType()) {
                        case 300://身份认证
                            // The refresh broadcast needs the access token, so it is only sent for
                            // a logged-in user. Otherwise the screen stays open after the overlay
                            // is hidden.
                            if (UserInfoUtils.checkUserWheatherLogined()) {
                                //发送获取用户详情的广播
                                Intent intent = new Intent();
                                intent.setAction(AppCommon.API_BROADCASTRECEIVER_ACTION);
                                // setPackage limits delivery of this broadcast to receivers in
                                // this app's own package.
                                intent.setPackage(getPackageName());
                                Bundle him = new Bundle();
                                // The bundle carries the user-detail URL, built with the current
                                // access token, under the shared URL key.
                                him.putString(AppCommon.API_BROADCASTRECEIVER_BUNDLE_URL_KEY, HttpApi.getApiGetUserDetailInfo(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken));
                                intent.putExtras(him);
                                UserAuthenticationActivity.this.sendBroadcast(intent);
                                // Passes the user detail screen's class name to
                                // MyApplication.finishActivityContext, then pops this screen.
                                MyApplication.finishActivityContext(UserDetailDataActivity.class.getName());
                                UserAuthenticationActivity.this.onBackPressed();
                            }
                            break;
                        // For vehicles, the brand/series selector and the car detail screen are
                        // passed to finishActivityContext the same way before this screen is
                        // popped. No broadcast is sent in this case.
                        case 301://车辆认证
                            MyApplication.finishActivityContext(CarBrandSeriesVersionTypeSelectActivity.class.getName());
                            MyApplication.finishActivityContext(CarDetailInfoActivity.class.getName());
                            UserAuthenticationActivity.this.onBackPressed();
                            break;
                    }
                }
            }

            // error and fail only hide the overlay and re-enable the controls. The picked paths
            // and flags stay as they were, so the user can press submit again.
            @Override
            public void error(int attemps, String err) {
                getRelLoadingData().setVisibility(View.GONE);
                setClickEnabledStates(true);

            }

            @Override
            public void fail(String err) {
                getRelLoadingData().setVisibility(View.GONE);
                setClickEnabledStates(true);

            }

            // Upload progress is ignored; the overlay stays as a plain indicator until success,
            // error or fail.
            @Override
            public void fileLoadingProgress(double progress) {

            }
        };

        //获取详细用户信息回调
        getPeopleDetailCallBack = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {

            // Parses the user detail, merges it into the cached login info, saves it, then paints
            // the identity auth state from it.
            @Override
            public void success(String data) throws JSONException {
                getRelLoadingData().setVisibility(View.GONE);
                setClickEnabledStates(true);
                // If parsing yields null, the cache and the UI are left as they were; the controls
                // have already been re-enabled above.
                UserDetailInfoDto userDetailInfoDto = JsonUtils.fromJson(data, UserDetailInfoDto.class);
                if (userDetailInfoDto != null) {
                    //json解析后，个人信息返回中部包括accessToken，将accessToken补充至userDetailInfoDto
                    userDetailInfoDto.accessToken = UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken;
                    // Like the token above, ubId is read from the cached info before the next
                    // statement replaces it. In the reverse order both values would be copied from
                    // the new object onto itself, which the comment above says carries no token.
                    userDetailInfoDto.ubId = UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.ubId;
                    //个人详情本地存储，进行了修改
                    UserInfoUtils.getInstance(getContext()).getUserInfoDto().info = userDetailInfoDto;
                    //保存用户的个人信息
                    UserInfoUtils.getInstance(getContext()).setUserInfo(UserInfoUtils.getInstance(getContext()).getUserInfoDto());
                    // The copied token can still be null if the cached info had none. In that case
                    // no state is painted.
                    if (userDetailInfoDto != null && userDetailInfoDto.accessToken != null) {
                        // A missing state is treated as 0, so the plain submit layout is shown.
                        // The 0 is written into the object now held as the cached info, which the
                        // click handlers then read.
                        if (userDetailInfoDto.udUserauth == null) {
                            userDetailInfoDto.udUserauth = 0;
                        }
                        // States 0 to 3 repaint the labels, button text and images; any other
                        // value leaves the screen unchanged. Each state only changes the UI when
                        // both front and back image URLs are present, read back through the cache,
                        // which now holds this same object.
                        switch (userDetailInfoDto.udUserauth) {
                            // State 0: labels hidden, button set to its submit text, server images
                            // loaded into both views. The click handlers allow picking and
                            // submitting in this state.
                            case 0:
                                if (UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udNegative != null && UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udPositive != null) {
                                    tvAuthStateFace.setVisibility(View.GONE);
                                    tvAuthStateBack.setVisibility(View.GONE);
                                    btnSubmit.setText("\u63d0\u4ea4");
                                    PicassoLoadingUtils.getInstance(getContext()).loadingNet(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udPositive, null, imgSelectFace, null, null);
                                    PicassoLoadingUtils.getInstance(getContext()).loadingNet(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udNegative, null, imgSelectBack, null, null);
                                }
                                break;
                            // State 1, which the click handlers treat as already authenticated:
                            // both labels shown on the ff9974 background, and the button gets its
                            // own text. New picks and submits are refused with a toast.
                            case 1:
                                if (UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udNegative != null && UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udPositive != null) {
                                    tvAuthStateFace.setVisibility(View.VISIBLE);
                                    tvAuthStateBack.setVisibility(View.VISIBLE);
                                    tvAuthStateFace.setBackgroundResource(R.drawable.user_auth_state_color_ff9974);
                                    tvAuthStateBack.setBackgroundResource(R.drawable.user_auth_state_color_ff9974);
                                    tvAuthStateFace.setText("\u8ba4\u8bc1\u6210\u529f");
                                    tvAuthStateBack.setText("\u8ba4\u8bc1\u6210\u529f");
                                    btnSubmit.setText("\u652f\u4ed8\u5b9d\u8ba4\u8bc1");
                                    PicassoLoadingUtils.getInstance(getContext()).loadingNet(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udPositive, null, imgSelectFace, null, null);
                                    PicassoLoadingUtils.getInstance(getContext()).loadingNet(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udNegative, null, imgSelectBack, null, null);
                                }
                                break;
                            // State 2, which the click handlers treat as in progress: grey labels,
                            // with the button text matching the label text. Picks and submits are
                            // refused with a toast.
                            case 2:
                                if (UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udNegative != null && UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udPositive != null) {
                                    tvAuthStateFace.setVisibility(View.VISIBLE);
                                    tvAuthStateBack.setVisibility(View.VISIBLE);
                                    tvAuthStateFace.setBackgroundResource(R.drawable.user_auth_state_color_999999);
                                    tvAuthStateBack.setBackgroundResource(R.drawable.user_auth_state_color_999999);
                                    tvAuthStateFace.setText("\u8ba4\u8bc1\u4e2d");
                                    tvAuthStateBack.setText("\u8ba4\u8bc1\u4e2d");
                                    btnSubmit.setText("\u8ba4\u8bc1\u4e2d");
                                    PicassoLoadingUtils.getInstance(getContext()).loadingNet(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udPositive, null, imgSelectFace, null, null);
                                    PicassoLoadingUtils.getInstance(getContext()).loadingNet(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udNegative, null, imgSelectBack, null, null);
                                }
                                break;
                            // State 3 also uses grey labels and a different button text. Unlike
                            // states 1 and 2, the click handlers still allow picking and
                            // submitting again.
                            case 3:
                                if (UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udNegative != null && UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udPositive != null) {
                                    tvAuthStateFace.setVisibility(View.VISIBLE);
                                    tvAuthStateBack.setVisibility(View.VISIBLE);
                                    tvAuthStateFace.setBackgroundResource(R.drawable.user_auth_state_color_999999);
                                    tvAuthStateBack.setBackgroundResource(R.drawable.user_auth_state_color_999999);
                                    tvAuthStateFace.setText("\u8ba4\u8bc1\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u63d0\u4ea4\u3002");
                                    tvAuthStateBack.setText("\u8ba4\u8bc1\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u63d0\u4ea4\u3002");
                                    btnSubmit.setText("\u91cd\u65b0\u63d0\u4ea4");
                                    PicassoLoadingUtils.getInstance(getContext()).loadingNet(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udPositive, null, imgSelectFace, null, null);
                                    PicassoLoadingUtils.getInstance(getContext()).loadingNet(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udNegative, null, imgSelectBack, null, null);
                                }
                                break;
                        }
                    }
                }

            }

            // The screen keeps whatever state it showed before; only the overlay and the controls
            // change.
            @Override
            public void error(int attemps, String err) {
                getRelLoadingData().setVisibility(View.GONE);
                setClickEnabledStates(true);

            }

            @Override
            public void fail(String err) {
                getRelLoadingData().setVisibility(View.GONE);
                setClickEnabledStates(true);

            }
        };

        //获取车辆详细回调
        getCarDetailCallBack = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            // Same flow as the user callback, but for one vehicle. The parsed detail goes into the
            // carDetailInfoDto field, which the click handlers read for ugVehicleAuth, and is also
            // written to the local garage cache.
            @Override
            public void success(String data) throws JSONException {//获取车辆认证信息
                getRelLoadingData().setVisibility(View.GONE);
                setClickEnabledStates(true);
                // An empty body is skipped before parsing. The field then keeps its previous
                // value, which is null on first load, and vehicle picks and submits do nothing.
                if (!"".equals(data)) {
                    carDetailInfoDto = JsonUtils.fromJson(data, CarDetailInfoDto.class);
                    if (carDetailInfoDto != null) {
                        //设置车辆详细到缓存
                        DbGarageList.getInstance(getContext()).setInfoDetailSingle(carDetailInfoDto);
                        // The null-to-0 default is applied after the object has been handed to the
                        // garage cache call above.
                        if (carDetailInfoDto.ugVehicleAuth == null) {
                            carDetailInfoDto.ugVehicleAuth = 0;
                        }
                        switch (carDetailInfoDto.ugVehicleAuth) {
                            // Java matches case 1, 2 and 3 before falling back to this label,
                            // whatever its position. It therefore catches 0 and any unknown value
                            // and shows the plain submit layout, whereas the user callback ignores
                            // unknown states.
                            default:
                                if (carDetailInfoDto.ugNegative != null && carDetailInfoDto.ugPositive != null) {
                                    tvAuthStateFace.setVisibility(View.GONE);
                                    tvAuthStateBack.setVisibility(View.GONE);
                                    btnSubmit.setText("\u63d0\u4ea4");
                                    PicassoLoadingUtils.getInstance(getContext()).loadingNet(carDetailInfoDto.ugPositive, null, imgSelectFace, null, null);
                                    PicassoLoadingUtils.getInstance(getContext()).loadingNet(carDetailInfoDto.ugNegative, null, imgSelectBack, null, null);
                                }
                                break;
                            // States 1 to 3 mirror the user callback. The images come straight
                            // from this DTO's ugPositive and ugNegative URLs instead of the login
                            // cache.
                            case 1:
                                if (carDetailInfoDto.ugNegative != null && carDetailInfoDto.ugPositive != null) {
                                    tvAuthStateFace.setVisibility(View.VISIBLE);
                                    tvAuthStateBack.setVisibility(View.VISIBLE);
                                    tvAuthStateFace.setBackgroundResource(R.drawable.user_auth_state_color_ff9974);
                                    tvAuthStateBack.setBackgroundResource(R.drawable.user_auth_state_color_ff9974);
                                    tvAuthStateFace.setText("\u8ba4\u8bc1\u6210\u529f");
                                    tvAuthStateBack.setText("\u8ba4\u8bc1\u6210\u529f");
                                    btnSubmit.setText("\u652f\u4ed8\u5b9d\u8ba4\u8bc1");
                                    PicassoLoadingUtils.getInstance(getContext()).loadingNet(carDetailInfoDto.ugPositive, null, imgSelectFace, null, null);
                                    PicassoLoadingUtils.getInstance(getContext()).loadingNet(carDetailInfoDto.ugNegative, null, imgSelectBack, null, null);
                                }
                                break;
                            case 2:
                                if (carDetailInfoDto.ugNegative != null && carDetailInfoDto.ugPositive != null) {
                                    tvAuthStateFace.setVisibility(View.VISIBLE);
                                    tvAuthStateBack.setVisibility(View.VISIBLE);
                                    tvAuthStateFace.setBackgroundResource(R.drawable.user_auth_state_color_999999);
                                    tvAuthStateBack.setBackgroundResource(R.drawable.user_auth_state_color_999999);
                                    tvAuthStateFace.setText("\u8ba4\u8bc1\u4e2d");
                                    tvAuthStateBack.setText("\u8ba4\u8bc1\u4e2d");
                                    btnSubmit.setText("\u8ba4\u8bc1\u4e2d");
                                    PicassoLoadingUtils.getInstance(getContext()).loadingNet(carDetailInfoDto.ugPositive, null, imgSelectFace, null, null);
                                    PicassoLoadingUtils.getInstance(getContext()).loadingNet(carDetailInfoDto.ugNegative, null, imgSelectBack, null, null);
                                }
                                break;
                            case 3:
                                if (carDetailInfoDto.ugNegative != null && carDetailInfoDto.ugPositive != null) {
                                    tvAuthStateFace.setVisibility(View.VISIBLE);
                                    tvAuthStateBack.setVisibility(View.VISIBLE);
                                    tvAuthStateFace.setBackgroundResource(R.drawable.user_auth_state_color_999999);
                                    tvAuthStateBack.setBackgroundResource(R.drawable.user_auth_state_color_999999);
                                    tvAuthStateFace.setText("\u8ba4\u8bc1\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u63d0\u4ea4\u3002");
                                    tvAuthStateBack.setText("\u8ba4\u8bc1\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u63d0\u4ea4\u3002");
                                    btnSubmit.setText("\u91cd\u65b0\u63d0\u4ea4");
                                    PicassoLoadingUtils.getInstance(getContext()).loadingNet(carDetailInfoDto.ugPositive, null, imgSelectFace, null, null);
                                    PicassoLoadingUtils.getInstance(getContext()).loadingNet(carDetailInfoDto.ugNegative, null, imgSelectBack, null, null);
                                }
                                break;
                        }
                    }
                }

            }

            // As in the other callbacks, only the overlay and the controls are reset; the previous
            // vehicle state stays on screen.
            @Override
            public void error(int attemps, String err) {
                getRelLoadingData().setVisibility(View.GONE);
                setClickEnabledStates(true);

            }

            @Override
            public void fail(String err) {
                getRelLoadingData().setVisibility(View.GONE);
                setClickEnabledStates(true);

            }
        };
    }

    /**
     * Permission results are not used by this screen; both overrides are empty.
     */
    @Override
    public void perissionRequestSuccessCallback(List<String> requestPermission) {

    }

    @Override
    public void perissionRequestFailCallback(List<String> requestPermission) {

    }

    @Override
    protected void onStart() {
        // Registered before super.onStart and unregistered in onStop, so onEvent only runs while
        // the screen is started. messageEvent keeps the last event across a stop.
        EventBusUtils.register(getContext());
        super.onStart();
    }

    @Override
    protected void onStop() {
        EventBusUtils.unRegister(getContext());
        super.onStop();
    }

    /**
     * The event decides the screen's mode: type 300 for identity, type 301 for vehicle, where the
     * event's message id identifies the vehicle. Any other type only stores messageEvent and
     * leaves the title, paths and URL unset.
     */
    @Override
    public void onEvent(EventBusUtils.MessageEvent event) {
        super.onEvent(event);
        // Logs the activity that MyApplication reports as the last one, under this screen's TAG.
        LogUtils.logD(TAG, "lastActivity:::" + MyApplication.getLastActivity(getContext()));
        // Stored before the switch, so the click handlers and the upload callback later branch on
        // this same type.
        messageEvent = event;
        switch (event.getMessageType()) {
            case 300://身份认证
                getTvTitle().setText(getString(R.string.title_user_identity_authentication));
                // These are only default paths. onActivityResult overwrites them with the picker's
                // path, and submit checks whichever path is current.
                positiveImagePath = USER_IDENTITY_AUTH_FACE_IMAGEPATH;
                negativeImagePath = USER_IDENTITY_AUTH_BACK_IMAGEPATH;
                tvCameraPositiveHint.setText(getString(R.string.authentication_id_card_face));
                tvCameraNegativeHint.setText(getString(R.string.authentication_id_card_back));
                authRequestUrl = HttpApi.getApiUpUserAuth();
                // The overlay is shown here and again inside the login check;
                // getPeopleDetailCallBack hides it. If the user is not logged in, no request is
                // made.
                getRelLoadingData().setVisibility(View.VISIBLE);
                //请求数据
                if (UserInfoUtils.checkUserWheatherLogined()) {
                    getRelLoadingData().setVisibility(View.VISIBLE);
                    setClickEnabledStates(false);
                    // The GET puts the access token in the URL. Its result goes to
                    // getPeopleDetailCallBack, which re-enables the controls disabled just above.
                    HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetUserDetailInfo(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken), getPeopleDetailCallBack, false);
                }
                break;
            case 301://车辆认证
                getTvTitle().setText(getString(R.string.title_user_car_authentication));
                positiveImagePath = USER_CAR_AUTH_FACE_IMAGEPATH;
                negativeImagePath = USER_CAR_AUTH_BACK_IMAGEPATH;
                tvCameraPositiveHint.setText(getString(R.string.authentication_driving_license_face));
                tvCameraNegativeHint.setText(getString(R.string.authentication_driving_license_back));
                // Unlike the identity branch, the overlay is only shown once the vehicle is found
                // and a request is sent.
                authRequestUrl = HttpApi.getApiUpDrivingLicenseAuth();
                //请求数据
                if (event.getMessageId() != null) {
                    //本地缓存中有该车辆时才请求详情
                    CarDetailInfoDto carDetailInfoDto = DbGarageList.getInstance(getContext()).getCarDetailForUgId(event.getMessageId());
                    // This local variable shadows the field of the same name and only decides
                    // whether to send the request; the field itself is set only by
                    // getCarDetailCallBack. A vehicle missing from the local garage cache is
                    // therefore never fetched, and its pick and submit clicks do nothing.
                    if (carDetailInfoDto != null && carDetailInfoDto.ugId != null) {
                        getRelLoadingData().setVisibility(View.VISIBLE);
                        setClickEnabledStates(false);
                        // The vehicle detail is requested with the access token and the event's
                        // message id.
                        HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetCarDetailInfo(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken, event.getMessageId()), getCarDetailCallBack, false);
                    }
                }
                break;
        }
    }

    @Override
    public void initChildView() {
        // Inflates the layout through the base's addChildView, then binds the views. The listeners
        // and setClickEnabledStates dereference these fields, so they rely on this binding.
        addChildView(R.layout.activity_user_identity_authentication);
        tvAuthStateFace = (TextView) findViewById(R.id.tvAuthStateFace);
        tvAuthStateBack = (TextView) findViewById(R.id.tvAuthStateBack);
        imgSelectFace = (ImageView) findViewById(R.id.imgSelectFace);
        imgSelectBack = (ImageView) findViewById(R.id.imgSelectBack);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        tvCameraPositiveHint = (TextView) findViewById(R.id.tvCameraPositiveHint);
        tvCameraNegativeHint = (TextView) findViewById(R.id.tvCameraNegativeHint);
    }

    @Override
    public void initChildListener() {
        // Front image tap. A pick is allowed only in state 0 or 3; identity reads the state from
        // the cached login info, vehicles from carDetailInfoDto. The result returns to
        // onActivityResult with photoSelectFaceRequestCode.
        imgSelectFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageEvent != null) {
                    switch (messageEvent.getMessageType()) {
                        case 300://身份认证
                            // Example: with udUserauth 3 the picker opens with the ID-card-front
                            // title; 1 or 2 shows a toast; null or logged out does nothing. This
                            // branch leaves the controls enabled while the picker opens, while the
                            // other three pick branches disable them.
                            if (UserInfoUtils.checkUserWheatherLogined() && UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udUserauth != null && (UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udUserauth == 0 || UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udUserauth == 3)) {
                                //允许操作
                                Bundle photoBundle = new Bundle();
                                photoBundle.putString("photoselect_title_key", getString(R.string.authentication_id_card_face));
                                ActivityUtils.jumpForResult(getContext(), PhotoSelectedForSystemActivity.class, photoSelectFaceRequestCode, photoBundle);
                            } else {
                                if (UserInfoUtils.checkUserWheatherLogined() && UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udUserauth != null) {
                                    if (UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udUserauth == 1) {
                                        //不允许进行操作，此时已经认证过
                                        DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_user_auth_yes_not_select_photo);
                                    } else if (UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udUserauth == 2) {
                                        //不允许进行操作，此时在认证中
                                        DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_user_auth_loading_not_select_photo);
                                    }
                                }
                            }
                            break;
                        case 301://车辆认证
                            // The vehicle branch needs the fetched carDetailInfoDto. The controls
                            // are disabled until onActivityResult re-enables them.
                            if (UserInfoUtils.checkUserWheatherLogined() && carDetailInfoDto != null && carDetailInfoDto.ugVehicleAuth != null && (carDetailInfoDto.ugVehicleAuth == 0 || carDetailInfoDto.ugVehicleAuth == 3)) {
                                //允许操作
                                setClickEnabledStates(false);
                                Bundle photoBundle = new Bundle();
                                photoBundle.putString("photoselect_title_key", getString(R.string.authentication_driving_license_face));
                                ActivityUtils.jumpForResult(getContext(), PhotoSelectedForSystemActivity.class, photoSelectFaceRequestCode, photoBundle);
                            } else {
                                if (UserInfoUtils.checkUserWheatherLogined() && carDetailInfoDto != null) {
                                    // States 1 and 2 get separate toasts; any other refused value
                                    // is dropped silently.
                                    if (carDetailInfoDto.ugVehicleAuth == 1) {
                                        //不允许进行操作，此时已经认证过
                                        DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_car_auth_yes_not_select_photo);
                                    } else if (carDetailInfoDto.ugVehicleAuth == 2) {
                                        //不允许进行操作，此时在认证中
                                        DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_car_auth_loading_not_select_photo);
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        });
        // Back image tap mirrors the front one, using photoSelectBackRequestCode and the back-side
        // titles. Here both the identity and vehicle branches disable the controls before opening
        // the picker.
        imgSelectBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageEvent != null) {
                    switch (messageEvent.getMessageType()) {
                        case 300://身份认证
                            if (UserInfoUtils.checkUserWheatherLogined() && UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udUserauth != null && (UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udUserauth == 0 || UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udUserauth == 3)) {
                                //允许操作
                                setClickEnabledStates(false);
                                Bundle photoBundle = new Bundle();
                                photoBundle.putString("photoselect_title_key", getString(R.string.authentication_id_card_back));
                                ActivityUtils.jumpForResult(getContext(), PhotoSelectedForSystemActivity.class, photoSelectBackRequestCode, photoBundle);
                            } else {
                                if (UserInfoUtils.checkUserWheatherLogined() && UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udUserauth != null) {
                                    if (UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udUserauth == 1) {
                                        //不允许进行操作，此时已经认证过
                                        DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_user_auth_yes_not_select_photo);
                                    } else if (UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udUserauth == 2) {
                                        //不允许进行操作，此时在认证中
                                        DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_user_auth_loading_not_select_photo);
                                    }
                                }
                            }
                            break;
                        case 301://车辆认证
                            if (UserInfoUtils.checkUserWheatherLogined() && carDetailInfoDto != null && carDetailInfoDto.ugVehicleAuth != null && (carDetailInfoDto.ugVehicleAuth == 0 || carDetailInfoDto.ugVehicleAuth == 3)) {
                                //允许操作
                                setClickEnabledStates(false);
                                Bundle photoBundle = new Bundle();
                                photoBundle.putString("photoselect_title_key", getString(R.string.authentication_driving_license_back));
                                ActivityUtils.jumpForResult(getContext(), PhotoSelectedForSystemActivity.class, photoSelectBackRequestCode, photoBundle);
                            } else {
                                if (UserInfoUtils.checkUserWheatherLogined() && carDetailInfoDto != null) {
                                    if (carDetailInfoDto.ugVehicleAuth == 1) {
                                        //不允许进行操作，此时已经认证过
                                        DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_car_auth_yes_not_select_photo);
                                    } else if (carDetailInfoDto.ugVehicleAuth == 2) {
                                        //不允许进行操作，此时在认证中
                                        DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_car_auth_loading_not_select_photo);
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        });
        // Submit needs an event, both picked flags and both current files on disk. It then
        // rechecks the same state 0/3 rule before uploading both files with
        // upUserAuthInfoCallback.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageEvent != null) {
                    // The flags are set only in onActivityResult after a picked file exists, so
                    // the default paths alone never count. Example: with only the front picked, a
                    // toast asks for a full selection.
                    if (whetherHaveFaceImage && whetherHaveBackImage) {
                        // The files are checked again because a picked file may be missing by the
                        // time submit is pressed. Each missing side gets its own toast and stops
                        // the submit.
                        if (!new File(positiveImagePath).exists()) {
                            //正面图片文件不存在
                            DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_auth_positiveimagepath_file_is_not);
                            return;
                        }
                        if (!new File(negativeImagePath).exists()) {
                            //反面图片文件不存在
                            DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_auth_negativeimagepath_file_is_not);
                            return;
                        }
                        switch (messageEvent.getMessageType()) {
                            case 300://身份认证
                                // For identity, getApiUpUserAuthMap builds the form from the token
                                // and the two files, and it is posted to the authRequestUrl set in
                                // onEvent. The overlay is shown, but the controls stay enabled
                                // during the upload.
                                if (UserInfoUtils.checkUserWheatherLogined() && UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udUserauth != null && (UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udUserauth == 0 || UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udUserauth == 3)) {
                                    //允许操作
                                    getRelLoadingData().setVisibility(View.VISIBLE);
                                    String compressFacePath = AppCommon.PROJECT_FILE_DIR_IMAGE + "compressFace.jpg";
                                    String compressBackPath = AppCommon.PROJECT_FILE_DIR_IMAGE + "compressBack.jpg";
                                    // These locals shadow the fields with the same values; the
                                    // upload below reads them.
                                    String positiveImagePath = UserAuthenticationActivity.this.positiveImagePath;
                                    String negativeImagePath = UserAuthenticationActivity.this.negativeImagePath;
                                    HttpOkHttpRequestUtils.getInstance(getContext()).upLoadFile(
                                            authRequestUrl
                                            , HttpApi.getApiUpUserAuthMap(
                                                    UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken,
                                                    new File(positiveImagePath),
                                                    new File(negativeImagePath)
                                            ), upUserAuthInfoCallback);
                                } else {
                                    if (UserInfoUtils.checkUserWheatherLogined() && UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udUserauth != null) {
                                        if (UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udUserauth == 1) {
                                            //不允许进行操作，此时已经认证过
                                            DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_user_auth_yes_not_select_photo);
                                        } else if (UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udUserauth == 2) {
                                            //不允许进行操作，此时在认证中
                                            DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_user_auth_loading_not_select_photo);
                                        }
                                    }
                                }
                                break;
                            case 301://车辆认证
                                if (UserInfoUtils.checkUserWheatherLogined() && carDetailInfoDto != null && carDetailInfoDto.ugVehicleAuth != null && (carDetailInfoDto.ugVehicleAuth == 0 || carDetailInfoDto.ugVehicleAuth == 3)) {
                                    //允许操作
                                    getRelLoadingData().setVisibility(View.VISIBLE);
                                    String compressFacePath = AppCommon.PROJECT_FILE_DIR_IMAGE + "compressFace.jpg";
                                    String compressBackPath = AppCommon.PROJECT_FILE_DIR_IMAGE + "compressBack.jpg";
                                    String positiveImagePath = UserAuthenticationActivity.this.positiveImagePath;
                                    String negativeImagePath = UserAuthenticationActivity.this.negativeImagePath;
                                    // Besides the token and both files, the vehicle form takes the
                                    // event's message id, converted through Integer.valueOf.
                                    HttpOkHttpRequestUtils.getInstance(getContext()).upLoadFile(
                                            authRequestUrl
                                            , (HttpApi.getApiUpDrivingLicenseAuthMap(
                                                    UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken
                                                    , Integer.valueOf(messageEvent.getMessageId())
                                                    , new File(positiveImagePath)
                                                    , new File(negativeImagePath)
                                            )), upUserAuthInfoCallback);

                                } else {
                                    if (UserInfoUtils.checkUserWheatherLogined() && carDetailInfoDto != null) {
                                        if (carDetailInfoDto.ugVehicleAuth == 1) {
                                            //不允许进行操作，此时已经认证过
                                            DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_car_auth_yes_not_select_photo);
                                        } else if (carDetailInfoDto.ugVehicleAuth == 2) {
                                            //不允许进行操作，此时在认证中
                                            DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_car_auth_loading_not_select_photo);
                                        }
                                    }
                                }
                                break;
                        }
                    } else {
                        // Shown when either side has not been picked yet.
                        DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_auth_not_select_full);
                    }
                }

            }
        });
    }

    /**
     * Empty: all setup happens in the other init overrides and in onEvent.
     */
    @Override
    public void initChildData(Bundle savedInstanceState) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The controls are re-enabled on every return, including a cancelled pick, because most
        // pick branches disable them before launching the picker.
        setClickEnabledStates(true);
        // Only the picker's own result code with extras is handled. Any other result leaves the
        // paths, flags and previews unchanged.
        if (resultCode == AppCommon.RESULT_CODE_PHOTO_SELECTS && data != null && data.getExtras() != null) {
            switch (requestCode) {
                // The request codes are private final ints with literal initializers, which makes
                // them constant variables and so allows them as case labels.
                case photoSelectFaceRequestCode:
                    // The returned path replaces the default set in onEvent even if the file turns
                    // out to be missing. The flag and the preview change only when the file
                    // exists.
                    positiveImagePath = data.getExtras().getString("photoselect_photo_path_key");
                    if (new File(positiveImagePath).exists()) {
                        //已经存在正面图片
                        whetherHaveFaceImage = true;
                        PicassoLoadingUtils.getInstance(getContext()).loadingLocal(positiveImagePath, imgSelectFace);
                    }
                    break;
                case photoSelectBackRequestCode:
                    negativeImagePath = data.getExtras().getString("photoselect_photo_path_key");
                    if (new File(negativeImagePath).exists()) {
                        //已经存在反面图片
                        whetherHaveBackImage = true;
                        PicassoLoadingUtils.getInstance(getContext()).loadingLocal(negativeImagePath, imgSelectBack);
                    }
                    break;
            }
            // The button background reflects both flags. Example: front picked, back not, gives
            // gray; after the back is picked it turns dark. Nothing in this class sets the flags
            // back to false, so once both are set the background stays dark.
            if (whetherHaveFaceImage && whetherHaveBackImage) {
                btnSubmit.setBackgroundResource(R.drawable.solid_circle_color_2b3552);
            } else {
                btnSubmit.setBackgroundResource(R.drawable.solid_color_gray);
            }
        }
    }

    /**
     * Enables or disables the action-bar images, the right action button, the submit button and
     * both image pickers together. It is called with false before requests and most picks, and
     * with true from the error and fail callbacks, the detail successes and onActivityResult.
     */
    @Override
    public void setClickEnabledStates(boolean clickEnabledStates) {
        getImgActionBarRight().setEnabled(clickEnabledStates);
        getImgActionBarLeft().setEnabled(clickEnabledStates);
        getBtnActionBarRight().setEnabled(clickEnabledStates);
        // A disabled view does not deliver clicks to its listener, so submit and the pickers
        // cannot fire again while a request or picker is pending.
        btnSubmit.setEnabled(clickEnabledStates);
        imgSelectFace.setEnabled(clickEnabledStates);
        imgSelectBack.setEnabled(clickEnabledStates);
    }
}
