/*
 * Draws a fixed-width bar chart with one bar per X-axis name, spaced evenly across the view width.
 * The names appear as text along the bottom, with an optional X axis line and an optional dashed
 * average line. The chainable setters store data and null out the cached coordinate lists, and
 * onDraw rebuilds any null list before painting. That rebuild order matters, because the X text
 * pass sets the shared font metrics fm, and the X axis pass sets the spacing and baseline that the
 * bar pass reads. Bars are scaled against the supplied maximum over the height left above the text
 * row, and a press inside a bar reports that bar's index to the click listener.
 */
package com.renterio.androids.view.chart.Histogram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renterio.androids.R;
import com.renterio.androids.interfaces_abstract.AdapterOnItemClickListener;
import com.renterio.androids.view.chart.Coordinate;
import com.renterio.androids.view.chart.LineCoordinate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 不可滑动的直方图
 */
public class HistogramNoScrollView extends View {

    /**
     * context成员变量
     */
    private Context context;
    /**
     * 组件的标志TAG
     */
    private final String TAG = "HistogramNoScrollView";

    /**
     * 距X轴、Y轴，X坐标轴、Y坐标轴线之间的距离成员变量
     */
    private Integer defaultBetweenXAxisAndTextSpace, defaultBetweenYAxisAndTextSpace;

    /**
     * 默认的X轴、Y轴的颜色成员变量
     */
    private Integer defaultAxisColor = Color.BLACK,
            /**
             * 默认的X轴、Y轴的宽度成员变量
             */
            defaultAxisWidth;

    /**
     * X，Y轴文本颜色，大小成员变量
     */
    private Integer xAxisTextColor, yAxisTextColor, axisTextSize;

    /**
     * X，Y的名称集合变量
     */
    private List<String> xAxisListNames, yAxisListNames;

    /**
     * X坐标轴、Y坐标轴画笔成员变量
     */
    private Paint yAxisPaint, xAxisPaint,

            /**
             * X坐标轴、Y坐标轴文本画笔成员变量
             */
            yAxisTextPaint, xAxisTextPaint,

            /**
             * 平均值线条画笔
             */
            averageValuePaint;

    /**
     * 直方图画笔
     */
    private Paint histogramPaint;

    /**
     * Paint对象的FontMetrics对象成员变量
     */
    private Paint.FontMetrics fm;

    /**
     * 是否绘制X或Y坐标轴、平均值线条的成员变量
     */
    private Boolean whetherShowYAxis, whetherShowXAxis, whetherShowAverageValue;

    /**
     * 最大值成员变量
     */
    private Double maxValue,

            /**
             * 平均值成员变量
             */
            averageValue;

    /**
     * 存放X坐标轴坐标点，X坐标轴文本坐标点，存放Y轴坐标点，Y轴文本坐标点的集合成员变量
     */
    private List<Coordinate> xAxisCoordinateList, xAxisTextCoordinateList, yAxisCoordinateList, yAxisTextCoordinateList;

    /**
     * X轴点之间的距离成员变量
     */
    private int xCoordinateDistance;

    /**
     * 存放直方图点坐标的集合成员变量
     */
    private List<LineCoordinate> listAllNoAxisCoordinate;

    /**
     * 存放数据的集合成员变量
     */
    private Map<String, Double> histogramValue;

    /**
     * 平均值线条路径成员变量
     */
    private Path averageValuePath;

    /**
     * 直方图显示的范围成员变量
     */
    private float histogramShowFanWei;

    /**
     * 接口成员变量
     */
    private AdapterOnItemClickListener onItemClickListener;

    /**
     * 构造一个看板对象
     *
     * @param context 界面
     */
    public HistogramNoScrollView(Context context) {
        super(context);
        initSetting(context, null);
    }

