/*
 * Binds a list of a person's posts to list rows: each row gets a layout, its time, place and text,
 * up to four photo thumbnails, and a tap handler that opens the post detail screen.
 * getItemViewType decides the layout. getView inflates a new row or reuses one with its cached
 * holder, then fills it from the DTO and attaches the click handler. The screen width is read once
 * in the constructor and used to size image loads. The nested RecyAdapter is a separate
 * RecyclerView adapter that shows a list of strings either as square images that open a
 * full-screen viewer or as plain text.
 */
package com.renterio.androids.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renterio.androids.AppCommon;
import com.renterio.androids.R;
import com.renterio.androids.activity.people.PeopleDynamicDetailActivity;
import com.renterio.androids.dto.people.PeopleDetailInfoDynamicDto;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.SystemInfoUtils;
import com.renterio.androids.utils.imageOptions.imageloaderPicasso.PicassoLoadingUtils;
import com.renterio.androids.view.SquareImageView;
import com.renterio.androids.view.TouchImageView;

import java.util.ArrayList;
import java.util.List;

public class PeopleDetailInfoDynamicAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference and not copied, so changes the caller makes to this list show up on the
     * next getView or click; a null list gives zero rows.
     */
    private List<PeopleDetailInfoDynamicDto> list;
    private LayoutInflater inflater;
    /**
     * Window width captured once at construction; thumbnail sizes are fractions of it, and when it
     * is null the image loads are given no size.
     */
    private Integer windowWidth;
    /**
     * Sent, together with the tapped post's id, in the event posted on click.
     */
    private final String nickName;             // 发动态者的昵称

    // 显示类型(布局类型)
    private final int SHOW_TYPE_1 = 1;
    /**
     * Together with SHOW_TYPE_1 and the fallback 0, these values must all stay below the count
     * returned by getViewTypeCount.
     */
    private final int SHOW_TYPE_2 = 2;

    /**
     * The inflater and window width are taken from the given context here, so the context must be
     * usable at construction.
     */
    public PeopleDetailInfoDynamicAdapter(Context context, List<PeopleDetailInfoDynamicDto> list, String nickName) {
        this.context = context;
        this.list = list;
        this.nickName = nickName;
        inflater = LayoutInflater.from(context);
        windowWidth = SystemInfoUtils.getInstance(context).getWindowWidth();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns null when there is no list; otherwise the index must be in range or List.get
        // throws.
        return list != null ? list.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the row slot and not the post when the
        // list changes.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Three slots cover the type values 0, 1 and 2 that getItemViewType can return; the list
        // view keeps a separate pool of recycled rows for each type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 is the result when the position is out of range or the constant matches neither value.
        int showType = 0;
        if (position < list.size()) {
            // The choice reads the static PeopleDetailInfoDynamicDto.KEY_SHOW_TYPE and no field of
            // the row, so every in-range position gets the same type; for example, a constant
            // equal to value_show_type_1 makes all rows type 1.
            if (PeopleDetailInfoDynamicDto.KEY_SHOW_TYPE.equals("value_show_type_1")) {
                showType = SHOW_TYPE_1;
            } else if (PeopleDetailInfoDynamicDto.KEY_SHOW_TYPE.equals("value_show_type_2")) {
                showType = SHOW_TYPE_2;
            }
        }
        return showType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The type decides both which layout to inflate and which holder class the recycled view's
        // tag is cast to; the list view hands back a convertView created for the same type, so the
        // cast matches.
        final int showType = getItemViewType(position);
        // 状态优化缓存类型
        ViewHolderType1 holderType1 = null;
        ViewHolderType2 holderType2 = null;

        // A fresh row is inflated and its child views are looked up once, then stored as the
        // view's tag so later reuse skips findViewById.
        if (convertView == null) {
            // 第一次显示进行相关设置操作
            switch (showType) {
                case SHOW_TYPE_1:
                    // Inflating with a null parent and false means no layout params from the list
                    // are applied to the row at this point.
                    convertView = inflater.inflate(R.layout.item_list_people_detail_info_dynamic1, null, false);
                    holderType1 = new ViewHolderType1();

                    holderType1.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                    holderType1.tvLocation = (TextView) convertView.findViewById(R.id.tvLocation);
                    holderType1.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                    holderType1.imgPhoto1 = (ImageView) convertView.findViewById(R.id.imgPhoto1);
                    holderType1.imgPhoto2 = (ImageView) convertView.findViewById(R.id.imgPhoto2);
                    holderType1.imgPhoto3 = (ImageView) convertView.findViewById(R.id.imgPhoto3);
                    holderType1.imgPhoto4 = (ImageView) convertView.findViewById(R.id.imgPhoto4);
                    holderType1.tvPhotoNum = (TextView) convertView.findViewById(R.id.tvPhotoNum);
                    holderType1.lnPhoto1And4 = (LinearLayout) convertView.findViewById(R.id.lnPhoto1And4);
                    holderType1.lnPhoto2And3 = (LinearLayout) convertView.findViewById(R.id.lnPhoto2And3);
                    // The tag is what the else branch below reads back when this view is recycled.
                    convertView.setTag(holderType1);
                    break;
                case SHOW_TYPE_2:
                    convertView = inflater.inflate(R.layout.item_list_people_detail_info_dynamic2, null, false);
                    holderType2 = new ViewHolderType2();

                    holderType2.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                    holderType2.tvLocation = (TextView) convertView.findViewById(R.id.tvLocation);
                    holderType2.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                    holderType2.imgWebImage = (ImageView) convertView.findViewById(R.id.imgWebImage);
                    holderType2.lnJumpToWeb = (LinearLayout) convertView.findViewById(R.id.lnJumpToWeb);
                    convertView.setTag(holderType2);
                    break;
            }
        } else {
            // 不是第一次显示进行相关信息获取操作(缓存优化操作)
            switch (showType) {
                case SHOW_TYPE_1:
                    // Reused rows arrive with their holder already attached as the tag.
                    holderType1 = (ViewHolderType1) convertView.getTag();
                    break;
                case SHOW_TYPE_2:
                    ViewHolderType2 holderType22 = (ViewHolderType2) convertView.getTag();
                    break;
            }
        }

        // 获取数据项
        final PeopleDetailInfoDynamicDto dynamicDto = list.get(position);

        // 验证数据
        if (dynamicDto != null) {
            switch (showType) {
                case SHOW_TYPE_1:
                    // 验证
                    if (dynamicDto.dImage == null) {
                        // A missing image list is replaced in the DTO itself with an empty one, so
                        // the count text shows 0 and the size switch takes case 0.
                        dynamicDto.dImage = new ArrayList<String>();
                    }

                    // 显示数据
                    holderType1.tvTime.setText(dynamicDto.dIssuetime != null ? dynamicDto.dIssuetime : "");
                    holderType1.tvContent.setText(dynamicDto.dDetails != null ? dynamicDto.dDetails : "");
                    holderType1.tvLocation.setText(dynamicDto.dAddress != null ? dynamicDto.dAddress : "");
                    // Fills the d% slot with the total number of images, e.g. 5 images gives 共5张;
                    // this is the full count even though at most four thumbnails are shown.
                    holderType1.tvPhotoNum.setText("共d%张".replace("d%", "" + dynamicDto.dImage.size()));

                    // 决定显示图片的个数
                    holderType1.lnPhoto1And4.setVisibility(View.GONE);
                    holderType1.lnPhoto2And3.setVisibility(View.GONE);
                    holderType1.imgPhoto1.setVisibility(View.GONE);
                    holderType1.imgPhoto2.setVisibility(View.GONE);
                    holderType1.imgPhoto3.setVisibility(View.GONE);
                    holderType1.imgPhoto4.setVisibility(View.GONE);

                    // The count picks the layout: one photo uses only the first row, two and three
                    // use both rows, and four or more show the first four images.
                    switch (dynamicDto.dImage.size()) {
                        case 0:
                            break;
                        case 1:
                            holderType1.lnPhoto1And4.setVisibility(View.VISIBLE);
                            holderType1.imgPhoto1.setVisibility(View.VISIBLE);
                            // With a width of 1080 px, the single photo is requested with both
                            // sizes at 270, a quarter of the width.
                            if (windowWidth != null) {
                                PicassoLoadingUtils.getInstance(context).loadingNet(
                                        dynamicDto.dImage.get(0),
                                        null,
                                        holderType1.imgPhoto1,
                                        (int) (windowWidth * 0.25),
                                        (int) (windowWidth * 0.25)
                                );
                            } else {
                                // Without a known width, both size arguments are null.
                                PicassoLoadingUtils.getInstance(context).loadingNet(
                                        dynamicDto.dImage.get(0),
                                        null,
                                        holderType1.imgPhoto1,
                                        null,
                                        null
                                );
                            }
                            break;
                        case 2:
                            holderType1.lnPhoto1And4.setVisibility(View.VISIBLE);
                            holderType1.lnPhoto2And3.setVisibility(View.VISIBLE);
                            holderType1.imgPhoto1.setVisibility(View.VISIBLE);
                            holderType1.imgPhoto2.setVisibility(View.VISIBLE);
                            if (windowWidth != null) {
                                // Both photos get the same pair of sizes, an eighth and a quarter
                                // of the width, e.g. 135 and 270 on a 1080 px screen.
                                PicassoLoadingUtils.getInstance(context).loadingNet(
                                        dynamicDto.dImage.get(0),
                                        null,
                                        holderType1.imgPhoto1,
                                        (int) (windowWidth * 0.125),
                                        (int) (windowWidth * 0.25)
                                );
                                PicassoLoadingUtils.getInstance(context).loadingNet(
                                        dynamicDto.dImage.get(1),
                                        null,
                                        holderType1.imgPhoto2,
                                        (int) (windowWidth * 0.125),
                                        (int) (windowWidth * 0.25)
                                );
                            } else {
                                PicassoLoadingUtils.getInstance(context).loadingNet(
                                        dynamicDto.dImage.get(0),
                                        null,
                                        holderType1.imgPhoto1,
                                        null,
                                        null
                                );
                                PicassoLoadingUtils.getInstance(context).loadingNet(
                                        dynamicDto.dImage.get(1),
                                        null,
                                        holderType1.imgPhoto2,
                                        null,
                                        null
                                );
                            }
                            break;
                        case 3:
                            holderType1.lnPhoto1And4.setVisibility(View.VISIBLE);
                            holderType1.lnPhoto2And3.setVisibility(View.VISIBLE);
                            holderType1.imgPhoto1.setVisibility(View.VISIBLE);
                            holderType1.imgPhoto2.setVisibility(View.VISIBLE);
                            holderType1.imgPhoto3.setVisibility(View.VISIBLE);
                            if (windowWidth != null) {
                                // The first of three photos keeps the eighth/quarter pair, while
                                // the other two get an eighth for both sizes, e.g. 135 and 135 at
                                // 1080 px.
                                PicassoLoadingUtils.getInstance(context).loadingNet(
                                        dynamicDto.dImage.get(0),
                                        null,
                                        holderType1.imgPhoto1,
                                        (int) (windowWidth * 0.125),
                                        (int) (windowWidth * 0.25)
                                );
                                PicassoLoadingUtils.getInstance(context).loadingNet(
                                        dynamicDto.dImage.get(1),
                                        null,
                                        holderType1.imgPhoto2,
                                        (int) (windowWidth * 0.125),
                                        (int) (windowWidth * 0.125)
                                );
                                PicassoLoadingUtils.getInstance(context).loadingNet(
                                        dynamicDto.dImage.get(2),
                                        null,
                                        holderType1.imgPhoto3,
                                        (int) (windowWidth * 0.125),
                                        (int) (windowWidth * 0.125)
                                );
                            } else {
                                PicassoLoadingUtils.getInstance(context).loadingNet(
                                        dynamicDto.dImage.get(0),
                                        null,
                                        holderType1.imgPhoto1,
                                        null,
                                        null
                                );
                                PicassoLoadingUtils.getInstance(context).loadingNet(
                                        dynamicDto.dImage.get(1),
                                        null,
                                        holderType1.imgPhoto2,
                                        null,
                                        null
                                );
                                PicassoLoadingUtils.getInstance(context).loadingNet(
                                        dynamicDto.dImage.get(2),
                                        null,
                                        holderType1.imgPhoto3,
                                        null,
                                        null
                                );
                            }
                            break;
                        // Four or more images: only indexes 0 to 3 are loaded, each at an eighth
                        // of the width for both sizes, and the rest are only counted in
                        // tvPhotoNum.
                        default:
                            holderType1.lnPhoto1And4.setVisibility(View.VISIBLE);
                            holderType1.lnPhoto2And3.setVisibility(View.VISIBLE);
                            holderType1.imgPhoto1.setVisibility(View.VISIBLE);
                            holderType1.imgPhoto2.setVisibility(View.VISIBLE);
                            holderType1.imgPhoto3.setVisibility(View.VISIBLE);
                            holderType1.imgPhoto4.setVisibility(View.VISIBLE);
                            if (windowWidth != null) {
                                PicassoLoadingUtils.getInstance(context).loadingNet(
                                        dynamicDto.dImage.get(0),
                                        null,
                                        holderType1.imgPhoto1,
                                        (int) (windowWidth * 0.125),
                                        (int) (windowWidth * 0.125)
                                );
                                PicassoLoadingUtils.getInstance(context).loadingNet(
                                        dynamicDto.dImage.get(1),
                                        null,
                                        holderType1.imgPhoto2,
                                        (int) (windowWidth * 0.125),
                                        (int) (windowWidth * 0.125)
                                );
                                PicassoLoadingUtils.getInstance(context).loadingNet(
                                        dynamicDto.dImage.get(2),
                                        null,
                                        holderType1.imgPhoto3,
                                        (int) (windowWidth * 0.125),
                                        (int) (windowWidth * 0.125)
                                );
                                PicassoLoadingUtils.getInstance(context).loadingNet(
                                        dynamicDto.dImage.get(3),
                                        null,
                                        holderType1.imgPhoto4,
                                        (int) (windowWidth * 0.125),
                                        (int) (windowWidth * 0.125)
                                );
                            } else {
                                PicassoLoadingUtils.getInstance(context).loadingNet(
                                        dynamicDto.dImage.get(0),
                                        null,
                                        holderType1.imgPhoto1,
                                        null,
                                        null
                                );
                                PicassoLoadingUtils.getInstance(context).loadingNet(
                                        dynamicDto.dImage.get(1),
                                        null,
                                        holderType1.imgPhoto2,
                                        null,
                                        null
                                );
                                PicassoLoadingUtils.getInstance(context).loadingNet(
                                        dynamicDto.dImage.get(2),
                                        null,
                                        holderType1.imgPhoto3,
                                        null,
                                        null
                                );
                                PicassoLoadingUtils.getInstance(context).loadingNet(
                                        dynamicDto.dImage.get(3),
                                        null,
                                        holderType1.imgPhoto4,
                                        null,
                                        null
                                );
                            }
                            break;
                    }
                    break;
            }

            /** 监听 */
            // 点击触发的事件
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only type 1 rows react to taps; rows of other types do nothing.
                    switch (showType) {
                        case SHOW_TYPE_1:
                            // The item is read from the list again at click time, so this check
                            // runs against the list as it is when tapped, not when bound.
                            if (list != null && list.get(position) != null && list.get(position).dId != null) {
                                // The context is unregistered from the event bus before the
                                // message carrying the nickname and post id is sent, and the
                                // detail activity is started after that.
                                EventBusUtils.unRegister(context);
                                EventBusUtils.sendMessage(context, new EventBusUtils.MessageEvent(nickName, list.get(position).dId));
                                ActivityUtils.jump(context, PeopleDynamicDetailActivity.class);
                            }
                            break;
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Child views of a type 1 row: time, location and text, four photo slots arranged in two
     * LinearLayout rows, and the photo count label.
     */
    private class ViewHolderType1 {
        TextView tvTime;
        TextView tvLocation;
        TextView tvContent;
        ImageView imgPhoto1;
        ImageView imgPhoto2;
        ImageView imgPhoto3;
        ImageView imgPhoto4;
        TextView tvPhotoNum;
        LinearLayout lnPhoto1And4;
        LinearLayout lnPhoto2And3;
    }

    /**
     * Child views of a type 2 row, looked up when the row is first inflated.
     */
    private class ViewHolderType2 {
        TextView tvTime;
        TextView tvLocation;
        TextView tvContent;
        ImageView imgWebImage;
        LinearLayout lnJumpToWeb;
    }

    /**
     * Each instance shows one list of strings in a single style fixed at construction: 1 treats
     * each string as an image address, 2 shows it as text.
     */
    private class RecyAdapter extends RecyclerView.Adapter {
        private List<String> listAdapterContent = new ArrayList<>();
        private LinearLayout.LayoutParams imageParams;          // 图片尺寸
        private int SHOW_TYPE;

        public RecyAdapter(List<String> list, int SHOW_TYPE) {
            this.listAdapterContent = list;
            this.SHOW_TYPE = SHOW_TYPE;
            // Shared by every image cell: wrap-content size with a margin of 10 on each side.
            this.imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.imageParams.setMargins(10, 10, 10, 10);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Holder holder = null;

            // Cells are built in code rather than inflated, and the viewType argument is ignored
            // because the style is the same for every item.
            switch (SHOW_TYPE) {
                case 1:
                    holder = new Holder(new SquareImageView(context));
                    break;
                case 2:
                    holder = new Holder(new TextView(context));
                    break;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            switch (SHOW_TYPE) {
                case 1:
                    SquareImageView itemView = (SquareImageView) holder.itemView;
                    itemView.setLayoutParams(imageParams);
                    itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Loads the image at this position, passing AppCommon.PROJECT_FILE_DIR_IMAGE
                    // as the second argument and no sizes.
                    PicassoLoadingUtils.getInstance(context).loadingNet(listAdapterContent.get(position), AppCommon.PROJECT_FILE_DIR_IMAGE, itemView, null, null);
                    // Tapping a cell builds a full-screen TouchImageView on a black background,
                    // loads the same address into it and shows it in a dialog; tapping that view
                    // dismisses the dialog.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 设置显示
                            TouchImageView itemView = new TouchImageView(context);
                            ViewGroup.LayoutParams clickParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            itemView.setLayoutParams(clickParams);
                            itemView.setBackgroundColor(Color.BLACK);
                            // imageParams was built with WRAP_CONTENT, so both size arguments here
                            // are the WRAP_CONTENT constant; the trailing false is an extra flag
                            // passed to loadingNet.
                            PicassoLoadingUtils.getInstance(context).loadingNet(listAdapterContent.get(position), null, itemView, imageParams.width, imageParams.height, false);
                            final Dialog dialog = DialogUtils.showView(context, itemView);
                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                    break;
                case 2:
                    ((TextView) holder.itemView).setText(listAdapterContent.get(position));
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Counts the list given at construction, which is held by reference.
            return listAdapterContent.size();
        }

        /**
         * A bare holder: the cell view itself, reached through itemView, is all that binding
         * needs.
         */
        private class Holder extends RecyclerView.ViewHolder {
            public Holder(View itemView) {
                super(itemView);
            }
        }
    }
}
