/*
 * Shows the signed-in user's own posts in a paged list that supports pull-to-refresh and
 * load-more, and lets each row open a detail screen or be deleted. onCreate reads the stored user
 * id and token, binds the views, and sends the first page request. Each successful response is
 * parsed with Gson. Its rows are appended to GetmyPublishZIBeanList, and the adapter is then
 * created or notified. The refresh, load-more and delete paths change page and reset the lists
 * before calling GetmyPublish again, so those fields are state shared by the callbacks, the
 * listeners and the adapter. A 403 status from either request opens LoginActivity and blanks the
 * stored id and token.
 */
package com.example.lessonbike.ZKActyivity;

import android.annotation.SuppressLint;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.lessonbike.Actviity.DiscussionDetailsActivity;
import com.example.lessonbike.Actviity.JobDetailsActivity;
import com.example.lessonbike.Actviity.LectureDetailsActivity;
import com.example.lessonbike.Actviity.MushroomListDetailsActivity;
import com.example.lessonbike.Actviity.ProjectDetailsActivity;
import com.example.lessonbike.Actviity.ScientificResearchDetailsActivity;
import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.Tool.ActivityCollector;
import com.example.lessonbike.ZKBean.GetmyPublishBean;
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

public class MyReleaseActivity extends AppCompatActivity {


    private ImageView fanhui;
    private RecyclerView recycle_fabu;

