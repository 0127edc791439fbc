package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Backend replacement (test code) — the app's own backend cannot be had, so this small JDK HTTP server
 * (com.sun.net.httpserver, in-memory state) answers what the app calls, as the app's own code reads it.
 *
 * Start:  java -cp target/test-classes:&lt;test class path&gt; backend.BackendServer [port]
 *         in tests: BackendServer.start(port) or start() (empty state) … server.stop(); BackendServer.reset() between tests.
 * System properties:
 *   backend.port (80), backend.host (127.0.0.1), backend.data.dir (stubs/server/data), backend.quiet (true = no log),
 *   backend.firstUserId (10001, the first ub_id given out),
 *   backend.trace (true = log every API call with its reply),
 *   backend.xmpp (false = no XMPP), backend.xmpp.host (127.0.0.1), backend.xmpp.port (5222),
 *   backend.xmpp.service (ubuntuserver4java), backend.xmpp.admin.password (admin),
 *   backend.xmpp.secret (key from which the users' XMPP passwords are derived),
 *   backend.xmpp.api (http://&lt;backend.xmpp.host&gt;:5280/api/: ejabberd's admin ReST API, for friends' rosters).
 *
 * Paths:
 *   /yulian/api/&lt;endpoint&gt;   the app's JSON API (Api + AccountApi, SocialApi, CarApi, DiscoverApi)
 *   /app/app-iframe/&lt;name&gt;.html, /app/app-service/, /   HTML pages (Pages)
 *   /files/&lt;id&gt;.&lt;ext&gt;       uploaded files;  /img/{avatar,brand,weather,task,qr}/&lt;key&gt;.png  generated pictures
 * The server's own paths (not part of the app's API):
 *   GET  /test/smscode?phone=1xxxxxxxxxx[&amp;type=1|2]  the phone's part: the last SMS code sent to that phone
 *        → {"phone":…,"type":…,"code":"1234"} (404 when none). Also BackendServer.smsCode(phone, type) and the log line
 *        "SMS code for … (type …): ….". type 1 = login / OBD unbinding, 2 = registration.
 *   BackendServer.settings(phone), feedback(phone): what the user sent with message / functionset / privacy (the app
 *        never reads these back) and addfeedback.
 *   POST /test/reset                                  forget everything (same as BackendServer.reset()).
 *   POST /test/notice?ub_id=N&amp;body=&lt;json&gt;   (or code=&amp;content=) an XMPP notice from admin, e.g. code 3002 / 6001.
 *   POST /obd/report  the OBD box's part (form or query): imei (the number given to "bound" as obd_IMEI) required;
 *        time (unix seconds or ms, default now), speed (km/h), odometer (km, cumulative), fuelused (litres,
 *        cumulative), tank (litres left), lat, lng (WGS-84), coolant (°C), voltage (V), lftp rftp lrtp rrtp (tyre
 *        bar), lftt rftt lrtt rrtt (tyre °C), dtc (comma-separated fault codes; empty = none active), event
 *        (accel | brake | turn). → {"imei":…,"samples":n,"ug_id":…}. Also BackendServer.obdReport(fields).
 *        Every car-condition answer is computed from these reports (ObdStats).
 */
public final class BackendServer {
    private static volatile BackendServer current;
    private static volatile Store store = new Store();

    private static final String STOP_KEY = "backend.server.stop.";
    private final HttpServer http;
    private final ExecutorService pool;
    private boolean stopped;

    private final int port;

    private BackendServer(HttpServer http, ExecutorService pool) {
        this.http = http;
        this.pool = pool;
        this.port = http.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 80);
        start(System.getProperty("backend.host", "127.0.0.1"), port);
    }

    /** Starts on backend.host:backend.port (127.0.0.1:80). */
    public static BackendServer start() throws Exception {
        return start(System.getProperty("backend.host", "127.0.0.1"), Integer.getInteger("backend.port", 80));
    }

    public static BackendServer start(int port) throws Exception {
        return start(System.getProperty("backend.host", "127.0.0.1"), port);
    }

    /**
     * Starts a server with an empty state. The one running in this class loader is stopped first, and so is one that
     * another class loader (another Robolectric sandbox) started on the same port. Port 0 picks a free port.
     */
    public static synchronized BackendServer start(String host, int port) throws Exception {
        if (current != null) current.stop();
        Object other = port == 0 ? null : System.getProperties().get(STOP_KEY + port);
        if (other instanceof Runnable) ((Runnable) other).run();
        store = new Store();
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        Seeds.get();
        Api.count();
        HttpServer http = HttpServer.create(new InetSocketAddress(host, port), 64);
        ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-http");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", BackendServer::handle);
        http.start();
        final BackendServer started = new BackendServer(http, pool);
        current = started;
        System.getProperties().put(STOP_KEY + started.port(), (Runnable) started::stop);
        log("listening on http://" + host + ":" + current.port() + "/yulian/api/ (" + Api.count() + " endpoints)");
        return current;
    }

    public int port() { return port; }

    public synchronized void stop() {
        if (stopped) return;
        stopped = true;
        System.getProperties().remove(STOP_KEY + port());
        http.stop(0);
        pool.shutdownNow();
        XmppBridge.get().close();
        if (current == this) current = null;
        log("stopped");
    }

    public static BackendServer current() { return current; }

    /** A clean state: no users, tokens, cars, posts, reports… (the data files stay loaded). */
    public static void reset() {
        store = new Store();
        XmppBridge.get().close();
        log("state reset");
    }

    /** The last unexpired SMS code sent to the phone (type 1 login/unbind, 2 registration), or null. */
    public static String smsCode(String phone, int type) {
        Store s = store;
        synchronized (s) {
            Store.Sms x = s.smsOf(phone, type);
            return x == null ? null : x.code;
        }
    }

    /**
     * The settings the phone's owner sent (message, functionset, privacy: key → 0/1; the app never reads them back),
     * or null when no user has that phone.
     */
    public static Map<String, Integer> settings(String phone) {
        Store s = store;
        synchronized (s) {
            Store.User u = s.userByPhone(phone);
            return u == null ? null : new LinkedHashMap<String, Integer>(u.settings);
        }
    }

    /** The feedback texts (addfeedback) the phone's owner sent, oldest first. */
    public static java.util.List<String> feedback(String phone) {
        Store s = store;
        java.util.List<String> out = new java.util.ArrayList<String>();
        synchronized (s) {
            Store.User u = s.userByPhone(phone);
            for (Store.Feedback f : s.feedback) if (u != null && f.ubId == u.id) out.add(f.text);
        }
        return out;
    }

    /** The OBD box's report, as POST /obd/report takes it; returns the number of samples of that box. */
    public static int obdReport(Map<String, ?> fields) {
        Store s = store;
        Map<String, String> f = new LinkedHashMap<String, String>();
        for (Map.Entry<String, ?> e : fields.entrySet()) f.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
        synchronized (s) {
            return report(f, s).samples.size();
        }
    }

    static void log(String line) {
        if (!Boolean.getBoolean("backend.quiet")) System.out.println("[backend] " + line);
    }

    // ---- dispatch ----------------------------------------------------------------------------------------------

    private static void handle(HttpExchange ex) {
        try {
            Http r = new Http(ex);
            Store s = store;
            String p = r.path;
            if (p.startsWith("/yulian/api/")) {
                Api.dispatch(r, p.substring("/yulian/api/".length()), s);
            } else if (p.startsWith("/files/")) {
                String name = p.substring(7);
                String id = name.contains(".") ? name.substring(0, name.indexOf('.')) : name;
                Store.FileRec f;
                synchronized (s) { f = s.files.get(id); }
                if (f == null) r.sendText(404, "text/plain", "not found");
                else r.send(200, f.contentType, f.data);
            } else if (p.startsWith("/img/")) {
                String[] parts = p.substring(5).split("/");
                byte[] png = null;
                if (parts.length == 2 && parts[1].endsWith(".png")) {
                    try {
                        synchronized (s) { png = Pages.image(parts[0], parts[1].substring(0, parts[1].length() - 4), s); }
                    } catch (NumberFormatException e) {
                        png = null;
                    }
                }
                if (png == null) r.sendText(404, "text/plain", "not found");
                else r.send(200, "image/png", png);
            } else if (p.startsWith("/app/app-iframe/") && p.endsWith(".html")) {
                String html;
                synchronized (s) { html = Pages.iframe(p.substring(16, p.length() - 5), r, s); }
                if (html == null) r.sendText(404, "text/html", Pages.page("404", "<p>页面不存在</p>"));
                else r.html(html);
            } else if (p.equals("/app/app-service") || p.startsWith("/app/app-service/")) {
                synchronized (s) { r.html(Pages.service(s)); }
            } else if (p.startsWith("/test/") || p.equals("/obd/report")) {
                own(r, s);
            } else if (p.equals("/") || p.equals("/index.html")) {
                synchronized (s) { r.html(Pages.home(s)); }
            } else {
                r.sendText(404, "text/plain", "not found: " + p);
            }
        } catch (Throwable e) {
            log("request failed: " + e);
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
                // the reply had started already
            }
            ex.close();
        }
    }

    /** The server's own paths: /test/smscode, /test/reset, /test/notice, /obd/report. */
    private static void own(Http r, Store s) throws Exception {
        String p = r.path;
        if (p.equals("/test/smscode")) {
            String phone = r.str("phone");
            Integer type = r.intOrNull("type");
            Store.Sms found = null;
            synchronized (s) {
                for (int t = 1; t <= 2; t++) {
                    Store.Sms x = phone == null ? null : s.smsOf(phone, t);
                    if (x != null && (type == null ? found == null || x.expires > found.expires : type == t)) found = x;
                }
            }
            if (found == null) r.sendText(404, "application/json", "{\"error\":\"no code for this phone\"}");
            else r.json(Api.GSON.toJson(Api.o("phone", found.phone, "type", found.type, "code", found.code)));
        } else if (p.equals("/test/reset")) {
            reset();
            r.json("{\"reset\":true}");
        } else if (p.equals("/test/notice")) {
            Integer to = r.intOrNull("ub_id");
            String body = r.str("body");
            if (body == null && r.intOrNull("code") != null)
                body = Api.GSON.toJson(Api.o("code", r.intOrNull("code"), "content", r.str("content"), "time", System.currentTimeMillis()));
            if (to == null || body == null) { r.sendText(400, "application/json", "{\"error\":\"ub_id and body (or code) needed\"}"); return; }
            boolean sent = XmppBridge.get().notice(to, body);
            r.json("{\"sent\":" + sent + "}");
        } else if (p.equals("/obd/report")) {
            Store.Device d;
            try {
                synchronized (s) { d = report(r.params, s); }
            } catch (Http.ApiError e) {
                r.sendText(400, "application/json", Api.GSON.toJson(Api.o("error", e.getMessage())));
                return;
            }
            r.json(Api.GSON.toJson(Api.o("imei", d.imei, "samples", d.samples.size(), "ug_id", d.ugId)));
        } else {
            r.sendText(404, "text/plain", "not found: " + p);
        }
    }

    private static Store.Device report(Map<String, String> f, Store s) {
        String imei = val(f, "imei") != null ? val(f, "imei") : val(f, "obd_IMEI");
        if (imei == null) throw new Http.ApiError(4000, "imei required");
        Store.Sample x = new Store.Sample();
        Double t = num(f, "time");
        x.time = t == null ? System.currentTimeMillis() : t < 1e11 ? (long) (t * 1000) : t.longValue();
        x.speed = num(f, "speed");
        x.odometer = num(f, "odometer") != null ? num(f, "odometer") : num(f, "mileage");
        x.fuelUsed = num(f, "fuelused");
        x.tank = num(f, "tank");
        x.lat = num(f, "lat");
        x.lng = num(f, "lng");
        x.coolant = num(f, "coolant");
        x.voltage = num(f, "voltage");
        String[] tp = {"lftp", "rftp", "lrtp", "rrtp"}, tt = {"lftt", "rftt", "lrtt", "rrtt"};
        for (int i = 0; i < 4; i++) { x.tp[i] = num(f, tp[i]); x.tt[i] = num(f, tt[i]); }
        if (f.containsKey("dtc")) {
            x.dtc = new java.util.ArrayList<String>();
            String codes = f.get("dtc");
            if (codes != null) for (String c : codes.split(",")) if (!c.trim().isEmpty()) x.dtc.add(c.trim().toUpperCase());
        }
        x.event = val(f, "event");
        Store.Device d = s.device(imei, true);
        d.samples.add(x);
        Collections.sort(d.samples, new Comparator<Store.Sample>() {
            public int compare(Store.Sample a, Store.Sample b) { return Long.compare(a.time, b.time); }
        });
        Store.Car car = d.ugId == null ? null : s.cars.get(d.ugId);
        if (car != null) car.health = ObdStats.health(d.samples);
        return d;
    }

    private static String val(Map<String, String> f, String k) {
        String v = f.get(k);
        return v == null || v.trim().isEmpty() || "null".equals(v.trim()) ? null : v.trim();
    }

    private static Double num(Map<String, String> f, String k) {
        String v = val(f, k);
        if (v == null) return null;
        try { return Double.parseDouble(v); } catch (NumberFormatException e) { throw new Http.ApiError(4000, "bad number " + k + "=" + v); }
    }
}
