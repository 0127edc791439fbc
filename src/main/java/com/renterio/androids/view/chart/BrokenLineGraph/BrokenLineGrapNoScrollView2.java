/*
 * Draws a fixed-width line chart on an Android View with up to two series of values, each keyed by
 * the bottom X-axis label it belongs to. It can also draw axis lines, label text above and below
 * the X axis, and dashed reference lines at given values. Chained setters store labels, values,
 * colors and sizes and clear the derived coordinate lists, but none of them requests a redraw.
 * Each onDraw pass rebuilds every coordinate list in a fixed order: X points first, since they
 * also set the shared font metrics fm that the bottom labels and both series read, then label
 * positions and series points. Series values are scaled linearly between minValue and maxValue
 * into the band above the bottom label text, then drawn as circles joined by segments.
 */
package com.renterio.androids.view.chart.BrokenLineGraph;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.renterio.androids.R;
import com.renterio.androids.view.chart.Coordinate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 折线图，针对有些不需要滑动的可以用这个类即可。
 */
public class BrokenLineGrapNoScrollView2 extends View {

    private final String TAG = "BrokenLineGrapNoScrollView2";
    private Context context; //上下文
    /**
     * Multiplied by widthWidth and subtracted from each series point's x, so index 0 leaves points
     * in place and higher indexes move them left by whole screen widths.
     */
    private Integer positionForViewpager; //在多个图表的时候，横坐标的偏移位置
    private List<Coordinate> xAxisCoordinateList;//存储坐标的集合
    private List<String> xAxisListBottomNames;//X轴下方名字集合
    private List<String> xAxisListTopNames;//X轴上方名字集合
    private List<Integer> xAxisListTopNameColors;//X轴上方名字颜色集合

    private List<String> yAxisListNames;//Y轴名字集合
    private List<Coordinate> yAxisCoordinateList;//存储坐标的集合
    private List<Coordinate> yAxisTextCoordinateList;//存储坐标的集合

    /**
     * Values for series 1, looked up by bottom label name; a label with no entry gets no point,
     * and keys matching no label are never drawn.
     */
    private Map<String, Double> brokenLineGrapNoScrollValue1;
    private Map<String, Double> brokenLineGrapNoScrollValue2;
    /**
     * Rebuilt on every onDraw pass; each entry's name holds the value as text, such as "12.5",
     * which onDraw parses back to decide on the suffix.
     */
    private List<Coordinate> listAllNoAxisCoordinate1;//所有的折线图坐标，包含无轴的
    private List<Coordinate> listAllNoAxisCoordinate2;//所有的折线图坐标，包含无轴的

    /**
     * Each value becomes a horizontal dashed line with its text at the left edge, placed on the
     * same min/max scale as the series points.
     */
    private List<Double> lineValueList;//每页数据的平均数
    /**
     * Top of the vertical scale: with the default spacing of 0, a value equal to maxValue lands at
     * y = 0. While it is null, neither series gets points and no reference line is drawn.
     */
    private Double maxValue; //一组数据的最大值
    /**
     * Bottom of the scale: with spacing 0, a value equal to minValue lands on the X axis line. It
     * must differ from maxValue, because equal values make the double division yield NaN or
     * infinity.
     */
    private Double minValue; //一组数据的最小值

    /**
     * Height in pixels of the band that minValue..maxValue maps onto: the view height minus the X
     * label text height minus the axis-to-text spacing. onDraw and both series builders rewrite it
     * before each use.
     */
    private float histogramShowFanWei;

    private Integer defaultAxisWidth;//轴线宽度
    /**
     * Starts at 0; it is subtracted both from the plotting band and from the y of the X axis line.
     */
    private Integer defaultBetweenXAxisAndTextSpace;
    /**
     * Also serves as a left offset: both axes start at x = -this value, and a series label is
     * left-aligned when its point's x is at most this value plus the page shift.
     */
    private Integer defaultBetweenYAxisAndTextSpace;//Y轴与文字间距
    private Integer defaultAxisColor;//默认的轴颜色

    /**
     * Unboxed directly in onDraw whenever bottom labels exist, so it must be set together with
     * them; setXAxisBottomNames and setXAxisTopNames both set it.
     */
    private Boolean whetherShowXAxis;//是否显示X轴
    private Boolean whetherShowYAxis;//是否显示Y轴
    /**
     * Unboxed once per series 1 point. Points exist only after setBrokenLineGrapValue1, which sets
     * this flag in the same call.
     */
    private Boolean whetherShowAllNoAxisCoordinate1;
    private Boolean whetherShowAllNoAxisCoordinate2;
    /**
     * Read only once maxValue is non-null, and setMaxValueAndAverageValue sets both in the same
     * call.
     */
    private Boolean whetherShowAverageValue;

    private Integer axisTextColor;//轴名字颜色
    private Integer axisTextSize;//轴名字大小
    private Paint xAxisTextPaint; //X轴名字画笔
    private Paint yAxisTextPaint; //Y轴名字画笔
    /**
     * Recreated for each top label in onDraw as a copy of the X axis text paint with that label's
     * own color.
     */
    private Paint xAxisTopTextPaint; //X轴上方名字画笔

    private Paint xAxisPaint;//轴线画笔
    private Paint yAxisPaint;//轴线画笔

    /**
     * Appended to a series label only when the suffix is set and the value is non-zero. For
     * example, 12.5 with suffix % shows 12.5%, while 0.0 shows without the suffix.
     */
    private String brokenLineTextSuffix;//列图显示的数字替换后缀

