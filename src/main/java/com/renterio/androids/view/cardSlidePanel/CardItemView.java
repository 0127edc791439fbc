package com.renterio.androids.view.cardSlidePanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.renterio.androids.R;

/**
 * One card of a {@link CardSlidePanel}: a FrameLayout holding the card layout
 * {@code item_list_discover_shualian_card} (head picture imgPeopleHead, imgPeopleSex, tvPeopleName,
 * tvPeopleInfo, tvPeopleOccupation), which the panel's CardSetDataListener fills.
 */
public class CardItemView extends FrameLayout {

    public CardItemView(Context context) {
        this(context, null);
    }

    public CardItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.item_list_discover_shualian_card, this, true);
        setClickable(true);
    }
}
