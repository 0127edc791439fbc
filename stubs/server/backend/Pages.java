package backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Backend replacement (test code): what is not JSON — the company / user-agreement page at "/", the service tab's
 * web root /app/app-service/, the seven car-info pages /app/app-iframe/*.html (charts drawn as inline SVG from the
 * OBD reports), uploaded files /files/&lt;id&gt;.&lt;ext&gt;, and generated pictures under /img/ (default avatars,
 * brand logos, weather icons, task backgrounds, the user's QR code — drawn with zxing's encoder).
 */
final class Pages {
    private Pages() {}

    static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;margin:12px;color:#333}"
                + "h1{font-size:20px}h2{font-size:16px;margin-top:18px}table{border-collapse:collapse;width:100%}"
                + "td,th{border-bottom:1px solid #ddd;padding:4px;text-align:left;font-size:13px}.num{font-size:28px;color:#3d8eea}"
                + ".error{color:#c33}</style></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    /** "/" — company introduction and user agreement. */
    static String home(Store s) {
        return page("Renterio · 企业介绍与用户协议",
                "<p>Renterio 为车主提供车况监测、车友社交与出行服务。</p>"
                        + "<p>目前共有 <b>" + s.users.size() + "</b> 位车主、<b>" + s.cars.size() + "</b> 辆爱车、<b>"
                        + s.devices.size() + "</b> 个OBD盒子、<b>" + s.dynamics.size() + "</b> 条动态。</p>"
                        + "<h2>用户协议</h2><ol><li>用户使用手机号与短信验证码注册和登录，对账号下的行为负责。</li>"
                        + "<li>OBD盒子上报的车况数据仅用于向车主展示车况、健康检测与排行榜。</li>"
                        + "<li>用户发布的动态、评论须遵守法律法规，平台有权删除违规内容。</li>"
                        + "<li>用户可在隐私设置中控制是否可被搜索、是否出现在刷脸与哔哔中。</li></ol>");
    }

    /** "/app/app-service/" — the service tab. */
    static String service(Store s) {
        StringBuilder b = new StringBuilder("<h2>安全驾驶任务</h2><table><tr><th>任务</th><th>内容</th><th>奖励</th></tr>");
        for (Seeds.Task t : Seeds.get().tasks)
            b.append("<tr><td>").append(esc(t.title)).append("</td><td>").append(esc(t.content)).append("</td><td>")
                    .append(t.reward).append(" 积分</td></tr>");
        b.append("</table><h2>车辆服务</h2><ul>");
        int bound = 0, authed = 0;
        for (Store.Car c : s.cars.values()) { if (c.boundType == 1) bound++; if (c.vehicleAuth == 1) authed++; }
        b.append("<li>违章查询：已认证车辆 ").append(authed).append(" 辆</li>");
        b.append("<li>OBD车况监测：已绑定盒子 ").append(bound).append(" 个</li>");
        b.append("<li>天气服务城市：");
        List<String> cities = new ArrayList<String>();
        for (String k : Seeds.get().weather.keySet()) if (!k.startsWith("_")) cities.add(k);
        b.append(esc(String.join("、", cities))).append("</li></ul>");
        b.append("<h2>支持的品牌</h2><p>");
        for (Seeds.Brand br : Seeds.get().brands) b.append(esc(br.name)).append(' ');
        return page("服务", b.append("</p>").toString());
    }

    // ---- car-info pages ----------------------------------------------------------------------------------------

    static final String[] IFRAMES = {"speed", "averagespeed", "topspeed", "oil wear-day", "oil wear-week", "oil wear-month", "mil"};

