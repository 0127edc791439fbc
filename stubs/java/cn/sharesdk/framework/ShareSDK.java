// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), written for this project from its callers.
// Keeps the configuration it is handed and hands out the stand-in platforms (see Platform).
// initSDK(context, config): the app passes the text of assets/ShareSDK.xml (MyApplication.getAssetsShareSDKAppkey);
// the stand-in reads it: every element inside <ShareSDK AppKey=".."> names a platform (its attributes are the
// platform's dev info; Enable="false" switches it off; SortId orders the list). The app key is not needed by the
// stand-in; a config that is not XML is taken as a bare app key. initSDK(context) reads assets/ShareSDK.xml itself
// when nothing was handed in yet. Without any platform entries the built-in platforms are offered.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    private static final String[] BUILT_IN = {
            "SinaWeibo", "QZone", "QQ", "Wechat", "WechatMoments", "WechatFavorite", "ShortMessage", "Email"};

    private static Context context;
    private static boolean configured;
    /** platform name -> its attributes in ShareSDK.xml, in document order. */
    private static final LinkedHashMap<String, Map<String, String>> devInfo = new LinkedHashMap<String, Map<String, String>>();
    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    private ShareSDK() {
    }

    public static synchronized void initSDK(Context ctx) {
        remember(ctx);
        if (!configured && context != null) {
            readConfig(readAsset(context));
        }
    }

    public static synchronized void initSDK(Context ctx, String config) {
        remember(ctx);
        if (config != null && config.trim().length() > 0) {
            readConfig(config);
        }
    }

    private static void remember(Context ctx) {
        if (ctx != null) {
            Context app = ctx.getApplicationContext();
            context = app != null ? app : ctx;
        }
    }

    static synchronized Context getContext() {
        return context;
    }

    static synchronized String getDevinfo(String platform, String key) {
        Map<String, String> info = devInfo.get(platform);
        return info == null ? null : info.get(key);
    }

    /** The platform of that name, or null when it is unknown or switched off in ShareSDK.xml. */
    public static synchronized Platform getPlatform(String name) {
        if (name == null || !isAvailable(name)) {
            return null;
        }
        Platform p = platforms.get(name);
        if (p == null) {
            p = create(name);
            platforms.put(name, p);
        }
        return p;
    }

    /** The enabled platforms, in SortId order. */
    public static synchronized Platform[] getPlatformList() {
        List<String> names = new ArrayList<String>();
        if (devInfo.isEmpty()) {
            Collections.addAll(names, BUILT_IN);
        } else {
            final List<String> order = new ArrayList<String>(devInfo.keySet());
            for (String n : order) {
                if (isAvailable(n)) {
                    names.add(n);
                }
            }
            Collections.sort(names, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    int c = Double.compare(sortId(a), sortId(b));
                    return c != 0 ? c : order.indexOf(a) - order.indexOf(b);
                }
            });
        }
        List<Platform> list = new ArrayList<Platform>();
        for (String n : names) {
            Platform p = getPlatform(n);
            if (p != null) {
                list.add(p);
            }
        }
        return list.toArray(new Platform[list.size()]);
    }

    private static double sortId(String name) {
        String s = getDevinfo(name, "SortId");
        try {
            return s == null ? Double.MAX_VALUE : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Double.MAX_VALUE;
        }
    }

    private static boolean isAvailable(String name) {
        Map<String, String> info = devInfo.get(name);
        if (info != null) {
            return !"false".equalsIgnoreCase(info.get("Enable"));
        }
        for (String b : BUILT_IN) {
            if (b.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static Platform create(String name) {
        if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo(context);
        }
        if (QQ.NAME.equals(name)) {
            return new QQ(context);
        }
        if (QZone.NAME.equals(name)) {
            return new QZone(context);
        }
        if (Wechat.NAME.equals(name)) {
            return new Wechat(context);
        }
        return new NamedPlatform(context, name);
    }

    private static String readAsset(Context ctx) {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(ctx.getAssets().open("ShareSDK.xml"), "UTF-8"));
            try {
                String line;
                while ((line = r.readLine()) != null) {
                    sb.append(line).append('\n');
                }
            } finally {
                r.close();
            }
        } catch (Exception e) {
            return "";
        }
        return sb.toString();
    }

    private static void readConfig(String config) {
        String text = config == null ? "" : config.trim();
        if (text.length() == 0) {
            return;
        }
        if (!text.startsWith("<")) {
            configured = true;
            return;
        }
        LinkedHashMap<String, Map<String, String>> found = new LinkedHashMap<String, Map<String, String>>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(text));
            int depth = 0;
            for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
                if (ev == XmlPullParser.START_TAG) {
                    depth++;
                    Map<String, String> attrs = new LinkedHashMap<String, String>();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        attrs.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    String tag = parser.getName();
                    if (depth > 1 && !"ShareSDK".equals(tag)) {
                        found.put(tag, attrs);
                    }
                } else if (ev == XmlPullParser.END_TAG) {
                    depth--;
                }
            }
        } catch (Exception e) {
            // An unreadable config leaves the previous one in place.
            return;
        }
        if (!found.isEmpty()) {
            devInfo.clear();
            devInfo.putAll(found);
            platforms.clear();
        }
        configured = true;
    }

    /** A platform the app only names by string (WechatMoments, ShortMessage ...). */
    static final class NamedPlatform extends Platform {
        NamedPlatform(Context context, String name) {
            super(context, name);
        }
    }
}
