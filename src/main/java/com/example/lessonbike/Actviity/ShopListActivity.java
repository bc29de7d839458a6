/*
 * Shows a paged list of shop products in a pull-to-refresh list and opens a product's details on
 * tap. onCreate wires the views and sends the first request. Pulling down resets the page and both
 * lists before requesting again. Pulling up bumps the page and keeps the item list, so each
 * response's items are appended to it. Each response is parsed into a response bean, its items are
 * copied into getvipListBeanList1, and a new adapter reads that list by position. A 403 status
 * sends the user to login and blanks the stored id and token.
 */
package com.example.lessonbike.Actviity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.lessonbike.Bean.storegetListBean;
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
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopListActivity extends AppCompatActivity {

    private ImageView iv_fanhui;
    private LinearLayout ll_fabu;
    private String token;
    private String id;
    /**
     * Page number sent as the offset parameter; it starts at 1, returns to 1 on refresh and goes
     * up by one on load-more.
     */
    private int page = 1;

    private String city;
    private String id1;

    private SmartRefreshLayout page_RefreshLayout;
    private RecyclerView page_RecyclerView;

    /**
     * Holds the parsed bean of the latest request only; it is emptied before each refresh or
     * load-more, so index 0 is the current response.
     */
    private ArrayList<storegetListBean> getvipListBeanList = new ArrayList<>();
    /**
     * Accumulated product rows the adapter shows; cleared only on refresh, so load-more pages are
     * appended after the earlier ones.
     */
    private ArrayList<storegetListBean.DataBean.ListBean> getvipListBeanList1 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_list);
        //设置状态栏黑色字体
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setView();
        getvipList();
    }
    private void setView() {
        iv_fanhui = findViewById(R.id.iv_fanhui);
        page_RefreshLayout = findViewById(R.id.page_RefreshLayout);
        ll_fabu = findViewById(R.id.ll_fabu);
        page_RecyclerView = findViewById(R.id.rv_qiandao);

        page_RefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        // The footer spinner scales in while loading more; refresh and load-more are both switched
        // on below.
        page_RefreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        page_RefreshLayout.setEnableLoadMore(true);
        page_RefreshLayout.setEnableRefresh(true);


        page_RefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Starting over with page 1 and fresh lists, so the old rows are dropped before
                // the new response fills them.
                page = 1;
                getvipListBeanList = new ArrayList<>();
                getvipListBeanList1 = new ArrayList<>();
                getvipList();
            }
        });

        page_RefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Next page, e.g. the second pull-up after start sends offset=3. Only the
                // per-response list is cleared; product rows stay and the new ones are appended.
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


        // The publish row opens the order list screen.
        ll_fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShopListActivity.this,OrderListActivity.class);
                startActivity(intent);
            }
        });

        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }); }

    /**
     * Posts offset=page and limit=10 to the shop list endpoint. The callback stops both spinners
     * whatever the outcome, then rebuilds the list on status 200.
     */
    private void getvipList() {
        OkHttpUtils.post()
                .url(ServerApi.storegetList)
                .addParams("offset", String.valueOf(page))
                .addParams("limit", String.valueOf(10))
                .build()
                .execute(new StringCallback() {
                    // A new callback object is made per request, so code and message start as null
                    // each time.
                    private String code;
                    private String message;
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both spinners are stopped because either a refresh or a load-more may
                        // have started this request.
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        Toast.makeText(ShopListActivity.this,"网络请求失败",Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        // If the body is not JSON or lacks statusCode, code stays null. Control
                        // then falls to the last branch, which toasts the fallback text set in the
                        // catch.
                        try {
                            code = new JSONObject(response).getString("statusCode");
                            message=new JSONObject(response).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (message == null) {
                                message = "服务器返回数据错误";
                            }
                        }
                        if ("200".equals(code)) {  //请求成功
                            // Wrapping the raw body in a list makes String.valueOf produce "[" +
                            // body + "]". Gson reads that one-element JSON array as a list holding
                            // one bean.
                            ArrayList<String> list  = new ArrayList<>();
                            list.add(response);
                            Gson gson = new Gson();
                            ArrayList<storegetListBean> storegetListBeanlList = gson.fromJson(String.valueOf(list),new TypeToken<ArrayList<storegetListBean>>(){}.getType());
                            for (int i = 0; i < storegetListBeanlList.size(); i++) {
                                storegetListBean s= storegetListBeanlList.get(i);
                                getvipListBeanList.add(new storegetListBean(s.getStatusCode(),   s.getMessage(),s.getData()));
                            }
                            // Copies each item of this response's data list into the accumulated
                            // rows, keeping name, pic, id and price.
                            for (int i = 0; i < getvipListBeanList .get(0).getData().getList().size(); i++) {
                                getvipListBeanList1.add(new storegetListBean.DataBean.ListBean(getvipListBeanList .get(0).getData().getList().get(i).getName(),getvipListBeanList .get(0).getData().getList().get(i).getPic(),getvipListBeanList .get(0).getData().getList().get(i).getId(),getvipListBeanList .get(0).getData().getList().get(i).getPrice()));

                            }
                            // Single-column grid with vertical scrolling turned off, so the
                            // RecyclerView does not scroll by itself.
                            GridLayoutManager layoutManager3 = new GridLayoutManager(ShopListActivity.this,1){
                                @Override
                                public boolean canScrollVertically() {
                                    // 返回false表示不能竖滑
                                    // 返回true表示能竖滑
                                    return false;
                                }
                            };
                            layoutManager3.setOrientation(GridLayoutManager.VERTICAL);
                            page_RecyclerView .setLayoutManager(layoutManager3);
                            // A fresh adapter is attached after every successful response; it
                            // reads getvipListBeanList1 directly, so it shows all pages loaded so
                            // far.
                            lable_Adapter adaptertuijian2 = new lable_Adapter();
                            page_RecyclerView .setAdapter(adaptertuijian2);
                            // With no rows at all, the list is hidden rather than shown empty.
                            if( getvipListBeanList1.size()==0){
                                page_RecyclerView .setVisibility(View.GONE);}else{ page_RecyclerView .setVisibility(View.VISIBLE);
                            }
                        } else if ("403".equals(code)){
                            // Status 403 opens login and blanks the saved id and token; commit
                            // writes them before returning. This screen stays on the back stack.
                            Intent intent=new Intent(ShopListActivity.this,LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences  preferences= getSharedPreferences("logInfo", MODE_PRIVATE);
                            SharedPreferences.Editor editor=preferences.edit();
                            editor.putString("id", "");
                            editor.putString("token", "");
                            editor.commit();
                        }else {
                            // Any other status shows the server's message, or the fallback text if
                            // parsing failed.
                            Toast.makeText(ShopListActivity.this,message,Toast.LENGTH_SHORT).show();
                        } }
                });}

    /**
     * Binds getvipListBeanList1 entries to item_shop rows by position.
     */
    private class lable_Adapter extends RecyclerView.Adapter<lable_Adapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop, parent, false);
            return new ViewHolder(itemView);    }
        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Tapping a row opens the product details, passing the row's id as a string extra
            // named id.
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ShopListActivity.this, ProductDetailsActivity.class);
                    intent.putExtra("id",String.valueOf(getvipListBeanList1.get(position).getId()));
                    startActivity(intent);
                }
            });
            // fit() resizes the image to the ImageView's measured size.
            Picasso
                    .with(ShopListActivity.this)
                    .load(String.valueOf(getvipListBeanList1.get(position).getPic()))
                    .fit()
                    .into(holder.iv_image);
            holder.tv_name.setText(String.valueOf(getvipListBeanList1.get(position).getName()));
            // The price is shown after the ¥ sign and a space, e.g. a price of 25 becomes ¥ 25.
            holder.tv_price.setText(String.valueOf("¥ "+getvipListBeanList1.get(position).getPrice()));

        }
        @Override
        public int getItemCount() {
            return getvipListBeanList1.size();
        }
        class ViewHolder extends RecyclerView.ViewHolder {
            private final LinearLayout ll_item;
            private final ImageView iv_image;
            private final TextView tv_name;
            private final TextView tv_price;
            public ViewHolder(View itemView) {
                super(itemView);
                ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
                iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            }     }
    }

}
