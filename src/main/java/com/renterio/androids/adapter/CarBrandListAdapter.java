/*
 * Feeds a pinned-header sectioned list of car brands grouped by a leading character.
 * listPinyinSort gives the section order, and each character keys mapChildList to the brands shown
 * under it. Both structures must agree: every character in the list needs a map entry. Headers
 * show the character and rows show the brand's vbName. A row tap is passed to the optional
 * AdapterPinnerItemClickListener with its section and position.
 */
package com.renterio.androids.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renterio.androids.R;
import com.renterio.androids.dto.car.CarBrandDto;
import com.renterio.androids.interfaces_abstract.AdapterPinnerItemClickListener;
import com.renterio.androids.view.PinnerHeadListview.SectionedBaseAdapter;

import java.util.List;
import java.util.Map;

public class CarBrandListAdapter extends SectionedBaseAdapter {

    private Context context;
    private List<Character> listPinyinSort;
    private Map<Character, List<CarBrandDto>> mapChildList;
    private LayoutInflater inflater;

    private AdapterPinnerItemClickListener onItemClickListener;

    public CarBrandListAdapter(Context context, List<Character> listPinyinSort, Map<Character, List<CarBrandDto>> mapChildList) {
        this.context = context;
        this.listPinyinSort = listPinyinSort;
        this.mapChildList = mapChildList;
        inflater = LayoutInflater.from(context);
    }

    public CarBrandListAdapter(Context context, List<Character> listPinyinSort, Map<Character, List<CarBrandDto>> mapChildList, AdapterPinnerItemClickListener onItemClickListener) {
        this.context = context;
        this.listPinyinSort = listPinyinSort;
        this.mapChildList = mapChildList;
        this.onItemClickListener = onItemClickListener;

        inflater = LayoutInflater.from(context);
    }

    public CarBrandListAdapter setOnItemClickListener(AdapterPinnerItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    /**
     * Swaps in the caller's list and map by reference and redraws; returns this so calls can be
     * chained.
     */
    public CarBrandListAdapter setData(List<Character> listPinyinSort, Map<Character, List<CarBrandDto>> mapChildList) {
        this.listPinyinSort = listPinyinSort;
        this.mapChildList = mapChildList;
        notifyDataSetChanged();
        return this;
    }


    private class HeadViewHolder {
        private TextView tvPinyin;
    }

    private class ItemViewHolder {
        private TextView tvTitle;
    }


    /**
     * Always null here and 0 below; a click listener receives section and position and must look
     * the brand up in its own copy of the data.
     */
    @Override
    public Object getItem(int section, int position) {
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public int getSectionCount() {

        return listPinyinSort != null ? listPinyinSort.size() : 0;
    }

    @Override
    public int getCountForSection(int section) {

        // A non-null map with a null listPinyinSort, or a character without an entry in the map,
        // throws here; a null map gives an empty section.
        return mapChildList != null ? mapChildList.get(listPinyinSort.get(section)).size() : 0;
    }

    @Override
    public View getItemView(int section, final int position, View convertView, final ViewGroup parent) {
        final View finalConvertView;
        ItemViewHolder itemViewHolder;
        if (convertView == null) {
            // Uses the platform single-line row layout, whose TextView has the id text1.
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, null);
            itemViewHolder = new ItemViewHolder();

            itemViewHolder.tvTitle = (TextView) convertView.findViewById(android.R.id.text1);

            convertView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ItemViewHolder) convertView.getTag();
        }

        // With listPinyinSort [A, B], section 0 reads the brand at index position from
        // mapChildList.get('A').
        itemViewHolder.tvTitle.setText(mapChildList.get(listPinyinSort.get(section)).get(position).vbName);

        finalConvertView = convertView;

        // Set again on every bind, so a recycled row reports its current section and position, not
        // the ones it was first built for.
        itemViewHolder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(section, position, finalConvertView, parent);
                }

            }
        });

        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        HeadViewHolder headViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_pinyin, null);
            headViewHolder = new HeadViewHolder();

            headViewHolder.tvPinyin = (TextView) convertView.findViewById(R.id.tvPinyin);

            convertView.setTag(headViewHolder);
        } else {
            headViewHolder = (HeadViewHolder) convertView.getTag();
        }

        // Character.toString turns the section key, such as 'B', into the one-letter header text.
        headViewHolder.tvPinyin.setText(listPinyinSort.get(section).toString());
        return convertView;
    }
}
