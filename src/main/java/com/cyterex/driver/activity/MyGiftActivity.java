/*
 * Shows a paged gift list with pull-to-refresh and pull-up loading, and opens a gift's details on
 * tap. onCreate binds the views, starts the first page request, builds the adapter over the shared
 * myGiftBeanListData list, then wires the refresh layout. Both pulls go through myGiftListData,
 * which reads the shared pageNum: a refresh resets it to 1 and loading more raises it by one. Each
 * answer is handled on the main thread, where a first-page answer clears the list before rows are
 * added.
 */
package com.cyterex.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyterex.driver.R;
import com.cyterex.driver.adapter.MyGifAdapter;
import com.cyterex.driver.app.App;
import com.cyterex.driver.bean.MyGiftListBean;
import com.cyterex.driver.net.NetWorkManager;
import com.cyterex.driver.util.SPUtils;
import com.cyterex.driver.view.LinearLayoutManagers;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGiftActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout topTitleGift;
    private ImageView back;
    private RecyclerView rvlGift;
    private SmartRefreshLayout refresh;
    /**
     * The adapter is built over this same list, so it is changed in place and each change is
     * followed by notifyDataSetChanged rather than a new list.
     */
    private List<MyGiftListBean.BodyBean.ListBean> myGiftBeanListData = new ArrayList<>();
    private MyGifAdapter myGifAdapter;
    /**
     * Page the next request asks for, starting at 1; a load-more pull raises it, a refresh resets
     * it and a failed later page lowers it again.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Opens the details screen with the id of the tapped row; the position indexes
     * myGiftBeanListData, which is the adapter's own list.
     */
    private MyGifAdapter.ItemClickListener itemClickListener = position -> {
        Intent intent = new Intent(MyGiftActivity.this, GiftDetailsActivity.class);
        intent.putExtra("GIFT_DETAILS_ID", myGiftBeanListData.get(position).getId());
        startActivity(intent);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gift);
        initView();
        //数据
        initData();
        //刷新
        setPullRefresher();

    }
    //上拉加载
    private void LoadMoreListener() {
        // Raised before the request so it asks for the next page; after page 1 of 10 rows, this
        // pull asks for page 2.
        pageNum++;
        myGiftListData ();
        // Ends the loading footer after a fixed 2000 ms delay, whether or not the answer has come.
        refresh.finishLoadMore(2000);
    }

    //下滑刷新
    private void RefreshListener() {
        // Back to the first page; its answer clears the list in onNext, so the old rows stay on
        // screen until that answer arrives.
        pageNum = 1;
        myGiftListData();
        refresh.finishRefresh(2000);
    }
    //刷新设置
    private void setPullRefresher() {
        ClassicsHeader mClassicsHeader = new ClassicsHeader(MyGiftActivity.this);
        refresh.setRefreshHeader(mClassicsHeader);
        ClassicsFooter mClassicsFooter = new ClassicsFooter(MyGiftActivity.this);
        refresh.setRefreshFooter(mClassicsFooter);
        //加载更多刷新监听
        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                LoadMoreListener();
            }
        });
        //下滑刷新监听监听
        refresh.setOnRefreshListener(refreshLayout -> {
            RefreshListener();
        });
    }

    private void myGiftListData() {
        // The page this request asks for, which its answer is judged by whatever pulls came since.
        final int page = pageNum;
        Map<String, String> map = new HashMap<>();
        // The token saved in preferences is sent with the request, or the default when none is
        // stored.
        map.put("token", (String) SPUtils.get(App.getContext(), "KEY_TOKEN", ""));
        map.put("pageSize", pageSize + " "); // int 每页显示条数
        map.put("pages", pageNum + " "); // 页数
        // The call runs on the I/O scheduler and its answer is handled on the main thread, where
        // the list and adapter may be touched.
        NetWorkManager.getRequest1().myGiftList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MyGiftListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MyGiftListBean value) {
                        Log.e("123456789", "onLoadMore: time2=" + System.currentTimeMillis());
                        //清空集合
                        if (page == 1) {
                            // Cleared for any first-page answer, including the initial load, so
                            // only the newest first page and the pages after it are shown.
                            myGiftBeanListData.clear();
                            myGifAdapter.notifyDataSetChanged();
                        }
                        // Error code "1" means success; any other code only shows the server
                        // message, after a refresh on the emptied list.
                        if(value.getErrorCode ().equals ("1"))
                        {
                            // Later pages are appended after the rows already shown, so page 2's
                            // rows follow page 1's.
                            myGiftBeanListData.addAll (value.getBody ().getList ());
                            //刷新适配器
                            myGifAdapter.notifyDataSetChanged();
                            Toast.makeText(MyGiftActivity.this, value.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Toast.makeText(MyGiftActivity.this, value.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        // A failed later page is asked for again by the next pull.
                        if (page > 1 && page == pageNum) {
                            // With pageNum at 3 and page 3 failing, pageNum becomes 2 and the next
                            // pull asks for 3 again; if a refresh has since set pageNum to 1, page
                            // differs and nothing changes.
                            pageNum--;
                        }
                        Toast.makeText(MyGiftActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The first request starts before the adapter exists; its answer comes through the main-thread
     * scheduler after onCreate returns, by which time myGifAdapter is set.
     */
    private void initData() {
        //网络请求
       myGiftListData();
        //布局管理器
        myGifAdapter = new MyGifAdapter (this, myGiftBeanListData);
        myGifAdapter.setOnItemClickListener (itemClickListener);
        // The list uses the project's LinearLayoutManagers class, vertical and not reversed.
        rvlGift.setLayoutManager(new LinearLayoutManagers(this, LinearLayoutManager.VERTICAL, false));
        rvlGift.setAdapter(myGifAdapter);
    }
    private void  initView() {
        topTitleGift = (RelativeLayout) findViewById(R.id.top_title_gift);
        back = (ImageView) findViewById(R.id.back);
        rvlGift = (RecyclerView) findViewById(R.id.rvl__gift);
        back.setOnClickListener(this);
        // Must be found here, before setPullRefresher runs, since that method sets the header,
        // footer and listeners on it.
        refresh = (SmartRefreshLayout) findViewById(R.id.refresh);
    }
    // 点击监听
    @Override
    public void onClick(View v) {
        // Only the back button is handled; it closes the screen.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
