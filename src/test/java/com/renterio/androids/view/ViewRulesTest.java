package com.renterio.androids.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renterio.androids.adapter.ViewPagerShowViewAdapter;
import com.renterio.androids.view.chart.BrokenLineGraph.BrokenLineGrapNoScrollView2;
import com.renterio.androids.view.chart.Coordinate;
import com.renterio.androids.view.wheel.WheelView;
import com.renterio.androids.view.wheel.adapters.ArrayWheelAdapter;
import com.renterio.androids.view.wheel.adapters.WheelViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.view.View.MeasureSpec.AT_MOST;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.UNSPECIFIED;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The rules of the project's own views that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {

    @Test
    public void flowLayoutBreaksLinesWhereTheNextTagNoLongerFits() {
        Activity screen = Robolectric.buildActivity(Activity.class).create().get();
        FlowLayout tags = new FlowLayout(screen);
        tags.setPadding(10, 0, 10, 0);
        // As SearchActivity's hot tags: one LinearLayout.LayoutParams with margins (0, 20, 30, 20) for all.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 40);
        params.setMargins(0, 20, 30, 20);
        for (int i = 0; i < 4; i++) {
            View tag = new View(screen);
            tag.setLayoutParams(params);
            tags.addView(tag);
        }
        tags.addView(new View(screen), new ViewGroup.MarginLayoutParams(400, 40)); // wider than a whole line

        // 260 px between the paddings: two tags of 130 px just fit on a line, the third wraps.
        tags.measure(makeMeasureSpec(280, EXACTLY), makeMeasureSpec(0, UNSPECIFIED));
        tags.layout(0, 0, 280, tags.getMeasuredHeight());
        List<String> placed = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) {
            placed.add(tags.getChildAt(i).getLeft() + "," + tags.getChildAt(i).getTop());
        }
        assertEquals(Arrays.asList("10,20", "140,20", "10,100", "140,100", "10,160"), placed);
        assertEquals(80 + 80 + 40, tags.getMeasuredHeight());
    }

    @Test
    public void wheelSelectsTheRowItSettlesOnAndTellsItsListener() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(screen);
        List<String> years = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            years.add((2010 + i) + "年");
        }
        final List<Integer> told = new ArrayList<>();
        wheel.setScrollChangeListener(new WheelView.SrollChange() {
            public void srollChangeListener(WheelViewAdapter adapter, int currentItem) {
                told.add(currentItem);
            }
        });
        wheel.setVisibleItems(5);
        wheel.setViewAdapter(new ArrayWheelAdapter<>(screen, years));
        screen.setContentView(wheel, new ViewGroup.LayoutParams(200, 500)); // rows of 100 px
        shadowOf(Looper.getMainLooper()).idle();

        wheel.setCurrentItem(3);
        // The finger moves up 2.4 rows and lets go slowly: the wheel settles on the nearest row.
        drag(wheel, 250, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(5, wheel.getCurrentItem());

        wheel.setCurrentItem(99); // clamped to the last row
        assertEquals(9, wheel.getCurrentItem());
        wheel.setCurrentItem(0);

        // The date picker refills the month wheel and selects row 0 again: its listener must hear of it
        // (to refill the days) though the row stays 0; selecting the same row once more is no change.
        wheel.setViewAdapter(new ArrayWheelAdapter<>(screen, Arrays.asList("1月", "2月")));
        wheel.setCurrentItem(0);
        wheel.setCurrentItem(0);
        assertEquals(Arrays.asList(3, 5, 9, 0, 0), told);
    }

    /** The likers' heads on a dynamic's page: scaled to the strip's height, side by side, as the strip holds them now. */
    @Test
    public void horizontalStripMeasuresAndPlacesTheChildrenItHoldsNow() {
        Activity screen = Robolectric.buildActivity(Activity.class).create().get();
        MyHorizontalView strip = new MyHorizontalView(screen);
        strip.measure(makeMeasureSpec(300, EXACTLY), makeMeasureSpec(48, EXACTLY));
        assertEquals("no heads yet", 48, strip.getMeasuredHeight());

        ImageView removed = head(screen), first = head(screen), second = head(screen);
        strip.addView(removed, new ViewGroup.LayoutParams(30, 30));
        strip.addView(first, new ViewGroup.MarginLayoutParams(30, 30));
        strip.addView(second, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        strip.removeView(removed);
        // the lowest head asks 30 px (the wrapped one its 40 px image), the parent allows 25 at most
        strip.measure(makeMeasureSpec(300, EXACTLY), makeMeasureSpec(25, AT_MOST));
        assertEquals(25, strip.getMeasuredHeight());
        // the 40 px heads scaled to 25, on the first layout pass
        strip.layout(0, 0, 300, 25);
        assertEquals(Arrays.asList(0, 25, 25, 50), Arrays.asList(first.getLeft(), first.getRight(), second.getLeft(), second.getRight()));
    }

    private static ImageView head(Activity screen) {
        ShapeDrawable face = new ShapeDrawable();
        face.setIntrinsicWidth(40);
        face.setIntrinsicHeight(40);
        ImageView head = new ImageView(screen);
        head.setImageDrawable(face);
        return head;
    }

    /** Titles set again once the screen is laid out: the tabs are built anew, and a page change is told once. */
    @Test
    public void tabLayoutRebuildsItsTabsForTitlesSetAfterLayout() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        MyTabLayout tabs = new MyTabLayout(screen);
        ViewPager pager = new ViewPager(screen);
        pager.setAdapter(new ViewPagerShowViewAdapter(screen, Arrays.<View>asList(new View(screen), new View(screen), new View(screen))));
        LinearLayout root = new LinearLayout(screen);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(tabs, new LinearLayout.LayoutParams(300, 80));
        root.addView(pager, new LinearLayout.LayoutParams(300, 200));
        screen.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        final List<Integer> told = new ArrayList<>();
        MyTabLayout.MyTabLayoutOnPageChangeListener listener = new MyTabLayout.MyTabLayoutOnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                told.add(position);
            }
        };
        tabs.setViewPagerTabTitle(Arrays.asList("最近", "热门"), pager, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("最近", "热门"), titles(tabs));
        tabs.setViewPagerTabTitle(Arrays.asList("最近", "热门", "附近"), pager, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tabs.getChildCount()); // the tab row and the underline row
        assertEquals(Arrays.asList("最近", "热门", "附近"), titles(tabs));
        pager.setCurrentItem(2, false);
        assertEquals(Arrays.asList(2), told);
    }

    private static List<String> titles(MyTabLayout tabs) {
        List<String> titles = new ArrayList<>();
        ViewGroup row = (ViewGroup) tabs.getChildAt(0);
        for (int i = 0; row != null && i < row.getChildCount(); i++) {
            titles.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    /** The line chart's points are in its own space: a chart 50 px from its parent's left puts them where one at 0 does. */
    @Test
    public void lineChartPointsStayInTheChartsOwnSpace() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).create().get();
        BrokenLineGrapNoScrollView2 chart = new BrokenLineGrapNoScrollView2(screen);
        chart.setXAxisBottomNames(Arrays.asList("周一", "周二", "周三"), true);
        chart.layout(50, 0, 450, 200);
        chart.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
        Field points = BrokenLineGrapNoScrollView2.class.getDeclaredField("xAxisCoordinateList");
        points.setAccessible(true);
        List<Float> xs = new ArrayList<>();
        for (Object point : (List<?>) points.get(chart)) {
            xs.add(((Coordinate) point).getxCoordinate());
        }
        assertEquals(Arrays.asList(100f, 200f, 300f), xs);
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, toY, 0));
    }
}
