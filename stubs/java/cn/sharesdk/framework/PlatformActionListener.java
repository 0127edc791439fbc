// Stand-in for ShareSDK (cn.sharesdk.framework.PlatformActionListener), written for this project from its callers.
// The result callback of sign-in and share actions; the stand-in platforms call it on the main thread.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
