// Stand-in for the AMap search SDK class com.amap.api.services.route.TruckStep, working offline.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * One stretch of a truck path: its points, traffic segments and the driving instruction.
 */
public class TruckStep {

    private List<LatLonPoint> polyline;
    private List<TMC> tmcs;
    private String action;
    private String road;
    private String instruction;

    TruckStep(List<LatLonPoint> polyline, List<TMC> tmcs, String action, String road, String instruction) {
        this.polyline = polyline;
        this.tmcs = tmcs;
        this.action = action;
        this.road = road;
        this.instruction = instruction;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    public List<TMC> getTMCs() {
        return tmcs;
    }

    public String getAction() {
        return action;
    }

    public String getRoad() {
        return road;
    }

    public String getInstruction() {
        return instruction;
    }
}
