/*
 * Shows one posted item fetched by the id in the launching Intent: a header with title, author,
 * text and reward, a horizontal row of pictures, and a paged list of comments with nested replies.
 * Each onStart rereads the saved login, clears the detail list and calls GetDetail. Its success
 * fills GetDetailBeanList, starts the share-icon download, binds the header through initView and
 * then starts GetEvaluates. GetEvaluates appends each page into GetEvaluatesZIBeanList, which the
 * comment adapter reads directly; pull-to-refresh resets that list and load-more adds the next
 * page. A like posted through DianZan reruns the whole detail-then-comments chain on success, and
 * a 403 from the detail, audit or like request opens login and clears the saved id and token.
 */
package com.example.lessonbike.Actviity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.Tool.ActivityCollector;
import com.example.lessonbike.Tool.ButtomDialogView1;
import com.example.lessonbike.Tool.TestImageLoader;
import com.example.lessonbike.Tool.UserViewInfo;
import com.example.lessonbike.Tool.WeixinShareManager;
import com.example.lessonbike.ZKActyivity.LoginActivity;
import com.example.lessonbike.ZKActyivity.MyMushroomCoinActivity;
import com.example.lessonbike.ZKActyivity.UserDataActivity;
import com.example.lessonbike.ZKBean.GetDetailBean;
import com.example.lessonbike.ZKBean.GetEvaluatesBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.ZoomMediaLoader;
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

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All screen state lives in fields shared by the network callbacks, adapters and click listeners.
 * Index 0 of GetDetailBeanList is read as the current detail by every reader, so that list must be
 * filled before any unguarded reader runs.
 */
public class DiscussionDetailsActivity extends AppCompatActivity {

