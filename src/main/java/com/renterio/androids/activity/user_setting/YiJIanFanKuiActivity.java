/*
 * Feedback screen where a logged-in user types free text and submits it to the server.
 * initChildView inflates the layout and finds the three views, which initChildListener and
 * initChildData then use, so it has to run before them. Typing updates a character counter.
 * Pressing submit shows the loading overlay, locks the controls through setClickEnabledStates and
 * sends the text with the user's access token. addFeedbackCallback, created in
 * initNetRequestCallBack, hides the overlay and unlocks the controls again whatever the outcome.
 */
package com.renterio.androids.activity.user_setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.SystemInfoUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;

import java.util.List;

import org.json.JSONException;

/**
 * 意见反馈
 */

public class YiJIanFanKuiActivity extends BaseActivity {

    private EditText edtInputFeedback;
    private TextView tvTextNum;
    private Button btnTijiao;

    /**
     * Fraction of the window width used as the input's minimum height in initChildView; for
     * example, a 1080 px wide window gives 270 px.
     */
    private double edtHeightForWindowWidthPercent = 0.25;

    private int windowWidth;
    /**
     * Only used to build the counter label text, such as "12/500".
     */
    private int textMaxLength = 500;

    @Override
    public void perissionRequestSuccessCallback(List<String> perissionList) {

    }

    @Override
    public void perissionRequestFailCallback(List<String> perissionList) {

    }


    @Override
    public void initChildView() {
        addChildView(R.layout.activity_setting_yi_jian_fan_kui);

        getTvTitle().setText(getString(R.string.title_setting_yi_jian_fan_kui));

        edtInputFeedback = (EditText) findViewById(R.id.edtInputFeedback);
        tvTextNum = (TextView) findViewById(R.id.tvTextNum);
        btnTijiao = (Button) findViewById(R.id.btnTijiao);

        edtInputFeedback.setMinimumHeight((int) (SystemInfoUtils.getInstance(getContext()).getWindowWidth() * edtHeightForWindowWidthPercent));
    }


    @Override
    public void initChildListener() {

        edtInputFeedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the whole field text rather than the changed range, so pasting or
                // deleting several characters at once still gives the right total; 12 characters
                // show "12/500".
                tvTextNum.setText(edtInputFeedback.getText().toString().length() + "/" + textMaxLength);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnTijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only text and a logged-out user both fall into the else
                // branch and get the same empty-content toast.
                if (edtInputFeedback.getText() != null && !edtInputFeedback.getText().toString().trim().equals("") && UserInfoUtils.checkUserWheatherLogined()) {
                    getRelLoadingData().setVisibility(View.VISIBLE);
                    // Locks every control until addFeedbackCallback re-enables them, so the submit
                    // button can't fire a second request while one is in flight.
                    setClickEnabledStates(false);
                    // Sends the untrimmed text; only the emptiness check above uses the trimmed
                    // copy.
                    HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiAddFeedBack(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken, edtInputFeedback.getText().toString()), addFeedbackCallback, false);
                } else {
                    DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_add_deed_back_is_not_content);
                }
            }
        });

    }

    @Override
    public void setClickEnabledStates(boolean states) {
        // Also covers the action bar images and button from BaseActivity, not just this screen's
        // own views.
        getImgActionBarRight().setEnabled(states);
        getImgActionBarLeft().setEnabled(states);
        getBtnActionBarRight().setEnabled(states);
        edtInputFeedback.setEnabled(states);
        tvTextNum.setEnabled(states);
        btnTijiao.setEnabled(states);
    }

    @Override
    public void initChildData(Bundle savedInstanceState) {
        windowWidth = SystemInfoUtils.getInstance(getContext()).getWindowWidth();

        // A second minimum height of 36% of the window width, so 1080 px gives 388 px; it goes
        // through TextView.setMinHeight, while initChildView used View.setMinimumHeight.
        edtInputFeedback.setMinHeight((int)(windowWidth * 0.36));
    }


    /**
     * Assigned in initNetRequestCallBack; it is null until then.
     */
    HttpOkHttpRequestUtils.OkHttpRequestCallback addFeedbackCallback;


    @Override
    public void initNetRequestCallBack() {
        super.initNetRequestCallBack();

        // Every callback hides loading and unlocks the controls. Success leaves the screen; on
        // HTTP error or network failure the screen stays open and the message is shown.
        addFeedbackCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String data) throws JSONException {
                getRelLoadingData().setVisibility(View.GONE);
                setClickEnabledStates(true);
                // Leaves the screen through the normal back handling once the server accepts the
                // feedback.
                onBackPressed();
            }

            @Override
            public void error(int statusCode, String msg) {
                getRelLoadingData().setVisibility(View.GONE);
                setClickEnabledStates(true);
                // A non-empty msg produces no toast here; only a missing or empty one falls back
                // to the generic network failure text.
                if (msg == null || "".equals(msg)) DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_net_request_fail);
            }

            @Override
            public void fail(String msg) {
                getRelLoadingData().setVisibility(View.GONE);
                setClickEnabledStates(true);
                DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_net_request_fail);
            }
        };
    }

}
