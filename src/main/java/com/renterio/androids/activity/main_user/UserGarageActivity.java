/*
 * Shows the signed-in user's garage as a vertical list of cars and lets the user open, delete or
 * add a car. Each onResume fetches the car list over HTTP with the stored access token. A shared
 * callback parses the JSON, caches it in DbGarageList, rebuilds the adapter and hides the add icon
 * once five cars are listed. adapterSetItemViewData is handed to each loaded adapter: it wires row
 * taps to the detail page and the delete button to a confirm popup and a POST request. Adding a
 * car goes through the addCar view's click listener, which the action bar add icon triggers as
 * well.
 */
package com.renterio.androids.activity.main_user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.activity.common.CarBrandSeriesVersionTypeSelectActivity;
import com.renterio.androids.activity.people.CarDetailInfoActivity;
import com.renterio.androids.adapter.mainUser.UserGarageListAdapter;
import com.renterio.androids.database.DbGarageList;
import com.renterio.androids.dto.main.user.UserGarageCarItemInfoDto;
import com.renterio.androids.dto.main.user.userInfo.UserDetailInfoDto;
import com.renterio.androids.dto.main.user.userInfo.UserInfoDto;
import com.renterio.androids.interfaces_abstract.AdapterSetItemViewData;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.JsonUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 用户车库页面
 */

public class UserGarageActivity extends BaseActivity
{
    private RecyclerView recyUserGarage;
    /**
     * Rows shown by the adapter. A successful load replaces the whole list and a delete shrinks it
     * in place. The row click handlers read it by index at click time.
     */
    private List<UserGarageCarItemInfoDto> list;
    private UserGarageListAdapter userGarageListAdapter;
    /**
     * Footer view inflated in initChildView. Its click listener opens car selection, and the
     * action bar add icon forwards its clicks to it.
     */
    private View addCar;
    private TextView addCarTitle;

    private HttpOkHttpRequestUtils.OkHttpRequestCallback getVelicleListCallback;//获取汽车列表回调

    @Override
    public void initNetRequestCallBack() {
        super.initNetRequestCallBack();

        // One callback shared by every onResume load. Each of its three branches hides the loading
        // overlay that onResume shows before the request.
        getVelicleListCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String data)  throws JSONException {

                getRelLoadingData().setVisibility(View.GONE);

                // Replaces the whole list, so row handlers bound earlier read from the new list
                // using the index they captured.
                list = JsonUtils.fromJsonArray(data, UserGarageCarItemInfoDto.class);

                //将数据缓存数据库
                DbGarageList.getInstance(getContext()).setInfoGarageList(list, DbGarageList.getInstance(getContext()).getTableName());

                // A null parse result becomes an empty list so the adapter and the size check
                // below can use it. The cache write above still receives the parsed value as it
                // was.
                if(list == null)
                    list = new ArrayList<UserGarageCarItemInfoDto>();

                // A new adapter is built on every load rather than updating the old one. It gets
                // adapterSetItemViewData so the rows receive their click handlers.
                userGarageListAdapter = new UserGarageListAdapter(getContext(), list, adapterSetItemViewData);
                // A count of five or more hides the add button below; a smaller count shows it.
                recyUserGarage.setAdapter(userGarageListAdapter);

                //车辆数为5时隐藏添加按钮
                getImgActionBarRight().setVisibility(list.size() >= 5 ? View.GONE : View.VISIBLE);

            }

            // Server errors and connection failures only hide the overlay, and the list already on
            // screen stays.
            @Override
            public void error(int statusCode, String errorInfo) {
                getRelLoadingData().setVisibility(View.GONE);
            }

