/*
 * Lets the driver pick two photos, one for each image slot, upload both as base64 and then submit
 * the two returned file URLs. Each slot's picked image is shown in its ImageView and decoded by
 * Glide into a bitmap. The bitmap's base64 text is stored in base64Map1 or base64Map2. Tapping
 * commit shows the loading dialog and runs a strict chain: uploadFile1 sends the first image, its
 * success calls uploadFile2 for the second, and that success calls getCommit, so imgUrlList holds
 * the first URL at index 0 and the second at index 1. A success reply from the final save closes
 * the screen.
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
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//上传驾驶证
public class UploadDrivingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Selector results for slot 1 and slot 2; only the first item is read, since the selector is
     * limited to exactly one image.
     */
    private List<LocalMedia> selectList, selectList1;//选择的照片；
    private ImageView back;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView homepage, secondsheet;
    private Button commit;
    /**
     * Scratch holder shared by both Glide callbacks; the values that last are the copies put into
     * the two maps.
     */
    private String base64;
    /**
     * Each map holds one entry under a fixed key. A null entry means that slot's bitmap has not
     * been converted yet, and picking again overwrites it.
     */
    private Map<String, String> base64Map1 = new HashMap<>();
    private Map<String, String> base64Map2 = new HashMap<>();
    private DialogUtils loading;
    /**
     * URLs returned by the two uploads, added in order by uploadFile1 and then uploadFile2, and
     * read by getCommit.
     */
    private List<String> imgUrlList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_driving);
        initView();
        loading = new DialogUtils(this, R.style.CustomDialog);
    }

    //初始化控件
    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        back = (ImageView) findViewById(R.id.back);
        homepage = (ImageView) findViewById(R.id.homepage);
        secondsheet = (ImageView) findViewById(R.id.secondsheet);
        commit = (Button) findViewById(R.id.commit);
        back.setOnClickListener(this);
        homepage.setOnClickListener(this);
        secondsheet.setOnClickListener(this);
        commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.homepage:
                selectorImg(1);
                break;
            case R.id.secondsheet:
                selectorImg(2);
                break;
            case R.id.commit:
                // The upload chain dismisses the dialog on every exit path except getCommit's
                // early return for missing images.
                loading.show();
                uploadFile1();
                break;
            default:
                break;
        }
    }

    //调用图片工具类进行图片选择
    private void selectorImg(int requestCode) {
        // The request code doubles as the slot number (1 or 2) so onActivityResult knows which
        // image to fill. It asks for a single image, which can come from the camera, is cropped
        // with free-style cropping and an aspect hint of 243:153, and is compressed.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .enableCrop(true)
                .freeStyleCropEnabled(true)
                .compress(true)
                .cropCompressQuality(10)
                .isCamera(true)
                .withAspectRatio(243, 153)
                .forResult(requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves that slot's previous image and base64 in place; request codes
        // other than 1 or 2 are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    selectList = PictureSelector.obtainMultipleResult(data);
                    Glide.with(this).load(selectList.get(0).getCompressPath()).into(homepage);//加载选中的图片到控件上
                    // Decoding is asynchronous, so base64Map1 stays empty until onResourceReady
                    // runs, and a commit tapped right after picking can still hit the
                    // missing-image toast.
                    Glide.with(this).asBitmap().load(selectList.get(0).getCompressPath()).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            base64 = ImgUtils.bitmapToBase64(resource);
                            base64Map1.put("base64Map1", base64);
                        }
                    });
                    break;
                case 2:
                    selectList1 = PictureSelector.obtainMultipleResult(data);
                    Glide.with(this).load(selectList1.get(0).getCompressPath()).into(secondsheet);//加载选中的图片到控件上
                    Glide.with(this).asBitmap().load(selectList1.get(0).getCompressPath()).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            base64 = ImgUtils.bitmapToBase64(resource);
                            base64Map2.put("base64Map2", base64);
                        }
                    });
                    break;
            }
        }
    }

    //上传base64位
    private void uploadFile1() {
        // Both slots must be converted before anything is sent, so a missing second image stops
        // the chain before the first upload rather than after it.
        if (base64Map1.get("base64Map1") == null || base64Map2.get("base64Map2") == null) {
            loading.dismiss();
            Toast.makeText(UploadDrivingActivity.this, "请上传图片！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Cleared on each attempt so that a retry after a failed upload or save does not leave
        // stale URLs ahead of the new ones at indexes 0 and 1.
        imgUrlList.clear();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("base64File", base64Map1.get("base64Map1"));
        // Both uploads use type travel and suffix jpg; only base64File differs.
        paramsMap.put("type", "travel");
        paramsMap.put("suffix", "jpg");
        NetWorkManager.getRequest1()
                .uploadFile(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UploadFileBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(UploadFileBean uploadFileBean) {
                        L.d("上传base64" + uploadFileBean.getErrorCode());
                        if (uploadFileBean.getErrorCode().equals("1")) {
                            String url = uploadFileBean.getBody().getFileUrl();
                            imgUrlList.add(url);
                            // Starting the second upload here, after the first URL has been added,
                            // is what keeps the index order that getCommit relies on.
                            uploadFile2();
                        } else {
                            // An errorCode other than "1" stops the chain with the server's
                            // message, so no second upload or save happens.
                            loading.dismiss();
                            T.showShort(UploadDrivingActivity.this.getApplicationContext(), uploadFileBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure is only logged; the user sees the dialog close and
                        // nothing else.
                        loading.dismiss();
                        L.e("上传base64" + e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void uploadFile2() {
        // Repeats the check in uploadFile1; entries are only ever overwritten, never removed, so
        // it passes whenever that one did.
        if (base64Map1.get("base64Map1") == null || base64Map2.get("base64Map2") == null) {
            loading.dismiss();
            Toast.makeText(UploadDrivingActivity.this, "请上传图片！", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("base64File", base64Map2.get("base64Map2"));
        paramsMap.put("type", "travel");
        paramsMap.put("suffix", "jpg");
        NetWorkManager.getRequest1()
                .uploadFile(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UploadFileBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(UploadFileBean uploadFileBean) {
                        L.d("上传base64" + uploadFileBean.getErrorCode());
                        if (uploadFileBean.getErrorCode().equals("1")) {
                            String url = uploadFileBean.getBody().getFileUrl();
                            imgUrlList.add(url);
                            // After this add, imgUrlList holds two URLs because uploadFile1
                            // cleared it first, so getCommit's size check passes on this path.
                            getCommit();
                        } else {
                            loading.dismiss();
                            T.showShort(UploadDrivingActivity.this.getApplicationContext(), uploadFileBean.getMsg());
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

    //确定按钮网络请求
    private void getCommit() {
        if (imgUrlList.size()<2) {
            T.showShort(getApplicationContext(), "请选择图片");
            return;
        }
        Map<String, String> paramsMap = new HashMap<>();
        // homeUrl takes the first slot's URL and auxiliaryUrl the second, matching the upload
        // order.
        paramsMap.put("homeUrl", imgUrlList.get(0));
        paramsMap.put("auxiliaryUrl", imgUrlList.get(1));
        NetWorkManager.getRequest1()
                .saveDrive(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                    @Override
                    public void onNext(SimpleBean simpleBean ) {
                        // The dialog closes before the message appears for both outcomes. Only
                        // errorCode "1" finishes the activity, so after a rejection both images
                        // stay in place for another commit.
                        loading.dismiss();//加载动画消失
                        if(simpleBean.getErrorCode().equals("1")){
                            T.showShort(getApplicationContext(),simpleBean.getMsg());
                            finish();
                        }else {
                            T.showShort(getApplicationContext(),simpleBean.getMsg());
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        // A failure is only logged; the screen stays open and keeps both images.
                        loading.dismiss();//加载动画消失
                        L.e(e.toString());
                    }
                    @Override
                    public void onComplete() {
                    }
                });

    }

}
