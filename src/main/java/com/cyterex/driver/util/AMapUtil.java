/*
 * Converts search-SDK points into 2D-map points.
 */
package com.cyterex.driver.util;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * Converts search-SDK points into 2D-map points.
 */
public class AMapUtil {

    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        // Copies latitude and longitude unchanged; a null point throws NullPointerException.
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }
}
