/*
 * Builds the home screen: a pull-to-refresh page with a live status panel for one car (fuel,
 * speed, mileage, health score and distance to the phone), a weather line, horizontal task and
 * ranking lists, and a vertical feed of posts. Each section is filled by an OkHttp request whose
 * reusable callback object parses the reply into a DTO or an adapter list, and every callback
 * first calls LoadingNetDataFinish to hide the loading overlay and re-enable taps. Loading starts
 * in onResume, which asks for permissions one at a time. The permission-granted callback then
 * picks the car to show, reads the phone location, and requests weather, tasks, rankings and the
 * feed. The shown car id (showObdCarUgId, mirrored in SharedPreferences) and the chosen ranking
 * (showBangDanTiTleStrId) carry over from one refresh to the next. EventBus messages can remove a
 * deleted post and reload the feed's first page.
 */
package com.renterio.androids.activity.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.activity.bindingOBD.BindingOBDActivity;
import com.renterio.androids.activity.bindingOBD.BindingOBDHintActivity;
import com.renterio.androids.activity.carInfo.CarVelocityActivity;
import com.renterio.androids.activity.carInfo.FuelConsumptionActivity;
import com.renterio.androids.activity.carInfo.KilometerActivity;
import com.renterio.androids.activity.carInfo.WeatherActivity;
import com.renterio.androids.activity.common.SearchActivity;
import com.renterio.androids.activity.common.SearchCarMapViewActivity;
import com.renterio.androids.activity.common.TwoDimensionCodeActivity;
import com.renterio.androids.activity.loginAndRegist.LoginActivity;
import com.renterio.androids.activity.main_discover.CeYiCeActivity;
import com.renterio.androids.activity.main_discover.GuangYiGuangActivity;
import com.renterio.androids.adapter.mainHomePage.BangDanAdapter;
import com.renterio.androids.adapter.mainHomePage.DynamicAdapter;
import com.renterio.androids.adapter.mainHomePage.TaskAdapter;
import com.renterio.androids.database.DbGarageList;
import com.renterio.androids.dto.PhoneLocationCallBackDto;
import com.renterio.androids.dto.bangdan.BangDanItemDto;
import com.renterio.androids.dto.car.CarDetailInfoItem.CarDetailInfoDto;
import com.renterio.androids.dto.main.HomePage.DynamicItemDto;
import com.renterio.androids.dto.main.HomePage.HomePageTaskDto;
import com.renterio.androids.dto.main.HomePage.chekuangNow.HomePageCheKuangCarVelocityDto;
import com.renterio.androids.dto.main.HomePage.chekuangNow.HomePageCheKuangFuelDto;
import com.renterio.androids.dto.main.HomePage.chekuangNow.HomePageCheKuangKilometerDto;
import com.renterio.androids.dto.main.HomePage.weather.WeatherDto;
import com.renterio.androids.dto.main.user.UserGarageCarItemInfoDto;
import com.renterio.androids.interfaces_abstract.AdapterOnItemClickListener;
import com.renterio.androids.interfaces_abstract.PhoneLocationCallBackListener;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.CommonUtils;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.JsonUtils;
import com.renterio.androids.utils.LogUtils;
import com.renterio.androids.utils.ParamsAndJudgeUtils;
import com.renterio.androids.utils.SharedPrefUtils;
import com.renterio.androids.utils.SystemInfoUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.utils.baiduUtils.BaiDuMapUtils;
import com.renterio.androids.utils.imageOptions.ImageUtils;
import com.renterio.androids.utils.imageOptions.imageloaderPicasso.PicassoLoadingUtils;
import com.renterio.androids.utils.location.PhoneLocationUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the BaseActivity hooks initChildView, initChildData, initChildListener and
 * initNetRequestCallBack, plus the permission callbacks. initChildView must run first because the
 * others use its views. initChildData must run before initChildListener because the task adapter's
 * click listener is attached there.
 */
public class MainHomePageActivity extends BaseActivity
{
    /**
     * Pulling down calls onResume again to reload everything, and pulling up opens the feed
     * screen; in both cases the refresh indicator is closed at once.
     */
    private PullToRefreshScrollView pullableScrollView;
    /**
     * Status panel. Its visibility is set in onResume and initShowCarId, and refrechNowObdData
     * sends nothing while it is not shown, so hiding it also stops the OBD polling.
     */
    private PercentLinearLayout plnCheKuang;
    private TableLayout tblFuelConsumption;
    private TableLayout tblCarVelocity;
    private RelativeLayout relKilometer;
    private TextView tvCheKuangFuelConsumption;
    private TextView tvCheKuangKilometer;
    private TextView tvCheKuangCarVelocity;
    /**
     * Holds the selected car's ugHealth value from DbGarageList, or "" when the value is missing
     * or nobody is logged in. Tapping it opens the test screen.
     */
    private TextView tvCarHealthScore;

    private TextView tvWeatherLocation;
    private ImageView imgWeatherIcon;

    /**
     * Text such as "距我:…m" written by baiduLocationCarDistance. It is hidden when the car location
     * request fails or when the car is within 10 m of the phone.
     */
    private TextView tvBetweenPeopleAndCarDistance;
    /**
     * Brand logo of the shown car, loaded 100x100 center-cropped from ugBrandLogo. Tapping it
     * opens the car picker.
     */
    private ImageView imgCheKuangCarLogo;
    private TextView tvCheKuangCarBrandName;//车款名称
    private ImageView imgCheKuangCarChangeSelect;
    private ImageView imgTaskTitle;
    private ImageView imgBangDanTitle;
    private ImageView imgDynamicTitle;
    private RecyclerView recyTask;
    private RecyclerView recyBangDan;
    private RecyclerView recyDynamic;

    /**
     * Inflated with a null parent and not attached to the page here. It only supplies the cancel,
     * scan and input buttons wired in initChildListener.
     */
    private View saoYiSaoView;
    private PercentRelativeLayout relPopBackground;
    private Button btnCancel;
    private Button btnSaoYiSao;
    private Button btnInputDriver;

    /**
     * Popup returned by DialogUtils.showCarListSelect. A second tap on the car views dismisses it
     * instead of opening another, and the back key closes it.
     */
    private PopupWindow carChangeSelectPopWindow;
    /**
     * Detail popup for a tapped task. Tapping its root view or pressing back dismisses it.
     */
    private PopupWindow taskDetailPopWindow;
    /**
     * Ranking chooser popup. It is rebuilt each time it opens, so the check marks always come from
     * showBangDanTiTleStrId.
     */
    private PopupWindow bangDanChangeSelectPopWindow;

    /**
     * The three adapters are created empty in initChildData. The request callbacks replace their
     * lists only when the content has changed.
     */
    private BangDanAdapter bangDanAdapter;
    private TaskAdapter taskAdapter;
    private DynamicAdapter dynamicAdapter;

    //判断是否需要刷新车况数据
    private boolean whetherRefrechCheKuang = true;

    //当前显示的车款ugid
    private Integer showObdCarUgId;

    /**
     * Set by the location callback in perissionRequestSuccessCallback, as the city name and as
     * "lat,lng" (for example "31.2,121.4"). Both stay null until the first fix and are passed into
     * the ranking URLs as they are.
     */
    private String locationCity;
    private String locationLatlng;

    /**
     * Last parsed weather reply. It is only used inside the weather callback.
     */
    private WeatherDto weatherDto;

    /**
     * Last parsed live values for the shown car. They are set to null on logout and on a car
     * switch, so no figures from the old car carry over.
     */
    private HomePageCheKuangFuelDto homePageCheKuangFuelDto;
    private HomePageCheKuangCarVelocityDto homePageCheKuangCarVelocityDto;
    private HomePageCheKuangKilometerDto homePageCheKuangKilometerDto;

    /**
     * String resource id of the chosen ranking; it decides which ranking endpoint gets called. It
     * is null until the first ranking request; locationWheatherFinishCallBack then picks a default
     * based on login and auth grade.
     */
    private Integer showBangDanTiTleStrId;

    /**
     * Built once in initNetRequestCallBack and reused for every request of that kind. Any request
     * sent before that method has run would get a null callback.
     */
    private HttpOkHttpRequestUtils.OkHttpRequestCallback chekuangNowFuelRequestCallback;
    private HttpOkHttpRequestUtils.OkHttpRequestCallback chekuangNowCarVelocityRequestCallback;
    private HttpOkHttpRequestUtils.OkHttpRequestCallback chekuangNowKilometerRequestCallback;
    private HttpOkHttpRequestUtils.OkHttpRequestCallback chekuangNowObdCarLocationCallback;
    private HttpOkHttpRequestUtils.OkHttpRequestCallback weatherRequestCallback;
    private HttpOkHttpRequestUtils.OkHttpRequestCallback bangdanRequestCallback;
    private HttpOkHttpRequestUtils.OkHttpRequestCallback taskRequestCallback;
    private HttpOkHttpRequestUtils.OkHttpRequestCallback dynamicRequestCallback;

    /**
     * Registering in onStart and unregistering in onStop means feed deletions arrive only while
     * the screen is visible. The click handlers that unregister early are registered again here
     * when the user comes back.
     */
    @Override
    protected void onStart()
    {
        EventBusUtils.register(getContext());
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        EventBusUtils.unRegister(getContext());
        super.onStop();
    }

