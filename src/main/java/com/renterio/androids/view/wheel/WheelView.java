/*
 * Draws the adapter's rows around a fractional wheel position, moves that position while a finger
 * drags, and on release animates it to a whole row. `position` is the only value drawing reads;
 * `currentItem` is its rounded, clamped row; `itemAtTouchStart` is the last committed row, against
 * which a finished settle is compared before the listener is told. Touch events go through
 * scrollRows on each move, then settle, targetItemFor and the settle animator, and end in
 * finishSettle, which commits and reports. The adapter's observer clamps the selection when rows
 * disappear, and row height comes from the laid-out height, or from font metrics before layout.
 */
package com.renterio.androids.view.wheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.renterio.androids.view.wheel.adapters.WheelViewAdapter;

/**
 * Vertical picker wheel (date and region pickers). It shows {@link #setVisibleItems(int)} rows of
 * its {@link WheelViewAdapter}, the current row in the middle between two lines, rows further away
 * fainter. Dragging turns the wheel; on release (with fling) it settles on the nearest row, which
 * becomes the current item.
 * <p>
 * The {@link SrollChange} listener is told the new current item whenever it changes: when a drag
 * settles on another row, and when {@link #setCurrentItem(int)} selects another row or the first
 * row after a new adapter was set (so dependent wheels can be refilled).
 */
public class WheelView extends View {

    /**
     * Told the adapter and the new current item after the selection changed (sic: "Sroll").
     */
    public interface SrollChange {
        void srollChangeListener(WheelViewAdapter wheelViewAdapter, int currentItem);
    }

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int DEFAULT_TEXT_SIZE_SP = 18;
    private static final int LINE_COLOR = 0xFFD8D8D8;

    private WheelViewAdapter viewAdapter;
    private SrollChange scrollChangeListener;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    /**
     * Rounded row of position, kept within the adapter's rows; during a drag it follows the
     * finger, so it can differ from the row last reported.
     */
    private int currentItem = 0;
    /** Position of the wheel in rows; equals currentItem when the wheel rests. */
    private float position = 0f;
    /**
     * Set by setViewAdapter so the next setCurrentItem reports even an unchanged index; cleared by
     * setCurrentItem and by a settle that reports.
     */
    private boolean adapterChangedSinceNotify;

    /**
     * Row height in px; 0 until updateItemHeight first runs.
     */
    private int itemHeight;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float rowPadding;

    private VelocityTracker velocityTracker;
    private float lastY;
    /**
     * Row the listener last heard about, or the row at rest when a gesture began; finishSettle
     * reports only when its target differs from this.
     */
    private int itemAtTouchStart;
    /**
     * Non-null only while a settle animation runs.
     */
    private ValueAnimator settleAnimator;

