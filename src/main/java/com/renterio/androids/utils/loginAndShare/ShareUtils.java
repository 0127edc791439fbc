/*
 * Sends content to Sina Weibo, QZone, QQ, WeChat targets and SMS through ShareSDK, from one
 * instance kept in a static field. getInstance stores the application context and builds a new
 * OnekeyShare panel on every call; showShare then fills that panel, shows it, and registers this
 * class as its listener, so the panel's results appear as toasts. The per-platform methods look up
 * a Platform by name, attach the caller's listener, and share a Platform.ShareParams built by
 * setShareParams, which copies only the non-null arguments. The WeChat methods also pass a share
 * type number taken from the list documented inside setShareParams.
 */
package com.renterio.androids.utils.loginAndShare;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.renterio.androids.R;
import com.renterio.androids.utils.CommonUtils;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.LogUtils;

import java.util.HashMap;

/**
 * Implements PlatformActionListener so the one-key panel can report back to this instance; the
 * per-platform methods register the listener their caller passes instead of this one.
 */
public class ShareUtils implements PlatformActionListener {
    /**
     * Log tag passed to LogUtils.logE.
     */
    private final String TAG = "ShareUtils";
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static ShareUtils shareUtils;
    /**
     * A single panel shared by all callers. getInstance replaces it, so showShare uses the
     * platform and silent settings from the most recent getInstance call.
     */
    private static OnekeyShare oks;
    /**
     * Static, so the constructor and getInstance write the same field. It is only ever set to an
     * application context, which a static field can hold without keeping an Activity alive.
     */
    private static Context context;

    /**
     * Private, so the only way to get an instance is through getInstance.
     */
    private ShareUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 初始化分享控制器
     *
     * @param interfaceToShare  指定分享的平台，为空时显示全部平台
     * @param isShowShareDialog 是否显示编辑页面
     */
    public static ShareUtils getInstance(Context context, String interfaceToShare, boolean isShowShareDialog) {
        // Refreshed on every call, even when the instance already exists, so the toasts and
        // showShare use the context from the latest call.
        ShareUtils.context = context.getApplicationContext();
        // Only the first call constructs the object; later calls keep it and just reconfigure the
        // panel.
        if (shareUtils == null) {
            shareUtils = new ShareUtils(context);
        }
        // A new panel per call means the platform and silent settings from an earlier call do not
        // carry over. showShare needs at least one prior getInstance call, because oks is null
        // until then.
        oks = new OnekeyShare();
        // Silent mode skips the edit page. For example, isShowShareDialog=false sets silent to
        // true, so the edit page is not shown.
        oks.setSilent(!isShowShareDialog);

        // When interfaceToShare is null no platform is fixed, so the panel offers its platform
        // list.
        if (interfaceToShare != null) {
            oks.setPlatform(interfaceToShare);
        }
        // The classic theme, the dialog-style edit page and disabled SSO are applied to every
        // panel built here, whatever arguments were passed.
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        // 令编辑页面显示为Dialog模式
        oks.setDialogMode();

        // 禁用SSO方式的授权
        oks.disableSSOWhenAuthorize();
        // Returns the same shared object on every call; only the panel reflects the arguments.
        return shareUtils;
    }

    /**
     * 分享全部平台的方法
     *
     * @param title          标题
     * @param contentText    文本内容
     * @param imgLocalPath   本地图片路径
     * @param imgNetworkPath 网络图片地址
     * @param url            分享链接
     * @param comment        评论的内容
     * @param position       地点名称
     * @param description    地点描述
     */
    public void showShare(String title, String contentText,
                          String imgLocalPath, String imgNetworkPath, String url, String comment, String position, String description) {
        // Writes onto the panel from the latest getInstance call. Null arguments go straight to
        // the panel, unlike setShareParams, which skips them.
        oks.setTitle(title);
        oks.setText(contentText);
        oks.setImagePath(imgLocalPath);
        oks.setImageUrl(imgNetworkPath);
        // The single url argument is used three times: as the page link, the title link and the
        // site link.
        oks.setUrl(url);
        oks.setTitleUrl(url);
        oks.setSiteUrl(url);
        oks.setComment(comment);
        // 未提供地点信息时使用默认值
        if (position == null) {
            // A null venue name or description is replaced with a fixed string before it reaches
            // the panel; non-null values pass through unchanged.
            position = "1234";
        }
        if (description == null) {
            description = "1234";
        }
        oks.setVenueName(position);
        oks.setVenueDescription(description);
        // Results from this panel come back to onComplete, onError or onCancel below, which show
        // toasts.
        oks.setCallback(this);

        // 启动分享
        oks.show(context);
    }

