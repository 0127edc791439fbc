// Stand-in for ShareSDK OneKeyShare (cn.sharesdk.onekeyshare.OnekeyShareTheme), written for this project from its callers.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC,
    SKYBLUE
}
