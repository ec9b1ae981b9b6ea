/*
 * Collects user feedback: a category picked from a fixed label grid, a free-text description, and
 * up to five pictures. Each picked picture is loaded as a bitmap by Glide, encoded to Base64 and
 * uploaded on its own. Each returned file URL is added to imgUrl, while the uploading counter
 * tracks uploads that have not answered yet. Commit refuses to submit while that counter is above
 * zero. It then sends the label text, the trimmed description and the joined URLs. Picking
 * pictures again discards the pending uploads and the collected URLs before starting over.
 */
package com.cyterex.driver.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cyterex.driver.R;
import com.cyterex.driver.adapter.FullyGridLayoutManager;
import com.cyterex.driver.adapter.GridImageAdapter;
import com.cyterex.driver.adapter.LabelAdapter;
import com.cyterex.driver.bean.SimpleBean;
import com.cyterex.driver.bean.UploadFileBean;
import com.cyterex.driver.net.NetWorkManager;
import com.cyterex.driver.util.ImgUtils;
import com.cyterex.driver.util.L;
import com.cyterex.driver.util.StrUtils;
import com.cyterex.driver.util.T;
import com.cyterex.driver.view.WrapContentGridView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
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

public class IdeaFeedbackActivity extends AppCompatActivity implements View.OnClickListener {

    private WrapContentGridView gridView;
    private EditText editorDetail;
    private TextView fontCount;

    private ImageView back;
    private Button commit;
    private RecyclerView recyclerView;
    private GridImageAdapter adapter;
    private List<LocalMedia> selectList = new ArrayList<>();
    private LabelAdapter labelAdapter;
    /**
     * Index into labelValue; it stays 0, the first label, if no label is tapped.
     */
    private int opinionType;
    /**
     * Uploaded URLs are joined with "|", newest first, with a trailing separator. For example,
     * uploads returning A and then B give "A|" and then "B|A|".
     */
    private String imgUrl = "";
    /** Picked pictures whose upload has not answered yet; commit waits for them. */
    private int uploading;
    /**
     * Holds the upload subscriptions so that a new picture selection can dispose them all at once.
     */
    private final CompositeDisposable uploads = new CompositeDisposable();
    /**
     * The category labels; their order matches the grid positions stored in opinionType.
     */
    private List<String> labelValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idea_feedback);
        initView();
    }

    private void initView() {
        back = findViewById(R.id.back);
        gridView = findViewById(R.id.grid_view);
        editorDetail = findViewById(R.id.id_editor_detail);
        fontCount = findViewById(R.id.id_editor_detail_font_count);
        commit = findViewById(R.id.commit);
        recyclerView = findViewById(R.id.recycler);
        commit.setOnClickListener(this);
        back.setOnClickListener(this);
        editorDetail.addTextChangedListener(textWatcher);
        gridView.setOnItemClickListener(itemClickListener);
        labelValue = new ArrayList<>();
        labelValue.add("功能异常");
        labelValue.add("体验建议");
        labelValue.add("新功能建议");
        labelValue.add("其他");
        labelValue.add("诚信分相关");
        labelValue.add("评价相关");
        labelAdapter = new LabelAdapter(labelValue);
        gridView.setAdapter(labelAdapter);

        FullyGridLayoutManager manager = new FullyGridLayoutManager(IdeaFeedbackActivity.this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(IdeaFeedbackActivity.this, onAddPicClickListener);
        adapter.setList(selectList);
        // Matches the picker's maxSelectNum of 5 below.
        adapter.setSelectMax(5);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.commit:
                getSaveConsume();
                break;
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Stores the tapped grid position, and changeState updates which label the adapter
            // shows as selected.
            opinionType = position;
            labelAdapter.changeState(position);
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // 显示已输入字数
            fontCount.setText(s.length() + "/300");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000: // 图片,视频选择结果回调
                if (resultCode == RESULT_OK) {
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // The new pictures replace the earlier ones, whose uploads and URLs are dropped.
                    uploads.clear();
                    imgUrl = "";
                    // Set to the number of picked pictures before any load starts. Each picture
                    // then lowers it exactly once: through onLoadFailed if Glide cannot load it,
                    // or through the upload's onNext or onError.
                    uploading = selectList.size();

                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    // 如果裁剪并压缩了，已取压缩路径为准，因为是先裁剪后压缩的
                    for (int i = 0; i < selectList.size(); i++) {
                        // Uses the compressed path because the picker is opened with
                        // compress(true).
                        String path = selectList.get(i).getCompressPath();
                        Glide.with(this)
                                .asBitmap()
                                .load(path)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        // The decoded bitmap is turned into a Base64 string and
                                        // uploaded as one request per picture.
                                        String base64 = ImgUtils.bitmapToBase64(resource);
                                        uploadFile(base64);
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        uploading--;
                                    }
                                });
                    }
                }
                break;
        }
    }

    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            PictureSelector.create(IdeaFeedbackActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(5)// 最大图片选择数量
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .theme(R.style.picture_default_style)// 主题样式设置
                    .selectionMode(PictureConfig.MULTIPLE) // 多选 or 单选
                    .previewImage(true)// 是否可预览图片
                    .isCamera(true)// 是否显示拍照按钮
                    .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                    .enableCrop(true)// 是否裁剪
                    .compress(true)// 是否压缩
                    .synOrAsy(true)//同步true或异步false 压缩 默认同步
                    .forResult(1000);//结果回调onActivityResult code
        }
    };

    /**
     * Sends one picture as a Base64 string, tagged with type backimg and suffix jpg. On success,
     * the returned URL is added to imgUrl.
     */
    private void uploadFile(String s) {
        Map<String, String> map = new HashMap<>();
        map.put("base64File", s);
        map.put("type", "backimg");
        map.put("suffix", "jpg");
        L.d(map.toString());
        NetWorkManager.getRequest1().uploadFile(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UploadFileBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the subscription lets uploads.clear() dispose it, so a
                        // replaced selection's late response never adds its URL.
                        uploads.add(d);
                    }

                    @Override
                    public void onNext(UploadFileBean bean) {
                        // Decremented before errorCode is checked, so a rejected upload still
                        // stops blocking commit.
                        uploading--;
                        if (bean.getErrorCode().equals("1")) {
                            L.d(bean.getMsg());
                            String url = bean.getBody().getFileUrl();
                            // Prepends the new URL; the order depends on which upload answers
                            // first, not on the order the pictures were picked.
                            imgUrl = url + "|" + imgUrl;
                        } else {
                            L.d(bean.getMsg());
                            Toast.makeText(getApplicationContext(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        uploading--;
                        L.e(e.toString());
                        Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void getSaveConsume() {
        // The description is required; pictures and the category are not.
        if (StrUtils.isEmpty(editorDetail.getText().toString())) {
            Toast.makeText(this, "请检查选择内容！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Blocks submission until every picked picture has loaded and its upload has answered, so
        // the URLs sent are complete.
        if (uploading > 0) {
            Toast.makeText(this, "图片上传中，请稍后提交", Toast.LENGTH_SHORT).show();
            return;
        }
        Map map = new HashMap();
        // Sends the label text rather than its index.
        map.put("opinionType", labelValue.get(opinionType));
        map.put("text", editorDetail.getText().toString().trim());
        // Holds an empty string when no picture was uploaded successfully.
        map.put("urls", imgUrl);

        NetWorkManager.getRequest1().saveConsume(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SimpleBean newsBean) {
                        if (newsBean.getErrorCode().equals("1")) {
                            T.showShort(getApplicationContext(), newsBean.getMsg());
                            // On errorCode "1" the success message is shown and the screen closes.
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), newsBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
