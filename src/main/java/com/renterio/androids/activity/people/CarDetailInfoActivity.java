/*
 * Shows one garage car so it can be added or edited, and posts it to the server. The form holds
 * the plate, frame and engine numbers, the violation location, the inspection and maintenance
 * dates, and a default-car flag. The mode comes from the EventBus message kept in messageEvent:
 * type 200 carries a new car's brand, series and model object, and type 201 carries the id of an
 * existing car whose detail is fetched and cached in DbGarageList. Button handlers validate the
 * input and compare the form with the cached copy through judgeChange. They then either post an
 * add or edit request, or go straight to the user authentication, OBD binding or violation
 * screens. Every request callback hides the loading overlay and re-enables clicks, and onResume
 * replays messageEvent so that a 201 screen reloads its detail each time it returns to the front.
 */
package com.renterio.androids.activity.people;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renterio.androids.HttpApi;
import com.renterio.androids.MyApplication;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.activity.bindingOBD.BindingOBDHintActivity;
import com.renterio.androids.activity.bindingOBD.BindingOBDRelieveActivity;
import com.renterio.androids.activity.common.CarBrandSeriesVersionTypeSelectActivity;
import com.renterio.androids.activity.main_user.UserAuthenticationActivity;
import com.renterio.androids.database.DbGarageList;
import com.renterio.androids.dto.car.CarDetailInfoItem.CarDetailInfoDto;
import com.renterio.androids.dto.database.CityListItemDto;
import com.renterio.androids.dto.main.user.userInfo.UserDetailInfoDto;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.CommonUtils;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.JsonUtils;
import com.renterio.androids.utils.ParamsAndJudgeUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车主-我的车库-车辆详细资料
 *
 */
public class CarDetailInfoActivity extends BaseActivity {
    private TextView tvCarName;
    private TextView tvProvinceAbbreviation;
    private EditText edtCarLicenseNum;
    private EditText edtCarframeNumber;
    private EditText edtCarEngineNumber;
    private TextView tvCarViolateLawLocation;
    private TextView tvNianJianTime;
    private TextView tvCarLastMaintenanceTime;
    private LinearLayout lnCarViolateLawLocation;
    private LinearLayout lnNianJianTime;
    private LinearLayout lnCarLastMaintenanceTime;
    private Button btnCarAuth;
    private Button btnBindingObd;
    private ImageView imgSetDefaultCar;
    private TextView tvSetDefaultCar;
    private LinearLayout lnCarViolateLawTime;
    private TextView tvCarViolateLawTime;
    private ImageView imgCarViolateLawTime;
    /**
     * The last event handed to onEvent, and the switch that selects the mode everywhere: 200 means
     * adding a new car, 201 means editing the car whose id is getMessageId(). Several listeners
     * dereference it directly, so they assume an event has arrived before the user can click.
     */
    private EventBusUtils.MessageEvent messageEvent;
    /**
     * The four popups are kept only so that onBackPressed can dismiss whichever one is showing,
     * instead of leaving the screen.
     */
    private PopupWindow showProvinceAbbreviationSelectPop;
    private PopupWindow lawLocationelectPop;
    private PopupWindow nianJianTimeSelectPop;
    private PopupWindow lastMaintenanceTimeSelectPop;
    /**
     * Save callback for the action-bar finish button; on success it closes this screen and the
     * brand selection screen.
     */
    private HttpOkHttpRequestUtils.OkHttpRequestCallback upDataInfo;
    /**
     * Save callback for the authentication button; on success it moves on to the user
     * authentication screen.
     */
    private HttpOkHttpRequestUtils.OkHttpRequestCallback upDataInfoAndGoToAuth;
    /**
     * Save callback for the OBD button; on success it moves on to the bind or unbind screen.
     */
    private HttpOkHttpRequestUtils.OkHttpRequestCallback upDataInfoAndGoToBinding;
    /**
     * The car being shown. In mode 200 it is the object carried by the event; in mode 201 it is
     * replaced by each parsed detail response. Text watchers, auth checks and the edit request all
     * read its ugVehicleAuth, ugId and stored numbers.
     */
    private CarDetailInfoDto carDetailInfoDto;
    /**
     * Only refreshes the DbGarageList cache after a new car is saved; it never touches the form.
     */
    private HttpOkHttpRequestUtils.OkHttpRequestCallback getUpDataDatabaseInfoCallback;
    /**
     * Fills the whole form from the server detail of an existing car and caches that detail for
     * judgeChange.
     */
    private HttpOkHttpRequestUtils.OkHttpRequestCallback getDetailCallBack;
    /**
     * The brand, series and model ids and names are copied from either the event object or the
     * detail response. They are sent unchanged in both request maps and overlaid in judgeChange.
     */
    private Integer carBrandId;
    private Integer carSeriesId;
    private Integer carVersionTypeId;
    private String carBrandName;
    private String carSeriesName;
    private String carVersionTypeName;
    /**
     * Null until the location picker is confirmed on this screen. While null, the request maps
     * send null location fields and judgeChange keeps the cached location.
     */
    public CityListItemDto provinceDto;
    public CityListItemDto cityDto;
    /**
     * State of the default-car checkbox. It is sent as 1 or 0 and compared as ugStatus in
     * judgeChange.
     */
    private boolean whetherSetDefaultCar = false;

