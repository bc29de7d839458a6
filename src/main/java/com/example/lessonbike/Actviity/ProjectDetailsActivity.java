/*
 * Shows one project's detail screen. It loads the project record and a paged list of its comments
 * from the server, fills the views, and handles likes, comments, sign-up or participant notices,
 * sharing, dialling and opening the publisher's profile. onStart re-reads the saved user id and
 * token and reloads both requests, so changes made on other screens show up when the user returns.
 * The detail record lives at index 0 of getDetailBeanList, and handlers that read it either check
 * that the list is not empty or are set only after a load. Comments build up in
 * GetEvaluatesZIBeanList, which the comment adapter reads directly. A 403 status clears the saved
 * login and opens the login screen.
 */
package com.example.lessonbike.Actviity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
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
import com.example.lessonbike.Bean.ProjectDetailBean;
import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.Tool.ButtomDialogView1;
import com.example.lessonbike.Tool.TestImageLoader;
import com.example.lessonbike.Tool.UserViewInfo;
import com.example.lessonbike.Tool.WeixinShareManager;
import com.example.lessonbike.ZKActyivity.LoginActivity;
import com.example.lessonbike.ZKActyivity.MyMushroomCoinActivity;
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
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//项目详情页
public class ProjectDetailsActivity extends AppCompatActivity {

    /**
     * Project id from the launching intent's "id" extra. It is sent as "id" in both the detail and
     * comment requests and is passed on to the comment screen.
     */
    private String id;
    /**
     * Current user id from the "logInfo" preferences. An empty value is turned into "0", and every
     * check for a signed-out viewer compares against "0".
     */
    private String id1;
    /**
     * Parsed detail response; only element 0 is read. getDetail replaces the list on each
     * successful load, so code that calls get(0) must run after the first success.
     */
    private ArrayList<ProjectDetailBean> getDetailBeanList = new ArrayList<>();
    private LinearLayout ll_phone;
    private ImageView iv_fanhui;
    private ImageView iv_touxiang;
    private ImageView iv_renzheng;
    private ImageView iv_fenxiang;
    private Button bt_guanzhu;
    private Button bt_lijifabu;
    private Button bt_xpl;
    private TextView tv_name;
    private TextView tv_jeizhi;
    private TextView tv_phone;
    private TextView tv_qq;
    private TextView tv_xinchou;
    private TextView tv_shuoming;
    private TextView tv_address;
    private RecyclerView recycle_xiangqing;
    private TextView text_xm_name;
    private SmartRefreshLayout page_RefreshLayout;
    private RecyclerView recycle_pinglun;
    /**
     * Comment adapter over GetEvaluatesZIBeanList. A page-1 response builds a new one; later pages
     * reuse it and notify it.
     */
    private Pinglun_Adpter pingladapter;
    /**
     * Reply adapter most recently created; every comment row bind overwrites it with that row's
     * adapter.
     */
    private Pinglun2_Adpter ping2ladapter;
    private TextView tv_qyjianjei;
    private TextView text_money;
    private TextView tv_miaoshu;
    private TextView tv_shuju;
    private RelativeLayout rl_nickname;

    /**
     * One-based comment page number, sent as "offset" with a fixed "limit" of 10.
     */
    private int page = 1;
    /**
     * Holds the parsed wrapper of the latest comment response. Every path that starts a comment
     * request first replaces this list with an empty one, so the response handler's get(0) is that
     * response.
     */
    private ArrayList<GetEvaluatesBean> GetEvaluatesBeanList = new ArrayList<>();
    /**
     * Every comment row loaded so far, across pages. Load-more appends to it, and a reload from
     * page 1 replaces it. The comment adapter reads this field each time, so replacing the field
     * is seen on the next notify.
     */
    private ArrayList<GetEvaluatesBean.DataBean.ListBean> GetEvaluatesZIBeanList = new ArrayList<>();
    /**
     * Session token from preferences, sent as the "token" header of the like request.
     */
    private String token;
    /**
     * Share thumbnail written by networkTask on a worker thread and passed to the share call. It
     * is null until a download succeeds.
     */
    private Bitmap bm;
    private AVLoadingIndicatorView avi;
    private RelativeLayout rl_dialog_queding;
    private RelativeLayout rl_dialog_quxiao;
    private RelativeLayout rl_dialog_queding1;
    private RelativeLayout rl_dialog_quxiao1;
    private TextView text_money_vip;
    private TextView tv_tishi;
    private RelativeLayout loading_rl;
    private LinearLayout gwc_null;
    private View view_zhiwei1;
    /**
     * onCreate binds the views and sets up the image loader used by the picture preview. It reads
     * the login state and the project id. The network requests are left to onStart, which follows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_details);
        ZoomMediaLoader.getInstance().init(new TestImageLoader());
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR only exists from API 23 (M), hence the version guard.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            //状态栏图标变为深色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        SharedPreferences sharedPreferences = getSharedPreferences("logInfo", Activity.MODE_PRIVATE);
        id1 = sharedPreferences.getString("id","");
        // Normalising a missing id to "0" lets every later check be a plain equals on "0".
        if (id1.equals("")){
            id1 = "0";
        }
        token = sharedPreferences.getString("token","");
        Intent intent =  getIntent();
        // Read only here. Every reload in onStart reuses this value.
        id = intent.getStringExtra("id");
        setView();

    }

    /**
     * onStart runs on first show and on each return to the screen. It re-reads id and token so
     * that signing in or out elsewhere takes effect, then reloads the comments from page 1 and the
     * project detail.
     */
    @Override
    public void onStart() {
        super.onStart();
        SharedPreferences sharedPreferences = getSharedPreferences("logInfo", Activity.MODE_PRIVATE);
        id1 = sharedPreferences.getString("id","");
        if (id1.equals("")){
            id1 = "0";
        }
        token = sharedPreferences.getString("token","");
        page = 1;
        // Both lists are replaced and the adapter is notified before the request. The old rows are
        // dropped at once, so page 1 is not appended on top of them.
        GetEvaluatesBeanList = new ArrayList<>();
        GetEvaluatesZIBeanList = new ArrayList<>();
        if (pingladapter != null) {
            pingladapter.notifyDataSetChanged();
        }
        // The two requests are independent, and their callbacks may arrive in either order.
        GetEvaluates();
        getDetail();

    }

