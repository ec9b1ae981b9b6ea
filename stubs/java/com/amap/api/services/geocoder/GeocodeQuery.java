// Stand-in for the AMap search SDK class com.amap.api.services.geocoder.GeocodeQuery, working offline.
package com.amap.api.services.geocoder;

/**
 * A place name to turn into coordinates, optionally narrowed to a city (or province).
 */
public class GeocodeQuery {

    private String locationName;
    private String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getCity() {
        return city;
    }
}
