/*
 * Serves home tasks, rankings, face swiping and the walk lists. ranked builds one Row per user
 * from stored credit, enjoy counts or an ObdStats aggregate, drops users without samples for the
 * OBD kinds, and sorts high-first, or low-first for oilwear and stranded, with user id breaking
 * ties. ranking narrows the candidates by friend, nearby, sex or same-series scope, then emits the
 * first max rows; when max is above BOARD_ROWS, the caller's row is also added if it falls further
 * down. faceswiping orders up to 20 other users by distance. walk filters and pages dynamics
 * through SocialApi.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Backend replacement (test code): home tasks, rankings (rankingcredit, rankingenjoy, rankingstranded,
 * rankingmileage, rankingoilwear, rankingspeed, runranking), face swiping and the walk lists.
 * Rankings are computed from the users' stored credit, the enjoys and the OBD reports: credit, enjoy and mileage
 * and speed (average) rank high-first; oilwear (L/100km) and stranded (idle minutes) rank low-first; the OBD kinds
 * list only users whose boxes reported something. "nearby" means within 50 km.
 */
final class DiscoverApi {
    static final double NEARBY_KM = 50;
    static final String[] KINDS = {"credit", "enjoy", "stranded", "mileage", "oilwear", "speed"};
    /** The ranking screen (BangDanActivity) has ten rows per board and no room for more. */
    static final int BOARD_ROWS = 10;

    static void register() {
        Api.on("task", DiscoverApi::task);
        for (final String k : KINDS) Api.on("ranking" + k, (r, s) -> ranking(r, s, k, null, 50));
        Api.on("runranking", (r, s) -> {
            String kind = r.need("rankingtype");
            boolean known = false;
            for (String k : KINDS) known |= k.equals(kind);
            if (!known) throw new Http.ApiError(4000, "未知的排行类型 " + kind);
            return ranking(r, s, kind, r.str("type"), BOARD_ROWS);
        });
        Api.on("faceswiping", DiscoverApi::faceswiping);
        Api.on("walk", DiscoverApi::walk);
    }

    static Object task(Http r, Store s) {
        Api.meOpt(r, s);
        List<Object> out = Api.list();
        for (Seeds.Task t : Seeds.get().tasks)
            out.add(Api.o("t_id", t.id, "t_title", t.title, "t_content", t.content, "t_reward", t.reward,
                    "t_starttime", t.start, "t_endtime", t.end, "t_back_ground", r.url("/img/task/" + t.id + ".png")));
        return out;
    }

    // ---- rankings ----------------------------------------------------------------------------------------------

    static final class Row {
        Store.User u;
        ObdStats.Agg agg;
        double value;
    }

    /** Ranked rows of the given kind among the candidates (all users when null). */
    static List<Row> ranked(Store s, String kind, Set<Integer> candidates) {
        List<Row> rows = new ArrayList<Row>();
        for (Store.User u : s.users.values()) {
            if (candidates != null && !candidates.contains(u.id)) continue;
            Row row = new Row();
            row.u = u;
            row.agg = ObdStats.ofUser(s, u);
            boolean obd = !"credit".equals(kind) && !"enjoy".equals(kind);
            if (obd && row.agg.samples == 0) continue;
            if ("oilwear".equals(kind) && row.agg.km <= 0.01) continue;
            if ("credit".equals(kind)) row.value = u.credit;
            else if ("enjoy".equals(kind)) row.value = s.enjoyCount(u.id);
            else if ("mileage".equals(kind)) row.value = row.agg.km;
            else if ("speed".equals(kind)) row.value = row.agg.avgSpeed();
            else if ("oilwear".equals(kind)) row.value = row.agg.consumption();
            else row.value = row.agg.idleMinutes;
            rows.add(row);
        }
        final boolean lowFirst = "oilwear".equals(kind) || "stranded".equals(kind);
        Collections.sort(rows, new Comparator<Row>() {
            public int compare(Row a, Row b) {
                int c = lowFirst ? Double.compare(a.value, b.value) : Double.compare(b.value, a.value);
                return c != 0 ? c : Integer.compare(a.u.id, b.u.id);
            }
        });
        return rows;
    }

