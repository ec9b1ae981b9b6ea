/*
 * Shows the driver's profile page. It fetches the user record and renders the avatar, the masked
 * phone number and three verification statuses: real name, driving licence and vehicle licence.
 * Taps on each status row open the matching submission or detail screen. Changing the avatar runs
 * as a chain: the picker returns one cropped, compressed square image, Glide decodes it to a
 * Bitmap, the Bitmap is Base64-encoded and uploaded, and the returned file URL is saved to the
 * user by a second request. Every subscription goes into one CompositeDisposable that is cleared
 * in onDestroy.
 */
package com.cyterex.driver.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cyterex.driver.R;
import com.cyterex.driver.app.App;
import com.cyterex.driver.bean.FindUserBean;
import com.cyterex.driver.bean.SimpleBean;
import com.cyterex.driver.bean.UploadFileBean;
import com.cyterex.driver.net.NetWorkManager;
import com.cyterex.driver.util.DialogUtils;
import com.cyterex.driver.util.ImgUtils;
import com.cyterex.driver.util.L;
import com.cyterex.driver.util.SPUtils;
import com.cyterex.driver.util.StrUtils;
import com.cyterex.driver.util.T;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModificationPhotoActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView back;
    private ImageView img;
    private LinearLayout headprotrait;
    private TextView name;
    private LinearLayout identitycard;
    private TextView jiashi;
    private TextView xingshi;
    private LinearLayout driving;
    private LinearLayout license;
    private TextView phone;
    private SwipeRefreshLayout refresh;

    /**
     * Raw status strings copied from the last successful fetch; they stay null until one arrives,
     * and onClick ignores taps on the matching rows while they are null.
     */
    private String isRealName;
    private String isTravel;
    private String isDrive;
    /**
     * Last successful user response; it is assigned in the same step as the status strings, so it
     * is non-null whenever any of them is, which lets onClick read rejection messages from it.
     */
    private FindUserBean values;
    /**
     * Picker result; only the first entry is read, which matches maxSelectNum(1) in selectorImg.
     */
    private List<LocalMedia> selectList;
    /**
     * Progress dialog for the avatar upload chain only; the user fetch never shows or dismisses
     * it.
     */
    private DialogUtils loading;
    /**
     * Collects every request subscription so onDestroy can drop callbacks that would otherwise
     * update views of a finished activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modification_photo);
        initView();
        // The spinner is turned on by hand because setRefreshing does not fire the refresh
        // listener; the fetch callbacks turn it off again.
        refresh.setRefreshing(true);
        getFindUser();
        loading = new DialogUtils(this, R.style.CustomDialog);

    }

    /**
     * Binds the views and routes their clicks to onClick; both the headprotrait row and the img
     * view lead to the image picker.
     */
    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        headprotrait = (LinearLayout) findViewById(R.id.headprotrait);
        identitycard = (LinearLayout) findViewById(R.id.identitycard);
        name = (TextView) findViewById(R.id.name);
        jiashi = (TextView) findViewById(R.id.jiashi);
        xingshi = (TextView) findViewById(R.id.xingshi);
        phone = (TextView) findViewById(R.id.phone);
        driving = (LinearLayout) findViewById(R.id.driving);
        license = (LinearLayout) findViewById(R.id.license);
        refresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
        img = (ImageView) findViewById(R.id.img);

        back.setOnClickListener(this);
        headprotrait.setOnClickListener(this);
        identitycard.setOnClickListener(this);
        driving.setOnClickListener(this);
        license.setOnClickListener(this);
        img.setOnClickListener(this);
        refresh.setOnRefreshListener(onRefreshListener);
    }

    /**
     * Pull-to-refresh just reruns the fetch; the layout shows its own spinner, which the fetch
     * callbacks stop.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getFindUser();
        }
    };

    /**
     * Fetches the current user, doing the I/O on the io scheduler and delivering results on the
     * main thread so the callbacks can update views directly.
     */
    private void getFindUser() {
        NetWorkManager.getRequest1().findUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<FindUserBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(FindUserBean bean) {
                        // The spinner stops on any response, successful or not, and onError stops
                        // it as well, so both outcomes end it.
                        refresh.setRefreshing(false);
                        // Only an error code of "1" counts as success; any other code just shows
                        // the server message and keeps the previous statuses and labels.
                        if (bean.getErrorCode().equals("1")) {
                            values = bean;
                            ((App) getApplication()).saveFindUserBean(bean);
                            isRealName = bean.getBody().getIsRealName();
                            isTravel = bean.getBody().getIsTravel();
                            isDrive = bean.getBody().getIsDrive();
                            // Status codes: 1 verified, 0 under review, -1 rejected, -2 not submitted
                            switch (bean.getBody().getIsRealName()) {
                                case "-2":
                                    //未认证
                                    name.setText("未认证");
                                    break;
                                case "-1":
                                    //审核失败
                                    name.setText("未通过");
                                    name.setTextColor(getResources().getColor(R.color.red1));
                                    break;
                                case "0":
                                    //审核中
                                    name.setText("审核中");
                                    name.setTextColor(getResources().getColor(R.color.yellow));
                                    break;
                                case "1":
                                    //已认证
                                    name.setText("已认证");
                                    name.setTextColor(getResources().getColor(R.color.black));
                                    break;
                            }
                            // Same mapping as above, applied to the driving licence status and its
                            // label.
                            switch (bean.getBody().getIsDrive()) {
                                case "-2":
                                    //未认证
                                    jiashi.setText("未认证");
                                    break;
                                case "-1":
                                    //审核失败
                                    jiashi.setText("未通过");
                                    jiashi.setTextColor(getResources().getColor(R.color.red1));
                                    break;
                                case "0":
                                    //审核中
                                    jiashi.setText("审核中");
                                    jiashi.setTextColor(getResources().getColor(R.color.yellow));
                                    break;
                                case "1":
                                    //已认证
                                    jiashi.setText("已认证");
                                    jiashi.setTextColor(getResources().getColor(R.color.black));
                                    break;
                            }
                            // Same mapping again, applied to the vehicle licence status and its
                            // label.
                            switch (bean.getBody().getIsTravel()) {
                                case "-2":
                                    //未认证
                                    xingshi.setText("未认证");
                                    break;
                                case "-1":
                                    //审核失败
                                    xingshi.setText("未通过");
                                    xingshi.setTextColor(getResources().getColor(R.color.red1));
                                    break;
                                case "0":
                                    //审核中
                                    xingshi.setText("审核中");
                                    xingshi.setTextColor(getResources().getColor(R.color.yellow));
                                    break;
                                case "1":
                                    //已认证
                                    xingshi.setText("已认证");
                                    xingshi.setTextColor(getResources().getColor(R.color.black));
                                    break;
                            }

                            // The avatar is loaded only when the server path is non-empty; the
                            // relative path is appended to a fixed server base address for
                            // display, and the relative path alone is stored under KEY_IMG.
                            if (!StrUtils.isEmpty(bean.getBody().getConsumeUser().getUrl())) {
                                Glide.with(getApplicationContext())
                                        .load("http://www.cargo-server.example/" + bean.getBody().getConsumeUser().getUrl())
                                        .into(img);
                                SPUtils.put(getApplicationContext(), "KEY_IMG",bean.getBody().getConsumeUser().getUrl());
                            }
                            // The phone number is shown in the masked form produced by
                            // StrUtils.mobileEncrypt rather than in full.
                            phone.setText(StrUtils.mobileEncrypt(bean.getBody().getConsumeUser().getPhone()));
                        } else {
                            Toast.makeText(App.getContext(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only stops the spinner; the labels and stored statuses
                        // keep their previous values.
                        refresh.setRefreshing(false);

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Each status row follows one pattern: "-2" opens the submission screen, "-1" shows the
        // server's rejection message and then reopens submission, "0" only warns that review is
        // pending, and "1" opens a separate details screen. Every launch uses request code 0, so
        // onActivityResult fetches the user again on return.
        switch (v.getId()) {
            case R.id.back:
                //返回
                finish();
                break;
            case R.id.headprotrait:
                //头像
                selectorImg();
                break;
            case R.id.identitycard:
                //身份认证
                if (isRealName != null) {
                    switch (isRealName) {
                        case "-2":
                            //未认证
                            startActivityForResult(new Intent(ModificationPhotoActivity.this, IdentitycardActivity.class), 0);
                            break;
                        case "-1":
                            //审核失败
                            T.showShort(this, values.getBody().getRealName().getMessages());
                            startActivityForResult(new Intent(ModificationPhotoActivity.this, IdentitycardActivity.class), 0);
                            break;
                        case "0":
                            //审核中
                            T.showShort(this, "正在审核中，请勿重复提交！");
                            break;
                        case "1":
                            //已认证
                            startActivityForResult(new Intent(ModificationPhotoActivity.this, IdentityInformationActivity.class), 0);
                            break;
                    }
                }
                break;
            case R.id.driving:
                //驾驶证
                if (isDrive != null) {
                    switch (isDrive) {
                        case "-2":
                            //未认证
                            startActivityForResult(new Intent(ModificationPhotoActivity.this, UploadDrivingActivity.class), 0);
                            break;
                        case "-1":
                            //审核失败
                            T.showShort(this, values.getBody().getDrive().getMessages());
                            startActivityForResult(new Intent(ModificationPhotoActivity.this, UploadDrivingActivity.class), 0);
                            break;
                        case "0":
                            //审核中
                            T.showShort(this, "正在审核中，请勿重复提交！");
                            break;
                        case "1":
                            //已认证
                            startActivityForResult(new Intent(ModificationPhotoActivity.this, DrivingActivity.class), 0);
                            break;
                    }
                }
                break;
            case R.id.license:
                //行驶证
                if (isTravel != null) {
                    switch (isTravel) {
                        case "-2":
                            //未认证
                            startActivityForResult(new Intent(ModificationPhotoActivity.this, CarActivity.class), 0);
                            break;
                        case "-1":
                            //审核失败
                            T.showShort(this, values.getBody().getTravel().getMessages());
                            startActivityForResult(new Intent(ModificationPhotoActivity.this, CarActivity.class), 0);
                            break;
                        case "0":
                            //审核中
                            T.showShort(this, "正在审核中，请勿重复提交！");
                            break;
                        case "1":
                            //已认证
                            startActivityForResult(new Intent(ModificationPhotoActivity.this, LicenseActivity.class), 0);
                            break;
                    }
                }
                break;
            case R.id.img:
                //头像
                selectorImg();
                break;
        }
    }

    /**
     * Opens the gallery, with a camera option, for exactly one image, cropped to a 1:1 frame that
     * can be dragged freely and then compressed; the result comes back under request code 1.
     */
    private void selectorImg() {
        PictureSelector.create(ModificationPhotoActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .cropCompressQuality(10)
                .enableCrop(true)
                // 是否裁剪
                .freeStyleCropEnabled(true)
                // 裁剪框是否可拖拽
                .compress(true)
                .isCamera(true)
                .withAspectRatio(1, 1)
                .forResult(1);
    }

    /**
     * Any RESULT_OK return is read as picker output: the first image's compressed path is shown in
     * img at once and is also decoded to a Bitmap whose Base64 form is uploaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            selectList = PictureSelector.obtainMultipleResult(data);
            Glide.with(getApplicationContext()).load(selectList.get(0).getCompressPath()).into(img);
            // This second load uses asBitmap to get a decoded Bitmap for encoding; it runs
            // separately from the display load above.
            Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(selectList.get(0).getCompressPath())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            String s = ImgUtils.bitmapToBase64(resource);
                            // The dialog opens here, just before the upload, and stays up until a
                            // later step of the chain dismisses it.
                            loading.show();
                            uploadFile(s);
                        }
                    });
        }

        // Request code 0 covers every status screen; whatever the result, the user is fetched
        // again on return so the labels show any new submission.
        if (requestCode == 0) {
            refresh.setRefreshing(true);
            getFindUser();
        }

    }

    /**
     * Sends the Base64 image as a form map with type "photo" and suffix "jpg"; on success the
     * returned file URL goes to updateUser, so the dialog stays open across both requests.
     */
    private void uploadFile(String s) {
        if (img.getResources() == null) {
            Toast.makeText(this, "请上传图片！", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("base64File", s);
        map.put("type", "photo");
        map.put("suffix", "jpg");
        NetWorkManager.getRequest1().uploadFile(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<UploadFileBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(UploadFileBean bean) {
                        L.d("上传base64" + bean.getErrorCode());
                        if (bean.getErrorCode().equals("1")) {
                            String url = bean.getBody().getFileUrl();
                            updateUser(url);
                        } else {
                            // On a non-success code, as in onError, the loading dialog opened before
                            // the upload is dismissed.
                            loading.dismiss();
                            T.showShort(getApplicationContext(), bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading.dismiss();
                        T.showShort(getApplicationContext(), "请求失败");
                        L.e("上传base64" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Second step of the avatar chain: it stores the uploaded file URL as the user's avatar.
     */
    private void updateUser(String url) {
        // An empty URL in the upload response ends the chain here with a network-error message.
        if (StrUtils.isEmpty(url)) {
            T.showShort(getApplicationContext(), "网络错误");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("url", url);
        NetWorkManager.getRequest1().updateUser(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<SimpleBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(SimpleBean bean) {
                        L.d("更改头像" + bean.getErrorCode());
                        // The dialog is closed when a response arrives, and by onError below.
                        loading.dismiss();
                        // Success and failure both only show the server message; img already shows
                        // the locally picked image either way.
                        if (bean.getErrorCode().equals("1")) {
                            T.showShort(getApplicationContext(), bean.getMsg());
                        } else {
                            T.showShort(getApplicationContext(), bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading.dismiss();
                        T.showShort(getApplicationContext(), "请求失败");
                        L.e("更改头像" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Clearing disposes every pending request, so no fetch or upload callback runs after the
        // activity is destroyed.
        disposables.clear();
        super.onDestroy();
    }

}
