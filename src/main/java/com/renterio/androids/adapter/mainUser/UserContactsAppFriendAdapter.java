/*
 * Builds a sectioned friend list for a pinned-header list view. Sections follow listPinyinSort in
 * order, and each section's rows come from mapChildList under the same character key. The "*"
 * section is drawn with its header hidden; its rows use one color and open UserNewFriendActivity
 * on tap. Other rows show the nickname with an optional "V" grade in a second size and color, and
 * load the face image. They pass row clicks and long clicks to the listeners given to the
 * constructor. A tap on their avatar posts the friend's name and id on the event bus and opens
 * PeopleDetailInfoActivity. setList swaps both collections together and redraws.
 */
package com.renterio.androids.adapter.mainUser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renterio.androids.R;
import com.renterio.androids.activity.main_user.contacts.UserNewFriendActivity;
import com.renterio.androids.activity.people.PeopleDetailInfoActivity;
import com.renterio.androids.dto.main.user.contacts.UserContactsAppFriendItemInfoDto;
import com.renterio.androids.interfaces_abstract.AdapterPinnerItemClickListener;
import com.renterio.androids.interfaces_abstract.AdapterPinnerItemLongClickListener;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.CommonUtils;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.SystemInfoUtils;
import com.renterio.androids.utils.imageOptions.imageloaderPicasso.PicassoLoadingUtils;
import com.renterio.androids.view.CircleImageView;
import com.renterio.androids.view.MyTextView;
import com.renterio.androids.view.PinnerHeadListview.SectionedBaseAdapter;

import java.util.List;
import java.util.Map;

public class UserContactsAppFriendAdapter extends SectionedBaseAdapter {

    private Context context;
    private List<Character> listPinyinSort;
    /**
     * Needs a list for every character in listPinyinSort, because getCountForSection and
     * getItemView look up by that key without a null check.
     */
    private Map<Character, List<UserContactsAppFriendItemInfoDto>> mapChildList;
    private LayoutInflater inflater;
    /**
     * Used to size face images at 9% of window width.
     */
    private Integer windowWidth;

    private AdapterPinnerItemClickListener onItemClickListener;
    private AdapterPinnerItemLongClickListener adapterPinnerItemLongClickListener;


    /**
     * Leaves both listeners null, so row taps and long presses on friend rows call nothing; avatar
     * taps and the "*" rows still work.
     */
    public UserContactsAppFriendAdapter(Context context, List<Character> listPinyinSort, Map<Character, List<UserContactsAppFriendItemInfoDto>> mapChildList){
        this.context = context;
        this.listPinyinSort = listPinyinSort;
        this.mapChildList = mapChildList;

        this.inflater = LayoutInflater.from(context);
        this.windowWidth = SystemInfoUtils.getInstance(context).getWindowWidth();
    }


    public UserContactsAppFriendAdapter(Context context, List<Character> listPinyinSort, Map<Character, List<UserContactsAppFriendItemInfoDto>> mapChildList
            , AdapterPinnerItemClickListener onItemClickListener, AdapterPinnerItemLongClickListener adapterPinnerItemLongClickListener){
        this.context = context;
        this.listPinyinSort = listPinyinSort;
        this.mapChildList = mapChildList;
        this.onItemClickListener = onItemClickListener;
        this.adapterPinnerItemLongClickListener = adapterPinnerItemLongClickListener;

        this.inflater = LayoutInflater.from(context);
        this.windowWidth = SystemInfoUtils.getInstance(context).getWindowWidth();
    }
    /**
     * Replace both together, since every row lookup goes through a key of the list into the map.
     */
    public void setList(List<Character> listPinyinSort, Map<Character, List<UserContactsAppFriendItemInfoDto>> mapChildList){
        this.listPinyinSort = listPinyinSort;
        this.mapChildList = mapChildList;
        notifyDataSetChanged();
    }

