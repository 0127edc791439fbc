/*
 * Loads every seed table once into a lazily created singleton: each data file is split into
 * trimmed pipe-separated rows, skipping blank and # lines, and the rows are read in file order. In
 * cars.txt each S row joins the latest B row and each M row joins the latest S row. weather.json
 * is parsed into one JsonObject, which weatherOf searches by exact key and then by prefix in
 * either direction, skipping keys that start with an underscore.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend replacement (test code): the static data read from the small files in stubs/server/data — car catalogue
 * (cars.txt), interest tags (tags.txt), safe-driving tasks (tasks.txt), weather per city (weather.json) and traffic
 * violations per plate (violations.txt). The folder is the system property backend.data.dir, else stubs/server/data
 * below the working directory, else found from where this class was loaded (target/test-classes → ../../), else
 * classpath resources data/&lt;name&gt;.
 */
final class Seeds {
    static final class Brand { int id; String letter, name; final List<Series> series = new ArrayList<Series>(); }

    static final class Series { int id, brandId; String letter, name; final List<Model> models = new ArrayList<Model>(); }

    static final class Model { int id, seriesId, brandId, state; String name; }

    static final class Tag { int id, pid; String name; }

    static final class Task { int id, reward; String title, content, start, end, color; }

    static final class Violation { String plate, city, date, area, act, code, fen, money, handled; }

    final List<Brand> brands = new ArrayList<Brand>();
    final Map<Integer, Series> series = new LinkedHashMap<Integer, Series>();
    final Map<Integer, Model> models = new LinkedHashMap<Integer, Model>();
    final List<Tag> tags = new ArrayList<Tag>();
    final List<Task> tasks = new ArrayList<Task>();
    final List<Violation> violations = new ArrayList<Violation>();
    final JsonObject weather;

    private static Seeds instance;

    static synchronized Seeds get() {
        if (instance == null) instance = new Seeds();
        return instance;
    }

    private Seeds() {
        Brand b = null;
        Series s = null;
        for (String[] f : rows("cars.txt")) {
            if ("B".equals(f[0])) {
                b = new Brand(); b.id = Integer.parseInt(f[1]); b.letter = f[2]; b.name = f[3]; brands.add(b);
            } else if ("S".equals(f[0]) && b != null) {
                s = new Series(); s.id = Integer.parseInt(f[1]); s.letter = f[2]; s.name = f[3]; s.brandId = b.id;
                b.series.add(s); series.put(s.id, s);
            } else if ("M".equals(f[0]) && s != null) {
                Model m = new Model(); m.id = Integer.parseInt(f[1]); m.name = f[2];
                m.state = f.length > 3 ? Integer.parseInt(f[3]) : 1; m.seriesId = s.id; m.brandId = s.brandId;
                s.models.add(m); models.put(m.id, m);
            }
        }
        for (String[] f : rows("tags.txt")) {
            Tag t = new Tag(); t.id = Integer.parseInt(f[0]); t.pid = Integer.parseInt(f[1]); t.name = f[2]; tags.add(t);
        }
        for (String[] f : rows("tasks.txt")) {
            Task t = new Task(); t.id = Integer.parseInt(f[0]); t.title = f[1]; t.content = f[2];
            t.reward = Integer.parseInt(f[3]); t.start = f[4]; t.end = f[5]; t.color = f[6]; tasks.add(t);
        }
        for (String[] f : rows("violations.txt")) {
            Violation v = new Violation(); v.plate = f[0]; v.city = f[1]; v.date = f[2]; v.area = f[3]; v.act = f[4];
            v.code = f[5]; v.fen = f[6]; v.money = f[7]; v.handled = f[8]; violations.add(v);
        }
        weather = new JsonParser().parse(read("weather.json")).getAsJsonObject();
    }

    Brand brand(int id) {
        for (Brand b : brands) if (b.id == id) return b;
        return null;
    }

    /** Weather entry of a city: exact name, without 市/省, or a name that starts with the given one. */
    JsonObject weatherOf(String city) {
        if (city == null) return null;
        String c = city.replace("市", "").trim();
        if (c.isEmpty()) return null;
        if (weather.has(c) && !c.startsWith("_")) return weather.getAsJsonObject(c);
        for (Map.Entry<String, com.google.gson.JsonElement> e : weather.entrySet())
            if (!e.getKey().startsWith("_") && (e.getKey().startsWith(c) || c.startsWith(e.getKey())))
                return e.getValue().getAsJsonObject();
        return null;
    }

    private static List<String[]> rows(String name) {
        List<String[]> out = new ArrayList<String[]>();
        for (String line : read(name).split("\r?\n")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            out.add(line.split("\\|", -1));
        }
        return out;
    }

    static String read(String name) {
        try {
            String dir = System.getProperty("backend.data.dir");
            List<File> candidates = new ArrayList<File>();
            if (dir != null) candidates.add(new File(dir, name));
            candidates.add(new File("stubs/server/data", name));
            URL loc = Seeds.class.getProtectionDomain().getCodeSource() == null ? null
                    : Seeds.class.getProtectionDomain().getCodeSource().getLocation();
            if (loc != null && "file".equals(loc.getProtocol())) {
                File base = new File(loc.toURI());
                for (int up = 0; up < 4 && base != null; up++, base = base.getParentFile())
                    candidates.add(new File(base, "stubs/server/data/" + name));
            }
            for (File f : candidates)
                if (f.isFile()) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            InputStream in = Seeds.class.getClassLoader().getResourceAsStream("data/" + name);
            if (in != null) return new String(Http.readAll(in), StandardCharsets.UTF_8);
            throw new IllegalStateException("data file not found: " + name + " (tried " + candidates
                    + "; set -Dbackend.data.dir)");
        } catch (IllegalStateException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read data file " + name, e);
        }
    }
}
