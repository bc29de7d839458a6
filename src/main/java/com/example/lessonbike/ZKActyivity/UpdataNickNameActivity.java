/*
 * Nickname edit screen. onCreate loads the user id and token from "logInfo". setView binds the
 * views and starts the loading indicator right away. The button POSTs userId plus the current text
 * of et_update_name as nickName, with a token header. The reply's statusCode decides the result:
 * 200 hides the indicator, shows the server message and closes the screen; 403 opens login and
 * clears the stored credentials; any other code, or an unparseable body, hides the indicator and
 * shows the message.
 */
package com.example.lessonbike.ZKActyivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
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

public class UpdataNickNameActivity extends AppCompatActivity {
    private Button bt_updata_username;
    private EditText et_update_name;
    private ImageView iv_fanhui;
    /**
     * id is the stored user id, or "0" when none is saved. token is sent as a header and may be an
     * empty string.
     */
    private String id;
    private String token;
    // 加载页面
    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updata_nick_name);
        ActivityCollector.addActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 状态栏黑色字体
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        SharedPreferences pref = getSharedPreferences("logInfo", MODE_PRIVATE);
        id = pref.getString("id", "");
        // The empty-id case maps to "0", so the userId parameter always has a value.
        if (id.equals("")) {
            id = "0";
        }
        token = pref.getString("token", "");
        // setView must run before initView because the listeners are set on the views that setView
        // assigns.
        setView();
        initView();
    }

    // 设置初始化
    private void initView() {
        bt_updata_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nickname text is read at click time, so an empty field is sent as an empty
                // nickName. Nothing here trims or checks it.
                OkHttpUtils
                        .post()
                        .url(ServerApi.updateName)
                        .addParams("userId", id)
                        .addParams("nickName", et_update_name.getText().toString())
                        .addHeader("token", token)
                        .build()
                        .execute(new StringCallback() {
                            // Inside this callback the int parameter id hides the user id field.
                            // If the body is not JSON with these keys, code stays null and message gets a fallback text.
                            private String code, message;

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // 隐藏加载页面
                                avi.hide();
                                loading_rl.setVisibility(View.GONE);
                                // String.valueOf turns a null exception message into the text
                                // "null", so the toast always has a string.
                                Toast.makeText(UpdataNickNameActivity.this, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // Logs the raw response body at debug level before parsing.
                                Log.d("aaaaaa", response);
                                try {
                                    // The body is parsed twice, once for each key. If statusCode
                                    // is present but message is missing, code keeps its value and
                                    // message takes the fallback.
                                    code = new JSONObject(response).getString("statusCode");
                                    message = new JSONObject(response).getString("message");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (message == null) {
                                        message = "服务器返回数据错误";
                                    }
                                }
                                // The literal is compared first because code can still be null
                                // here. For example, a non-JSON body leaves code null, which goes
                                // to the else branch with the fallback message.
                                if ("200".equals(code)) {
                                    // 隐藏加载页面
                                    avi.hide();
                                    loading_rl.setVisibility(View.GONE);
                                    Toast.makeText(UpdataNickNameActivity.this, message, Toast.LENGTH_SHORT).show();
                                    finish();
                                } else if ("403".equals(code)) {
                                    Intent intent = new Intent(UpdataNickNameActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    SharedPreferences.Editor editor = getSharedPreferences("logInfo", MODE_PRIVATE).edit();
                                    editor.putString("id", "");
                                    editor.putString("token", "");
                                    editor.commit();
                                } else {
                                    // 隐藏加载页面
                                    avi.hide();
                                    loading_rl.setVisibility(View.GONE);
                                    Toast.makeText(UpdataNickNameActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only this screen. No request is cancelled.
                finish();
            }
        });
    }

    private void setView() {
        iv_fanhui = (ImageView) findViewById(R.id.iv_fanhui);
        bt_updata_username = (Button) findViewById(R.id.bt_updata_username);
        et_update_name = (EditText) findViewById(R.id.et_update_name);
        loading_rl = (RelativeLayout) findViewById(R.id.loading_rl);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        // The indicator starts as soon as the views are bound, before any request is sent. The
        // response handler and onError hide it.
        avi.show();
        avi.setVisibility(View.VISIBLE);
    }
}
