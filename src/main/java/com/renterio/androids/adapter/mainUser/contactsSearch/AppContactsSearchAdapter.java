/*
 * Binds app-friend search results into RecyclerView rows, each showing a styled nickname with a
 * certification grade and a circular avatar. The constructors store the context and the caller's
 * list, and read the screen width once. onCreateViewHolder inflates the friend row layout, and
 * onBindViewHolder fills it from the list entry at that position. Tapping the avatar posts a
 * nickname/id event and then opens the people detail screen. Tapping the rest of the row posts an
 * id/nickname/face event and then opens the chat screen, so each event is sent before its jump.
 */
package com.renterio.androids.adapter.mainUser.contactsSearch;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renterio.androids.R;
import com.renterio.androids.activity.chat.ChatActivity;
import com.renterio.androids.activity.people.PeopleDetailInfoActivity;
import com.renterio.androids.dto.main.user.contacts.UserContactsAppFriendItemInfoDto;
import com.renterio.androids.interfaces_abstract.AdapterOnItemClickListener;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.CommonUtils;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.SystemInfoUtils;
import com.renterio.androids.utils.imageOptions.imageloaderPicasso.PicassoLoadingUtils;
import com.renterio.androids.view.CircleImageView;
import com.renterio.androids.view.MyTextView;

import java.util.List;

/**
 * 结果显示Adapter
 */
public class AppContactsSearchAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    /**
     * The caller's list is kept by reference, so changes the caller makes to it reach the rows
     * once the adapter is notified.
     */
    private List<UserContactsAppFriendItemInfoDto> list;
    private Context context;
    /**
     * Screen width read at construction; the avatar code checks it for null before using it for
     * sizing.
     */
    private Integer windowWidth;
    private AdapterOnItemClickListener onItemClickListener;

    public AppContactsSearchAdapter(Context context, List<UserContactsAppFriendItemInfoDto> l){
        this.context = context;
        this.list = l;
        inflater = LayoutInflater.from(context);
        windowWidth = SystemInfoUtils.getInstance(context).getWindowWidth();
    }

    public AppContactsSearchAdapter(Context context, List<UserContactsAppFriendItemInfoDto> l, AdapterOnItemClickListener onItemClickListener) {
        this.context = context;
        this.list = l;
        this.onItemClickListener = onItemClickListener;
        this.inflater = LayoutInflater.from(context);
        this.windowWidth = SystemInfoUtils.getInstance(context).getWindowWidth();
    }

    /**
     * Returns this so the setter can be chained after construction.
     */
    public AppContactsSearchAdapter setOnItemClickListener(AdapterOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root leaves the row unattached and without parent-derived layout
        // params; RecyclerView attaches it when the holder is shown.
        RecyclerView.ViewHolder holder = new ItemViewHolder(inflater.inflate(R.layout.item_list_user_contacts_app_friend, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // A null entry is skipped, so a recycled holder keeps whatever it showed before; the same
        // holds for tvName when either nickname or grade is null.
        final UserContactsAppFriendItemInfoDto infoDto = list.get(position);
        final ItemViewHolder itemViewHolder = (ItemViewHolder)holder;
        if (infoDto != null ) {
            // 昵称与认证等级分别设置字号和颜色
            if (infoDto.ubNickname != null && infoDto.ubAuthGrade != null) {
                // For nickname "Tom" and grade 3 the text is "Tom   V3"; the first span covers
                // 0..6 ("Tom   ") in medium size and default colour, and the second covers 6..8
                // ("V3") in big size and orange.
                MyTextView.MySpannableString mySpannableString = new MyTextView.MySpannableString(infoDto.ubNickname + "   V" + infoDto.ubAuthGrade);
                mySpannableString.setMySpans(0, (infoDto.ubNickname + "   ").length(),
                        CommonUtils.getInstance().getSpResourceValue(context, R.dimen.default_text_medium),
                        context.getResources().getColor(R.color.defaut_text_color));
                mySpannableString.setMySpans((infoDto.ubNickname + "   ").length(), (infoDto.ubNickname + "   V" + infoDto.ubAuthGrade).length(),
                        CommonUtils.getInstance().getSpResourceValue(context, R.dimen.default_text_big),
                        context.getResources().getColor(R.color.orange));
                itemViewHolder.tvName.setText(mySpannableString);
            }

            if (infoDto.udFace != null) {
                // Without a width the image loads unsized; otherwise both sides are 9% of the
                // width, e.g. 1080 * 0.09 = 97.2, truncated to 97.
                if (windowWidth == null)
                    PicassoLoadingUtils.getInstance(context).loadingNet(infoDto.udFace, null, itemViewHolder.imgPeopleHead, null, null);
                else
                    PicassoLoadingUtils.getInstance(context).loadingNet(infoDto.udFace, null, itemViewHolder.imgPeopleHead, ((Double)(windowWidth * 0.09)).intValue(), ((Double)(windowWidth * 0.09)).intValue());
            } else {
                // Cleared so a recycled row does not show the previous person's face.
                itemViewHolder.imgPeopleHead.setImageDrawable(null);
            }

            // Listeners are set again on every bind so they capture this position's dto, not one
            // from an earlier bind of the same holder.
            itemViewHolder.imgPeopleHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both nickname and id must be present, or the tap does nothing.
                    if (infoDto.ubNickname != null && infoDto.fUbId != null) {
                        EventBusUtils.sendMessage(context, new EventBusUtils.MessageEvent(infoDto.ubNickname, infoDto.fUbId));
                        ActivityUtils.jump(context, PeopleDetailInfoActivity.class);
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chat jump needs id, nickname and face; if any is missing the tap does
                    // nothing.
                    if (infoDto != null && infoDto.fUbId != null && infoDto.ubNickname != null && infoDto.udFace != null) {
                        EventBusUtils.sendMessage(context, new EventBusUtils.MessagePeopleInfoEvent(infoDto.fUbId, infoDto.ubNickname, infoDto.udFace));
                        ActivityUtils.jump(context, ChatActivity.class);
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
     * Looks up the name and avatar views once per holder so binds do not search the view tree
     * again.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private MyTextView tvName;
        private CircleImageView imgPeopleHead;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvName = (MyTextView)itemView.findViewById(R.id.tvName);
            imgPeopleHead = (CircleImageView)itemView.findViewById(R.id.imgPeopleHead);
        }
    }
}
