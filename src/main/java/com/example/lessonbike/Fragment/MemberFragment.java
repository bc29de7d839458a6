/*
 * Shows a member page made of a weekly sign-in strip and a paged feed of items, both loaded over
 * HTTP with OkHttpUtils. onCreateView inflates the layout, reads the stored login id and token,
 * and wires the refresh layout and four entry links through setView. onStart then re-reads the
 * login and city preferences, resets paging, and calls getvipList and signDetail. Gson parses each
 * response into list fields that the two inner adapters read directly by position, so each adapter
 * is rebuilt after its list changes. Tapping a sign-in cell calls sign, which reloads signDetail
 * on success, and a "403" status clears the stored id and token.
 */
package com.example.lessonbike.Fragment;

import android.app.Activity;
import android.app.Dialog;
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.lessonbike.Actviity.DiscussionDetailsActivity;
import com.example.lessonbike.Actviity.KnowledgeLectureActivity;
import com.example.lessonbike.Actviity.LectureDetailsActivity;
import com.example.lessonbike.Actviity.ProjectDetailsActivity;
import com.example.lessonbike.Actviity.ProjectPracticeActivity;
import com.example.lessonbike.Actviity.RoundTableDiscussionActivity;
import com.example.lessonbike.Actviity.ScientificResearchDetailsActivity;
import com.example.lessonbike.Actviity.ScientificResearchPracticeActivity;
import com.example.lessonbike.Bean.getvipListBean;
import com.example.lessonbike.Bean.signDetailBena;
import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.Tool.FullyGridLayoutManager;
import com.example.lessonbike.ZKActyivity.LoginActivity;
import com.example.lessonbike.ZKActyivity.MemberManagementActivity;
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

import static android.content.Context.MODE_PRIVATE;

