/*
 * Shows a confirmation screen for buying one item, then pays for it through the Alipay SDK.
 * onCreate reads the stored login id and token plus the goods id and quantity from the Intent,
 * binds the views, and posts a quote request whose reply fills in the item, freight and total
 * through init. onStart re-reads the stored delivery address each time the screen becomes visible.
 * The submit button posts the order and hands the returned order string to alipay, which pays on a
 * worker thread and reports back through mHandler on the main thread. A 403 reply to either
 * request clears the stored login and opens the login screen.
 */
package com.example.lessonbike.Actviity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.app.PayTask;
import com.example.lessonbike.Bean.createGoodsOrderBean;
import com.example.lessonbike.Bean.storeggetOrderBean;
import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.Tool.PayResult;
import com.example.lessonbike.Tool.YuanJiaoImageView2;
import com.example.lessonbike.ZKActyivity.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderActivity extends AppCompatActivity {
    private ImageView iv_fanhui;
    private RelativeLayout wl_type;
    private TextView tv_name,tv_phone,tv_adress,tv_adress_ts;
    private YuanJiaoImageView2 iv_tx_zi;
    private TextView tv_title_zi,tv_price_zi,tv_num,tv_price,tv_order_price;
    private Button bt_tj;
    /**
     * Login id and token come from the logInfo preferences, and the goods id and quantity come
     * from the Intent extras; all four are sent as request parameters.
     */
    private String userid,token,xqid,num;
    /**
     * The delivery address is copied from the logaddress preferences in onStart; adressid is sent
     * with the order, and the other three are only displayed.
     */
    private String adressid,uname1,phone1,address1;
    private LinearLayout dz_ll;

    /**
     * Filled by getvipList1 with the parsed quote reply; init reads only its first element.
     */
    private ArrayList<storeggetOrderBean> storegetDetailBeanList=new ArrayList<>();
    /**
     * Holds the parsed reply of the latest createGoodsOrder call; its first element supplies the
     * order string for alipay.
     */
    private ArrayList<createGoodsOrderBean> createGoodsOrderBeanList=new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        // On API 23 and later, switches the status bar icons to dark so they show on a light
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // 获取登录信息
        SharedPreferences preferencesLog = getSharedPreferences("logInfo", Context.MODE_PRIVATE);
        // Both default to an empty string when no login is stored.
        userid = preferencesLog.getString("id", "");
        token = preferencesLog.getString("token", "");

        Intent intent = getIntent();
        xqid=intent.getStringExtra("id");
        num=intent.getStringExtra("num");

        // Views must be bound before the quote request starts, because its reply writes into them
        // through init.
        setView();
        getvipList1();
    }

    private void setView(){
        dz_ll=findViewById(R.id.dz_ll);
        tv_name=findViewById(R.id.tv_name);
        tv_adress_ts=findViewById(R.id.tv_adress_ts);
        iv_tx_zi=findViewById(R.id.iv_tx_zi);
        tv_order_price=findViewById(R.id.tv_order_price);
        bt_tj=findViewById(R.id.bt_tj);
        tv_title_zi=findViewById(R.id.tv_title_zi);
        tv_price_zi=findViewById(R.id.tv_price_zi);
        tv_num=findViewById(R.id.tv_num);
        tv_price=findViewById(R.id.tv_price);
        tv_phone=findViewById(R.id.tv_phone);
        tv_adress=findViewById(R.id.tv_adress);
        wl_type=findViewById(R.id.wl_type);
        iv_fanhui=findViewById(R.id.iv_fanhui);
        // Each tap sends a new createGoodsOrder request through getvipList2.
        bt_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getvipList2();
            }
        });

        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Opens the address list with type "0" and request code 100; CLEAR_TOP with SINGLE_TOP
        // reuses an instance of that screen already on the back stack instead of stacking a new
        // one.
        wl_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ConfirmOrderActivity.this, ReceivingAddressActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("type","0");
                startActivityForResult(intent, 100);
            }
        });

    }

    /**
     * Runs on every return to this screen, so an address saved to logaddress while another screen
     * was in front is shown here without a restart.
     */
    @Override
    protected void onStart() {
        super.onStart();
        SharedPreferences preferences = getSharedPreferences("logaddress", Context.MODE_PRIVATE);
        adressid = preferences.getString("id", "");
        address1 = preferences.getString("address", "");
        phone1 = preferences.getString("phone", "");
        uname1 = preferences.getString("uname", "");
        // An empty stored address shows the hint text and hides the address block; otherwise the
        // block shows the name, phone and address.
        if (address1.equals("")){
            tv_adress_ts.setVisibility(View.VISIBLE);
            dz_ll.setVisibility(View.GONE);
        }else {
            dz_ll.setVisibility(View.VISIBLE);
            tv_adress_ts.setVisibility(View.GONE);
            tv_name.setText(uname1);
            tv_phone.setText(phone1);
            tv_adress.setText(address1);
        }
    }

    /**
     * Asks the server for the price breakdown of goods xqid in quantity num, without the token
     * header, and renders it through init when the status is 200.
     */
    private void getvipList1() {
        OkHttpUtils.post()
                .url(ServerApi.storeggetOrder)
                .addParams("id", String.valueOf(xqid))
                .addParams("num", String.valueOf(num))
                .build()
                .execute(new StringCallback() {
                    private String code;
                    private String message;

                    @Override
                    public void onError(Call call, Exception e, int i) {

                    }

                    @Override
                    public void onResponse(String response, int i) {
                        // A reply that lacks statusCode or message, or is not JSON at all, throws
                        // here and is dropped with no change to the UI.
                        try {
                            code = new JSONObject(response).getString("statusCode");
                            message= new JSONObject(response).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        if (code.equals("200")) {
                            // Wrapping the body in a list and taking String.valueOf gives a
                            // one-element JSON array, e.g. {"statusCode":"200"} becomes
                            // [{"statusCode":"200"}], so Gson can parse it straight into a list of
                            // beans.
                            ArrayList<String> myArrayList = new ArrayList<String>();
                            myArrayList.add(response);
                            ArrayList<storeggetOrderBean> myJsonList = new Gson().fromJson(String.valueOf(myArrayList), new TypeToken<ArrayList<storeggetOrderBean>>() {
                            }.getType());
                            for (int i1 = 0; i1 < myJsonList.size(); i1++) {
                                storeggetOrderBean bean = myJsonList.get(i1);
                                // Each parsed bean is copied through the three-argument
                                // constructor before it is stored.
                                storegetDetailBeanList.add(new storeggetOrderBean(
                                        bean.getStatusCode(),
                                        bean.getMessage(),
                                        bean.getData()
                                ));
                            }
                            init();
                        }else if (code.equals("403")){
                            Intent intent = new Intent(ConfirmOrderActivity.this, LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences sp = getSharedPreferences("logInfo", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("id", "");
                            editor.putString("token", "");
                            editor.commit();
                        }else {
                            // Any other status shows the server's message text.
                            Toast.makeText(ConfirmOrderActivity.this,message,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Creates the order with the token header, user id, address id, goods id and quantity, then
     * starts payment with the returned order string.
     */
    private void getvipList2() {
        OkHttpUtils.post()
                .url(ServerApi.createGoodsOrder)
                .addHeader("token", token)
                .addParams("userId", String.valueOf(userid))
                .addParams("addressId", String.valueOf(adressid))
                .addParams("goodsId", String.valueOf(xqid))
                .addParams("num", String.valueOf(num))
                .build()
                .execute(new StringCallback() {
                    private String code;
                    private String message;

                    @Override
                    public void onError(Call call, Exception e, int i) {

                    }

                    @Override
                    public void onResponse(String response, int i) {
                        try {
                            code = new JSONObject(response).getString("statusCode");
                            message= new JSONObject(response).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        if (code.equals("200")) {
                            ArrayList<String> myArrayList = new ArrayList<String>();
                            myArrayList.add(response);
                            ArrayList<createGoodsOrderBean> myJsonList = new Gson().fromJson(String.valueOf(myArrayList), new TypeToken<ArrayList<createGoodsOrderBean>>() {
                            }.getType());
                            // 只保留本次新建的订单
                            createGoodsOrderBeanList.clear();
                            for (int i1 = 0; i1 < myJsonList.size(); i1++) {
                                createGoodsOrderBean bean = myJsonList.get(i1);
                                createGoodsOrderBeanList.add(new createGoodsOrderBean(
                                        bean.getStatusCode(),
                                        bean.getMessage(),
                                        bean.getData()
                                ));
                            }
                            // The first parsed bean is the reply itself, and its data's orderstr
                            // is handed to the payment SDK.
                            alipay(createGoodsOrderBeanList.get(0).getData().getOrderstr());
                        }else if (code.equals("403")){
                            Intent intent = new Intent(ConfirmOrderActivity.this, LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences sp = getSharedPreferences("logInfo", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("id", "");
                            editor.putString("token", "");
                            editor.commit();
                        }else {
                            Toast.makeText(ConfirmOrderActivity.this,message,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }



    /**
     * 使用服务器返回的订单信息调起支付宝支付，支付结果通过 mHandler 回传
     */

    private static final int SDK_PAY_FLAG = 1001;//支付宝依赖

    /**
     * payV2 blocks until the payment UI finishes, so it runs on a new thread; its result map
     * travels back as a Message whose what is SDK_PAY_FLAG.
     */
    public void alipay(String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ConfirmOrderActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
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
     * The Handler is built during field initialization on the main thread, so handleMessage runs
     * there and can show toasts and finish activities.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")

                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(ConfirmOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // On success, the product details screen is closed through its static
                        // mActivity reference, and then this screen closes.
                        ProductDetailsActivity.mActivity.finish();
                        finish();
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // 判断resultStatus 为"8000"则代表支付结果查询中
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            // 判断resultStatus 为"6001"则代表用户中途取消
                            Toast.makeText(ConfirmOrderActivity.this, "取消支付", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败
                            Toast.makeText(ConfirmOrderActivity.this, "支付失败"+payResult,Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Fills in the item image, name, unit price, quantity, freight and total from the first quote
     * bean; only num comes from the Intent rather than from the reply.
     */
    private void init(){

        // Picasso's fit() resizes the image to the view's measured size and waits for layout if
        // needed.
        Picasso.with(ConfirmOrderActivity.this).load(String.valueOf(storegetDetailBeanList.get(0).getData().getPic())).fit().into(iv_tx_zi);//商品图片
        tv_title_zi.setText(String.valueOf(storegetDetailBeanList.get(0).getData().getName()));
        tv_price_zi.setText(String.valueOf("¥ "+storegetDetailBeanList.get(0).getData().getPrice()));
        tv_num.setText(String.valueOf("X "+num));
        tv_price.setText(String.valueOf("¥ "+storegetDetailBeanList.get(0).getData().getDelivery()));
        // The total is shown without the ¥ prefix that the unit price and freight get.
        tv_order_price.setText(String.valueOf(""+storegetDetailBeanList.get(0).getData().getTotal()));





    }

}
