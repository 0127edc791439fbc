/*
 * Shows phone contacts in a sectioned list keyed by the characters in listPinyinSort, each key
 * mapping in mapChildList to that section's contacts. Each row shows the name and number, plus a
 * button styled by the contact's state. The state is one of: no ubId, an ubId found in the local
 * DbFriendList, or an ubId not found there. Tapping the button sends an add-friend GET request
 * through HttpOkHttpRequestUtils when the contact has a ubId and the signed-in user has an access
 * token. It then shows a toast on success or failure.
 */
package com.renterio.androids.adapter.mainUser;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.database.DbFriendList;
import com.renterio.androids.dto.main.user.contacts.UserContactsPhoneFriendItemInfoDto;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;
import com.renterio.androids.view.PinnerHeadListview.SectionedBaseAdapter;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class UserContactsPhoneFriendAdapter extends SectionedBaseAdapter {

    private Context context;
    private List<Character> listPinyinSort;
    /**
     * A key that is missing or maps to null counts as an empty section in getCountForSection.
     */
    private Map<Character, List<UserContactsPhoneFriendItemInfoDto>> mapChildList;
    private LayoutInflater inflater;

    private AdapterView.OnItemClickListener onItemClickListener;


    public UserContactsPhoneFriendAdapter(Context context, List<Character> listPinyinSort, Map<Character, List<UserContactsPhoneFriendItemInfoDto>> mapChildList){
        this.context = context;
        this.listPinyinSort = listPinyinSort;
        this.mapChildList = mapChildList;

        this.inflater = LayoutInflater.from(context);
    }


    public UserContactsPhoneFriendAdapter(Context context, List<Character> listPinyinSort, Map<Character, List<UserContactsPhoneFriendItemInfoDto>> mapChildList
            , AdapterView.OnItemClickListener onItemClickListener){
        this.context = context;
        this.listPinyinSort = listPinyinSort;
        this.mapChildList = mapChildList;
        this.onItemClickListener = onItemClickListener;

        this.inflater = LayoutInflater.from(context);
    }
    public UserContactsPhoneFriendAdapter setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }
    /**
     * getItem and getItemId return fixed values; rows read mapChildList directly.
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
        // Null map or null list for the key gives 0 rows; section itself must still be below
        // listPinyinSort.size().
        return mapChildList != null && mapChildList.get(listPinyinSort.get(section)) != null ? mapChildList.get(listPinyinSort.get(section)).size() : 0;
    }

    /**
     * View.setBackground, used below for contacts already added, needs API 16 (JELLY_BEAN).
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getItemView(int section, int position, View convertView, final ViewGroup parent) {
        final ItemViewHolder itemViewHolder;
        // Views are recycled through the tag, so every bind below resets texts, styling and the
        // button listener.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_list_user_contacts_phone_friends, null);
            itemViewHolder = new ItemViewHolder();
            itemViewHolder.tvPeopleName = (TextView) convertView.findViewById(R.id.tvPeopleName);
            itemViewHolder.tvPhoneNum = (TextView) convertView.findViewById(R.id.tvPhoneNum);
            itemViewHolder.btnOptions = (Button) convertView.findViewById(R.id.btnOptions);

            convertView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ItemViewHolder) convertView.getTag();
        }

        List<UserContactsPhoneFriendItemInfoDto> dtoList = mapChildList.get(listPinyinSort.get(section));
        final UserContactsPhoneFriendItemInfoDto itemInfoDto = dtoList.get(position);
        if(itemInfoDto != null){

            itemViewHolder.tvPeopleName.setText(String.valueOf(itemInfoDto.contactName != null ? itemInfoDto.contactName : ""));
            // The hint string is put before the number; with no number only the hint is shown.
            itemViewHolder.tvPhoneNum.setText(String.valueOf(itemInfoDto.phoneNumber != null ? context.getString(R.string.user_phone_contacts_options_item_hint) + itemInfoDto.phoneNumber :  context.getString(R.string.user_phone_contacts_options_item_hint)));

            // Each branch sets text, text color and background, so a recycled button shows no
            // styling from another row.
            if(itemInfoDto.ubId == null){
                //未注册
                itemViewHolder.btnOptions.setText(context.getString(R.string.user_phone_contacts_options_invite));
                itemViewHolder.btnOptions.setTextColor(context.getResources().getColor(R.color.app_text_color_4));
                itemViewHolder.btnOptions.setBackgroundResource(R.drawable.icon_phone_contacts_options_invite);
            }else{
                // A local database lookup runs on every bind of a contact with a ubId; a non-null
                // record means already a friend.
                if(DbFriendList.getInstance(context).getDetailForId(itemInfoDto.ubId) != null){
                    //已成为好友
                    itemViewHolder.btnOptions.setText(context.getString(R.string.user_phone_contacts_options_added));
                    itemViewHolder.btnOptions.setTextColor(context.getResources().getColor(R.color.app_text_color_6));
                    itemViewHolder.btnOptions.setBackground(null);
                }else{
                    //未成为好友
                    itemViewHolder.btnOptions.setText(context.getString(R.string.user_phone_contacts_options_add_friend));
                    itemViewHolder.btnOptions.setTextColor(Color.WHITE);
                    itemViewHolder.btnOptions.setBackgroundResource(R.drawable.icon_phone_contacts_options_add_friend);
                }
            }

            // The new listener replaces the one left by the row this view showed before.
            itemViewHolder.btnOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //发送好友请求
                    if(itemInfoDto.ubId != null || itemInfoDto.phoneNumber == null){

                        if(itemInfoDto.ubId != null){
                            // User info and token are read fresh on each tap; without a token
                            // nothing is sent and no toast appears.
                            if (UserInfoUtils.getInstance(context).getUserInfoDto() != null && UserInfoUtils.getInstance(context).getUserInfoDto().info != null && UserInfoUtils.getInstance(context).getUserInfoDto().info.accessToken != null){
                                // 发布请求
                                HttpOkHttpRequestUtils.getInstance(context).stringRequestForGet(HttpApi.getApiRequestAddFriend(
                                        UserInfoUtils.getInstance(context).getUserInfoDto().info.accessToken, itemInfoDto.ubId
                                ), new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
                                    @Override
                                    public void success(String data) throws JSONException {
                                        // The button is not restyled here; it changes only when a
                                        // later bind finds the contact in DbFriendList.
                                        DialogUtils.showToastShort(context, R.string.toast_hint_into_net_request_success);
                                    }

                                    // error is left empty, so that outcome shows no toast; only
                                    // success and fail give feedback.
                                    @Override
                                    public void error(int statusCode, String msg) {}

                                    @Override
                                    public void fail(String msg) {
                                        DialogUtils.showToastShort(context, R.string.toast_hint_into_net_request_fail);
                                    }
                                });
                            }
                        }
                    }
                }
            });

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
        // Every section shows its character as the header, with no special case for any key.
        headViewHolder.tvPinyin.setText(listPinyinSort.get(section).toString());

        return convertView;
    }

    private class ItemViewHolder {
        private TextView tvPeopleName;
        private TextView tvPhoneNum;
        private Button btnOptions;
    }

    private class HeadViewHolder {
        private TextView tvPinyin;
    }


}
