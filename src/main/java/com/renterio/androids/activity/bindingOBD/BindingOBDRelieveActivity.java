/*
 * Lets a logged-in user unbind an OBD device after confirming with an SMS code. onEvent stores the
 * event from the previous screen, shows the device number it carries, and shows the user's
 * 11-digit phone number with its middle four digits masked. The get-code button requests an SMS to
 * that phone through verificationCodeCallback. The unbind button posts the token, phone, typed
 * code and device number, and bindingObdRelieveCallback handles the reply. setClickEnabledStates
 * disables the controls while a request runs and re-enables them when it ends; a successful unbind
 * closes the screen, and with no logged-in user the screen opens login and closes itself.
 */
package com.renterio.androids.activity.bindingOBD;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.activity.loginAndRegist.LoginActivity;
import com.renterio.androids.dto.SendSmsResultDto;
import com.renterio.androids.dto.main.user.userInfo.UserDetailInfoDto;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.CommonUtils;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.JsonUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;

import java.util.List;

import org.json.JSONException;

public class BindingOBDRelieveActivity extends BaseActivity {

    private TextView tvUserDeviceNum;// 用户设备编号
    private TextView tvUserTel;// 用户电话号码
    private EditText edtInputVerificationCode;// 用户输入的验证码
    private Button btnGetVerificationCode;// 获取验证码按钮
    private Button btnBindingRelieve;// 解除绑定按钮

    private EventBusUtils.MessageEvent messageEvent;//前条activity传递的数据
    private HttpOkHttpRequestUtils.OkHttpRequestCallback verificationCodeCallback;// 请求验证码回调
    private HttpOkHttpRequestUtils.OkHttpRequestCallback bindingObdRelieveCallback;// 请求OBD解绑回调

