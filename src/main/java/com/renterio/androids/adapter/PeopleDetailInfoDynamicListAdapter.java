/*
 * Feeds a ListView with one person's posts, each row showing that person's name and avatar plus
 * the post's text, time, place, like and comment counts and a grid of up to nine pictures. The
 * number of pictures in a post picks both the row's view type and its layout, and initDImages then
 * loads each picture at a size derived from the screen width. getView binds data through a cached
 * Holder, and initItemClickListener rebinds every click handler on each call, because rows are
 * recycled and each handler captures the item currently shown. Taps on the row, the comment area
 * or a picture call EventBusUtils.unRegister on the context, post the item with a code and open
 * the detail screen; taps on like and add-friend send network requests, or send a guest to the
 * login screen. setUbIfo should be called before rows are drawn, since every row reads the shared
 * name and avatar it stores.
 */
package com.renterio.androids.adapter;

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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * ListView适配器 PeopleDetailInfoDynamicListAdapter
 */

public class PeopleDetailInfoDynamicListAdapter extends BaseAdapter {

    /**
     * Screen width in pixels, read once at construction; every avatar and picture size below is a
     * fraction of it, and the sizes are not recomputed if the width later changes.
     */
    private Integer windowWidth;
    /**
     * Passed unchanged with every picture load in initDImages, so all of this list's picture loads
     * carry the same caller-chosen tag.
     */
    private String listViewImageLoadingTag;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Rows in display order: ListView position i is element i here. The two-list constructor and
     * the add methods copy element references into this list, while resetList replaces it with the
     * caller's own list object.
     */
    private List<GuangyiGuangItemDto> list = new ArrayList<GuangyiGuangItemDto>();
    private int xuanFuHeight = 0;
    /**
     * Nickname and avatar URL of the person whose posts are listed; all rows share them instead of
     * reading them from each item.
     */
    private String ubNickName;
    private String udFace;

    /**
     * Starts with an empty list; rows arrive later through addList, addHeadList or resetList.
     */
    public PeopleDetailInfoDynamicListAdapter(Context context, String listViewImageLoadingTag) {
        this.context = context;
        this.listViewImageLoadingTag = listViewImageLoadingTag;
        this.inflater = LayoutInflater.from(context);
        this.windowWidth = SystemInfoUtils.getInstance(context).getWindowWidth();   //获取屏幕宽度
    }

    /**
     * Copies the given items into the adapter's own list, so later adds or removes on the caller's
     * list do not change the rows.
     */
    public PeopleDetailInfoDynamicListAdapter(Context context, List<GuangyiGuangItemDto> list, String listViewImageLoadingTag) {
        this.context = context;
        this.listViewImageLoadingTag = listViewImageLoadingTag;
        this.list.addAll(list);
        this.inflater = LayoutInflater.from(context);
        this.windowWidth = SystemInfoUtils.getInstance(context).getWindowWidth();   //获取屏幕宽度
    }

    /**
     * Stores the name and avatar shown on every row; it does not call notifyDataSetChanged, so
     * rows already on screen keep their old values until the list is next redrawn.
     */
    public void setUbIfo(String ubNickName, String udFace) {
        this.ubNickName = ubNickName;
        this.udFace = udFace;
    }

