/*
 * Shows incoming friend requests in a RecyclerView, one row per NewFriendRequestDto, with an
 * avatar, a nickname and an accept button. The adapter keeps its own ArrayList copy of the data.
 * setList replaces that copy wholesale, while addData and removeData edit one row at a time and
 * send the matching notify call so the change animates. Each bind fills a Holder's views from the
 * DTO, then hands the holder and position to an optional AdapterItemOptionsListener, which is
 * where a caller attaches the button's behaviour.
 */
package com.renterio.androids.adapter.mainUser;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renterio.androids.R;
import com.renterio.androids.dto.main.user.contacts.NewFriendRequestDto;
import com.renterio.androids.utils.imageOptions.imageloaderPicasso.PicassoLoadingUtils;
import com.renterio.androids.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的好友申请列表
 */
public class UserNewFriendListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Callers' lists are copied in and never kept, so later changes to a caller's list do not
     * reach the adapter until setList is called.
     */
    private List<NewFriendRequestDto> list = new ArrayList<>();
    private LayoutInflater inflater;

    public UserNewFriendListAdapter(Context context, List<NewFriendRequestDto> list) {
        this.context = context;
        this.list.clear();
        this.list.addAll(list);
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Optional; when it is null, rows bind without any callback.
     */
    private UserNewFriendListAdapter.AdapterItemOptionsListener adapterItemOptionsListener;

    public UserNewFriendListAdapter(Context context, List<NewFriendRequestDto> list, UserNewFriendListAdapter.AdapterItemOptionsListener adapterItemOptionsListener) {
        this.context = context;
        this.list.clear();
        this.list.addAll(list);
        this.adapterItemOptionsListener = adapterItemOptionsListener;
    }

    /**
     * Called on every bind, after the row's views are filled, so an implementation sees the
     * finished button state and can change it. It runs again whenever the row is rebound.
     */
    public interface AdapterItemOptionsListener {
        void onItemOptions(UserNewFriendListAdapter.Holder holder, int position);
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public UserNewFriendListAdapter setAdapterItemOptionsListener(UserNewFriendListAdapter.AdapterItemOptionsListener adapterItemOptionsListener) {
        this.adapterItemOptionsListener = adapterItemOptionsListener;
        return this;
    }

    /**
     * Passing null makes addAll throw NullPointerException after the old rows have already been
     * cleared.
     */
    public void setList(List<NewFriendRequestDto> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * position must be between 0 and the current size inclusive, or ArrayList throws
     * IndexOutOfBoundsException before any notify call is made.
     */
    public void addData(int position, NewFriendRequestDto userMessageItemInfoDto) {
        this.list.add(position, userMessageItemInfoDto);
        notifyItemInserted(position);    //添加动画
    }

    /**
     * position must be an existing index, from 0 to size minus 1.
     */
    public void removeData(int position) {
        this.list.remove(position);
        notifyItemRemoved(position);    //删除动画
    }

    /**
     * Inflating with a null parent drops the layout_ attributes of the row's root view.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //载入适配器布局
        return new UserNewFriendListAdapter.Holder(LayoutInflater.from(context).inflate(R.layout.item_list_new_friend_activity_friend_request, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        NewFriendRequestDto infoDto = this.list.get(position);
        // Only rows whose messageCode equals 1001 are filled. Any other row, or a null entry,
        // leaves the holder showing whatever it was last bound to.
        if (infoDto != null && infoDto.messageCode == 1001) {//判断好友申请
            if (infoDto.udFace != null) {
                // Avatars load at a fixed 500 x 500, not scaled to window width. A null face
                // clears the image the holder had.
                PicassoLoadingUtils.getInstance(context).loadingNet(infoDto.udFace, null, ((UserNewFriendListAdapter.Holder) holder).imgPeopleHead, 500, 500);
            } else {
                ((UserNewFriendListAdapter.Holder) holder).imgPeopleHead.setImageDrawable(null);
            }
            ((UserNewFriendListAdapter.Holder) holder).tvPeopleName.setText(infoDto.ubNickname != null ? infoDto.ubNickname : "");
            //按钮状态
            if (infoDto.whetherOptions) {
                ((UserNewFriendListAdapter.Holder) holder).btnOptions.setEnabled(false);
                ((UserNewFriendListAdapter.Holder) holder).btnOptions.setText("已添加");
                ((UserNewFriendListAdapter.Holder) holder).btnOptions.setTextColor(context.getResources().getColor(R.color.app_text_color_6));
                ((UserNewFriendListAdapter.Holder) holder).btnOptions.setBackground(null);
            } else {
                ((UserNewFriendListAdapter.Holder) holder).btnOptions.setEnabled(true);
                ((UserNewFriendListAdapter.Holder) holder).btnOptions.setText("接受");
                ((UserNewFriendListAdapter.Holder) holder).btnOptions.setTextColor(Color.WHITE);
                ((UserNewFriendListAdapter.Holder) holder).btnOptions.setBackgroundResource(R.drawable.icon_phone_contacts_options_add_friend);
            }
            // Both button branches above set the enabled flag, text, colour and background, so a
            // recycled holder never keeps the other state. The listener then receives the fully
            // bound row.
            if (adapterItemOptionsListener != null) {
                adapterItemOptionsListener.onItemOptions(((UserNewFriendListAdapter.Holder) holder), position);
            }
        }
    }

    @Override
    public int getItemCount() {        //返回内容数量
        return this.list != null ? this.list.size() : 0;
    }

    /**
     * This is a non-static inner class, so each holder holds a reference to its adapter. Its view
     * fields are public so the listener can reach them.
     */
    public class Holder extends RecyclerView.ViewHolder {
        public CircleImageView imgPeopleHead;
        public TextView tvPeopleName;
        public Button btnOptions;

        /**
         * The item layout must contain views with these ids and types. Otherwise the casts fail
         * with ClassCastException, or the fields stay null.
         */
        public Holder(View itemView) {
            super(itemView);
            imgPeopleHead = (CircleImageView) itemView.findViewById(R.id.imgPeopleHead);
            tvPeopleName = (TextView) itemView.findViewById(R.id.tvPeopleName);
            btnOptions = (Button) itemView.findViewById(R.id.btnOptions);
        }
    }
}
