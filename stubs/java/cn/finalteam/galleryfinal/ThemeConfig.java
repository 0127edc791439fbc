// Small replacement for GalleryFinal (cn.finalteam.galleryfinal.ThemeConfig), written for this project from its callers.
// Colours of the picker; the stand-in picker has no screen, so the colours set are accepted and not used.
package cn.finalteam.galleryfinal;

import java.io.Serializable;

public class ThemeConfig implements Serializable {

    private ThemeConfig() {
    }

    public static class Builder {

        public Builder() {
        }

        public Builder setTitleBarBgColor(int color) {
            return this;
        }

        public Builder setCheckSelectedColor(int color) {
            return this;
        }

        public ThemeConfig build() {
            return new ThemeConfig();
        }
    }
}
