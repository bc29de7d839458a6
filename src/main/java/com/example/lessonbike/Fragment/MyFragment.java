/*
 * Shows the signed-in user's profile page. onCreateView inflates the layout and binds its views
 * and click handlers once. Every onStart then reads the stored id and token and sends two
 * independent POST requests. The user-detail response fills the name, coin, follow and fan counts,
 * introduction and round avatar, or on status 403 clears the stored login. The store-visibility
 * response shows or hides the shop row. Both responses are parsed by wrapping the raw JSON in a
 * one-element list for Gson, and the results sit in list fields whose first element the views and
 * the wallet click read.
 */
package com.example.lessonbike.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.lessonbike.Actviity.ShopListActivity;
import com.example.lessonbike.Bean.storeVisibleBean;
import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.ZKActyivity.EditMyDataActivity;
import com.example.lessonbike.ZKActyivity.MyAttentionActivity;
import com.example.lessonbike.ZKActyivity.MyAudienceActivity;
import com.example.lessonbike.ZKActyivity.MyFanListActivity;
import com.example.lessonbike.ZKActyivity.MyHelpActivity;
import com.example.lessonbike.ZKActyivity.MyMushroomCoinActivity;
import com.example.lessonbike.ZKActyivity.MyParticipationActivity;
import com.example.lessonbike.ZKActyivity.MyReleaseActivity;
import com.example.lessonbike.ZKActyivity.MyWalletActivity;
import com.example.lessonbike.ZKActyivity.SetUpActivity;
import com.example.lessonbike.ZKBean.GetUserDetail;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends Fragment {
    private TextView tv_mogubi,tv_username,tv_my_jianjie,tv_guanzhu,tv_fensi;
    /**
     * Replaced on each successful detail response and then holds one element, which initView and
     * the wallet click read at index 0.
     */
    private ArrayList<GetUserDetail> GetUserDetailList = new ArrayList<>();
    /**
     * Filled from the "logInfo" preferences in onStart; id becomes "0" when nothing is stored, and
     * token may be an empty string.
     */
    private String id,token;
    private View view_my ;
    private LinearLayout ll_my_ziliao;
    private RelativeLayout rl_my_setup,rl_xiaodian,rl_my_qiuzhu,rl_my_canyu,rl_my_fabu
            ,rl_my_pangting,rl_my_fensi,rl_my_guanzhu,rl_my_qianbao,rl_my_mogubi;
    private ImageView iv_my_tx;
    /**
     * Rebuilt on each successful store-visibility response; only element 0 is read, to decide
     * whether the shop row is shown.
     */
    private ArrayList<storeVisibleBean> storeVisibleBeanList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container
            , Bundle savedInstanceState) {

        // attachToRoot is false because the fragment returns this view and the framework attaches
        // it to the container itself.
        view_my = inflater.inflate(R.layout.activity_my, container, false);

        // Views must be bound here, before onStart sends the requests, because the response
        // callbacks write straight into these fields.
        setView();
        return view_my;
    }

    @Override
    public void onStart() {
        // Running the requests in onStart, not onCreateView, refreshes the profile each time the
        // page comes back into view, for example after returning from one of the screens it
        // launches.
        super.onStart();
        //SharedPreferences的读取
        SharedPreferences sharedPreferences= getContext().getSharedPreferences("logInfo",
                Context.MODE_PRIVATE);
        id=sharedPreferences.getString("id","");
        // An absent id is sent as "0" so the userId parameter is never empty; this also covers the
        // logged-out state that the 403 branch writes.
        if (id.equals("")){
            id = "0";
        }
        token=sharedPreferences.getString("token","");
        // The two requests are not chained, so their responses can arrive in either order; each
        // callback touches only its own views.
        GetUserDetail();
        projectJoin();
    }

    /**
     * Asks the server whether the user's store should be visible. It sends no parameters or token
     * header, and only a 200 response changes the UI.
     */
    private void projectJoin() {
        OkHttpUtils.post()
                .url(ServerApi.storeVisible)
                .build()
                .execute(new StringCallback() {
                    // Each callback instance has its own code and message, so the two requests
                    // never overwrite each other's status.
                    private String code,message;
                    @Override
                    public void onResponse(String response, int id) {
                        // If the body is not JSON or lacks statusCode or message, the callback
                        // logs the error and returns without touching the UI.
                        try {
                            code = new JSONObject(response).getString("statusCode");
                            message = new JSONObject(response).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        if (code.equals("200")) {
                            ArrayList<String> projectjoinList = new ArrayList<>();
                            // Wrapping turns the body into a JSON array: String.valueOf of a list
                            // holding {"statusCode":"200",...} yields [{"statusCode":"200",...}],
                            // which Gson parses into a list of exactly one storeVisibleBean.
                            projectjoinList.add(response);
                            Gson gson = new Gson();
                            ArrayList<storeVisibleBean> storeVisibleList = gson.fromJson(String.valueOf(projectjoinList), new TypeToken<ArrayList<storeVisibleBean>>() {
                            }.getType());
                            storeVisibleBeanList = new ArrayList<>();
                            // Copies each parsed bean into a fresh list; with one wrapped response
                            // this loop runs once, so index 0 below always exists.
                            for (int i = 0;i<storeVisibleList.size();i++){
                                storeVisibleBean storeVisibleBeen = storeVisibleList.get(i);
                                storeVisibleBeanList.add(new storeVisibleBean
                                        (storeVisibleBeen.getStatusCode(),storeVisibleBeen.getMessage(),storeVisibleBeen.getData()));
                            }
                            // A data status of 1 shows the shop row; any other value removes it
                            // from the layout with GONE, so it takes up no space.
                            if (storeVisibleBeanList.get(0).getData().getStatus()==1){
                                rl_xiaodian.setVisibility(View.VISIBLE);
                            }else {
                                rl_xiaodian.setVisibility(View.GONE);
                            }
                        }else if (code.equals("403")){
                        }
                        else {
                            // Codes other than 200 and 403 show the server message, but only while
                            // the fragment is still attached, since getContext returns null after
                            // detach.
                            if (getContext() != null) {
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    // Network and HTTP failures are ignored, so the page keeps whatever it showed
                    // before.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
    }

    //刷新
    private void GetUserDetail() {
        // Sends the stored id as userId and the stored token as a header; the server reply decides
        // between filling the page and clearing the login.
        OkHttpUtils.post()
                .url(ServerApi.UserDetail )
                .addParams("userId",id)   //这里的参数不能为空
                .addHeader("token",token)
                .build()
                .execute(new StringCallback() {
                    private String code,message;
                    // The int parameter id here is the request id passed in by OkHttpUtils; inside
                    // this method it hides the fragment's user-id field.
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            code = new JSONObject(response).getString("statusCode");
                            message = new JSONObject(response).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        if (code.equals("200")) {
                            //后台返回了数据在加到GetUserDetailList
                            ArrayList<String> UserDetailList = new ArrayList<>();
                            // The list is reset before the new entry is added, so index 0 always
                            // refers to this response and not an older one.
                            GetUserDetailList = new ArrayList<>();
                            UserDetailList.add(response);
                            Gson gson = new Gson();
                            // Uses the same one-element array wrapping as projectJoin, giving a
                            // list with a single GetUserDetail.
                            ArrayList<GetUserDetail> getUserDetailArrayList = gson.fromJson(String.valueOf(UserDetailList),
                                    new TypeToken<ArrayList<GetUserDetail>>() {
                                    }.getType());
                            for (int i = 0;i<getUserDetailArrayList.size();i++){
                                //赋值
                                GetUserDetail GetUserDetails = getUserDetailArrayList.get(i);
                                // Copies the status, message and data into a new GetUserDetail;
                                // initView then renders element 0.
                                GetUserDetailList.add(new GetUserDetail(GetUserDetails.getStatusCode(),
                                        GetUserDetails.getMessage(),
                                        GetUserDetails.getData()));
                            }
                            //将数据展示
                            initView();
                        }else if (code.equals("403")){
                            //SharedPreferences的写入
                            SharedPreferences sp = view_my.getContext().getSharedPreferences("logInfo",
                                    Context.MODE_PRIVATE);
                            // A 403 clears the stored id and token and records type "403". commit
                            // writes synchronously, so the next onStart already reads an empty id
                            // and sends "0".
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("id", "");
                            edit.putString("token","");
                            edit.putString("type","403");
                            edit.commit();

                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
    }

    /**
     * Renders element 0 of the detail list. It is called only from the 200 branch, after that list
     * has been filled.
     */
    private void initView() {
            tv_username.setText(String.valueOf(GetUserDetailList.get(0).getData().getNickName()));
            tv_mogubi.setText(String.valueOf(GetUserDetailList.get(0).getData().getCoinNum()));
            tv_guanzhu.setText(String.valueOf(GetUserDetailList.get(0).getData().getAttentionNum()));
            tv_fensi.setText(String.valueOf(GetUserDetailList.get(0).getData().getFansNum()));
            // A missing introduction shows the placeholder text for "no introduction yet" instead
            // of leaving the field blank.
            if (GetUserDetailList.get(0).getData().getIntroduction()==null){
                tv_my_jianjie.setText("暂无简介");
            }else {
                tv_my_jianjie.setText(GetUserDetailList.get(0).getData().getIntroduction());
            }
            // With no head URL, the bundled default avatar is loaded; otherwise the URL is loaded.
            // Both images are cropped to a circle.
            if (GetUserDetailList.get(0).getData().getHead()==null){
                // Glide refuses to start a load for a destroyed activity, so the load is skipped
                // when the hosting activity is gone. The cast requires the view's context to be an
                // Activity.
                if (!isDestroy((Activity) view_my.getContext())) {
                    Glide.with(view_my.getContext())//上下文
                            .load(R.drawable.my_txiang)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(iv_my_tx);
                }
            }else {
                if (!isDestroy((Activity) view_my.getContext())) {
                    Glide.with(view_my.getContext())//上下文
                            .load(String.valueOf(GetUserDetailList.get(0).getData().getHead()))
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(iv_my_tx);
                }
            }

    }

    /**
     * Binds every view from the inflated layout and gives each row a click handler that starts its
     * own activity. No click handler passes extras except the wallet one.
     */
    private void setView() {
        tv_mogubi = (TextView) view_my.findViewById(R.id.tv_mogubi);
        tv_username = (TextView) view_my.findViewById(R.id.tv_username);
        tv_my_jianjie = (TextView) view_my.findViewById(R.id.tv_my_jianjie);
        tv_guanzhu = (TextView) view_my.findViewById(R.id.tv_guanzhu);
        tv_fensi = (TextView) view_my.findViewById(R.id.tv_fensi);
        ll_my_ziliao = (LinearLayout) view_my.findViewById(R.id.ll_my_ziliao);
        iv_my_tx = (ImageView) view_my.findViewById(R.id.iv_my_tx);
        rl_my_setup = (RelativeLayout) view_my.findViewById(R.id.rl_my_setup);
        rl_xiaodian = (RelativeLayout) view_my.findViewById(R.id.rl_xiaodian);
        rl_my_qiuzhu = (RelativeLayout) view_my.findViewById(R.id.rl_my_qiuzhu);
        rl_my_canyu = (RelativeLayout) view_my.findViewById(R.id.rl_my_canyu);
        rl_my_fabu = (RelativeLayout) view_my.findViewById(R.id.rl_my_fabu);
        rl_my_pangting = (RelativeLayout) view_my.findViewById(R.id.rl_my_pangting);
        rl_my_pangting = (RelativeLayout) view_my.findViewById(R.id.rl_my_pangting);
        rl_my_fensi = (RelativeLayout) view_my.findViewById(R.id.rl_my_fensi);
        rl_my_guanzhu = (RelativeLayout) view_my.findViewById(R.id.rl_my_guanzhu);
        rl_my_qianbao = (RelativeLayout) view_my.findViewById(R.id.rl_my_qianbao);
        rl_my_mogubi = (RelativeLayout) view_my.findViewById(R.id.rl_my_mogubi);

        //设置
        rl_my_setup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SetUpActivity.class);
                startActivity(intent);
            }
        });
        //小店
        rl_xiaodian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ShopListActivity.class);
                startActivity(intent);
            }
        });
        //我的蘑菇币
        rl_my_mogubi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyMushroomCoinActivity.class);
                startActivity(intent);
            }
        });
        //钱包
        rl_my_qianbao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyWalletActivity.class);
                // Passes the user's money to the wallet screen as a string under the key "yue".
                // This needs at least one successful detail response, so that element 0 exists.
                intent.putExtra("yue",String.valueOf(GetUserDetailList.get(0).getData().getMoney()));
                startActivity(intent);
            }
        });
        //我的资料
        ll_my_ziliao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), EditMyDataActivity.class);
                startActivity(intent);
            }
        });
        //我的求助
        rl_my_qiuzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyHelpActivity.class);
                startActivity(intent);
            }
        });
        //我的参与
        rl_my_canyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyParticipationActivity.class);
                startActivity(intent);
            }
        });
        //我的发布
        rl_my_fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyReleaseActivity.class);
                startActivity(intent);
            }
        });
        //我的旁听
        rl_my_pangting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyAudienceActivity.class);
                startActivity(intent);
            }
        });
        //我的粉丝
        rl_my_fensi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyFanListActivity.class);
                startActivity(intent);
            }
        });
        //我的关注
        rl_my_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyAttentionActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Reports true when there is no activity, when it is finishing, or when it has already been
     * destroyed. initView uses it to decide whether an image load may start.
     */
    public static boolean isDestroy(Activity activity) {
        if (activity == null
                || activity.isFinishing()
                || (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return true;
        }
        return false;
    }
}