    /**
     * DialogTipsBox2 shows a dialog with two areas. Confirm opens the coin screen and calls no
     * dismiss, so the dialog stays behind that screen. Cancel dismisses it.
     */
    private void DialogTipsBox2() {
        final Dialog dialog = new Dialog(this, R.style.login_dialog_style);
        View view = View.inflate(this, R.layout.item_chongzhi, null);
        dialog.setContentView(view);
        rl_dialog_queding1 = view.findViewById(R.id.rl_dialog_queding);
        rl_dialog_quxiao1 = view.findViewById(R.id.rl_dialog_quxiao);

        rl_dialog_queding1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProjectDetailsActivity.this, MyMushroomCoinActivity.class);
                startActivity(intent);

            }
        });
        rl_dialog_quxiao1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * setView binds the views and installs the listeners. It runs from onCreate, before onStart
     * sends the requests whose callbacks write into these views.
     */
    private void setView() {
        gwc_null = findViewById(R.id.gwc_null);
        text_money_vip = (TextView) findViewById(R.id.text_money_vip);
        page_RefreshLayout = findViewById(R.id.page_RefreshLayout);
        page_RefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        // The footer drives load-more and the header drives pull-to-refresh; both are enabled just
        // below.
        page_RefreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale)); //指定为经典Footer
        page_RefreshLayout.setEnableLoadMore(true);
        page_RefreshLayout.setEnableRefresh(true);
        // Load-more asks for the next page. Only the wrapper list is reset, so the handler reads
        // this page at index 0, while the earlier rows stay. Example: page 1 gave 10 rows and page
        // 2 returns 7, so the list grows to 17.
        page_RefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page = page + 1;
                GetEvaluatesBeanList = new ArrayList<>();
                GetEvaluates();
            }
        });
        // Pull-to-refresh does the same reset as onStart: page 1 with both lists emptied and the
        // adapter notified. The detail record is not reloaded here.
        page_RefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                page = 1;
                GetEvaluatesBeanList = new ArrayList<>();
                GetEvaluatesZIBeanList = new ArrayList<>();
                if (pingladapter != null) {
                    pingladapter.notifyDataSetChanged();
                }
                GetEvaluates();

            }

        });
        bt_xpl = (Button) findViewById(R.id.bt_xpl);
        bt_xpl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A viewer without a stored id is sent to login. Otherwise the comment screen gets
                // the project id with "ymtype" "1".
                if (id1.equals("0")) {
                    Intent intent = new Intent(ProjectDetailsActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ProjectDetailsActivity.this, ProjectCommentActivity.class);
                    intent.putExtra("edid", String.valueOf(id));
                    intent.putExtra("ymtype", "1");
                    startActivity(intent);
                }
            }
        });
        iv_fenxiang = (ImageView) findViewById(R.id.iv_fenxiang);
        recycle_pinglun = (RecyclerView) findViewById(R.id.recycle_pinglun);
        iv_fenxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing needs fields from the detail record, so taps before the first successful
                // detail load do nothing.
                if (getDetailBeanList.isEmpty()) {
                    return;
                }
                showShareTableYh2();
            }
        });

        tv_qyjianjei = (TextView) findViewById(R.id.tv_qyjianjei);
        loading_rl = findViewById(R.id.loading_rl);
        view_zhiwei1 = findViewById(R.id.view_zhiwei1);
        avi = findViewById(R.id.avi);
        // The loading overlay shows at once. Only getDetail's callback hides it, on either a
        // response or an error. The comment request never touches it.
        loading_rl.setVisibility(View.VISIBLE);
        avi.show();
        rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickname);
        text_xm_name = (TextView) findViewById(R.id.text_xm_name);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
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
            public void onClick(View view) {
                // Valid only after getDetail has filled getDetailBeanList. Before the first
                // successful load, get(0) has no element to return, so the tap does nothing.
                if (getDetailBeanList.isEmpty()) {
                    return;
                }
                Intent intent = new Intent(ProjectDetailsActivity.this, UserDataActivity.class);
                intent.putExtra("userid", String.valueOf(getDetailBeanList.get(0).getData().getUserid()));
                startActivity(intent);

            }
        });

        ll_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same guard as the nickname row. callPhone then opens the dialer with the
                // publisher's number.
                if (getDetailBeanList.isEmpty()) {
                    return;
                }
                callPhone(getDetailBeanList.get(0).getData().getTel());

            }
        });

        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
    /**
     * GetEvaluates posts the project id, user id, page and a limit of 10. On status 200 it appends
     * the page's comments to GetEvaluatesZIBeanList, switches between the list and the empty view,
     * and builds or notifies the adapter. Callers must reset GetEvaluatesBeanList first, because
     * the handler reads its index 0.
     */
    private void GetEvaluates() {
        OkHttpUtils.post()
                .url(ServerApi.projectgetEvaluates)
                .addParams("id", id)
                .addParams("userId", id1)
                .addParams("offset", String.valueOf(page))
                .addParams("limit", String.valueOf(10))
                .build()
                .execute(new StringCallback() {
                    // Status and message parsed from this response. Each request creates a new
                    // callback object, so these values never carry over between requests.
                    private String code;
                    private String message;

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both finishers run on every outcome, so neither spinner keeps running
                        // whichever gesture started the request.
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        // This undoes the load-more increment so the next attempt asks for the
                        // same page. Example: the request for page 3 fails, page drops back to 2,
                        // and the next load-more asks for page 3 again. Page 1 stays at 1.
                        if (page > 1) {
                            page--;
                        }
                        Toast.makeText(ProjectDetailsActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        // If the body is not JSON, code stays null and the fallback message is
                        // used. If only "message" is missing, code can still be "200" and the page
                        // loads normally.
                        try {
                            JSONObject jsonObject = null;
                            jsonObject = new JSONObject(response);
                            code = jsonObject.getString("statusCode");
                            message = new JSONObject(response).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (message == null) {
                                message = "服务器返回数据错误";
                            }
                        }
                        Log.d("participation", response);
                        // Comparing from the literal lets a null code fall through to the toast
                        // branch.
                        if ("200".equals(code)) {
                            List<String> list = new ArrayList<String>();
                            // String.valueOf of a one-item list gives "[" + body + "]". That is a
                            // one-element JSON array, which Gson parses with the List TypeToken,
                            // so BeanList holds exactly one wrapper.
                            list.add(response);
                            Gson gson = new Gson();
                            List<GetEvaluatesBean> BeanList = gson.fromJson(String.valueOf(list), new TypeToken<List<GetEvaluatesBean>>() {
                            }.getType());
                            for (int i1 = 0; i1 < BeanList.size(); i1++) {
                                GetEvaluatesBean networkCacheBean = BeanList.get(i1);
                                GetEvaluatesBeanList.add(new GetEvaluatesBean(networkCacheBean.getStatusCode(), networkCacheBean.getMessage(), networkCacheBean.getData()));
                            }
                            // Each comment of this page is copied field by field into a new row
                            // and appended after the rows of earlier pages.
                            for (int i = 0; i < GetEvaluatesBeanList.get(0).getData().getList().size(); i++) {
                                GetEvaluatesZIBeanList.add(new GetEvaluatesBean.DataBean.ListBean(GetEvaluatesBeanList.get(0).getData().getList().get(i).getContent(), GetEvaluatesBeanList.get(0).getData().getList().get(i).getEvaluateId(), GetEvaluatesBeanList.get(0).getData().getList().get(i).getTime(), GetEvaluatesBeanList.get(0).getData().getList().get(i).getUserId(), GetEvaluatesBeanList.get(0).getData().getList().get(i).getHead(), GetEvaluatesBeanList.get(0).getData().getList().get(i).getNickName(), GetEvaluatesBeanList.get(0).getData().getList().get(i).getThumbNum(), GetEvaluatesBeanList.get(0).getData().getList().get(i).getResponse(), GetEvaluatesBeanList.get(0).getData().getList().get(i).getThumb()));
                            }
                            // The empty check uses the accumulated list. An empty later page
                            // therefore keeps the earlier rows visible, and the empty view shows
                            // only when nothing has loaded at all.
                            if (GetEvaluatesZIBeanList.size()==0){
                                recycle_pinglun.setVisibility(View.GONE);
                                gwc_null.setVisibility(View.VISIBLE);
                            }else {
                                recycle_pinglun.setVisibility(View.VISIBLE);
                                gwc_null.setVisibility(View.GONE);
                            }
                            // Page 1 always builds a new adapter, as does a later page when no
                            // page-1 response has built one yet. Otherwise later pages only
                            // notify the existing one.
                            if (page == 1 || pingladapter == null) {
                                // Single-column grid whose vertical scrolling is switched off. The
                                // rows are not scrolled by this list itself, which leaves
                                // scrolling to the surrounding refresh layout.
                                final GridLayoutManager recyclerview_Layoutmanager2 = new GridLayoutManager(ProjectDetailsActivity.this, 1) {
                                    @Override
                                    public boolean canScrollVertically() {
                                        return false;
                                    }
                                };
                                recyclerview_Layoutmanager2.setOrientation(GridLayoutManager.VERTICAL);
                                recycle_pinglun.setLayoutManager(recyclerview_Layoutmanager2);
                                pingladapter = new Pinglun_Adpter();
                                recycle_pinglun.setAdapter(pingladapter);
                            } else {
                                pingladapter.notifyDataSetChanged();
                            }
                        } else {
                            // Any non-200 status, 403 included, only shows the message here. The
                            // page number is not rolled back on this path.
                            Toast.makeText(ProjectDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                        }



                    }
                });
    }


    //点赞
    private void DianZan(int EvaluateID) {
        // DianZan sends a like for one comment. It builds a multipart form with userId and the
        // comment id, adds the token header, and sends it on a new OkHttpClient. The outcome is
        // handled on the UI thread.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        Map<String, String> requestBody = new HashMap<>();
        requestBody.put("userId", id1);
        requestBody.put("id", String.valueOf(EvaluateID));

        // HashMap key order is unspecified, so the order of the two form parts may vary between
        // runs.
        for (Object o : requestBody.keySet()) {
            String key = (String) o;
            builder.addFormDataPart(key, requestBody.get(key));//上传文字，等价于表单里的 input 框输入文字
        }
        MultipartBody requestBodyP = builder.build();
        Request.Builder builder1 = new Request.Builder();
        builder1.url(ServerApi.projectevaluateDZ);
        builder1.post(requestBodyP);
        builder1.addHeader("token", token);

        final Request request3 = builder1.build();

        Call call = new OkHttpClient().newCall(request3);
        call.enqueue(new Callback() {
            private String code;
            private String message;

            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure only cancels the call. No message is shown and the like
                // display stays as it was.
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into a string, since reading consumes it. JSON errors fall
                // back to the default message the same way as in the other requests.
                String s1 = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(s1);
                    code = jsonObject.getString("statusCode");
                    message = new JSONObject(s1).getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (message == null) {
                        message = "服务器返回数据错误";
                    }
                }

                // OkHttp delivers this callback on a background thread, so the result is handled
                // on the UI thread, which Toast and the follow-up calls need.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("200".equals(code)) {
                            // After a successful like the comment list is reloaded from page 1, so
                            // like states and counts come from the server rather than being
                            // changed locally.
                            // The lists are replaced on the main thread and the shown comments told, so
                            // no layout reads the emptied list through the old rows.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    page = 1;
                                    GetEvaluatesBeanList = new ArrayList<>();
                                    GetEvaluatesZIBeanList = new ArrayList<>();
                                    pingladapter.notifyDataSetChanged();
                                    GetEvaluates();
                                }
                            });
                        } else if ("403".equals(code)) {
                            Intent intent = new Intent(ProjectDetailsActivity.this, LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences.Editor edit = getSharedPreferences("logInfo", Activity.MODE_PRIVATE).edit();
                            edit.putString("id", "");
                            edit.putString("token", "");
                            edit.commit();
                        } else {
                            Toast.makeText(ProjectDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * showShareTableYh2 shows a bottom dialog with two targets. Both build the same link from the
     * project id and share type, pass the share title, content and current bm, and differ only in
     * the final 1 or 2 given to the share manager. It is reached only after a detail load, because
     * of the guard on the share icon.
     */
    private void showShareTableYh2() {
        View view = LayoutInflater.from(ProjectDetailsActivity.this).inflate(R.layout.item_fenxiang, null);
        ButtomDialogView1 dialogView2 = new ButtomDialogView1(ProjectDetailsActivity.this, view, false, false);
        dialogView2.show1();

        // Views are looked up after show1, on the view inflated above and handed to the dialog.
        LinearLayout ll_haoyou = view.findViewById(R.id.ll_haoyou);
        LinearLayout ll_pengyouquan = view.findViewById(R.id.ll_pengyouquan);
        ImageView iv_manjian = view.findViewById(R.id.iv_manjian);
        iv_manjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogView2.dismiss();
            }
        });

        ll_haoyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link carries the record's id and share type as query values. The title and
                // content come from the same record at index 0.
                String url="https://share.example/cmg/content?id="+getDetailBeanList.get(0).getData().getId()+"&type="+getDetailBeanList.get(0).getData().getShareType();
                WeixinShareManager.shareByWeixin(ProjectDetailsActivity.this,
                        url,
                        getDetailBeanList.get(0).getData().getShareTitle1(),
                        getDetailBeanList.get(0).getData().getShareContent(),
                        bm,
                        1);
                dialogView2.dismiss();
            }
        });

        ll_pengyouquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url="https://share.example/cmg/content?id="+getDetailBeanList.get(0).getData().getId()+"&type="+getDetailBeanList.get(0).getData().getShareType();
                WeixinShareManager.shareByWeixin(ProjectDetailsActivity.this,
                        url,
                        getDetailBeanList.get(0).getData().getShareTitle1(),
                        getDetailBeanList.get(0).getData().getShareContent(),
                        bm,
                        2);
                dialogView2.dismiss();
            }
        });
    }

    //从网络地址获取图片
    public Bitmap getBitmap(String path) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(path);
            URLConnection conn = url.openConnection();
            HttpURLConnection conn1 = (HttpURLConnection) conn;
            //  内容长度作为缓冲区大小
            int length = conn1.getContentLength();
            //  打开链接
            conn.connect();
            InputStream is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is, length);
            // decodeStream itself returns null when the bytes are not a decodable image.
            bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    //子线程帮助获取图片
    Runnable networkTask = new Runnable() {

        @Override

        public void run() {

            //这里进行耗时操作
            bm = getBitmap(String.valueOf(getDetailBeanList.get(0).getData().getShareIcon1()));

        }

    };

    /**
     * 打开拨号界面
     *
     * @param phoneNum 电话号码
     */
    public void callPhone(String phoneNum) {
        // ACTION_DIAL only opens the dialer with the number filled in after the "tel:" scheme. The
        // user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * getDetail posts the project and user ids. On status 200 it stores the record, starts the
     * icon download, and sets up the action button, the text fields, the avatar, the badge and the
     * picture strip. The loading overlay is hidden on every outcome.
     */
    private void getDetail() {
        OkHttpUtils.post()
                .url(ServerApi.xiangmDetail)
                .addParams("id", id)
                .addParams("userId", id1)
                .build()
                .execute(new StringCallback() {
                    private String code;
                    private String message;
                    // Picture adapter local to this callback object; a new one is created for each
                    // successful load that has pictures.
                    private Xq_Adpter xqadpter;

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        Toast.makeText(ProjectDetailsActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {
                            JSONObject jsonObject = null;
                            jsonObject = new JSONObject(response);
                            code = jsonObject.getString("statusCode");
                            message = new JSONObject(response).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (message == null) {
                                message = "服务器返回数据错误";
                            }
                        }
                        // The overlay is hidden before the status check, so it also goes away on
                        // non-200 and unparsable responses.
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        if ("200".equals(code)) {
                            List<String> list = new ArrayList<String>();

                            // A fresh list is filled here, so index 0 always holds this response's
                            // record and never an older one.
                            getDetailBeanList = new ArrayList<>();
                            list.add(response);
                            Gson gson = new Gson();
                            // The same one-element array wrapping as in the comment request.
                            List<ProjectDetailBean> BeanList = gson.fromJson(String.valueOf(list), new TypeToken<List<ProjectDetailBean>>() {
                            }.getType());
                            for (int i1 = 0; i1 < BeanList.size(); i1++) {
                                ProjectDetailBean networkCacheBean = BeanList.get(i1);
                                getDetailBeanList.add(new ProjectDetailBean(networkCacheBean.getStatusCode(), networkCacheBean.getMessage(), networkCacheBean.getData()));
                            }
                            new Thread(networkTask).start();
                            // The publisher's numeric user id is compared as text with id1. When
                            // they match, the button becomes a participant notice that opens the
                            // notice screen with the project id and type "2". A signed-out viewer
                            // has id1 "0", which matches only a publisher id of 0.
                            if (id1.equals(String.valueOf(getDetailBeanList.get(0).getData().getUserid()))){
                                bt_lijifabu.setVisibility(View.VISIBLE);
                                bt_lijifabu.setText(String.valueOf("向参与者发送通知（已报名"+getDetailBeanList.get(0).getData().getNowNum()+"人)"));
                                bt_lijifabu.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(ProjectDetailsActivity.this, NoticeContentActivity.class);
                                        intent.putExtra("id", String.valueOf(getDetailBeanList.get(0).getData().getId()));
                                        intent.putExtra("type", "2");
                                        startActivity(intent);
                                    }
                                });
                            }else {
                                bt_lijifabu.setVisibility(View.VISIBLE);
                                // A join status of 1 shows the joined label and style, and this
                                // branch drops the sign-up click listener.
                                if (getDetailBeanList.get(0).getData().getJoinStatus()==1){
                                    bt_lijifabu.setText(String.valueOf("已报名（"+getDetailBeanList.get(0).getData().getNowNum()+"人)"));
                                    bt_lijifabu.setBackgroundResource(R.drawable.shape_ybm);
                                    bt_lijifabu.setOnClickListener(null);
                                }else {
                                    // Not yet joined: a signed-out viewer is sent to login.
                                    // Otherwise the registration screen receives the project id as
                                    // "id11" and the VIP fee as "num".
                                    bt_lijifabu.setText(String.valueOf("立即报名（已报名"+getDetailBeanList.get(0).getData().getNowNum()+"人)"));
                                    bt_lijifabu.setBackgroundResource(R.drawable.shape_fabu1);
                                    bt_lijifabu.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (id1.equals("0")){
                                                Intent intent = new Intent(ProjectDetailsActivity.this, LoginActivity.class);
                                                startActivity(intent);
                                            }else {
                                                Intent intent = new Intent(ProjectDetailsActivity.this, ProjectRegistrationActivity.class);
                                                intent.putExtra("id11", String.valueOf(getDetailBeanList.get(0).getData().getId()));
                                                intent.putExtra("num", String.valueOf(getDetailBeanList.get(0).getData().getVipFee()));
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                }

                            }

                            // The text fields are filled from the record. Fixed prefixes label the
                            // salary, phone and email, and the member price and regular price get
                            // the coin suffix.
                            text_xm_name.setText(String.valueOf(getDetailBeanList.get(0).getData().getName()));
                            tv_qyjianjei.setText(String.valueOf(getDetailBeanList.get(0).getData().getProjectIntroduction()));
                            tv_shuju.setText(String.valueOf(getDetailBeanList.get(0).getData().getCity()+"   "+getDetailBeanList.get(0).getData().getEducation()));
                            tv_miaoshu.setText(String.valueOf(""+getDetailBeanList.get(0).getData().getProjectName()));
                            text_money_vip.setText(String.valueOf("会员"+getDetailBeanList.get(0).getData().getVipCoinNum()+"小蘑菇"));
                            text_money.setText(String.valueOf(getDetailBeanList.get(0).getData().getCoinNum()+"小蘑菇"));
                            tv_xinchou.setText(String.valueOf("薪酬："+getDetailBeanList.get(0).getData().getSalary()));
                            tv_shuoming.setText(String.valueOf(""+getDetailBeanList.get(0).getData().getPositionIntroduction()));
                            tv_name.setText(String.valueOf(""+getDetailBeanList.get(0).getData().getNickName()));
                            tv_phone.setText(String.valueOf("联系电话："+getDetailBeanList.get(0).getData().getTel()));
                            tv_qq.setText(String.valueOf("E-mail："+getDetailBeanList.get(0).getData().getEmail()));
                            tv_address.setText(String.valueOf(""+getDetailBeanList.get(0).getData().getAddress()));
                            tv_jeizhi.setText(String.valueOf(""+getDetailBeanList.get(0).getData().getEndTime()));
                            // A null head URL loads the bundled default avatar. Both branches crop
                            // to a circle and skip the load when isDestroy reports that the
                            // activity is finishing or gone, since the response can arrive after
                            // the user has left.
                            if (getDetailBeanList.get(0).getData().getHead()==null){
                                if (!isDestroy(ProjectDetailsActivity.this)) {
                                    Glide.with(ProjectDetailsActivity.this)
                                            .load(R.drawable.my_txiang)
                                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                            .into(iv_touxiang);
                                }
                            }else {
                                if (!isDestroy(ProjectDetailsActivity.this)) {
                                    Glide.with(ProjectDetailsActivity.this)
                                            .load(getDetailBeanList.get(0).getData().getHead())
                                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))//圆形
                                            .into(iv_touxiang);
                                }
                            }
                            // Only a verified status of 1 shows the badge; any other value hides
                            // it.
                            if (getDetailBeanList.get(0).getData().getVerifiedStatus() == 1) {
                                iv_renzheng.setVisibility(View.VISIBLE);
                            } else {
                                iv_renzheng.setVisibility(View.GONE);
                            }
                            // With no pictures, the strip and its divider are hidden and no
                            // adapter is set. Xq_Adpter is therefore only attached when the record
                            // has at least one picture.
                            if (getDetailBeanList.get(0).getData().getPics().size()==0){
                                view_zhiwei1.setVisibility(View.GONE);
                                recycle_xiangqing.setVisibility(View.GONE);
                            }else {
                                view_zhiwei1.setVisibility(View.VISIBLE);
                                recycle_xiangqing.setVisibility(View.VISIBLE);
                                final GridLayoutManager recyclerview_Layoutmanager2 = new GridLayoutManager(ProjectDetailsActivity.this, 1) {
                                    @Override
                                    public boolean canScrollVertically() {
                                        return false;
                                    }
                                };
                                // A single horizontal row. Only vertical scrolling is switched
                                // off, so the strip still scrolls sideways.
                                recyclerview_Layoutmanager2.setOrientation(GridLayoutManager.HORIZONTAL); //设置RecyclerView 布局方向
                                recycle_xiangqing.setLayoutManager(recyclerview_Layoutmanager2);
                                xqadpter = new Xq_Adpter();
                                recycle_xiangqing.setAdapter(xqadpter);
                            }
                        } else if ("403".equals(code)) {
                            Intent intent = new Intent(ProjectDetailsActivity.this, LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences.Editor edit = getSharedPreferences("logInfo", Activity.MODE_PRIVATE).edit();
                            edit.putString("id", "");
                            edit.putString("token", "");
                            edit.commit();
                        } else {
                            Toast.makeText(ProjectDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                        }



                    }
                });
    }
    /**
     * isDestroy returns true for a null activity, a finishing one, or a destroyed one. isDestroyed
     * exists only from API 17 (JELLY_BEAN_MR1), so older versions check only null and finishing.
     */
    public static boolean isDestroy(Activity mActivity) {
        if (mActivity== null ||mActivity.isFinishing()|| (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
            return true;
        }
        return false;
    }

    /**
     * Xq_Adpter shows the picture thumbnails of the detail record. It reads getDetailBeanList at
     * index 0 on every call, so a later reload that notifies it would show the new record's
     * pictures.
     */
    private class Xq_Adpter extends RecyclerView.Adapter<Xq_Adpter.ViewHolder>{
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xq_tp, parent, false);
            return new ViewHolder(view);
        }
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            holder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {  //点击大图预览
                // The preview receives a one-item list holding the tapped picture's URL at index
                // 0. It shows only that image with a number indicator, dragging and single fling.
                List<UserViewInfo> list = new ArrayList<UserViewInfo> ();
                    list.add( new UserViewInfo((String) getDetailBeanList.get(0).getData().getPics().get(position)));
                    GPreviewBuilder.from(ProjectDetailsActivity.this).setData(list).setCurrentIndex(0).setSingleFling(true).setDrag(true).setType(GPreviewBuilder.IndicatorType.Number).start();


                }
            });


            // Each tile is a square of (screen width − 65) / 3 pixels, using integer division.
            // Example: a width of 1080 gives 1015 / 3 = 338. The same size goes to both the item
            // and its image container.
            Display display = getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            ViewGroup.LayoutParams params = holder.rl_item.getLayoutParams();
            params.width = (width - 65) / 3;
            params.height = (width - 65) / 3;
            holder.rl_item.setLayoutParams(params);
            ViewGroup.LayoutParams imageparams = holder.rl_image_item.getLayoutParams();
            imageparams.width = (width - 65) / 3;
            imageparams.height = (width - 65) / 3;
            holder.rl_image_item.setLayoutParams(imageparams);

            // fit() makes Picasso scale the image to the container size set just above.
            Picasso.with(ProjectDetailsActivity.this).load(String.valueOf(getDetailBeanList.get(0).getData().getPics().get(position))).fit().into(holder.item_iv_pl_showing);

        }
        @Override
        public int getItemCount() {
            return getDetailBeanList.get(0).getData().getPics().size();
        }
        class ViewHolder extends RecyclerView.ViewHolder {
            private final ImageView item_iv_pl_showing;
            private final RelativeLayout rl_item;
            private final RelativeLayout rl_image_item;

            public ViewHolder(View itemView) {
                super(itemView);
                item_iv_pl_showing = itemView.findViewById(R.id.item_iv_pl_showing);
                rl_item = (RelativeLayout) itemView.findViewById(R.id.rl_item);
                rl_image_item = (RelativeLayout) itemView.findViewById(R.id.rl_image_item);
            }
        }
    }

    /**
     * Pinglun_Adpter renders one row per entry of GetEvaluatesZIBeanList: avatar, name, text,
     * time, a nested reply list, and the comment and like controls.
     */
    private class Pinglun_Adpter extends RecyclerView.Adapter<Pinglun_Adpter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pl_nr, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            // The position is captured as final at bind time. The click handlers use it to index
            // GetEvaluatesZIBeanList, which a reload may have replaced by the time of the tap.
            holder.rl_touxiang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ProjectDetailsActivity.this, UserDataActivity.class);
                    intent.putExtra("userid", String.valueOf(GetEvaluatesZIBeanList.get(position).getUserId()));
                    startActivity(intent);

                }
            });

            // A null head loads the bundled default avatar, with the same circle crop and
            // destroyed-activity check as the publisher avatar.
            if (GetEvaluatesZIBeanList.get(position).getHead()==null){
                if (!isDestroy(ProjectDetailsActivity.this)) {
                    Glide.with(ProjectDetailsActivity.this)
                            .load(R.drawable.my_txiang)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(holder.item_iv_pl_tx);
                }
            }else {
                if (!isDestroy(ProjectDetailsActivity.this)) {
                    Glide.with(ProjectDetailsActivity.this)
                            .load(String.valueOf(GetEvaluatesZIBeanList.get(position).getHead()))
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))//圆形
                            .into(holder.item_iv_pl_tx);
                }
            }

            holder.item_tv_pl_name.setText(String.valueOf(GetEvaluatesZIBeanList.get(position).getNickName()));
            holder.item_tv_pl_context.setText(String.valueOf(GetEvaluatesZIBeanList.get(position).getContent()));
            // The time text is shown with a fixed suffix appended.
            holder.item_tv_pl_time.setText(GetEvaluatesZIBeanList.get(position).getTime()+"发布");

            // Both branches attach a new reply adapter over this comment's replies. They differ
            // only in whether the reply container is shown, and it is hidden when there are no
            // replies.
            if (GetEvaluatesZIBeanList.get(position).getResponse().size() == 0) {
                holder.ll_zipinglkun.setVisibility(View.GONE);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ProjectDetailsActivity.this);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                holder.rv_zi_pinglun.setLayoutManager(linearLayoutManager);
                ping2ladapter = new Pinglun2_Adpter(GetEvaluatesZIBeanList.get(position).getResponse());
                holder.rv_zi_pinglun.setAdapter(ping2ladapter);
            } else {
                holder.ll_zipinglkun.setVisibility(View.VISIBLE);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ProjectDetailsActivity.this);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                holder.rv_zi_pinglun.setLayoutManager(linearLayoutManager);
                ping2ladapter = new Pinglun2_Adpter(GetEvaluatesZIBeanList.get(position).getResponse());
                holder.rv_zi_pinglun.setAdapter(ping2ladapter);
            }
            holder.iv_pinglun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The reply screen gets the comment id as "edid", "ymtype" "3" and the project
                    // id as "xuqiu".
                    Intent intent = new Intent(ProjectDetailsActivity.this, CommentsonTtheRoundActivity.class);
                    intent.putExtra("edid", String.valueOf(GetEvaluatesZIBeanList.get(position).getEvaluateId()));
                    intent.putExtra("ymtype", "3");
                    intent.putExtra("xuqiu", String.valueOf(id));
                    startActivity(intent);
                }
            });
            holder.rl_dianzan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A like tap sends only the comment id. The icon and count change only after
                    // DianZan's success reloads the list from the server.
                    DianZan(GetEvaluatesZIBeanList.get(position).getEvaluateId());//获取ID
                }
            });

            // Thumb 0 shows the unliked icon and any other value shows the liked one. In both
            // states a count of 0 shows the fixed label, and any other count shows the number.
            if (GetEvaluatesZIBeanList.get(position).getThumb() == 0) {
                holder.iv_dianzan.setBackgroundResource(R.drawable.dianzan);
                if (GetEvaluatesZIBeanList.get(position).getThumbNum() == 0) {
                    holder.tv_dianzan.setText("赞");
                } else {
                    holder.tv_dianzan.setText(""+GetEvaluatesZIBeanList.get(position).getThumbNum());
                }

            } else {
                holder.iv_dianzan.setBackgroundResource(R.drawable.yidianzan);
                if (GetEvaluatesZIBeanList.get(position).getThumbNum() == 0) {
                    holder.tv_dianzan.setText("赞");
                } else {
                    holder.tv_dianzan.setText(""+GetEvaluatesZIBeanList.get(position).getThumbNum());
                }

            }

        }

        @Override
        public int getItemCount() {
            // Read live from the field, so replacing the list and then notifying empties or
            // refills the view.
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
                item_iv_pl_tx = itemView.findViewById(R.id.item_iv_pl_tx);
                rl_touxiang = itemView.findViewById(R.id.rl_touxiang);
                item_tv_pl_name = itemView.findViewById(R.id.item_tv_pl_name);
                item_tv_pl_time = itemView.findViewById(R.id.item_tv_pl_time);
                item_tv_pl_context = itemView.findViewById(R.id.item_tv_pl_context);
                ll_zipinglkun = itemView.findViewById(R.id.ll_zipinglkun);
                rv_zi_pinglun = itemView.findViewById(R.id.rv_zi_pinglun);
                iv_pinglun = itemView.findViewById(R.id.iv_pinglun);
                iv_dianzan = itemView.findViewById(R.id.iv_dianzan);
                tv_dianzan = itemView.findViewById(R.id.tv_dianzan);
                rl_dianzan = itemView.findViewById(R.id.rl_dianzan);
            }
        }
    }

    /**
     * Pinglun2_Adpter shows the reply list given at construction, one line per reply, as the
     * nickname followed by a colon and then the content.
     */
    private class Pinglun2_Adpter extends RecyclerView.Adapter<Pinglun2_Adpter.ViewHolder> {
        List<GetEvaluatesBean.DataBean.ListBean.ResponseBean> response1l;

        public Pinglun2_Adpter(List<GetEvaluatesBean.DataBean.ListBean.ResponseBean> response1l) {
            this.response1l = response1l;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zi_pinling, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // The content is joined to an empty string, so a non-string value still becomes text.
            holder.tv_nickname.setText(response1l.get(position).getNickName()+":");
            holder.tv_content.setText(""+response1l.get(position).getContent());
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
                tv_nickname = itemView.findViewById(R.id.tv_nickname);
                tv_content = itemView.findViewById(R.id.tv_content);
            }
        }
    }
}