    /**
     * Rebuilt on each detail success and null until the first one, which is why onStart checks it
     * before notifying.
     */
    private Xq_Adpter xqadpter;
    private RecyclerView recycle_xiangqing;
    private RecyclerView recycle_pinglun;
    /**
     * Item id from the launching Intent's "id" extra. It is sent as "id" to the detail, comments
     * and audit requests and passed on as "xuqiu" to the comment screen.
     */
    private String xuqiuid;
    private ImageView fanhui;
    private RelativeLayout rl_nickname;
    private TextView tv_xiangqing_title;
    private ImageView iv_xiangqing_head;
    private TextView tv_xiangqing_nickname;
    private ImageView iv_xiangqing_renzheng;
    private Button bt_xiangqing_chakan;
    private TextView tv_xiangqing_context;
    private TextView tv_xiangqing_type;
    private TextView tv_xiangqing_day;
    private TextView tv_xiangqing_jinbi;
    private TextView tv_xiangqing_date;
    private RelativeLayout rl_xiangqing_pinglun;
    private TextView tv_xiangqing_pinglun;
    private RelativeLayout rl_xiangqing_jierenwu;
    private TextView tv_xiangqing_jierenwu;
    /**
     * Saved user id, or "0" when none is saved. onStart sets it, every request sends it as userId,
     * and the comment button treats "0" as not logged in.
     */
    private String id;
    /**
     * Saved token, empty when none; sent as the "token" header on the audit and like requests
     * only.
     */
    private String token;
    /**
     * Parsed detail replies. After a successful GetDetail on a freshly replaced list it holds one
     * entry, because each reply is wrapped into a one-element array before parsing.
     */
    private ArrayList<GetDetailBean> GetDetailBeanList=new ArrayList<>();
    private Pinglun_Adpter pingladapter;
    /**
     * Comment page number, sent as "offset". It starts at 1, is raised by load-more and lowered
     * again when that request fails, and is reset to 1 by refresh, onStart and a successful like.
     */
    private int page=1;
    private SmartRefreshLayout page_RefreshLayout;
    /**
     * Raw parsed reply of the latest comment request; it is replaced before every request so that
     * index 0 is that reply.
     */
    private ArrayList<GetEvaluatesBean> GetEvaluatesBeanList=new ArrayList<>();
    /**
     * Comments shown by Pinglun_Adpter, gathered across pages; only refresh and a new detail load
     * clear it.
     */
    private ArrayList<GetEvaluatesBean.DataBean.ListBean> GetEvaluatesZIBeanList = new ArrayList<>();
    /**
     * Reply adapter of the comment row bound most recently; each row binds its own instance.
     */
    private Pinglun2_Adpter ping2ladapter;
    private ImageView iv_fenxiang;
    /**
     * Share thumbnail written by networkTask and passed to both share calls; it is null until a
     * download has decoded an image.
     */
    private Bitmap bm;
    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discussion_details);


        // The preview library needs its image loader set before Xq_Adpter opens a picture preview.
        ZoomMediaLoader.getInstance().init(new  TestImageLoader());

        ActivityCollector.addActivity(this);

        //设置字体的颜色改为黑色
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            // Dark status-bar icons are only available from API 23; older versions keep the
            // default look.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Read here, before setView and before onStart, which sends it with GetDetail.
        xuqiuid= (String) getIntent().getStringExtra("id");
        setView();


    }

    /**
     * Runs on first show and again on every return from another screen, such as login, the comment
     * screen or a profile, so the detail is refetched each time and a login made meanwhile is
     * picked up from logInfo.
     */
    @Override
    protected void onStart() {
        super.onStart();

        SharedPreferences sharedPreferences = getSharedPreferences("logInfo", MODE_PRIVATE);
        id = sharedPreferences.getString("id","");
        // An empty stored id becomes "0", which the requests send as userId and the comment button
        // treats as a guest.
        if (id.equals("")){
            id="0";
        }
        token = sharedPreferences.getString("token","");


        page = 1;
        // Replaced before GetDetail because that method appends; without the reset a reload would
        // leave the old entry at index 0.
        GetDetailBeanList = new ArrayList<>();
        // xqadpter is null on the first start; on later starts the notify makes its getItemCount
        // return 0 until the new detail arrives.
        if (xqadpter != null) {
            xqadpter.notifyDataSetChanged();
        }
        GetDetail();
    }


    /**
     * Runs off the main thread, since Android rejects network calls made on it. It reads the
     * share-icon URL from index 0, so it is started only after GetDetail has filled the list.
     */
    Runnable networkTask = new Runnable() {

        @Override
        public void run() {
            // 在这里进行 http request.网络请求相关操作
            bm = getBitmap(String.valueOf(GetDetailBeanList.get(0).getData().getShareIcon1()));

        }
    };

    /**
     * Opens the URL, uses the reported content length as the buffer size and decodes the stream
     * with BitmapFactory. Any exception is printed and the method then returns null, as it also
     * does when BitmapFactory can't decode the data.
     */
    public Bitmap getBitmap(String path) {
        URL url = null;
        Bitmap bitmap = null;
        try {
            url = new URL(path);
            URLConnection conn =url.openConnection();
            int length = ((HttpURLConnection) conn).getContentLength();
            conn.connect();
            InputStream is;

            is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is,length);
            bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Posts the item id and userId. On success it fills GetDetailBeanList, starts the share-icon
     * download, sets up the picture row, binds the header and then loads comments, so the first
     * comment fetch of each load runs after the detail it sits under.
     */
    private void GetDetail() {

        OkHttpUtils.post()
                .url(ServerApi.yuangetDetail)
                .addParams("id", xuqiuid)
                .addParams("userId", id)

                .build()
                .execute(new StringCallback() {
                    // Fields of this one callback object, so each request parses into its own code
                    // and message.
                    private String code;
                    private String message;

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        Toast.makeText(DiscussionDetailsActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        

                        try {
                            // When the body isn't JSON or lacks statusCode, code stays null and
                            // the final else toasts message, which the catch sets to a fallback
                            // text when it was not read.
                            code = new JSONObject(response).getString("statusCode");
                            message = new JSONObject(response).getString("message");

                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (message == null) {
                                message = "服务器返回数据错误";
                            }
                        }
                        // The loading overlay is hidden on any reply, and on a failed request in
                        // onError.
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        if("200".equals(code)){
                            // Wrapping the body in a list and taking String.valueOf gives "[" +
                            // body + "]", a one-element JSON array. For a body
                            // {"statusCode":"200",...} Gson receives [{"statusCode":"200",...}]
                            // and returns a list of one GetDetailBean.
                            ArrayList<String> zhiBanJs2 = new ArrayList<>();
                            zhiBanJs2.add(response);
                            ArrayList<GetDetailBean> GetDetailBeanLists = new Gson().fromJson(String.valueOf(zhiBanJs2), new TypeToken<ArrayList<GetDetailBean>>() {
                            }.getType());
                            // Copies each parsed bean into the shared list; with the array above,
                            // that is a single add.
                            for (int i = 0; i < GetDetailBeanLists.size(); i++) {
                                GetDetailBean getDetailBean = GetDetailBeanLists.get(i);
                                GetDetailBeanList.add(new GetDetailBean(getDetailBean.getStatusCode(),getDetailBean.getMessage(),getDetailBean.getData()));
                            }
                            // Span count 1 with horizontal orientation lays the pictures out in
                            // one row, and vertical scrolling is switched off for this row.
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(DiscussionDetailsActivity.this, 1) {
                                @Override
                                public boolean canScrollVertically() {
                                    //禁止滑动
                                    return false;
                                }
                            };

                            // Started only now, since networkTask reads index 0 of the list that
                            // was just filled.
                            new Thread(networkTask).start();

                            gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
                            recycle_xiangqing.setLayoutManager(gridLayoutManager);
                            // A new adapter on each success; it reads GetDetailBeanList directly
                            // rather than holding a copy.
                            xqadpter = new Xq_Adpter();
                            recycle_xiangqing.setAdapter(xqadpter);
                            // Binds the header views and refresh listeners from the entry just
                            // added; it runs again after each comment page.
                            initView();

                            /**
                             * 指导评论
                             */
                            GetEvaluatesBeanList = new ArrayList<>();
                            GetEvaluatesZIBeanList = new ArrayList<>();
                            if (pingladapter != null) {
                                pingladapter.notifyDataSetChanged();
                            }
                            GetEvaluates();
                        }else if("403".equals(code)){
                            Intent intent = new Intent(DiscussionDetailsActivity.this, LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences.Editor editor = getSharedPreferences("logInfo",MODE_PRIVATE).edit();
                            editor.putString("id","");
                            editor.putString("token","");
                            editor.commit();
                        } else {
                            Toast.makeText(DiscussionDetailsActivity.this,message,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Requests one page of ten comments, sending page as offset; page 2 sends offset=2 and
     * limit=10. Success appends that page to GetEvaluatesZIBeanList and attaches a new
     * Pinglun_Adpter, while every other code, 403 included, only shows the message.
     */
    private void GetEvaluates() {

        OkHttpUtils.post()
                .url(ServerApi.yuanggetEvaluates)
                .addParams("id", xuqiuid)
                .addParams("userId", id)
                .addParams("offset", String.valueOf(page))
                .addParams("limit", String.valueOf(10))

                .build()
                .execute(new StringCallback() {
                    private String code;
                    private String message;

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both finish calls stop whichever indicator is running, so one handler
                        // serves both refresh and load-more.
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        // Undoes the load-more increment so the next attempt asks for the same
                        // page; after a failed page 3 it is back to 2. Page 1 is never lowered.
                        if (page > 1) {
                            page--;
                        }
                        Toast.makeText(DiscussionDetailsActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        // The indicators stop before parsing, so a malformed reply still ends the
                        // pull.
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        try {
                            code = new JSONObject(response).getString("statusCode");
                            message = new JSONObject(response).getString("message");

                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (message == null) {
                                message = "服务器返回数据错误";
                            }
                        }
                        Log.d("participation",response);
                        if("200".equals(code)){
                            ArrayList<String> zhiBanJs2 = new ArrayList<>();
                            zhiBanJs2.add(response);
                            // Same one-element-array parsing as GetDetail. The result is appended
                            // to GetEvaluatesBeanList, which each caller has just replaced, so
                            // index 0 is this reply.
                            ArrayList<GetEvaluatesBean> GetEvaluatesBeanLists = new Gson().fromJson(String.valueOf(zhiBanJs2), new TypeToken<ArrayList<GetEvaluatesBean>>() {
                            }.getType());
                            for (int i = 0; i < GetEvaluatesBeanLists.size(); i++) {
                                GetEvaluatesBean getEvaluatesBean = GetEvaluatesBeanLists.get(i);
                                GetEvaluatesBeanList.add(new GetEvaluatesBean(getEvaluatesBean.getStatusCode(),getEvaluatesBean.getMessage(),getEvaluatesBean.getData()));
                            }

                            // Copies each comment of this page into the gathered list, field by
                            // field through the ListBean constructor. Earlier pages stay in front,
                            // so after load-more page 2's comments appear below page 1's.
                            for (int i =0 ; i < GetEvaluatesBeanList.get(0).getData().getList().size() ; i++){
                                GetEvaluatesZIBeanList.add(new GetEvaluatesBean.DataBean.ListBean(GetEvaluatesBeanList.get(0).getData().getList().get(i).getContent(),
                                        GetEvaluatesBeanList.get(0).getData().getList().get(i).getEvaluateId(),
                                        GetEvaluatesBeanList.get(0).getData().getList().get(i).getTime(),
                                        GetEvaluatesBeanList.get(0).getData().getList().get(i).getUserId(),
                                        GetEvaluatesBeanList.get(0).getData().getList().get(i).getHead(),
                                        GetEvaluatesBeanList.get(0).getData().getList().get(i).getNickName(),
                                        GetEvaluatesBeanList.get(0).getData().getList().get(i).getThumbNum(),
                                        GetEvaluatesBeanList.get(0).getData().getList().get(i).getResponse(),
                                        GetEvaluatesBeanList.get(0).getData().getList().get(i).getThumb()));
                            }


                            // A fresh manager and adapter on each page; the adapter reads the
                            // shared list, so it shows every page gathered so far.
                            LinearLayoutManager LinearLayoutManager1 = new LinearLayoutManager(DiscussionDetailsActivity.this) ;
                            LinearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
                            recycle_pinglun.setLayoutManager(LinearLayoutManager1);
                            pingladapter = new Pinglun_Adpter();
                            recycle_pinglun.setAdapter(pingladapter);
                            // Rebinds the header and listeners again from the detail entry.
                            initView();

                        }else {
                            Toast.makeText(DiscussionDetailsActivity.this,message,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Sets the refresh header and footer, the load-more and refresh listeners, and the header
     * views from index 0 of GetDetailBeanList, which must be non-empty when it runs. The listener
     * setters replace the earlier listeners, so repeat calls don't stack them.
     */
    private void initView() {
        page_RefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        page_RefreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        page_RefreshLayout.setEnableLoadMore(true);
        page_RefreshLayout.setEnableRefresh(true);
        page_RefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                // Load-more fetches the next page while GetEvaluatesZIBeanList keeps what is
                // already shown, so the new page is appended; only the raw reply list is reset.
                page++;
                GetEvaluatesBeanList = new ArrayList<>();
                GetEvaluates();

            }
        });

        page_RefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {


                // Refresh goes back to page 1 with both lists emptied, and the notify clears the
                // shown comments before the reply arrives.
                page = 1;
                GetEvaluatesBeanList = new ArrayList<>();
                GetEvaluatesZIBeanList = new ArrayList<>();
                if (pingladapter != null) {
                    pingladapter.notifyDataSetChanged();
                }
                GetEvaluates();


            }
        });


        //标题
        tv_xiangqing_title.setText(String.valueOf(GetDetailBeanList.get(0).getData().getTitle()));

        //头像
        if(GetDetailBeanList.get(0).getData().getHead()==null){
            // Glide rejects loads for a destroyed activity, and this code can run from a late
            // network reply, so the load is skipped in that case.
            if (!isDestroy(DiscussionDetailsActivity.this)) {
                Glide.with(DiscussionDetailsActivity.this).load(R.drawable.my_txiang)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(iv_xiangqing_head);}
        }else {
            if (!isDestroy(DiscussionDetailsActivity.this)) {
                Glide
                        .with(DiscussionDetailsActivity.this)
                        .load(String.valueOf(GetDetailBeanList.get(0).getData().getHead()))
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(iv_xiangqing_head);}
        }

        // Same profile jump as the nickname row; the empty check covers a tap while a reload has
        // emptied the list.
        iv_xiangqing_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GetDetailBeanList.isEmpty()) {
                    return;
                }

                Intent intent = new Intent(DiscussionDetailsActivity.this, UserDataActivity.class);
                intent.putExtra("userid",String.valueOf(GetDetailBeanList.get(0).getData().getUserId()));
                startActivity(intent);
            }
        });
        //昵称
        tv_xiangqing_nickname.setText(String.valueOf(GetDetailBeanList.get(0).getData().getNickName()));


        rl_xiangqing_pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A guest id "0" is sent to login instead of the comment screen.
                if (id.equals("0")) {
                    Intent intent = new Intent(DiscussionDetailsActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // Passes the item id and ymtype "2"; the reply button on a comment row passes
                    // the same pair plus edid.
                    Intent intent = new Intent(DiscussionDetailsActivity.this, CommentsonTtheRoundActivity.class);
                    intent.putExtra("xuqiu", String.valueOf(xuqiuid));
                    intent.putExtra("ymtype", "2");
                    startActivity(intent);
                }
            }
        });

        //是否认证
        if(GetDetailBeanList.get(0).getData().getVerifiedStatus()==1){
            iv_xiangqing_renzheng.setVisibility(View.VISIBLE);
        }else {
            iv_xiangqing_renzheng.setVisibility(View.GONE);
        }

        //内容
        tv_xiangqing_context.setText(String.valueOf(GetDetailBeanList.get(0).getData().getContent()));

        tv_xiangqing_type.setText(String.valueOf(GetDetailBeanList.get(0).getData().getGuideTypeName()));
        // Date, reward and time are shown with fixed prefix or suffix text around the raw values.
        tv_xiangqing_day.setText("指导时间"+GetDetailBeanList.get(0).getData().getDate()+"天");
        tv_xiangqing_jinbi.setText("￥"+GetDetailBeanList.get(0).getData().getReward());
        tv_xiangqing_date.setText(GetDetailBeanList.get(0).getData().getTime()+"发布");

        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
    }

    /**
     * Views of the most recently built dialogs; they are reassigned each time a dialog is created.
     */
    private RelativeLayout rl_dialog_queding;
    private RelativeLayout rl_dialog_quxiao;
    private RelativeLayout rl_dialog_queding1;
    private RelativeLayout rl_dialog_quxiao1;
    private TextView tv_tishi;

    /**
     * A confirmation dialog that states the reward read from index 0. Confirm sends GetaAudit and
     * closes the dialog, and cancel only closes it.
     */
    private void DialogTipsBox() {

        final Dialog dialog = new Dialog(this,R.style.login_dialog_style);
        View v = View.inflate(this, R.layout.dialog_ts, null);
        dialog.setContentView(v);

        rl_dialog_queding=v.findViewById(R.id.rl_dialog_queding);
        rl_dialog_quxiao=v.findViewById(R.id.rl_dialog_quxiao);
        tv_tishi=v.findViewById(R.id.tv_tishi);
        tv_tishi.setText("您将支付"+GetDetailBeanList.get(0).getData().getReward()+"小蘑菇进行旁听");

        rl_dialog_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                GetaAudit();
                dialog.dismiss();
            }
        });
        rl_dialog_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Posts the item id and userId with the token header. Codes 200 and 509 toast the server
     * message, 503 opens DialogTipsBox2, 403 logs out as in GetDetail, and any other code toasts
     * the message.
     */
    private void GetaAudit() {

        OkHttpUtils.post()
                .url(ServerApi.audit)
                .addHeader("token",token)
                .addParams("userId", id)
                .addParams("id", xuqiuid)


                .build()
                .execute(new StringCallback() {
                    private String code;
                    private String message;

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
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
                        Log.d("audit",response);
                        if("200".equals(code)){
                            Toast.makeText(DiscussionDetailsActivity.this , message , Toast.LENGTH_SHORT).show();

                        }else if ("503".equals(code)){
                            DialogTipsBox2();
                        }else if ("509".equals(code)){
                            Toast.makeText(DiscussionDetailsActivity.this , message , Toast.LENGTH_SHORT).show();
                        } else if("403".equals(code)){
                            Intent intent = new Intent(DiscussionDetailsActivity.this, LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences.Editor editor = getSharedPreferences("logInfo",MODE_PRIVATE).edit();
                            editor.putString("id","");
                            editor.putString("token","");
                            editor.commit();
                        } else {
                            Toast.makeText(DiscussionDetailsActivity.this,message,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * A two-button dialog: confirm opens MyMushroomCoinActivity, and cancel closes the dialog.
     */
    private void DialogTipsBox2() {

        final Dialog dialog = new Dialog(this,R.style.login_dialog_style);
        View v = View.inflate(this, R.layout.item_chongzhi, null);
        dialog.setContentView(v);

        rl_dialog_queding1=v.findViewById(R.id.rl_dialog_queding);
        rl_dialog_quxiao1=v.findViewById(R.id.rl_dialog_quxiao);

        rl_dialog_queding1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(DiscussionDetailsActivity.this, MyMushroomCoinActivity.class);
                startActivity(intent);

            }
        });
        rl_dialog_quxiao1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Binds the layout's views once from onCreate, before any request, along with the listeners
     * that guard against an empty detail list.
     */
    private void setView() {
        iv_fenxiang = (ImageView) findViewById(R.id.iv_fenxiang);
        iv_fenxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing needs index 0 for the link and text, so a tap before the detail arrives
                // does nothing.
                if (GetDetailBeanList.isEmpty()) {
                    return;
                }
                showShareTableYh2();
            }
        });

        loading_rl = (RelativeLayout) findViewById(R.id.loading_rl);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        loading_rl = (RelativeLayout) findViewById(R.id.loading_rl);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        fanhui = findViewById(R.id.fanhui);
        rl_nickname = findViewById(R.id.rl_nickname);
        tv_xiangqing_title = findViewById(R.id.tv_xiangqing_title);
        iv_xiangqing_head = findViewById(R.id.iv_xiangqing_head);
        tv_xiangqing_nickname = findViewById(R.id.tv_xiangqing_nickname);
        iv_xiangqing_renzheng = findViewById(R.id.iv_xiangqing_renzheng);
        bt_xiangqing_chakan = findViewById(R.id.bt_xiangqing_chakan);
        tv_xiangqing_context = findViewById(R.id.tv_xiangqing_context);
        recycle_xiangqing = findViewById(R.id.recycle_xiangqing);
        tv_xiangqing_type = findViewById(R.id.tv_xiangqing_type);
        tv_xiangqing_day = findViewById(R.id.tv_xiangqing_day);
        tv_xiangqing_jinbi = findViewById(R.id.tv_xiangqing_jinbi);
        tv_xiangqing_date = findViewById(R.id.tv_xiangqing_date);

        recycle_pinglun = findViewById(R.id.recycle_pinglun);
        rl_xiangqing_pinglun = findViewById(R.id.rl_xiangqing_pinglun);
        tv_xiangqing_pinglun = findViewById(R.id.tv_xiangqing_pinglun);
        rl_xiangqing_jierenwu = findViewById(R.id.rl_xiangqing_jierenwu);
        tv_xiangqing_jierenwu = findViewById(R.id.tv_xiangqing_jierenwu);

        page_RefreshLayout = findViewById(R.id.page_RefreshLayout);

        // Reads the first entry's userId to open that user's profile, so the tap does nothing
        // until the detail has loaded.
        rl_nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GetDetailBeanList.isEmpty()) {
                    return;
                }

                Intent intent = new Intent(DiscussionDetailsActivity.this, UserDataActivity.class);
                intent.putExtra("userid",String.valueOf(GetDetailBeanList.get(0).getData().getUserId()));
                startActivity(intent);
            }
        });


    }


    /**
     *
     * @param mActivity
     * @return 是否被销毁了
     *
     * 判断 Activity 是否Destroy
     */
    public static boolean isDestroy(Activity mActivity) {
        // isDestroyed exists only from API 17, so older versions rely on isFinishing alone. Once
        // finish() has been called, isFinishing is already true, so loads stop before the actual
        // destroy.
        if (mActivity== null ||mActivity.isFinishing()||(Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN_MR1&&mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Picture row for the current detail. Each tile loads one URL from the pics list at index 0
     * and opens a zoomable preview of that picture.
     */
    private class Xq_Adpter extends RecyclerView.Adapter<Xq_Adpter.ViewHolder> {

        @NonNull
        @Override
        public Xq_Adpter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xq_tp, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull Xq_Adpter.ViewHolder holder, final int position) {


            holder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The preview gets a one-item list, so index 0 is the tapped picture and there
                    // are no neighbours to swipe to.
                    List<UserViewInfo> list = new ArrayList();
                    list.add(new UserViewInfo((String) GetDetailBeanList.get(0).getData().getPics().get(position)));

                    GPreviewBuilder.from(DiscussionDetailsActivity.this)
                            .setData(list)
                            .setCurrentIndex(0)
                            .setSingleFling(true)
                            .setDrag(true)
                            .setType(GPreviewBuilder.IndicatorType.Number)//指示器样式
                            .start();//启动

                }
            });

            // Tiles are square, a third of the screen width minus 65 px. On a 1080 px wide display
            // that is (1080 - 65) / 3 = 338 px, with integer division dropping the fraction.
            int width1 = getWindowManager().getDefaultDisplay().getWidth();
            ViewGroup.LayoutParams pam1=holder.rl_item.getLayoutParams();

            pam1.width=(width1-65)/3;
            pam1.height=(width1-65)/3;

            holder.rl_item.setLayoutParams(pam1);

            // The inner layout gets the same size as the tile.
            ViewGroup.LayoutParams pam3=holder.rl_image_item.getLayoutParams();

            pam3.width=(width1-65)/3;
            pam3.height=(width1-65)/3;

            holder.rl_image_item.setLayoutParams(pam3);



            // fit() makes Picasso resize the image to the view's measured size.
            Picasso.with(DiscussionDetailsActivity.this)
                    .load(String.valueOf(GetDetailBeanList.get(0).getData().getPics().get(position)))
                    .fit()
                    .into(holder.item_iv_pl_showing);
        }


        @Override
        public int getItemCount() {
            // One tile per picture of the first detail entry, and none while a reload has emptied
            // the detail list.
            if (GetDetailBeanList.isEmpty()) {
                return 0;
            }
            return  GetDetailBeanList.get(0).getData().getPics().size();
        }



        class ViewHolder extends RecyclerView.ViewHolder {

            private final ImageView item_iv_pl_showing;
            private final RelativeLayout rl_item;
            private final RelativeLayout rl_image_item;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                item_iv_pl_showing = (ImageView) itemView.findViewById(R.id.item_iv_pl_showing);
                rl_item = itemView.findViewById(R.id.rl_item);
                rl_image_item = itemView.findViewById(R.id.rl_image_item);
            }
        }
    }

    /**
     * Replies under one comment, taken from the list given at construction and shown as the
     * nickname plus a colon, followed by the reply text.
     */
    private class Pinglun2_Adpter extends RecyclerView.Adapter<Pinglun2_Adpter.ViewHolder> {

        List<GetEvaluatesBean.DataBean.ListBean.ResponseBean> response1l;
        public Pinglun2_Adpter(List<GetEvaluatesBean.DataBean.ListBean.ResponseBean> response) {
            this.response1l = response;
        }

        @NonNull
        @Override
        public Pinglun2_Adpter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zi_pinling, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull Pinglun2_Adpter.ViewHolder holder, int position) {

            holder.tv_nickname.setText(response1l.get(position).getNickName()+":");
            // Concatenating with "" turns whatever getContent returns into text.
            holder.tv_content.setText(""+response1l.get(position).getContent());
        }

        @Override
        public int getItemCount() {
            return response1l.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {


            private final TextView tv_nickname;
            private final TextView tv_content;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                tv_nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
                tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            }
        }
    }

    /**
     * Comment rows bound straight from GetEvaluatesZIBeanList, so any change to that list needs a
     * notify or a new adapter before it shows.
     */
    private class Pinglun_Adpter extends RecyclerView.Adapter<Pinglun_Adpter.ViewHolder> {




        @NonNull
        @Override
        public Pinglun_Adpter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pl_nr, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull Pinglun_Adpter.ViewHolder holder, final int position) {

            //头像
            if(GetEvaluatesZIBeanList.get(position).getHead()==null){
                if (!isDestroy(DiscussionDetailsActivity.this)) {
                    Glide.with(DiscussionDetailsActivity.this).load(R.drawable.my_txiang)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(holder.item_iv_pl_tx);}
            }else {
                if (!isDestroy(DiscussionDetailsActivity.this)) {
                    Glide
                            .with(DiscussionDetailsActivity.this)
                            .load(String.valueOf(GetEvaluatesZIBeanList.get(position).getHead()))
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(holder.item_iv_pl_tx);}
            }


            // Both branches attach a reply adapter; an empty reply list only hides the reply
            // block.
            if(GetEvaluatesZIBeanList.get(position).getResponse().size()==0){

                holder.ll_zipinglkun.setVisibility(View.GONE);


                LinearLayoutManager LinearLayoutManager2 = new LinearLayoutManager(DiscussionDetailsActivity.this) ;
                LinearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
                holder.rv_zi_pinglun.setLayoutManager(LinearLayoutManager2);
                // ping2ladapter ends up holding the adapter of whichever row was bound last.
                ping2ladapter = new Pinglun2_Adpter(GetEvaluatesZIBeanList.get(position).getResponse());
                holder.rv_zi_pinglun.setAdapter(ping2ladapter);

            }else {
                holder.ll_zipinglkun.setVisibility(View.VISIBLE);

                LinearLayoutManager LinearLayoutManager2 = new LinearLayoutManager(DiscussionDetailsActivity.this) ;
                LinearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
                holder.rv_zi_pinglun.setLayoutManager(LinearLayoutManager2);
                ping2ladapter = new Pinglun2_Adpter(GetEvaluatesZIBeanList.get(position).getResponse());
                holder.rv_zi_pinglun.setAdapter(ping2ladapter);
            }


            // Tapping the avatar opens that commenter's profile by userId.
            holder.item_iv_pl_tx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(DiscussionDetailsActivity.this, UserDataActivity.class);
                    intent.putExtra("userid",String.valueOf(GetEvaluatesZIBeanList.get(position).getUserId()));
                    startActivity(intent);

                }
            });

            holder.item_tv_pl_name.setText(String.valueOf(GetEvaluatesZIBeanList.get(position).getNickName()));
            holder.item_tv_pl_context.setText(String.valueOf(GetEvaluatesZIBeanList.get(position).getContent()));
            holder.item_tv_pl_time.setText(GetEvaluatesZIBeanList.get(position).getTime()+"发布");

            // The reply button opens the comment screen with this comment's evaluateId as edid,
            // plus the item id.
            holder.iv_pinglun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(DiscussionDetailsActivity.this, CommentsonTtheRoundActivity.class);
                    intent.putExtra("edid",String.valueOf(GetEvaluatesZIBeanList.get(position).getEvaluateId()));
                    intent.putExtra("ymtype","2");
                    intent.putExtra("xuqiu",String.valueOf(xuqiuid));

                    startActivity(intent);
                }
            });

            // A like tap posts this comment's evaluateId; the row changes only after DianZan has
            // reloaded the detail and comments.
            holder.rl_dianzan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    DianZan(GetEvaluatesZIBeanList.get(position).getEvaluateId());

                }
            });

            // Thumb 0 shows the not-liked icon and any other value shows the liked one. In both
            // cases a count of 0 shows the word label, and any other count shows the number, so 5
            // gives "5".
            if(GetEvaluatesZIBeanList.get(position).getThumb()==0){

                holder.iv_dianzan.setBackgroundResource(R.drawable.dianzan);

                if(GetEvaluatesZIBeanList.get(position).getThumbNum()==0){
                    holder.tv_dianzan.setText("赞");
                }else {
                    holder.tv_dianzan.setText(""+GetEvaluatesZIBeanList.get(position).getThumbNum());
                }

            }else {
                holder.iv_dianzan.setBackgroundResource(R.drawable.yidianzan);

                if(GetEvaluatesZIBeanList.get(position).getThumbNum()==0){
                    holder.tv_dianzan.setText("赞");
                }else {
                    holder.tv_dianzan.setText(""+GetEvaluatesZIBeanList.get(position).getThumbNum());
                }
            }



        }

        @Override
        public int getItemCount() {
            return GetEvaluatesZIBeanList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private final ImageView item_iv_pl_tx;
            private final TextView item_tv_pl_name;
            private final TextView item_tv_pl_time;
            private final TextView item_tv_pl_context;
            private final LinearLayout ll_zipinglkun;
            private final RecyclerView rv_zi_pinglun;
            private final ImageView iv_pinglun;
            private final ImageView iv_dianzan;
            private final TextView tv_dianzan;
            private final RelativeLayout rl_dianzan;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                item_iv_pl_tx = (ImageView) itemView.findViewById(R.id.item_iv_pl_tx);
                item_tv_pl_name = (TextView) itemView.findViewById(R.id.item_tv_pl_name);
                item_tv_pl_time = (TextView) itemView.findViewById(R.id.item_tv_pl_time);
                item_tv_pl_context = (TextView) itemView.findViewById(R.id.item_tv_pl_context);
                ll_zipinglkun = (LinearLayout) itemView.findViewById(R.id.ll_zipinglkun);
                rv_zi_pinglun = itemView.findViewById(R.id.rv_zi_pinglun);
                iv_pinglun = itemView.findViewById(R.id.iv_pinglun);
                iv_dianzan = itemView.findViewById(R.id.iv_dianzan);
                tv_dianzan = itemView.findViewById(R.id.tv_dianzan);
                rl_dianzan = itemView.findViewById(R.id.rl_dianzan);
            }
        }
    }
    /**
     * 打开分享框
     */
    private void showShareTableYh2() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.item_fenxiang, null);
        final ButtomDialogView1 dialogView2 = new ButtomDialogView1(this, inflate, false, false);
        dialogView2.show1();
        LinearLayout ll_haoyou = inflate.findViewById(R.id.ll_haoyou);
        LinearLayout ll_pengyouquan = inflate.findViewById(R.id.ll_pengyouquan);
        ImageView iv_manjian = inflate.findViewById(R.id.iv_manjian);
        // The close icon dismisses the dialog without sharing.
        iv_manjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogView2.dismiss();
            }
        });

        ll_haoyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://www.share-site.example/cmg/content?id="+GetDetailBeanList.get(0).getData().getId()+"&type="+GetDetailBeanList.get(0).getData().getShareType();          //跳转网页地址

                WeixinShareManager.shareByWeixin(DiscussionDetailsActivity.this, url,
                        GetDetailBeanList.get(0).getData().getShareTitle1(), GetDetailBeanList.get(0).getData().getShareContent(), bm,1);
                dialogView2.dismiss();

            }
        });

        ll_pengyouquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                String url = "https://www.share-site.example/cmg/content?id="+GetDetailBeanList.get(0).getData().getId()+"&type="+GetDetailBeanList.get(0).getData().getShareType();          //跳转网页地址

                WeixinShareManager.shareByWeixin(DiscussionDetailsActivity.this, url,
                        GetDetailBeanList.get(0).getData().getShareTitle1(), GetDetailBeanList.get(0).getData().getShareContent(), bm, 2);
                dialogView2.dismiss();
            }
        });

    }

    /**
     * Posts a like for one comment as a multipart form with userId and the comment id plus the
     * token header, using plain OkHttp rather than OkHttpUtils. A network failure only cancels the
     * call and shows nothing.
     */
    private void DianZan(int edid) {
        MultipartBody.Builder mbody = new MultipartBody.Builder();
        mbody.setType(MultipartBody.FORM);
        HashMap<String, String> param = new HashMap<>();
        param.put("userId",id);
        param.put("id", String.valueOf(edid));

        // 设置POST的参数键值对
        for (String key : param.keySet()) {
            mbody.addFormDataPart(key, param.get(key));           //设置键值对
        }

        MultipartBody multipartBody = mbody.build();              //创建RequestBody对象

        //创建请求对象
        Request.Builder mreq = new Request.Builder();
        mreq.url(ServerApi.evaluateDZ);
        mreq.post(multipartBody);
        mreq.addHeader("token",token);
        Request req = mreq.build();

        // A new client is built for each like.
        OkHttpClient client = new OkHttpClient();             //创建OkHttpClient
        client.newCall(req).enqueue(new Callback() {

            private String code1;
            private String message1;

            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // This callback runs on an OkHttp worker thread, not the main thread, so the
                // follow-up work below is handed to the main thread, which the Toast and the lists
                // the adapters read need.
                final String chatInfo = response.body().string();
                // The body was read once with string(), since an OkHttp body can be consumed only
                // once, so chatInfo is the only copy. Parsing and the fallback message then work
                // as in the other requests.
                try {
                    code1 = new JSONObject(chatInfo).getString("statusCode");
                    message1 = new JSONObject(chatInfo).getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (message1 == null) {
                        message1 = "服务器返回数据错误";
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if("200".equals(code1)){

                            page=1;
                            // After a like succeeds, the detail list is replaced and reloaded.
                            // GetDetail's success path then clears the comment lists and fetches
                            // the current page, which was just set to 1, so the like count is
                            // redrawn. The picture row is told, so it shows no tiles until then.
                            GetDetailBeanList = new ArrayList<>();
                            xqadpter.notifyDataSetChanged();
                            GetDetail();

                        } else if("403".equals(code1)){

                            // A 403 here logs out the same way as in GetDetail, and the screen is
                            // left open.
                            Intent intent = new Intent(DiscussionDetailsActivity.this, LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences.Editor editor = getSharedPreferences("logInfo",MODE_PRIVATE).edit();
                            editor.putString("id","");
                            editor.putString("token","");
                            editor.commit();

                        } else {
                            // Other codes, and a body without statusCode, toast the message or its
                            // fallback text.
                            Toast.makeText(DiscussionDetailsActivity.this , message1 , Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }

        });

    }

}
