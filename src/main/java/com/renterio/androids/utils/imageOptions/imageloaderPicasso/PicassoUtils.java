/*
 * Configures Picasso once for the app and loads images into ImageView instances with it. The
 * private constructor, run from getInstance, builds an OkHttp client with a 100 MB disk cache and
 * an interceptor. It wires that client and the synchronized memory cache into a Picasso.Builder,
 * then installs the result as the global Picasso singleton, so every later Picasso.with call, here
 * and in PicassoLoadingUtils, uses that setup. Each public loader builds one request directly: the
 * loading icon is shown at once and used as placeholder and error image, then optional resize,
 * center crop, memory-cache bypass or layout-param changes are applied.
 */
package com.renterio.androids.utils.imageOptions.imageloaderPicasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.renterio.androids.AppCommon;
import com.renterio.androids.R;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class PicassoUtils {

    private final String loadingCachePath = AppCommon.PROJECT_FILE_DIR_IMAGE;
    /**
     * Same object that Picasso.with returns once the constructor has run.
     */
    private final Picasso myPicasso;
    /**
     * Field initializers run at construction, after getInstance has stored the context, so the
     * cache gets the application context; Picasso's LruCache sizes itself from available memory.
     */
    private final PicassoLoadingCache picassoLoadingCache = new PicassoLoadingCache(context);

    /**
     * Application context for all loads, set by getInstance before the instance is created.
     */
    private static Context context = null;
    private static PicassoUtils picassoUtils;

    /**
     * Must run before anything calls Picasso.with, because setSingletonInstance throws
     * IllegalStateException when a singleton already exists. getInstance calls this constructor
     * only while picassoUtils is null.
     */
    private PicassoUtils() {
        // 100 * 1024 * 1024 = 104,857,600 bytes of HTTP cache, kept in the app image directory
        // that PicassoLoadingUtils also uses for its default saved files.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new PicassoCaheInterceptor(context))
                .cache(new Cache(new File(loadingCachePath), 100 * 1024 * 1024)).build();
        Picasso.Builder buidler = new Picasso.Builder(context);
        buidler.memoryCache(picassoLoadingCache);
        // Routes downloads through that client, so its disk cache and interceptor apply to every
        // request.
        buidler.downloader(new PicassoLoadingDownLoader(client));
        Picasso.setSingletonInstance(buidler.build());
        myPicasso = Picasso.with(context);
    }

    /**
     * The first call needs a non-null context, because the constructor passes the stored context
     * to Picasso.Builder, which rejects null.
     */
    public static PicassoUtils getInstance(Context c) {
        if (null != c) context = c.getApplicationContext();
        if (null == picassoUtils) picassoUtils = new PicassoUtils();
        return picassoUtils;
    }

    /**
     * Bypasses Picasso's memory cache and the HTTP cache in both directions.
     */
    private RequestCreator skipMemoryCache(RequestCreator requestCreator) {
        return requestCreator.memoryPolicy(MemoryPolicy.NO_STORE, MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_STORE, NetworkPolicy.NO_CACHE);
    }

    /**
     * RGB_565 halves bitmap memory (2 bytes per pixel versus 4) and drops alpha.
     */
    private RequestCreator cutDownMemory(RequestCreator requestCreator) {
        return requestCreator.config(Bitmap.Config.RGB_565);
    }


    /*常规网络加载*/
    public void loadingNet(String urlPath, String localCachePath, ImageView imageView) {
        // Null or non-http(s) URLs return without touching the view, so any previous image stays;
        // otherwise the icon is set immediately and Picasso swaps in the result.
        if (urlPath != null && (urlPath.contains("http://") || urlPath.contains("https://"))) {
            imageView.setImageResource(R.drawable.icon_loading);
            Picasso
                    .with(context)
                    .load(urlPath)
                    .error(R.drawable.icon_loading)
                    .placeholder(R.drawable.icon_loading)
                    .into(imageView);
        }
    }

    public void loadingNet(String urlPath, String localCachePath, ImageView imageView, boolean isCache) {
        if (urlPath != null && (urlPath.contains("http://") || urlPath.contains("https://"))) {
            imageView.setImageResource(R.drawable.icon_loading);
            // isCache false skips reading and writing the memory cache; the OkHttp disk cache
            // still applies.
            if (isCache) {
                Picasso
                        .with(context)
                        .load(urlPath)
                        .error(R.drawable.icon_loading)
                        .placeholder(R.drawable.icon_loading)
                        .into(imageView);
            } else {
                Picasso
                        .with(context)
                        .load(urlPath)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .error(R.drawable.icon_loading)
                        .placeholder(R.drawable.icon_loading)
                        .into(imageView);
            }
        }
    }


    /**
     * resize takes pixel sizes. Picasso rejects negative values and 0x0, unlike
     * PicassoLoadingUtils, which skips resizing on any zero.
     */
    public void loadingNet(String urlPath, String localCachePath, ImageView imageView, int width, int height) {
        if (urlPath != null && (urlPath.contains("http://") || urlPath.contains("https://"))) {
            imageView.setImageResource(R.drawable.icon_loading);
            Picasso
                    .with(context)
                    .load(urlPath)
                    .resize(width, height)
                    .error(R.drawable.icon_loading)
                    .placeholder(R.drawable.icon_loading)
                    .into(imageView);
        }
    }

    public void loadingNet(String urlPath, String localCachePath, ImageView imageView, int width, int height, boolean isCache) {
        if (urlPath != null && (urlPath.contains("http://") || urlPath.contains("https://"))) {
            imageView.setImageResource(R.drawable.icon_loading);
            if (isCache) {
                Picasso
                        .with(context)
                        .load(urlPath)
                        .resize(width, height)
                        .error(R.drawable.icon_loading)
                        .placeholder(R.drawable.icon_loading)
                        .into(imageView);
            } else {
                Picasso
                        .with(context)
                        .load(urlPath)
                        .resize(width, height)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .error(R.drawable.icon_loading)
                        .placeholder(R.drawable.icon_loading)
                        .into(imageView);
            }
        }
        if (urlPath != null && urlPath.contains("http://")) {
        }
    }


    /*剧中裁剪加载*/

    public void loadingNetCenterCrop(String urlPath, String localCachePath, ImageView imageView) {
        if (urlPath != null && (urlPath.contains("http://") || urlPath.contains("https://"))) {
            imageView.setImageResource(R.drawable.icon_loading);
            Picasso
                    .with(context)
                    .load(urlPath)
                    .centerCrop()
                    .error(R.drawable.icon_loading)
                    .placeholder(R.drawable.icon_loading)
                    .into(imageView);
        }

    }


    /**
     * Scales to cover width x height, then trims the overflow. For example, a 400x300 source into
     * 100x100 scales to 133x100 and crops 33 columns, centered.
     */
    public void loadingNetCenterCrop(String urlPath, String localCachePath, ImageView imageView, int width, int height) {
        if (urlPath != null && (urlPath.contains("http://") || urlPath.contains("https://"))) {
            imageView.setImageResource(R.drawable.icon_loading);
            Picasso
                    .with(context)
                    .load(urlPath)
                    .resize(width, height)
                    .centerCrop()
                    .error(R.drawable.icon_loading)
                    .placeholder(R.drawable.icon_loading)
                    .into(imageView);
        }
    }


    /*网络加载设置ImageView的参数*/

    public void loadingNetAndSetImageViewParams(String urlPath, String localCachePath, ImageView imageView, int width, int height) {
        // Sizes the view itself to width x height pixels, creating params if the view has none. It
        // then loads the bitmap resized to exactly those sizes without cropping, which can distort
        // the aspect ratio.
        if (urlPath != null && (urlPath.contains("http://") || urlPath.contains("https://"))) {
            imageView.setImageResource(R.drawable.icon_loading);
            ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
            if (imageParams == null)
                imageParams = new ViewGroup.LayoutParams(width, height);
            else {
                imageParams.width = width;
                imageParams.height = height;
            }
            imageView.setLayoutParams(imageParams);
            Picasso
                    .with(context)
                    .load(urlPath)
                    .resize(width, height)
                    .error(R.drawable.icon_loading)
                    .placeholder(R.drawable.icon_loading)
                    .into(imageView);
        }


    }

    /**
     * Same as the method above, but center crop fills the resized view without distortion.
     */
    public void loadingNetCenterCropAndSetImageViewParams(String urlPath, String localCachePath, ImageView imageView, int width, int height) {
        if (urlPath != null && (urlPath.contains("http://") || urlPath.contains("https://"))) {
            imageView.setImageResource(R.drawable.icon_loading);
            ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
            if (imageParams == null)
                imageParams = new ViewGroup.LayoutParams(width, height);
            else {
                imageParams.width = width;
                imageParams.height = height;
            }
            imageView.setLayoutParams(imageParams);
            Picasso
                    .with(context)
                    .load(urlPath)
                    .resize(width, height)
                    .centerCrop()
                    .error(R.drawable.icon_loading)
                    .placeholder(R.drawable.icon_loading)
                    .into(imageView);

        }
    }

    /*本地加载设置ImageView的参数*/
    public void loadingLocalAndSetImageViewParams(String localPath, ImageView imageView, int width, int height) {
            // No URL check here: the local file is loaded and resized to match the view size set
            // just below.
            imageView.setImageResource(R.drawable.icon_loading);
            ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
            if (imageParams == null)
                imageParams = new ViewGroup.LayoutParams(width, height);
            else {
                imageParams.width = width;
                imageParams.height = height;
            }
            imageView.setLayoutParams(imageParams);
            Picasso
                    .with(context)
                    .load(new File(localPath))
                    .resize(width, height)
                    .error(R.drawable.icon_loading)
                    .placeholder(R.drawable.icon_loading)
                    .into(imageView);
    }

    /*本地全尺寸加载*/
    public void loadingLocal(String localPath, ImageView imageView) {
        // Null sizes select the full-size branch of the overload below; unlike
        // PicassoLoadingUtils.loadingLocal, no extension is appended.
        loadingLocal(localPath, imageView, null, null);
    }


    /*本地定尺寸加载*/
    public void loadingLocal(String localPath, ImageView imageView, Integer width, Integer height) {
            imageView.setImageResource(R.drawable.icon_loading);
            // Resizing needs both sizes; if either is null the image loads at full size.
            if (null != width && null != height) {
                Picasso
                        .with(context)
                        .load(new File(localPath))
                        .resize(width, height)
                        .error(R.drawable.icon_loading)
                        .placeholder(R.drawable.icon_loading)
                        .into(imageView);
            } else {
                Picasso
                        .with(context)
                        .load(new File(localPath))
                        .error(R.drawable.icon_loading)
                        .placeholder(R.drawable.icon_loading)
                        .into(imageView);
            }

    }

    /*资源加载*/
    public void loadingRes(int resid, ImageView imageView) {
            // The icon is shown until Picasso applies the resource image.
            imageView.setImageResource(R.drawable.icon_loading);
            Picasso
                    .with(context)
                    .load(resid)
                    .error(R.drawable.icon_loading)
                    .placeholder(R.drawable.icon_loading)
                    .into(imageView);


    }
}
