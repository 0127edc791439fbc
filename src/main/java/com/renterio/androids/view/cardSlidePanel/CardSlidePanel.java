package com.renterio.androids.view.cardSlidePanel;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of swipe cards ("刷脸"): the data item being shown is on the top card,
 * the next ones on up to three cards stacked (smaller, lower) behind it. The top card follows the
 * finger; released beyond a quarter of the panel's width (or flung) it flies out to that side and
 * vanishes — {@link #VANISH_TYPE_LEFT} (0) or {@link #VANISH_TYPE_RIGHT} (1, "like") — otherwise
 * it returns. After a vanish the card goes to the back of the stack with the next data item and
 * the following item is shown. A tap on the top card is reported as an item click.
 * <p>
 * The cards are {@link CardItemView}s declared inside the panel in XML; when there are none the
 * panel creates {@link #VIEW_COUNT} itself. {@link CardSetDataListener#setData} fills a card
 * with its data item.
 */
public class CardSlidePanel<T> extends ViewGroup {

    public static final int VANISH_TYPE_LEFT = 0;
    public static final int VANISH_TYPE_RIGHT = 1;
    public static final int VIEW_COUNT = 4;

    private static final float SCALE_STEP = 0.08f;
    private static final float MAX_ROTATION = 15f;

    /**
     * Told what the panel shows.
     */
    public interface CardSwitchListener {
        /** The data item {@code index} is now on top. */
        void onShow(int index);

        /** The data item {@code index} was swiped away to the left (0) or right (1). */
        void onCardVanish(int index, int type);

        /** The top card, showing data item {@code index}, was tapped. */
        void onItemClick(View cardView, int index);
    }

    /**
     * Fills a card with a data item.
     */
    public interface CardSetDataListener<T> {
        void setData(CardItemView itemView, T item);
    }

    /** Cards, the top one first. */
    private final List<CardItemView> cards = new ArrayList<>();
    private final List<T> dataList = new ArrayList<>();
    private CardSwitchListener cardSwitchListener;
    private CardSetDataListener<T> cardSetDataListener;
    private int showingIndex = 0;

    private final ViewDragHelper dragHelper;
    private final int yOffsetStep;
    private int originLeft;
    private int originTop;
    /** Card flying out and the side it goes to; -1 when none. */
    private CardItemView vanishingCard;
    private int vanishType = -1;

    public CardSlidePanel(Context context) {
        this(context, null);
    }

    public CardSlidePanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardSlidePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        yOffsetStep = (int) (12 * getResources().getDisplayMetrics().density);
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    public void setCardSwitchListener(CardSwitchListener cardSwitchListener) {
        this.cardSwitchListener = cardSwitchListener;
    }

    public void setCardSetDataListener(CardSetDataListener<T> cardSetDataListener) {
        this.cardSetDataListener = cardSetDataListener;
    }

    /**
     * Shows {@code data} from its first item on.
     */
    public void fillData(List<T> data) {
        ensureCards();
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        showingIndex = 0;
        vanishingCard = null;
        vanishType = -1;
        for (int i = 0; i < cards.size(); i++) {
            bindCard(cards.get(i), i);
        }
        requestLayout();
        applyStackTransforms(0f);
        if (!dataList.isEmpty() && cardSwitchListener != null) {
            cardSwitchListener.onShow(showingIndex);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureCards();
    }

    /**
     * Collects the CardItemView children (creating {@link #VIEW_COUNT} when there are none) and
     * orders them so the last child, drawn on top, is the first card.
     */
    private void ensureCards() {
        if (!cards.isEmpty()) {
            return;
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof CardItemView) {
                cards.add((CardItemView) child);
            }
        }
        if (cards.isEmpty()) {
            for (int i = 0; i < VIEW_COUNT; i++) {
                CardItemView card = new CardItemView(getContext());
                addView(card, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                cards.add(card);
            }
        }
        for (final CardItemView card : cards) {
            card.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cards.get(0) == card && vanishingCard == null && cardSwitchListener != null
                            && showingIndex < dataList.size()) {
                        cardSwitchListener.onItemClick(card, showingIndex);
                    }
                }
            });
            card.setVisibility(INVISIBLE);
        }
    }

    /**
     * Puts data item {@code showingIndex + depth} on {@code card}, or hides it past the end.
     */
    private void bindCard(CardItemView card, int depth) {
        int index = showingIndex + depth;
        if (index < dataList.size()) {
            card.setVisibility(VISIBLE);
            if (cardSetDataListener != null) {
                cardSetDataListener.setData(card, dataList.get(index));
            }
        } else {
            card.setVisibility(INVISIBLE);
        }
    }

    // ---------------------------------------------------------------- layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ensureCards();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getSuggestedMinimumWidth();
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = width + yOffsetStep * (VIEW_COUNT - 1);
        }
        setMeasuredDimension(width, height);
        int cardWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int cardHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom() - yOffsetStep * (VIEW_COUNT - 1));
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cardWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cardHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        originLeft = getPaddingLeft();
        originTop = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == vanishingCard) {
                continue;
            }
            child.layout(originLeft, originTop, originLeft + child.getMeasuredWidth(), originTop + child.getMeasuredHeight());
        }
        applyStackTransforms(currentDragFraction());
    }

    private float currentDragFraction() {
        CardItemView top = cards.isEmpty() ? null : cards.get(0);
        if (top == null || getWidth() == 0) {
            return 0f;
        }
        return Math.min(1f, Math.abs(top.getLeft() - originLeft) / (getWidth() / 4f));
    }

    /**
     * Scales and lowers the cards behind the top one; {@code fraction} (0..1, how far the top card
     * is dragged) moves each one towards the place of the card in front of it.
     */
    private void applyStackTransforms(float fraction) {
        for (int depth = 0; depth < cards.size(); depth++) {
            CardItemView card = cards.get(depth);
            if (card == vanishingCard) {
                continue;
            }
            if (depth == 0) {
                card.setScaleX(1f);
                card.setScaleY(1f);
                card.setTranslationY(0f);
                float dx = card.getLeft() - originLeft;
                card.setRotation(getWidth() == 0 ? 0f : MAX_ROTATION * Math.max(-1f, Math.min(1f, dx / getWidth())));
                continue;
            }
            int level = Math.min(depth, VIEW_COUNT - 1);
            float effective = level - fraction;
            float scale = 1f - SCALE_STEP * effective;
            card.setPivotX(card.getWidth() / 2f);
            card.setPivotY(card.getHeight());
            card.setScaleX(scale);
            card.setScaleY(scale);
            card.setTranslationY(yOffsetStep * effective);
            card.setRotation(0f);
        }
    }

    // ---------------------------------------------------------------- dragging

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Let the top card see the press (for clicks) until the drag really starts.
        boolean intercept = dragHelper.shouldInterceptTouchEvent(ev);
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    /** Moves a released card on, one animation frame at a time, until it has settled. */
    private final Runnable settleStep = new Runnable() {
        @Override
        public void run() {
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(CardSlidePanel.this, this);
            }
        }
    };

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return vanishingCard == null && !cards.isEmpty() && child == cards.get(0)
                    && child.getVisibility() == VISIBLE && showingIndex < dataList.size();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return getHeight();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return top;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (changedView == cards.get(0) && vanishingCard == null) {
                applyStackTransforms(currentDragFraction());
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int dx = releasedChild.getLeft() - originLeft;
            int threshold = getWidth() / 4;
            float flingVelocity = 1500 * getResources().getDisplayMetrics().density;
            int type = -1;
            if (dx > threshold || (xvel > flingVelocity && dx > 0)) {
                type = VANISH_TYPE_RIGHT;
            } else if (dx < -threshold || (xvel < -flingVelocity && dx < 0)) {
                type = VANISH_TYPE_LEFT;
            }
            if (type == -1) {
                dragHelper.settleCapturedViewAt(originLeft, originTop);
            } else {
                vanishingCard = (CardItemView) releasedChild;
                vanishType = type;
                int finalLeft = type == VANISH_TYPE_RIGHT ? getWidth() + releasedChild.getWidth() / 2
                        : -releasedChild.getWidth() * 3 / 2;
                int dy = releasedChild.getTop() - originTop;
                int finalTop = originTop + (dx == 0 ? dy : dy * Math.abs(finalLeft - originLeft) / Math.abs(dx));
                dragHelper.settleCapturedViewAt(finalLeft, finalTop);
                applyStackTransforms(1f);
            }
            ViewCompat.postOnAnimation(CardSlidePanel.this, settleStep);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE && vanishingCard != null) {
                onCardVanished();
            } else if (state == ViewDragHelper.STATE_IDLE) {
                applyStackTransforms(0f);
            }
        }
    }

    /**
     * The top card has flown out: report it, move it to the back with the next data item and
     * show the following one.
     */
    private void onCardVanished() {
        CardItemView card = vanishingCard;
        int type = vanishType;
        int vanishedIndex = showingIndex;
        vanishingCard = null;
        vanishType = -1;

        if (cardSwitchListener != null) {
            cardSwitchListener.onCardVanish(vanishedIndex, type);
        }

        showingIndex++;
        cards.remove(card);
        cards.add(card);
        // Behind all others in drawing order.
        removeViewInLayout(card);
        addViewInLayout(card, 0, card.getLayoutParams(), true);
        card.setRotation(0f);
        card.layout(originLeft, originTop, originLeft + card.getMeasuredWidth(), originTop + card.getMeasuredHeight());
        bindCard(card, cards.size() - 1);
        applyStackTransforms(0f);
        requestLayout();
        invalidate();

        if (showingIndex < dataList.size() && cardSwitchListener != null) {
            cardSwitchListener.onShow(showingIndex);
        }
    }
}
