/*
 * Shows and edits the logged-in user's profile: avatar, nickname, real name, age, sex, emotional
 * state, usual location, interests and identity-verification status. On each onResume,
 * initUserInfo rebuilds changeDetailInfoDto as a JSON copy of the stored info, keeps unsaved
 * nickname, real name, sex and avatar edits, and fills the views. Text watchers and the sex toggle
 * write into that copy; age, emotion, location and interests are edited on other screens that
 * store their results. The action bar's right button sends the copy as a broadcast request, stores
 * it as the user's info and goes back, and onBackPressed triggers that save whenever the copy
 * differs from detailInfoDto. Avatar changes run through a photo picker, a square crop the width
 * of the window and a file upload whose callback shows the returned image URL.
 */
package com.renterio.androids.activity.main_user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.renterio.androids.activity.common.ListSelectActivity;
import com.renterio.androids.activity.common.PhotoSelectedForSystemActivity;
import com.renterio.androids.activity.edit.EditInterestActivity;
import com.renterio.androids.activity.edit.EditUserAgeActivity;
import com.renterio.androids.activity.edit.EditUserOftenPesentToLocationActivity;
import com.renterio.androids.dto.BundleTransmitSerializableMapDto;
import com.renterio.androids.dto.main.user.userInfo.UserDetailInfoDto;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.CommonUtils;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.JsonUtils;
import com.renterio.androids.utils.LogUtils;
import com.renterio.androids.utils.ParamsAndJudgeUtils;
import com.renterio.androids.utils.SystemInfoUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.utils.imageOptions.imageloaderPicasso.PicassoLoadingUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;
import com.renterio.androids.view.CircleImageView;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the profile rows registered in initChildListener; the row
 * clicks are handled in onClick at the end of the class.
 */
public class UserDetailDataActivity extends BaseActivity implements View.OnClickListener{

    private CircleImageView imgUserHead;
    private EditText edtNickname;

    private TextView tvUserAge;
    private TextView tvSexMan;
    private TextView tvSexWoMan;
    private EditText edtRealname;
    private TextView tvUserEmotion;

    private Button btnRenZheng;

    private TextView tvUserOftenLocation;
    private TextView tvUserInterest;

    private PercentRelativeLayout relUserHead;
    private LinearLayout lnNickname;
    private LinearLayout lnRealname;
    private LinearLayout lnUserAge;
    private LinearLayout lnUserSex;
    private LinearLayout lnUserEmotion;
    private LinearLayout lnUserOftenLocation;
    private LinearLayout lnUserInterest;

    private PopupWindow changeImagePopupWindow;

    //修改头像popupwindow
    private View changeImageView;
    private PercentRelativeLayout relPopBackground;
    private Button btnCancel;
    private Button btnChangeImage;

    /**
     * Request code passed to jumpForResult for the photo picker and matched in onActivityResult to
     * start the crop and upload.
     */
    private final int editHeadImage=0;

    private final int editSelectLocalHeadFaceImage=1;

    /**
     * Read in initChildData and used as both crop width and crop height, so the cropped avatar is
     * a square as wide as the screen.
     */
    private int windowWidth;
    //历史记录信息，与现在改后得信息，用来对比数据变化
    private UserDetailInfoDto detailInfoDto;
    //改后信息
    private UserDetailInfoDto changeDetailInfoDto;

    private String[] peopleSex;
    /**
     * Indexed directly by udEmotion, so the order of the five labels must match the stored codes 0
     * to 4.
     */
    private String[] peopleEmotion;

    /**
     * Created in initNetRequestCallBack and shared by the crop-success and crop-failure upload
     * paths in onActivityResult.
     */
    private HttpOkHttpRequestUtils.OkHttpRequestFileCallback upAvatarCallback;

