/*
 * Runs the ranking boards screen from start to finish against the server. Each test seeds drivers
 * through Others, whose boxes report timed samples of odometer, speed and fuel used. It then logs
 * one user in, opens the boards from the discover tab and reads rows off the pager's pages, where
 * boards 0 to 5 each hold up to ten rows found through the parallel NAMES, FIGURES and ROWS id
 * arrays. Loading and liking answer asynchronously, so every check that follows an action polls
 * the screen or the server until it holds. Likes are checked both by the icon's source drawable
 * and by the server's stored count.
 */
package com.renterio.androids.activity.main_discover;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renterio.androids.R;
import com.renterio.androids.activity.main.MainDiscoverActivity;
import com.renterio.androids.activity.main.MainHomePageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static com.renterio.androids.activity.main_discover.GuangYiGuangTest.clickText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The ranking boards, computed from the drivers' stored figures, and liking a driver from a board. */
public class BangDanTest extends DiscoverTestBase {
    /**
     * Row i of a board page shows its name in NAMES[i], its figure in FIGURES[i] and its container
     * in ROWS[i]. The three arrays must keep the same length and the same first-to-tenth order,
     * because rows indexes them together.
     */
    private static final int[] NAMES = {R.id.tvPeopleNameFirst, R.id.tvPeopleNameSecond, R.id.tvPeopleNameThird,
            R.id.tvPeopleNameFourth, R.id.tvPeopleNameFifth, R.id.tvPeopleNameSixth, R.id.tvPeopleNameSeventh,
            R.id.tvPeopleNameEighth, R.id.tvPeopleNameNinth, R.id.tvPeopleNameTenth};
    private static final int[] FIGURES = {R.id.tvPeopleContentFirst, R.id.tvPeopleContentSecond, R.id.tvPeopleContentThird,
            R.id.tvPeopleContentFourth, R.id.tvPeopleContentFifth, R.id.tvPeopleContentSixth, R.id.tvPeopleContentSeventh,
            R.id.tvPeopleContentEighth, R.id.tvPeopleContentNinth, R.id.tvPeopleContentTenth};
    private static final int[] ROWS = {R.id.relFirst, R.id.relSecond, R.id.relThird, R.id.relFourth, R.id.relFifth,
            R.id.relSixth, R.id.relSeventh, R.id.relEighth, R.id.relNinth, R.id.relTenth};

    @Test
    public void theMileageBoardRanksTheDriversAndALikeCountsOnThePopularityBoard() throws Exception {
        // The mileages are 120, 45, 300 and 80 km, so the logged-in 0204 at 80 ranks third, behind
        // 300 and 120, as the user strip asserts below.
        driverWhoDrove("13900160201", 120, "宝马");
        driverWhoDrove("13900160202", 45, "奥迪");
        Others.Driver topDriver = driverWhoDrove("13900160203", 300, "奥迪");
        driverWhoDrove("13900160204", 80, "宝马");
        logIn("13900160204");

        final BangDanActivity screen = fromDiscoverTab();
        waitForRows(screen, 0, 4);
        // Expected names pair 车友 with the last four digits of each phone, and each figure is the
        // kilometres driven.
        assertEquals("[车友0203 300KM, 车友0201 120KM, 车友0204 80KM, 车友0202 45KM]", rows(screen, 0).toString());
        assertEquals("3", text(screen, R.id.tvUserPaiMing));
        assertEquals("80KM", text(screen, R.id.tvUserContent));

        // The icon flips from unliked to liked on the tap itself, before any answer, so
        // waitForLikes then polls the server's count separately.
        ImageView like = (ImageView) page(screen, 0).findViewById(R.id.imgPeopleLikeOptionsFirst);
        assertEquals(R.drawable.icon_bangdan_top_three_like_n, shadowOf(like.getDrawable()).getCreatedFromResId());
        like.performClick();
        assertEquals(R.drawable.icon_bangdan_top_three_like_y, shadowOf(like.getDrawable()).getCreatedFromResId());
        waitForLikes(topDriver.id, 1);

        // The popularity tab loads board 5, where the single like just given puts 0203 first with
        // 1, and its icon stays liked.
        clickText(screen.findViewById(R.id.mTbBangDanChange), "人气");
        waitForRows(screen, 5, 4);
        assertEquals("车友0203 1", rows(screen, 5).get(0));
        assertEquals(R.drawable.icon_bangdan_top_three_like_y,
                shadowOf(((ImageView) page(screen, 5).findViewById(R.id.imgPeopleLikeOptionsFirst)).getDrawable()).getCreatedFromResId());
    }

