package com.renterio.androids.view.wheel.adapters;

import android.database.DataSetObserver;

/**
 * Data of a {@link com.renterio.androids.view.wheel.WheelView}: the rows' texts and how each row
 * is drawn. {@link #notifyDataChangedEvent()} tells the registered wheels to redraw after the data
 * or the styling changed.
 */
public interface WheelViewAdapter {

    int getItemsCount();

    /**
     * Text of row {@code index}, or null when out of range.
     */
    CharSequence getItemText(int index);

    /**
     * Text size of row {@code index}, in sp.
     */
    int getTextSize(int index);

    /**
     * Text colour (ARGB) of row {@code index}.
     */
    int getTextColor(int index);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * Tells every registered observer that the data or its styling changed.
     */
    void notifyDataChangedEvent();
}