    /**
     * Page counter sent as "offset". It starts at 1. Load-more increments it, refresh and a
     * successful delete reset it to 1, and a failed request after the first page steps it back by
     * one.
     */
    private int page = 1;
    private SmartRefreshLayout page_RefreshLayout;
    private Fabu_Adpter fabuadpter;
    private String id;
    /**
     * Holds the parsed response wrappers of the latest request, and only index 0 is ever read.
     * Every path that calls GetmyPublish after onCreate replaces it with an empty list first, so
     * index 0 is always the newest response.
     */
    private ArrayList<GetmyPublishBean> GetmyPublishBeanList = new ArrayList<>();
    /**
     * Rows from every page loaded so far, in arrival order, and the adapter's backing data.
     * Load-more appends to it, while refresh and a successful delete replace it with an empty
     * list.
     */
    private ArrayList<GetmyPublishBean.DataBean.ListBean> GetmyPublishZIBeanList = new ArrayList<>();

    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;
    private String token;
    private LinearLayout gwc_null;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_release);


        ActivityCollector.addActivity(this);

        // The light status bar flag only exists from API 23 (M), so it is applied only on those
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // A missing id becomes "0" so that every request still carries a userId value.
        SharedPreferences sharedPreferences = getSharedPreferences("logInfo", MODE_PRIVATE);
        id = sharedPreferences.getString("id", "");
        if (id.equals("")) {
            id = "0";
        }
        // Here the token is sent only as a header on the delete request, not on the list request.
        token = sharedPreferences.getString("token", "");
        setView();
        // setView has to run first because the callbacks of GetmyPublish use the views it binds.
        GetmyPublish();
    }

    private void GetmyPublish() {
        // Sends the page counter with a fixed limit of 10. For example, the first load-more sends
        // offset=2 and limit=10.
        OkHttpUtils.post().url(ServerApi.myPublish)
                .addParams("userId", id)
                .addParams("offset", String.valueOf(page))
                .addParams("limit", String.valueOf(10))
                .build().execute(new StringCallback() {

            private String code;
            private String message;

            @Override
            public void onError(Call call, Exception e, int id) {
                // Both indicators are finished whatever gesture started the request, so whichever
                // one is spinning stops.
                page_RefreshLayout.finishRefresh();
                page_RefreshLayout.finishLoadMore();
                loading_rl.setVisibility(View.GONE);
                avi.hide();
                // Undoes the load-more increment so that the next attempt asks for the same page
                // again. For example, a load-more raises page to 3, a failure drops it back to 2,
                // and the next load-more requests 3 again. Page 1 is left as it is.
                if (page > 1) {
                    page--;
                }
                Toast.makeText(MyReleaseActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                page_RefreshLayout.finishRefresh();
                page_RefreshLayout.finishLoadMore();
                Log.d("release", response);

                try {
                    // org.json's getString also returns numeric values as text, so a status of 200
                    // compares equal to "200".
                    code = new JSONObject(response).getString("statusCode");
                    message = new JSONObject(response).getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loading_rl.setVisibility(View.GONE);
                avi.hide();
                if (code.equals("200")) {
                    // Wraps the raw response in a one-element list. String.valueOf then renders it
                    // as "[" + response + "]", a JSON array that Gson reads into
                    // ArrayList<GetmyPublishBean>, so bean holds exactly one wrapper.
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(response);
                    Gson gson = new Gson();
                    ArrayList<GetmyPublishBean> bean = gson.fromJson(String.valueOf(list), new TypeToken<ArrayList<GetmyPublishBean>>() {
                    }.getType());
                    for (int i = 0; i < bean.size(); i++) {
                        GetmyPublishBean s = bean.get(i);
                        GetmyPublishBeanList.add(new GetmyPublishBean(s.getStatusCode(), s.getMessage(), s.getData()));
                    }


                    // Reads only the first wrapper's data list. Each row is rebuilt from its
                    // typeId, subTypeId, typeName, id, time and title, and appended after the rows
                    // from earlier pages.
                    for (int i = 0; i < GetmyPublishBeanList.get(0).getData().getList().size(); i++) {
                        GetmyPublishZIBeanList.add(new GetmyPublishBean.DataBean.ListBean(GetmyPublishBeanList.get(0).getData().getList().get(i).getTypeId(),
                                GetmyPublishBeanList.get(0).getData().getList().get(i).getSubTypeId(),
                                GetmyPublishBeanList.get(0).getData().getList().get(i).getTypeName(),
                                GetmyPublishBeanList.get(0).getData().getList().get(i).getId(),
                                GetmyPublishBeanList.get(0).getData().getList().get(i).getTime(),
                                GetmyPublishBeanList.get(0).getData().getList().get(i).getTitle()
                        ));
                    }

                    // The adapter reads GetmyPublishZIBeanList directly, so notifying it shows
                    // every row loaded so far.
                    if (fabuadpter == null) {
                        LinearLayoutManager LinearLayoutManager = new LinearLayoutManager(MyReleaseActivity.this);
                        LinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        recycle_fabu.setLayoutManager(LinearLayoutManager);
                        fabuadpter = new Fabu_Adpter();
                        recycle_fabu.setAdapter(fabuadpter);
                    } else {
                        fabuadpter.notifyDataSetChanged();
                    }

                    // The empty-state view replaces the list only when no rows at all have been
                    // loaded, not when a later page comes back empty.
                    if(GetmyPublishZIBeanList.size()==0){
                        gwc_null.setVisibility(View.VISIBLE);
                        recycle_fabu.setVisibility(View.GONE);
                    }else{
                        gwc_null.setVisibility(View.GONE);
                        recycle_fabu.setVisibility(View.VISIBLE);
                    }

                    // The refresh header, footer, listeners and back button are set up only once a
                    // 200 response arrives. Every later 200 response repeats the setup and
                    // replaces the earlier listeners.
                    initView();
                } else if (code.equals("403")) {
                    // On 403 the login screen is opened and the stored id and token are blanked.
                    // commit writes the change synchronously.
                    Intent intent3 = new Intent(MyReleaseActivity.this, LoginActivity.class);
                    startActivity(intent3);
                    SharedPreferences sharedPreferences1 = getSharedPreferences("logInfo", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences1.edit();
                    editor.putString("id", "");
                    editor.putString("token", "");
                    editor.commit();
                } else {
                    // Any other status shows the message that came from the server.
                    Toast.makeText(MyReleaseActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initView() {

        page_RefreshLayout.setRefreshHeader(new ClassicsHeader(this));//下拉的样式
        page_RefreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));//上拉的样式
        page_RefreshLayout.setEnableLoadMore(true);//上拉加载
        page_RefreshLayout.setEnableRefresh(true);
        //上啦监听
        page_RefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Keeps the rows already accumulated but empties the wrapper list, so index 0 in
                // onResponse is the new page.
                page++;
                GetmyPublishBeanList = new ArrayList<>();
                GetmyPublish();
            }
        });
        page_RefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Starts over from page 1 with both lists emptied. The adapter sees the new empty
                // list because it reads the field on every call.
                page = 1;
                GetmyPublishZIBeanList = new ArrayList<>();
                GetmyPublishBeanList = new ArrayList<>();
                GetmyPublish();
            }
        });

        // Closes this screen and returns to the previous one.
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Binds the views and shows the loading overlay. The overlay stays up until the first list
     * request succeeds or fails.
     */
    private void setView() {
        gwc_null = findViewById(R.id.gwc_null);
        fanhui = (ImageView) findViewById(R.id.fanhui);
        page_RefreshLayout = (SmartRefreshLayout) findViewById(R.id.page_RefreshLayout);
        recycle_fabu = (RecyclerView) findViewById(R.id.recycle_fabu);
        loading_rl = (RelativeLayout) findViewById(R.id.loading_rl);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        loading_rl.setVisibility(View.VISIBLE);
        avi.show();
    }


    /**
     * Reads GetmyPublishZIBeanList from the outer activity on every call, so reassigning that
     * field changes what the list shows after the next notify.
     */
    private class Fabu_Adpter extends RecyclerView.Adapter<Fabu_Adpter.ViewHolder> {
        @NonNull
        @Override
        public Fabu_Adpter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myrelease, parent, false);

            return new ViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull Fabu_Adpter.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {



            // Picks the detail screen from typeId. Type 1 opens guidance needs, 2 a job, 4 a
            // lecture, 6 the mushroom list, and any other value a discussion. For type 3,
            // subTypeId 1 opens a project and any other value opens scientific research; for
            // example, typeId 3 with subTypeId 2 opens ScientificResearchDetailsActivity. Each
            // screen gets the row id as a String extra named "id".
            viewHolder.ll_FABU.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GetmyPublishZIBeanList.get(position).getTypeId() == 1) {
                        Intent intent = new Intent(MyReleaseActivity.this, GuidanceNeedsDetailsActivity.class);
                        intent.putExtra("id", String.valueOf(GetmyPublishZIBeanList.get(position).getId()));
                        startActivity(intent);
                    } else if (GetmyPublishZIBeanList.get(position).getTypeId() == 2) {
                        Intent intent = new Intent(MyReleaseActivity.this, JobDetailsActivity.class);
                        intent.putExtra("id", String.valueOf(GetmyPublishZIBeanList.get(position).getId()));
                        startActivity(intent);
                    } else if (GetmyPublishZIBeanList.get(position).getTypeId() == 3) {
                        if (GetmyPublishZIBeanList.get(position).getSubTypeId() == 1) {
                            Intent intent = new Intent(MyReleaseActivity.this, ProjectDetailsActivity.class);
                            intent.putExtra("id", String.valueOf(GetmyPublishZIBeanList.get(position).getId()));
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(MyReleaseActivity.this, ScientificResearchDetailsActivity.class);
                            intent.putExtra("id", String.valueOf(GetmyPublishZIBeanList.get(position).getId()));
                            startActivity(intent);
                        }
                    } else if (GetmyPublishZIBeanList.get(position).getTypeId() == 4) {
                        Intent intent = new Intent(MyReleaseActivity.this, LectureDetailsActivity.class);
                        intent.putExtra("id", String.valueOf(GetmyPublishZIBeanList.get(position).getId()));
                        startActivity(intent);
                    }
                    else if (GetmyPublishZIBeanList.get(position).getTypeId() == 6) {
                        Intent intent = new Intent(MyReleaseActivity.this, MushroomListDetailsActivity.class);
                        intent.putExtra("id", String.valueOf(GetmyPublishZIBeanList.get(position).getId()));
                        startActivity(intent);
                    }

                    else {
                        Intent intent = new Intent(MyReleaseActivity.this, DiscussionDetailsActivity.class);
                        intent.putExtra("id", String.valueOf(GetmyPublishZIBeanList.get(position).getId()));
                        startActivity(intent);
                    }
                }
            });

            // Appending "" turns each value into text. The date line gets a fixed suffix after the
            // time.
            viewHolder.item_tv_release_title.setText((GetmyPublishZIBeanList.get(position).getTitle())+"");
            viewHolder.item_tv_release_leixing.setText((GetmyPublishZIBeanList.get(position).getTypeName())+"");
            viewHolder.item_tv_release_date.setText((GetmyPublishZIBeanList.get(position).getTime()) + "发布");

            viewHolder.item_tv_release_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete request sends the token header, the user id, and the typeId and
                    // id of the row at the position bound here.
                    OkHttpUtils.post().url(ServerApi.delMyPublish)
                            .addHeader("token", token)
                            .addParams("userId", id)
                            .addParams("typeId", String.valueOf(GetmyPublishZIBeanList.get(position).getTypeId()))
                            .addParams("id", String.valueOf(GetmyPublishZIBeanList.get(position).getId()))
                            .build().execute(new StringCallback() {

                        private String code;
                        private String message;

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(MyReleaseActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                code = new JSONObject(response).getString("statusCode");
                                message = new JSONObject(response).getString("message");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // On success both lists are emptied before notify, so the list clears
                            // at once. Page 1 is then reloaded and the server message is shown.
                            if (code.equals("200")) {
                                GetmyPublishBeanList = new ArrayList<>();
                                GetmyPublishZIBeanList = new ArrayList<>();
                                fabuadpter.notifyDataSetChanged();
                                page = 1;
                                GetmyPublish();
                                Toast.makeText(MyReleaseActivity.this, message, Toast.LENGTH_SHORT).show();
                            } else if (code.equals("403")) {
                                // Same 403 handling as the list request: open login, then blank
                                // the stored id and token.
                                Intent intent3 = new Intent(MyReleaseActivity.this, LoginActivity.class);
                                startActivity(intent3);
                                SharedPreferences sharedPreferences1 = getSharedPreferences("logInfo", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences1.edit();
                                editor.putString("id", "");
                                editor.putString("token", "");
                                editor.commit();
                            } else {
                                Toast.makeText(MyReleaseActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount() {
            return GetmyPublishZIBeanList.size();
        }


        /**
         * Holds the row's views, found once per inflated item so that binding does not search the
         * view tree again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            private final TextView item_tv_release_title;
            private final TextView item_tv_release_leixing;
            private final TextView item_tv_release_date;
            private final TextView item_tv_release_delete;
            private final LinearLayout ll_FABU;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                ll_FABU = itemView.findViewById(R.id.ll_FABU);
                item_tv_release_title = itemView.findViewById(R.id.item_tv_release_title);
                item_tv_release_delete = itemView.findViewById(R.id.item_tv_release_delete);
                item_tv_release_leixing = itemView.findViewById(R.id.item_tv_release_leixing);
                item_tv_release_date = itemView.findViewById(R.id.item_tv_release_date);
            }
        }
    }
}
