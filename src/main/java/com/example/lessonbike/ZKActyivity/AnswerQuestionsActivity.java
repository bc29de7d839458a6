/*
 * Lets the user write a reply to a request (a follow-up question or guidance, chosen by the
 * "stats" extra), attach up to six images, and post everything as one multipart form. The
 * logged-in user id and token come from the "logInfo" preferences, and the request id comes from
 * the launching intent. The selected images live in NewImageChoseBeanList, which three parts
 * share: the adapter draws it as thumbnails plus an add tile, the Matisse picker appends to it
 * through onActivityResult, and the submit click uploads it. The server's statusCode decides
 * whether the screen closes, shows a message, or sends the user back to login.
 */
package com.example.lessonbike.ZKActyivity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.lessonbike.Bean.NewImageChoseBean;
import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.Tool.ActivityCollector;
import com.example.lessonbike.Tool.CustomRoundAngleImageView;
import com.example.lessonbike.Tool.Glide4Engine;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerQuestionsActivity extends AppCompatActivity {

    private ImageView iv_fanhui;
    private TextView tv_title;
    /**
     * Login user id from preferences, replaced by "0" when nothing is stored; sent as the userId
     * form field.
     */
    private String id;
    private String token;
    private Button bt_help_submit;
    /**
     * Taken from the intent's "id" extra and sent as guideDemandId.
     */
    private String xuqiuid;
    private RecyclerView recycle_xueli;
    private renzheng_Adapter renzhengadapter;
    /**
     * Item count last computed by getItemCount.
     */
    private int size;
    private ArrayList URqq = new ArrayList();
    /**
     * Chosen image paths, from 0 to 6 entries; the adapter, the picker result and the upload all
     * read or change this list.
     */
    private ArrayList<NewImageChoseBean> NewImageChoseBeanList = new ArrayList<>();
    /**
     * How many more images the picker may return, recomputed just before it opens.
     */
    private int iamge = 6;
    /**
     * Paths from the most recent picker result, copied into NewImageChoseBeanList.
     */
    private List<String> URL;
    private EditText et_help_neirong;
    /**
     * Intent "stats" extra; setView reads it, so the launching intent must carry it.
     */
    private String stats;
    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_questions);
        ActivityCollector.addActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        SharedPreferences pref = getSharedPreferences("logInfo", MODE_PRIVATE);
        id = pref.getString("id", "");
        // An empty stored id means no login, so "0" is used as the user id.
        if (id.equals("")) {
            id = "0";
        }
        token = pref.getString("token", "");

        Intent intent3 = getIntent();
        xuqiuid = intent3.getStringExtra("id");
        stats = intent3.getStringExtra("stats");

        // setView must run first because initView attaches the adapter and listeners to the views
        // it looks up.
        setView();
        initView();
    }

    private void initView() {
        // Thumbnails sit in a single horizontal row with user scrolling turned off.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        recycle_xueli.setLayoutManager(linearLayoutManager);
        renzhengadapter = new renzheng_Adapter();
        recycle_xueli.setAdapter(renzhengadapter);
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bt_help_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the whole reply as a multipart/form-data body: three text fields, then
                // one part per image.
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                //将请求的参数放入map集合中，进行遍历
                HashMap<String, String> map = new HashMap<>();
                map.put("userId", id);
                map.put("guideDemandId", xuqiuid);
                map.put("content", et_help_neirong.getText().toString());
                // HashMap gives no fixed key order, so the three text fields can appear in any
                // order in the body.
                for (String s : map.keySet()) {
                    //追加表单信息
                    builder.addFormDataPart(s, map.get(s));
                }
                if (NewImageChoseBeanList.size() != 0) {
                    for (int j = 0; j < NewImageChoseBeanList.size(); j++) {
                        files = new File(NewImageChoseBeanList.get(j).getUrl());
                        // Every image goes under the same part name "file", each declared as
                        // image/png whatever its real format.
                        builder.addFormDataPart("file", files.getName(),
                                RequestBody.create(MEDIA_TYPE_PNG, files));
                    }
                }
                MultipartBody multipartBody = builder.build();
                //创建请求Request
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(ServerApi.answer);
                requestBuilder.post(multipartBody);
                // The stored login token goes in a "token" header.
                requestBuilder.addHeader("token", token);
                Request request = requestBuilder.build();
                //创建Okhttpclient对象
                OkHttpClient httpClient = new OkHttpClient();
                //发送请求
                Call call = httpClient.newCall(request);
                //通过回调访问请求的响应
                call.enqueue(new Callback() {

                    private String code;
                    private String message;

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure only cancels the call: the user sees no message and
                        // the screen stays open.
                        call.cancel();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body can be read only once, so it is read into a string first and
                        // then parsed. If parsing fails, code stays null and the final branch runs
                        // with a stand-in message.
                        String detail_body = response.body().string();
                        try {
                            // Both fields come from the same top-level JSON object; if statusCode
                            // is missing, the JSONException leaves code null.
                            code = new JSONObject(detail_body).getString("statusCode");
                            message = new JSONObject(detail_body).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (message == null) {
                                message = "服务器返回数据错误";
                            }
                        }
                        // The callback runs on an OkHttp worker thread, so the result is handled
                        // on the UI thread, which Toast needs.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only "200" closes the screen. "403" clears the login and opens
                                // the login screen. Any other code, including null, just shows the
                                // message.
                                if ("200".equals(code)) {
                                    Toast.makeText(AnswerQuestionsActivity.this, message, Toast.LENGTH_SHORT).show();
                                    finish();
                                } else if ("403".equals(code)) {
                                    //删除本地存储信息
                                    Intent intent = new Intent(AnswerQuestionsActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    SharedPreferences sp = getSharedPreferences("logInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor edit = sp.edit();
                                    edit.putString("id", "");
                                    edit.putString("token", "");
                                    // commit writes synchronously, so the cleared values are on
                                    // disk before this method returns.
                                    edit.commit();
                                } else {
                                    Toast.makeText(AnswerQuestionsActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    private void setView() {
        iv_fanhui = (ImageView) findViewById(R.id.iv_fanhui);
        tv_title = (TextView) findViewById(R.id.tv_title);
        bt_help_submit = (Button) findViewById(R.id.bt_help_submit);
        recycle_xueli = (RecyclerView) findViewById(R.id.recycle_xueli);
        et_help_neirong = (EditText) findViewById(R.id.et_help_neirong);
        loading_rl = (RelativeLayout) findViewById(R.id.loading_rl);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        if (stats.equals("1")) {
            tv_title.setText("继续追问");
            et_help_neirong.setHint("请输入您的追问内容");
        } else {
            tv_title.setText("指导内容");
            et_help_neirong.setHint("请输入您指导建议");
        }
    }

    /**
     * Draws one tile per chosen image plus a trailing add tile until six images are chosen. A
     * tile's delete icon removes that image, and the add tile asks for permissions and then opens
     * the picker.
     */
    private class renzheng_Adapter extends RecyclerView.Adapter<renzheng_Adapter.ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            view = layoutInflater.inflate(R.layout.item_zhidao_tupian, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Tiles are square, with a side of a quarter of the screen width after subtracting 65
            // px; on a 1080 px screen that is (1080 - 65) / 4 = 253 px. This local size is
            // separate from the size field.
            int width = getWindowManager().getDefaultDisplay().getWidth();
            ViewGroup.LayoutParams params = holder.rl_item.getLayoutParams();
            int size = (width - 65) / 4;
            params.width = size;
            params.height = size;
            holder.rl_item.setLayoutParams(params);

            ViewGroup.LayoutParams params1 = holder.rl_image_item.getLayoutParams();
            params1.width = size;
            params1.height = size;
            holder.rl_image_item.setLayoutParams(params1);

            // Three cases: with no images the single tile is the add tile; with six there is no
            // add tile and each position shows an image; otherwise the last position is the add
            // tile.
            if (NewImageChoseBeanList.size() == 0) {
                holder.rl_add_image.setVisibility(View.VISIBLE);
                holder.item_iv_pl_showing.setVisibility(View.GONE);
                holder.rl_new_product_cha.setVisibility(View.GONE);
            } else if (NewImageChoseBeanList.size() == 6) {
                holder.rl_add_image.setVisibility(View.GONE);
                holder.item_iv_pl_showing.setVisibility(View.VISIBLE);
                holder.rl_new_product_cha.setVisibility(View.VISIBLE);
                Uri uri = Uri.fromFile(new File(NewImageChoseBeanList.get(position).getUrl()));
                Picasso.with(AnswerQuestionsActivity.this)
                        .load(String.valueOf(uri))
                        .fit()
                        .into(holder.item_iv_pl_showing);
            } else {
                // With 3 images there are 4 positions, so position 3 is the add tile and positions
                // 0 to 2 load images.
                if (position == NewImageChoseBeanList.size()) {
                    holder.rl_add_image.setVisibility(View.VISIBLE);
                    holder.item_iv_pl_showing.setVisibility(View.GONE);
                    holder.rl_new_product_cha.setVisibility(View.GONE);
                } else {
                    holder.item_iv_pl_showing.setVisibility(View.VISIBLE);
                    holder.rl_new_product_cha.setVisibility(View.VISIBLE);
                    holder.rl_add_image.setVisibility(View.GONE);
                    Uri uri = Uri.fromFile(new File(NewImageChoseBeanList.get(position).getUrl()));
                    Picasso.with(AnswerQuestionsActivity.this)
                            .load(String.valueOf(uri))
                            .fit()
                            .into(holder.item_iv_pl_showing);
                }
            }
            holder.rl_new_product_cha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the entry at the position captured at bind time; a full rebind
                    // follows, so every tile's position and the add tile come back in step with
                    // the list.
                    NewImageChoseBeanList.remove(NewImageChoseBeanList.get(position));
                    renzhengadapter.notifyDataSetChanged();
                }
            });

            holder.rl_add_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPermission();
                }
            });
        }

        @Override
        public int getItemCount() {
            // 0 images give 1 item (just the add tile), 1 to 5 give n + 1, and 6 give 6, so the
            // add tile goes away at the limit.
            if (NewImageChoseBeanList.size() == 0) {
                size = 1;
            } else if (NewImageChoseBeanList.size() != 0 && NewImageChoseBeanList.size() < 6) {
                size = NewImageChoseBeanList.size() + 1;
            } else if (NewImageChoseBeanList.size() == 6) {
                size = NewImageChoseBeanList.size();
            }
            return size;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private final CustomRoundAngleImageView item_iv_pl_showing;
            private final RelativeLayout rl_add_image;
            private final ImageView rl_new_product_cha;
            private final RelativeLayout rl_image_item;
            private final RelativeLayout rl_item;

            public ViewHolder(View view) {
                super(view);
                rl_add_image = (RelativeLayout) view.findViewById(R.id.rl_add_image);
                item_iv_pl_showing = (CustomRoundAngleImageView) view.findViewById(R.id.item_iv_pl_showing);//图片展示
                rl_new_product_cha = (ImageView) view.findViewById(R.id.rl_new_product_cha);//删除
                rl_image_item = (RelativeLayout) view.findViewById(R.id.rl_image_item);//图片布局
                rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);//图片布局
            }
        }
    }

    /**
     * Declared content type for every uploaded image part.
     */
    private final static MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    /**
     * Holds the file for the image part being added in the submit loop.
     */
    private File files;

    /**
     * The picker opens only when camera and both storage permissions (on API 33 and above, the
     * three media permissions) are granted. A denial does nothing.
     */
    private void getPermission() {
        // API 33 and above asks for camera plus the three media-read permissions, while older
        // versions ask for camera plus external storage read and write; the picker opens only when
        // all of them are granted.
        SoulPermission.getInstance().checkAndRequestPermissions(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Permissions.build(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO) : Permissions.build(
                android.Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE), new CheckRequestPermissionsListener() {
            @Override
            public void onAllPermissionOk(Permission[] allPermissions) {
                //全部同意
                iamge = 6 - NewImageChoseBeanList.size();
                // Camera capture is offered as well, and photos taken are stored through the app's
                // file provider authority.
                Matisse.from(AnswerQuestionsActivity.this)
                        .choose(MimeType.ofImage())
                        .countable(true)
                        .maxSelectable(iamge)
                        .capture(true)
                        .captureStrategy(
                                new CaptureStrategy(true, "com.example.lessonbike.fileprovider"))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.7f)
                        .theme(R.style.Matisse_Dracula)
                        .imageEngine(new Glide4Engine())
                        .forResult(0);
            }

            @Override
            public void onPermissionDenied(Permission[] refusedPermissions) {
                //拒绝
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled picks and other request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == 0) {
            URL = Matisse.obtainPathResult(intent);
            for (int i = 0; i < URL.size(); i++) {
                NewImageChoseBeanList.add(new NewImageChoseBean(URL.get(i)));
            }
            // A full rebind updates getItemCount, so the add tile moves or disappears.
            renzhengadapter.notifyDataSetChanged();
        }
    }
}
