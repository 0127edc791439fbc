package com.renterio.androids.activity;

import android.view.ViewGroup;
import android.widget.ListView;

import com.renterio.androids.R;
import com.renterio.androids.activity.common.SearchActivity;
import com.renterio.androids.activity.main_user.contacts.UserAddFriendSearchActivity;
import com.renterio.androids.activity.main_user.contacts.UserContactsActivity;
import com.renterio.androids.activity.main_user.contacts.UserNewFriendActivity;
import com.renterio.androids.activity.people.PeopleDetailInfoActivity;
import com.renterio.androids.database.DbFriendList;
import com.renterio.androids.utils.UserInfoUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Find people by nickname and ask them, search my friends, answer a friend request. */
public class SearchFriendTest extends SocialTestBase {

    @Test
    public void findSomeoneByNicknameAndAskThem() throws Exception {
        person("13800040401", "Zed Racer");
        person("13800040402", "Amy");
        signIn("13800040402");
        UserAddFriendSearchActivity add = open(UserAddFriendSearchActivity.class);
        click(add, R.id.lnSearch);
        final SearchActivity search = (SearchActivity) follow(add);
        leave(add);
        // Part of a nickname is enough: Racer finds Zed Racer.
        type(search, R.id.edtSearch, "Racer");
        final ViewGroup results = (ViewGroup) search.findViewById(R.id.recySearchResult);
        waitFor("the people found", new Callable<Boolean>() {
            public Boolean call() {
                return texts(results).toString().contains("Zed Racer");
            }
        });
        // Only one match; the searcher's own nickname does not contain the query.
        assertEquals(1, results.getChildCount());
        results.getChildAt(0).performClick();
        idle();
        final PeopleDetailInfoActivity page = (PeopleDetailInfoActivity) follow(search);
        leave(search);
        waitFor("the page", new Callable<Boolean>() {
            public Boolean call() {
                return "Zed Racer".equals(text(page, R.id.tvPeopleName));
            }
        });
        // Cleared so that the toast awaited next belongs to this tap.
        ShadowToast.reset();
        click(page, R.id.btnSendMessageOrAddFriend);
        assertEquals(page.getString(R.string.toast_hint_into_net_request_success), toast("the answer"));
        // the request waits for Zed: he can accept it on his phone
        int amy = UserInfoUtils.getInstance(page).getUserInfoDto().info.ubId;
        // Accepting succeeds only if the tap sent a request, so a 200 here shows the request
        // reached the server.
        assertEquals(200, as(serverLogIn("13800040401"), "addfriends", "f_ub_id", String.valueOf(amy), "type", "1").getInt("status_code"));
    }

    @Test
    public void searchAmongMyFriends() throws Exception {
        int me = person("13800040410", "Me");
        befriend(me, "13800040410", person("13800040411", "Bob"), "13800040411");
        befriend(me, "13800040410", person("13800040412", "Bonnie"), "13800040412");
        befriend(me, "13800040410", person("13800040413", "Carl"), "13800040413");
        signIn("13800040410");
        runAppServices();
        // The local friend table fills asynchronously, and the search below reads friends, so all
        // three must be present first.
        waitFor("my friends", new Callable<Boolean>() {
            public Boolean call() {
                return DbFriendList.getInstance(RuntimeEnvironment.getApplication()).getFriendItemInfoDtoList().size() == 3;
            }
        });
        UserContactsActivity contacts = open(UserContactsActivity.class);
        click(contacts, R.id.tvSearch);
        SearchActivity search = (SearchActivity) follow(contacts);
        leave(contacts);
        type(search, R.id.edtSearch, "Bo");
        // No polling here: idle runs the pending work and the results are in place.
        idle();
        // Bo matches the start of Bob and Bonnie but not Carl; each result reads as the name
        // followed by the grade.
        assertEquals("[Bob   V1, Bonnie   V1]", texts(search.findViewById(R.id.recySearchResult)).toString());
        // An empty query shows no friends at all, not the full list.
        type(search, R.id.edtSearch, "");
        idle();
        assertEquals("[]", texts(search.findViewById(R.id.recySearchResult)).toString());
    }

    @Test
    public void acceptAFriendRequest() throws Exception {
        int me = person("13800040420", "Me");
        int dan = person("13800040421", "Dan");
        call("addfriend?access_token=" + serverLogIn("13800040421") + "&f_ub_id=" + me, null); // Dan asks, I am offline
        signIn("13800040420");
        runAppServices();
        UserContactsActivity contacts = open(UserContactsActivity.class);
        ListView list = (ListView) contacts.findViewById(R.id.lvUserContacts);
        list.getChildAt(1).performClick(); // "new friends"
        idle();
        final UserNewFriendActivity requests = (UserNewFriendActivity) follow(contacts);
        leave(contacts);
        final ViewGroup shown = (ViewGroup) requests.findViewById(R.id.recyFriendRequest);
        // One request, showing the asker's name and the accept button.
        assertEquals("[Dan, 接受]", texts(shown).toString());
        ShadowToast.reset();
        shown.getChildAt(0).findViewById(R.id.btnOptions).performClick();
        waitFor("the accept", new Callable<Boolean>() {
            public Boolean call() {
                // The button's label changes to the added state once the server answers.
                return texts(shown).contains("已添加");
            }
        });
        waitFor("my friend list", new Callable<Boolean>() {
            public Boolean call() {
                return DbFriendList.getInstance(RuntimeEnvironment.getApplication()).getFriendItemInfoDtoList().size() == 1;
            }
        });
        JSONArray dans = as(serverLogIn("13800040421"), "friendlist").getJSONArray("data");
        // Dan's list at the server names me, and my local table names Dan.
        assertEquals(me, dans.getJSONObject(0).getInt("f_ub_id"));
        assertEquals(dan, DbFriendList.getInstance(requests).getFriendItemInfoDtoList().get(0).fUbId.intValue());
    }

    // ---- helpers ------------------------------------------------------------------------------------------------

    /** One asks, the other accepts, each on their own phone. */
    private static void befriend(int a, String aPhone, int b, String bPhone) throws Exception {
        // The request is a GET with the token in the query; the answer on the next line is a form
        // POST with type 1 that names the asker.
        call("addfriend?access_token=" + serverLogIn(aPhone) + "&f_ub_id=" + b, null);
        as(serverLogIn(bPhone), "addfriends", "f_ub_id", String.valueOf(a), "type", "1");
    }
}