    /** Mileage and speed rank high first, fuel and standing time low first; credit and popularity count everyone. */
    @Test
    public void everyBoardRanksByItsOwnFigure() throws Exception {
        // minute, odometer km, speed km/h, fuel used L
        Others.Driver a = driver("13900160301", "宝马", new double[][]{{0, 1000, 100, 0}, {10, 1010, 140, 1.0}, {20, 1020, 0, 2.0}, {30, 1020, 0, 2.1}});
        // a drives 20 km and b 10 km, and both stand still in their last samples.
        Others.Driver b = driver("13900160302", "奥迪", new double[][]{{0, 500, 50, 0}, {10, 505, 70, 0.3}, {20, 510, 0, 0.6}, {25, 510, 0, 0.62}});
        // a's daily login gives it the 5 that the credit board shows, and a's like of b gives b
        // the only like.
        Others.get("dailylogin?access_token=" + a.token);
        Others.form("addenjoy", a, "ub_id", "" + b.id);
        // 0303 has no car, so it appears only on the credit and popularity boards, which count
        // everyone.
        Others.signUp("13900160303");
        logIn("13900160303");

        final BangDanActivity screen = fromDiscoverTab();
        waitForRows(screen, 0, 2);
        assertEquals("[车友0301 20KM, 车友0302 10KM]", rows(screen, 0).toString());
        String[] tabs = {"车速", "油耗", "待机", "积分", "人气"};
        // The figures follow from the samples. Speed averages the samples: (100+140+0+0)/4 = 60
        // and (50+70)/4 = 30. Fuel is per 100 km: 2.1 L over 20 km = 10.5 and 0.62 L over 10 km =
        // 6.2. Standing time spans the zero-speed samples: minutes 20 to 30 give 10, minutes 20 to
        // 25 give 5.
        String[] expected = {"[车友0301 60KM/H, 车友0302 30KM/H]", "[车友0302 6.2L, 车友0301 10.5L]", "[车友0302 5分钟, 车友0301 10分钟]",
                "车友0301 5 … 车友0302 0", "车友0302 1 … 车友0303 0"};
        // Boards 1 to 3 hold the two drivers with cars and boards 4 and 5 all three. For those
        // last two boards only the first and third rows are compared, and the middle row shares
        // the third row's 0. The tab name is the assertion message.
        for (int board = 1; board <= 5; board++) {
            clickText(screen.findViewById(R.id.mTbBangDanChange), tabs[board - 1]);
            waitForRows(screen, board, board < 4 ? 2 : 3);
            List<String> rows = rows(screen, board);
            assertEquals(tabs[board - 1], expected[board - 1], board < 4 ? rows.toString() : rows.get(0) + " … " + rows.get(2));
        }
    }

    /** Ten rows at most; my own strip only when I am among them; the series filter asks for owners of my series. */
    @Test
    public void aBoardShowsTheTopTenAndTheSeriesFilterFindsMeAmongMySeries() throws Exception {
        // Drivers 0401 to 0411 drove 190 down to 90 km in steps of 10, odd numbers in a 宝马 and
        // even ones in an 奥迪; the user 0412 drove 50 km in a 宝马.
        for (int i = 1; i <= 11; i++) driverWhoDrove("139001604" + (i < 10 ? "0" : "") + i, 200 - 10 * i, i % 2 == 1 ? "宝马" : "奥迪");
        driverWhoDrove("13900160412", 50, "宝马");
        logIn("13900160412");

        final BangDanActivity screen = fromDiscoverTab();
        // Both the count and the first row are awaited, so a partly filled board does not pass.
        waitFor("the mileage board", new Callable<Boolean>() {
            public Boolean call() {
                return rows(screen, 0).size() == 10 && "车友0401 190KM".equals(rows(screen, 0).get(0));
            }
        });
        // The tenth row is 0410 at 100 km. 0411 at 90 and the user at 50 fall outside it, so the
        // user's own strip stays hidden.
        assertEquals("车友0410 100KM", rows(screen, 0).get(9));
        assertEquals(View.GONE, screen.findViewById(R.id.relUserInfo).getVisibility());

        // Keeping only the user's series leaves the six odd-numbered 宝马 drivers plus the user, who
        // ranks seventh and now gets the strip.
        filter(screen, R.id.lnFilterOnLyTongXiCheYou);
        waitForRows(screen, 0, 7);
        assertEquals("[车友0401 190KM, 车友0403 170KM, 车友0405 150KM, 车友0407 130KM, 车友0409 110KM, 车友0411 90KM, 车友0412 50KM]",
                rows(screen, 0).toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.relUserInfo).getVisibility());
        assertEquals("7", text(screen, R.id.tvUserPaiMing));

