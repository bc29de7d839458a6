/*
 * Shows the signed-in user's money records as a paged, scrollable list with pull-to-refresh and
 * load-more. onCreate reads the stored id and token, binds the views and fires the first request.
 * GetMoneyRecord posts userId, offset=page and limit=10; on status "200" it parses the reply and
 * appends its rows to GetMoneyRecordZIBeanList, which the inner adapter reads directly. initView
 * runs after each successful reply and wires the refresh and load-more gestures that change page
 * and call GetMoneyRecord again. A "403" reply opens the login screen and clears the stored id and
 * token.
 */
package com.example.lessonbike.ZKActyivity;

import android.app.Activity;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.Tool.ActivityCollector;
import com.example.lessonbike.ZKBean.GetMoneyRecordBean;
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

public class MyBillActivity extends AppCompatActivity {
    /**
     * Sent as "offset". Starts at 1, load-more increments it before the request, refresh resets it
     * to 1, and onError rolls back a failed increment.
     */
    private int page=1;//首页码
    private SmartRefreshLayout page_RefreshLayout;
    private ImageView fanhui;
    private RecyclerView recycle_zhangdan;
    private String token;
    private String id ;
    private AVLoadingIndicatorView avi;
    private RelativeLayout loading_rl;
    //初始化集合
    private ArrayList<GetMoneyRecordBean> GetMoneyRecordBeanList = new ArrayList<>();
    /**
     * Flat row list shown by the adapter. Load-more appends to it, while refresh swaps in a new
     * empty list so the next page starts from zero rows.
     */
    private ArrayList<GetMoneyRecordBean.DataBean.ListBean> GetMoneyRecordZIBeanList = new ArrayList<>();
    /**
     * Stays null until the first "200" reply creates and attaches it.
     */
    private Zhangdan_Adpter zhangdanadpter;
    /**
     * Empty-state view, shown instead of the list when no rows are held.
     */
    private LinearLayout gwc_null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bill);
        ActivityCollector.addActivity(MyBillActivity.this);
        // The light status bar flag needs API 23, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        //        获取id和token获取个人账单
        SharedPreferences sharedPreferences = getSharedPreferences("logInfo", Activity.MODE_PRIVATE);
        id=  sharedPreferences.getString("id", "");
        // An empty stored id is sent as "0", so userId is never blank in the request.
        if (id.equals("")){
            id ="0";

        }
        // An empty token is sent as is; the server's "403" reply then leads to the login screen.
        token=  sharedPreferences.getString("token", "");
