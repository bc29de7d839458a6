/*
 * Shows one project's details, picked by the "id" intent extra, and a paged list of its comments,
 * each with its nested replies. onCreate reads the stored login id and token and binds the views
 * through setView. Each onStart re-reads that login state, resets paging and starts two
 * independent requests: getDetail fills getDetailBeanList, which the share dialog, profile link,
 * dial row and picture adapter read at index 0, and GetEvaluates appends each page's comments to
 * GetEvaluatesZIBeanList, which Pinglun_Adpter renders. DianZan posts one comment's id and, on
 * success, reloads the comments from page 1. A login id of "0" stands for logged out, and a "403"
 * status clears the stored id and token and opens LoginActivity.
 */
package com.example.lessonbike.Actviity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.lessonbike.Bean.ProjectDetailBean;
import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.Tool.ButtomDialogView1;
import com.example.lessonbike.Tool.TestImageLoader;
import com.example.lessonbike.Tool.UserViewInfo;
import com.example.lessonbike.Tool.WeixinShareManager;
import com.example.lessonbike.ZKActyivity.LoginActivity;
import com.example.lessonbike.ZKActyivity.UserDataActivity;
import com.example.lessonbike.ZKBean.GetEvaluatesBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.enitity.IThumbViewInfo;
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

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ScientificResearchDetailsActivity extends AppCompatActivity {

    private ImageView iv_fanhui;
    /**
     * id is the project id taken from the intent; id1 is the stored login id, normalized to "0"
     * when empty. Both are sent with the detail, comment and DianZan requests, and id1 is also
     * compared with the project owner's userid.
     */
    private String id,id1;
    private RecyclerView recycle_xiangqing;
    /**
     * Empty until a getDetail call succeeds, then holds exactly one parsed response at index 0.
     * Every click path that reads index 0 first checks isEmpty, so taps before the first response
     * do nothing.
     */
    private ArrayList<ProjectDetailBean> getDetailBeanList=new ArrayList<>();
    private ImageView iv_fenxiang;
    private ImageView iv_touxiang;
    private TextView tv_name;
    private Button bt_guanzhu;
    private ImageView iv_renzheng;
    private TextView tv_qyjianjei;
    /**
     * Share icon decoded by networkTask on a background thread. It stays null until that download
     * finishes or if it fails, and is passed to the share call as it is.
     */
    private Bitmap bm;
    private int typeshare=1;
    private TextView text_money;
    private TextView tv_shuju;
    private TextView tv_miaoshu;
    private TextView text_money_vip;
    private TextView tv_xinchou;
    private TextView tv_shuoming;
    private TextView tv_address;
    private LinearLayout gwc_null;
    private RecyclerView recycle_pinglun;
    private SmartRefreshLayout page_RefreshLayout;
    /**
     * 1-based page number, sent as "offset". Load-more adds one; refresh, onStart and a successful
     * DianZan reset it to 1; a failed comment request steps it back by one, but never below 1.
     */
    private int page =1;
    private Button bt_lijifabu;
    /**
     * Holds the parsed wrapper of the latest comment response. It is replaced before each request,
     * so index 0 is always the response being handled.
     */
    private ArrayList<GetEvaluatesBean> GetEvaluatesBeanList=new ArrayList<>();
    /**
     * Comment rows gathered across all loaded pages. Pinglun_Adpter reads this field directly for
     * both count and binding, so whenever it is replaced the adapter has to be notified.
     */
    private ArrayList<GetEvaluatesBean.DataBean.ListBean> GetEvaluatesZIBeanList=new ArrayList<>();

    /**
     * Created by the first successful page-1 response, or by any later page while it is still
     * null, then reused for notifications.
     */
    private Pinglun_Adpter pingladapter;
    private String token;
    /**
     * Reassigned on every bind; each row's nested RecyclerView keeps its own adapter instance, so
     * this field only points to the last one made.
     */
    private Pinglun2_Adpter ping2ladapter;
    private TextView tv_jeizhi;
    /**
     * Loading overlay that covers the screen from setView until the detail request ends, whether
     * it succeeds or fails.
     */
    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;
    private View view_zhiwei1;
    private TextView text_xm_name;
    private RelativeLayout rl_nickname;
    private LinearLayout ll_keyan;
    private TextView tv_phone;
    private Button bt_xpl;
    private TextView tv_qq;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scientific_research_details);
        // The preview library needs an image loader registered before any GPreviewBuilder preview
        // opens, which happens from the picture tiles.
        ZoomMediaLoader.getInstance().init(new TestImageLoader());

        // The light-status-bar flag exists only from API 23, so older devices keep the default
        // status bar text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); //设置状态栏黑色字体
        }

        // "logInfo" stores the login id and token. An empty id becomes "0", the value every login
        // check in this activity compares against.
        SharedPreferences mSharedPreferences1 = getSharedPreferences("logInfo", Context.MODE_PRIVATE);
        id1 = mSharedPreferences1.getString("id", "");
        if (id1.equals("")){
            id1 ="0";
        }
        token = mSharedPreferences1.getString("token","");

        Intent intent = getIntent();
        // The project id is read once here; every later request in onStart, refresh and load-more
        // reuses this value.
        id=intent.getStringExtra("id");

        // setView only binds views and listeners. Data is loaded in onStart, which always runs
        // after onCreate.
        setView();
    }



    @Override
    public void onStart() {
        // onStart also runs when the user comes back from the login, comment, registration or
        // notice screens. Re-reading login state and reloading both requests here makes the page
        // reflect what changed there.
        super.onStart();

        SharedPreferences mSharedPreferences1 = getSharedPreferences("logInfo", Context.MODE_PRIVATE);
        id1 = mSharedPreferences1.getString("id", "");
        if (id1.equals("")){
            id1 ="0";
        }
        token = mSharedPreferences1.getString("token","");
        // Paging restarts at 1 with both comment lists empty. The adapter, if it exists, is
        // notified so its shown rows no longer point into the old list.
        page =1;
        GetEvaluatesBeanList=new ArrayList<>();
        GetEvaluatesZIBeanList=new ArrayList<>();
        if (pingladapter != null) {
            pingladapter.notifyDataSetChanged();
        }
        // The two requests start together and do not wait for each other; their callbacks may
        // arrive in either order.
        GetEvaluates();
        getDetail();

    }

    private void setView() {

        text_money_vip = (TextView)findViewById(R.id.text_money_vip);

        gwc_null = (LinearLayout) findViewById(R.id.gwc_null);
        bt_xpl = (Button) findViewById(R.id.bt_xpl);
        recycle_pinglun = (RecyclerView) findViewById(R.id.recycle_pinglun);
        page_RefreshLayout = (SmartRefreshLayout) findViewById(R.id.page_RefreshLayout);
        // The classic header drives pull-to-refresh and the footer drives pull-up load-more; both
        // gestures are handled by the listeners below.
        page_RefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        page_RefreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        page_RefreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        page_RefreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        page_RefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page = page + 1;
                // Only the wrapper list is cleared, so the new response lands at index 0, while
                // the comment rows keep growing. For example, after pages 1 and 2 of 10 rows each
                // the adapter shows 20 rows.
                GetEvaluatesBeanList=new ArrayList<>();
                GetEvaluates();
            }
        });
        // Pull-to-refresh returns to page 1 with both lists emptied and the adapter notified
        // before the new request starts.
        page_RefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                GetEvaluatesBeanList=new ArrayList<>();
                GetEvaluatesZIBeanList=new ArrayList<>();
                if (pingladapter != null) {
                    pingladapter.notifyDataSetChanged();
                }
                GetEvaluates();
            }
        });
        // Logged-out users are sent to LoginActivity. Otherwise ProjectCommentActivity opens with
        // the project id as "edid" and "ymtype" set to "1".
        bt_xpl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (id1.equals("0")){
                    Intent intent = new Intent(ScientificResearchDetailsActivity.this, LoginActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(ScientificResearchDetailsActivity.this, ProjectCommentActivity.class);
                    intent.putExtra("edid",String.valueOf(id));
                    intent.putExtra("ymtype","1");
                    startActivity(intent);
                }
            }
        });
        tv_qyjianjei = (TextView) findViewById(R.id.tv_qyjianjei);
        loading_rl = (RelativeLayout)findViewById(R.id.loading_rl);
        view_zhiwei1 = findViewById(R.id.view_zhiwei1);
        avi = (AVLoadingIndicatorView)findViewById(R.id.avi);
        // The overlay and spinner stay visible until getDetail's callback hides them.
        loading_rl.setVisibility(View.VISIBLE);
        avi.show();
        rl_nickname = (RelativeLayout)findViewById(R.id.rl_nickname);
        text_xm_name =  (TextView)findViewById(R.id.text_xm_name);
        ll_keyan = (LinearLayout) findViewById(R.id.ll_keyan);
        bt_lijifabu = (Button) findViewById(R.id.bt_lijifabu);
        text_money = (TextView) findViewById(R.id.text_money);
        tv_shuju = (TextView) findViewById(R.id.tv_shuju);
        tv_miaoshu = (TextView) findViewById(R.id.tv_miaoshu);
        recycle_xiangqing = (RecyclerView) findViewById(R.id.recycle_sppl);
        iv_fanhui = (ImageView) findViewById(R.id.iv_fanhui);
        iv_touxiang = (ImageView) findViewById(R.id.iv_touxiang);
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_renzheng = (ImageView) findViewById(R.id.iv_renzheng);
        bt_guanzhu = (Button) findViewById(R.id.bt_guanzhu);
        tv_jeizhi = (TextView) findViewById(R.id.tv_jeizhi);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        tv_xinchou = (TextView) findViewById(R.id.tv_xinchou);
        tv_shuoming = (TextView) findViewById(R.id.tv_shuoming);
        tv_address = (TextView) findViewById(R.id.tv_address);
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_fenxiang = (ImageView) findViewById(R.id.iv_fenxiang);
        iv_fenxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's share targets read getDetailBeanList at index 0, so the dialog
                // opens only after the detail has loaded.
                if (getDetailBeanList.isEmpty()) {
                    return;
                }
                showShareTableYh2();
            }
        });

        rl_nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads getDetailBeanList.get(0), so it does nothing until the detail response has
                // arrived.
                if (getDetailBeanList.isEmpty()) {
                    return;
                }
                Intent intent = new Intent(ScientificResearchDetailsActivity.this, UserDataActivity.class);
                intent.putExtra("userid",String.valueOf(getDetailBeanList.get(0).getData().getUserid()));
                startActivity(intent);
            }
        });

        // Opens the dialer with the project's tel field through callPhone, again only once the
        // detail is present.
        ll_keyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDetailBeanList.isEmpty()) {
                    return;
                }
                callPhone(getDetailBeanList.get(0).getData().getTel());
            }
        });
    }

    /**
     * Posts the project id, login id, current page as "offset" and a fixed "limit" of 10 to
     * ServerApi.projectgetEvaluates. It appends the page's rows to GetEvaluatesZIBeanList and
     * creates or notifies the comment adapter.
     */
    private void GetEvaluates() {
        OkHttpUtils.post()
                .url(ServerApi.projectgetEvaluates)
                .addParams("id",id)
                .addParams("userId",id1)
                .addParams("offset",String.valueOf(page))
                .addParams("limit",String.valueOf(10))
                .build().execute(new StringCallback() {

            // code and message belong to this one callback object, so each request parses into its
            // own pair.
            private String code;
            private String message;

            @Override
            public void onError(Call call, Exception e, int id) {
                // Both indicators are stopped whatever gesture started the request, since only one
                // of them can be running.
                page_RefreshLayout.finishRefresh();
                page_RefreshLayout.finishLoadMore();
                // Stepping back keeps the next load-more on the failed page. For example, if page
                // 3 fails, page becomes 2 and the next pull asks for page 3 again.
                if (page > 1) {
                    page--;
                }
                Toast.makeText(ScientificResearchDetailsActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {

                page_RefreshLayout.finishRefresh();
                page_RefreshLayout.finishLoadMore();

                try {
                    // statusCode and message are read as strings. If parsing fails, code stays
                    // null, so the response falls to the toast branch with the fallback message.
                    JSONObject jsonObject = new JSONObject(response);
                    code = jsonObject.getString("statusCode");
                    message = new JSONObject(response).getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (message == null) {
                        message = "服务器返回数据错误";
                    }
                }

                Log.d("participation",response);

                // Only the exact string "200" counts as success; any other status, or a missing
                // one, shows the message.
                if ("200".equals(code)){
                    // Wrapping the raw text in a list and calling String.valueOf yields "[" +
                    // response + "]", a JSON array with one element, so Gson returns a list
                    // holding exactly one bean.
                    ArrayList<String> list = new ArrayList<>();
                    list.add(response);
                    Gson gson = new Gson();
                    ArrayList<GetEvaluatesBean> carResultBean =gson.fromJson(String.valueOf(list),  new TypeToken<ArrayList<GetEvaluatesBean>>() {
                    }.getType());
                    // The wrapper list was emptied before the request, so after this loop the
                    // current response sits at index 0.
                    for (int i = 0; i< carResultBean.size(); i++){
                        GetEvaluatesBean getArrayBean  = carResultBean.get(i);
                        GetEvaluatesBeanList.add(new GetEvaluatesBean(getArrayBean.getStatusCode(),getArrayBean.getMessage(),
                                getArrayBean.getData()));
                    }

                    // Each entry of this page is copied field by field into a new ListBean and
                    // appended, so rows from earlier pages stay in front of it.
                    for(int j = 0;j<GetEvaluatesBeanList.get(0).getData().getList().size(); j++){
                        GetEvaluatesZIBeanList.add(new GetEvaluatesBean.DataBean.ListBean(
                                GetEvaluatesBeanList.get(0).getData().getList().get(j).getContent(),
                                GetEvaluatesBeanList.get(0).getData().getList().get(j).getEvaluateId(),
                                GetEvaluatesBeanList.get(0).getData().getList().get(j).getTime(),
                                GetEvaluatesBeanList.get(0).getData().getList().get(j).getUserId(),
                                GetEvaluatesBeanList.get(0).getData().getList().get(j).getHead(),
                                GetEvaluatesBeanList.get(0).getData().getList().get(j).getNickName(),
                                GetEvaluatesBeanList.get(0).getData().getList().get(j).getThumbNum(),
                                GetEvaluatesBeanList.get(0).getData().getList().get(j).getResponse(),
                                GetEvaluatesBeanList.get(0).getData().getList().get(j).getThumb()
                        ));
                    }

                    // The empty view depends on the total row count across pages, not on this page
                    // alone. A later empty page therefore keeps the list visible.
                    if (GetEvaluatesZIBeanList.size() == 0){
                        recycle_pinglun.setVisibility(View.GONE);
                        gwc_null.setVisibility(View.VISIBLE);
                    }else {
                        recycle_pinglun.setVisibility(View.VISIBLE);
                        gwc_null.setVisibility(View.GONE);
                    }

                    // Page 1 builds a new layout manager and adapter, as does a later page when
                    // no page-1 response has built one yet. Otherwise later pages only notify.
                    if (page ==1 || pingladapter == null){
                        // A one-span grid acts as a vertical list. Overriding canScrollVertically
                        // to false stops the list from scrolling on its own.
                        GridLayoutManager gridlayoutManager = new  GridLayoutManager(ScientificResearchDetailsActivity.this,1){
                            @Override
                            //禁止滑动
                            public boolean canScrollVertically()
                            {
                                return false;
                            }
                        };
                        gridlayoutManager.setOrientation(OrientationHelper.VERTICAL);
                        recycle_pinglun.setLayoutManager(gridlayoutManager);
                        pingladapter = new Pinglun_Adpter();
                        recycle_pinglun.setAdapter(pingladapter);

                    }else {
                        pingladapter.notifyDataSetChanged();
                    }

                }else{
                    // Non-"200" responses only show the server message (or the fallback); the
                    // lists and adapter are left unchanged.
                    Toast.makeText(ScientificResearchDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                }

            }

        });
    }

    /**
     * Binds comment rows from GetEvaluatesZIBeanList. The field is read at bind time and again
     * inside click handlers, so a click uses whatever list the field points to at that moment.
     */
    private class Pinglun_Adpter extends RecyclerView.Adapter<Pinglun_Adpter.ViewHolder> {
        @Override
        public Pinglun_Adpter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pl_nr, parent, false);
            return new Pinglun_Adpter.ViewHolder(view);
        }

        /**
         * 绑定数据
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // The listener captures the bind-time position; the user id is looked up in the
            // current list when the tap happens.
            holder.rl_touxiang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ScientificResearchDetailsActivity.this, UserDataActivity.class);
                    intent.putExtra("userid",String.valueOf(GetEvaluatesZIBeanList.get(position).getUserId()));
                    startActivity(intent);
                }
            });

            // A null head uses the default avatar drawable; otherwise the head value is loaded as
            // a URL. Both are circle-cropped, and loading is skipped once the activity is
            // finishing or destroyed, since Glide.with rejects a destroyed activity.
            if (GetEvaluatesZIBeanList.get(position).getHead() == null){
                if (!isDestroy(ScientificResearchDetailsActivity.this)){
                    Glide.with(ScientificResearchDetailsActivity.this).load(R.drawable.my_txiang).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.item_iv_pl_tx);
                }
            }else {
                if (!isDestroy(ScientificResearchDetailsActivity.this)){
                    Glide.with(ScientificResearchDetailsActivity.this).load(String.valueOf(GetEvaluatesZIBeanList.get(position).getHead())).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.item_iv_pl_tx);
                }
            }

            holder.item_tv_pl_name.setText(String.valueOf(GetEvaluatesZIBeanList.get(position).getNickName()));
            holder.item_tv_pl_context.setText(String.valueOf(GetEvaluatesZIBeanList.get(position).getContent()));
            holder.item_tv_pl_time.setText(GetEvaluatesZIBeanList.get(position).getTime() + "发布");

            // Both branches set the same layout manager and reply adapter; only the reply
            // container's visibility differs, hidden when the response list is empty.
            if (GetEvaluatesZIBeanList.get(position).getResponse().size() == 0){
                holder.ll_zipinglkun.setVisibility(View.GONE);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ScientificResearchDetailsActivity.this);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                holder.rv_zi_pinglun.setLayoutManager(linearLayoutManager);//设置Layoutmanager
                ping2ladapter = new Pinglun2_Adpter(GetEvaluatesZIBeanList.get(position).getResponse());
                holder.rv_zi_pinglun.setAdapter(ping2ladapter);//设置Adapter
            }else {
                holder.ll_zipinglkun.setVisibility(View.VISIBLE);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ScientificResearchDetailsActivity.this);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                holder.rv_zi_pinglun.setLayoutManager(linearLayoutManager);//设置Layoutmanager
                ping2ladapter = new Pinglun2_Adpter(GetEvaluatesZIBeanList.get(position).getResponse());
                holder.rv_zi_pinglun.setAdapter(ping2ladapter);//设置Adapter
            }

            // Opens CommentsonTtheRoundActivity with this comment's evaluate id as "edid",
            // "ymtype" set to "3" and the project id as "xuqiu".
            holder.iv_pinglun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ScientificResearchDetailsActivity.this, CommentsonTtheRoundActivity.class);
                    intent.putExtra("edid",String.valueOf(GetEvaluatesZIBeanList.get(position).getEvaluateId()));
                    intent.putExtra("ymtype","3");
                    intent.putExtra("xuqiu",String.valueOf(id));
                    startActivity(intent);
                }
            });

            // Sends this comment's evaluate id to DianZan; the row's icon and count update only
            // through the reload that follows success.
            holder.rl_dianzan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DianZan(GetEvaluatesZIBeanList.get(position).getEvaluateId());
                }
            });

            // thumb 0 picks the dianzan drawable, anything else picks yidianzan. In both cases a
            // thumbNum of 0 shows the "赞" label; any other count shows the number, so a count of 5
            // shows "5".
            if (GetEvaluatesZIBeanList.get(position).getThumb() == 0){
                holder.iv_dianzan.setBackgroundResource(R.drawable.dianzan);
                if (GetEvaluatesZIBeanList.get(position).getThumbNum() == 0){
                    holder.tv_dianzan.setText("赞");
                }else {
                    holder.tv_dianzan.setText(GetEvaluatesZIBeanList.get(position).getThumbNum() + "");
                }
            }else {
                holder.iv_dianzan.setBackgroundResource(R.drawable.yidianzan);
                if (GetEvaluatesZIBeanList.get(position).getThumbNum() == 0){
                    holder.tv_dianzan.setText("赞");
                }else {
                    holder.tv_dianzan.setText(GetEvaluatesZIBeanList.get(position).getThumbNum() + "");
                }
            }
        }

        @Override
        public int getItemCount() {
            // The row count follows the list the field currently holds, which is why the field is
            // replaced together with a notify.
            return GetEvaluatesZIBeanList.size();
        }
        //自定义ViewHolder
        class ViewHolder extends RecyclerView.ViewHolder {

            private final ImageView item_iv_pl_tx;
            private final RelativeLayout rl_touxiang;
            private final TextView item_tv_pl_name;
            private final TextView item_tv_pl_time;
            private final TextView item_tv_pl_context;
            private final LinearLayout ll_zipinglkun;
            private final RecyclerView rv_zi_pinglun;
            private final ImageView iv_pinglun;
            private final ImageView iv_dianzan;
            private final TextView tv_dianzan;
            private final RelativeLayout rl_dianzan;

            public ViewHolder(View itemView) {
                super(itemView);

                item_iv_pl_tx = (ImageView) itemView.findViewById(R.id.item_iv_pl_tx);
                rl_touxiang = (RelativeLayout) itemView.findViewById(R.id.rl_touxiang);
                item_tv_pl_name = (TextView) itemView.findViewById(R.id.item_tv_pl_name);
                item_tv_pl_time = (TextView) itemView.findViewById(R.id.item_tv_pl_time);
                item_tv_pl_context = (TextView) itemView.findViewById(R.id.item_tv_pl_context);
                ll_zipinglkun = (LinearLayout) itemView.findViewById(R.id.ll_zipinglkun);
                rv_zi_pinglun = (RecyclerView) itemView.findViewById(R.id.rv_zi_pinglun);
                iv_pinglun = (ImageView) itemView.findViewById(R.id.iv_pinglun);
                iv_dianzan = (ImageView) itemView.findViewById(R.id.iv_dianzan);
                tv_dianzan = (TextView) itemView.findViewById(R.id.tv_dianzan);
                rl_dianzan = (RelativeLayout) itemView.findViewById(R.id.rl_dianzan);
            }
        }
    }


    /**
     * Posts the login id as "userId" and the given comment id as "id" in a multipart form to
     * ServerApi.projectevaluateDZ with the stored token header. A fresh OkHttpClient is created
     * for each call, and the call runs asynchronously.
     */
    private void DianZan(int num) {
        okhttp3.MultipartBody.Builder builder = new MultipartBody.Builder();
//设置类型
        builder.setType(MultipartBody.FORM);
        // HashMap does not fix iteration order, so the order of the two form parts is not fixed
        // either.
        Map<String, String> params = new HashMap<>();
        params.put("userId", id1);
        params.put("id", String.valueOf(num));
        //追加参数
        for (String key : params.keySet()) {
            builder.addFormDataPart(key, params.get(key));
        }
        //创建RequestBody
        okhttp3.MultipartBody body = builder.build();

//创建Request
        Request.Builder builder2 = new Request.Builder();
        builder2.url(ServerApi.projectevaluateDZ);
        builder2.post(body);
        // The token field comes from prefs; it is an empty string when nothing is stored and only
        // changes when onStart re-reads it.
        builder2.addHeader("token", token);
        final Request request = builder2.build();
//获取okHttpClient 对象
        OkHttpClient mOkHttpClient = new OkHttpClient();
//发送异步请求
        final Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            private String code;
            private String message;

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only cancels the call; no message is shown and no state
                // changes.
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed on OkHttp's worker thread, before switching to the
                // UI thread.
                String data = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    code = jsonObject.getString("statusCode");
                    message = new JSONObject(data).getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (message == null) {
                        message = "服务器返回数据错误";
                    }
                }
                // OkHttp runs this callback on its own worker thread, so each outcome is handled on
                // the UI thread, which Toast, the adapter and GetEvaluates need.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("200".equals(code)) {
                            // A successful like reloads the comments from page 1 with both lists
                            // reset, so the new like state and count come from the server. The
                            // shown comments are told, so no layout reads the emptied list through
                            // the old rows.
                            page = 1;
                            GetEvaluatesBeanList=new ArrayList<>();
                            GetEvaluatesZIBeanList=new ArrayList<>();
                            pingladapter.notifyDataSetChanged();
                            GetEvaluates();
                        } else if ("403".equals(code)) {
                            Intent intent = new Intent(ScientificResearchDetailsActivity.this, LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences.Editor editor = getSharedPreferences("logInfo", MODE_PRIVATE).edit();
                            editor.putString("id", "");
                            editor.putString("token","");
                            editor.commit();
                        } else {
                            Toast.makeText(ScientificResearchDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

    }

    /**
     * Shows one comment's replies from the list passed in at construction, each as the nickname
     * followed by ":" and the content.
     */
    private class Pinglun2_Adpter extends RecyclerView.Adapter<Pinglun2_Adpter.ViewHolder> {

        /**
         * Same list object the row's bean returns from getResponse; the count and bindings read it
         * directly.
         */
        List<GetEvaluatesBean.DataBean.ListBean.ResponseBean> response1l;
        public  Pinglun2_Adpter(List<GetEvaluatesBean.DataBean.ListBean.ResponseBean> response){
            this.response1l = response;
        }

        @Override
        public Pinglun2_Adpter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zi_pinling, parent, false);
            return new Pinglun2_Adpter.ViewHolder(view);
        }

        /**
         * 绑定数据
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // The trailing ":" separates the replier's nickname from the reply text in the row.
            holder.tv_nickname.setText(response1l.get(position).getNickName() + ":");
            holder.tv_content.setText(response1l.get(position).getContent()+"");
        }

        @Override
        public int getItemCount() {
            return response1l.size();
        }
        //自定义ViewHolder
        class ViewHolder extends RecyclerView.ViewHolder {

            private final TextView tv_nickname;
            private final TextView tv_content;

            public ViewHolder(View itemView) {
                super(itemView);

                tv_nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
                tv_content = (TextView) itemView.findViewById(R.id.tv_content);

            }
        }
    }
    /**
     * Shows a bottom dialog from item_fenxiang with a close icon and two share targets. Each
     * target calls the share manager with a link built from the detail's id and share type, the
     * detail's share title and content, the icon bitmap, and a last argument of 1 or 2 that tells
     * the targets apart.
     */
    private void showShareTableYh2() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_fenxiang, null);
        // The two false flags are passed to ButtomDialogView1 as they are; show1 then displays it.
        final ButtomDialogView1 dialogView2 = new ButtomDialogView1(this, view, false, false);
        dialogView2.show1();
        LinearLayout ll_haoyou = (LinearLayout) view.findViewById(R.id.ll_haoyou);
        LinearLayout ll_pengyouquan = (LinearLayout) view.findViewById(R.id.ll_pengyouquan);
        ImageView iv_manjian = (ImageView) view.findViewById(R.id.iv_manjian);
        iv_manjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogView2.dismiss();
            }
        });
        ll_haoyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share link carries the detail's id and share type as query parameters. bm
                // may still be null here if the icon download has not finished or has failed.
                String url = "https://www.content-share.example/cmg/content?id="+ getDetailBeanList.get(0).getData().getId()  +"&type="+ getDetailBeanList.get(0).getData().getShareType() ;
                WeixinShareManager.shareByWeixin(ScientificResearchDetailsActivity.this, url, getDetailBeanList.get(0).getData().getShareTitle1(), getDetailBeanList.get(0).getData().getShareContent(), bm, 1);
                dialogView2.dismiss();
            }
        });
        // Same link and content as the other target; only the final argument differs, 2 instead of
        // 1.
        ll_pengyouquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://www.content-share.example/cmg/content?id="+ getDetailBeanList.get(0).getData().getId()  +"&type="+ getDetailBeanList.get(0).getData().getShareType() ;
                WeixinShareManager.shareByWeixin(ScientificResearchDetailsActivity.this, url, getDetailBeanList.get(0).getData().getShareTitle1(), getDetailBeanList.get(0).getData().getShareContent(), bm, 2);
                dialogView2.dismiss();
            }
        });
    }


    /**
     * Downloads the share icon off the main thread, because Android forbids network I/O on it. It
     * is started once for each successful detail response and writes the result into bm.
     */
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            // Reads index 0, so it must run only after getDetail has filled the list, which is why
            // it is started from that callback.
            bm = getBitmap(String.valueOf(getDetailBeanList.get(0).getData().getShareIcon1()));
        }
    };
    /**
     * Opens the URL, wraps the stream in a buffer and decodes it with BitmapFactory. Any exception
     * is printed and leaves the result null, so callers get either a bitmap or null.
     */
    public Bitmap getBitmap(String path) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(path);
            URLConnection conn = url.openConnection();
            conn.connect();
            InputStream in;
            in = conn.getInputStream();
            // The cast assumes an HTTP or HTTPS URL; any other scheme throws, is caught below and
            // gives null. When the length is known the buffer is sized to it, so 20480 gives a
            // 20480-byte buffer, while -1 uses the default size.
            int length = ((HttpURLConnection) conn).getContentLength();
            // 没有Content-Length时使用默认缓冲区大小
            BufferedInputStream bufferedInputStream = length > 0 ? new BufferedInputStream(in, length) : new BufferedInputStream(in);
            // decodeStream returns null for data it cannot decode, and that null is returned just
            // like a failed download.
            bitmap = BitmapFactory.decodeStream(bufferedInputStream);
            bufferedInputStream.close();
            in.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }



    /**
     * Shows the detail's picture URLs as square tiles in one horizontal row; tapping a tile opens
     * a full-screen preview of that picture.
     */
    private class Xq_Adpter extends RecyclerView.Adapter<Xq_Adpter.ViewHolder> {


        @Override
        public Xq_Adpter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xq_tp, parent, false);
            return new Xq_Adpter.ViewHolder(view);
        }

        /**
         * 绑定数据
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // The preview gets a one-item list holding only the tapped picture, so it always opens
            // at index 0 with no paging to the others.
            holder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<IThumbViewInfo> list = new ArrayList<>();
                    UserViewInfo  userViewInfo =new UserViewInfo(getDetailBeanList.get(0).getData().getPics().get(position));
                    list.add(userViewInfo );
                    GPreviewBuilder.from(ScientificResearchDetailsActivity.this)
                            .setData(list)
                            .setCurrentIndex(0)
                            .setSingleFling(true)
                            .setDrag(true)
                            .setType(GPreviewBuilder.IndicatorType.Number)
                            .start();

                }
            });
            // Screen width in pixels, used to fit three tiles across the screen.
            int width = getWindowManager().getDefaultDisplay().getWidth();
            ViewGroup.LayoutParams layoutParams1 = holder.rl_item.getLayoutParams();
            // Each side is (width - 65) / 3 in integer math; on a 1080-pixel screen that is 1015 /
            // 3 = 338 pixels. The outer tile and the inner image container get the same size.
            layoutParams1.width =(width -65) /3;
            layoutParams1.height = (width -65) /3;
            holder.rl_item.setLayoutParams(layoutParams1);

            ViewGroup.LayoutParams layoutParams5 = holder.rl_image_item.getLayoutParams();
            layoutParams5.width = (width -65) /3;
            layoutParams5.height = (width -65) /3;
            holder.rl_image_item.setLayoutParams(layoutParams5);

            // fit() scales the image to the ImageView's measured size, which the sizing above
            // sets.
            Picasso.with(ScientificResearchDetailsActivity.this)
                    .load(String.valueOf(getDetailBeanList.get(0).getData().getPics().get(position)))
                    .fit()
                    .into(holder.item_iv_pl_showing);
        }

        @Override
        public int getItemCount() {
            // Reads the pics list at call time. The adapter is only attached when that list is
            // non-empty, so index 0 exists whenever this runs.
            return getDetailBeanList.get(0).getData().getPics().size();
        }

        //自定义ViewHolder
        class ViewHolder extends RecyclerView.ViewHolder {

            private final ImageView item_iv_pl_showing;
            private final RelativeLayout rl_item;
            private final RelativeLayout rl_image_item;

            public ViewHolder(View itemView) {
                super(itemView);

                item_iv_pl_showing = (ImageView) itemView.findViewById(R.id.item_iv_pl_showing);
                rl_item = (RelativeLayout) itemView.findViewById(R.id.rl_item);
                rl_image_item = (RelativeLayout) itemView.findViewById(R.id.rl_image_item);
            }
        }
    }

    /**
     * A null activity counts as gone. isDestroyed exists only from API 17, so older devices check
     * isFinishing alone.
     */
    public static boolean isDestroy(Activity mActivity) {//判断Activity是否finishing或者Destroy
        if (mActivity == null) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return mActivity.isFinishing() || mActivity.isDestroyed();
        } else {
            return mActivity.isFinishing();
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call, so no
     * call permission is needed.
     */
    public void callPhone(String number) {
        Intent phoneIntent = new Intent("android.intent.action.DIAL");
        phoneIntent.setData(Uri.parse("tel:" + number));
        //启动
        startActivity(phoneIntent);
    }


    /**
     * Posts the project id and login id to ServerApi.xiangmDetail. On "200" it replaces
     * getDetailBeanList, starts the icon download and fills every detail view and button; on "403"
     * it logs out.
     */
    private void getDetail() {

        OkHttpUtils.post()
                .url(ServerApi.xiangmDetail)
                .addParams("id",id)
                .addParams("userId",id1)
                .build().execute(new StringCallback() {
            private String code;
            private String message;
            // Picture adapter held by this callback; it is created only when the response has at
            // least one picture.
            private Xq_Adpter xqadpter;

            @Override
            public void onError(Call call, Exception e, int id) {
                loading_rl.setVisibility(View.GONE);
                avi.hide();
                Toast.makeText(ScientificResearchDetailsActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    code = jsonObject.getString("statusCode");
                    message = new JSONObject(response).getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (message == null) {
                        message = "服务器返回数据错误";
                    }
                }
                // The overlay is hidden for every response, whatever its status.
                loading_rl.setVisibility(View.GONE);
                avi.hide();
                if ("200".equals(code)) {
                    ArrayList<String> list = new ArrayList<>();
                    // The list is replaced rather than appended to, so repeated onStart loads
                    // still leave exactly one response at index 0. The same one-element "[...]"
                    // wrapping as in GetEvaluates turns the response into a list for Gson.
                    getDetailBeanList = new ArrayList<>();
                    list.add(response);
                    Gson gson = new Gson();
                    ArrayList<ProjectDetailBean> carResultBean = gson.fromJson(String.valueOf(list), new TypeToken<ArrayList<ProjectDetailBean>>() {
                    }.getType());
                    for (int i = 0; i < carResultBean.size(); i++) {
                        ProjectDetailBean getArrayBean = carResultBean.get(i);
                        getDetailBeanList.add(new ProjectDetailBean(getArrayBean.getStatusCode(), getArrayBean.getMessage(),
                                getArrayBean.getData()));
                    }
                    // Started only after the list is filled, because networkTask reads index 0.
                    new Thread(networkTask).start();

                    // When the login id equals the project's userid, the button opens
                    // NoticeContentActivity with the project id and "type" set to "2"; the text
                    // shows the current nowNum.
                    if (id1.equals(String.valueOf(getDetailBeanList.get(0).getData().getUserid()))){
                        bt_lijifabu.setVisibility(View.VISIBLE);
                        bt_lijifabu.setText("向参与者发送通知（已报名"+getDetailBeanList.get(0).getData().getNowNum()+"人)");
                        bt_lijifabu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ScientificResearchDetailsActivity.this, NoticeContentActivity.class);
                                intent.putExtra("id",String.valueOf(getDetailBeanList.get(0).getData().getId()));
                                intent.putExtra("type","2");
                                startActivity(intent);
                            }
                        });
                    }else {
                        // For everyone else the button is always shown; its text, background and
                        // click depend on joinStatus.
                        bt_lijifabu.setVisibility(View.VISIBLE);
                        // A joinStatus of 1 means already signed up. That branch changes the
                        // text and background and drops the sign-up click listener.
                        if (getDetailBeanList.get(0).getData().getJoinStatus() == 1){
                            bt_lijifabu.setText("已报名("+getDetailBeanList.get(0).getData().getNowNum()+"人)");
                            bt_lijifabu.setBackgroundResource(R.drawable.shape_ybm);
                            bt_lijifabu.setOnClickListener(null);
                        }else {
                            bt_lijifabu.setText("立即报名（已报名"+getDetailBeanList.get(0).getData().getNowNum() + "人)");
                            bt_lijifabu.setBackgroundResource(R.drawable.shape_fabu1);
                            // Logged-out users go to LoginActivity. Otherwise
                            // ProjectRegistrationActivity opens with the project id as "id11" and
                            // vipFee as "num".
                            bt_lijifabu.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (id1.equals("0")){
                                        Intent intent = new Intent(ScientificResearchDetailsActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                    }else {
                                        Intent intent = new Intent(ScientificResearchDetailsActivity.this, ProjectRegistrationActivity.class);
                                        intent.putExtra("id11",String.valueOf(getDetailBeanList.get(0).getData().getId()));
                                        intent.putExtra("num",String.valueOf(getDetailBeanList.get(0).getData().getVipFee()));
                                        startActivity(intent);
                                    }

                                }
                            });
                        }
                    }
                    // Each field goes through string concatenation or String.valueOf, so numeric
                    // and null values can be passed to setText as text.
                    text_money_vip.setText("会员" +  getDetailBeanList.get(0).getData().getVipCoinNum() +"小蘑菇");
                    text_xm_name.setText(String.valueOf(getDetailBeanList.get(0).getData().getName())); //项目名称
                    tv_qyjianjei.setText(String.valueOf(getDetailBeanList.get(0).getData().getProjectIntroduction()));//企业简介
                    tv_shuju.setText(String.valueOf(getDetailBeanList.get(0).getData().getCity() + "    " + getDetailBeanList.get(0).getData().getEducation()));
                    tv_miaoshu.setText(String.valueOf("" + getDetailBeanList.get(0).getData().getProjectName()));
                    text_money.setText(String.valueOf(getDetailBeanList.get(0).getData().getCoinNum() + " 小蘑菇"));
                    tv_xinchou.setText(String.valueOf("补助："+ getDetailBeanList.get(0).getData().getSalary()));
                    tv_shuoming.setText(String.valueOf("" + getDetailBeanList.get(0).getData().getPositionIntroduction()));
                    tv_name.setText(String.valueOf("" + getDetailBeanList.get(0).getData().getNickName()));
                    tv_phone.setText(String.valueOf("联系电话："+getDetailBeanList.get(0).getData().getTel()));
                    tv_qq.setText(String.valueOf("E-mail："+getDetailBeanList.get(0).getData().getEmail()));
                    tv_address.setText(String.valueOf("" + getDetailBeanList.get(0).getData().getAddress()));
                    tv_jeizhi.setText(String.valueOf("" + getDetailBeanList.get(0).getData().getEndTime()));
                    // Same avatar rule as the comment rows: the default drawable for a null head,
                    // otherwise the URL, circle-cropped and skipped once the activity is going
                    // away.
                    if (getDetailBeanList.get(0).getData().getHead() == null){
                        if (!isDestroy(ScientificResearchDetailsActivity.this)){
                            Glide.with(ScientificResearchDetailsActivity.this)
                                    .load(R.drawable.my_txiang)
                                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_touxiang);
                        }
                    }else {
                        if (!isDestroy(ScientificResearchDetailsActivity.this)){
                            Glide.with(ScientificResearchDetailsActivity.this)
                                    .load(getDetailBeanList.get(0).getData().getHead())

                                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_touxiang);
                        }
                    }
                    // Only a verifiedStatus of exactly 1 shows the badge; any other value hides
                    // it.
                    if (getDetailBeanList.get(0).getData().getVerifiedStatus() == 1){
                        iv_renzheng.setVisibility(View.VISIBLE);
                    }else {
                        iv_renzheng.setVisibility(View.GONE);
                    }
                    // With no pictures, the divider and the picture list are hidden and no adapter
                    // is made.
                    if (getDetailBeanList.get(0).getData().getPics().size() == 0){
                        view_zhiwei1.setVisibility(View.GONE);
                        recycle_xiangqing.setVisibility(View.GONE);
                    }else {
                        view_zhiwei1.setVisibility(View.VISIBLE);
                        recycle_xiangqing.setVisibility(View.VISIBLE);
                        // A one-span grid with horizontal orientation lays the tiles out in a
                        // single row; vertical scrolling is turned off as in the comment list.
                        GridLayoutManager gridlayoutManager = new  GridLayoutManager(ScientificResearchDetailsActivity.this,1){
                            @Override
                            //禁止滑动
                            public boolean canScrollVertically()
                            {
                                return false;
                            }
                        };
                        gridlayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
                        recycle_xiangqing.setLayoutManager(gridlayoutManager);
                        xqadpter = new Xq_Adpter();
                        recycle_xiangqing.setAdapter(xqadpter);
                    }

                }else if  ("403".equals(code)){
                    Intent intent = new Intent(ScientificResearchDetailsActivity.this, LoginActivity.class);
                    startActivity(intent);
                    SharedPreferences.Editor editor = getSharedPreferences("logInfo", MODE_PRIVATE).edit();
                    editor.putString("id", "");
                    editor.putString("token","");
                    editor.commit();

                }
                else {
                    Toast.makeText(ScientificResearchDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                }

            }

        });
    }

}
