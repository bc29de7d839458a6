/*
 * Shows one board post, chosen by the "id" Intent extra, with its pictures, like count, reward
 * total and a paged list of comments with nested replies. From this screen the user can like the
 * post or a comment, share it, or reward it with a chosen count. Each onStart clears the state and
 * calls GetDetail. GetDetail fills BrGetDetailList, starts a thread that downloads the share icon
 * into bm, builds the picture strip, then calls initView and GetEvaluates in that order.
 * GetEvaluates appends each page of comments to GetEvaluatesZIBeanList, which Pinglun_Adpter reads
 * directly, and a successful like of either kind empties every list and reruns GetDetail.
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
import com.example.lessonbike.Bean.BrGetDetail;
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
 * Every list and counter below is replaced rather than cleared on reload, so anything that reads
 * them must read the field at use time to see the current data.
 */
public class MushroomListDetailsActivity extends AppCompatActivity {
    private TextView tv_xiangqing_title,tv_xiangqing_context,tv_xiangqing_date,tv_num_dianzan,tv_dashang;
    private ImageView iv_fanhui,iv_fenxiang,iv_dianzan,iv_xiangqing_renzheng,iv_xiangqing_head,iv_manjian;
    private LinearLayout ll_pl,ll_dianzan,gwc_null;
    private RelativeLayout rl_nickname;
    private RecyclerView recycle_xiangqing,recycle_pinglun;
    private TextView tv_xiangqing_nickname,tv_num;
    /**
     * Picture-strip adapter; a new one is built by each successful GetDetail when the post has
     * pictures.
     */
    private Xq_Adpter xqadpter;
    /**
     * Comment adapter; it stays null until the first GetEvaluates reply with status 200, which is
     * why several callers check it before notifying.
     */
    private Pinglun_Adpter pingladapter;
    /**
     * Holds whichever reply adapter Pinglun_Adpter built last; each comment row gets its own
     * instance.
     */
    private Pinglun2_Adpter ping2ladapter;
    private Button bt_dashang,bt_update_company;
    private SmartRefreshLayout page_RefreshLayout;
    /**
     * Comment page counter. It starts at 1, grows with each load-more and returns to 1 on refresh
     * or after a like, and on every onStart.
     */
    private int page=1;
    /**
     * id is the post id from the launching Intent, userid is "0" when no login is stored, and
     * token is sent as a header on reward and like requests.
     */
    private String id,userid,token;
    /**
     * Each successful GetDetail appends one entry, and every reload replaces the list first, so
     * index 0 is the post on screen.
     */
    private ArrayList<BrGetDetail> BrGetDetailList=new ArrayList<>();
    /**
     * Raw comment-page wrappers; GetEvaluates reads only index 0, so the list is emptied before
     * each request to make that index the newest page.
     */
    private ArrayList<GetEvaluatesBean>GetEvaluatesBeanList=new ArrayList<>();
    /**
     * Flattened comments from every page loaded so far, in load order; Pinglun_Adpter reads this
     * field for both count and binding.
     */
    private ArrayList<GetEvaluatesBean.DataBean.ListBean>GetEvaluatesZIBeanList=new ArrayList<>();
    /**
     * Reward count picked in the reward dialog; being a field, it keeps its value between openings
     * of that dialog, and the minus button stops it at 1.
     */
    int size = 1;
    /**
     * Share icon downloaded by networkTask; it is null until that download ends and stays null if
     * the download throws.
     */
    private Bitmap bm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mushroom_list_details);

        // The preview library needs an image loader before Xq_Adpter starts any picture preview.
        ZoomMediaLoader.getInstance().init(new TestImageLoader());
        // The dark-icon flag for the status bar exists only from API 23, so older devices keep the
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) // 浅色状态栏需要Android 6.0（API 23）及以上
        {
            View decorView = getWindow().getDecorView(); // 需要声明一个view，使用decorView
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);// 状态栏使用深色图标
            }

        // Login data is read once here; a later 403 clears the stored values but not these fields.
        SharedPreferences sharedPreferences = getSharedPreferences("logInfo", MODE_PRIVATE);
        userid=sharedPreferences.getString("id","");
        // "0" marks a signed-out user; the head-image click checks for it, and it is still sent as
        // userId in requests.
        if (userid.equals("")){
            userid="0";
        }
        token=sharedPreferences.getString("token","");
        id=getIntent().getStringExtra("id");
        setView();
    }

    /**
     * Runs on first show and on every return, such as coming back from the comment screen, so new
     * comments and counts are fetched again. The lists are replaced before GetDetail because
     * GetDetail and GetEvaluates append to them.
     */
    @Override
    protected void onStart() {
        super.onStart();
        page=1;
        BrGetDetailList=new ArrayList<>();
        GetEvaluatesBeanList=new ArrayList<>();
        GetEvaluatesZIBeanList=new ArrayList<>();
        // Notifying the old adapter makes it read the new empty comment list at once; before the
        // first comment load the adapter is null.
        if (pingladapter != null) {
            pingladapter.notifyDataSetChanged();
        }
        GetDetail();
    }

    /**
     * Binds the views and the listeners that need no post data; listeners that read the loaded
     * post are added in initView after GetDetail succeeds.
     */
    private void setView() {
        tv_xiangqing_title=findViewById(R.id.tv_xiangqing_title);
        tv_xiangqing_context=findViewById(R.id.tv_xiangqing_context);
        rl_nickname=findViewById(R.id.rl_nickname);
        iv_fanhui=findViewById(R.id.iv_fanhui);
        ll_dianzan=findViewById(R.id.ll_dianzan);
        iv_dianzan=findViewById(R.id.iv_dianzan);
        ll_pl=findViewById(R.id.ll_pl);
        tv_num_dianzan=findViewById(R.id.tv_num_dianzan);
        iv_fenxiang=findViewById(R.id.iv_fenxiang);
        iv_xiangqing_head=findViewById(R.id.iv_xiangqing_head);
        tv_xiangqing_nickname=findViewById(R.id.tv_xiangqing_nickname) ;
        iv_xiangqing_renzheng=findViewById(R.id.iv_xiangqing_renzheng);
        recycle_xiangqing=findViewById(R.id.recycle_xiangqing);
        tv_xiangqing_date=findViewById(R.id.tv_xiangqing_date);
        recycle_pinglun=findViewById(R.id.recycle_pinglun);
        tv_dashang=findViewById(R.id.tv_dashang);
        gwc_null=findViewById(R.id.gwc_null);
        page_RefreshLayout=findViewById(R.id.page_RefreshLayout);
        bt_dashang=findViewById(R.id.bt_dashang);

        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Does nothing until a detail has loaded; the reward list screen gets the post's server id
        // as a string.
        tv_dashang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BrGetDetailList.size()!=0){
                    Intent intent = new Intent(MushroomListDetailsActivity.this, RewardListActivity.class);
                    intent.putExtra("id",String.valueOf(BrGetDetailList.get(0).getData().getId()));
                    startActivity(intent);
                }
            }
        });




        iv_fenxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //弹出分享对话框
                showShareTableYh3();

            }
        });

        bt_dashang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareTableYh2();

            }
        });


    }
    /**
     * Builds the bottom share dialog. Both targets build the same link from the post id and share
     * type and pass the loaded title, content and bm to WeixinShareManager, differing only in the
     * last argument, 1 or 2. Both return early if no detail has loaded.
     */
    private void showShareTableYh3() {
        //创建底部Dialog
         //R.layout.item_fenxiang  dialog的xml文件
        final View contentView = LayoutInflater.from(MushroomListDetailsActivity.this).inflate(R.layout.item_fenxiang, null);
        final ButtomDialogView1 dialogView5 = new ButtomDialogView1(MushroomListDetailsActivity.this, contentView, false, false);
        LinearLayout ll_haoyou = contentView.findViewById(R.id.ll_haoyou);
        LinearLayout ll_pengyouquan = contentView.findViewById(R.id.ll_pengyouquan);

        ImageView iv_manjian = contentView.findViewById(R.id.iv_manjian);

        dialogView5.show1();

        //取消按钮
        iv_manjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //销毁底部Dialog
                dialogView5.dismiss();
            }
        });
        ll_haoyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BrGetDetailList.size()==0){
                    return;
                }
                // The post id and the share type from the detail become query parameters of the
                // shared link.
                String s="https://www.share-host.example/cmg/content?id="+
                        BrGetDetailList.get(0).getData().getId()+"&type="
                        +BrGetDetailList.get(0).getData().getShareType();
                WeixinShareManager.shareByWeixin(MushroomListDetailsActivity.this,s,
                        BrGetDetailList.get(0).getData().getShareTitle1(),
                        BrGetDetailList.get(0).getData().getShareContent(),
                        bm, 1);
                dialogView5.dismiss();
            }
        });
        ll_pengyouquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BrGetDetailList.size()==0){
                    return;
                }
                String s="https://www.share-host.example/cmg/content?id="+
                        BrGetDetailList.get(0).getData().getId()+"&type="
                        +BrGetDetailList.get(0).getData().getShareType();
                WeixinShareManager.shareByWeixin(MushroomListDetailsActivity.this,s,
                        BrGetDetailList.get(0).getData().getShareTitle1(),
                        BrGetDetailList.get(0).getData().getShareContent(),
                        bm, 2);
                dialogView5.dismiss();
            }
        });
    }


    /**
     * Builds the reward-count dialog. tv_num, bt_update_company and iv_manjian are stored in
     * fields, so they always point at the latest dialog's views. The dialog opens showing the
     * current size.
     */
    private void showShareTableYh2() {
        //创建底部Dialog
        //R.layout.item_dashang  dialog的xml文件
        final View contentView2 = LayoutInflater.from(MushroomListDetailsActivity.this).inflate(R.layout.item_dashang, null);
        final ButtomDialogView1 dialogView5_2 = new ButtomDialogView1(MushroomListDetailsActivity.this, contentView2, false, false);

        Button bt_jian = contentView2.findViewById(R.id.bt_jian);
        tv_num = contentView2.findViewById(R.id.tv_num);
        Button bt_jia = contentView2.findViewById(R.id.bt_jia);
        bt_update_company = contentView2.findViewById(R.id.bt_update_company);
        iv_manjian = contentView2.findViewById(R.id.iv_manjian);
        tv_num.setText(String.valueOf(size));
        dialogView5_2.show1();
        //取消按钮
        iv_manjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //销毁底部Dialog
                dialogView5_2.dismiss();

            }
        });

        //点击减按钮
        bt_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With size 1 the minus button shows a toast and leaves 1; with size 3 it becomes
                // 2. The label is rewritten either way.
                if (size == 1) {
                    Toast.makeText(MushroomListDetailsActivity.this,"不能减少了",Toast.LENGTH_SHORT).show();
                } else {
                    size--;
                }
                tv_num.setText(String.valueOf(size));
            }
        });
        //点击加按钮
        bt_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The plus button has no upper limit in this code.
                size++;
                tv_num.setText(String.valueOf(size));
            }
        });

        //提交按钮
        bt_update_company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog gets the count as it is now, and the picker closes
                // whether or not the reward is later confirmed.
                dialogueBoxdel_2(size);

                dialogView5_2.dismiss();
            }
        });


    }

    /**
     * Confirmation step for a reward; only the confirm button sends the request. The size
     * parameter hides the field, so the count is fixed when this dialog opens.
     */
    private void dialogueBoxdel_2(int size) {

        final Dialog dialog = new Dialog(this, R.style.common_dialog_style);
        View view = View.inflate(this, R.layout.item_dashang2, null);
        dialog.setContentView(view);
        TextView delcancel = view.findViewById(R.id.delcancel);
        TextView del_confirm = view.findViewById(R.id.del_confirm);
        TextView content = view.findViewById(R.id.content);

        // The prompt text embeds the count, for example 3 gives a message asking to spend 3.
        content.setText("确定要消耗"+size+"小蘑菇打赏该内容嘛");
        delcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        del_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts userId, the post id and rewardNum with the token header. A network error
                // gives no message and leaves the dialog open.
                OkHttpUtils.post().url(ServerApi.boardreward).addHeader("token", token)
                        .addParams("userId",String.valueOf(userid))
                        .addParams("id",String.valueOf(id))
                        .addParams("rewardNum",String.valueOf(size))
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // The reply is parsed twice, once per field; a missing field throws
                            // JSONException, which is only printed, so the user sees nothing.
                            String message = new JSONObject(response).getString("message");
                            String statusCode = new JSONObject(response).getString("statusCode");
                            // A 200 reply closes the confirmation dialog and toasts the server
                            // message. Any other status only toasts, so the user can cancel or
                            // confirm again. The reward total shown on the page is not reloaded
                            // here.
                            if (statusCode.equals("200")){
                                dialog.dismiss();
                                Toast.makeText(MushroomListDetailsActivity.this,message,Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(MushroomListDetailsActivity.this,message,Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        });


        dialog.show();
    }

    //从图片网址获取bitmap;
    public Bitmap getBitmap(String url) {
        Bitmap bm = null;
        try {
            URL iconUrl = new URL(url);
            URLConnection conn = iconUrl.openConnection();
            HttpURLConnection http = (HttpURLConnection) conn;
            int length = http.getContentLength();
            conn.connect();
            InputStream is = conn.getInputStream();
            // The buffer size is the length the server reports for the response.
            BufferedInputStream bis = new BufferedInputStream(is, length);
            bm = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return bm;
    }



    //在子线程中加载分享图标
    Runnable networkTask = new Runnable() {

        @Override
        public void run() {
            bm = getBitmap(String.valueOf(BrGetDetailList.get(0).getData().getShareIcon1()));
        }

    };

    /**
     * Posts the post id and userId. On status 200 it stores the detail, starts the icon download,
     * sets up the picture strip, then runs initView and GetEvaluates, so comments are requested
     * only after a successful detail load.
     */
    private void GetDetail() {
        OkHttpUtils.post().url(ServerApi.boardgetDetail)
                .addParams("id",id)
                .addParams("userId",userid)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure is only printed; the screen keeps whatever it showed before.
                System.out.println(e.getMessage());
            }
            // Per-callback fields. If parsing fails, code stays null and the reply falls to the
            // last branch, showing the fixed error text unless message was parsed first.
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
                Log.d("attenti",response);
                // The constant comes first so that a null code compares false rather than
                // throwing.
                if ("200".equals(code)){
                    ArrayList<String>res=new ArrayList<>();
                    res.add(response);
                    // Wrapping the reply in a one-element array string lets the list type token
                    // parse it, which yields exactly one BrGetDetail for an object reply.
                    ArrayList<BrGetDetail>brGetDetails=new Gson().fromJson(String.valueOf(res),new TypeToken<ArrayList<BrGetDetail>>(){}.getType());
                    for (int i=0;i<brGetDetails.size();i++){
                        BrGetDetailList.add(new BrGetDetail(brGetDetails.get(i).getStatusCode(),brGetDetails.get(i).getMessage(),brGetDetails.get(i).getData()));
                    }
                    // The icon download starts only after index 0 has been added, because the task
                    // reads it.
                    new Thread(networkTask).start();

                    // With no pictures the strip is hidden. Otherwise a horizontal layout manager
                    // and a new Xq_Adpter are installed over the list as it is now.
                    if (BrGetDetailList.get(0).getData().getPics().size()==0){
                        recycle_xiangqing.setVisibility(View.GONE);
                    }else {
                        recycle_xiangqing.setVisibility(View.VISIBLE);
                        LinearLayoutManager linearLayoutManager =new LinearLayoutManager(MushroomListDetailsActivity.this,RecyclerView.HORIZONTAL,false){

                            @Override
                            public boolean canScrollHorizontally() {
                                return true;
                            }
                        };
                        recycle_xiangqing.setLayoutManager(linearLayoutManager);
                        xqadpter=new Xq_Adpter(BrGetDetailList);
                        recycle_xiangqing.setAdapter(xqadpter);
                    }
                    // initView reads index 0, so it must follow the append above.
                    initView();
                    GetEvaluates();

                }else  if ("403".equals(code)){
                    Intent intent=new Intent(MushroomListDetailsActivity.this,LoginActivity.class);
                    startActivity(intent);
                    SharedPreferences.Editor editor1 = getSharedPreferences("logInfo", MODE_PRIVATE).edit();
                    editor1.putString("id", "");
                    editor1.putString("token", "");
                    editor1.commit();
                } else{
                    Toast.makeText(MushroomListDetailsActivity.this,message,Toast.LENGTH_SHORT).show();
                }

            }

        });
    }

    /**
     * Runs after every successful detail load, so its listeners and refresh-layout settings are
     * set again each time. It fills the header from index 0 of BrGetDetailList.
     */
    private void initView() {

        ll_pl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(MushroomListDetailsActivity.this,CommentsonTtheRoundActivity.class);
                // The comment screen gets type "6" and the post id, and no comment id, since this
                // posts to the post itself.
                intent.putExtra("ymtype","6");
                intent.putExtra("xuqiu",String.valueOf(id));
                startActivity(intent);
            }
        });

        ll_dianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DianZan2(  );
            }
        });
        // A like count of 0 shows the unliked icon and a plain label. Any other count, such as 3,
        // shows the liked icon and the number.
        if (BrGetDetailList.get(0).getData().getDzNum()==0){
            iv_dianzan.setBackgroundResource(R.drawable.dianzan);
            tv_num_dianzan.setText("点赞");
        }else{
            iv_dianzan.setBackgroundResource(R.drawable.yidianzan);
            tv_num_dianzan.setText(String.valueOf(BrGetDetailList.get(0).getData().getDzNum()));

        }
        tv_xiangqing_title.setText(String.valueOf(BrGetDetailList.get(0).getData().getTitle()));
        tv_xiangqing_context.setText(String.valueOf(BrGetDetailList.get(0).getData().getContent()));
        // The reward total is put inside a fixed sentence.
        tv_dashang.setText("收到"+BrGetDetailList.get(0).getData().getRewardNum()+"小蘑菇打赏");
        // A null head URL loads the bundled default avatar. Both branches skip Glide when the
        // activity is finishing or destroyed, because Glide rejects loads for a destroyed
        // activity.
        if (BrGetDetailList.get(0).getData().getHead() ==null){
            if (!isDestroy(this)){
                Glide.with(this).load(R.drawable.my_txiang)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into( iv_xiangqing_head);
            }
        }else{
            if (!isDestroy(this)){
                Glide.with(this).load(String.valueOf(BrGetDetailList.get(0).getData().getHead()))
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into( iv_xiangqing_head);
            }
        }

        iv_xiangqing_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Signed-out users go to login instead of the author's profile.
                if (userid.equals("0")){
                    Intent intent=new Intent(MushroomListDetailsActivity.this,LoginActivity.class);
                    startActivity(intent);
                }else if (BrGetDetailList.size()!=0){
                    Intent intent=new Intent(MushroomListDetailsActivity.this,UserDataActivity.class);
                    intent.putExtra("userid",String.valueOf(BrGetDetailList.get(0).getData().getUserId()));
                    startActivity(intent);
                }
            }
        });

        tv_xiangqing_nickname.setText(String.valueOf(BrGetDetailList.get(0).getData().getNickName()));
        tv_xiangqing_date.setText(BrGetDetailList.get(0).getData().getTime()+"发布");
       // Installs header, footer and both gestures each time a detail loads; the listeners replace
       // any set before.
       page_RefreshLayout .setRefreshHeader(new ClassicsHeader(this));
       page_RefreshLayout .setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
       page_RefreshLayout .setEnableLoadMore(true);  // 是否启用上拉加载功能
       page_RefreshLayout .setEnableRefresh(true);  // 是否启用下拉刷新功能
       // Load-more moves to the next page and empties only the page wrapper list, so new comments
       // are appended. For example, 10 comments on page 1 plus 10 from page 2 gives 20 rows.
       page_RefreshLayout .setOnLoadMoreListener(new OnLoadMoreListener() {
            // 上拉加载更多
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                GetEvaluatesBeanList=new ArrayList<>();
                GetEvaluates();
            }
        });
       // Pull-to-refresh reloads only the comments from page 1; the post detail and like count are
       // not fetched again.
       page_RefreshLayout .setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // 下拉刷新
                page=1;
                GetEvaluatesBeanList=new ArrayList<>();
                GetEvaluatesZIBeanList=new ArrayList<>();
                if (pingladapter != null) {
                    pingladapter.notifyDataSetChanged();
                }
                GetEvaluates();
            }
        });

    }

    /**
     * offset carries the page number itself, starting at 1, with a fixed limit of 10. Page 3, for
     * example, sends offset "3" and limit "10".
     */
    private void GetEvaluates() {
        OkHttpUtils.post().url(ServerApi.boardgetEvaluates)
                .addParams("id",id)
                .addParams("userId",userid)
                .addParams("offset",String.valueOf(page))
                .addParams("limit",String.valueOf(10))
                .build().execute(new StringCallback() {
            // Both spinners stop, and a failed page above 1 is rolled back so the next pull
            // retries it. For example, a failed page 3 resets page to 2, while a failed page 1
            // stays at 1.
            @Override
            public void onError(Call call, Exception e, int id) {
                page_RefreshLayout.finishRefresh();
                page_RefreshLayout.finishLoadMore();
                if (page > 1) {
                    page--;
                }
                Toast.makeText(MushroomListDetailsActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
            private String message;
            private String code;
            @Override
            public void onResponse(String response, int id) {
                // Spinners stop before parsing, so they end even when the reply is an error or
                // malformed.
                page_RefreshLayout .finishRefresh();
                page_RefreshLayout .finishLoadMore();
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
                // Unlike GetDetail, this reply has no 403 branch; any status other than 200 only
                // shows the message.
                if ("200".equals(code)){
                    ArrayList<String>res=new ArrayList<>();
                    res.add(response);
                    // Same one-element array wrapping as GetDetail, giving one page wrapper.
                    ArrayList<GetEvaluatesBean>getEvaluatesBeans=new Gson().fromJson(String.valueOf(res),new TypeToken<ArrayList<GetEvaluatesBean>>(){}.getType());
                    for (int i=0;i<getEvaluatesBeans.size();i++){
                        GetEvaluatesBeanList.add(new GetEvaluatesBean(getEvaluatesBeans.get(i).getStatusCode(),getEvaluatesBeans.get(i).getMessage(),getEvaluatesBeans.get(i).getData()));
                    }
                    // Reads index 0 only, which is this reply's page because the wrapper list was
                    // emptied before the request. Each comment is copied and appended to the
                    // flattened list.
                    for (int i=0;i<GetEvaluatesBeanList.get(0).getData().getList().size();i++){
                        GetEvaluatesZIBeanList.add(new GetEvaluatesBean.DataBean.ListBean(
                                GetEvaluatesBeanList.get(0).getData().getList().get(i).getContent(),
                                GetEvaluatesBeanList.get(0).getData().getList().get(i).getEvaluateId(),
                                GetEvaluatesBeanList.get(0).getData().getList().get(i).getTime(),
                                GetEvaluatesBeanList.get(0).getData().getList().get(i).getUserId(),
                                GetEvaluatesBeanList.get(0).getData().getList().get(i).getHead(),
                                GetEvaluatesBeanList.get(0).getData().getList().get(i).getNickName(),
                                GetEvaluatesBeanList.get(0).getData().getList().get(i).getThumbNum(),
                                GetEvaluatesBeanList.get(0).getData().getList().get(i).getResponse(),
                                GetEvaluatesBeanList.get(0).getData().getList().get(i).getThumb()));
                    }

                    // The empty view shows only when no comments have loaded on any page so far.
                    if (GetEvaluatesZIBeanList.size()==0){
                        recycle_pinglun.setVisibility(View.GONE);
                        gwc_null.setVisibility(View.VISIBLE);
                    }else{
                        recycle_pinglun.setVisibility(View.VISIBLE);
                        gwc_null.setVisibility(View.GONE);
                    }

                    // Page 1 installs a new layout manager and adapter, as does a later page when
                    // no page-1 response has installed one yet. Later pages only notify,
                    // which works because Pinglun_Adpter reads the outer GetEvaluatesZIBeanList
                    // field on every bind.
                    if(page==1 || pingladapter == null){
                        GridLayoutManager gridLayoutManager0 = new GridLayoutManager(MushroomListDetailsActivity.this,1){ //第二个参数为整行所占个数，下方设置意为一行只有一个
                            @Override
                            public boolean canScrollVertically() {
                                return false; //禁止滑动
                            }
                        };
                        gridLayoutManager0.setOrientation(GridLayoutManager.VERTICAL); //设置为条目垂直排列
                        recycle_pinglun.setLayoutManager(gridLayoutManager0);
                        pingladapter =new Pinglun_Adpter();
                        recycle_pinglun.setAdapter(pingladapter);
                    }else{
                        pingladapter.notifyDataSetChanged();
                    }

                }else{
                    Toast.makeText(MushroomListDetailsActivity.this,message,Toast.LENGTH_SHORT).show();
                }

            }

        });
    }

    /**
     * Likes one comment. The parameter is the comment's evaluate id and hides the post id field.
     * Builds a multipart form with userId and that id, adds the token header and sends it with a
     * new OkHttpClient.
     */
    private void DianZan(int id) {
        MultipartBody.Builder builder1 = new MultipartBody.Builder();
        builder1.setType(MultipartBody.FORM);
        HashMap<String, String> map1 = new HashMap<>();
        map1.put("userId",userid);
        map1.put("id",String.valueOf(id));
        for (String key : map1.keySet()) {
            builder1.addFormDataPart(key, map1.get(key));
        }
        MultipartBody requestBody = builder1.build();
        Request.Builder builder2 = new Request.Builder();
        builder2.url(ServerApi.boardevaluateDZ);
        builder2.post(requestBody);
        builder2.addHeader("token",token);
        Request request = builder2.build();
        OkHttpClient okHttpClient = new OkHttpClient();
        // OkHttp runs this callback on a background thread, so the reply is handled on the main
        // thread, where the Toast, the lists and the shown comment adapter live.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed call is dropped without any message to the user.
                call.cancel();
            }
            private String message;
            private String code;
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the background thread, before switching to the UI thread.
                String string = response.body().string();
                try {
                    code = new JSONObject(string).getString("statusCode");
                    message = new JSONObject(string).getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (message == null) {
                        message = "服务器返回数据错误";
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("200".equals(code)){
                            // Reloading from page 1 with fresh lists redraws the detail, its like
                            // count and all comment like states from the server. Only the comment
                            // adapter reads the outer lists; the picture adapter keeps its own.
                            page = 1;
                            BrGetDetailList= new ArrayList<>();
                            GetEvaluatesBeanList= new ArrayList<>();
                            GetEvaluatesZIBeanList= new ArrayList<>();
                            // No null check is needed here, since this method is only reached from
                            // a comment row's like button, which exists only once the comment
                            // adapter is installed.
                            pingladapter.notifyDataSetChanged();
                            GetDetail();
                        }else if ("403".equals(code)){
                            Intent intent2=new Intent(MushroomListDetailsActivity.this,LoginActivity.class);
                            startActivity(intent2);
                            SharedPreferences.Editor editor1 = getSharedPreferences("logInfo", MODE_PRIVATE).edit();
                            editor1.putString("id", "");
                            editor1.putString("token", "");
                            editor1.commit();
                        }else{
                            Toast.makeText(MushroomListDetailsActivity.this,message,Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        });
    }

    /**
     * Likes the post itself: the same request shape as DianZan, sent to a different endpoint with
     * the post id field. On 200 everything reloads from page 1, so the like count and the comments
     * are redrawn.
     */
    private void DianZan2(  ) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        HashMap<String, String> map = new HashMap<>();
        map.put("userId",userid);
        map.put("id",String.valueOf(id));
        for (String key : map.keySet()) {
            builder.addFormDataPart(key, map.get(key));
        }
        MultipartBody requestBody = builder.build();
        Request.Builder builder2 = new Request.Builder();
        builder2.url(ServerApi.boardboardDZ);
        builder2.post(requestBody);
        builder2.addHeader("token",token);
        Request request = builder2.build();
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
            }
            private String message;
            private String code;
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                try {
                    code = new JSONObject(string).getString("statusCode");
                    message = new JSONObject(string).getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (message == null) {
                        message = "服务器返回数据错误";
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("200".equals(code)){
                            page = 1;
                            BrGetDetailList=new ArrayList<>();
                            GetEvaluatesBeanList=new ArrayList<>();
                            GetEvaluatesZIBeanList=new ArrayList<>();
                            // The post's like button is wired in initView before GetEvaluates has
                            // replied, so the comment adapter can still be null here.
                            if (pingladapter != null) {
                                pingladapter.notifyDataSetChanged();
                            }
                            GetDetail();
                        }else if ("403".equals(code)){
                            Intent intent=new Intent(MushroomListDetailsActivity.this,LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences.Editor editor1 = getSharedPreferences("logInfo", MODE_PRIVATE).edit();
                            editor1.putString("id", "");
                            editor1.putString("token", "");
                            editor1.commit();
                        }else{
                            Toast.makeText(MushroomListDetailsActivity.this,message,Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        });
    }



    /**
     * 判断Activity是否已销毁（用于Glide加载前检查）
     * @return true：销毁；false：未销毁。
     */
    public static boolean isDestroy(Activity activity) {
        // isDestroyed exists only from API 17, so older devices rely on isFinishing alone; a null
        // activity also counts as destroyed.
        return activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

/**
 * Comment list adapter with no list of its own: count and binding read the outer
 * GetEvaluatesZIBeanList each time. Replacing that field and calling notifyDataSetChanged is
 * therefore enough to show new data. Click listeners capture the position given at bind time.
 */
private class Pinglun_Adpter extends RecyclerView.Adapter<Pinglun_Adpter.ViewHolder>
{

    @Override
    public Pinglun_Adpter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pl_nr, parent, false);
        return new Pinglun_Adpter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Pinglun_Adpter.ViewHolder holder, int position) {

        holder.rl_touxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MushroomListDetailsActivity.this, UserDataActivity.class);
                intent.putExtra("userid", String.valueOf(GetEvaluatesZIBeanList.get(position).getUserId()));
                startActivity(intent);
            }
        });
        // Null head URL loads the default avatar; the destroyed-activity guard is the same as the
        // post header's.
        if (  GetEvaluatesZIBeanList.get(position).getHead() ==null){
            if (!isDestroy(MushroomListDetailsActivity.this)){
                Glide.with(MushroomListDetailsActivity.this).load(R.drawable.my_txiang)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into( holder.item_iv_pl_tx);
            }
        }else{
            if (!isDestroy(MushroomListDetailsActivity.this)){
                Glide.with(MushroomListDetailsActivity.this).load(String.valueOf(GetEvaluatesZIBeanList.get(position).getHead()))
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into( holder.item_iv_pl_tx);
            }
        }
        holder.item_tv_pl_name.setText(String.valueOf( GetEvaluatesZIBeanList.get(position).getNickName()));
        holder.item_tv_pl_context.setText(String.valueOf( GetEvaluatesZIBeanList.get(position).getContent()));
        holder.item_tv_pl_time.setText( GetEvaluatesZIBeanList.get(position).getTime()+"发布");

        // Both branches install a fresh layout manager and reply adapter for the row's reply list
        // and differ only in showing the reply container; an empty list hides it.
        if ( GetEvaluatesZIBeanList.get(position).getResponse().size()==0){
            holder.ll_zipinglkun.setVisibility(View.GONE);
            LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(MushroomListDetailsActivity.this);
            linearLayoutManager1.setOrientation(RecyclerView.VERTICAL); //设置条目垂直排列
            holder.rv_zi_pinglun.setLayoutManager(linearLayoutManager1);
            ping2ladapter = new Pinglun2_Adpter( GetEvaluatesZIBeanList.get(position).getResponse());
            holder.rv_zi_pinglun.setAdapter(ping2ladapter);
        }else{
            holder.ll_zipinglkun.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(MushroomListDetailsActivity.this);
            linearLayoutManager1.setOrientation(RecyclerView.VERTICAL); //设置条目垂直排列
            holder.rv_zi_pinglun.setLayoutManager(linearLayoutManager1);
            ping2ladapter = new Pinglun2_Adpter( GetEvaluatesZIBeanList.get(position).getResponse());
           holder.rv_zi_pinglun.setAdapter(ping2ladapter);
        }


        // Replying to a comment passes that comment's evaluate id as edid, along with the same
        // type "6" and post id used for a reply to the post.
        holder.iv_pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(MushroomListDetailsActivity.this,CommentsonTtheRoundActivity.class);
                intent.putExtra("edid",String.valueOf(GetEvaluatesZIBeanList.get(position).getEvaluateId()));
                intent.putExtra("ymtype","6");
                intent.putExtra("xuqiu",String.valueOf(id));
                startActivity(intent);
            }
        });
        holder.rl_dianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the comment's evaluate id, not the post id.
                DianZan( GetEvaluatesZIBeanList.get(position).getEvaluateId() );
            }
        });

        // thumb 0 shows the unliked icon, any other value the liked icon. In both cases a thumbNum
        // of 0 shows a label and any other count shows the number; for example, thumb 1 with
        // thumbNum 5 gives the liked icon and "5".
        if (GetEvaluatesZIBeanList.get(position).getThumb()==0){
            holder.iv_dianzan.setBackgroundResource(R.drawable.dianzan);
            if ( GetEvaluatesZIBeanList.get(position).getThumbNum()==0){
                holder.tv_dianzan.setText("赞");
            }else{
                holder.tv_dianzan.setText(GetEvaluatesZIBeanList.get(position).getThumbNum()+"");
            }
        }else{
            holder.iv_dianzan.setBackgroundResource(R.drawable.yidianzan);
            if ( GetEvaluatesZIBeanList.get(position).getThumbNum()==0){
                holder.tv_dianzan.setText("赞");
            }else{
                holder.tv_dianzan.setText(GetEvaluatesZIBeanList.get(position).getThumbNum()+"");
            }
        }


    }

    @Override
    public int getItemCount() {
        return  GetEvaluatesZIBeanList.size();
    }


    /**
     * Holds a row's views, looked up once when the row is created and reused on every later bind.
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
        private final ImageView iv_dianzan;
        private final TextView tv_dianzan;
        private final RelativeLayout rl_dianzan;

        public ViewHolder(View view) {
            super(view);
            item_iv_pl_tx=itemView.findViewById(R.id.item_iv_pl_tx);
            rl_touxiang=itemView.findViewById(R.id.rl_touxiang);
            item_tv_pl_name=itemView.findViewById(R.id.item_tv_pl_name);
            item_tv_pl_time=itemView.findViewById(R.id.item_tv_pl_time);
            item_tv_pl_context=itemView.findViewById(R.id.item_tv_pl_context);
            ll_zipinglkun=itemView.findViewById(R.id.ll_zipinglkun);
            rv_zi_pinglun=itemView.findViewById(R.id.rv_zi_pinglun);
            iv_pinglun = itemView.findViewById(R.id.iv_pinglun);
            iv_dianzan = itemView.findViewById(R.id.iv_dianzan);
            tv_dianzan = itemView.findViewById(R.id.tv_dianzan);
            rl_dianzan = itemView.findViewById(R.id.rl_dianzan);


        }
    }
}
/**
 * Adapter for the replies under one comment, over the list handed in when the row is bound. Each
 * row shows the nickname followed by a colon, then the content.
 */
