/*
 * Shows the question-and-answer thread of one demand as a paged list fetched by POST, and shows a
 * button to ask a follow-up or write an answer depending on the user's status. The demand id comes
 * from the "id" intent extra. setView binds the views and shows a loading overlay. onStart reads
 * the stored login id and token, resets paging and calls GetDemandInfoList. Each successful
 * response appends its rows to GetDemandInfoZIBeanList and calls initView, which wires
 * pull-to-refresh, load-more and the bottom button. Each row can hold a strip of pictures that
 * open a zoomable preview when tapped.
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.Tool.ActivityCollector;
import com.example.lessonbike.Tool.TestImageLoader;
import com.example.lessonbike.Tool.UserViewInfo;
import com.example.lessonbike.ZKBean.GetDemandInfoBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.enitity.IThumbViewInfo;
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

//继续追问 写回答
public class AnswerActivity extends AppCompatActivity {

    private ImageView fanhui;
    /**
     * Login user id from the "logInfo" preferences, sent as userId; it is "0" when none is stored.
     */
    private String id;
    private String token;
    /**
     * Demand id taken from the launching intent and sent as guideDemandId.
     */
    private String xuqiuid;
    private SmartRefreshLayout page_RefreshLayout;
    private Answer_Adpter answadpter;
    /**
     * Page number sent as the offset parameter; it starts at 1, and each request asks for 10 rows.
     */
    private int page = 1;
    /**
     * Parsed response of the current request only. It is emptied before each fetch, so element 0
     * is the latest page, whose data drives the button in initView.
     */
    private ArrayList<GetDemandInfoBean> GetDemandInfoBeanList = new ArrayList<>();
    /**
     * All rows loaded so far, accumulated across pages. It is replaced with a new list on refresh
     * and in onStart.
     */
    private ArrayList<GetDemandInfoBean.DataBean.ListBean> GetDemandInfoZIBeanList = new ArrayList<>();
    private RecyclerView recycle_huida;
    private RelativeLayout rl_huida;
    private TextView tv_huida;
    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer);
        ActivityCollector.addActivity(this);

        ZoomMediaLoader.getInstance().init(new TestImageLoader());//init()全局初始化一次即可
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 将判断当前系统是否在6.0以上
            // Switches the status bar to dark icons, which the light-status-bar flag needs API 23
            // or later for.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Read only in onCreate; onStart reuses it each time the screen comes back.
        xuqiuid = this.getIntent().getStringExtra("id");
        setView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because this runs in onStart, the login values are read again every time the activity
        // returns to the foreground. Resetting page and both lists then reloads the thread from
        // page 1, for example after coming back from the compose screen.
        SharedPreferences pref = getSharedPreferences("logInfo", MODE_PRIVATE);
        id = pref.getString("id", "");
        if (id.equals("")) {
            id = "0";
        }
        token = pref.getString("token", "");
        page = 1;
        GetDemandInfoBeanList = new ArrayList<>();
        GetDemandInfoZIBeanList = new ArrayList<>();
        GetDemandInfoList();
    }

    /**
     * Posts the token header with the demand id, user id, page and limit, and handles the reply in
     * the callback. Both finishRefresh and finishLoadMore are called on every outcome because the
     * request may come from the refresh header, the load-more footer or onStart. The loading
     * overlay is hidden once a reply or error arrives.
     */
    private void GetDemandInfoList() {
        OkHttpUtils
                .post()
                .url(ServerApi.getDemandInfoList)
                .addHeader("token", token)
                .addParams("guideDemandId", xuqiuid)
                .addParams("userId", id)
                .addParams("offset", String.valueOf(page))
                .addParams("limit", String.valueOf(10))//数据的条数

                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        Toast.makeText(AnswerActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }

                    // Fields of the callback object, which is new for each request, so they start
                    // as null.
                    private String code;
                    private String message;

                    @Override
                    public void onResponse(String response, int id) {
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        try {
                            // If the body is not JSON carrying both keys, code stays null and the
                            // reply falls to the last branch, which toasts message.
                            code = new JSONObject(response).getString("statusCode");
                            message = new JSONObject(response).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        if ("200".equals(code)) {
                            // Wrapping the body in a one-element list and using ArrayList.toString
                            // gives "[" + body + "]". For example, {"statusCode":"200"} becomes
                            // [{"statusCode":"200"}]. Gson therefore parses the reply into a list
                            // holding exactly one GetDemandInfoBean.
                            ArrayList<String> strlist = new ArrayList<>();
                            strlist.add(response);
                            ArrayList<GetDemandInfoBean> getDemandInfoBeanList = new Gson().fromJson(String.valueOf(strlist), new TypeToken<ArrayList<GetDemandInfoBean>>() {
                            }.getType());
                            for (int i = 0; i < getDemandInfoBeanList.size(); i++) {
                                GetDemandInfoBean getDemandInfoBean = getDemandInfoBeanList.get(i);
                                GetDemandInfoBeanList.add(new GetDemandInfoBean(getDemandInfoBean.getStatusCode(), getDemandInfoBean.getMessage(), getDemandInfoBean.getData()));
                            }
                            // Copies each row of the latest page into the accumulated row list,
                            // one ListBean per row, field by field. An empty page adds nothing, so
                            // the list keeps its size.
                            for (int j = 0; j < GetDemandInfoBeanList.get(0).getData().getList().size(); j++) {
                                GetDemandInfoZIBeanList.add(new GetDemandInfoBean.DataBean.ListBean(GetDemandInfoBeanList.get(0).getData().getList().get(j).getContent()
                                        , GetDemandInfoBeanList.get(0).getData().getList().get(j).getId()
                                        , GetDemandInfoBeanList.get(0).getData().getList().get(j).getTime()
                                        , GetDemandInfoBeanList.get(0).getData().getList().get(j).getType()
                                        , GetDemandInfoBeanList.get(0).getData().getList().get(j).getNickName()
                                        , GetDemandInfoBeanList.get(0).getData().getList().get(j).getUserId()
                                        , GetDemandInfoBeanList.get(0).getData().getList().get(j).getHead()
                                        , GetDemandInfoBeanList.get(0).getData().getList().get(j).getPics()
                                ));
                            }

                            //条目
                            if (answadpter == null || answadpter.getDemandInfoZIBeanList1 != GetDemandInfoZIBeanList) {
                                // Taken on the first success and after onStart or refresh, since
                                // both of those put a new list object in GetDemandInfoZIBeanList.
                                // The layout manager is set again along with the new adapter.
                                LinearLayoutManager manager = new LinearLayoutManager(AnswerActivity.this);
                                manager.setOrientation(LinearLayoutManager.VERTICAL);
                                recycle_huida.setLayoutManager(manager);
                                // A new adapter is built when the row list has been replaced. It
                                // keeps a reference to GetDemandInfoZIBeanList, so it shows every
                                // page loaded so far.
                                answadpter = new Answer_Adpter(GetDemandInfoZIBeanList);
                                recycle_huida.setAdapter(answadpter);
                            } else {
                                // After load-more the adapter already holds this same list object,
                                // now with the new rows appended, so redrawing the bound views is
                                // enough.
                                answadpter.notifyDataSetChanged();
                            }

                            // Runs after every successful page. The header, footer and listeners
                            // are therefore set again each time, and the button follows the
                            // userStatus of the latest response.
                            initView();
                        } else if ("403".equals(code)) {
                            // Status 403 opens LoginActivity and blanks the stored id and token.
                            // commit writes them to storage before it returns.
                            Intent intent4 = new Intent(AnswerActivity.this, LoginActivity.class);
                            startActivity(intent4);
                            SharedPreferences.Editor editor = getSharedPreferences("logInfo", MODE_PRIVATE).edit();
                            //清空当前用户id
                            editor.putString("id", "");
                            //默认无token，不可用
                            editor.putString("token", "");
                            editor.commit();
                        } else {
                            Toast.makeText(AnswerActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Sets up the refresh layout and the back button, then the bottom button. Any userStatus other
     * than 1, 2 or 3 leaves the button's visibility, text and click handler as they were.
     */
    private void initView() {
        page_RefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        page_RefreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        page_RefreshLayout.setEnableLoadMore(true);
        page_RefreshLayout.setEnableRefresh(true);
        page_RefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The row list is kept, so the next page's rows are appended to it. Only the
                // response list is emptied, so its element 0 becomes the new page.
                page += 1;
                GetDemandInfoBeanList = new ArrayList<>();
                GetDemandInfoList();
            }
        });
        page_RefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Both lists are replaced, which makes the success handler build a new adapter
                // over the new row list instead of appending to the old one.
                page = 1;
                GetDemandInfoBeanList = new ArrayList<>();
                GetDemandInfoZIBeanList = new ArrayList<>();
                GetDemandInfoList();
            }
        });

        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //需求状态（1：继续追问、2：写回答、3：隐藏回答入口）
        if (GetDemandInfoBeanList.get(0).getData().getUserStatus() == 1) {
            rl_huida.setVisibility(View.VISIBLE);
            tv_huida.setText("继续追问");
            rl_huida.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View view) {
                    // Opens the compose screen with the demand id and the status, both as strings,
                    // under "id" and "stats". The status is read at tap time from the latest
                    // response.
                    Intent intent = new Intent(AnswerActivity.this, AnswerQuestionsActivity.class);
                    intent.putExtra("id", String.valueOf(xuqiuid));
                    intent.putExtra("stats", String.valueOf(GetDemandInfoBeanList.get(0).getData().getUserStatus()));
                    startActivity(intent);
                }
            });

        } else if (GetDemandInfoBeanList.get(0).getData().getUserStatus() == 2) {
            rl_huida.setVisibility(View.VISIBLE);
            tv_huida.setText("写回答");
            rl_huida.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View view) {
                    Intent intent = new Intent(AnswerActivity.this, AnswerQuestionsActivity.class);
                    intent.putExtra("id", String.valueOf(xuqiuid));
                    intent.putExtra("stats", String.valueOf(GetDemandInfoBeanList.get(0).getData().getUserStatus()));
                    startActivity(intent);
                }
            });

        } else if (GetDemandInfoBeanList.get(0).getData().getUserStatus() == 3) {
            rl_huida.setVisibility(View.GONE);

        }


    }

    /**
     * Binds the views by id and shows the loading overlay, which stays until the first request
     * gets a reply or an error.
     */
    private void setView() {
        fanhui = (ImageView) findViewById(R.id.fanhui);
        page_RefreshLayout = (SmartRefreshLayout) findViewById(R.id.page_RefreshLayout);
        recycle_huida = (RecyclerView) findViewById(R.id.recycle_huida);
        rl_huida = (RelativeLayout) findViewById(R.id.rl_huida);
        tv_huida = (TextView) findViewById(R.id.tv_huida);
        loading_rl = (RelativeLayout) findViewById(R.id.loading_rl);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        loading_rl.setVisibility(View.VISIBLE);
        avi.show();
    }

    /**
     * Adapter over the accumulated rows. It keeps the reference to the list it is given, and the
     * activity compares that reference with its own field to decide whether to build a new
     * adapter.
     */
    private class Answer_Adpter extends RecyclerView.Adapter<Answer_Adpter.ViewHolder> {
        private Tupian_Adapter tupianadapter;
        private ArrayList<GetDemandInfoBean.DataBean.ListBean> getDemandInfoZIBeanList1;

        public Answer_Adpter(ArrayList<GetDemandInfoBean.DataBean.ListBean> getDemandInfoZIBeanList) {
            this.getDemandInfoZIBeanList1 = getDemandInfoZIBeanList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_huidalist, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            //显示需求的图片
            if (getDemandInfoZIBeanList1.get(position).getPics().size() == 0) {
                holder.recycle_tupian.setVisibility(View.GONE);
            } else {
                holder.recycle_tupian.setVisibility(View.VISIBLE);
                LinearLayoutManager manager1 = new LinearLayoutManager(AnswerActivity.this, LinearLayoutManager.HORIZONTAL, false) {
                    @Override
                    public boolean canScrollHorizontally() {
                        return false;
                    }
                };
                holder.recycle_tupian.setLayoutManager(manager1);
                tupianadapter = new Tupian_Adapter(position, getDemandInfoZIBeanList1.get(position).getPics());
                holder.recycle_tupian.setAdapter(tupianadapter);
            }

            holder.tv_xiangqing_nickname.setText(String.valueOf(getDemandInfoZIBeanList1.get(position).getNickName()));
            holder.tv_context.setText(String.valueOf(getDemandInfoZIBeanList1.get(position).getContent()));
            holder.tv_huida_date.setText(String.valueOf(getDemandInfoZIBeanList1.get(position).getTime()));
            // 问答类型
            if (getDemandInfoZIBeanList1.get(position).getType() == 1) {
                holder.item_da_zhuangtai.setText("问：");
            } else if (getDemandInfoZIBeanList1.get(position).getType() == 2) {
                holder.item_da_zhuangtai.setText("答：");
            }

            //设置头像
            if (getDemandInfoZIBeanList1.get(position).getHead() == null) {
                if (!isDestroy(AnswerActivity.this)) {
                    Glide.with(AnswerActivity.this).load(R.drawable.my_txiang).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.iv_huida_head);
                }
            } else {
                if (!isDestroy(AnswerActivity.this)) {
                    Glide.with(AnswerActivity.this).load(String.valueOf(getDemandInfoZIBeanList1.get(position).getHead())).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.iv_huida_head);
                }
            }
        }

        @Override
        public int getItemCount() {
            return getDemandInfoZIBeanList1.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final ImageView iv_huida_head;
            private final TextView tv_xiangqing_nickname;
            private final TextView item_da_zhuangtai;
            private final TextView tv_context;
            private final RecyclerView recycle_tupian;
            private final TextView tv_huida_date;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                iv_huida_head = itemView.findViewById(R.id.iv_huida_head);
                tv_xiangqing_nickname = itemView.findViewById(R.id.tv_xiangqing_nickname);
                item_da_zhuangtai = itemView.findViewById(R.id.item_da_zhuangtai);
                tv_context = itemView.findViewById(R.id.tv_context);
                recycle_tupian = itemView.findViewById(R.id.recycle_tupian);
                tv_huida_date = itemView.findViewById(R.id.tv_huida_date);
            }
        }
    }

    //设置判断activity活动状态，防止glide加载图片报错
    public static boolean isDestroy(Activity mActivity) {
        // Returns true for a null activity, for one that is finishing, or, on API 17 and later,
        // for one already destroyed. isDestroyed is only called where the platform provides it.
        if (mActivity == null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }


    //预览大图功能
    private class Tupian_Adapter extends RecyclerView.Adapter<Tupian_Adapter.ViewHolder> {
        private final int pos;
        private List<String> pics1;

        /**
         * Holds the picture URLs of one row.
         */
        public Tupian_Adapter(int i, List<String> pics) {
            this.pos = i;
            this.pics1 = pics;
        }

        @NonNull
        @Override
        public Tupian_Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xq_tp, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            // Tapping a picture opens the preview with a list that holds only that picture, at
            // index 0, so the other pictures of the row are not in the preview.
            holder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ArrayList<IThumbViewInfo> imags = new ArrayList<>();
                    imags.add(new UserViewInfo(pics1.get(position)));
                    GPreviewBuilder.from(AnswerActivity.this)
                            .setData(imags)
                            .setCurrentIndex(0)
                            .setSingleFling(true)
                            .setDrag(true)
                            .setType(GPreviewBuilder.IndicatorType.Number)
                            .start();
                }
            });
            //动态获得屏幕的宽度
            WindowManager wm1 = AnswerActivity.this.getWindowManager();
            // The screen width in pixels, minus 65 and split in three with integer division, gives
            // the side of each square cell. For a 1080-pixel screen that is (1080 - 65) / 3 = 338.
            // The outer and inner layouts both get this square size.
            int width = wm1.getDefaultDisplay().getWidth();
            //定义item布局的宽
            ViewGroup.LayoutParams linearParams = holder.rl_item.getLayoutParams();
            linearParams.width = (width - 65) / 3;
            linearParams.height = (width - 65) / 3;
            holder.rl_item.setLayoutParams(linearParams);
            ViewGroup.LayoutParams linear_params = holder.rl_image_item.getLayoutParams();
            linear_params.width = (width - 65) / 3;
            linear_params.height = (width - 65) / 3;
            holder.rl_image_item.setLayoutParams(linear_params);

            // fit() scales the image to the ImageView's measured size, so the load waits until the
            // cell has been laid out.
            Picasso.with(AnswerActivity.this)
                    .load(String.valueOf(pics1.get(position)))
                    .fit()
                    .into(holder.item_iv_pl_showing);
        }

        @Override
        public int getItemCount() {
            return pics1.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private final ImageView item_iv_pl_showing;
            private final RelativeLayout rl_item;
            private final RelativeLayout rl_image_item;

            public ViewHolder(View itemView) {
                super(itemView);
                item_iv_pl_showing = itemView.findViewById(R.id.item_iv_pl_showing);
                rl_item = itemView.findViewById(R.id.rl_item);
                rl_image_item = itemView.findViewById(R.id.rl_image_item);
            }
        }
    }
}
