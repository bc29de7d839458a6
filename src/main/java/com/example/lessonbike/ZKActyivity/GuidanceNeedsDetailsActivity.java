/*
 * Shows one guidance request, chosen by the id passed in the launching Intent, with a paged
 * comment list below it. From this screen the user can share the request, take it, pay to listen
 * in, like comments or open related screens. onStart reads the stored login, empties the lists and
 * calls GetDetail. A successful detail response fills the header through initView, starts the
 * share-icon download and then calls GetEvaluates for comment page 1, while refresh and load-more
 * call GetEvaluates alone. A successful take, payment or like empties the lists and starts
 * GetDetail again, so the list, page and id fields are state shared by every callback, which reads
 * the detail at index 0 and the comments by row position. The share icon, the payment call and the
 * like request each run off the main thread, and their results come back through a field, mHandler
 * or runOnUiThread.
 */
package com.example.lessonbike.ZKActyivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.lessonbike.Actviity.CommentsonTtheRoundActivity;
import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.Tool.ActivityCollector;
import com.example.lessonbike.Tool.ButtomDialogView1;
import com.example.lessonbike.Tool.PayResult;
import com.example.lessonbike.Tool.TestImageLoader;
import com.example.lessonbike.Tool.UserViewInfo;
import com.example.lessonbike.Tool.WeixinShareManager;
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
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GuidanceNeedsDetailsActivity extends AppCompatActivity {


    private ImageView fanhui;
    private TextView tv_xiangqing_title,tv_xiangqing_nickname,tv_xiangqing_context,tv_xiangqing_type,tv_xiangqing_day,tv_xiangqing_jinbi,tv_xiangqing_date,tv_xiangqing_pinglun,tv_xiangqing_jierenwu;
    private TextView tv_tishi;
    private LinearLayout gwc_null;
    private ImageView iv_xiangqing_head,iv_xiangqing_renzheng;
    private Button bt_xiangqing_chakan;
    private RecyclerView recycle_xiangqing,recycle_pinglun;
    /**
     * Each dialog builder rebinds its pair of these fields, so after a dialog is built they point
     * at that dialog's views.
     */
    private RelativeLayout rl_xiangqing_pinglun,rl_xiangqing_jierenwu,rl_dialog_queding1,rl_dialog_quxiao1,rl_dialog_queding,rl_dialog_quxiao;
    /**
     * xuqiuid is the request id from the launching Intent and is sent as "id" in each request; id
     * is the stored user id, or "0" when none is stored, and every click handler treats "0" as not
     * logged in; token goes in the header of the take, audit and like requests.
     */
    private String xuqiuid,id,token;
    /**
     * Every caller empties this list before calling GetDetail, so the single bean a successful
     * response adds sits at index 0, the only index the screen reads.
     */
    private ArrayList<GetDetailBean> GetDetailBeanList = new ArrayList<>();
    private Xq_Adpter xqadpter;
    /**
     * Comment page sent as the offset parameter; onStart, refresh and a successful like set it to
     * 1, load-more adds one, and a failed comment request takes one back off.
     */
    private int page = 1;
    private SmartRefreshLayout page_RefreshLayout;
    private Pinglun_Adpter pingladapter;
    /**
     * GetEvaluates reads only element 0 of this list, so refresh and load-more replace it before
     * each request to make the new page's bean land at index 0.
     */
    private ArrayList<GetEvaluatesBean> GetEvaluatesBeanList = new ArrayList<>();

    /**
     * Rows shown by Pinglun_Adpter; each page's rows are appended, and only onStart, refresh, a
     * successful take, payment or like start it over with a new list.
     */
    private ArrayList<GetEvaluatesBean.DataBean.ListBean> GetEvaluatesZIBeanList = new ArrayList<>();
    /**
     * Share thumbnail filled by networkTask; it stays null until the download ends, and is null
     * after a failed download.
     */
    private Bitmap bm;
    private ImageView iv_fenxiang;
    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;
    /**
     * Points at the nested adapter of the comment row bound last, since each bind overwrites it.
     */
    private Pinglun2_Adpter ping2ladapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidance_needs_details);
        // The preview library needs its image loader set before Xq_Adpter starts GPreviewBuilder
        // from an image tap.
        ZoomMediaLoader.getInstance().init(new TestImageLoader());
        // Registers the screen with ActivityCollector, which other code can use to reach open
        // activities.
        ActivityCollector.addActivity(this);

        // The light status bar flag exists from API 23 on, so older versions keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }


        xuqiuid = getIntent().getStringExtra("id");

        // Only view binding happens here; the data loading is left to onStart so that it runs
        // again each time the screen returns to the front.
        setView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The login is read on every onStart, so coming back from LoginActivity picks up the new
        // id and token.
        SharedPreferences sharedPreferences = getSharedPreferences("logInfo", Context.MODE_PRIVATE);

        id = sharedPreferences.getString("id","");

        // An empty stored id becomes "0", the value the click handlers test for and the one sent
        // as userId when nobody is logged in.
        if (id.equals("")){
            id = "0";
        }

        // A fresh start always asks for comment page 1 again.
        page = 1;

        token = sharedPreferences.getString("token","");

        // The lists are replaced before GetDetail so the new detail bean becomes index 0 and the
        // comment rows start over.
        GetDetailBeanList = new ArrayList<>();

        GetEvaluatesBeanList = new ArrayList<>();

        GetEvaluatesZIBeanList = new ArrayList<>();
        // The adapter reads the row list field directly, so notifying it now shows no rows until
        // the reload fills the new list.
        if (pingladapter != null) {
            pingladapter.notifyDataSetChanged();
        }

        GetDetail();
    }


    /**
     * Loads the request detail, then on success fills the header through initView and chains into
     * GetEvaluates; failures hide the loading overlay and show a toast.
     */
    private void GetDetail() {
        OkHttpUtils
                .post()
                .url(ServerApi.getDetailsy)
                .addParams("id", xuqiuid)
                .addParams("userId",id)
                .build()
                .execute(new StringCallback() {

                    // Each request keeps its own status code and message in fields of its callback
                    // object.
                    private String code;
                    private String message;

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        Toast.makeText(GuidanceNeedsDetailsActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        // Parse failures keep the message when it was already read, and otherwise
                        // set a fallback text; a missing statusCode leaves code null, which falls
                        // through to the toast branch.
                        try {
                            code = new JSONObject(response).getString("statusCode");
                            message = new JSONObject(response).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (message == null) {
                                message = "服务器返回数据错误";
                            }
                        }

                        Log.d("attenti",response);

                        // The overlay shown by setView is hidden on every response, whatever its
                        // status.
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();

                        if ("200".equals(code)){
                            // Wrapping the body in a one-item list makes ArrayList.toString
                            // produce a JSON array, e.g. {"statusCode":"200",...} becomes
                            // [{"statusCode":"200",...}], which Gson then reads as a list of one
                            // bean.
                            ArrayList<String> response1 = new ArrayList<>();
                            response1.add(response);
                            Gson gson = new Gson();
                            ArrayList<GetDetailBean> guideBeanList1 = gson.fromJson(response1.toString(), new TypeToken<ArrayList<GetDetailBean>>(){}.getType());

                            // Each parsed bean is copied into the shared list, after the caller
                            // emptied it.
                            for (int i = 0; i < guideBeanList1.size(); i++) {

                                GetDetailBean GetDetailBean = guideBeanList1.get(i);
                                GetDetailBeanList.add(new GetDetailBean(GetDetailBean.getStatusCode(),GetDetailBean.getMessage(), GetDetailBean.getData()));
                            }

                            // The share icon is fetched on a new thread, because getBitmap opens a
                            // network connection, which Android forbids on the main thread.
                            new Thread(networkTask).start();

                   // With no pictures the picture row is hidden; otherwise a new Xq_Adpter is
                   // built over the shared list.
                   if (GetDetailBeanList.get(0).getData().getPics().size() == 0){
                            recycle_xiangqing.setVisibility(View.GONE);
                        }else {
                       recycle_xiangqing.setVisibility(View.VISIBLE);
                            // Horizontal scrolling is turned off, so the picture row cannot be
                            // swiped.
                            LinearLayoutManager ms = new LinearLayoutManager(GuidanceNeedsDetailsActivity.this,LinearLayoutManager.HORIZONTAL,false){
                                @Override
                                public boolean canScrollHorizontally() {
                                    return false;
                                }
                            };
                            recycle_xiangqing.setLayoutManager(ms);
                            xqadpter = new Xq_Adpter(GetDetailBeanList);
                            recycle_xiangqing.setAdapter(xqadpter);
                        }

                            // initView reads index 0 of the list, so it must run after the loop
                            // above has filled it.
                            initView();

                           // The comment list is only requested after a successful detail load.
                           GetEvaluates();

                        }else if ("403".equals(code)){

                            // On 403 the login screen opens and the stored id and token are
                            // cleared; onStart reads the new login when this screen comes back.
                            Intent intent = new Intent(GuidanceNeedsDetailsActivity.this,LoginActivity.class);
                            startActivity(intent);

                            SharedPreferences preferences = getSharedPreferences("logInfo", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("id","");
                            editor.putString("token","");
                            // commit writes the preferences at once, so they are already cleared
                            // when the login screen reads them.
                            editor.commit();

                        }
                        else {
                            // Any other status, including a response that could not be parsed,
                            // shows the server message or the fallback text.
                            Toast.makeText(GuidanceNeedsDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * Runs getBitmap on a background thread and stores the result in bm; it reads index 0, which
     * GetDetail filled before starting the thread.
     */
    Runnable   networkTask = new Runnable() {
        @Override
        public void run() {
            bm = getBitmap(String.valueOf(GetDetailBeanList.get(0).getData().getShareIcon1()));
        }
    };

    //设置分享
    private void showShareTableYh2() {
        // 获取界面
        View inflate = LayoutInflater.from(this).inflate(R.layout.item_fenxiang, null);

        // The bottom dialog holds both share targets and a close icon.
        ButtomDialogView1 dialogView5 =new ButtomDialogView1(this,inflate,false,false);

        dialogView5.show1();
        LinearLayout ll_haoyou = inflate.findViewById(R.id.ll_haoyou);
        LinearLayout ll_pengyouquan = inflate.findViewById(R.id.ll_pengyouquan);
        ImageView iv_manjian = inflate.findViewById(R.id.iv_manjian);

        iv_manjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogView5.dismiss();
            }
        });
        ll_haoyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both share targets build the same link from the request id and share type, and
                // pass the same title, text and bm; only the final argument, 1 or 2, differs.
                String url = "https://share.example/cmg/content?id=" +GetDetailBeanList.get(0).getData().getId() + "&type=" + GetDetailBeanList.get(0).getData().getShareType();
                WeixinShareManager.shareByWeixin(GuidanceNeedsDetailsActivity.this,url,GetDetailBeanList.get(0).getData().getShareTitle1(),
                        GetDetailBeanList.get(0).getData().getShareContent(),bm,1);
                dialogView5.dismiss();
            }
        });

        ll_pengyouquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://share.example/cmg/content?id=" +GetDetailBeanList.get(0).getData().getId() + "&type=" + GetDetailBeanList.get(0).getData().getShareType();
                WeixinShareManager.shareByWeixin(GuidanceNeedsDetailsActivity.this,url,GetDetailBeanList.get(0).getData().getShareTitle1(),
                        GetDetailBeanList.get(0).getData().getShareContent(),bm,2);
                dialogView5.dismiss();
            }
        });

    }




    /**
     * Downloads an image and decodes it; it blocks while reading, so it must run off the main
     * thread, and any failure yields null.
     */
    public Bitmap getBitmap(String path) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(path);
            URLConnection conn = url.openConnection();
            // getContentLength returns -1 when the server sends no length, which the buffer size
            // below then replaces.
            int length = ((HttpURLConnection) conn).getContentLength();
            conn.connect();
            InputStream in;
            in = conn.getInputStream();
            // 长度未知时使用默认缓冲区大小
            BufferedInputStream bis = new BufferedInputStream(in, length > 0 ? length : 8192);
            // decodeStream returns null when the bytes are not a decodable image.
            bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
            in.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Shown when the audit request answers 503; confirming opens MyMushroomCoinActivity and
     * cancelling closes the dialog.
     */
    private void DialogTipsBox2() {
        final Dialog dialog = new Dialog(this, R.style.login_dialog_style);
        //填充对话框的布局
        View inflate = View.inflate(this, R.layout.item_chongzhi, null);
        //将布局设置给Dialog
        dialog.setContentView(inflate);

        rl_dialog_queding1 = inflate.findViewById(R.id.rl_dialog_queding);
        rl_dialog_quxiao1 = inflate.findViewById(R.id.rl_dialog_quxiao);

        rl_dialog_queding1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuidanceNeedsDetailsActivity.this,MyMushroomCoinActivity.class);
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
     * Requests one page of comments for this request and appends its rows to
     * GetEvaluatesZIBeanList, building or notifying the comment adapter.
     */
    private void GetEvaluates() {
        OkHttpUtils
                .post()
                .url(ServerApi.getEvaluates)
                .addParams("id", xuqiuid)
                .addParams("userId",id)
                .addParams("offset", String.valueOf(page))
                .addParams("limit", String.valueOf(10))
                .build()
                .execute(new StringCallback() {

                    private String code;
                    private String message;

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both spinners are finished because either a refresh or a load-more may
                        // have started this request.
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        // A failed later page takes the counter back, e.g. load-more moves page to
                        // 2, the request fails, page returns to 1 and the next load-more asks for
                        // page 2 again.
                        if (page > 1) {
                            page--;
                        }
                        Toast.makeText(GuidanceNeedsDetailsActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        // The spinners stop before parsing, so they stop even when the status is
                        // not 200.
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

                        if ("200".equals(code)){
                            ArrayList<String> response1 = new ArrayList<>();
                            response1.add(response);
                            Gson gson = new Gson();
                            ArrayList<GetEvaluatesBean> guideBeanList1 = gson.fromJson(response1.toString(), new TypeToken<ArrayList<GetEvaluatesBean>>(){}.getType());

                            for (int i = 0; i < guideBeanList1.size(); i++) {

                                GetEvaluatesBean GetEvaluatesBean = guideBeanList1.get(i);
                                GetEvaluatesBeanList.add(new GetEvaluatesBean(GetEvaluatesBean.getStatusCode(),GetEvaluatesBean.getMessage(), GetEvaluatesBean.getData()));
                            }

                            // Rows come from element 0 only and are appended, so earlier pages
                            // stay above the new page.
                            for (int i = 0; i <GetEvaluatesBeanList.get(0).getData().getList().size(); i++) {

                                 GetEvaluatesZIBeanList.add(new GetEvaluatesBean.DataBean.ListBean(
                                        GetEvaluatesBeanList.get(0).getData().getList().get(i).getContent(),
                                        GetEvaluatesBeanList.get(0).getData().getList().get(i).getEvaluateId(),
                                        GetEvaluatesBeanList.get(0).getData().getList().get(i).getTime(),
                                        GetEvaluatesBeanList.get(0).getData().getList().get(i).getUserId(),
                                        GetEvaluatesBeanList.get(0).getData().getList().get(i).getHead(),
                                        GetEvaluatesBeanList.get(0).getData().getList().get(i).getNickName(),
                                        GetEvaluatesBeanList.get(0).getData().getList().get(i).getThumbNum(),
                                        GetEvaluatesBeanList.get(0).getData().getList().get(i).getResponse(),
                                        GetEvaluatesBeanList.get(0).getData().getList().get(i).getThumb()
                                ));
                                }


                            // With no rows at all, the comment list is hidden and the empty view
                            // is shown instead.
                            if (GetEvaluatesZIBeanList.size() == 0){
                                recycle_pinglun.setVisibility(View.GONE);
                                gwc_null.setVisibility(View.VISIBLE);
                            }else {
                                recycle_pinglun.setVisibility(View.VISIBLE);
                                gwc_null.setVisibility(View.GONE);
                            }

                            // A new adapter on page 1 also covers a refresh, where the row list
                            // was replaced. A later page builds one too when page 1 never did.
                            // Vertical scrolling is off, so this list does not scroll by itself.
                            if (page == 1 || pingladapter == null){
                                GridLayoutManager gridLayoutManager = new GridLayoutManager(GuidanceNeedsDetailsActivity.this,1){
                                    @Override
                                    public boolean canScrollVertically() {
                                        return false;
                                    }
                                };
                                gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

                                recycle_pinglun.setLayoutManager(gridLayoutManager);
                                pingladapter = new Pinglun_Adpter();
                                recycle_pinglun.setAdapter(pingladapter);
                            }else {
                                // Later pages reuse the existing adapter, which picks up the
                                // appended rows from the same list.
                                pingladapter.notifyDataSetChanged();
                            }



                        }else {
                            // A non-200 status, including a response that could not be parsed,
                            // shows the message as a toast, and the rows stay as they were.
                            Toast.makeText(GuidanceNeedsDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * Runs after each successful detail load: it sets up refresh and load-more, fills the header
     * from index 0 and picks the action buttons from the request state; each call replaces the
     * listeners set by the previous one.
     */
    private void initView() {


//===================================================刷新与加载更多==============================================================

        page_RefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        // The footer spinner scales while a load-more is pending.
        page_RefreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));

        page_RefreshLayout.setEnableLoadMore(true);
        page_RefreshLayout.setEnableRefresh(true);

        page_RefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                // Load-more asks for the next page, and GetEvaluates appends its rows to the ones
                // already shown.
                page++;

                // Replacing this list makes the next page's bean element 0, the only element
                // GetEvaluates reads.
                GetEvaluatesBeanList = new ArrayList<>();

                GetEvaluates();



            }
        });

        page_RefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh starts the comments over from page 1 with empty lists; the header detail
                // is not reloaded.
                page = 1;
                GetEvaluatesBeanList = new ArrayList<>();
                GetEvaluatesZIBeanList = new ArrayList<>();
                if (pingladapter != null) {
                    pingladapter.notifyDataSetChanged();
                }
                GetEvaluates();
            }
        });


        tv_xiangqing_title.setText(String.valueOf(GetDetailBeanList.get(0).getData().getTitle()));

        // A missing avatar shows the default drawable; both loads are skipped once the activity is
        // finishing or destroyed, because Glide refuses to start a load for a destroyed activity.
        if (GetDetailBeanList.get(0).getData().getHead() == null){

            if (!isDestroy(GuidanceNeedsDetailsActivity.this)){
                Glide.with(GuidanceNeedsDetailsActivity.this)
                        .load(R.drawable.my_txiang)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(iv_xiangqing_head);

            }

        }  else {

            if (!isDestroy(GuidanceNeedsDetailsActivity.this)){

                Glide.with(GuidanceNeedsDetailsActivity.this)
                        .load(String.valueOf(GetDetailBeanList.get(0).getData().getHead()))
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(iv_xiangqing_head);
            }

        }

        // A logged-out user is sent to log in; otherwise the poster's profile opens with their
        // user id.
        iv_xiangqing_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (id.equals("0")){
                    Intent intent = new Intent(GuidanceNeedsDetailsActivity.this, LoginActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(GuidanceNeedsDetailsActivity.this, UserDataActivity.class);
                    intent.putExtra("userid", String.valueOf(GetDetailBeanList.get(0).getData().getUserId()));
                    startActivity(intent);
                }
            }
        });
        tv_xiangqing_nickname.setText(String.valueOf(GetDetailBeanList.get(0).getData().getNickName()));
        // The time text has "发布" appended.
        tv_xiangqing_date.setText(GetDetailBeanList.get(0).getData().getTime() + "发布");

        // Writing a comment needs a login; the request id is passed under "id".
        rl_xiangqing_pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (id.equals("0")){

                    Intent intent = new Intent(GuidanceNeedsDetailsActivity.this, LoginActivity.class);
                    startActivity(intent);

                }else {


                    Intent intent = new Intent(GuidanceNeedsDetailsActivity.this, WriteCommentsActivity.class);
                    intent.putExtra("id", String.valueOf(xuqiuid));
                    startActivity(intent);
                }


            }
        });
       //认证

        if (GetDetailBeanList.get(0).getData().getVerifiedStatus()== 1){
            // Only a verified status of 1 shows the badge; any other value hides it.
            iv_xiangqing_renzheng.setVisibility(View.VISIBLE);
        }else {
            iv_xiangqing_renzheng.setVisibility(View.GONE);
        }




        tv_xiangqing_context.setText(String.valueOf(GetDetailBeanList.get(0).getData().getContent()));
        tv_xiangqing_type.setText(String.valueOf(GetDetailBeanList.get(0).getData().getGuideTypeName()));
        // The day count is wrapped in fixed text, e.g. 3 shows as "指导时间3天".
        tv_xiangqing_day.setText("指导时间"+GetDetailBeanList.get(0).getData().getDate()+"天");
        // The reward is prefixed with "￥".
        tv_xiangqing_jinbi.setText("￥"+GetDetailBeanList.get(0).getData().getReward());


        //发布人ID
        String userid = String.valueOf(GetDetailBeanList.get(0).getData().getUserId());

        // The branches are tested in order: the poster sees the answer button; anyone else sees
        // take while status is 0, answer once they are the receiver, and otherwise listen-in or
        // view-answers depending on audit and auditStatus; a state that matches no branch keeps
        // the buttons from the previous call.
        if (id.equals(userid)){
            rl_xiangqing_jierenwu.setVisibility(View.GONE);
            bt_xiangqing_chakan.setVisibility(View.VISIBLE);
            //查看问答按钮
            bt_xiangqing_chakan.setText("查看回答");
            bt_xiangqing_chakan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (id.equals("0")){
                        Intent intent = new Intent(GuidanceNeedsDetailsActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }else {

                        Intent intent = new Intent(GuidanceNeedsDetailsActivity.this, AnswerActivity.class);
                        intent.putExtra("id", String.valueOf(GetDetailBeanList.get(0).getData().getId()));
                        startActivity(intent);

                    }

                }
            });
        }
   else if (GetDetailBeanList.get(0).getData().getStatus() == 0 && !id.equals(userid)){
            // Status 0 offers taking the task, after a login check and the confirmation dialog.
            rl_xiangqing_jierenwu.setVisibility(View.VISIBLE);
            bt_xiangqing_chakan.setVisibility(View.GONE);
            tv_xiangqing_jierenwu.setText("接任务");
            rl_xiangqing_jierenwu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (id.equals("0")){

                        Intent intent = new Intent(GuidanceNeedsDetailsActivity.this, LoginActivity.class);
                        startActivity(intent);

                    }else {
                        // DialogTipsBox asks for confirmation before GetReceive sends the take
                        // request.
                        DialogTipsBox();
                    }

                }
            });
        }

        //接任务后智者页面按钮

        else if (GetDetailBeanList.get(0).getData().getReceiverStatus() == 1 && GetDetailBeanList.get(0).getData().getStatus()!= 0  && !id.equals(userid)){
            // The receiver gets two "去回答" entries, and both open AnswerActivity with the request
            // id.
            rl_xiangqing_jierenwu.setVisibility(View.VISIBLE);
            bt_xiangqing_chakan.setVisibility(View.VISIBLE);
            tv_xiangqing_jierenwu.setText("去回答");
            bt_xiangqing_chakan.setText("去回答");


            // This listener is set on the text view itself, while the surrounding layout gets an
            // empty one below.
            tv_xiangqing_jierenwu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(GuidanceNeedsDetailsActivity.this, AnswerActivity.class);
                    intent.putExtra("id",String.valueOf(GetDetailBeanList.get(0).getData().getId()));
                    startActivity(intent);

                }
            });
            //查看回答
                    bt_xiangqing_chakan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (id.equals("0")){
                                Intent intent = new Intent(GuidanceNeedsDetailsActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }else {

                                Intent intent = new Intent(GuidanceNeedsDetailsActivity.this, AnswerActivity.class);
                                intent.putExtra("id", String.valueOf(GetDetailBeanList.get(0).getData().getId()));
                                startActivity(intent);

                            }

                        }
                    });


            // The empty listener replaces any one bound by an earlier initView call, such as the
            // take-task listener, so tapping the layout does nothing.
            rl_xiangqing_jierenwu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }


        else if (GetDetailBeanList.get(0).getData().getReceiverStatus() == 0 && GetDetailBeanList.get(0).getData().getStatus() != 0 && GetDetailBeanList.get(0).getData().getAudit() == 0 && !id.equals(userid)){
            // With audit 0 a non-receiver gets neither button.
            rl_xiangqing_jierenwu.setVisibility(View.GONE);
            bt_xiangqing_chakan.setVisibility(View.GONE);
        }else if (GetDetailBeanList.get(0).getData().getReceiverStatus() == 0 && GetDetailBeanList.get(0).getData().getStatus() != 0 && GetDetailBeanList.get(0).getData().getAudit() == 1 && GetDetailBeanList.get(0).getData().getAuditStatus() == 0 && !id.equals(userid)){
            // With audit allowed and not yet paid, the button starts the paid listen-in through
            // GetaAudit after a login check.
            rl_xiangqing_jierenwu.setVisibility(View.VISIBLE);
            bt_xiangqing_chakan.setVisibility(View.GONE);
            tv_xiangqing_jierenwu.setText("我要旁听");


            rl_xiangqing_jierenwu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (id.equals("0")){
                        Intent intent = new Intent(GuidanceNeedsDetailsActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }else {
                        // GetaAudit asks the server for an order string and hands it to alipay.
                        GetaAudit();
                    }



                }
            });
        }else if (GetDetailBeanList.get(0).getData().getReceiverStatus() == 0 && GetDetailBeanList.get(0).getData().getStatus() != 0 && GetDetailBeanList.get(0).getData().getAudit() == 1 && GetDetailBeanList.get(0).getData().getAuditStatus() == 1 && !id.equals(userid)){
            // Once listening in is paid, the button opens the answers and the label is only a
            // status.
            rl_xiangqing_jierenwu.setVisibility(View.VISIBLE);
            bt_xiangqing_chakan.setVisibility(View.VISIBLE);
            bt_xiangqing_chakan.setText("查看回答");
            tv_xiangqing_jierenwu.setText("正在旁听");


            bt_xiangqing_chakan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (id.equals("0")){
                        Intent intent = new Intent(GuidanceNeedsDetailsActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }else {

                        Intent intent = new Intent(GuidanceNeedsDetailsActivity.this, AnswerActivity.class);
                        intent.putExtra("id", String.valueOf(GetDetailBeanList.get(0).getData().getId()));
                        startActivity(intent);

                    }


                }
            });
            // The empty listener replaces the listen-in listener that an earlier initView call may
            // have bound.
            rl_xiangqing_jierenwu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {



                }
            });
        }






        // The back icon only finishes this screen.
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }



    /**
     * Confirmation before taking the task: confirm sends GetReceive and closes the dialog, cancel
     * only closes it.
     */
    private void DialogTipsBox() {
        final Dialog dialog = new Dialog(this, R.style.login_dialog_style);
        //填充对话框的布局
        View inflate = View.inflate(this, R.layout.dialog_ts, null);
        //将布局设置给Dialog
        dialog.setContentView(inflate);

        rl_dialog_queding = inflate.findViewById(R.id.rl_dialog_queding);
        rl_dialog_quxiao = inflate.findViewById(R.id.rl_dialog_quxiao);
        tv_tishi = inflate.findViewById(R.id.tv_tishi);

        tv_tishi.setText("请您接任务后认真作答，如果不作答您将无法获得咨询费，是否确定接任务？");

        rl_dialog_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GetReceive is started before the dismiss; its response arrives later through its
                // callback.
                GetReceive();
                dialog.dismiss();
            }
        });

        rl_dialog_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Sends the take request with the token header; on success it opens AnswerActivity and reloads
     * the detail.
     */
    private void GetReceive() {

        OkHttpUtils
                .post()
                .url(ServerApi.receive)
                .addHeader("token",token)
                .addParams("userId",id)
                .addParams("id",xuqiuid)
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

                        if ("200".equals(code)){

                            Toast.makeText(GuidanceNeedsDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                            // The intent reads the id from GetDetailBeanList before that list is
                            // replaced below; swapping the order would read index 0 of an empty
                            // list.
                            Intent intent = new Intent(GuidanceNeedsDetailsActivity.this,AnswerActivity.class);
                            intent.putExtra("id",String.valueOf(GetDetailBeanList.get(0).getData().getId()));
                            startActivity(intent);

                            // The lists are emptied and the adapter notified so GetDetail's bean
                            // becomes index 0 and the comments start over.
                            GetDetailBeanList = new ArrayList<>();

                            GetEvaluatesBeanList = new ArrayList<>();

                            GetEvaluatesZIBeanList = new ArrayList<>();
                            if (pingladapter != null) {
                                pingladapter.notifyDataSetChanged();
                            }

                            GetDetail();
                        }else if ("403".equals(code)){
                            // As in GetDetail, 403 opens the login screen and clears the stored id
                            // and token.
                            Intent intent = new Intent(GuidanceNeedsDetailsActivity.this,LoginActivity.class);
                            startActivity(intent);

                            SharedPreferences preferences = getSharedPreferences("logInfo", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("id","");
                            editor.putString("token","");
                            editor.commit();
                        } else {
                            Toast.makeText(GuidanceNeedsDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                        }



                    }
                });

    }

    /**
     * Asks the server for a payment order to listen in, then pays it, or on 503 shows
     * DialogTipsBox2.
     */
    private void GetaAudit() {
        OkHttpUtils
                .post()
                .url(ServerApi.alipayAudit)
                .addHeader("token",token)
                .addParams("userId", id)
                .addParams("id", xuqiuid)
                .build()
                .execute(new StringCallback() {

                    private String code;
                    private String data;
                    private String message;
                    private String orderstr;

                    @Override
                    public void onError(Call call, Exception e, int id) {


                    }

                    @Override
                    public void onResponse(String response, int id) {

                        // code and message are read before data and orderstr, so a response
                        // without data still keeps its status and message.
                        try {
                            code = new JSONObject(response).getString("statusCode");
                            message = new JSONObject(response).getString("message");
                            data = new JSONObject(response).getString("data");
                            orderstr = new JSONObject(data).getString("orderstr");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (message == null) {
                                message = "服务器返回数据错误";
                            }
                        }

                        if ("200".equals(code)){

                            // The order string from data is passed to alipay, which runs the
                            // payment off the main thread.
                            alipay(orderstr);

                        }else if ("503".equals(code)){
                            // 503 opens DialogTipsBox2 instead of a toast.
                            DialogTipsBox2();
                        } else if ("509".equals(code)){
                            Toast.makeText(GuidanceNeedsDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Toast.makeText(GuidanceNeedsDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * Runs the payment call on a new thread and posts its result map to mHandler under
     * SDK_PAY_FLAG.
     */
    public void alipay(final String orderInfo1) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(GuidanceNeedsDetailsActivity.this);
                // payV2 blocks until the payment screen returns, which is why it runs on
                // payThread.
                Map<String, String> result = alipay.payV2(orderInfo1, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result goes back through mHandler so the toast and the reload below run on
                // the main thread.
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Marks payment results in mHandler; any other message value is ignored.
     */
    private static final int SDK_PAY_FLAG = 1001;
    /**
     * Created during construction of the activity on the main thread, so its messages are handled
     * on the main looper.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    // Only the status code decides which toast appears; the other parsed fields
                    // are not used here.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        Toast.makeText(GuidanceNeedsDetailsActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

                        // After a successful payment the lists are replaced and the detail
                        // reloaded, so initView can switch the button to the paid state.
                        GetDetailBeanList = new ArrayList<>();

                        GetEvaluatesBeanList = new ArrayList<>();

                        GetEvaluatesZIBeanList = new ArrayList<>();

                        GetDetail();

                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {

                        } else if (TextUtils.equals(resultStatus, "6001")){
                            // 6001 shows "取消支付"; 8000 shows nothing, and any other value shows
                            // "支付失败" followed by the result.
                            Toast.makeText(GuidanceNeedsDetailsActivity.this, "取消支付", Toast.LENGTH_SHORT).show();

                        }else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(GuidanceNeedsDetailsActivity.this, "支付失败"+payResult, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        };
    };


    /**
     * Binds views and shows the loading overlay, which GetDetail's response or error hides. This
     * must run before onStart, because the response writes to these fields.
     */
    private void setView() {

        iv_fenxiang = findViewById(R.id.iv_fenxiang);

        iv_fenxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sharing reads index 0 of the detail list, so taps before the detail has loaded
                // do nothing.
                if (GetDetailBeanList.isEmpty()) {
                    return;
                }
                showShareTableYh2();

            }
        });

        fanhui = findViewById(R.id.fanhui);

        gwc_null = findViewById(R.id.gwc_null);

        tv_xiangqing_title = findViewById(R.id.tv_xiangqing_title);

        iv_xiangqing_head = findViewById(R.id.iv_xiangqing_head);
        tv_xiangqing_nickname =findViewById(R.id.tv_xiangqing_nickname);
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
        rl_xiangqing_jierenwu =findViewById(R.id.rl_xiangqing_jierenwu);
        tv_xiangqing_jierenwu =findViewById(R.id.tv_xiangqing_jierenwu);
        page_RefreshLayout = findViewById(R.id.page_RefreshLayout);
        loading_rl = findViewById(R.id.loading_rl);
        avi = findViewById(R.id.avi);

        loading_rl.setVisibility(View.VISIBLE);
        avi.show();

    }



//======================================评论适配器===============================

    private class Pinglun_Adpter extends RecyclerView.Adapter<Pinglun_Adpter.ViewHolder> {

        /**
         * Pinglun_Adpter reads GetEvaluatesZIBeanList through the activity field on every call, so
         * after that field is replaced the adapter must be notified before the next layout pass.
         */
        @Override
        public Pinglun_Adpter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each comment row is inflated from item_pl_nr and holds the nested reply list.
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pl_nr, parent, false);
            ViewHolder viewHolder = new ViewHolder(inflate);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(Pinglun_Adpter.ViewHolder holder, final int position) {

            // position is captured when the row is bound, so the click uses the row the holder
            // showed at that time.
            holder.rl_touxiang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(GuidanceNeedsDetailsActivity.this, UserDataActivity.class);
                    intent.putExtra("userid",String.valueOf(GetEvaluatesZIBeanList.get(position).getUserId()));
                    startActivity(intent);
                }
            });

            // As in the header, a missing avatar shows the default drawable, and loads are skipped
            // once the activity is finishing or destroyed.
            if (GetEvaluatesZIBeanList.get(position).getHead() == null){

                if (!isDestroy(GuidanceNeedsDetailsActivity.this)){
                    Glide.with(GuidanceNeedsDetailsActivity.this)
                            .load(R.drawable.my_txiang)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(holder.item_iv_pl_tx);

                }

            }  else {

                if (!isDestroy(GuidanceNeedsDetailsActivity.this)){

                    Glide.with(GuidanceNeedsDetailsActivity.this)
                            .load(String.valueOf(GetEvaluatesZIBeanList.get(position).getHead()))
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(holder.item_iv_pl_tx);
                }

            }






            holder.item_tv_pl_name.setText(String.valueOf(GetEvaluatesZIBeanList.get(position).getNickName()));
            holder.item_tv_pl_context.setText(String.valueOf(GetEvaluatesZIBeanList.get(position).getContent()));
            // The time text gets "发布" appended, as in the header.
            holder.item_tv_pl_time.setText(GetEvaluatesZIBeanList.get(position).getTime()+ "发布");


            // Both branches give the nested list a new layout manager and a new Pinglun2_Adpter;
            // only the visibility of the reply area differs.
            if (GetEvaluatesZIBeanList.get(position).getResponse().size() == 0){
                holder.ll_zipinglkun.setVisibility(View.GONE);

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(GuidanceNeedsDetailsActivity.this);

                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                holder.rv_zi_pinglun.setLayoutManager(linearLayoutManager);
                ping2ladapter = new Pinglun2_Adpter(GetEvaluatesZIBeanList.get(position).getResponse() );
                holder.rv_zi_pinglun.setAdapter(ping2ladapter);
            }else {

                holder.ll_zipinglkun.setVisibility(View.VISIBLE);

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(GuidanceNeedsDetailsActivity.this);

                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                holder.rv_zi_pinglun.setLayoutManager(linearLayoutManager);
                ping2ladapter = new Pinglun2_Adpter(GetEvaluatesZIBeanList.get(position).getResponse());
                holder.rv_zi_pinglun.setAdapter(ping2ladapter);
            }

            // The reply screen gets the comment id, a fixed "1" under "ymtype" and the request id.
            holder.iv_pinglun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GuidanceNeedsDetailsActivity.this, CommentsonTtheRoundActivity.class);
                    intent.putExtra("edid",String.valueOf(GetEvaluatesZIBeanList.get(position).getEvaluateId()));
                    intent.putExtra("ymtype","1");
                    intent.putExtra("xuqiu",String.valueOf(xuqiuid));
                    startActivity(intent);
                }
            });

            holder.rl_dianzan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // DianZan sends the like for this comment and reloads the whole screen on
                    // success.
                    DianZan(GetEvaluatesZIBeanList.get(position).getEvaluateId());

                }
            });

            // Thumb 0 uses the dianzan background and any other value uses yidianzan; in both
            // cases a count of 0 shows "赞" instead of the number.
            if (GetEvaluatesZIBeanList.get(position).getThumb() == 0){
                holder.iv_dianzan.setBackgroundResource(R.drawable.dianzan);
                if (GetEvaluatesZIBeanList.get(position).getThumbNum() == 0){
                    holder.tv_dianzan.setText("赞");
                }else {
                    holder.tv_dianzan.setText(GetEvaluatesZIBeanList.get(position).getThumbNum()+"");
                }
            }else {
                holder.iv_dianzan.setBackgroundResource(R.drawable.yidianzan);
                if (GetEvaluatesZIBeanList.get(position).getThumbNum() == 0){
                    holder.tv_dianzan.setText("赞");
                }else {
                    holder.tv_dianzan.setText(GetEvaluatesZIBeanList.get(position).getThumbNum()+"");
                }
            }

        }

        @Override
        public int getItemCount() {
            // The row count follows the field, so it drops to 0 as soon as the field is replaced
            // by an empty list.
            return GetEvaluatesZIBeanList.size();
        }

        /**
         * Looks up each row view once, when the row is created.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            private final ImageView item_iv_pl_tx;
            private final RelativeLayout rl_touxiang;
            private final TextView item_tv_pl_name;
            private final TextView item_tv_pl_time;
            private final TextView item_tv_pl_context;
            private final LinearLayout ll_zipinglkun;
            private final RecyclerView rv_zi_pinglun;
            private final ImageView iv_pinglun;
            private final ImageView iv_dianzan; private final TextView tv_dianzan;
            private final RelativeLayout rl_dianzan;

            public ViewHolder(View itemView) {
                super(itemView);

                item_iv_pl_tx = itemView.findViewById(R.id.item_iv_pl_tx);
                rl_touxiang = itemView.findViewById(R.id.rl_touxiang);
                item_tv_pl_name=itemView.findViewById(R.id.item_tv_pl_name);
                item_tv_pl_time=itemView.findViewById(R.id.item_tv_pl_time);
                item_tv_pl_context=itemView.findViewById(R.id.item_tv_pl_context);
                ll_zipinglkun=itemView.findViewById(R.id.ll_zipinglkun);
                rv_zi_pinglun=itemView.findViewById(R.id.rv_zi_pinglun);
                iv_pinglun = itemView.findViewById(R.id.iv_pinglun);
                iv_dianzan=itemView.findViewById(R.id.iv_dianzan);
                tv_dianzan = itemView.findViewById(R.id.tv_dianzan);
                rl_dianzan = itemView.findViewById(R.id.rl_dianzan);

            }
        }
    }


//===============子评适配器==============

    private class Pinglun2_Adpter extends RecyclerView.Adapter<Pinglun2_Adpter.ViewHolder> {

        /**
         * Keeps the reply list it was given and reads it on every bind, so the count follows that
         * list.
         */
        List<GetEvaluatesBean.DataBean.ListBean.ResponseBean> response1l;
        public Pinglun2_Adpter(List<GetEvaluatesBean.DataBean.ListBean.ResponseBean> response1) {
            response1l = response1;
        }

        @Override
        public Pinglun2_Adpter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zi_pinling, parent, false);
            ViewHolder viewHolder = new ViewHolder(inflate);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(Pinglun2_Adpter.ViewHolder holder, final int position) {

            // Each reply shows the nickname followed by a colon, e.g. a reply by "Li" shows "Li:"
            // before its text.
            holder.tv_nickname.setText(response1l.get(position).getNickName()+ ":");

            // Prefixing "" turns any value into text, and a null content shows as "null".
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
                tv_content=itemView.findViewById(R.id.tv_content);

            }
        }
    }



