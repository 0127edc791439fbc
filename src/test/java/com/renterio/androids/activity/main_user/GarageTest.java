/*
 * Drives the user's garage against a running backend: each test signs up its own phone number,
 * adds any cars it needs straight through helper calls, logs in, and then works UserGarageActivity
 * and the screens it starts. Outcomes are checked on screen and through the vehiclelist endpoint,
 * so each test rests only on the server state its own account created. The first three tests add,
 * edit and delete a car. The rest pin rules: a car with a bound box can't be deleted, a malformed
 * plate is refused, and five cars remove every way to add another.
 */
package com.renterio.androids.activity.main_user;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;
import com.renterio.androids.R;
import com.renterio.androids.activity.CarTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The garage — list, add (brand, series, model, plate province), edit and delete a car. */
public class GarageTest extends CarTestBase {

    @Test
    public void addsACarChoosingBrandSeriesModelAndPlateProvince() throws Exception {
        signUp("13900100001");
        leave(logIn("13900100001"));
        UserGarageActivity garage = garage();
        // The action-bar image opens the brand picker. Brand, series and model are all chosen on
        // that one activity, and only picking the model starts the detail screen.
        click(garage, R.id.imgActionBarRight);
        final Activity brands = next(garage);
        shows(brands, "宝马");
        tap(screen(brands), "宝马");
        shows(brands, "宝马3系");
        tap(screen(brands), "宝马3系");
        shows(brands, "2020款 325Li M运动套装");
        tap(screen(brands), "2020款 325Li M运动套装");
        final Activity detail = next(brands);
        // The car name joins brand, series and model with no separator between them.
        assertEquals("宝马宝马3系2020款 325Li M运动套装", text(detail, R.id.tvCarName));
        click(detail, R.id.tvProvinceAbbreviation);
        tap(popup(), "京");
        // The province button shows the chosen abbreviation followed by a down arrow.
        assertEquals("京▼", text(detail, R.id.tvProvinceAbbreviation));
        // The plate is typed in lower case, but the server later holds it as B66666, so the
        // letters are upper-cased somewhere on the way to the server.
        type(detail, R.id.edtCarLicenseNum, "b66666");
        click(detail, R.id.btnActionBarRight);
        // Saving finishes both the detail screen and the brand picker. Waiting on both keeps the
        // garage list from being read before the new car is in it.
        waitFor("the car to be saved", new Callable<Boolean>() {
            public Boolean call() {
                return detail.isFinishing() && brands.isFinishing();
            }
        });
        back(garage, detail, brands);
        shows(garage, "宝马宝马3系2020款 325Li M运动套装");
        // The province abbreviation and the number come back as two fields of the first
        // vehiclelist entry, and they are joined for the check.
        JsonObject saved = get("vehiclelist?access_token=" + token("13900100001")).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("京B66666", saved.get("ug_plate_title").getAsString() + saved.get("ug_plate").getAsString());
    }

    @Test
    public void editsACarsPlate() throws Exception {
        signUp("13900100002");
        // The car is created on the server with the account's token, so the garage already lists
        // one car when it opens.
        car(token("13900100002"), "A11111");
        leave(logIn("13900100002"));
        UserGarageActivity garage = garage();
        final Activity detail = openCar(garage);
        type(detail, R.id.edtCarLicenseNum, "A22222");
        click(detail, R.id.btnActionBarRight);
        waitFor("the change to be saved", new Callable<Boolean>() {
            public Boolean call() {
                return detail.isFinishing();
            }
        });
        back(garage, detail);
        // Reopening the car reads the plate back from stored data, not from the field that was
        // typed into.
        assertEquals("A22222", text(openCar(garage), R.id.edtCarLicenseNum));
    }

    @Test
    public void deletesACar() throws Exception {
        signUp("13900100003");
        car(token("13900100003"), "A33333");
        leave(logIn("13900100003"));
        final UserGarageActivity garage = garage();
        shows(garage, CAR);
        // The delete icon only asks for confirmation; the car is removed after the popup's
        // confirmation text is tapped.
        click(garage, R.id.imgCarDelete);
        tap(popup(), "确定删除该车辆吗？");
        waitFor("the car to go", new Callable<Boolean>() {
            public Boolean call() {
                // The row goes away only after the server answers, so the check polls until CAR
                // can no longer be found.
                return find(screen(garage), CAR) == null;
            }
        });
        // An empty vehiclelist shows that the delete reached the server, not just the screen.
        assertEquals(0, get("vehiclelist?access_token=" + token("13900100003")).getAsJsonArray().size());
    }

    // ---- the rules the garage rests on ----

    @Test
    public void aCarWithABoundBoxIsNotDeleted() throws Exception {
        signUp("13900100004");
        String token = token("13900100004");
        // Identity approval, licence approval and a bound box together make this the account's
        // main certified car, and deleting that car is refused with a toast.
        identityApproved(token);
        int ugId = car(token, "A44444");
        licenceApproved(token, ugId);
        bound(token, ugId, "860000000100004");
        leave(logIn("13900100004"));
        UserGarageActivity garage = garage();
        shows(garage, CAR);
        click(garage, R.id.imgCarDelete);
        tap(popup(), "确定删除该车辆吗？");
        assertEquals("主认证车辆无法删除", ShadowToast.getTextOfLatestToast());
        assertNotNull(find(screen(garage), CAR));
    }

    @Test
    public void aPlateInTheWrongFormIsRefusedByTheScreen() throws Exception {
        signUp("13900100005");
        car(token("13900100005"), "A55555");
        leave(logIn("13900100005"));
        Activity detail = openCar(garage());
        // Six digits with no leading letter is the wrong form for a plate.
        type(detail, R.id.edtCarLicenseNum, "555555");
        click(detail, R.id.btnActionBarRight);
        assertEquals("请输入正确的车牌号", ShadowToast.getTextOfLatestToast());
        // The screen stays open. Reopening it afterwards still shows the old plate, so the refused
        // value was never saved.
        assertFalse(detail.isFinishing());
        leave(detail);
        assertEquals("A55555", text(openCar(garage()), R.id.edtCarLicenseNum));
    }

    @Test
    public void aGarageOfFiveCarsOffersNoMoreAdding() throws Exception {
        signUp("13900100006");
        String token = token("13900100006");
        // Five plates, A66661 through A66665, are created on the server before the app opens the
        // garage.
        for (int i = 1; i <= 5; i++) car(token, "A6666" + i);
        leave(logIn("13900100006"));
        UserGarageActivity garage = garage();
        shows(garage, CAR);
        // With five cars the add button is GONE and the list has no "+" row either.
        assertEquals(View.GONE, garage.findViewById(R.id.imgActionBarRight).getVisibility());
        assertNull("no add row", find(screen(garage), "+"));
    }
}
