package com.renterio.androids.activity.chat;

import android.app.Activity;
import android.app.Instrumentation;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renterio.androids.HttpApi;
import com.renterio.androids.AppTestBase;
import com.renterio.androids.R;
import com.renterio.androids.activity.loginAndRegist.LoginActivity;
import com.renterio.androids.activity.main.MainUserActivity;
import com.renterio.androids.utils.ChatUtils;
import com.renterio.androids.utils.DatabaseCommonUtils;
import com.renterio.androids.utils.UserInfoUtils;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import de.greenrobot.event.EventBus;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertTrue;

/**
 * What the chat tests share: the other person — registered at the server, logged in there as their phone
 * would be, and online with a plain Smack client on the XMPP account the backend gave them — and the user's way in:
 * the "me" tab sends a logged-out user to the login screen. After each test the app is logged out again.
 */
abstract class ChatBase extends AppTestBase {

    static final String SERVICE = "ubuntuserver4java";
    static final OkHttpClient HTTP = new OkHttpClient();
    private final List<XMPPTCPConnection> clients = new ArrayList<XMPPTCPConnection>();
    private final Set<Thread> earlierWorkers = new HashSet<Thread>();

    /** Someone registered at the server: phone, id, token, XMPP password, nickname. */
    static final class Person {
        String phone;
        int id;
        String token;
        String password;
        String nickname;
    }

