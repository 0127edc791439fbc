// Small replacement for the mcxtzhang swipe-card layout manager
// (com.mcxtzhang.layoutmanager.swipecard.OverLayCardLayoutManager), written for this project from its callers.
// Lays the last CardConfig.MAX_SHOW_COUNT items out as a stack of centred cards, as the library does: the last adapter
// position is the top card (added last, so it is the last child and drawn on top); each card below it is scaled down by
// SCALE_GAP and moved down by TRANS_Y_GAP per level; the lowest visible card keeps the height and place of the level
// above it, so it shows up smoothly when the top card is swiped away. No scrolling.
package com.mcxtzhang.layoutmanager.swipecard;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class OverLayCardLayoutManager extends RecyclerView.LayoutManager {

    public OverLayCardLayoutManager() {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        if (count <= 0) {
            return;
        }
        int shown = Math.min(count, Math.max(1, CardConfig.MAX_SHOW_COUNT));
        for (int position = count - shown; position < count; position++) {
            View card = recycler.getViewForPosition(position);
            addView(card);
            measureChildWithMargins(card, 0, 0);
            int w = getDecoratedMeasuredWidth(card);
            int h = getDecoratedMeasuredHeight(card);
            int left = (getWidth() - w) / 2;
            int top = (getHeight() - h) / 2;
            layoutDecoratedWithMargins(card, left, top, left + w, top + h);

            int level = count - position - 1;
            int yLevel = level > 0 && level == CardConfig.MAX_SHOW_COUNT - 1 ? level - 1 : level;
            card.setScaleX(1f - CardConfig.SCALE_GAP * level);
            card.setScaleY(1f - CardConfig.SCALE_GAP * yLevel);
            card.setTranslationX(0f);
            card.setTranslationY(CardConfig.TRANS_Y_GAP * yLevel);
            card.setRotation(0f);
        }
    }
}
