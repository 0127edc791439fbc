/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapStatus, written for this project (the
 * SDK is not served by any registry): where the map looks (centre and zoom level).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
    /** Zoom levels the SDK accepts. */
    static final float MIN_ZOOM = 4f;
    static final float MAX_ZOOM = 21f;

    /** Centre of the map; null in a status built without a target (the map keeps its centre). */
    public final LatLng target;
    /** Zoom level; NaN in a status built without a zoom (the map keeps its zoom). */
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "MapStatus{target=" + target + ", zoom=" + zoom + "}";
    }

    public static final class Builder {
        private LatLng target;
        private float zoom = Float.NaN;

        public Builder() {
        }

        public Builder(MapStatus status) {
            this.target = status.target;
            this.zoom = status.zoom;
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom);
        }
    }
}
