/*
 * Collects a phone number, QQ number and email for a project, asks the user to confirm paying the
 * amount passed in by the previous screen, then posts the form to the join endpoint. Login state
 * comes from the "logInfo" preferences, read in onCreate and again in onStart, while the project
 * id and amount arrive as intent extras. The publish button checks the phone field and opens a
 * confirm dialog, whose confirm button shows the loading overlay and calls submitRegistration. The
 * response callback hides the overlay and branches on the server's statusCode to close the screen,
 * send the user to login, or offer the coin screen.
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
 * @Describe 项目报名界面的内容 ：该界面主要分为填写手机号、QQ号、邮箱的区域
 * 点击立即发布并确认支付后上传报名信息，成功后关闭本界面
 */
public class ProjectRegistrationActivity extends AppCompatActivity {
    private ImageView iv_fanhui;
    //返回 的iv
    private EditText et_phone , et_qq , et_email;
    //填写手机号 QQ号 邮箱的 et
    private Button bt_lijifabu;
    //立即发布的 bt
    private RelativeLayout loading_rl;
    /**
     * Buttons of the payment confirm dialog, rebound each time DialogTipsBox builds a new dialog.
     */
    private RelativeLayout rl_dialog_queding , rl_dialog_quxiao;
    private AVLoadingIndicatorView avi;
    /**
     * Buttons of the dialog shown on a 503 reply, rebound each time DialogTipsBox2 builds it.
     */
    private RelativeLayout rl_dialog_queding1 , rl_dialog_quxiao1;

    private String URL;
    //上传的url
    private String token;
    //登陆成功后的token
    private String id11;
    //上个界面传过来的id 用于上传
    private String type;
    /**
     * Amount from the "num" extra, used only in the confirm text; a missing extra is concatenated
     * as "null".
     */
    private String num;
    /**
     * Set in onStart from the stored "id", with "0" in place of an empty value; this, not userid,
     * is what submitRegistration sends as userId.
     */
    private String id;
    //用户的id
    private String userid;
    private TextView tv_tishi;