    private Integer brokenLineColor1;//每一组折线的颜色
    private Integer brokenLineTextSize1; //每一组折线显示字符的大小
    private Integer brokenLineTextColor1;//每一组折线的名字的颜色
    private Paint brokenLineGrapPaint1;//每一组折线的画笔
    private Paint brokenLineTextPaint1;//每一组折线的名字的的画笔

    private Integer brokenLineColor2;//每一组折线的颜色
    private Integer brokenLineTextSize2; //每一组折线显示字符的大小
    private Integer brokenLineTextColor2;//每一组折线的名字的颜色
    private Paint brokenLineGrapPaint2;//每一组折线的画笔
    private Paint brokenLineTextPaint2;//每一组折线的名字的的画笔

    private Paint lineValuePaint;//平均数画笔
    /**
     * Font metrics of the X axis text paint, set while building X points or top labels. onDraw and
     * the series builders take the label text height from descent minus ascent.
     */
    private Paint.FontMetrics fm;

    private List<Coordinate> xAxisBottomTextCoordinateList;//每一组底部文字名字集合
    private List<Coordinate> xAxisTopTextCoordinateList;//每一组顶部文字名字集合

    /**
     * Gap in pixels between X positions, from integer division of the view width. Each label list
     * builder overwrites it using its own name count.
     */
    private int xCoordinateDistance;//每一组数据的X坐标的间距
    /**
     * Taken from the display metrics rather than the view's width; combined with
     * positionForViewpager, it shifts points by whole screen widths.
     */
    private int widthWidth = 0;//屏幕宽度

    /**
     * Code-only constructor; every default comes from initSetting.
     */
    public BrokenLineGrapNoScrollView2(Context context) {
        super(context);
        initSetting(context, null);
    }

