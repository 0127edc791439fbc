/*
 * Lets the user pick one image, either from a content picker or by taking a new photo. The chosen
 * file path is returned to the caller under "photoselect_photo_path_key" with
 * AppCommon.RESULT_CODE_PHOTO_SELECTS, and the activity then finishes. The camera path is created
 * before launch and kept in a field. That field is saved and restored with instance state so the
 * result handler can still find the file. Gallery results are resolved to a file path directly
 * when possible. Otherwise the path comes from a MediaStore lookup by document id.
 */
package com.renterio.androids.activity.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;

import com.renterio.androids.AppCommon;
import com.renterio.androids.MyApplication;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.utils.CommonUtils;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 功能描述: 本地相册图片选择公众类
 */
public class PhotoSelectedForSystemActivity extends BaseActivity {
    /**
     * These are constant variables because they are final and use constant initializers. That is
     * why they can be used as case labels in onActivityResult.
     */
    private final int forMobileDcimRequestCode = 0;
    private final int forCameraRequestCode = 1;
    private Button btnForMobileDcim;
    private Button btnForCamera;
    /**
     * File path handed to the camera app, checked again when its result arrives.
     */
    private String nowCameraTakePicturePath;

    public PhotoSelectedForSystemActivity() {
    }

    @Override
    public void initChildView() {
        addChildView(R.layout.activity_common_photo_select);
        btnForMobileDcim = (Button) findViewById(R.id.btnForMobileDcim);
        btnForCamera = (Button) findViewById(R.id.btnForCamera);
    }

    @Override
    public void initChildListener() {
        btnForMobileDcim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons stay disabled until onActivityResult turns them back on, so a
                // second tap cannot launch a second picker.
                setClickEnabledStates(false);
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // setType clears the data URI, and setAction then replaces ACTION_PICK. The
                // request that goes out is therefore an ACTION_GET_CONTENT for any image type.
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, forMobileDcimRequestCode);

            }
        });
        btnForCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera is opened only from the permission success callback, not here.
                perissionRequest(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});

            }
        });

    }

    @Override
    public void setClickEnabledStates(boolean enabled) {
        btnForMobileDcim.setEnabled(enabled);
        btnForCamera.setEnabled(enabled);

    }

    @Override
    public void initChildData(Bundle bundle) {
        // The title comes from an optional extra and falls back to an empty string.
        if (getIntent().getExtras() != null) {
            String photoselect_title = getIntent().getExtras().getString("photoselect_title_key", "");
            getTvTitle().setText(photoselect_title);
        }
    }

    @Override
    public void perissionRequestSuccessCallback(List<String> permissions) {
        // Both permissions must appear in the granted list. Otherwise nothing happens and the
        // buttons keep their state.
        if (permissions.contains(Manifest.permission.CAMERA) && permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            setClickEnabledStates(false);
            DateFormat formatter = new DateFormat();// 格式化时间
            // The file name is a time stamp plus ".jpg", so two shots taken in the same second get
            // the same name. A Calendar built with Locale.CHINA still uses the device's default
            // time zone.
            nowCameraTakePicturePath = AppCommon.PROJECT_FILE_DIR_CAMERA_IMAGE + formatter.format("yyyyMMdd_kkmmss", java.util.Calendar.getInstance(Locale.CHINA)) + ".jpg";
            CommonUtils.getInstance().openCamera(PhotoSelectedForSystemActivity.this, nowCameraTakePicturePath, forCameraRequestCode);
        }
    }

    @Override
    public void perissionRequestFailCallback(List<String> permissions) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Buttons are re-enabled for every result, so a cancelled picker or camera leaves them
        // usable.
        setClickEnabledStates(true);
        // A result that is not RESULT_OK sets no result and leaves this screen open.
        if (Activity.RESULT_OK == resultCode) {
            String imageFilePath = "";
            Bundle bundle = null;
            switch (requestCode) {
                case forMobileDcimRequestCode:
                    if (null != data && Activity.RESULT_OK == resultCode) {
                        Uri selectedImage = data.getData();
                        // If the URI's path names an existing file, that path is returned as it
                        // is.
                        if (selectedImage.getPath() != null) {
                            imageFilePath = selectedImage.getPath();
                            if (new File(imageFilePath).exists()) {
                                Intent intent = new Intent();
                                bundle = new Bundle();
                                bundle.putString("photoselect_photo_path_key", imageFilePath);
                                intent.putExtras(bundle);
                                setResult(AppCommon.RESULT_CODE_PHOTO_SELECTS, intent);
                                MyApplication.finishActivityContext(getContext());

                            } else {
                                // Otherwise the document id is read from the URI. Column 0 is used
                                // if the "document_id" lookup throws. The "image:" prefix is
                                // stripped, so "image:42" becomes "42", and the MediaStore row
                                // with that _ID supplies its DATA path.
                                Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
                                cursor.moveToNext();
                                String id;
                                try {
                                    id = cursor.getString(cursor.getColumnIndex("document_id"));

                                } catch (Exception e) {
                                    id = cursor.getString(0);
                                }
                                cursor.close();
                                cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + "=?", new String[]{id.replace("image:", "")}, null);
                                // If no MediaStore row matches, no result is set and the screen
                                // stays open.
                                if (cursor.moveToFirst()) {
                                    imageFilePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                                    Intent intent = new Intent();
                                    bundle = new Bundle();
                                    bundle.putString("photoselect_photo_path_key", imageFilePath);
                                    intent.putExtras(bundle);
                                    setResult(AppCommon.RESULT_CODE_PHOTO_SELECTS, intent);
                                    MyApplication.finishActivityContext(getContext());
                                }
                                cursor.close();
                            }
                        } else {
                            // A URI with no path goes through the same document-id lookup.
                            Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
                            cursor.moveToNext();
                            String id;
                            try {
                                id = cursor.getString(cursor.getColumnIndex("document_id"));

                            } catch (Exception e) {
                                id = cursor.getString(0);
                            }
                            cursor.close();
                            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + "=?", new String[]{id.replace("image:", "")}, null);
                            if (cursor.moveToFirst()) {
                                imageFilePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                                Intent intent = new Intent();
                                bundle = new Bundle();
                                bundle.putString("photoselect_photo_path_key", imageFilePath);
                                intent.putExtras(bundle);
                                setResult(AppCommon.RESULT_CODE_PHOTO_SELECTS, intent);
                                MyApplication.finishActivityContext(getContext());
                            }
                            cursor.close();
                        }
                    }
                    break;
                case forCameraRequestCode:
                    // The path is returned only if the camera actually wrote a file there.
                    // Otherwise the screen stays open.
                    if (nowCameraTakePicturePath != null && new File(nowCameraTakePicturePath).exists()) {
                        Intent intent = new Intent();
                        bundle = new Bundle();
                        bundle.putString("photoselect_photo_path_key", nowCameraTakePicturePath);
                        intent.putExtras(bundle);
                        setResult(AppCommon.RESULT_CODE_PHOTO_SELECTS, intent);
                        MyApplication.finishActivityContext(getContext());


                    }
                    break;

            }

        }

    }

    @Override
    public void onBackPressed() {
        // Back returns the same result code with no intent, so the caller sees the code without a
        // path extra.
        setResult(AppCommon.RESULT_CODE_PHOTO_SELECTS);
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app may cause this activity to be recreated. Saving the path lets the camera
        // result still be matched to its file.
        outState.putString("now_camera_take_picture_path_key", nowCameraTakePicturePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        nowCameraTakePicturePath = savedInstanceState.getString("now_camera_take_picture_path_key");
    }
}
