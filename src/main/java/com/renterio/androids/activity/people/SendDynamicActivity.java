/*
 * Builds a screen where a logged-in user composes a post from text, a required tag, at least one
 * local photo and a location, then sends it in two network steps. Photos chosen in a separate
 * picker activity come back through onActivityResult into photoSelectList, and initChildData
 * redraws the thumbnail grid from that list on each resume or deletion. The location is first
 * taken from the last known fix and then from background location; each fix starts a nearby POI
 * search whose distance-sorted results go over EventBus to a list picker, and the picked POI comes
 * back through onEvent. Sending uploads the photos first and, if the reply is usable, posts the
 * text, image ids, location and tag.
 */
package com.renterio.androids.activity.people;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.renterio.androids.AppCommon;
import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.activity.common.ListSelectActivity;
import com.renterio.androids.activity.common.PhotoSelectedForZidingyiActivity;
import com.renterio.androids.activity.loginAndRegist.LoginActivity;
import com.renterio.androids.dto.PhoneLocationCallBackDto;
import com.renterio.androids.interfaces_abstract.PhoneLocationCallBackListener;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.CommonUtils;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.LogUtils;
import com.renterio.androids.utils.SystemInfoUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.utils.baiduUtils.PoiSearchUtils;
import com.renterio.androids.utils.imageOptions.imageloaderPicasso.PicassoLoadingUtils;
import com.renterio.androids.utils.location.PhoneLocationUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;
import com.renterio.androids.view.FlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;

public class SendDynamicActivity extends BaseActivity{

    /**
     * Created the first time a thumbnail is tapped and reused with show() after that.
     */
    private Dialog selectPhotoOptionsDialog;
    /**
     * Copy of photoSelectList taken at send time and handed to the upload request.
     */
    private List<String> imagesFinishList;
    /**
     * Final step of sending; it is only started from the upload callback's success branch.
     */
    private HttpOkHttpRequestUtils.OkHttpRequestCallback senddynamicCallback;
    private HttpOkHttpRequestUtils.OkHttpRequestFileCallback upLoadImageCallback;

    /**
     * Screen width in pixels, read in initChildView; each thumbnail is a square 20% of it.
     */
    private int windowWidth;
    /**
     * Preview view inflated once in initChildView and shown inside selectPhotoOptionsDialog each
     * time a thumbnail is tapped.
     */
    private View selectPhotoOptions;
    private ImageView imgSelectPhotoOptionsBack,imgSelectPhotoOptionsDelete,imgSelectPhotoOptionsPhoto,imgAddPhoto;
    private TextView tvSelectPhotoOptionsTitle,tvLocation;
    private EditText edtInputdynamicMessage,edtInputTag;
    private FlowLayout flSelectImage;
    /**
     * Local paths of the chosen photos. The picker result replaces the whole list, and its order
     * sets both the thumbnail order and the index stored in selectPhotoOptionPosi.
     */
    private List<String> photoSelectList = new ArrayList<>();
    /**
     * Constant, so it can be used as a case label in onActivityResult.
     */
    private final int photoSelectRequestCode = 0;
    /**
     * Index of the thumbnail open in the preview, which the delete button removes.
     */
    private int selectPhotoOptionPosi = 0;
    private RelativeLayout relSelectLocation;
    private ProgressBar progressBar;
    /**
     * Null until initChildData loads a location. Sending, the POI picker and the white send-button
     * colour all wait for it to be set.
     */
    private PhoneLocationCallBackDto bdLocation;
    /**
     * Nearby POIs sorted nearest first; null until the first search returns.
     */
    private List<PoiInfo> poiINfoAllList;
    /**
     * Sent with the post. initLocationInfo sets them from each fix, and a POI picked in onEvent
     * overrides them until the next fix.
     */
    private double locationLng,locationLat;
    private String locationAdress;

    @Override
    protected void onStart() {
        // Registered only while the screen is started; onStop undoes it, so the two calls stay
        // paired.
        EventBusUtils.register(getContext());
        super.onStart();
    }

    @Override
    protected void onStop() {
        EventBusUtils.unRegister(getContext());
        super.onStop();
    }

    @Override
    public void onEvent(EventBusUtils.MessageEvent message) {
        super.onEvent(message);
        if(message != null) {
            PoiInfo poi = (PoiInfo) message.getMessageObject();
            tvLocation.setText(poi.address);
            locationAdress = poi.name;
            locationLng = poi.location.longitude;
            locationLat = poi.location.latitude;
        }
    }

