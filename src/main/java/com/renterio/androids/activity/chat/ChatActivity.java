/*
 * Runs a one-to-one chat screen with a single peer. A people-info event picks the peer, loads the
 * first page of stored messages into `list` and the adapter, and opens a Smack Chat on a worker
 * thread. Outgoing text, voice and picture messages are saved to the peer's table and appended to
 * the adapter and `list`; text goes out through sendTextMessage, and voice and pictures through
 * ChatUtils.sendFile. Incoming Message and FileTransferRequest events are filtered to the current
 * peer and turned into MessageDto entries. Location sharing drives a map panel with two markers,
 * which onBackPressed tears down.
 */
package com.renterio.androids.activity.chat;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.renterio.androids.AppCommon;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.activity.common.PhotoSelectedForZidingyiActivity;
import com.renterio.androids.adapter.SingleChatMessageListViewListAdapter;
import com.renterio.androids.database.DbPeopleInfoList;
import com.renterio.androids.database.DbRecentlyChatMessage;
import com.renterio.androids.database.DbSingleChatMessageUtils;
import com.renterio.androids.dto.PhoneLocationCallBackDto;
import com.renterio.androids.dto.chat.MessageDto;
import com.renterio.androids.dto.chat.MessageVoiceDto;
import com.renterio.androids.dto.main.user.userInfo.UserDetailInfoDto;
import com.renterio.androids.interfaces_abstract.PhoneLocationCallBackListener;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.AppUtils;
import com.renterio.androids.utils.ChatUtils;
import com.renterio.androids.utils.CommonUtils;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.JsonUtils;
import com.renterio.androids.utils.LogUtils;
import com.renterio.androids.utils.NotificationUtils;
import com.renterio.androids.utils.ParamsAndJudgeUtils;
import com.renterio.androids.utils.SystemInfoUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.utils.baiduUtils.BaiDuMapUtils;
import com.renterio.androids.utils.imageOptions.ImageUtils;
import com.renterio.androids.utils.location.PhoneLocationUtils;
import com.renterio.androids.view.chat.voice.AudioRecorderButton;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.bither.util.NativeUtil;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.packet.Message;
import org.jxmpp.util.XmppStringUtils;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;

/**
 * 聊天 - 单人聊天
 */
public class ChatActivity extends BaseActivity {

    private EditText edtInputMessage;
    private ImageButton imgBtnInputTypeRecord;
    private ImageButton imgBtnInputEmoji;
    private ImageButton imgBtnInputMore;
    private ImageButton imgBtnInputMore1;
    private ImageButton imgBtnInputImage;
    private ImageButton imgBtnInputCamera;
    private ImageButton imgBtnInputShareLocation;
    private ImageButton imgBtnInputTypeText;
    private Button btnSendTextMessage;
    /**
     * Reports the end of a recording through the callback set in initChildListener, passing the
     * length in seconds and the path of the recorded file.
     */
    private AudioRecorderButton btnInputVoiceMessage;

    /**
     * Holds the image, camera and share-location buttons. The two "more" buttons toggle it, and it
     * is hidden when the text box gains focus, when the list is touched or on the first back
     * press.
     */
    private PercentRelativeLayout relShowSelectMore;
    /**
     * Whether this panel is shown is the sharing state itself: the incoming-message handler,
     * upDataShareLocation and onBackPressed all branch on isShown().
     */
    private RelativeLayout relShareLocation;
    private MapView mapView;
    private SwipeRefreshLayout swRefList;
    private PercentLinearLayout lnInputText;
    private PercentLinearLayout lnInputRecord;

    private ListView lvShowMessage;
    /**
     * Assigned on the worker thread started in onEvent and read by sendTextMessage. Until that
     * thread finishes it is still null.
     */
    private Chat chat;


    private String chatWithMePeople = "";
    /**
     * Stays null until onEvent runs. Every other handler reads peopleId from it without a null
     * check, so the people-info event has to arrive first.
     */
    private EventBusUtils.MessagePeopleInfoEvent chatWithMePeopleInfo;
    /**
     * Kept in step with the adapter: each new message is added to both, and its size gives the
     * scroll position of the newest row. onEvent replaces it with the loaded page, and onRefresh
     * prepends older pages to it.
     */
    private List<MessageDto> list = new ArrayList<>();
    private SingleChatMessageListViewListAdapter adapter;

    /**
     * Each descriptor and its marker are created together inside a Picasso transform. When both
     * are non-null, later positions just move the marker. onBackPressed recycles and clears them.
     */
    private BitmapDescriptor chatWithMePeopleBitmapDescriptor;
    private BitmapDescriptor userBitmapDescriptor;
    private Marker chatWithMePeopleMarker;
    private Marker userMarker;
    /**
     * Window size in pixels. The width sets the text box's minimum width, and the height sets the
     * one-third threshold used to detect the soft keyboard.
     */
    private int windowWidth;
    private int windowHeight;

