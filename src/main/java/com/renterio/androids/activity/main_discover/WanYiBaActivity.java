/*
 * Screen whose only setup is inflating its layout into the base activity and setting the title
 * text. The listener, click-state, data and permission hooks are all left empty, so it sends no
 * requests and reacts to no input of its own.
 */
package com.renterio.androids.activity.main_discover;

import android.os.Bundle;

import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;

import java.util.List;

/**
 * 玩一把
 */
public class WanYiBaActivity extends BaseActivity {

    @Override
    public void perissionRequestSuccessCallback(List<String> perissionList) {

    }

    @Override
    public void perissionRequestFailCallback(List<String> perissionList) {

    }

    @Override
    public void initChildView() {
        addChildView(R.layout.activity_discover_wan_yi_ba);
        getTvTitle().setText(getString(R.string.title_wan_yi_ba));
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
}
