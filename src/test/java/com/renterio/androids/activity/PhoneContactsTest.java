/*
 * Checks the phone-contacts screen against who uses the app. One contact is already a friend, one
 * has an account but is not a friend, and one has no account. Friendship is made at the server
 * first and the app's friend table is awaited. The contacts screen is then opened from the
 * add-friend screen, and its rows are read and tapped.
 */
package com.renterio.androids.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.renterio.androids.R;
import com.renterio.androids.activity.main_user.contacts.UserAddFriendSearchActivity;
import com.renterio.androids.activity.main_user.contacts.UserPhoneContactsActivity;
import com.renterio.androids.database.DbFriendList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** The people in the phone's contacts who use the app, and asking them. */
public class PhoneContactsTest extends SocialTestBase {

    @Test
    public void phoneContactsWhoUseTheAppCanBeAsked() throws Exception {
        int me = person("13800040501", "Me");
        int zhang = person("13800040502", "张伟");
        person("13800040503", "Ann");
        // The second user asks by GET with the token in the query; my acceptance on the next line
        // makes us friends.
        call("addfriend?access_token=" + serverLogIn("13800040502") + "&f_ub_id=" + me, null);
        as(serverLogIn("13800040501"), "addfriends", "f_ub_id", String.valueOf(zhang), "type", "1");
        // Ann's number carries a country code and dashes, and the expected row shows it without
        // the dashes, so she is matched by the normalized number.
        phoneBook(new String[]{"Ann", "+86138-0004-0503"}, new String[]{"Bob", "13800040599"}, new String[]{"张伟", "13800040502"});
        signIn("13800040501");
        runAppServices();
        // The app's friend table fills asynchronously, and the contacts screen needs it to mark
        // the existing friend.
        waitFor("my friends", new Callable<Boolean>() {
            public Boolean call() {
                return DbFriendList.getInstance(RuntimeEnvironment.getApplication()).getFriendItemInfoDtoList().size() == 1;
            }
        });

        UserAddFriendSearchActivity add = open(UserAddFriendSearchActivity.class);
        click(add, R.id.lnPhoneContacts);
        final UserPhoneContactsActivity book = (UserPhoneContactsActivity) follow(add);
        leave(add);
        final ListView list = (ListView) book.findViewById(R.id.lvUserPhoneContacts);
        waitFor("the phone contacts", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        // Rows are grouped under their sorted initials A, B and Z. Each row ends with the action
        // for that contact: add, invite, or already added.
        assertEquals("[A, Ann, 手机号：+8613800040503, 加好友, B, Bob, 手机号：13800040599, 邀请, Z, 张伟, 手机号：13800040502, 已添加]",
                lines(list).toString());

        ShadowToast.reset();
        // Builds a fresh row view for adapter position 1 outside the list and taps its button.
        View ann = list.getAdapter().getView(1, null, list);
        ((Button) ann.findViewById(R.id.btnOptions)).performClick();
        assertEquals(book.getString(R.string.toast_hint_into_net_request_success), toast("the request"));
        // Ann can accept it on her phone
        assertEquals(200, as(serverLogIn("13800040503"), "addfriends", "f_ub_id", String.valueOf(me), "type", "1")
                .getInt("status_code"));
    }

    // ---- helpers ------------------------------------------------------------------------------------------------

    private static List<String> lines(ListView list) {
        List<String> out = new ArrayList<String>();
        // getView with no recycled view builds every row fresh, so off-screen rows are read too,
        // unlike rows, which scrolls.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.addAll(texts(list.getAdapter().getView(i, null, list)));
        return out;
    }
}
