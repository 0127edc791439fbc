package backend;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Backend replacement (test code): the whole in-memory state — users and tokens, SMS codes, cars, OBD devices and
 * their samples, dynamics, comments, likes, enjoys, visits, friendships and requests, uploaded files, feedback.
 * Every API call runs while holding this object's monitor (see Api), so nothing here is synchronised separately.
 */
final class Store {
    static final long SMS_TTL_MS = 10 * 60 * 1000L;

    static final class User {
        int id;
        String phone, nickname, password, realname, constellation, city, location;
        String face, background, positive, negative;
        String tag, tagName, ftag;
        Integer age, oftenProvince, oftenCity, oftenArea;
        String oftenProvinceName, oftenCityName, oftenAreaName;
        Long birth;
        int sex = 1, emotion, userauth, ageDisplay, credit;
        String jpushId;
        String lastDailyDay;
        long created;
        final Map<String, Integer> settings = new LinkedHashMap<String, Integer>();
    }

    static final class Car {
        int id, ubId, vbId, vsId, vmId;
        String brand, series, model, plateTitle, plate, provinceName, cityName, engine, frame;
        Integer province, city;
        long annual = 1, maintenance = 1;
        int vehicleAuth, status, boundType, illegal;
        Integer health; // from the box's reports; absent until the bound box reported something
        String positive, negative, imei, wzDate;
    }

    static final class Device {
        String imei, esMark, activation;
        Integer ugId;
        final List<Sample> samples = new ArrayList<Sample>();
    }

    /** One report of an OBD box (POST /obd/report). Null fields were not reported. */
    static final class Sample {
        long time; // unix ms
        Double speed, odometer, fuelUsed, tank, lat, lng, coolant, voltage;
        Double[] tp = new Double[4], tt = new Double[4]; // lf, rf, lr, rr
        List<String> dtc; // null = not reported; empty = cleared
        String event;
    }

    static final class Dynamic {
        int id, ubId, look;
        String details, label, address;
        Double lng, lat;
        List<String> images = new ArrayList<String>(); // file ids
        long time;
    }

    static final class Comment { int id, dId, pid, ubId; String text; long time; }

    static final class DynLike { int id, dId, ubId, type; long time; }

    static final class Enjoy { int id, from, to; long time; }

    static final class Friend { int id, owner, friend; long time; }

    static final class FriendRequest { int from, to; long time; }

    static final class FileRec { String id, path, contentType; int w, h, owner; byte[] data; }

    static final class Sms { String phone, code; int type; long expires; }

    static final class Feedback { int ubId; String text; long time; }

    final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    final Map<String, Integer> tokens = new HashMap<String, Integer>();
    final Map<String, Integer> revoked = new HashMap<String, Integer>();
    final Map<String, Sms> sms = new HashMap<String, Sms>();
    final Map<Integer, Car> cars = new LinkedHashMap<Integer, Car>();
    final Map<String, Device> devices = new LinkedHashMap<String, Device>();
    final Map<Integer, Dynamic> dynamics = new TreeMap<Integer, Dynamic>();
    final Map<Integer, Comment> comments = new TreeMap<Integer, Comment>();
    final Map<Integer, DynLike> likes = new TreeMap<Integer, DynLike>();
    final List<Enjoy> enjoys = new ArrayList<Enjoy>();
    final Map<String, Long> visits = new LinkedHashMap<String, Long>(); // "visitor>visited" -> last ms
    final List<Friend> friends = new ArrayList<Friend>();
    final List<FriendRequest> requests = new ArrayList<FriendRequest>();
    final Map<String, FileRec> files = new HashMap<String, FileRec>();
    final List<Feedback> feedback = new ArrayList<Feedback>();

    private int nextUser = Integer.getInteger("backend.firstUserId", 10001), nextCar = 1, nextDyn = 1, nextComment = 1, nextLike = 1, nextEnjoy = 1,
            nextFriend = 1, nextFile = 1;
    private final SecureRandom random = new SecureRandom();

    // ---- users, tokens, SMS ------------------------------------------------------------------------------------

    User userByPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    User user(int id) {
        User u = users.get(id);
        if (u == null) throw new Http.ApiError(4004, "用户不存在");
        return u;
    }

