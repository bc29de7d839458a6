/*
 * Runs the home screen: an ad carousel that advances by itself and has page dots, a horizontal
 * strip of guidance categories, and a paged list of guidance requests filtered by the chosen
 * category, with pull-to-refresh and load-more. onCreateView binds the views and then starts the
 * category request and the ad request. The category response adds a "全部" entry with id 0 and then
 * makes the first list request. Category taps, refresh and load-more all go through GetUserList,
 * which reads the shared typeid and page fields and fills the list fields. A 403 from the server
 * clears the stored id and token.
 */
package com.example.lessonbike.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.lessonbike.Actviity.ReleaseRequirementsActivity;
import com.example.lessonbike.Actviity.RotationH5Activity;
import com.example.lessonbike.Actviity.SelectCityActivity;
import com.example.lessonbike.Adapter.LauncherViewPagerSYNewAdapter;
import com.example.lessonbike.Bean.etAdsBean;
import com.example.lessonbike.Bean.getListBean;
import com.example.lessonbike.Bean.getTypeBean;
import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.ZKActyivity.GuidanceNeedsDetailsActivity;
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
import com.wang.avi.AVLoadingIndicatorView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageFragment extends Fragment {

    /**
     * Root of the inflated layout; every view lookup and most Context uses go through it, so it
     * must be set before setView or any network callback runs.
     */
    private View view_Home;

    /**
     * Empty-state layout, shown instead of the list when no rows have been loaded.
     */
    private LinearLayout gwc_null;
    /**
     * Loading overlay shown in setView; it is hidden only by a list response, a list error or a
     * category error.
     */
    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;
    private RecyclerView RecyclerView_homepage_new;
    private ViewPager Viewpager_sy;
    private RecyclerView page_RecyclerView;
    private SmartRefreshLayout page_RefreshLayout;
    private lable_Adapter adaptertuijian1;
    private list_Adapter adaptertuijian2;
    /**
     * Logged-in user id from "logInfo"; onStart turns an empty value into "0", which the publish
     * button treats as "not logged in".
     */
    private String id;
    private String token;
    /**
     * Holds the parsed category response wrappers; only element 0 is read, so it is expected to
     * hold exactly one response.
     */
    private ArrayList<getTypeBean> getTypeBeanlList = new ArrayList<>();
    /**
     * Categories shown in the strip; index 0 is the "全部" entry with id 0, and the entry with chose
     * == true is the active filter.
     */
    private ArrayList<getTypeBean.DataBean.TypeListBean> getTypeList = new ArrayList<>();
    /**
     * Wrappers for the latest list response; each caller resets it before GetUserList so that
     * get(0) is that call's response and not an older page.
     */
    private ArrayList<getListBean> getListBeanList = new ArrayList<>();
    /**
     * Rows shown in the list, gathered across pages; it is reset only on refresh or a category
     * change, so load-more appends to it.
     */
    private ArrayList<getListBean.DataBean.ListBean> getListBeanList1 = new ArrayList<>();
    /**
     * Parsed ad response wrappers; element 0 supplies the ad list for the carousel and for tap
     * handling.
     */
    private ArrayList<etAdsBean> etAdsBeanList = new ArrayList<>();
    /**
     * guideTypeId sent with each list request; 0 selects the "全部" entry.
     */
    private int typeid;
    private LinearLayout vp_layout;
    private LauncherViewPagerSYNewAdapter mViewPagerAdapter;
    /**
     * Number of ads; the dots, the carousel and the modulo in onPageSelected are set up only when
     * it is above zero, so that modulo never divides by zero.
     */
    private int viewPagerItemSize = 0;
    /**
     * One dot per ad, indexed like the ad list; setdotImageViews relies on it having
     * viewPagerItemSize entries.
     */
    private ImageView[] dotImageViews;
    private PageChangeListenerImpl mPageChangeListenerImpl;
    /**
     * Created only in setAutoChangeViewPager, so it stays null when no ads arrive; onDestroyView
     * checks for that.
     */
    private Handler mHandler;
    private Runnable mRunnable;
    private final int INTERVAL = 3000; // 轮播时间（毫秒）
    private Context mContext;
    /**
     * Message code that handleMessage treats as "advance the carousel one page".
     */
    private static final int SET_VIEWPAGER_ITEM = 0;
    private LinearLayout ll_address;
    private String city;
    private TextView tv_cuty;
    private LinearLayout ll_fabu;
    /**
     * 1-based page sent as the "offset" parameter; load-more raises it before the request and a
     * failed request lowers it again.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are bound before the requests start because both callbacks touch them; the two
        // requests run independently and may finish in either order.
        view_Home = inflater.inflate(R.layout.activity_home_page_fragment, container, false);
        setView();
        GetUserDetail();
        getAds();
        return view_Home;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reads the saved login each time the fragment starts, so a login or logout made in
        // another screen takes effect when the user comes back here.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("logInfo", Context.MODE_PRIVATE);
        id = sharedPreferences.getString("id", "");
        if (id.equals("")) {
            id = "0";
        }
        token = sharedPreferences.getString("token", "");
        // The saved city is read again here, so a city chosen in SelectCityActivity appears once
        // this screen starts again; an empty value shows "全国".
        SharedPreferences sharedPreferences1 = getContext().getSharedPreferences("cityInfo", Context.MODE_PRIVATE);
        city = sharedPreferences1.getString("city", "");
        tv_cuty = view_Home.findViewById(R.id.tv_cuty);
        if (city.equals("")) {
            city = "全国";
        }
        tv_cuty.setText(city);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The carousel runnable reposts itself, so it is removed with the view it turns.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void setView() {

        gwc_null = view_Home.findViewById(R.id.gwc_null);
        loading_rl = view_Home.findViewById(R.id.loading_rl);
        avi = view_Home.findViewById(R.id.avi);
        // The overlay stays up until the first list response or a request error hides it.
        loading_rl.setVisibility(View.VISIBLE);
        avi.show();
        ll_address = view_Home.findViewById(R.id.ll_address);

        RecyclerView_homepage_new = view_Home.findViewById(R.id.RecyclerView_homepage_new);

        ll_fabu = view_Home.findViewById(R.id.ll_fabu);

        Viewpager_sy = view_Home.findViewById(R.id.Viewpager_sy1);
        vp_layout = view_Home.findViewById(R.id.vp_layout);
        page_RefreshLayout = view_Home.findViewById(R.id.page_RefreshLayout);
        page_RecyclerView = view_Home.findViewById(R.id.page_RecyclerView);
        page_RefreshLayout.setRefreshHeader(new ClassicsHeader(view_Home.getContext()));
        page_RefreshLayout.setRefreshFooter(new ClassicsFooter(view_Home.getContext()).setSpinnerStyle(SpinnerStyle.Scale));
        page_RefreshLayout.setEnableLoadMore(true);
        page_RefreshLayout.setEnableRefresh(true);

        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SelectCityActivity.class);
                intent.putExtra("type", "1");
                // Request code 100 lets the result of the city picker be told apart from other
                // started activities.
                startActivityForResult(intent, 100);
            }
        });

        ll_fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "0" is the value onStart stores when no id is saved, so only users without a
                // saved id are sent to login.
                if (id.equals("0")) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(view_Home.getContext(), ReleaseRequirementsActivity.class);
                    startActivity(intent);
                }
            }
        });

        page_RefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh starts again from page 1 and empties both lists, so the response
                // replaces the rows rather than adding to them.
                page = 1;
                getListBeanList = new ArrayList<>();
                getListBeanList1 = new ArrayList<>();
                GetUserList();
            }
        });
        page_RefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Only the response wrapper list is reset here; getListBeanList1 keeps earlier
                // pages, so the new page's rows are appended. Example: pages 1 and 2 with 5 rows
                // each give 10 rows.
                page++;
                getListBeanList = new ArrayList<>();
                GetUserList();
            }
        });


    }

    private void getAds() {
        OkHttpUtils
                .post()
                .url(ServerApi.getAds)
                .build()
                .execute(new StringCallback() {
                    private String code;
                    private String message;

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(final String response, int id) {
                        try {
                            // Reads statusCode and message first; if the body is not a JSON object
                            // with both keys, code stays null and neither the success nor the 403
                            // branch runs.
                            JSONObject jsonObject = new JSONObject(response);
                            code = jsonObject.getString("statusCode");
                            message = jsonObject.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Gives the toast below a readable text when the body could not be
                            // parsed.
                            if (message == null) {
                                message = "服务器返回数据错误";
                            }
                        }

                        if ("200".equals(code)) {

                            // Wrapping the body in a one-element list and calling String.valueOf
                            // yields "[" + response + "]", a JSON array with one element, so Gson
                            // can parse it as ArrayList<etAdsBean>. Example:
                            // {"statusCode":"200",...} becomes [{"statusCode":"200",...}].
                            ArrayList<String> strings = new ArrayList<>();
                            strings.add(response);
                            Type type = new TypeToken<ArrayList<etAdsBean>>() {
                            }.getType();
                            ArrayList<etAdsBean> etListFirstLevelUserBeans = new Gson().fromJson(String.valueOf(strings), type);
                            for (int i = 0; i < etListFirstLevelUserBeans.size(); i++) {
                                etAdsBean firstLevelUserBean = etListFirstLevelUserBeans.get(i);
                                etAdsBeanList.add(new etAdsBean(firstLevelUserBean.getStatusCode(),
                                        firstLevelUserBean.getMessage(),
                                        firstLevelUserBean.getData()));
                            }
                            // The ads are parsed before init because init reads
                            // etAdsBeanList.get(0); the carousel is made visible only after a
                            // successful ad response.
                            init();
                            vp_layout.setVisibility(View.VISIBLE);
                            Viewpager_sy.setVisibility(View.VISIBLE);
                        } else if ("403".equals(code)) {
                            // A 403 opens the login screen and clears the stored id and token;
                            // onStart then reads the empty id as "0".
                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences logininfo = getActivity().getSharedPreferences("logInfo", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = logininfo.edit();
                            editor.putString("id", "");
                            editor.putString("token", "");
                            editor.commit();
                        } else {
                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void GetUserDetail() {
        OkHttpUtils
                .post()
                .url(ServerApi.getType)
                .build()
                .execute(new StringCallback() {
                    private String code;
                    private String message;

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        Toast.makeText(view_Home.getContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(final String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            code = jsonObject.getString("statusCode");
                            message = jsonObject.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Category responses take the same wrapping path as getAds; on success the
                        // first list request is made only after typeid has been set from the
                        // categories.
                        if ("200".equals(code)) {

                            ArrayList<String> strings = new ArrayList<>();
                            strings.add(response);
                            Type type = new TypeToken<ArrayList<getTypeBean>>() {
                            }.getType();
                            ArrayList<getTypeBean> etListFirstLevelUserBeans = new Gson().fromJson(String.valueOf(strings), type);
                            for (int i = 0; i < etListFirstLevelUserBeans.size(); i++) {
                                getTypeBean firstLevelUserBean = etListFirstLevelUserBeans.get(i);
                                getTypeBeanlList.add(new getTypeBean(firstLevelUserBean.getStatusCode(),
                                        firstLevelUserBean.getMessage(),
                                        firstLevelUserBean.getData()));
                            }
                            // Copies only id and name into fresh entries, so the chose flags are
                            // set here and not taken from the server data.
                            for (int i = 0; i < getTypeBeanlList.get(0).getData().getTypeList().size(); i++) {
                                getTypeList.add(new getTypeBean.DataBean.TypeListBean(
                                        getTypeBeanlList.get(0).getData().getTypeList().get(i).getGuideTypeId(),
                                        getTypeBeanlList.get(0).getData().getTypeList().get(i).getGuideTypeName()
                                ));
                            }
                            // The "全部" entry with id 0 is inserted at index 0 after the server
                            // categories, which shifts each server category up by one position in
                            // the strip.
                            getTypeList.add(0, new getTypeBean.DataBean.TypeListBean(0, "全部"));
                            // Clears every flag and then marks index 0, so "全部" starts as the only
                            // selected category and typeid becomes 0.
                            for (int i = 0; i < getTypeList.size(); i++) {
                                getTypeList.get(i).setChose(false);
                            }
                            getTypeList.get(0).setChose(true);
                            typeid = getTypeList.get(0).getGuideTypeId();


                            // The list request comes before initView, but its callback runs later,
                            // so the category strip is usually bound before the list arrives.
                            GetUserList();
                            initView();
                        } else if ("403".equals(code)) {
                            // This 403 branch clears the login and stores type "403" in the
                            // preferences, but it does not open the login screen.
                            SharedPreferences logininfo = getActivity().getSharedPreferences("logInfo", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = logininfo.edit();
                            editor.putString("id", "");
                            editor.putString("token", "");
                            editor.putString("type", "403");
                            editor.commit();
                        }
                    }
                });
    }

    private void GetUserList() {
        // Requests one page of 5 rows for the current typeid, with page sent as "offset". Example:
        // page 3 asks for offset=3, limit=5.
        OkHttpUtils
                .post()
                .url(ServerApi.getList)
                .addParams("guideTypeId", String.valueOf(typeid))
                .addParams("offset", String.valueOf(page))
                .addParams("limit", String.valueOf(5))
                .build()
                .execute(new StringCallback() {
                    private String code;
                    private String message;

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Every failure ends both the refresh and load-more animations, since the
                        // code does not record which of the two started the request.
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        // Undoes the increment made by load-more, so the same page is asked for
                        // again next time; page 1 is never lowered. Example: page 3 fails and
                        // becomes 2, and the next load-more asks for 3 again.
                        if (page > 1) {
                            page--;
                        }
                        Toast.makeText(view_Home.getContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(final String response, int id) {
                        // The overlay and both refresh animations are closed before parsing, so
                        // they end even when the body cannot be parsed or is not a 200.
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            code = jsonObject.getString("statusCode");
                            message = jsonObject.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (message == null) {
                                message = "服务器返回数据错误";
                            }
                        }

                        if ("200".equals(code)) {

                            ArrayList<String> strings = new ArrayList<>();
                            strings.add(response);
                            Type type = new TypeToken<ArrayList<getListBean>>() {
                            }.getType();
                            ArrayList<getListBean> etListFirstLevelUserBeans = new Gson().fromJson(String.valueOf(strings), type);
                            for (int i = 0; i < etListFirstLevelUserBeans.size(); i++) {
                                getListBean firstLevelUserBean = etListFirstLevelUserBeans.get(i);
                                getListBeanList.add(new getListBean(firstLevelUserBean.getStatusCode(),
                                        firstLevelUserBean.getMessage(),
                                        firstLevelUserBean.getData()));
                            }
                            // Appends the rows of this response, element 0 of getListBeanList, to
                            // the shown rows; this depends on getListBeanList having been reset
                            // before the request.
                            for (int i = 0; i < getListBeanList.get(0).getData().getList().size(); i++) {
                                getListBeanList1.add(new getListBean.DataBean.ListBean(
                                        getListBeanList.get(0).getData().getList().get(i).getDate(),
                                        getListBeanList.get(0).getData().getList().get(i).getGuideTypeId(),
                                        getListBeanList.get(0).getData().getList().get(i).getGuideTypeName(),
                                        getListBeanList.get(0).getData().getList().get(i).getId(),
                                        getListBeanList.get(0).getData().getList().get(i).getTime(),
                                        getListBeanList.get(0).getData().getList().get(i).getTitle(),
                                        getListBeanList.get(0).getData().getList().get(i).getUserId(),
                                        getListBeanList.get(0).getData().getList().get(i).getNickName(),
                                        getListBeanList.get(0).getData().getList().get(i).getHead(),
                                        getListBeanList.get(0).getData().getList().get(i).getReward(),
                                        getListBeanList.get(0).getData().getList().get(i).getStatus(),
                                        getListBeanList.get(0).getData().getList().get(i).getContent()
                                ));
                            }

                            // The empty state depends on all gathered rows, not only on this page,
                            // so a later empty page keeps the rows already shown.
                            if (getListBeanList1.size() == 0) {
                                gwc_null.setVisibility(View.VISIBLE);
                                page_RecyclerView.setVisibility(View.GONE);
                            } else {
                                gwc_null.setVisibility(View.GONE);
                                page_RecyclerView.setVisibility(View.VISIBLE);
                            }


                            // A new layout manager and adapter are set on every successful
                            // response, which rebinds the whole list from getListBeanList1; the
                            // manager reports that it cannot scroll vertically, so the
                            // RecyclerView does not scroll by itself.
                            GridLayoutManager gridLayoutManager1 = new GridLayoutManager(view_Home.getContext(), 1) {
                                @Override
                                public boolean canScrollVertically() {
                                    return false;
                                }
                            };
                            gridLayoutManager1.setOrientation(GridLayoutManager.VERTICAL);
                            page_RecyclerView.setLayoutManager(gridLayoutManager1);
                            adaptertuijian2 = new list_Adapter();
                            page_RecyclerView.setAdapter(adaptertuijian2);
                        } else if ("403".equals(code)) {
                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences logininfo = getActivity().getSharedPreferences("logInfo", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = logininfo.edit();
                            editor.putString("id", "");
                            editor.putString("token", "");
                            editor.commit();
                        } else {
                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void initView() {
        // One-span grid laid out horizontally, so the categories form a single row; vertical
        // scrolling is turned off.
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(view_Home.getContext(), 1) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        gridLayoutManager1.setOrientation(GridLayoutManager.HORIZONTAL);
        RecyclerView_homepage_new.setLayoutManager(gridLayoutManager1);
        adaptertuijian1 = new lable_Adapter();
        RecyclerView_homepage_new.setAdapter(adaptertuijian1);
    }

    /**
     * Runs only after a successful ad response; with zero ads no dots, adapter, page listener or
     * timer are created.
     */
    private void init() {
        mContext = view_Home.getContext();
        viewPagerItemSize = etAdsBeanList.get(0).getData().getAdList().size();
        if (viewPagerItemSize > 0) {
            initDots();//初始化小圆点（在网络加载完数据后，初始化小圆点）
            initViewPager();
            setAutoChangeViewPager();
        }
    }

    /**
     * 初始化viewpager下方的小圆点
     */
    private void initDots() {

        // Each dot is wrapped in its own LinearLayout that is added to vp_layout; dot i matches ad
        // i, and dot 0 starts focused.
        dotImageViews = new ImageView[viewPagerItemSize];
        for (int i = 0; i < dotImageViews.length; i++) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.dot_focus);
            } else {
                imageView.setBackgroundResource(R.drawable.dot_normal);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
            //设置小圆点左右之间的间隔
            params.setMargins(10, 7, 7, 7);
            // These 15x15 LinearLayout params with margins replace the 20x20 params set above, so
            // each dot is drawn at 15x15.
            imageView.setLayoutParams(params);
            dotImageViews[i] = imageView;
            linearLayout.addView(imageView);
            vp_layout.addView(linearLayout);
        }
    }

    /**
     * 定时切换viewpage
     */
    private void setAutoChangeViewPager() {
        mPageChangeListenerImpl = new PageChangeListenerImpl();
        // The page listener moves the focused dot whenever a page is selected, whether by a swipe
        // or by the timer.
        Viewpager_sy.setOnPageChangeListener(mPageChangeListenerImpl);//对viewpager设置滑动监听事件

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case SET_VIEWPAGER_ITEM:
                        // Does nothing while the pager or adapter is missing. Otherwise it moves
                        // to the next page with animation, or jumps back to page 0 without
                        // animation after the last one. Example: with 3 pages, page 2 gives next
                        // 3, which is not below 3, so the pager shows page 0.
                        if (!(Viewpager_sy == null || mViewPagerAdapter == null)) {
                            int currentitem = Viewpager_sy.getCurrentItem();
                            final int pagerCount = mViewPagerAdapter.getCount();
                            int nextitem = currentitem + 1;
                            if (nextitem < pagerCount) {
                                Viewpager_sy.setCurrentItem(nextitem, true);
                            } else {
                                Viewpager_sy.setCurrentItem(0, false);
                            }
                        }
                        break;
                }
            }
        };

        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Each run sends one advance message and schedules itself again after INTERVAL;
                // removeCallbacks first makes sure only one pending copy exists, so the carousel
                // does not speed up.
                Message message = mHandler.obtainMessage();
                message.what = SET_VIEWPAGER_ITEM;
                mHandler.sendMessage(message);
                // 实现循环
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(this, INTERVAL);

            }
        };

        // The first advance comes INTERVAL milliseconds after the carousel is set up, not right
        // away.
        mHandler.postDelayed(mRunnable, INTERVAL);// 首次启动定时器
    }

    /**
     * 设置小圆点
     *
     * @param position 代表第几个小圆点变成选中状态
     */
    private void setdotImageViews(int position) {
        // After the loop, only dots[position] shows the focus drawable and every other dot shows
        // the normal one; position must be below dotImageViews.length.
        for (int i = 0; i < dotImageViews.length; i++) {
            dotImageViews[position].setBackgroundResource(R.drawable.dot_focus);
            if (position != i) {
                dotImageViews[i].setBackgroundResource(R.drawable.dot_normal);
            }
        }
    }

    private class PageChangeListenerImpl implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // 整体界面变动的回调,在scrolled状态变化过程中, 不停回调该函数
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // 状态改变的回调
        }

        @Override
        public void onPageSelected(int arg0) {
            // The modulo keeps the dot index in range when the selected page number is at least
            // the ad count; viewPagerItemSize is above zero here because this listener is
            // installed only when ads exist.
            setdotImageViews(arg0 % viewPagerItemSize);
        }

    }

    /**
     * 初始化viewpager
     */

    private void initViewPager() {
        mViewPagerAdapter = new LauncherViewPagerSYNewAdapter(view_Home.getContext());
        mViewPagerAdapter.setAdapterData(etAdsBeanList.get(0).getData().getAdList());
        Viewpager_sy.setAdapter(mViewPagerAdapter);
        // 取 Integer.MAX_VALUE 的一半并向下取整到条目数的整数倍，用于计算选中的小圆点
        int item = (Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2 % viewPagerItemSize);
        Viewpager_sy.setCurrentItem(0);
        setdotImageViews(item % viewPagerItemSize);

        Viewpager_sy.setOnTouchListener(new View.OnTouchListener() {
            int downX;
            long downTime;
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // 告诉父控件不要拦截触摸事件
                Viewpager_sy.requestDisallowInterceptTouchEvent(true);

                // Tells a tap from a swipe by time and distance; returning false lets the
                // ViewPager still handle the same events, so swiping keeps working.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 刚触摸到View
                        Log.e("TAG","==========用户滑动item");
                        downX = (int) event.getX();
                        downTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 手指在屏幕滑动
                        break;
                    case MotionEvent.ACTION_UP:
                        // 手指离开屏幕
                        int item = Viewpager_sy.getCurrentItem();
                        // A tap is a release within 500 ms and less than 30 px from the down
                        // point. Example: down at x=100 and up at x=120 after 200 ms opens the ad;
                        // up at x=180 is a swipe and does nothing.
                        if ((System.currentTimeMillis() - downTime < 500) && (Math.abs(downX - event.getX()) < 30)) {
                            Log.e("TAG","==============item="+item);

                                Intent intent = new Intent(getContext(), RotationH5Activity.class);
                                // The current page index is used directly as the index into the ad
                                // list, and that ad's URL is passed under the "Shop_id" extra.
                                intent.putExtra("Shop_id", String.valueOf(etAdsBeanList.get(0).getData().getAdList().get(item).getUrl()));
                                startActivity(intent);

                        }
                        break;
                }
                return false;
            }
        });

    }

    /**
     * Binds the category strip from getTypeList; the selected entry is drawn in red with its
     * underline shown, and the others in grey without it.
     */
    private class lable_Adapter extends RecyclerView.Adapter<lable_Adapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_sy, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(lable_Adapter.ViewHolder holder, int position) {

            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Makes the tapped category the only selected one, then reloads its list from
                    // page 1 with both lists emptied, so the old category's rows are replaced.
                    for (int i = 0; i < getTypeList.size(); i++) {
                        getTypeList.get(i).setChose(false);
                    }
                    getTypeList.get(position).setChose(true);
                    typeid = getTypeList.get(position).getGuideTypeId();
                    page = 1;
                    getListBeanList = new ArrayList<>();
                    getListBeanList1 = new ArrayList<>();
                    GetUserList();

                    // Redraws the strip at once so the highlight moves before the list response
                    // arrives.
                    adaptertuijian1.notifyDataSetChanged();
                }
            });


            holder.text_top.setText(String.valueOf(getTypeList.get(position).getGuideTypeName()));
            if (getTypeList.get(position).isChose()) {
                holder.text_top.setTextColor(Color.parseColor("#DD1A1A"));
                holder.view_botton.setVisibility(View.VISIBLE);
            } else {
                holder.text_top.setTextColor(Color.parseColor("#81838F"));
                holder.view_botton.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            return getTypeList.size();
        }


        class ViewHolder extends RecyclerView.ViewHolder {

            private final LinearLayout ll_item;
            private final TextView text_top;
            private final View view_botton;


            public ViewHolder(View itemView) {
                super(itemView);

                ll_item = itemView.findViewById(R.id.ll_item);
                text_top = itemView.findViewById(R.id.text_top);
                view_botton = itemView.findViewById(R.id.view_botton);


            }
        }
    }

    /**
     * Binds the gathered guidance rows in getListBeanList1; a tap opens the details screen with
     * the row's id as a string extra.
     */
    private class list_Adapter extends RecyclerView.Adapter<list_Adapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(list_Adapter.ViewHolder holder, int position) {

            holder.ll_item_sy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), GuidanceNeedsDetailsActivity.class);
                    intent.putExtra("id", String.valueOf(getListBeanList1.get(position).getId()));
                    startActivity(intent);
                }
            });

            // A null avatar falls back to the bundled default image; both paths crop the image to
            // a circle.
            if (getListBeanList1.get(position).getHead() == null) {
                // Skips the image load when the hosting activity is finishing or destroyed; the
                // cast assumes the inflated view's context is an Activity.
                if (!isDestroy((Activity) view_Home.getContext())) {
                    Glide.with(view_Home.getContext())
                            .load(R.drawable.my_txiang)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(holder.text_nick);
                }
            } else {
                if (!isDestroy((Activity) view_Home.getContext())) {
                    Glide.with(view_Home.getContext())
                            .load(String.valueOf(getListBeanList1.get(position).getHead()))
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(holder.text_nick);
                }
            }
            holder.text_name.setText(String.valueOf(getListBeanList1.get(position).getTitle()));
            holder.text_user.setText(String.valueOf(getListBeanList1.get(position).getNickName()));
            // Status 0 shows the "待解答" tag; any other status hides it, which also resets a
            // recycled holder that showed it before.
            if (getListBeanList1.get(position).getStatus() == 0) {
                holder.text_type.setVisibility(View.VISIBLE);
                holder.text_type.setText("待解答");
            } else {
                holder.text_type.setVisibility(View.GONE);
            }
            holder.text_content.setText(String.valueOf(getListBeanList1.get(position).getContent()));
            holder.text_type_lab.setText(String.valueOf(getListBeanList1.get(position).getGuideTypeName()));
            // Date is shown as a number of days of guidance, and reward with a "¥" prefix.
            holder.text_zd_time.setText(String.valueOf("指导时间" + getListBeanList1.get(position).getDate() + "天"));
            holder.text_money.setText(String.valueOf("¥" + getListBeanList1.get(position).getReward()));
            holder.tv_fb_time.setText(String.valueOf(getListBeanList1.get(position).getTime() + "发布"));



        }

        @Override
        public int getItemCount() {
            return getListBeanList1.size();
        }


        class ViewHolder extends RecyclerView.ViewHolder {

            private final ImageView text_nick;
            private final TextView text_name;
            private final TextView text_user;
            private final TextView text_type;
            private final TextView text_content;
            private final TextView text_type_lab;
            private final TextView text_zd_time;
            private final TextView text_money;
            private final TextView tv_fb_time;
            private final LinearLayout ll_item_sy;


            public ViewHolder(View itemView) {
                super(itemView);

                ll_item_sy = itemView.findViewById(R.id.ll_item_sy);
                text_nick = itemView.findViewById(R.id.text_nick);
                text_name = itemView.findViewById(R.id.text_name);
                text_user = itemView.findViewById(R.id.text_user);
                text_type = itemView.findViewById(R.id.text_type);
                text_content = itemView.findViewById(R.id.text_content);
                text_type_lab = itemView.findViewById(R.id.text_type_lab);
                text_zd_time = itemView.findViewById(R.id.text_zd_time);
                text_money = itemView.findViewById(R.id.text_money);
                tv_fb_time = itemView.findViewById(R.id.tv_fb_time);


            }
        }
    }

    /**
     * Counts a null activity as destroyed; isDestroyed is checked only on API 17 and above, where
     * it exists, so older devices rely on isFinishing alone.
     */
    public static boolean isDestroy(Activity mActivity) {
        if (mActivity == null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }
}
