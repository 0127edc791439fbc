/*
 * Feeds a ListView with a user's posts. Each row shows the post text, time, place, like, comment
 * and view counts, plus up to nine network images, in one of nine layouts chosen by the image
 * count. Items live in the adapter's own list, which a constructor, addList, addHeadList or
 * resetList fills, and the last three redraw the list. setUbIfo supplies the avatar address used
 * on every row. getView inflates or reuses a row through a Holder, binds the text fields, hands
 * image loading to initDImages with sizes derived from the screen width, and wires taps in
 * initItemClickListener. Taps open PeopleDynamicDetailActivity through EventBusUtils, while the
 * like button posts to the server and flips the item's like state before redrawing.
 */
package com.renterio.androids.adapter.mainUser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.activity.loginAndRegist.LoginActivity;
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
 * 个人信息界面下，动态列表的列表item的适配器
 *
 */
public class UserDetailInfoDynamicListAdapter extends BaseAdapter {
    /**
     * Created once from the constructor's context and used by getView to inflate every new row.
     */
    private LayoutInflater inflater;
    private Context context;
    /**
     * Starts as an empty list, so the two-argument constructor and addList work before any data
     * arrives. resetList may later replace it with the caller's own list or with null, which is
     * why getCount and getItem test for null.
     */
    private List<GuangyiGuangItemDto> list = new ArrayList<GuangyiGuangItemDto>();
    /**
     * Screen width read once at construction. Every avatar and image size below is a fraction of
     * it truncated to int, so a later change of width is not reflected in the requested sizes.
     */
    private Integer windowWidth;
    /**
     * udFace is the avatar address loaded into every row; while it is null, no avatar load is
     * started.
     */
    private String ubNickName, udFace;
    private int xuanFuHeight = 0;
    /**
     * Tag passed with every loadingNetCenterCrop call in initDImages; the avatar load in getView
     * does not carry it.
     */
    private String listViewImageLoadingTag;

    /**
     * @param context   上下文对象
     * @param list
     * @param listViewImageLoadingTag 用于区别listView的图片加载（主要用于快速滑动时）
     */
    public UserDetailInfoDynamicListAdapter(Context context, List<GuangyiGuangItemDto> list, String listViewImageLoadingTag) {
        // Copies the given items into the adapter's own ArrayList rather than keeping the caller's
        // list, so later changes to the argument do not reach the adapter. The argument must not
        // be null, since ArrayList.addAll throws NullPointerException on null.
        this.context = context;
        this.listViewImageLoadingTag = listViewImageLoadingTag;
        this.list.addAll(list);
        inflater = LayoutInflater.from(context);
        windowWidth = SystemInfoUtils.getInstance(context).getWindowWidth();
    }

    /**
     * Starts with the empty list. Rows appear only after addList, addHeadList or resetList, each
     * of which calls notifyDataSetChanged.
     */
    public UserDetailInfoDynamicListAdapter(Context context, String listViewImageLoadingTag) {
        this.context = context;
        this.listViewImageLoadingTag = listViewImageLoadingTag;
        inflater = LayoutInflater.from(context);
        windowWidth = SystemInfoUtils.getInstance(context).getWindowWidth();
    }

    /**
     * 设置用户信息
     * @param ubNickName
     * @param udFace
     */
    public void setUbIfo(String ubNickName,String udFace)
    {
        // Only stores the values and does not redraw. Rows already on screen keep their old avatar
        // until a later notifyDataSetChanged or scroll rebinds them, so call this before adding
        // items.
        this.ubNickName=ubNickName;
        this.udFace=udFace;
    }

    /**
     * 将headList从0位置开始，添加到list中
     *
     * @param headList
     */
    public void addHeadList(List<GuangyiGuangItemDto> headList) {
        // A null headList is ignored, and no redraw happens.
        if (null != headList) {
            // Walks headList from its end and inserts each item at index 0, which keeps headList's
            // own order at the front. For example, list [C] with headList [A, B] becomes [B, C]
            // after i = 1 and [A, B, C] after i = 0.
            for (int i = headList.size() - 1; i >= 0; i--) {
                list.add(0, headList.get(i));
            }
            // One redraw after all inserts, rather than one per item.
            notifyDataSetChanged();
        }
    }

