/*
 * Long-press counterpart of the child click callback, taking the same group, child and view
 * arguments.
 */
package com.renterio.androids.interfaces_abstract;

import android.view.View;
import android.view.ViewGroup;

// 组的子项item长按事件的返回
public interface AdapterPinnerItemLongClickListener {
	public void onItemLongClick(int groupPosition, int childPosition, View convertView, ViewGroup parent);
}
