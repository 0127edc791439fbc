/*
 * Drives the car detail screen and the traffic-violation query, both reached from the garage
 * screen, against the test backend. Each test first builds its user through base-class calls:
 * sign-up, token, identity approval and car registration. Only then does it log in and open the
 * garage, so the screens read data the server already holds. Every test uses its own phone number
 * and plate, so one test's server records never match another test's user.
 */
package com.renterio.androids.activity.people;

import android.app.Activity;
import android.view.View;

import com.renterio.androids.R;
import com.renterio.androids.activity.CarTestBase;
import com.renterio.androids.activity.main_user.UserGarageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A car's detail page (vehicledeta) and its traffic violations (wzquery, from stubs/server/data/violations.txt). */
public class CarDetailTest extends CarTestBase {

    /** A user whose approved car 沪+plate (registered in 上海) has a box; logged in on the phone. */
    private static void approvedCarWithBox(String phone, String plate) throws Exception {
        signUp(phone);
        String token = token(phone);
        identityApproved(token);
        // The box is bound to the phone with the 86 prefix added, so 13900300001 becomes
        // 8613900300001.
        carWithBox(token, plate, "86" + phone);
        // Logging in comes last, after the server already holds the approved car and its box.
        leave(logIn(phone));
    }

    @Test
    public void showsTheCarsDetails() throws Exception {
        approvedCarWithBox("13900300001", "A30001");
        Activity detail = openCar(garage());
        assertEquals("沪▼", text(detail, R.id.tvProvinceAbbreviation));
        assertEquals("A30001", text(detail, R.id.edtCarLicenseNum));
        assertEquals("FA30001", text(detail, R.id.edtCarframeNumber));
        assertEquals("EA30001", text(detail, R.id.edtCarEngineNumber));
        assertEquals("上海", text(detail, R.id.tvCarViolateLawLocation));
        assertEquals("车辆已认证", text(detail, R.id.btnCarAuth));
        assertEquals("解除OBD绑定", text(detail, R.id.btnBindingObd));
        // Before any violation query the time field holds this placeholder;
        // listsTheCarsTrafficViolations checks that it becomes a timestamp once a query has run.
        assertEquals("不可操作", text(detail, R.id.tvCarViolateLawTime));
        assertFalse("an approved licence locks the plate", detail.findViewById(R.id.edtCarLicenseNum).isEnabled());
    }

    @Test
    public void listsTheCarsTrafficViolations() throws Exception {
        approvedCarWithBox("13900300002", "A12345");
        UserGarageActivity garage = garage();
        shows(garage, "违章查询");
        tap(screen(garage), "违章查询");
        Activity violations = next(garage);
        shows(violations, "延安高架路近华山路");
        shows(violations, "中山北路共和新路口");
        shows(violations, "沪A12345");
        // The violations screen is finished before going back, so the car detail is opened from
        // the garage and not from the stale screen.
        back(garage, finish(violations));
        Activity detail = openCar(garage);
        // Only the yyyy-MM-dd HH:mm:ss shape is checked, so the test passes whatever the clock
        // reads.
        assertTrue(text(detail, R.id.tvCarViolateLawTime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Tapping the time row opens the record screen, which must show the violation's
        // description from the stub data.
        click(detail, R.id.lnCarViolateLawTime);
        shows(next(detail), "驾驶机动车违反道路交通信号灯通行的");
    }

    // ---- the rules the pages rest on ----

    @Test
    public void aCarWithoutViolationsShowsNoRecords() throws Exception {
        approvedCarWithBox("13900300003", "A30003");
        UserGarageActivity garage = garage();
        shows(garage, "违章查询");
        tap(screen(garage), "违章查询");
        final Activity violations = next(garage);
        // Waiting until the loading view is GONE, rather than for a fixed time, makes the no-data
        // check run only after the reply has been handled.
        waitFor("the answer", new Callable<Boolean>() {
            public Boolean call() {
                return violations.findViewById(R.id.relLoadingData).getVisibility() == View.GONE;
            }
        });
        assertEquals(View.VISIBLE, violations.findViewById(R.id.tvNoData).getVisibility());
    }

    @Test
    public void violationsNeedTheCarsCity() throws Exception {
        signUp("13900300004");
        String token = token("13900300004");
        identityApproved(token);
        // The car is added through addvehicle directly, bypassing the car-with-box helper; the
        // returned ug_id is needed to approve its licence next.
        int ugId = post("addvehicle", "access_token", token, "vb_id", "1", "ug_brand_name", "奥迪", "vs_id", "101",
                "ug_series_name", "奥迪A4L", "vm_id", "10101", "ug_model_name", "2019款 40 TFSI 时尚型", "ug_status", "1",
                "ug_plate_title", "沪", "ug_plate", "A30004", "ug_engine", "EA30004", "ug_frame_number", "FA30004")
                .get("ug_id").getAsInt();
        licenceApproved(token, ugId);
        leave(logIn("13900300004"));
        UserGarageActivity garage = garage();
        shows(garage, "违章查询");
        tap(screen(garage), "违章查询");
        // One tap both refuses the query with this toast and opens the car's detail page instead
        // of the violations list.
        assertEquals("请先选择查询城市", ShadowToast.getTextOfLatestToast());
        assertTrue("the car's page opens instead", next(garage) instanceof CarDetailInfoActivity);
    }

    /**
     * Returns the same activity so it can be finished inline inside the back() call.
     */
    private static Activity finish(Activity a) {
        a.finish();
        return a;
    }
}
