/*
 * Collects a user's name plus front and back ID photos and uploads them together as one multipart
 * form to the verification endpoint. Each of the two pick areas first requests camera and media
 * permissions through SoulPermission, then opens a single-image Matisse picker with request code 0
 * for the front or 1 for the back. onActivityResult appends the returned path to the matching list
 * and swaps the tap area for a Picasso preview. The submit button needs both lists filled and both
 * files still on disk, then posts the user id, the name and two "file" parts with the token as a
 * header. The id and token come from the "logInfo" preferences in onCreate, and a 403 reply clears
 * them and opens the login screen.
 */
package com.example.lessonbike.ZKActyivity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.example.lessonbike.Bean.NewImageChoseBean;
import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.Tool.ActivityCollector;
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
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameAuthenticationActivity extends AppCompatActivity {

    private ImageView iv__fanhui;
    private EditText et_real_name;
    private RelativeLayout rl_real_name_zheng;
    private RelativeLayout rl_real_name_fan;
    private Button bt_submit;
    private ImageView iv_real_name_zheng;
    private ImageView iv_real_name_fan;
    /**
     * User id read from "logInfo"; replaced by "0" when nothing is stored, then sent as the userId
     * form field.
     */
    private String id;
    /**
     * Token from "logInfo", sent as the "token" request header; may be empty if the user never
     * logged in.
     */
    private String token;

    private List<String> frontImagePaths;
    private ArrayList frontPathCache = new ArrayList();
    /**
     * Paths chosen for the front side (request code 0); only element 0 is previewed and uploaded.
     */
    private ArrayList<NewImageChoseBean> NewImageChoseBeanList = new ArrayList<>();
    /**
     * Paths chosen for the back side (request code 1); only element 0 is previewed and uploaded,
     * after the front file.
     */
    private ArrayList<NewImageChoseBean> NewImageChoseBeanLista = new ArrayList<>();
    private ArrayList<NewImageChoseBean> filelist = new ArrayList<>();
    /**
     * Overlay shown while the upload runs; every early return and both network callbacks hide it
     * again along with avi.
     */
    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;
    /**
     * Reused for both upload parts inside the submit loop, so after the loop it refers to the
     * back-side file.
     */
    private File file;

    private List<String> backImagePaths;
    private ArrayList backPathCache = new ArrayList();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_authentication);
        ActivityCollector.addActivity(this);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR only exists from API 23 (M), hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
        }
        SharedPreferences sharedPreferences = getSharedPreferences("logInfo", MODE_PRIVATE);
        id=sharedPreferences.getString("id", "");
        // An empty stored id becomes "0" so the userId parameter is never empty.
        if (id.equals("")){
            id = "0";
        }
        token=sharedPreferences.getString("token", "");
        // setView must run before initView, because initView attaches listeners to the views
        // setView looks up; swapping them would hit null fields.
        setView();
        initView();
    }

    private void initView() {
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both sides must have been picked before any network work starts; either list
                // being empty stops here with a toast.
                if (NewImageChoseBeanList.isEmpty() || NewImageChoseBeanLista.isEmpty()) {
                    Toast.makeText(RealNameAuthenticationActivity.this, "请先选择证件正反面照片", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The overlay is shown before the files are checked, so each file check below must
                // hide it again when it aborts.
                avi.show();
                loading_rl.setVisibility(View.VISIBLE);

                PostFormBuilder builder = OkHttpUtils.post();
                builder.url(ServerApi.verified);
                builder.addHeader("token", token)
                        .addParams("userId", id)
                        .addParams("name", et_real_name.getText().toString());
                // Index 0 adds the front file and index 1 the back file; both parts share the
                // field name "file", so their order in the form, front then back, is all that
                // separates them in the request.
                for (int i =0;i<2;i++){
                    if (i == 0){
                         file = new File(NewImageChoseBeanList.get(0).getUrl());
                        // A picked path can disappear before submit; this aborts before any
                        // request is built, so nothing is sent with only one side.
                        if (!file.exists()) {
                            Toast.makeText(RealNameAuthenticationActivity.this, "\u6587\u4ef6\u4e0d\u5b58\u5728\uff0c\u8bf7\u4fee\u6539\u6587\u4ef6\u8def\u5f84", Toast.LENGTH_SHORT).show();
                            avi.hide();
                            loading_rl.setVisibility(View.GONE);
                            return;
                        }
                        // The part's file name is the file's own name on disk, taken from the
                        // picked path.
                        builder.addFile("file", String.valueOf(file.getName()), file);
                    } else if (i==1){
                        file = new File(NewImageChoseBeanLista.get(0).getUrl());
                        if (!file.exists()) {
                            Toast.makeText(RealNameAuthenticationActivity.this, "\u6587\u4ef6\u4e0d\u5b58\u5728\uff0c\u8bf7\u4fee\u6539\u6587\u4ef6\u8def\u5f84", Toast.LENGTH_SHORT).show();
                            avi.hide();
                            loading_rl.setVisibility(View.GONE);
                            return;
                        }
                        builder.addFile("file", String.valueOf(file.getName()), file);
                    }
                }
                // Building the call does not send it; execute starts the request and reports back
                // through the callback below.
                RequestCall requestCall = builder.build();
                    requestCall.execute(new StringCallback() {

                        // Filled from the response JSON; they stay null if parsing fails before
                        // reaching them.
                        private String code;
                        private String message;

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            avi.hide();
                            loading_rl.setVisibility(View.GONE);
                            Toast.makeText(RealNameAuthenticationActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // Two JSON parses of the same string: if the body is not JSON, the
                            // first throws, code stays null and message gets the fallback text; if
                            // only "message" is missing, code is set and message still gets the
                            // fallback.
                            try {
                                code = new JSONObject(response).getString("statusCode");
                                message = new JSONObject(response).getString("message");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (message == null) {
                                    message = "服务器返回数据错误";
                                }
                            }

                            avi.hide();
                            loading_rl.setVisibility(View.GONE);

                            // "200" shows the server message and closes the screen; a null code
                            // from a failed parse falls to the last branch instead.
                            if ("200".equals(code)) {
                                Toast.makeText(RealNameAuthenticationActivity.this,message,Toast.LENGTH_SHORT).show();
                                finish();
                            } else if ("403".equals(code)) {
                                Intent intent = new Intent(RealNameAuthenticationActivity.this, LoginActivity.class);
                                startActivity(intent);
                                SharedPreferences.Editor editor = getSharedPreferences("logInfo", MODE_PRIVATE).edit();
                                editor.putString("id", "");
                                editor.putString("token", "");
                                editor.commit();
                            }else {
                                Toast.makeText(RealNameAuthenticationActivity.this,message,Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
            }
        });

        // The front area leads to getPermission, which launches the picker with request code 0.
        rl_real_name_zheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermission();

            }
        });

        // The back area leads to getPermissiona, which launches the picker with request code 1.
        rl_real_name_fan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermissiona();
            }
        });
        iv__fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setView() {
        iv__fanhui = (ImageView) findViewById(R.id.iv__fanhui);
        et_real_name = (EditText) findViewById(R.id.et_real_name);
        rl_real_name_zheng = (RelativeLayout) findViewById(R.id.rl_real_name_zheng);
        rl_real_name_fan = (RelativeLayout) findViewById(R.id.rl_real_name_fan);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        iv_real_name_zheng = (ImageView) findViewById(R.id.iv_real_name_zheng);
        iv_real_name_fan = (ImageView) findViewById(R.id.iv_real_name_fan);
        loading_rl = findViewById(R.id.loading_rl);
        avi = findViewById(R.id.avi);
    }

    /**
     * Camera is requested because the picker offers capture. On API 33 (TIRAMISU) and up the
     * granular READ_MEDIA permissions are asked for, below that external storage read and write.
     * The picker opens only once all are granted, with request code 1 so onActivityResult fills
     * the back-side list.
     */
    private void getPermissiona() {
        SoulPermission.getInstance().checkAndRequestPermissions(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Permissions.build(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
                : Permissions.build(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), new CheckRequestPermissionsListener() {
            @Override
            public void onAllPermissionOk(Permission[] allPermissions) {
                Matisse.from(RealNameAuthenticationActivity.this)
                        .choose(MimeType.ofImage())//照片视频全部显示MimeType.allOf()
                        .countable(true)//true:选中后显示数字;false:选中后显示对号
                        .maxSelectable(1)//可选的最大数
                        .capture(true)//选择照片时，是否显示拍照
                        .captureStrategy(new CaptureStrategy(true, "com.example.lessonbike.fileprovider"))  //参数1 true表示拍照存储在共有目录，false表示存储在私有目录；参数2与 AndroidManifest中authorities值相同，用于适配7.0系统 必须设置
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//图像方向
                        .thumbnailScale(0.7f)//缩放比例
                        .theme(R.style.Matisse_Dracula)//黑暗主题
                        .imageEngine(new Glide4Engine())//加载方式
                        .forResult(1);
            }

            // A refusal does nothing, so the back area simply stays as it was.
            @Override
            public void onPermissionDenied(Permission[] refusedPermissions) {

            }
        });
    }

    /**
     * Same permission check and picker settings as getPermissiona; only the request code differs,
     * 0 here, which routes the result to the front-side list.
     */
    private void getPermission() {
        SoulPermission.getInstance().checkAndRequestPermissions(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Permissions.build(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
                : Permissions.build(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), new CheckRequestPermissionsListener() {
            @Override
            public void onAllPermissionOk(Permission[] allPermissions) {
                Matisse.from(RealNameAuthenticationActivity.this)
                        .choose(MimeType.ofImage())//照片视频全部显示MimeType.allOf()
                        .countable(true)//true:选中后显示数字;false:选中后显示对号
                        .maxSelectable(1)//可选的最大数
                        .capture(true)//选择照片时，是否显示拍照
                        .captureStrategy(new CaptureStrategy(true, "com.example.lessonbike.fileprovider"))  //参数1 true表示拍照存储在共有目录，false表示存储在私有目录；参数2与 AndroidManifest中authorities值相同，用于适配7.0系统 必须设置
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//图像方向
                        .thumbnailScale(0.7f)//缩放比例
                        .theme(R.style.Matisse_Dracula)//黑暗主题
                        .imageEngine(new Glide4Engine())//加载方式
                        .forResult(0);
            }

            // A refusal does nothing, so the front area simply stays as it was.
            @Override
            public void onPermissionDenied(Permission[] refusedPermissions) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            if (requestCode == 0) {
                // obtainPathResult gives file-system paths; maxSelectable(1) keeps this to at most
                // one entry per pick, which is appended to the list.
                frontImagePaths = Matisse.obtainPathResult(data);
                for (int i = 0; i < frontImagePaths.size(); i++) {
                    NewImageChoseBeanList.add(new NewImageChoseBean(frontImagePaths.get(i)));
                }

                // An empty list keeps the tap area visible; otherwise the tap area is hidden and
                // the preview image shown in its place.
                if (NewImageChoseBeanList.size() == 0){

                    rl_real_name_zheng.setVisibility(View.VISIBLE);
                    iv_real_name_zheng.setVisibility(View.GONE);

                }else{

                    rl_real_name_zheng.setVisibility(View.GONE);
                    iv_real_name_zheng.setVisibility(View.VISIBLE);
                    Picasso.with(this).load(String.valueOf(Uri.fromFile(new File(NewImageChoseBeanList.get(0).getUrl())))).fit().into(iv_real_name_zheng);

                }
            } else  if (requestCode == 1) {
                backImagePaths = Matisse.obtainPathResult(data);
                for (int i = 0; i < backImagePaths.size(); i++) {
                    NewImageChoseBeanLista.add(new NewImageChoseBean(backImagePaths.get(i)));
                    Log.d("dsadasdas",NewImageChoseBeanLista.get(i).getUrl());
                }

                // Same as the front side: an empty list keeps the tap area, otherwise the back
                // preview replaces it.
                if (NewImageChoseBeanLista.size() == 0){

                    rl_real_name_fan.setVisibility(View.VISIBLE);
                    iv_real_name_fan.setVisibility(View.GONE);

                }else{

                    rl_real_name_fan.setVisibility(View.GONE);
                    iv_real_name_fan.setVisibility(View.VISIBLE);
                    Picasso.with(this).load(String.valueOf(Uri.fromFile(new File(NewImageChoseBeanLista.get(0).getUrl())))).fit().into(iv_real_name_fan);

                }
            }
        }
    }
}
