package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend replacement (test code): the router of /yulian/api/&lt;endpoint&gt;, the reply envelope
 * {"status":…,"status_code":…,"data":…} (status first, no space after '{', data never null), token checks and the
 * user views shared by the handler classes (AccountApi, SocialApi, CarApi, DiscoverApi).
 */
final class Api {
    interface Handler { Object run(Http r, Store s) throws Exception; }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, Handler> ROUTES = new HashMap<String, Handler>();

    static {
        AccountApi.register();
        SocialApi.register();
        CarApi.register();
        DiscoverApi.register();
    }

    static void on(String endpoint, Handler h) { ROUTES.put(endpoint, h); }

    static boolean has(String endpoint) { return ROUTES.containsKey(endpoint); }

    static int count() { return ROUTES.size(); }

    /** Runs an endpoint under the store's lock and answers with the envelope. */
    static void dispatch(Http r, String endpoint, Store s) throws Exception {
        Handler h = ROUTES.get(endpoint);
        if (h == null) {
            r.sendText(404, "application/json", envelope(404, "接口不存在: " + endpoint, null));
            return;
        }
        String body;
        try {
            Object data;
            synchronized (s) { data = h.run(r, s); }
            body = envelope(200, "ok", data == null ? new LinkedHashMap<String, Object>() : data);
        } catch (Http.ApiError e) {
            body = envelope(e.code, e.getMessage() == null ? "" : e.getMessage(), null);
        } catch (Exception | Error e) {
            BackendServer.log("error in " + endpoint + ": " + e);
            e.printStackTrace();
            body = envelope(500, "服务器错误: " + e, null);
        }
        if (Boolean.getBoolean("backend.trace")) BackendServer.log(r.method + " " + endpoint + " " + r.params.keySet() + " -> " + body);
        r.json(body);
    }

    static String envelope(int code, String status, Object data) {
        StringBuilder sb = new StringBuilder("{\"status\":").append(GSON.toJson(status))
                .append(",\"status_code\":").append(code);
        if (data != null) sb.append(",\"data\":").append(GSON.toJson(data));
        return sb.append('}').toString();
    }

    // ---- small JSON builders -----------------------------------------------------------------------------------

    /** An ordered JSON object from key, value pairs; null values are left out. */
    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static List<Object> list() { return new ArrayList<Object>(); }

    static double round(double v, int digits) {
        double f = Math.pow(10, digits);
        return Math.round(v * f) / f;
    }

    // ---- auth --------------------------------------------------------------------------------------------------

    /** The caller, required: no token gives 3000 as well. */
    static Store.User me(Http r, Store s) {
        Store.User u = s.userOfToken(r.str("access_token"));
        if (u == null) throw new Http.ApiError(3000, "请先登录");
        return u;
    }

    /** The caller when a token is given (a bad token still gives 3000), else null. */
    static Store.User meOpt(Http r, Store s) { return s.userOfToken(r.str("access_token")); }

    // ---- user views --------------------------------------------------------------------------------------------

    /** A user as the app reads it. own = the caller's own record: with token, XMPP password and phone. */
    static Map<String, Object> user(Store.User u, Http r, Store s, boolean own) {
        Map<String, Object> m = o(
                "ub_id", u.id, "ub_name", u.phone, "ub_nickname", u.nickname,
                "ub_auth_grade", s.authGrade(u), "ud_face", face(u, r), "ud_realname", u.realname,
                "ud_age", u.age, "ud_sex", u.sex, "ud_emotion", u.emotion,
                "ud_often_province", u.oftenProvince, "ud_often_province_name", u.oftenProvinceName,
                "ud_often_city", u.oftenCity, "ud_often_city_name", u.oftenCityName,
                "ud_often_area", u.oftenArea, "ud_often_area_name", u.oftenAreaName,
                "ud_location", u.location, "ud_city", u.city,
                "ud_tag", u.tag, "ud_tag_name", u.tagName, "ud_ftag", u.tagName != null && u.ftag == null ? "" : u.ftag,
                "ud_userauth", u.userauth, "ud_age_display", u.ageDisplay, "ud_constellation", u.constellation,
                "ud_background", r.url(u.background), "ud_credit", u.credit, "ud_birth", u.birth);
        if (own) {
            m.put("ub_cellphone", u.phone);
            m.put("ub_password", u.password);
            String t = s.tokenOf(u);
            if (t != null) m.put("access_token", t);
            if (u.positive != null) m.put("ud_positive", r.url(u.positive));
            if (u.negative != null) m.put("ud_negative", r.url(u.negative));
        }
        return m;
    }

    /** USERCARD: ub_id, ub_nickname, ub_auth_grade, ud_face, ud_sex. */
    static Map<String, Object> card(Store.User u, Http r, Store s) {
        return o("ub_id", u.id, "ub_nickname", u.nickname, "ub_auth_grade", s.authGrade(u), "ud_face", face(u, r),
                "ud_sex", u.sex);
    }

    /** The avatar URL: the uploaded one, else a generated default (GET /img/avatar/&lt;id&gt;.png). */
    static String face(Store.User u, Http r) {
        return r.url(u.face != null ? u.face : "/img/avatar/" + u.id + ".png");
    }

    /** IMG "url,width,height" of an uploaded file id. */
    static String img(Store s, String fileId, Http r) {
        Store.FileRec f = s.files.get(fileId);
        return f == null ? null : r.url(f.path) + "," + f.w + "," + f.h;
    }

    /** "lng,lat" → {lng, lat}, or null when it is not two numbers. */
    static double[] lngLat(String v) {
        if (v == null) return null;
        String[] p = v.split(",");
        if (p.length != 2) return null;
        try { return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())}; } catch (NumberFormatException e) { return null; }
    }

    /** Great-circle distance in km. */
    static double km(double lng1, double lat1, double lng2, double lat2) {
        double r1 = Math.toRadians(lat1), r2 = Math.toRadians(lat2);
        double dl = Math.toRadians(lat2 - lat1), dg = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dl / 2) * Math.sin(dl / 2) + Math.cos(r1) * Math.cos(r2) * Math.sin(dg / 2) * Math.sin(dg / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
