package com.renterio.androids.adapter.mainUser;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renterio.androids.R;
import com.renterio.androids.database.DbPeopleInfoList;
import com.renterio.androids.dto.PeopleInfoListItemDto;
import com.renterio.androids.dto.main.user.RecentlyChatMessageListDto;
import com.renterio.androids.utils.CommonUtils;
import com.renterio.androids.utils.SystemInfoUtils;
import com.renterio.androids.utils.imageOptions.imageloaderPicasso.PicassoLoadingUtils;
import com.renterio.androids.view.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户部分消息列表
 */
public class UserMessageListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<RecentlyChatMessageListDto> list = new ArrayList<>();
    private int windowWidth;
    private LayoutInflater inflater;

    /**
     * Copies the entries into this adapter's own list, so later changes to the caller's list show
     * only after setList. A null list throws from addAll.
     */
    public UserMessageListAdapter(Context context, List<RecentlyChatMessageListDto> list) {
        this.context = context;
        this.list.clear();
        this.list.addAll(list);
        windowWidth = SystemInfoUtils.getInstance(this.context).getWindowWidth();
        inflater = LayoutInflater.from(this.context);
    }

    public UserMessageListAdapter(Context context, List<RecentlyChatMessageListDto> list, AdapterItemOptionsListener adapterItemOptionsListener) {
        this.context = context;
        this.list.clear();
        this.list.addAll(list);
        windowWidth = SystemInfoUtils.getInstance(this.context).getWindowWidth();
        inflater = LayoutInflater.from(this.context);
        this.adapterItemOptionsListener = adapterItemOptionsListener;
    }

    private AdapterItemOptionsListener adapterItemOptionsListener;

    /**
     * Called at the end of every bind, for every row including the notice row, so an
     * implementation should set its handlers the same way each time.
     */
    public interface AdapterItemOptionsListener {
        void onItemOptions(Holder holder, int position);
    }

    public UserMessageListAdapter setAdapterItemOptionsListener(AdapterItemOptionsListener adapterItemOptionsListener) {
        this.adapterItemOptionsListener = adapterItemOptionsListener;
        return this;
    }

    /**
     * Replaces every entry and redraws all rows; the first entry stays the slot behind the notice
     * row.
     */
    public void setList(List<RecentlyChatMessageListDto> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Position must be 0..size. Inserting at 0 moves the old first entry into row 1, and the new
     * entry sits behind the notice row, so it is never shown.
     */
    public void addData(int position, RecentlyChatMessageListDto RecentlyChatMessageListDto) {
        this.list.add(position, RecentlyChatMessageListDto);
        notifyItemInserted(position);    //添加动画
    }

    /**
     * Position must be 0..size-1. Removing index 0 brings the next entry under the notice row,
     * where it is hidden.
     */
    public void removeData(int position) {
        this.list.remove(position);
        notifyItemRemoved(position);    //删除动画
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //载入适配器布局
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_list_user_message, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder viewHolder = (Holder) holder;
        //刷新内容
        if (position == 0) {
            // Row 0 is always the system notice, whatever entry is at index 0, so that entry's
            // contents are never displayed.
            viewHolder.imgPeopleHead.setImageResource(R.drawable.icon_main_user_system_message);
            viewHolder.tvItemTitle.setText("系统通知");
            viewHolder.tvItemTime.setVisibility(View.GONE);
            viewHolder.tvItemContent.setVisibility(View.GONE);
        } else {
            //复用第一项的视图时恢复显示
            viewHolder.tvItemTime.setVisibility(View.VISIBLE);
            viewHolder.tvItemContent.setVisibility(View.VISIBLE);
            RecentlyChatMessageListDto infoDto = this.list.get(position);
            if (infoDto != null) {
                // Cached people info for the sender takes priority over the sender fields carried
                // by the message entry.
                PeopleInfoListItemDto peopleInfo = DbPeopleInfoList.getInstance(context).getPeopleInfo(infoDto.senderId);
                if (peopleInfo != null) {
                    //显示头像
                    if (peopleInfo.peopleFaceLocalPath != null && new File(peopleInfo.peopleFaceLocalPath).exists()) {//判断是否有本地头像
                        // Avatar order is local file if it exists, then cached network face, then
                        // the entry's senderFace. Size is 15% of window width, e.g. 1080 px gives
                        // 162 x 162.
                        PicassoLoadingUtils.getInstance(context).loadingLocal(peopleInfo.peopleFaceLocalPath, viewHolder.imgPeopleHead, (int) (windowWidth * 0.15), (int) (windowWidth * 0.15));
                    } else if (peopleInfo.peopleFace != null) {//判断网络头像
                        PicassoLoadingUtils.getInstance(context).loadingNet(peopleInfo.peopleFace, null, viewHolder.imgPeopleHead, (int) (windowWidth * 0.15), (int) (windowWidth * 0.15));
                    } else if (infoDto.senderFace != null) {//都没有的话，尝试使用外面传过来的数据
                        PicassoLoadingUtils.getInstance(context).loadingNet(infoDto.senderFace, null, viewHolder.imgPeopleHead, (int) (windowWidth * 0.15), (int) (windowWidth * 0.15));
                    }
                    //显示用户昵称
                    if (peopleInfo.peopleNickName != null) {//判断用户昵称
                        // The cached nickname wins over the entry's senderNickName; if both are
                        // null the title is not set here.
                        viewHolder.tvItemTitle.setText(peopleInfo.peopleNickName);
                    } else if (infoDto.senderNickName != null) {//都没有的话，尝试使用外面传过来的数据
                        viewHolder.tvItemTitle.setText(infoDto.senderNickName);
                    }
                } else {
                    //显示头像
                    if (infoDto.senderFace != null) {
                        PicassoLoadingUtils.getInstance(context).loadingNet(infoDto.senderFace, null, viewHolder.imgPeopleHead, (int) (windowWidth * 0.15), (int) (windowWidth * 0.15));
                    }
                    //显示用户昵称
                    viewHolder.tvItemTitle.setText(infoDto.senderNickName != null ? infoDto.senderNickName : "");
                }
                //显示最后发送日期
                long time = 0;
                // A null time is formatted as 0. The value is passed on as is, with no unit
                // conversion.
                if (infoDto.recentlyMessageTime != null) {
                    time = infoDto.recentlyMessageTime;
                }
                String lastTime = CommonUtils.getInstance().getDynamicSendIssueTime(time);
                viewHolder.tvItemTime.setText(lastTime);
                //显示消息内容
                StringBuffer contentBuffer = new StringBuffer("");
                // Types 1 and 3 show a fixed label instead of the content. Type 10001 shows the
                // content itself, and a null content appears as the text "null". Any other type
                // leaves the text empty.
                if (infoDto.recentlyMessageType != null) {
                    switch (infoDto.recentlyMessageType) {
                        case 1:        //文字
                            contentBuffer.append("文字");
                            break;
                        case 3:        //语音消息
                            contentBuffer.append("语音");
                            break;
                        case 10001://简单显示内容
                            contentBuffer.append(infoDto.recentlyMessageContent);
                            break;
                    }
                }
                viewHolder.tvItemContent.setText(contentBuffer.toString());
                // A null or zero count hides the badge. Both branches set visibility because
                // holders are reused.
                if (infoDto.unReadNum != null && infoDto.unReadNum > 0) {
                    viewHolder.tvUnReadNum.setVisibility(View.VISIBLE);
                    viewHolder.tvUnReadNum.setText("" + infoDto.unReadNum);
                } else {
                    viewHolder.tvUnReadNum.setVisibility(View.GONE);
                }
            }
        }
        //整个item点击事件
        if (adapterItemOptionsListener != null) {
            adapterItemOptionsListener.onItemOptions(viewHolder, position);
        }
    }

    @Override
    public int getItemCount() {        //返回内容数量
        return this.list != null ? this.list.size() : 0;
    }

    /**
     * Looks up the row's views once per holder, so binds do not search the view tree again.
     */
    public class Holder extends RecyclerView.ViewHolder {
        public CircleImageView imgPeopleHead;
        public TextView tvItemTitle;
        public TextView tvItemTime;
        public TextView tvItemContent;
        public TextView tvUnReadNum;

        public Holder(View itemView) {
            super(itemView);
            imgPeopleHead = (CircleImageView) itemView.findViewById(R.id.imgPeopleHead);
            tvItemTitle = (TextView) itemView.findViewById(R.id.tvItemTitle);
            tvItemTime = (TextView) itemView.findViewById(R.id.tvItemTime);
            tvItemContent = (TextView) itemView.findViewById(R.id.tvItemContent);
            tvUnReadNum = (TextView) itemView.findViewById(R.id.tvUnReadNum);
        }
    }
}
