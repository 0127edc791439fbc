/*
 * Binds a list of visitor entries into RecyclerView rows, each showing an avatar, a nickname and a
 * formatted time. Data comes in through a constructor or setList, and setList also refreshes every
 * row. Tapping the avatar posts an EventBus message with the nickname and visId and then opens
 * PeopleDetailInfoActivity. Tapping the rest of the row posts a message with visId, nickname and
 * udFace and then opens ChatActivity. In both cases the message is sent before the activity is
 * started.
 */
package com.renterio.androids.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renterio.androids.R;
import com.renterio.androids.activity.chat.ChatActivity;
import com.renterio.androids.activity.people.PeopleDetailInfoActivity;
import com.renterio.androids.dto.main.user.UserVistorListItemDto;
import com.renterio.androids.interfaces_abstract.AdapterSetItemViewData;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.CommonUtils;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.SystemInfoUtils;
import com.renterio.androids.utils.imageOptions.imageloaderPicasso.PicassoLoadingUtils;
import com.renterio.androids.view.CircleImageView;

import java.util.List;

public class UserVistorAdapter extends RecyclerView.Adapter {


    private Context context;
    /**
     * May stay null until setList is called, and getItemCount then reports zero rows.
     */
    private List<UserVistorListItemDto> list;
    private LayoutInflater inflater;
    private AdapterSetItemViewData adapterSetItemViewData;
    //屏幕宽度
    private int windowWidth;

    public UserVistorAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Read once here, and onBindViewHolder sizes each avatar request from it.
        windowWidth = SystemInfoUtils.getInstance(context).getWindowWidth();
    }

    public UserVistorAdapter(Context context, List<UserVistorListItemDto> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        windowWidth = SystemInfoUtils.getInstance(context).getWindowWidth();
    }

    public UserVistorAdapter(Context context, List<UserVistorListItemDto> list, AdapterSetItemViewData adapterSetItemViewData) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.adapterSetItemViewData = adapterSetItemViewData;
        windowWidth = SystemInfoUtils.getInstance(context).getWindowWidth();
    }


    /**
     * Replaces the reference rather than copying it, and redraws every row since no change range
     * is reported.
     */
    public void setList(List<UserVistorListItemDto> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public UserVistorAdapter setAdapterOnItemClickListener(AdapterSetItemViewData adapterSetItemViewData) {
        this.adapterSetItemViewData = adapterSetItemViewData;
        return this;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_list_user_vistor, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder myHolder = (Holder) holder;
        // A null entry skips all binding, so a recycled holder keeps the previous row's views and
        // click listeners.
        UserVistorListItemDto itemInfoDto = list.get(position);
        if (itemInfoDto != null) {
            if (itemInfoDto.udFace != null) {
                // Requests the avatar at 9.6% of the screen width on both sides; on a 1080 px wide
                // screen that is 103.68, truncated to 103 px.
                PicassoLoadingUtils.getInstance(context).loadingNet(itemInfoDto.udFace, null, myHolder.imgPeopleHead, (int)(windowWidth * 0.096), (int)(windowWidth * 0.096));
            } else {
                // Clearing the image keeps a recycled holder from showing another visitor's
                // avatar.
                myHolder.imgPeopleHead.setImageDrawable(null);
            }
            myHolder.tvName.setText(itemInfoDto.ubNickname != null ? itemInfoDto.ubNickname : "");
            // Stays empty when lasttime is null, so a reused row does not keep its old time text.
            String time = "";
            if (itemInfoDto.lasttime != null) {
                time = CommonUtils.getInstance().getDynamicSendIssueTime(itemInfoDto.lasttime);
            }
            myHolder.tvTime.setText(time);

            myHolder.imgPeopleHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is read again at tap time, and without both a nickname and a visId
                    // the tap does nothing.
                    if (list.get(position).ubNickname != null && list.get(position).visId != null) {
                        EventBusUtils.sendMessage(context, new EventBusUtils.MessageEvent(list.get(position).ubNickname, list.get(position).visId));
                        ActivityUtils.jump(context, PeopleDetailInfoActivity.class);
                    }
                }
            });

            myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the chat also needs udFace, which the avatar tap does not check.
                    if (list.get(position).ubNickname != null && list.get(position).visId != null && list.get(position).udFace != null) {
                        EventBusUtils.sendMessage(context, new EventBusUtils.MessagePeopleInfoEvent(list.get(position).visId, list.get(position).ubNickname, list.get(position).udFace));
                        ActivityUtils.jump(context, ChatActivity.class);
                    }
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it follows the row's place in the list rather than the
        // visitor.
        return position;
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    private class Holder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvTime;
        private CircleImageView imgPeopleHead;

        public Holder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            imgPeopleHead = (CircleImageView) itemView.findViewById(R.id.imgPeopleHead);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
        }
    }
}