    /**
     * Clamps the selection when the data shrinks below it, for example 10 rows with currentItem 8
     * becoming 5 rows gives currentItem 4 and position 4; the listener is not called from here.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            int count = getItemsCount();
            if (currentItem >= count) {
                currentItem = Math.max(0, count - 1);
                position = currentItem;
            }
            // Text sizes and widths may have changed, so the wheel is measured again, not only
            // redrawn.
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        rowPadding = 8 * density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(LINE_COLOR);
        // The line is at least 1 px wide, even on screens with density below 1.
        linePaint.setStrokeWidth(Math.max(1f, density));
    }

    // ---------------------------------------------------------------- data and selection

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            // The old adapter must stop driving this wheel's observer once it is replaced.
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        // A running settle would otherwise commit a target row counted against the old adapter's
        // rows.
        cancelSettle();
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        int count = getItemsCount();
        // The index is kept if the new adapter still has that row; otherwise it is clamped to the
        // last row, or 0 when the adapter is empty.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        position = currentItem;
        // Nothing is reported here; the next setCurrentItem call reports even if the index stays
        // the same.
        adapterChangedSinceNotify = true;
        requestLayout();
        invalidate();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setScrollChangeListener(SrollChange scrollChangeListener) {
        this.scrollChangeListener = scrollChangeListener;
    }

    public void setVisibleItems(int count) {
        // At least one row, because updateItemHeight divides the height by this count.
        visibleItems = Math.max(1, count);
        updateItemHeight();
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Selects row {@code index}, clamped to the adapter's rows. The listener is told when the
     * selection changes, and on the first call after a new adapter.
     */
    public void setCurrentItem(int index) {
        cancelSettle();
        int count = getItemsCount();
        // For example, with 12 rows index 15 gives 11 and index -3 gives 0; with no rows it is 0.
        int clamped = count == 0 ? 0 : Math.max(0, Math.min(count - 1, index));
        boolean changed = clamped != currentItem || adapterChangedSinceNotify;
        // With an empty adapter the flag is still cleared, but nothing is reported.
        adapterChangedSinceNotify = false;
        currentItem = clamped;
        position = clamped;
        invalidate();
        if (changed && count > 0) {
            notifyScrollChange();
        }
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void notifyScrollChange() {
        if (scrollChangeListener != null && viewAdapter != null) {
            scrollChangeListener.srollChangeListener(viewAdapter, currentItem);
        }
    }

    // ---------------------------------------------------------------- measuring and drawing

    private float spToPx(int sp) {
        // A size of 0 or below from the adapter is drawn at 18 sp.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp > 0 ? sp : DEFAULT_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
    }

    /**
     * Height of a row that fits the biggest text of the adapter.
     */
    private int computeItemHeight() {
        float maxSize = spToPx(DEFAULT_TEXT_SIZE_SP);
        int count = getItemsCount();
        if (count > 0) {
            // Sizes normally differ only for the highlighted row; the first 64 rows and the
            // current one are looked at.
            maxSize = spToPx(viewAdapter.getTextSize(Math.min(currentItem, count - 1)));
            // Only the first 64 rows are scanned, which bounds the cost for long lists.
            for (int i = 0; i < count && i < 64; i++) {
                maxSize = Math.max(maxSize, spToPx(viewAdapter.getTextSize(i)));
            }
        }
        textPaint.setTextSize(maxSize);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The font's ascent-to-descent span plus padding above and below, rounded up; ascent -40,
        // descent 10 and padding 16 give 82 px.
        return (int) Math.ceil(fm.descent - fm.ascent + 2 * rowPadding);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int naturalItemHeight = computeItemHeight();
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height;
        // For example, 82 px rows with 5 visible items give 410 px plus vertical padding.
        int naturalHeight = naturalItemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.EXACTLY) {
            // With an exact height, onSizeChanged later divides that height among the visible
            // rows, so rows may end up taller or shorter than their text needs.
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(heightSize, naturalHeight);
        } else {
            height = naturalHeight;
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int width;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            float maxWidth = 0;
            // The widest text among the first 64 rows, each measured at its own size, plus padding
            // on both sides.
            for (int i = 0; i < getItemsCount() && i < 64; i++) {
                CharSequence text = viewAdapter.getItemText(i);
                if (text != null) {
                    textPaint.setTextSize(spToPx(viewAdapter.getTextSize(i)));
                    maxWidth = Math.max(maxWidth, textPaint.measureText(text.toString()));
                }
            }
            int natural = (int) Math.ceil(maxWidth + 2 * rowPadding) + getPaddingLeft() + getPaddingRight();
            width = widthMode == MeasureSpec.AT_MOST ? Math.min(widthSize, natural) : natural;
        }
        setMeasuredDimension(Math.max(width, getSuggestedMinimumWidth()), Math.max(height, getSuggestedMinimumHeight()));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rows follow the height the view was actually given.
        updateItemHeight();
    }

    private void updateItemHeight() {
        int content = getHeight() - getPaddingTop() - getPaddingBottom();
        // For example, 400 px of content and 5 rows give 80 px per row; before layout the height
        // is 0, so the font-based height is used, and rows stay at least 1 px because the drag and
        // fling maths divide by it.
        itemHeight = content > 0 ? Math.max(1, content / visibleItems) : computeItemHeight();
    }

