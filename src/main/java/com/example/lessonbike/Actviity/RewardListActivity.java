/*
 * Shows a paged list of users with their reward counts, fetched from the server and shown in a
 * RecyclerView. onCreate reads the saved token and the list id from the intent, binds the views,
 * attaches the pull-to-refresh and load-more handlers, and then requests page 1. Each successful
 * response is parsed into RewBean objects, and its rows are appended to GetmyPublishZIBeanList,
 * which the inner adapter reads directly for its count and its bindings. Refresh clears that list
 * and starts again at page 1, while load-more raises the page number and appends. A 403 status
 * opens the login screen and wipes the stored id and token.
 */
package com.example.lessonbike.Actviity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.lessonbike.Bean.RewBean;
import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.Tool.ActivityCollector;
import com.example.lessonbike.ZKActyivity.LoginActivity;
import com.example.lessonbike.ZKActyivity.UserDataActivity;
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

public class RewardListActivity extends AppCompatActivity
{

    private ImageView fanhui;
    private RecyclerView recycle_fabu;
    private Fabu_Adpter fabuadpter;
    private SmartRefreshLayout page_RefreshLayout;
    private String id,token;
    /**
     * One-based page number, sent as the "offset" parameter. Load-more raises it by one, and
     * refresh sets it back to 1.
     */
    private int page = 1;
    private LinearLayout gwc_null;
    /**
     * Holds the parsed response envelope. Only element 0 is read, so the list is emptied before
     * each new request so that element 0 is always the latest page.
     */
    private ArrayList<RewBean> GetmyPublishBeanList = new ArrayList<>();
    /**
     * Rows from every loaded page, in order. This is the adapter's only data source.
     */
    private ArrayList<RewBean.DataBean.ListBean> GetmyPublishZIBeanList = new ArrayList<>();
    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;
    private String userid;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_list);
        ActivityCollector.addActivity(this);
        // The light status bar flag exists only from API 23, so older devices keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        SharedPreferences loginfo = getSharedPreferences("logInfo", MODE_PRIVATE);
        userid = loginfo.getString("id", "");
        // A missing login id is stored here as "0" instead of an empty string.
        if (userid.equals(""))
        {
            userid = "0";
        }
        // The list id from the launching intent, sent as the "id" request parameter. It is null if
        // the extra is absent.
        id = getIntent().getStringExtra("id");
        token = loginfo.getString("token", "");
        // setView has to run before initView, because initView calls methods on page_RefreshLayout
        // and fanhui, which stay null until setView finds them.
        setView();
        initView();

        GetmyPublish();
    }
    /**
     * 描述：获取悬赏榜列表.
     */
    private void GetmyPublish()
    {
        // Each call asks for ten rows. For example, page 3 sends offset=3 and limit=10.
        OkHttpUtils
                .post()
                .url(ServerApi.boardgetRewardList)
                .addParams("id", id)
                .addParams("offset", String.valueOf(page))
                .addParams("limit", String.valueOf(10))
                .build()
                .execute(new StringCallback()
                {
                    // These belong to this callback instance, so each request has its own pair. If
                    // the body is not valid JSON they stay null, and the response falls through to
                    // the final else branch.
                    private String code;
                    private String message;

                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        // Both finish calls are made because the same method serves refresh,
                        // load-more and the first load, and the code does not track which one
                        // started the request.
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        Toast.makeText(RewardListActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id)
                    {

                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        Log.d("release", response);
                        try
                        {
                            // getString also returns a numeric statusCode as text, so the string
                            // comparison with "200" below still matches.
                            code = (new JSONObject(response)).getString("statusCode");
                            message = (new JSONObject(response)).getString("message");
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        if ("200".equals(code))
                        {
                            ArrayList<String> arrayList = new ArrayList<>();
                            arrayList.add(response);
                            // String.valueOf on the one-item list gives "[" + response + "]", so a
                            // body {"statusCode":200,...} becomes [{"statusCode":200,...}]. Gson
                            // then reads that as a list holding one RewBean.
                            ArrayList<RewBean> jsons = new Gson().fromJson(String.valueOf(arrayList), new TypeToken<ArrayList<RewBean>>()
                            {
                            }.getType());
                            for (int i = 0; i < jsons.size(); i++)
                            {
                                RewBean beanData = jsons.get(i);
                                int statusCode = beanData.getStatusCode();
                                String message = beanData.getMessage();
                                RewBean.DataBean data = beanData.getData();
                                GetmyPublishBeanList.add(new RewBean(statusCode, message, data));
                            }
                            // Rows are copied from element 0 only. Load-more and refresh empty
                            // GetmyPublishBeanList first, so element 0 is this response's bean
                            // rather than page 1 again.
                            for (int i = 0; i < GetmyPublishBeanList.get(0).getData().getList().size(); i++)
                            {
                                String head = GetmyPublishBeanList.get(0).getData().getList().get(i).getHead();
                                String nickName = GetmyPublishBeanList.get(0).getData().getList().get(i).getNickName();
                                int rewardNum = GetmyPublishBeanList.get(0).getData().getList().get(i).getRewardNum();
                                String userId = GetmyPublishBeanList.get(0).getData().getList().get(i).getUserId();
                                GetmyPublishZIBeanList.add(new RewBean.DataBean.ListBean(head, nickName, rewardNum, userId));
                            }
                            // The layout manager and adapter are set up once. Later pages only
                            // need a notify, because the adapter reads the shared row list.
                            if (fabuadpter == null)
                            {
                                LinearLayoutManager layoutmanager = new LinearLayoutManager(RewardListActivity.this);
                                layoutmanager.setOrientation(RecyclerView.VERTICAL);
                                recycle_fabu.setLayoutManager(layoutmanager);

                                // The adapter is made on the first response. It reads the
                                // accumulated row list, so all loaded pages are shown.
                                fabuadpter = new Fabu_Adpter();
                                recycle_fabu.setAdapter(fabuadpter);
                            } else
                            {
                                fabuadpter.notifyDataSetChanged();
                            }

                            // The empty-state view depends on the total of all loaded rows. A
                            // load-more page with no rows therefore keeps the earlier rows on
                            // screen.
                            if (GetmyPublishZIBeanList.size() == 0)
                            {
                                gwc_null.setVisibility(View.VISIBLE);
                                recycle_fabu.setVisibility(View.GONE);
                            } else
                            {
                                gwc_null.setVisibility(View.GONE);
                                recycle_fabu.setVisibility(View.VISIBLE);
                            }
                            // Refresh and load-more listeners are attached in onCreate. Each 200
                            // response sets them again.
                            initView();
                        } else if ("403".equals(code))
                        {
                            // On 403 the login screen is opened and the stored id and token are
                            // cleared. commit writes them out synchronously. This activity is not
                            // finished.
                            RewardListActivity.this.startActivity(new Intent(RewardListActivity.this, LoginActivity.class));
                            SharedPreferences loginInfo = getSharedPreferences("logInfo", MODE_PRIVATE);
                            SharedPreferences.Editor editor = loginInfo.edit();
                            editor.putString("id", "");
                            editor.putString("token", "");
                            editor.commit();
                        } else
                        {
                            // Any other status shows the server's message.
                            Toast.makeText(RewardListActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    private void initView()
    {
        // Sets the pull-down header and the pull-up footer that show while a request runs.
        page_RefreshLayout.setRefreshHeader(new ClassicsHeader(RewardListActivity.this));
        page_RefreshLayout.setRefreshFooter(new ClassicsFooter(RewardListActivity.this).setSpinnerStyle(SpinnerStyle.Scale));
        /*设置是否启用上拉加载更多功能*/
        page_RefreshLayout.setEnableLoadMore(true);
        /*设置是否启用下拉刷新功能* (默认true)*/
        page_RefreshLayout.setEnableRefresh(true);
        page_RefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout)
            {
                // The row list is kept so that the next page's rows are appended below the current
                // ones.
                page++;
                GetmyPublishBeanList = new ArrayList<>();
                GetmyPublish();

            }
        });
        page_RefreshLayout.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(RefreshLayout refreshLayout)
            {
                // Both lists are replaced. The adapter reads the field each time, so it picks up
                // the new empty list once the response notifies it.
                page = 1;
                GetmyPublishZIBeanList = new ArrayList<>();
                GetmyPublishBeanList = new ArrayList<>();
                GetmyPublish();
            }
        });

        fanhui.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
    }

    private void setView()
    {
        gwc_null = findViewById(R.id.gwc_null);
        fanhui = (ImageView) findViewById(R.id.iv_fanhui);
        page_RefreshLayout = (SmartRefreshLayout) findViewById(R.id.page_RefreshLayout);
        recycle_fabu = (RecyclerView) findViewById(R.id.recycle_fabu);

        loading_rl = findViewById(R.id.loading_rl);
        avi = findViewById(R.id.avi);
        // The full-screen loading overlay stays visible until the first response or error hides
        // it.
        loading_rl.setVisibility(View.VISIBLE);
        avi.show();
    }

    /**
     * The adapter holds no data of its own. Every count and bind reads the outer
     * GetmyPublishZIBeanList at call time.
     */
    private class Fabu_Adpter extends RecyclerView.Adapter<Fabu_Adpter.ViewHolder>
    {


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reward, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position)
        {
            // Tapping a row opens UserDataActivity, passing that row's userId as the "userid"
            // extra.
            holder.rl_item.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent intent = new Intent(RewardListActivity.this, UserDataActivity.class);
                    intent.putExtra("userid", String.valueOf(GetmyPublishZIBeanList.get(position).getUserId()));
                    startActivity(intent);
                }
            });
            holder.tv_name.setText(String.valueOf(GetmyPublishZIBeanList.get(position).getNickName()));
            // The count is placed inside fixed text that reads as "rewarded N little mushrooms".
            holder.tv_NUM.setText("打赏" + GetmyPublishZIBeanList.get(position).getRewardNum() + "小蘑菇");
            // The avatar is loaded only when the row has a head URL, and it is drawn
            // circle-cropped by Glide.
            if (GetmyPublishZIBeanList.get(position).getHead() != null)
            {
                // Glide.with rejects an activity that is already destroyed, so the load is skipped
                // once the screen is closing.
                if (!isDestroy(RewardListActivity.this))
                {
                    RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
                    Glide.with(RewardListActivity.this).load(String.valueOf(GetmyPublishZIBeanList.get(position).getHead())).apply(options).into(holder.iv_touxiang);
                }
            }

        }

        @Override
        public int getItemCount()
        {
            return GetmyPublishZIBeanList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder
        {

            private final ImageView iv_touxiang;
            private final TextView tv_name;
            private final TextView tv_NUM;
            private final RelativeLayout rl_item;

            public ViewHolder(View view)
            {
                super(view);
                iv_touxiang = ((ImageView) view.findViewById(R.id.iv_touxiang));
                tv_name = ((TextView) view.findViewById(R.id.tv_name));
                tv_NUM = ((TextView) view.findViewById(R.id.tv_NUM));
                rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
            }
        }
    }

    /**
     * Returns true if the activity is null, finishing, or destroyed. The destroyed check runs only
     * on API 17 and above, where isDestroyed exists.
     */
    public static boolean isDestroy(Activity mActivity)
    {

        return mActivity == null || mActivity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed());
    }

}
