/*
 * Tests the post feed screen, whose pager holds one pull-to-refresh list per tab: 0 newest, 1
 * nearby and 2 friends. Posts are seeded through Others with coordinates, the screen is opened
 * from the discover tab, and rows are read by building each adapter row and joining name and text.
 * clickText, which BangDanTest also uses, finds a title by depth-first search once the tab layout
 * has built it, then clicks and idles. The radar test drives RadarSearchManager directly,
 * uploading two other phones' places before this phone uploads its own and searches.
 */
package com.renterio.androids.activity.main_discover;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.radar.RadarNearbyInfo;
import com.baidu.mapapi.radar.RadarNearbyResult;
import com.baidu.mapapi.radar.RadarSearchError;
import com.baidu.mapapi.radar.RadarSearchListener;
import com.baidu.mapapi.radar.RadarSearchManager;
import com.baidu.mapapi.radar.RadarUploadInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renterio.androids.R;
import com.renterio.androids.activity.loginAndRegist.LoginActivity;
import com.renterio.androids.activity.main.MainDiscoverActivity;
import com.renterio.androids.utils.baiduUtils.BaiDuMapRadarUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browse the posts of drivers, newest and nearby (walk by type and page), from the discover tab. */
public class GuangYiGuangTest extends DiscoverTestBase {
    /** The phone's position (the location stand-in's default, People's Square) and a place 1000 km away. */
    static final double NEAR_LNG = 121.4811, NEAR_LAT = 31.2353, FAR_LNG = 116.3975, FAR_LAT = 39.9087;

    @Test
    public void newestShowsEveryPostAndNearbyOnlyThoseAround() throws Exception {
        Others.Driver a = Others.signUp("13900160101"), b = Others.signUp("13900160102");
        // 0.01° of longitude is about a kilometre at this latitude, which keeps this post within
        // nearby.
        Others.post(a, "人民广场见", NEAR_LNG + 0.01, NEAR_LAT);
        // The sleep puts the two posts in different seconds, so their order is defined.
        Thread.sleep(1000); // the app orders posts by their time in seconds
        Others.post(b, "长城脚下", FAR_LNG, FAR_LAT);

        final GuangYiGuangActivity screen = fromDiscoverTab();
        waitFor("the newest posts", new Callable<Boolean>() {
            public Boolean call() {
                return rows(screen, 0).size() == 2;
            }
        });
        // Newest first, so b's later post leads.
        assertEquals("[车友0102: 长城脚下, 车友0101: 人民广场见]", rows(screen, 0).toString());

        clickText(screen.findViewById(R.id.myTabLayout), "附近");
        waitFor("the nearby posts", new Callable<Boolean>() {
            public Boolean call() {
                return rows(screen, 1).size() == 1;
            }
        });
        assertEquals("[车友0101: 人民广场见]", rows(screen, 1).toString());
    }

    /** Ten posts fill page 1; pulling up asks for page 2, which the server ends with 2011. */
    @Test
    public void pullingUpPastTheLastPageShowsThatThereIsNoMore() throws Exception {
        Others.Driver a = Others.signUp("13900160103");
        // Ten posts fill exactly page 1.
        for (int i = 1; i <= 10; i++) Others.post(a, "第" + i + "条", NEAR_LNG, NEAR_LAT);
        final GuangYiGuangActivity screen = fromDiscoverTab();
        waitFor("page 1", new Callable<Boolean>() {
            public Boolean call() {
                return rows(screen, 0).size() == 10;
            }
        });
        final PullToRefreshListView list = list(screen, 0);
        // Mode BOTH lets the list be pulled down to refresh and up to load more.
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());

