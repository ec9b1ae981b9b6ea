/*
 * A static screen: it inflates activity_rule, wires the back icon to finish, and loads no data.
 */
package com.cyterex.driver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyterex.driver.R;

/**
 * 活动规则（文字在 string gift_rules）。
 */
public class RuleActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule);
        back = findViewById(R.id.back);
        // The back icon is the only view with a listener, and tapping it finishes the activity.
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
