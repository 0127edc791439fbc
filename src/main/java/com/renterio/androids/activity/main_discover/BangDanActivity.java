/*
 * Shows six leaderboards (mileage, speed, fuel use, standing time, credit, likes), each on one
 * page of a pager under a tab strip, with a header row for the viewer's own entry. Loading begins
 * with a location permission request. The location, or a fixed fallback city when both permissions
 * are refused, feeds the first mileage request. Each other page fetches its list the first time it
 * is selected and keeps it afterwards. One callback per board parses the JSON, fills the header
 * from the entry that carries a ranking, and fills that page's ten rows, while a filter popup
 * keeps a separate filter per board and reloads the board on screen. The pager's current index is
 * the shared key that picks the list, the filter field, the unit and the request used by each
 * switch in the class.
 */
package com.renterio.androids.activity.main_discover;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.activity.loginAndRegist.LoginActivity;
import com.renterio.androids.activity.people.PeopleDetailInfoActivity;
import com.renterio.androids.adapter.ViewPagerShowViewAdapter;
import com.renterio.androids.dto.PhoneLocationCallBackDto;
import com.renterio.androids.dto.bangdan.BangDanItemDto;
import com.renterio.androids.interfaces_abstract.PhoneLocationCallBackListener;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.CommonUtils;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.JsonUtils;
import com.renterio.androids.utils.LogUtils;
import com.renterio.androids.utils.ParamsAndJudgeUtils;
import com.renterio.androids.utils.SystemInfoUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.utils.imageOptions.ImageUtils;
import com.renterio.androids.utils.imageOptions.imageloaderPicasso.PicassoLoadingUtils;
import com.renterio.androids.utils.location.PhoneLocationUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;
import com.renterio.androids.view.MyTabLayout;
import com.renterio.androids.view.RoundRectangleImageView;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 排行榜界面
 */

public class BangDanActivity extends BaseActivity {
    /**
     * Tab strip bound to the pager in initChildData; its titles are added in page order, so tab i
     * and page i always refer to the same board.
     */
    private MyTabLayout mTbBangDanChange;
    /**
     * Pager with six pages; its current index (0 mileage, 1 speed, 2 fuel, 3 standing, 4 credit, 5
     * likes) selects the list, filter field, unit and request in every switch below.
     */
    private ViewPager vpgShowBangDan;
    /**
     * Header row for the viewer's own entry; initUserInfo hides it, together with the divider
     * image below, whenever the loaded list has no entry with a ranking.
     */
    private PercentRelativeLayout relUserInfo;
    private ImageView imgUserInfoInterval;
    private TextView tvUserPaiMing;
    private RoundRectangleImageView imgUserHeadFace;
    private TextView tvUserName;
    private TextView tvUserAuthGrade;
    private TextView tvUserContent;
    private TextView tvUserLikeNum;
    private ImageView imgUserLikeOptions;
    /**
     * Inflated once in initChildView from the filter layout; the filter views below are looked up
     * in this view, not in the view that the filter button actually shows.
     */
    private View popFilterListView;
    /**
     * Set when the filter popup is shown and null before the first show; onBackPressed,
     * onClickRequest and the filter button all test it before dismissing.
     */
    private PopupWindow popupWindowFilterList;

    private TextView tvFilterBuXian;
    private TextView tvFilterOnlyFriend;
    private TextView tvFilterPhone;
    private TextView tvFilterRegion;
    private TextView tvFilterFuJin;
    private TextView tvFilterOnlyMan;
    private TextView tvFilterOnlyWoMan;
    private TextView tvFilterOnLyTongXiCheYou;

    /**
     * One request callback per board, all built in initNetRequestCallBack; they stay null until
     * that method runs, so any request that passes them depends on it having run first.
     */
    private HttpOkHttpRequestUtils.OkHttpRequestCallback getKilometerBangDanListCallBack;
    private HttpOkHttpRequestUtils.OkHttpRequestCallback getCarVelocityBangDanListCallBack;
    private HttpOkHttpRequestUtils.OkHttpRequestCallback getFuelConsumptionBangDanListCallBack;
    private HttpOkHttpRequestUtils.OkHttpRequestCallback getStandedBangDanListCallBack;
    private HttpOkHttpRequestUtils.OkHttpRequestCallback getJiFenBangDanListCallBack;
    private HttpOkHttpRequestUtils.OkHttpRequestCallback getFavoriteLikeBangDanListCallBack;

    /**
     * A null list means that board has never loaded; onPageSelected uses that null to decide
     * between sending a request and re-rendering from this cached list.
     */
    private List<BangDanItemDto> kilometerList;//里程排行榜数据
    private List<BangDanItemDto> carVelocityList;//时速排行榜数据
    private List<BangDanItemDto> fuelConsumptionList;//油耗排行榜数据
    private List<BangDanItemDto> standedList;//静置排行榜数据
    private List<BangDanItemDto> jiFenList;//积分排行榜数据
    private List<BangDanItemDto> favoriteLikeList;//点赞数据
    /**
     * Passed into initUserInfo as its second argument; initUserInfo reassigns that parameter
     * before reading it, so what these fields hold has no effect on the header.
     */
    private BangDanItemDto kilometerUserInfo;//自己在里程排行榜的数据
    private BangDanItemDto carVelocityUserInfo;//自己在时速排行榜的数据
    private BangDanItemDto fuelConsumptionUserInfo;//自己在油耗排行榜的数据
    private BangDanItemDto standedUserInfo;//自己在静置排行榜的数据
    private BangDanItemDto jiFenUserInfo;//自己在积分排行榜的数据
    private BangDanItemDto favoriteLikeUserInfo;//自己的点赞数据

    private int lvPopFilterListDiverHeight = 1;
    /**
     * Screen width in pixels, read in initChildView before any image size is computed; head images
     * and the like-count width are fixed fractions of it.
     */
    private int windowWidth;//屏幕宽度,用于动态设置控件宽高
    /**
     * The six inflated page views; list index equals pager position, and initViewPagerItem fetches
     * a page by that index, so the order of adds in initChildView must match the tab order.
     */
    private List<View> viewList = new ArrayList<>();

    /**
     * Eight filter titles, filled from string resources in initChildData.
     */
    private String[] filterTitles;
    /**
     * The no-limit choice is represented by null: it is passed as a null filter to the request
     * builders and recognised by the null check in initFilterState.
     */
    private final String filterTypeAll = null;//不限
    /**
     * The string values of these filter constants are repeated as literal case labels in
     * initFilterState; a value changed here must also be changed there, or its check mark will not
     * appear.
     */
    private final String filterTypeFriend = "friend";//仅限朋友
    private final String filterTypeNearby = "nearby";//附近
    private final String filterTypeOnlyMan = "sexb";//只看男生
    private final String filterTypeOnlyWoman = "sexg";//只看女生
    private final String filterTypeTongXiCheYou = "line";//同系车友
    /**
     * Filled by the location callback, or set to the fallback name when both permissions are
     * refused; every board request sends it.
     */
    private String locationCity;//当前定位的城市
    /**
     * Stored as "lat,lng"; it stays null when location permissions are refused, and the requests
     * then pass null.
     */
    private String locationLatlng;//当前经纬度

    /**
     * 用于存储6个榜单筛选状态的参数
     */
    private String filterKilometerType;
    /**
     * Like filterKilometerType, each of these starts as null, which initFilterState shows as the
     * no-limit choice, and is written only by setFilterType for the page that is current.
     */
    private String filterCarVelocityType;
    private String filterFuelConsumptionType;
    private String filterStandedType;
    private String filterJiFenType;
    private String filterFavoriteLikeType;

    /**
     * Units appended to each value; credit and likes use empty units, so those boards show the
     * bare number.
     */
    private final String kilometerUnit = "KM";
    private final String carVelocityUnit = "KM/H";
    private final String fuelConsumptionUnit = "L";
    private final String standedUnit = "分钟";
    private final String jiFenUnit = "";
    private final String favoriteLikeUnit = "";

