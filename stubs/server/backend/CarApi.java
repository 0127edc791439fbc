/*
 * Registers the handlers for the garage, car catalogue, OBD binding, car-condition, violation and
 * weather keys through Api.on; most handlers resolve the caller with Api.me and the car with
 * Store.car before touching it. save checks the garage limit of MAX_CARS, that the model belongs
 * to the sent series, and the plate format and uniqueness, then copies only the fields that were
 * sent. makeDefault and ensureDefault keep one default car per user. The condition handlers go
 * through samples(), which refuses a car without a bound box, then summarise ObdStats aggregates
 * and take places from DiscoverApi.rankOf.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Backend replacement (test code): garage, catalogue, OBD binding, car-condition figures, health test, traffic
 * violations and weather — vehiclelist, addvehicle, upvehicle, delvehicle, vehicledeta, authvehicle, vbrand,
 * vseries, vmodel, bound, delebound, wzquery, obdfuel, obdspeed, obdmileage, obdvehicledistance, obdspeeddetails,
 * obdspeedcount, obdweekfuel, obdtwoweeksfuel, obdmonthfuel, obdmileagedetails, obdhealthtesting, aweather.
 * Figures come from the box's reports (ObdStats); weather and violations from stubs/server/data.
 */
final class CarApi {
    static final int MAX_CARS = 5;

    static void register() {
        Api.on("vehiclelist", CarApi::vehiclelist);
        Api.on("addvehicle", (r, s) -> { Store.User me = Api.me(r, s); return Api.o("ug_id", save(r, s, me, null).id); });
        Api.on("upvehicle", (r, s) -> { Store.User me = Api.me(r, s); save(r, s, me, s.car(me, r.intOrNull("ug_id"))); return null; });
        Api.on("delvehicle", CarApi::delvehicle);
        Api.on("vehicledeta", (r, s) -> { Store.User me = Api.me(r, s); return car(s.car(me, r.intOrNull("ug_id")), r); });
        Api.on("authvehicle", CarApi::authvehicle);
        Api.on("vbrand", CarApi::vbrand);
        Api.on("vseries", CarApi::vseries);
        Api.on("vmodel", CarApi::vmodel);
        Api.on("bound", CarApi::bound);
        Api.on("delebound", CarApi::delebound);
        Api.on("wzquery", CarApi::wzquery);
        Api.on("obdfuel", CarApi::obdfuel);
        Api.on("obdspeed", CarApi::obdspeed);
        Api.on("obdmileage", CarApi::obdmileage);
        Api.on("obdvehicledistance", CarApi::obdvehicledistance);
        Api.on("obdspeeddetails", CarApi::obdspeeddetails);
        Api.on("obdspeedcount", CarApi::obdspeedcount);
        Api.on("obdweekfuel", (r, s) -> fuelDetail(r, s, 7, false));
        Api.on("obdtwoweeksfuel", (r, s) -> fuelDetail(r, s, 14, false));
        Api.on("obdmonthfuel", (r, s) -> fuelDetail(r, s, 30, true));
        Api.on("obdmileagedetails", CarApi::obdmileagedetails);
        Api.on("obdhealthtesting", CarApi::obdhealthtesting);
        Api.on("aweather", CarApi::aweather);
    }

    // ---- garage ------------------------------------------------------------------------------------------------

    static Map<String, Object> car(Store.Car c, Http r) {
        return Api.o("ug_id", c.id, "ub_id", c.ubId, "vb_id", c.vbId, "vs_id", c.vsId, "vm_id", c.vmId,
                "ug_brand_name", c.brand, "ug_series_name", c.series, "ug_model_name", c.model,
                "ug_brand_logo", r.url("/img/brand/" + c.vbId + ".png"), "ug_plate_title", c.plateTitle,
                "ug_plate", c.plate, "ug_province", c.province, "ug_city", c.city,
                "ug_province_name", c.provinceName, "ug_city_name", c.cityName, "ug_engine", c.engine,
                "ug_frame_number", c.frame, "ug_annual_inspection", c.annual, "ug_maintenance", c.maintenance,
                "ug_vehicle_auth", c.vehicleAuth, "ug_positive", r.url(c.positive), "ug_negative", r.url(c.negative),
                "ug_illegal", c.illegal, "ug_status", c.status, "ug_boundtype", c.boundType, "bo_imei", c.imei,
                "wz_date", c.wzDate, "ug_health", c.health);
    }

