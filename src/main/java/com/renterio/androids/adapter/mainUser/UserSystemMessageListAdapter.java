/*
 * Shows system messages in a RecyclerView, one row per ShowSystemMessageDto, with the message
 * content as the title and a send time below it. Incoming lists are copied into the adapter's own
 * ArrayList, and setList, addData and removeData update that copy and notify the view. A row is
 * filled only when its DTO has a non-null code; binding then hides the option button and formats
 * the timestamp.
 */
package com.renterio.androids.adapter.mainUser;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renterio.androids.R;
import com.renterio.androids.dto.main.user.ShowSystemMessageDto;
import com.renterio.androids.utils.CommonUtils;
import com.renterio.androids.utils.ParamsAndJudgeUtils;
import com.renterio.androids.utils.SystemInfoUtils;
import com.renterio.androids.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页系统消息列表
 */
public class UserSystemMessageListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ShowSystemMessageDto> list = new ArrayList<>();
    private int windowWidth;
    private LayoutInflater inflater;

    public UserSystemMessageListAdapter(Context context, List<ShowSystemMessageDto> list) {
        this.context = context;
        this.list.clear();
        this.list.addAll(list);
        // The screen width is read once at construction, so a later rotation does not update it.
        windowWidth = SystemInfoUtils.getInstance(this.context).getWindowWidth();
        inflater = LayoutInflater.from(this.context);
    }

    private AdapterItemOptionsListener adapterItemOptionsListener;

    public interface AdapterItemOptionsListener {
        void onItemOptions(Holder holder, int position);
    }

    public void setList(List<ShowSystemMessageDto> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * position must be between 0 and the current size inclusive, or IndexOutOfBoundsException is
     * thrown before any notify call is made.
     */
    public void addData(int position, ShowSystemMessageDto SystemMessageDto) {
        this.list.add(position, SystemMessageDto);
        notifyItemInserted(position);    //添加动画
    }

    public void removeData(int position) {
        this.list.remove(position);
        notifyItemRemoved(position);    //删除动画
    }

    /**
     * With a null parent, the layout_ attributes on the row's root view are ignored.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //载入适配器布局
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_list_user_system_message, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShowSystemMessageDto infoDto = this.list.get(position);
        if (infoDto != null) {
            // A row with a null code, or a null entry, is left as the recycled holder last showed
            // it. The avatar view is never set by this bind.
            if (infoDto.code != null) {//显示消息标题
                //隐藏操作按钮
                ((Holder) holder).btnOptions.setVisibility(View.GONE);
                ((Holder) holder).tvItemTitle.setText(infoDto.content != null ? infoDto.content : "");
                //显示最后发送日期
                long time = 0;
                if (infoDto.time != null) {
                    // time holds seconds, and multiplying by 1000L gives milliseconds in long
                    // arithmetic; for example, 1,600,000,000 becomes 1,600,000,000,000. A null
                    // time stays 0, which is the epoch instant.
                    time = infoDto.time * 1000L;
                }
                // The milliseconds are first formatted as a yyyy-MM-dd HH:mm:ss string, which
                // getDynamicSendIssueTime then turns into the displayed text.
                String lastTime = CommonUtils.getInstance().getDynamicSendIssueTime(ParamsAndJudgeUtils.getInstance().getFormatedDateTime("yyyy-MM-dd HH:mm:ss", time));
                ((Holder) holder).tvItemTime.setText(lastTime);
            }
        }
    }

    @Override
    public int getItemCount() {        //返回内容数量
        return this.list != null ? this.list.size() : 0;
    }

    /**
     * Holds the four view references, looked up once per inflated row. The ids must exist in the
     * item_list_user_system_message layout.
     */
    public class Holder extends RecyclerView.ViewHolder {
        public CircleImageView imgPeopleHead;
        public TextView tvItemTitle;
        public TextView tvItemTime;
        public Button btnOptions;

        public Holder(View itemView) {
            super(itemView);
            imgPeopleHead = (CircleImageView) itemView.findViewById(R.id.imgPeopleHead);
            tvItemTitle = (TextView) itemView.findViewById(R.id.tvItemTitle);
            tvItemTime = (TextView) itemView.findViewById(R.id.tvItemTime);
            btnOptions = (Button) itemView.findViewById(R.id.btnOptions);
        }
    }
}
