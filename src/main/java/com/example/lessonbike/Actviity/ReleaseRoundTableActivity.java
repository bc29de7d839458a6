/*
 * Lets a logged-in user compose a discussion post with a title, body text and up to four images,
 * then uploads everything as one multipart form. onCreate reads the stored login id and token. The
 * image grid adapter shows the chosen images plus an add tile. Tapping the add tile checks or
 * requests camera and media permissions before opening the Matisse picker. Picker results arrive
 * in onActivityResult, are appended to NewImageChoseBeanList, and the grid is refreshed.
 * Publishing sends that list with the text fields and handles the server's status code on the main
 * thread.
 */
package com.example.lessonbike.Actviity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.lessonbike.Bean.NewImageChoseBean;
import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.Tool.CustomRoundAngleImageView;
import com.example.lessonbike.Tool.Glide4Engine;
import com.example.lessonbike.ZKActyivity.LoginActivity;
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
import java.util.Map;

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

import pub.devrel.easypermissions.EasyPermissions;

public class ReleaseRoundTableActivity extends AppCompatActivity {

    private EditText et_zhiweiname;
    private EditText et_centey;
    private Button bt_lijifabu;

    private Tp_Adapter tp_adpter;

    private RecyclerView recycle_sppl;

    private ImageView iv_fanhui;

    private RelativeLayout loading_rl;

    private AVLoadingIndicatorView avi;

    private String id;
    private String token;

    private String filetj;

    private File files;

    private List<String> URL;

    /**
     * Chosen images in pick order, shared by the adapter (display and removal), startImage
     * (remaining quota) and publish (upload parts); the grid handles sizes 0 through 4.
     */
    private ArrayList<NewImageChoseBean> NewImageChoseBeanList = new ArrayList<>();

    /**
     * Scratch value returned by getItemCount; because it is a field, a list size outside 0..4
     * returns whatever count was stored last.
     */
    private int size;

    /**
     * Every image part is sent with this content type, whatever the picked file's real format is.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    /**
     * Remaining picker quota, recomputed in startImage as 4 minus the images already chosen, e.g.
     * 1 chosen gives 3.
     */
    private int iamge = 4;

    /**
     * Callback handed to SoulPermission: the picker opens only once every requested permission is
     * granted, and a refusal does nothing.
     */
    private CheckRequestPermissionsListener customListener = new CheckRequestPermissionsListener() {
        @Override
        public void onAllPermissionOk(Permission[] allPermissions) {
            startImage();
        }

        @Override
        public void onPermissionDenied(Permission[] refusedPermissions) {

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_round_table);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // A missing or empty stored id becomes "0", so the userId form field is never empty; the
        // token stays empty if absent.
        SharedPreferences sp = getSharedPreferences("logInfo", MODE_PRIVATE);
        id = sp.getString("id","");
        if (id.equals("")){
            id = "0";
        }
        token = sp.getString("token","");

        setView();
    }


