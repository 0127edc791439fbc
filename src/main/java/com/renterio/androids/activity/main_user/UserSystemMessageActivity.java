/*
 * Shows the locally stored system messages newest first and clears their notifications.
 * initMessage reads every message from DbSystemMessageList and switches between the list and the
 * no-data text. It then sorts, attaches a fresh adapter and cancels each message's notification.
 * It runs once from initChildData and again for each MessageEvent that arrives while the screen is
 * registered with EventBusUtils, between onStart and onStop.
 */
package com.renterio.androids.activity.main_user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.adapter.mainUser.UserSystemMessageListAdapter;
import com.renterio.androids.database.DbSystemMessageList;
import com.renterio.androids.dto.main.user.ShowSystemMessageDto;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.NotificationUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserSystemMessageActivity extends BaseActivity {

    private HttpOkHttpRequestUtils.OkHttpRequestCallback addFriendsOptionsCallback;

    private TextView tvNoData;        //无数据  显示
    private RecyclerView lvUserMessage;    //用户消息列表

    //System Message
    private UserSystemMessageListAdapter userMessageListAdapter;
    private List<ShowSystemMessageDto> systemMessageDtoList;

    @Override
    protected void onStart() {
        // Registering in onStart and unregistering in onStop limits the reloads to the time the
        // screen is started.
        EventBusUtils.register(getContext());
        super.onStart();
    }

    @Override
    protected void onStop() {
        EventBusUtils.unRegister(getContext());
        super.onStop();
    }

    /**
     * Ignores what the event carries and rebuilds the whole list from the database, replacing both
     * the list and the adapter instead of updating them.
     */
    public void onEventMainThread(final EventBusUtils.MessageEvent event) {
        super.onEvent(event);
        //重新获取message列表
        initMessage();
    }

    @Override
    public void perissionRequestSuccessCallback(List<String> perissionList) {

    }

    @Override
    public void perissionRequestFailCallback(List<String> perissionList) {

    }

    @Override
    public void initChildView() {

        addChildView(R.layout.activity_user_message);

        getTvTitle().setText(getString(R.string.title_system_message));

        tvNoData = (TextView) findViewById(R.id.tvNoData);
        lvUserMessage = (RecyclerView) findViewById(R.id.lvUserMessage);
        lvUserMessage.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void initChildListener() {


    }

    @Override
    public void setClickEnabledStates(boolean states) {
        getImgActionBarRight().setEnabled(states);
        getImgActionBarLeft().setEnabled(states);
        getBtnActionBarRight().setEnabled(states);

        lvUserMessage.setEnabled(states);
    }

    @Override
    public void initChildData(Bundle savedInstanceState) {
        initMessage();
    }

    private void initMessage() {
        //初始化消息列表
        systemMessageDtoList = new ArrayList<>();
        //从数据库中获取所有的消息数据
        systemMessageDtoList.addAll(DbSystemMessageList.getInstance(getContext()).getShowSystemMessageDtoList());
        // The empty check comes before sorting; an empty list still gets an adapter below, but its
        // RecyclerView is hidden.
        if (systemMessageDtoList.size() == 0) {
            tvNoData.setVisibility(View.VISIBLE);
            lvUserMessage.setVisibility(View.GONE);
        } else {
            tvNoData.setVisibility(View.GONE);
            lvUserMessage.setVisibility(View.VISIBLE);
        }

        //进行消息列表的排序,用新的时间和旧的时间对比进行排序
        Collections.sort(systemMessageDtoList, new Comparator<ShowSystemMessageDto>() {
            @Override
            public int compare(ShowSystemMessageDto o1, ShowSystemMessageDto o2) {
                // Negating compareTo reverses the natural order of time, so later times come
                // first: times 100, 300 and 200 sort to 300, 200, 100.
                return -o1.time.compareTo(o2.time);
            }
        });

        userMessageListAdapter = new com.renterio.androids.adapter.mainUser.UserSystemMessageListAdapter(getContext(), systemMessageDtoList);
        lvUserMessage.setAdapter(userMessageListAdapter);

        //清除掉所有消息对应的通知
        for (ShowSystemMessageDto systemMessageDto : systemMessageDtoList) {
            // Only messages that carry a notificationId have a notification to clear, and each one
            // gets its own NotificationUtils built with that id.
            if (systemMessageDto.notificationId != null) {
                NotificationUtils notificationUtils = new NotificationUtils(getContext(), systemMessageDto.notificationId);
                notificationUtils.clear(systemMessageDto.notificationId);
            }
        }
    }
}
