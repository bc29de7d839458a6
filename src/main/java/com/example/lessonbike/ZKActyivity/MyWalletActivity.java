/*
 * Shows the user's wallet balance and links to the bill and withdrawal screens. onCreate reads the
 * stored id and token, binds the views while showing a loading overlay, and wires the click
 * handlers. onStart requests the user detail every time the screen becomes visible, so the balance
 * is fetched again after returning from another screen. A 200 response is parsed with Gson and its
 * money value is shown. A 403 response clears the stored credentials and records type "403".
 */
package com.example.lessonbike.ZKActyivity;

import android.annotation.SuppressLint;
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
import com.example.lessonbike.ZKBean.GetUserDetail;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wang.avi.AVLoadingIndicatorView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletActivity extends AppCompatActivity {


    private ImageView fanhui;
    private TextView tv_wallet_jinqian;
    private Button bt_wallet_tixian;
    private RelativeLayout rl_wallet_zhangdan;
    private String id;
    /**
     * Rebuilt on each 200 response, and only its first element is read.
     */
    private ArrayList<GetUserDetail> GetUserDetailList=new ArrayList<>();
    private String token;
    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;
    private String yue;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);

        ActivityCollector.addActivity( this );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        SharedPreferences sharedPreferences = getSharedPreferences("logInfo", MODE_PRIVATE);
        id = sharedPreferences.getString("id", "");
        // A missing id becomes "0" so that the request still carries a userId value.
        if (id.equals("")){
            id="0";
        }
         token = sharedPreferences.getString("token", "");

        yue = getIntent().getStringExtra("yue");

        setView();

        initView();
    }

    /**
     * Runs on every start, not only the first. For example, coming back from MyWithdrawalActivity
     * fetches the balance again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        GetUserDetail();
    }

    private void GetUserDetail() {
        // Sends userId as a form parameter and the token as a header.
        OkHttpUtils.post().url(ServerApi.UserDetail)
                .addParams("userId",id)
                .addHeader("token",token)
                .build().execute(new StringCallback() {
            private String code;
            private String message;
            @Override
            public void onError(Call call, Exception e, int id) {
                loading_rl.setVisibility(View.GONE);
                avi.hide();
                Toast.makeText(MyWalletActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    code = new JSONObject(response).getString("statusCode");
                    message = new JSONObject(response).getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The overlay is hidden on any response, even one whose status could not be read.
                loading_rl.setVisibility(View.GONE);
                avi.hide();
                // Comparing from the literal side gives false, rather than an exception, when code
                // is still null.
                if ("200".equals(code)) {
                    // The response is wrapped in a one-element list whose text form is "[" +
                    // response + "]", which Gson reads as a one-item ArrayList<GetUserDetail>.
                    ArrayList<String> list = new ArrayList<String>();
                    GetUserDetailList=new ArrayList<>();
                    list.add(response);
                    Gson gson = new Gson();
                    ArrayList<GetUserDetail> bean=gson.fromJson(String.valueOf(list), new TypeToken<ArrayList<GetUserDetail>>() {
                    }.getType());
                    for (int i = 0; i < bean.size(); i++) {
                        GetUserDetail s = bean.get(i);
                        GetUserDetailList.add(new GetUserDetail(s.getStatusCode(),s.getMessage(),s.getData()));
                    }

                    // The balance is prefixed with the yuan sign. For example, a money value of
                    // 12.5 is shown as ￥12.5.
                    tv_wallet_jinqian.setText("￥"+GetUserDetailList.get(0).getData().getMoney());

                } else if ("403".equals(code)) {
                    SharedPreferences sharedPreferences1 = getSharedPreferences("logInfo", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences1.edit();
                    editor.putString("id", "");
                    editor.putString("token", "");
                    editor.putString("type", "403");
                    editor.commit();
                }
            }
        });

    }

    /**
     * Wires back, bill and withdrawal. The bill and withdrawal screens are opened with no extras.
     */
    private void initView() {
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_wallet_zhangdan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyWalletActivity.this, MyBillActivity.class);
                startActivity(intent);
            }
        });
        bt_wallet_tixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MyWalletActivity.this, MyWithdrawalActivity.class);
                startActivity(intent);

            }
        });
    }

    /**
     * The overlay is shown here and stays until GetUserDetail gets a response or fails.
     */
    private void setView() {
        fanhui = (ImageView) findViewById(R.id.fanhui);
        loading_rl =(RelativeLayout) findViewById(R.id.loading_rl);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        loading_rl.setVisibility(View.VISIBLE);
        avi.show();
        tv_wallet_jinqian = (TextView) findViewById(R.id.tv_wallet_jinqian);
        bt_wallet_tixian = (Button) findViewById(R.id.bt_wallet_tixian);
        rl_wallet_zhangdan = (RelativeLayout) findViewById(R.id.rl_wallet_zhangdan);
    }




}
