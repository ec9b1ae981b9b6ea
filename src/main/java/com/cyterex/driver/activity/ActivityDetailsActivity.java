/*
 * Shows an activity page with a list of gift sections and a countdown on the participate button.
 * onCreate binds the views first. initView then reads the persisted "KEY_A" flag and asks the
 * server for the countdown only when that flag is 0. initData then requests the gift sections and
 * fills the list. "KEY_A" in SPUtils is the state shared across visits: a participate tap writes 0
 * when it was not already 0, and a countdown response of zero writes 1. Responses come back on the
 * main thread through RxJava, and failures show as toasts; tv_rule opens RuleActivity and back
 * closes the page.
 */
package com.cyterex.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyterex.driver.R;
import com.cyterex.driver.adapter.GiftDisplayListAdapter;
import com.cyterex.driver.app.App;
import com.cyterex.driver.bean.CountdownBean;
import com.cyterex.driver.bean.QueryAllgiftpriceRangesAndTheirCorrespondingGiftsBean;
import com.cyterex.driver.net.NetWorkManager;
import com.cyterex.driver.util.CountdownTimeUtil;
import com.cyterex.driver.util.SPUtils;
import com.cyterex.driver.view.LinearLayoutManagers;
import com.luck.picture.lib.tools.ToastManage;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动详情
 */

public class ActivityDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView rvShow;
    private TextView tvParticipateNow;
    private ImageView back;
    private TextView tvRule;
    /**
     * Gift sections from initData are appended here; this same list object is handed to
     * GiftDisplayListAdapter, which is notified after each append.
     */
    private List<QueryAllgiftpriceRangesAndTheirCorrespondingGiftsBean.BodyBean.ListBeanX> list = new ArrayList<>();
    private GiftDisplayListAdapter giftDisplayListAdapter;
    private int stopTime;
    private int second;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_activity);
        initView();
        initData();
    }

    /**
     * 倒计时
     */
    private void initCountdown() {
        Map<String, String> params = new HashMap<>();
        // The token is read from SPUtils under "KEY_TOKEN" with an empty string passed as the
        // default.
        params.put("token", (String) SPUtils.get(App.getContext(), "KEY_TOKEN", ""));
        NetWorkManager.getRequest1()
                .countdownBean(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CountdownBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                    @Override
                    public void onNext(CountdownBean countdownBean) {

                        // errorCode "1" is the success case in both response handlers of this
                        // page; any other code only toasts the server's msg.
                        if (countdownBean.getErrorCode().equals("1")) {
                            // Only the first character is checked for a minus sign, so a time such
                            // as "-30" toasts "负值数据" and no countdown is started.
                            String substring = countdownBean.getBody().getTime().substring(0, 1);
                            if (substring.equals("-")){
                                Toast.makeText(ActivityDetailsActivity.this, "负值数据", Toast.LENGTH_SHORT).show();
                            }else {
                                // Past the sign check the parsed value can be at most zero only
                                // when it is zero. For example, "0" stores A=1 under "KEY_A" and
                                // still starts the countdown with 0, while "3600" skips the store
                                // and counts down from 3600.
                                if (Long.parseLong(countdownBean.getBody().getTime()) <=0){
                                    A=1;
                                    SPUtils.put(getApplicationContext(), "KEY_A", A);
                                }
                                // Hands true, the parsed time and tvParticipateNow to
                                // CountdownTimeUtil, then toasts the server msg.
                                CountdownTimeUtil.startCountdown(true, Long.parseLong(countdownBean.getBody().getTime()), tvParticipateNow);
                                Toast.makeText(ActivityDetailsActivity.this, countdownBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(ActivityDetailsActivity.this, countdownBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing errors only toast "请求失败"; the "KEY_A" flag is left as
                        // it was.
                        Toast.makeText(ActivityDetailsActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * In-memory copy of the "KEY_A" flag: set to 1 when the countdown response reports zero and to
     * 0 after a participate tap, and each write is passed straight to SPUtils.put.
     */
    public int A;
    private void initData() {
        Map<String, String> params = new HashMap<>();
        // The request sends the literal string "myGiftId" as the value of myGiftId.
        params.put("myGiftId", "myGiftId");
        NetWorkManager.getRequest1()
                .giftfindSection(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<QueryAllgiftpriceRangesAndTheirCorrespondingGiftsBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(QueryAllgiftpriceRangesAndTheirCorrespondingGiftsBean giftfindSectionBean) {
                        if (giftfindSectionBean.getErrorCode().equals("1")) {
                            // Results are appended rather than replacing earlier items, so running
                            // initData twice would list every section twice.
                            list.addAll(giftfindSectionBean.getBody().getList());
                            giftDisplayListAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(ActivityDetailsActivity.this, giftfindSectionBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(ActivityDetailsActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // The adapter is created after subscribe, yet onNext cannot run first:
        // observeOn(AndroidSchedulers.mainThread()) posts the result to the main looper, which
        // handles it only after onCreate has returned.
        giftDisplayListAdapter = new GiftDisplayListAdapter(this, list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rvShow.setLayoutManager(gridLayoutManager);
        // Replaces the grid manager set just above, so the list lays out through
        // LinearLayoutManagers, vertical and not reversed.
        rvShow.setLayoutManager(new LinearLayoutManagers(this, LinearLayoutManagers.VERTICAL, false));
        rvShow.setAdapter(giftDisplayListAdapter);
    }

    private void initView() {
        rvShow = (RecyclerView) findViewById(R.id.rv_show);
        tvParticipateNow = (TextView) findViewById(R.id.tv_participate_now);
        back = (ImageView) findViewById(R.id.back);
        tvRule = (TextView) findViewById(R.id.tv_rule);
        tvParticipateNow.setOnClickListener(this);
        back.setOnClickListener(this);
        tvRule.setOnClickListener(this);
        // Read with 2 as the default; only the value 0, written by an earlier participate tap,
        // makes the page request the countdown as it opens.
        int aObject = (int) SPUtils.get(this, "KEY_A", 2);
        if (aObject == 0){
            initCountdown();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_participate_now:

                // Same flag test as initView: when the flag is already 0 the tap just closes the
                // page with the reminder toast.
                int aObject = (int) SPUtils.get(this, "KEY_A", 2);
                if (aObject == 0){
                    finish();
                    ToastManage.s(this,"赶紧领取货源，下单配送!。有12小时限制咧！");
                }else {
                    // For any other value the page closes, a countdown request is started, and
                    // "KEY_A" becomes 0, so the next opening of this page requests the countdown
                    // from initView.
                    finish();
                    initCountdown();
                    ToastManage.s(this,"赶紧领取货源，下单配送!。有12小时限制咧！");
                    A=0;
                    SPUtils.put(getApplicationContext(), "KEY_A", A);
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.tv_rule:
                Intent intent = new Intent(ActivityDetailsActivity.this, RuleActivity.class);
                startActivity(intent);
                break;
        }
    }

}
