/*
 * Shows one product's detail screen for the id passed in the launching Intent, filling its text
 * fields and a picture pager from one request and a paged review list from another. onCreate must
 * run setView before both requests, because their callbacks write into the views it finds. The
 * detail reply drives init, which sizes the dot row and starts a three-second auto-advance timer
 * only when there is at least one picture. Pull-to-refresh and load-more share the page counter
 * and the accumulated review list. The buy button opens a quantity dialog whose count is passed to
 * the order confirmation screen.
 */
package com.example.lessonbike.Actviity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import androidx.viewpager.widget.ViewPager;

import com.example.lessonbike.Adapter.LauncherViewPagerMyAdapter;
import com.example.lessonbike.Bean.storegetDetailBean;
import com.example.lessonbike.Bean.storegetEvaluatesBean;
import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.Tool.ButtomDialogView1;
import com.example.lessonbike.ZKActyivity.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailsActivity extends AppCompatActivity {
    private LinearLayout vp_layout;
    private Button bt_goumai;
    /**
     * Value of Message.what that the auto-scroll Handler reacts to; other message codes are
     * ignored.
     */
    private static final int SET_VIEWPAGER_ITEM = 0;
    private ViewPager Viewpager_sy;
    /**
     * Number of pictures in the loaded product. It stays 0 until the detail reply arrives and is
     * used as the modulus for every dot index, so the dot and pager code only runs once it is
     * above zero.
     */
    private int viewPagerItemSize = 0;
    private LauncherViewPagerMyAdapter mViewPagerAdapter;
    private ImageView[] dotImageViews;
    private Context mContext;
    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * Delay in milliseconds between automatic page advances.
     */
    private final int INTERVAL = 3000;
    private PageChangeListenerImpl mPageChangeListenerImpl;
    private RelativeLayout rl_null;
    private RelativeLayout rl_LAY;
    private TextView tv_name;
    private TextView tv_price;
    private TextView tv_guige;
    private TextView tv_youfei;
    private String xqid;
    private ImageView iv_fanhui;
    /**
     * Holds the most recently created instance of this screen so that other code can reach it
     * statically. It is overwritten by each onCreate.
     */
    public static Activity mActivity;
    private ArrayList<storegetDetailBean> storegetDetailBeanList = new ArrayList<>();
    private RecyclerView page_RecyclerView;
    private ArrayList<storegetEvaluatesBean> storegetEvaluatesBeanList = new ArrayList<>();
    /**
     * Reviews from every page loaded so far; load-more appends to it and only a refresh replaces
     * it. The list adapter reads it directly.
     */
    private ArrayList<storegetEvaluatesBean.DataBean.ListBean> storegetList = new ArrayList<>();
    private SmartRefreshLayout page_RefreshLayout;
    private TextView dialog_gm_jia;
    private TextView dialog_gm_jian;
    private Button dialog_gm_size;
    /**
     * Quantity chosen in the buy dialog; it never drops below 1 and is reset to 1 each time the
     * dialog opens.
     */
    private int size = 1;
    private Button dialog_gm_bt;
    private ButtomDialogView1 dialogView1;
    private ImageView if_close_sm;
    /**
     * Review page number sent as the "offset" parameter; it starts at 1, rises on load-more and
     * falls back by one when that request fails.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        mActivity = this;
        //状态栏使用深色图标
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // May be null if the Intent carries no "id" extra, in which case String.valueOf sends the
        // text "null" in both requests.
        xqid = getIntent().getStringExtra("id");
        setView();//初始化查找控件
        // Both requests run in parallel and their callbacks can arrive in either order, since each
        // writes into different views.
        getvipList1();
        getvipList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops the pending auto-scroll Runnable and any queued page messages so that the
            // timer stops with the screen. mHandler is null when the product had no pictures,
            // hence the check.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void getvipList1() {

        // Loads the product detail. On status "200" it fills storegetDetailBeanList and calls
        // init; on "403" it sends the user to login and clears the saved id and token. Any other
        // status shows the server message.
        OkHttpUtils.post()
                .url(ServerApi.storegetDetail)
                .addParams("id", String.valueOf(xqid))
                .build()
                .execute(new StringCallback() {
                    // Fields of this callback instance, so they start null for every request; code
                    // staying null means the reply was not JSON or had no statusCode.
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
                        }
                        if (code == null) {
                            return;
                        }
                        if (code.equals("200")) {
                            ArrayList<String> listtitle = new ArrayList<>();
                            // String.valueOf on a one-element ArrayList gives "[" + response +
                            // "]", so Gson parses the reply as a JSON array holding exactly one
                            // bean.
                            listtitle.add(response);
                            Gson gson = new Gson();
                            ArrayList<storegetDetailBean> list = gson.fromJson(String.valueOf(listtitle), new TypeToken<ArrayList<storegetDetailBean>>() {
                            }.getType());
                            for (int i = 0; i < list.size(); i++) {
                                storegetDetailBean yIntentJpushApply = list.get(i);
                                // Each parsed bean is copied into the shared list; init only ever
                                // reads index 0.
                                storegetDetailBeanList.add(new storegetDetailBean(yIntentJpushApply.getStatusCode(),
                                        yIntentJpushApply.getMessage(), yIntentJpushApply.getData()));
                            }
                            init();
                        } else if (code.equals("403")) {        //重新登陆
                            Intent intent = new Intent(ProductDetailsActivity.this, LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences.Editor editor = getSharedPreferences("logInfo", MODE_PRIVATE).edit();
                            // Blanking the stored id and token in the "logInfo" preferences,
                            // together with opening LoginActivity, is how a 403 reply logs the
                            // user out.
                            editor.putString("id", "");
                            editor.putString("token", "");
                            editor.commit();
                        } else {
                            Toast.makeText(ProductDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Needs storegetDetailBeanList to be non-empty. It writes name, "¥ "-prefixed price, spec and
     * postage, then sets up the pager only when there are pictures.
     */
    private void init() {
        tv_name.setText(String.valueOf(storegetDetailBeanList.get(0).getData().getName()));
        tv_price.setText(String.valueOf("¥ "+storegetDetailBeanList.get(0).getData().getPrice()));
        tv_guige.setText(String.valueOf("规格："+storegetDetailBeanList.get(0).getData().getStandard()));
        tv_youfei.setText(String.valueOf("邮费："+storegetDetailBeanList.get(0).getData().getDelivery()));
        initData();
        //显示广告
        if (viewPagerItemSize > 0) {
            initDots();
            initViewPager();
            setAutoChangeViewPager();
        }
    }

    private void initData() {
        mContext = this;
        // The picture count of the first bean sets how many dots are built and the modulus used by
        // every dot index.
        viewPagerItemSize = storegetDetailBeanList.get(0).getData().getPics().size();
    }

    /**
     * Finds the views and wires the refresh, back and buy listeners. It must run before either
     * request, since both callbacks use the fields it sets.
     */
    private void setView() {
        rl_null = findViewById(R.id.rl_null);
        rl_LAY = findViewById(R.id.rl_LAY);
        Viewpager_sy = findViewById(R.id.Viewpager_sy);
        DisplayMetrics metrics = new DisplayMetrics();
        (ProductDetailsActivity.this).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ViewGroup.LayoutParams layoutParams = rl_LAY.getLayoutParams();
        // 宽高都设为屏幕宽度
        int width = metrics.widthPixels;
        // Makes the picture area a square one screen-width wide, for example 1080×1080 px on a
        // 1080 px wide display.
        layoutParams.height = width;
        layoutParams.width = width;
        rl_LAY.setLayoutParams(layoutParams);

        page_RefreshLayout = findViewById(R.id.page_RefreshLayout);
        page_RefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        page_RefreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        page_RefreshLayout.setEnableLoadMore(true);
        page_RefreshLayout.setEnableRefresh(true);
        page_RefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh goes back to page 1 and replaces both review lists, so the reply
                // rebuilds the list from scratch.
                page=1;
                storegetEvaluatesBeanList=new ArrayList<>();
                storegetList=new ArrayList<>();
                getvipList();
            }
        });
        page_RefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                // Only the per-response list is cleared, so that getvipList's read of index 0 sees
                // this page; storegetList keeps the earlier pages and the new rows are appended.
                storegetEvaluatesBeanList=new ArrayList<>();
                getvipList();
            }
        });
        vp_layout = findViewById(R.id.vp_layout);
        tv_name = findViewById(R.id.tv_name);
        tv_price = findViewById(R.id.tv_price);
        tv_guige = findViewById(R.id.tv_guige);
        tv_youfei = findViewById(R.id.tv_youfei);
        page_RecyclerView = findViewById(R.id.rv_qiandao);
        bt_goumai = findViewById(R.id.bt_goumai);
        iv_fanhui = findViewById(R.id.iv_fanhui);
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductDetailsActivity.this.finish();
            }
        });
        bt_goumai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareTableLX();
            }
        });
    }

    /**
     * Converts a dp value to whole pixels using the screen density; for example, 10 dp at density
     * 2.0 gives 20 px. The fraction is cut off by the int cast.
     */
    private int dip2px(Context mContext, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dpValue, mContext.getResources()
                .getDisplayMetrics());
    }

    /**
     * Opens the bottom quantity dialog and wires its controls to the shared size field. It runs
     * again on every buy click, inflating a fresh layout each time.
     */
    private void showShareTableLX() {
        View lx = LayoutInflater.from(this).inflate(R.layout.ltem_leiixng, null);
        dialogView1 = new ButtomDialogView1(this, lx, false, true);
        dialogView1.show1();
        LayoutInflater.from(this);
        dialog_gm_jia=lx.findViewById(R.id.dialog_gm_jia);
        dialog_gm_jian=lx.findViewById(R.id.dialog_gm_jian);
        dialog_gm_size=lx.findViewById(R.id.dialog_gm_size);
        if_close_sm=lx.findViewById(R.id.if_close_sm);
        dialog_gm_bt=lx.findViewById(R.id.dialog_gm_bt);
        // The count starts over at 1 on each opening, whatever was picked before.
        size = Integer.parseInt("1");
        dialog_gm_size.setText(String.valueOf(size));
        dialog_gm_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the product id and the chosen count as a String; for example, opening the
                // dialog and pressing plus twice sends num "3".
                Intent intent = new Intent(ProductDetailsActivity.this, ConfirmOrderActivity.class);
                    intent.putExtra("id",xqid);
                    intent.putExtra("num",String.valueOf(size));
                    startActivity(intent);
                    dialogView1.dismiss();
            }
        });
        if_close_sm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogView1.dismiss();
            }
        });
        dialog_gm_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                size=size+1;
                // After any increase the count is above 1, so the minus control is shown in black
                // as usable again.
                dialog_gm_jian.setTextColor(Color.parseColor("#000000"));
                dialog_gm_size.setText(String.valueOf(size));
            }
        });
        dialog_gm_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_gm_jia.setTextColor(Color.parseColor("#000000"));
                int jiansize = Integer.parseInt("1");
                // The count cannot go below 1: at 1 the press only shows a toast and redraws the
                // same number.
                if(size == jiansize){
                    Toast.makeText(ProductDetailsActivity.this,"不能在减少啦",Toast.LENGTH_SHORT).show();
                    dialog_gm_size.setText(String.valueOf(size));
                }else {
                    int parseInt = Integer.parseInt("1");
                     size = size - parseInt;
                    dialog_gm_size.setText(String.valueOf(size));
                    // Reaching 1 greys out the minus text (#F1F1F1) to show it has no further
                    // effect; any higher count keeps it black.
                    if(size == 1){
                        dialog_gm_jian.setTextColor(Color.parseColor("#F1F1F1"));
                    }else {
                        dialog_gm_jian.setTextColor(Color.parseColor("#000000"));
                    }
                }
            }
        });
    }

    /**
     * Gives the adapter the product data, highlights the starting dot and adds tap logging to the
     * pager. It needs viewPagerItemSize above zero, because that value is used with %.
     */
    private void initViewPager() {
        mViewPagerAdapter = new LauncherViewPagerMyAdapter(mContext);
        mViewPagerAdapter.setAdapterData(storegetDetailBeanList.get(0).getData());
        Viewpager_sy.setAdapter(mViewPagerAdapter);
        int max = Integer.MAX_VALUE / 2;  //这里的max为整型的最大值的一半
        // This rounds max down to a multiple of the picture count, so the dot index computed next
        // is always 0. For example, with 4 pictures, 1073741823 becomes 1073741820, and 1073741820
        // % 4 = 0. The pager's current item itself is not changed here.
        int currentItem = max - (max % viewPagerItemSize);
        setdotImageViews(currentItem % viewPagerItemSize);         //初始化索引
        // ViewPager keeps only one listener set by setOnPageChangeListener, so
        // setAutoChangeViewPager, which init calls right after this, replaces this logging
        // listener with PageChangeListenerImpl.
        Viewpager_sy.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                Log.d("Lgq", "ssssssslllllll==" + i);

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        Viewpager_sy.setOnTouchListener(new View.OnTouchListener() {
            int downX;
            long downTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Asks the parent views, such as the refresh layout, not to take over the gesture,
                // so horizontal swipes stay with the pager.
                Viewpager_sy.requestDisallowInterceptTouchEvent(true);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e("TAG", "==========用户滑动item");
                        downX = (int) event.getX();
                        //记录Down事件发生的时间
                        downTime = System.currentTimeMillis();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        break;

                    case MotionEvent.ACTION_UP:
                        // The logged index is taken modulo 3 whatever the number of pictures.
                        int item = Viewpager_sy.getCurrentItem() % 3;
                        //轻击事件
                        if (System.currentTimeMillis() - downTime < 500L
                                && Math.abs(downX - event.getX()) < 30

                        )
                            Log.e("TAG", "==============item=" + item);
                        break;
                }
                // Returning false lets the ViewPager still handle the event itself, so swiping
                // keeps working.
                return false;
            }

        });
    }

    private void initDots() {
        // Builds one dot per picture, each wrapped in its own LinearLayout inside vp_layout. Dot 0
        // starts focused to match the first page.
        dotImageViews = new ImageView[viewPagerItemSize];    //用小圆点的个数来初始化
        for (int i = 0; i < dotImageViews.length; i++) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));

            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.dot_focus);   //设置初始值
            } else {
                imageView.setBackgroundResource(R.drawable.dot_normal);
            }
            //设置两边和底部的间距
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);
            layoutParams.setMargins(10, 7, 7, 7);

            // These 15×15 pixel params with margins replace the 20×20 ones set above, so the dots
            // are 15 px with 10 px on the left and 7 px on the other sides.
            imageView.setLayoutParams(layoutParams);    //设置imageview的样式
            dotImageViews[i] = imageView;
            linearLayout.addView(imageView);
            vp_layout.addView(linearLayout);
        }
    }

    /**
     * Installs the dot-syncing listener and starts a repeating timer that advances the pager every
     * INTERVAL ms on the main thread's Handler.
     */
    private void setAutoChangeViewPager() {
        //监听页面切换
        mPageChangeListenerImpl = new PageChangeListenerImpl();
        Viewpager_sy.setOnPageChangeListener(mPageChangeListenerImpl);

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg.what == SET_VIEWPAGER_ITEM) {
                    if (Viewpager_sy != null && mViewPagerAdapter != null) {
                        int currentItem = Viewpager_sy.getCurrentItem();
                        Log.d("dasdasdasd", String.valueOf(Viewpager_sy.getCurrentItem()));
                        //获取item个数
                        int count = mViewPagerAdapter.getCount();
                        int newPosition = currentItem + 1;
                        // Moves forward one page with animation. Once the next index reaches the
                        // adapter count, it jumps to 0 without animation; for example, with a
                        // count of 3, page 2 goes straight to page 0.
                        if (newPosition < count) {
                            Viewpager_sy.setCurrentItem(newPosition, true);
                        } else {
                            Viewpager_sy.setCurrentItem(0, false);
                        }
                    }
                }
            }
        };

        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Each tick sends the advance message and schedules itself again, so the pager
                // moves every 3 seconds until onDestroy clears the Handler.
                Message message = mHandler.obtainMessage();
                message.what = SET_VIEWPAGER_ITEM;
                mHandler.sendMessage(message);
                //先删除所有，再发新的
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(this, INTERVAL);
            }
        };
        //发送滚动的任务
        mHandler.postDelayed(mRunnable, INTERVAL);
    }

    /**
     * Leaves dot i focused and all other dots normal. i must be within 0 and the number of dots
     * minus one.
     */
    private void setdotImageViews(int i) {
        for (int j = 0; j < dotImageViews.length; j++) {
            dotImageViews[i].setBackgroundResource(R.drawable.dot_focus);
            if (i != j)
                dotImageViews[j].setBackgroundResource(R.drawable.dot_normal);
        }
    }

    /**
     * Keeps the highlighted dot in step with the pager, whether the page changed by swipe or by
     * the timer.
     */
    private class PageChangeListenerImpl implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Maps a pager position onto a picture index; for example, position 7 with 3 pictures
            // highlights dot 1.
            int tempPosition = position % viewPagerItemSize;
            setdotImageViews(tempPosition);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            //state  0 滑动状态停止  SCROLL_STATE_IDLE 滑动结束，即切换完毕或者加载完毕
            //state  1 正在滑动状态    SCROLL_STATE_DRAGGING 手指正在拖拽状态
            //state  2  惯性滚动     SCROLL_STATE_SETTLING
        }
    }
    /**
     * Loads one page of up to 10 reviews, appends them to storegetList and rebinds the list. It
     * ends any running refresh or load-more spinner whether the request succeeds or fails.
     */
    private void getvipList() {

        OkHttpUtils.post()
                .url(ServerApi.storegetEvaluates)
                .addParams("offset", String.valueOf(page))
                .addParams("id", String.valueOf(xqid))
                .addParams("limit", String.valueOf(10))
                .build()
                .execute(new StringCallback() {
                    private String code;
                    private String message;
                    private lable_Adapter adaptertuijian2;

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        // Undoes the page++ of a failed load-more so that the next attempt asks
                        // for the same page again; page 1 is never decremented.
                        if (page > 1) {
                            page--;
                        }
                        Toast.makeText(ProductDetailsActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        try {
                            code = new JSONObject(response).getString("statusCode");
                            message = new JSONObject(response).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (code == null) {
                            return;
                        }
                        if (code.equals("200")) {
                            ArrayList<String> listtitle = new ArrayList<>();
                            listtitle.add(response);
                            Gson gson = new Gson();
                            // The same one-element wrapping as in getvipList1, so list holds the
                            // single parsed reply.
                            ArrayList<storegetEvaluatesBean> list = gson.fromJson(String.valueOf(listtitle), new TypeToken<ArrayList<storegetEvaluatesBean>>() {
                            }.getType());
                            for (int i = 0; i < list.size(); i++) {
                                storegetEvaluatesBean yIntentJpushApply = list.get(i);
                                storegetEvaluatesBeanList.add(new storegetEvaluatesBean(yIntentJpushApply.getStatusCode(),
                                        yIntentJpushApply.getMessage(), yIntentJpushApply.getData()));
                            }
                            // Copies content, avatar and nickname from this reply's rows into the
                            // accumulated list. For example, 10 rows on page 1 and 4 on page 2
                            // give 14 entries.
                            for (int i = 0; i < storegetEvaluatesBeanList.get(0).getData().getList().size(); i++) {
                                storegetList.add(new storegetEvaluatesBean.DataBean.ListBean(storegetEvaluatesBeanList.get(0).getData().getList().get(i).getContent(),
                                        storegetEvaluatesBeanList.get(0).getData().getList().get(i).getHead(), storegetEvaluatesBeanList.get(0).getData().getList().get(i).getNickName()));
                            }
                            // A one-column grid that does not scroll vertically on its own, so the
                            // rows are laid out one under another.
                            GridLayoutManager layoutManager2 = new GridLayoutManager(ProductDetailsActivity.this, 1) {
                                @Override
                                public boolean canScrollVertically() {
                                    //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
                                    return false;
                                }
                            };
                            layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
                            page_RecyclerView.setLayoutManager(layoutManager2);
                            // Each reply builds a new adapter over the whole accumulated list
                            // instead of notifying the old one.
                            adaptertuijian2 = new lable_Adapter();
                            page_RecyclerView.setAdapter(adaptertuijian2);


                            // An empty accumulated list shows the rl_null placeholder in place of
                            // the list.
                            if (storegetList.size() == 0) {
                                rl_null.setVisibility(View.VISIBLE);
                                page_RecyclerView.setVisibility(View.GONE);
                            } else {
                                rl_null.setVisibility(View.GONE);
                                page_RecyclerView.setVisibility(View.VISIBLE);
                            }

                        } else if (code.equals("403")) {        //重新登陆
                            Intent intent = new Intent(ProductDetailsActivity.this, LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences.Editor editor = getSharedPreferences("logInfo", MODE_PRIVATE).edit();
                            editor.putString("id", "");
                            editor.putString("token", "");
                            editor.commit();
                        } else {
                            Toast.makeText(ProductDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Binds each entry of storegetList to an item_shop_edn row. The item count is read live from
     * the shared list.
     */
    private class lable_Adapter extends RecyclerView.Adapter<lable_Adapter.ViewHolder> {

        // 创建新View，被LayoutManager所调用
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_shop_edn, viewGroup, false);
            return new ViewHolder(view);
        }

        // 将数据与界面进行绑定的操作
        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {


            // Picasso loads the avatar URL and scales it to the ImageView's size because of fit().
            Picasso.with(ProductDetailsActivity.this)
                    .load(String.valueOf(storegetList.get(position).getHead()))
                    .fit()
                    .into(viewHolder.text_nick);
            viewHolder.text_user.setText(String.valueOf(storegetList.get(position).getNickName()));
            // String.valueOf turns a missing comment into the text "null" rather than failing.
            viewHolder.text_connect.setText("" +String.valueOf(storegetList.get(position).getContent()) );

        }

        // 获取数据的数量
        @Override
        public int getItemCount() {
            return storegetList.size();
        }

        // 自定义的ViewHolder，持有每个Item的的所有界面元素
        class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Despite its name, this field is the avatar ImageView, and the bind code loads the
             * image into it.
             */
            private final ImageView text_nick;
            private final TextView text_user;
            private final TextView text_connect;


            public ViewHolder(View view) {
                super(view);
                text_nick = view.findViewById(R.id.text_nick);
                text_user = view.findViewById(R.id.text_user);
                text_connect = view.findViewById(R.id.text_connect);

            }
        }
    }
}
