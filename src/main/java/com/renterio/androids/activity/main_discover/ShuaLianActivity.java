/*
 * Shows nearby people as swipeable cards and opens a match dialog when a liked card turns out to
 * like the user back. initChildData checks login, records the window size and asks for location
 * permission. A granted permission starts a location fix, and its callback sends a GET with the
 * user's "longitude,latitude". getListCallBack parses the reply into list and fills slidePanel.
 * The panel then calls setData to bind each card, onShow to blur the background, and onCardVanish
 * to handle the swipe. slidePanel and the dialog view are created in initChildView, and those
 * callbacks rely on them existing.
 */
package com.renterio.androids.activity.main_discover;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.activity.loginAndRegist.LoginActivity;
import com.renterio.androids.activity.people.PeopleDetailInfoActivity;
import com.renterio.androids.dto.PhoneLocationCallBackDto;
import com.renterio.androids.dto.main.Discover.ShuaLianItemDto;
import com.renterio.androids.interfaces_abstract.PhoneLocationCallBackListener;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.JsonUtils;
import com.renterio.androids.utils.ParamsAndJudgeUtils;
import com.renterio.androids.utils.SystemInfoUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.utils.imageOptions.imageloaderPicasso.PicassoLoadingUtils;
import com.renterio.androids.utils.location.PhoneLocationUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;
import com.renterio.androids.view.RoundRectangleImageView;
import com.renterio.androids.view.cardSlidePanel.CardItemView;
import com.renterio.androids.view.cardSlidePanel.CardSlidePanel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ShuaLianActivity extends BaseActivity {

    /**
     * Blurred backdrop behind the cards, redrawn from the photo of whichever card is shown.
     */
    private ImageView imgBg;

    private CardSlidePanel<ShuaLianItemDto> slidePanel;
    /**
     * The panel's backing data; the indexes the panel passes to the callbacks are looked up here,
     * and each non-empty reply replaces the whole list.
     */
    private List<ShuaLianItemDto> list = new ArrayList<>();
    /**
     * Built in initNetRequestCallBack and handed to the GET request in baiduLocation.
     */
    private HttpOkHttpRequestUtils.OkHttpRequestCallback getListCallBack;

    private int requestNowPageIndex = 1;
    private int requestPagesize = 10;

    /**
     * Boxed so that null means not yet measured; setData fills the width on demand if a card is
     * bound before initChildData sets it.
     */
    private Integer windowWidth;
    private Integer windowHeight;

    /**
     * Null until the first location fix arrives; while it is null, setData leaves the distance out
     * of the info line.
     */
    private LatLng userLocationLatlng;

    /**
     * Tag attached to every card image load, equal to this class's name.
     */
    private String listViewImageLoadingTag = getClass().getName();

    /**
     * One dialog built in initChildView and reused for every match; it is refilled each time
     * rather than recreated.
     */
    private Dialog dialogMutualLike;

    private View mutualLikeDialogView;

    private CardSlidePanel.CardSwitchListener cardSwitchListener = new CardSlidePanel.CardSwitchListener() {
        @Override
        public void onShow(int index) {
            // Skips the background update when there is no item to read a photo from.
            if(list != null && list.get(index) != null) {
                // The blur is a square 95% of the window width, e.g. 1080 px wide gives (int)
                // 1026.0 = 1026 px.
                PicassoLoadingUtils.getInstance(getContext()).loadingNetBlur(list.get(index).udFace, null, imgBg, (int) (windowWidth * 0.95), (int) (windowWidth * 0.95));
            }
        }

        @Override
        public void onCardVanish(int index, int type) {
            // Only vanish type 1 is acted on; any other type falls to default and does nothing.
            switch (type) {
                case 1:
                    final ShuaLianItemDto shuaLianItemDto = list.get(index);
                    if(shuaLianItemDto != null) {
                        // compareTo(1) == 0 tests the Integer for equality with 1; only then are
                        // the dialog and the like request below reached.
                        if (shuaLianItemDto.enjoymy.compareTo(1) == 0) {
                            // The backdrop blur spans the full window size recorded in
                            // initChildData, unlike the 95% square used for the cards.
                            PicassoLoadingUtils.getInstance(getContext()).loadingNetBlur(shuaLianItemDto.udFace, null, (ImageView) mutualLikeDialogView.findViewById(R.id.imgMutualBg), windowWidth, windowHeight);
                            ((TextView) mutualLikeDialogView.findViewById(R.id.tvHint)).setText("你与" + shuaLianItemDto.ubNickname + "相互喜欢了对方");
                            PicassoLoadingUtils.getInstance(getContext()).loadingNet(shuaLianItemDto.udFace, null, (ImageView) mutualLikeDialogView.findViewById(R.id.imgOtherPeopleHead), 0, 0);
                            PicassoLoadingUtils.getInstance(getContext()).loadingNet(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udFace, null, (ImageView) mutualLikeDialogView.findViewById(R.id.imgUserHead), 0, 0);
                            // Shown only if not already open, so a second match while it is
                            // visible just refills the same dialog.
                            if (dialogMutualLike != null && !dialogMutualLike.isShowing()) {
                                dialogMutualLike.show();
                            }
                            // Click listeners are reattached on every match so they capture this
                            // card's person, replacing the previous match's listeners.
                            mutualLikeDialogView.findViewById(R.id.btnSearchRecord).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Sends the nickname and id as an event and then opens the
                                    // detail screen; this handler does not dismiss the dialog.
                                    EventBusUtils.sendMessage(getContext(), new EventBusUtils.MessageEvent(shuaLianItemDto.ubNickname, shuaLianItemDto.ubId));
                                    ActivityUtils.jump(getContext(), PeopleDetailInfoActivity.class);
                                }
                            });
                            mutualLikeDialogView.findViewById(R.id.btnContinueSearch).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialogMutualLike != null && dialogMutualLike.isShowing()) {
                                        dialogMutualLike.dismiss();
                                    }
                                }
                            });

                            // POSTs the access token and the other person's id; no callback is
                            // passed, so the outcome is not handled here.
                            HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForPost(HttpApi.getApiAddLikePeopleEnjoy(), HttpApi.getApiAddLikePeopleEnjoyMap(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken, shuaLianItemDto.ubId), null, false);
                        }
                    }
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onItemClick(View cardView, int index) {

        }
    };

    /**
     * Binds one person to a card view; cards can be rebound, so every field is set on both
     * branches to clear what a previous person left behind.
     */
    private CardSlidePanel.CardSetDataListener<ShuaLianItemDto> shuaLianItemDtoCardSetDataListener = new CardSlidePanel.CardSetDataListener<ShuaLianItemDto>() {
        @Override
        public void setData(CardItemView itemView, ShuaLianItemDto shuaLianItemDto) {
            // Guards the 95% size calculation below against a null width when binding happens
            // before initChildData has measured the window.
            if(windowWidth == null)
            {
                windowWidth = SystemInfoUtils.getInstance(getContext()).getWindowWidth();
            }
            // The loading icon is shown first and then replaced by a centre-cropped square load
            // sized from the window width.
            if (shuaLianItemDto.udFace != null) {
                ((RoundRectangleImageView) itemView.findViewById(R.id.imgPeopleHead)).setImageResource(R.drawable.icon_loading);
                PicassoLoadingUtils.getInstance(getContext()).loadingNetCenterCrop(shuaLianItemDto.udFace, null, (RoundRectangleImageView) itemView.findViewById(R.id.imgPeopleHead), (int) (windowWidth * 0.95), (int) (windowWidth * 0.95), listViewImageLoadingTag);
            } else {
                // A reused card without a photo shows the loading icon, not the last person's photo.
                Picasso.with(getContext()).cancelRequest((RoundRectangleImageView) itemView.findViewById(R.id.imgPeopleHead));
                ((RoundRectangleImageView) itemView.findViewById(R.id.imgPeopleHead)).setImageResource(R.drawable.icon_loading);
            }
            // A sex of 1 or 2 picks the icon; any other value hides the icon.
            if (shuaLianItemDto.udSex != null) {
                if (shuaLianItemDto.udSex == 1) {
                    ((ImageView) itemView.findViewById(R.id.imgPeopleSex)).setVisibility(View.VISIBLE);
                    ((ImageView) itemView.findViewById(R.id.imgPeopleSex)).setImageResource(R.drawable.icon_people_detail_sex_man);
                } else if (shuaLianItemDto.udSex == 2) {
                    ((ImageView) itemView.findViewById(R.id.imgPeopleSex)).setVisibility(View.VISIBLE);
                    ((ImageView) itemView.findViewById(R.id.imgPeopleSex)).setImageResource(R.drawable.icon_people_detail_sex_woman);
                } else {
                    ((ImageView) itemView.findViewById(R.id.imgPeopleSex)).setVisibility(View.GONE);
                }
            } else {
                ((ImageView) itemView.findViewById(R.id.imgPeopleSex)).setVisibility(View.GONE);
            }
            ((TextView) itemView.findViewById(R.id.tvPeopleName)).setText(shuaLianItemDto.ubNickname != null ? shuaLianItemDto.ubNickname : "");
            // Builds "age  |  constellation  |  distance"; each part is skipped when its data is
            // missing, e.g. age 25 with no constellation at 850 m gives "25  |  " followed by the
            // formatted 850 and "m".
            StringBuffer buffer = new StringBuffer("");
            // The age is included only when udAgeDisplay is 0.
            if(shuaLianItemDto.udAgeDisplay == 0)
            {
                buffer.append(shuaLianItemDto.udAge != null ? shuaLianItemDto.udAge + "  |  " : "");
            }
            buffer.append(shuaLianItemDto.udConstellation != null ? shuaLianItemDto.udConstellation + "  |  " : "");
            // udLocation must split into exactly two parts, read as longitude then latitude, which
            // is the same order baiduLocation sends the user's own point in.
            if(userLocationLatlng != null && shuaLianItemDto.udLocation != null && shuaLianItemDto.udLocation.split(",").length == 2)
            {
                String[] location = shuaLianItemDto.udLocation.split(",");
                LatLng locationLatlpt = new LatLng(Double.valueOf(location[1]), Double.valueOf(location[0]));
                // Distance in metres, as the split below assumes: under 1000 it is shown in m;
                // otherwise, e.g. 2345, it is divided to 2.345 before formatting and suffixed km.
                double distance = DistanceUtil.getDistance(userLocationLatlng, locationLatlpt);
                if(distance < 1000) {
                    buffer.append(ParamsAndJudgeUtils.getInstance().paramsDoubleto1(distance) + "m");
                }else
                {
                    buffer.append(ParamsAndJudgeUtils.getInstance().paramsDoubleto1(distance / 1000) + "km");
                }
            }
            ((TextView) itemView.findViewById(R.id.tvPeopleInfo)).setText(buffer.toString());
            ((TextView) itemView.findViewById(R.id.tvPeopleOccupation)).setText(shuaLianItemDto.udTagName != null ? shuaLianItemDto.udTagName.replace(",", " ") : "");
        }
    };


    /**
     * The base setup runs first, then the list callback is created; it must exist before
     * baiduLocation sends the request.
     */
    @Override
    public void initNetRequestCallBack() {
        super.initNetRequestCallBack();
        getListCallBack = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String data) throws JSONException {
                // An empty reply keeps the current cards; the loading overlay is hidden on
                // success, error and failure alike.
                if (!"".equals(data)) {
                    // A null parse is replaced by an empty list so that fillData and the later
                    // list.get calls never receive null.
                    list = JsonUtils.fromJsonArray(data, ShuaLianItemDto.class);
                    if (list == null) {
                        list = new ArrayList<ShuaLianItemDto>();
                    }
                    slidePanel.fillData(list);
                }
                getRelLoadingData().setVisibility(View.GONE);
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
    }

    @Override
    public void initChildView() {
        addChildView(R.layout.activity_discover_shua_lian2);
        getTvTitle().setText(getString(R.string.title_shua_lian));

        imgBg = (ImageView) findViewById(R.id.imgBg);
        // The raw cast is assigned to the typed field; the two listeners attached next drive all
        // card behaviour.
        slidePanel = (CardSlidePanel) findViewById(R.id.image_slide_panel);
        slidePanel.setCardSwitchListener(cardSwitchListener);
        slidePanel.setCardSetDataListener(shuaLianItemDtoCardSetDataListener);

        // The dialog view is inflated once; onCardVanish looks up its children and refills them
        // for each match.
        mutualLikeDialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_shualian_mutual_like, null);
        dialogMutualLike = DialogUtils.showDialogView(getContext(), mutualLikeDialogView);
        // Zero-duration animators set the two heads to a fixed tilt of -10 and +10 degrees at
        // once.
        ObjectAnimator.ofFloat(mutualLikeDialogView.findViewById(R.id.imgOtherPeopleHead), "rotation", 0f, -10f).setDuration(0).start();
        ObjectAnimator.ofFloat(mutualLikeDialogView.findViewById(R.id.imgUserHead), "rotation", 0f, 10f).setDuration(0).start();
    }

    @Override
    public void initChildListener() {

    }

    @Override
    public void setClickEnabledStates(boolean states) {

    }

    @Override
    public void initChildData(Bundle savedInstanceState) {
        // The overlay is shown before the login check; if the user is not logged in, nothing later
        // in this screen hides it before the jump to login.
        getRelLoadingData().setVisibility(View.VISIBLE);
        if(UserInfoUtils.checkUserWheatherLogined())
        {
            // Both sizes are recorded here: the card images use the width, and the match backdrop
            // uses width and height.
            windowWidth = SystemInfoUtils.getInstance(getContext()).getWindowWidth();
            windowHeight = SystemInfoUtils.getInstance(getContext()).getWindowHeight();
            // The result comes back through the two permission callbacks below; location starts
            // only from the success path.
            perissionRequest(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
        }else
        {
            ActivityUtils.jump(getContext(), LoginActivity.class);
        }
    }

    @Override
    public void perissionRequestSuccessCallback(List<String> perissionList) {
        // Either coarse or fine location is enough to start a fix.
        if (perissionList.contains(Manifest.permission.ACCESS_COARSE_LOCATION) || perissionList.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            baiduLocation();
        }
    }

    @Override
    public void perissionRequestFailCallback(List<String> perissionList) {
        // Leaves the screen only when both permissions are denied; denying just one does nothing
        // here.
        if (perissionList.contains(Manifest.permission.ACCESS_COARSE_LOCATION) && perissionList.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_shua_lian_no_location);
            onBackPressed();
        }
    }

    private void baiduLocation() {
        PhoneLocationUtils.getInstance(getContext()).startBackgroundLocation(new PhoneLocationCallBackListener() {
            @Override
            public void locationFinishCallBack(PhoneLocationCallBackDto phoneLocationCallBackDto) {
                userLocationLatlng = new LatLng(phoneLocationCallBackDto.lat, phoneLocationCallBackDto.lng);
                if (userLocationLatlng != null) {
                    // Sends the point as "longitude,latitude" with the access token, then stops
                    // location updates once the request is made.
                    HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiMainDiscoverShuaLian(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken, userLocationLatlng.longitude + "," + userLocationLatlng.latitude), getListCallBack, false);
                    PhoneLocationUtils.getInstance(getContext()).stopAllLocation();
                } else {
                    // This toast shares its message with the permission-denied case, but unlike
                    // that case it does not leave the screen.
                    DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_shua_lian_no_location);
                }
            }
        });
    }
}
