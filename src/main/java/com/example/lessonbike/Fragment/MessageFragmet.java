/*
 * Shows the signed-in user's messages in a swipeable, pull-to-refresh RecyclerView and makes three
 * kinds of server call: a paged fetch, a delete and a mark-read. The user id and token come from
 * the "logInfo" shared preferences and are read again in onStart, which also goes back to page 1
 * and fetches again. Each successful fetch appends that page's rows to getListBeanList1, which the
 * inner adapter reads directly; the adapter tells the host activity, through FragmentInteraction,
 * whether any unread rows remain. Tapping a row marks it read and opens a screen chosen by its
 * type, and swiping a row offers a delete that removes it from the list at once. A 403 reply
 * clears the stored id and token.
 */
package com.example.lessonbike.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.lessonbike.Actviity.DiscussionDetailsActivity;
import com.example.lessonbike.Actviity.LectureDetailsActivity;
import com.example.lessonbike.Actviity.LectureRegistrationActivity;
import com.example.lessonbike.Actviity.MushroomListDetailsActivity;
import com.example.lessonbike.Actviity.PrivateMessageActivity;
import com.example.lessonbike.Actviity.ProjectDetailsActivity;
import com.example.lessonbike.Actviity.RegistrationInformationActivity;
import com.example.lessonbike.Actviity.ScientificResearchDetailsActivity;
import com.example.lessonbike.Actviity.SystemMessageActivity;
import com.example.lessonbike.Bean.mesgetListBean;
import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.ZKActyivity.GuidanceNeedsDetailsActivity;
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
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragmet extends Fragment {
    /**
     * 传值接口
     */
    private FragmentInteraction listterner;
    /**
     * Root view inflated in onCreateView; all view lookups and every shared-preferences access in
     * the callbacks go through it, so it must exist before onStart runs the first fetch.
     */
    private View view_Message;
    private SwipeMenuRecyclerView page_RecyclerView;
    private SmartRefreshLayout page_RefreshLayout;
    /**
     * Page counter, starting at 1, sent as "offset". Refresh and onStart reset it to 1, load-more
     * adds one, and a failed request steps it back.
     */
    private int page = 1;  //请求页数
    private list_Adapter adaptertuijian2;
    /**
     * Holds only the parsed envelope of the latest response. It is replaced with an empty list
     * before each request, so index 0 is always the page that just arrived.
     */
    private ArrayList<mesgetListBean> getListBeanList = new ArrayList<>();  //请求数据
    /**
     * Rows from every page loaded so far. The adapter reads this field rather than a copy, so
     * assigning a new list here changes what the next notify or bind shows.
     */
    private ArrayList<mesgetListBean.DataBean.ListBean> getListBeanList1 = new ArrayList<>();    //消息列表
    private LinearLayout gwc_null;
    /**
     * Becomes "0" in onStart when nothing is stored, and is sent as userId in every request.
     */
    private String id;
    private String token;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view_Message = inflater.inflate(R.layout.activity_message_fragmet, container, false);
        // id here has no "0" fallback; onStart reads the preferences again and applies it before
        // any request is sent.
        SharedPreferences pref = view_Message.getContext().getSharedPreferences("logInfo", Context.MODE_PRIVATE);
        id = pref.getString("id", "");
        token = pref.getString("token", "");
        // Must run before onStart, since the fetch callbacks use page_RefreshLayout,
        // page_RecyclerView and gwc_null.
        setView();  //设置View点击
        return view_Message;
    }

    @Override
    public void onStart() {
        super.onStart();
        SharedPreferences pref = view_Message.getContext().getSharedPreferences("logInfo", Context.MODE_PRIVATE);
        id = pref.getString("id", "");
        // With no stored login the request still carries a userId, the string "0".
        if (id.equals("")) {
            id = "0";
        }
        token = pref.getString("token", "");
        // Each return to the foreground starts over from the first page, so rows that were marked
        // read or deleted elsewhere show their current state.
        page = 1;
        getListBeanList = new ArrayList<>();
        getListBeanList1 = new ArrayList<>();
        // The adapter reads getListBeanList1, so this notify blanks the list until the response
        // arrives. The adapter is null on the first start because it is only created after a
        // successful fetch.
        if (adaptertuijian2 != null) {
            adaptertuijian2.notifyDataSetChanged();
        }
        mesgetList();   //获取所有消息
    }

    private void setView() {
        gwc_null = view_Message.findViewById(R.id.gwc_null);
        page_RefreshLayout = view_Message.findViewById(R.id.page_RefreshLayout);
        page_RecyclerView = view_Message.findViewById(R.id.page_RecyclerView);

        // Every position gets the same single item in the right-hand menu, and no left-hand menu.
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int position) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getContext())
                        .setBackgroundColor(Color.parseColor("#F70909"))
                        .setText("删除")
                        .setTextColor(Color.parseColor("#FFFFFF"))
                        .setTextSize(13)
                        // 菜单项高度填满父布局
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setWidth(200);
                swipeRightMenu.addMenuItem(deleteItem);
            }
        };
        // Without a creator the rows cannot be swiped open.
        page_RecyclerView.setSwipeMenuCreator(mSwipeMenuCreator); //给RecyclerView设置开启侧滑编辑菜单功能
        page_RecyclerView.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                menuBridge.closeMenu();//关闭被点击的菜单
                int direction = menuBridge.getDirection(); //获取方向（左侧或者右侧）
                // This index is used directly on getListBeanList1, which works because the adapter
                // shows that list in the same order.
                int adapterPosition = menuBridge.getAdapterPosition();//获取点击的position
                int menuPosition = menuBridge.getPosition();      //菜单在RecyclerView的Item中的position
                // The server id of the row is sent, and the result is not awaited. A non-200 reply
                // only shows a toast or goes to login, so the row stays gone from the screen until
                // the next fetch.
                delete(getListBeanList1.get(adapterPosition).getId());     //删除消息

                getListBeanList1.remove(adapterPosition);
                // A full notify rebinds the remaining rows, which also recounts the unread rows
                // and updates the host activity.
                adaptertuijian2.notifyDataSetChanged();

            }
        });
        /**
         * 设置上拉刷新和下拉加载
         */
        // 设置 Header 为 经典 样式
        page_RefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        // 设置 Footer 为 经典 样式
        page_RefreshLayout.setRefreshFooter(new ClassicsFooter(getContext()).setSpinnerStyle(SpinnerStyle.Scale));
        // Load-more appends the next page of 20; refresh starts over.
        page_RefreshLayout.setEnableLoadMore(true);
        page_RefreshLayout.setEnableRefresh(true);

        page_RefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-down discards both lists and the page counter, so the result is the same as
                // a first load.
                page = 1;
                getListBeanList = new ArrayList<>();
                getListBeanList1 = new ArrayList<>();
                if (adaptertuijian2 != null) {
                    adaptertuijian2.notifyDataSetChanged();
                }
                mesgetList();   //获取所有消息
            }
        });
        page_RefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout page_RefreshLayout) {
                // Only the envelope list is reset here. getListBeanList1 is kept so the new page
                // is appended; for example, after two full pages it holds 40 rows.
                page++;
                getListBeanList = new ArrayList<>();
                mesgetList();   //获取所有消息
            }
        });
    }

    /**
     * 获取消息
     */
    private void mesgetList() {
        // POST form request. "offset" carries the page counter itself (3 on the second load-more),
        // and "limit" is fixed at 20.
        OkHttpUtils.post().url(ServerApi.mesgetList)
                .addHeader("token", token)
                .addParams("userId", String.valueOf(id))
                .addParams("offset", String.valueOf(page))//请求页
                .addParams("limit", String.valueOf(20))//请求行
                .build()
                .execute(new StringCallback() {
                    // code stays null if the response is not valid JSON, so neither branch in
                    // onResponse runs and nothing on screen changes.
                    private String code;
                    private String message;

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both finish calls run whichever gesture started the request; calling one
                        // that is not active does nothing visible.
                        page_RefreshLayout.finishRefresh();//结束下拉刷新
                        page_RefreshLayout.finishLoadMore();//结束上拉加载
                        // Restores the counter so the same page is asked for again. For example,
                        // load-more from 2 to 3 fails, page goes back to 2, and the next pull asks
                        // for 3 once more; a failed refresh leaves page at 1.
                        if (page > 1) {
                            page--;
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        page_RefreshLayout.finishRefresh();//结束下拉刷新
                        page_RefreshLayout.finishLoadMore();//结束上拉加载
                        try {
                            // The response is parsed twice, once for each field; if "message" is
                            // missing, code is already set and the branches below still run.
                            code = new JSONObject(response).getString("statusCode");
                            message = new JSONObject(response).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if ("200".equals(code)) {
                            // Wrapping the raw body in a one-element list and calling
                            // String.valueOf on it produces "[" + response + "]", a JSON array
                            // holding one object. That lets Gson parse it as
                            // ArrayList<mesgetListBean>. For example, {"statusCode":"200",...}
                            // becomes [{"statusCode":"200",...}], giving a list of size 1.
                            ArrayList<String> data = new ArrayList<String>();
                            data.add(response);
                            Gson gson = new Gson();
                            ArrayList<mesgetListBean> list = gson.fromJson(String.valueOf(data), new TypeToken<ArrayList<mesgetListBean>>() {
                            }.getType()); //请求网络返回的总数据
                            //字符串解析获取到的数据
                            for (int i = 0; i < list.size(); i++) {
                                // Copies each parsed envelope; there is only ever one, because the
                                // wrapped array has a single element.
                                getListBeanList.add(new mesgetListBean(
                                        list.get(i).getStatusCode(),
                                        list.get(i).getMessage(),
                                        list.get(i).getData()
                                ));
                            }
                            //获取列表内容存入数组
                            for (int i = 0; i < getListBeanList.get(0).getData().getList().size(); i++) {
                                // Rows of the current page are appended after the rows of earlier
                                // pages, in server order. The first page starts from the empty
                                // list set by refresh or onStart.
                                getListBeanList1.add(new mesgetListBean.DataBean.ListBean(
                                        getListBeanList.get(0).getData().getList().get(i).getId(),
                                        getListBeanList.get(0).getData().getList().get(i).getContent(),
                                        getListBeanList.get(0).getData().getList().get(i).getMessageId(),
                                        getListBeanList.get(0).getData().getList().get(i).getStatus(),
                                        getListBeanList.get(0).getData().getList().get(i).getType(),
                                        getListBeanList.get(0).getData().getList().get(i).getTime()
                                ));
                            }
                            // The empty view depends on the total row count, not on this page, so
                            // a load-more that returns no rows leaves the existing list visible.
                            if (getListBeanList1.size() == 0) {
                                gwc_null.setVisibility(View.VISIBLE);
                                page_RecyclerView.setVisibility(View.GONE);
                            } else {
                                gwc_null.setVisibility(View.GONE);
                                page_RecyclerView.setVisibility(View.VISIBLE);
                            }
                            //单列布局管理器，第2个参数为列数，禁止自身纵向滚动
                            GridLayoutManager layoutManager = new GridLayoutManager(view_Message.getContext(), 1) {
                                @Override
                                public boolean canScrollVertically() {
                                    return false;
                                }
                            };
                            //RecyclerView 纵向列表
                            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            page_RecyclerView.setLayoutManager(layoutManager);
                            // A new adapter is created and set on every successful page, so all of
                            // getListBeanList1 is bound again, not just the new rows.
                            adaptertuijian2 = new list_Adapter();
                            page_RecyclerView.setAdapter(adaptertuijian2);
                        } else if ("403".equals(code)) {
                            // A 403 on the list fetch only clears the stored login and records
                            // type "403"; it does not navigate. The next onStart then sends userId
                            // "0" and an empty token.
                            SharedPreferences.Editor editor = view_Message.getContext().getSharedPreferences("logInfo", Context.MODE_PRIVATE).edit();
                            editor.putString("id", "");
                            editor.putString("token", "");
                            editor.putString("type", "403");
                            editor.commit();
                        }

                    }
                });
    }

    /**
     * The parameter is the message id; the user id is the field, reached through this.id.
     */
    private void delete(int id) {
        OkHttpUtils.post().url(ServerApi.delete)
                .addHeader("token", token)//请求头  用来验证用户登录状态
                .addParams("userId", String.valueOf(this.id))
                .addParams("id", String.valueOf(id))
                .build()
                .execute(new StringCallback() {
                    private String code;
                    private String message;
                    private MessageFragmet.list_Adapter adaptertuijian2;

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Ends any refresh or load-more gesture that is still running when the
                        // delete reply arrives.
                        page_RefreshLayout.finishRefresh();//结束下拉刷新
                        page_RefreshLayout.finishLoadMore();//结束上拉加载
                        try {
                            code = new JSONObject(response).getString("statusCode");
                            message = new JSONObject(response).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only non-200 replies are acted on. A 403 opens the login screen and
                        // clears the stored id and token; any other code shows the server's
                        // message as a toast.
                        if (!"200".equals(code)) {
                            if ("403".equals(code)) {
                                Intent intent = new Intent(getContext(), LoginActivity.class);//容器名、目标对象
                                startActivity(intent);
                                SharedPreferences.Editor editor = getActivity().getSharedPreferences("logInfo", Context.MODE_PRIVATE).edit();
                                editor.putString("id", "");
                                editor.putString("token", "");
                                editor.commit();
                            } else {
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Adapter over getListBeanList1. On every bind it recounts the unread rows of the list, and tells the
     * host activity whether any exist.
     */
    private class list_Adapter extends RecyclerView.Adapter<list_Adapter.ViewHolder> {
        //当前未读消息数
        int size = 0;

        //创建新View，被LayoutManager所调用
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the item view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
            return new ViewHolder(view);
        }

        //将数据与控件绑定，调用
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            //设置item监听
            holder.ll_item_sy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //用户阅读后发送已读消息并跳转
                    read(String.valueOf(getListBeanList1.get(position).getId()));
                    // The read request is sent before navigating and is not awaited. Types 1 to 16
                    // each open a screen with messageId as the extra; a row of any other type is
                    // still marked read but opens nothing.
                    if (getListBeanList1.get(position).getType() == 1) {
                        Intent intent = new Intent(getContext(), UserDataActivity.class);
                        // Types 1 and 5 pass messageId under "userid", because UserDataActivity is
                        // given a user; all other types use "id".
                        intent.putExtra("userid", String.valueOf(getListBeanList1.get(position).getMessageId()));
                        startActivity(intent);
                    } else if(getListBeanList1.get(position).getType() == 2){
                        // Types 2 and 3 open the same registration screen.
                        Intent intent = new Intent(getContext(), RegistrationInformationActivity.class);
                        intent.putExtra("id", String.valueOf(getListBeanList1.get(position).getMessageId()));
                        startActivity(intent);
                    } else if(getListBeanList1.get(position).getType() == 3){
                        Intent intent = new Intent(getContext(), RegistrationInformationActivity.class);
                        intent.putExtra("id", String.valueOf(getListBeanList1.get(position).getMessageId()));
                        startActivity(intent);
                    } else if(getListBeanList1.get(position).getType() == 4){
                        // Types 4, 6, 7 and 8 all open the guidance-needs detail screen.
                        Intent intent = new Intent(getContext(), GuidanceNeedsDetailsActivity.class);
                        intent.putExtra("id", String.valueOf(getListBeanList1.get(position).getMessageId()));
                        startActivity(intent);
                    } else if(getListBeanList1.get(position).getType() == 5){
                        Intent intent = new Intent(getContext(), UserDataActivity.class);
                        intent.putExtra("userid", String.valueOf(getListBeanList1.get(position).getMessageId()));
                        startActivity(intent);
                    } else if(getListBeanList1.get(position).getType() == 6){
                        Intent intent = new Intent(getContext(), GuidanceNeedsDetailsActivity.class);
                        intent.putExtra("id", String.valueOf(getListBeanList1.get(position).getMessageId()));
                        startActivity(intent);
                    } else if(getListBeanList1.get(position).getType() == 7){
                        Intent intent = new Intent(getContext(), GuidanceNeedsDetailsActivity.class);
                        intent.putExtra("id", String.valueOf(getListBeanList1.get(position).getMessageId()));
                        startActivity(intent);
                    } else if(getListBeanList1.get(position).getType() == 8){
                        Intent intent = new Intent(getContext(), GuidanceNeedsDetailsActivity.class);
                        intent.putExtra("id", String.valueOf(getListBeanList1.get(position).getMessageId()));
                        startActivity(intent);
                    } else if(getListBeanList1.get(position).getType() == 9){
                        Intent intent = new Intent(getContext(), LectureRegistrationActivity.class);
                        intent.putExtra("id", String.valueOf(getListBeanList1.get(position).getMessageId()));
                        startActivity(intent);
                    } else if(getListBeanList1.get(position).getType() == 10){
                        Intent intent = new Intent(getContext(), DiscussionDetailsActivity.class);
                        intent.putExtra("id", String.valueOf(getListBeanList1.get(position).getMessageId()));
                        startActivity(intent);
                    } else if(getListBeanList1.get(position).getType() == 11){
                        Intent intent = new Intent(getContext(), SystemMessageActivity.class);
                        intent.putExtra("id", String.valueOf(getListBeanList1.get(position).getMessageId()));
                        startActivity(intent);
                    } else if(getListBeanList1.get(position).getType() == 12){
                        Intent intent = new Intent(getContext(), ProjectDetailsActivity.class);
                        intent.putExtra("id",String.valueOf(getListBeanList1.get(position).getMessageId()));
                        startActivity(intent);
                    } else if(getListBeanList1.get(position).getType() == 13){
                        Intent intent = new Intent(getContext(), ScientificResearchDetailsActivity.class);
                        intent.putExtra("id", String.valueOf(getListBeanList1.get(position).getMessageId()));
                        startActivity(intent);
                    }else if(getListBeanList1.get(position).getType() == 14){
                        Intent intent = new Intent(getContext(), LectureDetailsActivity.class);
                        intent.putExtra("id", String.valueOf(getListBeanList1.get(position).getMessageId()));
                        startActivity(intent);
                    }else if(getListBeanList1.get(position).getType() == 15){
                        Intent intent = new Intent(getContext(), PrivateMessageActivity.class);
                        intent.putExtra("id", String.valueOf(getListBeanList1.get(position).getMessageId()));
                        startActivity(intent);
                    }else if(getListBeanList1.get(position).getType() == 16){
                        Intent intent = new Intent(getContext(), MushroomListDetailsActivity.class);
                        intent.putExtra("id", String.valueOf(getListBeanList1.get(position).getMessageId()));
                        startActivity(intent);
                    }
                }
            });
            //赋值  消息头像
            if (getListBeanList1.get(position).getType() == 1) {
                // Several types share an icon: 3 uses 2's, 5 uses 4's, and 7 uses 6's. Types 11 to
                // 14, and any type not listed, fall through to the else branch and get the same
                // icon as type 10.
                holder.iv_touxiang.setBackgroundResource(R.drawable.icon_message_1);
            } else if (getListBeanList1.get(position).getType() == 2) {
                holder.iv_touxiang.setBackgroundResource(R.drawable.icon_message_2);
            } else if (getListBeanList1.get(position).getType() == 3) {
                holder.iv_touxiang.setBackgroundResource(R.drawable.icon_message_2);
            } else if(getListBeanList1.get(position).getType() == 4){
                holder.iv_touxiang.setBackgroundResource(R.drawable.icon_message_5);
            } else if(getListBeanList1.get(position).getType() == 5){
                holder.iv_touxiang.setBackgroundResource(R.drawable.icon_message_5);
            } else if(getListBeanList1.get(position).getType() == 6){
                holder.iv_touxiang.setBackgroundResource(R.drawable.icon_message_6);
            } else if(getListBeanList1.get(position).getType() == 7){
                holder.iv_touxiang.setBackgroundResource(R.drawable.icon_message_6);
            } else if(getListBeanList1.get(position).getType() == 8){
                holder.iv_touxiang.setBackgroundResource(R.drawable.icon_message_8);
            } else if(getListBeanList1.get(position).getType() == 9){
                holder.iv_touxiang.setBackgroundResource(R.drawable.icon_message_9);
            }  else if(getListBeanList1.get(position).getType() == 10){
                holder.iv_touxiang.setBackgroundResource(R.drawable.icon_message_10);
            }  else if(getListBeanList1.get(position).getType() == 15){
                holder.iv_touxiang.setBackgroundResource(R.drawable.xiaoxitype);
            }  else if(getListBeanList1.get(position).getType() == 16){
                holder.iv_touxiang.setBackgroundResource(R.drawable.logobang);
            } else {
                holder.iv_touxiang.setBackgroundResource(R.drawable.icon_message_10);
            }
            //根据点击状态赋值
            if (getListBeanList1.get(position).getStatus() == 0) {
                //消息提醒
                holder.iv_tixing.setVisibility(View.VISIBLE);
            } else {
                //消息提醒
                holder.iv_tixing.setVisibility(View.GONE);
            }
            //赋值  消息标题
            holder.tv_title.setText(String.valueOf(getListBeanList1.get(position).getContent()));
            //赋值  消息时间
            holder.tv_time.setText(String.valueOf(getListBeanList1.get(position).getTime()));
            // Reset before counting so the result reflects only the current list and not earlier
            // binds. This walks the whole list on each bind, so binding n rows costs n*n status
            // checks.
            size = 0;
            for (int i = 0; i < getListBeanList1.size(); i++) {
                if (getListBeanList1.get(i).getStatus() == 0) {
                    //统计未读消息
                    size++;
                }
            }
            // size is recounted from the whole list on every bind. So "true" is sent while any
            // unread row remains, and "false" when none does. The listener must be non-null here;
            // it is set in onAttach and cleared in onDetach.
            if (size != 0) {
                //有未读消息
                listterner.process("true");
            } else {
                //无未读消息
                listterner.process("false");
            }
        }

        //相当于getCount()，基于数据实例的数目
        @Override
        public int getItemCount() {
            // Reads the field each time, so after refresh or onStart assigns an empty list, the
            // count is 0 on the next notify.
            return getListBeanList1.size();
        }

        //复用ViewHolder
        class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Views of one item_message row, looked up once per holder and reused across binds.
             */
            private final LinearLayout ll_item_sy;
            private final ImageView iv_touxiang;
            private final ImageView iv_tixing;
            private final TextView tv_title;
            private final TextView tv_time;

            public ViewHolder(View itemView) {
                super(itemView);
                ll_item_sy = itemView.findViewById(R.id.ll_item_sy);
                iv_touxiang = itemView.findViewById(R.id.iv_touxiang);
                iv_tixing = itemView.findViewById(R.id.iv_tixing);
                tv_title = itemView.findViewById(R.id.tv_title);
                tv_time = itemView.findViewById(R.id.tv_time);
            }
        }
    }

    /**
     * Activity与 Fragment的交互接口,
     */
    public interface FragmentInteraction {
        /**
         * Called with the string "true" when unread rows exist and "false" when none do.
         */
        void process(String a);
    }

    /**
     * attach当前Fragment的Activity过程中被回调。
     */
    @Override  //里面参数为当前Activity
    public void onAttach(Activity context) {
        // This overload takes an Activity. The cast throws ClassCastException if the host activity
        // does not implement FragmentInteraction, so every host must.
        super.onAttach(context);
        //当前Activity强制转换成Fragment所定义的接口。
        listterner = (MessageFragmet.FragmentInteraction) context;
    }

    /*
     * detach当前Fragment的Activity过程中被回调。当然会反向为null
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment holds no reference to the activity it has left.
        listterner = null;
    }

    /**
     * Sends the same userId and token as the other calls. The row's status in getListBeanList1 is
     * not changed here, so its unread marker stays until the list is fetched again, for example in
     * onStart after returning from the opened screen.
     */
    private void read(String id) {
        OkHttpUtils.post().url(ServerApi.read)
                .addParams("userId", String.valueOf(this.id))
                .addHeader("token", String.valueOf(token))//请求头  用来验证用户登录状态
                .addParams("id", String.valueOf(id))
                .build()
                .execute(new StringCallback() {
                    private String code;
                    private String message;
                    private MessageFragmet.list_Adapter adaptertuijian2;

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // If the body is not JSON, code stays null and the non-200 branch
                            // below runs with a null code and message, which shows a toast.
                            code = new JSONObject(response).getString("statusCode");
                            message = new JSONObject(response).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Same handling as in delete: 403 goes to login and clears the stored id
                        // and token, and any other non-200 code shows the server's message.
                        if (!"200".equals(code)) {
                            if ("403".equals(code)) {
                                Intent intent = new Intent(getContext(), LoginActivity.class);//容器名、目标对象
                                startActivity(intent);
                                SharedPreferences.Editor editor = getActivity().getSharedPreferences("logInfo", Context.MODE_PRIVATE).edit();
                                editor.putString("id", "");
                                editor.putString("token", "");
                                editor.commit();
                            } else {
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }
}
