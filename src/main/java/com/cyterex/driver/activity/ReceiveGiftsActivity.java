/*
 * Fetches the gifts that match a deposit amount and lists them, and tapping a gift opens the
 * address form for it. onCreate reads the amount, wires the adapter to the shared list and starts
 * the request. The success handler replaces the list contents in place and refreshes the adapter.
 * The click listener reads from the same list, so a position maps to the gift currently shown.
 */
package com.cyterex.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyterex.driver.R;
import com.cyterex.driver.adapter.ReceiveGiftsAdapter;
import com.cyterex.driver.bean.OrderAmountSelectGiftListBean;
import com.cyterex.driver.net.NetWorkManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 领取礼品：按订单定金金额（extra GIFT_MONEY_ID）列出可选礼品，点一个礼品去填写收货地址。
 */
public class ReceiveGiftsActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView back;
    private RecyclerView rvGifts;
    /**
     * Shared with the adapter by reference, so it is changed in place and never reassigned.
     */
    private List<OrderAmountSelectGiftListBean.BodyBean.ListBean> list = new ArrayList<>();
    private ReceiveGiftsAdapter receiveGiftsAdapter;
    private String money;

    /**
     * The lambda reads list when the click happens, so a tapped position matches the most recently
     * fetched items.
     */
    private ReceiveGiftsAdapter.ItemClickListener itemClickListener = position -> {
        Intent intent = new Intent(ReceiveGiftsActivity.this, FillInTheAddressActivity.class);
        intent.putExtra("GIFT_DETAILS_ID", list.get(position).getId());
        startActivity(intent);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_gifts);
        back = findViewById(R.id.back);
        rvGifts = findViewById(R.id.rv_gifts);
        back.setOnClickListener(this);
        // Kept as a string and sent unchanged. A missing extra leaves it null, and it goes into
        // the request map as is.
        money = getIntent().getStringExtra("GIFT_MONEY_ID");
        receiveGiftsAdapter = new ReceiveGiftsAdapter(this, list);
        receiveGiftsAdapter.setOnItemClickListener(itemClickListener);
        rvGifts.setLayoutManager(new LinearLayoutManager(this));
        rvGifts.setAdapter(receiveGiftsAdapter);
        // Runs once per creation, so the list stays empty until the response arrives.
        getGiftList();
    }

    //订单金额选取礼包
    private void getGiftList() {
        Map<String, String> map = new HashMap<>();
        map.put("money", money);
        NetWorkManager.getRequest1().orderAmountSelectGiftList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderAmountSelectGiftListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(OrderAmountSelectGiftListBean value) {
                        if (value.getErrorCode().equals("1")) {
                            // clear followed by addAll keeps the same list object the adapter
                            // holds, so notifyDataSetChanged sees the new items.
                            list.clear();
                            list.addAll(value.getBody().getList());
                            receiveGiftsAdapter.notifyDataSetChanged();
                        } else {
                            // On any errorCode other than "1", the earlier items stay on screen
                            // and the server's msg is shown.
                            Toast.makeText(ReceiveGiftsActivity.this, value.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(ReceiveGiftsActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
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
        }
    }
}
