// Stand-in for ShareSDK (cn.sharesdk.wechat.friends.Wechat), written for this project from its callers.
// The Wechat platform; sign-in and share complete locally as described in cn.sharesdk.framework.Platform.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        super(context, NAME);
    }
}
