/*
 * Shows another user's profile page: a header with avatar, background, badges and interest tags,
 * and below it a pull-to-refresh list of that user's posts. Loading starts in onEvent, which keeps
 * the first event it receives as the source of the user id. It then sends two GET requests whose
 * callbacks, built earlier in initNetRequestCallBack, fill the header and merge pages of posts
 * into dynamicList and the adapter. The two lists are kept in step so later events can find and
 * patch entries by index. A header frame and a pull layout animate the page open; their margins
 * are computed once, after the first layout pass.
 */
package com.renterio.androids.activity.people;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;
import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.activity.chat.ChatActivity;
import com.renterio.androids.activity.loginAndRegist.LoginActivity;
import com.renterio.androids.adapter.PeopleDetailInfoDynamicListAdapter;
import com.renterio.androids.database.DbPeopleInfoList;
import com.renterio.androids.dto.main.Discover.GuangyiGuangItemDto;
import com.renterio.androids.dto.people.PeopleDetailInfoDto;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.CommonUtils;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.JsonUtils;
import com.renterio.androids.utils.ParamsAndJudgeUtils;
import com.renterio.androids.utils.SystemInfoUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.utils.imageOptions.imageloaderPicasso.PicassoLoadingUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;
import com.renterio.androids.view.CircleImageView;
import com.renterio.androids.view.TouchImageView;
import com.renterio.androids.view.doublePull.HeaderFrameLayout;
import com.renterio.androids.view.doublePull.OutScrollView;
import com.renterio.androids.view.doublePull.PullRelativeLayout;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network callbacks are stored as fields because onEvent and the refresh listener pass them to
 * requests. initNetRequestCallBack must therefore have run before the first event arrives.
 * initChildView must run before initChildListener and initChildData, which use the views it binds.
 */
public class PeopleDetailInfoActivity extends BaseActivity {
    /**
     * Receives the profile request that onEvent sends. Each branch of it ends by hiding the
     * loading overlay.
     */
    private HttpOkHttpRequestUtils.OkHttpRequestCallback getOtherPeopleDetailInfoCallBack;

