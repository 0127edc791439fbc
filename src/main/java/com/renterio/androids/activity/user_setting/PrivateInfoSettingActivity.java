/*
 * Lists six privacy toggles, each with a title, a hint and a Switch. Each toggle's on/off state is
 * stored in shared preferences as 1 or 0 under its own key. initChildView finds the ListView and
 * initChildData then builds one row per title from the stored values. The adapter then hands each
 * row's Switch to setItemViewData, whose click listener writes the new state immediately and marks
 * the screen as changed. When the user presses back after a change while logged in with an access
 * token, onBackPressed sends an in-app broadcast with a URL that carries all six current values.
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
 * 隐私设置
 */
public class PrivateInfoSettingActivity extends BaseActivity implements AdapterSetItemViewData {
/**********************************其他相关标志位开始**************************************/
    private boolean whetherChanged = false;

    /*
     * 每个item的2个不同的状态值
     */
    public static final int setting_item_close = 0; //关闭
    /**
     * 1 is both the value meaning on and the default for every preference read here; initChildData
     * maps only a stored 1 to checked.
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
        addChildView(R.layout.activity_setting_private_info);
        getTvTitle().setText(getString(R.string.title_setting_private));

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

        // Disabling the list along with the bar controls stops the six Switches from being toggled
        // while input is off; lvShow must already be set by initChildView.
        lvShow.setEnabled(setFlag);
    }

    @Override
    public void initChildData(Bundle savedInstanceState) {
        // Six titles in row order; position n in setItemViewData reads titles[n], so this order
        // decides which row writes which key.
        titles = new String[]{getString(R.string.setting_private_info_by_search_follow_me),
                getString(R.string.setting_private_info_pingbi_phone_contacts),
                getString(R.string.setting_private_info_gongtong_contacts),
                getString(R.string.setting_private_info_bibi_not_show),
                getString(R.string.setting_private_info_shualian_not_show),
                getString(R.string.setting_private_info_show_my_dynamic),
        };

        // Must list exactly one hint per title and in the same order, because row i takes
        // hints[i]; a shorter array would throw ArrayIndexOutOfBoundsException inside the loop.
        hints = new String[]{getString(R.string.setting_private_info_by_search_follow_me_hint),
                getString(R.string.setting_private_info_pingbi_phone_contacts_hint),
                getString(R.string.setting_private_info_gongtong_contacts_hint),
                getString(R.string.setting_private_info_bibi_not_show_hint),
                getString(R.string.setting_private_info_shualian_not_show_hint),
                getString(R.string.setting_private_info_show_my_dynamic_hint),
        };

        list = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            // Starts as on, so if a title matched no branch below, its row would show checked
            // without reading any key.
            int selectState = setting_item_open;
            // Rows are matched to keys by comparing title text against freshly loaded resource
            // strings, so the same text for two titles would make both rows use the first matching
            // key.
            if (titles[i].equals(getString(R.string.setting_private_info_by_search_follow_me))) {
                // Key names do not follow the resource names (for example, the pingbi row uses the
                // shield key and the gongtong row uses the mutual key); the same six strings must
                // stay identical in load, save and onBackPressed.
                selectState = SharedPrefUtils.getInt(
                        "setting_privacy_by_search_follow_me",
                        setting_item_open
                );
            } else if (titles[i].equals(getString(R.string.setting_private_info_pingbi_phone_contacts))) {
                selectState = SharedPrefUtils.getInt(
                        "setting_privacy_shield_phone_contacts",
                        setting_item_open
                );
            } else if (titles[i].equals(getString(R.string.setting_private_info_gongtong_contacts))) {
                selectState = SharedPrefUtils.getInt(
                        "setting_privacy_mutual_contacts",
                        setting_item_open
                );
            } else if (titles[i].equals(getString(R.string.setting_private_info_bibi_not_show))) {
                selectState = SharedPrefUtils.getInt(
                        "setting_privacy_bibi_not_show_me",
                        setting_item_open
                );
            } else if (titles[i].equals(getString(R.string.setting_private_info_shualian_not_show))) {
                selectState = SharedPrefUtils.getInt(
                        "setting_privacy_shualian_not_show_me",
                        setting_item_open
                );
            } else if (titles[i].equals(getString(R.string.setting_private_info_show_my_dynamic))) {
                selectState = SharedPrefUtils.getInt(
                        "setting_privacy_show_my_dynamic",
                        setting_item_open
                );
            }
            // selectState == 1 yields checked; a stored 0, or any other number, yields unchecked.
            UserSettingChildSettingDto item = new UserSettingChildSettingDto(
                    titles[i],
                    hints[i],
                    selectState == 1 ? true : false
            );
            list.add(item);
        }

        // This activity is passed as the AdapterSetItemViewData callback, which is how the Switch
        // listeners below get attached to the rows.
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
        // The Switch must be the first item view the adapter passes; the listener is replaced on
        // every bind, so the captured position follows the row currently shown.
        itemViews[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time the click listener runs, the Switch has already toggled, so
                // isChecked reads the state the user just chose.
                Switch itemView= (Switch) itemViews[0];
                // Any click counts as a change, so switching a row off and back on still triggers
                // the broadcast on exit.
                whetherChanged = true;
                // Each click saves only that row's key right away; the other five keys keep their
                // stored values.
                if (titles[position].equals(getString(R.string.setting_private_info_by_search_follow_me))) {
                    SharedPrefUtils.putInt("setting_privacy_by_search_follow_me",
                            itemView.isChecked()? setting_item_open: setting_item_close);
                } else if (titles[position].equals(getString(R.string.setting_private_info_pingbi_phone_contacts))) {
                    SharedPrefUtils.putInt("setting_privacy_shield_phone_contacts",
                            itemView.isChecked()? setting_item_open: setting_item_close);
                } else if (titles[position].equals(getString(R.string.setting_private_info_gongtong_contacts))) {
                    SharedPrefUtils.putInt("setting_privacy_mutual_contacts",
                            itemView.isChecked()? setting_item_open: setting_item_close);
                } else if (titles[position].equals(getString(R.string.setting_private_info_bibi_not_show))) {
                    SharedPrefUtils.putInt("setting_privacy_bibi_not_show_me",
                            itemView.isChecked()? setting_item_open: setting_item_close);
                } else if (titles[position].equals(getString(R.string.setting_private_info_shualian_not_show))) {
                    SharedPrefUtils.putInt("setting_privacy_shualian_not_show_me",
                            itemView.isChecked()? setting_item_open: setting_item_close);
                } else if (titles[position].equals(getString(R.string.setting_private_info_show_my_dynamic))) {
                    SharedPrefUtils.putInt("setting_privacy_show_my_dynamic",
                            itemView.isChecked()? setting_item_open: setting_item_close);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The broadcast needs a stored user with info and an access token; without one, the
        // changes stay local in preferences and nothing is sent.
        if(whetherChanged && UserInfoUtils.getInstance(getContext()).getUserInfoDto() != null &&
                UserInfoUtils.getInstance(getContext()).getUserInfoDto().info != null &&
                UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken != null
        ) {
            Intent intent = new Intent();
            intent.setAction(AppCommon.API_BROADCASTRECEIVER_ACTION);
            // Restricting the intent to this package means only this app's receivers get the URL,
            // which contains the access token.
            intent.setPackage(getPackageName());
            Bundle bundle = new Bundle();
            // All six values are passed in a fixed order (search follow, shield contacts, mutual
            // contacts, bibi, shualian, dynamic), each reread with default 1; for example, turning
            // off only the second row sends 1, 0, 1, 1, 1, 1.
            bundle.putString(
                    AppCommon.API_BROADCASTRECEIVER_BUNDLE_URL_KEY,
                    HttpApi.getApiModifyPrivateSetting( UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken,
                            SharedPrefUtils.getInt(
                                    "setting_privacy_by_search_follow_me",
                                    setting_item_open),
                            SharedPrefUtils.getInt(
                                    "setting_privacy_shield_phone_contacts",
                                    setting_item_open),
                            SharedPrefUtils.getInt(
                                    "setting_privacy_mutual_contacts",
                                    setting_item_open),
                            SharedPrefUtils.getInt(
                                    "setting_privacy_bibi_not_show_me",
                                    setting_item_open),
                            SharedPrefUtils.getInt(
                                    "setting_privacy_shualian_not_show_me",
                                    setting_item_open),
                            SharedPrefUtils.getInt(
                                    "setting_privacy_show_my_dynamic",
                                    setting_item_open)
                    )
            );
            intent.putExtras(bundle);
            sendBroadcast(intent);
        }
        // Always runs after the optional broadcast, so the screen closes whether or not a
        // broadcast was sent.
        super.onBackPressed();
    }
}
