/*
 * Lets the user enter a title and body, attach up to six images, and post them as one multipart
 * form to the board publish endpoint with the stored login token. onCreate reads the user id and
 * token from the "logInfo" preferences, and setView wires the inputs and the horizontal image
 * strip. Tapping the strip's add tile runs the permission check. That check leads, possibly
 * through a rationale dialog and the system prompt, to the Matisse picker, and onActivityResult
 * appends the picked paths to NewImageChoseBeanList. That list is the shared state: the adapter
 * draws from it, startImage sizes the picker by it, and publish uploads each entry. After a
 * publish, status 200 closes the screen, 403 blanks the stored login and opens LoginActivity, and
 * any other status shows the server message.
 */
package com.example.lessonbike.Actviity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class ReleaseDynamicsActivity extends AppCompatActivity {
    private Button bt_lijifabu;
    private TextView tv_fabu;
    private EditText et_biaoti,et_connect;
    private ImageView iv_fanhui;
    private RecyclerView recycle_sppl;
    private Tp_Adapter tp_adpter;
    /**
     * Paths from the most recent picker result only; they are copied into NewImageChoseBeanList,
     * which holds the full selection.
     */
    private List<String> URL;
    private String token;
    private String userid;
    /**
     * Chosen images in display and upload order; the adapter, picker and upload all read this
     * list, and the add and remove paths keep it at six entries or fewer.
     */
    private ArrayList<NewImageChoseBean> NewImageChoseBeanList = new ArrayList<>();
    /**
     * Number of images the picker may still return, recomputed in startImage as six minus the
     * current selection.
     */
    private int iamge = 6;
    private String filetj;
    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;
    /**
     * Item count last returned by getItemCount; it is kept as a field, so a list size outside the
     * handled ranges returns the previous value.
     */
    private int size;
    private File files;
    /**
     * Every uploaded file part is labelled image/png, whatever format the picked file actually
     * has.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    /**
     * Key of a boolean in the "app_prefs" store that records that the user refused media access;
     * it decides whether to show the rationale dialog or only the refusal notice.
     */
    private static final String PREF_PERMISSION_DENIED = "permission_denied";

    /**
     * Request code matched in onRequestPermissionsResult so that only this screen's media request
     * is handled there.
     */
    private static final int PERMISSION_REQUEST_CODE = 5;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_dynamics);
        // The light status bar flag exists from API 23 (M) on; it switches the status bar icons to
        // dark.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            View decorview = getWindow().getDecorView();
            decorview.setSystemUiVisibility(decorview.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Missing keys read as empty strings, so a user who is not logged in still reaches publish
        // with an empty id and token.
        SharedPreferences sp = getSharedPreferences("logInfo", Context.MODE_PRIVATE);
        userid = sp.getString("id", "");
        token = sp.getString("token", "");
        setView();
    }

    /**
     * Finds the views, sets up the image strip and attaches the back and publish handlers; it must
     * run after setContentView, or findViewById returns null.
     */
    private void setView() {
        loading_rl = findViewById(R.id.loading_rl);
        avi = findViewById(R.id.avi);
        recycle_sppl =findViewById(R.id.recycle_sppl);
        bt_lijifabu =findViewById(R.id.bt_lijifabu);
        iv_fanhui = findViewById(R.id.iv_fanhui);
        et_biaoti =findViewById(R.id.et_biaoti);
        tv_fabu =findViewById(R.id.tv_fabu);
        et_connect =findViewById(R.id.et_connect);
        // The strip lays tiles out in a horizontal row; the override always reports horizontal
        // scrolling as possible, whatever the layout manager would decide.
        LinearLayoutManager lis  = new LinearLayoutManager(ReleaseDynamicsActivity.this,LinearLayoutManager.HORIZONTAL,false){
            @Override
            public boolean canScrollHorizontally() {
                return true;
            }


        };
        recycle_sppl.setLayoutManager(lis);
        tp_adpter = new Tp_Adapter();
        recycle_sppl.setAdapter(tp_adpter);

        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both publish controls check that title and body are non-empty before sending, and images
        // are optional. This one also shows the loading overlay, while bt_lijifabu sends without
        // showing it.
        tv_fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_biaoti.getText().toString().equals("")){
                    Toast.makeText(ReleaseDynamicsActivity.this, "请输入标题", Toast.LENGTH_SHORT).show();
                }else if (et_connect.getText().toString().equals("")){
                    Toast.makeText(ReleaseDynamicsActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                }else {
                    loading_rl.setVisibility(View.VISIBLE);
                    avi.show();
                    publish();
                }

            }
        });

        bt_lijifabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_biaoti.getText().toString().equals("")){
                    Toast.makeText(ReleaseDynamicsActivity.this, "请输入标题", Toast.LENGTH_SHORT).show();
                }else if (et_connect.getText().toString().equals("")){
                    Toast.makeText(ReleaseDynamicsActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                }else {
                    publish();

                }
            }
        });




    }

    /**
     * Builds a form with userId, title and content, then adds one part named "file" for each
     * chosen image in list order. It sends the form with the token header asynchronously, so this
     * method returns before any response arrives.
     */
    private void publish() {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        Map<String, String> map = new HashMap<>();//其他普通属性
        map.put("userId", userid);
        map.put("title", et_biaoti.getText().toString());
        map.put("content", et_connect.getText().toString());
        for (String key : map.keySet()) {
            builder.addFormDataPart(key, map.get(key));
        }
//创建文件
        if (NewImageChoseBeanList.size() != 0) {
            for (int i = 0; i < NewImageChoseBeanList.size(); i++) {
                // Each selected path is wrapped as a File and streamed as the part body; files
                // ends up holding only the last one.
                files = new File(NewImageChoseBeanList.get(i).getUrl());
                builder.addFormDataPart("file", files.getName(), RequestBody.create(MEDIA_TYPE_PNG, files));
            }
        }

        MultipartBody body = builder.build();
        Request.Builder ub = new Request.Builder();
        ub.url(ServerApi.boardpublish);
        ub.post(body);
        ub.addHeader("token",token);
        Request request = ub.build();
        // A new client is built for every publish; the request is queued, and the callbacks below
        // run on an OkHttp worker thread.
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            private String code;
            private String message;
            private String data;
            private String orderstr;

            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the overlay is hidden and a toast shown on the UI thread;
                // the entered text and images stay, so the user can tap publish again.
                call.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        avi.hide();
                        loading_rl.setVisibility(View.GONE);
                        Toast.makeText(ReleaseDynamicsActivity.this, "发布失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reading the body as a string consumes it, so the JSON is parsed from str several
                // times rather than from the response again.
                String str = response.body().string();
                try {
                    // Fields are read in order, so a failure part way keeps what was already
                    // parsed. For example, a reply with statusCode "200" but no orderstr inside
                    // data still leaves code at "200" and is handled as a success.
                    code = new JSONObject(str).getString("statusCode");
                    message = new JSONObject(str).getString("message");
                    data = new JSONObject(str).getString("data");
                    orderstr = new JSONObject(data).getString("orderstr");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The fallback text is used only when parsing failed before message was read.
                    // If code was never set, the reply falls to the else branch and this text is
                    // shown.
                    if (message == null) {
                        message = "服务器返回数据错误";
                    }
                }

                // The callback runs on an OkHttp worker thread, so the result is handled on the UI
                // thread, which Toast needs.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("200".equals(code)) {
                            //UI操作
                            Toast.makeText(ReleaseDynamicsActivity.this, message, Toast.LENGTH_SHORT).show();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    avi.hide();
                                    loading_rl.setVisibility(View.GONE);
                                }
                            });
                            // Finishing right after the toast closes the screen; the toast still
                            // shows because it is not tied to this activity's window.
                            finish();
                        }else if ("403".equals(code)){
                            //UI操作
                            Intent intent = new Intent(ReleaseDynamicsActivity.this, LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences sp = getSharedPreferences("logInfo", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("id", "");
                            edit.putString("token", "");
                            // commit writes synchronously, so the blanked login is stored before
                            // the overlay is hidden.
                            edit.commit();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    avi.hide();
                                    loading_rl.setVisibility(View.GONE);
                                }
                            });
                        }else {
                            //UI操作
                            Toast.makeText(ReleaseDynamicsActivity.this, message, Toast.LENGTH_SHORT).show();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    avi.hide();
                                    loading_rl.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                });

            }
        });
    }

    /**
     * Draws one square tile per chosen image plus a trailing add tile while fewer than six are
     * chosen. It reads NewImageChoseBeanList directly, so every change to that list is followed by
     * notifyDataSetChanged.
     */
    private class Tp_Adapter extends RecyclerView.Adapter<Tp_Adapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_product_tupian, parent, false);
            return new ViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            //手机屏幕宽度
            int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            //设置RelativeLayout距离边界大小
            int x = 65;
            //实现内容区域按屏幕大小自适应
            ViewGroup.LayoutParams itemParams = holder.rl_item.getLayoutParams();//获取item的布局参数
            // The tile side is the screen width less a 65 px margin, split into 3.5 tiles so that
            // part of the next tile is visible. For example, a 1080 px screen gives (1080-65)/3.5
            // = 290 px, and a 720 px screen gives 655/3.5 = 187.1, cut to 187 px.
            int width = (int) ((screenWidth - x) / 3.5);//item宽度 为 （屏幕宽度-距离边界大小）/3.5
            itemParams.width = width;
            itemParams.height = width;
            holder.rl_item.setLayoutParams(itemParams);//重新设置item的布局参数
            //设置图片描述区域的宽高
            ViewGroup.LayoutParams photo_rlParams = holder.rl_image_item.getLayoutParams();
            photo_rlParams.width = width;
            photo_rlParams.height = width;
            holder.rl_image_item.setLayoutParams(photo_rlParams);
            // With no images the only item is the add tile, and its image and delete views are
            // hidden.
            if (NewImageChoseBeanList.size()==0){
                holder.rl_add_image.setVisibility(View.VISIBLE);
                holder.item_iv_pl_showing.setVisibility(View.GONE);
                holder.rl_new_product_cha.setVisibility(View.GONE);
            }else if (NewImageChoseBeanList.size()==6){
                holder.rl_add_image.setVisibility(View.GONE);
                holder.item_iv_pl_showing.setVisibility(View.VISIBLE);
                holder.rl_new_product_cha.setVisibility(View.VISIBLE);
                Picasso.with(ReleaseDynamicsActivity.this).load(String.valueOf(Uri.fromFile(new File(NewImageChoseBeanList.get(position).getUrl())))).into(holder.item_iv_pl_showing);
            } else {
                // With one to five images the extra last position, equal to the list size, is the
                // add tile. For example, with 3 images, positions 0 to 2 show pictures and
                // position 3 adds.
                if (position == NewImageChoseBeanList.size()) {
                    holder.rl_add_image.setVisibility(View.VISIBLE);
                    holder.item_iv_pl_showing.setVisibility(View.GONE);
                    holder.rl_new_product_cha.setVisibility(View.GONE);
                } else {
                    holder.item_iv_pl_showing.setVisibility(View.VISIBLE);
                    holder.rl_new_product_cha.setVisibility(View.VISIBLE);
                    holder.rl_add_image.setVisibility(View.GONE);
                    Picasso.with(ReleaseDynamicsActivity.this).load(String.valueOf(Uri.fromFile(new File(NewImageChoseBeanList.get(position).getUrl())))).into(holder.item_iv_pl_showing);

                }
            }

            // Rebuilt on every bind, so it holds the comma-joined paths of the selection as of the
            // latest bind.
            filetj = listToString(NewImageChoseBeanList);
            holder.rl_new_product_cha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the entry at the position captured when this tile was bound, then
                    // redraws the whole strip so that the positions and the add tile are worked
                    // out again.
                    NewImageChoseBeanList.remove(NewImageChoseBeanList.get(position));
                    tp_adpter.notifyDataSetChanged();

                }
            });
            //点击事件
            holder.rl_add_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the picker always goes through the permission check; startImage is
                    // reached only once access is granted.
                    checkAndRequestPermissions();
                }
            });
        }

        @Override
        public int getItemCount() {
            if (NewImageChoseBeanList.size()==0){
                size = 1;
            }else if (NewImageChoseBeanList.size()!=0&&NewImageChoseBeanList.size()<6){
                size = NewImageChoseBeanList.size()+1;
            }else if (NewImageChoseBeanList.size()==6){
                size = NewImageChoseBeanList.size();
            }
            return size;

        }

        /**
         * Caches the tile's sub-views once per inflated item, so binding does not search the view
         * tree again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private final RelativeLayout rl_add_image;
            private final CustomRoundAngleImageView item_iv_pl_showing;
            private final ImageView rl_new_product_cha;
            private final RelativeLayout rl_image_item;
            private final RelativeLayout rl_item;

            public ViewHolder( View itemView) {
                super(itemView);
                rl_add_image = itemView.findViewById(R.id.rl_add_image);
                item_iv_pl_showing = itemView.findViewById(R.id.item_iv_pl_showing);
                rl_new_product_cha = itemView.findViewById(R.id.rl_new_product_cha);
                rl_image_item = itemView.findViewById(R.id.rl_image_item);
                rl_item = itemView.findViewById(R.id.rl_item);

            }
        }
    }

    /**
     * Opens the Matisse image picker with request code 0, limited to the remaining slots. For
     * example, with 2 images already chosen, at most 4 more can be picked, which keeps the total
     * at six.
     */
    private void startImage() {
        iamge = 6 - NewImageChoseBeanList.size();

        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(iamge)
                .capture(false)
                .captureStrategy(new CaptureStrategy(true,"com.example.lessonbike.fileprovider"))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Zhihu)
                .imageEngine(new Glide4Engine())
                .forResult(0);
    }
    /**
     * Joins each entry's path with commas and no trailing separator. For example, paths a and b
     * give "a,b", and a single path is returned as it is.
     */
    public String listToString(ArrayList<NewImageChoseBean> list) {
        ArrayList<String> strings = new ArrayList<>();
        for (int i=0 ; i<list.size();i++){
            strings.add(list.get(i).getUrl());
        }
        StringBuilder result = new StringBuilder();
        // flag is false only for the first element, so commas are written between elements and
        // never before the first.
        boolean flag = false;
        for (String str : strings) {
            if (flag) {
                result.append(",");
            } else {
                flag = true;
            }
            result.append(str);
        }
        return result.toString();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 0, the picker started by startImage, changes
        // the selection; a cancelled pick leaves it as it was.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 0:
                        URL = Matisse.obtainPathResult(data);
                        //加入选中的图片
                        for (int i = 0; i < URL.size(); i++) {
                            // New picks are appended after the existing ones, which keeps earlier
                            // images at their positions in the strip and in the upload.
                            NewImageChoseBeanList.add(new NewImageChoseBean(URL.get(i)));
                            Log.d("dsadasdas", URL.get(i));
                        }
                        tp_adpter.notifyDataSetChanged();
                        break;
                }
                break;
            case RESULT_CANCELED:
                break;
        }
    }
    /**
     * Decision point for opening the picker. If access is already granted it clears any old
     * refusal and opens the picker. Otherwise it shows only the settings notice if a refusal was
     * recorded, or asks first through the rationale dialog.
     */
    private void checkAndRequestPermissions() {
        if (areAllPermissionsGranted()) {
            clearPermissionDeniedRecord();
            startImage();
        } else {
            SharedPreferences sharedPreferences = getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
            boolean permissionDenied = sharedPreferences.getBoolean(PREF_PERMISSION_DENIED, false);
            if (permissionDenied) {
                showPermissionDeniedMessage();
            } else {
                showPermissionRationaleDialog();
            }
        }
    }

    /**
     * Returns true only when every permission for this API level is granted; one missing
     * permission is enough to return false.
     */
    private boolean areAllPermissionsGranted() {
        String[] permissionsToCheck = getPermissionsToCheck();
        for (String permission : permissionsToCheck) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * apply writes in the background, which is enough here because the flag is only read on later
     * checks.
     */
    private void clearPermissionDeniedRecord() {
        SharedPreferences sharedPreferences = getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        sharedPreferences.edit().remove(PREF_PERMISSION_DENIED).apply();
    }

    /**
     * Agreeing hands off to the system permission prompt, whose answer arrives in
     * onRequestPermissionsResult. Refusing records the denial, so later taps skip this dialog and
     * go straight to the notice.
     */
    private void showPermissionRationaleDialog() {
        new AlertDialog.Builder(this)
                .setTitle("权限请求")
                .setMessage("为了选择您要发布的图片，我们需要访问您的媒体文件。您是否同意？")
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(ReleaseDynamicsActivity.this, getPermissionsToCheck(), PERMISSION_REQUEST_CODE);
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences sharedPreferences = getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
                        sharedPreferences.edit().putBoolean(PREF_PERMISSION_DENIED, true).apply();
                        showPermissionDeniedMessage();
                    }
                })
                .show();
    }

    private void showPermissionDeniedMessage() {
        new AlertDialog.Builder(this)
                .setTitle("权限已拒绝")
                .setMessage("您已经拒绝了课比科获取图片和视频的权限，如需使用此功能，请在应用设置中手动开启权限。")
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * Android 13 (TIRAMISU) and later split storage access into per-media permissions, and all
     * three are requested. Older versions use the read and write external storage pair.
     */
    private String[] getPermissionsToCheck() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
            };
        } else {
            return new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Picker access requires every requested permission; one refused entry records the denial
        // and shows the notice instead of opening the picker.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            boolean allPermissionsGranted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }

            if (allPermissionsGranted) {
                clearPermissionDeniedRecord();
                startImage();
            } else {
                SharedPreferences sharedPreferences = getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
                sharedPreferences.edit().putBoolean(PREF_PERMISSION_DENIED, true).apply();
                showPermissionDeniedMessage();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the refusal here resets the flow when the user grants access in system settings
        // and returns, so the next add tap opens the picker directly.
        if (areAllPermissionsGranted()) {
            clearPermissionDeniedRecord();
        }
    }
}
