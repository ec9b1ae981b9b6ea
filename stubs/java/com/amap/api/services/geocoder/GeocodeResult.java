// Stand-in for the AMap search SDK class com.amap.api.services.geocoder.GeocodeResult, working offline.
package com.amap.api.services.geocoder;

import java.util.List;

/**
 * The places found for a GeocodeQuery (an empty list when nothing matched).
 */
public class GeocodeResult {

    private List<GeocodeAddress> geocodeAddressList;

    GeocodeResult(List<GeocodeAddress> geocodeAddressList) {
        this.geocodeAddressList = geocodeAddressList;
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return geocodeAddressList;
    }
}
