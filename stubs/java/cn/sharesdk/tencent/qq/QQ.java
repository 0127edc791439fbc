// Stand-in for ShareSDK (cn.sharesdk.tencent.qq.QQ), written for this project from its callers.
// The QQ platform; sign-in and share complete locally as described in cn.sharesdk.framework.Platform.
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ(Context context) {
        super(context, NAME);
    }
}
