/*
 * Tests the car health test screen against the server. Each test signs a driver up, gives the car
 * an OBD box or none, sends the box's reports and opens the screen from the discover tab. A
 * non-empty last-update time marks the server's answer, after which the main looper is advanced
 * past the score's count-up before the score is read. Fault codes are read by binding each adapter
 * position into a fresh holder, and icons are compared by the resource they were created from.
 */
package com.renterio.androids.activity.main_discover;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renterio.androids.R;
import com.renterio.androids.activity.TestActivity;
import com.renterio.androids.activity.main.MainDiscoverActivity;
import com.renterio.androids.view.chart.CeYiCeHealthScore2;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The health test of a car (测一测), scored by the server from what the car's OBD box reported. */
public class CeYiCeTest extends DiscoverTestBase {

    @Test
    public void theHealthTestScoresTheFaultCodesAndTyresTheBoxReported() throws Exception {
        Others.Driver me = Others.signUp("13900160601");
        Others.carWithBox(me, 2, 201, 20101, "C0601", "860013900160601");
        // Two fault codes, with the left front tyre at 2.4 and the other three at 2.1, make a
        // score of 75.
        Others.report("860013900160601", report("P0300,P0171", 2.4));
        logIn("13900160601");

        final CeYiCeActivity screen = fromDiscoverTab();
        waitForTheTest(screen);
        assertEquals("75", text(screen, R.id.tvFenShu));
        assertEquals("宝马宝马3系2020款 325Li M运动套装", text(screen, R.id.tvCarSelectName));
        assertEquals("[P0300, P0171]", faults(screen).toString());
        // A tyre cell shows the temperature and then the pressure, each to one decimal, on two
        // lines.
        assertEquals("35.0℃\n2.4kpa", text(screen, R.id.tvCarTirePressureLF));
        // The left front at 2.4 gets icon_ce_yi_ce_no, while the right front at 2.1 gets
        // icon_ce_yi_ce_y.
        assertEquals(R.drawable.icon_ce_yi_ce_no, drawable(screen, R.id.imgCarTirePressureStateLF));
        assertEquals(R.drawable.icon_ce_yi_ce_y, drawable(screen, R.id.imgCarTirePressureStateRF));
        assertEquals("12.6V", text(screen, R.id.tvCarBatteryNow));
        assertEquals("92.0℃", text(screen, R.id.tvCarCoolantNow));
    }

    /** A tap on the score tests again, with the box's latest report: it has since cleared its fault codes. */
    @Test
    public void tappingTheScoreTestsAgainWithTheLatestReport() throws Exception {
        Others.Driver me = Others.signUp("13900160602");
        Others.carWithBox(me, 1, 101, 10101, "C0602", "860013900160602");
        // One fault code with all tyres at 2.1 scores 90.
        Others.report("860013900160602", report("P0420", 2.1));
        logIn("13900160602");
        final CeYiCeActivity screen = fromDiscoverTab();
        waitForTheTest(screen);
        assertEquals("90", text(screen, R.id.tvFenShu));

        Map<String, Object> cleared = new LinkedHashMap<String, Object>();
        // Only dtc is sent, as an empty string. After it the list shows 正常 and the score is 100.
        cleared.put("dtc", "");
        Others.report("860013900160602", cleared);
        Thread.sleep(2100); // the app drops a repeat of the same request within 2 s
        screen.findViewById(R.id.relHealth).performClick();
        waitFor("the second test", new Callable<Boolean>() {
            public Boolean call() {
                return faults(screen).toString().equals("[正常]");
            }
        });
        // The score counts up again after the second answer, so two seconds of looper time pass
        // before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("100", text(screen, R.id.tvFenShu));
    }

