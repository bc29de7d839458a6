/*
 * Lets the logged-in user change the school on their profile. onCreate loads the saved user id and
 * token from the "logInfo" preferences. setView binds the widgets and hides the loading overlay,
 * and then initView attaches the listeners, which depend on those fields. Submitting posts the
 * typed school with the user id and a token header. The statusCode in the JSON reply decides the
 * outcome: 200 toasts and closes, 403 routes to login and clears the saved id and token, and any
 * other value toasts the server message.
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

public class UpdateSchoolActivity extends AppCompatActivity {
    private EditText et_update_school;
    private Button bt_update_school;
    private ImageView iv_fanhui;
    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;
    private String token;
    /**
     * Sent as userId; "0" stands in when no id is saved.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_school);
        ActivityCollector.addActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏黑色字体
        }
        SharedPreferences sharedPreferences = getSharedPreferences("logInfo", MODE_PRIVATE);//从缓存中获取
        id = sharedPreferences.getString("id", "");
        // An empty id, for example after a 403 reset, is replaced by "0" before any request is
        // built.
        if (id.equals("")) {
            id = "0";
        }
        token = sharedPreferences.getString("token", "");
        setView();
        initView();

    }

    private void initView() {
        bt_update_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is made visible before the request so it covers the form until a
                // callback hides it again.
                loading_rl.setVisibility(View.VISIBLE);
                avi.show();
                // The field text is taken at tap time, so an empty school is posted as an empty
                // string. Every tap sends a separate request.
                OkHttpUtils.post().url(ServerApi.updateSchool)
                        .addParams("userId", id)
                        .addParams("school", et_update_school.getText().toString())
                        .addHeader("token",token)
                        .build().execute(new StringCallback() {
                    // Every tap creates a new callback, so these fields start null for each
                    // request.
                    private String code;
                    private String message;

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        avi.hide();
                        loading_rl.setVisibility(View.GONE);
                        // Shows a fixed message, not the exception text.
                        Toast.makeText(UpdateSchoolActivity.this, "Network error, please try again", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A non-JSON body or a missing statusCode leaves code null, and that reply
                        // falls into the final else branch.
                        try {
                            code = new JSONObject(response).getString("statusCode");
                            message = new JSONObject(response).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Fills in the fallback text when parsing fails before message is set.
                            if (message == null) {
                                message = "服务器返回数据错误";
                            }
                        }
                        // Hiding here, before the branch, clears the overlay for every parsed
                        // outcome, including 403.
                        avi.hide();
                        loading_rl.setVisibility(View.GONE);
                        // Comparing from the literal tolerates a null code. For example,
                        // statusCode "200" with message "saved" toasts "saved" and finishes the
                        // activity.
                        if ("200".equals(code)) {
                            Toast.makeText(UpdateSchoolActivity.this, message, Toast.LENGTH_SHORT).show();
                            finish();
                        } else if ("403".equals(code)) {
                            Intent intent=new Intent(UpdateSchoolActivity.this,LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences sharedPreferences = getSharedPreferences("logInfo",
                                    Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
                            editor.putString("id", "");
                            editor.putString("token", "");
                            // A synchronous commit ensures the blanked id and token are stored
                            // before this call returns.
                            editor.commit();
                        }else {
                            Toast.makeText(UpdateSchoolActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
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
        loading_rl = (RelativeLayout) findViewById(R.id.loading_rl);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        // The indicator is hidden at setup, shown on each submit and hidden once a response arrives.
        avi.hide();
        loading_rl.setVisibility(View.GONE);
        iv_fanhui = (ImageView) findViewById(R.id.iv_fanhui);
        et_update_school = (EditText) findViewById(R.id.et_update_school);
        bt_update_school = (Button) findViewById(R.id.bt_update_school);
    }
}
