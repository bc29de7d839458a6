/*
 * Shows one lecture's details and its paged comment list, and lets the viewer sign up, comment,
 * like or reply to comments, call the organiser, open their profile and share the lecture.
 * onCreate binds views through setView. Every onStart then re-reads the stored login id and token
 * and fires two independent POST requests: getDetail fills the header, sign-up button and picture
 * strip, and GetEvaluates fills the comment list page by page. Both responses are wrapped in a
 * JSON array and parsed with Gson into bean lists held in fields. The click handlers and the three
 * inner adapters read those fields directly at click or bind time. A 403 from the detail or like
 * request clears the stored login and opens LoginActivity.
 */
package com.example.lessonbike.Actviity;

import android.app.Activity;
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
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.lessonbike.Bean.LectureDetailsBean;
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

public class LectureDetailsActivity extends AppCompatActivity {

    /**
     * Spinner and its overlay. setView shows them, and only getDetail's callbacks hide them, on
     * success or failure; comment responses leave them alone.
     */
    private AVLoadingIndicatorView avi;
    private RelativeLayout loading_rl;
    private TextView text_money_vip;
    /**
     * Lecture id from the launching intent's "id" extra. It is sent as "id" to the detail and
     * comment requests and passed on to the comment screen.
     */
    private String id;
    /**
     * Logged-in user id read from the "logInfo" preferences in onStart. An empty stored value
     * becomes "0", which the click handlers treat as not logged in and which is still sent to the
     * server as userId.
     */
    private String id1;
    private RelativeLayout rl_nickname;
    private SmartRefreshLayout page_RefreshLayout;
    /**
     * 1-based page number sent as the "offset" parameter with a fixed limit of 10. Refresh and
     * onStart reset it to 1, load-more increments it, and a failed request steps it back down
     * unless it is already 1.
     */
    private int page = 1;
    /**
     * Holds the parsed response of the comment page being loaded. Every caller of GetEvaluates
     * recreates it first, so index 0 normally holds the page just received.
     */
    private ArrayList<GetEvaluatesBean> GetEvaluatesBeanList = new ArrayList<GetEvaluatesBean>();
    /**
     * Comment rows accumulated across pages. Pinglun_Adpter reads this field by name, so replacing
     * the list and notifying is enough to empty or extend what is shown.
     */
    private ArrayList<GetEvaluatesBean.DataBean.ListBean> GetEvaluatesZIBeanList = new ArrayList<GetEvaluatesBean.DataBean.ListBean>();
    private TextView text_xm_name;
    private TextView tv_kaishi;
    private LinearLayout ll_PHONE;
    private Button bt_lijifabu;
    private TextView text_money;
    private TextView tv_shuju;
    private TextView tv_miaoshu;
    private RecyclerView recycle_xiangqing;
    private ImageView iv_fanhui;
    private ImageView iv_touxiang;
    private TextView tv_name;
    private ImageView iv_renzheng;
    private Button bt_guanzhu;
    private TextView tv_jeizhi;
    private TextView tv_phone;
    private TextView tv_qq;
    private TextView tv_xinchou;
    private TextView tv_shuoming;
    private TextView tv_address;
    /**
     * Created by the first page-1 comment response and reused for later pages. It is null until
     * then, which is why refresh and onStart check it before notifying.
     */
    private Pinglun_Adpter pingladapter;
    /**
     * Overwritten by each comment row's bind with that row's reply adapter, so it refers only to
     * the most recently bound row.
     */
    private Pinglun2_Adpter ping2ladapter;
    private LinearLayout gwc_null;
    private RecyclerView recycle_pinglun;
    private Button bt_xpl;
    private ImageView iv_fenxiang;
    /**
     * Login token from preferences; only the like request sends it, as the "token" header.
     */
    private String token;
    private View view_zhiwei1;

