/*
 * Shows the driver's stored real-name record. On creation it binds the views and then requests the
 * record on an IO thread, handling the result on the main thread. On error code "1" it loads the
 * front and back card images into the two image views, fills in the name and number, and saves the
 * name in preferences under KEY_NAME. Any other code shows the server's message, and a transport
 * failure shows a generic toast. The subscription is held in a CompositeDisposable that onDestroy
 * clears, so a late response does not reach views that are gone.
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
import com.cyterex.driver.bean.FindRealNameBean;
import com.cyterex.driver.net.NetWorkManager;
import com.cyterex.driver.util.SPUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class IdentityInformationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Bound once in initView and used afterwards by the click handler and the response callback.
     */
    private ImageView back;
    private TextView chage;
    private ImageView frist,second;

    private TextView name,number;
    /**
     * Holds the single request subscription so that onDestroy can dispose it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_information);
        initView();
        // Must run after initView, because the response callback writes into the views found
        // there.
        getfindRealName();
    }

    private void getfindRealName() {

        NetWorkManager.getRequest1().findRealName()
                .subscribeOn(Schedulers.io())               //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())  //回到主线程V去更新UI
                .subscribe(new Observer<FindRealNameBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the Disposable is what lets the clear in onDestroy cancel an
                        // unfinished request.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(FindRealNameBean findRealNameBean) {

                        // Only "1" counts as success; every other code falls through to the
                        // message toast.
                        if (findRealNameBean.getErrorCode().equals("1")) {
                            // The image address is a fixed host prefix followed by the relative
                            // path the server returns, so a path "a/b.jpg" loads from that host's
                            // "a/b.jpg".
                            Glide.with(IdentityInformationActivity.this)
                                    .load("https://www.images.example/" + findRealNameBean.getBody().getData().getCardJustUrl())
                                    .into(frist);

                            Glide.with(IdentityInformationActivity.this)
                                    .load("https://www.images.example/" + findRealNameBean.getBody().getData().getCardBackUrl())
                                    .into(second);

                            name.setText(findRealNameBean.getBody().getData().getCardName());
                            // The name is kept in preferences as well as shown, so it stays
                            // readable after this screen closes.
                            SPUtils.put(getApplicationContext() , "KEY_NAME", findRealNameBean.getBody().getData().getCardName());

                            number.setText(findRealNameBean.getBody().getData().getCardNumber());

                        } else {

                            Toast.makeText(App.getContext() , findRealNameBean.getMsg() , Toast.LENGTH_SHORT).show();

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

    private void initView() {

        back = findViewById(R.id.back);

        chage = findViewById(R.id.chage);
        frist = findViewById(R.id.frist);
        second = findViewById(R.id.second);
        name=findViewById(R.id.name);
        number= findViewById(R.id.number);

        chage.setOnClickListener(this);
        back.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Opens the upload screen. This screen does not reload when the user comes back,
            // because the fetch runs only in onCreate.
            case R.id.chage:

                startActivity(new Intent(this, IdentitycardActivity.class));

                break;
            case R.id.back:

                finish();

                break;

        }

    }

    @Override
    protected void onDestroy() {
        // Cleared before super so the request is cancelled while the views still exist.
        disposables.clear();
        super.onDestroy();
    }
}