    /**
     * 新浪微博分享文本
     *
     * @param text     文本内容
     * @param callback 平台监听
     */
    public void shareToSinaWeiboText(@NonNull String text, @NonNull PlatformActionListener callback) {
        // Only text is non-null here, so setShareParams sets the text and nothing else.
        Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        sinaWeibo.setPlatformActionListener(callback);
        sinaWeibo.share(setShareParams(null, null, text, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null));
    }

    /**
     * 新浪微博分享链接
     *
     * @param text     文本内容
     * @param callback 平台监听
     */
    public void shareToSinaWeiboLink(@NonNull String text, @NonNull PlatformActionListener callback) {
        Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        sinaWeibo.setPlatformActionListener(callback);
        // The link variant adds a fixed prefix in front of the caller's text and sends the result
        // as plain text; no url field is set.
        String textNew = "分享文本" + text;
        sinaWeibo.share(setShareParams(null, null, textNew, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null));
    }

    /**
     * 新浪微博分享图文
     *
     * @param text              文本内容
     * @param localImgPath      本地路径图片
     * @param onlineImgUrl      链接图片
     * @param appendLocationImg 是否附带坐标
     * @param callback          平台监听
     */
    public void shareToSinaWeiboImageAndText(@NonNull String text, String localImgPath, String onlineImgUrl, boolean appendLocationImg, @NonNull PlatformActionListener callback) {
        if (localImgPath == null && onlineImgUrl == null) {
            try {
                new Exception();
            } catch (Exception e) {
                LogUtils.logE(TAG, "至少传递一张图片");
                CommonUtils.getInstance().exitApp(context);
            }
        }
        Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        sinaWeibo.setPlatformActionListener(callback);
        if (!appendLocationImg) {
        sinaWeibo.share(setShareParams(null, null, text, null, localImgPath, onlineImgUrl, null, null, null, null, null, null, null, null, null, null, null, null, null, null));
        }
    }

    /**
     * QQ空间分享文本
     *
     * @param title    标题
     * @param titleUrl 分享的链接
     * @param text     文本内容
     */
    public void shareToQQZoneText(@NonNull String title, String titleUrl, @NonNull String text, String appName, String appNetUrl, PlatformActionListener callback) {
        // Title, title link and text are set; no image or share type is passed for this QZone text
        // share.
        Platform qqZone = ShareSDK.getPlatform(QZone.NAME);
        qqZone.setPlatformActionListener(callback);
        qqZone.share(setShareParams(title, titleUrl, text, null, null, null,
                null, null, null, null, null, null, appName, appNetUrl, null,
                null, null, null, null, null));
    }

    /**
     * 分享图文到QQ空间说说
     *
     * @param text           文本内容
     * @param localImagePath 本地图片路径
     * @param netImagePath   网络图片路径
     */
    public void shareToQQZoneShuoShuo(@NonNull String text, String localImagePath, String netImagePath, String appName, String appNetUrl,
                                      PlatformActionListener callback) {
        if (localImagePath == null && netImagePath == null) {
            try {
                new Exception();
            } catch (Exception e) {
                LogUtils.logE(TAG, "至少传递一张图片");
                CommonUtils.getInstance().exitApp(context);
            }
        }
        // Unlike the text variant there is no title or title link; the local image path and the
        // image url are passed instead, and either may be null.
        Platform qqZone = ShareSDK.getPlatform(QZone.NAME);
        qqZone.setPlatformActionListener(callback);
        qqZone.share(setShareParams(null, null, text, null, localImagePath, netImagePath,
                null, null, null, null, null, null, appName, appNetUrl, null,
                null, null, null, null, null));
    }

