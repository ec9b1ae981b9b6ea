/*
 * Lists orders in three tabs, each filtering by a status value, with swipe-to-refresh, paged
 * loading at the list's end, order completion and a picture view. Tab changes, the swipe and
 * onCreate all go through refresh(), which cancels the page request in flight, resets pageNum to
 * 1, clears the shared list and asks getFindOrderListSource for page 1 with the current status.
 * Loading more raises pageNum and asks for the next page; each answer is appended to the same list
 * on the main thread and tells the adapter whether more pages remain. Completing an order sends
 * status 3 and removes that row on success.
 */
package com.cyterex.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyterex.driver.R;
import com.cyterex.driver.adapter.ReceivedAdapter;
import com.cyterex.driver.bean.FindOrderListSource;
import com.cyterex.driver.bean.SimpleBean;
import com.cyterex.driver.net.NetWorkManager;
import com.cyterex.driver.util.CustomDialog;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Image hidden once tapped; nothing in this screen shows it again.
     */
    private ImageView full;
    private ImageView back;
    private TabLayout tablayout;
    private SwipeRefreshLayout refresh;
    private RecyclerView recyclerView;
    /**
     * Rows shared by the adapter, both click listeners and the requests; changed in place, each
     * change followed by an adapter notify.
     */
    private List<FindOrderListSource.BodyBean.PageBean.ListBean> list = new ArrayList<>();
    /**
     * Tab titles; a tab's position picks the status sent with the request, 0, 2 and 3 for
     * positions 0, 1 and 2.
     */
    private String[] mTitles = {"全部", "运输中", "已完成"};
    private ReceivedAdapter receivedAdapter;
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Status sent with each page request; set by the selected tab and 0 at start, matching the
     * first tab.
     */
    private int status = 0;
    /**
     * Given to the adapter as its empty view when a successful answer has no list.
     */
    private View notDataView;
    /** The page request in flight, cancelled by refresh() so its rows never join the new list. */
    private Disposable pageRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // Views are found first because the adapter's load-more hookup and the layout manager need
        // recyclerView, and refresh(), called last, needs the adapter built in between.
        initView();
        //适配器相关数据
        receivedAdapter = new ReceivedAdapter(R.layout.item_received, list);
        //条目点击监听
        receivedAdapter.setOnItemClickListener(itemClickListener);
        //设置点击事件
        receivedAdapter.setOnItemChildClickListener(itemClickListener1);
        //上拉加载
        receivedAdapter.setOnLoadMoreListener(loadMoreListener, recyclerView);
        //设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //设置Adapter(适配器)
        recyclerView.setAdapter( receivedAdapter);
        //获取数据
        refresh ();

    }

    //数据上拉加载刷新
    private void refresh() {
        // A page request still in flight is cancelled, and the rows are cleared and the adapter is
        // notified before the request, so the old tab's rows never mix with the new results.
        if (pageRequest != null) {
            pageRequest.dispose();
        }
        // Shows the spinner itself, so tab changes and the first load show it too; every answer
        // path turns it off.
        refresh.setRefreshing(true);
        pageNum = 1;
        list.clear();
        receivedAdapter.notifyDataSetChanged();
        getFindOrderListSource ();
    }

    private void initView() {
        full = (ImageView) findViewById(R.id.full);
        back = (ImageView) findViewById(R.id.back);
        tablayout = (TabLayout) findViewById(R.id.tablayout);
        refresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        full.setOnClickListener(this);
        back.setOnClickListener(this);
        //下拉刷新
        refresh.setOnRefreshListener(() -> refresh());
        LayoutInflater layoutInflater = getLayoutInflater();
        // Inflated without a parent, to be handed to the adapter as its empty view later.
        notDataView = layoutInflater.inflate(R.layout.empty_view, null, false);
        // One tab per title, tagged with its index.
        for (int i = 0; i < mTitles.length; i++) {
            TabLayout.Tab tab = tablayout.newTab();
            tab.setTag(i);
            tab.setText(mTitles[i]);
            tablayout.addTab(tab);
        }
        // Registered after the tabs are added, so TabLayout's automatic selection of the first
        // added tab fires no request; onCreate's refresh() loads that tab instead. Reselecting a
        // tab does nothing.
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each case sets status before refresh(), which reads it when building the
                // request.
                switch (tab.getPosition()) {
                    case 0:
                        status = 0;
                        refresh();
                        break;
                    case 1:
                        status = 2;
                        refresh();
                        break;
                    case 2:
                        status = 3;
                        refresh();
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    //上拉刷新或者加载
    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = () -> {
        // The page number is moved forward here, back by a failed page; refresh() resets it to 1.
        pageNum++;
        // After a full page 1 of 10 rows, this asks for page 2 with the same status.
        getFindOrderListSource();
    };

    //item条目点击监听
    private BaseQuickAdapter.OnItemClickListener itemClickListener = (adapter, view, position) -> {
        // Opens the order's details with the id of the row at the tapped position.
        Intent intent = new Intent(OrderActivity.this, DetailsActivity.class);
        intent.putExtra("INTENT_ID", list.get(position).getId());
        startActivity(intent);
    };
    //item条目点击监听
    private BaseQuickAdapter.OnItemChildClickListener itemClickListener1 = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            switch (view.getId()) {
                case R.id.commit:
                    // Asks for confirmation first; only the confirm button sends the completion,
                    // the cancel listener does nothing.
                    new CustomDialog(OrderActivity.this).setTitle("提示").setMessage("订单是否已完成？").setCancel("取消", new CustomDialog.IOnCancelListener() {
                        @Override
                        public void onCancel(CustomDialog dialog) {

                        }
                    }).setConfirm("确认", new CustomDialog.IOnConfirmListener() {
                        @Override
                        public void onConfirm(CustomDialog dialog) {
                            getSaveSourceStatus(position);
                        }
                    }).show();
                    break;
                case R.id.img:
                    // The provider's picture opens only when its url is not empty; the stored path
                    // is appended to a fixed picture host.
                    if (!list.get(position).getProvideUserId().getUrl().equals("")) {
                        Intent intent = new Intent(OrderActivity.this, PictureActivity.class);
                        intent.putExtra("picurl", "http://www.picture-host.example/" + list.get(position).getProvideUserId().getUrl());
                        startActivity(intent);
                    }
                    break;
            }
        }
    };

    //订单完成
    private void getSaveSourceStatus(int position) {
        Map<String, String> map = new HashMap<>();
        // The row is taken when the dialog is confirmed and removed by itself, not by position, since
        // the list may be refreshed before the answer.
        FindOrderListSource.BodyBean.PageBean.ListBean order = list.get(position);
        map.put("sourceId", "" + order.getId());
        // Sends status 3, the value the third tab filters by, for the confirmed order.
        map.put("status", "" + 3);
        NetWorkManager.getRequest1().saveSourceStatus(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SimpleBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SimpleBean value) {
                if (value.getErrorCode().equals("1")) {
                    // Removed by object, so if a refresh has since cleared the list the call finds
                    // nothing and changes nothing.
                    list.remove(order);
                    receivedAdapter.notifyDataSetChanged();
                    Toast.makeText(OrderActivity.this, value.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(OrderActivity.this, value.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed call leaves the row in place.
                Toast.makeText(OrderActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Asks for page pageNum of the current status; callers set pageNum first, refresh() to 1 and
     * load-more to the next page.
     */
    private void getFindOrderListSource() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", "" + pageNum);
        map.put("pageSize", "" + pageSize);
        map.put("status", "" + this.status);
        NetWorkManager.getRequest1().findOrderListSource(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FindOrderListSource>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so refresh() can cancel this request; each new request overwrites
                        // it.
                        pageRequest = d;
                    }

                    @Override
                    public void onNext(FindOrderListSource model) {
                        if (model.getErrorCode().equals("1")) {
                            if (model.getBody().getPage().getList() != null) {
                                // The spinner stops for any successful answer that has a list.
                                if (refresh.isRefreshing()) {
                                    refresh.setRefreshing(false);
                                }
                                // Appended after rows already shown; for page 1 the list was
                                // cleared by refresh().
                                list.addAll(model.getBody().getPage().getList());
                                receivedAdapter.notifyDataSetChanged();
                                // First page: load-more is reset and the spinner stopped; with
                                // pageSize 10, a page of 7 rows ends loading at once, while 10
                                // rows leaves it open for page 2.
                                if (pageNum == 1) {
                                    receivedAdapter.loadMoreComplete();
                                    refresh.setRefreshing(false);
                                    // a short page means there is nothing more to load
                                    if (model.getBody().getPage().getList().size() < pageSize) {
                                        receivedAdapter.loadMoreEnd();
                                    }
                                } else {
                                    // Later pages: fewer than 10 rows ends loading, a full page
                                    // lets the next pull ask for the page after.
                                    if (model.getBody().getPage().getList().size() < pageSize) {
                                        receivedAdapter.loadMoreEnd();
                                    } else {
                                        receivedAdapter.loadMoreComplete();
                                    }
                                }
                            } else {
                                // A null list shows the empty view and stops both the spinner and
                                // further loading.
                                receivedAdapter.setEmptyView(notDataView);
                                refresh.setRefreshing(false);
                                receivedAdapter.loadMoreEnd();
                            }
                            // The server's message is shown for every successful answer.
                            Toast.makeText(OrderActivity.this.getApplicationContext(), model.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            // A non-"1" error code stops the spinner; a failed later page is asked
                            // for again.
                            refresh.setRefreshing(false);
                            if (pageNum > 1) {
                                // From page 3, pageNum drops to 2 and loadMoreFail lets the user
                                // pull again for page 3.
                                pageNum--;
                                receivedAdapter.loadMoreFail();
                            }
                            Toast.makeText(OrderActivity.this.getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure is handled like a failing error code: the spinner
                        // stops, and a later page is stepped back and marked failed.
                        refresh.setRefreshing(false);
                        if (pageNum > 1) {
                            pageNum--;
                            receivedAdapter.loadMoreFail();
                        }
                        Toast.makeText(OrderActivity.this.getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the full image and the back button are handled; back closes the screen.
        switch (v.getId()) {
            case R.id.full:
                full.setVisibility(View.GONE);
                break;
            case R.id.back:
                this.finish();
                break;
        }
    }
}
