// Small replacement for the mcxtzhang swipe-card layout manager (com.mcxtzhang.layoutmanager.swipecard.CardConfig),
// written for this project from its callers.
// How the card stack looks: how many cards show, how much smaller and how much lower each card under the top one is.
// OverLayCardLayoutManager lays out with these; a swipe callback may read them to move the cards under a dragged one.
package com.mcxtzhang.layoutmanager.swipecard;

import android.content.Context;
import android.util.TypedValue;

public class CardConfig {
    /** Cards on screen at once (the top one included). */
    public static int MAX_SHOW_COUNT = 4;
    /** Each card under the top one is this much smaller (fraction of the full size per level). */
    public static float SCALE_GAP = 0.05f;
    /** Each card under the top one sits this many pixels lower. */
    public static int TRANS_Y_GAP = 40;

    private CardConfig() {
    }

    public static void initConfig(Context context) {
        MAX_SHOW_COUNT = 4;
        SCALE_GAP = 0.05f;
        TRANS_Y_GAP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                context.getResources().getDisplayMetrics());
    }
}
