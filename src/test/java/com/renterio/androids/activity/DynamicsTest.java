/*
 * Drives the dynamics screens against the test server: the home feed and the own-dynamics page,
 * posting with photos from a gallery, and a dynamic's detail with comments, replies, likes,
 * deletion and the full-screen photo viewer. Most tests first create accounts and content straight
 * on the server with the base class's helpers, then sign in on the device and open a screen. They
 * poll with waitFor because loading and sending are asynchronous, and they compare what the screen
 * shows with what the server returns afterwards. pickPhotos passes control to the photo picker and
 * returns its result to the sending screen in the order Robolectric needs.
 */
package com.renterio.androids.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renterio.androids.HttpApi;
import com.renterio.androids.AppTestBase;
import com.renterio.androids.R;
import com.renterio.androids.activity.common.PhotoSelectedForZidingyiActivity;
import com.renterio.androids.activity.main.MainHomePageActivity;
import com.renterio.androids.activity.main_user.UserDynamicActivity;
import com.renterio.androids.activity.people.PeopleDynamicDetailActivity;
import com.renterio.androids.activity.people.SendDynamicActivity;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.view.TouchImageView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import backend.BackendServer;
import de.greenrobot.event.EventBus;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dynamics feeds, posting a dynamic, a dynamic's detail. */
public class DynamicsTest extends SocialTestBase {

    // ---- the feeds ----------------------------------------------------------------------------------------------

    @Test
    public void homeFeedShowsTheNewestTenDynamics() throws Exception {
        signUp("13800040001");
        String token = serverLogIn("13800040001");
        // Eleven posts, one more than a feed page, so that the oldest post falls off the first
        // page.
        for (int i = 1; i <= 11; i++) {
            post(token, "post " + i, "tag", photo(40, 30));
        }
        // This test opens the home feed without signing in on the device.
        MainHomePageActivity home = open(MainHomePageActivity.class);
        List<String> shown = feed(home, "post 11");
        // Each card lists the author's display name first, then the text, then the place.
        assertEquals("车友0001", shown.get(0));
        assertEquals("post 11", shown.get(1));
        assertEquals("here", shown.get(2));
        assertTrue(shown.contains("post 2"));
        // Newest first with a page of ten: posts 11 down to 2 are shown and post 1 is not.
        assertFalse(shown.contains("post 1"));
    }

    @Test
    public void ownDynamicsPageShowsOnlyMine() throws Exception {
        signUp("13800040002");
        signUp("13800040003");
        // The other user posts before the owner does, so a feed ordered by time alone would mix it
        // into the owner's posts.
        post(serverLogIn("13800040003"), "someone else's", "tag", photo(40, 30));
        String mine = serverLogIn("13800040002");
        post(mine, "my first", "tag", photo(40, 30));
        post(mine, "my second", "tag", photo(40, 30), photo(30, 40));
        signIn("13800040002");
        final UserDynamicActivity page = open(UserDynamicActivity.class);
        final View list = page.findViewById(R.id.lvShowDynamiList);
        waitFor("my dynamics", new Callable<Boolean>() {
            public Boolean call() {
                return texts(list).contains("my first");
            }
        });
        List<String> shown = texts(list);
        // The later post comes first.
        assertTrue(shown.indexOf("my second") < shown.indexOf("my first"));
        assertFalse(shown.contains("someone else's"));
    }

    // ---- posting ------------------------------------------------------------------------------------------------

