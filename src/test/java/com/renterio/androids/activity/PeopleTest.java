/*
 * Drives another user's profile screen against the server the app talks to. Each test first builds
 * its data straight at the server with the base class's helpers: sign-up, server log-in, form
 * posts, and dynamics with generated JPEGs. It then signs the visitor in on the app and reaches
 * the profile by tapping the poster's face on a home-feed card. Checks read what the screen shows
 * as view texts, and the server's side is read back with the other user's token, as they would on
 * their own phone.
 */
package com.renterio.androids.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.renterio.androids.R;
import com.renterio.androids.activity.main.MainHomePageActivity;
import com.renterio.androids.activity.people.PeopleDetailInfoActivity;
import com.renterio.androids.activity.people.PeopleDynamicDetailActivity;
import com.renterio.androids.utils.UserInfoUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Another person's page, adding them as a friend, marking them favourite, their dynamics. */
public class PeopleTest extends SocialTestBase {

    @Test
    public void anotherPersonsPageShowsRecordCarTagsAndDynamics() throws Exception {
        final PeopleDetailInfoActivity page = visit("13800040101", "13800040102");
        // visit builds the nickname from the phone's last four digits: 13800040101 gives 0101.
        assertEquals("车友0101", text(page, R.id.tvPeopleName));
        assertEquals("奥迪 奥迪A4L 2019款 40 TFSI 时尚型", text(page, R.id.tvPeopleCar));
        assertEquals("0", text(page, R.id.tvPeopleLikeNum));
        assertEquals("V1", text(page, R.id.tvPeopleAuthGrade));
        // Tags come back in layout order, which matches the order given in ud_tag_name.
        List<String> tags = texts(page.findViewById(R.id.lnInterestsTag));
        assertEquals("[跑步, 摄影]", tags.toString());
        // The dynamics sit in the ListView that the pull-to-refresh view wraps, and they arrive
        // after the header does, so the test polls for the older post.
        final ListView list = ((PullToRefreshListView) page.findViewById(R.id.main_rcv)).getRefreshableView();
        waitFor("the dynamics", new Callable<Boolean>() {
            public Boolean call() {
                return rows(list).contains("first trip");
            }
        });
        List<String> shown = rows(list);
        // Newest first: the second post, made later, must sit above the first.
        assertTrue(shown.indexOf("second trip") < shown.indexOf("first trip"));
        // A stranger's page offers adding a friend rather than messaging.
        assertEquals(page.getString(R.string.people_detail_info_options_add_friend), text(page, R.id.btnSendMessageOrAddFriend));
    }

    @Test
    public void addAsFriendSendsARequest() throws Exception {
        PeopleDetailInfoActivity page = visit("13800040103", "13800040104");
        // Clears earlier toasts so that toast() waits for the one this tap causes.
        ShadowToast.reset();
        click(page, R.id.btnSendMessageOrAddFriend);
        assertEquals(page.getString(R.string.toast_hint_into_net_request_success), toast("the answer"));
        // the other person accepts on their phone: both are friends now
        String other = serverLogIn("13800040103");
        // My own id comes from the user info the app stored at sign-in; the owner names it when
        // accepting.
        int me = UserInfoUtils.getInstance(page).getUserInfoDto().info.ubId;
        // addfriends with type 1 accepts the pending request, which exists only because the tap
        // above sent it. Afterwards the owner's friend list holds exactly the visitor.
        assertEquals(200, as(other, "addfriends", "f_ub_id", String.valueOf(me), "type", "1").getInt("status_code"));
        assertEquals(1, as(other, "friendlist").getJSONArray("data").length());
    }

    @Test
    public void favouriteToggles() throws Exception {
        final PeopleDetailInfoActivity page = visit("13800040105", "13800040106");
        assertEquals(page.getString(R.string.people_detail_info_options_like_n), text(page, R.id.tvLikeHint));
        click(page, R.id.relBottomOptionsLike);
        // The toggle finishes asynchronously, so the test polls the hint rather than asserting at
        // once.
        waitFor("the favourite", new Callable<Boolean>() {
            public Boolean call() {
                return page.getString(R.string.people_detail_info_options_like_y).equals(text(page, R.id.tvLikeHint));
            }
        });
        String owner = serverLogIn("13800040105");
        // The owner's enjoymy count goes 0, 1, 0 across the two taps.
        assertEquals("1", as(owner, "enjoymy").getJSONObject("data").getString("num"));
        click(page, R.id.relBottomOptionsLike);
        waitFor("the favourite to go", new Callable<Boolean>() {
            public Boolean call() {
                return page.getString(R.string.people_detail_info_options_like_n).equals(text(page, R.id.tvLikeHint));
            }
        });
        assertEquals("0", as(owner, "enjoymy").getJSONObject("data").getString("num"));
    }

