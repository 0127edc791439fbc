/*
 * Binds a list of feed posts to a ListView. Each post gets one of ten row view types, 0 through 9,
 * chosen by how many images it carries, and every image request is sized as a fraction of the
 * screen width. getView inflates or reuses a row and caches its child views in a Holder. It then
 * fills the text fields, calls initDImages to start the image loads, and calls
 * initItemClickListener to attach handlers for the post now at that position. Clicks on the row,
 * the comment area, an image or the avatar send an EventBusUtils message and open an activity. The
 * like and add-friend areas send an HTTP request, which changes the shared post object on success
 * and calls notifyDataSetChanged so the rows are bound again.
 */
package com.renterio.androids.adapter.mainDiscover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.activity.loginAndRegist.LoginActivity;
import com.renterio.androids.activity.people.PeopleDetailInfoActivity;
import com.renterio.androids.activity.people.PeopleDynamicDetailActivity;
import com.renterio.androids.dto.main.Discover.GuangyiGuangItemDto;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.CommonUtils;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.SystemInfoUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.utils.imageOptions.imageloaderPicasso.PicassoLoadingUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;
import com.renterio.androids.view.CircleImageView;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * The adapter-owned list is the only source for count, item and view type. resetList replaces its
 * contents, and notifyDataSetChanged makes the ListView rebind every visible row.
 */
public class GuangYiGuangAdapter extends BaseAdapter {


    /**
     * Used to inflate rows, read resources, get the image loader and request helper, send
     * event-bus messages and start activities.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Read once in the constructor, in pixels. Every image and avatar size below is a fraction of
     * this value, so later changes to the window width are not picked up.
     */
    private Integer windowWidth;//当前屏幕宽度
    /**
     * Pixel size of R.dimen.common_dp_1. It is the padding on all four sides of every row, except
     * the top of the first row, which uses xuanFuHeight.
     */
    private Integer itemPadding;//间距
    /**
     * Passed unchanged to every PicassoLoadingUtils call here, so all loads started by this
     * adapter carry the same tag.
     */
    private String listViewImageLoadingTag;//加载图片的标签
    /**
     * Owned by the adapter. Both constructors and resetList copy the caller's elements into an
     * ArrayList here instead of keeping the caller's list, so later changes to that list are not
     * seen until resetList is called again.
     */
    private List<GuangyiGuangItemDto> list = new ArrayList<>();


    /**
     * Starts with no posts; they arrive through resetList. The first row's top offset is the given
     * height plus one and a half paddings, truncated to int: with xuanFuHeight 150 and itemPadding
     * 3 this is (int) 154.5 = 154.
     */
    public GuangYiGuangAdapter(Context context, int xuanFuHeight, String listViewImageLoadingTag) {
        this.context = context;
        this.listViewImageLoadingTag = listViewImageLoadingTag;
        //初始化padding
        this.itemPadding = context.getResources().getDimensionPixelOffset(R.dimen.common_dp_1);

        //计算悬浮顶部的高度
        this.xuanFuHeight = (int) (xuanFuHeight + itemPadding * 1.5);


        this.inflater = LayoutInflater.from(context);
        this.windowWidth = SystemInfoUtils.getInstance(context).getWindowWidth();

    }

    /**
     * Copies the given posts at once, and the list must not be null because addAll reads it.
     * Unlike the other constructor, the first row's offset is the given height plus a fixed 10
     * pixels, so 150 gives 160 here whatever the padding is.
     */
    public GuangYiGuangAdapter(Context context, List<GuangyiGuangItemDto> list, int xuanFuHeight, String listViewImageLoadingTag) {
        this.context = context;
        this.list.addAll(list);
        //初始化padding
        this.itemPadding = context.getResources().getDimensionPixelOffset(R.dimen.common_dp_1);
        this.xuanFuHeight = xuanFuHeight + 10;
        this.listViewImageLoadingTag = listViewImageLoadingTag;
        this.inflater = LayoutInflater.from(context);
        this.windowWidth = SystemInfoUtils.getInstance(context).getWindowWidth();

    }

