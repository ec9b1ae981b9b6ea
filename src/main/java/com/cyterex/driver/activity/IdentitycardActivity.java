/*
 * Lets the user pick a front and a back ID-card image, then uploads both and submits the two
 * returned URLs. Each picker result, with request code 1 or 2, is shown in its image view. Glide
 * also decodes the result again as a Bitmap, which is Base64-encoded and stored in base64Map1 or
 * base64Map2 under a fixed key. Commit shows a loading dialog and runs a strict chain:
 * uploadFile1, then uploadFile2, then getCommit. Each step starts only from the previous step's
 * success callback, so the URL list fills in front-then-back order. A successful save closes the
 * screen.
 */
package com.cyterex.driver.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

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
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IdentitycardActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView back,uploading, uploading1;

    private Button commit;

    /**
     * Holds at most one entry, key "base64Map1": the front image as Base64 text. A later pick
     * overwrites it.
     */
    private Map<String, String> base64Map1 = new HashMap<>();
    /**
     * Same as base64Map1 for the back image, under key "base64Map2".
     */
    private Map<String, String> base64Map2 = new HashMap<>();
    /**
     * Filled only by the upload success callbacks: index 0 is the front URL and index 1 is the
     * back URL.
     */
    private List<String> imgUrlList = new ArrayList<>();                    //上传后返回的图片地址
    private DialogUtils loading;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identitycard);
        initView();
        // Created in onCreate, before any click can reach onClick, because the commit path shows
        // it right away.
        loading = new DialogUtils(this, R.style.CustomDialog);

    }

    private void initView() {

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        back = findViewById(R.id.back);

        uploading = findViewById(R.id.uploading);
        uploading1 = findViewById(R.id.uploading1);

        commit = findViewById(R.id.commit);

        back.setOnClickListener(this);
        uploading.setOnClickListener(this);
        uploading1.setOnClickListener(this);
        commit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:

                finish();

                break;
            case R.id.uploading:
                // Request code 1 stands for the front slot (the uploading view and base64Map1);
                // code 2 stands for the back slot.
                selectorImg(1);
                break;

            case R.id.uploading1:
                selectorImg(2);
                break;
            case R.id.commit:
                loading.show();
                // The dialog is shown before the chain starts; every failure branch below but
                // getCommit's guard for fewer than two URLs dismisses it, and so does the final
                // save response.
                uploadFile1();

                break;

        }

    }


    /* 选择图片 */
    private void selectorImg(int requestCode) {
        // Single-image picker with optional camera, free cropping at a fixed 243:153 ratio, and
        // compression. The pick returns through onActivityResult with the same request code.
        PictureSelector.create(IdentitycardActivity.this)
                .openGallery(PictureMimeType.ofImage())       //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(1)                     // 最大图片选择数量
                .minSelectNum(1)                     // 最小选择数量
                .enableCrop(true)                    // 是否裁剪
                .freeStyleCropEnabled(true)          //裁剪框是否可拖拽
                .isCamera(true)                     //是否显示拍照按钮
                .compress(true)                      //是否压缩
                .cropCompressQuality(10)              //裁剪压缩质量
                .withAspectRatio(243, 153)
                .forResult(requestCode);             //结果回调onActivityResult
    }


    /**
     * Shared scratch value that both Bitmap callbacks write just before storing it; it is not read
     * anywhere else.
     */
    private String base64;
    private List<LocalMedia> selectList, selectList1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves both maps as they were, so an image picked earlier stays in
        // place.
        if (resultCode == RESULT_OK) {
            // 图片选择结果回调
            switch (requestCode) {

                case 1:
                    // maxSelectNum(1) and minSelectNum(1) make index 0 the one picked item; its
                    // compressed path is used because compression is on.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    Glide.with(this).load(selectList.get(0).getCompressPath()).into(uploading);
                    // The second, asynchronous load yields a Bitmap for encoding. base64Map1 is
                    // filled only when onResourceReady fires, which can be after the preview is
                    // visible.
                    Glide.with(this)
                            .asBitmap()
                            .load(selectList.get(0).getCompressPath())
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    base64 = ImgUtils.bitmapToBase64(resource);
                                    base64Map1.put("base64Map1", base64);
                                }
                            });

                    break;
                case 2:
                    // Same steps as case 1 for the back image, writing into uploading1 and
                    // base64Map2.
                    selectList1 = PictureSelector.obtainMultipleResult(data);
                    Glide.with(this).load(selectList1.get(0).getCompressPath()).into(uploading1);
                    Glide.with(this)
                            .asBitmap()
                            .load(selectList1.get(0).getCompressPath())
                            .into(new SimpleTarget<Bitmap>() {

                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                                    base64 = ImgUtils.bitmapToBase64(resource);
                                    base64Map2.put("base64Map2", base64);

                                }
                            });

                    break;

            }
        }
    }


    /*上传1*/
    private void uploadFile1() {

        // If no front image was encoded yet, get returns null; Retrofit refuses a null field, so
        // nothing is sent and the request ends in onError.
        // Cleared each attempt so a retry does not keep URLs from the earlier attempt.
        imgUrlList.clear();
        // The request body carries the Base64 text, the fixed type "realname" and the suffix
        // "jpg".
        Map<String, String> map = new HashMap<>();
            map.put("base64File", base64Map1.get("base64Map1"));
            map.put("type", "realname");
            map.put("suffix", "jpg");

        NetWorkManager.getRequest1().uploadFile(map)
                .subscribeOn(Schedulers.io())               //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())  //回到主线程V去更新UI
                .subscribe(new Observer<UploadFileBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(UploadFileBean value) {
                        L.d("上传base64" + value.getErrorCode());
                        // On success the URL is appended and only then does the back upload start,
                        // which keeps the front URL at index 0.
                        if (value.getErrorCode().equals("1")) {
                            String imgUrl = value.getBody().getFileUrl();
                            imgUrlList.add(imgUrl);

                            uploadFile2();

                        } else {
                            // The chain stops here: the dialog closes and the server's message is
                            // shown.
                            loading.dismiss();
                            T.showShort(getApplicationContext(), value.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport failure closes the dialog and is only logged; the user sees
                        // no toast.
                        loading.dismiss();
                        L.e("上传base64" + e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /*上传2*/
    private void uploadFile2() {

        Map<String, String> map = new HashMap<>();
            // Reads the back image; this method is called only after the front upload succeeded.
            map.put("base64File", base64Map2.get("base64Map2"));
            map.put("type", "realname");
            map.put("suffix", "jpg");

        NetWorkManager.getRequest1().uploadFile(map)
                .subscribeOn(Schedulers.io())               //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())  //回到主线程V去更新UI
                .subscribe(new Observer<UploadFileBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(UploadFileBean value) {
                        L.d("上传base64" + value.getErrorCode());
                        if (value.getErrorCode().equals("1")) {
                            String imgUrl = value.getBody().getFileUrl();
                            // Appended after the front URL, so after a full run the list holds
                            // exactly two entries: index 0 for the front and index 1 for the back.
                            imgUrlList.add(imgUrl);

                            // The save request is sent only from here, after both uploads
                            // succeeded.
                            getCommit();

                        } else {
                            loading.dismiss();
                            T.showShort(getApplicationContext(), value.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading.dismiss();
                        L.e("上传base64" + e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void getCommit() {

        // With the list cleared at the start of uploadFile1 and one URL added per successful
        // upload, the size here is 2 (front, then back) and the check passes.
        if (imgUrlList.size() < 2) {
            T.showShort(getApplicationContext(), "请选择图片");
            return;
        }

        Map<String, String> map = new HashMap<>();
        // The server fields are filled by position, so the order of the two URLs in the list
        // decides which is front and which is back.
        map.put("cardJustUrl",imgUrlList.get(0));
        map.put("cardBackUrl",imgUrlList.get(1));


        NetWorkManager.getRequest1().saveRealName(map)
                .subscribeOn(Schedulers.io())               //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())  //回到主线程V去更新UI
                .subscribe(new Observer<SimpleBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SimpleBean value) {
                        // Dismissed before branching, so both the success and the failure outcome
                        // close the dialog.
                        loading.dismiss();

                        if (value.getErrorCode().equals("1")) {
                            T.showShort(getApplicationContext(), value.getMsg());
                            // Only a successful save closes the screen; on failure the user stays
                            // here and can commit again.
                            finish();
                        }else {
                            T.showShort(getApplicationContext(), value.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport failure is only logged after the dialog closes.
                        loading.dismiss();
                        L.e(e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }


}
