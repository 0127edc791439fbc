// Stand-in for the zhy percent layouts (com.zhy.android.percent.support.PercentRelativeLayout), written for this
// project from its callers: no layout or code of the app sets a percent attribute or calls a member of its own, so it
// is a plain RelativeLayout.
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
