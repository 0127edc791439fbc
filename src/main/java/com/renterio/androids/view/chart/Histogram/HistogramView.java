/*
 * Draws a horizontally scrollable bar chart. Callers pass numeric tick values for both axes, which
 * are sorted ascending, plus a list of points; each setter recomputes the cached pixel positions
 * of tick marks, labels and bars, then requests a redraw. onDraw paints those lists and shifts
 * everything on the X side by a horizontal offset. A drag changes that offset directly, and a fast
 * release hands the velocity to a handler on a background HandlerThread that keeps stepping the
 * offset with shrinking steps. The thread starts at construction, is quit on detach, and is
 * replaced and restarted on the next attach.
 */
package com.renterio.androids.view.chart.Histogram;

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

public class HistogramView extends View {
	/**
	 * Horizontal scroll offset in pixels, added to every X tick, X label and bar when drawn; drag
	 * and fling keep it at 0 or above and under the right bound set by the leftmost label.
	 */
	private int xAxisMoveDistnce=0;
	private int startMoveX=0;
	/**
	 * At most this many intervals share the view width: with 8 ticks, the width after the Y margin
	 * is split into min(8,5)+1 = 6 steps, so the remaining ticks lie off to the left until
	 * scrolled in.
	 */
	private int xAxisMaxSpaceNum=5;
	/**
	 * Distance in pixels from the bottom edge up to the X axis line; setListNameXAxis raises it to
	 * the label text height.
	 */
	private int xAxisYcoordinate=10;
	/**
	 * Right edge of the Y labels; setListNameYAxis raises it to the widest label, and the Y axis
	 * line sits yAxisBetweenTextDistance to the right of it.
	 */
	private int yAxisXcoordinate=0;
	private int yAxisBetweenTextDistance=5;
	private int xAxisBetweenTextDistance=5;
	private int showAxisTextColor=Color.BLACK;
	private float showAxisTextSize=10;
	private boolean showXaxis=true;
	private boolean showYaxis=true;
	private float axisLineWidth=1;
	private float histogramWidth=10;
	private int histogramColor=Color.BLUE;
	private List<Float> listNameXAxis;
	private List<Float> listNameYAxis;
	private List<Coordinate> listNameXY;
	/**
	 * Filled by computeAllInitCoordinate: index k of the X lists holds the (k+1)-th largest X
	 * tick, placed leftward from the right edge.
	 */
	private List<Coordinate> listAllXaxisTextCoordinate=new ArrayList<Coordinate>();
	private List<Coordinate> listAllYaxisTextCoordinate=new ArrayList<Coordinate>();
	private List<LineCoordinate> listAllYaxisScaleMarkCoordinate=new ArrayList<LineCoordinate>();
	private List<LineCoordinate> listAllXaxisScaleMarkCoordinate=new ArrayList<LineCoordinate>();
	/**
	 * Bar rectangles, one per point that fell inside both tick ranges.
	 */
	private List<LineCoordinate> listAllNoAxisCoordinate=new ArrayList<LineCoordinate>();
	private Paint.FontMetrics fm;//文字的格式信息
	private Paint axisPaint;
	private Paint axisTextPaint;
	private Paint histogramPaint;
	private Context context;
	/**
	 * Runs the fling loop; the Handler built on its looper in initSetting needs it to have been
	 * started.
	 */
	HandlerThread handlerThread=new HandlerThread("canvas");
	private float yCoordinateDistance;
	private float xCoordinateDistance;
	/**
	 * Makes onDraw run the coordinate pass once, at the first draw with a nonzero width, so values
	 * set before layout, when getWidth() was 0, are laid out again against the real size.
	 */
	private boolean isGetAllCoordinate=false;
	Handler handler;
	/**
	 * lastDistance is the offset a drag starts from; nowDistance is the last offset that passed
	 * the bounds check and is restored when a move or fling step goes past the bound.
	 */
	private int lastDistance=0;
	private int nowDistance=0;
	float xVelocity=0;
	private VelocityTracker velocityTracker;
	/**
	 * Read by the background fling loop before each step; ACTION_DOWN and detach clear it to stop
	 * the loop.
	 */
	private boolean isStartAnim=false;
	public HistogramView(Context context) {
		super(context);
		this.context=context;
		initSetting();
	}
	public HistogramView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	public HistogramView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		// Reads seven values from the chatView styleable by index, each falling back to the field
		// default; the array is recycled before initSetting so the paints are built from the
		// resolved values.
		TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.chatView,defStyle,0);
		showAxisTextSize=a.getDimension(0, showAxisTextSize);
		showAxisTextColor=a.getColor(1, showAxisTextColor);
		axisLineWidth=a.getDimension(4, axisLineWidth);
		showXaxis=a.getBoolean(2, showXaxis);
		showYaxis=a.getBoolean(3, showYaxis);
		histogramWidth=a.getDimension(5, histogramWidth);
		histogramColor=a.getColor(6, histogramColor);
		a.recycle();
		initSetting();
	}
	/**
	 * Builds the paints from the current fields and starts the fling thread; it runs from the
	 * constructor and again from onAttachedToWindow when a detach has left an unstarted thread.
	 */
	private void initSetting() {
		axisPaint=new Paint();
		axisPaint.setStrokeWidth(axisLineWidth);
		axisPaint.setColor(showAxisTextColor);
		axisPaint.setTextSize(showAxisTextSize);
		axisPaint.setAntiAlias(true);
		
		axisTextPaint=new Paint();
		axisTextPaint.setColor(showAxisTextColor);
		axisTextPaint.setTextSize(showAxisTextSize);
		axisTextPaint.setAntiAlias(true);
		
		histogramPaint=new Paint();
		histogramPaint.setColor(histogramColor);
		histogramPaint.setAntiAlias(true);
		handlerThread.start();
		// The handler runs on the background looper, so the loop below blocks only that thread and
		// has to redraw through postInvalidate.
		handler=new Handler(handlerThread.getLooper()){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				//惯性滑动：步长从50逐次递减，动画被中断时停止
				int moveOneStepPx=50;
				while (moveOneStepPx>=0&&isStartAnim) {
					if(xAxisMoveDistnce>=0){
						if(listAllXaxisTextCoordinate.size()>=1){
							// Right bound: the shifted leftmost X label may not pass one tick
							// interval beyond the Y axis. With width 500, Y margin 20 and 8 ticks
							// the integer interval is 480/6 = 80, so label x plus offset must stay
							// at or below 80+20+5 = 105.
							if((listAllXaxisTextCoordinate.get(listAllXaxisTextCoordinate.size()-1).getxCoordinate()+xAxisMoveDistnce)<=(getWidth()-yAxisXcoordinate)/(((listNameXAxis.size()<xAxisMaxSpaceNum)?listNameXAxis.size():xAxisMaxSpaceNum)+1)+yAxisXcoordinate+yAxisBetweenTextDistance){
								if(msg.what>0)
									xAxisMoveDistnce+=moveOneStepPx;
								else if(msg.what<0)
									xAxisMoveDistnce-=moveOneStepPx;
							}else{
								// Past the bound, fall back to the last accepted offset.
								xAxisMoveDistnce=nowDistance;
							}
						}else{
							xAxisMoveDistnce=nowDistance;
						}
					}else{
						// A negative offset snaps back to 0, the left bound.
						xAxisMoveDistnce=0;
					}
					nowDistance=xAxisMoveDistnce;
					// Keeping lastDistance in step lets the next drag continue from where the
					// fling stopped.
					lastDistance=xAxisMoveDistnce;
					postInvalidate();
					moveOneStepPx--;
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
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only a thread replaced in onDetachedFromWindow is still NEW here; the first attach finds
		// the constructor's thread already started.
		if(handlerThread.getState()==Thread.State.NEW)
			initSetting();
	}
	@Override
	protected void onDetachedFromWindow() {
		// Clearing the flag ends a running fling loop; quit stops the looper, and a fresh
		// unstarted thread is left for the next attach.
		isStartAnim=false;
		handlerThread.quit();
		handlerThread=new HandlerThread("canvas");
		super.onDetachedFromWindow();
	}
	/**坐标轴以及直方值的坐标及文字计算*/
	private void computeAllInitCoordinate() {
		listAllXaxisTextCoordinate=new ArrayList<Coordinate>();
		listAllYaxisTextCoordinate=new ArrayList<Coordinate>();
		listAllYaxisScaleMarkCoordinate=new ArrayList<LineCoordinate>();
		listAllXaxisScaleMarkCoordinate=new ArrayList<LineCoordinate>();
		listAllNoAxisCoordinate=new ArrayList<LineCoordinate>();
		if(listNameYAxis!=null&&showYaxis){
			for (int i = 0; i < listNameYAxis.size(); i++) {
				// The height above the X axis is split into size+1 integer steps: with height 300,
				// X margin 20 and 4 values the step is 280/5 = 56, giving 56, 112, 168, 224. Tick
				// marks use this as y from the top, while labels measure it upward from the
				// bottom.
				yCoordinateDistance=((getHeight()-xAxisYcoordinate)/((listNameYAxis.size()+1))*(i+1));//每次递增值
				listAllYaxisScaleMarkCoordinate.add(new LineCoordinate(//Y轴刻度
						(float) (yAxisXcoordinate+yAxisBetweenTextDistance),yCoordinateDistance,
						yAxisXcoordinate+yAxisBetweenTextDistance+10f,yCoordinateDistance));
				
				float [] xy=getYtextCoordinate(String.valueOf(listNameYAxis.get(i)),yCoordinateDistance);
				listAllYaxisTextCoordinate.add(new Coordinate(xy[0],xy[1],String.valueOf(listNameYAxis.get(i))));//Y轴刻度对应坐标
			}
		}	
		if(listNameXAxis!=null){
			// Walks values from largest to smallest so that j counts positions leftward from the
			// right edge; stored index j therefore holds value size-1-j.
			for (int i = listNameXAxis.size()-1,j=0; i >=0 ; i--,j++) {
				// For width 500 and a step of 80, ticks sit at 420, 340, 260, …; those past the
				// left edge stay off screen until scrolled.
				xCoordinateDistance=((getWidth()-yAxisXcoordinate)/
						(((listNameXAxis.size()<xAxisMaxSpaceNum)?listNameXAxis.size():xAxisMaxSpaceNum)+1))*(j+1);//每次递增值：宽减去X起点坐标/(刻度数加1)*
				listAllXaxisScaleMarkCoordinate.add(new LineCoordinate(//X轴刻度  
						getWidth()-xCoordinateDistance, (float) (getHeight()-xAxisYcoordinate), 
						getWidth()-xCoordinateDistance, getHeight()-xAxisYcoordinate-10f));

				float [] xy=getXtextCoordinate(String.valueOf(listNameXAxis.get(i)),xCoordinateDistance);
				if(listAllXaxisTextCoordinate.size()!=listNameXAxis.size())
					listAllXaxisTextCoordinate.add(new Coordinate(xy[0],xy[1],String.valueOf(listNameXAxis.get(i))));//X轴刻度对应坐标
			}
		}
		if(listNameXY!=null){
			listAllNoAxisCoordinate=new ArrayList<LineCoordinate>();
			for (int i = 0; i <listNameXY.size(); i++) {
				LineCoordinate lineCoordinate=new LineCoordinate();
				lineCoordinate.setCoordinatename(listNameXY.get(i).getCoordinatename());
				// Finds the tick pair around the point's x value; ticks are ascending, and X label
				// index size-j belongs to value j-1 because the label list is stored in reverse.
				for (int j = 1; j < listNameXAxis.size(); j++) {
						if(listNameXY.get(i).getxCoordinate()>listNameXAxis.get(j-1)&&
								listNameXY.get(i).getxCoordinate()<listNameXAxis.get(j)){
							//不在X轴刻度上的直方对象：在相邻两个刻度之间按比例插值得到显示位置
							double multiple=(listNameXY.get(i).getxCoordinate()-listNameXAxis.get(j-1))/(listNameXAxis.get(j)-listNameXAxis.get(j-1));
							lineCoordinate.setxStartCoordinate((float) (listAllXaxisTextCoordinate.get(listNameXAxis.size()-j).getxCoordinate()+(listAllXaxisTextCoordinate.get(listNameXAxis.size()-j-1).getxCoordinate()-listAllXaxisTextCoordinate.get(listNameXAxis.size()-j).getxCoordinate())*multiple)+axisTextPaint.measureText(String.valueOf(listNameXAxis.get(j)))/2-histogramWidth/2);
							lineCoordinate.setxStopCoordinate((float) (listAllXaxisTextCoordinate.get(listNameXAxis.size()-j).getxCoordinate()+(listAllXaxisTextCoordinate.get(listNameXAxis.size()-j-1).getxCoordinate()-listAllXaxisTextCoordinate.get(listNameXAxis.size()-j).getxCoordinate())*multiple)+axisTextPaint.measureText(String.valueOf(listNameXAxis.get(j)))/2+histogramWidth/2);
							break;
						}else if(listNameXY.get(i).getxCoordinate().equals(listNameXAxis.get(j-1))){
							//恰好落在第j-1个X轴刻度上
							lineCoordinate.setxStartCoordinate((listAllXaxisTextCoordinate.get(listNameXAxis.size()-j).getxCoordinate()+axisTextPaint.measureText(String.valueOf(listNameXAxis.get(j-1)))/2-histogramWidth/2));
							lineCoordinate.setxStopCoordinate((listAllXaxisTextCoordinate.get(listNameXAxis.size()-j).getxCoordinate()+axisTextPaint.measureText(String.valueOf(listNameXAxis.get(j-1)))/2+histogramWidth/2));
							break;
						}else if(listNameXY.get(i).getxCoordinate().equals(listNameXAxis.get(j))){
							//恰好落在第j个X轴刻度上
							lineCoordinate.setxStartCoordinate((listAllXaxisTextCoordinate.get(listNameXAxis.size()-j-1).getxCoordinate()+axisTextPaint.measureText(String.valueOf(listNameXAxis.get(j)))/2-histogramWidth/2));
							lineCoordinate.setxStopCoordinate((listAllXaxisTextCoordinate.get(listNameXAxis.size()-j-1).getxCoordinate()+axisTextPaint.measureText(String.valueOf(listNameXAxis.get(j)))/2+histogramWidth/2));
							break;
						} 
				}
				// A value outside the tick range, or with fewer than two ticks, gets no span.
				// Such a bar is skipped.
				if((lineCoordinate.getxStartCoordinate()==null||lineCoordinate.getxStopCoordinate()==null))
					continue;
				// Same search on the Y ticks: the bar top interpolates between label baselines and
				// is raised by (descent + half the text height)/2, while the bottom sits on the X
				// axis line less half its stroke.
				for (int j = 1; j < listNameYAxis.size(); j++) {
					if(listNameXY.get(i).getyCoordinate()>listNameYAxis.get(j-1)&&
							listNameXY.get(i).getyCoordinate()<listNameYAxis.get(j)){
						//不在Y轴刻度上的直方对象：在相邻两个刻度之间按比例插值得到顶部位置
						double multiple=(listNameXY.get(i).getyCoordinate()-listNameYAxis.get(j-1))/(listNameYAxis.get(j)-listNameYAxis.get(j-1));
						lineCoordinate.setyStartCoordinate((float) (listAllYaxisTextCoordinate.get(j-1).getyCoordinate()+(listAllYaxisTextCoordinate.get(j).getyCoordinate()-listAllYaxisTextCoordinate.get(j-1).getyCoordinate())*multiple)-(fm.descent+(fm.descent-fm.ascent)/2)/2);
						lineCoordinate.setyStopCoordinate(getHeight()-xAxisYcoordinate-axisLineWidth/2);
						break;
					}else if(listNameXY.get(i).getyCoordinate().equals(listNameYAxis.get(j-1))){
						//恰好落在第j-1个Y轴刻度上
						lineCoordinate.setyStartCoordinate((listAllYaxisTextCoordinate.get(j-1).getyCoordinate()-(fm.descent+(fm.descent-fm.ascent)/2)/2));
						lineCoordinate.setyStopCoordinate(getHeight()-xAxisYcoordinate-axisLineWidth/2);
						break;
					}else if(listNameXY.get(i).getyCoordinate().equals(listNameYAxis.get(j))){
						//恰好落在第j个Y轴刻度上
						lineCoordinate.setyStartCoordinate((listAllYaxisTextCoordinate.get(j).getyCoordinate()-(fm.descent+(fm.descent-fm.ascent)/2)/2));
						lineCoordinate.setyStopCoordinate(getHeight()-xAxisYcoordinate-axisLineWidth/2);
						break;
					} 
				}
				if((lineCoordinate.getyStartCoordinate()==null||lineCoordinate.getyStopCoordinate()==null))
					continue;
				listAllNoAxisCoordinate.add(lineCoordinate);
			}
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Coordinates are computed here once, at the first sized draw; the else only guards the
		// zero-width case, so the drawing below runs on every call with a nonzero width.
		if(getWidth()!=0&&!isGetAllCoordinate){
			computeAllInitCoordinate();
			isGetAllCoordinate=true;
		}else 
			if(getWidth()==0)
				return;
			// Paint order matters: background, X axis with scrolled ticks, bars, then a white
			// strip left of the Y axis that hides scrolled content before the fixed Y axis and
			// labels are drawn over it.
			Paint paint=new Paint();
			paint.setColor(Color.WHITE);//背景色 
			canvas.drawRect(new Rect(0,0,getWidth(),getHeight()), paint);
			if(listNameXAxis!=null&&showXaxis){
				//X轴
				canvas.drawLine(yAxisXcoordinate+yAxisBetweenTextDistance, getHeight()-xAxisYcoordinate, getWidth()-axisLineWidth, getHeight()-xAxisYcoordinate,axisPaint);//X轴直线
				// Two short strokes, starting 10 px back and 10 px above and below, meet at the
				// right end to form the arrow head.
				canvas.drawLine(getWidth()-10-axisLineWidth, getHeight()-xAxisYcoordinate-10, getWidth(), getHeight()-xAxisYcoordinate,axisPaint);//X轴箭头
				canvas.drawLine(getWidth()-10-axisLineWidth, getHeight()-xAxisYcoordinate+10, getWidth(), getHeight()-xAxisYcoordinate,axisPaint);//X轴箭头
				
				// Marks and labels share an index, both stored right to left, and both shift by
				// the scroll offset.
				for (int i = 0; i <listAllXaxisScaleMarkCoordinate.size() ; i++) {
					canvas.drawLine(listAllXaxisScaleMarkCoordinate.get(i).getxStartCoordinate()+xAxisMoveDistnce,//X轴刻度
							listAllXaxisScaleMarkCoordinate.get(i).getyStartCoordinate(),
							listAllXaxisScaleMarkCoordinate.get(i).getxStopCoordinate()+xAxisMoveDistnce, 
							listAllXaxisScaleMarkCoordinate.get(i).getyStopCoordinate(),axisPaint);
					
					canvas.drawText(listAllXaxisTextCoordinate.get(i).getCoordinatename(),listAllXaxisTextCoordinate.get(i).getxCoordinate()+xAxisMoveDistnce,listAllXaxisTextCoordinate.get(i).getyCoordinate(), axisTextPaint);//X轴文字
				}
			}
			if(listNameXY!=null){
				for (int i = 0; i < listAllNoAxisCoordinate.size(); i++) {
					// Bar edges are rounded to whole pixels; only x receives the offset, so bars
					// slide along with the X ticks.
					canvas.drawRect(new Rect(Math.round(listAllNoAxisCoordinate.get(i).getxStartCoordinate()+xAxisMoveDistnce),Math.round(listAllNoAxisCoordinate.get(i).getyStartCoordinate()), 
							Math.round(listAllNoAxisCoordinate.get(i).getxStopCoordinate()+xAxisMoveDistnce),Math.round(listAllNoAxisCoordinate.get(i).getyStopCoordinate())), histogramPaint);
				}
			}
			//用背景色遮住Y轴左侧区域
			canvas.drawRect(new Rect(0,0,(int) (yAxisXcoordinate+yAxisBetweenTextDistance-axisLineWidth/2),getHeight()), paint);
			if(listNameYAxis!=null&&showYaxis){
				//Y轴
				canvas.drawLine(yAxisXcoordinate+yAxisBetweenTextDistance, getHeight()-xAxisYcoordinate, yAxisXcoordinate+yAxisBetweenTextDistance, axisLineWidth,axisPaint);//Y轴直线
				// The Y arrow strokes run from 10 px either side at y 20 up to the top of the axis
				// line.
				canvas.drawLine(yAxisXcoordinate+yAxisBetweenTextDistance-10,20, yAxisXcoordinate+yAxisBetweenTextDistance, axisLineWidth,axisPaint);//Y轴箭头
				canvas.drawLine(yAxisXcoordinate+yAxisBetweenTextDistance+10,20, yAxisXcoordinate+yAxisBetweenTextDistance, axisLineWidth,axisPaint);//Y轴箭头
				
				// Y ticks and labels get no offset, so they stay fixed while the X side scrolls.
				for (int i = 0; i < listAllYaxisScaleMarkCoordinate.size(); i++) {
					canvas.drawLine(listAllYaxisScaleMarkCoordinate.get(i).getxStartCoordinate(),listAllYaxisScaleMarkCoordinate.get(i).getyStartCoordinate(),listAllYaxisScaleMarkCoordinate.get(i).getxStopCoordinate(), listAllYaxisScaleMarkCoordinate.get(i).getyStopCoordinate(),axisPaint);
					
					canvas.drawText(listAllYaxisTextCoordinate.get(i).getCoordinatename(),listAllYaxisTextCoordinate.get(i).getxCoordinate(),listAllYaxisTextCoordinate.get(i).getyCoordinate(), axisTextPaint);//Y轴文字
				}
			}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	            // One tracker collects the whole gesture and is recycled when it ends.
	            if(velocityTracker==null)
	            	velocityTracker=VelocityTracker.obtain();
               velocityTracker.addMovement(event);  
               //units为50，即每50毫秒内运动了多少个像素  
               velocityTracker.computeCurrentVelocity(50);  
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The offset is the finger's travel since ACTION_DOWN plus the offset left by the
			// previous gesture: dragging 40 px right from an offset of 100 gives 140.
			xAxisMoveDistnce=(int) (event.getX()-startMoveX)+lastDistance;
			if(xAxisMoveDistnce>=0){
				// Without an X label the offset is not changed. The offset may stay only in the range 0 to the
				// same right bound used by the fling.
				if(listAllXaxisTextCoordinate.size()>=1&&listAllXaxisTextCoordinate.get(listAllXaxisTextCoordinate.size()-1).getxCoordinate()+xAxisMoveDistnce<=(getWidth()-yAxisXcoordinate)/
						(((listNameXAxis.size()<xAxisMaxSpaceNum)?listNameXAxis.size():xAxisMaxSpaceNum)+1)+yAxisXcoordinate+yAxisBetweenTextDistance){
					nowDistance=xAxisMoveDistnce;//更新当前位置
					postInvalidate();
				}else{
					xAxisMoveDistnce=nowDistance;//恢复到正确位置
				}
			}else{
				xAxisMoveDistnce=0;//恢复到正确位置
			}
			// Sampled on each move, so the value from the last move before release decides the
			// fling.
			xVelocity = velocityTracker.getXVelocity(); 
			Log.e("xVelocity", String.valueOf(Math.abs(xVelocity)));
			break;
		case MotionEvent.ACTION_DOWN:
			startMoveX=(int) event.getX();
			// Touching stops a running fling loop, which checks this flag before each step.
			isStartAnim=false;
			break;
		case MotionEvent.ACTION_UP:
			lastDistance=xAxisMoveDistnce;
			Log.e("xVelocity", String.valueOf(Math.abs(xVelocity)));
			if(Math.abs(xVelocity)>25){//速度超过阈值时才触发惯性滑动动画
				isStartAnim=true;
				// With the 50 ms unit, the threshold of 25 equals 500 px per second; the velocity
				// is truncated to an int for msg.what, so -38.7 becomes -38 and only its sign
				// steers the fling.
				handler.sendEmptyMessage((int) xVelocity);
			}
			break;
		}
		// The tracker is released at the end of each gesture, and the next event obtains a new
		// one.
		if(event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL){
			velocityTracker.recycle();
			velocityTracker=null;
		}
		// Consuming every event keeps the following MOVE and UP events coming to this view.
		return true;
	}
	/**
	 * 自定义X轴刻度显示名字
	 */
	public HistogramView setListNameXAxis(List<Float> listNameXAxiss) {
		// The values are copied and sorted, so later changes to the caller's list do not reach the
		// chart; xAxisYcoordinate only grows, up to the label text height. Returns this so setters
		// can be chained.
		this.listNameXAxis = sortListSmallToBig(listNameXAxiss);
		Paint.FontMetrics fm= axisTextPaint.getFontMetrics();
		float textHeigh=fm.descent-fm.ascent;
		for (int i = 0; i <listNameXAxis.size(); i++) {
			if (textHeigh>xAxisYcoordinate) {
				xAxisYcoordinate=new Integer((int) textHeigh);
			}
		}
		computeAllInitCoordinate();
		postInvalidate();
		return this;
	}
	/**
	 * 自定义柱状数量及位置
	 * */
	public HistogramView setListAllNoAxisCoordinate(List<Coordinate> listNameXY) {
		// The point list is kept by reference, not copied; both axis lists must already be set,
		// because the bar pass reads them.
		this.listNameXY = listNameXY;
		computeAllInitCoordinate();
		postInvalidate();
		return this;
	}
	/**
	 * 自定义Y轴刻度显示名字
	 * **/
	public HistogramView setListNameYAxis(List<Float> listNameYAxiss) {
		this.listNameYAxis = sortListSmallToBig(listNameYAxiss);//升序
		float textHeigh=0;
		for (int i = 0; i <listNameYAxis.size(); i++) {
			// measureText gives the label width, so yAxisXcoordinate grows to the widest Y label
			// and every label ends at that x.
			textHeigh=axisTextPaint.measureText(String.valueOf(listNameYAxis.get(i)));
			if (textHeigh>yAxisXcoordinate) {
				yAxisXcoordinate=new Integer((int) textHeigh);//这几句为计算Y轴刻度坐标开始的起点
			}
		}
		computeAllInitCoordinate();
		postInvalidate();
		return this;
	}
	/**
	 * 返回YText的坐标
	 */
	private float []getYtextCoordinate(String text, float yCoordinateDistance) {
		// Right-aligns the label to yAxisXcoordinate and counts y upward from the bottom by the
		// step distance, with the baseline a further descent plus half the text height above it;
		// it also refreshes the shared fm field used by the bar pass.
		float xy[]=new float[2];
		float textHeigh=axisTextPaint.measureText(text);
		fm = axisTextPaint.getFontMetrics();
		xy[0]=yAxisXcoordinate-textHeigh;
		xy[1]=getHeight()-(fm.descent+yCoordinateDistance+(fm.descent-fm.ascent)/2);
		return xy;
	}
	/***
	 * 返回XText的坐标
	 * **/
	private float []getXtextCoordinate(String text, float xCoordinateDistance) {
		// Centres the label on the tick at width minus the step distance and puts the baseline one
		// text height below the X axis line; it also refreshes the shared fm field.
		float xy[]=new float[2];
		fm = axisTextPaint.getFontMetrics();
		float textWidth=axisTextPaint.measureText(text);
		float textHeigh=fm.descent-fm.ascent;
		xy[0]=getWidth()-xCoordinateDistance-textWidth/2;
		xy[1]=getHeight()-xAxisYcoordinate+textHeigh;
		return xy;
	}
	/**
	 * 从小到大对list排序
	 */
	private  List<Float> sortListSmallToBig(List<Float> list){
		// Each pass finds the first smallest value in the working copy, moves it to the result and
		// removes it; i-- keeps i at 0 so every scan starts over. [3,1,2] yields 1, then 2, then
		// 3; duplicates are kept and an empty list returns empty.
		List<Float> returnList=new ArrayList<Float>();
		List<Float> getList=new ArrayList<Float>();
		getList.addAll(list);
		int minLoc=0;
		for (int i = 0; i < getList.size(); i++) {
			double minValue=getList.get(i);
			minLoc=i;
			for (int j = 0; j < getList.size(); j++) {
				if(getList.get(j)<minValue){//找到最小位置
					minValue=getList.get(j);
					minLoc=j;
				}
			} 
			if(minLoc<getList.size()){//转存最小值
				returnList.add(getList.get(minLoc));
				getList.remove(minLoc);
				i--;
			} 
			if(getList.size()==0)
			break;
		} 
		return returnList;
	}
}
