/*
 * Draws a planned truck route onto a 2D AMap map. It joins the start point, the polyline points of
 * every step and the end point into one line, and puts a marker at the first point of each step
 * and at each through point. If the route carries traffic (TMC) data and coloured mode is on, it
 * draws merged traffic-coloured segments with dotted links to the endpoints instead of that line.
 * The map, context, markers and start and end points come from the parent RouteOverlay. Callers
 * construct the overlay, optionally call setIsColorfulline, then call addToMap.
 */
package com.cyterex.driver.route;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.TMC;
import com.amap.api.services.route.TruckPath;
import com.amap.api.services.route.TruckStep;
import com.cyterex.driver.R;
import com.cyterex.driver.util.AMapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡车规划路线图层类。
 */

public class TruckRouteOverlay extends RouteOverlay {

	/**
	 * If this is null, addToMap returns after resetting the line options and draws nothing.
	 */
	private TruckPath truckPath;
	private boolean throughPointMarkerVisible = true;
	/**
	 * The first holds the whole route in one colour. The second holds the run of same-status
	 * traffic segments that colorWayUpdate is currently merging. initPolylineOptions resets both.
	 */
	private PolylineOptions mPolylineOptions,mPolylineOptionscolor = null;
	/**
	 * A width of zero makes addToMap stop before drawing anything.
	 */
	private float mWidth = 25;
	private List<LatLonPoint> throughPointList;
	private List<Marker> throughPointMarkerList = new ArrayList<Marker>();
	/**
	 * Holds the traffic segments of all steps, joined in step order and rebuilt on each addToMap.
	 */
	private List<TMC> tmcs;
	/**
	 * Holds only the step points; unlike mPolylineOptions, it leaves out the start and end points.
	 */
	private List<LatLng> mLatLngsOfPath;
	private boolean isColorfulline = true;
	/**
	 * 
	 * 通过此构造函数创建卡车规划路线图层。
	 * @param context 当前activity。
	 * @param mAMap 地图对象。
	 * @param truckPath 卡车路线规划方案。
	 * @param start 起点。
	 * @param end 终点。
	 */
	public TruckRouteOverlay(Context context, AMap mAMap, TruckPath truckPath,
			LatLonPoint start, LatLonPoint end) {
		super(context);
		this.mAMap = mAMap;
		this.truckPath = truckPath;
		startPoint = AMapServicesUtil.convertToLatLng(start);
		endPoint = AMapServicesUtil.convertToLatLng(end);
	}

	/**
	 * This flag is read only inside addToMap, so it must be set before that call.
	 */
	public void setIsColorfulline(boolean isColorfulline) {
		this.isColorfulline = isColorfulline;
	}
	
