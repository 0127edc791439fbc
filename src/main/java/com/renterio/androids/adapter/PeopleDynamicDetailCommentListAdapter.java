/*
 * Shows the comments on a post as list rows with nickname, text, time and avatar, keeping its own
 * copy of the comment data. Callers replace, insert or remove entries through setList, addData and
 * removeData, and each of these refreshes the list view. getView reuses rows through a holder
 * stored as the view's tag. After filling in the defaults, it hands the row and the avatar view to
 * an optional AdapterSetItemViewData callback, so callers can change them.
 */
package com.renterio.androids.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renterio.androids.R;
import com.renterio.androids.dto.people.PeopleDynamicDetailCommentDto;
import com.renterio.androids.interfaces_abstract.AdapterSetItemViewData;
import com.renterio.androids.utils.imageOptions.imageloaderPicasso.PicassoLoadingUtils;
import com.renterio.androids.view.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PeopleDynamicDetailCommentListAdapter extends BaseAdapter {
    /**
     * The adapter's own list, whose contents are copied in from callers, so later edits to a
     * caller's list have no effect until setList is called.
     */
    private List<PeopleDynamicDetailCommentDto> list = new ArrayList<>();
    private Context context;
    private AdapterSetItemViewData adapterSetItemViewData;

    public PeopleDynamicDetailCommentListAdapter(Context context, List<PeopleDynamicDetailCommentDto> list) {
        this.context = context;
        // The given list must not be null, because ArrayList.addAll throws NullPointerException on
        // null.
        this.list.clear();
        this.list.addAll(list);
    }

    public PeopleDynamicDetailCommentListAdapter(Context context, List<PeopleDynamicDetailCommentDto> list, AdapterSetItemViewData adapterSetItemViewData) {
        this.context = context;
        this.list.clear();
        this.list.addAll(list);
        this.adapterSetItemViewData = adapterSetItemViewData;
    }

    /**
     * Returns this so calls can be chained; the new callback takes effect from the next getView.
     */
    public PeopleDynamicDetailCommentListAdapter setAdapterSetItemViewData(AdapterSetItemViewData adapterSetItemViewData) {
        this.adapterSetItemViewData = adapterSetItemViewData;
        return this;
    }

    public void setList(List<PeopleDynamicDetailCommentDto> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * index must be in 0 to size-1, or ArrayList.remove throws.
     */
    public void removeData(int index) {
        this.list.remove(index);
        notifyDataSetChanged();
    }

    public void addData(int index, PeopleDynamicDetailCommentDto peopleDynamicDetailCommentDto) {
        // index may range from 0 to size inclusive; passing size() appends at the end.
        this.list.add(index, peopleDynamicDetailCommentDto);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Each item is cast to Serializable; the 0 fallback applies only when the list is null.
        return list != null ? (Serializable) list.get(i) : 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        /** 自定义缓存优化池 */
        Holder holder;
        if (view == null) {
            // Inflated once per new row; the holder finds the child views and is kept as the tag
            // for reuse.
            view = LayoutInflater.from(context).inflate(R.layout.item_list_people_dynamic_comment, null);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            // 直接获取
            holder = (Holder) view.getTag();
        }

        /** 处理数据 */
        // 校验
        if (list != null && list.get(i) != null) {
            // 昵称
            if (list.get(i).ubNickname != null) {
                // Each field falls back to empty text so that a recycled row does not show the
                // previous comment's values.
                holder.tvCommentPeopleName.setText(list.get(i).ubNickname);
            } else {
                holder.tvCommentPeopleName.setText("");
            }

            // 评论内容
            if (list.get(i).cdDetails != null) {
                holder.tvCommentPeopleComment.setText(list.get(i).cdDetails);
            } else {
                holder.tvCommentPeopleComment.setText("");
            }

            // 评论时间
            if (list.get(i).cdTime != null) {
                holder.tvCommentTime.setText(list.get(i).cdTime);
            } else {
                holder.tvCommentTime.setText("");
            }

            // 头像
            if (list.get(i).udFace != null) {
                PicassoLoadingUtils.getInstance(context).loadingNet(list.get(i).udFace, null, holder.imgCommentPeopleHead, null, null);
            } else {
                // Clearing the drawable stops a recycled row from keeping the previous commenter's
                // avatar.
                holder.imgCommentPeopleHead.setImageDrawable(null);
            }

            // 设置类
            if (adapterSetItemViewData != null) {
                // Called last, after the defaults are set, so whatever the callback does to the
                // row or the avatar is what shows; the third argument passed here is null.
                adapterSetItemViewData.setItemViewData(i, holder.itemView, null, holder.imgCommentPeopleHead);
            }
        }

        return view;
    }

    /**
     * Extends RecyclerView.ViewHolder to keep the row view in itemView, which getView passes to
     * the callback.
     */
    private class Holder extends RecyclerView.ViewHolder {
        private CircleImageView imgCommentPeopleHead;   // 评论者头像
        private TextView tvCommentPeopleName;           // 评论者昵称
        private TextView tvCommentPeopleComment;        // 评论内容
        private TextView tvCommentTime;                 // 评论时间

        public Holder(View itemView) {
            super(itemView);
            this.imgCommentPeopleHead = (CircleImageView) itemView.findViewById(R.id.imgCommentPeopleHead);
            this.tvCommentPeopleName = (TextView) itemView.findViewById(R.id.tvCommentPeopleName);
            this.tvCommentPeopleComment = (TextView) itemView.findViewById(R.id.tvCommentPeopleComment);
            this.tvCommentTime = (TextView) itemView.findViewById(R.id.tvCommentTime);
        }
    }
}