    /**
     * 分享图文到QQ空间
     *
     * @param title          标题
     * @param titleUrl       标题链接
     * @param text           文本内容
     * @param localImagePath 本地图片路径
     * @param netImagePath   网络图片路径
     * @param appName        app名字
     * @param appNetUrl      app网络下载链接
     * @param callback       回调
     */
    public void shareToQQZoneImageAndText(@NonNull String title, String titleUrl, @NonNull String text, String localImagePath, String netImagePath,
                                          String appName, String appNetUrl, PlatformActionListener callback) {
        if (localImagePath == null && netImagePath == null) {
            try {
                new Exception();
            } catch (Exception e) {
                LogUtils.logE(TAG, "至少传递一张图片");
                CommonUtils.getInstance().exitApp(context);
            }
        }
        // Combines the title and link of shareToQQZoneText with the image fields of
        // shareToQQZoneShuoShuo.
        Platform qqZone = ShareSDK.getPlatform(QZone.NAME);
        qqZone.setPlatformActionListener(callback);
        qqZone.share(setShareParams(title, titleUrl, text, null, localImagePath, netImagePath,
                null, null, null, null, null, null, appName, appNetUrl, null,
                null, null, null, null, null));
    }

    /**
     * QQ分享图片
     *
     * @param localImagePath 本地图片路径
     * @param netImagePath   网络图片路径
     */
    public void shareToQQImage(String localImagePath, String netImagePath, PlatformActionListener callback) {
        // Reuses the music path with title, text and music url all null; setShareParams skips
        // nulls, so only the image fields reach the params.
        shareToQQMusic(null, null, null, localImagePath, netImagePath, null, callback);
    }

    /**
     * QQ分享链接
     *
     * @param title          标题
     * @param titleUrl       链接
     * @param text           文本信息
     * @param localImagePath 本地图片路径
     * @param netImagePath   网络图片路径
     */
    public void shareToQQLink(@NonNull String title, String titleUrl, @NonNull String text, String localImagePath, String netImagePath, PlatformActionListener callback) {
        // The same path with only the music url left null, so the title, link, text and image
        // fields are sent.
        shareToQQMusic(title, titleUrl, text, localImagePath, netImagePath, null, callback);
    }

    /**
     * QQ分享音乐
     *
     * @param title          标题
     * @param titleUrl       链接
     * @param text           文本信息
     * @param localImagePath 本地图片路径
     * @param netImagePath   网络图片路径
     * @param musicUrl       音乐链接
     */
    public void shareToQQMusic(@NonNull String title, String titleUrl, @NonNull String text, String localImagePath, String netImagePath, String musicUrl, PlatformActionListener callback) {
        if (localImagePath == null && netImagePath == null) {
            try {
                new Exception();
            } catch (Exception e) {
                LogUtils.logE(TAG, "至少传递一张图片");
                CommonUtils.getInstance().exitApp(context);
            }
        }
        // No share type is passed for QQ. The three QQ entry points differ only in which fields
        // they fill.
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(callback);
        qq.share(setShareParams(title, titleUrl, text, null, localImagePath, netImagePath, null,
                null, null, null, null, null, null, null, null,
                null, null, musicUrl, null, null));
    }

