/*
 * Shows the image at the "picurl" extra full screen through Glide and closes when either the back
 * icon or the image itself is tapped.
 */
package com.cyterex.driver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.cyterex.driver.R;

/**
 * 查看大图：extra "picurl" 的图片全屏显示，点击关闭。
 */
public class PictureActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView back;
    private ImageView img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);
        back = findViewById(R.id.back);
        img = findViewById(R.id.img);
        back.setOnClickListener(this);
        img.setOnClickListener(this);
        // Glide loads the image asynchronously and ties the request to this activity's lifecycle,
        // so the load stops when the activity is destroyed.
        Glide.with(this).load(getIntent().getStringExtra("picurl")).into(img);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.img:
                finish();
                break;
        }
    }
}