    @Override
    public void initNetRequestCallBack() {
        // Base setup runs first, before the six board callbacks are assigned.
        super.initNetRequestCallBack();
        /**
         * 获取排行榜数据的网络请求回调
         */
        getKilometerBangDanListCallBack = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String resultData) throws JSONException {
                // Clicks are re-enabled before parsing, so this happens even when JSON parsing
                // throws.
                setClickEnabledStates(true);
                // An empty body skips parsing, so the list keeps its earlier value; if it was
                // never loaded it stays null, and selecting the tab again sends a new request.
                if (!"".equals(resultData)) {
                    // The parsed list replaces the cached one outright, so a filtered reload
                    // becomes the list that later page switches re-render.
                    kilometerList = JsonUtils.fromJsonArray(resultData, BangDanItemDto.class);
                    //初始化我的数据
                    initUserInfo(kilometerList, kilometerUserInfo, kilometerUnit);
                    //初始化每个ViewPagerItem对应页面排行榜数据UI
                    initViewPagerItem(0, kilometerList);
                }
                // Loading overlay is hidden in the success path as well as in fail and error.
                getRelLoadingData().setVisibility(View.GONE);
            }

            @Override
            public void fail(String failData) {
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
            }

            @Override
            public void error(int statusCode, String resultData) {
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
            }
        };
        // Speed board callback; fills page 1.
        getCarVelocityBangDanListCallBack = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String resultData) throws JSONException {
                setClickEnabledStates(true);
                if (!"".equals(resultData)) {
                    carVelocityList = JsonUtils.fromJsonArray(resultData, BangDanItemDto.class);
                    //初始化我的数据
                    initUserInfo(carVelocityList, carVelocityUserInfo, carVelocityUnit);
                    //初始化每个ViewPagerItem对应页面排行榜数据UI
                    initViewPagerItem(1, carVelocityList);
                }
                getRelLoadingData().setVisibility(View.GONE);
            }

            @Override
            public void fail(String failData) {
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
            }

            @Override
            public void error(int statusCode, String resultData) {
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
            }
        };
        // Fuel-use board callback; fills page 2.
        getFuelConsumptionBangDanListCallBack = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String resultData) throws JSONException {
                setClickEnabledStates(true);
                if (!"".equals(resultData)) {
                    fuelConsumptionList = JsonUtils.fromJsonArray(resultData, BangDanItemDto.class);
                    //初始化我的数据
                    initUserInfo(fuelConsumptionList, fuelConsumptionUserInfo, "");
                    //初始化每个ViewPagerItem对应页面排行榜数据UI
                    initViewPagerItem(2, fuelConsumptionList);
                }
                getRelLoadingData().setVisibility(View.GONE);
            }

            @Override
            public void fail(String failData) {
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
            }

            @Override
            public void error(int statusCode, String resultData) {
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
            }
        };
        // Standing-time board callback; fills page 3.
        getStandedBangDanListCallBack = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String resultData) throws JSONException {
                setClickEnabledStates(true);
                if (!"".equals(resultData)) {
                    standedList = JsonUtils.fromJsonArray(resultData, BangDanItemDto.class);
                    //初始化我的数据
                    initUserInfo(standedList, standedUserInfo, standedUnit);
                    //初始化每个ViewPagerItem对应页面排行榜数据UI
                    initViewPagerItem(3, standedList);
                }
                getRelLoadingData().setVisibility(View.GONE);
            }

            @Override
            public void fail(String failData) {
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
            }

            @Override
            public void error(int statusCode, String resultData) {
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
            }
        };
        // Credit board callback; fills page 4.
        getJiFenBangDanListCallBack = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String resultData) throws JSONException {
                setClickEnabledStates(true);
                if (!"".equals(resultData)) {
                    jiFenList = JsonUtils.fromJsonArray(resultData, BangDanItemDto.class);
                    //初始化我的数据
                    initUserInfo(jiFenList, jiFenUserInfo, jiFenUnit);
                    //初始化每个ViewPagerItem对应页面排行榜数据UI
                    initViewPagerItem(4, jiFenList);
                }
                getRelLoadingData().setVisibility(View.GONE);
            }

            @Override
            public void fail(String failData) {
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
            }

            @Override
            public void error(int statusCode, String resultData) {
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
            }
        };
        // Likes board callback; fills page 5.
        getFavoriteLikeBangDanListCallBack = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String resultData) throws JSONException {
                setClickEnabledStates(true);
                if (!"".equals(resultData)) {
                    favoriteLikeList = JsonUtils.fromJsonArray(resultData, BangDanItemDto.class);
                    //初始化我的数据
                    initUserInfo(favoriteLikeList, favoriteLikeUserInfo, favoriteLikeUnit);
                    //初始化每个ViewPagerItem对应页面排行榜数据UI
                    initViewPagerItem(5, favoriteLikeList);
                }
                getRelLoadingData().setVisibility(View.GONE);
            }

            @Override
            public void fail(String failData) {
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
            }

            @Override
            public void error(int statusCode, String resultData) {
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
            }
        };
    }

    /**
     * 初始化我在当前榜单中的数据UI
     */
    private void initUserInfo(List<BangDanItemDto> bangDanList, BangDanItemDto userBangDanInfo, String type) {
        // The parameter is reset to null here; in Java this only changes the local copy, so the
        // caller's field is left untouched.
        userBangDanInfo = null;
        // Takes the first entry whose ranking is non-null as the viewer's own entry; for example,
        // with [A(ranking null), B(ranking 7), C(ranking 9)] it picks B, while an empty list or
        // one with no ranking leads to the hidden-header branch.
        for (int i = 0; i < bangDanList.size(); i++) {
            if (bangDanList.get(i).ranking != null) {
                userBangDanInfo = bangDanList.get(i);
                break;
            }
        }
        // Logs the chosen entry as JSON, including the case where none was found.
        LogUtils.logD(TAG, JsonUtils.toJson(userBangDanInfo));
        /**
         * 初始化我的数据
         */
        if (userBangDanInfo != null) {
            relUserInfo.setVisibility(View.VISIBLE);
            imgUserInfoInterval.setVisibility(View.VISIBLE);
            // Ranking is turned into text by string concatenation; a missing ranking shows as
            // empty text.
            tvUserPaiMing.setText(userBangDanInfo.ranking != null ? userBangDanInfo.ranking + "" : "");
            tvUserName.setText(userBangDanInfo.ubNickname != null ? userBangDanInfo.ubNickname + "" : "");
            // Grade gets the "LV." prefix, so a grade of 3 shows as "LV.3"; a missing grade shows
            // nothing.
            tvUserAuthGrade.setText(userBangDanInfo.ubAuthGrade != null ? "LV." + userBangDanInfo.ubAuthGrade : "");
            String content = "";
            // The value field is chosen by the page currently on screen, not by which board's list
            // was passed in.
            switch (vpgShowBangDan.getCurrentItem()) {
                case 0:
                    // A mileage of 12.50 becomes "12.5KM" once the formatter's output is trimmed
                    // by clearEndZeroAndParams, and a missing mileage shows as "0KM"; the other
                    // cases follow the same pattern with their own units.
                    content = (userBangDanInfo.otiMileage != null ? clearEndZeroAndParams(userBangDanInfo.otiMileage, 1) : "0") + kilometerUnit;
                    break;
                case 1:
                    content = (userBangDanInfo.otiSpeed != null ? clearEndZeroAndParams(userBangDanInfo.otiSpeed, 1) : "0") + carVelocityUnit;
                    break;
                case 2:
                    content = (userBangDanInfo.otiOilwear != null ? clearEndZeroAndParams(userBangDanInfo.otiOilwear, 1) : "0") + fuelConsumptionUnit;
                    break;
                case 3:
                    content = (userBangDanInfo.otiStranded != null ? clearEndZeroAndParams(userBangDanInfo.otiStranded, 1) : "0") + standedUnit;
                    break;
                case 4:
                    content = (userBangDanInfo.udCredit != null ? clearEndZeroAndParams(userBangDanInfo.udCredit, 1) : "0") + jiFenUnit;
                    break;
                case 5:
                    content = (userBangDanInfo.enjoynum != null ? clearEndZeroAndParams(userBangDanInfo.enjoynum, 1) : "0") + favoriteLikeUnit;
                    break;
            }
            tvUserContent.setText(content);
            // The like flag is shown as its raw number text in the header.
            tvUserLikeNum.setText(userBangDanInfo.taplike != null ? userBangDanInfo.taplike + "" : "");
            // The head image is loaded only when a URL exists, otherwise the earlier image stays;
            // its size is 0.107 of the width, so a 1080-pixel screen gives 115 by 115 pixels.
            if (userBangDanInfo.udFace != null) {
                PicassoLoadingUtils.getInstance(getContext()).loadingNet(userBangDanInfo.udFace, null, imgUserHeadFace,
                        (int) (windowWidth * 0.107), (int) (windowWidth * 0.107));
            }
        } else {
            // With no own entry, every header field is blanked and the default head restored, so
            // no entry from a previous board stays visible.
            relUserInfo.setVisibility(View.GONE);
            imgUserInfoInterval.setVisibility(View.GONE);
            tvUserPaiMing.setText("");
            tvUserName.setText("");
            tvUserAuthGrade.setText("");
            tvUserContent.setText("");
            tvUserLikeNum.setText("");
            imgUserHeadFace.setImageResource(R.drawable.default_people_head);
        }
    }

    /**
     * 初始化每个ViewPagerItem对应页面排行榜数据UI
     *
     * @param vpgPosition 当前ViewPager的index
     */
    private void initViewPagerItem(int vpgPosition, List<BangDanItemDto> bangDanList) {
        // A null list leaves the page unchanged and returns before the loading overlay is hidden
        // here.
        if (bangDanList == null) return;
        // Picks the page view by position; viewList holds six views, so position must be 0 to 5.
        View view = viewList.get(vpgPosition);
        if (view == null) return;
        // Each helper returns ten views in rank order, so index i in every one of these lists is
        // the row for entry i of bangDanList.
        List<PercentRelativeLayout> itemViewLayoutList = initViewPagerItemView(view);
        List<RoundRectangleImageView> headFaceViewList = initViewPagerItemHeadFaceView(view);
        List<TextView> nickNameViewList = initViewPagerItemNameView(view);
        List<TextView> authGradeViewList = initViewPagerItemAuthGradeView(view);
        List<TextView> contentViewList = initViewPagerItemContentView(view);
        List<ImageView> whetherLikeViewList = initViewPagerItemLikeView(view);
        ((TextView) view.findViewById(R.id.tvPeoplePaiMingFirst)).setTypeface(CommonUtils.getInstance().getTextTypeFaceCenturyGothic(getContext()));
        ((TextView) view.findViewById(R.id.tvPeoplePaiMingSecond)).setTypeface(CommonUtils.getInstance().getTextTypeFaceCenturyGothic(getContext()));
        ((TextView) view.findViewById(R.id.tvPeoplePaiMingThird)).setTypeface(CommonUtils.getInstance().getTextTypeFaceCenturyGothic(getContext()));
        // All ten rows are hidden first, so a shorter list leaves the extra rows hidden; for
        // example, four entries leave rows five to ten gone.
        for (int i = 0; i < itemViewLayoutList.size(); i++) {
            itemViewLayoutList.get(i).setVisibility(View.GONE);
        }
        // Entry i fills row i, and the layout provides ten rows, so this loop relies on the list
        // holding no more than ten entries.
        for (int i = 0; i < bangDanList.size(); i++) {
            itemViewLayoutList.get(i).setVisibility(View.VISIBLE);
            BangDanItemDto bangDanItemDto = bangDanList.get(i);
            //用户头像
            if (bangDanItemDto.udFace != null) {
                // The default head is set before the network load so a reloaded page does not show
                // the previous occupant's face while the new image arrives.
                headFaceViewList.get(i).setImageResource(R.drawable.default_people_head);
                // The top three rows get larger images: on a 1080-pixel screen, 1080 × 0.3 × 0.96
                // = 311 pixels, while the other rows get 1080 × 0.14 = 151 pixels.
                if (i < 3) {
                    int imgWidthHeight = (int) (windowWidth * 0.3 * 0.96);
                    PicassoLoadingUtils.getInstance(getContext()).loadingNet(bangDanItemDto.udFace, null, headFaceViewList.get(i),
                            imgWidthHeight, imgWidthHeight);
                } else {
                    int imgWidthHeight = (int) (windowWidth * 0.14);
                    PicassoLoadingUtils.getInstance(getContext()).loadingNet(bangDanItemDto.udFace, null, headFaceViewList.get(i),
                            imgWidthHeight, imgWidthHeight);
                }
            }
            //用户昵称
            nickNameViewList.get(i).setText(bangDanItemDto.ubNickname != null ? bangDanItemDto.ubNickname : "");
            //用户等级
            authGradeViewList.get(i).setText(bangDanItemDto.ubAuthGrade != null ? "LV." + bangDanItemDto.ubAuthGrade : "");
            // The typeface is applied again on every render of the row.
            authGradeViewList.get(i).setTypeface(CommonUtils.getInstance().getTextTypeFaceCenturyGothic(getContext()));
            //用户数值
            String content = "";
            // Uses the same field per board as the header, except that credit and likes add no
            // unit here.
            switch (vpgPosition) {
                case 0:
                    if (bangDanItemDto.otiMileage != null) {
                        content = clearEndZeroAndParams(bangDanItemDto.otiMileage, 1) + kilometerUnit;
                    } else {
                        content = "0" + kilometerUnit;
                    }
                    break;
                case 1:
                    if (bangDanItemDto.otiSpeed != null) {
                        content = clearEndZeroAndParams(bangDanItemDto.otiSpeed, 1) + carVelocityUnit;
                    } else {
                        content = "0" + carVelocityUnit;
                    }
                    break;
                case 2:
                    if (bangDanItemDto.otiOilwear != null) {
                        content = clearEndZeroAndParams(bangDanItemDto.otiOilwear, 1) + fuelConsumptionUnit;
                    } else {
                        content = "0" + fuelConsumptionUnit;
                    }
                    break;
                case 3:
                    if (bangDanItemDto.otiStranded != null) {
                        content = clearEndZeroAndParams(bangDanItemDto.otiStranded, 1) + standedUnit;
                    } else {
                        content = "0" + standedUnit;
                    }
                    break;
                case 4:
                    if (bangDanItemDto.udCredit != null) {
                        content = clearEndZeroAndParams(bangDanItemDto.udCredit, 1);
                    } else {
                        content = "0";
                    }
                    break;
                case 5:
                    if (bangDanItemDto.enjoynum != null) {
                        content = clearEndZeroAndParams(bangDanItemDto.enjoynum, 1);
                    } else {
                        content = "0";
                    }
                    break;
            }
            contentViewList.get(i).setText(content);
            contentViewList.get(i).setTypeface(CommonUtils.getInstance().getTextTypeFaceCenturyGothic(getContext()));
            // A like flag of 1 shows the not-liked icon and 2 the liked icon, with a separate icon
            // set for the top three; null or any other value leaves the icon as it was.
            if (bangDanItemDto.taplike != null) {
                if (i < 3) {
                    if (bangDanItemDto.taplike == 1) {
                        whetherLikeViewList.get(i).setImageResource(R.drawable.icon_bangdan_top_three_like_n);
                    } else if (bangDanItemDto.taplike == 2) {
                        whetherLikeViewList.get(i).setImageResource(R.drawable.icon_bangdan_top_three_like_y);
                    }
                } else {
                    if (bangDanItemDto.taplike == 1) {
                        whetherLikeViewList.get(i).setImageResource(R.drawable.icon_dynamic_detail_like_n);
                    } else if (bangDanItemDto.taplike == 2) {
                        whetherLikeViewList.get(i).setImageResource(R.drawable.icon_dynamic_detail_like_y);
                    }
                }
            }
            /**
             * 各种点击事件
             */
            headFaceViewList.get(i).setOnClickListener(new View.OnClickListener() {
                // Tapping a row's head opens that person's detail page; no login check is made
                // here, unlike the like button.
                @Override
                public void onClick(View v) {
                    // Unregisters this screen from the event bus, sends the row's nickname and id,
                    // and then jumps, in that order.
                    EventBusUtils.unRegister(getContext());
                    // Captures this row's entry; each loop pass declares its own variable, so each
                    // listener sees its own row.
                    EventBusUtils.sendMessage(getContext(), new EventBusUtils.MessageEvent(bangDanItemDto.ubNickname, bangDanItemDto.ubId));
                    ActivityUtils.jump(getContext(), PeopleDetailInfoActivity.class);
                }
            });
            // Copy of the loop index, since the anonymous listener can only use an effectively
            // final local.
            final int finalI = i;
            whetherLikeViewList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Liking needs a logged-in user; otherwise the tap opens the login screen.
                    if (UserInfoUtils.checkUserWheatherLogined()) {
                        // Flips the flag 1 to 2 or 2 to 1 and swaps the icon at once, before the
                        // request; a null flag does nothing and sends no request.
                        if (bangDanItemDto.taplike != null) {
                            if (bangDanItemDto.taplike == 1) {
                                bangDanItemDto.taplike = 2;
                                whetherLikeViewList.get(finalI).setImageResource(finalI < 3 ? R.drawable.icon_bangdan_top_three_like_y : R.drawable.icon_dynamic_detail_like_y);
                            } else if (bangDanItemDto.taplike == 2) {
                                bangDanItemDto.taplike = 1;
                                whetherLikeViewList.get(finalI).setImageResource(finalI < 3 ? R.drawable.icon_bangdan_top_three_like_n : R.drawable.icon_dynamic_detail_like_n);
                            }
                            // The request passes no callback, so nothing here reacts to the
                            // server's answer and the local flag and icon keep the toggled state.
                            HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForPost(HttpApi.getApiAddLikePeopleEnjoy(),
                                    HttpApi.getApiAddLikePeopleEnjoyMap(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken, bangDanItemDto.ubId), null, false);
                        }
                    } else {
                        ActivityUtils.jump(getContext(), LoginActivity.class);
                    }
                }
            });
        }
        // Rendering ends by restoring clicks and hiding the loading overlay, the same as the board
        // callbacks do.
        setClickEnabledStates(true);
        getRelLoadingData().setVisibility(View.GONE);
    }

    /**
     * 清除Double后面的0，并保留指定的小数位数
     *
     * @param doubleNum       传入的double
     * @param maxDecimalNum   需要几位小数点后的数，0整数,1小数点后1位......
     * @return 最后得到的String
     */
    private String clearEndZeroAndParams(Double doubleNum, int maxDecimalNum) {
        // Rounding to maxDecimalNum places is done by the helper; this method then only trims what
        // that helper returns.
        String result = ParamsAndJudgeUtils.getInstance().paramsDoubletoNumIndex(doubleNum, maxDecimalNum);
        // Trimming runs only when a dot exists past the first character; without this guard "100"
        // would lose its zeros and become "1".
        if (result.indexOf(".") > 0) {
            //正则表达 去掉多余的0
            result = result.replaceAll("0+?$", "");
            //如最后一位是.则去掉
            result = result.replaceAll("[.]$", "");
        }
        // For input 12.50 with one decimal place, assuming the helper yields "12.5", the result is
        // "12.5"; if it yields "12.0" the result is "12".
        return result;
    }

    /**
     * 把ViewPagerItemView中的排名条目加入集合
     */
    private List<PercentRelativeLayout> initViewPagerItemView(View viewPagerItemView) {
        // Row containers of the ten ranks in order; all five collectors below use the same rank
        // order, which the index matching in initViewPagerItem depends on.
        List<PercentRelativeLayout> itemViewLayoutList = new ArrayList<>();
        PercentRelativeLayout relFirst = (PercentRelativeLayout) viewPagerItemView.findViewById(R.id.relFirst);
        PercentRelativeLayout relSecond = (PercentRelativeLayout) viewPagerItemView.findViewById(R.id.relSecond);
        PercentRelativeLayout relThird = (PercentRelativeLayout) viewPagerItemView.findViewById(R.id.relThird);
        PercentRelativeLayout relFourth = (PercentRelativeLayout) viewPagerItemView.findViewById(R.id.relFourth);
        PercentRelativeLayout relFifth = (PercentRelativeLayout) viewPagerItemView.findViewById(R.id.relFifth);
        PercentRelativeLayout relSixth = (PercentRelativeLayout) viewPagerItemView.findViewById(R.id.relSixth);
        PercentRelativeLayout relSeventh = (PercentRelativeLayout) viewPagerItemView.findViewById(R.id.relSeventh);
        PercentRelativeLayout relEighth = (PercentRelativeLayout) viewPagerItemView.findViewById(R.id.relEighth);
        PercentRelativeLayout relNinth = (PercentRelativeLayout) viewPagerItemView.findViewById(R.id.relNinth);
        PercentRelativeLayout relTenth = (PercentRelativeLayout) viewPagerItemView.findViewById(R.id.relTenth);
        itemViewLayoutList.add(relFirst);
        itemViewLayoutList.add(relSecond);
        itemViewLayoutList.add(relThird);
        itemViewLayoutList.add(relFourth);
        itemViewLayoutList.add(relFifth);
        itemViewLayoutList.add(relSixth);
        itemViewLayoutList.add(relSeventh);
        itemViewLayoutList.add(relEighth);
        itemViewLayoutList.add(relNinth);
        itemViewLayoutList.add(relTenth);
        return itemViewLayoutList;
    }

    /**
     * 把ViewPagerItemView中的头像加入集合
     */
    private List<RoundRectangleImageView> initViewPagerItemHeadFaceView(View viewPagerItemView) {
        // Head images of the ten ranks, in rank order; a missing id in the layout would put null
        // at that index.
        List<RoundRectangleImageView> headFaceViewList = new ArrayList<>();
        RoundRectangleImageView tvPeopleHeadFaceFirst = (RoundRectangleImageView) viewPagerItemView.findViewById(R.id.tvPeopleHeadFaceFirst);
        RoundRectangleImageView tvPeopleHeadFaceSecond = (RoundRectangleImageView) viewPagerItemView.findViewById(R.id.tvPeopleHeadFaceSecond);
        RoundRectangleImageView tvPeopleHeadFaceThird = (RoundRectangleImageView) viewPagerItemView.findViewById(R.id.tvPeopleHeadFaceThird);
        RoundRectangleImageView tvPeopleHeadFaceFourth = (RoundRectangleImageView) viewPagerItemView.findViewById(R.id.tvPeopleHeadFaceFourth);
        RoundRectangleImageView tvPeopleHeadFaceFifth = (RoundRectangleImageView) viewPagerItemView.findViewById(R.id.tvPeopleHeadFaceFifth);
        RoundRectangleImageView tvPeopleHeadFaceSixth = (RoundRectangleImageView) viewPagerItemView.findViewById(R.id.tvPeopleHeadFaceSixth);
        RoundRectangleImageView tvPeopleHeadFaceSeventh = (RoundRectangleImageView) viewPagerItemView.findViewById(R.id.tvPeopleHeadFaceSeventh);
        RoundRectangleImageView tvPeopleHeadFaceEighth = (RoundRectangleImageView) viewPagerItemView.findViewById(R.id.tvPeopleHeadFaceEighth);
        RoundRectangleImageView tvPeopleHeadFaceNinth = (RoundRectangleImageView) viewPagerItemView.findViewById(R.id.tvPeopleHeadFaceNinth);
        RoundRectangleImageView tvPeopleHeadFaceTenth = (RoundRectangleImageView) viewPagerItemView.findViewById(R.id.tvPeopleHeadFaceTenth);
        headFaceViewList.add(tvPeopleHeadFaceFirst);
        headFaceViewList.add(tvPeopleHeadFaceSecond);
        headFaceViewList.add(tvPeopleHeadFaceThird);
        headFaceViewList.add(tvPeopleHeadFaceFourth);
        headFaceViewList.add(tvPeopleHeadFaceFifth);
        headFaceViewList.add(tvPeopleHeadFaceSixth);
        headFaceViewList.add(tvPeopleHeadFaceSeventh);
        headFaceViewList.add(tvPeopleHeadFaceEighth);
        headFaceViewList.add(tvPeopleHeadFaceNinth);
        headFaceViewList.add(tvPeopleHeadFaceTenth);
        return headFaceViewList;
    }

    /**
     * 把ViewPagerItemView中的name加入集合
     */
    private List<TextView> initViewPagerItemNameView(View viewPagerItemView) {
        // Nickname texts of the ten ranks, in rank order.
        List<TextView> nickNameViewList = new ArrayList<>();
        TextView tvPeopleNameFirst = (TextView) viewPagerItemView.findViewById(R.id.tvPeopleNameFirst);
        TextView tvPeopleNameSecond = (TextView) viewPagerItemView.findViewById(R.id.tvPeopleNameSecond);
        TextView tvPeopleNameThird = (TextView) viewPagerItemView.findViewById(R.id.tvPeopleNameThird);
        TextView tvPeopleNameFourth = (TextView) viewPagerItemView.findViewById(R.id.tvPeopleNameFourth);
        TextView tvPeopleNameFifth = (TextView) viewPagerItemView.findViewById(R.id.tvPeopleNameFifth);
        TextView tvPeopleNameSixth = (TextView) viewPagerItemView.findViewById(R.id.tvPeopleNameSixth);
        TextView tvPeopleNameSeventh = (TextView) viewPagerItemView.findViewById(R.id.tvPeopleNameSeventh);
        TextView tvPeopleNameEighth = (TextView) viewPagerItemView.findViewById(R.id.tvPeopleNameEighth);
        TextView tvPeopleNameNinth = (TextView) viewPagerItemView.findViewById(R.id.tvPeopleNameNinth);
        TextView tvPeopleNameTenth = (TextView) viewPagerItemView.findViewById(R.id.tvPeopleNameTenth);
        nickNameViewList.add(tvPeopleNameFirst);
        nickNameViewList.add(tvPeopleNameSecond);
        nickNameViewList.add(tvPeopleNameThird);
        nickNameViewList.add(tvPeopleNameFourth);
        nickNameViewList.add(tvPeopleNameFifth);
        nickNameViewList.add(tvPeopleNameSixth);
        nickNameViewList.add(tvPeopleNameSeventh);
        nickNameViewList.add(tvPeopleNameEighth);
        nickNameViewList.add(tvPeopleNameNinth);
        nickNameViewList.add(tvPeopleNameTenth);
        return nickNameViewList;
    }

    /**
     * 把ViewPagerItemView中的authGrade加入集合
     */
    private List<TextView> initViewPagerItemAuthGradeView(View viewPagerItemView) {
        // Grade texts of the ten ranks, in rank order.
        List<TextView> authGradeViewList = new ArrayList<>();
        TextView tvPeopleAuthGradeFirst = (TextView) viewPagerItemView.findViewById(R.id.tvPeopleAuthGradeFirst);
        TextView tvPeopleAuthGradeSecond = (TextView) viewPagerItemView.findViewById(R.id.tvPeopleAuthGradeSecond);
        TextView tvPeopleAuthGradeThird = (TextView) viewPagerItemView.findViewById(R.id.tvPeopleAuthGradeThird);
        TextView tvPeopleAuthGradeFourth = (TextView) viewPagerItemView.findViewById(R.id.tvPeopleAuthGradeFourth);
        TextView tvPeopleAuthGradeFifth = (TextView) viewPagerItemView.findViewById(R.id.tvPeopleAuthGradeFifth);
        TextView tvPeopleAuthGradeSixth = (TextView) viewPagerItemView.findViewById(R.id.tvPeopleAuthGradeSixth);
        TextView tvPeopleAuthGradeSeventh = (TextView) viewPagerItemView.findViewById(R.id.tvPeopleAuthGradeSeventh);
        TextView tvPeopleAuthGradeEighth = (TextView) viewPagerItemView.findViewById(R.id.tvPeopleAuthGradeEighth);
        TextView tvPeopleAuthGradeNinth = (TextView) viewPagerItemView.findViewById(R.id.tvPeopleAuthGradeNinth);
        TextView tvPeopleAuthGradeTenth = (TextView) viewPagerItemView.findViewById(R.id.tvPeopleAuthGradeTenth);
        authGradeViewList.add(tvPeopleAuthGradeFirst);
        authGradeViewList.add(tvPeopleAuthGradeSecond);
        authGradeViewList.add(tvPeopleAuthGradeThird);
        authGradeViewList.add(tvPeopleAuthGradeFourth);
        authGradeViewList.add(tvPeopleAuthGradeFifth);
        authGradeViewList.add(tvPeopleAuthGradeSixth);
        authGradeViewList.add(tvPeopleAuthGradeSeventh);
        authGradeViewList.add(tvPeopleAuthGradeEighth);
        authGradeViewList.add(tvPeopleAuthGradeNinth);
        authGradeViewList.add(tvPeopleAuthGradeTenth);
        return authGradeViewList;
    }

    /**
     * 把ViewPagerItemView中的content加入集合
     */
    private List<TextView> initViewPagerItemContentView(View viewPagerItemView) {
        // Value texts of the ten ranks, in rank order; the board's value and unit go here.
        List<TextView> contentViewList = new ArrayList<>();
        TextView tvPeopleContentFirst = (TextView) viewPagerItemView.findViewById(R.id.tvPeopleContentFirst);
        TextView tvPeopleContentSecond = (TextView) viewPagerItemView.findViewById(R.id.tvPeopleContentSecond);
        TextView tvPeopleContentThird = (TextView) viewPagerItemView.findViewById(R.id.tvPeopleContentThird);
        TextView tvPeopleContentFourth = (TextView) viewPagerItemView.findViewById(R.id.tvPeopleContentFourth);
        TextView tvPeopleContentFifth = (TextView) viewPagerItemView.findViewById(R.id.tvPeopleContentFifth);
        TextView tvPeopleContentSixth = (TextView) viewPagerItemView.findViewById(R.id.tvPeopleContentSixth);
        TextView tvPeopleContentSeventh = (TextView) viewPagerItemView.findViewById(R.id.tvPeopleContentSeventh);
        TextView tvPeopleContentEighth = (TextView) viewPagerItemView.findViewById(R.id.tvPeopleContentEighth);
        TextView tvPeopleContentNinth = (TextView) viewPagerItemView.findViewById(R.id.tvPeopleContentNinth);
        TextView tvPeopleContentTenth = (TextView) viewPagerItemView.findViewById(R.id.tvPeopleContentTenth);
        contentViewList.add(tvPeopleContentFirst);
        contentViewList.add(tvPeopleContentSecond);
        contentViewList.add(tvPeopleContentThird);
        contentViewList.add(tvPeopleContentFourth);
        contentViewList.add(tvPeopleContentFifth);
        contentViewList.add(tvPeopleContentSixth);
        contentViewList.add(tvPeopleContentSeventh);
        contentViewList.add(tvPeopleContentEighth);
        contentViewList.add(tvPeopleContentNinth);
        contentViewList.add(tvPeopleContentTenth);
        return contentViewList;
    }

    /**
     * 把ViewPagerItemView中的likeOptions加入集合
     */
    private List<ImageView> initViewPagerItemLikeView(View viewPagerItemView) {
        // Like buttons of the ten ranks, in rank order; the like-toggle listeners are attached to
        // these.
        List<ImageView> whetherLikeViewList = new ArrayList<>();
        ImageView imgPeopleLikeOptionsFirst = (ImageView) viewPagerItemView.findViewById(R.id.imgPeopleLikeOptionsFirst);
        ImageView imgPeopleLikeOptionsSecond = (ImageView) viewPagerItemView.findViewById(R.id.imgPeopleLikeOptionsSecond);
        ImageView imgPeopleLikeOptionsThird = (ImageView) viewPagerItemView.findViewById(R.id.imgPeopleLikeOptionsThird);
        ImageView imgPeopleLikeOptionsFourth = (ImageView) viewPagerItemView.findViewById(R.id.imgPeopleLikeOptionsFourth);
        ImageView imgPeopleLikeOptionsFifth = (ImageView) viewPagerItemView.findViewById(R.id.imgPeopleLikeOptionsFifth);
        ImageView imgPeopleLikeOptionsSixth = (ImageView) viewPagerItemView.findViewById(R.id.imgPeopleLikeOptionsSixth);
        ImageView imgPeopleLikeOptionsSeventh = (ImageView) viewPagerItemView.findViewById(R.id.imgPeopleLikeOptionsSeventh);
        ImageView imgPeopleLikeOptionsEighth = (ImageView) viewPagerItemView.findViewById(R.id.imgPeopleLikeOptionsEighth);
        ImageView imgPeopleLikeOptionsNinth = (ImageView) viewPagerItemView.findViewById(R.id.imgPeopleLikeOptionsNinth);
        ImageView imgPeopleLikeOptionsTenth = (ImageView) viewPagerItemView.findViewById(R.id.imgPeopleLikeOptionsTenth);
        whetherLikeViewList.add(imgPeopleLikeOptionsFirst);
        whetherLikeViewList.add(imgPeopleLikeOptionsSecond);
        whetherLikeViewList.add(imgPeopleLikeOptionsThird);
        whetherLikeViewList.add(imgPeopleLikeOptionsFourth);
        whetherLikeViewList.add(imgPeopleLikeOptionsFifth);
        whetherLikeViewList.add(imgPeopleLikeOptionsSixth);
        whetherLikeViewList.add(imgPeopleLikeOptionsSeventh);
        whetherLikeViewList.add(imgPeopleLikeOptionsEighth);
        whetherLikeViewList.add(imgPeopleLikeOptionsNinth);
        whetherLikeViewList.add(imgPeopleLikeOptionsTenth);
        return whetherLikeViewList;
    }

    @Override
    public void initChildView() {
        // The content layout is added first; every findViewById below depends on it being in
        // place.
        addChildView(R.layout.activity_discover_bang_dan);
        /**
         * 设置标题名称
         */
        getTvTitle().setText(getString(R.string.title_bangdan));
        // The right action bar image becomes the filter button; its listener is set in
        // initChildListener.
        getImgActionBarRight().setVisibility(View.VISIBLE);
        getImgActionBarRight().setImageResource(R.drawable.icon_bangdan_filter);
        mTbBangDanChange = (MyTabLayout) findViewById(R.id.mTbBangDanChange);
        vpgShowBangDan = (ViewPager) findViewById(R.id.vpgShowBangDan);
        // A limit of six keeps every page alive, so initViewPagerItem can fill a page that is not
        // on screen and its rows survive page switches.
        vpgShowBangDan.setOffscreenPageLimit(6);
        relUserInfo = (PercentRelativeLayout) findViewById(R.id.relUserInfo);
        imgUserInfoInterval = (ImageView) findViewById(R.id.imgUserInfoInterval);
        tvUserPaiMing = (TextView) findViewById(R.id.tvUserPaiMing);
        imgUserHeadFace = (RoundRectangleImageView) findViewById(R.id.imgUserHeadFace);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        tvUserAuthGrade = (TextView) findViewById(R.id.tvUserAuthGrade);
        tvUserContent = (TextView) findViewById(R.id.tvUserContent);
        tvUserLikeNum = (TextView) findViewById(R.id.tvUserLikeNum);
        imgUserLikeOptions = (ImageView) findViewById(R.id.imgUserLikeOptions);
        // Width is read here, before any of the image sizes computed from it.
        windowWidth = SystemInfoUtils.getInstance(getContext()).getWindowWidth();
        // Minimum width of 0.06 of the screen, for example 64 pixels on a 1080-pixel screen.
        tvUserLikeNum.setMinimumWidth((int) (windowWidth * 0.06));//设置像素最小宽度
        // Six separate inflations of the same row layout, so each page owns its own views; the
        // order of adds below is the page order.
        View viewPagerItemView1 = LayoutInflater.from(getContext()).inflate(R.layout.item_discover_list_bang_dan, null);
        View viewPagerItemView2 = LayoutInflater.from(getContext()).inflate(R.layout.item_discover_list_bang_dan, null);
        View viewPagerItemView3 = LayoutInflater.from(getContext()).inflate(R.layout.item_discover_list_bang_dan, null);
        View viewPagerItemView4 = LayoutInflater.from(getContext()).inflate(R.layout.item_discover_list_bang_dan, null);
        View viewPagerItemView5 = LayoutInflater.from(getContext()).inflate(R.layout.item_discover_list_bang_dan, null);
        View viewPagerItemView6 = LayoutInflater.from(getContext()).inflate(R.layout.item_discover_list_bang_dan, null);
        viewList.add(viewPagerItemView1);
        viewList.add(viewPagerItemView2);
        viewList.add(viewPagerItemView3);
        viewList.add(viewPagerItemView4);
        viewList.add(viewPagerItemView5);
        viewList.add(viewPagerItemView6);
        // The adapter is given the page views in order.
        vpgShowBangDan.setAdapter(new ViewPagerShowViewAdapter(getContext(), viewList));
        /**
         * 筛选列表
         */
        popFilterListView = LayoutInflater.from(getContext()).inflate(R.layout.pop_bangdan_filter, null);
        tvFilterBuXian = (TextView) popFilterListView.findViewById(R.id.tvFilterBuXian);
        tvFilterPhone = (TextView) popFilterListView.findViewById(R.id.tvFilterPhone);
        tvFilterRegion = (TextView) popFilterListView.findViewById(R.id.tvFilterRegion);
        tvFilterFuJin = (TextView) popFilterListView.findViewById(R.id.tvFilterFuJin);
        tvFilterOnlyMan = (TextView) popFilterListView.findViewById(R.id.tvFilterOnlyMan);
        tvFilterOnlyWoMan = (TextView) popFilterListView.findViewById(R.id.tvFilterOnlyWoMan);
        tvFilterOnlyFriend = (TextView) popFilterListView.findViewById(R.id.tvFilterOnlyFriend);
        tvFilterOnLyTongXiCheYou = (TextView) popFilterListView.findViewById(R.id.tvFilterOnLyTongXiCheYou);
    }

    @Override
    public void setClickEnabledStates(boolean isEnabled) {

    }

    @Override
    public void initChildListener() {
        // The filter button toggles the popup: it closes it if showing, otherwise builds and shows
        // a new one.
        getImgActionBarRight().setOnClickListener(new View.OnClickListener() {
            // Check-mark images of the most recently built popup; initFilterState reads them, so
            // they must be assigned before it runs.
            public ImageView imgFilterBuXianState;
            public ImageView imgFilterFuJinState;
            public ImageView imgFilterOnLyTongXiCheYouState;
            public ImageView imgFilterOnlyManState;
            public ImageView imgFilterOnlyWoManState;
            public ImageView imgFilterOnlyFriendState;

            @Override
            public void onClick(View view) {
                // A second tap while showing closes the popup instead of opening another.
                if (popupWindowFilterList != null && popupWindowFilterList.isShowing()) {
                    popupWindowFilterList.dismiss();
                } else {
                    // A fresh view is inflated on every open, so the check marks are rebuilt from
                    // the stored filter each time.
                    View view1 = LayoutInflater.from(getContext()).inflate(R.layout.pop_bang_dan_activity_filter, null);
                    ImageView imgChangeSelectPopBg = (ImageView) view1.findViewById(R.id.imgChangeSelectPopBg);
                    PercentLinearLayout lnFilterBuXian = (PercentLinearLayout) view1.findViewById(R.id.lnFilterBuXian);
                    PercentLinearLayout lnFilterOnlyFriend = (PercentLinearLayout) view1.findViewById(R.id.lnFilterOnlyFriend);
                    PercentLinearLayout lnFilterFuJin = (PercentLinearLayout) view1.findViewById(R.id.lnFilterFuJin);
                    PercentLinearLayout lnFilterOnlyMan = (PercentLinearLayout) view1.findViewById(R.id.lnFilterOnlyMan);
                    PercentLinearLayout lnFilterOnlyWoMan = (PercentLinearLayout) view1.findViewById(R.id.lnFilterOnlyWoMan);
                    PercentLinearLayout lnFilterOnLyTongXiCheYou = (PercentLinearLayout) view1.findViewById(R.id.lnFilterOnLyTongXiCheYou);
                    imgFilterBuXianState = (ImageView) view1.findViewById(R.id.imgFilterBuXianState);
                    imgFilterOnlyFriendState = (ImageView) view1.findViewById(R.id.imgFilterOnlyFriendState);
                    imgFilterFuJinState = (ImageView) view1.findViewById(R.id.imgFilterFuJinState);
                    imgFilterOnlyManState = (ImageView) view1.findViewById(R.id.imgFilterOnlyManState);
                    imgFilterOnlyWoManState = (ImageView) view1.findViewById(R.id.imgFilterOnlyWoManState);
                    imgFilterOnLyTongXiCheYouState = (ImageView) view1.findViewById(R.id.imgFilterOnLyTongXiCheYouState);
                    // All six rows share one listener, which tells them apart by view id.
                    lnFilterBuXian.setOnClickListener(filterOnClicklistener);
                    lnFilterOnlyFriend.setOnClickListener(filterOnClicklistener);
                    lnFilterFuJin.setOnClickListener(filterOnClicklistener);
                    lnFilterOnlyMan.setOnClickListener(filterOnClicklistener);
                    lnFilterOnlyWoMan.setOnClickListener(filterOnClicklistener);
                    lnFilterOnLyTongXiCheYou.setOnClickListener(filterOnClicklistener);
                    /**
                     * 根据每个榜单页面互相独立的筛选状态初始化状态
                     */
                    switch (vpgShowBangDan.getCurrentItem()) {
                        case 0:
                            initFilterState(filterKilometerType);
                            break;
                        case 1:
                            initFilterState(filterCarVelocityType);
                            break;
                        case 2:
                            initFilterState(filterFuelConsumptionType);
                            break;
                        case 3:
                            initFilterState(filterStandedType);
                            break;
                        case 4:
                            initFilterState(filterJiFenType);
                            break;
                        case 5:
                            initFilterState(filterFavoriteLikeType);
                            break;
                    }
                    // A blurred background is used when the helper returns a bitmap; otherwise the
                    // layout's own background stays.
                    Bitmap bitmap = ImageUtils.getInstance(getContext()).gaussianBlurBg();
                    if (bitmap != null) {
                        imgChangeSelectPopBg.setImageBitmap(bitmap);
                    }
                    // The reference is kept so a later tap, the back key or a filter choice can
                    // dismiss this popup.
                    popupWindowFilterList = DialogUtils.showViewPopupWindow(getContext(), view1, false);
                }
            }

            /**
             * 筛选界面所有条目的监听
             */
            private View.OnClickListener filterOnClicklistener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts as null, so an id outside the six cases stores the no-limit state
                    // without sending any request.
                    String type = null;
                    switch (view.getId()) {
                        case R.id.lnFilterBuXian:
                            // No-limit maps to the null constant, which reloads the board
                            // unfiltered.
                            type = filterTypeAll;
                            // The request takes the filter as its argument and does not read the
                            // stored field, so it can run before setFilterType.
                            onClickRequest(type);
                            break;
                        case R.id.lnFilterOnlyFriend:
                            type = filterTypeFriend;
                            onClickRequest(type);
                            break;
                        case R.id.lnFilterFuJin:
                            type = filterTypeNearby;
                            onClickRequest(type);
                            break;
                        case R.id.lnFilterOnlyMan:
                            type = filterTypeOnlyMan;
                            onClickRequest(type);
                            break;
                        case R.id.lnFilterOnlyWoMan:
                            type = filterTypeOnlyWoman;
                            onClickRequest(type);
                            break;
                        case R.id.lnFilterOnLyTongXiCheYou:
                            type = filterTypeTongXiCheYou;
                            onClickRequest(type);
                            break;
                    }
                    // Stores the choice for the page on screen after the request has been sent.
                    setFilterType(type);
                }

                /**
                 * 保存各个条目互相独立的筛选状态
                 */
                private void setFilterType(String filterType) {
                    // Keyed by the current page, so each board remembers its own filter
                    // independently.
                    switch (vpgShowBangDan.getCurrentItem()) {
                        case 0:
                            filterKilometerType = filterType;
                            break;
                        case 1:
                            filterCarVelocityType = filterType;
                            break;
                        case 2:
                            filterFuelConsumptionType = filterType;
                            break;
                        case 3:
                            filterStandedType = filterType;
                            break;
                        case 4:
                            filterJiFenType = filterType;
                            break;
                        case 5:
                            filterFavoriteLikeType = filterType;
                            break;
                    }
                }
            };

            /**
             * 初始化筛选界面的状态
             */
            private void initFilterState(String filterType) {
                // Clears all six marks and then sets one, so exactly one row is checked for null
                // or a known value.
                imgFilterFuJinState.setImageResource(R.mipmap.icon_checkbox_select_n);
                imgFilterOnlyManState.setImageResource(R.mipmap.icon_checkbox_select_n);
                imgFilterOnlyWoManState.setImageResource(R.mipmap.icon_checkbox_select_n);
                imgFilterOnLyTongXiCheYouState.setImageResource(R.mipmap.icon_checkbox_select_n);
                imgFilterOnlyFriendState.setImageResource(R.mipmap.icon_checkbox_select_n);
                imgFilterBuXianState.setImageResource(R.mipmap.icon_checkbox_select_n);
                // Null, the no-limit state, checks the first row.
                if (filterType == null) {
                    imgFilterBuXianState.setImageResource(R.mipmap.icon_checkbox_select_y);
                } else {
                    // The labels must equal the filter constants' values; an unknown non-null
                    // value leaves every row unchecked.
                    switch (filterType) {
                        case "friend":
                            imgFilterOnlyFriendState.setImageResource(R.mipmap.icon_checkbox_select_y);
                            break;
                        case "nearby":
                            imgFilterFuJinState.setImageResource(R.mipmap.icon_checkbox_select_y);
                            break;
                        case "sexb":
                            imgFilterOnlyManState.setImageResource(R.mipmap.icon_checkbox_select_y);
                            break;
                        case "sexg":
                            imgFilterOnlyWoManState.setImageResource(R.mipmap.icon_checkbox_select_y);
                            break;
                        case "line":
                            imgFilterOnLyTongXiCheYouState.setImageResource(R.mipmap.icon_checkbox_select_y);
                            break;
                    }
                }
            }
        });
        /**
         * 点击打开当前用户的主页
         */
        imgUserHeadFace.setOnClickListener(new View.OnClickListener() {
            // The header head opens the viewer's own detail page, using the stored nickname and
            // id.
            @Override
            public void onClick(View v) {
                // Without a login this goes to the login screen instead.
                if (UserInfoUtils.checkUserWheatherLogined()) {
                    EventBusUtils.unRegister(getContext());
                    EventBusUtils.sendMessage(getContext(), new EventBusUtils.MessageEvent(
                            UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.ubNickname,
                            UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.ubId));
                    ActivityUtils.jump(getContext(), PeopleDetailInfoActivity.class);
                } else {
                    ActivityUtils.jump(getContext(), LoginActivity.class);
                }
            }
        });
    }

    @Override
    public void initChildData(Bundle savedInstanceState) {
        // Eight filter titles read from resources.
        filterTitles = new String[]{getResources().getString(R.string.bangdan_filtrate_bu_xian),
                getResources().getString(R.string.bangdan_filtrate_jin_kan_hao_you),
                getResources().getString(R.string.bangdan_filtrate_phone),
                getResources().getString(R.string.bangdan_filtrate_region),
                getResources().getString(R.string.bangdan_filtrate_fu_jin),
                getResources().getString(R.string.bangdan_filtrate_zhi_kan_nan_sheng),
                getResources().getString(R.string.bangdan_filtrate_zhi_kan_nv_sheng),
                getResources().getString(R.string.bangdan_filtrate_tong_xi_che_you)};
        // Tab titles are added in page order; this order must match the viewList order and the
        // page-index cases in every switch.
        List<String> titleTabList = new ArrayList<>();
        titleTabList.add(getString(R.string.main_homepage_che_kuang_kilometer));
        titleTabList.add(getString(R.string.main_homepage_che_kuang_car_velocity));
        titleTabList.add(getString(R.string.main_homepage_che_kuang_fuel_consumption));
        titleTabList.add(getString(R.string.main_homepage_che_kuang_standed));
        titleTabList.add(getString(R.string.main_homepage_che_kuang_ji_fen));
        titleTabList.add(getString(R.string.main_homepage_che_kuang_favorite));
        // Binds the tabs to the pager and attaches pageChangeListener, whose onPageSelected drives
        // the per-board loading.
        mTbBangDanChange.setViewPagerTabTitle(titleTabList, vpgShowBangDan, pageChangeListener);
        mTbBangDanChange.setViewRules(-1, (int) CommonUtils.getInstance().getSpResourceValue(getContext(), R.dimen.app_text_size_5),
                getResources().getColor(R.color.app_text_color_4), null);
        // The loading overlay goes up before the permission request and stays until a board
        // callback hides it.
        getRelLoadingData().setVisibility(View.VISIBLE);
        // The outcome picks the path: a success runs location, and a refusal of both permissions
        // uses the fallback city.
        perissionRequest(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
    }

    @Override
    public void perissionRequestSuccessCallback(List<String> list) {
        // Either permission being granted is enough to start location.
        if (list.contains(Manifest.permission.ACCESS_COARSE_LOCATION) || list.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            baiduLocation();
        }
    }

    @Override
    public void perissionRequestFailCallback(List<String> list) {
        // The fallback runs only when both permissions are refused; if only one is refused, the
        // success callback, which accepts either, handles the load.
        if (list.contains(Manifest.permission.ACCESS_COARSE_LOCATION) && list.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Fixed country-level fallback city; locationLatlng stays null in this path.
            locationCity = "中国";
            // The token stays null when no user is logged in, and the request is then sent without
            // one.
            String userToken = null;
            if (UserInfoUtils.getInstance(getContext()).getUserInfoDto() != null) {
                userToken = UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken;
            }
            setClickEnabledStates(false);
            getRelLoadingData().setVisibility(View.VISIBLE);
            // First load of the mileage board with no filter.
            HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetBangDanRankingKilometer(
                    locationCity, locationLatlng, userToken, null), getKilometerBangDanListCallBack, false);
        }
    }

    /**
     * 获取定位信息后请求里程榜单
     */
    private void baiduLocation() {
        // Starts background location; its callback fills the location fields and then requests the
        // mileage board.
        PhoneLocationUtils.getInstance(getContext()).startBackgroundLocation(new PhoneLocationCallBackListener() {
            @Override
            public void locationFinishCallBack(PhoneLocationCallBackDto location) {
                locationCity = location.city;
                // Joins latitude and longitude with a comma, so 31.2 and 121.5 become
                // "31.2,121.5".
                locationLatlng = location.lat + "," + location.lng;
                String userToken = null;
                if (UserInfoUtils.getInstance(getContext()).getUserInfoDto() != null) {
                    userToken = UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken;
                }
                setClickEnabledStates(false);
                getRelLoadingData().setVisibility(View.VISIBLE);
                HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetBangDanRankingKilometer(
                        locationCity, locationLatlng, userToken, null), getKilometerBangDanListCallBack, false);
            }
        });
    }

    /**
     * 对ViewPager每个条目都监听页面切换
     */
    private MyTabLayout.MyTabLayoutOnPageChangeListener pageChangeListener = new MyTabLayout.MyTabLayoutOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The token is null when no user is logged in.
            String userToken = null;
            if (UserInfoUtils.getInstance(getContext()).getUserInfoDto() != null) {
                userToken = UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken;
            }
            // For each page, a null list sends that board's unfiltered request; a cached list only
            // refreshes the header, since the page's rows were filled when it loaded.
            switch (position) {
                case 0:
                    if (kilometerList == null) {
                        setClickEnabledStates(false);
                        getRelLoadingData().setVisibility(View.VISIBLE);
                        HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetBangDanRankingKilometer(
                                locationCity, locationLatlng, userToken, null), getKilometerBangDanListCallBack, false);
                    } else {
                        // A cached list re-renders the header, because the header is shared by all
                        // pages and still shows the last board.
                        initUserInfo(kilometerList, kilometerUserInfo, kilometerUnit);
                    }
                    break;
                case 1:
                    if (carVelocityList == null) {
                        setClickEnabledStates(false);
                        getRelLoadingData().setVisibility(View.VISIBLE);
                        HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetBangDanRankingCarVelocity(
                                locationCity, locationLatlng, userToken, null), getCarVelocityBangDanListCallBack, false);
                    } else {
                        initUserInfo(carVelocityList, carVelocityUserInfo, carVelocityUnit);
                    }
                    break;
                case 2:
                    if (fuelConsumptionList == null) {
                        setClickEnabledStates(false);
                        getRelLoadingData().setVisibility(View.VISIBLE);
                        HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetBangDanRankingFuelConsumption(
                                locationCity, locationLatlng, userToken, null), getFuelConsumptionBangDanListCallBack, false);
                    } else {
                        initUserInfo(fuelConsumptionList, fuelConsumptionUserInfo, fuelConsumptionUnit);
                    }
                    break;
                case 3:
                    if (standedList == null) {
                        setClickEnabledStates(false);
                        getRelLoadingData().setVisibility(View.VISIBLE);
                        HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetBangDanRankingStanded(
                                locationCity, locationLatlng, userToken, null), getStandedBangDanListCallBack, false);
                    } else {
                        initUserInfo(standedList, standedUserInfo, standedUnit);
                    }
                    break;
                case 4:
                    if (jiFenList == null) {
                        setClickEnabledStates(false);
                        getRelLoadingData().setVisibility(View.VISIBLE);
                        HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetBangDanRankingCredit(
                                locationCity, locationLatlng, userToken, null), getJiFenBangDanListCallBack, false);
                    } else {
                        initUserInfo(jiFenList, jiFenUserInfo, jiFenUnit);
                    }
                    break;
                case 5:
                    if (favoriteLikeList == null) {
                        setClickEnabledStates(false);
                        getRelLoadingData().setVisibility(View.VISIBLE);
                        HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetBangDanRankingEnjoy(
                                locationCity, locationLatlng, userToken, null), getFavoriteLikeBangDanListCallBack, false);
                    } else {
                        initUserInfo(favoriteLikeList, favoriteLikeUserInfo, favoriteLikeUnit);
                    }
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * 筛选后进行的网络请求
     */
    private void onClickRequest(String filterType) {
        // The overlay shown here is hidden by the callback of whichever board the request goes to.
        getRelLoadingData().setVisibility(View.VISIBLE);
        String userToken = null;
        if (UserInfoUtils.getInstance(getContext()).getUserInfoDto() != null) {
            userToken = UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken;
        }
        // The board is chosen by the page on screen, and the chosen filter is sent with the
        // request.
        switch (vpgShowBangDan.getCurrentItem()) {
            case 0:
                HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetBangDanRankingKilometer(
                        locationCity, locationLatlng, userToken, filterType), getKilometerBangDanListCallBack, false);
                break;
            case 1:
                HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetBangDanRankingCarVelocity(
                        locationCity, locationLatlng, userToken, filterType), getCarVelocityBangDanListCallBack, false);
                break;
            case 2:
                HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetBangDanRankingFuelConsumption(
                        locationCity, locationLatlng, userToken, filterType), getFuelConsumptionBangDanListCallBack, false);
                break;
            case 3:
                HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetBangDanRankingStanded(
                        locationCity, locationLatlng, userToken, filterType), getStandedBangDanListCallBack, false);
                break;
            case 4:
                HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetBangDanRankingCredit(
                        locationCity, locationLatlng, userToken, filterType), getJiFenBangDanListCallBack, false);
                break;
            case 5:
                HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetBangDanRankingEnjoy(
                        locationCity, locationLatlng, userToken, filterType), getFavoriteLikeBangDanListCallBack, false);
                break;
        }
        // The popup closes after the request is sent.
        if (popupWindowFilterList != null && popupWindowFilterList.isShowing()) {
            popupWindowFilterList.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key closes the filter popup first and only leaves the screen when no popup is
        // showing.
        if (popupWindowFilterList != null && popupWindowFilterList.isShowing()) {
            popupWindowFilterList.dismiss();
        } else {
            super.onBackPressed();
        }
    }
}
