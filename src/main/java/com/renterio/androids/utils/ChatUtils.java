/*
 * Connects the app to an XMPP chat server, logs the stored user in, and routes incoming chat
 * messages, presence changes and file transfers into the local database, the event bus or system
 * notifications. A single shared instance holds the connection, the latest context and a map of
 * open chats. One background handler thread runs the blocking work, one posted task at a time:
 * login, vCard lookups, file sends and transfer polling. openConnection must run before login, and
 * login registers every listener, so loginOpenFile performs both in that order. Incoming text goes
 * through initMessage; messages from the "admin" account go through forSystemBroadcast, and
 * incoming files go through receiveFile.
 */
package com.renterio.androids.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.renterio.androids.AppCommon;
import com.renterio.androids.HttpApi;
import com.renterio.androids.MyApplication;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.activity.chat.ChatActivity;
import com.renterio.androids.activity.loginAndRegist.LoginActivity;
import com.renterio.androids.activity.loginAndRegist.RegisterActivity;
import com.renterio.androids.activity.main_user.UserMessageActivity;
import com.renterio.androids.activity.main_user.UserSystemMessageActivity;
import com.renterio.androids.database.DbPeopleInfoList;
import com.renterio.androids.database.DbSingleChatMessageUtils;
import com.renterio.androids.dto.PeopleInfoListItemDto;
import com.renterio.androids.dto.chat.MessageDto;
import com.renterio.androids.dto.chat.MessageVoiceDto;
import com.renterio.androids.dto.people.PeopleDetailInfoDto;
import com.renterio.androids.service.DatabaseDataRequestService;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.util.XmppStringUtils;
import org.jivesoftware.smackx.filetransfer.FileTransfer;
import org.jivesoftware.smackx.filetransfer.FileTransferListener;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.jivesoftware.smackx.filetransfer.IncomingFileTransfer;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;
import org.jivesoftware.smackx.offline.OfflineMessageManager;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Smack's XMPPTCPConnection, ChatManager, FileTransferManager, OfflineMessageManager and
 * VCardManager are used directly; all public entry points assume the instance came from
 * getInstance.
 */
public class ChatUtils {

    /**
     * Lazily created by getInstance and never replaced, so the background thread started in the
     * constructor lives for the whole process.
     */
    private static ChatUtils chatUtils ;

    /**
     * Static and overwritten by every getInstance call with a non-null argument, so callbacks,
     * toasts and database helpers use whichever context was passed most recently, which may be an
     * Activity.
     */
    private static Context context;

    /** 单聊及服务器连接 */
    private int SERVER_PORT = 5222;// 服务器端口号
    /**
     * Used as the TCP host for the connection and also as the domain part of vCard addresses in
     * getUserVCard.
     */
    private String SERVER_HOST = HttpApi.API_REQUEST_IP_OR_DOMAIN_NAME;// 服务器ip地址
    /**
     * Null until openConnection runs and set back to null by closeConnection; most methods check
     * it and do nothing while it is null.
     */
    private AbstractXMPPConnection connection = null;// 连接的服务器类
    /**
     * Set as the XMPP service name; chat and file-transfer addresses are built from
     * getConnection().getServiceName() rather than from this field.
     */
    private String SERVER_NAME = "ubuntuserver4java";// 服务器名称

    /**开启单聊及发送消息线程**/
    private HandlerThread handlerThread = new HandlerThread("ChatUtils");
    /**
     * Bound to handlerThread's looper, so every Runnable posted here runs one after another on
     * that single background thread, never on the main thread.
     */
    private Handler handlerThreads ;

    /**TAG**/
    private final String TAG = getClass().getName();

    /** 单聊界面的好友 */
    private Map<String, Chat> chatManage = new HashMap<>();


    /**
     * Called on the background handler thread, not the main thread, so implementations must not
     * touch views directly.
     */
    public interface VCardGetCallBackListener{
        void getVCard(VCard vcard);
    }

    /**
     * Starting the thread before asking for its looper is required; getLooper waits for a started
     * thread and returns null if the thread was never started.
     */
    public ChatUtils(){
        handlerThread.start();
        handlerThreads = new Handler(handlerThread.getLooper());
    }

    /**
     * Not synchronized: two threads calling this at once while the instance is null could each
     * create an instance with its own background thread.
     */
    public static ChatUtils getInstance(Context ctx){
        if(chatUtils == null){
            chatUtils = new ChatUtils();
        }
        if(ctx != null) {
            context = ctx;
        }

        return chatUtils;
    }

