package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Backend replacement (test code): account and profile endpoints — sms, login, registerrun, logout, refresh-token,
 * dailylogin, msgbound, memberinfo, upuserinfo, upavatar, upbackground, userauth, meqrcode, getvistor, message,
 * functionset, privacy, addfeedback, obtainloc, tag, china.
 */
final class AccountApi {
    static final int DAILY_CREDIT = 5;

    static void register() {
        Api.on("sms", AccountApi::sms);
        Api.on("login", AccountApi::login);
        Api.on("registerrun", AccountApi::registerrun);
        Api.on("logout", (r, s) -> { Store.User u = Api.me(r, s); s.tokens.remove(r.str("access_token")); BackendServer.log("logout " + u.id); return null; });
        Api.on("refresh-token", (r, s) -> { Store.User u = Api.me(r, s); s.issueToken(u); return Api.o("info", Api.user(u, r, s, true)); });
        Api.on("dailylogin", AccountApi::dailylogin);
        Api.on("msgbound", (r, s) -> { Store.User u = Api.me(r, s); u.jpushId = r.raw("registration_id"); return null; });
        Api.on("memberinfo", (r, s) -> Api.user(Api.me(r, s), r, s, true));
        Api.on("upuserinfo", AccountApi::upuserinfo);
        Api.on("upavatar", AccountApi::upavatar);
        Api.on("upbackground", AccountApi::upbackground);
        Api.on("userauth", AccountApi::userauth);
        Api.on("meqrcode", (r, s) -> Api.o("qrcode", r.url("/img/qr/" + Api.me(r, s).id + ".png")));
        Api.on("getvistor", AccountApi::getvistor);
        Api.on("message", (r, s) -> settings(r, s, "systemactivity", "friend", "car"));
        Api.on("functionset", (r, s) -> settings(r, s, "trafficanalysis", "detectioncar"));
        Api.on("privacy", (r, s) -> settings(r, s, "bysearching", "blockedcontacts", "mutualcontacts", "beep", "face", "mydynamic"));
        Api.on("addfeedback", AccountApi::addfeedback);
        Api.on("obtainloc", AccountApi::obtainloc);
        Api.on("tag", AccountApi::tag);
        Api.on("china", AccountApi::china);
    }

    static String phone(Http r, String key) {
        String p = r.need(key);
        if (!p.matches("1\\d{10}")) throw new Http.ApiError(4000, "手机号格式不正确");
        return p;
    }

    static Object sms(Http r, Store s) {
        String phone = phone(r, "ub_cellphone");
        int type = r.integer("type", 1);
        if (type != 1 && type != 2) throw new Http.ApiError(4000, "短信类型错误");
        String code = s.issueSms(phone, type);
        BackendServer.log("SMS code for " + phone + " (type " + type + "): " + code);
        return Api.o("taskId", "T" + System.currentTimeMillis(), "overage", 9999, "mobileCount", 1, "status", 0,
                "desc", "验证码已发送");
    }

    static Object login(Http r, Store s) {
        String phone = phone(r, "ub_cellphone");
        s.checkSms(phone, 1, r.str("code"), false);
        Store.User u = s.userByPhone(phone);
        if (u == null) throw new Http.ApiError(4005, "该手机号尚未注册，请先注册");
        s.checkSms(phone, 1, r.str("code"), true);
        s.issueToken(u);
        BackendServer.log("login " + u.id + " (" + phone + ")");
        return Api.o("info", Api.user(u, r, s, true));
    }

    static Object registerrun(Http r, Store s) {
        String phone = phone(r, "ub_cellphone");
        s.checkSms(phone, 2, r.str("code"), false);
        if (s.userByPhone(phone) != null) throw new Http.ApiError(4003, "该手机号已注册，请直接登录");
        s.checkSms(phone, 2, r.str("code"), true);
        Store.User u = s.createUser(phone);
        s.issueToken(u);
        if (XmppBridge.get().createAccount(String.valueOf(u.id), u.password)) vcard(u, s);
        BackendServer.log("registered " + u.id + " (" + phone + ")");
        return Api.o("info", Api.user(u, r, s, true));
    }

