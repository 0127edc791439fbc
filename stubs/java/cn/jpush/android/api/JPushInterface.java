// Stand-in for JPush (cn.jpush.android.api.JPushInterface), written for this project from its callers.
// The push service is not rebuilt. The stand-in does what the app can observe of it:
//  - init(context) registers this install: a registration id made once (from a random UUID) and kept in
//    SharedPreferences "jpush_standin"; getRegistrationID answers it ("" before init, as before registration).
//  - setAlias(context, alias, callback) keeps the alias and answers callback.gotResult(0, alias, tags) on the
//    main thread (6003 for an alias JPush would refuse: over 40 bytes or with characters other than letters,
//    digits, '_', '-', '@', '#', '$', '.', Chinese).
//  - setPushTime keeps the quiet-hours setting; onResume/onPause (usage statistics) and setDebugMode do nothing.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    private static final String PREFS = "jpush_standin";
    private static final int ERROR_INVALID_ALIAS = 6003;
    private static volatile boolean debugMode;

    private JPushInterface() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences p = prefs(context);
        if (p.getString("registration_id", null) == null) {
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            p.edit().putString("registration_id", id).commit();
        }
    }

    public static String getRegistrationID(Context context) {
        if (context == null) {
            return "";
        }
        return prefs(context).getString("registration_id", "");
    }

    /** weekDays null = every day; the hours are 0..23. */
    public static void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
        if (context == null) {
            return;
        }
        StringBuilder days = new StringBuilder();
        if (weekDays != null) {
            for (Integer d : weekDays) {
                if (days.length() > 0) {
                    days.append(',');
                }
                days.append(d);
            }
        }
        prefs(context).edit()
                .putString("push_days", weekDays == null ? "all" : days.toString())
                .putInt("push_start_hour", startHour)
                .putInt("push_end_hour", endHour)
                .apply();
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        final int code;
        if (alias != null && !validAlias(alias)) {
            code = ERROR_INVALID_ALIAS;
        } else {
            code = 0;
            if (context != null) {
                prefs(context).edit().putString("alias", alias == null ? "" : alias).apply();
            }
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(code, alias, Collections.<String>emptySet());
                }
            });
        }
    }

    private static boolean validAlias(String alias) {
        if (alias.getBytes(Charset.forName("UTF-8")).length > 40) {
            return false;
        }
        for (int i = 0; i < alias.length(); i++) {
            char c = alias.charAt(i);
            boolean ok = Character.isLetterOrDigit(c) || "_-@#$.".indexOf(c) >= 0
                    || Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
            if (!ok) {
                return false;
            }
        }
        return true;
    }
}
