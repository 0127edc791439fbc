/*
 * Shows three lists of people behind a tab bar and view pager: those who liked the user, those the
 * user liked, and mutual likes. All three come from the same endpoint, each with a different
 * select value (1, 2 or 3). initChildView inflates one list layout per tab, and initChildData
 * wires the pager and tabs and requests tab 0; selecting any other tab requests its list only
 * while that list field is still null. Each success callback parses the JSON array into its field,
 * hides that tab's empty label, installs an adapter and caches each person's id, nickname and face
 * locally. One shared item binder sends taps to chat or to the detail screen, choosing by the
 * pager's current page.
 */
package com.renterio.androids.activity.main_user;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.activity.chat.ChatActivity;
import com.renterio.androids.activity.people.PeopleDetailInfoActivity;
import com.renterio.androids.adapter.ViewPagerShowViewAdapter;
import com.renterio.androids.adapter.mainUser.UserFavoritePeopleAdapter;
import com.renterio.androids.database.DbPeopleInfoList;
import com.renterio.androids.dto.main.user.UserFavoritePeopleAllListDto;
import com.renterio.androids.interfaces_abstract.AdapterSetItemViewData;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.JsonUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;
import com.renterio.androids.view.MyTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 我的 - 喜欢的人
 */
public class UserFavoritePeopleActivity extends BaseActivity {

    private RecyclerView recyLikeMeList;
    private View likeMeListView;
    /**
     * Stays null until a success response parses; onPageSelected treats null as not loaded, and
     * the click handlers index into it by adapter position.
     */
    private List<UserFavoritePeopleAllListDto> likeMeList; // 喜欢我的人列表
    private HttpOkHttpRequestUtils.OkHttpRequestCallback getLikeMeListsCallback; // 喜欢我的人列表结果回调对象
    private RecyclerView recyILikeList;
    private View iLikeView;
    private List<UserFavoritePeopleAllListDto> iLikeList; // 我喜欢的人列表
    private HttpOkHttpRequestUtils.OkHttpRequestCallback getILikeListsCallback; // 我喜欢的人列表结果回调对象
    private RecyclerView recyMutualLoveList;
    private View mutualLoveListView;
    private List<UserFavoritePeopleAllListDto> mutualLoveList; // 相互喜欢的人列表
    private HttpOkHttpRequestUtils.OkHttpRequestCallback getMutualLoveListsCallback; // 相互喜欢的人列表结果回调对象

    /**
     * Select values passed to getApiGetFavoritePeopleList to choose which of the three lists the
     * server returns.
     */
    private final int likeMeSelect = 1; // 喜欢我的人列表请求参数
    private final int iLikeSelect = 2; // 我喜欢的人列表请求参数
    private final int MutualLoveSelect = 3; // 相互喜欢的人列表请求参数

    private MyTabLayout myTabLayout;
    private ViewPager vpgShowList;

    private int selectType; // 选择的请求类型

    @Override
    public void initNetRequestCallBack() {
        // The callbacks built below use the per-tab views from initChildView, so those views must
        // exist before any response arrives.
        super.initNetRequestCallBack();

        // 获取喜欢我的人列表请求结果回调
        getLikeMeListsCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String data) throws JSONException {
                // 成功回调
                if(!"".equals(data)){
                    // An empty body skips parsing and leaves likeMeList null, so the tab is
                    // requested again the next time it is selected; a parsed array replaces any
                    // earlier list.
                    likeMeList = JsonUtils.<UserFavoritePeopleAllListDto>fromJsonArray(data, UserFavoritePeopleAllListDto.class);

                    // A null parse result is treated like no data: the empty label is left as it
                    // was and no adapter is set.
                    if(likeMeList != null){
                        // tvNoData is looked up inside this tab's own inflated view, because all
                        // three tabs inflate the same layout and each copy has its own label and
                        // list.
                        likeMeListView.findViewById(R.id.tvNoData).setVisibility(View.GONE);
                        // 喜欢我的人列表数据不为空时，设置列表适配器
                        UserFavoritePeopleAdapter favoritePeopleAdapter = new UserFavoritePeopleAdapter(getContext(), likeMeList, adapterSetItemViewData);
                        // A new adapter is built on each success rather than an existing one being
                        // updated; all three tabs share adapterSetItemViewData.
                        recyLikeMeList.setAdapter(favoritePeopleAdapter);

                        // 保存用户信息到本地
                        UserFavoritePeopleAllListDto allListDto;
                        for(int i = 0; i < likeMeList.size(); i++){
                            allListDto = likeMeList.get(i);
                            // This tab caches by ubId, the same id its click handlers send to the
                            // chat and detail screens.
                            DbPeopleInfoList.getInstance(getContext()).setPeopleInfo(allListDto.ubId, allListDto.ubNickname, allListDto.udFace);
                        }
                    }
                }
            }

