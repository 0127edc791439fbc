/*
 * Pages through a list of ImageView instances in a ViewPager and reuses the same view objects
 * across page positions. getCount chooses between a plain page count and a large fixed count.
 * instantiateItem and destroyItem both map a position onto the list with a modulo. instantiateItem
 * detaches a view from any parent before adding it, and destroyItem keeps a view attached while
 * another position in the pager's offscreen window still uses it. An optional listener gets each
 * placed view with its index.
 */
package com.renterio.androids.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.renterio.androids.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerShowImageViewAdapter extends PagerAdapter {

    private Context context;
    private List<ImageView> list = new ArrayList<ImageView>();

    //设置viewPager是否循环滚动
    private boolean isNotLoop = false;

    private ViewPagerAdapterListener viewPagerAdapterListener;

    /**
     * Only this constructor sets isNotLoop; the others leave it false, so those adapters use the
     * looping count.
     */
    public ViewPagerShowImageViewAdapter(Context context, ArrayList<ImageView> list,boolean isNotLoop) {
        this.context = context;
        this.list = list;
        this.context = context;
        this.isNotLoop = isNotLoop;
    }

    public ViewPagerShowImageViewAdapter(Context context, List<ImageView> list) {
        this.context = context;
        this.list = list;
        this.context = context;
    }

    public ViewPagerShowImageViewAdapter(Context context, List<ImageView> list, ViewPagerAdapterListener viewPagerAdapterListener) {
        this.context = context;
        this.list = list;
        this.viewPagerAdapterListener = viewPagerAdapterListener;
        this.context = context;
    }

    /**
     * With 0 or 1 image the count is that size; with 3 images it is 3 when isNotLoop is true and
     * the large count otherwise.
     */
    @Override
    public int getCount() {

        //单页面则仅显示一页
        return list == null ? 0 : list.size() <= 1 ? list.size() : isNotLoop ? list.size() : 21474836;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Wraps the position the same way instantiateItem does, then detaches the view unless it
        // is still shown at another position. The view is reused, so its image is kept.
        ImageView imageView = list.get(position % list.size());
        // The container must be the ViewPager itself for this cast to succeed.
        ViewPager pager = (ViewPager) container;
        int limit = pager.getOffscreenPageLimit();
        // Scans the current item plus or minus the offscreen limit. With current item 10, limit 1
        // and 2 images, destroying 9 returns early because 11 maps to the same view.
        for (int i = pager.getCurrentItem() - limit; i <= pager.getCurrentItem() + limit; i++) {
            if (i != position && i >= 0 && i < getCount() && list.get(i % list.size()) == imageView) {
                return;
            }
        }
        pager.removeView(imageView);
    }

    /**
     * 添加视图并显示视图在指定位置
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = null;
        if (list != null) {
            try {
                // Java keeps the sign of the dividend, so a position of -1 with 3 images gives -1,
                // which becomes 2.
                int index = position % list.size();
                if (index < 0) {
                    index = index + list.size();
                }
                view = list.get(index);
                ViewParent vp = view.getParent();
                if (vp != null) {
                    ViewGroup parent = (ViewGroup) vp;
                    parent.removeView(view);
                }
                container.addView(view);
                if (viewPagerAdapterListener != null) {
                    viewPagerAdapterListener.adapterListener(view, index);
                }
            } catch (Exception e) {
                LogUtils.logE(e);
            }
        }
        return view;
    }


    /**
     * Recycles the bitmap when the drawable is a BitmapDrawable whose bitmap is not yet recycled,
     * then asks the VM to collect. The view still holds the recycled bitmap, so it needs a new
     * image before it is drawn again.
     */
    public void releaseImageViewResouce(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            System.gc();
        }
    }

    public interface ViewPagerAdapterListener {
        void adapterListener(ImageView imageView, Integer position);
    }

}
