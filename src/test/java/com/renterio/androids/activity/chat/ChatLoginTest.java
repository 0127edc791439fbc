/*
 * Robolectric tests that drive the app's login, settings, contacts, splash and init service
 * through its screens while real Smack connections and HTTP calls act as the other side. Each test
 * builds its people with person and uses helpers of ChatBase such as logInFromMyTab, online,
 * notice, waitFor and follow. The app's chat state is read through the ChatUtils singleton: a null
 * connection counts as logged out of chat. Results are also read from the singleton databases
 * (DbPeopleInfoList, DbSystemMessageList, DbSingleChatMessageUtils), from toasts and dialogs, and
 * from the activities and services Robolectric records as started.
 */
package com.renterio.androids.activity.chat;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.activity.SplashActivity;
import com.renterio.androids.activity.loginAndRegist.LoginActivity;
import com.renterio.androids.activity.main.MainHomePageActivity;
import com.renterio.androids.activity.main.MainUserActivity;
import com.renterio.androids.activity.main_user.UserMessageActivity;
import com.renterio.androids.activity.main_user.UserSettingActivity;
import com.renterio.androids.activity.main_user.UserSystemMessageActivity;
import com.renterio.androids.activity.main_user.contacts.UserNewFriendActivity;
import com.renterio.androids.database.DbPeopleInfoList;
import com.renterio.androids.database.DbSingleChatMessageUtils;
import com.renterio.androids.database.DbSystemMessageList;
import com.renterio.androids.dto.PeopleInfoListItemDto;
import com.renterio.androids.service.ApplicationInitService;
import com.renterio.androids.utils.ChatUtils;
import com.renterio.androids.utils.SharedPrefUtils;
import com.renterio.androids.utils.UserInfoUtils;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.Test;
import org.jxmpp.util.XmppStringUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat login that follows the app's login, presence, logout and kick-out; the notices
 * admin sends (friend requests, system messages, the app update); the chat login again when the network is back,
 * and the app-start init service.
 */
public class ChatLoginTest extends ChatBase {

    // ---- chat login with the app's login, presence, logout; a second login kicks the first out --------------------

    @Test
    public void chatLogsInWithTheAppShowsPresenceAndLogsOutWithIt() throws Exception {
        // The friend is created first and befriended before either side goes online, so the
        // friend's roster carries a presence subscription to me.
        final Person friend = person("13800130102");
        final Person me = person("13800130101");
        befriend(me, friend);
        // The friend's roster is taken from the friend's own connection, so the presence checks
        // below see what another client sees.
        final Roster friendsRoster = Roster.getInstanceFor(online(friend));

        logInFromMyTab(me.phone);
        // The app's chat user is the full JID: the person's id as local part, the chat service as
        // domain and the resource Smack. Other tests send files to this same resource.
        assertEquals(me.id + "@" + SERVICE + "/Smack", ChatUtils.getInstance(null).getConnection().getUser());
        waitFor("the friend to see me online", () -> {
            // Presence is looked up by the bare JID, without the resource, so it matches whichever
            // resource the app logged in with.
            Presence p = friendsRoster.getPresence(me.id + "@" + SERVICE);
            return p.isAvailable() && "在线".equals(p.getStatus());
        });
        waitFor("the app to keep the friend's resource from the friend's presence", () -> {
            // openFileResouse is the resource the app learned from the friend's presence; it must
            // equal the resource the friend's client connected with.
            PeopleInfoListItemDto p = DbPeopleInfoList.getInstance(null).getPeopleInfo(friend.id);
            return p != null && "Smack".equals(p.openFileResouse);
        });

        UserSettingActivity settings = open(UserSettingActivity.class);
        click(settings, R.id.btnExitLogin);
        waitFor("the logout", () -> !UserInfoUtils.checkUserWheatherLogined());
        // Logging out must drop the ChatUtils connection to null, not just disconnect it.
        assertNull(ChatUtils.getInstance(null).getConnection());
        // Availability going false on the friend's side shows the app sent an unavailable presence
        // or closed its session.
        waitFor("the friend to see me go offline", () -> !friendsRoster.getPresence(me.id + "@" + SERVICE).isAvailable());
    }

    @Test
    public void aSecondLoginOfTheSameAccountClosesTheAppsChat() throws Exception {
        Person me = person("13800130103");
        logInFromMyTab(me.phone);
        // The app's connection must be authenticated before the second login, or the close below
        // would prove nothing.
        assertTrue(ChatUtils.getInstance(null).getConnection().isAuthenticated());
        // online(me) opens a second connection with the same account. The server then ends the
        // app's session, and the app is expected to null its connection.
        online(me);
        waitFor("the app's chat connection to close on the conflict", () -> ChatUtils.getInstance(null).getConnection() == null);
    }