    /**
     * Zero-based page of stored history. Page 0 is loaded by onEvent, and each pull-to-refresh
     * loads the next older page.
     */
    private int getHistoryMessagePage = 0;
    /**
     * Gates the location callback. The share button sets it, and leaving the map panel clears it
     * so later fixes are ignored.
     */
    private boolean whetherSendLocation = false;

    @Override
    protected void onStart() {
        // Paired with the unregister in onStop, so the onEvent and onEventMainThread handlers only
        // receive events between these two callbacks.
        EventBusUtils.register(getContext());
        super.onStart();
    }

    @Override
    protected void onStop() {
        EventBusUtils.unRegister(getContext());
        super.onStop();
    }

    /**
     * A logged-out user is sent back instead. removeAllStickyEvents clears every sticky event on
     * the default bus, not just this one. The peer's notification is cleared and its recent-chat
     * entry is marked read before the history is loaded.
     */
    public void onEvent(final EventBusUtils.MessagePeopleInfoEvent peopleInfoEvent) {
        if (!UserInfoUtils.checkUserWheatherLogined()) {
            onBackPressed();
        } else {
            EventBus.getDefault().removeAllStickyEvents();

            chatWithMePeopleInfo = peopleInfoEvent;
            //清除通知
            NotificationUtils notificationUtils = new NotificationUtils(getContext(), chatWithMePeopleInfo.peopleId);
            notificationUtils.clear(chatWithMePeopleInfo.peopleId);

            // setPeopleInfo is retried on each event until it returns true; after that the flag
            // stays set and the peer's nickname and face are not stored again.
            if (!whetherUpDataNicknameFace) {
                whetherUpDataNicknameFace = DbPeopleInfoList.getInstance(getContext()).setPeopleInfo(chatWithMePeopleInfo.peopleId, chatWithMePeopleInfo.peopleNickName, chatWithMePeopleInfo.peopleFace);
            }
            //设置已读
            DbRecentlyChatMessage.getInstance(getContext()).setMessageReaded(chatWithMePeopleInfo.getPeopleId());

            LogUtils.logE(TAG, peopleInfoEvent.toString());

            // The Chat is created off the main thread, so it can still be null when the user sends
            // the first message.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    chatWithMePeople = String.valueOf(peopleInfoEvent.peopleId);
                    chat = ChatUtils.getInstance(getContext()).getFriendChat(chatWithMePeople);
                }
            }).start();

            getTvTitle().setText(peopleInfoEvent.peopleNickName);

            UserDetailInfoDto userDetailInfoDto = UserInfoUtils.getInstance(getContext()).getUserInfoDto().info;
            // Reads page getHistoryMessagePage, which is 0 on first open, from the table named for
            // this peer's id.
            list = DbSingleChatMessageUtils.getInstance(getContext()).getMessageList(DbSingleChatMessageUtils.getInstance(getContext()).getFriendTableName(chatWithMePeopleInfo.peopleId),
                    getHistoryMessagePage);
            adapter = new SingleChatMessageListViewListAdapter(getContext(), chatWithMePeopleInfo.peopleId, chatWithMePeopleInfo.peopleFace, chatWithMePeopleInfo.peopleNickName
                    , userDetailInfoDto.ubId, userDetailInfoDto.udFace, userDetailInfoDto.ubNickname
                    , list);

            LogUtils.logD(TAG, list.toString());

            lvShowMessage.setAdapter(adapter);
            // Jumps to the newest message, the last index; with an empty list the value passed is
            // -1.
            lvShowMessage.setSelection(list.size() - 1);
        }
    }

    /**
     * 接收聊天监听器的文本内容
     *
     * @param message 内容
     */
    public void onEventMainThread(Message message) {
        super.onEventMainThread();

        // Takes the local part of the sender's JID as the numeric peer id. A non-numeric local
        // part makes Integer.valueOf throw, and messages from anyone but the current peer are
        // ignored.
        Integer fId = Integer.valueOf(XmppStringUtils.parseLocalpart(message.getFrom()));
        if (fId.equals(chatWithMePeopleInfo.peopleId)) {
            String codeAndTime = message.getSubject();

            Integer code = -1;
            Long time = -1L;
            // The subject is expected to be "code,time". For example "10001,42" gives code 10001
            // and time 42. Any other shape leaves both at -1, which matches no case below, so the
            // message is dropped.
            if (codeAndTime != null && codeAndTime.split(",").length == 2) {
                String[] split = codeAndTime.split(",");
                code = Integer.parseInt(split[0]);
                time = Long.parseLong(split[1]);
            }
            String content = message.getBody();

            MessageDto messageDto = new MessageDto();
            messageDto.content = content;
            messageDto.code = code;
            messageDto.time = time;
            messageDto.whetherReader = true;
            messageDto.whetherSender = false;

            // Incoming messages are added to the adapter and list here but not inserted into the
            // local database. Code 10001 is the code the send button uses for text.
            switch (messageDto.code) {
                case 10001:
                    if (adapter != null) {
                        adapter.addDto(messageDto);
                        list.add(messageDto);
                        lvShowMessage.smoothScrollToPosition(list.size() - 1);
                    }

                    break;
                // Code 10002 carries location updates. "Stop Location" while the map is shown
                // closes it through onBackPressed, and the break inside the inner if leaves the
                // switch. Any other content moves the peer's marker, and the return then skips the
                // nickname update below.
                case 10002:
                    if (messageDto.content != null && messageDto.content.equals("Stop Location")) {
                        if (relShareLocation.isShown()) {
                            onBackPressed();
                            break;
                        }

                    }

                    if (messageDto.content != null) {
                        if (relShareLocation.isShown()) {
                            upDataShareLocation(messageDto);
                            return;
                        }
                    }

                    break;
            }

            if (!whetherUpDataNicknameFace) {
                whetherUpDataNicknameFace = DbPeopleInfoList.getInstance(getContext()).setPeopleInfo(chatWithMePeopleInfo.peopleId, chatWithMePeopleInfo.peopleNickName, chatWithMePeopleInfo.peopleFace);
            }
        }
    }

    /**
     * Latches to true after the first successful setPeopleInfo call, shared by onEvent and both
     * incoming handlers.
     */
    private boolean whetherUpDataNicknameFace = false;

    /**
     * 发送文件后的回调后处理
     * <p/>
     * 处理对方的文件
     */
    public void onEventMainThread(FileTransferRequest request) {
        super.onEventMainThread();
        if (request != null) {
            // Only file offers from the current peer are handled. The entry points at the chat
            // file directory plus the offered name and uses the local receive time.
            int fId = Integer.parseInt(XmppStringUtils.parseLocalpart(request.getRequestor()));
            if (fId == chatWithMePeopleInfo.peopleId) {
                final String[] filePath = {AppCommon.PROJECT_FILE_DIR_CHAT_MESSAGE_FILE + request.getFileName()};

                MessageDto messageDto = new MessageDto();
                messageDto.whetherSender = false;
                messageDto.whetherReader = false;
                messageDto.time = ParamsAndJudgeUtils.getInstance().getMillisecond();
                messageDto.content = filePath[0];

                // The type is chosen by substring of the whole path, not by a real MIME type. For
                // example "a.png" gives code 1 (picture) and "b.m4a" gives code 3 (voice). Zip,
                // rar and text names leave code at MessageDto's default but are still added to the
                // list.
                String mimeType = filePath[0];
                if (mimeType != null) {
                    if (mimeType.contains("jpg") || mimeType.contains("png")) {
                        //图片
                        messageDto.code = 1;
                    } else if (mimeType.contains("amr") || mimeType.contains("m4a")) {
                        //录音
                        messageDto.code = 3;

                        MessageVoiceDto messageVoiceDto = new MessageVoiceDto();
                        messageVoiceDto.localPath = filePath[0];
                        // The description carries the voice length as text, the same value the
                        // voice callback sends with sendFile. For example "3.6" gives 3 seconds.
                        final Integer time = (int) Double.parseDouble(request.getDescription());
                        if (time != null) {
                            messageVoiceDto.seconds = time;
                        } else {
                            messageVoiceDto.seconds = 0;
                        }
                        messageDto.content = JsonUtils.toJson(messageVoiceDto);

                    } else if (mimeType.contains("zip") || mimeType.contains("rar")) {
                        //压缩文件
                    } else if (mimeType.contains("text")) {
                        //文本文件
                    }

                    if (adapter != null) {
                        adapter.addDto(messageDto);
                        list.add(messageDto);
                        lvShowMessage.smoothScrollToPosition(list.size() - 1);
                    }
                }

                if (!whetherUpDataNicknameFace) {
                    whetherUpDataNicknameFace = DbPeopleInfoList.getInstance(getContext()).setPeopleInfo(chatWithMePeopleInfo.peopleId, chatWithMePeopleInfo.peopleNickName, chatWithMePeopleInfo.peopleFace);
                }

            }

        }
    }

    @Override
    public void initChildView() {
        // addChildView has to inflate the layout first, because every findViewById below looks up
        // views inside it.
        addChildView(R.layout.activity_chat_single_chat);

        lnInputText = (PercentLinearLayout) findViewById(R.id.lnInputText);
        imgBtnInputTypeRecord = (ImageButton) findViewById(R.id.imgBtnInputTypeRecord);
        edtInputMessage = (EditText) findViewById(R.id.edtInputMessage);
        imgBtnInputEmoji = (ImageButton) findViewById(R.id.imgBtnInputEmoji);
        imgBtnInputMore = (ImageButton) findViewById(R.id.imgBtnInputMore);
        btnSendTextMessage = (Button) findViewById(R.id.btnSendTextMessage);
        swRefList = (SwipeRefreshLayout) findViewById(R.id.swRefList);

        lnInputRecord = (PercentLinearLayout) findViewById(R.id.lnInputRecord);
        imgBtnInputTypeText = (ImageButton) findViewById(R.id.imgBtnInputTypeText);
        btnInputVoiceMessage = (AudioRecorderButton) findViewById(R.id.btnInputVoiceMessage);
        imgBtnInputMore1 = (ImageButton) findViewById(R.id.imgBtnInputMore1);

        relShowSelectMore = (PercentRelativeLayout) findViewById(R.id.relShowSelectMore);
        imgBtnInputImage = (ImageButton) findViewById(R.id.imgBtnInputImage);
        imgBtnInputCamera = (ImageButton) findViewById(R.id.imgBtnInputCamera);
        imgBtnInputShareLocation = (ImageButton) findViewById(R.id.imgBtnInputShareLocation);

        relShareLocation = (RelativeLayout) findViewById(R.id.relShareLocation);
        mapView = (MapView) findViewById(R.id.mapView);

        lvShowMessage = (ListView) findViewById(R.id.lvShowMessage);


        windowWidth = SystemInfoUtils.getInstance(getContext()).getWindowWidth();
        windowHeight = SystemInfoUtils.getInstance(getContext()).getWindowHeight();
        // The minimum width is 9.2% of the window width. For example 1080 px gives 99 px.
        edtInputMessage.setMinWidth((int) (windowWidth * 0.092));
    }

    @Override
    public void initChildData(Bundle savedInstanceState) {

    }

    @Override
    public void initChildListener() {
        // Focusing the text box hides the "more" panel so it and the keyboard are not both shown.
        edtInputMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    relShowSelectMore.setVisibility(View.GONE);
                }
            }
        });

        edtInputMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A recording is only sent if its file exists and the user is logged in; otherwise a
        // failure toast is shown. The message is inserted first so the returned row id can be kept
        // in _id. The send happens only when the adapter exists, and the float seconds become the
        // description, for example 3.6f gives "3.6" while the stored value is 3.
        btnInputVoiceMessage.setFinishRecorderCallBack(new AudioRecorderButton.AudioFinishRecorderCallBack() {
            @Override
            public void onFinish(float seconds, String filePath) {
                final File file = new File(filePath);
                if (file.exists() && UserInfoUtils.checkUserWheatherLogined()) {
                    MessageVoiceDto messageVoiceDto = new MessageVoiceDto();

                    messageVoiceDto.localPath = filePath;
                    messageVoiceDto.seconds = (int) seconds;

                    MessageDto messageDto = new MessageDto();
                    messageDto.code = 3;
                    messageDto.content = JsonUtils.toJson(messageVoiceDto);
                    messageDto.time = ParamsAndJudgeUtils.getInstance().getMillisecond();
                    messageDto.whetherReader = true;
                    messageDto.whetherSender = true;
                    Integer _id = DbSingleChatMessageUtils.getInstance(getContext()).insert(DbSingleChatMessageUtils.getInstance(getContext()).getFriendTableName(chatWithMePeopleInfo.peopleId), messageDto);
                    messageDto._id = _id;

                    if (adapter != null) {
                        adapter.addDto(messageDto);
                        list.add(messageDto);
                        lvShowMessage.smoothScrollToPosition(list.size() - 1);
                        ChatUtils.getInstance(getContext()).sendFile(String.valueOf(chatWithMePeopleInfo.peopleId), filePath, String.valueOf(seconds));
                    }

                } else {
                    DialogUtils.showToastShort(getContext(), R.string.chat_recorder_send_fail);
                }

            }
        });

        // Touching the list hides the panel and the keyboard. Returning false lets the list still
        // scroll and handle clicks.
        lvShowMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                relShowSelectMore.setVisibility(View.GONE);
                CommonUtils.getInstance().setInputMethodVisibility(getContext(), edtInputMessage, View.GONE);
                return false;
            }
        });

        // The root's bottom edge is used to detect the keyboard. A drop of more than a third of
        // the window height counts as opening: with a 1920 px window the threshold is 640, so a
        // change from 1800 to 900 qualifies. The zero checks skip the first layout pass.
        findViewById(R.id.relSingleChat).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > (windowHeight / 3)) {
                    //软键盘被打开
                    lvShowMessage.smoothScrollToPosition(list.size());
                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > (windowHeight / 3)) {
                    //软键盘被关闭
                }
            }
        });

        // Each pull loads the next older page and prepends it. setSelection(messageList.size())
        // keeps the message that was at the top in view: after 20 older rows are added it sits at
        // index 20. A page shorter than getPageCount means the history is exhausted, so the pull
        // is disabled; a full last page allows one more pull that returns nothing. The adapter is
        // used without a null check, so onEvent must have run.
        swRefList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getHistoryMessagePage = getHistoryMessagePage + 1;
                List<MessageDto> messageList = DbSingleChatMessageUtils.getInstance(getContext()).getMessageList(DbSingleChatMessageUtils.getInstance(getContext()).getFriendTableName(chatWithMePeopleInfo.peopleId),
                        getHistoryMessagePage);
                list.addAll(0, messageList);
                adapter.setList(list);
                swRefList.setRefreshing(false);
                if (messageList.size() > 0) {
                    lvShowMessage.setSelection(messageList.size());
                    lvShowMessage.smoothScrollToPosition(messageList.size() - 1);
                }

                if (messageList.size() < DbSingleChatMessageUtils.getInstance(getContext()).getPageCount()) {
                    swRefList.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void setClickEnabledStates(boolean states) {

    }

    /**
     * Both are constant expressions, which is why onActivityResult can use them as case labels.
     * They tell the picker result (0) apart from the camera result (1).
     */
    private final int photoSelectRequestCode = 0;
    private final int photoCameraRequestCode = 1;

    @Override
    public void perissionRequestSuccessCallback(List<String> perissionList) {
        // The picker opens only when all three permissions were granted. setClickEnabledStates is
        // a no-op in this class.
        if (perissionList.contains(Manifest.permission.CAMERA) && perissionList.contains(Manifest.permission.READ_EXTERNAL_STORAGE) && perissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            setClickEnabledStates(false);
            Bundle bundle = new Bundle();
            ActivityUtils.jumpForResult(getContext(), PhotoSelectedForZidingyiActivity.class, photoSelectRequestCode, bundle);
        }
    }

    @Override
    public void perissionRequestFailCallback(List<String> perissionList) {

    }

    public void chatInputClick(View view) {
        switch (view.getId()) {
            // Switches to voice input: the text row and the panel are hidden, the record row is
            // shown, and the keyboard is closed.
            case R.id.imgBtnInputTypeRecord:
                lnInputText.setVisibility(View.GONE);
                lnInputRecord.setVisibility(View.VISIBLE);
                relShowSelectMore.setVisibility(View.GONE);
                CommonUtils.getInstance().setInputMethodVisibility(getContext(), edtInputMessage, View.GONE);
                break;
            case R.id.imgBtnInputMore:
            case R.id.imgBtnInputMore1:
                CommonUtils.getInstance().setInputMethodVisibility(getContext(), edtInputMessage, View.GONE);
                if (relShowSelectMore.isShown()) {
                    relShowSelectMore.setVisibility(View.GONE);
                } else {
                    relShowSelectMore.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btnSendTextMessage:
                // Blank or whitespace-only text only shows a hint, but non-blank text is sent
                // untrimmed. The row is stored before sending, so a failed send still leaves it in
                // the database and the list, with only a toast from sendTextMessage. The box is
                // cleared only when the adapter exists.
                if (edtInputMessage.getText().toString() == null || "".equals(edtInputMessage.getText().toString().trim())) {
                    DialogUtils.showToastShort(getContext(), R.string.chat_input_text_content_null_hint);
                } else {
                    if (UserInfoUtils.checkUserWheatherLogined()) {
                        MessageDto messageDto = new MessageDto();
                        messageDto.code = 10001;
                        messageDto.whetherReader = true;
                        messageDto.whetherSender = true;
                        messageDto.content = edtInputMessage.getText().toString();
                        messageDto.time = ParamsAndJudgeUtils.getInstance().getMillisecond();
                        Integer _id = DbSingleChatMessageUtils.getInstance(getContext()).insert(DbSingleChatMessageUtils.getInstance(getContext()).getFriendTableName(chatWithMePeopleInfo.peopleId), messageDto);
                        messageDto._id = _id;
                        if (adapter != null) {
                            adapter.addDto(messageDto);
                            list.add(messageDto);
                            lvShowMessage.smoothScrollToPosition(list.size() - 1);

                            sendTextMessage(messageDto);
                            edtInputMessage.setText("");
                        }
                    }
                }
                break;
            case R.id.imgBtnInputTypeText:
                lnInputText.setVisibility(View.VISIBLE);
                lnInputRecord.setVisibility(View.GONE);
                CommonUtils.getInstance().setInputMethodVisibility(getContext(), edtInputMessage, View.VISIBLE);
                lvShowMessage.smoothScrollToPosition(list.size() - 1);
                break;
            // Only asks for permissions here; the picker itself is started from
            // perissionRequestSuccessCallback.
            case R.id.imgBtnInputImage:
                CommonUtils.getInstance().setInputMethodVisibility(getContext(), edtInputMessage, View.GONE);
                perissionRequest(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                break;
            case R.id.imgBtnInputCamera:
                CommonUtils.getInstance().setInputMethodVisibility(getContext(), edtInputMessage, View.GONE);
                // No output URI is supplied, so the camera app returns only a small bitmap in the
                // "data" extra, which onActivityResult saves.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, photoCameraRequestCode);
                break;
            // Showing the panel and setting the flag must both happen, because the location
            // callback and upDataShareLocation check them.
            case R.id.imgBtnInputShareLocation:
                CommonUtils.getInstance().setInputMethodVisibility(getContext(), edtInputMessage, View.GONE);
                relShareLocation.setVisibility(View.VISIBLE);
                whetherSendLocation = true;
                PhoneLocationUtils.getInstance(getContext()).startBackgroundLocation(baiduLocationCallBackListener);
                break;
        }
    }

    /**
     * Handles each location fix while sharing. The first fix loads the user's face at 50x50
     * without memory caching, and the transform turns it into a circular marker and centres the
     * map on it. The throwaway ImageView target exists only to start that load. Later fixes just
     * move the marker.
     */
    private PhoneLocationCallBackListener baiduLocationCallBackListener = new PhoneLocationCallBackListener(false) {
        @Override
        public void locationFinishCallBack(final PhoneLocationCallBackDto location) {
            if (whetherSendLocation && UserInfoUtils.checkUserWheatherLogined()) {
                final LatLng pt = new LatLng(location.lat, location.lng);
                if (pt != null) {

                    if (userBitmapDescriptor != null && userMarker != null) {
                        userMarker.setPosition(pt);
                    } else {
                        Picasso.with(getContext()).load(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udFace)
                                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                .error(R.drawable.icon_loading).placeholder(R.drawable.icon_loading)
                                .resize(50, 50).transform(new Transformation() {
                            @Override
                            public Bitmap transform(Bitmap source) {
                                userBitmapDescriptor = ImageUtils.getInstance(getContext()).getCircleBitmap(source);
                                MarkerOptions option = new MarkerOptions().position(pt).title(AppCommon.radar_comments).icon(userBitmapDescriptor);
                                userMarker = (Marker) (mapView.getMap().addOverlay(option));
                                BaiDuMapUtils.getIntance(getContext()).positionToLatLng(mapView, pt);
                                return source;
                            }

                            @Override
                            public String key() {
                                return UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udFace;
                            }
                        }).into(new ImageView(getContext()));
                    }


                    MessageDto messageDto = new MessageDto();
                    // Sent as "lng,lat", for example lng 116.4 and lat 39.9 give "116.4,39.9".
                    // upDataShareLocation therefore reads index 1 as latitude and index 0 as
                    // longitude. Location messages are sent but never stored or listed.
                    messageDto.content = location.lng + "," + location.lat;
                    messageDto.whetherReader = true;
                    messageDto.whetherReader = true;
                    messageDto.code = 10002;
                    messageDto.time = ParamsAndJudgeUtils.getInstance().getMillisecond();
                    sendTextMessage(messageDto);
                }
            }
        }
    };

    /**
     * @param requestCode ${requestCode - 0 - 照片选择Activity  1 - 调用相机}
     * @param data        ${data - Activity回调数据}
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case photoSelectRequestCode:
                // Needs the picker's own result code and a "photo_selects_list" extra. Each chosen
                // path is stored and listed as is; compression and sending are posted to handler
                // after the loop so every entry is shown first.
                if (resultCode == AppCommon.RESULT_CODE_PHOTO_SELECTS && data != null && data.getExtras() != null) {
                    final List<String> photoSelectList = data.getExtras().getStringArrayList("photo_selects_list");
                    if (UserInfoUtils.checkUserWheatherLogined()) {
                        for (int i = 0; i < photoSelectList.size(); i++) {
                            MessageDto messageDto = new MessageDto();
                            messageDto.code = 1;
                            messageDto.content = photoSelectList.get(i);
                            messageDto.time = ParamsAndJudgeUtils.getInstance().getMillisecond();
                            messageDto.whetherReader = true;
                            messageDto.whetherSender = true;
                            Integer _id = DbSingleChatMessageUtils.getInstance(getContext()).insert(DbSingleChatMessageUtils.getInstance(getContext()).getFriendTableName(chatWithMePeopleInfo.peopleId), messageDto);
                            messageDto._id = _id;
                            if (adapter != null) {
                                adapter.addDto(messageDto);
                                list.add(messageDto);
                                lvShowMessage.smoothScrollToPosition(list.size() - 1);
                            }
                        }

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < photoSelectList.size(); i++) {
                                    String saveFile = AppCommon.PROJECT_FILE_DIR_CHAT_MESSAGE_FILE_IMAGE + AppUtils.generateUuid() + ".jpg";
                                    // The size argument is the file length divided by 30. For
                                    // example a 3,000,000-byte file passes 100000, in whatever
                                    // unit NativeUtil uses. If compression fails the original file
                                    // is sent instead, and the listed entry always keeps the
                                    // original path.
                                    boolean compressState = NativeUtil.compressFile(getContext(), photoSelectList.get(i), saveFile, (int) new File(photoSelectList.get(i)).length() / 30, true);
                                    if (compressState) {
                                        ChatUtils.getInstance(getContext()).sendFile(String.valueOf(chatWithMePeopleInfo.peopleId), saveFile, "");
                                    } else {
                                        ChatUtils.getInstance(getContext()).sendFile(String.valueOf(chatWithMePeopleInfo.peopleId), photoSelectList.get(i), "");
                                    }

                                }
                            }
                        });
                    }
                }
                break;
            case photoCameraRequestCode:
                if (data != null && data.getExtras() != null) {
                    DateFormat df = new DateFormat();
                    // Named from the current time down to the second, so two captures within the
                    // same second write to the same file.
                    String name = df.format("yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";//获取文件名
                    Bitmap bm = (Bitmap) data.getExtras().get("data");
                    FileOutputStream b = null;
                    File file = new File(AppCommon.PROJECT_FILE_DIR + AppCommon.PROJECT_FILE_DIR_IMAGE);
                    // Creates the image directory before the stream opens; otherwise
                    // FileOutputStream cannot create the file.
                    file.mkdirs();
                    final String fileName = AppCommon.PROJECT_FILE_DIR + AppCommon.PROJECT_FILE_DIR_IMAGE + name;
                    try {
                        b = new FileOutputStream(fileName);
                        // Writes JPEG at quality 100, and the finally block flushes and closes the
                        // stream. If opening failed, no file exists and the check below shows the
                        // failure toast.
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        if (b != null) {
                            try {
                                b.flush();
                                b.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    final File file1 = new File(fileName);
                    // Same store-show-then-send order as the picker branch; the compressed copy is
                    // sent when compression succeeds, otherwise the saved original.
                    if (file1.exists() && UserInfoUtils.checkUserWheatherLogined()) {
                        MessageDto messageDto = new MessageDto();
                        messageDto.code = 1;
                        messageDto.content = fileName;
                        messageDto.time = ParamsAndJudgeUtils.getInstance().getMillisecond();
                        messageDto.whetherReader = true;
                        messageDto.whetherSender = true;

                        Integer _id = DbSingleChatMessageUtils.getInstance(getContext()).insert(DbSingleChatMessageUtils.getInstance(getContext()).getFriendTableName(chatWithMePeopleInfo.peopleId), messageDto);
                        messageDto._id = _id;
                        if (adapter != null) {
                            adapter.addDto(messageDto);
                            list.add(messageDto);
                            lvShowMessage.smoothScrollToPosition(list.size() - 1);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    String saveFile = AppCommon.PROJECT_FILE_DIR_CHAT_MESSAGE_FILE_IMAGE + AppUtils.generateUuid() + ".jpg";
                                    boolean compressState = NativeUtil.compressFile(getContext(), fileName, saveFile, (int) (new File(fileName).length() / 30), true);
                                    if (compressState) {
                                        ChatUtils.getInstance(getContext()).sendFile(String.valueOf(chatWithMePeopleInfo.peopleId), saveFile, "");
                                    } else {
                                        ChatUtils.getInstance(getContext()).sendFile(String.valueOf(chatWithMePeopleInfo.peopleId), fileName, "");
                                    }
                                }
                            });
                        }

                    } else {
                        DialogUtils.showToastShort(getContext(), R.string.chat_file_send_fail);
                    }

                }
                break;
        }

    }

    /**
     * Moves or creates the peer's marker from a "lng,lat" message. It returns early unless the map
     * is shown and the content splits into exactly two parts. For example "116.4,39.9" puts the
     * marker at latitude 39.9, longitude 116.4. The marker title is the user's nickname when
     * whetherSender is true and the peer's otherwise.
     */
    public void upDataShareLocation(final MessageDto chatMessageDto) {
        if (!relShareLocation.isShown() || chatMessageDto == null || chatMessageDto.content == null || "".equals(chatMessageDto.content) || chatMessageDto.content.split(",").length != 2) {
            return;
        }

        final String peopleName;
        if (chatMessageDto.whetherSender) {
            peopleName = UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.ubNickname;
        } else {
            peopleName = chatWithMePeopleInfo.peopleNickName;
        }

        final LatLng latLng = new LatLng(Double.valueOf(chatMessageDto.content.split(",")[1]), Double.valueOf(chatMessageDto.content.split(",")[0]));
        if (chatMessageDto.content != null) {
            if (chatWithMePeopleBitmapDescriptor != null && chatWithMePeopleMarker != null) {
                chatWithMePeopleMarker.setPosition(latLng);
            } else {
                // The first position builds the circular marker inside the Picasso transform, just
                // like the user's own marker. Until that finishes the marker is null, so the next
                // update takes this branch again.
                Picasso.with(getContext()).load(chatWithMePeopleInfo.getPeopleFace())
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .error(R.drawable.icon_loading).placeholder(R.drawable.icon_loading)
                        .resize(50, 50).transform(new Transformation() {
                    @Override
                    public Bitmap transform(Bitmap source) {
                        chatWithMePeopleBitmapDescriptor = ImageUtils.getInstance(getContext()).getCircleBitmap(source);
                        MarkerOptions option = new MarkerOptions().position(latLng).title(peopleName).icon(chatWithMePeopleBitmapDescriptor);
                        chatWithMePeopleMarker = (Marker) (mapView.getMap().addOverlay(option));
                        return source;
                    }

                    @Override
                    public String key() {
                        return UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udFace;
                    }
                }).into(new ImageView(getContext()));

            }
        }
    }

    @Override
    public void onBackPressed() {
        // While sharing and logged in, back ends the share: it clears the flag, removes both
        // markers, recycles the descriptors and sends "Stop Location" with code 10002, which the
        // peer's handler treats as an order to close its map. This path is also reached from
        // onEvent and from the incoming stop message.
        if (relShareLocation != null && relShareLocation.isShown() && UserInfoUtils.checkUserWheatherLogined()) {
            relShareLocation.setVisibility(View.GONE);
            whetherSendLocation = false;
            DialogUtils.showToastShort(getContext(), R.string.chat_input_share_location_finish);

            if (userMarker != null) {
                userMarker.remove();
                userMarker = null;
            }
            if (chatWithMePeopleMarker != null) {
                chatWithMePeopleMarker.remove();
                chatWithMePeopleMarker = null;
            }
            if (userBitmapDescriptor != null && !userBitmapDescriptor.getBitmap().isRecycled()) {
                userBitmapDescriptor.recycle();
                userBitmapDescriptor = null;
            }
            if (chatWithMePeopleBitmapDescriptor != null && !chatWithMePeopleBitmapDescriptor.getBitmap().isRecycled()) {
                chatWithMePeopleBitmapDescriptor.recycle();
                chatWithMePeopleBitmapDescriptor = null;
            }

            MessageDto messageDto = new MessageDto();
            messageDto.content = "Stop Location";
            messageDto.whetherReader = true;
            messageDto.whetherReader = true;
            messageDto.code = 10002;
            messageDto.time = ParamsAndJudgeUtils.getInstance().getMillisecond();
            sendTextMessage(messageDto);
        } else {
            // Otherwise the first back only closes the "more" panel, and the next one leaves the
            // screen.
            CommonUtils.getInstance().setInputMethodVisibility(getContext(), edtInputMessage, View.GONE);
            if (relShowSelectMore.isShown()) {
                relShowSelectMore.setVisibility(View.GONE);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * The subject is "code,seconds" using the current time rather than saveMessageDto.time. For
     * example code 10001 at 123456789 ms gives "10001,123456" through integer division by 1000.
     * The body is the content as is. A missing chat or lost connection ends in a failure toast and
     * nothing is retried.
     */
    private void sendTextMessage(MessageDto saveMessageDto) {
        try {
            Message message = new Message();
            //Subject发送 类型、时间  Content发送内容
            message.setSubject(saveMessageDto.code + "," + ParamsAndJudgeUtils.getInstance().getMillisecond() / 1000);
            message.setBody(saveMessageDto.content);
            // chat stays null when the chat server was not connected as this screen opened.
            if (chat == null) {
                throw new SmackException.NotConnectedException();
            }
            chat.sendMessage(message);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            DialogUtils.showToastShort(getContext(), R.string.chat_message_send_fail);
        }
    }

}