    /**
     * getItem and getItemId return fixed values; rows are built straight from mapChildList in
     * getItemView.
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
        // Only the map is null-checked: section must be below listPinyinSort.size(), and its key
        // must map to a list.
        return mapChildList != null ? mapChildList.get(listPinyinSort.get(section)).size() : 0;
    }

    @Override
    public View getItemView(final int section, final int position, View convertView, final ViewGroup parent) {
        // Row views are recycled through the tag, so each branch below resets the listeners and
        // image that another row may have left set.
        final ItemViewHolder itemViewHolder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_list_user_contacts_app_friend, null);
            itemViewHolder = new ItemViewHolder();
            itemViewHolder.tvName = (MyTextView) convertView.findViewById(R.id.tvName);
            itemViewHolder.imgPeopleHead = (CircleImageView) convertView.findViewById(R.id.imgPeopleHead);

            convertView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ItemViewHolder) convertView.getTag();
        }

        final UserContactsAppFriendItemInfoDto infoDto = mapChildList.get(listPinyinSort.get(section)).get(position);
        if(infoDto != null){
            // In the "*" section ubId is passed to setImageResource, so it is used as a drawable
            // resource id there.
            if(listPinyinSort.get(section).toString().equals("*")){
                //新的朋友
                MyTextView.MySpannableString newFriendString = new MyTextView.MySpannableString(infoDto.ubNickname);
                // Colors the whole nickname, which must not be null here or length() throws.
                newFriendString.setMySpans(0
                        , infoDto.ubNickname.length()
                        , Float.valueOf(CommonUtils.getInstance().getSpResourceValue(context, R.dimen.app_text_size_5))
                        , context.getResources().getColor(R.color.app_text_color_2));

                itemViewHolder.tvName.setText(newFriendString);
                if(infoDto.ubId != null){
                    itemViewHolder.imgPeopleHead.setImageResource(infoDto.ubId);
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityUtils.jump(context, UserNewFriendActivity.class);
                    }
                });
                // Clears the avatar and long-press handlers that a recycled friend row may have
                // left on this view.
                itemViewHolder.imgPeopleHead.setOnClickListener(null);
                itemViewHolder.imgPeopleHead.setClickable(false);
                convertView.setOnLongClickListener(null);
                convertView.setLongClickable(false);
            }else{
                //好友
                if(infoDto.ubNickname != null && infoDto.ubAuthGrade != null){

                    // 显示字符串
                    MyTextView.MySpannableString mySpannableString = new MyTextView.MySpannableString(infoDto.ubNickname + "   " + "V" + infoDto.ubAuthGrade);

                    // 设置颜色
                    mySpannableString.setMySpans(0
                            , (infoDto.ubNickname + "   ").length()
                            , Float.valueOf(CommonUtils.getInstance().getSpResourceValue(context, R.dimen.app_text_size_5))
                            , context.getResources().getColor(R.color.defaut_text_color));
                    // The text is the nickname, three spaces, "V" and the grade. With "Amy" and
                    // grade 2 it reads "Amy   V2": the first span covers 0 to 6 and this one 6 to
                    // 8, in its own size and orange.
                    mySpannableString.setMySpans((infoDto.ubNickname + "   ").length()
                            , (infoDto.ubNickname + "   " + "V" + infoDto.ubAuthGrade).length()
                            , Float.valueOf(CommonUtils.getInstance().getSpResourceValue(context, R.dimen.app_text_size_6))
                            , context.getResources().getColor(R.color.orange));
                    itemViewHolder.tvName.setText(mySpannableString);

                } else {
                    // Without a grade, the plain nickname is shown with no spans.
                    itemViewHolder.tvName.setText(infoDto.ubNickname != null ? infoDto.ubNickname : "");
                }

                if(infoDto.udFace != null){
                    // The face is square at 9% of window width, e.g. 1080 gives 97 pixels. Without
                    // a face URL the image is cleared, so a recycled view shows no face from
                    // another row.
                    PicassoLoadingUtils.getInstance(context).loadingNet(infoDto.udFace, null, itemViewHolder.imgPeopleHead, (int)(windowWidth * 0.09), (int)(windowWidth * 0.09));
                } else {
                    itemViewHolder.imgPeopleHead.setImageDrawable(null);
                }
                itemViewHolder.imgPeopleHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Name and id are sent on the event bus before the jump; with either
                        // missing, the tap does nothing.
                        if(infoDto.ubNickname != null && infoDto.fUbId != null){
                            EventBusUtils.sendMessage(context, new EventBusUtils.MessageEvent(infoDto.ubNickname, infoDto.fUbId));
                            ActivityUtils.jump(context, PeopleDetailInfoActivity.class);
                        }
                    }
                });
                // A final copy so the anonymous listeners can pass this row view to the
                // pinned-list callbacks.
                final View finalConvertView = convertView;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(onItemClickListener != null){
                            onItemClickListener.onItemClick(section, position, finalConvertView, parent);
                        }
                    }
                });
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if(adapterPinnerItemLongClickListener != null){
                            adapterPinnerItemLongClickListener.onItemLongClick(section, position, finalConvertView, parent);
                        }
                        // Returns true even with no listener set, so the long press is always
                        // consumed.
                        return true;
                    }
                });
            }

        }

        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        HeadViewHolder headViewHolder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_list_pinyin, null);
            headViewHolder = new HeadViewHolder();
            headViewHolder.tvPinyin = (TextView) convertView.findViewById(R.id.tvPinyin);
            convertView.setTag(headViewHolder);
        } else {
            headViewHolder = (HeadViewHolder) convertView.getTag();
        }

        // Visibility is set in both branches because header views are recycled across sections;
        // the "*" header has both its view and its text set to GONE.
        if(listPinyinSort.get(section).toString().equals("*")){
            convertView.setVisibility(View.GONE);
            headViewHolder.tvPinyin.setVisibility(View.GONE);
        }else{
            convertView.setVisibility(View.VISIBLE);
            headViewHolder.tvPinyin.setVisibility(View.VISIBLE);
            headViewHolder.tvPinyin.setText(listPinyinSort.get(section).toString());
        }

        return convertView;
    }

    private class ItemViewHolder {
        private MyTextView tvName;
        private CircleImageView imgPeopleHead;
    }

    private class HeadViewHolder {
        private TextView tvPinyin;
    }


}
