/*
 * Shows the message history between the logged-in user and the user whose id arrives in the
 * "userid" intent extra, fetched page by page from the letter list endpoint. onStart and
 * pull-to-refresh go back to page 1 and clear both lists, while load-more moves to the next page
 * and keeps the rows already loaded. Each request is tied to the getvipListBeanList instance that
 * was current when it was sent, so replacing that list makes older responses stale. An accepted
 * response adds its rows to getvipListBeanList1 and attaches a new list_Adapter that reads that
 * field. A 403 opens login and blanks the stored credentials.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.lessonbike.Bean.getLetterListlBean;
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

public class PrivateMessageRecordActivity extends AppCompatActivity {
    private ImageView iv_fanhui;
    private SmartRefreshLayout page_RefreshLayout;
    private RecyclerView page_RecyclerView;
    private LinearLayout gwc_null;
    private AVLoadingIndicatorView avi;
    private RelativeLayout loading_rl;
    /**
     * Holds the parsed response for the request in flight. A fresh instance is assigned before
     * each request, and projectJoin compares references against it to tell current responses from
     * stale ones.
     */
    private ArrayList<getLetterListlBean> getvipListBeanList = new ArrayList<>();
    /**
     * Rows the adapter displays. Each accepted response adds to it, and only onStart and
     * pull-to-refresh clear it, so load-more pages stack up.
     */
    private ArrayList<getLetterListlBean.DataBean.ListBean> getvipListBeanList1 = new ArrayList<>();
    private int pos;
    private String userid;
    private String token;
    /**
     * Sent as replyUserId. If the extra is absent this is null, and String.valueOf sends the text
     * "null".
     */
    private String xqid;
    /**
     * The 1-based page number is sent as the offset parameter, with limit fixed at 10.
     */
    private int page=1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_private_message_record);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        SharedPreferences userinfo = getSharedPreferences("logInfo", Context.MODE_PRIVATE);
        userid = userinfo.getString("id", "");
        token = userinfo.getString("token", "");
        xqid=getIntent().getStringExtra("userid");

        setView();
    }
    @Override
    public void onStart() {
        // onStart runs after onCreate and again each time the activity returns to the foreground,
        // so the list reloads from page 1 each time.
        super.onStart();
        SharedPreferences userinfo = getSharedPreferences("logInfo", Context.MODE_PRIVATE);
        userid = userinfo.getString("id", "");
        // An empty stored id is sent as "0". onCreate leaves it empty, but onStart always runs
        // before the first request.
        if(userid.equals("")){
            userid="0";
        }

        token = userinfo.getString("token", "");
        page=1;
        // New list instances make any response still in flight stale.
        getvipListBeanList = new ArrayList<>();
        getvipListBeanList1 = new ArrayList<>();
        projectJoin();
    }
    private void setView() {

        iv_fanhui = findViewById(R.id.iv_fanhui);
        page_RefreshLayout = findViewById(R.id.page_RefreshLayout);
        page_RecyclerView = findViewById(R.id.rv_qiandao);

        page_RefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        page_RefreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        page_RefreshLayout.setEnableLoadMore(true);
        page_RefreshLayout.setEnableRefresh(true);
        page_RefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh clears both lists, so the first page replaces everything shown.
                page = 1;
                getvipListBeanList = new ArrayList<>();
                getvipListBeanList1 = new ArrayList<>();
                projectJoin();
            }
        });
        page_RefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page = page+1;
                // Only the response holder is replaced, so the stale check still applies while
                // getvipListBeanList1 keeps earlier pages. For example, two pages of 10 rows each
                // show 20 rows.
                getvipListBeanList = new ArrayList<>();
                projectJoin();
            }
        });

        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void projectJoin() {
        // The reference captured here is compared later in both callbacks to detect whether a
        // newer request has replaced the list.
        final ArrayList<getLetterListlBean> requestList = getvipListBeanList;

        OkHttpUtils.post().url(ServerApi.getLetterListl)
                .addParams("userId", String.valueOf(userid))
                .addHeader("token",String.valueOf(token))
                .addParams("replyUserId", String.valueOf(xqid))
                .addParams("offset", String.valueOf(page))
                .addParams("limit", String.valueOf(10))
                .build()
                .execute(new StringCallback() {
                    private list_Adapter adaptertuijian2;

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both indicators are stopped whichever gesture started the request.
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        // The load-more increment is undone only if no newer request took over.
                        // For example, a failed page 3 returns page to 2, so the next load-more
                        // asks for 3 again. Page 1 is never changed.
                        if (requestList == getvipListBeanList && page > 1) {
                            page = page - 1;
                        }
                        Toast.makeText(PrivateMessageRecordActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                    // These are per-callback fields. If parsing fails they stay null, and the
                    // response falls to the final else branch.
                    private String code,message;
                    @Override
                    public void onResponse(String response, int id) {
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        try {
                            // getString converts a numeric statusCode to text, so both 200 and
                            // "200" match.
                            code = new JSONObject(response).getString("statusCode");
                            message = new JSONObject(response).getString("message");
                          } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if("200".equals(code)){
                            // A newer refresh or load-more replaced the list, so this response is
                            // dropped before it touches either list.
                            if (requestList != getvipListBeanList) {
                                return;
                            }
                            ArrayList<String> listgetvip = new ArrayList<String>();
                            listgetvip.add(response);
                            Gson gsong = new Gson();
                            // String.valueOf on a one-item list gives "[" + response + "]", a
                            // one-element JSON array, which Gson turns into a single-element list.
                            ArrayList<getLetterListlBean> getvipListBeanli = gsong.fromJson(String.valueOf(listgetvip), new TypeToken<ArrayList<getLetterListlBean>>(){}.getType());
                            for (int i=0;i<getvipListBeanli.size();i++){
                                getLetterListlBean getvipListBean1 = getvipListBeanli.get(i);
                                // Because this list was created for this request, the copy lands
                                // at index 0.
                                getvipListBeanList.add(new getLetterListlBean(getvipListBean1.getStatusCode(),getvipListBean1.getMessage(),getvipListBean1.getData()));
                            }

                            // Index 0 is therefore this response. Its rows are copied as content,
                            // nick name and time and added after any rows from earlier pages.
                            for (int i=0;i<getvipListBeanList.get(0).getData().getList().size();i++){
                                getvipListBeanList1.add(new getLetterListlBean.DataBean.ListBean(getvipListBeanList.get(0).getData().getList().get(i).getContent(),getvipListBeanList.get(0).getData().getList().get(i).getNickName(),getvipListBeanList.get(0).getData().getList().get(i).getTime()));
                            }
                            //获取查询结果集列表显示
                            GridLayoutManager manageroffer = new GridLayoutManager(PrivateMessageRecordActivity.this, 1){
                                //垂直滑动时上下滑动去除
                                @Override
                                public boolean canScrollVertically() {
                                    return false;
                                }
                            };
                            manageroffer.setOrientation(GridLayoutManager.VERTICAL);
                            // The grid has a single column and its vertical scrolling is turned
                            // off.
                            page_RecyclerView.setLayoutManager(manageroffer);
                            // A new adapter is attached on each accepted response. It reads
                            // getvipListBeanList1 directly, so it shows every row accumulated so
                            // far.
                            adaptertuijian2 = new list_Adapter();
                            page_RecyclerView.setAdapter(adaptertuijian2);
                        }else  if("403".equals(code)){
                            // LoginActivity opens on top of this one, which is not finished.
                            Intent i = new Intent(PrivateMessageRecordActivity.this, LoginActivity.class);
                            startActivity(i);
                            //清除登录信息
                            SharedPreferences  helpinfo = getSharedPreferences("logInfo",
                                    Context.MODE_PRIVATE);
                            SharedPreferences.Editor editorhelp = helpinfo.edit();
                            editorhelp.putString("id", "");
                            editorhelp.putString("token", "");
                            // commit writes synchronously, so the blanked id becomes "0" on the
                            // next onStart.
                            editorhelp.commit();

                        }else{
                            // For any other status, the server's message is shown.
                            Toast.makeText(PrivateMessageRecordActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }

                });
    }
//私信记录适配器
    private class list_Adapter extends RecyclerView.Adapter<list_Adapter.ViewHolder>{
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mview = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_siixn,parent,false);
            ViewHolder viewHolder = new ViewHolder(mview);
            return viewHolder;
        }
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // String.valueOf shows a null field as the text "null".
            holder.tv_name.setText(String.valueOf(getvipListBeanList1.get(position).getNickName()));
            holder.tv_connect.setText(String.valueOf(getvipListBeanList1.get(position).getContent()));
            holder.tv_time.setText(String.valueOf(getvipListBeanList1.get(position).getTime()));

        }

        @Override
        public int getItemCount() {
            // The count comes from the activity field at call time, so it reflects whatever list
            // the field currently holds.
            return getvipListBeanList1.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView tv_name;
            private final TextView tv_connect;
            private final TextView tv_time;


            public ViewHolder(View itemView) {
                super(itemView);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_connect = itemView.findViewById(R.id.tv_connect);
                tv_time = itemView.findViewById(R.id.tv_time);

            }
        }
    }
}
