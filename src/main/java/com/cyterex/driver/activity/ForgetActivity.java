/*
 * Lets a user reset a password by phone number. The send button asks the server for an SMS code
 * and starts a 60-second countdown that keeps the button disabled. The commit button checks the
 * phone, code and password lengths, then posts all three. Both Retrofit calls go through enqueue,
 * read the body as JSON with errorCode and msg fields, and show msg as a toast; an errorCode of
 * "1" on the reset call also closes the screen. The single countDownTimer field is shared by
 * getCode, the SMS failure path and onDestroy.
 */
package com.cyterex.driver.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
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

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgetActivity extends AppCompatActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

    private EditText tel;
    private EditText verification;
    private EditText password;
    private Button commit;
    private Button send;
    private ImageView back;
    private CheckBox cb_showPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        initView();

    }


    /**
     * Must run after setContentView, because findViewById only searches the layout set there.
     * Clicks on back, send and commit all go to onClick, and the checkbox goes to
     * onCheckedChanged.
     */
    private void initView() {
        back = findViewById(R.id.back);
        tel = findViewById(R.id.tel);
        send = findViewById(R.id.send);
        verification = findViewById(R.id.verification);
        password = findViewById(R.id.password);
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
                getForget();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // When b is true, HideReturnsTransformationMethod shows the password as plain text; when
        // false, PasswordTransformationMethod masks it again.
        password.setTransformationMethod(b ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Swapping the transformation method moves the cursor, so it is placed back at the end of
        // the text.
        password.setSelection(password.length());
    }
    private void getForget() {

        // Counts characters, not digits, so the entry must be exactly 11 characters long; a 10- or
        // 12-character entry stops here with a toast.
        if (tel.getText() == null || tel.getText().length() != 11) {
            Toast.makeText(ForgetActivity.this, "请输入正确手机号！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The code must be exactly 6 characters long.
        if (verification.getText() == null || verification.getText().length() != 6) {
            Toast.makeText(ForgetActivity.this, "请输入正确验证码！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Accepts 6 to 16 characters inclusive. All lengths are checked on the raw text, while the
        // values sent below are trimmed.
        if (password.getText() == null || password.getText().length() < 6 || password.getText().length() > 16) {
            Toast.makeText(ForgetActivity.this, "请输入正确密码！", Toast.LENGTH_SHORT).show();
            return;
        }

        // enqueue runs the request off the main thread; Retrofit on Android delivers the callbacks
        // on the main thread, so toasts and finish can be called from them.
        NetWorkManager.getRequest()
                .forgetPassword(tel.getText().toString().trim(),verification.getText().toString().trim(),
                        password.getText().toString().trim())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Only HTTP 200 is parsed; any other status ends with no message to the
                        // user.
                        if (response.code() == 200) {
                            try {
                                // string() reads the whole body. A missing errorCode or msg key
                                // throws JSONException, which is caught below and only printed, so
                                // the user sees nothing.
                                String json = response.body().string();
                                JSONObject jsonObject = new JSONObject(json);
                                String errorCode = jsonObject.getString("errorCode");
                                String msg = jsonObject.getString("msg");
                                if (errorCode.equals("1")) {
                                    // On errorCode "1" the screen closes, and the server's msg is
                                    // still shown as a toast.
                                    finish();
                                    Toast.makeText(ForgetActivity.this, msg, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(ForgetActivity.this, msg, Toast.LENGTH_SHORT).show();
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
                        // A network failure on the reset call is only logged.
                        L.d("日常打log：", t.toString());
                    }
                });
    }


    private void getCode() {
        if (tel.getText() == null || tel.getText().length() != 11) {
            Toast.makeText(ForgetActivity.this, "请先输入手机号！", Toast.LENGTH_SHORT).show();

            return;
        }

        // The timer starts before the request is sent, so the button is disabled from the first
        // tick and a second tap cannot fire another request while one is pending.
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
                                String errorCode = jsonObject.getString("errorCode");
                                String msg = jsonObject.getString("msg");
                                if (errorCode.equals("1")) {
                                    Toast.makeText(ForgetActivity.this, msg, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(ForgetActivity.this, msg, Toast.LENGTH_SHORT).show();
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
                        // No code is coming, so the countdown ends at once.
                        countDownTimer.onFinish();
                        Toast.makeText(ForgetActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * Runs for 60000 ms and ticks every 1000 ms. The cast binds to millisUntilFinished before the
     * division, so 59000 ms shows "59秒后重试", and integer division turns 58999 ms into 58.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            send.setText((int) millisUntilFinished / 1000 + "秒后重试");
            send.setEnabled(false);
        }

        @Override
        public void onFinish() {
            send.setEnabled(true);
            // onFinish is also called directly from the SMS failure path while the timer is still
            // running; cancelling stops the remaining ticks, which would otherwise disable the
            // button again.
            countDownTimer.cancel();
            send.setText("获取验证码");
            Log.d("验证码", "验证码完成");
        }
    };

    @Override
    protected void onDestroy() {
        // Stops the countdown so no tick reaches the views after the activity is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

}
