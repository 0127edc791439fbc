/*
 * Callback that reports a clicked item view and its adapter position.
 */
package com.renterio.androids.interfaces_abstract;

import android.view.View;

public interface AdapterOnItemClickListener {
	void onItemClick(View view, int itemPosition);
}
