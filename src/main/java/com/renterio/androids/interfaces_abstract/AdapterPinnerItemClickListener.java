/*
 * Reports a click on a child item by group and child position, with its view and parent.
 */
package com.renterio.androids.interfaces_abstract;

import android.view.View;
import android.view.ViewGroup;

// 组的子项item点击事件的返回
public interface AdapterPinnerItemClickListener {
	public void onItemClick(int groupPosition, int childPosition, View convertView, ViewGroup parent);
}
