/*
 * Shows a paged list of lectures fetched from the server, and lets the user refresh, load more,
 * open a lecture's details or go to publishing. onStart and the pull-to-refresh listener set the
 * page back to 1 and empty the stored items, while load-more moves to the next page and keeps
 * them; all three then call getvipList. getvipList posts the page request, appends the returned
 * items to getvipListBeanList1 and installs a new adapter, which reads that shared list for every
 * row. onStart reads the user id from the logInfo preferences, where "0" means nobody is logged
 * in, and a 403 reply clears those preferences and opens the login screen.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.lessonbike.Bean.KnowledgeBean;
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

/**
 * 知识讲座
 */
public class KnowledgeLectureActivity extends AppCompatActivity {


    /**
     * User id read from the logInfo preferences in onStart; it is "0" when none is stored, and the
     * publish button treats that as logged out.
     */
    private String id;
    private String token;
    private ImageView iv_fanhui;
    private LinearLayout ll_fabu;
    private LinearLayout gwc_null;
    private RecyclerView page_RecyclerView;
    private SmartRefreshLayout page_RefreshLayout;
    /**
     * Page number sent as the offset parameter. onStart and refresh set it to 1, and load-more
     * increments it.
     */
    private int page = 1;
    /**
     * Loading overlay; segView shows it and the first callback of getvipList hides it.
     */
    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;
    /**
     * Wrapper for the parsed response. It is rebuilt on every successful response, so element 0 is
     * always the latest page.
     */
    private ArrayList<KnowledgeBean> getvipListBeanList = new ArrayList<>();
    /**
     * Every lecture item loaded so far, across pages. Only onStart and refresh replace it with an
     * empty list, and the adapter reads it directly for every row and for the row count.
     */
    private ArrayList<KnowledgeBean.DataBean.ListBean> getvipListBeanList1 = new ArrayList<>();
    /**
     * Lecture id passed in by the starting Intent under the key id.
     */
    private String xqid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_lecture);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 on, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {//状态栏深色图标
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        }
        Intent intent = getIntent();
        //获取传值
        xqid = intent.getStringExtra("id");
        // Views and listeners are wired once here. The first data load comes from onStart, which
        // runs after onCreate.
        segView();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on first display and again each time the user returns, for example from
        // login or publishing. So the login state is read again and the list reloads from page 1.
        page = 1;
        //初始化数据
        //输出缓存数据
        SharedPreferences preferencesInfo3 = getSharedPreferences("logInfo", Context.MODE_PRIVATE);
        id = preferencesInfo3.getString("id", "");
        //缓存为空
        if (id.equals("")) {
            // The publish button checks for this "0" value to decide whether to send the user to
            // login first.
            id = "0";
        }
        token = preferencesInfo3.getString("token", "");
        getvipListBeanList = new ArrayList<>();
        getvipListBeanList1 = new ArrayList<>();
        getvipList();
    }

    private void segView() {
        loading_rl = findViewById(R.id.loading_rl);
        avi = findViewById(R.id.avi);
        // The overlay stays up until getvipList's first reply or error hides it.
        loading_rl.setVisibility(View.VISIBLE);
        avi.show();


        gwc_null = findViewById(R.id.gwc_null);
        iv_fanhui = findViewById(R.id.iv_fanhui);
        ll_fabu = findViewById(R.id.ll_fabu);
        //刷新加载中
        page_RefreshLayout = findViewById(R.id.page_RefreshLayout);
        //初始化列表
        page_RecyclerView = findViewById(R.id.rv_qiandao);
        //配置参数
        page_RefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        // The footer is the load-more indicator shown while a further page is requested.
        page_RefreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        //上拉，下拉开关，true开，false关;
        page_RefreshLayout.setEnableLoadMore(true);
        page_RefreshLayout.setEnableRefresh(true);
        //下拉刷新监听
        page_RefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh starts over: page 1 and both lists empty, so the reply replaces the
                // shown items instead of adding to them.
                page = 1;
                getvipListBeanList = new ArrayList<>();
                getvipListBeanList1 = new ArrayList<>();
                getvipList();
            }
        });
        //上拉加载更多监听
        page_RefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Only the wrapper list is reset here. getvipListBeanList1 is kept, so the next
                // page's items are appended after the current ones; for example, two full pages of
                // 10 leave 20 items.
                page++;
                getvipListBeanList = new ArrayList<>();
                getvipList();
            }
        });
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //发布 跳转
        ll_fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // id is "0" when onStart found no stored user id.
                if(id.equals("0")){
                    //去登陆
                    Intent intent1 = new Intent(KnowledgeLectureActivity.this, LoginActivity.class);
                    startActivity(intent1);
                } else {
                    //已登录
                    // 跳转
                    Intent intent = new Intent(KnowledgeLectureActivity.this, PublishLecturesActivity.class);
                    startActivity(intent);
                }
            }
        });

    }
    /**
     * 获取 讲座list
     */
    private void getvipList() {
        // Posts typeId 3, the current page number as offset and a page size of 10. Both callbacks
        // stop the refresh and load-more animations and hide the loading overlay.
        OkHttpUtils
                .post()
                .url(ServerApi.getvipList)
                .addParams("typeId","3")
                .addParams("offset", String.valueOf(page))
                .addParams("limit", String.valueOf(10))
                .build()
                .execute(new StringCallback() {

                    private String message;
                    private String code;
                    private list_Adapter adaptertuijian2;

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both finish calls run whichever gesture started the request, so no
                        // spinner is left running.
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        Toast.makeText(KnowledgeLectureActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        // A reply that is not JSON, or that lacks statusCode or message, is logged
                        // and dropped. The spinners were already stopped above.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            code = jsonObject.getString("statusCode");//得到code
                            message = jsonObject.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        if (code.equals("200")) {
                            //拿到Bean数据
                            ArrayList<String> onList = new ArrayList<>();
                            // String.valueOf on this one-element list yields "[" + body + "]", a
                            // JSON array with one element. Gson reads that as
                            // ArrayList<KnowledgeBean>, so userslist holds a single parsed
                            // response.
                            onList.add(response);
                            //将json字符串转换成集合
                            Gson gson1 = new Gson();
                            ArrayList<KnowledgeBean> userslist = gson1.fromJson(String.valueOf(onList), new TypeToken<ArrayList<KnowledgeBean>>() {
                            }.getType());
                            getvipListBeanList = new ArrayList<>();
                            for (int i = 0; i < userslist.size(); i++) {
                                KnowledgeBean userBean = userslist.get(i);
                                getvipListBeanList.add(new KnowledgeBean(

                                        userBean.getStatusCode(),
                                        userBean.getMessage(),
                                        userBean.getData()
                                ));
                            }
                            // Copies each item of this page into the accumulated list; element 0
                            // is the single parsed response. If data or its list is null, this
                            // line throws a NullPointerException.
                            for (int i = 0; i < getvipListBeanList.get(0).getData().getList().size(); i++) {
                                getvipListBeanList1.add(new KnowledgeBean.DataBean.ListBean(
                                        getvipListBeanList.get(0).getData().getList().get(i).getId(),
                                        getvipListBeanList.get(0).getData().getList().get(i).getTitle(),
                                        getvipListBeanList.get(0).getData().getList().get(i).getContent(),
                                        getvipListBeanList.get(0).getData().getList().get(i).getFee(),
                                        getvipListBeanList.get(0).getData().getList().get(i).getVipFee(),
                                        getvipListBeanList.get(0).getData().getList().get(i).getStartTime(),
                                        getvipListBeanList.get(0).getData().getList().get(i).getTime(),
                                        getvipListBeanList.get(0).getData().getList().get(i).getEndTime(),
                                        getvipListBeanList.get(0).getData().getList().get(i).getNickName(),
                                        getvipListBeanList.get(0).getData().getList().get(i).getUserId(),
                                        getvipListBeanList.get(0).getData().getList().get(i).getHead(),
                                        getvipListBeanList.get(0).getData().getList().get(i).getVerifiedStatus(),
                                        getvipListBeanList.get(0).getData().getList().get(i).getTypeId()));
                            }
                            // One-column grid with vertical scrolling turned off, so the
                            // RecyclerView itself does not scroll.
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(KnowledgeLectureActivity.this, 1) {
                                @Override
                                public boolean canScrollVertically() {
                                    return false;
                                }
                            };
                            gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            page_RecyclerView.setLayoutManager(gridLayoutManager);
                            // A new adapter is set after every successful load, so all accumulated
                            // items are bound again instead of the old adapter being notified.
                            adaptertuijian2 = new list_Adapter();
                            page_RecyclerView.setAdapter(adaptertuijian2);
                            // The empty view appears only when no items have been loaded at all. A
                            // later page with zero items leaves the current list showing.
                            if (getvipListBeanList1.size() == 0) {
                                gwc_null.setVisibility(View.VISIBLE);
                                page_RecyclerView.setVisibility(View.GONE);
                            } else {
                                gwc_null.setVisibility(View.GONE);
                                page_RecyclerView.setVisibility(View.VISIBLE);
                            }
                        } else if (code.equals("403")) {
                            //去登陆
                            Intent intent = new Intent(KnowledgeLectureActivity.this, LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences preferences = getSharedPreferences("logInfo", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editors = preferences.edit();
                            editors.putString("id", "");
                            editors.putString("token", "");
                            editors.commit();
                        } else {
                            // Any other status shows the server's own message.
                            Toast.makeText(KnowledgeLectureActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //讲座列表
    private class list_Adapter extends RecyclerView.Adapter<list_Adapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jiangzuo, parent, false);

            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Tapping a row opens the details screen, passing that item's id as a string under the
            // key id.
            holder.ll_item_sy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 讲座详情
                    Intent intent2 = new Intent(KnowledgeLectureActivity.this, LectureDetailsActivity.class);
                    intent2.putExtra("id", String.valueOf(getvipListBeanList1.get(position).getId()));
                    startActivity(intent2);
                }
            });
            // A null head URL falls back to the bundled default avatar; both paths crop the image
            // to a circle.
            if (getvipListBeanList1.get(position).getHead() == null) {
                // Image loading is skipped once the activity is finishing or destroyed, because
                // Glide refuses to start loads for a destroyed activity.
                if (!isDestroy(KnowledgeLectureActivity.this)) {
                    Glide.with(KnowledgeLectureActivity.this).load(R.drawable.my_txiang).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.text_nick);
                }
            } else {
                if (!isDestroy(KnowledgeLectureActivity.this)) {
                    Glide.with(KnowledgeLectureActivity.this).load(String.valueOf(getvipListBeanList1.get(position).getHead())).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.text_nick);
                }
            }
            holder.text_name.setText(String.valueOf(getvipListBeanList1.get(position).getTitle()));
            holder.text_user.setText(String.valueOf(getvipListBeanList1.get(position).getNickName()));
            holder.text_content.setText(String.valueOf(getvipListBeanList1.get(position).getContent()));
            // Start time, fee, VIP fee and publish time get fixed labels; for example, a fee of 50
            // shows as ¥50.
            holder.text_zd_time.setText(String.valueOf("讲座时间：" + getvipListBeanList1.get(position).getStartTime()));
            holder.text_money.setText(String.valueOf("¥" + getvipListBeanList1.get(position).getFee()));
            holder.text_vip.setText(String.valueOf("会员" + getvipListBeanList1.get(position).getVipFee()));
            holder.tv_fb_time.setText(String.valueOf(getvipListBeanList1.get(position).getTime() + "发布"));
        }


        @Override
        public int getItemCount() {
            // The row count follows the accumulated list, so every loaded page is shown.
            return getvipListBeanList1.size();
        }


        /**
         * Caches the views of one item_jiangzuo row so that binding does not look them up again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private final LinearLayout ll_item_sy;
            private final ImageView text_nick;
            private final TextView text_name;
            private final TextView text_user;
            private final TextView text_vip;
            private final TextView text_content;
            private final TextView text_zd_time;
            private final TextView text_money;
            private final TextView tv_fb_time;

            public ViewHolder(View itemView) {
                super(itemView);
                ll_item_sy = itemView.findViewById(R.id.ll_item_sy);
                text_nick = itemView.findViewById(R.id.text_nick);
                text_name = itemView.findViewById(R.id.text_name);
                text_user = itemView.findViewById(R.id.text_user);
                text_vip = itemView.findViewById(R.id.text_vip);
                text_content = itemView.findViewById(R.id.text_content);
                text_zd_time = itemView.findViewById(R.id.text_zd_time);
                text_money = itemView.findViewById(R.id.text_money);
                tv_fb_time = itemView.findViewById(R.id.tv_fb_time);
            }
        }

    }
    /**
     * Returns true when there is no activity or it is finishing. On API 17 and later, where
     * isDestroyed exists, it also returns true for a destroyed activity; on older versions a
     * destroyed activity that is not finishing returns false.
     */
    public static boolean isDestroy(Activity mActivity) {
        if (mActivity== null||mActivity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

}
