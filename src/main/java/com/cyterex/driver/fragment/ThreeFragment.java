/*
 * Shows the driver's profile tab: name, avatar, vehicle line and a certification badge, with
 * entries that open other screens. After the view exists, onActivityCreated binds the views, then
 * getData shows the refresh spinner and runs getFindUser, and getFindUserInfo sends a second
 * findUser request. getFindUser fills the name, avatar and vehicle line and stores the bean in
 * App; getFindUserInfo copies the three verification states into fields and then updates the
 * badge. Both subscriptions go into one CompositeDisposable, which is cleared when the view is
 * destroyed. Pull-to-refresh and a cancelled activity result rerun only getFindUser, so the badge
 * changes only on the first load.
 */
package com.cyterex.driver.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.cyterex.driver.R;
import com.cyterex.driver.activity.HelpCenterListActivity;
import com.cyterex.driver.activity.IdeaFeedbackActivity;
import com.cyterex.driver.activity.ModificationPhotoActivity;
import com.cyterex.driver.activity.MyAddressActivity;
import com.cyterex.driver.activity.MyGiftActivity;
import com.cyterex.driver.activity.OrderActivity;
import com.cyterex.driver.activity.SettingActivity;
import com.cyterex.driver.app.App;
import com.cyterex.driver.bean.FindUserBean;
import com.cyterex.driver.net.NetWorkManager;
import com.cyterex.driver.util.SPUtils;
import com.cyterex.driver.util.StrUtils;
import com.cyterex.driver.view.AvatarImageView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ThreeFragment extends Fragment implements View.OnClickListener {
    private LinearLayout modification;
    private LinearLayout order;

    private LinearLayout idea;
    private AvatarImageView img;
    private Button yirenzheng;
    private TextView nickName;
    private ImageView setting;
    private LinearLayout call;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView news;
    private TextView testCrash;
    private LinearLayout myAddress;
    private LinearLayout helpCenter;
    private LinearLayout myGift;
    private String status;
    private FindUserBean values;
    /**
     * clear() is used rather than dispose(), so the container stays usable if the view is created
     * again.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Verification states copied from the lookup ("1", "0", "-1" or "-2"); empty until the first
     * successful response, which showCertificationBadge() treats as verified.
     */
    String jiashi = "";
    /**
     * Set from getIsTravel(), with the same values and empty start as jiashi.
     */
    String xingshi = "";
    /**
     * Set from getIsRealName(), with the same values and empty start as jiashi.
     */
    String shenfen = "";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_three, container, false);
    }

    @Override
    public void onDestroyView() {
        // Cleared before super, so pending replies no longer reach views that are being torn down.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because getData and both reply handlers use the bound views.
        initView();
        getData();
        getFindUserInfo();
    }

    public void showCertificationBadge() {
        // Any one "-2" shows "未认证". For example, shenfen "1", jiashi "0" and xingshi "-2" give
        // "未认证". Any mix of "1", "0", "-1" or empty gives "已认证". The badge is made visible in both
        // branches.
        if (shenfen.equals("-2") || jiashi.equals("-2") || xingshi.equals("-2")) {
            yirenzheng.setVisibility(View.VISIBLE);
            yirenzheng.setText("未认证");
        } else {
            yirenzheng.setVisibility(View.VISIBLE);
            yirenzheng.setText("已认证");
        }
    }

    private void getData() {
        // The spinner is turned off in getFindUser's onNext or onError.
        swipeRefreshLayout.setRefreshing(true);
        getFindUser();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen that finishes without setting a result returns RESULT_CANCELED, so going back
        // from any screen opened with startActivityForResult reloads the profile. The request code
        // is not checked.
        if (resultCode == Activity.RESULT_CANCELED) {
            getData();
        }
    }


    private void initView() {

        swipeRefreshLayout = getView().findViewById(R.id.refresh);
        modification = getView().findViewById(R.id.modification);
        order = getView().findViewById(R.id.order);
        idea = getView().findViewById(R.id.idea);
        call = getView().findViewById(R.id.call);
        setting = getView().findViewById(R.id.setting);
        yirenzheng = getView().findViewById(R.id.yirenzheng);
        nickName = getView().findViewById(R.id.nickName);
        img = getView().findViewById(R.id.img);
        news = getView().findViewById(R.id.news);
        myAddress = getView().findViewById(R.id.my_address);
        // Every clickable view uses this fragment as its listener, and onClick dispatches on the
        // view id.
        myAddress.setOnClickListener(this);
        helpCenter = getView().findViewById(R.id.help_center);
        helpCenter.setOnClickListener(this);
        myGift = getView().findViewById(R.id.my_gift);
        myGift.setOnClickListener(this);

        modification.setOnClickListener(this);
        order.setOnClickListener(this);
        idea.setOnClickListener(this);
        setting.setOnClickListener(this);
        call.setOnClickListener(this);
        news.setOnClickListener(this);
        img.setOnClickListener(this);
        nickName.setOnClickListener(this);
        yirenzheng.setOnClickListener(this);
        // Pull-to-refresh reruns only getFindUser, not getFindUserInfo.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            getData();


        });
    }

    private void getFindUser() {

        NetWorkManager.getRequest1().findUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FindUserBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(FindUserBean findUserBean) {
                        // The subscription is disposed in onDestroyView, so a reply reaches these
                        // views and requireActivity() only while the view exists.
                        swipeRefreshLayout.setRefreshing(false);
                        // Only errorCode "1" is handled as success; any other code shows the
                        // server's msg as a toast.
                        if (findUserBean.getErrorCode().equals("1")) {
                            status = findUserBean.getBody().getIsRealName();
                            ((App) requireActivity().getApplication()).saveFindUserBean(findUserBean);
                            // The real nickname is shown only when isRealName is "1"; otherwise a
                            // fixed default name is shown.
                            if (findUserBean.getBody().getIsRealName().equals("1")) {
                                nickName.setText(findUserBean.getBody().getConsumeUser().getNickName());
                            } else {
                                nickName.setText("车运宝司机用户");
                            }
                            // The avatar loads only when the URL is non-empty; the relative path
                            // is appended to the fixed server address, and R.mipmap.icon is shown
                            // if loading fails. The relative path is also saved under "KEY_IMG".
                            if (!StrUtils.isEmpty(findUserBean.getBody().getConsumeUser().getUrl())) {
                                Glide.with(requireActivity())
                                        .load("http://www.cargo-server.example/" + findUserBean.getBody().getConsumeUser().getUrl())
                                        .error(R.mipmap.icon).into(img);

                                SPUtils.put(requireActivity().getApplicationContext(), "KEY_IMG", findUserBean.getBody().getConsumeUser().getUrl());

                            }

                            // The vehicle line appears only when all three flags are "1". A plate
                            // "A12345", length "9.6" and model "X" show as "A12345  |  9.6米  |
                            // X".
                            if (findUserBean.getBody().getIsRealName().equals("1") && findUserBean.getBody().getIsTravel().equals("1") && findUserBean.getBody().getIsDrive().equals("1")) {
                                yirenzheng.setVisibility(View.VISIBLE);
                                news.setText(findUserBean.getBody().getTravel().getVehicleNumber() + "  |  " + findUserBean.getBody().getTravel().getVehicleLength() + "米  |  " + findUserBean.getBody().getTravel().getVehicleModel());

                            }


                        } else {
                            Toast.makeText(App.getContext(), findUserBean.getMsg(), Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the spinner stops, but no message is shown and the previous
                        // texts stay.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    public void onClick(View v) {
        // Five ids (modification, yirenzheng, news, img, nickName) open ModificationPhotoActivity.
        // All entries that use startActivityForResult with code 0 trigger the reload in
        // onActivityResult. my_address, help_center and my_gift use startActivity, so returning
        // from them does not reload.
        switch (v.getId()) {
            case R.id.modification:
                startActivityForResult(new Intent(getActivity(), ModificationPhotoActivity.class), 0);
                break;
            case R.id.order:
                startActivityForResult(new Intent(getActivity(), OrderActivity.class),0);
                break;
            case R.id.idea:
                startActivityForResult(new Intent(getActivity(), IdeaFeedbackActivity.class), 0);
                break;
            case R.id.setting:
                startActivityForResult(new Intent(getActivity(), SettingActivity.class), 0);
                break;
            case R.id.yirenzheng:
                startActivityForResult(new Intent(getActivity(), ModificationPhotoActivity.class), 0);
                break;
            case R.id.call:
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself. It is started through the activity, so no result comes back to this
                // fragment.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + "400—0000000"));
                getActivity().startActivity(intent);
                break;
            case R.id.news:
                startActivityForResult(new Intent(getActivity(), ModificationPhotoActivity.class), 0);
                break;
            case R.id.img:
                startActivityForResult(new Intent(getActivity(), ModificationPhotoActivity.class), 0);
                break;
            case R.id.nickName:
                startActivityForResult(new Intent(getActivity(), ModificationPhotoActivity.class), 0);
                break;
            case R.id.my_address:
                startActivity(new Intent(getActivity(), MyAddressActivity.class));
                break;
            case R.id.help_center:
                startActivity(new Intent(getActivity(), HelpCenterListActivity.class));
                break;
            case R.id.my_gift:
                startActivity(new Intent(getActivity(), MyGiftActivity.class));
                break;
        }
    }
    /**
     * Runs only from onActivityCreated; it sends the same findUser request as getFindUser but only
     * reads the three verification flags.
     */
    private void getFindUserInfo() {
        NetWorkManager.getRequest1().findUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FindUserBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(FindUserBean findUserBean) {
                        if (findUserBean.getErrorCode().equals("1")) {
                            // values holds the latest successful reply.
                            values = findUserBean;
                            // Only the four known strings are copied; any other value leaves
                            // shenfen as it was, which is empty at first. Case "-1" falls into
                            // default, which only breaks, so the result is the same.
                            switch (findUserBean.getBody().getIsRealName()) {
                                case "1":
                                    shenfen = "1";
                                    break;
                                case "-2":
                                    shenfen = "-2";
                                    break;
                                case "0":
                                    shenfen = "0";
                                    break;
                                case "-1":
                                    shenfen = "-1";
                                default:
                                    break;
                            }
                            // This switch has no default, so an unknown isDrive value also leaves
                            // jiashi unchanged.
                            switch (findUserBean.getBody().getIsDrive()) {
                                case "1":
                                    jiashi = "1";
                                    break;
                                case "-2":
                                    jiashi = "-2";
                                    break;
                                case "0":
                                    jiashi = "0";
                                    break;
                                case "-1":
                                    jiashi = "-1";
                            }
                            switch (findUserBean.getBody().getIsTravel()) {
                                case "1":
                                    xingshi = "1";
                                    break;
                                case "-2":
                                    xingshi = "-2";
                                    break;
                                case "0":
                                    xingshi = "0";
                                    break;
                                case "-1":
                                    xingshi = "-1";
                                default:
                                    break;
                            }
                        } else {
                            Toast.makeText(App.getContext(), findUserBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        // Runs for both success and error codes; on an error code the three fields
                        // keep their earlier values.
                        showCertificationBadge();
                    }


                    // Errors here are ignored, so if this request fails showCertificationBadge()
                    // never runs and the badge keeps its layout state.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

}