    @Override
    public void initNetRequestCallBack() {
        // The base class sets up its own callbacks first; the ones below belong only to this
        // screen.
        super.initNetRequestCallBack();
        getDetailCallBack=new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String rspone) throws JSONException {
                // The overlay is cleared and clicks re-enabled before parsing, so the screen stays
                // usable even when the body is empty or the parse yields nothing.
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
                // An empty body leaves the form as it was and caches nothing.
                if(!"".equals(rspone)){
                    carDetailInfoDto=JsonUtils.fromJson(rspone,CarDetailInfoDto.class);
                    if(carDetailInfoDto!=null){
                        // Caching this detail is what judgeChange later compares the form against;
                        // without a cached record, judgeChange returns false and nothing counts as
                        // a change.
                        DbGarageList.getInstance(getContext()).setInfoDetailSingle(carDetailInfoDto);
                        // Each ternary yields the same value as a plain copy, so a missing id or
                        // name is stored as null, not as an empty string.
                        carBrandId=carDetailInfoDto.vbId!=null?carDetailInfoDto.vbId:null;
                        carSeriesId=carDetailInfoDto.vsId!=null?carDetailInfoDto.vsId:null;
                        carVersionTypeId=carDetailInfoDto.vmId!=null?carDetailInfoDto.vmId:null;
                        carBrandName=carDetailInfoDto.ugBrandName!=null?carDetailInfoDto.ugBrandName:null;
                        carSeriesName=carDetailInfoDto.ugSeriesName!=null?carDetailInfoDto.ugSeriesName:null;
                        carVersionTypeName=carDetailInfoDto.ugModelName!=null?carDetailInfoDto.ugModelName:null;
                        // The car name is brand, series and model joined with no separator, and a
                        // missing part adds nothing.
                        StringBuffer carNameBuffer=new StringBuffer("");
                        carNameBuffer.append(carDetailInfoDto.ugBrandName!=null?carDetailInfoDto.ugBrandName:"");
                        carNameBuffer.append(carDetailInfoDto.ugSeriesName!=null?carDetailInfoDto.ugSeriesName:"");
                        carNameBuffer.append(carDetailInfoDto.ugModelName!=null?carDetailInfoDto.ugModelName:"");
                        tvCarName.setText(carNameBuffer.toString());
                        // The plate prefix falls back to a fixed default when the server has none.
                        // The ▼ marker is appended here and stripped again wherever the prefix is
                        // read back.
                        tvProvinceAbbreviation.setText((carDetailInfoDto.ugPlateTitle!=null&&!"".equals(carDetailInfoDto.ugPlateTitle))?carDetailInfoDto.ugPlateTitle+"▼":"沪▼");
                        // Setting these texts fires the text watchers, but carDetailInfoDto
                        // already holds the new detail, so the text matches the stored values and
                        // nothing is reverted.
                        edtCarLicenseNum.setText(carDetailInfoDto.ugPlate!=null?carDetailInfoDto.ugPlate:"");
                        edtCarframeNumber.setText(carDetailInfoDto.ugFrameNumber!=null?carDetailInfoDto.ugFrameNumber:"");
                        edtCarEngineNumber.setText(carDetailInfoDto.ugEngine!=null?carDetailInfoDto.ugEngine:"");
                        String provice=carDetailInfoDto.ugProvinceName!=null?carDetailInfoDto.ugProvinceName:"";
                        String city=carDetailInfoDto.ugCityName!=null?carDetailInfoDto.ugCityName:"";
                        // Province and city names are joined, and the literal 市辖区 fragment is
                        // removed from the result.
                        tvCarViolateLawLocation.setText((provice+city).replace("市辖区",""));
                        // Only a non-empty violation date shows the date and the arrow icon.
                        // Otherwise a fixed placeholder is shown and the arrow is hidden, and
                        // carDetailInitClick then ignores taps on the row.
                        if(carDetailInfoDto.wzDate!=null&&!"".equals(carDetailInfoDto.wzDate)){
                            tvCarViolateLawTime.setText(carDetailInfoDto.wzDate);
                            imgCarViolateLawTime.setVisibility(View.VISIBLE);
                        }else{
                            tvCarViolateLawTime.setText("不可操作");
                            imgCarViolateLawTime.setVisibility(View.GONE);
                        }
                        // The stored value is treated as seconds and multiplied by 1000 for
                        // millisecond formatting. Null, zero or a negative value leaves the text
                        // view as it was.
                        if(carDetailInfoDto.ugAnnualInspection!=null&&carDetailInfoDto.ugAnnualInspection>0)
                            tvNianJianTime.setText("" +ParamsAndJudgeUtils.getInstance().getFormatedDateTime("yyyy-MM-dd",carDetailInfoDto.ugAnnualInspection*1000));
                        if(carDetailInfoDto.ugMaintenance!=null&&carDetailInfoDto.ugMaintenance>0)
                            tvCarLastMaintenanceTime.setText(""+ParamsAndJudgeUtils.getInstance().getFormatedDateTime("yyyy-MM-dd",carDetailInfoDto.ugMaintenance*1000));
                        // Auth status 0 and 3 only change the button label. Statuses 1 and 2 also
                        // disable the plate, frame, engine and prefix inputs, because those values
                        // must not change while the car is authenticated or under review. A null
                        // status leaves the label as it was.
                        if(carDetailInfoDto.ugVehicleAuth!=null){
                            switch (carDetailInfoDto.ugVehicleAuth){
                                case 0:
                                    btnCarAuth.setText(R.string.car_detail_info_car_auth_no_hint);
                                    break;
                                case 1:
                                    btnCarAuth.setText(R.string.car_detail_info_car_auth_yes_hint);
                                    edtCarLicenseNum.setEnabled(false);
                                    edtCarEngineNumber.setEnabled(false);
                                    edtCarframeNumber.setEnabled(false);
                                    tvProvinceAbbreviation.setEnabled(false);
                                    break;
                                case 2:
                                    btnCarAuth.setText(R.string.car_detail_info_car_auth_loading_hint);
                                    edtCarLicenseNum.setEnabled(false);
                                    edtCarEngineNumber.setEnabled(false);
                                    edtCarframeNumber.setEnabled(false);
                                    tvProvinceAbbreviation.setEnabled(false);
                                    break;
                                case 3:
                                    btnCarAuth.setText(R.string.car_detail_info_car_auth_fail_hint);
                                    break;
                            }
                        }
                        // Bound type 0 labels the button for binding and 1 for unbinding. The
                        // binding callback and the button handler use the same code to pick the
                        // next screen.
                        if(carDetailInfoDto.ugBoundtype!=null){
                            switch (carDetailInfoDto.ugBoundtype){
                                case 0:
                                    btnBindingObd.setText(R.string.car_detail_info_binding_obd);
                                    break;
                                case 1:
                                    btnBindingObd.setText(R.string.car_detail_info_binding_obd_relieve);
                                    break;
                            }
                        }
                        // The server's ugStatus sets the default-car checkbox. Values other than 0
                        // and 1 leave the flag at its previous value.
                        if(carDetailInfoDto.ugStatus!=null){
                            switch (carDetailInfoDto.ugStatus){
                                case 0:
                                    whetherSetDefaultCar=false;
                                    imgSetDefaultCar.setImageResource(R.mipmap.icon_checkbox_select_n);
                                    break;
                                case 1:
                                    whetherSetDefaultCar=true;
                                    imgSetDefaultCar.setImageResource(R.mipmap.icon_checkbox_select_y);
                                    break;
                            }
                        }
                    }
                }
            }

            @Override
            public void error(int statusCode, String error) {
                // On an HTTP error or a failed request the form stays as it is; only the overlay
                // and the click states are restored.
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
            }

