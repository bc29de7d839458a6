/*
 * Shows the signed-in user's profile and lets the user change their avatar. The server returns
 * name, verification state, introduction, education, school and company, and six rows each open a
 * separate editing screen. The user id and token come from the "logInfo" preferences in onCreate
 * and go with both server requests; a 403 reply blanks them and opens the login screen. Tapping
 * the head image runs a permission check, then a square-crop image picker, then an upload of the
 * picked file, then a fresh profile fetch. setView must bind the views before initView runs from
 * the profile callback, and onStart refetches each time the screen becomes visible.
 */
package com.example.lessonbike.ZKActyivity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.example.lessonbike.Bean.NewImageChoseBean;
import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.Tool.ActivityCollector;
import com.example.lessonbike.ZKBean.GetUserDetail;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wang.avi.AVLoadingIndicatorView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the bound views, the last parsed profile and the picked image paths for the life of one
 * screen instance.
 */
public class EditMyDataActivity extends AppCompatActivity {

    /**
     * 个人信息
     */
    private ArrayList<GetUserDetail> GetUserDetailList = new ArrayList<>();
    /**
     * Sent as the userId form parameter in both the profile and avatar requests; an empty stored
     * id is replaced by "0".
     */
    private String id;
    /**
     * Sent as the "token" header on both requests and blanked in preferences when the server
     * answers 403.
     */
    private String token;

    /**
     * id和控件
     */
    private TextView tv_edit_username;//名字
    private TextView tv_edit_renzheng;//认证
    private TextView tv_edit_jianjie;//简介
    private TextView tv_edit_xueli;//学历
    private TextView tv_edit_school;//毕业院校
    private TextView tv_edit_gongsi;//公司
    private ImageView iv_userdata_fanhui;//返回
    private RelativeLayout rl_upadate_username;//更新名字
    private RelativeLayout rl_upadate_introduction;//更新简介
    private RelativeLayout rl_update_school;//更新毕业院校
    private RelativeLayout rl_update_company;//更新公司
    private RelativeLayout rl_update_renzheng;//更新认证
    private RelativeLayout rl_upadate_xueli;//更新学历




    /**
     * 图片功能
     */
    private File file;
    /**
     * Matched in onRequestPermissionsResult, which ignores results carrying any other code.
     */
    private static final int PERMISSION_REQUEST_CODE = 5;
    /**
     * Passed to ImageSelector.start and matched in onActivityResult to recognise the picker's
     * reply.
     */
    private static final int REQUEST_CODE = 17;
    private List<String> URL;

    private ArrayList pendingUrls = new ArrayList();
    /**
     * Each picked image path is appended here, and GetUpdateHead uploads the last entry. The list
     * is never cleared, so it grows by one per pick while this screen lives.
     */
    private ArrayList<NewImageChoseBean> NewImageChoseBeanList = new ArrayList<>();

    /**
     * 加载动画
     */
    private RelativeLayout loading_rl;
    /**
     * Shown with loading_rl while the profile loads. Only the error callback and the 200 branch of
     * GetUserDetail hide it.
     */
    private AVLoadingIndicatorView avi;

    /**
     * 权限
     */
    private static final String PREF_PERMISSION_DENIED = "permission_denied";

    /**
     * 写权限
     */
    private static final int PERMISSION_WRITE_EXTERNAL_REQUEST_CODE = 18;