    /**
     * Builds the two callbacks that the click listeners in initChildListener pass to
     * HttpOkHttpRequestUtils.
     */
    @Override
    public void initNetRequestCallBack() {
        super.initNetRequestCallBack();

        // 请求验证码回调初始化
        verificationCodeCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {

            @Override
            public void success(String result) throws JSONException {
                // Controls are re-enabled at the start of every outcome, because the get-code
                // click disabled them before sending.
                setClickEnabledStates(true);

                SendSmsResultDto sendSmsResultDto = JsonUtils.fromJson(result, SendSmsResultDto.class);
                // A null DTO, a missing status, any status other than 0, or a missing desc counts
                // as failure and shows the fixed failure text. Only status 0 with a desc shows the
                // server's desc and runs the post-send handling on btnGetVerificationCode.
                if (sendSmsResultDto == null || sendSmsResultDto.status == null || sendSmsResultDto.status != 0 || sendSmsResultDto.desc == null) {
                    DialogUtils.showToastShort(getContext(), R.string.login_and_regist_verificationcode_sended_fail);
                } else {
                    DialogUtils.showToastShort(getContext(), sendSmsResultDto.desc);
                    // 请求成功后的操作
                    CommonUtils.getInstance().sendVerifificationCodeSuccess(getContext(), btnGetVerificationCode, null);
                }

            }

            @Override
            public void error(int errorCode, String errorMsg) {
                setClickEnabledStates(true);
            }

            @Override
            public void fail(String errorMsg) {
                setClickEnabledStates(true);
            }
        };

        // 请求OBD解绑回调初始化
        bindingObdRelieveCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {

            @Override
            public void success(String result) throws JSONException {
                // Success only closes the screen; the response body is not read.
                BindingOBDRelieveActivity.this.onBackPressed();
            }

            @Override
            public void error(int errorCode, String errorMsg) {
                // Both failure paths undo what the unbind click set up: controls are enabled again
                // and the loading view is hidden.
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
    public void perissionRequestSuccessCallback(List<String> mPerissionList) {

    }

    @Override
    public void perissionRequestFailCallback(List<String> mPerissionList) {

    }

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

    @Override
    public void onEvent(EventBusUtils.MessageEvent messageEvent) {
        super.onEvent(messageEvent);
        // Stored for the unbind click, which sends its message string as the device number.
        this.messageEvent = messageEvent;

        // Without a logged-in user the screen hands off to login and closes. The profile is read
        // only after this check.
        if (UserInfoUtils.checkUserWheatherLogined()) {
            UserDetailInfoDto userDetailInfoDto = UserInfoUtils.getInstance(getContext()).getUserInfoDto().info;

            // 设置设备编号
            tvUserDeviceNum.setText(messageEvent.getMessageString() != null ? messageEvent.getMessageString() : "");

            // 设置手机号码
            String tel = userDetailInfoDto.ubCellphone != null ? userDetailInfoDto.ubCellphone : "";
            // Masking applies only to exactly 11 characters: for example, 12345678901 keeps
            // characters 0 to 2 and 7 to 10 and becomes 123****8901. Any other length, including
            // an empty one, leaves tvUserTel unchanged.
            if (tel.length() == 11) {
                String replacedTel = tel.substring(0, 3).intern() + "****" + tel.substring(7, 11).intern();
                tvUserTel.setText(replacedTel);
            }
        } else {
            ActivityUtils.jump(getContext(), LoginActivity.class);
            onBackPressed();
        }

    }

    @Override
    public void initChildView() {
        addChildView(R.layout.activity_binding_obd_relieve);
        getTvTitle().setText(R.string.title_binding_obd_relieve);
        tvUserDeviceNum = (TextView) findViewById(R.id.tvUserDeviceNum);
        tvUserTel = (TextView) findViewById(R.id.tvUserTel);
        edtInputVerificationCode = (EditText) findViewById(R.id.edtInputVerificationCode);
        btnGetVerificationCode = (Button) findViewById(R.id.btnGetVerificationCode);
        btnBindingRelieve = (Button) findViewById(R.id.btnBindingRelieve);
    }

    @Override
    public void initChildData(Bundle savedInstanceState) {

    }

    /**
     * Switches all five views together so the user cannot tap again or edit while a request is
     * running.
     */
    @Override
    public void setClickEnabledStates(boolean clickEnabledStates) {
        tvUserDeviceNum.setEnabled(clickEnabledStates);
        tvUserTel.setEnabled(clickEnabledStates);
        edtInputVerificationCode.setEnabled(clickEnabledStates);
        btnGetVerificationCode.setEnabled(clickEnabledStates);
        btnBindingRelieve.setEnabled(clickEnabledStates);
    }

    @Override
    public void initChildListener() {
        // 验证码输入框效果
        edtInputVerificationCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v,
                                      boolean hasFocus) {
                // The hint is cleared while the field has focus and restored when focus leaves.
                if (hasFocus) {
                    edtInputVerificationCode.setHint("");
                } else {
                    edtInputVerificationCode.setHint(R.string.binding_obd_relieve_verificationcode_input);
                }
            }
        });
        // 获取验证码点击事件
        btnGetVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoUtils.checkUserWheatherLogined()) {
                    UserDetailInfoDto userDetailInfoDto = UserInfoUtils.getInstance(getContext()).getUserInfoDto().info;
                    String tel = userDetailInfoDto.ubCellphone != null ? userDetailInfoDto.ubCellphone : "";

                    // The SMS is requested only for an 11-character number. Long.parseLong turns
                    // it into the numeric argument of HttpApi.getApiSendSms, with 1 as the second
                    // argument. For any other length the tap does nothing and the controls stay
                    // enabled.
                    if (tel.length() == 11) {
                        // Disabled before sending; each outcome of verificationCodeCallback
                        // enables them again.
                        setClickEnabledStates(false);
                        HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiSendSms(Long.parseLong(tel), 1), verificationCodeCallback);
                    }
                } else {
                    ActivityUtils.jump(getContext(), LoginActivity.class);
                    onBackPressed();
                }
            }
        });

        // 解除绑定点击事件
        btnBindingRelieve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canSubmit becomes true only when a user is logged in, the stored event carries a
                // device number, and the typed code is exactly 4 characters. Otherwise the tap
                // does nothing and shows no message.
                boolean canSubmit = false;
                if (UserInfoUtils.checkUserWheatherLogined()) {
                    if (messageEvent != null && messageEvent.getMessageString() != null) {
                        if (UserInfoUtils.checkUserWheatherLogined()) {
                            String verificationCode = edtInputVerificationCode.getText().toString();
                            if (verificationCode.length() == 4) {
                                canSubmit = true;
                            }
                        }
                    }
                }

                if (canSubmit) {
                    setClickEnabledStates(false);
                    // The loading view is hidden again only on error or fail; on success the
                    // screen closes.
                    getRelLoadingData().setVisibility(View.VISIBLE);
                    UserDetailInfoDto userDetailInfoDto = UserInfoUtils.getInstance(getContext()).getUserInfoDto().info;
                    String phone = userDetailInfoDto.ubCellphone != null ? userDetailInfoDto.ubCellphone : "";

                    // The code is read again from the field. A missing phone is sent as an empty
                    // string, and the device number comes from the stored event.
                    HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForPost(HttpApi.getApiCarBoundObdRelieve(), HttpApi.getApiCarBoundObdRelieveMap(
                            userDetailInfoDto.accessToken,
                            phone,
                            edtInputVerificationCode.getText().toString(),
                            messageEvent.getMessageString()
                    ), bindingObdRelieveCallback);
                }

            }
        });
    }

}
