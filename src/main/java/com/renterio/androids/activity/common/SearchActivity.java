/*
 * Runs a contact search screen in which the text box searches one of three sources, chosen by the
 * type of the last event-bus message received. A type-101 event loads the friend list from
 * DbFriendList. A type-102 event reads the device contacts, posts their numbers to the server and
 * merges the returned ubIds into phoneContactsMap and listContacts. A type-100 event adds a list
 * divider, and from then on every non-blank text change sends a GET search whose response fills
 * the list. The text watcher, the event handler and both network callbacks share the stored
 * messageEvent, the two contact lists and the views found in initChildView, and each result set is
 * shown by putting a new adapter on recySearchResult.
 */
package com.renterio.androids.activity.common;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.adapter.mainUser.contactsSearch.AppContactsSearchAdapter;
import com.renterio.androids.adapter.mainUser.contactsSearch.PhoneContactsSearchAdapter;
import com.renterio.androids.adapter.mainUser.contactsSearch.SearchAllPeopleAdapter;
import com.renterio.androids.database.DbFriendList;
import com.renterio.androids.dto.SearchFriendResultDto;
import com.renterio.androids.dto.main.user.contacts.ContactsDto;
import com.renterio.androids.dto.main.user.contacts.UserContactsAppFriendItemInfoDto;
import com.renterio.androids.dto.main.user.contacts.UserContactsPhoneFriendItemInfoDto;
import com.renterio.androids.dto.main.user.contacts.UserContactsPhoneFriendRegistListDto;
import com.renterio.androids.utils.CommonUtils;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.JsonUtils;
import com.renterio.androids.utils.LogUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;
import com.renterio.androids.view.FlowLayout;
import com.renterio.androids.view.RecyclerViewItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Description 联系人搜索界面
 */

public class SearchActivity extends BaseActivity {
    //[=================start=================]视图控件声明
    //[->1.进行输入查找的搜索编辑框]
    private EditText edtSearch;
    //[->2.搜索选项（取消或者搜索）按钮]
    private Button btnSearchOptions;
    //[->3.显示搜索结果集的列表控件]
    private RecyclerView recySearchResult;
    //[->4.用于展示默认数据的数据容器控件]
    private FlowLayout flHot;
    //[-------------------end-----------------]视图控件声明

    @Override
    public void perissionRequestSuccessCallback(List<String> perissionList) {
    }

