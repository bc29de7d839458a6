/*
 * Shows a user's profile page: basic info, a follow or unfollow button, a private-message button
 * and a paged list that switches between posts the user published and posts they joined. onCreate
 * looks up the views and starts the first published-posts request. onStart reads the stored login
 * id and token and fetches the profile; on success, initView fills the header and wires the tabs,
 * pull-to-refresh and load-more. Each list request sends userid with page as offset and 10 as
 * limit, and appends the returned rows to that tab's row list, which one of the two inner adapters
 * renders. The listRequest counter lets only the newest list response touch the UI, and a status
 * 403 from any request clears the stored id and token and opens the login screen.
 */
package com.example.lessonbike.ZKActyivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.lessonbike.Actviity.DiscussionDetailsActivity;
import com.example.lessonbike.Actviity.JobDetailsActivity;
import com.example.lessonbike.Actviity.LectureDetailsActivity;
import com.example.lessonbike.Actviity.MushroomListDetailsActivity;
import com.example.lessonbike.Actviity.ProjectDetailsActivity;
import com.example.lessonbike.Actviity.ScientificResearchDetailsActivity;
import com.example.lessonbike.Actviity.SendPrivateMessagesActivity;
import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.Tool.ActivityCollector;
import com.example.lessonbike.Tool.TestImageLoader;
import com.example.lessonbike.Tool.UserViewInfo;
import com.example.lessonbike.ZKBean.GetMyJoinBean;
import com.example.lessonbike.ZKBean.GetUserInfoBean;
import com.example.lessonbike.ZKBean.GetmyPublishBean;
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
import com.wang.avi.AVLoadingIndicatorView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDataActivity extends AppCompatActivity {

    private RelativeLayout rl_fabu;
    private Button bt_sixin;
    private TextView tv_fabu;
    private View view_fabu;
    private RelativeLayout rl_canyu;
    private TextView tv_canyu;
    private View view_canyu;
    private ImageView bt_my_tx;
    private TextView tv_username;
    private TextView tv_userdata_fensi;
    private TextView tv_userdata_guanzhu;
    private TextView tv_userdata_jianjie;
    private TextView tv_userdata_xueli;
    private Button bt_guanzhu;
    private RecyclerView recycle_userdata;
    /**
     * Id of the logged-in viewer, read from the "logInfo" preferences in onStart; set to "0" when
     * nothing is stored, so the myUserId parameter is never empty.
     */
    private String id;
    /**
     * Login token from the same preferences. It is sent as a header on the profile and follow
     * requests only; the two list requests do not send it.
     */
    private String token;
    /**
     * Id of the profile being shown, taken from the "userid" intent extra. It is the userId
     * parameter of every request and the "id" extra passed to the private-message screen.
     */
    private String userid;
    /**
     * After a successful profile response, this holds exactly one bean, and initView and the
     * avatar click read index 0. Each response replaces the list, so repeated fetches never make
     * it grow.
     */
    private ArrayList<GetUserInfoBean> GetUserInfoBeanList=new ArrayList<>();
    private ImageView userdata_fanhui;
    private SmartRefreshLayout page_RefreshLayout;
    private ImageView iv_userdata_renzheng;
    /**
     * Page number sent as the "offset" parameter. Load-more raises it by one; refresh and either
     * tab click set it back to 1. For example, first load uses 1, two load-mores request 2 and
     * then 3.
     */
    private int page=1;
    /**
     * Selected tab: 0 for published posts, 1 for joined posts. Its default of 0 matches the
     * published request started in onCreate, and the refresh and load-more listeners branch on it.
     */
    private int type;
    /**
     * Number of the latest list request; responses of older list requests are dropped.
     */
    private int listRequest;
    /**
     * Holds the parsed bean of the latest published page only. It is replaced with a new list
     * before each request, so index 0 is always the page just received.
     */
    private ArrayList<GetmyPublishBean> GetmyPublishBeanList=new ArrayList<>();
    /**
     * Rows from every published page loaded so far; Fabu_Adpter reads this list directly.
     * Load-more keeps it so new rows are appended, while refresh and the tab click replace it to
     * start over.
     */
    private ArrayList<GetmyPublishBean.DataBean.ListBean> GetmyPublishZIBeanList=new ArrayList<>();
    private ArrayList<GetMyJoinBean> GetMyJoinBeanList=new ArrayList<>();
    /**
     * Rows from every joined page loaded so far, read by Canyu_Adpter. It is kept across load-more
     * and replaced on refresh or when the joined tab is clicked.
     */
    private ArrayList<GetMyJoinBean.DataBean.ListBean> GetMyJoinBeanZIList=new ArrayList<>();
    /**
     * Kept so GetmyPublish can tell whether the RecyclerView still shows this adapter and only
     * needs notifyDataSetChanged.
     */
    private Fabu_Adpter fabuadpter;
    private Canyu_Adpter canyuadapter;
    /**
     * Full-screen loading overlay, shown together with avi while a request is pending.
     */
    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setView, because findViewById searches the content view.
        setContentView(R.layout.activity_user_data);
        //将活动添加到活动管理器
        ActivityCollector.addActivity(this);
        //初始化图片预览工具类
        ZoomMediaLoader.getInstance().init(new TestImageLoader());
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, where it switches the status bar
        // icons to dark; older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        //获取跳过来携带的用户id
        userid = getIntent().getStringExtra("userid");
        // Views are looked up before the first request, because its callback touches
        // recycle_userdata, avi and the refresh layout.
        setView();
        //获取信息
        GetmyPublish();

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Read on every onStart rather than once, so returning to this screen (for example after
        // logging in) uses the current stored id and token and refreshes the header.
        SharedPreferences sp = getSharedPreferences("logInfo", Context.MODE_PRIVATE);
        //获得本地存储的登录信息
        id = sp.getString("id", "");//用户id
        // An empty id means no login is stored. "0" is sent as myUserId instead, and it also makes
        // the id-equals-userid check in initView false unless the profile's own id is "0".
        if (id.equals("")){
            id="0";
        }
        token = sp.getString("token", "");//密匙
        //获取用户主页基本信息
        GetUserInfo();
    }

    /**
     * Posts userId and myUserId with the token header. A 200 response parses into
     * GetUserInfoBeanList and runs initView; 403 goes to login; any other code shows the server
     * message.
     */
    private void GetUserInfo() {
        //用户主页基本信息
        OkHttpUtils.post().url(ServerApi.getUserInfo)
                .addHeader("token", token)
                .addParams("userId",userid)//用户id
                .addParams("myUserId",id)//我的id
                .build().execute(new StringCallback() {
                    private String code;
                    private String message;

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request hides the overlay and shows a toast; initView does not
                        // run, so the header keeps its layout defaults.
                        avi.hide();
                        loading_rl.setVisibility(View.GONE);
                        Toast.makeText(UserDataActivity.this,"加载失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // If the body is not JSON or lacks statusCode, code stays null and the
                            // else branch shows "加载失败". If only message is missing, code keeps its
                            // value and the fallback text replaces message.
                            code=new JSONObject(response).getString("statusCode");
                            message=new JSONObject(response).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            message="加载失败";
                        }
                        Log.d("userdata",response);
                        // The constant is on the left so that a null code compares false instead
                        // of throwing.
                        if ("200".equals(code)){
                            //码成功，可以正常获取数据
                            ArrayList<String> list=new ArrayList<>();
                            // A fresh list replaces the old one before adding, so index 0 is this
                            // response and not one from an earlier fetch.
                            GetUserInfoBeanList = new ArrayList<>();
                            list.add(response);
                            // The raw body is wrapped in a one-element list whose String.valueOf
                            // is "[" + body + "]", a JSON array of one object; Gson parses it as a
                            // list of one GetUserInfoBean. For example, a body
                            // {"statusCode":"200",...} becomes [{"statusCode":"200",...}].
                            ArrayList<GetUserInfoBean> getUserInfoBeanList = new Gson().fromJson(String.valueOf(list), new TypeToken<ArrayList<GetUserInfoBean>>() {}.getType());
                            for (int i = 0; i < getUserInfoBeanList.size(); i++) {
                                GetUserInfoBean getUserInfoBean = getUserInfoBeanList.get(i);
                                GetUserInfoBeanList.add(new GetUserInfoBean(getUserInfoBean.getStatusCode(),getUserInfoBean.getMessage(),getUserInfoBean.getData()));
                            }
                            //加载界面
                            initView();
                        }else if ("403".equals(code)){
                            //token失效
                            //执行跳转到登录界面
                            Intent intent = new Intent(UserDataActivity.this, LoginActivity.class);
                            // The login screen is opened on top; this activity is not finished
                            // here.
                            startActivity(intent);
                            //清空本地登录token和id
                            SharedPreferences sharedPreferences = getSharedPreferences("logInfo", Context.MODE_PRIVATE);//私有数据
                            SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
                            editor.putString("id", "");
                            editor.putString("token", "");
                            // commit writes the cleared id and token synchronously, so the next
                            // onStart reads empty values and falls back to id "0".
                            editor.commit();//提交修改
                        }else {
                            Toast.makeText(UserDataActivity.this,message,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Runs only after a 200 profile response has filled GetUserInfoBeanList, and it reads index 0
     * throughout. Because onStart refetches, it can run many times, and each run replaces the
     * listeners it sets.
     */
    private void initView() {
        //初始化刷新控件
        page_RefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        // SpinnerStyle.Scale sets how the load-more footer is drawn while it is visible.
        page_RefreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));//设置 Footer

        page_RefreshLayout.setEnableLoadMore(true);//开启加载
        page_RefreshLayout.setEnableRefresh(true);//开启刷新
        //加载更多
        page_RefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more asks for the next page of the current tab. Only the per-page bean list
                // is replaced, so the row list keeps earlier pages and the response appends to it.
                if (type==0){
                    page++;
                    GetmyPublishBeanList = new ArrayList<>();
                    GetmyPublish();
                }else if (type==1){
                    page++;
                    GetMyJoinBeanList = new ArrayList<>();
                    GetMyJoin();
                }

            }
        });
        //刷新
        page_RefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (type==0){
                    // Refresh starts the current tab over from page 1 and clears both the page
                    // bean list and the accumulated rows, so the list shows only the fresh first
                    // page.
                    page=1;
                    GetmyPublishBeanList = new ArrayList<>();
                    GetmyPublishZIBeanList = new ArrayList<>();
                    GetmyPublish();
                }else if (type==1){
                    page=1;
                    GetMyJoinBeanList = new ArrayList<>();
                    GetMyJoinBeanZIList = new ArrayList<>();
                    GetMyJoin();
                }
            }
        });
        //页面基本信息
        if (id.equals(userid)){
            //本人，隐藏关注按钮
            bt_guanzhu.setVisibility(View.GONE);
        }else {
            //他人有关注按钮
            bt_guanzhu.setVisibility(View.VISIBLE);
            // attentionStatus 0 shows "+关注" and clicking follows; 1 shows "已关注" and clicking
            // unfollows. Any other value leaves the button's text and listener as they were.
            if (GetUserInfoBeanList.get(0).getData().getAttentionStatus()==0){
                bt_guanzhu.setText("+关注");
                bt_guanzhu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //关注
                        GetpayAttention();
                    }
                });
            }else if (GetUserInfoBeanList.get(0).getData().getAttentionStatus()==1){
                bt_guanzhu.setText("已关注");
                bt_guanzhu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //取消关注
                        GetcancelAttention();
                    }
                });
            }
        }
        //用户名
        tv_username.setText(GetUserInfoBeanList.get(0).getData().getNickName()+"");
        //粉丝
        tv_userdata_fensi.setText(GetUserInfoBeanList.get(0).getData().getFansNum()+"");
        //关注
        tv_userdata_guanzhu.setText(GetUserInfoBeanList.get(0).getData().getAttentionNum()+"");
        //学历
        if (GetUserInfoBeanList.get(0).getData().getEducation()==null){
            tv_userdata_xueli.setText("未填写");
        }else {
            tv_userdata_xueli.setText("学历:"+GetUserInfoBeanList.get(0).getData().getEducation());
        }
        //简介
        if (GetUserInfoBeanList.get(0).getData().getIntroduction()==null){
            tv_userdata_jianjie.setText("暂无简介");
        }else {
            tv_userdata_jianjie.setText("简介:"+GetUserInfoBeanList.get(0).getData().getIntroduction());
        }
        //学历是否认证
        if (GetUserInfoBeanList.get(0).getData().getEducationStatus()==1){
            iv_userdata_renzheng.setVisibility(View.VISIBLE);
        }else {
            iv_userdata_renzheng.setVisibility(View.GONE);
        }

        //头像
        if (GetUserInfoBeanList.get(0).getData().getHead()==null){
            // initView runs from a network callback, which can arrive after the activity has
            // started finishing, so no Glide load is started for a finishing or destroyed
            // activity.
            if (!isDestroy(this)){
                Glide.with(this)
                        .load(R.drawable.my_txiang)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(bt_my_tx);
            }
        }else {
            if (!isDestroy(this)){
                Glide.with(this)
                        .load(String.valueOf(GetUserInfoBeanList.get(0).getData().getHead()))
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(bt_my_tx);
            }
        }
        //查看头像
        bt_my_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no head URL the click does nothing. Otherwise a one-item list is opened in
                // the preview at index 0, with a number indicator.
                if (GetUserInfoBeanList.get(0).getData().getHead()!=null){
                    List datas = new ArrayList<>();//数据集合
                    UserViewInfo infoZero = new UserViewInfo(GetUserInfoBeanList.get(0).getData().getHead());
                    datas.add(infoZero);
                    //预览图片
                    GPreviewBuilder.from(UserDataActivity.this)
                            .setData(datas)
                            .setCurrentIndex(0)
                            .setSingleFling(true)
                            .setDrag(true)
                            .setType(GPreviewBuilder.IndicatorType.Number)
                            .start();
                }
            }
        });

        //列表切换
        rl_fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置发布动态
                tv_fabu.setTextColor(Color.parseColor("#CD3700"));
                view_fabu.setVisibility(View.VISIBLE);
                //设置参与动态
                tv_canyu.setTextColor(Color.parseColor("#000000"));
                view_canyu.setVisibility(View.GONE);
                //加载所有发布的帖子
                type=0;
                page=1;
                avi.show();
                loading_rl.setVisibility(View.VISIBLE);
                avi.setVisibility(View.VISIBLE);
                GetmyPublishBeanList = new ArrayList<>();
                GetmyPublishZIBeanList = new ArrayList<>();
                GetmyPublish();
            }
        });

        // This mirrors the published tab: it sets type 1 and page 1, clears both joined lists and
        // requests the first joined page.
        rl_canyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置发布动态
                tv_fabu.setTextColor(Color.parseColor("#000000"));
                view_fabu.setVisibility(View.GONE);
                //设置参与动态
                tv_canyu.setTextColor(Color.parseColor("#CD3700"));
                view_canyu.setVisibility(View.VISIBLE);
                //加载所有参与的帖子
                page=1;
                type=1;
                avi.show();
                loading_rl.setVisibility(View.VISIBLE);
                avi.setVisibility(View.VISIBLE);
                GetMyJoinBeanList = new ArrayList<>();
                GetMyJoinBeanZIList = new ArrayList<>();
                GetMyJoin();
            }
        });

        //返回
        userdata_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭活动
                finish();
            }
        });
        // The overlay shown in setView is hidden once the header is filled, even if the list
        // response is still pending.
        avi.hide();
        loading_rl.setVisibility(View.GONE);
    }

    /**
     * A list request that got no reply stops both spinners, drops the overlay and says so.
     */
    private void listFailed() {
        // Both are finished because the failed request may have come from pull-to-refresh,
        // load-more or a tab switch, and the code does not track which one.
        page_RefreshLayout.finishRefresh();
        page_RefreshLayout.finishLoadMore();
        avi.hide();
        loading_rl.setVisibility(View.GONE);
        Toast.makeText(UserDataActivity.this,"加载失败",Toast.LENGTH_SHORT).show();
    }

    /**
     * Requests one page of posts the user joined. A 200 response appends that page's rows to
     * GetMyJoinBeanZIList and shows them through a new Canyu_Adpter; 403 goes to login; other
     * codes show the message.
     */
    private void GetMyJoin() {
        //参与的
        final int request = ++listRequest;
        OkHttpUtils.post().url(ServerApi.myJoin)
                .addParams("userId",userid)//用户id
                .addParams("offset",page+"")//页码
                .addParams("limit",10+"")//每页的条数
                .build().execute(new StringCallback() {
            private String code;
            private String message;

            @Override
            public void onError(Call call, Exception e, int id) {
                // Example: the published tab's request gets number 3, then the joined tab is
                // clicked and its request gets 4. When the reply for 3 arrives, 3 != 4, so it
                // cannot stop the spinner or fill the list.
                if (request != listRequest) return;
                listFailed();
            }

            @Override
            public void onResponse(String response, int id) {
                if (request != listRequest) return;
                // The refresh and load-more indicators are stopped before parsing, so they stop
                // for every status code.
                page_RefreshLayout.finishRefresh();
                page_RefreshLayout.finishLoadMore();
                try {
                    code=new JSONObject(response).getString("statusCode");
                    message=new JSONObject(response).getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                    message="加载失败";
                }
                Log.d("participation",response);
                if ("200".equals(code)){
                    //码成功，可以正常获取数据
                    ArrayList<String> list=new ArrayList<>();
                    list.add(response);
                    // The same one-element-array wrapping as in GetUserInfo. The bean lands at
                    // index 0 of GetMyJoinBeanList, which was emptied before the request.
                    ArrayList<GetMyJoinBean> getMyJoinBeans = new Gson().fromJson(String.valueOf(list), new TypeToken<ArrayList<GetMyJoinBean>>() {}.getType());
                    for (int i = 0; i <getMyJoinBeans.size() ; i++) {
                        GetMyJoinBean getMyJoinBean = getMyJoinBeans.get(i);
                        GetMyJoinBeanList.add(new GetMyJoinBean(getMyJoinBean.getStatusCode(), getMyJoinBean.getMessage(), getMyJoinBean.getData()));
                    }
                    // Each row of the new page is copied into the accumulated list. For example, a
                    // first page of 10 rows and a second page of 4 give 14 rows.
                    for (int i = 0; i < GetMyJoinBeanList.get(0).getData().getList().size(); i++) {
                        GetMyJoinBeanZIList.add(new GetMyJoinBean.DataBean.ListBean(
                                GetMyJoinBeanList.get(0).getData().getList().get(i).getTypeId(),
                                GetMyJoinBeanList.get(0).getData().getList().get(i).getSubTypeId(),
                                GetMyJoinBeanList.get(0).getData().getList().get(i).getTypeName(),
                                GetMyJoinBeanList.get(0).getData().getList().get(i).getId(),
                                GetMyJoinBeanList.get(0).getData().getList().get(i).getTime(),
                                GetMyJoinBeanList.get(0).getData().getList().get(i).getTitle()
                        ));
                    }
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(UserDataActivity.this);
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    recycle_userdata.setLayoutManager(linearLayoutManager);
                    // A new adapter and layout manager are set after every successful joined page;
                    // the adapter reads the whole accumulated GetMyJoinBeanZIList.
                    canyuadapter = new Canyu_Adpter();
                    recycle_userdata.setAdapter(canyuadapter);
                    // The joined tab hides its overlay on status 200 and in the final else branch.
                    avi.hide();
                    loading_rl.setVisibility(View.GONE);
                }else if ("403".equals(code)){
                    //token失效
                    //执行跳转到登录界面
                    Intent intent = new Intent(UserDataActivity.this, LoginActivity.class);
                    startActivity(intent);
                    //清空本地登录token和id
                    SharedPreferences sharedPreferences = getSharedPreferences("logInfo", Context.MODE_PRIVATE);//私有数据
                    SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
                    editor.putString("id", "");
                    editor.putString("token", "");
                    editor.commit();//提交修改
                }else {
                    avi.hide();
                    loading_rl.setVisibility(View.GONE);
                    Toast.makeText(UserDataActivity.this,message,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Requests one page of posts the user published, with the same parameters, ordering guard and
     * status handling as GetMyJoin, but it fills GetmyPublishZIBeanList and Fabu_Adpter.
     */
    private void GetmyPublish() {
        //发布的
        final int request = ++listRequest;
        OkHttpUtils.post().url(ServerApi.myPublish)
                .addParams("userId",userid)//用户id
                .addParams("offset",page+"")//页码
                .addParams("limit",10+"")//每页的条数
                .build().execute(new StringCallback() {
            private String code;
            private String message;

            @Override
            public void onError(Call call, Exception e, int id) {
                if (request != listRequest) return;
                listFailed();
            }

            @Override
            public void onResponse(String response, int id) {
                // Drops the response if a newer list request has started since this one, for
                // example after a tab switch.
                if (request != listRequest) return;
                page_RefreshLayout.finishRefresh();
                page_RefreshLayout.finishLoadMore();
                try {
                    code=new JSONObject(response).getString("statusCode");
                    message=new JSONObject(response).getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                    message="加载失败";
                }
                Log.d("release",response);
                if ("200".equals(code)){
                    //码成功，可以正常获取数据
                    ArrayList<String> list=new ArrayList<>();
                    list.add(response);
                    // Wraps the body as a one-element JSON array and parses it into a single
                    // GetmyPublishBean. GetmyPublishBeanList was emptied before the request, so
                    // this bean sits at index 0.
                    ArrayList<GetmyPublishBean> getmyPublishBeans = new Gson().fromJson(String.valueOf(list), new TypeToken<ArrayList<GetmyPublishBean>>() {}.getType());
                    for (int i = 0; i <getmyPublishBeans.size() ; i++) {
                        GetmyPublishBean getmyPublishBean = getmyPublishBeans.get(i);
                        GetmyPublishBeanList.add(new GetmyPublishBean(getmyPublishBean.getStatusCode(), getmyPublishBean.getMessage(), getmyPublishBean.getData()));
                    }
                    // Appends the page's rows to the accumulated published rows, which Fabu_Adpter
                    // reads directly.
                    for (int i = 0; i < GetmyPublishBeanList.get(0).getData().getList().size(); i++) {
                        GetmyPublishZIBeanList.add(new GetmyPublishBean.DataBean.ListBean(
                                GetmyPublishBeanList.get(0).getData().getList().get(i).getTypeId(),
                                GetmyPublishBeanList.get(0).getData().getList().get(i).getSubTypeId(),
                                GetmyPublishBeanList.get(0).getData().getList().get(i).getTypeName(),
                                GetmyPublishBeanList.get(0).getData().getList().get(i).getId(),
                                GetmyPublishBeanList.get(0).getData().getList().get(i).getTime(),
                                GetmyPublishBeanList.get(0).getData().getList().get(i).getTitle()
                        ));
                    }
                    // If the RecyclerView already shows this adapter, for example on load-more,
                    // only a redraw is needed. On the first load, or after the joined tab had
                    // replaced the adapter, a new one is installed.
                    if (fabuadpter != null && recycle_userdata.getAdapter() == fabuadpter) {
                        fabuadpter.notifyDataSetChanged();
                    } else {
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(UserDataActivity.this);
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        recycle_userdata.setLayoutManager(linearLayoutManager);
                        fabuadpter = new Fabu_Adpter();
                        recycle_userdata.setAdapter(fabuadpter);
                    }
                    avi.hide();
                    loading_rl.setVisibility(View.GONE);
                }else if ("403".equals(code)){
                    //token失效
                    //执行跳转到登录界面
                    Intent intent = new Intent(UserDataActivity.this, LoginActivity.class);
                    startActivity(intent);
                    //清空本地登录token和id
                    SharedPreferences sharedPreferences = getSharedPreferences("logInfo", Context.MODE_PRIVATE);//私有数据
                    SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
                    editor.putString("id", "");
                    editor.putString("token", "");
                    editor.commit();//提交修改
                }else {
                    avi.hide();
                    loading_rl.setVisibility(View.GONE);
                    Toast.makeText(UserDataActivity.this,message,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //取消关注
    private void GetcancelAttention() {
        //取消关注用户
        OkHttpUtils.post().url(ServerApi.cancelAttention)
                .addHeader("token",token)
                .addParams("userId",userid)//用户id
                .addParams("myUserId",id)//我的id
                .build().execute(new StringCallback() {
            // Unfollows the shown user with the token header. Success sets the button to "+关注" and
            // refetches the profile, and initView then rebinds the click to follow.
            private String code;
            private String message;

            // A network failure shows nothing and leaves the button as it was.
            @Override
            public void onError(Call call, Exception e, int id) {}

            @Override
            public void onResponse(String response, int id) {
                try {
                    code=new JSONObject(response).getString("statusCode");
                    message=new JSONObject(response).getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                    message="操作失败";
                }
                Log.d("payAttention",response);
                if ("200".equals(code)){
                    //码成功，可以正常获取数据
                    bt_guanzhu.setText("+关注");
                    // The refetch runs initView again, so the button text and listener follow the
                    // server's new attentionStatus, not just the text set on the line above.
                    GetUserInfo();
                    Toast.makeText(UserDataActivity.this,message,Toast.LENGTH_SHORT).show();
                }else if ("403".equals(code)){
                    //token失效
                    //执行跳转到登录界面
                    Intent intent = new Intent(UserDataActivity.this, LoginActivity.class);
                    startActivity(intent);
                    //清空本地登录token和id
                    SharedPreferences sharedPreferences = getSharedPreferences("logInfo", Context.MODE_PRIVATE);//私有数据
                    SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
                    editor.putString("id", "");
                    editor.putString("token", "");
                    editor.commit();//提交修改
                }else {
                    Toast.makeText(UserDataActivity.this,message,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //关注
    private void GetpayAttention() {
        //关注用户
        OkHttpUtils.post().url(ServerApi.payAttention)
                .addHeader("token",token)
                .addParams("userId",userid)//用户id
                .addParams("myUserId",id)//我的id
                .build().execute(new StringCallback() {
                    // Follows the shown user with the token header. Success sets "已关注" and
                    // refetches the profile, so initView rebinds the click to unfollow.
                    private String code;
                    private String message;

                    @Override
                    public void onError(Call call, Exception e, int id) {}

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            code=new JSONObject(response).getString("statusCode");
                            message=new JSONObject(response).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            message="操作失败";
                        }
                        Log.d("payAttention",response);
                        // The text changes at once, and the refetched profile then brings the fan
                        // count and listener into line with the server.
                        if ("200".equals(code)){
                            //码成功，可以正常获取数据
                            bt_guanzhu.setText("已关注");
                            GetUserInfo();
                            Toast.makeText(UserDataActivity.this,message,Toast.LENGTH_SHORT).show();
                        }else if ("403".equals(code)){
                            //token失效
                            //执行跳转到登录界面
                            Intent intent = new Intent(UserDataActivity.this, LoginActivity.class);
                            startActivity(intent);
                            //清空本地登录token和id
                            SharedPreferences sharedPreferences = getSharedPreferences("logInfo", Context.MODE_PRIVATE);//私有数据
                            SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
                            editor.putString("id", "");
                            editor.putString("token", "");
                            editor.commit();//提交修改
                        }else {
                            Toast.makeText(UserDataActivity.this,message,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Looks up all views and shows the loading overlay, which stays up until initView, a list
     * response or a failed request hides it.
     */
    private void setView() {

        rl_fabu = (RelativeLayout)findViewById(R.id.rl_fabu);
        bt_sixin = (Button)findViewById(R.id.bt_sixin);
        tv_fabu = (TextView)findViewById(R.id.tv_fabu);
        view_fabu = findViewById(R.id.view_fabu);
        //设置发布动态
        tv_fabu.setTextColor(Color.parseColor("#DA0108"));
        view_fabu.setVisibility(View.VISIBLE);
        rl_canyu = (RelativeLayout)findViewById(R.id.rl_canyu);
        tv_canyu = (TextView)findViewById(R.id.tv_canyu);
        view_canyu = findViewById(R.id.view_canyu);
        bt_my_tx = (ImageView)findViewById(R.id.bt_my_tx);
        tv_username = (TextView)findViewById(R.id.tv_username);
        tv_userdata_fensi = (TextView)findViewById(R.id.tv_userdata_fensi);
        tv_userdata_guanzhu = (TextView)findViewById(R.id.tv_userdata_guanzhu);
        tv_userdata_jianjie = (TextView)findViewById(R.id.tv_userdata_jianjie);
        tv_userdata_xueli = (TextView)findViewById(R.id.tv_userdata_xueli);
        bt_guanzhu = (Button)findViewById(R.id.bt_guanzhu);
        recycle_userdata = (RecyclerView)findViewById(R.id.recycle_userdata);
        userdata_fanhui = (ImageView)findViewById(R.id.userdata_fanhui);
        iv_userdata_renzheng = (ImageView)findViewById(R.id.iv_userdata_renzheng);
        page_RefreshLayout = (SmartRefreshLayout)findViewById(R.id.page_RefreshLayout);
        loading_rl = (RelativeLayout)findViewById(R.id.loading_rl);
        avi = (AVLoadingIndicatorView)findViewById(R.id.avi);
        avi.show();
        loading_rl.setVisibility(View.VISIBLE);
        avi.setVisibility(View.VISIBLE);

        //发私信
        bt_sixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击私信跳转到发送消息界面
                Intent intent = new Intent(UserDataActivity.this, SendPrivateMessagesActivity.class);
                // The shown user's id is passed under the "id" extra; String.valueOf turns a
                // missing userid into the text "null".
                intent.putExtra("id",String.valueOf(userid));
                startActivity(intent);
            }
        });

    }

    /**
     * Returns true when the activity is null, finishing or destroyed. Callbacks use it before
     * starting work that needs a live activity.
     */
    public static boolean isDestroy(Activity mActivity) {
        // isDestroyed exists only from API 17. The version test comes before it, so short-circuit
        // evaluation never calls it on older versions.
        if (mActivity == null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Renders GetmyPublishZIBeanList with item_herelease rows and opens a details screen for the
     * clicked row.
     */
    private class Fabu_Adpter extends RecyclerView.Adapter<Fabu_Adpter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_herelease, parent,false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            //跳转到详情页
            holder.ll_ITEM.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int typeId = GetmyPublishZIBeanList.get(position).getTypeId();
                    // Routing by typeId: 1 guidance needs, 2 job, 3 research (split by subTypeId),
                    // 4 lecture, 6 the mushroom list details. Every other value, 5 included, opens
                    // the discussion details. Each screen gets the row id as a string "id" extra.
                    if (typeId==1){
                        //指导需求
                        //执行跳转到详情
                        Intent intent = new Intent(UserDataActivity.this, GuidanceNeedsDetailsActivity.class);
                        intent.putExtra("id", String.valueOf(GetmyPublishZIBeanList.get(position).getId()));
                        startActivity(intent);
                    }else if (typeId==2){
                        //就业岗位
                        //执行跳转到详情
                        Intent intent = new Intent(UserDataActivity.this, JobDetailsActivity.class);
                        intent.putExtra("id", String.valueOf(GetmyPublishZIBeanList.get(position).getId()));
                        startActivity(intent);
                    }else if (typeId==3){
                        //科研课题
                        int subTypeId = GetmyPublishZIBeanList.get(position).getSubTypeId();
                        // Within typeId 3, subTypeId 1 opens project details; any other subTypeId
                        // opens the research-topic details.
                        if (subTypeId==1){
                            //项目
                            //执行跳转到详情
                            Intent intent = new Intent(UserDataActivity.this, ProjectDetailsActivity.class);
                            intent.putExtra("id", String.valueOf(GetmyPublishZIBeanList.get(position).getId()));
                            startActivity(intent);
                        }else {
                            //课题
                            //执行跳转到详情
                            Intent intent = new Intent(UserDataActivity.this, ScientificResearchDetailsActivity.class);
                            intent.putExtra("id", String.valueOf(GetmyPublishZIBeanList.get(position).getId()));
                            startActivity(intent);
                        }
                    }else if (typeId==4){
                        //讲座
                        //执行跳转到详情
                        Intent intent = new Intent(UserDataActivity.this, LectureDetailsActivity.class);
                        intent.putExtra("id", String.valueOf(GetmyPublishZIBeanList.get(position).getId()));
                        startActivity(intent);
                    }else if (typeId==6){
                        //执行跳转到详情
                        Intent intent = new Intent(UserDataActivity.this, MushroomListDetailsActivity.class);
                        intent.putExtra("id", String.valueOf(GetmyPublishZIBeanList.get(position).getId()));
                        startActivity(intent);
                    }else {
                        //讨论
                        //执行跳转到详情
                        Intent intent = new Intent(UserDataActivity.this, DiscussionDetailsActivity.class);
                        intent.putExtra("id", String.valueOf(GetmyPublishZIBeanList.get(position).getId()));
                        startActivity(intent);
                    }
                }
            });
            //标题
            holder.item_tv_release_title.setText(String.valueOf(GetmyPublishZIBeanList.get(position).getTitle()));
            //类型
            holder.item_tv_release_leixing.setText(String.valueOf(GetmyPublishZIBeanList.get(position).getTypeName()));
            //日期
            holder.item_tv_release_date.setText(String.valueOf(GetmyPublishZIBeanList.get(position).getTime()+"发布"));
        }

        @Override
        public int getItemCount() {
            // The count is read from the live list on each call, so rows appended by load-more
            // appear after notifyDataSetChanged.
            return GetmyPublishZIBeanList.size();
        }

        /**
         * Caches the row's views once, when the holder is created, instead of looking them up on
         * every bind.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private final LinearLayout ll_ITEM;
            private final TextView item_tv_release_title;
            private final TextView item_tv_release_date;
            private final TextView item_tv_release_leixing;

            public ViewHolder(View itemView) {
                super(itemView);
                item_tv_release_title = (TextView)itemView.findViewById(R.id.item_tv_release_title);
                ll_ITEM = (LinearLayout)itemView.findViewById(R.id.ll_ITEM);
                item_tv_release_leixing = (TextView)itemView.findViewById(R.id.item_tv_release_leixing);
                item_tv_release_date = (TextView)itemView.findViewById(R.id.item_tv_release_date);
            }
        }
    }

    /**
     * Renders GetMyJoinBeanZIList with item_mycanyu rows. Its click routing by typeId and
     * subTypeId matches Fabu_Adpter.
     */
    private class Canyu_Adpter extends RecyclerView.Adapter<Canyu_Adpter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mycanyu, parent,false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            //跳转到详情
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routing by typeId: 1, 2, 3 (subTypeId 1 project, otherwise research), 4 and
                    // 6 open their details screens; any other value opens the discussion details.
                    int typeId = GetMyJoinBeanZIList.get(position).getTypeId();
                    if (typeId==1){
                        //指导需求
                        //执行跳转到详情
                        Intent intent = new Intent(UserDataActivity.this, GuidanceNeedsDetailsActivity.class);
                        intent.putExtra("id", String.valueOf(GetMyJoinBeanZIList.get(position).getId()));
                        startActivity(intent);
                    }else if (typeId==2){
                        //就业岗位
                        //执行跳转到详情
                        Intent intent = new Intent(UserDataActivity.this, JobDetailsActivity.class);
                        intent.putExtra("id", String.valueOf(GetMyJoinBeanZIList.get(position).getId()));
                        startActivity(intent);
                    }else if (typeId==3){
                        //科研课题
                        int subTypeId = GetMyJoinBeanZIList.get(position).getSubTypeId();
                        if (subTypeId==1){
                            //项目
                            //执行跳转到详情
                            Intent intent = new Intent(UserDataActivity.this, ProjectDetailsActivity.class);
                            intent.putExtra("id", String.valueOf(GetMyJoinBeanZIList.get(position).getId()));
                            startActivity(intent);
                        }else {
                            //课题
                            //执行跳转到详情
                            Intent intent = new Intent(UserDataActivity.this, ScientificResearchDetailsActivity.class);
                            intent.putExtra("id", String.valueOf(GetMyJoinBeanZIList.get(position).getId()));
                            startActivity(intent);
                        }
                    }else if (typeId==4){
                        //讲座
                        //执行跳转到详情
                        Intent intent = new Intent(UserDataActivity.this, LectureDetailsActivity.class);
                        intent.putExtra("id", String.valueOf(GetMyJoinBeanZIList.get(position).getId()));
                        startActivity(intent);
                    }else if (typeId==6){
                        //执行跳转到详情
                        Intent intent = new Intent(UserDataActivity.this, MushroomListDetailsActivity.class);
                        intent.putExtra("id", String.valueOf(GetMyJoinBeanZIList.get(position).getId()));
                        startActivity(intent);
                    }else {
                        //讨论
                        //执行跳转到详情
                        Intent intent = new Intent(UserDataActivity.this, DiscussionDetailsActivity.class);
                        intent.putExtra("id", String.valueOf(GetMyJoinBeanZIList.get(position).getId()));
                        startActivity(intent);
                    }
                }
            });
            //标题
            holder.item_tv_canyu_title.setText(String.valueOf(GetMyJoinBeanZIList.get(position).getTitle()));
            //类型
            holder.item_tv_canyu_leixing.setText(String.valueOf(GetMyJoinBeanZIList.get(position).getTypeName()));
            //日期
            holder.item_tv_canyu_date.setText(String.valueOf(GetMyJoinBeanZIList.get(position).getTime()+"发布"));
        }

        @Override
        public int getItemCount() {
            // The count comes from the joined row list, which holds every page loaded since the
            // last refresh or tab switch.
            return GetMyJoinBeanZIList.size();
        }

        /**
         * Caches the joined row's views; ll_item is the clickable container that gets the listener
         * in onBindViewHolder.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView item_tv_canyu_title;
            private final TextView item_tv_canyu_date;
            private final TextView item_tv_canyu_leixing;
            private final LinearLayout ll_item;

            public ViewHolder(View itemView) {
                super(itemView);
                ll_item = (LinearLayout)itemView.findViewById(R.id.ll_item);
                item_tv_canyu_title = (TextView)itemView.findViewById(R.id.item_tv_canyu_title);
                item_tv_canyu_leixing = (TextView)itemView.findViewById(R.id.item_tv_canyu_leixing);
                item_tv_canyu_date = (TextView)itemView.findViewById(R.id.item_tv_canyu_date);
            }
        }
    }

}
