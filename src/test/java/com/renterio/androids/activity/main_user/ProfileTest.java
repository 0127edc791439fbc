/*
 * Covers the profile tab and the screens that edit it. signedIn sets up a logged-in account; a
 * test then either opens a screen directly or reaches it through details() and the rows it leads
 * to. Wheel pickers are driven by turn on the latest popup window and closed with confirmPicker.
 * Saving runs asynchronously, so results are checked on screen and by polling serverProfile
 * through serverHas. Every test starts by calling freshProcess.
 */
package com.renterio.androids.activity.main_user;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.renterio.androids.AppTestBase;
import com.renterio.androids.R;
import com.renterio.androids.activity.main.MainUserActivity;
import com.renterio.androids.database.DbCountryList;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.view.wheel.WheelView;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My profile (MainUserActivity, memberinfo) and editing it (UserDetailDataActivity, Edit*Activity, upuserinfo). */
public class ProfileTest extends AppTestBase {

    @Before
    public void freshInstall() throws Exception {
        freshProcess();
    }

    /**
     * The order is needed: sign up, log in, take the finished login screen off the event bus, and
     * only then run the app's services.
     */
    private static void signedIn(String phone) throws Exception {
        signUp(phone);
        // the login screen has finished; the system stops it (Robolectric leaves it started, on the event bus)
        EventBus.getDefault().unregister(logIn(phone));
        runAppServices();
    }