            @Override
            public void fail(String error) {
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
            }
        };
        getUpDataDatabaseInfoCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String rspone) throws JSONException {
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
                if (!"".equals(rspone)) {
                    // The parsed detail replaces the field as well as the cache, so later auth and
                    // binding checks see the saved car.
                    carDetailInfoDto=JsonUtils.fromJson(rspone, CarDetailInfoDto.class);
                    if(carDetailInfoDto!=null){
                        DbGarageList.getInstance(getContext()).setInfoDetailSingle(carDetailInfoDto);
                    }

                }
            }

            @Override
            public void error(int statusCode, String error) {
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
            }

            @Override
            public void fail(String error) {
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
            }
        };
        // After a finish-button save, mode 200 also records the new car locally. In both modes
        // this screen then closes.
        upDataInfo = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String rspone) throws JSONException {
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
                if(messageEvent!=null){
                    switch (messageEvent.getMessageType()){
                        // Only an add (mode 200) returns a new id worth recording; an edit already
                        // has its cached record. getInt throws JSONException when the body has no
                        // ug_id.
                        case 200:
                            if (!"".equals(rspone)) {
                                int ug_id = new JSONObject(rspone).getInt("ug_id");
                                // This local variable hides the field of the same name. The stub
                                // holds only the new id, so a cache record exists even before the
                                // full detail arrives.
                                CarDetailInfoDto carDetailInfoDto=new CarDetailInfoDto();
                                carDetailInfoDto.ugId=ug_id;
                                DbGarageList.getInstance(getContext()).setInfoDetailSingle(carDetailInfoDto);
                                // The detail fetch goes to getUpDataDatabaseInfoCallback, which
                                // replaces the stub record with the full detail in the cache.
                                HttpOkHttpRequestUtils.getInstance(getContext())
                                        .stringRequestForGet(HttpApi.getApiGetCarDetailInfo
                                                        (UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken,ug_id)
                                                , getUpDataDatabaseInfoCallback);
                            }
                            break;
                    }
                }
                // Closes the brand selection screen and then this one, after every successful save
                // in either mode.
                MyApplication.finishActivityContext(CarBrandSeriesVersionTypeSelectActivity.class.getName());
                MyApplication.finishActivityContext(getContext());
            }

            // A failed save keeps the screen open with the user's input intact.
            @Override
            public void error(int statusCode, String error) {
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
            }

            @Override
            public void fail(String error) {
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
            }
        };
        upDataInfoAndGoToAuth=new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String rspone) throws JSONException {
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
                // The switch reads the mode as it was when the save started; the reassignment in
                // case 200 takes effect on the next replay.
                if(messageEvent!=null){
                    switch (messageEvent.getMessageType()){
                        case 200:
                            if (!"".equals(rspone)) {
                                int ug_id = new JSONObject(rspone).getInt("ug_id");
                                CarDetailInfoDto carDetailInfoDto=new CarDetailInfoDto();
                                carDetailInfoDto.ugId=ug_id;
                                DbGarageList.getInstance(getContext()).setInfoDetailSingle(carDetailInfoDto);
                                HttpOkHttpRequestUtils.getInstance(getContext())
                                        .stringRequestForGet(HttpApi.getApiGetCarDetailInfo
                                                        (UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken,ug_id)
                                                , getUpDataDatabaseInfoCallback);
                                // Unregistering first keeps this activity's own onEvent from
                                // receiving the outgoing message and overwriting messageEvent.
                                // onStart registers the screen again when it returns.
                                EventBusUtils.unRegister(getContext());
                                // Type 301 tells the authentication screen which car id to work
                                // on; the id comes from the save response.
                                EventBusUtils.sendMessage(getContext(),new EventBusUtils.MessageEvent(null,carDetailInfoDto.ugId, 301));
                                ActivityUtils.jump(getContext(),UserAuthenticationActivity.class);
                                // Switches this screen to edit mode for the new id. When the user
                                // comes back, onResume replays a 201 event and loads the saved car
                                // instead of offering to add it again.
                                messageEvent=new EventBusUtils.MessageEvent(null,carDetailInfoDto.ugId, 201);
                            }
                            break;
                        // In edit mode the field dto, loaded earlier by getDetailCallBack, decides
                        // the next step. Statuses 0, 2 and 3 open the authentication screen, 1
                        // only shows a toast, and a null status does nothing.
                        case 201:
                            if(carDetailInfoDto.ugVehicleAuth!=null&&(carDetailInfoDto.ugVehicleAuth.compareTo(0)==0
                                    ||carDetailInfoDto.ugVehicleAuth.compareTo(2)==0
                                    ||carDetailInfoDto.ugVehicleAuth.compareTo(3)==0)){
                                EventBusUtils.unRegister(getContext());
                                EventBusUtils.sendMessage(getContext(),new EventBusUtils.MessageEvent(null,carDetailInfoDto.ugId, 301));
                                ActivityUtils.jump(getContext(),UserAuthenticationActivity.class);
                            }else if(carDetailInfoDto.ugVehicleAuth!=null&&carDetailInfoDto.ugVehicleAuth.compareTo(1)==0){
                                DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_car_auth_yes);
                            }
                            break;
                    }
                }
                // Only the brand selection screen is closed, so this screen remains to come back
                // to after authentication.
                MyApplication.finishActivityContext(CarBrandSeriesVersionTypeSelectActivity.class.getName());
            }

            @Override
            public void error(int statusCode, String error) {
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
            }

            @Override
            public void fail(String error) {
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
            }
        };
        upDataInfoAndGoToBinding=new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String rspone) throws JSONException {
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
                // The new-car branch records the id just like the other save callbacks. In
                // practice the button that uses this callback only passes checkCarAuth in mode
                // 201.
                if(messageEvent!=null){
                    switch (messageEvent.getMessageType()){
                        case 200:
                            if (!"".equals(rspone)) {
                                int ug_id = new JSONObject(rspone).getInt("ug_id");
                                CarDetailInfoDto carDetailInfoDto=new CarDetailInfoDto();
                                carDetailInfoDto.ugId=ug_id;
                                DbGarageList.getInstance(getContext()).setInfoDetailSingle(carDetailInfoDto);
                                HttpOkHttpRequestUtils.getInstance(getContext())
                                        .stringRequestForGet(HttpApi.getApiGetCarDetailInfo
                                                        (UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken,ug_id)
                                                , getUpDataDatabaseInfoCallback);
                            }
                            break;
                    }
                }

                // The field dto picks the next screen. An unbound car (0) sends only the car id to
                // the binding hint screen; a bound car (1) also sends its boImei to the unbinding
                // screen. Other values stay on this screen.
                if(carDetailInfoDto.ugBoundtype!=null){
                    switch (carDetailInfoDto.ugBoundtype){
                        case 0:
                            EventBusUtils.unRegister(getContext());
                            EventBusUtils.sendMessage(getContext(),new EventBusUtils.MessageEvent(null,carDetailInfoDto.ugId));
                            ActivityUtils.jump(getContext(),BindingOBDHintActivity.class);
                            break;
                        case 1:
                            EventBusUtils.unRegister(getContext());
                            EventBusUtils.sendMessage(getContext(),new EventBusUtils.MessageEvent(carDetailInfoDto.boImei,carDetailInfoDto.ugId));
                            ActivityUtils.jump(getContext(),BindingOBDRelieveActivity.class);
                            break;
                    }
                }
                // The brand selection screen closes after any successful save, whether or not a
                // binding screen was opened.
                MyApplication.finishActivityContext(CarBrandSeriesVersionTypeSelectActivity.class.getName());
            }

            @Override
            public void error(int statusCode, String error) {
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
            }

            @Override
            public void fail(String error) {
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
            }
        };
    }

    /**
     * Neither permission callback does anything; this screen requests no runtime permissions of
     * its own.
     */
    @Override
    public void perissionRequestSuccessCallback(List<String> perissionList) {

    }

    @Override
    public void perissionRequestFailCallback(List<String> perissionList) {

    }

    /**
     * Events are received only between onStart and onStop. The navigation code also unregisters
     * early, right before it posts a message for the next screen.
     */
    @Override
    protected void onStart() {
        EventBusUtils.register(getContext());
        super.onStart();
    }

    @Override
    protected void onStop() {
        EventBusUtils.unRegister(getContext());
        super.onStop();
    }

    /**
     * Handles the event that selects the mode. onResume also calls it with the stored event, so
     * each branch must be safe to run again.
     */
    @Override
    public void onEvent(EventBusUtils.MessageEvent event) {
        super.onEvent(event);
        // Every event is stored, including replays, and becomes the mode read by all the click
        // handlers.
        messageEvent=event;
        switch (event.getMessageType()){
            case 200:
                // A new car has no violation history, so the violation time row and its arrow are
                // hidden.
                imgCarViolateLawTime.setVisibility(View.GONE);
                lnCarViolateLawTime.setVisibility(View.GONE);
                if(event.getMessageObject()!=null){
                    // The event object must be a CarDetailInfoDto. Only brand, series and model
                    // data are taken from it here; the number and date fields start from the
                    // layout.
                    carDetailInfoDto=(CarDetailInfoDto)event.getMessageObject();
                    if(carDetailInfoDto!=null){
                        carBrandId=carDetailInfoDto.vbId!=null?carDetailInfoDto.vbId:null;
                        carSeriesId=carDetailInfoDto.vsId!=null?carDetailInfoDto.vsId:null;
                        carVersionTypeId=carDetailInfoDto.vmId!=null?carDetailInfoDto.vmId:null;
                        carBrandName=carDetailInfoDto.ugBrandName!=null?carDetailInfoDto.ugBrandName:null;
                        carSeriesName=carDetailInfoDto.ugSeriesName!=null?carDetailInfoDto.ugSeriesName:null;
                        carVersionTypeName=carDetailInfoDto.ugModelName!=null?carDetailInfoDto.ugModelName:null;
                        // The name is built by string concatenation of the three names, with no
                        // null handling.
                        tvCarName.setText(carBrandName
                                +carSeriesName
                                +carVersionTypeName);
                    }else {
                        carDetailInfoDto=new CarDetailInfoDto();
                    }
                }
                break;
            case 201:
                // Needs both a car id and a logged-in user. Because onResume replays this event,
                // the detail is fetched again each time the screen returns to the front.
                if(event.getMessageId()!=null&& UserInfoUtils.checkUserWheatherLogined()){
                    UserDetailInfoDto userDetailInfoDto=UserInfoUtils.getInstance(getContext()).getUserInfoDto().info;
                    // The request is sent only when the user info has an access token and non-null
                    // udSex and udEmotion. Otherwise the form stays empty, but the name is still
                    // hidden.
                    if(userDetailInfoDto!=null&&userDetailInfoDto.accessToken!=null&&userDetailInfoDto.udSex!=null
                            &&userDetailInfoDto.udEmotion!=null){
                        // The placeholder and hidden arrow stand until getDetailCallBack shows the
                        // real violation date.
                        tvCarViolateLawTime.setText("不可操作");
                        imgCarViolateLawTime.setVisibility(View.GONE);
                        HttpOkHttpRequestUtils.getInstance(getContext())
                                .stringRequestForGet(HttpApi.getApiGetCarDetailInfo
                                                (userDetailInfoDto.accessToken,event.getMessageId().intValue())
                                        , getDetailCallBack);
                    }
                    // The car name view is hidden in edit mode, even though getDetailCallBack
                    // still fills it.
                    tvCarName.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void initChildView() {
        // The title and a right-hand finish button are set on the base layout, and every form view
        // is looked up once for the handlers below.
        addChildView(R.layout.activity_people_car_detail_info);
        getTvTitle().setText(getString(R.string.title_people_detail_info));
        getBtnActionBarRight().setVisibility(View.VISIBLE);
        getBtnActionBarRight().setText(getString(R.string.finish));
        tvCarName= (TextView) findViewById(R.id.tvCarName);
        tvProvinceAbbreviation= (TextView) findViewById(R.id.tvProvinceAbbreviation);
        edtCarLicenseNum= (EditText) findViewById(R.id.edtCarLicenseNum);
        edtCarframeNumber= (EditText) findViewById(R.id.edtCarframeNumber);
        edtCarEngineNumber= (EditText) findViewById(R.id.edtCarEngineNumber);
        tvCarViolateLawLocation= (TextView) findViewById(R.id.tvCarViolateLawLocation);
        tvNianJianTime= (TextView) findViewById(R.id.tvNianJianTime);
        tvCarLastMaintenanceTime= (TextView) findViewById(R.id.tvCarLastMaintenanceTime);
        lnCarViolateLawLocation= (LinearLayout) findViewById(R.id.lnCarViolateLawLocation);
        lnNianJianTime= (LinearLayout) findViewById(R.id.lnNianJianTime);
        lnCarLastMaintenanceTime= (LinearLayout) findViewById(R.id.lnCarLastMaintenanceTime);
        btnCarAuth= (Button) findViewById(R.id.btnCarAuth);
        btnBindingObd= (Button) findViewById(R.id.btnBindingObd);
        imgSetDefaultCar= (ImageView) findViewById(R.id.imgSetDefaultCar);
        tvSetDefaultCar= (TextView) findViewById(R.id.tvSetDefaultCar);
        lnCarViolateLawTime= (LinearLayout) findViewById(R.id.lnCarViolateLawTime);
        tvCarViolateLawTime= (TextView) findViewById(R.id.tvCarViolateLawTime);
        imgCarViolateLawTime= (ImageView) findViewById(R.id.imgCarViolateLawTime);
    }

    @Override
    public void initChildListener() {
        tvProvinceAbbreviation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏软键盘
                CommonUtils.getInstance().setInputMethodVisibility(getContext(),edtCarEngineNumber,View.GONE);
                CommonUtils.getInstance().setInputMethodVisibility(getContext(),edtCarframeNumber,View.GONE);
                CommonUtils.getInstance().setInputMethodVisibility(getContext(),edtCarLicenseNum,View.GONE);
                // Auth status 1 or 2 blocks the prefix change with a toast; any other status opens
                // the picker. A null status also opens it, while a null dto ignores the tap.
                if(carDetailInfoDto!=null&&carDetailInfoDto.ugVehicleAuth!=null){
                    if(carDetailInfoDto.ugVehicleAuth.compareTo(1)==0){
                        DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_car_auth_yes_no_edit);
                    }else if(carDetailInfoDto.ugVehicleAuth.compareTo(2)==0){
                        DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_car_auth_loading_no_edit);
                    }else{
                        // The picker starts on the current prefix without the ▼ marker. On confirm
                        // the marker is added back, so every reader that strips ▼ still gets the
                        // bare prefix.
                        showProvinceAbbreviationSelectPop = DialogUtils.showProvinceAbbreviationSelect(getContext()
                                , tvProvinceAbbreviation.getText().toString().replace("▼", ""), new DialogUtils.ProvinceAbbreviationFinishListener() {
                                    @Override
                                    public void confirm(String provinceAbbreviation) {
                                        tvProvinceAbbreviation.setText(provinceAbbreviation + "▼");
                                    }
                                });
                    }
                }else if(carDetailInfoDto!=null) {
                    showProvinceAbbreviationSelectPop = DialogUtils.showProvinceAbbreviationSelect(getContext()
                            , tvProvinceAbbreviation.getText().toString().replace("▼", ""), new DialogUtils.ProvinceAbbreviationFinishListener() {
                                @Override
                                public void confirm(String provinceAbbreviation) {
                                    tvProvinceAbbreviation.setText(provinceAbbreviation + "▼");
                                }
                            });
                }
            }
        });
        // The three watchers lock the engine, frame and plate inputs in edit mode. If the car's
        // auth status is 1 or 2 and the text differs from the stored value, the stored value is
        // restored and a toast explains why.
        edtCarEngineNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Calling setText inside afterTextChanged triggers this watcher again. The second
                // pass finds the text equal to the stored value and stops, so there is no loop. In
                // mode 200 nothing is locked.
                if(messageEvent.getMessageType().compareTo(201)==0&&carDetailInfoDto!=null){
                    if(!edtCarEngineNumber.getText().toString().equals(carDetailInfoDto.ugEngine)){
                        if(carDetailInfoDto.ugVehicleAuth.compareTo(1)==0){
                            edtCarEngineNumber.setText(carDetailInfoDto.ugEngine);
                            DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_car_auth_yes_no_edit);
                        }else if(carDetailInfoDto.ugVehicleAuth.compareTo(2)==0) {
                            edtCarEngineNumber.setText(carDetailInfoDto.ugEngine);
                            DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_car_auth_loading_no_edit);
                        }
                    }
                }
            }
        });
        // Same locking rule as the engine watcher, applied to the frame number and ugFrameNumber.
        edtCarframeNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(messageEvent.getMessageType().compareTo(201)==0&&carDetailInfoDto!=null){
                    if(!edtCarframeNumber.getText().toString().equals(carDetailInfoDto.ugFrameNumber)){
                        if(carDetailInfoDto.ugVehicleAuth.compareTo(1)==0){
                            edtCarframeNumber.setText(carDetailInfoDto.ugFrameNumber);
                            DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_car_auth_yes_no_edit);
                        }else if(carDetailInfoDto.ugVehicleAuth.compareTo(2)==0) {
                            edtCarframeNumber.setText(carDetailInfoDto.ugFrameNumber);
                            DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_car_auth_loading_no_edit);
                        }
                    }
                }
            }
        });
        // Same locking rule, applied to the plate number and ugPlate.
        edtCarLicenseNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(messageEvent.getMessageType().compareTo(201)==0&&carDetailInfoDto!=null){
                    if(!edtCarLicenseNum.getText().toString().equals(carDetailInfoDto.ugPlate)){
                        if(carDetailInfoDto.ugVehicleAuth.compareTo(1)==0){
                            edtCarLicenseNum.setText(carDetailInfoDto.ugPlate);
                            DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_car_auth_yes_no_edit);
                        }else if(carDetailInfoDto.ugVehicleAuth.compareTo(2)==0) {
                            edtCarLicenseNum.setText(carDetailInfoDto.ugPlate);
                            DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_car_auth_loading_no_edit);
                        }
                    }
                }
            }
        });
        btnCarAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every authentication path requires all three numbers to be present and well
                // formed first.
                if(checkEditInputAuthOrBinding()){
                    switch (messageEvent.getMessageType()){
                        // A new car must be saved before it can be authenticated, so mode 200
                        // always goes through the save.
                        case 200:
                            UpDataAndAuthCar();
                            break;
                        case 201:
                            if(carDetailInfoDto!=null&&carDetailInfoDto.ugVehicleAuth!=null){
                                switch (carDetailInfoDto.ugVehicleAuth){
                                    // An unauthenticated (0) or failed (3) car is saved first only
                                    // when judgeChange finds an edit. Otherwise it opens the
                                    // authentication screen directly with a type 301 message for
                                    // its id.
                                    case 0:
                                    case 3:
                                        if(judgeChange()){
                                            UpDataAndAuthCar();
                                        }else{
                                            MyApplication.finishActivityContext(CarBrandSeriesVersionTypeSelectActivity.class.getName());
                                            EventBusUtils.unRegister(getContext());
                                            EventBusUtils.sendMessage(getContext(),new EventBusUtils.MessageEvent(null,carDetailInfoDto.ugId, 301));
                                            ActivityUtils.jump(getContext(),UserAuthenticationActivity.class);
                                        }
                                        break;
                                    // An authenticated (1) or pending (2) car cannot be edited, so
                                    // it goes straight to the authentication screen without
                                    // saving.
                                    case 1:
                                    case 2:
                                        MyApplication.finishActivityContext(CarBrandSeriesVersionTypeSelectActivity.class.getName());
                                        EventBusUtils.unRegister(getContext());
                                        EventBusUtils.sendMessage(getContext(),new EventBusUtils.MessageEvent(null,carDetailInfoDto.ugId, 301));
                                        ActivityUtils.jump(getContext(),UserAuthenticationActivity.class);
                                        break;
                                }
                            }
                            break;
                    }
                }
            }
            // Saves the car and moves on to authentication through upDataInfoAndGoToAuth. Mode 200
            // posts an add, mode 201 posts an edit.
            private void UpDataAndAuthCar(){
                // The user's own identity must be authenticated before any car can be submitted
                // for authentication.
                if(checkUserAuth()&&messageEvent!=null){
                    switch (messageEvent.getMessageType()){
                        case 200:
                            if(carDetailInfoDto==null||!UserInfoUtils.checkUserWheatherLogined())
                                return;
                            break;
                        case 201:
                            // In edit mode it stops when the detail is not loaded, the auth status
                            // is unknown or already 1, or the user is logged out.
                            if(carDetailInfoDto==null||carDetailInfoDto.ugVehicleAuth==null||carDetailInfoDto.ugVehicleAuth.intValue()==1
                                    ||!UserInfoUtils.checkUserWheatherLogined())
                                return;
                            break;
                    }
                    // The input is validated again here, after the user-auth check and its toasts.
                    if(checkEditInputAuthOrBinding()&&messageEvent!=null){
                        switch (messageEvent.getMessageType()){
                            case 200:
                                // The overlay is shown and clicks are disabled until the callback
                                // restores them, so the button cannot send a second request
                                // meanwhile.
                                getRelLoadingData().setVisibility(View.VISIBLE);
                                setClickEnabledStates(false);
                                HttpOkHttpRequestUtils.getInstance(getContext())
                                        .stringRequestForPost(HttpApi.getApiAddCar(), getRequestAddCarMap(), upDataInfoAndGoToAuth);
                                break;
                            case 201:
                                getRelLoadingData().setVisibility(View.VISIBLE);
                                setClickEnabledStates(false);
                                HttpOkHttpRequestUtils.getInstance(getContext())
                                        .stringRequestForPost(HttpApi.getApiEditCar(),getRequestEditCarMap(),upDataInfoAndGoToAuth);
                                break;
                        }
                    }
                }
            }
        });
        btnBindingObd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input, user auth and car auth must all pass. checkCarAuth always fails in mode
                // 200, so binding only runs for a saved car whose auth status is neither 0 nor 2.
                if(checkEditInputAuthOrBinding()&&checkUserAuth()&&checkCarAuth()){
                    // Unsaved edits are posted first, and the binding screen opens from
                    // upDataInfoAndGoToBinding once the save succeeds.
                    if(judgeChange()){
                        upDataAndBinding();
                    }else {
                        // With nothing changed, the bound type alone decides between the binding
                        // hint and the unbinding screen, as in the callback.
                        if(carDetailInfoDto.ugBoundtype!=null){
                            switch (carDetailInfoDto.ugBoundtype){
                                case 0:
                                    EventBusUtils.unRegister(getContext());
                                    EventBusUtils.sendMessage(getContext(),new EventBusUtils.MessageEvent(null,carDetailInfoDto.ugId));
                                    ActivityUtils.jump(getContext(),BindingOBDHintActivity.class);
                                    break;
                                case 1:
                                    EventBusUtils.unRegister(getContext());
                                    EventBusUtils.sendMessage(getContext(),new EventBusUtils.MessageEvent(carDetailInfoDto.boImei,carDetailInfoDto.ugId));
                                    ActivityUtils.jump(getContext(),BindingOBDRelieveActivity.class);
                                    break;
                            }
                        }
                    }
                }
            }

            // Always an edit request, because only a saved car in mode 201 reaches this point.
            private void upDataAndBinding() {
                getRelLoadingData().setVisibility(View.VISIBLE);
                setClickEnabledStates(false);
                  HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForPost(HttpApi.getApiEditCar(),
                          getRequestEditCarMap(), upDataInfoAndGoToBinding);
            }
        });
        getBtnActionBarRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The finish button validates only the format of the fields the user has filled
                // in; empty numbers are allowed here.
                if(UserInfoUtils.checkUserWheatherLogined()&&messageEvent!=null&&checkEditInputFinish()){
                    switch (messageEvent.getMessageType()){
                        // A new car is always posted, and upDataInfo closes the screen on success.
                        case 200:
                            getRelLoadingData().setVisibility(View.VISIBLE);
                            setClickEnabledStates(false);
                            HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForPost(HttpApi.getApiAddCar(),
                                    getRequestAddCarMap(), upDataInfo);
                            break;
                        case 201:
                            // An existing car is posted only when judgeChange finds a difference.
                            // With no change the button does nothing and the screen stays open.
                            if(judgeChange()){
                                getRelLoadingData().setVisibility(View.VISIBLE);
                                setClickEnabledStates(false);
                                HttpOkHttpRequestUtils.getInstance(getContext())
                                        .stringRequestForPost(HttpApi.getApiEditCar(),getRequestEditCarMap(),upDataInfo);
                            }
                            break;
                    }
                }
            }
        });
        imgSetDefaultCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏软键盘
                CommonUtils.getInstance().setInputMethodVisibility(getContext(),edtCarEngineNumber,View.GONE);
                CommonUtils.getInstance().setInputMethodVisibility(getContext(),edtCarframeNumber,View.GONE);
                CommonUtils.getInstance().setInputMethodVisibility(getContext(),edtCarLicenseNum,View.GONE);
                // Toggles only the local flag and the icon. The server sees the value on the next
                // add or edit request, and judgeChange counts it as a change.
                if(whetherSetDefaultCar){
                    whetherSetDefaultCar=false;
                    imgSetDefaultCar.setImageResource(R.mipmap.icon_checkbox_select_n);
                }else {
                    whetherSetDefaultCar=true;
                    imgSetDefaultCar.setImageResource(R.mipmap.icon_checkbox_select_y);
                }
            }
        });
        tvSetDefaultCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label forwards its taps to the checkbox, so both share one toggle path.
                imgSetDefaultCar.performClick();
            }
        });
    }

    /**
     * Returns true when every filled-in number is well formed; empty fields pass. It shows a toast
     * for the first bad field only, checking plate, then frame, then engine.
     */
    private boolean checkEditInputFinish(){
        boolean flag=false;
        //隐藏软键盘
        CommonUtils.getInstance().setInputMethodVisibility(getContext(),edtCarEngineNumber,View.GONE);
        CommonUtils.getInstance().setInputMethodVisibility(getContext(),edtCarframeNumber,View.GONE);
        CommonUtils.getInstance().setInputMethodVisibility(getContext(),edtCarLicenseNum,View.GONE);
        // A plate must be one letter followed by five or six letters or digits. For example,
        // A12345 (1+5) and A123456 (1+6) pass, while A1234 (1+4) or 1A2345 is rejected.
        if(edtCarLicenseNum.getText().toString().trim()!=null
                &&!"".equals(edtCarLicenseNum.getText().toString().trim())
                &&!edtCarLicenseNum.getText().toString().trim().matches("[a-zA-Z]{1}[0-9a-zA-Z]{5,6}")){
            DialogUtils.showToastLong(getContext(),R.string.toast_hint_into_input_correct_licensenum);
        }else if(edtCarframeNumber.getText().toString().trim()!=null
                &&!"".equals(edtCarframeNumber.getText().toString().trim())
                &&!edtCarframeNumber.getText().toString().trim().matches("[0-9a-zA-Z]*")){
            DialogUtils.showToastLong(getContext(),R.string.toast_hint_into_input_correct_car_framenum);
        }else if(edtCarEngineNumber.getText().toString().trim()!=null
                &&!"".equals(edtCarEngineNumber.getText().toString().trim())
                &&!edtCarEngineNumber.getText().toString().trim().matches("[0-9a-zA-Z]*")){
            DialogUtils.showToastLong(getContext(),R.string.toast_hint_into_input_correct_car_enginenum);
        }else{
            flag=true;
        }
        return flag;
    }
    /**
     * Stricter than checkEditInputFinish: the format checks run first, then all three numbers must
     * be non-empty. It is required before authentication or binding.
     */
    private boolean checkEditInputAuthOrBinding(){
        boolean flag=false;
        if(checkEditInputFinish()){
            if(edtCarLicenseNum.getText().toString().trim()==null
                    ||"".equals(edtCarLicenseNum.getText().toString().trim())){
                DialogUtils.showToastLong(getContext(),R.string.toast_hint_into_input_correct_licensenum);
            }else if(edtCarframeNumber.getText().toString().trim()==null
                    ||"".equals(edtCarframeNumber.getText().toString().trim())){
                DialogUtils.showToastLong(getContext(),R.string.toast_hint_into_input_correct_car_framenum);
            }else if(edtCarEngineNumber.getText().toString().trim()==null
                    ||"".equals(edtCarEngineNumber.getText().toString().trim())){
                DialogUtils.showToastLong(getContext(),R.string.toast_hint_into_input_correct_car_enginenum);
            }else{
                flag=true;
            }
        }
        return flag;
    }
    /**
     * 检查用户认证
     *
     * @return
     */
    private boolean checkUserAuth() {
        // Returns true only for a logged-in user whose udUserauth is not 0 (unauthenticated) or 2
        // (pending). A logged-out user gets false with no toast.
        boolean flag = false;
        //隐藏软键盘
        CommonUtils.getInstance().setInputMethodVisibility(getContext(),edtCarEngineNumber,View.GONE);
        CommonUtils.getInstance().setInputMethodVisibility(getContext(),edtCarframeNumber,View.GONE);
        CommonUtils.getInstance().setInputMethodVisibility(getContext(),edtCarLicenseNum,View.GONE);
        if (UserInfoUtils.checkUserWheatherLogined()) {
            switch (UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udUserauth) {
                case 0:
                    DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_user_auth_no);
                    break;
                case 2:
                    DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_user_auth_loading);
                    break;
                default:
                    flag = true;
                    break;
            }
        }
        return flag;
    }

    /**
     * Car-auth gate for OBD binding. It always fails in mode 200, with a toast that the car is not
     * authenticated.
     */
    private boolean checkCarAuth() {
        boolean flag=false;
        //隐藏软键盘
        CommonUtils.getInstance().setInputMethodVisibility(getContext(),edtCarEngineNumber,View.GONE);
        CommonUtils.getInstance().setInputMethodVisibility(getContext(),edtCarframeNumber,View.GONE);
        CommonUtils.getInstance().setInputMethodVisibility(getContext(),edtCarLicenseNum,View.GONE);
        if(messageEvent!=null&& UserInfoUtils.checkUserWheatherLogined()){
            switch (messageEvent.getMessageType()){
                case 200:
                    DialogUtils.showToastShort(getContext(),R.string.toast_hint_into_car_auth_no);
                    break;
                case 201:
                    // Passes when the loaded car has an id and an auth status other than 0 and 2,
                    // so both 1 and 3 are accepted here.
                    if(carDetailInfoDto!=null&&carDetailInfoDto.ugId!=null&&carDetailInfoDto.ugVehicleAuth!=null
                            &&carDetailInfoDto.ugVehicleAuth.intValue()!=2&&carDetailInfoDto.ugVehicleAuth.intValue()!=0
                            &&UserInfoUtils.checkUserWheatherLogined()){
                        flag=true;
                    }else if(carDetailInfoDto!=null&&carDetailInfoDto.ugVehicleAuth!=null){
                        if(carDetailInfoDto.ugVehicleAuth.intValue()==0){
                            DialogUtils.showToastShort(getContext(),R.string.toast_hint_into_car_auth_no);
                        }else
                        if(carDetailInfoDto.ugVehicleAuth.intValue()==2){
                            DialogUtils.showToastShort(getContext(),R.string.toast_hint_into_car_auth_loading);
                        }
                    }
                    break;
            }
        }
        return flag;
    }

    /**
     * 判断是否修改了某一项
     *
     * @return
     */
    private boolean judgeChange() {
        boolean flag=false;
        // Returns true when the form differs from the cached record for the event's car id.
        // Without an id or a cached record it returns false, and the callers treat that as no
        // change.
        if(messageEvent!=null&&messageEvent.getMessageId() != null) {
            // The record is read twice: one result stays as the baseline, and the other is
            // overwritten with the form values.
            CarDetailInfoDto defauletDto=DbGarageList.getInstance(getContext()).getCarDetailForUgId(messageEvent.getMessageId());
            CarDetailInfoDto changeDto=DbGarageList.getInstance(getContext()).getCarDetailForUgId(messageEvent.getMessageId());
            if(defauletDto!=null&&changeDto!=null){
                //改变属性
                changeDto.vbId=carBrandId;
                changeDto.vsId=carSeriesId;
                changeDto.vmId=carVersionTypeId;
                changeDto.ugBrandName=carBrandName;
                changeDto.ugSeriesName=carSeriesName;
                changeDto.ugModelName=carVersionTypeName;
                // An empty number field keeps the cached value, so clearing a field is not counted
                // as a change.
                changeDto.ugEngine=(edtCarEngineNumber.getText().toString().trim()!=null
                        &&!"".equals(edtCarEngineNumber.getText().toString().trim()))?edtCarEngineNumber.getText().toString().trim():changeDto.ugEngine;
                // The prefix is always taken from the view, with the ▼ marker removed.
                changeDto.ugPlateTitle=tvProvinceAbbreviation.getText().toString().replace("▼", "");
                changeDto.ugPlate=(edtCarLicenseNum.getText().toString().trim()!=null
                        &&!"".equals(edtCarLicenseNum.getText().toString().trim()))?edtCarLicenseNum.getText().toString().trim():changeDto.ugPlate;
                // Location fields are overlaid only after the picker was confirmed on this screen.
                changeDto.ugProvince=provinceDto==null?changeDto.ugProvince:provinceDto.Id;
                changeDto.ugProvinceName=provinceDto==null?changeDto.ugProvinceName:provinceDto.Name;
                changeDto.ugCity=cityDto==null?changeDto.ugCity:cityDto.Id;
                changeDto.ugCityName=cityDto==null?changeDto.ugCityName:cityDto.Name;
                // A date still showing the hint or an empty text keeps the cached value.
                // 1970-01-01 maps to 1 rather than its converted value, as in the request maps.
                // The display code only formats values above 0, so 1 still shows that date after a
                // reload.
                changeDto.ugAnnualInspection=(!tvNianJianTime.getText().toString().trim().equals(getString(R.string.add_car_nian_jian_time_hint))
                        &&tvNianJianTime.getText().toString().trim()!=null
                        &&!"".equals(tvNianJianTime.getText().toString().trim()))?
                        (tvNianJianTime.getText().toString().trim().equals("1970-01-01")?1:ParamsAndJudgeUtils.getInstance().getSecond(tvNianJianTime.getText().toString().trim(),"yyyy-MM-dd")):
                        changeDto.ugAnnualInspection;
                changeDto.ugMaintenance=(!tvCarLastMaintenanceTime.getText().toString().trim().equals(getString(R.string.add_car_last_maintenance_time_hint))
                        &&tvCarLastMaintenanceTime.getText().toString().trim()!=null
                        &&!"".equals(tvCarLastMaintenanceTime.getText().toString().trim()))?
                        (tvCarLastMaintenanceTime.getText().toString().trim().equals("1970-01-01")?1:ParamsAndJudgeUtils.getInstance().getSecond(tvCarLastMaintenanceTime.getText().toString().trim(),"yyyy-MM-dd")):
                        changeDto.ugMaintenance;
                changeDto.ugFrameNumber=(edtCarframeNumber.getText().toString().trim()!=null
                        &&!"".equals(edtCarframeNumber.getText().toString().trim()))?edtCarframeNumber.getText().toString().trim():changeDto.ugFrameNumber;
                // The checkbox state is compared as ugStatus 1 or 0.
                changeDto.ugStatus=whetherSetDefaultCar?1:0;
                //判断changeDto和defauletDto是否相等
                if(!changeDto.toString().equals(defauletDto.toString())){
                    flag=true;
                }
            }
        }
        return flag;
    }

    /**
     * 获取编辑的车辆参数Map
     *
     * @return
     */
    private Map<String,Object> getRequestEditCarMap(){
        // Dates are turned into seconds with getSecond. Empty text becomes null, and 1970-01-01
        // becomes 1, matching judgeChange.
        Long nianJian=null;
        if(tvNianJianTime.getText().toString().trim()!=null
                &&!"".equals(tvNianJianTime.getText().toString().trim())){
            if("1970-01-01".equals(tvNianJianTime.getText().toString().trim())){
                nianJian=1l;
            }else {
                nianJian=ParamsAndJudgeUtils.getInstance().getSecond
                        (tvNianJianTime.getText().toString().trim(),
                                "yyyy-MM-dd");
            }
        }
        Long lastMaintenance=null;
        if(tvCarLastMaintenanceTime.getText().toString().trim()!=null
                &&!"".equals(tvCarLastMaintenanceTime.getText().toString().trim())){
            if("1970-01-01".equals(tvCarLastMaintenanceTime.getText().toString().trim())){
                lastMaintenance=1l;
            }else {
                lastMaintenance=ParamsAndJudgeUtils.getInstance().getSecond
                        (tvCarLastMaintenanceTime.getText().toString().trim(),
                                "yyyy-MM-dd");
            }
        }
        // Number fields are trimmed and upper-cased, so abc123 is sent as ABC123; empty fields are
        // sent as null. Location is null unless picked on this screen. The car id and auth status
        // come from carDetailInfoDto, so a loaded detail is required.
        return HttpApi.getApiEditCarMap(UserInfoUtils
                        .getInstance(getContext()).getUserInfoDto().info.accessToken,
                carBrandId,
                carBrandName,
                carSeriesId, carSeriesName,
                carVersionTypeId, carVersionTypeName,
                edtCarEngineNumber.getText().toString().trim() != null
                        && !"".equals(edtCarEngineNumber.getText().toString().trim())
                        ? edtCarEngineNumber.getText().toString().trim().toUpperCase() : null
                , tvProvinceAbbreviation.getText().toString().replace("▼", ""),
                edtCarLicenseNum.getText().toString().trim() != null
                        && !"".equals(edtCarLicenseNum.getText().toString().trim())
                        ? edtCarLicenseNum.getText().toString().trim().toUpperCase() : null,
                provinceDto==null?null:provinceDto.Id,
                provinceDto==null?null:provinceDto.Name,
                cityDto==null?null:cityDto.Id,
                cityDto==null?null:cityDto.Name,
                nianJian==null?null:nianJian,
                lastMaintenance==null?null:lastMaintenance,
                edtCarframeNumber.getText().toString().trim() != null
                        && !"".equals(edtCarframeNumber.getText().toString().trim())
                        ? edtCarframeNumber.getText().toString().trim().toUpperCase() : null,carDetailInfoDto.ugId,
                whetherSetDefaultCar?1:0,carDetailInfoDto.ugVehicleAuth);
    }

    /**
     * 获取添加的车辆参数Map
     *
     * @return
     */
    private Map<String,Object> getRequestAddCarMap(){
        // Same date conversion as the edit map: empty text becomes null, 1970-01-01 becomes 1, and
        // any other date is converted with getSecond.
        Long nianJian=null;
        if(tvNianJianTime.getText().toString().trim()!=null
                &&!"".equals(tvNianJianTime.getText().toString().trim())){
            if("1970-01-01".equals(tvNianJianTime.getText().toString().trim())){
                nianJian=1l;
            }else {
                nianJian=ParamsAndJudgeUtils.getInstance().getSecond
                        (tvNianJianTime.getText().toString().trim(),
                                "yyyy-MM-dd");
            }
        }
        Long lastMaintenance=null;
        if(tvCarLastMaintenanceTime.getText().toString().trim()!=null
                &&!"".equals(tvCarLastMaintenanceTime.getText().toString().trim())){
            if("1970-01-01".equals(tvCarLastMaintenanceTime.getText().toString().trim())){
                lastMaintenance=1l;
            }else {
                lastMaintenance=ParamsAndJudgeUtils.getInstance().getSecond
                        (tvCarLastMaintenanceTime.getText().toString().trim(),
                                "yyyy-MM-dd");
            }
        }
         // Same fields as the edit map except the car id and auth status, which a car that is not
         // yet saved does not have.
         return HttpApi.getApiAddCarMap(UserInfoUtils
                .getInstance(getContext()).getUserInfoDto().info.accessToken, carBrandId,
                 carBrandName,
                 carSeriesId,
                 carSeriesName,
                 carVersionTypeId,
                         carVersionTypeName,
                         edtCarEngineNumber.getText().toString().trim() != null
                        && !"".equals(edtCarEngineNumber.getText().toString().trim())
                        ? edtCarEngineNumber.getText().toString().trim().toUpperCase() : null
                 , tvProvinceAbbreviation.getText().toString().replace("▼", ""),
                 edtCarLicenseNum.getText().toString().trim() != null
                        && !"".equals(edtCarLicenseNum.getText().toString().trim())
                        ? edtCarLicenseNum.getText().toString().trim().toUpperCase() : null,
                 provinceDto==null?null:provinceDto.Id,
                 provinceDto==null?null:provinceDto.Name,
                 cityDto==null?null:cityDto.Id,
                 cityDto==null?null:cityDto.Name,
                nianJian,
                 lastMaintenance,
                 edtCarframeNumber.getText().toString().trim() != null
                        && !"".equals(edtCarframeNumber.getText().toString().trim())
                        ? edtCarframeNumber.getText().toString().trim().toUpperCase() : null,
                 whetherSetDefaultCar?1:0 );
    }

    @Override
    public void setClickEnabledStates(boolean stes) {
        // Turned off while a request runs and back on in every callback. The three number inputs
        // and the plate prefix are not touched here, so their enabled state stays as the auth
        // status in getDetailCallBack set it.
        getBtnActionBarRight().setEnabled(stes);
        tvCarName.setEnabled(stes);
        tvCarViolateLawLocation.setEnabled(stes);
        tvNianJianTime.setEnabled(stes);
        tvCarLastMaintenanceTime.setEnabled(stes);
        lnCarViolateLawLocation.setEnabled(stes);
        lnNianJianTime.setEnabled(stes);
        lnCarLastMaintenanceTime.setEnabled(stes);
        btnCarAuth.setEnabled(stes);
        btnBindingObd.setEnabled(stes);
        imgSetDefaultCar.setEnabled(stes);
        tvSetDefaultCar.setEnabled(stes);
        lnCarViolateLawTime.setEnabled(stes);
        tvCarViolateLawTime.setEnabled(stes);
        imgCarViolateLawTime.setEnabled(stes);
    }

    /**
     * Nothing to restore here; the screen's data arrives through onEvent.
     */
    @Override
    public void initChildData(Bundle savedInstanceState) {


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replays the stored event: mode 200 resets the name from the event object, and mode 201
        // fetches the car detail again.
        if(messageEvent!=null){
            onEvent(messageEvent);
        }
    }

    /**
     * Handles taps on the location, violation time and date rows by view id, after hiding the
     * keyboard from all three inputs.
     */
    public void carDetailInitClick(View view) {
        //隐藏软键盘
        CommonUtils.getInstance().setInputMethodVisibility(getContext(),edtCarEngineNumber,View.GONE);
        CommonUtils.getInstance().setInputMethodVisibility(getContext(),edtCarframeNumber,View.GONE);
        CommonUtils.getInstance().setInputMethodVisibility(getContext(),edtCarLicenseNum,View.GONE);
        switch (view.getId()){
            case R.id.lnCarViolateLawLocation:
                // The confirmed province and city are stored for the request maps and judgeChange,
                // and their joined names are shown without the 市辖区 fragment.
                lawLocationelectPop = DialogUtils.showLocationSelect(getContext(), false, new DialogUtils.LocationSelectFinishListener() {
                    @Override
                    public void confirm(CityListItemDto province, CityListItemDto city, CityListItemDto quXian) {
                        provinceDto = province;
                        cityDto = city;
                        String diQu = provinceDto.Name + cityDto.Name;
                        tvCarViolateLawLocation.setText(diQu.replace("市辖区",""));
                    }
                });
                break;
            case R.id.lnCarViolateLawTime:
                // The violation detail opens only when the loaded car has a violation date. The
                // car id is passed by message after unregistering, as on the other navigation
                // paths.
                if(carDetailInfoDto!=null&&carDetailInfoDto.wzDate!=null&&!"".equals(carDetailInfoDto.wzDate)){
                    EventBusUtils.unRegister(getContext());
                    EventBusUtils.sendMessage(getContext(),new EventBusUtils.MessageEvent(null,carDetailInfoDto.ugId));
                    ActivityUtils.jump(getContext(),CarViolateLawDetailInfoActivity.class);

                }
                break;
            case R.id.lnNianJianTime:
                // The chosen date is written as yyyy-MM-dd with zero padding; for example, month 3
                // and day 5 become -03-05. That is the pattern getSecond parses when the form is
                // saved.
                nianJianTimeSelectPop = DialogUtils.popCarDateSelect(getContext(),
                        null, null, null,
                        new DialogUtils.DialogDateSelectFinishListener() {
                    @Override
                    public void finish(int year, int month, int day) {
                        StringBuffer buffer = new StringBuffer(year + "-");
                        if (month < 10) {
                            buffer.append("0" + month + "-");
                        } else {
                            buffer.append(month + "-");
                        }
                        if (day < 10) {
                            buffer.append("0" + day);
                        } else {
                            buffer.append("" + day);
                        }
                        tvNianJianTime.setText(buffer.toString());
                    }
                });
                break;
            case R.id.lnCarLastMaintenanceTime:
                // Same picker and padding as the inspection date, written to the maintenance
                // field.
                lastMaintenanceTimeSelectPop = DialogUtils.popCarDateSelect(getContext(),
                        null, null, null,
                        new DialogUtils.DialogDateSelectFinishListener() {
                    @Override
                    public void finish(int year, int month, int day) {
                        StringBuffer buffer = new StringBuffer(year + "-");
                        if (month < 10) {
                            buffer.append("0" + month + "-");
                        } else {
                            buffer.append(month + "-");
                        }
                        if (day < 10) {
                            buffer.append("0" + day);
                        } else {
                            buffer.append("" + day);
                        }
                        tvCarLastMaintenanceTime.setText(buffer.toString());
                    }

                });
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Back first closes whichever popup is showing, checked in this fixed order. Only when
        // none is open does it leave the screen.
        if (showProvinceAbbreviationSelectPop != null && showProvinceAbbreviationSelectPop.isShowing()) {
            showProvinceAbbreviationSelectPop.dismiss();
        } else if(lawLocationelectPop != null && lawLocationelectPop.isShowing()){
            lawLocationelectPop.dismiss();
        } else if(nianJianTimeSelectPop != null && nianJianTimeSelectPop.isShowing()){
            nianJianTimeSelectPop.dismiss();
        } else if(lastMaintenanceTimeSelectPop != null && lastMaintenanceTimeSelectPop.isShowing()){
            lastMaintenanceTimeSelectPop.dismiss();
        } else {
            super.onBackPressed();
        }
    }
}
