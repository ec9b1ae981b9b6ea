/*
 * Base layer for routes on the 2D map, keeping every marker and line it adds so removeFromMap can
 * take them off later. Subclasses must set mAMap and the two points first; then they add start and
 * end markers, step markers and polylines through the protected helpers and may call zoomToSpan.
 */
package com.cyterex.driver.route;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the route layers on the 2D map: start/end markers, step markers and route lines, which
 * it remembers so that removeFromMap can take them off again.
 */
public class RouteOverlay {

    /**
     * The constructor sets nothing, so a subclass must assign mAMap before any add or zoom call,
     * or that call throws NullPointerException.
     */
    protected AMap mAMap;
    protected LatLng startPoint;
    protected LatLng endPoint;
    protected Marker startMarker;
    protected Marker endMarker;
    /**
     * When false, addStationMarker drops its options, so the step markers never reach the map.
     */
    protected boolean nodeIconVisible = true;
    private List<Marker> stationMarkers = new ArrayList<Marker>();
    private List<Polyline> allPolyLines = new ArrayList<Polyline>();

    public RouteOverlay(Context context) {
    }

    /**
     * 去掉路线图层上的所有Marker和线段
     */
    public void removeFromMap() {
        // Each marker is set to null after removal and both lists are cleared, so a second call
        // removes nothing twice and is harmless.
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
        for (Marker marker : stationMarkers) {
            marker.remove();
        }
        stationMarkers.clear();
        for (Polyline line : allPolyLines) {
            line.remove();
        }
        allPolyLines.clear();
    }

    protected void addStartAndEndMarker() {
        // Each call replaces the stored references, so markers from an earlier call are only
        // removed if removeFromMap ran in between.
        startMarker = mAMap.addMarker(new MarkerOptions()
                .position(startPoint)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
                .title("起点"));
        endMarker = mAMap.addMarker(new MarkerOptions()
                .position(endPoint)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
                .title("终点"));
    }

    /**
     * 移动镜头到起点和终点都可见的范围
     */
    public void zoomToSpan() {
        LatLngBounds bounds = LatLngBounds.builder()
                .include(startPoint)
                .include(endPoint)
                .build();
        // The 50 is padding in pixels around the bounds, so both points stay clear of the map
        // edge.
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
    }

    protected void addStationMarker(MarkerOptions options) {
        if (nodeIconVisible) {
            stationMarkers.add(mAMap.addMarker(options));
        }
    }

    protected BitmapDescriptor getDriveBitmapDescriptor() {
        return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE);
    }

    protected int getWalkColor() {
        return Color.parseColor("#537edc");
    }

    protected float getRouteWidth() {
        // Line width in pixels for subclasses that build route polylines.
        return 18f;
    }

    protected void addPolyLine(PolylineOptions options) {
        allPolyLines.add(mAMap.addPolyline(options));
    }
}