    /**
     * Holds the single parsed detail response. It stays empty until the first successful
     * getDetail, so the profile, phone and share handlers return early while it is empty. Each
     * success replaces it with a new list.
     */
    private ArrayList<LectureDetailsBean> getDetailBeanList = new ArrayList<LectureDetailsBean>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lecture_details);
        //初始化图片加载器
        ZoomMediaLoader.getInstance().init(new TestImageLoader());
        //状态栏使用深色图标
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M), hence the version
            // check; older devices keep their default status bar icons.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Read once here; the requests started from onStart and the intents for the comment
        // screens all use this value.
        id = getIntent().getStringExtra("id");

        // Views must be bound here, before onStart runs, because the request callbacks started
        // from onStart write straight into these fields.
        setView();
    }


    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on first show and again on each return from another screen, such as login,
        // registration or the comment editor. The login state, the details and the first comment
        // page are therefore reloaded every time.
        SharedPreferences spref = getSharedPreferences("logInfo", MODE_PRIVATE);
        id1 = spref.getString("id", "");
        if (id1.equals("")) {
            id1 = "0";
        }
        token = spref.getString("token", "");
        // The detail and comment requests run side by side, and neither waits for the other.
        getDetail();
        // Loaded comment pages are dropped and paging restarts at page 1. The adapter is notified
        // at once so it stops showing rows from the replaced list.
        page = 1;
        GetEvaluatesBeanList = new ArrayList<GetEvaluatesBean>();
        GetEvaluatesZIBeanList = new ArrayList<GetEvaluatesBean.DataBean.ListBean>();
        if (pingladapter != null) {
            pingladapter.notifyDataSetChanged();
        }
        GetEvaluates();
    }

    private void setView() {
        text_money_vip = (TextView) findViewById(R.id.text_money_vip);
        recycle_pinglun = (RecyclerView) findViewById(R.id.recycle_pinglun);
        gwc_null = (LinearLayout) findViewById(R.id.gwc_null);
        page_RefreshLayout = (SmartRefreshLayout) findViewById(R.id.page_RefreshLayout);
        // The header and footer supply the pull-to-refresh and pull-to-load-more gestures that
        // drive the comment paging below.
        page_RefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        page_RefreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        page_RefreshLayout.setEnableLoadMore(true);
        page_RefreshLayout.setEnableRefresh(true);
        page_RefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                // Load-more clears only the per-response list. The accumulated rows are kept, so
                // the next page is appended after them.
                GetEvaluatesBeanList = new ArrayList<GetEvaluatesBean>();
                GetEvaluates();
            }
        });
        page_RefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh does the same reset as onStart: both lists are emptied and
                // paging restarts from page 1.
                page = 1;
                GetEvaluatesBeanList = new ArrayList<GetEvaluatesBean>();
                GetEvaluatesZIBeanList = new ArrayList<GetEvaluatesBean.DataBean.ListBean>();
                if (pingladapter != null) {
                    pingladapter.notifyDataSetChanged();
                }
                GetEvaluates();
            }
        });
        bt_xpl = (Button) findViewById(R.id.bt_xpl);
        bt_xpl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commenting needs a login; "0" is the value onStart stores when no id is saved.
                if (id1.equals("0")) {
                    //未登陆
                    Intent mainIntent = new Intent(LectureDetailsActivity.this, LoginActivity.class);
                    LectureDetailsActivity.this.startActivity(mainIntent);
                } else {
                    //已登陆
                    Intent mainIntent = new Intent(LectureDetailsActivity.this, ProjectCommentActivity.class);
                    // ProjectCommentActivity receives the lecture id as "edid" and "2" as
                    // "ymtype". The reply screen opened from a comment row gets "4" instead.
                    mainIntent.putExtra("edid", String.valueOf(id));
                    mainIntent.putExtra("ymtype", "2");
                    LectureDetailsActivity.this.startActivity(mainIntent);
                }
            }
        });
        iv_fenxiang = (ImageView) findViewById(R.id.iv_fenxiang);
        iv_fenxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs the detail data for the link, title, text and icon, so the tap is
                // ignored until getDetail has succeeded.
                if (getDetailBeanList.isEmpty()) {
                    return;
                }
                showShareTableYh2();
            }
        });
        loading_rl = (RelativeLayout) findViewById(R.id.loading_rl);
        tv_kaishi = (TextView) findViewById(R.id.tv_kaishi);
        view_zhiwei1 = (View) findViewById(R.id.view_zhiwei1);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        // The overlay stays up until a getDetail callback hides it.
        loading_rl.setVisibility(View.VISIBLE);
        avi.show();

        rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickname);
        text_xm_name = (TextView) findViewById(R.id.text_xm_name);
        ll_PHONE = (LinearLayout) findViewById(R.id.ll_PHONE);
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
        rl_nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDetailBeanList.isEmpty()) {
                    return;
                }
                Intent mainIntent = new Intent(LectureDetailsActivity.this, UserDataActivity.class);
                // Opens the lecture owner's profile, using the userId from the detail response.
                mainIntent.putExtra("userid", String.valueOf(getDetailBeanList.get(0).getData().getUserId()));
                LectureDetailsActivity.this.startActivity(mainIntent);
            }
        });
        ll_PHONE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDetailBeanList.isEmpty()) {
                    return;
                }
                // callPhone only opens the dialer with the number filled in; it does not place the
                // call.
                callPhone(getDetailBeanList.get(0).getData().getTel());
            }
        });
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * 获取评论列表
     */
    private void GetEvaluates() {
        // Posts the lecture id, the user id, the page number as offset and a limit of 10. These
        // callbacks update views directly, with no thread switch.
        OkHttpUtils.post()
                .url(ServerApi.lecturegetEvaluates)
                .addParams("id", id)
                .addParams("userId", id1)
                .addParams("offset", String.valueOf(page))
                .addParams("limit", String.valueOf(10))
                .build().execute(new StringCallback() {

            // code and message live on this callback object and are set by each response parse.
            private String code;
            private String message;

            @Override
            public void onResponse(String s, int i) {
                // Both indicators are finished before parsing, whichever gesture started the load,
                // so a bad response cannot leave a spinner running.
                page_RefreshLayout.finishRefresh();
                page_RefreshLayout.finishLoadMore();
                try {
                    // If the body is not JSON or lacks statusCode, getString throws, code stays
                    // null and message falls back to the fixed error text. If only message is
                    // missing, code is kept and the fallback text is used.
                    code = new JSONObject(s).getString("statusCode");
                    message = new JSONObject(s).getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (message == null) {
                        message = "服务器返回数据错误";
                    }
                }
                Log.d("participation", s);
                if ("200".equals(code)) {
                    // The raw body goes into a one-element list whose String.valueOf is "[" + body
                    // + "]". That is a JSON array holding the one response object, so Gson returns
                    // a list with exactly one bean.
                    ArrayList<String> list1 = new ArrayList<>();
                    list1.add(s);
                    Gson gson1 = new Gson();
                    ArrayList<GetEvaluatesBean> list_bean1 = gson1.fromJson(String.valueOf(list1), new TypeToken<ArrayList<GetEvaluatesBean>>() {
                    }.getType());
                    for (int j = 0; j < list_bean1.size(); j++) {
                        GetEvaluatesBean bean = list_bean1.get(j);
                        // Each parsed bean is copied through its constructor into
                        // GetEvaluatesBeanList.
                        GetEvaluatesBeanList.add(new GetEvaluatesBean(bean.getStatusCode(), bean.getMessage(), bean.getData()));
                    }
                    // Only entry 0, the page just parsed, is read, and its rows are appended to
                    // the running list. Example: after page 1 with 10 rows and page 2 with 4, the
                    // list holds 14 rows.
                    for (int k = 0; k < GetEvaluatesBeanList.get(0).getData().getList().size(); k++) {
                        GetEvaluatesZIBeanList.add(new GetEvaluatesBean.DataBean.ListBean(
                                GetEvaluatesBeanList.get(0).getData().getList().get(k).getContent(),
                                GetEvaluatesBeanList.get(0).getData().getList().get(k).getEvaluateId(),
                                GetEvaluatesBeanList.get(0).getData().getList().get(k).getTime(),
                                GetEvaluatesBeanList.get(0).getData().getList().get(k).getUserId(),
                                GetEvaluatesBeanList.get(0).getData().getList().get(k).getHead(),
                                GetEvaluatesBeanList.get(0).getData().getList().get(k).getNickName(),
                                GetEvaluatesBeanList.get(0).getData().getList().get(k).getThumbNum(),
                                GetEvaluatesBeanList.get(0).getData().getList().get(k).getResponse(),
                                GetEvaluatesBeanList.get(0).getData().getList().get(k).getThumb()));
                    }
                    // This checks the accumulated list, so an empty later page still shows the
                    // earlier rows rather than the empty placeholder.
                    if (GetEvaluatesZIBeanList.size() == 0) {
                        recycle_pinglun.setVisibility(View.GONE);
                        gwc_null.setVisibility(View.VISIBLE);
                    } else {
                        recycle_pinglun.setVisibility(View.VISIBLE);
                        gwc_null.setVisibility(View.GONE);
                        // Page 1 builds a fresh layout manager and adapter, as does a later page
                        // when no page-1 response has built one yet. Later pages reuse the
                        // adapter, which reads the GetEvaluatesZIBeanList field directly, so a
                        // full notify is enough to show the appended rows.
                        if (page == 1 || pingladapter == null) {
                            // A one-span grid behaves as a plain vertical list. Vertical scrolling
                            // is turned off, so drags are left to the enclosing views.
                            GridLayoutManager linearLayoutManager = new GridLayoutManager(LectureDetailsActivity.this, 1) {
                                @Override
                                public boolean canScrollVertically() {
                                    return false;
                                }
                            };
                            linearLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                            recycle_pinglun.setLayoutManager(linearLayoutManager);
                            pingladapter = new Pinglun_Adpter();
                            recycle_pinglun.setAdapter(pingladapter);
                        } else {
                            pingladapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // Any other code, including a parse failure, only shows the message. The page
                    // counter is not stepped back here, unlike in onError.
                    Toast.makeText(LectureDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Call call, Exception e, int i) {
                page_RefreshLayout.finishRefresh();
                page_RefreshLayout.finishLoadMore();
                // Example: a failed page-3 load sets page back to 2, so the next load-more asks
                // for page 3 again. A failed page 1 stays at 1.
                if (page > 1) {
                    page--;
                }
                Toast.makeText(LectureDetailsActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 点赞
     *
     * @param id
     */
    private void DianZan(int id) {
        // Likes one comment. The id argument is the comment's evaluateId and shadows the lecture
        // id field; it and the user id go out as multipart form parts, with the token as a header.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", id1);
        params.put("id", String.valueOf(id));
        // HashMap iteration order is unspecified, so the two form parts may be sent in either
        // order.
        for (String str : params.keySet()) {
            builder.addFormDataPart(str, params.get(str));
        }
        MultipartBody requestBody = builder.build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(ServerApi.lectureevaluateDZ);
        requestBuilder.post(requestBody);
        requestBuilder.addHeader("token", token);
        Request request = requestBuilder.build();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Call call = mOkHttpClient.newCall(request);
        // The call is queued asynchronously. On failure onFailure only cancels it, so the user
        // sees nothing.
        call.enqueue(new Callback() {

            private String code;
            private String message;

            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An OkHttp response body can be read only once, so it is kept in res before
                // parsing.
                final String res = response.body().string();
                try {
                    code = new JSONObject(res).getString("statusCode");
                    message = new JSONObject(res).getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (message == null) {
                        message = "服务器返回数据错误";
                    }
                }
                // The OkHttp callback runs on a background thread, so the result is handled on
                // the UI thread, which Toast and the request library's callback setup need.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("200".equals(code)) {
                            // After a successful like, the comments are reloaded from page 1 so
                            // the thumb state and counts come from the server. Any pages loaded
                            // beyond the first are dropped.
                            // The lists are replaced on the main thread and the shown comments told, so
                            // no layout reads the emptied list through the old rows.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    page = 1;
                                    GetEvaluatesBeanList = new ArrayList<GetEvaluatesBean>();
                                    GetEvaluatesZIBeanList = new ArrayList<GetEvaluatesBean.DataBean.ListBean>();
                                    // pingladapter cannot be null here, because DianZan is reached
                                    // only from the like control of a row that adapter has bound.
                                    pingladapter.notifyDataSetChanged();
                                    GetEvaluates();
                                }
                            });
                        } else if ("403".equals(code)) {
                            // A 403 means the stored login was rejected. The login screen opens
                            // and the saved id and token are cleared, which onStart turns into the
                            // "0" guest id on return.
                            Intent mainIntent = new Intent(LectureDetailsActivity.this, LoginActivity.class);
                            LectureDetailsActivity.this.startActivity(mainIntent);
                            SharedPreferences.Editor editor = LectureDetailsActivity.this.getSharedPreferences("logInfo", MODE_PRIVATE).edit();
                            editor.putString("id", "");
                            editor.putString("token", "");
                            editor.commit();
                        } else {
                            Toast.makeText(LectureDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

    }

    //分享
    private void showShareTableYh2() {
        // Builds the share sheet. The layout is inflated without a parent and handed to
        // ButtomDialogView1, and its three controls are wired after show1.
        View inflate = LayoutInflater.from(this).inflate(R.layout.item_fenxiang, null);
        ButtomDialogView1 dialogView2 = new ButtomDialogView1(this, inflate, false, false);
        dialogView2.show1();
        LinearLayout ll_haoyou = (LinearLayout) inflate.findViewById(R.id.ll_haoyou);
        LinearLayout ll_pengyouquan = (LinearLayout) inflate.findViewById(R.id.ll_pengyouquan);
        ImageView iv_manjian = (ImageView) inflate.findViewById(R.id.iv_manjian);
        //取消
        iv_manjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogView2.dismiss();
            }
        });
        //好友
        ll_haoyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is built from the lecture's id and shareType, and the title and text
                // come from the detail response. bm is whatever networkTask has loaded by the time
                // of the tap, and null if it has not finished or the download failed.
                String url = "https://share.example/cmg/content" + "?id=" + getDetailBeanList.get(0).getData().getId() + "&type=" + getDetailBeanList.get(0).getData().getShareType();
                // The last argument picks the share target: 1 here and 2 in the option below.
                WeixinShareManager.shareByWeixin(LectureDetailsActivity.this, url,getDetailBeanList.get(0).getData().getShareTitle1(),getDetailBeanList.get(0).getData().getShareContent(), bm, 1);//分享给微信好友
                dialogView2.dismiss();
            }
        });
        //朋友圈
        ll_pengyouquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://share.example/cmg/content" + "?id=" + getDetailBeanList.get(0).getData().getId() + "&type=" + getDetailBeanList.get(0).getData().getShareType();
                // Same payload as the option above; only the target argument differs.
                WeixinShareManager.shareByWeixin(LectureDetailsActivity.this, url,getDetailBeanList.get(0).getData().getShareTitle1(),getDetailBeanList.get(0).getData().getShareContent(), bm, 2);//分享给朋友圈
                dialogView2.dismiss();
            }
        });
    }

    /**
     * 异步线程
     */
    Runnable networkTask = new Runnable() {

        // Runs on a plain thread started by each successful getDetail, because getBitmap does
        // blocking network I/O, which the main thread must not do. It reads the share icon URL
        // from the current detail list.
        @Override
        public void run() {
            // 在这里进行 http request.网络请求相关操作
            bm = getBitmap(String.valueOf(getDetailBeanList.get(0).getData().getShareIcon1()));
        }

    };
    /**
     * Share thumbnail written on networkTask's thread and read on the main thread when a share
     * option is tapped. Each new download replaces it.
     */
    private Bitmap bm;

    /**
     * Blocking download that decodes the body as a bitmap. Any exception, such as a malformed URL
     * or a non-HTTP connection failing the cast, is printed and yields null; data that cannot be
     * decoded also gives null.
     */
    public Bitmap getBitmap(String url) {
        Bitmap bm = null;
        try {
            URL aURL = new URL(url);
            URLConnection conn = aURL.openConnection();
            // getContentLength connects if needed and returns -1 when no length is given. The
            // buffer then falls back to 8192 bytes; for example, a 30000-byte image gets a
            // 30000-byte buffer.
            int length = ((HttpURLConnection) conn).getContentLength();//get the size
            conn.connect();
            InputStream is = conn.getInputStream();
            //important!Use the BufferedInputStream and set a size
            BufferedInputStream bis = new BufferedInputStream(
                    is, length > 0 ? length : 8192);
            bm = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * ACTION_DIAL opens the dialer with "tel:" plus the number filled in and needs no call
     * permission. A null phone becomes the text "null" in the URI.
     */
    public void callPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);

    }

    /**
     * 获取讲座详情
     */
    private void getDetail() {
        // Posts the lecture id and user id. A 200 response drives the title, lecture mode, sign-up
        // button, prices, contact fields, avatar, verified badge and picture strip.
        OkHttpUtils.post()
                .url(ServerApi.jiaggetDetail)
                .addParams("id", id)
                .addParams("userId", id1)
                .build().execute(new StringCallback() {

            private String code;
            private String message;
            // Picture adapter for the latest detail response; a new one is made on each success
            // that has pictures.
            private Xq_Adpter xqadpter;

            @Override
            public void onResponse(String s, int i) {
                try {
                    code = new JSONObject(s).getString("statusCode");
                    message = new JSONObject(s).getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (message == null) {
                        message = "服务器返回数据错误";
                    }
                }
                // The overlay is hidden before the code is checked, so it goes away whatever the
                // outcome.
                loading_rl.setVisibility(View.GONE);
                avi.hide();
                if ("200".equals(code)) {
                    ArrayList<String> list1 = new ArrayList<>();
                    // A fresh list for each response means index 0 holds the lecture just loaded,
                    // never an older copy.
                    getDetailBeanList = new ArrayList<LectureDetailsBean>();
                    list1.add(s);
                    Gson gson1 = new Gson();
                    // Same one-element array wrapping as in GetEvaluates, giving a single bean.
                    ArrayList<LectureDetailsBean> list_bean1 = gson1.fromJson(String.valueOf(list1), new TypeToken<ArrayList<LectureDetailsBean>>() {
                    }.getType());
                    for (int j = 0; j < list_bean1.size(); j++) {
                        LectureDetailsBean bean = list_bean1.get(j);
                        getDetailBeanList.add(new LectureDetailsBean(bean.getStatusCode(), bean.getMessage(), bean.getData()));
                    }
                    text_xm_name.setText(String.valueOf(getDetailBeanList.get(0).getData().getTitle()));
                    // The icon download starts only after the detail list is filled, because
                    // networkTask reads from it. Each successful response starts another thread.
                    new Thread(networkTask).start();

                    // A type of 1 is shown as online; any other value is shown as offline.
                    if (getDetailBeanList.get(0).getData().getType()== 1) {
                        tv_miaoshu.setText("讲座方式：线上");
                    }else {
                        tv_miaoshu.setText("讲座方式：线下");
                    }
                    //判断是否是讲者
                    if (id1.equals(String.valueOf(getDetailBeanList.get(0).getData().getUserId()))) {
                        bt_lijifabu.setVisibility(View.VISIBLE);
                        // The owner gets a button to NoticeContentActivity with the lecture id and
                        // type "1", labelled with the current sign-up count.
                        bt_lijifabu.setText(String.valueOf("向参与者发送通知" + "（已报名" + getDetailBeanList.get(0).getData().getNowNum() + "人)"));
                        bt_lijifabu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent mainIntent = new Intent(LectureDetailsActivity.this, NoticeContentActivity.class);
                                mainIntent.putExtra("id", String.valueOf(getDetailBeanList.get(0).getData().getId()));
                                mainIntent.putExtra("type", "1");
                                LectureDetailsActivity.this.startActivity(mainIntent);
                            }
                        });
                    } else {
                        bt_lijifabu.setVisibility(View.VISIBLE);
                        // A joinStatus of 1 means already signed up: the button is restyled and
                        // its listener removed, so taps do nothing. Any other value offers
                        // sign-up.
                        if (getDetailBeanList.get(0).getData().getJoinStatus() == 1) {
                            bt_lijifabu.setText(String.valueOf("已报名(" + getDetailBeanList.get(0).getData().getNowNum() + "人)"));
                            bt_lijifabu.setBackgroundResource(R.drawable.shape_ybm);
                            bt_lijifabu.setOnClickListener(null);
                        }else {
                            bt_lijifabu.setText(String.valueOf("立即报名（已报名" + getDetailBeanList.get(0).getData().getNowNum() + "人)"));
                            bt_lijifabu.setBackgroundResource(R.drawable.shape_fabu1);
                            bt_lijifabu.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Signing up needs a login. LectureRegistration2Activity gets
                                    // the lecture id as "id111" and vipFee as "num".
                                    if (id1.equals("0")) {
                                        //未登陆
                                        Intent mainIntent = new Intent(LectureDetailsActivity.this, LoginActivity.class);
                                        LectureDetailsActivity.this.startActivity(mainIntent);
                                    } else {
                                        //已登陆
                                        Intent mainIntent = new Intent(LectureDetailsActivity.this, LectureRegistration2Activity.class);
                                        mainIntent.putExtra("id111", String.valueOf(getDetailBeanList.get(0).getData().getId()));
                                        mainIntent.putExtra("num", String.valueOf(getDetailBeanList.get(0).getData().getVipFee()));
                                        LectureDetailsActivity.this.startActivity(mainIntent);
                                    }
                                }
                            });
                        }

                    }
                    // These texts are built by string concatenation, so a null field shows as the
                    // word null instead of throwing.
                    text_money_vip.setText(String.valueOf("会员" + getDetailBeanList.get(0).getData().getVipCoinNum() + "小蘑菇"));
                    tv_shuoming.setText(String.valueOf("" + getDetailBeanList.get(0).getData().getContent()));
                    tv_kaishi.setText(String.valueOf("" + getDetailBeanList.get(0).getData().getStartTime()));
                    text_money.setText(String.valueOf(getDetailBeanList.get(0).getData().getFee() + " 小蘑菇"));
                    tv_name.setText(String.valueOf("" + getDetailBeanList.get(0).getData().getNickName()));
                    tv_phone.setText(String.valueOf("联系电话：" + getDetailBeanList.get(0).getData().getTel()));
                    tv_qq.setText(String.valueOf("E-mail：" + getDetailBeanList.get(0).getData().getEmail()));
                    tv_jeizhi.setText(String.valueOf("" + getDetailBeanList.get(0).getData().getEndTime()));
                    // A null head shows the bundled default avatar; either image is cropped to a
                    // circle. Loading is skipped while the activity is finishing or destroyed,
                    // since Glide refuses a destroyed activity.
                    if (getDetailBeanList.get(0).getData().getHead() == null) {
                        if (!isDestroy(LectureDetailsActivity.this)) {
                            Glide.with(LectureDetailsActivity.this)
                                    .load(R.drawable.my_txiang)
                                    .apply((RequestOptions.bitmapTransform(new CircleCrop())))
                                    .into(iv_touxiang);
                        }
                    } else {
                        if (!isDestroy(LectureDetailsActivity.this)) {
                            Glide.with(LectureDetailsActivity.this)
                                    .load(getDetailBeanList.get(0).getData().getHead())
                                    .apply((RequestOptions.bitmapTransform(new CircleCrop())))
                                    .into(iv_touxiang);
                        }
                    }
                    // A verifiedStatus of 1 shows the badge; other values hide it.
                    if (getDetailBeanList.get(0).getData().getVerifiedStatus()== 1) {
                        iv_renzheng.setVisibility(View.VISIBLE);
                    } else {
                        iv_renzheng.setVisibility(View.GONE);
                    }

                    // An empty picture list hides both the strip and the view_zhiwei1 divider.
                    if (getDetailBeanList.get(0).getData().getPics().size() == 0) {
                        view_zhiwei1.setVisibility(View.GONE);
                        recycle_xiangqing.setVisibility(View.GONE);
                    } else {
                        view_zhiwei1.setVisibility(View.VISIBLE);
                        recycle_xiangqing.setVisibility(View.VISIBLE);
                        // A one-span horizontal grid lays the pictures out in a single row.
                        GridLayoutManager linearLayoutManager = new GridLayoutManager(LectureDetailsActivity.this, 1) {
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }
                        };
                        linearLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
                        recycle_xiangqing.setLayoutManager(linearLayoutManager);
                        xqadpter = new Xq_Adpter();
                        recycle_xiangqing.setAdapter(xqadpter);
                        view_zhiwei1.setVisibility(View.VISIBLE);
                        recycle_xiangqing.setVisibility(View.VISIBLE);
                    }


                } else if ("403".equals(code)) {
                    // Same session reset as the 403 branch in DianZan.
                    Intent mainIntent = new Intent(LectureDetailsActivity.this, LoginActivity.class);
                    LectureDetailsActivity.this.startActivity(mainIntent);
                    SharedPreferences.Editor editor = LectureDetailsActivity.this.getSharedPreferences("logInfo", MODE_PRIVATE).edit();
                    editor.putString("id", "");
                    editor.putString("token", "");
                    editor.commit();
                } else {
                    Toast.makeText(LectureDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Call call, Exception e, int i) {
                // On network failure the overlay is hidden and getDetailBeanList keeps its
                // previous contents. On a first load it stays empty, so the guarded handlers
                // remain inactive.
                loading_rl.setVisibility(View.GONE);
                avi.hide();
                Toast.makeText(LectureDetailsActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 内容详情图展示
     */
    private class Xq_Adpter extends RecyclerView.Adapter<Xq_Adpter.ViewHolder> {
        /**
         * Reads getDetailBeanList index 0 on every bind and count, so it may be attached only
         * after that list is filled, as getDetail does.
         */
        @Override
        public Xq_Adpter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xq_tp, parent, false);
            return new Xq_Adpter.ViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(Xq_Adpter.ViewHolder holder, final int position) {
            // Tapping a picture opens the preview with just that one image at index 0. The preview
            // uses the image loader set up in onCreate.
            holder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<UserViewInfo> list = new ArrayList<>();
                    GPreviewBuilder.IndicatorType mIndicatorType = GPreviewBuilder.IndicatorType.Number;
                    list.add(new UserViewInfo(getDetailBeanList.get(0).getData().getPics().get(position)));
                    GPreviewBuilder.from(LectureDetailsActivity.this)
                            .setData(list)
                            .setCurrentIndex(0)
                            .setSingleFling(true)
                            .setDrag(true)
                            .setType(mIndicatorType)
                            .start();
                }
            });
            // Each tile is a third of the screen width after 65 px are taken off. Example: a 1080
            // px wide screen gives (1080 - 65) / 3 = 338 px, with integer division dropping the
            // fraction.
            int wf = (LectureDetailsActivity.this).getWindowManager().getDefaultDisplay().getWidth();
            ViewGroup.LayoutParams layoutParams = holder.rl_item.getLayoutParams();
            layoutParams.width = (wf - 65) / 3;
            layoutParams.height = (wf - 65) / 3;
            holder.rl_item.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams layoutParams2 = holder.rl_image_item.getLayoutParams();
            layoutParams2.width = (wf - 65) / 3;
            layoutParams2.height = (wf - 65) / 3;
            holder.rl_image_item.setLayoutParams(layoutParams2);

            // fit() scales the image to the tile size set just above.
            Picasso.with(LectureDetailsActivity.this)
                    .load(String.valueOf(getDetailBeanList.get(0).getData().getPics().get(position)))
                    .fit()
                    .into(holder.item_iv_pl_showing);
        }

        @Override
        public int getItemCount() {
            // One tile per picture URL in the current detail response.
            return getDetailBeanList.get(0).getData().getPics().size();
        }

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
     * 评论适配器
     */
    private class Pinglun_Adpter extends RecyclerView.Adapter<Pinglun_Adpter.ViewHolder> {

        @Override
        public Pinglun_Adpter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pl_nr, parent, false);
            return new Pinglun_Adpter.ViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(Pinglun_Adpter.ViewHolder holder, final int position) {
            // Each bind reads GetEvaluatesZIBeanList at the given position, and the click
            // listeners capture that position. They act on whatever row is at that index in the
            // current list when tapped.
            holder.rl_touxiang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mainIntent = new Intent(LectureDetailsActivity.this, UserDataActivity.class);
                    mainIntent.putExtra("userid", String.valueOf(GetEvaluatesZIBeanList.get(position).getUserId()));
                    LectureDetailsActivity.this.startActivity(mainIntent);
                }
            });
            // Same avatar rule as the lecture header: a null head gives the default image, and
            // loading is skipped for a finishing or destroyed activity.
            if (GetEvaluatesZIBeanList.get(position).getHead() == null) {
                if (!isDestroy(LectureDetailsActivity.this)) {
                    Glide.with(LectureDetailsActivity.this)
                            .load(R.drawable.my_txiang)
                            .apply((RequestOptions.bitmapTransform(new CircleCrop())))
                            .into(holder.item_iv_pl_tx);
                }
            } else {
                if (!isDestroy(LectureDetailsActivity.this)) {
                    Glide.with(LectureDetailsActivity.this)
                            .load(String.valueOf(GetEvaluatesZIBeanList.get(position).getHead()))
                            .apply((RequestOptions.bitmapTransform(new CircleCrop())))
                            .into(holder.item_iv_pl_tx);
                }
            }
            holder.item_tv_pl_name.setText(String.valueOf(GetEvaluatesZIBeanList.get(position).getNickName()));
            holder.item_tv_pl_context.setText(String.valueOf(GetEvaluatesZIBeanList.get(position).getContent()));
            // The server's time string is shown with a fixed suffix appended.
            holder.item_tv_pl_time.setText((GetEvaluatesZIBeanList.get(position).getTime() + "发布"));
            // Both branches attach a fresh reply list with its own layout manager. They differ
            // only in the container's visibility, which is hidden when there are no replies.
            if (GetEvaluatesZIBeanList.get(position).getResponse().size() == 0) {
                holder.ll_zipinglkun.setVisibility(View.GONE);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(LectureDetailsActivity.this);
                linearLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                holder.rv_zi_pinglun.setLayoutManager(linearLayoutManager);
                ping2ladapter = new Pinglun2_Adpter(GetEvaluatesZIBeanList.get(position).getResponse());
                holder.rv_zi_pinglun.setAdapter(ping2ladapter);
            } else {
                holder.ll_zipinglkun.setVisibility(View.VISIBLE);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(LectureDetailsActivity.this);
                linearLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                holder.rv_zi_pinglun.setLayoutManager(linearLayoutManager);
                ping2ladapter = new Pinglun2_Adpter(GetEvaluatesZIBeanList.get(position).getResponse());
                holder.rv_zi_pinglun.setAdapter(ping2ladapter);
            }
            // Replying opens CommentsonTtheRoundActivity with the comment's evaluateId as "edid",
            // "4" as "ymtype" and the lecture id as "xuqiu".
            holder.iv_pinglun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mainIntent = new Intent(LectureDetailsActivity.this, CommentsonTtheRoundActivity.class);
                    mainIntent.putExtra("edid", String.valueOf(GetEvaluatesZIBeanList.get(position).getEvaluateId()));
                    mainIntent.putExtra("ymtype", "4");
                    mainIntent.putExtra("xuqiu", String.valueOf(id));
                    LectureDetailsActivity.this.startActivity(mainIntent);
                }
            });
            holder.rl_dianzan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On success the like request reloads the comments from page 1, and that
                    // reload redraws this row's thumb state.
                    DianZan(GetEvaluatesZIBeanList.get(position).getEvaluateId());
                }
            });
            // A thumb of 0 shows the plain icon; any other value shows the liked icon. Either way
            // a count of 0 shows the text label and any other count the number, so thumbNum 5
            // shows "5".
            if (GetEvaluatesZIBeanList.get(position).getThumb() == 0) {
                holder.iv_dianzan.setBackgroundResource(R.drawable.dianzan);
                if (GetEvaluatesZIBeanList.get(position).getThumbNum() == 0) {
                    holder.tv_dianzan.setText("赞");
                } else {
                    holder.tv_dianzan.setText("" + GetEvaluatesZIBeanList.get(position).getThumbNum());
                }
            } else {
                holder.iv_dianzan.setBackgroundResource(R.drawable.yidianzan);
                if (GetEvaluatesZIBeanList.get(position).getThumbNum() == 0) {
                    holder.tv_dianzan.setText("赞");
                } else {
                    holder.tv_dianzan.setText("" + GetEvaluatesZIBeanList.get(position).getThumbNum());
                }
            }
        }

        @Override
        public int getItemCount() {
            return GetEvaluatesZIBeanList.size();
        }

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
     * 回复列表适配器
     */
    private class Pinglun2_Adpter extends RecyclerView.Adapter<Pinglun2_Adpter.ViewHolder> {
        /**
         * Reply list handed in by the comment row; the adapter keeps the reference it was given.
         */
        List<GetEvaluatesBean.DataBean.ListBean.ResponseBean> response1l;

        public Pinglun2_Adpter(List<GetEvaluatesBean.DataBean.ListBean.ResponseBean> response1) {
            this.response1l = response1;
        }

        @Override
        public Pinglun2_Adpter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zi_pinling, parent, false);
            return new Pinglun2_Adpter.ViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(Pinglun2_Adpter.ViewHolder holder, final int position) {
            // Each reply shows the nickname followed by a colon, then the content.
            holder.tv_nickname.setText(response1l.get(position).getNickName() + ":");
            holder.tv_content.setText("" + response1l.get(position).getContent());
        }

        @Override
        public int getItemCount() {
            return response1l.size();
        }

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
     * 判断activity是否被销毁
     * 适用于android 4.2版本或者更高版本
     *
     * @return 如果为true表示被销毁，返回false表示没有被销毁
     */
    public static boolean isDestroy(Activity act) {
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1). On older devices the version test
        // short-circuits, so only null and isFinishing are checked there.
        if (null == act || act.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && act
                .isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }
}