	public void addToMap() {
		// Fresh options on each call stop a second addToMap from adding points to the line from
		// the earlier call.
		initPolylineOptions();
		try {
			if (mAMap == null) {
				return;
			}
			if (mWidth == 0 || truckPath == null) {
				return;
			}

			mLatLngsOfPath = new ArrayList<LatLng>();
			tmcs = new ArrayList<TMC>();

			List<TruckStep> truckSteps = truckPath.getSteps();
			// The start point goes in first so the single-colour line begins at the start marker.
			mPolylineOptions.add(startPoint);
			for (TruckStep step : truckSteps) {
				List<LatLonPoint> latlonPoints = step.getPolyline();
				List<TMC> segmentTmcs = step.getTMCs();
				tmcs.addAll(segmentTmcs);
				// Calling get(0) needs every step to have at least one point; that first point is
				// where the step's marker is placed.
				LatLng temp = AMapServicesUtil.convertToLatLng(latlonPoints.get(0));
				addTruckingStationMarkers(step, temp);
				for (LatLonPoint latlonpoint : latlonPoints) {
					mPolylineOptions.add(AMapServicesUtil
							.convertToLatLng(latlonpoint));
					mLatLngsOfPath.add(AMapServicesUtil
							.convertToLatLng(latlonpoint));
				}
			}
			mPolylineOptions.add(endPoint);
			// Removes start and end markers left by an earlier call before new ones are added.
			if (startMarker != null) {
				startMarker.remove();
				startMarker = null;
			}
			if (endMarker != null) {
				endMarker.remove();
				endMarker = null;
			}
			addStartAndEndMarker();
			addThroughPointMarker();
			// The traffic colours are used only when they are enabled and at least one step
			// returned TMC data.
			if (isColorfulline && tmcs.size() > 0) {
				colorWayUpdate(tmcs);
			} else {
				showPolyline();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加途经点相应的Marker
	 */
	private void addThroughPointMarker() {
		if (throughPointList != null && throughPointList.size() > 0) {
			for (int i = 0; i < throughPointList.size(); i++) {
				LatLonPoint latlonPoint = throughPointList.get(i);
				// Null through points are skipped, so the marker list can be shorter than the
				// point list.
				if (latlonPoint == null) {
					continue;
				}

				throughPointMarkerList
						.add(mAMap.addMarker(new MarkerOptions()
								.position(
										new LatLng(latlonPoint.getLatitude(),
												latlonPoint.getLongitude()))
								.visible(throughPointMarkerVisible)
								.icon(getThroughPointBitDes()).title("途经点")));
			}
		}
	}

    private BitmapDescriptor getThroughPointBitDes() {
        return BitmapDescriptorFactory.fromResource(R.mipmap.amap_through);
    }

	/**
	 * 添加每一路段Marker
	 * 
	 * @param step
	 *            路段
	 * @param position
	 *            路段的坐标
	 */
	private void addTruckingStationMarkers(TruckStep step, LatLng position) {
		String action = step.getAction();
		String road = step.getRoad();
		addStationMarker(new MarkerOptions()
				.position(position)
				.title("方向:" + action + "\n" + "道路:" + road)
				.snippet(step.getInstruction())
				.visible(nodeIconVisible)
				.anchor(0.5f, 0.5f).icon(getDriveBitmapDescriptor()));
	}

	private void initPolylineOptions() {
		mPolylineOptions = null;
		mPolylineOptionscolor = null;
		mPolylineOptions = new PolylineOptions();
		mPolylineOptions.color(getWalkColor()).width(getRouteWidth());
	}

	  /**
     * 显示线图层
     */
    private void showPolyline() {
        addPolyLine(mPolylineOptions);
    }



	/**
	 * Merges runs of neighbouring segments with the same status into one coloured line. For
	 * example, with statuses clear, clear, jammed, the first two segments form one green line; at
	 * the jammed segment that green line is drawn and a red one is started, and at the last index
	 * the red line is drawn followed by a dotted link to the end point.
	 */
	private void colorWayUpdate(List<TMC> tmcSection) {
		if (mAMap == null)
			return;
		if (tmcSection != null && tmcSection.size() > 0) {
			addPolyLine(new PolylineOptions()
					.add(startPoint,
							AMapUtil.convertToLatLng(tmcSection.get(0)
									.getPolyline().get(0))).setDottedLine(true));
			String tmclatlngString;
			// The empty initial status makes the first segment take the else branch. The colour
			// options are still null at that point, so nothing is drawn early.
			String statusBefore = "";
			for (int i = 0; i < tmcSection.size(); i++) {
				TMC segmentTrafficStatus = tmcSection.get(i);
				List<LatLonPoint> segmentCoor = segmentTrafficStatus.getPolyline();
				tmclatlngString = segmentTrafficStatus.getStatus();

				if (statusBefore.equals(tmclatlngString)) {
					// Starts at 1 because a segment's first point repeats the previous segment's
					// last point.
					for (int j = 1; j < segmentCoor.size(); j++) {
						mPolylineOptionscolor.add(AMapUtil
								.convertToLatLng(segmentCoor.get(j)));
					}
				} else {
					if (mPolylineOptionscolor != null)
						addPolyLine(mPolylineOptionscolor.color(getcolor(statusBefore)));
					mPolylineOptionscolor = null;
					mPolylineOptionscolor = new PolylineOptions().width(getRouteWidth());

					statusBefore = segmentTrafficStatus.getStatus();
					for (int j = 0; j < segmentCoor.size(); j++) {
						mPolylineOptionscolor.add(AMapUtil
								.convertToLatLng(segmentCoor.get(j)));
					}

				}

				// The final run is never flushed by a status change, so it is drawn here.
				if (i == tmcSection.size() - 1 && mPolylineOptionscolor != null) {
					addPolyLine(mPolylineOptionscolor.color(getcolor(statusBefore)));
					addPolyLine(new PolylineOptions().add(
							AMapUtil.convertToLatLng(segmentCoor.get(segmentCoor.size() - 1)),
							endPoint).setDottedLine(true));
				}

			}
		}
	}



	/**
	 * The four known status strings map to fixed colours, and any other status, such as an unknown
	 * one, gets the fallback colour.
	 */
	private int getcolor(String TmcStatus) {
		if (TmcStatus.equals("畅通")) {
			return Color.GREEN;
		} else if (TmcStatus.equals("缓行")) {
			return Color.YELLOW;
		} else if (TmcStatus.equals("拥堵")) {
			return Color.RED;
		} else if (TmcStatus.equals("严重拥堵")) {
			return Color.parseColor("#990033");

		} else {
			return Color.parseColor("#537edc");
		}
	}
}