    @Override
    public void initNetRequestCallBack() {
        super.initNetRequestCallBack();
        // Handles the avatar upload response; on success the server URL replaces the locally
        // previewed image, otherwise the last known avatar is shown again.
        upAvatarCallback=new HttpOkHttpRequestUtils.OkHttpRequestFileCallback() {
            @Override
            public void success(String data) throws JSONException {
                LogUtils.logE(TAG, data);
                // An empty response is ignored, which leaves the local preview in place; a
                // response without "ud_face" makes getString throw the declared JSONException.
                if (!"".equals(data)) {
                    JSONObject jsonObject=new JSONObject(data);
                    String avatarHttpUrl=jsonObject.getString("ud_face");
                    // The new URL goes into the edit copy only, so it reaches the stored info when
                    // the save button makes the copy the stored info.
                    changeDetailInfoDto.udFace=avatarHttpUrl;
                    // Persists the user info object currently held by UserInfoUtils, as it stands
                    // at this moment.
                    UserInfoUtils.getInstance(getContext()).setUserInfo(UserInfoUtils.getInstance(getContext()).getUserInfoDto());

                    // Loads the uploaded avatar at 500 by 500 into the image directory, replacing
                    // the local crop preview.
                    PicassoLoadingUtils.getInstance(getContext()).loadingNet(avatarHttpUrl, AppCommon.PROJECT_FILE_DIR_IMAGE, imgUserHead, 500, 500);
                }
            }

            @Override
            public void error(int errorCode, String msg) {
                // The preview loaded before upload would otherwise stay on screen even though the
                // upload did not succeed.
                restoreShownAvatar();
            }

            @Override
            public void fail(String msg) {
                restoreShownAvatar();
            }

            @Override
            public void fileLoadingProgress(double progress) {

            }
        };
    }

    /**
     * Shows the avatar URL from the edit copy at 100 by 100, or clears the image when there is no
     * copy or no URL; after an earlier successful upload this is the uploaded URL.
     */
    private void restoreShownAvatar() {
        if (changeDetailInfoDto != null && changeDetailInfoDto.udFace != null) {
            PicassoLoadingUtils.getInstance(getContext()).loadingNet(changeDetailInfoDto.udFace, AppCommon.PROJECT_FILE_DIR, imgUserHead, 100, 100);
        } else {
            imgUserHead.setImageDrawable(null);
        }
    }

    @Override
    public void perissionRequestSuccessCallback(List<String> list) {

    }

    @Override
    public void perissionRequestFailCallback(List<String> list) {

    }

    @Override
    public void initChildView() {
        // The content layout is added through the base class first, so every findViewById below
        // resolves against it.
        addChildView(R.layout.activity_user_detail_data);
        getTvTitle().setText(getString(R.string.title_user_detail_data));

        relUserHead=(PercentRelativeLayout)findViewById(R.id.relUserHead);
        imgUserHead=(CircleImageView)findViewById(R.id.imgUserHead);

        btnRenZheng=(Button)findViewById(R.id.btnRenZheng);//identity identification

        lnNickname=(LinearLayout)findViewById(R.id.lnNickname);
        lnRealname=(LinearLayout)findViewById(R.id.lnRealname);
        lnUserAge=(LinearLayout)findViewById(R.id.lnUserAge);
        lnUserSex=(LinearLayout)findViewById(R.id.lnUserSex);
        lnUserEmotion=(LinearLayout)findViewById(R.id.lnUserEmotion);
        lnUserOftenLocation=(LinearLayout)findViewById(R.id.lnUserOftenLocation);
        lnUserInterest=(LinearLayout)findViewById(R.id.lnUserInterest);

        edtNickname =(EditText)findViewById(R.id.edtNickname);
        edtRealname =(EditText)findViewById(R.id.edtRealname);

        tvUserAge=(TextView) findViewById(R.id.tvUserAge);
        tvUserEmotion=(TextView) findViewById(R.id.tvUserEmotion);

        tvUserOftenLocation =(TextView)findViewById(R.id.tvUserOftenLocation);
        tvUserInterest=(TextView)findViewById(R.id.tvUserInterest);
        tvSexMan=(TextView)findViewById(R.id.tvSexMan);
        tvSexWoMan=(TextView)findViewById(R.id.tvSexWoMan);

        // The popup content is inflated once with no parent and reused each time the avatar popup
        // is shown.
        changeImageView= LayoutInflater.from(getContext()).inflate(R.layout.pop_change_image,null);
        relPopBackground=(PercentRelativeLayout)changeImageView.findViewById(R.id.relPopBackground);
        btnCancel=(Button)changeImageView.findViewById(R.id.btnCancel);
        btnChangeImage=(Button)changeImageView.findViewById(R.id.btnChangeImage);

        btnChangeImage.setText(getString(R.string.change_image_to_User_head));

    }