    static Object dailylogin(Http r, Store s) {
        Store.User u = Api.me(r, s);
        String today = Store.day(System.currentTimeMillis());
        int added = 0;
        if (!today.equals(u.lastDailyDay)) { u.lastDailyDay = today; u.credit += DAILY_CREDIT; added = DAILY_CREDIT; }
        return Api.o("credit", u.credit, "add", added);
    }

    static Object upuserinfo(Http r, Store s) {
        Store.User u = Api.me(r, s);
        String nick = r.str("ub_nickname");
        if (nick == null) throw new Http.ApiError(4000, "昵称不能为空");
        if (nick.length() > 20) throw new Http.ApiError(4000, "昵称不能超过20个字");
        u.nickname = nick;
        if (r.str("ud_realname") != null) u.realname = r.str("ud_realname");
        if (r.intOrNull("ud_age") != null) u.age = r.intOrNull("ud_age");
        if (r.str("ud_constellation") != null) u.constellation = r.str("ud_constellation");
        if (r.intOrNull("ud_sex") != null) u.sex = r.intOrNull("ud_sex");
        if (r.intOrNull("ud_emotion") != null) u.emotion = r.intOrNull("ud_emotion");
        if (r.intOrNull("ud_often_province") != null) u.oftenProvince = r.intOrNull("ud_often_province");
        if (r.str("ud_often_province_name") != null) u.oftenProvinceName = r.str("ud_often_province_name");
        if (r.intOrNull("ud_often_city") != null) u.oftenCity = r.intOrNull("ud_often_city");
        if (r.str("ud_often_city_name") != null) u.oftenCityName = r.str("ud_often_city_name");
        if (r.intOrNull("ud_often_area") != null) u.oftenArea = r.intOrNull("ud_often_area");
        if (r.str("ud_often_area_name") != null) u.oftenAreaName = r.str("ud_often_area_name");
        if (r.intOrNull("age_display") != null) u.ageDisplay = r.intOrNull("age_display");
        if (r.longOrNull("ud_birth") != null) u.birth = r.longOrNull("ud_birth");
        if (r.raw("ud_tag") != null) {
            u.tag = r.str("ud_tag");
            u.tagName = r.str("ud_tag_name");
            u.ftag = r.str("ud_ftag");
            if (u.tag == null) { u.tagName = null; u.ftag = null; }
            else if (u.tagName == null || u.ftag == null) fillTagNames(u);
        }
        vcard(u, s); // the nickname (and the generated avatar drawn from it and the sex)
        return null;
    }

    /** ud_tag_name and ud_ftag (parent of each tag) from the tag ids in ud_tag. */
    static void fillTagNames(Store.User u) {
        StringBuilder names = new StringBuilder(), parents = new StringBuilder();
        for (String id : u.tag.split(",")) {
            for (Seeds.Tag t : Seeds.get().tags) {
                if (String.valueOf(t.id).equals(id.trim())) {
                    if (names.length() > 0) { names.append(','); parents.append(','); }
                    names.append(t.name);
                    parents.append(t.pid);
                }
            }
        }
        u.tagName = names.toString();
        u.ftag = parents.toString();
    }

    /** The user's vCard on the XMPP server: nickname and avatar (the uploaded picture, else the generated one). */
    static void vcard(Store.User u, Store s) {
        byte[] avatar = null;
        try {
            if (u.face == null) avatar = Pages.image("avatar", String.valueOf(u.id), s);
            else for (Store.FileRec f : s.files.values()) if (u.face.equals(f.path)) avatar = f.data;
        } catch (Exception e) {
            BackendServer.log("no avatar for the vCard of " + u.id + ": " + e);
        }
        XmppBridge.get().vcard(u.id, u.password, u.nickname, avatar);
    }

    static Http.Part file(Http r, String name) {
        Http.Part p = r.files.get(name);
        if (p == null || p.data.length == 0) throw new Http.ApiError(4000, "缺少文件 " + name);
        return p;
    }

    static Object upavatar(Http r, Store s) {
        Store.User u = Api.me(r, s);
        u.face = s.storeFile(file(r, "ud_face"), u.id).path;
        vcard(u, s);
        return Api.o("ud_face", r.url(u.face), "avatar", r.url(u.face));
    }

    static Object upbackground(Http r, Store s) {
        Store.User u = Api.me(r, s);
        u.background = s.storeFile(file(r, "ud_background"), u.id).path;
        return Api.o("ud_background", r.url(u.background));
    }