    /**
     * 封装分享参数到第三方类
     */
    private Platform.ShareParams setShareParams(String title, String titleUrl, String text,
                                                String imageUrl, String imagePath, String imageNetworkPath, Bitmap imageData, Float latitude, Float longitude,
                                                String comment, String filePath, String[] tags, String address, String appName, String appNetworkPath,
                                                String extInfo, Integer shareType, String musicUrl, String[] customFlag, String customUrl) {
        // Starts with empty params and copies in each non-null argument, so a null leaves that
        // field unset rather than setting it to null. The twenty parameters are positional, and
        // callers pass long runs of nulls; shifting a value by one slot moves it into a different
        // field.
        Platform.ShareParams params = new Platform.ShareParams();

        if (title != null) {
            // 标题的内容
            params.setTitle(title);
        }
        if (titleUrl != null) {
            //标题链接地址
            params.setTitleUrl(titleUrl);
        }
        if (text != null) {
            //文本信息
            params.setText(text);
        }
        // Written through setUrl. customUrl further down writes the same field.
        if (imageUrl != null) {
            //网页链接
            params.setUrl(imageUrl);
        }
        if (imagePath != null) {
            //本地图片路径
            params.setImagePath(imagePath);
        }
        if (imageNetworkPath != null) {
            //图片网络路径
            params.setImageUrl(imageNetworkPath);
        }
        if (latitude != null) {
            //纬度
            params.setLatitude(latitude);
        }
        if (longitude != null) {
            //经度
            params.setLongitude(longitude);
        }
        if (comment != null) {
            //评论
            params.setComment(comment);
        }
        if (filePath != null) {
            //本地文件的绝对路径
            params.setFilePath(filePath);
        }
        if (tags != null) {
            //标签
            params.setTags(tags);
        }
        if (address != null) {
            //地址
            params.setAddress(address);
        }
        if (appName != null) {
            //app名称
            params.setSite(appName);
        }
        if (appNetworkPath != null) {
            //平台网址
            params.setSiteUrl(appNetworkPath);
        }
        if (extInfo != null) {
            //扩展信息
            params.setExtInfo(extInfo);
        }
        /**
         * 1 文本分享
         * 2 图片分享
         * 4 网页分享
         * 5 音乐分享
         * 6 视频分享
         * 7 应用分享
         * 8 文件分享
         * 9 表情分享
         */
        if (shareType != null) {
            // For example, shareToWechatWeb passes 4, which the list above marks as a web share,
            // and shareToWechatText passes 1 for text.
            params.setShareType(shareType);
        }
        if (musicUrl != null) {
            //音乐链接地址
            params.setMusicUrl(musicUrl);
        }
        if (imageData != null) {
            //分享的图片
            params.setImageData(imageData);
        }
        if (customFlag != null) {
            //自定义
            params.setCustomFlag(customFlag);
        }
        // Applied after imageUrl, so when both are non-null the value from customUrl is the one
        // left in the url field.
        if (customUrl != null) {
            //自定义分享的连接地址
            params.setUrl(customUrl);
        }
        return params;
    }


    /**
     * The toast shows the platform name followed by the localized success string. The action code
     * and result map are not used.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        DialogUtils.showToastShort(context, platform.getName() + context.getString(R.string.share_success));
    }

    /**
     * The throwable is neither logged nor shown; the user sees only the failure toast.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        DialogUtils.showToastShort(context, platform.getName() + context.getString(R.string.share_fail));
    }

    /**
     * A cancelled share gets the same toast treatment, using the cancel string.
     */
    @Override
    public void onCancel(Platform platform, int i) {
        DialogUtils.showToastShort(context, platform.getName() + context.getString(R.string.share_cancel));
    }

    /**
     * 微信分享文本
     *
     * @param shareNameId 平台名称  wechatfav 收藏   wechatmoments 朋友圈   wechat  微信
     * @param title       标题
     * @param text        文本信息
     */
    public void shareToWechatText(String shareNameId, @NonNull String title, @NonNull String text, PlatformActionListener platformActionListener) {
        // shareNameId selects the WeChat target by name, as the javadoc lists; share type 1 marks
        // this as a text share.
        Platform wechat = ShareSDK.getPlatform(shareNameId);
        wechat.setPlatformActionListener(platformActionListener);
        wechat.share(setShareParams(title, null, text, null, null, null,
                null, null, null, null, null, null, null, null,
                null, null, 1, null, null, null));
    }

    /**
     * 微信分享图文信息
     *
     * @param shareNameId    平台名称  wechatfav 收藏   wechatmoments 朋友圈   wechat  微信
     * @param title          标题
     * @param text           文本信息
     * @param localImagePath 本地路径图片
     * @param netImagePath   网络路径图片
     */
    public void shareToWechatImage(String shareNameId, @NonNull String title, @NonNull String text, String localImagePath, String netImagePath, Bitmap imageData, PlatformActionListener platformActionListener) {
        if (localImagePath == null && netImagePath == null && imageData == null) {
            try {
                new Exception();
            } catch (Exception e) {
                LogUtils.logE(TAG, "至少传递一张图片");
                CommonUtils.getInstance().exitApp(context);
            }
        }
        Platform wechat = ShareSDK.getPlatform(shareNameId);
        wechat.setPlatformActionListener(platformActionListener);
        // Type 2 marks an image share. The image can come from a local path, a url or a Bitmap;
        // all three are passed, and setShareParams drops any that are null.
        wechat.share(setShareParams(title, null, text, null, localImagePath, netImagePath,
                imageData, null, null, null, null, null, null, null,
                null, null, 2, null, null, null));
    }

