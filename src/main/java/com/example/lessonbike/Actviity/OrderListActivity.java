/*
 * Shows the signed-in user's orders in a paged list that supports pull-to-refresh and load-more,
 * and lets the user cancel, delete, rate or ask about an order. onCreate reads the saved login and
 * calls setView, which shows the loading overlay and wires the refresh controls. Each onStart
 * resets to page 1 and calls projectJoin. projectJoin posts the order-list request, and its reply
 * appends rows to getvipListBeanList1, the list the adapter reads. Pull-to-refresh, a successful
 * cancel and a successful delete all clear both lists and reload from page 1. Load-more keeps the
 * rows already shown and appends the next page.
 */
package com.example.lessonbike.Actviity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.lessonbike.Bean.lectureJoinBean;
import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.Tool.YuanJiaoImageView2;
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
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends AppCompatActivity {
    private LinearLayout gwc_null;
    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;
    /**
     * Holds the parsed reply of the latest request only. It is cleared before every request, so
     * element 0 is always the page just fetched.
     */
    private ArrayList<lectureJoinBean> getvipListBeanList = new ArrayList<>();
    /**
     * Holds the order rows the adapter shows. Pages are appended here, and only a reset to page 1
     * clears it.
     */
    private ArrayList<lectureJoinBean.DataBean.ListBean> getvipListBeanList1 = new ArrayList<>();
    private RecyclerView page_RecyclerView;
    private SmartRefreshLayout page_RefreshLayout;
    /**
     * Page number sent as the "offset" parameter, starting at 1. It is raised by one on each
     * load-more.
     */
    private int page = 1;
    private String userid, token;
    private ImageView iv_fanhui;
    /**
     * Position of the row whose cancel or delete dialog was opened last.
     */
    private int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // onStart repeats this read and also turns an empty id into "0", so the first request
        // never sends an empty userId.
        SharedPreferences sharedPreferences = getSharedPreferences("logInfo", MODE_PRIVATE);
        userid = sharedPreferences.getString("id", "");
        token = sharedPreferences.getString("token", "");
        setView();
    }

    @Override
    public void onStart() {
        super.onStart();
        SharedPreferences sharedPreferences = getSharedPreferences("logInfo", MODE_PRIVATE);
        userid = sharedPreferences.getString("id", "");
        if (userid.equals("")) {
            userid = "0";
        }
        token = sharedPreferences.getString("token", "");
        // Runs on first start and on every return to this screen, so the list is refetched from
        // page 1 after another screen such as order details or evaluation closes.
        page = 1;
        getvipListBeanList = new ArrayList<>();
        getvipListBeanList1 = new ArrayList<>();
        projectJoin();
    }

    private void projectJoin() {
        // Requests one page of 10 orders with the stored userId and token. The reply is handled
        // according to statusCode: 200 fills the list, 403 sends the user to login, and any other
        // code shows the server message.
        OkHttpUtils.post()
                .url(ServerApi.getOrderList)
                .addParams("userId", String.valueOf(userid))
                .addHeader("token", String.valueOf(token))
                .addParams("offset", String.valueOf(page))
                .addParams("limit", String.valueOf(10))
                .build()
                .execute(new StringCallback() {
                    // Starts as "" so that a reply that is not valid JSON matches neither 200 nor
                    // 403 and falls through to the toast.
                    private String code = "";
                    private String message;

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both refresh spinners are stopped whichever gesture started the request,
                        // and the overlay from setView is hidden as well.
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        Toast.makeText(OrderListActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        try {
                            code = new JSONObject(response).getString("statusCode");
                            message = new JSONObject(response).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Gives the toast a fallback text when the reply could not be parsed
                            // before message was read.
                            if (message == null) {
                                message = "服务器返回数据错误";
                            }
                        }
                        if (code.equals("200")) {
                            // Wrapping the raw reply in a list and calling String.valueOf gives
                            // "[" + reply + "]", a one-element JSON array that Gson reads into a
                            // one-item list of lectureJoinBean.
                            ArrayList<String> arrayList = new ArrayList<>();
                            arrayList.add(response);
                            ArrayList<lectureJoinBean> User_Jianjie_OrderList = new Gson().fromJson(String.valueOf(arrayList), new TypeToken<ArrayList<lectureJoinBean>>() {
                            }.getType());
                            for (int i = 0; i < User_Jianjie_OrderList.size(); i++) {
                                lectureJoinBean User_Jianjie_OrderLists = User_Jianjie_OrderList.get(i);
                                getvipListBeanList.add(new lectureJoinBean(User_Jianjie_OrderLists.getStatusCode(), User_Jianjie_OrderLists.getMessage(),
                                        User_Jianjie_OrderLists.getData()));
                            }
                            // Copies each order of the page just fetched onto the end of the shown
                            // rows. For example, if page 1 returns 10 orders and a load-more
                            // returns 4, the list holds 14 rows afterwards. An empty page adds
                            // nothing.
                            for (int i = 0; i < getvipListBeanList.get(0).getData().getList().size(); i++) {
                                getvipListBeanList1.add(new lectureJoinBean.DataBean.ListBean(
                                        getvipListBeanList.get(0).getData().getList().get(i).getGoodsNum(),
                                        getvipListBeanList.get(0).getData().getList().get(i).getId(),
                                        getvipListBeanList.get(0).getData().getList().get(i).getName(),
                                        getvipListBeanList.get(0).getData().getList().get(i).getOrderPrice(),
                                        getvipListBeanList.get(0).getData().getList().get(i).getPic(),
                                        getvipListBeanList.get(0).getData().getList().get(i).getStatus(),
                                        getvipListBeanList.get(0).getData().getList().get(i).getStatusCode(),
                                        getvipListBeanList.get(0).getData().getList().get(i).getPrice()));

                            }
                            // A new single-column manager and adapter are attached on each reply.
                            // The adapter reads getvipListBeanList1 directly, so it always shows
                            // the current field. Vertical scrolling of the RecyclerView itself is
                            // switched off.
                            final GridLayoutManager layoutManager = new GridLayoutManager(OrderListActivity.this, 1) {
                                @Override
                                public boolean canScrollVertically() {
                                    return false;
                                }
                            };
                            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
                            page_RecyclerView.setLayoutManager(layoutManager);
                            list_Adapter adaptertuijian = new list_Adapter();
                            page_RecyclerView.setAdapter(adaptertuijian);
                            // The empty-state view is shown only when no rows have built up across
                            // all loaded pages.
                            if (getvipListBeanList1.size() == 0) {
                                gwc_null.setVisibility(View.VISIBLE);
                                page_RecyclerView.setVisibility(View.GONE);
                            } else {
                                gwc_null.setVisibility(View.GONE);
                                page_RecyclerView.setVisibility(View.VISIBLE);
                            }
                        } else if (code.equals("403")) {
                            // A 403 opens login and clears the saved id and token. This screen
                            // stays open, and the next onStart reads the new login.
                            Intent intent = new Intent(OrderListActivity.this, LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences.Editor editor = getSharedPreferences("logInfo", MODE_PRIVATE).edit();
                            editor.putString("id", "");
                            editor.putString("token", "");
                            editor.commit();
                        } else {
                            Toast.makeText(OrderListActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Binds each row of getvipListBeanList1 to an item_order_list view. Each button in the row
     * acts on that row's order id.
     */
    private class list_Adapter extends RecyclerView.Adapter<list_Adapter.ViewHolder> {

        @Override
        public OrderListActivity.list_Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_list, parent, false);
            final OrderListActivity.list_Adapter.ViewHolder holder = new OrderListActivity.list_Adapter.ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull OrderListActivity.list_Adapter.ViewHolder holder, final int position) {
            // Every click handler captures the position from bind time and reads the row at that
            // position when clicked.
            holder.ll_item_sy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderListActivity.this, OrderDetailsActivity.class);
                    intent.putExtra("id", String.valueOf(getvipListBeanList1.get(position).getId()));
                    startActivity(intent);
                }
            });

            Picasso.with(OrderListActivity.this).load(String.valueOf(getvipListBeanList1.get(position).getPic())).fit().into(holder.iv_tx_zi);
            holder.tv_title_zi.setText(String.valueOf(getvipListBeanList1.get(position).getName()));
            // The unit price, quantity, paid total and status are shown as raw values with fixed
            // prefixes, and no formatting is applied.
            holder.tv_price_zi.setText(String.valueOf("¥  " + getvipListBeanList1.get(position).getPrice()));
            holder.tv_num.setText(String.valueOf("X  " + getvipListBeanList1.get(position).getGoodsNum()));
            holder.tv_price_totle.setText(String.valueOf("实付：   ¥" + getvipListBeanList1.get(position).getOrderPrice()));
            holder.tv_TYPE1.setText(String.valueOf("" + getvipListBeanList1.get(position).getStatus()));
            // Delete and cancel open a confirmation dialog first, while the other buttons open
            // their screen directly.
            holder.bt_shanchu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogueBoxdel_2(position);
                }
            });
            holder.bt_qvxiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogueBoxdel_qv(position);
                }
            });
            holder.bt_lianxi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderListActivity.this, ContactCustomerServiceActivity.class);
                    intent.putExtra("id", String.valueOf(getvipListBeanList1.get(position).getId()));
                    startActivity(intent);
                }
            });
            holder.bt_pingjia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the evaluation screen and passes the order id as a string extra named
                    // "id".
                    Intent intent = new Intent(OrderListActivity.this, OrderEvaluationActivity.class);
                    intent.putExtra("id", String.valueOf(getvipListBeanList1.get(position).getId()));
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return getvipListBeanList1.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final LinearLayout ll_item_sy;
            private final YuanJiaoImageView2 iv_tx_zi;
            private final TextView tv_title_zi, tv_price_zi, tv_num, tv_price_totle, tv_TYPE1;
            private final Button bt_shanchu, bt_lianxi, bt_qvxiao, bt_pingjia;

            public ViewHolder(View view) {
                super(view);
                ll_item_sy = (LinearLayout) view.findViewById(R.id.ll_item_sy);
                iv_tx_zi = (YuanJiaoImageView2) view.findViewById(R.id.iv_tx_zi);
                tv_title_zi = (TextView) view.findViewById(R.id.tv_title_zi);
                tv_price_zi = (TextView) view.findViewById(R.id.tv_price_zi);
                tv_num = (TextView) view.findViewById(R.id.tv_num);
                tv_price_totle = (TextView) view.findViewById(R.id.tv_price_totle);
                tv_TYPE1 = (TextView) view.findViewById(R.id.tv_TYPE1);
                bt_shanchu = (Button) view.findViewById(R.id.bt_shanchu);
                bt_lianxi = (Button) view.findViewById(R.id.bt_lianxi);
                bt_qvxiao = (Button) view.findViewById(R.id.bt_qvxiao);
                bt_pingjia = (Button) view.findViewById(R.id.bt_pingjia);
            }
        }
    }

    /*取消*/
    private void dialogueBoxdel_qv(final int position) {
        // Shows a confirmation dialog for cancelling an order. On confirm it posts cancelOrder
        // and, on statusCode 200, reloads from the first page. The order id is read when the
        // dialog opens, so confirm acts on the order that was chosen.
        pos = position;
        final String orderId = String.valueOf(getvipListBeanList1.get(pos).getId());
        final Dialog dialog = new Dialog(this, R.style.common_dialog_style);
        View contentView = View.inflate(this, R.layout.item_qvxiao, null);
        dialog.setContentView(contentView);
        TextView tv_delcancel = (TextView) contentView.findViewById(R.id.delcancel);
        TextView del_confirm = (TextView) contentView.findViewById(R.id.del_confirm);
        tv_delcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        del_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OkHttpUtils.post()
                        .url(ServerApi.cancelOrder)
                        .addHeader("token", token)
                        .addParams("userId", String.valueOf(userid))
                        .addParams("id", orderId)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    String cancelCart = new JSONObject(response).getString("message");
                                    String msg1 = new JSONObject(response).getString("statusCode");
                                    if (msg1.equals("200")) {
                                        page = 1;
                                        getvipListBeanList = new ArrayList<>();
                                        getvipListBeanList1 = new ArrayList<>();
                                        dialog.dismiss();
                                        projectJoin();
                                    } else {
                                        Toast.makeText(OrderListActivity.this, cancelCart, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toast.makeText(OrderListActivity.this, "取消失败，请检查网络", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
        dialog.show();
    }

    /*删除*/
    private void dialogueBoxdel_2(final int position) {
        pos = position;
        final String orderId = String.valueOf(getvipListBeanList1.get(pos).getId());
        // Same flow as the cancel dialog, but it posts deleteOrder and uses the delete layout.
        final Dialog dialog = new Dialog(OrderListActivity.this, R.style.common_dialog_style);
        View contentView = View.inflate(OrderListActivity.this, R.layout.item_order_shanchu, null);
        dialog.setContentView(contentView);
        TextView tv_delcancel = (TextView) contentView.findViewById(R.id.delcancel);
        TextView del_confirm = (TextView) contentView.findViewById(R.id.del_confirm);
        tv_delcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // On a 200 reply the list is reset to page 1 and reloaded. On any other code the server
        // message is shown and the dialog stays open. A network error shows a toast and also
        // leaves the dialog open.
        del_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                OkHttpUtils.post()
                        .url(ServerApi.deleteOrder)
                        .addHeader("token", token)
                        .addParams("userId", String.valueOf(userid))
                        .addParams("id", orderId)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    String cancelCart = new JSONObject(response).getString("message");
                                    String msg1 = new JSONObject(response).getString("statusCode");
                                    if (msg1.equals("200")) {
                                        page = 1;
                                        getvipListBeanList = new ArrayList<>();
                                        getvipListBeanList1 = new ArrayList<>();
                                        dialog.dismiss();
                                        projectJoin();
                                    } else {
                                        Toast.makeText(OrderListActivity.this, cancelCart, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    // A reply that is not valid JSON is only logged, so the dialog
                                    // stays open and the list is unchanged.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toast.makeText(OrderListActivity.this, "删除失败，请检查网络", Toast.LENGTH_SHORT).show();
                            }
                        });

            }
        });
        dialog.show();
    }

    /**
     * Looks up the views and wires refresh, load-more and back. The loading overlay is shown here
     * and is hidden by a reply in onResponse or by onError.
     */
    private void setView() {
        loading_rl = (RelativeLayout) findViewById(R.id.loading_rl);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        // The overlay is shown before any request is made, and each reply or error of projectJoin
        // hides it.
        loading_rl.setVisibility(View.VISIBLE);
        avi.show();
        gwc_null = (LinearLayout) findViewById(R.id.gwc_null);
        page_RefreshLayout = findViewById(R.id.page_RefreshLayout);
        page_RecyclerView = findViewById(R.id.rv_qiandao);
        page_RefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        page_RefreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        page_RefreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        page_RefreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        page_RefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh clears both lists so that the reply rebuilds the rows from page
                // 1.
                page = 1;
                getvipListBeanList = new ArrayList<>();
                getvipListBeanList1 = new ArrayList<>();
                projectJoin();
            }
        });
        page_RefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Only the per-request list is cleared here, so the next page's orders are
                // appended after the rows already shown.
                page++;
                getvipListBeanList = new ArrayList<>();
                projectJoin();
            }
        });
        iv_fanhui = (ImageView) findViewById(R.id.iv_fanhui);
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderListActivity.this.finish();
            }
        });
    }
}
