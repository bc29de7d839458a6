/*
 * Lets the user type an education entry, pick up to six images and upload both in one multipart
 * POST to `ServerApi.education`. `NewImageChoseBeanList` is the shared state. The picker result in
 * `onActivityResult` appends to it, each tile's remove button deletes from it, the adapter reads
 * it to choose which tiles to show, and the upload click sends one file part per entry. `onCreate`
 * reads the stored login, then binds views in `setView` before `initView` attaches listeners and
 * the adapter. Adding images goes through `getPermission`, which opens the picker only after every
 * requested permission is granted.
 */
package com.example.lessonbike.ZKActyivity;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AcademicCertificationActivity extends AppCompatActivity {

    private ImageView iv_fanhui;
    //编辑框
    private EditText et_update_xueli;
    //学历图片列表
    private RecyclerView recycle_xueli;
    private Button bt_updata_renzheng;
    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;
    private ArrayList URqq = new ArrayList<String>();
    /**
     * Paths returned by the most recent picker result; they are copied into
     * `NewImageChoseBeanList` rather than replacing it.
     */
    private List<String> URL;
    private renzheng_Adapter renzhengadapter;
    /**
     * Chosen images in selection order and the adapter's only data source. Its size picks the tile
     * layout and item count. The picker limit keeps it at no more than six.
     */
    private ArrayList<NewImageChoseBean> NewImageChoseBeanList = new ArrayList<>();
    /**
     * Upper bound passed to the picker, recomputed before each launch as 6 minus the images
     * already chosen; with 2 chosen it becomes 4.
     */
    private int iamge = 6;
    /**
     * Holds the count last computed by `getItemCount`, which returns it.
     */
    private int size;
    /**
     * Reused for each image while the upload request is built.
     */
    private File files;
    /**
     * Login token sent as the "token" header of the upload.
     */
    private String token;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_academic_certification);

        ActivityCollector.addActivity(this);
        //状态栏浅色模式（深色图标）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
        }
        // Login data saved under "logInfo"; when no id is stored, the default is replaced by "0",
        // so the userId parameter is never blank.
        SharedPreferences preferences = getSharedPreferences("logInfo", MODE_PRIVATE);
        this.id = preferences.getString("id", "");
        if (id.equals("")){id="0";}
        this.token = preferences.getString("token", "");
        // `setView` must run first because `initView` sets listeners on the views it looks up;
        // reversing them would dereference null fields.
        setView();
        initView();
    }

    private void initView() {
        //点击上传按钮
        bt_updata_renzheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loading overlay shown for the whole request and hidden again in both `onError`
                // and `onResponse`.
                avi.show();
                loading_rl.setVisibility(View.VISIBLE);
                // Form body: token header, userId and the edit text, plus one "file" part per
                // chosen image, all under the same part name. With no images, only the two text
                // parameters are sent.
                PostFormBuilder builder = OkHttpUtils.post();
                builder.url(ServerApi.education);
                builder.addHeader("token", token)
                        .addParams("userId",id)
                        .addParams("education", et_update_xueli.getText().toString());
                if (NewImageChoseBeanList.size()!=0){
                    // Each `NewImageChoseBean` url is a local path from the picker, so it can be
                    // wrapped directly in a `File`.
                    for (int i = 0; i < NewImageChoseBeanList.size(); i++) {
                        files = new File(NewImageChoseBeanList.get(i).getUrl());
                        builder.addFile("file",files.getName(),files);
                    }
                }
                // Each click builds a new callback object, so `code` and `message` start as null
                // for every request.
                builder.build().execute(new StringCallback() {
                    private String code;
                    private String message;

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        avi.hide();
                        loading_rl.setVisibility(View.GONE);
                        Toast.makeText(AcademicCertificationActivity.this, "上传失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // If "statusCode" is missing or the body is not JSON, `code` stays null
                        // and `message` becomes "上传失败". If only "message" is missing, the text
                        // follows the code, e.g. statusCode "200" gives "上传成功".
                        try {
                            code = new JSONObject(response).getString("statusCode");
                            message = new JSONObject(response).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (message == null) {
                                message = "200".equals(code) ? "上传成功" : "上传失败";
                            }
                        }
                        avi.hide();
                        loading_rl.setVisibility(View.GONE);
                        // "200" shows the server message and closes the screen. "403" opens the
                        // login screen and clears the stored id and token; this screen is not
                        // finished. Any other code only shows the message.
                        if ("200".equals(code)) {
                            Toast.makeText(AcademicCertificationActivity.this, message, Toast.LENGTH_SHORT).show();
                            finish();
                        } else if ("403".equals(code)) {
                            Intent intent = new Intent(AcademicCertificationActivity.this, LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences.Editor editor = getSharedPreferences("logInfo", MODE_PRIVATE).edit();
                            editor.putString("id", "");
                            editor.putString("token", "");
                            // `commit` writes the cleared login synchronously before the callback
                            // returns.
                            editor.commit();
                        } else {
                            Toast.makeText(AcademicCertificationActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        // Tiles are laid out in one horizontal row with user scrolling turned off.
        LinearLayoutManager pinglunlinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        recycle_xueli.setLayoutManager(pinglunlinearLayoutManager);

        renzhengadapter = new renzheng_Adapter();
        recycle_xueli.setAdapter(renzhengadapter);

        // Back arrow closes the screen without uploading.
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void setView() {
        iv_fanhui = findViewById(R.id.iv_fanhui);
        et_update_xueli = findViewById(R.id.et_update_xueli);
        recycle_xueli = findViewById(R.id.recycle_xueli);
        bt_updata_renzheng = findViewById(R.id.bt_updata_renzheng);
        loading_rl = findViewById(R.id.loading_rl);
        avi = findViewById(R.id.avi);

    }

    //动态获取权限
    private void getPermission() {
        // On API 33 and above, the request asks for camera and the `READ_MEDIA` permissions; below
        // that, camera and external storage read/write. The picker opens only when all of them are
        // granted, and a refusal does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            SoulPermission.getInstance().checkAndRequestPermissions(
                    Permissions.build(
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_MEDIA_AUDIO,
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO),
                    new CheckRequestPermissionsListener() {
                        @Override
                        public void onAllPermissionOk(Permission[] allPermissions) {
                            // Remaining slots; e.g. with 4 images chosen, the picker allows 2
                            // more, so the list cannot pass six.
                            int isSelectPic = 6 - NewImageChoseBeanList.size();
                            iamge = isSelectPic;
                            // Images only, numbered selection, in-picker camera disabled. Request
                            // code 0 is the one `onActivityResult` checks for.
                            Matisse.from(AcademicCertificationActivity.this)
                                    .choose(MimeType.ofImage()) // 选择照片类型
                                    .countable(true)//照片带序号
                                    .maxSelectable(iamge)
                                    .capture(false)//不启用拍照
                                    .captureStrategy(new CaptureStrategy(true, "com.example.lessonbike.fileprovider"))
                                    .restrictOrientation(SCREEN_ORIENTATION_UNSPECIFIED)
                                    .thumbnailScale(0.7f)  // 选择查看图片的缩放大小
                                    .theme(R.style.Matisse_Dracula)
                                    .imageEngine(new Glide4Engine())
                                    .forResult(0);
                        }

                        @Override
                        public void onPermissionDenied(Permission[] refusedPermissions) {
                        }
                    });
        } else {
            SoulPermission.getInstance().checkAndRequestPermissions(
                    Permissions.build(
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    new CheckRequestPermissionsListener() {
                        @Override
                        public void onAllPermissionOk(Permission[] allPermissions) {
                            // Same slot calculation and picker setup as the API 33+ branch.
                            int isSelectPic = 6 - NewImageChoseBeanList.size();
                            iamge = isSelectPic;
                            Matisse.from(AcademicCertificationActivity.this)
                                    .choose(MimeType.ofImage()) // 选择照片类型
                                    .countable(true)//照片带序号
                                    .maxSelectable(iamge)
                                    .capture(false)//不启用拍照
                                    .captureStrategy(new CaptureStrategy(true, "com.example.lessonbike.fileprovider"))
                                    .restrictOrientation(SCREEN_ORIENTATION_UNSPECIFIED)
                                    .thumbnailScale(0.7f)  // 选择查看图片的缩放大小
                                    .theme(R.style.Matisse_Dracula)
                                    .imageEngine(new Glide4Engine())
                                    .forResult(0);
                        }

                        @Override
                        public void onPermissionDenied(Permission[] refusedPermissions) {
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result for request code 0 is handled; new paths are appended after
        // earlier picks, and the full refresh makes `getItemCount` recompute the tile count.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            URL = Matisse.obtainPathResult(data);
            for (int j = 0; j < URL.size(); j++) {
                NewImageChoseBeanList.add(new NewImageChoseBean(URL.get(j)));
            }
            renzhengadapter.notifyDataSetChanged();
        }
    }

    /**
     * Positions 0 to n−1 show chosen images with a remove button. While fewer than six images are
     * chosen, position n is the add tile.
     */
    private class renzheng_Adapter extends RecyclerView.Adapter<renzheng_Adapter.ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_product_tupian, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Each tile is a square sized from the screen width minus 65 pixels, divided by three
            // with integer division; a 1080-pixel width gives 1015 / 3 = 338.
            int width = getWindowManager().getDefaultDisplay().getWidth();
            ViewGroup.LayoutParams layoutParamsRl_item = holder.rl_item.getLayoutParams();
            layoutParamsRl_item.width = (width - 65) / 3;
            layoutParamsRl_item.height = (width - 65) / 3;
            holder.rl_item.setLayoutParams(layoutParamsRl_item);
            ViewGroup.LayoutParams layoutParamsRl_image_item = holder.rl_image_item.getLayoutParams();
            layoutParamsRl_image_item.width = (width - 65) / 3;
            layoutParamsRl_image_item.height = (width - 65) / 3;
            holder.rl_image_item.setLayoutParams(layoutParamsRl_image_item);
            // With no images, the single item is the add tile. With exactly six, every position is
            // an image and no add tile exists.
            if (NewImageChoseBeanList.size() == 0) {
                holder.rl_add_image.setVisibility(View.VISIBLE);
                holder.item_iv_pl_showing.setVisibility(View.GONE);
                holder.rl_new_product_cha.setVisibility(View.GONE);
            } else if (NewImageChoseBeanList.size() == 6) {
                holder.rl_add_image.setVisibility(View.GONE);
                holder.item_iv_pl_showing.setVisibility(View.VISIBLE);
                holder.rl_new_product_cha.setVisibility(View.VISIBLE);
                Picasso.with(AcademicCertificationActivity.this).
                        load(String.valueOf(Uri.fromFile(new File(NewImageChoseBeanList.get(position).getUrl()))))
                        .fit()
                        .into(holder.item_iv_pl_showing);
            } else {
                // The extra last position beyond the list holds the add tile.
                if (position == NewImageChoseBeanList.size()) {
                    holder.rl_add_image.setVisibility(View.VISIBLE);
                    holder.item_iv_pl_showing.setVisibility(View.GONE);
                    holder.rl_new_product_cha.setVisibility(View.GONE);
                } else {
                    holder.item_iv_pl_showing.setVisibility(View.VISIBLE);
                    holder.rl_new_product_cha.setVisibility(View.VISIBLE);
                    holder.rl_add_image.setVisibility(View.GONE);
                    Picasso.with(AcademicCertificationActivity.this)
                            .load(String.valueOf(Uri.fromFile(new File(NewImageChoseBeanList.get(position).getUrl()))))
                            .fit()
                            .into(holder.item_iv_pl_showing);
                }
            }
            // The listener captures the position from this bind; the full refresh afterwards
            // rebinds every tile, so later removals use current positions.
            holder.rl_new_product_cha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewImageChoseBeanList.remove(NewImageChoseBeanList.get(position));
                    renzhengadapter.notifyDataSetChanged();
                }
            });
            // Tapping the add tile starts the permission check, which then opens the picker.
            holder.rl_add_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getPermission();
                }
            });
        }

        @Override
        public int getItemCount() {
            if (NewImageChoseBeanList.size() == 0) {
                size = 1;
            } else if (NewImageChoseBeanList.size() != 0 && NewImageChoseBeanList.size() < 6) {
                size = NewImageChoseBeanList.size() + 1;
            } else if (NewImageChoseBeanList.size() == 6) {
                size = NewImageChoseBeanList.size();
            }
            return size;
        }

        /**
         * Caches the add tile, image view, remove icon and the two containers resized in
         * `onBindViewHolder`.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private final RelativeLayout rl_add_image;
            private final CustomRoundAngleImageView item_iv_pl_showing;
            private final ImageView rl_new_product_cha;
            private final RelativeLayout rl_image_item;
            private final RelativeLayout rl_item;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                rl_add_image = itemView.findViewById(R.id.rl_add_image);
                item_iv_pl_showing = itemView.findViewById(R.id.item_iv_pl_showing);
                rl_new_product_cha = itemView.findViewById(R.id.rl_new_product_cha);
                rl_image_item = itemView.findViewById(R.id.rl_image_item);
                rl_item = itemView.findViewById(R.id.rl_item);
            }
        }
    }
}