    /**
     * Builds both request callbacks: one for the profile and one for pages of posts. Requests sent
     * before this runs would carry null callbacks.
     */
    @Override
    public void initNetRequestCallBack() {
        super.initNetRequestCallBack();
        // On success, parses the profile into peopleDetailInfoDto and pushes every field into the
        // header views, skipping fields that are null.
        getOtherPeopleDetailInfoCallBack = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String data) throws JSONException {
                // An empty body skips all view updates, but the overlay is still hidden at the end
                // of this method.
                if (!"".equals(data)) {
                    // The screen width is passed as both target width and height, so each
                    // background image is loaded as a square the width of the screen.
                    int windowWidth = SystemInfoUtils.getInstance(getContext()).getWindowWidth();
                    peopleDetailInfoDto = JsonUtils.fromJson(data, PeopleDetailInfoDto.class);
                    if (peopleDetailInfoDto != null) {
                        // Caches id, nickname and face URL in the local people-info store before
                        // the views are touched. The store is updated even when the face URL is
                        // null.
                        DbPeopleInfoList.getInstance(getContext()).setPeopleInfo(peopleDetailInfoDto.ubId, peopleDetailInfoDto.ubNickname, peopleDetailInfoDto.udFace);
                        if (peopleDetailInfoDto.udFace != null) {
                            PicassoLoadingUtils.getInstance(getContext()).loadingNet(peopleDetailInfoDto.udFace, null, imgPeopleHeadFace, null, null);
                        }
                        if (peopleDetailInfoDto.udBackground != null) {
                            // The same background URL goes into two views: the page header and the
                            // copy inside the list's head view, so both show the same picture.
                            PicassoLoadingUtils.getInstance(getContext()).loadingNet(peopleDetailInfoDto.udBackground, null, imgBackGround1, windowWidth, windowWidth);
                            PicassoLoadingUtils.getInstance(getContext()).loadingNet(peopleDetailInfoDto.udBackground, null, imgBackGround2, windowWidth, windowWidth);
                        }
                        // Code 1 selects the male icon and 2 the female icon; any other value, or
                        // null, leaves the icon set in the layout.
                        if (peopleDetailInfoDto.udSex != null) {
                            if (peopleDetailInfoDto.udSex == 1) {
                                imgPeopleSex.setImageResource(R.drawable.icon_people_detail_sex_man);
                            } else if (peopleDetailInfoDto.udSex == 2) {
                                imgPeopleSex.setImageResource(R.drawable.icon_people_detail_sex_woman);
                            }
                        }
                        // Null text fields become empty strings, except credit, which falls back
                        // to "0". A grade of 3 is shown as "V3".
                        tvPeopleName.setText(peopleDetailInfoDto.ubNickname != null ? peopleDetailInfoDto.ubNickname : "");
                        tvPeopleId.setText(peopleDetailInfoDto.ubId != null ? peopleDetailInfoDto.ubId + "" : "");
                        tvPeopleConstellation.setText(peopleDetailInfoDto.udConstellation != null ? peopleDetailInfoDto.udConstellation : "");
                        tvPeopleAuthGrade.setText(peopleDetailInfoDto.ubAuthGrade != null ? "V" + peopleDetailInfoDto.ubAuthGrade : "");
                        tvPeopleLikeNum.setText(peopleDetailInfoDto.udLikeunm != null ? String.valueOf(peopleDetailInfoDto.udLikeunm) : "");
                        tvPeopleCredit.setText(peopleDetailInfoDto.udCredit != null ? peopleDetailInfoDto.udCredit + "" : "0");
                        tvPeopleCar.setText(peopleDetailInfoDto.vehicle != null ? peopleDetailInfoDto.vehicle : "");
                        // Province, city and area names are joined with no separator, and null
                        // parts are dropped; only province and city present gives "provincecity".
                        String location = (peopleDetailInfoDto.udOftenProvinceName != null ? peopleDetailInfoDto.udOftenProvinceName : "") + (peopleDetailInfoDto.udOftenCityName != null ? peopleDetailInfoDto.udOftenCityName : "") + (peopleDetailInfoDto.udOftenAreaName != null ? peopleDetailInfoDto.udOftenAreaName : "");
                        // Every occurrence of this fixed literal is removed from the joined
                        // location text before it is shown.
                        location = location.replace("市辖区", "");
                        tvPeopleOftenPesentToLocation.setText(location);
                        // udEnjoy 0 or null shows the not-liked icon and hint, and 1 shows the
                        // liked ones; other values leave the views alone. The like button's click
                        // handler later reads this same field to choose which request to send.
                        if (peopleDetailInfoDto.udEnjoy != null) {
                            switch (peopleDetailInfoDto.udEnjoy) {
                                case 0:
                                    imgLike.setImageResource(R.drawable.icon_dynamic_detail_like_n);
                                    tvLikeHint.setText(getString(R.string.people_detail_info_options_like_n));
                                    break;
                                case 1:
                                    imgLike.setImageResource(R.drawable.icon_dynamic_detail_like_y);
                                    tvLikeHint.setText(getString(R.string.people_detail_info_options_like_y));
                                    break;
                            }
                        } else {
                            imgLike.setImageResource(R.drawable.icon_dynamic_detail_like_n);
                            tvLikeHint.setText(getString(R.string.people_detail_info_options_like_n));
                        }
                        // Code 2 labels the button for sending a message; 1, null and any other
                        // value label it for adding a friend. The click handler acts only on 1 and
                        // 2.
                        if (peopleDetailInfoDto.friend != null) {
                            switch (peopleDetailInfoDto.friend) {
                                case 1://没有这个好友
                                default:
                                    btnSendMessageOrAddFriend.setText(getString(R.string.people_detail_info_options_add_friend));
                                    break;
                                case 2://有这个好友
                                    btnSendMessageOrAddFriend.setText(getString(R.string.people_detail_info_options_send_message));
                                    break;
                            }
                        } else {
                            btnSendMessageOrAddFriend.setText(getString(R.string.people_detail_info_options_add_friend));
                        }
                        // For each of the four verification badges, only state 1 shows the passed
                        // icon and 0, 2 and 3 show the not-passed icon. A null or other value
                        // keeps the layout's image.
                        if (peopleDetailInfoDto.udFaceauth != null) {
                            switch (peopleDetailInfoDto.udFaceauth) {
                                case 0:
                                    imgHeadFaceAuthState.setImageResource(R.drawable.icon_people_detail_auth_n);
                                    break;
                                case 1://认证通过
                                    imgHeadFaceAuthState.setImageResource(R.drawable.icon_people_detail_auth_y);
                                    break;
                                case 2:
                                    imgHeadFaceAuthState.setImageResource(R.drawable.icon_people_detail_auth_n);
                                    break;
                                case 3:
                                    imgHeadFaceAuthState.setImageResource(R.drawable.icon_people_detail_auth_n);
                                    break;
                            }
                        }
                        if (peopleDetailInfoDto.udVideoauth != null) {
                            switch (peopleDetailInfoDto.udVideoauth) {
                                case 0:
                                    imgVideoAuthState.setImageResource(R.drawable.icon_people_detail_auth_n);
                                    break;
                                case 1://认证通过
                                    imgVideoAuthState.setImageResource(R.drawable.icon_people_detail_auth_y);
                                    break;
                                case 2:
                                    imgVideoAuthState.setImageResource(R.drawable.icon_people_detail_auth_n);
                                    break;
                                case 3:
                                    imgVideoAuthState.setImageResource(R.drawable.icon_people_detail_auth_n);
                                    break;
                            }
                        }
                        if (peopleDetailInfoDto.udAliauth != null) {
                            switch (peopleDetailInfoDto.udAliauth) {
                                case 0:
                                    imgAliPPayAuthState.setImageResource(R.drawable.icon_people_detail_auth_n);
                                    break;
                                case 1://认证通过
                                    imgAliPPayAuthState.setImageResource(R.drawable.icon_people_detail_auth_y);
                                    break;
                                case 2:
                                    imgAliPPayAuthState.setImageResource(R.drawable.icon_people_detail_auth_n);
                                    break;
                                case 3:
                                    imgAliPPayAuthState.setImageResource(R.drawable.icon_people_detail_auth_n);
                                    break;
                            }
                        }
                        if (peopleDetailInfoDto.ugVehicleAuth != null) {
                            switch (peopleDetailInfoDto.ugVehicleAuth) {
                                case 0:
                                    imgCarAuthState.setImageResource(R.drawable.icon_people_detail_auth_n);
                                    break;
                                case 1://认证通过
                                    imgCarAuthState.setImageResource(R.drawable.icon_people_detail_auth_y);
                                    break;
                                case 2:
                                    imgCarAuthState.setImageResource(R.drawable.icon_people_detail_auth_n);
                                    break;
                                case 3:
                                    imgCarAuthState.setImageResource(R.drawable.icon_people_detail_auth_n);
                                    break;
                            }
                        }
                        // Binding state uses only 0 (not-passed icon) and 1 (passed icon); other
                        // values change nothing.
                        if (peopleDetailInfoDto.mybound != null) {
                            switch (peopleDetailInfoDto.mybound) {
                                case 0://未绑定
                                    imgObdAuthState.setImageResource(R.drawable.icon_people_detail_auth_n);
                                    break;
                                case 1://已绑定
                                    imgObdAuthState.setImageResource(R.drawable.icon_people_detail_auth_y);
                                    break;
                            }
                        }
                        // Tag names and tag colour codes are two comma-separated strings read in
                        // parallel, so udFtag is split whenever udTagName is non-null. With names
                        // "a,b" and codes "2,1", tag "a" gets the ff9974 background and "b" gets
                        // 7b90d2.
                        if (peopleDetailInfoDto.udTagName != null) {
                            String[] fTagIdList = peopleDetailInfoDto.udFtag.split(",");
                            String[] interestList = peopleDetailInfoDto.udTagName.split(",");
                            // One LayoutParams object with 20 px margins on every side is shared
                            // by all tag views added below.
                            LinearLayout.LayoutParams interestParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            interestParams.setMargins(20, 20, 20, 20);
                            // When the two lists differ in length, no tags are shown; a single
                            // blank white-text view is added instead.
                            if (fTagIdList.length != interestList.length) {
                                TextView textView = new TextView(getContext());
                                textView.setTextSize(CommonUtils.getInstance().getSpResourceValue(getContext(), R.dimen.app_text_size_5));
                                textView.setPadding(20, 10, 20, 10);
                                textView.setLayoutParams(interestParams);
                                textView.setText(" ");
                                textView.setGravity(Gravity.CENTER);
                                textView.setTextColor(Color.WHITE);
                                lnInterestsTag.addView(textView);
                            } else {
                                // Splitting an empty string yields one empty element, so an empty
                                // name string (with an empty code string) reaches this branch and
                                // also gets the blank view.
                                if (interestList.length == 1 && interestList[0].equals("")) {
                                    TextView textView = new TextView(getContext());
                                    textView.setTextSize(CommonUtils.getInstance().getSpResourceValue(getContext(), R.dimen.app_text_size_5));
                                    textView.setPadding(20, 10, 20, 10);
                                    textView.setLayoutParams(interestParams);
                                    textView.setText(" ");
                                    textView.setGravity(Gravity.CENTER);
                                    textView.setTextColor(Color.WHITE);
                                    lnInterestsTag.addView(textView);
                                } else {
                                    for (int i = 0; i < interestList.length; i++) {
                                        TextView textView = new TextView(getContext());
                                        textView.setTextSize(CommonUtils.getInstance().getSpResourceValue(getContext(), R.dimen.app_text_size_5));
                                        textView.setPadding(20, 10, 20, 10);
                                        textView.setLayoutParams(interestParams);
                                        textView.setText(interestList[i]);
                                        textView.setGravity(Gravity.CENTER);
                                        textView.setTextColor(Color.WHITE);
                                        // Colour code "1" and any unknown code both use the 7b90d2
                                        // background; "2" and "3" pick their own.
                                        if (fTagIdList[i].equals("1")) {
                                            textView.setBackgroundResource(R.drawable.solid_color_7b90d2);
                                        } else if (fTagIdList[i].equals("2")) {
                                            textView.setBackgroundResource(R.drawable.solid_color_ff9974);
                                        } else if (fTagIdList[i].equals("3")) {
                                            textView.setBackgroundResource(R.drawable.solid_color_abda78);
                                        } else {
                                            textView.setBackgroundResource(R.drawable.solid_color_7b90d2);
                                        }
                                        lnInterestsTag.addView(textView);
                                    }
                                }
                            }
                        }
                    }
                }
                // Runs after every success, including an empty or unparsable body, so the loading
                // overlay never stays up.
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
            }

