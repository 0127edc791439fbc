// Stand-in for ShareSDK (cn.sharesdk.framework.Platform), written for this project from its callers.
// One third-party platform (Weibo, QQ, WeChat ...). Sign-in and sharing are not rebuilt: the stand-in
// completes each action the way the service would, on the main thread, so the app's code after it runs:
//  - showUser: makes up a user for this platform on this install (a stable user id, a nickname,
//    gender, an icon file drawn into the cache dir, and a fresh token), keeps it in getDb() and answers
//    onComplete(platform, ACTION_USER_INFOR, {id, nickname, gender, icon}).
//  - share(params): answers onComplete(platform, ACTION_SHARE, {}) when the params hold something to share,
//    onError otherwise.
// Setting: system property "renterio.sharesdk.result" = complete (default) | error | cancel decides how the
// (made-up) user answers sign-in and share requests, to drive the app's error and cancel paths.
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    /** System property: how sign-in and share requests end (complete | error | cancel). */
    public static final String RESULT_PROPERTY = "renterio.sharesdk.result";

    private final Context context;
    private final String name;
    private PlatformDb db;
    private PlatformActionListener listener;

    protected Platform(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Context getContext() {
        return context != null ? context : ShareSDK.getContext();
    }

    public synchronized PlatformDb getDb() {
        if (db == null) {
            db = new PlatformDb(getContext(), name);
        }
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        this.listener = l;
    }

    public boolean isAuthValid() {
        return getDb().isValid();
    }

    /** Signs in if needed and answers the user's profile: onComplete(this, ACTION_USER_INFOR, profile). */
    public void showUser(String account) {
        final PlatformActionListener l = listener;
        String outcome = outcome();
        if (!"complete".equals(outcome)) {
            fail(l, ACTION_USER_INFOR, outcome);
            return;
        }
        if (!isAuthValid()) {
            signIn();
        }
        PlatformDb d = getDb();
        final HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("id", d.getUserId());
        res.put("nickname", d.getUserName());
        res.put("gender", d.getUserGender());
        res.put("icon", d.getUserIcon());
        post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onComplete(Platform.this, ACTION_USER_INFOR, res);
                }
            }
        });
    }

    /** Shares the params; the platform signs the user in first when needed, as the real one does. */
    public void share(final ShareParams params) {
        final PlatformActionListener l = listener;
        if (params == null || params.isEmpty()) {
            final Throwable t = new IllegalArgumentException("nothing to share");
            post(new Runnable() {
                @Override
                public void run() {
                    if (l != null) {
                        l.onError(Platform.this, ACTION_SHARE, t);
                    }
                }
            });
            return;
        }
        String outcome = outcome();
        if (!"complete".equals(outcome)) {
            fail(l, ACTION_SHARE, outcome);
            return;
        }
        if (!isAuthValid()) {
            signIn();
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    // ---- the made-up account --------------------------------------------------------------

    private synchronized void signIn() {
        PlatformDb d = getDb();
        String accountId = d.get("accountId");
        if (accountId == null) {
            accountId = makeUserId();
            d.put("accountId", accountId);
        }
        String tail = accountId.length() > 4 ? accountId.substring(accountId.length() - 4) : accountId;
        d.put("userID", accountId);
        d.put("nickname", displayName() + tail);
        d.put("gender", (accountId.hashCode() & 1) == 0 ? "m" : "f");
        d.put("icon", makeIcon(accountId));
        // ShareSDK keeps the lifetime the platform returns on sign-in. This stub fixes it at 90
        // days, which is 7,776,000 seconds, and expiresTime adds that times 1000 to the current
        // milliseconds.
        long expiresIn = 90L * 24 * 3600;
        d.put("token", UUID.randomUUID().toString().replace("-", ""));
        d.put("expiresIn", String.valueOf(expiresIn));
        d.put("expiresTime", String.valueOf(System.currentTimeMillis() + expiresIn * 1000));
    }

    private String makeUserId() {
        Random r = new Random();
        // ShareSDK takes the user id from the platform, but here it is invented. SinaWeibo gets
        // ten digits (1000000000 plus up to 8999999999), Wechat gets an o followed by 27 hex
        // characters, and any other platform gets 32 upper-case hex characters.
        if (name.startsWith("SinaWeibo")) {
            return String.valueOf(1000000000L + (long) (r.nextDouble() * 8999999999L));
        }
        if (name.startsWith("Wechat")) {
            return "o" + UUID.randomUUID().toString().replace("-", "").substring(0, 27);
        }
        return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
    }

    private String displayName() {
        if (name.startsWith("SinaWeibo")) {
            return "微博用户";
        }
        if (name.startsWith("Wechat")) {
            return "微信用户";
        }
        if (name.equals("QQ") || name.equals("QZone")) {
            return "QQ用户";
        }
        return name + "用户";
    }

    /** Draws a plain avatar into the cache dir and returns its file:// URI ("" when there is no storage). */
    private String makeIcon(String accountId) {
        Context context = getContext();
        if (context == null) {
            return "";
        }
        File dir = new File(context.getCacheDir(), "sharesdk");
        File file = new File(dir, name + "_" + accountId + ".png");
        if (!file.exists()) {
            OutputStream out = null;
            try {
                dir.mkdirs();
                Bitmap bmp = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
                int h = accountId.hashCode();
                // ShareSDK answers with the platform's own avatar address. This stub paints a flat
                // colour from the account hash instead, with each channel 64 plus seven bits of
                // the hash, so 64 to 191.
                bmp.eraseColor(Color.rgb(64 + ((h >> 16) & 0x7f), 64 + ((h >> 8) & 0x7f), 64 + (h & 0x7f)));
                out = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                return "";
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return Uri.fromFile(file).toString();
    }

    // ---- delivery --------------------------------------------------------------------------

    private static String outcome() {
        // With the real SDK the outcome depends on the user and the service. Here an unknown or
        // empty value, such as "fail", counts as complete, while " Cancel " becomes cancel after
        // trimming and lower-casing.
        String v = System.getProperty(RESULT_PROPERTY, "complete").trim().toLowerCase(Locale.ROOT);
        return v.equals("error") || v.equals("cancel") ? v : "complete";
    }

    private void fail(final PlatformActionListener l, final int action, final String outcome) {
        post(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                if ("cancel".equals(outcome)) {
                    l.onCancel(Platform.this, action);
                } else {
                    l.onError(Platform.this, action, new RuntimeException(name + ": the request was refused"));
                }
            }
        });
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    @Override
    public String toString() {
        return name;
    }

    /** What one share carries. Only non-null values are kept (a setter with null clears the field). */
    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<String, Object>();

        public ShareParams() {
        }

        private void set(String key, Object value) {
            if (value == null) {
                params.remove(key);
            } else {
                params.put(key, value);
            }
        }

        public Object get(String key) {
            return params.get(key);
        }

        boolean isEmpty() {
            for (String k : new String[]{"title", "text", "url", "titleUrl", "imagePath", "imageUrl", "imageData",
                    "filePath", "musicUrl", "address", "comment"}) {
                Object v = params.get(k);
                if (v != null && !(v instanceof String && ((String) v).length() == 0)) {
                    return false;
                }
            }
            return true;
        }

        public void setTitle(String title) {
            set("title", title);
        }

        public void setSite(String site) {
            set("site", site);
        }

        public void setTitleUrl(String titleUrl) {
            set("titleUrl", titleUrl);
        }

        public void setText(String text) {
            set("text", text);
        }

        public void setUrl(String url) {
            set("url", url);
        }

        public void setImagePath(String imagePath) {
            set("imagePath", imagePath);
        }

        public void setImageUrl(String imageUrl) {
            set("imageUrl", imageUrl);
        }

        public void setImageData(Bitmap imageData) {
            set("imageData", imageData);
        }

        public void setLatitude(float latitude) {
            set("latitude", latitude);
        }

        public void setLongitude(float longitude) {
            set("longitude", longitude);
        }

        public void setComment(String comment) {
            set("comment", comment);
        }

        public void setFilePath(String filePath) {
            set("filePath", filePath);
        }

        public void setTags(String[] tags) {
            set("tags", tags);
        }

        public void setAddress(String address) {
            set("address", address);
        }

        public void setSiteUrl(String siteUrl) {
            set("siteUrl", siteUrl);
        }

        public void setExtInfo(String extInfo) {
            set("extInfo", extInfo);
        }

        public void setShareType(int shareType) {
            set("shareType", shareType);
        }

        public void setMusicUrl(String musicUrl) {
            set("musicUrl", musicUrl);
        }

        public void setCustomFlag(String[] customFlag) {
            set("customFlag", customFlag);
        }

        @Override
        public String toString() {
            return params.toString();
        }
    }
}
