/*
 * Lets a logged-in user bind an OBD device to a car in their garage by entering a device number, a
 * serial number and an optional activation code. Each onResume fetches the garage list, stores it
 * in DbGarageList and reads it back into userGarageCarItemInfoDtos, which carSelectClick needs
 * before it will open the car picker. A car id or device number can also arrive as an EventBus
 * message, handled in onEvent between onStart and onStop. The bind button checks the user's
 * identity status and the fields, locks the form and posts the binding. On success it opens
 * BindingOBDSuccessActivity and leaves this screen.
 */
package com.renterio.androids.activity.bindingOBD;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.database.DbGarageList;
import com.renterio.androids.dto.car.CarDetailInfoItem.CarDetailInfoDto;
import com.renterio.androids.dto.main.user.UserGarageCarItemInfoDto;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.JsonUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;

import java.util.List;

import org.json.JSONException;

/**
 * 绑定承办商体验obd第一步
 */

public class BindingOBDActivity extends BaseActivity {
    /**
     * Checkbox state, toggled through imgSetDefaultCar and sent as 1 or 0 in the bind request.
     */
    private boolean whetherSetDefaultCar = false;
    private LinearLayout lnCarSelect;
    private TextView tvCarSelectName;
    private TextView tvCar;
    private EditText edtDeviceNum;
    private EditText edtSerialNum;
    private EditText edtActivation;
    private ImageView imgDeviceNumSaoYiSao;
    private ImageView imgSetDefaultCar;
    private TextView tvSetDefaultCar;
    private Button btnBinding;
    /**
     * The car the device will be bound to. It is set by onEvent or by a picker selection, and it
     * must be non-null with a ugId before the bind request is sent.
     */
    private CarDetailInfoDto carDetailInfoDto;
    /**
     * Null until the garage list request succeeds; carSelectClick does nothing while it is null.
     */
    private List<CarDetailInfoDto> userGarageCarItemInfoDtos;
    /**
     * Kept so that a second carSelectClick closes the open picker and an accepted selection can
     * dismiss it.
     */
    private PopupWindow carChangeSelectPopWindow;
    /**
     * Last EventBus message received; its id is passed to the picker as the preselected car.
     */
    private EventBusUtils.MessageEvent messageEvent;
    private HttpOkHttpRequestUtils.OkHttpRequestCallback getVelicleListCallback,boundObdCallback;
    @Override
    public void perissionRequestSuccessCallback(List<String> perissionList) {

    }

    @Override
    public void perissionRequestFailCallback(List<String> perissionList) {

    }

    @Override
    public void initNetRequestCallBack() {
        super.initNetRequestCallBack();
        getVelicleListCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String jsonString) throws JSONException {
                // Parses the response array into UserGarageCarItemInfoDto objects, writes them to
                // the garage table and then reads the list back. This way the picker and the ugId
                // lookups in onEvent and carSelectClick all work from the same stored rows.
                DbGarageList.getInstance(getContext()).setInfoGarageList(JsonUtils.fromJsonArray(jsonString, UserGarageCarItemInfoDto.class), DbGarageList.getInstance(getContext()).getTableName());
                userGarageCarItemInfoDtos = DbGarageList.getInstance(getContext()).getList();
                getRelLoadingData().setVisibility(View.GONE);
            }

            // Failures only hide the loading view, and the cached list keeps its previous value,
            // which is null if the first request fails.
            @Override
            public void error(int code, String statusMsg) {
                getRelLoadingData().setVisibility(View.GONE);
            }