    /**
     * 将list直接添加到listview
     *
     * @param list
     */
    public UserDetailInfoDynamicListAdapter addList(List<GuangyiGuangItemDto> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
        // Returns this so the call can be chained after construction.
        return this;
    }

    /**
     * 重置列表数据
     *
     * @param list
     */
    public void resetList(List<GuangyiGuangItemDto> list)
    {
        // Keeps a reference to the caller's list instead of copying it. Later addList or
        // addHeadList calls therefore write into that same list, and changes the caller makes show
        // on the next redraw. Passing null leaves getCount at 0, so no rows are drawn.
        this.list=list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 0 when resetList(null) has cleared the list, so the ListView asks for no rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // When the list is null, the boxed Integer 0 is returned in place of an item.
        return list != null ? list.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when addHeadList shifts it down.
        return position;
    }

    /**
     * @return 获取列表item类型数量，这里错误类型为0
     */
    @Override
    public int getViewTypeCount() {
        // The ten types cover the image counts 0 through 9 returned by getItemViewType. The
        // ListView recycles a row only into another row of the same type, so each type keeps its
        // own layout. Android requires every type to lie in 0 to 9 here, so no item may hold more
        // than nine images.
        return 10;
    }

    /**
     * @param position 获取指定的列表item类型，提高列表效率
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // The type is the post's image count, so dImage must be non-null for every item. A post
        // with three images yields type 3 and the three-image layout.
        return list.get(position).dImage.size();
    }

    /**
     * Caches the views of one inflated row so they are looked up once per row rather than on every
     * bind. Each row stores its holder as its tag.
     */
    private class Holder {
        /**
         * 动态item布局
         */
        private PercentLinearLayout lnDynamicItem;
        /**
         * 头像
         */
        private CircleImageView imgPeopleHead;
        /**
         * 添加好友按钮
         */
        private PercentLinearLayout lnAddFriend;
        private TextView tvAddFriend;
        /**
         * 人名
         */
        private TextView tvPeopleName;
        /**
         * 发布时间
         */
        private TextView tvDynamicSendTime;
        /**
         * 动态详情
         */
        private TextView tvDynamicDetail;
        /**
         * 发布地点
         */
        private TextView tvDynamicSendLocation;
        /**
         * 点赞按钮
         */
        private PercentLinearLayout lnLikeNum;
        private ImageView imgLikeNum;
        private TextView tvLikeNum;
        /**
         * 评论按钮
         */
        private PercentLinearLayout lnCommentNum;
        private TextView tvCommentNum;
        private PercentLinearLayout lnShare;
        /**
         * 观看次数
         */
        private LinearLayout lnLookNum;
        private TextView tvLookNum;
        /**
         * 分割线
         */
        private TextView tvInterval;
        /**
         * 图片
         */
        private ImageView imgDynamicImage1;
        /**
         * Any slot that a row's layout lacks stays null from findViewById; dImageClick skips such
         * fields.
         */
        private ImageView imgDynamicImage2;
        private ImageView imgDynamicImage3;
        private ImageView imgDynamicImage4;
        private ImageView imgDynamicImage5;
        private ImageView imgDynamicImage6;
        private ImageView imgDynamicImage7;
        private ImageView imgDynamicImage8;
        private ImageView imgDynamicImage9;

