/*
 * Pages through a list of TouchImageView instances in a ViewPager and reuses the same view objects
 * for many page positions. getCount reports one page for a single image and a large fixed count
 * otherwise, and instantiateItem maps each position back onto the list with a modulo. destroyItem
 * removes nothing, so instantiateItem detaches a view from whatever parent holds it before adding
 * it to the container. An optional listener is told about each view as it is placed, along with
 * its list index.
 */
package com.renterio.androids.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.renterio.androids.utils.LogUtils;
import com.renterio.androids.view.TouchImageView;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerDialogShowTouchImageViewAdapter extends PagerAdapter {

    private Context context;
    private List<TouchImageView> list = new ArrayList<TouchImageView>();

    private ViewPagerAdapterListener viewPagerAdapterListener;

    public ViewPagerDialogShowTouchImageViewAdapter(Context context, List<TouchImageView> list) {
        this.context = context;
        this.list = list;
        this.context = context;
    }

    public ViewPagerDialogShowTouchImageViewAdapter(Context context, List<TouchImageView> list, ViewPagerAdapterListener viewPagerAdapterListener) {
        this.context = context;
        this.list = list;
        this.viewPagerAdapterListener = viewPagerAdapterListener;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives 0 and one image gives 1; any other size, including an empty list,
        // gives the large count.
        return list == null ? 0 : (list.size() != 1 ? 21474836 : 1);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //do nothings
    }

    /**
     * 添加视图并显示视图在指定位置
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TouchImageView view = null;
        if (list != null) {
            try {
                // With 3 images, position 7 gives index 1. An empty list makes this modulo throw,
                // the catch below logs it, and null is returned.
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

    public interface ViewPagerAdapterListener {
        void adapterListener(TouchImageView touchImageView, Integer position);
    }

}
