/*
 * Drives a phone-number login screen: the user asks for an SMS code, types the four-character code
 * and logs in, or starts a third-party login through ShareSDK for Sina Weibo, QQ or WeChat. A code
 * login runs as a chain of requests, each started from the previous callback's success. The login
 * POST stores the user info, its access token is used to upload the JPush registration id, then
 * the garage vehicle list is fetched and saved to the local database, and the chat login step runs
 * last. Every click first disables the action controls through setClickEnabledStates; validation
 * failures and the HTTP error and fail callbacks turn them back on. The callbacks must be built by
 * initNetRequestCallBack before any click sends a request.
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
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.database.DbGarageList;
import com.renterio.androids.dto.SendSmsResultDto;
import com.renterio.androids.dto.main.user.UserGarageCarItemInfoDto;
import com.renterio.androids.dto.main.user.userInfo.UserInfoDto;
import com.renterio.androids.interfaces_abstract.OtherLoginCallbackListener;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.AppUtils;
import com.renterio.androids.utils.ChatUtils;
import com.renterio.androids.utils.CommonUtils;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.JsonUtils;
import com.renterio.androids.utils.LogUtils;
import com.renterio.androids.utils.SystemInfoUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.utils.loginAndShare.LoginUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 *	登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * UI
	 */
	private EditText edtInputAccont ,edtInputPwd;
	private Button btnGetVerificationCode,btnLogin,btnGotoRegist,btnNotVerificationCode;
	private ImageView imgSinalogin,imgQQlogin,imgWeChatlogin;
	private TextView tvCompanyHint;
	/** 发送验证码  */
	private HttpOkHttpRequestUtils.OkHttpRequestCallback verificationCodeCallback;
	/**	设置验证码重新获取的间隔时间  */
	private long setVerifificationCaodeInterval = 60 * 1000;
	/**	登录请求：用户基本信息  */		
	private HttpOkHttpRequestUtils.OkHttpRequestCallback loginInfoCallback;
	/**	上传极光推送RegistrationId请求回调  */
	private HttpOkHttpRequestUtils.OkHttpRequestCallback upoDataJPushRegistionCallBasck;
	
	@Override
	protected void onStart() {
		// Registering here and unregistering in onStop ties EventBus delivery, and so onEvent, to
		// the period between onStart and onStop.
		EventBusUtils.register(getContext());
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		EventBusUtils.unRegister(getContext());
		super.onStop();
	}
	/**
	* <p>描述：接收EventBus消息</p>
	*/
	@Override
	public void onEvent(EventBusUtils.MessageEvent event) {
		super.onEvent(event);
		// A null event is ignored; otherwise the event's message string replaces whatever is in
		// the account field.
		if (null != event) {
			edtInputAccont.setText(event.getMessageString());
		}
	}
	
	/** 车辆列表数据请求回调 */
	private HttpOkHttpRequestUtils.OkHttpRequestCallback getVelicleListCallback;
	
	@Override
	public void initNetRequestCallBack() {
		super.initNetRequestCallBack();
		// The anonymous callbacks read the other callback fields only when they run, so the order
		// of assignment here does not matter as long as this method finishes before the first
		// response arrives.
		verificationCodeCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
			
			@Override
			public void success(String result) throws JSONException {
				// Buttons come back on every outcome of the SMS request, before the body is
				// parsed.
				setClickEnabledStates(true);
				SendSmsResultDto sendSmsResultDto = JsonUtils.fromJson(result, SendSmsResultDto.class);
				// The status != null test must come first because comparing the boxed status with
				// 0 unboxes it; a missing status, a non-zero status or a missing desc all count as
				// failure.
				if (sendSmsResultDto != null && sendSmsResultDto.status != null && sendSmsResultDto.status == 0 && sendSmsResultDto.desc != null) {
					DialogUtils.showToastShort(getContext(), sendSmsResultDto.desc);
					CommonUtils.getInstance().sendVerifificationCodeSuccess(getContext(), btnGetVerificationCode, setVerifificationCaodeInterval);
				}else{
					DialogUtils.showToastShort(getContext(), R.string.login_and_regist_verificationcode_sended_fail);
				}
				
			}
			
			@Override
			public void error(int code, String errorStr) {
				setClickEnabledStates(true);
			}
			
			@Override
			public void fail(String desc) {
				setClickEnabledStates(true);
			}
		};
		loginInfoCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
			
			@Override
			public void success(String result) throws JSONException {
				// An empty body is treated as a failed login: buttons return and the loading
				// overlay is hidden, but no message is shown.
				if ("".equals(result)) {
					setClickEnabledStates(true);
					getRelLoadingData().setVisibility(View.GONE);
				}
				if (!"".equals(result)) {
					//登录成功
					UserInfoUtils.getInstance(getContext()).setUserInfo(result);
					UserInfoDto userInfoDto = UserInfoUtils.getInstance(getContext()).getUserInfoDto();
					//将极光推送的RegistrationId上传服务器
					HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiUpDataJpushRegistrationId(userInfoDto.info.accessToken,
							JPushInterface.getRegistrationID(getContext())), upoDataJPushRegistionCallBasck,false);
					
				}
				
			}
			
			@Override
			public void error(int code, String errorStr) {
				setClickEnabledStates(true);
				getRelLoadingData().setVisibility(View.GONE);
				DialogUtils.showToastShort(getContext(),errorStr);
			}
			
			@Override
			public void fail(String desc) {
				setClickEnabledStates(true);
				getRelLoadingData().setVisibility(View.GONE);
				DialogUtils.showToastShort(getContext(),desc);
			}
		};
		upoDataJPushRegistionCallBasck = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
			
			@Override
			public void success(String result) throws JSONException {
				// The token is read again from the stored user info rather than passed along from
				// the login response.
				UserInfoDto userInfoDto = UserInfoUtils.getInstance(getContext()).getUserInfoDto();
				//获取车辆列表数据
				HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetGarageVehicleList(userInfoDto.info.accessToken), getVelicleListCallback,false);
				
			}
			
			@Override
			public void error(int code, String errorStr) {
				//清除之前的登录数据
				UserInfoUtils.getInstance(getContext()).clearLoginUserInfo(getContext());
				setClickEnabledStates(true);
				getRelLoadingData().setVisibility(View.GONE);
				
			}
			
			@Override
			public void fail(String desc) {
				//清除之前的登录数据
				UserInfoUtils.getInstance(getContext()).clearLoginUserInfo(getContext());
				setClickEnabledStates(true);
				getRelLoadingData().setVisibility(View.GONE);
			}
		};
		getVelicleListCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
			
			@Override
			public void success(String result) throws JSONException {
				// An empty body or a null parsed list skips the database write; the chat login
				// step runs afterwards either way, as it also does in error and fail.
				if (!"".equals(result)) {
					List<UserGarageCarItemInfoDto> tmpList = JsonUtils.fromJsonArray(result, UserGarageCarItemInfoDto.class);
					if (tmpList != null) {
						// The list is written into the table whose name DbGarageList itself
						// reports.
						DbGarageList.getInstance(getContext()).setInfoGarageList(tmpList, DbGarageList.getInstance(getContext()).getTableName());
					}
				}
				ChatUtils.getInstance(getContext()).loginOpenFile();
			}
			
			@Override
			public void error(int code, String errorStr) {
				setClickEnabledStates(true);
				getRelLoadingData().setVisibility(View.GONE);
				ChatUtils.getInstance(getContext()).loginOpenFile();
			}
			
			@Override
			public void fail(String desc) {
				setClickEnabledStates(true);
				getRelLoadingData().setVisibility(View.GONE);
				ChatUtils.getInstance(getContext()).loginOpenFile();
				
			}
		};
		
	}

	@Override
	public void perissionRequestSuccessCallback(List<String> permissions) {
		
		
	}

	@Override
	public void perissionRequestFailCallback(List<String> permissions) {
		
		
	}

	@Override
	public void initChildView() {
		// The screen's layout is added into the base activity; the bottom tab and action bar are
		// hidden for this screen.
		addChildView(R.layout.activity_login);
		setBottomTabVisibility(View.GONE);
		getRelActionBar().setVisibility(View.GONE);
		getTvTitle().setText(getString(R.string.title_login));
		//UI
		edtInputAccont = (EditText) findViewById(R.id.edtInputAccont);
		edtInputPwd = (EditText) findViewById(R.id.edtInputPwd);
		btnGetVerificationCode = (Button) findViewById(R.id.btnGetVerificationCode);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnGotoRegist = (Button) findViewById(R.id.btnGotoRegist);
		btnNotVerificationCode = (Button) findViewById(R.id.btnNotVerificationCode);
		imgSinalogin = (ImageView) findViewById(R.id.imgSinalogin);
		imgQQlogin = (ImageView) findViewById(R.id.imgQQlogin);
		imgWeChatlogin = (ImageView) findViewById(R.id.imgWeChatlogin);
		tvCompanyHint = (TextView) findViewById(R.id.tvCompanyHint);
	}

	@Override
	public void initChildListener() {
		btnGetVerificationCode.setOnClickListener(this);
		btnGotoRegist.setOnClickListener(this);
		btnNotVerificationCode.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		imgSinalogin.setOnClickListener(this);
		imgQQlogin.setOnClickListener(this);
		imgWeChatlogin.setOnClickListener(this);
		// Each focus listener clears its field's hint while the field is focused and restores it
		// from string resources on blur.
		edtInputAccont.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edtInputAccont.setHint("");
				}else{
					edtInputAccont.setHint(R.string.login_and_regist_account);
				}
			}
		});
		edtInputPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edtInputPwd.setHint("");
				}else{
					edtInputPwd.setHint(R.string.login_and_regist_pwd);
				}
			}
		});
		
	}
	@Override
	public void setClickEnabledStates(boolean enabled) {
		// Toggles the seven clickable controls together; the two input fields stay editable
		// throughout.
		btnGetVerificationCode.setEnabled(enabled);
		btnLogin.setEnabled(enabled);
		btnGotoRegist.setEnabled(enabled);
		btnNotVerificationCode.setEnabled(enabled);
		imgSinalogin.setEnabled(enabled);
		imgQQlogin.setEnabled(enabled);
		imgWeChatlogin.setEnabled(enabled);
		
	}

	@Override
	public void initChildData(Bundle savedInstanceState) {
		//修改tvCompanyHint的margin
		android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) tvCompanyHint.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		}
		// Top margin is 90% of the window height, truncated by the int cast: a 1920 px window
		// gives 1728, a 1280 px window gives 1152.
		layoutParams.setMargins(0, (int)(0.9 * SystemInfoUtils.getInstance(getContext()).getWindowHeight()), 0, 0);
		tvCompanyHint.setLayoutParams(layoutParams);
		
	}

	@Override
	public void onClick(View v) {
		// All controls are disabled up front to block repeated taps while a branch runs.
		setClickEnabledStates(false);
		switch (v.getId()) {
		case R.id.btnGetVerificationCode:
			// This empty test uses the untrimmed text; input of only spaces passes it and is
			// rejected by checkPhoneNum, whose trim leaves length 0 and fails the eleven-character
			// rule.
			if ("".equals(edtInputAccont.getText().toString())) {
				setClickEnabledStates(true);
				DialogUtils.showToastShort(getContext(),getString(R.string.login_and_regist_phonenum_error));
				return;
			}else{
				if (checkPhoneNum(edtInputAccont.getText().toString())) {
					long phoneNum;
					try {
						// checkPhoneNum only tests length and the first character, so text such as
						// 1380013800a still reaches here and is rejected when parsing throws.
						phoneNum = Long.parseLong(edtInputAccont.getText().toString().trim());
					} catch (NumberFormatException e) {
						setClickEnabledStates(true);
						DialogUtils.showToastShort(getContext(),getString(R.string.login_and_regist_phonenum_error));
						return;
					}
					setClickEnabledStates(false);
					//发送短信验证码
					HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(
							HttpApi.getApiSendSms(phoneNum,1),verificationCodeCallback);
				}
			}
			break;
		case R.id.btnNotVerificationCode:
			
			setClickEnabledStates(true);
			break;
		case R.id.btnLogin:
			// Checks run in order: empty account, phone format, empty code, then code length; only
			// input passing all four shows the overlay and posts the account and code text.
			if ("".equals(edtInputAccont.getText().toString().trim())) {
				setClickEnabledStates(true);
				DialogUtils.showToastShort(getContext(),getString(R.string.login_and_regist_phonenum_error));
			}else if (!checkPhoneNum(edtInputAccont.getText().toString().trim())) {
				setClickEnabledStates(true);
			}else if ("".equals(edtInputPwd.getText().toString().trim())) {
				setClickEnabledStates(true);
				DialogUtils.showToastShort(getContext(),getString(R.string.login_and_regist_verificationcode_error));
			} else if (checkVerificationCode(edtInputPwd.getText().toString())) {
				setClickEnabledStates(false);
				getRelLoadingData().setVisibility(View.VISIBLE);
				HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForPost(HttpApi.getApiLoginAndRegistLogin(),
						HttpApi.getApiLoginAndRegistLoginMap(edtInputAccont.getText().toString(),edtInputPwd.getText().toString()), loginInfoCallback);
				
			}
			break;
		case R.id.btnGotoRegist:
			setClickEnabledStates(true);
			// Buttons are re-enabled before leaving so they work when this screen is shown again.
			ActivityUtils.jump(getContext(), RegisterActivity.class);
			break;
		case R.id.imgSinalogin:
			// Each social login shows the overlay here; each of its three callbacks hides it
			// again.
			getRelLoadingData().setVisibility(View.VISIBLE);
			//新浪微博登录
			LoginUtils.getInstance(getContext()).login(SinaWeibo.NAME, new OtherLoginCallbackListener() {
				
				@Override
				public void onLoginSuccess(Platform platform, int i, HashMap<String, Object> hashMap) {
					LogUtils.logD(TAG, "Sinalogin:::success++"+platform.getDb().toString());
					getRelLoadingData().setVisibility(View.GONE);
					// Only when the action code i equals 8 are the token, gender, icon, user id
					// and name read from the platform's stored data into locals.
					if (i == 8) {
						PlatformDb platformDB = platform.getDb();
						String accessToken = platformDB.getToken();
			            String gender = platformDB.getUserGender();
			            String icon  = platformDB.getUserIcon();
			            String userId = platformDB.getUserId();
			            String name = platformDB.getUserName();
						//TODO 如何处理授权成功后的信息？
						
					}
					
				}
				
				@Override
				public void onLoginError(Platform platform, int i, Throwable throwable) {
					LogUtils.logD(TAG, "Sinalogin:::error++"+throwable.getMessage());
					getRelLoadingData().setVisibility(View.GONE);
					DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_login_fail);
					
				}
				
				@Override
				public void onLoginCancel(Platform platform, int i) {
					// A cancelled authorization shows the same toast as an error.
					LogUtils.logD(TAG, "Sinalogin:::fail++"+platform.getDb().toString());
					getRelLoadingData().setVisibility(View.GONE);
					DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_login_fail);
					
				}
			});
			
			break;
		case R.id.imgQQlogin:
			getRelLoadingData().setVisibility(View.VISIBLE);
			//QQ登录
			LoginUtils.getInstance(getContext()).login(QQ.NAME, new OtherLoginCallbackListener() {
				
				@Override
				public void onLoginSuccess(Platform platform, int i, HashMap<String, Object> hashMap) {
					LogUtils.logD(TAG, "QQlogin:::success++"+platform.getDb().toString());
					getRelLoadingData().setVisibility(View.GONE);
					if (i == 8) {
						PlatformDb platformDB = platform.getDb();
						String accessToken = platformDB.getToken();
			            String gender = platformDB.getUserGender();
			            String icon  = platformDB.getUserIcon();
			            String userId = platformDB.getUserId();
			            String name = platformDB.getUserName();
						//TODO 如何处理授权成功后的信息？
					}
					
				}
				
				@Override
				public void onLoginError(Platform platform, int i, Throwable throwable) {
					LogUtils.logD(TAG, "QQlogin:::error++"+throwable.getMessage());
					getRelLoadingData().setVisibility(View.GONE);
					DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_login_fail);
					
				}
				
				@Override
				public void onLoginCancel(Platform platform, int i) {
					LogUtils.logD(TAG, "QQlogin:::fail++"+platform.getDb().toString());
					getRelLoadingData().setVisibility(View.GONE);
					DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_login_fail);
				}
			});
			break;
		case R.id.imgWeChatlogin:
			getRelLoadingData().setVisibility(View.VISIBLE);
			//微信登录
			if (AppUtils.isInstalled(getContext(),"com.tencent.mm")) {
				LoginUtils.getInstance(getContext()).login(Wechat.NAME, new OtherLoginCallbackListener() {
					
					@Override
					public void onLoginSuccess(Platform platform, int i, HashMap<String, Object> hashMap) {
						LogUtils.logD(TAG, "WeChatlogin:::success++"+platform.getDb().toString());
						getRelLoadingData().setVisibility(View.GONE);
						if (i == 8) {
							PlatformDb platformDB = platform.getDb();
							String accessToken = platformDB.getToken();
				            String gender = platformDB.getUserGender();
				            String icon  = platformDB.getUserIcon();
				            String userId = platformDB.getUserId();
				            String name = platformDB.getUserName();
							//TODO 如何处理授权成功后的信息？
						}
						
					}
					@Override
					public void onLoginError(Platform platform, int i, Throwable throwable) {
						LogUtils.logD(TAG, "WeChatlogin:::error++"+throwable.getMessage());
						getRelLoadingData().setVisibility(View.GONE);
						DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_login_fail);
						
						
					}
					@Override
					public void onLoginCancel(Platform platform, int i) {
						LogUtils.logD(TAG, "WeChatlogin:::fail++"+platform.getDb().toString());
						getRelLoadingData().setVisibility(View.GONE);
						DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_login_fail);
						
					}
				});
			}else{
				getRelLoadingData().setVisibility(View.GONE);
				setClickEnabledStates(true);
				DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_wechat_not_instance);
			}
			break;
		}
		
	}
	/**
	* <p>描述：检查电话号码合法性</p>
	*/
	private boolean checkPhoneNum(String phontNum) {
		
		// Trims first, so surrounding spaces do not count: " 13800138000 " passes, "1380013800"
		// fails the length test and "23800138000" fails the first-digit test.
		String tmpPhontNum = phontNum.trim();
		if (tmpPhontNum.length() != 11) {
			// On each failure the method shows its own toast and re-enables the buttons, so
			// callers only need to stop.
			DialogUtils.showToastShort(getContext(), this.getResources().getString(R.string.phoneNum_not_eleven));
			setClickEnabledStates(true);
			return false;
		}
		String numHead = tmpPhontNum.substring(0, 1);
		if (!"1".equals(numHead)) {
			DialogUtils.showToastShort(getContext(), this.getResources().getString(R.string.phoneNum_first_not_one));
			setClickEnabledStates(true);
			return false;
		}
		return true;
		
	}
	/**
	* <p>描述：检查验证码合法性</p>
	*/
	private boolean checkVerificationCode(String verificationCode){
		// Only the trimmed length is checked, not the characters: "12ab" passes while "123" and
		// "12345" fail, each failure toasting and re-enabling the buttons.
		String tmpVerificationCode = verificationCode.trim();
		if (tmpVerificationCode.length() != 4) {
			DialogUtils.showToastShort(getContext(), this.getResources().getString(R.string.verificationCode_not_four));
			setClickEnabledStates(true);
			return false;
		}
		return true;
	}
	/**
	* <p>描述：物理按键返回</p>
	*/
	@Override
	public void onBackPressed() {
		// Hides the soft keyboard for both fields before the default back handling.
		CommonUtils.getInstance().setInputMethodVisibility(getContext(), edtInputAccont, View.GONE);
		CommonUtils.getInstance().setInputMethodVisibility(getContext(), edtInputPwd, View.GONE);
		super.onBackPressed();
	}
	
}
