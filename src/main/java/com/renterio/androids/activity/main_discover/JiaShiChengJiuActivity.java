/*
 * Presents a discovery screen with its own layout and title and nothing else: initChildView is the
 * one override doing work, and the remaining BaseActivity hooks, including both permission
 * callbacks, are empty bodies.
 */
package com.renterio.androids.activity.main_discover;

import android.os.Bundle;

import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;

import java.util.List;

public class JiaShiChengJiuActivity extends BaseActivity {

    /**
     * Adds the layout to the base activity's container, then sets the title from string resources.
     */
    @Override
    public void initChildView() {
        addChildView(R.layout.activity_discover_jia_shi_cheng_jiu);
        getTvTitle().setText(getString(R.string.title_jia_shi_cheng_jiu));
    }

    @Override
    public void initChildListener() {

    }

    @Override
    public void setClickEnabledStates(boolean states) {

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
}
