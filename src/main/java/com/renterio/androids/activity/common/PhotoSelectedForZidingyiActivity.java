/*
 * Opens the GalleryFinal multi-picker as soon as its three permissions are granted. Any paths
 * passed in "photo_selects_list" are preselected. Picked paths are returned to the caller under
 * the same key with AppCommon.RESULT_CODE_PHOTO_SELECTS, and the activity then finishes.
 * isShowPhotoSelected and selectPhotoPathList together tell whether the picker has already been
 * shown and closed without a selection. In that case the activity returns an empty result instead
 * of reopening the picker.
 */
package com.renterio.androids.activity.common;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.renterio.androids.AppCommon;
import com.renterio.androids.MyApplication;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 第三方jar图片选择公用类
 */
public class PhotoSelectedForZidingyiActivity extends BaseActivity {
    /**
     * Becomes true at the first onPause, such as when the picker covers this screen. While
     * selectPhotoPathList is still null, that combination means the picker was left without a
     * selection.
     */
    private boolean isShowPhotoSelected = false;//是否显示拍照或本地相册  false=没显示，true=已显示出来过
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    private final int REQUEST_CODE_CROP = 1002;
    private final int REQUEST_CODE_EDIT = 1003;
    /**
     * On success the picked paths are copied into selectPhotoPathList and handed on through
     * onActivityResult.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                try {
                    selectPhotoPathList = new ArrayList<>();
                    for (PhotoInfo photoInfo : resultList) {
                        selectPhotoPathList.add(photoInfo.getPhotoPath());
                    }
                    // The intent only carries the extras, since it goes to setResult and is not
                    // started. Its component is the class of the last activity.
                    Intent intent = new Intent(getContext(), MyApplication.getLastActivity(getContext()).getClass());
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("photo_selects_list", selectPhotoPathList);
                    intent.putExtras(bundle);
                    onActivityResult(reqeustCode, AppCommon.RESULT_CODE_PHOTO_SELECTS, intent);
                } catch (Exception e) {
                    LogUtils.logE(e);
                }
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };
    /**
     * Stays null until the picker reports success, and the lifecycle checks depend on that.
     */
    private ArrayList<String> selectPhotoPathList;

    public PhotoSelectedForZidingyiActivity() {
    }

    @Override
    public void initChildView() {

    }

    @Override
    public void initChildListener() {


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The data is passed on with the fixed result code whatever resultCode was received, and
        // the activity then finishes.
        setResult(AppCommon.RESULT_CODE_PHOTO_SELECTS, data);
        MyApplication.finishActivityContext(getContext());
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        // Coming back after the picker with nothing selected ends the screen with a result that
        // carries no data.
        if (isShowPhotoSelected == true && selectPhotoPathList == null) {
            setResult(AppCommon.RESULT_CODE_PHOTO_SELECTS);
            MyApplication.finishActivityContext(getContext());
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        isShowPhotoSelected = true;
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen only in the shown-but-nothing-picked state. Otherwise it is
        // ignored, because super is never called.
        if (isShowPhotoSelected == true && selectPhotoPathList == null) {
            setResult(AppCommon.RESULT_CODE_PHOTO_SELECTS);
            MyApplication.finishActivityContext(getContext());
        }
    }

    @Override
    public void setClickEnabledStates(boolean enabled) {

    }

    @Override
    public void initChildData(Bundle bundle) {
        perissionRequest(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});

    }

    @Override
    public void perissionRequestSuccessCallback(List<String> permissions) {
        // The last condition stops the picker from being reopened after it has been dismissed
        // without a selection.
        if (permissions.contains(Manifest.permission.CAMERA) && permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) && permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE) && !(isShowPhotoSelected && selectPhotoPathList == null)) {
            if (getIntent().getExtras() != null && getIntent().getExtras().getStringArrayList("photo_selects_list") != null) {
                ArrayList<String> photoPathLiat = getIntent().getExtras().getStringArrayList("photo_selects_list");
                GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, MyApplication.getPhotoSelectFunctionConfig(photoPathLiat), mOnHanlderResultCallback);
            } else {

                GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, MyApplication.getPhotoSelectFunctionConfig(new ArrayList<String>()), mOnHanlderResultCallback);
            }
        }
    }

    @Override
    public void perissionRequestFailCallback(List<String> permissions) {
        // When the permissions are refused, a toast is shown and onBackPressed is called. That
        // call only finishes the screen under its own condition.
        if (permissions.contains(Manifest.permission.CAMERA) && permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) && permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_not_get_perission);
            onBackPressed();
        }
    }
}
