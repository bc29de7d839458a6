/*
 * Takes a recharge amount, asks the server to create an order, and hands the returned order string
 * to the Alipay SDK. A click with a non-empty amount calls createOrder, which posts the user id
 * and amount with the token header. On a "200" reply, data.orderstr goes to alipay, which runs
 * PayTask.payV2 on a new thread and posts the result Map to mHandler. handleMessage reads
 * resultStatus and shows a toast or finishes the screen. The id and token come from "logInfo"
 * preferences, and a 403 reply clears them and opens login.
 */
package com.example.lessonbike.ZKActyivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.app.PayTask;
import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.Tool.ActivityCollector;
import com.example.lessonbike.Tool.PayResult;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends AppCompatActivity {

    private ImageView iv_fanhui;
    private EditText et_recharge_je;
    private Button bt_recharge_cz;
    private String id;
    private String token;
    /**
     * The message "what" value linking the payment thread's result to its case in mHandler; any
     * other value falls to default and is ignored.
     */
    private static final int SDK_PAY_FLAG = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        ActivityCollector.addActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
        }
        SharedPreferences sharedPreferences = getSharedPreferences("logInfo", MODE_PRIVATE);
        id=sharedPreferences.getString("id", "");
        // An empty stored id becomes "0" so the userId parameter is never empty.
        if (id.equals("")) {
            id = "0";
        }
        token=sharedPreferences.getString("token", "");
        setView();
        initView();
    }

    private void initView() {
        bt_recharge_cz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; any other text is sent unchanged as the money
                // parameter.
                if (et_recharge_je.getText().toString().equals("")){
                    Toast.makeText(RechargeActivity.this,"\u8bf7\u8f93\u5165\u5145\u503c\u91d1\u989d",Toast.LENGTH_SHORT).show();
                }else{
                    createOrder();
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

    private void createOrder() {
        OkHttpUtils.post()
                .url(ServerApi.createOrder)
                .addHeader("token", token)
                .addParams("userId",id)
                .addParams("money",et_recharge_je.getText().toString())
                .build()
                .execute(new StringCallback() {

                    // Response fields live on the callback object and are filled by onResponse's
                    // parsing.
                    private String code;
                    private String data;
                    private String orderstr;
                    private String message;

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(RechargeActivity.this, "Network error, please try again", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // "data" is read as a string and parsed again to get "orderstr"; a failure
                        // at any step leaves that field and all later ones null, and the branches
                        // below use whatever was set.
                        try {
                            code = new JSONObject(response).getString("statusCode");
                            message = new JSONObject(response).getString("message");
                            data = new JSONObject(response).getString("data");
                            orderstr = new JSONObject(data).getString("orderstr");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if ("200".equals(code)) {
                            Log.d("dasdasdasdsa", String.valueOf(orderstr));
                            alipay(orderstr);
                        }else if ("403".equals(code)){
                            Intent intent = new Intent(RechargeActivity.this, LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences.Editor editor = getSharedPreferences("logInfo", MODE_PRIVATE).edit();
                            editor.putString("id", "");
                            editor.putString("token", "");
                            editor.commit();
                        }

                    }
                });
    }

    /**
     * payV2 blocks until the user leaves the Alipay flow, so it runs on a new thread; true asks
     * the SDK to show its loading UI. The result Map goes back to the main thread through
     * mHandler.
     */
    public void alipay(final String orderInfo1) {
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo1, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Built with no Looper argument while the activity is being created, so it is bound to the
     * main thread; that is why handleMessage can show toasts and call finish.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    // The status string picks one of four branches; only "9000" closes the screen,
                    // "8000" does nothing, and every other value shows a toast.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                            Toast.makeText(RechargeActivity.this, "\u652f\u4ed8\u6210\u529f", Toast.LENGTH_SHORT).show();
                            finish();

                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 判断resultStatus 为"8000"则代表支付结果确认中。"支付结果确认中"
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    } else {
                            if (TextUtils.equals(resultStatus, "6001")) {
                                // 判断resultStatus 为"6001"则代表用户主动取消支付。"用户取消"
                                Toast.makeText(RechargeActivity.this, "\u53d6\u6d88\u652f\u4ed8", Toast.LENGTH_SHORT).show();

                            }else {
                                // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                                Toast.makeText(RechargeActivity.this, "\u652f\u4ed8\u5931\u8d25"+payResult, Toast.LENGTH_SHORT).show();
                            }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void setView() {
        iv_fanhui = (ImageView) findViewById(R.id.iv_fanhui);
        et_recharge_je = (EditText) findViewById(R.id.et_recharge_je);
        bt_recharge_cz = (Button) findViewById(R.id.bt_recharge_cz);
    }
}
