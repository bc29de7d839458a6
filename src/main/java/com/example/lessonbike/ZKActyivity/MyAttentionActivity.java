/*
 * Shows a paged, pull-to-refresh list of user entries (nickname, avatar, introduction, verified
 * badge) fetched from ServerApi.attention for the locally stored user id. onCreate reads the
 * stored id and token, then calls setView before initView, because initView uses the views that
 * setView finds, and then sends the first GetAttention request. Each successful response is parsed
 * and its rows are appended to GetAttentionZIBeanList, which the inner adapter reads directly.
 * Refresh clears that list and resets page, while load-more keeps it and advances page. A 403
 * response opens LoginActivity and clears the stored id and token.
 */
package com.example.lessonbike.ZKActyivity;

import android.app.Activity;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.Tool.ActivityCollector;
import com.example.lessonbike.ZKBean.GetAttentionBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.wang.avi.AVLoadingIndicatorView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAttentionActivity extends AppCompatActivity {

    private ImageView fanhui;
    /**
     * Page counter sent as the offset parameter, starting at 1; onRefresh resets it to 1 and
     * onLoadMore increments it.
     */
    private int page = 1;
    private SmartRefreshLayout page_RefreshLayout;
    /**
     * User id read from the "logInfo" preferences, replaced by "0" when nothing is stored.
     */
    private String id;
    private String token;
    private LinearLayout gwc_null;
    private RecyclerView recycle_guanzhu;
    /**
     * Parsed response wrappers. It is replaced with an empty list before each load-more or refresh
     * request, so index 0 always holds the latest response when onResponse reads it.
     */
    private ArrayList<GetAttentionBean> GetAttentionBeanList = new ArrayList<>();
    /**
     * Rows the adapter draws. They accumulate across load-more pages until onRefresh replaces the
     * list.
     */
    private ArrayList<GetAttentionBean.DataBean.ListBean> GetAttentionZIBeanList = new ArrayList<>();
    /**
     * Stays null until the first response with code 200 creates and attaches it.
     */
    private Guanzhu_Adpter ganzhuadpter;
    // 加载页面
    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_attention);
        //将活动添加到活动管理器中
        ActivityCollector.addActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            //状态栏使用深色图标
        }
        //获取存储在本地的用户数据
        SharedPreferences pref = getSharedPreferences("logInfo",MODE_PRIVATE);
        id = pref.getString("id","");
        // An empty stored id becomes "0", so the userId parameter is never sent empty.
        if (id.equals("")){
            id = "0";
        }
        token = pref.getString("token", "");
        // setView must run first: initView dereferences page_RefreshLayout and fanhui, which
        // setView assigns.
        setView();
        initView();
        GetAttention();
    }

    private void GetAttention() {
        OkHttpUtils
                .post()
                .url(ServerApi.attention)//地址
                .addHeader("token",token)
                //参数
                .addParams("userId",id)
                .addParams("offset", String.valueOf(page))
                .addParams("limit", String.valueOf(10))
                .build().execute(new StringCallback() {
            // Each GetAttention call creates a new callback, so code starts null. If the body
            // cannot be parsed, code stays null and the toast branch runs.
            private String message;
            private String code;

            @Override
            public void onError(Call call, Exception e, int id) {
                // Both finish calls run whichever gesture started the request, so any running
                // spinner stops. String.valueOf shows "null" when the exception has no message.
                page_RefreshLayout.finishRefresh();
                page_RefreshLayout.finishLoadMore();
                loading_rl.setVisibility(View.GONE);
                avi.hide();
                Toast.makeText(MyAttentionActivity.this, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                page_RefreshLayout.finishRefresh();//刷新成功
                page_RefreshLayout.finishLoadMore();//加载完毕
                //请求成功响应：
                try {
                    // getString also converts a numeric statusCode, so 200 in the JSON compares
                    // equal to "200".
                    code = new JSONObject(response).getString("statusCode");
                    message = new JSONObject(response).getString("message");
                    //statusCode 为 200 请求成功
                } catch (JSONException e) {
                    // On malformed JSON the exception text becomes the message shown in the toast
                    // branch.
                    e.printStackTrace();
                    message = e.getMessage();
                }
                loading_rl.setVisibility(View.GONE);
                avi.hide();
                if ("200".equals(code)) {
                    // Wrapping the body in a list makes String.valueOf produce "[" + response +
                    // "]", a one-element JSON array that matches the ArrayList<GetAttentionBean>
                    // TypeToken.
                    ArrayList<String> reslist = new ArrayList<String>();
                    reslist.add(response);
                    //解析接口信息
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<GetAttentionBean>>() {
                    }.getType();
                    ArrayList<GetAttentionBean> GetAttentionBeanlist = gson.fromJson(String.valueOf(reslist), type);
                    for (int i = 0; i < GetAttentionBeanlist.size(); i++) {
                        GetAttentionBean getAttentionBean = GetAttentionBeanlist.get(i);
                        GetAttentionBeanList.add(new GetAttentionBean(getAttentionBean.getStatusCode(), getAttentionBean.getMessage(), getAttentionBean.getData()));
                    }
                    // Rows from this response are appended, not substituted. For example, page 1
                    // returning 10 rows and page 2 returning 4 leaves 14 rows for the adapter
                    // until the next refresh.
                    for(int i = 0;i<GetAttentionBeanList.get(0).getData().getList().size();i++){
                        GetAttentionZIBeanList.add(new GetAttentionBean.DataBean.ListBean(GetAttentionBeanList.get(0).getData().getList().get(i).getUserId(),
                                GetAttentionBeanList.get(0).getData().getList().get(i).getNickName(),
                                GetAttentionBeanList.get(0).getData().getList().get(i).getHead(),
                                GetAttentionBeanList.get(0).getData().getList().get(i).getIntroduction(),
                                GetAttentionBeanList.get(0).getData().getList().get(i).getVerifiedStatus()));
                    }
                    // The adapter is attached on the first successful response and notified on
                    // later ones. The list is then drawn from the whole accumulated GetAttentionZIBeanList.
                    if (ganzhuadpter == null) {
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyAttentionActivity.this);
                        linearLayoutManager.setOrientation(linearLayoutManager.VERTICAL);
                        recycle_guanzhu.setLayoutManager(linearLayoutManager);
                        ganzhuadpter = new Guanzhu_Adpter();
                        recycle_guanzhu.setAdapter(ganzhuadpter);
                    } else {
                        ganzhuadpter.notifyDataSetChanged();
                    }
                    // The empty-state layout replaces the RecyclerView when no rows have
                    // accumulated, for example after a refresh that returns none.
                    if (GetAttentionZIBeanList.size()==0){
                        gwc_null.setVisibility(View.VISIBLE);
                        recycle_guanzhu.setVisibility(View.GONE);
                    }else {
                        gwc_null.setVisibility(View.GONE);
                        recycle_guanzhu.setVisibility(View.VISIBLE);
                    }
                    // The refresh and load-more listeners are attached in onCreate. They are
                    // attached again after each response with code 200.
                    initView();
                } else if ("403".equals(code)){
                    // Opens the login screen and clears the stored credentials. commit writes them
                    // synchronously. This activity is left open behind the login screen.
                    Intent intent = new Intent(MyAttentionActivity.this, LoginActivity.class);
                    startActivity(intent);
                    SharedPreferences.Editor editor = getSharedPreferences("logInfo",MODE_PRIVATE).edit();
                    editor.putString("id","");
                    editor.putString("token","");
                    editor.commit();
                }else {
                    // Any other code shows the server message, or the parse error text.
                    Toast.makeText(MyAttentionActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initView() {
        //设置刷新头和加载尾
        page_RefreshLayout.setRefreshHeader(new ClassicsHeader(MyAttentionActivity.this));
        // The footer uses the Scale spinner style. Both load-more and refresh are enabled below.
        page_RefreshLayout.setRefreshFooter(new ClassicsFooter(MyAttentionActivity.this).setSpinnerStyle(SpinnerStyle.Scale));
        page_RefreshLayout.setEnableLoadMore(true);//允许加载更多
        page_RefreshLayout.setEnableRefresh(true);//允许刷新
        page_RefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Existing rows are kept, so the next response appends its rows after them. Only
                // the wrapper list is reset, so that index 0 refers to the new response.
                page++;
                GetAttentionBeanList = new ArrayList<>();
                GetAttention();
            }
        });
        page_RefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Both lists are replaced and the adapter is notified. The adapter reads the field
                // on each call, so the old rows disappear before the new first page arrives.
                page = 1;
                GetAttentionBeanList = new ArrayList<>();
                GetAttentionZIBeanList = new ArrayList<>();
                if (ganzhuadpter != null) {
                    ganzhuadpter.notifyDataSetChanged();
                }
                GetAttention();
            }
        });
        // The back button only finishes this activity.
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Binds the views and shows the loading overlay. Only onResponse or onError hides the overlay
     * again.
     */
    private void setView() {
        gwc_null = findViewById(R.id.gwc_null);//无关注时显示的页面
        fanhui = findViewById(R.id.fanhui);//返回键
        page_RefreshLayout = findViewById(R.id.page_RefreshLayout);//刷新
        recycle_guanzhu = findViewById(R.id.recycle_guanzhu);//关注列表的RecyclerView
        //加载页面
        loading_rl = findViewById(R.id.loading_rl);
        avi = findViewById(R.id.avi);
        loading_rl.setVisibility(View.VISIBLE);
        avi.show();
    }

    /**
     * Reads GetAttentionZIBeanList through the outer field on every call, so the list swap in
     * onRefresh takes effect at the next notifyDataSetChanged.
     */
    private class Guanzhu_Adpter extends RecyclerView.Adapter<Guanzhu_Adpter.ViewHolder> {

        @androidx.annotation.NonNull
        @Override
        public Guanzhu_Adpter.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myguanzhu, parent, false);
            return new Guanzhu_Adpter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@androidx.annotation.NonNull final Guanzhu_Adpter.ViewHolder holder, final int position) {
            holder.item_tv_myguanzhu_name.setText(String.valueOf(GetAttentionZIBeanList.get(position).getNickName()));//用户名字
            // The badge appears only for status 1. The else branch sets GONE explicitly because
            // recycled holders may still show it from an earlier row.
            if(GetAttentionZIBeanList.get(position).getVerifiedStatus()==1){
                holder.item_iv_myguanzhu_renzheng.setVisibility(View.VISIBLE);
            }else {
                holder.item_iv_myguanzhu_renzheng.setVisibility(View.GONE);
            }
            // A null introduction shows the placeholder text; otherwise the text gets the "简介:"
            // prefix.
            if (GetAttentionZIBeanList.get(position).getIntroduction()==null){
                holder.item_tv_myguanzhu_jianjie.setText("暂无简介");
            }else {
                holder.item_tv_myguanzhu_jianjie.setText(String.valueOf("简介:"+GetAttentionZIBeanList.get(position).getIntroduction()));
            }
            // A null head loads the bundled default avatar. Both branches crop to a circle and
            // skip Glide when isDestroy reports the activity finishing or destroyed.
            if (GetAttentionZIBeanList.get(position).getHead()==null){
                if(!isDestroy(MyAttentionActivity.this)) {
                    Glide.with(MyAttentionActivity.this)
                            .load(R.drawable.my_txiang)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(holder.item_iv_myguanzhu_toux);//头像
                }
            }else {
                if(!isDestroy(MyAttentionActivity.this)) {
                    Glide.with(MyAttentionActivity.this)
                            .load(String.valueOf(GetAttentionZIBeanList.get(position).getHead()))
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(holder.item_iv_myguanzhu_toux);//头像
                }
            }
            holder.item_ll_guanzhu_lanmu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the row's user id as a String extra named "userid". The index used is
                    // the position captured when this holder was bound.
                    Intent intent = new Intent(MyAttentionActivity.this, UserDataActivity.class);
                    intent.putExtra("userid",String.valueOf(GetAttentionZIBeanList.get(position).getUserId()));
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count follows the current accumulated list, so it is 0 right after a refresh
            // clears it.
            return GetAttentionZIBeanList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private final ImageView item_iv_myguanzhu_toux;
            private final TextView item_tv_myguanzhu_name;
            private final ImageView item_iv_myguanzhu_renzheng;
            private final TextView item_tv_myguanzhu_jianjie;
            private final LinearLayout item_ll_guanzhu_lanmu;

            public ViewHolder(@androidx.annotation.NonNull View itemView) {
                super(itemView);
                item_iv_myguanzhu_toux = itemView.findViewById(R.id.item_iv_myguanzhu_toux);
                item_tv_myguanzhu_name = itemView.findViewById(R.id.item_tv_myguanzhu_name);
                item_iv_myguanzhu_renzheng = itemView.findViewById(R.id.item_iv_myguanzhu_renzheng);
                item_tv_myguanzhu_jianjie = itemView.findViewById(R.id.item_tv_myguanzhu_jianjie);
                item_ll_guanzhu_lanmu = itemView.findViewById(R.id.item_ll_guanzhu_lanmu);
            }
        }
    }

    /**
     * 防止glide闪退
     */
    public static boolean isDestroy(Activity activity) {
        // Activity.isDestroyed exists only from API 17, so it is checked behind the version test.
        // A null or finishing activity counts as destroyed on every API level.
        if (activity == null || activity.isFinishing() || (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }
}
