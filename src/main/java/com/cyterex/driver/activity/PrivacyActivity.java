/*
 * Displays the privacy policy layout, whose only wired control is the back icon that closes the
 * screen.
 */
package com.cyterex.driver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyterex.driver.R;

/**
 * Shows the privacy policy (string privacy_policy); reached from the login screen.
 */
public class PrivacyActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        back = findViewById(R.id.back);
        // No other view on this screen has a listener, so apart from the system back key this icon
        // is the only way out.
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
