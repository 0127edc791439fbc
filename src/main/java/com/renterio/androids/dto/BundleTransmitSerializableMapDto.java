/*
 * Serializable holder for a string-keyed map, kept by reference rather than copied; whether it
 * serializes depends on the map and its values.
 */
package com.renterio.androids.dto;

import java.io.Serializable;
import java.util.Map;

public class BundleTransmitSerializableMapDto implements Serializable {
    public Map<String,Object> map ;

    public BundleTransmitSerializableMapDto(Map<String, Object> map) {
        this.map = map;
    }

    @Override
    public String toString() {
        return "BundleTransmitSerializableMapDto{" +
                "map=" + map +
                '}';
    }
}
