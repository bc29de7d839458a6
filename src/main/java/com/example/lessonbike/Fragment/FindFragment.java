/*
 * Shows a two-tab screen: one tab lists posts fetched from ServerApi.boardgetList, the other lists
 * job entries fetched from ServerApi.getfindList for the saved city, with pull-to-refresh and
 * page-by-page loading through a SmartRefreshLayout. onCreateView inflates the layout and wires
 * views and listeners, then onStart reads the saved login id and city and loads page 1 of
 * whichever tab the field type selects. The fields type and page are shared state: tab clicks,
 * refresh and load-more set them and reset the row lists before calling GetList or GetUserList.
 * Each successful response appends parsed rows to the list the tab's adapter shows, and a 403
 * status clears the saved id and token.
 */
package com.example.lessonbike.Fragment;

import android.app.Activity;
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.lessonbike.Actviity.JobDetailsActivity;
import com.example.lessonbike.Actviity.MushroomListDetailsActivity;
import com.example.lessonbike.Actviity.ReleaseDynamicsActivity;
import com.example.lessonbike.Actviity.ReleasePositionActivity;
import com.example.lessonbike.Actviity.ReportActivity;
import com.example.lessonbike.Bean.boardgetListBean;
import com.example.lessonbike.Bean.getfindListBean;
import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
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
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import static android.content.Context.MODE_PRIVATE;

public class FindFragment extends Fragment {

    /**
     * Root view inflated in onCreateView; setView looks up every child through it and several
     * callbacks use its context, so it must be set before either of them runs.
     */
    private View view_Find; //根布局View

    private RecyclerView page_RecyclerView;  //招聘RecyclerView 是职位的列表
    private SmartRefreshLayout page_RefreshLayout; //SmartRefreshLayout 刷新
    private LinearLayout ll_fabu; //发布按钮
    /**
     * Page number sent as the offset parameter together with limit 10. It is reset to 1 on start,
     * refresh and tab switch, raised by load-more, and lowered again when a later page fails, so a
     * failed page 3 leaves it at 2 and the next load-more asks for 3 again.
     */
    private int page = 1; //分页的下标
    private RecyclerView page_RecyclerView2; //实习RecyclerView 是实习的列表
    private LinearLayout gwc_null; //没有数据这个布局 没有数据的时候会显示
    private LinearLayout ll_zhaopin; //招聘按钮
    private LinearLayout ll_shixi; //实习按钮
    private TextView tv_shixi, tv_zhaopin; //切换状态不同的招聘和实习颜色不同
    private View view_zhaopin, view_shixi; //招聘和实习下面的横线
    private String id, token; //个人的id和token
    /**
     * Holds only the parsed envelope of the latest job response; it is replaced with an empty list
     * before every GetUserList call, so after parsing, index 0 is the current page's envelope.
     */
    private ArrayList<getfindListBean> getfindListBeanList = new ArrayList<>(); //招聘 无限列表  岗位
    private ArrayList<boardgetListBean> boardgetListBeanList = new ArrayList<>(); //实习 无限列表  广告牌
    /**
     * Rows shown by the job adapter. It is reset on start, refresh and tab switch but not on
     * load-more, so pages pile up: 10 rows from page 1 plus 4 from page 2 leave 14 rows.
     */
    private ArrayList<getfindListBean.DataBean.ListBean> getListBeanList1 = new ArrayList<>(); //岗位下面单独的列表
    /**
     * Rows shown by the board adapter; during load-more it must stay the same object that
     * adaptertuijian was built with, because only that list is redrawn by notifyDataSetChanged.
     */
    private ArrayList<boardgetListBean.DataBean.ListBean> boardgetListBean1 = new ArrayList<>(); //实习下面单独的列表
    private String guideTypeId = "1"; // 岗位的参数
    private TextView tv_name; //切换实习和招聘的名字
    /**
     * Selects the active tab: 1 shows page_RecyclerView2 and loads through GetList, any other
     * value (the job tab sets 2) shows page_RecyclerView and loads through GetUserList. The value
     * survives onStart, so returning to the fragment reloads the tab chosen last.
     */
    private int type = 1; // 岗位的类型 1实习 2招聘的
    /**
     * Sent as the city parameter of the job request; onStart falls back to 全国 when no city has
     * been saved.
     */
    private String city; //当前城市名字 没有默认全国
    /**
     * Stays null until the first successful board response; GetList uses the null check to decide
     * whether it must build an adapter instead of just notifying one.
     */
    private list2_Adapter adaptertuijian; //实习的列表数据适配器
    private list_Adapter adaptertuijian2; //岗位的数据列表适配器

