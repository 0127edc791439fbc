/*
 * Shows one user post (a "dynamic") in full, with its author, text, images, likers and comments.
 * onEvent receives the list item, sets the title and requests the detail over HTTP, and
 * getDynamicDetailInfoCallBack then fills every view and may open the comment box or scroll to an
 * image. Liking, commenting, deleting a comment and deleting the post each go through an HTTP
 * callback. Those callbacks change the shared lists tapLikeDtoList and commentDtoList and the
 * counts in place. onEvent passes getDynamicDetailInfoCallBack to its request, so
 * initNetRequestCallBack must have run before an event arrives. On back, the like state and counts
 * are copied onto the received item and sent out on the event bus, unless the post was deleted.
 */
package com.renterio.androids.activity.people;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renterio.androids.HttpApi;
import com.renterio.androids.MyApplication;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.activity.loginAndRegist.LoginActivity;
import com.renterio.androids.adapter.PeopleDynamicDetailCommentListAdapter;
import com.renterio.androids.dto.main.Discover.GuangyiGuangItemDto;
import com.renterio.androids.dto.people.PeopleDynamicDetailCommentDto;
import com.renterio.androids.dto.people.PeopleDynamicDetailInfoDto;
import com.renterio.androids.dto.people.PeopleDynamicDetailInfoTapLikeDto;
import com.renterio.androids.interfaces_abstract.AdapterSetItemViewData;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.CommonUtils;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.JsonUtils;
import com.renterio.androids.utils.ParamsAndJudgeUtils;
import com.renterio.androids.utils.SystemInfoUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.utils.imageOptions.imageloaderPicasso.PicassoLoadingUtils;
import com.renterio.androids.utils.loginAndShare.ShareUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;
import com.renterio.androids.view.CircleImageView;
import com.renterio.androids.view.MyHorizontalView;
import com.renterio.androids.view.MyListView;
import com.renterio.androids.view.TouchImageView;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * @ 功能描述 : 查看用户动态详情
 */

public class PeopleDynamicDetailActivity extends BaseActivity{

    //动态话题列表数据
    private GuangyiGuangItemDto dynamicItemDto;
    /**
     * Set by the detail callback from the server response and null until that succeeds. The like
     * callback, the share and options handlers and onBackPressed all read it.
     */
    private PeopleDynamicDetailInfoDto dynamicDetailDto;
    //选择评论用户的UID
    private int selectCommentPeopleId = 0;
    //点赞用户头像
    private CircleImageView userZanOrLikeImageView;
    //评论动态数据
    private List<PeopleDynamicDetailCommentDto> commentDtoList =new ArrayList<>();
    /**
     * After the first initZanOrLikeHeadFacesParams call this points to the same list object as
     * dynamicDetailDto.taplike. Adding or removing a liker here therefore also changes the like
     * count that onBackPressed copies back.
     */
    private List<PeopleDynamicDetailInfoTapLikeDto> tapLikeDtoList =new ArrayList<>();
    /**
     * Created only when the detail response carries a commentdynamic list. commentDynamicCallBack
     * appends new comments through it, and the delete handler removes them.
     */
    private PeopleDynamicDetailCommentListAdapter commentListAdapter;

    /**
     * Kept so the detail callback can read its message id after the request returns. That id
     * decides whether to open the comment box or scroll to an image.
     */
    private EventBusUtils.MessageEvent messageEvent;
    
    /**
     * Screen width in pixels, read again in the detail callback. Sizes are fractions of it: 0.9
     * for images, 0.1 for liker avatars, 0.133 for the author avatar.
     */
    private Integer windowWidth;

    /**
     * Set to true just before the activity closes after a delete, so onBackPressed does not send
     * the stale item back after the delete message.
     */
    private boolean weatherDeleteDynamic = false;
    /**
     * Pixel height of the separator added under each image. The scroll calculation adds the same
     * amount per image, so the two stay in step only while both use this field.
     */
    private int dynamicImageInterval = 10;

    
    private ScrollView scrollView;
    private TextView tvNoData;
    
    private CircleImageView imgPeopleHeadFace;//用户头像
    private TextView tvPeopleName;//用户昵称
    private TextView tvDynamicSendTime;//动态发布时间
    private RelativeLayout lnDynamicTag;//动态标签布局
    private TextView tvDynamicDetail;//动态内容

    private TextView tvDynamicTag;//动态标签
    private TextView tvLookNum;//浏览人数
    
    /**
     * Rebuilt on each detail load: cleared first, then one ImageView and one separator are added
     * per valid image entry.
     */
    private PercentLinearLayout lnDynamicImages;//动态图片
    
    private TextView tvDynamicSendLocation;//动态所在地
    private TextView tvDynamicLickNum;//动态点赞数量
    /**
     * Liker avatars are added in tapLikeDtoList order. The unlike path's removeViewAt(i) depends
     * on that order.
     */
    private MyHorizontalView mhvDynamicLikePeopleHeadFaces;//点赞用户头像
    private ImageView imgDynamicLikePeopleMore;//浏览更多
    private PercentLinearLayout lnCommentList;//动态评论数据
    private MyListView lvDynamicComments;//评论列表控件
    
    /**
     * Whether this layout is shown is how hideAllPopWindow tells that the comment input is open.
     */
    private PercentRelativeLayout relSendComment;//发布评论的布局
    private PercentLinearLayout lnLikeNum;//点赞的布局
    private PercentLinearLayout lnCommentNum;//评论的布局
    /**
     * Overlay shown with the comment input. Clicking it is the single path that closes the input,
     * and the cancel button, hideAllPopWindow and the keyboard listener all trigger it.
     */
    private ImageView imgSendCommentBg;
    private EditText edtComment;//评论内容
    private ImageView imgSendComment;//发送评论
    private ImageView imgSendCommentCancel;//取消发送评论
    
    private LinearLayout lnBottomOptions;//底部功能按钮
    private TextView tvLikeNum;//点赞数量
    private ImageView imgLikeNum;//喜欢图标
    private TextView tvCommentNum;//评论数量
    private ImageView imgShare;//分享
    
    /**
     * Popup for deleting one's own comment. hideAllPopWindow dismisses it, and it is replaced each
     * time deleteComment runs.
     */
    public PopupWindow deleteCommentPopWindow;
    public PopupWindow actionBarRightOptionsPopWindow;
    /**
     * Inflated once and reused across popups. Its button listeners are set again on every delete
     * so that they capture the row that was clicked.
     */
    public View deleteCommentView;

