/*
 * Lets the user submit a text review for one order. onCreate loads the saved user id and token and
 * the order id from the launching intent, and setView then binds the back icon, the text box and
 * the submit button. Submitting with an empty box only shows a prompt; otherwise the token header,
 * userId, order id and text are posted to the goods-evaluate endpoint. A "200" status shows a
 * success toast and closes the screen, and any other status shows the server's message.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/*
订单评价页
 */
public class OrderEvaluationActivity extends AppCompatActivity {

    private ImageView iv_fanhui;
    private EditText et_kefu;
    private Button bt_tijiao;

    private String userid;
    private String token;
    private String xqid;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_evaluation);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Uses the same "logInfo" keys that the login flow fills; a missing key yields an empty
        // string.
        SharedPreferences shared = getSharedPreferences("logInfo", MODE_PRIVATE);
        userid = shared.getString("id", "");
        token = shared.getString("token", "");
        Intent intent=getIntent();
        // The order id sent as the "id" parameter; it is null if the extra was not passed.
        xqid=intent.getStringExtra("id");
        setView();
    }

    private void setView() {
        iv_fanhui=(ImageView)findViewById(R.id.iv_fanhui);
        et_kefu=(EditText)findViewById(R.id.et_kefu);
        bt_tijiao=(Button)findViewById(R.id.bt_tijiao);
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bt_tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a fully empty string is blocked, so text made of spaces alone is still
                // sent.
                if(et_kefu.getText().toString().equals("")){
                    Toast.makeText(OrderEvaluationActivity.this, "请输入你评价的内容", Toast.LENGTH_SHORT).show();
                }else {
                    // The text is read again at send time, so the content posted is what the box
                    // held when submit was tapped.
                    OkHttpUtils.post()
                            .url(ServerApi.goodsEvaluate)
                            .addHeader("token",token)
                            .addParams("userId",String.valueOf(userid))
                            .addParams("id",xqid)
                            .addParams("content",et_kefu.getText().toString())
                            .build()
                            .execute(new StringCallback() {
                                // Network failures show a toast, and the screen stays open with the
                                // text kept for another try.
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Toast.makeText(OrderEvaluationActivity.this, "提交失败，请检查网络", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    String code;
                                    String message;
                                    JSONObject jsonObject;
                                    try {
                                        // The reply is parsed once; if either key is missing, the
                                        // JSONException skips both toasts and the screen stays
                                        // open.
                                        jsonObject = new JSONObject(response);
                                        message = jsonObject.getString("message");
                                        code = jsonObject.getString("statusCode");
                                        if (code.equals("200")) {
                                            Toast.makeText(OrderEvaluationActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                            // Closing returns the user to the screen that launched
                                            // the review.
                                            finish();
                                        } else {
                                            Toast.makeText(OrderEvaluationActivity.this, message,Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }
        });
    }
}
