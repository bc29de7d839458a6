/*
 * Collects a research-project posting form, lets the user attach up to four images, and uploads
 * everything as one multipart POST. onCreate seeds the date fields and setView wires the views and
 * listeners. The city comes back from SelectCityActivity under request 400, and the deadline comes
 * from a DatePickerDialog. Images go through a permission check, then the Matisse picker (request
 * 0), then onActivityResult, which appends to NewImageChoseBeanList; Tp_Adapter renders that list.
 * The submit button checks the fields in a fixed order before publish builds and enqueues the
 * OkHttp request. The user id and token loaded in onStart travel with it, and the callback hands
 * every UI change back to the main thread.
 */
package com.example.lessonbike.Actviity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class ReleasescientificActivity extends AppCompatActivity {

    private ImageView iv_fanhui;
    private RecyclerView recycle_sppl;
    /**
     * Deadline string sent as endTime; it is assigned only by onDateSet, so it stays null until
     * the user picks a date.
     */
    private String tIME;
    private Button bt_lijifabu;
    private TextView et_chengshi;
    private TextView tv_time_chose;
    private EditText et_zhiweiname;
    private EditText et_baoming;
    private EditText et_buzhu;
    private EditText et_xiangmuname;
    private EditText et_renshu;
    private EditText et_jianjei;
    private EditText et_dianhua;
    private EditText et_youxiang;
    private EditText et_didian;
    private EditText et_xueli;
    private EditText et_jingyan;
    private EditText et_centey;
    private Tp_Adapter tp_adpter;
    /**
     * Chosen image paths, shared by the picker result, the grid adapter and publish. The grid and
     * startImage keep it at four entries or fewer.
     */
    private ArrayList<NewImageChoseBean> NewImageChoseBeanList = new ArrayList<>();
    /**
     * How many more images the picker may select; startImage recomputes it from the current list
     * size before each launch.
     */
    private int iamge = 4;
    /**
     * Comma-joined image paths, rebuilt by listToString each time a grid cell is bound.
     */
    private String filetj;
    private TextView tv_nametype;
    /**
     * Paths returned by the most recent Matisse selection, before they are appended to
     * NewImageChoseBeanList.
     */
    private List<String> URL;
    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;
    private EditText et_minge;
    private File file;
    /**
     * Item count last computed by getItemCount, kept between calls.
     */
    private int size;
    /**
     * Every attached file is labelled image/png, whatever its real format, because publish uses
     * this one type for all image parts.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    private File files;
    /**
     * The year, month and day seed the date picker. They start at today in onCreate and then hold
     * the last date the user chose.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Login token read in onStart and sent as the token header; it is empty when nothing is
     * stored.
     */
    private String token;
    /**
     * User id read in onStart and sent as userId; an empty stored value becomes "0".
     */
    private String id;
    /**
     * Formats the picked date as year-month-day with two-digit month and day. For example, month
     * index 2 and day 5 give "<year>-03-05", while month index 10 and day 12 give "<year>-11-12".
     */
    private DatePickerDialog.OnDateSetListener onDateSetListener=new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            String time;
            mYear = year;
            mMonth = month;
            mDay = day;
            // DatePicker months are zero-based, so 1 is added before both the padding test and the
            // output.
            if ((mMonth + 1) < 10) {
                if (mDay < 10) {
                    time = new StringBuffer().append(mYear).append("-").append("0").append(mMonth + 1).append("-").append("0").append(mDay).append("").toString();
                } else {
                    time = new StringBuffer().append(mYear).append("-").append("0").append(mMonth + 1).append("-").append(mDay).append("").toString();
                }
            } else {
                if (mDay < 10) {
                    time = new StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").append("0").append(mDay).append("").toString();
                } else {
                    time = new StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay).append("").toString();
                }
            }

            // Changing this text away from its placeholder is what lets the deadline check in the
            // submit handler pass.
            tv_time_chose.setText(time);
            tIME=time;

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_releasescientific);
        // The light status bar flag exists only from API 23. Below that the bar keeps its default
        // look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Seeds the picker with the current date so that the first time it opens it shows today.
        final Calendar ca = Calendar.getInstance();
        mYear = ca.get(Calendar.YEAR);
        mMonth = ca.get(Calendar.MONTH);
        mDay = ca.get(Calendar.DAY_OF_MONTH);
        setView();

    }
    @Override
    protected void onStart() {
        super.onStart();
        // Re-read on every start, so stored login values written while this screen was hidden are
        // used by the next publish.
        SharedPreferences logInfo = getSharedPreferences("logInfo", MODE_PRIVATE);
        id = logInfo.getString("id", "");
        // An empty stored id is replaced with "0" so the userId form field always has a value; the
        // token is left empty.
        if (id.equals("")){
            id="0";
        }
        token = logInfo.getString("token", "");
    }
    private void setView() {
        loading_rl = (RelativeLayout) findViewById(R.id.loading_rl);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        tv_nametype = (TextView) findViewById(R.id.tv_nametype);
        iv_fanhui = (ImageView) findViewById(R.id.iv_fanhui);
        tv_time_chose = (TextView) findViewById(R.id.tv_time_chose);
        et_zhiweiname = (EditText) findViewById(R.id.et_zhiweiname);
        et_baoming = (EditText) findViewById(R.id.et_baoming);
        et_buzhu = (EditText) findViewById(R.id.et_buzhu);
        et_xiangmuname = (EditText) findViewById(R.id.et_xiangmuname);
        recycle_sppl = (RecyclerView) findViewById(R.id.recycle_sppl);
        et_chengshi = (TextView) findViewById(R.id.et_chengshi);
        et_renshu = (EditText) findViewById(R.id.et_renshu);
        et_jianjei = (EditText) findViewById(R.id.et_jianjei);
        et_dianhua = (EditText) findViewById(R.id.et_dianhua);
        et_youxiang = (EditText) findViewById(R.id.et_youxiang);
        et_didian = (EditText) findViewById(R.id.et_didian);
        et_xueli = (EditText) findViewById(R.id.et_xueli);
        et_jingyan = (EditText) findViewById(R.id.et_jingyan);
        et_centey = (EditText) findViewById(R.id.et_centey);
        et_minge = (EditText) findViewById(R.id.et_minge);
        bt_lijifabu = (Button) findViewById(R.id.bt_lijifabu);

        //搜索城市
        et_chengshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the city chooser with type "4" under request code 400. The chosen name
                // comes back through onActivityResult with result code 400.
                Intent intent=new Intent(ReleasescientificActivity.this,SelectCityActivity.class);
                intent.putExtra("type","4");
                startActivityForResult(intent,400);
            }
        });
        //返回
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //选择时间
        tv_time_chose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens with the stored year, month and day, so reopening the dialog shows the
                // date chosen last time.
                new DatePickerDialog(ReleasescientificActivity.this, onDateSetListener, mYear, mMonth, mDay).show();
            }
        });
        //点击发布
        bt_lijifabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and the first empty field wins: one toast is shown and
                // nothing is sent. The position introduction (et_centey) and the images are not
                // checked, so both may be empty when submitting.
                if (et_zhiweiname.getText().toString().equals("")){
                    Toast.makeText(ReleasescientificActivity.this, "请输入职位名称", Toast.LENGTH_SHORT).show();
                }else if (et_baoming.getText().toString().equals("")){
                    Toast.makeText(ReleasescientificActivity.this, "请输入报名费用", Toast.LENGTH_SHORT).show();
                }else if (et_buzhu.getText().toString().equals("")){
                    Toast.makeText(ReleasescientificActivity.this, "请输入补助金额", Toast.LENGTH_SHORT).show();
                }else if (et_xiangmuname.getText().toString().equals("")){
                    Toast.makeText(ReleasescientificActivity.this, "请输入课题名称", Toast.LENGTH_SHORT).show();
                }else if (et_renshu.getText().toString().equals("")){
                    Toast.makeText(ReleasescientificActivity.this, "请输入团队人数", Toast.LENGTH_SHORT).show();
                }else if (et_jianjei.getText().toString().equals("")){
                    Toast.makeText(ReleasescientificActivity.this, "请输入项目简介", Toast.LENGTH_SHORT).show();
                }else if (et_dianhua.getText().toString().equals("")){
                    Toast.makeText(ReleasescientificActivity.this, "请输入联系电话", Toast.LENGTH_SHORT).show();
                } else if (et_youxiang.getText().toString().equals("")){
                    Toast.makeText(ReleasescientificActivity.this, "请输入邮箱", Toast.LENGTH_SHORT).show();
                } else if (et_didian.getText().toString().equals("")){
                    Toast.makeText(ReleasescientificActivity.this, "请输入工作地点", Toast.LENGTH_SHORT).show();
                }else if (et_xueli.getText().toString().equals("")){
                    Toast.makeText(ReleasescientificActivity.this, "请输入学历要求", Toast.LENGTH_SHORT).show();
                }else if (et_jingyan.getText().toString().equals("")){
                    Toast.makeText(ReleasescientificActivity.this, "请输入工作经验要求", Toast.LENGTH_SHORT).show();
                }
                else if (tv_time_chose.getText().toString().equals("请选择时间")){
                    Toast.makeText(ReleasescientificActivity.this, "请选择截止时间", Toast.LENGTH_SHORT).show();
                }else if (et_minge.getText().toString().equals("")){
                    Toast.makeText(ReleasescientificActivity.this, "请输入名额", Toast.LENGTH_SHORT).show();
                }else if (et_chengshi.getText().toString().equals("请选择所在城市")){
                    Toast.makeText(ReleasescientificActivity.this, "请选择所在城市", Toast.LENGTH_SHORT).show();
                }
                else {
                    // The loading overlay covers the form while the request runs. Both callbacks
                    // in publish hide it again.
                    loading_rl.setVisibility(View.VISIBLE);
                    avi.show();
                    publish();

                }
            }
        });
        // A horizontal row with scrolling turned off. The adapter sizes each of the at most four
        // cells to a quarter of the usable width, so the row fits without scrolling.
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        recycle_sppl.setLayoutManager(layoutManager2);
        tp_adpter = new Tp_Adapter();
        recycle_sppl.setAdapter(tp_adpter);

    }
    //发布科研
    private void publish() {

        // FORM sends the body as multipart/form-data, so text fields and files travel as named
        // parts of one request.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // A HashMap gives no fixed part order, so the server has to match fields by name and not
        // by position.
        Map<String,String> params = new HashMap<>();
        params.put("userId" ,id);
        params.put("name" ,et_zhiweiname.getText().toString());
        // The type id is fixed at "2" for every posting made from this screen.
        params.put("typeId" ,"2");
        params.put("city" ,et_chengshi.getText().toString());
        params.put("salary" ,et_buzhu.getText().toString());
        params.put("coinNum" ,et_baoming.getText().toString());
        params.put("quota" ,et_minge.getText().toString());
        params.put("projectIntroduction" ,et_jianjei.getText().toString());
        params.put("projectName" ,et_xiangmuname.getText().toString());
        params.put("tel" ,et_dianhua.getText().toString());
        params.put("email" ,et_youxiang.getText().toString());
        params.put("address" ,et_didian.getText().toString());
        params.put("education" ,et_xueli.getText().toString());
        params.put("experience" ,et_jingyan.getText().toString());
        params.put("positionIntroduction" ,et_centey.getText().toString());
        // tIME is set at this point, because the submit check refuses to call publish until a date
        // has been chosen.
        params.put("endTime" ,tIME);
        params.put("peopleNum" , et_renshu.getText().toString());

        for (String key : params.keySet()) {
            builder.addFormDataPart(key, params.get(key));
        }

        // Each image becomes its own part under the same name "file". With no images, only the
        // text fields are sent.
        if (NewImageChoseBeanList.size() != 0) {
            for (int i = 0; i < NewImageChoseBeanList.size(); i++) {
                files = new File(NewImageChoseBeanList.get(i).getUrl());
                builder.addFormDataPart("file", files.getName(), RequestBody.create(MEDIA_TYPE_PNG, files));
            }
        }

        MultipartBody multipartBody = builder.build();
        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
        requestBuilder.url(ServerApi.xiangmupublish);
        requestBuilder.post(multipartBody);
        // The stored token goes in a header; it is empty when the user has no saved login.
        requestBuilder.addHeader("token", token);

        okhttp3.Request request = requestBuilder.build();
        // A new client is built for each publish. The call runs asynchronously and the callbacks
        // fire on an OkHttp background thread.
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            // Fields of this callback. code stays null when the JSON cannot be parsed, which sends
            // control to the final else branch.
            private String message;
            private String code;

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // On a network failure the overlay is hidden and no message is shown, so the user
                // is left on the filled form.
                call.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                    }
                });
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // The body can be read only once; the whole text is kept in json and parsed below.
                String json = response.body().string();
                try {
                    // getString throws when a key is missing. If message was never set, the
                    // fallback text is used so the toast below has something to show.
                    code = new JSONObject(json).getString("statusCode");
                    message = new JSONObject(json).getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (message == null) {
                        message = "服务器返回数据错误";
                    }
                }
                // View changes must happen on the main thread, so hiding the overlay is posted
                // there, the same way as the toasts.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                    }
                });
                // The status is compared as a string. "200" shows the server message and closes
                // the screen.
                if ("200".equals(code)) {
                    // OkHttp calls this on a background thread that has no Looper, and a Toast
                    // cannot be shown there without one. runOnUiThread shows the Toast on the
                    // main thread instead. The same pattern repeats in the last branch below.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ReleasescientificActivity.this, message, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }else if ("403".equals(code)){
                    // On "403" the login screen opens and the stored id and token are cleared.
                    // commit writes them synchronously, and no toast is shown in this branch.
                    Intent intent = new Intent(ReleasescientificActivity.this,LoginActivity.class);
                    startActivity(intent);
                    SharedPreferences logInfo = getSharedPreferences("logInfo", MODE_PRIVATE);
                    SharedPreferences.Editor edit = logInfo.edit();
                    edit.putString("id","");
                    edit.putString("token","");
                    edit.commit();
                }else {
                    // Any other code, including null after a parse failure, shows the server
                    // message or the fallback text and keeps the form open.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ReleasescientificActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request 0 is the Matisse picker. New paths are appended, not swapped in, so images
            // chosen earlier stay in the list.
            if (requestCode == 0) {
                URL = Matisse.obtainPathResult(data);
                for (int i = 0; i < URL.size(); i++) {
                    NewImageChoseBeanList.add(new NewImageChoseBean(URL.get(i)));
                    Log.d("dsadasdas",NewImageChoseBeanList.get(i).getUrl());
                }
                // Triggers a full rebind, so getItemCount and the cell layout are recomputed for
                // the new list size.
                tp_adpter.notifyDataSetChanged();
            }
        }

        // The city chooser answers with result code 400 instead of RESULT_OK and carries the city
        // name in "revalue".
        if (requestCode == 400 && resultCode == 400) {
            String revalue = data.getStringExtra("revalue");
            et_chengshi.setText(revalue);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Results are forwarded to EasyPermissions only when write-storage permission is granted
        // at this point.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }

    }

    private void startImage() {
        // The picker limit is the number of free slots. With one image already chosen, iamge
        // becomes 3, so the list never goes past four.
        iamge = 4 - NewImageChoseBeanList.size();
        // capture(false) keeps the camera out of the picker; forResult(0) matches the request code
        // that onActivityResult tests.
        Matisse.from(ReleasescientificActivity.this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(iamge)
                .capture(false)
                .captureStrategy(new CaptureStrategy(true, "com.example.lessonbike.fileprovider"))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Zhihu)
                .imageEngine(new Glide4Engine())
                .forResult(0);
    }

    //获取存储权限 拍照权限
    private CheckRequestPermissionsListener customListener = new CheckRequestPermissionsListener() {

        // Once SoulPermission reports every requested permission as granted, the picker opens.
        @Override
        public void onAllPermissionOk(Permission[] allPermissions) {
            //所有权限通过,回调
            startImage();

        }

        // A refusal does nothing, so the add cell stays and tapping it again repeats the request.
        @Override
        public void onPermissionDenied(Permission[] refusedPermissions) {
            //权限被拒绝,回调
        }

    };
    private void getPermission(){
        String[] PERMISSIONS;
        // Android 13 and later use the separate media permissions; older versions use the
        // external-storage pair. CAMERA is requested in both cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PERMISSIONS = new String[] {
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
            };
        } else {
            PERMISSIONS = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
        }

        // One missing permission is enough to show the explanation dialog first. If all are
        // already granted, the picker opens at once.
        boolean grant = true;
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                grant = false;
                break;
            }
        }

        if (!grant) {
            //没有存储权限 拍照权限
            new AlertDialog.Builder(this)
                    .setTitle("权限请求")
                    .setMessage("为了选择您要发布的图片，我们需要访问您的相机和媒体文件。您是否同意？")
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //同意
                            //申请多权限并监听
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                // The permission set requested here matches the PERMISSIONS array
                                // checked above for the same API level.
                                SoulPermission.getInstance().checkAndRequestPermissions(
                                        Permissions.build(
                                                Manifest.permission.CAMERA,
                                                Manifest.permission.READ_MEDIA_AUDIO,
                                                Manifest.permission.READ_MEDIA_IMAGES,
                                                Manifest.permission.READ_MEDIA_VIDEO
                                        )
                                        , customListener);
                            } else {
                                SoulPermission.getInstance().checkAndRequestPermissions(
                                        Permissions.build(
                                                Manifest.permission.CAMERA,
                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                                        )
                                        , customListener);
                            }
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        // Declining closes the dialog and nothing is requested.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //取消申请权利

                        }
                    })
                    .show();




        } else {
            startImage();
        }
    }
    /**
     * Builds the image row: one cell per chosen image, plus a trailing add cell while fewer than
     * four images are chosen.
     */
    private class Tp_Adapter extends RecyclerView.Adapter<Tp_Adapter.ViewHolder> {


        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_product_tupian, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            // Cell side is (screen width − 65) / 4 in pixels, with integer division. For example,
            // width 1080 gives 1015 / 4 = 253 px squares for both the outer and inner layouts.
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            int width = defaultDisplay.getWidth();
            ViewGroup.LayoutParams lp = holder.rl_item.getLayoutParams();

            lp.width = (width - 65) / 4;
            lp.height = (width - 65) / 4;
            holder.rl_item.setLayoutParams(lp);

            ViewGroup.LayoutParams lps = holder.rl_image_item.getLayoutParams();
            lps.width = (width - 65) / 4;
            lps.height = (width - 65) / 4;
            holder.rl_image_item.setLayoutParams(lps);


            // There are three cases. With an empty list the single cell is the add cell. With four
            // images every cell shows an image. Otherwise the cell whose position equals the list
            // size is the trailing add cell.
            if (NewImageChoseBeanList.size() == 0) {
                holder.rl_add_image.setVisibility(View.VISIBLE);
                holder.item_iv_pl_showing.setVisibility(View.GONE);
                holder.rl_new_product_cha.setVisibility(View.GONE);
            } else if (NewImageChoseBeanList.size() == 4) {
                holder.rl_add_image.setVisibility(View.GONE);
                holder.item_iv_pl_showing.setVisibility(View.VISIBLE);
                holder.rl_new_product_cha.setVisibility(View.VISIBLE);
                // The stored path is turned into a file URI string, which Picasso loads into the
                // rounded image view.
                Picasso.with(ReleasescientificActivity.this).load(String.valueOf(Uri.fromFile(new File(NewImageChoseBeanList.get(position).getUrl())))).into(holder.item_iv_pl_showing);
            } else {
                if (position == NewImageChoseBeanList.size()) {
                    holder.rl_add_image.setVisibility(View.VISIBLE);
                    holder.item_iv_pl_showing.setVisibility(View.GONE);
                    holder.rl_new_product_cha.setVisibility(View.GONE);
                } else {
                    holder.item_iv_pl_showing.setVisibility(View.VISIBLE);
                    holder.rl_new_product_cha.setVisibility(View.VISIBLE);
                    holder.rl_add_image.setVisibility(View.GONE);
                    Picasso.with(ReleasescientificActivity.this).load(String.valueOf(Uri.fromFile(new File(NewImageChoseBeanList.get(position).getUrl())))).into(holder.item_iv_pl_showing);
                }
            }
            // Rebuilds filetj from the whole list on every bind; the result does not depend on the
            // position.
            filetj = listToString(NewImageChoseBeanList);
            // Deletes the image at the position this cell was bound with, then rebinds everything
            // so positions shift down and the add cell reappears.
            holder.rl_new_product_cha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewImageChoseBeanList.remove(NewImageChoseBeanList.get(position));
                    tp_adpter.notifyDataSetChanged();
                }
            });
            // Tapping the add cell starts the permission check, which leads to startImage when
            // access is granted.
            holder.rl_add_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPermission();
                }
            });

        }

        @Override
        public int getItemCount() {
            // The count is the number of images plus one add cell, capped at four. For example, 0
            // images give 1 cell, 2 give 3 and 4 give 4.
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
         * Holds the item's subviews: the add cell, the image, the delete icon and the two layouts
         * that onBindViewHolder resizes.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private final RelativeLayout rl_add_image;
            private final CustomRoundAngleImageView item_iv_pl_showing;
            private final ImageView rl_new_product_cha;
            private final RelativeLayout rl_image_item;
            private final RelativeLayout rl_item;

            public ViewHolder(@NonNull View view) {
                super(view);
                rl_add_image = view.findViewById(R.id.rl_add_image);
                item_iv_pl_showing = view.findViewById(R.id.item_iv_pl_showing);
                rl_new_product_cha = view.findViewById(R.id.rl_new_product_cha);
                rl_image_item = view.findViewById(R.id.rl_image_item);
                rl_item = view.findViewById(R.id.rl_item);
            }
        }
    }
    /**
     * Joins the image paths with commas and no trailing separator. Paths a, b and c give "a,b,c",
     * and an empty list gives an empty string.
     */
    public String listToString(ArrayList<NewImageChoseBean> list) {
        List<String> sl = new ArrayList<>();
        for(int i=0;i<list.size();i++){
            sl.add(list.get(i).getUrl());
        }
        StringBuilder sb = new StringBuilder();
        boolean flag = false;
        for (String string : sl) {
            // The flag skips the separator before the first entry only, so commas appear only
            // between entries.
            if (flag) {
                sb.append(",");
            } else {
                flag = true;
            }
            sb.append(string);
        }
        return sb.toString();
    }
}
