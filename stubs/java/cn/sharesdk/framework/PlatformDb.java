// Stand-in for ShareSDK (cn.sharesdk.framework.PlatformDb), written for this project from its callers.
// Holds the credentials and user profile of one platform. The stand-in fills it locally when a sign-in
// completes (see Platform) and keeps it in the app's SharedPreferences ("sharesdk_standin"), so it
// survives restarts like the real authorisation cache.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
    static final String PREFS = "sharesdk_standin";

    private final String platformName;
    private final Context context;
    private final Map<String, String> values = new HashMap<String, String>();

    PlatformDb(Context context, String platformName) {
        this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.platformName = platformName;
        load();
    }

    private SharedPreferences prefs() {
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void load() {
        SharedPreferences p = prefs();
        if (p == null) {
            return;
        }
        String prefix = platformName + ".";
        for (Map.Entry<String, ?> e : p.getAll().entrySet()) {
            if (e.getKey().startsWith(prefix) && e.getValue() != null) {
                values.put(e.getKey().substring(prefix.length()), String.valueOf(e.getValue()));
            }
        }
    }

    public String get(String key) {
        synchronized (values) {
            return values.get(key);
        }
    }

    public void put(String key, String value) {
        synchronized (values) {
            if (value == null) {
                values.remove(key);
            } else {
                values.put(key, value);
            }
        }
        SharedPreferences p = prefs();
        if (p != null) {
            if (value == null) {
                p.edit().remove(platformName + "." + key).apply();
            } else {
                p.edit().putString(platformName + "." + key, value).apply();
            }
        }
    }

    public String getToken() {
        return get("token");
    }

    public long getExpiresTime() {
        return parseLong(get("expiresTime"));
    }

    public String getUserId() {
        return get("userID");
    }

    public String getUserName() {
        return get("nickname");
    }

    public String getUserIcon() {
        return get("icon");
    }

    /** "m", "f" or null, as the platforms report it. */
    public String getUserGender() {
        return get("gender");
    }

    /** A token is held and has not expired. */
    public boolean isValid() {
        String token = getToken();
        if (token == null || token.length() == 0) {
            return false;
        }
        long expires = getExpiresTime();
        return expires == 0 || expires > System.currentTimeMillis();
    }

    public String exportData() {
        synchronized (values) {
            return new JSONObject(values).toString();
        }
    }

    @Override
    public String toString() {
        return platformName + " " + exportData();
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