            @Override
            public void fail(String errorMsg) {
                getRelLoadingData().setVisibility(View.GONE);
            }
        };
        boundObdCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String jsonString) throws JSONException {
                // Every outcome re-enables the controls that were disabled before the post and
                // hides the loading view. Only success moves on to BindingOBDSuccessActivity and
                // calls onBackPressed.
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
                //激活成功
                ActivityUtils.jump(getContext(),BindingOBDSuccessActivity.class);
                onBackPressed();
            }

            @Override
            public void error(int code, String statusMsg) {
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
            }

            @Override
            public void fail(String errorMsg) {
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
            }
        };
    }

    @Override
    protected void onStart() {
        // Registration covers only the visible period, so onEvent receives messages only between
        // onStart and onStop.
        EventBusUtils.register(getContext());
        super.onStart();
    }

    @Override
    protected void onStop() {
        EventBusUtils.unRegister(getContext());
        super.onStop();
    }

    @Override
    public void onEvent(EventBusUtils.MessageEvent event) {
        super.onEvent(event);
        messageEvent = event;
        // A non-null message string replaces the device number text.
        if (event.getMessageString()!=null){
            edtDeviceNum.setText(event.getMessageString());
        }
        // A message id is looked up as a car ugId in the stored garage, and carDetailInfoDto takes
        // the result, which may be null. A car with both brand and series names is shown as fixed
        // text and the picker row is hidden; otherwise the picker row is shown again.
        if (event.getMessageId()!=null){
            carDetailInfoDto = DbGarageList.getInstance(getContext()).getCarDetailForUgId(event.getMessageId());
            if (carDetailInfoDto!=null && carDetailInfoDto.ugBrandName!=null && carDetailInfoDto.ugSeriesName!=null){
                tvCar.setText(carDetailInfoDto.ugBrandName+carDetailInfoDto.ugSeriesName);
                tvCarSelectName.setText(carDetailInfoDto.ugBrandName+carDetailInfoDto.ugSeriesName);
                tvCarSelectName.setVisibility(View.VISIBLE);
                lnCarSelect.setVisibility(View.GONE);
            }else {
                tvCarSelectName.setVisibility(View.GONE);
                lnCarSelect.setVisibility(View.VISIBLE);
            }
        }else {
            tvCarSelectName.setVisibility(View.GONE);
            lnCarSelect.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initChildView() {
        addChildView(R.layout.activity_binding_obd);
        getTvTitle().setText(getString(R.string.title_binding_obd));
        lnCarSelect = (LinearLayout) findViewById(R.id.lnCarSelect);
        tvCarSelectName = (TextView) findViewById(R.id.tvCarSelectName);
        tvCar = (TextView) findViewById(R.id.tvCar);
        edtDeviceNum = (EditText) findViewById(R.id.edtDeviceNum);
        edtSerialNum = (EditText) findViewById(R.id.edtSerialNum);
        edtActivation = (EditText) findViewById(R.id.edtActivation);
        imgDeviceNumSaoYiSao = (ImageView) findViewById(R.id.imgDeviceNumSaoYiSao);
        imgSetDefaultCar = (ImageView) findViewById(R.id.imgSetDefaultCar);
        tvSetDefaultCar = (TextView) findViewById(R.id.tvSetDefaultCar);
        btnBinding = (Button) findViewById(R.id.btnBinding);
    }

    @Override
    public void initChildListener() {
        imgSetDefaultCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag and swaps the checkbox icon to match it.
                if (whetherSetDefaultCar){
                    whetherSetDefaultCar = false;
                    //未选中
                    imgSetDefaultCar.setImageResource(R.mipmap.icon_checkbox_select_n);
                }else {
                    whetherSetDefaultCar = true;
                    //选中
                    imgSetDefaultCar.setImageResource(R.mipmap.icon_checkbox_select_y);
                }
            }
        });

        tvSetDefaultCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the label forwards to the checkbox, so both toggle the same flag.
                imgSetDefaultCar.performClick();
            }
        });

        btnBinding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no user is logged in the click does nothing and shows no message.
                if (UserInfoUtils.checkUserWheatherLogined()){
                    // Status 0 and status 2 each stop with their own toast; any other value, such
                    // as 1, goes on to the field checks.
                    switch (UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udUserauth){
                        case 0:
                            //1.身份未鉴权
                            DialogUtils.showToastShort(getContext(),R.string.toast_hint_into_user_auth_no);
                            break;
                        case 2:
                            //2.身份鉴权中
                            DialogUtils.showToastShort(getContext(),R.string.toast_hint_into_user_auth_loading);
                            break;
                        default:
                            // Checks run in order and the first failure shows its toast. The
                            // device number must be non-blank. The serial number must be non-blank
                            // and, after trimming, 4 to 6 ASCII letters or digits: AB12 and A1B2C3
                            // pass, AB1 and AB-12 fail. The activation code may be blank,
                            // otherwise it must be exactly 6 letters or digits.
                            if (edtDeviceNum.getText().toString()==null || "".equals(edtDeviceNum.getText().toString().trim())){
                                //输入器材号为空
                                DialogUtils.showToastShort(getContext(),R.string.toast_hint_into_binding_obd_input_devicenum_is_null);
                            }else if (edtSerialNum.getText().toString()==null || "".equals(edtSerialNum.getText().toString().trim())){
                                //输入序列号为空
                                DialogUtils.showToastShort(getContext(),R.string.toast_hint_into_binding_obd_input_serialnum_is_null);
                            }else if (!edtSerialNum.getText().toString().trim().matches("[0-9a-zA-Z]{4,6}")) {
                                //输入序列号不符合规则
                                DialogUtils.showToastShort(getContext(),R.string.toast_hint_into_binding_obd_input_serialnum_is_error);
                            }else if (edtActivation.getText().toString()!=null && !"".equals(edtActivation.getText().toString().trim()) && !edtActivation.getText().toString().trim().matches("[0-9a-zA-Z]{6}") ){
                                //激活码填写
                                DialogUtils.showToastShort(getContext(),R.string.toast_hint_into_binding_obd_input_activation);
                            }else if (UserInfoUtils.checkUserWheatherLogined()&&carDetailInfoDto!=null&&carDetailInfoDto.ugId!=null){
                                //调用绑定承办商OBD接口
                                setClickEnabledStates(false);
                                // The form stays disabled until a boundObdCallback outcome
                                // re-enables it, so the button cannot send a second request in the
                                // meantime.
                                getRelLoadingData().setVisibility(View.VISIBLE);
                                // All text values are trimmed, a blank activation code is sent as
                                // an empty string, and the default-car flag is sent as 1 or 0.
                                HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForPost(HttpApi.getApiCarBoundObd(), HttpApi.getApiCarBoundObdMap(
                                        UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken,//用户密钥
                                        edtDeviceNum.getText().toString().trim(),//obd绑定设备号
                                        edtSerialNum.getText().toString().trim(),//obd绑定序列号
                                        edtActivation.getText().toString().trim(),//obd用户激活码
                                        carDetailInfoDto.ugId,//车辆用户版本ID值
                                        whetherSetDefaultCar?1:0//是否设置默认车辆
                                ), boundObdCallback);
                            }
                            // With no car selected, or one without a ugId, nothing is sent and no
                            // toast is shown.
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void setClickEnabledStates(boolean states) {
        // Covers every input and button of the form: false while the bind request runs, true again
        // in each of its callbacks.
        lnCarSelect.setEnabled(states);
        tvCarSelectName.setEnabled(states);
        tvCar.setEnabled(states);
        edtDeviceNum.setEnabled(states);
        edtSerialNum.setEnabled(states);
        edtActivation.setEnabled(states);
        imgDeviceNumSaoYiSao.setEnabled(states);
        imgSetDefaultCar.setEnabled(states);
        tvSetDefaultCar.setEnabled(states);
        btnBinding.setEnabled(states);
    }

    @Override
    public void initChildData(Bundle savedInstanceState) {
        getRelActionBar().setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so returning to this screen refreshes the garage list, but only
        // when a user is logged in.
        if (UserInfoUtils.checkUserWheatherLogined()){
            //获取用户车库中的车辆列表信息
            HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetGarageVehicleList(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken), getVelicleListCallback);
        }
        super.onResume();
    }

    /**
     * 车辆切换选择
     */
    public void carSelectClick(View view){
        // Nothing happens until the garage list has loaded. After that, each call either opens a
        // new picker or, if one is already showing, dismisses it.
        if (userGarageCarItemInfoDtos!=null){
            if (carChangeSelectPopWindow==null||!carChangeSelectPopWindow.isShowing()){
                //选择车辆
                carChangeSelectPopWindow = DialogUtils.showCarListSelect(getContext(), messageEvent != null ? messageEvent.getMessageId() : null, new DialogUtils.ShowCarListSelectedCallBack() {
                    @Override
                    public void selected(int selectUgId) {
                        //切换车辆上
                        CarDetailInfoDto carDetailInfoDto = DbGarageList.getInstance(getContext()).getCarDetailForUgId(selectUgId);
                        if (carDetailInfoDto!=null&&carDetailInfoDto.ugId!=null&&carDetailInfoDto.ugBrandName!=null&&carDetailInfoDto.ugSeriesName!=null) {
                            // Switching on a null Integer would throw during unboxing, so a
                            // missing status is treated as 0.
                            if (carDetailInfoDto.ugVehicleAuth==null){
                                //车辆鉴定为空-定义默认值
                                carDetailInfoDto.ugVehicleAuth = 0;
                            }
                            // Statuses 0, 3 and 2 show toasts and leave the picker open. Any other
                            // value, such as 1, is accepted unless the car already has ugBoundtype
                            // 1.
                            switch (carDetailInfoDto.ugVehicleAuth) {
                                case 0://0未鉴定
                                case 3://3未通过
                                    //未鉴权
                                    DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_car_auth_no);
                                    break;
                                case 2://2审核中
                                    //鉴权中
                                    DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_car_auth_loading);
                                    break;
                                default://1鉴定通过
                                    //车辆已绑定OBD，给出提示
                                    if (carDetailInfoDto.ugBoundtype==1){
                                        DialogUtils.showToastShort(getContext(),R.string.toast_hint_into_binding_obd_car_binding_y);
                                    }else {
                                        //切换车辆
                                        BindingOBDActivity.this.carDetailInfoDto = carDetailInfoDto;
                                        tvCar.setText(carDetailInfoDto.ugBrandName + carDetailInfoDto.ugSeriesName);
                                        if (carChangeSelectPopWindow != null && carChangeSelectPopWindow.isShowing()) {
                                            carChangeSelectPopWindow.dismiss();
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                    @Override
                    public void unSelected() {
                    }
                });
            }else {
                carChangeSelectPopWindow.dismiss();
            }
        }
    }
}