    /**
     * Registering in onStart and unregistering in onStop limits event delivery to onEvent to when
     * the activity is visible.
     */
    @Override
    protected void onStart() {
        //注册事件
         EventBusUtils.register(this.getContext());

        super.onStart();
    }

    @Override
    protected void onStop() {
        //反注册事件
         EventBusUtils.unRegister(this.getContext());

        super.onStop();
    }


    /**
     * 接收事件，加载动态详情
     */
    @Override
    public void onEvent(EventBusUtils.MessageEvent messageEvent) {
        // The base class handles the event first. The item is then taken from the event and the
        // detail is loaded for it.
        super.onEvent(messageEvent);

        this.messageEvent = messageEvent;

        // The event's object must be a GuangyiGuangItemDto. Any other non-null type throws
        // ClassCastException here, and null fails on the next line.
        dynamicItemDto = (GuangyiGuangItemDto) messageEvent.getMessageObject();

        // The title comes from the list item so it shows before the detail response arrives.
        getTvTitle().setText(dynamicItemDto.dLabel);
        
        // The token stays null when no one is logged in, and the detail request is still sent
        // without it.
        String access_token = null;
        if(UserInfoUtils.checkUserWheatherLogined()){
            access_token = UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken;
        }
        HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetDynamicDetailInfo(dynamicItemDto.dId,access_token),
                getDynamicDetailInfoCallBack);

        // The loading overlay stays visible until success, error or fail hides it.
        getRelLoadingData().setVisibility(View.VISIBLE);
        
