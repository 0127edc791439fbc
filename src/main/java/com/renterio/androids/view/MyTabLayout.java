/*
 * Builds a tab strip for a ViewPager: a row of equal-width titles above an underline bar as wide
 * as the widest title. setViewPagerTabTitle stores the titles, pager and callback and requests
 * layout. The next onMeasure that finds both sizes nonzero builds the views once, guarded by
 * isLoading. A pager listener moves the bar by changing lineView's left padding, colors the
 * selected title, and forwards each event to the optional MyTabLayoutOnPageChangeListener. Style
 * set through setViewRules takes effect only at the next build.
 */
package com.renterio.androids.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renterio.androids.R;
import com.renterio.androids.utils.CommonUtils;
import com.renterio.androids.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 与ViewPager联动的标签栏，带选中标签下划线
 */
public class MyTabLayout extends LinearLayout {
    private Context context;
    /**
     * Holds a single colored bar. Its left padding, not its children, positions the underline
     * under the current tab.
     */
    private LinearLayout lineView;
    private int tabTextViewColor;
    /**
     * Size in sp: it is passed to TextView.setTextSize and multiplied by scaledDensity to get
     * pixels for text measuring.
     */
    private int tabTextViewSize;
    private int tabSelectColor;
    /**
     * Underline height in pixels. The title row gets the rest of the view height.
     */
    private int lineHeight;
    private MyTabLayoutOnPageChangeListener myTabLayoutOnPageChangeListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private List<String> tabTitleList;
    /**
     * Title views in tab order, so the index matches the pager position. The list is refilled on
     * each build.
     */
    private List<TextView> textViewList = new ArrayList<TextView>();
    private ViewPager viewPager;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private String TAG;
    /**
     * True once tabs are built for the current titles. Only setViewPagerTabTitle clears it.
     */
    private boolean isLoading = false;

    public MyTabLayout(Context context) {
        super(context);
        init(context);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        TAG = getClass().getName();
        // Vertical, so the title row added first sits above the underline container added after
        // it.
        this.setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 默认字体颜色
        this.tabTextViewColor = context.getResources().getColor(
                R.color.actionbar_bg);
        // 默认字体大小
        this.tabTextViewSize = (int) CommonUtils.getInstance()
                .getSpResourceValue(getContext(), R.dimen.app_text_size_5);
        // 默认选中TextViewColor
        this.tabSelectColor = context.getResources().getColor(
                R.color.app_text_color_4);
        // 默认标签划线高度
        this.lineHeight = 5;
        // 标签划线
        lineView = new LinearLayout(getContext());
        lineView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        lineView.setOrientation(HORIZONTAL);

        TextPaint textPaint = new TextPaint();
        float scaledFontDensity = context.getResources().getDisplayMetrics().scaledDensity;
        textPaint.setTextSize(scaledFontDensity * tabTextViewSize);
        textPaint.getFontMetrics();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Each size takes the current size, else the measured size, else keeps the last value
        // seen.
        if (getWidth() == 0) {
            if (this.getMeasuredWidth() == 0) {
                if (this.viewWidth == 0) {
                    this.viewWidth = 0;
                }

            } else {
                this.viewWidth = this.getMeasuredWidth();
            }

        } else {
            this.viewWidth = getWidth();
        }
        if (getHeight() == 0) {
            if (this.getMeasuredHeight() == 0) {
                if (this.viewHeight == 0) {
                    this.viewHeight = 0;
                }
            } else {
                this.viewHeight = this.getMeasuredHeight();
            }

        } else {
            this.viewHeight = getHeight();
        }

        // Until both sizes are known nothing is built. A redraw is posted and the build waits for
        // a later measure.
        if (viewWidth == 0 || viewHeight == 0) {
            postInvalidate();
        } else {
            // 表示非初始化
            if (tabTitleList != null && viewPager != null && viewWidth != 0
                    && viewHeight != 0 && !isLoading) {
                isLoading = true;
                LogUtils.logD(TAG + " viewHeight:", viewHeight + "");
                // A later setViewPagerTabTitle builds anew: the tabs and the underline of the
                // earlier titles go first.
                removeAllViews();
                lineView.removeAllViews();
                textViewList.clear();
                // 记录每个文字的宽度
                List<Float> widList = new ArrayList<Float>();

                LinearLayout topLinearLayout = new LinearLayout(getContext());
                topLinearLayout.setLayoutParams(new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
                topLinearLayout.setOrientation(HORIZONTAL);

                topLinearLayout.measure(0, 0);
                TextPaint textPaint = new TextPaint();
                float scaledFontDensity = context.getResources()
                        .getDisplayMetrics().scaledDensity;
                // Same pixel size the TextViews use, so measureText gives each title's drawn
                // width.
                textPaint.setTextSize(scaledFontDensity * tabTextViewSize);
                textPaint.getFontMetrics();
                int maxWidth = 0;
                // One params object serves every title. With width MATCH_PARENT and weight 1 the
                // row splits its width equally, and the height leaves lineHeight for the
                // underline.
                LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, viewHeight
                        - lineHeight);
                textViewParams.weight = 1.0f;
                textViewParams.gravity = Gravity.CENTER;
                for (int i = 0; i < tabTitleList.size(); i++) {
                    TextView textView = new TextView(getContext());
                    textView.setLayoutParams(textViewParams);
                    textView.setTextColor(tabTextViewColor);
                    textView.setTextSize(tabTextViewSize);
                    textView.setText(tabTitleList.get(i));
                    textView.setGravity(Gravity.CENTER);
                    widList.add(textPaint.measureText(tabTitleList.get(i)));
                    // maxWidth ends as the widest title in whole pixels, and the bar uses that
                    // width under every tab.
                    if (maxWidth < textPaint.measureText(tabTitleList.get(i))) {
                        maxWidth = (int) textPaint.measureText(tabTitleList
                                .get(i));
                    }
                    final int finalI = i;
                    //设置监听事件
                    textView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // A title with no matching page does nothing on click, so there can be
                            // more titles than pages.
                            if (finalI < viewPager.getAdapter().getCount()) {
                                viewPager.setCurrentItem(finalI);
                            }
                        }
                    });
                    textViewList.add(textView);
                    topLinearLayout.addView(textView);
                }

