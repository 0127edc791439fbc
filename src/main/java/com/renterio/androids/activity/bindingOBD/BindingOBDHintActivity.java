/*
 * Shows the OBD binding hint screen and lets the user choose between scanning a code and typing
 * the number in. While the activity is started it is registered with EventBusUtils, and onEvent
 * keeps the last MessageEvent it receives. Each button sends that stored event on with
 * EventBusUtils.sendMessage, opens the next screen and closes this one. Both buttons do nothing
 * until an event has arrived, and the typing path also needs a logged-in user.
 */
package com.renterio.androids.activity.bindingOBD;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.activity.common.TwoDimensionCodeActivity;
import com.renterio.androids.activity.loginAndRegist.LoginActivity;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.UserInfoUtils;

import java.util.List;

/**
 * 进行OBD绑定，给予提示的页面界面，并提供两种方式选择，扫描和输入
 */
public class BindingOBDHintActivity extends BaseActivity {

    private Button btnScanNow;
    private Button btnInput;
    /**
     * Last event received through onEvent, or null until one arrives; both click handlers check it
     * before doing anything.
     */
    private EventBusUtils.MessageEvent messageEvent;

    @Override
    protected void onStart() {
        // Paired with the unregister in onStop, so this activity receives events only between
        // start and stop.
        EventBusUtils.register(getContext());
        super.onStart();
    }

    @Override
    protected void onStop() {
        EventBusUtils.unRegister(getContext());
        super.onStop();
    }

    @Override
    public void onEvent(EventBusUtils.MessageEvent messageEvent) {
        super.onEvent(messageEvent);
        // Only the most recent event is kept; a later event replaces the earlier one.
        this.messageEvent = messageEvent;
    }

    @Override
    public void initChildView() {
        addChildView(R.layout.activity_binding_obdhint);
        getTvTitle().setText(getString(R.string.title_binding_obd));
        btnScanNow = (Button) findViewById(R.id.btnScanNow);
        btnInput = (Button) findViewById(R.id.btnInput);
    }

    @Override
    public void setClickEnabledStates(boolean clickEnabledStates) {

    }

    @Override
    public void initChildData(Bundle savedInstanceState) {

    }

    @Override
    public void initChildListener() {
        btnScanNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageEvent != null) {
                    // The same event is sent again before the jump so the screen opened next can
                    // receive it, and onBackPressed then leaves this hint screen.
                    EventBusUtils.sendMessage(getContext(), messageEvent);
                    ActivityUtils.jump(getContext(), TwoDimensionCodeActivity.class);
                    onBackPressed();
                }
            }
        });
        btnInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageEvent != null) {
                    // Unlike the scan path, typing needs a logged-in user. Without one, only the
                    // login screen opens and this screen stays, so the user can tap again after
                    // logging in.
                    if (UserInfoUtils.checkUserWheatherLogined()) {
                        EventBusUtils.sendMessage(getContext(), messageEvent);
                        ActivityUtils.jump(getContext(), BindingOBDActivity.class);
                        onBackPressed();
                    } else {
                        ActivityUtils.jump(getContext(), LoginActivity.class);
                    }
                }
            }
        });
    }

    @Override
    public void perissionRequestSuccessCallback(List<String> mPerissionList) {

    }

    @Override
    public void perissionRequestFailCallback(List<String> mPerissionList) {

    }
}
