/*
 * Shows the details of one cargo source, whose id arrives in the launching intent, and lets a
 * driver call the provider, pay, or open a route view. onCreate reads the id and requests the
 * details; the response fills the text views, stores the record in data, and starts a chain of two
 * asynchronous geocoding lookups, first for the start address and then for the end. Once both
 * coordinates are stored, a distance query runs and its callback writes the estimated kilometres
 * into the length view. Network subscriptions are collected in one CompositeDisposable that
 * onDestroy clears, and the map view is driven through the activity's lifecycle callbacks.
 */
package com.cyterex.driver.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.DistanceItem;
import com.amap.api.services.route.DistanceResult;
import com.amap.api.services.route.DistanceSearch;
import com.bumptech.glide.Glide;
import com.cyterex.driver.R;
import com.cyterex.driver.bean.FindConsumeBean;
import com.cyterex.driver.bean.SimpleBean;
import com.cyterex.driver.net.NetWorkManager;
import com.cyterex.driver.util.AMapUtil;
import com.cyterex.driver.util.StrUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click, distance and geocode listener, so the results of both map services arrive
 * in the callbacks below.
 */
public class RecommendParticularsActivity extends AppCompatActivity implements View.OnClickListener, DistanceSearch.OnDistanceSearchListener, GeocodeSearch.OnGeocodeSearchListener {


    private ImageView back;

