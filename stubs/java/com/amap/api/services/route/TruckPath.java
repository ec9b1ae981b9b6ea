// Stand-in for the AMap search SDK class com.amap.api.services.route.TruckPath, working offline.
package com.amap.api.services.route;

import java.util.List;

/**
 * One truck route: length in metres, driving time in seconds and its steps.
 */
public class TruckPath {

    private float distance;
    private long duration;
    private List<TruckStep> steps;

    TruckPath(float distance, long duration, List<TruckStep> steps) {
        this.distance = distance;
        this.duration = duration;
        this.steps = steps;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    public List<TruckStep> getSteps() {
        return steps;
    }
}
