/*
 * Shows the logged-in user's QR code together with their avatar and nickname. initChildData runs
 * only when UserInfoUtils reports a login. It sends a GET for the code, built from the access
 * token, and without waiting for the answer fills the nickname and avatar from the cached user
 * info. The callback from initNetRequestCallBack reads the qrcode field of the response and loads
 * that image URL into the code view; error and fail do nothing.
 */
package com.renterio.androids.activity.main_user;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.dto.main.user.userInfo.UserDetailInfoDto;
import com.renterio.androids.utils.LogUtils;
import com.renterio.androids.utils.SystemInfoUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.utils.imageOptions.imageloaderPicasso.PicassoLoadingUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;
import com.renterio.androids.view.CircleImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserTwoDimensionCodeActivity extends BaseActivity {

    private ImageView imgTwoDimensionCode;
    private CircleImageView imgUserHeadFace;
    private TextView tvUserNickName;

    @Override
    public void initNetRequestCallBack() {
        super.initNetRequestCallBack();
        getTwoDimensionCodeCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String data) throws JSONException {
                LogUtils.logE(TAG, data);
                //二维码可以直接进行显示，获取值之后直接显示
                JSONObject job = new JSONObject(data);
                String imgUrl = job.getString("qrcode");
                if (imgUrl != null)
                    PicassoLoadingUtils.getInstance(getContext()).loadingNet(imgUrl, null, imgTwoDimensionCode, false);
            }

            @Override
            public void error(int statusCode, String msg) {

            }

            @Override
            public void fail(String msg) {

            }
        };
    }

    @Override
    public void perissionRequestSuccessCallback(List<String> perissionList) {

    }

    @Override
    public void perissionRequestFailCallback(List<String> perissionList) {

    }

    @Override
    public void initChildView() {
        addChildView(R.layout.activity_user_two_dimension_code);

        getTvTitle().setText(getString(R.string.title_user_two_dimension));

        imgTwoDimensionCode = (ImageView) findViewById(R.id.imgTwoDimensionCode);
        imgUserHeadFace = (CircleImageView) findViewById(R.id.imgUserHeadFace);
        tvUserNickName = (TextView) findViewById(R.id.tvUserNickName);
    }

    @Override
    public void initChildListener() {

    }

    /**
     * Only the base action bar controls are toggled; this screen sets no listeners of its own.
     */
    @Override
    public void setClickEnabledStates(boolean states) {
        getImgActionBarRight().setEnabled(states);
        getImgActionBarLeft().setEnabled(states);
        getBtnActionBarRight().setEnabled(states);
    }

    @Override
    public void initChildData(Bundle savedInstanceState) {
        //获取二维码并显示
        if (UserInfoUtils.checkUserWheatherLogined()) {

            // When the user is not logged in, nothing is requested or filled, and the screen keeps
            // its layout defaults.
            HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(
                    HttpApi.getApiGetUserTwoDimensionCode(
                            UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken),
                    getTwoDimensionCodeCallback);

            //显示用户头像和昵称
            UserDetailInfoDto info = UserInfoUtils.getInstance(getContext()).getUserInfoDto().info;
            // A null nickname becomes an empty label; a null face URL leaves the avatar view as
            // laid out.
            tvUserNickName.setText(info.ubNickname == null ? "" : info.ubNickname);
            if (info.udFace != null) {
                // The avatar is loaded at 19.2% of the window width in both directions, cut down
                // to whole pixels: a 1080 wide window gives 207.36, so 207 by 207.
                Integer windowWidth = SystemInfoUtils.getInstance(getContext()).getWindowWidth();
                PicassoLoadingUtils.getInstance(getContext()).loadingNet(
                        info.udFace, null, imgUserHeadFace,
                        (int) (windowWidth * 0.192), (int) (windowWidth * 0.192));
            }

        }
    }

    private HttpOkHttpRequestUtils.OkHttpRequestCallback getTwoDimensionCodeCallback;    //获取用户二维码的回调
}
