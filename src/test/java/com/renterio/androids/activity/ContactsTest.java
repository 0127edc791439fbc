/*
 * Checks the contacts screen against a real friend list on the test server: friends are grouped
 * under letter headers, the side index scrolls the list, and a long press deletes a friend.
 * myContacts creates the owner and each friend as server accounts and makes them friends through a
 * request from the owner and an accept from the friend. It then signs the owner in on the device
 * and waits for the local friend table to fill before opening the screen. lines reads every
 * adapter row, on screen or not, while row lays the list out so that it can return an attached row
 * that takes clicks.
 */
package com.renterio.androids.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renterio.androids.R;
import com.renterio.androids.activity.main_user.contacts.UserContactsActivity;
import com.renterio.androids.view.SideBar;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The friend list with its letter index, deleting a friend. */
public class ContactsTest extends SocialTestBase {

    @Test
    public void friendsAreListedUnderTheirLettersAndTheIndexJumps() throws Exception {
        // The owner's last digit is 0, so the seven friends get numbers whose last part runs from
        // 1 to 7.
        final UserContactsActivity contacts = myContacts("13800040210", "张三", "Dora", "Alice", "李四", "Bob", "Carl", "Ann");
        ListView list = (ListView) contacts.findViewById(R.id.lvUserContacts);
        // The fixed first row comes before the letters, and the two names in Chinese script sit
        // under L and Z, after the Latin names. Each name row carries the same suffix that the
        // adapter renders.
        assertEquals("[新的朋友, A, Alice   V1, Ann   V1, B, Bob   V1, C, Carl   V1, D, Dora   V1, L, 李四   V1, Z, 张三   V1]",
                lines(list).toString());

        SideBar index = (SideBar) contacts.findViewById(R.id.sidebar);
        // The letter index counts from 0 at A, so 2 aims at the band for C.
        touch(index, 2); // the third letter: C
        // The jump scrolls the list so that the C header becomes the first visible position.
        assertEquals(7, list.getFirstVisiblePosition()); // the C header
    }

    @Test
    public void deleteAFriend() throws Exception {
        final UserContactsActivity contacts = myContacts("13800040205", "王五", "Bob");
        final ListView list = (ListView) contacts.findViewById(R.id.lvUserContacts);
        // The long press needs a row that is a real child of the list, which row provides; idle
        // lets the popup window appear.
        row(list, "王五   V1").performLongClick();
        idle();
        // The options come from the newest popup window of the application, and the first entry
        // must be the delete action.
        ViewGroup options = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recyList);
        assertEquals(contacts.getString(R.string.pop_or_dialog_hint_into_delete_app_friend), ((TextView) options.getChildAt(0)).getText().toString());
        options.getChildAt(0).performClick();
        // Deleting goes through the server and the list reloads afterwards, so the test polls
        // until the row has gone.
        waitFor("the friend to go", new Callable<Boolean>() {
            public Boolean call() {
                return !lines(list).contains("王五   V1");
            }
        });
        assertEquals("[新的朋友, B, Bob   V1]", lines(list).toString());
        // Both sides are checked on the server. The owner keeps only the remaining friend, and the
        // deleted friend, whose number is one above the owner's, has an empty list, so the
        // friendship is removed in both directions.
        JSONArray left = as(serverLogIn("13800040205"), "friendlist").getJSONArray("data");
        assertEquals(1, left.length());
        assertEquals("Bob", left.getJSONObject(0).getString("ub_nickname"));
        assertEquals(0, as(serverLogIn("13800040206"), "friendlist").getJSONArray("data").length());
    }

    // ---- helpers ------------------------------------------------------------------------------------------------

    /** The phone's owner has these friends (each accepted a request on their own phone), logs in and opens contacts. */
    private static UserContactsActivity myContacts(String phone, final String... friends) throws Exception {
        // The owner's account must exist first because each friend request below needs the owner's
        // token and id.
        signUp(phone);
        String me = serverLogIn(phone);
        int myId = as(me, "memberinfo").getJSONObject("data").getInt("ub_id");
        for (int i = 0; i < friends.length; i++) {
            // The friend's number is the first ten digits plus the owner's last digit increased by
            // i + 1. An owner ending in 05 with one friend gives that friend a number ending in
            // 06. The sum is appended as written, so the number keeps eleven digits only while the
            // last digit plus the friend count stays under 10.
            String theirs = phone.substring(0, 10) + (Integer.parseInt(phone.substring(10)) + i + 1);
            signUp(theirs);
            String token = serverLogIn(theirs);
            // Sets the friend's nickname before the friendship, so the owner's list shows the
            // given name.
            as(token, "upuserinfo", "ub_nickname", friends[i]);
            int id = as(token, "memberinfo").getJSONObject("data").getInt("ub_id");
            // The owner sends the request with the owner's token and the friend's id.
            call("addfriend?access_token=" + me + "&f_ub_id=" + id, null);
            // The friend answers with the owner's id and type 1, which the method's comment treats
            // as accepting.
            as(token, "addfriends", "f_ub_id", String.valueOf(myId), "type", "1");
        }
        // Signing in on the device happens only after all server-side setup, so the app's first
        // load already sees every friend.
        signIn(phone);
        runAppServices();
        // The wait compares the size of the local friend table with the number of friends given,
        // so the screen opens on complete data.
        waitFor("the friend list", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return com.renterio.androids.database.DbFriendList.getInstance(RuntimeEnvironment.getApplication())
                        .getFriendItemInfoDtoList().size() == friends.length;
            }
        });
        return open(UserContactsActivity.class);
    }

    /** A finger on the index's row of the given letter, then lifted. */
    private static void touch(SideBar index, int letter) {
        // The height less 2 px is split into 26 equal bands, and the touch lands in the middle of
        // the chosen band. A height of 262 gives bands of 10, so letter 2 lands at y = 25.
        float y = (index.getHeight() - 2) / 26f * (letter + 0.5f);
        long t = SystemClock.uptimeMillis();
        // DOWN and UP share one down time, with UP 50 ms later, at the same point 5 px from the
        // left edge.
        index.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        index.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, y, 0));
        idle();
    }

    /** The lines of the list with its letter headers, as its adapter makes them. */
    private static List<String> lines(ListView list) {
        List<String> out = new ArrayList<String>();
        // getView with a null convert view builds a fresh view for each position, so rows off
        // screen are read too. One view may hold both a letter header and a name, and texts
        // flattens them in order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.addAll(texts(list.getAdapter().getView(i, null, list)));
        return out;
    }

    /**
     * Finds the attached list child whose texts include the given text, scrolling position by
     * position. It fails the test if no position matches.
     */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // setSelection puts position i first, and the explicit layout applies that at once
            // instead of on a later frame. After that, i minus the first visible position is the
            // child index of that row.
            list.setSelection(i);
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            View row = list.getChildAt(i - list.getFirstVisiblePosition());
            // A child can be null when setSelection could not bring position i to the top, for
            // example near the end of the list.
            if (row != null && texts(row).contains(text)) return row;
        }
        throw new AssertionError("no row " + text);
    }
}
