package com.renterio.androids.view.shuaLianCard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import java.util.List;

/**
 * ItemTouchHelper callback for the stacked swipe cards of the "刷脸" list (a RecyclerView laid out
 * with the overlay card layout manager, the last adapter position on top), after the TanTan
 * callback of mcxtzhang's ZLayoutManager: only the top card can be swiped, left or right; while it
 * moves it tilts (up to 15°) and the cards below grow into the places in front of them.
 * <p>
 * A finished swipe is handed to the {@link OnSwipeListener} with the card's adapter position and
 * {@link ItemTouchHelper#LEFT}/{@link ItemTouchHelper#RIGHT}; the listener updates the list.
 * Without a listener the card is removed from the list here. {@link #toLeft(RecyclerView)} and
 * {@link #toRight(RecyclerView)} throw the top card out as a swipe would (for buttons).
 */
public class TanTanCallback extends ItemTouchHelper.SimpleCallback {

    /**
     * Told about swipes.
     */
    public interface OnSwipeListener {
        /** The card at {@code adapterPosition} left in {@code direction} (LEFT or RIGHT). */
        void onSwiped(int adapterPosition, int direction);

        /** The top card is being moved; {@code offset} is its horizontal displacement in px. */
        void onSwipeTo(RecyclerView.ViewHolder viewHolder, float offset);
    }

    public static final int MAX_SHOW_COUNT = 4;
    public static final float SCALE_GAP = 0.05f;
    private static final float MAX_ROTATION = 15f;
    private static final long THROW_DURATION = 250;

    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter adapter;
    private final List datas;
    private final float transYGap;
    private OnSwipeListener mSwipeListener;
    private boolean throwing;

    public TanTanCallback(RecyclerView recyclerView, RecyclerView.Adapter adapter, List datas) {
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.datas = datas;
        this.transYGap = 15 * recyclerView.getResources().getDisplayMetrics().density;
    }

    public void setmSwipeListener(OnSwipeListener mSwipeListener) {
        this.mSwipeListener = mSwipeListener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only the card on top (the highest position) may be swiped.
        if (throwing || viewHolder.getAdapterPosition() != topPosition()) {
            return 0;
        }
        return super.getSwipeDirs(recyclerView, viewHolder);
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        return 0.3f;
    }

    private int topPosition() {
        RecyclerView.Adapter a = recyclerView.getAdapter();
        return a == null ? RecyclerView.NO_POSITION : a.getItemCount() - 1;
    }

    private float threshold(RecyclerView.ViewHolder viewHolder) {
        return Math.max(1f, recyclerView.getWidth() * getSwipeThreshold(viewHolder));
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        View itemView = viewHolder.itemView;
        itemView.setRotation(0f);
        dispatchSwiped(viewHolder.getLayoutPosition(), direction);
    }

    private void dispatchSwiped(int position, int direction) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (mSwipeListener != null) {
            mSwipeListener.onSwiped(position, direction);
        } else if (datas != null && position < datas.size()) {
            datas.remove(position);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        float fraction = (float) Math.min(1.0, Math.sqrt(dX * dX + dY * dY) / threshold(viewHolder));
        layoutStack(recyclerView, fraction);
        float xFraction = Math.max(-1f, Math.min(1f, dX / threshold(viewHolder)));
        viewHolder.itemView.setRotation(xFraction * MAX_ROTATION);
        if (mSwipeListener != null) {
            mSwipeListener.onSwipeTo(viewHolder, dX);
        }
    }

    /**
     * Places the cards below the top one: level n (1 = right below) is scaled by 1 - n·gap and
     * lowered by n·gap, moved {@code fraction} of a step towards the card in front.
     */
    private void layoutStack(RecyclerView recyclerView, float fraction) {
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            int level = childCount - i - 1;
            if (level > 0) {
                float effective = Math.max(0f, level - fraction);
                child.setScaleX(1 - SCALE_GAP * effective);
                if (level < MAX_SHOW_COUNT - 1) {
                    child.setScaleY(1 - SCALE_GAP * effective);
                    child.setTranslationY(transYGap * effective);
                }
            }
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setRotation(0f);
    }

    /**
     * Throws the top card out to the left, as a left swipe.
     */
    public void toLeft(RecyclerView recyclerView) {
        throwTopCard(recyclerView, ItemTouchHelper.LEFT);
    }

    /**
     * Throws the top card out to the right, as a right swipe.
     */
    public void toRight(RecyclerView recyclerView) {
        throwTopCard(recyclerView, ItemTouchHelper.RIGHT);
    }

    private void throwTopCard(final RecyclerView recyclerView, final int direction) {
        if (throwing || recyclerView == null || recyclerView.getChildCount() == 0) {
            return;
        }
        View top = null;
        int topAdapterPosition = RecyclerView.NO_POSITION;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && position >= topAdapterPosition) {
                topAdapterPosition = position;
                top = child;
            }
        }
        if (top == null) {
            return;
        }
        throwing = true;
        final View card = top;
        final int position = topAdapterPosition;
        float distance = Math.max(recyclerView.getWidth(), card.getWidth()) * 1.5f;
        float sign = direction == ItemTouchHelper.LEFT ? -1f : 1f;
        card.animate()
                .translationX(sign * distance)
                .rotation(sign * MAX_ROTATION)
                .setDuration(THROW_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    private boolean done;

                    private void finish() {
                        if (done) {
                            return;
                        }
                        done = true;
                        card.animate().setListener(null);
                        card.setTranslationX(0f);
                        card.setRotation(0f);
                        throwing = false;
                        dispatchSwiped(position, direction);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        finish();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        finish();
                    }
                })
                .start();
    }
}