private class Pinglun2_Adpter extends RecyclerView.Adapter<Pinglun2_Adpter.ViewHolder> {

    List<GetEvaluatesBean.DataBean.ListBean.ResponseBean> response1l;
    public Pinglun2_Adpter( List<GetEvaluatesBean.DataBean.ListBean.ResponseBean> response1l) {
        this.response1l = response1l;
    }
    @Override
    public Pinglun2_Adpter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zi_pinling, parent, false);
        return new Pinglun2_Adpter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Pinglun2_Adpter.ViewHolder holder, int position) {
        holder.tv_nickname.setText(response1l.get(position).getNickName()+":");
        // Concatenating with an empty string turns the content into text whatever its type.
        holder.tv_content.setText(""+response1l.get(position).getContent());

    }

    @Override
    public int getItemCount() {
        return response1l.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_nickname;
        private final TextView tv_content;

        public ViewHolder(View view) {
            super(view);
            tv_nickname=itemView.findViewById(R.id.tv_nickname);
            tv_content=itemView.findViewById(R.id.tv_content);

        }
    }
}

    /**
     * Picture strip adapter. It keeps the list reference it was built with, so later replacement
     * of the outer field does not reach it; GetDetail builds a new one instead. The count is the
     * number of pictures of index 0.
     */
    private class Xq_Adpter extends RecyclerView.Adapter<Xq_Adpter.ViewHolder>
    {
        private ArrayList<BrGetDetail> BrGetDetailList;

        public Xq_Adpter(ArrayList<BrGetDetail> brGetDetailList) {
            BrGetDetailList = brGetDetailList;
        }

        @Override
        public Xq_Adpter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xq_tp, parent, false);
            return new Xq_Adpter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(Xq_Adpter.ViewHolder holder, int position) {
            holder.rl_image_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview opens with only the tapped picture, so it starts at index 0 and
                    // cannot page to the others.
                    List<UserViewInfo> data = new ArrayList<>();
                    data.add(new UserViewInfo(BrGetDetailList.get(0).getData().getPics().get(position)));
                    GPreviewBuilder.from(MushroomListDetailsActivity.this)
                            .setData(data)
                            .setCurrentIndex(0)
                            .setSingleFling(true)
                            .setDrag(true)
                            .setType(GPreviewBuilder.IndicatorType.Number)
                            .start();
                }
            });
            // Each cell is a square a third of the screen width after subtracting 65 pixels. For
            // example, a width of 1080 gives (1080 - 65) / 3 = 338 pixels.
            Display display12 =getWindowManager().getDefaultDisplay();
            int width1 = display12.getWidth();
            ViewGroup.LayoutParams layoutParams1 = holder.rl_item.getLayoutParams();
            layoutParams1.width=(width1-65)/3;
            layoutParams1.height=(width1-65)/3;
            holder.rl_item.setLayoutParams(layoutParams1);

            // The inner container gets the same square size as the outer cell, so the tap area
            // covers the whole cell.
            ViewGroup.LayoutParams layoutParams = holder.rl_image_item.getLayoutParams();
            layoutParams.width=(width1-65)/3;
            layoutParams.height=(width1-65)/3;
            holder.rl_image_item.setLayoutParams(layoutParams);

            // fit() scales each picture to the square the cell was just given.
            Picasso.with(MushroomListDetailsActivity.this)
                    .load(String.valueOf(BrGetDetailList.get(0).getData().getPics().get(position)) )
                    .fit()
                    .into( holder.item_iv_pl_showing );

        }

        @Override
        public int getItemCount() {
            return BrGetDetailList.get(0).getData().getPics().size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final ImageView item_iv_pl_showing;
            private final RelativeLayout rl_item;
            private final RelativeLayout rl_image_item;

            public ViewHolder(View view) {
                super(view);
                item_iv_pl_showing=itemView.findViewById(R.id.item_iv_pl_showing);
                rl_item=itemView.findViewById(R.id.rl_item);
                rl_image_item=itemView.findViewById(R.id.rl_image_item);

            }
        }
    }
}
