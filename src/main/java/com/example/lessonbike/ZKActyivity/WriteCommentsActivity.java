/*
 * Lets the logged-in user write a comment on an item and submit it. onCreate reads the user id and
 * token from the "logInfo" preferences and the item id from the launching intent's "id" extra. It
 * then binds the views and attaches the listeners. Tapping submit shows the loading overlay and
 * calls GetEvaluate, which posts the token, the user id, the item id and the typed text. The JSON
 * reply's statusCode then decides the outcome: 200 closes the screen, 403 goes to login and clears
 * the saved credentials, and any other code shows the server's message.
 */
package com.example.lessonbike.ZKActyivity;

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
import com.wang.avi.AVLoadingIndicatorView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteCommentsActivity extends AppCompatActivity {
    private ImageView iv_fanhui;
    private EditText et_pinglun;
    private Button bt_help_submit;
    private String token;
    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;
    /**
     * Id of the item being commented on, read from the intent's "id" extra. It is separate from
     * the user id held in id.
     */
    private String xuqiuid;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_comments);
        ActivityCollector.addActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏黑色字体
        }
        SharedPreferences sharedPreferences = getSharedPreferences("logInfo", MODE_PRIVATE);//从缓存中获取
        id = sharedPreferences.getString("id", "");
        // A missing saved id becomes "0", so userId is never empty.
        if (id.equals("")) {
            id = "0";
        }
        token = sharedPreferences.getString("token", "");
        // Read once at creation, so every submit from this screen targets the same item.
        xuqiuid = getIntent().getStringExtra("id");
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
        bt_help_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay goes up before the request starts and stays up until one of
                // GetEvaluate's callbacks hides it.
                loading_rl.setVisibility(View.VISIBLE);
                avi.show();
                GetEvaluate();
            }
        });
    }

    /**
     * Sends the comment and handles the reply. The content is read when this runs, so an empty
     * field posts an empty string.
     */
    private void GetEvaluate() {
        OkHttpUtils.post().url(ServerApi.evaluate)
                .addHeader("token", token)
                .addParams("userId", id)//用戶id
                .addParams("id", xuqiuid)//需求id
                .addParams("content", et_pinglun.getText().toString())//評論内容
                .build().execute(new StringCallback() {
            private String code;
            private String message;

            @Override
            public void onError(Call call, Exception e, int i) {
                // A network or HTTP failure hides the loading indicator, logs the exception and
                // shows a fixed failure toast.
                loading_rl.setVisibility(View.GONE);
                avi.hide();
                e.printStackTrace();
                Toast.makeText(WriteCommentsActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String pinglun, int i) {
                // The overlay is cleared first, so every reply, including unparseable ones,
                // removes it.
                loading_rl.setVisibility(View.GONE);
                avi.hide();
                // If the body is not JSON or lacks statusCode, the exception is only logged and
                // code stays null.
                try {
                    code = new JSONObject(pinglun).getString("statusCode");
                    message = new JSONObject(pinglun).getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A null code means the reply could not be read. The generic failure toast is
                // shown and the method returns early, which also keeps the equals calls below from
                // receiving a null.
                if (code == null) {
                    Toast.makeText(WriteCommentsActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    return;
                }

                // For example, statusCode "200" with message "ok" toasts "ok" and finishes the
                // activity.
                if (code.equals("200")) {
                    Toast.makeText(WriteCommentsActivity.this, message, Toast.LENGTH_SHORT).show();
                    finish();
                } else if (code.equals("403")) {
                    Intent intent = new Intent(WriteCommentsActivity.this, LoginActivity.class);
                    startActivity(intent);
                    SharedPreferences sharedPreferences = getSharedPreferences("logInfo",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
                    editor.putString("id", "");
                    editor.putString("token", "");
                    // commit stores the blanked id and token synchronously before this branch
                    // ends.
                    editor.commit();
                } else {
                    Toast.makeText(WriteCommentsActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setView() {
        loading_rl = (RelativeLayout) findViewById(R.id.loading_rl);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        iv_fanhui = (ImageView) findViewById(R.id.iv_fanhui);
        et_pinglun = (EditText) findViewById(R.id.et_pinglun);
        bt_help_submit = (Button) findViewById(R.id.bt_help_submit);

    }
}
