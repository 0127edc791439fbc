package com.renterio.androids.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.renterio.androids.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over a prepared list of views (tab pages, welcome pages, web-view pages): page i is
 * list.get(i), shown once each, no looping. A page is detached from any previous parent before it
 * is added, and removed from the pager when it is destroyed (the view itself is kept for reuse).
 */
public class ViewPagerShowViewAdapter extends PagerAdapter {

    private Context context;
    private List<View> list = new ArrayList<View>();

    public ViewPagerShowViewAdapter(Context context, List<View> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    /**
     * 添加视图并显示视图在指定位置
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        if (list != null && position >= 0 && position < list.size()) {
            try {
                view = list.get(position);
                // A view can have only one parent, so it is detached from its old container first.
                ViewParent vp = view.getParent();
                if (vp != null) {
                    ((ViewGroup) vp).removeView(view);
                }
                container.addView(view);
            } catch (Exception e) {
                LogUtils.logE(e);
            }
        }
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages that are no longer in the list are dropped on notifyDataSetChanged.
        int index = list == null ? -1 : list.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
