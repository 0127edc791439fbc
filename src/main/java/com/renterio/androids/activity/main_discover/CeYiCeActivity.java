/*
 * Shows a diagnostic screen for one car: an animated health score, temperature and pressure for
 * each tire, battery voltage and coolant temperature as offsets along bars, and a list of fault
 * codes. initChildData picks the car id from the screen the user came from and, for a car whose
 * bound type is 1, sends a GET request. The shared getDetailCallBack fills the views from the JSON
 * reply. The action bar button opens a car picker; choosing a bound car resets every view to zero
 * and requests again, and tapping the health area repeats the request for the current car. Views
 * and the callback must exist before initChildData runs, because it uses both.
 */
package com.renterio.androids.activity.main_discover;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renterio.androids.HttpApi;
import com.renterio.androids.MyApplication;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.activity.main.MainDiscoverActivity;
import com.renterio.androids.activity.main.MainHomePageActivity;
import com.renterio.androids.adapter.mainDiscover.CeYiCeErrorCodeAdapter;
import com.renterio.androids.database.DbGarageList;
import com.renterio.androids.dto.car.CarDetailInfoItem.CarDetailInfoDto;
import com.renterio.androids.dto.main.Discover.CeYiCeDto;
import com.renterio.androids.dto.main.user.userInfo.UserDetailInfoDto;
import com.renterio.androids.dto.main.user.userInfo.UserInfoDto;
import com.renterio.androids.utils.CommonUtils;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.JsonUtils;
import com.renterio.androids.utils.ParamsAndJudgeUtils;
import com.renterio.androids.utils.SharedPrefUtils;
import com.renterio.androids.utils.SystemInfoUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;
import com.renterio.androids.view.chart.CeYiCeHealthScore2;
import com.renterio.androids.view.recycleview.FullyLinearLayoutManager;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CeYiCeActivity extends BaseActivity{

    /**
     * Screen width in pixels, read in initChildData; the battery and coolant offsets are computed
     * from it.
     */
    private Integer windowWidth;
    private PercentRelativeLayout relHealth;
    private TextView tvCarSelectName;
    private CeYiCeHealthScore2 carHealth;
    private TextView tvFenShu;
    private TextView tvFenShuHint;
    private TextView tvFenShuUnit;
    private TextView tvLastUpdataTime;

    /**
     * Kept so the action bar button can close the picker if it is open, or build a new one if not.
     */
    private PopupWindow carChangeSelectPopWindow;
    private TextView tvCarTirePressureLF;
    private TextView tvCarTirePressureRF;
    private TextView tvCarTirePressureLR;
    private TextView tvCarTirePressureRR;

    private ImageView imgCarTirePressureStateLF;
    private ImageView imgCarTirePressureStateRF;
    private ImageView imgCarTirePressureStateLR;
    private ImageView imgCarTirePressureStateRR;

    private TextView tvCarBatteryNow;
    private PercentLinearLayout lnCarBatteryNow;

    private TextView tvCarCoolantNow;
    private PercentLinearLayout lnCarCoolantNow;

    private RecyclerView recyCarFaultError;
    private PercentLinearLayout lnCarTirePressure;

    private PercentLinearLayout lnCarBattery;
    private PercentLinearLayout lnCarCoolant;
    private PercentLinearLayout lnCarFaultError;

    /**
     * One callback shared by all three request sites, so every reply for any car goes through the
     * same view-filling code.
     */
    private HttpOkHttpRequestUtils.OkHttpRequestCallback getDetailCallBack;

    /**
     * Id of the car whose data is shown. -1 means no car; it is passed to the picker as the
     * current choice and to every request.
     */
    private Integer showObdCarUgId = -1;

    @Override
    public void initNetRequestCallBack() {
        // Builds the callback before any request can pass it to HttpOkHttpRequestUtils.
        super.initNetRequestCallBack();
        getDetailCallBack = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String result) throws JSONException {
                // The loading overlay is hidden before parsing, so it also goes away when the
                // reply is empty or does not parse into a dto.
                getRelLoadingData().setVisibility(View.GONE);
                setClickEnabledStates(true);
                if (!"".equals(result)) {
                    final CeYiCeDto dto = JsonUtils.fromJson(result, CeYiCeDto.class);
                    if (dto != null) {

                        if (dto.ugHealth != null && dto.ugHealth instanceof  Integer){
                            final Integer helth = dto.ugHealth;
                            tvFenShu.setTypeface(CommonUtils.getInstance().getTextTypeFaceCenturyGothic(getContext()));
                            carHealth.setPercent(helth, new CeYiCeHealthScore2.NowPercentAnimProgressCallBack() {
                                @Override
                                public void nowProgress(float nowAnimProgress) {
                                    // Scales the final score by the animation progress and
                                    // truncates it, so the number counts up with the gauge; score
                                    // 80 at progress 0.5 shows "40".
                                    tvFenShu.setText(Integer.valueOf((int)(helth * nowAnimProgress)).toString());
                                }
                            });
                        }
                        // The time shown is the device's current time when the reply arrives, not
                        // a value taken from the reply.
                        tvLastUpdataTime.setText(getString(R.string.ce_yi_ce_car_last_updata_time) + ParamsAndJudgeUtils.getInstance().getFormatedDateNowTime("yyyy-MM-dd HH:mm:ss"));


                        //每个轮胎的胎温、胎压状态
                        if (dto.tirepressure != null && dto.tirepressure.compareTo(1.0) == 0){
                            // Only a tirepressure value exactly equal to 1.0 shows the tire
                            // section; null or any other value hides it at the else branch.
                            lnCarTirePressure.setVisibility(View.VISIBLE);

                            // Nulls are replaced in the dto itself, not only for display, because
                            // the numeric checks further down unbox these fields.
                            dto.lftp = dto.lftp != null ? dto.lftp : 0.0;
                            dto.lrtp = dto.lrtp != null ? dto.lrtp : 0.0;
                            dto.rftp = dto.rftp != null ? dto.rftp : 0.0;
                            dto.rrtp = dto.rrtp != null ? dto.rrtp : 0.0;

                            dto.lftt = dto.lftt != null ? dto.lftt : 0.0;
                            dto.lrtt = dto.lrtt != null ? dto.lrtt : 0.0;
                            dto.rftt = dto.rftt != null ? dto.rftt : 0.0;
                            dto.rrtt = dto.rrtt != null ? dto.rrtt : 0.0;

                            String lftp = ParamsAndJudgeUtils.getInstance().paramsDoubleto1((double) dto.lftp);
                            String lrtp = ParamsAndJudgeUtils.getInstance().paramsDoubleto1((double) dto.lrtp);
                            String rftp = ParamsAndJudgeUtils.getInstance().paramsDoubleto1((double) dto.rftp);
                            String rrtp = ParamsAndJudgeUtils.getInstance().paramsDoubleto1((double) dto.rrtp);

                            String lftt = ParamsAndJudgeUtils.getInstance().paramsDoubleto1((double) dto.lftt);
                            String lrtt = ParamsAndJudgeUtils.getInstance().paramsDoubleto1((double) dto.lrtt);
                            String rftt = ParamsAndJudgeUtils.getInstance().paramsDoubleto1((double) dto.rftt);
                            String rrtt = ParamsAndJudgeUtils.getInstance().paramsDoubleto1((double) dto.rrtt);

                            // If the formatter returns null or empty, "0" is shown so the label
                            // never reads "null℃".
                            if (lftp == null || "".equals(lftp)){lftp = "0";}
                            if (lrtp == null || "".equals(lrtp)){lrtp = "0";}
                            if (rftp == null || "".equals(rftp)){rftp = "0";}
                            if (rrtp == null || "".equals(rrtp)){rrtp = "0";}

                            if (lftt == null || "".equals(lftt)){ lftt = "0";}
                            if (lrtt == null || "".equals(lrtt)){ lrtt = "0";}
                            if (rftt == null || "".equals(rftt)){ rftt = "0";}
                            if (rrtt == null || "".equals(rrtt)){ rrtt = "0";}

                            lnCarTirePressure.setVisibility(View.VISIBLE);
                            tvCarTirePressureLF.setText(lftt + "℃" + "\n" + lftp + "kpa");
                            tvCarTirePressureLR.setText(lrtt + "℃" + "\n" + lrtp + "kpa");
                            tvCarTirePressureRF.setText(rftt + "℃" + "\n" + rftp + "kpa");
                            tvCarTirePressureRR.setText(rrtt + "℃" + "\n" + rrtp + "kpa");

                            // A wheel gets the y icon and white text only when both its
                            // temperature is at most 70 and its pressure at most 2.2; for example
                            // lftt 65 and lftp 2.1 pass, while lftp 2.3 gives the no icon and the
                            // other color. The same test repeats for each wheel.
                            if ((dto.lftt <= 70) && (dto.lftp <= 2.2)){
                                imgCarTirePressureStateLF.setImageResource(R.drawable.icon_ce_yi_ce_y);
                                tvCarTirePressureLF.setTextColor(Color.WHITE);
                            } else{
                                imgCarTirePressureStateLF.setImageResource(R.drawable.icon_ce_yi_ce_no);
                                tvCarTirePressureLF.setTextColor(Color.parseColor("#000100"));
                            }if ((dto.lrtt <= 70) && (dto.lrtp <= 2.2)){
                                imgCarTirePressureStateLR.setImageResource(R.drawable.icon_ce_yi_ce_y);
                                tvCarTirePressureLR.setTextColor(Color.WHITE);
                            } else{
                                imgCarTirePressureStateLR.setImageResource(R.drawable.icon_ce_yi_ce_no);
                                tvCarTirePressureLR.setTextColor(Color.parseColor("#000100"));
                            }if ((dto.rftt <= 70) && (dto.rftp <= 2.2)){
                                imgCarTirePressureStateRF.setImageResource(R.drawable.icon_ce_yi_ce_y);
                                tvCarTirePressureRF.setTextColor(Color.WHITE);
                            } else{
                                imgCarTirePressureStateRF.setImageResource(R.drawable.icon_ce_yi_ce_no);
                                tvCarTirePressureRF.setTextColor(Color.parseColor("#000100"));
                            }if ((dto.rrtt <= 70) && (dto.rrtp <= 2.2)){
                                imgCarTirePressureStateRR.setImageResource(R.drawable.icon_ce_yi_ce_y);
                                tvCarTirePressureRR.setTextColor(Color.WHITE);
                            }else{
                                imgCarTirePressureStateRR.setImageResource(R.drawable.icon_ce_yi_ce_no);
                                tvCarTirePressureRR.setTextColor(Color.parseColor("#000100"));
                            }
                        } else {
                            lnCarTirePressure.setVisibility(View.GONE);
                        }

                        //电池
                        if (dto.sample8 == null){
                            // A missing voltage is treated as 0, so the marker sits at the bar
                            // start and the label reads "0.0V".
                            dto.sample8 = 0.00;
                        }
                        // The bar is taken as 55% of the screen width less 20, and the left
                        // padding moves the marker by voltage divided by 15. With width 1080, 1060
                        // × 0.55 = 583, and 12.0 V gives 583 × 0.8 = 466.4, cast to 466 px. A
                        // reading above 15 gives padding wider than the computed bar.
                        double batteryProgressWidth = (windowWidth - 20) * 0.55;
                        lnCarBatteryNow.setPadding((int) (batteryProgressWidth * (dto.sample8 / 15.0)), lnCarBatteryNow.getPaddingTop(), lnCarBatteryNow.getPaddingRight(), lnCarBatteryNow.getPaddingBottom());
                        tvCarBatteryNow.setText(dto.sample8 + "V");

                        //水温
                        if (dto.sample2 == null){
                            dto.sample2 = 0.00;
                        }
                        // Same layout as the battery bar, but scaled over 150: with width 1080, 90
                        // ℃ gives 583 × 0.6 = 349.8, cast to 349 px.
                        double coolantProgressWidth = (windowWidth - 20) * 0.55;
                        lnCarCoolantNow.setPadding((int) (coolantProgressWidth * (dto.sample2 / 150.0)), lnCarCoolantNow.getPaddingTop(), lnCarCoolantNow.getPaddingRight(), lnCarCoolantNow.getPaddingBottom());
                        tvCarCoolantNow.setText(dto.sample2 + "℃");

                        //故障码，适配器，在故障码為空的時候顯示正常
                        List<String> errorList = new ArrayList<>();
                        // A null or empty error list becomes a single "normal" entry, so the list
                        // always has at least one row.
                        if (dto.error != null && dto.error.size() != 0){
                            errorList.addAll(dto.error);
                        } else {
                            errorList.add(getString(R.string.nomal));
                        }
                        // A new adapter is set on each reply, replacing the list from any earlier
                        // car.
                        CeYiCeErrorCodeAdapter carBindingSelectAdapter = new CeYiCeErrorCodeAdapter(getContext(), errorList);
                        recyCarFaultError.setAdapter(carBindingSelectAdapter);
                    }
                }
            }

            @Override
            public void error(int statusCode, String result) {
                // Error and fail only clear the loading state; the views keep whatever they showed
                // before.
                getRelLoadingData().setVisibility(View.GONE);
                setClickEnabledStates(true);
            }

            @Override
            public void fail(String result) {
                getRelLoadingData().setVisibility(View.GONE);
                setClickEnabledStates(true);
            }
        };
    }

    @Override
    public void perissionRequestSuccessCallback(List<String> permissionList) {

    }

    @Override
    public void perissionRequestFailCallback(List<String> permissionList) {

    }

    @Override
    public void initChildView() {
        // Inflates the layout into the base screen first, because every findViewById below looks
        // up views from it.
        addChildView(R.layout.activity_discover_ce_yi_ce);
        getTvTitle().setText(R.string.title_ce_yi_ce);

        getImgActionBarRight().setVisibility(View.VISIBLE);
        getImgActionBarRight().setImageResource(R.mipmap.icon_setting);

        relHealth = (PercentRelativeLayout)findViewById(R.id.relHealth);
        tvCarSelectName = (TextView)findViewById(R.id.tvCarSelectName);
        carHealth = (CeYiCeHealthScore2)findViewById(R.id.health);
        tvFenShu = (TextView)findViewById(R.id.tvFenShu);
        tvFenShuHint = (TextView)findViewById(R.id.tvFenShuHint);
        tvFenShuUnit = (TextView)findViewById(R.id.tvFenShuUnit);
        tvLastUpdataTime = (TextView)findViewById(R.id.tvLastUpdataTime);
        tvCarTirePressureLF = (TextView)findViewById(R.id.tvCarTirePressureLF);
        tvCarTirePressureRF = (TextView)findViewById(R.id.tvCarTirePressureRF);
        tvCarTirePressureLR = (TextView)findViewById(R.id.tvCarTirePressureLR);
        tvCarTirePressureRR = (TextView)findViewById(R.id.tvCarTirePressureRR);
        imgCarTirePressureStateLF = (ImageView)findViewById(R.id.imgCarTirePressureStateLF);
        imgCarTirePressureStateRF = (ImageView)findViewById(R.id.imgCarTirePressureStateRF);
        imgCarTirePressureStateLR = (ImageView)findViewById(R.id.imgCarTirePressureStateLR);
        imgCarTirePressureStateRR = (ImageView)findViewById(R.id.imgCarTirePressureStateRR);
        tvCarBatteryNow = (TextView)findViewById(R.id.tvCarBatteryNow);
        lnCarBatteryNow = (PercentLinearLayout)findViewById(R.id.lnCarBatteryNow);
        tvCarCoolantNow = (TextView)findViewById(R.id.tvCarCoolantNow);
        lnCarCoolantNow = (PercentLinearLayout)findViewById(R.id.lnCarCoolantNow);
        recyCarFaultError = (RecyclerView)findViewById(R.id.recyCarFaultError);
        lnCarTirePressure = (PercentLinearLayout)findViewById(R.id.lnCarTirePressure);

        lnCarBattery = (PercentLinearLayout)findViewById(R.id.lnCarBattery);
        lnCarCoolant = (PercentLinearLayout)findViewById(R.id.lnCarCoolant);
        lnCarFaultError = (PercentLinearLayout)findViewById(R.id.lnCarFaultError);

        // Sets the score font at startup; the success callback sets it again before animating.
        tvFenShu.setTypeface(CommonUtils.getInstance().getTextTypeFaceCenturyGothic(getContext()));
        // Vertical list layout for the fault codes, set before the callback assigns an adapter.
        recyCarFaultError.setLayoutManager(new FullyLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void initChildListener() {
        getImgActionBarRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does nothing unless a user is logged in. A second tap while the
                // picker is showing closes it.
                if (UserInfoUtils.checkUserWheatherLogined()){
                    if (carChangeSelectPopWindow != null && carChangeSelectPopWindow.isShowing()){
                        carChangeSelectPopWindow.dismiss();
                    }else {
                        // The current car id is passed so the picker can mark it; the returned
                        // window is stored for the toggle above.
                        carChangeSelectPopWindow = DialogUtils.showCarListSelect(getContext(), showObdCarUgId, new DialogUtils.ShowCarListSelectedCallBack() {
                            @Override
                            public void selected(int ugId) {
                                CarDetailInfoDto carDetailInfoDto = DbGarageList.getInstance(getContext()).getCarDetailForUgId(ugId);
                                // The chosen car is accepted only if its stored detail exists and
                                // its bound type is not 0. Otherwise showObdCarUgId is unchanged,
                                // a toast is shown and the picker stays open.
                                if (carDetailInfoDto != null && carDetailInfoDto.ugBoundtype.intValue() != 0) {//切换车之前，未绑定的车不显示obd数据
                                    showObdCarUgId = ugId;
                                    tvCarSelectName.setText(carDetailInfoDto.ugBrandName + carDetailInfoDto.ugSeriesName + carDetailInfoDto.ugModelName);

                                    // Every field is reset to zero before the request, so the
                                    // previous car's readings are never shown under the new car's
                                    // name. If the request fails, the zeros remain.
                                    tvFenShu.setText("0");
                                    tvFenShu.setVisibility(View.VISIBLE);
                                    tvFenShuUnit.setVisibility(View.VISIBLE);
                                    tvFenShuHint.setVisibility(View.GONE);
                                    carHealth.setPercent(0, null);

                                    tvLastUpdataTime.setText("");
                                    // Clearing the adapter empties the fault list until the new
                                    // reply sets a fresh one.
                                    recyCarFaultError.setAdapter(null);

                                    lnCarTirePressure.setVisibility(View.GONE);
                                    tvCarTirePressureLF.setText("0.0℃\n0.0kpa");
                                    tvCarTirePressureLR.setText("0.0℃\n0.0kpa");
                                    tvCarTirePressureRF.setText("0.0℃\n0.0kpa");
                                    tvCarTirePressureRR.setText("0.0℃\n0.0kpa");

                                    imgCarTirePressureStateLF.setImageResource(R.drawable.icon_ce_yi_ce_no);
                                    tvCarTirePressureLF.setTextColor(Color.parseColor("#000100"));
                                    imgCarTirePressureStateLR.setImageResource(R.drawable.icon_ce_yi_ce_no);
                                    tvCarTirePressureLR.setTextColor(Color.parseColor("#000100"));
                                    imgCarTirePressureStateRF.setImageResource(R.drawable.icon_ce_yi_ce_no);
                                    tvCarTirePressureRF.setTextColor(Color.parseColor("#000100"));
                                    imgCarTirePressureStateRR.setImageResource(R.drawable.icon_ce_yi_ce_no);
                                    tvCarTirePressureRR.setTextColor(Color.parseColor("#000100"));

                                    lnCarBatteryNow.setPadding(0, lnCarBatteryNow.getPaddingTop(), lnCarBatteryNow.getPaddingRight(), lnCarBatteryNow.getPaddingBottom());
                                    tvCarBatteryNow.setText("0V");
                                    lnCarCoolantNow.setPadding(0, lnCarCoolantNow.getPaddingTop(), lnCarCoolantNow.getPaddingRight(), lnCarCoolantNow.getPaddingBottom());
                                    tvCarCoolantNow.setText("0℃");

                                    // Unlike initChildData, this request does not show the loading
                                    // overlay and does not null-check the user info before reading
                                    // the access token.
                                    HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiMainDiscoverCeYiCe(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken,
                                            showObdCarUgId), getDetailCallBack);

                                    // The picker closes only after an accepted selection.
                                    if (carChangeSelectPopWindow != null && carChangeSelectPopWindow.isShowing()){
                                        carChangeSelectPopWindow.dismiss();
                                    }
                                }else {
                                    DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_car_binding_no);
                                }
                            }

                            @Override
                            public void unSelected() {

                            }
                        });
                    }
                }
            }
        });

        relHealth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoUtils.checkUserWheatherLogined()){
                    // Refreshes by requesting again with the current showObdCarUgId, using the
                    // same callback.
                    HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiMainDiscoverCeYiCe(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken,
                            showObdCarUgId), getDetailCallBack);
                }
            }
        });
    }

    /**
     * Left empty, so the calls to it from the request callback change nothing in this class.
     */
    @Override
    public void setClickEnabledStates(boolean clickAble) {
    }

    @Override
    public void initChildData(Bundle savedInstanceState) {
        windowWidth = SystemInfoUtils.getInstance(getContext()).getWindowWidth();
        // The car comes from the previous screen. From the home page it is the id saved under the
        // shared preference key, with -1 as the default. From the discover screen it is looked up
        // in the garage database. From any other screen it stays -1, and nothing is loaded.
        if (MyApplication.getLastActivity(getContext()).getClass().getName().equals(MainHomePageActivity.class.getName())) {
            showObdCarUgId = SharedPrefUtils.getInt("sharedpref_main_homepage_now_show_car_id", -1);
        }else if (MyApplication.getLastActivity(getContext()).getClass().getName().equals(MainDiscoverActivity.class.getName())){
            showObdCarUgId = DbGarageList.getInstance(getContext()).getDefaultAndBindingCarOrNoDefaultAndFirstBindingCar();
            // A null result from the database lookup is turned into -1, so the -1 test below
            // covers the case with no car.
            if (showObdCarUgId == null) {//未绑定车
                showObdCarUgId = -1;
            }
        }

        if (showObdCarUgId != -1){
            CarDetailInfoDto carDetailInfoDto = DbGarageList.getInstance(getContext()).getCarDetailForUgId(showObdCarUgId);
            // Drawing stops unless the stored detail has both an id and a bound type, which also
            // keeps compareTo below from running on null.
            if (carDetailInfoDto != null && carDetailInfoDto.ugId != null && carDetailInfoDto.ugBoundtype != null){//切换车之前，未绑定的车不显示obd数据
                tvCarSelectName.setText(carDetailInfoDto.ugBrandName + carDetailInfoDto.ugSeriesName + carDetailInfoDto.ugModelName);

                //ugBoundtype = 1 （当未绑定时，显示“待绑定”状态）
                if (carDetailInfoDto.ugBoundtype.compareTo(1) == 0) {
                    // Bound type 1 shows the score and its unit, hides the hint, and loads data
                    // only when a user with an access token is present.
                    tvFenShu.setVisibility(View.VISIBLE);
                    tvFenShuUnit.setVisibility(View.VISIBLE);
                    tvFenShuHint.setVisibility(View.GONE);

                    UserInfoDto userInfoDto = UserInfoUtils.getInstance(getContext()).getUserInfoDto();
                    if (userInfoDto != null) {
                        UserDetailInfoDto userDetailInfoDto = userInfoDto.info;
                        if (userDetailInfoDto != null && userDetailInfoDto.accessToken != null) {
                            // The overlay shown here is hidden by whichever branch of
                            // getDetailCallBack runs.
                            getRelLoadingData().setVisibility(View.VISIBLE);
                            HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiMainDiscoverCeYiCe(userDetailInfoDto.accessToken,
                                    showObdCarUgId), getDetailCallBack);
                        }
                    }
                } else if (carDetailInfoDto.ugBoundtype.compareTo(0) == 0) {
                    // Bound type 0 hides the score in favor of the hint text and sends no request.
                    // Any other bound type changes neither the views nor the request.
                    tvFenShu.setVisibility(View.GONE);
                    tvFenShuUnit.setVisibility(View.GONE);
                    tvFenShuHint.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
