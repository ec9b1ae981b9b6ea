/*
 * Shows one order's details for the source id passed in the launch intent, using a single request
 * started from onCreate once the views are bound. The success callback fills the route, price,
 * vehicle text and poster data. It also stores the gift status, deposit money and poster image URL
 * in fields, and only then attaches the phone button's listener. onClick reads those fields, so
 * the gift label and the poster image react only after a successful response. Each request's
 * Disposable goes into one CompositeDisposable, which onDestroy clears.
 */
package com.cyterex.driver.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.cyterex.driver.R;
import com.cyterex.driver.bean.FindConsumeBean;
import com.cyterex.driver.bean.SimpleBean;
import com.cyterex.driver.net.NetWorkManager;
import com.cyterex.driver.util.StrUtils;
import com.shehuan.niv.NiceImageView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class DetailsActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView back;
    private ImageView full;
    /**
     * Page record from the last successful response; it is written and read only inside onNext.
     */
    private FindConsumeBean.BodyBean.PageBean data;
    /**
     * Source id from the intent, sent as "sourceId" by both the detail request and the view-record
     * request.
     */
    private int id;
    private TextView start;
    private TextView end;
    private TextView time;
    private TextView money;
    private NiceImageView img;
    /**
     * Stays null until a response carries a non-empty poster URL, so tapping the image before then
     * does nothing.
     */
    private String imgurl;
    private TextView name;
    private ImageView tel;
    private TextView news;
    private TextView orderTime;
    private TextView number;
    private TextView tvReceiveGifts;
    /**
     * Status string from the response body; onNext and onClick both branch on "10" and "11" to
     * decide the label's text and visibility.
     */
    private String Statusgift;
    /**
     * Money string of the page record, forwarded to ReceiveGiftsActivity when the gift label is
     * tapped.
     */
    private String DepositMoney;
    private String Order_Id;
    /**
     * Holds every request subscription of this screen so onDestroy can cancel them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        // Views must be bound before the request starts, because its callbacks write into them.
        initView();
        // A missing extra yields 0, which is then sent as sourceId "0".
        id = getIntent().getIntExtra("INTENT_ID", 0);
        getFindConsume();

    }

    /**
     * Loads the order by source id on the IO scheduler and delivers the result on the main thread,
     * so the callbacks can touch views directly.
     */
    private void getFindConsume() {
        Map<String, String> map = new HashMap<>();
        map.put("sourceId", id + "");
        NetWorkManager.getRequest1().findConsume(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FindConsumeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(FindConsumeBean value) {
                        // Only error code "1" counts as success; any other code just toasts the
                        // server message and leaves the layout's defaults in place.
                        if (value.getErrorCode().equals("1")) {
                            Statusgift = value.getBody().getStatus();
                            // "10" shows the label with 可领取, "11" with 已领取, and any other status
                            // hides it; onClick repeats the same split.
                            if (Statusgift.equals("10")) {
                                tvReceiveGifts.setVisibility(View.VISIBLE);
                                tvReceiveGifts.setText("可领取");
                            } else if (Statusgift.equals("11")) {
                                tvReceiveGifts.setVisibility(View.VISIBLE);
                                tvReceiveGifts.setText("已领取");
                            } else {
                                tvReceiveGifts.setVisibility(View.GONE);
                            }
                            DepositMoney = value.getBody().getPage().getMoney();
                            data = value.getBody().getPage();
                            String start1 = data.getStartAddress();
                            // Keeps the last two slash-separated parts, joined by two spaces:
                            // "A/B/C/D" gives "C  D". "A/B" gives only "B", because a length of 2
                            // is not above 2, and a string without slashes is kept whole.
                            String[] starts = start1.split("/");
                            String startdata = "";
                            if (starts.length > 2) {
                                startdata = starts[starts.length - 2] + "  " + starts[starts.length - 1];
                            } else {
                                startdata = starts[starts.length - 1];
                            }
                            // The end address follows the same rule as the start address.
                            String end1 = data.getEndAddress();
                            String[] ends = end1.split("/");
                            String enddata = "";
                            if (ends.length > 2) {
                                enddata = ends[ends.length - 2] + "  " + ends[ends.length - 1];
                            } else {
                                enddata = ends[ends.length - 1];
                            }

                            start.setText(startdata);
                            end.setText(enddata);
                            time.setText(data.getCreateDate());
                            money.setText(data.getMoney());
                            // The image is requested even when the URL path is empty, but imgurl
                            // is set only for a non-empty path, so the full-size view opens only
                            // for a real image.
                            Glide.with(DetailsActivity.this).load("http://www.freight-app.example/" + data.getProvideUserId().getUrl()).into(img);
                            if (!data.getProvideUserId().getUrl().equals("")) {
                                imgurl = "http://www.freight-app.example/" + data.getProvideUserId().getUrl();
                            }
                            name.setText(data.getProvideUserId().getNickName());
                            StringBuilder builder = new StringBuilder();
                            // 体积
                            StringBuilder volume = new StringBuilder();
                            // For example, length 9.6, model M and weight 10 to 15 give "9.6 M
                            // 10吨-15吨"; with no weightEnd the text stops at "10吨".
                            builder.append(data.getVehicleLength() + "");
                            builder.append(" " + data.getVehicleModel() + "  ");
                            builder.append(data.getWeightStart() + "吨");
                            if (!StrUtils.isEmpty(data.getWeightEnd())) {
                                builder.append("-" + data.getWeightEnd() + "吨");
                            }
                            volume.append(data.getVolumeStart() + "方");
                            if (!StrUtils.isEmpty(data.getVolumeEnd())) {
                                volume.append("-" + data.getVolumeEnd() + "方");
                            }
                            String mess = "";
                            // The volume part is added, after two spaces, only when volumeStart is
                            // non-empty, so a volumeEnd on its own is never shown. Title and
                            // vehicle text are then joined by " ,  ".
                            if (!StrUtils.isEmpty(data.getVolumeStart())) {
                                mess = builder.toString() + "  " + volume.toString();
                            } else {
                                mess = builder.toString();
                            }
                            news.setText(data.getTitle() + " ,  " + mess);
                            // The phone listener is attached only here, so the icon does nothing
                            // until a successful response has arrived.
                            tel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The view record is sent without waiting for it; the dialer
                                    // opens at once, whatever that request returns.
                                    getSaveSeeRecord();
                                    // ACTION_DIAL only opens the dialer with the number filled in,
                                    // so no call permission is needed and the user places the
                                    // call.
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    Uri data = Uri.parse("tel:" + value.getBody().getPage().getProvideUserId().getPhone());
                                    intent.setData(data);
                                    startActivity(intent);
                                }
                            });
                            // Order time comes from the response body, while the other fields come
                            // from its page record.
                            orderTime.setText(value.getBody().getOrderTime());
                            number.setText(data.getOrderNum());
                        } else {
                            Toast.makeText(DetailsActivity.this, value.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(DetailsActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 保存查看联系方式的记录
     */
    private void getSaveSeeRecord() {
        // Sends the same sourceId with type "2". The subscription is tracked only for disposal,
        // and every outcome leaves the screen unchanged.
        Map<String, String> map = new HashMap<>();
        map.put("sourceId", id + "");
        map.put("type", "2");
        NetWorkManager.getRequest1().saveSeeRecord(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(SimpleBean value) {
                        if (value.getErrorCode().equals("1")) {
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


    /**
     * tel gets no listener here; onNext attaches one after a successful response. full, back, img
     * and the gift label all route to onClick.
     */
    private void initView() {
        tvReceiveGifts = findViewById(R.id.tv_receive_gifts);
        full = findViewById(R.id.full);
        back = findViewById(R.id.back);
        start = findViewById(R.id.start);
        end = findViewById(R.id.end);
        time = findViewById(R.id.time);
        money = findViewById(R.id.money);
        img = findViewById(R.id.img);
        name = findViewById(R.id.name);
        news = findViewById(R.id.news);
        tel = findViewById(R.id.tel);

        orderTime = findViewById(R.id.order_time);
        number = findViewById(R.id.number);
        back.setOnClickListener(this);
        full.setOnClickListener(this);
        img.setOnClickListener(this);
        tvReceiveGifts.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        // Clearing disposes any pending request, so a late response cannot write into the views of
        // a destroyed activity.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.full:
                // Tapping the full view hides that same view.
                full.setVisibility(View.GONE);
                break;
            case R.id.img:
                // The null check has to come first, because imgurl stays null until a response
                // sets it.
                if (imgurl != null) {
                    if (!imgurl.equals("")) {
                        intent = new Intent(this, PictureActivity.class);
                        intent.putExtra("picurl", imgurl);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.tv_receive_gifts:
                // Reuses the status saved by onNext. "10" opens ReceiveGiftsActivity with the
                // deposit money under "GIFT_MONEY_ID"; "11" and any other value reapply the same
                // label state that onNext set.
                if (Statusgift.equals("10")) {
                    Intent intent1 = new Intent(DetailsActivity.this, ReceiveGiftsActivity.class);
                    intent1.putExtra("GIFT_MONEY_ID", DepositMoney);
                    startActivity(intent1);
                } else if (Statusgift.equals("11")) {
                    tvReceiveGifts.setVisibility(View.VISIBLE);
                    tvReceiveGifts.setText("已领取");
                } else {
                    tvReceiveGifts.setVisibility(View.GONE);
                }
                break;
            case R.id.back:
                finish();
                break;
        }
    }
}