    /** Identity authentication: both ID-card pictures are stored and the request is approved at once. */
    static Object userauth(Http r, Store s) {
        Store.User u = Api.me(r, s);
        if (u.userauth == 1 || u.userauth == 2) throw new Http.ApiError(4009, "实名认证已提交，请勿重复提交");
        Http.Part pos = file(r, "ud_positive"), neg = file(r, "ud_negative");
        u.positive = s.storeFile(pos, u.id).path;
        u.negative = s.storeFile(neg, u.id).path;
        u.userauth = 1;
        XmppBridge.get().notice(u.id, systemNotice("您的实名认证已通过审核"));
        return null;
    }

    static String systemNotice(String content) {
        return Api.GSON.toJson(Api.o("code", 5000, "content", content, "time", System.currentTimeMillis()));
    }

    static Object getvistor(Http r, Store s) {
        Store.User u = Api.me(r, s);
        int type = r.integer("type", 0), limit = r.integer("limit", 100);
        List<Object[]> rows = new ArrayList<Object[]>();
        for (Map.Entry<String, Long> e : s.visits.entrySet()) {
            String[] p = e.getKey().split(">");
            int visitor = Integer.parseInt(p[0]), visited = Integer.parseInt(p[1]);
            if (type == 1 ? visitor == u.id : visited == u.id) rows.add(new Object[]{type == 1 ? visited : visitor, e.getValue()});
        }
        Collections.sort(rows, new Comparator<Object[]>() {
            public int compare(Object[] a, Object[] b) { return Long.compare((Long) b[1], (Long) a[1]); }
        });
        List<Object> out = Api.list();
        for (Object[] row : rows) {
            if (out.size() >= limit) break;
            Store.User o = s.users.get((Integer) row[0]);
            if (o == null) continue;
            out.add(Api.o("vis_id", o.id, "lasttime", Store.dt((Long) row[1]), "ud_face", Api.face(o, r),
                    "ub_auth_grade", s.authGrade(o), "ub_nickname", o.nickname));
        }
        return out;
    }

    static Object settings(Http r, Store s, String... keys) {
        Store.User u = Api.me(r, s);
        for (String k : keys) {
            Integer v = r.intOrNull(k);
            if (v != null) u.settings.put(k, v == 0 ? 0 : 1);
        }
        return null;
    }

    static Object addfeedback(Http r, Store s) {
        Store.User u = Api.me(r, s);
        String text = r.str("opinion");
        if (text == null) throw new Http.ApiError(4000, "反馈内容不能为空");
        Store.Feedback f = new Store.Feedback();
        f.ubId = u.id;
        f.text = text;
        f.time = System.currentTimeMillis();
        s.feedback.add(f);
        BackendServer.log("feedback from " + u.id + ": " + text);
        return null;
    }

    static Object obtainloc(Http r, Store s) {
        Store.User u = Api.me(r, s);
        String loc = r.str("ud_location");
        if (loc != null && Api.lngLat(loc) == null) throw new Http.ApiError(4000, "位置格式应为 lng,lat");
        if (loc != null) u.location = loc;
        if (r.str("ud_city") != null) u.city = r.str("ud_city").replace("市", "");
        return null;
    }

    static Object tag(Http r, Store s) {
        List<Object> out = Api.list();
        for (Seeds.Tag t : Seeds.get().tags)
            out.add(Api.o("t_id", t.id, "t_name", t.name, "t_pid", t.pid, "t_time", "2024-01-01 00:00:00"));
        return out;
    }

    /** The provinces and cities the weather data knows, as CityListItemDto rows (no caller in the app). */
    static Object china(Http r, Store s) {
        List<Object> out = Api.list();
        List<String> provinces = new ArrayList<String>();
        int cityId = 1000;
        for (Map.Entry<String, JsonElement> e : Seeds.get().weather.entrySet()) {
            if (e.getKey().startsWith("_")) continue;
            JsonObject w = e.getValue().getAsJsonObject();
            String prov = w.get("province").getAsString();
            if (!provinces.contains(prov)) {
                provinces.add(prov);
                out.add(Api.o("Name", prov, "Id", provinces.size(), "Pid", 0));
            }
            out.add(Api.o("Name", e.getKey(), "Id", ++cityId, "Pid", provinces.indexOf(prov) + 1));
        }
        return out;
    }
}