                // The bar is a TextView with no text, showing only its background color, maxWidth
                // wide and lineHeight tall.
                RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
                        maxWidth, lineHeight);
                TextView firstLineTextView = new TextView(getContext());
                firstLineTextView.setLayoutParams(lineParams);
                firstLineTextView.setTextColor(tabTextViewColor);
                firstLineTextView.setTextSize(tabTextViewSize);
                firstLineTextView.setGravity(Gravity.CENTER);
                firstLineTextView.setBackgroundColor(tabSelectColor);
                this.lineView.addView(firstLineTextView);

                // The first title starts selected. tabTitleList must hold at least one title, or
                // get(0) throws.
                textViewList.get(0).setTextColor(tabSelectColor);
                this.addView(topLinearLayout);
                this.addView(lineView);

                // Left padding that centers the bar in the first slot. Example: viewWidth 900, 3
                // tabs, widest title 100: each slot is 300, so (300 - 100) / 2 = 100.
                final double constantNumber = (viewWidth * 1.00
                        / tabTitleList.size() - maxWidth) / 2;
                this.lineView.setPadding((int) constantNumber, 0, 0, 0);
                pageChangeListener = new ViewPager.OnPageChangeListener() {

                            @Override
                            public void onPageSelected(int position) {
                                //分页监听,改变颜色
                                for (int i = 0; i < textViewList.size(); i++) {
                                    if (i == position) {
                                        textViewList.get(i).setTextColor(
                                                tabSelectColor);
                                    } else {
                                        textViewList.get(i).setTextColor(
                                                tabTextViewColor);
                                    }
                                }
                                if (myTabLayoutOnPageChangeListener != null) {
                                    myTabLayoutOnPageChangeListener
                                            .onPageSelected(position);
                                }
                            }

                            @Override
                            public void onPageScrolled(int position,
                                                       float positionOffset, int positionOffsetPixels) {
                                LogUtils.logD(TAG + ":position ", position + "");
                                LogUtils.logD(TAG + ":positionOffset ",
                                        positionOffset + "");
                                LogUtils.logD(TAG + ":positionOffsetPixels ",
                                        positionOffsetPixels + "");
                                int addLeft = 0;
                                // Adds a full slot for each page before position and the fraction
                                // positionOffset of a slot for position itself, truncating to int
                                // after each step. Example: 900 px, 3 tabs, position 1, offset
                                // 0.5: 300 + 150 = 450, so the padding is 450 + 100 = 550.
                                for (int i = 0; i < position + 1; i++) {
                                    if (position == i) {
                                        addLeft = (int) (addLeft + (viewWidth * 1.00 / tabTitleList
                                                .size())
                                                * positionOffset);
                                    } else {
                                        addLeft = (int) (addLeft + (viewWidth * 1.00 / tabTitleList
                                                .size()));
                                    }
                                }
                                lineView.setPadding((int) (addLeft + constantNumber), 0, 0, 0);
                                if (myTabLayoutOnPageChangeListener != null) {

                                    myTabLayoutOnPageChangeListener
                                            .onPageScrolled(position,
                                                    positionOffset,
                                                    positionOffsetPixels);
                                }

                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                                LogUtils.logD(TAG + ":state ", state + "");
                                if (myTabLayoutOnPageChangeListener != null) {
                                    myTabLayoutOnPageChangeListener
                                            .onPageScrollStateChanged(state);
                                }
                            }
                        };
                // Kept in pageChangeListener so setViewPagerTabTitle can remove it before a
                // rebuild adds a new one.
                this.viewPager.addOnPageChangeListener(pageChangeListener);

            }
        }
        // Runs on every measure, so viewHeight ends up as the measured height even when getHeight
        // gave a different value above.
        this.viewHeight = this.getMeasuredHeight();
    }

    /**
     * 整理样式 viewpager
     *
     * @param tabTitleList
     * @param viewPager
     * @param myTabLayoutOnPageChangeListener
     */
    public void setViewPagerTabTitle(List<String> tabTitleList,
                                     ViewPager viewPager,
                                     MyTabLayoutOnPageChangeListener myTabLayoutOnPageChangeListener) {

        // Clearing isLoading lets the next onMeasure with both sizes known build the tabs for
        // these titles, and requestLayout brings that onMeasure. The earlier titles' pager
        // listener goes, as the new build adds its own.
        if (pageChangeListener != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.tabTitleList = tabTitleList;
        this.viewPager = viewPager;
        this.myTabLayoutOnPageChangeListener = myTabLayoutOnPageChangeListener;
        isLoading = false;

        requestLayout();
    }

    /**
     * 设置font tabTextViewColor
     * tabTextViewSize
     * tabTextViewColor
     * lineHeight
     *
     * @param tabTextViewColor
     * @param tabTextViewSize
     * @param tabSelectColor
     * @param lineHeight
     */
    public void setViewRules(Integer tabTextViewColor, Integer tabTextViewSize,
                             Integer tabSelectColor, Integer lineHeight) {
        // A null argument keeps the current value. Titles and the bar already built are not
        // restyled, so call this before setViewPagerTabTitle for the values to apply.
        this.tabTextViewColor = tabTextViewColor == null ? this.tabTextViewColor
                : tabTextViewColor;
        this.tabTextViewSize = tabTextViewSize == null ? this.tabTextViewSize
                : tabTextViewSize;
        this.tabSelectColor = tabSelectColor == null ? this.tabSelectColor
                : tabSelectColor;
        this.lineHeight = lineHeight == null ? this.lineHeight : lineHeight;
    }

    // 分页监听回调函数,用于自定义处理
    public interface MyTabLayoutOnPageChangeListener {
        /**
         * Receives the pager's scroll state, forwarded unchanged.
         */
        public abstract void onPageScrollStateChanged(int position);

        public abstract void onPageScrolled(int position, float positionOffset,
                                            int positionOffsetPixels);

        public abstract void onPageSelected(int position);
    }

    @Override
    public void setVisibility(int visibility) {
        // Posts a redraw when the strip is made visible, before the visibility change itself.
        if (visibility == View.VISIBLE) {
            postInvalidate();
        }
        super.setVisibility(visibility);
    }

}
