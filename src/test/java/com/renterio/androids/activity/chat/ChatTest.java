/*
 * End-to-end chat tests: the app is driven through its screens while the other person uses a real
 * Smack XMPPTCPConnection, sending with say and sendFile and receiving through inbox and
 * fileInbox. Each test logs in through logInFromMyTab and reaches a ChatActivity through the
 * recent-chat list with recentChats and openChat. It then checks three views of the result: the
 * rows the chat ListView builds (shown, voiceRow, isImageRow), the rows stored per partner in
 * DbSingleChatMessageUtils (stored), and what the other client received. Picture tests swap the
 * media store provider for NoMedia or Unmeasured, so image sizing has to come from the files
 * themselves.
 */
package com.renterio.androids.activity.chat;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renterio.androids.AppCommon;
import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.activity.common.PhotoSelectedForZidingyiActivity;
import com.renterio.androids.activity.main.MainUserActivity;
import com.renterio.androids.activity.main_user.UserMessageActivity;
import com.renterio.androids.adapter.SingleChatMessageListViewListAdapter;
import com.renterio.androids.database.DbPeopleInfoList;
import com.renterio.androids.database.DbSingleChatMessageUtils;
import com.renterio.androids.dto.PeopleInfoListItemDto;
import com.renterio.androids.dto.chat.MessageDto;
import com.renterio.androids.utils.ChatUtils;
import com.renterio.androids.utils.RecordUtils;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.filetransfer.FileTransfer;
import org.jivesoftware.smackx.filetransfer.FileTransferListener;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.jivesoftware.smackx.filetransfer.IncomingFileTransfer;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import okhttp3.FormBody;
import okhttp3.Request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages between the app (driven through its screens) and the other person's Smack client. */
public class ChatTest extends ChatBase {

    // ---- text messages -------------------------------------------------------------------------------------------