    @Test
    public void postWithTextPhotosAndPlace() throws Exception {
        File gallery = gallery();
        ImageIO.write(image(80, 60), "jpg", new File(gallery, "a.jpg"));
        ImageIO.write(image(30, 50), "png", new File(gallery, "b.png"));
        // Makes a.jpg a minute older, so the picker lists the PNG first and the upload order below
        // follows from this.
        new File(gallery, "a.jpg").setLastModified(System.currentTimeMillis() - 60000); // b.png is the newest photo
        signUp("13800040004");
        signIn("13800040004");

        final SendDynamicActivity send = open(SendDynamicActivity.class);
        type(send, R.id.edtInputdynamicMessage, "new wheels");
        type(send, R.id.edtInputTag, "cars");
        ViewGroup grid = (ViewGroup) send.findViewById(R.id.flSelectImage);
        // The add tile is always the last child of the grid.
        grid.getChildAt(grid.getChildCount() - 1).performClick(); // the "add photo" tile
        idle();
        pickPhotos(send);
        assertEquals(3, grid.getChildCount()); // two thumbnails and the add tile
        // The place is read before sending, because the server's stored address must equal what
        // the screen showed.
        String place = text(send, R.id.tvLocation);
        click(send, R.id.btnActionBarRight);
        waitFor("the post to go out", new Callable<Boolean>() {
            public Boolean call() {
                return send.isFinishing();
            }
        });

        // The own id comes from the user info saved at sign-in and is used to query this user's
        // dynamics.
        int me = UserInfoUtils.getInstance(send).getUserInfoDto().info.ubId;
        JSONObject posted = call("filedynamic?pageindex=1&pagesize=10&ub_id=" + me, null)
                .getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals("new wheels", posted.getString("d_details"));
        assertEquals("cars", posted.getString("d_label"));
        assertEquals(place, posted.getString("d_address"));
        JSONArray photos = posted.getJSONArray("d_image");
        assertEquals(2, photos.length());
        // both pictures arrive whole, as JPEGs (the PNG was recompressed before the upload)
        assertTrue(photos.getString(0).endsWith(",30,50"));
        assertTrue(photos.getString(1).endsWith(",80,60"));
        // Downloads the first uploaded file, the one that was a PNG in the gallery.
        byte[] sent = HTTP.newCall(new Request.Builder().url(photos.getString(0).split(",")[0]).build()).execute().body().bytes();
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the PNG was sent as a JPEG.
        assertEquals(0xff, sent[0] & 0xff);
        assertEquals(0xd8, sent[1] & 0xff);
    }

    @Test
    public void postWithoutPhotoIsRefused() throws Exception {
        signUp("13800040005");
        signIn("13800040005");
        SendDynamicActivity send = open(SendDynamicActivity.class);
        type(send, R.id.edtInputdynamicMessage, "no picture");
        type(send, R.id.edtInputTag, "cars");
        click(send, R.id.btnActionBarRight);
        // The refusal happens on the device with a toast, and the screen stays open.
        assertEquals(send.getString(R.string.toast_hint_into_photo_least_select_one), ShadowToast.getTextOfLatestToast());
        assertFalse(send.isFinishing());
    }

    // ---- a dynamic's detail -------------------------------------------------------------------------------------

    @Test
    public void commentReplyAndDeleteMyComment() throws Exception {
        signUp("13800040006");
        signUp("13800040007");
        String author = serverLogIn("13800040006");
        int dId = post(author, "look at this", "trip", photo(40, 30));
        // The author's own comment gives the list a first row to reply to.
        comment(author, dId, "thanks all");
        signIn("13800040007");
        final PeopleDynamicDetailActivity detail = openDetail("look at this");
        final ListView comments = (ListView) detail.findViewById(R.id.lvDynamicComments);
        // The counter starts at 1 for the author's comment.
        assertEquals("1", text(detail, R.id.tvCommentNum));

        // Tapping the comment counter opens the comment input.
        click(detail, R.id.lnCommentNum);
        type(detail, R.id.edtComment, "nice car");
        click(detail, R.id.imgSendComment);
        waitFor("my comment", new Callable<Boolean>() {
            public Boolean call() {
                return texts(comments).contains("nice car");
            }
        });
        // The counter rises to 2 once the new comment arrives.
        assertEquals("2", text(detail, R.id.tvCommentNum));

        // Tapping another user's comment prefills the input with a reply prefix naming that user.
        comments.getChildAt(0).performClick(); // the author's comment: a reply
        idle();
        assertEquals("回复车友0006:", text(detail, R.id.edtComment));
        type(detail, R.id.edtComment, "回复车友0006:where?");
        Thread.sleep(2100); // the user types; a send within 2 s of the last one counts as a double tap
        click(detail, R.id.imgSendComment);
        waitFor("my reply", new Callable<Boolean>() {
            public Boolean call() {
                return texts(comments).contains("回复车友0006:where?");
            }
        });

        // Row 1 is this user's earlier comment; tapping it offers deletion instead of a reply.
        comments.getChildAt(1).performClick(); // my own comment: delete it
        idle();
        // btnChangeImage on the delete view confirms the deletion.
        detail.deleteCommentView.findViewById(R.id.btnChangeImage).performClick();
        waitFor("the comment to go", new Callable<Boolean>() {
            public Boolean call() {
                return !texts(comments).contains("nice car");
            }
        });
        // The server keeps the author's comment and the reply, with the reply second, and the
        // deleted comment is gone.
        JSONArray stored = call("dynamicdetails?d_id=" + dId, null).getJSONObject("data").getJSONArray("commentdynamic");
        assertEquals(2, stored.length());
        assertEquals("回复车友0006:where?", stored.getJSONObject(1).getString("cd_details"));
    }

