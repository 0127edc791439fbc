/*
 * Shows a three-tab feed of posts (newest, nearby, friends) in a ViewPager, with each tab a
 * pull-to-refresh list, and loads pages for whichever tab is selected through
 * HttpOkHttpRequestUtils. Selecting a page copies that tab's type string, success callback and
 * page index into shared fields. Every request in this class sends those shared values. Each
 * success callback merges the new page into that tab's list, sorts and de-duplicates it through
 * CommonUtils, and resets the tab's adapter. The error and failure paths roll the shared page
 * index back and copy it to the tab. Location permission decides whether a location fix is taken
 * first, EventBus messages replace or remove a post in all three lists, and list scrolling slides
 * the tab bar and its cursor out of view and back.
 */
package com.renterio.androids.activity.main_discover;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClientOption;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;
import com.renterio.androids.HttpApi;
import com.renterio.androids.MyApplication;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.activity.loginAndRegist.LoginActivity;
import com.renterio.androids.activity.loginAndRegist.RegisterActivity;
import com.renterio.androids.activity.people.SendDynamicActivity;
import com.renterio.androids.adapter.mainDiscover.GuangYiGuangAdapter;
import com.renterio.androids.dto.PhoneLocationCallBackDto;
import com.renterio.androids.dto.main.Discover.GuangyiGuangItemDto;
import com.renterio.androids.interfaces_abstract.PhoneLocationCallBackListener;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.CommonUtils;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.JsonUtils;
import com.renterio.androids.utils.LogUtils;
import com.renterio.androids.utils.SystemInfoUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.utils.location.PhoneLocationUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;
import com.renterio.androids.view.MyTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 广益广
 */
public class GuangYiGuangActivity extends BaseActivity {
    /**
     * The three pages are inflated from one layout in initChildView. Their order in viewList fixes
     * tab positions 0, 1 and 2, which onPageSelected switches on.
     */
    private PullToRefreshListView lvNewest;// 最新
    private PullToRefreshListView lvNearby;// 附近
    private PullToRefreshListView lvFriend;// 好友

    // 视图相关
    private ViewPager vpgShowList;// 数据
    private MyTabLayout myTabLayout;// TabLayout
    private TextView tvLine;// 可移动的 游标
    /**
     * Holds the pages handed to pagerAdapter, whose getCount returns this list's size. It must
     * hold all three lists before initChildData sets the adapter on the pager.
     */
    private List<View> viewList = new ArrayList<>();
    // 视图主要类目赋值数组
    private int[] mTabTitles = {
            R.string.guang_yi_guang_title_recent_news,// 最新
            R.string.guang_yi_guang_title_nearby,// 附近
            R.string.guang_yi_guang_title_friend// 好友
    };

    /**
     * There is one success handler per tab. onPageSelected copies the selected one into
     * dynamicRequestCallback, and that is the only callback any request in this class passes.
     */
    private HttpOkHttpRequestUtils.OkHttpRequestCallback dynamicRequestNearbyCallback;// 说说列表- 附近 回调
    private HttpOkHttpRequestUtils.OkHttpRequestCallback dynamicRequestNewestCallback;// 说说列表- 最新 回调
    private HttpOkHttpRequestUtils.OkHttpRequestCallback dynamicRequestFriendCallback;// 说说列表- 好友 回调
    private HttpOkHttpRequestUtils.OkHttpRequestCallback dynamicRequestCallback;//动态请求回调
    /**
     * Longitude and latitude joined by a comma, set only in the location callback. Until a fix
     * arrives it is null, and requests pass that null to the URL builder.
     */
    private String udLocation;// 精纬度
    /**
     * Set true when a page comes back full and false when it comes back short or the error status
     * is 2011. All three tabs share it.
     */
    private boolean whetherDynamicLoadMore = true;// 是否支持 上拉刷新

    // 广益广 adapter
    private GuangYiGuangAdapter guangYiGuangNewestAdapter;// 最新
    private GuangYiGuangAdapter guangYiGuangNearbyAdapter;// 附近
    private GuangYiGuangAdapter guangYiGuangFriendAdapter;// 好友


    /**
     * Replaced by the city reported in a location fix that has a city.
     */
    private String cityName = "上海";

