/*
 * Feeds a sectioned list with pinned headers. listPinyinSort gives the section order and the
 * header text, and mapChildList maps each of those strings to the entries in that section.
 * SectionedBaseAdapter calls getSectionCount, getCountForSection and the two view methods, and
 * both view methods reuse convertView by keeping a holder in its tag. Every string in
 * listPinyinSort must be a key in mapChildList, because getCountForSection calls size() on the
 * looked-up list.
 */
package com.renterio.androids.adapter.mainUser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renterio.androids.R;
import com.renterio.androids.dto.main.user.UserGroupItemInfoDto;
import com.renterio.androids.interfaces_abstract.AdapterPinnerItemClickListener;
import com.renterio.androids.view.MyTextView;
import com.renterio.androids.view.PinnerHeadListview.SectionedBaseAdapter;
import com.renterio.androids.view.RoundRectangleImageView;

import java.util.List;
import java.util.Map;

public class UserGroupAdapter extends SectionedBaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<String> listPinyinSort;
    private Map<String, List<UserGroupItemInfoDto>> mapChildList;

    /**
     * Set either through the four-argument constructor or through the chainable setter below.
     */
    private AdapterPinnerItemClickListener onItemClickListener;

    public UserGroupAdapter(Context context, List<String> listPinyinSort, Map<String, List<UserGroupItemInfoDto>> mapChildList) {
        this.context = context;
        this.listPinyinSort = listPinyinSort;
        this.mapChildList = mapChildList;
        inflater = LayoutInflater.from(context);
    }

    public UserGroupAdapter(Context context, List<String> listPinyinSort, Map<String, List<UserGroupItemInfoDto>> mapChildList, AdapterPinnerItemClickListener onItemClickListener) {
        this.context = context;
        this.listPinyinSort = listPinyinSort;
        this.mapChildList = mapChildList;
        this.onItemClickListener = onItemClickListener;
        inflater = LayoutInflater.from(context);
    }

    public UserGroupAdapter setOnItemClickListener(AdapterPinnerItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }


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
        // A null listPinyinSort gives zero sections, so the other section methods are not asked
        // for any index.
        return listPinyinSort != null ? listPinyinSort.size() : 0;
    }

    @Override
    public int getCountForSection(int section) {
        // The row count is the size of the list stored under the section's header string; for
        // example, with sections ["A", "B"] and "A" mapped to 3 entries, section 0 has 3 rows.
        return mapChildList != null ? mapChildList.get(listPinyinSort.get(section)).size() : 0;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        ItemViewHolder itemViewHolder;
        // The row layout is inflated only when no recycled view is offered; the holder stored in
        // the tag saves the findViewById calls on reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_user_contacts_app_friend, null);
            itemViewHolder = new ItemViewHolder();
            itemViewHolder.tvName = (MyTextView) convertView.findViewById(R.id.tvName);
            itemViewHolder.imgPeopleHead = (RoundRectangleImageView) convertView.findViewById(R.id.imgPeopleHead);

            convertView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ItemViewHolder) convertView.getTag();
        }

        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        HeadViewHolder headViewHolder;
        if (convertView == null) {
            // Headers use their own layout and holder type, kept apart from the item rows through
            // the tag.
            convertView = inflater.inflate(R.layout.item_list_pinyin, null);
            headViewHolder = new HeadViewHolder();
            headViewHolder.tvPinyin = (TextView) convertView.findViewById(R.id.tvPinyin);
            convertView.setTag(headViewHolder);
        } else {
            headViewHolder = (HeadViewHolder) convertView.getTag();
        }

        // The text is set on every call because a recycled header may come from a different
        // section.
        headViewHolder.tvPinyin.setText(listPinyinSort.get(section));
        return convertView;
    }

    /**
     * Caches the header's text view inside the convertView tag.
     */
    private class HeadViewHolder {
        private TextView tvPinyin;
    }

    /**
     * Caches the row's name and avatar views inside the convertView tag.
     */
    private class ItemViewHolder {
        public MyTextView tvName; //用户昵称
        private RoundRectangleImageView imgPeopleHead; //用户头像
    }
}