    /**
     * 定义控件
     */
    private void setView() {
        loading_rl = (RelativeLayout) findViewById(R.id.loading_rl);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        recycle_sppl = (RecyclerView)findViewById(R.id.recycle_sppl);
        iv_fanhui = (ImageView) findViewById(R.id.iv_fanhui);
        et_zhiweiname = (EditText)findViewById( R.id.et_zhiweiname);
        et_centey = (EditText)findViewById( R.id.et_centey);
        bt_lijifabu = (Button) findViewById(R.id.bt_lijifabu);
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Horizontal manager with horizontal scrolling turned off, so the tiles (at most four) sit
        // in one fixed row sized by the adapter.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false) {

            @Override

            public boolean canScrollHorizontally() {

                return false;
            }

        };
        bt_lijifabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the title is required; empty content is sent as an empty field.
                if (et_zhiweiname.getText().toString().equals("")){
                    Toast.makeText(ReleaseRoundTableActivity.this,"请输入讨论标题",Toast.LENGTH_SHORT).show();
                }else {
                    // The overlay stays until hideLoading runs from one of the network callbacks.
                    loading_rl.setVisibility(View.VISIBLE);
                    avi.show();
                    publish();
                }
            }
        });
        recycle_sppl.setLayoutManager(layoutManager);

        tp_adpter = new Tp_Adapter();
        recycle_sppl.setAdapter(tp_adpter);
    }

    /**
     * Posted through runOnUiThread from the OkHttp callbacks, because view changes must happen on
     * the main thread.
     */
    private final Runnable hideLoading = new Runnable() {
        @Override
        public void run() {
            loading_rl.setVisibility(View.GONE);
            avi.hide();
        }
    };

    /**
     * Builds a multipart/form-data body with userId, title and content, adds one part per chosen
     * image, all under the same "file" field name, and posts it asynchronously with the token
     * header. The response's statusCode then picks the outcome: 200 shows the message and closes,
     * 403 opens login and clears the stored id and token, anything else shows the message.
     */
    private void publish() {
        MultipartBody.Builder requestBody1 = new MultipartBody.Builder();

        requestBody1.setType(MultipartBody.FORM);

        Map<String, String> params = new HashMap<String, String>();
        params.put("userId",id);
        params.put("title",et_zhiweiname.getText().toString());
        params.put("content",et_centey.getText().toString());

        for (String key : params.keySet()) {
            requestBody1.addFormDataPart(key, params.get(key));
        }
        // With no images chosen, the request carries only the three text fields.
        if (NewImageChoseBeanList.size() != 0){
            for (int i = 0; i < NewImageChoseBeanList.size(); i++) {
                files = new File(NewImageChoseBeanList.get(i).getUrl());
                requestBody1.addFormDataPart("file",files.getName(), RequestBody.create(MEDIA_TYPE_PNG, files));
            }
        }


        RequestBody requestBody = requestBody1.build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(ServerApi.tlpublish);
        requestBuilder.post(requestBody);
        requestBuilder.addHeader("token", token);

        Request request = requestBuilder.build();
        OkHttpClient httpClient = new OkHttpClient();
        Call call = httpClient.newCall(request);

        call.enqueue(new Callback() {
            // Both stay null if parsing fails before they are set; a null code falls through to
            // the final else branch.
            private String code;

            private String message;



            @Override
            public void onFailure(Call call, IOException e) {
                // Only the overlay is hidden here; the user sees no message on a network failure.
                call.cancel();
                runOnUiThread(hideLoading);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it, so it is done here on the worker
                // thread rather than inside the UI runnable.
                String result = response.body().string();
                // The overlay is hidden before parsing, so it disappears whatever the response
                // holds.
                runOnUiThread(hideLoading);
                try {
                    // If statusCode is missing, the exception also skips reading message, and the
                    // fallback text below is used.
                    code = new JSONObject(result).getString("statusCode");
                    message = new JSONObject(result).getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The fallback applies whenever message was not read. For example,
                    // {"statusCode":"500"} without a message shows the fallback text through the
                    // else branch.
                    if (message == null) {
                        message = "服务器返回数据错误";
                    }
                }

                // This callback runs on an OkHttp worker thread, so the Toast and navigation are
                // posted to the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                if ("200".equals(code)) {
                    Toast.makeText(ReleaseRoundTableActivity.this,message,Toast.LENGTH_SHORT).show();
                    finish();
                } else if ("403".equals(code)) {
                    // A 403 is treated as an expired login: the login screen opens and the stored
                    // credentials are cleared, while this activity stays open underneath.
                    Intent i = new Intent(ReleaseRoundTableActivity.this,LoginActivity.class);
                    startActivity(i);

                    SharedPreferences.Editor editor = getSharedPreferences("logInfo",MODE_PRIVATE).edit();
                    editor.putString("id","");
                    editor.putString("token","");
                    // commit writes synchronously, so the credentials are already cleared when the
                    // runnable returns.
                    editor.commit();
                }
                else {
                    Toast.makeText(ReleaseRoundTableActivity.this,message,Toast.LENGTH_SHORT).show();
                }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches forResult(0) in startImage; a cancelled pick is ignored.
        if (resultCode == RESULT_OK&&requestCode==0){
            URL = Matisse.obtainPathResult(data);//获取选中图片的路径
            // New picks are appended to the existing list; the picker's maxSelectable cap keeps
            // the total at four.
            for (int i=0;i<URL.size();i++){
                NewImageChoseBeanList.add(new NewImageChoseBean(URL.get(i)));
                Log.d("dsadasdas",NewImageChoseBeanList.get(i).getUrl());
            }
            tp_adpter.notifyDataSetChanged();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String[] write_read_storage = {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (ActivityCompat.checkSelfPermission( ReleaseRoundTableActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED ){
            //Have permission, do the thing!
            EasyPermissions.onRequestPermissionsResult( requestCode, permissions, grantResults, this);
        }
    }


    /**
     * Grid adapter over NewImageChoseBeanList. Each tile shows either an image with a delete badge
     * or the add tile, and the add tile follows the last image until four are chosen.
     */
    private class Tp_Adapter extends RecyclerView.Adapter<Tp_Adapter.ViewHolder>{
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_product_tupian,parent,false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            // Tile side is (screen width - 65) / 4 pixels with integer division, e.g. a 1080-wide
            // screen gives 1015 / 4 = 253 px square tiles.
            int i = getWindowManager().getDefaultDisplay().getWidth();
            ViewGroup.LayoutParams layoutparams1 = holder.rl_item.getLayoutParams();
            layoutparams1.width = (i-65)/4;
            layoutparams1.height = (i-65)/4;
            holder.rl_item.setLayoutParams(layoutparams1);

            ViewGroup.LayoutParams layoutparams2 = holder.rl_image_item.getLayoutParams();
            layoutparams2.width = (i-65)/4;
            layoutparams2.height = (i-65)/4;
            holder.rl_image_item.setLayoutParams(layoutparams2);

            // The order of these cases matters. A full list makes every position an image.
            // Otherwise the position equal to the list size is the add tile, e.g. with 2 images
            // positions 0 and 1 show images and position 2 shows the add tile.
            if (NewImageChoseBeanList.size()==0){
                holder.rl_add_image.setVisibility(View.VISIBLE);
                holder.item_iv_pl_showing.setVisibility(View.GONE);
                holder.rl_new_product_cha.setVisibility(View.GONE);
            }else if (NewImageChoseBeanList.size()==4){ //当列表里图片达到四张时
                holder.rl_add_image.setVisibility(View.GONE);
                holder.item_iv_pl_showing.setVisibility(View.VISIBLE);
                holder.rl_new_product_cha.setVisibility(View.VISIBLE);
                Picasso.with(ReleaseRoundTableActivity.this)
                        .load(String.valueOf(Uri.fromFile(new File(NewImageChoseBeanList.get(position).getUrl()))))
                        .into(holder.item_iv_pl_showing);
            }else if (position==NewImageChoseBeanList.size()){
                //当列表里图片不足四张并且达到长度时显示添加按钮
                holder.rl_add_image.setVisibility(View.VISIBLE);
                holder.item_iv_pl_showing.setVisibility(View.GONE);
                holder.rl_new_product_cha.setVisibility(View.GONE);
            }else{
                holder.item_iv_pl_showing.setVisibility(View.VISIBLE);
                holder.rl_new_product_cha.setVisibility(View.VISIBLE);
                holder.rl_add_image.setVisibility(View.GONE);
                Picasso.with(ReleaseRoundTableActivity.this)
                        .load(String.valueOf(Uri.fromFile(new File(NewImageChoseBeanList.get(position).getUrl()))))
                        .into(holder.item_iv_pl_showing);
            }
            // Rebuilt on every bind as the comma-joined paths of all chosen images.
            filetj = listToString(NewImageChoseBeanList);
            holder.rl_new_product_cha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener keeps the position from bind time. The full refresh afterwards
                    // rebinds every tile with its new position, and when the list drops below
                    // four, getItemCount brings the add tile back.
                    NewImageChoseBeanList.remove(NewImageChoseBeanList.get(position));
                    tp_adpter.notifyDataSetChanged();
                }
            });
            holder.rl_add_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The permission check ends in startImage, either directly or through
                    // customListener.
                    getPermission();//申请权限
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count is the images plus one add tile while there are fewer than four, e.g. 0
            // gives 1 and 3 gives 4; a full list of 4 gives exactly 4.
            if (NewImageChoseBeanList.size() == 0) {
                size = 1;
            } else if (NewImageChoseBeanList.size() != 0 && NewImageChoseBeanList.size() < 4) {
                size = NewImageChoseBeanList.size() + 1;
            } else if (NewImageChoseBeanList.size() == 4) {
                size = NewImageChoseBeanList.size();
            }
            return size;
        }
        public class ViewHolder extends RecyclerView.ViewHolder{
            private final RelativeLayout rl_add_image;
            private final CustomRoundAngleImageView item_iv_pl_showing;
            private final ImageView rl_new_product_cha;
            private final RelativeLayout rl_image_item;
            private final RelativeLayout rl_item;

            public ViewHolder(View itemView) {
                super(itemView);
                rl_add_image =itemView.findViewById(R.id.rl_add_image);
                item_iv_pl_showing = itemView.findViewById(R.id.item_iv_pl_showing);
                rl_new_product_cha = itemView.findViewById(R.id.rl_new_product_cha);
                rl_image_item = itemView.findViewById(R.id.rl_image_item);
                rl_item = itemView.findViewById(R.id.rl_item);
            }
        }
    }

    /**
     * Opens Matisse limited to the remaining slots; the result comes back to onActivityResult with
     * request code 0. This is only reached from the add tile, which is hidden at four images, so
     * the quota is at least 1.
     */
    private void startImage() {
        iamge = 4 - NewImageChoseBeanList.size();
        Matisse.from(ReleaseRoundTableActivity.this)
                //一级界面内需要展示的类型
                .choose(MimeType.ofImage())
                //是否在选择框显示角标
                .countable(true)
                //最大选择数量
                .maxSelectable(iamge)
                //是否显示拍照
                .capture(false)
                //拍照时的authority
                .captureStrategy(
                        new CaptureStrategy(true, "com.example.lessonbike.fileprovider"))
                //图片横竖方向
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                //缩略图的大小占比
                .thumbnailScale(0.85f)
                //选择主题
                .theme(R.style.Matisse_Zhihu)
                //Glide加载图片
                .imageEngine(new Glide4Engine())
                //返回选择结果
                .forResult(0);
    }
    /**
     * Android 13 and later asks for the granular media permissions instead of the external-storage
     * ones. If all are already held, the picker opens at once. Otherwise a consent dialog comes
     * first: agreeing hands the request to SoulPermission, whose customListener opens the picker,
     * and declining does nothing.
     */
    private void getPermission() {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        } else {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }

        boolean allPermissionsGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                allPermissionsGranted = false;
                break;
            }
        }

        if (!allPermissionsGranted) {
            // 请求权限
            new AlertDialog.Builder(this)
                    .setTitle("权限请求")
                    .setMessage("为了选择您要发布的图片，我们需要访问您的相机和媒体文件。您是否同意？")
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 用户同意权限请求时执行的代码
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                SoulPermission.getInstance().checkAndRequestPermissions(
                                        Permissions.build(Manifest.permission.CAMERA,
                                                Manifest.permission.READ_MEDIA_AUDIO,
                                                Manifest.permission.READ_MEDIA_IMAGES,
                                                Manifest.permission.READ_MEDIA_VIDEO),
                                        customListener); // 相机权限，读取音频权限，读取图片权限，读取视频权限
                            } else {
                                SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE), customListener);
                            }

                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 用户拒绝权限请求时执行的代码
                        }
                    })
                    .show();
        } else {
            // 所有权限都已经被授予，执行你的方法
            startImage();
        }
    }
    //ArrayList转String
    public String listToString(ArrayList<NewImageChoseBean> list) {
        // Joins the paths with commas and no trailing separator, e.g. paths a and b give "a,b"; an
        // empty list gives "".
        ArrayList<String> a = new ArrayList<String>();
        for (int i=0;i<list.size();i++){
            a.add(list.get(i).getUrl());
        }
        StringBuilder resultStr = new StringBuilder();

        // Becomes true after the first element, so a comma is written before every later element
        // only.
        boolean isFirst = false;

        for (String str : a) {
            if (isFirst) {
                resultStr.append(",");
            } else {
                isFirst = true;
            }
            resultStr.append(str);
        }
        return resultStr.toString();
    }
}
