/*
 * Plans a truck route between two addresses and draws it on an AMap map. The start address is
 * geocoded first, and that callback then geocodes the end. Once both points are known, a truck
 * route query is sent. The route callback draws the first path and writes its distance and time.
 * The activity forwards its own onCreate, onResume, onPause, onSaveInstanceState and onDestroy to
 * the MapView, which needs them to render and to release its resources.
 */
package com.cyterex.driver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.TruckPath;
import com.amap.api.services.route.TruckRouteRestult;
import com.cyterex.driver.R;
import com.cyterex.driver.route.TruckRouteOverlay;

/**
 * 货车路线：起终点地址转坐标后做货车路径规划，在地图上画出第一条路线并显示距离和时间。
 * extras "startaddress"/"startcity" 和 "endaddress"/"endcity"（如 "深圳市南山区"/"深圳"）。
 */
public class RouteActivity extends AppCompatActivity implements View.OnClickListener,
        GeocodeSearch.OnGeocodeSearchListener, RouteSearch.OnTruckRouteSearchListener {
    private ImageView back;
    private TextView routeInfo;
    private MapView mapView;
    private AMap aMap;
    private String startcity, startaddress, endaddress, endcity;
    private LatLonPoint mStartPoint, mEndPoint;
    private GeocodeSearch geocodeSearch;
    private RouteSearch routeSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route);
        back = findViewById(R.id.back);
        routeInfo = findViewById(R.id.route_info);
        mapView = findViewById(R.id.route_map);
        // The map view receives onCreate with the saved state before getMap is used.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        back.setOnClickListener(this);

        startcity = getIntent().getStringExtra("startcity");
        startaddress = getIntent().getStringExtra("startaddress");
        endaddress = getIntent().getStringExtra("endaddress");
        endcity = getIntent().getStringExtra("endcity");

        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        routeSearch = new RouteSearch(this);
        routeSearch.setOnTruckRouteSearchListener(this);
        // The start is geocoded first; its callback asks for the end, so the results come in order.
        geocodeSearch.getFromLocationNameAsyn(new GeocodeQuery(startaddress, startcity));
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        // Any code other than 1000 stops the chain and shows the code, so a failed start lookup
        // means the end is never looked up.
        if (rCode != 1000) {
            Toast.makeText(this, "地址解析失败：" + rCode, Toast.LENGTH_SHORT).show();
            return;
        }
        if (geocodeResult == null || geocodeResult.getGeocodeAddressList() == null
                || geocodeResult.getGeocodeAddressList().size() == 0) {
            Toast.makeText(this, "对不起，没有搜索到数据", Toast.LENGTH_SHORT).show();
            return;
        }
        LatLonPoint point = geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint();
        // A null mStartPoint tells the first callback apart from the second. The first result
        // fills it and triggers the end lookup.
        if (mStartPoint == null) {
            mStartPoint = point;
            geocodeSearch.getFromLocationNameAsyn(new GeocodeQuery(endaddress, endcity));
        } else {
            mEndPoint = point;
            // The query avoids congestion, passes no waypoints (null) and uses the medium truck
            // size.
            RouteSearch.TruckRouteQuery query = new RouteSearch.TruckRouteQuery(
                    new RouteSearch.FromAndTo(mStartPoint, mEndPoint),
                    RouteSearch.TRUCK_AVOID_CONGESTION, null, RouteSearch.TRUCK_SIZE_MEDIUM);
            routeSearch.calculateTruckRouteAsyn(query);
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
    }

    @Override
    public void onTruckRouteSearched(TruckRouteRestult result, int errorCode) {
        // Failure codes are shown to the user, and the map stays as it was.
        if (errorCode != 1000) {
            Toast.makeText(this, "路线规划失败：" + errorCode, Toast.LENGTH_SHORT).show();
            return;
        }
        if (result == null || result.getPaths() == null || result.getPaths().size() == 0) {
            Toast.makeText(this, "对不起，没有搜索到相关路线", Toast.LENGTH_SHORT).show();
            return;
        }
        TruckPath path = result.getPaths().get(0);
        TruckRouteOverlay overlay = new TruckRouteOverlay(this, aMap, path, result.getStartPos(), result.getTargetPos());
        // Calling removeFromMap before addToMap clears anything this overlay drew, and zoomToSpan
        // then fits the camera to the route.
        overlay.removeFromMap();
        overlay.addToMap();
        overlay.zoomToSpan();
        // Distance is in metres and duration in seconds.
        long duration = path.getDuration();
        // Distance is truncated to whole kilometres, and time is split into hours and minutes. For
        // example, 125600 m and 5430 s give "全程约125公里，预计1小时30分钟".
        routeInfo.setText("全程约" + (int) (path.getDistance() / 1000) + "公里，预计"
                + duration / 3600 + "小时" + duration % 3600 / 60 + "分钟");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
