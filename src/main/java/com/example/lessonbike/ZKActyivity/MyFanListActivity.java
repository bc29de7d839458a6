/*
 * Shows the signed-in user's followers as a paged list, with pull-to-refresh and load-more.
 * onCreate reads the user id and token from the "logInfo" preferences, binds the views in setView,
 * and then calls GetFans. GetFans posts userId, offset=page and limit=10 with the token header. A
 * 200 response is parsed and its entries are appended to GetFansZiBeanList, which the inner
 * adapter reads directly for every row. A 403 clears the stored login and opens the login screen.
 * The paging listeners set in initView change page and the list fields, then call GetFans again;
 * they exist only after the first response or failure.
 */
package com.example.lessonbike.ZKActyivity;

import android.app.Activity;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.Tool.ActivityCollector;
import com.example.lessonbike.ZKBean.GetFansBean;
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

public class MyFanListActivity extends AppCompatActivity {

    private ImageView fanhui;
    /**
     * One-based page number, sent as "offset". Load-more increments it and refresh resets it to 1,
     * so after two load-mores the request carries offset 3.
     */
    private int page=1;
    private String token;
    /**
     * Stored user id, replaced by "0" in onCreate when none is saved, so the userId parameter is
     * never empty.
     */
    private String id;
    /**
     * Parsed response wrappers. Only element 0 is read, so both listeners replace this list before
     * requesting; otherwise index 0 would keep pointing at the first page's response.
     */
    private ArrayList<GetFansBean> GetFansBeanList=new ArrayList<>();
    /**
     * Rows accumulated across every page loaded so far; it is the adapter's only data source and
     * is emptied only by refresh.
     */
    private ArrayList<GetFansBean.DataBean.ListBean> GetFansZiBeanList=new ArrayList<>();
    private RecyclerView recycle_fensi;
    /**
     * Created on the first 200 response and only notified afterwards.
     */
    private Fensi_Adpter fensiadpter;
    private LinearLayout gwc_null;
    private SmartRefreshLayout page_RefreshLayout;
    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fan_list);
        ActivityCollector.addActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // The preference file and keys here are the same ones the 403 branch clears.
        SharedPreferences sp = getSharedPreferences("logInfo", MODE_PRIVATE);
        id = sp.getString("id", "");
        if (id.equals("")){
            id = "0";
        }
        // An empty token is sent as-is; the server decides, and a 403 sends the user to log in.
        token=sp.getString("token","");

        setView();
        GetFans();
    }

    private void GetFans() {
        OkHttpUtils
                .post()
                .url(ServerApi.fans)
                .addHeader("token",token)
                .addParams("userId",id)
                .addParams("offset", String.valueOf(page))
                .addParams("limit", String.valueOf(10))
                .build()
                .execute(new StringCallback() {
                    // If either JSON lookup throws, code keeps its earlier value, which is null on
                    // the first response, so no status branch matches and the else branch runs.
                    private String code;
                    private String message;

                    @Override
                    public void onResponse(String response, int id) {
                        // Both are finished whichever gesture triggered the request, because one
                        // callback serves refresh, load-more and the initial load.
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        try {
                            code = new JSONObject(response).getString("statusCode");
                            message = new JSONObject(response).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        if ("200".equals(code)){
                            // Putting the raw string in a list and calling String.valueOf yields
                            // "[" + response + "]", a one-element JSON array, which Gson turns
                            // into a one-element list of beans.
                            ArrayList<Object> objects = new ArrayList<>();
                            objects.add(response);
                            Gson gson=new Gson();
                            ArrayList<GetFansBean> WenBeans= gson.fromJson(String.valueOf(objects), new TypeToken<ArrayList<GetFansBean>>(){}.getType());
                            for (int i=0;i<WenBeans.size();i++){
                                GetFansBeanList.add(new GetFansBean(WenBeans.get(i).getStatusCode(),WenBeans.get(i).getMessage(),WenBeans.get(i).getData()));
                            }
                            // Appends each entry of the newest response to the accumulated rows;
                            // for example, page 2 with 10 entries after page 1's 10 leaves 20
                            // rows.
                            for (int i=0;i<GetFansBeanList.get(0).getData().getList().size();i++) {
                                GetFansZiBeanList.add(new GetFansBean.DataBean.ListBean(GetFansBeanList.get(0).getData().getList().get(i).getUserId(),GetFansBeanList.get(0).getData().getList().get(i).getNickName(),GetFansBeanList.get(0).getData().getList().get(i).getHead(),GetFansBeanList.get(0).getData().getList().get(i).getIntroduction(),GetFansBeanList.get(0).getData().getList().get(i).getVerifiedStatus()));
                            }
                            if (fensiadpter == null) {
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyFanListActivity.this);
                                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                recycle_fensi.setLayoutManager(linearLayoutManager);
                                // The first successful response installs the adapter; later ones
                                // notify it, which binds the whole accumulated list again.
                                fensiadpter = new Fensi_Adpter();
                                recycle_fensi.setAdapter(fensiadpter);
                            } else {
                                fensiadpter.notifyDataSetChanged();
                            }
                            // The empty placeholder depends on the accumulated total, not on this
                            // page. A later page with no entries leaves earlier rows visible.
                            if (GetFansZiBeanList.size() == 0) {
                                gwc_null.setVisibility(View.VISIBLE);
                                recycle_fensi.setVisibility(View.GONE);
                            } else {
                                gwc_null.setVisibility(View.GONE);
                                recycle_fensi.setVisibility(View.VISIBLE);
                            }
                            // Listeners, including the back arrow, are attached here after a 200
                            // response and also when the request fails; each later call attaches
                            // them again.
                            initView();
                        }else if ("403".equals(code)){
                            // Opens login and wipes the stored id and token, so the next launch of
                            // this screen falls back to id "0". This screen stays open underneath.
                            Intent intent=new Intent(MyFanListActivity.this,LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences sp2=getSharedPreferences("logInfo",MODE_PRIVATE);
                            SharedPreferences.Editor editor=sp2.edit();
                            editor.putString("id","");//id
                            editor.putString("token","");
                            editor.commit();
                        }else{
                            // Any other status shows the server's message text.
                            Toast.makeText(MyFanListActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        initView();
                        Toast.makeText(MyFanListActivity.this, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Sets the header and footer, enables both gestures and installs the paging and back
     * listeners. Each call replaces the previous listeners rather than stacking them.
     */
    private void initView() {
        page_RefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        page_RefreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        page_RefreshLayout.setEnableLoadMore(true);
        page_RefreshLayout.setEnableRefresh(true);
        //底部加载监听
        page_RefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Keeps the accumulated rows, so the next page's entries are appended after the
                // existing ones.
                page++;
                GetFansBeanList = new ArrayList<>();
                GetFans();
            }
        });
        page_RefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resets to the first page and swaps in new lists. The adapter reads the field, so
                // it shows the new list once the next response notifies it.
                page = 1;
                GetFansBeanList = new ArrayList<>();
                GetFansZiBeanList = new ArrayList<>();
                GetFans();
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
     * Must run before GetFans, because the network callbacks use these view fields without null
     * checks.
     */
    private void setView() {
        gwc_null = (LinearLayout) findViewById(R.id.gwc_null);
        fanhui = (ImageView) findViewById(R.id.fanhui);
        recycle_fensi = (RecyclerView) findViewById(R.id.recycle_fensi);
        page_RefreshLayout = (SmartRefreshLayout)findViewById(R.id.page_RefreshLayout);
        loading_rl = (RelativeLayout)findViewById(R.id.loading_rl);
        avi = (AVLoadingIndicatorView)findViewById(R.id.avi);
        // The loading overlay stays until the first response or failure, which hides it whatever
        // the status code.
        loading_rl.setVisibility(View.VISIBLE);
        avi.show();
    }

    /**
     * Has no data of its own; every method indexes the outer GetFansZiBeanList field, so replacing
     * that field changes what it shows.
     */
    private class Fensi_Adpter extends RecyclerView.Adapter<Fensi_Adpter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_myfans, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // String.valueOf turns a null nickname into the text "null".
            holder.item_tv_myfans_name.setText(String.valueOf(GetFansZiBeanList.get(position).getNickName()));
            // The verified badge appears only when the status equals exactly 1; any other value
            // hides it.
            if (GetFansZiBeanList.get(position).getVerifiedStatus() == 1) {
                holder.item_iv_myfans_renzheng.setVisibility(View.VISIBLE);
            } else {
                holder.item_iv_myfans_renzheng.setVisibility(View.GONE);
            }
            // A null introduction shows fixed placeholder text; otherwise the introduction is
            // shown after a label prefix.
            if (GetFansZiBeanList.get(position).getIntroduction()==null){
                holder.item_tv_myfans_jianjie.setText("暂无简介");
            }else {
                holder.item_tv_myfans_jianjie.setText(String.valueOf("简介:" + GetFansZiBeanList.get(position).getIntroduction()));
            }
            // A null head loads the bundled default avatar, and both branches crop to a circle.
            // Loads are skipped once the activity is finishing or destroyed, because Glide rejects
            // loads for a destroyed activity.
            if (GetFansZiBeanList.get(position).getHead()==null) {
                if (!isDestroy(MyFanListActivity.this)) {
                    Glide
                            .with(MyFanListActivity.this)
                            .load(R.drawable.my_txiang)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(holder.item_iv_myfans_toux);
                }
            } else {
                if (!isDestroy(MyFanListActivity.this)) {
                    Glide
                            .with(MyFanListActivity.this)
                            .load(String.valueOf(GetFansZiBeanList.get(position).getHead()))
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(holder.item_iv_myfans_toux);
                }
            }

            // The click opens that user's profile with the id passed as a string extra. position
            // is the value captured at bind time.
            holder.item_ll_lanmu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(MyFanListActivity.this,UserDataActivity.class);
                    intent.putExtra("userid",String.valueOf(GetFansZiBeanList.get(position).getUserId()));
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Tracks the current list field, so after a refresh it reports the new list's size.
            return GetFansZiBeanList.size();
        }

        /**
         * Looks up each row's views once when the row is inflated, so binding does not search the
         * layout again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private final ImageView item_iv_myfans_toux;
            private final TextView item_tv_myfans_name;
            private final ImageView item_iv_myfans_renzheng;
            private final TextView item_tv_myfans_jianjie;
            private final LinearLayout item_ll_lanmu;

            public ViewHolder(View itemView) {
                super(itemView);
                item_iv_myfans_toux = (ImageView) itemView.findViewById(R.id.item_iv_myfans_toux);
                item_tv_myfans_name = (TextView) itemView.findViewById(R.id.item_tv_myfans_name);
                item_iv_myfans_renzheng = (ImageView) itemView.findViewById(R.id.item_iv_myfans_renzheng);
                item_tv_myfans_jianjie = (TextView) itemView.findViewById(R.id.item_tv_myfans_jianjie);
                item_ll_lanmu = (LinearLayout) itemView.findViewById(R.id.item_ll_lanmu);
            }
        }
    }
    /**
     * Returns true for null, finishing, or, from API 17 where isDestroyed exists, destroyed
     * activities; on older versions a destroyed but not finishing activity returns false.
     */
    public static boolean isDestroy(Activity mActivity) {
        if (mActivity == null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }
}
