/*
 * Lists the user's app friends from the local friend database in pinned-header sections, keyed by
 * the first character of each friend's fFirstchar, with a side bar for jumping to a letter.
 * initFriendList rebuilds the shared pinyin list (section order) and mapApp (section key to rows).
 * It also prepends a '*' section holding a synthetic new-friend row and hands both structures to
 * the adapter. The click listeners read the same two structures to find the tapped row. A tap
 * opens chat with that friend; a long press offers deletion through the server, after which the
 * local row is removed and the list is rebuilt.
 */
package com.renterio.androids.activity.main_user.contacts;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.activity.chat.ChatActivity;
import com.renterio.androids.activity.common.SearchActivity;
import com.renterio.androids.adapter.mainUser.UserContactsAppFriendAdapter;
import com.renterio.androids.database.DbFriendList;
import com.renterio.androids.dto.main.user.contacts.UserContactsAppFriendItemInfoDto;
import com.renterio.androids.dto.main.user.userInfo.UserInfoDto;
import com.renterio.androids.interfaces_abstract.AdapterPinnerItemClickListener;
import com.renterio.androids.interfaces_abstract.AdapterPinnerItemLongClickListener;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.CommonUtils;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.LogUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;
import com.renterio.androids.view.PinnerHeadListview.PinnedHeaderListView;
import com.renterio.androids.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class UserContactsActivity extends BaseActivity {

    private UserContactsAppFriendAdapter userContactsAppFriendAdapter;
    private PinnedHeaderListView lvUserContacts;
    private SideBar sidebar;
    /**
     * Section keys in display order: after a rebuild, index 0 is '*' and the rest are ascending
     * characters, so a section index from the adapter or the side bar is resolved through this
     * list.
     */
    private List<Character> pinyin = new ArrayList<>();
    /**
     * Maps each section key to its rows; initFriendList overwrites the keys it finds but does not
     * clear the map.
     */
    private Map<Character, List<UserContactsAppFriendItemInfoDto>> mapApp = new HashMap<>();
    private List<UserContactsAppFriendItemInfoDto> listApp = new ArrayList<>();
    private TextView tvSearch;

    private AdapterPinnerItemClickListener adapterPinnerItemClickListener = new AdapterPinnerItemClickListener() {

        @Override
        public void onItemClick(int section, int position, View convertView, ViewGroup parent) {
            // Resolves the tapped row by section key, then by position within that section; rows
            // lacking fUbId, ubNickname or udFace are ignored, so nothing opens for them.
            UserContactsAppFriendItemInfoDto selectInfoDto =
                    mapApp.get(pinyin.get(section)).get(position);
            if (selectInfoDto != null && selectInfoDto.fUbId != null && selectInfoDto.ubNickname != null && selectInfoDto.udFace != null) {
                EventBusUtils.sendMessage(getContext(), new EventBusUtils.MessagePeopleInfoEvent(selectInfoDto.fUbId, selectInfoDto.ubNickname, selectInfoDto.udFace));
                ActivityUtils.jump(getContext(), ChatActivity.class);
            }
        }
    };

    private AdapterPinnerItemLongClickListener adapterPinnerItemLongClickListener = new AdapterPinnerItemLongClickListener() {
        @Override
        public void onItemLongClick(int section, int position, View convertView, ViewGroup parent) {
            final UserContactsAppFriendItemInfoDto selectInfoDto =
                    mapApp.get(pinyin.get(section)).get(position);
            if (selectInfoDto != null && selectInfoDto.fUbId != null && selectInfoDto.ubNickname != null && selectInfoDto.udFace != null) {
                List<String> list = new ArrayList<>();
                list.add(getString(R.string.pop_or_dialog_hint_into_delete_app_friend));
                DialogUtils.showListSelectViewPopupWindow(getContext(), list, new DialogUtils.ShowListSelectViewPopupWindowItemOnClickListener() {
                    @Override
                    public void selected(final PopupWindow popupWindow, String itemText, int position) {
                        // Clicks stay disabled and the loading overlay stays visible until one of
                        // the three request callbacks restores them.
                        setClickEnabledStates(false);
                        getRelLoadingData().setVisibility(View.VISIBLE);
                        // Posts the delete with the stored access token and the friend's id
                        // narrowed to int.
                        HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForPost(HttpApi.getApiRequestDeleteFriend(),
                                HttpApi.getApiRequestDeleteFriendMap(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken, selectInfoDto.fUbId.intValue()), new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
                                    @Override
                                    public void success(String data) throws JSONException {
                                        // Only success touches local data: the popup closes, the
                                        // row is removed from the friend database by fUbId, and
                                        // initFriendList rebuilds the sections from the database,
                                        // so the deleted friend and any letter left empty drop out
                                        // of the side bar.
                                        popupWindow.dismiss();
                                        setClickEnabledStates(true);
                                        getRelLoadingData().setVisibility(View.GONE);
                                        DbFriendList.getInstance(getContext()).deleteFreind(selectInfoDto.fUbId);
                                        initFriendList();
                                    }

                                    @Override
                                    public void error(int statusCode, String msg) {
                                        // On an error status the popup stays open and local data
                                        // is unchanged; fail below behaves the same way.
                                        setClickEnabledStates(true);
                                        getRelLoadingData().setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void fail(String msg) {
                                        setClickEnabledStates(true);
                                        getRelLoadingData().setVisibility(View.GONE);

                                    }
                                });
                    }

                    @Override
                    public void cancel(PopupWindow popupWindow) {

                    }
                });
            }
        }
    };

    private void initFriendList() {
        // Precondition: userContactsAppFriendAdapter and sidebar are already set, and every friend
        // has a non-empty fFirstchar, since toCharArray()[0] throws on an empty string and a null
        // value throws before that. With no friends, pinyin ends up holding only '*' and the side
        // bar gets no letters.
        listApp = DbFriendList.getInstance(getContext()).getFriendItemInfoDtoList();
        pinyin = new ArrayList<>();
        if (listApp != null && listApp.size() > 0) {
            // Collects distinct first characters in database order; the first one is seeded, so
            // the loop finds it already present. Example: first characters B, A, B give ['B', 'A']
            // here.
            pinyin.add(listApp.get(0).fFirstchar.toCharArray()[0]);
            for (UserContactsAppFriendItemInfoDto infoDto : listApp) {
                boolean isSave = false;
                for (Character character : pinyin) {
                    if (Character.valueOf(infoDto.fFirstchar.toCharArray()[0]).compareTo(character) == 0) {
                        isSave = true;
                    }
                }

                if (!isSave) {
                    pinyin.add(Character.valueOf(infoDto.fFirstchar.toCharArray()[0]));
                }

            }
            List<UserContactsAppFriendItemInfoDto> listPhone = new ArrayList<>();
            // Groups rows per key with a nested scan, keeping database order inside each section;
            // a fresh list per key keeps the map values separate. Continuing the example, 'B' maps
            // to the first and third friends and 'A' to the second.
            for (int i = 0; i < pinyin.size(); i++) {
                for (int j = 0; j < listApp.size(); j++) {
                    if (listApp.get(j).fFirstchar.toCharArray()[0] == pinyin.get(i)) {
                        listPhone.add(listApp.get(j));
                    }
                }
                mapApp.put(pinyin.get(i).toString().toCharArray()[0], listPhone);
                listPhone = new ArrayList<>();
            }
        }

        // Sorts keys by UTF-16 value, ascending; subtracting two chars yields an int within a
        // small range, so it cannot overflow. The example becomes ['A', 'B'].
        Collections.sort(pinyin, new Comparator<Character>() {

            @Override
            public int compare(Character o1, Character o2) {
                int flag = 0;

                if (o1 - o2 > 0) {
                    flag = 1;
                } else if (o1 - o2 == 0) {
                    flag = 0;
                } else if (o1 - o2 < 0) {
                    flag = -1;
                }
                return flag;
            }
        });

        // The side bar takes a primitive char[], so the boxed keys are copied out one by one; this
        // happens before '*' is added, so the side bar never shows it.
        Character[] characters = pinyin.toArray(new Character[pinyin.size()]);
        char[] chars = new char[characters.length];
        for (int i = 0; i < characters.length; i++) {
            chars[i] = characters[i];
        }

        sidebar.setChars(chars);

        List<UserContactsAppFriendItemInfoDto> headList = new ArrayList<>();
        // Synthetic first row: it carries the new-friend label and a drawable resource id in ubId
        // rather than a user id, and no fUbId or udFace is set here.
        UserContactsAppFriendItemInfoDto newFriendDto = new UserContactsAppFriendItemInfoDto();
        newFriendDto.ubNickname = getString(R.string.contacts_new_friend);
        newFriendDto.ubId = R.drawable.icon_contacts_new_friend;
        headList.add(newFriendDto);

        // Inserted after sorting so '*' stays at index 0, giving ['*', 'A', 'B'] in the example.
        pinyin.add(0, '*');
        mapApp.put('*', headList);

        LogUtils.logD(TAG, pinyin.toString());

        // Runs last, so the adapter gets keys that are already sorted and headed by '*'.
        userContactsAppFriendAdapter.setList(pinyin, mapApp);
    }


    @Override
    public void initChildView() {
        addChildView(R.layout.activity_user_contacts);
        getImgActionBarRight().setVisibility(View.VISIBLE);
        getImgActionBarRight().setImageResource(R.drawable.icon_add_friend_white);
        getTvTitle().setText(getString(R.string.title_user_contacts));
        tvSearch = (TextView) findViewById(R.id.tvSearch);
        lvUserContacts = (PinnedHeaderListView) findViewById(R.id.lvUserContacts);
        sidebar = (SideBar) findViewById(R.id.sidebar);

    }

    @Override
    public void initChildListener() {

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same search jump as on the add-friend screen, but this one posts code 101
                // instead of 100.
                EventBusUtils.unRegister(getContext());
                EventBusUtils.sendMessage(getContext(), new EventBusUtils.MessageEvent(null, null, 101));
                ActivityUtils.jump(getContext(), SearchActivity.class);
            }
        });

        //添加好友
        getImgActionBarRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.jump(getContext(), UserAddFriendSearchActivity.class);
            }
        });

        //sidebar的选中和取消选中
        sidebar.setOnLetterTouchListener(new SideBar.OnLetterTouchListener() {
            @Override
            public void onPressedDown(int s, char letter) {
                // While a finger is down, the chosen letter shows in the base screen's overlay;
                // release hides it and scrolls the list.
                getTvSidebarLetterSelected().setVisibility(View.VISIBLE);
                getTvSidebarLetterSelected().setText("" + letter);
            }

            @Override
            public void onPressedUp(int s, char letter) {
                getTvSidebarLetterSelected().setVisibility(View.GONE);
                // Index s and letter are turned into a list position using pinyin and mapApp,
                // which include the '*' section first; the index does not show it, so letter s is
                // pinyin s + 1.
                lvUserContacts.setSelection(CommonUtils.getInstance().getSidebarSelectPinnerListViewPosition(pinyin, mapApp, s + 1, letter));
            }
        });
    }

    /**
     * Toggled around the delete request so that no navigation or list taps run while the request
     * is pending.
     */
    @Override
    public void setClickEnabledStates(boolean states) {
        getImgActionBarRight().setEnabled(states);
        getImgActionBarLeft().setEnabled(states);
        getBtnActionBarRight().setEnabled(states);
        lvUserContacts.setEnabled(states);
        sidebar.setEnabled(states);
    }

    @Override
    public void initChildData(Bundle savedInstanceState) {
        UserInfoDto userInfoDto = UserInfoUtils.getInstance(getContext()).getUserInfoDto();
        // Without an access token, no adapter is created and initFriendList is skipped, so the
        // list stays empty; initFriendList would otherwise fail on the null adapter.
        if (userInfoDto != null && userInfoDto.info != null && userInfoDto.info.accessToken != null) {
            userContactsAppFriendAdapter = new UserContactsAppFriendAdapter(getContext(), pinyin, mapApp, adapterPinnerItemClickListener, adapterPinnerItemLongClickListener);
            lvUserContacts.setAdapter(userContactsAppFriendAdapter);
            initFriendList();
        }
    }

    /**
     * Opens the phone contacts list when READ_CONTACTS is among the granted permissions, and the
     * callback below shows a short toast when it is among the denied ones.
     */
    @Override
    public void perissionRequestSuccessCallback(List<String> perissionList) {
        if (perissionList.contains(Manifest.permission.READ_CONTACTS)) {
            ActivityUtils.jump(getContext(), UserPhoneContactsActivity.class);
        }
    }

    @Override
    public void perissionRequestFailCallback(List<String> perissionList) {
        if (perissionList.contains(Manifest.permission.READ_CONTACTS)) {
            DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_not_get_perission);
        }
    }
}
