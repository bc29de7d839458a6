/*
 * Fetches one system message by the id passed in the launching intent and shows its content and
 * time. onCreate reads the id, binds the views and sends a single request. The callback parses the
 * body and fills the two text views on status 200. On 403 it returns the user to login; for any
 * other status it toasts the server message.
 */
package com.example.lessonbike.Actviity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.lessonbike.Bean.systmessageBean;
import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.ZKActyivity.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageActivity extends AppCompatActivity {
    private TextView tv_content;
    private TextView tv_time;
    private ImageView iv_fanhui;
    /**
     * Message id from the intent extra id. If the extra is absent this is null, and String.valueOf
     * sends the text null.
     */
    private String xqid;
    /**
     * Parsed response beans; only the one request from onCreate fills it, so index 0 is that
     * response.
     */
    private ArrayList<systmessageBean> systmessageBeanList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        xqid=getIntent().getStringExtra("id");
        setView();
        systmessage();
    }


    private void systmessage() {
        OkHttpUtils.post()
                .url(ServerApi.systemMessage)
                .addParams("id", String.valueOf(xqid))
                .build()
                .execute(new StringCallback() {
                    private String code;
                    private String message;

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network failures show the exception's own message.
                        Toast.makeText(SystemMessageActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A body that is not JSON or lacks statusCode or message ends the callback
                        // quietly and leaves the text views unchanged.
                        try {
                            code = new JSONObject(response).getString("statusCode");
                            message=new JSONObject(response).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        if (code.equals("200")) {  //请求成功
                            // The body is wrapped as a one-element JSON array so Gson can read it
                            // with the list type token.
                            ArrayList<String> list  = new ArrayList<>();
                            list.add(response);
                            Gson gson = new Gson();
                            ArrayList<systmessageBean> systemMessageBeanList = gson.fromJson(String.valueOf(list),new TypeToken<ArrayList<systmessageBean>>(){}.getType());
                            for (int i = 0; i < systemMessageBeanList.size(); i++) {
                                systmessageBean s= systemMessageBeanList.get(i);
                                systmessageBeanList.add(new systmessageBean(s.getStatusCode(),   s.getMessage(),s.getData()));

                            }
                            // Content and time both come from the data object of the first bean.
                            tv_content.setText(systmessageBeanList.get(0).getData().getContent());
                            tv_time.setText(systmessageBeanList.get(0).getData().getTime());


                        }else if (code.equals("403")){
                            // Status 403 opens login and clears the stored id and token
                            // synchronously with commit.
                            Intent intent=new Intent(SystemMessageActivity.this,LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences  preferences= getSharedPreferences("logInfo", MODE_PRIVATE);
                            SharedPreferences.Editor editor=preferences.edit();
                            editor.putString("id", "");
                            editor.putString("token", "");
                            editor.commit();
                        } else {
                            Toast.makeText(SystemMessageActivity.this,message,Toast.LENGTH_SHORT).show();
                        }
                    }
                });}



    private void setView() {
        tv_content = findViewById(R.id.tv_content);
        tv_time = findViewById(R.id.tv_time);
        iv_fanhui = findViewById(R.id.iv_fanhui);
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