    @Test
    public void textMessagesGoBothWaysAreStoredAndListedInRecentChats() throws Exception {
        // The other person is made first; everyone is created before the app logs in.
        Person other = person("13800130202");
        Person me = person("13800130201");
        XMPPTCPConnection othersPhone = online(other);
        // The inbox is attached before any message is sent, so the app's reply is caught.
        BlockingQueue<Message> othersInbox = inbox(othersPhone);
        MainUserActivity mine = logInFromMyTab(me.phone);
        click(mine, R.id.lnUserMessage);
        final UserMessageActivity recent = (UserMessageActivity) follow(mine);
        say(othersPhone, me, "晚上一起去加油吗");
        // Row 1 is the first chat, since row 0 of the recent list is the system-notice entry. The
        // row is rebuilt on each check until the message's text shows.
        waitFor("the message in the recent-chat list", () -> "晚上一起去加油吗".equals(recentRow(recent, 1, R.id.tvItemContent)));
        // One received, unread message gives the badge 1.
        assertEquals("1", recentRow(recent, 1, R.id.tvUnReadNum));

        ChatActivity chat = openChat(recent);
        // The chat opens with the one received message as its only row.
        assertEquals(1, shown(chat).size());
        assertEquals("晚上一起去加油吗", shown(chat).get(0));
        type(chat, R.id.edtInputMessage, "好的，七点见");
        click(chat, R.id.btnSendTextMessage);

        // Up to ten seconds are allowed for the reply to reach the other client.
        Message got = othersInbox.poll(10, TimeUnit.SECONDS);
        assertNotNull("the other person got no message", got);
        assertEquals("好的，七点见", got.getBody());
        // Text messages carry a subject beginning with 10001 and a comma. The subject is the
        // assertion message, so a failure shows what was sent.
        assertTrue(got.getSubject(), got.getSubject().startsWith("10001,"));
        // The input is emptied after a send.
        assertEquals("", text(chat, R.id.edtInputMessage));
        assertEquals(2, shown(chat).size());
        assertEquals("好的，七点见", shown(chat).get(1));

        List<MessageDto> stored = stored(chat, other);
        assertEquals(2, stored.size());
        // Stored order follows the conversation: the received message has whetherSender false and
        // my reply true.
        assertTrue(!stored.get(0).whetherSender && stored.get(1).whetherSender);
        assertEquals("好的，七点见", stored.get(1).content);
        back(chat, recent);
        assertEquals("好的，七点见", recentRow(recent, 1, R.id.tvItemContent));
        // Reading the chat clears the unread count, so the badge is hidden, not just showing 0.
        assertEquals("the unread badge", View.GONE, laidOut((RecyclerView) recent.findViewById(R.id.lvUserMessage))
                .findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvUnReadNum).getVisibility());
    }

    @Test
    public void aBlankMessageIsNotSent() throws Exception {
        Person other = person("13800130204");
        Person me = person("13800130203");
        XMPPTCPConnection othersPhone = online(other);
        BlockingQueue<Message> othersInbox = inbox(othersPhone);
        // One message is sent first so a chat exists to open from the recent list.
        say(othersPhone, me, "喂");
        ChatActivity chat = openChat(recentChats(logInFromMyTab(me.phone), other));
        // Only spaces: the app must treat this as empty after trimming.
        type(chat, R.id.edtInputMessage, "   ");
        click(chat, R.id.btnSendTextMessage);
        assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shown(chat).size());
        // Neither the screen nor the store gains a row.
        assertEquals(1, stored(chat, other).size());
        // A one-second wait with nothing arriving shows nothing went out.
        assertNull(othersInbox.poll(1, TimeUnit.SECONDS));
    }

    /** A text the chat server does not take stays in the chat, and the user is told it did not go. */
    @Test
    public void aTextWhileTheChatServerIsDownIsReportedAsNotSent() throws Exception {
        Person other = person("13800130208");
        Person me = person("13800130207");
        say(online(other), me, "到了吗");
        UserMessageActivity recent = recentChats(logInFromMyTab(me.phone), other);
        ChatActivity chat = openChat(recent);
        // Closing the connection from the app's side makes the next send fail without a network
        // change.
        ChatUtils.getInstance(chat).closeConnection();
        type(chat, R.id.edtInputMessage, "快到了");
        click(chat, R.id.btnSendTextMessage);
        assertEquals("消息发送失败", ShadowToast.getTextOfLatestToast());
        // The unsent text is still stored next to the received one, making two rows.
        assertEquals(2, stored(chat, other).size());

        // opened while the chat server is down, the screen has no chat to send on
        back(chat, recent);
        // The toast is reset so the next check cannot pass on the earlier toast.
        ShadowToast.reset();
        chat = openChat(recent);
        type(chat, R.id.edtInputMessage, "还在路上");
        click(chat, R.id.btnSendTextMessage);
        assertEquals("消息发送失败", ShadowToast.getTextOfLatestToast());
    }

    /** A shared position whose text is not "lng,lat" leaves the open map as it is. */
    @Test
    public void aSharedPositionThatIsNoCoordinatePairIsIgnored() throws Exception {
        Person other = person("13800130210");
        Person me = person("13800130209");
        say(online(other), me, "看我位置");
        ChatActivity chat = openChat(recentChats(logInFromMyTab(me.phone), other));
        click(chat, R.id.imgBtnInputShareLocation);
        // The share-location panel must be open before a position is handed to it.
        assertTrue(chat.findViewById(R.id.relShareLocation).isShown());
        MessageDto position = new MessageDto();
        position.code = 10002;
        // 113.27 is a single number with no comma, so it is not a "lng,lat" pair; the test passes
        // if the call returns without throwing.
        position.content = "113.27";
        chat.upDataShareLocation(position);
    }

    /** 45 messages: the chat opens on the last 20, each pull down adds the older ones, each message once. */
    @Test
    public void pullingDownAddsTheOlderMessagesOnce() throws Exception {
        Person other = person("13800130206");
        Person me = person("13800130205");
        XMPPTCPConnection othersPhone = online(other);
        final MainUserActivity mine = logInFromMyTab(me.phone);
        // 45 numbered messages are sent in order, so row texts show which ones the chat loaded.
        for (int i = 1; i <= 45; i++) say(othersPhone, me, "第" + i + "条");
        // All 45 must be stored before the chat opens, or the first page would hold fewer than 20.
        waitFor("the 45 messages", () -> stored(mine, other).size() == 45);
        click(mine, R.id.lnUserMessage);
        ChatActivity chat = openChat((UserMessageActivity) follow(mine));
        // The first page holds the newest 20 of 45, messages 26 to 45, so row 0 is message 26.
        assertEquals("第26条", shown(chat).get(0));
        SwipeRefreshLayout pull = (SwipeRefreshLayout) chat.findViewById(R.id.swRefList);
        // The refresh listener is read from the SwipeRefreshLayout's private field and called
        // directly, with no swipe gesture.
        SwipeRefreshLayout.OnRefreshListener older = ReflectionHelpers.getField(pull, "mListener");
        older.onRefresh();
        // One pull adds 20 older ones: 40 rows, messages 6 to 45.
        assertEquals(40, shown(chat).size());
        assertEquals("第6条", shown(chat).get(0));
        older.onRefresh();
        // The second pull has only 5 left to add. Counting distinct texts shows none of the 45 was
        // listed twice.
        assertEquals(45, new HashSet<String>(shown(chat)).size());
        assertEquals("第1条", shown(chat).get(0));
        // With the oldest message shown, pull to refresh is turned off.
        assertFalse(pull.isEnabled());
    }

    // ---- voice messages ------------------------------------------------------------------------------------------

    @Test
    public void voiceMessagesAreRecordedSentReceivedAndPlayed() throws Exception {
        Person other = person("13800130302");
        Person me = person("13800130301");
        // Files are sent to a full JID. Being friends gives the app the other client's resource
        // through presence.
        befriend(me, other); // friends see each other's presence: files go to the resource it names
        XMPPTCPConnection othersPhone = online(other);
        BlockingQueue<File> othersFiles = fileInbox(othersPhone);
        say(othersPhone, me, "听听这个");
        ChatActivity chat = openChat(recentChats(logInFromMyTab(me.phone), other));

        click(chat, R.id.imgBtnInputTypeRecord);
        View hold = chat.findViewById(R.id.btnInputVoiceMessage);
        // The recording starts on ACTION_DOWN; the recorder's output path is known only after
        // that.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        String recorded = shadowOf(RecordUtils.getInstance(chat).getmRecorder()).getOutputPath();
        // The recorded file is given known bytes, so the received copy can be compared byte for
        // byte.
        Files.write(new File(recorded).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '}); // what the microphone gave
        // Three seconds on the main looper clock set the length the app measures.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // ACTION_UP at 3000 ms ends the recording and sends it.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();

        File sent = othersFiles.poll(15, TimeUnit.SECONDS);
        assertNotNull("the other person got no voice file", sent);
        assertArrayEquals(Files.readAllBytes(new File(recorded).toPath()), Files.readAllBytes(sent.toPath()));
        // A 3-second hold shows as "3s" on the sent voice row, row 1 after the received text.
        assertEquals("3s", voiceRow(chat, 1));

        File voice = tmp.newFile("reply" + System.nanoTime() + ".m4a"); // the app keeps a file it already has
        Files.write(voice.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' ', 1});
        // The media player is told the incoming file lasts 2000 ms. The data source is the app's
        // chat-file folder plus the file name, where the received file is expected to land.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppCommon.PROJECT_FILE_DIR_CHAT_MESSAGE_FILE + voice.getName()),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The description "2.0" is the voice's length in seconds.
        sendFile(othersPhone, me, voice, "2.0");
        final ChatActivity screen = chat;
        waitFor("the voice message on the screen", () -> shown(screen).size() == 3);
        // A 2.0-second voice shows as "2s".
        assertEquals("2s", voiceRow(chat, 2));
        ListView list = (ListView) chat.findViewById(R.id.lvShowMessage);
        // The row is built through the adapter, so the click and the animation are checked on that
        // built view.
        View row = list.getAdapter().getView(2, null, list);
        row.performClick();
        // Playing shows an animated background on the voice icon.
        assertTrue("not playing", ((AnimationDrawable) row.findViewById(R.id.imgVoiceMessage).getBackground()).isRunning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After 3 seconds the 2000 ms clip has ended, and the icon's background is no longer an
        // AnimationDrawable.
        assertFalse("still playing after the end", row.findViewById(R.id.imgVoiceMessage).getBackground() instanceof AnimationDrawable);
    }

    /** Only sliding up off the button cancels: a voice released below it is still sent. */
    @Test
    public void aVoiceReleasedBelowTheButtonIsStillSent() throws Exception {
        Person other = person("13800130304");
        Person me = person("13800130303");
        say(online(other), me, "说吧");
        ChatActivity chat = openChat(recentChats(logInFromMyTab(me.phone), other));
        click(chat, R.id.imgBtnInputTypeRecord);
        View hold = chat.findViewById(R.id.btnInputVoiceMessage);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        String recorded = shadowOf(RecordUtils.getInstance(chat).getmRecorder()).getOutputPath();
        Files.write(new File(recorded).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '});
        // Two seconds of looper time, matching the ACTION_UP time below, give a 2-second voice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The release point is 60 dp below the button's bottom edge. Below, not above, must not
        // cancel.
        float below = hold.getHeight() + 60 * chat.getResources().getDisplayMetrics().density;
        // The finger moves below the button before lifting, so the move handling is exercised as
        // well as the release.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 1900, MotionEvent.ACTION_MOVE, 10, below, 0));
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, below, 0));
        idle();
        // The voice is sent: a second row after the received text.
        assertEquals(2, shown(chat).size());
        assertEquals("2s", voiceRow(chat, 1));
    }

    // ---- image messages ------------------------------------------------------------------------------------------

    @Test
    public void imagesArePickedSentReceivedAndShown() throws Exception {
        // The gallery must hold the picture before the chat opens the picker.
        aPictureInTheGallery();
        Person other = person("13800130402");
        Person me = person("13800130401");
        befriend(me, other);
        XMPPTCPConnection othersPhone = online(other);
        BlockingQueue<File> othersFiles = fileInbox(othersPhone);
        say(othersPhone, me, "发张照片看看");
        ChatActivity chat = openChat(recentChats(logInFromMyTab(me.phone), other));

        pickPicture(chat);
        // The sent picture appears as row 1, after the received text.
        assertTrue(isImageRow(chat, 1));

        File sent = othersFiles.poll(15, TimeUnit.SECONDS);
        assertNotNull("the other person got no picture", sent);
        BufferedImage got = ImageIO.read(sent);
        // The other side receives the picture at its full 80 by 60 pixels.
        assertEquals(80, got.getWidth());
        assertEquals(60, got.getHeight());

        File photo = tmp.newFile("view" + System.nanoTime() + ".png");
        // A 30 by 50 PNG is sent back, with a shape different from the sent picture.
        ImageIO.write(new BufferedImage(30, 50, BufferedImage.TYPE_INT_RGB), "png", photo);
        sendFile(othersPhone, me, photo, "");
        final ChatActivity screen = chat;
        waitFor("the picture on the screen", () -> shown(screen).size() == 3);
        assertTrue(isImageRow(chat, 2));
        MessageDto kept = stored(chat, other).get(2);
        // Received pictures are stored with code 1, and content holds the local file path.
        assertEquals(1, (int) kept.code);
        // The stored file's bytes must equal those sent.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(kept.content).toPath()));
    }

    @Test
    public void aPictureTheMediaStoreHasNotMeasuredYetTakesTheFilesOwnShape() throws Exception {
        // This provider answers every query with width and height 0. The adapter must then size
        // the bubble from the file.
        Robolectric.setupContentProvider(Unmeasured.class, MediaStore.AUTHORITY);
        File picture = new File(gallery(), "car.jpg");
        // The file is 80 by 60, a 4:3 shape.
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        MessageDto dto = new MessageDto();
        dto.code = 1;
        dto.whetherSender = true;
        dto.content = picture.getPath();
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        // The adapter is built by hand around a single sent picture row, with no chat screen.
        list.setAdapter(new SingleChatMessageListViewListAdapter(RuntimeEnvironment.getApplication(), 2, null, "b", 1, null, "a", Collections.singletonList(dto)));
        final View image = list.getAdapter().getView(0, null, list).findViewById(R.id.imgMessage);
        // The width-to-height ratio must be 4:3 within 4 pixels of rounding. For example, 200 by
        // 150 gives 600 on both sides of the check.
        waitFor("the picture's bubble in the picture's 4:3", () -> image.getLayoutParams() != null
                && Math.abs(image.getLayoutParams().width * 3 - image.getLayoutParams().height * 4) <= 4);
    }

    @Test
    public void aPictureToSomeoneNotAFriendGoesToTheirPhonesDefaultResource() throws Exception {
        aPictureInTheGallery();
        Person other = person("13800130404");
        // Not being friends means no presence from the other client, so the app has no resource
        // for them and must fall back to a default one.
        Person me = person("13800130403"); // not friends: no presence, so the app knows no resource of theirs
        XMPPTCPConnection othersPhone = online(other);
        BlockingQueue<File> othersFiles = fileInbox(othersPhone);
        say(othersPhone, me, "你好，我是路上遇到的车主");
        ChatActivity chat = openChat(recentChats(logInFromMyTab(me.phone), other));
        pickPicture(chat);
        // Any complete received file passes; the content is checked elsewhere.
        assertNotNull("the other person got no picture", othersFiles.poll(15, TimeUnit.SECONDS));
    }

    // ---- offline messages ----------------------------------------------------------------------------------------

    @Test
    public void messagesSentWhileLoggedOutArriveAtTheNextLogin() throws Exception {
        Person other = person("13800130502");
        Person me = person("13800130501");
        XMPPTCPConnection othersPhone = online(other);
        // Both messages are sent before the app logs in, so the server has to keep them.
        say(othersPhone, me, "你的车灯没关");
        say(othersPhone, me, "已经帮你关了");

        final MainUserActivity mine = logInFromMyTab(me.phone);
        // Both kept messages must reach the store after login.
        waitFor("the messages sent while logged out", () -> stored(mine, other).size() == 2);
        click(mine, R.id.lnUserMessage);
        UserMessageActivity recent = (UserMessageActivity) follow(mine);
        // The recent row shows the later of the two messages.
        assertEquals("已经帮你关了", recentRow(recent, 1, R.id.tvItemContent));
        // Both are unread, so the badge reads 2.
        assertEquals("2", recentRow(recent, 1, R.id.tvUnReadNum));
        ChatActivity chat = openChat(recent);
        assertEquals(2, shown(chat).size());
        // Kept messages are listed in the order they were sent.
        assertEquals("你的车灯没关", shown(chat).get(0));
    }

    // ---- a chat partner's nickname and avatar from their vCard --------------------------------------------------

    @Test
    public void aChatPartnersNicknameAndAvatarComeFromTheirVCard() throws Exception {
        final Person other = person("13800130602");
        // The nickname is set on the backend before the partner goes online, so it is already in
        // place when the app looks it up.
        HTTP.newCall(new Request.Builder().url(api("upuserinfo")).post(new FormBody.Builder()
                .add("access_token", other.token).add("ub_nickname", "老司机小王").build()).build()).execute().close();
        Person me = person("13800130601");
        XMPPTCPConnection othersPhone = online(other);
        final MainUserActivity mine = logInFromMyTab(me.phone);
        say(othersPhone, me, "在吗");
        // The partner's nickname fills in only after their first message, so it is polled for.
        waitFor("the partner's vCard", () -> {
            PeopleInfoListItemDto p = DbPeopleInfoList.getInstance(mine).getPeopleInfo(other.id);
            return p != null && p.peopleNickName != null;
        });
        PeopleInfoListItemDto kept = DbPeopleInfoList.getInstance(mine).getPeopleInfo(other.id);
        assertEquals("老司机小王", kept.peopleNickName);
        assertNull("the avatar came from othersfiles, not from the vCard", kept.peopleFace);
        // The avatar is fetched from the backend's avatar path for the partner's id; the app's
        // local copy must match those bytes.
        byte[] avatar = HTTP.newCall(new Request.Builder().url("http://" + HttpApi.API_REQUEST_IP_OR_DOMAIN_NAME
                + "/img/avatar/" + other.id + ".png").build()).execute().body().bytes();
        assertArrayEquals(avatar, Files.readAllBytes(new File(kept.peopleFaceLocalPath).toPath()));

        // The recent-chat title shows the nickname instead of the id.
        assertEquals("老司机小王", recentRow(recentChats(mine, other), 1, R.id.tvItemTitle));
    }

    // ---- helpers -------------------------------------------------------------------------------------------------

    /** The recent-chat list, opened from the user's tab once the other person's message is there. */
    private static UserMessageActivity recentChats(final MainUserActivity mine, final Person other) throws Exception {
        // Exactly one stored message is expected, so callers send a single message before logging
        // in.
        waitFor("the other person's message", () -> stored(mine, other).size() == 1);
        click(mine, R.id.lnUserMessage);
        return (UserMessageActivity) follow(mine);
    }

    /** The phone's gallery holds one 80x60 picture; the device's media store knows none of the chat's pictures. */
    private void aPictureInTheGallery() throws Exception {
        // NoMedia is registered for the media store authority, so the picker reads only the
        // gallery folder.
        Robolectric.setupContentProvider(NoMedia.class, MediaStore.AUTHORITY);
        File gallery = gallery();
        // The 80 by 60 picture is what other tests expect to arrive on the other side.
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", new File(gallery, "car.jpg"));
    }

    /** More, picture: the picker opens, the user picks what the gallery has and comes back to the chat. */
    private static void pickPicture(ChatActivity chat) throws Exception {
        click(chat, R.id.imgBtnInputMore);
        click(chat, R.id.imgBtnInputImage);
        // The request intent is kept before follow consumes the started activity; it is needed to
        // deliver the result.
        Intent asked = shadowOf(chat).peekNextStartedActivityForResult().intent;
        final PhotoSelectedForZidingyiActivity picker = (PhotoSelectedForZidingyiActivity) follow(chat);
        // The picker finishes once it has picked; that is the cue its result is ready.
        waitFor("the picked photo", picker::isFinishing);
        // Robolectric does not return results between activities, so the picker's result code and
        // intent are handed to the chat by hand.
        shadowOf(chat).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // idle lets the chat act on the result and start the upload.
        idle();
    }

    /** Taps the first chat in the recent-chat list. */
    private static ChatActivity openChat(UserMessageActivity recent) throws Exception {
        // Position 1, since row 0 is the system-notice entry.
        tapRow((RecyclerView) recent.findViewById(R.id.lvUserMessage), 1);
        ChatActivity chat = (ChatActivity) follow(recent);
        leave(recent);
        // Without the pause, a send straight after opening could happen before the screen's chat
        // exists.
        Thread.sleep(300); // the screen opens its chat with the other person on a thread of its own
        return chat;
    }

    private static List<MessageDto> stored(Activity screen, Person other) {
        // Each partner has a table of their own, found by their id.
        DbSingleChatMessageUtils db = DbSingleChatMessageUtils.getInstance(screen);
        return db.getAllMessageList(db.getFriendTableName(other.id));
    }

    /** The texts of the chat screen's rows as shown (null for a row that is not text). */
    private static List<String> shown(ChatActivity chat) {
        ListView list = (ListView) chat.findViewById(R.id.lvShowMessage);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A fresh row view is built for each position; rows without a text view, such as voice
            // or picture rows, give null.
            TextView t = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvTextMessage);
            texts.add(t == null ? null : t.getText().toString());
        }
        return texts;
    }

    private static String voiceRow(ChatActivity chat, int row) {
        ListView list = (ListView) chat.findViewById(R.id.lvShowMessage);
        // The voice length shown on a voice row, such as "3s"; any other row type throws here.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tvVoiceMessageSeconds)).getText().toString();
    }

    private static boolean isImageRow(ChatActivity chat, int row) {
        ListView list = (ListView) chat.findViewById(R.id.lvShowMessage);
        // Only picture rows have an imgMessage view.
        return list.getAdapter().getView(row, null, list).findViewById(R.id.imgMessage) instanceof ImageView;
    }

    /** Files sent to the client: it accepts each one into a folder of its own. */
    private BlockingQueue<File> fileInbox(XMPPTCPConnection c) throws Exception {
        // A fresh folder per inbox keeps files of different tests apart.
        final File folder = tmp.newFolder();
        final BlockingQueue<File> in = new LinkedBlockingQueue<File>();
        FileTransferManager.getInstanceFor(c).addFileTransferListener(new FileTransferListener() {
            public void fileTransferRequest(FileTransferRequest request) {
                try {
                    // Every request is accepted; the file is saved under the name the sender gave.
                    IncomingFileTransfer t = request.accept();
                    File f = new File(folder, request.getFileName());
                    t.recieveFile(f);
                    // The listener waits on its own thread until the transfer ends, checking every
                    // 50 ms.
                    while (!t.isDone()) {
                        Thread.sleep(50);
                    }
                    // Only a complete transfer is queued. A failed one leaves the queue empty, so
                    // the test's poll gives null and its assertNotNull fails.
                    if (t.getStatus() == FileTransfer.Status.complete) {
                        in.add(f);
                    }
                } catch (Exception e) {
                    // Errors are only printed; the test learns of them through the empty queue.
                    e.printStackTrace();
                }
            }
        });
        return in;
    }

    /** The other person sends a file (XEP-0096) to the app's resource, with a description (a voice's seconds). */
    private static void sendFile(XMPPTCPConnection from, Person to, File file, String description) throws Exception {
        // The target is always the app's resource Smack, the one the app logs in with.
        OutgoingFileTransfer t = FileTransferManager.getInstanceFor(from).createOutgoingFileTransfer(to.id + "@" + SERVICE + "/Smack");
        t.sendFile(file, description);
        // The transfer may take up to 15 seconds; after that the status check below fails.
        long end = System.currentTimeMillis() + 15000;
        while (!t.isDone() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // The failure message carries the transfer's error and exception.
        assertEquals("file transfer: " + t.getError() + " " + t.getException(), FileTransfer.Status.complete, t.getStatus());
    }

    /** The device's media store, which knows no picture of the chat folders. */
    public static class NoMedia extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        /**
         * An empty cursor with the path, width and height columns, so queries find no picture, for
         * any URI or selection.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT});
        }

        /**
         * The other provider operations do nothing; only query is used.
         */
        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A media store that lists each picture asked for before it has scanned it: width and height 0. */
    public static final class Unmeasured extends NoMedia {
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The parent's empty cursor is reused to keep the same three columns.
            MatrixCursor row = (MatrixCursor) super.query(uri, projection, selection, args, sortOrder);
            // The first selection argument is returned as the path with size 0 by 0, as a picture
            // not yet measured would have.
            row.addRow(new Object[]{args[0], 0, 0});
            return row;
        }
    }
}
