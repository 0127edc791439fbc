/*
 * Lists two feature toggles, each with a title, a hint and a Switch. Each toggle's on/off state is
 * kept in shared preferences as 1 or 0 under its own key. initChildView finds the ListView and
 * initChildData then fills it, so the view step must run first. The adapter calls back into
 * setItemViewData, whose click listener saves each change at once. On back, if anything was
 * clicked and a login token exists, onBackPressed broadcasts a request URL within the app that
 * carries both stored values.
 */
package com.renterio.androids.activity.user_setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;

import com.renterio.androids.AppCommon;
import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.adapter.mainUser.UserSettingChildSettingAdapter;
import com.renterio.androids.dto.main.user.UserSettingChildSettingDto;
import com.renterio.androids.interfaces_abstract.AdapterSetItemViewData;
import com.renterio.androids.utils.SharedPrefUtils;
import com.renterio.androids.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * 功能设置
 */
public class GongNengSettingActivity extends BaseActivity implements AdapterSetItemViewData {
/**********************************其他相关标志位开始**************************************/
    private boolean whetherChanged = false;

    /*
     * 每个item的2个不同的状态值
     */
    public static final int setting_item_close = 0; //关闭
    /**
     * These are the values stored under each preference key; initChildData treats only 1 as
     * checked, so any other stored number shows as off.
     */
    public static final int setting_item_open = 1; //开启
/**********************************其他相关标志位结束**************************************/
/**********************************listview开始**************************************/
    //显示列表
    private ListView lvShow;
    //列表适配
    private UserSettingChildSettingAdapter userSettingChildSettingAdapter;
    //列表数据
    private List<UserSettingChildSettingDto> list;
    //每个item显示title
    private String[] titles;
    //每个item显示hint
    private String[] hints;
/**********************************listview结束**************************************/

    @Override
    public void initChildView() {
        addChildView(R.layout.activity_setting_gong_neng);
        getTvTitle().setText(getString(R.string.title_setting_gong_neng));

        lvShow = (ListView) findViewById(R.id.lvShow);
    }

    @Override
    public void initChildListener() {

    }

    @Override
    public void setClickEnabledStates(boolean setFlag) {
        getImgActionBarRight().setEnabled(setFlag);
        getImgActionBarLeft().setEnabled(setFlag);
        getBtnActionBarRight().setEnabled(setFlag);

        // The list is switched with the bar controls so that its Switches cannot be toggled while
        // they are off; this needs lvShow, which initChildView sets.
        lvShow.setEnabled(setFlag);
    }

    @Override
    public void initChildData(Bundle savedInstanceState) {
        // titles and hints are parallel arrays that must have the same length, since hints[i] is
        // read for each title; the order here is also the row order that setItemViewData indexes
        // by position.
        titles = new String[]{getString(R.string.setting_gong_neng_lu_kuang_fen_xi),
                getString(R.string.setting_gong_neng_check_my_car),
        };

        hints = new String[]{getString(R.string.setting_gong_neng_lu_kuang_fen_xi_hint),
                getString(R.string.setting_gong_neng_check_my_car_hint),
        };

        list = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            // Starts from on, so a title that matches neither branch also shows as on; rows are
            // matched to keys by title text, not by index.
            int selectState = setting_item_open;
            if(titles[i].equals(getString(R.string.setting_gong_neng_lu_kuang_fen_xi))) {
                // A key that has never been written returns the default 1, so both features show
                // as on until the user changes them.
                selectState = SharedPrefUtils.getInt("setting_gongneng_lu_kuang_fen_xi", setting_item_open);
            }else if(titles[i].equals(getString(R.string.setting_gong_neng_check_my_car))) {
                selectState = SharedPrefUtils.getInt("setting_gongneng_check_my_car", setting_item_open);
            }
            // Only a stored 1 maps to checked: 0 gives false, and a stray 2 also gives false.
            UserSettingChildSettingDto item = new UserSettingChildSettingDto(
                    titles[i],
                    hints[i],
                    selectState == 1? true: false
            );
            list.add(item);
        }

        userSettingChildSettingAdapter = new UserSettingChildSettingAdapter(getContext(), list, this);
        lvShow.setAdapter(userSettingChildSettingAdapter);
    }

    @Override
    public void perissionRequestSuccessCallback(List<String> perissionsGranted) {

    }

    @Override
    public void perissionRequestFailCallback(List<String> perissionsFailed) {

    }

    @Override
    public void setItemViewData(final int position, View convertView, ViewGroup parent, View... itemViews) {
        // Expects the adapter to pass the Switch as the first item view, or the cast below throws
        // ClassCastException; because the listener is replaced on each bind, a recycled row
        // carries its current position.
        itemViews[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Switch itemView= (Switch) itemViews[0];
                // Any click sets the flag, even one that puts a switch back to where it started,
                // so the back handler still sends an update.
                whetherChanged = true;
                if (titles[position].equals(getString(R.string.setting_gong_neng_lu_kuang_fen_xi))) {
                    // A Switch toggles before its click listener runs, so isChecked is already the
                    // new state: checked writes 1, unchecked writes 0.
                    SharedPrefUtils.putInt("setting_gongneng_lu_kuang_fen_xi",
                            itemView.isChecked()? setting_item_open: setting_item_close);
                } else if (titles[position].equals(getString(R.string.setting_gong_neng_check_my_car))) {
                    SharedPrefUtils.putInt("setting_gongneng_check_my_car",
                            itemView.isChecked()? setting_item_open: setting_item_close);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The three chained null checks stop the URL from being built without a stored user, user
        // info or access token.
        if(whetherChanged && UserInfoUtils.getInstance(getContext()).getUserInfoDto() != null &&
                UserInfoUtils.getInstance(getContext()).getUserInfoDto().info != null &&
                UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken != null
        ) {
            Intent intent = new Intent();
            intent.setAction(AppCommon.API_BROADCASTRECEIVER_ACTION);
            intent.setPackage(getPackageName());
            Bundle bundle = new Bundle();
            // Both values are reread from preferences, so the URL carries the full current state;
            // for example, the first feature off and the second on gives 0 and 1.
            bundle.putString(
                    AppCommon.API_BROADCASTRECEIVER_BUNDLE_URL_KEY,
                    HttpApi.getApiModifyGongnengSetting( UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken,
                            SharedPrefUtils.getInt(
                                    "setting_gongneng_lu_kuang_fen_xi",
                                    setting_item_open),
                            SharedPrefUtils.getInt(
                                    "setting_gongneng_check_my_car",
                                    setting_item_open)
                            )
            );
            intent.putExtras(bundle);
            sendBroadcast(intent);
        }
        super.onBackPressed();
    }
}
