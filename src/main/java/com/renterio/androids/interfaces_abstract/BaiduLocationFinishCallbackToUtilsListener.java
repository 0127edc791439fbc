/*
 * Receives the finished Baidu location result as a BDLocation.
 */
package com.renterio.androids.interfaces_abstract;

import com.baidu.location.BDLocation;

public interface BaiduLocationFinishCallbackToUtilsListener {

	public void finish(final BDLocation bdLocation);

}
