package com.cyterex.driver.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyterex.driver.R;
import com.cyterex.driver.activity.ActivityDetailsActivity;
import com.cyterex.driver.activity.AddCircuitActivity;
import com.cyterex.driver.activity.CarActivity;
import com.cyterex.driver.activity.IdentitycardActivity;
import com.cyterex.driver.activity.RecommendParticularsActivity;
import com.cyterex.driver.activity.SupplyNewsActivity;
import com.cyterex.driver.activity.UploadDrivingActivity;
import com.cyterex.driver.adapter.HomeBottomAdapter;
import com.cyterex.driver.adapter.HomeTopAdapter;
import com.cyterex.driver.app.App;
import com.cyterex.driver.bean.FindListBean;
import com.cyterex.driver.bean.FindListSourceBean;
import com.cyterex.driver.bean.FindUserBean;
import com.cyterex.driver.bean.SimpleBean;
import com.cyterex.driver.net.NetWorkManager;
import com.cyterex.driver.util.CustomDialog;
import com.cyterex.driver.util.L;
import com.cyterex.driver.util.SPUtils;
import com.cyterex.driver.util.T;
import com.cyterex.driver.view.LinearLayoutManagers;
import com.google.android.material.appbar.AppBarLayout;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * @description: 主页
 */
public class OneFragment extends Fragment implements View.OnClickListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<FindListBean.BodyBean.ListBean> list1 = new ArrayList<>();
    private List<FindListSourceBean.BodyBean.PageBean.ListBean> list2 = new ArrayList<>();
    private HomeTopAdapter homeTopAdapter;
    private HomeBottomAdapter homeBottomAdapter;
    private TextView myLine, write, add, huanyipi;
    private RecyclerView recyclerViewTop, recyclerView;
    private String isRealName = "", isTravel = "", isDrive = "", isMember = "";
    private AppCompatImageView ivReceiveGifts;
    private WebSocketClient client;
    private int id;
    private Map<String, String> mapSocket;//socket传递的map
    private boolean isReConnecting = false; //连接成功后为true，才允许重连
    private View notDataView;
    private CustomDialog customDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_one, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        homeTopAdapter = new HomeTopAdapter(requireActivity(), list1);
        homeTopAdapter.setOnItemClickListener(itemClickListener1);
        recyclerViewTop.setLayoutManager(new LinearLayoutManagers(getActivity(), RecyclerView.VERTICAL, false));
        recyclerViewTop.setAdapter(homeTopAdapter);

        homeBottomAdapter = new HomeBottomAdapter(R.layout.item_home_bottom, list2);
        homeBottomAdapter.setOnItemClickListener(itemClickListener2);
        homeBottomAdapter.setOnItemChildClickListener(itemChildClickListener);
        recyclerView.setLayoutManager(new LinearLayoutManagers(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(homeBottomAdapter);
        getFindUser();
        setSocket();
        refresh();
        showDialog(getContext());
    }


    private void refresh() {
        swipeRefreshLayout.setRefreshing(true);
        list1.clear();
        list2.clear();
        homeTopAdapter.notifyDataSetChanged();
        homeBottomAdapter.notifyDataSetChanged();
        getFindUser();
        getFindList();
        getFindListSource();
        id = (int) SPUtils.get(Objects.requireNonNull(getActivity()), "KEY_ID", 0);
    }

    /**
     * @Return: void
     * @Description: 获取用户认证信息
     */
    private void getFindUser() {
        NetWorkManager.getRequest1().findUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FindUserBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(FindUserBean findUserBean) {
                        swipeRefreshLayout.setRefreshing(false);
                        if (findUserBean.getErrorCode().equals("1")) {
                            isRealName = findUserBean.getBody().getIsRealName();//是否实名认证
                            isTravel = findUserBean.getBody().getIsTravel();//是否行驶证认证
                            isDrive = findUserBean.getBody().getIsDrive();//是否驾驶证认证
                            isMember = findUserBean.getBody().getIsMember();//是否会员
                            SPUtils.put(App.getContext(), "KEY_VEHICLELENGTH", findUserBean.getBody().getTravel().getVehicleLength());
                        } else {
                            Toast.makeText(App.getContext(), findUserBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(App.getContext(), "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * @Return: void
     * @Description: 获取我的线路
     */
    private void getFindList() {
        swipeRefreshLayout.setRefreshing(true);
        NetWorkManager.getRequest1().findList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FindListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(FindListBean findListBean) {
                        swipeRefreshLayout.setRefreshing(false);
                        if (findListBean.getErrorCode().equals("1")) {
                            list1.addAll(findListBean.getBody().getList());
                            myLine.setText("我的线路    (" + list1.size() + "/10)");
                            homeTopAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), findListBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * @Return: void
     * @Description: 推荐线路首页
     */
    private void getFindListSource() {
        swipeRefreshLayout.setRefreshing(true);
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", "1");
        map.put("pageSize", "30");
        NetWorkManager.getRequest1().findListSource(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FindListSourceBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(FindListSourceBean findListSourceBean) {
                        swipeRefreshLayout.setRefreshing(false);
                        if (findListSourceBean.getErrorCode().equals("1")) {
                            if (findListSourceBean.getBody().getPage().getList() != null) {
                                list2.addAll(findListSourceBean.getBody().getPage().getList());
                                homeBottomAdapter.notifyDataSetChanged();
                                homeBottomAdapter.loadMoreEnd();
                            } else {
                                homeBottomAdapter.setEmptyView(notDataView);
                            }
                        } else {
                            Toast.makeText(requireActivity().getApplicationContext(), findListSourceBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipeRefreshLayout.setRefreshing(false);
                        homeBottomAdapter.setEmptyView(notDataView);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * @Return: void
     * @Description: 点击电话按钮添加访问记录
     */
    private void getSaveSeeRecord() {
        Map map = new HashMap<>();
        map.put("sourceId", id + "");
        map.put("type", "2");
        NetWorkManager.getRequest1().saveSeeRecord(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SimpleBean simpleBean) {
                        if (simpleBean.getErrorCode().equals("1")) {
                        } else {
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void initView() {
        ivReceiveGifts = (AppCompatImageView) getView().findViewById(R.id.iv_receive_gifts);
        AppBarLayout appBarLayout = (AppBarLayout) getView().findViewById(R.id.app_bar_layout);
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.refresh);
        add = (TextView) getView().findViewById(R.id.add);
        write = (TextView) getView().findViewById(R.id.write);
        myLine = (TextView) getView().findViewById(R.id.my_line);
        recyclerViewTop = (RecyclerView) getView().findViewById(R.id.recycler_view_top);
        huanyipi = (TextView) getView().findViewById(R.id.huanyipi);
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);

        add.setOnClickListener(this);
        write.setOnClickListener(this);
        huanyipi.setOnClickListener(this);
        myLine.setOnClickListener(this);
        ivReceiveGifts.setOnClickListener(this);

        swipeRefreshLayout.setOnRefreshListener(() -> refresh());
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (i >= 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });
        notDataView = getLayoutInflater().inflate(R.layout.empty_view, null, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_receive_gifts:
                startActivity(new Intent(getContext(), ActivityDetailsActivity.class));
                break;
            case R.id.add://添加线路
                if (isRealName != null) {
                    switch (isRealName) {
                        case "1":
                            switch (isDrive) {
                                case "1":
                                    switch (isTravel) {
                                        case "1":
                                            switch (isMember) {
                                                case "1":
                                                    startActivityForResult(new Intent(getActivity(), AddCircuitActivity.class), 0);
                                                    break;
                                            }
                                            break;
                                        case "0":
                                            T.showShort(getActivity(), "行驶证信息正在审核中...");
                                            break;
                                        case "-1":
                                            T.showShort(getActivity(), "申请未通过，请重试！");
                                            break;
                                        case "-2":
                                            new CustomDialog(getActivity())
                                                    .setTitle("该功能需要行驶证认证")
                                                    .setMessage("是否跳转到行驶证认证页面？")
                                                    .setCancel("取消", new CustomDialog.IOnCancelListener() {
                                                        @Override
                                                        public void onCancel(CustomDialog dialog) {
                                                        }
                                                    })
                                                    .setConfirm("确认", new CustomDialog.IOnConfirmListener() {
                                                        @Override
                                                        public void onConfirm(CustomDialog dialog) {
                                                            Intent intent = new Intent(getActivity(), CarActivity.class);
                                                            startActivityForResult(intent, 0);
                                                        }
                                                    })
                                                    .show();
                                            break;
                                    }
                                    break;
                                case "0":
                                    T.showShort(getActivity(), "驾驶证信息正在审核中...");
                                    break;
                                case "-1":
                                    T.showShort(getActivity(), "申请未通过，请重试！");
                                    break;
                                case "-2":
                                    new CustomDialog(getActivity())
                                            .setTitle("该功能需要驾驶证认证")
                                            .setMessage("是否跳转到驾驶证认证页面？")
                                            .setCancel("取消", new CustomDialog.IOnCancelListener() {
                                                @Override
                                                public void onCancel(CustomDialog dialog) {
                                                }
                                            })
                                            .setConfirm("确认", new CustomDialog.IOnConfirmListener() {
                                                @Override
                                                public void onConfirm(CustomDialog dialog) {
                                                    Intent intent = new Intent(getActivity(), UploadDrivingActivity.class);
                                                    startActivityForResult(intent, 0);
                                                }
                                            })
                                            .show();
                                    break;
                            }
                            break;
                        case "0":
                            T.showShort(getActivity(), "实名认证信息正在审核中...");
                            break;
                        case "-1":
                            T.showShort(getActivity(), "申请未通过，请重试！");
                            break;
                        case "-2":
                            new CustomDialog(getActivity())
                                    .setTitle("该功能需要实名认证")
                                    .setMessage("是否跳转到实名认证页面？")
                                    .setCancel("取消", new CustomDialog.IOnCancelListener() {
                                        @Override
                                        public void onCancel(CustomDialog dialog) {
                                        }
                                    })
                                    .setConfirm("确认", new CustomDialog.IOnConfirmListener() {
                                        @Override
                                        public void onConfirm(CustomDialog dialog) {
                                            Intent intent = new Intent(getActivity(), IdentitycardActivity.class);
                                            startActivityForResult(intent, 0);
                                        }
                                    })
                                    .show();
                            break;
                    }
                }
                break;
            case R.id.huanyipi://换一批
                list2.clear();
                homeBottomAdapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(true);
                getFindListSource();
                break;
            case R.id.my_line:
                break;
            case R.id.write:
                if (write.getText().equals("编辑")) {
                    write.setText("取消编辑");
                    homeTopAdapter.showdel(true);
                    homeTopAdapter.notifyDataSetChanged();
                } else {
                    write.setText("编辑");
                    homeTopAdapter.showdel(false);
                    homeTopAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private HomeTopAdapter.ItemClickListener itemClickListener1 = position -> {
        Intent intent = new Intent(getActivity(), SupplyNewsActivity.class);
        intent.putExtra("INTENT_HOMEID", list1.get(position).getId());
        getActivity().startActivity(intent);
    };

    private BaseQuickAdapter.OnItemClickListener itemClickListener2 = (adapter, view1, position) -> {
        switch (isRealName) {
            case "1":
                switch (isDrive) {
                    case "1":
                        switch (isTravel) {
                            case "1":
                                switch (isMember) {
                                    case "1":
                                        Intent intent = new Intent(getActivity(), RecommendParticularsActivity.class);
                                        intent.putExtra("INTENT_ID", list2.get(position).getId());
                                        startActivity(intent);
                                        break;
                                }
                                break;
                            case "0":
                                T.showShort(getActivity(), "行驶证信息正在审核中...");
                                break;
                            case "-1":
                                T.showShort(getActivity(), "申请未通过，请重试！");
                                break;
                            case "-2":
                                new CustomDialog(getActivity())
                                        .setTitle("该功能需要行驶证认证")
                                        .setMessage("是否跳转到驾行驶证证页面？")
                                        .setCancel("取消", new CustomDialog.IOnCancelListener() {
                                            @Override
                                            public void onCancel(CustomDialog dialog) {
                                            }
                                        })
                                        .setConfirm("确认", new CustomDialog.IOnConfirmListener() {
                                            @Override
                                            public void onConfirm(CustomDialog dialog) {
                                                Intent intent = new Intent(getActivity(), CarActivity.class);
                                                startActivityForResult(intent, 0);
                                            }
                                        })
                                        .show();
                                break;
                        }
                        break;
                    case "0":
                        T.showShort(getActivity(), "驾驶证信息正在审核中...");
                        break;
                    case "-1":
                        T.showShort(getActivity(), "申请未通过，请重试！");
                        break;
                    case "-2":
                        new CustomDialog(getActivity())
                                .setTitle("该功能需要驾驶证认证")
                                .setMessage("是否跳转到驾驶证认证页面？")
                                .setCancel("取消", new CustomDialog.IOnCancelListener() {
                                    @Override
                                    public void onCancel(CustomDialog dialog) {
                                    }
                                })
                                .setConfirm("确认", new CustomDialog.IOnConfirmListener() {
                                    @Override
                                    public void onConfirm(CustomDialog dialog) {
                                        Intent intent = new Intent(getActivity(), UploadDrivingActivity.class);
                                        startActivityForResult(intent, 0);
                                    }
                                })
                                .show();
                        break;
                }
                break;
            case "0":
                T.showShort(getActivity(), "实名认证信息正在审核中...");
                break;
            case "-1":
                T.showShort(getActivity(), "申请未通过，请重试！");
                break;
            case "-2":
                new CustomDialog(getActivity())
                        .setTitle("该功能需要实名认证")
                        .setMessage("是否跳转到实名认证页面？")
                        .setCancel("取消", new CustomDialog.IOnCancelListener() {
                            @Override
                            public void onCancel(CustomDialog dialog) {
                            }
                        })
                        .setConfirm("确认", new CustomDialog.IOnConfirmListener() {
                            @Override
                            public void onConfirm(CustomDialog dialog) {
                                Intent intent = new Intent(getActivity(), IdentitycardActivity.class);
                                startActivityForResult(intent, 0);
                            }
                        })
                        .show();
                break;
        }
    };

    private BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
            if (view.getId() == R.id.tel) {
                switch (isRealName) {
                    case "1":
                        switch (isDrive) {
                            case "1":
                                switch (isTravel) {
                                    case "1":
                                        switch (isMember) {
                                            case "1":
                                                id = list2.get(position).getId();
                                                getSaveSeeRecord();
                                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                                intent.setData(Uri.parse("tel:" + list2.get(position).getProvideUserId().getPhone()));
                                                startActivity(intent);
                                                break;
                                        }
                                        break;
                                    case "0":
                                        T.showShort(getActivity(), "行驶证信息正在审核中...");
                                        break;
                                    case "-1":
                                        T.showShort(getActivity(), "申请未通过，请重试！");
                                        break;
                                    case "-2":
                                        new CustomDialog(getActivity())
                                                .setTitle("该功能需要行驶证认证")
                                                .setMessage("是否跳转到行驶证认证页面？")
                                                .setCancel("取消", new CustomDialog.IOnCancelListener() {
                                                    @Override
                                                    public void onCancel(CustomDialog dialog) {
                                                    }
                                                })
                                                .setConfirm("确认", new CustomDialog.IOnConfirmListener() {
                                                    @Override
                                                    public void onConfirm(CustomDialog dialog) {
                                                        Intent intent = new Intent(getActivity(), CarActivity.class);
                                                        startActivityForResult(intent, 0);
                                                    }
                                                })
                                                .show();
                                        break;
                                }
                                break;
                            case "0":
                                T.showShort(getActivity(), "驾驶证信息正在审核中...");
                                break;
                            case "-1":
                                T.showShort(getActivity(), "申请未通过，请重试！");
                                break;
                            case "-2":
                                new CustomDialog(getActivity())
                                        .setTitle("该功能需要驾驶证认证")
                                        .setMessage("是否跳转到驾驶证认证页面？")
                                        .setCancel("取消", new CustomDialog.IOnCancelListener() {
                                            @Override
                                            public void onCancel(CustomDialog dialog) {
                                            }
                                        })
                                        .setConfirm("确认", new CustomDialog.IOnConfirmListener() {
                                            @Override
                                            public void onConfirm(CustomDialog dialog) {
                                                Intent intent = new Intent(getActivity(), UploadDrivingActivity.class);
                                                startActivityForResult(intent, 0);
                                            }
                                        })
                                        .show();
                                break;
                        }
                        break;
                    case "0":
                        T.showShort(getActivity(), "实名认证信息正在审核中...");
                        break;
                    case "-1":
                        T.showShort(getActivity(), "申请未通过，请重试！");
                        break;
                    case "-2":
                        new CustomDialog(getActivity())
                                .setTitle("该功能需要实名认证")
                                .setMessage("是否跳转到实名认证页面？")
                                .setCancel("取消", new CustomDialog.IOnCancelListener() {
                                    @Override
                                    public void onCancel(CustomDialog dialog) {
                                    }
                                })
                                .setConfirm("确认", new CustomDialog.IOnConfirmListener() {
                                    @Override
                                    public void onConfirm(CustomDialog dialog) {
                                        Intent intent = new Intent(getActivity(), IdentitycardActivity.class);
                                        startActivityForResult(intent, 0);
                                    }
                                })
                                .show();
                        break;
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            refresh();
            getFindUser();
        }
    }

    /**
     * @Return: void
     * @Description: webSocket设置
     */
    private void setSocket() {
        try {
            String loginId = (String) SPUtils.get(requireActivity(), "KEY_LOGINID", "");
            client = new WebSocketClient(new URI(NetWorkManager.webSocket("ws://203.0.113.10:80/") + "api/websocket/" + loginId)) {
                @Override
                public void onOpen(ServerHandshake serverHandshake) {//打开链接成功
                    L.d("开始连接");
                    isReConnecting = true;
                }

                @Override
                public void onMessage(final String s) {//接受消息回调
                    L.d("收到消息回调" + s);
                    Activity activity = getActivity();
                    if (activity != null) activity.runOnUiThread(() -> {
                        String lineId = "",almostNumber = "";
                        mapSocket = (Map) JSON.parse(s);
                        Iterator it = mapSocket.keySet().iterator();
                        while (it.hasNext()) {
                            lineId = (String) it.next();
                            almostNumber = String.valueOf(mapSocket.get(lineId));
                        }
                        for (int i = 0; i < list1.size(); i++) {
                            if (list1.get(i).getId().equals(lineId)) {
                                list1.get(i).setNews(Integer.parseInt(almostNumber));
                                homeTopAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }

                @Override
                public void onClose(int i, String s, boolean b) {//链接关闭
                    L.d("连接关闭" + i + "reason:" + s + "reason:" + s);
                    reConnectWebSocket();
                }

                @Override
                public void onError(Exception e) {//链接出错
                    L.d("连接出错" + e);
                    reConnectWebSocket();
                }
            };
            client.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Runnable reconnect = new Runnable() {
        @Override
        public void run() {
            client.close();
            client.reconnect();
        }
    };

    /**
     * @Return: void
     * @Description: socket重启
     */
    private void reConnectWebSocket() {
        if (client != null && isReConnecting) {
            if (reconnect != null) {
                isReConnecting = false;
                new Thread(reconnect).start();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isReConnecting = false;
        if (client != null) {
            client.close();
        }
    }

    private void showDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog);
        ImageView iv_dialog_image = (ImageView) dialog.findViewById(R.id.iv_dialog_image);
        RelativeLayout rl_bg = (RelativeLayout) dialog.findViewById(R.id.rl_bg);
        TextView tvViewNow = (TextView) dialog.findViewById(R.id.tv_view_now);
        ImageView ivErrorIc = (ImageView) dialog.findViewById(R.id.iv_error_ic);
        rl_bg.setAlpha(1);
        //立即查看
        tvViewNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ActivityDetailsActivity.class);
                startActivity(intent);
            }
        });
        //关闭
        ivErrorIc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.x = 0;
        lp.y = 40;
        dialog.onWindowAttributesChanged(lp);
    }

}
