/*
 * Sends user feedback. Required content text and an optional phone number are posted with the
 * stored user id to the feedback endpoint. While the request runs, a loading indicator and overlay
 * are shown, and both callbacks hide them. A "200" reply closes the screen, a "403" reply clears
 * the stored login and opens the login screen, and any other reply or a network failure shows a
 * toast and keeps the entered text for another try.
 */
package com.example.lessonbike.ZKActyivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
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

public class HelpFeedbackActivity extends AppCompatActivity {
    private ImageView iv_fanhui;
    private EditText et_help_phone, et_help_neirong;
    private Button bt_help_submit;
    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;
    private String id, token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_feedback);
        ActivityCollector.addActivity(this);
        /*修改状态栏字体图标颜色为深色*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // An absent or empty stored id is sent as "0", so the userId parameter always carries a
        // value.
        SharedPreferences pre = getSharedPreferences("logInfo", MODE_PRIVATE);
        id = pre.getString("id", "");
        if (id.equals("")) {
            id = "0";
        }
        token = pre.getString("token", "");
        // setView must run first because initView attaches listeners to the views it looks up.
        setView();
        initView();
    }

    private void initView() {
        bt_help_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the content field is checked, and only for being exactly empty. A blank
                // phone field is still sent, as an empty tel parameter.
                if (et_help_neirong.getText().toString().equals("")) {
                    Toast.makeText(HelpFeedbackActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                } else {
                    // The indicator and its overlay stay visible until onResponse or onError hides them.
                    avi.show();
                    avi.setVisibility(View.VISIBLE);
                    loading_rl.setVisibility(View.VISIBLE);
                    // The body carries only userId, tel and content, read from the fields at the
                    // moment of the tap.
                    OkHttpUtils.post().url(ServerApi.feedback).addParams("userId", id)
                            .addParams("tel", et_help_phone.getText().toString())
                            .addParams("content", et_help_neirong.getText().toString())
                            .build().execute(new StringCallback() {
                        // Fresh for each submission, so a previous reply's code or message never
                        // leaks into this one.
                        private String code;
                        private String message;

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            avi.hide();
                            loading_rl.setVisibility(View.GONE);
                            Toast.makeText(HelpFeedbackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                        }


                        @Override
                        public void onResponse(String response, int id) {
                            Log.d("dasdsa", response);
                            // If the body is not JSON or lacks a key, message is replaced with the
                            // generic failure text. code stays null when statusCode was the
                            // missing key, so that text reaches the final toast.
                            try {
                                code = new JSONObject(response).getString("statusCode");
                                message = new JSONObject(response).getString("message");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                message = "提交失败";
                            }
                            // The overlay is hidden before branching, so it is gone in every
                            // outcome, including the redirect to login.
                            avi.hide();
                            loading_rl.setVisibility(View.GONE);
                            if ("200".equals(code)) {
                                Toast.makeText(HelpFeedbackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                // Closes only on success. Other outcomes leave the typed content
                                // in place.
                                finish();
                            } else if ("403".equals(code)){
                                Intent intent = new Intent(HelpFeedbackActivity.this, LoginActivity.class);
                                startActivity(intent);
                                // Blanks the stored id and token, so later screens send id "0" and
                                // an empty token. commit writes synchronously.
                                SharedPreferences.Editor editor = getSharedPreferences("logInfo", MODE_PRIVATE).edit();
                                editor.putString("id","");
                                editor.putString("token","");
                                editor.commit();
                            } else {
                                Toast.makeText(HelpFeedbackActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }

            }
        });
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setView() {
        iv_fanhui = findViewById(R.id.iv_fanhui);
        et_help_phone = findViewById(R.id.et_help_phone);
        et_help_neirong = findViewById(R.id.et_help_neirong);
        bt_help_submit = findViewById(R.id.bt_help_submit);
        loading_rl = findViewById(R.id.loading_rl);
        avi = findViewById(R.id.avi);
    }
}
