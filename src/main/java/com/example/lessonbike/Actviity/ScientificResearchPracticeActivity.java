/*
 * Shows a paged list of research-practice entries fetched from the server for the user's saved
 * city, with pull-to-refresh and load-more. segView sets up views and listeners once from
 * onCreate. onStart and pull-to-refresh go back to page 1 and clear the lists, load-more raises
 * the page, and all three call getvipList. Its callback appends that page's items to
 * getvipListBeanList1, which the inner adapter reads on every bind, and sets a new adapter. Login
 * state comes from the "logInfo" preferences: an id of "0" sends the publish button to the login
 * screen, and a 403 reply clears the stored id and token.
 */
package com.example.lessonbike.Actviity;

import android.annotation.SuppressLint;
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

public class ScientificResearchPracticeActivity extends AppCompatActivity {


    /**
     * Empty-state view, shown instead of the list when no items have been loaded.
     */
    private LinearLayout gwc_null;
    /**
     * City sent with every list request; "全国" when none is saved.
     */
    private String city;
    private SmartRefreshLayout page_RefreshLayout;
    private String token;
    /**
     * Logged-in user id from preferences, or "0" when none is stored; the publish button branches
     * on that value.
     */
    private String id1;
    /**
     * 1-based page number sent as the request's offset parameter; raised by load-more and lowered
     * again if that request fails.
     */
    private int page=1;
    /**
     * Parsed response envelopes; reset before every request so that index 0 in onResponse is the
     * current reply.
     */
    private ArrayList<getvipListBean> getvipListBeanList=new ArrayList<>();
    /**
     * All items loaded so far across pages, in server order; the adapter reads this field on each
     * call, so reassigning it changes what the list shows.
     */
    private ArrayList<getvipListBean.DataBean.ListBean> getvipListBeanList1=new ArrayList<>();
    private RecyclerView page_RecyclerView;
    private ImageView iv_fanhui;
    private LinearLayout ll_fabu;
    private String id;
    /**
     * Loading overlay, shown in segView and hidden when the first reply or failure arrives.
     */
    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scientific_research_practice);


        // The city comes from the "cityInfo" preferences and is read once per activity creation,
        // so a later change is only seen by a new instance.
        SharedPreferences   lable_city = getSharedPreferences("cityInfo", Context.MODE_PRIVATE);
        city = lable_city.getString("city","");
        if (city.equals("")){
            city="全国";
        }

        //使状态栏字体变成黑色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//白底黑字状态栏
        }
        // Views and listeners must exist before onStart runs, because onStart touches
        // page_RecyclerView.
        segView();
    }

    /**
     * Reloads from page 1 each time the activity becomes visible, including on return from the
     * login or publish screens, so login changes and new entries are picked up.
     */
    @Override
    protected void onStart() {
        super.onStart();
        SharedPreferences login2=getSharedPreferences("logInfo", Context.MODE_PRIVATE);
        id1 = login2.getString("id","");
        // No stored id means logged out; "0" is what the publish button checks for.
        if (id1.equals("")){
            id1="0";
        }
        token = login2.getString("token","");
        page=1;
        getvipListBeanList=new ArrayList<>();
        getvipListBeanList1=new ArrayList<>();
        // Notifying after the field is replaced makes an existing adapter show the new empty list
        // until the reply arrives.
        if (page_RecyclerView.getAdapter()!=null){
            page_RecyclerView.getAdapter().notifyDataSetChanged();
        }
        getvipList();
    }

    private void segView() {
        gwc_null = findViewById(R.id.gwc_null);
        loading_rl = findViewById(R.id.loading_rl);
        avi = findViewById(R.id.avi);
        // The overlay covers the screen until the first request from onStart finishes.
        loading_rl.setVisibility(View.VISIBLE);
        avi.show();
        iv_fanhui = findViewById(R.id.iv_fanhui);
        ll_fabu = findViewById(R.id.ll_fabu);

        page_RefreshLayout = findViewById(R.id.page_RefreshLayout);
        page_RecyclerView = findViewById(R.id.rv_qiandao);
        //设置 Header 为经典风格
        page_RefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        //设置 Footer 为经典风格，缩放动画
        page_RefreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        page_RefreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        page_RefreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能

        //设置下拉刷新监听器
        page_RefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //从第一页重新加载
                page=1;
                // Clearing the envelope list keeps index 0 pointing at this reply; clearing the
                // item list drops earlier pages instead of appending to them.
                getvipListBeanList=new ArrayList<>();
                getvipListBeanList1=new ArrayList<>();
                if (page_RecyclerView.getAdapter()!=null){
                    page_RecyclerView.getAdapter().notifyDataSetChanged();
                }
                getvipList();
            }
        });
        //设置加载更多监听器
        page_RefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // For example, after the first page loads, page goes from 1 to 2 and the request
                // asks for offset 2 with limit 10.
                page++;
                // Only the envelope list is cleared, so the new page's items are appended after
                // those already in getvipListBeanList1.
                getvipListBeanList=new ArrayList<>();
                getvipList();
            }
        });
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        ll_fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to login instead of the publish screen.
                if (id1.equals("0")){
                    Intent intent=new Intent(ScientificResearchPracticeActivity.this,LoginActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent=new Intent(ScientificResearchPracticeActivity.this,ReleasescientificActivity.class);
                    startActivity(intent);
                }

            }
        });
    }

    //获取列表信息
    private void getvipList() {
                // Posts typeId "2", the city, the page number as offset and a fixed limit of 10 as
                // form parameters; the reply is handled by the callback below.
                OkHttpUtils.post()
                .url(ServerApi.getvipList)
                        .addParams("typeId", "2")
                        .addParams("city",city)
                        .addParams("offset", String.valueOf(page))
                        .addParams("limit", String.valueOf(10))
                        .build().execute(new StringCallback() {
            // Fresh per request because each call creates a new callback; if the reply cannot be
            // parsed they stay null.
            private String code;
            private String message;
            private lable_Adapter adaptertuijian2;


            // On network failure the spinners and overlay are stopped so the user can pull again.
            @Override
            public void onError(Call call, Exception e, int id) {
                //网络失败
                page_RefreshLayout.finishRefresh();
                page_RefreshLayout.finishLoadMore();
                loading_rl.setVisibility(View.GONE);
                avi.hide();
                // Undoing the increment makes the next load-more ask for the same page again; page
                // 1 is never lowered.
                if (page>1){
                    page--;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // Both are finished whatever the trigger, since one callback serves refresh,
                // load-more and onStart.
                page_RefreshLayout.finishRefresh();
                page_RefreshLayout.finishLoadMore();
                loading_rl.setVisibility(View.GONE);
                avi.hide();


                // Only statusCode and message are read here; on a JSONException both stay null and
                // the reply falls through to the last branch.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    //获取到服务器返回信息
                    code = jsonObject.getString("statusCode");
                    message = jsonObject.getString("message");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if ("200".equals(code)){
                    // Wrapping the reply in a one-element list and taking String.valueOf gives "["
                    // + response + "]", a JSON array Gson reads as a list holding one envelope.
                    ArrayList<String> demoen=new ArrayList<>();
                    demoen.add(response);
                    Gson gson1 = new Gson();
                    ArrayList<getvipListBean> splashList= gson1.fromJson(String.valueOf(demoen), new TypeToken<ArrayList<getvipListBean>>() {
                    }.getType());
                    for (int i=0;i<splashList.size();i++){
                        getvipListBean splah=splashList.get(i);
                        getvipListBeanList.add(new getvipListBean(splah.getStatusCode(),splah.getMessage(),splah.getData()));
                    }

                    // Each item of this page is copied into a new ListBean and appended; at 10 per
                    // page, after page 3 the list holds up to 30 items.
                    for (int i=0;i<getvipListBeanList.get(0).getData().getList().size();i++){
                        getvipListBeanList1.add(new getvipListBean.DataBean.ListBean(
                                getvipListBeanList.get(0).getData().getList().get(i).getName(),
                                getvipListBeanList.get(0).getData().getList().get(i).getQuota(),
                                getvipListBeanList.get(0).getData().getList().get(i).getId(),
                                getvipListBeanList.get(0).getData().getList().get(i).getCity(),
                                getvipListBeanList.get(0).getData().getList().get(i).getExperience(),
                                getvipListBeanList.get(0).getData().getList().get(i).getEducation(),
                                getvipListBeanList.get(0).getData().getList().get(i).getCoinNum(),
                                getvipListBeanList.get(0).getData().getList().get(i).getSalary(),
                                getvipListBeanList.get(0).getData().getList().get(i).getType(),
                                getvipListBeanList.get(0).getData().getList().get(i).getProjectName(),
                                getvipListBeanList.get(0).getData().getList().get(i).getPeopleNum(),
                                getvipListBeanList.get(0).getData().getList().get(i).getTypeId(),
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
                                getvipListBeanList.get(0).getData().getList().get(i).getNum()

                        ));
                    }

                    // A single-column grid acts as a vertical list, and returning false from
                    // canScrollVertically stops the RecyclerView from scrolling on its own.
                    GridLayoutManager manager = new GridLayoutManager(ScientificResearchPracticeActivity.this, 1) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };

                    manager.setOrientation(RecyclerView.VERTICAL);
                    // A new layout manager and adapter are set on every successful reply, so the
                    // list is rebound from the full accumulated item list.
                    page_RecyclerView.setLayoutManager(manager);
                    adaptertuijian2 = new lable_Adapter();
                    page_RecyclerView.setAdapter(adaptertuijian2);

                    // The empty view depends on all items loaded so far, so a later empty page
                    // keeps earlier items visible.
                    if (getvipListBeanList1.size()==0){
                        gwc_null.setVisibility(View.VISIBLE);
                        page_RecyclerView.setVisibility(View.GONE);
                    }else {
                        gwc_null.setVisibility(View.GONE);
                        page_RecyclerView.setVisibility(View.VISIBLE);
                    }
                }else if ("403".equals(code)){
                    // A 403 opens the login screen and wipes the stored id and token; commit
                    // writes them at once, and the next onStart then sets id1 to "0".
                    Intent intent=new Intent(ScientificResearchPracticeActivity.this,LoginActivity.class);
                    startActivity(intent);
                    SharedPreferences login=getSharedPreferences("logInfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit=login.edit();
                    edit.putString("id","");
                    edit.putString("token","");
                    edit.commit();
                }else {
                    // Any other status shows the server's message as a short toast.
                    Toast.makeText(ScientificResearchPracticeActivity.this, message, Toast.LENGTH_SHORT).show();
                }

            }
        });

    }



    /**
     * Binds getvipListBeanList1 to item_huiyuan rows; it holds no data of its own and reads the
     * activity field on every call.
     */
    private class lable_Adapter extends RecyclerView.Adapter<lable_Adapter.ViewHolder> {
        @NonNull
        @Override
        public lable_Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_huiyuan, parent, false);
            lable_Adapter.ViewHolder holder = new lable_Adapter.ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull lable_Adapter.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            //跳转详情
            holder.ll_item_sy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(ScientificResearchPracticeActivity.this,ScientificResearchDetailsActivity.class);
                    intent.putExtra("id",String.valueOf(getvipListBeanList1.get(position).getId()));
                    startActivity(intent);
                }
            });
            // For example, name "A" with quota 5 shows "A(名额：5人)".
            holder.text_xm_name.setText(String.valueOf(getvipListBeanList1.get(position).getName()+"(名额："+getvipListBeanList1.get(position).getQuota()+"人)"));
            // City, experience and education are joined with "  |  " separators.
            holder.text_shuju.setText(String.valueOf(getvipListBeanList1.get(position).getCity()+"  |  "+getvipListBeanList1.get(position).getExperience()+"  |  "+getvipListBeanList1.get(position).getEducation()));
            // The coin count is shown with the "小蘑菇" suffix.
            holder.text_money.setText(String.valueOf(getvipListBeanList1.get(position).getCoinNum()+"小蘑菇"));
            holder.tv_gongsi.setText(String.valueOf(getvipListBeanList1.get(position).getProjectName()));
            holder.tv_num.setText(String.valueOf("团队人数："+getvipListBeanList1.get(position).getPeopleNum()+"人"));
        }


        @Override
        public int getItemCount() {
            // The count follows whichever list the field currently points to, which is why the
            // field swaps above are followed by notifyDataSetChanged.
            return getvipListBeanList1.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final LinearLayout ll_item_sy ;
            private final TextView text_xm_name;
            private final TextView text_money ;
            private final TextView text_shuju ;
            private final TextView tv_gongsi;
            private final TextView tv_num;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                // Row views use the "1"-suffixed ids from item_huiyuan.
                ll_item_sy = itemView.findViewById(R.id.ll_item_sy1);
                text_xm_name = itemView.findViewById(R.id.text_xm_name1);
                text_money = itemView.findViewById(R.id.text_money1);
                text_shuju = itemView.findViewById(R.id.text_shuju1);
                tv_gongsi = itemView.findViewById(R.id.tv_gongsi1);
                tv_num = itemView.findViewById(R.id.tv_num1);

            }
        }
    }
}
