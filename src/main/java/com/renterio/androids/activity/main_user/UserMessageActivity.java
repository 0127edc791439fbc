/*
 * Shows the recent chat conversations stored in DbRecentlyChatMessage, with an empty placeholder
 * entry at index 0 that serves as the system-message header. initMessage rebuilds the list and
 * adapter from the database. It runs from initChildData, on every onResume, and on each EventBus
 * message received between onStart and onStop. Row taps open the chat screen for chat-type senders
 * or the system message screen for the header, and avatar taps open the sender's profile. Target
 * screens receive their data as EventBus events sent just before the jump.
 */
package com.renterio.androids.activity.main_user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.activity.chat.ChatActivity;
import com.renterio.androids.activity.people.PeopleDetailInfoActivity;
import com.renterio.androids.adapter.mainUser.UserMessageListAdapter;
import com.renterio.androids.database.DbRecentlyChatMessage;
import com.renterio.androids.dto.main.user.RecentlyChatMessageListDto;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 用户消息界面
 */

public class UserMessageActivity extends BaseActivity {
    private RecyclerView lvUserMessage;
    private UserMessageListAdapter userMessageListAdapter;

    /**
     * Index 0 always holds the empty header entry that initMessage adds, so real conversations
     * start at index 1.
     */
    private List<RecentlyChatMessageListDto> recentlyChatMessageListDtoList;

    private HttpOkHttpRequestUtils.OkHttpRequestCallback addFriendsOptionsCallback;
    @Override
    protected void onStart() {
        // Registers for EventBus only while the activity is started, so onEventMainThread reloads
        // the list only between onStart and onStop.
        EventBusUtils.register(getContext());
        super.onStart();
    }

    @Override
    protected void onStop() {
        EventBusUtils.unRegister(getContext());
        super.onStop();
    }

    /**
     * EventBus的订阅方法
     * @param event
     */
    public void onEventMainThread(EventBusUtils.MessageEvent event)
    {
        // Any MessageEvent triggers a full reload from the database after the base class has
        // handled it.
        super.onEvent(event);
        initMessage();
    }

    @Override
    public void initNetRequestCallBack() {
        super.initNetRequestCallBack();
        addFriendsOptionsCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String data) throws JSONException {

            }

            @Override
            public void error(int statusCode, String errorInfo) {

            }

            @Override
            public void fail(String msg) {

            }
        };

    }

    @Override
    public void perissionRequestSuccessCallback(List<String> successPermissionsList)
    {

    }

    @Override
    public void perissionRequestFailCallback(List<String> failPermissionsList)
    {

    }

    @Override
    public void initChildView() {
        addChildView(R.layout.activity_user_message);
        getTvTitle().setText(getString(R.string.title_user_message));
        lvUserMessage = (RecyclerView) findViewById(R.id.lvUserMessage);
        lvUserMessage.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void initChildListener() {

    }

    @Override
    public void setClickEnabledStates(boolean states)
    {
        getImgActionBarRight().setEnabled(states);
        getImgActionBarLeft().setEnabled(states);
        getBtnActionBarRight().setEnabled(states);
        lvUserMessage.setEnabled(states);
    }

    @Override
    public void initChildData(Bundle savedInstanceState)
    {
        initMessage();
    }

    /**
     * userMessageListAdapter的条目点击监听
     */

    private UserMessageListAdapter.AdapterItemOptionsListener adapterItemOptionsListener = new UserMessageListAdapter.AdapterItemOptionsListener() {
        // Called for each bound row. The listeners index the current
        // recentlyChatMessageListDtoList at click time, using the position captured here.
        @Override
        public void onItemOptions(UserMessageListAdapter.Holder holder, final int position) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position 0, or a null list, falls to the else branch and opens system
                    // messages. For example, position 2 reads the second conversation loaded from
                    // the database.
                    if(recentlyChatMessageListDtoList != null && position >= 1)
                    {
                        RecentlyChatMessageListDto recentlyChatMessageListDto = recentlyChatMessageListDtoList.get(position);
                        if(recentlyChatMessageListDto != null)
                        {
                            //对不同消息类型处理
                            switch (recentlyChatMessageListDto.senderType)
                            {
                                case 2:
                                    //简单聊天类
                                    //发送用户id到聊天界面
                                    EventBusUtils.sendMessage(getContext(),
                                            new EventBusUtils.MessagePeopleInfoEvent(recentlyChatMessageListDto.senderId, recentlyChatMessageListDto.senderNickName, recentlyChatMessageListDto.senderFace));
                                    ActivityUtils.jump(getContext(), ChatActivity.class);
                                    break;
                            }

                        }
                    }
                    else
                        //如果是头部 则为系统消息
                        ActivityUtils.jump(getContext(), UserSystemMessageActivity.class);
                }
            });
            holder.imgPeopleHead.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // At position 1 or above, opens the sender's profile when senderId is set.
                    // Position 0 opens system messages, and negative positions do nothing.
                    if(position >= 1)
                    {
                        RecentlyChatMessageListDto recentlyChatMessageListDto = recentlyChatMessageListDtoList.get(position);
                        if(recentlyChatMessageListDto != null && recentlyChatMessageListDto.senderId != null)
                        {
                            EventBusUtils.sendMessage(getContext(),
                                    new EventBusUtils.MessageEvent(recentlyChatMessageListDto.senderNickName, recentlyChatMessageListDto.senderId));
                            ActivityUtils.jump(getContext(), PeopleDetailInfoActivity.class);
                        }
                    }
                    else if(position == 0)
                        //如果是头部 则为系统消息
                        ActivityUtils.jump(getContext(), UserSystemMessageActivity.class);
                }
            });
        }
    };

    /**
     * 加载消息
     */
    private void initMessage()
    {

        //获取最近聊天消息列表
        recentlyChatMessageListDtoList = new ArrayList<RecentlyChatMessageListDto>();
        recentlyChatMessageListDtoList.addAll(DbRecentlyChatMessage.getInstance(getContext()).getRecentlyChatMessageListDtoList());
        if (recentlyChatMessageListDtoList == null)
            recentlyChatMessageListDtoList = new ArrayList<RecentlyChatMessageListDto>();

        // Inserting the empty entry at index 0 shifts every database row by one. For example,
        // three stored conversations end up at positions 1 to 3 behind the header.
        recentlyChatMessageListDtoList.add(0, new RecentlyChatMessageListDto());

        // A new adapter replaces the previous one on every call instead of updating it.
        userMessageListAdapter = new UserMessageListAdapter(getContext(), recentlyChatMessageListDtoList, adapterItemOptionsListener);
        lvUserMessage.setAdapter(userMessageListAdapter);
    }

    /**
     * Reloading from the database on each resume picks up conversations stored while another
     * screen was open, for example after returning from ChatActivity.
     */
    @Override
    protected void onResume() {

        //先取本地消息记录
        initChildData(null);
        initChildListener();
        super.onResume();

    }
}
