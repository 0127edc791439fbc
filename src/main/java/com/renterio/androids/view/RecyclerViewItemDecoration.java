package com.renterio.androids.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * Divider lines between the rows of a RecyclerView. For a VERTICAL list (orientation 1) a
 * horizontal line is drawn under every row but the last; for a HORIZONTAL list (0) a vertical line
 * right of every item but the last. Space for the line is reserved with item offsets.
 * <p>
 * The optional TextView is a template for the line: its background (if any) is the line's
 * drawable and its minimum height (or width, for horizontal lists) its thickness. Without a
 * template, or when it sets nothing, the line is 1px of light grey (#E5E5E5).
 */
public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = LinearLayoutManager.HORIZONTAL;
    public static final int VERTICAL = LinearLayoutManager.VERTICAL;

    private static final int DEFAULT_COLOR = 0xFFE5E5E5;

    private final int orientation;
    private final Drawable divider;
    private final int thickness;

    public RecyclerViewItemDecoration(Context context, int orientation, TextView lineTemplate) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation: " + orientation);
        }
        this.orientation = orientation;
        Drawable drawable = lineTemplate != null ? lineTemplate.getBackground() : null;
        this.divider = drawable != null ? drawable : new ColorDrawable(DEFAULT_COLOR);
        int size = 0;
        if (lineTemplate != null) {
            size = orientation == VERTICAL ? lineTemplate.getMinimumHeight() : lineTemplate.getMinimumWidth();
        }
        this.thickness = size > 0 ? size : 1;
    }

    private boolean isLast(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        RecyclerView.Adapter adapter = parent.getAdapter();
        return adapter == null || position == RecyclerView.NO_POSITION || position >= adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, thickness);
        } else {
            outRect.set(0, 0, thickness, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        if (orientation == VERTICAL) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                if (isLast(child, parent)) {
                    continue;
                }
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                divider.setBounds(left, top, right, top + thickness);
                divider.draw(c);
            }
        } else {
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                if (isLast(child, parent)) {
                    continue;
                }
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                divider.setBounds(left, top, left + thickness, bottom);
                divider.draw(c);
            }
        }
    }
}
