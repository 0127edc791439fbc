/*
 * Drives phone-number registration on the shared login layout: the user requests an SMS code, then
 * submits the number and the code, and a successful registration is followed by uploading this
 * device's JPush registration ID with the new access token. Each click first disables every
 * clickable view through setClickEnabledStates(false), and each failed check or network callback
 * turns them back on, so they stay disabled while a request is pending. The three callbacks are
 * built once in initNetRequestCallBack and chained: registration, then JPush upload, then closing
 * both the login screen and this one.
 */
package com.renterio.androids.activity.loginAndRegist;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.renterio.androids.HttpApi;
import com.renterio.androids.MyApplication;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.dto.SendSmsResultDto;
import com.renterio.androids.dto.main.user.userInfo.UserInfoDto;
import com.renterio.androids.utils.CommonUtils;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.JsonUtils;
import com.renterio.androids.utils.SystemInfoUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;

import java.util.List;

import org.json.JSONException;

/**
 * Reuses the login layout instead of its own, so initChildView hides the login-only views and
 * relabels the login button for registration.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener{
    /**手机号*/
    private EditText edtInputAccont;
    /**验证码*/
    private EditText edtInputPwd;
    /**获取验证码*/
    private Button btnGetVerificationCode;
    /**登录/注册*/
    private Button btnLogin;
    /**前往注册或者前往登录*/
    private Button btnGotoRegist;
    /**收不到验证码*/
    private Button btnNotVerificationCode;
    /**新浪、QQ、微信*/
    private ImageView imgSinalogin,imgQQlogin,imgWeChatlogin;
    /**公司提示*/
    private TextView tvCompanyHint;

    /**设置获取验证码的验证间隔，60秒/次*/
    private long setVerifificationCaodeInterval=1000*60;
    /**请求验证码服务器的回调*/
    private HttpOkHttpRequestUtils.OkHttpRequestCallback verificationCodeCallback;
    /**注册账户信息的回调*/
    private HttpOkHttpRequestUtils.OkHttpRequestCallback registInfoCallback;
    /**将用户jpush服务的注册Id上传到服务器回调*/
    private HttpOkHttpRequestUtils.OkHttpRequestCallback upoDataJPushRegistionCallBasck;

    @Override
    public void initNetRequestCallBack() {
        super.initNetRequestCallBack();
        // Handles the SMS-code request. Success is accepted only when the parsed DTO is non-null,
        // status is 0 and desc is present.
        verificationCodeCallback=new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String data) throws JSONException {
                // Re-enables the views before parsing, so the buttons come back even when the
                // reply is rejected.
                setClickEnabledStates(true);
                SendSmsResultDto sendSmsResultDto= JsonUtils.fromJson(data,SendSmsResultDto.class);
                if(null!=sendSmsResultDto&&null!=sendSmsResultDto.status&&0==sendSmsResultDto.status
                        &&null!=sendSmsResultDto.desc){
                    DialogUtils.showToastShort(getContext(),sendSmsResultDto.desc);
                    // Passes the code button and the 60000 ms interval to CommonUtils once the
                    // server confirms that the code was sent.
                    CommonUtils.getInstance().sendVerifificationCodeSuccess(getContext(),btnGetVerificationCode,setVerifificationCaodeInterval);
                }else{
                    // Covers a null DTO, a null status, a non-zero status and a missing desc, all
                    // with the same generic failure message.
                    DialogUtils.showToastShort(getContext(),R.string.login_and_regist_verificationcode_sended_fail);
                }

            }

            @Override
            public void error(int statusCode, String msg) {
                setClickEnabledStates(true);
            }

            @Override
            public void fail(String msg) {
                setClickEnabledStates(true);
            }
        };

        /**注册回调*/
        registInfoCallback=new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String data) throws JSONException {
                // An empty body is treated as a failed registration, so no user data is stored.
                if(!"".equals(data)){
                    // The user info must be saved before getUserInfoDto is read, because the JPush
                    // upload needs the access token from this newly stored data.
                    UserInfoUtils.getInstance(getContext()).setUserInfo(data); //保存用户数据
                    UserInfoDto userInfoDto= UserInfoUtils.getInstance(getContext()).getUserInfoDto();
                    /**上传jpush服务器注册ID*/
                    HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(
                            HttpApi.getApiUpDataJpushRegistrationId(userInfoDto.info.accessToken, JPushInterface.getRegistrationID(getContext())),
                            upoDataJPushRegistionCallBasck,false);
                }else{
                    setClickEnabledStates(true);
                    getRelLoadingData().setVisibility(View.GONE);
                }
            }

            @Override
            public void error(int statusCode, String msg) {
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
                // For status 4003 only, the typed phone number is sent over the event bus and this
                // screen is closed. Every other error code just restores the form.
                if(statusCode==4003){
                    EventBusUtils.sendMessage(getContext(),new EventBusUtils.MessageEvent(edtInputAccont.getText().toString(),null));
                    onBackPressed();
                }
            }

            @Override
            public void fail(String msg) {
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
            }
        };

        // Runs only after a successful registration. Its result decides whether the stored login
        // data is kept.
        upoDataJPushRegistionCallBasck=new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String data) throws JSONException {
                //关闭登录界面
                MyApplication.finishActivityContext(LoginActivity.class.getName());
                onBackPressed();
            }

            @Override
            public void error(int statusCode, String msg) {
                // If the push ID upload fails, the user data saved by the registration callback is
                // removed again, leaving the user logged out.
                UserInfoUtils.getInstance(getContext()).clearLoginUserInfo(getContext());//清除数据
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
            }

            @Override
            public void fail(String msg) {
                UserInfoUtils.getInstance(getContext()).clearLoginUserInfo(getContext());//清除数据
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
            }
        };
    }

    @Override
    public void perissionRequestSuccessCallback(List<String> perissionList) {

    }

    @Override
    public void perissionRequestFailCallback(List<String> perissionList) {

    }

    @Override
    public void initChildView() {
        // Because this layout is shared with login, the views found below exist in both screens.
        // Some are hidden here rather than removed.
        addChildView(R.layout.activity_login);
        setBottomTabVisibility(View.GONE);
        /**隐藏标题部分前进与后退按键*/
        getRelActionBar().setVisibility(View.GONE);
        getTvTitle().setText(getString(R.string.title_login));

        edtInputAccont=(EditText) findViewById(R.id.edtInputAccont);
        edtInputPwd=(EditText) findViewById(R.id.edtInputPwd);
        btnGetVerificationCode=(Button) findViewById(R.id.btnGetVerificationCode);
        btnLogin=(Button) findViewById(R.id.btnLogin);
        btnGotoRegist=(Button) findViewById(R.id.btnGotoRegist);
        btnNotVerificationCode=(Button) findViewById(R.id.btnNotVerificationCode);
        imgSinalogin=(ImageView) findViewById(R.id.imgSinalogin);
        imgQQlogin=(ImageView) findViewById(R.id.imgQQlogin);
        imgWeChatlogin=(ImageView) findViewById(R.id.imgWeChatlogin);
        tvCompanyHint=(TextView) findViewById(R.id.tvCompanyHint);

        // Hides the third-party login area. The Sina, QQ and WeChat icons still get click
        // listeners, but no onClick case handles them.
        findViewById(R.id.lnOtherLoginHint).setVisibility(View.GONE); //隐藏其他登录方式
        findViewById(R.id.relOtherLogin).setVisibility(View.GONE);
        btnGotoRegist.setVisibility(View.GONE);
        // The button keeps its login id, so onClick handles registration under that id.
        btnLogin.setText(getString(R.string.login_and_regist_regist));
    }

    @Override
    public void initChildListener() {
        btnGetVerificationCode.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        imgSinalogin.setOnClickListener(this);
        imgQQlogin.setOnClickListener(this);
        imgWeChatlogin.setOnClickListener(this);
        // Clears the hint while the field has focus and restores the hint resource when focus
        // leaves.
        edtInputAccont.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    edtInputAccont.setHint("");
                }else{
                    edtInputAccont.setHint(R.string.login_and_regist_account);
                }
            }
        });
        edtInputPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    edtInputPwd.setHint("");
                }else{
                    edtInputPwd.setHint(R.string.login_and_regist_pwd);
                }
            }
        });
    }

    @Override
    public void setClickEnabledStates(boolean states) {
        getImgActionBarRight().setEnabled(states);
        getImgActionBarLeft().setEnabled(states);
        getBtnActionBarRight().setEnabled(states);
        btnGetVerificationCode.setEnabled(states);
        btnLogin.setEnabled(states);
        btnGotoRegist.setEnabled(states);
        btnNotVerificationCode.setEnabled(states);
        imgSinalogin.setEnabled(states);
        imgQQlogin.setEnabled(states);
        imgWeChatlogin.setEnabled(states);
    }

    @Override
    public void initChildData(Bundle savedInstanceState) {
        // Falls back to new MATCH_PARENT params when the view has none, so setMargins always has
        // an object to change.
        RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)tvCompanyHint.getLayoutParams();
        if(null==layoutParams){
            layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        // Pushes the company hint down to 90% of the window height. For a 1920 px window the top
        // margin is (int)(1920 * 0.9) = 1728 px.
        layoutParams.setMargins(0, (int) (SystemInfoUtils.getInstance(getContext()).getWindowHeight() * 0.9),0,0);
        tvCompanyHint.setLayoutParams(layoutParams);
    }

    /**
     * 验证手机号是否正确
     * @param phontNum
     */
    private boolean checkPhoneNum(String phontNum){
        boolean isTrue=false;
        String inPutStr=phontNum.trim();
        if(inPutStr.length()!=11){ //判断是否11位
            DialogUtils.showToastShort(getContext(), getResources().getString(R.string.phoneNum_not_eleven));
            setClickEnabledStates(true);
        }else{
            // Example: "23800138000" has 11 characters but fails here, while "1380013800a" passes
            // both checks in this method.
            if(!"1".equals(inPutStr.substring(0,1))){ //判断第一个数是否为1
                DialogUtils.showToastShort(getContext(), getResources().getString(R.string.phoneNum_first_not_one));
                setClickEnabledStates(true);
            }else{
                isTrue=true;
            }
        }
        return isTrue;
    }

    /**
     * 验证验证码
     * @return
     */
    private boolean checkVerificationCode(String verificationCode){
        // Only the trimmed length is checked. "12 3" has length 4 and passes, and "12345" fails.
        boolean isTrue=true;
        if((verificationCode.trim().length())!=4){
            DialogUtils.showToastShort(getContext(), getResources().getString(R.string.verificationCode_not_four));
            setClickEnabledStates(true);
            isTrue=false;
        }
        return isTrue;
    }

    @Override
    public void onClick(View v) {
        // Disabled first. Every branch below either re-enables the views or leaves them disabled
        // until a network callback does.
        setClickEnabledStates(false);
        switch (v.getId()) {
            case R.id.btnGetVerificationCode: //请求获取验证码
                /**请求验证码服务器*/
                if(edtInputAccont.getText().toString().equals("")){
                    setClickEnabledStates(true);
                    DialogUtils.showToastShort(getContext(), getString(R.string.login_and_regist_phonenum_error));
                    break;
                }
                if(checkPhoneNum(edtInputAccont.getText().toString())){
                    String phoneNum=edtInputAccont.getText().toString().trim();
                    // The digits-only check runs after checkPhoneNum, so "1380013800a" is rejected
                    // here. It also guarantees that Long.parseLong below cannot throw.
                    if(!phoneNum.matches("\\d{11}")){
                        setClickEnabledStates(true);
                        DialogUtils.showToastShort(getContext(), getString(R.string.login_and_regist_phonenum_error));
                        break;
                    }
                    // Keeps the views disabled until verificationCodeCallback re-enables them.
                    setClickEnabledStates(false);
                    HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(
                            HttpApi.getApiSendSms(Long.parseLong(phoneNum),
                                    2),verificationCodeCallback);

                }
                break;
            case R.id.btnLogin: //注册
                if(edtInputAccont.getText().toString().trim().equals("")){
                    setClickEnabledStates(true);
                    DialogUtils.showToastShort(getContext(), getString(R.string.login_and_regist_phonenum_error));
                    break;
                }
                // checkPhoneNum has already toasted and re-enabled the views on failure, so this
                // only leaves the switch. The SMS branch's digits-only check is not applied here.
                if(!checkPhoneNum(edtInputAccont.getText().toString().trim())){
                    setClickEnabledStates(true);
                    break;
                }
                if(edtInputPwd.getText().toString().trim().equals("")){
                    setClickEnabledStates(true);
                    DialogUtils.showToastShort(getContext(),getString(R.string.login_and_regist_verificationcode_error));
                    break;
                }
                // The untrimmed field texts are posted, even though the checks above used trimmed
                // copies.
                if(checkVerificationCode(edtInputPwd.getText().toString())){
                    // The loading overlay shown here is hidden again by whichever callback ends
                    // the chain with a failure.
                    getRelLoadingData().setVisibility(View.VISIBLE);
                    /**进行注册请求*/
                    HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForPost(
                            HttpApi.getApiLoginAndRegistRegist(),
                            HttpApi.getApiLoginAndRegistRegistMap(edtInputAccont.getText().toString(),edtInputPwd.getText().toString()),
                            registInfoCallback);
                }
                break;
            case R.id.btnNotVerificationCode: //收不到验证码
                // Only re-enables the views that were disabled at the top of onClick.
                setClickEnabledStates(true);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the soft keyboard for both fields before the activity closes. The callbacks also
        // go through this method, so closing after success or after error 4003 hides it too.
        CommonUtils.getInstance().setInputMethodVisibility(getContext(),edtInputAccont,
                View.GONE);
        CommonUtils.getInstance().setInputMethodVisibility(getContext(),edtInputPwd,
                View.GONE);
        super.onBackPressed();
    }


}
