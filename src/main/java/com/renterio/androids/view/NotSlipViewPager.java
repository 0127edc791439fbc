/*
 * A ViewPager that ignores swipes. Touch handling is switched on only by a setCurrentItem call
 * that changes the page, and switched off again once the pager rests on a page.
 */
package com.renterio.androids.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NotSlipViewPager extends ViewPager {
    /**
     * Gates both touch methods. While false, every touch returns false and is left unhandled.
     */
    private boolean isCanScroll = false;

    public NotSlipViewPager(Context context) {
        super(context);
        // The listener field is already set here, because field initializers run before the
        // constructor body. It takes the single-listener slot, so a later setOnPageChangeListener
        // call replaces it.
        setOnPageChangeListener(onPageChangeListener);
    }

    public NotSlipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPageChangeListener(onPageChangeListener);
    }

    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }
    @Override
    public void setCurrentItem(int item) {
        // Asking for the page already shown does nothing, so touch stays off.
        if (getCurrentItem()!=item) {
            setScanScroll(true);
            super.setCurrentItem(item);
        }

    }
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (getCurrentItem()!=item) {
            setScanScroll(true);
            super.setCurrentItem(item, smoothScroll);
        }

    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isCanScroll ? super.onInterceptTouchEvent(event) : false;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isCanScroll ? super.onTouchEvent(event) : false;

    }
    // 翻页结束后重新禁止滑动
    private OnPageChangeListener onPageChangeListener=new OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // An offset of 0 means the pager rests exactly on a page, so swiping is turned off
            // again.
            if (positionOffset==0) {
                setScanScroll(false);
            }
        }
        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

}
