/*
 * Lists help topics and opens one when it is tapped. An RxJava request fetches the list on the IO
 * scheduler. On success, the items are appended to listBean, the same list object the adapter was
 * given, and the adapter is told to redraw. A tap passes the item's id to HelpCenterActivity.
 */
package com.cyterex.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cyterex.driver.R;
import com.cyterex.driver.adapter.HelpCenterListAdapter;
import com.cyterex.driver.bean.HelpCenterListBean;
import com.cyterex.driver.net.NetWorkManager;
import com.cyterex.driver.view.LinearLayoutManagers;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpCenterListActivity extends AppCompatActivity {

    private ImageView back;
    private RecyclerView recyclerView2;
    /**
     * The adapter keeps this same list object, so items added here appear after
     * notifyDataSetChanged.
     */
    private List<HelpCenterListBean.BodyBean.ListBean> listBean = new ArrayList<>();
    private HelpCenterListAdapter helpCenterListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center_list);
        back = (ImageView) findViewById(R.id.back);
        recyclerView2 = (RecyclerView) findViewById(R.id.recyclerView2);

        Map<String, String> map = new HashMap<>();
        map.put("myGiftId","myGiftId");

        // The result is delivered through the main-thread scheduler after onCreate returns. By
        // then, helpCenterListAdapter below has been assigned.
        NetWorkManager.getRequest1().helpCenterList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HelpCenterListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HelpCenterListBean bean) {
                        if (bean.getErrorCode().equals("1")) {
                            // addAll appends, so every successful response adds its items after
                            // those already shown.
                            listBean.addAll(bean.getBody().getList());
                            helpCenterListAdapter.notifyDataSetChanged();
                            Toast.makeText(HelpCenterListActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(HelpCenterListActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(HelpCenterListActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        helpCenterListAdapter = new HelpCenterListAdapter(HelpCenterListActivity.this,listBean);
        helpCenterListAdapter.setOnItemClickListener(itemClickListener);
        recyclerView2.setLayoutManager(new LinearLayoutManagers(HelpCenterListActivity.this,LinearLayoutManagers.VERTICAL,false));
        recyclerView2.setAdapter(helpCenterListAdapter);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    /**
     * position indexes listBean, the list the adapter displays; inside the lambda, this refers to
     * the activity.
     */
    private HelpCenterListAdapter.ItemClickListener itemClickListener = position->{
        Intent intent = new Intent(this,HelpCenterActivity.class);
        intent.putExtra("Help_CENTER_ID",listBean.get(position).getId());
        startActivity(intent);
    };
}