    @Test
    public void myOwnPageOffersNoFriendOrFavouriteButtons() throws Exception {
        signUp("13800040107");
        // The post is made at the server before the app signs in, so the home feed already holds
        // it.
        post(serverLogIn("13800040107"), "my own trip", "trip", photo(40, 30));
        signIn("13800040107");
        final PeopleDetailInfoActivity page = openPage("my own trip");
        // On one's own page the whole bottom bar of friend and favourite options is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.lnBottomOptions).getVisibility());
        final ListView list = ((PullToRefreshListView) page.findViewById(R.id.main_rcv)).getRefreshableView();
        waitFor("my dynamic", new Callable<Boolean>() {
            public Boolean call() {
                return rows(list).contains("my own trip");
            }
        });
        // getChildAt counts only laid-out children, so adapter position 1 is shifted by the first
        // visible position.
        View row = list.getChildAt(1 - list.getFirstVisiblePosition());
        assertEquals(View.GONE, row.findViewById(R.id.lnAddFriend).getVisibility());
    }

    @Test
    public void aLikeAndACommentOnTheirDynamicShowOnThePageOnReturn() throws Exception {
        final PeopleDetailInfoActivity page = visit("13800040108", "13800040109");
        final ListView list = ((PullToRefreshListView) page.findViewById(R.id.main_rcv)).getRefreshableView();
        waitFor("the dynamics", () -> rows(list).contains("second trip"));
        assertEquals("0,0", counts(list));
        // idle lets the started detail screen come up before detailFrom follows it.
        list.getChildAt(1 - list.getFirstVisiblePosition()).performClick();
        idle();
        final PeopleDynamicDetailActivity detail = detailFrom(page);
        click(detail, R.id.lnLikeNum);
        // The number changes only after the server answers, hence the wait.
        waitFor("the like", () -> "1".equals(text(detail, R.id.tvLikeNum)));
        click(detail, R.id.lnCommentNum);
        type(detail, R.id.edtComment, "nice car");
        click(detail, R.id.imgSendComment);
        waitFor("the comment", () -> "1".equals(text(detail, R.id.tvCommentNum)));
        while (!detail.isFinishing()) {
            detail.onBackPressed(); // the first press may only close the comment box
        }
        close(detail);
        // The page comes back on top; the new counts appear only if it reloads its dynamics on
        // resume.
        comeBack(page);
        assertEquals("1,1", counts(list));
    }

    // ---- helpers ------------------------------------------------------------------------------------------------

    /**
     * The owner of the first phone has a car, two interests and two dynamics; the owner of the second logs in and
     * taps the first one's face on a home-feed card.
     */
    private static PeopleDetailInfoActivity visit(String owner, String visitor) throws Exception {
        signUp(owner);
        signUp(visitor);
        String token = serverLogIn(owner);
        as(token, "addvehicle", "vb_id", "1", "vs_id", "101", "vm_id", "10101", "ug_status", "1");
        // For example, 13800040104 yields the nickname suffix 0104.
        String nick = "车友" + owner.substring(owner.length() - 4);
        as(token, "upuserinfo", "ub_nickname", nick, "ud_tag", "101,201", "ud_tag_name", "跑步,摄影", "ud_ftag", "1,2");
        post(token, "first trip", "trip", photo(40, 30));
        // Posted after the first and with two photos, so it is the newest dynamic and the one
        // whose card visit taps.
        post(token, "second trip", "trip", photo(40, 30), photo(30, 40));
        signIn(visitor);
        return openPage("second trip");
    }

    /** The like and comment numbers on the row of the newest dynamic, as the list lays it out now. */
    private static String counts(ListView list) {
        // Measuring and laying out at the list's current size rebuilds its rows, so they reflect
        // the adapter's data after a reload.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        View row = list.getChildAt(1 - list.getFirstVisiblePosition());
        return ((TextView) row.findViewById(R.id.tvLikeNum)).getText() + "," + ((TextView) row.findViewById(R.id.tvCommentNum)).getText();
    }

    /** Taps the face on the home-feed card with the text. */
    private static PeopleDetailInfoActivity openPage(String text) throws Exception {
        MainHomePageActivity home = open(MainHomePageActivity.class);
        card(home, text).findViewById(R.id.imgSenderHead).performClick();
        idle();
        final PeopleDetailInfoActivity page = (PeopleDetailInfoActivity) follow(home);
        // The home screen goes under the new page, paused and stopped as the system would.
        leave(home);
        waitFor("the page", new Callable<Boolean>() {
            public Boolean call() {
                // The page is ready once its loading overlay is gone and the name is filled in; an
                // empty name means the profile has not arrived yet.
                return page.findViewById(R.id.relLoadingData).getVisibility() == View.GONE
                        && !"".equals(text(page, R.id.tvPeopleName));
            }
        });
        return page;
    }
}