    static Object vehiclelist(Http r, Store s) {
        Store.User me = Api.me(r, s);
        List<Object> out = Api.list();
        for (Store.Car c : s.carsOf(me.id)) out.add(car(c, r));
        return out;
    }

    /** addvehicle (c == null) and upvehicle: the keys are stored as sent (addvehicle's date swap is the app's). */
    static Store.Car save(Http r, Store s, Store.User me, Store.Car c) {
        boolean add = c == null;
        if (add && s.carsOf(me.id).size() >= MAX_CARS) throw new Http.ApiError(4012, "车库最多添加" + MAX_CARS + "辆车");
        Integer vm = r.intOrNull("vm_id");
        if (add && (vm == null || r.intOrNull("vb_id") == null || r.intOrNull("vs_id") == null))
            throw new Http.ApiError(4000, "请选择品牌、车系和车型");
        if (vm != null) {
            Seeds.Model m = Seeds.get().models.get(vm);
            if (m == null || (r.intOrNull("vs_id") != null && m.seriesId != r.intOrNull("vs_id")))
                throw new Http.ApiError(4000, "车型不存在");
        }
        String plate = r.str("ug_plate"), title = r.str("ug_plate_title");
        if (plate != null) {
            if (!plate.matches("[A-Za-z0-9]{5,8}")) throw new Http.ApiError(4000, "车牌号格式不正确");
            for (Store.Car o : s.cars.values())
                if (o != c && plate.equalsIgnoreCase(o.plate) && (title == null || title.equals(o.plateTitle)))
                    throw new Http.ApiError(4012, "该车牌已被添加");
        }
        if (add) c = s.newCar(me.id);
        if (vm != null) {
            Seeds.Model m = Seeds.get().models.get(vm);
            c.vmId = m.id; c.vsId = m.seriesId; c.vbId = m.brandId;
            c.brand = Seeds.get().brand(m.brandId).name;
            c.series = Seeds.get().series.get(m.seriesId).name;
            c.model = m.name;
        }
        if (r.str("ug_brand_name") != null) c.brand = r.str("ug_brand_name");
        if (r.str("ug_series_name") != null) c.series = r.str("ug_series_name");
        if (r.str("ug_model_name") != null) c.model = r.str("ug_model_name");
        if (plate != null) { c.plate = plate; c.plateTitle = title; }
        if (r.str("ug_engine") != null) c.engine = r.str("ug_engine");
        if (r.str("ug_frame_number") != null) c.frame = r.str("ug_frame_number");
        if (r.intOrNull("ug_province") != null) c.province = r.intOrNull("ug_province");
        if (r.str("ug_province_name") != null) c.provinceName = r.str("ug_province_name");
        if (r.intOrNull("ug_city") != null) c.city = r.intOrNull("ug_city");
        if (r.str("ug_city_name") != null) c.cityName = r.str("ug_city_name");
        if (r.longOrNull("ug_annual_inspection") != null) c.annual = r.longOrNull("ug_annual_inspection");
        if (r.longOrNull("ug_maintenance") != null) c.maintenance = r.longOrNull("ug_maintenance");
        Integer status = r.intOrNull("ug_status");
        if (status != null && status == 1) makeDefault(s, c);
        else if (status != null && status == 0 && c.status == 1) { c.status = 0; ensureDefault(s, me.id); }
        ensureDefault(s, me.id);
        return c;
    }

    static void makeDefault(Store s, Store.Car c) {
        for (Store.Car o : s.carsOf(c.ubId)) o.status = 0;
        c.status = 1;
    }

    static void ensureDefault(Store s, int ubId) {
        List<Store.Car> cs = s.carsOf(ubId);
        for (Store.Car c : cs) if (c.status == 1) return;
        if (!cs.isEmpty()) cs.get(0).status = 1;
    }

    static Object delvehicle(Http r, Store s) {
        Store.User me = Api.me(r, s);
        Store.Car c = s.car(me, r.intOrNull("ug_id"));
        unbind(s, c);
        s.cars.remove(c.id);
        ensureDefault(s, me.id);
        return null;
    }

    static Object authvehicle(Http r, Store s) {
        Store.User me = Api.me(r, s);
        Store.Car c = s.car(me, r.intOrNull("ug_id"));
        if (c.vehicleAuth == 1 || c.vehicleAuth == 2) throw new Http.ApiError(4009, "行驶证认证已提交，请勿重复提交");
        Http.Part pos = AccountApi.file(r, "ug_positive"), neg = AccountApi.file(r, "ug_negative");
        c.positive = s.storeFile(pos, me.id).path;
        c.negative = s.storeFile(neg, me.id).path;
        c.vehicleAuth = 1;
        XmppBridge.get().notice(me.id, AccountApi.systemNotice("您的车辆 " + c.brand + " " + c.series + " 行驶证认证已通过"));
        return null;
    }