    /**
     * A fresh event bus and chat worker per test, as in a new app process: screens of earlier tests that were never
     * stopped stay registered on the old bus, and an earlier test may have left ChatUtils' worker thread stuck.
     */
    @Before
    public void freshBusAndChat() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        ChatUtils.getInstance(null).closeConnection();
        Field chat = ChatUtils.class.getDeclaredField("chatUtils");
        chat.setAccessible(true);
        chat.set(null, null);
        earlierWorkers.addAll(Thread.getAllStackTraces().keySet());
    }

    /**
     * Each test's chat data starts empty, as on a fresh install: every test class's server gives out the same user
     * ids again, while the app's database lives as long as the test JVM and would still hold the chats, contacts and
     * notices stored under those ids by earlier tests.
     */
    @Before
    public void noChatDataYet() {
        SQLiteDatabase db = DatabaseCommonUtils.getInstance(RuntimeEnvironment.getApplication()).getSqLiteDatabase();
        List<String> tables = new ArrayList<String>();
        Cursor c = db.rawQuery("select name from sqlite_master where type = 'table'", null);
        while (c.moveToNext()) {
            tables.add(c.getString(0));
        }
        c.close();
        for (String t : tables) {
            if (t.equals("peopleInfoList") || t.startsWith("singleChat_") || t.startsWith("recentlyChatMessageList_")
                    || t.startsWith("systemMessage_") || t.startsWith("friends_")) {
                db.delete(t, null, null);
            }
        }
    }

    @After
    public void everyoneOffline() throws Exception {
        chatWorkerDone();
        for (XMPPTCPConnection c : clients) {
            c.disconnect();
        }
        if (UserInfoUtils.checkUserWheatherLogined()) {
            ChatUtils.getInstance(null).logoutOpenFile(); // the next test starts logged out
        }
        ChatUtils.getInstance(null).closeConnection();
    }

    /**
     * Waits (bounded) until this test's chat worker (ChatUtils' thread) has done what it had queued, such as loading a
     * chat partner's vCard: it loops until it has the vCard and stops for good if the connection is gone meanwhile.
     */
    private void chatWorkerDone() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof HandlerThread && "ChatUtils".equals(t.getName()) && t.isAlive() && !earlierWorkers.contains(t)) {
                CountDownLatch done = new CountDownLatch(1);
                new Handler(((HandlerThread) t).getLooper()).post(done::countDown);
                assertTrue("the app's chat worker is stuck", done.await(20, TimeUnit.SECONDS));
            }
        }
    }

    static String api(String endpoint) {
        return "http://" + HttpApi.API_REQUEST_IP_OR_DOMAIN_NAME + "/yulian/api/" + endpoint;
    }

    /** Signs the phone's owner up and logs them in at the server (SMS code, login); the reply gives the rest. */
    static Person person(String phone) throws Exception {
        signUp(phone);
        HTTP.newCall(new Request.Builder().url(api("sms?type=1&ub_cellphone=" + phone)).build()).execute().close();
        String reply = HTTP.newCall(new Request.Builder().url(api("login")).post(new FormBody.Builder()
                .add("ub_cellphone", phone).add("code", BackendServer.smsCode(phone, 1)).build()).build()).execute().body().string();
        JSONObject info = new JSONObject(reply).getJSONObject("data").getJSONObject("info");
        Person p = new Person();
        p.phone = phone;
        p.id = info.getInt("ub_id");
        p.token = info.getString("access_token");
        p.password = info.getString("ub_password");
        p.nickname = info.getString("ub_nickname");
        return p;
    }

    /** b asks a to be friends, a agrees (at the server, as their apps would). */
    static void befriend(Person a, Person b) throws Exception {
        HTTP.newCall(new Request.Builder().url(api("addfriend?access_token=" + b.token + "&f_ub_id=" + a.id)).build()).execute().close();
        HTTP.newCall(new Request.Builder().url(api("addfriends")).post(new FormBody.Builder()
                .add("access_token", a.token).add("f_ub_id", String.valueOf(b.id)).add("type", "1").build()).build()).execute().close();
    }

    /** The person's own chat client, online (resource "Smack", as the app's). */
    XMPPTCPConnection online(Person p) throws Exception {
        XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setHost(HttpApi.API_REQUEST_IP_OR_DOMAIN_NAME).setPort(5222).setServiceName(SERVICE)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        clients.add(c);
        c.connect();
        c.login(String.valueOf(p.id), p.password);
        return c;
    }

    /** The chat messages (with a body) the client gets from now on. */
    static BlockingQueue<Message> inbox(XMPPTCPConnection c) {
        final BlockingQueue<Message> in = new LinkedBlockingQueue<Message>();
        c.addAsyncStanzaListener(new StanzaListener() {
            public void processPacket(Stanza s) {
                if (((Message) s).getBody() != null) {
                    in.add((Message) s);
                }
            }
        }, StanzaTypeFilter.MESSAGE);
        return in;
    }

    /** A text message as the app sends one: subject "10001,&lt;unix seconds&gt;", the text as body. */
    static void say(XMPPTCPConnection from, Person to, String text) throws Exception {
        Message m = new Message(to.id + "@" + SERVICE, Message.Type.chat);
        m.setSubject("10001," + System.currentTimeMillis() / 1000);
        m.setBody(text);
        from.sendStanza(m);
    }

    /** A notice from admin, as the server sends them (its own path: POST /test/notice). */
    static void notice(Person to, String body) throws Exception {
        HTTP.newCall(new Request.Builder().url("http://" + HttpApi.API_REQUEST_IP_OR_DOMAIN_NAME + "/test/notice").post(
                new FormBody.Builder().add("ub_id", String.valueOf(to.id)).add("body", body).build()).build()).execute().close();
    }

    /** The user opens their own tab while logged out; it sends them to the login screen, where they log in. */
    static MainUserActivity logInFromMyTab(final String phone) throws Exception {
        MainUserActivity mine = open(MainUserActivity.class);
        final LoginActivity login = (LoginActivity) follow(mine);
        type(login, R.id.edtInputAccont, phone);
        click(login, R.id.btnGetVerificationCode);
        waitFor("the SMS code", () -> BackendServer.smsCode(phone, 1) != null);
        type(login, R.id.edtInputPwd, BackendServer.smsCode(phone, 1));
        click(login, R.id.btnLogin);
        waitFor("the login to finish", () -> login.isFinishing() && UserInfoUtils.checkUserWheatherLogined());
        return mine;
    }

    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** A field of a list row as shown, null while the row is not there. */
    static String row(RecyclerView list, int row, int field) {
        RecyclerView.ViewHolder h = laidOut(list).findViewHolderForAdapterPosition(row);
        return h == null ? null : ((TextView) h.itemView.findViewById(field)).getText().toString();
    }

    /** A row of the recent-chat list (UserMessageActivity) as shown; row 0 is the system-notice header. */
    static String recentRow(Activity recent, int row, int field) {
        return row((RecyclerView) recent.findViewById(R.id.lvUserMessage), row, field);
    }

    /** The screen goes under another one (the system pauses and stops it). */
    static void leave(Activity screen) {
        Instrumentation system = ShadowInstrumentation.getInstrumentation();
        system.callActivityOnPause(screen);
        system.callActivityOnStop(screen);
    }

    /** The user goes back from a screen to the one under it, which comes back (restarted, started, resumed). */
    static void back(Activity from, Activity under) {
        from.onBackPressed();
        leave(from);
        Instrumentation system = ShadowInstrumentation.getInstrumentation();
        system.callActivityOnDestroy(from);
        system.callActivityOnRestart(under);
        system.callActivityOnStart(under);
        system.callActivityOnResume(under);
        idle();
    }

    static void tapRow(RecyclerView list, int row) {
        laidOut(list).findViewHolderForAdapterPosition(row).itemView.performClick();
        idle();
    }
}
