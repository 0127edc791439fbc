/*
 * Minimal BaseActivity subclass: its only behaviour is placing one layout into the base frame's
 * child container. Every permission, click-state and listener hook is left empty.
 */
package com.renterio.androids.activity;

import android.os.Bundle;

import com.renterio.androids.R;

import java.util.List;

public class TestActivity extends BaseActivity {
    @Override
    public void setClickEnabledStates(boolean clickBoolean) {

    }

    @Override
    public void initChildView() {
        addChildView(R.layout.activity_discover_ce_yi_ce);
    }

    @Override
    public void initChildListener() {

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
