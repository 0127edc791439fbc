package com.renterio.androids.view;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renterio.androids.view.wheel.WheelView;
import com.renterio.androids.view.wheel.adapters.ArrayWheelAdapter;
import com.renterio.androids.view.wheel.adapters.WheelViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, toY, 0));
    }
}
