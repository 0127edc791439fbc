/*
 * Turns a list of UserFavoritePeopleAllListDto entries into RecyclerView rows that show an avatar
 * loaded from a URL and a nickname. The constructor caches the inflater and the screen width.
 * onBindViewHolder then reads the entry at the row's position, sizes the avatar from that width,
 * and hands the row and avatar views to the AdapterSetItemViewData callback so the host screen can
 * attach its own click handling. setList swaps the backing list and redraws every row. A null list
 * counts as empty.
 */
package com.renterio.androids.adapter.mainUser;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renterio.androids.R;
import com.renterio.androids.dto.main.user.UserFavoritePeopleAllListDto;
import com.renterio.androids.interfaces_abstract.AdapterSetItemViewData;
import com.renterio.androids.utils.SystemInfoUtils;
import com.renterio.androids.utils.imageOptions.imageloaderPicasso.PicassoLoadingUtils;
import com.renterio.androids.view.CircleImageView;

import java.util.List;

public class UserFavoritePeopleAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<UserFavoritePeopleAllListDto> list;
    /**
     * Screen width in pixels, read once in the constructor; every avatar load size is derived from
     * it.
     */
    private int windowWidth;
    private AdapterSetItemViewData adapterSetItemViewData;

    public UserFavoritePeopleAdapter(Context context, List<UserFavoritePeopleAllListDto> list, AdapterSetItemViewData adapterSetItemViewData) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.adapterSetItemViewData = adapterSetItemViewData;
        windowWidth = SystemInfoUtils.getInstance(context).getWindowWidth();
    }

    public void setList(List<UserFavoritePeopleAllListDto> list) {
        // Keeps the caller's list reference, so later edits to that list appear only after another
        // notify call.
        this.list = list;
        notifyDataSetChanged();
    }

    //设置item点击监听
    public UserFavoritePeopleAdapter setAdapterOnItemClickListener(AdapterSetItemViewData adapterSetItemViewData) {
        // Returns this so the call can be chained after the constructor; passing null makes
        // onBindViewHolder skip the callback.
        this.adapterSetItemViewData = adapterSetItemViewData;
        return this;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed as null, so the inflater does not apply the layout root's params
        // against the RecyclerView.
        return new Holder(inflater.inflate(R.layout.item_list_user_favorite_people, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Holder holder = (Holder) viewHolder;
        final UserFavoritePeopleAllListDto itemInfoDto = list.get(position);
        if (itemInfoDto != null) {

            if (itemInfoDto.udFace != null) {
                // Both target dimensions are 9.6% of the screen width, truncated to int; for
                // example, a 1080 px wide screen gives 103 x 103.
                PicassoLoadingUtils.getInstance(context).loadingNet(itemInfoDto.udFace, null, holder.imgPeopleHead, (int) (windowWidth * 0.096), (int) (windowWidth * 0.096));
            } else {
                // Clears the image so a recycled holder does not keep showing the previous row's
                // avatar.
                holder.imgPeopleHead.setImageDrawable(null);
            }

            // A null nickname becomes empty text, for the same recycling reason.
            holder.tvName.setText(itemInfoDto.ubNickname != null ? itemInfoDto.ubNickname : "");
            holder.imgSendGift.setVisibility(View.GONE);

            //送礼物
            holder.imgSendGift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemInfoDto.whetherSendGift) {
                    }
                }
            });

            if (adapterSetItemViewData != null) {
                // The host receives the position, the whole row, null, and the avatar view, and
                // decides what those views do when clicked.
                adapterSetItemViewData.setItemViewData(position, holder.itemView, null, holder.imgPeopleHead);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder is never called with it.
        return list != null ? list.size() : 0;
    }

    private class Holder extends RecyclerView.ViewHolder {
        private TextView tvName; //用户昵称
        private CircleImageView imgPeopleHead; //用户头像
        private ImageView imgSendGift; //送礼物

        public Holder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            imgPeopleHead = (CircleImageView) itemView.findViewById(R.id.imgPeopleHead);
            imgSendGift = (ImageView) itemView.findViewById(R.id.imgSendGift);
        }
    }

}
