/*
 * Submits a report about an employment listing, identified by the launching Intent's
 * "employInfoId" extra, with reason text the user types. The login id and token come from stored
 * preferences, and onStart reloads them after onCreate, turning an empty id into "0". The request
 * is posted through OkHttpUtils, and the JSON statusCode decides the outcome: 200 shows the
 * message and closes, 403 opens login and clears the stored credentials, anything else shows the
 * message.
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
import com.example.lessonbike.ZKActyivity.LoginActivity;
import com.wang.avi.AVLoadingIndicatorView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivity extends AppCompatActivity {

    private EditText id_et_content;

    private Button bt_tijiao;

    private ImageView iv_fanhui;

    private RelativeLayout loading_rl;

    private AVLoadingIndicatorView avi;



    private String employInfoId;

    private String id;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        SharedPreferences sp = getSharedPreferences("logInfo", MODE_PRIVATE);
        id = sp.getString("id", "");
        token = sp.getString("token", "");

        // getStringExtra gives null when the launcher did not supply this extra.
        employInfoId = getIntent().getStringExtra("employInfoId");

        setView();
    }

    @Override
    public void onStart() {
        super.onStart();
        SharedPreferences sp = getSharedPreferences("logInfo", MODE_PRIVATE);
        id = sp.getString("id","");
        if (id.equals("")){
            id = "0";
        }
        token = sp.getString("token","");
    }

    private void setView() {
        loading_rl = (RelativeLayout) findViewById(R.id.loading_rl);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);

        bt_tijiao = (Button) findViewById(R.id.bt_tijiao);
        id_et_content = (EditText) findViewById(R.id.id_et_content);

        iv_fanhui = (ImageView) findViewById(R.id.iv_fanhui);

        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bt_tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report();
            }
        });
    }

    private void report() {
        // An empty reason is rejected locally, and no request is sent.
        if (id_et_content.getText().toString().equals("")){
            Toast.makeText(this,"请输入举报内容",Toast.LENGTH_SHORT).show();
        }else {
            loading_rl.setVisibility(View.VISIBLE);
            avi.show();
            OkHttpUtils.post()
                    .url(ServerApi.report)
                    .addHeader("token",token)
                    .addParams("userId", id)
                    .addParams("employInfoId", employInfoId)
                    .addParams("reason",id_et_content.getText().toString())
                    .build()
                    .execute(new StringCallback() {
                        // Both stay null if parsing fails before they are set; a null code takes
                        // the final else branch.
                        private String code;

                        private String message;
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            loading_rl.setVisibility(View.GONE);
                            avi.hide();
                            Toast.makeText(ReportActivity.this, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                code = new JSONObject(response).getString("statusCode");
                                message = new JSONObject(response).getString("message");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // For example, a body that is not JSON shows this text and, with
                                // code still null, takes the final else branch.
                                message = "数据解析失败";
                            }

                            loading_rl.setVisibility(View.GONE);
                            avi.hide();
                            if ("200".equals(code)) {
                                Toast.makeText(ReportActivity.this, message, Toast.LENGTH_SHORT).show();
                                finish();
                            } else if ("403".equals(code)) {
                                // A 403 is treated as an expired login: the login screen opens and
                                // the stored id and token are cleared, while this activity stays
                                // open.
                                Intent i = new Intent(ReportActivity.this, LoginActivity.class);
                                startActivity(i);

                                SharedPreferences.Editor editor = getSharedPreferences("logInfo", MODE_PRIVATE).edit();
                                editor.putString("id", "");
                                editor.putString("token", "");
                                editor.commit();
                            } else {
                                Toast.makeText(ReportActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }
}
