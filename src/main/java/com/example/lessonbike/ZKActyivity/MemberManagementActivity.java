/*
 * Shows the signed-in user's membership status and lets them buy a membership through Alipay. Each
 * onStart reads id and token from the "logInfo" preferences and calls GetInfo. A successful
 * GetInfo response fills GetInfoBeanList, and initView then renders the status text and wires the
 * buttons. The join button calls GetJoinVip, which asks the server for an order string and hands
 * it to alipay; the SDK runs on a worker thread and posts its result to mHandler, which reloads
 * the info after a successful payment. A 403 from either request clears the stored credentials and
 * opens LoginActivity, and a 503 from the order request opens the recharge dialog.
 */
package com.example.lessonbike.ZKActyivity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.app.PayTask;
import com.example.lessonbike.Actviity.VipClauseActivity;
import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.Tool.ActivityCollector;
import com.example.lessonbike.Tool.PayResult;
import com.example.lessonbike.ZKBean.GetInfoBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wang.avi.AVLoadingIndicatorView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberManagementActivity extends AppCompatActivity {
    private TextView tv_member_tishi,tv_vip;
    private Button bt_member_banli;
    private ImageView iv_userdata_fanhui;
    /**
     * Read from preferences in onStart, with an empty stored id sent as "0"; both go with every
     * request this screen makes.
     */
    private String id, token;
    /**
     * Holds the parsed GetInfo response. It is replaced before each fetch, so initView reads the
     * current response at index 0.
     */
    private ArrayList<GetInfoBean> GetInfoBeanList = new ArrayList<>();
    //加载动画
    private AVLoadingIndicatorView avi;
    private RelativeLayout loading_rl;
    private Dialog dialog;
    private RelativeLayout rl_dialog_queding,rl_dialog_quxiao,rl_dialog_queding1,rl_dialog_quxiao1;
    /**
     * Tags the Message that carries the Alipay result map, so handleMessage picks out only payment
     * results.
     */
    private static final int SDK_PAY_FLAG = 1001;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_management);
        ActivityCollector.addActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//设置顶部状态栏图标高亮  6.0以上
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Views are bound here once, before onStart first calls GetInfo, because every callback
        // below uses them.
        setView();
    }

    /**
     * Fetching here rather than in onCreate reloads the status each time the screen becomes
     * visible again, for example on return from the recharge or clause screens.
     */
    @Override
    protected void onStart() {
        super.onStart();
        SharedPreferences mysp = getSharedPreferences("logInfo", Context.MODE_PRIVATE);
        //读取用户Id，没有则为"0"
        id = mysp.getString("id", "");
        if (id.equals("")) {
            id = "0";
        }
        token = mysp.getString("token", "");
        // Cleared before the request so the new response lands at index 0 instead of behind an
        // older entry.
        GetInfoBeanList = new ArrayList<>();
        GetInfo();
    }

    private void GetInfo() {
        OkHttpUtils.post()
                .url(ServerApi.getInfo)
                .addParams("userId", id)
                .addHeader("token", token)
                .build().execute(new StringCallback() {
            private String code;
            private String message;
            @Override
            public void onError(Call call, Exception e, int id) {
                avi.hide();
                loading_rl.setVisibility(View.GONE);
                Toast.makeText(MemberManagementActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                bt_member_banli.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GetJoinVip();
                    }
                });
                iv_userdata_fanhui.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
            @Override
            public void onResponse(String response, int id) {
                Log.d("dasdsa",response);
                // If statusCode is missing or the body is not JSON, code stays null and the final
                // toast branch runs. message falls back to the fixed text whenever it could not be
                // read.
                try {
                    code = new JSONObject(response).getString("statusCode");
                    message = new JSONObject(response).getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (message == null) {
                        message = "服务器返回数据错误";
                    }
                }
                // The loading overlay is hidden for any response, parsed or not, before the status
                // code is checked.
                avi.hide();
                loading_rl.setVisibility(View.GONE);
                if ("200".equals(code)) {
                    // String.valueOf on a one-element list yields "[" + response + "]", a JSON
                    // array holding the body. This lets Gson parse it as ArrayList<GetInfoBean>,
                    // which has one element for an object body.
                    ArrayList<String> result = new ArrayList<>();
                    result.add(response);
                    String resString = String.valueOf(result);
                    Gson gson = new Gson();
                    ArrayList<GetInfoBean> parsedList = gson.fromJson(resString,
                            new TypeToken<ArrayList<GetInfoBean>>() {
                            }.getType());
                    for (int i = 0; i < parsedList.size(); i++) {
                        GetInfoBeanList.add(new GetInfoBean(
                                parsedList.get(i).getStatusCode(),
                                parsedList.get(i).getMessage(),
                                parsedList.get(i).getData()
                        ));
                    }
                    // initView runs only on a 200. After a failed request the join button and the
                    // back icon are wired in onError instead.
                    initView();
                } else if ("403".equals(code)) {
                    // The stored id and token are blanked, so later reads send id "0" and an empty
                    // token. This activity is not finished and stays beneath LoginActivity.
                    Intent intent = new Intent(MemberManagementActivity.this, LoginActivity.class);
                    startActivity(intent);
                    SharedPreferences mySPreferences = getSharedPreferences("logInfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mySPreferences.edit();
                    editor.putString("id", "");
                    editor.putString("token", "");
                    editor.commit();
                } else {
                    Toast.makeText(MemberManagementActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Renders the membership state from the first entry of GetInfoBeanList. That list must be
     * non-empty, so this method is reached only after a successful parse.
     */
    private void initView() {
        bt_member_banli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetJoinVip();
            }
        });
        // A vipStatus of 0 shows the not-member text, and 1 shows the remaining days; for example,
        // days 12 puts 12 into the sentence. Any other value leaves the text as it was.
        if (GetInfoBeanList.get(0).getData().getVipStatus()==0){
            tv_member_tishi.setText("您还不是会员");
        }else if (GetInfoBeanList.get(0).getData().getVipStatus()==1){
            tv_member_tishi.setText("您的会员还有"+GetInfoBeanList.get(0).getData().getDays()+"天到期");
        }
        iv_userdata_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //提示弹窗
    private void DialogTipsBox() {
        // Both buttons only dismiss the dialog. It is kept in the dialog field so the listeners
        // can reach it.
        dialog = new Dialog(this, R.style.login_dialog_style);
        View view = View.inflate(this, R.layout.dialog_login_tips, null);
        dialog.setContentView(view);
        rl_dialog_queding = (RelativeLayout) view.findViewById(R.id.rl_dialog_queding);
        rl_dialog_quxiao = (RelativeLayout) view.findViewById(R.id.rl_dialog_quxiao);
        rl_dialog_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * Asks the server to create a membership order for id. The reply's data.orderstr is what
     * alipay passes to the SDK.
     */
    private void GetJoinVip() {
        OkHttpUtils.post()
                .url(ServerApi.createVipOrder)
                .addHeader("token", token)
                .addParams("userId", id)
                .build().execute(new StringCallback() {
            private String code;
            private String message;
            private String data;
            private String orderstr;

            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(MemberManagementActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // The four reads run in order. If data or orderstr is absent, the exception
                    // leaves code and message already set, so the 503 and 403 branches still fire
                    // for replies without an order.
                    code = new JSONObject(response).getString("statusCode");
                    message = new JSONObject(response).getString("message");
                    data = new JSONObject(response).getString("data");
                    orderstr = new JSONObject(data).getString("orderstr");
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (message == null) {
                        message = "服务器返回数据错误";
                    }
                }
                if ("200".equals(code)) {
                    alipay(orderstr);
                } else if ("503".equals(code)) {
                    // A 503 leads to the recharge prompt, whose confirm button opens
                    // MyMushroomCoinActivity.
                    DialogTipsBox2();
                } else if ("403".equals(code)) {
                    Intent intent = new Intent(MemberManagementActivity.this, LoginActivity.class);
                    startActivity(intent);
                    SharedPreferences mySPreferences = getSharedPreferences("logInfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mySPreferences.edit();
                    editor.putString("id", "");
                    editor.putString("token", "");
                    editor.commit();
                } else {
                    Toast.makeText(MemberManagementActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * 发起支付宝支付，结果交给 mHandler 处理。
     */
    public void alipay(final String orderInfo) {
        // payV2 waits for the Alipay flow to end, so it runs on a new thread and only its result
        // map is handed back through mHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(MemberManagementActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // The map travels as msg.obj and is cast back to Map<String, String> in
                // handleMessage.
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
     * Created as a field with the no-argument constructor while the activity is built on the main
     * thread, so it uses the main looper. Its toasts and GetInfo call therefore run on the UI
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(MemberManagementActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // After a 9000 result the list is cleared and GetInfo refetched, so the
                        // status text shows the new membership.
                        GetInfoBeanList = new ArrayList<>();
                        GetInfo();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        Toast.makeText(MemberManagementActivity.this, "取消支付", Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他值判断为支付失败
                        Toast.makeText(MemberManagementActivity.this, "支付失败" + payResult, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };

    //充值提示弹窗
    private void DialogTipsBox2() {
        // dialog2 is a final local so the cancel listener can dismiss it. Confirm opens
        // MyMushroomCoinActivity and leaves the dialog open.
        final Dialog dialog2 = new Dialog(this, R.style.login_dialog_style);
        View view = View.inflate(this, R.layout.item_chongzhi, null);
        dialog2.setContentView(view);
        rl_dialog_queding1 = (RelativeLayout) view.findViewById(R.id.rl_dialog_queding);
        rl_dialog_quxiao1 = (RelativeLayout) view.findViewById(R.id.rl_dialog_quxiao);
        rl_dialog_queding1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MemberManagementActivity.this, MyMushroomCoinActivity.class);
                startActivity(intent);
            }
        });
        rl_dialog_quxiao1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        dialog2.show();
    }


    //控件初始化
    private void setView() {
        tv_member_tishi = findViewById(R.id.tv_member_tishi);
        bt_member_banli = findViewById(R.id.bt_member_banli);
        iv_userdata_fanhui=findViewById(R.id.iv_userdata_fanhui);
        tv_vip=findViewById(R.id.tv_vip);
        //动画
        loading_rl = findViewById(R.id.loading_rl);
        avi = findViewById(R.id.avi);
        // The loading overlay starts visible and is hidden only in GetInfo's callbacks.
        avi.show();
        avi.setVisibility(View.VISIBLE);
        loading_rl.setVisibility(View.VISIBLE);
        // The VIP label is wired here, so it works without waiting for GetInfo, unlike the join
        // button and back icon. It opens VipClauseActivity.
        tv_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MemberManagementActivity.this, VipClauseActivity.class);
                startActivity(intent);
            }
        });
    }
}
