package com.cyterex.driver.route;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.cyterex.driver.util.AMapUtil;

/**
 * Point conversion for the route overlays; the conversion itself lives in AMapUtil.
 */
public class AMapServicesUtil {

    /**
     * The point must not be null, because AMapUtil dereferences it directly.
     */
    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return AMapUtil.convertToLatLng(latLonPoint);
    }
}