    User createUser(String phone) {
        User u = new User();
        u.id = nextUser++;
        u.phone = phone;
        u.nickname = "车友" + phone.substring(phone.length() - 4);
        u.password = xmppPassword(u.id);
        u.created = System.currentTimeMillis();
        u.settings.put("systemactivity", 1);
        u.settings.put("friend", 1);
        u.settings.put("car", 1);
        u.settings.put("trafficanalysis", 1);
        u.settings.put("detectioncar", 1);
        u.settings.put("bysearching", 1);     // 1 = may be found by phone number
        u.settings.put("blockedcontacts", 0); // 1 = hidden from phone-contact matching
        u.settings.put("mutualcontacts", 1);
        u.settings.put("beep", 0);            // 1 = not shown in bibi
        u.settings.put("face", 0);            // 1 = not shown in face swiping
        u.settings.put("mydynamic", 1);       // 0 = only friends see my dynamics
        users.put(u.id, u);
        return u;
    }

    /**
     * The XMPP password of a user: derived from the id and a secret (system property backend.xmpp.secret), so that
     * after reset() a re-used id gets the same password as the XMPP account that may still exist for it.
     */
    static String xmppPassword(int ubId) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(System.getProperty("backend.xmpp.secret", "renterio-backend")
                    .getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] h = mac.doFinal(String.valueOf(ubId).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) sb.append(String.format("%02x", h[i]));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A fresh token for the user; earlier tokens of the user are revoked (one session per account). */
    String issueToken(User u) {
        for (Iterator<Map.Entry<String, Integer>> it = tokens.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Integer> e = it.next();
            if (e.getValue() == u.id) { revoked.put(e.getKey(), u.id); it.remove(); }
        }
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        tokens.put(sb.toString(), u.id);
        return sb.toString();
    }

    String tokenOf(User u) {
        for (Map.Entry<String, Integer> e : tokens.entrySet()) if (e.getValue() == u.id) return e.getKey();
        return null;
    }

    /** The user of a token, or null when the token is missing. Unknown or revoked tokens throw 3000. */
    User userOfToken(String token) {
        if (token == null) return null;
        Integer id = tokens.get(token);
        if (id == null) {
            if (revoked.containsKey(token)) throw new Http.ApiError(3000, "您的账号已在其他设备登录");
            throw new Http.ApiError(3000, "登录已失效，请重新登录");
        }
        return users.get(id);
    }

    String issueSms(String phone, int type) {
        Sms s = new Sms();
        s.phone = phone;
        s.type = type;
        s.code = String.format("%04d", random.nextInt(10000));
        s.expires = System.currentTimeMillis() + SMS_TTL_MS;
        sms.put(phone + "#" + type, s);
        return s.code;
    }

    Sms smsOf(String phone, int type) {
        Sms s = sms.get(phone + "#" + type);
        return s == null || s.expires < System.currentTimeMillis() ? null : s;
    }

    /** Checks a code; consume = remove it when it matches. */
    void checkSms(String phone, int type, String code, boolean consume) {
        Sms s = smsOf(phone, type);
        if (s == null || code == null || !s.code.equalsIgnoreCase(code.trim()))
            throw new Http.ApiError(4008, "验证码错误或已过期");
        if (consume) sms.remove(phone + "#" + type);
    }

    // ---- relations ---------------------------------------------------------------------------------------------

    boolean isFriend(int a, int b) {
        for (Friend f : friends) if (f.owner == a && f.friend == b) return true;
        return false;
    }

    void addFriendship(int a, int b) {
        long now = System.currentTimeMillis();
        if (!isFriend(a, b)) { Friend f = new Friend(); f.id = nextFriend++; f.owner = a; f.friend = b; f.time = now; friends.add(f); }
        if (!isFriend(b, a)) { Friend f = new Friend(); f.id = nextFriend++; f.owner = b; f.friend = a; f.time = now; friends.add(f); }
    }

    List<Integer> friendsOf(int a) {
        List<Integer> out = new ArrayList<Integer>();
        for (Friend f : friends) if (f.owner == a) out.add(f.friend);
        return out;
    }

    Enjoy enjoy(int from, int to) {
        for (Enjoy e : enjoys) if (e.from == from && e.to == to) return e;
        return null;
    }

    Enjoy addEnjoy(int from, int to) {
        Enjoy e = new Enjoy();
        e.id = nextEnjoy++;
        e.from = from;
        e.to = to;
        e.time = System.currentTimeMillis();
        enjoys.add(e);
        return e;
    }

    int enjoyCount(int to) {
        int n = 0;
        for (Enjoy e : enjoys) if (e.to == to) n++;
        return n;
    }

    // ---- cars and devices --------------------------------------------------------------------------------------

