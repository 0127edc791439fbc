/*
 * Lists three message-notification toggles, each a title and a Switch with no hint line. Each
 * state is stored in shared preferences as 1 (on) or 0 (off) under its own key. initChildView must
 * run before initChildData and setClickEnabledStates, since both use the ListView it finds.
 * initChildData builds the rows from stored values. The Switch listener set in setItemViewData
 * saves each change as it happens. On back, onBackPressed broadcasts one URL with all three values
 * if anything was clicked and an access token is stored.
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
 * 消息提醒
 */
public class MessageNotifySettingActivity extends BaseActivity implements AdapterSetItemViewData {
/**********************************其他相关标志位开始**************************************/
    private boolean whetherChanged = false;

    /*
     * 每个item的2个不同的状态值
     */
    public static final int setting_item_close = 0; //关闭
    /**
     * Default for every key read in this class, so an unset preference counts as on.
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
/**********************************listview结束**************************************/

    @Override
    public void initChildView() {
        addChildView(R.layout.activity_setting_message_notify);
        getTvTitle().setText(getString(R.string.title_setting_message_notify));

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

        // Covers the list as well, so none of its Switches respond while the bar controls are off.
        lvShow.setEnabled(setFlag);
    }

    @Override
    public void initChildData(Bundle savedInstanceState) {
        // Row order follows this array, and setItemViewData looks up titles[position] to pick a
        // key, so reordering here changes which row maps to which key.
        titles = new String[]{getString(R.string.setting_message_notify_system),
                getString(R.string.setting_message_notify_friend),
                getString(R.string.setting_message_notify_car),
        };

        list = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            // The preference key names differ from the string resource names (the friend row uses
            // the friend_chat key, the car row uses car_error); load, save and the back handler
            // must all use the same key strings.
            int selectState = setting_item_open;
            if(titles[i].equals(getString(R.string.setting_message_notify_system))) {
                selectState = SharedPrefUtils.getInt("setting_message_notify_system", setting_item_open);
            }else if(titles[i].equals(getString(R.string.setting_message_notify_friend))) {
                selectState = SharedPrefUtils.getInt("setting_message_notify_friend_chat", setting_item_open);
            }else if(titles[i].equals(getString(R.string.setting_message_notify_car))) {
                selectState = SharedPrefUtils.getInt("setting_message_notify_car_error", setting_item_open);
            }
            // Passes null as the hint because this screen has no hint array; the adapter must
            // accept a null hint.
            UserSettingChildSettingDto item = new UserSettingChildSettingDto(
                    titles[i],
                    null,
                    selectState == 1? true: false
            );
            list.add(item);
        }

        // Passing this as the AdapterSetItemViewData callback is how setItemViewData gets each
        // row's views.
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
        // Every time a row is bound, the listener is replaced with one that captures that
        // binding's position, so a recycled convert view writes the key of the row it now shows.
        itemViews[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Switch itemView= (Switch) itemViews[0];
                // Set before saving, on any click, so leaving the screen reports the values even
                // if the switch is back to its original state.
                whetherChanged = true;
                if (titles[position].equals(getString(R.string.setting_message_notify_system))) {
                    // The saved value is final at once; there is no cancel, and the back handler
                    // only reads what is already stored.
                    SharedPrefUtils.putInt("setting_message_notify_system",
                            itemView.isChecked()? setting_item_open: setting_item_close);
                } else if (titles[position].equals(getString(R.string.setting_message_notify_friend))) {
                    SharedPrefUtils.putInt("setting_message_notify_friend_chat",
                            itemView.isChecked()? setting_item_open: setting_item_close);
                } else if (titles[position].equals(getString(R.string.setting_message_notify_car))) {
                    SharedPrefUtils.putInt("setting_message_notify_car_error",
                            itemView.isChecked()? setting_item_open: setting_item_close);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // If any of these checks fails, the broadcast is skipped but the values saved locally stay
        // saved.
        if(whetherChanged && UserInfoUtils.getInstance(getContext()).getUserInfoDto() != null &&
                UserInfoUtils.getInstance(getContext()).getUserInfoDto().info != null &&
                UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken != null
                ) {
            Intent intent = new Intent();
            intent.setAction(AppCommon.API_BROADCASTRECEIVER_ACTION);
            // setPackage means only receivers inside this app get the broadcast.
            intent.setPackage(getPackageName());
            Bundle bundle = new Bundle();
            // The arguments are given in a fixed order (system, friend chat, car error), each
            // reread with default 1; for example, only the car row switched off gives 1, 1, 0.
            bundle.putString(
                    AppCommon.API_BROADCASTRECEIVER_BUNDLE_URL_KEY,
                    HttpApi.getApiModifyMessageSetting( UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken,
                            SharedPrefUtils.getInt(
                                    "setting_message_notify_system",
                                    setting_item_open),
                            SharedPrefUtils.getInt(
                                    "setting_message_notify_friend_chat",
                                    setting_item_open),
                            SharedPrefUtils.getInt(
                                    "setting_message_notify_car_error",
                                    setting_item_open)
                    )
            );
            intent.putExtras(bundle);
            sendBroadcast(intent);
        }
        // Runs whether or not a broadcast was sent, so back always leaves the screen after the
        // optional send.
        super.onBackPressed();
    }
}
