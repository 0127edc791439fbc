/*
 * Shows every contact in the device address book, grouped by initial letter with a side index, and
 * marks the ones the server reports as registered by filling in their ubId. Once READ_CONTACTS is
 * granted, each contact goes into phoneContactsMap keyed by its number with dashes removed, and
 * the numbers, also stripped of "+86", are posted as one comma-separated string.
 * searchContactsCallback copies the returned ubIds into the matching map entries, re-reads the
 * contacts to collect the letters in pinyin, and builds mapPhone, which feeds both the adapter and
 * the sidebar. While the request is pending a loading overlay is shown and the controls are
 * disabled; every callback path restores them.
 */
package com.renterio.androids.activity.main_user.contacts;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.activity.common.SearchActivity;
import com.renterio.androids.adapter.mainUser.UserContactsPhoneFriendAdapter;
import com.renterio.androids.dto.main.user.contacts.ContactsDto;
import com.renterio.androids.dto.main.user.contacts.UserContactsPhoneFriendItemInfoDto;
import com.renterio.androids.dto.main.user.contacts.UserContactsPhoneFriendRegistListDto;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.CommonUtils;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.JsonUtils;
import com.renterio.androids.utils.LogUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;
import com.renterio.androids.view.PinnerHeadListview.PinnedHeaderListView;
import com.renterio.androids.view.SideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class UserPhoneContactsActivity extends BaseActivity{

    private HttpOkHttpRequestUtils.OkHttpRequestCallback searchContactsCallback;

    private TextView tvSearch;
    private PinnedHeaderListView lvUserPhoneContacts;
    private SideBar sidebar;

    /**
     * Keyed by the dash-free number as read from the address book, so a saved "+86" prefix stays
     * in the key; holds every contact, not only registered ones.
     */
    private Map<String,UserContactsPhoneFriendItemInfoDto> phoneContactsMap = new HashMap<>();
    /**
     * Index letters in the order they first appear in the contact list, not sorted; the adapter,
     * sidebar and position lookup all rely on this order.
     */
    private List<Character> pinyin = new ArrayList<Character>();
    /**
     * For each index letter, the contacts shown under it.
     */
    private Map<Character,List<UserContactsPhoneFriendItemInfoDto>> mapPhone = new HashMap<>();

    private UserContactsPhoneFriendAdapter userContactsPhoneFriendAdapter;


    @Override
    public void initNetRequestCallBack() {
        super.initNetRequestCallBack();

        searchContactsCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {

            // Kept in the callback object, so a call that skips parsing reuses the previous result
            // (initially empty).
            List<UserContactsPhoneFriendRegistListDto> userContactsPhoneFriendRegistListDtos = new ArrayList<>();

            @Override
            public void success(String data) throws JSONException {

                // Hidden first so the overlay and controls are restored even when the response
                // holds no matches.
                getRelLoadingData().setVisibility(View.GONE);
                setClickEnabledStates(true);
                ///////
                ///获取从服务器返回过来满足注册的通讯录电话信息
                ///////
                if(!"".equals(data)){
                    userContactsPhoneFriendRegistListDtos = JsonUtils.fromJsonArray(data,UserContactsPhoneFriendRegistListDto.class);
                }
                if(userContactsPhoneFriendRegistListDtos != null && phoneContactsMap != null){

                    for(int i = 0;i < userContactsPhoneFriendRegistListDtos.size();i++){

                        if(userContactsPhoneFriendRegistListDtos.get(i) != null){

                            // The response's name field holds the phone number. It is looked up in
                            // phoneContactsMap as sent or as saved with +86, and numbers not
                            // found there are ignored.
                            String phoneNum = userContactsPhoneFriendRegistListDtos.get(i).name;

                            UserContactsPhoneFriendItemInfoDto userContactsPhoneFriendItemInfoDto = phoneContactsMap.get(phoneNum);
                            if (userContactsPhoneFriendItemInfoDto == null) {
                                phoneNum = "+86" + phoneNum;
                                userContactsPhoneFriendItemInfoDto = phoneContactsMap.get(phoneNum);
                            }
                            if (userContactsPhoneFriendItemInfoDto != null) {
                                // Only ubId is filled in; the remaining fields were set when the
                                // map was built.
                                userContactsPhoneFriendItemInfoDto.ubId = userContactsPhoneFriendRegistListDtos.get(i).ubId;

                                phoneContactsMap.put(phoneNum,userContactsPhoneFriendItemInfoDto);
                            }
                        }
                    }

                    // The address book is read again here so letters and buckets follow its
                    // current order.
                    List<ContactsDto> listContacts = CommonUtils.getInstance().getAllContacts(getContext());
                    if (listContacts != null) {
                        pinyin = new ArrayList<Character>();
                        mapPhone = new HashMap<Character, List<UserContactsPhoneFriendItemInfoDto>>();

                        for (ContactsDto infoDto : listContacts) {
                            // A contact adds its letter only the first time that letter is seen.
                            boolean isSave = false;
                            for (Character character : pinyin) {
                                if (infoDto.yinxu.compareTo(character) == 0) {
                                    isSave = true;
                                }
                            }
                            if (!isSave) {
                                // Any yinxu that is not a Latin letter goes into one shared '#'
                                // bucket, added once. Example: yinxu values Z, A, Z, 3 give pinyin
                                // [Z, A, #].
                                if (!infoDto.yinxu.toString().matches("[a-zA-Z]*")) {
                                    if (!pinyin.contains('#')) {
                                        pinyin.add('#');
                                    }
                                } else {
                                    pinyin.add(infoDto.yinxu);
                                }
                            }
                        }

                        // SideBar takes a primitive char array, so the boxed letters are unboxed
                        // one by one.
                        Character[] pinyinArray = pinyin.toArray(new Character[pinyin.size()]);
                        char[] valChar = new char[pinyinArray.length];
                        for (int i = 0; i < pinyinArray.length; i++) {
                            valChar[i] = pinyinArray[i];
                        }
                        sidebar.setChars(valChar);

                        List<UserContactsPhoneFriendItemInfoDto> listPhone = new ArrayList<UserContactsPhoneFriendItemInfoDto>();
                        UserContactsPhoneFriendItemInfoDto infoPhone = new UserContactsPhoneFriendItemInfoDto();
                        // Each letter scans the whole contact list; in the letter branch a contact
                        // is added only when its dash-free number is a key in phoneContactsMap.
                        for (int p = 0; p < pinyin.size(); p++) {
                            valChar[p] = pinyin.get(p).charValue();
                            for (int l = 0; l < listContacts.size(); l++) {
                                if (!listContacts.get(l).yinxu.toString().matches("[a-zA-Z]*") && pinyin.get(p).compareTo('#') == 0) {
                                    listPhone.add(phoneContactsMap.get(listContacts.get(l).phoneNumber.replace("-", "")));
                                } else if (listContacts.get(l).yinxu.equals(pinyin.get(p)) && phoneContactsMap.get(listContacts.get(l).phoneNumber.replace("-", "")) != null) {
                                    listPhone.add(phoneContactsMap.get(listContacts.get(l).phoneNumber.replace("-", "")));
                                }
                            }
                            // A new list is started after each put, so every letter keeps its own
                            // bucket.
                            mapPhone.put(pinyin.get(p), listPhone);
                            listPhone = new ArrayList<UserContactsPhoneFriendItemInfoDto>();
                        }
                        userContactsPhoneFriendAdapter = new UserContactsPhoneFriendAdapter(getContext(), pinyin, mapPhone);
                        lvUserPhoneContacts.setAdapter(userContactsPhoneFriendAdapter);
                    }
                }
            }

            @Override
            public void error(int statusCode, String msg) {
                getRelLoadingData().setVisibility(View.GONE);
                setClickEnabledStates(true);
                // Status 4002 is handled by calling success(""), which builds the grouped list
                // without applying any new ubIds; other codes only restore the UI.
                switch (statusCode){
                    ///////////
                    ///表示没有满足改条件的电话号码
                    ///////////
                    case 4002:
                        try {
                            success("");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void fail(String msg) {
                // On failure the list is never built and the screen stays empty.
                getRelLoadingData().setVisibility(View.GONE);
                setClickEnabledStates(true);
            }
        };
    }

    @Override
    public void initChildView() {
        addChildView(R.layout.activity_user_phone_contacts);
        getTvTitle().setText(getString(R.string.title_user_phone_contacts));
        tvSearch = (TextView)findViewById(R.id.tvSearch);
        lvUserPhoneContacts = (PinnedHeaderListView)findViewById(R.id.lvUserPhoneContacts);
        sidebar = (SideBar)findViewById(R.id.sidebar);
    }

    @Override
    public void initChildListener() {
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unregisters before sending, then posts an event with no payload and the code 102
                // before opening SearchActivity.
                EventBusUtils.unRegister(getContext());
                EventBusUtils.sendMessage(getContext(),new EventBusUtils.MessageEvent(null,null, 102));
                ActivityUtils.jump(getContext(),SearchActivity.class);
            }
        });
        sidebar.setOnLetterTouchListener(new SideBar.OnLetterTouchListener() {
            @Override
            public void onPressedDown(int position, char firstChar) {
                ///////////
                ///点击到索引条文字的时候跳出提示的简单界面
                ///////////
                getTvSidebarLetterSelected().setVisibility(View.VISIBLE);
                getTvSidebarLetterSelected().setText(firstChar + "");
            }

            @Override
            public void onPressedUp(int position, char firstChar) {
                getTvSidebarLetterSelected().setVisibility(View.GONE);
                // The target row comes from pinyin and mapPhone, so before a response arrives they
                // are still empty and the jump has nothing to work from.
                lvUserPhoneContacts.setSelection(
                        CommonUtils.getInstance().getSidebarSelectPinnerListViewPosition(pinyin,mapPhone,position,firstChar));
            }
        });
    }

    /**
     * Disables both action-bar images, the right button and the list while a request is in flight.
     */
    @Override
    public void setClickEnabledStates(boolean states) {
        getImgActionBarRight().setEnabled(states);
        getImgActionBarLeft().setEnabled(states);
        getBtnActionBarRight().setEnabled(states);
        lvUserPhoneContacts.setEnabled(states);
    }

    @Override
    public void initChildData(Bundle bundle) {
        ///////////
        ///通讯录权限申请
        ///////////
        perissionRequest(new String[]{Manifest.permission.READ_CONTACTS});
    }

    @Override
    public void perissionRequestSuccessCallback(List<String> perissionList) {
        if (perissionList.contains(Manifest.permission.READ_CONTACTS)) {

            ////////////
            ///将通讯录内所有电话请求网络看有哪些在服务器中有
            ////////////
            StringBuffer bufferAllPhone = new StringBuffer("");
            List<ContactsDto> listContacts = CommonUtils.getInstance().getAllContacts(getContext());
            LogUtils.logD(TAG, listContacts.toString());
            for(int i = 0;i < listContacts.size();i++){
                if(listContacts.get(i) != null){

                    UserContactsPhoneFriendItemInfoDto userContactsPhoneFriendItemInfoDto = new UserContactsPhoneFriendItemInfoDto();
                    userContactsPhoneFriendItemInfoDto.contactName = listContacts.get(i).contactName;
                    // The dash-free number is kept on the item and also used as its map key,
                    // matching the lookups in the response handler.
                    userContactsPhoneFriendItemInfoDto.phoneNumber = listContacts.get(i).phoneNumber.replace("-","");
                    userContactsPhoneFriendItemInfoDto.quanPin = listContacts.get(i).quanPin;
                    userContactsPhoneFriendItemInfoDto.yinxu = listContacts.get(i).yinxu;

                    // "+86" is stripped only from the number sent. Example: an address-book number
                    // +86123-4567 is sent as 1234567 but stored under +861234567; when the server
                    // returns 1234567 the first lookup misses and the "+86" retry finds it.
                    bufferAllPhone.append(listContacts.get(i).phoneNumber.replace("-","").replace("+86","") + ",");
                    phoneContactsMap.put(listContacts.get(i).phoneNumber.replace("-",""),userContactsPhoneFriendItemInfoDto);
                }
            }
            // Drops the trailing comma; with no contacts the string stays empty.
            if(bufferAllPhone.length() > 0){
                bufferAllPhone.deleteCharAt(bufferAllPhone.length()-1);
            }
            // The search is sent only for a logged-in user; otherwise no overlay appears and no
            // list is built.
            if(UserInfoUtils.checkUserWheatherLogined()){

                getRelLoadingData().setVisibility(View.VISIBLE);
                setClickEnabledStates(false);

                HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForPost(
                        HttpApi.getApiSearchPhoneContacts(),
                        HttpApi.getApiSearchPhoneContactsMap(
                                UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken,
                                bufferAllPhone.toString()),
                        searchContactsCallback);
            }
        }
    }

    @Override
    public void perissionRequestFailCallback(List<String> perissionList) {
        if (perissionList.contains(Manifest.permission.READ_CONTACTS)) {
            DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_not_get_perission);
            // Without contacts permission there is nothing to show, so the screen closes after the
            // toast.
            onBackPressed();
        }
    }

}
