/*
 * A settings screen with three actions, all routed through one click handler. Tapping the version
 * row sends the installed version code to the server and compares the returned code with it. The
 * password button checks the new password's length and then submits the old and new values. Log
 * out clears the stored login flag and token, then restarts the task at the login screen. Both
 * requests run on an IO thread and deliver their results on the main thread, so the callbacks can
 * update views and show toasts directly.
 */
package com.cyterex.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cyterex.driver.BuildConfig;
import com.cyterex.driver.R;
import com.cyterex.driver.bean.IterationBean;
import com.cyterex.driver.bean.SimpleBean;
import com.cyterex.driver.net.NetWorkManager;
import com.cyterex.driver.util.SPUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings: version check, password change and log out.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Bound once in initView; onClick and the request callbacks read these without null checks, so
     * they must not be used before onCreate has run.
     */
    private ImageView back;
    private LinearLayout version;
    private TextView tvVersion;
    private EditText oldPassword, newPassword;
    private Button updatePassword, logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Must follow setContentView, because every findViewById in initView searches the layout
        // inflated there.
        initView();
    }

    private void initView() {
        back = findViewById(R.id.back);
        version = findViewById(R.id.version);
        tvVersion = findViewById(R.id.tv_version);
        oldPassword = findViewById(R.id.old_password);
        newPassword = findViewById(R.id.new_password);
        updatePassword = findViewById(R.id.update_password);
        logout = findViewById(R.id.logout);
        // This label shows the build's version name until a version check replaces it with the
        // check's result text.
        tvVersion.setText("当前版本 " + BuildConfig.VERSION_NAME);

        back.setOnClickListener(this);
        version.setOnClickListener(this);
        updatePassword.setOnClickListener(this);
        logout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The activity is the listener for all four views, so the view id picks the action; any
        // other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.version:
                getIteration();
                break;
            case R.id.update_password:
                getUpdatePassword();
                break;
            case R.id.logout:
                // The flag and token are overwritten before the login screen starts, so the stored
                // state already reads as logged out when it opens.
                SPUtils.put(getApplicationContext(), "KEY_LOGIN", false);
                SPUtils.put(getApplicationContext(), "KEY_TOKEN", "");
                Intent intent = new Intent(this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the task, so Back
                // from the login screen cannot return to a logged-in screen; finish() then closes
                // this one as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * The installed version code is sent as a decimal string, for example "12", in the map the
     * request takes.
     */
    private void getIteration() {
        Map<String, String> map = new HashMap<>();
        map.put("versionCode", BuildConfig.VERSION_CODE + "");
        NetWorkManager.getRequest1().iteration(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<IterationBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(IterationBean bean) {
                        // The label is updated only when errorCode equals "1"; for any other code
                        // the server's msg is shown and the label keeps its current text.
                        if (bean.getErrorCode().equals("1")) {
                            // Strict numeric comparison: with 12 installed, a server code of 13
                            // gives the new-version text with the server's versionName, while 12
                            // or 11 gives the up-to-date text.
                            String text = bean.getBody().getVersionCode() > BuildConfig.VERSION_CODE
                                    ? "发现新版本 " + bean.getBody().getVersionName() : "已是最新版本";
                            tvVersion.setText(text);
                            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure, network or parsing, shows one fixed text and leaves the
                        // version label unchanged.
                        Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void getUpdatePassword() {
        // Only the new password is validated, and its length must be between 6 and 16 inclusive: 5
        // or 17 characters stop here with a toast and send no request.
        if (newPassword.getText() == null || newPassword.getText().length() < 6 || newPassword.getText().length() > 16) {
            Toast.makeText(this, "请输入正确密码！", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("oldPassword", oldPassword.getText().toString().trim());
        map.put("newPassword", newPassword.getText().toString().trim());
        NetWorkManager.getRequest1().updatePassword(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SimpleBean bean) {
                        // The server's msg is always shown; the inputs are cleared only when
                        // errorCode is "1", so a rejected change keeps what the user typed for
                        // another attempt.
                        Toast.makeText(getApplicationContext(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                        if (bean.getErrorCode().equals("1")) {
                            oldPassword.setText("");
                            newPassword.setText("");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request leaves both inputs as typed.
                        Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
