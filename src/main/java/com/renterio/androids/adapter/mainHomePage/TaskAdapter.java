/*
 * Shows home-page task cards in a RecyclerView, one per HomePageTaskDto in the backing list. The
 * constructor reads two padding sizes and a card height rule once, and stores them in fields.
 * onBindViewHolder then pads each card by its position and loads its background image at a size
 * derived from that height. It also fills the title, time and reward texts, and passes clicks to
 * the listener set through setAdapterOnItemClickListener. setList replaces the list and redraws
 * every row.
 */
package com.renterio.androids.adapter.mainHomePage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renterio.androids.R;
import com.renterio.androids.dto.main.HomePage.HomePageTaskDto;
import com.renterio.androids.interfaces_abstract.AdapterOnItemClickListener;
import com.renterio.androids.utils.SystemInfoUtils;
import com.renterio.androids.utils.imageOptions.imageloaderPicasso.PicassoLoadingUtils;
import com.renterio.androids.view.roundedimageview.RoundedImageView;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<HomePageTaskDto> list;
    private LayoutInflater inflater;
    private Integer windowWidth;

    private Integer firstPaddingLeft;
    private Integer paddingLeft;
    /**
     * Card height in pixels, worked out in the constructor; it stays 0 when the height resource
     * holds neither a width nor a height marker.
     */
    private int fHeight = 0;

    private AdapterOnItemClickListener adapterOnItemClickListener;


    public TaskAdapter setAdapterOnItemClickListener(AdapterOnItemClickListener adapterOnItemClickListener) {
        this.adapterOnItemClickListener = adapterOnItemClickListener;
        return this;
    }

    /**
     * The list may be null, which getItemCount treats as empty; returns this so calls can be
     * chained.
     */
    public TaskAdapter setList(List<HomePageTaskDto> list){
        this.list = list;
        notifyDataSetChanged();
        return this;
    }
    public List<HomePageTaskDto> getList(){
        return list;
    }


    public TaskAdapter(Context context, List<HomePageTaskDto> list){
        this.context = context;
        this.list = list;

        this.inflater = LayoutInflater.from(context);
        this.windowWidth = SystemInfoUtils.getInstance(context).getWindowWidth();

        // Pixel offsets for the gap on the left: the first card uses firstPaddingLeft, later cards
        // use paddingLeft.
        this.firstPaddingLeft = context.getResources().getDimensionPixelOffset(R.dimen.common_dp_1);
        this.paddingLeft = context.getResources().getDimensionPixelOffset(R.dimen.common_dp_0_5);

        // The resource holds a whole-number percent followed by %w or %h, taken as a percent of
        // window width or height. Example: width 1080 and "30%w" give 1080*30/100 = 324. A
        // remainder that is not an integer makes Integer.parseInt throw, so construction fails.
        String fHeightStr = context.getString(R.string.main_homepage_task_height);
        if(fHeightStr.contains("%w")){
            fHeight = (int) ((windowWidth * Integer.parseInt(fHeightStr.replace("%w", ""))) / 100.00);
        }else if(fHeightStr.contains("%h")){
            fHeight = (int) ((SystemInfoUtils.getInstance(context).getWindowHeight() * Integer.parseInt(fHeightStr.replace("%h", ""))) / 100.00);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item root's layout attributes are not resolved
        // against the RecyclerView.
        Holder holder = new Holder(inflater.inflate(R.layout.item_list_main_homepage_task, null));
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final  int position) {
        // The first card gets firstPaddingLeft on the left, and the last card gets paddingLeft on
        // both sides so the row ends with a gap. Other cards get paddingLeft on the left only. The
        // 10-pixel branch runs only when the field checked for that position is null.
        if(position == 0 && windowWidth != null){
            ((Holder)holder).prelTaskItem.setPadding(firstPaddingLeft, 0, 0, 0);
        }else if(position != 0 && paddingLeft != null){
            if(position == (list.size() - 1)){
                ((Holder)holder).prelTaskItem.setPadding(paddingLeft, 0, paddingLeft, 0);
            }else{
                ((Holder)holder).prelTaskItem.setPadding(paddingLeft, 0, 0, 0);
            }
        }else{
            ((Holder)holder).prelTaskItem.setPadding(10, 0, 0, 0);
        }

        // A null entry skips all binding, so the reused holder keeps whatever it last showed.
        final HomePageTaskDto homePageTaskDto = list.get(position);
        if(homePageTaskDto != null){

            // 任务背景图片
            if(homePageTaskDto.tBackGround != null){
                // The requested size keeps a 1.91:1 width-to-height ratio; with fHeight 324 the
                // width is (int)618.84 = 618.
                PicassoLoadingUtils.getInstance(context).loadingNet(homePageTaskDto.tBackGround, null, ((Holder)holder).imgTaskBg,
                        (int)(fHeight * 1.91), fHeight);
            }

            // 任务标题
            ((Holder)holder).tvTaskTitle.setText(homePageTaskDto.tTitle != null ? homePageTaskDto.tTitle : "");

            // 任务时间
            String startTime = homePageTaskDto.tStarttime != null ? homePageTaskDto.tStarttime : "";
            String endTime = homePageTaskDto.tEndtime != null ? homePageTaskDto.tEndtime : "";
            String timeStr = "";
            // Only when both times are missing does the label get the fixed text; if just one is
            // present, that side of the "~" is empty.
            if("".equals(startTime) && "".equals(endTime)){
                timeStr = context.getString(R.string.main_homepage_task_time) + "不限" ;
            }else {
                timeStr = context.getString(R.string.main_homepage_task_time) + startTime + "~" + endTime;
            }
            ((Holder)holder).tvTaskTime.setText(timeStr );

            // 任务奖励
            String reward = homePageTaskDto.tReward != null ? homePageTaskDto.tReward.toString() : "";
            String rewardStr = "";
            // tReward is turned into text with toString; a null reward gives the label plus a
            // fixed text instead of the value with its suffix.
            if("".equals(reward)){
                rewardStr = context.getString(R.string.main_homepage_task_reward) + "不限";
            }else{
                rewardStr = context.getString(R.string.main_homepage_task_reward) + reward +"积分";
            }
            ((Holder)holder).tvReward.setText(rewardStr);



            (holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(adapterOnItemClickListener != null){
                        // position is the one captured when this row was bound, not re-read at
                        // click time.
                        adapterOnItemClickListener.onItemClick(holder.itemView, position);
                    }
                }
            });

        }

    }


    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }


    /**
     * Looks up the card's child views once per inflated item so binding does not search the tree
     * again.
     */
    private class Holder extends RecyclerView.ViewHolder {

        private PercentRelativeLayout prelTaskItem;
        private RoundedImageView imgTaskBg;
        private TextView tvTaskTitle;
        private TextView tvTaskTime;
        private TextView tvReward;

        public Holder(View itemView) {
            super(itemView);

            prelTaskItem = (PercentRelativeLayout) itemView.findViewById(R.id.prelTaskItem);
            imgTaskBg = (RoundedImageView) itemView.findViewById(R.id.imgTaskBg);
            tvTaskTitle = (TextView) itemView.findViewById(R.id.tvTaskTitle);
            tvTaskTime = (TextView) itemView.findViewById(R.id.tvTaskTime);
            tvReward = (TextView) itemView.findViewById(R.id.tvReward);

        }
    }




}
