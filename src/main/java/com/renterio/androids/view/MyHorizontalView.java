/*
 * Lays children out in one row, scaling each so that it plus its vertical margins fills this
 * view's height, and stops at the first child that would not fit. allViews keeps the row order:
 * addView appends, addHeadView puts one view in front, and onViewRemoved keeps the list in step
 * with the real children. One foot view stays outside that list. onLayout sizes it first, reserves
 * its scaled width, and places it right after the last child that fit. onMeasure takes the full
 * offered width and, for height, the shortest child.
 */
package com.renterio.androids.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向排列子视图的布局，子视图按布局高度等比缩放，放不下的不再布局
 */
public class MyHorizontalView extends ViewGroup {
    /**
     * Row order used by onLayout: the head view, if any, at index 0, then views from addView in
     * call order. The foot view is never in it.
     */
    private List<View> allViews;
    private int maxHeight = 0;
    /**
     * Display width in pixels, read once in initSetting.
     */
    private int windowWidth = 0;// 最大长度
    private int nowAllViewWidth = 0;// 目前为止组件所占用的大小
    private boolean whetherAddHeadView = false;
    private boolean whetherAddFootView = false;
    private String TAG = MyHorizontalView.class.getSimpleName();
    /**
     * While false, one onLayout pass does nothing and sets it back to true.
     */
    private boolean whetherLayout = true;// 是否允许布局
    private View footView;
    private Context context;

    public MyHorizontalView(Context context) {
        super(context);
        initSetting(context);
    }

    public MyHorizontalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSetting(context);
    }

    public MyHorizontalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must be an Activity, since the cast below throws ClassCastException for any
     * other context.
     */
    private void initSetting(Context context) {
        this.context = context;
        // 建立各个组件的视图获取
        allViews = new ArrayList<View>();
        // 获取窗口大小
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        windowWidth = dm.widthPixels;
    }

    public void addHeadView(View view, ViewGroup.LayoutParams param) {
        // Only the first head view is taken and later calls do nothing. It goes to the front of
        // allViews but to the end of the real children, and super.addView bypasses this class's
        // override, so it is not listed twice.
        if (whetherAddHeadView == false) {
            whetherAddHeadView = true;
            allViews.add(0, view);
            super.addView(view, -1, param);
        }
    }

    public void addFootView(View view, ViewGroup.LayoutParams param) {
        // Only the first foot view is taken. It is kept in footView, not allViews, so the row loop
        // never places it.
        if (whetherAddFootView == false) {
            whetherAddFootView = true;
            footView = view;
            super.addView(view, -1, param);
        }
    }

    /**
     * The other addView overloads of ViewGroup, inflated children included, reach this method. The
     * index is ignored, so a child is always appended, both to the child list and to allViews.
     */
    @Override
    public void addView(View child, int index, LayoutParams params) {
        // 通过addView添加的组件直接记录到数组中
        super.addView(child, -1, params);
        allViews.add(child);
    }

    @Override
    public void addView(View child, LayoutParams params) {
        addView(child, -1, params);
    }

    /**
     * removeView, removeViewAt and removeAllViews all end here, so allViews drops what is no
     * longer a child.
     */
    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        allViews.remove(child);
    }

    /**
     * onMeasure and onLayout cast every child's params to MarginLayoutParams, so all three
     * generators must return that type, and other params are converted through them.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(MarginLayoutParams.MATCH_PARENT,
                MarginLayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Starts at Integer.MAX_VALUE so the first child sets the minimum. The declared lp.height
        // is used, or the measured height when it is MATCH_PARENT or WRAP_CONTENT.
        int height = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // A spec of 0 is UNSPECIFIED with size 0, so each child reports its natural size.
            // Example: children 40 px tall with 2 px top and bottom margins and 60 px tall with
            // none give 44. resolveSize then keeps 44 under AT_MOST 100 and returns 100 under
            // EXACTLY 100.
            view.measure(0, 0);
            MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
            int measureHeight = (lp.height < 0 ? view.getMeasuredHeight() : lp.height) + lp.topMargin
                    + lp.bottomMargin;
            height = Math.min(measureHeight, height);
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (whetherLayout) {
            // 比例缩放
            int footViewWidth = 0;
            int footViewBc = 0;
            int footViewLc = 0;
            int footViewTc = 0;
            int footViewRc = 0;

            if (whetherAddFootView == true && footView != null) {
                MarginLayoutParams lp = (MarginLayoutParams) footView.getLayoutParams();
                footView.measure(0, 0);
                // The foot view's scale makes its natural height plus vertical margins equal this
                // view's height. Its reserved width is only its scaled body, without side margins.
                double beiShu = getHeight() * 1.00
                        / (footView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
                footViewLc = (int) (lp.leftMargin * beiShu);
                footViewTc = (int) (lp.topMargin * beiShu);
                footViewRc = (int) (footViewLc + footView.getMeasuredWidth()
                        * beiShu);
                footViewBc = (int) (footViewTc + footView.getMeasuredHeight()
                        * beiShu);
                footViewWidth = footViewRc - footViewLc;
            }
            int left = 0;
            int nowWidth = 0;
            for (int i = 0; i < allViews.size(); i++) {
                View child = allViews.get(i);
                // Children are measured even when GONE, but GONE ones take no space and get no
                // layout.
                child.measure(0, 0);
                if (child.getVisibility() != View.GONE) {
                    MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                    // Example: view height 100, child natural 80x40 with margins 10 left, 10
                    // right, 5 top, 5 bottom. beiShu is 100/50 = 2, so it spans lc = left+20 to
                    // lc+160 and top 10 to bottom 90, and left then advances by (80+10+10)*2 =
                    // 200.
                    double beiShu = getMeasuredHeight() * 1.00
                            / (child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
                    int lc = (int) (left + lp.leftMargin * beiShu);
                    int tc = (int) (lp.topMargin * beiShu);
                    int rc = (int) (lc
                            + child.getMeasuredWidth() * beiShu);
                    int bc = (int) (tc + child.getMeasuredHeight() * beiShu);
                    nowWidth = (int) (nowWidth
                            + (child.getMeasuredWidth() * beiShu + lp.rightMargin
                            * beiShu + lp.leftMargin * beiShu));
                    // The first child whose running width plus the foot view's width exceeds the
                    // measured width ends the loop, so it and every later child get no layout in
                    // this pass.
                    if (nowWidth + footViewWidth <= getMeasuredWidth()) {
                        child.layout(lc, tc, rc, bc);
                        left = (int) (left
                                + (child.getMeasuredWidth() * beiShu
                                + lp.rightMargin * beiShu + lp.leftMargin * beiShu));
                    } else {
                        break;
                    }
                }
            }
            // 添加footView布局
            if (whetherAddFootView == true && footView != null) {
                // Placed where the next child would have started, shifted by its own scaled left
                // margin.
                footView.layout(left + footViewLc, footViewTc, left + footViewRc,
                        footViewBc);
            }
        } else {
            whetherLayout = true;
        }
    }
}
