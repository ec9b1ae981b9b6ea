/*
 * Collects four cropped photos and submits them through a chain of network requests. Tapping an
 * image slot opens PictureSelector with the slot number 1–4 as the request code. onActivityResult
 * previews the cropped image in that slot and, once Glide has decoded it, stores its Base64 text
 * in that slot's map. Commit checks the maps, shows the loading dialog and runs uploadFile1
 * through uploadFile4 one after another, each success appending the returned file URL to
 * imgUrlList before starting the next. getCommit then posts the URLs to saveTravel and closes the
 * screen on success, and onDestroy clears the shared CompositeDisposable.
 */
package com.cyterex.driver.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cyterex.driver.R;
import com.cyterex.driver.bean.SimpleBean;
import com.cyterex.driver.bean.UploadFileBean;
import com.cyterex.driver.net.NetWorkManager;
import com.cyterex.driver.util.DialogUtils;
import com.cyterex.driver.util.ImgUtils;
import com.cyterex.driver.util.L;
import com.cyterex.driver.util.T;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 认证车辆
 */
public class CarActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The four photo slots (homepage, secondsheet, homepage1, secondsheet1) are both the tap
     * targets that open the picker and the previews for the cropped results, and they map to
     * request codes 1 to 4 in that order.
     */
    private ImageView back,homepage,secondsheet,homepage1,secondsheet1;
    private Button commit;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Last picker result for each slot, in the same 1–4 order; only element 0 is read because the
     * picker is set to exactly one image.
     */
    private List<LocalMedia> selectList,selectList1,selectList2,selectList3;
    /**
     * type1 and suffix go unchanged into every upload request. base64 is scratch space shared by
     * all four decode callbacks and is overwritten by each of them; the per-slot maps are what
     * keep the encoded values.
     */
    private String type1 = "Drive",suffix = "jpg",base64;
    /**
     * Each map belongs to one slot and holds at most one entry under a fixed key, so picking again
     * for a slot replaces the old Base64 text. A non-empty map means that slot's image has
     * finished decoding, which is exactly what commit and uploadFile2 test.
     */
    private Map<String,String> base64Map1 = new HashMap<>();
    private Map<String,String> base64Map2 = new HashMap<>();
    private Map<String,String> base64Map3 = new HashMap<>();
    private Map<String,String> base64Map4 = new HashMap<>();
    /**
     * File URLs returned by the uploads, appended in upload order with slot 1 first, and read by
     * position in getCommit and getCommit1; uploadFile1 empties it at the start of each chain.
     */
    private List<String> imgUrlList = new ArrayList<>();

    /**
     * Progress dialog shown when the chain starts and dismissed on an upload failure, a transport
     * error or the final save response.
     */
    private DialogUtils loading;
    /**
     * Collects the subscription of each request made here, so onDestroy can cancel those still
     * running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car);
        initView();
        // The dialog is created in onCreate, before any click can arrive, so it already exists
        // when commit shows it.
        loading = new DialogUtils(this, R.style.CustomDialog);
    }

    private void initView() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        back = findViewById(R.id.back);
        homepage = findViewById(R.id.homepage);
        secondsheet = findViewById(R.id.secondsheet);
        homepage1 = findViewById(R.id.homepage1);
        secondsheet1 = findViewById(R.id.secondsheet1);
        commit = findViewById(R.id.commit);

        // All six views share this activity as their listener, and onClick tells them apart by
        // view id.
        back.setOnClickListener(this);
        homepage.setOnClickListener(this);
        secondsheet.setOnClickListener(this);
        homepage1.setOnClickListener(this);
        secondsheet1.setOnClickListener(this);
        commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            //提交
            case R.id.commit:
                if ((!base64Map1.isEmpty() && !base64Map2.isEmpty()) ||
                        (!base64Map1.isEmpty() && !base64Map2.isEmpty() && !base64Map3.isEmpty() && !base64Map4.isEmpty())){
                    // All four photos are required before any upload starts, so the two-image
                    // branch in uploadFile2 (getCommit1) is never reached from here.
                    if (!base64Map3.isEmpty() && !base64Map4.isEmpty()){
                        // Shown before the first request so that it covers the whole chain, up to
                        // the final save.
                        loading.show();
                        uploadFile1();
                    }else {
                        Toast.makeText(this, "请上传完整资料信息!", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(this, "请上传完整资料信息!", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.homepage:
                // The slot number doubles as the request code, which onActivityResult uses to
                // route the picked image back to the same slot and map.
                selectorImg(1);
                break;
            case R.id.secondsheet:
                selectorImg(2);
                break;
            case R.id.homepage1:
                selectorImg(3);
                break;
            case R.id.secondsheet1:
                selectorImg(4);
                break;
        }

    }

    /**
     * Opens the gallery with a camera option for exactly one image, forces a crop at a 243:153
     * aspect ratio with a free-style crop frame, and compresses the result. The type argument is
     * passed to forResult as the request code.
     */
    private void selectorImg(int type) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .enableCrop(true)
                .freeStyleCropEnabled(true)
                .isCamera(true)
                .rotateEnabled(true)
                .scaleEnabled(true)
                .cropCompressQuality(10)
                .compress(true)
                .withAspectRatio(243, 153)
                .forResult(type);
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the slot's preview and map as they were, so an earlier choice
        // for that slot still counts.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Two separate Glide loads of the same compressed file: one fills the preview,
                    // the other decodes a Bitmap. The map is filled only in onResourceReady, so a
                    // commit tapped before decoding finishes still sees this slot as empty.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    Glide.with(this)
                            .load(selectList.get(0).getCompressPath())
                            .into(homepage);
                    Glide.with(this)
                            .asBitmap()
                            .load(selectList.get(0).getCompressPath())
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    // ImgUtils turns the decoded bitmap into the Base64 text that
                                    // is later sent as base64File.
                                    base64 = ImgUtils.bitmapToBase64(resource);
                                    base64Map1.put("base64Map1", base64);
                                }
                            });
                    break;
                case 2:
                    // Same steps as slot 1, for the second slot and base64Map2.
                    selectList1 = PictureSelector.obtainMultipleResult(data);
                    Glide.with(this)
                            .load(selectList1.get(0).getCompressPath())
                            .into(secondsheet);
                    Glide.with(this)
                            .asBitmap()
                            .load(selectList1.get(0).getCompressPath())
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    base64 = ImgUtils.bitmapToBase64(resource);
                                    base64Map2.put("base64Map2", base64);
                                }
                            });
                    break;
                case 3:
                    // Same steps for the third slot; the result goes into base64Map3.
                    selectList2 = PictureSelector.obtainMultipleResult(data);
                    Glide.with(this)
                            .load(selectList2.get(0).getCompressPath())
                            .into(homepage1);
                    Glide.with(this)
                            .asBitmap()
                            .load(selectList2.get(0).getCompressPath())
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    base64 = ImgUtils.bitmapToBase64(resource);
                                    base64Map3.put("base64Map3", base64);
                                }
                            });
                    break;
                case 4:
                    // Same steps for the fourth slot; the result goes into base64Map4.
                    selectList3 = PictureSelector.obtainMultipleResult(data);
                    Glide.with(this)
                            .load(selectList3.get(0).getCompressPath())
                            .into(secondsheet1);
                    Glide.with(this)
                            .asBitmap()
                            .load(selectList3.get(0).getCompressPath())
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    base64 = ImgUtils.bitmapToBase64(resource);
                                    base64Map4.put("base64Map4", base64);
                                }
                            });
                    break;
            }
        }

    }

    /**
     * First step of the upload chain; commit is its only caller. Emptying imgUrlList first means a
     * retry after a failed chain starts from slot 1 with an empty list, rather than appending
     * after URLs from the earlier attempt.
     */
    private void uploadFile1() {
        imgUrlList.clear();
        Map<String, String> map = new HashMap<>();
        // Every upload sends the same three fields, and only base64File differs between the four
        // steps.
        map.put("base64File", base64Map1.get("base64Map1"));
        map.put("type", type1);
        map.put("suffix", suffix);
        // The request runs on the IO scheduler and its callbacks arrive on the main thread, which
        // the dialog, the toasts and the next step all need.
        NetWorkManager.getRequest1().uploadFile(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UploadFileBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered so that onDestroy can dispose this request if the screen
                        // closes mid-upload.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(UploadFileBean data) {
                        L.d("上传base64"+data.getErrorCode());
                        // Only errorCode "1" counts as success and moves on to the next upload.
                        // Any other code stops the chain and closes the loading dialog.
                        if (data.getErrorCode().equals("1")) {
                            // This URL lands at index 0 of imgUrlList, which getCommit sends as
                            // homeUrl.
                            String fileUrl = data.getBody().getFileUrl();
                            imgUrlList.add(fileUrl);
                            // Starting the next upload from inside onNext runs the requests
                            // strictly one after another, so the order of the list matches slot
                            // order.
                            uploadFile2();
                        }else {
                            loading.dismiss();
                            T.showShort(getApplicationContext(),data.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport error ends the chain here and closes the loading dialog.
                        loading.dismiss();
                        T.showShort(getApplicationContext(), "请求失败");
                        L.e("上传base64"+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Second step: uploads slot 2, whose URL becomes index 1 (auxiliaryUrl).
     */
    private void uploadFile2() {
        Map<String, String> map = new HashMap<>();
        map.put("base64File", base64Map2.get("base64Map2"));
        map.put("type", type1);
        map.put("suffix", suffix);
        NetWorkManager.getRequest1().uploadFile(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UploadFileBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(UploadFileBean data) {
                        L.d("上传base64"+data.getErrorCode());
                        if (data.getErrorCode().equals("1")) {
                            String fileUrl = data.getBody().getFileUrl();
                            imgUrlList.add(fileUrl);
                            // Chooses how the chain ends: with no encoded third image it submits
                            // two URLs through getCommit1; otherwise it continues to slots 3 and
                            // 4.
                            if (base64Map3.isEmpty()){
                                getCommit1();
                            }else {
                                uploadFile3();
                            }

                        }else {
                            loading.dismiss();
                            T.showShort(getApplicationContext(),data.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading.dismiss();
                        T.showShort(getApplicationContext(), "请求失败");
                        L.e("上传base64"+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Third step: uploads slot 3, whose URL becomes index 2 (homeTwoUrl), then hands off to
     * uploadFile4.
     */
    private void uploadFile3() {
        Map<String, String> map = new HashMap<>();
        map.put("base64File", base64Map3.get("base64Map3"));
        map.put("type", type1);
        map.put("suffix", suffix);
        NetWorkManager.getRequest1().uploadFile(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UploadFileBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(UploadFileBean data) {
                        L.d("上传base64"+data.getErrorCode());
                        if (data.getErrorCode().equals("1")) {
                            String fileUrl = data.getBody().getFileUrl();
                            imgUrlList.add(fileUrl);
                            uploadFile4();
                        }else {
                            loading.dismiss();
                            T.showShort(getApplicationContext(),data.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading.dismiss();
                        T.showShort(getApplicationContext(), "请求失败");
                        L.e("上传base64"+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Last upload: the slot 4 URL becomes index 3 (auxiliaryTwoUrl), and its success triggers the
     * final save.
     */
    private void uploadFile4() {
        Map<String, String> map = new HashMap<>();
        map.put("base64File", base64Map4.get("base64Map4"));
        map.put("type", type1);
        map.put("suffix", suffix);
        NetWorkManager.getRequest1().uploadFile(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UploadFileBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(UploadFileBean data) {
                        L.d("上传base64"+data.getErrorCode());
                        if (data.getErrorCode().equals("1")) {
                            String fileUrl = data.getBody().getFileUrl();
                            imgUrlList.add(fileUrl);
                            getCommit();
                        }else {
                            loading.dismiss();
                            T.showShort(getApplicationContext(),data.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading.dismiss();
                        T.showShort(getApplicationContext(), "请求失败");
                        L.e("上传base64"+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Sends the collected URLs to saveTravel. Its only caller is the success branch of
     * uploadFile4, after which the list holds one URL per slot in slot order, e.g. [url1, url2,
     * url3, url4] maps to homeUrl, auxiliaryUrl, homeTwoUrl and auxiliaryTwoUrl.
     */
    private void getCommit() {
        if (imgUrlList.size() < 2){
            T.showShort(getApplicationContext(),"请选择图片");
            return;
        }
        Map<String,String> map = new HashMap<>();
        map.put("homeUrl" , imgUrlList.get(0));
        map.put("auxiliaryUrl" , imgUrlList.get(1));
        map.put("homeTwoUrl" , imgUrlList.get(2));
        map.put("auxiliaryTwoUrl" , imgUrlList.get(3));
        NetWorkManager.getRequest1().saveTravel(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(SimpleBean data) {
                        // The dialog is dismissed before the error code is checked, so it closes
                        // on both outcomes.
                        loading.dismiss();
                        if (data.getErrorCode().equals("1")){
                            T.showShort(getApplicationContext(),data.getMsg());
                            // Only errorCode "1" closes the screen. On any other code the previews
                            // and maps stay, and a new commit uploads all four images again from
                            // the start.
                            finish();
                        }else {
                            T.showShort(getApplicationContext(),data.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport error on the save closes the dialog and is only logged, with
                        // no toast shown.
                        loading.dismiss();
                        L.e(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Two-image form of getCommit: sends only homeUrl and auxiliaryUrl, taken from indexes 0 and
     * 1. Its only caller is the branch in uploadFile2 for an empty third slot.
     */
    private void getCommit1() {
        if (imgUrlList.size() < 2){
            T.showShort(getApplicationContext(),"请选择图片");
            return;
        }
        Map<String,String> map = new HashMap<>();
        map.put("homeUrl" , imgUrlList.get(0));
        map.put("auxiliaryUrl" , imgUrlList.get(1));
        NetWorkManager.getRequest1().saveTravel(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(SimpleBean data) {
                        loading.dismiss();
                        if (data.getErrorCode().equals("1")){
                            T.showShort(getApplicationContext(),data.getMsg());
                            finish();
                        }else {
                            T.showShort(getApplicationContext(),data.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading.dismiss();
                        L.e(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    protected void onDestroy() {
        // clear() disposes each registered request still in flight, so no callback reaches the
        // dialog or views of a destroyed activity.
        disposables.clear();
        super.onDestroy();
    }

}
