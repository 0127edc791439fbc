package com.renterio.androids.view.PinnerHeadListview;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * BaseAdapter for lists made of sections, each a header row followed by its item rows. Subclasses
 * describe the sections (counts, items, item and header views); this class flattens them into the
 * single position space a ListView uses and implements getCount/getItem/getItemId/getView itself.
 * <p>
 * Flat layout: for sections with 3 and 2 items the positions are
 * 0 = header 0, 1..3 = items 0..2 of section 0, 4 = header 1, 5..6 = items of section 1.
 * {@link PinnedHeaderListView} uses the section queries to keep the current header pinned on top.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {

    private static final int HEADER_VIEW_TYPE = 0;
    private static final int ITEM_VIEW_TYPE = 0;

    /** position → section, cached between data changes. */
    private final SparseArray<Integer> sectionCache = new SparseArray<>();
    /** position → position in section (-1 for a header), cached between data changes. */
    private final SparseArray<Integer> sectionPositionCache = new SparseArray<>();
    /** section → item count, cached between data changes. */
    private final SparseArray<Integer> sectionCountCache = new SparseArray<>();
    private int count = -1;
    private int sectionCount = -1;

    @Override
    public void notifyDataSetChanged() {
        clearCaches();
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        clearCaches();
        super.notifyDataSetInvalidated();
    }

    private void clearCaches() {
        sectionCache.clear();
        sectionPositionCache.clear();
        sectionCountCache.clear();
        count = -1;
        sectionCount = -1;
    }

    @Override
    public final int getCount() {
        if (count >= 0) {
            return count;
        }
        int total = 0;
        for (int i = 0; i < internalGetSectionCount(); i++) {
            total += internalGetCountForSection(i);
            total++; // the section header
        }
        count = total;
        return total;
    }

    @Override
    public final Object getItem(int position) {
        return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final long getItemId(int position) {
        return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (isSectionHeader(position)) {
            return getSectionHeaderView(getSectionForPosition(position), convertView, parent);
        }
        return getItemView(getSectionForPosition(position), getPositionInSectionForPosition(position), convertView, parent);
    }

    @Override
    public final int getItemViewType(int position) {
        if (isSectionHeader(position)) {
            return getItemViewTypeCount() + getSectionHeaderViewType(getSectionForPosition(position));
        }
        return getItemViewType(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final int getViewTypeCount() {
        return getItemViewTypeCount() + getSectionHeaderViewTypeCount();
    }

    /**
     * Section that the flat position belongs to (headers included).
     */
    public final int getSectionForPosition(int position) {
        Integer cached = sectionCache.get(position);
        if (cached != null) {
            return cached;
        }
        int sectionStart = 0;
        for (int i = 0; i < internalGetSectionCount(); i++) {
            int sectionEnd = sectionStart + internalGetCountForSection(i) + 1;
            if (position >= sectionStart && position < sectionEnd) {
                sectionCache.put(position, i);
                return i;
            }
            sectionStart = sectionEnd;
        }
        return 0;
    }

    /**
     * Index of the flat position inside its section; -1 for a section header.
     */
    public int getPositionInSectionForPosition(int position) {
        Integer cached = sectionPositionCache.get(position);
        if (cached != null) {
            return cached;
        }
        int sectionStart = 0;
        for (int i = 0; i < internalGetSectionCount(); i++) {
            int sectionEnd = sectionStart + internalGetCountForSection(i) + 1;
            if (position >= sectionStart && position < sectionEnd) {
                int positionInSection = position - sectionStart - 1;
                sectionPositionCache.put(position, positionInSection);
                return positionInSection;
            }
            sectionStart = sectionEnd;
        }
        return 0;
    }

    /**
     * Whether the flat position is a section header row.
     */
    public final boolean isSectionHeader(int position) {
        int sectionStart = 0;
        for (int i = 0; i < internalGetSectionCount(); i++) {
            if (position == sectionStart) {
                return true;
            } else if (position < sectionStart) {
                return false;
            }
            sectionStart += internalGetCountForSection(i) + 1;
        }
        return false;
    }

    public int getItemViewType(int section, int position) {
        return ITEM_VIEW_TYPE;
    }

    public int getItemViewTypeCount() {
        return 1;
    }

    public int getSectionHeaderViewType(int section) {
        return HEADER_VIEW_TYPE;
    }

    public int getSectionHeaderViewTypeCount() {
        return 1;
    }

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    private int internalGetCountForSection(int section) {
        Integer cached = sectionCountCache.get(section);
        if (cached != null) {
            return cached;
        }
        int c = getCountForSection(section);
        sectionCountCache.put(section, c);
        return c;
    }

    private int internalGetSectionCount() {
        if (sectionCount >= 0) {
            return sectionCount;
        }
        sectionCount = getSectionCount();
        return sectionCount;
    }
}