            @Override
            public void error(int statusCode, String msg) {
                // 失败回调
                switch (statusCode){
                    // Any other status code leaves the label untouched, and the list stays null,
                    // so reselecting the tab sends the request again.
                    case 2016: // 还没有喜欢我的人
                        likeMeListView.findViewById(R.id.tvNoData).setVisibility(View.VISIBLE);
                        break;
                }
            }

            // Nothing changes on a request failure, so the list remains null and the next
            // selection of this tab retries.
            @Override
            public void fail(String msg) {
                // 请求失败回调
            }
        };

        // 获取我喜欢的人列表请求结果回调
        getILikeListsCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String data) throws JSONException {
                // 成功回调
                if(!"".equals(data)){
                    // Same empty-body and null rules as the like-me callback: iLikeList stays null
                    // unless parsing yields a list.
                    iLikeList = JsonUtils.<UserFavoritePeopleAllListDto>fromJsonArray(data, UserFavoritePeopleAllListDto.class);

                    if(iLikeList != null){
                        for(int i = 0; i < iLikeList.size(); i++){
                            // Set before the adapter is created, so every entry already carries
                            // the flag when the adapter receives the list.
                            iLikeList.get(i).whetherSendGift = true; // 我喜欢的人列表中全部标记为可发送礼物
                        }

                        iLikeView.findViewById(R.id.tvNoData).setVisibility(View.GONE);
                        // 我喜欢的人列表数据不为空时，设置列表适配器
                        UserFavoritePeopleAdapter favoritePeopleAdapter = new UserFavoritePeopleAdapter(getContext(), iLikeList, adapterSetItemViewData);
                        recyILikeList.setAdapter(favoritePeopleAdapter);

                        // 保存用户信息到本地
                        UserFavoritePeopleAllListDto allListDto;
                        for(int i = 0; i < iLikeList.size(); i++){
                            allListDto = iLikeList.get(i);
                            // This caches by eUbId, the id the click handlers for this tab
                            // navigate with.
                            DbPeopleInfoList.getInstance(getContext()).setPeopleInfo(allListDto.eUbId, allListDto.ubNickname, allListDto.udFace);
                        }
                    }
                }
            }

            @Override
            public void error(int statusCode, String msg) {
                // 失败回调
                switch (statusCode){
                    // Only this code shows the empty label; other codes leave the view as it was
                    // and keep the list null for a retry.
                    case 2017: // 还没有喜欢的人
                        iLikeView.findViewById(R.id.tvNoData).setVisibility(View.VISIBLE);
                        break;
                }
            }

            // A request failure leaves iLikeList null, so selecting the tab again requests it
            // again.
            @Override
            public void fail(String msg) {
                // 请求失败回调
            }
        };

        // 获取相互喜欢人列表请求结果回调
        getMutualLoveListsCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String data) throws JSONException {
                // 成功回调
                if(!"".equals(data)){
                    // Same flow as the other two tabs, without the gift flag that the I-like list
                    // sets.
                    mutualLoveList = JsonUtils.<UserFavoritePeopleAllListDto>fromJsonArray(data, UserFavoritePeopleAllListDto.class);

                    if(mutualLoveList != null){
                        mutualLoveListView.findViewById(R.id.tvNoData).setVisibility(View.GONE);
                        // 相互喜欢的人列表数据不为空时，设置列表适配器
                        UserFavoritePeopleAdapter favoritePeopleAdapter = new UserFavoritePeopleAdapter(getContext(), mutualLoveList, adapterSetItemViewData);
                        recyMutualLoveList.setAdapter(favoritePeopleAdapter);

                        // 保存用户信息到本地
                        UserFavoritePeopleAllListDto allListDto;
                        for(int i = 0; i < mutualLoveList.size(); i++){
                            allListDto = mutualLoveList.get(i);
                            // Caches by eUbId, matching the id the mutual-tab click handlers pass
                            // on.
                            DbPeopleInfoList.getInstance(getContext()).setPeopleInfo(allListDto.eUbId, allListDto.ubNickname, allListDto.udFace);
                        }
                    }
                }
            }

            @Override
            public void error(int statusCode, String msg) {
                // 失败回调
                switch (statusCode){
                    // Only this code shows the empty label; any other code changes nothing.
                    case 2018: // 还没有相互喜欢的数据
                        mutualLoveListView.findViewById(R.id.tvNoData).setVisibility(View.VISIBLE);
                        break;
                }
            }

            // A request failure leaves mutualLoveList null, so the tab is fetched again on its
            // next selection.
            @Override
            public void fail(String msg) {
                // 请求失败回调
            }
        };
    }

    /**
     * Both permission callbacks are empty, so this screen reacts to neither outcome.
     */
    @Override
    public void perissionRequestSuccessCallback(List<String> perissionList) {
        // 静态权限申请成功回调
    }

    @Override
    public void perissionRequestFailCallback(List<String> perissionList) {
        // 静态权限申请失败回调
    }

    @Override
    public void initChildView() {
        // The tab layout and pager lookups below run after this call, which supplies the views
        // they search for.
        addChildView(R.layout.activity_user_favorite_people);

        // 设置TitleBar标题
        getTvTitle().setText(getString(R.string.title_user_favorite_people));

        // 初始化chid子容器中的View对象
        myTabLayout = (MyTabLayout) findViewById(R.id.myTabLayout);
        vpgShowList = (ViewPager) findViewById(R.id.vpgShowList);

        // Three separate instances of one layout, one per tab, each holding its own recyList and
        // tvNoData.
        likeMeListView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_only_recycleview, null);
        iLikeView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_only_recycleview, null);
        mutualLoveListView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_only_recycleview, null);
        recyLikeMeList = likeMeListView.findViewById(R.id.recyList);
        recyILikeList = iLikeView.findViewById(R.id.recyList);
        recyMutualLoveList = mutualLoveListView.findViewById(R.id.recyList);

        // Each list gets its own LinearLayoutManager, since a RecyclerView without a layout
        // manager lays out no items.
        recyLikeMeList.setLayoutManager(new LinearLayoutManager(getContext()));
        recyILikeList.setLayoutManager(new LinearLayoutManager(getContext()));
        recyMutualLoveList.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * No listeners are set here; item taps are wired for each item in adapterSetItemViewData.
     */
    @Override
    public void initChildListener() {
        // 初始化chid子容器中的点击事件监听
    }

    @Override
    public void setClickEnabledStates(boolean states) {
        // 设置chid子容器中的控件点击是否有效
    }

    @Override
    public void initChildData(Bundle savedInstanceState) {
        // 初始化chid子容器中的View对象内容

        List<View> viewList = new ArrayList<View>();
        // This order fixes pages 0, 1 and 2, which the switches in onPageSelected and in both
        // click handlers map to the like-me, I-like and mutual lists.
        viewList.add(likeMeListView);
        viewList.add(iLikeView);
        viewList.add(mutualLoveListView);

        List<String> titleList = new ArrayList<String>();
        // Titles are added in the same order as the views, so each tab label matches its page.
        titleList.add(getString(R.string.user_favorite_people_xi_huan_wo_de));
        titleList.add(getString(R.string.user_favorite_people_wo_xi_huan_de));
        titleList.add(getString(R.string.user_favorite_people_xiang_hu_xi_huan));

        vpgShowList.setAdapter(new ViewPagerShowViewAdapter(getContext(), viewList));
        myTabLayout.setViewPagerTabTitle(titleList, vpgShowList, new MyTabLayout.MyTabLayoutOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Login is checked and the access token read again on each selection, so nothing
                // is requested while logged out, and the list stays null for a later try.
                if(UserInfoUtils.checkUserWheatherLogined()){
                    String accessToken = UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken;

                    switch (position){
                        case 0:
                            // Null means not loaded: a loaded tab is never fetched again, while a
                            // tab whose request failed, got an error code or is still pending is
                            // requested again on each selection.
                            if(likeMeList == null){
                                HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetFavoritePeopleList(accessToken, likeMeSelect), getLikeMeListsCallback);
                            }
                            break;
                        case 1:
                            if(iLikeList == null) {
                                HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetFavoritePeopleList(accessToken, iLikeSelect), getILikeListsCallback);
                            }
                            break;
                        case 2:
                            if(mutualLoveList == null) {
                                HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetFavoritePeopleList(accessToken, MutualLoveSelect), getMutualLoveListsCallback);
                            }
                            break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Tab 0 is the page shown first, so its list is requested here directly instead of waiting
        // for a page change.
        if(UserInfoUtils.checkUserWheatherLogined()) {
            HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetFavoritePeopleList(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken, likeMeSelect), getLikeMeListsCallback);
        }
    }

    /*
     * 适配器内容设置事件
     */
    private AdapterSetItemViewData adapterSetItemViewData = new AdapterSetItemViewData() {
        // Called by all three adapters for every item. position is captured for the listeners, but
        // the list is picked from vpgShowList's current page when the tap happens, so a tap reads
        // the list of the page shown at that moment.
        @Override
        public void setItemViewData(final int position, View convertView, ViewGroup viewGroup, View... itemViews) {
            // 设置适配器当前item的content的点击监听
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row body tap: tabs 0 and 2 open chat and need id, nickname and face, while
                    // tab 1 opens the detail screen and needs only nickname and eUbId.
                    switch (vpgShowList.getCurrentItem()){
                        case 0:
                            if(likeMeList.get(position).ubNickname != null && likeMeList.get(position).ubId != null && likeMeList.get(position).udFace != null){
                                // jump passes only the target class, so the person reaches the
                                // next screen only through this event bus message; a row with any
                                // null field ignores the tap.
                                EventBusUtils.sendMessage(getContext(), new EventBusUtils.MessagePeopleInfoEvent(likeMeList.get(position).ubId, likeMeList.get(position).ubNickname, likeMeList.get(position).udFace));
                                ActivityUtils.jump(getContext(), ChatActivity.class);
                            }
                            break;
                        case 1:
                            if(iLikeList.get(position).ubNickname != null && iLikeList.get(position).eUbId != null) {
                                // The I-like tab has no chat path, so even its row body opens the
                                // detail screen.
                                EventBusUtils.sendMessage(getContext(), new EventBusUtils.MessageEvent(iLikeList.get(position).ubNickname, iLikeList.get(position).eUbId));
                                ActivityUtils.jump(getContext(), PeopleDetailInfoActivity.class);
                            }
                            break;
                        case 2:
                            if(mutualLoveList.get(position).ubNickname != null && mutualLoveList.get(position).eUbId != null && mutualLoveList.get(position).udFace != null){
                                // The mutual tab sends eUbId like the I-like tab, while the
                                // like-me tab sends ubId.
                                EventBusUtils.sendMessage(getContext(), new EventBusUtils.MessagePeopleInfoEvent(mutualLoveList.get(position).eUbId, mutualLoveList.get(position).ubNickname, mutualLoveList.get(position).udFace));
                                ActivityUtils.jump(getContext(), ChatActivity.class);
                            }
                            break;
                    }
                }
            });

            // 设置适配器当前item第一个子组件的点击监听，跳转到用户详情
            itemViews[0].setOnClickListener(new View.OnClickListener() {
                // Index 0 is read without a check, so the adapter must pass at least one item
                // view. On every tab this opens the detail screen and needs only the nickname and
                // that tab's id field, with no face check.
                @Override
                public void onClick(View v) {
                    switch (vpgShowList.getCurrentItem()){
                        case 0:
                            if(likeMeList.get(position).ubNickname != null && likeMeList.get(position).ubId != null){
                                // Tab 0 identifies the person by ubId here as well, matching what
                                // its success callback cached.
                                EventBusUtils.sendMessage(getContext(), new EventBusUtils.MessageEvent(likeMeList.get(position).ubNickname, likeMeList.get(position).ubId));
                                ActivityUtils.jump(getContext(), PeopleDetailInfoActivity.class);
                            }
                            break;
                        case 1:
                            if(iLikeList.get(position).ubNickname != null && iLikeList.get(position).eUbId != null){
                                EventBusUtils.sendMessage(getContext(), new EventBusUtils.MessageEvent(iLikeList.get(position).ubNickname, iLikeList.get(position).eUbId));
                                ActivityUtils.jump(getContext(), PeopleDetailInfoActivity.class);
                            }
                            break;
                        case 2:
                            if(mutualLoveList.get(position).ubNickname != null && mutualLoveList.get(position).eUbId != null){
                                // The mutual list's detail path uses eUbId, the same id its chat
                                // path sends.
                                EventBusUtils.sendMessage(getContext(), new EventBusUtils.MessageEvent(mutualLoveList.get(position).ubNickname, mutualLoveList.get(position).eUbId));
                                ActivityUtils.jump(getContext(), PeopleDetailInfoActivity.class);
                            }
                            break;
                    }
                }
            });
        }
    };
}
