/*
 * Shows the user's balance bill as a paged list with pull-to-refresh. onCreate reads id and token
 * from "logInfo", binds the views, sets up the refresh layout and loads page 1 through GetBill.
 * GetBill posts page as offset with a page size of 10. Each successful response is parsed and its
 * rows are appended to GetBillZIBeanList, which Bill_Adpter displays. Load-more advances page and
 * keeps the rows already loaded, while refresh returns to page 1 and clears them. A 403 clears the
 * stored credentials and opens LoginActivity.
 */
package com.example.lessonbike.ZKActyivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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

import com.example.lessonbike.Bean.GetBillBean;
import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.Tool.ActivityCollector;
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

public class MushroomCoinBillActivity extends AppCompatActivity {
    private SmartRefreshLayout page_RefreshLayout;
    private RecyclerView recycle_zhangdan;
    private LinearLayout gwc_null;
    private ImageView fanhui;
    /**
     * Read once in onCreate, with an empty id sent as "0". They are not reread afterwards, so a
     * change to the stored login reaches only a new instance of this screen.
     */
    private String id, token;
    /**
     * One-based page number, sent as offset. Refresh resets it to 1 and each load-more adds 1.
     */
    private int page = 1;
    //账单数据
    private ArrayList<GetBillBean> GetBillBeanList = new ArrayList<>();
    /**
     * Every row shown since the last refresh, in the order received across pages; only refresh
     * clears it. For example, page 1 with 10 rows followed by a load-more returning 4 gives 14
     * rows.
     */
    private ArrayList<GetBillBean.DataBean.ListBean> GetBillZIBeanList = new ArrayList<>();
    //加载动画
    private AVLoadingIndicatorView avi;
    private RelativeLayout loading_rl;
    private Bill_Adpter billadpter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mushroom_coin_bill);
        ActivityCollector.addActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//设置顶部状态栏图标高亮  6.0以上
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        SharedPreferences mysp = getSharedPreferences("logInfo", Context.MODE_PRIVATE);
        //读取用户Id，没有则为"0"
        id = mysp.getString("id", "");
        if (id.equals("")) {
            id = "0";
        }
        token = mysp.getString("token", "");
        setView();
        initView();
        // initView runs before GetBill, so the pull gestures and the back icon work even if the
        // first request fails.
        GetBill();
    }

    //获取余额账单信息列表
    private void GetBill() {
        OkHttpUtils.post()
                .url(ServerApi.bill)
                .addHeader("token", token)
                .addParams("userId", id)
                .addParams("offset", String.valueOf(page))
                .addParams("limit", String.valueOf(10))
                .build().execute(new StringCallback() {
            private String code;
            private String message;

            @Override
            public void onError(Call call, Exception e, int id) {
                // Both finish calls run because the callback cannot tell whether a refresh or a
                // load-more started the request.
                page_RefreshLayout.finishRefresh();
                page_RefreshLayout.finishLoadMore();
                loading_rl.setVisibility(View.GONE);
                avi.hide();
                Toast.makeText(MushroomCoinBillActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                page_RefreshLayout.finishRefresh();
                page_RefreshLayout.finishLoadMore();
                // If statusCode cannot be read, code stays null and the toast branch runs, with
                // the fallback text whenever message is also missing.
                try {
                    code = new JSONObject(response).getString("statusCode");
                    message = new JSONObject(response).getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (message == null) {
                        message = "服务器返回数据错误";
                    }
                }
                loading_rl.setVisibility(View.GONE);
                avi.hide();
                if ("200".equals(code)) {
                    ArrayList<String> result = new ArrayList<>();
                    result.add(response);
                    // String.valueOf on the one-element list gives "[" + response + "]". This lets
                    // the object body parse as a one-element ArrayList<GetBillBean>.
                    String resString = String.valueOf(result);
                    Gson gson = new Gson();
                    ArrayList<GetBillBean> parsedList = gson.fromJson(resString,
                            new TypeToken<ArrayList<GetBillBean>>() {
                            }.getType());
                    for (int i = 0; i < parsedList.size(); i++) {
                        GetBillBeanList.add(new GetBillBean(
                                parsedList.get(i).getStatusCode(),
                                parsedList.get(i).getMessage(),
                                parsedList.get(i).getData()
                        ));
                    }
                    // Rows of the current response are copied onto the accumulating list. A page
                    // with 0 rows therefore adds nothing, and the empty view below depends on the
                    // running total.
                    for (int i = 0; i < GetBillBeanList.get(0).getData().getList().size(); i++) {
                        GetBillZIBeanList.add(new GetBillBean.DataBean.ListBean(
                                GetBillBeanList.get(0).getData().getList().get(i).getNum(),
                                GetBillBeanList.get(0).getData().getList().get(i).getTime(),
                                GetBillBeanList.get(0).getData().getList().get(i).getContent(),
                                GetBillBeanList.get(0).getData().getList().get(i).getStatus()
                        ));
                    }
                    // The empty state appears only when no page since the last refresh returned
                    // any row.
                    if (GetBillZIBeanList.size() == 0) {
                        gwc_null.setVisibility(View.VISIBLE);
                        recycle_zhangdan.setVisibility(View.GONE);
                    } else {
                        gwc_null.setVisibility(View.GONE);
                        recycle_zhangdan.setVisibility(View.VISIBLE);
                    }
                    // A new layout manager and adapter are attached on every success, so the
                    // visible list is rebuilt from GetBillZIBeanList each time.
                    LinearLayoutManager manager1 = new LinearLayoutManager(MushroomCoinBillActivity.this);
                    manager1.setOrientation(LinearLayoutManager.VERTICAL);
                    recycle_zhangdan.setLayoutManager(manager1);
                    billadpter = new Bill_Adpter();
                    recycle_zhangdan.setAdapter(billadpter);
                    // Refresh and load-more are enabled in onCreate, and the listeners are
                    // re-registered on each successful response.
                    initView();
                } else if ("403".equals(code)) {
                    // The stored id and token are blanked for later reads, and LoginActivity is
                    // opened on top of this screen.
                    Intent intent = new Intent(MushroomCoinBillActivity.this, LoginActivity.class);
                    startActivity(intent);
                    SharedPreferences mySPreferences = getSharedPreferences("logInfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mySPreferences.edit();
                    editor.putString("id", "");
                    editor.putString("token", "");
                    editor.commit();
                } else {
                    Toast.makeText(MushroomCoinBillActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Installs the classic header and the scaling footer, enables both gestures and binds the
     * listeners that move page.
     */
    private void initView() {
        page_RefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        page_RefreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        page_RefreshLayout.setEnableLoadMore(true);
        page_RefreshLayout.setEnableRefresh(true);
        page_RefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Only the per-response list is reset here, so the next page's rows are appended
                // after those already shown.
                page++;
                GetBillBeanList = new ArrayList<>();
                GetBill();
            }
        });
        page_RefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh starts over: page goes back to 1 and both lists are emptied before the
                // request.
                page = 1;
                GetBillZIBeanList = new ArrayList<>();
                GetBillBeanList = new ArrayList<>();
                GetBill();
            }
        });
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 账单列表 Recyclerview Adapter
     */
    private class Bill_Adpter extends RecyclerView.Adapter<Bill_Adpter.ViewHolder> {
        @NonNull
        @Override
        public Bill_Adpter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coinbill, parent, false);
            return new Bill_Adpter.ViewHolder(view);
        }

        /**
         * Binds one row from GetBillZIBeanList: content and time as text, then the amount by
         * status. Status 1 shows "+￥" and num in red, and status -1 shows "-￥" and num in black;
         * for example, num 5 with status -1 reads "-￥5". Other status values set neither colour
         * nor amount text.
         */
        @Override
        public void onBindViewHolder(@NonNull Bill_Adpter.ViewHolder holder, int position) {
            holder.item_tv_mayzhangdan_type.setText(String.valueOf(GetBillZIBeanList.get(position).getContent()));
            holder.item_tv_myzhangdan_date.setText(String.valueOf(GetBillZIBeanList.get(position).getTime()));
            if (GetBillZIBeanList.get(position).getStatus() == 1) {
                holder.item_tv_myzhangdan_jinbi.setTextColor(Color.parseColor("#DE171D"));
                holder.item_tv_myzhangdan_jinbi.setText("+￥" + GetBillZIBeanList.get(position).getNum());
            } else if (GetBillZIBeanList.get(position).getStatus() == -1) {
                holder.item_tv_myzhangdan_jinbi.setTextColor(Color.parseColor("#000000"));
                holder.item_tv_myzhangdan_jinbi.setText("-￥" + GetBillZIBeanList.get(position).getNum());
            }
        }

        @Override
        public int getItemCount() {
            // Counts every accumulated row, so the list grows with each load-more.
            return GetBillZIBeanList.size();
        }

        //一行
        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView item_tv_mayzhangdan_type;
            private final TextView item_tv_myzhangdan_date;
            private final TextView item_tv_myzhangdan_jinbi;

            public ViewHolder(@NonNull View item) {
                super(item);
                item_tv_mayzhangdan_type = item.findViewById(R.id.item_tv_mayzhangdan_type);
                item_tv_myzhangdan_date = item.findViewById(R.id.item_tv_myzhangdan_date);
                item_tv_myzhangdan_jinbi = item.findViewById(R.id.item_tv_myzhangdan_jinbi);
            }
        }
    }

    /**
     * Binds the views and shows the loading overlay, which both GetBill callbacks hide.
     */
    private void setView() {
        gwc_null = findViewById(R.id.gwc_null);
        fanhui = findViewById(R.id.fanhui);
        page_RefreshLayout = findViewById(R.id.page_RefreshLayout);
        recycle_zhangdan = findViewById(R.id.recycle_zhangdan);
        //动画
        loading_rl = findViewById(R.id.loading_rl);
        avi = findViewById(R.id.avi);
        loading_rl.setVisibility(View.VISIBLE);
        avi.show();
    }
}
