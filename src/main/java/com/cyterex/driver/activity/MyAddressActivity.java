/*
 * Lists the driver's saved addresses and opens the add/edit address screen, either for a new entry
 * or for a tapped row. The list is fetched with the stored token, appended to listBeans and shown
 * through MyAddressListAdapter. Any return from that screen under request code 1 clears the list
 * and fetches it again.
 */
package com.cyterex.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.cyterex.driver.R;
import com.cyterex.driver.adapter.MyAddressListAdapter;
import com.cyterex.driver.app.App;
import com.cyterex.driver.bean.DriverAddressListBean;
import com.cyterex.driver.net.NetWorkManager;
import com.cyterex.driver.util.SPUtils;
import com.cyterex.driver.view.LinearLayoutManagers;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAddressActivity extends AppCompatActivity {

    private ImageView back;
    private RecyclerView rvStatusList;
    private AppCompatButton btnSaveCommit;

    /**
     * Backing list passed to each adapter built in initData; it is only changed in place, with
     * clear and addAll, followed by notifyDataSetChanged.
     */
    private List<DriverAddressListBean.BodyBean.ListBean> listBeans = new ArrayList<>();
    private MyAddressListAdapter myAddressListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_address);
        initView();
        initData();
    }

    /**
     * Starts the request first and builds the adapter afterwards; the response is delivered later
     * on the main thread, so the adapter already exists when onNext calls notifyDataSetChanged.
     */
    private void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("token", (String) SPUtils.get(App.getContext(), "KEY_TOKEN", ""));
        NetWorkManager.getRequest1().driverAddressList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DriverAddressListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DriverAddressListBean bean) {
                        if (bean.getErrorCode().equals("1")) {
                            // Rows are appended rather than replaced, so listBeans must be cleared
                            // before a reload to avoid duplicates, as onActivityResult does.
                            listBeans.addAll(bean.getBody().getList());
                            myAddressListAdapter.notifyDataSetChanged();
                            Toast.makeText(MyAddressActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MyAddressActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(MyAddressActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // A new adapter is built on every call, including each reload after returning from the
        // edit screen.
        myAddressListAdapter = new MyAddressListAdapter(this, listBeans);
        myAddressListAdapter.setOnItemClickListener(itemClickListener);
        rvStatusList.setLayoutManager(new LinearLayoutManagers(this, RecyclerView.VERTICAL, false));
        rvStatusList.setAdapter(myAddressListAdapter);
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        rvStatusList = (RecyclerView) findViewById(R.id.rv_status_list);
        rvStatusList.setHasFixedSize(true);
        rvStatusList.setNestedScrollingEnabled(false);
        btnSaveCommit = (AppCompatButton) findViewById(R.id.btn_save_commit);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSaveCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyAddressActivity.this, AddAddressActivity.class);
                // A fixed ID value is passed for adding a new address; tapped rows pass their own
                // id instead.
                intent.putExtra("ADDRESS_CENTER_ID", "1000000");
                startActivityForResult(intent,1);
            }
        });
    }

    /**
     * Tapping a row opens the same screen with that address's id; both entry points use request
     * code 1.
     */
    private MyAddressListAdapter.ItemClickListener itemClickListener = position -> {
        Intent intent = new Intent(MyAddressActivity.this, AddAddressActivity.class);
        intent.putExtra("ADDRESS_CENTER_ID", listBeans.get(position).getId());
        startActivityForResult(intent,1);
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Any return under code 1 reloads the list, whatever the result, so edits and additions
        // show up.
        if (requestCode == 1) {
            listBeans.clear();
            initData();
        }
    }
}
