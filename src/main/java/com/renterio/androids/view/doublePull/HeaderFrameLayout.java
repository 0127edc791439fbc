package com.renterio.androids.view.doublePull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * Header of the profile page (big picture behind the head). It can be marked "open" — to be
 * brought back into view — with {@link #setOpen(boolean)}, e.g. after the page was scrolled past
 * it; {@link #open()} then plays the entry animation (sliding down from a quarter of its height
 * above while fading in) and clears the mark. Without the mark open() does nothing, so the header
 * is not animated when it never left.
 */
public class HeaderFrameLayout extends FrameLayout {

    private static final int DURATION = 300;

    private boolean open;

    public HeaderFrameLayout(Context context) {
        super(context);
    }

    public HeaderFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    /**
     * Plays the entry animation if the header is marked open, then clears the mark.
     */
    public void open() {
        if (!open) {
            return;
        }
        open = false;
        setVisibility(VISIBLE);
        animate().cancel();
        setTranslationY(-getHeight() / 4f);
        setAlpha(0f);
        animate().translationY(0f).alpha(1f).setDuration(DURATION)
                .setInterpolator(new DecelerateInterpolator()).start();
    }
}
