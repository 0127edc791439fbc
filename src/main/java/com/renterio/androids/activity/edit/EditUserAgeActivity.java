/*
 * Edits the user's age, zodiac sign and age-visibility switch, and can change the birth date
 * through a date picker popup. initChildData fills the fields from the cached profile and seeds
 * the picker date from udBirth. Picking a date recomputes the age and the zodiac sign and marks
 * birthSelected. Saving writes these values into the cached profile and broadcasts an update
 * request before leaving. onBackPressed closes an open popup before it lets the screen close.
 */
package com.renterio.androids.activity.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.renterio.androids.AppCommon;
import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.dto.BundleTransmitSerializableMapDto;
import com.renterio.androids.dto.main.user.userInfo.UserDetailInfoDto;
import com.renterio.androids.dto.main.user.userInfo.UserInfoDto;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.LogUtils;
import com.renterio.androids.utils.ParamsAndJudgeUtils;
import com.renterio.androids.utils.UserInfoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditUserAgeActivity extends BaseActivity {

    private RelativeLayout relUserAge;//选择年龄布局
    private TextView tvConstellation;//星座
    private TextView tvAge;//年龄
    private Switch swhState;//是否显示年龄

    private PopupWindow popupWindow;

    /**
     * Date the picker opens on; the defaults are used only when the profile has no usable udBirth.
     */
    private int selectYear = 1990;
    private int selectMonth = 1;
    private int selectDay = 1;
    /**
     * Becomes true only after the picker reports a date, so a save without picking keeps the
     * stored udBirth unchanged.
     */
    private boolean birthSelected = false;

    @Override
    public void initChildView() {
        addChildView(R.layout.activity_edit_user_age);

        getBtnActionBarRight().setVisibility(View.VISIBLE);
        getBtnActionBarRight().setText(getString(R.string.save));

        getTvTitle().setText(getString(R.string.title_edit_user_age));

        relUserAge = (RelativeLayout) findViewById(R.id.relUserAge);
        tvConstellation = (TextView) findViewById(R.id.tvConstellation);
        tvAge = (TextView) findViewById(R.id.tvAge);
        swhState = (Switch) findViewById(R.id.swhState);
    }

    @Override
    public void initChildListener() {
        relUserAge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are disabled while the picker popup is up, so the save button cannot fire
                // with a half-chosen date.
                setClickEnabledStates(false);

                popupWindow = DialogUtils.popDateSelect(getContext(), selectYear, selectMonth, selectDay, new DialogUtils.DialogDateSelectFinishListener() {
                    @Override
                    public void finish(int year, int month, int day) {
                        selectYear = year;
                        selectMonth = month;
                        selectDay = day;
                        birthSelected = true;

                        // The date is zero-padded into yyyyMMdd: year 1990, month 3, day 7 gives
                        // "19900307", which is the pattern used to parse it back to milliseconds.
                        StringBuffer buffer = new StringBuffer("");
                        buffer.append(year);
                        buffer.append(month < 10 ? "0" + month : "" + month);
                        buffer.append(day < 10 ? "0" + day : "" + day);
                        LogUtils.logD(TAG, buffer.toString());

                        //计算年龄
                        long selestMillisecond = ParamsAndJudgeUtils.getInstance().getMillisecond(buffer.toString(), "yyyyMMdd");
                        long nowMillisecond = ParamsAndJudgeUtils.getInstance().getMillisecond();
                        // The age is the elapsed time divided by 365-day years and truncated, so
                        // 10,000 elapsed days gives 27.39, which is shown as 27. A date less than
                        // a year ago, or in the future, yields 0 or less and is shown as 1.
                        int age = (int) ((nowMillisecond - selestMillisecond) * 1.0 / (1000L * 60 * 60 * 24 * 365));
                        tvAge.setText(String.valueOf(age < 1 ? 1 : age));

                        //计算星座
                        String constellation = ParamsAndJudgeUtils.getInstance().getConstellation(month, day);
                        tvConstellation.setText(constellation);
                    }
                });
            }
        });

        getBtnActionBarRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The age text is the only required value, because it is later parsed with
                // Integer.valueOf.
                if(tvAge.getText().toString().trim() == null || "".equals(tvAge.getText().toString().trim())) {
                    DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_edit_age_no_select_age);
                    return;
                }
                // An empty zodiac sign cancels the save with no message.
                if(tvConstellation.getText().toString().trim() == null || "".equals(tvConstellation.getText().toString().trim())) {
                    //星座为空时不提示
                    return;
                }

                UserInfoDto userInfoDto = UserInfoUtils.getInstance(getContext()).getUserInfoDto();
                if(userInfoDto != null) {
                    UserDetailInfoDto detailInfoDto = userInfoDto.info;
                    if(detailInfoDto != null && detailInfoDto.accessToken != null && detailInfoDto.ubNickname != null) {
                        detailInfoDto.udAge = Integer.valueOf(tvAge.getText().toString().trim());//年龄
                        detailInfoDto.udConstellation = tvConstellation.getText().toString().trim();//星座
                        // The flag is 0 when the switch is on and 1 when it is off, the same
                        // mapping initChildData uses to set the switch.
                        detailInfoDto.udAgeDisplay = swhState.isChecked() ? 0 : 1;//是否显示年龄
                        if(birthSelected) {
                            // udBirth is stored in seconds, so the millisecond value is divided by
                            // 1000; initChildData multiplies by 1000 to read it back.
                            detailInfoDto.udBirth = ParamsAndJudgeUtils.getInstance().getMillisecond(selectYear + "-" + selectMonth + "-" + selectDay, "yyyy-MM-dd") / 1000L;//出生时间
                        }
                        UserInfoUtils.getInstance(getContext()).setUserInfo(UserInfoUtils.getInstance(getContext()).getUserInfoDto());

                        //修改信息
                        Map<String, Object> apiParams = new HashMap<String, Object>();
                        // The birth value sent here is the stored udBirth, which is the newly
                        // picked date only if birthSelected was set.
                        apiParams = HttpApi.getApiModifyUserDetailInfoMap(detailInfoDto.accessToken, detailInfoDto.ubNickname, detailInfoDto.udRealname, Integer.valueOf(tvAge.getText().toString().trim()), tvConstellation.getText().toString().trim(), detailInfoDto.udSex, detailInfoDto.udEmotion, null, null, null, null, null, null, null, swhState.isChecked() ? 0 : 1, null, null, detailInfoDto.udBirth);

                        Intent intent = new Intent();
                        intent.setAction(AppCommon.API_BROADCASTRECEIVER_ACTION);
                        intent.setPackage(getPackageName());
                        Bundle bundle = new Bundle();
                        bundle.putString(AppCommon.API_BROADCASTRECEIVER_BUNDLE_URL_KEY, HttpApi.getApiModifyUserDetailInfo());
                        bundle.putSerializable(AppCommon.API_BROADCASTRECEIVER_BUNDLE_URL_POST_MAP_KEY, new BundleTransmitSerializableMapDto(apiParams));
                        intent.putExtras(bundle);
                        sendBroadcast(intent);

                        onBackPressed();
                    }
                }
            }
        });
    }

    @Override
    public void setClickEnabledStates(boolean states) {
        getImgActionBarRight().setEnabled(states);
        getImgActionBarLeft().setEnabled(states);
        getBtnActionBarRight().setEnabled(states);
        relUserAge.setEnabled(states);
    }

    @Override
    public void initChildData(Bundle savedInstanceState) {
        UserInfoDto userInfoDto = UserInfoUtils.getInstance(getContext()).getUserInfoDto();
        if(userInfoDto != null){
            UserDetailInfoDto detailInfoDto = userInfoDto.info;
            if(detailInfoDto != null) {
                // A missing or negative stored age leaves the field empty, which then blocks
                // saving until a date is picked.
                tvAge.setText(detailInfoDto.udAge != null && detailInfoDto.udAge >= 0 ? "" + detailInfoDto.udAge : "");//年龄
                tvConstellation.setText(detailInfoDto.udConstellation == null ? "" : detailInfoDto.udConstellation);//星座
                swhState.setChecked(detailInfoDto.udAgeDisplay != null && detailInfoDto.udAgeDisplay == 0);//是否显示年龄

                if(detailInfoDto.udBirth != null) {
                    // The stored seconds are turned back into a yyyy-MM-dd string and split into
                    // three parts, so the picker opens on the saved birth date; any other shape
                    // keeps the defaults.
                    String dateTime = ParamsAndJudgeUtils.getInstance().getFormatedDateTime("yyyy-MM-dd", detailInfoDto.udBirth * 1000L);
                    if(dateTime != null && dateTime.split("-").length == 3) {
                        String[] split = dateTime.split("-");
                        selectYear = Integer.parseInt(split[0]);
                        selectMonth = Integer.parseInt(split[1]);
                        selectDay = Integer.parseInt(split[2]);
                    }
                }
            }
        }

    }

    @Override
    public void perissionRequestSuccessCallback(List<String> perissionList) {

    }

    @Override
    public void perissionRequestFailCallback(List<String> perissionList) {

    }

    @Override
    public void onBackPressed() {
        // The first back press only closes the date popup; the next one persists the cached
        // profile and closes the screen. The save button reaches this path too.
        if(popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }else {
            UserInfoUtils.getInstance(getContext()).setUserInfo(UserInfoUtils.getInstance(getContext()).getUserInfoDto());
            super.onBackPressed();
        }
    }

}
