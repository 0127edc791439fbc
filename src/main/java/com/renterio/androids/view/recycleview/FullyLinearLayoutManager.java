package com.renterio.androids.view.recycleview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * LinearLayoutManager for a RecyclerView placed inside a ScrollView (or another list): the
 * RecyclerView wraps its content and lays out every item, so the outer view scrolls the whole
 * list. It relies on RecyclerView's auto-measure, which makes a wrap_content RecyclerView measure
 * all children when its parent leaves the height open (as a ScrollView does). Laid out at full
 * length, the list has nothing left to scroll, so the gesture goes to the outer scroller; given a
 * fixed size it still scrolls like a plain LinearLayoutManager.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setAutoMeasureEnabled(true);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The outer scroller moves the page; the list must not take flings for itself.
        view.setNestedScrollingEnabled(false);
    }
}
