/*
 * Shows the signed-in user's profile. It reads the stored user id and token, posts them to the
 * user-detail endpoint each time the screen starts, and fills the profile text and round avatar
 * from the reply. setView must run first, in onCreate, because both the reply handler and initView
 * write to the views it looks up. Click handlers for the eight underlined links and the back arrow
 * are attached only in initView, and initView runs only after a reply with status "200", so taps
 * do nothing until the first successful load. A "403" reply clears the stored login and opens the
 * login screen.
 */
package com.example.lessonbike.ZKActyivity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.Tool.ActivityCollector;
import com.example.lessonbike.ZKBean.GetUserDetail;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GerenxinxiActivity extends AppCompatActivity {
    private ImageView iv_fanhui;
    private String id, token;
    private TextView nickname, phone_num, jianjie, xueli, xuexiao, gongsi;
    private TextView name, cardid;
    private ImageView touxiang;
    private TextView xiaomogu, guanzhu, fensi, qiuzhu, canyu, fabu, zhangdan, pangting;
    /**
     * Holds the parsed reply. initView reads only element 0, so the list must hold at least one
     * entry before initView runs. It is replaced with a new list on every start and on every
     * successful reply.
     */
    private ArrayList<GetUserDetail> GetUserDetailList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gerenxinxi);
        ActivityCollector.addActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Login data lives in the private "logInfo" preferences. An absent or empty id is sent as
        // "0", so the userId parameter always carries a value, while a missing token is sent as an
        // empty header.
        SharedPreferences pre = getSharedPreferences("logInfo", MODE_PRIVATE);
        id = pre.getString("id", "");
        if (id.equals("")) {
            id = "0";
        }
        token = pre.getString("token", "");
        setView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts from an empty list and reloads on every start, so coming back from any linked
        // screen refreshes the profile shown.
        GetUserDetailList = new ArrayList<>();
        GetUserDetail();
    }

    /**
     * Called only from onResponse after a "200" reply has filled the list. Each get(0) below
     * throws on an empty list, so this must not be called earlier, for example from onCreate.
     */
    private void initView() {
        xiaomogu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //小蘑菇详情
                Intent intent = new Intent(GerenxinxiActivity.this, MushroomCoinBillActivity.class);
                startActivity(intent);
            }
        });
        guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //我的关注
                Intent intent = new Intent(GerenxinxiActivity.this, MyAttentionActivity.class);
                startActivity(intent);
            }
        });
        fensi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //我的粉丝
                Intent intent = new Intent(GerenxinxiActivity.this, MyFanListActivity.class);
                startActivity(intent);
            }
        });
        qiuzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //求助
                Intent intent = new Intent(GerenxinxiActivity.this, MyHelpActivity.class);
                startActivity(intent);
            }
        });
        canyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //参与
                Intent intent = new Intent(GerenxinxiActivity.this, MyParticipationActivity.class);
                startActivity(intent);
            }
        });
        fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //我的发布
                Intent intent = new Intent(GerenxinxiActivity.this, MyReleaseActivity.class);
                startActivity(intent);
            }
        });
        zhangdan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //账单
                Intent intent = new Intent(GerenxinxiActivity.this, MyBillActivity.class);
                startActivity(intent);
            }
        });
        pangting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //我的旁听
                Intent intent = new Intent(GerenxinxiActivity.this, MyAudienceActivity.class);
                startActivity(intent);
            }
        });
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Every field gets the same prefix. For the optional fields below, a null value shows the
        // fallback text in place of the value.
        nickname.setText("信息内容：" + GetUserDetailList.get(0).getData().getNickName());
        if (GetUserDetailList.get(0).getData().getTel() == null) {
            phone_num.setText("信息内容：" + "未收集");
        } else {
            String phone_number = GetUserDetailList.get(0).getData().getTel();
            String phone;
            // Masks the middle four digits of an 11-digit run, so "13812345678" becomes
            // "138****5678". A number with no run of 11 digits is shown unchanged.
            phone = phone_number.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            phone_num.setText("信息内容：" + phone);
        }
        if (GetUserDetailList.get(0).getData().getIntroduction() == null) {
            jianjie.setText("信息内容：" + "未收集");
        } else {
            jianjie.setText("信息内容：" + GetUserDetailList.get(0).getData().getIntroduction());
        }

        if (GetUserDetailList.get(0).getData().getEducation() == null) {
            xueli.setText("信息内容：" + "未收集");
        } else {
            xueli.setText("信息内容：" + GetUserDetailList.get(0).getData().getEducation());
        }

        if (GetUserDetailList.get(0).getData().getSchool() == null) {
            xuexiao.setText("信息内容：" + "未收集");
        } else {
            xuexiao.setText("信息内容：" + GetUserDetailList.get(0).getData().getSchool());
        }

        if (GetUserDetailList.get(0).getData().getCompany() == null) {
            gongsi.setText("信息内容：" + "未收集");
        } else {
            gongsi.setText("信息内容：" + GetUserDetailList.get(0).getData().getCompany());
        }

        // The reply can arrive after the user has left, so each Glide load is skipped once
        // isDestroy reports the activity finishing or destroyed. With no head value the bundled
        // default image is used, and both images are cropped to a circle.
        if (GetUserDetailList.get(0).getData().getHead() == null) {
            if (!isDestroy(this)) {
                Glide.with(this).load(R.drawable.my_txiang).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(touxiang);
            }
        } else {
            if (!isDestroy(this)) {
                Glide.with(GerenxinxiActivity.this).load(String.valueOf(GetUserDetailList.get(0).getData().getHead())).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(touxiang);
            }
        }
    }

    /**
     * Returns true for a null activity, for one that is finishing, or, on API 17 and above, for
     * one already destroyed. The version check comes first because Activity.isDestroyed does not
     * exist below API 17.
     */
    public static boolean isDestroy(Activity mActivity) {
        if (mActivity == null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Looks up every view once. This must run before initView or the reply handler touch any of
     * these fields.
     */
    private void setView() {
        iv_fanhui = findViewById(R.id.iv_fanhui);
        touxiang = findViewById(R.id.touxiang);
        nickname = findViewById(R.id.nickname);
        phone_num = findViewById(R.id.phone_num);
        jianjie = findViewById(R.id.jianjie);
        xueli = findViewById(R.id.xueli);
        xuexiao = findViewById(R.id.xuexiao);
        gongsi = findViewById(R.id.gongsi);
        name = findViewById(R.id.name);
        cardid = findViewById(R.id.cardid);
        xiaomogu = findViewById(R.id.xiaomogu);
        guanzhu = findViewById(R.id.guanzhu);
        fensi = findViewById(R.id.fensi);
        qiuzhu = findViewById(R.id.qiuzhu);
        canyu = findViewById(R.id.canyu);
        fabu = findViewById(R.id.fabu);
        zhangdan = findViewById(R.id.zhangdan);
        pangting = findViewById(R.id.pangting);

        // Each link label starts with the same five-character prefix "详细信息：", so both spans run
        // from index 5 to the label length. For "详细信息：小蘑菇" (8 characters), only characters 5 to 7
        // are underlined and red. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of
        // the span.
        SpannableString ss = new SpannableString("详细信息：小蘑菇");//创建一个SpannableString对象
        ss.setSpan(new UnderlineSpan(), 5, "详细信息：小蘑菇".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置下划线
        ss.setSpan(new ForegroundColorSpan(Color.RED), 5, "详细信息：小蘑菇".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字的颜色
        xiaomogu.setText(ss);

        SpannableString ss1 = new SpannableString("详细信息：我的关注");//创建一个SpannableString对象
        ss1.setSpan(new UnderlineSpan(), 5, "详细信息：我的关注".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置下划线
        ss1.setSpan(new ForegroundColorSpan(Color.RED), 5, "详细信息：我的关注".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字的颜色
        guanzhu.setText(ss1);

        SpannableString fensiss = new SpannableString("详细信息：我的粉丝");//创建一个SpannableString对象
        fensiss.setSpan(new UnderlineSpan(), 5, "详细信息：我的粉丝".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置下划线
        fensiss.setSpan(new ForegroundColorSpan(Color.RED), 5, "详细信息：我的粉丝".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字的颜色
        fensi.setText(fensiss);

        SpannableString qiuzhuss = new SpannableString("详细信息：我的求助");//创建一个SpannableString对象
        qiuzhuss.setSpan(new UnderlineSpan(), 5, "详细信息：我的求助".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置下划线
        qiuzhuss.setSpan(new ForegroundColorSpan(Color.RED), 5, "详细信息：我的求助".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字的颜色
        qiuzhu.setText(qiuzhuss);

        SpannableString canyuss = new SpannableString("详细信息：我的参与");//创建一个SpannableString对象
        canyuss.setSpan(new UnderlineSpan(), 5, "详细信息：我的参与".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置下划线
        canyuss.setSpan(new ForegroundColorSpan(Color.RED), 5, "详细信息：我的参与".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字的颜色
        canyu.setText(canyuss);

        SpannableString fabuss = new SpannableString("详细信息：我的发布");//创建一个SpannableString对象
        fabuss.setSpan(new UnderlineSpan(), 5, "详细信息：我的发布".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置下划线
        fabuss.setSpan(new ForegroundColorSpan(Color.RED), 5, "详细信息：我的发布".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字的颜色
        fabu.setText(fabuss);

        SpannableString zhangdanss = new SpannableString("详细信息：账单");//创建一个SpannableString对象
        zhangdanss.setSpan(new UnderlineSpan(), 5, "详细信息：账单".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置下划线
        zhangdanss.setSpan(new ForegroundColorSpan(Color.RED), 5, "详细信息：账单".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字的颜色
        zhangdan.setText(zhangdanss);

        SpannableString pangtingss = new SpannableString("详细信息：我的旁听");//创建一个SpannableString对象
        pangtingss.setSpan(new UnderlineSpan(), 5, "详细信息：我的旁听".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置下划线
        pangtingss.setSpan(new ForegroundColorSpan(Color.RED), 5, "详细信息：我的旁听".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字的颜色
        pangting.setText(pangtingss);
    }

    private void GetUserDetail() {
        // Sends userId as a form parameter and the token as a header. The reply is handled in the
        // callback below.
        OkHttpUtils.post()
                .url(ServerApi.UserDetail)
                .addParams("userId", id)
                .addHeader("token", token)
                .build()
                .execute(new StringCallback() {
                    // Per-request parse results. Both stay null when the body cannot be read as
                    // JSON.
                    private String code;
                    private String message;

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(GerenxinxiActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }


                    @Override
                    public void onResponse(String response, int id) {
                        // statusCode and message are read from the top-level object. If the body
                        // is not JSON or lacks a key, code keeps whatever was read before the
                        // failure, and a null message gets generic error text so the final toast
                        // always has something to show.
                        try {
                            code = new JSONObject(response).getString("statusCode");
                            message = new JSONObject(response).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (message == null) {
                                message = "服务器返回数据错误";
                            }
                        }
                        // Statuses are compared as text. If statusCode could not be read, code is
                        // null and the request falls through to the final toast.
                        if ("200".equals(code)) {
                            ArrayList<String> arrayList = new ArrayList<>();
                            GetUserDetailList = new ArrayList<>();
                            // Adding the body to a list and calling String.valueOf yields "[" +
                            // body + "]", a one-element JSON array. For example,
                            // {"statusCode":"200",...} becomes [{"statusCode":"200",...}], so Gson
                            // returns a list holding that single object.
                            arrayList.add(response);
                            Gson gson = new Gson();
                            ArrayList<GetUserDetail> alluserlist = gson.fromJson(String.valueOf(arrayList), new TypeToken<ArrayList<GetUserDetail>>() {
                            }.getType());
                            for (int i = 0; i < alluserlist.size(); i++) {
                                GetUserDetail user = alluserlist.get(i);
                                // Copies each parsed entry into a new GetUserDetail built from its
                                // status code, message and data.
                                GetUserDetailList.add(new GetUserDetail(user.getStatusCode(), user.getMessage(), user.getData()));
                            }
                            // Reached only after the list has been filled, which is what
                            // initView's get(0) calls rely on.
                            initView();
                        }else  if ("403".equals(code)){
                            Intent intent = new Intent(GerenxinxiActivity.this, LoginActivity.class);
                            startActivity(intent);
                            // Blanks the stored id and token, so the next screen that reads
                            // logInfo sends id "0" and an empty token. commit writes the change
                            // synchronously before returning.
                            SharedPreferences.Editor editor = getSharedPreferences("logInfo", MODE_PRIVATE).edit();
                            editor.putString("id","");
                            editor.putString("token","");
                            editor.commit();
                        } else {
                            // Any other status shows the server's message, or the fallback text
                            // when that message could not be read.
                            Toast.makeText(GerenxinxiActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
