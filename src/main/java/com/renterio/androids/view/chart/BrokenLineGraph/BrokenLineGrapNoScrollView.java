/*
 * Draws a non-scrolling line chart: category labels spaced evenly along a bottom axis, a dot for
 * each category that has a value, a label above each dot, segments joining the dots, and an
 * optional dashed average line. The chained setters store data and null the cached coordinate
 * lists that depend on it, and onDraw rebuilds any null list before painting. The build order
 * matters because point positions are read from the x-axis coordinate list, so that list must
 * exist first. Vertical positions scale each value against maxValue over the height left above the
 * label row.
 */
package com.renterio.androids.view.chart.BrokenLineGraph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.renterio.androids.R;
import com.renterio.androids.view.chart.Coordinate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BrokenLineGrapNoScrollView extends View
{
	private final	String TAG =	"HistogramNoScrollView";
	private	Context		context;
	private	List<String> xAxisListNames;
	private List<Coordinate> xAxisTextCoordinateList;
	/**
	 * Pixel gap between neighbouring categories: the width divided by (count + 1) using integer
	 * division, so no label sits on either edge.
	 */
	private int xCoordinateDistance;
	private Paint xAxisPaint;
	private Paint yAxisPaint;
	private	Paint	xAxisTextPaint;
	private	Paint	yAxisTextPaint;
	private	Paint	brokenLineGrapPaint;//数据
	private	Paint	averageValuePaint;//平均值虚线;
	private List<String> yAxisListNames;
	private List<Coordinate> yAxisTextCoordinateList;
	private List<Coordinate> yAxisCoordinateList;
	private List<Coordinate> xAxisCoordinateList;
	
	private Integer	defaultBetweenXAxisAndTextSpace;
	private Integer defaultBetweenYAxisAndTextSpace;
	private	Integer defaultAxisColor = Color.BLACK;
	private	Integer	defaultAxisWidth;

	private Integer	axisTextColor;
	private	Integer	axisTextSize;
	private	Map<String,Double> histogramValue;
	/**
	 * Plotted data points in view pixels, rebuilt lazily and sorted by x before drawing.
	 */
	private List<Coordinate>listAllNoAxisCoordinate;
	private	Double maxValue;
	private	Double averageValue;
	private	Boolean	whetherShowxAxis;
	private	Boolean	whetherShowyAxis;
	private	Boolean	whetherShowAverageValue;//是否显示平均值线;
	private	Path averageValuePath;
	/**
	 * Plot height in pixels: view height minus one text line and the axis-to-text gap, so a value
	 * equal to maxValue reaches the top.
	 */
	private	float	histogramShowFanWei;
	/**
	 * Font metrics of the x label paint; descent minus ascent gives the height of the label row
	 * reserved at the bottom.
	 */
	private Paint.FontMetrics fm;


	public BrokenLineGrapNoScrollView(Context context)
	{
		super(context);
		initSetting(context,null);
	}

	public BrokenLineGrapNoScrollView(Context context,AttributeSet attributeSet)
	{
		super(context,attributeSet);
		initSetting(context,null);
	}

	public BrokenLineGrapNoScrollView(Context context,AttributeSet attributeSet,Integer defStyleAttr)
	{
		super(context,attributeSet,defStyleAttr);
		initSetting(context,defStyleAttr);
	}

	private	void	initSetting(Context context,Integer	defStyleAttr)
	{
		this.context = context;
		defaultBetweenXAxisAndTextSpace = 0;
		defaultBetweenYAxisAndTextSpace = 0;
		defaultAxisColor = Color.BLACK;
		defaultAxisWidth = context.getResources().getDimensionPixelOffset(R.dimen.common_dp_0_1);
		axisTextColor = Color.RED;
		axisTextSize = context.getResources().getDimensionPixelOffset(R.dimen.default_text_medium);
		xAxisTextPaint = new Paint();
		xAxisTextPaint.setTextSize(axisTextSize);
		xAxisTextPaint.setColor(axisTextColor);
		yAxisTextPaint = new Paint();
		yAxisTextPaint.setTextSize(axisTextSize);
		yAxisTextPaint.setColor(axisTextColor);
		xAxisPaint = new Paint();
		xAxisPaint.setColor(defaultAxisColor);
		xAxisPaint.setAntiAlias(true);
		yAxisPaint = new Paint();
		yAxisPaint.setColor(defaultAxisColor);
		yAxisPaint.setAntiAlias(true);
		brokenLineGrapPaint = new Paint();
		brokenLineGrapPaint.setColor(Color.BLACK);
		brokenLineGrapPaint.setTextSize(axisTextSize);
		brokenLineGrapPaint.setAntiAlias(true);
		averageValuePaint = new Paint();
		averageValuePaint.setColor(Color.BLACK);
		averageValuePaint.setStyle(Paint.Style.STROKE);
		// Dashes of 3 px separated by 2 px gaps for the average line.
		averageValuePaint.setPathEffect(new DashPathEffect(new float[]{3,2},0));
		// Set here because onDraw and the point builder read it even when no label has been
		// measured.
		fm = xAxisTextPaint.getFontMetrics();
	}
	
	/**
	 * New categories invalidate every x-dependent cache and the points; each setter returns this
	 * so calls can be chained.
	 */
	public	BrokenLineGrapNoScrollView setXAxisNames(List<String> xAxisNames,boolean	whetherShowAxis)
	{
		this.xAxisListNames = xAxisNames;
		this.whetherShowxAxis = whetherShowAxis;
		xAxisCoordinateList = null;
		yAxisCoordinateList	=	null;
		xAxisTextCoordinateList = null;
		listAllNoAxisCoordinate =	null;
		return	this;
	}

	public BrokenLineGrapNoScrollView setYAxisNames(List<String> yAxisNames,boolean whetherShowAxis)
	{
		this.yAxisListNames = yAxisNames;
		this.whetherShowyAxis =	whetherShowAxis;
		yAxisCoordinateList	=	null;
		yAxisTextCoordinateList	=	null;
		listAllNoAxisCoordinate =	null;
		return	this;
	}

	/**
	 * Dropping the average path makes onDraw rebuild it with the new ratio.
	 */
	public	BrokenLineGrapNoScrollView	setMaxValueAndAverageValue(double	maxValue,double	averageValue,boolean whetherShowAverageValue)
	{
		this.maxValue	=	maxValue;
		this.averageValue	=	averageValue;
		this.whetherShowAverageValue = whetherShowAverageValue;
		listAllNoAxisCoordinate =	null;
		averageValuePath = null;
		return	this;
	}

	/**
	 * Only the points depend on the values, so only that list is cleared; map keys are matched
	 * against the x-axis names.
	 */
	public	BrokenLineGrapNoScrollView	setBrokenLineGrapValue(Map<String,Double> histogramValue)
	{
		this.histogramValue	=	histogramValue;
		listAllNoAxisCoordinate =	null;
		return	this;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// The average path spans the view width and depends on its height, so it is rebuilt after
		// a resize.
		averageValuePath = null;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (this.xAxisTextCoordinateList == null)
		{
			getXAxisTextCoordinateList();
		}
		if (this.xAxisCoordinateList == null)
		{
			getXAxisCoordinateList();
		}
		if (yAxisTextCoordinateList == null)
		{
			getYAxisTextCoordinateList();
		}
		if (yAxisCoordinateList == null)
		{
			getYAxisCoordinateList();
		}
		if (listAllNoAxisCoordinate == null)
		{
			getListAllNoAxisCoordinate();
		}
		// Example: height 500 and a 40 px label row give a plot height of 460; an average of 30
		// with a max of 100 puts the dashed line at y = 460 - 138 = 322, running from x 0 to the
		// full width.
		if (averageValuePath == null && maxValue != null && averageValue != null)
		{
			histogramShowFanWei =	(float)(getHeight() -(fm.descent - fm.ascent)	- defaultBetweenXAxisAndTextSpace);
			averageValuePath = new	Path();
			averageValuePath.moveTo(0, (float)(histogramShowFanWei - histogramShowFanWei*(averageValue/maxValue)));
			averageValuePath.lineTo(getWidth() - defaultBetweenYAxisAndTextSpace, (float) (histogramShowFanWei - histogramShowFanWei*(averageValue/maxValue)));
		}
			// The horizontal axis lies on top of the label row, at the same y where a zero value
			// is plotted.
			if(xAxisTextCoordinateList.size()>0&&this.whetherShowxAxis)
			{
				canvas.drawLine(0 - defaultBetweenYAxisAndTextSpace, (float) (getHeight() - (fm.descent - fm.ascent) - defaultBetweenXAxisAndTextSpace), getWidth(), (float) (getHeight() - (fm.descent - fm.ascent) - defaultBetweenXAxisAndTextSpace), xAxisPaint);
			}
		if(yAxisTextCoordinateList.size()>0&&this.whetherShowyAxis)
		{
			canvas.drawLine(0 - defaultBetweenYAxisAndTextSpace,0,0 - defaultBetweenYAxisAndTextSpace, (float) (getHeight() - (fm.descent - fm.ascent) - defaultBetweenXAxisAndTextSpace), xAxisPaint);
		}

		// The average line appears only when at least one point was plotted.
		if(listAllNoAxisCoordinate.size()>0&&this.whetherShowAverageValue)
		{
			canvas.drawPath(averageValuePath,averageValuePaint);
		}
		// Label positions are already stored as left edge and baseline, so they are drawn
		// unchanged.
		for(int i=0;i<xAxisTextCoordinateList.size();i++)
		{
			canvas.drawText(xAxisTextCoordinateList.get(i).getCoordinatename(),xAxisTextCoordinateList.get(i).getxCoordinate(),xAxisTextCoordinateList.get(i).getyCoordinate(),xAxisTextPaint);
		}
		for(int	i=0;i<listAllNoAxisCoordinate.size();i++)
		{
			float	coordinateNameWeight	=	brokenLineGrapPaint.measureText(listAllNoAxisCoordinate.get(i).getCoordinatename());
			Integer	circleRadius	=	null;
			if(circleRadius	==	null){
				circleRadius	=	10;
			}
			// Dot of radius 10 px at each point; its label baseline sits 20 px above the dot
			// centre.
			canvas.drawCircle(listAllNoAxisCoordinate.get(i).getxCoordinate(),listAllNoAxisCoordinate.get(i).getyCoordinate(),circleRadius,brokenLineGrapPaint);
			// Labels at or left of the left edge start at the dot, labels at or past the right
			// edge end at it, and the rest are centred, which keeps edge labels inside the view.
			if (listAllNoAxisCoordinate.get(i).getxCoordinate() <= (0 + defaultBetweenYAxisAndTextSpace))
			{
				canvas.drawText(listAllNoAxisCoordinate.get(i).getCoordinatename(), listAllNoAxisCoordinate.get(i).getxCoordinate(), listAllNoAxisCoordinate.get(i).getyCoordinate() - circleRadius - 10, brokenLineGrapPaint);
			}
			else if(listAllNoAxisCoordinate.get(i).getxCoordinate()>=getWidth())
			{
				canvas.drawText(listAllNoAxisCoordinate.get(i).getCoordinatename(), listAllNoAxisCoordinate.get(i).getxCoordinate() - coordinateNameWeight, listAllNoAxisCoordinate.get(i).getyCoordinate() - circleRadius - 10, brokenLineGrapPaint);
			}
			else
			{
				canvas.drawText(listAllNoAxisCoordinate.get(i).getCoordinatename(), listAllNoAxisCoordinate.get(i).getxCoordinate() - coordinateNameWeight / 2, listAllNoAxisCoordinate.get(i).getyCoordinate() - circleRadius - 10, brokenLineGrapPaint);
			}
			// Segments join consecutive sorted points, so a category with no value is bridged by a
			// line between its neighbours.
			if(i>0)
			{
				canvas.drawLine(listAllNoAxisCoordinate.get(i-1).getxCoordinate(),listAllNoAxisCoordinate.get(i-1).getyCoordinate(),listAllNoAxisCoordinate.get(i).getxCoordinate(),listAllNoAxisCoordinate.get(i).getyCoordinate(),brokenLineGrapPaint);
			}
		}
	}

	/**
	 * Returns the left x that centres the text on the given position, and the view bottom as the
	 * text baseline.
	 */
	private	float[]	getXtextCoordinate(String xTextValue,float xTextDistanceFromLeftScreen)
	{
		float[]	xTextCoordinate	=	new float[2];
		fm = xAxisTextPaint.getFontMetrics();
		float fontHeight = fm.descent - fm.ascent;
		float fontLength = xAxisTextPaint.measureText(xTextValue);
		xTextCoordinate[0] = (float) (xTextDistanceFromLeftScreen - fontLength/2);
		xTextCoordinate[1] = getHeight();
		return	xTextCoordinate;
	}

	private	void getXAxisTextCoordinateList()
	{
		xAxisTextCoordinateList = new ArrayList<>();
		if(xAxisListNames	!=	null)
		{
			// Example: width 1000 and 4 names give a gap of 200, so the labels centre at 200, 400,
			// 600 and 800.
			this.xCoordinateDistance =	getWidth() / (xAxisListNames.size() + 1);
			for (int i = 0; i < xAxisListNames.size(); i++)
			{
				float[] xTextCoordinate = getXtextCoordinate(xAxisListNames.get(i), (xCoordinateDistance * (i + 1)));
				xAxisTextCoordinateList.add(new Coordinate(xTextCoordinate[0], xTextCoordinate[1],  xAxisListNames.get(i)));
			}
		}
	}

	private	void getXAxisCoordinateList()
	{
		xAxisCoordinateList	=	new	ArrayList<>();
		if(xAxisListNames	!=	null)
		{
			fm = xAxisTextPaint.getFontMetrics();
			float fontHeight = fm.descent - fm.ascent;
			this.xCoordinateDistance	=	 ( getWidth() ) / (xAxisListNames.size() + 1);
			for (int i = 0; i < xAxisListNames.size(); i++)
			{
				// Anchors for the data share the label x, with y at the top of the label row,
				// which serves as the zero baseline for the points.
				xAxisCoordinateList.add(new Coordinate((float) (xCoordinateDistance*(i + 1)),getHeight() -fontHeight,xAxisListNames.get(i)));
			}
		}
	}

	private	void getYAxisTextCoordinateList()
	{
		yAxisTextCoordinateList	= new	ArrayList<>();//no text;
	}

	private	void getYAxisCoordinateList()
	{
		yAxisCoordinateList	=	new	ArrayList<>();//no data;
	}

	private	void	getListAllNoAxisCoordinate()
	{
		listAllNoAxisCoordinate	=	new	ArrayList<>();
		// Recomputed on every rebuild because it follows the current view height.
		histogramShowFanWei	=(float)(getHeight() -(fm.descent - fm.ascent)	- defaultBetweenXAxisAndTextSpace) ;
		if(maxValue	!=	null&&xAxisListNames!=null&&xAxisCoordinateList!=null)
		{
			for (int i = 0; i < xAxisListNames.size(); i++) {
				// Categories missing from the value map get no point rather than a zero.
				if (histogramValue.get(xAxisListNames.get(i)) != null)//防止出现某天没数据
				{
					// Example: baseline 460, plot height 460 and a value of 50 with a max of 100
					// give y = 460 - 230 = 230.
					listAllNoAxisCoordinate.add(new Coordinate(xAxisCoordinateList.get(i).getxCoordinate(), (float) (xAxisCoordinateList.get(i).getyCoordinate() - (histogramShowFanWei*(histogramValue.get(xAxisListNames.get(i))/maxValue))), xAxisCoordinateList.get(i).getCoordinatename()));
				}
			}
			// Sorted by x with a Coordinate instance as the comparator, so the segments follow the
			// left-to-right order.
			Collections.sort(listAllNoAxisCoordinate,new Coordinate());//对象按照X轴从小到大排列;
		}
	}
}