    // 服务器 所需 数据
    private final String dynamicTypeNewest = "newest",
            dynamicTypeNearby = "nearby",
            dynamicTypeFriend = "friend";
    /**
     * Null until initChildData sets it to the newest type. After that, onPageSelected keeps it in
     * step with the selected tab.
     */
    private String dynamicType;// 类型 （newest 最新，nearby 附近，friend 好友）
    // 说说 所需 数据
    private List<GuangyiGuangItemDto> dynamicItemDtoNewestList = new ArrayList<>();//广益广子项Dto
    private List<GuangyiGuangItemDto> dynamicItemDtoNearbyList = new ArrayList<>();//附近Dto
    private List<GuangyiGuangItemDto> dynamicItemDtoFriendList = new ArrayList<>();//好友Dto
    /**
     * Each tab keeps its own page, so switching tabs resumes where that tab left off. Pulling down
     * resets it to 1, and pulling up adds 1 before the request.
     */
    private int newestDynamicRequestNowPageIndex = 1;// 列表 最新记录 NowPageIndex （分页 索引值 ）
    private int nearbyDynamicRequestNowPageIndex = 1;// 列表 附近记录 NowPageIndex （分页 索引值 ）
    private int friendDynamicRequestNowPageIndex = 1;// 列表 好友记录 NowPageIndex （分页 索引值 ）
    /**
     * Mirrors the selected tab's page index and is what requests actually send. Error handling
     * rolls it back and copies it to the selected tab's index.
     */
    private int dynamicRequestNowPageIndex = 1;// 列表 NowPageIndex （分页 索引值 ）
    /**
     * Sent with every request, and also the threshold for the last page. With 10, a reply of 7
     * items counts as short, so that list drops to pull-down only.
     */
    private int dynamicRequestPagesize = 10;// 列表 Pagesize （分页 nums 数 ）

    /**
     * True while the tab bar and cursor sit at translationY 0. The scroll listener flips it
     * whenever it starts a hide or show animation, and onPageSelected forces it back to shown.
     */
    private boolean myTabLayoutState = true;//TabLayout 是否显示

