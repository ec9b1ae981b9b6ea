/*
 * Shows a paged, pull-to-refresh list of cargo listings for one id passed in by the caller, with
 * sort and filter controls. onCreate wires a HomeBottomAdapter over the shared list field, then
 * refresh() resets paging and calls getFindListSource. That method builds the request from the
 * filter map, pageNum, pageSize, orderType and id. Results arrive on the main thread in onNext,
 * which replaces the list for page 1 and appends for later pages; scrolling to the footer bumps
 * pageNum and fetches again. Picking a sort in the popup or returning from the filter screen
 * changes orderType or map and restarts from page 1, and every request is tracked in one
 * CompositeDisposable so a reset or onDestroy drops it.
 */
package com.cyterex.driver.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyterex.driver.R;
import com.cyterex.driver.adapter.HomeBottomAdapter;
import com.cyterex.driver.app.App;
import com.cyterex.driver.bean.FindListSourceBean;
import com.cyterex.driver.net.NetWorkManager;
import com.cyterex.driver.util.DensityUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//货源列表
public class SupplyNewsActivity extends AppCompatActivity implements View.OnClickListener {

    private SwipeRefreshLayout refresh;

    /**
     * Backing data for the adapter: the same list instance is handed to HomeBottomAdapter, so
     * every clear or addAll here must be followed by a notify call for the rows to change.
     */
    private List<FindListSourceBean.BodyBean.PageBean.ListBean> list = new ArrayList<>();
    private HomeBottomAdapter homeBottomAdapter;
    private String id;
    private RecyclerView recyclerView;
    private ImageView back;
    private PopupWindow popupWindow;
    private LinearLayout sort;
    private LinearLayout screen;
    private ImageView screenImg, sortImg;
    /**
     * Sent as orderType; the time option sets 1, which is also the start value, and the other two
     * sort options set 2.
     */
    private int orderType=1;
    /**
     * Filter parameters copied from the application after the filter screen returns. They go into
     * every request before the paging keys, so a filter key named pageNum, pageSize, orderType or
     * consumeId would be overwritten.
     */
    private Map<String, Object> map = new HashMap<>();
    private View hei;
    /**
     * Page being requested, 1-based; each request asks for pageSize rows of it, and a reply
     * shorter than pageSize marks the end.
     */
    private int pageNum=1;
    private int pageSize=10;
    private final CompositeDisposable disposables = new CompositeDisposable();

