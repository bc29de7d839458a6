/*
 * Lets a logged-in user send a free-text message to the orderContact endpoint about the item named
 * by the Intent's id extra. onCreate takes the login id and token from the logInfo preferences and
 * the id from the Intent, then setView binds the back and submit buttons. Submit posts the text
 * with the token header and closes the screen only when the reply's statusCode is "200".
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactCustomerServiceActivity extends AppCompatActivity {
    private ImageView iv_fanhui;
    private EditText et_kefu;
    private Button bt_tijiao;
    /**
     * All three are read once in onCreate and sent unchanged with every submission.
     */
    private String userid,token,xqid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_customer_service);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // 获取登录信息
        SharedPreferences preferencesLog = getSharedPreferences("logInfo", Context.MODE_PRIVATE);
        userid = preferencesLog.getString("id", "");
        token = preferencesLog.getString("token", "");

        Intent intent = getIntent();
        xqid=intent.getStringExtra("id");

        setView();
    }

    private void setView() {
        iv_fanhui=findViewById(R.id.iv_fanhui);
        et_kefu=findViewById(R.id.et_kefu);
        bt_tijiao=findViewById(R.id.bt_tijiao);
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bt_tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a fully empty field is rejected; text made only of spaces is still sent.
                if (et_kefu.getText().toString().equals("")){
                    Toast.makeText(ContactCustomerServiceActivity.this,"请输入你要反应的问题",Toast.LENGTH_SHORT).show();
                }else {
                    // The field is read again at send time, so the content sent matches what the
                    // field holds at the moment of the tap.
                    OkHttpUtils.post()
                            .url(ServerApi.orderContact)
                            .addHeader("token", token)
                            .addParams("userId", String.valueOf(userid))
                            .addParams("id", xqid)
                            .addParams("content", et_kefu.getText().toString())
                            .build()
                            .execute(new StringCallback() {

                                @Override
                                public void onError(Call call, Exception e, int i) {
                                    // A network failure shows a retry hint and leaves the screen
                                    // open with the text still in the field.
                                    Toast.makeText(ContactCustomerServiceActivity.this,"提交失败，请检查网络后重试",Toast.LENGTH_SHORT).show();

                                }

                                @Override
                                public void onResponse(String response, int i) {
                                    try {
                                        // message is read before the status check, so a reply
                                        // missing it lands in the catch even when statusCode is
                                        // 200.
                                        String msg=new JSONObject(response).getString("message");
                                        if (new JSONObject(response).getString("statusCode").equals("200")){
                                            Toast.makeText(ContactCustomerServiceActivity.this,"提交成功",Toast.LENGTH_SHORT).show();
                                            finish();
                                        }else {
                                            // Any status other than 200 shows the server's message
                                            // and keeps the text for another try.
                                            Toast.makeText(ContactCustomerServiceActivity.this,msg,Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        // A malformed reply is only logged; the screen stays open
                                        // with no toast.
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }
        });
    }
}