    /**
     * Returns null between closeConnection and the next openConnection, and the object can be
     * unconnected after a failed connect.
     */
    public AbstractXMPPConnection getConnection() {
        return connection;
    }

    /**
     * 打开连接
     *
     */
    public boolean openConnection() {
        // 如果已经连接，则先关闭，再创建
        if (connection != null && connection.isConnected()) {
            // Reconnecting always starts from a fresh XMPPTCPConnection rather than reusing an old
            // one.
            closeConnection();
        }

        // Port 5222 is the standard XMPP client port; the settings below fix the host, service
        // name and port for each new connection.
        XMPPTCPConnectionConfiguration.Builder config = XMPPTCPConnectionConfiguration.builder();
        config.setHost(SERVER_HOST);
        config.setServiceName(SERVER_NAME);
        config.setPort(SERVER_PORT);
        // Connect timeout in milliseconds: 60000 gives a server up to one minute to answer before
        // connect throws.
        config.setConnectTimeout(60000);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        config.setSendPresence(true);
        config.setDebuggerEnabled(true);
        // The field is replaced before connect, so after a failure it still holds the new
        // unconnected object and getConnection is not null.
        connection = new XMPPTCPConnection(config.build());

        // Stays true unless connect or listener registration throws; only then does the method
        // return false.
        boolean isSucess = true;

        try {
            connection.connect();
            // Attached only after connect succeeds, so a failed attempt leaves no listener behind.
            connection.addConnectionListener(new ConnectionListener() {
                @Override
                public void connected(XMPPConnection arg0) {
                }

                @Override
                public void authenticated(XMPPConnection arg0, boolean arg1) {
                }

                @Override
                public void connectionClosed() {
                    LogUtils.logI(TAG,"连接关闭");
                }

                @Override
                public void connectionClosedOnError(Exception arg0) {
                    LogUtils.logI(TAG,"连接出错");
                    // A stream error whose message contains "conflict", as when the same account
                    // signs in from somewhere else, closes and clears the connection instead of
                    // leaving it to reconnect.
                    if(arg0.getMessage() != null && arg0.getMessage().contains("conflict")){
                        LogUtils.logI(TAG,"被挤掉了");
                        closeConnection();
                    }
                }

                @Override
                public void reconnectingIn(int seconds) {
                    LogUtils.logI(TAG,"重连中");

                }

                @Override
                public void reconnectionFailed(Exception arg0) {
                    LogUtils.logI(TAG,"重连失败");

                }

                @Override
                public void reconnectionSuccessful() {
                    LogUtils.logI(TAG,"重连成功");

                }
            });
        } catch (Exception ex) {
            // Failures are logged and reported only through the return value; callers such as
            // loginOpenFile go on to login, which fails in turn.
            isSucess = false;
            Log.e("TAG", "connect failed!" + ex.toString());
            ex.printStackTrace();
        }
        return isSucess;
    }

    /**
     * 关闭连接
     *
     */
    public void closeConnection() {
        // Can be called repeatedly: disconnect only happens when connected, and the field is
        // nulled either way.
        if (connection != null) {
            if(connection.isConnected()){
                connection.disconnect();
            }
            // After this, setPresence, getUserVCard, getFriendChat and sendFile return without
            // doing anything until openConnection runs again.
            connection = null;
        }
        Log.i("XmppConnection", "關閉連接");
    }