        /**
         * Looks up every view by id once. The casts assume each id found in the inflated layout
         * has the declared view type.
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
            lnLookNum = (LinearLayout) itemView.findViewById(R.id.lnLookNum);
            imgLikeNum = (ImageView) itemView.findViewById(R.id.imgLikeNum);
            tvLikeNum = (TextView) itemView.findViewById(R.id.tvLikeNum);
            tvCommentNum = (TextView) itemView.findViewById(R.id.tvCommentNum);
            tvInterval = (TextView) itemView.findViewById(R.id.tvInterval);
            tvLookNum = (TextView) itemView.findViewById(R.id.tvLookNum);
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
     * Binds the item at position into a new or recycled row. It must be called only for positions
     * below getCount, since it reads list.get(position) before any null test on the item.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Computed first because it both picks the layout to inflate and tells initDImages how
        // many slots to fill.
        final int itemViewType = getItemViewType(position);
        Holder holder = null;

        // A recycled convertView always comes from a row of the same type, so it already has the
        // right layout and only needs rebinding.
        if (null == convertView) {

            switch (itemViewType) {
                // Posts with no image and with one image share the first layout; for type 0 the
                // single image slot is hidden just below.
                case 0:
                case 1:
                    // Inflated without a parent, so the layout parameters declared on the XML root
                    // are not applied.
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
                // Not reached while types stay in 0 to 9; otherwise convertView stays null and the
                // Holder constructor below throws.
                default:
                    break;
            }

            // The holder is kept on the row as its tag, so the else branch can fetch it when the
            // row is reused.
            holder = new Holder(convertView);
            convertView.setTag(holder);
            // Hidden only at inflation. Recycled rows keep their type, so a type-0 row never comes
            // back as type 1 and the slot never needs showing again.
            if (itemViewType == 0) {
                holder.imgDynamicImage1.setVisibility(View.GONE);
            }
        } else {
            // On reuse, the holder set at inflation is read back and no lookups are repeated.
            holder = (Holder) convertView.getTag();
        }

        // The divider is hidden on the last row and shown on all others. Both branches are needed
        // because a recycled row keeps the visibility set for its previous position.
        if (position == list.size() - 1) {
            holder.tvInterval.setVisibility(View.GONE);
        } else {
            holder.tvInterval.setVisibility(View.VISIBLE);
        }

        final GuangyiGuangItemDto dynamicItemDto = list.get(position);
        if (null != dynamicItemDto) {
            // The name shown is the logged-in user's own nickname rather than a field of the item,
            // and it is blank when nobody is logged in.
            holder.tvPeopleName.setText(UserInfoUtils.checkUserWheatherLogined() ? UserInfoUtils.getInstance(context).getUserInfoDto().info.ubNickname : "");

            // The raw dIssuetime is turned into display text by
            // CommonUtils.getDynamicSendIssueTime.
            holder.tvDynamicSendTime.setText(CommonUtils.getInstance().getDynamicSendIssueTime(dynamicItemDto.dIssuetime));

            // A null address shows empty text, so a recycled row does not keep the previous post's
            // place.
            holder.tvDynamicSendLocation.setText(null != dynamicItemDto.dAddress ? dynamicItemDto.dAddress : "");

            // Empty and null text both hide the text view. A recycled row that was hidden is made
            // visible again when the new item has text.
            if (null != dynamicItemDto.dDetails) {
                if (!"".equals(dynamicItemDto.dDetails)) {
                    holder.tvDynamicDetail.setVisibility(View.VISIBLE);
                    holder.tvDynamicDetail.setText(dynamicItemDto.dDetails);
                } else {
                    holder.tvDynamicDetail.setVisibility(View.GONE);
                }
            } else {
                holder.tvDynamicDetail.setVisibility(View.GONE);
            }
            // A null or zero like count shows the fixed label instead of a number; a taplikenum of
            // 3 shows "3".
            if (null != dynamicItemDto.taplikenum) {
                if (dynamicItemDto.taplikenum == 0) {
                    holder.tvLikeNum.setText("喜欢");
                } else {
                    holder.tvLikeNum.setText(String.valueOf((null != dynamicItemDto.taplikenum) ? dynamicItemDto.taplikenum : ""));
                }
            } else {
                holder.tvLikeNum.setText("喜欢");
            }

            // State 1 selects icon_dynamic_detail_like_n and state 2 selects
            // icon_dynamic_detail_like_y. Any other value, including null, leaves the icon the
            // recycled row already had. The like listener below switches between these same two
            // states.
            if (null != dynamicItemDto.state) {
                if (dynamicItemDto.state == 1) {
                    holder.imgLikeNum.setImageResource(R.drawable.icon_dynamic_detail_like_n);
                } else if (dynamicItemDto.state == 2) {
                    holder.imgLikeNum.setImageResource(R.drawable.icon_dynamic_detail_like_y);
                }
            }

            // The avatar is requested at 11% of the screen width on both sizes; a width of 1080
            // gives (int) 118.8 = 118. When udFace is null, nothing is loaded and a recycled row
            // keeps its last image.
            if (null != udFace) {
                PicassoLoadingUtils.getInstance(context).loadingNet(udFace, null, holder.imgPeopleHead, (int) (windowWidth * 0.11), (int) (windowWidth * 0.11));
            }

            // The add-friend button is hidden on every row and the look count is always shown,
            // with 0 when dLook is null.
            holder.lnAddFriend.setVisibility(View.GONE);
            holder.lnLookNum.setVisibility(View.VISIBLE);
            holder.tvLookNum.setText(null != dynamicItemDto.dLook ? "" + dynamicItemDto.dLook : "0");
        }

        // Called for every type; for type 0 it loads nothing.
        initDImages(holder, dynamicItemDto, itemViewType);

        // 初始化点击事件的监听处理
        initItemClickListener(convertView, holder, dynamicItemDto);

        return convertView;
    }

    /**
     * 初始化图片
     *
     * @param holder
     * @param dynamicItemDto
     * @param itemViewType
     */
    private void initDImages(Holder holder, GuangyiGuangItemDto dynamicItemDto, int itemViewType) {
        // Loads one network image per slot and uses the switch on the type to pick each slot's two
        // size arguments. Every size starts from base = (int) (windowWidth * 0.95), which is 1026
        // for a width of 1080, then takes a fraction of that base truncated to int. Type 0 and any
        // other value load nothing.
        switch (itemViewType) {
            case 1:
                // Each dImage entry is split on commas and only its first part is used as the
                // image address. Because the type equals dImage.size(), every index the loop
                // reaches has a matching case.
                for (int i = 0; i < dynamicItemDto.dImage.size(); i++) {
                    String[] split = dynamicItemDto.dImage.get(i).split(",");
                    switch (i) {
                        case 0:
                            // One image: both sizes are the full base, 1026 and 1026 at a width of
                            // 1080.
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage1, (int) (windowWidth * 0.95), (int) (windowWidth * 0.95), listViewImageLoadingTag);
                            break;
                    }
                }
                break;
            case 2:
                for (int i = 0; i < dynamicItemDto.dImage.size(); i++) {
                    String[] split = dynamicItemDto.dImage.get(i).split(",");
                    switch (i) {
                        case 0:
                            // Two images: the first size is 0.4975 of base and the second is the
                            // full base, i.e. 510 and 1026 at a width of 1080 (1026 * 0.4975 =
                            // 510.4).
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage1, (int) ((int) (windowWidth * 0.95) * 0.4975), (int) (windowWidth * 0.95), listViewImageLoadingTag);
                            break;
                        case 1:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage2, (int) ((int) (windowWidth * 0.95) * 0.4975), (int) (windowWidth * 0.95), listViewImageLoadingTag);
                            break;
                    }
                }
                break;
            case 3:
                for (int i = 0; i < dynamicItemDto.dImage.size(); i++) {
                    String[] split = dynamicItemDto.dImage.get(i).split(",");
                    switch (i) {
                        case 0:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage1, (int) ((int) (windowWidth * 0.95) * 0.4975), (int) (windowWidth * 0.95), listViewImageLoadingTag);
                            break;
                        case 1:
                            // Three images: the first slot keeps the 510 and 1026 sizes of the
                            // two-image case, and the other two get 510 and 510.
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage2, (int) ((int) (windowWidth * 0.95) * 0.4975), (int) ((int) (windowWidth * 0.95) * 0.4975), listViewImageLoadingTag);
                            break;
                        case 2:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage3, (int) ((int) (windowWidth * 0.95) * 0.4975), (int) ((int) (windowWidth * 0.95) * 0.4975), listViewImageLoadingTag);
                            break;
                    }
                }
                break;
            case 4:
                for (int i = 0; i < dynamicItemDto.dImage.size(); i++) {
                    String[] split = dynamicItemDto.dImage.get(i).split(",");
                    switch (i) {
                        case 0:
                            // Four images: all four slots are requested at 510 and 510 for a width
                            // of 1080.
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage1, (int) ((int) (windowWidth * 0.95) * 0.4975), (int) ((int) (windowWidth * 0.95) * 0.4975), listViewImageLoadingTag);
                            break;
                        case 1:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage2, (int) ((int) (windowWidth * 0.95) * 0.4975), (int) ((int) (windowWidth * 0.95) * 0.4975), listViewImageLoadingTag);
                            break;
                        case 2:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage3, (int) ((int) (windowWidth * 0.95) * 0.4975), (int) ((int) (windowWidth * 0.95) * 0.4975), listViewImageLoadingTag);
                            break;
                        case 3:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage4, (int) ((int) (windowWidth * 0.95) * 0.4975), (int) ((int) (windowWidth * 0.95) * 0.4975), listViewImageLoadingTag);
                            break;
                    }
                }
                break;
            case 5:
                for (int i = 0; i < dynamicItemDto.dImage.size(); i++) {
                    String[] split = dynamicItemDto.dImage.get(i).split(",");
                    switch (i) {
                        case 0:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage1, (int) ((int) (windowWidth * 0.95) * 0.4975), (int) ((int) (windowWidth * 0.95) * 0.4975), listViewImageLoadingTag);
                            break;
                        case 1:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage2, (int) ((int) (windowWidth * 0.95) * 0.4975), (int) ((int) (windowWidth * 0.95) * 0.4975), listViewImageLoadingTag);
                            break;
                        case 2:
                            // Five images: the first two slots get 510 and 510, and the last three
                            // get 510 and (int) (1026 * 0.33) = 338.
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage3, (int) ((int) (windowWidth * 0.95) * 0.4975), (int) ((int) (windowWidth * 0.95) * 0.33), listViewImageLoadingTag);
                            break;
                        case 3:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage4, (int) ((int) (windowWidth * 0.95) * 0.4975), (int) ((int) (windowWidth * 0.95) * 0.33), listViewImageLoadingTag);
                            break;
                        case 4:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage5, (int) ((int) (windowWidth * 0.95) * 0.4975), (int) ((int) (windowWidth * 0.95) * 0.33), listViewImageLoadingTag);
                            break;
                    }
                }
                break;
            case 6:
                for (int i = 0; i < dynamicItemDto.dImage.size(); i++) {
                    String[] split = dynamicItemDto.dImage.get(i).split(",");
                    switch (i) {
                        case 0:
                            // Six images: the first slot uses 0.665 of base, i.e. 682 and 682 at a
                            // width of 1080, and the other five get 338 and 338.
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage1, (int) ((int) (windowWidth * 0.95) * 0.665), (int) ((int) (windowWidth * 0.95) * 0.665), listViewImageLoadingTag);
                            break;
                        case 1:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage2, (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.33), listViewImageLoadingTag);
                            break;
                        case 2:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage3, (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.33), listViewImageLoadingTag);
                            break;
                        case 3:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage4, (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.33), listViewImageLoadingTag);
                            break;
                        case 4:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage5, (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.33), listViewImageLoadingTag);
                            break;
                        case 5:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage6, (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.33), listViewImageLoadingTag);
                            break;
                    }
                }
                break;
            case 7:
                for (int i = 0; i < dynamicItemDto.dImage.size(); i++) {
                    String[] split = dynamicItemDto.dImage.get(i).split(",");
                    switch (i) {
                        case 0:
                            // Seven images: the first three slots get 338 and 510, and the last
                            // four get (int) (1026 * 0.24625) = 252 and 510.
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage1, (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.4975), listViewImageLoadingTag);
                            break;
                        case 1:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage2, (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.4975), listViewImageLoadingTag);
                            break;
                        case 2:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage3, (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.4975), listViewImageLoadingTag);
                            break;
                        case 3:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage4, (int) ((int) (windowWidth * 0.95) * 0.24625), (int) ((int) (windowWidth * 0.95) * 0.4975), listViewImageLoadingTag);
                            break;
                        case 4:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage5, (int) ((int) (windowWidth * 0.95) * 0.24625), (int) ((int) (windowWidth * 0.95) * 0.4975), listViewImageLoadingTag);
                            break;
                        case 5:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage6, (int) ((int) (windowWidth * 0.95) * 0.24625), (int) ((int) (windowWidth * 0.95) * 0.4975), listViewImageLoadingTag);
                            break;
                        case 6:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage7, (int) ((int) (windowWidth * 0.95) * 0.24625), (int) ((int) (windowWidth * 0.95) * 0.4975), listViewImageLoadingTag);
                            break;
                    }
                }
                break;
            case 8:
                for (int i = 0; i < dynamicItemDto.dImage.size(); i++) {
                    String[] split = dynamicItemDto.dImage.get(i).split(",");
                    switch (i) {
                        case 0:
                            // Eight images: the first two slots get 510 and 510, and the other six
                            // get 338 and (int) (1026 * 0.2475) = 253.
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage1, (int) ((int) (windowWidth * 0.95) * 0.4975), (int) ((int) (windowWidth * 0.95) * 0.4975), listViewImageLoadingTag);
                            break;
                        case 1:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage2, (int) ((int) (windowWidth * 0.95) * 0.4975), (int) ((int) (windowWidth * 0.95) * 0.4975), listViewImageLoadingTag);
                            break;
                        case 2:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage3, (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.2475), listViewImageLoadingTag);
                            break;
                        case 3:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage4, (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.2475), listViewImageLoadingTag);
                            break;
                        case 4:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage5, (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.2475), listViewImageLoadingTag);
                            break;
                        case 5:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage6, (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.2475), listViewImageLoadingTag);
                            break;
                        case 6:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage7, (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.2475), listViewImageLoadingTag);
                            break;
                        case 7:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage8, (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.2475), listViewImageLoadingTag);
                            break;
                    }
                }
                break;
            case 9:
                for (int i = 0; i < dynamicItemDto.dImage.size(); i++) {
                    String[] split = dynamicItemDto.dImage.get(i).split(",");
                    switch (i) {
                        case 0:
                            // Nine images: every slot is requested at 338 and 338 for a width of
                            // 1080.
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage1, (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.33), listViewImageLoadingTag);
                            break;
                        case 1:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage2, (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.33), listViewImageLoadingTag);
                            break;
                        case 2:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage3, (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.33), listViewImageLoadingTag);
                            break;
                        case 3:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage4, (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.33), listViewImageLoadingTag);
                            break;
                        case 4:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage5, (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.33), listViewImageLoadingTag);
                            break;
                        case 5:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage6, (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.33), listViewImageLoadingTag);
                            break;
                        case 6:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage7, (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.33), listViewImageLoadingTag);
                            break;
                        case 7:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage8, (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.33), listViewImageLoadingTag);
                            break;
                        case 8:
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage9, (int) ((int) (windowWidth * 0.95) * 0.33), (int) ((int) (windowWidth * 0.95) * 0.33), listViewImageLoadingTag);
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化所有点击事件的监听处理
     *
     * @param convertView
     * @param holder
     * @param dynamicItemDto
     */
    private void initItemClickListener(View convertView, final Holder holder, final GuangyiGuangItemDto dynamicItemDto) {

        // Listeners are set again on every bind because a recycled row's views still hold
        // listeners tied to the item they showed before. Each image slot gets its 1-based index.
        dImageClick(holder.imgDynamicImage1, dynamicItemDto, 1);
        dImageClick(holder.imgDynamicImage2, dynamicItemDto, 2);
        dImageClick(holder.imgDynamicImage3, dynamicItemDto, 3);
        dImageClick(holder.imgDynamicImage4, dynamicItemDto, 4);
        dImageClick(holder.imgDynamicImage5, dynamicItemDto, 5);
        dImageClick(holder.imgDynamicImage6, dynamicItemDto, 6);
        dImageClick(holder.imgDynamicImage7, dynamicItemDto, 7);
        dImageClick(holder.imgDynamicImage8, dynamicItemDto, 8);
        dImageClick(holder.imgDynamicImage9, dynamicItemDto, 9);

        // A tap elsewhere on the row hands the item to EventBusUtils with code 0 and opens
        // PeopleDynamicDetailActivity. The comment button sends code 1 and the images send 21 to
        // 29, so the code differs by the part tapped.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is unregistered from the event bus before the message is sent and
                // the activity is opened. The row, comment and image listeners all run these same
                // three steps in this order.
                EventBusUtils.unRegister(context);
                EventBusUtils.sendMessage(context, new EventBusUtils.MessageEvent(dynamicItemDto, 0));
                ActivityUtils.jump(context, PeopleDynamicDetailActivity.class);
            }
        });

        // 跳转到动态详情的评论界面
        holder.lnCommentNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusUtils.unRegister(context);
                EventBusUtils.sendMessage(context, new EventBusUtils.MessageEvent(dynamicItemDto, 1));
                ActivityUtils.jump(context, PeopleDynamicDetailActivity.class);
            }
        });

        // Liking needs a login; without one, the tap only opens LoginActivity. With a login, the
        // request carries the item's dId, the user's access token and the value 1, and the item
        // changes only in the success callback.
        holder.lnLikeNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoUtils.checkUserWheatherLogined()) {
                    // 去点赞或者取消赞
                    HttpOkHttpRequestUtils.getInstance(context).stringRequestForPost(HttpApi.getApiZanOptions(), HttpApi.getApiZanOptionsMap(dynamicItemDto.dId, UserInfoUtils.getInstance(context).getUserInfoDto().info.accessToken, 1), new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
                        @Override
                        public void success(String data) throws JSONException {
                            // Success flips the local state instead of reloading. State 1 with 4
                            // likes becomes state 2 with 5, and state 2 with 5 goes back to state
                            // 1 with 4. A null state changes nothing and skips the redraw.
                            if (null != dynamicItemDto.state) {
                                if (dynamicItemDto.state == 1) {
                                    dynamicItemDto.state = 2;
                                    ++dynamicItemDto.taplikenum;
                                } else if (dynamicItemDto.state == 2) {
                                    dynamicItemDto.state = 1;
                                    --dynamicItemDto.taplikenum;
                                }
                                // The rows are bound again from the item, so a row reused for
                                // another dynamic meanwhile is not written.
                                notifyDataSetChanged();
                            }
                        }

                        // Server errors and failed requests are ignored, so the item keeps its old
                        // state and count and no message is shown.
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

        // Sends a friend request for the item's ubId with the user's access token; without a
        // login, the tap opens LoginActivity instead.
        holder.lnAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoUtils.checkUserWheatherLogined()) {
                    // 去添加好友
                    HttpOkHttpRequestUtils.getInstance(context).stringRequestForGet(HttpApi.getApiRequestAddFriend(UserInfoUtils.getInstance(context).getUserInfoDto().info.accessToken, dynamicItemDto.ubId), new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
                        @Override
                        public void success(String data) throws JSONException {
                            // On success, the holder captured at bind time hides the button and a
                            // short toast confirms. A failed request shows the failure toast,
                            // while a server error shows nothing.
                            holder.lnAddFriend.setVisibility(View.GONE);
                            DialogUtils.showToastShort(context, R.string.toast_hint_into_net_request_success);
                        }

                        @Override
                        public void error(int statusCode, String msg) {

                        }

                        @Override
                        public void fail(String msg) {
                            DialogUtils.showToastShort(context, R.string.toast_hint_into_net_request_fail);
                        }
                    }, false);
                } else {
                    ActivityUtils.jump(context, LoginActivity.class);
                }
            }
        });
    }

    /**
     * 图片的点击事件的监听处理
     *
     * @param imageView
     * @param dynamicItemDto
     */
    private void dImageClick(ImageView imageView, final GuangyiGuangItemDto dynamicItemDto, final int dImagePosi) {
        // Image slots that findViewById did not find are null in the Holder and get no listener.
        if (null != imageView) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBusUtils.unRegister(context);
                    // The event code is the slot index plus 20, so slot 1 sends 21 and slot 9
                    // sends 29. This keeps image taps apart from the row's code 0 and the comment
                    // button's code 1.
                    EventBusUtils.sendMessage(context, new EventBusUtils.MessageEvent(dynamicItemDto, dImagePosi+20));
                    ActivityUtils.jump(context, PeopleDynamicDetailActivity.class);
                }
            });
        }
    }

}