    /**
     * 微信分享音乐
     *
     * @param shareNameId    平台名称  wechatfav 收藏   wechatmoments 朋友圈   wechat  微信
     * @param title          标题
     * @param text           文本信息
     * @param localImagePath 本地路径图片
     * @param netImagePath   网络路径图片
     * @param musicUrl       音乐连接地址
     * @param shareUrl       分享链接
     */
    public void shareToWechatMusic(String shareNameId, @NonNull String title, @NonNull String text, String localImagePath, String netImagePath, Bitmap imageData,
                                   String musicUrl, String shareUrl, PlatformActionListener platformActionListener) {
        if (localImagePath == null && netImagePath == null && imageData == null) {
            try {
                new Exception();
            } catch (Exception e) {
                LogUtils.logE(TAG, "至少传递一张图片");
                CommonUtils.getInstance().exitApp(context);
            }
        }
        Platform wechat = ShareSDK.getPlatform(shareNameId);
        wechat.setPlatformActionListener(platformActionListener);
        // Type 5 with musicUrl for the audio. shareUrl travels as customUrl, so it becomes the
        // params url.
        wechat.share(setShareParams(title, null, text, null, localImagePath, netImagePath,
                imageData, null, null, null, null, null, null, null,
                null, null, 5, musicUrl, null, shareUrl));
    }
    /**
     * 微信分享视频
     *
     * @param shareNameId    平台名称  wechatfav 收藏   wechatmoments 朋友圈   wechat  微信
     * @param title          标题
     * @param text           文本信息
     * @param localImagePath 本地路径图片
     * @param netImagePath   网络路径图片
     * @param shareVideoUrl  视频分享的链接
     */
    public void shareToWechatVideo(String shareNameId, @NonNull String title, @NonNull String text, String localImagePath, String netImagePath, Bitmap imageData,
                                   String shareVideoUrl, PlatformActionListener platformActionListener) {
        if (localImagePath == null && netImagePath == null && imageData == null) {
            try {
                new Exception();
            } catch (Exception e) {
                LogUtils.logE(TAG, "至少传递一张图片");
                CommonUtils.getInstance().exitApp(context);
            }
        }
        Platform wechat = ShareSDK.getPlatform(shareNameId);
        wechat.setPlatformActionListener(platformActionListener);
        // Type 6. The video link goes into the url field through customUrl.
        wechat.share(setShareParams(title, null, text, null, localImagePath, netImagePath,
                imageData, null, null, null, null, null, null, null,
                null, null, 6, null, null, shareVideoUrl));
    }
    /**
     * 微信分享链接
     *
     * @param shareNameId    平台名称  wechatfav 收藏   wechatmoments 朋友圈   wechat  微信
     * @param title          标题
     * @param text           文本信息
     * @param localImagePath 本地路径图片
     * @param netImagePath   网络路径图片
     * @param shareWebUrl    网页分享的链接
     */
    public void shareToWechatWeb(String shareNameId, @NonNull String title, @NonNull String text, String localImagePath, String netImagePath, Bitmap imageData,
                                   String shareWebUrl, PlatformActionListener platformActionListener) {
        if (localImagePath == null && netImagePath == null && imageData == null) {
            try {
                new Exception();
            } catch (Exception e) {
                LogUtils.logE(TAG, "至少传递一张图片");
                CommonUtils.getInstance().exitApp(context);
            }
        }
        Platform wechat = ShareSDK.getPlatform(shareNameId);
        wechat.setPlatformActionListener(platformActionListener);
        // Type 4. The page link goes into the url field through customUrl.
        wechat.share(setShareParams(title, null, text, null, localImagePath, netImagePath,
                imageData, null, null, null, null, null, null, null,
                null, null, 4, null, null, shareWebUrl));
    }
    /**
     * 微信分享app
     *
     * @param shareNameId    平台名称  wechatfav 收藏   wechatmoments 朋友圈   wechat  微信
     * @param title          标题
     * @param text           文本信息
     * @param localImagePath 本地路径图片
     * @param netImagePath   网络路径图片
     * @param localFilePath  本地文件路径
     * @param extInfo        扩展信息
     */
    public void shareToWechatApp(String shareNameId, @NonNull String title, @NonNull String text, String localImagePath, String netImagePath, Bitmap imageData,
                                 String localFilePath, String extInfo, PlatformActionListener platformActionListener) {
        if (localImagePath == null && netImagePath == null && imageData == null) {
            try {
                new Exception();
            } catch (Exception e) {
                LogUtils.logE(TAG, "至少传递一张图片");
                CommonUtils.getInstance().exitApp(context);
            }
        }
        Platform wechat = ShareSDK.getPlatform(shareNameId);
        wechat.setPlatformActionListener(platformActionListener);
        // Type 7 adds the local file path and extInfo. This is the only method in this class that
        // passes extInfo.
        wechat.share(setShareParams(title, null, text, null, localImagePath, netImagePath,
                imageData, null, null, null, localFilePath, null, null, null,
                null, extInfo, 7, null, null, null));
    }
    /**
     * 微信分享文件
     *
     * @param shareNameId    平台名称  wechatfav 收藏   wechatmoments 朋友圈   wechat  微信
     * @param title          标题
     * @param text           文本信息
     * @param localImagePath 本地路径图片
     * @param netImagePath   网络路径图片
     * @param localFilePath  本地文件路径
     */
    public void shareToWechatFile(String shareNameId, @NonNull String title, @NonNull String text, String localImagePath, String netImagePath, Bitmap imageData,
                                 String localFilePath, PlatformActionListener platformActionListener) {
        if (localImagePath == null && netImagePath == null && imageData == null) {
            try {
                new Exception();
            } catch (Exception e) {
                LogUtils.logE(TAG, "至少传递一张图片");
                CommonUtils.getInstance().exitApp(context);
            }
        }
        Platform wechat = ShareSDK.getPlatform(shareNameId);
        wechat.setPlatformActionListener(platformActionListener);
        // Type 8 with the local file path; unlike the app variant, no extInfo is passed.
        wechat.share(setShareParams(title, null, text, null, localImagePath, netImagePath,
                imageData, null, null, null, localFilePath, null, null, null,
                null, null, 8, null, null, null));
    }
    /**
     * 微信分享表情
     *
     * @param shareNameId    平台名称  wechatfav 收藏   wechatmoments 朋友圈   wechat  微信
     * @param title          标题
     * @param text           文本信息
     * @param localImagePath 本地路径图片
     * @param netImagePath   网络路径图片
     */
    public void shareToWechatExpression(String shareNameId, @NonNull String title, @NonNull String text, String localImagePath, String netImagePath, Bitmap imageData,
                                 PlatformActionListener platformActionListener) {
        if (localImagePath == null && netImagePath == null && imageData == null) {
            try {
                new Exception();
            } catch (Exception e) {
                LogUtils.logE(TAG, "至少传递一张图片");
                CommonUtils.getInstance().exitApp(context);
            }
        }
        Platform wechat = ShareSDK.getPlatform(shareNameId);
        wechat.setPlatformActionListener(platformActionListener);
        // Type 9 carries only the title, the text and the image fields.
        wechat.share(setShareParams(title, null, text, null, localImagePath, netImagePath,
                imageData, null, null, null, null, null, null, null,
                null, null, 9, null, null, null));
    }
    /**
     * 短信分享  目前只需要地址以及内容
     *
     * @param shareNameId    shortmessage短信
     * @param homeAddress    要发送的地址（电话号码）
     * @param text           文本信息
     */
    public void shareToShortMessage(String shareNameId, String homeAddress, String text,
                                    PlatformActionListener platformActionListener) {
        // Returns early only when both values are null. A call with just one of them still shares,
        // and the missing field is left unset.
        if (homeAddress == null && text == null) {
            return;
        }
        // The platform is whatever shareNameId names. homeAddress reaches the params through
        // setAddress as the 13th argument of setShareParams.
        Platform wechat = ShareSDK.getPlatform(shareNameId);
        wechat.setPlatformActionListener(platformActionListener);
        wechat.share(setShareParams(null, null, text, null, null, null,
                null, null, null, null, null, null, homeAddress, null,
                null, null, null, null, null, null));
    }
}
