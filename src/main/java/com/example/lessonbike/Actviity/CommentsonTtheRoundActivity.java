/*
 * Submits a text evaluation for one item and closes the screen when the server accepts it. The
 * intent extra "ymtype" chooses the endpoint in GetEvaluate, and "xuqiu" is sent as the item id. A
 * non-null "edid" adds an evaluateId to the same request. The submit button shows the loader and
 * posts the typed text. A 403 reply sends the user to LoginActivity and blanks the stored id and
 * token.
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

//点评活动和评价
public class CommentsonTtheRoundActivity extends AppCompatActivity {
    private ImageView iv_fanhui;
    private AVLoadingIndicatorView avi;
    private RelativeLayout loading_rl;
    private String id;
    private String token;
    /**
     * Item id sent as the "id" parameter.
     */
    private String xuqiu;
    /**
     * Value of the "edid" extra. When present it is sent as "evaluateId"; when null the request
     * leaves that parameter out.
     */
    private String xuqiuid;
    /**
     * Selects the endpoint in GetEvaluate. The caller must supply it, since GetEvaluate calls
     * equals on it.
     */
    private String ymtype;
    private EditText et_pinglun; //评论输入框
    private Button bt_help_submit;  //提交按钮
    /**
     * Endpoint chosen again from ymtype on every submit.
     */
    private String URL;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commentson_tthe_round);
        ActivityCollector.addActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏黑色字体
        }
        SharedPreferences preferences = getSharedPreferences("logInfo", Context.MODE_PRIVATE);
        id = preferences.getString("id", "");
        // A missing stored id is sent as "0".
        if (id.equals("")) {
            id = "0";
        }
        token = preferences.getString("token", "");
        Intent intent = getIntent();
        xuqiuid = intent.getStringExtra("edid");
        xuqiu = intent.getStringExtra("xuqiu");
        ymtype = intent.getStringExtra("ymtype");
        // setView must run before initView, which attaches listeners to the views that setView
        // looks up.
        setView();
        initView();
    }
    //点击事件
    private void initView() {
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bt_help_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loader is shown here and hidden in onResponse or onError.
                loading_rl.setVisibility(View.VISIBLE);
                avi.show();
                GetEvaluate();
            }
        });
    }
    /*提交评价*/
    private void GetEvaluate() {
        // ymtype "1", "3", "4" and "6" each map to their own endpoint. Any other value, for
        // example "2", posts to ServerApi.yuangevaluate.
        if (ymtype.equals("1")){
            URL = ServerApi.evaluatewe;
        }else if (ymtype.equals("3")){
            URL = ServerApi.projectevaluate;
        }else if (ymtype.equals("4")){
            URL = ServerApi.lectureevaluate;
        }else if (ymtype.equals("6")){
            URL = ServerApi.boardevaluate;
        }
        else {
            URL = ServerApi.yuangevaluate;
        }
        // Both branches send the same parameters and handle the reply the same way; only a
        // non-null xuqiuid adds evaluateId. The content is sent exactly as typed, including empty
        // text.
        if (xuqiuid==null){
            OkHttpUtils.post().url(URL)
                    .addHeader("token", token)
                    .addParams("userId", id)
                    .addParams("id", xuqiu)
                    .addParams("content",et_pinglun.getText().toString())
                    .build().execute(new StringCallback() {
                private String code;
                private String message;
                @Override
                public void onResponse(String response, int i) {
                    loading_rl.setVisibility(View.GONE);
                    avi.hide();
                    // When the reply is not valid JSON, the loader is already hidden and the
                    // method returns without any message, so the screen stays open.
                    try {
                        code = new JSONObject(response).getString("statusCode");
                        message = new JSONObject(response).getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    // On success the server's message is shown and the screen closes. Any status
                    // other than 200 or 403 shows the server's message and keeps the input for
                    // another try.
                    if (code.equals("200")){
                        Toast.makeText(CommentsonTtheRoundActivity.this, message, Toast.LENGTH_SHORT).show();
                        finish();
                    }else if (code.equals("403")){
                        // A 403 opens login and blanks the stored id and token. This screen is not
                        // finished, so it stays behind the login screen.
                        Intent intent = new Intent(CommentsonTtheRoundActivity.this, LoginActivity.class);
                        startActivity(intent);
                        SharedPreferences.Editor editor = getSharedPreferences("logInfo", Context.MODE_PRIVATE).edit();
                        editor.putString("id", "");
                        editor.putString("token", "");
                        editor.commit();
                    }else {
                        Toast.makeText(CommentsonTtheRoundActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onError(Call call, Exception e, int i) {
                    loading_rl.setVisibility(View.GONE);
                    avi.hide();
                    Toast.makeText(CommentsonTtheRoundActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
        else {
            // This is the same request as the branch above, plus the evaluateId parameter.
            OkHttpUtils.post().url(URL)
                    .addHeader("token", token)
                    .addParams("userId", id)
                    .addParams("id", xuqiu)
                    .addParams("content",et_pinglun.getText().toString())
                    .addParams("evaluateId",xuqiuid)
                    .build().execute(new StringCallback() {
                private String code;
                private String message;
                @Override
                public void onResponse(String response, int i) {
                    loading_rl.setVisibility(View.GONE);
                    avi.hide();
                    try {
                        code = new JSONObject(response).getString("statusCode");
                        message = new JSONObject(response).getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    if (code.equals("200")){
                        Toast.makeText(CommentsonTtheRoundActivity.this, message, Toast.LENGTH_SHORT).show();
                        finish();
                    }else if (code.equals("403")){
                        Intent intent = new Intent(CommentsonTtheRoundActivity.this, LoginActivity.class);
                        startActivity(intent);
                        SharedPreferences.Editor editor = getSharedPreferences("logInfo", Context.MODE_PRIVATE).edit();
                        editor.putString("id", "");
                        editor.putString("token", "");
                        editor.commit();
                    }else {
                        Toast.makeText(CommentsonTtheRoundActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onError(Call call, Exception e, int i) {
                    loading_rl.setVisibility(View.GONE);
                    avi.hide();
                    Toast.makeText(CommentsonTtheRoundActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }

    }
    //控件初始化
    private void setView() {
        iv_fanhui = (ImageView) findViewById(R.id.iv_fanhui);
        loading_rl = (RelativeLayout) findViewById(R.id.loading_rl);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        et_pinglun = (EditText) findViewById(R.id.et_pinglun);
        bt_help_submit = (Button) findViewById(R.id.bt_help_submit);
    }
}
