/*
 * Shows a paged, pull-to-refresh list of entries fetched with findSameDayList and lets the user
 * narrow it by departure, destination, sort order and the filter map kept on App. Every filter
 * change calls refresh(), which clears the shared list, resets pageNum to 1, reloads the user's
 * verification flags and requests page one; the adapter's load-more listener then requests later
 * pages that are appended to the same list. Taps on a row or its phone button pass through the
 * same chain of verification flags before the detail page or the dialer opens. Every request's
 * Disposable goes into one CompositeDisposable, which is cleared when the view is destroyed.
 */
package com.cyterex.driver.fragment;

import android.app.Activity;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyterex.driver.R;
import com.cyterex.driver.activity.CarActivity;
import com.cyterex.driver.activity.IdentitycardActivity;
import com.cyterex.driver.activity.PictureActivity;
import com.cyterex.driver.activity.RecommendParticularsActivity;
import com.cyterex.driver.activity.ScreenActivity;
import com.cyterex.driver.activity.UploadDrivingActivity;
import com.cyterex.driver.adapter.HomeBottomAdapter1;
import com.cyterex.driver.app.App;
import com.cyterex.driver.bean.CitysBean;
import com.cyterex.driver.bean.FindListSourceBean;
import com.cyterex.driver.bean.FindUserBean;
import com.cyterex.driver.bean.SimpleBean;
import com.cyterex.driver.net.NetWorkManager;
import com.cyterex.driver.util.AppConstant;
import com.cyterex.driver.util.CitySelectUtils;
import com.cyterex.driver.util.CustomDialog;
import com.cyterex.driver.util.DensityUtil;
import com.cyterex.driver.util.L;
import com.cyterex.driver.util.StrUtils;
import com.cyterex.driver.util.T;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TwoFragment extends Fragment implements View.OnClickListener {
    /**
     * Dimming overlay that is made visible while the sort popup is open and hidden again by the
     * popup's dismiss listener.
     */
    private View                   hei;
    private RecyclerView           recyclerView;
    private HomeBottomAdapter1     homeBottomAdapter;
    /**
     * Backing list handed to the adapter. refresh() clears it, each successful page is appended to
     * it, and click positions index into it.
     */
    private List<FindListSourceBean.BodyBean.PageBean.ListBean> list = new ArrayList<>();
    /**
     * One-based page counter read by getFindSameDayList. It is raised by load-more, lowered after
     * a failed later page, and reset by refresh().
     */
    private int                    pageNum  = 1;
    /**
     * Sent with every request and compared against each page's size to decide whether more pages
     * exist.
     */
    private int                    pageSize = 10;
    private LinearLayout           depart, destination, sort, screen;
    private ImageView              departImg, destinationImg, sortImg, screenImg, full;
    private TextView               departTv, destinationTv;
    private CitysBean              citysBean1;
    /**
     * Sort choice set by the popup: 1 from the timesort row, 2 from capacitysort, 3 from allsort.
     * Only 1 and 2 are sent to the server, so 0 and 3 produce the same request.
     */
    private int                    orderType     = 0;
    private String                 orderStr      = "全部";
    private PopupWindow popupWindow;
    /**
     * swipeRefreshLayout is taken from this fragment's view. refresh is looked up through the host
     * activity and is only stopped after a first-page response.
     */
    private SwipeRefreshLayout     swipeRefreshLayout, refresh;
    /**
     * Route filters built by the city pickers as "province", "province/city" or
     * "province/city/district". Null or "" means no filter, and the key is then left out of the
     * request.
     */
    private String                 startAddress, endAddress;
    /**
     * Filter parameters copied from App.getShaiXuanMap() in onActivityResult. Each list request
     * starts from a copy of this map.
     */
    private Map<String, Object>    map           = new HashMap<>();
    private View                   notDataView;
    /**
     * 认证状态（-2:未认证;-1:未通过;0:审核中;1:已通过）
     */
    private String                 isRealName = "";//实名认证
    private String                 isDrive = "";//驾照认证
    private String                 isTravel = "";//行驶证认证
    private String                 isMember = "";//是否会员
    /**
     * Holds the most recent list response that was assigned in onNext.
     */
    FindListSourceBean             findListSourceBean;
    /**
     * Collects the subscription of every request made here, so onDestroyView can cancel them all
     * at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Only inflates the layout, without attaching it. Views are looked up later in
     * onActivityCreated, once getView() returns this layout.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_two, container, false);
    }

    /**
     * Order matters here: initView must bind recyclerView and swipeRefreshLayout before the
     * adapter is attached, and refresh() runs last because it uses both the adapter and
     * swipeRefreshLayout.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        homeBottomAdapter = new HomeBottomAdapter1(R.layout.item_home_bottom, list);
        homeBottomAdapter.setOnItemClickListener(itemClickListener);
        homeBottomAdapter.setOnItemChildClickListener(itemChildClickListener);
        // Binds load-more to recyclerView, so scrolling to the end of the list calls
        // loadMoreListener while load-more is enabled.
        homeBottomAdapter.setOnLoadMoreListener(loadMoreListener, recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(homeBottomAdapter);
        refresh();
    }

    /**
     * Clearing disposes every in-flight request, so no callback touches views that are gone.
     * Unlike dispose(), clear() leaves the composite usable when the view is created again.
     */
    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

    private BaseQuickAdapter.OnItemClickListener itemClickListener = (adapter, view, position) -> {
        // Item taps are gated in a fixed order: real-name, then driving licence, then vehicle
        // licence, then membership. Each flag uses the codes in the field comment: -2 opens the
        // upload page, -1 and 0 only show a toast, and 1 moves on to the next check. Any other
        // value, including a non-member, does nothing. The flags are filled by getFindUser, so a
        // tap before that reply arrives finds them still "" and does nothing.
        switch (isRealName) {
            case "-2":
                // The cancel button only closes the dialog. Confirm opens the upload page with
                // request code 0, and its result is handled by onActivityResult.
                new CustomDialog(getActivity()).setTitle("该功能需要实名认证").setMessage("是否跳转到实名认证页面？")
                        .setCancel("取消", new CustomDialog.IOnCancelListener() {
                            @Override
                            public void onCancel(CustomDialog dialog) {
                            }
                        }).setConfirm("确认", new CustomDialog.IOnConfirmListener() {
                    @Override
                    public void onConfirm(CustomDialog dialog) {
                        Intent intent = new Intent(getActivity(), IdentitycardActivity.class);
                        startActivityForResult(intent, 0);

                    }
                }).show();
                break;
            case "-1":
                T.showShort(getActivity(), "申请未通过，请重试！");
                break;
            case "0":
                T.showShort(getActivity(), "实名认证信息正在审核中...");
                break;
            case "1":
                switch (isDrive) {
                    case "-2":
                        new CustomDialog(getActivity()).setTitle("该功能需要驾驶证认证").setMessage("是否跳转到驾驶证认证页面？")
                                .setCancel("取消", new CustomDialog.IOnCancelListener() {
                            @Override
                            public void onCancel(CustomDialog dialog) {
                            }
                        }).setConfirm("确认", new CustomDialog.IOnConfirmListener() {
                            @Override
                            public void onConfirm(CustomDialog dialog) {
                                Intent intent = new Intent(getActivity(), UploadDrivingActivity.class);
                                startActivityForResult(intent, 0);
                            }
                        }).show();
                        break;
                    case "-1":
                        T.showShort(getActivity(), "申请未通过，请重试！");
                        break;
                    case "0":
                        T.showShort(getActivity(), "驾驶证信息正在审核中...");
                        break;
                    case "1":
                        switch (isTravel) {
                            case "-2":
                                new CustomDialog(getActivity()).setTitle("该功能需要行驶证认证")
                                        .setMessage("是否跳转到行驶证认证页面？")
                                        .setCancel("取消", new CustomDialog.IOnCancelListener() {
                                    @Override
                                    public void onCancel(CustomDialog dialog) {

                                    }
                                }).setConfirm("确认", new CustomDialog.IOnConfirmListener() {
                                    @Override
                                    public void onConfirm(CustomDialog dialog) {
                                        Intent intent = new Intent(getActivity(),
                                                                   CarActivity.class);
                                        startActivityForResult(intent, 0);
                                    }
                                }).show();
                                break;
                            case "-1":
                                T.showShort(getActivity(), "申请未通过，请重试！");
                                break;
                            case "0":
                                T.showShort(getActivity(), "行驶证信息正在审核中...");
                                break;
                            case "1":
                                // At the final step only isMember "1" opens the detail page. The
                                // row's id is passed as INTENT_ID, and position matches list
                                // because list is the adapter's data.
                                switch (isMember) {
                                    case "1":
                                        Intent intent = new Intent(getActivity(), RecommendParticularsActivity.class);
                                        intent.putExtra("INTENT_ID", list.get(position).getId());
                                        startActivity(intent);
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
        }
    };

    private BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = (adapter, view, position) -> {
        // The row comes from the adapter, which holds the same objects as list, so both lookups by
        // position agree.
        FindListSourceBean.BodyBean.PageBean.ListBean item = (FindListSourceBean.BodyBean.PageBean.ListBean) adapter.getItem(position);
        switch (view.getId()) {
            case R.id.img:
                // An empty url skips the viewer. Otherwise the stored path is appended to a fixed
                // base address and passed to PictureActivity as "picurl".
                if (!item.getProvideUserId().getUrl().equals("")) {
                    Intent intent = new Intent(getActivity(), PictureActivity.class);
                    intent.putExtra("picurl",
                                    "http://www.cargo-images.example/" + item.getProvideUserId().getUrl());
                    startActivity(intent);
                }
                break;
            case R.id.tel:
                // Dialing goes through the same four-step verification chain as a row tap, in the
                // same order and with the same dialogs and toasts.
                switch (isRealName) {
                    case "-2":
                        new CustomDialog(getActivity()).setTitle("该功能需要实名认证").setMessage(
                                "是否跳转到实名认证页面？").setCancel("取消", new CustomDialog.IOnCancelListener() {
                            @Override
                            public void onCancel(CustomDialog dialog) {
                            }
                        }).setConfirm("确认", new CustomDialog.IOnConfirmListener() {
                            @Override
                            public void onConfirm(CustomDialog dialog) {
                                Intent intent = new Intent(getActivity(),
                                                           IdentitycardActivity.class);
                                startActivityForResult(intent, 0);

                            }
                        }).show();
                        break;
                    case "-1":
                        T.showShort(getActivity(), "申请未通过，请重试！");
                        break;
                    case "0":
                        T.showShort(getActivity(), "实名认证信息正在审核中...");
                        break;
                    case "1":
                        switch (isDrive) {
                            case "-2":
                                new CustomDialog(getActivity()).setTitle("该功能需要驾驶证认证").setMessage(
                                        "是否跳转到驾驶证认证页面？").setCancel("取消",
                                                                     new CustomDialog.IOnCancelListener() {
                                    @Override
                                    public void onCancel(CustomDialog dialog) {
                                    }
                                }).setConfirm("确认", new CustomDialog.IOnConfirmListener() {
                                    @Override
                                    public void onConfirm(CustomDialog dialog) {
                                        Intent intent = new Intent(getActivity(),
                                                                   UploadDrivingActivity.class);
                                        startActivityForResult(intent, 0);
                                    }
                                }).show();
                                break;
                            case "-1":
                                T.showShort(getActivity(), "申请未通过，请重试！");
                                break;
                            case "0":
                                T.showShort(getActivity(), "驾驶证信息正在审核中...");
                                break;
                            case "1":
                                switch (isTravel) {
                                    case "-2":
                                        new CustomDialog(getActivity()).setTitle("该功能需要行驶证认证")
                                                .setMessage("是否跳转到行驶证认证页面？")
                                                .setCancel("取消",
                                                           new CustomDialog.IOnCancelListener() {
                                            @Override
                                            public void onCancel(CustomDialog dialog) {

                                            }
                                        }).setConfirm("确认", new CustomDialog.IOnConfirmListener() {
                                            @Override
                                            public void onConfirm(CustomDialog dialog) {
                                                Intent intent = new Intent(getActivity(),
                                                                           CarActivity.class);
                                                startActivityForResult(intent, 0);
                                            }
                                        }).show();
                                        break;
                                    case "-1":
                                        T.showShort(getActivity(), "申请未通过，请重试！");
                                        break;
                                    case "0":
                                        T.showShort(getActivity(), "行驶证信息正在审核中...");
                                        break;
                                    case "1":
                                        // Only members get past this point. The view record is
                                        // posted first without waiting for its reply, and then the
                                        // dialer opens.
                                        if ("1".equals(isMember)) {
                                            getSaveSeeRecord(position);
                                            String num = list.get(position)
                                                    .getProvideUserId()
                                                    .getPhone();
                                            // ACTION_DIAL opens the dialer with the number filled
                                            // in and does not place the call. Because it is
                                            // started for a result, coming back runs
                                            // onActivityResult.
                                            Intent intent = new Intent(Intent.ACTION_DIAL);
                                            intent.setData(Uri.parse("tel:" + num));
                                            startActivityForResult(intent, 0);
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
        }
    };

    /**
     * Each load-more asks for the next page. pageNum is raised before the request, lowered again
     * when it fails, and refresh() puts it back to 1.
     */
    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = () -> {
        pageNum++;
        getFindSameDayList();
    };

    /**
     * Runs after onCreateView, so getView() is non-null here. departTv and refresh are found
     * through the activity, and every other view through this fragment's layout.
     */
    private void initView() {
        hei = getView().findViewById(R.id.hei);
        swipeRefreshLayout = getView().findViewById(R.id.refresh);
        depart = getView().findViewById(R.id.depart);
        departImg = getView().findViewById(R.id.depart_img);
        destination = getView().findViewById(R.id.destination);
        destinationImg = getView().findViewById(R.id.destination_img);
        sort = getView().findViewById(R.id.sort);
        sortImg = getView().findViewById(R.id.sort_img);
        recyclerView = getView().findViewById(R.id.recycler_view);
        screen = getView().findViewById(R.id.screen);
        screenImg = getView().findViewById(R.id.screen_img);
        refresh = requireActivity().findViewById(R.id.refresh);
        departTv = requireActivity().findViewById(R.id.depart_tv);
        destinationTv = getView().findViewById(R.id.destination_tv);
        full = getView().findViewById(R.id.full_image);
        full.setOnClickListener(this);

        screen.setOnClickListener(this);
        depart.setOnClickListener(this);
        destination.setOnClickListener(this);
        sort.setOnClickListener(this);
        // A pull gesture goes through the same full reload as any filter change.
        swipeRefreshLayout.setOnRefreshListener(() -> refresh());
        // Inflated once and reused as the adapter's empty view whenever a response has no list.
        notDataView = getLayoutInflater().inflate(R.layout.empty_view, null, false);
    }

    /**
     * The spinner is turned on first, and the list is cleared and the adapter notified so old rows
     * vanish at once. pageNum must be 1 before getFindSameDayList reads it. The user request and
     * the list request run at the same time, and whichever replies first stops the spinner.
     */
    private void refresh() {
        swipeRefreshLayout.setRefreshing(true);
        list.clear();
        homeBottomAdapter.notifyDataSetChanged();
        pageNum = 1;
        getFindUser();
        getFindSameDayList();
    }

    /**
     * Loads the four verification flags that the click listeners test. The spinner is stopped on
     * every reply and on error, so a quick user reply can hide it while the list is still loading.
     */
    private void getFindUser() {
        NetWorkManager.getRequest1()
                .findUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FindUserBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(FindUserBean findUserBean) {
                        swipeRefreshLayout.setRefreshing(false);
                        // An errorCode of "1" marks success. On any other code the flags keep
                        // their previous values and the server's message is shown.
                        if (findUserBean.getErrorCode().equals("1")) {
                            isRealName = findUserBean.getBody().getIsRealName();
                            isDrive = findUserBean.getBody().getIsDrive();
                            isTravel = findUserBean.getBody().getIsTravel();
                            isMember = findUserBean.getBody().getIsMember();
                        } else {
                            Toast.makeText(App.getContext(), findUserBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Handles results from every page this fragment starts, since the request code is never read.
     * The filter map is copied again on every result, so the next list request uses the latest
     * screen choices.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        map.clear();
        App app = (App) requireActivity().getApplication();
        map.putAll(app.getShaiXuanMap());
        // Only a cancelled result reloads. Any other result code keeps the current rows, although
        // the copied filters apply from the next load-more onward.
        if (resultCode == Activity.RESULT_CANCELED) {
            refresh();
            getFindUser();
        }
    }

    /**
     * Builds a new parameter map for each call, so the shared filter map is never changed. For
     * example, with pageNum 2, orderType 1 and startAddress "P/C", the request carries the filters
     * plus pageNum "2", pageSize "10", orderType 1 and startAddress "P/C".
     */
    private void getFindSameDayList() {
        Map<String, Object> map1 = new HashMap();
        map1.clear();
        map1.putAll(map);
        map1.put("pageNum", pageNum + "");
        map1.put("pageSize", pageSize + "");
        // orderType is added as an int, while pageNum and pageSize are sent as strings.
        if (orderType == 1 || orderType == 2) map1.put("orderType", orderType);
        if (!StrUtils.isEmpty(startAddress)) map1.put("startAddress", startAddress);
        if (!StrUtils.isEmpty(endAddress)) map1.put("endAddress", endAddress);
        L.d("开始请求，参数：", map1.toString());
        NetWorkManager.getRequest1()
                .findSameDayList(map1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FindListSourceBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(FindListSourceBean findListSourceBean) {
                        // The latest response is kept on the fragment.
                        TwoFragment.this.findListSourceBean = findListSourceBean;
                        // An errorCode of "1" marks success. Any other code only stops the spinner
                        // and shows the server's message.
                        if (findListSourceBean.getErrorCode().equals("1")) {
                            // A null list is treated as having no data: load-more is ended and the
                            // empty view is shown. A non-null but empty list goes through the
                            // branch below instead.
                            if (findListSourceBean.getBody().getPage().getList() != null) {
                                if (swipeRefreshLayout.isRefreshing()) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                                // Rows are appended to the list, so a first page lands in the list
                                // that refresh() emptied and later pages follow the earlier ones.
                                list.addAll(findListSourceBean.getBody().getPage().getList());
                                homeBottomAdapter.notifyDataSetChanged();

                                // First page: load-more is marked complete, and then ended if the
                                // page is short. With pageSize 10, a page of 7 rows ends
                                // load-more, while a page of 10 leaves it on so the next scroll
                                // asks for page 2.
                                if (pageNum == 1) {
                                    homeBottomAdapter.loadMoreComplete();
                                    // The activity-level refresh view is stopped only after a
                                    // first-page response.
                                    refresh.setRefreshing(false);
                                    if (findListSourceBean.getBody()
                                                .getPage()
                                                .getList()
                                                .size() < pageSize) {
                                        homeBottomAdapter.loadMoreEnd();
                                    }
                                } else {
                                    // Later pages: a short page ends load-more for good, and a
                                    // full page re-arms it. For example, page 3 with 4 rows shows
                                    // the end footer.
                                    if (findListSourceBean.getBody()
                                                .getPage()
                                                .getList()
                                                .size() < pageSize) {
                                        homeBottomAdapter.loadMoreEnd();
                                    } else {
                                        homeBottomAdapter.loadMoreComplete();
                                    }
                                }
                            } else {
                                homeBottomAdapter.loadMoreEnd();
                                swipeRefreshLayout.setRefreshing(false);
                                homeBottomAdapter.setEmptyView(notDataView);
                                homeBottomAdapter.notifyDataSetChanged();
                            }
                        } else {
                            swipeRefreshLayout.setRefreshing(false);
                            Toast.makeText(requireActivity()
                                                   .getApplicationContext(),
                                           findListSourceBean.getMsg(),
                                           Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipeRefreshLayout.setRefreshing(false);
                        // A failed later page is asked for again.
                        if (pageNum > 1) {
                            pageNum--;
                            homeBottomAdapter.loadMoreFail();
                        }
                        Toast.makeText(requireActivity()
                                               .getApplicationContext(),
                                       "请求失败",
                                       Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Each filter tap marks its own arrow with sjt and resets the others to bottomjt. The screen
     * tap only resets the other three.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.depart:
                departImg.setImageResource(R.mipmap.sjt);
                destinationImg.setImageResource(R.mipmap.bottomjt);
                sortImg.setImageResource(R.mipmap.bottomjt);
                screenImg.setImageResource(R.mipmap.bottomjt);
                // The address data is read from the JSON file and parsed again on every tap, then
                // handed to the picker.
                String json1 = StrUtils.getJson("addressProvieAddAll.json", getActivity());
                citysBean1 = JSON.parseObject(json1, CitysBean.class);
                new CitySelectUtils(requireActivity(), citysBean1).setCityCallBack(new CitySelectUtils.CityCallBack() {
                    @Override
                    public void city(String provinceName, String cityName, String districtName) {
                        // The picker's reply is mapped to a filter. "全国" clears it, a city of "全部"
                        // keeps only the province, and a district of "全部" keeps province/city. For
                        // example, province P, city C and district "全部" give startAddress "P/C"
                        // with label C.
                        if (provinceName.equals("全国")) {
                            startAddress = "";
                            departTv.setText("全国");
                        } else {
                            if (cityName.equals("全部")) {
                                startAddress = provinceName;
                                departTv.setText(provinceName);
                            } else {

                                if (districtName.equals("全部")) {
                                    startAddress = provinceName + "/" + cityName;
                                    departTv.setText(cityName);
                                } else {
                                    startAddress = provinceName + "/" + cityName + "/" + districtName;
                                    departTv.setText(districtName);

                                }
                            }
                        }
                        departImg.setImageResource(R.mipmap.bottomjt);
                        refresh();
                    }

                    @Override
                    public void cancle() {
                        departImg.setImageResource(R.mipmap.bottomjt);
                    }
                });
                break;
            case R.id.destination:
                departImg.setImageResource(R.mipmap.bottomjt);
                destinationImg.setImageResource(R.mipmap.sjt);
                sortImg.setImageResource(R.mipmap.bottomjt);
                screenImg.setImageResource(R.mipmap.bottomjt);
                String json2 = StrUtils.getJson("addressProvieAddAll.json", getActivity());
                citysBean1 = JSON.parseObject(json2, CitysBean.class);
                new CitySelectUtils(requireActivity(), citysBean1).setCityCallBack(new CitySelectUtils.CityCallBack() {
                    @Override
                    public void city(String provinceName, String cityName, String districtName) {
                        // Uses the same mapping as the departure picker, written to endAddress and
                        // destinationTv instead.
                        if (provinceName.equals("全国")) {
                            endAddress = "";
                            destinationTv.setText("全国");
                        } else {
                            if (cityName.equals("全部")) {
                                endAddress = provinceName;
                                destinationTv.setText(provinceName);
                            } else {
                                if (districtName.equals("全部")) {
                                    endAddress = provinceName + "/" + cityName;
                                    destinationTv.setText(cityName);
                                } else {
                                    endAddress = provinceName + "/" + cityName + "/" + districtName;
                                    destinationTv.setText(districtName);
                                }
                            }
                        }
                        destinationImg.setImageResource(R.mipmap.bottomjt);
                        refresh();
                    }

                    @Override
                    public void cancle() {
                        destinationImg.setImageResource(R.mipmap.bottomjt);
                    }
                });
                break;
            case R.id.sort:
                // The popup is opened first, and then the sort arrow is marked while the others
                // are reset.
                showPopupWindow();
                departImg.setImageResource(R.mipmap.bottomjt);
                destinationImg.setImageResource(R.mipmap.bottomjt);
                sortImg.setImageResource(R.mipmap.sjt);
                screenImg.setImageResource(R.mipmap.bottomjt);
                break;
            case R.id.screen:
                departImg.setImageResource(R.mipmap.bottomjt);
                destinationImg.setImageResource(R.mipmap.bottomjt);
                sortImg.setImageResource(R.mipmap.bottomjt);
                Intent intent = new Intent(getActivity(), ScreenActivity.class);
                // The screen page is opened with RESULT_SHAIXUAN. onActivityResult does not check
                // the request code, so only the result code decides whether a reload happens.
                startActivityForResult(intent, AppConstant.RESULT_SHAIXUAN);
                break;
            // Tapping the full-screen image just hides it.
            case R.id.full_image:
                full.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * A new popup is built on every call, and popupWindow always refers to the latest one. hei
     * stays visible until the dismiss listener hides it and resets the sort arrow.
     */
    private void showPopupWindow() {
        hei.setVisibility(View.VISIBLE);
        View inflate = LayoutInflater.from(requireActivity()).inflate(R.layout.popup_sort, null, false);
        TextView allsort = inflate.findViewById(R.id.allsort);
        TextView capacitysort = inflate.findViewById(R.id.capacitysort);
        TextView timesort = inflate.findViewById(R.id.timesort);
        ImageView allsort_img = inflate.findViewById(R.id.allsort_img);
        ImageView capacitysort_img = inflate.findViewById(R.id.capacitysort_img);
        ImageView timesort_img = inflate.findViewById(R.id.timesort_img);
        // Full width and a fixed height of 123dp, converted to pixels for the device.
        popupWindow = new PopupWindow(inflate, LinearLayout.LayoutParams.MATCH_PARENT,
                                      DensityUtil.dip2px(requireActivity(), 123));
        // Being focusable and having a background drawable lets a touch outside the popup or the
        // back key dismiss it.
        popupWindow.setFocusable(true);
        ColorDrawable drawable = new ColorDrawable(Color.parseColor("#333333"));
        popupWindow.setBackgroundDrawable(drawable);
        popupWindow.setTouchable(true);
        LinearLayout view = getView().findViewById(R.id.condition);
        // Anchored below the condition bar, so the options drop down from the filter row.
        popupWindow.showAsDropDown(view);
        popupWindow.setOnDismissListener(() -> {
            sortImg.setImageResource(R.mipmap.bottomjt);
            hei.setVisibility(View.GONE);
        });

        // Highlights the current choice. When orderType is 0 nothing is highlighted, since no case
        // matches.
        switch (orderType) {
            case 1:
                timesort.setTextColor(getResources().getColor(R.color.colorPrimary));
                timesort_img.setVisibility(View.VISIBLE);
                allsort_img.setVisibility(View.GONE);
                capacitysort_img.setVisibility(View.GONE);
                break;
            case 2:
                capacitysort.setTextColor(getResources().getColor(R.color.colorPrimary));
                capacitysort_img.setVisibility(View.VISIBLE);
                timesort_img.setVisibility(View.GONE);
                allsort_img.setVisibility(View.GONE);
                break;
            case 3:
                allsort.setTextColor(getResources().getColor(R.color.colorPrimary));
                allsort_img.setVisibility(View.VISIBLE);
                capacitysort_img.setVisibility(View.GONE);
                timesort_img.setVisibility(View.GONE);
                break;
        }
        // Each option dismisses the popup, which runs the dismiss listener, then stores its code
        // and reloads from page 1. Option 3 is not sent to the server, so it lists the same as the
        // default order.
        allsort.setOnClickListener(v -> {
            popupWindow.dismiss();
            orderType = 3;
            refresh();
        });
        capacitysort.setOnClickListener(v -> {
            popupWindow.dismiss();
            orderType = 2;
            refresh();
        });
        timesort.setOnClickListener(v -> {
            popupWindow.dismiss();
            orderType = 1;
            refresh();
        });
    }

    //保存查看记录
    private void getSaveSeeRecord(int position) {

        // Posts the row's id as a string "sourceId". The server's message is shown whether or not
        // errorCode is "1", and a network failure shows a generic toast.
        Map<String, String> map = new HashMap();
        map.put("sourceId", list.get(position).getId() + "");
        NetWorkManager.getRequest1()
                .saveSeeRecord(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(SimpleBean simpleBean) {
                        if (simpleBean.getErrorCode().equals("1")) {
                            Toast.makeText(App.getContext(), simpleBean.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(App.getContext(), simpleBean.getMsg(), Toast.LENGTH_SHORT).show();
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
}