    /**
     * Declared after the constructors, but Java runs this initializer before any constructor body.
     * The value a constructor assigns is therefore the one getView reads, not 0.
     */
    private int xuanFuHeight = 0;//悬浮顶部的高度


    /**
     * Drops the old posts, switches to a new ArrayList and copies the argument in, which must not
     * be null. An empty argument leaves zero rows.
     */
    public void resetList(List<GuangyiGuangItemDto> list){
        this.list.clear();
        this.list = new ArrayList<>();
        this.list.addAll(list);
        // Without this call the ListView keeps showing the old rows, because it only asks getCount
        // and getView again after being notified.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One row per post held; an empty list gives zero rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Position must lie between 0 and getCount() - 1, or ArrayList.get throws.
        return list != null ? list.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids move when posts are added, removed or replaced
        // through resetList.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must be greater than the largest value getItemViewType can return. Types here run from 0
        // to 9, which is ten, so a post may carry at most nine image entries.
        return 10;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the number of image entries, so a post with four images is type 4 and
        // gets the four-image layout and sizing. dImage must not be null for any post.
        return list.get(position).dImage.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The same type picks the layout inflated here and the sizing branch in initDImages. The
        // ListView only hands back a convertView of the type it asked for, so a reused row already
        // has the matching layout.
        int viewType = getItemViewType(position);
        Holder holder;
        if (convertView == null) {
            // Types 0 and 1 share the type1 layout; types 2 to 9 each have their own layout.
            switch (viewType) {
                case 0:
                case 1:
                    convertView = inflater.inflate(R.layout.item_list_guang_yi_guang_type1, null);
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.item_list_guang_yi_guang_type2, null);
                    break;
                case 3:
                    convertView = inflater.inflate(R.layout.item_list_guang_yi_guang_type3, null);
                    break;
                case 4:
                    convertView = inflater.inflate(R.layout.item_list_guang_yi_guang_type4, null);
                    break;
                case 5:
                    convertView = inflater.inflate(R.layout.item_list_guang_yi_guang_type5, null);
                    break;
                case 6:
                    convertView = inflater.inflate(R.layout.item_list_guang_yi_guang_type6, null);
                    break;
                case 7:
                    convertView = inflater.inflate(R.layout.item_list_guang_yi_guang_type7, null);
                    break;
                case 8:
                    convertView = inflater.inflate(R.layout.item_list_guang_yi_guang_type8, null);
                    break;
                case 9:
                    convertView = inflater.inflate(R.layout.item_list_guang_yi_guang_type9, null);
                    break;
            }
            // The Holder does every findViewById lookup once per inflated row. Storing it as the
            // tag lets later binds of a recycled row skip those lookups.
            holder = new Holder(convertView);
            convertView.setTag(holder);
            // A post with no images still uses the one-image layout, so its single image slot is
            // hidden. This happens only at inflation. Type 0 rows are only reused for type 0, so
            // the slot stays hidden on later binds.
            if (viewType == 0) {
                holder.imgDynamicImage1.setVisibility(View.GONE);
            }
        } else {
            // The tag was set when this row was first inflated for the same view type, so the cast
            // matches.
            holder = (Holder) convertView.getTag();
        }

