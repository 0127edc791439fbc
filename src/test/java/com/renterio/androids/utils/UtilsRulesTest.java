package com.renterio.androids.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextSwitcher;

import com.renterio.androids.AppCommon;
import com.renterio.androids.AppTestBase;
import com.renterio.androids.database.DbGarageList;
import com.renterio.androids.database.DbRecentlyChatMessage;
import com.renterio.androids.database.DbSingleChatMessageUtils;
import com.renterio.androids.dto.car.CarDetailInfoItem.CarDetailInfoDto;
import com.renterio.androids.dto.chat.MessageDto;
import com.renterio.androids.dto.main.user.UserGarageCarItemInfoDto;
import com.renterio.androids.dto.main.user.contacts.ContactsDto;
import com.renterio.androids.dto.main.user.userInfo.UserInfoDto;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules of the project's own utilities that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    /** A login reply and a vehiclelist reply in the backend's form. */
    private static final String LOGIN_REPLY = "{\"status\":\"ok\",\"status_code\":200,\"data\":{\"info\":{\"ub_id\":11001,"
            + "\"ub_nickname\":\"车主\",\"ub_cellphone\":\"13800011001\",\"ub_password\":\"pw\",\"access_token\":\"tok-11001\","
            + "\"ud_face\":\"http://127.0.0.11/yulian/upload/face.jpg\",\"ud_userauth\":1,\"ud_birth\":637171200}}}";
    private static final String GARAGE_REPLY = "{\"status\":\"ok\",\"status_code\":200,\"data\":["
            + "{\"ug_id\":7,\"ug_brand_name\":\"宝马\",\"ug_series_name\":\"X5\",\"ug_status\":0,\"ug_boundtype\":0},"
            + "{\"ug_id\":8,\"ug_brand_name\":\"奥迪\",\"ug_series_name\":\"A4\",\"ug_status\":0,\"ug_boundtype\":1}]}";

    /** What the request helper hands its callbacks: the envelope's data as a string (org.json escapes '/'). */
    private static String data(String reply) throws Exception {
        return new JSONObject(reply).getString("data");
    }

    @Test
    public void replyDataMapsOntoTheDtos() throws Exception {
        UserInfoDto user = JsonUtils.fromJson(data(LOGIN_REPLY), UserInfoDto.class);
        assertEquals(Integer.valueOf(11001), user.info.ubId);
        assertEquals("tok-11001", user.info.accessToken);
        assertEquals("车主", user.info.ubNickname);
        assertEquals("http://127.0.0.11/yulian/upload/face.jpg", user.info.udFace);
        assertEquals(Long.valueOf(637171200L), user.info.udBirth);

        List<UserGarageCarItemInfoDto> cars = JsonUtils.fromJsonArray(data(GARAGE_REPLY), UserGarageCarItemInfoDto.class);
        assertEquals(2, cars.size());
        assertEquals("宝马", cars.get(0).ugBrandName);
        assertEquals(Integer.valueOf(1), cars.get(1).ugBoundtype);
        // An unreadable reply gives null (LoginActivity then keeps the stored garage), not an exception.
        assertNull(JsonUtils.fromJsonArray("{\"ug_id\":", UserGarageCarItemInfoDto.class));
    }

    @Test
    public void garageTableKeepsWhatTheCarScreensWriteAndAsk() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).create().get();
        UserInfoUtils.getInstance(screen).setUserInfo(data(LOGIN_REPLY)); // as LoginActivity on the login reply
        try {
            DbGarageList garage = DbGarageList.getInstance(screen);
            // Login and the binding page store the vehiclelist reply.
            garage.setInfoGarageList(JsonUtils.fromJsonArray(data(GARAGE_REPLY), UserGarageCarItemInfoDto.class), garage.getTableName());
            assertEquals(2, garage.getList().size());
            assertEquals("X5", garage.getCarDetailForUgId(7).ugSeriesName);
            // No default car: the home page shows the first car with a box.
            assertEquals(Integer.valueOf(8), garage.getDefaultAndBindingCarOrNoDefaultAndFirstBindingCar());

            // The car page saves car 7 as the default car with a box: the row is updated, not added.
            CarDetailInfoDto detail = JsonUtils.fromJson("{\"ug_id\":7,\"ub_id\":11001,\"ug_brand_name\":\"宝马\","
                    + "\"ug_series_name\":\"X5\",\"ug_status\":1,\"ug_boundtype\":1}", CarDetailInfoDto.class);
            garage.setInfoDetailSingle(detail);
            assertEquals(2, garage.getList().size());
            assertEquals(Integer.valueOf(7), garage.getDefaultAndBindingCarOrNoDefaultAndFirstBindingCar());

            // The garage deletes car 7.
            garage.deleteCar(7);
            assertNull(garage.getCarDetailForUgId(7));
            assertEquals(Integer.valueOf(8), garage.getDefaultAndBindingCarOrNoDefaultAndFirstBindingCar());

            // A new (empty) list replaces the table.
            garage.setInfoGarageList(JsonUtils.fromJsonArray("[]", UserGarageCarItemInfoDto.class), garage.getTableName());
            assertTrue(garage.getList().isEmpty());
            assertNull(garage.getDefaultAndBindingCarOrNoDefaultAndFirstBindingCar());
        } finally {
            UserInfoUtils.getInstance(screen).clearLoginUserInfo(screen);
        }
    }

    /** Marking a received chat message read changes the message, not the recent-chat list's unread count. */
    @Test
    public void updatingAReceivedMessageDoesNotCountItUnreadAgain() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).create().get();
        UserInfoUtils.getInstance(screen).setUserInfo(data(LOGIN_REPLY));
        try {
            DbSingleChatMessageUtils chats = DbSingleChatMessageUtils.getInstance(screen);
            String table = chats.getFriendTableName(11002);
            MessageDto got = new MessageDto();
            got.code = 10001;
            got.content = "在吗";
            got.time = 1000L;
            got.whetherReader = false;
            chats.insert(table, got);
            got.whetherReader = true;
            assertTrue(chats.update(table, got));
            assertEquals(Integer.valueOf(1), DbRecentlyChatMessage.getInstance(screen).getRecentlyChatMessageListDtoList().get(0).unReadNum);
        } finally {
            UserInfoUtils.getInstance(screen).clearLoginUserInfo(screen);
        }
    }

    @Test
    public void dateNumberAndConstellationRules() {
        ParamsAndJudgeUtils p = ParamsAndJudgeUtils.getInstance();
        // EditUserAgeActivity: the picked date as "yyyyMMdd" and as unpadded "yyyy-M-d" is the same day,
        // and the birth stored in seconds shows again as that day.
        long birth = p.getMillisecond("19900307", "yyyyMMdd");
        assertEquals(birth, p.getMillisecond("1990-3-7", "yyyy-MM-dd"));
        assertEquals("1990-03-07", p.getFormatedDateTime("yyyy-MM-dd", birth / 1000L * 1000L));
        assertEquals(Long.valueOf(birth / 1000L + 3600 * 13 + 60 * 5 + 9),
                p.getSecond("1990-03-07 13:05:09", "yyyy-MM-dd HH:mm:ss"));
        assertEquals(0, p.getMillisecond("", "yyyy-MM-dd"));

        // Constellation edges.
        assertEquals("摩羯座", p.getConstellation(1, 19));
        assertEquals("水瓶座", p.getConstellation(1, 20));
        assertEquals("白羊座", p.getConstellation(3, 21));
        assertEquals("射手座", p.getConstellation(12, 21));
        assertEquals("摩羯座", p.getConstellation(12, 22));

        // Distances, fuel, speed and rankings as the screens show them.
        assertEquals("2.4", p.paramsDoubleto1(2.35));
        assertEquals("1.01", p.paramsDoubleto2(1.005));
        assertEquals("12.5", p.clearEndZeroAndParamsDoubletoNumIndex(12.50, 1));
        assertEquals("12", p.clearEndZeroAndParamsDoubletoNumIndex(12.04, 1));
        assertEquals("100", p.clearEndZeroAndParamsDoubletoNumIndex(100, 1));

        // Mixed arguments; an empty reply text counts as no data (MainHomePageActivity).
        assertTrue(p.checkAllDataNotNull("[1]", new Object(), 3));
        assertFalse(p.checkAllDataNotNull("", new Object()));
        assertFalse(p.checkAllDataNotNull((Object) null));
    }

    @Test
    public void phoneContactsSortByPinyinWithTheirIndexLetter() {
        AppTestBase.phoneBook(new String[]{"张伟", "13900000001"}, new String[]{"anna", "13900000002"}, new String[]{"曾小贤", "13900000003"},
                new String[]{"李娜", "13900000004"});
        Activity screen = Robolectric.buildActivity(Activity.class).create().get();
        List<String> order = new ArrayList<>();
        for (ContactsDto contact : CommonUtils.getInstance().getAllContacts(screen)) { // as UserPhoneContactsActivity
            if (contact.phoneNumber.startsWith("139000000")) { // the singleton keeps contacts read earlier too
                order.add(contact.yinxu + ":" + contact.contactName);
            }
        }
        // 曾 as a surname reads zeng; names sort by full pinyin, so an ASCII name falls among them.
        assertEquals(Arrays.asList("A:anna", "L:李娜", "Z:曾小贤", "Z:张伟"), order);
    }

    @Test
    public void anUncaughtCrashIsLoggedUnderTheCrashFolder() throws Exception {
        // MyApplication.onCreate made CrashHandler the handler of uncaught exceptions.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("obd reader gave up");
            }
        });
        worker.start();
        worker.join(5000);

        File[] logs = new File(AppCommon.PROJECT_FILE_DIR_CRASH_LOG).listFiles();
        assertNotNull(logs);
        String log = "";
        for (File f : logs) {
            log += new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        }
        assertTrue(log, log.contains("java.lang.IllegalStateException: obd reader gave up"));
        assertTrue(log, log.contains("versionName="));
    }

    /** The switcher's text changes every 2 s while its screen is there, and stops when the screen finishes. */
    @Test
    public void textSwitcherStopsCyclingWhenItsScreenFinishes() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        CommonUtils.getInstance().initTextSwitcherData(screen, new TextSwitcher(screen), new String[]{"车在小区", "人在公司"}, 14, Color.BLACK, Gravity.CENTER);
        Thread.sleep(300); // the cycling thread is in its first 2 s pause
        Thread cycler = null;
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : t.getValue()) {
                if (frame.getClassName().startsWith(CommonUtils.class.getName())) cycler = t.getKey();
            }
        }
        assertNotNull(cycler);
        screen.finish();
        cycler.join(5000);
        assertFalse(cycler.isAlive());
    }
}