    // ---- catalogue ---------------------------------------------------------------------------------------------

    static Object vbrand(Http r, Store s) {
        List<Object> out = Api.list();
        for (Seeds.Brand b : Seeds.get().brands) out.add(Api.o("vb_id", b.id, "vb_firstletter", b.letter, "vb_name", b.name));
        return out;
    }

    static Object vseries(Http r, Store s) {
        List<Object> out = Api.list();
        Seeds.Brand b = Seeds.get().brand(r.integer("vaid", -1));
        if (b != null) for (Seeds.Series x : b.series)
            out.add(Api.o("vs_id", x.id, "vs_firstletter", x.letter, "vs_name", x.name, "vb_id", b.id));
        return out;
    }

    static Object vmodel(Http r, Store s) {
        List<Object> out = Api.list();
        Seeds.Series x = Seeds.get().series.get(r.integer("vsid", -1));
        if (x != null) for (Seeds.Model m : x.models)
            out.add(Api.o("vm_id", m.id, "vm_name", m.name, "vm_state", m.state, "vs_id", x.id, "vb_id", x.brandId));
        return out;
    }

    // ---- OBD binding -------------------------------------------------------------------------------------------

    static Object bound(Http r, Store s) {
        Store.User me = Api.me(r, s);
        Store.Car c = s.car(me, r.intOrNull("ug_id"));
        String imei = r.need("obd_IMEI"), mark = r.need("es_mark"), code = r.str("activation_code");
        if (me.userauth != 1) throw new Http.ApiError(4009, "请先完成实名认证");
        if (c.vehicleAuth != 1) throw new Http.ApiError(4009, "请先完成该车辆的行驶证认证");
        if (!mark.matches("[A-Za-z0-9]{4,6}")) throw new Http.ApiError(4000, "序列号应为4-6位字母或数字");
        if (code != null && !code.matches("[A-Za-z0-9]{6}")) throw new Http.ApiError(4000, "激活码应为6位字母或数字");
        if (c.boundType == 1) throw new Http.ApiError(4013, "该车辆已绑定OBD盒子");
        Store.Device d = s.device(imei, true);
        if (d.ugId != null && s.cars.containsKey(d.ugId)) throw new Http.ApiError(4013, "该OBD盒子已被其他车辆绑定");
        if (d.esMark != null && !d.esMark.equalsIgnoreCase(mark)) throw new Http.ApiError(4000, "序列号与设备不符");
        d.esMark = mark;
        d.activation = code;
        d.ugId = c.id;
        c.boundType = 1;
        c.imei = imei;
        if (r.integer("ug_status", 0) == 1) makeDefault(s, c);
        if (!d.samples.isEmpty()) c.health = ObdStats.health(d.samples);
        return null;
    }

    static void unbind(Store s, Store.Car c) {
        if (c.imei != null) {
            Store.Device d = s.devices.get(c.imei);
            if (d != null) d.ugId = null;
        }
        c.imei = null;
        c.boundType = 0;
    }

    static Object delebound(Http r, Store s) {
        Store.User me = Api.me(r, s);
        String phone = r.need("phone");
        if (!phone.equals(me.phone)) throw new Http.ApiError(4000, "手机号与当前账号不符");
        s.checkSms(phone, 1, r.str("vcode"), false);
        String imei = r.need("obdimei");
        Store.Car car = null;
        for (Store.Car c : s.carsOf(me.id)) if (imei.equals(c.imei)) car = c;
        if (car == null) throw new Http.ApiError(4004, "未找到绑定该OBD盒子的车辆");
        s.checkSms(phone, 1, r.str("vcode"), true);
        unbind(s, car);
        return null;
    }

    // ---- violations and weather --------------------------------------------------------------------------------

    static Object wzquery(Http r, Store s) {
        Store.User me = Api.me(r, s);
        Store.Car c = s.car(me, r.intOrNull("ug_id"));
        String city = r.str("city");
        String plate = (c.plateTitle == null ? "" : c.plateTitle) + (c.plate == null ? "" : c.plate);
        List<Object> out = Api.list();
        int open = 0;
        for (Seeds.Violation v : Seeds.get().violations) {
            if (!v.plate.equalsIgnoreCase(plate)) continue;
            if (city != null && !v.city.equals(city.replace("市", ""))) continue;
            if ("0".equals(v.handled)) open++;
            out.add(Api.o("date", v.date, "area", v.area, "act", v.act, "code", v.code, "fen", v.fen,
                    "money", v.money, "handled", v.handled));
        }
        c.illegal = open;
        c.wzDate = Store.dt(System.currentTimeMillis());
        return out;
    }

