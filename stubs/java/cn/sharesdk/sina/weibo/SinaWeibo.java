// Stand-in for ShareSDK (cn.sharesdk.sina.weibo.SinaWeibo), written for this project from its callers.
// The SinaWeibo platform; sign-in and share complete locally as described in cn.sharesdk.framework.Platform.
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo(Context context) {
        super(context, NAME);
    }
}
