/*
 * Lets the user edit either the nickname or the real name. The mode comes from an EventBus
 * MessageEvent: id 0 means nickname, id 1 means real name, and the event string pre-fills the text
 * box. onEvent stores that event, and the action-bar button's click handler reads it back to
 * decide which field to write. On save, the trimmed text is written into the cached
 * UserDetailInfoDto and handed back to UserInfoUtils. It is then sent as an in-app broadcast
 * carrying the modify-user-detail URL and its post map, after which the activity sets RESULT_OK
 * and closes.
 */
package com.renterio.androids.activity.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renterio.androids.AppCommon;
import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.dto.BundleTransmitSerializableMapDto;
import com.renterio.androids.dto.main.user.userInfo.UserDetailInfoDto;
import com.renterio.androids.dto.main.user.userInfo.UserInfoDto;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.LogUtils;
import com.renterio.androids.utils.UserInfoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditUserNameActivity extends BaseActivity{
    private EditText edtContent;
    private TextView tvHint;

    /**
     * Holds the last event received in onEvent. Its id picks the field the save button writes, so
     * the click handler relies on an event having arrived first.
     */
    private EventBusUtils.MessageEvent messageEvent;

    @Override
    public void initChildView() {
        addChildView(R.layout.activity_edit_user_name);
        // The right action-bar button is the save trigger; it is shown here and labelled with the
        // finish string.
        getBtnActionBarRight().setVisibility(View.VISIBLE);
        getBtnActionBarRight().setText(R.string.finish);
        edtContent = (EditText) findViewById(R.id.edtContent);
        tvHint = (TextView) findViewById(R.id.tvHint);
    }

    @Override
    public void initChildListener() {
        getBtnActionBarRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 0 edits the nickname and id 1 the real name; any other id makes the click do
                // nothing.
                if(messageEvent.getMessageId() == 0){
                    // A blank nickname is refused silently: for input "  " the trimmed text is "",
                    // and the method returns without saving or closing.
                    if(edtContent.getText().toString().trim() == null || "".equals(edtContent.getText().toString().trim())){
                        return;
                    }
                    UserInfoDto userInfoDto = UserInfoUtils.getInstance(getContext()).getUserInfoDto();
                    // Without cached user info nothing can be saved, so the user gets the
                    // nickname-error toast and stays on the screen.
                    if(userInfoDto == null){
                        DialogUtils.showToastShort(getContext(), getString(R.string.user_edit_nick_name_error_hint));
                        return;
                    }
                    UserDetailInfoDto userDetailInfoDto = userInfoDto.info;
                    // The access token is needed for the server call. If the detail object, the
                    // token or the current nickname is missing, the click returns with no
                    // feedback.
                    if(userDetailInfoDto == null || userDetailInfoDto.accessToken == null || userDetailInfoDto.ubNickname == null){
                        return;
                    }
                    userDetailInfoDto.ubNickname = edtContent.getText().toString().trim();

                    //更新本地用户详细信息
                    UserInfoUtils.getInstance(getContext()).setUserInfo(UserInfoUtils.getInstance(getContext()).getUserInfoDto());

                    //向服务器发送用户信息更新
                    Map<String, Object> map = new HashMap<String, Object>();
                    // Builds the post map in the positional order this call takes: token,
                    // nickname, real name, two nulls, sex, emotion, then nulls for the rest. Here
                    // the new trimmed text goes in the nickname slot and the stored real name is
                    // kept.
                    map = HttpApi.getApiModifyUserDetailInfoMap(userDetailInfoDto.accessToken, edtContent.getText().toString().trim(), userDetailInfoDto.udRealname, null, null, userDetailInfoDto.udSex, userDetailInfoDto.udEmotion, null, null, null, null, null, null, null, null, null, null, null);

                    LogUtils.logE(TAG, userDetailInfoDto.toString());

                    // The request is not made here but broadcast with
                    // API_BROADCASTRECEIVER_ACTION. setPackage limits delivery to receivers inside
                    // this app. The bundle carries the URL string plus the map wrapped in
                    // BundleTransmitSerializableMapDto so it can travel as a Serializable extra.
                    Intent intent = new Intent();
                    intent.setAction(AppCommon.API_BROADCASTRECEIVER_ACTION);
                    intent.setPackage(getPackageName());
                    Bundle bundle = new Bundle();
                    bundle.putString(AppCommon.API_BROADCASTRECEIVER_BUNDLE_URL_KEY, HttpApi.getApiModifyUserDetailInfo());
                    bundle.putSerializable(AppCommon.API_BROADCASTRECEIVER_BUNDLE_URL_POST_MAP_KEY, new BundleTransmitSerializableMapDto(map));
                    intent.putExtras(bundle);
                    sendBroadcast(intent);

                    // RESULT_OK tells the caller an edit was sent before onBackPressed closes the
                    // screen.
                    setResult(RESULT_OK);
                    EditUserNameActivity.this.onBackPressed();
                }
                else if(messageEvent.getMessageId() == 1){
                    UserInfoDto userInfoDto = UserInfoUtils.getInstance(getContext()).getUserInfoDto();
                    if(userInfoDto == null){
                        return;
                    }
                    UserDetailInfoDto userDetailInfoDto = userInfoDto.info;
                    if(userDetailInfoDto == null || userDetailInfoDto.accessToken == null || userDetailInfoDto.ubNickname == null){
                        return;
                    }
                    userDetailInfoDto.udRealname = edtContent.getText().toString().trim();

                    //更新本地用户详细信息
                    UserInfoUtils.getInstance(getContext()).setUserInfo(UserInfoUtils.getInstance(getContext()).getUserInfoDto());

                    //向服务器发送用户信息更新
                    Map<String, Object> map = new HashMap<String, Object>();
                    // Same positional map as the nickname case, but the stored nickname fills slot
                    // two and the trimmed text fills the real-name slot.
                    map = HttpApi.getApiModifyUserDetailInfoMap(userDetailInfoDto.accessToken, userDetailInfoDto.ubNickname, edtContent.getText().toString().trim(), null, null, userDetailInfoDto.udSex, userDetailInfoDto.udEmotion, null, null, null, null, null, null, null, null, null, null, null);

                    Intent intent = new Intent();
                    intent.setAction(AppCommon.API_BROADCASTRECEIVER_ACTION);
                    intent.setPackage(getPackageName());
                    Bundle bundle = new Bundle();
                    bundle.putString(AppCommon.API_BROADCASTRECEIVER_BUNDLE_URL_KEY, HttpApi.getApiModifyUserDetailInfo());
                    bundle.putSerializable(AppCommon.API_BROADCASTRECEIVER_BUNDLE_URL_POST_MAP_KEY, new BundleTransmitSerializableMapDto(map));
                    intent.putExtras(bundle);
                    sendBroadcast(intent);

                    setResult(RESULT_OK);
                    EditUserNameActivity.this.onBackPressed();
                }
            }
        });
    }

    @Override
    public void initChildData(Bundle savedInstanceState) {

    }

    @Override
    public void setClickEnabledStates(boolean b) {
        getImgActionBarRight().setEnabled(b);
        getImgActionBarLeft().setEnabled(b);
        getBtnActionBarRight().setEnabled(b);
    }

    @Override
    public void perissionRequestSuccessCallback(List<String> list) {

    }

    @Override
    public void perissionRequestFailCallback(List<String> list) {

    }

    @Override
    protected void onStart() {
        // Registration happens in onStart so onEvent can receive the MessageEvent while the
        // activity is visible; onStop removes it so events stop arriving once it is hidden.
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

        // The event string pre-fills the box with the value to edit. Id 0 shows the nickname title
        // and hides the hint, id 1 shows the real-name title and the hint, and other ids leave
        // title and hint as they were.
        edtContent.setText(event.getMessageString());
        if(event.getMessageId() == 0){
            getTvTitle().setText(getString(R.string.title_edit_user_nick_name));
            tvHint.setVisibility(View.GONE);
        }
        else if(event.getMessageId() == 1){
            getTvTitle().setText(getString(R.string.title_edit_user_real_name));
            tvHint.setVisibility(View.VISIBLE);
        }
    }
}