    @Override
    public void perissionRequestFailCallback(List<String> perissionList) {
    }

//    =================start=======================网络请求代码
    @Override
    public void initNetRequestCallBack() {
        // The two callback objects are created here and stored in fields, so they must exist
        // before initPhoneContacts runs or a type-100 text change passes them to a request.
        super.initNetRequestCallBack();
        //[=================start=================]网络请求回调函数对象：获取手机联系人的注册信息
        getPhoneContactsRegistInfoCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            // This list belongs to the callback object and starts empty, and only a non-empty
            // response body replaces it. For example, error 4002 calls success(""), which leaves
            // the previously parsed list (empty the first time) in place, so no ubId gets updated.
            List<UserContactsPhoneFriendRegistListDto> userContactsPhoneFriendRegistListDtos = new ArrayList<>();

            @Override
            public void success(String data) throws JSONException {
                // The loading view is hidden and clicks are re-enabled before parsing; in this
                // class setClickEnabledStates does nothing.
                getRelLoadingData().setVisibility(View.GONE);
                setClickEnabledStates(true);

                if (!"".equals(data)) {
                    userContactsPhoneFriendRegistListDtos = JsonUtils.fromJsonArray(data, UserContactsPhoneFriendRegistListDto.class);
                }

                // The result of JsonUtils.fromJsonArray is checked for null before the merge loop.
                if (userContactsPhoneFriendRegistListDtos != null && phoneContactsMap != null) {

                    for (int i = 0; i < userContactsPhoneFriendRegistListDtos.size(); i++) {
                        if (userContactsPhoneFriendRegistListDtos.get(i) != null) {
                            // The name field of each response item is used as the phone number,
                            // and it is looked up against the dash-stripped numbers that
                            // initPhoneContacts used as map keys and sent to the server.
                            String phoneNum = userContactsPhoneFriendRegistListDtos.get(i).name;

                            UserContactsPhoneFriendItemInfoDto userContactsPhoneFriendItemInfoDto = phoneContactsMap.get(phoneNum);

                            // The ubId is copied onto the contact object held in the map, so the
                            // put on the next line stores the same reference again under the same
                            // key.
                            userContactsPhoneFriendItemInfoDto.ubId = userContactsPhoneFriendRegistListDtos.get(i).ubId;

                            phoneContactsMap.put(phoneNum, userContactsPhoneFriendItemInfoDto);
                        }
                    }

                    // listContacts is rebuilt from every map value, so its order follows HashMap
                    // iteration rather than the device contact order; the sort below reorders the
                    // filtered results.
                    listContacts = new ArrayList<>();
                    Iterator<UserContactsPhoneFriendItemInfoDto> iterator = phoneContactsMap.values().iterator();
                    while (iterator.hasNext()) {
                        listContacts.add(iterator.next());
                    }

                    // The results are redrawn at once only when the screen is in mode 102, and the
                    // text already typed is applied. For example, with "13" in the box, the
                    // contacts kept are those whose number or name contains "13".
                    if (messageEvent.getMessageType() == 102) {
                        List<UserContactsPhoneFriendItemInfoDto> userContactsPhoneFriendItemInfoDtoList = new ArrayList<>();
                        for (int i = 0; i < listContacts.size(); i++) {
                            if (listContacts.get(i).phoneNumber.contains(edtSearch.getText().toString())
                                    || listContacts.get(i).contactName.contains(edtSearch.getText().toString())) {
                                userContactsPhoneFriendItemInfoDtoList.add(listContacts.get(i));
                            }
                        }
                        //按照车友从A-Z排列
                        Collections.sort(userContactsPhoneFriendItemInfoDtoList, new Comparator<UserContactsPhoneFriendItemInfoDto>() {

                            @Override
                            public int compare(UserContactsPhoneFriendItemInfoDto o1, UserContactsPhoneFriendItemInfoDto o2) {
                                // Contacts are sorted in ascending yinxu order by subtracting the
                                // two values.
                                return o1.yinxu - o2.yinxu;
                            }

                        });

                        // Empty text shows an empty adapter, even though every contact contains ""
                        // and would otherwise match.
                        if ("".equals(edtSearch.getText().toString())) {
                            recySearchResult.setAdapter(new PhoneContactsSearchAdapter(getContext(), new ArrayList<UserContactsPhoneFriendItemInfoDto>()));
                        } else {
                            recySearchResult.setAdapter(new PhoneContactsSearchAdapter(getContext(), userContactsPhoneFriendItemInfoDtoList));
                        }
                    }
                }
            }

            @Override
            public void error(int statusCode, String msg) {
                getRelLoadingData().setVisibility(View.GONE);
                setClickEnabledStates(true);

                // Status 4002 is handled as a success with an empty body, which rebuilds the list
                // from the map without new ubIds. Any other status only ends the loading state.
                switch (statusCode) {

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
                getRelLoadingData().setVisibility(View.GONE);
                setClickEnabledStates(true);
            }
        };

        // This callback handles the server search sent by type-100 text changes. An empty body,
        // error and fail all leave the current adapter and the list's visibility as they were.
        getSearchAllPeopleCallBack = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String data) throws JSONException {
                if (!"".equals(data)) {
                    List<SearchFriendResultDto> searchFriendResultDtoList = JsonUtils.fromJsonArray(data, SearchFriendResultDto.class);

                    if (searchFriendResultDtoList == null) {
                        searchFriendResultDtoList = new ArrayList<SearchFriendResultDto>();
                    }

                    // A null parse result has already become an empty list, so zero results hide
                    // the list, and one or more results make it visible again.
                    if (searchFriendResultDtoList.size() == 0) {
                        recySearchResult.setVisibility(View.GONE);
                    } else {
                        recySearchResult.setVisibility(View.VISIBLE);
                    }

                    SearchAllPeopleAdapter searchAllPeopleAdapter = new SearchAllPeopleAdapter(getContext(), searchFriendResultDtoList);
                    recySearchResult.setAdapter(searchAllPeopleAdapter);
                }
            }