    /**
     * 初始化
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_data);
        ActivityCollector.addActivity(this);

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older devices keep the
        // default status bar icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        SharedPreferences pref = getSharedPreferences("logInfo", MODE_PRIVATE);
        id = pref.getString("id","");
        // With no saved login the request goes out with userId "0" and an empty token, and the
        // server's answer decides what happens; a 403 leads to the login screen.
        if (id.equals("")){id="0";}
        token = pref.getString("token","");

        // Binds all views once, before onStart starts the request whose callback calls initView on
        // these fields.
        setView();
    }

    @Override
    public void onStart() {
        // onStart runs after onCreate and again after returning from any editing screen, so edited
        // fields are refetched and redrawn.
        super.onStart();

        // Drops the previous profile; the success callback rebuilds the list before initView reads
        // it.
        GetUserDetailList = new ArrayList<>();//个人信息

        loading_rl = (RelativeLayout)findViewById(R.id.loading_rl);
        avi = (AVLoadingIndicatorView)findViewById(R.id.avi);
        // The overlay covers the form until the response arrives.
        avi.show();
        avi.setVisibility(View.VISIBLE);
        loading_rl.setVisibility(View.VISIBLE);

        GetUserDetail();//得到用户详情


    }

    /**
     * 得到用户详情
     */
    private void GetUserDetail(){
        // Posts userId as a form field and the token as a header. The callbacks update the views
        // directly, and the overlay is hidden only on error or a "200" status.
        OkHttpUtils.post().url(ServerApi.UserDetail)
                .addParams("userId",id)
                .addHeader("token",token)
                .build()
                .execute(new StringCallback() {
                    // Fields of this one-off callback, so they start null on every request.
                    private String code;
                    private String message;

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        avi.hide();
                        loading_rl.setVisibility(View.GONE);
                        Toast.makeText(EditMyDataActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response, int id) {


                        try {
                            // The body is parsed twice, once per key. If "statusCode" is missing,
                            // code stays null and the flow falls to the final else branch with the
                            // fallback message.
                            code = new JSONObject(response).getString("statusCode");
                            message = new JSONObject(response).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // message is still null whenever the exception came from either
                            // lookup, so the fallback text is always set on a parse failure.
                            if (message == null) {
                                message = "服务器返回数据错误";
                            }
                        }

                        if ("200".equals(code)) {

                            ArrayList<String> getUserDetaills = new ArrayList<>();
                            GetUserDetailList =new ArrayList<>();

                            // Wrapping the body lets Gson parse it as a list. With one element,
                            // String.valueOf gives "[" + body + "]", so {"statusCode":"200",...}
                            // becomes [{"statusCode":"200",...}], a one-element JSON array.
                            getUserDetaills.add(response);

                            Gson gson= new Gson();
                            ArrayList<GetUserDetail> results=gson.fromJson(String.valueOf(getUserDetaills), new TypeToken<ArrayList<GetUserDetail>>() {}.getType());

                            for(int i = 0; i < results.size(); i++){
                                GetUserDetail blackAndWhite = (GetUserDetail) results.get(i);

                                // Copies each parsed item into the field list, so index 0 holds
                                // this response's profile for initView.
                                GetUserDetailList.add(new GetUserDetail(blackAndWhite.getStatusCode(),blackAndWhite.getMessage(),blackAndWhite.getData()));

                            }

                            // Must run after the list is filled, because initView reads
                            // GetUserDetailList.get(0) unconditionally.
                            initView();
                            avi.hide();
                            loading_rl.setVisibility(View.GONE);

                        } else if ("403".equals(code)) {
                            // A 403 status opens the login screen and blanks the saved id and
                            // token; commit writes them synchronously, so the next onCreate reads
                            // blanks and falls back to id "0".
                            Intent loginIntent = new Intent(EditMyDataActivity.this, LoginActivity.class);
                            startActivity(loginIntent);

                            SharedPreferences.Editor editor = (EditMyDataActivity.this).getSharedPreferences("logInfo", MODE_PRIVATE).edit();
                            editor.putString("id", "");
                            editor.putString("token", "");
                            editor.commit();

                        } else {
                            // Covers every status other than "200" and "403", including a null
                            // code after a parse failure.
                            Toast.makeText(EditMyDataActivity.this, message, Toast.LENGTH_SHORT).show();
                        }


                    }
                });
    }