    /** The server answers 4015 while the box has reported nothing: its words show, the screen keeps its zeros. */
    @Test
    public void aBoxThatHasNotReportedYetCannotBeTested() throws Exception {
        Others.Driver me = Others.signUp("13900160603");
        // No report is sent, so the box has nothing for the server to score.
        Others.carWithBox(me, 1, 101, 10101, "C0603", "860013900160603");
        logIn("13900160603");
        final CeYiCeActivity screen = fromDiscoverTab();
        waitFor("the refusal", new Callable<Boolean>() {
            public Boolean call() {
                return "OBD盒子尚未上报数据，请启动车辆后再测".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After the refusal the loading view is hidden, the last-update time stays empty and the
        // fault list holds no rows.
        assertEquals(View.GONE, screen.getRelLoadingData().getVisibility());
        assertEquals("", text(screen, R.id.tvLastUpdataTime));
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recyCarFaultError)).getChildCount());
    }

    /** A car without a box shows the hint instead of a score and asks the server nothing. */
    @Test
    public void aCarWithoutABoxShowsTheHintInsteadOfAScore() throws Exception {
        Others.Driver me = Others.signUp("13900160604");
        // Others.car adds the car without a box.
        Others.car(me, 1, 101, 10101, "C0604");
        logIn("13900160604");
        MainDiscoverActivity discover = open(MainDiscoverActivity.class);
        assertEquals(View.VISIBLE, discover.findViewById(R.id.relDiscoverCeYiCe).getVisibility());
        click(discover, R.id.relDiscoverCeYiCe);
        CeYiCeActivity screen = (CeYiCeActivity) follow(discover);
        // The short sleep and idle let any background work land before the checks.
        Thread.sleep(300);
        idle();
        assertEquals(View.GONE, screen.findViewById(R.id.tvFenShu).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvFenShuHint).getVisibility());
        assertEquals("", text(screen, R.id.tvLastUpdataTime));
    }

    /** TestActivity shows the health test's layout, empty. */
    @Test
    public void theTestScreenShowsTheHealthTestLayout() {
        TestActivity screen = open(TestActivity.class);
        assertTrue(screen.findViewById(R.id.health) instanceof CeYiCeHealthScore2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.relHealth).getVisibility());
        assertEquals("", text(screen, R.id.tvLastUpdataTime));
    }

    // ---- the box and the screen --------------------------------------------------------------------------------

    /** A report with these fault codes, the left front tyre at lf bar (the others 2.1), all tyres 35 °C. */
    private static Map<String, Object> report(String dtc, double lf) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("dtc", dtc);
        // Coolant 92 and voltage 12.6 appear on screen as 92.0℃ and 12.6V.
        m.put("coolant", 92);
        m.put("voltage", 12.6);
        m.put("lftp", lf);
        // Keys ending in tp take the pressures and those ending in tt the temperatures, matching
        // lftp set from lf above.
        for (String k : new String[]{"rftp", "lrtp", "rrtp"}) m.put(k, 2.1);
        for (String k : new String[]{"lftt", "rftt", "lrtt", "rrtt"}) m.put(k, 35);
        return m;
    }

    private static CeYiCeActivity fromDiscoverTab() throws Exception {
        MainDiscoverActivity discover = open(MainDiscoverActivity.class);
        click(discover, R.id.relDiscoverCeYiCe);
        return (CeYiCeActivity) follow(discover);
    }

    /** Waits for the server's answer, then lets the score's 1.5 s count-up animation run. */
    private static void waitForTheTest(final CeYiCeActivity screen) throws Exception {
        waitFor("the health test", new Callable<Boolean>() {
            public Boolean call() {
                // The last-update time stays empty until an answer is shown, so it marks the end
                // of the wait.
                return !text(screen, R.id.tvLastUpdataTime).isEmpty();
            }
        });
        // Two seconds of looper time cover the 1.5 s count-up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The rows of the fault code list. */
    private static List<String> faults(CeYiCeActivity screen) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyCarFaultError);
        List<String> out = new ArrayList<String>();
        RecyclerView.Adapter adapter = list.getAdapter();
        // With no adapter the list comes back empty. Each row's item view is read as a TextView.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            out.add(((TextView) row.itemView).getText().toString());
        }
        return out;
    }

    private static int drawable(CeYiCeActivity screen, int id) {
        // Returns the resource id the image's drawable was created from.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