    private LinearLayout call;
    private Button pay;
    private TextView cargo, length, location, remark, address, car, shipping, discharge, name, send, see, callcount, companyName, companyAddress;
    /**
     * Geocoded start and end points; each stays null until its lookup succeeds, and the distance
     * query waits for both.
     */
    private LatLonPoint mStartPoint, mEndPoint;
    private ImageView headimg, img_full;
    /**
     * Null until a successful detail response; the location and pay branches return early while it
     * is null.
     */
    private FindConsumeBean.BodyBean.PageBean data;
    /**
     * Cargo source id from the intent, 0 if the extra is absent; it is sent with both the detail
     * request and the view-record request.
     */
    private int id;
    /**
     * imgurl is set only when the provider has a non-empty picture path; the city and address
     * fields feed the two geocode lookups.
     */
    private String imgurl, startcity, endcity, endaddress, startaddress, address1, address2;
    private MapView mapView;
    private AMap aMap;
    /**
     * True until the first geocode callback, which flips it and starts the end-address lookup, so
     * the end lookup is issued from that first callback only.
     */
    private boolean start = true;
    /**
     * Holds the subscription of each request so onDestroy can dispose them all at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_particulars);
        ((MapView) findViewById(R.id.route_map)).onCreate(savedInstanceState);
        initView();

        id = getIntent().getIntExtra("INTENT_ID", 0);
        // The request is sent only after initView, since its callback writes to the views found
        // there.
        getFindConsume();
    }

    private void initView() {
        length = findViewById(R.id.length);
        mapView = (MapView) findViewById(R.id.route_map);
        aMap = mapView.getMap();
        location = findViewById(R.id.location);
        img_full = findViewById(R.id.img_full);
        // back, img_full and headimg use method references to onClick while call, pay and location
        // pass the activity itself; both routes reach the same switch.
        img_full.setOnClickListener(this::onClick);
        remark = findViewById(R.id.remark);
        back = findViewById(R.id.back);
        address = findViewById(R.id.address);
        car = findViewById(R.id.car);
        cargo = findViewById(R.id.cargo);
        see = findViewById(R.id.see);
        callcount = findViewById(R.id.callcount);
        shipping = findViewById(R.id.shipping);
        discharge = findViewById(R.id.discharge);
        headimg = findViewById(R.id.headimg);
        headimg.setOnClickListener(this::onClick);
        name = findViewById(R.id.name);
        send = findViewById(R.id.send);
        companyName = findViewById(R.id.companyName);
        companyAddress = findViewById(R.id.companyAddress);
        call = findViewById(R.id.call);
        pay = findViewById(R.id.pay);
        back.setOnClickListener(this::onClick);
        // This listener is used only until a successful detail response replaces it in onNext.
        call.setOnClickListener(this);
        pay.setOnClickListener(this);
        location.setOnClickListener(this);

    }

    /**
     * Requests the cargo source by id on the io scheduler and handles the answer on the main
     * thread, where the views can be set.
     */
    private void getFindConsume() {
        Map<String, String> map = new HashMap<>();
        map.put("sourceId", id + "");
        NetWorkManager.getRequest1().findConsume(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FindConsumeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(FindConsumeBean value) {
                        // An error code of "1" marks success; any other code shows the server
                        // message in a toast and leaves data unset.
                        if (value.getErrorCode().equals("1")) {
                            data = value.getBody().getPage();
                            String start = " ";
                            String end = " ";
                            // The last two slash-separated parts form the short place name:
                            // "a/b/c" gives "b  c", "a/b" gives "b", and a string without a slash
                            // is used whole.
                            String[] starts = data.getStartAddress().split("/");
                            if (starts.length > 2) {
                                start = starts[starts.length - 2] + "  " + starts[starts.length - 1];
                            } else {
                                start = starts[starts.length - 1];
                            }
                            String[] ends = data.getEndAddress().split("/");
                            if (ends.length > 2) {
                                end = ends[ends.length - 2] + "  " + ends[ends.length - 1];
                            } else {
                                end = ends[ends.length - 1];
                            }
                            // builder holds the vehicle length, the model and the weight range;
                            // volume holds the volume range in 方. The upper bound of each range is
                            // appended only when it is non-empty.
                            StringBuilder builder = new StringBuilder();
                            StringBuilder volume = new StringBuilder();
                            builder.append(data.getVehicleLength() + "").append(" ").append(data.getVehicleModel()).append("  ").append(data.getWeightStart()).append("吨");
                            if (!StrUtils.isEmpty(data.getWeightEnd())) {
                                builder.append("-").append(data.getWeightEnd()).append("吨");
                            }
                            volume.append(data.getVolumeStart()).append("方");
                            if (!StrUtils.isEmpty(data.getVolumeEnd())) {
                                volume.append("-").append(data.getVolumeEnd()).append("方");
                            }
                            // When the start volume is empty the whole volume part is left out,
                            // even if an end volume exists.
                            String mess = "";
                            if (StrUtils.isEmpty(data.getVolumeStart())) {
                                mess = builder.toString();
                            } else {
                                mess = builder.toString() + "  " + volume.toString();
                            }
                            address.setText(start + " → " + end);
                            // The city name is the text before the first 市; if there is none, the
                            // whole short address is used as the city.
                            String[] startcitys = start.split("市");
                            startcity = startcitys[0];
                            String[] endcitys = end.split("市");
                            endcity = endcitys[0];
                            endaddress = end;
                            startaddress = start;
                            // Starts the geocode chain with the start point; onGeocodeSearched
                            // issues the end lookup after this one answers.
                            getAddress(startaddress, startcity);
                            Log.e("ttt", start + ":" + startcitys[0] + "," + end + ":" + endcitys[0]);
                            car.setText(data.getLoadingType() + "," + data.getVehicleLength() + "," + data.getVehicleModel());
                            cargo.setText(data.getTitle() + "," + mess);
                            // A non-empty loading description replaces the full start address in
                            // the shipping text; the same choice is made for the discharge side
                            // below.
                            if (data.getPretendDescribe().equals("")) {
                                address1 = data.getStartAddress();
                            } else {
                                address1 = data.getPretendDescribe();
                            }
                            shipping.setText(data.getLoadingTime() + "装货," + data.getPretendNumber() + "装" + data.getDischargeNumber() + "卸" + "\n" + address1);
                            if (data.getDpretendDescribe().equals("")) {
                                address2 = data.getEndAddress();
                            } else {
                                address2 = data.getDpretendDescribe();
                            }
                            discharge.setText(address2);
                            // An empty path leaves imgurl unset, which keeps the avatar click from
                            // opening the picture view; Glide still loads the combined path and
                            // falls back to the default avatar on error.
                            if (!data.getProvideUserId().getUrl().equals("")) {
                                imgurl = "http://www.cargo-host.example/" + data.getProvideUserId().getUrl();
                            }

                            Glide.with(RecommendParticularsActivity.this).load("http://www.cargo-host.example/" + data.getProvideUserId().getUrl()).error(R.mipmap.avatar).into(headimg);
                            name.setText(data.getProvideUserId().getNickName());

                            send.setText("交易 " + data.getOrderCount().getOrderCount() + "   发货" + data.getMaxCount().getMaxCount());
                            see.setText(data.getMaxLook().getMaxLook() + "");
                            callcount.setText(data.getRecordCount().getRecordCount() + "");
                            remark.setText(data.getRemarks());

                            // Replaces the listener set in initView, so after a successful load a
                            // tap records the view and opens the dialler with the provider's phone
                            // instead of going through onClick.
                            call.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getSaveSeeRecord();
                                    Intent phoneIntent = new Intent(
                                            Intent.ACTION_DIAL);
                                    phoneIntent.setData(Uri.parse("tel:" + value.getBody().getPage().getProvideUserId().getPhone()));
                                    startActivity(phoneIntent);
                                }
                            });
                            companyName.setText(data.getProvideUserId().getCompanyName());
                            companyAddress.setText(data.getProvideUserId().getCompanyAddress());
                        } else {
                            Toast.makeText(RecommendParticularsActivity.this, value.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(RecommendParticularsActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Reached only while the listener from initView is still in place; it records the view
            // and opens the dialler with a fixed number.
            case R.id.call:
                getSaveSeeRecord();
                Intent phoneIntent = new Intent(
                        Intent.ACTION_DIAL);
                phoneIntent.setData(Uri.parse("tel:10000000000"));
                startActivity(phoneIntent);
                break;
            case R.id.headimg:
                // Without a stored picture address the click does nothing.
                if (imgurl == null || imgurl.equals("")) {
                    return;
                }
                Intent intent = new Intent(this, PictureActivity.class);
                intent.putExtra("picurl", imgurl);
                startActivity(intent);
                break;
            // Tapping the full-size image only hides it.
            case R.id.img_full:
                img_full.setVisibility(View.GONE);
                break;
            // The endpoints are parsed back out of the text shown in address, which getFindConsume
            // sets as "start → end". The split relies on that single arrow, so this branch does nothing
            // until the detail response has filled it. All spaces are removed before the values are
            // passed on.
            case R.id.location:
                if (data == null) {
                    return;
                }
                Intent intent2 = new Intent(this, RouteActivity.class);
                String addressText = address.getText().toString();
                String[] sts = addressText.split("→");
                // For "x市 y区 → z市 w区" this yields start city "x", start address "x市y区", end city
                // "z" and end address "z市w区".
                String[] starts = sts[0].split("市");
                intent2.putExtra("startcity", starts[0].replace(" ", ""));
                intent2.putExtra("startaddress", sts[0].replace(" ", ""));
                String[] ends = sts[1].split("市");
                intent2.putExtra("endaddress", sts[1].replace(" ", ""));
                intent2.putExtra("endcity", ends[0].replace(" ", ""));
                Log.e("ttttt", starts[0] + "::" + sts[0] + "----" + ends[0] + ":" + sts[1]);
                startActivity(intent2);
                break;
            // The id of data is passed under two keys along with the order number, so this branch
            // does nothing until the detail response has loaded.
            case R.id.pay:
                if (data == null) {
                    return;
                }
                Intent intent3 = new Intent(this, PaymentActivity.class);
                intent3.putExtra("KEY_PAYID", data.getId());
                intent3.putExtra("ORDER_PAYID", data.getOrderNum());
                intent3.putExtra("Consignor_PAYID", data.getId());
                startActivity(intent3);
                break;
        }
    }

    /**
     * Tells the server that this source was viewed, sending the id with type "2"; a successful
     * answer needs no action and a failure shows a toast.
     */
    private void getSaveSeeRecord() {
        Map<String, String> map = new HashMap<>();
        map.put("sourceId", id + "");
        map.put("type", "2");
        NetWorkManager.getRequest1().saveSeeRecord(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SimpleBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(SimpleBean value) {
                if (value.getErrorCode().equals("1")) {

                }
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(RecommendParticularsActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Replaced by a new instance on each lookup, so the start and end queries each get their own.
     */
    GeocodeSearch geocodeSearch;

    /**
     * Queues an asynchronous lookup of the address within the city; the answer arrives in
     * onGeocodeSearched.
     */
    public void getAddress(String address, String city) {
        //初始化地址转坐标有关的监听类
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        GeocodeQuery geocodeQuery = new GeocodeQuery(address, city);
        //完成地址转经纬度的接口
        geocodeSearch.getFromLocationNameAsyn(geocodeQuery);

    }

    /**
     * Builds a one-origin query from the two geocoded points and asks for the route distance
     * asynchronously; onGeocodeSearched calls it only once both points are non-null.
     */
    public void getDistance() {
        DistanceSearch mDistanceSearch = new DistanceSearch(this);
        //距离计算监听，在onDistanceSearched方法中写计算结束后的处理逻辑。
        mDistanceSearch.setDistanceSearchListener(this);
        DistanceSearch.DistanceQuery mDistanceQuery = new DistanceSearch.DistanceQuery();//创建距离查询类DistanceQuery
        //设置起点坐标列表。起点信息用LatLonPoint表示，
        List<LatLonPoint> origins = new ArrayList<LatLonPoint>();
        origins.add(mStartPoint);
        mDistanceQuery.setOrigins(origins);
        //设置终点位置。
        mDistanceQuery.setDestination(mEndPoint);
        //设置计算类型。包括驾车、距离和直线距离
        mDistanceQuery.setType(1);
        //异步计算两点间路径规划距离和直线距离的方法
        mDistanceSearch.calculateRouteDistanceAsyn(mDistanceQuery);
        Log.e("ttt", "走了1");
    }

    @Override
    public void onDistanceSearched(final DistanceResult distanceResult, final int errorCode) {
        if (errorCode == 1000) {//返回成功的结果
            List<DistanceItem> distanceItems = distanceResult.getDistanceResults();
            // The distance is divided by 1000 and cast to int, which truncates: 12999 gives 12.
            length.setText("预估距离为：" + (int) (distanceItems.get(0).getDistance() / 1000) + "公里");
        } else {//返回错误码
            Log.e("ttt", errorCode + "");
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        // The end lookup is sent before this result is checked, so it goes out whatever the start
        // lookup returned.
        if (start) {
            start = false;
            getAddress(endaddress, endcity);
        }
        if (rCode == 1000) {
            Log.e("ttt", "走了地址转坐标回调");
            if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null && geocodeResult.getGeocodeAddressList().size() > 0) {
                GeocodeAddress geocodeAddress = geocodeResult.getGeocodeAddressList().get(0);
                // Each successful result moves the camera there at zoom 15, so the map ends on
                // whichever point answered last.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(geocodeAddress.getLatLonPoint()), 15));

                // The first successful result fills mStartPoint and the next one fills mEndPoint.
                if (mStartPoint != null) {
                    mEndPoint = new LatLonPoint(geocodeAddress.getLatLonPoint().getLatitude(), geocodeAddress.getLatLonPoint().getLongitude());
                } else {
                    mStartPoint = new LatLonPoint(geocodeAddress.getLatLonPoint().getLatitude(), geocodeAddress.getLatLonPoint().getLongitude());
                }
                Log.e("ttt", mEndPoint + ":" + mStartPoint);
                if (mEndPoint != null && mStartPoint != null) {
                    Log.e("ttt", "转坐标成功");
                    // getDistance is posted to the UI thread once both points exist.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("ttt", "起始" + mStartPoint + ":" + mEndPoint);
                            getDistance();
                        }
                    });


                }
            } else {
                // A success code with no addresses shows a no-data toast and leaves both points
                // unchanged.
                Toast.makeText(this, "对不起，没有搜索到数据", Toast.LENGTH_SHORT).show();
            }
        } else {//返回错误码
            // Any other code is shown as a bare number in a toast.
            Toast.makeText(this, "" + rCode, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reverse geocoding is never requested here, so this callback has no work.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
    }

    /**
     * The MapView is kept in step with the activity by forwarding each lifecycle call to it.
     */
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
        // Lets the map store its own state in the bundle that onCreate later passes back to it.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Disposing the pending requests first stops their callbacks from touching the views of a
        // finishing activity.
        disposables.clear();
        super.onDestroy();
        mapView.onDestroy();
    }


}
