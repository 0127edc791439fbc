/*
 * Draws a copy of the current section's header over the top of the list. On each scroll callback,
 * updatePinnedHeader finds the section of the first visible row and gets a header view from the
 * adapter, reusing the old one when it can. It measures that view against the list width, then
 * scans the visible rows. A real header sitting at or above the top is hidden, so only the copy
 * shows. A real header inside the copy's height sets headerOffset, so the copy slides up.
 * dispatchDraw then paints the copy over the rows, shifted by headerOffset.
 */
package com.renterio.androids.view.PinnerHeadListview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView for sectioned data (contacts, car brands by initial letter) that keeps the header of
 * the section at the top of the list pinned while its rows scroll under it; the next header
 * pushes the pinned one out. Works with a {@link SectionedBaseAdapter} (any adapter implementing
 * {@link PinnedSectionedHeaderAdapter}); with another adapter it behaves like a plain ListView.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * What the list needs to know about the adapter's sections.
     */
    public interface PinnedSectionedHeaderAdapter {
        boolean isSectionHeader(int position);

        int getSectionForPosition(int position);

        /**
         * convertView is the previous pinned header when the header view type is unchanged,
         * otherwise null.
         */
        View getSectionHeaderView(int section, View convertView, ViewGroup parent);

        int getSectionHeaderViewType(int section);

        int getCount();
    }

    /**
     * The caller's listener. The list registers itself with super and forwards both callbacks to
     * this one.
     */
    private OnScrollListener onScrollListener;
    private PinnedSectionedHeaderAdapter sectionedAdapter;
    /**
     * The header view drawn on top; null means nothing is pinned.
     */
    private View currentHeader;
    private int currentHeaderViewType = 0;
    /**
     * Vertical shift applied to the pinned header in dispatchDraw; reset to 0 on each update.
     */
    private float headerOffset;
    /**
     * -1 makes the next header view be laid out anew after setAdapter.
     */
    private int currentSection = -1;
    /**
     * Width mode of the last onMeasure, reused when measuring the pinned header.
     */
    private int widthMode;

    public PinnedHeaderListView(Context context) {
        super(context);
        // super's setter is used because setOnScrollListener here only stores the caller's
        // listener.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Drops the old pinned header and section, so a header view from the previous adapter is
        // neither drawn nor reused.
        currentHeader = null;
        currentSection = -1;
        // Any other adapter leaves sectionedAdapter null, which turns pinning off.
        sectionedAdapter = adapter instanceof PinnedSectionedHeaderAdapter ? (PinnedSectionedHeaderAdapter) adapter : null;
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Not passed to super: the list stays its own scroll listener and forwards to l.
        onScrollListener = l;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Runs after the caller's listener on every scroll callback.
        updatePinnedHeader(firstVisibleItem, visibleItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    private void updatePinnedHeader(int firstVisibleItem, int visibleItemCount) {
        int listHeaders = getHeaderViewsCount();
        // Nothing is pinned with no sectioned adapter, with an empty one, or while addHeaderView
        // rows are still at the top. Rows hidden earlier are made visible again.
        if (sectionedAdapter == null || sectionedAdapter.getCount() == 0
                || firstVisibleItem < listHeaders) {
            currentHeader = null;
            headerOffset = 0f;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != null && child.getVisibility() == INVISIBLE) {
                    child.setVisibility(VISIBLE);
                }
            }
            return;
        }

        // Scroll positions count addHeaderView rows and adapter positions do not. With 2 list
        // headers and firstVisibleItem 5, this is adapter position 3.
        int firstAdapterPosition = firstVisibleItem - listHeaders;
        int section = sectionedAdapter.getSectionForPosition(firstAdapterPosition);
        int viewType = sectionedAdapter.getSectionHeaderViewType(section);
        // The previous header is offered for reuse only when the new section has the same header
        // view type, because a view of another type may not fit the adapter's binding.
        currentHeader = getSectionHeaderView(section, currentHeaderViewType != viewType ? null : currentHeader);
        ensurePinnedHeaderLayout(currentHeader);
        currentHeaderViewType = viewType;

        headerOffset = 0f;
        int adapterCount = sectionedAdapter.getCount();
        for (int i = 0; i < visibleItemCount; i++) {
            int adapterPosition = firstAdapterPosition + i;
            View child = getChildAt(i);
            // Skips null children and positions outside the adapter's range, such as footer rows.
            if (child == null || adapterPosition < 0 || adapterPosition >= adapterCount) {
                continue;
            }
            if (sectionedAdapter.isSectionHeader(adapterPosition)) {
                float headerTop = child.getTop();
                float pinnedHeaderHeight = currentHeader.getMeasuredHeight();
                child.setVisibility(VISIBLE);
                // Example: the pinned header is 40 px high and the next real header's top is at 25
                // px. Since 40 >= 25 > 0, headerOffset = 25 minus that row's height, which is -15
                // for a 40 px row, so the copy moves up as the real header rises.
                if (pinnedHeaderHeight >= headerTop && headerTop > 0) {
                    // The next section's header pushes the pinned one up.
                    headerOffset = headerTop - child.getHeight();
                } else if (headerTop <= 0) {
                    // The pinned copy is drawn in its place.
                    child.setVisibility(INVISIBLE);
                }
            } else if (child.getVisibility() == INVISIBLE) {
                child.setVisibility(VISIBLE);
            }
        }
        // Redraws so dispatchDraw paints the header at the new offset.
        invalidate();
    }

    private View getSectionHeaderView(int section, View oldView) {
        // A header for a new section, or a fresh view, gets forceLayout so
        // ensurePinnedHeaderLayout measures it again.
        boolean shouldLayout = section != currentSection || oldView == null;
        View view = sectionedAdapter.getSectionHeaderView(section, oldView, this);
        if (shouldLayout) {
            view.forceLayout();
            currentSection = section;
        }
        return view;
    }

    private void ensurePinnedHeaderLayout(View header) {
        // Measured again when a layout was requested or when the list's width no longer matches,
        // as after a rotation.
        if (header.isLayoutRequested() || header.getMeasuredWidth() != getMeasuredWidth()) {
            int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(),
                    widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.EXACTLY : widthMode);
            int heightSpec;
            ViewGroup.LayoutParams layoutParams = header.getLayoutParams();
            // A fixed layout height is kept; otherwise the header picks its own height.
            if (layoutParams != null && layoutParams.height > 0) {
                heightSpec = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
            } else {
                heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            header.measure(widthSpec, heightSpec);
            // Laid out at 0,0; dispatchDraw places it by translating the canvas.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The rows are drawn first so the copy covers them.
        super.dispatchDraw(canvas);
        if (sectionedAdapter == null || currentHeader == null) {
            return;
        }
        int saveCount = canvas.save();
        canvas.translate(0, headerOffset);
        // The clip is set after the translate, so it follows the header and keeps anything it
        // draws from spilling onto rows below.
        canvas.clipRect(0, 0, getWidth(), currentHeader.getMeasuredHeight());
        currentHeader.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stored for ensurePinnedHeaderLayout, which measures the header outside the normal
        // measure pass.
        widthMode = MeasureSpec.getMode(widthMeasureSpec);
    }
}
