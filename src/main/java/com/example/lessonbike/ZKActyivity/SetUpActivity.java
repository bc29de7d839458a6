/*
 * Runs the settings screen. onCreate reads the user id and token from the "logInfo" preferences,
 * setView binds the views, and initView wires each row. The rows open the member, about and help
 * screens, clear the cache, or start account cancellation through a confirm dialog that calls
 * GetReceive. The logout button and GetReceive both POST the user id with a token header and
 * branch on the JSON statusCode. On 200 they wipe the stored id and token, close every activity
 * ActivityCollector tracks, and open login. On 403 they open login and wipe the same credentials.
 */
package com.example.lessonbike.ZKActyivity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.Tool.ActivityCollector;
import com.example.lessonbike.Tool.CacheDataManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SetUpActivity extends AppCompatActivity {
    private RelativeLayout rl_setup_member, rl_setup_zhuxiao, rl_setup_clearcache, rl_setup_about, rl_setup_help;
    private Button bt_set_up_outuser;
    private ImageView iv_fanhui;
    private RelativeLayout rl_dialog_queding, rl_dialog_quxiao;
    private TextView tv_cache, tv_tishi;
    /**
     * Read once in onCreate and sent as the "token" header on both the cancel and logout requests.
     * It is an empty string when nothing was saved.
     */
    private String token;
    /**
     * id is sent as "userId". cacheAllSize holds the size text from CacheDataManager that initView
     * puts into tv_cache.
     */
    private String id, cacheAllSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up);
        // Registering here lets ActivityCollector.finishAll in the 200 branches close this screen
        // together with the others.
        ActivityCollector.addActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 状态栏黑色字体
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        SharedPreferences pref = getSharedPreferences("logInfo", MODE_PRIVATE);
        id = pref.getString("id", "");
        // A missing or empty stored id becomes "0", so every request still carries a userId. For
        // example, a fresh install with no saved id sends userId=0.
        if (id.equals("")) {
            id = "0";
        }
        token = pref.getString("token", "");

        // setView must come first because initView sets listeners on the fields that setView
        // assigns. In the other order those fields would still be null.
        setView();
        initView();
    }

    // 注销账号确认弹窗
    private void DialogTipsBox() {
        // A new dialog is built on each call, and the dialog fields below are reassigned to that
        // dialog's views each time.
        final Dialog dialog = new Dialog(this, R.style.login_dialog_style);
        View view = View.inflate(this, R.layout.dialog_ts, null);
        dialog.setContentView(view);
        rl_dialog_queding = view.findViewById(R.id.rl_dialog_queding);
        rl_dialog_quxiao = view.findViewById(R.id.rl_dialog_quxiao);
        tv_tishi = view.findViewById(R.id.tv_tishi);
        tv_tishi.setText("确定注销账号嘛，注销以后将无法回复!");
        rl_dialog_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is only queued here and its callback runs later, so the dialog
                // closes at once and the result arrives as a toast or a screen change.
                GetReceive();
                dialog.dismiss();/*关闭弹窗*/
            }
        });
        rl_dialog_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // 提交注销账户数据
    private void GetReceive() {
        // Posts the cancellation with the token header and the userId parameter. The callback runs
        // after the dialog is gone, so the outcome is shown only through toasts or the login
        // screen.
        OkHttpUtils
                .post()
                .url(ServerApi.cancel)
                .addHeader("token", token)
                .addParams("userId", id)
                .build()
                .execute(new StringCallback() {
                    // These defaults decide the result when parsing fails. Code "" matches neither
                    // 200 nor 403, so the else branch shows the default failure text.
                    private String code = "", message = "注销失败";

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(SetUpActivity.this, "注销失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // getString turns a numeric statusCode into text, so both 200 and
                            // "200" match below. If the body is not JSON or lacks these keys, code
                            // and message keep their initial values.
                            code = new JSONObject(response).getString("statusCode");
                            // The response is parsed twice, once for each key. If statusCode is
                            // present but message is missing, code keeps the parsed value and
                            // message keeps its default.
                            message = new JSONObject(response).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (code.equals("200")) {
                            SharedPreferences.Editor editor = getSharedPreferences("logInfo", MODE_PRIVATE).edit();
                            editor.putString("id", "");
                            editor.putString("token", "");
                            Toast.makeText(SetUpActivity.this, "账号已注销", Toast.LENGTH_SHORT).show();
                            // commit writes synchronously, so the cleared id and token are on disk
                            // before finishAll runs and before the login screen can read them.
                            editor.commit();
                            ActivityCollector.finishAll();
                            Intent login = new Intent(SetUpActivity.this, LoginActivity.class);
                            startActivity(login);
                        } else if (code.equals("403")) {
                            Intent login = new Intent(SetUpActivity.this, LoginActivity.class);
                            startActivity(login);
                            SharedPreferences.Editor editor = getSharedPreferences("logInfo", MODE_PRIVATE).edit();
                            editor.putString("id", "");
                            editor.putString("token", "");
                            editor.commit();
                        } else {
                            Toast.makeText(SetUpActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    // 设置初始化
    private void initView() {
        try {
            // getTotalCacheSize may throw. When it does, the catch leaves tv_cache showing
            // whatever the layout defines.
            cacheAllSize = CacheDataManager.getTotalCacheSize(this);
            tv_cache.setText(cacheAllSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        rl_setup_zhuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogTipsBox();
            }
        });
        rl_setup_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent member = new Intent(SetUpActivity.this, MemberManagementActivity.class);
                startActivity(member);
            }
        });
        rl_setup_clearcache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CacheDataManager.clearAllCache(SetUpActivity.this);
                // The label is set straight to "0.0M" after clearing instead of measuring the
                // cache again.
                tv_cache.setText("0.0M");
                Toast.makeText(SetUpActivity.this, "清理缓存成功", Toast.LENGTH_SHORT).show();
            }
        });
        rl_setup_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent about = new Intent(SetUpActivity.this, AboutActivity.class);
                startActivity(about);
            }
        });
        rl_setup_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent help = new Intent(SetUpActivity.this, HelpFeedbackActivity.class);
                startActivity(help);
            }
        });
        bt_set_up_outuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same request shape as GetReceive, but sent to ServerApi.logout. Any code other
                // than 200 or 403 shows nothing, and so does a body that fails to parse, since
                // code then stays "".
                OkHttpUtils
                        .post()
                        .url(ServerApi.logout)
                        .addParams("userId", id)
                        .addHeader("token", token)
                        .build()
                        .execute(new StringCallback() {
                            private String code = "", message;

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toast.makeText(SetUpActivity.this, "退出登录失败，请检查网络", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    // Inside this callback the int parameter id hides the user id
                                    // field, but the request was already built with the field's
                                    // value.
                                    code = new JSONObject(response).getString("statusCode");
                                    message = new JSONObject(response).getString("message");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (code.equals("200")) {
                                    SharedPreferences.Editor editor = getSharedPreferences("logInfo", MODE_PRIVATE).edit();
                                    editor.putString("id", "");
                                    editor.putString("token", "");
                                    Toast.makeText(SetUpActivity.this, "已退出登录", Toast.LENGTH_SHORT).show();
                                    editor.commit();
                                    ActivityCollector.finishAll();
                                    Intent login = new Intent(SetUpActivity.this, LoginActivity.class);
                                    startActivity(login);
                                } else if (code.equals("403")) {
                                    Intent login = new Intent(SetUpActivity.this, LoginActivity.class);
                                    startActivity(login);
                                    SharedPreferences.Editor editor = getSharedPreferences("logInfo", MODE_PRIVATE).edit();
                                    editor.putString("id", "");
                                    editor.putString("token", "");
                                    editor.commit();
                                }
                            }
                        });
            }
        });
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only this screen and leaves the stored login untouched.
                finish();
            }
        });
    }

    private void setView() {
        rl_setup_member = (RelativeLayout) findViewById(R.id.rl_setup_member);
        rl_setup_zhuxiao = (RelativeLayout) findViewById(R.id.rl_setup_zhuxiao);
        rl_setup_clearcache = (RelativeLayout) findViewById(R.id.rl_setup_clearcache);
        rl_setup_about = (RelativeLayout) findViewById(R.id.rl_setup_about);
        rl_setup_help = (RelativeLayout) findViewById(R.id.rl_setup_help);
        iv_fanhui = (ImageView) findViewById(R.id.iv_fanhui);
        bt_set_up_outuser = (Button) findViewById(R.id.bt_set_up_outuser);
        tv_cache = (TextView) findViewById(R.id.tv_cache);
    }
}
