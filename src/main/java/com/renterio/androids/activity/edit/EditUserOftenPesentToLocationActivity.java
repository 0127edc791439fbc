/*
 * Lets the user pick a province, city and district as their usual location and saves it. Tapping
 * the region row opens a location popup from DialogUtils. Its confirm callback stores the three
 * chosen CityListItemDto objects and shows their joined names. The save button then needs all
 * three: it copies their ids and names into the cached UserDetailInfoDto, hands that back to
 * UserInfoUtils and broadcasts the modify-user-detail request in-app before closing. Back presses
 * dismiss the popup first when it is showing.
 */
package com.renterio.androids.activity.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.renterio.androids.AppCommon;
import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.dto.BundleTransmitSerializableMapDto;
import com.renterio.androids.dto.database.CityListItemDto;
import com.renterio.androids.dto.main.user.userInfo.UserDetailInfoDto;
import com.renterio.androids.dto.main.user.userInfo.UserInfoDto;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.UserInfoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditUserOftenPesentToLocationActivity extends BaseActivity{

    private Spinner spnCountry;
    private RelativeLayout relDiQu;
    private TextView tvDiqu;

    /**
     * Kept so onBackPressed can close the location picker instead of leaving the activity.
     */
    private PopupWindow popupWindow;

    /**
     * All three stay null until the popup's confirm callback runs, and save does nothing until
     * then.
     */
    private CityListItemDto provinceDto, cityDto, quXianDto;


    @Override
    public void initChildView() {
        addChildView(R.layout.activity_edit_user_often_pesent_to_location);
        getTvTitle().setText(getString(R.string.title_edit_user_often_persent_to_location));
        getBtnActionBarRight().setVisibility(View.VISIBLE);
        getBtnActionBarRight().setText(getString(R.string.save));

        spnCountry = (Spinner) findViewById(R.id.spnCountry);
        relDiQu = (RelativeLayout) findViewById(R.id.relDiQu);
        tvDiqu = (TextView) findViewById(R.id.tvDiqu);
    }

    @Override
    public void initChildListener() {
        relDiQu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action-bar controls are disabled before the popup opens, so the save and back
                // buttons cannot act while a location is being chosen.
                setClickEnabledStates(false);
                popupWindow = DialogUtils.showLocationSelect(getContext(), locationSelectFinishListener);
            }
        });

        getBtnActionBarRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(provinceDto == null || cityDto == null || quXianDto == null){
                    return;
                }
                UserInfoDto userInfoDto = UserInfoUtils.getInstance(getContext()).getUserInfoDto();
                if(userInfoDto == null){
                    return;
                }
                UserDetailInfoDto userDetailInfoDto = userInfoDto.info;
                // The token is needed for the request, and the nickname and real name are resent
                // unchanged. If the detail object, the token or the nickname is missing, the save
                // is dropped silently.
                if(userDetailInfoDto == null || userDetailInfoDto.accessToken == null || userDetailInfoDto.ubNickname == null){
                    return;
                }

                // Ids and display names are both written so the cached profile matches what is
                // sent in the request below.
                userDetailInfoDto.udOftenProvince = provinceDto.Id;
                userDetailInfoDto.udOftenProvinceName = provinceDto.Name;
                userDetailInfoDto.udOftenCity = cityDto.Id;
                userDetailInfoDto.udOftenCityName = cityDto.Name;
                userDetailInfoDto.udOftenArea = quXianDto.Id;
                userDetailInfoDto.udOftenAreaName = quXianDto.Name;

                //更新本地用户详细信息
                UserInfoUtils.getInstance(getContext()).setUserInfo(UserInfoUtils.getInstance(getContext()).getUserInfoDto());

                //向服务器发送用户信息更新
                Map<String, Object> map = new HashMap<String, Object>();
                // Positional map: token, nickname, real name, two nulls, sex, emotion, province id
                // and name, city id and name, four nulls, district id and name, and a final null.
                // Only the location slots carry new values.
                map = HttpApi.getApiModifyUserDetailInfoMap(userDetailInfoDto.accessToken, userDetailInfoDto.ubNickname, userDetailInfoDto.udRealname, null, null, userDetailInfoDto.udSex, userDetailInfoDto.udEmotion, provinceDto.Id, provinceDto.Name, cityDto.Id, cityDto.Name, null, null, null, null, quXianDto.Id, quXianDto.Name, null);

                // As in EditUserNameActivity, the request goes out as an in-app broadcast:
                // setPackage keeps delivery inside this app, and the bundle carries the URL plus
                // the Serializable-wrapped post map.
                Intent intent = new Intent();
                intent.setAction(AppCommon.API_BROADCASTRECEIVER_ACTION);
                intent.setPackage(getPackageName());
                Bundle bundle = new Bundle();
                bundle.putString(AppCommon.API_BROADCASTRECEIVER_BUNDLE_URL_KEY, HttpApi.getApiModifyUserDetailInfo());
                bundle.putSerializable(AppCommon.API_BROADCASTRECEIVER_BUNDLE_URL_POST_MAP_KEY, new BundleTransmitSerializableMapDto(map));
                intent.putExtras(bundle);
                sendBroadcast(intent);

                onBackPressed();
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
    public void onBackPressed() {
        // A back press while the picker is showing only dismisses it. The save button also calls
        // this method, so it closes the activity only when no popup is open.
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
        else{
            super.onBackPressed();
        }
    }

    /**
     * Callback given to DialogUtils.showLocationSelect; it runs when the user confirms a selection
     * in the popup.
     */
    private DialogUtils.LocationSelectFinishListener locationSelectFinishListener = new DialogUtils.LocationSelectFinishListener() {

        @Override
        public void confirm(CityListItemDto provinceDto, CityListItemDto cityDto, CityListItemDto quXianDto) {
            EditUserOftenPesentToLocationActivity.this.provinceDto = provinceDto;
            EditUserOftenPesentToLocationActivity.this.cityDto = cityDto;
            EditUserOftenPesentToLocationActivity.this.quXianDto = quXianDto;

            // Joins the three names with no separator, so "A" + "B" + "C" gives "ABC", then
            // removes every occurrence of the literal "市辖区" from the shown text. The stored dtos
            // keep their full names.
            String diQu = EditUserOftenPesentToLocationActivity.this.provinceDto.Name + EditUserOftenPesentToLocationActivity.this.cityDto.Name + EditUserOftenPesentToLocationActivity.this.quXianDto.Name;
            tvDiqu.setText(diQu.replace("市辖区", ""));
        }

    };
}
