/*
 * Shows the details of one order. onCreate reads the saved user id and token from the "logInfo"
 * preferences and the order id from the launching intent, binds the views in setView, and then
 * calls projectJoin to post these to the order-detail endpoint. On a "200" status the reply is
 * parsed with Gson into getOrderDetailBean objects, and the first one's data fills the receiver,
 * goods, price, order, payment and delivery fields and sets up two copy-to-clipboard buttons. A
 * "403" opens LoginActivity and blanks the stored login, and any other status shows the server's
 * message.
 */
package com.example.lessonbike.Actviity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.lessonbike.Bean.getOrderDetailBean;
import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.Tool.YuanJiaoImageView2;
import com.example.lessonbike.ZKActyivity.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends AppCompatActivity {

    private ImageView iv_fanhui;
    private YuanJiaoImageView2 iv_tx_zi;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_adress;
    private TextView tv_title_zi;
    private TextView tv_price_zi;
    private TextView tv_num;
    private TextView tv_yunfei;
    private TextView tv_price_totle;
    private TextView or_details_dingdan;
    private TextView or_details_fangshi;
    private TextView or_details_gongsi;
    private TextView or_details_danhao;
    private TextView or_details_time_xiadan;
    private TextView or_details_time_fahuo;
    private TextView or_details_fz;
    private TextView or_details_kuaidi;

    /**
     * Read from "logInfo" in onCreate, where a missing key gives an empty string that is still
     * sent as the userId parameter.
     */
    private String userid;
    /**
     * Sent as the "token" request header, not as a form parameter.
     */
    private String token;
    /**
     * Order id from the intent extra "id"; if the extra is absent this is null, and String.valueOf
     * sends it as the text "null".
     */
    private String xqid;
    /**
     * Filled by the response callback, and every read takes index 0; each successful response
     * appends to it.
     */
    private ArrayList<getOrderDetailBean> getOrderDetailBeanList =new ArrayList<>();

    /**
     * setView must run before projectJoin, because the response callback writes straight into the
     * bound views.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        // The light status bar flag exists only from API 23, so older devices skip it and keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        SharedPreferences shared = getSharedPreferences("logInfo", MODE_PRIVATE);
        userid = shared.getString("id", "");
        token = shared.getString("token", "");
        Intent intent=getIntent();
        xqid=intent.getStringExtra("id");
        setView();
        projectJoin();
    }

    /**
     * Posts the user id, token and order id, then fills the screen asynchronously from the reply.
     */
    private void projectJoin() {
        OkHttpUtils.post()
                .url(ServerApi.getOrderDetail)
                .addParams("userId",String.valueOf(userid))
                .addHeader("token", String.valueOf(token))
                .addParams("id",String.valueOf(xqid))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(OrderDetailsActivity.this, "", Toast.LENGTH_SHORT).show();
                    }

                    // Kept on the callback object; if the reply lacks "statusCode" or "message",
                    // the catch leaves them unset.
                    private String code;
                    private String message;

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            code = new JSONObject(response).getString("statusCode");
                            message = new JSONObject(response).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (code.equals("200")) {
                            // Worked example: a reply {"statusCode":"200",...} is put in a list,
                            // and String.valueOf of that list gives "[{"statusCode":"200",...}]",
                            // a JSON array, so Gson returns a list holding exactly one bean.
                            List<String> dataSet = new ArrayList<>();
                            dataSet.add(response);
                            ArrayList<getOrderDetailBean> data = new Gson().fromJson(String.valueOf(dataSet), new TypeToken<ArrayList<getOrderDetailBean>>() {
                            }.getType());
                            // Copies each parsed bean through the three-argument constructor into
                            // the shared list, so index 0 below is the first reply's bean.
                            for (int i = 0; i < data.size(); i++) {
                                getOrderDetailBean noticeList = data.get(i);
                                getOrderDetailBeanList.add(new getOrderDetailBean(noticeList.getStatusCode(),noticeList.getMessage(),noticeList.getData()));
                            }
                            // Picasso loads the picture in the background, and fit() scales it to
                            // the view's measured size.
                            Picasso.with(OrderDetailsActivity.this).load(String.valueOf(getOrderDetailBeanList.get(0).getData().getPic())).fit().into(iv_tx_zi);
                            tv_name.setText(""+getOrderDetailBeanList.get(0).getData().getReceiverName());
                            tv_phone.setText(""+getOrderDetailBeanList.get(0).getData().getReceiverTel());
                            tv_adress.setText(""+getOrderDetailBeanList.get(0).getData().getReceiverAddress());
                            tv_title_zi.setText(""+getOrderDetailBeanList.get(0).getData().getGoodsName());
                            tv_price_zi.setText(""+getOrderDetailBeanList.get(0).getData().getGoodsPrice());
                            // Quantity and money fields get a display prefix; the others are
                            // concatenated with "" so that non-string values become text.
                            tv_num.setText("x  "+getOrderDetailBeanList.get(0).getData().getGoodsNum());
                            tv_yunfei.setText("¥  "+getOrderDetailBeanList.get(0).getData().getDelivery());
                            tv_title_zi.setText(""+getOrderDetailBeanList.get(0).getData().getGoodsName());
                            tv_price_totle.setText("¥  "+getOrderDetailBeanList.get(0).getData().getOrderPrice());
                            or_details_dingdan.setText(""+getOrderDetailBeanList.get(0).getData().getOrderNo());
                            or_details_fangshi.setText(""+getOrderDetailBeanList.get(0).getData().getPayType());
                            or_details_gongsi.setText(""+getOrderDetailBeanList.get(0).getData().getDeliverCompany());
                            or_details_danhao.setText(""+getOrderDetailBeanList.get(0).getData().getDeliverNo());
                            or_details_time_xiadan.setText(""+getOrderDetailBeanList.get(0).getData().getTime());
                            or_details_time_fahuo.setText(""+getOrderDetailBeanList.get(0).getData().getDeliverTime());
                            // Both copy listeners are set only after a "200" reply, so until then
                            // tapping these labels does nothing.
                            or_details_fz.setOnClickListener(new View.OnClickListener() {
                                /*
                                复制订单编号
                                 */
                                @Override
                                public void onClick(View v) {
                                    // 得到剪贴板管理器
                                    ClipboardManager cmb = (ClipboardManager) OrderDetailsActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                                    // 将文本内容放到系统剪贴板里。
                                    cmb.setPrimaryClip(ClipData.newPlainText("Label", getOrderDetailBeanList.get(0).getData().getOrderNo()));
                                    Toast.makeText(OrderDetailsActivity.this, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
                                }
                            });
                            or_details_kuaidi.setOnClickListener(new View.OnClickListener() {
                                /*
                                复制快递单号
                                 */
                                @Override
                                public void onClick(View v) {
                                    // An empty delivery number means no tracking number yet, so a
                                    // notice is shown instead of a copy.
                                    if(getOrderDetailBeanList.get(0).getData().getDeliverNo().equals("")){
                                        Toast.makeText(OrderDetailsActivity.this, "暂无快递单号", Toast.LENGTH_SHORT).show();
                                    }else {
                                        // 得到剪贴板管理器
                                        ClipboardManager cmb = (ClipboardManager) OrderDetailsActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                                        // 将文本内容放到系统剪贴板里。
                                        cmb.setPrimaryClip(ClipData.newPlainText("Label", getOrderDetailBeanList.get(0).getData().getDeliverNo()));
                                        Toast.makeText(OrderDetailsActivity.this, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } else {
                            // A "403" status opens the login screen and leaves this activity on
                            // the back stack.
                            if (code.equals("403")){
                                Intent intent = new Intent(OrderDetailsActivity.this, LoginActivity.class);
                                startActivity(intent);
                                // Blanks the same keys that onCreate reads; commit writes them
                                // before returning, so later screens start with no saved session.
                                SharedPreferences.Editor edit = getSharedPreferences("logInfo", MODE_PRIVATE).edit();
                                edit.putString("id", "");
                                edit.putString("token","");
                                edit.commit();
                            }else {
                                // For any other status the server's own message is shown.
                                Toast.makeText(OrderDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });
    }

    /**
     * Binds every view the response callback writes to; the back icon simply closes this screen.
     */
    private void setView() {
        iv_fanhui=(ImageView)findViewById(R.id.iv_fanhui);
        tv_name=(TextView)findViewById(R.id.tv_name);
        tv_phone=(TextView)findViewById(R.id.tv_phone);
        tv_adress=(TextView)findViewById(R.id.tv_adress);
        iv_tx_zi=(YuanJiaoImageView2)findViewById(R.id.iv_tx_zi);
        tv_title_zi=(TextView)findViewById(R.id.tv_title_zi);
        tv_price_zi=(TextView)findViewById(R.id.tv_price_zi);
        tv_num=(TextView)findViewById(R.id.tv_num);
        tv_yunfei=(TextView)findViewById(R.id.tv_yunfei);
        tv_price_totle=(TextView)findViewById(R.id.tv_price_totle);
        or_details_dingdan=(TextView)findViewById(R.id.or_details_dingdan);
        or_details_fangshi=(TextView)findViewById(R.id.or_details_fangshi);
        or_details_gongsi=(TextView)findViewById(R.id.or_details_gongsi);
        or_details_danhao=(TextView)findViewById(R.id.or_details_danhao);
        or_details_time_xiadan=(TextView)findViewById(R.id.or_details_time_xiadan);
        or_details_time_fahuo=(TextView)findViewById(R.id.or_details_time_fahuo);
        or_details_fz=(TextView)findViewById(R.id.or_details_fz);
        or_details_kuaidi=(TextView)findViewById(R.id.or_details_kuaidi);
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