    /** Null when name is not one of the seven pages; else the page (an error page for a bad token or car). */
    static String iframe(String name, Http r, Store s) {
        boolean known = false;
        for (String n : IFRAMES) known |= n.equals(name);
        if (!known) return null;
        Store.Car car;
        try {
            Store.User me = Api.me(r, s);
            car = s.car(me, r.intOrNull("ug_id"));
        } catch (Http.ApiError e) {
            return page("车况", "<p class=\"error\">" + esc(e.getMessage()) + "</p>");
        }
        List<Store.Sample> ss = s.samplesOf(car);
        String carName = esc(car.brand + " " + car.series + (car.plate == null ? "" : " " + car.plateTitle + car.plate));
        if (ss.isEmpty()) return page("车况", "<p>" + carName + "</p><p>暂无OBD数据</p>");
        List<String> labels = new ArrayList<String>();
        List<Double> values = new ArrayList<Double>();
        List<Long> starts = new ArrayList<Long>();
        SimpleDateFormat md = new SimpleDateFormat("MM-dd"), hm = new SimpleDateFormat("HH:mm");
        String title, unit, summary;
        if ("speed".equals(name)) {
            title = "车速";
            unit = "km/h";
            List<Store.Sample> today = new ArrayList<Store.Sample>();
            for (Store.Sample x : ss) if (x.time >= ObdStats.dayStart(0) && x.speed != null) today.add(x);
            for (Store.Sample x : today.subList(Math.max(0, today.size() - 30), today.size())) {
                labels.add(hm.format(new Date(x.time)));
                values.add(x.speed);
            }
            Store.Sample last = ObdStats.latest(ss);
            // The app shows its average / top speed tabs when the page calls its "jump" interface (CarVelocityActivity.jumps).
            summary = "当前车速 <span class=\"num\">" + fmt(last.speed == null ? 0 : last.speed) + "</span> km/h"
                    + " <button onclick=\"if(window.jump)jump.jumps()\">平均车速 / 最高车速</button>";
        } else if ("averagespeed".equals(name) || "topspeed".equals(name)) {
            boolean avg = "averagespeed".equals(name);
            title = avg ? "平均车速" : "最高车速";
            unit = "km/h";
            for (ObdStats.Agg a : ObdStats.days(ss, 7, starts)) values.add(avg ? a.avgSpeed() : a.top);
            for (Long t : starts) labels.add(md.format(new Date(t)));
            ObdStats.Agg all = ObdStats.all(ss);
            summary = (avg ? "平均车速 " : "最高车速 ") + "<span class=\"num\">" + fmt(avg ? all.avgSpeed() : all.top) + "</span> km/h";
        } else if (name.startsWith("oil wear")) {
            unit = "L/100km";
            if (name.endsWith("day")) {
                title = "今日油耗";
                long d0 = ObdStats.dayStart(0);
                for (int h = 0; h < 24; h++) {
                    labels.add(h + "时");
                    values.add(ObdStats.agg(ss, d0 + h * 3600000L, d0 + (h + 1) * 3600000L).consumption());
                }
                summary = "今日平均油耗 <span class=\"num\">" + fmt(ObdStats.today(ss).consumption()) + "</span> L/100km";
            } else {
                int n = name.endsWith("week") ? 7 : 30;
                title = n == 7 ? "近一周油耗" : "近一月油耗";
                ObdStats.Agg total = new ObdStats.Agg();
                for (ObdStats.Agg a : ObdStats.days(ss, n, starts)) { values.add(a.consumption()); total.km += a.km; total.litres += a.litres; }
                for (Long t : starts) labels.add(md.format(new Date(t)));
                summary = "平均油耗 <span class=\"num\">" + fmt(total.consumption()) + "</span> L/100km，共耗油 " + fmt(total.litres) + " L";
            }
        } else {
            title = "里程";
            unit = "km";
            for (ObdStats.Agg a : ObdStats.days(ss, 7, starts)) values.add(a.km);
            for (Long t : starts) labels.add(md.format(new Date(t)));
            Store.Sample odo = ObdStats.latestWith(ss, "odometer");
            summary = "今日 <span class=\"num\">" + fmt(ObdStats.today(ss).km) + "</span> km，本月 " + fmt(ObdStats.month(ss).km)
                    + " km，总里程 " + fmt(odo == null ? ObdStats.all(ss).km : odo.odometer) + " km";
        }
        StringBuilder table = new StringBuilder("<table><tr><th>时间</th><th>" + unit + "</th></tr>");
        for (int i = 0; i < labels.size(); i++)
            table.append("<tr><td>").append(labels.get(i)).append("</td><td>").append(fmt(values.get(i))).append("</td></tr>");
        return page(title, "<p>" + carName + "</p><p>" + summary + "</p>" + bars(labels, values) + table + "</table>");
    }

