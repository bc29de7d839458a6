/*
 * Lets the logged-in user edit a profile introduction and send it to the server. onCreate reads
 * the stored user id and token from the "logInfo" preferences. It then calls setView to bind the
 * widgets and initView to attach the click listeners, in that order, because the listeners use
 * those fields. A submit posts the id and text with the token as a header, and the reply's
 * statusCode picks the outcome. On 200 it shows the message and closes, on 403 it opens the login
 * screen and blanks the stored id and token, and on anything else it shows the message and stays
 * open.
 */
package com.example.lessonbike.ZKActyivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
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

public class UpdateIntroductionActivity extends AppCompatActivity {
    private ImageView iv_fanhui;
    private Button bt_updata_introducation;
    private EditText et_update_introduction;
    private String token;
    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;
    /**
     * User id sent as userId; holds "0" when nothing is stored.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction_to_edit);
        ActivityCollector.addActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏黑色字体
        }
        SharedPreferences sharedPreferences = getSharedPreferences("logInfo", MODE_PRIVATE);//从缓存中获取
        id = sharedPreferences.getString("id", "");
        // An empty stored id, as after a 403 clears it, becomes "0", so the request never carries
        // an empty userId.
        if (id.equals("")) {
            id = "0";
        }
        // May be empty; it is sent unchanged as the token header.
        token = sharedPreferences.getString("token", "");
        setView();
        initView();

    }

    private void initView() {
        bt_updata_introducation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read when the button is tapped, so each tap posts the current
                // contents, including an empty string, and starts its own request with its own
                // callback.
                OkHttpUtils.post().url(ServerApi.updateIntroduction)
                        .addParams("userId", id)
                        .addParams("introduction", et_update_introduction.getText().toString())
                        .addHeader("token",token)
                        .build().execute(new StringCallback() {
                    private String code;
                    private String message;

                    // Transport or HTTP failure: clears the loading overlay and shows the
                    // exception's toString as the toast.
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        avi.hide();
                        loading_rl.setVisibility(View.GONE);
                        Toast.makeText(UpdateIntroductionActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Each field is parsed from its own JSONObject. If the body is not JSON or
                        // lacks statusCode, code stays null and the final branch runs.
                        try {
                            code = new JSONObject(response).getString("statusCode");
                            message = new JSONObject(response).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Each request gets a new callback, so message starts null. Any parse
                            // failure therefore leaves the fallback text unless "message" was
                            // already read.
                            if (message == null) {
                                message = "服务器返回数据错误";
                            }
                        }
                        // The constant-first equals keeps a null code out of a
                        // NullPointerException. For example, {"statusCode":"200","message":"ok"}
                        // shows "ok" and closes the screen.
                        if ("200".equals(code)) {
                            avi.hide();
                            loading_rl.setVisibility(View.GONE);
                            Toast.makeText(UpdateIntroductionActivity.this, message, Toast.LENGTH_SHORT).show();
                            finish();
                        } else if ("403".equals(code)) {
                            Intent intent=new Intent(UpdateIntroductionActivity.this,LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences sharedPreferences = getSharedPreferences("logInfo",
                                    Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
                            editor.putString("id", "");
                            editor.putString("token", "");
                            // commit writes synchronously, so a screen opened afterwards reads the
                            // blank id, which onCreate turns into "0".
                            editor.commit();
                        }else {
                            avi.hide();
                            loading_rl.setVisibility(View.GONE);
                            Toast.makeText(UpdateIntroductionActivity.this, message, Toast.LENGTH_SHORT).show();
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
        iv_fanhui = (ImageView) findViewById(R.id.iv_fanhui);
        et_update_introduction = (EditText) findViewById(R.id.et_update_introduction);
        bt_updata_introducation = (Button) findViewById(R.id.bt_updata_introducation);
        loading_rl = (RelativeLayout) findViewById(R.id.loading_rl);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        // Starts the indicator animation as soon as the screen opens. The overlay's visibility is
        // left as the layout defines it.
        avi.show();
        // Combines plain text with the multi-line flag, and setSingleLine(false) lets the field
        // wrap and grow over several lines.
        et_update_introduction.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        et_update_introduction.setSingleLine(false);
    }
}
