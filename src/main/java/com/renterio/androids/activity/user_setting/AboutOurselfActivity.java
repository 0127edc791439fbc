/*
 * Shows a fixed about screen: it puts its own layout into the base activity's content area and
 * sets the action bar title, with no data loading, listeners or permission handling.
 */
package com.renterio.androids.activity.user_setting;

import android.os.Bundle;

import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;

import java.util.List;

public class AboutOurselfActivity extends BaseActivity {

    @Override
    public void initChildListener() {

    }

    @Override
    public void setClickEnabledStates(boolean setFlag) {
        // Turns both action bar images and the action bar button on or off together from the one
        // flag; this screen has no other clickable views to include.
        getImgActionBarRight().setEnabled(setFlag);
        getImgActionBarLeft().setEnabled(setFlag);
        getBtnActionBarRight().setEnabled(setFlag);
    }

    @Override
    public void perissionRequestSuccessCallback(List<String> perissionsGranted) {

    }

    @Override
    public void perissionRequestFailCallback(List<String> perissionsFailed) {

    }

    @Override
    public void initChildView() {
        addChildView(R.layout.activity_setting_about_ourself);
        getTvTitle().setText(getString(R.string.title_setting_about_ourself));
    }

    @Override
    public void initChildData(Bundle savedInstanceState) {

    }
}
