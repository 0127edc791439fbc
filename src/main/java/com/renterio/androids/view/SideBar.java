/*
 * A vertical index strip that draws each character of chars in a column and turns a touch's y
 * position into a character index. Touching or moving reports the index and character through
 * onPressedDown and tints the background. Lifting reports onPressedUp and restores the plain
 * background. Row height comes from the view height in onSizeChanged, and both drawing and
 * hit-testing use it.
 */
package com.renterio.androids.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renterio.androids.AppCommon;
import com.renterio.androids.R;

public class SideBar extends View {

	private OnLetterTouchListener mOnLetterTouchListener;

	private int mItemHeight = 18;
	private float mWidthCenter;
	private Paint mPaint;
	private static final int MARGIN_BOTTOM = 2;

	private int backgroundColor = 0xfff0f0f0;

	/**
	 * Default characters come from AppCommon. setChars can replace them.
	 */
	private char[] chars = AppCommon.INDEXER_CHARS;

	private int startY = 0;

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	/**
	 * Rebuilds the paint and schedules a redraw. Returns this so calls can be chained.
	 */
	public SideBar setChars(char[] chars) {
		this.chars = chars;
		init();
		postInvalidate();
		return this;
	}

	private void init() {

		mPaint = new Paint();
		mPaint.setColor(0xffcfcfd0);
		mPaint.setAntiAlias(true);
		mPaint.setFakeBoldText(true);
		mPaint.setTextSize(32);
		// This second setColor replaces the one above, so letters use R.color.blue.
		mPaint.setColor(getResources().getColor(R.color.blue));
		mPaint.setSubpixelText(true);
		mPaint.setTextAlign(Paint.Align.CENTER);
		setBackgroundColor(backgroundColor);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Row index is y divided by row height, clamped to the valid range. With mItemHeight 30,
		// y=95 gives 3, and a y far above the view clamps to 0.
		int idx = (int) event.getY() / mItemHeight;
		if (idx >= chars.length) {
			idx = chars.length - 1;
		} else if (idx < 0) {
			idx = 0;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			setBackgroundResource(R.color.sidebar_select_background);
			if (null != mOnLetterTouchListener) {
				mOnLetterTouchListener.onPressedDown(idx, chars[idx]);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Clears the pressed background before restoring the default color.
			setBackgroundDrawable(new BitmapDrawable());
			setBackgroundColor(backgroundColor);
			if (null != mOnLetterTouchListener) {
				mOnLetterTouchListener.onPressedUp(idx, chars[idx]);
			}
		}
		// Returning true keeps MOVE and UP events coming after DOWN.
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The height is always divided into 26 rows, whatever the length of chars. For example,
		// h=782 gives (782-2)/26 = 30.
		mItemHeight = (h - MARGIN_BOTTOM) / 26;
		mWidthCenter = getMeasuredWidth() / 2;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < chars.length; i++) {
			// The baseline of letter i is at startY + mItemHeight*(i+1), so the first letter sits
			// one row below the top.
			canvas.drawText(String.valueOf(chars[i]), mWidthCenter, startY
					+ mItemHeight + mItemHeight * i, mPaint);
		}
		super.onDraw(canvas);
	}

	public void setOnLetterTouchListener(OnLetterTouchListener listener) {
		mOnLetterTouchListener = listener;
	}

	public static interface OnLetterTouchListener {
		public void onPressedDown(int i, char c);

		public void onPressedUp(int i, char c);
	}
}
