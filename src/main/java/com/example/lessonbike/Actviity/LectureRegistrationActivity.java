/*
 * Shows a paged list of the people registered for one lecture, whose id arrives as the "id" intent
 * extra. From that list the user can open a profile, preview an avatar or dial a phone number.
 * onStart and pull-to-refresh reset to page 1 and clear both lists, while load-more advances the
 * page and keeps the rows already gathered; each of these paths then calls projectJoin.
 * projectJoin posts the stored user id and token with the lecture id and page, and its callback
 * appends the new rows to getvipListBeanList1 and attaches a fresh list_Adapter that reads that
 * same list. A request counter lets only the latest request's callback touch the views or the page
 * number.
 */
package com.example.lessonbike.Actviity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.lessonbike.Bean.projectJoinBean;
import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.Tool.TestImageLoader;
import com.example.lessonbike.Tool.UserViewInfo;
import com.example.lessonbike.ZKActyivity.LoginActivity;
import com.example.lessonbike.ZKActyivity.UserDataActivity;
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

public class LectureRegistrationActivity extends AppCompatActivity {
    /**
     * id is the logged-in user's id and token the session token, both read from "logInfo"; xqid is
     * the lecture id from the intent and is sent as the request's "id" parameter.
     */
    private String id,token,xqid;
    /**
     * Holds only the envelope parsed from the latest reply; every request path replaces it with a
     * new list before projectJoin, so get(0) in the callback is the envelope just parsed.
     */
    private ArrayList<projectJoinBean> getvipListBeanList = new ArrayList<>();
    /**
     * Rows the adapter shows; onStart and refresh clear it, while load-more keeps it so each new
     * page is appended after the earlier ones.
     */
    private ArrayList<projectJoinBean.DataBean.ListBean> getvipListBeanList1 = new ArrayList<>();
    /**
     * 1-based page number, sent to the server as "offset".
     */
    private int page=1;
    /**
     * Incremented by each projectJoin call; a callback whose captured number no longer matches has
     * been superseded by a later request and returns without doing anything.
     */
    private int requestSeq;
    private LinearLayout gwc_null;
    private SmartRefreshLayout page_RefreshLayout;
    private RecyclerView page_RecyclerView;
    private ImageView iv_fanhui;
    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lecture_registration);
        // Registers the image loader that the preview library uses when an avatar is tapped; it is
        // set before any row can be clicked.
        ZoomMediaLoader.getInstance().init(new TestImageLoader());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//如果 API level 是大于等于 23(Android 6.0) 时
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//白色的背景，黑色字体
        }
        // Read here as well as in onStart; onStart runs after onCreate and reads both again,
        // mapping an empty id to "0", before any request is made.
        SharedPreferences preferences=getSharedPreferences("logInfo", MODE_PRIVATE);
        id= preferences.getString("id","");
        token=preferences.getString("token","");
        Intent intent = getIntent();
        // If the extra is absent, xqid is null and String.valueOf later sends the text "null".
        xqid = intent.getStringExtra("id");
        setView();

    }
    @Override
    public void onStart() {
        super.onStart();
        SharedPreferences preferences=getSharedPreferences("logInfo", MODE_PRIVATE);
        id= preferences.getString("id","");
        // A missing login is sent as user id "0" rather than as an empty string.
        if(id.equals("")){
            id="0";
        }
        token=preferences.getString("token","");
        // Because this runs each time the activity becomes visible, returning from a profile or
        // the dialer also reloads the list from page 1.
        page=1;
        getvipListBeanList = new ArrayList<>();
        getvipListBeanList1 = new ArrayList<>();
        projectJoin();
    }


    private void setView(){
        loading_rl=findViewById(R.id.loading_rl);
        avi=findViewById(R.id.avi);
        // The loading overlay stays up until the first response or error arrives.
        loading_rl.setVisibility(View.VISIBLE);
        avi.show();
        gwc_null=findViewById(R.id.gwc_null);
        page_RefreshLayout=findViewById(R.id.page_RefreshLayout);
        page_RecyclerView=findViewById(R.id.rv_qiandao);
        // The header triggers onRefresh and the footer onLoadMore; projectJoin's callback calls
        // finishRefresh and finishLoadMore on each outcome that passes the sequence check, which
        // ends their animations.
        page_RefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        page_RefreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        page_RefreshLayout.setEnableLoadMore(true);
        page_RefreshLayout.setEnableRefresh(true);
        page_RefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page=1;
                getvipListBeanList = new ArrayList<>();
                getvipListBeanList1 = new ArrayList<>();
                projectJoin();
            }
        });
        page_RefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Only getvipListBeanList is reset here, so the rows in getvipListBeanList1 stay
                // and the next page is appended: after pages 1 and 2 of 10 rows each, the adapter
                // shows 20.
                page=page+1;
                getvipListBeanList = new ArrayList<>();
                projectJoin();
            }
        });

        iv_fanhui=findViewById(R.id.iv_fanhui);
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void projectJoin(){
        // Pre-increment, so the first request is number 1 and the callbacks below compare against
        // this captured value.
        final int seq = ++requestSeq;
        OkHttpUtils.post()
                .url(ServerApi.lectureJoin)
                .addParams("userId", String.valueOf(id))
                .addHeader("token", String.valueOf(token))
                .addParams("id", String.valueOf(xqid))
                .addParams("offset", String.valueOf(page))
                .addParams("limit", String.valueOf(10))
                .build()
                .execute(new StringCallback()
                {
                    private list_Adapter adaptertuijian2;
                    String code;
                    String message;
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        // Dropping a superseded error also stops it from rolling back the page
                        // number that a newer request depends on.
                        if (seq != requestSeq) return;
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        // Undoes load-more's increment so the next load-more asks for the same
                        // page again; for example, a failed page 3 sets page back to 2, and page 1
                        // stays 1.
                        if (page > 1) {
                            page = page - 1;
                        }
                        Toast.makeText(LectureRegistrationActivity.this,"网络请求失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id)
                    {
                        if (seq != requestSeq) return;
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        try {
                            // If parsing fails, the exception is only logged; a missing statusCode
                            // leaves code null, which matches neither "200" nor "403".
                            code=new JSONObject(response).getString("statusCode");
                            message = new JSONObject(response).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if ("200".equals(code)){
                            // Wrap the raw response in brackets so it parses as a one-element list
                            ArrayList<String> responses = new ArrayList<>();
                            responses.add(response);
                            // Gson maps the whole envelope into projectJoinBean, so dataBeans
                            // holds a single element.
                            ArrayList<projectJoinBean> dataBeans = new Gson().fromJson(String.valueOf(responses), new TypeToken<ArrayList<projectJoinBean>>() {}.getType());
                            for(int i=0;i<dataBeans.size();i++){
                                projectJoinBean dataBean = dataBeans.get(i);
                                // Each parsed envelope is rebuilt from its status code, message
                                // and data before being stored.
                                projectJoinBean dataBean1 = new projectJoinBean(dataBean.getStatusCode(),dataBean.getMessage(),dataBean.getData());
                                getvipListBeanList.add(dataBean1);
                            }
                            // Reads the rows from get(0), the envelope just added, and appends a
                            // rebuilt copy of each one to the displayed list.
                            for (int i=0;i<getvipListBeanList.get(0).getData().getList().size();i++) {
                                projectJoinBean.DataBean.ListBean responseBean1 = new projectJoinBean.DataBean.ListBean(getvipListBeanList.get(0).getData().getList().get(i).getUserId(), getvipListBeanList.get(0).getData().getList().get(i).getNickName(),getvipListBeanList.get(0).getData().getList().get(i).getHead(),getvipListBeanList.get(0).getData().getList().get(i).getIntroduction(),getvipListBeanList.get(0).getData().getList().get(i).getVerifiedStatus(),getvipListBeanList.get(0).getData().getList().get(i).getTel(),getvipListBeanList.get(0).getData().getList().get(i).getQq(),getvipListBeanList.get(0).getData().getList().get(i).getEmail());
                                getvipListBeanList1.add(responseBean1);
                            }
                            int spanCount = 1;
                            // One column, with vertical scrolling switched off in the layout
                            // manager, so the RecyclerView does not scroll its items itself.
                            GridLayoutManager gridLayoutManager2 = new GridLayoutManager(LectureRegistrationActivity.this, spanCount) {
                                @Override
                                public boolean canScrollVertically() {
                                    return false;
                                }
                            };
                            gridLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
                            page_RecyclerView.setLayoutManager(gridLayoutManager2);
                            // A new adapter is attached on every successful reply; it has no list
                            // of its own and reads getvipListBeanList1 directly, so it shows every
                            // row gathered so far.
                            adaptertuijian2 = new list_Adapter();
                            page_RecyclerView.setAdapter(adaptertuijian2);

                            // The empty view appears only when no rows have been gathered at all;
                            // an empty later page leaves the earlier rows visible.
                            if (getvipListBeanList1.size()==0){
                                gwc_null.setVisibility(View.VISIBLE);
                                page_RecyclerView.setVisibility(View.GONE);
                            }else{
                                gwc_null.setVisibility(View.GONE);
                                page_RecyclerView.setVisibility(View.VISIBLE);
                            }
                        }else if ("403".equals(code)){
                            // A 403 opens the login screen and clears the stored id and token;
                            // commit writes them before it returns.
                            Intent intent = new Intent(LectureRegistrationActivity.this, LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences preferences=getSharedPreferences("logInfo",MODE_PRIVATE);
                            SharedPreferences.Editor editor=preferences.edit();
                            editor.putString("id","");
                            editor.putString("token","");
                            editor.commit();
                        } else {
                            // Any other status shows the server's message.
                            Toast.makeText(LectureRegistrationActivity.this,message,Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }
    /**
     * Binds each row of getvipListBeanList1 to an item_baoming view; getItemCount reads the list's
     * current size whenever it is called.
     */
    private class list_Adapter extends RecyclerView.Adapter<list_Adapter.ViewHolder> {


        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_baoming, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final projectJoinBean.DataBean.ListBean item = getvipListBeanList1.get(position);
            holder.ll_item_sy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LectureRegistrationActivity.this, UserDataActivity.class);
                    // position is the index at bind time. The click uses the row
                    // that was bound at that index.
                    intent.putExtra("userid", String.valueOf(item.getUserId()));
                    startActivity(intent);
                }
            });
            holder.iv_touxiang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<UserViewInfo> list = new ArrayList<>();
                    // The preview gets a one-image list built from the avatar URL and opens at
                    // index 0.
                    list.add(new UserViewInfo(item.getHead()));
                    GPreviewBuilder.from((LectureRegistrationActivity.this))
                            .setData(list)
                            .setCurrentIndex(0)
                            .setSingleFling(true)
                            .setDrag(true)
                            .setType(GPreviewBuilder.IndicatorType.Number)
                            .start();

                }
            });
            holder.ll_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialer opens only when a number exists, the same null test that hides
                    // tv_phone.
                    if (item.getTel() != null) {
                        callPhone(item.getTel());
                    }
                }
            });

            // Only status 1 shows the verified badge; any other value hides it, which also clears
            // a badge left behind by a recycled row.
            if (getvipListBeanList1.get(position).getVerifiedStatus()==1){
                holder.iv_renzheng.setVisibility(View.VISIBLE);
            }else{
                holder.iv_renzheng.setVisibility(View.GONE);
            }

            // A missing avatar falls back to the bundled default, and both cases are cropped to a
            // circle; the isDestroy check keeps Glide from being handed an activity that is
            // finishing or destroyed.
            if (getvipListBeanList1.get(position).getHead()==null){
                if (!isDestroy(LectureRegistrationActivity.this)) {
                    Glide.with(LectureRegistrationActivity.this).load(R.drawable.my_txiang).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.iv_touxiang);
                }
            }else {
                if (!isDestroy(LectureRegistrationActivity.this)) {
                    Glide.with(LectureRegistrationActivity.this).load(String.valueOf(getvipListBeanList1.get(position).getHead())).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.iv_touxiang);
                }
            }

            holder.tv_name.setText(String.valueOf(getvipListBeanList1.get(position).getNickName()));
            holder.tv_name.setText(String.valueOf(getvipListBeanList1.get(position).getNickName()));
            // Introduction, QQ and email are hidden when they are null or empty, while the phone
            // line is hidden only on null, so an empty number still shows its label.
            if (getvipListBeanList1.get(position).getIntroduction()==null||getvipListBeanList1.get(position).getIntroduction().equals("")){
                holder.tv_jianjei.setVisibility(View.GONE);
            }else{
                holder.tv_jianjei.setVisibility(View.VISIBLE);
                holder.tv_jianjei.setText(String.valueOf("简介："+getvipListBeanList1.get(position).getIntroduction()));
            }
            if (getvipListBeanList1.get(position).getTel()==null){
                holder.tv_phone.setVisibility(View.GONE);
            }else{
                holder.tv_phone.setVisibility(View.VISIBLE);
                holder.tv_phone.setText(String.valueOf("联系电话："+getvipListBeanList1.get(position).getTel()));
            }
            if (getvipListBeanList1.get(position).getQq()==null||getvipListBeanList1.get(position).getQq().equals("")){
                holder.tv_qq.setVisibility(View.GONE);
            }else{
                holder.tv_qq.setVisibility(View.VISIBLE);
                holder.tv_qq.setText(String.valueOf("qq："+getvipListBeanList1.get(position).getQq()));
            }
            if (getvipListBeanList1.get(position).getEmail()==null||getvipListBeanList1.get(position).getEmail().equals("")){
                holder.tv_emali.setVisibility(View.GONE);
            }else{
                holder.tv_emali.setVisibility(View.VISIBLE);
                holder.tv_emali.setText(String.valueOf("email："+getvipListBeanList1.get(position).getEmail()));
            }

        }

        @Override
        public int getItemCount() {
            return getvipListBeanList1.size();
        }

        /**
         * Looks up the row's views once per inflated item so that binding does not search the
         * layout again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private final LinearLayout ll_item_sy;
            private final LinearLayout ll_phone;
            private final LinearLayout ll_baoming;
            private final ImageView iv_touxiang,iv_renzheng,iv_phone;
            private final TextView tv_name,tv_jianjei,tv_phone,tv_qq,tv_emali;

            public ViewHolder(View itemView) {
                super(itemView);
                ll_item_sy = itemView.findViewById(R.id.ll_item_sy);
                ll_phone = itemView.findViewById(R.id.ll_phone);
                ll_baoming = itemView.findViewById(R.id.ll_baoming);
                iv_touxiang=itemView.findViewById(R.id.iv_touxiang);
                iv_renzheng=itemView.findViewById(R.id.iv_renzheng);
                iv_phone=itemView.findViewById(R.id.iv_phone);
                tv_name=itemView.findViewById(R.id.tv_name);
                tv_jianjei=itemView.findViewById(R.id.tv_jianjei);
                tv_phone=itemView.findViewById(R.id.tv_phone);
                tv_qq=itemView.findViewById(R.id.tv_qq);
                tv_emali=itemView.findViewById(R.id.tv_emali);
            }
        }
    }
    public void callPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user, so no call permission is needed.
        Intent intent_phone = new Intent(Intent.ACTION_DIAL);
        intent_phone.setData(Uri.parse("tel:" + phone));
        startActivity(intent_phone);
    }

    public static boolean isDestroy(Activity mActivity) {
        // Returns true for a null activity, for one that is finishing, or, on API 17 and above
        // where isDestroyed exists, for one already destroyed.
        if (mActivity== null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

}
