/*
 * Feeds a RecyclerView with one card per DynamicItemDto: an optional post image, the sender's head
 * image, name and address, and the post text. Images load through PicassoLoadingUtils at sizes
 * derived from the window width read in the constructor, and each load is tagged with the tag
 * given there. A tap on the head posts the sender's name and id through EventBusUtils and opens
 * PeopleDetailInfoActivity. A tap elsewhere on the card copies the item into a
 * GuangyiGuangItemDto, posts it, and opens PeopleDynamicDetailActivity. The adapter keeps the list
 * reference it is given, so setList, getList and remove all work on that same list.
 */
package com.renterio.androids.adapter.mainHomePage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renterio.androids.R;
import com.renterio.androids.activity.people.PeopleDetailInfoActivity;
import com.renterio.androids.activity.people.PeopleDynamicDetailActivity;
import com.renterio.androids.dto.main.Discover.GuangyiGuangItemDto;
import com.renterio.androids.dto.main.HomePage.DynamicItemDto;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.SystemInfoUtils;
import com.renterio.androids.utils.imageOptions.imageloaderPicasso.PicassoLoadingUtils;
import com.renterio.androids.view.CircleImageView;
import com.renterio.androids.view.roundedimageview.RoundedImageView;

import java.util.List;

public class DynamicAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<DynamicItemDto> list;
    private LayoutInflater inflater;
    private Integer windowWidth;
    private String listViewImageLoadingTag;

    public DynamicAdapter(Context context, List<DynamicItemDto> list, String listViewImageLoadingTag) {
        this.context = context;
        this.list = list;
        this.listViewImageLoadingTag = listViewImageLoadingTag;
        this.inflater = LayoutInflater.from(context);
        windowWidth = SystemInfoUtils.getInstance(context).getWindowWidth();

    }

    public DynamicAdapter setList(List<DynamicItemDto> list) {
        this.list = list;
        this.notifyDataSetChanged();
        return this;
    }

    public List<DynamicItemDto> getList() {
        return list;
    }

    /**
     * Removes the entry from the shared list and notifies one removal, so later cells shift
     * without a full redraw. The position must be in range, or List.remove throws
     * IndexOutOfBoundsException.
     */
    public void remove(int position){
        list.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The card is inflated without a parent, so the layout root's own layout parameters are
        // not applied.
        return new Holder(inflater.inflate(R.layout.item_list_main_homepage_dynamic, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // A null entry skips all binding, leaving the recycled card's views and listeners as they
        // were last set.
        final DynamicItemDto dynamicItemDto = list.get(position);
        if(dynamicItemDto !=null){
            ((Holder) holder).imgDynamic.setImageDrawable(null);
            // The post image is cleared above so a recycled card never shows another post's image.
            // Only a value that splits into exactly three comma-separated parts loads an image,
            // and only the first part is used. For example, "a,b,c" loads "a" at 98.75% by 50% of
            // the width, which is 1066 by 540 px on a 1080 px screen, while "a,b" leaves the image
            // empty.
            if(dynamicItemDto.dImage != null && dynamicItemDto.dImage.split(",").length>0) {
                String[] images = dynamicItemDto.dImage.split(",");
                if (images.length == 3) {
                    PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(images[0], null, ((Holder) holder).imgDynamic,
                            (int) (windowWidth * 0.9875), (int) (windowWidth * 0.5), listViewImageLoadingTag);
                }
            }
            // The head image is square at 14.7% of width, e.g. 1080 → 158 px. A null udFace clears
            // the previous image.
            if(dynamicItemDto.udFace != null){
                PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(dynamicItemDto.udFace, null, ((Holder) holder).imgSenderHead,
                        (int) (windowWidth * 0.147), (int) (windowWidth * 0.147), listViewImageLoadingTag);
            } else {
                ((Holder) holder).imgSenderHead.setImageDrawable(null);
            }
            ((Holder) holder).tvDynamicSenderName.setText(dynamicItemDto.uName != null ? dynamicItemDto.uName:"");
            ((Holder) holder).tvDynamicSendLocation.setText(dynamicItemDto.dAddress != null ? dynamicItemDto.dAddress:"");
            // A null dDetails hides the view, as an empty one does.
            if(dynamicItemDto.dDetails != null){
                // An empty string hides the text as well. Any other text makes the view visible
                // again, since a recycled card may have been hidden.
                if("".equals(dynamicItemDto.dDetails))
                    ((Holder) holder).tvDynamicContent.setVisibility(View.GONE);   //textview大小为0也占一定的空间
                else{
                    ((Holder) holder).tvDynamicContent.setVisibility(View.VISIBLE);
                    ((Holder) holder).tvDynamicContent.setText(dynamicItemDto.dDetails);
                }
            } else {
                ((Holder) holder).tvDynamicContent.setVisibility(View.GONE);
            }

            /**
             * 动态卡片当前发布者头像点击事件，跳转到个人信息界面
             */
            ((Holder) holder).imgSenderHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatService.onEvent(context,"homepageDynamicHeadFace","test");
                    // A tap does nothing unless both the name and the id are present. The message
                    // is sent before the activity starts.
                    if (dynamicItemDto.uName != null && dynamicItemDto.ubId != null) {
                        /**
                         * 在这里传递信息和进行跳转
                         */
                        EventBusUtils.sendMessage(context, new EventBusUtils.MessageEvent(dynamicItemDto.uName, dynamicItemDto.ubId));
                        ActivityUtils.jump(context, PeopleDetailInfoActivity.class);
                    }
                }
            });

            /**
             * 动态内容item点击事件，跳转到动态详情页
             */
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatService.onEvent(context,"homepageDynamicItem","test");
                    // A tap needs both a name and a post id. Only dId, nickname, face, user id and
                    // label are copied into the new DTO. The bus is unregistered for this context
                    // before the message is sent, and then the detail page opens.
                    if (dynamicItemDto.uName != null && dynamicItemDto.dId != null) {
                        GuangyiGuangItemDto guangyiGuangItemDto = new GuangyiGuangItemDto();
                        guangyiGuangItemDto.dId = dynamicItemDto.dId;
                        guangyiGuangItemDto.ubNickname = dynamicItemDto.uName;
                        guangyiGuangItemDto.udFace = dynamicItemDto.udFace;
                        guangyiGuangItemDto.ubId = dynamicItemDto.ubId;
                        guangyiGuangItemDto.dLabel = dynamicItemDto.dLabel;
                        EventBusUtils.unRegister(context);
                        EventBusUtils.sendMessage(context, new EventBusUtils.MessageEvent(guangyiGuangItemDto, 0));
                        //进入到动态信息详细页
                        ActivityUtils.jump(context, PeopleDynamicDetailActivity.class);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list!=null?list.size():0;
    }

    /**
     * Looks up the card's views once so each bind reuses them.
     */
    private class Holder extends RecyclerView.ViewHolder{
        private RoundedImageView imgDynamic;
        private CircleImageView imgSenderHead;
        private TextView tvDynamicSenderName, tvDynamicContent, tvDynamicSendLocation;

        public Holder(View itemView) {
            super(itemView);

            imgDynamic = (RoundedImageView) itemView.findViewById(R.id.imgDynamic);
            imgSenderHead = (CircleImageView) itemView.findViewById(R.id.imgSenderHead);
            tvDynamicSenderName = (TextView) itemView.findViewById(R.id.tvDynamicSenderName);
            tvDynamicContent = (TextView) itemView.findViewById(R.id.tvDynamicContent);
            tvDynamicSendLocation = (TextView) itemView.findViewById(R.id.tvDynamicSendLocation);
        }
    }
}