            @Override
            public void error(int statusCode, String msg) {
                // Error and fail only hide the overlay. The header keeps whatever the layout
                // showed, and no retry is made.
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
            }

            @Override
            public void fail(String msg) {
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
            }
        };
        // Receives pages of posts from the initial load, from pull-down and from pull-up. The page
        // index that was requested is read back from dynamicRequestNowPageIndex.
        getOtherPeopleDetailInfoDynamicCallBack = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String data) throws JSONException {
                // Called first so the refresh indicator stops even if parsing below throws
                // JSONException.
                loadingfinish();
                if (!"".equals(data)) {
                    JSONObject jsonObject = new JSONObject(data);
                    // The body must be an object with "list", "ub_nickname" and "ud_face" keys;
                    // getString throws JSONException if any of them is missing.
                    List<GuangyiGuangItemDto> dynamicDtoList = JsonUtils.fromJsonArray(jsonObject.getString("list"), GuangyiGuangItemDto.class);
                    // The poster's nickname and face are given once to the adapter for all rows,
                    // since every post on this page belongs to the same user.
                    dynamicListAdapter.setUbIfo(jsonObject.getString("ub_nickname"), jsonObject.getString("ud_face"));
                    // A page shorter than the page size means there are no more pages. For
                    // example, 7 items against a size of 10 limits the list to pull-from-start, so
                    // pull-up loading stops.
                    if (dynamicDtoList.size() < dynamicRequestPagesize) {
                        lvDynamic.onRefreshComplete();
                        lvDynamic.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    // Page 1 comes from the first load or a pull-down. Only unseen items are kept,
                    // and they are inserted at the front in reverse, so their newest-first order
                    // survives. New [C, B] gives B at 0, then C at 0, then [C, B, old...].
                    if (dynamicRequestNowPageIndex == 1) {
                        List<GuangyiGuangItemDto> newItemDtoList = paiXuQuChong(dynamicDtoList, dynamicList);
                        for (int i = (newItemDtoList.size() - 1); i > -1; i--) {
                            dynamicList.add(0, newItemDtoList.get(i));
                        }
                        // The adapter gets the same filtered list, so its rows stay aligned with
                        // dynamicList, which onEvent uses for index-based replacement.
                        dynamicListAdapter.addHeadList(newItemDtoList);
                    } else {
                        // Later pages are filtered against everything already listed and then
                        // appended at the end.
                        List<GuangyiGuangItemDto> newItemDtoList = paiXuQuChong(dynamicDtoList, dynamicList);
                        dynamicList.addAll(newItemDtoList);
                        dynamicListAdapter.addList(newItemDtoList);
                    }
                }
            }

            @Override
            public void error(int statusCode, String msg) {
                // Undoes the pull-up increment so the next pull-up asks for the same page again.
                // If page 3 fails, the index returns to 2, and the next pull-up requests 3. Page 1
                // is never decremented.
                if (dynamicRequestNowPageIndex > 1) {
                    dynamicRequestNowPageIndex = dynamicRequestNowPageIndex - 1;
                }
                loadingfinish();
            }

            @Override
            public void fail(String msg) {
                if (dynamicRequestNowPageIndex > 1) {
                    dynamicRequestNowPageIndex = dynamicRequestNowPageIndex - 1;
                }
                loadingfinish();
            }
        };
    }

    /**
     * Permission results are not acted on in this screen.
     */
    @Override
    public void perissionRequestSuccessCallback(List<String> perissionList) {

    }

    @Override
    public void perissionRequestFailCallback(List<String> perissionList) {

    }

    /**
     * Shared end step for the posts callbacks: hides the overlay and ends the list's refresh
     * animation, whatever the outcome.
     */
    private void loadingfinish() {
        setClickEnabledStates(true);
        getRelLoadingData().setVisibility(View.GONE);
        lvDynamic.onRefreshComplete();
    }

    /**
     * Returns the items of dynamicDtoList whose dId does not appear in oldList, sorted newest
     * first. Each new item is checked against every old one, so the cost grows with the product of
     * the two sizes. Duplicates inside dynamicDtoList itself are not removed.
     */
    @NonNull
    private List<GuangyiGuangItemDto> paiXuQuChong(List<GuangyiGuangItemDto> dynamicDtoList, List<GuangyiGuangItemDto> oldList) {
        List<GuangyiGuangItemDto> newItemDtoList = new ArrayList<>();
        for (int j = 0; j < dynamicDtoList.size(); j++) {
            boolean isNew = true;
            for (int i = 0; i < oldList.size(); i++) {
                // Ids are compared through their string forms, so equal values match even when
                // they are held as different objects.
                if (dynamicDtoList.get(j).dId.toString().equals(oldList.get(i).dId.toString())) {
                    isNew = false;
                    break;
                }
            }
            if (isNew) {
                newItemDtoList.add(dynamicDtoList.get(j));
            }
        }
        // Sorts only the new items. The page is merged into dynamicList without re-sorting the
        // entries already there.
        Collections.sort(newItemDtoList, new Comparator<GuangyiGuangItemDto>() {
            @Override
            public int compare(GuangyiGuangItemDto o1, GuangyiGuangItemDto o2) {
                // Both issue times are parsed with the same date-time pattern into seconds.
                Long o1DIssuetime = ParamsAndJudgeUtils.getInstance().getSecond(o1.dIssuetime, "yyyy-MM-dd HH:mm:ss");
                Long o2DIssuetime = ParamsAndJudgeUtils.getInstance().getSecond(o2.dIssuetime, "yyyy-MM-dd HH:mm:ss");
                // Negating the ascending comparison puts the later issue time first.
                return -o1DIssuetime.compareTo(o2DIssuetime);
            }
        });
        return newItemDtoList;
    }

    private HeaderFrameLayout mHeaderFrameLayout;
    private PullRelativeLayout mPullRelativeLayout;
    private OutScrollView mOutScrollView;
    /**
     * Measured height of the header frame, set once in the global layout listener. onScrollChange
     * uses it for its threshold, and it stays 0 until that first layout pass.
     */
    private int mHeaderHeight;
    private View mContentView;
    private ImageView mMaskIv;
    private ImageButton mOpenIv;
    /**
     * Pull-to-refresh list of posts. Its inner ListView also carries dynamicHeadView as a header
     * row.
     */
    private PullToRefreshListView lvDynamic;
    //View
    private ImageView imgBack;
    private TextView tvTitle;
    private CircleImageView imgPeopleHeadFace;
    private ImageView imgPeopleSex;
    private ImageView imgBackGround1;
    private TextView tvPeopleName;
    private TextView tvPeopleId;
    private TextView tvPeopleConstellation;
    private TextView tvPeopleLikeNum;
    private TextView tvPeopleCredit;
    private TextView tvPeopleAuthGrade;
    private TextView tvPeopleCar;
    private TextView tvPeopleOftenPesentToLocation;
    private ImageView imgHeadFaceAuthState;
    private ImageView imgVideoAuthState;
    private ImageView imgAliPPayAuthState;
    private ImageView imgCarAuthState;
    private ImageView imgObdAuthState;
    private LinearLayout lnInterestsTag;
    private PercentLinearLayout lnBottomOptions;
    private PercentRelativeLayout relBottomOptionsLike;
    private ImageView imgLike;
    private TextView tvLikeHint;
    private Button btnSendMessageOrAddFriend;

    private LinearLayout mLinearLayoutInfo;

    private View dynamicHeadView;
    /**
     * Background image inside the list head view. It is loaded with the same URL as
     * imgBackGround1.
     */
    private ImageView imgBackGround2;

    /**
     * Null until the profile request succeeds. Click handlers and pullViewHide check it before
     * acting, and the like handler changes its udEnjoy field in place.
     */
    public PeopleDetailInfoDto peopleDetailInfoDto;
    //动态数据
    private PeopleDetailInfoDynamicListAdapter dynamicListAdapter;
    /**
     * Mirrors the adapter's rows in the same order. Every merge and every event-driven edit
     * updates both together.
     */
    private List<GuangyiGuangItemDto> dynamicList = new ArrayList<>();
    /**
     * Page index, starting at 1. Pull-down resets it, pull-up increments it, and failed pull-ups
     * roll it back.
     */
    private int dynamicRequestNowPageIndex = 1;
    private boolean whetherDynamicLoadMore = true;
    /**
     * Page size sent with each posts request; it is also the threshold for detecting the last
     * page.
     */
    private int dynamicRequestPagesize = 10;
    //EVENTBUS
    private EventBusUtils.MessageEvent messageEvent;
    /**
     * Callback for pages of posts. It is shared by onEvent and both refresh directions, so all of
     * them merge through the same logic.
     */
    private HttpOkHttpRequestUtils.OkHttpRequestCallback getOtherPeopleDetailInfoDynamicCallBack;
    private HttpOkHttpRequestUtils.OkHttpRequestCallback addFriendCallBack;
    private HttpOkHttpRequestUtils.OkHttpRequestCallback deleteFriendCallBack;
    private HttpOkHttpRequestUtils.OkHttpRequestCallback addLikePeopleCallBack;
    private HttpOkHttpRequestUtils.OkHttpRequestCallback deleteLikePeopleCallBack;
    private HttpOkHttpRequestUtils.OkHttpRequestCallback joinBlackListForPeopleCallBack;
    private HttpOkHttpRequestUtils.OkHttpRequestCallback complaintsReportCallBack;

    /**
     * Registers for events before the base start logic. Events reach onEvent only between onStart
     * and onStop.
     */
    @Override
    protected void onStart() {
        EventBusUtils.register(getContext());
        super.onStart();
    }

    @Override
    protected void onStop() {
        EventBusUtils.unRegister(getContext());
        super.onStop();
    }

    /**
     * Does two jobs: it patches listed posts from detail-screen events, and it starts the page
     * load from the first event it ever sees.
     */
    @Override
    public void onEvent(EventBusUtils.MessageEvent messageEvent) {
        super.onEvent(messageEvent);
        // Events from the dynamic detail screen change entries already listed. A null message
        // object removes the entry with the message id; a non-null object replaces the entry at
        // the same index, so list order is kept. The event that opened this page comes again
        // (sticky) when the page is shown again; it is skipped.
        if (messageEvent.getMessageFromName().equals(PeopleDynamicDetailActivity.class.getName())) {
            if (this.messageEvent != null) {
                // The stored opening event is delivered again when the page is shown again;
                // equality with it skips that repeat.
                if (!messageEvent.equals(this.messageEvent)) {
                    Integer did = messageEvent.getMessageId();
                    GuangyiGuangItemDto guangItemDto;
                    if (messageEvent.getMessageObject() == null) {
                        for (int i = 0; i < dynamicList.size(); i++) {
                            if (did.equals(dynamicList.get(i).dId)) {
                                // Removes the first entry with the matching id and stops, then
                                // hands the whole list back to the adapter to redraw.
                                dynamicList.remove(dynamicList.get(i));
                                dynamicListAdapter.resetList(dynamicList);
                                break;
                            }
                        }
                    } else {
                        guangItemDto = (GuangyiGuangItemDto) messageEvent.getMessageObject();
                        if (guangItemDto != null) {
                            for (int i = 0; i < dynamicList.size(); i++) {
                                if (guangItemDto.dId.equals(dynamicList.get(i).dId)) {
                                    dynamicList.remove(dynamicList.get(i));
                                    // The new object is inserted at the index the old one held, so
                                    // the row stays in the same place after resetList.
                                    dynamicList.add(i, guangItemDto);
                                    dynamicListAdapter.resetList(dynamicList);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Only the first event triggers loading; a later event never reloads the profile or
        // restarts paging.
        if (this.messageEvent == null) {
            this.messageEvent = messageEvent;
            getRelLoadingData().setVisibility(View.VISIBLE);
            String accessToken = null;
            // Without login the token stays null and both requests are still sent. When logged in,
            // the viewer's own profile hides the bottom like/message bar.
            if (UserInfoUtils.checkUserWheatherLogined()) {
                accessToken = UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken;
                if (UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.ubId.compareTo(messageEvent.getMessageId()) == 0) {
                    lnBottomOptions.setVisibility(View.GONE);
                }
            }
            // Both requests go out together and may complete in either order. Each callback hides
            // the overlay on its own, so the first to finish removes it.
            HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetOtherPeopleDetailInfo(accessToken, messageEvent.getMessageId()), this.getOtherPeopleDetailInfoCallBack);
            HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetOtherPeopleDetailInfoDynamic(accessToken, messageEvent.getMessageId(), dynamicRequestNowPageIndex, dynamicRequestPagesize), this.getOtherPeopleDetailInfoDynamicCallBack);
        }
    }

    @Override
    public void initChildView() {
        addChildView(R.layout.activity_people_detail_info);

        getRelActionBar().setVisibility(View.GONE);
        // Must come before initChildListener, which sets listeners on imgPeopleHeadFace and
        // lvDynamic, both bound here.
        initLayoutAnim();
        //init
        imgBackGround1 = (ImageView) findViewById(R.id.main_header_icon);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        tvPeopleName = (TextView) findViewById(R.id.tvPeopleName);
        tvPeopleConstellation = (TextView) findViewById(R.id.tvPeopleConstellation);
        tvPeopleAuthGrade = (TextView) findViewById(R.id.tvPeopleAuthGrade);
        tvPeopleLikeNum = (TextView) findViewById(R.id.tvPeopleLikeNum);
        tvPeopleCredit = (TextView) findViewById(R.id.tvPeopleCredit);

        tvPeopleId = (TextView) findViewById(R.id.tvPeopleId);
        tvPeopleCar = (TextView) findViewById(R.id.tvPeopleCar);
        tvPeopleOftenPesentToLocation = (TextView) findViewById(R.id.tvPeopleOftenPesentToLocation);

        imgHeadFaceAuthState = (ImageView) findViewById(R.id.imgHeadFaceAuthState);
        imgVideoAuthState = (ImageView) findViewById(R.id.imgVideoAuthState);
        imgAliPPayAuthState = (ImageView) findViewById(R.id.imgAliPPayAuthState);
        imgCarAuthState = (ImageView) findViewById(R.id.imgCarAuthState);
        imgObdAuthState = (ImageView) findViewById(R.id.imgObdAuthState);

        lnInterestsTag = (LinearLayout) findViewById(R.id.lnInterestsTag);
        lnBottomOptions = (PercentLinearLayout) findViewById(R.id.lnBottomOptions);
        relBottomOptionsLike = (PercentRelativeLayout) findViewById(R.id.relBottomOptionsLike);
        imgLike = (ImageView) findViewById(R.id.imgLike);
        tvLikeHint = (TextView) findViewById(R.id.tvLikeHint);
        btnSendMessageOrAddFriend = (Button) findViewById(R.id.btnSendMessageOrAddFriend);

        // Inflated with no parent, so it is a separate view tree; initChildData adds it as the
        // list's header row.
        dynamicHeadView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_people_detail_dynamic_head, null);

        // Looked up inside the head view, not the activity, so it finds that view's own copy of
        // main_header_icon.
        imgBackGround2 = (ImageView) dynamicHeadView.findViewById(R.id.main_header_icon);
    }

    @Override
    public void initChildListener() {

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Tapping the avatar opens a full-screen zoomable view in a dialog. It shows a loading
        // icon until the face URL, if known, loads over it.
        imgPeopleHeadFace.setOnClickListener(new View.OnClickListener() {
            // Holds the most recent dialog opened by this listener, so a tap on its image can
            // dismiss it.
            public Dialog dialog;

            @Override
            public void onClick(View v) {
                TouchImageView imageView = new TouchImageView(getContext());
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setBackgroundColor(Color.BLACK);
                imageView.setImageResource(R.drawable.icon_loading);
                if (peopleDetailInfoDto != null && peopleDetailInfoDto.udFace != null) {
                    PicassoLoadingUtils.getInstance(getContext()).loadingNet(peopleDetailInfoDto.udFace, null, imageView, null, null);
                }
                // Each avatar tap creates a new image view and dialog and replaces the stored
                // reference.
                dialog = DialogUtils.showView(getContext(), imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }
                });
            }
        });
        // Requires login, a known user id and a loaded profile; if any is missing, the user is
        // sent to the login screen.
        btnSendMessageOrAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoUtils.checkUserWheatherLogined() && messageEvent != null && messageEvent.getMessageId() != null && peopleDetailInfoDto != null) {
                    String accessToken = UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken;
                    if (peopleDetailInfoDto.friend != null) {
                        switch (peopleDetailInfoDto.friend) {
                            case 1://没有这个好友
                                // Friend state 1 sends an add-friend request. Only a toast reports
                                // the result; the button label and the friend field are left
                                // unchanged.
                                HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiRequestAddFriend(accessToken, messageEvent.getMessageId()), new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
                                    @Override
                                    public void success(String data) throws JSONException {
                                        DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_net_request_success);
                                    }

                                    @Override
                                    public void error(int statusCode, String msg) {
                                        DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_net_request_fail);
                                    }

                                    @Override
                                    public void fail(String msg) {
                                        DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_net_request_fail);
                                    }
                                });
                                break;
                            case 2://有这个好友
                                // Stops this activity's event delivery, posts the chat partner's
                                // id, nickname and face, and opens chat. onStart registers again
                                // when the page returns.
                                EventBusUtils.unRegister(getContext());
                                EventBusUtils.sendMessage(getContext(), new EventBusUtils.MessagePeopleInfoEvent(messageEvent.getMessageId(), peopleDetailInfoDto.ubNickname, peopleDetailInfoDto.udFace));
                                ActivityUtils.jump(getContext(), ChatActivity.class);
                                break;
                        }
                    }
                } else {//跳转登录页面
                    ActivityUtils.jump(getContext(), LoginActivity.class);
                }
            }
        });
        // Toggles the like state. The request sent depends on udEnjoy, so the field must reflect
        // the last successful toggle.
        relBottomOptionsLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoUtils.checkUserWheatherLogined() && messageEvent != null && messageEvent.getMessageId() != null) {
                    final String accessToken = UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken;
                    if (peopleDetailInfoDto != null && peopleDetailInfoDto.udEnjoy != null) {
                        switch (peopleDetailInfoDto.udEnjoy) {
                            case 0://未添加喜欢
                                // Success flips udEnjoy to 1 and updates the views, so the next
                                // tap sends the delete request. On error or fail the state is
                                // unchanged and nothing is shown.
                                HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForPost(HttpApi.getApiAddLikePeopleEnjoy(), HttpApi.getApiAddLikePeopleEnjoyMap(accessToken, messageEvent.getMessageId()), new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
                                    @Override
                                    public void success(String data) throws JSONException {
                                        peopleDetailInfoDto.udEnjoy = 1;
                                        imgLike.setImageResource(R.drawable.icon_dynamic_detail_like_y);
                                        tvLikeHint.setText(getString(R.string.people_detail_info_options_like_y));
                                    }

                                    @Override
                                    public void error(int statusCode, String msg) {

                                    }

                                    @Override
                                    public void fail(String msg) {

                                    }
                                });
                                break;
                            case 1://已经添加喜欢
                                // Success flips udEnjoy back to 0 and restores the not-liked icon
                                // and hint.
                                HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForPost(HttpApi.getApiDeleteLikePeopleEnjoy(), HttpApi.getApiDeleteLikePeopleEnjoyMap(accessToken, messageEvent.getMessageId()), new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
                                    @Override
                                    public void success(String data) throws JSONException {
                                        peopleDetailInfoDto.udEnjoy = 0;
                                        imgLike.setImageResource(R.drawable.icon_dynamic_detail_like_n);
                                        tvLikeHint.setText(getString(R.string.people_detail_info_options_like_n));
                                    }

                                    @Override
                                    public void error(int statusCode, String msg) {

                                    }

                                    @Override
                                    public void fail(String msg) {

                                    }
                                });
                                break;
                        }
                    }
                } else {
                    ActivityUtils.jump(getContext(), LoginActivity.class);
                }
            }
        });

        // Image loads for list rows are paused while the list moves and resumed when it stops.
        // They use the tag also given to the adapter in initChildData.
        lvDynamic.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    Picasso.with(getContext()).resumeTag(listViewImageLoadingTag);
                } else {
                    Picasso.with(getContext()).pauseTag(listViewImageLoadingTag);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public void setClickEnabledStates(boolean states) {

    }

    @Override
    public void initChildData(Bundle savedInstanceState) {
        dynamicListAdapter = new PeopleDetailInfoDynamicListAdapter(getContext(), listViewImageLoadingTag);
        lvDynamic.setAdapter(dynamicListAdapter);
        lvDynamic.getRefreshableView().addHeaderView(dynamicHeadView);
    }

    /**
     * While the pull layout reports state 2000, back reopens the header and pull layout and
     * restores the bottom bar instead of leaving the page.
     */
    @Override
    public void onBackPressed() {
        if (mPullRelativeLayout.getState() == 2000) {
            initLayoutAniminitLayout_openOutUi();
            if (UserInfoUtils.checkUserWheatherLogined()) {
                // The bottom bar is hidden only when a logged-in viewer is looking at their own
                // profile; in every other case it is shown. The same rule appears in pullViewShow
                // and the open button.
                if (UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.ubId.compareTo(messageEvent.getMessageId()) == 0) {
                    lnBottomOptions.setVisibility(View.GONE);
                } else {
                    lnBottomOptions.setVisibility(View.VISIBLE);
                }
            } else {
                lnBottomOptions.setVisibility(View.VISIBLE);
            }
            return;
        }
        super.onBackPressed();
    }

    /**
     * Views must be bound before listeners are attached to them.
     */
    private void initLayoutAnim() {
        initLayoutAnimView();
        initLayoutAnimListener();
    }

    private void initLayoutAnimView() {
        imgPeopleHeadFace = (CircleImageView) findViewById(R.id.main_haibao);
        imgPeopleSex = (ImageView) findViewById(R.id.imgPeopleSex);
        mMaskIv = (ImageView) findViewById(R.id.main_header_mask);
        mOpenIv = (ImageButton) findViewById(R.id.main_open_iv);
        lvDynamic = (PullToRefreshListView) findViewById(R.id.main_rcv);
        mContentView = findViewById(R.id.main_content);
        mOutScrollView = (OutScrollView) findViewById(R.id.main_root);
        mHeaderFrameLayout = (HeaderFrameLayout) findViewById(R.id.main_header);
        mPullRelativeLayout = (PullRelativeLayout) findViewById(R.id.main_body);
        mLinearLayoutInfo = (LinearLayout) findViewById(R.id.main_info);

        int windowWidth = SystemInfoUtils.getInstance(getContext()).getWindowWidth();
        // The avatar is a square a quarter of the window width, inset 6% from the left and 2.5%
        // from the top. At 1080 px that is 270×270, with a 64 px left margin and a 27 px top
        // margin.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (windowWidth * 0.25), (int) (windowWidth * 0.25));
        layoutParams.setMargins((int) (windowWidth * 0.06), (int) (windowWidth * 0.025), 0, 0);
        imgPeopleHeadFace.setLayoutParams(layoutParams);
    }

    private void initLayoutAnimListener() {
        // Every callback first forwards the new state to the outer scroll view, keeping its copy
        // of the state in step with the pull layout.
        mPullRelativeLayout.setOnStateChangeListener(new PullRelativeLayout.OnStateChangeListener() {
            @Override
            public void pullViewShow(int state) {
                mOutScrollView.setPullRelativeLayoutState(state);
                mLinearLayoutInfo.setVisibility(View.VISIBLE);
                if (UserInfoUtils.checkUserWheatherLogined()) {
                    if (UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.ubId.compareTo(messageEvent.getMessageId()) == 0) {
                        lnBottomOptions.setVisibility(View.GONE);
                    } else {
                        lnBottomOptions.setVisibility(View.VISIBLE);
                    }
                } else {
                    lnBottomOptions.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void pullViewMove(int state, int offset) {
                mOutScrollView.setPullRelativeLayoutState(state);
                // While the pull layout moves, the info block is hidden but keeps its space
                // (INVISIBLE rather than GONE).
                mLinearLayoutInfo.setVisibility(View.INVISIBLE);
            }

            @Override
            public void pullViewHide(int state) {
                mOutScrollView.setPullRelativeLayoutState(state);
                mHeaderFrameLayout.setVisibility(View.INVISIBLE);
                // Once the profile has loaded, hiding the pull layout also removes the bottom bar;
                // before that the bar's visibility is left as it was.
                if (peopleDetailInfoDto != null) {
                    lnBottomOptions.setVisibility(View.GONE);
                }
            }

            @Override
            public void pullViewOpenStart() {
                // If the header is already open when reopening starts, the outer scroll resets to
                // the top first.
                if (mHeaderFrameLayout.isOpen()) {
                    mOutScrollView.scrollTo(0, 0);
                }
                mHeaderFrameLayout.setVisibility(View.VISIBLE);
                mLinearLayoutInfo.setVisibility(View.VISIBLE);
                mMaskIv.setVisibility(View.INVISIBLE);

            }

            @Override
            public void pullViewOpenFinish() {
                mMaskIv.setVisibility(View.VISIBLE);
                ((ListView) lvDynamic.getRefreshableView()).smoothScrollToPosition(0);
            }
        });
        mOutScrollView.setOnScrollStateChangeListener(new OutScrollView.OnScrollStateChangeListener() {
            @Override
            public void onScrollChange(int l, int t, int oldl, int oldt) {
                // Threshold is 70% of the header height; for a 400 px header it is 280. Scrolling
                // past it while the pull layout is in state 2000 marks the header open.
                int offset = (int) (mHeaderHeight * 0.7);
                if (t > offset) {
                    if (mPullRelativeLayout.getState() == 2000) {
                        mHeaderFrameLayout.setOpen(true);
                    }
                }
            }
        });
        // The open button reopens both layouts and reapplies the bottom bar rule, as back does.
        mOpenIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initLayoutAniminitLayout_openOutUi();
                if (UserInfoUtils.checkUserWheatherLogined()) {
                    if (UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.ubId.compareTo(messageEvent.getMessageId()) == 0) {
                        lnBottomOptions.setVisibility(View.GONE);
                    } else {
                        lnBottomOptions.setVisibility(View.VISIBLE);
                    }
                } else {
                    lnBottomOptions.setVisibility(View.VISIBLE);
                }
            }
        });

        lvDynamic.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down asks for page 1 again. The list is not cleared; only posts not already
                // listed are added at the head.
                dynamicRequestNowPageIndex = 1;
                String accessToken = null;
                if (UserInfoUtils.checkUserWheatherLogined()) {
                    accessToken = UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken;
                }
                HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetOtherPeopleDetailInfoDynamic(accessToken, messageEvent.getMessageId(), dynamicRequestNowPageIndex, dynamicRequestPagesize), getOtherPeopleDetailInfoDynamicCallBack);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The index is raised before the request, and the callback lowers it again on
                // error or fail.
                dynamicRequestNowPageIndex = dynamicRequestNowPageIndex + 1;
                String accessToken = null;
                if (UserInfoUtils.checkUserWheatherLogined()) {
                    accessToken = UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken;
                }
                HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetOtherPeopleDetailInfoDynamic(accessToken, messageEvent.getMessageId(), dynamicRequestNowPageIndex, dynamicRequestPagesize), getOtherPeopleDetailInfoDynamicCallBack);
            }
        });
        // Runs after the first layout pass, when measured sizes are known, and then removes itself
        // so the setup happens once.
        mPullRelativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mHeaderHeight = mHeaderFrameLayout.getMeasuredHeight();
                int iconHeight = imgPeopleHeadFace.getMeasuredHeight();
                // The pull layout's top sits half an avatar above the header's bottom edge. With a
                // 600 px header and a 270 px avatar, the margin is 465 and the content margin is
                // 135.
                int pullRelMarTop = mHeaderHeight - (iconHeight / 2);
                initLayoutAniminitLayout_setPullRelativeLayoutMarTop(pullRelMarTop);
                initLayoutAniminitLayout_setContentViewMarTop(iconHeight / 2);
                // The pull layout can be dragged at most half the avatar height.
                mPullRelativeLayout.setMaxOffset(iconHeight / 2);
                // The entry animation runs only after the margins and max offset above are set.
                initLayoutAniminitLayout_testAnim();
                mPullRelativeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    private void initLayoutAniminitLayout_openOutUi() {
        // Opens the pull layout and then the header frame.
        mPullRelativeLayout.open();
        mHeaderFrameLayout.open();
    }

    /**
     * Entry sequence: mark the header open, hide the pull layout with an argument of 100, then
     * open both layouts.
     */
    private void initLayoutAniminitLayout_testAnim() {
        // 进入头部和下部拉动界面
        mHeaderFrameLayout.setOpen(true);
        mPullRelativeLayout.hide(100);
        mPullRelativeLayout.open();
        mHeaderFrameLayout.open();
    }

    /**
     * Changes the existing RelativeLayout params in place; the cast requires the pull layout's
     * parent to be a RelativeLayout.
     */
    private void initLayoutAniminitLayout_setPullRelativeLayoutMarTop(int top) {
        RelativeLayout.LayoutParams mPullLayoutParams = (RelativeLayout.LayoutParams) mPullRelativeLayout.getLayoutParams();
        mPullLayoutParams.setMargins(0, top, 0, 0);
    }

    /**
     * Same in-place margin change for the content view, which must also sit in a RelativeLayout.
     */
    private void initLayoutAniminitLayout_setContentViewMarTop(int top) {
        RelativeLayout.LayoutParams mContentViewParams = (RelativeLayout.LayoutParams) mContentView.getLayoutParams();
        mContentViewParams.setMargins(0, top, 0, 0);
    }
}