        // The options button shows only if all three hold: someone is logged in, the previous
        // activity is not PeopleDetailInfoActivity, and the post's ubId equals the current user's
        // ubId by compareTo.
        if (UserInfoUtils.checkUserWheatherLogined() 
                //上一个页面不是用户详情页
                && !MyApplication.getLastActivity(getContext()).getClass().getName().equals(PeopleDetailInfoActivity.class.getName())
                //是本人动态
                && dynamicItemDto.ubId.compareTo(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.ubId) == 0) {
            getImgActionBarRight().setVisibility(View.VISIBLE);
            getImgActionBarRight().setImageResource(R.mipmap.icon_dynamic_detail_more_options);
        } else {
            getImgActionBarRight().setVisibility(View.GONE);
        }
    }

    /**
     * 设置获取数据回调
     */
    @Override
    public void initNetRequestCallBack() {
        super.initNetRequestCallBack();

        /*
        * 获取动态详情回调
        * */
        getDynamicDetailInfoCallBack = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String data) throws JSONException {

                // Width is read again here because the response may arrive before initChildData's
                // value is relied on elsewhere.
                windowWidth = SystemInfoUtils.getInstance(getContext()).getWindowWidth();

                // An empty body shows the no-data view and leaves the other views untouched.
                if (!"".equals(data)) {

                    tvNoData.setVisibility(View.GONE);

                    // A null parse result skips all filling, but the loading overlay is still
                    // hidden at the end.
                    dynamicDetailDto = JsonUtils.fromJson(data, PeopleDynamicDetailInfoDto.class);

                    if (dynamicDetailDto != null) {
                        
                        if(dynamicDetailDto.udFace!=null){
                            // The author avatar is loaded as a square 13.3% of the screen width,
                            // e.g. 1080 px width gives (int)143.64 = 143 px.
                            PicassoLoadingUtils.getInstance(getContext()).loadingNet(dynamicDetailDto.udFace, null, imgPeopleHeadFace,(int) (windowWidth * 0.133),(int) (windowWidth * 0.133));
                        }
                       
                        tvPeopleName.setText(dynamicDetailDto.ubNickname!=null?dynamicDetailDto.ubNickname:"");
                        tvDynamicSendLocation.setText(dynamicDetailDto.dAddress!=null?dynamicDetailDto.dAddress:"");
                        tvDynamicTag.setText(dynamicDetailDto.dLabel!=null?dynamicDetailDto.dLabel:"");
                        // A null view count shows "0". Otherwise the number is turned into text by
                        // concatenation.
                        tvLookNum.setText(dynamicDetailDto.dLook!=null?dynamicDetailDto.dLook+"":"0");
                        
                        tvDynamicSendTime.setText(CommonUtils.getInstance().getDynamicSendIssueTime(dynamicDetailDto.dIssuetime));

                        // state 1 shows the not-liked icon and state 2 the liked icon. Any other
                        // value, or null, leaves the icon as it is, and the like callback toggles
                        // between the same two values.
                        if (dynamicDetailDto.state!=null) {
                            if (dynamicDetailDto.state==1) {
                                imgLikeNum.setImageResource(R.drawable.icon_dynamic_detail_like_n);
                            } else if (dynamicDetailDto.state==2) {
                                imgLikeNum.setImageResource(R.drawable.icon_dynamic_detail_like_y);
                            }
                        }

                        //动态内容左上方的标签布局内容
                        lnDynamicTag.measure(0,0);
                        //动态内容缩进、
                        Paint pf = new Paint();
                        // A Paint set to the detail text's size measures one space. The tag's
                        // measured width divided by that gives how many leading spaces push the
                        // text past the tag sitting over its top left corner.
                        pf.setTextSize(tvDynamicDetail.getTextSize());
                        float spaceWidth = pf.measureText(" ");
                        Integer fillSpaceCount = (int)(lnDynamicTag.getMeasuredWidth()/spaceWidth);
                        // An odd count is raised to the next even number. Example: tag 150 px,
                        // space 14 px gives (int)10.7 = 10 spaces, while a result of 11 would
                        // become 12.
                        if (fillSpaceCount%2 != 0) {
                            fillSpaceCount+=1;
                        }
                        StringBuffer spaceStr = new StringBuffer("");
                        for(int i = 0;i<fillSpaceCount;i++){
                            spaceStr.append(" ");
                        }
                        // Null details leave only the padding spaces in the view.
                        spaceStr.append(dynamicDetailDto.dDetails!=null?dynamicDetailDto.dDetails:"");
                        tvDynamicDetail.setText(spaceStr.toString());
                        
                        //动态图片
                        if (dynamicDetailDto.dImage!=null) {
                            // Cleared first so a second detail load does not stack duplicate
                            // images.
                            lnDynamicImages.removeAllViews();
                            for (String item:dynamicDetailDto.dImage) {
                                // Each entry is split on commas. Part 0 is the image URL, and
                                // parts 1 and 2 give the aspect ratio, width then height. Entries
                                // without exactly three parts are skipped, and non-numeric size
                                // parts throw NumberFormatException.
                                final String[] images = item.split(",");
                                if (images.length == 3) {
                                    // The image is laid out 90% of the screen wide with its height
                                    // scaled by the ratio. Example: width 1080 and entry
                                    // "u,800,600" give 972.0 / 800 * 600 = 729 px.
                                    int imgHeight = (int) (windowWidth * 0.9 / (Integer.valueOf(images[1])) * Integer.valueOf(images[2]));
                                    //动态图片添加到布局中
                                    ImageView imageView = new ImageView(getContext());
                                    imageView.setLayoutParams(new LinearLayout.LayoutParams((int) (windowWidth * 0.9), imgHeight));
                                    PicassoLoadingUtils.getInstance(getContext()).loadingNet(images[0], null, imageView, (int) (windowWidth * 0.9), imgHeight,false);
                                    // Tapping an image opens it full screen in a dialog with a
                                    // black background. The dialog holds a TouchImageView showing
                                    // icon_loading until the URL loads, and tapping it again
                                    // dismisses the dialog.
                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        // Held in the listener so the inner click handler can
                                        // dismiss the dialog created by the outer one.
                                        Dialog dialog ;
                                        @Override
                                        public void onClick(View view) {
                                            TouchImageView imageView = new TouchImageView(getContext());
                                            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                            imageView.setBackgroundColor(Color.BLACK);
                                            imageView.setImageResource(R.drawable.icon_loading);
                                            if (images[0] != null) {
                                                PicassoLoadingUtils.getInstance(getContext()).loadingNet(images[0], null, imageView, false);
                                            }
                                            dialog = DialogUtils.showView(getContext(), imageView);
                                            imageView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (dialog != null && dialog.isShowing()) {
                                                        dialog.dismiss();
                                                    }
                                                }
                                            });
                                        }
                                    });
                                    lnDynamicImages.addView(imageView);

                                    //添加图片间隔
                                    TextView textView = new TextView(new ContextThemeWrapper(getContext(), R.style.line_horizontal));
                                    textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dynamicImageInterval));
                                    lnDynamicImages.addView(textView);
                                }
                            }
                        }
                       
                        //点赞用户数据
                        if (dynamicDetailDto.taplike!= null) {
                            // Runs first so tapLikeDtoList points at the response's taplike list
                            // and the strip width and counts are set before avatars are added.
                            initZanOrLikeHeadFacesParams();

                            // Each liker avatar is 10% of the screen width square, with 10 px
                            // margins on the left, top and bottom.
                            RelativeLayout.LayoutParams zanPeopHeadParams = new RelativeLayout.LayoutParams((int) (windowWidth * 0.100),(int) (windowWidth * 0.100));
                            zanPeopHeadParams.setMargins(10,10,0,10);

                            //添加点赞用户头像
                            for (int i=0;i<tapLikeDtoList.size();i++) {
                                CircleImageView circleImageView = new CircleImageView(getContext());
                                circleImageView.setLayoutParams(zanPeopHeadParams);
                                if (tapLikeDtoList.get(i)!=null && tapLikeDtoList.get(i).udFace!=null) {
                                    PicassoLoadingUtils.getInstance(getContext()).loadingNetCenterCropAndSetImageViewParams(tapLikeDtoList.get(i).udFace,null,circleImageView,(int)(windowWidth*0.100),(int)(windowWidth*0.100),true);
                                }

                                if (UserInfoUtils.checkUserWheatherLogined()) {
                                    //来标记当前用户是否点赞
                                    if (UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.ubId.equals(tapLikeDtoList.get(i).ubId)) {
                                        userZanOrLikeImageView = circleImageView;
                                    }
                                }
                                mhvDynamicLikePeopleHeadFaces.addView(circleImageView);
                            }
                        }

                        //评论数据
                        if (dynamicDetailDto.commentdynamic!= null) {

                            // The adapter, this field and dynamicDetailDto.commentdynamic now
                            // refer to the same list object. Later adds and removes change the
                            // size that onBackPressed reports.
                            commentDtoList = dynamicDetailDto.commentdynamic;
                            if (commentDtoList == null) {
                                commentDtoList = new ArrayList<>();
                            }
                            commentListAdapter = new PeopleDynamicDetailCommentListAdapter(getContext(),commentDtoList,commentSetItemViewData);
                            lvDynamicComments.setAdapter(commentListAdapter);
                            
                            // With no comments the list area is hidden and the counter shows the
                            // "comment" label instead of 0.
                            if (commentDtoList.size() == 0) {
                                lnCommentList.setVisibility(View.GONE);
                                tvCommentNum.setText(R.string.comment);
                            } else {
                                lnCommentList.setVisibility(View.VISIBLE);
                                tvCommentNum.setText(commentDtoList.size()+"");
                            }
                        }

                        //跳转到相关的评论、喜欢的位置
                        tvDynamicDetail.measure(0,0);

                        //获取滑动的高度计算
                        if (messageEvent.getMessageId() != null) {
                            // Scroll target for image jumps starts below the text. It adds the
                            // measured text height, 23.3% of the width and 20 px, e.g. 300 +
                            // 251.64 + 20 gives 571.
                            int height = (int) (tvDynamicDetail.getMeasuredHeight() + windowWidth * 0.233 + 20);
                            if (dynamicDetailDto.dImage!=null) {
                                // Heights are collected with the same three-part filter and
                                // formula as the layout loop, so index i matches the i-th image
                                // actually shown. Each height includes its separator.
                                List<Integer> dImageHeightList = new ArrayList<>();
                                for (int i = 0;i<dynamicDetailDto.dImage.size();i++) {
                                    String[] images = dynamicDetailDto.dImage.get(i).split(",");
                                    if (images.length == 3) {
                                        int imgHeight = (int) (windowWidth * 0.9 / (Integer.valueOf(images[1])) * Integer.valueOf(images[2]));
                                        dImageHeightList.add(dynamicImageInterval+imgHeight);
                                    }
                                }

                                //计算滑动到对应图片的位置
                                for (int i=0;i<messageEvent.getMessageId()%10-1;i++) {
                                    height += dImageHeightList.get(i);
                                }
                            }


                            // Id 1 opens the comment input through the comment button's own
                            // handler. Ids 21 to 29 scroll to the computed height, and any other
                            // id does nothing.
                            switch (messageEvent.getMessageId()) {
                                case 1:
                                    //点击评论跳转
                                    lnCommentNum.performClick();
                                    break;
                                case 21:
                                case 22:
                                case 23:
                                case 24:
                                case 25:
                                case 26:
                                case 27:
                                case 28:
                                case 29:
                                    // Copied into a final local so the Runnable below can capture
                                    // it.
                                    final int finalHeight = height;
                                    //滑动到位置
                                    handler.postDelayed(new Runnable() {
                                        //smoothScrollTo, 滑动到指定绝对位置
                                        @Override
                                        public void run() {
                                            // smoothScrollTo takes an absolute y position, so the
                                            // offset is measured from the top of the scroll
                                            // content. It runs 300 ms later, after the views added
                                            // above have had time to lay out.
                                            scrollView.smoothScrollTo(0, finalHeight);
                                        }
                                    },300);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                } else {
                    // An empty body is treated like a missing post.
                    tvNoData.setVisibility(View.VISIBLE);
                }

                // Reached on every non-empty success path, including a null parse, so the overlay
                // never stays up after a reply.
                getRelLoadingData().setVisibility(View.GONE);

            }

            @Override
            public void error(int errorCode, String errMsg) {

                // Error and fail are handled alike: the overlay goes away and the no-data view
                // appears, since the post may no longer exist.
                getRelLoadingData().setVisibility(View.GONE);
                //数据可能已经删除了
                tvNoData.setVisibility(View.VISIBLE);
            }

            @Override
            public void fail(String errMsg) {

                getRelLoadingData().setVisibility(View.GONE);
                //数据可能已经删除了
                tvNoData.setVisibility(View.VISIBLE);
            }
        };

        /*
        * 评论动态回调
        * */
        commentDynamicCallBack = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String data) throws JSONException {

                // Clicks are re-enabled and the overlay hidden before parsing, so a bad or empty
                // body still unlocks the screen.
                setClickEnabledStates(true);

                getRelLoadingData().setVisibility(View.GONE);

                if (!"".equals(data)){


                    // The response body is parsed as the newly created comment.
                    PeopleDynamicDetailCommentDto peopleDynamicDetailCommentDto = JsonUtils.fromJson(data, PeopleDynamicDetailCommentDto.class);

                    if (peopleDynamicDetailCommentDto!=null) {

                        if (UserInfoUtils.getInstance(getContext()).getUserInfoDto() != null
                                && UserInfoUtils.getInstance(getContext()).getUserInfoDto().info != null){

                            // Missing author name and face are filled from the logged-in user's
                            // info. A missing cdTime falls back to cdDate, so the row can render
                            // right away.
                            if(peopleDynamicDetailCommentDto.ubNickname == null)
                                peopleDynamicDetailCommentDto.ubNickname = UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.ubNickname;
                            if(peopleDynamicDetailCommentDto.udFace == null)
                                peopleDynamicDetailCommentDto.udFace = UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udFace;
                            if(peopleDynamicDetailCommentDto.cdTime == null)
                                peopleDynamicDetailCommentDto.cdTime = peopleDynamicDetailCommentDto.cdDate;
                            
                            // The new comment is inserted at index commentDtoList.size(), the end
                            // of the list, before it is added to commentDtoList.
                            commentListAdapter.addData(commentDtoList.size(),peopleDynamicDetailCommentDto);
                            //添加数据到集合
                            commentDtoList.add(peopleDynamicDetailCommentDto);

                            //关键盘
                            CommonUtils.getInstance().setInputMethodVisibility(getContext(),edtComment,View.GONE);
                            edtComment.setText("");

                            if (commentDtoList.size() == 0) {
                                lnCommentList.setVisibility(View.GONE);
                            } else {
                                lnCommentList.setVisibility(View.VISIBLE);
                            }

                            //赋值数量
                            //点赞数
                            if (tapLikeDtoList == null) {
                                tapLikeDtoList = new ArrayList<>();
                            }
                            
                            tvLikeNum.setText(tapLikeDtoList.size()+"");

                            //评论数
                            if (commentDtoList == null) {
                                commentDtoList = new ArrayList<>();
                            }
                            

                            tvCommentNum.setText(commentDtoList.size()+"");
                        }
                    }
                }
            }

            @Override
            public void error(int errorCode, String errMsg) {
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
            }

            @Override
            public void fail(String errMsg) {
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
            }
        };

        /*
        * 点赞、取消点赞动态回调
        * */
        zanOrLikeDynamicCallBack = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String data) throws JSONException {

                // The loading overlay and click state are reset first. No such changes are made
                // before the like request is sent.
                setClickEnabledStates(true);

                getRelLoadingData().setVisibility(View.GONE);

                //修改点赞状态
                if (dynamicDetailDto.state!=null) {
                    if (dynamicDetailDto.state ==1) {
                        dynamicDetailDto.state = 2;
                        imgLikeNum.setImageResource(R.drawable.icon_dynamic_detail_like_y);
                    } else if (dynamicDetailDto.state ==2) {
                        dynamicDetailDto.state = 1;
                        imgLikeNum.setImageResource(R.drawable.icon_dynamic_detail_like_n);
                    }
                }

                //移除之前点赞的用户,在集合中获取
                boolean whetherZanOrLike = false;
                for (int i=0;i<tapLikeDtoList.size();i++) {
                    if (tapLikeDtoList.get(i)==null) {
                        continue;
                    }
                    if (UserInfoUtils.checkUserWheatherLogined()) {
                        if (UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.ubId.equals(tapLikeDtoList.get(i).ubId)) {
                            //标记找到数据
                            whetherZanOrLike = true;
                            tapLikeDtoList.remove(tapLikeDtoList.get(i));
                            // Called after the removal so the counters and strip width use the
                            // shortened list, which is the same object as taplike.
                            initZanOrLikeHeadFacesParams();

                            //移除点赞用户头像
                            if (userZanOrLikeImageView == null ) {
                                mhvDynamicLikePeopleHeadFaces.removeViewAt(i);
                            } else {
                                mhvDynamicLikePeopleHeadFaces.removeView(userZanOrLikeImageView);
                            }

                            // Stops at the first match, so one like request removes at most one
                            // entry.
                            break;
                        }
                    }
                }
                
                if(!whetherZanOrLike && UserInfoUtils.checkUserWheatherLogined()) {

                    PeopleDynamicDetailInfoTapLikeDto tapLikeDto = new PeopleDynamicDetailInfoTapLikeDto();

                    tapLikeDto.dId = dynamicItemDto.dId;
                    tapLikeDto.udFace = UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udFace;
                    tapLikeDto.ubId = UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.ubId;
                    // The like time is the current time in milliseconds, as text.
                    tapLikeDto.tlTime = ParamsAndJudgeUtils.getInstance().getMillisecond()+"";

                    tapLikeDtoList.add(tapLikeDto);

                    // Called after the add so the count includes the new like and the strip widens
                    // for it.
                    initZanOrLikeHeadFacesParams();

                    //创建当前用户头像控件
                    if (userZanOrLikeImageView == null ) {
                        RelativeLayout.LayoutParams zanPeopHeadParams = new RelativeLayout.LayoutParams((int) (windowWidth * 0.100),(int) (windowWidth * 0.100));
                        zanPeopHeadParams.setMargins(10,10,0,10);
                        CircleImageView circleImageView = new CircleImageView(getContext());
                        circleImageView.setLayoutParams(zanPeopHeadParams);
                        PicassoLoadingUtils.getInstance(getContext()).loadingNetCenterCropAndSetImageViewParams(tapLikeDto.udFace,null,circleImageView,(int)(windowWidth * 0.100),(int)(windowWidth * 0.100),true);
                        userZanOrLikeImageView = circleImageView;
                    }

                    mhvDynamicLikePeopleHeadFaces.addView(userZanOrLikeImageView);
                }
                
                //点赞数量
                tvLikeNum.setText(tapLikeDtoList.size()+"");
                
            }

            @Override
            public void error(int errorCode, String errMsg) {
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
            }

            @Override
            public void fail(String errMsg) {
                setClickEnabledStates(true);
                getRelLoadingData().setVisibility(View.GONE);
            }
        };

        deleteDynamicCallBack = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
            @Override
            public void success(String data) throws JSONException {

                // Popups are closed and the event bus is unregistered before sending. Otherwise
                // onEvent here would receive this message, whose object is null, and fail on it.
                hideAllPopWindow();
                EventBusUtils.unRegister(getContext());
                // The message carries a null object and the deleted post's dId.
                EventBusUtils.sendMessage(getContext(),new EventBusUtils.MessageEvent(null,dynamicItemDto.dId));

                weatherDeleteDynamic = true;
                // The flag is set before onBackPressed so it skips sending the updated item.
                onBackPressed();
            }

            @Override
            public void error(int errorCode, String errMsg) {
                // On failure the overlay goes away and clicks come back, leaving the post on
                // screen.
                getRelLoadingData().setVisibility(View.GONE);
                setClickEnabledStates(true);
            }

            @Override
            public void fail(String errMsg) {
                getRelLoadingData().setVisibility(View.GONE);
                setClickEnabledStates(true);
            }
        };
    }

    /**
     * 显示横向滑动具体View控件显示参数
     */
    private void initZanOrLikeHeadFacesParams(){

        // Precondition: dynamicDetailDto and its taplike list must be non-null. The method points
        // tapLikeDtoList at taplike, writes the count to both labels, and sizes the avatar strip
        // to fit between the count label and the more arrow.
        if (tapLikeDtoList == null) {
            tapLikeDtoList = new ArrayList<>();
        }

        // From here on tapLikeDtoList and taplike are one object, so later adds and removes affect
        // both.
        tapLikeDtoList = dynamicDetailDto.taplike;

        //底部点赞数量
        tvLikeNum.setText(dynamicDetailDto.taplike.size()+"");
        //点赞数量
        tvDynamicLickNum.setText(dynamicDetailDto.taplike.size()+"人 喜欢");

        RelativeLayout.LayoutParams zanPeopHeadParams = new RelativeLayout.LayoutParams((int) (windowWidth * 0.100),(int) (windowWidth * 0.100));
        zanPeopHeadParams.setMargins(10,10,0,10);

        //在动态人数之后，更多箭头之前
        //头像显示不开的时候，添加更多显示小箭头
        tvDynamicLickNum.measure(0,0);
        ViewGroup.LayoutParams layoutParams = mhvDynamicLikePeopleHeadFaces.getLayoutParams();
        // Each avatar takes 10% of the width plus 10 px of margin. Example: width 1080 gives 118
        // px per liker, so 6 likers need 708 px.
        int allHeadFaceWidth = (int) ((windowWidth * 0.100 + 10) * tapLikeDtoList.size());
        int maxWidth;
        // If the avatars fill the space left by the label, the more arrow shows and the strip is
        // capped. Example: label 150 gives 972 - 150 = 822, and 8 likers need 944, so with a 40 px
        // arrow the width becomes 782. With 6 likers (708) the arrow is hidden and the strip is
        // 708 px.
        if (allHeadFaceWidth >= (int) (windowWidth * 0.9 - tvDynamicLickNum.getMeasuredWidth())) {
            //显示更多箭头
            imgDynamicLikePeopleMore.setVisibility(View.VISIBLE);
            imgDynamicLikePeopleMore.measure(0,0);
            maxWidth = (int) (windowWidth * 0.9 - tvDynamicLickNum.getMeasuredWidth() - imgDynamicLikePeopleMore.getMeasuredWidth());
        } else {
            //不显示更多箭头
            imgDynamicLikePeopleMore.setVisibility(View.GONE);

            maxWidth = (int) (windowWidth * 0.9 - tvDynamicLickNum.getMeasuredWidth());
        }

        // A strip without layout params gets new ones, 10% of the width tall. Otherwise only the
        // width is changed, so the existing height and other params are kept.
        if(layoutParams == null){
            if (allHeadFaceWidth<=maxWidth){
                layoutParams = new ViewGroup.LayoutParams(allHeadFaceWidth, (int) (windowWidth * 0.100));
            }else{
                layoutParams = new ViewGroup.LayoutParams(maxWidth, (int) (windowWidth * 0.100));
            }
        }else{
            if (allHeadFaceWidth<=maxWidth){
                layoutParams.width = allHeadFaceWidth;
            }else{
                layoutParams.width = maxWidth;
            }
        }

        mhvDynamicLikePeopleHeadFaces.setLayoutParams(layoutParams);
    }

    @Override
    public void initChildView() {
        // The layout is added through the base class before any findViewById. Every view field
        // used elsewhere is assigned here.
        addChildView(R.layout.activity_people_dynamic_detail);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        tvNoData = (TextView) findViewById(R.id.tvNoData);

        imgPeopleHeadFace = (CircleImageView) findViewById(R.id.imgPeopleHeadFace);
        tvPeopleName = (TextView) findViewById(R.id.tvPeopleName);
        tvDynamicSendTime = (TextView) findViewById(R.id.tvDynamicSendTime);
        lnDynamicTag = (RelativeLayout) findViewById(R.id.lnDynamicTag);
        tvDynamicDetail = (TextView) findViewById(R.id.tvDynamicDetail);
        tvDynamicTag = (TextView) findViewById(R.id.tvDynamicTag);
        tvLookNum = (TextView) findViewById(R.id.tvLookNum);
        lnDynamicImages = (PercentLinearLayout) findViewById(R.id.lnDynamicImages);
        tvDynamicSendLocation = (TextView) findViewById(R.id.tvDynamicSendLocation);
        tvDynamicLickNum = (TextView) findViewById(R.id.tvDynamicLickNum);
        mhvDynamicLikePeopleHeadFaces = (MyHorizontalView) findViewById(R.id.mhvDynamicLikePeopleHeadFaces);
        imgDynamicLikePeopleMore = (ImageView) findViewById(R.id.imgDynamicLikePeopleMore);
        lnCommentList = (PercentLinearLayout) findViewById(R.id.lnCommentList);
        lvDynamicComments = (MyListView) findViewById(R.id.lvDynamicComments);
        relSendComment = (PercentRelativeLayout) findViewById(R.id.relSendComment);
        lnLikeNum = (PercentLinearLayout) findViewById(R.id.lnLikeNum);
        lnCommentNum = (PercentLinearLayout) findViewById(R.id.lnCommentNum);
        imgSendCommentBg = (ImageView) findViewById(R.id.imgSendCommentBg);
        edtComment = (EditText) findViewById(R.id.edtComment);
        imgSendComment = (ImageView) findViewById(R.id.imgSendComment);
        imgSendCommentCancel = (ImageView) findViewById(R.id.imgSendCommentCancel);
        lnBottomOptions = (LinearLayout) findViewById(R.id.lnBottomOptions);
        tvLikeNum = (TextView) findViewById(R.id.tvLikeNum);
        imgLikeNum = (ImageView) findViewById(R.id.imgLikeNum);
        tvCommentNum = (TextView) findViewById(R.id.tvCommentNum);
        imgShare = (ImageView) findViewById(R.id.imgShare);
    }

    @Override
    public void initChildListener() {

        getImgActionBarRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The owner gets a Delete entry and anyone else gets an Inform entry. The
                // selection handler below acts only for the owner, so choosing Inform runs no code
                // here.
                final List<String> list = new ArrayList<>();
                if (UserInfoUtils.checkUserWheatherLogined() && dynamicDetailDto.ubId.compareTo(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.ubId) == 0) {
                    list.add(getString(R.string.delete));
                } else {
                    list.add(getString(R.string.inform));
                }
                // Any open popup or comment input is closed first, so only one popup is up at a
                // time.
                hideAllPopWindow();

                actionBarRightOptionsPopWindow = DialogUtils.showListSelectViewPopupWindow(getContext(), list, new DialogUtils.ShowListSelectViewPopupWindowItemOnClickListener() {
                    @Override
                    public void selected(PopupWindow popupWindow, String itemText, int position) {

                        if (UserInfoUtils.checkUserWheatherLogined() && dynamicDetailDto.ubId.compareTo(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.ubId) == 0) {
                            if (itemText.equals(list.get(position))) {
                                // The overlay shows and clicks are disabled until
                                // deleteDynamicCallBack runs. Its error and fail paths undo both.
                                getRelLoadingData().setVisibility(View.VISIBLE);
                                setClickEnabledStates(false);
                                String access_token = null;
                                if(UserInfoUtils.checkUserWheatherLogined()){
                                    access_token = UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken;
                                }
                                HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForPost(HttpApi.getApiDeleteDynamic(),
                                        HttpApi.getApiDeleteDynamicMap(dynamicItemDto.dId,access_token),deleteDynamicCallBack);
                            }
                        }
                    }

                    @Override
                    public void cancel(PopupWindow popupWindow) {

                    }
                });
            }
        });
        
        //用户头像
        imgPeopleHeadFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile jump needs both name and ubId. The event is sent before the jump so
                // the new activity can receive it.
                if (dynamicDetailDto != null && dynamicDetailDto.ubNickname != null && dynamicDetailDto.ubId != null) {
                    EventBusUtils.sendMessage(getContext(),new EventBusUtils.MessageEvent(dynamicDetailDto.ubNickname,dynamicDetailDto.ubId));
                    ActivityUtils.jump(getContext(),PeopleDetailInfoActivity.class);
                }
            }
        });

        //动态右下角评论按钮
        lnCommentNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any open popup or comment input closes first. This handler is also run
                // programmatically for message id 1 and when replying to a comment.
                hideAllPopWindow();

                if (UserInfoUtils.checkUserWheatherLogined()) {
                    //弹出键盘
                    CommonUtils.getInstance().setInputMethodVisibility(getContext(), edtComment, View.VISIBLE);
                    edtComment.requestFocus();

                    imgSendCommentBg.setVisibility(View.VISIBLE);
                    relSendComment.setVisibility(View.VISIBLE);

                    final Handler handler1 = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            CommonUtils.getInstance().setInputMethodVisibility(getContext(), edtComment, View.VISIBLE);
                            edtComment.requestFocus();
                        }
                    };

                    // A posted task waits until the input layout is reported as shown. handler1
                    // then asks for the keyboard and focus again 100 ms later.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            //等待评论布局显示
                            while (!relSendComment.isShown()) {
                            }
                            //延迟100ms再弹出键盘
                            handler1.sendMessageDelayed(Message.obtain(), 100);
                        }
                    });
                } else {
                    // A logged-out user goes to the login screen instead.
                    ActivityUtils.jump(getContext(), LoginActivity.class);
                }
            }
        });
        
        //动态右侧下角喜欢按钮
        lnLikeNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserInfoUtils.checkUserWheatherLogined()) {
                    // The request sends the post's dId, the token and 1, and the response only
                    // toggles the local state, so each tap flips like and unlike. No overlay is
                    // shown and clicks are not disabled before it.
                    HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForPost(HttpApi.getApiZanOptions(),
                            HttpApi.getApiZanOptionsMap(dynamicItemDto.dId, UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken, 1)
                            , zanOrLikeDynamicCallBack,false);
                } else {
                    ActivityUtils.jump(getContext(),LoginActivity.class);
                }
            }
        });

        //动态评论这里取消选择
        imgSendCommentBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hides the overlay and input and closes the keyboard. The text and reply target
                // are kept, and the keyboard listener clears them.
                imgSendCommentBg.setVisibility(View.GONE);
                relSendComment.setVisibility(View.GONE);
                
                CommonUtils.getInstance().setInputMethodVisibility(getContext(), edtComment, View.GONE);

                edtComment.clearFocus();
            }
        });
        
        imgSendCommentCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel reuses the overlay's close path so both behave the same.
                imgSendCommentBg.performClick();
            }
        });
        
        //发送评论
        imgSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (UserInfoUtils.checkUserWheatherLogined()) {
                    // The send requires a post item, non-blank trimmed text and a logged-in user
                    // with a token. If any is missing nothing is sent, but the keyboard still
                    // closes.
                    if (dynamicItemDto != null && edtComment.getText().toString()!=null && !"".equals(edtComment.getText().toString().trim())
                                && UserInfoUtils.getInstance(getContext()).getUserInfoDto() != null
                                && UserInfoUtils.getInstance(getContext()).getUserInfoDto().info != null
                                && UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken != null) {

                        getRelLoadingData().setVisibility(View.VISIBLE);

                        // The untrimmed text is sent, including any reply prefix set by a row
                        // click. selectCommentPeopleId carries the replied comment's cdPid, or 0
                        // for a top-level comment.
                        HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForPost(
                                HttpApi.getApiAddCommentDynamic(),
                                HttpApi.getApiAddCommentDynamicMap(edtComment.getText().toString(), UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken, dynamicItemDto.dId, selectCommentPeopleId),
                                commentDynamicCallBack);

                        // Reset right after sending so the next comment is top-level unless
                        // another row is clicked.
                        selectCommentPeopleId = 0;
                    }
                    CommonUtils.getInstance().setInputMethodVisibility(getContext(), edtComment, View.GONE);
                    edtComment.clearFocus();
                } else {
                    ActivityUtils.jump(getContext(), LoginActivity.class);
                }
            }
        });

        //分享动态：内容作标题和正文，第一张图片，公司链接
        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dynamicDetailDto != null) {
                    // The first image's URL is the part before its first comma, or null with no
                    // images. The post's details serve as both title and text, with
                    // HttpApi.API_COMPANY_URL as the link.
                    String image = dynamicDetailDto.dImage != null && !dynamicDetailDto.dImage.isEmpty() ? dynamicDetailDto.dImage.get(0).split(",")[0] : null;
                    ShareUtils.getInstance(getContext(), null, true).showShare(dynamicDetailDto.dDetails, dynamicDetailDto.dDetails, null, image, HttpApi.API_COMPANY_URL, null, null, null);
                }
            }
        });

        //键盘显示监听
        CommonUtils.getInstance().setKeyboardListener(getContext(), new CommonUtils.OnKeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                // When the keyboard hides, the input closes and both the draft and the reply
                // target are discarded.
                if (!visible) {
                    imgSendCommentBg.performClick();
                    edtComment.setText("");
                    selectCommentPeopleId = 0;
                }
            }
        });

    }

    @Override
    public void setClickEnabledStates(boolean states){

        // Flips the enabled flag of the content views and the bottom bar. Callers pass false while
        // a request is pending and true in its callbacks.
        imgPeopleHeadFace.setEnabled(states);
        tvPeopleName.setEnabled(states);
        tvDynamicSendTime.setEnabled(states);
        lnDynamicTag.setEnabled(states);
        tvDynamicDetail.setEnabled(states);
        tvDynamicTag.setEnabled(states);
        lnDynamicImages.setEnabled(states);
        tvDynamicSendLocation.setEnabled(states);
        tvDynamicLickNum.setEnabled(states);
        mhvDynamicLikePeopleHeadFaces.setEnabled(states);
        imgDynamicLikePeopleMore.setEnabled(states);
        lvDynamicComments.setEnabled(states);
        edtComment.setEnabled(states);
        lnBottomOptions.setEnabled(states);
        tvLikeNum.setEnabled(states);
        tvCommentNum.setEnabled(states);
        imgShare.setEnabled(states);
    }

    @Override
    public void initChildData(Bundle savedInstanceState) {

        // Width is read here for the first layout sizes. The comment box's minimum height is 30%
        // of it, e.g. 1080 gives 324 px.
        windowWidth = SystemInfoUtils.getInstance(getContext()).getWindowWidth();

        edtComment.setMinHeight((int) (windowWidth * 0.3));
    }

    /**
     * 设置监听
     */
    private AdapterSetItemViewData commentSetItemViewData = new AdapterSetItemViewData() {
        @Override
        public void setItemViewData(final int position, View convertView, ViewGroup parent, View... viewArray) {

            // The adapter passes the commenter's avatar view first in viewArray, and position is
            // the row index at bind time.
            final View comentPeoFace = viewArray[0];//评论用户

            // A row click on one's own comment, matched by ubId, opens the delete popup. Any other
            // comment with a name and cdPid starts a reply, and logged-out users are sent to
            // login.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserInfoUtils.checkUserWheatherLogined()) {
                        if (commentDtoList != null && commentDtoList.get(position) != null && commentDtoList.get(position).ubId != null
                            && commentDtoList.get(position).ubId.equals(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.ubId)) {
                            //评论是本人的
                            deleteComment();

                        } else {

                            if (commentDtoList != null && commentDtoList.get(position) != null && commentDtoList.get(position).ubNickname != null && commentDtoList.get(position).cdPid != null) {
                                //对用户评论回复
                                selectCommentPeopleId = commentDtoList.get(position).cdPid;
                                //弹出键盘
                                edtComment.requestFocusFromTouch();
                                edtComment.requestFocus();

                                // The input is prefilled with "回复" plus the nickname and a colon,
                                // and the cursor is placed after it. The comment button is then
                                // run to show the input and keyboard.
                                String nowStr = "回复"+commentDtoList.get(position).ubNickname+":";
                                edtComment.setText(nowStr);
                                //setSelection()使光标位于哪一个字符后方
                                edtComment.setSelection(nowStr.length());
                                lnCommentNum.performClick();
                            }
                        }
                    } else {
                        ActivityUtils.jump(getContext(),LoginActivity.class);
                    }
                }

                //删除评论
                private void deleteComment(){
                    // The popup view is inflated once from pop_change_image, and its first button
                    // is relabeled to Delete.
                    if (deleteCommentView == null) {
                        deleteCommentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_change_image, null);
                        ((Button) deleteCommentView.findViewById(R.id.btnChangeImage)).setText(getString(R.string.delete));
                    }
                    if (deleteCommentView != null) {
                        // Listeners are set again on each call so they capture this row's position
                        // rather than one from an earlier popup.
                        deleteCommentView.findViewById(R.id.btnChangeImage).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The delete request sends the comment's cdId, read by position
                                // when the button is pressed.
                                HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForPost(HttpApi.getApiDeleteComment(),
                                        HttpApi.getApiDeleteCommentMap(commentDtoList.get(position).cdId,UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken),
                                        new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
                                    @Override
                                    public void success(String data) throws JSONException {

                                        setClickEnabledStates(true);

                                        getRelLoadingData().setVisibility(View.GONE);

                                        //要删除的评论ID，删除过程中集合位置会变化
                                        Object deleteCdId = commentDtoList.get(position).cdId;

                                        for (int i=0;i<commentDtoList.size();i++) {

                                            if (commentDtoList.get(i) != null && commentDtoList.get(i).cdId != null && commentDtoList.get(i).cdId.equals(deleteCdId)) {
                                                commentDtoList.remove(i);

                                                commentListAdapter.removeData(i);

                                                // After a removal the counter shows the new size, or
                                                // the "comment" label and a hidden list when none
                                                // remain.
                                                if (commentDtoList.size() == 0) {
                                                    lnCommentList.setVisibility(View.GONE);
                                                    tvCommentNum.setText(R.string.comment);
                                                } else {
                                                    lnCommentList.setVisibility(View.VISIBLE);
                                                    tvCommentNum.setText(commentDtoList.size()+"");
                                                }

                                            }
                                        }

                                    }

                                    @Override
                                    public void error(int errorCode, String errMsg) {
                                        setClickEnabledStates(true);
                                        getRelLoadingData().setVisibility(View.GONE);
                                        // Error and fail show a short failure toast, and the
                                        // comment stays in the list.
                                        DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_delete_fail);
                                    }

                                    @Override
                                    public void fail(String errMsg) {
                                        setClickEnabledStates(true);
                                        getRelLoadingData().setVisibility(View.GONE);
                                        DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_delete_fail);
                                    }
                                },false);
                                // The popup is dismissed as soon as the request is sent, without
                                // waiting for the result.
                                if (deleteCommentPopWindow != null && deleteCommentPopWindow.isShowing()) {
                                    deleteCommentPopWindow.dismiss();
                                }
                            }
                        });
                        deleteCommentView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (deleteCommentPopWindow != null && deleteCommentPopWindow.isShowing()) {
                                    deleteCommentPopWindow.dismiss();
                                }
                            }
                        });
                    }

                    if (deleteCommentView != null) {

                        // Other popups and the comment input close before this one opens.
                        hideAllPopWindow();
                        deleteCommentPopWindow = DialogUtils.showViewPopupWindow(getContext(),deleteCommentView,true);
                    }
                }
            });

            //用户
            comentPeoFace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A commenter avatar opens that user's profile the same way as the author
                    // avatar: event first, then the jump.
                    if (commentDtoList != null && commentDtoList.get(position) != null && commentDtoList.get(position).ubNickname != null && commentDtoList.get(position).ubId != null) {
                        EventBusUtils.sendMessage(getContext(),new EventBusUtils.MessageEvent(commentDtoList.get(position).ubNickname,commentDtoList.get(position).ubId));
                        ActivityUtils.jump(getContext(),PeopleDetailInfoActivity.class);
                    }
                }
            });
        }
    };
    
    @Override
    public void onBackPressed() {

        //关闭显示的PopWindow
        if (!hideAllPopWindow()) {
            //弹出气泡框就不退出
            if (!weatherDeleteDynamic && dynamicItemDto != null && dynamicDetailDto != null) {
                if (dynamicDetailDto.commentdynamic != null) {
                    // The list item gets the current comment count, like count and like state.
                    // Example: 3 comments and 5 likes set commentnum 3 and taplikenum 5.
                    dynamicItemDto.commentnum = dynamicDetailDto.commentdynamic.size();
                }
                if (dynamicDetailDto.taplike != null) {
                    dynamicItemDto.taplikenum = dynamicDetailDto.taplike.size();
                }
                dynamicItemDto.state = dynamicDetailDto.state;

                //刷新数据
                EventBusUtils.unRegister(getContext());
                EventBusUtils.sendMessage(getContext(),new EventBusUtils.MessageEvent(dynamicItemDto,dynamicItemDto.dId));
            }
            // Reached only when nothing was open. A press that closes a popup or the comment input
            // keeps the activity open.
            super.onBackPressed();
        }
    }

    /**
     * 关闭气泡框并返回是否有关闭
     */
    private boolean hideAllPopWindow(){

        // Returns true if any of the two popups or the comment input was open and got closed.
        boolean whatherHaveShow = false;

        if (deleteCommentPopWindow != null && deleteCommentPopWindow.isShowing()) {
            deleteCommentPopWindow.dismiss();
            whatherHaveShow = true;
        }

        if (actionBarRightOptionsPopWindow != null && actionBarRightOptionsPopWindow.isShowing()) {
            actionBarRightOptionsPopWindow.dismiss();
            whatherHaveShow = true;
        }

        // The comment input is closed through the overlay click so the keyboard and focus are
        // handled the same way as a manual close.
        if (relSendComment.isShown()) {
            imgSendCommentBg.performClick();
            whatherHaveShow = true;
        }

        return whatherHaveShow;
    }

    //  *************************** 接口 *****************************//

    //获取动态详情
    private HttpOkHttpRequestUtils.OkHttpRequestCallback getDynamicDetailInfoCallBack;
    //评论动态
    private HttpOkHttpRequestUtils.OkHttpRequestCallback commentDynamicCallBack;
    //给动态点赞
    private HttpOkHttpRequestUtils.OkHttpRequestCallback zanOrLikeDynamicCallBack;
    //删除动态
    private HttpOkHttpRequestUtils.OkHttpRequestCallback deleteDynamicCallBack;
    
    //权限回调
    @Override
    public void perissionRequestSuccessCallback(List<String> permissionsList) {
    }
    /**
     * Permission results need no handling here, so both permission callbacks are empty.
     */
    @Override
    public void perissionRequestFailCallback(List<String> permissionsList) {
    }
}