    @Test
    public void aChatLoginThatFailsUndoesTheAppLogin() throws Exception {
        // The account is removed from the chat server over its HTTP API. The API root comes from
        // the backend.xmpp.api system property, with a localhost default. App login can still
        // succeed while the chat login that follows fails.
        final Person me = person("13800130104");
        // the chat server has lost the account
        HTTP.newCall(new Request.Builder().url(System.getProperty("backend.xmpp.api", "http://127.0.0.1:5280/api/") + "unregister")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"user\":\"" + me.id + "\",\"host\":\"" + SERVICE + "\"}"))
                .build()).execute().close();
        final LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edtInputAccont, me.phone);
        click(login, R.id.btnGetVerificationCode);
        // The backend's SMS code is polled for, since sending it happens after the click returns.
        waitFor("the SMS code", () -> BackendServer.smsCode(me.phone, 1) != null);
        type(login, R.id.edtInputPwd, BackendServer.smsCode(me.phone, 1));
        click(login, R.id.btnLogin);
        waitFor("the failed chat login", () -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed chat login must roll back the app login: the user is not logged in, the login
        // screen stays open and there is no chat connection.
        assertFalse(UserInfoUtils.checkUserWheatherLogined());
        assertFalse(login.isFinishing());
        assertNull(ChatUtils.getInstance(null).getConnection());
    }

    // ---- notices from admin: friend requests, system messages, the app update -----------------------------------

    @Test
    public void aFriendRequestReachesNewFriendsAndIsAcceptedThere() throws Exception {
        Person other = person("13800130702");
        Person me = person("13800130701");
        // The requester's inbox is opened before the request is sent, so admin's reply after the
        // accept is not missed.
        BlockingQueue<Message> othersInbox = inbox(online(other));
        MainUserActivity mine = logInFromMyTab(me.phone);
        click(mine, R.id.lnUserContacts);
        final Activity contacts = follow(mine);

        // The friend request is made with the requester's token, naming me as the target; the
        // server then notifies me through admin.
        HTTP.newCall(new Request.Builder().url(api("addfriend?access_token=" + other.token + "&f_ub_id=" + me.id)).build()).execute().close();
        waitFor("the request to be stored", () -> DbSystemMessageList.getInstance(contacts).getAddNewFriendList().size() == 1);
        ListView list = (ListView) contacts.findViewById(R.id.lvUserContacts);
        // The contacts list has no fixed position for the new-friends entry. Each row is built
        // through the adapter and the one titled "新的朋友" is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView name = (TextView) row.findViewById(R.id.tvName);
            if (name != null && "新的朋友".equals(name.getText().toString())) {
                row.performClick();
            }
        }
        UserNewFriendActivity newFriends = (UserNewFriendActivity) follow(contacts);
        final RecyclerView requests = (RecyclerView) newFriends.findViewById(R.id.recyFriendRequest);
        assertEquals(other.nickname, row(requests, 0, R.id.tvPeopleName));
        assertEquals("接受", row(requests, 0, R.id.btnOptions));
        // laidOut gives a RecyclerView whose view holders exist, so the accept button of row 0 can
        // be clicked directly.
        laidOut(requests).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnOptions).performClick();
        waitFor("the accept", () -> "已添加".equals(row(requests, 0, R.id.btnOptions)));

        Message accepted = othersInbox.poll(10, TimeUnit.SECONDS);
        assertNotNull("the requester heard nothing", accepted);
        // The acceptance reaches the requester as a message from the admin account, not from me.
        assertEquals("admin", XmppStringUtils.parseLocalpart(accepted.getFrom()));
        assertEquals(1002, new JSONObject(accepted.getBody()).getInt("code"));
        // The body's ub_id must be my id, so the requester can tell who accepted.
        assertEquals(me.id, new JSONObject(accepted.getBody()).getInt("ub_id"));
    }

    @Test
    public void aRepeatedFriendRequestStaysOneRequest() throws Exception {
        Person other = person("13800130706");
        Person me = person("13800130705");
        final MainUserActivity mine = logInFromMyTab(me.phone);
        for (int i = 0; i < 2; i++) {
            // The same request is sent twice in a row to check that the second is merged into the
            // first.
            HTTP.newCall(new Request.Builder().url(api("addfriend?access_token=" + other.token + "&f_ub_id=" + me.id)).build()).execute().close();
        }
        // The marker is sent after both requests. Once it is listed, the requests sent before it
        // are taken as handled, so the count below is not read too early.
        notice(me, "{\"code\":5000,\"content\":\"marker\",\"time\":" + System.currentTimeMillis() + "}"); // admin's next message
        waitFor("the notices after both requests", () -> DbSystemMessageList.getInstance(mine).getShowSystemMessageDtoList().size() == 1);
        UserNewFriendActivity newFriends = open(UserNewFriendActivity.class);
        // Exactly one request row after two identical requests.
        assertEquals(1, ((RecyclerView) newFriends.findViewById(R.id.recyFriendRequest)).getAdapter().getItemCount());
        assertEquals(other.nickname, row((RecyclerView) newFriends.findViewById(R.id.recyFriendRequest), 0, R.id.tvPeopleName));
    }

    @Test
    public void aForcedLogoutNoticeLogsTheUserOut() throws Exception {
        Person me = person("13800130707");
        MainUserActivity mine = logInFromMyTab(me.phone);
        // Only the code-3002 notice is sent here; no second login takes place.
        notice(me, "{\"code\":3002,\"content\":\"您的账号已在其他设备登录\",\"time\":" + System.currentTimeMillis() + "}");
        waitFor("the forced logout", () -> !UserInfoUtils.checkUserWheatherLogined());
        assertNull(ChatUtils.getInstance(null).getConnection());
        // The logout must also start LoginActivity, read from the application's record of started
        // activities.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aSystemMessageReachesTheSystemMessagesScreen() throws Exception {
        Person me = person("13800130703");
        MainUserActivity mine = logInFromMyTab(me.phone);
        click(mine, R.id.lnUserMessage);
        UserMessageActivity recent = (UserMessageActivity) follow(mine);
        // Row 0 of the recent list is the system-notice entry even before any notice arrives; chat
        // rows start at row 1.
        assertEquals("系统通知", recentRow(recent, 0, R.id.tvItemTitle));
        tapRow((RecyclerView) recent.findViewById(R.id.lvUserMessage), 0);
        final UserSystemMessageActivity system = (UserSystemMessageActivity) follow(recent);
        // With no stored system message, the empty placeholder is visible.
        assertEquals(View.VISIBLE, system.findViewById(R.id.tvNoData).getVisibility());

        // A code-5000 notice carries its text in content, which becomes the row title.
        notice(me, "{\"code\":5000,\"content\":\"您的车辆年检将在30天后到期\",\"time\":" + System.currentTimeMillis() + "}");
        waitFor("the message on the screen", () -> "您的车辆年检将在30天后到期".equals(
                row((RecyclerView) system.findViewById(R.id.lvUserMessage), 0, R.id.tvItemTitle)));
        // The placeholder hides once a row is shown.
        assertEquals(View.GONE, system.findViewById(R.id.tvNoData).getVisibility());
    }

    @Test
    public void anUpdateNoticeShowsItsDialogAtOnceAndAgainAtTheNextStart() throws Exception {
        Person me = person("13800130704");
        logInFromMyTab(me.phone);
        open(MainHomePageActivity.class);
        // This notice gives its time in seconds (the millisecond clock divided by 1000), while the
        // other notices in these tests send milliseconds. It names 9.9.9 as the new version and
        // gives a download path on the app's API host.
        notice(me, "{\"code\":6001,\"status\":\"0\",\"down\":\"http://" + HttpApi.API_REQUEST_IP_OR_DOMAIN_NAME
                + "/files/app.apk\",\"upcon\":\"9.9.9\",\"content\":\"修复了若干问题\",\"installer_name\":\"app.apk\",\"time\":"
                + System.currentTimeMillis() / 1000 + "}");
        // The update dialog is told from other shown dialogs by having a btnRight view.
        waitFor("the update dialog", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.btnRight) != null));
        Dialog live = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.btnRight) != null).findFirst().get();
        assertTrue(live.isShowing());
        assertEquals("以后再说", ((TextView) live.findViewById(R.id.btnLeft)).getText().toString());
        assertEquals("立即更新", ((TextView) live.findViewById(R.id.btnRight)).getText().toString());
        live.findViewById(R.id.btnLeft).performClick();
        // Dismissing with the left button must still keep the update in shared preferences, or the
        // next start could not show it again.
        assertTrue(SharedPrefUtils.getString("sharedpref_app_version_updata", "").contains("9.9.9"));

        // isFirst false makes the splash take its returning-user path, which checks for a kept
        // update.
        SharedPrefUtils.putBoolean("isFirst", false);
        SplashActivity splash = open(SplashActivity.class);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        // The title is built from the notice's upcon as "Renterio V" plus the version; the content
        // is the notice's content text.
        assertEquals("Renterio V9.9.9", ((TextView) update.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("修复了若干问题", ((TextView) update.findViewById(R.id.tvContent)).getText().toString());
        // The splash must not move on while the update dialog is open.
        assertNull(shadowOf(splash).getNextStartedActivity());
        update.findViewById(R.id.btnLeft).performClick();
        idle();
        assertFalse(update.isShowing());
        // Only after the left button and an idle main looper does the splash go on to the home
        // page.
        assertTrue(follow(splash) instanceof MainHomePageActivity);
    }

    // ---- the network back on; the app-start init service ---------------------------------------------------------

    @Test
    public void whenTheNetworkComesBackTheChatLogsInAgain() throws Exception {
        final Person other = person("13800130802");
        Person me = person("13800130801");
        // The other person's connection stays open through the outage, so the message below can be
        // sent while the app is offline.
        XMPPTCPConnection othersPhone = online(other);
        final MainUserActivity mine = logInFromMyTab(me.phone);
        // The old connection is kept to prove later that a new object was made, not the old one
        // reused.
        AbstractXMPPConnection before = ChatUtils.getInstance(null).getConnection();
        // Both Wi-Fi and mobile are reported disconnected before the link is cut.
        network(false, false);
        ((XMPPTCPConnection) before).instantShutdown(); // the link is gone
        say(othersPhone, me, "网络恢复了吗"); // kept by the server meanwhile

        // Only Wi-Fi comes back. The broadcast below is what tells the app; setting the shadow
        // state alone notifies no one.
        network(true, false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // idle runs the receiver's work queued on the main looper.
        idle();
        waitFor("the chat login again", () -> ChatUtils.getInstance(null).getConnection() != null
                && ChatUtils.getInstance(null).getConnection().isAuthenticated());
        // A new connection object is required; a reconnect of the shut-down one would fail this.
        assertNotSame(before, ChatUtils.getInstance(null).getConnection());
        waitFor("the message kept meanwhile", () -> {
            DbSingleChatMessageUtils db = DbSingleChatMessageUtils.getInstance(mine);
            // The message held by the server during the outage must reach the app's store after
            // the new login: exactly one row in that friend's table.
            return db.getAllMessageList(db.getFriendTableName(other.id)).size() == 1;
        });
    }

    @Test
    public void withoutAnyNetworkTheBroadcastOnlyTellsTheUser() throws Exception {
        Person me = person("13800130803");
        logInFromMyTab(me.phone);
        AbstractXMPPConnection before = ChatUtils.getInstance(null).getConnection();
        // Neither network is connected, so the receiver's no-network path is taken.
        network(false, false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // With no network the receiver only shows this toast.
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
        // The half-second sleep gives any background relogin time to run, so an unwanted
        // replacement of the connection would show.
        Thread.sleep(500);
        // Same object and still authenticated: the broadcast left the chat alone.
        assertTrue(before == ChatUtils.getInstance(null).getConnection() && before.isAuthenticated());
    }

    @Test
    public void theAppStartInitServiceRegistersForPush() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final SharedPreferences push = app.getSharedPreferences("jpush_standin", 0);
        // The preferences are cleared first, so the registration id checked below can only come
        // from this run.
        push.edit().clear().commit();
        ApplicationInitService.start(app);
        // ApplicationInitService.start only asks for the service; Robolectric records the intent
        // instead of running it, so it is taken back here.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ApplicationInitService.class.getName(), started.getComponent().getClassName());
        // The service is built and run by hand with the recorded intent, which carries whatever
        // action start put on it.
        Robolectric.buildIntentService(ApplicationInitService.class, started).create().startCommand(0, 1);
        waitFor("the push registration", () -> !"".equals(push.getString("registration_id", "")));
        // Both the start and end hour are expected to be 19 after registration.
        assertEquals(19, push.getInt("push_start_hour", -1));
        assertEquals(19, push.getInt("push_end_hour", -1));

        push.edit().clear().commit();
        // A plain intent for the same class, without the action start sets, must do nothing: after
        // 300 ms the registration id is still empty.
        Robolectric.buildIntentService(ApplicationInitService.class, new Intent(app, ApplicationInitService.class)).create().startCommand(0, 2);
        Thread.sleep(300);
        assertEquals("an intent without the init action did something", "", push.getString("registration_id", ""));
    }

    /** What the connectivity service reports: Wi-Fi and mobile data connected or not. */
    private static void network(boolean wifi, boolean mobile) {
        // Both network types are always set, so a test gets a known state for each whatever ran
        // before.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The type, subtype 0 and the available flag are fixed; only the connected or disconnected
        // state follows the flag for Wi-Fi.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        // The same as above for mobile data, following the mobile flag.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(mobile ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, mobile ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }
}