    /**
     * Prepends items while keeping their order: walking from the last element and inserting each
     * at index 0 means that for rows [C] and new items [A, B], B goes in first giving [B, C], then
     * A giving [A, B, C]. A null list is ignored and no refresh is triggered.
     */
    public void addHeadList(List<GuangyiGuangItemDto> list) {
        if (list != null) {
            for (int i = list.size() - 1; i >= 0; i--) {
                this.list.add(0, list.get(i));
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Appends items to the end and refreshes; returns the adapter so calls can be chained.
     */
    public PeopleDetailInfoDynamicListAdapter addList(List<GuangyiGuangItemDto> list) {
        this.list.addAll(list);

        notifyDataSetChanged();

        return this;
    }

    /**
     * Replaces the list object itself rather than copying it, so the adapter and the caller then
     * share one list and the caller's later edits reach the rows on the next refresh.
     */
    public void resetList(List<GuangyiGuangItemDto> list) {
        this.list = list;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, reachable only through resetList(null), counts as zero rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // When the list exists the item is returned as a Serializable; otherwise the boxed Integer
        // 0 is returned.
        return list != null ? (Serializable) list.get(i) : 0;
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so an item's id shifts when addHeadList inserts
        // items before it.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Ten view types match the values 0 to 9 that getItemViewType can return, one per picture
        // count; ListView uses this count to keep a separate recycling pool per type.
        return 10;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's picture count: a post with three pictures is type 3 and gets
        // the type3 layout. ListView only hands getView a recycled row of the same type, so a
        // row's layout always fits the post it is bound to.
        return list.get(position).dImage.size();
    }

    /**
     * Inflates a row only when none is recycled, then rebinds every field and listener from the
     * item, because a recycled row still holds the previous item's text, images and handlers.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        Holder holder;

        if (convertView == null) {
            switch (type) {
                // Posts with no picture reuse the one-picture layout; its single picture slot is
                // hidden just below.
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

            // The Holder caches the row's child views and is stored as the row's tag, so recycled
            // rows skip the findViewById lookups.
            holder = new Holder(convertView);
            convertView.setTag(holder);
            // Hiding only at inflation is enough, because a type-0 row is only ever recycled into
            // another type-0 row, so the hidden slot stays hidden.
            if (type == 0) {
                holder.imgDynamicImage1.setVisibility(View.GONE);
            }
        } else {
            // A recycled row already carries its Holder as tag, so its views are reused without
            // another lookup.
            holder = (Holder) convertView.getTag();
        }

        // The separator under each row is hidden on the last row only; it is set both ways because
        // a recycled row may have been the last one before.
        if (position == list.size() - 1) {
            holder.tvInterval.setVisibility(View.GONE);
        } else {
            holder.tvInterval.setVisibility(View.VISIBLE);
        }

        // The same item is read again by initDImages and captured by every listener bound below.
        final GuangyiGuangItemDto dynamicItemDto = list.get(position);

        if (dynamicItemDto != null) {
            // Missing values become empty text instead of leaving the recycled row's old text in
            // place.
            holder.tvPeopleName.setText(ubNickName != null ? ubNickName : "");
            holder.tvDynamicSendTime.setText(CommonUtils.getInstance().getDynamicSendIssueTime(dynamicItemDto.dIssuetime));
            // String.valueOf turns the count, or the empty string when the count is null, into
            // display text.
            holder.tvCommentNum.setText(String.valueOf(dynamicItemDto.commentnum != null ? dynamicItemDto.commentnum : ""));
            holder.tvLikeNum.setText(String.valueOf(dynamicItemDto.taplikenum != null ? dynamicItemDto.taplikenum : ""));
            holder.tvDynamicSendLocation.setText(dynamicItemDto.dAddress != null ? dynamicItemDto.dAddress : "");

            // Both a null and an empty text hide the text view so no blank gap appears; otherwise
            // it is shown and filled.
            if (dynamicItemDto.dDetails != null) {
                if ("".equals(dynamicItemDto.dDetails)) {
                    holder.tvDynamicDetail.setVisibility(View.GONE);
                } else {
                    holder.tvDynamicDetail.setVisibility(View.VISIBLE);
                    holder.tvDynamicDetail.setText(dynamicItemDto.dDetails);
                }
            } else {
                holder.tvDynamicDetail.setVisibility(View.GONE);
            }

            // A state of null, or any value other than 1 or 2, leaves the like icon untouched.
            if (dynamicItemDto.state != null) {
                if (dynamicItemDto.state == 1) { //该用户没有点赞
                    holder.imgLikeNum.setImageResource(R.drawable.icon_dynamic_detail_like_n);
                } else if (dynamicItemDto.state == 2){  //该用户已经对该条动态点赞
                    holder.imgLikeNum.setImageResource(R.drawable.icon_dynamic_detail_like_y);
                }
            }

            // The avatar target is 11 percent of the screen width in both dimensions: on a
            // 1080-pixel screen 1080 × 0.11 = 118.8, cast down to 118. When no avatar URL was set
            // through setUbIfo, nothing is loaded.
            if (udFace != null) {
                PicassoLoadingUtils.getInstance(context).loadingNet(udFace, null, holder.imgPeopleHead,
                        (int) (windowWidth * 0.11), (int) (windowWidth * 0.11));
            }

            // The add-friend area shows for guests and for items without a user id; only a
            // logged-in viewer whose own ubId equals the item's ubId has it hidden.
            if (dynamicItemDto.ubId != null && UserInfoUtils.checkUserWheatherLogined()) {
                if (dynamicItemDto.ubId.equals(UserInfoUtils.getInstance(context).getUserInfoDto().info.ubId)) { //如果登录用户就是现在显示该界面的用户，则隐藏加好友按钮
                    holder.lnAddFriend.setVisibility(View.GONE);
                } else {
                    holder.lnAddFriend.setVisibility(View.VISIBLE);
                }
            } else {
                holder.lnAddFriend.setVisibility(View.VISIBLE);
            }
        }

        // type came from this same item, so initDImages loads exactly as many pictures as the
        // layout chosen above was picked for.
        initDImages(holder, dynamicItemDto, type);

        // Listeners are set on every bind, not only at inflation, because each one captures this
        // position's item.
        initItemClickListener(convertView, holder, dynamicItemDto);

        return convertView;
    }

    /**
     * Loads each picture into its slot, using target sizes chosen per layout and per slot. Each
     * dImage entry is split on commas and only the part before the first comma is used as the
     * picture URL. Sizes start from base = (int)(windowWidth × 0.95), which is 1026 on a
     * 1080-pixel screen, and each slot multiplies base by a fraction and casts down again. Because
     * type equals the picture count, the index i runs from 0 to type − 1 and every case of the
     * inner switch is hit exactly once; type 0 matches no case and loads nothing.
     */
    private void initDImages(Holder holder, GuangyiGuangItemDto dynamicItemDto, int type) {
        switch (type) {
            // A single picture gets base for both size arguments: 1026 and 1026 on a 1080-pixel
            // screen.
            case 1:
                for (int i = 0; i < dynamicItemDto.dImage.size(); i++) {
                    String[] split = dynamicItemDto.dImage.get(i).split(",");

                    switch (i) {
                        case 0:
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
                        case 0:
                            // Two pictures: each gets base × 0.4975 and base as its two sizes;
                            // 1026 × 0.4975 = 510.435, cast to 510, so the pair is 510 and 1026.
                            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(split[0], null, holder.imgDynamicImage1,
                                    (int) ((int) (windowWidth * 0.95) * 0.4975), (int) (windowWidth * 0.95), listViewImageLoadingTag);
                            break;
                        case 1:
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
                            // Three pictures: the first keeps 510 and 1026 as in the two-picture
                            // case, while the second and third get 510 for both sizes on a
                            // 1080-pixel screen.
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
            // Four pictures all get base × 0.4975 for both sizes, 510 and 510 on a 1080-pixel
            // screen.
            case 4:
                for (int i = 0; i < dynamicItemDto.dImage.size(); i++) {
                    String[] split = dynamicItemDto.dImage.get(i).split(",");

                    switch (i) {
                        case 0:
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
            // Five pictures: the first two use 510 and 510, and the last three use 510 and base ×
            // 0.33 = 338.58, cast to 338, on a 1080-pixel screen.
            case 5:
                for (int i = 0; i < dynamicItemDto.dImage.size(); i++) {
                    String[] split = dynamicItemDto.dImage.get(i).split(",");

                    switch (i) {
                        case 0:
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
            // Six pictures: the first uses base × 0.665 = 682.29, cast to 682, for both sizes, and
            // the other five use base × 0.33 = 338 for both on a 1080-pixel screen.
            case 6:
                for (int i = 0; i < dynamicItemDto.dImage.size(); i++) {
                    String[] split = dynamicItemDto.dImage.get(i).split(",");

                    switch (i) {
                        case 0:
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
            // Seven pictures: the first three use base × 0.33 = 338 and base × 0.4975 = 510; the
            // last four use base × 0.24625 = 252.6525, cast to 252, and 510.
            case 7:
                for (int i = 0; i < dynamicItemDto.dImage.size(); i++) {
                    String[] split = dynamicItemDto.dImage.get(i).split(",");

                    switch (i) {
                        case 0:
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
            // Eight pictures: the first two use 510 and 510, and the remaining six use 338 and
            // base × 0.2475 = 253.935, cast to 253, on a 1080-pixel screen.
            case 8:
                for (int i = 0; i < dynamicItemDto.dImage.size(); i++) {
                    String[] split = dynamicItemDto.dImage.get(i).split(",");

                    switch (i) {
                        case 0:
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
            // Nine pictures all use base × 0.33 = 338 for both sizes on a 1080-pixel screen.
            case 9:
                for (int i = 0; i < dynamicItemDto.dImage.size(); i++) {
                    String[] split = dynamicItemDto.dImage.get(i).split(",");

                    switch (i) {
                        case 0:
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
     * Binds click handling for the row, its picture slots, the comment and like areas and both
     * add-friend views; each handler closes over this call's item, so it acts on the post the row
     * showed when it was bound.
     */
    private void initItemClickListener(View convertView, final Holder holder, final GuangyiGuangItemDto dynamicItemDto) {
        // Slots are numbered from 1, and dImageClick skips any slot the Holder did not find in
        // this layout.
        dImageClick(holder.imgDynamicImage1, dynamicItemDto, 1);
        dImageClick(holder.imgDynamicImage2, dynamicItemDto, 2);
        dImageClick(holder.imgDynamicImage3, dynamicItemDto, 3);
        dImageClick(holder.imgDynamicImage4, dynamicItemDto, 4);
        dImageClick(holder.imgDynamicImage5, dynamicItemDto, 5);
        dImageClick(holder.imgDynamicImage6, dynamicItemDto, 6);
        dImageClick(holder.imgDynamicImage7, dynamicItemDto, 7);
        dImageClick(holder.imgDynamicImage8, dynamicItemDto, 8);
        dImageClick(holder.imgDynamicImage9, dynamicItemDto, 9);
        final Holder finalHolder = holder;
        // A tap on any part of the row without its own handler sends the item with code 0 and
        // opens the detail screen.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen is opened only after the item has been posted.
                EventBusUtils.unRegister(context);  //先取消注册，再发送消息
                EventBusUtils.sendMessage(context, new EventBusUtils.MessageEvent(dynamicItemDto, 0));
                ActivityUtils.jump(context, PeopleDynamicDetailActivity.class);
            }
        });

        // The comment area sends the same item with code 1 instead of 0, then opens the same
        // detail screen.
        holder.lnCommentNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBusUtils.unRegister(context);  //先取消注册，再发送消息
                EventBusUtils.sendMessage(context, new EventBusUtils.MessageEvent(dynamicItemDto, 1));
                ActivityUtils.jump(context, PeopleDynamicDetailActivity.class);
            }
        });

        // The tag records which item the row shows now; the like callback compares it by identity
        // to tell whether the row was recycled for another post while the request was in flight.
        holder.lnLikeNum.setTag(dynamicItemDto);
        holder.lnLikeNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guests are sent to the login screen and no request is sent.
                if (UserInfoUtils.checkUserWheatherLogined()) {
                    // Posts the toggle with the post's dId, the user's access token and the fixed
                    // value 1; the reply body is not read, and a success simply flips the local
                    // state.
                    HttpOkHttpRequestUtils.getInstance(context).stringRequestForPost(HttpApi.getApiZanOptions(),
                            HttpApi.getApiZanOptionsMap(dynamicItemDto.dId, UserInfoUtils.getInstance(context).getUserInfoDto().info.accessToken, 1),
                            new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
                                @Override
                                public void success(String s) throws JSONException {
                                    // The item's state and count change even when the row no
                                    // longer shows it, so the next bind of that post draws the new
                                    // values from the item.
                                    if (dynamicItemDto.state != null) {
                                        // Reference comparison: true only if no later getView call
                                        // has bound a different item to this row.
                                        boolean rowShowsItem = finalHolder.lnLikeNum.getTag() == dynamicItemDto;
                                        if (dynamicItemDto.state == 1) { //该用户没有点赞
                                            // Example: an unliked post with 4 likes becomes state
                                            // 2 with 5 likes; a second successful tap returns it
                                            // to state 1 with 4.
                                            dynamicItemDto.state = 2;
                                            if (rowShowsItem) {
                                                finalHolder.imgLikeNum.setImageResource(R.drawable.icon_dynamic_detail_like_y);
                                            }
                                            dynamicItemDto.taplikenum = dynamicItemDto.taplikenum + 1;
                                        } else if (dynamicItemDto.state == 2) {  //该用户已经点赞
                                            dynamicItemDto.state = 1;
                                            if (rowShowsItem) {
                                                finalHolder.imgLikeNum.setImageResource(R.drawable.icon_dynamic_detail_like_n);
                                            }
                                            dynamicItemDto.taplikenum = dynamicItemDto.taplikenum - 1;
                                        }

                                        // The count text is refreshed here only while the row
                                        // still shows the item; otherwise the next getView call
                                        // draws the new count.
                                        if (rowShowsItem) {
                                            finalHolder.tvLikeNum.setText(String.valueOf(dynamicItemDto.taplikenum != null ? dynamicItemDto.taplikenum : ""));
                                        }
                                    }
                                }

                                // An error or a failed request leaves the item and the row as they
                                // were.
                                @Override
                                public void error(int i, String s) {

                                }

                                @Override
                                public void fail(String s) {

                                }
                            }, false);
                } else {
                    ActivityUtils.jump(context, LoginActivity.class);
                }
            }
        });

        // The text inside the add-friend area forwards its tap to the area, so both run the one
        // handler below.
        holder.tvAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.lnAddFriend.performClick();
            }
        });

        holder.lnAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserInfoUtils.checkUserWheatherLogined()) {
                    // Sends a GET carrying the viewer's access token and the post author's ubId.
                    HttpOkHttpRequestUtils.getInstance(context).stringRequestForGet(HttpApi.getApiRequestAddFriend(UserInfoUtils.getInstance(context).getUserInfoDto().info.accessToken, dynamicItemDto.ubId),
                            new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
                                @Override
                                public void success(String s) throws JSONException {
                                    // On success the add-friend area in this holder's row is
                                    // hidden and a short success toast is shown; error and failure
                                    // both show the same failure toast.
                                    finalHolder.lnAddFriend.setVisibility(View.GONE);
                                    DialogUtils.showToastShort(context, R.string.toast_hint_into_net_request_success);
                                }

                                @Override
                                public void error(int i, String s) {
                                    DialogUtils.showToastShort(context, R.string.toast_hint_into_net_request_fail);
                                }

                                @Override
                                public void fail(String s) {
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
     * Sets a picture slot to send the item with code 20 plus the slot number, so slot 1 sends 21
     * and slot 9 sends 29, and then open the detail screen. A null slot, which is what
     * findViewById returns when the inflated layout has no such id, gets no listener.
     */
    private void dImageClick(ImageView imageView, final GuangyiGuangItemDto dynamicItemDto, final int dImagePosi) {
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBusUtils.unRegister(context);  //先取消注册，再发送消息
                    EventBusUtils.sendMessage(context, new EventBusUtils.MessageEvent(dynamicItemDto, 20 + dImagePosi));
                    ActivityUtils.jump(context, PeopleDynamicDetailActivity.class);
                }
            });
        }
    }

    /**
     * Holds the views of one row, looked up once when the row is inflated and reused whenever the
     * row is recycled; any view the inflated layout lacks stays null.
     */
    private class Holder {
        private PercentLinearLayout lnDynamicItem;//动态项
        private CircleImageView imgPeopleHead;//动态发送人头像
        private PercentLinearLayout lnAddFriend;//加好友
        private TextView tvAddFriend;//加好友
        private TextView tvPeopleName;//动态发送人名称
        private TextView tvDynamicSendTime;//动态发送时间
        private TextView tvDynamicDetail;//动态详情
        private TextView tvDynamicSendLocation;//动态发送位置
        private PercentLinearLayout lnLikeNum;//点赞
        private PercentLinearLayout lnCommentNum;//评论
        private PercentLinearLayout lnShare;//分享
        private ImageView imgLikeNum;//点赞图片
        private TextView tvLikeNum;//点赞数
        private TextView tvCommentNum;//评论数
        private TextView tvInterval;//间隔
        /**
         * Picture slots 1 to 9 are filled in order by initDImages, and slots beyond what the
         * chosen layout holds are null.
         */
        private ImageView imgDynamicImage1;//动态配图1
        private ImageView imgDynamicImage2;
        private ImageView imgDynamicImage3;
        private ImageView imgDynamicImage4;
        private ImageView imgDynamicImage5;
        private ImageView imgDynamicImage6;
        private ImageView imgDynamicImage7;
        private ImageView imgDynamicImage8;
        private ImageView imgDynamicImage9;

        /**
         * Looks up every child view of the given row by id; no lookup result is checked for null
         * here, so code using a slot that a layout may lack checks it first, as dImageClick does.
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
}