    //EventBus监听此方法
    @Override
    public void onEvent(EventBusUtils.MessageEvent messageEvent)
    {
        // The base class handles the event first. The code below only handles deletions from the
        // feed.
        super.onEvent(messageEvent);

        // The message id is the dId of the post to remove. It is null when there is no event.
        Integer deleteDId=messageEvent==null?null:messageEvent.getMessageId();

        // Handles the event only when checkAllDataNotNull passes for the event, adapter, id and
        // the adapter's list, and fails for the message object. Events that carry a payload are
        // therefore left alone.
        if(ParamsAndJudgeUtils.getInstance().checkAllDataNotNull(messageEvent,dynamicAdapter,deleteDId)&&ParamsAndJudgeUtils.getInstance().checkAllDataNotNull(dynamicAdapter.getList())&&!ParamsAndJudgeUtils.getInstance().checkAllDataNotNull(messageEvent.getMessageObject())) {

            // Linear search by dId. The return after the first match means only one post is
            // removed, even if the list holds the same dId twice.
            for (int i = 0; i < dynamicAdapter.getList().size(); i++) {

                if (deleteDId.equals(dynamicAdapter.getList().get(i).dId)) {

                    // The post is removed locally at once. The refetch of page 1 (10 items) that
                    // follows then brings the list back in line with the server through
                    // dynamicRequestCallback's change check.
                    dynamicAdapter.remove(i);

                    HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiMainHomepageDynamic(1,10),dynamicRequestCallback,false);

                    return;
                }

            }

        }
    }

    /**
     * Looks up every view the other hooks use and sets up the list layouts. It also inflates the
     * scan popup content, which is not attached to the page here.
     */
    @Override
    public void initChildView()
    {
        addChildView(R.layout.activity_main_homepage);

        // The action bar shows the app name, with search on the right and the scan icon on the
        // left.
        getTvTitle().setText(getString(R.string.app_name));

        getImgActionBarRight().setVisibility(View.VISIBLE);
        getImgActionBarRight().setImageResource(R.mipmap.icon_main_homepage_search);

        getImgActionBarLeft().setVisibility(View.VISIBLE);
        getImgActionBarLeft().setImageResource(R.mipmap.icon_sao_yi_sao);

        ((ImageView) findViewById(R.id.imgTab1)).setImageResource(R.mipmap.icon_tab_home_y);
        ((TextView) findViewById(R.id.tvTab1)).setTextColor(getResources().getColor(R.color.app_text_color_2));

        // The fields below are set only here, and later methods use them without null checks, so
        // this method must run before initChildListener and initChildData.
        pullableScrollView=(PullToRefreshScrollView)findViewById(R.id.pullableScrollView);
        plnCheKuang=(PercentLinearLayout)findViewById(R.id.plnCheKuang);
        tblFuelConsumption=(TableLayout)findViewById(R.id.tblFuelConsumption);
        relKilometer=(RelativeLayout)findViewById(R.id.relKilometer);
        tblCarVelocity=(TableLayout)findViewById(R.id.tblCarVelocity);
        tvCarHealthScore=(TextView)findViewById(R.id.tvCarHealthScore);
        tvCheKuangFuelConsumption=(TextView)findViewById(R.id.tvCheKuangFuelConsumption);
        tvCheKuangKilometer=(TextView)findViewById(R.id.tvCheKuangKilometer);
        tvCheKuangCarVelocity=(TextView)findViewById(R.id.tvCheKuangCarVelocity);

        tvWeatherLocation=(TextView)findViewById(R.id.tvWeatherLocation);
        imgWeatherIcon=(ImageView)findViewById(R.id.imgWeatherIcon);

        tvBetweenPeopleAndCarDistance=(TextView)findViewById(R.id.tvBetweenPeopleAndCarDistance);
        imgCheKuangCarLogo=(ImageView)findViewById(R.id.imgCheKuangCarLogo);
        tvCheKuangCarBrandName=(TextView)findViewById(R.id.tvCheKuangCarBrandName);
        imgCheKuangCarChangeSelect=(ImageView)findViewById(R.id.imgCheKuangCarChangeSelect);

        // The three live figures use the typeface from CommonUtils.getTextTypeFaceCenturyGothic.
        tvCheKuangFuelConsumption.setTypeface(CommonUtils.getInstance().getTextTypeFaceCenturyGothic(getContext()));
        tvCheKuangKilometer.setTypeface(CommonUtils.getInstance().getTextTypeFaceCenturyGothic(getContext()));
        tvCheKuangCarVelocity.setTypeface(CommonUtils.getInstance().getTextTypeFaceCenturyGothic(getContext()));

        imgTaskTitle=(ImageView)findViewById(R.id.imgTaskTitle);
        recyTask=(RecyclerView)findViewById(R.id.recyTask);
        // One span with HORIZONTAL orientation gives a single row that scrolls sideways. The
        // ranking list below uses the same setup.
        recyTask.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.HORIZONTAL));

        imgBangDanTitle=(ImageView)findViewById(R.id.imgBangDanTitle);
        recyBangDan=(RecyclerView)findViewById(R.id.recyBangDan);
        recyBangDan.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.HORIZONTAL));

        imgDynamicTitle=(ImageView)findViewById(R.id.imgDynamicTitle);
        recyDynamic=(RecyclerView)findViewById(R.id.recyDynamic);
        // Vertical scrolling is switched off on this inner list, so vertical drags go to the
        // enclosing pull-to-refresh scroll view and the feed grows with the page.
        recyDynamic.setLayoutManager(new LinearLayoutManager(getContext())
        {
            @Override
            public boolean canScrollVertically()
            {
                return false;
            }
        });

        // Inflated without a parent; its buttons are looked up from this detached view, not from
        // the activity layout.
        saoYiSaoView= LayoutInflater.from(getContext()).inflate(R.layout.pop_main_homepage_sao_yi_sao,null);
        relPopBackground=(PercentRelativeLayout)saoYiSaoView.findViewById(R.id.relPopBackground);
        btnCancel=(Button)saoYiSaoView.findViewById(R.id.btnCancel);
        btnSaoYiSao=(Button)saoYiSaoView.findViewById(R.id.btnSaoYiSao);
        btnInputDriver=(Button)saoYiSaoView.findViewById(R.id.btnInputDriver);
    }

    /**
     * Sets up every tap and pull action. It uses taskAdapter, so initChildData must already have
     * run.
     */
    @Override
    public void initChildListener()
    {
        // One shared listener handles all status-panel views. It sends users who are not logged in
        // to the login screen before anything else.
        tblFuelConsumption.setOnClickListener(cheKuangOnClickListener);
        tblCarVelocity.setOnClickListener(cheKuangOnClickListener);
        relKilometer.setOnClickListener(cheKuangOnClickListener);
        tvCarHealthScore.setOnClickListener(cheKuangOnClickListener);
        tvWeatherLocation.setOnClickListener(cheKuangOnClickListener);
        imgWeatherIcon.setOnClickListener(cheKuangOnClickListener);
        imgCheKuangCarLogo.setOnClickListener(cheKuangOnClickListener);
        tvCheKuangCarBrandName.setOnClickListener(cheKuangOnClickListener);
        imgCheKuangCarChangeSelect.setOnClickListener(cheKuangOnClickListener);
        tvBetweenPeopleAndCarDistance.setOnClickListener(cheKuangOnClickListener);

        // Cancel hands the tap on to whatever click handler relPopBackground has, rather than
        // closing anything itself.
        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                relPopBackground.performClick();
            }
        });
        // Taps are turned off before leaving the screen. They come back on only when some later
        // request reply calls LoadingNetDataFinish.
        btnSaoYiSao.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setClickEnabledStates(false);
                ActivityUtils.jump(getContext(), TwoDimensionCodeActivity.class);
            }
        });
        // Binding a device needs an account. Users who are not logged in go to login; otherwise
        // the device-binding screen opens.
        btnInputDriver.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setClickEnabledStates(false);

                if(!UserInfoUtils.checkUserWheatherLogined()) {

                    ActivityUtils.jump(getContext(), LoginActivity.class);
                }
                else
                {
                    //EventBus反注册
                    EventBusUtils.unRegister(getContext());

                    // The registration is dropped on the line above before this post, so the
                    // message does not come back to this activity's own onEvent; onStart registers
                    // again when the user returns.
                    EventBusUtils.sendMessage(getContext(),new EventBusUtils.MessageEvent(null,null));

                    ActivityUtils.jump(getContext(), BindingOBDActivity.class);
                }
            }
        });
        // Search button. It follows the same steps as the other buttons: unregister, post, then
        // jump.
        getImgActionBarRight().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //EventBus反注册
                EventBusUtils.unRegister(getContext());

                // This is the only message here posted with a third argument (100). The other
                // buttons post the two-argument form.
                EventBusUtils.sendMessage(getContext(),new EventBusUtils.MessageEvent(null,null,100));

                ActivityUtils.jump(getContext(), SearchActivity.class);

            }
        });
        // Left action-bar icon. It opens the device-binding hint screen, using the same
        // unregister-then-post steps.
        getImgActionBarLeft().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //EventBus反注册
                EventBusUtils.unRegister(getContext());

                EventBusUtils.sendMessage(getContext(),new EventBusUtils.MessageEvent(null,null));

                ActivityUtils.jump(getContext(), BindingOBDHintActivity.class);
            }
        });

        // Toggles the ranking chooser popup. The six state image fields are members of this
        // anonymous listener, so the nested item listener below can tick the row that was picked.
        imgBangDanTitle.setOnClickListener(new View.OnClickListener()
        {
            public ImageView imgBangDanChangeSelectKilometerState;
            public ImageView imgBangDanChangeSelectCarVelocityState;
            public ImageView imgBangDanChangeSelectFuelState;
            public ImageView imgBangDanChangeSelectStandedState;
            public ImageView imgBangDanChangeSelectJiFenState;
            public ImageView imgBangDanChangeSelectFavoriteState;
            @Override
            public void onClick(View v)
            {
                // A second tap on the title while the popup is open just closes it.
                if(bangDanChangeSelectPopWindow!=null&&bangDanChangeSelectPopWindow.isShowing())
                {
                    bangDanChangeSelectPopWindow.dismiss();
                }
                else
                {
                    // A new view is inflated on every open, so the old check marks are gone and
                    // only the current ranking is ticked below.
                    View carChangeSelectView=LayoutInflater.from(getContext()).inflate(R.layout.pop_main_homepage_bangdan_change_select,null);

                    ImageView imgChangeSelectPopBg=(ImageView)carChangeSelectView.findViewById(R.id.imgChangeSelectPopBg);

                    PercentLinearLayout lnBangDanChangeSelectKilometer=(PercentLinearLayout)carChangeSelectView.findViewById(R.id.lnBangDanChangeSelectKilometer);
                    PercentLinearLayout lnBangDanChangeSelectCarVelocity=(PercentLinearLayout)carChangeSelectView.findViewById(R.id.lnBangDanChangeSelectCarVelocity);
                    PercentLinearLayout lnBangDanChangeSelectFuel=(PercentLinearLayout)carChangeSelectView.findViewById(R.id.lnBangDanChangeSelectFuel);
                    PercentLinearLayout lnBangDanChangeSelectStanded=(PercentLinearLayout)carChangeSelectView.findViewById(R.id.lnBangDanChangeSelectStanded);
                    PercentLinearLayout lnBangDanChangeSelectJiFen=(PercentLinearLayout)carChangeSelectView.findViewById(R.id.lnBangDanChangeSelectJiFen);
                    PercentLinearLayout lnBangDanChangeSelectFavorite=(PercentLinearLayout)carChangeSelectView.findViewById(R.id.lnBangDanChangeSelectFavorite);

                    imgBangDanChangeSelectKilometerState=(ImageView)carChangeSelectView.findViewById(R.id.imgBangDanChangeSelectKilometerState);
                    imgBangDanChangeSelectCarVelocityState=(ImageView)carChangeSelectView.findViewById(R.id.imgBangDanChangeSelectCarVelocityState);
                    imgBangDanChangeSelectFuelState=(ImageView)carChangeSelectView.findViewById(R.id.imgBangDanChangeSelectFuelState);
                    imgBangDanChangeSelectStandedState=(ImageView)carChangeSelectView.findViewById(R.id.imgBangDanChangeSelectStandedState);
                    imgBangDanChangeSelectJiFenState=(ImageView)carChangeSelectView.findViewById(R.id.imgBangDanChangeSelectJiFenState);
                    imgBangDanChangeSelectFavoriteState=(ImageView)carChangeSelectView.findViewById(R.id.imgBangDanChangeSelectFavoriteState);

                    // All six rows share one listener that switches on the row id.
                    lnBangDanChangeSelectKilometer.setOnClickListener(bangDanChangeSelectClickListener);
                    lnBangDanChangeSelectCarVelocity.setOnClickListener(bangDanChangeSelectClickListener);
                    lnBangDanChangeSelectFuel.setOnClickListener(bangDanChangeSelectClickListener);
                    lnBangDanChangeSelectStanded.setOnClickListener(bangDanChangeSelectClickListener);
                    lnBangDanChangeSelectJiFen.setOnClickListener(bangDanChangeSelectClickListener);
                    lnBangDanChangeSelectFavorite.setOnClickListener(bangDanChangeSelectClickListener);

                    //当前状况
                    if(showBangDanTiTleStrId!=null)
                    {
                        // Ticks the row that matches the ranking on screen now. The default branch
                        // leaves everything unticked, for example when no ranking has been chosen
                        // yet.
                        switch (showBangDanTiTleStrId)
                        {
                            case R.string.main_homepage_che_kuang_car_velocity_bangdan:
                                imgBangDanChangeSelectCarVelocityState.setImageResource(R.mipmap.icon_checkbox_select_y);
                                break;
                            case R.string.main_homepage_che_kuang_favorite_bangdan:
                                imgBangDanChangeSelectFavoriteState.setImageResource(R.mipmap.icon_checkbox_select_y);
                                break;
                            case R.string.main_homepage_che_kuang_fuel_consumption_bangdan:
                                imgBangDanChangeSelectFuelState.setImageResource(R.mipmap.icon_checkbox_select_y);
                                break;
                            case R.string.main_homepage_che_kuang_ji_fen_bangdan:
                                imgBangDanChangeSelectJiFenState.setImageResource(R.mipmap.icon_checkbox_select_y);
                                break;
                            case R.string.main_homepage_che_kuang_kilometer_bangdan:
                                imgBangDanChangeSelectKilometerState.setImageResource(R.mipmap.icon_checkbox_select_y);
                                break;
                            case R.string.main_homepage_che_kuang_standed_bangdan:
                                imgBangDanChangeSelectStandedState.setImageResource(R.mipmap.icon_checkbox_select_y);
                                break;
                            default:
                                break;
                        }
                    }

                    //生成高斯模糊图片
                    Bitmap bitmap=ImageUtils.getInstance(getContext()).gaussianBlurBg();
                    // gaussianBlurBg may return null, and the popup then shows without a blurred
                    // backdrop.
                    if(bitmap!=null)
                    {
                        imgChangeSelectPopBg.setImageBitmap(bitmap);
                    }

                    // Tapping anywhere on the popup's root view closes it, so no separate close
                    // button is needed.
                    bangDanChangeSelectPopWindow = DialogUtils.showViewPopupWindow(getContext(),carChangeSelectView, false);
                    carChangeSelectView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (bangDanChangeSelectPopWindow != null && bangDanChangeSelectPopWindow.isShowing())
                            {
                                bangDanChangeSelectPopWindow.dismiss();
                            }
                        }
                    });
                }

            }

            // Applies the chosen ranking. It stores the choice in showBangDanTiTleStrId, so later
            // refreshes in locationWheatherFinishCallBack ask for the same ranking, then sends the
            // matching request.
            private View.OnClickListener bangDanChangeSelectClickListener=new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Users who are not logged in send an empty token instead of null. Each step
                    // of the user, info and token chain is null-checked first.
                    String accessToken="";
                    if (UserInfoUtils.getInstance(getContext()).getUserInfoDto() != null && UserInfoUtils.getInstance(getContext()).getUserInfoDto().info != null && UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken != null)
                    {
                        accessToken = UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken;
                    }

                    // Each case follows the same steps: disable taps, log a StatService event,
                    // tick the row, store the ranking id, and request with the current location.
                    // bangdanRequestCallback turns taps back on.
                    switch(v.getId())
                    {
                        case R.id.lnBangDanChangeSelectKilometer:
                            setClickEnabledStates(false);
                            StatService.onEvent(getContext(),"homepageRankingListToMileage","test");
                            imgBangDanChangeSelectKilometerState.setImageResource(R.mipmap.icon_checkbox_select_y);
                            showBangDanTiTleStrId=R.string.main_homepage_che_kuang_kilometer_bangdan;

                            // locationCity and locationLatlng may still be null if no location fix
                            // has come in yet; they are passed through as they are.
                            HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetHomePageRankingKilometer(locationCity, locationLatlng, accessToken, null), bangdanRequestCallback);

                            break;
                        case R.id.lnBangDanChangeSelectCarVelocity:
                            setClickEnabledStates(false);
                            StatService.onEvent(getContext(),"homepageRankingListToSpeed","test");
                            imgBangDanChangeSelectCarVelocityState.setImageResource(R.mipmap.icon_checkbox_select_y);
                            showBangDanTiTleStrId=R.string.main_homepage_che_kuang_car_velocity_bangdan;

                            HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetHomePageRankingCarVelocity(locationCity, locationLatlng, accessToken, null), bangdanRequestCallback);

                            break;
                        case R.id.lnBangDanChangeSelectFuel:
                            setClickEnabledStates(false);
                            StatService.onEvent(getContext(),"homepageRankingListToFuel","test");
                            imgBangDanChangeSelectFuelState.setImageResource(R.mipmap.icon_checkbox_select_y);
                            showBangDanTiTleStrId=R.string.main_homepage_che_kuang_fuel_consumption_bangdan;

                            HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetHomePageRankingFuelConsumption(locationCity, locationLatlng, accessToken, null), bangdanRequestCallback);

                            break;
                        case R.id.lnBangDanChangeSelectStanded:
                            setClickEnabledStates(false);
                            StatService.onEvent(getContext(),"homepageRankingListToStranded","test");
                            imgBangDanChangeSelectStandedState.setImageResource(R.mipmap.icon_checkbox_select_y);
                            showBangDanTiTleStrId=R.string.main_homepage_che_kuang_standed_bangdan;

                            HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetHomePageRankingStanded(locationCity, locationLatlng, accessToken, null), bangdanRequestCallback);

                            break;
                        case R.id.lnBangDanChangeSelectJiFen:
                            setClickEnabledStates(false);
                            StatService.onEvent(getContext(),"homepageRankingListToCredit","test");
                            imgBangDanChangeSelectJiFenState.setImageResource(R.mipmap.icon_checkbox_select_y);
                            showBangDanTiTleStrId=R.string.main_homepage_che_kuang_ji_fen_bangdan;

                            HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetHomePageRankingCredit(locationCity, locationLatlng, accessToken, null), bangdanRequestCallback);

                            break;
                        case R.id.lnBangDanChangeSelectFavorite:
                            setClickEnabledStates(false);
                            StatService.onEvent(getContext(),"homepageRankingListToEnjoy","test");
                            imgBangDanChangeSelectFavoriteState.setImageResource(R.mipmap.icon_checkbox_select_y);
                            showBangDanTiTleStrId=R.string.main_homepage_che_kuang_favorite_bangdan;

                            HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetHomePageRankingEnjoy(locationCity, locationLatlng, accessToken, null), bangdanRequestCallback);

                            break;
                        default:
                            break;
                    }

                    // The popup is closed after any row tap, and also after a tap with an unknown
                    // id, which changes nothing.
                    if (bangDanChangeSelectPopWindow != null && bangDanChangeSelectPopWindow.isShowing())
                    {
                        bangDanChangeSelectPopWindow.dismiss();
                    }

                }
            };
        });
        // The feed title opens the full feed screen, the same screen that pulling up opens.
        imgDynamicTitle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ActivityUtils.jump(getContext(), GuangYiGuangActivity.class);
            }
        });

        // OnRefreshListener2 gives separate pull-down and pull-up handlers.
        pullableScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>(){
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Calling onResume again repeats the login check and the permission requests. The
                // grant callbacks then send all the data requests again.
                onResume();

                // The indicator closes right away; it does not wait for the replies started by the
                // call above.
                pullableScrollView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                startActivity(new Intent(getContext(), GuangYiGuangActivity.class));

                // -1 is passed as the exit animation, so only the new screen slides in from the
                // bottom.
                overridePendingTransition(R.anim.frame_anim_from_bottom,-1);

                pullableScrollView.onRefreshComplete();
            }
        });
        // Opens or closes the detail popup for the tapped task. The row data comes from
        // taskAdapter's current list at that position.
        taskAdapter.setAdapterOnItemClickListener(new AdapterOnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                if(taskDetailPopWindow!=null&&taskDetailPopWindow.isShowing())
                {
                    taskDetailPopWindow.dismiss();
                }
                else {
                    View taskView = LayoutInflater.from(getContext()).inflate(R.layout.pop_main_homepage_task, null);
                    LinearLayout lnTaskItem = (LinearLayout) taskView.findViewById(R.id.lnTaskItem);
                    ImageView imgTaskPopBg=(ImageView)taskView.findViewById(R.id.imgTaskPopBg);
                    TextView tvTaskItemTitle=(TextView)taskView.findViewById(R.id.tvTaskItemTitle);
                    TextView tvTaskItemTimeAndReward=(TextView)taskView.findViewById(R.id.tvTaskItemTimeAndReward);
                    TextView tvTaskItemContent=(TextView)taskView.findViewById(R.id.tvTaskItemContent);

                    // The minimum height is 0.533 of the window width. For example, a 1080 px wide
                    // window gives (int)(575.64) = 575 px.
                    lnTaskItem.setMinimumHeight((int) (SystemInfoUtils.getInstance(getContext()).getWindowWidth() * 0.533));

                    HomePageTaskDto homePageTaskDto=taskAdapter.getList().get(position);

                    // A null DTO at that position shows no popup. The tap then has no effect.
                    if(homePageTaskDto!=null)
                    {
                        //标题
                        tvTaskItemTitle.setText(homePageTaskDto.tTitle!=null?homePageTaskDto.tTitle:"");

                        //设置背景高斯模糊
                        Bitmap bitmap=ImageUtils.getInstance(getContext()).gaussianBlurBg();
                        if(bitmap!=null)
                        {
                            imgTaskPopBg.setImageBitmap(bitmap);
                        }

                        //时间及奖励
                        String startTime=homePageTaskDto.tStarttime!=null?homePageTaskDto.tStarttime:"";
                        String endTime=homePageTaskDto.tEndtime!=null?homePageTaskDto.tEndtime:"";
                        String timeStr="";
                        // The 不限 text is used only when both times are missing or empty. Otherwise
                        // the text is label + start + "~" + end, even when only one of the two is
                        // present.
                        if("".equals(startTime)&&"".equals(endTime))
                        {
                            timeStr=getString(R.string.main_homepage_task_time)+"不限";
                        }
                        else
                        {
                            timeStr=getString(R.string.main_homepage_task_time)+startTime+"~"+endTime;
                        }
                        // tReward is turned into text with toString. For example, 50 gives label +
                        // "50积分", and null gives the 不限 text.
                        String reward=homePageTaskDto.tReward!=null?homePageTaskDto.tReward.toString():"";
                        String rewardStr="";
                        if("".equals(reward))
                        {
                            rewardStr=getString(R.string.main_homepage_task_reward)+"不限";
                        }
                        else
                        {
                            rewardStr=getString(R.string.main_homepage_task_reward)+reward+"积分";
                        }
                        // Time and reward share one line, with three spaces between them.
                        tvTaskItemTimeAndReward.setText(timeStr+"   "+rewardStr);

                        //内容
                        tvTaskItemContent.setText(homePageTaskDto.tContent!=null?homePageTaskDto.tContent:"");

                        // Tapping the popup's own root view closes it.
                        taskDetailPopWindow = DialogUtils.showViewPopupWindow(getContext(), taskView, false);
                        taskView.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                if (taskDetailPopWindow != null && taskDetailPopWindow.isShowing())
                                {
                                    taskDetailPopWindow.dismiss();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Turns taps on the page's main views on or off together. Callers turn them off before a
     * request or screen jump, and LoadingNetDataFinish turns them back on.
     */
    @Override
    public void setClickEnabledStates(boolean states)
    {
        plnCheKuang.setEnabled(states);
        tvCarHealthScore.setEnabled(states);
        tblFuelConsumption.setEnabled(states);
        relKilometer.setEnabled(states);
        tblCarVelocity.setEnabled(states);
        tvWeatherLocation.setEnabled(states);
        imgWeatherIcon.setEnabled(states);
        tvBetweenPeopleAndCarDistance.setEnabled(states);
        imgCheKuangCarLogo.setEnabled(states);
        tvCheKuangCarBrandName.setEnabled(states);

        imgTaskTitle.setEnabled(states);
        imgBangDanTitle.setEnabled(states);
        imgDynamicTitle.setEnabled(states);
        recyDynamic.setEnabled(states);
    }

    /**
     * Creates empty adapters, links them to the lists from initChildView, and starts the status
     * polling loop.
     */
    @Override
    public void initChildData(Bundle savedInstanceState)
    {
        bangDanAdapter=new BangDanAdapter(getContext(),new ArrayList<BangDanItemDto>());
        taskAdapter=new TaskAdapter(getContext(),new ArrayList<HomePageTaskDto>());
        // The feed adapter also gets listViewImageLoadingTag, which it uses for its image loading.
        dynamicAdapter=new DynamicAdapter(getContext(),new ArrayList<DynamicItemDto>(),listViewImageLoadingTag);

        recyBangDan.setAdapter(bangDanAdapter);
        recyTask.setAdapter(taskAdapter);
        recyDynamic.setAdapter(dynamicAdapter);

        //每15秒获取一次车况数据
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // This runnable never returns. Each pass refreshes the car data only while
                // whetherRefrechCheKuang is true, then sleeps 15 s. onPause clears the flag, which
                // stops the requests while the loop keeps running.
                while (true)
                {
                    if (whetherRefrechCheKuang)
                    {
                        refrechNowObdData("循环");
                    }

                    try
                    {
                        new Thread();
                        // 15 * 1000 ms = 15 s between polls. An interrupt is only printed, and the
                        // loop carries on.
                        Thread.sleep(15 * 1000);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Sets the status panel's visibility on every resume, asks for permissions, then calls the
     * base class. The data requests themselves start from the permission callbacks.
     */
    @Override
    protected void onResume()
    {
        //判断用户是否登陆
        if(UserInfoUtils.checkUserWheatherLogined())
        {
            // Only users who are logged in with an auth grade of 5 or more, or with no grade set,
            // see the panel. For example, grade 4 hides it and grade 5 shows it.
            if (UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.ubAuthGrade != null&&UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.ubAuthGrade<5)
            {
                plnCheKuang.setVisibility(View.GONE);
            } else
            {
                plnCheKuang.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            plnCheKuang.setVisibility(View.GONE);
        }


        // INTERNET and VIBRATE are on this list as well, next to the runtime-checked permissions;
        // the base class decides what to do with each one.
        String[] permissions=new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.READ_CONTACTS,Manifest.permission.INTERNET,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.VIBRATE};

        // Each permission is asked for in its own request. The success callback can then react to
        // location and to storage separately.
        for(int i=0;i<permissions.length;i++)
        {
            perissionRequest(new String[]{permissions[i]});
        }

        super.onResume();
    }

    /**
     * Picks the car for the status panel when a user is logged in. Otherwise it clears the panel
     * and resets the shown car to -1.
     */
    public void initShowCarId()
    {
        //判断是否登陆账户了，如果登陆则显示车辆信息，否则清空车况信息
        if (UserInfoUtils.checkUserWheatherLogined())
        {
            // The car list cached in DbGarageList is used when it has at least one row. Only an
            // empty or null cache triggers a network fetch.
            List<CarDetailInfoDto> dtoList = DbGarageList.getInstance(getContext()).getList();
            if(dtoList!=null&&dtoList.size()>0)
            {
                judgeNowShowCarId(dtoList);
            }
            else
            {
                // Checks login again before reading the access token, which the URL below needs.
                if(UserInfoUtils.checkUserWheatherLogined())
                {
                    String url=HttpApi.getApiGetGarageVehicleList(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken);

                    // The last argument, false, is passed to stringRequestForGet for this garage
                    // list fetch.
                    HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(url, new HttpOkHttpRequestUtils.OkHttpRequestCallback()
                    {
                        @Override
                        public void success(String data) throws JSONException
                        {
                            if (!"".equals(data))
                            {
                                List<UserGarageCarItemInfoDto> carItemInfoDto = JsonUtils.fromJsonArray(data, UserGarageCarItemInfoDto.class);

                                if(carItemInfoDto!=null&&carItemInfoDto.size()>0)
                                {
                                    // Stores the fetched cars in the garage table.
                                    // judgeNowShowCarId looks cars up in DbGarageList itself, so
                                    // it picks from the rows just stored, not from the empty
                                    // dtoList.
                                    DbGarageList.getInstance(getContext()).setInfoGarageList(carItemInfoDto, DbGarageList.getInstance(getContext()).getTableName());
                                    judgeNowShowCarId(dtoList);
                                }
                            }

                            // The overlay is hidden for every outcome. An empty reply or an empty
                            // list leaves the panel without a car.
                            getRelLoadingData().setVisibility(View.GONE);
                        }
                        @Override
                        public void error(int statusCode, String msg)
                        {
                            getRelLoadingData().setVisibility(View.GONE);
                        }
                        @Override
                        public void fail(String msg)
                        {
                            getRelLoadingData().setVisibility(View.GONE);
                        }
                    }, false);

                }
            }

        }
        else
        {
            // Logout reset: the panel is hidden, the car id goes back to -1, the cached values are
            // cleared, and the figures read "0".
            plnCheKuang.setVisibility(View.GONE);

            showObdCarUgId = -1;
            homePageCheKuangFuelDto = null;
            homePageCheKuangCarVelocityDto = null;
            homePageCheKuangKilometerDto = null;

            tvCarHealthScore.setText("");
            tvCheKuangFuelConsumption.setText("0");
            tvCheKuangKilometer.setText("0");
            tvCheKuangCarVelocity.setText("0");
            tvCheKuangCarBrandName.setText("");

            tvBetweenPeopleAndCarDistance.setText("");
        }
    }

    /**
     * Decides which car the panel shows and draws its name, logo and health score. The final id,
     * -1 when there is no car, is always written back to SharedPreferences.
     */
    private void judgeNowShowCarId(List<CarDetailInfoDto> dtoList)
    {
        // -1 is the default when no car was saved, and it means "no choice yet".
        showObdCarUgId = SharedPrefUtils.getInt("sharedpref_main_homepage_now_show_car_id",-1);

        // compareTo(-1)==0 checks the saved id for the -1 default.
        if(showObdCarUgId.compareTo(-1)==0)
        {
            // With no saved choice, the id comes from the DB's default bound car or, failing that,
            // its first bound car.
            showObdCarUgId=DbGarageList.getInstance(getContext()).getDefaultAndBindingCarOrNoDefaultAndFirstBindingCar();

            if(showObdCarUgId==null)
            {
                showObdCarUgId=-1;
            }
            else {
                // The id is looked up again to get the details. If the row or its ugId is missing,
                // the id falls back to -1.
                CarDetailInfoDto carDetailForUgId = DbGarageList.getInstance(getContext()).getCarDetailForUgId(showObdCarUgId);
                if (carDetailForUgId != null && carDetailForUgId.ugId != null) {

                    showObdCarUgId = carDetailForUgId.ugId;

                    tvCheKuangCarBrandName.setText(carDetailForUgId.ugBrandName);
                    if (carDetailForUgId.ugBrandLogo != null) {
                        // The logo is only loaded when a URL is present. Otherwise the image view
                        // keeps whatever it had before.
                        PicassoLoadingUtils.getInstance(getContext()).loadingNetCenterCrop(carDetailForUgId.ugBrandLogo, null, imgCheKuangCarLogo, 100, 100, null);
                    }

                    // An Integer becomes text through + "". Null shows as empty.
                    tvCarHealthScore.setText(carDetailForUgId.ugHealth != null ? carDetailForUgId.ugHealth + "" : "");

                    // Fetches the live figures for the car just chosen, so the page does not wait
                    // for the next 15 s poll.
                    refrechNowObdData("initJudge");
                } else {
                    showObdCarUgId = -1;
                }
            }
        }
        else
        {
            // A saved id is checked against the DB. For example, if car 42 was saved but has since
            // been removed, the lookup returns null and the id becomes -1; the next call then
            // picks the default car again.
            CarDetailInfoDto carDetailForUgId = DbGarageList.getInstance(getContext()).getCarDetailForUgId(showObdCarUgId);
            if (carDetailForUgId != null && carDetailForUgId.ugId != null) {

                tvCheKuangCarBrandName.setText(carDetailForUgId.ugBrandName);
                if (carDetailForUgId.ugBrandLogo != null) {
                    PicassoLoadingUtils.getInstance(getContext()).loadingNetCenterCrop(carDetailForUgId.ugBrandLogo, null, imgCheKuangCarLogo, 100, 100, null);
                }

                tvCarHealthScore.setText(carDetailForUgId.ugHealth != null ? carDetailForUgId.ugHealth + "" : "");

                refrechNowObdData("initJudge");
            }
            else {
                showObdCarUgId = -1;
            }
        }

        //将显示的车辆ugid保存在sharedpref
        SharedPrefUtils.putInt("sharedpref_main_homepage_now_show_car_id", showObdCarUgId);
    }

    //刷新车况信息
    private void refrechNowObdData(String from)
    {
        // Sends the four live-data requests for showObdCarUgId, but only when the conditions below
        // hold. The from tag goes only to the debug log.
        CarDetailInfoDto carDetailForUgId = DbGarageList.getInstance(getContext()).getCarDetailForUgId(showObdCarUgId);

        // All of these must hold: the car exists in the DB, its ugBoundtype is exactly 1, the
        // panel is on screen, and a user is logged in. With id -1 the lookup is expected to find
        // no row, so nothing is sent.
        if(carDetailForUgId!=null&&plnCheKuang.isShown()&&carDetailForUgId.ugBoundtype==1&&UserInfoUtils.checkUserWheatherLogined())
        {
            LogUtils.logD(TAG, from);

            String accessToken = UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken;

            // The four requests run independently. Each callback updates only its own text field,
            // and they may finish in any order.
            HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiMainHomepageChekuangNowFuel(accessToken, showObdCarUgId), chekuangNowFuelRequestCallback);
            HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiMainHomepageChekuangNowCarVelocity(accessToken, showObdCarUgId), chekuangNowCarVelocityRequestCallback);
            HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiMainHomepageChekuangNowKilometer(accessToken, showObdCarUgId), chekuangNowKilometerRequestCallback);

            //获取obd车辆位置，用于计算车与人的距离
            HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiMainGetObdCarLocation(accessToken,showObdCarUgId), chekuangNowObdCarLocationCallback);

        }
    }

    /**
     * Back closes the open popups one at a time, in this order: task detail, car picker, ranking
     * chooser. The activity closes only when none of them is open.
     */
    @Override
    public void onBackPressed()
    {
        if(taskDetailPopWindow!=null&&taskDetailPopWindow.isShowing())
        {
            taskDetailPopWindow.dismiss();
        }
        else if(carChangeSelectPopWindow!=null&&carChangeSelectPopWindow.isShowing())
        {
            carChangeSelectPopWindow.dismiss();
        }
        else if(bangDanChangeSelectPopWindow!=null&&bangDanChangeSelectPopWindow.isShowing())
        {
            bangDanChangeSelectPopWindow.dismiss();
        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
     * Shared tap handler for the status panel and weather views. Every branch needs a login first.
     */
    private View.OnClickListener cheKuangOnClickListener=new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            //判断用户是否登陆
            if(UserInfoUtils.checkUserWheatherLogined())
            {
                switch (v.getId())
                {
                    // Each case logs a StatService event with the label "test" before opening its
                    // detail screen.
                    case R.id.tvCarHealthScore://车况健康分

                        StatService.onEvent(getContext(),"homepageCarInfoHealth","test");

                        ActivityUtils.jump(getContext(), CeYiCeActivity.class);

                        break;
                    case R.id.tblFuelConsumption://油耗

                        StatService.onEvent(getContext(),"homepageCarInfoFuel","test");

                        ActivityUtils.jump(getContext(), FuelConsumptionActivity.class);

                        break;
                    case R.id.tblCarVelocity://车速
                        StatService.onEvent(getContext(),"homepageCarInfoSpeed","test");

                        ActivityUtils.jump(getContext(), CarVelocityActivity.class);

                        break;
                    case R.id.relKilometer://里程
                        StatService.onEvent(getContext(),"homepageCarInfoMileage","test");

                        ActivityUtils.jump(getContext(), KilometerActivity.class);

                        break;
                    case R.id.imgWeatherIcon:
                    case R.id.tvWeatherLocation://天气，进入天气页面

                        StatService.onEvent(getContext(),"homepageCarInfoWeather","test");

                        ActivityUtils.jump(getContext(), WeatherActivity.class);

                        break;
                    // The logo case has no break and falls through, so the logo, the brand name
                    // and the change icon all open the car picker.
                    case R.id.imgCheKuangCarLogo://汽车LOGO

                    case R.id.tvCheKuangCarBrandName://汽车名称
                    case R.id.imgCheKuangCarChangeSelect://切换车型按钮
                        StatService.onEvent(getContext(),"homepageCarInfoChangeCar","test");

                        if (carChangeSelectPopWindow != null && carChangeSelectPopWindow.isShowing())
                        {
                            carChangeSelectPopWindow.dismiss();
                        }
                        else
                        {
                            // The picker starts with the current car marked. The popup is kept in
                            // carChangeSelectPopWindow so the toggle and the back key can close
                            // it.
                            carChangeSelectPopWindow = DialogUtils.showCarListSelect(getContext(), showObdCarUgId, new DialogUtils.ShowCarListSelectedCallBack()
                            {
                                @Override
                                public void selected(final int selectUgId)
                                {
                                    CarDetailInfoDto carDetailForUgId=DbGarageList.getInstance(getContext()).getCarDetailForUgId(selectUgId);
                                    // Any non-zero ugBoundtype is accepted here, while
                                    // refrechNowObdData only polls when it equals 1.
                                    if(carDetailForUgId!=null&&carDetailForUgId.ugBoundtype!=0)
                                    {
                                        //将当前显示车款ugid保存在sharedpref
                                        SharedPrefUtils.putInt("sharedpref_main_homepage_now_show_car_id",selectUgId);

                                        // The choice is saved first, so initShowCarId →
                                        // judgeNowShowCarId reads this id back from
                                        // SharedPreferences and does not pick the default car.
                                        showObdCarUgId=selectUgId;

                                        homePageCheKuangFuelDto = null;
                                        homePageCheKuangCarVelocityDto = null;
                                        homePageCheKuangKilometerDto = null;

                                        // The panel is cleared before the reload, so no values
                                        // from the previous car stay on screen while the new
                                        // requests run.
                                        tvCarHealthScore.setText("");
                                        tvCheKuangFuelConsumption.setText("0");
                                        tvCheKuangKilometer.setText("0");
                                        tvCheKuangCarVelocity.setText("0");
                                        tvCheKuangCarBrandName.setText("");
                                        tvBetweenPeopleAndCarDistance.setText("");

                                        initShowCarId();

                                        if (carChangeSelectPopWindow != null && carChangeSelectPopWindow.isShowing())
                                        {
                                            carChangeSelectPopWindow.dismiss();
                                        }
                                    }
                                    else
                                    {
                                        // For a car that is not bound, the picker stays open and a
                                        // toast explains why.
                                        DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_car_binding_no);
                                    }
                                }

                                @Override
                                public void unSelected()
                                {

                                }
                            });
                        }

                        break;
                    case R.id.tvBetweenPeopleAndCarDistance:
                        StatService.onEvent(getContext(),"homepageCarInfoCarDistance","test");

                        ActivityUtils.jump(getContext(), SearchCarMapViewActivity.class);
                        break;
                    default:
                        break;

                }
            }
            else
            {
                // Not logged in: every status-panel tap leads to login.
                ActivityUtils.jump(getContext(),LoginActivity.class);
            }

        }
    };

    /**
     * Creates the shared callbacks used by all the page's requests. Each one calls
     * LoadingNetDataFinish before looking at the reply.
     */
    @Override
    public void initNetRequestCallBack()
    {
        // Fuel reply: parsed into homePageCheKuangFuelDto; a null fuel value shows as 0.
        chekuangNowFuelRequestCallback=new HttpOkHttpRequestUtils.OkHttpRequestCallback()
        {
            @Override
            public void success(String data) throws JSONException
            {
                // Runs before the empty-data check, so even an empty reply hides the overlay and
                // turns taps back on.
                LoadingNetDataFinish();

                if (!"".equals(data))
                {
                    try
                    {
                        getRelLoadingData().setVisibility(View.GONE);

                        // A parse failure or null DTO leaves the previous figure on screen;
                        // exceptions are only logged.
                        homePageCheKuangFuelDto = JsonUtils.fromJson(data, HomePageCheKuangFuelDto.class);

                        if (homePageCheKuangFuelDto != null)
                        {
                            //保留1位小数，去除小数后面的0
                            double nowFuel = homePageCheKuangFuelDto.getFuel() != null ? homePageCheKuangFuelDto.getFuel() : Double.valueOf(0);

                            String nowFuelConsumption = ParamsAndJudgeUtils.getInstance().clearEndZeroAndParamsDoubletoNumIndex(nowFuel, 1);

                            tvCheKuangFuelConsumption.setText(nowFuelConsumption);
                        }
                    }
                    catch (Exception e)
                    {
                        // All exceptions from parsing or formatting are caught and logged under
                        // the activity TAG. None of them reach the caller.
                        LogUtils.logE(TAG, e.getMessage());
                    }
                }
            }

            @Override
            public void error(int statusCode, String msg)
            {
                LoadingNetDataFinish();
            }

            @Override
            public void fail(String msg)
            {
                LoadingNetDataFinish();
            }
        };
        // Speed reply: same steps as the fuel callback. It writes to tvCheKuangCarVelocity, with a
        // null speed shown as 0.
        chekuangNowCarVelocityRequestCallback=new HttpOkHttpRequestUtils.OkHttpRequestCallback()
        {
            @Override
            public void success(String data) throws JSONException
            {
                LoadingNetDataFinish();

                if (!"".equals(data))
                {
                    try
                    {
                        getRelLoadingData().setVisibility(View.GONE);

                        homePageCheKuangCarVelocityDto = JsonUtils.fromJson(data, HomePageCheKuangCarVelocityDto.class);

                        if (homePageCheKuangCarVelocityDto != null)
                        {
                            //保留1位小数，去除小数后面的0
                            double nowCarVelocity = homePageCheKuangCarVelocityDto.getSpeed() != null ? homePageCheKuangCarVelocityDto.getSpeed() : Double.valueOf(0);

                            String nowFuelConsumption = ParamsAndJudgeUtils.getInstance().clearEndZeroAndParamsDoubletoNumIndex(nowCarVelocity, 1);

                            tvCheKuangCarVelocity.setText(nowFuelConsumption);
                        }
                    }
                    catch (Exception e)
                    {
                        LogUtils.logE(TAG, e.getMessage());
                    }
                }
            }

            @Override
            public void error(int statusCode, String msg)
            {
                LoadingNetDataFinish();
            }

            @Override
            public void fail(String msg)
            {
                LoadingNetDataFinish();
            }
        };
        // Mileage reply: same steps again, reading getMileage into tvCheKuangKilometer.
        chekuangNowKilometerRequestCallback=new HttpOkHttpRequestUtils.OkHttpRequestCallback()
        {
            @Override
            public void success(String data) throws JSONException
            {
                LoadingNetDataFinish();

                if (!"".equals(data))
                {
                    try
                    {
                        getRelLoadingData().setVisibility(View.GONE);

                        homePageCheKuangKilometerDto = JsonUtils.fromJson(data, HomePageCheKuangKilometerDto.class);

                        if (homePageCheKuangKilometerDto != null)
                        {
                            //保留1位小数，去除小数后面的0
                            double nowKilometer = homePageCheKuangKilometerDto.getMileage() != null ? homePageCheKuangKilometerDto.getMileage() : Double.valueOf(0);

                            String nowKilometerStr = ParamsAndJudgeUtils.getInstance().clearEndZeroAndParamsDoubletoNumIndex(nowKilometer, 1);

                            tvCheKuangKilometer.setText(nowKilometerStr);
                        }
                    }
                    catch (Exception e)
                    {
                        LogUtils.logE(TAG, e.getMessage());
                    }
                }
            }

            @Override
            public void error(int statusCode, String msg)
            {
                LoadingNetDataFinish();
            }

            @Override
            public void fail(String msg)
            {
                LoadingNetDataFinish();
            }
        };
        //获得当前obd车辆的位置信息
        chekuangNowObdCarLocationCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback()
        {
            @Override
            public void success(String data) throws JSONException
            {
                // Car position reply: the car's coordinates are read from the "loc" array and
                // passed to baiduLocationCarDistance.
                LoadingNetDataFinish();

                try
                {
                    getRelLoadingData().setVisibility(View.GONE);

                    if (!"".equals(data))
                    {
                        // A missing "loc" key makes getJSONArray throw. The catch below logs it,
                        // and the distance text is left as it was.
                        JSONObject object = new JSONObject(data);

                        JSONArray loc = object.getJSONArray("loc");

                        //接口返回的是[lng,lat]，所以是反的
                        if (loc != null && loc.length() == 2)
                        {

                            // The array is [lng, lat], so index 1 becomes the latitude and index 0
                            // the longitude. gpsLatlngToBaiduLatLng converts the GPS point to
                            // Baidu coordinates before the distance is measured.
                            LatLng latLng = BaiDuMapUtils.getIntance(getContext()).gpsLatlngToBaiduLatLng(new LatLng((Double) loc.get(1), (Double) loc.get(0)));

                            LogUtils.logD(TAG,latLng.toString());

                            // Only an array of exactly two elements goes on to the phone-location
                            // step. Any other length is ignored.
                            if(latLng!=null){baiduLocationCarDistance(latLng);}
                        }
                    }
                }
                catch (Exception e)
                {
                    LogUtils.logE(TAG, e.getMessage());
                }
            }

            @Override
            public void error(int statusCode, String msg)
            {
                LoadingNetDataFinish();

                // On an HTTP error or a transport failure, the distance text is hidden, not left
                // showing an old value.
                tvBetweenPeopleAndCarDistance.setVisibility(View.GONE);
            }

            @Override
            public void fail(String msg)
            {
                LoadingNetDataFinish();

                tvBetweenPeopleAndCarDistance.setVisibility(View.GONE);
            }
        };

        // Weather reply: sets the location/temperature text and chooses the weather icon.
        weatherRequestCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback()
        {
            @Override
            public void success(String data) throws JSONException
            {
                LoadingNetDataFinish();

                try
                {
                    if (!"".equals(data))
                    {
                        getRelLoadingData().setVisibility(View.GONE);
                        if (!"".equals(data))
                        {
                            weatherDto = JsonUtils.fromJson(data, WeatherDto.class);

                            if (weatherDto != null)
                            {
                                if (weatherDto != null)
                                {

                                    String parametersStr = weatherDto.cityInfo != null && weatherDto.cityInfo.c7 != null ? weatherDto.cityInfo.c7 : "";

                                    String location = "";

                                    //判断当前城市
                                    if (weatherDto.cityInfo != null)
                                    {
                                        // The location label comes from cityInfo.c5, or "" when
                                        // cityInfo or c5 is missing.
                                        location = weatherDto.cityInfo.c5 != null ? weatherDto.cityInfo.c5 : "";
                                    }

                                    //判断当前气温范围
                                    String dayAirTemperature = "";
                                    String nightAirTemperature = "";
                                    // The day and night temperatures both come from f1, and a
                                    // missing value is treated as "".
                                    if (weatherDto.f1 != null)
                                    {
                                        dayAirTemperature = weatherDto.f1.dayAirTemperature != null ? weatherDto.f1.dayAirTemperature : "";
                                    }
                                    if (weatherDto.f1 != null)
                                    {
                                        nightAirTemperature = weatherDto.f1.nightAirTemperature != null ? weatherDto.f1.nightAirTemperature : "";
                                    }
                                    // With both values, night comes first. For example, night "18"
                                    // and day "26" give "city:18~26℃".
                                    if (!"".equals(dayAirTemperature) && !"".equals(nightAirTemperature))
                                    {
                                        tvWeatherLocation.setText(location + ":" + nightAirTemperature + "~" + dayAirTemperature + "℃");
                                    }
                                    else
                                    {
                                        // With one value missing, no "~" is added. For example,
                                        // night "18" and day "" give "city:18℃", and both empty
                                        // give "city:℃".
                                        tvWeatherLocation.setText(location + ":" + nightAirTemperature + (dayAirTemperature) + "℃");
                                    }

                                    //当前天气情况
                                    if (weatherDto.now != null && weatherDto.now.weatherPic != null)
                                    {
                                        // The network icon is loaded first. A known day code below
                                        // then loads a local icon into the same view, while the
                                        // unlisted codes keep the network icon.
                                        PicassoLoadingUtils.getInstance(getContext()).loadingNet(weatherDto.now.weatherPic, null, imgWeatherIcon, 100, 100);
                                    }

                                    //根据白天天气代码设置图片
                                    if (weatherDto.f1.dayWeatherCode != null) switch (weatherDto.f1.dayWeatherCode)
                                    {
                                        // The day codes map to local icons exactly as the cases
                                        // below list them: fine, cloudy, rain, heavy rain or snow.
                                        case "00":
                                            PicassoLoadingUtils.getInstance(getContext()).loadingRes(R.mipmap.icon_weather_fine_home, imgWeatherIcon, 100, 100);
                                            break;
                                        case "01":
                                        case "02":
                                            PicassoLoadingUtils.getInstance(getContext()).loadingRes(R.mipmap.icon_weather_cloudy_home, imgWeatherIcon, 100, 100);
                                            break;
                                        case "03":
                                        case "04":
                                        case "05":
                                        case "06":
                                        case "07":
                                        case "08":
                                        case "21":
                                        case "22":
                                            PicassoLoadingUtils.getInstance(getContext()).loadingRes(R.mipmap.icon_weather_rain_home, imgWeatherIcon, 100, 100);
                                            break;
                                        case "09":
                                        case "10":
                                        case "11":
                                        case "12":
                                        case "19":
                                        case "23":
                                        case "24":
                                        case "25":
                                            PicassoLoadingUtils.getInstance(getContext()).loadingRes(R.mipmap.icon_weather_big_rain_home, imgWeatherIcon, 100, 100);
                                            break;
                                        case "13":
                                        case "14":
                                        case "15":
                                        case "16":
                                        case "17":
                                        case "26":
                                        case "27":
                                        case "28":
                                            PicassoLoadingUtils.getInstance(getContext()).loadingRes(R.mipmap.icon_weather_snow_home, imgWeatherIcon, 100, 100);
                                            break;
                                        // These codes, like any code not listed, load nothing. The
                                        // icon from weatherPic stays, if one was loaded.
                                        case "18":
                                        case "20":
                                        case "29":
                                        case "30":
                                        case "31":
                                        case "53":
                                        default:
                                            break;
                                    }
                                }
                            }

                        }

                    }
                }
                catch (Exception e)
                {
                    LogUtils.logE(TAG, e.getMessage());
                }
            }

            @Override
            public void error(int statusCode, String msg)
            {
                LoadingNetDataFinish();
            }

            @Override
            public void fail(String msg)
            {
                LoadingNetDataFinish();
            }
        };

        // Ranking reply: replaces the horizontal list only when its content has changed.
        bangdanRequestCallback=new HttpOkHttpRequestUtils.OkHttpRequestCallback()
        {
            @Override
            public void success(String data) throws JSONException
            {
                LoadingNetDataFinish();
                // Turns taps back on, which the ranking row handlers turned off before their
                // request.
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);

                //当前榜单有变化才重新赋值
                if (ParamsAndJudgeUtils.getInstance().checkAllDataNotNull(data, bangDanAdapter))
                {
                    // Each item's toString is compared with the current list. For example, an old
                    // list of 3 and a new list of 3 that differ at index 1 call setList once and
                    // stop; identical lists do not call setList at all.
                    List<BangDanItemDto> bangDanDtoList = JsonUtils.fromJsonArray(data,BangDanItemDto.class);

                    List<BangDanItemDto> lastBangDanDtoList=bangDanAdapter.getList();

                    // An empty current list always takes the new data. A different length replaces
                    // it too, without comparing items.
                    if(lastBangDanDtoList==null||lastBangDanDtoList.size()==0)
                    {
                        bangDanAdapter.setList(bangDanDtoList);
                    }
                    else
                    {
                        if(lastBangDanDtoList.size()==bangDanDtoList.size())
                        {
                            for (int i=0;i<lastBangDanDtoList.size();i++)
                            {
                                if(!lastBangDanDtoList.get(i).toString().equals(bangDanDtoList.get(i).toString()))
                                {
                                    bangDanAdapter.setList(bangDanDtoList);
                                    break;
                                }
                            }
                        }
                        else
                        {
                            bangDanAdapter.setList(bangDanDtoList);
                        }
                    }
                }
            }

            @Override
            public void error(int statusCode, String msg)
            {
                LoadingNetDataFinish();
            }

            @Override
            public void fail(String msg)
            {
                LoadingNetDataFinish();
            }
        };

        // Task reply: uses the same change check as the ranking list, on taskAdapter.
        taskRequestCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback()
        {
            @Override
            public void success(String data) throws JSONException
            {
                LoadingNetDataFinish();

                //当前任务有变化才重新赋值
                if (ParamsAndJudgeUtils.getInstance().checkAllDataNotNull(data, taskAdapter))
                {
                    List<HomePageTaskDto> taskDtoList = JsonUtils.fromJsonArray(data,HomePageTaskDto.class);

                    List<HomePageTaskDto> lastTaskDtoList=taskAdapter.getList();

                    if(lastTaskDtoList==null||lastTaskDtoList.size()==0)
                    {
                        taskAdapter.setList(taskDtoList);
                    }
                    else
                    {
                        if(lastTaskDtoList.size()==taskDtoList.size())
                        {
                            for (int i=0;i<lastTaskDtoList.size();i++)
                            {
                                if(!lastTaskDtoList.get(i).toString().equals(taskDtoList.get(i).toString()))
                                {
                                    taskAdapter.setList(taskDtoList);
                                    break;
                                }
                            }
                        }
                        else
                        {
                            taskAdapter.setList(taskDtoList);
                        }
                    }
                }
            }

            @Override
            public void error(int statusCode, String msg)
            {
                LoadingNetDataFinish();
            }

            @Override
            public void fail(String msg)
            {
                LoadingNetDataFinish();
            }
        };

        // Feed reply: the same change check again. This is also the callback that onEvent's
        // refetch of page 1 uses after a deletion.
        dynamicRequestCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback()
        {
            @Override
            public void success(String data) throws JSONException
            {
                LoadingNetDataFinish();

                //当前动态有变化才重新赋值
                if (ParamsAndJudgeUtils.getInstance().checkAllDataNotNull(data, dynamicAdapter))
                {
                    List<DynamicItemDto> dynamicDtoList = JsonUtils.fromJsonArray(data,DynamicItemDto.class);

                    List<DynamicItemDto> lastDynamicDtoList=dynamicAdapter.getList();

                    if(lastDynamicDtoList==null||lastDynamicDtoList.size()==0)
                    {
                        dynamicAdapter.setList(dynamicDtoList);
                    }
                    else
                    {
                        if(lastDynamicDtoList.size()==dynamicDtoList.size())
                        {
                            for (int i=0;i<lastDynamicDtoList.size();i++)
                            {
                                if(!lastDynamicDtoList.get(i).toString().equals(dynamicDtoList.get(i).toString()))
                                {
                                    dynamicAdapter.setList(dynamicDtoList);
                                    break;
                                }
                            }
                        }
                        else
                        {
                            dynamicAdapter.setList(dynamicDtoList);
                        }
                    }

                }
            }

            @Override
            public void error(int statusCode, String msg)
            {
                LoadingNetDataFinish();
            }

            @Override
            public void fail(String msg)
            {
                LoadingNetDataFinish();
            }
        };
    }

    /**
     * Run first in every callback: it hides the loading overlay and turns the page's taps back on.
     */
    private void LoadingNetDataFinish()
    {
        getRelLoadingData().setVisibility(View.GONE);
        setClickEnabledStates(true);
    }

    //根据手机定位的经纬度位置，计算与车辆的距离
    private void baiduLocationCarDistance(final LatLng latLng)
    {
        new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
            }
        };

        // Starts a one-shot phone location request and measures the distance from the phone's fix
        // to the car position passed in.
        PhoneLocationUtils.getInstance(getContext()).startBackgroundLocation(new PhoneLocationCallBackListener()
        {
            @Override
            public void locationFinishCallBack(PhoneLocationCallBackDto location)
            {
                // The text is made visible before the checks, so a missing or zero fix leaves it
                // visible with its previous contents.
                tvBetweenPeopleAndCarDistance.setVisibility(View.VISIBLE);

                //根据百度地图定位的经纬度和查找到的小车经纬度，直接计算距离，如果距离小于10米直接不显示距离
                if (location!=null&&location.lat != 0 && location.lng != 0)
                {
                    // carLatLng holds the phone's fix, while latLng is the car position from the
                    // server.
                    LatLng carLatLng = new LatLng(location.lat, location.lng);

                    // DistanceUtil.getDistance returns metres between the two points.
                    double distance = DistanceUtil.getDistance(latLng, carLatLng);

                    //大于10米直接显示距离
                    if (distance > 10)
                    {
                        // For more than 10 m, the distance is shown in metres below 1000 and in
                        // kilometres above that.
                        String strDistance = "";

                        // For example, 850.4 m is formatted by paramsDoubleto1 with an "m" suffix.
                        if (distance < 1000)
                        {
                            strDistance = "距我:" + ParamsAndJudgeUtils.getInstance().paramsDoubleto1(distance) + "m";
                        }
                        else
                        {
                            // For example, 2350 m becomes 2.35 here, which paramsDoubleto1 then
                            // formats with a "km" suffix.
                            distance = distance / 1000;

                            strDistance = "距我:" + ParamsAndJudgeUtils.getInstance().paramsDoubleto1(distance) + "km";
                        }

                        tvBetweenPeopleAndCarDistance.setText(strDistance);
                        tvBetweenPeopleAndCarDistance.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // At 10 m or less the text is hidden.
                        tvBetweenPeopleAndCarDistance.setVisibility(View.GONE);
                    }

                    //关闭所有定位
                    PhoneLocationUtils.getInstance(getContext()).stopAllLocation();
                }
            }
        });
    }

    /**
     * Called by the base class with the permissions granted in one request. Because onResume asks
     * for each permission separately, each branch here runs in its own callback.
     */
    @Override
    public void perissionRequestSuccessCallback(List<String> perissionList)
    {
        //定位权限申请成功，自动启动百度地图
        if(perissionList.contains(Manifest.permission.ACCESS_COARSE_LOCATION)||perissionList.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        {
            // A location grant starts one background fix. Its result feeds the ranking URLs and
            // the weather city.
            PhoneLocationUtils.getInstance(getContext()).startBackgroundLocation(new PhoneLocationCallBackListener()
            {
                @Override
                public void locationFinishCallBack(PhoneLocationCallBackDto location)
                {
                    // Stored as "lat,lng", so the ranking URLs get coordinates in that order.
                    locationCity=location.city;
                    locationLatlng=location.lat+","+location.lng;
                    //关闭所有定位
                    PhoneLocationUtils.getInstance(getContext()).stopAllLocation();

                    // The weather and the ranking are requested again with the city from this fix.
                    locationWheatherFinishCallBack(location);
                }
            });
        }
        else if(perissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            // The storage grant turns polling back on after onPause turned it off, so returning to
            // the page starts the 15 s loop's requests again.
            whetherRefrechCheKuang = true;//默认开启车况刷新获取

            // Chooses the car and starts its first live-data fetch.
            initShowCarId();//获取车款数据


            // This first weather request uses the fixed city name, before any location is known.
            HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiMainHomepageWeathers("上海"), weatherRequestCallback);

            // The token is read only when user info exists. Otherwise the task request map is
            // built with null.
            HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForPost(HttpApi.getApiMainHomepageTask(), UserInfoUtils.getInstance(getContext()).getUserInfoDto() != null ? HttpApi.getApiMainHomepageTaskMap(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken) : HttpApi.getApiMainHomepageTaskMap(null), taskRequestCallback, false);

            // Asks for feed page 1 with 10 items per page.
            HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiMainHomepageDynamic(1, 10), dynamicRequestCallback, false);

            // Called with no location, so the weather is requested again for the fixed city and
            // the ranking with whatever location fields are stored so far.
            locationWheatherFinishCallBack(null);
        }
    }
    /**
     * The app exits when coarse location is denied while storage is not granted.
     */
    @Override
    public void perissionRequestFailCallback(List<String> perissionList)
    {
        //存储权限和定位权限都拒绝后，直接退出app
        if (perissionList.contains(Manifest.permission.ACCESS_COARSE_LOCATION)
                &&ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            // Storage is checked live through ContextCompat, not taken from the denied list. A
            // coarse-location denial therefore ends the app only while storage is still not
            // granted.
            CommonUtils.getInstance().exitApp(getContext());//若是拒绝权限，退出app
        }
    }

    /**
     * Sends the weather request for the fix's city, or for the fixed fallback, then the ranking
     * request for the current or default ranking.
     */
    private void locationWheatherFinishCallBack(PhoneLocationCallBackDto location)
    {
        //天气请求
        String cityname = "上海";
        // A null location, or one without a city, keeps the fallback city name.
        if (location != null && location.city != null)
        {
            cityname = location.city;
        }

        // The weather request always goes out, with or without a location fix.
        HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiMainHomepageWeathers(cityname), weatherRequestCallback);


        //榜单请求
        String accessToken=null;
        // The ranking token stays null when no one is logged in.
        if(UserInfoUtils.checkUserWheatherLogined())
        {
            accessToken= UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken;
        }

        // The first time, the default ranking is chosen from the login state; later calls repeat
        // the stored choice.
        if(showBangDanTiTleStrId==null)
        {
            if(UserInfoUtils.checkUserWheatherLogined())
            {
                // Logged-in users with grade 4 or below, and users who are not logged in, get the
                // credit ranking; everyone else gets the speed ranking. A null grade also gets
                // speed, which matches onResume showing the panel in that case.
                if (UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.ubAuthGrade != null&&UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.ubAuthGrade<=4)
                {
                    showBangDanTiTleStrId = R.string.main_homepage_che_kuang_ji_fen_bangdan;
                    HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetHomePageRankingCredit(locationCity, locationLatlng, accessToken, null), bangdanRequestCallback);
                }
                else
                {
                    showBangDanTiTleStrId = R.string.main_homepage_che_kuang_car_velocity_bangdan;
                    HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetHomePageRankingCarVelocity(locationCity, locationLatlng, accessToken, null), bangdanRequestCallback);
                }
            }
            else
            {
                showBangDanTiTleStrId = R.string.main_homepage_che_kuang_ji_fen_bangdan;

                HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetHomePageRankingCredit(locationCity, locationLatlng, accessToken, null), bangdanRequestCallback);
            }
        }
        else
        {
            // Repeats whichever ranking was last chosen, using the same endpoints as the chooser
            // popup.
            switch(showBangDanTiTleStrId)
            {
                case R.string.main_homepage_che_kuang_kilometer_bangdan:

                    HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetHomePageRankingKilometer(locationCity, locationLatlng, accessToken, null), bangdanRequestCallback);
                    break;
                case R.string.main_homepage_che_kuang_car_velocity_bangdan:
                    HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetHomePageRankingCarVelocity(locationCity, locationLatlng, accessToken, null), bangdanRequestCallback);
                    break;
                case R.string.main_homepage_che_kuang_fuel_consumption_bangdan:
                    HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetHomePageRankingFuelConsumption(locationCity, locationLatlng, accessToken, null), bangdanRequestCallback);
                    break;
                case R.string.main_homepage_che_kuang_standed_bangdan:
                    HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetHomePageRankingStanded(locationCity, locationLatlng, accessToken, null), bangdanRequestCallback);
                    break;
                case R.string.main_homepage_che_kuang_ji_fen_bangdan:
                    HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetHomePageRankingCredit(locationCity, locationLatlng, accessToken, null), bangdanRequestCallback);
                    break;
                case R.string.main_homepage_che_kuang_favorite_bangdan:
                    HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetHomePageRankingEnjoy(locationCity, locationLatlng, accessToken, null), bangdanRequestCallback);
                    break;
                // An unknown id is reset to the credit ranking, so the next call finds a valid
                // choice.
                default:
                    showBangDanTiTleStrId = R.string.main_homepage_che_kuang_ji_fen_bangdan;
                    HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetHomePageRankingCredit(locationCity, locationLatlng, accessToken, null), bangdanRequestCallback);
                    break;
            }
        }
    }

    /**
     * Leaving the screen stops the live-data requests. The storage-permission callback turns them
     * back on.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        whetherRefrechCheKuang=false;
    }
}
