// Stand-in for the zhy percent layouts (com.zhy.android.percent.support.PercentLinearLayout), written for this
// project from its callers: no layout or code of the app sets a percent attribute or calls a member of its own, so it
// is a plain LinearLayout.
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PercentLinearLayout extends LinearLayout {

    public PercentLinearLayout(Context context) {
        super(context);
    }

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
