/*
 * Displays the signed-in user's participation records as a paged list that supports
 * pull-to-refresh and load-more, and opens a detail screen when a row is tapped. onCreate reads
 * the stored user id, binds the views with the loading overlay shown, and makes the first
 * GetMyJoin request. Each successful response appends its rows to GetMyJoinBeanZIList, which the
 * adapter reads directly. initView then attaches refresh and load-more handlers that reset page
 * and the lists before requesting again. A 403 status clears the stored login and opens the login
 * screen.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.lessonbike.Actviity.DiscussionDetailsActivity;
import com.example.lessonbike.Actviity.JobDetailsActivity;
import com.example.lessonbike.Actviity.LectureDetailsActivity;
import com.example.lessonbike.Actviity.MushroomListDetailsActivity;
import com.example.lessonbike.Actviity.ScientificResearchDetailsActivity;
import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.Tool.ActivityCollector;
import com.example.lessonbike.ZKBean.GetMyJoinBean;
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

public class MyParticipationActivity extends AppCompatActivity {

    private ImageView fanhui;
    private String id,token;
    private SmartRefreshLayout page_RefreshLayout;
    private RecyclerView recycle_pangting;
    /**
     * One-based page number sent as the offset parameter. Refresh sets it back to 1 and each
     * load-more increments it, so a second load-more sends offset=3.
     */
    private int page=1;
    private LinearLayout gwc_null;
    /**
     * Holds the parsed top-level response. Each request path replaces it with a new list before a
     * request, so index 0 is always the page just received.
     */
    private ArrayList<GetMyJoinBean> GetMyJoinBeanList=new ArrayList<>();
    private Canyu_Adpter canyuadapter;
    /**
     * The rows the adapter shows. Load-more appends each new page to it, and refresh replaces it
     * with an empty list.
     */
    private ArrayList<GetMyJoinBean.DataBean.ListBean>GetMyJoinBeanZIList=new ArrayList<>();
    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_participation);
        //把当前activity添加到activity管理器
        ActivityCollector.addActivity(this);
        //状态栏保持深色字体
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        //查询id和token用

        SharedPreferences pref = this.getSharedPreferences("logInfo", MODE_PRIVATE);
        id=pref.getString("id","");
        // A missing stored id is sent to the server as "0" rather than as an empty userId
        // parameter.
        if (id.equals("")){
            id="0";
        }
        token=pref.getString("token","");
        setView();
        GetMyJoin();
    }

    /**
     * Requests one page of ten rows for the current page value. Both callbacks stop the refresh
     * and load-more animations and hide the loading overlay, so a failed request does not leave
     * the spinner running.
     */
    private void GetMyJoin() {
        //我参与的
        OkHttpUtils.post()
                .url(ServerApi.myJoin)
                .addParams("userId",id)
                .addParams("offset",String.valueOf(page))
                .addParams("limit",String.valueOf(10))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                    }

                    // These fields belong to the callback object. GetMyJoin creates a new callback
                    // on each call, so code is null whenever parsing fails.
                    private String code;
                    private String message;

                    @Override
                    public void onResponse(String response, int id) {
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        //解析数据
                        try {
                            // If the body is not JSON with these keys, the exception is only
                            // printed and code stays null. None of the status branches below then
                            // match, and the else branch shows a toast.
                            code = new JSONObject(response).getString("statusCode");
                            message = new JSONObject(response).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        if ("200".equals(code)) {
                            ArrayList<String>list=new ArrayList<>();
                            // String.valueOf on a one-element list gives "[" + response + "]", a
                            // JSON array. That lets Gson parse the single object with a list
                            // TypeToken.
                            list.add(response);
                            ArrayList<GetMyJoinBean> list1 = new Gson().fromJson(String.valueOf(list), new TypeToken<ArrayList<GetMyJoinBean>>() {
                            }.getType());
                            for (int i = 0; i < list1.size(); i++) {
                                GetMyJoinBean getMyJoinBean = list1.get(i);
                                GetMyJoinBeanList.add(new GetMyJoinBean(getMyJoinBean.getStatusCode(),getMyJoinBean.getMessage(), getMyJoinBean.getData()));
                            }
                            // Copies each row of the page at index 0 into the shared row list,
                            // appending after rows from earlier pages.
                            for (int i = 0; i <GetMyJoinBeanList.get(0).getData().getList().size() ; i++) {
                                GetMyJoinBeanZIList.add(new GetMyJoinBean.DataBean.ListBean(GetMyJoinBeanList.get(0).getData().getList().get(i).getTypeId(),GetMyJoinBeanList.get(0).getData().getList().get(i).getSubTypeId(),GetMyJoinBeanList.get(0).getData().getList().get(i).getTypeName(),GetMyJoinBeanList.get(0).getData().getList().get(i).getId(),GetMyJoinBeanList.get(0).getData().getList().get(i).getTime(),GetMyJoinBeanList.get(0).getData().getList().get(i).getTitle()));
                            }
                            // The layout manager and adapter are created only once. Later pages
                            // only notify the adapter that its data changed.
                            if (canyuadapter == null) {
                                LinearLayoutManager layoutManager = new LinearLayoutManager(MyParticipationActivity.this);
                                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                recycle_pangting.setLayoutManager(layoutManager);
                                // The adapter is set on the first successful response. It reads the
                                // GetMyJoinBeanZIList field at bind time, so a list replaced on
                                // refresh is picked up.
                                canyuadapter = new Canyu_Adpter();
                                recycle_pangting.setAdapter(canyuadapter);
                            } else {
                                canyuadapter.notifyDataSetChanged();
                            }
                            // The empty-state view replaces the list only when no rows have been
                            // collected across all loaded pages.
                            if (GetMyJoinBeanZIList.size()==0){
                                gwc_null.setVisibility(View.VISIBLE);
                                recycle_pangting.setVisibility(View.GONE);
                            }else {
                                gwc_null.setVisibility(View.GONE);
                                recycle_pangting.setVisibility(View.VISIBLE);
                            }
                            // The refresh and load-more listeners are attached only here, after a
                            // 200 response. Until one request succeeds, pulling the list does not
                            // trigger a new request. Each later success attaches them again.
                            initView();
                        }else if("403".equals(code)){
                            // On 403 the stored id and token are blanked with commit, which writes
                            // synchronously. The login screen is started, but this activity stays
                            // open.
                            Intent intent=new Intent(MyParticipationActivity.this, LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences.Editor editor = getSharedPreferences("logInfo", MODE_PRIVATE).edit();
                            editor.putString("id", "");
                            editor.putString("token", "");
                            editor.commit();
                        } else {
                            // Any status other than 200 or 403 only shows the server message, and
                            // the list is left unchanged.
                            Toast.makeText(MyParticipationActivity.this,message,Toast.LENGTH_SHORT).show();

                        }
                    }
                });
    }

    private void initView() {
        //上拉加载下拉刷新
        page_RefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        page_RefreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        //下拉刷新
        page_RefreshLayout.setEnableLoadMore(true);
        page_RefreshLayout.setEnableRefresh(true);
        page_RefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                page++;
                // Only the response holder is reset here. The row list is kept, so the next page
                // is appended after the rows already shown.
                GetMyJoinBeanList = new ArrayList<>();
                GetMyJoin();
            }
        });
        page_RefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                // Replacing the row list, not clearing it, works because the adapter reads this
                // field each time it binds or counts rows.
                GetMyJoinBeanZIList = new ArrayList<>();
                GetMyJoinBeanList = new ArrayList<>();
                GetMyJoin();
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
     * Must run before GetMyJoin, because both request callbacks use these views. The overlay stays
     * visible until the first request finishes or fails.
     */
    private void setView() {
        fanhui = findViewById(R.id.fanhui);
        page_RefreshLayout = findViewById(R.id.page_RefreshLayout);
        recycle_pangting = findViewById(R.id.recycle_pangting);
        gwc_null = findViewById(R.id.gwc_null);
        loading_rl = findViewById(R.id.loading_rl);
        avi = findViewById(R.id.avi);
        loading_rl.setVisibility(View.VISIBLE);
        avi.show();
    }

    /**
     * Binds GetMyJoinBeanZIList rows to item_mycanyu views. It reads the activity field directly
     * and keeps no copy of the data.
     */
    private class Canyu_Adpter extends RecyclerView.Adapter<Canyu_Adpter.ViewHolder> {

        @Override
        public Canyu_Adpter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mycanyu,parent,false);
            return new Canyu_Adpter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(Canyu_Adpter.ViewHolder holder, int position) {

            Canyu_Adpter.ViewHolder viewHolder = (com.example.lessonbike.ZKActyivity.MyParticipationActivity.Canyu_Adpter.ViewHolder) holder;
            // The listener captures the bind-time position and looks the row up again on click. It
            // routes by typeId: 1, 2, 3, 4 and 6 each open their own detail screen, and every
            // other value, including 5, opens the discussion screen. Each screen receives the row
            // id as a string extra named "id".
            viewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GetMyJoinBeanZIList.get(position).getTypeId()==1){
                        Intent intent=new Intent(MyParticipationActivity.this, GuidanceNeedsDetailsActivity.class);
                        intent.putExtra("id", String.valueOf(GetMyJoinBeanZIList.get(position).getId()));
                        startActivity(intent);
                    }else if (GetMyJoinBeanZIList.get(position).getTypeId()==2){
                        Intent intent=new Intent(MyParticipationActivity.this, JobDetailsActivity.class);
                        intent.putExtra("id", String.valueOf(GetMyJoinBeanZIList.get(position).getId()));
                        startActivity(intent);
                    }else if (GetMyJoinBeanZIList.get(position).getTypeId()==3){
                        Intent intent=new Intent(MyParticipationActivity.this, ScientificResearchDetailsActivity.class);
                        intent.putExtra("id", String.valueOf(GetMyJoinBeanZIList.get(position).getId()));
                        startActivity(intent);
                    }else if (GetMyJoinBeanZIList.get(position).getTypeId()==4){
                        Intent intent=new Intent(MyParticipationActivity.this, LectureDetailsActivity.class);
                        intent.putExtra("id", String.valueOf(GetMyJoinBeanZIList.get(position).getId()));
                        startActivity(intent);
                    }else if (GetMyJoinBeanZIList.get(position).getTypeId()==6){
                        Intent intent=new Intent(MyParticipationActivity.this, MushroomListDetailsActivity.class);
                        intent.putExtra("id", String.valueOf(GetMyJoinBeanZIList.get(position).getId()));
                        startActivity(intent);
                    }else {
                        Intent intent=new Intent(MyParticipationActivity.this, DiscussionDetailsActivity.class);
                        intent.putExtra("id", String.valueOf(GetMyJoinBeanZIList.get(position).getId()));
                        startActivity(intent);
                    }
                }
            });
            // String.valueOf turns a null title or type name into the text "null" rather than
            // throwing.
            viewHolder.item_tv_canyu_title.setText(String.valueOf(GetMyJoinBeanZIList.get(position).getTitle()));
            viewHolder.item_tv_canyu_leixing.setText(String.valueOf(GetMyJoinBeanZIList.get(position).getTypeName()));
            // The time value is shown as-is with "发布" appended. No date formatting is done here.
            viewHolder.item_tv_canyu_date.setText(String.valueOf(GetMyJoinBeanZIList.get(position).getTime() + "发布"));

        }
        @Override
        public int getItemCount() {
            // Reads the current field, so the count follows whichever list a refresh has put in
            // place.
            return GetMyJoinBeanZIList.size();
        }


        /**
         * Looks up the four item views once per inflated row, so that binding only sets text and
         * the click listener.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView item_tv_canyu_title;
            private final LinearLayout ll_item;
            private final TextView item_tv_canyu_leixing;
            private final TextView item_tv_canyu_date;
            public ViewHolder(View view) {
                super(view);
                item_tv_canyu_title = view.findViewById(R.id.item_tv_canyu_title);
                ll_item = view.findViewById(R.id.ll_item);
                item_tv_canyu_leixing = view.findViewById(R.id.item_tv_canyu_leixing);
                item_tv_canyu_date = view.findViewById(R.id.item_tv_canyu_date);
            }
        }

    }
}
