/*
 * Builds a freight route from up to three origin regions, up to three destination regions, a car
 * length and a car model, then posts it to the server. A city picker adds regions, and each pick
 * is stored twice at the same index: as a slash-joined path sent to the server and as a short
 * label shown in a horizontal RecyclerView. Tapping a shown label removes that index from both
 * lists. The length and model picker activities reply through onActivityResult, which fills both
 * the visible TextView and the value field. Confirm validates the input, sends addLine on an io
 * thread, handles the reply on the main thread, and keeps the subscription in a
 * CompositeDisposable that onDestroy clears.
 */
package com.cyterex.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.cyterex.driver.R;
import com.cyterex.driver.adapter.AddressAdapter;
import com.cyterex.driver.bean.CitysBean;
import com.cyterex.driver.bean.SimpleBean;
import com.cyterex.driver.net.NetWorkManager;
import com.cyterex.driver.util.AppConstant;
import com.cyterex.driver.util.CitySelectUtils;
import com.cyterex.driver.util.StrUtils;
import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddCircuitActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView back;
    private RecyclerView startRecyclerView;
    private TextView select;
    private RecyclerView endStartRecyclerView;
    private TextView select2;
    private LinearLayout enter;
    private TextView carmodel;
    private LinearLayout enter2;
    private TextView carlength;
    private Button comfirm;
    private AddressAdapter startAddressAdapter;
    /**
     * Server-side origin paths such as "广东/深圳", kept index-aligned with startAddressShowList (the
     * labels the adapter draws), so every add and remove must touch both lists.
     */
    private List<String> startAddressList=new ArrayList<>();
    private AddressAdapter endAddressAdapter;
    private List<String> startAddressShowList=new ArrayList<>();
    /**
     * Destination paths, aligned by index with endAddressShowList in the same way as the origin
     * pair.
     */
    private List<String> endAddressList=new ArrayList<>();
    private List<String> endAddressShowList=new ArrayList<>();
    private Gson g=new Gson();
    /**
     * Assigned only in onActivityResult, together with the carlength text, and null until a length
     * is picked; getAddLine checks that text before calling equals on this field.
     */
    private String carLengthValue;
    private String carMoudleValue;
    /**
     * Holds the addLine subscription so onDestroy can drop it before a late reply calls finish or
     * shows toasts.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_circuit);
        initView();

        //设置起始城市
        startAddressAdapter = new AddressAdapter(this, startAddressShowList);
        // A tap on an origin label removes it; see itemClickListener.
        startAddressAdapter.setOnItemClickListener(itemClickListener);
        LinearLayoutManager cLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // The manager is built vertical and then switched, so each list ends up as a single
        // horizontal row of labels.
        cLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        startRecyclerView.setLayoutManager(cLayoutManager);
        startRecyclerView.setAdapter(startAddressAdapter);
        //设置目的城市
        endAddressAdapter = new AddressAdapter(this, endAddressShowList);
        endAddressAdapter.setOnItemClickListener(itemClickListener2);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        endStartRecyclerView.setLayoutManager(linearLayoutManager);
        endStartRecyclerView.setAdapter(endAddressAdapter);

    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        startRecyclerView = (RecyclerView) findViewById(R.id.start_recycler_view);
        select = (TextView) findViewById(R.id.select);

        endStartRecyclerView = (RecyclerView) findViewById(R.id.end_recycler_view);
        select2 = (TextView) findViewById(R.id.select2);
        enter = (LinearLayout) findViewById(R.id.enter);
        carmodel = (TextView) findViewById(R.id.carmodel);
        enter2 = (LinearLayout) findViewById(R.id.enter2);
        carlength = (TextView) findViewById(R.id.carlength);
        comfirm = (Button) findViewById(R.id.comfirm);

        back.setOnClickListener(this);
        enter.setOnClickListener(this);
        enter2.setOnClickListener(this);
        select.setOnClickListener(this);
        select2.setOnClickListener(this);
        comfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.select2:
                // Destinations are capped at three, and further taps on select2 are ignored
                // without any message.
                if (endAddressList.size() == 3) {
                    return;
                }

                // The full region tree is re-read from the asset JSON and parsed with fastjson on
                // every tap.
                CitysBean citysBeanAll = JSON.parseObject(StrUtils.getJson("addressCityAddAll.json", AddCircuitActivity.this),
                        CitysBean.class);

                new CitySelectUtils(AddCircuitActivity.this, citysBeanAll).setCityCallBack(new CitySelectUtils.CityCallBack() {
                    @Override
                    public void city(String addressProvince, String addressCity, String addressArea) {
                        String address, showAddress;
                        // The depth of the pick decides the path. 全国 (nationwide) becomes an empty
                        // path labelled 全国. A province with city 全部 (all) becomes just the
                        // province. A city with area 全部 becomes "province/city", labelled with the
                        // city. Otherwise the full three-level path is used, labelled with the
                        // area. For example 广东, 深圳, 全部 gives the path "广东/深圳" and the label "深圳".
                        if (addressProvince.equals("全国")) {
                            address = "";
                            showAddress = "全国";
                        } else if (addressCity.equals("全部")) {
                            address = addressProvince;
                            showAddress = address;
                        } else if (addressArea.equals("全部")) {
                            address = addressProvince+"/"+addressCity;
                            showAddress = addressCity;
                        } else {
                            address = addressProvince+"/"+addressCity+"/"+addressArea;
                            showAddress = addressArea;
                        }
                        // Both lists grow together before the refresh so positions stay aligned
                        // for removal.
                        endAddressList.add(address);
                        endAddressShowList.add(showAddress);
                        endAddressAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void cancle() {

                    }
                });
                break;
            case R.id.select:
                // Origins are capped at three in the same way as destinations.
                if (startAddressList.size() == 3) {
                    return;
                }
                CitysBean citysBean = JSON.parseObject(StrUtils.getJson("addressCityAddAll.json", AddCircuitActivity.this),
                        CitysBean.class);

                new CitySelectUtils(AddCircuitActivity.this, citysBean).setCityCallBack(new CitySelectUtils.CityCallBack() {
                    @Override
                    public void city(String addressProvince, String addressCity, String addressArea) {
                        String address, showAddress;
                        // Same levels as for destinations: 全国, a whole province, a whole city.
                        if (addressProvince.equals("全国")) {
                            address = "";
                            showAddress = "全国";
                        } else if (addressCity.equals("全部")) {
                            address = addressProvince;
                            showAddress = address;
                        } else if (addressArea.equals("全部")) {
                            address = addressProvince+"/"+addressCity;
                            showAddress = addressCity;
                        } else {
                            address = addressProvince+"/"+addressCity+"/"+addressArea;
                            showAddress = addressArea;
                        }
                        // Appended as a pair, as for destinations, so the click listener can
                        // remove by one position.
                        startAddressList.add(address);
                        startAddressShowList.add(showAddress);
                        startAddressAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void cancle() {

                    }
                });
                break;
            case R.id.enter2:
                Intent lengthIntent=new Intent(this,CarLengthActivity.class);
                // RESULT_CARLENGTH opens the car length picker. Its reply is matched by result
                // code in onActivityResult.
                startActivityForResult(lengthIntent,AppConstant.RESULT_CARLENGTH);
                break;case R.id.enter:
                Intent modelIntent=new Intent(this,CarModelActivity.class);
                // RESULT_CARMODEL opens the car model picker.
                startActivityForResult(modelIntent,AppConstant.RESULT_CARMODEL);
                break;
            case R.id.comfirm:
                // Validates the form and submits it; there is no local save.
                getAddLine();
                break;
        }
    }

    private void getAddLine() {
        // A route needs at least one origin, at least one destination and non-empty length and
        // model labels; otherwise a "please check the information" toast is shown and nothing is
        // sent.
        if (startAddressList.size() == 0 || endAddressList.size() == 0 || StrUtils.isEmpty(carlength.getText().toString())
                ||
                StrUtils.isEmpty(carmodel.getText().toString())) {
            Toast.makeText(this, "请检查信息！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The "any model" choice is shown as its phrase but sent as an empty string. After this,
        // carMoudleValue is "", so a repeat confirm skips this branch.
        if (carMoudleValue.equals("不限车型")){
            carmodel.setText("不限车型");
            carMoudleValue="";
        }
        // The "any length" choice is handled the same way: the label keeps the phrase and the
        // request gets "".
        if (carLengthValue.equals("不限车长")){
            carlength.setText("不限车长");
            carLengthValue="";
        }

        // The region lists go out as JSON array strings made by Gson. Picking 深圳 and nationwide,
        // for example, yields ["广东/深圳",""].
        Map<String, Object> map = new HashMap<>();
        map.put("startAddress", g.toJson(startAddressList));
        map.put("endAddress", g.toJson(endAddressList));
        map.put("vehicleType", carMoudleValue);
        map.put("conductor", carLengthValue);
        // The request runs on the io scheduler, and the results are observed on the main thread so
        // that toasts and finish touch the UI thread.
        NetWorkManager.getRequest1().addLine(map)
                .subscribeOn(Schedulers.io())//切换子线程
                .observeOn(AndroidSchedulers.mainThread())//切换主线程
                .subscribe(new Observer<SimpleBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered so that onDestroy can cut off this request.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(SimpleBean baseBean) {
                        // errorCode "1" counts as success: the screen closes and the server
                        // message is shown through the application context, which outlives the
                        // finishing activity. Any other code leaves the form open with the
                        // server's message so the user can adjust it.
                        if (baseBean.getErrorCode().equals("1")) {
                            finish();
                            Toast.makeText(AddCircuitActivity.this.getApplicationContext(), baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(AddCircuitActivity.this.getApplicationContext(), baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a transport or parsing failure a generic "request failed" toast is
                        // shown and all entered data is kept.
                        Toast.makeText(AddCircuitActivity.this.getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }


    /**
     * The position comes from the adapter, which indexes startAddressShowList. Because both lists
     * were filled in step, the same index removes the matching path.
     */
    private AddressAdapter.ItemClickListener itemClickListener = new AddressAdapter.ItemClickListener() {
        @Override
        public void onItemClick(int position) {
            startAddressList.remove(position);
            startAddressShowList.remove(position);
            startAddressAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Removes a destination from both aligned lists, mirroring the origin listener.
     */
    private AddressAdapter.ItemClickListener itemClickListener2 = new AddressAdapter.ItemClickListener() {
        @Override
        public void onItemClick(int position) {
            endAddressList.remove(position);
            endAddressShowList.remove(position);
            endAddressAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This switches on resultCode, not requestCode, so CarLengthActivity and CarModelActivity
        // must return RESULT_CARLENGTH and RESULT_CARMODEL for the value to land in the right field.
        switch (resultCode){
            case AppConstant.RESULT_CARLENGTH:
                if (data != null) {
                    // Arrays.toString renders a picked array {"A","B"} as "[A, B]", and the
                    // substring drops the brackets, so "A, B" is both shown and sent. The array
                    // must be present in the extras, or Arrays.toString returns "null" and the
                    // substring yields "ul".
                    String str = Arrays.toString(data.getExtras().getStringArray("INTENT_CAR_LENGTH"));//数组转字符串
                    carlength.setText(str.substring(1,str.length()-1));
                    carLengthValue = str.substring(1,str.length()-1);
                }
                break;
            case AppConstant.RESULT_CARMODEL:
                if (data != null) {
                    // The model array is joined the same way, so several models are sent as one
                    // comma-separated string.
                    String str = Arrays.toString(data.getExtras().getStringArray("INTENT_CAR_MODEL"));//数组转字符串
                    carmodel.setText(str.substring(1,str.length()-1));
                    carMoudleValue = str.substring(1,str.length()-1);
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // clear disposes any in-flight addLine subscription so its callbacks never run on a
        // destroyed activity, while leaving the container itself reusable.
        disposables.clear();
        super.onDestroy();
    }
}
