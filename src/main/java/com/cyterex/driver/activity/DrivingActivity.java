/*
 * Shows the two images returned by the findDrive request, which starts in onCreate once the views
 * are bound, and offers a button that opens UploadDrivingActivity. The request's Disposable is
 * cleared in onDestroy, so a late response does not load into a destroyed screen.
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
import com.cyterex.driver.bean.FindDriveBean;
import com.cyterex.driver.net.NetWorkManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class DrivingActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView back;
    private TextView chage;
    private ImageView homeUrl;
    private ImageView auxiliaryUrl;
    private TextView name;
    private TextView number;
    private TextView carModel;
    private TextView firstTime;
    private TextView startTime;
    private TextView endTime;
    /**
     * Holds the findDrive subscription; onDestroy clears it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driving);
        initView();
        // The request runs only from onCreate, so returning from the upload screen does not
        // refetch the images.
        getfindDrive();

    }

    private void initView() {
        back = findViewById(R.id.back);
        chage = findViewById(R.id.chage);
        homeUrl = findViewById(R.id.home_url);
        auxiliaryUrl = findViewById(R.id.auxiliary_url);
        name = findViewById(R.id.name);
        number = findViewById(R.id.number);
        carModel = findViewById(R.id.car_model);
        firstTime = findViewById(R.id.firstTime);
        startTime = findViewById(R.id.startTime);
        endTime = findViewById(R.id.endTime);
        back.setOnClickListener(this);
        chage.setOnClickListener(this);
    }

    private void getfindDrive() {
        // The request takes no parameters. It runs on the IO scheduler and is delivered on the
        // main thread, where Glide and Toast are called.
        NetWorkManager.getRequest1().findDrive()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FindDriveBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(FindDriveBean bean) {
                        // A null body ends the callback silently, with no message shown.
                        if (bean.getBody() == null) {
                            return;
                        }
                        // Status "1" on the body's data loads both images by appending their
                        // returned paths to the site root; any other status toasts the server
                        // message instead.
                        if (bean.getBody().getData().getStatus().equals("1")) {
                            Glide.with(DrivingActivity.this).load("https://www.freight-app.example/" + bean.getBody().getData().getHomeUrl()).into(homeUrl);
                            Glide.with(DrivingActivity.this).load("https://www.freight-app.example/" + bean.getBody().getData().getAuxiliaryUrl()).into(auxiliaryUrl);
                        } else {
                            // The toast uses the application context, so it does not depend on
                            // this activity still being shown.
                            Toast.makeText(App.getContext(), bean.getMsg(), Toast.LENGTH_SHORT).show();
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
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.chage:
                // The upload screen opens on top of this one, which stays in the back stack with
                // its images as already loaded.
                intent = new Intent(this, UploadDrivingActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}
