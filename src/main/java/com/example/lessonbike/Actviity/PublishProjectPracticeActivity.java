/*
 * Collects a project-practice posting from a form, plus up to four chosen images, an end date and
 * a city, and uploads them to the server as one multipart POST. The flow starts in onStart, which
 * loads the stored login id and token. The publish button then checks the fields one by one and
 * calls publish, which sends the request asynchronously and handles the reply on the main thread.
 * Images reach the form through the adapter's add cell, a permission check, and then the Matisse
 * picker, whose result appends paths to NewImageChoseBeanList. That list is shared by the adapter,
 * the picker quota and the upload loop.
 */
package com.example.lessonbike.Actviity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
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

public class PublishProjectPracticeActivity extends AppCompatActivity {
    /**
     * The form inputs. Each one is read as plain text in both the validation chain and publish, so
     * renaming a view means changing both places.
     */
    private EditText et_zhiweiname, et_baoming, et_buzhu, et_centey, et_dianhua, et_didian, et_jianjei, et_jingyan, et_minge, et_renshu, et_xiangmuname, et_xueli, et_youxiang;
    private File file;
    private TextView tv_nametype,tv_time_chose;
    /**
     * Loaded from the "logInfo" preferences in onStart. An id of "0" means nobody is logged in.
     * The token is sent as the "token" request header.
     */
    private String id, token;
    private TextView et_chengshi;
    /**
     * Seeded with today's date in onCreate and overwritten on each pick, so the date dialog
     * reopens at the last chosen date. mMonth is zero-based, as Calendar and DatePicker use it.
     */
    private int mYear, mMonth, mDay;
    /**
     * The chosen end date as year-MM-dd. It stays null until the date listener runs; validation
     * checks the date view's text, not this field.
     */
    private String tIME;
    private Button bt_lijifabu;
    private ImageView iv_fanhui;
    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;
    private RecyclerView recycle_sppl;
    /**
     * Holds the last value computed by getItemCount.
     */
    private int size;
    /**
     * The number of images the picker may still add, recomputed from the list size each time
     * startImage runs.
     */
    private int iamge = 4;
    private List<String> URL;
    /**
     * Paths of the chosen images, in pick order. The adapter renders from it, startImage derives
     * the remaining quota from it, and publish turns each entry into a file part.
     */
    private ArrayList<NewImageChoseBean> NewImageChoseBeanList = new ArrayList<>();
    private Tp_Adapter tp_adpter;
    /**
     * Comma-joined copy of the chosen paths, rebuilt by listToString on every bind.
     */
    private String filetj;
    /**
     * Holds the File for whichever image publish added last.
     */
    private File files;

