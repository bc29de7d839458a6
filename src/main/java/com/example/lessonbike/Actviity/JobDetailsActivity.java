/*
 * Shows one posting, loaded from the server by the "id" extra, and lets the user share it, open
 * the poster's profile or dial the poster's number. onCreate binds the views through setView,
 * shows the loading overlay, then calls getDetail. On a "200" status the response is parsed into
 * getDetailBeanList, the views are filled, and networkTask downloads the share icon into bm on a
 * background thread. The share, profile and phone listeners all read entry 0 of that list and do
 * nothing until it has been filled. A "403" status clears the saved login and opens the login
 * screen.
 */
package com.example.lessonbike.Actviity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.lessonbike.Bean.getDetailBean;
import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.Tool.ButtomDialogView1;
import com.example.lessonbike.Tool.WeixinShareManager;
import com.example.lessonbike.ZKActyivity.LoginActivity;
import com.example.lessonbike.ZKActyivity.UserDataActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wang.avi.AVLoadingIndicatorView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目详情
 */
public class JobDetailsActivity extends AppCompatActivity {

    /**
     * id is sent as the "id" request parameter; id1 and token are reloaded from the "logInfo"
     * preferences on every onStart.
     */
    private String id,id1,token;
    private ImageView iv_fanhui,iv_touxiang,iv_renzheng,iv_fenxiang;
    private TextView text_xm_name,tv_shuju,tv_miaoshu,tv_jeizhi,tv_shuoming,tv_phone,tv_qq,tv_address,text_money,
        tv_name,tv_qyjianjei;

