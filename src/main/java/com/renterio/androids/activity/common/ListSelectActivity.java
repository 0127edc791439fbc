/*
 * Shows a one-screen pick list whose rows and click behaviour depend on the last EventBus message
 * received. onEvent keeps the event, fills the rows for message id 2, 3, 4 or 5, and binds an
 * adapter. The item click listener then reads the same event's id to decide what the clicked
 * position means. Positions map to a user profile field, a navigation target, or a search result
 * that is posted back over EventBus. The activity is only registered for events between onStart
 * and onStop.
 */
package com.renterio.androids.activity.common;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.baidu.mapapi.search.core.PoiInfo;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.activity.bindingOBD.BindingOBDActivity;
import com.renterio.androids.activity.loginAndRegist.LoginActivity;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.LogUtils;
import com.renterio.androids.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListSelectActivity extends BaseActivity {
    /**
     * Rows backing the adapter. Each map holds either a "title" key or "name" and "address" keys.
     * The list is not cleared in this class, so rows built for each event received are appended
     * after any earlier rows.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private ListView lvShow;
    /**
     * Last event delivered. The click handler reads its id, so onEvent must have run before a row
     * can be clicked.
     */
    private EventBusUtils.MessageEvent messageEvent;
    /**
     * Search results from message id 5. They are indexed in the same order as the rows built from
     * them, which lets a clicked position pick the matching entry.
     */
    private List<PoiInfo> poiList;

    @Override
    public void initChildView() {
        addChildView(R.layout.activity_common_list_select);
        lvShow = (ListView) findViewById(R.id.lvShow);

    }

    @Override
    protected void onStart() {
        // Registering here and unregistering in onStop means events reach this screen only while
        // it is started.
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
        Map<String, String> listItem = new HashMap<String, String>();
        // Id 2 builds two rows. Their order matters because the click handler stores position + 1
        // as the sex value.
        if (event.getMessageId() == 2) {
            getTvTitle().setText(event.getMessageString());
            listItem = new HashMap<String, String>();
            listItem.put("title", getString(R.string.register_boy));
            list.add(listItem);
            listItem = new HashMap<String, String>();
            listItem.put("title", getString(R.string.register_girl));
            list.add(listItem);
            lvShow.setAdapter(new SimpleAdapter(getContext(), list, R.layout.item_list_activity_list_select, new String[]{"title"}, new int[]{R.id.textView}));
        } else if (event.getMessageId() == 3) {
            getTvTitle().setText(event.getMessageString());
            listItem = new HashMap<String, String>();
            listItem.put("title", getString(R.string.user_affective_state_secrecy));
            list.add(listItem);
            listItem = new HashMap<String, String>();
            listItem.put("title", getString(R.string.user_affective_state_bachelordom));
            list.add(listItem);
            listItem = new HashMap<String, String>();
            listItem.put("title", getString(R.string.user_affective_state_married));
            list.add(listItem);
            listItem = new HashMap<String, String>();
            listItem.put("title", getString(R.string.user_affective_state_divorced));
            list.add(listItem);
            listItem = new HashMap<String, String>();
            listItem.put("title", getString(R.string.user_affective_state_love));
            list.add(listItem);
            lvShow.setAdapter(new SimpleAdapter(getContext(), list, R.layout.item_list_activity_list_select, new String[]{"title"}, new int[]{R.id.textView}));
        } else if (event.getMessageId() == 4) {
            getTvTitle().setText(event.getMessageString());
            listItem = new HashMap<String, String>();
            listItem.put("title", getString(R.string.title_sao_yi_sao));
            list.add(listItem);
            listItem = new HashMap<String, String>();
            listItem.put("title", getString(R.string.sao_yi_sao_input_hint));
            list.add(listItem);
            lvShow.setAdapter(new SimpleAdapter(getContext(), list, R.layout.item_list_activity_list_select, new String[]{"title"}, new int[]{R.id.textView}));
        } else if (event.getMessageId() == 5) {//地图搜索结果  查询地址列表
            // Id 5 clears the title and treats the event object as a list of search results. Each
            // result becomes a row with its name and address.
            getTvTitle().setText("");
            poiList = (List<PoiInfo>) event.getMessageObject();
            if (poiList != null) {
                LogUtils.logD(TAG, poiList.toString());
                for (int i = 0; i < poiList.size(); i++) {
                    listItem = new HashMap<String, String>();
                    listItem.put("name", poiList.get(i).name);
                    listItem.put("address", poiList.get(i).address);
                    list.add(listItem);
                }
                // An empty result list shows the no-data view and hides the list. A null list
                // reaches neither branch and leaves both views as they were.
                if (poiList != null && poiList.size() > 0) {
                    findViewById(R.id.tvNoData).setVisibility(View.GONE);
                    lvShow.setVisibility(View.VISIBLE);
                    // A second item layout binds the two keys to separate text views.
                    lvShow.setAdapter(new SimpleAdapter(getContext(), list, R.layout.item_list_activity_list_select2, new String[]{"name", "address"}, new int[]{R.id.tvName, R.id.tvAddress}));

                } else {
                    findViewById(R.id.tvNoData).setVisibility(View.VISIBLE);
                    lvShow.setVisibility(View.GONE);

                }

            }

        }
    }

    public void onEvent(Object order) {
    }

    @Override
    public void initChildListener() {
        lvShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                setClickEnabledStates(false);
                // Position 0 stores udSex 1 and position 1 stores 2. The dto is written back
                // through setUserInfo and the screen closes. With no user or no info object,
                // nothing changes and the screen stays open.
                if (messageEvent.getMessageId() == 2) {
                    if (UserInfoUtils.getInstance(getContext()).getUserInfoDto() == null || UserInfoUtils.getInstance(getContext()).getUserInfoDto().info == null) {

                    } else {
                        UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udSex = position + 1;
                        UserInfoUtils.getInstance(getContext()).setUserInfo(UserInfoUtils.getInstance(getContext()).getUserInfoDto());
                        onBackPressed();
                    }
                } else if (messageEvent.getMessageId() == 3) {
                    if (UserInfoUtils.getInstance(getContext()).getUserInfoDto() == null || UserInfoUtils.getInstance(getContext()).getUserInfoDto().info == null) {

                    } else {
                        // The position is stored unchanged, so the five rows give 0 to 4.
                        UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udEmotion = position;
                        UserInfoUtils.getInstance(getContext()).setUserInfo(UserInfoUtils.getInstance(getContext()).getUserInfoDto());
                        onBackPressed();
                    }
                } else if (messageEvent.getMessageId() == 4) {
                    // Position 0 goes straight to the two-dimension code screen, with no login
                    // check.
                    switch (position) {
                        case 0:
                            ActivityUtils.jump(getContext(), TwoDimensionCodeActivity.class);
                            break;
                        case 1:
                            /**
                             * 如果未登录、、
                             */
                            if (UserInfoUtils.getInstance(getContext()).getUserInfoDto() == null) {
                                // Logged-out users are sent to login. Otherwise an empty
                                // MessageEvent is posted before the binding screen opens.
                                ActivityUtils.jump(getContext(), LoginActivity.class);
                            } else {

                                EventBusUtils.sendMessage(getContext(), new EventBusUtils.MessageEvent(null, null));
                                ActivityUtils.jump(getContext(), BindingOBDActivity.class);
                            }

                            break;
                        default:
                            break;
                    }

                } else if (messageEvent.getMessageId() == 5) {
                    if (poiList != null) {
                        // The chosen PoiInfo is posted back as the event object with a null id,
                        // and the screen then closes. It relies on rows and poiList sharing the
                        // same order.
                        EventBusUtils.sendMessage(getContext(), new EventBusUtils.MessageEvent((Object) poiList.get(position), (Integer) null), true);
                        onBackPressed();
                    }
                }

            }
        });
    }

    @Override
    public void setClickEnabledStates(boolean enabled) {

    }

    @Override
    public void initChildData(Bundle bundle) {


    }

    @Override
    public void perissionRequestSuccessCallback(List<String> permissions) {

    }

    @Override
    public void perissionRequestFailCallback(List<String> permissions) {

    }
}