    /**
     * Height of one row in pixels (after layout).
     */
    public int getItemHeight() {
        if (itemHeight <= 0) {
            updateItemHeight();
        }
        return itemHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int rowHeight = getItemHeight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        // For example, 5 visible items give half 3, and position 7.4 draws rows 4 to 11, including
        // the partly visible rows at both edges.
        int half = visibleItems / 2 + 1;
        int first = Math.max(0, (int) Math.floor(position) - half);
        int last = Math.min(count - 1, (int) Math.ceil(position) + half);
        for (int i = first; i <= last; i++) {
            CharSequence text = viewAdapter.getItemText(i);
            if (text == null) {
                continue;
            }
            // Fractional while moving: with position 7.4, row 8 is 0.6 rows below the centre line.
            float distance = i - position;
            float rowCenter = centerY + distance * rowHeight;
            textPaint.setTextSize(spToPx(viewAdapter.getTextSize(i)));
            int color = viewAdapter.getTextColor(i);
            // With half 3 the divisor is 3.5: distance 0 gives 1, distance 1 about 0.71, and
            // distance 3 about 0.14, raised to 0.15.
            float fade = Math.max(0.15f, 1f - Math.abs(distance) / (half + 0.5f));
            int alpha = (int) (((color >>> 24) & 0xFF) * fade);
            // Only the alpha byte of the adapter's colour is scaled; its RGB stays as given.
            textPaint.setColor((color & 0x00FFFFFF) | (alpha << 24));
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Ascent is negative, so this centres the span between ascent and descent on the row's
            // centre.
            float baseline = rowCenter - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(text.toString(), centerX, baseline, textPaint);
        }
        // The two lines stay one row apart around the centre, whatever the wheel's position.
        float top = centerY - rowHeight / 2f;
        float bottom = centerY + rowHeight / 2f;
        canvas.drawLine(getPaddingLeft(), top, getWidth() - getPaddingRight(), top, linePaint);
        canvas.drawLine(getPaddingLeft(), bottom, getWidth() - getPaddingRight(), bottom, linePaint);
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            // Disabled, or no rows: the wheel does not move and the event gets the default View
            // handling.
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            // One tracker per gesture, recycled on up or cancel.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // If a settle is still running, the earlier start row is kept, because the
                // interrupted settle never reported its row.
                if (settleAnimator == null) {
                    itemAtTouchStart = currentItem;
                }
                // Position stays where the animation stopped, so the drag continues from there.
                cancelSettle();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                lastY = event.getY();
                // A finger moving down lowers position towards earlier rows; 40 px down with 80 px
                // rows is -0.5 rows.
                scrollRows(-dy / getItemHeight());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                // A cancelled gesture gets no fling and settles on the nearest row.
                float velocityY = event.getActionMasked() == MotionEvent.ACTION_UP ? velocityTracker.getYVelocity() : 0f;
                velocityTracker.recycle();
                velocityTracker = null;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                settle(velocityY);
                return true;
            default:
                return true;
        }
    }

    /**
     * Turns the wheel by {@code rows} rows (positive = towards later rows), as a drag does.
     */
    private void scrollRows(float rows) {
        int count = getItemsCount();
        // Half a row of travel is allowed past each end; with 10 rows position stays in [-0.5,
        // 9.5].
        position = Math.max(-0.5f, Math.min(count - 0.5f, position + rows));
        currentItem = Math.max(0, Math.min(count - 1, Math.round(position)));
        invalidate();
    }

    /**
     * Row the wheel will settle on when released now with the given fling speed (px/s, positive =
     * finger moving down, i.e. towards earlier rows).
     */
    int targetItemFor(float velocityY) {
        int count = getItemsCount();
        // The fling adds 0.15 s of travel at release speed, in rows: -2000 px/s with 80 px rows
        // adds 3.75 rows, so position 2.2 targets round(5.95) = 6.
        float flingRows = -velocityY * 0.15f / getItemHeight();
        int target = Math.round(position + flingRows);
        return Math.max(0, Math.min(count - 1, target));
    }

    private void settle(float velocityY) {
        final int target = targetItemFor(velocityY);
        float distance = Math.abs(target - position);
        // Already resting on the target row: commit at once, without animating.
        if (distance < 0.001f) {
            finishSettle(target);
            return;
        }
        settleAnimator = ValueAnimator.ofFloat(position, target);
        // 150 ms plus 60 ms per row, up to 800 ms: 3.75 rows take 375 ms, and 11 rows or more take
        // 800 ms.
        settleAnimator.setDuration((long) Math.min(800, 150 + 60 * distance));
        settleAnimator.setInterpolator(new DecelerateInterpolator());
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Only position moves here; currentItem keeps the drag's last row until
                // finishSettle.
                position = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            // A cancelled animator still calls onAnimationEnd after onAnimationCancel; this flag
            // keeps a cancelled settle from committing.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                settleAnimator = null;
                if (!cancelled) {
                    finishSettle(target);
                }
            }
        });
        settleAnimator.start();
    }

    private void finishSettle(int target) {
        position = target;
        currentItem = target;
        invalidate();
        // For example, a drag that starts at row 3, passes 5 and settles back on 3 reports
        // nothing; this report also counts as the one owed after a new adapter.
        if (target != itemAtTouchStart) {
            itemAtTouchStart = target;
            adapterChangedSinceNotify = false;
            notifyScrollChange();
        }
    }

    private void cancelSettle() {
        if (settleAnimator != null) {
            ValueAnimator running = settleAnimator;
            // The field is cleared first; the listener's cancelled flag then stops finishSettle,
            // so the wheel stays where it stopped and nothing is reported.
            settleAnimator = null;
            running.cancel();
        }
    }
}