    /**
     * Builds the three per-tab success handlers. initChildData reads dynamicRequestNewestCallback
     * as the default, so these must exist before it runs.
     */
    @Override
    public void initNetRequestCallBack() {
        dynamicRequestNearbyCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String data) throws JSONException {
                // Hides the loading panel and ends the spinner on all three lists before parsing.
                // The spinner therefore stops even if parsing throws JSONException.
                loadingNetDataSuccess();
                // A non-empty body is parsed as a JSON array of posts. An empty body only switches
                // this list to pull-down only.
                if (!"".equals(data)) {
                    List<GuangyiGuangItemDto> dynamicDtoList = JsonUtils.fromJsonArray(data, GuangyiGuangItemDto.class);
                    // A page shorter than dynamicRequestPagesize is taken as the end of the data.
                    // The list then moves to PULL_FROM_START, so the user can still pull down but
                    // no longer pull up. A full page leaves the mode as it is.
                    if (dynamicDtoList.size() < dynamicRequestPagesize) {
                        whetherDynamicLoadMore = false;
                    } else {
                        whetherDynamicLoadMore = true;
                    }

                    if (dynamicDtoList.size() < dynamicRequestPagesize) {
                        lvNearby.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    if (dynamicItemDtoNearbyList == null) {
                        dynamicDtoList = new ArrayList<>();
                    }

                    // 合并 后 排序 去重
                    dynamicItemDtoNearbyList.addAll(dynamicDtoList);
                    // The page is appended first and the whole list is then sorted and
                    // de-duplicated. This lets a page-1 reload from onResume, onEvent or a tab
                    // switch overlap items already shown without repeating them. CommonUtils
                    // decides the order and what counts as a duplicate.
                    List<GuangyiGuangItemDto> newItemDtoList = CommonUtils.getInstance().getDynamicListSortRemoveRepetition(dynamicItemDtoNearbyList);
                    dynamicItemDtoNearbyList.clear();
                    // The field is pointed at a fresh list holding the merged result, while the
                    // adapter is handed newItemDtoList. The field and the adapter's argument are
                    // therefore different list objects from here on.
                    dynamicItemDtoNearbyList = new ArrayList<>();
                    dynamicItemDtoNearbyList.addAll(newItemDtoList);

                    guangYiGuangNearbyAdapter.resetList(newItemDtoList);
                } else {
                    lvNearby.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }

            // Both the error and fail paths end the refresh and roll the page back. Only error
            // also looks at the status code.
            @Override
            public void error(int statusCode, String msg) {
                loadingNetDataError(statusCode);
            }

            @Override
            public void fail(String msg) {
                LoadingNetDataFail();
            }
        };

        // Same flow as the nearby handler, but it writes to the newest list, lvNewest and the
        // newest adapter.
        dynamicRequestNewestCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String data) throws JSONException {
                loadingNetDataSuccess();
                if (!"".equals(data)) {
                    List<GuangyiGuangItemDto> dynamicDtoList = JsonUtils.fromJsonArray(data, GuangyiGuangItemDto.class);
                    if (dynamicDtoList.size() < dynamicRequestPagesize) {
                        whetherDynamicLoadMore = false;
                    } else {
                        whetherDynamicLoadMore = true;
                    }

                    if (dynamicDtoList.size() < dynamicRequestPagesize) {
                        lvNewest.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    if (dynamicItemDtoNewestList == null) {
                        dynamicItemDtoNewestList = new ArrayList<>();
                    }

                    // 合并 后 排序 去重
                    dynamicItemDtoNewestList.addAll(dynamicDtoList);
                    List<GuangyiGuangItemDto> newItemDtoList = CommonUtils.getInstance().getDynamicListSortRemoveRepetition(dynamicItemDtoNewestList);
                    dynamicItemDtoNewestList.clear();
                    dynamicItemDtoNewestList = new ArrayList<>();
                    dynamicItemDtoNewestList.addAll(newItemDtoList);

                    guangYiGuangNewestAdapter.resetList(newItemDtoList);
                } else {
                    lvNewest.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }

            @Override
            public void error(int statusCode, String msg) {
                loadingNetDataError(statusCode);
            }

            @Override
            public void fail(String msg) {
                LoadingNetDataFail();
            }
        };

        // Same flow as the nearby handler, but it writes to the friend list, lvFriend and the
        // friend adapter.
        dynamicRequestFriendCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String data) throws JSONException {
                loadingNetDataSuccess();
                if (!"".equals(data)) {
                    List<GuangyiGuangItemDto> dynamicDtoList = JsonUtils.fromJsonArray(data, GuangyiGuangItemDto.class);
                    if (dynamicDtoList.size() < dynamicRequestPagesize) {
                        whetherDynamicLoadMore = false;
                    } else {
                        whetherDynamicLoadMore = true;
                    }

                    if (dynamicDtoList.size() < dynamicRequestPagesize) {
                        lvFriend.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    if (dynamicItemDtoFriendList == null) {
                        dynamicItemDtoFriendList = new ArrayList<>();
                    }

                    // 合并 后 排序 去重
                    dynamicItemDtoFriendList.addAll(dynamicDtoList);
                    List<GuangyiGuangItemDto> newItemDtoList = CommonUtils.getInstance().getDynamicListSortRemoveRepetition(dynamicItemDtoFriendList);
                    dynamicItemDtoFriendList.clear();
                    dynamicItemDtoFriendList = new ArrayList<>();
                    dynamicItemDtoFriendList.addAll(newItemDtoList);

                    guangYiGuangFriendAdapter.resetList(newItemDtoList);
                } else {
                    lvFriend.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }

            @Override
            public void error(int statusCode, String msg) {
                loadingNetDataError(statusCode);
            }

            @Override
            public void fail(String msg) {
                LoadingNetDataFail();
            }
        };
    }

    //加载网络数据成功
    private void loadingNetDataSuccess() {
        // Shared closing step for every request outcome. It ends refreshing on all three lists,
        // not only the one that was pulled.
        getRelLoadingData().setVisibility(View.GONE);
        setClickEnabledStates(true);
        lvNewest.onRefreshComplete();
        lvNearby.onRefreshComplete();
        lvFriend.onRefreshComplete();
    }

    //加载网络错误
    private void loadingNetDataError(int statusCode) {
        loadingNetDataSuccess();// 结束 刷新状态

        // Undoes the increment made by a pull-up, so the next pull-up asks for the same page
        // again. For example, a failed request for page 3 returns the index to 2, and the next
        // pull-up requests 3 again. Page 1 is never lowered.
        if (dynamicRequestNowPageIndex > 1) {
            dynamicRequestNowPageIndex--;
        }
        // Without this copy, the tab's own index would keep the failed page number. The next
        // pull-up would then add 1 to it and skip that page.
        syncTabPageIndex();

        switch (statusCode) {
            // Status 2011 clears the load-more flag. Any other code gets only the rollback above.
            case 2011:
                whetherDynamicLoadMore = false;// 没有新数据
                break;

            default:

        }
    }