//=============指导详情图片适配器===================

    private class Xq_Adpter extends RecyclerView.Adapter<Xq_Adpter.ViewHolder> {

        /**
         * Holds the list object it was given; the pictures are always read from element 0 of that
         * list.
         */
        private ArrayList<GetDetailBean> GetDetailBeanList1;

        public Xq_Adpter(ArrayList<GetDetailBean> getDetailBeanList) {
            GetDetailBeanList1 = getDetailBeanList;
        }

        @Override
        public Xq_Adpter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xq_tp, parent, false);
            ViewHolder viewHolder = new ViewHolder(inflate);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(Xq_Adpter.ViewHolder holder, final int position) {

            // Tapping a picture opens the preview with just that picture, so the preview index is
            // always 0.
            holder.rl_image_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    List<UserViewInfo> medias = new ArrayList<>();

                    UserViewInfo info = new UserViewInfo(GetDetailBeanList1.get(0).getData().getPics().get(position));
                    medias.add(info);

                    GPreviewBuilder.from(GuidanceNeedsDetailsActivity.this)
                            .setData(medias)
                            .setCurrentIndex(0)
                            .setSingleFling(true)
                            .setDrag(true)
                            .setType(GPreviewBuilder.IndicatorType.Number)
                            .start();


                }
            });


            // Each tile is a third of the screen width after 65 pixels are taken off, e.g. 1080 px
            // gives (1080 - 65) / 3 = 338 px for both width and height.
            WindowManager wm = getWindowManager();
            int width = wm.getDefaultDisplay().getWidth();
            ViewGroup.LayoutParams layoutParams = holder.rl_item.getLayoutParams();
            layoutParams.width = (width - 65) / 3;
            layoutParams.height = (width - 65) / 3;
            holder.rl_item.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams layoutParams1 = holder.rl_image_item.getLayoutParams();
            layoutParams1.width = (width - 65) / 3;
            layoutParams1.height = (width - 65) / 3;

            holder.rl_image_item.setLayoutParams(layoutParams1);

            // Picasso's fit resizes the image to the size of the target view once it is laid out.
            Picasso.with(GuidanceNeedsDetailsActivity.this)
                    .load(String.valueOf(GetDetailBeanList1.get(0).getData().getPics().get(position)))
                    .fit()
                    .into(holder.item_iv_pl_showing);
        }

        @Override
        public int getItemCount() {
            // One tile per picture URL of element 0.
            return GetDetailBeanList1.get(0).getData().getPics().size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private final ImageView item_iv_pl_showing;
            private final RelativeLayout rl_item;
            private final RelativeLayout rl_image_item;

            public ViewHolder(View itemView) {
                super(itemView);

                item_iv_pl_showing=itemView.findViewById(R.id.item_iv_pl_showing);
                rl_item = itemView.findViewById(R.id.rl_item);
                rl_image_item = itemView.findViewById(R.id.rl_image_item);

            }

        }

    }





    /**
     * Sends a like for one comment as a multipart form with the token header, then on success
     * resets the page and lists and reloads the detail and comments.
     */
    private void DianZan(int evaluateId) {

        RequestBody requestBody = null;
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // The form fields come from a HashMap, so the order of the parts follows the map's
        // iteration order, not the order of the put calls.
        Map<String, String> tmp = new HashMap<>();
        tmp.put("userId", id);
        tmp.put("id",String.valueOf(evaluateId));

        Set<String> keySet = tmp.keySet();
        for (String string : keySet) {
            String value = tmp.get(string);
            builder.addFormDataPart(string, value);
        }
        requestBody = builder.build();

        Request.Builder builder2 = new Request.Builder();
        Request request = builder2.url(ServerApi.guideevaluateDZ).post(requestBody).addHeader("token", token).build();


        // Each like builds a new OkHttpClient and enqueues the call, so the callback below runs on
        // an OkHttp worker thread.
        OkHttpClient build = new OkHttpClient();
        Call newCall = build.newCall(request);
        newCall.enqueue(new Callback() {

            private String code;
            private String message;

            @Override
            public void onFailure(Call call, IOException e) {
                // A failed like is cancelled with no message to the user.
                call.cancel();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body can be read only once, so it is stored and parsed from the string.
                final String string1 = response.body().string();


                try {
                    code = new JSONObject(string1).getString("statusCode");
                    message = new JSONObject(string1).getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (message == null) {
                        message = "服务器返回数据错误";
                    }
                }

                // The result is handled on the main thread, which the Toast and the calls below
                // need.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if ("200".equals(code)) {
                            // Success resets to page 1 and replaces all lists so the reload starts
                            // the comments over.
                            // The lists are replaced on the main thread and the shown comments told, so
                            // no layout reads the emptied list through the old rows.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    page = 1;

                                    GetDetailBeanList = new ArrayList<>();

                                    GetEvaluatesBeanList = new ArrayList<>();

                                    GetEvaluatesZIBeanList = new ArrayList<>();

                                    // pingladapter is set here, because the like button exists
                                    // only in rows that this adapter has bound.
                                    pingladapter.notifyDataSetChanged();
                                    GetDetail();
                                }
                            });


                        } else if ("403".equals(code)) {

                            // As in the other requests, 403 opens the login screen and clears the
                            // stored id and token.
                            Intent intent = new Intent(GuidanceNeedsDetailsActivity.this, LoginActivity.class);
                            startActivity(intent);

                            SharedPreferences preferences = getSharedPreferences("logInfo", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("id", "");
                            editor.putString("token", "");
                            editor.commit();

                        }

                        else {

                            // Other statuses, including a body that could not be parsed, show the
                            // message or the fallback text.
                            Toast.makeText(GuidanceNeedsDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                    }
                });



            }
        });

    }



    /**
     * 判断Activity是否为空、正在结束或已销毁
     */
    public static boolean isDestroy(Activity activity) {
        // isDestroyed exists from API 17 on, so older versions rely only on the null and finishing
        // checks.
        if (activity == null
                || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

}
