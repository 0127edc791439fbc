/*
 * Loads images into ImageView instances through Picasso, sending every public entry point through
 * one private loader that builds a request from a URL string, a File or a drawable resource id.
 * The network overloads drop anything that is not an http or https URL, then pass fixed crop,
 * cache, size and tag values; the local and resource loaders skip that check. For URL strings the
 * loader also mirrors the image to disk: downLoadImageToLocal adds a transformation that writes
 * the decoded bitmap. When no cache path is given, the loader derives one under the app image
 * directory and reuses an existing file there instead of downloading. getInstance must have
 * received a non-null context before loading, because the stored application context feeds
 * Picasso.
 */
package com.renterio.androids.utils.imageOptions.imageloaderPicasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;
import com.renterio.androids.AppCommon;
import com.renterio.androids.R;
import com.renterio.androids.utils.FileIOUtils;
import com.renterio.androids.utils.imageOptions.ImageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PicassoLoadingUtils {

    private final String loadingCachePath = AppCommon.PROJECT_FILE_DIR_IMAGE;
    private Map<String, Integer> mapHeight = new HashMap<>();

    /**
     * Application context shared by all calls; it is replaced whenever getInstance receives a
     * non-null context.
     */
    private static Context context = null;
    private static PicassoLoadingUtils picassoLoadingUtils;

    private PicassoLoadingUtils() {
    }

    /**
     * Returns the lazily created single instance. Storing getApplicationContext rather than the
     * caller's context keeps this static field from holding an Activity.
     */
    public static PicassoLoadingUtils getInstance(Context c) {
        if (null != c) context = c.getApplicationContext();
        if (null == picassoLoadingUtils) picassoLoadingUtils = new PicassoLoadingUtils();
        return picassoLoadingUtils;
    }

    /**
     * Turns off Picasso's memory cache (no read, no write) and the HTTP cache for the request.
     */
    private RequestCreator skipMemoryCache(RequestCreator requestCreator) {
        return requestCreator.memoryPolicy(MemoryPolicy.NO_STORE, MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_STORE, NetworkPolicy.NO_CACHE);
    }

    /**
     * RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which halves bitmap memory but
     * loses alpha.
     */
    private RequestCreator cutDownMemory(RequestCreator requestCreator) {
        return requestCreator.config(Bitmap.Config.RGB_565);
    }

    /**
     * Central loader. The runtime type of loaddingPath picks the Picasso source (String URL, File
     * or Integer resource id); any other type, or a null path or view, does nothing. Options are
     * applied in order on one RequestCreator. One of three sinks is then chosen: download-and-save
     * to the given path, download-and-save to the derived default path, or a plain
     * into(imageView).
     */
    private void loadingImage(Object loaddingPath, final String localCachePath, final ImageView imageView, Transformation transformation, Integer width, Integer height, boolean isCenterCrop, boolean isCenterInside, boolean isCache, String tag) {
        if (loaddingPath != null && imageView != null) {
            Picasso picasso = Picasso.with(context);
            RequestCreator requestCreator = null;
            if (loaddingPath instanceof String) {
                requestCreator = picasso.load((String) loaddingPath);
            } else if (loaddingPath instanceof File) {
                requestCreator = picasso.load((File) loaddingPath);
            } else if (loaddingPath instanceof Integer) {
                // Unboxes the Integer to Picasso's int resource-id overload.
                requestCreator = picasso.load((int) loaddingPath);
            }

            if (requestCreator != null) {
                if (tag != null) requestCreator.tag(tag);
                if (transformation != null) requestCreator.transform(transformation);

                // The same drawable serves as placeholder and as failure image, so a failed load
                // keeps showing the loading icon.
                requestCreator.placeholder(R.drawable.icon_loading)
                        .error(R.drawable.icon_loading);

                // Resizes only when both sizes are present and non-zero; for example 300x0 or a
                // null height loads at the full decoded size.
                if (null != width && null != height && 0 != width && 0 != height)
                    requestCreator.resize(width, height);

                if (isCenterCrop) requestCreator.centerCrop();
                if (isCenterInside) requestCreator.centerInside();
                // isCache false skips both reading and writing Picasso's memory cache. It also
                // forces a fresh download in the default-path branch below.
                if (!isCache) requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);

                // Only URL strings are mirrored to disk; File and resource sources fall through to
                // the plain branch.
                if (localCachePath != null && loaddingPath instanceof String) {
                    //设置了缓存路径
                    downLoadImageToLocal((String) loaddingPath, transformation, requestCreator, localCachePath, imageView);
                } else if (localCachePath == null && loaddingPath instanceof String) {
                    //没有设置缓存路径使用默认路径
                    String filePath = new String(AppCommon.PROJECT_FILE_DIR_IMAGE + ((String) loaddingPath).substring(((String) loaddingPath).lastIndexOf("/")));
                    filePath = filePath.replace(".jpg", "");
                    filePath = filePath.replace(".jpeg", "");
                    filePath = filePath.replace(".png", "");
                    File localFile = new File(filePath.toString());
                    // A hit reuses the file by recursing with it as a File source, which ends in
                    // the plain into(imageView) branch; the request built above is dropped and
                    // rebuilt with the same options.
                    if (localFile.exists() && isCache) {
                        loadingImage(localFile, localCachePath, imageView, transformation, width, height, isCenterCrop, isCenterInside, isCache, tag);
                    } else {
                        // On a miss, or with isCache false, the URL is fetched and saved under the
                        // derived path.
                        downLoadImageToLocal((String) loaddingPath, transformation, requestCreator, localFile.getPath(), imageView);
                    }
                } else {
                    //其他情况
                    requestCreator.into(imageView);
                }
            }
        }
    }

    /**
     * Attaches the disk write to the request. With no caller transformation, an identity
     * transformation saves the bitmap through FileIOUtils, using the name given by
     * getNewPathFormat of the URL, and returns the bitmap unchanged. Picasso calls transform on
     * its worker thread only when it decodes an image, so a memory-cache hit writes nothing. When
     * the caller supplied a transformation, such as blur, nothing is saved.
     */
    private void downLoadImageToLocal(final String loaddingPath, Transformation transformation, RequestCreator requestCreator, final String localCachePath, final ImageView imageView) {
        if (transformation == null) {
            requestCreator.transform(new Transformation() {
                @Override
                public Bitmap transform(Bitmap source) {
                    FileIOUtils.getInstance(context).saveBitmap(source, localCachePath, ImageUtils.getInstance(context).getNewPathFormat(loaddingPath));
                    return source;
                }

                @Override
                public String key() {
                    return "";
                }
            });
        }
        if (null != imageView) {
            requestCreator.into(imageView);
        } else {
            // With no view, a Target receives the bitmap and performs the save itself.
            requestCreator.into(new Target() {

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    if (null != bitmap) {
                        if (null != imageView) imageView.setImageBitmap(bitmap);
                        FileIOUtils.getInstance(context).saveBitmap(bitmap, localCachePath, ImageUtils.getInstance(context).getNewPathFormat(loaddingPath));
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    if (null != imageView) imageView.setImageDrawable(errorDrawable);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    if (null != imageView) imageView.setImageDrawable(placeHolderDrawable);
                }

            });
        }
    }

    /*常规网络加载*/
    public void loadingNet(String urlPath, final String localCachePath, ImageView imageView, boolean isCache) {
        if (urlPath != null && (urlPath.contains("http://") || urlPath.contains("https://"))) {
            loadingImage(urlPath, localCachePath, imageView, null, null, null, false, false, isCache, null);
        }
    }


    /**
     * Always cache-enabled; null or zero sizes mean no resize in loadingImage.
     */
    public void loadingNet(String urlPath, final String localCachePath, ImageView imageView, Integer width, Integer height) {
        if (urlPath != null && (urlPath.contains("http://") || urlPath.contains("https://"))) {
            loadingImage(urlPath, localCachePath, imageView, null, width, height, false, false, true, null);
        }

    }

    /**
     * A non-null transformation replaces the save-to-disk hook, so on that path URL images are not
     * written locally.
     */
    public void loadingNet(String urlPath, final String localCachePath,
                           Transformation transformation, ImageView imageView, Integer width, Integer height, boolean isCache) {
        if (urlPath != null && (urlPath.contains("http://") || urlPath.contains("https://"))) {
            loadingImage(urlPath, localCachePath, imageView, transformation, width, height, false, false, isCache, null);
        }
    }

    /**
     * The tag lets callers group requests, for example to pause or cancel a list's loads through
     * Picasso by that tag.
     */
    public void loadingNet(String urlPath, final String localCachePath, ImageView imageView, Integer width, Integer height, String loadongTag) {
        if (urlPath != null && (urlPath.contains("http://") || urlPath.contains("https://"))) {
            loadingImage(urlPath, localCachePath, imageView, null, width, height, false, false, true, loadongTag);
        }
    }

    /**
     * The int sizes are boxed to Integer; 0 still means no resize.
     */
    public void loadingNet(String urlPath, final String localCachePath, ImageView imageView, int width, int height, boolean isCache) {
        if (urlPath != null && (urlPath.contains("http://") || urlPath.contains("https://"))) {
            loadingImage(urlPath, localCachePath, imageView, null, width, height, false, false, isCache, null);
        }
    }

    public void loadingNet(String urlPath, final String localCachePath, ImageView imageView, int width, int height, boolean isCache, String loadongTag) {
        if (urlPath != null && (urlPath.contains("http://") || urlPath.contains("https://"))) {
            loadingImage(urlPath, localCachePath, imageView, null, width, height, false, false, isCache, loadongTag);
        }
    }

    /*剧中裁剪加载*/

    public void loadingNetCenterCrop(String urlPath, final String localCachePath, ImageView imageView) {
        // Center-crops with no resize size and with caching on.
        if (urlPath != null && (urlPath.contains("http://") || urlPath.contains("https://"))) {
            loadingImage(urlPath, localCachePath, imageView, null, null, null, true, false, true, null);
        }
    }

    public void loadingNetCenterCrop(String urlPath, final String localCachePath, ImageView imageView, int width, int height, String listViewImageLoadingTag) {
        if (urlPath != null && (urlPath.contains("http://") || urlPath.contains("https://"))) {
            loadingImage(urlPath, localCachePath, imageView, null, width, height, true, false, true, listViewImageLoadingTag);
        }
    }

    /*模糊加载*/
    public void loadingNetBlur(String urlPath, final String localCachePath, ImageView imageView, int width, int height) {
        // Applies BlurTransformation and disables memory caching. Because a transformation is
        // supplied, the blurred result is not saved to disk, and since isCache is false the
        // default-path branch always downloads.
        if (urlPath != null && (urlPath.contains("http://") || urlPath.contains("https://"))) {
            loadingImage(urlPath, localCachePath, imageView, BlurTransformation.getInstance(context), width, height, false, false, false, null);
        }
    }

    /*剧中裁剪加载设置ImageView的参数*/

    public void loadingNetCenterCropAndSetImageViewParams(String urlPath, final String localCachePath, ImageView imageView, int width, int height, boolean isCache) {
        // Sets the view's layout params to width x height pixels before loading, creating params
        // when the view has none, so the view and the bitmap match. For example, 200 and 150 give
        // a 200x150 view and a 200x150 center-cropped image.
        if (urlPath != null && (urlPath.contains("http://") || urlPath.contains("https://"))) {
            ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
            if (imageParams == null)
                imageParams = new ViewGroup.LayoutParams(width, height);
            else {
                imageParams.width = width;
                imageParams.height = height;
            }
            imageView.setLayoutParams(imageParams);
            loadingImage(urlPath, localCachePath, imageView, null, width, height, true, false, isCache, null);
        }
    }


    /*本地全尺寸加载*/
    public void loadingLocal(String localPath, ImageView imageView) {
        // Paths with neither ".jpg" nor ".png" get ".jpg" appended: /data/img/photo loads
        // /data/img/photo.jpg, while /data/img/photo.png loads as is. Local files go straight to
        // into(imageView), because localCachePath is null and the source is a File.
        if (!localPath.contains(".jpg") && !localPath.contains(".png")) {
            loadingImage(new File(localPath + ".jpg"), null, imageView, null, null, null, false, false, true, null);
        } else {
            loadingImage(new File(localPath), null, imageView, null, null, null, false, false, true, null);
        }
    }

    /*本地定尺寸加载*/
    public void loadingLocal(String localPath, ImageView imageView, Integer width, Integer height) {
        // Same extension rule as above, plus sizes; null or zero sizes load at full size.
        if (!localPath.contains(".jpg") && !localPath.contains(".png")) {
            loadingImage(new File(localPath + ".jpg"), null, imageView, null, width, height, false, false, true, null);
        } else {
            loadingImage(new File(localPath), null, imageView, null, width, height, false, false, true, null);
        }
    }

    /*资源加载*/
    public void loadingRes(int resid, ImageView imageView, int width, int height) {
        // resid is boxed to Integer, which loadingImage maps to Picasso's resource overload.
        loadingImage(resid, null, imageView, null, width, height, false, false, true, null);
    }

}
