/*
 * Fills an item view for a position; the varargs pass any extra child views.
 */
package com.renterio.androids.interfaces_abstract;

import android.view.View;
import android.view.ViewGroup;

/**
 * 接口动态绑定视图
 */
public interface AdapterSetItemViewData {

	public void setItemViewData(int position, View convertView, ViewGroup parent, View... view);

}
