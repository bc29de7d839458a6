/*
 * Shows the user's coin balance and links to the recharge and bill screens. onCreate reads the
 * stored id and token, binds the views and attaches the click handlers. onStart then requests the
 * user detail, so the balance is fetched again each time the screen becomes visible, such as on
 * return from recharge. A 200 reply writes the coin count into the balance text, and a 403 reply
 * clears the stored login and opens the login screen.
 */
package com.example.lessonbike.ZKActyivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class MyMushroomCoinActivity extends AppCompatActivity {

    private ImageView fanhui;
    private TextView tv_mogubi_yue;
    private Button bt_mogubi_chongzhi;
    private String yue;
    private RelativeLayout rl_mogubi_zhangdan;
    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;
    private String id;
    private String token;
    private ArrayList<GetUserDetail>GetUserDetailList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_mushroom_coin);
        ActivityCollector.addActivity(MyMushroomCoinActivity.this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏黑色字体
        }
        SharedPreferences preferences = getSharedPreferences("logInfo", MODE_PRIVATE); // 您的配置文件的名称
        // An empty stored id becomes "0", as on the help list screen.
        id = preferences.getString("id","");
        if(id.equals("")){
            id="0";
        }
        token = preferences.getString("token","");
        yue = getIntent().getStringExtra("yue");
        // setView must run before initView, which uses the buttons and the loading views it looks
        // up.
        setView();
        initView();
    }

    @Override
    protected void onStart() {
        // Requesting here rather than in onCreate fetches the balance again after returning from
        // RechargeActivity or the bill screen.
        super.onStart();
        GetUserDetail();
    }

    private void GetUserDetail() {
        OkHttpUtils
                .post()
                .url(ServerApi.UserDetail)
                .addParams("userId",id)
                .addHeader("token",token)
                .build()
                .execute(new StringCallback() {
                    private String code;
                    private String message;

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // On a parse failure, code stays null, so neither branch runs and the
                            // balance text is left as it was.
                            code = new JSONObject(response).getString("statusCode");
                            message = new JSONObject(response).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if("200".equals(code)){
                            ArrayList<String> arrayList = new ArrayList<>();
                            // Starts a new list on each reply, so index 0 below is always the
                            // current reply.
                            GetUserDetailList = new ArrayList<>();
                            arrayList.add(response);
                            // ArrayList.toString wraps the reply as "[reply]", so Gson yields a
                            // one-element list.
                            ArrayList<GetUserDetail>arrayLisferia = new Gson().fromJson(String.valueOf(arrayList), new TypeToken<ArrayList<GetUserDetail>>() {}.getType());
                            for (int i = 0; i < arrayLisferia.size(); i++) {
                                GetUserDetail bean = arrayLisferia.get(i);
                                GetUserDetailList.add(new GetUserDetail(bean.getStatusCode(),bean.getMessage(),bean.getData()));
                            }
                            // Shows the coin count followed by a fixed suffix.
                            tv_mogubi_yue.setText(GetUserDetailList.get(0).getData().getCoinNum()+"小蘑菇");
                        }else if("403".equals(code)){
                            // On 403, opens the login screen and blanks the stored id and token
                            // with a synchronous commit.
                            Intent intent = new Intent(MyMushroomCoinActivity.this, LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences preferences = getSharedPreferences("logInfo", MODE_PRIVATE); // 您的配置文件的名称
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("id", "");
                            editor.putString("token", "");
                            editor.commit();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
    }

    private void initView() {
        bt_mogubi_chongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyMushroomCoinActivity.this, RechargeActivity.class);
                startActivity(intent);
            }
        });
        rl_mogubi_zhangdan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyMushroomCoinActivity.this, MushroomCoinBillActivity.class);
                startActivity(intent);
            }
        });
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Hides the overlay at the end of onCreate, before onStart sends the balance request.
        loading_rl.setVisibility(View.GONE);
        avi.hide();
    }

    private void setView() {
        loading_rl = findViewById(R.id.loading_rl);
        avi = findViewById(R.id.avi);
        //数据来了之前显示的页面
        loading_rl.setVisibility(View.VISIBLE);
        avi.show();
        fanhui = findViewById(R.id.fanhui);
        tv_mogubi_yue = findViewById(R.id.tv_mogubi_yue);
        bt_mogubi_chongzhi = findViewById(R.id.bt_mogubi_chongzhi);
        rl_mogubi_zhangdan = findViewById(R.id.rl_mogubi_zhangdan);
    }
}