        // Reopening the filter shows the series choice ticked and the unrestricted choice
        // unticked.
        screen.getImgActionBarRight().performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(R.mipmap.icon_checkbox_select_y, shadowOf(((ImageView) popup.findViewById(R.id.imgFilterOnLyTongXiCheYouState)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.icon_checkbox_select_n, shadowOf(((ImageView) popup.findViewById(R.id.imgFilterBuXianState)).getDrawable()).getCreatedFromResId());
    }

    /** Liking and unliking send the same request; the server toggles, and a reloaded board shows it. */
    @Test
    public void aSecondTapTakesTheLikeBack() throws Exception {
        Others.Driver topDriver = driverWhoDrove("13900160501", 70, "奥迪");
        driverWhoDrove("13900160502", 30, "宝马");
        logIn("13900160502");
        final BangDanActivity screen = fromDiscoverTab();
        waitForRows(screen, 0, 2);
        ImageView like = (ImageView) page(screen, 0).findViewById(R.id.imgPeopleLikeOptionsFirst);
        like.performClick();
        // The first like is confirmed on the server before the second tap sends the same request
        // again.
        waitForLikes(topDriver.id, 1);
        like.performClick();
        // The icon flips back at once, and the second request is not awaited here.
        assertEquals(R.drawable.icon_bangdan_top_three_like_n, shadowOf(like.getDrawable()).getCreatedFromResId());

        // Picking 不限 reloads the board from the server, so the first row's icon must come to show
        // the toggled state, unliked.
        filter(screen, R.id.lnFilterBuXian);
        waitFor("the reloaded board", new Callable<Boolean>() {
            public Boolean call() {
                ImageView first = (ImageView) page(screen, 0).findViewById(R.id.imgPeopleLikeOptionsFirst);
                return shadowOf(first.getDrawable()).getCreatedFromResId() == R.drawable.icon_bangdan_top_three_like_n;
            }
        });
    }

    /** The home page's ranking strip (credit for a driver without a car) ends in a "more" cell that opens the boards. */
    @Test
    public void theHomeStripsMoreCellOpensTheBoards() throws Exception {
        // Only 0251 makes a daily login, so it leads the credit strip at rank 1 although neither
        // driver has a car.
        Others.Driver a = Others.signUp("13900160251");
        Others.get("dailylogin?access_token=" + a.token);
        Others.signUp("13900160252");
        logIn("13900160252");
        MainHomePageActivity home = open(MainHomePageActivity.class);
        final RecyclerView strip = (RecyclerView) home.findViewById(R.id.recyBangDan);
        // Two drivers plus the trailing more cell make three items.
        waitFor("the ranking strip", new Callable<Boolean>() {
            public Boolean call() {
                return strip.getAdapter().getItemCount() == 3;
            }
        });
        View first = cell(strip, 0);
        assertEquals("车友0251", ((TextView) first.findViewById(R.id.tvBangDanPeopleName)).getText().toString());
        assertEquals("1", ((TextView) first.findViewById(R.id.tvBangDanPaiMing)).getText().toString());
        View more = cell(strip, 2).findViewById(R.id.tvBangDanMore);
        assertEquals(View.VISIBLE, more.getVisibility());
        // Drains the activities recorded so far, so the next started activity is the one the more
        // cell opens.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the home page opened before
        }
        more.performClick();
        BangDanActivity boards = (BangDanActivity) follow(home);
        assertEquals("榜单", boards.getTvTitle().getText().toString());
    }

    // ---- the drivers and what their boxes reported ------------------------------------------------------------

