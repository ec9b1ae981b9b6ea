/*
 * Logs a driver in with phone and password. The input is checked locally first; then the phone,
 * password and push registration id are posted. On error code "1" the login flag, token, phone and
 * user id are saved in preferences, the push client is tagged with the user id, and MainActivity
 * opens in place of this screen. Code "2" opens the register screen; other codes and transport
 * failures show a toast. A checkbox switches the password field between masked and plain text, and
 * the text links open other screens.
 */
package com.cyterex.driver.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.jpush.android.api.JPushInterface;

import com.cyterex.driver.R;
import com.cyterex.driver.app.App;
import com.cyterex.driver.bean.LoginBean;
import com.cyterex.driver.net.NetWorkManager;
import com.cyterex.driver.util.SPUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Button register, login;

    private EditText tel;
    private EditText password;

    /**
     * Reused by every navigation case; it is only read right after it is assigned.
     */
    private Intent intent;

    private TextView forget, textbox, textbox1;

    private CheckBox cb_showPwd;

    /**
     * Created in initView and shown only after validation passes. Every response path dismisses
     * it, and so does onDestroy.
     */
    private ProgressDialog progressDialog;

    /**
     * Holds the login subscription so that onDestroy can cancel a request that is still running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initView();

    }

    private void initView() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在登陆...");

        tel = findViewById(R.id.tel);
        password = findViewById(R.id.password);
        login = findViewById(R.id.login);
        register = findViewById(R.id.register);
        forget = findViewById(R.id.forget);
        textbox = findViewById(R.id.textbox);
        textbox1 = findViewById(R.id.textbox1);
        cb_showPwd = findViewById(R.id.cb_showPwd);

        register.setOnClickListener(this);
        forget.setOnClickListener(this);
        login.setOnClickListener(this);
        textbox.setOnClickListener(this);
        textbox1.setOnClickListener(this);
        cb_showPwd.setOnCheckedChangeListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.register:
                intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.forget:
                intent = new Intent(this, ForgetActivity.class);
                startActivity(intent);
                break;
            case R.id.login:
                getLogin();
                break;
            case R.id.textbox:
                intent = new Intent(this, UserActivity.class);
                startActivity(intent);
                break;

            case R.id.textbox1:
                intent = new Intent(this, PrivacyActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void getLogin() {
        // The phone must be exactly 11 characters long, so 10 characters are rejected. Both
        // lengths here are measured on the untrimmed text, while the trimmed text is what gets
        // sent.
        if (tel.getText() == null || tel.getText().length() != 11) {
            Toast.makeText(this, "请输入正确手机号！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Password length must be between 6 and 16 inclusive: 5 is rejected, and both 6 and 16
        // pass.
        if (password.getText() == null || password.getText().length() < 6 || password.getText().length() > 16) {
            Toast.makeText(this, "请输入正确密码！", Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog.show();
        Map<String,String> map=new HashMap<>();
        map.put("phone",tel.getText().toString().trim());
        map.put("password",password.getText().toString().trim());
        // Sends whatever value App.registrationId holds at the moment of the call.
        map.put("registrationId", App.registrationId);

        NetWorkManager.getRequest().login(map)

                .subscribeOn(Schedulers.io())               //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())  //回到主线程V去更新UI
                .subscribe(new Observer<LoginBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(LoginBean value) {

                        // Dismissed first, so every code branch below leaves the dialog closed.
                        progressDialog.dismiss();
                        if (value.getErrorCode().equals("1")) {

                            // These preference entries are written only on code "1"; the other
                            // branches store nothing.
                            SPUtils.put(getApplicationContext(), "KEY_LOGIN", true);

                            SPUtils.put(getApplicationContext(), "KEY_TOKEN", value.getBody().getToken());

                            SPUtils.put(getApplicationContext(), "KEY_PHONE", tel.getText().toString());

                            SPUtils.put(getApplicationContext(), "KEY_LOGINID", value.getBody().getId());

                            Set<String> set = new LinkedHashSet<>();
                            set.add(value.getBody().getId());
                            // Tags the push client with a one-element set holding the user id,
                            // using sequence 0.
                            JPushInterface.setTags(LoginActivity.this, 0, set);

                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            // Finishing this screen keeps Back on the main screen from returning
                            // to the login form.
                            finish();

                        } else if (value.getErrorCode().equals("2")) {
                            Toast.makeText(getApplicationContext(), "登陆失败", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                            startActivity(intent);

                        } else {

                            Toast.makeText(getApplicationContext(), "登陆失败", Toast.LENGTH_SHORT).show();

                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport failure closes the dialog and shows the same message as a
                        // rejected login.
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "登陆失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the password as plain text; unchecked masks it.
        password.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        // Moves the cursor back to the end of the text after the transformation changes.
        password.setSelection(password.length());
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super, so a dialog still showing is not left attached to a destroyed
        // window.
        progressDialog.dismiss();
        disposables.clear();
        super.onDestroy();

    }
}