    public BrokenLineGrapNoScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSetting(context, null);
    }

    /**
     * The Integer style attribute is unboxed for the super call, so a null value throws.
     */
    public BrokenLineGrapNoScrollView2(Context context, AttributeSet attrs,
                                       Integer defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSetting(context, defStyleAttr);
    }

    /**
     * 初始化基本设置。
     *
     * @param context
     * @param defStyleAttr
     */
    private void initSetting(Context context, Integer defStyleAttr) {
        // Page index 0 means series points are not shifted horizontally.
        positionForViewpager = 0;
        this.context = context;
        defaultBetweenXAxisAndTextSpace = 0;
        defaultBetweenYAxisAndTextSpace = 0;
        defaultAxisColor = Color.BLACK;

        defaultAxisWidth = context.getResources().getDimensionPixelOffset(R.dimen.common_dp_0_1);

        axisTextColor = Color.RED;
        axisTextSize = context.getResources().getDimensionPixelOffset(R.dimen.default_text_medium);

        brokenLineColor1 = Color.BLACK;
        brokenLineTextSize1 = context.getResources().getDimensionPixelOffset(R.dimen.default_text_medium);
        brokenLineTextColor1 = Color.BLACK;

        brokenLineColor2 = Color.BLACK;
        brokenLineTextSize2 = context.getResources().getDimensionPixelOffset(R.dimen.default_text_medium);
        brokenLineTextColor2 = Color.BLACK;

        // The axis text paints start without antialiasing; setAxisTextColor and setAxisTextSize
        // rebuild them with antialiasing on.
        xAxisTextPaint = new Paint();//X轴的字体
        xAxisTextPaint.setTextSize(axisTextSize);
        xAxisTextPaint.setColor(axisTextColor);

        yAxisTextPaint = new Paint();//Y轴的字体
        yAxisTextPaint.setTextSize(axisTextSize);
        yAxisTextPaint.setColor(axisTextColor);

        xAxisPaint = new Paint();//X轴
        xAxisPaint.setColor(defaultAxisColor);
        xAxisPaint.setAntiAlias(true);

        yAxisPaint = new Paint();//Y轴
        yAxisPaint.setColor(defaultAxisColor);
        yAxisPaint.setAntiAlias(true);

        brokenLineGrapPaint1 = new Paint();//列图画笔
        brokenLineGrapPaint1.setColor(brokenLineColor1);
        brokenLineGrapPaint1.setTextSize(brokenLineTextSize1);
        brokenLineGrapPaint1.setAntiAlias(true);

        brokenLineGrapPaint2 = new Paint();//列图画笔
        brokenLineGrapPaint2.setColor(brokenLineColor2);
        brokenLineGrapPaint2.setTextSize(brokenLineTextSize2);
        brokenLineGrapPaint2.setAntiAlias(true);

        brokenLineTextPaint1 = new Paint();//列图文字画笔
        brokenLineTextPaint1.setColor(brokenLineTextColor1);
        brokenLineTextPaint1.setTextSize(brokenLineTextSize1);
        brokenLineTextPaint1.setAntiAlias(true);

        brokenLineTextPaint2 = new Paint();//列图文字画笔
        brokenLineTextPaint2.setColor(brokenLineTextColor2);
        brokenLineTextPaint2.setTextSize(brokenLineTextSize2);
        brokenLineTextPaint2.setAntiAlias(true);

        // STROKE style is needed because drawPath shows a straight-line path only as a stroke. The
        // dash pattern is 12 px drawn, 8 px skipped.
        lineValuePaint = new Paint();
        lineValuePaint.setColor(Color.BLACK);
        lineValuePaint.setStyle(Paint.Style.STROKE);
        PathEffect effects = new DashPathEffect(new float[]{12, 8}, 0);
        lineValuePaint.setPathEffect(effects);

        // Copies the display metrics so widthWidth holds the screen width in pixels as of
        // construction.
        DisplayMetrics dm = new DisplayMetrics();
        dm.setTo(context.getResources().getDisplayMetrics());
        widthWidth = dm.widthPixels;
    }

    /**
     * 折线的颜色和画笔
     */
    public BrokenLineGrapNoScrollView2 setBrokenLineColor1(Integer brokenLineColor1) {
        this.brokenLineColor1 = brokenLineColor1;
        // Builds a fresh paint from the new color and the current text size, so the color and size
        // setters can be called in any order.
        brokenLineGrapPaint1 = new Paint();//列图画笔
        brokenLineGrapPaint1.setColor(brokenLineColor1);
        brokenLineGrapPaint1.setTextSize(brokenLineTextSize1);
        brokenLineGrapPaint1.setAntiAlias(true);
        return this;
    }

    /**
     * 折线的颜色和画笔
     */
    public BrokenLineGrapNoScrollView2 setBrokenLineColor2(Integer brokenLineColor2) {
        this.brokenLineColor2 = brokenLineColor2;
        // Same rebuild for series 2: the new color with the stored series 2 text size.
        brokenLineGrapPaint2 = new Paint();//列图画笔
        brokenLineGrapPaint2.setColor(brokenLineColor2);
        brokenLineGrapPaint2.setTextSize(brokenLineTextSize2);
        brokenLineGrapPaint2.setAntiAlias(true);
        return this;
    }

    /**
     * 折线文字颜色和画笔
     */
    public BrokenLineGrapNoScrollView2 setBrokenLineTextColor1(Integer brokenLineTextColor1) {
        this.brokenLineTextColor1 = brokenLineTextColor1;
        // Rebuilds the text paint from the new color and the stored size, keeping whatever the
        // size setter applied.
        brokenLineTextPaint1 = new Paint();//文字画笔
        brokenLineTextPaint1.setColor(brokenLineTextColor1);
        brokenLineTextPaint1.setTextSize(brokenLineTextSize1);
        brokenLineTextPaint1.setAntiAlias(true);
        return this;
    }

    /**
     * 折线文字颜色和画笔
     */
    public BrokenLineGrapNoScrollView2 setBrokenLineTextColor2(Integer brokenLineTextColor2) {
        this.brokenLineTextColor2 = brokenLineTextColor2;
        // Same rebuild for series 2's value text paint.
        brokenLineTextPaint2 = new Paint();//文字画笔
        brokenLineTextPaint2.setColor(brokenLineTextColor2);
        brokenLineTextPaint2.setTextSize(brokenLineTextSize2);
        brokenLineTextPaint2.setAntiAlias(true);
        return this;
    }


    /**
     * 折线文字大小和画笔
     */
    public BrokenLineGrapNoScrollView2 setBrokenLineTextSize1(Integer brokenLineTextSize1) {
        this.brokenLineTextSize1 = brokenLineTextSize1;
        // Rebuilds the text paint from the stored color and the new size, keeping whatever the
        // color setter applied.
        brokenLineTextPaint1 = new Paint();//文字画笔
        brokenLineTextPaint1.setColor(brokenLineTextColor1);
        brokenLineTextPaint1.setTextSize(brokenLineTextSize1);
        brokenLineTextPaint1.setAntiAlias(true);
        return this;
    }

    /**
     * 折线文字大小和画笔
     */
    public BrokenLineGrapNoScrollView2 setBrokenLineTextSize2(Integer brokenLineTextSize2) {
        this.brokenLineTextSize2 = brokenLineTextSize2;
        // Same rebuild for series 2; only its value text changes size, not its line paint.
        brokenLineTextPaint2 = new Paint();//文字画笔
        brokenLineTextPaint2.setColor(brokenLineTextColor2);
        brokenLineTextPaint2.setTextSize(brokenLineTextSize2);
        brokenLineTextPaint2.setAntiAlias(true);
        return this;
    }

    /**
     * 轴名字颜色和画笔
     */
    public BrokenLineGrapNoScrollView2 setAxisTextColor(Integer axisTextColor) {
        this.axisTextColor = axisTextColor;
        // Both axis text paints are replaced with antialiased ones that use the stored size and
        // the new color. onDraw reads them directly, including as the base for colored top labels.
        xAxisTextPaint = new Paint();//X轴的字体
        xAxisTextPaint.setTextSize(axisTextSize);
        xAxisTextPaint.setColor(axisTextColor);
        xAxisTextPaint.setAntiAlias(true);

        yAxisTextPaint = new Paint();//Y轴的字体
        yAxisTextPaint.setTextSize(axisTextSize);
        yAxisTextPaint.setColor(axisTextColor);
        yAxisTextPaint.setAntiAlias(true);
        return this;
    }

    /**
     * 轴名字大小
     */
    public BrokenLineGrapNoScrollView2 setAxisTextSize(Integer axisTextSize) {
        this.axisTextSize = axisTextSize;
        // Rebuilds both axis text paints with the new size. Label positions and fm come from this
        // paint, so the text strip height changes on the next pass.
        xAxisTextPaint = new Paint();//X轴的字体
        xAxisTextPaint.setTextSize(axisTextSize);
        xAxisTextPaint.setColor(axisTextColor);
        xAxisTextPaint.setAntiAlias(true);

        yAxisTextPaint = new Paint();//Y轴的字体
        yAxisTextPaint.setTextSize(axisTextSize);
        yAxisTextPaint.setColor(axisTextColor);
        yAxisTextPaint.setAntiAlias(true);
        return this;
    }


    /**
     * 显示文字后缀，比如：单位等。
     */
    public BrokenLineGrapNoScrollView2 setBrokenLineTextSuffix(String brokenLineTextSuffix) {
        this.brokenLineTextSuffix = brokenLineTextSuffix;
        return this;
    }

    /**
     * 当一个页面有多个可滑动图表的时候，横坐标数要稍微偏移一下，用到这个位置参数
     */
    public BrokenLineGrapNoScrollView2 setPositionForViewpager(Integer positionForViewpager) {
        // For example, index 1 on a 1080 px wide screen moves a point at x = 200 to x = -880.
        this.positionForViewpager = positionForViewpager;
        return this;
    }

    /**
     * 设置底部的X轴名字   是否显示X轴名字
     */
    public BrokenLineGrapNoScrollView2 setXAxisBottomNames(List<String> xAxisListBottomNames, boolean whetherShowXAxis) {
        // Bottom names define the X points and the keys used to look up both series, so they drive
        // the whole layout.
        this.xAxisListBottomNames = xAxisListBottomNames;
        this.whetherShowXAxis = whetherShowXAxis;

        // The cleared lists are all rebuilt at the start of the next onDraw pass.
        xAxisCoordinateList = null;
        yAxisCoordinateList = null;
        xAxisBottomTextCoordinateList = null;
        listAllNoAxisCoordinate1 = null;
        listAllNoAxisCoordinate2 = null;
        return this;
    }

    /**
     * 设置顶部的X轴名字   是否显示X轴名字
     */
    public BrokenLineGrapNoScrollView2 setXAxisTopNames(List<String> xAxisListTopNames, boolean whetherShowXAxis) {
        this.xAxisListTopNames = xAxisListTopNames;
        this.whetherShowXAxis = whetherShowXAxis;

        xAxisCoordinateList = null;
        yAxisCoordinateList = null;
        xAxisTopTextCoordinateList = null;
        listAllNoAxisCoordinate1 = null;
        listAllNoAxisCoordinate2 = null;
        return this;
    }

    /**
     * X轴上方名字颜色集合
     */
    public BrokenLineGrapNoScrollView2 setXAxisTopNameColors(List<Integer> xAxisListTopNameColors) {
        // Colors apply only when this list has exactly one entry per top label; otherwise every
        // top label uses the X axis text color.
        this.xAxisListTopNameColors = xAxisListTopNameColors;
        whetherShowXAxis = whetherShowXAxis;

        xAxisCoordinateList = null;
        yAxisCoordinateList = null;
        xAxisTopTextCoordinateList = null;
        listAllNoAxisCoordinate1 = null;
        listAllNoAxisCoordinate2 = null;
        return this;
    }

    /**
     * 设置Y轴名字和是否显示Y轴
     */
    public BrokenLineGrapNoScrollView2 setYAxisNames(List<String> yAxisListNames, boolean whetherShowYAxis) {
        this.yAxisListNames = yAxisListNames;
        this.whetherShowYAxis = whetherShowYAxis;
        yAxisCoordinateList = null;
        yAxisTextCoordinateList = null;
        listAllNoAxisCoordinate1 = null;
        listAllNoAxisCoordinate2 = null;
        return this;
    }

    /**
     * 设置一组所有的折线图上的数据, 是否显示数据
     */
    public BrokenLineGrapNoScrollView2 setBrokenLineGrapValue1(Map<String, Double> brokenLineGrapNoScrollValue1, boolean whetherShowAllNoAxisCoordinate1) {
        // Values are matched to points by bottom label name.
        this.brokenLineGrapNoScrollValue1 = brokenLineGrapNoScrollValue1;
        this.whetherShowAllNoAxisCoordinate1 = whetherShowAllNoAxisCoordinate1;
        listAllNoAxisCoordinate1 = null;
        listAllNoAxisCoordinate2 = null;
        return this;
    }

    /**
     * 设置一组所有的折线图上的数据, 是否显示数据
     */
    public BrokenLineGrapNoScrollView2 setBrokenLineGrapValue2(Map<String, Double> brokenLineGrapNoScrollValue2, boolean whetherShowAllNoAxisCoordinate2) {
        this.brokenLineGrapNoScrollValue2 = brokenLineGrapNoScrollValue2;
        this.whetherShowAllNoAxisCoordinate2 = whetherShowAllNoAxisCoordinate2;
        listAllNoAxisCoordinate1 = null;
        listAllNoAxisCoordinate2 = null;
        return this;
    }

    /**
     * 设置最大值、最小值和是否显示平均数
     */
    public BrokenLineGrapNoScrollView2 setMaxValueAndAverageValue(double maxValue, double minValue, List<Double> lineValueList, boolean whetherShowAverageValue) {
        // One shared range scales both series and the reference lines, so series with different
        // magnitudes must be given a common min and max.
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.lineValueList = lineValueList;
        this.whetherShowAverageValue = whetherShowAverageValue;
        listAllNoAxisCoordinate1 = null;
        listAllNoAxisCoordinate2 = null;
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //初始化各种数据的坐标
        getXAxisCoordinateList();//得到X坐标点
        getYAxisCoordinateList();//得到Y坐标点
        getxAxisBottomTextCoordinateList();//得到底部文字名字集合
        getxAxisTopTextCoordinateList();//得到顶部文字名字集合
        getYAxisTextCoordinateList();//得到Y坐标点
        getListAllNoAxisCoordinate1();//得到一组数据所有折线点的坐标
        getListAllNoAxisCoordinate2();//得到一组数据所有折线点的坐标

        if (xAxisCoordinateList == null) {
            getXAxisCoordinateList();//得到X坐标点
        }
        if (yAxisCoordinateList == null) {
            getYAxisCoordinateList();//得到Y坐标点
        }
        if (xAxisBottomTextCoordinateList == null) {
            getxAxisBottomTextCoordinateList();//得到底部文字名字集合
        }
        if (xAxisTopTextCoordinateList == null) {
            getxAxisTopTextCoordinateList();//得到顶部文字名字集合
        }
        if (yAxisTextCoordinateList == null) {
            getYAxisTextCoordinateList();//得到Y坐标点
        }
        if (listAllNoAxisCoordinate1 == null) {
            getListAllNoAxisCoordinate1();//得到一组数据所有折线点的坐标
        }
        if (listAllNoAxisCoordinate2 == null) {
            getListAllNoAxisCoordinate2();//得到一组数据所有折线点的坐标
        }

        // The X axis line is drawn only when bottom labels exist, which also guarantees fm is set.
        // It sits at the top of the label text strip; for example, height 500, text height 40 and
        // spacing 0 give y = 460.
        if (xAxisBottomTextCoordinateList.size() > 0) {
            if (whetherShowXAxis) {
                //X坐标轴
                canvas.drawLine(-defaultBetweenYAxisAndTextSpace/*Y轴与文字间距*/,
                        this.getHeight() - (fm.descent - fm.ascent) - defaultBetweenXAxisAndTextSpace/*柱体与X轴的距离*/,
                        this.getWidth(),
                        this.getHeight() - (fm.descent - fm.ascent) - defaultBetweenXAxisAndTextSpace/*柱体与X轴的距离*/,
                        xAxisPaint);
            }
        }

        if (yAxisTextCoordinateList.size() > 0) {
            if (whetherShowYAxis) {
                //Y坐标轴
                canvas.drawLine(-defaultBetweenYAxisAndTextSpace/*Y轴与文字间距*/,
                        0,
                        -defaultBetweenYAxisAndTextSpace/*Y轴与文字间距*/,
                        this.getHeight() - (fm.descent - fm.ascent) - defaultBetweenXAxisAndTextSpace/*柱体与X轴的距离*/,
                        xAxisPaint);
            }
        }


        // Reference lines need maxValue, the value list, and at least one point in series 1.
        if (maxValue != null) {
            if (lineValueList != null) {
                if (listAllNoAxisCoordinate1.size() > 0) {
                    if (whetherShowAverageValue) {
                        for (int i = 0; i < lineValueList.size(); i++) {
                            // Maps each value into the band. For example, height 500, text height
                            // 40 and spacing 0 give a band of 460; with min 0, max 100 and value
                            // 25, the line sits at 460 - 460 * 0.25 = 345.
                            histogramShowFanWei = (this.getHeight() - (fm.descent - fm.ascent) - defaultBetweenXAxisAndTextSpace);
                            Paint.FontMetrics fontMetrics = lineValuePaint.getFontMetrics();

                            // The dash starts at the text width plus 10, and the text is drawn
                            // from x = 5, which leaves a 5 px gap between them.
                            float titleWidth = lineValuePaint.measureText(lineValueList.get(i).toString());
                            // 用于定制自己的曲线路径
                            Path path = new Path();
                            path.moveTo(titleWidth + 10, (float) (histogramShowFanWei - histogramShowFanWei * ((lineValueList.get(i) - minValue) / (maxValue - minValue))));// 此点为虚线的起点
                            path.lineTo(this.getWidth() - defaultBetweenYAxisAndTextSpace, (float) (histogramShowFanWei - histogramShowFanWei * ((lineValueList.get(i) - minValue) / (maxValue - minValue))));
                            canvas.drawPath(path, lineValuePaint);
                            // The baseline moves down half the text height so the value text sits
                            // roughly centered on its dashed line.
                            canvas.drawText(lineValueList.get(i).toString(), 5
                                    , (float) (histogramShowFanWei - histogramShowFanWei * ((lineValueList.get(i) - minValue) / (maxValue - minValue))) + (fontMetrics.descent - fontMetrics.ascent) / 2, lineValuePaint);
                        }
                    }
                }
            }
        }


        // Boolean.TRUE.equals accepts a null flag, unlike the unboxing checks above.
        if (Boolean.TRUE.equals(whetherShowXAxis)) {
            for (int i = 0; i < xAxisBottomTextCoordinateList.size(); i++) {
                //X坐标轴底部文字名字
                canvas.drawText(xAxisBottomTextCoordinateList.get(i).getCoordinatename(),
                        xAxisBottomTextCoordinateList.get(i).getxCoordinate(),
                        xAxisBottomTextCoordinateList.get(i).getyCoordinate(),
                        xAxisTextPaint);
            }

            for (int i = 0; i < xAxisTopTextCoordinateList.size(); i++) {
                //X坐标轴顶部文字名字
                if (xAxisListTopNameColors == null || xAxisTopTextCoordinateList.size() != xAxisListTopNameColors.size()) {
                    canvas.drawText(xAxisTopTextCoordinateList.get(i).getCoordinatename(),
                            xAxisTopTextCoordinateList.get(i).getxCoordinate(),
                            xAxisTopTextCoordinateList.get(i).getyCoordinate(),
                            xAxisTextPaint);
                } else {
                    // Copying the X axis text paint keeps size and antialiasing, so only the color
                    // differs from the other labels.
                    xAxisTopTextPaint = new Paint(xAxisTextPaint);
                    xAxisTopTextPaint.setColor(xAxisListTopNameColors.get(i));
                    canvas.drawText(xAxisTopTextCoordinateList.get(i).getCoordinatename(),
                            xAxisTopTextCoordinateList.get(i).getxCoordinate(),
                            xAxisTopTextCoordinateList.get(i).getyCoordinate(),
                            xAxisTopTextPaint);
                }
            }

        }


        // Points are drawn in list order: first a segment from the previous point, then a circle
        // on top. The first point therefore gets only a circle.
        for (int i = 0; i < listAllNoAxisCoordinate1.size(); i++) {
            StringBuffer hintBuffer = new StringBuffer(listAllNoAxisCoordinate1.get(i).getCoordinatename());
            // The label is the value's String.valueOf text, so parseDouble reads it back; a zero
            // value skips the suffix.
            if (brokenLineTextSuffix != null && Double.parseDouble(hintBuffer.toString()) != 0) {
                hintBuffer.append(brokenLineTextSuffix);//修改柱体数字
            }
            float cubetextWidth = brokenLineTextPaint1.measureText(hintBuffer.toString());//文字长度和位置
            Integer circleRadius = null;

            // This variable is always null at this check, so every point circle has radius 10.
            Integer defaultLastbrokenLineGrapWidthh = null;
            if (defaultLastbrokenLineGrapWidthh == null) {
                circleRadius = 10;//默认的圆圈半径
            }
            if (i > 0) {
                canvas.drawLine(listAllNoAxisCoordinate1.get(i - 1).getxCoordinate(),
                        listAllNoAxisCoordinate1.get(i - 1).getyCoordinate(),
                        listAllNoAxisCoordinate1.get(i).getxCoordinate(),
                        listAllNoAxisCoordinate1.get(i).getyCoordinate(),
                        brokenLineGrapPaint1);
            }


            canvas.drawCircle(listAllNoAxisCoordinate1.get(i).getxCoordinate(),
                    listAllNoAxisCoordinate1.get(i).getyCoordinate(),
                    circleRadius, brokenLineGrapPaint1);

            // Keeps value text on screen. It is left-aligned at the point when x is at or before
            // the left edge (page shift plus Y spacing), right-aligned when x is at or past the
            // view's width, and centered otherwise. The baseline is 20 px above the point center:
            // radius 10 plus 10.
            if (whetherShowAllNoAxisCoordinate1) {
                if (listAllNoAxisCoordinate1.get(i).getxCoordinate() <= (-positionForViewpager * widthWidth + defaultBetweenYAxisAndTextSpace)) {
                    canvas.drawText(hintBuffer.toString(),
                            listAllNoAxisCoordinate1.get(i).getxCoordinate(),
                            listAllNoAxisCoordinate1.get(i).getyCoordinate() - circleRadius - 10,
                            brokenLineTextPaint1);
                } else if (listAllNoAxisCoordinate1.get(i).getxCoordinate() >= (this.getWidth())) {
                    canvas.drawText(hintBuffer.toString(),
                            listAllNoAxisCoordinate1.get(i).getxCoordinate() - cubetextWidth,
                            listAllNoAxisCoordinate1.get(i).getyCoordinate() - circleRadius - 10,
                            brokenLineTextPaint1);
                } else {
                    canvas.drawText(hintBuffer.toString(),
                            listAllNoAxisCoordinate1.get(i).getxCoordinate() - cubetextWidth / 2,
                            listAllNoAxisCoordinate1.get(i).getyCoordinate() - circleRadius - 10,
                            brokenLineTextPaint1);
                }
            }
        }

        // Series 2 repeats series 1 with its own paints and show flag, so it is drawn over series
        // 1 and over the reference lines.
        for (int i = 0; i < listAllNoAxisCoordinate2.size(); i++) {
            StringBuffer hintBuffer = new StringBuffer(listAllNoAxisCoordinate2.get(i).getCoordinatename());
            if (brokenLineTextSuffix != null && Double.parseDouble(hintBuffer.toString()) != 0) {
                hintBuffer.append(brokenLineTextSuffix);//修改柱体数字
            }
            float cubetextWidth = brokenLineTextPaint2.measureText(hintBuffer.toString());//文字长度和位置
            Integer circleRadius = null;

            Integer defaultLastbrokenLineGrapWidthh = null;
            if (defaultLastbrokenLineGrapWidthh == null) {
                circleRadius = 10;//默认的圆圈半径
            }
            if (i > 0) {
                canvas.drawLine(listAllNoAxisCoordinate2.get(i - 1).getxCoordinate(),
                        listAllNoAxisCoordinate2.get(i - 1).getyCoordinate(),
                        listAllNoAxisCoordinate2.get(i).getxCoordinate(),
                        listAllNoAxisCoordinate2.get(i).getyCoordinate(),
                        brokenLineGrapPaint2);
            }


            canvas.drawCircle(listAllNoAxisCoordinate2.get(i).getxCoordinate(),
                    listAllNoAxisCoordinate2.get(i).getyCoordinate(),
                    circleRadius, brokenLineGrapPaint2);

            // Uses the same three-way alignment and 20 px lift as series 1.
            if (whetherShowAllNoAxisCoordinate2) {
                if (listAllNoAxisCoordinate2.get(i).getxCoordinate() <= (-positionForViewpager * widthWidth + defaultBetweenYAxisAndTextSpace)) {
                    canvas.drawText(hintBuffer.toString(),
                            listAllNoAxisCoordinate2.get(i).getxCoordinate(),
                            listAllNoAxisCoordinate2.get(i).getyCoordinate() - circleRadius - 10,
                            brokenLineTextPaint2);
                } else if (listAllNoAxisCoordinate2.get(i).getxCoordinate() >= (this.getWidth())) {
                    canvas.drawText(hintBuffer.toString(),
                            listAllNoAxisCoordinate2.get(i).getxCoordinate() - cubetextWidth,
                            listAllNoAxisCoordinate2.get(i).getyCoordinate() - circleRadius - 10,
                            brokenLineTextPaint2);
                } else {
                    canvas.drawText(hintBuffer.toString(),
                            listAllNoAxisCoordinate2.get(i).getxCoordinate() - cubetextWidth / 2,
                            listAllNoAxisCoordinate2.get(i).getyCoordinate() - circleRadius - 10,
                            brokenLineTextPaint2);
                }
            }
        }
    }


    /**
     * 用于获取文字底部的x y坐标
     */
    private float[] getXBottomtextCoordinate(String text, float xCoordinateDistance) {
        // Centers the text on the given x; for example, text 60 px wide at x = 200 starts at 170.
        // The baseline is the view's bottom edge, and the call also refreshes fm.
        float[] xy = new float[2];
        fm = xAxisTextPaint.getFontMetrics();
        float textWidth = xAxisTextPaint.measureText(text);//文字长度和位置
        float textHeight = fm.descent - fm.ascent;

        xy[0] = (xCoordinateDistance - textWidth / 2);
        xy[1] = (this.getHeight());

        return xy;
    }


    /**
     * 用于获取顶部文字的x y坐标
     */
    private float[] getXToptextCoordinate(String text, float xCoordinateDistance) {
        // Uses the same horizontal centering, but puts the baseline one text height plus 10 px
        // above the bottom, which places top labels just above the bottom labels.
        float[] xy = new float[2];
        fm = xAxisTextPaint.getFontMetrics();
        float textWidth = xAxisTextPaint.measureText(text);//文字长度和位置
        float textHeight = fm.descent - fm.ascent;

        xy[0] = (xCoordinateDistance - textWidth / 2);
        xy[1] = (this.getHeight() - textHeight - 10);

        return xy;
    }

    /**
     * 得到X轴的名字集合每一组底部名字坐标xy集合
     */
    private void getxAxisBottomTextCoordinateList() {
        // Needs xAxisCoordinateList built from the same names first, because each label is
        // centered on the X point at the same index.
        xAxisBottomTextCoordinateList = new ArrayList<>();
        if (xAxisListBottomNames != null) {
            xCoordinateDistance = this.getWidth() / (xAxisListBottomNames.size() + 1);//计算X坐标点之间的间隔距离
            for (int i = 0; i < xAxisListBottomNames.size(); i++) {
                float textWidth = xAxisTextPaint.measureText(xAxisListBottomNames.get(i));//文字长度

                // The baseline is at the view's bottom edge, so bottom labels fill the text strip
                // below the X axis.
                xAxisBottomTextCoordinateList.add(new Coordinate(xAxisCoordinateList.get(i).getxCoordinate() - textWidth / 2,
                        (float) this.getHeight(),
                        xAxisListBottomNames.get(i)));

            }
        }
    }

    /**
     * 得到X轴的名字集合每一组顶部名字坐标xy集合
     */
    private void getxAxisTopTextCoordinateList() {
        xAxisTopTextCoordinateList = new ArrayList<>();
        if (xAxisListTopNames != null) {
            // Top labels are spaced by their own count, so they line up with the X points only
            // when there are as many top names as bottom names.
            xCoordinateDistance = this.getWidth() / (xAxisListTopNames.size() + 1);//计算X坐标点之间的间隔距离

            for (int i = 0; i < xAxisListTopNames.size(); i++) {

                // Position i + 1 skips the leftmost gap; for example, width 1000 with 4 names
                // centers labels on 200, 400, 600 and 800.
                float[] xtextCoordinate = getXToptextCoordinate(xAxisListTopNames.get(i), xCoordinateDistance * (i + 1));
                xAxisTopTextCoordinateList.add(new Coordinate(xtextCoordinate[0], xtextCoordinate[1], xAxisListTopNames.get(i)));

            }
        }
    }


    /**
     * 得到每一组数据X轴xy坐标，同时设置值
     */
    private void getXAxisCoordinateList() {
        // Each X point's y is the top of the bottom label strip, and the series builders subtract
        // scaled values from it.
        xAxisCoordinateList = new ArrayList<>();
        if (xAxisListBottomNames != null) {

            // Sets fm, which onDraw and both series builders rely on.
            fm = xAxisTextPaint.getFontMetrics();
            float textHeight = fm.descent - fm.ascent;
            // Points split the width into (count + 1) equal gaps, using integer division. For
            // example, width 1000 with 4 names gives a gap of 200, so points sit at 200,
            // 400, 600 and 800. Width 1000 with 3 names gives 333.
            xCoordinateDistance = this.getWidth() / (xAxisListBottomNames.size() + 1);//计算X坐标点之间的间隔距离=控件宽度/（分组个数+1）
            for (int i = 0; i < xAxisListBottomNames.size(); i++) {
                xAxisCoordinateList.add(new Coordinate((float) (xCoordinateDistance * (i + 1)),
                        (float) this.getHeight() - textHeight,
                        xAxisListBottomNames.get(i)));
            }
        }
    }


    /**
     * 得到Y轴的坐标和名字集合，此刻貌似不需要Y轴的坐标，只用到了X坐标
     */
    private void getYAxisTextCoordinateList() {
        // Always yields an empty list, and onDraw draws the Y axis only when this list is
        // non-empty.
        yAxisTextCoordinateList = new ArrayList<>();
    }

    /**
     * 得到Y轴的坐标和名字集合，此刻貌似不需要Y轴的坐标，只用到了X坐标
     */
    private void getYAxisCoordinateList() {
        yAxisCoordinateList = new ArrayList<>();
    }


    /**
     * 得到一组数据所有折线点的xy坐标
     */
    private void getListAllNoAxisCoordinate1() {
        // Each guard only leaves the list empty, so a missing value map, maxValue, bottom names or
        // fm yields no points rather than an exception.
        listAllNoAxisCoordinate1 = new ArrayList<>();
        //没有做异常处理
        if (defaultBetweenXAxisAndTextSpace != null) {
            if (fm != null) {
                if (brokenLineGrapNoScrollValue1 != null) {
                    // Same band as onDraw uses for the reference lines, so points and dashed lines
                    // share one scale.
                    histogramShowFanWei = (this.getHeight() - (fm.descent - fm.ascent) - defaultBetweenXAxisAndTextSpace);//列图的显示高度范围
                    if (maxValue != null) {
                        if (xAxisListBottomNames != null) {
                            if (xAxisCoordinateList != null) {
                                for (int i = 0; i < xAxisListBottomNames.size(); i++) {
                                    // Labels without a value are skipped, so segments join the
                                    // nearest present neighbours; values for A and C but not B
                                    // draw one segment from A to C.
                                    if (brokenLineGrapNoScrollValue1.get(xAxisListBottomNames.get(i)) != null) {
                                        // x is the matching X point shifted left by page index
                                        // times screen width; y is the X point's y minus the
                                        // scaled value. For example, height 500, text height 40,
                                        // spacing 0, min 0, max 100 and value 50 give 460 - 230 =
                                        // 230.
                                        listAllNoAxisCoordinate1.add(
                                                new Coordinate(
                                                        xAxisCoordinateList.get(i).getxCoordinate()
                                                                - positionForViewpager * widthWidth,
                                                        (float) (xAxisCoordinateList.get(i).getyCoordinate()
                                                                - histogramShowFanWei
                                                                * ((brokenLineGrapNoScrollValue1.get(xAxisListBottomNames.get(i)) - minValue)
                                                                / (maxValue - minValue))),
                                                        "" + String.valueOf(brokenLineGrapNoScrollValue1.get(xAxisListBottomNames.get(i)))));
                                    }

                                }

                                // Sorted by the ordering Coordinate itself defines as a
                                // Comparator, which sets the order in which onDraw joins points
                                // with segments.
                                Collections.sort(listAllNoAxisCoordinate1, new Coordinate()); // 排序

                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * 得到一组数据所有折线点的xy坐标
     */
    private void getListAllNoAxisCoordinate2() {
        // Mirrors the series 1 builder for series 2, using the same X points, band and min/max
        // scale.
        listAllNoAxisCoordinate2 = new ArrayList<>();
        //没有做异常处理
        if (defaultBetweenXAxisAndTextSpace != null) {
            if (fm != null) {
                if (brokenLineGrapNoScrollValue2 != null) {
                    histogramShowFanWei = (this.getHeight() - (fm.descent - fm.ascent) - defaultBetweenXAxisAndTextSpace);//列图的显示高度范围
                    if (maxValue != null) {
                        if (xAxisListBottomNames != null) {
                            if (xAxisCoordinateList != null) {
                                for (int i = 0; i < xAxisListBottomNames.size(); i++) {
                                    if (brokenLineGrapNoScrollValue2.get(xAxisListBottomNames.get(i)) != null) {
                                        listAllNoAxisCoordinate2.add(
                                                new Coordinate(
                                                        xAxisCoordinateList.get(i).getxCoordinate()
                                                                - positionForViewpager * widthWidth,
                                                        (float) (xAxisCoordinateList.get(i).getyCoordinate()
                                                                - histogramShowFanWei
                                                                * ((brokenLineGrapNoScrollValue2.get(xAxisListBottomNames.get(i)) - minValue)
                                                                / (maxValue - minValue))),
                                                        "" + String.valueOf(brokenLineGrapNoScrollValue2.get(xAxisListBottomNames.get(i)))));
                                    }

                                }

                                // Same sort as series 1, so both series are joined in the order
                                // Coordinate defines.
                                Collections.sort(listAllNoAxisCoordinate2, new Coordinate()); // 排序

                            }
                        }
                    }
                }
            }
        }
    }


}
