/*
 * Shows the driver's vehicle licence record. After binding the views, onCreate requests the record
 * on an IO thread and handles it on the main thread. When the returned data has status "1", it
 * loads two pairs of images, each URL built as a fixed host prefix plus the server's path, and
 * fills in the owner name, plate, model and brand. Otherwise it shows the server's message, and a
 * transport failure shows a generic toast. The subscription lives in a CompositeDisposable that
 * onDestroy clears. The change button opens CarActivity.
 */
package com.cyterex.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.cyterex.driver.R;
import com.cyterex.driver.app.App;
import com.cyterex.driver.bean.FindTravelBean;
import com.cyterex.driver.net.NetWorkManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class LicenseActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView back, homeUrl, auxiliaryUrl,homeUrlTwo, auxiliaryUrlTwo;

    private TextView chage;

    private TextView vehicleNumber, vehicleModel, ascriptionName, brand, registerTime, certificationTime, trialTime;

    /**
     * Holds the single fetch subscription so that onDestroy can cancel it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);

        initView();
        // Must follow initView, because the response callback writes into the views bound there.
        getFindTravel();

    }

    private void initView() {

        back = findViewById(R.id.back);

        chage = findViewById(R.id.chage);

        homeUrl = findViewById(R.id.homeUrl);
        auxiliaryUrl = findViewById(R.id.auxiliaryUrl);
        homeUrlTwo = findViewById(R.id.homeUrlTwo);
        auxiliaryUrlTwo = findViewById(R.id.auxiliaryUrlTwo);

        vehicleNumber = findViewById(R.id.vehicleNumber);
        vehicleModel = findViewById(R.id.vehicleModel);
        ascriptionName = findViewById(R.id.ascriptionName);
        brand = findViewById(R.id.brand);
        registerTime = findViewById(R.id.registerTime);
        certificationTime = findViewById(R.id.certificationTime);
        trialTime = findViewById(R.id.trialTime);


        back.setOnClickListener(this);
        chage.setOnClickListener(this);

    }

    private void getFindTravel() {

        NetWorkManager.getRequest1().findTravel()
                .subscribeOn(Schedulers.io())               //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())  //回到主线程V去更新UI
                .subscribe(new Observer<FindTravelBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Added so that the clear in onDestroy disposes a request that is still
                        // running.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(FindTravelBean findTravelBean) {

                        // Success is decided by the status field inside the body data, not by the
                        // top-level error code.
                        if (findTravelBean.getBody().getData().getStatus().equals("1")) {

                            // Each image URL is the fixed host prefix followed by the relative
                            // path from the record.
                            Glide.with(LicenseActivity.this)
                                    .load("https://www.images.example/" + findTravelBean.getBody().getData().getHomeUrl())
                                    .into(homeUrl);

                            Glide.with(LicenseActivity.this)
                                    .load("https://www.images.example/" + findTravelBean.getBody().getData().getAuxiliaryUrl())
                                    .into(auxiliaryUrl);

                            // The second pair of views shows the second pair of images.
                            Glide.with(LicenseActivity.this)
                                    .load("https://www.images.example/" + findTravelBean.getBody().getData().getHomeTwoUrl())
                                    .into(homeUrlTwo);

                            Glide.with(LicenseActivity.this)
                                    .load("https://www.images.example/" + findTravelBean.getBody().getData().getAuxiliaryTwoUrl())
                                    .into(auxiliaryUrlTwo);

                            // Only these four text fields are filled from the response.
                            ascriptionName.setText(findTravelBean.getBody().getData().getAscriptionName());
                            vehicleNumber.setText(findTravelBean.getBody().getData().getVehicleNumber());
                            vehicleModel.setText(findTravelBean.getBody().getData().getVehicleModel());
                            brand.setText(findTravelBean.getBody().getData().getBrand());


                        } else {

                            // A status other than "1" shows the message from the top level of the
                            // response.
                            Toast.makeText(App.getContext(), findTravelBean.getMsg(), Toast.LENGTH_SHORT).show();

                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(App.getContext(), "请求失败", Toast.LENGTH_SHORT).show();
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
            case R.id.chage:

                // Opens the editing screen. The record shown here is not reloaded on return,
                // because the fetch runs only in onCreate.
                startActivity(new Intent(this, CarActivity.class));

                break;

        }

    }

    @Override
    protected void onDestroy() {
        // Cleared before super so a pending response cannot update views that are being torn down.
        disposables.clear();
        super.onDestroy();
    }

}
