/*
 * Shows a paged list of round-table discussion topics from the server and lets the user open a
 * topic or start a new one. onStart and the pull-to-refresh listener reset to page 1 and clear the
 * rows. Load-more raises the page and keeps the rows, so each successful reply appends up to 10
 * topics to getvipListBeanList1, which the inner adapter reads directly. getvipList posts the
 * request and, on success, parses the reply, appends its rows and attaches a new adapter; a 403
 * reply blanks the stored login and opens the login screen. The stored user id, with "0" standing
 * for no login, decides whether the publish button leads to login or to the release screen.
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
import com.example.lessonbike.Bean.RoundTableBean;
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
 * 圆桌讨论
 */
public class RoundTableDiscussionActivity extends AppCompatActivity {

    /**
     * Full-screen loading overlay; only segView makes it visible, and the first reply or error
     * hides it, so later refreshes rely on the refresh layout's own spinners.
     */
    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;
    private ImageView iv_fanhui;
    private SmartRefreshLayout page_RefreshLayout;//刷新
    /**
     * 1-based page number sent as the "offset" parameter; onStart and refresh set it to 1,
     * load-more increments it, and a failed request steps it back.
     */
    private int page = 1;
    private RecyclerView page_RecyclerView;
    /**
     * Holds the parsed response wrapper; it is reset before every request, so index 0 is always
     * the latest reply when its rows are copied out.
     */
    private ArrayList<RoundTableBean> getvipListBeanList = new ArrayList<>();
    /**
     * Rows the adapter displays; cleared in onStart and on refresh but kept across load-more so
     * pages accumulate, e.g. two successful pages of 10 give 20 rows.
     */
    private ArrayList<RoundTableBean.DataBean.ListBean> getvipListBeanList1 = new ArrayList<>();
    /**
     * id1 is the stored user id, replaced by "0" when none is stored; the publish click treats "0"
     * as not logged in.
     */
    private String id1, id, token;
    private LinearLayout gwc_null, ll_fabu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_round_table_discussion);
        //改变状态栏字体颜色为黑色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        segView();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every return to this screen, e.g. after publishing or logging in, so the login
        // state is reread and the list reloads from page 1.
        page = 1;
        SharedPreferences mPerferences = getSharedPreferences("logInfo", Context.MODE_PRIVATE);
        id1 = mPerferences.getString("id", "");
        if (id1.equals("")){
            id1 = "0";
        }
        token = mPerferences.getString("token", "");

        getvipListBeanList = new ArrayList<>();
        getvipListBeanList1 = new ArrayList<>();
        getvipList();
    }

    private void segView() {
        loading_rl = findViewById(R.id.loading_rl);
        avi =  findViewById(R.id.avi);
        // The overlay is raised before onStart sends the first request.
        loading_rl.setVisibility(View.VISIBLE);
        avi.show();
        gwc_null = findViewById(R.id.gwc_null);
        iv_fanhui = findViewById(R.id.iv_fanhui);
        ll_fabu = findViewById(R.id.ll_fabu);

        page_RefreshLayout = findViewById(R.id.page_RefreshLayout);//刷新
        page_RecyclerView = findViewById(R.id.rv_qiandao);

        page_RefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        page_RefreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        page_RefreshLayout.setEnableLoadMore(true);
        page_RefreshLayout.setEnableRefresh(true);
        page_RefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-down restarts from page 1 and drops both lists, so the reply replaces the
                // shown rows rather than appending to them.
                page = 1;
                getvipListBeanList = new ArrayList<>();
                getvipListBeanList1 = new ArrayList<>();
                getvipList();
            }
        });
        page_RefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Only the wrapper list is reset here; getvipListBeanList1 keeps earlier pages, so
                // the next page's rows are appended after them.
                page++;
                getvipListBeanList = new ArrayList<>();
                getvipList();
            }
        });
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ll_fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onStart sets "0" when no id is stored, so users without a login are sent to
                // LoginActivity instead of the release screen.
                if (id1.equals("0")){
                    //没登录
                    Intent intent = new Intent(RoundTableDiscussionActivity.this, LoginActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(RoundTableDiscussionActivity.this, ReleaseRoundTableActivity.class);
                    startActivity(intent);
                }

            }
        });

    }

    //圆桌讨论
    private void getvipList() {
        // Posts typeId 4 with the page number as offset and a page size of 10; the callback below
        // updates the list and views from the reply.
        OkHttpUtils
                .post()
                .url(ServerApi.getvipList)
                .addParams("typeId", "4")
                .addParams("offset", String.valueOf(page))
                .addParams("limit", String.valueOf(10))
                .build()
                .execute(new StringCallback() {
                    // code and message belong to this callback instance, so a reply that fails to
                    // parse leaves code null and falls through to the final else branch.
                    private String code;
                    private String message;

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Stops whichever of the refresh or load-more animations started this
                        // request.
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        // Undoes the load-more increment so the next load-more asks for the same
                        // page again, e.g. a failed page 3 leaves page at 2; page 1 is never
                        // lowered.
                        if (page > 1) {
                            page--;
                        }
                    }
                    private list_Adapter adaptertuijian2;


                    @Override
                    public void onResponse(String response, int id) {
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        try {
                            // statusCode and message are read as strings from the top-level JSON
                            // object.
                            code = new JSONObject(response).getString("statusCode");
                            message = new JSONObject(response).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        if ("200".equals(code)) {
                            // Wrapping the raw reply in a list and calling String.valueOf gives
                            // "[reply]", a one-element JSON array, so Gson can parse it with the
                            // ArrayList<RoundTableBean> type; the resulting list has a single
                            // element.
                            ArrayList<String> list_always = new ArrayList<>();
                            list_always.add(response);

                            Gson gson = new Gson();
                            java.lang.reflect.Type type = new TypeToken<ArrayList<RoundTableBean>>() {
                            }.getType();
                            ArrayList<RoundTableBean> list = gson.fromJson(String.valueOf(list_always), type);
                            for (int i = 0; i < list.size(); i++) {
                                RoundTableBean roundTableBean = list.get(i);

                                getvipListBeanList.add(new RoundTableBean(

                                        roundTableBean.getStatusCode(),
                                        roundTableBean.getMessage(),
                                        roundTableBean.getData()
                                )
                                );
                            }

                            // Copies each row of the current page into the displayed list, after
                            // any rows kept from earlier pages.
                            for (int i = 0; i < getvipListBeanList.get(0).getData().getList().size(); i++) {
                                getvipListBeanList1.add(new RoundTableBean.DataBean.ListBean(
                                        getvipListBeanList.get(0).getData().getList().get(i).getId(),
                                        getvipListBeanList.get(0).getData().getList().get(i).getTitle(),
                                        getvipListBeanList.get(0).getData().getList().get(i).getContent(),
                                        getvipListBeanList.get(0).getData().getList().get(i).getNum(),
                                        getvipListBeanList.get(0).getData().getList().get(i).getTime(),
                                        getvipListBeanList.get(0).getData().getList().get(i).getNickName(),
                                        getvipListBeanList.get(0).getData().getList().get(i).getUserId(),
                                        getvipListBeanList.get(0).getData().getList().get(i).getVerifiedStatus(),
                                        getvipListBeanList.get(0).getData().getList().get(i).getTypeId(), getvipListBeanList.get(0).getData().getList().get(i).getHead()

                                ));
                            }
                            // Single-column grid with vertical scrolling turned off, so the
                            // RecyclerView does not scroll its rows by itself.
                            GridLayoutManager manager1 = new GridLayoutManager(RoundTableDiscussionActivity.this, 1) {
                                @Override
                                public boolean canScrollVertically() {
                                    return false;
                                }
                            };
                            manager1.setOrientation(GridLayoutManager.VERTICAL);
                            page_RecyclerView.setLayoutManager(manager1);
                            // A fresh adapter is attached on every successful reply, so all
                            // accumulated rows are bound again rather than only the new page.
                            adaptertuijian2 = new list_Adapter();
                            page_RecyclerView.setAdapter(adaptertuijian2);
                            // The empty placeholder shows only when no rows have accumulated, e.g.
                            // page 1 returned an empty list.
                            if (getvipListBeanList1.size() == 0) {
                                gwc_null.setVisibility(View.VISIBLE);
                                page_RecyclerView.setVisibility(View.GONE);
                            } else {
                                gwc_null.setVisibility(View.GONE);
                                page_RecyclerView.setVisibility(View.VISIBLE);
                            }
                        } else if ("403".equals(code)) {
                            // 403 is treated as a lost login: the login screen opens and the
                            // stored id and token are blanked, so the next onStart reads id "0".
                            Intent intent = new Intent(RoundTableDiscussionActivity.this, LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences mPerferences = getSharedPreferences("logInfo", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = mPerferences.edit();
                            editor.putString("id", "");
                            editor.putString("token", "");
                            editor.commit();
                        } else {
                            // Any other status shows the server's message as a toast.
                            Toast.makeText(RoundTableDiscussionActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }


                });
    }

    /**
     * Returns true when the activity is null, finishing or, on API 17 and later where isDestroyed
     * exists, already destroyed; the adapter uses it to skip Glide loads, which Glide rejects for
     * a destroyed activity.
     */
    public static boolean isDestroy(Activity mActivity) {
        if (mActivity == null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads getvipListBeanList1 directly, so its count and contents follow that list; each reply
     * replaces the adapter instead of notifying it of changes.
     */
    private class list_Adapter extends RecyclerView.Adapter<list_Adapter.ViewHolder> {

        @Override
        public list_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_taolun, parent, false);
            return new list_Adapter.ViewHolder(view);

        }

        @Override
        public void onBindViewHolder(list_Adapter.ViewHolder holder, final int position) {
            holder.ll_item_sy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the topic id to the details screen as a string extra under "id".
                    Intent intent = new Intent(RoundTableDiscussionActivity.this, DiscussionDetailsActivity.class);
                    intent.putExtra("id",String.valueOf(getvipListBeanList1.get(position).getId()));
                    startActivity(intent);
                }
            });

            // A missing avatar URL falls back to the bundled default picture; both branches crop
            // the image to a circle.
            if (getvipListBeanList1.get(position).getHead() == null) {
                if (!isDestroy(RoundTableDiscussionActivity.this)){
                    Glide.with(RoundTableDiscussionActivity.this)
                            .load(R.drawable.my_txiang)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(holder.text_nick);
                }

            }else {
                if (!isDestroy(RoundTableDiscussionActivity.this)){
                    Glide.with(RoundTableDiscussionActivity.this)
                            .load(String.valueOf(getvipListBeanList1.get(position).getHead()))
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(holder.text_nick);
                }

            }
            holder.text_name.setText(String.valueOf(getvipListBeanList1.get(position).getTitle()));
            holder.text_user.setText(String.valueOf(getvipListBeanList1.get(position).getNickName()));
            holder.text_content.setText(String.valueOf(getvipListBeanList1.get(position).getContent()));
            // Shows the participant count inside a fixed phrase, e.g. a count of 5 gives "已有5人参与".
            holder.text_zd_time.setText(String.valueOf("已有" + getvipListBeanList1.get(position).getNum() + "人参与"));
            // Appends "发布" to the time value exactly as the server returned it.
            holder.tv_fb_time.setText(String.valueOf(getvipListBeanList1.get(position).getTime()+"发布"));
        }

        @Override
        public int getItemCount() {
            return getvipListBeanList1.size();
        }

        /**
         * Caches the view lookups for one item_taolun row so binding does not search the layout
         * again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView tv_fb_time;
            private TextView text_name, text_user, text_vip,text_content, text_zd_time, text_money;
            private ImageView text_nick;
            private LinearLayout ll_item_sy;

            public ViewHolder(View itemView) {
                super(itemView);
                ll_item_sy = (LinearLayout) itemView.findViewById(R.id.ll_item_sy);
                text_nick = (ImageView) itemView.findViewById(R.id.text_nick);
                text_name = (TextView) itemView.findViewById(R.id.text_name);
                text_user = (TextView) itemView.findViewById(R.id.text_user);
                text_vip = (TextView) itemView.findViewById(R.id.text_vip);
                text_content = (TextView) itemView.findViewById(R.id.text_content);
                text_zd_time = (TextView) itemView.findViewById(R.id.text_zd_time);
                text_money = (TextView) itemView.findViewById(R.id.text_money);
                tv_fb_time = (TextView) itemView.findViewById(R.id.tv_fb_time);

            }
        }
    }
}