    static final String[] INDEX_KEYS = {"yh", "ls", "clothes", "dy", "sports", "travel", "beauty", "xq", "hc", "zs",
            "cold", "gj", "uv", "cl", "glass", "aqi", "ac", "wash_car", "mf", "ag", "pj", "nl", "pk"};

    static Object aweather(Http r, Store s) {
        String city = r.str("cityname");
        JsonObject w = Seeds.get().weatherOf(city);
        if (w == null) throw new Http.ApiError(4004, "暂无该城市的天气信息");
        String name = null;
        for (Map.Entry<String, JsonElement> e : Seeds.get().weather.entrySet()) if (e.getValue() == w) name = e.getKey();
        JsonObject now = w.getAsJsonObject("now");
        Map<String, Object> cityInfo = Api.o("c1", str(w, "code"), "c2", str(w, "en"), "c3", name, "c4", str(w, "en"),
                "c5", name, "c6", str(w, "en"), "c7", str(w, "province"), "c8", "china", "c9", "中国", "c10", "1",
                "c11", "021", "c12", "200000", "c15", "4", "c16", "AZ9210", "c17", "+8",
                "longitude", w.get("lng").getAsDouble(), "latitude", w.get("lat").getAsDouble());
        Map<String, Object> aqi = Api.o("aqi", now.get("aqi").getAsInt(), "quality", str(now, "quality"),
                "pm2_5", str(now, "pm2_5"), "pm10", str(now, "pm10"), "so2", "8", "no2", "35", "o3", "60", "o3_8h", 55,
                "co", 0.7, "area", name, "area_code", str(w, "en"), "primary_pollutant", str(now, "primary"));
        long t = System.currentTimeMillis();
        Map<String, Object> nowOut = Api.o("temperature", str(now, "temperature"), "weather", str(now, "weather"),
                "weather_pic", r.url("/img/weather/" + str(now, "code") + ".png"), "weather_code", str(now, "code"),
                "wind_direction", str(now, "wind_direction"), "wind_power", str(now, "wind_power"),
                "temperature_time", new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(t)),
                "sd", str(now, "sd"), "aqi", now.get("aqi").getAsInt(), "aqiDetail", aqi);
        Map<String, Object> out = Api.o("time", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date(t)),
                "ret_code", 0, "cityInfo", cityInfo, "now", nowOut);
        JsonArray days = w.getAsJsonArray("days");
        Calendar cal = Calendar.getInstance();
        for (int i = 0; i < 3 && i < days.size(); i++) {
            JsonObject d = days.get(i).getAsJsonObject();
            Map<String, Object> index = Api.o();
            JsonObject idx = i == 0 && w.has("index") ? w.getAsJsonObject("index") : new JsonObject();
            for (String k : INDEX_KEYS) {
                if (!idx.has(k)) continue;
                JsonArray p = idx.getAsJsonArray(k);
                index.put(k, Api.o("title", p.get(0).getAsString(), "desc", p.get(1).getAsString()));
            }
            int weekday = cal.get(Calendar.DAY_OF_WEEK) - 1;
            out.put("f" + (i + 1), Api.o("day", new java.text.SimpleDateFormat("yyyyMMdd").format(cal.getTime()),
                    "weekday", weekday == 0 ? 7 : weekday, "day_weather", str(d, "day"), "night_weather", str(d, "night"),
                    "day_weather_code", str(d, "day_code"), "night_weather_code", str(d, "night_code"),
                    "day_air_temperature", str(d, "high"), "night_air_temperature", str(d, "low"),
                    "day_wind_direction", str(d, "wind"), "night_wind_direction", str(d, "wind"),
                    "day_wind_power", str(d, "power"), "night_wind_power", str(d, "power"),
                    "day_weather_pic", r.url("/img/weather/" + str(d, "day_code") + ".png"),
                    "night_weather_pic", r.url("/img/weather/" + str(d, "night_code") + ".png"),
                    "air_press", "1012 hPa", "jiangshui", str(d, "day_code").compareTo("03") >= 0 ? "80%" : "10%",
                    "sun_begin_end", str(d, "sun"), "ziwaixian", "中等", "index", index));
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        return out;
    }

    static String str(JsonObject o, String k) { return o.has(k) ? o.get(k).getAsString() : null; }

    // ---- car condition -----------------------------------------------------------------------------------------

    /** The caller's car with a bound box, and that box's samples. */
    static List<Store.Sample> samples(Http r, Store s) {
        Store.User me = Api.me(r, s);
        Store.Car c = s.car(me, r.intOrNull("ug_id"));
        if (c.boundType != 1) throw new Http.ApiError(4014, "该车辆尚未绑定OBD盒子");
        return s.samplesOf(c);
    }

    static Object obdfuel(Http r, Store s) {
        List<Store.Sample> ss = samples(r, s);
        Store.Sample tank = ObdStats.latestWith(ss, "tank");
        return Api.o("fuel", Api.round(ObdStats.today(ss).consumption(), 1), "currentfuel", tank == null ? 0.0 : tank.tank);
    }

    static Object obdspeed(Http r, Store s) {
        List<Store.Sample> ss = samples(r, s);
        Store.Sample last = ObdStats.latest(ss);
        boolean live = last != null && System.currentTimeMillis() - last.time <= 5 * 60 * 1000L && last.speed != null;
        double v = live ? last.speed : 0.0;
        return Api.o("speed", v, "title", live && v > 0 ? "行驶中" : "已停车");
    }

    static Object obdmileage(Http r, Store s) {
        List<Store.Sample> ss = samples(r, s);
        return Api.o("mileage", Api.round(ObdStats.today(ss).km, 1), "monthmileage", Api.round(ObdStats.month(ss).km, 1));
    }

    static Object obdvehicledistance(Http r, Store s) {
        Store.Sample p = ObdStats.latestWith(samples(r, s), "pos");
        List<Object> loc = Api.list();
        if (p != null) { loc.add(p.lng); loc.add(p.lat); }
        return Api.o("loc", loc);
    }

    static int rank(Http r, Store s, String kind) {
        return DiscoverApi.rankOf(s, Api.me(r, s), kind);
    }

    static Object obdspeeddetails(Http r, Store s) {
        List<Store.Sample> ss = samples(r, s);
        List<Long> starts = new ArrayList<Long>();
        List<ObdStats.Agg> days = ObdStats.days(ss, 7, starts);
        List<Object> spend = Api.list();
        for (int i = 0; i < days.size(); i++)
            spend.add(Api.o("title", new java.text.SimpleDateFormat("MM-dd").format(new java.util.Date(starts.get(i))),
                    "time", starts.get(i) / 1000, "speed", Api.round(days.get(i).avgSpeed(), 1)));
        ObdStats.Agg all = ObdStats.all(ss), today = ObdStats.today(ss);
        Store.Sample last = ObdStats.latest(ss);
        return Api.o("averagespeed", Api.round(all.avgSpeed(), 1), "currentspeed", last == null || last.speed == null ? 0.0 : last.speed,
                "topspeed", all.top, "lsspeed", Api.round(today.avgSpeed(), 1), "ranking", rank(r, s, "speed"), "spend", spend);
    }

    static Object obdspeedcount(Http r, Store s) {
        List<Store.Sample> ss = samples(r, s);
        Store.User me = Api.me(r, s);
        List<Long> starts = new ArrayList<Long>();
        List<ObdStats.Agg> days = ObdStats.days(ss, 7, starts);
        List<Object> rows = Api.list();
        for (int i = 0; i < days.size(); i++) {
            ObdStats.Agg a = days.get(i);
            rows.add(Api.o("ub_id", me.id, "oti_speed", a.top, "oti_averagespeed", Api.round(a.avgSpeed(), 1),
                    "oti_acceleration", a.accel, "oti_brake", a.brake, "oti_turn", a.turn, "oti_time", starts.get(i) / 1000,
                    "oti_ub_id", me.id));
        }
        ObdStats.Agg all = ObdStats.all(ss);
        return Api.o("speed", rows, "topspeed", all.top, "averagespeed", Api.round(all.avgSpeed(), 1),
                "acceleration", all.accel, "brake", all.brake, "turn", all.turn, "ranking", rank(r, s, "speed"));
    }

    static Object fuelDetail(Http r, Store s, int n, boolean month) {
        List<Store.Sample> ss = samples(r, s);
        Store.User me = Api.me(r, s);
        List<Long> starts = new ArrayList<Long>();
        List<ObdStats.Agg> days = ObdStats.days(ss, n, starts);
        List<Object> rows = Api.list();
        ObdStats.Agg total = new ObdStats.Agg();
        for (int i = 0; i < days.size(); i++) {
            ObdStats.Agg a = days.get(i);
            total.km += a.km;
            total.litres += a.litres;
            String p = month ? "omti_" : "oti_";
            rows.add(Api.o("ub_id", me.id, p + "fuel", Api.round(a.litres, 2), p + "idle_fuel", Api.round(a.idleLitres, 2),
                    p + "mileage", Api.round(a.km, 1), p + "time", starts.get(i) / 1000));
        }
        Store.Sample tank = ObdStats.latestWith(ss, "tank");
        double avg = Api.round(total.consumption(), 2), current = Api.round(ObdStats.today(ss).consumption(), 2);
        Map<String, Object> out = Api.o("fuelarr", rows, "ranking", rank(r, s, "oilwear"), "currentfuel", current);
        if (n == 7) {
            out.put("fiftyfuel", Api.round(avg / 2, 2));
            out.put("hundredfuel", avg);
            out.put("fivehundredfuel", Api.round(avg * 5, 2));
        } else {
            out.put("totalfuel", Api.round(total.litres, 2));
            out.put("averagefuel", avg);
            out.put("totalmileage", Api.round(total.km, 1));
        }
        if (tank != null) out.put("tank", tank.tank);
        return out;
    }

    static Object obdmileagedetails(Http r, Store s) {
        List<Store.Sample> ss = samples(r, s);
        Store.User me = Api.me(r, s);
        List<Long> starts = new ArrayList<Long>();
        List<ObdStats.Agg> days = ObdStats.days(ss, 7, starts);
        List<Object> week = Api.list();
        for (int i = 0; i < days.size(); i++)
            week.add(Api.o("oti_mileage", Api.round(days.get(i).km, 1), "ub_id", me.id, "oti_time", starts.get(i) / 1000));
        Store.Sample odo = ObdStats.latestWith(ss, "odometer");
        double today = Api.round(days.get(days.size() - 1).km, 1);
        return Api.o("weekmileage", week, "thismileage", today, "daymileage", today,
                "monthmileage", Api.round(ObdStats.month(ss).km, 1),
                "totalmileage", odo == null ? Api.round(ObdStats.all(ss).km, 1) : odo.odometer,
                "yesterdaymileage", Api.round(days.get(days.size() - 2).km, 1), "ranking", rank(r, s, "mileage"));
    }

    static Object obdhealthtesting(Http r, Store s) {
        Store.User me = Api.me(r, s);
        Store.Car c = s.car(me, r.intOrNull("ug_id"));
        List<Store.Sample> ss = samples(r, s);
        if (ss.isEmpty()) throw new Http.ApiError(4015, "OBD盒子尚未上报数据，请启动车辆后再测");
        int score = ObdStats.health(ss);
        c.health = score;
        Store.Sample dtc = ObdStats.latestWith(ss, "dtc"), tyre = ObdStats.latestWith(ss, "tyre");
        Store.Sample cool = ObdStats.latestWith(ss, "coolant"), volt = ObdStats.latestWith(ss, "voltage");
        Store.Sample tank = ObdStats.latestWith(ss, "tank");
        ObdStats.Agg today = ObdStats.today(ss);
        List<Object> errors = Api.list();
        if (dtc != null) errors.addAll(dtc.dtc);
        Map<String, Object> out = Api.o("ug_health", score, "tirepressure", tyre == null ? 0.0 : 1.0,
                "sample_2", cool == null ? 0.0 : cool.coolant, "sample_8", volt == null ? 0.0 : volt.voltage,
                "coolanttemp", cool == null ? 0.0 : cool.coolant, "voltage", volt == null ? 0.0 : volt.voltage,
                "safedriving", (double) Math.max(0, 100 - 5 * (today.accel + today.brake)),
                "vehiclesafety", (double) score, "oilmass", tank == null ? 0.0 : tank.tank, "error", errors);
        String[] tp = {"lftp", "rftp", "lrtp", "rrtp"}, tt = {"lftt", "rftt", "lrtt", "rrtt"};
        for (int i = 0; i < 4; i++) {
            out.put(tp[i], tyre == null || tyre.tp[i] == null ? 0.0 : tyre.tp[i]);
            out.put(tt[i], tyre == null || tyre.tt[i] == null ? 0.0 : tyre.tt[i]);
        }
        return out;
    }
}
