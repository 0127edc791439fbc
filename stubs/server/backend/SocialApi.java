/*
 * Handlers for the social actions, each taking the request and the shared Store and returning a
 * map, a list or null. register binds each action name to its handler through Api.on. Enjoys,
 * friends, friend requests, dynamics, likes and comments are all kept in the Store collections, so
 * every handler reads and changes the same state. canSee decides visibility for the profile feed,
 * details and commenting. The home feed passes no viewer, so it shows only dynamics whose author
 * has mydynamic set to 1. page applies the 1-based pageindex and pagesize to the newest-first
 * lists, and addenjoy and addlike both switch between on and off.
 */
package backend;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Backend replacement (test code): people, friends, favourites and dynamics — othersfiles, filedynamic, enjoymy,
 * like, addenjoy, delenjoy, friendlist, addfriend, addfriends, delfriend, contacts, huut, dynamicfile, adddynamic,
 * dynamic, dynamicdetails, deledynamic, addcommentdynamic, delecommentdynamic, addlike, amr.
 * Friend requests and friendship changes are pushed over XMPP as user admin (codes 1001, 1002, 1003).
 */
final class SocialApi {
    static void register() {
        Api.on("othersfiles", SocialApi::othersfiles);
        Api.on("filedynamic", SocialApi::filedynamic);
        Api.on("enjoymy", (r, s) -> Api.o("num", s.enjoyCount(Api.me(r, s).id)));
        Api.on("like", SocialApi::like);
        Api.on("addenjoy", SocialApi::addenjoy);
        Api.on("delenjoy", SocialApi::delenjoy);
        Api.on("friendlist", SocialApi::friendlist);
        Api.on("addfriend", SocialApi::addfriend);
        Api.on("addfriends", SocialApi::addfriends);
        Api.on("delfriend", SocialApi::delfriend);
        Api.on("contacts", SocialApi::contacts);
        Api.on("huut", SocialApi::huut);
        Api.on("dynamicfile", SocialApi::dynamicfile);
        Api.on("adddynamic", SocialApi::adddynamic);
        Api.on("dynamic", SocialApi::homeDynamic);
        Api.on("dynamicdetails", SocialApi::dynamicdetails);
        Api.on("deledynamic", SocialApi::deledynamic);
        Api.on("addcommentdynamic", SocialApi::addcomment);
        Api.on("delecommentdynamic", SocialApi::delcomment);
        Api.on("addlike", SocialApi::addlike);
        Api.on("amr", (r, s) -> {
            Store.User u = Api.me(r, s);
            return Api.o("url", r.url(s.storeFile(AccountApi.file(r, "amr"), u.id).path));
        });
    }

    // ---- people ------------------------------------------------------------------------------------------------

    static Object othersfiles(Http r, Store s) {
        Store.User viewer = Api.meOpt(r, s);
        Store.User u = s.user(r.needInt("ub_id"));
        if (viewer != null && viewer.id != u.id) s.visits.put(viewer.id + ">" + u.id, System.currentTimeMillis());
        Map<String, Object> m = Api.user(u, r, s, false);
        Store.Car car = s.defaultCar(u.id);
        m.put("ud_faceauth", 0);
        m.put("ud_videoauth", 0);
        m.put("ud_aliauth", 0);
        m.put("ug_vehicle_auth", car == null ? 0 : car.vehicleAuth);
        int bound = 0;
        for (Store.Car c : s.carsOf(u.id)) if (c.boundType == 1) bound = 1;
        m.put("mybound", bound);
        if (car != null) m.put("vehicle", car.brand + " " + car.series + (car.model == null ? "" : " " + car.model));
        m.put("ud_likeunm", s.enjoyCount(u.id));
        m.put("friend", viewer != null && (viewer.id == u.id || s.isFriend(viewer.id, u.id)) ? 2 : 1);
        m.put("ud_enjoy", viewer != null && s.enjoy(viewer.id, u.id) != null ? 1 : 0);
        if (m.get("ud_tag_name") != null && m.get("ud_ftag") == null) m.put("ud_ftag", "");
        return m;
    }