    /**
     * setView must come before initView because initView registers listeners on the views setView
     * looks up; no data is loaded here, that is left to onStart.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view_Find = inflater.inflate(R.layout.activity_find_fragment, container, false); //加载布局
        setView(); //初始化控件
        initView(); //定义的点击事件
        return view_Find;
    }

    @Override
    public void onStart() {
        // Runs each time the fragment starts, so the current tab is reloaded from page 1 whenever
        // the user comes back, for example from a publish or login screen.
        super.onStart();
        SharedPreferences preferences = getActivity().getSharedPreferences("logInfo", MODE_PRIVATE); //获取数据
        id = preferences.getString("id", ""); //获取个人的Id
        // An empty saved id means nobody is logged in; it is turned into 0, the value the publish
        // button checks before sending the user to LoginActivity.
        if (id.equals("")) {
            id = "0";
        }
        token = preferences.getString("token", "");  //获取个人的token
        SharedPreferences city1 = getContext().getSharedPreferences("cityInfo", MODE_PRIVATE); //获取城市的数据
        city = city1.getString("city", ""); //拿到当前城市的名字
        // The job request always sends a city, so an empty saved value is replaced by 全国 rather
        // than sent as an empty parameter.
        if (city.equals("")) {
            city = "全国";
        }
        page = 1; //设置为第一页
        // For the board tab both lists are replaced and the tab styling is reapplied; since page
        // is 1 and the row list is new, GetList then builds a fresh adapter around it.
        if (type == 1) { //第一次进来的时候 类型是1 实习
            boardgetListBean1 = new ArrayList<>();
            boardgetListBeanList = new ArrayList<>();
            tv_zhaopin.setTextColor(Color.parseColor("#81838F")); //设置字体颜色
            tv_shixi.setTextColor(Color.parseColor("#DD1A1A"));  // 招聘是灰色 实习是红色
            view_zhaopin.setVisibility(View.GONE); //底下招聘那个下划线是不显示的
            view_shixi.setVisibility(View.VISIBLE); //底下实习那个下划线是显示
            page_RecyclerView.setVisibility(View.GONE); //招聘的列表是不显示的
            page_RecyclerView2.setVisibility(View.VISIBLE); //实习的列表才显示
            GetList(); // 放入实习列表的方法
        } else {
            // For the job tab only the data is reset; the colours and underline set by the job
            // tab's click handler are left as they are.
            getfindListBeanList = new ArrayList<>();
            getListBeanList1 = new ArrayList<>();
            GetUserList();
        }
    }

    /**
     * Requests one page of job entries for the saved city with employTypeId 0, appends the page's
     * rows to getListBeanList1, and on every success builds a new layout manager and adapter over
     * the whole accumulated list.
     */
    private void GetUserList() {
        OkHttpUtils.post().url(ServerApi.getfindList).
                addParams("employTypeId", String.valueOf(0))
                .addParams("offset", String.valueOf(page))
                .addParams("limit", String.valueOf(10))
                .addParams("city", city)
                .build().execute(new StringCallback() {
            // Filled from the response envelope; if the body is not valid JSON they stay null, so
            // neither the 200 nor the 403 branch runs and the list is left unchanged.
            private String code;
            private String message;

            @Override
            public void onError(Call call, Exception e, int id) {
                // Both spinners are stopped whichever gesture started the request, since only one
                // of them is running at a time.
                page_RefreshLayout.finishRefresh();
                page_RefreshLayout.finishLoadMore();
                // Undoes the load-more increment so the same page is requested again next time;
                // page 1 is never lowered below 1.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                page_RefreshLayout.finishRefresh(); //结束刷新
                page_RefreshLayout.finishLoadMore(); //结束加载更多
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    code = jsonObject.getString("statusCode"); //拿响应码
                    message = jsonObject.getString("message"); //访问数据的响应消息
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ("200".equals(code)) { //成功
                    // Wrapping the raw body in a one-element list and calling String.valueOf
                    // yields "[" + body + "]", so Gson parses a JSON array holding just this
                    // response and list1 has exactly one element.
                    ArrayList<String> getNewListList = new ArrayList<>(); //把拿到的无限列表数据放入
                    getNewListList.add(response);
                    //解析json数据
                    ArrayList<getfindListBean> list1 = new Gson().fromJson(String.valueOf(getNewListList),
                            new TypeToken<ArrayList<getfindListBean>>() {
                            }.getType());
                    // getfindListBeanList was emptied before the request, so after this loop index
                    // 0 holds this response's envelope and the next loop reads the current page.
                    for (int i = 0; i < list1.size(); i++) {
                        getfindListBean getDetailsBeans = list1.get(i);
                        getfindListBeanList.add(new getfindListBean(getDetailsBeans.getStatusCode(), getDetailsBeans.getMessage(), getDetailsBeans.getData()));
                    }
                    // Copies each row of the current page onto the end of getListBeanList1,
                    // keeping rows from earlier pages in front of it.
                    for (int k = 0; k < getfindListBeanList.get(0).getData().getList().size(); k++) {
                        getListBeanList1.add(new getfindListBean.DataBean.ListBean(getfindListBeanList.get(0).getData().getList().get(k).getName(), getfindListBeanList.get(0).getData().getList().get(k).getEmployTypeId(), getfindListBeanList.get(0).getData().getList().get(k).getProjectName(), getfindListBeanList.get(0).getData().getList().get(k).getId(), getfindListBeanList.get(0).getData().getList().get(k).getEducation(), getfindListBeanList.get(0).getData().getList().get(k).getExperience(), getfindListBeanList.get(0).getData().getList().get(k).getCity(), getfindListBeanList.get(0).getData().getList().get(k).getSalary(), getfindListBeanList.get(0).getData().getList().get(k).getPeopleNum()));
                    }
                    Log.d("adasdasdasdas", String.valueOf(getListBeanList1.size()));
                    //数据为零
                    if (getListBeanList1.size() == 0) {
                        gwc_null.setVisibility(View.VISIBLE); //无数据时显示
                        page_RecyclerView.setVisibility(View.GONE);
                    } else {
                        gwc_null.setVisibility(View.GONE); //有数据时不显示
                        page_RecyclerView.setVisibility(View.VISIBLE); //有数据的时候显示
                    }
                    //普通的线性布局 从上到下的 可以滑动的布局
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(view_Find.getContext(), 1) {
                        @Override
                        public boolean canScrollVertically() {
                            return true;
                        }
                    };
                    gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
                    page_RecyclerView.setLayoutManager(gridLayoutManager); //设置RecyclerView样式
                    adaptertuijian2 = new list_Adapter(getListBeanList1); //放入数据列表
                    page_RecyclerView.setAdapter(adaptertuijian2);
                    page_RecyclerView.setNestedScrollingEnabled(false);//列表不能嵌套滑动
                } else if ("403".equals(code)) {
                    SharedPreferences.Editor editor = view_Find.getContext().getSharedPreferences("logInfo", MODE_PRIVATE).edit();
                    editor.putString("id", "");
                    editor.putString("token", "");
                    editor.putString("type", "403"); //把403
                    editor.commit(); //个人信息清空
                    //token过期 清除个人信息
                }
            }
        });
    }