    /**
     * 登录
     *
     */
    private boolean login(String account, String password) {
        // Every failure in this block, including a null connection when openConnection was never
        // called or failed, ends in the catch and returns false.
        try {
            // 如果此时已经连接服务器，就先断开连接，在进行连接登录操作
            if (getConnection() != null && getConnection().isConnected()
                    && getConnection().getUser() != null

                    && getConnection().getUser().equals(account)) {

                // When the connection is already logged in as this account, it is rebuilt so the
                // login below runs on a fresh connection.
                closeConnection();
                openConnection();
            }

            // Requires a connected connection; openConnection must have succeeded first.
            getConnection().login(account, password);

            Log.e(TAG, "login sucess!!");
            // An unavailable presence goes out right after login; the user appears available only
            // after setPresence(0), which runs once offline messages have been fetched and
            // deleted.
            Presence presence = new Presence(Presence.Type.unavailable);
            getConnection().sendStanza(presence);

            // Listeners are registered on this specific connection object, so a connection rebuilt
            // later by openConnection has none until login runs again.
            StanzaTypeFilter filter = new StanzaTypeFilter(Presence.class);
            StanzaListener presenceListener = new StanzaListener() {
                public void processPacket(Stanza packet)
                        throws SmackException.NotConnectedException {
                    if (packet instanceof Presence) {
                        Log.i("Presence", packet.toXML().toString());
                        Presence presence2 = (Presence) packet;
                        String fid = XmppStringUtils.parseLocalpart(presence2.getFrom());
                        String fResouse = XmppStringUtils.parseResource(presence2.getFrom());
                        // Subscription requests and answers are ignored; only availability changes
                        // reach the people database.
                        if(presence2.getType().equals(Presence.Type.subscribe)
                                ||
                                presence2.getType().equals(Presence.Type.subscribed)
                                ||
                                presence2.getType().equals(Presence.Type.unsubscribe)
                                ||
                                presence2.getType().equals(Presence.Type.unsubscribed)
                                ){
                            return;
                        }

                        // Available and unavailable presences store the same fields: the sender's
                        // user id, its resource, the type and the mode. The resource saved here is
                        // what sendFile later reads to address transfers.
                        if(presence2.getType().equals(Presence.Type.unavailable)){
                            DbPeopleInfoList.getInstance(context).setPeopleInfo(fid,fResouse,presence2.getType().toString(),presence2.getMode().toString());
                        }else if(presence2.getType().equals(Presence.Type.available)){
                            DbPeopleInfoList.getInstance(context).setPeopleInfo(fid,fResouse,presence2.getType().toString(),presence2.getMode().toString());
                        }
                    }
                }
            };
            this.getConnection().addAsyncStanzaListener(presenceListener, filter);

            // Chats created by either side, including those from getFriendChat, get a listener, so
            // every incoming chat message passes through initMessage.
            ChatManager chatm = ChatManager.getInstanceFor(getConnection());
            chatm.addChatListener( new ChatManagerListener() {
                @Override
                public void chatCreated(final Chat chat, boolean createdLocally) {
                    chat.addMessageListener( new ChatMessageListener() {
                        @Override
                        public void processMessage(Chat arg0, Message message) {
                            LogUtils.logD(TAG,"接受到文字信息");
                            initMessage(message);
                        }
                    });
                }
            });

            // Every incoming file request goes to receiveFile on Smack's thread.
            FileTransferManager fileTransferManager = FileTransferManager.getInstanceFor(this.getConnection());
            fileTransferManager.addFileTransferListener(new FileTransferListener() {
                @Override
                public void fileTransferRequest(FileTransferRequest fileTransferRequest) {
                    receiveFile(fileTransferRequest);
                }
            });

            //登录后，获取离线消息
            OfflineMessageManager offlineMessageManager = new OfflineMessageManager(this.getConnection());
            // Offline messages are processed through initMessage in server order and then deleted
            // on the server, so each is handled once; an exception here skips the delete and makes
            // login return false.
            List<Message> offmessage = offlineMessageManager.getMessages();
            for(int i=0;i<offmessage.size();i++){
                initMessage(offmessage.get(i));
            }
            offlineMessageManager.deleteMessages();

            //登录时另任务设置在线状态
            this.getInstance(context).setPresence(0);

            // Registers the logged-in user's ubId as the JPush alias for this device; the result
            // callback ignores the outcome.
            if(UserInfoUtils.checkUserWheatherLogined()) {
                JPushInterface.setAlias(context, "" + UserInfoUtils.getInstance(context).getUserInfoDto().info.ubId, new TagAliasCallback() {
                    @Override
                    public void gotResult(int i, String s, Set<String> set) {
                    }
                });
            }
        } catch (Exception xe) {
            xe.printStackTrace();
            // Returning false leads loginOpenFile to send message 1, which shows the login failure
            // toast.
            return false;
        }
        return true;
    }

