// Stand-in for the AMap search SDK class com.amap.api.services.route.DistanceSearch, working offline.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Distance from each origin to the destination: the great-circle (haversine) distance, times a
 * road factor of 1.2 for the driving type (1). The result is delivered on the main thread with
 * code 1000.
 */
public class DistanceSearch {

    /** AMap's success code. */
    static final int SUCCESS = 1000;
    /** Road length over straight-line length for driving. */
    static final float ROAD_FACTOR = 1.2f;
    private static final int TYPE_DRIVING_DISTANCE = 1;
    private static final double EARTH_RADIUS = 6371000;

    private OnDistanceSearchListener listener;

    public DistanceSearch(Context context) {
    }

    public void setDistanceSearchListener(OnDistanceSearchListener listener) {
        this.listener = listener;
    }

    public void calculateRouteDistanceAsyn(DistanceQuery query) {
        List<DistanceItem> items = new ArrayList<>();
        for (LatLonPoint origin : query.origins) {
            float distance = distance(origin, query.destination);
            // AMap measures the driving type along real roads; here it is the straight line times
            // 1.2, and any other type gives the bare straight line.
            items.add(new DistanceItem(query.type == TYPE_DRIVING_DISTANCE ? distance * ROAD_FACTOR : distance));
        }
        final DistanceResult result = new DistanceResult(items);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDistanceSearched(result, SUCCESS);
            }
        });
    }

    /** Great-circle distance in metres (haversine). */
    static float distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (float) (2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h))));
    }

    public static class DistanceQuery {

        private List<LatLonPoint> origins;
        private LatLonPoint destination;
        private int type = TYPE_DRIVING_DISTANCE;

        public DistanceQuery() {
        }

        public void setOrigins(List<LatLonPoint> origins) {
            this.origins = origins;
        }

        public void setDestination(LatLonPoint destination) {
            this.destination = destination;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public interface OnDistanceSearchListener {
        void onDistanceSearched(DistanceResult result, int errorCode);
    }
}
