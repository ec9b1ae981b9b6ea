/*
 * Collects a phone number, SMS code, password and optional invitation code and submits them to the
 * register endpoint. getCode checks the phone, starts a 60-second countdown on the send button and
 * requests an SMS. getRegister validates all three required fields locally before sending. Both
 * calls parse the raw JSON body themselves and show its msg. Only a registration with errorCode
 * "1" closes the screen.
 */
package com.cyterex.driver.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cyterex.driver.R;
import com.cyterex.driver.net.NetWorkManager;
import com.cyterex.driver.util.L;
import com.cyterex.driver.util.SPUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registration with phone, SMS code, password and an optional invitation code; on success it
 * returns to the login screen.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private EditText tel;
    private EditText verification;
    private EditText password;
    private EditText invitationCode;
    private Button commit;
    private Button send;
    private ImageView back;
    private CheckBox cb_showPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    private void initView() {
        back = findViewById(R.id.back);
        tel = findViewById(R.id.tel);
        send = findViewById(R.id.send);
        verification = findViewById(R.id.verification);
        password = findViewById(R.id.password);
        invitationCode = findViewById(R.id.invitation_code);
        commit = findViewById(R.id.commit);
        cb_showPwd = findViewById(R.id.cb_showPwd);
        back.setOnClickListener(this);
        send.setOnClickListener(this);
        commit.setOnClickListener(this);
        cb_showPwd.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.send:
                getCode();
                break;
            case R.id.commit:
                getRegister();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // b is the checked state: true shows the password as plain text, and false masks it again.
        password.setTransformationMethod(b ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // After the masking changes, the cursor is placed back at the end of the text.
        password.setSelection(password.length());
    }

    /**
     * Sends, in this order: phone, code, password, the invitation code (empty when not filled in),
     * the platform "android", two empty device fields, and the stored OAID, or "" when none is
     * saved. Values are trimmed before sending.
     */
    private void getRegister() {
        // The rules checked here are: the phone has exactly 11 characters, the code exactly 6, and
        // the password 6 to 16. The first field that fails shows its toast, and nothing is sent.
        if (tel.getText() == null || tel.getText().length() != 11) {
            Toast.makeText(RegisterActivity.this, "请输入正确手机号！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (verification.getText() == null || verification.getText().length() != 6) {
            Toast.makeText(RegisterActivity.this, "请输入正确验证码！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.getText() == null || password.getText().length() < 6 || password.getText().length() > 16) {
            Toast.makeText(RegisterActivity.this, "请输入正确密码！", Toast.LENGTH_SHORT).show();
            return;
        }

        // imei and mac stay empty: the device gives neither without privileged permissions.
        NetWorkManager.getRequest()
                .register(tel.getText().toString().trim(), verification.getText().toString().trim(),
                        password.getText().toString().trim(), invitationCode.getText().toString().trim(),
                        "android", "", "", (String) SPUtils.get(this, "KEY_OAID", ""))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Only HTTP 200 bodies are parsed, and other status codes pass without any
                        // message.
                        if (response.code() == 200) {
                            try {
                                String json = response.body().string();
                                JSONObject jsonObject = new JSONObject(json);
                                String errorCode = jsonObject.getString("errorCode");
                                String msg = jsonObject.getString("msg");
                                // The server's msg is shown for both success and refusal, so the
                                // user sees the reason when registration is refused.
                                Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                                // Finishing returns to the screen that opened this one.
                                if (errorCode.equals("1")) {
                                    finish();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Network failures are only logged, so the user sees no toast.
                        L.d("日常打log：", t.toString());
                    }
                });
    }

    private void getCode() {
        // An 11-character phone is needed before an SMS can be requested. The same rule is checked
        // again at registration.
        if (tel.getText() == null || tel.getText().length() != 11) {
            Toast.makeText(RegisterActivity.this, "请先输入手机号！", Toast.LENGTH_SHORT).show();
            return;
        }

        // The countdown starts before the request is sent, so the button is locked for 60 seconds
        // whether or not the SMS request succeeds.
        countDownTimer.start();
        NetWorkManager.getRequest()
                .sendSms(tel.getText().toString().trim())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.code() == 200) {
                            try {
                                String json = response.body().string();
                                JSONObject jsonObject = new JSONObject(json);
                                Toast.makeText(RegisterActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
    }

    /**
     * Created with the activity but started only from getCode, after initView has assigned send,
     * so onTick never sees a null button. It counts 60000 ms down in 1000 ms steps, and with 59000
     * ms left the label reads "59秒后重试".
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            send.setText((int) millisUntilFinished / 1000 + "秒后重试");
            send.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // When time runs out, the button is enabled again and its label restored, ready for
            // another request.
            send.setEnabled(true);
            countDownTimer.cancel();
            send.setText("获取验证码");
        }
    };

}
