/*
 * Lists the guidance requests the signed-in user audits, ten per page, in a pull-to-refresh
 * RecyclerView. onCreate reads id and token from the "logInfo" preferences, binds views with the
 * loading overlay showing, wires the refresh layout, then fetches page 1. Each reply is parsed
 * into a GetdemandBean, and its list items are appended to GetdemandZIBeanList, which the adapter
 * shows. Pulling down resets to page 1 and clears the rows; pulling up asks for the next page. A
 * 403 reply sends the user to LoginActivity and blanks the stored login.
 */
package com.example.lessonbike.ZKActyivity;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.Tool.ActivityCollector;
import com.example.lessonbike.ZKBean.GetdemandBean;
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
 * 我的旁听: the guide requests the user audits, paged; a row opens the request's details.
 */
public class MyAudienceActivity extends AppCompatActivity {

    private ImageView iv_fanhui;
    private SmartRefreshLayout page_RefreshLayout;
    private RecyclerView recycle_pangting;
    /**
     * The page number is sent as offset; it starts at 1, load-more increments it and refresh
     * resets it.
     */
    private int page = 1;
    private LinearLayout gwc_null;
    private String token;
    private String id;
    /**
     * Holds the parsed reply; it is replaced with an empty list before each follow-up request, so
     * index 0 is the reply just received.
     */
    private ArrayList<GetdemandBean> GetdemandBeanLsit = new ArrayList<>();
    /**
     * Rows accumulated across pages; the adapter reads positions straight from this list.
     */
    private ArrayList<GetdemandBean.DataBean.ListBean> GetdemandZIBeanList = new ArrayList<>();
    private Pangting_Adpter pangtingadpter;
    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_audience);
        ActivityCollector.addActivity(MyAudienceActivity.this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏黑色字体
        }
        SharedPreferences preferences = getSharedPreferences("logInfo", MODE_PRIVATE);
        id = preferences.getString("id", "");
        // Without a stored id, the request is sent with userId "0".
        if (id.equals("")) {
            id = "0";
        }
        token = preferences.getString("token", "");
        setView();
        initView();
        // Must follow setView and initView, because its callback uses the views and the adapter
        // they create.
        GetauditList();
    }

    private void GetauditList() {
        OkHttpUtils
                .post()
                .url(ServerApi.auditList)
                .addHeader("token", token)
                .addParams("userId", id)
                .addParams("offset", String.valueOf(page))
                .addParams("limit", String.valueOf(10))
                .build()
                .execute(new StringCallback() {
                    private String code;
                    private String message;

                    @Override
                    public void onResponse(String response, int id) {
                        // Both spinners are stopped on every reply, whichever gesture started the
                        // request.
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        try {
                            code = new JSONObject(response).getString("statusCode");
                            message = new JSONObject(response).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that is not JSON is treated as an unknown status with a
                            // generic message, so it falls through to the toast branch.
                            code = "";
                            message = "数据异常";
                        }
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        // Only a "200" status fills the list; other codes leave the rows already
                        // shown unchanged.
                        if (code.equals("200")) {
                            // Gson is asked for a list type, so the single reply is wrapped:
                            // String.valueOf on a one-element list gives "[" + response + "]", a
                            // JSON array holding one object.
                            ArrayList<String> arrayList = new ArrayList<>();
                            arrayList.add(response);
                            ArrayList<GetdemandBean> arrayLisferia = new Gson().fromJson(String.valueOf(arrayList), new TypeToken<ArrayList<GetdemandBean>>() {}.getType());
                            for (int i = 0; i < arrayLisferia.size(); i++) {
                                GetdemandBean bean = arrayLisferia.get(i);
                                // Copies each parsed bean through the constructor before keeping
                                // it; with one reply this adds one entry.
                                GetdemandBeanLsit.add(new GetdemandBean(bean.getStatusCode(), bean.getMessage(), bean.getData()));
                            }
                            // Walks the item list of the reply at index 0 and appends a copy of
                            // each item, so earlier pages stay above the new one.
                            for (int i = 0; i < GetdemandBeanLsit.get(0).getData().getList().size(); i++) {
                                GetdemandBean.DataBean.ListBean item = GetdemandBeanLsit.get(0).getData().getList().get(i);
                                GetdemandZIBeanList.add(new GetdemandBean.DataBean.ListBean(
                                        item.getContent(),
                                        item.getDate(),
                                        item.getGuideTypeId(),
                                        item.getGuideTypeName(),
                                        item.getId(),
                                        item.getTime(),
                                        item.getTitle(),
                                        item.getReward()
                                ));
                            }
                            // Rebinds all rows after appending; the empty view is then shown only
                            // when no rows exist across all loaded pages.
                            pangtingadpter.notifyDataSetChanged();
                            if (GetdemandZIBeanList.size() == 0) {
                                gwc_null.setVisibility(View.VISIBLE);
                                recycle_pangting.setVisibility(View.GONE);
                            } else {
                                gwc_null.setVisibility(View.GONE);
                                recycle_pangting.setVisibility(View.VISIBLE);
                            }
                        } else if (code.equals("403")) {
                            // 403 is treated as an expired login: the login screen opens, and the
                            // id and token in logInfo are set to empty strings.
                            Intent intent = new Intent(MyAudienceActivity.this, LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences.Editor editor = getSharedPreferences("logInfo", MODE_PRIVATE).edit();
                            editor.putString("id", "");
                            editor.putString("token", "");
                            editor.commit();
                        } else {
                            Toast.makeText(MyAudienceActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure also stops both spinners and hides the overlay, so the
                        // screen does not stay stuck loading.
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        Toast.makeText(MyAudienceActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Binds GetdemandZIBeanList rows to item_my_audience views; a tap on a row opens
     * GuidanceNeedsDetailsActivity with the item's id as a string extra.
     */
    private class Pangting_Adpter extends RecyclerView.Adapter<Pangting_Adpter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_my_audience, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
            viewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MyAudienceActivity.this, GuidanceNeedsDetailsActivity.class);
                    // position is captured when the row is bound, and the id is looked up from the
                    // list at tap time.
                    intent.putExtra("id", String.valueOf(GetdemandZIBeanList.get(position).getId()));
                    startActivity(intent);
                }
            });
            // Concatenating with "" turns each field into a String, whatever its type, so a
            // numeric value is not passed to the setText overload that takes a string resource id.
            viewHolder.item_tv_pangting_title.setText("" + GetdemandZIBeanList.get(position).getTitle());
            viewHolder.item_tv_pangting_neirong.setText("" + GetdemandZIBeanList.get(position).getContent());
            viewHolder.item_tv_pangting_leixing.setText("" + GetdemandZIBeanList.get(position).getGuideTypeName());
            // Example: a date value of 3 shows as 指导时间3天.
            viewHolder.item_tv_pangting_zhidao.setText("指导时间" + GetdemandZIBeanList.get(position).getDate() + "天");
            viewHolder.item_tv_pangting_jinbi.setText("￥" + GetdemandZIBeanList.get(position).getReward());
            viewHolder.item_tv_pangting_date.setText(GetdemandZIBeanList.get(position).getTime() + "发布");
        }

        @Override
        public int getItemCount() {
            // The row count follows the accumulated list, so clearing it on refresh empties the
            // view once the adapter is notified.
            return GetdemandZIBeanList.size();
        }

        /**
         * Looks up the row's views once, when the holder is created, so binding only sets text and
         * the click listener.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private final LinearLayout ll_item;
            private final TextView item_tv_pangting_title;
            private final TextView item_tv_pangting_neirong;
            private final TextView item_tv_pangting_leixing;
            private final TextView item_tv_pangting_zhidao;
            private final TextView item_tv_pangting_jinbi;
            private final TextView item_tv_pangting_date;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                ll_item = itemView.findViewById(R.id.ll_item);
                item_tv_pangting_title = itemView.findViewById(R.id.item_tv_pangting_title);
                item_tv_pangting_neirong = itemView.findViewById(R.id.item_tv_pangting_neirong);
                item_tv_pangting_leixing = itemView.findViewById(R.id.item_tv_pangting_leixing);
                item_tv_pangting_zhidao = itemView.findViewById(R.id.item_tv_pangting_zhidao);
                item_tv_pangting_jinbi = itemView.findViewById(R.id.item_tv_pangting_jinbi);
                item_tv_pangting_date = itemView.findViewById(R.id.item_tv_pangting_date);
            }
        }
    }

    private void initView() {
        page_RefreshLayout.setRefreshHeader(new ClassicsHeader(this));//传入Header
        page_RefreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));//传入Footer
        page_RefreshLayout.setEnableLoadMore(true);
        page_RefreshLayout.setEnableRefresh(true);
        page_RefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Requests the next page; the old reply list is swapped for an empty one so the
                // handler reads this reply at index 0, while the rows already shown are kept.
                page++;
                GetdemandBeanLsit = new ArrayList<>();
                GetauditList();
            }
        });
        page_RefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh starts over: page goes back to 1, and the rows are cleared and shown
                // empty before the first page is fetched again.
                page = 1;
                GetdemandZIBeanList.clear();
                pangtingadpter.notifyDataSetChanged();
                GetdemandBeanLsit = new ArrayList<>();
                GetauditList();
            }
        });
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setView() {
        gwc_null = findViewById(R.id.gwc_null);
        iv_fanhui = findViewById(R.id.iv_fanhui);
        page_RefreshLayout = findViewById(R.id.page_RefreshLayout);
        recycle_pangting = findViewById(R.id.recycle_pangting);
        loading_rl = findViewById(R.id.loading_rl);
        avi = findViewById(R.id.avi);
        // The layout manager and adapter are set here, before any request, so notifyDataSetChanged
        // in the callback has an adapter to reach.
        recycle_pangting.setLayoutManager(new LinearLayoutManager(this));
        pangtingadpter = new Pangting_Adpter();
        recycle_pangting.setAdapter(pangtingadpter);
        //数据来了之前显示的页面
        loading_rl.setVisibility(View.VISIBLE);
        avi.show();
    }
}
