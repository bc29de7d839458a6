/*
 * Lets the user enter notice text and posts it to ServerApi.sendMessage, together with the stored
 * user id and token and the id and type passed in the launching intent. While the request runs, a
 * loading overlay is shown, and both the error and the response paths hide it again. A statusCode
 * of "200" closes the screen, "403" clears the stored login and opens LoginActivity, and any other
 * code shows the server's message.
 */
package com.example.lessonbike.Actviity;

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

public class NoticeContentActivity extends AppCompatActivity {

    private AVLoadingIndicatorView avi;
    private RelativeLayout loading_rl;
    private Button bt_help_submit;
    private EditText et_pinglun;

    /**
     * id and token come from the "logInfo" preferences, with a missing id replaced by "0"; xuqiuid
     * and type are read from the intent extras "id" and "type".
     */
    private String id,token,xuqiuid,type;

    private ImageView iv_fanhui;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_content);

        //将该Activity纳入管理器
        ActivityCollector.addActivity(this);

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Reads the same login values as the other screens, so a token cleared after a 403 is
        // missing here on the next launch too.
        SharedPreferences pref = getSharedPreferences("logInfo",MODE_PRIVATE);
        id = pref.getString("id","");
        if (id.equals("")) {
            id="0";
        }
        token = pref.getString("token","");

        Intent intent = getIntent();
        xuqiuid = intent.getStringExtra("id");//需求id
        type = intent.getStringExtra("type");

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
                // Only a field that is exactly empty is rejected; whitespace-only text is sent.
                if (et_pinglun.getText().toString().equals("")) {
                    Toast.makeText(NoticeContentActivity.this,"请输入通知内容",Toast.LENGTH_SHORT).show();
                }else {
                    // The overlay is shown before the request starts and is hidden in both onError
                    // and onResponse.
                    loading_rl.setVisibility(View.VISIBLE);
                    avi.show();
                    GetEvaluate();
                }
            }
        });

    }

    private void GetEvaluate() {
        // Sends the token as a header and the other four values as form parameters, with the
        // content read from the field at the time of the tap.
        OkHttpUtils.post()//post请求
                .url(ServerApi.sendMessage)//url
                .addHeader("token",token)
                .addParams("userId",id)
                .addParams("id",xuqiuid)
                .addParams("type",type)
                .addParams("content",et_pinglun.getText().toString())
                .build()//创建
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        Toast.makeText(NoticeContentActivity.this,"发送通知失败",Toast.LENGTH_SHORT).show();
                    }

                    // These callback fields stay null when the response is not JSON or lacks a
                    // key, and the null code then leads to the final else branch.
                    private String code;
                    private String message;

                    @Override
                    public void onResponse(String response, int id) {
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        try {
                            code = new JSONObject(response).getString("statusCode");
                            message = new JSONObject(response).getString("message");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Comparing with the literal on the left keeps a null code from throwing.
                        if ("200".equals(code)) {
                            Toast.makeText(NoticeContentActivity.this,"发送通知成功",Toast.LENGTH_SHORT).show();
                            finish();
                        }else if ("403".equals(code)) {

                            // LoginActivity is started first and the stored id and token are then
                            // blanked with commit; this activity stays open underneath.
                            Intent intent = new Intent(NoticeContentActivity.this, LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences.Editor editor = getSharedPreferences("logInfo", MODE_PRIVATE).edit();
                            editor.putString("id", "");
                            editor.putString("token", "");
                            editor.commit();
                        } else {
                            // For any code other than 200 or 403, the server's message text is
                            // shown as it is.
                            Toast.makeText(NoticeContentActivity.this,message,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    private void setView() {
        loading_rl = findViewById(R.id.loading_rl);
        avi = findViewById(R.id.avi);
        iv_fanhui = findViewById(R.id.iv_fanhui);
        et_pinglun = findViewById(R.id.et_pinglun);
        bt_help_submit = findViewById(R.id.bt_help_submit);
    }
}