//加在控件findviewid
        setView();
        // initView runs only inside a successful reply, so refresh, load-more and the back
        // button's click handler are all unset until the first "200" arrives.
        GetMoneyRecord();
    }

    private void GetMoneyRecord() {
        OkHttpUtils
                .post()
                .url(ServerApi.moneyRecord)
                .addHeader("token",token)
                .addParams("userId",id)
                .addParams("offset",String.valueOf(page))
                .addParams("limit",String.valueOf(10))
                .build()
                .execute(new StringCallback() {
                    // Each request builds a new callback, so these fields hold one reply only. If
                    // the JSON cannot be parsed, code stays null and matches neither "200" nor
                    // "403".
                    private String code;
                    private String message;

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both indicators are stopped because the callback does not know whether a
                        // refresh or a load-more started the request.
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        // Undoes the load-more increment so the same page is asked for again.
                        // Example: page 3 fails, page becomes 2, and the next load-more requests 3
                        // again.
                        if (page > 1) {
                            page--;
                        }
                        // String.valueOf turns a null exception message into "null" text instead
                        // of passing null to the toast.
                        Toast.makeText(MyBillActivity.this, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        //                            连接成功后的消失
                        try {
                            code = new JSONObject(response).getString("statusCode");
                            message = new JSONObject(response).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        // Calling equals on the literal keeps this false, not throwing, when
                        // parsing left code null.
                        if("200".equals(code)){
//                          GSON封装数据
                            ArrayList<String> pingbiList = new ArrayList<>();
                            // The list's string form wraps the reply in brackets, giving a
                            // one-element JSON array that Gson reads as a list holding one bean.
                            pingbiList.add(response);
                            ArrayList<GetMoneyRecordBean> GetMoneyRecordBean1 = new Gson().fromJson(String.valueOf(pingbiList), new TypeToken<ArrayList<GetMoneyRecordBean>>() {}.getType());
//                            添加数据
                            for (int j = 0; j < GetMoneyRecordBean1.size(); j++) {
                                GetMoneyRecordBean shouye11 = GetMoneyRecordBean1.get(j);

                                // Load-more and refresh replace GetMoneyRecordBeanList before each
                                // request, so index 0 below is always the bean from this reply.
                                GetMoneyRecordBeanList.add(new GetMoneyRecordBean(shouye11.getStatusCode(),shouye11.getMessage(),shouye11.getData()));

                            }
//                           GetMoneyRecordBean类中dataBean嵌套listbean开始获数据
                            int oldSize = GetMoneyRecordZIBeanList.size();
                            for (int i = 0; i < GetMoneyRecordBeanList.get(0).getData().getList().size(); i++) {
                                GetMoneyRecordZIBeanList.add(new GetMoneyRecordBean.DataBean.ListBean(GetMoneyRecordBeanList.get(0).getData().getList().get(i).getNum(),
                                        GetMoneyRecordBeanList.get(0).getData().getList().get(i).getTime(),
                                        GetMoneyRecordBeanList.get(0).getData().getList().get(i).getContent(),
                                        GetMoneyRecordBeanList.get(0).getData().getList().get(i).getStatus()));
                            }

                            // The adapter and layout manager are created once; later replies only
                            // notify the adapter.
                            if (zhangdanadpter == null) {
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyBillActivity.this);
                                linearLayoutManager.setOrientation(RecyclerView.VERTICAL);//设置为垂直方向
//              recyclerview管理器
                                recycle_zhangdan.setLayoutManager(linearLayoutManager);
                                // The adapter is attached once after the first successful page. It
                                // reads the shared row list, so later pages only notify changes.
                                zhangdanadpter = new Zhangdan_Adpter();
//                            设置适配器
                                recycle_zhangdan.setAdapter(zhangdanadpter);
                            } else if (oldSize == 0) {
                                // Refresh replaced the row list with an empty one, so every old
                                // row is gone and a full rebind is needed.
                                zhangdanadpter.notifyDataSetChanged();
                            } else {
                                zhangdanadpter.notifyItemRangeInserted(oldSize, GetMoneyRecordZIBeanList.size() - oldSize);
                            }
                            // Checked after the notify calls so the empty-state view reflects the
                            // rows now held.
                            if (GetMoneyRecordZIBeanList.size()==0){
//                                数据为空参数设置
                                gwc_null.setVisibility(View.VISIBLE);
                                recycle_zhangdan.setVisibility(View.GONE);
                            }else{
                                gwc_null.setVisibility(View.GONE);
                                recycle_zhangdan.setVisibility(View.VISIBLE);
                            }
                            // Runs on every "200" reply, setting the header, footer and listeners
                            // again and replacing the earlier ones.
                            initView();
                        }else if("403".equals(code)){
                            // The login screen is opened on top; this screen is not finished.
                            Intent intentlogin = new Intent(MyBillActivity.this, LoginActivity.class);
                            startActivity(intentlogin);
//                                清除保存的登录信息
                            SharedPreferences.Editor editor = getSharedPreferences("logInfo", Activity.MODE_PRIVATE).edit();

                            editor.putString("id","");
                            editor.putString("token","");
                            // commit writes synchronously, so the cleared values are stored before
                            // the method goes on.
                            editor.commit();

                        }else{
                            // Shows the server's message for any other status code.
                            Toast.makeText(MyBillActivity.this,message,Toast.LENGTH_SHORT).show();
                        }


                    }
                });

    }

    private void initView() {
        page_RefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        page_RefreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        page_RefreshLayout.setEnableLoadMore(true);
        page_RefreshLayout.setEnableRefresh(true);

        page_RefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request; onError decrements it if the request fails.
                page++;
//                清空缓存
                GetMoneyRecordBeanList= new ArrayList<>();
//                重新获取
                GetMoneyRecord();
            }
        });

        page_RefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A new empty row list makes oldSize 0 in the next reply, which triggers the full
                // notifyDataSetChanged.
                page = 1;
                GetMoneyRecordZIBeanList = new ArrayList<>();
                GetMoneyRecordBeanList= new ArrayList<>();
                GetMoneyRecord();
            }
        });

        //   结束该界面点击
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Binds the views and shows the loading overlay, which both callbacks hide once the first
     * reply or error arrives.
     */
    private void setView() {
        gwc_null = (LinearLayout) findViewById(R.id.gwc_null);
        fanhui = (ImageView) findViewById(R.id.fanhui);
        page_RefreshLayout = (SmartRefreshLayout) findViewById(R.id.page_RefreshLayout);
        recycle_zhangdan = (RecyclerView)findViewById(R.id.recycle_zhangdan);
//        loading
        loading_rl = (RelativeLayout) findViewById(R.id.loading_rl);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        loading_rl.setVisibility(View.VISIBLE);
        avi.show();
    }

    //       我的账单获取数据adapter
    private class Zhangdan_Adpter extends RecyclerView.Adapter<Zhangdan_Adpter.ViewHolder> {
        /**
         * attachToRoot is false because RecyclerView adds the item view to the parent itself.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
//            绑在view
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myzhangdan, parent, false);

//            将上面的Item布局传到ViewHolder中
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        //            对控件赋值操作
        @Override
        public void onBindViewHolder(MyBillActivity.Zhangdan_Adpter.ViewHolder holder, int position) {
            //            设置我的账单的数据
            holder.item_tv_mayzhangdan_type.setText(String.valueOf(GetMoneyRecordZIBeanList.get(position).getContent()));
            holder.item_tv_myzhangdan_date.setText(String.valueOf(GetMoneyRecordZIBeanList.get(position).getTime()));
//          1增加, -1减少
            if(GetMoneyRecordZIBeanList.get(position).getStatus()==1){
                // Status 1 shows the amount in red with a plus sign, -1 in black with a minus
                // sign; other status values set neither text nor colour on the amount view.
                holder.item_tv_myzhangdan_jinbi.setTextColor(Color.parseColor("#DE171D"));
                holder.item_tv_myzhangdan_jinbi.setText("+￥"+GetMoneyRecordZIBeanList.get(position).getNum());
            }else if (GetMoneyRecordZIBeanList.get(position).getStatus()==-1){
                holder.item_tv_myzhangdan_jinbi.setTextColor(Color.parseColor("#000000"));
                holder.item_tv_myzhangdan_jinbi.setText("-￥"+GetMoneyRecordZIBeanList.get(position).getNum());
            }


        }
        @Override
        public int getItemCount() {
            // Reads the outer field on each call, so the new list swapped in by refresh is what
            // the adapter counts and binds.
            return GetMoneyRecordZIBeanList.size();
        }
        //            定义viewHolden用于recyclerview优化加载
        class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * The three text views are found once per holder and reused whenever the holder is
             * bound to another row.
             */
            private final TextView item_tv_mayzhangdan_type;
            private final TextView item_tv_myzhangdan_date;
            private final TextView item_tv_myzhangdan_jinbi;

            public ViewHolder(View view) {
                super(view);
                //        订单类型
                item_tv_mayzhangdan_type= view.findViewById(R.id.item_tv_mayzhangdan_type);
                //        时间
                item_tv_myzhangdan_date = view.findViewById(R.id.item_tv_myzhangdan_date);
                //        金币
                item_tv_myzhangdan_jinbi = view.findViewById(R.id.item_tv_myzhangdan_jinbi);

            }
        }
    }

}
