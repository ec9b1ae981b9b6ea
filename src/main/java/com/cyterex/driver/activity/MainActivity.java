/*
 * Picks the start screen from the stored login flag and, when the user is signed in, builds a
 * three-tab page. initView finds or creates the three fragments, each in its own container under a
 * fixed tag. select then shows one fragment, hides the other two and marks the matching tab. The
 * fragments and tabs arrays are filled once and are indexed in the same order, 0 to 2, by both
 * methods.
 */
package com.cyterex.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyterex.driver.R;
import com.cyterex.driver.fragment.OneFragment;
import com.cyterex.driver.fragment.ThreeFragment;
import com.cyterex.driver.fragment.TwoFragment;
import com.cyterex.driver.util.SPUtils;

/**
 * Launcher: sends a signed-out user to LoginActivity, otherwise hosts the three tabs. The
 * fragments are added once and switched with show/hide, so they stay attached; results of
 * their startActivityForResult calls reach them through the default onActivityResult.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tags by tab index. findFragmentByTag uses them to reuse fragments the manager restored, so
     * they must stay distinct.
     */
    private static final String[] TAGS = {"one", "two", "three"};

    private Fragment[] fragments = new Fragment[3];
    private TextView[] tabs = new TextView[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored value is unboxed as a boolean with false as the default, so a device that has
        // never logged in goes to LoginActivity.
        if (!(boolean) SPUtils.get(this, "KEY_LOGIN", false)) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            // Returning here skips setContentView and initView, so a finished activity builds no
            // layout.
            return;
        }
        setContentView(R.layout.activity_main);
        initView();
    }

    private void initView() {
        // The root is the outer refresh indicator TwoFragment looks up; it never pulls by itself.
        SwipeRefreshLayout refresh = findViewById(R.id.refresh);
        refresh.setEnabled(false);
        tabs[0] = findViewById(R.id.tab_one);
        tabs[1] = findViewById(R.id.tab_two);
        tabs[2] = findViewById(R.id.tab_three);
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }

        int[] containers = {R.id.container_one, R.id.container_two, R.id.container_three};
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Only missing fragments are added, all in one transaction, so a restored fragment is
        // never added twice.
        for (int i = 0; i < fragments.length; i++) {
            // After a recreation the fragment manager has already restored them.
            fragments[i] = manager.findFragmentByTag(TAGS[i]);
            if (fragments[i] == null) {
                fragments[i] = i == 0 ? new OneFragment() : i == 1 ? new TwoFragment() : new ThreeFragment();
                transaction.add(containers[i], fragments[i], TAGS[i]);
            }
        }
        // This add transaction is committed before the one in select(0), and transactions run in
        // commit order, so the hide calls find the fragments already added.
        transaction.commit();
        // Index 0 is chosen on every creation, including after a recreation.
        select(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_one:
                select(0);
                break;
            case R.id.tab_two:
                select(1);
                break;
            case R.id.tab_three:
                select(2);
                break;
        }
    }

    /**
     * Expects every slot of fragments and tabs to be filled by initView. For example, index 2
     * shows fragments[2], hides 0 and 1, and colors only tabs[2] with colorPrimary.
     */
    private void select(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
            tabs[i].setSelected(i == index);
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.colorPrimary : R.color.black));
        }
        transaction.commit();
    }
}