    /** A driver with a 宝马3系 or an 奥迪A4L whose box reported a drive of km kilometres (20 minutes). */
    private static Others.Driver driverWhoDrove(String phone, double km, String brand) throws Exception {
        // Three samples ten minutes apart at a steady 60 km/h, with the odometer rising by km in
        // two halves; km = 300 gives 1000, 1150 and 1300.
        return driver(phone, brand, new double[][]{{0, 1000, 60, 0}, {10, 1000 + km / 2, 60, 0}, {20, 1000 + km, 60, 0}});
    }

    /** A driver whose box reported these samples: {minute, odometer km, speed km/h, fuel used L}, an hour ago. */
    private static Others.Driver driver(String phone, String brand, double[][] samples) throws Exception {
        Others.Driver d = Others.signUp(phone);
        String imei = "8600" + phone;
        // The two branches differ only in the fixed numbers passed and the plate letter.
        // phone.substring(7) takes the last four digits of an eleven-digit phone, giving for
        // example B0201.
        if ("宝马".equals(brand)) Others.carWithBox(d, 2, 201, 20101, "B" + phone.substring(7), imei);
        else Others.carWithBox(d, 1, 101, 10101, "A" + phone.substring(7), imei);
        // Times are Unix seconds starting an hour ago, and each sample adds its minute times 60,
        // so every drive ends before now.
        long t = System.currentTimeMillis() / 1000 - 3600;
        for (double[] x : samples) {
            // LinkedHashMap keeps the fields in the order they are put.
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("time", t + (long) (x[0] * 60));
            m.put("odometer", x[1]);
            m.put("speed", x[2]);
            m.put("fuelused", x[3]);
            Others.report(imei, m);
        }
        return d;
    }

    // ---- a user's hands and eyes -------------------------------------------------------------------------------

    private static BangDanActivity fromDiscoverTab() throws Exception {
        MainDiscoverActivity discover = open(MainDiscoverActivity.class);
        click(discover, R.id.relDiscoverBangdan);
        return (BangDanActivity) follow(discover);
    }

    /** The server counts that many likes of the driver (the app does not wait for the answer). */
    private static void waitForLikes(final int ubId, final int n) throws Exception {
        waitFor(n + " likes of " + ubId, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // optInt falls back to -1 when the count is absent, so a missing field never
                // matches a count of 0 or more.
                return Others.get("othersfiles?ub_id=" + ubId).getJSONObject("data").optInt("ud_likeunm", -1) == n;
            }
        });
    }

    /** Opens the filter from the title bar and picks one. */
    private static void filter(BangDanActivity screen, int choice) {
        screen.getImgActionBarRight().performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
        // Idling lets the reload the choice starts run on the main looper.
        idle();
    }

    /** The strip's cell at a position, as the strip shows it. */
    private static View cell(RecyclerView strip, int position) {
        RecyclerView.Adapter adapter = strip.getAdapter();
        // Creating and binding a holder directly reads a cell whether or not the RecyclerView has
        // laid it out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(strip, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The page of a board (0 mileage … 5 popularity; all six stay in the pager in tab order). */
    private static View page(BangDanActivity screen, int board) {
        // getChildAt gives null past the last page, and rows turns that into an empty list.
        return ((ViewPager) screen.findViewById(R.id.vpgShowBangDan)).getChildAt(board);
    }

    /** "name figure" of every row the board shows. */
    private static List<String> rows(BangDanActivity screen, int board) {
        List<String> out = new ArrayList<String>();
        View page = page(screen, board);
        // Rows left over when a board has fewer than ten drivers are not VISIBLE and are skipped.
        for (int i = 0; page != null && i < ROWS.length; i++)
            if (page.findViewById(ROWS[i]).getVisibility() == View.VISIBLE)
                out.add(((TextView) page.findViewById(NAMES[i])).getText() + " " + ((TextView) page.findViewById(FIGURES[i])).getText());
        return out;
    }

    private static void waitForRows(final BangDanActivity screen, final int board, final int n) throws Exception {
        waitFor(n + " rows on board " + board, new Callable<Boolean>() {
            public Boolean call() {
                // The count must match exactly, so a board still showing earlier rows does not
                // pass.
                return rows(screen, board).size() == n;
            }
        });
    }
}
