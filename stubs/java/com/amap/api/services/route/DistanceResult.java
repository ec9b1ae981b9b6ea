// Stand-in for the AMap search SDK class com.amap.api.services.route.DistanceResult, working offline.
package com.amap.api.services.route;

import java.util.List;

/**
 * One DistanceItem per origin of the query, in the same order.
 */
public class DistanceResult {

    private List<DistanceItem> distanceResults;

    DistanceResult(List<DistanceItem> distanceResults) {
        this.distanceResults = distanceResults;
    }

    public List<DistanceItem> getDistanceResults() {
        return distanceResults;
    }
}