//会员fragment
public class MemberFragment extends Fragment {
    /**
     * Root view inflated in onCreateView. Later network callbacks use it for their context and
     * view lookups, so it must be set before setView or any request runs.
     */
    private View view_menber;
    private SmartRefreshLayout page_RefreshLayout;
    private RecyclerView page_RecyclerView;
    /**
     * 1-based page number, sent to the server as "offset". It is reset to 1 on start and on
     * pull-to-refresh, raised by load-more, and stepped back when a feed request fails.
     */
    private int page = 1;
    /**
     * Holds only the parsed wrapper of the latest feed response. It is emptied before each
     * request, and onResponse reads index 0 of it.
     */
    private ArrayList<getvipListBean> getvipListBeanList = new ArrayList<>();
    /**
     * Parsed sign-in response. qiandao_Adapter reads the sign status list of element 0 for both
     * its item count and its binding.
     */
    private ArrayList<signDetailBena> signDetailBenaList = new ArrayList<>();
    /**
     * User id sent as "userId". It falls back to "0" when preferences hold none or an empty one.
     */
    private String id;
    //登录为token
    private String token;
    private RecyclerView rv_qiandao;
    private TextView mDialog_CameraButton;
    private TextView mDialog_GalleryButton;
    private TextView qxDialog_CameraButton;
    private TextView qxDialog_GalleryButton;
    /**
     * City sent with the feed request. It defaults to 全国 when no city is stored.
     */
    private String city;
    /**
     * Accumulated feed rows that lable_Adapter shows. Only onStart and pull-to-refresh empty it,
     * so each load-more page is appended after the rows already shown.
     */
    private ArrayList<getvipListBean.DataBean.ListBean> getvipListBeanList1 = new ArrayList<>();
    private LinearLayout ll_taolun;
    private LinearLayout ll_shijian;
    private LinearLayout lL_jiangzuo;
    private LinearLayout ll_keyan;
    /**
     * Empty-state view. It is shown instead of the feed list while no rows have been accumulated.
     */
    private LinearLayout gwc_null;
    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view_menber = inflater.inflate(R.layout.activity_member_fragment, container, false);
        // An empty or missing stored id becomes "0". For example, after a 403 response clears "id"
        // to "", later requests send userId "0".
        SharedPreferences getdata = view_menber.getContext().getSharedPreferences("logInfo", MODE_PRIVATE);
        id = getdata.getString("id", "");
        if (id.equals("")) {
            id = "0";
        } else {
            id = getdata.getString("id", "");
        }
        //登录为token
        token = getdata.getString("token", "");
        // This must run before the view is returned, because the request callbacks started in
        // onStart dereference the refresh layout and list views it looks up.
        setView();
        return view_menber;
    }

    @Override
    public void onStart() {
        // onStart runs each time the fragment becomes visible. Reading preferences here picks up a
        // login completed in another activity and any city chosen since the last visit.
        super.onStart();
        SharedPreferences getdata = view_menber.getContext().getSharedPreferences("logInfo", MODE_PRIVATE);
        id = getdata.getString("id", "");
        if (id.equals("")) {
            id = "0";
        } else {
            id = getdata.getString("id", "");
        }
        //登录为token
        token = getdata.getString("token", "");
        //位置信息
        SharedPreferences getCity = getContext().getSharedPreferences("cityInfo", MODE_PRIVATE);
        // The fallback to 全国 is applied every time, so clearing the stored city returns the feed
        // to that default.
        city = getCity.getString("city", "");
        if (city.equals("")) {
            city = "全国";
        } else {
            city = getCity.getString("city", "");
        }
        // Paging and both feed lists are reset so the reload starts from page 1 instead of
        // appending to rows from an earlier visit.
        page = 1;
        getvipListBeanList = new ArrayList<>();
        getvipListBeanList1 = new ArrayList<>();
        // The two requests run independently and may finish in either order. Each touches only its
        // own list and RecyclerView, apart from finishing the shared refresh indicators.
        getvipList();
        signDetail();

    }

    //签到
    private void signDetail() {
        // Fetches the sign-in status for the stored user, sending the token header and userId. On
        // success it rebuilds the horizontal strip of day cells.
        String signDetailUrl = ServerApi.signDetail;
        OkHttpUtils.post().url(signDetailUrl)
                .addHeader("token",token)
                .addParams("userId", id)
                .build()
                .execute(new StringCallback() {
                    private String code, message;
                    private lable_Adapter adaptertuijian2;
                    private qiandao_Adapter adaptertqiandao;

                    @Override
                    public void onError(Call call, Exception e, int id) {



                    }

                    @Override
                    public void onResponse(String res, int id) {
                        // Both refresh indicators are finished here as well, because this request
                        // runs alongside or after the feed request.
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        // statusCode is read as a string. If the body lacks these keys or is not
                        // JSON, code stays null and none of the branches below match.
                        try {
                            code = new JSONObject(res).getString("statusCode");
                            message = new JSONObject(res).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if ("200".equals(code)) {
                            // The raw body is wrapped so Gson can parse it as a list.
                            // String.valueOf on a one-element ArrayList yields "[" + res + "]", so
                            // a body like {"statusCode":"200",…} becomes a one-element JSON array
                            // and Gson returns exactly one bean.
                            ArrayList<String> signDetaillList = new ArrayList<>();
                            // The list is replaced rather than appended to, so index 0 always
                            // holds the latest response that qiandao_Adapter reads.
                            signDetailBenaList = new ArrayList<>();
                            signDetaillList.add(res);
                            Gson gson = new Gson();
                            ArrayList<signDetailBena> signDetailBenas = gson.fromJson(String.valueOf(signDetaillList), new TypeToken<ArrayList<signDetailBena>>() {
                            }.getType());
                            for (int i = 0; i < signDetailBenas.size(); i++) {
                                signDetailBena bean = signDetailBenas.get(i);
                                signDetailBenaList.add(new signDetailBena(bean.getStatusCode(), bean.getMessage(), bean.getData()));
                            }
                            //数据
                            GridLayoutManager gridLayoutManagerMemberTypeBean1 = new GridLayoutManager(view_menber.getContext(), 1) {
                                // Vertical scrolling is disabled so the strip never takes vertical
                                // drags from the enclosing page.
                                @Override
                                public boolean canScrollVertically() {
                                    return false;
                                }
                            };
                            // A span count of 1 with horizontal orientation lays the day cells out
                            // as a single row that scrolls sideways.
                            gridLayoutManagerMemberTypeBean1.setOrientation(RecyclerView.HORIZONTAL);
                            rv_qiandao.setLayoutManager(gridLayoutManagerMemberTypeBean1);
                            // A new adapter is set on each response. It holds no copy and reads
                            // signDetailBenaList directly, so it must be set only after that list
                            // is filled.
                            adaptertqiandao = new qiandao_Adapter();
                            rv_qiandao.setAdapter(adaptertqiandao);

                        } else if ("403".equals(code)) {
                            // Clears the stored id and token and writes type "403". Unlike the
                            // other 403 branches, this one does not open LoginActivity. The next
                            // onStart then sends userId "0" and an empty token.
                            SharedPreferences getdata = getActivity().getSharedPreferences("logInfo", MODE_PRIVATE);
                            SharedPreferences.Editor editor = getdata.edit();
                            editor.putString("id", "");
                            editor.putString("token", "");
                            editor.putString("type", "403");
                            editor.commit();
                        }
                    }
                });

    }

    private void setView() {
        // Looks up the views that every later callback uses and configures the refresh layout. It
        // is called once, from onCreateView.
        page_RefreshLayout = view_menber.findViewById(R.id.page_RefreshLayout);
        page_RecyclerView = view_menber.findViewById(R.id.page_RecyclerView);
        ll_taolun = view_menber.findViewById(R.id.ll_taolun);
        ll_shijian = view_menber.findViewById(R.id.ll_shijian);
        lL_jiangzuo = view_menber.findViewById(R.id.lL_jiangzuo);
        ll_keyan = view_menber.findViewById(R.id.ll_keyan);
        rv_qiandao = view_menber.findViewById(R.id.rv_qiandao);
        gwc_null = view_menber.findViewById(R.id.gwc_null);
        page_RefreshLayout.setRefreshHeader(new ClassicsHeader(view_menber.getContext()));
        // The footer uses the scale spinner style. Both refresh and load-more gestures are enabled
        // below.
        page_RefreshLayout.setRefreshFooter(new ClassicsFooter(view_menber.getContext()).setSpinnerStyle(SpinnerStyle.Scale));

        page_RefreshLayout.setEnableLoadMore(true);
        page_RefreshLayout.setEnableRefresh(true);
        page_RefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh goes back to page 1 and empties both lists, so the response
                // rebuilds the feed from scratch.
                page = 1;
                getvipListBeanList = new ArrayList<>();
                getvipListBeanList1 = new ArrayList<>();
                getvipList();
            }
        });
        page_RefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more empties only the response wrapper list and keeps the accumulated rows.
                // For example, if page 1 gave 10 rows, this request asks for offset 2, and up to
                // 20 rows are shown afterwards.
                page = page + 1;
                getvipListBeanList = new ArrayList<>();
                getvipList();
            }
        });

        // The four entry links each open their activity with no extras.
        ll_taolun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), RoundTableDiscussionActivity.class);
                startActivity(intent);
            }
        });
        lL_jiangzuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), KnowledgeLectureActivity.class);
                startActivity(intent);
            }
        });
        ll_keyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ScientificResearchPracticeActivity.class);
                startActivity(intent);
            }
        });
        ll_shijian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ProjectPracticeActivity.class);
                startActivity(intent);
            }
        });
    }


    //数据
    private void getvipList() {
        // Requests one page of the feed with typeId "0", the current city, offset = page and a
        // limit of 10. It then appends the returned rows to getvipListBeanList1 and rebuilds the
        // list.
        String getvipListUrl = ServerApi.getvipList;
        OkHttpUtils.post().url(getvipListUrl)
                .addParams("typeId", String.valueOf(0))
                .addParams("city", city)
                .addParams("offset", String.valueOf(page))
                .addParams("limit", String.valueOf(10))
                .build()
                .execute(new StringCallback() {
                    private String code, message;
                    private lable_Adapter adaptertuijian2;

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        // The page number is rolled back so the next load-more asks for the same
                        // page again. For example, if page 3 fails, page returns to 2 and the next
                        // gesture requests 3. Page 1 is never lowered.
                        if (page > 1) {
                            page--;
                        }
                        Toast.makeText(view_menber.getContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String res, int id) {
                        Log.d("ASDASDASDAS", res);
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        try {
                            code = new JSONObject(res).getString("statusCode");
                            message = new JSONObject(res).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only a "200" status updates the rows. Any other status, apart from
                        // "403", leaves the current list untouched.
                        if ("200".equals(code)) {
                            ArrayList<String> getvipListBenaList = new ArrayList<>();
                            getvipListBenaList.add(res);
                            Gson gson = new Gson();
                            // The same one-element wrapping trick as in signDetail turns the body
                            // into a list holding a single getvipListBean.
                            ArrayList<getvipListBean> getvipListBeans = gson.fromJson(String.valueOf(getvipListBenaList), new TypeToken<ArrayList<getvipListBean>>() {
                            }.getType());
                            // Because the wrapper list was emptied before the request, the single
                            // parsed bean lands at index 0, which the loop below reads.
                            for (int i = 0; i < getvipListBeans.size(); i++) {
                                getvipListBean bean = getvipListBeans.get(i);
                                getvipListBeanList.add(new getvipListBean(bean.getStatusCode(), bean.getMessage(), bean.getData()));
                            }

                            // Each row of the response's data list is copied field by field into
                            // getvipListBeanList1. After a refresh the list starts empty, and
                            // after a load-more the copies go after the earlier pages.
                            for (int i = 0; i < getvipListBeanList.get(0).getData().getList().size(); i++) {
                                getvipListBeanList1.add(new getvipListBean.DataBean.ListBean
                                        (
                                                getvipListBeanList.get(0).getData().getList().get(i).getName(),
                                                getvipListBeanList.get(0).getData().getList().get(i).getQuota(),
                                                getvipListBeanList.get(0).getData().getList().get(i).getId(),
                                                getvipListBeanList.get(0).getData().getList().get(i).getCity(),
                                                getvipListBeanList.get(0).getData().getList().get(i).getExperience(),
                                                getvipListBeanList.get(0).getData().getList().get(i).getEducation(),
                                                getvipListBeanList.get(0).getData().getList().get(i).getCoinNum(),
                                                getvipListBeanList.get(0).getData().getList().get(i).getSalary(),
                                                getvipListBeanList.get(0).getData().getList().get(i).getType(),
                                                getvipListBeanList.get(0).getData().getList().get(i).getProjectName(),
                                                getvipListBeanList.get(0).getData().getList().get(i).getPeopleNum(),
                                                getvipListBeanList.get(0).getData().getList().get(i).getTypeId(),
                                                getvipListBeanList.get(0).getData().getList().get(i).getTitle(),
                                                getvipListBeanList.get(0).getData().getList().get(i).getContent(),
                                                getvipListBeanList.get(0).getData().getList().get(i).getFee(),
                                                getvipListBeanList.get(0).getData().getList().get(i).getVipFee(),
                                                getvipListBeanList.get(0).getData().getList().get(i).getStartTime(),
                                                getvipListBeanList.get(0).getData().getList().get(i).getTime(),
                                                getvipListBeanList.get(0).getData().getList().get(i).getEndTime(),
                                                getvipListBeanList.get(0).getData().getList().get(i).getNickName(),
                                                getvipListBeanList.get(0).getData().getList().get(i).getUserId(),
                                                getvipListBeanList.get(0).getData().getList().get(i).getHead(),
                                                getvipListBeanList.get(0).getData().getList().get(i).getVerifiedStatus(),
                                                getvipListBeanList.get(0).getData().getList().get(i).getNum()

                                        )
                                );
                            }
                            // The empty state is judged on the accumulated rows. An empty later
                            // page therefore does not hide rows already shown, and only a first
                            // page with no rows shows gwc_null.
                            if (getvipListBeanList1.size() == 0) {
                                gwc_null.setVisibility(View.VISIBLE);
                                page_RecyclerView.setVisibility(View.GONE);
                            } else {
                                gwc_null.setVisibility(View.GONE);
                                page_RecyclerView.setVisibility(View.VISIBLE);
                            }
                            //数据
                            FullyGridLayoutManager linearLayoutManagerMemberTypeBean1 = new FullyGridLayoutManager(view_menber.getContext(), 1) {
                                // Vertical scrolling is turned off on the list itself, so the
                                // enclosing scrollable layout moves the whole page.
                                @Override
                                public boolean canScrollVertically() {
                                    return false;
                                }
                            };
                            linearLayoutManagerMemberTypeBean1.setOrientation(RecyclerView.VERTICAL);
                            page_RecyclerView.setLayoutManager(linearLayoutManagerMemberTypeBean1);
                            // A fresh adapter over the accumulated list is attached after every
                            // successful page, so all rows are bound again, not just the new ones.
                            adaptertuijian2 = new lable_Adapter();
                            page_RecyclerView.setAdapter(adaptertuijian2);
                            // Nested scrolling is disabled so flings are not consumed by the inner
                            // list.
                            page_RecyclerView.setNestedScrollingEnabled(false);
                        } else if ("403".equals(code)) {
                            // On "403" this opens LoginActivity, then clears the stored id and
                            // token and writes type "403", so onStart after the login screen
                            // reloads with the new credentials.
                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences getdata = getActivity().getSharedPreferences("logInfo", MODE_PRIVATE);
                            SharedPreferences.Editor editor = getdata.edit();
                            editor.putString("id", "");
                            editor.putString("token", "");
                            editor.putString("type", "403");
                            editor.commit();
                        }

                    }
                });

    }

    /**
     * Returns true when the activity is null, finishing, or destroyed. Because && binds tighter
     * than ||, the SDK level check gates only the isDestroyed call, which exists from API 17.
     */
    public static boolean isDestroy(Activity mActivity) {
        if (mActivity == null || mActivity.isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed()) {
            return true;
        } else {
            return false;
        }
    }

    //条目
    private class lable_Adapter extends RecyclerView.Adapter<lable_Adapter.ViewHolder> {

        /**
         * Every row uses item_huiyuan2. onBindViewHolder decides which of its sections is visible,
         * so there is only one view type.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_huiyuan2, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The click listener captures the position at bind time. typeId 1 to 4 selects the
            // details activity, and the row id goes along as a string "id" extra. Any other typeId
            // does nothing on tap.
            holder.ll_item_sy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getvipListBeanList1.get(position).getTypeId() == 1) {
                        Intent intent = new Intent(getContext(), ProjectDetailsActivity.class);
                        intent.putExtra("id", String.valueOf(getvipListBeanList1.get(position).getId()));
                        startActivity(intent);
                    } else if (getvipListBeanList1.get(position).getTypeId() == 2) {
                        Intent intent = new Intent(getContext(), ScientificResearchDetailsActivity.class);
                        intent.putExtra("id", String.valueOf(getvipListBeanList1.get(position).getId()));
                        startActivity(intent);
                    } else if (getvipListBeanList1.get(position).getTypeId() == 3) {
                        Intent intent = new Intent(getContext(), LectureDetailsActivity.class);
                        intent.putExtra("id", String.valueOf(getvipListBeanList1.get(position).getId()));
                        startActivity(intent);
                    } else if (getvipListBeanList1.get(position).getTypeId() == 4) {
                        Intent intent = new Intent(getContext(), DiscussionDetailsActivity.class);
                        intent.putExtra("id", String.valueOf(getvipListBeanList1.get(position).getId()));
                        startActivity(intent);
                    }

                }
            });
            // typeIds 1 and 2 fill the same section with the same fields and differ only in where
            // a tap leads. For typeIds 1 to 4 exactly one of the three sections is visible.
            if (getvipListBeanList1.get(position).getTypeId() == 1) {
                holder.ll_huiyuan1.setVisibility(View.VISIBLE);
                holder.ll_huiyuan3.setVisibility(View.GONE);
                holder.ll_huiyuan4.setVisibility(View.GONE);
                // The parts are joined into one string. For example, name "A" and quota 5 give
                // "A(名额：5人)", and a null field is shown as the text "null".
                holder.text_xm_name.setText(String.valueOf(getvipListBeanList1.get(position).getName() + "(名额：" + getvipListBeanList1.get(position).getQuota() + "人)"));
                holder.text_shuju.setText(String.valueOf(getvipListBeanList1.get(position).getCity()+ "  |  " + getvipListBeanList1.get(position).getExperience() + "  |  " + getvipListBeanList1.get(position).getEducation()));
                holder.text_money.setText(String.valueOf(getvipListBeanList1.get(position).getCoinNum() + "小蘑菇"));

                holder.tv_gongsi.setText(String.valueOf(getvipListBeanList1.get(position).getProjectName()));
                holder.tv_num.setText(String.valueOf("团队人数" + getvipListBeanList1.get(position).getPeopleNum() + "人"));
            } else if (getvipListBeanList1.get(position).getTypeId() == 2) {
                holder.ll_huiyuan1.setVisibility(View.VISIBLE);
                holder.ll_huiyuan3.setVisibility(View.GONE);
                holder.ll_huiyuan4.setVisibility(View.GONE);
                holder.text_xm_name.setText(String.valueOf(getvipListBeanList1.get(position).getName() + "(名额：" + getvipListBeanList1.get(position).getQuota() + "人)"));
                holder.text_shuju.setText(String.valueOf(getvipListBeanList1.get(position).getCity() + "  |  " + getvipListBeanList1.get(position).getExperience() + "  |  " + getvipListBeanList1.get(position).getEducation()));
                holder.text_money.setText(String.valueOf(getvipListBeanList1.get(position).getCoinNum() + "小蘑菇"));

                holder.tv_gongsi.setText(String.valueOf(getvipListBeanList1.get(position).getProjectName()));
                holder.tv_num.setText(String.valueOf("团队人数" + getvipListBeanList1.get(position).getPeopleNum() + "人"));
            } else if (getvipListBeanList1.get(position).getTypeId() == 3) {
                holder.ll_huiyuan1.setVisibility(View.GONE);
                holder.ll_huiyuan3.setVisibility(View.VISIBLE);
                holder.ll_huiyuan4.setVisibility(View.GONE);
                // A null head loads the bundled default avatar. Otherwise the head value is loaded
                // as a URL string, and both are circle-cropped by Glide. The isDestroy check on
                // the host activity skips the load once that activity is finishing or destroyed.
                if (getvipListBeanList1.get(position).getHead() == null) {
                    if (!isDestroy((Activity) getContext())) {
                        Glide.with(getContext())
                                .load(R.drawable.my_txiang)
                                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                .into(holder.text_nick3);
                    }
                } else {
                    if (!isDestroy((Activity) getContext())) {
                        Glide.with(getContext())
                                .load(String.valueOf(getvipListBeanList1.get(position).getHead()))
                                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                .into(holder.text_nick3);
                    }
                }
                //标题
                holder.text_name3.setText(String.valueOf(getvipListBeanList1.get(position).getTitle()));
                //昵称
                holder.text_user3.setText(String.valueOf(getvipListBeanList1.get(position).getNickName()));
                //内容
                holder.text_content3.setText(String.valueOf(getvipListBeanList1.get(position).getContent()));
                //时间
                holder.text_zd_time3.setText(String.valueOf("讲座时间：" + getvipListBeanList1.get(position).getStartTime()));
                //金额
                holder.text_money3.setText(String.valueOf("¥" + getvipListBeanList1.get(position).getFee()));
                //vip
                holder.text_vip3.setText(String.valueOf("会员" + getvipListBeanList1.get(position).getVipFee()));
                //发布时间
                holder.tv_fb_time3.setText(String.valueOf(getvipListBeanList1.get(position).getTime() + "发布"));

            } else if (getvipListBeanList1.get(position).getTypeId() == 4) {
                holder.ll_huiyuan1.setVisibility(View.GONE);
                holder.ll_huiyuan3.setVisibility(View.GONE);
                holder.ll_huiyuan4.setVisibility(View.VISIBLE);
                // Same avatar rule as the typeId 3 section, loading into this section's ImageView.
                if (getvipListBeanList1.get(position).getHead() == null) {
                    if (!isDestroy((Activity) getContext())) {
                        Glide.with(getContext())
                                .load(R.drawable.my_txiang)
                                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                .into(holder.text_nick4);
                    }
                } else {
                    if (!isDestroy((Activity) getContext())) {
                        Glide.with(getContext())
                                .load(String.valueOf(getvipListBeanList1.get(position).getHead()))
                                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                .into(holder.text_nick4);
                    }
                }
                //标题
                holder.text_name4.setText(String.valueOf(getvipListBeanList1.get(position).getTitle()));
                //昵称
                holder.text_user4.setText(String.valueOf(getvipListBeanList1.get(position).getNickName()));
                //内容
                holder.text_content4.setText(String.valueOf(getvipListBeanList1.get(position).getContent()));
                //已有人数
                holder.text_zd_time4.setText(String.valueOf("已有" + getvipListBeanList1.get(position).getNum() + "人参与"));
                //发布时间
                holder.tv_fb_time4.setText(String.valueOf(getvipListBeanList1.get(position).getTime() + "发布"));
            }

        }

        @Override
        public int getItemCount() {
            // The count follows the accumulated rows, so it grows by one page per successful
            // load-more.
            return getvipListBeanList1.size();
        }

        /**
         * Holds the views of all three sections of item_huiyuan2, so one holder type serves every
         * typeId. Only the fields that onBindViewHolder touches are filled with data.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView text_money;
            private final LinearLayout ll_item_sy;//整体

            private final TextView text_xm_name;//名称
            private final TextView text_shuju;//数据
            private final TextView tv_gongsi;// 公司
            private final TextView tv_num;//团队人数
            private final LinearLayout ll_huiyuan1;//招聘 项目
            private final LinearLayout ll_huiyuan3;//讲座
            private final TextView text_zd_time3;
            private final ImageView text_nick3;
            private final TextView text_name3;
            private final TextView text_user3;
            private final TextView text_vip3;
            private final TextView text_content3;
            private final TextView text_money3;
            private final TextView text_type_lab;
            private final TextView tv_fb_time3;
            private final LinearLayout ll_huiyuan4;//讨论
            private final TextView text_zd_time4;
            private final ImageView text_nick4;
            private final TextView text_name4;
            private final TextView text_user4;
            private final TextView text_vip4;
            private final TextView text_content4;
            private final TextView text_money4;
            private final TextView tv_fb_time4;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                // Row root; it carries the click listener set during binding.
                ll_item_sy = itemView.findViewById(R.id.ll_item_sy1);
                //招聘 项目
                text_xm_name = itemView.findViewById(R.id.text_xm_name1);
                text_money = itemView.findViewById(R.id.text_money1);
                text_shuju = itemView.findViewById(R.id.text_shuju1);
                tv_gongsi = itemView.findViewById(R.id.tv_gongsi1);
                tv_num = itemView.findViewById(R.id.tv_num1);
                ll_huiyuan1 = itemView.findViewById(R.id.ll_huiyuan1);
                //讲座
                ll_huiyuan3 = itemView.findViewById(R.id.ll_huiyuan3);
                text_zd_time3 = itemView.findViewById(R.id.text_zd_time3);
                text_nick3 = itemView.findViewById(R.id.text_nick3);
                text_name3 = itemView.findViewById(R.id.text_name3);
                text_user3 = itemView.findViewById(R.id.text_user3);
                text_vip3 = itemView.findViewById(R.id.text_vip3);
                text_content3 = itemView.findViewById(R.id.text_content3);
                text_money3 = itemView.findViewById(R.id.text_money3);
                tv_fb_time3 = itemView.findViewById(R.id.tv_fb_time3);
                text_type_lab = itemView.findViewById(R.id.text_type_lab);
                //讨论
                ll_huiyuan4 = itemView.findViewById(R.id.ll_huiyuan4);
                text_zd_time4 = itemView.findViewById(R.id.text_zd_time4);
                text_nick4 = itemView.findViewById(R.id.text_nick4);
                text_name4 = itemView.findViewById(R.id.text_name4);
                text_user4 = itemView.findViewById(R.id.text_user4);
                text_vip4 = itemView.findViewById(R.id.text_vip4);
                text_content4 = itemView.findViewById(R.id.text_content4);
                text_money4 = itemView.findViewById(R.id.text_money4);
                tv_fb_time4 = itemView.findViewById(R.id.tv_fb_time4);
            }
        }
    }


    //签到
    private void sign(String day) {
        // Sends the day value of a tapped cell, with the token header and userId, to record a
        // sign-in. The handling of the returned status is below.
        OkHttpUtils.post().url(ServerApi.sign)
                .addHeader("token",token)
                .addParams("userId", id)
                .addParams("day", day)
                .build()
                .execute(new StringCallback() {
                    private String code, message;
                    private lable_Adapter adaptertuijian2;
                    private qiandao_Adapter adaptertqiandao;

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String res, int id) {
                        page_RefreshLayout.finishRefresh();
                        page_RefreshLayout.finishLoadMore();
                        try {
                            code = new JSONObject(res).getString("statusCode");
                            message = new JSONObject(res).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // On success a toast is shown and signDetail is called again, so the strip
                        // redraws with the new status.
                        if ("200".equals(code)) {

                            Toast.makeText(view_menber.getContext(), "签到成功", Toast.LENGTH_SHORT).show();
                            signDetail();
                        } else if ("403".equals(code)) {
                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences getdata = getActivity().getSharedPreferences("logInfo", MODE_PRIVATE);
                            SharedPreferences.Editor editor = getdata.edit();
                            editor.putString("id", "");
                            editor.putString("token", "");
                            editor.commit();
                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        } else if ("506".equals(code)) {
                            dialogueBoxdel_2();
                        } else if ("507".equals(code)) {
                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    //弹窗
    private void dialogueBoxdel_2() {
        // Builds a dialog from dialog_del. Cancel only dismisses it, while confirm opens
        // MemberManagementActivity and then dismisses it. The two button fields are reassigned on
        // every call.
        final Dialog dialog = new Dialog(getContext(), R.style.common_dialog_style);
        View inflate = View.inflate(getContext(), R.layout.dialog_del, null);
        dialog.setContentView(inflate);
        mDialog_CameraButton = inflate.findViewById(R.id.delcancel);
        mDialog_GalleryButton = inflate.findViewById(R.id.del_confirm);
        mDialog_CameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mDialog_GalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MemberManagementActivity.class);
                startActivity(intent);
                dialog.dismiss();

            }
        });
        dialog.show();
    }
    /**
     * Binds one cell per entry of the sign status list. A cell's status sets its background and
     * reward label, weekend and today set its day label, and a tap calls sign with that entry's
     * day.
     */
    private class qiandao_Adapter extends RecyclerView.Adapter<qiandao_Adapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qiandao, parent, false);
            qiandao_Adapter.ViewHolder holder = new qiandao_Adapter.ViewHolder(view);
            // Cell size comes from the parent's width. For example, a width of 1080 gives a cell
            // width of (int)(1080 / 8.5) = 127 and a height of (1080 / 7) * 2 = 154 * 2 = 308,
            // using integer division.
            int windowsWight = parent.getWidth();
            ViewGroup.LayoutParams layoutParams = holder.ll_BG.getLayoutParams();
            layoutParams.width = (int) (windowsWight / 8.5);
            layoutParams.height = (windowsWight / 7) * 2;
            return holder;
        }

        @Override
        public void onBindViewHolder(qiandao_Adapter.ViewHolder holder, int position) {

            holder.ll_BG.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap sends this entry's day value. The row is refreshed only by the
                    // signDetail call that follows a successful sign.
                    sign(signDetailBenaList.get(0).getData().getSignStatus().get(position).getDay());
                }
            });

            // Status 1 gives the highlighted background and shows tv_lingqv. Any other value gives
            // the plain background and hides it. Both branches set both, so recycled cells do not
            // keep a previous state.
            if (signDetailBenaList.get(0).getData().getSignStatus().get(position).getStatus() == 1) {
                holder.ll_BG.setBackgroundResource(R.drawable.shape_qiandao_true);
                holder.tv_lingqv.setVisibility(View.VISIBLE);
            } else {
                holder.tv_lingqv.setVisibility(View.GONE);
                holder.ll_BG.setBackgroundResource(R.drawable.shape_qiandao_false);
            }
            // Weekend values 1 to 7 select the labels 周一 to 周日, and an entry with today == 1 shows
            // 今日 instead. For other weekend values no text is set.
            if (signDetailBenaList.get(0).getData().getSignStatus().get(position).getWeekend() == 1) {
                if (signDetailBenaList.get(0).getData().getSignStatus().get(position).getToday() != 1) {
                    holder.tv_tody.setText("周一");
                } else {
                    holder.tv_tody.setText("今日");
                }

            } else if (signDetailBenaList.get(0).getData().getSignStatus().get(position).getWeekend() == 2) {
                if (signDetailBenaList.get(0).getData().getSignStatus().get(position).getToday() != 1) {
                    holder.tv_tody.setText("周二");
                } else {
                    holder.tv_tody.setText("今日");
                }

            } else if (signDetailBenaList.get(0).getData().getSignStatus().get(position).getWeekend() == 3) {
                if (signDetailBenaList.get(0).getData().getSignStatus().get(position).getToday() != 1) {
                    holder.tv_tody.setText("周三");
                } else {
                    holder.tv_tody.setText("今日");
                }

            } else if (signDetailBenaList.get(0).getData().getSignStatus().get(position).getWeekend() == 4) {
                if (signDetailBenaList.get(0).getData().getSignStatus().get(position).getToday() != 1) {
                    holder.tv_tody.setText("周四");
                } else {
                    holder.tv_tody.setText("今日");
                }

            } else if (signDetailBenaList.get(0).getData().getSignStatus().get(position).getWeekend() == 5) {
                if (signDetailBenaList.get(0).getData().getSignStatus().get(position).getToday() != 1) {
                    holder.tv_tody.setText("周五");
                } else {
                    holder.tv_tody.setText("今日");
                }

            } else if (signDetailBenaList.get(0).getData().getSignStatus().get(position).getWeekend() == 6) {
                if (signDetailBenaList.get(0).getData().getSignStatus().get(position).getToday() != 1) {
                    holder.tv_tody.setText("周六");
                } else {
                    holder.tv_tody.setText("今日");
                }

            } else if (signDetailBenaList.get(0).getData().getSignStatus().get(position).getWeekend() == 7) {
                if (signDetailBenaList.get(0).getData().getSignStatus().get(position).getToday() != 1) {
                    holder.tv_tody.setText("周日");
                } else {
                    holder.tv_tody.setText("今日");
                }

            }
        }

        @Override
        public int getItemCount() {
            // The count is the size of the sign status list in element 0. The adapter is attached
            // only after signDetail has filled signDetailBenaList.
            return signDetailBenaList.get(0).getData().getSignStatus().size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            /**
             * Cell background container; onCreateViewHolder sets its size and it receives the tap.
             */
            private final LinearLayout ll_BG;//背景
            private final TextView tv_lingqv;//领取
            private final TextView tv_num;//数字
            private final TextView tv_tody;//星期


            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                ll_BG = itemView.findViewById(R.id.ll_BG);
                tv_lingqv = itemView.findViewById(R.id.tv_lingqv);
                tv_num = itemView.findViewById(R.id.tv_num);
                tv_tody = itemView.findViewById(R.id.tv_tody);

            }
        }
    }

}
