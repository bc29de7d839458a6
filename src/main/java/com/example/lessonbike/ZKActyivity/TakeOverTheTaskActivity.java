/*
 * Screen for taking over one task, identified by the "id" extra of the launching intent. onCreate
 * loads the user id and token from "logInfo" and reads that extra. The submit button shows a
 * loading overlay and calls GetReceive, which POSTs userId and the task id with a token header.
 * The reply's statusCode decides the outcome: 200 closes the screen and shows the server message,
 * 403 opens login and clears the stored credentials, and any other code shows the message.
 */
package com.example.lessonbike.ZKActyivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.Tool.ActivityCollector;
import com.wang.avi.AVLoadingIndicatorView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TakeOverTheTaskActivity extends AppCompatActivity {
    private EditText et_help_phone, et_help_qq, et_help_email;
    private Button bt_help_submit;
    private ImageView iv_fanhui;
    /**
     * xuqiuid is the task id from the intent's "id" extra. It is null if the launcher did not
     * supply that extra. id is the user id from preferences.
     */
    private String token, id, xuqiuid;
    // 加载页面
    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_over_the_task);
        ActivityCollector.addActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 状态栏黑色字体
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        SharedPreferences pref = getSharedPreferences("logInfo", MODE_PRIVATE);
        id = pref.getString("id", "");
        // An empty stored user id is sent as "0", so the userId parameter is never empty.
        if (id.equals("")) {
            id = "0";
        }
        token = pref.getString("token", "");
        Intent intent = getIntent();
        xuqiuid = intent.getStringExtra("id");
        // setView assigns the views that initView attaches listeners to, so it has to run first.
        setView();
        initView();
    }

    // 设置初始化
    private void initView() {
        bt_help_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is shown before the request and hidden in onResponse or onError.
                loading_rl.setVisibility(View.VISIBLE);
                avi.show();
                // Each click sends a new request. Nothing disables the button while the overlay is
                // up.
                GetReceive();

            }
        });
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setView() {
        loading_rl = (RelativeLayout) findViewById(R.id.loading_rl);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        iv_fanhui = (ImageView) findViewById(R.id.iv_fanhui);
        et_help_phone = (EditText) findViewById(R.id.et_help_phone);
        et_help_qq = (EditText) findViewById(R.id.et_help_qq);
        et_help_email = (EditText) findViewById(R.id.et_help_email);
        bt_help_submit = (Button) findViewById(R.id.bt_help_submit);
    }

    // 提交接手数据
    private void GetReceive() {
        // Sends both ids: userId is the logged-in user and id is the task being taken over.
        OkHttpUtils
                .post()
                .url(ServerApi.receive)
                .addHeader("token", token)
                .addParams("userId", id)
                .addParams("id", xuqiuid)
                .build()
                .execute(new StringCallback() {
                    // Inside this callback the int parameter id hides the user id field. If the body
                    // cannot be parsed, code becomes "" and message a fallback text.
                    private String code, message;

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        Toast.makeText(TakeOverTheTaskActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            code = new JSONObject(response).getString("statusCode");
                            message = new JSONObject(response).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The null checks keep any value that parsed before the exception. For
                            // example, the body {"statusCode":"510"} leaves code "510" and sets
                            // message to the fallback text, so the 510 branch shows that text.
                            if (code == null) {
                                code = "";
                            }
                            if (message == null) {
                                message = "服务器返回数据错误";
                            }
                        }
                        // 隐藏加载页面
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        // Every branch runs after the overlay is hidden, so no outcome leaves it
                        // on screen.
                        if (code.equals("200")) {
                            // The toast uses this activity as its context, and finish only
                            // schedules the close, so the message still appears.
                            finish();
                            Toast.makeText(TakeOverTheTaskActivity.this, message, Toast.LENGTH_SHORT).show();
                        } else if (code.equals("510")) {
                            Toast.makeText(TakeOverTheTaskActivity.this, message, Toast.LENGTH_SHORT).show();
                        } else if (code.equals("403")) {
                            // Login starts before the credentials are cleared. commit is
                            // synchronous, so the prefs are empty once this callback returns.
                            Intent intent = new Intent(TakeOverTheTaskActivity.this, LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences.Editor editor = getSharedPreferences("logInfo", MODE_PRIVATE).edit();
                            editor.putString("id", "");
                            editor.putString("token", "");
                            editor.commit();
                        } else {
                            Toast.makeText(TakeOverTheTaskActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
