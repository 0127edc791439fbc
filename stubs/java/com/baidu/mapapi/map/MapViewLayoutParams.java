/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapViewLayoutParams, written for this
 * project (the SDK is not served by any registry): layout of a view placed on a MapView.
 */
package com.baidu.mapapi.map;

import android.view.ViewGroup;

public final class MapViewLayoutParams extends ViewGroup.LayoutParams {

    public enum ELayoutMode {
        /** Placed at a geographic position (moves with the map). */
        mapMode,
        /** Placed at a screen position. */
        absoluteMode
    }

    public final ELayoutMode layoutMode;

    MapViewLayoutParams(int width, int height, ELayoutMode layoutMode) {
        super(width, height);
        this.layoutMode = layoutMode;
    }

    public static final class Builder {
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private ELayoutMode layoutMode = ELayoutMode.mapMode;

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder layoutMode(ELayoutMode layoutMode) {
            this.layoutMode = layoutMode;
            return this;
        }

        public MapViewLayoutParams build() {
            return new MapViewLayoutParams(width, height, layoutMode);
        }
    }
}