    Car car(User owner, Integer ugId) {
        Car c = ugId == null ? null : cars.get(ugId);
        if (c == null || c.ubId != owner.id) throw new Http.ApiError(4004, "车辆不存在");
        return c;
    }

    Car newCar(int ubId) {
        Car c = new Car();
        c.id = nextCar++;
        c.ubId = ubId;
        cars.put(c.id, c);
        return c;
    }

    List<Car> carsOf(int ubId) {
        List<Car> out = new ArrayList<Car>();
        for (Car c : cars.values()) if (c.ubId == ubId) out.add(c);
        return out;
    }

    Car defaultCar(int ubId) {
        Car first = null;
        for (Car c : carsOf(ubId)) { if (c.status == 1) return c; if (first == null) first = c; }
        return first;
    }

    Device device(String imei, boolean create) {
        Device d = devices.get(imei);
        if (d == null && create) { d = new Device(); d.imei = imei; devices.put(imei, d); }
        return d;
    }

    /** The samples of the box bound to the car (empty when none is bound). */
    List<Sample> samplesOf(Car c) {
        if (c == null || c.boundType != 1 || c.imei == null) return new ArrayList<Sample>();
        Device d = devices.get(c.imei);
        return d == null ? new ArrayList<Sample>() : d.samples;
    }

    /** 1 + 2 for an approved identity + 2 for an approved car licence: 5 unlocks the home car-condition panel. */
    int authGrade(User u) {
        int g = 1;
        if (u.userauth == 1) g += 2;
        for (Car c : carsOf(u.id)) if (c.vehicleAuth == 1) { g += 2; break; }
        return g;
    }

    // ---- dynamics ----------------------------------------------------------------------------------------------

    Dynamic newDynamic() { Dynamic d = new Dynamic(); d.id = nextDyn++; dynamics.put(d.id, d); return d; }

    Comment newComment() { Comment c = new Comment(); c.id = nextComment++; comments.put(c.id, c); return c; }

    DynLike like(int dId, int ubId) {
        for (DynLike l : likes.values()) if (l.dId == dId && l.ubId == ubId) return l;
        return null;
    }

    DynLike newLike() { DynLike l = new DynLike(); l.id = nextLike++; likes.put(l.id, l); return l; }

    int likeCount(int dId) {
        int n = 0;
        for (DynLike l : likes.values()) if (l.dId == dId) n++;
        return n;
    }

    int commentCount(int dId) {
        int n = 0;
        for (Comment c : comments.values()) if (c.dId == dId) n++;
        return n;
    }

    void deleteDynamic(int dId) {
        dynamics.remove(dId);
        for (Iterator<Comment> it = comments.values().iterator(); it.hasNext(); ) if (it.next().dId == dId) it.remove();
        for (Iterator<DynLike> it = likes.values().iterator(); it.hasNext(); ) if (it.next().dId == dId) it.remove();
    }

    // ---- files -------------------------------------------------------------------------------------------------

    /** Stores an uploaded file; it is then served at GET /files/&lt;id&gt;.&lt;ext&gt;. Ids hold no '/' or ','. */
    FileRec storeFile(Http.Part p, int owner) {
        FileRec f = new FileRec();
        f.id = "f" + (nextFile++);
        f.owner = owner;
        f.data = p.data;
        String ext = "jpg";
        String n = p.fileName == null ? "" : p.fileName.toLowerCase();
        if (n.endsWith(".png")) ext = "png";
        else if (n.endsWith(".gif")) ext = "gif";
        else if (n.endsWith(".amr")) ext = "amr";
        // the app sends pictures recompressed to JPEG under their original name: the content decides
        byte[] d = p.data;
        if (d.length > 3 && (d[0] & 0xff) == 0xFF && (d[1] & 0xff) == 0xD8 && (d[2] & 0xff) == 0xFF) ext = "jpg";
        else if (d.length > 4 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') ext = "png";
        else if (d.length > 4 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F' && d[3] == '8') ext = "gif";
        f.contentType = "amr".equals(ext) ? "audio/amr" : "image/" + ("jpg".equals(ext) ? "jpeg" : ext);
        f.path = "/files/" + f.id + "." + ext;
        f.w = 1;
        f.h = 1; // size unknown (not decodable): square
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(p.data));
            if (img != null) { f.w = img.getWidth(); f.h = img.getHeight(); }
        } catch (Exception ignored) {
            // keep 1x1
        }
        files.put(f.id, f);
        return f;
    }

    // ---- time --------------------------------------------------------------------------------------------------

    static String dt(long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms)); }

    static String day(long ms) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms)); }
}
