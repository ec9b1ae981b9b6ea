// Stand-in for the AMap search SDK class com.amap.api.services.route.TMC, working offline.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * Traffic status ("畅通", "缓行", "拥堵", "严重拥堵") of a stretch of a step.
 */
public class TMC {

    private List<LatLonPoint> polyline;
    private String status;

    TMC(List<LatLonPoint> polyline, String status) {
        this.polyline = polyline;
        this.status = status;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    public String getStatus() {
        return status;
    }
}