            @Override
            public void error(int statusCode, String msg) {

            }

            @Override
            public void fail(String msg) {

            }
        };
    }

    // 定义网络请求回调函数对象
    //[=================start=================]获取手机联系人的注册信息
    private HttpOkHttpRequestUtils.OkHttpRequestCallback getPhoneContactsRegistInfoCallback;
    //[-------------------end-----------------]获取手机联系人的注册信息


    //获取所有人的信息
    private HttpOkHttpRequestUtils.OkHttpRequestCallback getSearchAllPeopleCallBack;


//    =================end=======================网络请求代码

    //消息事件对象（由哪个消息触发）
    private EventBusUtils.MessageEvent messageEvent;

    //==================start==================诸如事件总线，广播等注册和解绑操作
    @Override
    protected void onStart() {
        // The screen subscribes to the event bus before super.onStart and unsubscribes in onStop,
        // so only events delivered between those calls set the search mode.
        EventBusUtils.register(getContext());
        super.onStart();
    }

    @Override
    protected void onStop() {
        EventBusUtils.unRegister(getContext());
        super.onStop();
    }
    //----------------------end-------------------诸如事件总线，广播等注册和解绑操作


    //==================start==================eventBus事件总线处理示例方法
    @Override
    public void onEvent(EventBusUtils.MessageEvent messageEvent) {
        super.onEvent(messageEvent);

        // The event is stored before the null check, so a null event also replaces the previous
        // one, and the text watcher then returns early.
        this.messageEvent = messageEvent;
        if (messageEvent == null || messageEvent.getMessageType() == null) return;

        switch (messageEvent.getMessageType()) {
            case 100:
                // A divider decoration is built from a TextView styled with line_horizontal; every
                // type-100 event adds one more decoration to the list.
                TextView textView = new TextView(new ContextThemeWrapper(getContext(), R.style.line_horizontal));
                recySearchResult.addItemDecoration(new RecyclerViewItemDecoration(getContext(),
                        LinearLayoutManager.VERTICAL, textView));
                break;

            case 101:
                recySearchResult.setVisibility(View.VISIBLE);
                // The list is made visible, and the friend list is loaded once from the local
                // database; later typing filters that loaded copy.
                initAppContacts();
                break;

            case 102:
                recySearchResult.setVisibility(View.VISIBLE);
                // The list is made visible, and the phone contacts are loaded and sent for lookup;
                // results appear through getPhoneContactsRegistInfoCallback.
                initPhoneContacts();
                break;

            default:
                break;
        }
    }

    //----------------------end-------------------eventBus事件总线处理示例方法
    @TargetApi(9)
    @Override
    public void initChildView() {
        // The screen layout is added to the base container first, so the findViewById calls below
        // can find its views.
        addChildView(R.layout.activity_common_search);

        getTvTitle().setText(getString(R.string.title_search));
        //[=================start=================]1.获取进行输入查找的搜索编辑框的实例
        edtSearch = (EditText) findViewById(R.id.edtSearch);
        //[-------------------end-----------------]
        //[=================start=================]2.获取进行搜索选项（取消或者搜索）按钮的实例
        btnSearchOptions = (Button) findViewById(R.id.btnSearchOptions);
        //[-------------------end-----------------]
        //[=================start=================]3.获取显示搜索结果集的列表控件的实例
        recySearchResult = (RecyclerView) findViewById(R.id.recySearchResult);
        //[-------------------end-----------------]
        //[=================start=================]4.获取用于展示默认数据的数据容器控件的实例
        flHot = (FlowLayout) findViewById(R.id.flHot);
        //[-------------------end-----------------]
        //[=================start=================]5.为显示搜索结果集的列表控件设置布局对象
        recySearchResult.setLayoutManager(new LinearLayoutManager(getContext()));
        //[-------------------end-----------------]
    }

    @Override
    public void initChildListener() {
        //[=================start=================]1.为进行输入查找的搜索编辑框设置监听（用于共有的功能）
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Until an event has set the mode, typing does nothing.
                if (messageEvent == null || messageEvent.getMessageType() == null) return;
                switch (messageEvent.getMessageType()) {
                    case 100://查找所有人
                        // Blank text sends no request; otherwise one request is sent, using
                        // the untrimmed text.
                        if (!edtSearch.getText().toString().trim().isEmpty()) {
                            HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiSearchFriend(edtSearch.getText().toString()), getSearchAllPeopleCallBack);
                        }
                        break;
                    case 101://APP联系人
                        List<UserContactsAppFriendItemInfoDto> userContactsAppFriendItemInfoDtoList = new ArrayList<>();
                        // Each friend is kept when its ubId or nickname contains the raw typed
                        // text; String.contains is case-sensitive, and the text is not trimmed.
                        for (int i = 0; i < friendItemInfoDtoList.size(); i++) {
                            if (friendItemInfoDtoList.get(i).ubId.toString().contains(edtSearch.getText().toString())
                                    || friendItemInfoDtoList.get(i).ubNickname.toString().contains(edtSearch.getText().toString())) {
                                userContactsAppFriendItemInfoDtoList.add(friendItemInfoDtoList.get(i));
                            }
                        }
                        //按照车友从A-Z排列
                        Collections.sort(userContactsAppFriendItemInfoDtoList, new Comparator<UserContactsAppFriendItemInfoDto>() {

                            @Override
                            public int compare(UserContactsAppFriendItemInfoDto o1, UserContactsAppFriendItemInfoDto o2) {
                                // The kept friends are sorted by fFirstchar using
                                // String.compareTo, which orders by character code.
                                return o1.fFirstchar.compareTo(o2.fFirstchar);
                            }

                        });
                        // Clearing the box shows an empty list rather than all friends.
                        if ("".equals(edtSearch.getText().toString())) {
                            recySearchResult.setAdapter(new AppContactsSearchAdapter(getContext(), new ArrayList<UserContactsAppFriendItemInfoDto>()));
                        } else {
                            recySearchResult.setAdapter(new AppContactsSearchAdapter(getContext(), userContactsAppFriendItemInfoDtoList));
                        }
                        break;

                    case 102://手机联系人
                        List<UserContactsPhoneFriendItemInfoDto> userContactsPhoneFriendItemInfoDtoList = new ArrayList<>();
                        // This filters the same fields the registration callback uses, but over
                        // the listContacts field, which stays empty until that callback has run at
                        // least once.
                        for (int i = 0; i < listContacts.size(); i++) {
                            if (listContacts.get(i).phoneNumber.contains(edtSearch.getText().toString())
                                    || listContacts.get(i).contactName.contains(edtSearch.getText().toString())) {
                                userContactsPhoneFriendItemInfoDtoList.add(listContacts.get(i));
                            }
                        }
                        //按照车友从A-Z排列
                        Collections.sort(userContactsPhoneFriendItemInfoDtoList, new Comparator<UserContactsPhoneFriendItemInfoDto>() {

                            @Override
                            public int compare(UserContactsPhoneFriendItemInfoDto o1, UserContactsPhoneFriendItemInfoDto o2) {
                                return o1.yinxu - o2.yinxu;
                            }

                        });

                        // Empty text again gives an empty adapter instead of the full contact
                        // list.
                        if ("".equals(edtSearch.getText().toString())) {
                            recySearchResult.setAdapter(new PhoneContactsSearchAdapter(getContext(), new ArrayList<UserContactsPhoneFriendItemInfoDto>()));
                        } else {
                            recySearchResult.setAdapter(new PhoneContactsSearchAdapter(getContext(), userContactsPhoneFriendItemInfoDtoList));
                        }
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //[-------------------end-----------------]
        //[=================start=================]2.为进行搜索选项（取消或者搜索）按钮设置监听(不需要用于绑定事件)
        btnSearchOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel/search button only closes the screen through the back action.
                onBackPressed();
            }
        });
        //[-------------------end-----------------]

    }

    @Override
    public void setClickEnabledStates(boolean states) {

    }

    @Override
    public void initChildData(Bundle savedInstanceState) {
        //添加热门搜索数据
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margins and the padding below are raw pixel values, not dp.
        params.setMargins(0, 20, 30, 20);
        // With i running from 0 to 3, each i % 4 branch matches exactly once, so each of the four
        // fixed labels is added to flHot once.
        for (int i = 0; i < 4; i++) {
            TextView textView = new TextView(getContext());
            textView.setTextSize(CommonUtils.getInstance().getSpResourceValue(getContext(), R.dimen.default_text_big));
            textView.setPadding(40, 10, 40, 10);
            textView.setLayoutParams(params);
            if (i % 4 == 0) {
                textView.setText("宝马");
            }
            if (i % 4 == 1) {
                textView.setText("自驾游");
            }
            if (i % 4 == 2) {
                textView.setText("车展");
            }
            if (i % 4 == 3) {
                textView.setText("车友会");
            }
            // Every label gets the same text colour and hollow background, so the labels differ
            // only in their text.
            textView.setTextColor(Color.parseColor("#70449F"));
            textView.setBackgroundResource(R.drawable.hollow_color_2b3552);
            flHot.addView(textView);
        }

    }


    //=========================start===========================自定义方法
    private List<UserContactsAppFriendItemInfoDto> friendItemInfoDtoList = new ArrayList<>();

    private void initAppContacts() {
        // The whole friend list is replaced with the database copy, and the mode-101 filter reads
        // that copy.
        friendItemInfoDtoList = DbFriendList.getInstance(getContext()).getFriendItemInfoDtoList();
    }


    private List<UserContactsPhoneFriendItemInfoDto> listContacts = new ArrayList<>();
    //手机联系人
    private Map<String, UserContactsPhoneFriendItemInfoDto> phoneContactsMap = new HashMap<>();

    private void initPhoneContacts() {
        // The app friend list is refreshed here as well, although the mode-102 filtering works on
        // listContacts.
        initAppContacts();
        // The buffer collects the dash-stripped numbers separated by commas. For example, the
        // numbers "12-34" and "56" give "1234,56,", and the trim below turns that into "1234,56".
        StringBuffer bufferAllPhone = new StringBuffer("");
        // This local listContacts shadows the field of the same name; the field is only reassigned
        // in the registration callback.
        List<ContactsDto> listContacts = CommonUtils.getInstance().getAllContacts(getContext());
        LogUtils.logD(TAG, listContacts.toString());

        for (int i = 0; i < listContacts.size(); i++) {
            if (listContacts.get(i) != null) {
                UserContactsPhoneFriendItemInfoDto userContactsPhoneFriendItemInfoDto = new UserContactsPhoneFriendItemInfoDto();
                userContactsPhoneFriendItemInfoDto.contactName = listContacts.get(i).contactName;
                userContactsPhoneFriendItemInfoDto.phoneNumber = listContacts.get(i).phoneNumber.replace("-", "");
                userContactsPhoneFriendItemInfoDto.quanPin = listContacts.get(i).quanPin;//全拼
                userContactsPhoneFriendItemInfoDto.yinxu = listContacts.get(i).yinxu;
                bufferAllPhone.append(listContacts.get(i).phoneNumber.replace("-", "") + ",");
                // Map keys are the dash-stripped numbers. If two contacts share a number, the
                // later one replaces the earlier. The map is never cleared, so entries from
                // earlier calls remain.
                phoneContactsMap.put(listContacts.get(i).phoneNumber.replace("-", ""), userContactsPhoneFriendItemInfoDto);
            }
        }

        //去掉末尾多余的逗号
        if (bufferAllPhone.length() > 0) {
            bufferAllPhone.setLength(bufferAllPhone.length() - 1);
        }

        // The lookup is posted only when the user info, its info object and its accessToken are
        // all non-null. Otherwise no request is made and listContacts keeps its previous contents.
        if (UserInfoUtils.getInstance(getContext()).getUserInfoDto() != null) {
            if (UserInfoUtils.getInstance(getContext()).getUserInfoDto().info != null) {
                if (UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken != null) {
                    HttpOkHttpRequestUtils.getInstance(getContext())
                            .stringRequestForPost(HttpApi.getApiSearchPhoneContacts(),
                                    HttpApi.getApiSearchPhoneContactsMap(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken,
                                            bufferAllPhone.toString()), getPhoneContactsRegistInfoCallback);
                }
            }
        }

    }

    //-----------------------end--------------------自定义方法
}