    /**
     * 更新头像
     */
    private void GetUpdateHead(){

        // Builds a multipart POST with userId, the token header and the newest picked image under
        // the "file" part.
        PostFormBuilder post = OkHttpUtils.post();

        post.url(ServerApi.updateHead);
        post.addHeader("token",token).addParams("userId",id);
        // Uses the last path in NewImageChoseBeanList, the one onActivityResult just added; the
        // list must hold at least one entry.
        file = new File(NewImageChoseBeanList.get(NewImageChoseBeanList.size() - 1).getUrl());
        // When the path does not exist only a toast is shown; the file part is still added and the
        // request is still sent.
        if (!file.exists()) {
            Toast.makeText(this, "文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
        }
        post.addFile("file",file.getName(),file);

        post.build()
                .execute(new StringCallback() {
                    private String code;
                    private String message;

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(EditMyDataActivity.this, "头像上传失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {
                            code = new JSONObject(response).getString("statusCode");
                            message = new JSONObject(response).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (message == null) {
                                message = "服务器返回数据错误";
                            }
                        }

                        // On success the server message is shown and the profile is fetched again.
                        if ("200".equals(code)) {

                            Toast.makeText(EditMyDataActivity.this, message, Toast.LENGTH_SHORT).show();

                            GetUserDetail();

                        }else if ("403".equals(code)) {
                            Intent loginIntent = new Intent(EditMyDataActivity.this, LoginActivity.class);
                            startActivity(loginIntent);

                            SharedPreferences.Editor editor = (EditMyDataActivity.this).getSharedPreferences("logInfo", MODE_PRIVATE).edit();
                            editor.putString("id", "");
                            editor.putString("token", "");
                            editor.commit();

                        } else {
                            Toast.makeText(EditMyDataActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                    }

                });
    }

    /**
     * 设置点击事件并显示用户信息
     */
    private void initView(){
        // Starts the permission flow; the image picker opens only once every permission from
        // getPermissionsToCheck is granted.
        findViewById(R.id.iv_edit_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAndRequestPermissions();
            }
        });
        rl_upadate_xueli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent AcademicCertification = new Intent(EditMyDataActivity.this ,AcademicCertificationActivity.class);
                startActivity(AcademicCertification);

            }
        });


        rl_update_renzheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent RealNameAuthentication = new Intent(EditMyDataActivity.this,RealNameAuthenticationActivity.class);
                startActivity(RealNameAuthentication);

            }
        });


        rl_update_company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent UpdateCompany = new Intent(EditMyDataActivity.this , UpdateCompanyActivity.class);
                startActivity(UpdateCompany);

            }
        });


        rl_update_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent UpdateSchool = new Intent(EditMyDataActivity.this , UpdateSchoolActivity.class);
                startActivity(UpdateSchool);

            }
        });


        rl_upadate_introduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent UpdateIntroduction = new Intent(EditMyDataActivity.this , UpdateIntroductionActivity.class);
                startActivity(UpdateIntroduction);

            }
        });

        rl_upadate_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent  updataNickName = new Intent(EditMyDataActivity.this , UpdataNickNameActivity.class);
                startActivity(updataNickName);

            }
        });

        iv_userdata_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();

            }
        });



        // Reads entry 0 without a size check; this holds because initView is called only after a
        // "200" reply filled the list.
        tv_edit_username.setText(GetUserDetailList.get(0).getData().getNickName());


        // verifiedStatus 0 shows unverified and 1 shows verified. Any other value, such as 2,
        // falls through to the under-review text.
        if (GetUserDetailList.get(0).getData().getVerifiedStatus()==0){
            tv_edit_renzheng.setText("未认证");
        }else if (GetUserDetailList.get(0).getData().getVerifiedStatus()==1){
            tv_edit_renzheng.setText("已认证");
        }else {
            tv_edit_renzheng.setText("审核中");
        }


        // A null introduction shows a placeholder, while an empty string is shown as is, leaving
        // the field blank. The three fields below follow the same rule.
        if (GetUserDetailList.get(0).getData().getIntroduction()==null){
            tv_edit_jianjie.setText("暂无简介");
        }else {
            tv_edit_jianjie.setText(GetUserDetailList.get(0).getData().getIntroduction());
        }


        if (GetUserDetailList.get(0).getData().getEducation()==null){
            tv_edit_xueli.setText("未填写");
        }else {
            tv_edit_xueli.setText(GetUserDetailList.get(0).getData().getEducation());
        }


        if (GetUserDetailList.get(0).getData().getSchool()==null){
            tv_edit_school.setText("未填写");
        }else {
            tv_edit_school.setText(GetUserDetailList.get(0).getData().getSchool());
        }


        if (GetUserDetailList.get(0).getData().getCompany()==null){
            tv_edit_gongsi.setText("未填写");
        }else {
            tv_edit_gongsi.setText(GetUserDetailList.get(0).getData().getCompany());
        }


    }

    /**
     * Called only from onCreate after setContentView, so every later use of these fields sees
     * bound views.
     */
    private void setView(){

        tv_edit_username = (TextView)findViewById(R.id.tv_edit_username);//名字
        tv_edit_renzheng = (TextView)findViewById(R.id.tv_edit_renzheng);//认证
        tv_edit_jianjie = (TextView)findViewById(R.id.tv_edit_jianjie);//简介
        tv_edit_xueli = (TextView)findViewById(R.id.tv_edit_xueli);//学历
        tv_edit_school = (TextView)findViewById(R.id.tv_edit_school);//毕业院校
        tv_edit_gongsi = (TextView)findViewById(R.id.tv_edit_gongsi);//公司
        iv_userdata_fanhui = (ImageView)findViewById(R.id.iv_userdata_fanhui);//返回

        rl_upadate_username = (RelativeLayout)findViewById(R.id.rl_upadate_username);//更新名字
        rl_upadate_introduction = (RelativeLayout)findViewById(R.id.rl_upadate_introduction);//更新简介
        rl_update_school = (RelativeLayout)findViewById(R.id.rl_update_school);//更新毕业院校
        rl_update_company = (RelativeLayout)findViewById(R.id.rl_update_company);//更新公司
        rl_update_renzheng = (RelativeLayout)findViewById(R.id.rl_update_renzheng);//更新认证
        rl_upadate_xueli = (RelativeLayout)findViewById(R.id.rl_upadate_xueli);//更新学历

    }








    /**
     * 权限
     */
    //检查并请求权限
    private void checkAndRequestPermissions() {
        // Three outcomes: everything granted opens the picker directly; a stored refusal shows
        // only the denied dialog; otherwise the rationale dialog asks first.
        if (areAllPermissionsGranted()) {
            clearPermissionDeniedRecord(); // 如果所有权限已授予，清除记录
            selectImagee();
        } else {
            // 检查是否已经拒绝过权限
            SharedPreferences prefs = getSharedPreferences("app_prefs", MODE_PRIVATE);
            // The refusal flag lives in "app_prefs", apart from the login data. While it is true,
            // this path never re-requests permissions; only a full grant clears it, here or in
            // onResume.
            boolean permissionDenied = prefs.getBoolean(PREF_PERMISSION_DENIED, false);
            if (permissionDenied) {
                // 如果已经拒绝过，显示已拒绝权限的消息
                showPermissionDeniedMessage();
            } else {
                // 如果尚未拒绝过，显示权限请求对话框
                showPermissionRationaleDialog();
            }
        }
    }

    //检查所需的权限是否都已授予
    private boolean areAllPermissionsGranted() {
        // Returns false on the first permission not granted, so all listed permissions must be
        // granted for true.
        String[] permissionsToCheck = getPermissionsToCheck();
        for (String permission : permissionsToCheck) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    //清除权限被拒绝的记录
    private void clearPermissionDeniedRecord() {
        SharedPreferences prefs = getSharedPreferences("app_prefs", MODE_PRIVATE);
        prefs.edit().remove(PREF_PERMISSION_DENIED).apply();

    }

    //权限请求说明对话框
    private void showPermissionRationaleDialog() {
        // Accepting sends the system request with PERMISSION_REQUEST_CODE. Declining stores the
        // refusal flag and shows the denied dialog, so later taps skip this dialog.
        new AlertDialog.Builder(this)
                .setTitle("权限请求")
                .setMessage("为了选择您要使用的图片，我们需要访问您的相机和媒体文件。您是否同意？")
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 用户点击同意，请求权限
                        ActivityCompat.requestPermissions(EditMyDataActivity.this, getPermissionsToCheck(), PERMISSION_REQUEST_CODE);
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 用户点击拒绝，记录权限被拒绝的状态
                        SharedPreferences prefs = getSharedPreferences("app_prefs", MODE_PRIVATE);
                        prefs.edit().putBoolean(PREF_PERMISSION_DENIED, true).apply();
                        // 显示已拒绝权限的消息
                        showPermissionDeniedMessage();
                    }
                })
                .show();
    }

    //权限已被拒绝提示
    private void showPermissionDeniedMessage() {
        new AlertDialog.Builder(this)
                .setTitle("权限已拒绝")
                .setMessage("您已经拒绝了示例应用获取图片和视频的权限，如需使用此功能，请在应用设置中手动开启权限。")
                .setPositiveButton("确定", null)
                .show();
    }

    //需要检查的权限
    private String[] getPermissionsToCheck() {
        // On API 33 and above the separate media read permissions are checked; below that the
        // storage read and write permissions are used. CAMERA is required in both sets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
            };
        } else {
            return new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }
    }

    /**
     * 照片权限
     * @param requestCode The request code passed in the permission request
     * @param permissions The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *     which is either {@link PackageManager#PERMISSION_GRANTED}
     *     or {@link PackageManager#PERMISSION_DENIED}. Never null.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only replies to the rationale dialog's request are handled here.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            boolean allPermissionsGranted = true;
            // If grantResults is empty the loop never runs and the flag stays true, so the picker
            // opens.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }

            if (allPermissionsGranted) {
                // 用户同意权限后，清除记录并重置状态
                clearPermissionDeniedRecord();
                selectImagee();
            } else {
                // 如果用户拒绝权限，再次记录这个状态
                SharedPreferences prefs = getSharedPreferences("app_prefs", MODE_PRIVATE);
                prefs.edit().putBoolean(PREF_PERMISSION_DENIED, true).apply();
                // 显示一个消息
                showPermissionDeniedMessage();
            }
        }
    }

    //再次打开权限设置此页面 重新返回页面是自动检查权限设置
    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes back, for example from system settings. If the user
        // granted everything there, the stored refusal is removed, so the next avatar tap opens
        // the picker directly.
        if (areAllPermissionsGranted()) {
            clearPermissionDeniedRecord(); // 如果所有权限都已授予，清除拒绝记录
        }
    }

    /**
     * 引用相册
     */
    private void selectImagee(){

        // Single selection with camera allowed and a 1.0 crop ratio, so the result is a square
        // image. The reply arrives in onActivityResult under REQUEST_CODE.
        ImageSelector.builder()
                .useCamera(true) // 设置是否使用拍照
                .setCrop(true)  // 设置是否使用图片裁剪功能
                .setCropRatio(1.0f)  // 设置裁剪比例
                .setSingle(true)  // 设置是否单选
                .canPreview(true) // 是否可以预览图片
                .start(this, REQUEST_CODE); // 打开相册

    }

    //选择返回图片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any reply for REQUEST_CODE that carries an Intent is
        // processed.
        if (requestCode == REQUEST_CODE && data != null) {
            // 获取选择器返回的数据
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            // 是否是来自于相机拍照的图片，
            boolean isCameraImage = data.getBooleanExtra("is_camera_image", false);

            Log.d("dsadasdasd", String.valueOf(images));

            // Single mode is set in selectImagee, so the first path is the chosen image. It is
            // appended and then uploaded by GetUpdateHead, which reads the last entry.
            NewImageChoseBeanList.add(new NewImageChoseBean(images.get(0)));

            GetUpdateHead();

        }
    }

    /**
     * 在Activity中调用
     * @param activity  当前使用的activity
     * @return
     */
    public static boolean isDestroy(Activity activity) {
        // True for a null activity, one that is finishing, or, on API 17 and above, one already
        // destroyed; older devices check only the first two conditions.
        if (activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }











}