    /**
     * Every uploaded image part is labelled with this media type, whatever the file's real format
     * is.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    // 权限请求码
    private static final int PERMISSION_REQUEST_CODE = 5;
    // SharedPreferences 键名
    private static final String PREF_PERMISSION_DENIED = "permission_denied";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_project_practice);
        // A light status bar switches the status bar icons to dark; the flag exists only from API
        // 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 仅在安卓6.0及以上有效果
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
        }
        // 获得当前日期
        Calendar mCalendar = Calendar.getInstance();
        // Today's date becomes the initial selection of the end-date dialog.
        mYear = mCalendar.get(Calendar.YEAR);
        mMonth = mCalendar.get(Calendar.MONTH);
        mDay = mCalendar.get(Calendar.DAY_OF_MONTH);

        setView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //获取缓存信息
        SharedPreferences read = getSharedPreferences("logInfo", MODE_PRIVATE);
        // This runs on every start, so after the user returns from LoginActivity the new id and
        // token are picked up without recreating the screen.
        id = read.getString("id", "");
        if (id.equals("")) {
            // An empty id is mapped to the "0" sentinel that the publish button checks before
            // doing anything else.
            id="0";
        }
        token = read.getString("token", "");
    }

    /**
     * Binds every view and installs the click handlers. It must run after setContentView, and
     * before the adapter is needed by onActivityResult.
     */
    private void setView() {
        loading_rl = findViewById(R.id.loading_rl);
        avi = findViewById(R.id.avi);
        tv_nametype=findViewById(R.id.tv_nametype);
        iv_fanhui = findViewById(R.id.iv_fanhui);
        tv_time_chose = findViewById(R.id.tv_time_chose);
        et_zhiweiname = findViewById(R.id.et_zhiweiname);
        et_baoming = findViewById(R.id.et_baoming);
        et_buzhu = findViewById(R.id.et_buzhu);
        et_xiangmuname = findViewById(R.id.et_xiangmuname);
        recycle_sppl = findViewById(R.id.recycle_sppl);
        et_chengshi = findViewById(R.id.et_chengshi);
        et_renshu = findViewById(R.id.et_renshu);
        et_jianjei = findViewById(R.id.et_jianjei);
        et_dianhua = findViewById(R.id.et_dianhua);
        et_youxiang = findViewById(R.id.et_youxiang);
        et_didian = findViewById(R.id.et_didian);
        et_xueli = findViewById(R.id.et_xueli);
        et_jingyan = findViewById(R.id.et_jingyan);
        et_centey = findViewById(R.id.et_centey);
        et_minge = findViewById(R.id.et_minge);
        bt_lijifabu = findViewById(R.id.bt_lijifabu);
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_chengshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PublishProjectPracticeActivity.this, SelectCityActivity.class);
                // The city screen is opened with type "3" and request code 400. It answers with
                // result code 300 and a "revalue" extra, which onActivityResult writes back into
                // et_chengshi.
                intent.putExtra("type","3");
                startActivityForResult(intent, 400);
            }
        });
        tv_time_chose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens at mYear/mMonth/mDay, and onDateSetListener formats whatever is
                // picked.
                DatePickerDialog dialog = new DatePickerDialog(PublishProjectPracticeActivity.this,
                        onDateSetListener, mYear, mMonth, mDay);//绑定监听器
                dialog.show();
            }
        });
        bt_lijifabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are checked in this order and only the first empty one is reported.
                // et_centey is not checked, so it may be sent empty. The time
                // and city views are compared against their placeholder texts rather than against
                // empty.
                if (id.equals("0")) {
                    // 跳转登录界面
                    Intent intent = new Intent(PublishProjectPracticeActivity.this, LoginActivity.class);
                    // A user who is not logged in goes to the login screen; the form is neither
                    // validated nor sent.
                    startActivity(intent);
                } else {
                    if (et_zhiweiname.getText().toString().equals("")) {
                        Toast.makeText(PublishProjectPracticeActivity.this, "请输入职位名称", Toast.LENGTH_SHORT).show();
                    } else if (et_baoming.getText().toString().equals("")) {
                        Toast.makeText(PublishProjectPracticeActivity.this, "请输入报名费用", Toast.LENGTH_SHORT).show();
                    } else if (et_buzhu.getText().toString().equals("")) {
                        Toast.makeText(PublishProjectPracticeActivity.this, "请输入补助金额", Toast.LENGTH_SHORT).show();
                    } else if (et_xiangmuname.getText().toString().equals("")) {
                        Toast.makeText(PublishProjectPracticeActivity.this, "请输入项目名称", Toast.LENGTH_SHORT).show();
                    } else if (et_renshu.getText().toString().equals("")) {
                        Toast.makeText(PublishProjectPracticeActivity.this, "请输入团队人数", Toast.LENGTH_SHORT).show();
                    } else if (et_jianjei.getText().toString().equals("")) {
                        Toast.makeText(PublishProjectPracticeActivity.this, "请输入项目简介", Toast.LENGTH_SHORT).show();
                    } else if (et_dianhua.getText().toString().equals("")) {
                        Toast.makeText(PublishProjectPracticeActivity.this, "请输入联系电话", Toast.LENGTH_SHORT).show();
                    } else if (et_youxiang.getText().toString().equals("")) {
                        Toast.makeText(PublishProjectPracticeActivity.this, "请输入邮箱", Toast.LENGTH_SHORT).show();
                    } else if (et_didian.getText().toString().equals("")) {
                        Toast.makeText(PublishProjectPracticeActivity.this, "请输入工作地点", Toast.LENGTH_SHORT).show();
                    } else if (et_xueli.getText().toString().equals("")) {
                        Toast.makeText(PublishProjectPracticeActivity.this, "请输入学历要求", Toast.LENGTH_SHORT).show();
                    } else if (et_jingyan.getText().toString().equals("")) {
                        Toast.makeText(PublishProjectPracticeActivity.this, "请输入工作经验要求", Toast.LENGTH_SHORT).show();
                    } else if (tv_time_chose.getText().toString().equals("请选择时间")) {
                        Toast.makeText(PublishProjectPracticeActivity.this, "请选择截止时间", Toast.LENGTH_SHORT).show();
                    } else if (et_minge.getText().toString().equals("")) {
                        Toast.makeText(PublishProjectPracticeActivity.this, "请输入名额", Toast.LENGTH_SHORT).show();
                    } else if (et_chengshi.getText().toString().equals("请选择所在城市")){
                        Toast.makeText(PublishProjectPracticeActivity.this, "请选择所在城市", Toast.LENGTH_SHORT).show();
                    } else {
                        // The loading overlay stays visible until one of the network callbacks
                        // hides it.
                        loading_rl.setVisibility(View.VISIBLE);
                        avi.show();
                        publish();
                    }
                }
            }
        });
        // Horizontal scrolling is disabled, so all cells must fit in one row. onBindViewHolder
        // sizes each cell to a quarter of the screen width for that reason.
        LinearLayoutManager layoutManager = new LinearLayoutManager(PublishProjectPracticeActivity.this, RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                //禁止横向滑动
                return false;
            }
        };
        recycle_sppl.setLayoutManager(layoutManager);
        tp_adpter = new Tp_Adapter();
        recycle_sppl.setAdapter(tp_adpter);
    }

    /**
     * Builds the multipart form from the current field values and the chosen images, then posts it
     * without blocking. The result is reported through the loading overlay, a toast, and possibly
     * finishing the screen.
     */
    private void publish() {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", id);
        map.put("name", et_zhiweiname.getText().toString());
        // The type id is fixed at "1" for every posting made from this screen.
        map.put("typeId", "1");
        // The city is sent as the view's displayed text, which holds the value returned by the
        // city screen.
        map.put("city", et_chengshi.getText().toString());
        map.put("salary", et_buzhu.getText().toString());
        map.put("coinNum", et_baoming.getText().toString());
        map.put("quota", et_minge.getText().toString());
        map.put("projectIntroduction", et_jianjei.getText().toString());
        map.put("projectName", et_xiangmuname.getText().toString());
        map.put("tel", et_dianhua.getText().toString());
        map.put("email", et_youxiang.getText().toString());
        map.put("address", et_didian.getText().toString());
        map.put("education", et_xueli.getText().toString());
        map.put("experience", et_jingyan.getText().toString());
        map.put("positionIntroduction", et_centey.getText().toString());
        // tIME is only set by the date listener. Validation passes once the date view no longer
        // shows its placeholder, which in this class happens only in that listener.
        map.put("endTime", tIME);
        map.put("peopleNum", et_renshu.getText().toString());
        // Each map entry becomes one text part. Because the map is a HashMap, the order of the
        // parts is not fixed.
        for (String key : map.keySet()) {
            builder.addFormDataPart(key, map.get(key));
        }
        // Every image is sent under the same part name "file", with the file name taken from its
        // path. With no images, only the text parts are sent.
        if (NewImageChoseBeanList.size()!=0){
            //动态添加图片
            for (int i = 0; i < NewImageChoseBeanList.size(); i++) {
                files = new File(NewImageChoseBeanList.get(i).getUrl());
                builder.addFormDataPart("file", files.getName(), RequestBody.create(MEDIA_TYPE_PNG, files));
            }
        }
        MultipartBody multipartBody = builder.build();
        okhttp3.Request.Builder builders = new okhttp3.Request.Builder();
        builders.url(ServerApi.xiangmupublish);
        builders.post(multipartBody);
        builders.addHeader("token", token);
        okhttp3.Request request = builders.build();
        // A new client is created for each publish, and enqueue runs the call on OkHttp's own
        // thread.
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {

            private String code;
            private String message;

            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the overlay is hidden on the main thread and the form stays
                // open, so the user can retry.
                call.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        Toast.makeText(PublishProjectPracticeActivity.this, "发布失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response body is read once, in full, as a string before it is parsed.
                String json = response.body().string();
                Log.d("dsdsds",json);
                try {
                    // statusCode is read as a string and compared against "200" and "403" below.
                    // If the JSON cannot be parsed, code becomes null, which falls into the last
                    // branch and shows the fixed failure message.
                    code = new JSONObject(json).getString("statusCode");
                    message = new JSONObject(json).getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                    code = null;
                    message = "发布失败";
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        if ("200".equals(code)) {
                            // OkHttp calls this on a background thread, so the toast and the
                            // rest of the handling run on the main thread.
                            Toast.makeText(PublishProjectPracticeActivity.this, message, Toast.LENGTH_SHORT).show();
                            // On success the server's message is shown and the screen closes.
                            finish();
                        } else if ("403".equals(code)) {
                            //跳转登录界面
                            Intent intent = new Intent(PublishProjectPracticeActivity.this, LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences read = getSharedPreferences("logInfo", MODE_PRIVATE);
                            SharedPreferences.Editor editor = read.edit(); // 获取编辑器
                            editor.putString("id", "");
                            editor.putString("token", "");
                            editor.commit();//提交修改
                        } else {
                            Toast.makeText(PublishProjectPracticeActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Formats the picked date as year-MM-dd with zero padding, shows it, and keeps it for publish.
     * For example, month index 2 and day 5 become month 3 and give "Y-03-05" for year Y.
     */
    private DatePickerDialog.OnDateSetListener onDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                String days;

                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    mYear = year;
                    mMonth = month;
                    mDay = day;
                    // Zero-based months are shifted by one first, and padding is then added for
                    // single-digit months and days. That makes four branches, one for each
                    // combination.
                    if ((mMonth + 1) < 10) {
                        if (mDay < 10) {
                            days = new StringBuffer().append(mYear).append("-").append("0").append(mMonth + 1)
                                    .append("-").append("0").append(mDay).append("").toString();
                        } else {
                            days = new StringBuffer().append(mYear).append("-").append("0").append(mMonth + 1)
                                    .append("-").append(mDay).append("").toString();
                        }
                    } else {
                        if (mDay < 10) {
                            days = new StringBuffer().append(mYear).append("-").append(mMonth + 1)
                                    .append("-").append("0").append(mDay).append("").toString();
                        } else {
                            days = new StringBuffer().append(mYear).append("-").append(mMonth + 1)
                                    .append("-").append(mDay).append("").toString();
                        }
                    }
                    // The view text and tIME always receive the same string, which keeps the
                    // validation check and the uploaded value in step.
                    tv_time_chose.setText(days);
                    tIME=days;
                }
            };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Matisse results arrive with RESULT_OK. The city screen answers with the custom code 300,
        // so it is handled in the else branch.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 0 is the one startImage passes to forResult.
                case 0:
                    //有图片
                    URL = Matisse.obtainPathResult(intent);

                    // The new paths are appended, not swapped in, so earlier picks are kept. The
                    // picker's maxSelectable keeps the total at four or fewer.
                    for (int i = 0; i < URL.size(); i++) {
                        NewImageChoseBeanList.add(new NewImageChoseBean(URL.get(i)));
                        Log.d("dsadasdas", NewImageChoseBeanList.get(i).getUrl());
                    }
                    tp_adpter.notifyDataSetChanged();
                    break;
            }
        }
        else if (requestCode==400&&resultCode==300){
            String revalue = intent.getStringExtra("revalue");
            et_chengshi.setText(revalue);
        }

    }
    /**
     * Opens the picker directly when every permission is held. Otherwise the saved denial flag
     * decides between the settings reminder and the rationale dialog. Once the flag is set,
     * tapping add no longer triggers a system request until the permissions are granted some other
     * way.
     */
    private void checkAndRequestPermissions() {
        if (areAllPermissionsGranted()) {
            // 权限已授予，清除拒绝标记
            clearPermissionDeniedRecord();
            startImage();
            return;
        }
        // 检查是否之前已经拒绝过权限
        boolean deniedBefore = getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                .getBoolean(PREF_PERMISSION_DENIED, false);
        if (deniedBefore) {
            // 之前已经拒绝过权限，显示权限被拒绝的消息
            showPermissionDeniedMessage();
        } else {
            // 检查权限提示
            showPermissionRationaleDialog();
        }
    }
    /**
     * All or nothing: a single missing permission from getPermissionsToCheck makes the answer
     * false.
     */
    private boolean areAllPermissionsGranted() {
        String[] permissions = getPermissionsToCheck();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
    private void clearPermissionDeniedRecord() {
        getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                .edit()
                .remove(PREF_PERMISSION_DENIED)
                .apply();
    }
    // 显示权限提示对话框
    private void showPermissionRationaleDialog() {
        // Agreeing starts the system request with PERMISSION_REQUEST_CODE. Refusing stores the
        // denial flag and then shows the settings reminder.
        new AlertDialog.Builder(this)
                .setTitle("权限请求")
                .setMessage("为了选择您要发布的图片，我们需要访问您的相机和媒体文件。您是否同意？")
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(
                                PublishProjectPracticeActivity.this,
                                getPermissionsToCheck(),
                                PERMISSION_REQUEST_CODE);
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 记录拒绝权限的行为
                        getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                                .edit()
                                .putBoolean(PREF_PERMISSION_DENIED, true)
                                .apply();
                        showPermissionDeniedMessage();
                    }
                })
                .show();
    }
    // 显示权限被拒绝的消息
    private void showPermissionDeniedMessage() {
        // The only button has no handler. The dialog just closes, and the permissions must be
        // granted from the app settings.
        new AlertDialog.Builder(this)
                .setTitle("权限已拒绝")
                .setMessage("您已经拒绝了课比科获取图片和视频的权限，如需使用此功能，请在应用设置中手动开启权限。")
                .setPositiveButton("确定", null) // 点击确定后不执行任何操作，用户必须手动前往设置开启权限
                .show();
    }

    /**
     * The set depends on the API level. From API 33 it is the camera plus the three media-read
     * permissions; below that it is the camera plus storage read and write.
     */
    private String[] getPermissionsToCheck() {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO};
        } else {
            permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        return permissions;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // The flag starts true and only a non-granted entry clears it. An empty grantResults
            // array therefore counts as granted and opens the picker.
            boolean allPermissionsGranted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
            if (allPermissionsGranted) {
                // 权限已授予，清除拒绝标记
                clearPermissionDeniedRecord();
                startImage();
            } else {
                // 记录拒绝权限的行为
                getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean(PREF_PERMISSION_DENIED, true)
                        .apply();
                showPermissionDeniedMessage();
            }
        }
    }
    /**
     * If the user grants the permissions in system settings and comes back, this clears the denial
     * flag. The next tap on the add cell then opens the picker directly.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 检查权限状态
        if (areAllPermissionsGranted()) {
            // 权限已授予，清除拒绝标记
            clearPermissionDeniedRecord();
        }
    }
    // 打开图片选择器，最多可选剩余名额数量的图片
    private void startImage() {
        // The remaining quota is four minus what is already chosen. For example, with one image
        // chosen the picker allows three more.
        iamge = 4 - NewImageChoseBeanList.size();
        // The picker is limited to images and shows selection numbers. The file provider authority
        // here must match the one the app declares.
        Matisse.from(PublishProjectPracticeActivity.this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(iamge)
                .capture(false)
                .captureStrategy(
                        new CaptureStrategy(true, "com.example.lessonbike.fileprovider"))
                // 图片方向
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                // 缩放的系数
                .thumbnailScale(0.85f)
                // 主题
                .theme(R.style.Matisse_Zhihu)
                .imageEngine(new Glide4Engine())
                .forResult(0);
    }

    // 2.1适配器
    private class Tp_Adapter extends RecyclerView.Adapter<Tp_Adapter.ViewHolder> {

        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_product_tupian, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            // 2.适配器
            WindowManager wm = getWindowManager();
            // Cells are square with side (screen width − 65) / 4 pixels, using integer division.
            // For example, a width of 1080 gives 1015 / 4 = 253.
            int width = wm.getDefaultDisplay().getWidth();
            ViewGroup.LayoutParams layoutParams_item = holder.rl_item.getLayoutParams();
            int a = (width - 65) / 4;
            layoutParams_item.width = a;
            layoutParams_item.height = a;
            holder.rl_item.setLayoutParams(layoutParams_item);

            ViewGroup.LayoutParams layoutParams_image = holder.rl_image_item.getLayoutParams();
            layoutParams_image.width = a;
            layoutParams_image.height = a;
            holder.rl_image_item.setLayoutParams(layoutParams_image);
            // With an empty list the single cell is the add cell. With four images every cell
            // shows an image with its delete badge.
            if (NewImageChoseBeanList.size() == 0) {
                holder.rl_add_image.setVisibility(View.VISIBLE);
                holder.item_iv_pl_showing.setVisibility(View.GONE);
                holder.rl_new_product_cha.setVisibility(View.GONE);
            } else if (NewImageChoseBeanList.size() == 4) {
                holder.rl_add_image.setVisibility(View.GONE);
                holder.item_iv_pl_showing.setVisibility(View.VISIBLE);
                holder.rl_new_product_cha.setVisibility(View.VISIBLE);
                Picasso.with(PublishProjectPracticeActivity.this).load(String.valueOf(Uri.fromFile(new File(NewImageChoseBeanList.get(position).getUrl())))).into(holder.item_iv_pl_showing);
            } else {
                // In the partial case the cell at position equal to the list size is the trailing
                // add cell, and every earlier position shows its image.
                if (position == NewImageChoseBeanList.size()) {
                    holder.rl_add_image.setVisibility(View.VISIBLE);
                    holder.item_iv_pl_showing.setVisibility(View.GONE);
                    holder.rl_new_product_cha.setVisibility(View.GONE);
                } else {
                    holder.item_iv_pl_showing.setVisibility(View.VISIBLE);
                    holder.rl_new_product_cha.setVisibility(View.VISIBLE);
                    holder.rl_add_image.setVisibility(View.GONE);
                    Picasso.with(PublishProjectPracticeActivity.this).load(String.valueOf(Uri.fromFile(new File(NewImageChoseBeanList.get(position).getUrl())))).into(holder.item_iv_pl_showing);
                }
            }
            filetj = listToString(NewImageChoseBeanList);
            holder.rl_new_product_cha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The image is removed at the position captured when the cell was bound.
                    // notifyDataSetChanged then rebinds every cell, so each listener is rebuilt
                    // with the new positions.
                    NewImageChoseBeanList.remove(NewImageChoseBeanList.get(position));
                    tp_adpter.notifyDataSetChanged();
                }
            });
            holder.rl_add_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add cell always goes through the permission flow before the picker can
                    // open.
                    checkAndRequestPermissions();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Maps the list size to a cell count: 0 gives 1, 1 to 3 give size + 1, and 4 gives 4.
            if (NewImageChoseBeanList.size() == 0) {
                size = 1;
            } else if (NewImageChoseBeanList.size() != 0 && NewImageChoseBeanList.size() < 4) {
                size = NewImageChoseBeanList.size() + 1;
            } else if (NewImageChoseBeanList.size() == 4) {
                size = NewImageChoseBeanList.size();
            }
            return size;
        }

        /**
         * Caches the cell's views: the add button, the thumbnail, the delete badge, and the two
         * containers resized in onBindViewHolder.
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

    /**
     * Joins the paths with commas and no trailing separator. For example, ["a", "b"] gives "a,b",
     * and an empty list gives "".
     */
    public String listToString(ArrayList<NewImageChoseBean> list) {
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            result.add(list.get(i).getUrl());
        }
        StringBuilder sb = new StringBuilder();
        boolean flag = false;
        for (String string : result) {
            if (flag) {
                sb.append(",");// 第一次拼接的时候，不会拼接“，”
            } else {
                flag = true;
            }
            sb.append(string);
        }
        return sb.toString();
    }
}
