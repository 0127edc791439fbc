/*
 * Shows the discovery tab: it highlights the second bottom tab, sets the title and opens one
 * screen for each of seven tappable panels. initChildView looks up every panel and divider into
 * fields, and initChildListener, setClickEnabledStates, onResume and onClick all read those
 * fields, so initChildView has to run first. Each tap disables the action-bar controls and the
 * panels, then jumps by view id. The ShuaLian and CeYiCe entries open LoginActivity instead when
 * no user is logged in. On every resume, the CeYiCe panel and the two divider lines are shown or
 * hidden from the login state and the stored garage list.
 */
package com.renterio.androids.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.activity.loginAndRegist.LoginActivity;
import com.renterio.androids.activity.main_discover.BangDanActivity;
import com.renterio.androids.activity.main_discover.BiBiActivity;
import com.renterio.androids.activity.main_discover.CeYiCeActivity;
import com.renterio.androids.activity.main_discover.GuangYiGuangActivity;
import com.renterio.androids.activity.main_discover.JiaShiChengJiuActivity;
import com.renterio.androids.activity.main_discover.ShuaLianActivity;
import com.renterio.androids.activity.main_discover.WanYiBaActivity;
import com.renterio.androids.database.DbGarageList;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.List;

public class MainDiscoverActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Every panel uses this activity as its click listener, and every panel is enabled and
     * disabled together in setClickEnabledStates.
     */
    private PercentRelativeLayout relDiscoverBangdan ,relDiscoverBiBi, relDiscoverShuaLian , relDiscoverGuangYiGuang , relDiscoverCeYiCe , relDiscoverJiaShiChengJiu , relDiscoverWanYiBa;
    /**
     * Exactly one of these two dividers is visible after onResume, chosen by whether the CeYiCe
     * panel is shown.
     */
    private TextView tvLine1,tvLine2;

    @Override
    public void initChildView() {
        addChildView(R.layout.activity_main_discover);
        ((ImageView)findViewById(R.id.imgTab2)).setImageResource(R.mipmap.icon_tab_discover_y);
        ((TextView)findViewById(R.id.tvTab2)).setTextColor(getResources().getColor(R.color.app_text_color_2));
        getTvTitle().setText(getString(R.string.title_main_discover));

        // Each cast assumes the layout declares that id as a PercentRelativeLayout; any other view
        // type there throws ClassCastException at startup.
        relDiscoverBangdan = (PercentRelativeLayout) findViewById(R.id.relDiscoverBangdan);
        relDiscoverBiBi = (PercentRelativeLayout) findViewById(R.id.relDiscoverBiBi);
        relDiscoverShuaLian = (PercentRelativeLayout) findViewById(R.id.relDiscoverShuaLian);
        relDiscoverGuangYiGuang = (PercentRelativeLayout) findViewById(R.id.relDiscoverGuangYiGuang);
        relDiscoverCeYiCe = (PercentRelativeLayout) findViewById(R.id.relDiscoverCeYiCe);
        relDiscoverJiaShiChengJiu = (PercentRelativeLayout) findViewById(R.id.relDiscoverJiaShiChengJiu);
        relDiscoverWanYiBa = (PercentRelativeLayout) findViewById(R.id.relDiscoverWanYiBa);
        tvLine1 = (TextView) findViewById(R.id.tvLine1);
        tvLine2 = (TextView) findViewById(R.id.tvLine2);

    }

    @Override
    public void initChildListener() {
        // One shared listener is used, so onClick must tell the panels apart by v.getId().
        relDiscoverBangdan.setOnClickListener(this);
        relDiscoverBiBi.setOnClickListener(this);
        relDiscoverShuaLian.setOnClickListener(this);
        relDiscoverGuangYiGuang.setOnClickListener(this);
        relDiscoverCeYiCe.setOnClickListener(this);
        relDiscoverJiaShiChengJiu.setOnClickListener(this);
        relDiscoverWanYiBa.setOnClickListener(this);
    }

    @Override
    public void setClickEnabledStates(boolean states) {
        // The action-bar buttons are switched along with the panels, so a false value leaves no
        // control on this screen tappable.
        getImgActionBarRight().setEnabled(states);
        getImgActionBarLeft().setEnabled(states);
        getBtnActionBarRight().setEnabled(states);
        relDiscoverBangdan.setEnabled(states);
        relDiscoverBiBi.setEnabled(states);
        relDiscoverShuaLian.setEnabled(states);
        relDiscoverGuangYiGuang.setEnabled(states);
        relDiscoverCeYiCe.setEnabled(states);
        relDiscoverJiaShiChengJiu.setEnabled(states);
        relDiscoverWanYiBa.setEnabled(states);
    }

    @Override
    public void initChildData(Bundle savedInstanceState) {
    }

    @Override
    public void perissionRequestSuccessCallback(List<String> perissionList) {

    }

    @Override
    public void perissionRequestFailCallback(List<String> perissionList) {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The CeYiCe panel appears only when both checks pass; a logged-in user with 0 garage
        // entries gets the same layout as a logged-out user (panel gone, tvLine1 shown).
        if(UserInfoUtils.checkUserWheatherLogined()){
            // The garage list is read again on each resume, so entries added on another screen
            // take effect when the user returns here.
            if(DbGarageList.getInstance(getContext()).getList().size()>0){
                relDiscoverCeYiCe.setVisibility(View.VISIBLE);
                tvLine1.setVisibility(View.GONE);
                tvLine2.setVisibility(View.VISIBLE);
            }else{
                relDiscoverCeYiCe.setVisibility(View.GONE);
                tvLine1.setVisibility(View.VISIBLE);
                tvLine2.setVisibility(View.GONE);
            }
        }else{
            relDiscoverCeYiCe.setVisibility(View.GONE);
            tvLine1.setVisibility(View.VISIBLE);
            tvLine2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        setClickEnabledStates(false);//禁用点击
        switch (v.getId()){
            case R.id.relDiscoverBangdan://车型排名
                ActivityUtils.jump(getContext() , BangDanActivity.class);
                break;
            case R.id.relDiscoverBiBi://车比车
                ActivityUtils.jump(getContext() , BiBiActivity.class);
                break;
            case R.id.relDiscoverShuaLian://刷脸猜车
                // Login is checked at tap time rather than reusing the result from onResume, so a
                // logout in between still leads to LoginActivity.
                if(UserInfoUtils.checkUserWheatherLogined()){
                    ActivityUtils.jump(getContext() , ShuaLianActivity.class);
                }else{
                    ActivityUtils.jump(getContext() , LoginActivity.class);
                }

                break;
            case R.id.relDiscoverGuangYiGuang://广一广
                ActivityUtils.jump(getContext() , GuangYiGuangActivity.class);

                break;
            case R.id.relDiscoverCeYiCe://测一测
                // The panel is only visible when logged in, but the check is repeated here instead
                // of relying on the visibility set in onResume.
                if(UserInfoUtils.checkUserWheatherLogined()){
                    ActivityUtils.jump(getContext() , CeYiCeActivity.class);
                }else{
                    ActivityUtils.jump(getContext() , LoginActivity.class);
                }

                break;
            case R.id.relDiscoverJiaShiChengJiu://驾驶成就
                ActivityUtils.jump(getContext() , JiaShiChengJiuActivity.class);
                break;
            case R.id.relDiscoverWanYiBa://玩一把
                ActivityUtils.jump(getContext() , WanYiBaActivity.class);
                break;
            default:
                break;
        }
    }

}
