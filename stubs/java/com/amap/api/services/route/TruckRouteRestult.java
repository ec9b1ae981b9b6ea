// Stand-in for the AMap search SDK class com.amap.api.services.route.TruckRouteRestult (spelt as the SDK spells it), working offline.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * The answer to a truck route search: the paths found and the query's start and end.
 */
public class TruckRouteRestult {

    private List<TruckPath> paths;
    private LatLonPoint startPos;
    private LatLonPoint targetPos;

    TruckRouteRestult(List<TruckPath> paths, LatLonPoint startPos, LatLonPoint targetPos) {
        this.paths = paths;
        this.startPos = startPos;
        this.targetPos = targetPos;
    }

    public List<TruckPath> getPaths() {
        return paths;
    }

    public LatLonPoint getStartPos() {
        return startPos;
    }

    public LatLonPoint getTargetPos() {
        return targetPos;
    }
}
