/*
 * Sends one private message from the stored user to the user named by the "id" extra. onCreate
 * reads id and token from "logInfo", setView binds the views, and initView wires the back and send
 * buttons. Send rejects empty text, shows the loading overlay and calls publishLetter.
 * publishLetter posts userId, replyUserId and content with the token header through OkHttpUtils,
 * and its callback hides the overlay and acts on the statusCode of the reply.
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

/**
 * Writes a private message to the user whose id comes in the "id" extra.
 */
public class SendPrivateMessagesActivity extends AppCompatActivity {
    private ImageView iv_fanhui;
    private EditText et_sixin;
    private Button bt_fasong;
    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;
    /**
     * Sender id from "logInfo", "0" when none is stored; sent as userId.
     */
    private String id;
    private String token;
    /**
     * Recipient taken from the "id" extra, separate from the sender id above.
     */
    private String replyUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_private_messages);
        ActivityCollector.addActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 状态栏黑色字体
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        SharedPreferences pref = getSharedPreferences("logInfo", MODE_PRIVATE);
        id = pref.getString("id", "");
        // An empty stored id becomes "0", so userId is never sent empty.
        if (id.equals("")) {
            id = "0";
        }
        token = pref.getString("token", "");
        replyUserId = getIntent().getStringExtra("id");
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
        bt_fasong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the empty string is rejected; text made of spaces passes.
                if (et_sixin.getText().toString().equals("")) {
                    Toast.makeText(SendPrivateMessagesActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                } else {
                    loading_rl.setVisibility(View.VISIBLE);
                    avi.show();
                    publishLetter();
                }
            }
        });
    }

    //发送私信
    private void publishLetter() {
        // Both callbacks below update views directly, with no runOnUiThread.
        OkHttpUtils.post()
                .url(ServerApi.publishLetterl)
                .addHeader("token", token)
                .addParams("userId", id)
                .addParams("replyUserId", replyUserId)
                .addParams("content", et_sixin.getText().toString())
                .build()
                .execute(new StringCallback() {
                    // Filled by the parse in onResponse; the early return on a parse failure keeps
                    // a null code from reaching the checks.
                    private String code, message;

                    // The int parameter named id shadows the activity's id field inside both
                    // callbacks.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport error hides the overlay and keeps the typed text, so the
                        // user can send again.
                        avi.hide();
                        loading_rl.setVisibility(View.GONE);
                        Toast.makeText(SendPrivateMessagesActivity.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        avi.hide();
                        loading_rl.setVisibility(View.GONE);
                        try {
                            code = new JSONObject(response).getString("statusCode");
                            // Both keys are required: a missing message also throws and ends in
                            // the network-error toast.
                            message = new JSONObject(response).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(SendPrivateMessagesActivity.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // On 200 the server's message is shown and the screen closes.
                        if (code.equals("200")) {
                            Toast.makeText(SendPrivateMessagesActivity.this, message, Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (code.equals("403")) {
                            Intent intent = new Intent(SendPrivateMessagesActivity.this, LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences.Editor editor = getSharedPreferences("logInfo", MODE_PRIVATE).edit();
                            editor.putString("id", "");
                            editor.putString("token", "");
                            editor.commit();
                        } else {
                            // Any other code shows the server's message and keeps the text.
                            Toast.makeText(SendPrivateMessagesActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void setView() {
        iv_fanhui = (ImageView) findViewById(R.id.iv_fanhui);
        et_sixin = (EditText) findViewById(R.id.et_sixin);
        bt_fasong = (Button) findViewById(R.id.bt_fasong);
        loading_rl = (RelativeLayout) findViewById(R.id.loading_rl);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
    }
}
