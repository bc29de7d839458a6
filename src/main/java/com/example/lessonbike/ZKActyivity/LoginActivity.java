/*
 * Runs phone-number login with an SMS code. Tapping the code link posts the phone number to
 * ServerApi.phonecode and starts a countdown on that link once the server answers. Tapping login
 * shows a loading overlay and posts the phone and code to ServerApi.login. A reply with statusCode
 * "200" yields the user id and token, which are written to the "logInfo" preferences before the
 * activity finishes; any other reply only shows the server message. Both requests run through
 * OkHttpUtils with a StringCallback.
 */
package com.example.lessonbike.ZKActyivity;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.Tool.ActivityCollector;
import com.example.lessonbike.Tool.CountDownTimerUtils;
import com.wang.avi.AVLoadingIndicatorView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in with the phone number and an SMS code, stores id and token in "logInfo" and returns to
 * the screen that sent the user here.
 */
public class LoginActivity extends AppCompatActivity {
    private ImageView iv_fanhui;
    private EditText et_login_phone;
    private EditText et_login_code;
    private TextView tv_login_huoquyanzhengma;
    private Button bt_login;
    // 加载页面
    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ActivityCollector.addActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 状态栏黑色字体
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setView();
        initView();
    }

    private void initView() {
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_login_huoquyanzhengma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked; the number's format is left to the server.
                if (et_login_phone.getText().toString().equals("")) {
                    Toast.makeText(LoginActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else {
                    GetCode();
                }
            }
        });
        bt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty before the request goes out; the phone check comes
                // first, so with both empty only the phone prompt appears.
                if (et_login_phone.getText().toString().equals("")) {
                    Toast.makeText(LoginActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (et_login_code.getText().toString().equals("")) {
                    Toast.makeText(LoginActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    // The overlay goes up before the request, and onError and onResponse each hide
                    // it, so it stays up only while the call is pending.
                    loading_rl.setVisibility(View.VISIBLE);
                    avi.show();
                    Login();
                }
            }
        });
    }

    //获取验证码
    private void GetCode() {
        OkHttpUtils.post()
                .url(ServerApi.phonecode)
                .addParams("tel", et_login_phone.getText().toString())
                .build()
                .execute(new StringCallback() {
                    // Holds the server's message for the toast; it stays unset when parsing the
                    // reply fails.
                    private String message;

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(LoginActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                    }

                    // Any reply that reaches here, whatever its status, starts the countdown on
                    // the code link with a 60000 ms span and a 1000 ms step; a network failure
                    // goes to onError and starts none.
                    @Override
                    public void onResponse(String response, int id) {
                        //验证码倒计时
                        new CountDownTimerUtils(tv_login_huoquyanzhengma, 60000, 1000).start();
                        try {
                            message = new JSONObject(response).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //登录
    private void Login() {
        OkHttpUtils.post()
                .url(ServerApi.login)
                .addParams("tel", et_login_phone.getText().toString())
                .addParams("code", et_login_code.getText().toString())
                .build()
                .execute(new StringCallback() {
                    // These callback fields carry the parsed reply from the try block to the
                    // decision after it; userId and token are set only on a 200 status.
                    private String code, message, userId, token;

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        avi.hide();
                        loading_rl.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        avi.hide();
                        loading_rl.setVisibility(View.GONE);
                        try {
                            JSONObject json = new JSONObject(response);
                            // getString turns the statusCode value into text, so a numeric 200
                            // still compares equal to "200".
                            code = json.getString("statusCode");
                            message = json.getString("message");
                            if (code.equals("200")) {
                                // Both values come from the nested data object; a 200 reply
                                // without id or token there throws and lands in the catch.
                                userId = json.getJSONObject("data").getString("id");
                                token = json.getJSONObject("data").getString("token");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A message that was already read is kept; the fallback text is used
                            // only when parsing failed before the message was read.
                            if (message == null) {
                                message = "服务器返回数据错误";
                            }
                        }
                        // Putting the constant first copes with code still being null after a
                        // parse failure, which then counts as a failed login.
                        if ("200".equals(code)) {
                            SharedPreferences.Editor editor = getSharedPreferences("logInfo", MODE_PRIVATE).edit();
                            editor.putString("id", userId);
                            editor.putString("token", token);
                            // commit writes synchronously, so id and token are stored before
                            // finish closes this screen.
                            editor.commit();
                            Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Binds every view field; it must run before initView, which attaches listeners to them.
     */
    private void setView() {
        iv_fanhui = (ImageView) findViewById(R.id.iv_fanhui);
        et_login_phone = (EditText) findViewById(R.id.et_login_phone);
        et_login_code = (EditText) findViewById(R.id.et_login_code);
        tv_login_huoquyanzhengma = (TextView) findViewById(R.id.tv_login_huoquyanzhengma);
        bt_login = (Button) findViewById(R.id.bt_login);
        loading_rl = (RelativeLayout) findViewById(R.id.loading_rl);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
    }
}