            @Override
            public void fail(String msg) {
                //连接服务器失败
                getRelLoadingData().setVisibility(View.GONE);
            }
        };
    }

    @Override
    public void perissionRequestSuccessCallback(List<String> successPermissionsList) {
    }

    @Override
    public void perissionRequestFailCallback(List<String> failPermissionsList) {
        
    }

    /**
     * 为list设置单独的controller
     */
    AdapterSetItemViewData adapterSetItemViewData = new AdapterSetItemViewData() {
        // Called by the adapter for each row. Every listener below captures position as final.
        // param must hold at least two views: param[0] gets the delete handler and param[1] the
        // upgrade handler.
        @Override
        public void setItemViewData(final int position, View v, ViewGroup root, View... param)
        {
            //设置条目点击监听
            v.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Opens details only when the row has both an id and a vehicle-auth value. The
                    // id reaches CarDetailInfoActivity as an EventBus message tagged 201, sent
                    // before the jump, and page clicks are disabled first.
                    if(list != null && list.get(position) != null && list.get(position).ugId != null && list.get(position).ugVehicleAuth != null)
                    {
                        //禁用页面点击
                        setClickEnabledStates(false);
                        //开启车辆信息详情页，并发送车辆id过去
                        EventBusUtils.sendMessage(getContext(), new EventBusUtils.MessageEvent(null, list.get(position).ugId, Integer.valueOf(201)));
                        ActivityUtils.jump(getContext(), CarDetailInfoActivity.class);
                    }
                }
            });

            //删除车辆
            param[0].setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The popup offers a single option, so any selection counts as confirming the
                    // delete.
                    List<String> clickList = new ArrayList<String>();
                    clickList.add(getString(R.string.pop_or_dialog_hint_into_delete_car));

                    DialogUtils.showListSelectViewPopupWindow(getContext(), clickList, new DialogUtils.ShowListSelectViewPopupWindowItemOnClickListener()
                    {
                        @Override
                        public void selected(PopupWindow popupWindow, String item, int position1)
                        {
                            // An ugBoundtype of 1 only shows a toast, and 0 deletes when the user
                            // is logged in. Any other value, or a missing id, does nothing.
                            if(list != null && list.get(position) != null && list.get(position).ugBoundtype != null && list.get(position).ugId != null)
                            {
                                if(list.get(position).ugBoundtype == 1)
                                    //车辆是主认证车辆无法删除
                                    DialogUtils.showToastShort(getContext(), getString(R.string.toast_hint_into_delete_car));
                                else if(list.get(position).ugBoundtype == 0 && UserInfoUtils.checkUserWheatherLogined())
                                {
                                    //车辆不是主认证车辆 可以删除
                                    //删除车辆
                                    getRelLoadingData().setVisibility(View.VISIBLE);
                                    // The request carries the stored access token and the row's
                                    // ugId. The overlay shown just above is hidden again on
                                    // success, error and failure.
                                    HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForPost
                                            (
                                                    HttpApi.getApiDeleteCar(),
                                                    HttpApi.getApiDeleteCarMap(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken, list.get(position).ugId),
                                                    new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
                                                        @Override
                                                        public void success(String data) throws JSONException {

                                                            //删除数据库缓存的车辆信息
                                                            DbGarageList.getInstance(getContext()).deleteCar(list.get(position).ugId);

                                                            //刷新数据
                                                            list.remove(list.get(position));
                                                            // Rebuilding after removal shifts later rows down by
                                                            // one; for example, deleting row 1 of 3 moves the
                                                            // old row 2 to 1. The add icon reappears once the
                                                            // count drops below five, for example from 5 to 4.
                                                            userGarageListAdapter = new UserGarageListAdapter(getContext(), list, adapterSetItemViewData);
                                                            recyUserGarage.setAdapter(userGarageListAdapter);
                                                            getImgActionBarRight().setVisibility(list.size() >= 5 ? View.GONE : View.VISIBLE);

                                                            getRelLoadingData().setVisibility(View.GONE);
                                                        }

                                                        @Override
                                                        public void error(int statusCode, String errorInfo) {
                                                            // Both failure paths keep the row in the list and
                                                            // the cache, and show the same delete-failed toast.
                                                            getRelLoadingData().setVisibility(View.GONE);
                                                            DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_delete_fail);
                                                        }

                                                        @Override
                                                        public void fail(String msg) {
                                                            getRelLoadingData().setVisibility(View.GONE);
                                                            DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_delete_fail);
                                                        }
                                                    }
                                            );
                                }
                            }
                        }

                        @Override
                        public void cancel(PopupWindow popupWindow) {

                        }
                    });
                }
            });

            //升级车辆
            param[1].setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {

                    }
                });
        }
    };

    @Override
    public void initChildView() {

        addChildView(R.layout.activity_user_garage);
        getTvTitle().setText(getString(R.string.title_user_garage));
        // The action bar right icon becomes the add icon, and initChildListener gives it its click
        // behaviour.
        getImgActionBarRight().setImageResource(R.mipmap.icon_more_add);
        recyUserGarage = (RecyclerView) findViewById(R.id.recyUserGarage);
        // Vertical linear list. Its adapter is attached in initChildData and replaced on each load
        // or delete.
        recyUserGarage.setLayoutManager(new LinearLayoutManager(getContext()));
        //footView 添加车辆

        addCar = LayoutInflater.from(getContext()).inflate(R.layout.item_list_user_garage_foot, null);

    }

    @Override
    public void initChildListener() {

        //右上角添加车辆
        getImgActionBarRight().setOnClickListener(new View.OnClickListener() {
            // Forwards to addCar so the icon and the footer share one navigation path. addCar must
            // already be inflated, which initChildView does.
            @Override
            public void onClick(View v)
            {
                //去添加车辆页面
                addCar.performClick();
            }
        });

        //添加车辆
        addCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the brand and series selection screen. Returning here triggers onResume,
                // which requests the list again.
                ActivityUtils.jump(getContext(), CarBrandSeriesVersionTypeSelectActivity.class);
            }
        });
    }

    @Override
    public void setClickEnabledStates(boolean states)
    {
        // Toggles the action bar controls, the list and the footer together. The row click handler
        // calls this with false before opening car details.
        getImgActionBarRight().setEnabled(states);
        getImgActionBarLeft().setEnabled(states);
        getBtnActionBarRight().setEnabled(states);
        //控件禁用
        recyUserGarage.setEnabled(states);
        addCar.setEnabled(states);
    }

    /**
     * Requests the list on every resume, including the first, so returning from the detail or add
     * screens refreshes it. Without user info, detail info or an access token, nothing is
     * requested and the current list stays.
     */
    @Override
    protected void onResume() {
        //加载车库数据
        UserInfoDto userInfoDto = UserInfoUtils.getInstance(getContext()).getUserInfoDto();

        if(userInfoDto != null)
        {
            UserDetailInfoDto detailInfoDto = userInfoDto.info;
            if(detailInfoDto != null && detailInfoDto.accessToken != null)
            {
                getRelLoadingData().setVisibility(View.VISIBLE);
                //获取车辆列表
                HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetGarageVehicleList(detailInfoDto.accessToken), getVelicleListCallback);
            }
        }

        super.onResume();
    }

    @Override
    public void initChildData(Bundle savedInstanceState)
    {
        // Starts with an empty list and adapter so the view has an adapter before the first
        // response arrives.
        list = new ArrayList<UserGarageCarItemInfoDto>();

        userGarageListAdapter = new UserGarageListAdapter(getContext(), list);

        recyUserGarage.setAdapter(userGarageListAdapter);
    }
}
