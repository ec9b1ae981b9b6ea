/*
 * Collects a delivery address for claiming the gift whose id arrives as "GIFT_DETAILS_ID", then
 * sends the address together with that id. onCreate binds the views, and initData then starts two
 * independent requests. One fills the form and the default switch from the saved default address,
 * and the other shows the gift's image and name. Their responses may arrive in either order, since
 * they write to different views. Saving validates the fields, hides the form behind a
 * back-to-homepage panel and sends the claim; showForm undoes that when the claim is refused or
 * fails.
 */
package com.cyterex.driver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.cyterex.driver.R;
import com.cyterex.driver.app.App;
import com.cyterex.driver.bean.CitysBean;
import com.cyterex.driver.bean.DriverAddressdetailsBean;
import com.cyterex.driver.bean.DriverPicksUpGiftsBean;
import com.cyterex.driver.bean.GiftIdDetailsBean;
import com.cyterex.driver.net.NetWorkManager;
import com.cyterex.driver.util.CitySelectUtils;
import com.cyterex.driver.util.EmptyUtils;
import com.cyterex.driver.util.SPUtils;
import com.cyterex.driver.util.StrUtils;
import com.cyterex.driver.view.SwitchButton;
import com.luck.picture.lib.tools.ToastManage;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class FillInTheAddressActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout rlDefaultAddress;
    private SwitchButton switchButton;
    private LinearLayout llBackToHomepage;
    private TextView tvBackToHomepage;
    private RelativeLayout rlGiftInformation;
    private ImageView back;
    private AppCompatImageView ivGiftImage;
    private AppCompatTextView tvGiftName;
    private AppCompatTextView edSelectRegion;
    private AppCompatEditText edConsigneeName;
    private AppCompatEditText edContactNumber;
    private AppCompatEditText edTvAddress;
    private RelativeLayout rlAddressInformation;
    private TextView save;
    /**
     * Mirrors the switch state: set from the prefilled address's yesNo value and flipped on every
     * tap of the switch.
     */
    private boolean istacitly;
    /**
     * Gift id from the intent, sent as "id" for the gift details and as "giftId" in the claim;
     * save checks it with EmptyUtils before sending.
     */
    private String myGiftId;
    /**
     * Holds the prefill and gift-detail subscriptions so onDestroy can cancel them.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_in_the_address);
        // Must be read before initData, which sends it with the gift-detail request.
        myGiftId = getIntent().getStringExtra("GIFT_DETAILS_ID");
        initView();
        initData();
    }

    /**
     * Sends the token stored under "KEY_TOKEN", or an empty string when none is stored, and fills
     * the form from the returned default address.
     */
    private void defaultDeliveryAddressinitData() {
        Map<String, String> map = new HashMap<>();
        map.put("token", (String) SPUtils.get(App.getContext(), "KEY_TOKEN", ""));
        NetWorkManager.getRequest1().defaultDeliveryAddress(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DriverAddressdetailsBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(DriverAddressdetailsBean bean) {
                        // On code "1", all four fields are overwritten with the saved address,
                        // including anything typed before the response arrived.
                        if (bean.getErrorCode().equals("1")) {
                            edConsigneeName.setText(bean.getBody().getConsumeAward().getConsignee());
                            edContactNumber.setText(bean.getBody().getConsumeAward().getPhone());
                            edSelectRegion.setText(bean.getBody().getConsumeAward().getRegion());
                            edTvAddress.setText(bean.getBody().getConsumeAward().getLocation());
                            // yesNo "0" turns the switch off and clears istacitly; any other value
                            // turns it on and sets the flag.
                            if (bean.getBody().getConsumeAward().getYesNo().equals("0")) {
                                switchButton.setToggleOff(true);
                                istacitly = false;
                            } else {
                                switchButton.setToggleOn(true);
                                istacitly = true;
                            }

                            // The server message is toasted for success as well as for failure.
                            Toast.makeText(FillInTheAddressActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(FillInTheAddressActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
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

    private void initData() {
        // Starts the default-address request and then the gift-detail request without waiting;
        // both are in flight at the same time.
        defaultDeliveryAddressinitData();
        Map<String, String> map = new HashMap<>();
        map.put("id", myGiftId);
        NetWorkManager.getRequest1().giftIdDetails(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GiftIdDetailsBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(GiftIdDetailsBean bean) {
                        // On code "1", the gift picture is loaded and its prize text is shown;
                        // otherwise only the server message appears.
                        if (bean.getErrorCode().equals("1")) {
                            Glide.with(FillInTheAddressActivity.this).load("http://www.freight-app.example" + bean.getBody().getGift().getPic()).into(ivGiftImage);
                            tvGiftName.setText(bean.getBody().getGift().getPrize());
                            Toast.makeText(FillInTheAddressActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(FillInTheAddressActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(FillInTheAddressActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initView() {
        rlDefaultAddress = findViewById(R.id.rl_default_address);
        switchButton = findViewById(R.id.switchButton);
        llBackToHomepage = findViewById(R.id.ll_back_to_homepage);
        tvBackToHomepage = findViewById(R.id.tv_back_to_homepage);
        rlGiftInformation = findViewById(R.id.rl_gift_information);
        rlAddressInformation = findViewById(R.id.rl_address_information);
        back = findViewById(R.id.back);
        ivGiftImage = findViewById(R.id.iv_gift_image);
        tvGiftName = findViewById(R.id.tv_gift_name);
        edConsigneeName = findViewById(R.id.ed_consignee_name);
        edContactNumber = findViewById(R.id.ed_contact_number);
        edSelectRegion = findViewById(R.id.ed_select_region);
        edTvAddress = findViewById(R.id.ed_tv_address);
        save = findViewById(R.id.save);
        back.setOnClickListener(this);
        ivGiftImage.setOnClickListener(this);
        tvGiftName.setOnClickListener(this);
        edConsigneeName.setOnClickListener(this);
        edContactNumber.setOnClickListener(this);
        edSelectRegion.setOnClickListener(this);
        edTvAddress.setOnClickListener(this);
        save.setOnClickListener(this);
        rlDefaultAddress.setOnClickListener(this);
        switchButton.setOnClickListener(this);

        // Starting state: the result panel is hidden and the gift and address sections are shown.
        // A valid save swaps them.
        llBackToHomepage.setVisibility(View.GONE);
        tvBackToHomepage.setOnClickListener(this);

        rlGiftInformation.setVisibility(View.VISIBLE);
        rlAddressInformation.setVisibility(View.VISIBLE);

        switchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.ed_select_region:
                // Each tap reloads and parses the bundled addressCityAddAll.json into a new
                // selector; only its city callback changes the region field, and cancle leaves it
                // as it is.
                String daMessage = StrUtils.getJson("addressCityAddAll.json", this);
                CitysBean citysBean = JSON.parseObject(daMessage, CitysBean.class);
                CitySelectUtils mCitySelectUtils = new CitySelectUtils(this, citysBean);
                mCitySelectUtils.setCityCallBack(new CitySelectUtils.CityCallBack() {
                    @Override
                    public void city(String province, String city, String district) {
                        // Province, city and district are joined with no separator; a district
                        // of "全部" is left out.
                        if (district.equals("全部")) {
                            edSelectRegion.setText(province + city);
                        } else {
                            edSelectRegion.setText(province + city + district);
                        }

                    }

                    @Override
                    public void cancle() {

                    }
                });
                break;
            case R.id.save:
                // The checks run in order and the first failure toasts 数据有误. The phone length is
                // checked only after all fields are non-empty, so an empty phone gets 数据有误 rather
                // than the phone message.
                if (EmptyUtils.isEmpty(edConsigneeName.getText().toString())) {
                    ToastManage.s(this, "数据有误");
                } else if (EmptyUtils.isEmpty(edContactNumber.getText().toString())) {
                    ToastManage.s(this, "数据有误");
                } else if (EmptyUtils.isEmpty(edSelectRegion.getText().toString())) {
                    ToastManage.s(this, "数据有误");
                } else if (EmptyUtils.isEmpty(edTvAddress.getText().toString())) {
                    ToastManage.s(this, "数据有误");
                } else if (EmptyUtils.isEmpty(myGiftId)) {
                    ToastManage.s(this, "数据有误");
                } else if (edContactNumber.length() == 11) {
                    // The form is hidden before the request is sent, so it cannot be sent twice; a
                    // refused or failed request shows it again to be corrected and resent.
                    llBackToHomepage.setVisibility(View.VISIBLE);
                    rlGiftInformation.setVisibility(View.GONE);
                    rlAddressInformation.setVisibility(View.GONE);
                    rlDefaultAddress.setVisibility(View.GONE);
                    save.setVisibility(View.GONE);
                    // Values are sent exactly as typed, without trimming.
                    Map<String, String> map = new HashMap<>();
                    map.put("consignee", edConsigneeName.getText().toString());
                    map.put("phone", edContactNumber.getText().toString());
                    map.put("region", edSelectRegion.getText().toString());
                    map.put("location", edTvAddress.getText().toString());
                    map.put("giftId", myGiftId);
                    NetWorkManager.getRequest1().driverPicksUpGifts(map)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<DriverPicksUpGiftsBean>() {
                                // This subscription is not added to disposables, so clearing them
                                // in onDestroy leaves the claim request running.
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(DriverPicksUpGiftsBean bean) {
                                    // On success, the form stays hidden and the user leaves
                                    // through the back-to-homepage text.
                                    if (bean.getErrorCode().equals("1")) {
                                        Toast.makeText(FillInTheAddressActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        showForm();
                                        Toast.makeText(FillInTheAddressActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    showForm();
                                    Toast.makeText(FillInTheAddressActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onComplete() {

                                }
                            });

                } else {
                    // Reached when every field is filled but the phone text is not exactly 11
                    // characters long; for example, a 10-digit number lands here, and spaces count
                    // towards the length.
                    ToastManage.s(this, "手机号码有误");
                }

                break;

            case R.id.switchButton:
                // The switch and istacitly are flipped together so the flag keeps matching what
                // the switch shows.
                if (istacitly) {
                    switchButton.setToggleOff(true);
                    istacitly = false;
                } else {
                    switchButton.setToggleOn(true);
                    istacitly = true;
                }
                break;
            case R.id.tv_back_to_homepage:
                // The back-to-homepage text closes only this activity, the same as the back
                // button.
                finish();
                break;
        }
    }

    /** Shows the claim form again, after a refused or failed request, to be corrected and resent. */
    private void showForm() {
        // Restores the same five views the save branch hid, including the default-address row,
        // which initView leaves at its layout default.
        llBackToHomepage.setVisibility(View.GONE);
        rlGiftInformation.setVisibility(View.VISIBLE);
        rlAddressInformation.setVisibility(View.VISIBLE);
        rlDefaultAddress.setVisibility(View.VISIBLE);
        save.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Disposes the prefill and gift-detail requests if they are still pending.
        disposables.clear();
        super.onDestroy();
    }
}
