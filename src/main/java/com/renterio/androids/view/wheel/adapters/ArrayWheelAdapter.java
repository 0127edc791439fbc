package com.renterio.androids.view.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter over a list: row {@code i} shows {@code String.valueOf(items.get(i))}. All rows
 * share one text size and colour, except one highlighted row (the selection) that can have its
 * own size and colour; highlighting another row moves the highlight. The list is read live, so
 * changes to it show after {@link #notifyDataChangedEvent()}.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    public static final int DEFAULT_TEXT_SIZE = 18;
    public static final int DEFAULT_TEXT_COLOR = 0xFF585858;

    private final List<T> items;
    private final List<DataSetObserver> observers = new ArrayList<>();

    private int textSize = DEFAULT_TEXT_SIZE;
    private int selectTextSizePosition = -1;
    private int selectTextSize;
    private int selectTextColorPosition = -1;
    private int selectTextColor;

    public ArrayWheelAdapter(Context context, List<T> items) {
        this.items = items != null ? items : new ArrayList<T>();
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= items.size()) {
            return null;
        }
        T item = items.get(index);
        if (item instanceof CharSequence) {
            return (CharSequence) item;
        }
        return String.valueOf(item);
    }

    /**
     * Text size (sp) of the rows that are not highlighted.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * Row {@code position} is drawn {@code textSize} sp big; the previously enlarged row goes back
     * to the common size.
     */
    public void setSelectPosiTextSize(int position, int textSize) {
        this.selectTextSizePosition = position;
        this.selectTextSize = textSize;
    }

    /**
     * Row {@code position} is drawn in {@code color}; the previously coloured row goes back to
     * the common colour.
     */
    public void setSelectPosiTextColor(int position, int color) {
        this.selectTextColorPosition = position;
        this.selectTextColor = color;
    }

    @Override
    public int getTextSize(int index) {
        return index == selectTextSizePosition ? selectTextSize : textSize;
    }

    @Override
    public int getTextColor(int index) {
        return index == selectTextColorPosition ? selectTextColor : DEFAULT_TEXT_COLOR;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    @Override
    public void notifyDataChangedEvent() {
        for (DataSetObserver observer : new ArrayList<>(observers)) {
            observer.onChanged();
        }
    }
}
