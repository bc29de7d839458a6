/*
 * Collects a phone number plus optional QQ and email, and registers the user for a paid lecture
 * after a confirmation dialog that names the price. The lecture id, the price (num) and the type
 * arrive as Intent extras. onStart reads the user id and token from the logInfo preferences, so
 * they reflect a login made in the meantime. Confirming calls joi1n; on success the screen closes,
 * on 403 the user is sent to login, on 503 a recharge dialog opens, and on any other reply the
 * server's message is shown.
 */
package com.example.lessonbike.Actviity;

import android.app.Dialog;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.ZKActyivity.LoginActivity;
import com.example.lessonbike.ZKActyivity.MyMushroomCoinActivity;
import com.wang.avi.AVLoadingIndicatorView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 讲座报名
 */
public class LectureRegistration2Activity extends AppCompatActivity {

    private ImageView iv_fanhui;
    private EditText et_phone;
    private EditText et_qq;
    private EditText et_email;
    private Button bt_lijifabu;
    private String userid;
    private String token;
    /**
     * Lecture id from the Intent extra id111, sent as the id parameter.
     */
    private String id111;
    /**
     * Price from the Intent; it only appears in the confirmation text and is not sent to the
     * server.
     */
    private String num;
    private String type;
    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;
    /**
     * User id refreshed in onStart and sent as userId. It is "0" when no login is stored.
     */
    private String id;
    private RelativeLayout rl_dialog_queding;
    private RelativeLayout rl_dialog_quxiao;
    /**
     * Views of the recharge dialog, assigned again each time that dialog is built.
     */
    private RelativeLayout rl_dialog_queding1;
    private RelativeLayout rl_dialog_quxiao1;
    private TextView tv_tishi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lecture_registration2);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {//状态栏深色图标
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        }
        SharedPreferences preferencesInfo3 = getSharedPreferences("logInfo", Context.MODE_PRIVATE);
        userid = preferencesInfo3.getString("id", "");
        token = preferencesInfo3.getString("token", "");
        Intent intent=getIntent();
        id111 = intent.getStringExtra("id111");
        num = intent.getStringExtra("num");
        type = intent.getStringExtra("type");
        setView();
    }
    @Override
    public void onStart() {
        super.onStart();
        //初始化数据
        //输出缓存数据
        SharedPreferences preferencesInfo3 = getSharedPreferences("logInfo", Context.MODE_PRIVATE);
        // onStart runs after onCreate and again on return from login or recharge, so id and token
        // hold the latest stored login.
        id = preferencesInfo3.getString("id", "");
        //缓存为空
        if (id.equals("")) {
            id = "0";
        }
        token = preferencesInfo3.getString("token", "");
    }
    //小蘑菇币不足弹框
    private void DialogTipsBox2() {
        // Built when the server answers 503, with the same dialog style as the confirmation
        // dialog.
        final Dialog dialog = new Dialog(this, R.style.login_dialog_style);
        View inflate = View.inflate(this, R.layout.item_chongzhi, null);
        dialog.setContentView(inflate);

        rl_dialog_queding1 = inflate.findViewById(R.id.rl_dialog_queding);
        rl_dialog_quxiao1 = inflate.findViewById(R.id.rl_dialog_quxiao);
        // Opens the recharge screen without dismissing, so the dialog is still shown when the user
        // returns and can be cancelled there.
        rl_dialog_queding1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //充值
                Intent intent = new Intent(LectureRegistration2Activity.this, MyMushroomCoinActivity.class);
                startActivity(intent);
            }
        });
        rl_dialog_quxiao1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }



    private void setView() {
        loading_rl = findViewById(R.id.loading_rl);
        avi = findViewById(R.id.avi);
        iv_fanhui = findViewById(R.id.iv_fanhui);
        et_phone = findViewById(R.id.et_phone);
        et_qq = findViewById(R.id.et_qq);
        et_email = findViewById(R.id.et_email);
        bt_lijifabu = findViewById(R.id.bt_lijifabu);
        bt_lijifabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone number is required. Empty QQ and email fields are sent as empty
                // strings.
                if(et_phone.getText().toString().equals("")){
                    Toast.makeText(LectureRegistration2Activity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                }else {
                    //弹框确定报名
                    DialogTipsBox();
                }

            }
        });
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 讲座付费报名 弹框提示
     */

    private void DialogTipsBox() {
        final Dialog dialog = new Dialog(this, R.style.login_dialog_style);
        View inflate = View.inflate(this, R.layout.dialog_ts, null);
        dialog.setContentView(inflate);
        rl_dialog_queding = inflate.findViewById(R.id.rl_dialog_queding);
        rl_dialog_quxiao = inflate.findViewById(R.id.rl_dialog_quxiao);
        tv_tishi = inflate.findViewById(R.id.tv_tishi);
        // For example, num "20" shows 您将支付20小蘑菇进行报名. If the extra is missing, the text contains
        // null.
        tv_tishi.setText("您将支付" + num + "小蘑菇进行报名");
        rl_dialog_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is shown before the request, and both callbacks of joi1n hide it
                // again.
                loading_rl.setVisibility(View.VISIBLE);
                avi.show();
                joi1n();
                dialog.dismiss();
            }
        });
        rl_dialog_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }
    /**
     * 提交讲座报名
     */
    private void joi1n() {
        // The token goes in a header and the rest as form parameters. userId is the value set in
        // onStart, so it is "0" when no user id is stored.
        OkHttpUtils
                .post()
                .url(ServerApi.jiagjoin)
                .addHeader("token", token)
                .addParams("userId", id)
                .addParams("id", id111)
                .addParams("tel", et_phone.getText().toString())
                .addParams("qq", et_qq.getText().toString())
                .addParams("email", et_email.getText().toString())
                .build()
                .execute(new StringCallback() {
                    private String code;
                    private String message;

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        Toast.makeText(LectureRegistration2Activity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // If parsing fails, a field read before the failure keeps its value and
                        // the others get defaults. An empty code falls through to the last branch,
                        // which then shows the generic error message.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            code = jsonObject.getString("statusCode");//得到code
                            message = jsonObject.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (code == null) {
                                code = "";
                            }
                            if (message == null) {
                                message = "服务器返回数据错误";
                            }
                        }
                        // The overlay is hidden whatever the status, before the branch on code.
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        if (code.equals("200")) {
                            Toast.makeText(LectureRegistration2Activity.this, message, Toast.LENGTH_SHORT).show();
                            // Success shows the server's message and closes the screen, returning
                            // to whichever screen started it.
                            finish();
                        } else if (code.equals("403")) {
                            //去登陆
                            Intent intent = new Intent(LectureRegistration2Activity.this, LoginActivity.class);
                            startActivity(intent);
                            // Clears the stored login with a synchronous commit, so later reads
                            // see empty values.
                            SharedPreferences preferences = getSharedPreferences("logInfo", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editors = preferences.edit();
                            editors.putString("id", "");
                            editors.putString("token", "");
                            editors.commit();

                        }
                        else if (code.equals("503")){
                            //弹出小蘑菇币不足
                            DialogTipsBox2();
                        }
                        else {
                            Toast.makeText(LectureRegistration2Activity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }
}