    /** 1-based place of the user in the nationwide ranking of a kind, 0 when not ranked. */
    static int rankOf(Store s, Store.User u, String kind) {
        List<Row> rows = ranked(s, kind, null);
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).u.id == u.id) return i + 1;
        return 0;
    }

    /**
     * The first rows of a ranking (at most max); the caller's own row carries its place in "ranking". On the home
     * strip (max 50) the caller's row is added after the others when it is further down; the ranking screen (max
     * BOARD_ROWS) shows exactly the top rows.
     */
    static Object ranking(Http r, Store s, String kind, String type, int max) {
        Store.User me = Api.meOpt(r, s);
        Set<Integer> cand = null;
        if (type != null) {
            cand = new HashSet<Integer>();
            if ("friend".equals(type)) {
                if (me == null) throw new Http.ApiError(3000, "请先登录");
                cand.add(me.id);
                cand.addAll(s.friendsOf(me.id));
            } else if ("nearby".equals(type)) {
                double[] latLng = Api.lngLat(r.str("ud_location")); // sent as "lat,lng" here
                double[] here = latLng != null ? new double[]{latLng[1], latLng[0]} : me == null ? null : Api.lngLat(me.location);
                for (Store.User u : s.users.values()) {
                    double[] p = Api.lngLat(u.location);
                    if (here != null && p != null && Api.km(here[0], here[1], p[0], p[1]) <= NEARBY_KM) cand.add(u.id);
                }
                if (me != null) cand.add(me.id);
            } else if ("sexb".equals(type) || "sexg".equals(type)) {
                int sex = "sexb".equals(type) ? 1 : 2;
                for (Store.User u : s.users.values()) if (u.sex == sex) cand.add(u.id);
            } else if ("line".equals(type)) {
                if (me == null) throw new Http.ApiError(3000, "请先登录");
                Store.Car mine = s.defaultCar(me.id);
                if (mine != null) for (Store.Car c : s.cars.values()) if (c.vsId == mine.vsId) cand.add(c.ubId);
                cand.add(me.id);
            } else {
                throw new Http.ApiError(4000, "未知的排行范围 " + type);
            }
        }
        List<Row> rows = ranked(s, kind, cand);
        List<Object> out = Api.list();
        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);
            boolean mine = me != null && row.u.id == me.id;
            if (i < max || (mine && max > BOARD_ROWS)) out.add(row(s, row, me, r, mine ? i + 1 : null));
        }
        return out;
    }

    static Map<String, Object> row(Store s, Row row, Store.User me, Http r, Integer ranking) {
        Store.User u = row.u;
        ObdStats.Agg a = row.agg;
        int enjoyNum = s.enjoyCount(u.id);
        return Api.o("ub_id", u.id, "ub_nickname", u.nickname, "ub_auth_grade", s.authGrade(u), "ud_face", Api.face(u, r),
                "ud_location", u.location, "ud_age", u.age, "ud_sex", u.sex, "ud_tag", u.tag, "ud_tag_name", u.tagName,
                "ud_userauth", u.userauth, "ud_age_display", u.ageDisplay, "ud_credit", (double) u.credit,
                "enjoy", enjoyNum, "taplike", me != null && s.enjoy(me.id, u.id) != null ? 2 : 1,
                "oti_mileage", Api.round(a.km, 1), "oti_speed", Api.round(a.avgSpeed(), 1),
                "oti_acceleration", (double) a.accel, "oti_brake", (double) a.brake, "oti_turn", (double) a.turn,
                "oti_oilwear", Api.round(a.consumption(), 2), "oti_stranded", Api.round(a.idleMinutes, 1),
                "ranking", ranking, "ud_constellation", u.constellation, "enjoynum", (double) enjoyNum);
    }

    // ---- face swiping ------------------------------------------------------------------------------------------

    static Object faceswiping(Http r, Store s) {
        final Store.User me = Api.me(r, s);
        double[] here = Api.lngLat(r.str("ud_location"));
        if (here == null) here = Api.lngLat(me.location);
        final double[] at = here;
        List<Store.User> cands = new ArrayList<Store.User>();
        for (Store.User u : s.users.values())
            if (u.id != me.id && u.settings.get("face") != 1 && s.enjoy(me.id, u.id) == null) cands.add(u);
        Collections.sort(cands, new Comparator<Store.User>() {
            public int compare(Store.User a, Store.User b) { return Double.compare(dist(at, a), dist(at, b)); }
        });
        List<Object> out = Api.list();
        for (Store.User u : cands) {
            if (out.size() >= 20) break;
            double d = dist(at, u);
            Map<String, Object> m = Api.card(u, r, s);
            m.putAll(Api.o("ud_location", u.location, "ud_age", u.age, "ud_tag", u.tag, "ud_constellation", u.constellation,
                    "ud_tag_name", u.tagName, "ud_userauth", u.userauth, "ud_credit", u.credit, "ud_age_display", u.ageDisplay,
                    "distance", d == Double.MAX_VALUE ? null : Api.round(d, 2), "enjoymy", s.enjoy(u.id, me.id) != null ? 1 : 0));
            out.add(m);
        }
        return out;
    }

    static double dist(double[] here, Store.User u) {
        double[] p = Api.lngLat(u.location);
        return here == null || p == null ? Double.MAX_VALUE : Api.km(here[0], here[1], p[0], p[1]);
    }

    // ---- walk --------------------------------------------------------------------------------------------------

    static Object walk(Http r, Store s) {
        final Store.User me = Api.meOpt(r, s);
        String type = r.str("type") == null ? "newest" : r.str("type");
        List<Store.Dynamic> list = new ArrayList<Store.Dynamic>();
        if ("newest".equals(type)) {
            for (Store.Dynamic d : SocialApi.newest(s)) if (SocialApi.canSee(s, me, d)) list.add(d);
        } else if ("friend".equals(type)) {
            if (me == null) throw new Http.ApiError(3000, "请先登录");
            List<Integer> fs = s.friendsOf(me.id);
            for (Store.Dynamic d : SocialApi.newest(s)) if (d.ubId == me.id || fs.contains(d.ubId)) list.add(d);
        } else if ("nearby".equals(type)) {
            double[] here = Api.lngLat(r.str("ud_location"));
            if (here == null && me != null) here = Api.lngLat(me.location);
            final double[] at = here;
            if (at != null) {
                for (Store.Dynamic d : SocialApi.newest(s))
                    if (d.lng != null && SocialApi.canSee(s, me, d) && Api.km(at[0], at[1], d.lng, d.lat) <= NEARBY_KM) list.add(d);
                Collections.sort(list, new Comparator<Store.Dynamic>() {
                    public int compare(Store.Dynamic a, Store.Dynamic b) {
                        return Double.compare(Api.km(at[0], at[1], a.lng, a.lat), Api.km(at[0], at[1], b.lng, b.lat));
                    }
                });
            }
        } else {
            throw new Http.ApiError(4000, "未知的类型 " + type);
        }
        List<Store.Dynamic> page = SocialApi.page(list, r);
        if (page.isEmpty() && r.integer("pageindex", 1) > 1) throw new Http.ApiError(2011, "没有更多动态了");
        List<Object> out = Api.list();
        for (Store.Dynamic d : page) out.add(SocialApi.dyn(s, d, me, r));
        return out;
    }
}
