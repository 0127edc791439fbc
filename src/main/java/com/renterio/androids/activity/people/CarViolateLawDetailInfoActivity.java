/*
 * Shows the violation list for one car in the user's garage, driven by an event bus message that
 * carries the car's id. The activity subscribes between onStart and onStop. onEvent looks the car
 * up in the local garage database, derives a city name and sends a GET query. The callback built
 * in initNetRequestCallBack then fills the RecyclerView with the parsed items and toggles the
 * no-data text.
 */
package com.renterio.androids.activity.people;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.adapter.CarViolateLawDetailInfoAdapter;
import com.renterio.androids.database.DbGarageList;
import com.renterio.androids.dto.car.CarDetailInfoItem.CarDetailInfoDto;
import com.renterio.androids.dto.car.WeiZhangListItemDto;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.JsonUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;

import java.util.List;

import org.json.JSONException;

/**
 * 车违章详细信息
 */
public class CarViolateLawDetailInfoActivity extends BaseActivity {

    private RecyclerView recyList;
    private TextView tvNoData;


    /**
     * Holds the last event received. Its message id is passed to each new adapter, and if no event
     * has arrived the adapter gets null instead.
     */
    private EventBusUtils.MessageEvent messageEvent;

    @Override
    public void initNetRequestCallBack() {
        super.initNetRequestCallBack();
        /**
         * 获取车违章信息
         */
        getWeiZhangInfoCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String jsonData) throws JSONException {
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
                // The JSON array is parsed into items, and every successful response replaces the
                // adapter rather than updating the existing one.
                List<WeiZhangListItemDto> itemList = JsonUtils.fromJsonArray(jsonData, WeiZhangListItemDto.class);
                if (messageEvent != null) {
                    recyList.setAdapter(new CarViolateLawDetailInfoAdapter(getContext(), messageEvent.getMessageId(), itemList));
                } else {
                    recyList.setAdapter(new CarViolateLawDetailInfoAdapter(getContext(), null, itemList));
                }
                // An empty result shows tvNoData while the list stays visible, just with no rows.
                if (itemList.size() == 0) {
                    tvNoData.setVisibility(View.VISIBLE);
                } else {
                    tvNoData.setVisibility(View.GONE);
                }

            }

            @Override
            public void error(int resultCode, String resultMsg) {
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
                // Only result code 4002 hides the list. Every other error just hides the loading
                // view.
                switch (resultCode) {
                    case 4002:
                        recyList.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void fail(String error) {
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
            }
        };
    }


    @Override
    public void perissionRequestSuccessCallback(List<String> permissions) {

    }

    @Override
    public void perissionRequestFailCallback(List<String> permissions) {

    }

    /**
     * Registering here and unregistering in onStop means onEvent is only subscribed while the
     * activity is started.
     */
    @Override
    protected void onStart() {
        //注册订阅者
        EventBusUtils.register(getContext());
        super.onStart();
    }

    @Override
    protected void onStop() {
        //注销订阅者
        EventBusUtils.unRegister(getContext());
        super.onStop();
    }

    @Override
    public void onEvent(EventBusUtils.MessageEvent event) {
        super.onEvent(event);
        messageEvent = event;
        // A null message id loads nothing. Without a login, no request is sent either.
        if (event.getMessageId() != null) {
            if (UserInfoUtils.checkUserWheatherLogined()) {
                getRelLoadingData().setVisibility(View.VISIBLE);
                // The message id is used as the garage entry id. If no car matches, no request
                // goes out and the loading view shown above stays visible.
                CarDetailInfoDto carDetailInfo = DbGarageList.getInstance(getContext()).getCarDetailForUgId(event.getMessageId());
                if (carDetailInfo != null) {
                    String clientCityName = null;
                    // For a city named "市辖区", the province name is used instead, so "北京市" becomes
                    // "北京". Otherwise the city name is used with "市" removed, so "杭州市" becomes
                    // "杭州". A null city name sends a null city.
                    if (carDetailInfo.ugCityName != null && carDetailInfo.ugCityName.equals("市辖区")) {
                        clientCityName = carDetailInfo.ugProvinceName.replace("市", "");
                    } else {
                        if (carDetailInfo.ugCityName != null) {
                            clientCityName = carDetailInfo.ugCityName.replace("市", "");
                        }
                    }
                    // The query combines the logged-in user's access token, the car's ugId and the
                    // derived city name.
                    HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiCarWeiZhangQuery(
                            UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken, carDetailInfo.ugId, clientCityName), getWeiZhangInfoCallback, false);
                }
            }
        }
    }


    @Override
    public void initChildView() {
        addChildView(R.layout.activity_people_car_violate_law_detail_info);
        getTvTitle().setText(getString(R.string.title_car_violate_law_detail_info));
        recyList = (RecyclerView) findViewById(R.id.recyList);
        // A layout manager must be set before the adapter set in the callback can lay out rows.
        recyList.setLayoutManager(new LinearLayoutManager(getContext()));
        tvNoData = (TextView) findViewById(R.id.tvNoData);
    }

    @Override
    public void initChildListener() {

    }

    @Override
    public void setClickEnabledStates(boolean b) {

    }

    @Override
    public void initChildData(Bundle savedInstanceState) {

    }

    /**
     * Assigned in initNetRequestCallBack, and onEvent passes it straight to the request, so it
     * must be set before any event triggers a query.
     */
    private HttpOkHttpRequestUtils.OkHttpRequestCallback getWeiZhangInfoCallback;
}
