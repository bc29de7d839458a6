/*
 * Lets a user post a text comment on a project or a lecture, chosen by the ymtype extra, for the
 * item whose id arrives in the edid extra. onCreate reads the stored user id and token, binds the
 * views in setView, then wires the buttons in initView. Submitting shows a loading overlay and
 * posts through GetEvaluate. Its callback hides the overlay, then closes the screen on status 200,
 * sends the user to login and clears stored credentials on 403, or otherwise shows the server
 * message.
 */
package com.example.lessonbike.Actviity;

import android.content.Context;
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
import com.example.lessonbike.ZKActyivity.LoginActivity;
import com.wang.avi.AVLoadingIndicatorView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目或课程评论界面
 */

public class ProjectCommentActivity extends AppCompatActivity {
    private String xuqiu;
    private ImageView iv_fanhui;
    /**
     * Stored user id, sent as the userId parameter; an empty stored value is replaced by "0".
     */
    private String id;
    private String token;
    /**
     * Id of the item being commented on, taken from the "edid" extra and sent as the id parameter.
     */
    private String xuqiuid;
    private AVLoadingIndicatorView avi;
    private RelativeLayout loading_rl;
    private EditText et_pinglun;
    private Button bt_help_submit;
    /**
     * "1" selects the project comment endpoint and "2" the lecture comment endpoint.
     */
    private String ymtype;
    /**
     * Set on each submit by GetEvaluate from ymtype.
     */
    private String URL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_comment);
        ActivityCollector.addActivity(this);
        //状态栏白底黑字
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        SharedPreferences logInfo = getSharedPreferences("logInfo", Context.MODE_PRIVATE);
        id = logInfo.getString("id", "");
        if (id.equals("")) {
            id = "0";
        }
        token = logInfo.getString("token", "");
        Intent intent = getIntent();
        xuqiuid = intent.getStringExtra("edid");
        ymtype = intent.getStringExtra("ymtype");
        // setView must run first, because initView attaches listeners to the views that setView
        // looks up.
        setView();
        initView();
    }

    private void initView() {
        //返回按钮
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //提交数据
        bt_help_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading overlay stays up until onResponse or onError hides it.
                loading_rl.setVisibility(View.VISIBLE);
                avi.show();
                GetEvaluate();
            }
        });
    }

    /**
     * Picks the endpoint from ymtype, then posts the token header with the user id, item id and
     * the comment text as it is at the moment of submitting.
     */
    private void GetEvaluate() {
        if (ymtype.equals("1")) {
            URL = ServerApi.projectevaluate;
        } else if (ymtype.equals("2")) {
            URL = ServerApi.lectureevaluate;
        }
        //提交项目或者课程评论
        OkHttpUtils.post().url(URL).addHeader("token", token)
                .addParams("userId", id)
                .addParams("id", xuqiuid)
                .addParams("content", et_pinglun.getText().toString())
                .build().execute(new StringCallback() {
            // Filled from the reply in onResponse; if parsing throws, code stays unset and the
            // final else branch runs.
            private String code;
            private String message;

            @Override
            public void onError(Call call, Exception e, int id) {
                loading_rl.setVisibility(View.GONE);
                avi.hide();
                Toast.makeText(ProjectCommentActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                loading_rl.setVisibility(View.GONE);
                avi.hide();
                try {
                    // statusCode and message are read as strings, so a numeric 200 in the JSON
                    // still compares equal to "200" below.
                    code = new JSONObject(response).getString("statusCode");
                    message = new JSONObject(response).getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // On success, finishing the activity returns to the screen that opened it.
                if ("200".equals(code)) {
                    Toast.makeText(ProjectCommentActivity.this, message, Toast.LENGTH_SHORT).show();
                    finish();
                } else if ("403".equals(code)) {
                    Intent intent = new Intent(ProjectCommentActivity.this, LoginActivity.class);
                    startActivity(intent);
                    SharedPreferences.Editor loginfo = getSharedPreferences("logInfo", MODE_PRIVATE).edit();
                    loginfo.putString("id", "");
                    loginfo.putString("token", "");
                    loginfo.commit();
                } else {
                    Toast.makeText(ProjectCommentActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void setView() {
        iv_fanhui = findViewById(R.id.iv_fanhui);
        loading_rl = findViewById(R.id.loading_rl);
        avi = findViewById(R.id.avi);
        et_pinglun = findViewById(R.id.et_pinglun);
        bt_help_submit = findViewById(R.id.bt_help_submit);
    }
}