    /**
     * 构造一个看板对象
     *
     * @param context 界面
     * @param attrs   特征
     */
    public HistogramNoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSetting(context, null);
    }

    /**
     * 构造一个看板对象
     *
     * @param context      界面
     * @param attrs        特征
     * @param defStyleAttr 样式特征
     */
    public HistogramNoScrollView(Context context, AttributeSet attrs, Integer defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSetting(context, defStyleAttr);
    }

    /**
     * 初始化成员变量
     */
    private void initSetting(Context context, Integer defStyleAttr) {
        // Paints are built once here, but fm is not set here: it is filled in only while X names
        // are laid out, so nothing that needs the text height (axis line, bars, average line) can
        // be produced before setXAxisNames has been called.
        this.context = context;

        defaultBetweenXAxisAndTextSpace = 0;
        defaultBetweenYAxisAndTextSpace = 0;
        defaultAxisColor = Color.BLACK;
        // getDimensionPixelOffset truncates the dimension to whole pixels, so the axis stroke
        // width and the text size are integer pixel values.
        defaultAxisWidth = context.getResources().getDimensionPixelOffset(R.dimen.common_dp_0_1);

        xAxisTextColor = Color.RED;
        yAxisTextColor = Color.RED;
        axisTextSize = context.getResources().getDimensionPixelOffset(R.dimen.default_text_medium);

        xAxisTextPaint = new Paint();
        xAxisTextPaint.setTextSize(axisTextSize);
        xAxisTextPaint.setColor(xAxisTextColor);

        yAxisTextPaint = new Paint();
        yAxisTextPaint.setTextSize(axisTextSize);
        yAxisTextPaint.setColor(yAxisTextColor);

        xAxisPaint = new Paint();
        xAxisPaint.setColor(defaultAxisColor);
        xAxisPaint.setStrokeWidth(defaultAxisWidth);

        yAxisPaint = new Paint();
        yAxisPaint.setColor(defaultAxisColor);
        yAxisPaint.setStrokeWidth(defaultAxisWidth);

        averageValuePaint = new Paint();
        averageValuePaint.setColor(Color.BLACK);
        averageValuePaint.setStyle(Paint.Style.STROKE);
        // The dash pattern draws 3 pixels and then skips 2, starting at phase 0.
        averageValuePaint.setPathEffect(new DashPathEffect(new float[]{3, 2}, 0));
    }

    /**
     * 设置X轴名称
     *
     * @param listNames       X轴名称集合
     * @param whetherShowXAxis 是否绘制X轴
     */
    public HistogramNoScrollView setXAxisNames(List<String> listNames, boolean whetherShowXAxis) {
        // New names change the spacing of every column, so text positions, axis points and bars
        // are all dropped to be rebuilt on the next onDraw; returning this lets the setters be
        // chained.
        this.xAxisListNames = listNames;
        this.whetherShowXAxis = whetherShowXAxis;
        xAxisCoordinateList = null;
        yAxisCoordinateList = null;
        xAxisTextCoordinateList = null;
        listAllNoAxisCoordinate = null;
        return this;
    }

    /**
     * 设置Y轴名称
     *
     * @param listNames       Y轴名称集合
     * @param whetherShowYAxis 是否绘制Y轴
     */
    public HistogramNoScrollView setYAxisNames(List<String> listNames, boolean whetherShowYAxis) {
        // Only the cached lists are cleared here; the Y text and Y point lists come back from
        // onDraw as new empty lists.
        this.yAxisListNames = listNames;
        this.whetherShowYAxis = whetherShowYAxis;
        yAxisCoordinateList = null;
        yAxisTextCoordinateList = null;
        listAllNoAxisCoordinate = null;
        return this;
    }

    /**
     * 设置最大值和平均值
     *
     * @param maxValue 最大值
     */
    public HistogramNoScrollView setMaxValueAndAverageValue(double maxValue, double averageValue, boolean whetherShowAverageValue) {
        // The maximum is the divisor for every bar height and for the average line, so both the
        // bars and the cached average path are dropped for rebuilding.
        this.maxValue = maxValue;
        this.averageValue = averageValue;
        this.whetherShowAverageValue = whetherShowAverageValue;
        listAllNoAxisCoordinate = null;
        averageValuePath = null;
        return this;
    }

    /**
     * 设置数据显示内容
     *
     * @param histogramValue 存放数据显示内容
     */
    public HistogramNoScrollView setHistogramValue(Map<String, Double> histogramValue) {
        // Only the bars depend on these values; a name with no entry in the map gets no bar.
        this.histogramValue = histogramValue;
        listAllNoAxisCoordinate = null;
        return this;
    }

    /**
     * Each cached list that is null is rebuilt first, then the axis line, average line, X labels
     * and bars are painted in that order, so bars are drawn over the labels and lines.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (xAxisTextCoordinateList == null)
            getXAxisTextCoordinateList();
        if (xAxisCoordinateList == null)
            getXAxisCoordinateList();
        if (yAxisTextCoordinateList == null)
            getYAxisTextCoordinateList();
        if (yAxisCoordinateList == null)
            getYAxisCoordinateList();
        if (listAllNoAxisCoordinate == null)
            getListAllNoAxisCoordinate();
        if (averageValuePath == null && maxValue != null && averageValue != null && fm != null) {
            // Usable bar height is the view height minus one text line and the X gap: with height
            // 500, text height 40 and gap 0 this gives 460.
            histogramShowFanWei = getHeight() - (fm.descent - fm.ascent) - defaultBetweenXAxisAndTextSpace;
            averageValuePath = new Path();
            // The line's y is measured down from the top as range minus range times average over
            // maximum: with range 460, average 50 and maximum 100 it lies at y 230, halfway up the
            // bar area, and it runs from x 0 to the width minus the Y gap.
            averageValuePath.moveTo(0, (float) (histogramShowFanWei - (histogramShowFanWei * (averageValue / maxValue))));
            averageValuePath.lineTo(getWidth() - defaultBetweenYAxisAndTextSpace, (float) (histogramShowFanWei - (histogramShowFanWei * (averageValue / maxValue))));
        }
        // The X axis line sits at the same y as the bottoms of the bars and is drawn only when at
        // least one name was laid out.
        if (xAxisTextCoordinateList.size() > 0 && whetherShowXAxis) {
            canvas.drawLine(0 - defaultBetweenYAxisAndTextSpace, getHeight() - (fm.descent - fm.ascent) - defaultBetweenXAxisAndTextSpace, 0
                    + getWidth() - defaultBetweenYAxisAndTextSpace, getHeight() - (fm.descent - fm.ascent)
                    - defaultBetweenXAxisAndTextSpace, xAxisPaint);
        }
        if (yAxisTextCoordinateList.size() > 0 && whetherShowYAxis) {
            canvas.drawLine(0 - defaultBetweenYAxisAndTextSpace, 0f, 0 - defaultBetweenYAxisAndTextSpace, getHeight() - (fm.descent - fm.ascent)
                    - defaultBetweenXAxisAndTextSpace, xAxisPaint);
        }

        // The dashed average line is drawn only when at least one bar exists.
        if (listAllNoAxisCoordinate.size() > 0 && whetherShowAverageValue)
            canvas.drawPath(averageValuePath, averageValuePaint);
        // Each label is drawn with its baseline at the view's bottom edge, at the x worked out in
        // getXtextCoordinate.
        for (int i = 0; i < xAxisTextCoordinateList.size(); i++) {
            canvas.drawText(xAxisTextCoordinateList.get(i).getCoordinatename(), xAxisTextCoordinateList.get(i).getxCoordinate(), xAxisTextCoordinateList.get(i).getyCoordinate(),
                    xAxisTextPaint);
        }

        for (int i = 0; i < listAllNoAxisCoordinate.size(); i++) {
            // A new Paint is made for each bar so that it carries that bar's own color.
            histogramPaint = new Paint();
            histogramPaint.setColor(listAllNoAxisCoordinate.get(i).getColor());
            // The float edges are rounded to whole pixels to build the integer Rect.
            canvas.drawRect(new Rect(Math.round(listAllNoAxisCoordinate.get(i).getxStartCoordinate()), Math.round(listAllNoAxisCoordinate.get(i).getyStartCoordinate()),
                    Math.round(listAllNoAxisCoordinate.get(i).getxStopCoordinate()),
                    Math.round(listAllNoAxisCoordinate.get(i).getyStopCoordinate())), histogramPaint);
        }
    }

    /**
     * 存放接口
     */
    public HistogramNoScrollView setOnItemClickListener(AdapterOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a press-down is hit tested; a bar consumes the event only when a listener is set,
        // otherwise the event goes on to the View default handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float downX = event.getX();
                float downY = event.getY();
                // The null check covers touches that arrive before the first draw. Bars are tested
                // in list order and the first one containing the point wins. The index i counts
                // only names that had a value, so when a name is skipped the later indices are
                // lower than those names' positions in the X name list.
                for (int i = 0; listAllNoAxisCoordinate != null && i < listAllNoAxisCoordinate.size(); i++) {
                    if (downX >= listAllNoAxisCoordinate.get(i).getxStartCoordinate() && downX <= listAllNoAxisCoordinate.get(i).getxStopCoordinate() && downY >= listAllNoAxisCoordinate.get(i).getyStartCoordinate() && downY <= listAllNoAxisCoordinate.get(i).getyStopCoordinate()) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(this, i);
                            return true;
                        }
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 得到X轴文本坐标
     *
     * @param text                 文本
     * @param xCoordinateDistance 距离
     * @return 存放文本坐标数组
     */
    private float[] getXtextCoordinate(String text, float xCoordinateDistance) {
        float[] xy = new float[2];
        // Besides the label position, this also stores the font metrics in the shared fm, which
        // onDraw and the bar pass need for the text height.
        fm = xAxisTextPaint.getFontMetrics();
        float textWidth = xAxisTextPaint.measureText(text);
        float textHeight = fm.descent - fm.ascent;
        // This centers the label on its column: with a center at 200 and a text width of 60, the
        // text starts at x 170.
        xy[0] = xCoordinateDistance - (textWidth / 2);
        // The baseline is the bottom edge of the view, so the glyphs extend upward by the font
        // ascent.
        xy[1] = getHeight();
        return xy;
    }

    /**
     * 得到X坐标轴文本的集合成员变量
     */
    private void getXAxisTextCoordinateList() {
        xAxisTextCoordinateList = new ArrayList<Coordinate>();
        if (xAxisListNames != null) {
            // The integer division by count plus one leaves equal gaps so that no center touches
            // an edge: width 1000 and 4 names give a spacing of 200, with centers at 200, 400, 600
            // and 800. An empty list divides by 1 and adds nothing.
            xCoordinateDistance = getWidth() / (xAxisListNames.size() + 1);
            for (int i = 0; i < xAxisListNames.size(); i++) {
                float[] xtextCoordinate = getXtextCoordinate(xAxisListNames.get(i), xCoordinateDistance * (i + 1));
                xAxisTextCoordinateList
                        .add(new Coordinate(Float.valueOf(xtextCoordinate[0]), Float.valueOf(xtextCoordinate[1]), xAxisListNames.get(i)));
            }
        }
    }

    /**
     * 得到X坐标轴坐标点的集合成员变量
     */
    private void getXAxisCoordinateList() {
        xAxisCoordinateList = new ArrayList<Coordinate>();
        if (xAxisListNames != null) {
            fm = xAxisTextPaint.getFontMetrics();
            float textHeight = fm.descent - fm.ascent;
            // Points sit one text line above the bottom: with height 500 and text height 40, the
            // bars stand on y 460.
            xCoordinateDistance = getWidth() / (xAxisListNames.size() + 1);
            for (int i = 0; i < xAxisListNames.size(); i++) {
                xAxisCoordinateList
                        .add(new Coordinate(Float.valueOf((xCoordinateDistance * (i + 1)) + 0), Float.valueOf(getHeight() - textHeight), xAxisListNames.get(i)));
            }
        }
    }

    /**
     * 得到Y轴文本的集合成员变量
     */
    private void getYAxisTextCoordinateList() {
        yAxisTextCoordinateList = new ArrayList<Coordinate>();
    }

    /**
     * 得到Y轴坐标点的集合成员变量
     */
    private void getYAxisCoordinateList() {
        yAxisCoordinateList = new ArrayList<Coordinate>();
    }

    /**
     * 得到直方图矩形坐标的集合成员变量
     */
    private void getListAllNoAxisCoordinate() {
        listAllNoAxisCoordinate = new ArrayList<>();
        // Without fm, meaning no X names have been laid out yet, the bar list stays empty.
        if (fm != null) {
            histogramShowFanWei = getHeight() - (fm.descent - fm.ascent) - defaultBetweenXAxisAndTextSpace;
            // Bars need the maximum, the names, and the X axis points built just before this call
            // in onDraw.
            if (maxValue != null && xAxisListNames != null && xAxisCoordinateList != null) {
                for (int i = 0; i < xAxisListNames.size(); i++) {
                    if (histogramValue.get(xAxisListNames.get(i)) != null) {
                        LineCoordinate lineCoordinate = new LineCoordinate();
                        // Each bar spans 45 percent of the spacing on each side of its center:
                        // with a spacing of 200 and a center at 200, it runs from 110 to 290,
                        // leaving a 20-pixel gap to its neighbour.
                        lineCoordinate.setxStartCoordinate((float) (xAxisCoordinateList.get(i).getxCoordinate() - (xCoordinateDistance * 0.45)));
                        // The top is the baseline minus value over maximum times the usable
                        // height: with value 50, maximum 100, height 460 and baseline 460, the top
                        // is at 230. Values above the maximum reach above the bar area.
                        lineCoordinate.setyStartCoordinate((float) (xAxisCoordinateList.get(i).getyCoordinate() - (histogramValue.get(xAxisListNames.get(i)) / maxValue * histogramShowFanWei)));
                        lineCoordinate.setxStopCoordinate((float) (xAxisCoordinateList.get(i).getxCoordinate() + (xCoordinateDistance * 0.45)));
                        // The bottom rests on the baseline, and the color is fixed to black.
                        lineCoordinate.setyStopCoordinate(xAxisCoordinateList.get(i).getyCoordinate());
                        lineCoordinate.setColor(Color.BLACK);
                        listAllNoAxisCoordinate.add(lineCoordinate);
                    }
                }
            }
        }
    }

}
