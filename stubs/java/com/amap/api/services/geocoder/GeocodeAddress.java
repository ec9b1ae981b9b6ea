// Stand-in for the AMap search SDK class com.amap.api.services.geocoder.GeocodeAddress, working offline.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * One place found by a geocode search.
 */
public class GeocodeAddress {

    private LatLonPoint latLonPoint;

    GeocodeAddress(LatLonPoint latLonPoint) {
        this.latLonPoint = latLonPoint;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
