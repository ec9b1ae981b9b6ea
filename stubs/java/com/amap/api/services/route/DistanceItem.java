// Stand-in for the AMap search SDK class com.amap.api.services.route.DistanceItem, working offline.
package com.amap.api.services.route;

/**
 * The distance from one origin to the destination, in metres.
 */
public class DistanceItem {

    private float distance;

    DistanceItem(float distance) {
        this.distance = distance;
    }

    public float getDistance() {
        return distance;
    }
}
