// Stand-in for the AMap search SDK class com.amap.api.services.route.RouteSearch, working offline.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Truck route search. The path runs in straight lines from the start through the passed-by
 * points to the end; each leg is cut into steps of about 50 km (at least 2), each step with
 * interpolated points, a driving instruction and one "畅通" traffic segment covering it. Path
 * length is the sum of the step lengths times the road factor 1.2, driven at 60 km/h. The result
 * is delivered on the main thread with code 1000.
 */
public class RouteSearch {

    public static final int TRUCK_AVOID_CONGESTION = 1;
    public static final int TRUCK_SIZE_MEDIUM = 2;

    private static final float STEP_LENGTH = 50000;
    /** Points in a step's polyline after its first one. */
    private static final int STEP_POINTS = 10;
    /** 60 km/h in metres per second. */
    private static final float SPEED = 60000f / 3600;

    private OnTruckRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setOnTruckRouteSearchListener(OnTruckRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateTruckRouteAsyn(TruckRouteQuery query) {
        List<LatLonPoint> stops = new ArrayList<>();
        stops.add(query.fromAndTo.from);
        if (query.passedByPoints != null) {
            stops.addAll(query.passedByPoints);
        }
        stops.add(query.fromAndTo.to);

        List<TruckStep> steps = new ArrayList<>();
        float length = 0;
        for (int leg = 1; leg < stops.size(); leg++) {
            LatLonPoint a = stops.get(leg - 1);
            LatLonPoint b = stops.get(leg);
            // AMap plans truck paths on real roads with live traffic; here every leg is straight
            // and always 畅通, so no congestion or detour can appear.
            int count = Math.max(2, (int) Math.ceil(DistanceSearch.distance(a, b) / STEP_LENGTH));
            for (int i = 0; i < count; i++) {
                List<LatLonPoint> line = new ArrayList<>();
                float stepLength = 0;
                for (int j = 0; j <= STEP_POINTS; j++) {
                    double f = (i + (double) j / STEP_POINTS) / count;
                    line.add(new LatLonPoint(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * f,
                            a.getLongitude() + (b.getLongitude() - a.getLongitude()) * f));
                    if (j > 0) {
                        stepLength += DistanceSearch.distance(line.get(j - 1), line.get(j));
                    }
                }
                length += stepLength;
                String road = "货运路段" + (steps.size() + 1);
                String km = Math.round(stepLength * DistanceSearch.ROAD_FACTOR / 100) / 10.0 + "公里";
                steps.add(new TruckStep(line, Collections.singletonList(new TMC(line, "畅通")),
                        "直行", road, "沿" + road + "直行" + km));
            }
        }
        float distance = length * DistanceSearch.ROAD_FACTOR;
        TruckPath path = new TruckPath(distance, Math.round(distance / SPEED), steps);
        final TruckRouteRestult result = new TruckRouteRestult(Collections.singletonList(path),
                query.fromAndTo.from, query.fromAndTo.to);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onTruckRouteSearched(result, DistanceSearch.SUCCESS);
            }
        });
    }

    public static class FromAndTo {

        private LatLonPoint from;
        private LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    /**
     * mode and truckSize change nothing here: a straight line has no congestion to avoid and
     * suits every truck size.
     */
    public static class TruckRouteQuery {

        private FromAndTo fromAndTo;
        private List<LatLonPoint> passedByPoints;

        public TruckRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints, int truckSize) {
            this.fromAndTo = fromAndTo;
            this.passedByPoints = passedByPoints;
        }
    }

    public interface OnTruckRouteSearchListener {
        void onTruckRouteSearched(TruckRouteRestult result, int code);
    }
}