    /**
     * 更改用户状态
     */
    public void setPresence(int code) {
        // With no connection, no presence is sent for any code.
        if (getConnection() == null)
            return;
        Presence presence;
        // Codes map to presences: 0 plain available with status text, 1 available in chat mode, 2
        // do-not-disturb, 3 away, 5 unavailable. Code 4 and any other value send nothing.
        switch (code) {
            // No mode is set here, so the presence carries Smack's default mode for available.
            case 0:
                presence = new Presence(Presence.Type.available);
                presence.setStatus("在线");
                try {
                    getConnection().sendStanza(presence);
                    Log.v("state", "设置在线");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                presence = new Presence(Presence.Type.available);
                presence.setMode(Presence.Mode.chat);
                presence.setStatus("Q我吧");
                try {
                    getConnection().sendStanza(presence);
                    Log.v("state", "设置Q我吧");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                presence = new Presence(Presence.Type.available);
                presence.setMode(Presence.Mode.dnd);
                presence.setStatus("忙碌");
                try {
                    getConnection().sendStanza(presence);
                    Log.v("state", "设置忙碌");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                presence = new Presence(Presence.Type.available);
                presence.setMode(Presence.Mode.away);
                presence.setStatus("离开");
                try {
                    getConnection().sendStanza(presence);
                    Log.v("state", "设置离开");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Sets the user offline while keeping the connection open.
            case 5:
                presence = new Presence(Presence.Type.unavailable);
                try {
                    getConnection().sendStanza(presence);
                    Log.v("state", "设置离线");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Unknown codes are silently ignored.
            default:
                break;
        }
    }


    //打开后进行查询是否已登录
    public void loginOpenFile(){
        // Created with the no-argument Handler constructor, so it binds to the calling thread's
        // looper; this method must be called from a thread that has one, normally the main thread.
        Handler handlerUpdataUi = new Handler(){
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                if(msg != null) {
                    // Both outcomes first re-enable clicks and hide the loading overlay on a
                    // BaseActivity context; any other context type skips that.
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).setClickEnabledStates(true);
                        ((BaseActivity) context).getRelLoadingData().setVisibility(View.GONE);
                    }

                    // what 0 means login succeeded and what 1 means it failed, as set by the
                    // background task below.
                    switch (msg.what){
                        case 0:
                            if(context instanceof BaseActivity){
                                ((BaseActivity) context).onBackPressed();
                            }
                            break;
                        case 1:
                            // The failure toast appears only while the app still has stored login
                            // data for the user.
                            if (UserInfoUtils.checkUserWheatherLogined()) {
                                LogUtils.logE(TAG,context.getString(R.string.toast_hint_into_login_fail));
                                DialogUtils.showToastShort(context, R.string.toast_hint_into_login_fail);
                                // Only on the login or register screen is a failed login undone:
                                // the connection is closed, stored login data is cleared and the
                                // saved homepage car id is reset to -1.
                                if(context.getClass().getName().equals(LoginActivity.class.getName())
                                        || context.getClass().getName().equals(RegisterActivity.class.getName())){
                                    closeConnection();
                                    UserInfoUtils.getInstance(context).clearLoginUserInfo(context);
                                    SharedPrefUtils.putInt("sharedpref_main_homepage_now_show_car_id",-1);
                                }
                            }
                            break;
                    }
                }
            }
        };

        // Opening the connection and logging in block on network calls, so both run on the
        // background handler thread.
        handlerThreads.post(new Runnable() {
            @Override
            public void run() {
                // The database request service starts before the connection is attempted and is
                // started whether or not login succeeds.
                Intent intent1 = new Intent(context,DatabaseDataRequestService.class);
                context.startService(intent1);

                // The return value is ignored; a failed connect shows up as login returning false.
                openConnection();
                // Logs in with the stored user id as the account name and the stored password; a
                // missing user info object would throw here on the background thread.
                boolean isLoginSucess = login(String.valueOf(UserInfoUtils.getInstance(context).getUserInfoDto().info.ubId), UserInfoUtils.getInstance(context).getUserInfoDto().info.ubPassword);
                android.os.Message msg = android.os.Message.obtain();
                if(isLoginSucess){
                    msg.what = 0;
                }else{
                    msg.what = 1;
                }
                // Hands the result back to the thread that created the UI handler.
                handlerUpdataUi.sendMessage(msg);
            }
        });
    }

    //登出方法
    public void logoutOpenFile(){
        // The connection is closed first, so no more messages arrive while local login data is
        // being cleared.
        closeConnection();
        if(UserInfoUtils.checkUserWheatherLogined()){
            // While still logged in, a GET request is sent with an empty JPush registration id for
            // the current access token, with no callback; local login data is then cleared.
            HttpOkHttpRequestUtils.getInstance(context).stringRequestForGet(HttpApi.getApiUpDataJpushRegistrationId(UserInfoUtils.getInstance(context).getUserInfoDto().info.accessToken,""),null);
            UserInfoUtils.getInstance(context).clearLoginUserInfo(context);
        }
        // Reset on every logout, even when no user was logged in.
        SharedPrefUtils.putInt("sharedpref_main_homepage_now_show_car_id",-1);

        // NotificationUtils is created with id -1 here and its clear call is used on logout.
        NotificationUtils notificationUtils = new NotificationUtils(context, -1);
        notificationUtils.clear();
    }


    //获取用户头像信息
    public void getUserVCard(final String userId,final VCardGetCallBackListener vCardGetCallBackListener){
        // With no connection the callback is never called.
        if(getConnection() != null){
            handlerThreads.post(new Runnable() {
                @Override
                public void run() {
                    // Starts as an empty VCard, so if the first load throws, the callback gets
                    // this empty object rather than null.
                    VCard vcard = new VCard();
                    while (true) {
                        try {
                            // Addresses the vCard as userId@SERVER_HOST; for example, user 42 is
                            // looked up at "42@" followed by the host value.
                            vcard = VCardManager.getInstanceFor(getConnection()).loadVCard(userId + "@" + SERVER_HOST);
                            if(vcard != null){
                                break;
                            }
                            // A null result is retried every 100 ms with no limit, so the loop
                            // ends only on a non-null card or one of the caught exceptions.
                            // Because it runs on the shared handler thread, later posted tasks
                            // wait.
                            Thread.sleep(100);
                        } catch (XMPPException.XMPPErrorException e) {
                            // Any caught error ends the retries and still calls the callback with
                            // the last value held.
                            break;
                        } catch (SmackException.NoResponseException e) {
                            break;
                        }catch (SmackException.NotConnectedException e) {
                            break;
                        }catch (InterruptedException e) {
                            break;
                        }
                    }
                    // The callback runs on the background handler thread.
                    if(vCardGetCallBackListener != null) {
                        vCardGetCallBackListener.getVCard(vcard);
                    }
                }
            });
        }
    }

    /**
     * Chats are cached by the bare friend id (no domain), so repeated calls for one friend return
     * the same Chat while a connection exists.
     */
    public Chat getFriendChat(String friend) {
        Chat chat = null;
        if(getConnection() != null) {
            // Scans the cached keys and returns the first entry equal to friend.
            for (String user : chatManage.keySet()) {
                if (user.equals(friend)) {
                    chat = chatManage.get(user);
                    return chat;
                }
            }
            // New chats are addressed to friend@serviceName with a null listener; incoming replies
            // reach initMessage through the chat listener that login registers.
            chat = ChatManager.getInstanceFor(getConnection()).createChat(friend + "@" + getConnection().getServiceName(), null);
            chatManage.put(friend, chat);
        }
        return chat;
    }


    /**
     * 接受离线消息以及在线消息
     */
    private void initMessage(Message message) {
        // Messages with a null or empty body are dropped without any other effect.
        if(message != null && message.getBody() != null && !"".equals(message.getBody())) {
            LogUtils.logD(TAG, message.getBody());

            // The sender's local part decides the route: digits mean a user message, "admin" means
            // a system notice, and any other sender is ignored.
            String matchs = XmppStringUtils.parseLocalpart(message.getFrom());
            // The pattern accepts an optional minus sign followed by digits, so "42" and "-7" pass
            // while "admin" does not. A digit string beyond int range makes Integer.valueOf throw
            // NumberFormatException.
            if(matchs.matches("^-?[0-9]\\d*$")){//利用正则表达式判断是否是数字
                final Integer fId = Integer.valueOf(XmppStringUtils.parseLocalpart(message.getFrom()));

                // The subject is expected to be "code,time". For example, "10001,1500" gives code
                // 10001 and time 1500.
                String codeAndTime = message.getSubject();
                Integer code = -1;
                Long time = -1L;

                // Any other shape, such as no subject or "10001", leaves code and time at -1. Two
                // parts that are not numbers throw NumberFormatException out of this method.
                if(codeAndTime != null && codeAndTime.split(",").length == 2){
                    String[] codeAndSends = codeAndTime.split(",");
                    code = Integer.parseInt(codeAndSends[0]);
                    time = Long.parseLong(codeAndSends[1]);
                }

                String content = message.getBody();

                final MessageDto messageDto = new MessageDto();
                messageDto.whetherSender = false;
                messageDto.whetherReader = false;
                messageDto.content = content;
                messageDto.code = code;
                messageDto.time = time;

                // Code 10002 messages are never saved or used for profile lookups, but they still
                // reach the activity dispatch below.
                if(messageDto.code != 10002) {
                    DbSingleChatMessageUtils.getInstance(context).insert(DbSingleChatMessageUtils.getInstance(context).getFriendTableName(fId), messageDto);

                    //初始化头像名称
                    PeopleInfoListItemDto peopleInfoListItemDto = DbPeopleInfoList.getInstance(context).getPeopleInfo(fId);
                    // The sender's vCard is fetched only when the local profile is missing or
                    // lacks a nickname or face. A missing profile starts from an empty object.
                    if(peopleInfoListItemDto == null || peopleInfoListItemDto.peopleNickName == null || peopleInfoListItemDto.peopleFace == null){
                        if(peopleInfoListItemDto == null){
                            peopleInfoListItemDto = new PeopleInfoListItemDto();
                        }
                        final PeopleInfoListItemDto finalPeopleInfo = peopleInfoListItemDto;
                        // Runs asynchronously on the background thread, so the message is saved
                        // and dispatched before the profile lookup finishes.
                        getUserVCard(fId.toString(), new VCardGetCallBackListener() {
                            @Override
                            public void getVCard(VCard vcard) {
                                finalPeopleInfo.peopleNickName = vcard.getNickName();
                                // The avatar path is the image directory plus the id, for example
                                // ".../42.jpg" for sender 42. It is written only when the vCard
                                // carries an avatar.
                                finalPeopleInfo.peopleFaceLocalPath = AppCommon.PROJECT_FILE_DIR_IMAGE + String.valueOf(fId) +".jpg";

                                if(vcard.getAvatar() != null) {

                                    File image = new File(finalPeopleInfo.peopleFaceLocalPath);
                                    IOUtils.writeToFile(image, vcard.getAvatar());

                                }

                                // The profile is saved from the vCard only when it has both a
                                // nickname and an avatar. Otherwise the server's detail API is
                                // asked, and its ubId, nickname and face are saved instead, while
                                // HTTP errors and failures are ignored.
                                if(vcard.getNickName() != null && vcard.getAvatar() != null) {

                                    DbPeopleInfoList.getInstance(context).setPeopleInfo(fId, finalPeopleInfo.peopleNickName, finalPeopleInfo.peopleFaceLocalPath);

                                }else{
                                    //申请用户详情
                                    HttpOkHttpRequestUtils.getInstance(context).stringRequestForGet(HttpApi.getApiGetOtherPeopleDetailInfo(UserInfoUtils.getInstance(context).getUserInfoDto().info.accessToken, fId), new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
                                        @Override
                                        public void success(String body) throws JSONException {
                                            // An empty response body leaves the local profile
                                            // unchanged.
                                            if (!"".equals(body)) {
                                                PeopleDetailInfoDto peopleDetailInfoDto = JsonUtils.fromJson(body, PeopleDetailInfoDto.class);
                                                if (peopleDetailInfoDto != null) {
                                                    DbPeopleInfoList.getInstance(context).setPeopleInfo(peopleDetailInfoDto.ubId, peopleDetailInfoDto.ubNickname, peopleDetailInfoDto.udFace);
                                                }
                                            }
                                        }

                                        @Override
                                        public void error(int statusCode, String msg) {

                                        }

                                        @Override
                                        public void fail(String msg) {

                                        }
                                    },false);
                                }
                            }
                        });
                    }
                }


                // Dispatch depends on the top activity: the message list screen gets an event of
                // type 2, an open chat screen gets the raw Smack message, and any other screen
                // gets a notification.
                if(MyApplication.getLastActivity().getClass().getName().equals(UserMessageActivity.class.getName())){
                    EventBusUtils.sendMessage(context, new EventBusUtils.MessageEvent(message.getBody(),2),false);
                }else if(MyApplication.getLastActivity().getClass().getName().equals(ChatActivity.class.getName())){
                    EventBusUtils.sendChatMessage(message);
                }else{
                    // Only code 10001 produces a notification, which is keyed by the sender id and
                    // opens the message list; other codes show nothing while the app is elsewhere.
                    switch (messageDto.code){
                        case 10001:
                            Intent intent1 = new Intent(context, UserMessageActivity.class);
                            NotificationUtils notificationUtils = new NotificationUtils(context, fId);
                            notificationUtils.normal_notification(intent1, R.mipmap.ic_launcher_app_logo, null, "你有一条新信息", messageDto.content);
                            break;
                    }
                }

            }else if("admin".equals(matchs)){
                // Messages come on the chat library's thread; a notice may show a dialog, so it is handled on the main one.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    // Runs on the main thread, because the message arrives on the chat library's
                    // thread.
                    @Override
                    public void run() {
                        forSystemBroadcast(message);
                    }
                });
            }
        }
    }

    /**
     * Expects the body to be a JSON object; its "content" field becomes the notification title.
     */
    public void forSystemBroadcast(Message message){
        // The body is always passed to the app's push-content handler first, whichever screen is
        // on top.
        CommonUtils.getInstance().appPushContentDispose(context, message.getBody(), -1);
        // If the system message screen is on top, it gets an event of type 1 instead of a
        // notification.
        if(MyApplication.getLastActivity().getClass().getName().equals(UserSystemMessageActivity.class.getName())){
            EventBusUtils.sendMessage(context, new EventBusUtils.MessageEvent(message.getBody(),1),false);
        }else{
            try {
                Intent intent1 = new Intent(context, UserSystemMessageActivity.class);
                NotificationUtils notificationUtils = new NotificationUtils(context, -1);
                // A body that is not valid JSON, or has no "content" field, throws JSONException,
                // which is logged, and no notification is shown.
                JSONObject messageObject = new JSONObject(message.getBody());
                String title = messageObject.getString("content");
                notificationUtils.normal_notification(intent1, R.mipmap.ic_launcher_app_logo, null, title, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 文件发送
     * @param filePath 文件路径
     * @param remarks 文件备注
     */
    public synchronized void sendFile(final String user,final String filePath,final String remarks) {
        // Nothing happens when there is no connection or the file does not exist when this is
        // called. The lock covers only these checks and the posting, not the transfer.
        if(getConnection() != null) {
            final File file = new File(filePath);
            if(file.exists()){
                handlerThreads.post(new Runnable() {
                    @Override
                    public void run() {

                        // Builds the full address user@serviceName/resource, because XMPP file
                        // transfer goes to a specific resource.
                        StringBuffer toUser = new StringBuffer(user +"@"+getConnection().getServiceName()+"/");
                        // user must be a numeric id; a non-numeric value throws
                        // NumberFormatException on the background thread.
                        String resourseName = DbPeopleInfoList.getInstance(context).getOpenFileResouseName(Integer.valueOf(user));
                        if(resourseName != null && !"".equals(resourseName)){
                            toUser.append(resourseName);
                        }else {
                            // Without a stored resource, "Smack" is used; for example, user 42
                            // with no presence on record becomes "42@service/Smack".
                            toUser.append("Smack");
                        }

                        // The transfer is created on the connection current when this task runs,
                        // which can differ from the one checked above.
                        final OutgoingFileTransfer outTransfer = FileTransferManager.getInstanceFor(getConnection()).createOutgoingFileTransfer(toUser.toString());
                        try {
                            // The file path is used again and remarks become the transfer
                            // description. For voice files, receiveFile reads that description as
                            // the duration in seconds.
                            outTransfer.sendFile(new File(filePath), remarks);
                        } catch (SmackException e) {
                            e.printStackTrace();
                        }

                        // Queued behind the current task on the same single thread, so it starts
                        // after sendFile has handed the file to Smack. Until the transfer is done
                        // it holds that thread, and other posted work waits.
                        handlerThreads.post(new Runnable() {
                            @Override
                            public void run() {
                                while (true) {
                                    if (outTransfer.getStatus().equals(FileTransfer.Status.error)) {
                                        LogUtils.logE(TAG,"ERROR!!! " + outTransfer.getError());
                                    } else {
                                        LogUtils.logI(TAG,outTransfer.getStatus()+"进度 " + outTransfer.getProgress());

                                    }
                                    // Polls every 100 ms and logs status or error each time;
                                    // isDone is the only way out, whatever the outcome.
                                    if(outTransfer.isDone()){
                                        return;
                                    }
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }
    }


    /**
     * Runs on Smack's listener thread; only the wait for completion and the saving are moved to
     * the handler thread.
     */
    public void receiveFile(final FileTransferRequest request){
        String requestFileName = request.getFileName();
        // Only a bare file name is accepted. A null name, a name with a directory part, "." or
        // ".." is rejected before the request is accepted, so the file is always stored directly
        // in the chat file directory.
        if (requestFileName == null
                || !requestFileName.equals(new File(requestFileName).getName())
                || ".".equals(requestFileName)
                || "..".equals(requestFileName)) {
            LogUtils.logD(TAG,"文件接收出错");
            return;
        }
        // The request is accepted before the existence check below; when the target file already
        // exists, nothing is received or stored.
        final IncomingFileTransfer inTransfer = request.accept();
        LogUtils.logI(TAG,"接收到文件发送请求，文件名称：" + request.getFileName());
        // A one-element array so the inner Runnable can read the path. For example, "a.jpg"
        // becomes the chat file directory plus "a.jpg".
        final String[] filePath = {AppCommon.PROJECT_FILE_DIR_CHAT_MESSAGE_FILE+request.getFileName()};

        try {
            File files = new File(filePath[0]);

            // Parent directories are created on demand; mkdirs' result is not checked, and a
            // failure shows up later when receiving the file.
            if(!files.getParentFile().exists()){
                files.getParentFile().mkdirs();
            }
            if(!files.exists()){
                inTransfer.recieveFile(files);
                // Polls every 100 ms on the shared handler thread until the transfer reports done,
                // then saves and dispatches it once.
                handlerThreads.post(new Runnable() {
                    @Override
                    public void run() {
                        while (true) {
                            if (inTransfer.getStatus().equals(
                                    FileTransfer.Status.error)) {
                                LogUtils.logE(TAG,"error!!!" + inTransfer.getError());
                            } else {
                                double progress= inTransfer.getProgress()*100;
                                LogUtils.logI(TAG,"status="
                                        + inTransfer.getStatus() + "+++progress:::"
                                        + progress);
                            }
                            // Completion covers both success and error; the message is saved in
                            // either case.
                            if (inTransfer.isDone()) {
                                //接收到信息并写入数据库
                                String fId = XmppStringUtils.parseLocalpart(request.accept().getPeer());

                                MessageDto messageDto = new MessageDto();
                                messageDto.content = filePath[0];
                                messageDto.whetherSender = false;
                                messageDto.whetherReader = false;
                                // The receive time comes from the local clock, not from the
                                // sender.
                                messageDto.time = ParamsAndJudgeUtils.getInstance().getMillisecond();

                                String mimeType = filePath[0];
                                if (mimeType == null) {
                                    return;
                                }
                                // The type is guessed from substrings of the whole path. For
                                // example, "x.png" is saved as code 1 with the path as content.
                                if (mimeType.contains("jpg") || mimeType.contains("png")) {
                                    messageDto.code = 1;
                                    DbSingleChatMessageUtils.getInstance(context).insert(DbSingleChatMessageUtils.getInstance(context).getFriendTableName(fId), messageDto);
                                } else if (mimeType.contains("amr") || mimeType.contains("m4a")) {
                                    messageDto.code = 3;
                                    MessageVoiceDto messageVoiceDto = new MessageVoiceDto();
                                    messageVoiceDto.localPath = filePath[0];
                                    // The sender's description is parsed as a number and cut to
                                    // whole seconds, so "3.7" gives 3. A null or non-numeric
                                    // description throws on the background thread before anything
                                    // is saved.
                                    Integer seconds = (int) Double.parseDouble(request.getDescription());
                                    if (seconds != null) {
                                        messageVoiceDto.seconds = seconds;
                                    } else {
                                        messageVoiceDto.seconds = 0;
                                    }
                                    messageDto.content = JsonUtils.toJson(messageVoiceDto);

                                    DbSingleChatMessageUtils.getInstance(context).insert(DbSingleChatMessageUtils.getInstance(context).getFriendTableName(fId), messageDto);
                                } else if (mimeType.contains("zip") || mimeType.contains("rar")) {

                                } else if (mimeType.contains("text")) {

                                }

                                // Dispatch follows the same pattern as initMessage: an empty event
                                // for the message list, or the transfer request for an open chat
                                // screen. A notification is possible only for a numeric sender and
                                // code 10001.
                                if (MyApplication.getLastActivity().getClass().getName().equals(UserMessageActivity.class.getName())) {
                                    EventBusUtils.sendMessage(context, new EventBusUtils.MessageEvent(null, null, null));
                                } else if (MyApplication.getLastActivity().getClass().getName().equals(ChatActivity.class.getName())) {
                                    EventBusUtils.sendFileMessage(request);
                                } else if(fId.matches("^-?[0-9]\\d*$")){//利用正则表达式判断是否是数字
                                    switch (messageDto.code){
                                        case 10001:
                                            Intent intent1 = new Intent(context, UserMessageActivity.class);
                                            NotificationUtils notificationUtils = new NotificationUtils(context, Integer.getInteger(fId));
                                            notificationUtils.normal_notification(intent1, R.mipmap.ic_launcher_app_logo, null, "你有一条新信息", messageDto.content);
                                            break;
                                    }
                                }

                                // Leaves the polling loop once the finished transfer has been
                                // handled.
                                break;
                            }
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Errors while creating directories or starting the receive are only logged; no
            // message is stored.
            LogUtils.logD(TAG,"文件接收出错");
        }
    }

}