    //条目点击监听事件
    private BaseQuickAdapter.OnItemClickListener itemClickListener = (adapter, view, position) -> {
            Intent intent = new Intent(SupplyNewsActivity.this, RecommendParticularsActivity.class);
            // position indexes the shared list directly, which matches the adapter's rows because
            // both use the same list instance.
            intent.putExtra("INTENT_ID", list.get(position).getId());
            startActivity(intent);
    };
    //tel监听事件
    private BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = (adapter, view, position) -> {
            // Only the child view with id tel reacts; the dial screen opens with the poster's
            // phone number filled in, and the user still has to place the call.
            if (view.getId() == R.id.tel) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + list.get(position).getProvideUserId().getPhone());
                 intent.setData(data);
                 startActivity(intent);
            }
    };
    //加载更多监听事件
    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = ()->{
            // Incremented before the request; the error path steps it back, so a failed page is asked
            // for again on the next scroll.
            pageNum++;
            getFindListSource();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supply_news);
        initView();
        id = getIntent().getStringExtra("INTENT_HOMEID");//详情传递过来的id
        //添加adapter
        homeBottomAdapter = new HomeBottomAdapter(R.layout.item_home_bottom, list);
        homeBottomAdapter.setOnItemClickListener(itemClickListener);
        homeBottomAdapter.setOnItemChildClickListener(itemChildClickListener);
        // Registering with the RecyclerView lets the adapter call loadMoreListener when the user
        // scrolls to its footer.
        homeBottomAdapter.setOnLoadMoreListener(loadMoreListener, recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(homeBottomAdapter);
        // Initial load: page 1, orderType 1 and an empty filter map.
        refresh();
    }
    //刷新
    private void refresh() {
        refresh.setRefreshing(true);
        // Clearing here and again in onNext when pageNum is 1 means the screen briefly goes empty
        // until the first page arrives. A pending load-more is dropped, so its page can't mix in.
        disposables.clear();
        list.clear();
        homeBottomAdapter.notifyDataSetChanged();
        pageNum = 1;
        getFindListSource();
    }
    //初始化控件
    private void initView() {
        refresh = findViewById(R.id.refresh);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same reset as refresh() without its setRefreshing(true), since the swipe gesture
                // has already shown the spinner.
                disposables.clear();
                list.clear();
                homeBottomAdapter.notifyDataSetChanged();
                pageNum = 1;
                getFindListSource();
            }
        });
        hei = findViewById(R.id.hei);
        back = (ImageView) findViewById(R.id.back);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        sort = (LinearLayout) findViewById(R.id.sort);
        screen = (LinearLayout) findViewById(R.id.screen);
        screenImg = findViewById(R.id.screen_img);
        sortImg = findViewById(R.id.sort_img);
        back.setOnClickListener(this);
        sort.setOnClickListener(this);
        screen.setOnClickListener(this);
    }

    //筛选返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request or result code, including when the filter screen is backed out of;
        // the filter map is replaced wholesale from the App's stored map and the list reloads from
        // page 1.
        map.clear();
        map.putAll(((App)getApplication()).getShaiXuanMap());
        refresh();
    }

    //创建popupWindow显示区域内容（分类搜索）
    public void showPopupWindow() {
        // hei is an overlay made visible while the popup is open; the dismiss listener set below
        // hides it again, whichever way the popup closes.
        hei.setVisibility(View.VISIBLE);
        //创建view
        View view = LayoutInflater.from(this).inflate(R.layout.popup_sort, null);
        TextView allSortView = (TextView) view.findViewById(R.id.allsort);
        TextView capacitySortView = (TextView) view.findViewById(R.id.capacitysort);
        TextView timeSortView = (TextView) view.findViewById(R.id.timesort);
        // Full width, and 123dp tall converted to pixels for this screen's density.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 123));
        // Focusable with a background drawable set lets the back key close the popup.
        popupWindow.setFocusable(true);// 取得焦点
        ColorDrawable drawable = new ColorDrawable(Color.parseColor("#333333"));
        popupWindow.setBackgroundDrawable(drawable);
        popupWindow.setTouchable(true); // 设置可以点击
        popupWindow.showAsDropDown((LinearLayout) findViewById(R.id.condition));
        popupWindow.setOnDismissListener(()->hei.setVisibility(View.GONE));

        // allsort and capacitysort both send orderType 2, while timesort sends 1. Each dismisses
        // the popup first so hei hides, restores the down arrow and reloads from page 1.
        allSortView.setOnClickListener((View v) -> {
            popupWindow.dismiss();
            sortImg.setImageResource(R.mipmap.bottomjt);
            orderType=2;
            refresh();
        });
        capacitySortView.setOnClickListener((View v) -> {
            popupWindow.dismiss();
            sortImg.setImageResource(R.mipmap.bottomjt);
            orderType=2;
            refresh();
        });
        timeSortView.setOnClickListener((View v) -> {
            popupWindow.dismiss();
            sortImg.setImageResource(R.mipmap.bottomjt);
            orderType=1;
            refresh();
        });
    }

    //货源列表网络请求
    private void getFindListSource() {
        // Shown for load-more requests too, not only for refreshes.
        refresh.setRefreshing(true);
        // A fresh map per call, so the paging values of a request still in flight are not changed
        // by a later one.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.clear();
        paramsMap.putAll(map);
        paramsMap.put("pageNum", pageNum + "");
        paramsMap.put("pageSize", pageSize + "");
        paramsMap.put("orderType", orderType);
        // String concatenation turns a missing INTENT_HOMEID extra into the text "null" rather
        // than leaving the key out.
        paramsMap.put("consumeId", "" + id);
        NetWorkManager.getRequest1()
                .findListSource(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FindListSourceBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that refresh, the swipe handler and onDestroy can cancel this
                        // request through disposables.clear().
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(FindListSourceBean findListSourceBean) {
                        refresh.setRefreshing(false);
                        // errorCode "1" is the success code; any other value shows the server's
                        // message and leaves the list and pageNum as they are. A null page list on
                        // success also changes nothing.
                        if (findListSourceBean.getErrorCode().equals("1")) {
                            if (findListSourceBean.getBody().getPage().getList() != null) {
                                if (refresh.isRefreshing()) {
                                    refresh.setRefreshing(false);
                                }
                                // Page 1 replaces the list, which covers both the first load and
                                // every refresh.
                                if (pageNum == 1) {
                                    list.clear();
                                    list.addAll(findListSourceBean.getBody().getPage().getList());
                                    homeBottomAdapter.notifyDataSetChanged();
                                    homeBottomAdapter.loadMoreComplete();
                                    refresh.setRefreshing(false);
                                    //请求返回的数据条数小于你期望请求的数据条数表示没有更多的数据了
                                    if (findListSourceBean.getBody().getPage().getList().size() < pageSize) {
                                        homeBottomAdapter.loadMoreEnd();
                                    }
                                } else {
                                    // Later pages are appended.
                                    list.addAll(findListSourceBean.getBody().getPage().getList());
                                    homeBottomAdapter.notifyDataSetChanged();
                                    // With pageSize 10, a page of 7 rows ends paging, while a full
                                    // page of 10 re-arms the footer for the next scroll.
                                    if (findListSourceBean.getBody().getPage().getList().size() < pageSize) {
                                        homeBottomAdapter.loadMoreEnd();
                                    } else {
                                        homeBottomAdapter.loadMoreComplete();
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(SupplyNewsActivity.this.getApplicationContext(), findListSourceBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load-more steps pageNum back and lets the footer ask again.
                        if (pageNum > 1) {
                            pageNum--;
                            homeBottomAdapter.loadMoreFail();
                        }
                        // The spinner stops on every failure; a failed page 1 keeps pageNum at 1,
                        // so a swipe retries it.
                        refresh.setRefreshing(false);
                        Toast.makeText(SupplyNewsActivity.this.getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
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
            case R.id.sort://排序
                showPopupWindow();
                // The sort arrow turns up while its popup is open and the filter arrow resets;
                // picking a sort option sets the down arrow again.
                sortImg.setImageResource(R.mipmap.sjt);
                screenImg.setImageResource(R.mipmap.bottomjt);
                break;
            case R.id.screen://筛选
                Intent intent = new Intent(SupplyNewsActivity.this, ScreenActivity.class);
                // Request code 0 is not checked on return; onActivityResult reloads for any
                // result.
                startActivityForResult(intent, 0);
                sortImg.setImageResource(R.mipmap.bottomjt);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending request so its callbacks do not touch the views of a destroyed
        // activity.
        disposables.clear();
        super.onDestroy();
    }
}