    @Test
    public void deletingTwoOfMyCommentsDeletesEachOnce() throws Exception {
        signUp("13800040016");
        signUp("13800040017");
        int dId = post(serverLogIn("13800040016"), "two words", "trip", photo(40, 30));
        String me = serverLogIn("13800040017");
        comment(me, dId, "first");
        comment(me, dId, "second");
        signIn("13800040017");
        final PeopleDynamicDetailActivity detail = openDetail("two words");
        final ListView comments = (ListView) detail.findViewById(R.id.lvDynamicComments);
        final View shown = detail.findViewById(R.id.lnCommentList); // hidden when no comment is left
        // Each pass taps only the row that shows the comment being deleted, so two deletions run
        // one after the other and each is confirmed once.
        for (final String gone : new String[]{"second", "first"}) { // my comments, the last one first
            for (int row = 0; row < comments.getChildCount(); row++) {
                if (texts(comments.getChildAt(row)).contains(gone)) comments.getChildAt(row).performClick();
            }
            idle();
            detail.deleteCommentView.findViewById(R.id.btnChangeImage).performClick();
            waitFor(gone + " to go", new Callable<Boolean>() {
                public Boolean call() {
                    // The wait reads the whole comment section and not only the list, so it also
                    // ends when the section is hidden after the last deletion.
                    return !texts(shown).contains(gone);
                }
            });
        }
        assertEquals(0, call("dynamicdetails?d_id=" + dId, null).getJSONObject("data").getJSONArray("commentdynamic").length());
        // With no comments left, the counter shows its label instead of the number 0.
        assertEquals("评论", text(detail, R.id.tvCommentNum));
    }