    // 当进入本界面的时候本地读取 自己的userid
    // token
    // 上个界面传过来的 id11
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_registration);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().
                    setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        SharedPreferences logInfo = getSharedPreferences("logInfo", Context.MODE_PRIVATE);
        userid = logInfo.getString("id", "");
        token = logInfo.getString("token", "");
        Intent intent = getIntent( );
        // The extras are read once here and not refreshed in onStart; id11 is later sent as the
        // "id" param.
        id11 = intent.getStringExtra("id11" );
        num = intent.getStringExtra("num");
        type = intent.getStringExtra("type");
        setView();
    }

    /**
     * Builds a new dialog from item_chongzhi on each call; confirm opens MyMushroomCoinActivity
     * and cancel only dismisses.
     */
    private void DialogTipsBox2() {
        final Dialog dialog = new Dialog(this, R.style.login_dialog_style);
        View view = View.inflate(this, R.layout.item_chongzhi, null);
        dialog.setContentView(view);
        rl_dialog_queding1 = (RelativeLayout) view.findViewById(R.id.rl_dialog_queding);
        rl_dialog_quxiao1 = (RelativeLayout) view.findViewById(R.id.rl_dialog_quxiao);
        rl_dialog_queding1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProjectRegistrationActivity.this, MyMushroomCoinActivity.class);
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

    /**
     * Runs after onCreate and again whenever the screen comes back to the foreground, for example
     * returning from LoginActivity, so submitRegistration uses the latest saved login; after a 403
     * cleared both values this yields id "0" and an empty token.
     */
    public void onStart() {
        super.onStart();
        SharedPreferences logInfo = getSharedPreferences("logInfo", Context.MODE_PRIVATE);
        id = logInfo.getString("id", "");
        if (id.equals("")) {
            id = "0";
        }
        token = logInfo.getString("token", "");
    }
    /**
     * Builds a new confirm dialog on each call; with num "5" the prompt reads "您将支付5小蘑菇进行报名".
     */
    private void DialogTipsBox() {
        final Dialog dialog = new Dialog(this, R.style.login_dialog_style);
        View view = View.inflate(this, R.layout.dialog_ts, null);
        dialog.setContentView(view);
        rl_dialog_queding = (RelativeLayout) view.findViewById(R.id.rl_dialog_queding);
        rl_dialog_quxiao = (RelativeLayout) view.findViewById(R.id.rl_dialog_quxiao);
        tv_tishi = (TextView) view.findViewById(R.id.tv_tishi );
        tv_tishi.setText( "您将支付"+num+"小蘑菇进行报名" );
        rl_dialog_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading overlay is shown before the request starts and is hidden in
                // onResponse or onError.
                loading_rl.setVisibility( View.VISIBLE);
                avi.show();
                // The request is asynchronous, so the dialog is dismissed right away while the
                // overlay stays up until the callback.
                submitRegistration();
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
     * Must run after setContentView, since every lookup depends on that layout being set.
     */
    private void setView() {
        loading_rl = (RelativeLayout) findViewById(R.id.loading_rl);
        avi = (AVLoadingIndicatorView)findViewById(R.id.avi);
        iv_fanhui = (ImageView) findViewById(R.id.iv_fanhui);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_qq = (EditText) findViewById(R.id.et_qq);
        et_email = (EditText) findViewById(R.id.et_email);
        bt_lijifabu = (Button) findViewById(R.id.bt_lijifabu);
        bt_lijifabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone field is required; empty QQ and email pass and are sent as empty
                // strings, and a phone of only spaces is accepted.
                if (et_phone.getText().toString().equals( "" )){
                    Toast.makeText( ProjectRegistrationActivity.this, "请输入手机号", Toast.LENGTH_SHORT ).show();
                }else {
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
     * Posts the form with the token as a header. userId and token are the ones refreshed in
     * onStart.
     */
    private void submitRegistration() {
        // URL is reassigned from ServerApi.join on every submit.
        URL = ServerApi.join;
        OkHttpUtils
                .post()
                .url(URL)
                .addHeader("token",token)
                .addParams("userId",id)
                .addParams("id",id11)
                .addParams("tel",et_phone.getText().toString())
                .addParams("qq",et_qq.getText().toString())
                .addParams("email",et_email.getText().toString())
                .build()
                .execute(new StringCallback() {
                    // Fields of this callback instance; each submit creates a new callback, so
                    // both start as null.
                    private String code;
                    private String message;

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure the form keeps its input, so tapping the publish
                        // button again resends it.
                        loading_rl.setVisibility( View.GONE );
                        avi.hide();
                        Toast.makeText( ProjectRegistrationActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT ).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // If parsing fails, code stays null and the reply falls to the final
                        // branch; if statusCode parses but message is missing, code is still set.
                        try {
                            code = new JSONObject( response ).getString( "statusCode" );
                            message = new JSONObject( response ).getString( "message" );
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Hidden before branching so every reply path clears the overlay.
                        loading_rl.setVisibility( View.GONE );
                        avi.hide();

                        // Calling equals on the constant makes a null code compare false instead
                        // of throwing.
                        if ("200".equals( code )){
                            Toast.makeText( ProjectRegistrationActivity.this,message, Toast.LENGTH_SHORT ).show();
                            finish();
                        }
                        else if ("403".equals( code )){
                            // Opens login and clears the stored id and token; this screen stays
                            // underneath, and onStart rereads the login when the user returns.
                            Intent loginintent = new Intent( ProjectRegistrationActivity.this, LoginActivity.class );
                            startActivity( loginintent );
                            SharedPreferences.Editor editor = getSharedPreferences( "logInfo", Context.MODE_PRIVATE ).edit();
                            editor.putString( "id", "" );
                            editor.putString( "token", "" );
                            editor.apply();
                        }
                        else if ("503".equals( code )){
                            // The overlay is already hidden, so the dialog offering
                            // MyMushroomCoinActivity appears over the unchanged form.
                            DialogTipsBox2();
                        }
                        else {
                            // Any other statusCode just shows the server's message and keeps the
                            // form for another try.
                            Toast.makeText( ProjectRegistrationActivity.this, message, Toast.LENGTH_SHORT ).show();
                        }
                    }


                });
    }


}
