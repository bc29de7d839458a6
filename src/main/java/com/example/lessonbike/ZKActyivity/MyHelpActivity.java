/*
 * Shows the signed-in user's own help requests as a paged, pull-to-refresh list, where each row
 * can be opened or deleted. onCreate reads the stored user id and token, binds the views, attaches
 * the refresh listeners and requests page 1. GetdemandList posts the page request, parses the
 * reply into GetdemandBeanLsit and appends its rows to GetdemandZIBeanList, which the adapter
 * reads directly. Refresh and a successful delete empty both lists and restart at page 1, while
 * load-more keeps the rows and asks for the next page. A 403 reply on either request clears the
 * stored login and opens the login screen.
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

public class MyHelpActivity extends AppCompatActivity {

    private ImageView fanhui;
    private SmartRefreshLayout page_RefreshLayout;
    private RecyclerView recycle_qiuzhu;
    /**
     * Page number sent as "offset", starting at 1. Load-more adds 1, while refresh and a
     * successful delete set it back to 1.
     */
    private int page = 1;
    private LinearLayout gwc_null;
    private String token;
    /**
     * Stored user id. An empty stored value becomes "0", so the request always carries a userId
     * value.
     */
    private String id;
    /**
     * Parsed reply beans. onResponse reads index 0 as the reply it has just received, so this list
     * has to be emptied before each request, as load-more, refresh and delete do.
     */
    private ArrayList<GetdemandBean> GetdemandBeanLsit = new ArrayList<>();
    /**
     * Rows shown by the adapter. Load-more appends each new page here, and only refresh and delete
     * start it empty.
     */
    private ArrayList<GetdemandBean.DataBean.ListBean> GetdemandZIBeanList = new ArrayList<>();
    private Qiuzhu_Adpter qiuzhuadpter;
    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_help);
        ActivityCollector.addActivity(MyHelpActivity.this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏黑色字体
        }
        // The same "logInfo" preferences are cleared by the 403 branches, which empties id and
        // token for the next launch.
        SharedPreferences preferences = getSharedPreferences("logInfo", MODE_PRIVATE); // 您的配置文件的名称
        id = preferences.getString("id","");
        if(id.equals("")){
            id ="0";
        }
        token = preferences.getString("token","");
        // setView must run first, because initView and GetdemandList use the view fields it fills.
        setView();
        initView();
        GetdemandList();
    }

    private void GetdemandList() {

        // Requests one page of 10 rows for this user, with the token as a header. For example, the
        // second load-more after start sends offset "3" and limit "10".
        OkHttpUtils
                .post()
                .url(ServerApi.demandList)
                .addHeader("token",token)
                .addParams("userId",id)
                .addParams("offset",String.valueOf(page))
                .addParams("limit",String.valueOf(10))
                .build()
                .execute(new StringCallback() {
                    private String code;
                    private String message;

                    @Override
                    public void onResponse(String response, int id) {
                        // The same callback serves the first load, refresh and load-more, so both
                        // spinners are stopped whichever one started the request.
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        try {
                            // If the reply is not JSON or has no statusCode, code stays null and
                            // the reply falls through to the final else branch, which shows the
                            // message as a toast.
                            code = new JSONObject(response).getString("statusCode");
                            message = new JSONObject(response).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Replaces the message only when parsing failed before message was
                            // read, so a message that was read successfully is kept.
                            if (message == null) {
                                message = "服务器返回数据错误";
                            }
                        }
                        // The loading overlay from setView is hidden by the first reply of any
                        // status.
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        if ("200".equals(code)) {

                            ArrayList<String> arrayList = new ArrayList<>();
                            arrayList.add(response);
                            // ArrayList.toString wraps the single reply as "[reply]", so Gson
                            // parses a one-element JSON array and arrayLisferia holds exactly one
                            // bean.
                            ArrayList<GetdemandBean>arrayLisferia = new Gson().fromJson(String.valueOf(arrayList), new TypeToken<ArrayList<GetdemandBean>>() {}.getType());
                            for (int i = 0; i < arrayLisferia.size(); i++) {
                                GetdemandBean bean = arrayLisferia.get(i);
                                // Copies each parsed bean into the field list. Because that list
                                // was emptied before the request, this bean becomes index 0.
                                GetdemandBeanLsit.add(new GetdemandBean(bean.getStatusCode(),bean.getMessage(),bean.getData()));
                            }
                            // Copies each row of the current reply onto the end of the shown list.
                            // With two pages of 10 rows loaded, the list holds 20 rows.
                            for (int i = 0; i < GetdemandBeanLsit.get(0).getData().getList().size(); i++) {
                                GetdemandZIBeanList.add(new GetdemandBean.DataBean.ListBean(
                                        GetdemandBeanLsit.get(0).getData().getList().get(i).getContent(),
                                        GetdemandBeanLsit.get(0).getData().getList().get(i).getDate(),
                                        GetdemandBeanLsit.get(0).getData().getList().get(i).getGuideTypeId(),
                                        GetdemandBeanLsit.get(0).getData().getList().get(i).getGuideTypeName(),
                                        GetdemandBeanLsit.get(0).getData().getList().get(i).getId(),
                                        GetdemandBeanLsit.get(0).getData().getList().get(i).getTime(),
                                        GetdemandBeanLsit.get(0).getData().getList().get(i).getTitle(),
                                        GetdemandBeanLsit.get(0).getData().getList().get(i).getReward()
                                ));
                            }
                            // The adapter is set on the first successful reply and notified on
                            // later ones. It has no list of its own and always reads the
                            // GetdemandZIBeanList field, so reassigning the field elsewhere
                            // changes what it shows.
                            if (qiuzhuadpter == null) {
                                LinearLayoutManager manager = new LinearLayoutManager(MyHelpActivity.this);
                                manager.setOrientation(LinearLayoutManager.VERTICAL);
                                recycle_qiuzhu.setLayoutManager(manager);
                                qiuzhuadpter = new Qiuzhu_Adpter();
                                recycle_qiuzhu.setAdapter(qiuzhuadpter);
                            } else {
                                qiuzhuadpter.notifyDataSetChanged();
                            }
                            // The empty-state layout replaces the list only when no rows have been
                            // collected across all loaded pages.
                            if(GetdemandZIBeanList.size()==0){
                                gwc_null.setVisibility(View.VISIBLE);
                                recycle_qiuzhu.setVisibility(View.GONE);
                            }else {
                                gwc_null.setVisibility(View.GONE);
                                recycle_qiuzhu.setVisibility(View.VISIBLE);
                            }
                            // The refresh and load-more listeners are attached in onCreate and
                            // are set again on each successful reply.
                            initView();
                        } else if ("403".equals(code)) {
                            // On 403, opens the login screen and blanks the stored id and token.
                            // commit writes them synchronously.
                            Intent intent = new Intent(MyHelpActivity.this, LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences preferences = getSharedPreferences("logInfo", MODE_PRIVATE); // 您的配置文件的名称
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("id", "");
                            editor.putString("token", "");
                            editor.commit();
                        } else {
                            // Any other status, including a null code after a parse failure, shows
                            // the server message or the fallback text.
                            Toast.makeText(MyHelpActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network or HTTP failures stop both spinners, hide the loading overlay
                        // and show the exception text. The lists stay unchanged.
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        Toast.makeText(MyHelpActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Binds rows from GetdemandZIBeanList by position, giving each row an open action and a delete
     * action.
     */
    private class Qiuzhu_Adpter extends RecyclerView.Adapter<Qiuzhu_Adpter.ViewHolder> {

        @NonNull
        @Override
        public Qiuzhu_Adpter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Inflates with attachToRoot false so the RecyclerView can attach the row itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_myhelp, viewGroup,false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
            // The click handler indexes the list with the position captured at bind time and
            // passes that row's id as a String extra.
            viewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MyHelpActivity.this, GuidanceNeedsDetailsActivity.class);
                    intent.putExtra("id",String.valueOf(GetdemandZIBeanList.get(position).getId()));
                    startActivity(intent);

                }
            });
            // Concatenating with "" turns a null field into the text "null" instead of throwing.
            viewHolder.item_tv_qiuzhu_title.setText(""+GetdemandZIBeanList.get(position).getTitle());
            viewHolder.item_tv_qiuzhu_neirong.setText(""+GetdemandZIBeanList.get(position).getContent());
            viewHolder.item_tv_qiuzhu_bishe.setText(""+GetdemandZIBeanList.get(position).getGuideTypeName());
            // Shows the date value between a fixed prefix and a fixed suffix. The reward and time
            // lines below are built the same way.
            viewHolder.item_tv_qiuzhu_zhidao.setText("指导时间"+GetdemandZIBeanList.get(position).getDate()+"天");
            viewHolder.item_tv_qiuzhu_jinbi.setText("￥"+GetdemandZIBeanList.get(position).getReward());
            viewHolder.item_tv_qiuzhu_date.setText(GetdemandZIBeanList.get(position).getTime()+"发布");
            viewHolder.item_tv_qiuzhu_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends a delete for the row at this position, identified by its id, with the
                    // same user id and token as the list request.
                    OkHttpUtils
                            .post()
                            .url(ServerApi.delDemand)
                            .addHeader("token",token)
                            .addParams("userId",id)
                            .addParams("id",String.valueOf(GetdemandZIBeanList.get(position).getId()))
                            .build()
                            .execute(new StringCallback() {
                                private String message;
                                private String code;

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        code = new JSONObject(response).getString("statusCode");
                                        message = new JSONObject(response).getString("message");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        if (message == null) {
                                            message = "服务器返回数据错误";
                                        }
                                    }
                                    if("200".equals(code)){
                                        // Both lists are replaced and the adapter is told to
                                        // redraw. It reads the GetdemandZIBeanList field on each
                                        // call, so it sees the new empty list. The reload starts
                                        // again at page 1.
                                        page = 1;
                                        GetdemandBeanLsit = new ArrayList<>();
                                        GetdemandZIBeanList =new ArrayList<>();
                                        qiuzhuadpter.notifyDataSetChanged();;
                                        GetdemandList();
                                        Toast.makeText(MyHelpActivity.this,message, Toast.LENGTH_SHORT).show();
                                    }else if ("403".equals(code)){
                                        Intent intent = new Intent(MyHelpActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        SharedPreferences preferences = getSharedPreferences("logInfo", MODE_PRIVATE); // 您的配置文件的名称
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putString("id", "");
                                        editor.putString("token", "");
                                        editor.commit();
                                    }else{
                                        Toast.makeText(MyHelpActivity.this,message, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    // On failure, a fixed toast is shown and the list is left as
                                    // it was.
                                    Toast.makeText(MyHelpActivity.this,"删除失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            });

        }

        @Override
        public int getItemCount() {
            // Reads the field on each call, so a reassigned list is counted after the next notify.
            return GetdemandZIBeanList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private final TextView item_tv_qiuzhu_title;
            private final LinearLayout ll_item;
            private final TextView item_tv_qiuzhu_delete;
            private final TextView item_tv_qiuzhu_neirong;
            private final TextView item_tv_qiuzhu_bishe;
            private final TextView item_tv_qiuzhu_zhidao;
            private final TextView item_tv_qiuzhu_jinbi;
            private final TextView item_tv_qiuzhu_date;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                item_tv_qiuzhu_title = itemView.findViewById(R.id.item_tv_qiuzhu_title);
                ll_item = itemView.findViewById(R.id.ll_item);
                item_tv_qiuzhu_delete = itemView.findViewById(R.id.item_tv_qiuzhu_delete);
                item_tv_qiuzhu_neirong = itemView.findViewById(R.id.item_tv_qiuzhu_neirong);
                item_tv_qiuzhu_bishe = itemView.findViewById(R.id.item_tv_qiuzhu_bishe);
                item_tv_qiuzhu_zhidao = itemView.findViewById(R.id.item_tv_qiuzhu_zhidao);
                item_tv_qiuzhu_jinbi = itemView.findViewById(R.id.item_tv_qiuzhu_jinbi);
                item_tv_qiuzhu_date = itemView.findViewById(R.id.item_tv_qiuzhu_date);
            }
        }
    }

    private void initView() {
        // Replaces the header and footer and both listeners each time it runs. This is why calling
        // it again after each reply is harmless.
        page_RefreshLayout.setRefreshHeader(new ClassicsHeader(this));//传入Header
        page_RefreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));//传入Footer
        page_RefreshLayout.setEnableLoadMore(true);
        page_RefreshLayout.setEnableRefresh(true);
        page_RefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Keeps the shown rows so the next page is appended, but empties the bean list so
                // that index 0 will be the new reply.
                page++;
                GetdemandBeanLsit = new ArrayList<>();
                GetdemandList();
            }
        });
        page_RefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Empties both lists so the reply replaces the shown rows, starting from page 1.
                page = 1;
                GetdemandZIBeanList = new ArrayList<>();
                GetdemandBeanLsit = new ArrayList<>();
                GetdemandList();
            }
        });
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setView() {
        gwc_null = findViewById(R.id.gwc_null);
        fanhui = findViewById(R.id.fanhui);
        page_RefreshLayout = findViewById(R.id.page_RefreshLayout);
        recycle_qiuzhu = findViewById(R.id.recycle_qiuzhu);
        loading_rl = findViewById(R.id.loading_rl);
        avi = findViewById(R.id.avi);
        //数据来了之前显示的页面
        loading_rl.setVisibility(View.VISIBLE);
        avi.show();
    }
}
