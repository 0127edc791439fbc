/*
 * Draws a horizontally scrollable line chart. The X and Y axis values are sorted and turned into
 * tick marks and labels, and each data point is placed by interpolating between the labels of the
 * two axis values around it, then joined to the next point in input order. Setters store the data,
 * recompute every coordinate and request a redraw, and onDraw recomputes again once the view has a
 * real width. Drags on the UI thread and a fling loop on a background HandlerThread both change
 * one shared X offset under the view's lock, and onDraw adds that offset to the X ticks, labels
 * and points.
 */
package com.renterio.androids.view.chart.BrokenLineGraph;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.renterio.androids.R;
import com.renterio.androids.view.chart.Coordinate;
import com.renterio.androids.view.chart.LineCoordinate;

import java.util.ArrayList;
import java.util.List;

/**
 * The X offset is clamped at 0 on one side and at a limit on the leftmost label on the other, so
 * content only ever slides rightward from its computed layout.
 */
public class BrokenLineGraphView extends View {
	private Context context;

	// Axis setting
	// 座標軸筆刷
	private Paint axisPaint;
	// 顯示座標軸名稱筆刷
	private Paint axisTextPaint;
	// X軸資料
	private List<Float> listNameXAxis;
	// Y軸資料
	private List<Float> listNameYAxis;
	// X軸資料與Y軸資料
	private List<Coordinate> listNameXY;
	/**
	 * Font metrics of the label paint, cached by getYtextCoordinate and getXtextCoordinate and
	 * read later when Y values of points are mapped.
	 */
	private Paint.FontMetrics fm;
	/**
	 * Runs the fling loop on handlerThread; a message's what carries the fling velocity, and only
	 * its sign is used to pick the direction.
	 */
	Handler handler;
	// 當前X軸位移距離
	private int xAxisMoveDistnce=0;
	// 開始位移X軸距離
	private int startMoveX = 0;
	// 最後位移X軸距離
	private int lastDistance = 0;
	// 現在位移X軸距離
	private int nowDistance = 0;
	// 最多顯示幾格軸
	private int xAxisMaxSpaceNum = 5;
	// X軸的Y座標
	private int xAxisYcoordinate = 10;
	// Y軸的X座標
	private int yAxisXcoordinate = 0;
	// Y軸離名稱間距
	private int yAxisBetweenTextDistance = 5;
	// X軸離名稱間距
	private int xAxisBetweenTextDistance = 5;
	// 顯示座標軸字體顏色
	private int showAxisTextColor = Color.BLACK;
	// 顯示座標軸字體大小
	private float showAxisTextSize = 10;
	// 是否顯示X軸線
	private boolean showXaxis = true;
	// 是否顯示Y軸線
	private boolean showYaxis = true;
	// 是否開始動畫
	private volatile boolean isStartAnim;
	
	// 顯示座標軸線寬度
	private float axisLineWidth = 1;
	// X軸文字座標
	private List<Coordinate> listAllXaxisTextCoordinate = new ArrayList<Coordinate>();
	// Y軸文字座標
	private List<Coordinate> listAllYaxisTextCoordinate = new ArrayList<Coordinate>();
	// Y軸刻度線座標
	private List<LineCoordinate> listAllYaxisScaleMarkCoordinate = new ArrayList<LineCoordinate>();
	// X軸刻度線座標
	private List<LineCoordinate> listAllXaxisScaleMarkCoordinate = new ArrayList<LineCoordinate>();
	// X軸與Y軸沒對應的資料
	private List<Coordinate> listAllNoAxisCoordinate = new ArrayList<Coordinate>();
	// X軸距離
	private float xCoordinateDistance;
	// Y軸距離
	private float yCoordinateDistance;
	/**
	 * On detach this is replaced by an unstarted thread; onAttachedToWindow sees the NEW state and
	 * calls initSetting to start it and rebuild the handler.
	 */
	HandlerThread handlerThread = new HandlerThread("canvas");
	// 是否取得完X軸Y軸資料
	private boolean isGetAllCoordinate = false;
	/**
	 * Velocity in pixels per 50 ms, last updated by a MOVE event; ACTION_UP reads this value
	 * because UP does not refresh it.
	 */
	float xVelocity=0;
	private VelocityTracker velocityTracker;

