/*
 * Lets the user create, edit or delete a delivery address. The "ADDRESS_CENTER_ID" extra chooses
 * the mode: "1000000" marks a new address, and any other value is an existing consumeAwardId whose
 * details are loaded into the form on start. On save, the code first checks that all four fields
 * and the id are non-empty and that the phone is exactly 11 characters. It then posts either an
 * add or a change request, and on success the form is hidden and the back-to-homepage panel is
 * shown. The istacitly field carries the default-address switch into the "yesNo" parameter, and
 * the region text comes from a city picker fed by a JSON file. Deleting goes through a
 * confirmation dialog and closes the page at once.
 */
package com.cyterex.driver.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.fastjson.JSON;
import com.cyterex.driver.R;
import com.cyterex.driver.bean.CitysBean;
import com.cyterex.driver.bean.DriverAddressdetailsBean;
import com.cyterex.driver.bean.DriverPicksUpGiftsBean;
import com.cyterex.driver.net.NetWorkManager;
import com.cyterex.driver.util.CitySelectUtils;
import com.cyterex.driver.util.DialogUtils;
import com.cyterex.driver.util.EmptyUtils;
import com.cyterex.driver.util.StrUtils;
import com.cyterex.driver.view.CustomDialog;
import com.cyterex.driver.view.SwitchButton;
import com.luck.picture.lib.tools.ToastManage;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加地址
 */

