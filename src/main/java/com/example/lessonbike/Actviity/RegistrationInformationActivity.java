/*
 * Loads the people who joined the item whose id arrives in the intent extra "id", page by page,
 * and shows them as cards with avatar, name, introduction, phone, QQ and email. onStart resets
 * paging and calls projectJoin. projectJoin posts the stored user id and token with offset set to
 * the page number and a limit of 10; pull-to-refresh does the same, while load-more raises the
 * page and keeps the rows already shown. Each successful response is parsed with Gson, its rows
 * are appended to getvipListBeanList1, and a fresh list_Adapter reading that shared list is
 * attached. A 403 status sends the user to LoginActivity and clears the saved credentials; taps on
 * a row open an avatar preview, the dialer or UserDataActivity.
 */
package com.example.lessonbike.Actviity;

import android.annotation.SuppressLint;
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

/**
 * Paging state and two lists are shared between the request callback in projectJoin and
 * list_Adapter.
 */
public class RegistrationInformationActivity extends AppCompatActivity {


    private SmartRefreshLayout page_RefreshLayout;
    private RecyclerView page_RecyclerView;
    /**
     * Page number sent as offset, starting at 1; onStart and refresh reset it to 1 and load-more
     * increments it.
     */
    private int page = 1;
    /**
     * Holds the parsed result of the latest request only; every caller of projectJoin empties it
     * first, so index 0 is that request's response.
     */
    private ArrayList<projectJoinBean> getvipListBeanList = new ArrayList<>();
    /**
     * Rows accumulated across pages and the only data source of list_Adapter; only onStart and
     * refresh empty it, so load-more appends.
     */
    private ArrayList<projectJoinBean.DataBean.ListBean> getvipListBeanList1 = new ArrayList<>();
    /**
     * Empty-state view, shown instead of the list when no rows have been loaded.
     */
    private LinearLayout gwc_null;
    private ImageView iv_fanhui;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_information);
        //添加图片预览控件的初始化
        ZoomMediaLoader.getInstance().init(new TestImageLoader());
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //白底黑字
            //设置状态栏 当前的活动背景设置为白色，状态字体为黑色字体
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Credentials saved under "logInfo"; onStart reads them again and turns an empty id into
        // "0".
        SharedPreferences sharedPreferences = this.getSharedPreferences("logInfo", this.MODE_PRIVATE);
        id = sharedPreferences.getString("id", "");
        token = sharedPreferences.getString("token", "");
        // Id of the item whose sign-ups are listed, sent as the "id" parameter; it is set only
        // here.
        xqid = getIntent().getStringExtra("id");

        // setView only wires views and listeners and shows the loading overlay; the first request
        // comes from onStart, which runs after onCreate.
        setView();
    }

    private String id;
    private String token;

    @Override
    public void onStart() {
        super.onStart();

        SharedPreferences sharedPreferences = this.getSharedPreferences("logInfo", this.MODE_PRIVATE);
        id = sharedPreferences.getString("id", "");
        // An empty id means no stored login, and it is sent as "0" rather than as an empty
        // parameter.
        if (id.equals("")) {
            id = "0";
        }
        token = sharedPreferences.getString("token", "");
        // Starting over on every onStart means that coming back from UserDataActivity or the
        // dialer reloads page 1 and drops any extra pages loaded before.
        page = 1;
        getvipListBeanList = new ArrayList<>();
        getvipListBeanList1 = new ArrayList<>();
        projectJoin();
    }

    /**
     * Full-screen loading overlay and its spinner; either request callback hides them.
     */
    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;

    private void setView() {
        loading_rl = findViewById(R.id.loading_rl);
        avi = findViewById(R.id.avi);
        // The overlay stays up until the first response or error arrives.
        loading_rl.setVisibility(View.VISIBLE);
        avi.show();

        gwc_null = findViewById(R.id.gwc_null);
        page_RefreshLayout = findViewById(R.id.page_RefreshLayout);
        page_RecyclerView = findViewById(R.id.rv_qiandao);
        page_RefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        // The footer drives load-more; its spinner scales while the next page loads.
        page_RefreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));

        page_RefreshLayout.setEnableLoadMore(true);
        page_RefreshLayout.setEnableRefresh(true);
        page_RefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Refresh starts over: both lists are emptied, so the response replaces every row.
                page = 1;
                getvipListBeanList = new ArrayList<>();
                getvipListBeanList1 = new ArrayList<>();
                projectJoin();
            }
        });
        page_RefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Only the per-response list is emptied; getvipListBeanList1 keeps its rows so the
                // next page is appended. Without this reset, get(0) in onResponse would still be
                // the previous page and its rows would be added again.
                page++;
                getvipListBeanList = new ArrayList<>();
                projectJoin();
            }
        });

        iv_fanhui = (ImageView) findViewById(R.id.iv_fanhui);
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
               // The back arrow simply closes this screen.
               finish();
            }
        });
    }


    private String xqid;

    private void projectJoin() {


        // Posts userId, the token header, the item id and paging values; on the second load the
        // server gets offset=2 and limit=10, so offset carries the page number itself, not a row
        // count.
        OkHttpUtils
                .post()
                .url(ServerApi.projectJoin)
                .addParams("userId", String.valueOf(id))
                .addHeader("token", String.valueOf(token))
                .addParams("id", String.valueOf(xqid))
                .addParams("offset", String.valueOf(page))
                .addParams("limit", String.valueOf(10))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e,
                                        int id) {
                        // Stops whichever refresh or load-more animation started this request,
                        // then hides the overlay and shows a network error toast.
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        Toast.makeText(RegistrationInformationActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    // These live on the callback object, which is new for each request, so a
                    // failed parse leaves code null and the response falls through to the final
                    // else branch.
                    private String code;
                    private String message;
                    private list_Adapter
                            adaptertuijian2;

                    @Override
                    public void onResponse(String s, int id) {
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        try {
                            // The body is parsed twice from the same string; a missing statusCode
                            // or message key throws and is only logged.
                            code = new JSONObject(s).getString("statusCode");
                            message = new JSONObject(s).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        if ("200".equals(code)) {
                            // Wrapping the raw body in a list and calling String.valueOf gives "["
                            // + body + "]". For example, {"statusCode":"200",...} becomes
                            // [{"statusCode":"200",...}], which Gson reads as a one-element array
                            // of projectJoinBean.
                            ArrayList<String> listString = new ArrayList<>();
                            listString.add(s);
                            Gson gson = new Gson();
                            ArrayList<projectJoinBean> lists
                                    = gson.fromJson(String.valueOf(listString),
                                    new TypeToken<ArrayList<projectJoinBean>>() {
                                    }.getType());
                            for
                            (int i = 0; i < lists.size(); i++) {
                                projectJoinBean applyBeanForm =
                                        lists.get(i);
                                // Copies each parsed bean; with a single element,
                                // getvipListBeanList ends up holding exactly this response at
                                // index 0.
                                getvipListBeanList.add(new
                                        projectJoinBean(applyBeanForm.getStatusCode(),
                                        applyBeanForm.getMessage(),
                                        applyBeanForm.getData()));
                            }
                            // Appends this page's rows to the accumulated list, so a second page
                            // of 10 after a first page of 10 leaves 20 rows. A null data or list
                            // object throws a NullPointerException here.
                            for (int i = 0; i < getvipListBeanList.get(0).getData().getList().size(); i++) {
                                getvipListBeanList1.add(new
                                        projectJoinBean.DataBean.ListBean(getvipListBeanList.get(0).getData().getList().get(i).getUserId(),
                                        getvipListBeanList.get(0).getData().getList().get(i).getNickName(),
                                        getvipListBeanList.get(0).getData().getList().get(i).getHead(),
                                        getvipListBeanList.get(0).getData().getList().get(i).getIntroduction(),
                                        getvipListBeanList.get(0).getData().getList().get(i).getVerifiedStatus(),
                                        getvipListBeanList.get(0).getData().getList().get(i).getTel(),
                                        getvipListBeanList.get(0).getData().getList().get(i).getQq(),
                                        getvipListBeanList.get(0).getData().getList().get(i).getEmail()));
                            }
                            // One-column grid whose vertical scrolling is turned off, so the
                            // RecyclerView does not scroll by itself.
                            GridLayoutManager gridLayoutManager = new
                                    GridLayoutManager(RegistrationInformationActivity.this, 1) {
                                @Override
                                public boolean canScrollVertically() {
                                    //是否关闭recycleview滑动功能 默认false不关闭
                                    return false;
                                }
                            };
                            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
                            page_RecyclerView.setLayoutManager(gridLayoutManager);
                            //添加适配器
                            adaptertuijian2 = new list_Adapter();
                            // A new adapter is attached on every success; because it reads
                            // getvipListBeanList1 directly, all accumulated rows are bound again.
                            page_RecyclerView.setAdapter(adaptertuijian2);
                            // The empty state depends on the accumulated list, not on this page,
                            // so an empty later page still leaves earlier rows visible.
                            if (getvipListBeanList1.size()
                                    == 0) {
                                gwc_null.setVisibility(View.VISIBLE);
                                page_RecyclerView.setVisibility(View.GONE);
                            } else {
                                gwc_null.setVisibility(View.GONE);
                                page_RecyclerView.setVisibility(View.VISIBLE);
                            }
                        } else if ("403".equals(code)) {
                            // A 403 is handled as an expired login: it opens LoginActivity and
                            // blanks the saved id and token, which onStart later sends as "0".
                            // This activity is not finished.
                            Intent intent = new Intent(RegistrationInformationActivity.this, LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences.Editor editor = getSharedPreferences("logInfo", MODE_PRIVATE).edit();
                            editor.putString("id", "");
                            editor.putString("token", "");
                            // commit writes synchronously and returns only after the values are
                            // stored.
                            editor.commit();
                        } else {
                            // Any other status shows the server's message.
                            Toast.makeText(RegistrationInformationActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * Binds rows straight from getvipListBeanList1, so it has to be replaced or notified whenever
     * that list changes; projectJoin replaces it after each successful response.
     */
    private class list_Adapter extends RecyclerView.Adapter<list_Adapter.ViewHolder> {


        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup
                                                     parent, int viewType) {
            // Inflates with attachToRoot false, because the RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_baoming, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final
                int position) {
            // All three click handlers look up their row in getvipListBeanList1 by the position
            // captured when the row was bound.
            holder.iv_touxiang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<UserViewInfo> infos = new ArrayList<>();
                    infos.add(new UserViewInfo(getvipListBeanList1.get(position).getHead()));
                    // Opens a one-image preview through the loader set up in onCreate; index 0 is
                    // the only image.
                    GPreviewBuilder.from(RegistrationInformationActivity.this)
                            .setData(infos)
                            .setCurrentIndex(0)
                            .setSingleFling(true)
                            .setDrag(true)
                            .setType(GPreviewBuilder.IndicatorType.Number)
                            .start();//启动
                }
            });
            holder.ll_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the row's number to the dialer.
                    callPhone(getvipListBeanList1.get(position).getTel());
                }
            });
            holder.ll_item_sy.setOnClickListener(new View.OnClickListener() {
                @Override
                //点击设置了一个item点击事件.传入当前点击的位置position,做进一步操作
                public void onClick(View view) {
                    Intent intent = new Intent(RegistrationInformationActivity.this, UserDataActivity.class);
                    // UserDataActivity receives the user id as a string under "userid".
                    intent.putExtra("userid", String.valueOf(getvipListBeanList1.get(position).getUserId()));
                    startActivity(intent);
                }
            });
            // Only a verified status of exactly 1 shows the badge; every other value hides it,
            // which also resets a recycled row.
            if (getvipListBeanList1.get(position).getVerifiedStatus() == 1) {
                holder.iv_renzheng.setVisibility(View.VISIBLE);
            } else {
                holder.iv_renzheng.setVisibility(View.GONE);
            }
            // A null head gets the bundled default avatar, circle-cropped like loaded ones; a
            // non-null value is passed to Glide as a string.
            if (getvipListBeanList1.get(position).getHead() == null) {
                // Glide.with throws for a destroyed activity, so the load is skipped once the
                // activity is finishing or destroyed.
                if (!isDestroy(RegistrationInformationActivity.this)) {
                    Glide.with(RegistrationInformationActivity.this).load(R.drawable
                            .my_txiang).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.iv_touxiang);
                }

            } else {
                if (!isDestroy(RegistrationInformationActivity.this)) {
                    Glide.with(RegistrationInformationActivity.this).load(String.valueOf(getvipListBeanList1.get(position).getHead())).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.iv_touxiang);
                }

            }
            // String.valueOf shows a missing nickname as the text "null".
            holder.tv_name.setText(String.valueOf(getvipListBeanList1.get(position).getNickName()));
            // The introduction line is hidden when null or empty; otherwise it is shown with a
            // label prefix.
            if (getvipListBeanList1.get(position).getIntroduction() == null ||
                    getvipListBeanList1.get(position).getIntroduction().equals("")) {
                holder.tv_jianjei.setVisibility(View.GONE);
            } else {
                holder.tv_jianjei.setVisibility(View.VISIBLE);
                holder.tv_jianjei.setText(String.valueOf("简介：" + getvipListBeanList1.get(position).getIntroduction()));
            }
            // The phone line is hidden only when the number is null, so an empty number still
            // shows the label.
            if (getvipListBeanList1.get(position).getTel() == null) {
                holder.tv_phone.setVisibility(View.GONE);
            } else {
                holder.tv_phone.setVisibility(View.VISIBLE);
                holder.tv_phone.setText(String.valueOf("联系电话：" + getvipListBeanList1.get(position).getTel()));
            }
            // The QQ line follows the same rule as the introduction: hidden when null or empty.
            if (getvipListBeanList1.get(position).getQq() == null ||
                    getvipListBeanList1.get(position).getQq().equals("")) {
                holder.tv_qq.setVisibility(View.GONE);
            } else {
                holder.tv_qq.setVisibility(View.VISIBLE);
                holder.tv_qq.setText(String.valueOf("qq：" + getvipListBeanList1.get(position).getQq()));
            }
            // The email line is hidden when null or empty, like the introduction.
            if (getvipListBeanList1.get(position).getEmail() == null ||
                    getvipListBeanList1.get(position).getEmail().equals("")) {
                holder.tv_emali.setVisibility(View.GONE);
            } else {
                holder.tv_emali.setVisibility(View.VISIBLE);
                holder.tv_emali.setText(String.valueOf("email：" + getvipListBeanList1.get(position).getEmail()));
            }
        }

        @Override
        public int getItemCount() {
            // Row count equals the accumulated rows, so it grows as pages load.
            return getvipListBeanList1.size();
        }

        /**
         * Caches each row's view lookups once per inflated layout, so binding does no findViewById
         * calls.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private final LinearLayout ll_item_sy;
            private final LinearLayout ll_baoming;
            private final ImageView iv_touxiang;
            private final ImageView iv_renzheng;
            private final LinearLayout ll_phone;
            private final ImageView iv_phone;
            private final TextView tv_name;
            private final TextView tv_jianjei;
            private final TextView tv_phone;
            private final TextView tv_qq;
            private final TextView tv_emali;

            public ViewHolder(View view) {
                super(view);
                ll_item_sy = view.findViewById(R.id.ll_item_sy);
                ll_baoming = view.findViewById(R.id.ll_baoming);
                iv_touxiang = view.findViewById(R.id.iv_touxiang);
                iv_renzheng = view.findViewById(R.id.iv_renzheng);
                ll_phone = view.findViewById(R.id.ll_phone);
                iv_phone = view.findViewById(R.id.iv_phone);
                tv_name = view.findViewById(R.id.tv_name);
                tv_jianjei = view.findViewById(R.id.tv_jianjei);
                tv_phone = view.findViewById(R.id.tv_phone);
                tv_qq = view.findViewById(R.id.tv_qq);
                tv_emali = view.findViewById(R.id.tv_emali);


            }
        }
    }


    /**
     * Builds a tel: URI from the raw number, for example 12345 gives tel:12345. ACTION_DIAL needs
     * no call permission because the user still has to press call.
     */
    public void callPhone(String phone) {//intent.ACTION_DIAL是打开拨号键盘别的直接打电话
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Counts null, finishing and destroyed all as destroyed; isDestroyed exists only from API 17,
     * so older devices rely on isFinishing alone.
     */
    public static boolean isDestroy(Activity mActivity) {
        if (mActivity == null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }
}
