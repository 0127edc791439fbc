/*
 * Screen offering four ways to add a friend: a search entry, the user's own two-dimension code
 * (reached from either the nickname text or the code image), a scanner screen, and the phone's
 * contacts. initChildView binds the layout and views, and it has to run before initChildListener,
 * which registers this activity as the click listener on those views. onClick then routes by view
 * id. The contacts entry first asks for READ_CONTACTS, and the two permission callbacks decide
 * whether to open the contacts list or show a toast.
 */
package com.renterio.androids.activity.main_user.contacts;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.activity.common.SearchActivity;
import com.renterio.androids.activity.common.TwoDimensionCodeActivity;
import com.renterio.androids.activity.main_user.UserTwoDimensionCodeActivity;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.List;

public class UserAddFriendSearchActivity extends BaseActivity implements View.OnClickListener {

    private PercentLinearLayout lnSearch;
    private TextView tvUserNickName;
    private ImageView tvUserTwoDimensionCode;
    private PercentLinearLayout lnSaoYiSao;
    private PercentLinearLayout lnPhoneContacts;

    @Override
    public void initChildView() {
        // Inflates the screen body into the base layout first, because the findViewById calls
        // below would return null before it.
        addChildView(R.layout.activity_user_add_friend_search);
        getTvTitle().setText(getString(R.string.title_add_friend));
        lnSearch = (PercentLinearLayout) findViewById(R.id.lnSearch);
        tvUserNickName = (TextView) findViewById(R.id.tvUserNickName);
        tvUserTwoDimensionCode = (ImageView) findViewById(R.id.tvUserTwoDimensionCode);
        lnSaoYiSao = (PercentLinearLayout) findViewById(R.id.lnSaoYiSao);
        lnPhoneContacts = (PercentLinearLayout) findViewById(R.id.lnPhoneContacts);
    }

    @Override
    public void initChildListener() {
        lnSearch.setOnClickListener(this);
        lnSaoYiSao.setOnClickListener(this);
        lnPhoneContacts.setOnClickListener(this);
        tvUserNickName.setOnClickListener(this);
        tvUserTwoDimensionCode.setOnClickListener(this);
    }

    @Override
    public void setClickEnabledStates(boolean states) {
        //不需要
    }

    @Override
    public void initChildData(Bundle savedInstanceState) {
        // The label is filled only when a user is logged in and has a non-null nickname; it then
        // shows the hint string followed by the user's ubId, and otherwise keeps whatever text the
        // layout sets.
        if (UserInfoUtils.checkUserWheatherLogined()) {
            if (UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.ubNickname != null) {
                tvUserNickName.setText(getString(R.string.user_add_friend_search_hint2) + UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.ubId);
            }
        }
    }

    @Override
    public void perissionRequestSuccessCallback(List<String> perissionList) {
        // Only a grant list that includes READ_CONTACTS opens the phone contacts list; grants for
        // other permissions are ignored.
        if (perissionList.contains(Manifest.permission.READ_CONTACTS)) {
            ActivityUtils.jump(getContext(), UserPhoneContactsActivity.class);
        }
    }

    @Override
    public void perissionRequestFailCallback(List<String> perissionList) {
        if (perissionList.contains(Manifest.permission.READ_CONTACTS)) {
            DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_not_get_perission);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //搜索
            case R.id.lnSearch:
                // Drops this context's event bus registration, then posts a MessageEvent with code
                // 100 before opening the shared search screen; the contacts screen posts 101 for
                // the same jump.
                EventBusUtils.unRegister(getContext());
                EventBusUtils.sendMessage(getContext(), new EventBusUtils.MessageEvent(null, null, 100));
                ActivityUtils.jump(getContext(), SearchActivity.class);
                break;
            //二维码
            case R.id.tvUserNickName:
            case R.id.tvUserTwoDimensionCode:
                ActivityUtils.jump(getContext(), UserTwoDimensionCodeActivity.class);
                break;
            //扫一扫
            case R.id.lnSaoYiSao:
                ActivityUtils.jump(getContext(), TwoDimensionCodeActivity.class);
                break;
            //手机联系人
            case R.id.lnPhoneContacts:
                // No jump happens here; the outcome arrives later through the two permission
                // callbacks above.
                perissionRequest(new String[]{
                        Manifest.permission.READ_CONTACTS
                });
                break;
        }
    }
}