    //加载网络失败
    private void LoadingNetDataFail() {
        loadingNetDataSuccess();// 结束 刷新状态

        if (dynamicRequestNowPageIndex > 1) {
            dynamicRequestNowPageIndex--;
        }
        syncTabPageIndex();
    }

    // Copies the shared page index back to the selected tab's own index.
    private void syncTabPageIndex() {
        // Picks the tab by dynamicType as it stands when the callback runs.
        if (dynamicTypeNewest.equals(dynamicType)) {
            newestDynamicRequestNowPageIndex = dynamicRequestNowPageIndex;
        } else if (dynamicTypeNearby.equals(dynamicType)) {
            nearbyDynamicRequestNowPageIndex = dynamicRequestNowPageIndex;
        } else if (dynamicTypeFriend.equals(dynamicType)) {
            friendDynamicRequestNowPageIndex = dynamicRequestNowPageIndex;
        }
    }

    @Override
    protected void onStart() {
        // Registration follows onStart and onStop, so EventBus messages posted while the activity
        // is stopped do not reach onEvent.
        EventBusUtils.register(getContext());
        super.onStart();
    }

    @Override
    protected void onStop() {
        EventBusUtils.unRegister(getContext());
        super.onStop();
    }

    /**
     * Keeps the three lists in step with an edited or deleted post. A message that carries an
     * object is a replacement: it is matched by dId and swapped in. A message without one uses its
     * id as the dId to remove, then reloads page 1 of the selected tab. Each list stops at its
     * first match.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onEvent(EventBusUtils.MessageEvent messageEvent) {
        super.onEvent(messageEvent);
        Integer did = messageEvent.getMessageId();
        if (messageEvent.getMessageObject() != null) {
            GuangyiGuangItemDto guangItemDto = (GuangyiGuangItemDto) messageEvent.getMessageObject();
            if (guangItemDto != null) {
                for (int i = 0; i < dynamicItemDtoNewestList.size(); i++) {
                    if (guangItemDto.dId.compareTo(dynamicItemDtoNewestList.get(i).dId) == 0) {
                        dynamicItemDtoNewestList.remove(dynamicItemDtoNewestList.get(i));
                        // Removing and then inserting at the same index keeps the edited post at
                        // the position it already had, so the list does not jump.
                        dynamicItemDtoNewestList.add(i, guangItemDto);
                        guangYiGuangNewestAdapter.resetList(dynamicItemDtoNewestList);
                        break;
                    }
                }

                for (int i = 0; i < dynamicItemDtoNearbyList.size(); i++) {
                    if (guangItemDto.dId.compareTo(dynamicItemDtoNearbyList.get(i).dId) == 0) {
                        dynamicItemDtoNearbyList.remove(dynamicItemDtoNearbyList.get(i));
                        dynamicItemDtoNearbyList.add(i, guangItemDto);
                        guangYiGuangNearbyAdapter.resetList(dynamicItemDtoNearbyList);
                        break;
                    }
                }

                for (int i = 0; i < dynamicItemDtoFriendList.size(); i++) {
                    if (guangItemDto.dId.compareTo(dynamicItemDtoFriendList.get(i).dId) == 0) {
                        dynamicItemDtoFriendList.remove(dynamicItemDtoFriendList.get(i));
                        dynamicItemDtoFriendList.add(i, guangItemDto);
                        guangYiGuangFriendAdapter.resetList(dynamicItemDtoFriendList);
                        break;
                    }
                }
            }
        } else {
            for (int i = 0; i < dynamicItemDtoNewestList.size(); i++) {
                if (dynamicItemDtoNewestList.get(i).dId.compareTo(did) == 0) {
                    dynamicItemDtoNewestList.remove(dynamicItemDtoNewestList.get(i));
                    guangYiGuangNewestAdapter.resetList(dynamicItemDtoNewestList);
                    break;
                }
            }

            for (int i = 0; i < dynamicItemDtoNearbyList.size(); i++) {
                if (dynamicItemDtoNearbyList.get(i).dId.compareTo(did) == 0) {
                    dynamicItemDtoNearbyList.remove(dynamicItemDtoNearbyList.get(i));
                    guangYiGuangNearbyAdapter.resetList(dynamicItemDtoNearbyList);
                    break;
                }
            }

            for (int i = 0; i < dynamicItemDtoFriendList.size(); i++) {
                if (dynamicItemDtoFriendList.get(i).dId.compareTo(did) == 0) {
                    dynamicItemDtoFriendList.remove(dynamicItemDtoFriendList.get(i));
                    guangYiGuangFriendAdapter.resetList(dynamicItemDtoFriendList);
                    break;
                }
            }

            // Reloads only page 1 with the selected tab's type and callback. The success callback
            // merges the result, so items already loaded from later pages stay. The page indexes
            // are not changed.
            HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiMainDiscoverGuangYiGuang(dynamicType,
                            1, dynamicRequestPagesize, udLocation),
                    dynamicRequestCallback);
        }

    }

    @Override
    public void initChildView() {
        addChildView(R.layout.activity_discover_guang_yi_guang);
        getTvTitle().setText(getString(R.string.title_guang_yi_guang));// 标题
        getImgActionBarRight().setVisibility(View.VISIBLE);
        getImgActionBarRight().setImageResource(R.mipmap.icon_more_add);

        // 视图相关
        myTabLayout = (MyTabLayout) findViewById(R.id.myTabLayout);
        tvLine = (TextView) findViewById(R.id.tvLine);
        vpgShowList = (ViewPager) findViewById(R.id.vpgShowList);

        // Each page is inflated with no parent. pagerAdapter attaches them later and detaches any
        // old parent first.
        lvNewest = (PullToRefreshListView) LayoutInflater.from(getContext()).inflate(R.layout.item_list_guang_yi_guang, null);
        lvNearby = (PullToRefreshListView) LayoutInflater.from(getContext()).inflate(R.layout.item_list_guang_yi_guang, null);
        lvFriend = (PullToRefreshListView) LayoutInflater.from(getContext()).inflate(R.layout.item_list_guang_yi_guang, null);

        viewList.add(lvNewest);
        viewList.add(lvNearby);
        viewList.add(lvFriend);

        // All three lists start with both pull directions allowed. A short or empty reply later
        // narrows a list to pull-down only.
        lvNewest.setMode(PullToRefreshBase.Mode.BOTH);
        lvNearby.setMode(PullToRefreshBase.Mode.BOTH);
        lvFriend.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void initChildListener() {
        // ActionBar  右侧 添加按钮点击回调
        getImgActionBarRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.jump(getContext(), SendDynamicActivity.class);
            }
        });

        // Pull-down resets this tab to page 1, and pull-up advances it by one. Either way the
        // tab's index is copied into the shared index, which the request and the error rollback
        // both use. The request sends the selected tab's type and callback, and these match this
        // list while it is the page on screen.
        lvNewest.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                newestDynamicRequestNowPageIndex = 1;
                dynamicRequestNowPageIndex = newestDynamicRequestNowPageIndex;
                // Shows the spinner. loadingNetDataSuccess clears it when any callback for the
                // request runs.
                lvNewest.setRefreshing(true);
                HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiMainDiscoverGuangYiGuang(dynamicType,
                                dynamicRequestNowPageIndex, dynamicRequestPagesize, udLocation),
                        dynamicRequestCallback);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉刷新
                newestDynamicRequestNowPageIndex += 1;
                dynamicRequestNowPageIndex = newestDynamicRequestNowPageIndex;
                lvNewest.setRefreshing(true);
                HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiMainDiscoverGuangYiGuang(dynamicType,
                                dynamicRequestNowPageIndex, dynamicRequestPagesize, udLocation),
                        dynamicRequestCallback);
            }
        });

        // Same paging rules as the newest list, applied to the nearby tab's own index.
        lvNearby.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                nearbyDynamicRequestNowPageIndex = 1;
                dynamicRequestNowPageIndex = nearbyDynamicRequestNowPageIndex;
                lvNearby.setRefreshing(true);
                HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiMainDiscoverGuangYiGuang(dynamicType,
                                dynamicRequestNowPageIndex, dynamicRequestPagesize, udLocation),
                        dynamicRequestCallback);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉刷新
                nearbyDynamicRequestNowPageIndex += 1;
                dynamicRequestNowPageIndex = nearbyDynamicRequestNowPageIndex;
                lvNearby.setRefreshing(true);
                HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiMainDiscoverGuangYiGuang(dynamicType,
                                dynamicRequestNowPageIndex, dynamicRequestPagesize, udLocation),
                        dynamicRequestCallback);
            }
        });

        // Same paging rules as the newest list, applied to the friend tab's own index.
        lvFriend.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                friendDynamicRequestNowPageIndex = 1;
                dynamicRequestNowPageIndex = friendDynamicRequestNowPageIndex;
                lvFriend.setRefreshing(true);
                HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiMainDiscoverGuangYiGuang(dynamicType,
                                dynamicRequestNowPageIndex, dynamicRequestPagesize, udLocation),
                        dynamicRequestCallback);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉刷新
                friendDynamicRequestNowPageIndex += 1;
                dynamicRequestNowPageIndex = friendDynamicRequestNowPageIndex;
                lvFriend.setRefreshing(true);
                HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiMainDiscoverGuangYiGuang(dynamicType,
                                dynamicRequestNowPageIndex, dynamicRequestPagesize, udLocation),
                        dynamicRequestCallback);
            }
        });

        // One listener instance serves all three lists. Its remembered first-visible position and
        // its animators are shared between them.
        lvNewest.setOnScrollListener(listViewOnScrollListener);
        lvNearby.setOnScrollListener(listViewOnScrollListener);
        lvFriend.setOnScrollListener(listViewOnScrollListener);
    }

    @Override
    public void setClickEnabledStates(boolean states) {

    }

    @Override
    public void initChildData(Bundle savedInstanceState) {
        // Titles are resolved from mTabTitles in tab order and handed to MyTabLayout together with
        // the pager.
        List<String> titleList = new ArrayList<>();
        for (int i = 0; i < mTabTitles.length; i++) {
            titleList.add(getString(mTabTitles[i]));
        }

        vpgShowList.setAdapter(pagerAdapter);
        myTabLayout.setViewPagerTabTitle(titleList, vpgShowList, new MyTabLayout.MyTabLayoutOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Copies the selected tab's type, callback and page index into the shared fields, then
            // requests that tab's current page. Returning to a tab therefore refetches the page it
            // last asked for, and the merge drops any repeats.
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0://最新
                        dynamicRequestCallback = dynamicRequestNewestCallback;
                        dynamicType = dynamicTypeNewest;
                        dynamicRequestNowPageIndex = newestDynamicRequestNowPageIndex;
                        break;
                    case 1://附近
                        dynamicRequestCallback = dynamicRequestNearbyCallback;
                        dynamicType = dynamicTypeNearby;
                        dynamicRequestNowPageIndex = nearbyDynamicRequestNowPageIndex;
                        break;
                    case 2:// 好友
                        // 判断用户 是否 已登录
                        if (UserInfoUtils.checkUserWheatherLogined()) {
                            dynamicRequestCallback = dynamicRequestFriendCallback;
                            dynamicType = dynamicTypeFriend;
                            dynamicRequestNowPageIndex = friendDynamicRequestNowPageIndex;
                        } else {
                            ActivityUtils.jump(getContext(), LoginActivity.class);
                            vpgShowList.setCurrentItem(0);
                        }
                        break;
                }
                // Runs after every case, including the login redirect, with whichever type,
                // callback and index are current at this point.
                HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiMainDiscoverGuangYiGuang(dynamicType,
                                dynamicRequestNowPageIndex, dynamicRequestPagesize, udLocation),
                        dynamicRequestCallback);

                // A page switch always reveals the tab bar. A zero-length animation from 0 to 0
                // puts translationY straight back to 0 on both the bar and the cursor, undoing any
                // hide left by the scroll listener.
                if (!myTabLayoutState) {
                    myTabLayoutState = true;

                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(myTabLayout, "translationY", 0, 0);
                    objectAnimator.setDuration(0);
                    objectAnimator.start();

                    objectAnimator = ObjectAnimator.ofFloat(tvLine, "translationY", 0, 0);
                    objectAnimator.setDuration(0);
                    objectAnimator.start();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // 系统窗口 参数
        Integer windowWidth = SystemInfoUtils.getInstance(getContext()).getWindowWidth();

        // 最新 adapter
        guangYiGuangNewestAdapter = new GuangYiGuangAdapter(getContext(), (int) (windowWidth * 0.1), listViewImageLoadingTag);
        // 附近 adapter
        guangYiGuangNearbyAdapter = new GuangYiGuangAdapter(getContext(), (int) (windowWidth * 0.1), listViewImageLoadingTag);
        // 好友 adapter
        guangYiGuangFriendAdapter = new GuangYiGuangAdapter(getContext(), (int) (windowWidth * 0.1), listViewImageLoadingTag);

        // 最新 lv Adapter
        lvNewest.setAdapter(guangYiGuangNewestAdapter);
        // 附近。说说 lv Adapter
        lvNearby.setAdapter(guangYiGuangNearbyAdapter);

        // 好友。说说 lv Adapter
        lvFriend.setAdapter(guangYiGuangFriendAdapter);

        // 默认 为最新
        dynamicType = dynamicTypeNewest;
        // The first tab's values are set directly here, so the requests that follow have a type,
        // callback and index.
        dynamicRequestCallback = dynamicRequestNewestCallback;
        dynamicRequestNowPageIndex = newestDynamicRequestNowPageIndex;
        // The result of this permission request decides how the first load happens: through
        // perissionRequestSuccessCallback (via a location fix) or through
        // perissionRequestFailCallback (without coordinates).
        perissionRequest(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});

        // The loading panel stays visible until the first callback of any outcome hides it in
        // loadingNetDataSuccess.
        getRelLoadingData().setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads page 1 of the selected tab. If no location fix has arrived yet,
        // this request goes out with a null location.
        HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiMainDiscoverGuangYiGuang(dynamicType,
                        1, dynamicRequestPagesize, udLocation),
                dynamicRequestCallback);

        if (myTabLayout != null) {
            // 判断 上次页面 是否为 登录页 || 注册页
            if (MyApplication.getLastActivity(getContext()).getClass().getName().equals(LoginActivity.class.getName())
                    || MyApplication.getLastActivity(getContext()).getClass().getName().equals(RegisterActivity.class.getName())
                    ) {
                // When the previous activity was login or register, the adapters are rebuilt over
                // the existing lists using the tab bar's height. Calling measure(0, 0) passes
                // UNSPECIFIED specs, so the bar reports its natural height even before layout.
                myTabLayout.measure(0,0);
                guangYiGuangNewestAdapter = new GuangYiGuangAdapter(getContext(), dynamicItemDtoNewestList, myTabLayout.getMeasuredHeight(), listViewImageLoadingTag);
                guangYiGuangNearbyAdapter = new GuangYiGuangAdapter(getContext(), dynamicItemDtoNearbyList, myTabLayout.getMeasuredHeight(), listViewImageLoadingTag);
                guangYiGuangFriendAdapter = new GuangYiGuangAdapter(getContext(), dynamicItemDtoFriendList, myTabLayout.getMeasuredHeight(), listViewImageLoadingTag);

                lvNewest.setAdapter(guangYiGuangNewestAdapter);
                lvNearby.setAdapter(guangYiGuangNearbyAdapter);
                lvFriend.setAdapter(guangYiGuangFriendAdapter);
            }
        }
    }

    @Override
    public void perissionRequestSuccessCallback(List<String> perissionList) {
        // Either location permission being granted is enough. Without a stored location, a fix is
        // started and its callback makes the request. With one, the request goes out at once using
        // the stored coordinates.
        if (perissionList.contains(Manifest.permission.ACCESS_COARSE_LOCATION) || perissionList.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // 获取定位信息
            if (udLocation == null) {
                // 先定位 再请求 说说信息
                baiduLocation(true, LocationClientOption.LocationMode.Battery_Saving);
            } else {
                HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiMainDiscoverGuangYiGuang(dynamicType,
                                dynamicRequestNowPageIndex, dynamicRequestPagesize, udLocation),
                        dynamicRequestCallback);
            }
        }
    }

    @Override
    public void perissionRequestFailCallback(List<String> perissionList) {
        // Requests only when both location permissions are in the refused list. The request then
        // carries whatever udLocation holds, which may be null.
        if (perissionList.contains(Manifest.permission.ACCESS_COARSE_LOCATION) && perissionList.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // 网络请求 说说信息
            HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiMainDiscoverGuangYiGuang(dynamicType,
                            dynamicRequestNowPageIndex, dynamicRequestPagesize, udLocation),
                    dynamicRequestCallback);
        }
    }

    //百度获取 jwd
    private void baiduLocation(boolean whetherBackgroundBaiDuPositioningCallBackSustain, LocationClientOption.LocationMode locationMode) {
        //启动后台 百度定位
        PhoneLocationUtils.getInstance(getContext()).startBackgroundLocation(new PhoneLocationCallBackListener() {
            @Override
            public void locationFinishCallBack(PhoneLocationCallBackDto location) {
                // A fix that is null or has no city is ignored. On that path no request is made
                // and stopAllLocation is not called.
                if (location == null || location.city == null) {
                } else {
                    // 更新 用户 数据
                    cityName = location.city;
                    // Stored as longitude, then latitude. For example, lng 121.47 and lat 31.23
                    // give "121.47,31.23", which every later request reuses.
                    udLocation = location.lng + "," + location.lat;
                    // 网络请求 说说信息
                    HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiMainDiscoverGuangYiGuang(dynamicType,
                                    dynamicRequestNowPageIndex, dynamicRequestPagesize, udLocation),
                            dynamicRequestCallback);
                    // 结束 定位
                    PhoneLocationUtils.getInstance(getContext()).stopAllLocation();
                }
            }
        });
    }

    // PagerAdapter
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        // The page count follows viewList, which holds three views after initChildView.
        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(mTabTitles[position]);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The pages are the views themselves, so instantiateItem returns the view and identity
            // comparison is enough to match it.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // If the view is still attached to a parent, addView would throw
            // IllegalStateException, so the view is removed from that parent first. Any exception
            // is logged, and the view is returned regardless.
            View view = viewList.get(position);
            try {
                // 获取 父项
                ViewParent vp = view.getParent();
                if (vp != null) {
                    // 先从 旧父项 移除
                    ViewGroup parent = (ViewGroup) vp;
                    parent.removeView(view);
                }

                // 添加 到 容器
                container.addView(view);
            } catch (Exception e) {
                LogUtils.logE(e);
            }
            return view;
        }

    };// PagerAdapter

    // 滑动的listener
    private AbsListView.OnScrollListener listViewOnScrollListener = new AbsListView.OnScrollListener() {
        // These are kept so that a new hide or show starts only when neither the bar's nor the
        // cursor's previous animation is still running.
        private ObjectAnimator objectAnimator;
        public ObjectAnimator objectAnimatorLine;
        // mListViewFirstItem holds the first visible position seen on the previous onScroll call,
        // and the direction checks below compare against it.
        private int mListViewFirstItem, mScreenY;
        private boolean mIsScrollToUp;

        {
            mListViewFirstItem = 0;
            mScreenY = 0;
            mIsScrollToUp = false;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Image loads tagged listViewImageLoadingTag are paused while a list moves and resumed
            // once it comes to rest.
            if (scrollState == SCROLL_STATE_IDLE) {
                Picasso.with(getContext()).resumeTag(listViewImageLoadingTag);// 设置 图片 的 加载事件
            } else {
                Picasso.with(getContext()).pauseTag(listViewImageLoadingTag);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // 滚动时 一直调用

            if (firstVisibleItem > mListViewFirstItem) {//滚动向上

                // When the first visible position grows, the bar and cursor slide 180 pixels up
                // over 100 ms, but only if they are shown. The flag flips as the animation starts,
                // so further scroll calls do not restart it.
                if (myTabLayoutState) {
                    if ((objectAnimator == null || !objectAnimator.isStarted())
                            && (objectAnimatorLine == null || !objectAnimatorLine.isStarted())) {
                        myTabLayoutState = false;
                        objectAnimator = ObjectAnimator.ofFloat(myTabLayout, "translationY", 0, -180);
                        objectAnimator.setDuration(100);
                        objectAnimator.start();

                        objectAnimatorLine = ObjectAnimator.ofFloat(tvLine, "translationY", 0, -180);
                        objectAnimatorLine.setDuration(100);
                        objectAnimatorLine.start();
                    }
                }

            } else if (firstVisibleItem < mListViewFirstItem) {//滚动向下
                // When the first visible position shrinks, both views slide from -180 back to 0,
                // but only if they are hidden and neither earlier animation is still running.
                if (!myTabLayoutState) {
                    if ((objectAnimator == null || !objectAnimator.isStarted())
                            && (objectAnimatorLine == null || !objectAnimatorLine.isStarted())) {
                        myTabLayoutState = true;
                        objectAnimator = ObjectAnimator.ofFloat(myTabLayout, "translationY", -180, 0);
                        objectAnimator.setDuration(100);
                        objectAnimator.start();

                        objectAnimatorLine = ObjectAnimator.ofFloat(tvLine, "translationY", -180, 0);
                        objectAnimatorLine.setDuration(100);
                        objectAnimatorLine.start();
                    }
                }
            }
            // Updated on every call, so direction is judged by changes in the first visible row.
            // Scrolling within the same first row moves nothing.
            mListViewFirstItem = firstVisibleItem;
        }
    };
}
