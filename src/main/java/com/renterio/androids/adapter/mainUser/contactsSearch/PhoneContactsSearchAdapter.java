/*
 * Binds phone-contact search results into rows showing the contact name, a prefixed phone number
 * and an action button. The button's label and style depend on the contact's state.
 * onBindViewHolder picks one of three states: no app user id means invite, an id found in the
 * local friend table means already added, and any other id means add friend. When the contact has
 * an id and the signed-in user's access token is available, pressing the button sends a GET
 * add-friend request with that token and the contact's id. The request callbacks report the
 * outcome with a short toast. The friend-table lookup runs on every bind of a contact that has an
 * id.
 */
package com.renterio.androids.adapter.mainUser.contactsSearch;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.database.DbFriendList;
import com.renterio.androids.dto.main.user.contacts.UserContactsPhoneFriendItemInfoDto;
import com.renterio.androids.interfaces_abstract.AdapterOnItemClickListener;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.SystemInfoUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;

import java.util.List;

import org.json.JSONException;

/**
 * 结果显示Adapter
 */
public class PhoneContactsSearchAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so it reflects the caller's current list.
     */
    private List<UserContactsPhoneFriendItemInfoDto> list;
    private Context context;
    private Integer windowWidth;
    private AdapterOnItemClickListener onItemClickListener;

    public PhoneContactsSearchAdapter(Context context, List<UserContactsPhoneFriendItemInfoDto> l){
        this.context = context;
        this.list = l;
        inflater = LayoutInflater.from(context);
        windowWidth = SystemInfoUtils.getInstance(context).getWindowWidth();
    }

    public PhoneContactsSearchAdapter(Context context, List<UserContactsPhoneFriendItemInfoDto> l, AdapterOnItemClickListener onItemClickListener) {
        this.context = context;
        this.list = l;
        this.onItemClickListener = onItemClickListener;
        this.inflater = LayoutInflater.from(context);
        this.windowWidth = SystemInfoUtils.getInstance(context).getWindowWidth();
    }

    public PhoneContactsSearchAdapter setOnItemClickListener(AdapterOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null root leaves the row unattached; RecyclerView adds it to the list itself.
        RecyclerView.ViewHolder holder = new ItemViewHolder(inflater.inflate(R.layout.item_list_user_contacts_phone_friends, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // A null entry leaves the recycled holder's previous text and button state untouched.
        final UserContactsPhoneFriendItemInfoDto itemInfoDto = list.get(position);
        if (itemInfoDto != null) {
            // A missing name shows as an empty string instead of the text "null".
            itemViewHolder.tvPeopleName.setText(String.valueOf(itemInfoDto.contactName != null ? itemInfoDto.contactName:""));
            // The hint prefix is always shown; for a number such as 555 the text is the hint
            // followed directly by 555, and with no number only the hint appears.
            itemViewHolder.tvPhoneNum.setText(String.valueOf(itemInfoDto.phoneNumber != null ? context.getString(R.string.user_phone_contacts_options_item_hint) + itemInfoDto.phoneNumber : context.getString(R.string.user_phone_contacts_options_item_hint)));

            // 显示状态显示
            if (itemInfoDto.ubId == null){
                // No app user id: the contact is not a member, so the button offers an invite.
                itemViewHolder.btnOptions.setText(context.getString(R.string.user_phone_contacts_options_invite));
                itemViewHolder.btnOptions.setTextColor(context.getResources().getColor(R.color.app_text_color_4));
                itemViewHolder.btnOptions.setBackgroundResource(R.drawable.icon_phone_contacts_options_invite);
            }
            else if (DbFriendList.getInstance(context).getDetailForId(itemInfoDto.ubId) != null) {
                itemViewHolder.btnOptions.setText(context.getString(R.string.user_phone_contacts_options_added));
                itemViewHolder.btnOptions.setTextColor(context.getResources().getColor(R.color.app_text_color_6));
                // Removing the background leaves the added state as plain coloured text, unlike
                // the drawable-backed invite and add-friend buttons.
                itemViewHolder.btnOptions.setBackground(null);
            }
            else {
                // Member with an id who is not in the friend table: white text on the add-friend
                // drawable.
                itemViewHolder.btnOptions.setText(context.getString(R.string.user_phone_contacts_options_add_friend));
                itemViewHolder.btnOptions.setTextColor(Color.WHITE);
                itemViewHolder.btnOptions.setBackgroundResource(R.drawable.icon_phone_contacts_options_add_friend);
            }

            // Fields are read at tap time from the dto captured at bind; the request is built only
            // after the user record, its info and its token are each checked for null, so reading
            // the token cannot fail on a missing link.
            itemViewHolder.btnOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemInfoDto.ubId == null && itemInfoDto.phoneNumber != null) {

                    }
                    else if (itemInfoDto.ubId != null && UserInfoUtils.getInstance(context).getUserInfoDto() != null && UserInfoUtils.getInstance(context).getUserInfoDto().info != null && UserInfoUtils.getInstance(context).getUserInfoDto().info.accessToken != null) {
                        // 发送添加好友请求
                        HttpOkHttpRequestUtils.getInstance(context).stringRequestForGet(HttpApi.getApiRequestAddFriend(UserInfoUtils.getInstance(context).getUserInfoDto().info.accessToken, itemInfoDto.ubId), new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
                            @Override
                            public void success(String data) throws JSONException {
                                // Any success callback shows the success toast; the response body
                                // is not parsed.
                                DialogUtils.showToastShort(context, R.string.toast_hint_into_net_request_success);
                            }

                            @Override
                            public void fail(String msg) {
                                // A failure reported by the request helper shows the failure
                                // toast.
                                DialogUtils.showToastShort(context, R.string.toast_hint_into_net_request_fail);
                            }

                            @Override
                            public void error(int statusCode, String msg) {

                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list != null ? list.size() : 0;
    }

    /**
     * Caches the name, number and action views once per holder.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvPeopleName, tvPhoneNum;
        private Button btnOptions;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvPeopleName = (TextView)itemView.findViewById(R.id.tvPeopleName);
            tvPhoneNum = (TextView)itemView.findViewById(R.id.tvPhoneNum);
            btnOptions = (Button)itemView.findViewById(R.id.btnOptions);
        }
    }
}