    @Test
    public void myProfileShowsWhatTheServerHolds() throws Exception {
        signedIn("13800020031");
        MainUserActivity me = open(MainUserActivity.class);
        // the day's first screen: dailylogin adds the day's credit on the server, then the every-day dialog shows
        waitFor("the every-day dialog", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        // The dialog is dismissed so the tab click reaches the screen.
        ShadowDialog.getLatestDialog().dismiss();
        // The fourth tab asks for memberinfo, and the poll waits until the stored credit has
        // become 5.
        click(me, R.id.lnTab4);
        waitFor("memberinfo", new Callable<Boolean>() {
            public Boolean call() {
                // Comparing from the constant side gives false rather than an exception while the
                // stored credit is still null.
                return Integer.valueOf(5).equals(UserInfoUtils.getInstance(null).getUserInfoDto().info.udCredit);
            }
        });
        Activity again = follow(me);
        // The default nickname ends with the phone number's last four digits: a number ending 0031
        // gives 车友0031.
        assertEquals("车友0031", text(again, R.id.tvUserName));
        assertEquals("5", text(again, R.id.tvUserCredit));
        assertEquals("V1", text(again, R.id.tvUserAuthGrade));
    }

    @Test
    public void editsTheNickname() throws Exception {
        signedIn("13800020032");
        final UserDetailDataActivity detail = open(UserDetailDataActivity.class);
        type(detail, R.id.edtNickname, "老司机");
        // Leaving with back is what sends the new nickname to the server.
        detail.onBackPressed();
        idle();
        waitFor("upuserinfo", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "老司机".equals(serverProfile().getString("ub_nickname"));
            }
        });
        assertEquals("老司机", UserInfoUtils.getInstance(null).getUserInfoDto().info.ubNickname);
    }

    @Test
    public void anEmptyNicknameIsRefusedByTheScreen() throws Exception {
        signedIn("13800020033");
        UserDetailDataActivity detail = open(UserDetailDataActivity.class);
        // Two spaces count as empty, so the blank check ignores whitespace.
        type(detail, R.id.edtNickname, "  ");
        detail.onBackPressed();
        idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_hint_into_data_not_null), ShadowToast.getTextOfLatestToast());
        // The screen stays open, so nothing was sent.
        assertFalse(detail.isFinishing());
    }

    /** The profile screen, reached from the profile tab's "my details" row. */
    private static UserDetailDataActivity details() throws Exception {
        MainUserActivity me = open(MainUserActivity.class);
        click(me, R.id.lnUserDetailInfo);
        return (UserDetailDataActivity) follow(me);
    }

    /** The user turns a wheel of the open picker to the item that starts with the text. */
    private static void turn(int wheel, String text) {
        // The wheel is found in the latest popup window, so the picker must already be open.
        // Matching by prefix lets "1990" or "5月" select an item whose text carries more after it.
        // The first match wins, and no match fails the test.
        WheelView w = (WheelView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(wheel);
        for (int i = 0; i < w.getViewAdapter().getItemsCount(); i++) {
            if (w.getViewAdapter().getItemText(i).toString().startsWith(text)) {
                w.setCurrentItem(i);
                return;
            }
        }
        throw new AssertionError(text + " is not on the wheel");
    }

    private static void confirmPicker() {
        // The confirm button belongs to the same latest popup window. idle() lets the chosen value
        // reach the screen.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnConfirm).performClick();
        idle();
    }

    private static void serverHas(final String key, final String value) throws Exception {
        waitFor(key + " = " + value + " on the server", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // optString gives an empty string for a missing key, so the poll keeps waiting
                // instead of throwing.
                return value.equals(serverProfile().optString(key));
            }
        });
    }

    @Test
    public void editsTheAgeFromTheBirthDate() throws Exception {
        signedIn("13800020034");
        UserDetailDataActivity detail = details();
        click(detail, R.id.lnUserAge);
        Activity age = follow(detail);
        click(age, R.id.relUserAge);
        // The date picker's three wheels are year, month and day.
        turn(R.id.welYear, "1990");
        turn(R.id.welMonth, "5月");
        turn(R.id.welDay, "10日");
        confirmPicker();
        // 10 May falls in 金牛座.
        assertEquals("金牛座", text(age, R.id.tvConstellation));
        // The age is read off the screen rather than worked out here, so the test does not depend
        // on today's date.
        String years = text(age, R.id.tvAge);
        age.findViewById(R.id.btnActionBarRight).performClick();
        idle();
        assertTrue(age.isFinishing());
        serverHas("ud_age", years);
        serverHas("ud_constellation", "金牛座");
        // A new detail screen loads the stored age, not the one still held by the edit screen.
        detail = open(UserDetailDataActivity.class);
        assertEquals(years, text(detail, R.id.tvUserAge));
    }

    /** The place table is loaded again at each start; the picker still lists each province once. */
    @Test
    public void thePlacePickerListsEachProvinceOnceAtTheNextStart() throws Exception {
        signedIn("13800020036");
        int provinces = provinceWheel();
        // Nulling the static instance makes DbCountryList load its place table again, just as on a
        // new start. The province count must then match the first load.
        ReflectionHelpers.setStaticField(DbCountryList.class, "dbCountryList", null); // the app starts again
        assertEquals(provinces, provinceWheel());
    }

    /** The number of provinces on the wheel of the often-present place's picker. */
    private static int provinceWheel() throws Exception {
        UserDetailDataActivity detail = details();
        click(detail, R.id.lnUserOftenLocation);
        Activity place = follow(detail);
        click(place, R.id.relDiQu);
        // The place picker reuses the welYear wheel for provinces.
        return ((WheelView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.welYear)).getViewAdapter().getItemsCount();
    }

    @Test
    public void choosesTheOftenPresentPlace() throws Exception {
        signedIn("13800020035");
        UserDetailDataActivity detail = details();
        click(detail, R.id.lnUserOftenLocation);
        Activity place = follow(detail);
        click(place, R.id.relDiQu);
        turn(R.id.welYear, "广东");
        turn(R.id.welMonth, "广州");
        turn(R.id.welDay, "天河");
        confirmPicker();
        // The screen shows province, city and district joined together.
        assertEquals("广东省广州市天河区", text(place, R.id.tvDiqu));
        place.findViewById(R.id.btnActionBarRight).performClick();
        idle();
        serverHas("ud_often_area_name", "天河区");
        // The server holds the city as 广州, without the suffix the screen shows.
        serverHas("ud_often_city_name", "广州");
        detail = open(UserDetailDataActivity.class);
        assertEquals("广东省广州市天河区", text(detail, R.id.tvUserOftenLocation));
    }

    @Test
    public void choosesTheRelationshipStatusFromTheList() throws Exception {
        signedIn("13800020036");
        UserDetailDataActivity detail = details();
        click(detail, R.id.lnUserEmotion);
        Activity list = follow(detail);
        ListView items = (ListView) list.findViewById(R.id.lvShow);
        // The list offers five statuses.
        assertEquals(5, items.getAdapter().getCount());
        // Position 1 (id 1) is the second status. It shows as 单身 and is stored on the server as
        // code 1.
        items.performItemClick(null, 1, 1);
        idle();
        assertTrue(list.isFinishing());
        detail = open(UserDetailDataActivity.class);
        assertEquals("单身", text(detail, R.id.tvUserEmotion));
        detail.onBackPressed();
        idle();
        serverHas("ud_emotion", "1");
    }

    /**
     * Searches the life, sports and relax tag groups for a child whose text equals the name. Every
     * child is cast to TextView, and no match fails the test.
     */
    private static TextView tag(Activity screen, String name) {
        for (int group : new int[]{R.id.flLife, R.id.flSports, R.id.flRelax}) {
            android.view.ViewGroup g = (android.view.ViewGroup) screen.findViewById(group);
            for (int i = 0; i < g.getChildCount(); i++) {
                if (name.equals(((TextView) g.getChildAt(i)).getText().toString())) {
                    return (TextView) g.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no tag " + name);
    }

    @Test
    public void picksInterestTags() throws Exception {
        signedIn("13800020037");
        UserDetailDataActivity detail = details();
        click(detail, R.id.lnUserInterest);
        Activity interests = follow(detail);
        tag(interests, "摄影").performClick();
        tag(interests, "美食").performClick();
        interests.findViewById(R.id.btnActionBarRight).performClick();
        idle();
        assertTrue(interests.isFinishing());
        waitFor("the tags on the server", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                String names = serverProfile().optString("ud_tag_name");
                // A length of 5 is two two-character names plus one separator, so no other tag was
                // stored.
                return names.contains("摄影") && names.contains("美食") && names.length() == 5;
            }
        });
        detail = open(UserDetailDataActivity.class);
        assertTrue(text(detail, R.id.tvUserInterest).contains("摄影"));
    }

    @Test
    public void aSixthInterestTagIsRefused() throws Exception {
        signedIn("13800020038");
        Activity interests = open(com.renterio.androids.activity.edit.EditInterestActivity.class);
        // The first five tags are accepted; clicking a sixth shows the limit toast.
        for (String name : new String[]{"跑步", "篮球", "摄影", "音乐", "美食"}) {
            tag(interests, name).performClick();
        }
        tag(interests, "宠物").performClick();
        assertEquals("最多选择5个", ShadowToast.getTextOfLatestToast());
    }
}