    @Override
    public void initNetRequestCallBack() {
        super.initNetRequestCallBack();
        // On a successful post the loading cover and both keyboards are hidden and the screen is
        // left through onBackPressed. error and fail only hide the cover, so the form stays
        // filled.
        senddynamicCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String data) throws JSONException {
                getRelLoadingData().setVisibility(View.GONE);
                CommonUtils.getInstance().setInputMethodVisibility(getContext(),edtInputdynamicMessage,View.GONE);
                CommonUtils.getInstance().setInputMethodVisibility(getContext(),edtInputTag,View.GONE);
                onBackPressed();
            }

            @Override
            public void error(int statusCode, String msg) {
                getRelLoadingData().setVisibility(View.GONE);
            }

            @Override
            public void fail(String msg) {
                getRelLoadingData().setVisibility(View.GONE);
            }
        };
        upLoadImageCallback = new HttpOkHttpRequestUtils.OkHttpRequestFileCallback() {
            @Override
            public void success(String data) throws JSONException {
                LogUtils.logE(TAG, data);
                // The reply counts as usable only if it is neither empty nor "[]" and the user is
                // still logged in. For example, ["12","34"] is stripped of brackets and quotes to
                // 12,34 before the post request.
                if((!"".equals(data))&&(!"[]".equals(data))&&UserInfoUtils.checkUserWheatherLogined()){
                    // The upload returns a JSON array of image ids; it is flattened to a comma separated list
                    HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForPost(HttpApi.getApiSendDynamic(),HttpApi.getApiSendDynamicMap(edtInputdynamicMessage.getText().toString(),UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken,data.replace("[","").replace("]","").replace("\"",""),locationAdress,String.valueOf(locationLng),String.valueOf(locationLat),edtInputTag.getText().toString().trim()),senddynamicCallback);
                } else {
                    // Any other reply counts as a failed upload: the cover is hidden, clicks are
                    // re-enabled and a toast is shown.
                    getRelLoadingData().setVisibility(View.GONE);
                    setClickEnabledStates(true);
                    DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_photo_up_data_fail);
                }
            }

            @Override
            public void error(int statusCode, String msg) {
                getRelLoadingData().setVisibility(View.GONE);
                setClickEnabledStates(true);
                DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_photo_up_data_fail);
            }

            @Override
            public void fail(String msg) {
                getRelLoadingData().setVisibility(View.GONE);
                setClickEnabledStates(true);
                DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_photo_up_data_fail);
            }

            @Override
            public void fileLoadingProgress(double progress) {

            }
        };
    }

    @Override
    public void perissionRequestSuccessCallback(List<String> perissionList) {
        if(perissionList.contains(Manifest.permission.CAMERA) && perissionList.contains(Manifest.permission.READ_EXTERNAL_STORAGE) && perissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) ) {
            setClickEnabledStates(false);
            Bundle bundle  = new Bundle();
            bundle.putStringArrayList("photo_selects_list", (ArrayList<String>) photoSelectList);
            ActivityUtils.jumpForResult(getContext(), PhotoSelectedForZidingyiActivity.class,photoSelectRequestCode,bundle);
        }
    }

    @Override
    public void perissionRequestFailCallback(List<String> perissionList) {

    }

    @Override
    public void initChildView() {
        addChildView(R.layout.activity_people_send_dynamic);
        getTvTitle().setText(getString(R.string.title_send_dynamic));
        getBtnActionBarRight().setVisibility(View.VISIBLE);
        getBtnActionBarRight().setText(getString(R.string.send));
        edtInputdynamicMessage = (EditText) findViewById(R.id.edtInputdynamicMessage);
        flSelectImage = (FlowLayout) findViewById(R.id.flSelectImage);
        relSelectLocation = (RelativeLayout) findViewById(R.id.relSelectLocation);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvLocation = (TextView) findViewById(R.id.tvLocation);
        edtInputTag = (EditText) findViewById(R.id.edtInputTag);
        imgAddPhoto = new ImageView(getContext());
        imgAddPhoto.setPadding(10, 10, 10, 10);
        imgAddPhoto.setImageResource(R.mipmap.icon_send_dynamic_add_image);
        selectPhotoOptions = LayoutInflater.from(getContext()).inflate(R.layout.dialog_send_dynamic_image_options, null);
        imgSelectPhotoOptionsBack = (ImageView) selectPhotoOptions.findViewById(R.id.imgActionBarLeft);
        imgSelectPhotoOptionsDelete = (ImageView) selectPhotoOptions.findViewById(R.id.imgActionBarRight);
        tvSelectPhotoOptionsTitle = (TextView) selectPhotoOptions.findViewById(R.id.tvTitle);
        imgSelectPhotoOptionsPhoto = (ImageView) selectPhotoOptions.findViewById(R.id.imgPhoto);
        windowWidth = SystemInfoUtils.getInstance(getContext()).getWindowWidth();
    }

    @Override
    public void initChildListener() {
        getImgActionBarLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        edtInputTag.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While the tag field is being edited it is left-aligned with no hint. When it
                // loses focus it goes back to right alignment and shows the hint again.
                if (hasFocus) {
                    edtInputTag.setGravity(Gravity.LEFT |Gravity.CENTER_VERTICAL);
                    edtInputTag.setHint("");
                }else{
                    edtInputTag.setGravity(Gravity.RIGHT |Gravity.CENTER_VERTICAL);
                    edtInputTag.setHint(R.string.send_dynamic_tag_hint);
                }
            }
        });
        imgAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer arrives in perissionRequestSuccessCallback or
                // perissionRequestFailCallback.
                perissionRequest(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        });
        imgSelectPhotoOptionsBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectPhotoOptionsDialog != null) {
                    setClickEnabledStates(false);
                    selectPhotoOptionsDialog.dismiss();
                }
            }
        });
        imgSelectPhotoOptionsDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectPhotoOptionsDialog != null) {
                    setClickEnabledStates(false);
                    // The photo is removed before initChildData runs, because the grid rebuild
                    // creates new thumbnail listeners with indices that match the shortened list.
                    photoSelectList.remove(selectPhotoOptionPosi);
                    selectPhotoOptionsDialog.dismiss();
                    initChildData(null);
                }
            }
        });
        relSelectLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only after both a location and its POI search results exist.
                // The list is sent over EventBus tagged 5 before the jump.
                if (bdLocation!=null && poiINfoAllList!=null){
                   setClickEnabledStates(false);
                   EventBusUtils.sendMessage(getContext(),new EventBusUtils.MessageEvent(poiINfoAllList,5));
                   ActivityUtils.jump(getContext(),ListSelectActivity.class);
                }
            }
        });
        getBtnActionBarRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: login, location, at least one photo, non-blank tag.
                // Only the first one that fails is reported, and the message text itself is not
                // required.
                if (!UserInfoUtils.checkUserWheatherLogined())
                    ActivityUtils.jump(getContext(), LoginActivity.class);
                else if (bdLocation == null) {
                    DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_get_location_fail);
                } else if (photoSelectList.size() == 0) {
                    DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_photo_least_select_one);
                } else if (edtInputTag.getText().toString().trim() == null || "".equals(edtInputTag.getText().toString().trim())) {
                    DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_send_dynamic_tag);
                } else {
                    getRelLoadingData().setVisibility(View.VISIBLE);
                    setClickEnabledStates(false);
                    // Copies the selection into imagesFinishList and uploads it. The upload starts
                    // only when the stored user info, its info object and its access token are all
                    // present.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            imagesFinishList = new ArrayList<String>();
                            for (int i = 0; i < photoSelectList.size(); i++) {
                                imagesFinishList.add(photoSelectList.get(i));
                            }
                            if ((imagesFinishList.size() == photoSelectList.size()) && (UserInfoUtils.getInstance(getContext()).getUserInfoDto() != null) && (UserInfoUtils.getInstance(getContext()).getUserInfoDto().info != null) && (UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken != null)) {
                                HttpOkHttpRequestUtils.getInstance(getContext()).upLoadFile(HttpApi.getApiSendDynamicUpLoadFile(), HttpApi.getApiSendDynamicUpLoadFileMap(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken, imagesFinishList), upLoadImageCallback);
                            }
                        }
                    });

                }
            }
        });
        edtInputdynamicMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the text colour changes: white when a location exists and the message is
                // not blank, gray otherwise. A click is still handled by the checks in the send
                // listener.
                if (bdLocation != null && edtInputdynamicMessage.getText().toString().trim() != null && !"".equals(edtInputdynamicMessage.getText().toString().trim())) {
                    getBtnActionBarRight().setTextColor(getResources().getColor(R.color.white));
                } else {
                    getBtnActionBarRight().setTextColor(getResources().getColor(R.color.gray));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case photoSelectRequestCode:
                if(resultCode == AppCommon.RESULT_CODE_PHOTO_SELECTS && data != null && data.getExtras() != null) {
                    photoSelectList = data.getExtras().getStringArrayList("photo_selects_list");
                    if(photoSelectList ==null)
                        photoSelectList = new ArrayList<String>();
                }
                break;
        }
    }

    @Override
    public void setClickEnabledStates(boolean states) {

    }

    @Override
    protected void onResume() {
        initChildData(null);
        initChildListener();
        super.onResume();
    }

    @Override
    public void initChildData(Bundle savedInstanceState) {
        flSelectImage.removeAllViews();
        final LinearLayout.LayoutParams imageParams;
        // For example, a 1080 px wide screen gives 216 × 216 px thumbnails with a 20 px top and
        // right margin.
        imageParams = new LinearLayout.LayoutParams((int) (windowWidth * 0.2), (int) (windowWidth * 0.2));
        imageParams.setMargins(0, 20, 20, 0);
        for(int i = 0;i<photoSelectList.size();i++){
            ImageView imageView = new ImageView(getContext());
            imageView.setPadding(10, 10, 10, 10);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each listener keeps its own copy of the loop index, so tapping the second of five
            // thumbnails sets the position to 1 and the title to "2/5".
            final int finalI = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPhotoOptionPosi = finalI;
                    tvSelectPhotoOptionsTitle.setText((finalI + 1) + "/" + photoSelectList.size());
                    // The photo in the preview is loaded at thumbnail size, the same size as in
                    // the grid.
                    PicassoLoadingUtils.getInstance(getContext()).loadingLocal(photoSelectList.get(finalI), imgSelectPhotoOptionsPhoto, imageParams.width, imageParams.height);

                    // The dialog is built on the first tap and only shown again after that.
                    if (selectPhotoOptionsDialog == null)
                        selectPhotoOptionsDialog = DialogUtils.showView(getContext(), selectPhotoOptions);
                    else
                        selectPhotoOptionsDialog.show();
                }
            });
            PicassoLoadingUtils.getInstance(getContext()).loadingLocal(photoSelectList.get(i), imageView, imageParams.width, imageParams.height);
            flSelectImage.addView(imageView,imageParams);
        }
        if(photoSelectList.size() < 9) {
            flSelectImage.addView(imgAddPhoto,imageParams);
        }

        if (bdLocation == null) {
            // The last known location fills the screen at once, and the background request
            // refreshes it later through the same initLocationInfo path.
            bdLocation = CommonUtils.getInstance().getLastPhoneLocation();
            initLocationInfo(bdLocation);
            PhoneLocationUtils.getInstance(getContext()).startBackgroundLocation(new PhoneLocationCallBackListener() {
                @Override
                public void locationFinishCallBack(PhoneLocationCallBackDto phoneLocationCallBackDto) {
                    initLocationInfo(phoneLocationCallBackDto);
                }
            });
        }
    }

    private void initLocationInfo(final PhoneLocationCallBackDto phoneLocationCallBackDto) {
        // Stores the fix and resets the address and coordinates, which replaces any POI picked
        // earlier. It then runs a nearby search for page 1 of a fixed set of category keywords
        // around the fix, sorts the results by distance and hides the progress bar once they
        // arrive.
        bdLocation = phoneLocationCallBackDto;
        locationAdress = phoneLocationCallBackDto.address;
        locationLng = phoneLocationCallBackDto.lng;
        locationLat = phoneLocationCallBackDto.lat;
        tvLocation.setText(phoneLocationCallBackDto.address);
        // Kept final so the comparator can measure each distance from this same point.
        final LatLng latLng = new LatLng(bdLocation.lat,bdLocation.lng);
        PoiSearchUtils.getIntance(getContext()).nearbySearch(1, new String[]{"餐饮", "小区/楼盘", "汽车服务", "购物", "休闲娱乐", "行政地标", "风景区/旅游区"}, latLng, new PoiSearchUtils.NearbyOnGetPoiSearchResultListener() {
            @Override
            public void onResult(List<PoiInfo> searchPoiInfoAllList) {
                poiINfoAllList = searchPoiInfoAllList;
                Collections.sort(poiINfoAllList, new Comparator<PoiInfo>() {
                    @Override
                    public int compare(PoiInfo o1, PoiInfo o2) {
                        // Ascending order: a POI 120 m away sorts before one 450 m away, so the
                        // picker lists the nearest first.
                        return Double.compare(DistanceUtil.getDistance(o1.location, latLng), DistanceUtil.getDistance(o2.location, latLng));
                    }
                });
                LogUtils.logI(TAG, "nearbyPoi:::" + poiINfoAllList.toString());
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        CommonUtils.getInstance().setInputMethodVisibility(getContext(),edtInputTag,View.GONE);
        CommonUtils.getInstance().setInputMethodVisibility(getContext(),edtInputdynamicMessage,View.GONE);
        super.onBackPressed();
    }
}
