/*
 * Shows the signed-in user's profile page and runs the background-image change flow. On resume,
 * the header is filled from the locally cached user record, and two GET requests go out whose
 * callbacks, built in initNetRequestCallBack, write the like count and the visitor avatars into
 * the views. Tapping the background image stores a selection type and shows a popup. The popup's
 * button opens a photo picker with that type as the request code. onActivityResult then crops the
 * returned photo to a screen-width square and uploads it, and the upload callback saves the new
 * URL locally and reloads the image. The listeners set up in initChildListener use views that
 * initChildView looks up, so the views must be looked up first.
 */
package com.renterio.androids.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.renterio.androids.AppCommon;
import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.activity.common.PhotoSelectedForSystemActivity;
import com.renterio.androids.activity.loginAndRegist.LoginActivity;
import com.renterio.androids.activity.main_user.UserDetailDataActivity;
import com.renterio.androids.activity.main_user.UserDynamicActivity;
import com.renterio.androids.activity.main_user.UserFavoritePeopleActivity;
import com.renterio.androids.activity.main_user.UserGarageActivity;
import com.renterio.androids.activity.main_user.UserMessageActivity;
import com.renterio.androids.activity.main_user.UserSettingActivity;
import com.renterio.androids.activity.main_user.UserTwoDimensionCodeActivity;
import com.renterio.androids.activity.main_user.UserVistorActivity;
import com.renterio.androids.activity.main_user.contacts.UserContactsActivity;
import com.renterio.androids.dto.main.user.UserVistorListItemDto;
import com.renterio.androids.dto.main.user.userInfo.UserDetailInfoDto;
import com.renterio.androids.dto.main.user.userInfo.UserInfoDto;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.CommonUtils;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.JsonUtils;
import com.renterio.androids.utils.LogUtils;
import com.renterio.androids.utils.SystemInfoUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.utils.imageOptions.imageloaderPicasso.PicassoLoadingUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;
import com.renterio.androids.view.CircleImageView;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainUserActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Header views. They stay null until initChildView assigns them, and the request callbacks and
     * listeners all write to or bind on them.
     */
    private ImageView imgSetting;
    private ImageView imgUserBackground;
    private PercentLinearLayout lnUserInfo;
    private CircleImageView imgUserHeadFace;
    private ImageView imgUserSex;
    private TextView tvUserName;
    private TextView tvUserLocationConstellation;
    private TextView tvUserAuthGrade;
    private TextView tvUserLikeNum;
    private TextView tvUserLikeNumHint;
    private TextView tvUserCredit;

    private PercentLinearLayout lnUserVisitor;
    private PercentLinearLayout lnUserDetailInfo;
    private PercentLinearLayout lnUserDynamic;
    private PercentLinearLayout lnUserMessage;
    private PercentLinearLayout lnUserGarage;
    private PercentLinearLayout lnUserContacts;
    private PercentLinearLayout lnUserFavoritePeople;
    private PercentLinearLayout lnUserTwoDimensionCode;
    private PercentLinearLayout lnUserSetting;
    /**
     * Row that holds the visitor avatars; the visitor callback rebuilds it in code each time a
     * response arrives.
     */
    private LinearLayout lnVisitors;

    private PopupWindow changeImagePopupWindow;//图片更改弹框
    /**
     * Content of the image-change popup, inflated once in initChildView and reused for every
     * showing. relPopBackground is its background layout, and tapping it dismisses the popup;
     * btnCancel and btnChangeImage both end by routing through that click.
     */
    private View changeImageView;
    private PercentRelativeLayout relPopBackground;
    private Button btnCancel;
    private Button btnChangeImage;

    /**
     * These request codes are set to 0 to 3 in the constructor. The switch in btnChangeImage and
     * the one in onActivityResult match on the literal values 0 and 1, so those case labels must
     * stay in step with these fields.
     */
    private final int selectLocalHeadImage;//头像本地选择
    private final int selectLocalBackgroundImage;//背景本地选择
    private final int editSelectLocalHeadImage;//头像裁剪选择
    private final int editSelectLocalBackgroundImage;//背景裁剪选择

    /**
     * Holds -1 while no popup is open, because the popup's dismiss listener resets it.
     * btnChangeImage reads it both to pick the picker title and as the picker's request code,
     * before the dismiss resets it.
     */
    private int selectLocalImageType = -1;//本地图片标记，用以选择执行第几个 case
    /**
     * Set in initChildData. It sizes the crop, the background image and the visitor avatars, which
     * are 10 percent of it: with a width of 1080 each avatar is 108 pixels square.
     */
    private int windowWidth;//屏幕宽度

    /**
     * Response handlers, created once in initNetRequestCallBack and reused by every request that
     * onResume and onActivityResult send.
     */
    private HttpOkHttpRequestUtils.OkHttpRequestCallback getFavoritePeopleNumCallback;
    private HttpOkHttpRequestUtils.OkHttpRequestFileCallback upAvatarCallback;
    private HttpOkHttpRequestUtils.OkHttpRequestFileCallback upBackgroundCallback;
    private HttpOkHttpRequestUtils.OkHttpRequestCallback getVistorListCallBack;

    public MainUserActivity() {
        selectLocalHeadImage = 0;
        selectLocalBackgroundImage = 1;
        editSelectLocalHeadImage = 2;
        editSelectLocalBackgroundImage = 3;
    }

    @Override
    public void initNetRequestCallBack() {
        super.initNetRequestCallBack();

        // Reads the "num" field of the JSON object into the like count. JSONObject.getString
        // throws JSONException when the key is absent, which success declares. When fail or error
        // is called, the displayed count stays as it was.
        getFavoritePeopleNumCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String result) throws JSONException {
                JSONObject jsonObject = new JSONObject(result);
                String num = jsonObject.getString("num");
                tvUserLikeNum.setText(num == null ? "0" : num);
            }

            @Override
            public void fail(String errorStr) {

            }

            @Override
            public void error(int code, String msg) {

            }
        };

        // Upload handler for the head image. It logs the raw reply, takes the new URL from the
        // "avatar" field, writes it into the cached user record, saves that record and loads the
        // URL into imgUserHeadFace at 500 by 500.
        upAvatarCallback = new HttpOkHttpRequestUtils.OkHttpRequestFileCallback() {
            @Override
            public void fileLoadingProgress(double progress) {

            }

            @Override
            public void success(String result) throws JSONException {
                LogUtils.logE(TAG, result);
                JSONObject jsonObject = new JSONObject(result);
                String upAvatar = jsonObject.getString("avatar");

                //用户数据同步本地、并显示用户头像
                UserInfoDto userInfoDto = UserInfoUtils.getInstance(getContext()).getUserInfoDto();
                // Without a cached record and its info part, the new URL is neither saved nor
                // shown, even though the upload succeeded.
                if (userInfoDto != null && userInfoDto.info != null) {
                    userInfoDto.info.udFace = upAvatar;//更改用户头像
                    UserInfoUtils.getInstance(getContext()).setUserInfo(UserInfoUtils.getInstance(getContext()).getUserInfoDto());
                    PicassoLoadingUtils.getInstance(getContext()).loadingNet(upAvatar, AppCommon.PROJECT_FILE_DIR_IMAGE, imgUserHeadFace, 500, 500);
                }
            }

            @Override
            public void fail(String errorStr) {


            }

            @Override
            public void error(int code, String msg) {

            }
        };

        // Upload handler for the background image. It mirrors the avatar handler but reads
        // "ud_background" and loads the image into imgUserBackground as a square with sides of
        // windowWidth.
        upBackgroundCallback = new HttpOkHttpRequestUtils.OkHttpRequestFileCallback() {
            @Override
            public void fileLoadingProgress(double progress) {

            }

            @Override
            public void success(String result) throws JSONException {
                LogUtils.logE(TAG, result);
                JSONObject jsonObject = new JSONObject(result);
                String upBackground = jsonObject.getString("ud_background");

                //用户数据同步本地、并显示用户背景图片
                UserInfoDto userInfoDto = UserInfoUtils.getInstance(getContext()).getUserInfoDto();
                if (userInfoDto != null && userInfoDto.info != null) {
                    userInfoDto.info.udBackground = upBackground;//更改用户背景
                    UserInfoUtils.getInstance(getContext()).setUserInfo(UserInfoUtils.getInstance(getContext()).getUserInfoDto());
                    PicassoLoadingUtils.getInstance(getContext()).loadingNet(upBackground, AppCommon.PROJECT_FILE_DIR_IMAGE, imgUserBackground, windowWidth, windowWidth);
                }
            }

            @Override
            public void fail(String errorStr) {


            }

            @Override
            public void error(int code, String msg) {

            }
        };

        // An empty reply is skipped. Otherwise the reply is parsed as a JSON array of visitor
        // items, and one circular avatar per item is added to lnVisitors.
        getVistorListCallBack = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String result) throws JSONException {
                if (!"".equals(result)) {//最新四个访客列表
                    List<UserVistorListItemDto> userVistorListItemDtos =
                            JsonUtils.fromJsonArray(result, UserVistorListItemDto.class);
                    if (userVistorListItemDtos != null) {
                        // Clearing the row first keeps the avatars from piling up, since onResume
                        // sends this request again every time the page returns.
                        lnVisitors.removeAllViews();
                        //访客头像的布局参数
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (windowWidth * 0.1), (int) (windowWidth * 0.1));
                        layoutParams.setMargins(10, 0, 0, 0);
                        layoutParams.gravity = Gravity.CENTER_VERTICAL;

                        for (int i = 0; i < userVistorListItemDtos.size(); i++) {
                            CircleImageView circleImageView = new CircleImageView(getContext());
                            circleImageView.setLayoutParams(layoutParams);
                            // The default head drawable shows until the network image replaces it,
                            // so an item with no usable face URL still shows a placeholder.
                            circleImageView.setImageResource(R.drawable.default_people_head);
                            PicassoLoadingUtils.getInstance(getContext()).loadingNet(userVistorListItemDtos.get(i).udFace, null, circleImageView,
                                    (int) (windowWidth * 0.1), (int) (windowWidth * 0.1));
                            lnVisitors.addView(circleImageView);
                        }

                    }
                }
            }

            @Override
            public void fail(String errorStr) {

            }

            @Override
            public void error(int code, String msg) {

            }
        };

    }

    @Override
    public void perissionRequestSuccessCallback(List<String> list) {

    }

    @Override
    public void perissionRequestFailCallback(List<String> list) {

    }

    @Override
    public void initChildView() {
        addChildView(R.layout.activity_main_user);

        // The fourth tab gets its selected icon and text colour so that the bottom bar shows this
        // page as the active one.
        ImageView imgTab4 = (ImageView) findViewById(R.id.imgTab4);
        imgTab4.setImageResource(R.mipmap.icon_tab_user_y);
        TextView tvTab4 = (TextView) findViewById(R.id.tvTab4);
        tvTab4.setTextColor(getResources().getColor(R.color.app_text_color_2));

        getImgActionBarRight().setVisibility(View.VISIBLE);
        getImgActionBarRight().setImageResource(R.mipmap.icon_setting);
        getTvTitle().setText(R.string.main_user_name);

        lnUserVisitor =  (PercentLinearLayout) findViewById(R.id.lnUserVisitor);
        lnUserDetailInfo = (PercentLinearLayout) findViewById(R.id.lnUserDetailInfo);
        lnUserDynamic =  (PercentLinearLayout) findViewById(R.id.lnUserDynamic);
        lnUserMessage =  (PercentLinearLayout) findViewById(R.id.lnUserMessage);
        lnUserGarage = (PercentLinearLayout) findViewById(R.id.lnUserGarage);
        lnUserContacts =  (PercentLinearLayout) findViewById(R.id.lnUserContacts);
        lnUserFavoritePeople = (PercentLinearLayout) findViewById(R.id.lnUserFavoritePeople);
        lnUserTwoDimensionCode =  (PercentLinearLayout) findViewById(R.id.lnUserTwoDimensionCode);
        lnUserSetting =  (PercentLinearLayout) findViewById(R.id.lnUserSetting);
        lnVisitors = (LinearLayout) findViewById(R.id.lnVisitors);
        imgSetting = (ImageView) findViewById(R.id.imgSetting);
        imgUserBackground = (ImageView) findViewById(R.id.imgUserBackground);
        lnUserInfo = (PercentLinearLayout) findViewById(R.id.lnUserInfo);
        imgUserHeadFace = (CircleImageView) findViewById(R.id.imgUserHeadFace);
        imgUserSex = (ImageView) findViewById(R.id.imgUserSex);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        tvUserLocationConstellation = (TextView) findViewById(R.id.tvUserLocationConstellation);
        tvUserAuthGrade = (TextView) findViewById(R.id.tvUserAuthGrade);
        tvUserLikeNum = (TextView) findViewById(R.id.tvUserLikeNum);
        tvUserLikeNumHint = (TextView) findViewById(R.id.tvUserLikeNumHint);
        tvUserCredit = (TextView) findViewById(R.id.tvUserCredit);

        // The like count, the auth grade and the credit number share one typeface supplied by
        // CommonUtils.
        tvUserAuthGrade.setTypeface(CommonUtils.getInstance().getTextTypeFaceCenturyGothic(getContext()));
        tvUserLikeNum.setTypeface(CommonUtils.getInstance().getTextTypeFaceCenturyGothic(getContext()));
        tvUserCredit.setTypeface(CommonUtils.getInstance().getTextTypeFaceCenturyGothic(getContext()));

        // Inflated with no parent because it is shown inside a PopupWindow and never added to the
        // activity's view tree.
        changeImageView = LayoutInflater.from(getContext()).inflate(R.layout.pop_change_image, null);
        relPopBackground = (PercentRelativeLayout) changeImageView.findViewById(R.id.relPopBackground);
        btnCancel = (Button) changeImageView.findViewById(R.id.btnCancel);
        btnChangeImage = (Button) changeImageView.findViewById(R.id.btnChangeImage);

    }

    @Override
    public void initChildListener() {
        lnUserVisitor.setOnClickListener(this);
        lnUserDetailInfo.setOnClickListener(this);
        lnUserDynamic.setOnClickListener(this);
        lnUserMessage.setOnClickListener(this);
        lnUserGarage.setOnClickListener(this);
        lnUserContacts.setOnClickListener(this);
        lnUserFavoritePeople.setOnClickListener(this);
        lnUserTwoDimensionCode.setOnClickListener(this);
        lnUserSetting.setOnClickListener(this);

        // The action-bar icon forwards to imgSetting through performClick, so both entry points
        // open settings through a single handler.
        getImgActionBarRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgSetting.performClick();
            }
        });

        imgSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.jump(getContext(), UserSettingActivity.class);
            }
        });

        imgUserHeadFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The like count and its hint forward to the favourite-people row, so they pass through
        // onClick and also disable clicks before navigating.
        tvUserLikeNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lnUserFavoritePeople.performClick();//从我点赞的人点过来
            }
        });

        tvUserLikeNumHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lnUserFavoritePeople.performClick();//从我点赞的人点过来
            }
        });

        // The type is set before the popup shows so that btnChangeImage can later pick the
        // background title and request code 1.
        imgUserBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //展示更改用户背景图片的操作
                selectLocalImageType = selectLocalBackgroundImage;//背景本地选择
                btnChangeImage.setText(R.string.change_image_to_background);//更改背景
                changeImagePopupWindow = DialogUtils.showViewPopupWindow(getContext(), changeImageView, true);
                // The listener runs however the popup closes (backdrop, cancel, change button or
                // back key). It hides the base activity's dimming overlay and resets the selection
                // type to -1.
                changeImagePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        getImgPopOrDialogbg().setVisibility(View.GONE);
                        selectLocalImageType = -1;//本地选择类型标记，操作完成后，设为 -1
                    }
                });
            }
        });

        // Dismisses only while the popup is showing, so the extra performClick calls from the two
        // buttons do nothing when it is already closed.
        relPopBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeImagePopupWindow != null && changeImagePopupWindow.isShowing()) {
                    changeImagePopupWindow.dismiss();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relPopBackground.performClick();//点击自身透明处，操作取消
            }
        });

        // Disables clicks, sets the picker title from the current selection type, launches the
        // picker with that type as the request code, and then closes the popup. If the type is
        // neither 0 nor 1, the bundle goes out without a title key.
        btnChangeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setClickEnabledStates(false);//避免过快的双击事件

                Bundle bundle = new Bundle();//传给图片选择页面的参数
                switch (selectLocalImageType) {//根据本地选择类型设置标题
                    case 0://头像本地选择
                        bundle.putString("photoselect_title_key", getString(R.string.change_image_to_User_head));
                        break;
                    case 1://背景本地选择
                        bundle.putString("photoselect_title_key", getString(R.string.change_image_to_background));
                        break;
                }
                //选择图片
                ActivityUtils.jumpForResult(getContext(), PhotoSelectedForSystemActivity.class,
                        new Integer(selectLocalImageType), bundle);

                // This dismissal runs after the picker has been launched, so the listener's reset
                // to -1 does not affect the request code that was already passed.
                relPopBackground.performClick();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Final so that the crop callbacks below can capture it and reuse its token when the
        // upload runs later.
        final UserInfoDto userInfoDto = UserInfoUtils.getInstance(getContext()).getUserInfoDto();
        if (userInfoDto == null || userInfoDto.info == null || userInfoDto.info.accessToken == null) {
            return;
        }

        switch (requestCode) {
            case 0://头像本地选择
                if (resultCode == AppCommon.RESULT_CODE_PHOTO_SELECTS) {
                    if (data != null && data.getExtras() != null && UserInfoUtils.getInstance(getContext()).getUserInfoDto() != null) {
                        Bundle bundle = data.getExtras();
                        final String photoPath = bundle.getString("photoselect_photo_path_key");

                    }
                }

                break;
            case 1://背景本地选择
                // Only the picker's own result code counts. The chosen file path comes back under
                // "photoselect_photo_path_key".
                if (resultCode == AppCommon.RESULT_CODE_PHOTO_SELECTS) {
                    if (data != null && data.getExtras() != null && UserInfoUtils.getInstance(getContext()).getUserInfoDto() != null) {
                        Bundle bundle = data.getExtras();
                        final String photoPath = bundle.getString("photoselect_photo_path_key");

                        //首先进行更改背景图片的裁剪
                        GalleryFinal.openCrop(editSelectLocalBackgroundImage,
                                new FunctionConfig.Builder().setCropHeight(windowWidth).setCropWidth(windowWidth).setEnablePreview(false).setEnableEdit(false).build(), photoPath,
                                new GalleryFinal.OnHanlderResultCallback() {

                                    @Override
                                    public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                                        // The crop reply must carry request code 3 and a first
                                        // entry with a photo path; then that cropped file is
                                        // uploaded with the cached token.
                                        if (reqeustCode == editSelectLocalBackgroundImage && resultList != null && resultList.get(0) != null && resultList.get(0).getPhotoPath() != null) {

                                            HttpOkHttpRequestUtils.getInstance(getContext()).upLoadFile(HttpApi.getApiUpbackground(),
                                                    HttpApi.getApiUpbackgroundMap(userInfoDto.info.accessToken, new File(resultList.get(0).getPhotoPath())), upBackgroundCallback);

                                        }
                                    }

                                    @Override
                                    public void onHanlderFailure(int requestCode, String errorMsg) {
                                        // If the crop fails, the original uncropped photo at
                                        // photoPath is uploaded instead, so the background still
                                        // changes. Both paths finish in upBackgroundCallback.
                                        if (requestCode == editSelectLocalBackgroundImage) {
                                            HttpOkHttpRequestUtils.getInstance(getContext()).upLoadFile(HttpApi.getApiUpbackground(),
                                                    HttpApi.getApiUpbackgroundMap(userInfoDto.info.accessToken, new File(photoPath)), upBackgroundCallback);
                                        }
                                    }
                                });
                    }
                }
                break;
        }
    }

    //点击事件所有控件绑定时，控制启动过快所使用，从而避免过快的双击事件
    @Override
    public void setClickEnabledStates(boolean states) {
        // Called with false before each navigation from onClick and before the picker launch in
        // btnChangeImage; this class does not call it with true.
        lnUserDetailInfo.setEnabled(states);
        lnUserDynamic.setEnabled(states);
        lnUserMessage.setEnabled(states);
        lnUserGarage.setEnabled(states);
        lnUserContacts.setEnabled(states);
        lnUserFavoritePeople.setEnabled(states);
        lnUserTwoDimensionCode.setEnabled(states);
        lnUserSetting.setEnabled(states);
        imgUserBackground.setEnabled(states);
        lnUserInfo.setEnabled(states);//用户信息栏
        imgUserHeadFace.setEnabled(states);
        imgUserSex.setEnabled(states);
        tvUserName.setEnabled(states);
        tvUserLocationConstellation.setEnabled(states);
        tvUserAuthGrade.setEnabled(states);
        tvUserLikeNum.setEnabled(states);
        tvUserCredit.setEnabled(states);
    }

    @Override
    public void initChildData(Bundle savedInstanceState) {

        windowWidth = SystemInfoUtils.getInstance(getContext()).getWindowWidth();//获取屏幕宽度

    }

    @Override
    protected void onResume() {

        if (!UserInfoUtils.checkUserWheatherLogined()) {
            ActivityUtils.jump(getContext(), LoginActivity.class);
            super.onResume();
        } else {
            UserInfoDto userInfoDto = UserInfoUtils.getInstance(getContext()).getUserInfoDto();
            if (userInfoDto != null && userInfoDto.info != null) {
                UserDetailInfoDto userDetailInfoDto = userInfoDto.info;
                //用户信息控件的赋值显示
                if (userDetailInfoDto.udFace != null) {
                    PicassoLoadingUtils.getInstance(getContext()).loadingNet(userDetailInfoDto.udFace, null, imgUserHeadFace, 500, 500);
                }
                // A sex value of 1 shows the man icon and 2 shows the woman icon. Any other value,
                // or null, leaves the current icon as it is.
                if (userDetailInfoDto.udSex != null) {
                    if (userDetailInfoDto.udSex == 1) {
                        imgUserSex.setImageResource(R.drawable.icon_people_detail_sex_man);
                    } else if (userDetailInfoDto.udSex == 2) {
                        imgUserSex.setImageResource(R.drawable.icon_people_detail_sex_woman);
                    }
                }

                //设置背景图，默认背景图的加载显示
                if (userDetailInfoDto.udBackground != null) {
                    PicassoLoadingUtils.getInstance(getContext()).loadingNet(userDetailInfoDto.udBackground, null, imgUserBackground,windowWidth, windowWidth);
                }

                if (userDetailInfoDto.ubNickname != null) {
                    tvUserName.setText(userDetailInfoDto.ubNickname);
                }

                // Joins the province and the constellation with a space after the province. For
                // example, "Zhejiang" and "Leo" give "Zhejiang Leo", a province alone gives
                // "Zhejiang " with a trailing space, and both null give an empty string.
                StringBuffer locationConstellation = new StringBuffer("");
                locationConstellation.append(userDetailInfoDto.udOftenProvinceName != null ? userDetailInfoDto.udOftenProvinceName + " " : "");
                locationConstellation.append(userDetailInfoDto.udConstellation != null ? userDetailInfoDto.udConstellation : "");
                tvUserLocationConstellation.setText(locationConstellation.toString());
                //默认初始值为 0 ，且需要前加 V
                tvUserAuthGrade.setText(userDetailInfoDto.ubAuthGrade != null ? "V" + userDetailInfoDto.ubAuthGrade : "V0");
                tvUserCredit.setText(userDetailInfoDto.udCredit != null ? "" + userDetailInfoDto.udCredit : "0");

                // Both requests need the token; without one, the like count and the visitor row
                // keep their previous contents.
                if (userDetailInfoDto.accessToken != null) {
                    //获取喜欢人的数量，显示到控件中
                    HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(
                            HttpApi.getApiGetFavoritePeopleNum(userDetailInfoDto.accessToken), getFavoritePeopleNumCallback);

                    //获取最新4条访客列表
                    HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(
                            HttpApi.getApiGetVistor(userDetailInfoDto.accessToken, 4, 0), getVistorListCallBack);

                }
            }

            super.onResume();
        }

    }

    @Override
    public void onBackPressed() {
        if (changeImagePopupWindow != null && changeImagePopupWindow.isShowing()) {
            getImgPopOrDialogbg().setVisibility(View.GONE);
            changeImagePopupWindow.dismiss();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        setClickEnabledStates(false);//避免过快的双击事件
        switch (view.getId()){
            case R.id.lnUserVisitor ://访客列表
                ActivityUtils.jump(getContext(), UserVistorActivity.class);
                break;
            case R.id.lnUserDetailInfo://我的信息
                ActivityUtils.jump(getContext(), UserDetailDataActivity.class);
                break;
            case R.id.lnUserDynamic://我的动态
                ActivityUtils.jump(getContext(), UserDynamicActivity.class);
                break;
            case R.id.lnUserMessage://我的消息
                ActivityUtils.jump(getContext(), UserMessageActivity.class);
                break;
            case R.id.lnUserGarage://爱车车库
                ActivityUtils.jump(getContext(), UserGarageActivity.class);
                break;
            case R.id.lnUserContacts://我的联系人
                ActivityUtils.jump(getContext(),UserContactsActivity.class);
                break;
            case R.id.lnUserFavoritePeople://喜欢的人
                ActivityUtils.jump(getContext(), UserFavoritePeopleActivity.class);
                break;
            case R.id.lnUserTwoDimensionCode://我的二维码
                ActivityUtils.jump(getContext(), UserTwoDimensionCodeActivity.class);
                break;
            case R.id.lnUserSetting://设置
                ActivityUtils.jump(getContext(), UserSettingActivity.class);
                break;
        }

    }
}
