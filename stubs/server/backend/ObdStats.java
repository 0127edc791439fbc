package backend;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Backend replacement (test code): every car-condition figure is computed here from the samples the OBD box
 * reported (POST /obd/report). Consecutive samples of one box at most 10 minutes apart form a trip segment:
 * distance = odometer difference (or speed × time when no odometer), fuel = difference of the cumulative fuel
 * counter, driving time = segments with speed, idle ("stranded") time = segments standing still, harsh
 * acceleration / braking = a speed change of 10 km/h or more per second (or a sample with event=accel / brake),
 * turns = samples with event=turn. Days and months are those of the server's time zone.
 */
final class ObdStats {
    static final long GAP_MS = 10 * 60 * 1000L;
    static final long DAY_MS = 24 * 3600 * 1000L;

    static final class Agg {
        double km, litres, idleLitres, drivingHours, idleMinutes, top;
        int accel, brake, turn, samples;

        double avgSpeed() { return drivingHours > 0 ? km / drivingHours : 0; }

        /** L/100km. */
        double consumption() { return km > 0.01 ? litres * 100 / km : 0; }
    }

    /** Aggregate of the segments that end in [from, to). */
    static Agg agg(List<Store.Sample> ss, long from, long to) {
        Agg a = new Agg();
        Store.Sample prev = null;
        for (Store.Sample cur : ss) {
            if (cur.time >= from && cur.time < to) {
                a.samples++;
                if (cur.speed != null) a.top = Math.max(a.top, cur.speed);
                if ("turn".equals(cur.event)) a.turn++;
                boolean accel = "accel".equals(cur.event), brake = "brake".equals(cur.event);
                if (prev != null && cur.time - prev.time <= GAP_MS && cur.time > prev.time) {
                    double dtH = (cur.time - prev.time) / 3600000.0;
                    double v0 = prev.speed == null ? 0 : prev.speed, v1 = cur.speed == null ? 0 : cur.speed;
                    double km = cur.odometer != null && prev.odometer != null ? Math.max(0, cur.odometer - prev.odometer)
                            : (v0 + v1) / 2 * dtH;
                    double l = cur.fuelUsed != null && prev.fuelUsed != null ? Math.max(0, cur.fuelUsed - prev.fuelUsed) : 0;
                    a.km += km;
                    a.litres += l;
                    if (v0 > 0 || v1 > 0) a.drivingHours += dtH;
                    else { a.idleMinutes += dtH * 60; a.idleLitres += l; }
                    double dtS = (cur.time - prev.time) / 1000.0;
                    if (dtS <= 60) {
                        double rate = (v1 - v0) / dtS;
                        if (rate >= 10) accel = true;
                        if (rate <= -10) brake = true;
                    }
                }
                if (accel) a.accel++;
                if (brake) a.brake++;
            }
            prev = cur;
        }
        return a;
    }

    static Agg all(List<Store.Sample> ss) { return agg(ss, Long.MIN_VALUE, Long.MAX_VALUE); }

    /** All samples of all cars of a user (for the rankings). */
    static Agg ofUser(Store s, Store.User u) {
        Agg total = new Agg();
        for (Store.Car c : s.carsOf(u.id)) {
            List<Store.Sample> ss = s.samplesOf(c);
            if (ss.isEmpty()) continue;
            Agg a = all(ss);
            total.km += a.km; total.litres += a.litres; total.idleLitres += a.idleLitres;
            total.drivingHours += a.drivingHours; total.idleMinutes += a.idleMinutes; total.top = Math.max(total.top, a.top);
            total.accel += a.accel; total.brake += a.brake; total.turn += a.turn; total.samples += a.samples;
        }
        return total;
    }

    static Store.Sample latest(List<Store.Sample> ss) { return ss.isEmpty() ? null : ss.get(ss.size() - 1); }

    /** The latest sample that reported the given kind of value. */
    static Store.Sample latestWith(List<Store.Sample> ss, String what) {
        for (int i = ss.size() - 1; i >= 0; i--) {
            Store.Sample x = ss.get(i);
            if ("pos".equals(what) && x.lat != null && x.lng != null) return x;
            if ("tank".equals(what) && x.tank != null) return x;
            if ("dtc".equals(what) && x.dtc != null) return x;
            if ("coolant".equals(what) && x.coolant != null) return x;
            if ("voltage".equals(what) && x.voltage != null) return x;
            if ("tyre".equals(what) && (x.tp[0] != null || x.tt[0] != null)) return x;
            if ("odometer".equals(what) && x.odometer != null) return x;
        }
        return null;
    }

    static long startOfDay(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static long startOfMonth(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startOfDay(ms));
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    /** Start of the day n days before today (0 = today). */
    static long dayStart(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startOfDay(System.currentTimeMillis()));
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return c.getTimeInMillis();
    }

    /** Per-day aggregates of the last n days, oldest first; element i covers [start[i], start[i]+1 day). */
    static List<Agg> days(List<Store.Sample> ss, int n, List<Long> starts) {
        List<Agg> out = new ArrayList<Agg>();
        for (int i = n - 1; i >= 0; i--) {
            long from = dayStart(i), to = dayStart(i - 1);
            starts.add(from);
            out.add(agg(ss, from, to));
        }
        return out;
    }

    static Agg today(List<Store.Sample> ss) { return agg(ss, dayStart(0), Long.MAX_VALUE); }

    static Agg month(List<Store.Sample> ss) { return agg(ss, startOfMonth(System.currentTimeMillis()), Long.MAX_VALUE); }

    /**
     * Health score of a car from its latest report: 100, minus 10 for each active fault code, 10 for coolant above
     * 105 °C, 10 for battery voltage outside 11.5–15 V, 5 for each tyre above 2.2 bar or below 1.8 bar and 5 for each
     * tyre above 70 °C. Never below 0.
     */
    static int health(List<Store.Sample> ss) {
        int score = 100;
        Store.Sample d = latestWith(ss, "dtc");
        if (d != null) score -= 10 * d.dtc.size();
        Store.Sample c = latestWith(ss, "coolant");
        if (c != null && c.coolant > 105) score -= 10;
        Store.Sample v = latestWith(ss, "voltage");
        if (v != null && (v.voltage < 11.5 || v.voltage > 15)) score -= 10;
        Store.Sample t = latestWith(ss, "tyre");
        if (t != null) {
            for (int i = 0; i < 4; i++) {
                if (t.tp[i] != null && (t.tp[i] > 2.2 || t.tp[i] < 1.8)) score -= 5;
                if (t.tt[i] != null && t.tt[i] > 70) score -= 5;
            }
        }
        return Math.max(0, score);
    }
}
