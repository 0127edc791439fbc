/*
 * Binds each ShuaLianItemDto to one row of a CommonAdapter list: a network face photo, a sex icon,
 * the nickname, an info line, and an occupation text that is always cleared. The window width is
 * read once in the constructor and sets the size of every face load. Each face load also carries
 * the tag given at construction. The base adapter calls convert to do the binding, and the two
 * overrides below only pass through to their super methods.
 */
package com.renterio.androids.adapter.mainDiscover;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mcxtzhang.commonadapter.rv.CommonAdapter;
import com.mcxtzhang.commonadapter.rv.ViewHolder;
import com.renterio.androids.R;
import com.renterio.androids.dto.main.Discover.ShuaLianItemDto;
import com.renterio.androids.utils.SystemInfoUtils;
import com.renterio.androids.utils.imageOptions.imageloaderPicasso.PicassoLoadingUtils;
import com.renterio.androids.view.RoundRectangleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShuaLianListAdapter extends CommonAdapter<ShuaLianItemDto> {

    private Context context;
    private String listViewImageLoadingTag;
    private int windowWidth;

    /**
     * The item layout must hold imgPeopleHead, imgPeopleSex, tvPeopleName, tvPeopleInfo and
     * tvPeopleOccupation, each of the view type that convert casts it to.
     */
    public ShuaLianListAdapter(Context context, List mDatas, int itemLayoutId, String listViewImageLoadingTag) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
        this.listViewImageLoadingTag = listViewImageLoadingTag;
        this.windowWidth = SystemInfoUtils.getInstance(context).getWindowWidth();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void convert(ViewHolder viewHolder,final ShuaLianItemDto shuaLianItemDto) {
        // A null udFace leaves the loading icon, not the photo of the entry the view last held.
        if (shuaLianItemDto.udFace != null){   //头像有可能为null
            ((RoundRectangleImageView)viewHolder.getView(R.id.imgPeopleHead)).setImageResource(R.drawable.icon_loading);
            // Each side is 95% of the window width, truncated and center-cropped: a 1080 px window
            // gives 1026 px.
            PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(shuaLianItemDto.udFace, null, (RoundRectangleImageView)viewHolder.getView(R.id.imgPeopleHead),
                    (int)(windowWidth * 0.95), (int)(windowWidth * 0.95), listViewImageLoadingTag);
        } else {
            // A Picasso request still pending for this view, such as one started for its earlier
            // entry, is dropped so it cannot replace the loading icon afterwards.
            Picasso.with(context).cancelRequest((RoundRectangleImageView)viewHolder.getView(R.id.imgPeopleHead));
            ((RoundRectangleImageView)viewHolder.getView(R.id.imgPeopleHead)).setImageResource(R.drawable.icon_loading);
        }

        if (shuaLianItemDto.udSex != null){
            // Only 1 and 2 set an icon. Any other non-null value leaves the view's visibility and
            // image as the last binding set them.
            if (shuaLianItemDto.udSex == 1) {
                ((ImageView) viewHolder.getView(R.id.imgPeopleSex)).setVisibility(View.VISIBLE);
                ((ImageView) viewHolder.getView(R.id.imgPeopleSex)).setImageResource(R.drawable.icon_people_detail_sex_man);
            }
            else if (shuaLianItemDto.udSex == 2) {
                ((ImageView) viewHolder.getView(R.id.imgPeopleSex)).setVisibility(View.VISIBLE);
                ((ImageView) viewHolder.getView(R.id.imgPeopleSex)).setImageResource(R.drawable.icon_people_detail_sex_woman);
            }
        }else{
            ((ImageView) viewHolder.getView(R.id.imgPeopleSex)).setVisibility(View.GONE);
        }
        ((TextView)viewHolder.getView(R.id.tvPeopleName)).setText(shuaLianItemDto.ubNickname != null ? shuaLianItemDto.ubNickname:"");

        StringBuffer sb = new StringBuffer("");
        // Age appears only when udAgeDisplay is 0. Each present part except the location gets a
        // trailing separator: age 25, constellation Leo and location Shanghai give "25 | Leo |
        // Shanghai", while a null location gives "25 | Leo | ".
        if (shuaLianItemDto.udAgeDisplay == 0)
            sb.append(shuaLianItemDto.udAge != null ? shuaLianItemDto.udAge + " | " : "");
        sb.append(shuaLianItemDto.udConstellation != null ? shuaLianItemDto.udConstellation + " | ":"");
        sb.append(shuaLianItemDto.udLocation != null ? shuaLianItemDto.udLocation:"");
        ((TextView)viewHolder.getView(R.id.tvPeopleInfo)).setText(sb.toString());

        ((TextView)viewHolder.getView(R.id.tvPeopleOccupation)).setText("");
    }
}
