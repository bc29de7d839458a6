/*
 * Shows a paged list of project practice entries for the stored city, fetched from
 * ServerApi.getvipList ten at a time. onCreate reads the city, which defaults to 全国, wires the
 * views and refresh callbacks in segView, then loads page 1. onStart rereads the login id and
 * token each time the screen becomes visible. Pull-to-refresh resets the page and both lists,
 * load-more advances the page, and both call getvipList. Its callback parses the reply, appends
 * the entries to getvipListBeanList1 and rebuilds the adapter that reads that list. The publish
 * button sends logged-out users to login and others to the publish screen.
 */
package com.example.lessonbike.Actviity;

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

import com.example.lessonbike.Bean.getvipListBean;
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
 * 项目实操界面
 */

public class ProjectPracticeActivity extends AppCompatActivity {
    private ImageView iv_fanhui;
    private LinearLayout gwc_null;
    private RecyclerView page_RecyclerView;
    private SmartRefreshLayout page_RefreshLayout;
    /**
     * 1-based page number sent as the offset parameter; kept in step with requests by the refresh,
     * load-more and error handlers.
     */
    private int page = 1;
    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;
    private String id;
    private String token;
    /**
     * Holds the parsed reply of the latest request only; load-more and refresh replace it, so
     * index 0 is always the current page's reply.
     */
    private ArrayList<getvipListBean> getvipListBeanList = new ArrayList<>();
    /**
     * Every entry loaded since the last refresh, in page order; the adapter reads it directly. For
     * example, two pages of 10 give 20 rows.
     */
    private ArrayList<getvipListBean.DataBean.ListBean> getvipListBeanList1 = new ArrayList<>();
    private LinearLayout ll_fabu;
    /**
     * City filter sent with each request; an empty stored city becomes 全国.
     */
    private String city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_practice);
        SharedPreferences cityInfo = getSharedPreferences("cityInfo", Context.MODE_PRIVATE);
        city = cityInfo.getString("city", "");
        if (city.equals("")) {
            city = "全国";
        }
        //状态栏白底黑字
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        segView();
        getvipList();
    }

    /**
     * Reading login state here rather than in onCreate means that returning from LoginActivity
     * refreshes id. The publish button then sees the new value instead of "0".
     */
    @Override
    protected void onStart() {
        super.onStart();
        SharedPreferences logInfo = getSharedPreferences("logInfo", Context.MODE_PRIVATE);
        id = logInfo.getString("id", "");
        if (id.equals("")) {
            id = "0";
        }
        token = logInfo.getString("token", "");
    }

    /**
     * Finds the views, shows the loading overlay until the first reply, and installs the refresh
     * and load-more handlers plus the back and publish clicks.
     */
    private void segView() {
        gwc_null = findViewById(R.id.gwc_null);
        iv_fanhui = findViewById(R.id.iv_fanhui);
        ll_fabu = findViewById(R.id.ll_fabu);
        loading_rl = findViewById(R.id.loading_rl);
        avi = findViewById(R.id.avi);
        // The overlay stays visible until getvipList's callback hides it, whether that callback
        // succeeds or fails.
        loading_rl.setVisibility(View.VISIBLE);
        avi.show();
        page_RefreshLayout = findViewById(R.id.page_RefreshLayout);
        page_RecyclerView = findViewById(R.id.rv_qiandao);
        page_RefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        page_RefreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        page_RefreshLayout.setEnableLoadMore(true);
        page_RefreshLayout.setEnableRefresh(true);
        page_RefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) { //刷新
                // Refresh starts over: page 1 and both lists emptied, so the next reply replaces
                // the whole list.
                page = 1;
                getvipListBeanList = new ArrayList<>();
                getvipListBeanList1 = new ArrayList<>();
                getvipList();
            }
        });
        page_RefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {//加载
                // Load-more keeps getvipListBeanList1, so the new page's entries are appended
                // after the ones already shown. Only the per-reply list is cleared.
                page++;
                getvipListBeanList = new ArrayList<>();
                getvipList();
            }
        });
        //返回
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ll_fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "0" is the value onStart stores when no login id is saved.
                if (id.equals("0")) { //未登录发布需求
                    Intent login = new Intent(ProjectPracticeActivity.this, LoginActivity.class);
                    startActivity(login);
                } else { //发布需求
                    Intent fahnbu = new Intent(ProjectPracticeActivity.this, PublishProjectPracticeActivity.class);
                    startActivity(fahnbu);
                }
            }
        });
    }

    /**
     * Posts typeId "1", the city, the page number as offset and a limit of 10. The refresh header
     * and footer, as well as the overlay, are stopped in both callbacks.
     */
    private void getvipList() {
        //获取项目实操数据
        OkHttpUtils.post()
                .url(ServerApi.getvipList)
                .addParams("typeId", "1")
                .addParams("city", city)
                .addParams("offset", page + "")
                .addParams("limit", 10 + "")
                .build().execute(new StringCallback() {
            // A fresh adapter is created on every successful reply and is held only inside this
            // callback.
            private lable_Adapter adaptertuijian2;
            private String code;
            private String message;

            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                page_RefreshLayout.finishRefresh();
                page_RefreshLayout.finishLoadMore();
                loading_rl.setVisibility(View.GONE);
                avi.hide();
                // A failed load-more steps page back. For example, if page 3 fails, page returns
                // to 2, so the next load-more asks for page 3 again. A failed page-1 request
                // leaves page at 1.
                if (page > 1) {
                    page--;
                }
                Toast.makeText(ProjectPracticeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                page_RefreshLayout.finishRefresh();
                page_RefreshLayout.finishLoadMore();
                try {
                    code = new JSONObject(response).getString("statusCode");
                    // If either key is missing, the exception is caught and code stays unset, so
                    // the final else branch shows message.
                    message = new JSONObject(response).getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loading_rl.setVisibility(View.GONE);
                avi.hide();
                if ("200".equals(code)) {
                    ArrayList<String> jsonList = new ArrayList<>();
                    // Wrapping the raw reply in a one-element list makes jsonList.toString()
                    // produce "[" + response + "]". Gson can then read that text as a list holding
                    // a single getvipListBean.
                    jsonList.add(response);
                    //解析json获取数据
                    Gson gson = new Gson();
                    ArrayList<getvipListBean> getvipListBeanArrayList = gson.fromJson(jsonList.toString(), new TypeToken<ArrayList<getvipListBean>>() {
                    }.getType());
                    // Copies the parsed reply, normally one element, into getvipListBeanList. That
                    // list was emptied before this request, so index 0 below is this reply.
                    for (int j = 0; j < getvipListBeanArrayList.size(); j++) {
                        getvipListBeanList.add(new getvipListBean(
                                getvipListBeanArrayList.get(j).getStatusCode(),
                                getvipListBeanArrayList.get(j).getMessage(),
                                getvipListBeanArrayList.get(j).getData()));
                    }
                    // Copies each entry of this page into getvipListBeanList1, field by field,
                    // through the ListBean constructor. This appends after entries from earlier
                    // pages.
                    for (int j = 0; j < getvipListBeanList.get(0).getData().getList().size(); j++) {
                        getvipListBeanList1.add(new getvipListBean.DataBean.ListBean(
                                getvipListBeanList.get(0).getData().getList().get(j).getName(),
                                getvipListBeanList.get(0).getData().getList().get(j).getQuota(),
                                getvipListBeanList.get(0).getData().getList().get(j).getId(),
                                getvipListBeanList.get(0).getData().getList().get(j).getCity(),
                                getvipListBeanList.get(0).getData().getList().get(j).getExperience(),
                                getvipListBeanList.get(0).getData().getList().get(j).getEducation(),
                                getvipListBeanList.get(0).getData().getList().get(j).getCoinNum(),
                                getvipListBeanList.get(0).getData().getList().get(j).getSalary(),
                                getvipListBeanList.get(0).getData().getList().get(j).getType(),
                                getvipListBeanList.get(0).getData().getList().get(j).getProjectName(),
                                getvipListBeanList.get(0).getData().getList().get(j).getPeopleNum(),
                                getvipListBeanList.get(0).getData().getList().get(j).getTypeId(),
                                getvipListBeanList.get(0).getData().getList().get(j).getTitle(),
                                getvipListBeanList.get(0).getData().getList().get(j).getContent(),
                                getvipListBeanList.get(0).getData().getList().get(j).getFee(),
                                getvipListBeanList.get(0).getData().getList().get(j).getVipFee(),
                                getvipListBeanList.get(0).getData().getList().get(j).getStartTime(),
                                getvipListBeanList.get(0).getData().getList().get(j).getTime(),
                                getvipListBeanList.get(0).getData().getList().get(j).getEndTime(),
                                getvipListBeanList.get(0).getData().getList().get(j).getNickName(),
                                getvipListBeanList.get(0).getData().getList().get(j).getUserId(),
                                getvipListBeanList.get(0).getData().getList().get(j).getHead(),
                                getvipListBeanList.get(0).getData().getList().get(j).getVerifiedStatus(),
                                getvipListBeanList.get(0).getData().getList().get(j).getNum()));
                    }
                    // Single-column grid whose own vertical scrolling is turned off.
                    GridLayoutManager layoutManager = new GridLayoutManager(ProjectPracticeActivity.this, 1) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };
                    layoutManager.setOrientation(RecyclerView.VERTICAL);
                    page_RecyclerView.setLayoutManager(layoutManager);
                    // The new adapter is created over the accumulated list, so every row loaded so
                    // far is bound again.
                    adaptertuijian2 = new lable_Adapter();
                    page_RecyclerView.setAdapter(adaptertuijian2);
                    // The empty view appears only when nothing has been loaded since the last
                    // refresh. A load-more that returns no rows keeps the earlier rows visible.
                    if (getvipListBeanList1.size() == 0) {
                        gwc_null.setVisibility(View.VISIBLE);
                        page_RecyclerView.setVisibility(View.GONE);
                    } else {
                        gwc_null.setVisibility(View.GONE);
                        page_RecyclerView.setVisibility(View.VISIBLE);
                    }
                } else if ("403".equals(code)) {
                    // On 403 the login screen opens and the stored id and token are blanked.
                    // onStart will then read id as "0" when this screen is shown again.
                    Intent intent = new Intent(ProjectPracticeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    SharedPreferences.Editor loginfo = getSharedPreferences("logInfo", MODE_PRIVATE).edit();
                    loginfo.putString("id", "");
                    loginfo.putString("token", "");
                    loginfo.commit();
                } else {
                    Toast.makeText(ProjectPracticeActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //适配器
    private class lable_Adapter extends RecyclerView.Adapter<lable_Adapter.ViewHolder> {
        @Override
        public lable_Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_huiyuan, parent, false);
            return new lable_Adapter.ViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull lable_Adapter.ViewHolder holder, int position) {
            // Clicking a row opens ProjectDetailsActivity and passes that entry's id as the string
            // extra "id".
            holder.ll_item_sy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ProjectPracticeActivity.this, ProjectDetailsActivity.class);
                    intent.putExtra("id", String.valueOf(getvipListBeanList1.get(position).getId()));
                    startActivity(intent);
                }
            });
            //填充数据
            holder.text_xm_name.setText(String.valueOf(getvipListBeanList1.get(position).getName() + "(名额：" + getvipListBeanList1.get(position).getQuota() + "人)"));
            // City, experience and education joined by "  |  " separators.
            holder.text_shuju.setText(String.valueOf(getvipListBeanList1.get(position).getCity() + "  |  " + getvipListBeanList1.get(position).getExperience() + "  |  " + getvipListBeanList1.get(position).getEducation()));
            // Coin count followed by the unit 小蘑菇, as in "30小蘑菇" for 30.
            holder.text_money.setText(String.valueOf(getvipListBeanList1.get(position).getCoinNum() + "小蘑菇"));
            holder.tv_gongsi.setText(String.valueOf(getvipListBeanList1.get(position).getProjectName()));
            holder.tv_num.setText(String.valueOf("团队人数：" + getvipListBeanList1.get(position).getPeopleNum() + "人"));
        }

        @Override
        public int getItemCount() {
            return getvipListBeanList1.size();
        }

        /**
         * Holds the row views from item_huiyuan, looked up once per inflated row by their ids
         * ending in 1.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            private final LinearLayout ll_item_sy;
            private final TextView text_xm_name;
            private final TextView text_money;
            private final TextView text_shuju;
            private final TextView tv_gongsi;
            private final TextView tv_num;

            public ViewHolder(View view) {
                super(view);
                ll_item_sy = view.findViewById(R.id.ll_item_sy1);
                text_xm_name = view.findViewById(R.id.text_xm_name1);
                text_money = view.findViewById(R.id.text_money1);
                text_shuju = view.findViewById(R.id.text_shuju1);
                tv_gongsi = view.findViewById(R.id.tv_gongsi1);
                tv_num = view.findViewById(R.id.tv_num1);
            }
        }
    }
}
