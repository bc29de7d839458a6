/*
 * Runs a withdrawal screen that sends a cash-out request for the logged-in user. onCreate reads
 * the stored user id and token, binds the views with the loading overlay shown, then requests the
 * fee rate. Only a 200 reply fills GetFeeRateBeanList and calls initView, which shows the rate and
 * attaches the listeners for the amount, submit, code and back controls. The user picks 20, 50 or
 * 100, requests a code, which posts getCode and starts a countdown on the code button, then
 * submits account, name, amount and code to the withdraw endpoint. Each of the three requests
 * reacts to status 403 by clearing the stored id and token and opening LoginActivity.
 */
package com.example.lessonbike.ZKActyivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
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
import com.example.lessonbike.Tool.ActivityCollector;
import com.example.lessonbike.Tool.CountDownTimerUtils;
import com.example.lessonbike.ZKBean.GetCodeBean;
import com.example.lessonbike.ZKBean.GetFeeRateBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wang.avi.AVLoadingIndicatorView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWithdrawalActivity extends AppCompatActivity {

    private ImageView fanhui;
    /**
     * User id and token from the "logInfo" preferences. The id becomes "0" when none is stored,
     * while the token stays "" in that case. Both are sent unchanged with the code and withdraw
     * requests.
     */
    private String id,token;
    private RelativeLayout loading_rl;                         //加载视图的RelativeLayout
    private AVLoadingIndicatorView avi;                       //加载视图


    private Button bt_tixian_20;
    private Button bt_tixian_50;
    private Button bt_tixian_100;
    /**
     * Amount sent as the money parameter. setView sets it to 20, and the three amount buttons
     * overwrite it with 20, 50 or 100, so it never holds any other value.
     */
    private int jine;
    private EditText et_tixian_zfb;
    private EditText et_tixian_name;
    private EditText et_tixian_yanzhengma;
    private TextView tv_tixian_huoquyanzhengma;
    private TextView tv_tixian_shouxufei;
    private Button bt_tixian_sumbmit;

    /**
     * Filled only from a 200 fee-rate reply. GetFeeRate runs once from onCreate, so initView finds
     * the single parsed bean at index 0.
     */
    private ArrayList<GetFeeRateBean> GetFeeRateBeanList = new ArrayList<>();
    /**
     * Appended to on each 200 code reply, so repeated code requests add one bean each.
     */
    private ArrayList<GetCodeBean> GetCodeBeanList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_withdrawal);
        ActivityCollector.addActivity(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        SharedPreferences pref = MyWithdrawalActivity.this.getSharedPreferences("logInfo", MODE_PRIVATE);
        this.id = pref.getString("id", "");
        if(id.equals("")){
            this.id = "0";
        }
        this.token = pref.getString("token", "");
        // setView must run first: it binds the views and shows the loading overlay, and the
        // fee-rate callbacks later hide that overlay and, through initView, use every bound field.
        setView();                       ////设置视图
        GetFeeRate();
    }

    private void initView() {
        // The rate goes through String.valueOf, so it shows as parsed: for example, a rate of 0.05
        // displays as "0.05", with no percent sign or rounding added.
        tv_tixian_shouxufei.setText(String.valueOf(GetFeeRateBeanList.get(0).getData().getRate()));

        //选择提现金额
        bt_tixian_20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each amount button sets jine and restyles all three. The chosen one gets white
                // text on shape_tixian_bt1, and the other two get the unselected colour on
                // shape_tixian_bt2, so exactly one looks selected.
                jine = 20;
                bt_tixian_20.setTextColor(Color.parseColor("#ffffff"));bt_tixian_20.setBackgroundResource(R.drawable.shape_tixian_bt1);
                bt_tixian_50.setTextColor(Color.parseColor("#CD3700"));bt_tixian_50.setBackgroundResource(R.drawable.shape_tixian_bt2);
                bt_tixian_100.setTextColor(Color.parseColor("#CD3700"));bt_tixian_100.setBackgroundResource(R.drawable.shape_tixian_bt2);
            }
        });

        bt_tixian_50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jine = 50;
                bt_tixian_20.setTextColor(Color.parseColor("#CD3700"));bt_tixian_20.setBackgroundResource(R.drawable.shape_tixian_bt2);
                bt_tixian_50.setTextColor(Color.parseColor("#ffffff"));bt_tixian_50.setBackgroundResource(R.drawable.shape_tixian_bt1);
                bt_tixian_100.setTextColor(Color.parseColor("#CD3700"));bt_tixian_100.setBackgroundResource(R.drawable.shape_tixian_bt2);
            }
        });

        bt_tixian_100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jine = 100;
                bt_tixian_20.setTextColor(Color.parseColor("#CD3700"));bt_tixian_20.setBackgroundResource(R.drawable.shape_tixian_bt2);
                bt_tixian_50.setTextColor(Color.parseColor("#CD3700"));bt_tixian_50.setBackgroundResource(R.drawable.shape_tixian_bt2);
                bt_tixian_100.setTextColor(Color.parseColor("#ffffff"));bt_tixian_100.setBackgroundResource(R.drawable.shape_tixian_bt1);
            }
        });


        //提交提现申请
        bt_tixian_sumbmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the code field is checked before sending. The account and name go out as
                // typed, and jine is whichever amount was last selected.
                if(et_tixian_yanzhengma.getText().toString().equals("")){
                    Toast.makeText(MyWithdrawalActivity.this,"请输入验证码",Toast.LENGTH_SHORT).show();
                }else {
                    // The token goes as a header, while userId, money, account, name and code go
                    // as form parameters; money is jine as text, for example "50" after the 50
                    // button.
                    OkHttpUtils.post()
                            .url(ServerApi.withdraw)
                            .addHeader("token",token)
                            .addParams("userId", id)
                            .addParams("money",String.valueOf(jine))
                            .addParams("account",et_tixian_zfb.getText().toString())
                            .addParams("name",et_tixian_name.getText().toString())
                            .addParams("code",et_tixian_yanzhengma.getText().toString())
                            .build()
                            .execute(new StringCallback() {
                                // These hold the parsed statusCode and message. Both stay null if
                                // the reply isn't JSON or lacks statusCode, and the final else
                                // then runs. Inside these callbacks the int id parameter shadows
                                // the user id field.
                                private String code;
                                private String message;
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Toast.makeText(MyWithdrawalActivity.this,"网络错误，请稍后重试",Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        code = (new JSONObject(response)).getString("statusCode");
                                        message = (new JSONObject(response)).getString("message");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    Log.d("tijiao",response);
                                    // statusCode is compared as a string; JSONObject.getString
                                    // turns a JSON number 200 into "200", so a numeric code
                                    // matches too.
                                    if("200".equals(code)){
                                        // The toast is made after finish(); finish only schedules
                                        // the close, so the activity is still a usable context at
                                        // this point.
                                        MyWithdrawalActivity.this.finish();
                                        Toast.makeText(MyWithdrawalActivity.this,message,Toast.LENGTH_SHORT).show();
                                    }else if("403".equals(code)){
                                        // A 403 sends the user to LoginActivity and empties id and
                                        // token in "logInfo", so later reads see no login. This
                                        // activity itself is not finished here.
                                        final Intent intent = new Intent(MyWithdrawalActivity.this, LoginActivity.class);     //登录失效，重新登录
                                        MyWithdrawalActivity.this.startActivity(intent);
                                        // commit writes synchronously, so the cleared values are
                                        // stored before the toast is shown.
                                        SharedPreferences.Editor editor = MyWithdrawalActivity.this.getSharedPreferences("logInfo",MODE_PRIVATE).edit();//清除登录信息
                                        editor.putString("id", "");
                                        editor.putString("token", "");
                                        editor.commit();
                                        Toast.makeText(MyWithdrawalActivity.this,message,Toast.LENGTH_SHORT).show();
                                    }else {
                                        Toast.makeText(MyWithdrawalActivity.this,message,Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }
            }
        });

        //验证码按钮事件
        tv_tixian_huoquyanzhengma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is checked before the account, so with both empty only the name prompt
                // shows. Neither check trims spaces.
                if(et_tixian_name.getText().toString().equals("")){
                    Toast.makeText(MyWithdrawalActivity.this,"请输入收款人姓名",Toast.LENGTH_SHORT).show();
                }else if(et_tixian_zfb.getText().toString().equals("")){
                    Toast.makeText(MyWithdrawalActivity.this,"请输入账号",Toast.LENGTH_SHORT).show();
                }else {
                    // The code request is sent and the countdown starts on the same click without
                    // waiting for the reply, so the timer runs even when the request fails.
                    GetCode();
                    //验证码倒计时
                    CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(tv_tixian_huoquyanzhengma, 60000, 1000);
                    mCountDownTimerUtils.start();
                }
            }
        });

        //返回点击事件
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back simply finishes. This listener exists only after the fee rate loads;
                // onError attaches its own back listener when that request fails.
                MyWithdrawalActivity.this.finish();
            }
        });
    }

    //点击获取验证码
    private void GetCode() {
        // Only the token header and userId go out; the account and name typed on the screen are
        // not part of this request.
        OkHttpUtils.post()
                .url(ServerApi.getCode)
                .addHeader("token",token)
                .addParams("userId", id)
                .build()
                .execute(new StringCallback() {
                    private String code;
                    private String message;
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(MyWithdrawalActivity.this,"网络错误，请稍后重试",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            code = (new JSONObject(response)).getString("statusCode");
                            message = (new JSONObject(response)).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if("200".equals(code)){
                            // Gson is given the reply wrapped in brackets, because String.valueOf
                            // on a one-item list yields "[" + response + "]". For example,
                            // {"statusCode":"200"} becomes [{"statusCode":"200"}], which parses as
                            // an array holding one GetCodeBean.
                            ArrayList list = new ArrayList();
                            list.add(response);
                            Gson gson = new Gson();
                            ArrayList<GetCodeBean> CheckUserInfoBeanArray = gson.fromJson(String.valueOf(list), new TypeToken<ArrayList<GetCodeBean>>() {
                            }.getType());
                            for (int i = 0; i < CheckUserInfoBeanArray.size(); i++) {
                                GetCodeBean checkVersionBean = CheckUserInfoBeanArray.get(i);
                                // Each parsed bean is copied through its constructor into the
                                // field list.
                                GetCodeBeanList.add(new GetCodeBean(checkVersionBean.getStatusCode(), checkVersionBean.getMessage(), checkVersionBean.getData()));
                            }
                            Toast.makeText(MyWithdrawalActivity.this,message,Toast.LENGTH_SHORT).show();
                        }else if("403".equals(code)){
                            final Intent intent = new Intent(MyWithdrawalActivity.this, LoginActivity.class);     //登录失效，重新登录
                            MyWithdrawalActivity.this.startActivity(intent);
                            SharedPreferences.Editor editor = MyWithdrawalActivity.this.getSharedPreferences("logInfo",MODE_PRIVATE).edit();//清除登录信息
                            editor.putString("id", "");
                            editor.putString("token", "");
                            editor.commit();
                        }else {
                            Toast.makeText(MyWithdrawalActivity.this,message,Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }
    private void GetFeeRate() {
        // Sent with no token header and no parameters, so it runs even when no login is stored.
        OkHttpUtils.post()
                .url(ServerApi.feeRate)
                .build()
                .execute(new StringCallback() {
                    private String code;
                    private String message;
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure the overlay is removed and a back listener is
                        // attached here, because initView, which normally attaches it, never runs.
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        Toast.makeText(MyWithdrawalActivity.this,"网络错误，请稍后重试",Toast.LENGTH_SHORT).show();
                        fanhui.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MyWithdrawalActivity.this.finish();
                            }
                        });
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            code = (new JSONObject(response)).getString("statusCode");
                            message = (new JSONObject(response)).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The loading overlay is hidden for every response, parsed or not, before
                        // the status is checked. onError hides it as well.
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        if ("200".equals(code)) {

                            ArrayList list = new ArrayList();
                            list.add(response);
                            Gson gson = new Gson();
                            // The reply gets the same bracket wrapping as in GetCode, giving a
                            // list of one GetFeeRateBean.
                            ArrayList<GetFeeRateBean> CheckUserInfoBeanArray = gson.fromJson(String.valueOf(list), new TypeToken<ArrayList<GetFeeRateBean>>() {
                            }.getType());
                            for (int i = 0; i < CheckUserInfoBeanArray.size(); i++) {
                                GetFeeRateBean checkVersionBean = CheckUserInfoBeanArray.get(i);
                                GetFeeRateBeanList.add(new GetFeeRateBean(checkVersionBean.getStatusCode(), checkVersionBean.getMessage(), checkVersionBean.getData()));
                            }
                            // The amount, submit, code and back listeners are attached here. Until
                            // the fee rate returns 200, none of those buttons responds, except back
                            // after a failed request (onError).
                            initView();
                        }  else if("403".equals(code)){
                            // On 403 the overlay is already gone and initView is not called, so
                            // the amount, submit, code and fanhui controls keep no listeners.
                            final Intent intent = new Intent(MyWithdrawalActivity.this, LoginActivity.class);     //登录失效，重新登录
                            MyWithdrawalActivity.this.startActivity(intent);
                            SharedPreferences.Editor editor = MyWithdrawalActivity.this.getSharedPreferences("logInfo",MODE_PRIVATE).edit();//清除登录信息
                            editor.putString("id", "");
                            editor.putString("token", "");
                            editor.commit();
                        }else {
                            // Any other status, or a reply that could not be parsed, only shows
                            // the message. initView is not called, so the fanhui button has no
                            // listener in this case.
                            Toast.makeText(MyWithdrawalActivity.this,message,Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Binds every view field and shows the loading overlay. It attaches no listeners, so the
     * controls do nothing until the fee rate arrives.
     */
    private void setView() {
        fanhui = findViewById(R.id.fanhui);
        loading_rl = findViewById(R.id.loading_rl);
        avi = findViewById(R.id.avi);
        loading_rl.setVisibility(View.VISIBLE);
        avi.show();

        bt_tixian_20 = findViewById(R.id.bt_tixian_20);
        bt_tixian_50 = findViewById(R.id.bt_tixian_50);
        bt_tixian_100 = findViewById(R.id.bt_tixian_100);
        et_tixian_zfb = findViewById(R.id.et_tixian_zfb);
        et_tixian_name = findViewById(R.id.et_tixian_name);
        et_tixian_yanzhengma = findViewById(R.id.et_tixian_yanzhengma);
        tv_tixian_huoquyanzhengma = findViewById(R.id.tv_tixian_huoquyanzhengma);
        tv_tixian_shouxufei = findViewById(R.id.tv_tixian_shouxufei);
        bt_tixian_sumbmit = findViewById(R.id.bt_tixian_sumbmit);

        //默认选择提取的金额
        jine = 20;
        // Starts with 20 selected so that jine and the highlighted button agree before any tap.
        bt_tixian_20.setTextColor(Color.parseColor("#ffffff"));
        bt_tixian_20.setBackgroundResource(R.drawable.shape_tixian_bt1);
        bt_tixian_50.setTextColor(Color.parseColor("#DE191F"));
        bt_tixian_50.setBackgroundResource(R.drawable.shape_tixian_bt2);
        bt_tixian_100.setTextColor(Color.parseColor("#DE191F"));
        bt_tixian_100.setBackgroundResource(R.drawable.shape_tixian_bt2);

    }
}