    @Override
    public void initChildListener() {
        // Popup button listeners are attached here because the popup view already exists from
        // initChildView.
        initPopupWindowListener();

        lnRealname.setOnClickListener(this);
        lnUserAge.setOnClickListener(this);
        lnUserSex.setOnClickListener(this);
        lnUserEmotion.setOnClickListener(this);
        lnUserOftenLocation.setOnClickListener(this);
        lnUserInterest.setOnClickListener(this);

        // Each change copies the trimmed nickname into the edit copy; setText in initUserInfo also
        // fires this, after changeDetailInfoDto has been assigned.
        edtNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeDetailInfoDto.ubNickname= edtNickname.getText().toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same as the nickname watcher, for the real name; the row guard in onClick decides
        // whether the keyboard is opened for it.
        edtRealname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeDetailInfoDto.udRealname= edtRealname.getText().toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        getBtnActionBarRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the nickname is required: when the helper reduces the trimmed nickname to
                // empty, a toast is shown and nothing is sent or stored.
                if (ParamsAndJudgeUtils.getInstance().getStringNoBlank(changeDetailInfoDto.ubNickname.trim()).equals("")){
                    DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_data_not_null);
                }else {
                    //修改用户得信息
                    Map<String, Object> params = new HashMap<>();
                    // Packs the access token and every editable field of the copy into the post
                    // map built by HttpApi.
                    Map<String, Object> addCarMap = HttpApi.getApiModifyUserDetailInfoMap(changeDetailInfoDto.accessToken,
                            changeDetailInfoDto.ubNickname,changeDetailInfoDto.udRealname,changeDetailInfoDto.udAge,changeDetailInfoDto.udConstellation,
                            changeDetailInfoDto.udSex,changeDetailInfoDto.udEmotion,changeDetailInfoDto.udOftenProvince,changeDetailInfoDto.udOftenProvinceName,
                            changeDetailInfoDto.udOftenCity,changeDetailInfoDto.udOftenCityName,changeDetailInfoDto.udTag,changeDetailInfoDto.udTagName,
                            changeDetailInfoDto.udFtag, changeDetailInfoDto.udAgeDisplay,changeDetailInfoDto.udOftenArea,changeDetailInfoDto.udOftenAreaName,changeDetailInfoDto.udBirth);
                    // The request is not sent from here: a broadcast restricted to this package by
                    // setPackage carries the API URL and the map, wrapped in a serializable DTO
                    // because a Bundle cannot hold a plain Map.
                    Intent intent=new Intent();
                    intent.setAction(AppCommon.API_BROADCASTRECEIVER_ACTION);
                    intent.setPackage(getPackageName());
                    Bundle bundle=new Bundle();
                    bundle.putString(AppCommon.API_BROADCASTRECEIVER_BUNDLE_URL_KEY,HttpApi.getApiModifyUserDetailInfo());
                    bundle.putSerializable(AppCommon.API_BROADCASTRECEIVER_BUNDLE_URL_POST_MAP_KEY,new BundleTransmitSerializableMapDto(addCarMap));
                    intent.putExtras(bundle);

                    sendBroadcast(intent);
                    // The edit copy becomes the stored user info and is persisted right after the
                    // broadcast, without waiting for any server reply.
                    UserInfoUtils.getInstance(getContext()).getUserInfoDto().info=changeDetailInfoDto;
                    UserInfoUtils.getInstance(getContext()).setUserInfo(UserInfoUtils.getInstance(getContext()).getUserInfoDto());

                    // Making the baseline the same object means the toString comparison in
                    // onBackPressed matches, so the following onBackPressed closes the screen
                    // instead of saving again.
                    detailInfoDto=changeDetailInfoDto;

                    onBackPressed();
                }
            }
        });

        // Tapping anywhere on the avatar row behaves like tapping the avatar itself.
        relUserHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgUserHead.performClick();
            }
        });

        imgUserHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A popup is created on every tap; its dismiss listener hides the dimmed
                // background view owned by the base activity.
                changeImagePopupWindow = DialogUtils.showViewPopupWindow(getContext(), changeImageView, true);
                changeImagePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {//添加pop窗口关闭事件
                    @Override
                    public void onDismiss() {
                        getImgPopOrDialogbg().setVisibility(View.GONE);
                    }
                });
            }
        });

        btnRenZheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断填写得个人信息是否完整
                if (UserInfoUtils.getInstance(getContext()).getUserInfoDto() != null) {
                    if (changeDetailInfoDto != null) {
                        if (changeDetailInfoDto.udRealname!=null&&!"".equals(changeDetailInfoDto.udRealname)&&changeDetailInfoDto.udAge!=null&&changeDetailInfoDto.udAge>=0) {
                            // Controls are disabled and this screen leaves the event bus before
                            // the event with code 300 is posted and the verification screen opens.
                            setClickEnabledStates(false);
                            EventBusUtils.unRegister(getContext());
                            EventBusUtils.sendMessage(getContext(), new EventBusUtils.MessageEvent(null, null, 300));
                            ActivityUtils.jump(getContext(), UserAuthenticationActivity.class);
                        } else {
                            DialogUtils.showToastShort(getContext(), R.string.user_edit_ren_zheng_error_hint);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Map<String, Object> params = new HashMap<>();
        Intent intent=new Intent();
        intent.setAction(AppCommon.API_BROADCASTRECEIVER_ACTION);
        intent.setPackage(getPackageName());
        Bundle bundle=new Bundle();
        bundle.putString(AppCommon.API_BROADCASTRECEIVER_BUNDLE_URL_KEY, HttpApi.getApiModifyUserDetailInfo());
        if (UserInfoUtils.checkUserWheatherLogined()) {
            switch (requestCode) {
                case editHeadImage://头像
                    // Accepts only the picker's result code, and only when the result carries
                    // extras and user info exists.
                    if (resultCode == AppCommon.RESULT_CODE_PHOTO_SELECTS.intValue()) {
                        if (data != null&&data.getExtras()!=null&&UserInfoUtils.getInstance(getContext()).getUserInfoDto()!=null) {
                            final String filePath=data.getExtras().getString("photoselect_photo_path_key");
                            // Crops with request code 1 to a windowWidth square, with preview and
                            // editing turned off; filePath is final so the failure callback can
                            // reuse it.
                            GalleryFinal.openCrop(1, new FunctionConfig.Builder().setCropHeight(windowWidth).setCropWidth(windowWidth)
                                    .setEnablePreview(false).setEnableEdit(false).build(), filePath, new GalleryFinal.OnHanlderResultCallback() {
                                @Override
                                public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                                    // Request code 1 matches the value passed to openCrop, so
                                    // results for other crop requests are ignored.
                                    if (reqeustCode == 1) {//调用正常
                                        // Only the first cropped photo is used; it is previewed
                                        // locally before the upload finishes.
                                        if (resultList!=null&&resultList.get(0)!=null&&resultList.get(0).getPhotoPath()!=null) {
                                            //将图片读取并上传服务器
                                            PicassoLoadingUtils.getInstance(getContext()).loadingLocal(resultList.get(0).getPhotoPath(), imgUserHead);
                                            // Uploads with the access token from detailInfoDto;
                                            // the response is handled by upAvatarCallback.
                                            HttpOkHttpRequestUtils.getInstance(getContext()).upLoadFile(HttpApi.getApiUpavatar(), HttpApi.getApiUpavatarMap(detailInfoDto.accessToken,new File(resultList.get(0).getPhotoPath())), upAvatarCallback);
                                        }
                                    }
                                }

                                @Override
                                public void onHanlderFailure(int requestCode, String errorMsg) {
                                    // When cropping fails, the original picked file is previewed
                                    // and uploaded instead, so the avatar change still goes
                                    // through.
                                    if (requestCode == 1) {
                                        //裁剪失败，上传原图
                                        PicassoLoadingUtils.getInstance(getContext()).loadingLocal(filePath, imgUserHead);
                                        HttpOkHttpRequestUtils.getInstance(getContext()).upLoadFile(HttpApi.getApiUpavatar(), HttpApi.getApiUpavatarMap(detailInfoDto.accessToken,new File(filePath)), upAvatarCallback);
                                    }

                                }
                            });
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
    //监听popupwindow点击事件
    private void initPopupWindowListener() {
        // Tapping the dimmed background closes the popup only if it is showing; cancel and change
        // call this click so dismissal stays in one place.
        relPopBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (changeImagePopupWindow != null && changeImagePopupWindow.isShowing()) {
                    changeImagePopupWindow.dismiss();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relPopBackground.performClick();
            }
        });
        btnChangeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is dismissed and the controls are disabled before the picker opens.
                relPopBackground.performClick();
                setClickEnabledStates(false);

                Bundle bundle=new Bundle();
                bundle.putString("photoselect_title_key",getString(R.string.change_image_to_User_head));
                // Opens the picker for a result under editHeadImage, passing the popup title as
                // the picker's title.
                ActivityUtils.jumpForResult(getContext(), PhotoSelectedForSystemActivity.class, editHeadImage, bundle);
            }
        });
    }

    //改变选中状态(激活)
    @Override
    public void setClickEnabledStates(boolean booleans) {
        // Enables or disables the action bar buttons and this screen's controls together; every
        // navigation from this screen calls it with false first.
        getImgActionBarRight().setEnabled(booleans);
        getImgActionBarLeft().setEnabled(booleans);
        getBtnActionBarRight().setEnabled(booleans);
        imgUserHead.setEnabled(booleans);
        btnRenZheng.setEnabled(booleans);
        changeImageView.setEnabled(booleans);
        relPopBackground.setEnabled(booleans);
        btnCancel.setEnabled(booleans);
        btnChangeImage.setEnabled(booleans);
        lnNickname.setEnabled(booleans);
        lnUserEmotion.setEnabled(booleans);
        lnUserOftenLocation.setEnabled(booleans);
        lnUserInterest.setEnabled(booleans);
        tvUserAge.setEnabled(booleans);
        tvUserEmotion.setEnabled(booleans);
        tvUserOftenLocation.setEnabled(booleans);
        tvUserInterest.setEnabled(booleans);
    }
    @Override
    public void initChildData(Bundle bundle) {
        // Labels are resolved from resources here, before initUserInfo needs them on resume.
        peopleSex=new String[]{getString(R.string.register_boy),getString(R.string.register_girl)};
        peopleEmotion=new String[]{getString(R.string.user_affective_state_secrecy),getString(R.string.user_affective_state_bachelordom),
                getString(R.string.user_affective_state_married),getString(R.string.user_affective_state_divorced),getString(R.string.user_affective_state_love)};
        windowWidth = SystemInfoUtils.getInstance(getContext()).getWindowWidth();
        // Takes the stored info object itself, with no copy, as the baseline against which the
        // edit copy is compared.
        detailInfoDto=UserInfoUtils.getInstance(getContext()).getUserInfoDto().info;
    }

    @Override
    protected void onResume() {

        // Refreshing before super.onResume means values stored by the editing screens appear each
        // time the user returns here.
        initUserInfo();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // A copy that differs from the baseline triggers the save click instead of closing. For
        // example, toggling sex from 1 to 2 and pressing back saves, sets the baseline to the
        // copy, calls onBackPressed again, finds them equal and closes. If the nickname is blank,
        // the save click only shows a toast and the screen stays open.
        if (changeDetailInfoDto!=null&&detailInfoDto!=null) {
            if (!changeDetailInfoDto.toString().equals(detailInfoDto.toString())){
                getBtnActionBarRight().performClick();
                return;
            }
        }
        //关闭输入法
        CommonUtils.getInstance().setInputMethodVisibility(getContext(), edtNickname, View.GONE);
        CommonUtils.getInstance().setInputMethodVisibility(getContext(), edtRealname, View.GONE);
        super.onBackPressed();
    }

    /*
    * 初始化获取用户信息
    * */
    private void initUserInfo() {
        // Nothing is loaded or shown when no user is logged in.
        if (UserInfoUtils.checkUserWheatherLogined()) {
            // The JSON round trip makes an independent copy of the stored info, so typing and
            // toggling here do not change the stored object until save. This runs on every resume,
            // so values stored by other screens while this one was paused show up here. Unsaved
            // nickname, real name, sex and avatar edits on this screen are kept.
            UserDetailInfoDto editedInfoDto=changeDetailInfoDto;
            // If the JSON conversion returns null, the checks below skip both the merge and the
            // view updates.
            changeDetailInfoDto=JsonUtils.fromJson(JsonUtils.toJson(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info), UserDetailInfoDto.class);
            if (editedInfoDto!=null&&changeDetailInfoDto!=null) {
                changeDetailInfoDto.ubNickname=editedInfoDto.ubNickname;
                changeDetailInfoDto.udRealname=editedInfoDto.udRealname;
                changeDetailInfoDto.udSex=editedInfoDto.udSex;
                changeDetailInfoDto.udFace=editedInfoDto.udFace;
            }
            if (changeDetailInfoDto != null) {
                if (changeDetailInfoDto.udFace!=null){
                    //加载用户头像
                    PicassoLoadingUtils.getInstance(getContext()).loadingNet(changeDetailInfoDto.udFace, AppCommon.PROJECT_FILE_DIR, imgUserHead, 100, 100);
                }
                //ubNickname
                edtNickname.setText(changeDetailInfoDto.ubNickname!=null ? changeDetailInfoDto.ubNickname : "");

                //udRealname
                edtRealname.setText(changeDetailInfoDto.udRealname!=null ? changeDetailInfoDto.udRealname : "");

                //udAge
                tvUserAge.setText(String.valueOf(changeDetailInfoDto.udAge != null && changeDetailInfoDto.udAge >= 0 ? changeDetailInfoDto.udAge : ""));
                //udEmotion
                if (changeDetailInfoDto.udEmotion!=null){
                    // udEmotion must be between 0 and 4, since it indexes peopleEmotion directly.
                    tvUserEmotion.setText(peopleEmotion[changeDetailInfoDto.udEmotion]);
                }
                //udSex
                if (changeDetailInfoDto.udSex!=null){
                    // Code 1 highlights the left (man) option and code 2 the right; any other
                    // value leaves both backgrounds as they were.
                    if (changeDetailInfoDto.udSex==1){//boy
                        tvSexMan.setBackgroundResource(R.drawable.icon_user_detail_sex_left_y);
                        tvSexWoMan.setBackgroundResource(R.drawable.icon_user_detail_sex_right_n);
                        tvSexMan.setTextColor(getResources().getColor(R.color.app_text_color_5));
                        tvSexWoMan.setTextColor(getResources().getColor(R.color.app_text_color_2));
                    }else if (changeDetailInfoDto.udSex==2) {
                        tvSexMan.setBackgroundResource(R.drawable.icon_user_detail_sex_left_n);
                        tvSexWoMan.setBackgroundResource(R.drawable.icon_user_detail_sex_right_y);
                        tvSexMan.setTextColor(getResources().getColor(R.color.app_text_color_2));
                        tvSexWoMan.setTextColor(getResources().getColor(R.color.app_text_color_5));
                    }
                }

                //udOftenProvinceName/udOftenCityName/udOftenAreaName
                if (changeDetailInfoDto.udOftenProvinceName!=null&&changeDetailInfoDto.udOftenCityName!=null&&changeDetailInfoDto.udOftenAreaName!=null){
                    // The location is shown only when province, city and area names are all
                    // present; they are joined and the given substring is removed.
                    tvUserOftenLocation.setText((changeDetailInfoDto.udOftenProvinceName+changeDetailInfoDto.udOftenCityName+changeDetailInfoDto.udOftenAreaName).replace("市辖区",""));
                }
                //udTagName
                tvUserInterest.setText(changeDetailInfoDto.udTagName!=null ? changeDetailInfoDto.udTagName : "");

                //udUserauth
                //1已认证 ， 2认证中 ， 3认证失败 ， 0未认证
                if (changeDetailInfoDto.udUserauth!=null){
                    // Codes outside 0 to 3 leave the button text unchanged.
                    switch (changeDetailInfoDto.udUserauth){
                        case 0:
                            btnRenZheng.setText(getString(R.string.user_renzheng_status_go));//身份验证
                            break;
                        case 1:
                            btnRenZheng.setText(getString(R.string.user_renzheng_status_yes));//已认证
                            break;
                        case 2:
                            btnRenZheng.setText(getString(R.string.user_renzheng_status_underway));//认证中
                            break;
                        case 3:
                            btnRenZheng.setText(getString(R.string.user_renzheng_status_fail));//认证失败
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Every row click needs user info and an edit copy, and disables the controls before its
        // case runs, even when it only opens the keyboard or shows a toast.
        if (UserInfoUtils.getInstance(getContext()).getUserInfoDto()!=null&&changeDetailInfoDto!=null) {
            setClickEnabledStates(false);
            switch (view.getId()) {
                case R.id.lnNickname: {
                    edtNickname.requestFocus();
                    CommonUtils.getInstance().setInputMethodVisibility(getContext(), edtNickname, View.VISIBLE);

                }
                    break;
                case R.id.lnRealname: {
                    //只有未认证或认证失败时，才能修改
                    if (changeDetailInfoDto.udUserauth==null||changeDetailInfoDto.udUserauth.compareTo(3)==0||changeDetailInfoDto.udUserauth.compareTo(0)==0) {
                        edtRealname.requestFocus();
                        CommonUtils.getInstance().setInputMethodVisibility(getContext(), edtRealname, View.VISIBLE);
                    }else {
                        DialogUtils.showToastShort(getContext(), R.string.user_edit_real_name_error_hint);
                    }
                }
                break;
                case R.id.lnUserAge: {
                    //只有未认证或认证失败时，才能修改
                    if (changeDetailInfoDto.udUserauth==null||changeDetailInfoDto.udUserauth.compareTo(3)==0||changeDetailInfoDto.udUserauth.compareTo(0)==0) {
                        ActivityUtils.jump(getContext(), EditUserAgeActivity.class);
                    }else {
                        DialogUtils.showToastShort(getContext(), R.string.user_edit_age_error_hint);
                    }
                }
                    break;
                case R.id.lnUserSex: {
                    //只有未认证或认证失败时，才能修改
                    if (changeDetailInfoDto.udUserauth==null||changeDetailInfoDto.udUserauth.compareTo(3)==0||changeDetailInfoDto.udUserauth.compareTo(0)==0) {
                        // Flips sex between 1 and 2 in both the views and the edit copy; a null or
                        // other value changes nothing, and the change is stored only by saving or
                        // by pressing back.
                        if (changeDetailInfoDto.udSex != null) {
                            //修改boy,girl state
                            if (changeDetailInfoDto.udSex == 1) {//男
                                tvSexMan.setBackgroundResource(R.drawable.icon_user_detail_sex_left_n);
                                tvSexWoMan.setBackgroundResource(R.drawable.icon_user_detail_sex_right_y);
                                tvSexMan.setTextColor(getResources().getColor(R.color.app_text_color_2));
                                tvSexWoMan.setTextColor(getResources().getColor(R.color.app_text_color_5));
                                changeDetailInfoDto.udSex = 2;
                            } else if (changeDetailInfoDto.udSex == 2) {//女
                                tvSexMan.setBackgroundResource(R.drawable.icon_user_detail_sex_left_y);
                                tvSexWoMan.setBackgroundResource(R.drawable.icon_user_detail_sex_right_n);
                                tvSexMan.setTextColor(getResources().getColor(R.color.app_text_color_5));
                                tvSexWoMan.setTextColor(getResources().getColor(R.color.app_text_color_2));
                                changeDetailInfoDto.udSex = 1;
                            }
                        }
                    }else{
                        DialogUtils.showToastShort(getContext(), R.string.user_edit_sex_error_hint);
                    }
                }
                    break;
                case R.id.lnUserEmotion: {
                    //udEmotion 选择情感状态(0=保密，1=单身，2=已婚，3=离异，4=恋爱)
                    EventBusUtils.sendMessage(getContext(), new EventBusUtils.MessageEvent(getString(R.string.title_list_select_user_emotion), 3));
                    ActivityUtils.jump(getContext(), ListSelectActivity.class);
                }
                    break;
                case R.id.lnUserOftenLocation: {
                    //选择常住地址-省份-城市-区 三级联动_--EditUserOftenPesentToLocationActivity page
                    ActivityUtils.jump(getContext(), EditUserOftenPesentToLocationActivity.class);
                }
                    break;
                case R.id.lnUserInterest: {
                    //选择兴趣
                    ActivityUtils.jump(getContext(), EditInterestActivity.class);
                }
                    break;
                default:
                    break;
            }

        }
    }
}