public class AddAddressActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout topTitleFillInTheAddress;
    private ImageView back;
    private RelativeLayout rlAddressInformation;
    private TextView tvAddressInformation;
    private TextView tvConsigneeName;
    private AppCompatEditText edConsigneeName;
    private TextView tvContactNumber;
    private AppCompatEditText edContactNumber;
    private TextView tvSelectRegion;
    private AppCompatTextView edSelectRegion;
    private TextView tvAddress;
    private AppCompatEditText edTvAddress;
    private TextView save;
    private LinearLayout llBackToHomepage;
    private TextView tvBackToHomepage;
    /**
     * Set to "1" or "0" from istacitly just before each add or change request; it is read only
     * when building those request parameters.
     */
    private String yesNo;
    private SwitchButton switchButton;
    /**
     * Default-address state. The save paths read this field, not the switch, so the field and the
     * switch must be changed together, as the switch click and the details handler do.
     */
    private boolean istacitly;
    /**
     * Either the add-mode marker "1000000" or the id of the address being edited or deleted, taken
     * from the launching intent.
     */
    private String consumeAwardId;
    private DialogUtils loading;
    private RelativeLayout rlDefaultAddress;
    private TextView deleteAddres;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        Intent intent = getIntent();
        // Callers must supply this extra, since onCreate and the save case both call equals on it
        // directly.
        consumeAwardId = intent.getStringExtra("ADDRESS_CENTER_ID");
        initView();
        // Any id other than "1000000" means edit mode, so the stored address is fetched to prefill
        // the form; in add mode the form starts empty.
        if (!consumeAwardId.equals("1000000")) {
            driverAddressdetailsinitData();
        }

    }

    /**
     * 修改地址获得地址数据
     */

    private void driverAddressdetailsinitData() {
        Map<String, String> params = new HashMap<>();

        // The id goes out as consumeAwardId, and the returned consumeAward record supplies every
        // form field.
        params.put("consumeAwardId", consumeAwardId);
        NetWorkManager.getRequest1()
                .driverAddressdetails(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DriverAddressdetailsBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DriverAddressdetailsBean driverAddressdetailsBean) {
                        if (driverAddressdetailsBean.getErrorCode().equals("1")) {
                            // Fills the four inputs from the returned record, so the user edits
                            // starting from the stored values.
                            edConsigneeName.setText(driverAddressdetailsBean.getBody().getConsumeAward().getConsignee());
                            edContactNumber.setText(driverAddressdetailsBean.getBody().getConsumeAward().getPhone());
                            edSelectRegion.setText(driverAddressdetailsBean.getBody().getConsumeAward().getRegion());
                            edTvAddress.setText(driverAddressdetailsBean.getBody().getConsumeAward().getLocation());
                            // yesNo "0" turns the switch off, and any other value, not only "1",
                            // turns it on. istacitly is updated alongside so the next save sends
                            // what the switch shows.
                            if (driverAddressdetailsBean.getBody().getConsumeAward().getYesNo().equals("0")){
                                switchButton.setToggleOff(true);
                                istacitly = false;
                            }else {
                                switchButton.setToggleOn(true);
                                istacitly = true;
                            }

                            // Success and failure both toast the server msg; only success touches
                            // the form.
                            Toast.makeText(AddAddressActivity.this, driverAddressdetailsBean.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(AddAddressActivity.this, driverAddressdetailsBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(AddAddressActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 更改地址后保存更改的地址
     */
    private void driverChangeAddressdetailsinitData() {
        // yesNo mirrors istacitly: a switch that is on sends "1", one that is off sends "0".
        if (istacitly) {
            yesNo = "1";
        } else {
            yesNo = "0";
        }
        // The checks run in order and stop at the first empty value, each showing the same generic
        // "数据有误" toast, so the message does not say which field is missing.
        if (EmptyUtils.isEmpty(edConsigneeName.getText().toString())) {
            ToastManage.s(this, "数据有误");
        } else if (EmptyUtils.isEmpty(edContactNumber.getText().toString())) {
            ToastManage.s(this, "数据有误");
        } else if (EmptyUtils.isEmpty(edSelectRegion.getText().toString())) {
            ToastManage.s(this, "数据有误");
        } else if (EmptyUtils.isEmpty(edTvAddress.getText().toString())) {
            ToastManage.s(this, "数据有误");
        } else if (EmptyUtils.isEmpty(consumeAwardId)) {
            ToastManage.s(this, "数据有误");
        } else if (edContactNumber.length() == 11) {
            Map<String, String> params = new HashMap<>();
            params.put("consignee", edConsigneeName.getText().toString());
            params.put("phone", edContactNumber.getText().toString());
            params.put("region", edSelectRegion.getText().toString());
            params.put("location", edTvAddress.getText().toString());
            // Unlike the add request, the change request carries consumeAwardId alongside the four
            // fields and yesNo.
            params.put("consumeAwardId", consumeAwardId);
            params.put("yesNo", yesNo);
            NetWorkManager.getRequest1()
                    .driverChangeAddressdetails(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<DriverPicksUpGiftsBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(DriverPicksUpGiftsBean driverChangeAddressdetailsBean) {
                            if (driverChangeAddressdetailsBean.getErrorCode().equals("1")) {
                                // On success the address form, the default-switch row and the save
                                // and delete views are hidden, and the back-to-homepage panel is
                                // shown, leaving that panel as the page's way out.
                                llBackToHomepage.setVisibility(View.VISIBLE);
                                rlAddressInformation.setVisibility(View.GONE);
                                rlDefaultAddress.setVisibility(View.GONE);
                                save.setVisibility(View.GONE);
                                deleteAddres.setVisibility(View.GONE);
                                Toast.makeText(AddAddressActivity.this, driverChangeAddressdetailsBean.getMsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(AddAddressActivity.this, driverChangeAddressdetailsBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(AddAddressActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        } else {
            ToastManage.s(this, "手机号码有误");
        }
    }

    /**
     * 保存填写的地址
     */

    private void driverAddAddressdetailsinitData() {
        // Same yesNo mapping and validation chain as the change request; this method is reached
        // only when consumeAwardId is "1000000".
        if (istacitly) {
            yesNo = "1";
        } else {
            yesNo = "0";
        }
        if (EmptyUtils.isEmpty(edConsigneeName.getText().toString())) {
            ToastManage.s(this, "数据有误");
        } else if (EmptyUtils.isEmpty(edContactNumber.getText().toString())) {
            ToastManage.s(this, "数据有误");
        } else if (EmptyUtils.isEmpty(edSelectRegion.getText().toString())) {
            ToastManage.s(this, "数据有误");
        } else if (EmptyUtils.isEmpty(edTvAddress.getText().toString())) {
            ToastManage.s(this, "数据有误");
        } else if (EmptyUtils.isEmpty(consumeAwardId)) {
            ToastManage.s(this, "数据有误");
        } else if (edContactNumber.length() == 11) {
            // The add request leaves out consumeAwardId and sends only the four fields and yesNo.
            Map<String, String> params = new HashMap<>();
            params.put("consignee", edConsigneeName.getText().toString());
            params.put("phone", edContactNumber.getText().toString());
            params.put("region", edSelectRegion.getText().toString());
            params.put("location", edTvAddress.getText().toString());
            params.put("yesNo", yesNo);
            NetWorkManager.getRequest1()
                    .driverAddAddressdetails(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<DriverPicksUpGiftsBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(DriverPicksUpGiftsBean driverAddAddressdetailsBean) {
                            // Success switches the layout exactly as a successful change does;
                            // failure only toasts the server msg.
                            if (driverAddAddressdetailsBean.getErrorCode().equals("1")) {
                                llBackToHomepage.setVisibility(View.VISIBLE);
                                rlAddressInformation.setVisibility(View.GONE);
                                rlDefaultAddress.setVisibility(View.GONE);
                                save.setVisibility(View.GONE);
                                deleteAddres.setVisibility(View.GONE);
                                Toast.makeText(AddAddressActivity.this, driverAddAddressdetailsBean.getMsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(AddAddressActivity.this, driverAddAddressdetailsBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(AddAddressActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        } else {
            ToastManage.s(this, "手机号码有误");
        }
    }

    /**
     * 删除地址请求数据
     */

    private void driverdeleteAddressdetailsinitData() {
        Map<String, String> params = new HashMap<>();

        // The delete endpoint takes the id under "ids".
        params.put("ids", consumeAwardId);
        NetWorkManager.getRequest1()
                .driverdeleteAddressdetails(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DriverPicksUpGiftsBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DriverPicksUpGiftsBean driverdeleteAddressdetailsBean) {
                        // Both outcomes only toast msg; by the time this runs, the dialog handler
                        // has already called finish().
                        if (driverdeleteAddressdetailsBean.getErrorCode().equals("1")) {
                            Toast.makeText(AddAddressActivity.this, driverdeleteAddressdetailsBean.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(AddAddressActivity.this, driverdeleteAddressdetailsBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(AddAddressActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 布局控件初始化
     */
    private void initView() {
        rlDefaultAddress = (RelativeLayout) findViewById(R.id.rl_default_address);
        deleteAddres = (TextView) findViewById(R.id.delete_addres);
        switchButton = (SwitchButton) findViewById(R.id.switchButton);
        topTitleFillInTheAddress =  findViewById(R.id.top_title_fill_in_the_address);
        back =  findViewById(R.id.back);
        rlAddressInformation =  findViewById(R.id.rl_address_information);
        tvAddressInformation =  findViewById(R.id.tv_address_information);
        tvConsigneeName =  findViewById(R.id.tv_consignee_name);
        edConsigneeName =  findViewById(R.id.ed_consignee_name);
        tvContactNumber =  findViewById(R.id.tv_contact_number);
        edContactNumber =  findViewById(R.id.ed_contact_number);
        tvSelectRegion =  findViewById(R.id.tv_select_region);
        edSelectRegion =  findViewById(R.id.ed_select_region);
        tvAddress =  findViewById(R.id.tv_address);
        edTvAddress =  findViewById(R.id.ed_tv_address);
        save =  findViewById(R.id.save);
        llBackToHomepage =  findViewById(R.id.ll_back_to_homepage);
        tvBackToHomepage =  findViewById(R.id.tv_back_to_homepage);
        switchButton.setOnClickListener(this);
        deleteAddres.setOnClickListener(this);
        back.setOnClickListener(this);
        edConsigneeName.setOnClickListener(this);
        edContactNumber.setOnClickListener(this);
        edSelectRegion.setOnClickListener(this);
        edTvAddress.setOnClickListener(this);
        save.setOnClickListener(this);
        // Starting visibility: the form and the default-address row are shown and the
        // back-to-homepage panel is hidden; a successful add or change reverses these.
        rlDefaultAddress.setVisibility(View.VISIBLE);
        llBackToHomepage.setVisibility(View.GONE);
        tvBackToHomepage.setOnClickListener(this);
        rlAddressInformation.setVisibility(View.VISIBLE);
        loading = new DialogUtils(this, R.style.CustomDialog);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ed_select_region:
                // Each tap reads "addressCityAddAll.json" through StrUtils.getJson and parses it
                // with fastjson into CitysBean before building a new CitySelectUtils.
                String json = StrUtils.getJson("addressCityAddAll.json", this);
                CitysBean regionSelectionBean = JSON.parseObject(json, CitysBean.class);


                CitySelectUtils cityselectionUtils = new CitySelectUtils(this, regionSelectionBean);
                cityselectionUtils.setCityCallBack(new CitySelectUtils.CityCallBack() {
                    @Override
                    public void city(String city, String city_id, String tv_area) {

                        // City, then city_id, then area, joined with no separator; an area of
                        // "全部" is left out.
                        if (tv_area.equals("全部")){
                            edSelectRegion.setText(city+city_id);
                        }else {
                            edSelectRegion.setText(city + city_id + tv_area);
                        }
                    }

                    // Cancelling the picker leaves the region text unchanged.
                    @Override
                    public void cancle() {

                    }
                });
                break;
            case R.id.switchButton:
                // Flips istacitly and the switch together; for example, starting from off, one tap
                // turns the switch on and the next save sends yesNo "1".
                if (istacitly) {
                    switchButton.setToggleOff(true);
                    istacitly = false;
                } else {
                    switchButton.setToggleOn(true);
                    istacitly = true;
                }
                break;
            case R.id.save:
                // Same marker test as onCreate: "1000000" goes to the add request, and any other
                // id goes to the change request.
                if (consumeAwardId.equals("1000000")) {
                    driverAddAddressdetailsinitData();
                } else {
                    driverChangeAddressdetailsinitData();
                }

                break;
            case R.id.tv_back_to_homepage:
                finish();
                break;
            case R.id.delete_addres:
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage("你确定删除地址吗?");
                builder.setTitle("                       地址                        ");

                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // The delete request is started and the page closes right away without
                        // waiting for its response. The "确定" toast shows at once, and the server's
                        // message follows later from onNext.
                        driverdeleteAddressdetailsinitData();
                        dialog.dismiss();
                        finish();
                        Toast.makeText(AddAddressActivity.this, "确定", Toast.LENGTH_SHORT).show();
                    }
                });

                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            // Cancelling only toasts and dismisses the dialog; no request is sent.
                            public void onClick(DialogInterface dialog, int which) {

                                Toast.makeText(AddAddressActivity.this, "取消", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        });

                builder.create().show();
                break;
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key sets RESULT_OK with an empty intent before default handling. The
        // on-screen back, back-to-homepage and delete paths call finish() without setting a
        // result, so the caller gets RESULT_CANCELED from those.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);

        }
        // Default key handling still runs, so the back key closes the page as usual after the
        // result is set.
        return super.onKeyDown(keyCode, event);

    }
}
