// Stand-in for ShareSDK (cn.sharesdk.tencent.qzone.QZone), written for this project from its callers.
// The QZone platform; sign-in and share complete locally as described in cn.sharesdk.framework.Platform.
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    public QZone(Context context) {
        super(context, NAME);
    }
}