    @Test
    public void unlikeThenLikeAgain() throws Exception {
        signUp("13800040008");
        signUp("13800040009");
        int dId = post(serverLogIn("13800040008"), "like me", "trip", photo(40, 30));
        // The like exists on the server before the screen opens, so the detail starts in the liked
        // state.
        like(serverLogIn("13800040009"), dId); // liked earlier, on another phone
        signIn("13800040009");
        final PeopleDynamicDetailActivity detail = openDetail("like me");
        assertEquals("1", text(detail, R.id.tvLikeNum));
        // One head image per person who likes the dynamic.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.mhvDynamicLikePeopleHeadFaces)).getChildCount());
        // The same control toggles: the first tap removes the like, the second tap adds it again.
        click(detail, R.id.lnLikeNum);
        waitFor("the unlike", new Callable<Boolean>() {
            public Boolean call() {
                return "0".equals(text(detail, R.id.tvLikeNum));
            }
        });
        // The summary line shows the zero count as well, and the head images go with it.
        assertEquals("0人 喜欢", text(detail, R.id.tvDynamicLickNum));
        assertEquals(0, ((ViewGroup) detail.findViewById(R.id.mhvDynamicLikePeopleHeadFaces)).getChildCount());
        // The unlike reached the server, not only the screen.
        assertEquals(0, likes(dId));
        click(detail, R.id.lnLikeNum);
        waitFor("the like", new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(text(detail, R.id.tvLikeNum));
            }
        });
        assertEquals(1, likes(dId));
    }

    @Test
    public void deleteMyOwnDynamic() throws Exception {
        signUp("13800040010");
        // A post without a photo is allowed when it is created straight on the server.
        int dId = post(serverLogIn("13800040010"), "regret this", "oops");
        signIn("13800040010");
        final MainHomePageActivity home = open(MainHomePageActivity.class);
        feed(home, "regret this");
        final PeopleDynamicDetailActivity detail = tapCard(home, "regret this");
        click(detail, R.id.imgActionBarRight);
        // The popup opened from the action bar; its first entry must be delete.
        ViewGroup options = (ViewGroup) detail.actionBarRightOptionsPopWindow.getContentView().findViewById(R.id.recyList);
        assertEquals("删除", ((TextView) options.getChildAt(0)).getText().toString());
        options.getChildAt(0).performClick();
        waitFor("the screen to close", new Callable<Boolean>() {
            public Boolean call() {
                return detail.isFinishing();
            }
        });
        // The server answers 4004 for a dynamic that no longer exists.
        assertEquals(4004, call("dynamicdetails?d_id=" + dId, null).getInt("status_code"));
        // The detail screen is closed before returning to home, so the home screen reloads and
        // must drop the card.
        close(detail);
        comeBack(home);
        assertFalse(texts(home.findViewById(R.id.recyDynamic)).contains("regret this"));
    }

    @Test
    public void photoOpensFullScreenAndClosesOnTap() throws Exception {
        signUp("13800040011");
        post(serverLogIn("13800040011"), "two photos", "trip", photo(40, 30), photo(30, 60));
        PeopleDynamicDetailActivity detail = openDetail("two photos");
        ViewGroup images = (ViewGroup) detail.findViewById(R.id.lnDynamicImages);
        // Each photo is followed by a divider, so index 2 is the second photo.
        assertEquals(4, images.getChildCount()); // each photo is followed by a divider
        View second = images.getChildAt(2);
        // The second photo is 30 by 60, and its view keeps that ratio: height twice the width.
        assertEquals(2 * second.getLayoutParams().width, second.getLayoutParams().height);
        second.performClick();
        idle();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        View photo = viewer.findViewById(android.R.id.content);
        // Searches the dialog's whole view tree for the zoomable image, the view that takes the
        // tap.
        TouchImageView full = find(viewer.getWindow().getDecorView(), TouchImageView.class);
        full.performClick();
        idle();
        assertFalse(viewer.isShowing());
    }

    @Test
    public void onlyTheAuthorMayDelete() throws Exception {
        signUp("13800040012");
        signUp("13800040013");
        int dId = post(serverLogIn("13800040012"), "not yours", "trip", photo(40, 30));
        String other = serverLogIn("13800040013");
        // The server itself rejects a delete by someone other than the author, with 4009.
        assertEquals(4009, call("deledynamic", new FormBody.Builder().add("access_token", other)
                .add("d_id", String.valueOf(dId)).build()).getInt("status_code"));
        signIn("13800040013");
        PeopleDynamicDetailActivity detail = openDetail("not yours");
        // The screen hides the options button for other users' dynamics.
        assertEquals(View.GONE, detail.findViewById(R.id.imgActionBarRight).getVisibility());
    }

    @Test
    public void aDynamicDeletedMeanwhileShowsNoData() throws Exception {
        signUp("13800040014");
        String author = serverLogIn("13800040014");
        int dId = post(author, "soon gone", "trip", photo(40, 30));
        MainHomePageActivity home = open(MainHomePageActivity.class);
        feed(home, "soon gone");
        // The dynamic is removed after the feed has loaded, so the card is still on screen when
        // tapped.
        call("deledynamic", new FormBody.Builder().add("access_token", author).add("d_id", String.valueOf(dId)).build());
        card(home, "soon gone").performClick();
        idle();
        // follow returns the activity that the home screen started, which is the detail screen.
        final PeopleDynamicDetailActivity detail = (PeopleDynamicDetailActivity) follow(home);
        waitFor("the answer", new Callable<Boolean>() {
            public Boolean call() {
                return detail.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE;
            }
        });
        // With no data, the author's name stays empty and the loading view is hidden.
        assertEquals("", text(detail, R.id.tvPeopleName));
        assertEquals(View.GONE, detail.findViewById(R.id.relLoadingData).getVisibility());
    }

    // ---- helpers ------------------------------------------------------------------------------------------------

    /** The user picks photos on the picker the "add photo" tile opened, and comes back. */
    private static void pickPhotos(Activity send) throws Exception {
        // The request intent is peeked first, because the result must be delivered against that
        // same request.
        Intent asked = shadowOf(send).peekNextStartedActivityForResult().intent;
        final Activity picker = follow(send);
        // leave pauses the sending screen while the picker is in front.
        leave(send);
        assertTrue(picker instanceof PhotoSelectedForZidingyiActivity);
        // The picker finishes by itself once the photos are picked; the test waits for that.
        waitFor("the picked photos", new Callable<Boolean>() {
            public Boolean call() {
                return picker.isFinishing();
            }
        });
        close(picker);
        // Delivers the picker's result code and intent to the sending screen as the answer to its
        // request, then resumes it with comeBack.
        shadowOf(send).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        comeBack(send);
    }
}