    private void GetUserList2() {
        OkHttpUtils.post().url(ServerApi.boardgetList).
                addParams("offset", String.valueOf(page))
                .addParams("limit", String.valueOf(10))
                .build().execute(new StringCallback() {
            private String code;
            private String message;

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                page_RefreshLayout.finishRefresh();
                page_RefreshLayout.finishLoadMore();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    code = jsonObject.getString("statusCode");
                    message = jsonObject.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (code.equals("200")) {
                    ArrayList<String> getNewListList = new ArrayList<>();
                    getNewListList.add(response);
                    ArrayList<getfindListBean> list1 = new Gson().fromJson(String.valueOf(getNewListList),
                            new TypeToken<ArrayList<getfindListBean>>() {
                            }.getType());
                    for (int i = 0; i < list1.size(); i++) {
                        getfindListBean getDetailsBeans = list1.get(i);
                        getfindListBeanList.add(new getfindListBean(getDetailsBeans.getStatusCode(), getDetailsBeans.getMessage(), getDetailsBeans.getData()));
                    }
                    for (int i = 0; i < getfindListBeanList.get(0).getData().getList().size(); i++) {
                        getListBeanList1.add(new getfindListBean.DataBean.ListBean(getfindListBeanList.get(0).getData().getList().get(i).getName(), getfindListBeanList.get(0).getData().getList().get(i).getEmployTypeId(), getfindListBeanList.get(0).getData().getList().get(i).getProjectName(), getfindListBeanList.get(0).getData().getList().get(i).getId(), getfindListBeanList.get(0).getData().getList().get(i).getEducation(), getfindListBeanList.get(0).getData().getList().get(i).getExperience(), getfindListBeanList.get(0).getData().getList().get(i).getCity(), getfindListBeanList.get(0).getData().getList().get(i).getSalary(), getfindListBeanList.get(0).getData().getList().get(i).getPeopleNum()));
                    }
                    Log.d("adasdasdasdas", String.valueOf(getListBeanList1.size()));
                    if (getListBeanList1.size() == 0) {
                        gwc_null.setVisibility(View.VISIBLE); //无数据时显示
                        page_RecyclerView.setVisibility(View.GONE);
                    } else {
                        gwc_null.setVisibility(View.GONE); //有数据时不显示
                        page_RecyclerView.setVisibility(View.VISIBLE);
                    }
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(view_Find.getContext(), 1) {
                        @Override
                        public boolean canScrollVertically() {
                            return true;
                        }
                    };
                    gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
                    page_RecyclerView.setLayoutManager(gridLayoutManager); //设置RecyclerView样式
                    adaptertuijian2 = new list_Adapter(getListBeanList1); //放入数据列表
                    page_RecyclerView.setAdapter(adaptertuijian2);
                    page_RecyclerView.setNestedScrollingEnabled(false);//列表不能嵌套滑动
                } else if (code.equals("403")) {
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("logInfo", MODE_PRIVATE).edit();
                    editor.putString("id", "");
                    editor.putString("token", "");
                    editor.putString("type", "403");
                    editor.commit();
                }
            }
        });
    }

    /**
     * Registers the publish and tab click handlers; the tab handlers set page, type and the row
     * lists before loading, because the network callbacks read those fields when the response
     * arrives.
     */
    private void initView() {
        //点击发布的按钮 相应的id
        ll_fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the board tab the publish button opens ReleaseDynamicsActivity and on the job
                // tab ReleasePositionActivity, but in both cases only when a login id is saved; id
                // 0 leads to LoginActivity instead.
                if (type == 1) { //当前状态是type==1就是展示的实习
                    if (id.equals("0")) { //没有id的时候跳转登录页
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(view_Find.getContext(), ReleaseDynamicsActivity.class); //跳转发布
                        startActivity(intent);
                    }
                } else {
                    if (id.equals("0")) {
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(view_Find.getContext(), ReleasePositionActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
        //招聘的按钮 相应的id
        ll_zhaopin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights the job tab label in red, greys the board label and moves the
                // underline, mirroring what onStart and the board handler do for the other tab.
                tv_zhaopin.setTextColor(Color.parseColor("#DD1A1A")); //字体的颜色
                tv_shixi.setTextColor(Color.parseColor("#81838F")); //字体的颜色
                view_zhaopin.setVisibility(View.VISIBLE); //下面的划线显示
                view_shixi.setVisibility(View.GONE);//下面的划线不显示
                page_RecyclerView.setVisibility(View.VISIBLE); //招聘的列表显示
                page_RecyclerView2.setVisibility(View.GONE); //实习的列表不显示
                // Resetting page and both job lists makes GetUserList start over at page 1 instead
                // of appending to rows left from an earlier visit to this tab.
                page = 1;
                getfindListBeanList = new ArrayList<>();
                getListBeanList1 = new ArrayList<>();
                type = 2; //修改当前的type
                tv_name.setText("职位");
                guideTypeId = "0";
                GetUserList();
            }
        });
        //实习的按钮 相应的id
        ll_shixi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header label follows the tab: 信息 here for the board tab and 职位 for the job
                // tab.
                tv_name.setText("信息");
                type = 1; //当前类型type
                tv_zhaopin.setTextColor(Color.parseColor("#81838F")); //颜色
                tv_shixi.setTextColor(Color.parseColor("#DD1A1A")); //颜色
                view_zhaopin.setVisibility(View.GONE); //招聘的下划线不显示
                view_shixi.setVisibility(View.VISIBLE);//实习的下划线要显示
                page_RecyclerView.setVisibility(View.GONE); //招聘的列表不显示
                page_RecyclerView2.setVisibility(View.VISIBLE); //实习的列表显示
                // Replacing boardgetListBean1 while page is 1 makes GetList build a fresh adapter
                // around the new list rather than notifying the old one.
                page = 1;
                boardgetListBean1 = new ArrayList<>();
                boardgetListBeanList = new ArrayList<>();
                GetList(); // 加载实习列表
            }
        });
    }

    /**
     * Requests one page of board posts with offset page and limit 10, appends its rows to
     * boardgetListBean1 and then either builds the board adapter or notifies the existing one;
     * unlike GetUserList it sends no city.
     */
    private void GetList() {
        //是实习的无限列表
        OkHttpUtils.post().url(ServerApi.boardgetList).
                addParams("offset", String.valueOf(page))
                .addParams("limit", String.valueOf(10))
                .build().execute(new StringCallback() {
            private String code;
            private String message;

            @Override
            public void onError(Call call, Exception e, int id) {
                // Both spinners are stopped so a failed request does not leave the refresh header
                // or load-more footer spinning.
                page_RefreshLayout.finishRefresh();
                page_RefreshLayout.finishLoadMore();
                // A failed later page is stepped back so the next load-more asks for it again; for
                // example a failed page 2 returns page to 1.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                page_RefreshLayout.finishRefresh();
                page_RefreshLayout.finishLoadMore();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    code = jsonObject.getString("statusCode");
                    message = jsonObject.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("adasdasdasdas", String.valueOf(response));
                if ("200".equals(code)) { //请求成功的话就解析拿到的响应值
                    ArrayList<String> getNewListList = new ArrayList<>();
                    getNewListList.add(response);
                    // As in GetUserList, the body is wrapped as "[" + body + "]" so Gson reads a
                    // one-element array, giving a single envelope in list1.
                    ArrayList<boardgetListBean> list1 = new Gson().fromJson(String.valueOf(getNewListList),
                            new TypeToken<ArrayList<boardgetListBean>>() {
                            }.getType());
                    for (int i = 0; i < list1.size(); i++) {
                        boardgetListBean getDetailsBeans = list1.get(i);
                        boardgetListBeanList.add(new boardgetListBean(getDetailsBeans.getStatusCode(), getDetailsBeans.getMessage(), getDetailsBeans.getData()));
                    }
                    // boardgetListBeanList is replaced with an empty list before each call to
                    // GetList, so index 0 is this response's envelope and only its rows are
                    // appended here.
                    for (int i = 0; i < boardgetListBeanList.get(0).getData().getList().size(); i++) {
                        boardgetListBean1.add(new boardgetListBean.DataBean.ListBean(boardgetListBeanList.get(0).getData().getList().get(i).getContent(), boardgetListBeanList.get(0).getData().getList().get(i).getDzNum(), boardgetListBeanList.get(0).getData().getList().get(i).getEvaluateNum(), boardgetListBeanList.get(0).getData().getList().get(i).getId(), boardgetListBeanList.get(0).getData().getList().get(i).getHead(), boardgetListBeanList.get(0).getData().getList().get(i).getNickName(), boardgetListBeanList.get(0).getData().getList().get(i).getRewardNum(), boardgetListBeanList.get(0).getData().getList().get(i).getTime(), boardgetListBeanList.get(0).getData().getList().get(i).getTitle(), boardgetListBeanList.get(0).getData().getList().get(i).getUserId(), boardgetListBeanList.get(0).getData().getList().get(i).getVerifiedStatus()));
                    }
                    // The empty view appears only when no rows exist across all loaded pages; an
                    // empty later page leaves the earlier rows on screen.
                    if (boardgetListBean1.size() == 0) {
                        gwc_null.setVisibility(View.VISIBLE); //无数据时显示
                        page_RecyclerView2.setVisibility(View.GONE);
                    } else {
                        gwc_null.setVisibility(View.GONE); //有数据时不显示
                        page_RecyclerView2.setVisibility(View.VISIBLE);
                    }
                    // Only page 1 builds a new adapter around boardgetListBean1, or a later page
                    // when no page-1 response has built one yet. Later pages rely
                    // on the adapter already holding that same list object, so boardgetListBean1
                    // must not be replaced during load-more, or notifyDataSetChanged would redraw
                    // the old list.
                    if (page == 1 || adaptertuijian == null) {
                        //布局管理器和滚动类型
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(view_Find.getContext(), 1) {
                            @Override
                            public boolean canScrollVertically() {
                                return true;
                            }
                        };
                        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
                        page_RecyclerView2.setLayoutManager(gridLayoutManager); //设置RecyclerView样式
                        adaptertuijian = new list2_Adapter(boardgetListBean1); //放入数据列表
                        page_RecyclerView2.setAdapter(adaptertuijian);
                    } else {
                        adaptertuijian.notifyDataSetChanged();
                    }
                } else if ("403".equals(code)) {
                    // Same 403 handling as the job request: the saved id and token are cleared and
                    // type is set to 403, so the next onStart treats the user as logged out.
                    SharedPreferences.Editor editor = view_Find.getContext().getSharedPreferences("logInfo", MODE_PRIVATE).edit();
                    editor.putString("id", "");
                    editor.putString("token", "");
                    editor.putString("type", "403");
                    editor.commit();
                }
            }
        });
    }

    /**
     * Looks up every view from view_Find, applies the board-tab styling that matches the initial
     * type of 1, and configures the refresh layout; it must run before initView and onStart, which
     * use these fields.
     */
    private void setView() {
        //找到相应的控件
        page_RecyclerView2 = (RecyclerView) view_Find.findViewById(R.id.page_RecyclerView2);
        ll_zhaopin = (LinearLayout) view_Find.findViewById(R.id.ll_zhaopin);
        gwc_null = (LinearLayout) view_Find.findViewById(R.id.gwc_null);
        tv_name = (TextView) view_Find.findViewById(R.id.tv_name);
        ll_fabu = (LinearLayout) view_Find.findViewById(R.id.ll_fabu);
        ll_shixi = (LinearLayout) view_Find.findViewById(R.id.ll_shixi);
        tv_shixi = (TextView) view_Find.findViewById(R.id.tv_shixi);
        tv_zhaopin = (TextView) view_Find.findViewById(R.id.tv_zhaopin);
        view_zhaopin = view_Find.findViewById(R.id.view_zhaopin);
        view_shixi = view_Find.findViewById(R.id.view_shixi);
        tv_zhaopin.setTextColor(Color.parseColor("#81838F")); //默认招聘字体颜色
        tv_shixi.setTextColor(Color.parseColor("#DD1A1A")); //默认是实习字体颜色
        view_zhaopin.setVisibility(View.GONE); //招聘的下划线不显示
        view_shixi.setVisibility(View.VISIBLE); //实习的下划线显示
        page_RefreshLayout = (SmartRefreshLayout) view_Find.findViewById(R.id.page_RefreshLayout);
        page_RecyclerView = (RecyclerView) view_Find.findViewById(R.id.page_RecyclerView);
        //自定义头部
        page_RefreshLayout.setRefreshHeader(new ClassicsHeader(view_Find.getContext()));
        // The footer is what the user pulls up to trigger onLoadMore; SpinnerStyle.Scale sets how
        // it animates while loading.
        page_RefreshLayout.setRefreshFooter(new ClassicsFooter(view_Find.getContext()).setSpinnerStyle(SpinnerStyle.Scale)); //自定义尾部
        page_RefreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        page_RefreshLayout.setEnableRefresh(true); //是否启用下拉刷新功能
        page_RefreshLayout.setOnRefreshListener(new OnRefreshListener() { //设置刷新监听
            @Override
            public void onRefresh(RefreshLayout refreshLayout) { //去后台拉新数据 和当前的那个列表刷新
                // Pull-down always reloads page 1 of the active tab, replacing both of its lists
                // so the rows are rebuilt from fresh data instead of being appended.
                page = 1;
                if (type == 1) {  //按刷新的时候类型type是1就执行下面实习的刷新
                    boardgetListBean1 = new ArrayList<>(); //创建一个新的列表
                    boardgetListBeanList = new ArrayList<>();
                    GetList(); // 实习的列表
                } else {
                    getfindListBeanList = new ArrayList<>(); //创建一个新的列表
                    getListBeanList1 = new ArrayList<>();
                    GetUserList(); //招聘的无限列表
                }
            }
        });
       //上拉加载监听事件
        page_RefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() { //上拉加载的时候执行  创建一个新的列表 进行上拉加载更多
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more moves to the next page and replaces only the envelope list, keeping
                // the row list so the new page is appended below the current rows; if the request
                // fails, onError steps page back.
                page++; //下标加1
                if (type == 1) { //类型为1就加载实习的下一页
                    boardgetListBeanList = new ArrayList<>();
                    GetList(); // 实习的列表
                } else {
                    getfindListBeanList = new ArrayList<>();
                    GetUserList(); //招聘加载更多
                }
            }
        });
    }


    // 招聘的列表 Adapter   list_Adapter 是招聘/岗位 对于的列表数据
    private class list_Adapter extends RecyclerView.Adapter<list_Adapter.ViewHolder> {

        /**
         * The same list object the fragment passes in, so the adapter shows exactly the rows
         * accumulated in getListBeanList1 at the time it was built.
         */
        private ArrayList<getfindListBean.DataBean.ListBean> getListBeanList11; //岗位列表数据

        public list_Adapter(ArrayList<getfindListBean.DataBean.ListBean> getListBeanList11) {
            this.getListBeanList11 = getListBeanList11;
        }

        // item的控件
        class ViewHolder extends RecyclerView.ViewHolder {
            private final LinearLayout ll_item_sy;
            private final TextView text_name;  //名字
            private final TextView text_type; //类型
            private final TextView text_money; //钱
            private final TextView text_shuju; //数据
            private final TextView tv_gongsi; //公司
            private final TextView tv_num; //人数
            private final Button bt_jubao; //举报按钮

            public ViewHolder(View view) {
                super(view);
                ll_item_sy = (LinearLayout) view.findViewById(R.id.ll_item_sy);
                text_name = (TextView) view.findViewById(R.id.text_name);
                text_type = (TextView) view.findViewById(R.id.text_type);
                text_money = (TextView) view.findViewById(R.id.text_money);
                text_shuju = (TextView) view.findViewById(R.id.text_shuju);
                tv_gongsi = (TextView) view.findViewById(R.id.tv_gongsi);
                tv_num = (TextView) view.findViewById(R.id.tv_num);
                bt_jubao = (Button) view.findViewById(R.id.bt_jubao);
            }
        }

        // 创建ViewHolder
        @Override
        public list_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { // onCreateViewHolder先执行， 查找item的view
            // Inflated with attachToRoot false because RecyclerView attaches item views itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_zi, parent, false);
            return new list_Adapter.ViewHolder(view);
        }

        // 设置控件的内容
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) { // position 第几个
            // The click handlers capture position at bind time and read the row from the list when
            // tapped; JobDetailsActivity receives the row id as a String extra named id.
            holder.ll_item_sy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), JobDetailsActivity.class); //岗位详情界面
                    intent.putExtra("id", String.valueOf(getListBeanList11.get(position).getId()));
                    startActivity(intent);
                }
            });
            holder.text_name.setText(String.valueOf(getListBeanList11.get(position).getName())); //名字
            // An employTypeId of 1 is labelled 企业信息 and every other value 实习信息.
            if (getListBeanList11.get(position).getEmployTypeId()==1) {
                holder.text_type.setText("企业信息"); //类型
            } else {
                holder.text_type.setText("实习信息"); //类型
            }
            holder.bt_jubao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ReportActivity receives the same row id, but under the extra name
                    // employInfoId.
                    Intent intent = new Intent(getContext(), ReportActivity.class); //举报界面
                    intent.putExtra("employInfoId", String.valueOf(getListBeanList11.get(position).getId()));
                    startActivity(intent);
                }
            });
            holder.text_money.setText(String.valueOf(getListBeanList11.get(position).getSalary())); ///钱
            holder.tv_gongsi.setText(String.valueOf(getListBeanList11.get(position).getProjectName())); ///公司
            // Appends 人 to the count, so a peopleNum of 5 shows as 5人.
            holder.tv_num.setText(String.valueOf(getListBeanList11.get(position).getPeopleNum()+"人")); ///人数
            // Joins city, experience followed by 年, and education with spaced bars; a row with
            // city A, experience 3 and education B shows A  |  3年  |  B.
            holder.text_shuju.setText(String.valueOf(getListBeanList11.get(position).getCity()+"  |  "+getListBeanList11.get(position).getExperience()+"年"+"  |  "+getListBeanList11.get(position).getEducation())); ///其他数据
        }

        //总共有多少条数据
        @Override
        public int getItemCount() { //返回数量
            // Reads the current list size, so rows added to the same list are counted on the next
            // layout pass.
            return getListBeanList11.size(); //列表有多少数据 就用尺寸size
        }
    }

    //实习的列表 Adapter
    private class list2_Adapter extends RecyclerView.Adapter<list2_Adapter.ViewHolder> {

        /**
         * Built around the same object as boardgetListBean1, which is what lets
         * notifyDataSetChanged in GetList display rows appended by later pages.
         */
        private ArrayList<boardgetListBean.DataBean.ListBean> getListBeanList11; //实习列表数据

        //实习的数据列表适配器
        public list2_Adapter(ArrayList<boardgetListBean.DataBean.ListBean> getListBeanList11) {
            this.getListBeanList11 = getListBeanList11;
        }

        // item的控件
        class ViewHolder extends RecyclerView.ViewHolder {
            // 具体的控件
            private final RelativeLayout rl_nickname;
            private final LinearLayout ll_ITEM;
            private final ImageView iv_xiangqing_head;  // 头像
            private final TextView tv_xiangqing_nickname; //姓名
            private final ImageView iv_xiangqing_renzheng; //认证图标
            private final TextView tv_title; //标题
            private final TextView tv_connect; // 内容
            private final TextView tv_num_dashang;
            private final TextView tv_num_dianzan; //点赞
            private final TextView tv_num_pl; //评论
            public ViewHolder(View view) {
                super(view);
                rl_nickname = (RelativeLayout) view.findViewById(R.id.rl_nickname);
                ll_ITEM = (LinearLayout) view.findViewById(R.id.ll_ITEM);
                iv_xiangqing_head = (ImageView) view.findViewById(R.id.iv_xiangqing_head);
                tv_xiangqing_nickname = (TextView) view.findViewById(R.id.tv_xiangqing_nickname);
                iv_xiangqing_renzheng = (ImageView) view.findViewById(R.id.iv_xiangqing_renzheng);
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_connect = (TextView) view.findViewById(R.id.tv_connect);
                tv_num_dashang = (TextView) view.findViewById(R.id.tv_num_dashang);
                tv_num_dianzan = (TextView) view.findViewById(R.id.tv_num_dianzan);
                tv_num_pl = (TextView) view.findViewById(R.id.tv_num_pl);
            }
        }
        // 创建ViewHolder
        @Override
        public list2_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { // onCreateViewHolder先执行， 查找item的view
            // Each post row uses item_bang, inflated with attachToRoot false as RecyclerView
            // requires.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bang, parent, false);
            return new list2_Adapter.ViewHolder(view);
        }

        // 设置控件的内容
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) { // position 第几个
            // Opens MushroomListDetailsActivity with the row id as a String extra named id;
            // position is captured at bind time.
            holder.ll_ITEM.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(view_Find.getContext(), MushroomListDetailsActivity.class); //详情界面
                    intent.putExtra("id", String.valueOf(getListBeanList11.get(position).getId()));
                    startActivity(intent);
                }
            });
            // A null head URL falls back to the bundled my_txiang drawable; both the default and a
            // loaded avatar are cropped to a circle.
            if (getListBeanList11.get(position).getHead() == null) {
                // Glide is skipped while the host activity is finishing or destroyed, because
                // Glide.with refuses to start a load for a destroyed activity; the cast assumes
                // the fragment's context is its Activity.
                if (!isDestroy(((Activity) getContext()))) {
                    Glide.with(getContext()).load(R.drawable.my_txiang).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.iv_xiangqing_head);
                }
            } else {
                if (!isDestroy(((Activity) getContext()))) {
                    Glide.with(getContext()).load(String.valueOf(getListBeanList11.get(position).getHead())).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.iv_xiangqing_head);
                }
            }
            holder.tv_xiangqing_nickname.setText(String.valueOf(getListBeanList11.get(position).getNickName())); // 名称
            holder.tv_title.setText(String.valueOf(getListBeanList11.get(position).getTitle())); // 标题
            holder.tv_connect.setText(String.valueOf(getListBeanList11.get(position).getContent())); // 内容
            // Shows the reward, like and comment counts as plain numbers through String.valueOf.
            holder.tv_num_dashang.setText(String.valueOf(getListBeanList11.get(position).getRewardNum())); // 打赏
            holder.tv_num_dianzan.setText(String.valueOf(getListBeanList11.get(position).getDzNum())); // 点赞
            holder.tv_num_pl.setText(String.valueOf(getListBeanList11.get(position).getEvaluateNum())); // 评论
            // The badge is set in both branches because holders are recycled and could otherwise
            // keep the previous row's visibility; only a verifiedStatus of exactly 1 shows it.
            if (getListBeanList11.get(position).getVerifiedStatus()==1) {
                holder.iv_xiangqing_renzheng.setVisibility(View.VISIBLE); // 认证
            } else {
                holder.iv_xiangqing_renzheng.setVisibility(View.GONE); // 认证
            }
        }

        @Override
        public int getItemCount() { //返回数量
            return getListBeanList11.size(); // 尺寸
        }
    }

    //判断Activity是否已销毁
    public static boolean isDestroy(Activity mActivity) {
        // A null activity counts as destroyed; isDestroyed exists only from API 17
        // (JELLY_BEAN_MR1), so on older devices only isFinishing is checked.
        if (mActivity == null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }
}
