// Stand-in for ShareSDK OneKeyShare (cn.sharesdk.onekeyshare.OnekeyShare), written for this project from its callers.
// The real one shows a grid of platforms (and an edit page) and shares to the one the user taps. The stand-in
// shows no UI: show(context) shares at once to the platform set with setPlatform, or else to the platform named
// by the system property "renterio.sharesdk.onekeyshare.platform", or else to the first platform of
// ShareSDK.getPlatformList(); the callback then gets onComplete/onError/onCancel as from Platform.share.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    /** System property: the platform the user "taps" when none was set with setPlatform. */
    public static final String PLATFORM_PROPERTY = "renterio.sharesdk.onekeyshare.platform";

    private final Platform.ShareParams params = new Platform.ShareParams();
    private String platform;
    private boolean silent;
    private boolean dialogMode;
    private boolean disableSSO;
    private OnekeyShareTheme theme = OnekeyShareTheme.CLASSIC;
    private PlatformActionListener callback;
    private String venueName;
    private String venueDescription;

    public OnekeyShare() {
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImagePath(String imagePath) {
        params.setImagePath(imagePath);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setComment(String comment) {
        params.setComment(comment);
    }

    public void setSiteUrl(String siteUrl) {
        params.setSiteUrl(siteUrl);
    }

    public void setVenueName(String venueName) {
        this.venueName = venueName;
    }

    public void setVenueDescription(String venueDescription) {
        this.venueDescription = venueDescription;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setTheme(OnekeyShareTheme theme) {
        this.theme = theme;
    }

    public void setDialogMode() {
        this.dialogMode = true;
    }

    public void disableSSOWhenAuthorize() {
        this.disableSSO = true;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        ShareSDK.initSDK(context);
        String name = platform;
        if (name == null) {
            name = System.getProperty(PLATFORM_PROPERTY);
        }
        Platform target = null;
        if (name != null) {
            target = ShareSDK.getPlatform(name);
        } else {
            Platform[] all = ShareSDK.getPlatformList();
            if (all.length > 0) {
                target = all[0];
            }
        }
        if (target == null) {
            // Nothing to tap: the user closes the (empty) panel and no callback comes.
            return;
        }
        if (venueName != null && params.get("address") == null) {
            params.setAddress(venueDescription != null ? venueName + " " + venueDescription : venueName);
        }
        target.setPlatformActionListener(callback);
        target.share(params);
    }
}
