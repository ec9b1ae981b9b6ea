/*
 * Shows the details of one gift. The id comes from the GIFT_DETAILS_ID intent extra and is sent as
 * myGiftId through an RxJava request that runs on the IO scheduler. The result is observed on the
 * main thread and fills the image, name, addresses, order number and order time. The subscription
 * is kept in a CompositeDisposable that is cleared in onDestroy, so a late response does not touch
 * the views of a destroyed screen.
 */
package com.cyterex.driver.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.cyterex.driver.R;
import com.cyterex.driver.bean.MyGiftDetailsBean;
import com.cyterex.driver.net.NetWorkManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class GiftDetailsActivity extends AppCompatActivity {

    private ImageView back;
    private AppCompatImageView ivGiftImage;
    private AppCompatTextView tvGiftName;
    private TextView tvDeparture;
    private TextView tvDestination;
    private TextView tvOrderNumber;
    private TextView tvOrderTime;
    private String myGiftId;
    /**
     * Holds the request subscription so that onDestroy can dispose it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_details);
        // initView must run first, because it reads myGiftId and binds the views that initData
        // fills.
        initView();
        initData();
    }

    private void initData() {
        Map<String, String> map = new HashMap<>();
        // If the extra is absent, myGiftId is null and goes into the HashMap as a null value.
        map.put("myGiftId",myGiftId);

        NetWorkManager.getRequest1().giftDetails(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MyGiftDetailsBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(MyGiftDetailsBean bean) {
                        // errorCode "1" means success; any other code only shows msg, and the
                        // views keep their layout defaults.
                        if (bean.getErrorCode().equals("1")) {
                            Log.e("TivGiftImageAG", "onNext: http://www.cargo-portal.example"+bean.getBody().getGiftDetails().getPic());
                            // The server returns a relative picture path, which is appended to a
                            // fixed host prefix. Glide loads it asynchronously and ties the load
                            // to this activity's lifecycle.
                            Glide.with(GiftDetailsActivity.this).load("http://www.cargo-portal.example"+bean.getBody().getGiftDetails().getPic()).into(ivGiftImage);
                            tvGiftName.setText(bean.getBody().getGiftDetails().getPrize());
                            tvDeparture.setText("出发地："+bean.getBody().getGiftDetails().getStartAddress());
                            tvDestination.setText("目的地："+bean.getBody().getGiftDetails().getEndAddress());
                            tvOrderNumber.setText("订单编号："+bean.getBody().getGiftDetails().getOrdersId());
                            tvOrderTime.setText("订单时间："+bean.getBody().getGiftDetails().getCreateDate());
                            Toast.makeText(GiftDetailsActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(GiftDetailsActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any request error, such as a network failure, shows a generic failure
                        // toast.
                        Toast.makeText(GiftDetailsActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initView() {
        myGiftId = getIntent().getStringExtra("GIFT_DETAILS_ID");

        back = (ImageView) findViewById(R.id.back);
        ivGiftImage =  findViewById(R.id.iv_gift_image);
        tvGiftName =  findViewById(R.id.tv_gift_name);
        tvDeparture = (TextView) findViewById(R.id.tv_departure);
        tvDestination = (TextView) findViewById(R.id.tv_destination);
        tvOrderNumber = (TextView) findViewById(R.id.tv_order_number);
        tvOrderTime =  findViewById(R.id.tv_order_time);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // clear disposes a pending request, so its onNext never runs after the views are gone.
        disposables.clear();
        super.onDestroy();
    }
}