        //初始化itemPadding
        if (position == 0) {
            // Only the first row gets xuanFuHeight as top padding, which moves it down by that
            // many pixels. Padding is set on every bind because a recycled row may have been the
            // first row before.
            holder.lnDynamicItem.setPadding(itemPadding, xuanFuHeight, itemPadding, itemPadding);
        } else {
            holder.lnDynamicItem.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        }
        // The last row hides tvInterval and every other row shows it. Both branches are needed
        // because a row hidden at the end may be reused higher up.
        if (position == list.size() - 1) {
            holder.tvInterval.setVisibility(View.GONE);
        } else {
            holder.tvInterval.setVisibility(View.VISIBLE);
        }
        // The same post object is passed to initDImages and captured by the click handlers, so
        // changes the handlers make show up on the next bind.
        final GuangyiGuangItemDto dynamicItemDto = list.get(position);
        // A null nickname or address is shown as empty text, so a recycled row never keeps the
        // previous post's text.
        if (dynamicItemDto != null) {
            //设置用户名称
            holder.tvPeopleName.setText(dynamicItemDto.ubNickname != null ? dynamicItemDto.ubNickname : "");
            //设置动态发布时间
            holder.tvDynamicSendTime.setText(CommonUtils.getInstance().getDynamicSendIssueTime(dynamicItemDto.dIssuetime));
            //设置动态发布地点
            holder.tvDynamicSendLocation.setText(dynamicItemDto.dAddress != null ? dynamicItemDto.dAddress : "");

            //设置动态详情
            if (null != dynamicItemDto.dDetails) {
                // Empty details hide the text view instead of leaving a blank line. Null is
                // handled the same way in the outer else.
                if ("".equals(dynamicItemDto.dDetails)) {
                    holder.tvDynamicDetail.setVisibility(View.GONE);
                } else {
                    holder.tvDynamicDetail.setVisibility(View.VISIBLE);
                    holder.tvDynamicDetail.setText(dynamicItemDto.dDetails);
                }
            } else {
                holder.tvDynamicDetail.setVisibility(View.GONE);
            }

            //设置点赞数
            if (null != dynamicItemDto.taplikenum) {
                // A like count of 0, or a missing count, shows the label "喜欢" instead of a number;
                // a count of 12 shows "12".
                if (dynamicItemDto.taplikenum == 0) {
                    holder.tvLikeNum.setText("喜欢");
                } else {
                    holder.tvLikeNum.setText(String.valueOf(dynamicItemDto.taplikenum != null ? dynamicItemDto.taplikenum : ""));
                }
            } else {
                holder.tvLikeNum.setText("喜欢");
            }
            //设置点赞图像
            if (null != dynamicItemDto.state) {
                // State 1 selects the not-liked icon and state 2 the liked icon. The like handler
                // below switches between exactly these two values.
                if (dynamicItemDto.state == 1) {
                    holder.imgLikeNum.setImageResource(R.drawable.icon_dynamic_detail_like_n);
                } else if (dynamicItemDto.state == 2) {
                    holder.imgLikeNum.setImageResource(R.drawable.icon_dynamic_detail_like_y);
                }
            }

            //设置人物头像
            if (null != dynamicItemDto.udFace) {
                // The avatar is requested at 11% of the screen width for both size arguments: on a
                // 1080-pixel-wide screen that is (int) 118.8 = 118.
                PicassoLoadingUtils.getInstance(context).loadingNet(dynamicItemDto.udFace, null, holder.imgPeopleHead,
                        (int) (windowWidth * 0.11), (int) (windowWidth * 0.11), listViewImageLoadingTag);
            } else {
                // Clearing the drawable stops a recycled row from showing the avatar of the post
                // it showed before.
                holder.imgPeopleHead.setImageDrawable(null);
            }
            //朋友相关操作(1为添加好友，2为已经是好友)
            if (null != dynamicItemDto.friend) {
                // 1 shows the add-friend area and 2 hides it. A successful add-friend request sets
                // this field to 2.
                if (dynamicItemDto.friend == 1) {
                    holder.lnAddFriend.setVisibility(View.VISIBLE);
                } else if (dynamicItemDto.friend == 2) {
                    holder.lnAddFriend.setVisibility(View.GONE);
                }
            }
        }
        //初始化图片
        initDImages(holder, dynamicItemDto, viewType);
/**初始化图片点击**/
        initItemClickListener(convertView, holder, dynamicItemDto);
        // The returned view holds the Holder as its tag, so the ListView can reuse it for another
        // post of the same type.
        return convertView;
    }


    /**
     * Caches the child views of one row. findViewById returns null for an id that the inflated
     * layout does not contain, so image slots past a layout's count may be null, and dImageClick
     * checks for that.
     */
    private class Holder {
        private PercentLinearLayout lnDynamicItem;
        private CircleImageView imgPeopleHead;
        private PercentLinearLayout lnAddFriend;
        private TextView tvAddFriend;
        private TextView tvPeopleName;
        private TextView tvDynamicSendTime;
        private TextView tvDynamicDetail;
        private TextView tvDynamicSendLocation;
        private PercentLinearLayout lnLikeNum;
        private PercentLinearLayout lnCommentNum;
        private PercentLinearLayout lnShare;
        private ImageView imgLikeNum;
        private TextView tvLikeNum;
        private TextView tvCommentNum;
        private TextView tvInterval;

        /**
         * Slot n shows dImage entry n - 1 in initDImages and sends click code 20 + n in
         * dImageClick.
         */
        private ImageView imgDynamicImage1;
        private ImageView imgDynamicImage2;
        private ImageView imgDynamicImage3;
        private ImageView imgDynamicImage4;
        private ImageView imgDynamicImage5;
        private ImageView imgDynamicImage6;
        private ImageView imgDynamicImage7;
        private ImageView imgDynamicImage8;
        private ImageView imgDynamicImage9;


        /**
         * Expects a view inflated from one of the item layouts; each cast assumes the id holds the
         * declared widget class.
         */
        public Holder(View itemView) {
            lnDynamicItem = (PercentLinearLayout) itemView.findViewById(R.id.lnDynamicItem);
            imgPeopleHead = (CircleImageView) itemView.findViewById(R.id.imgPeopleHead);
            lnAddFriend = (PercentLinearLayout) itemView.findViewById(R.id.lnAddFriend);
            tvAddFriend = (TextView) itemView.findViewById(R.id.tvAddFriend);
            tvPeopleName = (TextView) itemView.findViewById(R.id.tvPeopleName);
            tvDynamicSendTime = (TextView) itemView.findViewById(R.id.tvDynamicSendTime);
            tvDynamicDetail = (TextView) itemView.findViewById(R.id.tvDynamicDetail);
            tvDynamicSendLocation = (TextView) itemView.findViewById(R.id.tvDynamicSendLocation);
            lnLikeNum = (PercentLinearLayout) itemView.findViewById(R.id.lnLikeNum);
            lnCommentNum = (PercentLinearLayout) itemView.findViewById(R.id.lnCommentNum);
            lnShare = (PercentLinearLayout) itemView.findViewById(R.id.lnShare);
            imgLikeNum = (ImageView) itemView.findViewById(R.id.imgLikeNum);
            tvLikeNum = (TextView) itemView.findViewById(R.id.tvLikeNum);
            tvCommentNum = (TextView) itemView.findViewById(R.id.tvCommentNum);
            tvInterval = (TextView) itemView.findViewById(R.id.tvInterval);

            imgDynamicImage1 = (ImageView) itemView.findViewById(R.id.imgDynamicImage1);
            imgDynamicImage2 = (ImageView) itemView.findViewById(R.id.imgDynamicImage2);
            imgDynamicImage3 = (ImageView) itemView.findViewById(R.id.imgDynamicImage3);
            imgDynamicImage4 = (ImageView) itemView.findViewById(R.id.imgDynamicImage4);
            imgDynamicImage5 = (ImageView) itemView.findViewById(R.id.imgDynamicImage5);
            imgDynamicImage6 = (ImageView) itemView.findViewById(R.id.imgDynamicImage6);
            imgDynamicImage7 = (ImageView) itemView.findViewById(R.id.imgDynamicImage7);
            imgDynamicImage8 = (ImageView) itemView.findViewById(R.id.imgDynamicImage8);
            imgDynamicImage9 = (ImageView) itemView.findViewById(R.id.imgDynamicImage9);
        }
    }


    /**
     * 设置图片
     *
     * @param holder
     * @param dynamicItemDto
     * @param viewType
     */
    private void initDImages(Holder holder, GuangyiGuangItemDto dynamicItemDto, int viewType) {
        // In every branch the loop runs over all image entries, and the inner switch sends index i
        // to slot i + 1. Since the type equals the entry count, each index has a matching case.
        // Type 0 has no branch, so nothing is loaded. All sizes come from a base of (int)
        // (windowWidth * 0.95), which is 1026 on a 1080-pixel-wide screen; each fraction of it is
        // truncated to int again.
        switch (viewType) {
            case 1:
                for (int i = 0; i < dynamicItemDto.dImage.size(); i++) {
                    // Only the text before the first comma is used as the image address, so an
                    // entry "x,y" loads "x". An entry with no comma is used whole.
                    String[] split = dynamicItemDto.dImage.get(i).split(",");
                    switch (i) {
                        case 0:
                            // A single image uses the full base for both size arguments, 1026 by
                            // 1026 on a 1080-pixel-wide screen.
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage1,
                                    (int) (windowWidth * 0.95), (int) (windowWidth * 0.95), listViewImageLoadingTag);
                            break;
                    }
                }
                break;
            case 2:
                for (int i = 0; i < dynamicItemDto.dImage.size(); i++) {
                    String[] split = dynamicItemDto.dImage.get(i).split(",");
                    switch (i) {
                        case 0://[0->1/2]
                            // Two images: the first size argument is (int) (1026 * 0.4975) = 510
                            // and the second is the full base 1026, the same for both slots.
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage1,
                                    (int) ((int) (windowWidth * 0.95) * 0.4975), (int) (windowWidth * 0.95), listViewImageLoadingTag);
                            break;
                        case 1://[1->1/2]
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage2,
                                    (int) ((int) (windowWidth * 0.95) * 0.4975), (int) (windowWidth * 0.95), listViewImageLoadingTag);
                            break;
                    }
                }
                break;
            case 3:
                for (int i = 0; i < dynamicItemDto.dImage.size(); i++) {
                    String[] split = dynamicItemDto.dImage.get(i).split(",");
                    switch (i) {
                        case 0:
                            // Three images: slot 1 is requested at 510 by 1026, and slots 2 and 3
                            // at 510 by 510.
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage1,
                                    (int) ((int) (windowWidth * 0.95) * 0.4975), (int) (windowWidth * 0.95), listViewImageLoadingTag);
                            break;
                        case 1:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage2,
                                    (int) ((int) (windowWidth * 0.95) * 0.4975), (int) ((int) (windowWidth * 0.95) * 0.4975), listViewImageLoadingTag);
                            break;
                        case 2:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage3,
                                    (int) ((int) (windowWidth * 0.95) * 0.4975), (int) ((int) (windowWidth * 0.95) * 0.4975), listViewImageLoadingTag);
                            break;
                    }
                }
                break;
            case 4:
                for (int i = 0; i < dynamicItemDto.dImage.size(); i++) {
                    String[] split = dynamicItemDto.dImage.get(i).split(",");
                    switch (i) {
                        case 0://[0->1/2]
                            // Four images: all four slots are requested at 510 by 510 on a
                            // 1080-pixel-wide screen.
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage1,
                                    (int) ((int) (windowWidth * 0.95) * 0.4975), (int) ((int) (windowWidth * 0.95) * 0.4975), listViewImageLoadingTag);
                            break;
                        case 1:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage2,
                                    (int) ((int) (windowWidth * 0.95) * 0.4975), (int) ((int) (windowWidth * 0.95) * 0.4975), listViewImageLoadingTag);
                            break;
                        case 2:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage3,
                                    (int) ((int) (windowWidth * 0.95) * 0.4975), (int) ((int) (windowWidth * 0.95) * 0.4975), listViewImageLoadingTag);
                            break;
                        case 3:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage4,
                                    (int) ((int) (windowWidth * 0.95) * 0.4975), (int) ((int) (windowWidth * 0.95) * 0.4975), listViewImageLoadingTag);
                            break;
                    }
                }
                break;
            case 5:
                for (int i = 0; i < dynamicItemDto.dImage.size(); i++) {
                    String[] split = dynamicItemDto.dImage.get(i).split(",");
                    switch (i) {
                        case 0://[0->1/2]    1/3
                            // Five images: slots 1 and 2 use 510 by 510, and slots 3 to 5 use 510
                            // by (int) (1026 * 0.33) = 338.
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage1,
                                    (int) ((int) (windowWidth * 0.95) * 0.4975), (int) ((int) (windowWidth * 0.95) * 0.4975), listViewImageLoadingTag);
                            break;
                        case 1:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage2,
                                    (int) ((int) (windowWidth * 0.95) * 0.4975), (int) ((int) (windowWidth * 0.95) * 0.4975), listViewImageLoadingTag);
                            break;
                        case 2:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage3,
                                    (int) ((int) (windowWidth * 0.95) * 0.4975), (int) ((int) (windowWidth * 0.95) * 0.33), listViewImageLoadingTag);
                            break;
                        case 3:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage4,
                                    (int) ((int) (windowWidth * 0.95) * 0.4975), (int) ((int) (windowWidth * 0.95) * 0.33), listViewImageLoadingTag);
                            break;
                        case 4:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage5,
                                    (int) ((int) (windowWidth * 0.95) * 0.4975), (int) ((int) (windowWidth * 0.95) * 0.33), listViewImageLoadingTag);
                            break;
                    }
                }
                break;
            case 6:
                for (int i = 0; i < dynamicItemDto.dImage.size(); i++) {
                    String[] split = dynamicItemDto.dImage.get(i).split(",");
                    switch (i) {
                        case 0://2/3 1/3 1/3 1/3 1/3 1/3
                            // Six images: slot 1 uses (int) (1026 * 0.665) = 682 for both
                            // arguments, and slots 2 to 6 use 338 by 338.
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage1,
                                    (int) ((int) (windowWidth * 0.95) * 0.665), (int) ((int) (windowWidth * 0.95) * 0.665), listViewImageLoadingTag);
                            break;
                        case 1:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage2,
                                    (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.33), listViewImageLoadingTag);
                            break;
                        case 2:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage3,
                                    (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.33), listViewImageLoadingTag);
                            break;
                        case 3:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage4,
                                    (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.33), listViewImageLoadingTag);
                            break;
                        case 4:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage5,
                                    (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.33), listViewImageLoadingTag);
                            break;
                        case 5:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage6,
                                    (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.33), listViewImageLoadingTag);
                            break;
                    }
                }
                break;
            case 7:
                for (int i = 0; i < dynamicItemDto.dImage.size(); i++) {
                    String[] split = dynamicItemDto.dImage.get(i).split(",");
                    switch (i) {
                        case 0:
                            // Seven images: slots 1 to 3 use 338 by 510, and slots 4 to 7 use
                            // (int) (1026 * 0.24625) = 252 by 510.
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage1,
                                    (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.4975), listViewImageLoadingTag);
                            break;
                        case 1:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage2,
                                    (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.4975), listViewImageLoadingTag);
                            break;
                        case 2:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage3,
                                    (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.4975), listViewImageLoadingTag);
                            break;
                        case 3:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage4,
                                    (int) ((int) (windowWidth * 0.95) * 0.24625), (int) ((int) (windowWidth * 0.95) * 0.4975), listViewImageLoadingTag);
                            break;
                        case 4:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage5,
                                    (int) ((int) (windowWidth * 0.95) * 0.24625), (int) ((int) (windowWidth * 0.95) * 0.4975), listViewImageLoadingTag);
                            break;
                        case 5:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage6,
                                    (int) ((int) (windowWidth * 0.95) * 0.24625), (int) ((int) (windowWidth * 0.95) * 0.4975), listViewImageLoadingTag);
                            break;
                        case 6:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage7,
                                    (int) ((int) (windowWidth * 0.95) * 0.24625), (int) ((int) (windowWidth * 0.95) * 0.4975), listViewImageLoadingTag);
                            break;
                    }
                }
                break;
            case 8:
                for (int i = 0; i < dynamicItemDto.dImage.size(); i++) {
                    String[] split = dynamicItemDto.dImage.get(i).split(",");
                    switch (i) {
                        case 0:
                            // Eight images: slots 1 and 2 use 510 by 510, and slots 3 to 8 use 338
                            // by (int) (1026 * 0.2475) = 253.
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage1,
                                    (int) ((int) (windowWidth * 0.95) * 0.4975), (int) ((int) (windowWidth * 0.95) * 0.4975), listViewImageLoadingTag);
                            break;
                        case 1:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage2,
                                    (int) ((int) (windowWidth * 0.95) * 0.4975), (int) ((int) (windowWidth * 0.95) * 0.4975), listViewImageLoadingTag);
                            break;
                        case 2:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage3,
                                    (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.2475), listViewImageLoadingTag);
                            break;
                        case 3:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage4,
                                    (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.2475), listViewImageLoadingTag);
                            break;
                        case 4:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage5,
                                    (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.2475), listViewImageLoadingTag);
                            break;
                        case 5:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage6,
                                    (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.2475), listViewImageLoadingTag);
                            break;
                        case 6:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage7,
                                    (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.2475), listViewImageLoadingTag);
                            break;
                        case 7:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage8,
                                    (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.2475), listViewImageLoadingTag);
                            break;
                    }
                }
                break;
            case 9:
                for (int i = 0; i < dynamicItemDto.dImage.size(); i++) {
                    String[] split = dynamicItemDto.dImage.get(i).split(",");
                    switch (i) {
                        case 0:
                            // Nine images: every slot uses 338 by 338 on a 1080-pixel-wide screen.
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage1,
                                    (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.33), listViewImageLoadingTag);
                            break;
                        case 1:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage2,
                                    (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.33), listViewImageLoadingTag);
                            break;
                        case 2:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage3,
                                    (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.33), listViewImageLoadingTag);
                            break;
                        case 3:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage4,
                                    (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.33), listViewImageLoadingTag);
                            break;
                        case 4:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage5,
                                    (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.33), listViewImageLoadingTag);
                            break;
                        case 5:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage6,
                                    (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.33), listViewImageLoadingTag);
                            break;
                        case 6:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage7,
                                    (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.33), listViewImageLoadingTag);
                            break;
                        case 7:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage8,
                                    (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.33), listViewImageLoadingTag);
                            break;
                        case 8:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage9,
                                    (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.33), listViewImageLoadingTag);
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Runs on every bind and replaces every listener with one that captures the post now at this
     * position. Without this, a recycled row would act on the post it showed before. convertView
     * and holder must belong to the same row.
     */
    private void initItemClickListener(View convertView, final Holder holder, final GuangyiGuangItemDto dynamicItemDto) {
        //动态内容图片点击
        dImageClick(holder.imgDynamicImage1, dynamicItemDto, 1);
        // All nine slots are wired whatever the view type. Slots missing from the layout come back
        // null and are skipped inside dImageClick.
        dImageClick(holder.imgDynamicImage2, dynamicItemDto, 2);
        dImageClick(holder.imgDynamicImage3, dynamicItemDto, 3);
        dImageClick(holder.imgDynamicImage4, dynamicItemDto, 4);
        dImageClick(holder.imgDynamicImage5, dynamicItemDto, 5);
        dImageClick(holder.imgDynamicImage6, dynamicItemDto, 6);
        dImageClick(holder.imgDynamicImage7, dynamicItemDto, 7);
        dImageClick(holder.imgDynamicImage8, dynamicItemDto, 8);
        dImageClick(holder.imgDynamicImage9, dynamicItemDto, 9);

        //动态详情点击
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the comment, avatar and image handlers, this calls unRegister, then sends
                // the message, then starts the activity, in that order. Code 0 marks a click on
                // the row itself.
                EventBusUtils.unRegister(context);
                EventBusUtils.sendMessage(context, new EventBusUtils.MessageEvent(dynamicItemDto, 0));
                ActivityUtils.jump(context, PeopleDynamicDetailActivity.class);
            }
        });
        //动态详情评论
        holder.lnCommentNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusUtils.unRegister(context);
                // Opens the same detail screen as a row click but sends code 1 instead of 0, which
                // tells the two clicks apart.
                EventBusUtils.sendMessage(context, new EventBusUtils.MessageEvent(dynamicItemDto, 1));
                ActivityUtils.jump(context, PeopleDynamicDetailActivity.class);
            }
        });
        //人物头像点击
        holder.imgPeopleHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusUtils.unRegister(context);
                // Unlike the other handlers, this one sends the poster's nickname and user id
                // instead of the whole post, and opens the person detail screen.
                EventBusUtils.sendMessage(context, new EventBusUtils.MessageEvent(dynamicItemDto.ubNickname, dynamicItemDto.ubId));
                ActivityUtils.jump(context, PeopleDetailInfoActivity.class);

            }
        });
        //点赞
        holder.lnLikeNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no logged-in user no request is sent and the login screen opens instead.
                if (UserInfoUtils.checkUserWheatherLogined()) {
                    // Posts the post id, the current user's access token and the value 1 to the
                    // like endpoint. The final false is passed through to the request helper.
                    HttpOkHttpRequestUtils.getInstance(context).stringRequestForPost(HttpApi.getApiZanOptions(),
                            HttpApi.getApiZanOptionsMap(dynamicItemDto.dId,
                                    UserInfoUtils.getInstance(context).getUserInfoDto().info.accessToken, 1),
                            new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
                                @Override
                                public void success(String data) throws JSONException {
                                    //设置点赞图像
                                    if (null != dynamicItemDto.state) {
                                        // Nothing changes on screen until the server replies with
                                        // success. The item is updated and the rows are bound
                                        // again from it.
                                        if (dynamicItemDto.state == 1) {
                                            dynamicItemDto.state = 2;
                                            dynamicItemDto.taplikenum++;
                                        } else if (dynamicItemDto.state == 2) {
                                            dynamicItemDto.state = 1;
                                            dynamicItemDto.taplikenum--;
                                        }
                                        // The row shows the updated count, or the "喜欢" label when
                                        // it reaches 0.
                                        notifyDataSetChanged();
                                    }
                                }

                                // On error or failure the post and the row stay as they were.
                                @Override
                                public void error(int statusCode, String msg) {
                                }

                                @Override
                                public void fail(String msg) {
                                }
                            }, false);

                } else {
                    ActivityUtils.jump(context, LoginActivity.class);
                }
            }
        });

        //加朋友点击事件
        holder.lnAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same login check as the like handler: a user who is not logged in is sent to
                // the login screen and no request is made.
                if (UserInfoUtils.checkUserWheatherLogined()) {
                    // A GET request built from the current user's access token and the poster's
                    // user id.
                    HttpOkHttpRequestUtils.getInstance(context).stringRequestForGet(HttpApi.getApiRequestAddFriend(UserInfoUtils.getInstance(context).getUserInfoDto().info.accessToken, dynamicItemDto.ubId),
                            new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
                                @Override
                                public void success(String data) throws JSONException {
                                    // Only after success, the item's friend field is set to 2 and
                                    // the rows are bound again, which hides its button.
                                    dynamicItemDto.friend = 2;
                                    notifyDataSetChanged();
                                    // The toast follows the rebind, so the button is already
                                    // hidden when the success message appears.
                                    DialogUtils.showToastShort(context, R.string.toast_hint_into_net_request_success);
                                }

                                @Override
                                public void error(int statusCode, String msg) {
                                }

                                @Override
                                public void fail(String msg) {
                                    // Only failure shows a toast; an error status shows nothing
                                    // and leaves the add-friend area visible.
                                    DialogUtils.showToastShort(context, R.string.toast_hint_into_net_request_fail);
                                }
                            }, false);

                } else {
                    // The login screen opens and the friend state of the post is left unchanged.
                    ActivityUtils.jump(context, LoginActivity.class);
                }
            }
        });
    }

    /**
     * 图片点击事件
     *
     * @param imageView
     * @param dynamicItemDto
     * @param dImagePosi     图片位置
     */
    private void dImageClick(ImageView imageView, final GuangyiGuangItemDto dynamicItemDto, final int dImagePosi) {
        // Image views missing from the row's layout are null and get no listener, so a tap can
        // only come from a slot the layout has.
        if (null != imageView) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBusUtils.unRegister(context);
                    // The message code is 20 plus the 1-based slot number, so slot 3 sends 23.
                    // Codes 21 to 29 stay clear of 0 and 1 used by the row and comment clicks.
                    EventBusUtils.sendMessage(context, new EventBusUtils.MessageEvent(dynamicItemDto, 20 + dImagePosi));
                    ActivityUtils.jump(context, PeopleDynamicDetailActivity.class);
                }
            });
        }
    }


}
