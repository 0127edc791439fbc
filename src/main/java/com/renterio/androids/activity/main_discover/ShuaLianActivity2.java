/*
 * Shows a stack of cards loaded from a discover endpoint and lets the user swipe them away or tap
 * buttons to do the same. initChildData sends the list request. The shared getListCallBack, built
 * in initNetRequestCallBack, parses the reply into list, builds the adapter and attaches a
 * TanTanCallback swipe handler to the RecyclerView. A right swipe posts a like request for that
 * entry before removing it, and a left swipe only removes it. The buttons act only once callback
 * exists, which is after a non-empty reply has been handled.
 */
package com.renterio.androids.activity.main_discover;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.Button;

import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.mcxtzhang.layoutmanager.swipecard.CardConfig;
import com.mcxtzhang.layoutmanager.swipecard.OverLayCardLayoutManager;
import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.adapter.mainDiscover.ShuaLianListAdapter;
import com.renterio.androids.dto.PhoneLocationCallBackDto;
import com.renterio.androids.dto.main.Discover.ShuaLianItemDto;
import com.renterio.androids.interfaces_abstract.PhoneLocationCallBackListener;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.JsonUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.utils.location.PhoneLocationUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;
import com.renterio.androids.view.shuaLianCard.TanTanCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 刷脸
 */
public class ShuaLianActivity2 extends BaseActivity {

    private RecyclerView recyShuaLian;
    private Button btnLeft;
    private Button btnRight;
    private ShuaLianListAdapter mAdapter;
    private TanTanCallback callback;
    /**
     * One callback object serves both the fixed-coordinate request in initChildData and the
     * located request in baiduLocation, so either reply rebuilds the cards the same way.
     */
    private HttpOkHttpRequestUtils.OkHttpRequestCallback getListCallBack;
    private List<ShuaLianItemDto> list = new ArrayList();

    private int requestNowPageIndex = 1;//第几页
    private int requestPagesize = 10;//条数
    @Override
    public void initNetRequestCallBack() {
        super.initNetRequestCallBack();
        getListCallBack = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String data)throws JSONException {
                if(!"".equals(data)){
                    // The field is replaced rather than appended to, so each reply starts a fresh
                    // stack. A null parse result becomes an empty list, so the adapter and
                    // callback below never receive null.
                    list = JsonUtils.fromJsonArray(data, ShuaLianItemDto.class);
                    if(list==null){
                        list = new ArrayList<>();
                    }
                    // The same list object is passed to the adapter and to TanTanCallback.
                    // onSwiped removes entries from it and then calls notifyDataSetChanged.
                    recyShuaLian.setAdapter(mAdapter = new ShuaLianListAdapter(getContext(), list, R.layout.item_list_discover_shualian_card, listViewImageLoadingTag));

                    CardConfig.initConfig(getContext());
                    callback = new TanTanCallback(recyShuaLian,mAdapter, list);
                    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
                    itemTouchHelper.attachToRecyclerView(recyShuaLian);
                    callback.setmSwipeListener(new TanTanCallback.OnSwipeListener() {
                        @Override
                        public void onSwiped(int adapterPosition, int direction) {
                            switch (direction){
                                case ItemTouchHelper.RIGHT://滑动到右边
                                    // The ubId is read by adapterPosition before the entry is
                                    // removed on the next line. Swapping the two would send the id
                                    // of whichever card moved into that slot, or fail on the last
                                    // card. No callback is passed for the like request.
                                    HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForPost(HttpApi.getApiAddLikePeopleEnjoy(), HttpApi.getApiAddLikePeopleEnjoyMap(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken, list.get(adapterPosition).ubId), null, false);
                                    list.remove(adapterPosition);
                                    mAdapter.notifyDataSetChanged();
                                    return;
                                // A left swipe only drops the card locally and sends nothing to
                                // the server.
                                case ItemTouchHelper.LEFT://滑动到左边
                                    ShuaLianItemDto shuaLianItemDto = list.get(adapterPosition);
                                    list.remove(shuaLianItemDto);
                                    mAdapter.notifyDataSetChanged();
                                    return;
                                default:
                                    return;
                            }
                        }
                        @Override
                        public void onSwipeTo(RecyclerView.ViewHolder viewHolder, float x) {

                        }
                    });

                }
                // Runs for empty and non-empty replies alike, so the loading overlay is hidden
                // whenever the request returns successfully.
                getRelLoadingData().setVisibility(View.GONE);
            }

            @Override
            public void error(int error_code,String msg) {
                getRelLoadingData().setVisibility(View.GONE);
            }

            @Override
            public void fail(String msg) {
                getRelLoadingData().setVisibility(View.GONE);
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
        addChildView(R.layout.activity_discover_shua_lian);

        getTvTitle().setText(getString(R.string.title_shua_lian));

        recyShuaLian = (RecyclerView) findViewById(R.id.recyShuaLian);
        btnLeft = (Button) findViewById(R.id.btnLeft);
        btnRight = (Button) findViewById(R.id.btnRight);
        recyShuaLian.setLayoutManager(new OverLayCardLayoutManager());
    }

    @Override
    public void initChildListener() {
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // callback stays null until the first non-empty reply, so taps before then do
                // nothing instead of throwing.
                if (callback != null) callback.toLeft(recyShuaLian);
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.toRight(recyShuaLian);
            }
        });
    }

    @Override
    public void setClickEnabledStates(boolean states) {

    }

    @Override
    public void initChildData(Bundle savedInstanceState) {
        // Sends a constant coordinate string joined with a comma, the same format baiduLocation
        // builds from a located longitude and latitude.
        HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiMainDiscoverShuaLian(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken, "121.374509"+","+"31.24211"), getListCallBack);
    }

    /**百度地图开始定位*/
    private void baiduLocation(LocationClientOption.LocationMode locationMode){
        PhoneLocationUtils.getInstance(getContext()).startBackgroundLocation(new PhoneLocationCallBackListener() {
            @Override
            public void locationFinishCallBack(PhoneLocationCallBackDto location) {
                LatLng latLng = new LatLng(location.lat,location.lng);
                if(latLng!=null){
                    getRelLoadingData().setVisibility(View.VISIBLE);
                    // Longitude comes first in the comma-joined string. The loading overlay is
                    // shown here and hidden again by getListCallBack.
                    HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiMainDiscoverShuaLian(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken, latLng.longitude+","+latLng.latitude), getListCallBack);
                }else{//如果定位失败,弹出提示
                    DialogUtils.showToastShort(getContext(),R.string.toast_hint_into_shua_lian_no_location);
                }
            }
        });
    }
}
