/*
 * Shows the binding-success message. The action bar's left image is hidden, and its right button
 * is shown and labelled with the finish text. Tapping that button calls onBackPressed, so it is
 * the on-screen way out of this page. The child-data, click-state and permission hooks are left
 * empty.
 */
package com.renterio.androids.activity.bindingOBD;

import android.os.Bundle;
import android.view.View;

import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;

import java.util.List;

/**
 * 绑定OBD设备成功后跳转到该页面，显示提示信息
 */
public class BindingOBDSuccessActivity extends BaseActivity {

    @Override
    public void initChildView() {
        addChildView(R.layout.activity_binding_obdsuccess);
        getTvTitle().setText(getString(R.string.title_binding_obd_success));
        // With the left image hidden, the right button wired in initChildListener is the on-screen
        // exit.
        getImgActionBarLeft().setVisibility(View.GONE);
        getBtnActionBarRight().setVisibility(View.VISIBLE);
        getBtnActionBarRight().setText(getString(R.string.finish));
    }

    @Override
    public void setClickEnabledStates(boolean clickEnabledStates) {

    }

    @Override
    public void initChildData(Bundle savedInstanceState) {

    }

    @Override
    public void perissionRequestSuccessCallback(List<String> mPerissionList) {

    }

    @Override
    public void perissionRequestFailCallback(List<String> mPerissionList) {

    }

    @Override
    public void initChildListener() {
        getBtnActionBarRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

}
