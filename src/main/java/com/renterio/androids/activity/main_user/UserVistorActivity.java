/*
 * Shows two visitor lists, visitors of the user and users the user visited, as two pages of a
 * ViewPager with tab titles. initChildView inflates the same single-RecyclerView layout twice, so
 * each page owns its own RecyclerView and no-data text. initChildData joins the pages to the tabs.
 * If the user is logged in, it fires one GET per list with the access token, 100 and the list type
 * 0 or 1. Each list has its own callback, which parses the JSON array, attaches a new
 * UserVistorAdapter to its page's RecyclerView and shows that page's no-data text when the array
 * is empty.
 */
package com.renterio.androids.activity.main_user;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.adapter.UserVistorAdapter;
import com.renterio.androids.adapter.ViewPagerShowViewAdapter;
import com.renterio.androids.dto.main.user.UserVistorListItemDto;
import com.renterio.androids.utils.JsonUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;
import com.renterio.androids.view.MyTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class UserVistorActivity extends BaseActivity {

    private MyTabLayout myTabLayout;
    private ViewPager vpgShowList;
    //访问我  View
    private View vistorMeView;
    private RecyclerView recyVistorMeList;
    //我的访问 view
    private View myVistorView;
    private RecyclerView recyMyVistorList;

    //访问我的列表
    private List<UserVistorListItemDto> vistorMeList;
    //我的访问列表
    private List<UserVistorListItemDto> myVistorList;

    /**
     * List type codes passed to getApiGetVistor; they also equal each page's position in the
     * ViewPager, 0 for the first page added and 1 for the second.
     */
    private final int vistorMe = 0;    //访问我的
    private final int myVistor = 1;    //我的访问


    @Override
    public void initNetRequestCallBack() {
        super.initNetRequestCallBack();

        //访问我的列表请求结果回调
        getVistorMeListsCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String data) throws JSONException {
                // An empty body changes nothing, so the page keeps whatever it showed before; a
                // null parse result below is skipped in the same way.
                if ("".equals(data)) {

                } else {
                    List<UserVistorListItemDto> userVistorListItemDtos
                            = JsonUtils.fromJsonArray(data, UserVistorListItemDto.class);
                    if (userVistorListItemDtos != null) {
                        recyVistorMeList.setAdapter(new UserVistorAdapter(getContext(), userVistorListItemDtos));

                        if (userVistorListItemDtos.size() == 0) {
                            // The no-data text is looked up inside this page's view, not the
                            // activity's, because both pages inflate the same layout and so both
                            // carry the id tvNoData.
                            vistorMeView.findViewById(R.id.tvNoData).setVisibility(View.VISIBLE);
                        } else {
                            vistorMeView.findViewById(R.id.tvNoData).setVisibility(View.GONE);
                        }
                    }
                }
            }

            // Request errors and failures are ignored, with no message, and the page is left
            // unchanged.
            @Override
            public void error(int statusCode, String msg) {

            }

            @Override
            public void fail(String msg) {

            }
        };

        //我的访问列表请求结果回调
        getMyVistorListsCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String data) throws JSONException {
                // Same handling as the first callback, applied to the second page's RecyclerView
                // and no-data text.
                if ("".equals(data)) {

                } else {
                    List<UserVistorListItemDto> userVistorListItemDtos
                            = JsonUtils.fromJsonArray(data, UserVistorListItemDto.class);
                    if (userVistorListItemDtos != null) {
                        recyMyVistorList.setAdapter(new UserVistorAdapter(getContext(), userVistorListItemDtos));

                        if (userVistorListItemDtos.size() == 0) {
                            myVistorView.findViewById(R.id.tvNoData).setVisibility(View.VISIBLE);
                        } else {
                            myVistorView.findViewById(R.id.tvNoData).setVisibility(View.GONE);
                        }
                    }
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

    @Override
    public void perissionRequestSuccessCallback(List<String> perissionList) {

    }

    @Override
    public void perissionRequestFailCallback(List<String> perissionList) {

    }

    @Override
    public void initChildView() {

        addChildView(R.layout.activity_user_vistor);

        getTvTitle().setText(getString(R.string.title_user_vistor));

        myTabLayout = (MyTabLayout) findViewById(R.id.myTabLayout);
        vpgShowList = (ViewPager) findViewById(R.id.vpgShowList);

        //访问我的View
        vistorMeView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_only_recycleview, null);
        //我的访问View
        myVistorView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_only_recycleview, null);

        // Each RecyclerView is found within its own freshly inflated view, because these views are
        // not attached to the activity yet and both use the id recyList.
        recyVistorMeList = (RecyclerView) vistorMeView.findViewById(R.id.recyList);
        recyMyVistorList = (RecyclerView) myVistorView.findViewById(R.id.recyList);

        //设置布局管理器等
        recyVistorMeList.setLayoutManager(new LinearLayoutManager(getContext()));
        recyMyVistorList.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void initChildListener() {
    }

    /**
     * Left empty, so this screen disables none of its controls when the base activity changes
     * click states.
     */
    @Override
    public void setClickEnabledStates(boolean states) {

    }

    @Override
    public void initChildData(Bundle savedInstanceState) {
        //视图数据的添加
        List<View> viewList = new ArrayList<>();
        // The order here must match titleList below, so the first tab labels the visitors-of-me
        // page and the second the my-visits page.
        viewList.add(vistorMeView);
        viewList.add(myVistorView);

        //视图标题数据的添加
        List<String> titleList = new ArrayList<>();
        titleList.add(getString(R.string.user_vistor_vistor_me));
        titleList.add(getString(R.string.user_vistor_my_vistor));

        vpgShowList.setAdapter(new ViewPagerShowViewAdapter(getContext(), viewList));
        myTabLayout.setViewPagerTabTitle(titleList, vpgShowList, null);

        // When the user is not logged in, no request is sent, and both pages keep their empty
        // RecyclerViews.
        if (UserInfoUtils.checkUserWheatherLogined()) {
            //获取列表数据
            HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(
                    HttpApi.getApiGetVistor(
                            UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken, 100, vistorMe
                    ), getVistorMeListsCallback
            );
            // Both requests pass the same token and 100 and differ only in the type code; each
            // callback touches only its own page's views.
            HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(
                    HttpApi.getApiGetVistor(
                            UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken, 100, myVistor
                    ), getMyVistorListsCallback
            );
        }
    }

    //访问请求回调
    private HttpOkHttpRequestUtils.OkHttpRequestCallback getVistorMeListsCallback;        //访问我的列表请求结果回调
    /**
     * Both callbacks are assigned in initNetRequestCallBack and only read in initChildData, so
     * that method has to run first or null callbacks would be passed to the requests.
     */
    private HttpOkHttpRequestUtils.OkHttpRequestCallback getMyVistorListsCallback;        //我的访问列表请求结果回调
}