        pullUp(list);
        waitFor("the end of the data", new Callable<Boolean>() {
            public Boolean call() {
                // Both the toast and the end of refreshing are awaited, so the list has settled
                // before its size is checked.
                return "没有更多动态了".equals(ShadowToast.getTextOfLatestToast()) && !list.isRefreshing();
            }
        });
        // The refused page 2 leaves the ten rows as they were.
        assertEquals(10, rows(screen, 0).size());
    }

    @Test
    public void theFriendsTabShowsOnlyMyFriendsPosts() throws Exception {
        Others.Driver friend = Others.signUp("13900160111"), stranger = Others.signUp("13900160112");
        Others.Driver me = Others.signUp("13900160113");
        Others.post(friend, "朋友的动态", NEAR_LNG, NEAR_LAT);
        Others.post(stranger, "路人的动态", NEAR_LNG, NEAR_LAT);
        Others.get("addfriend?access_token=" + me.token + "&f_ub_id=" + friend.id);
        // After both calls only friend's post shows on tab 2, and stranger's does not.
        Others.form("addfriends", friend, "f_ub_id", "" + me.id, "type", "1");
        logIn("13900160113");

        final GuangYiGuangActivity screen = fromDiscoverTab();
        clickText(screen.findViewById(R.id.myTabLayout), "好友");
        waitFor("the friends' posts", new Callable<Boolean>() {
            public Boolean call() {
                return rows(screen, 2).size() == 1;
            }
        });
        assertEquals("[车友0111: 朋友的动态]", rows(screen, 2).toString());
    }

    /** A post of words only, with no picture, is a row of its own (view type 0). */
    @Test
    public void aPostOfWordsOnlyShowsInTheFeed() throws Exception {
        Others.Driver a = Others.signUp("13900160121");
        // d_image is an empty string, so the post has no picture.
        Others.form("adddynamic", a, "d_details", "只有文字", "d_image", "", "d_address", "路边",
                "lng", String.valueOf(NEAR_LNG), "lat", String.valueOf(NEAR_LAT), "d_label", "随拍");
        final GuangYiGuangActivity screen = fromDiscoverTab();
        waitFor("the post", new Callable<Boolean>() {
            public Boolean call() {
                return rows(screen, 0).size() == 1;
            }
        });
        assertEquals("[车友0121: 只有文字]", rows(screen, 0).toString());
    }

    @Test
    public void theFriendsTabAsksALoggedOutUserToLogIn() throws Exception {
        GuangYiGuangActivity screen = fromDiscoverTab();
        // Clears the activities started so far, so the next read sees only what the tab click
        // starts.
        shadowOf(screen).getNextStartedActivity();
        clickText(screen.findViewById(R.id.myTabLayout), "好友");
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The pager stays on tab 0 instead of moving to 好友.
        assertEquals(0, ((ViewPager) screen.findViewById(R.id.vpgShowList)).getCurrentItem());
    }

    /**
     * The radar: two other phones uploaded their places (one 1 km away, one 3000 km away); this phone locates itself,
     * uploads its own place and searches around — it finds the near one, not itself and not the one out of range.
     */
    @Test
    public void theRadarFindsThePhonesThatUploadedTheirPlaceNearby() throws Exception {
        // getInstance returns the manager this phone's radar also uses, so the other phones'
        // uploads land where the later search looks.
        RadarSearchManager service = RadarSearchManager.getInstance();
        upload(service, "near-0901", new LatLng(NEAR_LAT + 0.01, NEAR_LNG));
        upload(service, "far-0902", new LatLng(43.8256, 87.6168));
        final List<RadarNearbyResult> found = new ArrayList<RadarNearbyResult>();
        RadarSearchListener listener = new RadarSearchListener() {
            // Each nearby answer is collected, and the search is expected to answer exactly once.
            public void onGetNearbyInfoList(RadarNearbyResult result, RadarSearchError error) {
                found.add(result);
            }

            public void onGetUploadState(RadarSearchError error) {
            }

            public void onGetClearInfoState(RadarSearchError error) {
            }
        };
        final BaiDuMapRadarUtils radar = BaiDuMapRadarUtils.getIntance(RuntimeEnvironment.getApplication());
        radar.start(new MapView(RuntimeEnvironment.getApplication()));
        RadarSearchManager.getInstance().addNearbyInfoListener(listener);
        try {
            // uploadOnceClick reports whether this phone's own upload went through. The wait polls
            // it, since the phone first has to locate itself.
            waitFor("the phone's own place to be uploaded", new Callable<Boolean>() {
                public Boolean call() {
                    return radar.uploadOnceClick();
                }
            });
            radar.searchAroundOtherApp();
            // Idling delivers the search answer to the listener.
            idle();
            assertEquals(1, found.size());
            List<String> users = new ArrayList<String>();
            for (RadarNearbyInfo info : found.get(0).infoList) users.add(info.userID);
            assertTrue(users.toString(), users.contains("near-0901"));
            assertFalse(users.toString(), users.contains("far-0902"));
            // The phone's own default id must not appear among the results.
            assertFalse(users.toString(), users.contains(RadarSearchManager.DEFAULT_USER_ID));
        } finally {
            // The radar and the listener are released even on failure, since the manager outlives
            // the test.
            radar.destoryRadarRes();
            RadarSearchManager.getInstance().removeNearbyInfoListener(listener);
        }
    }

    /** Another phone uploads its place as the given user. */
    private static void upload(RadarSearchManager service, String user, LatLng where) {
        RadarUploadInfo info = new RadarUploadInfo();
        info.pt = where;
        // The id is set only for this upload and then cleared, so the phone's later requests are
        // not made as that user.
        service.setUserID(user);
        service.uploadInfoRequest(info);
        service.setUserID(null);
    }

    // ---- a user's hands and eyes -------------------------------------------------------------------------------

    private static GuangYiGuangActivity fromDiscoverTab() throws Exception {
        MainDiscoverActivity discover = open(MainDiscoverActivity.class);
        click(discover, R.id.relDiscoverGuangYiGuang);
        return (GuangYiGuangActivity) follow(discover);
    }

    /** The pull-to-refresh list of tab i (the pages are added to the pager in tab order). */
    static PullToRefreshListView list(Activity screen, int tab) {
        ViewGroup pager = (ViewGroup) screen.findViewById(R.id.vpgShowList);
        // Returns null while the pager has fewer pages than tab, and rows treats that as no rows.
        return tab < pager.getChildCount() ? (PullToRefreshListView) pager.getChildAt(tab) : null;
    }

    /** "name: text" of every row the list shows. */
    static List<String> rows(Activity screen, int tab) {
        List<String> out = new ArrayList<String>();
        PullToRefreshListView ptr = list(screen, tab);
        if (ptr == null) return out;
        ListView lv = ptr.getRefreshableView();
        ListAdapter adapter = lv.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build each row afresh, whether or not the list
            // has laid it out.
            View row = adapter.getView(i, null, lv);
            out.add(((TextView) row.findViewById(R.id.tvPeopleName)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.tvDynamicDetail)).getText());
        }
        return out;
    }

    /** Clicks what shows the text, once it shows (tab titles are built at the first layout). */
    static void clickText(final View root, final String text) throws Exception {
        waitFor(text, new Callable<Boolean>() {
            public Boolean call() {
                return find(root, text) != null;
            }
        });
        // The view is found again because the polled lookup's result is not kept; the idle lets
        // the click's work run.
        find(root, text).performClick();
        idle();
    }

    private static View find(View v, String text) {
        // contentEquals compares the characters whatever CharSequence holds them. The search is
        // depth-first and returns the first match.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Scrolls to the end of the list and drags it up a third of its height. */
    private static void pullUp(PullToRefreshListView ptr) {
        ListView lv = ptr.getRefreshableView();
        // Selecting the last row scrolls the list to its end, where an upward drag pulls to load
        // more.
        lv.setSelection(lv.getAdapter().getCount() - 1);
        idle();
        // Measuring and laying out at the current size applies the new scroll position before the
        // drag starts.
        ptr.measure(View.MeasureSpec.makeMeasureSpec(ptr.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(ptr.getHeight(), View.MeasureSpec.EXACTLY));
        ptr.layout(ptr.getLeft(), ptr.getTop(), ptr.getRight(), ptr.getBottom());
        // With a height of 1000 the finger goes down at 800, moves up in ten steps of 50 to 300,
        // and lifts at 300.
        float x = ptr.getWidth() / 2f, y = ptr.getHeight() * 0.8f;
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * ptr.getHeight() / 20f, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - ptr.getHeight() / 2f, 0));
        // Fails unless the list is refreshing once the finger lifts.
        assertFalse("the pull-up did not start", !ptr.isRefreshing());
        idle();
    }
}
