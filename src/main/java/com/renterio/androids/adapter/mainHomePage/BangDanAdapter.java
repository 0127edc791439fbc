/*
 * Feeds a RecyclerView strip of ranking entries followed by one extra cell, so the item count is
 * the list size plus one. Each cell for a list entry shows a rank badge, head image, nickname, "V"
 * grade and constellation. A tap on the head posts the nickname and id through EventBusUtils and
 * opens PeopleDetailInfoActivity. The extra cell, at the position equal to the list size, shows
 * only the "more" text, which opens BangDanActivity. The window width and two padding sizes are
 * read once in the constructor, and every cell's height is 43% of that width.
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
import com.renterio.androids.activity.main_discover.BangDanActivity;
import com.renterio.androids.activity.people.PeopleDetailInfoActivity;
import com.renterio.androids.dto.bangdan.BangDanItemDto;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.CommonUtils;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.SystemInfoUtils;
import com.renterio.androids.utils.imageOptions.imageloaderPicasso.PicassoLoadingUtils;
import com.renterio.androids.view.roundedimageview.RoundedImageView;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.List;

public class BangDanAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<BangDanItemDto> list;
    private Integer windowWidth = null;
    /**
     * Left padding of the first cell, taken from common_dp_1. paddingLeft, taken from
     * common_dp_0_5, pads every later cell.
     */
    private Integer firstPaddingLeft = null;
    private Integer paddingLeft = null;

    public BangDanAdapter(Context context, List<BangDanItemDto> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.windowWidth = SystemInfoUtils.getInstance(context).getWindowWidth();
        this.firstPaddingLeft = context.getResources().getDimensionPixelOffset(R.dimen.common_dp_1);
        this.paddingLeft = context.getResources().getDimensionPixelOffset(R.dimen.common_dp_0_5);
    }

    /**
     * Swaps in the new list reference and redraws all cells, the extra one included. It returns
     * this so calls can be chained.
     */
    public BangDanAdapter setList(List<BangDanItemDto> list) {
        this.list = list;
        this.notifyDataSetChanged();
        return this;
    }
    public List<BangDanItemDto> getList() {
        return list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout root's own layout parameters are dropped, so
        // onBindViewHolder sets width and height itself: a 1080 px wide window gives a 464 px tall
        // cell.
        return new Holder(inflater.inflate(R.layout.item_list_main_homepage_bangdan, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Padding is chosen by position: the first cell gets firstPaddingLeft on the left, the
        // extra last cell gets paddingLeft on both sides, and other cells get paddingLeft on the
        // left only. The last branch, a raw 10 px, runs only when the field its case checks is
        // null.
        if (position == 0 && windowWidth != null) {
            ((Holder) holder).prelBangDanItem.setPadding(firstPaddingLeft, 0, 0, 0);
        }else if (position != 0 && paddingLeft != null){
            if (position == list.size()){    //排行榜图片更多控制padding
                ((Holder) holder).prelBangDanItem.setPadding(paddingLeft, 0, paddingLeft, 0);
            }
            else
                ((Holder) holder).prelBangDanItem.setPadding(paddingLeft, 0, 0, 0);
        }else
            ((Holder) holder).prelBangDanItem.setPadding(10, 0, 0, 0);

        //宽度wrap_content，高度为屏幕宽度的0.43
        ((Holder) holder).prelBangDanItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (windowWidth * 0.43)));

        //最后一个显示更多的带样式textview
        if (position == list.size())
            ((Holder) holder).tvBangDanMore.setVisibility(View.VISIBLE);
        else {
            ((Holder) holder).tvBangDanMore.setVisibility(View.GONE);
        }
        //点击进入到排行榜页面
        ((Holder) holder).tvBangDanMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set on every bind, but the text is visible only in the extra
                // cell. The analytics event is logged before the jump.
                StatService.onEvent(context,"homepageRankingListMore","test");
                ActivityUtils.jump(context, BangDanActivity.class);
            }
        });

        //排行榜展示区
        if (position < list.size()) {
            // The position check above keeps the extra cell from reading past the end of the list.
            // A null entry leaves the cell's views as its last binding set them.
            final BangDanItemDto bangDanItemDto = list.get(position);
            if (bangDanItemDto != null) {
                ((Holder) holder).tvBangDanPeopleName.setText(bangDanItemDto.ubNickname != null ? bangDanItemDto.ubNickname : "");
                ((Holder) holder).imgBangDanPeopleHead.setImageResource(R.drawable.default_people_head);
                // The default head is set first, so a recycled cell never keeps an earlier entry's
                // face while this one loads at 500 by 500. A null udFace keeps the default.
                if (bangDanItemDto.udFace != null) {
                    PicassoLoadingUtils.getInstance(context).loadingNet(bangDanItemDto.udFace, null, ((Holder) holder).imgBangDanPeopleHead, 500,500);
                }
                ((Holder) holder).tvBangDanPaiMing.setTypeface(CommonUtils.getInstance().getTextTypeFaceCenturyGothic(context));
                // The rank shown is position plus one. The top three each get their own badge, and
                // from position 3 on all cells share the 4to10 background: for example, position 5
                // shows "6".
                switch (position){
                    case 0:
                        (((Holder) holder).tvBangDanPaiMing).setText("1");
                        (((Holder) holder).tvBangDanPaiMing).setBackgroundResource(R.drawable.icon_main_homepage_bangdan_paiming1);
                        break;
                    case 1:
                        (((Holder) holder).tvBangDanPaiMing).setText("2");
                        (((Holder) holder).tvBangDanPaiMing).setBackgroundResource(R.drawable.icon_main_homepage_bangdan_paiming2);
                        break;
                    case 2:
                        (((Holder) holder).tvBangDanPaiMing).setText("3");
                        (((Holder) holder).tvBangDanPaiMing).setBackgroundResource(R.drawable.icon_main_homepage_bangdan_paiming3);
                        break;
                    default:
                        (((Holder) holder).tvBangDanPaiMing).setText("" + (position + 1)); //position从0开始
                        (((Holder) holder).tvBangDanPaiMing).setBackgroundResource(R.drawable.icon_main_homepage_bangdan_paiming4to10);
                        break;
                }
                // A null grade or constellation shows empty text.
                if (bangDanItemDto.ubAuthGrade != null)
                    ((Holder) holder).tvBangDanAuthGrade.setText("V" + bangDanItemDto.ubAuthGrade);
                else
                    ((Holder) holder).tvBangDanAuthGrade.setText("");

                if (bangDanItemDto.udConstellation != null)
                    ((Holder) holder).tvBangDanConstellation.setText(bangDanItemDto.udConstellation);
                else
                    ((Holder) holder).tvBangDanConstellation.setText("");
                //排行榜头像进入个人详细页
                ((Holder) holder).imgBangDanPeopleHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatService.onEvent(context,"homepageRankingListHead","test");
                        // A tap does nothing unless both the nickname and the id are present. The
                        // bus is unregistered for this context, then the message is sent before
                        // the activity starts.
                        if (bangDanItemDto.ubNickname != null && bangDanItemDto.ubId != null) {
                            /**
                             * 在这里传递信息和进行跳转
                             */
                            EventBusUtils.unRegister(context);
                            EventBusUtils.sendMessage(context, new EventBusUtils.MessageEvent(bangDanItemDto.ubNickname, bangDanItemDto.ubId));
                            ActivityUtils.jump(context, PeopleDetailInfoActivity.class);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the extra "more" cell. A null list gives 0, so no "more" cell appears either.
        return list!=null?list.size() + 1:0;
    }

    /**
     * Looks up the cell's views once so each bind reuses them.
     */
    private class Holder extends RecyclerView.ViewHolder {
        private PercentRelativeLayout prelBangDanItem;
        private RoundedImageView imgBangDanPeopleHead;
        private TextView tvBangDanPaiMing;
        private TextView tvBangDanAuthGrade, tvBangDanPeopleName, tvBangDanConstellation;
        private TextView tvBangDanMore;

        public Holder(View itemView) {
            super(itemView);
            prelBangDanItem = (PercentRelativeLayout) itemView.findViewById(R.id.prelBangDanItem);
            imgBangDanPeopleHead = (RoundedImageView) itemView.findViewById(R.id.imgBangDanPeopleHead);
            tvBangDanPaiMing = (TextView) itemView.findViewById(R.id.tvBangDanPaiMing);
            tvBangDanPeopleName = (TextView) itemView.findViewById(R.id.tvBangDanPeopleName);
            tvBangDanAuthGrade = (TextView) itemView.findViewById(R.id.tvBangDanAuthGrade);
            tvBangDanConstellation = (TextView) itemView.findViewById(R.id.tvBangDanConstellation);
            tvBangDanMore = (TextView) itemView.findViewById(R.id.tvBangDanMore);
        }
    }
}