    /**
     * Written by networkTask on a background thread and read by the share handlers without
     * waiting, so it is still null if the user shares before the download finishes or if the
     * download fails.
     */
    private Bitmap bm;
    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;
    /**
     * Empty until the first "200" response; each one appends parsed beans, and every reader uses
     * only index 0.
     */
    private ArrayList<getDetailBean> getDetailBeanList=new ArrayList<>();
    private LinearLayout ll_xinxi,ll_PHONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_details);

        // The light status bar flag exists only from API 23 (M), so older versions skip it.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){//判断安卓版本
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);// 系统顶部状态栏
        }

        id=getIntent().getStringExtra("id");

        // setView must run before getDetail, because the request callbacks write into the views
        // found there and hide loading_rl and avi.
        setView();

        getDetail();
    }
    //分享的弹窗
    private void showShareTableYh2() {
        View inflate2 = LayoutInflater.from(this).inflate(R.layout.item_fenxiang, null);
        ButtomDialogView1 dialogView = new ButtomDialogView1(this, inflate2, false, false);
        dialogView.show1();
        LinearLayout ll_haoyou=inflate2.findViewById(R.id.ll_haoyou);
        LinearLayout ll_pengyouquan=inflate2.findViewById(R.id.ll_pengyouquan);
        ImageView iv_manjian=inflate2.findViewById(R.id.iv_manjian);
        iv_manjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogView.dismiss();
            }
        });
        ll_haoyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String str = "https://www.share-host.example/cmg/content?id="+String.valueOf(getDetailBeanList.get(0).getData().getId())+"&type="+String.valueOf(getDetailBeanList.get(0).getData().getShareType());

                // Both share rows build the same link from the detail id and share type; the only
                // difference is the last argument, 1 here and 2 in the ll_pengyouquan handler.
                WeixinShareManager.shareByWeixin(JobDetailsActivity.this, str,getDetailBeanList.get(0).getData().getShareTitle1() , getDetailBeanList.get(0).getData().getShareContent(), bm, 1);
                dialogView.dismiss();
            }
        });
        ll_pengyouquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String str = "https://www.share-host.example/cmg/content?id="+String.valueOf(getDetailBeanList.get(0).getData().getId())+"&type="+String.valueOf(getDetailBeanList.get(0).getData().getShareType());

                WeixinShareManager.shareByWeixin(JobDetailsActivity.this, str, getDetailBeanList.get(0).getData().getShareTitle1(), getDetailBeanList.get(0).getData().getShareContent(), bm, 2);
                dialogView.dismiss();
            }
        });
    }

    /**
     * Kept off the main thread because getBitmap does blocking network I/O; it is started only
     * after onResponse has filled the list, so get(0) exists.
     */
    Runnable networkTask = new Runnable() {

        @Override
        public void run() {

            // A null icon becomes the text "null", which new URL rejects; getBitmap catches that
            // and bm stays null.
            bm = getBitmap(String.valueOf(getDetailBeanList.get(0).getData().getShareIcon1()));

        }
    };

    /**
     * Returns the decoded image, or null when any step throws or the stream cannot be decoded.
     */
    public Bitmap getBitmap(String url) {
        Bitmap bm = null;
        try {
            URL aURL = new URL(url);
            // The cast below throws for a non-HTTP URL; the catch turns that into a null result.
            URLConnection conn = aURL.openConnection();
            // Buffer size is the advertised length. getContentLength returns -1 when the server
            // sends no length, and the default size is used then.
            int s = ((HttpURLConnection) conn).getContentLength();
            conn.connect();
            InputStream is = conn.getInputStream();
            BufferedInputStream bis = s > 0 ? new BufferedInputStream(is, s) : new BufferedInputStream(is);
            bm = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs after onCreate and again each time the screen comes back, so values saved
        // by another screen, such as after a login, are picked up.
        SharedPreferences sp = getSharedPreferences("logInfo", Activity.MODE_PRIVATE);
        id1= sp.getString("id","");
        // An empty stored id is replaced by "0".
        if(id1.equals("")){
            id1="0";
        }
        token=sp.getString("token","");
    }

    private void setView() {
        //分享
        iv_fenxiang=findViewById(R.id.iv_fenxiang);
        iv_fenxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a successful load are ignored, because the dialog reads entry 0 of
                // the list.
                if (getDetailBeanList.isEmpty()) {
                    return;
                }
                showShareTableYh2();//分享的弹窗
            }
        });

        loading_rl=findViewById(R.id.loading_rl);
        tv_qyjianjei=findViewById(R.id.tv_qyjianjei);
        ll_xinxi=findViewById(R.id.ll_xinxi);
        ll_PHONE=findViewById(R.id.ll_PHONE);
        avi= (AVLoadingIndicatorView) findViewById(R.id.avi);
        loading_rl.setVisibility(View.VISIBLE);
        // The overlay is shown before the request starts and is hidden in onResponse or onError.
        avi.show();// 加载进度条
        iv_fanhui=findViewById(R.id.iv_fanhui);
        text_xm_name=findViewById(R.id.text_xm_name);
        tv_shuju=findViewById(R.id.tv_shuju);
        tv_miaoshu=findViewById(R.id.tv_miaoshu);
        text_money=findViewById(R.id.text_money);
        iv_touxiang=findViewById(R.id.iv_touxiang);
        tv_name=findViewById(R.id.tv_name);
        iv_renzheng=findViewById(R.id.iv_renzheng);
        tv_jeizhi=findViewById(R.id.tv_jeizhi);
        tv_shuoming=findViewById(R.id.tv_shuoming);
        tv_phone=findViewById(R.id.tv_phone);
        tv_qq=findViewById(R.id.tv_qq);
        tv_address=findViewById(R.id.tv_address);

        ll_xinxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDetailBeanList.isEmpty()) {
                    return;
                }
                // The poster's userId is passed as a string under the "userid" extra.
                Intent intent = new Intent(JobDetailsActivity.this, UserDataActivity.class);
                intent.putExtra("userid",String.valueOf(getDetailBeanList.get(0).getData().getUserId()));
                startActivity(intent);
            }
        });

        ll_PHONE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as the share button; callPhone would otherwise read an empty list.
                if (getDetailBeanList.isEmpty()) {
                    return;
                }
                callPhone(getDetailBeanList.get(0).getData().getTel());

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
     * Posts the single "id" parameter to ServerApi.getDetail; both callbacks hide the loading
     * overlay that setView showed.
     */
    private void getDetail() {

        OkHttpUtils.post().url(ServerApi.getDetail)
                .addParams("id",id)
                .build().execute(new StringCallback() {
            // Both stay null when the response is not JSON or has no statusCode, so the checks
            // below fall through to the final else branch.
            private String code,message;

            @Override
            public void onError(Call call, Exception e, int id) {
                loading_rl.setVisibility(View.GONE);
                avi.hide();// 加载进度条
                Toast.makeText(JobDetailsActivity.this,"网络请求失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {

                try {
                    // If statusCode is present but message is missing, code is set while message
                    // stays null.
                    code = new JSONObject(response).getString("statusCode");
                    message = new JSONObject(response).getString("message");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                loading_rl.setVisibility(View.GONE);
                avi.hide();// 加载进度条

                // Only the "200" branch fills the list; "403" and every other code leave it
                // untouched.
                if("200".equals(code)){
                    // The raw response is put in a one-element list so that ArrayList.toString
                    // yields a JSON array, for example {"statusCode":"200",…} becomes
                    // [{"statusCode":"200",…}], which Gson parses as ArrayList<getDetailBean>.
                    ArrayList<String> stringList = new ArrayList<>();
                    String originResult = response;
                    stringList.add(originResult);
                    Gson gson = new Gson();
                    ArrayList<getDetailBean> listBeen = gson.fromJson(String.valueOf(stringList), new TypeToken<ArrayList<getDetailBean>>() {
                    }.getType());
                    for (int i = 0; i < listBeen.size(); i++) {
                        // Each parsed bean is copied into a new getDetailBean with the same
                        // statusCode, message and data and appended; a second response would add
                        // entries after index 0 rather than replace it.
                        getDetailBeanList.add(new getDetailBean(listBeen.get(i).getStatusCode(), listBeen.get(i).getMessage(), listBeen.get(i).getData()));
                    }
                    // Started after the list is filled, because networkTask reads get(0).
                    new Thread(networkTask).start();

                    text_xm_name.setText(String.valueOf(getDetailBeanList.get(0).getData().getName()));
                    tv_qyjianjei.setText(String.valueOf(getDetailBeanList.get(0).getData().getCompanyIntroduction()));

                    // City, education and experience are joined by three spaces; a null field
                    // prints as "null".
                    tv_shuju.setText(String.valueOf(getDetailBeanList.get(0).getData().getCity()+"   "+getDetailBeanList.get(0).getData().getEducation()+"   "+getDetailBeanList.get(0).getData().getExperience()));
                    // For projectName "A", peopleNum 5 and introduction "B" this shows "A
                    // （团队人数5人，B）".
                    tv_miaoshu.setText(String.valueOf(getDetailBeanList.get(0).getData().getProjectName()+" （团队人数"+getDetailBeanList.get(0).getData().getPeopleNum()+"人，"+getDetailBeanList.get(0).getData().getCompanyIntroduction()+"）"));
                    text_money.setText(String.valueOf("薪酬："+getDetailBeanList.get(0).getData().getSalary()));
                    tv_shuoming.setText(String.valueOf(""+getDetailBeanList.get(0).getData().getPositionIntroduction()));

                    tv_name.setText(String.valueOf(""+getDetailBeanList.get(0).getData().getNickName()));
                    tv_phone.setText(String.valueOf("联系电话："+getDetailBeanList.get(0).getData().getTel()));
                    tv_qq.setText(String.valueOf("E-mail："+getDetailBeanList.get(0).getData().getEmail()));
                    tv_address.setText(String.valueOf(""+getDetailBeanList.get(0).getData().getAddress()));
                    tv_jeizhi.setText(String.valueOf("联系方式（报名截止日期"+getDetailBeanList.get(0).getData().getEndTime()+"）"));


                    // A null head URL loads the bundled default drawable instead; both cases are
                    // cropped to a circle, and the isDestroy check keeps Glide from starting a
                    // load on a finishing or destroyed activity, which Glide refuses.
                    if (getDetailBeanList.get(0).getData().getHead() == null){
                        if (!isDestroy(JobDetailsActivity.this)) {//Activity没有处于正在销毁或者已经销毁
                            Glide.with(JobDetailsActivity.this)
                                    .load(R.drawable.my_txiang)
                                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                    .into(iv_touxiang);
                        }
                    }else {
                        if (!isDestroy(JobDetailsActivity.this)) {//Activity没有处于正在销毁或者已经销毁
                            Glide.with(JobDetailsActivity.this)
                                    .load(getDetailBeanList.get(0).getData().getHead())
                                    .apply(RequestOptions.bitmapTransform(new  CircleCrop()))
                                    .into(iv_touxiang);
                        }
                    }

                    // The badge shows only when verifiedStatus is exactly 1; any other value hides
                    // it.
                    if(getDetailBeanList.get(0).getData().getVerifiedStatus()==1){
                        iv_renzheng.setVisibility(View.VISIBLE);
                    }else {
                        iv_renzheng.setVisibility(View.GONE);
                    }
                }else if ("403".equals(code)){
                    // The login screen is opened and the stored id and token are reset to "";
                    // commit writes synchronously, and this screen is not finished.
                    Intent intent = new Intent(JobDetailsActivity.this, LoginActivity.class);
                    startActivity(intent);
                    SharedPreferences sp = getSharedPreferences("logInfo", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putString("id", "");
                    ed.putString("token", "");
                    ed.commit();
                }else {
                    // Any other status, including an unparsed one, shows the server message as a
                    // toast.
                    Toast.makeText(JobDetailsActivity.this,message,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public static boolean isDestroy(Activity mActivity) {
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older versions check only for
        // null and isFinishing.
        if (mActivity == null || mActivity.isFinishing()|| (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

    public void callPhone(String phoneNum) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call; a
        // null number gives "tel:null".
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }
}
