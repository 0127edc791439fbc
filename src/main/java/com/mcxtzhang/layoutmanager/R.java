package com.mcxtzhang.layoutmanager;

public final class R {

	public static final class attr {
		public static final int layoutManager = 0x7f01010a;
		/**
		 * 列数
		 */
		public static final int spanCount = 0x7f01010b;
		public static final int reverseLayout = 0x7f01010c;
		public static final int stackFromEnd = 0x7f01010d;
	}

	public static final class id {

		public static final int item_touch_helper_previous_elevation = 0x7f0e000b;
	}



	public static final class dimen {

		public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f090083;
		public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f090084;
		public static final int item_touch_helper_swipe_escape_velocity = 0x7f090085;
	}



	/**
	 * Attributes that can be used with a RecyclerView.
	 *
	 * @see #RecyclerView_android_orientation
	 * @see #RecyclerView_layoutManager
	 * @see #RecyclerView_reverseLayout
	 * @see #RecyclerView_spanCount
	 * @see #RecyclerView_stackFromEnd
	 */
	public static final class styleable {
		/**
		 * {@code android:descendantFocusability}
		 */
		public static final int RecyclerView_android_descendantFocusability = 1;
		/**
		 * {@code android:orientation}
		 */
		public static final int RecyclerView_android_orientation = 0;
		public static final int RecyclerView_layoutManager = 2;
		public static final int RecyclerView_reverseLayout = 4;
		public static final int RecyclerView_spanCount = 3;
		public static final int RecyclerView_stackFromEnd = 5;

		public static final int[] RecyclerView = {
				0x10100c4, 0x10100f1, 0x7f01010a,
				0x7f01010b, 0x7f01010c, 0x7f01010d
		};
	}
}