    static Object like(Http r, Store s) {
        Store.User me = Api.me(r, s);
        int type = r.integer("type", 1);
        List<Object> out = Api.list();
        for (Store.Enjoy e : s.enjoys) {
            int other;
            if (type == 1 && e.to == me.id) other = e.from;
            else if (type == 2 && e.from == me.id) other = e.to;
            else if (type == 3 && e.from == me.id && s.enjoy(e.to, me.id) != null) other = e.to;
            else continue;
            Store.User o = s.users.get(other);
            if (o == null) continue;
            out.add(Api.o("e_id", e.id, "ub_id", e.from, "e_ub_id", e.to, "ub_nickname", o.nickname,
                    "ud_face", Api.face(o, r), "ub_auth_grade", s.authGrade(o)));
        }
        Collections.reverse(out); // newest first
        return out;
    }

    /** A toggle (the rankings use the same call to like and unlike). */
    static Object addenjoy(Http r, Store s) {
        Store.User me = Api.me(r, s);
        Store.User u = s.user(r.needInt("ub_id"));
        if (u.id == me.id) throw new Http.ApiError(4000, "不能喜欢自己");
        Store.Enjoy e = s.enjoy(me.id, u.id);
        if (e != null) { s.enjoys.remove(e); return Api.o("enjoy", 0); }
        s.addEnjoy(me.id, u.id);
        return Api.o("enjoy", 1, "mutual", s.enjoy(u.id, me.id) != null ? 1 : 0);
    }

    static Object delenjoy(Http r, Store s) {
        Store.User me = Api.me(r, s);
        Store.Enjoy e = s.enjoy(me.id, r.needInt("ub_id"));
        if (e != null) s.enjoys.remove(e);
        return Api.o("enjoy", 0);
    }

    // ---- friends -----------------------------------------------------------------------------------------------

    static Object friendlist(Http r, Store s) {
        Store.User me = Api.me(r, s);
        List<Object> out = Api.list();
        for (Store.Friend f : s.friends) {
            if (f.owner != me.id) continue;
            Store.User o = s.users.get(f.friend);
            if (o == null) continue;
            out.add(Api.o("f_id", f.id, "ub_id", me.id, "f_ub_id", o.id, "f_firstchar", firstChar(o.nickname),
                    "f_time", f.time / 1000, "ud_face", Api.face(o, r), "ub_auth_grade", s.authGrade(o),
                    "ub_nickname", o.nickname));
        }
        return out;
    }

    static Object addfriend(Http r, Store s) {
        Store.User me = Api.me(r, s);
        Store.User u = s.user(r.needInt("f_ub_id"));
        if (u.id == me.id) throw new Http.ApiError(4000, "不能添加自己为好友");
        if (s.isFriend(me.id, u.id)) throw new Http.ApiError(4011, "对方已经是你的好友");
        Store.FriendRequest req = null;
        for (Store.FriendRequest q : s.requests) if (q.from == me.id && q.to == u.id) req = q;
        if (req == null) { req = new Store.FriendRequest(); req.from = me.id; req.to = u.id; s.requests.add(req); }
        req.time = System.currentTimeMillis();
        XmppBridge.get().notice(u.id, Api.GSON.toJson(Api.o("code", 1001, "ub_id", me.id, "ub_nickname", me.nickname,
                "ud_face", Api.face(me, r), "content", me.nickname + " 请求添加你为好友", "time", req.time)));
        return null;
    }

    static Object addfriends(Http r, Store s) {
        Store.User me = Api.me(r, s);
        int from = r.needInt("f_ub_id");
        Store.FriendRequest req = null;
        for (Store.FriendRequest q : s.requests) if (q.from == from && q.to == me.id) req = q;
        if (req == null && !s.isFriend(me.id, from)) throw new Http.ApiError(4004, "好友请求不存在或已处理");
        if (req != null) s.requests.remove(req);
        if (r.integer("type", 1) != 1) return null; // refused
        s.addFriendship(me.id, from);
        XmppBridge.get().roster(me.id, from, true);
        for (Iterator<Store.FriendRequest> it = s.requests.iterator(); it.hasNext(); ) {
            Store.FriendRequest q = it.next();
            if (q.from == me.id && q.to == from) it.remove(); // a crossing request is settled too
        }
        XmppBridge.get().notice(from, Api.GSON.toJson(Api.o("code", 1002, "ub_id", me.id, "ub_nickname", me.nickname,
                "ud_face", Api.face(me, r), "content", me.nickname + " 已同意你的好友请求", "time", System.currentTimeMillis())));
        return null;
    }

