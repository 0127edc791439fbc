package com.renterio.androids.activity.main_discover;

import com.renterio.androids.HttpApi;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;

/**
 * What the discover tests need from outside the phone under test: other drivers who sign up, post, bind an OBD box
 * (from their own phones, straight at the server) and the boxes that report. Not a test.
 */
final class Others {
    static final String HOST = "http://" + HttpApi.API_REQUEST_IP_OR_DOMAIN_NAME;
    private static final String API = HOST + "/yulian/api/";
    private static final OkHttpClient HTTP = new OkHttpClient();
    /** A 1×1 PNG: the photo every post carries (the app posts none without one). */
    private static final byte[] PHOTO = android.util.Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", 0);

    private Others() {}

    /** A signed-up driver: id and the token of their own phone's session. */
    static final class Driver {
        final int id;
        final String token;

        Driver(int id, String token) {
            this.id = id;
            this.token = token;
        }
    }

    static Driver signUp(String phone) throws Exception {
        call(new Request.Builder().url(API + "sms?type=2&ub_cellphone=" + phone).build());
        JSONObject info = call(new Request.Builder().url(API + "registerrun").post(new FormBody.Builder()
                .add("ub_cellphone", phone).add("code", BackendServer.smsCode(phone, 2)).build()).build())
                .getJSONObject("data").getJSONObject("info");
        return new Driver(info.getInt("ub_id"), info.getString("access_token"));
    }

    /** The driver posts a photo with a text at a place (lng, lat); returns d_id. */
    static int post(Driver d, String text, double lng, double lat) throws Exception {
        JSONArray ids = new JSONArray(call(new Request.Builder().url(API + "dynamicfile").post(new MultipartBody.Builder()
                .setType(MultipartBody.FORM).addFormDataPart("access_token", d.token)
                .addFormDataPart("d_image1", "photo.png", RequestBody.create(MediaType.parse("application/octet-stream"), PHOTO))
                .build()).build()).getJSONArray("data").toString());
        return form("adddynamic", d, "d_details", text, "d_image", ids.getString(0), "d_address", "路边",
                "lng", String.valueOf(lng), "lat", String.valueOf(lat), "d_label", "随拍").getJSONObject("data").getInt("d_id");
    }

    /**
     * The driver passes the identity check, adds a car (brand, series, model ids of the server's catalogue) and has
     * its licence checked; returns ug_id.
     */
    static int car(Driver d, int vbId, int vsId, int vmId, String plate) throws Exception {
        if (Others.get("memberinfo?access_token=" + d.token).getJSONObject("data").optInt("ud_userauth") != 1)
            upload("userauth", d, null, "ud_positive", "ud_negative");
        int ugId = form("addvehicle", d, "vb_id", "" + vbId, "vs_id", "" + vsId, "vm_id", "" + vmId,
                "ug_plate_title", "沪", "ug_plate", plate, "ug_status", "1").getJSONObject("data").getInt("ug_id");
        upload("authvehicle", d, "" + ugId, "ug_positive", "ug_negative");
        return ugId;
    }

    /** The same, and an OBD box with this IMEI bound to the car. */
    static int carWithBox(Driver d, int vbId, int vsId, int vmId, String plate, String imei) throws Exception {
        int ugId = car(d, vbId, vsId, vmId, plate);
        form("bound", d, "ug_id", "" + ugId, "obd_IMEI", imei, "es_mark", "A1B2", "ug_status", "1");
        return ugId;
    }

    /** One report of the OBD box (the box's own path of the server). */
    static void report(String imei, Map<String, ?> fields) throws Exception {
        FormBody.Builder f = new FormBody.Builder().add("imei", imei);
        for (Map.Entry<String, ?> e : fields.entrySet()) f.add(e.getKey(), String.valueOf(e.getValue()));
        Response r = HTTP.newCall(new Request.Builder().url(HOST + "/obd/report").post(f.build()).build()).execute();
        try {
            assertEquals("OBD report: " + r.body().string(), 200, r.code());
        } finally {
            r.close();
        }
    }

    static JSONObject form(String endpoint, Driver d, String... kv) throws Exception {
        FormBody.Builder f = new FormBody.Builder().add("access_token", d.token);
        for (int i = 0; i + 1 < kv.length; i += 2) f.add(kv[i], kv[i + 1]);
        return call(new Request.Builder().url(API + endpoint).post(f.build()).build());
    }

    static JSONObject get(String endpointAndQuery) throws Exception {
        return call(new Request.Builder().url(API + endpointAndQuery).build());
    }

    /** GET of any page of the server: the HTTP code and the body. */
    static String[] page(String url) throws Exception {
        Response r = HTTP.newCall(new Request.Builder().url(url).build()).execute();
        try {
            return new String[]{String.valueOf(r.code()), r.body().string()};
        } finally {
            r.close();
        }
    }

    private static void upload(String endpoint, Driver d, String ugId, String front, String back) throws Exception {
        MultipartBody.Builder m = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("access_token", d.token);
        if (ugId != null) m.addFormDataPart("ug_id", ugId);
        for (String part : new String[]{front, back})
            m.addFormDataPart(part, part + ".png", RequestBody.create(MediaType.parse("application/octet-stream"), PHOTO));
        call(new Request.Builder().url(API + endpoint).post(m.build()).build());
    }

    /** Sends the request and insists on status_code 200. */
    private static JSONObject call(Request request) throws Exception {
        Response r = HTTP.newCall(request).execute();
        try {
            JSONObject o = new JSONObject(r.body().string());
            assertEquals(request.url().encodedPath() + ": " + o, 200, o.getInt("status_code"));
            return o;
        } finally {
            r.close();
        }
    }
}
