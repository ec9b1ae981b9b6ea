/*
 * Places a deposit order with one of two payment services and shows the outcome in payStatus.
 * onCreate reads the source id, order number and consignor id from the intent, and getMap packs
 * them into the request body. The pay button sends that body to either apiPay or wxpay, depending
 * on the radio choice. Both requests run on the io scheduler and report on the main thread, where
 * errorCode "1" counts as success and any other code shows the server's msg.
 */
package com.cyterex.driver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cyterex.driver.R;
import com.cyterex.driver.bean.ApiBean;
import com.cyterex.driver.bean.WxBean;
import com.cyterex.driver.net.NetWorkManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付定金：支付宝（apiPay）或微信（wxpay）下单。应用里没有支付宝 SDK，只显示订单已创建；
 * 微信的预支付信息交给微信 SDK 调起支付。两种情况订单都还是未支付。
 */
public class PaymentActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView back;
    private TextView orderNumber;
    private RadioButton payAli, payWx;
    private Button pay;
    private TextView payStatus;
    /**
     * Filled from extras in onCreate. A missing int extra leaves 0, which getMap still sends.
     */
    private int sourceId;
    private String orderNum;
    private int consignorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        initView();
        // Recommend puts the source id (int) under both KEY_PAYID and Consignor_PAYID.
        sourceId = getIntent().getIntExtra("KEY_PAYID", 0);
        orderNum = getIntent().getStringExtra("ORDER_PAYID");
        consignorId = getIntent().getIntExtra("Consignor_PAYID", 0);
        // orderNum is null when the extra is absent, and string concatenation then shows the text
        // null in the label.
        orderNumber.setText("订单号：" + orderNum);
    }

    private void initView() {
        back = findViewById(R.id.back);
        orderNumber = findViewById(R.id.order_number);
        payAli = findViewById(R.id.pay_ali);
        payWx = findViewById(R.id.pay_wx);
        pay = findViewById(R.id.pay);
        payStatus = findViewById(R.id.pay_status);
        back.setOnClickListener(this);
        pay.setOnClickListener(this);
    }

    /**
     * Ints become strings through + "", so sourceId 42 gives "42". A null orderNum is stored as a
     * null value, which HashMap allows.
     */
    private Map<String, String> getMap() {
        Map<String, String> map = new HashMap<>();
        map.put("sourceId", sourceId + "");
        map.put("orderNum", orderNum);
        map.put("consignorId", consignorId + "");
        return map;
    }

    //支付宝下单
    private void getApiPay() {
        // The response is mapped to ApiBean, and only its errorCode and msg are read here.
        NetWorkManager.getRequest1().apiPay(getMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ApiBean value) {
                        if (value.getErrorCode().equals("1")) {
                            // body.orderInfo is the signed Alipay order; with no Alipay SDK here
                            // the order stays created and unpaid.
                            payStatus.setText("订单已创建，未支付");
                        } else {
                            Toast.makeText(PaymentActivity.this, value.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing failures land here and show only a generic toast,
                        // while payStatus keeps its earlier text.
                        Toast.makeText(PaymentActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //微信下单
    private void getWxPay() {
        NetWorkManager.getRequest1().wxpay(getMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WxBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(WxBean value) {
                        if (value.getErrorCode().equals("1")) {
                            // The body carries every field PayReq needs. Each field is copied
                            // across unchanged, and appid is used both to create the API object
                            // and to register it.
                            WxBean.BodyBean body = value.getBody();
                            IWXAPI api = WXAPIFactory.createWXAPI(PaymentActivity.this, body.getAppid());
                            // Registration with the same appid comes before sendReq, the order the
                            // WeChat SDK expects.
                            api.registerApp(body.getAppid());
                            PayReq req = new PayReq();
                            req.appId = body.getAppid();
                            req.partnerId = body.getPartnerid();
                            req.prepayId = body.getPrepayid();
                            req.packageValue = body.getPackageValue();
                            req.nonceStr = body.getNoncestr();
                            req.timeStamp = body.getTimestamp();
                            req.sign = body.getSign();
                            // The payment result would come back to a WXPayEntryActivity, which
                            // this app does not have, so the order is shown as unpaid either way.
                            if (api.sendReq(req)) {
                                // A true return only means the request was handed to WeChat, not
                                // that payment went through.
                                payStatus.setText("订单已创建，未支付");
                            } else {
                                // Any false return from sendReq is reported with this text.
                                payStatus.setText("未安装微信，订单未支付");
                            }
                        } else {
                            Toast.makeText(PaymentActivity.this, value.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(PaymentActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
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
            case R.id.pay:
                // Anything other than the WeChat button being checked takes the Alipay path,
                // including when neither button is checked.
                if (payWx.isChecked()) {
                    getWxPay();
                } else {
                    getApiPay();
                }
                break;
        }
    }
}
