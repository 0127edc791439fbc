/*
 * Shows a feed of GuangyiGuangItemDto entries in a RecyclerView and picks one of nine row layouts
 * by how many images an item has. getItemViewType returns the dImage count and onCreateViewHolder
 * maps it to a layout, while onBindViewHolder leaves the inflated rows unfilled. The data can be
 * replaced with resetList, prepended with addHeadList or appended with addList.
 */
package com.renterio.androids.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renterio.androids.R;
import com.renterio.androids.dto.main.Discover.GuangyiGuangItemDto;
import com.renterio.androids.utils.SystemInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class TestAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private String listViewImageLoadingTag;

    /**
     * Stays null after the one-argument constructor; getItemCount then reports 0.
     */
    private List<GuangyiGuangItemDto> list;

    private int xuanFuHeight = 0;
    private Integer windowWidth;

    private Integer itemPadding;

    public TestAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public TestAdapter(Context context, List<GuangyiGuangItemDto> list, int xuanFuHeight, String listViewImageLoadingTag) {
        this.context = context;
        this.list = new ArrayList<GuangyiGuangItemDto>();
        this.list.addAll(list);
        this.xuanFuHeight = xuanFuHeight + 10;
        this.listViewImageLoadingTag = listViewImageLoadingTag;
        this.inflater = LayoutInflater.from(context);
        // Only this constructor reads the window width; the one-argument constructor leaves
        // windowWidth null.
        windowWidth = SystemInfoUtils.getInstance(context).getWindowWidth();
    }

    /**
     * Replaces the data with a copy of the argument but does not notify, so the change shows only
     * after the caller calls notifyDataSetChanged.
     */
    public void resetList(List<GuangyiGuangItemDto> list) {
        this.list = new ArrayList<GuangyiGuangItemDto>();
        this.list.addAll(list);
    }

    public void addHeadList(List<GuangyiGuangItemDto> list) {
        if (list != null) {
            // Walking backwards and inserting each item at index 0 keeps the batch in its given
            // order ahead of the old items: prepending [a, b] to [c] gives [a, b, c].
            for (int index = list.size() - 1; index >= 0; index--) {
                this.list.add(0, list.get(index));
            }
            notifyDataSetChanged();
        }
    }

    public void addList(List<GuangyiGuangItemDto> list) {
        // Appends the items and redraws the whole list instead of notifying only the inserted
        // range.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The view type is the image count, so onCreateViewHolder picks the layout from viewType.
     */
    @Override
    public int getItemViewType(int position) {
        // Each item's dImage must be non-null here, since its size is read directly.
        return list.get(position).dImage.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = null;

        // An image count outside 1 to 9 gets a holder with an empty view.
        switch (viewType) {
            case 1:
                holder = new Holder(inflater.inflate(R.layout.item_list_guang_yi_guang_type1, null));
                break;
            case 2:
                holder = new Holder(inflater.inflate(R.layout.item_list_guang_yi_guang_type2, null));
                break;
            case 3:
                holder = new Holder(inflater.inflate(R.layout.item_list_guang_yi_guang_type3, null));
                break;
            case 4:
                holder = new Holder(inflater.inflate(R.layout.item_list_guang_yi_guang_type4, null));
                break;
            case 5:
                holder = new Holder(inflater.inflate(R.layout.item_list_guang_yi_guang_type5, null));
                break;
            case 6:
                holder = new Holder(inflater.inflate(R.layout.item_list_guang_yi_guang_type6, null));
                break;
            case 7:
                holder = new Holder(inflater.inflate(R.layout.item_list_guang_yi_guang_type7, null));
                break;
            case 8:
                holder = new Holder(inflater.inflate(R.layout.item_list_guang_yi_guang_type8, null));
                break;
            case 9:
                holder = new Holder(inflater.inflate(R.layout.item_list_guang_yi_guang_type9, null));
                break;
            default:
                holder = new Holder(new View(context));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list != null ? list.size() : 0;
    }

    private class Holder extends RecyclerView.ViewHolder {

        public Holder(View itemView) {
            super(itemView);
        }
    }

    private class FootHolder extends RecyclerView.ViewHolder {
        public FootHolder(View itemView) {
            super(itemView);
        }
    }
}