    static String fmt(double v) { return String.valueOf(Api.round(v, 1)); }

    /** An inline SVG bar chart. */
    static String bars(List<String> labels, List<Double> values) {
        double max = values.isEmpty() ? 1 : Math.max(1, Collections.max(values));
        int n = Math.max(1, values.size()), w = 320, h = 160, bw = Math.max(2, (w - 10) / n - 2);
        StringBuilder b = new StringBuilder("<svg width=\"100%\" viewBox=\"0 0 " + w + " " + (h + 20) + "\">");
        for (int i = 0; i < values.size(); i++) {
            int bh = (int) Math.round(values.get(i) / max * (h - 10));
            int x = 5 + i * (bw + 2);
            b.append("<rect x=\"").append(x).append("\" y=\"").append(h - bh).append("\" width=\"").append(bw)
                    .append("\" height=\"").append(bh).append("\" fill=\"#3d8eea\"><title>").append(esc(labels.get(i)))
                    .append(": ").append(fmt(values.get(i))).append("</title></rect>");
        }
        return b.append("</svg>").toString();
    }

    // ---- pictures ----------------------------------------------------------------------------------------------

    /** A generated picture for /img/&lt;kind&gt;/&lt;key&gt;.png, or null when unknown. */
    static byte[] image(String kind, String key, Store s) throws Exception {
        if ("qr".equals(kind)) {
            int id = Integer.parseInt(key);
            if (!s.users.containsKey(id)) return null;
            Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix m = new QRCodeWriter().encode("renterio://user?ub_id=" + id, BarcodeFormat.QR_CODE, 300, 300, hints);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++)
                for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            return png(img);
        }
        if ("avatar".equals(kind)) {
            Store.User u = s.users.get(Integer.parseInt(key));
            if (u == null) return null;
            return tile(120, 120, u.sex == 2 ? new Color(0xE8, 0x6C, 0x9A) : new Color(0x3D, 0x8E, 0xEA), u.nickname.substring(0, 1), SocialApi.firstChar(u.nickname));
        }
        if ("brand".equals(kind)) {
            Seeds.Brand b = Seeds.get().brand(Integer.parseInt(key));
            return b == null ? null : tile(96, 96, new Color(0x44, 0x44, 0x44), b.name.substring(0, 1), b.letter);
        }
        if ("weather".equals(kind)) {
            int code = Integer.parseInt(key);
            Color c = code == 0 ? new Color(0xF5, 0xB0, 0x20) : code <= 2 ? new Color(0x9A, 0xA8, 0xB8)
                    : code >= 13 && code <= 17 ? new Color(0xC8, 0xE0, 0xF8) : new Color(0x4A, 0x7A, 0xC0);
            String t = code == 0 ? "晴" : code <= 2 ? "云" : code >= 13 && code <= 17 ? "雪" : "雨";
            return tile(64, 64, c, t, key);
        }
        if ("task".equals(kind)) {
            for (Seeds.Task t : Seeds.get().tasks)
                if (String.valueOf(t.id).equals(key)) return tile(640, 200, Color.decode(t.color), t.title, "TASK " + t.id);
            return null;
        }
        return null;
    }

    /** A coloured tile with text; the fallback text is drawn when no installed font has the glyphs. */
    static byte[] tile(int w, int h, Color bg, String text, String fallback) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(bg);
        g.fillRect(0, 0, w, h);
        try {
            g.setColor(Color.WHITE);
            Font font = new Font(Font.SANS_SERIF, Font.BOLD, 12);
            if (font.canDisplayUpTo(text) != -1) text = fallback;
            g.setFont(font.deriveFont((float) Math.max(12, Math.min(w / Math.max(1, text.length()), h) / 2)));
            int tw = g.getFontMetrics().stringWidth(text);
            g.drawString(text, (w - tw) / 2, h / 2 + g.getFontMetrics().getAscent() / 3);
        } catch (Throwable noFonts) {
            // a host without fonts: the plain colour tile
        }
        g.dispose();
        return png(img);
    }

    static byte[] png(BufferedImage img) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