    static Object delfriend(Http r, Store s) {
        Store.User me = Api.me(r, s);
        int other = r.needInt("f_ub_id");
        boolean was = s.isFriend(me.id, other);
        for (Iterator<Store.Friend> it = s.friends.iterator(); it.hasNext(); ) {
            Store.Friend f = it.next();
            if ((f.owner == me.id && f.friend == other) || (f.owner == other && f.friend == me.id)) it.remove();
        }
        if (was) XmppBridge.get().roster(me.id, other, false);
        if (was) XmppBridge.get().notice(other, Api.GSON.toJson(Api.o("code", 1003, "ub_id", me.id,
                "ub_nickname", me.nickname, "content", "好友关系已解除", "time", System.currentTimeMillis())));
        return null;
    }

    static Object contacts(Http r, Store s) {
        Store.User me = Api.me(r, s);
        List<Object> out = Api.list();
        String all = r.raw("contacts");
        if (all == null) return out;
        for (String sent : all.split(",")) {
            String phone = sent.replace(" ", "").replace("-", "");
            if (phone.startsWith("+86")) phone = phone.substring(3);
            Store.User u = s.userByPhone(phone);
            if (u == null || u.id == me.id || u.settings.get("blockedcontacts") == 1) continue;
            out.add(Api.o("ub_id", u.id, "ub_name", sent));
        }
        return out;
    }

    static Object huut(Http r, Store s) {
        String q = r.str("nickname");
        List<Object> out = Api.list();
        if (q == null) return out;
        String ql = q.toLowerCase();
        for (Store.User u : s.users.values()) {
            boolean byPhone = u.phone.equals(q) && u.settings.get("bysearching") == 1;
            if (byPhone || u.nickname.toLowerCase().contains(ql) || String.valueOf(u.id).equals(q)) out.add(Api.card(u, r, s));
            if (out.size() >= 50) break;
        }
        return out;
    }

    /** Section letter of a name: A-Z for Latin letters and (GB2312 level-1) Chinese characters, else "#". */
    static String firstChar(String name) {
        if (name == null || name.isEmpty()) return "#";
        char c = name.charAt(0);
        if (c < 128) return Character.isLetter(c) ? String.valueOf(Character.toUpperCase(c)) : "#";
        try {
            byte[] b = String.valueOf(c).getBytes(Charset.forName("GB2312"));
            if (b.length != 2) return "#";
            int code = (b[0] & 0xff) * 256 + (b[1] & 0xff);
            int[] starts = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC,
                    0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
            String letters = "ABCDEFGHJKLMNOPQRSTWXYZ";
            if (code < starts[0] || code >= starts[starts.length - 1]) return "#";
            for (int i = 0; i < letters.length(); i++) if (code < starts[i + 1]) return String.valueOf(letters.charAt(i));
        } catch (Exception ignored) {
            // no GB2312 charset
        }
        return "#";
    }

    // ---- dynamics ----------------------------------------------------------------------------------------------

    static boolean canSee(Store s, Store.User viewer, Store.Dynamic d) {
        Store.User a = s.users.get(d.ubId);
        if (a == null) return false;
        if (a.settings.get("mydynamic") == 1) return true;
        return viewer != null && (viewer.id == a.id || s.isFriend(viewer.id, a.id));
    }

    /** A dynamic as the app reads it, seen by viewer (may be null). */
    static Map<String, Object> dyn(Store s, Store.Dynamic d, Store.User viewer, Http r) {
        Store.User a = s.user(d.ubId);
        List<Object> imgs = Api.list();
        for (String id : d.images) { String i = Api.img(s, id, r); if (i != null) imgs.add(i); }
        return Api.o("d_id", d.id, "d_details", d.details, "d_label", d.label, "ub_id", a.id, "d_image", imgs,
                "d_address", d.address, "d_location", d.lng == null ? null : d.lng + "," + d.lat, "d_look", d.look,
                "d_issuetime", Store.dt(d.time), "d_time", String.valueOf(d.time / 1000), "ub_nickname", a.nickname,
                "ud_sex", a.sex, "ub_auth_grade", s.authGrade(a), "ud_face", Api.face(a, r), "ud_userauth", a.userauth,
                "state", viewer != null && s.like(d.id, viewer.id) != null ? 2 : 1, "taplikenum", s.likeCount(d.id),
                "friend", viewer != null && (viewer.id == a.id || s.isFriend(viewer.id, a.id)) ? 2 : 1,
                "commentnum", s.commentCount(d.id));
    }

