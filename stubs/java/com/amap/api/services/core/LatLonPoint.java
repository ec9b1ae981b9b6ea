// Stand-in for the AMap search SDK class com.amap.api.services.core.LatLonPoint, working offline.
package com.amap.api.services.core;

/**
 * A point given by latitude and longitude in degrees.
 */
public class LatLonPoint {

    private double latitude;
    private double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * "latitude,longitude"; RecommendParticularsActivity writes points into its log.
     */
    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
