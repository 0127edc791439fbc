// Small replacement for GalleryFinal (cn.finalteam.galleryfinal.ThemeConfig), written for this project from its callers.
// Colours of the picker; kept, not drawn (the stand-in picker has no screen).
package cn.finalteam.galleryfinal;

import android.graphics.Color;

import java.io.Serializable;

public class ThemeConfig implements Serializable {
    public static final ThemeConfig DEFAULT = new Builder().build();

    private final int titleBarBgColor;
    private final int checkSelectedColor;

    private ThemeConfig(Builder b) {
        this.titleBarBgColor = b.titleBarBgColor;
        this.checkSelectedColor = b.checkSelectedColor;
    }

    public int getTitleBarBgColor() {
        return titleBarBgColor;
    }

    public int getCheckSelectedColor() {
        return checkSelectedColor;
    }

    public static class Builder {
        private int titleBarBgColor = Color.rgb(0x3F, 0x51, 0xB5);
        private int checkSelectedColor = Color.rgb(0x3F, 0x51, 0xB5);

        public Builder() {
        }

        public Builder setTitleBarBgColor(int color) {
            this.titleBarBgColor = color;
            return this;
        }

        public Builder setCheckSelectedColor(int color) {
            this.checkSelectedColor = color;
            return this;
        }

        public ThemeConfig build() {
            return new ThemeConfig(this);
        }
    }
}