    /** Newest first. */
    static List<Store.Dynamic> newest(Store s) {
        List<Store.Dynamic> all = new ArrayList<Store.Dynamic>(s.dynamics.values());
        Collections.reverse(all);
        return all;
    }

    static <T> List<T> page(List<T> all, Http r) {
        int index = Math.max(1, r.integer("pageindex", 1)), size = Math.max(1, r.integer("pagesize", 10));
        int from = (index - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static Object filedynamic(Http r, Store s) {
        Store.User viewer = Api.meOpt(r, s);
        Store.User u = s.user(r.needInt("ub_id"));
        List<Store.Dynamic> mine = new ArrayList<Store.Dynamic>();
        for (Store.Dynamic d : newest(s)) if (d.ubId == u.id && canSee(s, viewer, d)) mine.add(d);
        List<Object> list = Api.list();
        for (Store.Dynamic d : page(mine, r)) list.add(dyn(s, d, viewer, r));
        return Api.o("list", list, "ub_nickname", u.nickname, "ud_face", Api.face(u, r));
    }

    static Object dynamicfile(Http r, Store s) {
        Store.User me = Api.me(r, s);
        if (r.files.isEmpty()) throw new Http.ApiError(4000, "请选择图片");
        if (r.files.size() > 9) throw new Http.ApiError(4000, "最多上传9张图片");
        List<Object> ids = Api.list();
        for (Http.Part p : r.files.values()) ids.add(s.storeFile(p, me.id).id);
        return ids;
    }

    static Object adddynamic(Http r, Store s) {
        Store.User me = Api.me(r, s);
        String text = r.str("d_details");
        List<String> images = new ArrayList<String>();
        String ids = r.str("d_image");
        if (ids != null) {
            for (String id : ids.split(",")) {
                id = id.trim();
                if (id.isEmpty()) continue;
                Store.FileRec f = s.files.get(id);
                if (f == null || f.owner != me.id) throw new Http.ApiError(4000, "图片不存在: " + id);
                images.add(id);
            }
        }
        if (images.size() > 9) throw new Http.ApiError(4000, "最多9张图片");
        if (text == null && images.isEmpty()) throw new Http.ApiError(4000, "动态内容不能为空");
        Store.Dynamic d = s.newDynamic();
        d.ubId = me.id;
        d.details = text == null ? "" : text;
        d.label = r.str("d_label");
        d.address = r.str("d_address");
        d.lng = r.dbl("lng");
        d.lat = r.dbl("lat");
        if (d.lng == null || d.lat == null) { d.lng = null; d.lat = null; }
        d.images = images;
        d.time = System.currentTimeMillis();
        return Api.o("d_id", d.id);
    }

    /** The home feed: public dynamics, newest first, as DynamicItemDto (one image string, u_name). */
    static Object homeDynamic(Http r, Store s) {
        List<Store.Dynamic> visible = new ArrayList<Store.Dynamic>();
        for (Store.Dynamic d : newest(s)) if (canSee(s, null, d)) visible.add(d);
        List<Object> out = Api.list();
        for (Store.Dynamic d : page(visible, r)) {
            Store.User a = s.user(d.ubId);
            String first = d.images.isEmpty() ? "" : Api.img(s, d.images.get(0), r);
            out.add(Api.o("d_id", d.id, "d_details", d.details, "d_label", d.label, "ub_id", a.id, "d_image", first,
                    "ud_face", Api.face(a, r), "d_address", d.address,
                    "d_location", d.lng == null ? null : d.lng + "," + d.lat, "d_look", d.look,
                    "d_issuetime", Store.dt(d.time), "u_name", a.nickname, "userauth", a.userauth,
                    "d_issuetimes", ago(d.time)));
        }
        return out;
    }

    static String ago(long ms) {
        long sec = Math.max(0, (System.currentTimeMillis() - ms) / 1000);
        if (sec < 60) return "刚刚";
        if (sec < 3600) return sec / 60 + "分钟前";
        if (sec < 86400) return sec / 3600 + "小时前";
        return sec / 86400 + "天前";
    }

    static Store.Dynamic dynamicOf(Store s, Integer id) {
        Store.Dynamic d = id == null ? null : s.dynamics.get(id);
        if (d == null) throw new Http.ApiError(4004, "动态不存在或已删除");
        return d;
    }

    static Object dynamicdetails(Http r, Store s) {
        Store.User viewer = Api.meOpt(r, s);
        Store.Dynamic d = dynamicOf(s, r.intOrNull("d_id"));
        if (!canSee(s, viewer, d)) throw new Http.ApiError(4009, "仅好友可查看该动态");
        d.look++;
        Map<String, Object> m = dyn(s, d, viewer, r);
        m.remove("friend");
        m.remove("commentnum");
        m.remove("taplikenum");
        List<Object> taps = Api.list();
        for (Store.DynLike l : s.likes.values()) {
            if (l.dId != d.id) continue;
            Store.User u = s.users.get(l.ubId);
            taps.add(Api.o("tl_id", l.id, "d_id", d.id, "ub_id", l.ubId, "tl_type", l.type,
                    "tl_time", String.valueOf(l.time), "ud_face", u == null ? null : Api.face(u, r)));
        }
        List<Object> comments = Api.list();
        for (Store.Comment c : s.comments.values()) if (c.dId == d.id) comments.add(comment(s, c, r));
        m.put("taplike", taps);
        m.put("commentdynamic", comments);
        return m;
    }

    static Map<String, Object> comment(Store s, Store.Comment c, Http r) {
        Store.User u = s.users.get(c.ubId);
        return Api.o("cd_id", c.id, "d_id", c.dId, "cd_pid", c.pid, "ub_id", c.ubId, "cd_details", c.text,
                "cd_date", Store.dt(c.time), "cd_time", Store.dt(c.time),
                "ud_face", u == null ? null : Api.face(u, r), "ub_nickname", u == null ? null : u.nickname);
    }

    static Object deledynamic(Http r, Store s) {
        Store.User me = Api.me(r, s);
        Store.Dynamic d = dynamicOf(s, r.intOrNull("d_id"));
        if (d.ubId != me.id) throw new Http.ApiError(4009, "只能删除自己的动态");
        s.deleteDynamic(d.id);
        return null;
    }

    static Object addcomment(Http r, Store s) {
        Store.User me = Api.me(r, s);
        Store.Dynamic d = dynamicOf(s, r.intOrNull("d_id"));
        if (!canSee(s, me, d)) throw new Http.ApiError(4009, "仅好友可评论该动态");
        String text = r.str("cd_details");
        if (text == null) throw new Http.ApiError(4000, "评论内容不能为空");
        Store.Comment c = s.newComment();
        c.dId = d.id;
        c.pid = r.integer("cd_pid", 0);
        c.ubId = me.id;
        c.text = text;
        c.time = System.currentTimeMillis();
        return comment(s, c, r);
    }

    static Object delcomment(Http r, Store s) {
        Store.User me = Api.me(r, s);
        Integer id = r.intOrNull("cd_id");
        Store.Comment c = id == null ? null : s.comments.get(id);
        if (c == null) throw new Http.ApiError(4004, "评论不存在或已删除");
        Store.Dynamic d = s.dynamics.get(c.dId);
        if (c.ubId != me.id && (d == null || d.ubId != me.id)) throw new Http.ApiError(4009, "只能删除自己的评论");
        s.comments.remove(c.id);
        return null;
    }

    /** A toggle: like, or unlike when already liked. */
    static Object addlike(Http r, Store s) {
        Store.User me = Api.me(r, s);
        Store.Dynamic d = dynamicOf(s, r.intOrNull("d_id"));
        Store.DynLike l = s.like(d.id, me.id);
        if (l != null) {
            s.likes.remove(l.id);
        } else {
            l = s.newLike();
            l.dId = d.id;
            l.ubId = me.id;
            l.type = r.integer("tl_type", 1);
            l.time = System.currentTimeMillis();
        }
        return Api.o("state", s.like(d.id, me.id) != null ? 2 : 1, "taplikenum", s.likeCount(d.id));
    }
}
