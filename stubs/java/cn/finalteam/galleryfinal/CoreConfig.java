// Small replacement for GalleryFinal (cn.finalteam.galleryfinal.CoreConfig), written for this project from its callers.
// The picker's global setup handed to GalleryFinal.init: context, image loader, theme, default FunctionConfig,
// scroll listener and the folder photos taken with the camera go to.
package cn.finalteam.galleryfinal;

import android.content.Context;

import java.io.File;

public class CoreConfig {
    private final Context context;
    private final ImageLoader imageLoader;
    private final ThemeConfig themeConfig;
    private final FunctionConfig functionConfig;
    private final PauseOnScrollListener pauseOnScrollListener;
    private final boolean noAnimation;
    private final File takePhotoFolder;

    private CoreConfig(Builder b) {
        this.context = b.context;
        this.imageLoader = b.imageLoader;
        this.themeConfig = b.themeConfig != null ? b.themeConfig : ThemeConfig.DEFAULT;
        this.functionConfig = b.functionConfig;
        this.pauseOnScrollListener = b.pauseOnScrollListener;
        this.noAnimation = b.noAnimation;
        this.takePhotoFolder = b.takePhotoFolder;
    }

    public Context getContext() {
        return context;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public ThemeConfig getThemeConfig() {
        return themeConfig;
    }

    public FunctionConfig getFunctionConfig() {
        return functionConfig;
    }

    public PauseOnScrollListener getPauseOnScrollListener() {
        return pauseOnScrollListener;
    }

    public boolean isNoAnimation() {
        return noAnimation;
    }

    public File getTakePhotoFolder() {
        return takePhotoFolder;
    }

    public static class Builder {
        private final Context context;
        private final ImageLoader imageLoader;
        private final ThemeConfig themeConfig;
        private FunctionConfig functionConfig;
        private PauseOnScrollListener pauseOnScrollListener;
        private boolean noAnimation;
        private File takePhotoFolder;

        public Builder(Context context, ImageLoader imageLoader, ThemeConfig themeConfig) {
            this.context = context;
            this.imageLoader = imageLoader;
            this.themeConfig = themeConfig;
        }

        public Builder setFunctionConfig(FunctionConfig functionConfig) {
            this.functionConfig = functionConfig;
            return this;
        }

        public Builder setPauseOnScrollListener(PauseOnScrollListener listener) {
            this.pauseOnScrollListener = listener;
            return this;
        }

        public Builder setNoAnimcation(boolean noAnimation) {
            this.noAnimation = noAnimation;
            return this;
        }

        public Builder setTakePhotoFolder(File folder) {
            this.takePhotoFolder = folder;
            return this;
        }

        public CoreConfig build() {
            return new CoreConfig(this);
        }
    }
}
