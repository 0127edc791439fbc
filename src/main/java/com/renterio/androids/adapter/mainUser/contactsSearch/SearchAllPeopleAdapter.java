/*
 * Shows the results of a people search in the same friend row layout as the app-contacts list,
 * with a styled nickname and grade and a circular avatar. It copies the given list into its own
 * ArrayList at construction, so later changes to the caller's list never reach this adapter.
 * Binding reads from that copy by position. Tapping a row posts a nickname/id event and then opens
 * the people detail screen.
 */
package com.renterio.androids.adapter.mainUser.contactsSearch;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renterio.androids.R;
import com.renterio.androids.activity.people.PeopleDetailInfoActivity;
import com.renterio.androids.dto.SearchFriendResultDto;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.CommonUtils;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.SystemInfoUtils;
import com.renterio.androids.utils.imageOptions.imageloaderPicasso.PicassoLoadingUtils;
import com.renterio.androids.view.CircleImageView;
import com.renterio.androids.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 结果显示Adapter
 */
public class SearchAllPeopleAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private List<SearchFriendResultDto> list;
    private Context context;
    private Integer windowWidth;

    public SearchAllPeopleAdapter(Context context, List<SearchFriendResultDto> l){
        this.context = context;
        // The passed list must not be null because addAll reads it; only its entries are copied,
        // not the entries' contents.
        this.list = new ArrayList<>();
        this.list.addAll(l);
        inflater = LayoutInflater.from(context);
        // Read once here; the avatar size below is derived from it on every bind.
        windowWidth = SystemInfoUtils.getInstance(context).getWindowWidth();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the app-friend row layout, so the holder looks up the same view ids as the
        // app-contacts adapter.
        RecyclerView.ViewHolder holder = new ItemViewHolder(inflater.inflate(R.layout.item_list_user_contacts_app_friend, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // A null entry is skipped, leaving the recycled holder's previous content.
        final SearchFriendResultDto infoDto = list.get(position);
        final ItemViewHolder itemViewHolder = (ItemViewHolder)holder;
        if (infoDto != null ) {
            // 昵称与认证等级分别设置字号和颜色
            if (infoDto.ubNickname != null && infoDto.ubAuthGrade != null) {
                // Same span split as the app-contacts rows but with app_text_size_5 and
                // app_text_size_6: for "Ann" with grade 2, "Ann   " spans 0..6 and "V2" spans
                // 6..8.
                MyTextView.MySpannableString mySpannableString = new MyTextView.MySpannableString(infoDto.ubNickname + "   V" + infoDto.ubAuthGrade);
                mySpannableString.setMySpans(0, (infoDto.ubNickname + "   ").length(),
                        CommonUtils.getInstance().getSpResourceValue(context, R.dimen.app_text_size_5),
                        context.getResources().getColor(R.color.defaut_text_color));
                mySpannableString.setMySpans((infoDto.ubNickname + "   ").length(), (infoDto.ubNickname + "   V" + infoDto.ubAuthGrade).length(),
                        CommonUtils.getInstance().getSpResourceValue(context, R.dimen.app_text_size_6),
                        context.getResources().getColor(R.color.orange));
                itemViewHolder.tvName.setText(mySpannableString);
            }

            // The avatar is sized square at 9% of the screen width, e.g. 720 * 0.09 = 64.8,
            // truncated to 64; with no face the image is cleared so a reused row shows no stale
            // picture.
            if (infoDto.udFace != null)
                PicassoLoadingUtils.getInstance(context).loadingNet(infoDto.udFace, null, itemViewHolder.imgPeopleHead, ((Double)(windowWidth * 0.09)).intValue(), ((Double)(windowWidth * 0.09)).intValue());
            else
                itemViewHolder.imgPeopleHead.setImageDrawable(null);

            // Set again on each bind so the click uses this position's dto.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Needs both nickname and id; otherwise the tap is ignored.
                    if (infoDto.ubNickname != null && infoDto.ubId != null) {
                        EventBusUtils.sendMessage(context, new EventBusUtils.MessageEvent(infoDto.ubNickname, infoDto.ubId));
                        ActivityUtils.jump(context, PeopleDetailInfoActivity.class);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Caches the name and avatar views once per holder.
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

    private class HeadViewHolder {
        private TextView tvPinyin;
    }
}
