// Small replacement for GalleryFinal (cn.finalteam.galleryfinal.CoreConfig), written for this project from its callers.
// The picker's global setup handed to GalleryFinal.init. The stand-in picker has no screen, so of the setup only the
// default FunctionConfig matters; the image loader, theme, scroll listener, animation flag and camera folder the
// callers pass are accepted and not used.
package cn.finalteam.galleryfinal;

import android.content.Context;

import java.io.File;

public class CoreConfig {
    private final FunctionConfig functionConfig;

    private CoreConfig(Builder b) {
        this.functionConfig = b.functionConfig;
    }

    public FunctionConfig getFunctionConfig() {
        return functionConfig;
    }

    public static class Builder {
        private FunctionConfig functionConfig;

        public Builder(Context context, ImageLoader imageLoader, ThemeConfig themeConfig) {
        }

        public Builder setFunctionConfig(FunctionConfig functionConfig) {
            this.functionConfig = functionConfig;
            return this;
        }

        public Builder setPauseOnScrollListener(PauseOnScrollListener listener) {
            return this;
        }

        public Builder setNoAnimcation(boolean noAnimation) {
            return this;
        }

        public Builder setTakePhotoFolder(File folder) {
            return this;
        }

        public CoreConfig build() {
            return new CoreConfig(this);
        }
    }
}
