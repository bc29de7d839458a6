/*
 * Shows a paged list of users for the item whose id arrives in the "id" intent extra, fetched from
 * ServerApi.auditList1 ten rows at a time. onStart and pull-to-refresh reset the page counter and
 * both lists before calling projectJoin. Load-more only advances the page and keeps the rows
 * already gathered. projectJoin posts the stored user id and token, parses the reply, appends its
 * rows to getvipListBeanList1 and rebuilds list_Adapter, which reads that same list for every row.
 * A 403 status sends the user to LoginActivity and blanks the stored credentials.
 */
package com.example.lessonbike.Actviity;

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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.lessonbike.Bean.projectJoinBean;
import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.ZKActyivity.LoginActivity;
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

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AuditListActivity extends AppCompatActivity {
    /**
     * Page number sent as the "offset" parameter. It starts at 1 and each load-more adds one, so
     * after two load-mores the request carries offset 3 with limit 10.
     */
    private int page = 1;
    private RecyclerView page_RecyclerView;
    private SmartRefreshLayout page_RefreshLayout;
    /**
     * Holds the parsed wrapper of the latest reply only. projectJoin reads its first element, so
     * the list is replaced with an empty one before every request.
     */
    private ArrayList<projectJoinBean> getvipListBeanList = new ArrayList<>();
    /**
     * Rows shown by list_Adapter, accumulated across pages. Only onStart and pull-to-refresh empty
     * it.
     */
    private ArrayList<projectJoinBean.DataBean.ListBean> getvipListBeanList1 = new ArrayList<>();
    private LinearLayout gwc_null;
    private ImageView iv_fanhui;
    private AVLoadingIndicatorView avi;
    private RelativeLayout loading_rl;
    private String id;
    private String token;
    /**
     * Id of the item whose list is requested, sent as the "id" parameter. It is read once in
     * onCreate and is not re-read in onStart.
     */
    private String xqid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_list);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏黑色字体
        }
        // These credentials are read again in onStart, which runs right after onCreate and also
        // each time the activity returns to the foreground, for example after LoginActivity.
        SharedPreferences preferences = getSharedPreferences("logInfo", Context.MODE_PRIVATE);
        id = preferences.getString("id", "");
        token = preferences.getString("token", "");
        if (id.equals("")) {
            id = "0";
        }
        Intent intent = getIntent();
        xqid = intent.getStringExtra("id");
        // This only wires views and listeners; the first request is made from onStart.
        setView();
    }
    @Override
    public void onStart() {
        super.onStart();
        SharedPreferences preferences = getSharedPreferences("logInfo", Context.MODE_PRIVATE);
        id = preferences.getString("id", "");
        if (id.equals("")) {
            id = "0";
        }
        token = preferences.getString("token", "");
        // Resetting the page and both lists makes each return to the foreground reload from the
        // first page, instead of appending to rows already shown.
        page =1;
        getvipListBeanList = new ArrayList<>();
        getvipListBeanList1 = new ArrayList<>();
        projectJoin();
    }
    //初始化控件
    private void setView() {
        loading_rl = (RelativeLayout) findViewById(R.id.loading_rl);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        // The loader stays visible until the first projectJoin response or error hides it.
        loading_rl.setVisibility(View.VISIBLE); //显示加载框
        avi.show();
        gwc_null = (LinearLayout) findViewById(R.id.gwc_null);
        page_RefreshLayout = (SmartRefreshLayout) findViewById(R.id.page_RefreshLayout);
        page_RecyclerView = (RecyclerView) findViewById(R.id.rv_qiandao);
        page_RefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        page_RefreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        page_RefreshLayout.setEnableLoadMore(true);
        page_RefreshLayout.setEnableRefresh(true);
        page_RefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts from page 1 and drops every accumulated row.
                page = 1;
                getvipListBeanList = new ArrayList<>();
                getvipListBeanList1 = new ArrayList<>();
                projectJoin();
            }
        });
        page_RefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Only the wrapper list is cleared here, so the new page's rows are appended after
                // the rows already held in getvipListBeanList1.
                page++;
                getvipListBeanList = new ArrayList<>();
                projectJoin();
            }
        });
        //返回
        iv_fanhui = (ImageView) findViewById(R.id.iv_fanhui);
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    //获取审核列表
    private void projectJoin() {
        // Posts userId, the token header, the item id, the page number and a fixed page size of
        // 10. Both callbacks call finishRefresh and finishLoadMore, so whichever gesture started
        // the request ends whether it succeeds or fails.
        OkHttpUtils.post().url(ServerApi.auditList1)
                .addParams("userId", String.valueOf(id))
                .addHeader("token",String.valueOf(token))
                .addParams("id", String.valueOf(xqid))
                .addParams("offset", String.valueOf(page))
                .addParams("limit", String.valueOf(10))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                loading_rl.setVisibility(View.GONE);
                avi.hide();
                page_RefreshLayout.finishRefresh();
                page_RefreshLayout.finishLoadMore();
                Toast.makeText(AuditListActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
            private String code;
            private String message;
            @Override
            public void onResponse(String response, int i) {
                loading_rl.setVisibility(View.GONE);
                avi.hide();
                page_RefreshLayout.finishRefresh();
                page_RefreshLayout.finishLoadMore();
                try {
                    code = new JSONObject(response).getString("statusCode");
                    message = new JSONObject(response).getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // If parsing failed before message was read, this text is what the final else
                    // branch shows. code also stays null when statusCode itself could not be read,
                    // which leads to that same branch.
                    if (message == null) {
                        message = "服务器返回数据错误";
                    }
                }
                if ("200".equals(code)){
                    // String.valueOf on a one-element list yields "[" + response + "]", a JSON
                    // array holding the whole reply. Gson therefore returns a list with exactly
                    // one projectJoinBean.
                    ArrayList<String> gdaslist = new ArrayList<>();
                    gdaslist.add(response);
                    Gson gson = new Gson();
                    ArrayList<projectJoinBean> gdaslist1 = gson.fromJson(String.valueOf(gdaslist),
                            new TypeToken<ArrayList<projectJoinBean>>() {
                            }.getType());
                    for (int j = 0; j < gdaslist1.size(); j++) {
                        projectJoinBean getvipListBean = gdaslist1.get(j);
                        getvipListBeanList.add(new projectJoinBean(getvipListBean.getStatusCode(),getvipListBean.getMessage(),getvipListBean.getData()));
                    }
                    // getvipListBeanList was emptied before this request, so index 0 is the
                    // wrapper just parsed. Each item of its list is copied into the rows shown.
                    for (int p=0;p<getvipListBeanList.get(0).getData().getList().size();p++){
                        getvipListBeanList1.add(new projectJoinBean.DataBean.ListBean(
                                getvipListBeanList.get(0).getData().getList().get(p).getUserId(),
                                getvipListBeanList.get(0).getData().getList().get(p).getNickName(),
                                getvipListBeanList.get(0).getData().getList().get(p).getHead(),
                                getvipListBeanList.get(0).getData().getList().get(p).getIntroduction(),
                                getvipListBeanList.get(0).getData().getList().get(p).getVerifiedStatus(),
                                getvipListBeanList.get(0).getData().getList().get(p).getTel(),
                                getvipListBeanList.get(0).getData().getList().get(p).getQq(),
                                getvipListBeanList.get(0).getData().getList().get(p).getEmail()));
                    }
                    // A new single-column manager and adapter are set on every response, so the
                    // whole list is rebound. canScrollVertically returning false keeps the
                    // RecyclerView itself from scrolling vertically.
                    GridLayoutManager layoutManager = new GridLayoutManager(AuditListActivity.this, 1) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };
                    layoutManager.setOrientation(GridLayoutManager.VERTICAL);
                    page_RecyclerView.setLayoutManager(layoutManager);
                    list_Adapter  adaptertuijian2 = new list_Adapter();
                    page_RecyclerView.setAdapter(adaptertuijian2);
                    // The empty view appears only when no rows have been loaded on any page, not
                    // when just the latest page came back empty.
                    if (getvipListBeanList1.size()==0){
                        gwc_null.setVisibility(View.VISIBLE);
                        page_RecyclerView.setVisibility(View.GONE);
                    }else {
                        gwc_null.setVisibility(View.GONE);
                        page_RecyclerView.setVisibility(View.VISIBLE);
                    }
                }else if ("403".equals(code)){
                    // A 403 opens login and blanks the stored id and token. The next onStart turns
                    // these into userId "0" and an empty token.
                    Intent intent = new Intent(AuditListActivity.this, LoginActivity.class);
                    startActivity(intent);
                    SharedPreferences.Editor editor = getSharedPreferences("logInfo", Context.MODE_PRIVATE).edit();
                    editor.putString("id", "");
                    editor.putString("token", "");
                    editor.commit();
                }else {
                    Toast.makeText(AuditListActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Binds each row of getvipListBeanList1 into an item_pangting view: a circular avatar, a
     * verified badge, the nickname and the introduction.
     */
    private class list_Adapter extends RecyclerView.Adapter<list_Adapter.ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            //填充布局
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pangting, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position){
            holder.ll_item_sy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // Without a head URL the bundled default avatar is loaded. Both loads are skipped once
            // the activity is finishing or destroyed, since Glide rejects requests made against a
            // destroyed activity.
            if (getvipListBeanList1.get(position).getHead()==null){
                if (!AuditListActivity.isDestroy((Activity) AuditListActivity.this)){
                    Glide.with(AuditListActivity.this).load(R.drawable.my_txiang).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.iv_touxiang);
                }
            }else {
                if (!AuditListActivity.isDestroy((Activity) AuditListActivity.this)){
                Glide.with(AuditListActivity.this).load(String.valueOf(getvipListBeanList1.get(position).getHead())).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.iv_touxiang);
            }}
            // The badge is shown only for verifiedStatus 1. Any other value hides it, which also
            // resets a recycled view that had shown it.
            if (getvipListBeanList1.get(position).getVerifiedStatus()==1){
                holder.iv_renzheng.setVisibility(View.VISIBLE);
            }else {
                holder.iv_renzheng.setVisibility(View.GONE);
            }
            holder.tv_name.setText(String.valueOf(getvipListBeanList1.get(position).getNickName()));
            // A null introduction is printed as the text "null" after the prefix, and a null
            // nickname is printed the same way.
            holder.tv_jianjei.setText(String.valueOf("简介："+getvipListBeanList1.get(position).getIntroduction()));
        }
        @Override
        public int getItemCount() {
            return getvipListBeanList1.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder{
            private final LinearLayout ll_item_sy;
            private final ImageView iv_touxiang;
            private final ImageView iv_renzheng;
            private final TextView tv_name;
            private final TextView tv_jianjei;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                ll_item_sy = (LinearLayout) itemView.findViewById(R.id.ll_item_sy);
                iv_touxiang = (ImageView) itemView.findViewById(R.id.iv_touxiang);
                iv_renzheng = (ImageView) itemView.findViewById(R.id.iv_renzheng);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_jianjei = (TextView) itemView.findViewById(R.id.tv_jianjei);
            }
        }
    }
    /**
     * Returns true for a null activity, one that is finishing, or, on API 17 and above, one
     * already destroyed. The version check is needed because isDestroyed does not exist on older
     * versions.
     */
    public static boolean isDestroy(Activity mActivity) {
        if (mActivity== null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }
}