	public BrokenLineGraphView(Context context) {
		super(context);
		this.context = context;
		initSetting();
	}

	public BrokenLineGraphView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		final TypedArray attr = context.obtainStyledAttributes(attrs,
				R.styleable.chatView, defStyle, 0);
		// Attributes are read by their position in R.styleable.chatView: 0 text size, 1 color, 2
		// and 3 axis visibility, 4 line width.
		showAxisTextSize = attr.getDimension(0, showAxisTextSize);
		showAxisTextColor = attr.getColor(1, showAxisTextColor);
		axisLineWidth = attr.getDimension(4, axisLineWidth);
		showXaxis = attr.getBoolean(2, showXaxis);
		showYaxis = attr.getBoolean(3, showYaxis);
		attr.recycle();
		// The paints are built only after the attributes are read, so they pick up the styled
		// size, color and width.
		initSetting();
	}

	public BrokenLineGraphView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 初始化設定
	 */
	private void initSetting() {
		axisPaint = new Paint();
		axisPaint.setStrokeWidth(axisLineWidth);
		axisPaint.setColor(showAxisTextColor);
		axisPaint.setTextSize(showAxisTextSize);
		axisPaint.setAntiAlias(true);
		axisTextPaint = new Paint();
		axisTextPaint.setColor(showAxisTextColor);
		axisTextPaint.setTextSize(showAxisTextSize);
		axisTextPaint.setAntiAlias(true);
		// The thread must be started before getLooper, or there is no looper to bind the handler
		// to.
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Decelerating fling: the offset moves 50, 49, ... 0 pixels, one step per 10 ms,
				// at most 1275 pixels in total, until a touch-down clears isStartAnim.
				for (int i = 50; i >= 0&&isStartAnim; i--) {
					synchronized (BrokenLineGraphView.this) {
					if (xAxisMoveDistnce < 0) {
						xAxisMoveDistnce = 0;
					} else {
						if (listAllXaxisTextCoordinate.size() >= 1) {
							// 最後一格X軸名子位置
							float lastXtextXcoordinate = listAllXaxisTextCoordinate
									.get(listAllXaxisTextCoordinate.size() - 1)
									.getxCoordinate();
							// 最後一格X軸名子位置加上位移值
							float amount = lastXtextXcoordinate
									+ xAxisMoveDistnce;
							// Right limit example: with 8 X values, a width of 300 and
							// yAxisXcoordinate 30, the spacing is 270/6 = 45 (int division), so
							// the leftmost label may not pass x = 30 + 45 + 5 = 80.
							if (amount <= yAxisXcoordinate
									+ (getWidth() - yAxisXcoordinate)
									/ ((listNameXAxis.size() < xAxisMaxSpaceNum ? listNameXAxis
											.size() : xAxisMaxSpaceNum) + 1)
									+ yAxisBetweenTextDistance) {
								if (msg.what > 0) {
									xAxisMoveDistnce = xAxisMoveDistnce + i;
								}
								else if (msg.what < 0) {
									xAxisMoveDistnce = xAxisMoveDistnce - i;
								}
							} else {
								// Past the limit, the offset snaps back to the last accepted
								// value.
								xAxisMoveDistnce = nowDistance;
							}
						} else {
							xAxisMoveDistnce = nowDistance;
						}
					}
					// Both drag baselines follow the animated offset, so a later drag continues
					// from where the fling left off.
					nowDistance = xAxisMoveDistnce;
					lastDistance = xAxisMoveDistnce;
					postInvalidate();
					}
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		};
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The computed coordinates depend on the view size, so the next onDraw must rebuild them.
		isGetAllCoordinate = false;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (handlerThread.getState() == Thread.State.NEW) {
			initSetting();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Quitting the looper ends this thread. Because a thread cannot be restarted, a fresh one
		// is stored for the next attach.
		handlerThread.quit();
		handlerThread = new HandlerThread("canvas");
		super.onDetachedFromWindow();
	}

	/**
	 * 計算所有座標
	 */
	private synchronized void computeAllInitCoordinate() {
		// Every result list starts empty, so each call rebuilds all coordinates from the current
		// data and view size.
		listAllXaxisTextCoordinate = new ArrayList<Coordinate>();
		listAllYaxisTextCoordinate = new ArrayList<Coordinate>();
		listAllYaxisScaleMarkCoordinate = new ArrayList<LineCoordinate>();
		listAllXaxisScaleMarkCoordinate = new ArrayList<LineCoordinate>();
		listAllNoAxisCoordinate = new ArrayList<Coordinate>();
		if (listNameYAxis != null && showYaxis) {
			for (int i = 0; i < listNameYAxis.size(); i++) {
				// Integer arithmetic truncates before multiplying: with a height of 400,
				// xAxisYcoordinate 10 and 4 values, 390/5 = 78, giving 78, 156, 234 and 312. Each
				// tick is 10 px long and starts at the axis line's x.
				yCoordinateDistance = (getHeight() - xAxisYcoordinate)
						/ (listNameYAxis.size() + 1) * (i + 1);
				listAllYaxisScaleMarkCoordinate.add(new LineCoordinate(
						(float) (yAxisXcoordinate + yAxisBetweenTextDistance),
						yCoordinateDistance, yAxisXcoordinate
								+ yAxisBetweenTextDistance + 10.0F,
						yCoordinateDistance));
				// The label baseline is measured from the bottom by the same distance (see
				// getYtextCoordinate).
				float[] yTextCoordinate = getYtextCoordinate(
						listNameYAxis.get(i) + "", yCoordinateDistance);
				listAllYaxisTextCoordinate.add(new Coordinate(
						yTextCoordinate[0], yTextCoordinate[1],
						listNameYAxis.get(i) + ""));
				
			}
		}
		if (listNameXAxis != null) {
			// X軸刻度由右往左排列
			for (int i = listNameXAxis.size() - 1, noArrayI = 0; i >= 0; i--, noArrayI++) {
				// Ticks are placed from the right edge leftward, largest value first. With a width
				// of 300, yAxisXcoordinate 30 and 8 values, the spacing is 45 and the ticks fall
				// at 255, 210, ... -60. Values beyond five slots sit left of the Y axis until
				// dragged into view.
				xCoordinateDistance = (getWidth() - yAxisXcoordinate)
						/ ((listNameXAxis.size() < xAxisMaxSpaceNum ? listNameXAxis
								.size() : xAxisMaxSpaceNum) + 1)
						* (noArrayI + 1);

				listAllXaxisScaleMarkCoordinate.add(new LineCoordinate(
						getWidth() - xCoordinateDistance, (float) (getHeight()
								- xAxisYcoordinate), getWidth()
								- xCoordinateDistance, getHeight()
								- xAxisYcoordinate - 10.0F));

				float[] xTextCoordinate = getXtextCoordinate(
						listNameXAxis.get(i) + "", xCoordinateDistance);
				// Text index k holds sorted value size-1-k, the reverse of listNameXAxis; the
				// point mapping below relies on this.
				if (listAllXaxisTextCoordinate.size() != listNameXAxis.size()) {
					listAllXaxisTextCoordinate.add(new Coordinate(
							xTextCoordinate[0], xTextCoordinate[1],
							listNameXAxis.get(i) + ""));
				}
			}
		}
		// X軸與Y軸沒對應的資料
		if (listNameXY != null) {
			listAllNoAxisCoordinate = new ArrayList<Coordinate>();
			// 迴圈計算座標
			for (int i = 0; i < listNameXY.size(); i++) {
				Coordinate coordinate = new Coordinate();
				coordinate.setCoordinatename(listNameXY.get(i)
						.getCoordinatename());
				int j = 1;
				// X軸計算
				for (; j < listNameXAxis.size(); j++) {
					// 有在X軸資料之間計算
					if (listNameXY.get(i).getxCoordinate() > listNameXAxis
							.get(j - 1)
							&& listNameXY.get(i).getxCoordinate() < listNameXAxis
									.get(j)) {
						// 計算百分比
						double percent = (listNameXY.get(i).getxCoordinate() - listNameXAxis
								.get(j - 1))
								/ (listNameXAxis.get(j) - listNameXAxis
										.get(j - 1));
						// Because of the reversal, X[j-1] maps to text n-j and X[j] to text n-j-1.
						// Example: X = [0, 10, 20] and x = 15 gives j = 2 and percent 0.5, so the
						// point lies halfway from text 1 to text 0. Half a label width is added
						// because label x marks the label's left edge.
						coordinate
								.setxCoordinate((float) (listAllXaxisTextCoordinate
										.get(listNameXAxis.size() - j)
										.getxCoordinate()
										+ (listAllXaxisTextCoordinate.get(
												listNameXAxis.size() - j - 1)
												.getxCoordinate() - listAllXaxisTextCoordinate
												.get(
														listNameXAxis.size() - j)
												.getxCoordinate())
										* percent)
										+ axisLineWidth
										+ axisTextPaint
												.measureText(String
														.valueOf(listNameXAxis
																.get(j))) / 2);
						break;
					}
					// 有與X軸資料相同的點
					else if(listNameXY.get(i).getxCoordinate().equals(listNameXAxis.get(j-1))){
						coordinate.setxCoordinate(listAllXaxisTextCoordinate.get(listNameXAxis.size()-j).getxCoordinate()+axisLineWidth+axisTextPaint.measureText(String.valueOf(listNameXAxis.get(j-1)))/2);
						break;
					}else if (listNameXY.get(i).getxCoordinate().equals(listNameXAxis.get(j))) {
						coordinate.setxCoordinate(listAllXaxisTextCoordinate.get(listNameXAxis.size()-j-1).getxCoordinate()+axisLineWidth+axisTextPaint.measureText(String.valueOf(listNameXAxis.get(j)))/2);
						break;
					}
				}
				// An x outside the first and last axis values, or an axis with fewer than two
				// values, leaves x null. This point is then skipped and later ones are still
				// mapped.
				if (coordinate.getxCoordinate() == null)
					continue;
				// Y軸計算
				for(j = 1; j < listNameYAxis.size(); j++){
					// The Y text list is in ascending order, so index j matches sorted value j
					// directly.
					if(listNameXY.get(i).getyCoordinate() > listNameYAxis.get(j - 1)
							&& listNameXY.get(i).getyCoordinate() < listNameYAxis.get(j)){
						double percent = (listNameXY.get(i).getyCoordinate() - listNameYAxis.get(j - 1))
								/ (listNameYAxis.get(j) - listNameYAxis
										.get(j - 1));
						// The point is moved up from the interpolated label baseline by half of
						// (descent + half the font height), using the cached fm.
						coordinate.setyCoordinate((float) (listAllYaxisTextCoordinate.get(j-1).getyCoordinate()+(listAllYaxisTextCoordinate.get(j).getyCoordinate()-listAllYaxisTextCoordinate.get(j-1).getyCoordinate())*percent)-(fm.descent+(fm.descent-fm.ascent)/2)/2);
						break;
					}else if (listNameXY.get(i).getyCoordinate().equals(listNameYAxis.get(j-1))) {
						coordinate.setyCoordinate((listAllYaxisTextCoordinate.get(j-1).getyCoordinate())-(fm.descent+(fm.descent-fm.ascent)/2)/2);
						break;
					}else if (listNameXY.get(i).getyCoordinate().equals(listNameYAxis.get(j))) {
						coordinate.setyCoordinate((listAllYaxisTextCoordinate.get(j).getyCoordinate())-(fm.descent+(fm.descent-fm.ascent)/2)/2);
						break;
					}
				}
				// A y outside the axis range is skipped the same way.
				if (coordinate.getyCoordinate() == null)
					continue;
				// Points keep their input order, and onDraw joins neighbours, so unsorted x values
				// produce lines that double back.
				listAllNoAxisCoordinate.add(coordinate);
			}	
		}
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Setters can run before layout, when the width is 0 and every coordinate is computed
		// against zero size. The first draw with a real width recomputes once. A size change
		// clears the flag so the next draw recomputes.
		if (getWidth()!=0&&!isGetAllCoordinate) {
			computeAllInitCoordinate();
			isGetAllCoordinate = true;
		}else if(getWidth()==0)
			return;
		// The white fill clears the whole view before each frame.
		Paint paintRect = new Paint();
		paintRect.setColor(Color.WHITE);
		canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), paintRect);
		if (listNameXAxis != null && showXaxis) {
			// 畫X軸線與箭頭
			canvas.drawLine(yAxisXcoordinate + yAxisBetweenTextDistance,
					getHeight() - xAxisYcoordinate, getWidth() - axisLineWidth,
					getHeight() - xAxisYcoordinate, axisPaint);

			// The two arrowhead strokes run from 10 px left and 10 px above or below the axis to
			// the right edge.
			canvas.drawLine(
					getWidth() - 10 - axisLineWidth,
					getHeight() - xAxisYcoordinate - 10,
					getWidth(),
					getHeight() - xAxisYcoordinate, axisPaint);
			
			canvas.drawLine(
					getWidth() - 10 - axisLineWidth,
					getHeight() - xAxisYcoordinate + 10,
					getWidth(),
					getHeight() - xAxisYcoordinate, axisPaint);
			// 畫X軸刻度
			for (int i = 0; i < listAllXaxisScaleMarkCoordinate.size(); i++) {
				// Ticks and labels share index i, since both lists are filled in the same loop.
				canvas.drawLine(listAllXaxisScaleMarkCoordinate.get(i)
						.getxStartCoordinate()
						+ xAxisMoveDistnce, listAllXaxisScaleMarkCoordinate
						.get(i).getyStartCoordinate(),
						listAllXaxisScaleMarkCoordinate.get(i).getxStopCoordinate()
								+ xAxisMoveDistnce, listAllXaxisScaleMarkCoordinate
								.get(i).getyStopCoordinate(), axisPaint);
				canvas.drawText(listAllXaxisTextCoordinate.get(i)
						.getCoordinatename(),
						listAllXaxisTextCoordinate.get(i).getxCoordinate()
								+ xAxisMoveDistnce, listAllXaxisTextCoordinate
								.get(i).getyCoordinate(), axisTextPaint);
			}
		}
		// 畫沒有對應軸的點
		if (listNameXY != null) {
			// Points are circles of radius 10 drawn with axisPaint, while the joining lines use
			// axisTextPaint, which has no stroke width set.
			for (int i = 0; i < listAllNoAxisCoordinate.size(); i++) {
				canvas.drawCircle(listAllNoAxisCoordinate.get(i).getxCoordinate()+xAxisMoveDistnce, listAllNoAxisCoordinate
						.get(i).getyCoordinate(), 10, axisPaint);
				if (i >= 1) {
					canvas.drawLine(listAllNoAxisCoordinate.get(i-1).getxCoordinate()+xAxisMoveDistnce, listAllNoAxisCoordinate
							.get(i-1).getyCoordinate(), listAllNoAxisCoordinate
							.get(i).getxCoordinate()+xAxisMoveDistnce, listAllNoAxisCoordinate
							.get(i).getyCoordinate(), axisTextPaint);
				}
			}
		}
		// 遮住Y軸左側超出的內容
		canvas.drawRect(
				new Rect(0, 0, (int) (yAxisXcoordinate
						+ yAxisBetweenTextDistance - axisLineWidth / 2), getHeight()),
				paintRect);
		// The white mask covers the label column so scrolled X content disappears left of the
		// axis. The Y axis is drawn after it so it stays visible.
		if (listNameYAxis != null && showYaxis) {
			canvas.drawLine(yAxisXcoordinate + yAxisBetweenTextDistance,
					getHeight() - xAxisYcoordinate, yAxisXcoordinate
							+ yAxisBetweenTextDistance, axisLineWidth, axisPaint);
			
			canvas.drawLine(yAxisXcoordinate + yAxisBetweenTextDistance-10,
					20, yAxisXcoordinate
							+ yAxisBetweenTextDistance, axisLineWidth, axisPaint);
			
			canvas.drawLine(yAxisXcoordinate + yAxisBetweenTextDistance+10,
					20, yAxisXcoordinate
							+ yAxisBetweenTextDistance, axisLineWidth, axisPaint);
			// Y ticks and labels ignore the X offset, so they do not scroll.
			for (int i = 0; i < listAllYaxisScaleMarkCoordinate.size(); i++) {
				canvas.drawLine(listAllYaxisScaleMarkCoordinate.get(i)
						.getxStartCoordinate(),
						listAllYaxisScaleMarkCoordinate.get(i)
								.getyStartCoordinate(),
						listAllYaxisScaleMarkCoordinate.get(i)
								.getxStopCoordinate(),
						listAllYaxisScaleMarkCoordinate.get(i)
								.getyStopCoordinate(), axisPaint);
				canvas.drawText(listAllYaxisTextCoordinate.get(i)
						.getCoordinatename(),
						listAllYaxisTextCoordinate.get(i).getxCoordinate(),
						listAllYaxisTextCoordinate.get(i).getyCoordinate(),
						axisTextPaint);
			}
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// One tracker follows the whole gesture and is recycled when it ends.
		if (velocityTracker == null) {
			// The tracker is cleared on each touch-down, so velocity reflects the current gesture
			// only.
			velocityTracker = VelocityTracker.obtain();
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			velocityTracker.clear();
		}
		velocityTracker.addMovement(event);
		// Units of 50 ms give pixels per 50 ms, so the threshold of 25 below equals 500 px per
		// second.
		velocityTracker.computeCurrentVelocity(50);
		synchronized (this) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startMoveX = (int) event.getX();
			// Clearing isStartAnim ends a running fling at its next step.
			isStartAnim = false;
			break;
		case MotionEvent.ACTION_UP:
			lastDistance = xAxisMoveDistnce;
			Log.e("xVelocity", String.valueOf(Math.abs(xVelocity)));
			if (Math.abs(xVelocity)>25) {
				isStartAnim = true;
				// The velocity is truncated to an int as the message code; only its sign matters
				// in handleMessage.
				handler.sendEmptyMessage((int) xVelocity);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The offset is the drag delta plus the offset at the end of the last gesture:
			// lastDistance 40 and a 30 px move right give 70.
			xAxisMoveDistnce = ((int) (event.getX() - startMoveX))
					+ lastDistance;
			if (xAxisMoveDistnce < 0) {
				xAxisMoveDistnce = 0;
			} else if (listAllXaxisTextCoordinate.isEmpty()) {
				xAxisMoveDistnce = nowDistance;
			} else {
				// 最後一格X軸名子位置
				float lastXtextXcoordinate = listAllXaxisTextCoordinate.get(
						listAllXaxisTextCoordinate.size() - 1).getxCoordinate();
				// 最後一格X軸名子位置加上位移值
				float amount = lastXtextXcoordinate + xAxisMoveDistnce;
				if (amount <= yAxisXcoordinate
						+ (getWidth() - yAxisXcoordinate)
						/ ((listNameXAxis.size() < xAxisMaxSpaceNum ? listNameXAxis
								.size() : xAxisMaxSpaceNum) + 1)
						+ yAxisBetweenTextDistance) {
					// nowDistance holds the last accepted offset, which is restored when a move
					// goes past the limit.
					nowDistance = xAxisMoveDistnce;
					postInvalidate();
				} else {
					xAxisMoveDistnce = nowDistance;
				}
			}
			xVelocity = velocityTracker.getXVelocity();
			Log.e("xVelocity", String.valueOf(Math.abs(xVelocity)));
			break;
		}
		}
		if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			// The tracker is recycled when the gesture ends and obtained again on the next event.
			velocityTracker.recycle();
			velocityTracker = null;
		}
		return true;
	}

	/**
	 * 設定X軸資料
	 */
	public BrokenLineGraphView setListNameXAxis(List<Float> listNameXAxis) {
		// Sorting yields a new ascending list. xAxisYcoordinate only grows to the font height and
		// never shrinks; repeating the check per element has the same effect as a single check.
		this.listNameXAxis = sortListSmallToBig(listNameXAxis);
		Paint.FontMetrics fm = axisTextPaint.getFontMetrics();
		float fontHeight = fm.descent - fm.ascent;
		for (int i = 0; i < this.listNameXAxis.size(); i++) {
			if (fontHeight > xAxisYcoordinate) {
				xAxisYcoordinate = new Integer((int) fontHeight);
			}
		}
		// This can run before layout with a width of 0; onDraw then recomputes once a real width
		// exists.
		computeAllInitCoordinate();
		postInvalidate();
		return this;
	}

	/**
	 * 設定X軸與Y軸對應的資料
	 */
	public BrokenLineGraphView setListAllNoAxisCoordinate(
			List<Coordinate> listNameXY) {
		this.listNameXY = listNameXY;
		computeAllInitCoordinate();
		postInvalidate();
		return this;
	}

	/**
	 * 設定Y軸資料
	 */
	public BrokenLineGraphView setListNameYAxis(List<Float> listNameYAxis) {
		this.listNameYAxis = sortListSmallToBig(listNameYAxis);
		for (int i = 0; i < this.listNameYAxis.size(); i++) {
			float textWidth = axisTextPaint.measureText(String.valueOf(this.listNameYAxis.get(i)));
			// The label column grows to the widest label, truncated to an int, and is never
			// reduced by later calls.
			if (textWidth > yAxisXcoordinate) {
				this.yAxisXcoordinate = new Integer((int) textWidth);
			}
		}
		computeAllInitCoordinate();
		postInvalidate();
		return this;
	}

	/**
	 * 取得Y軸刻度離左邊的距離
	 */
	private float[] getYtextCoordinate(String string,
			float YcoordinateDistance) {
		float[] yTextCoordinate = new float[2];
		float fontWidth = axisTextPaint.measureText(string);
		fm = axisTextPaint.getFontMetrics();
		// The label is right-aligned to end at yAxisXcoordinate, which is yAxisBetweenTextDistance
		// (5 px) left of the axis line.
		yTextCoordinate[0] = yAxisXcoordinate - fontWidth;
		yTextCoordinate[1] = getHeight()
				- (fm.descent + YcoordinateDistance + (fm.descent - fm.ascent)
						/ 2);
		return yTextCoordinate;
	}

	/**
	 * 取得X軸刻度離上面的距離
	 */
	private float[] getXtextCoordinate(String string,
			float XcoordinateDistance) {
		float[] xTextCoordinate = new float[2];
		fm = axisTextPaint.getFontMetrics();
		float fontWidth = axisTextPaint.measureText(string);
		float fontHeight = fm.descent - fm.ascent;
		// Subtracting half the label width centres the label on its tick; the baseline sits one
		// font height below the X axis line.
		xTextCoordinate[0] = getWidth() - XcoordinateDistance - fontWidth / 2;
		xTextCoordinate[1] = getHeight() - xAxisYcoordinate + fontHeight;
		return xTextCoordinate;
	}

	/**
	 * 把資料由小排序到大
	 */
	private List<Float> sortListSmallToBig(List<Float> list) {
		// A selection sort on a copy: each pass removes the smallest remaining value, and i--
		// keeps i at 0. [3, 1, 2] yields 1, then 2, then 3. Duplicates are kept, and an empty list
		// returns empty.
		List<Float> returnList = new ArrayList<Float>();
		List<Float> getList = new ArrayList<Float>();
		double min = 0;
		int j = 0;
		getList.addAll(list);
		for (int i = 0; i < getList.size(); i++) {
			min = getList.get(i);
			j = i;
			for (int o = 0; o < getList.size(); o++) {
				if (getList.get(o) < min) {
					min = getList.get(o);
					j = o;
				}
			}
			if (j < getList.size()) {
				returnList.add(getList.get(j));
				getList.remove(j);
				i--;
			}
			if (getList.size() == 0)
				break;
		}
		return returnList;
	}
}
