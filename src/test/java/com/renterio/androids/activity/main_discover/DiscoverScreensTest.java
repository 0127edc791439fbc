/*
 * Opens the discover tab from the service screen's second tab, then clicks each small discover
 * entry and checks the title of the screen it starts. 兜一圈 is opened directly.
 */
package com.renterio.androids.activity.main_discover;

import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.activity.main.MainDiscoverActivity;
import com.renterio.androids.activity.main.MainServiceActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The small discover screens (哔哔, 驾驶成就, 玩一把, 兜一圈). */
public class DiscoverScreensTest extends DiscoverTestBase {

    @Test
    public void theDiscoverTabOpensTheSmallScreens() throws Exception {
        MainServiceActivity service = open(MainServiceActivity.class);
        click(service, R.id.lnTab2);
        MainDiscoverActivity discover = (MainDiscoverActivity) follow(service);
        assertEquals("发现", discover.getTvTitle().getText().toString());

        // entries and titles are parallel arrays: entry i must open the screen titled titles[i].
        int[] entries = {R.id.relDiscoverBiBi, R.id.relDiscoverJiaShiChengJiu, R.id.relDiscoverWanYiBa};
        String[] titles = {"哔哔", "驾驶成就", "玩一把"};
        for (int i = 0; i < entries.length; i++) {
            click(discover, entries[i]);
            // Each click starts one activity, which is cast to BaseActivity to read its title bar.
            BaseActivity screen = (BaseActivity) follow(discover);
            assertEquals(titles[i], screen.getTvTitle().getText().toString());
        }
        // Nothing in the app opens 兜一圈; it shows its title all the same.
        assertEquals("兜一圈", open(DouYiQuanActivity.class).getTvTitle().getText().toString());
    }
}
