/*
 * Collects a job or internship posting from a form, checks that the required fields are filled,
 * and sends them as a multipart form POST to ServerApi.zwpublish with the stored token in a
 * header. The posting type comes from a bottom dialog that sets zpTYPE. The city comes back from
 * SelectCityActivity through onActivityResult. The deadline comes from a DatePickerDialog whose
 * listener fills both the label and tIME. The user id and token are read from the "logInfo"
 * preferences. A 403 reply clears them and opens the login screen, while a 200 reply closes this
 * screen.
 */
package com.example.lessonbike.Actviity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.Tool.ButtomDialogView1;
import com.example.lessonbike.ZKActyivity.LoginActivity;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ReleasePositionActivity extends AppCompatActivity {
    private ImageView iv_manjian1;
    private TextView tv_zhaopin;
    private TextView tv_shixi;
    private ButtomDialogView1 dialogView1;
    private ImageView iv_fanhui;
    private TextView tv_nametype;
    private EditText et_zhiweiname;
    private EditText et_xinzi;
    private EditText et_qiye;
    private TextView et_chengshi;
    private EditText et_renshu;
    private EditText et_jianjei;
    private EditText et_dianhua;
    private EditText et_youxiang;
    private EditText et_didian;
    private EditText et_xueli;
    private EditText et_jingyan;
    private EditText et_centey;
    private Button bt_lijifabu;
    private String id;
    private String token;
    private AVLoadingIndicatorView avi;
    private RelativeLayout loading_rl;
    /**
     * Posting type sent as employTypeId. "0" means nothing chosen yet and blocks publishing; the
     * type dialog replaces it with "1" or "2".
     */
    private String zpTYPE="0";
    private TextView tv_time_chose;
    /**
     * Seed values for the date picker. onCreate sets them to today, and onDateSet then overwrites
     * them, so reopening the picker starts at the last chosen date. mMonth is zero-based, like
     * Calendar.MONTH.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Deadline as a zero-padded year-month-day string, sent as endTime. It stays null until
     * onDateSet runs.
     */
    private String tIME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_position);
        setView();

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older devices keep the
        // default status bar.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        SharedPreferences preferences =getSharedPreferences("logInfo",Context.MODE_PRIVATE);
        id = preferences.getString("id", "");
        token = preferences.getString("token", "");

        Calendar ca = Calendar.getInstance();
        mYear = ca.get(Calendar.YEAR);
        mMonth = ca.get(Calendar.MONTH);
        mDay = ca.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Credentials are read again on every start, so a login made on another screen (including
        // the one opened after a 403) takes effect on return. An empty id becomes "0", and publish
        // sends that as userId.
        SharedPreferences preferences =getSharedPreferences("logInfo",Context.MODE_PRIVATE);
        id = preferences.getString("id", "");
        if (id.equals("")){
            id="0";
        }
        token = preferences.getString("token", "");

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the city picker started from the city field, and result code
        // 200 is the only outcome handled. Any other result leaves the city text unchanged, so
        // validation still rejects it.
        if (requestCode == 100 && resultCode == 200) {
            String reValue = data.getStringExtra("revalue");
            et_chengshi .setText(reValue);
        }
    }
    /**
     * Inflates a fresh item_zhiwei view into a new ButtomDialogView1 on each call, and looks up
     * the option views inside that view rather than the activity layout. Both options set zpTYPE
     * and relabel tv_nametype before dismissing. The close icon only dismisses and leaves zpTYPE
     * unchanged.
     */
    private void showShareTableYh2() {
        final View view = LayoutInflater.from(this).inflate(R.layout.item_zhiwei, null);
        dialogView1 = new ButtomDialogView1(this, view, false, false);
        dialogView1.show1();
        tv_zhaopin = (TextView) view.findViewById(R.id.tv_zhaopin);
        tv_shixi = (TextView) view.findViewById(R.id.tv_shixi);
        iv_manjian1 = (ImageView) view.findViewById(R.id.iv_manjian);


        iv_manjian1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogView1.dismiss();
            }
        });
        tv_zhaopin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zpTYPE = "1";
                dialogView1.dismiss();
                tv_nametype.setText("企业信息");
            }
        });
        tv_shixi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zpTYPE = "2";
                dialogView1.dismiss();
                tv_nametype.setText("实习信息");
            }
        });
    }

    /**
     * Binds the views and their click handlers. It must run after setContentView, as onCreate
     * does, or findViewById returns null.
     */
    private void setView() {
        loading_rl = (RelativeLayout) findViewById(R.id.loading_rl);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);


        tv_time_chose = (TextView) findViewById(R.id.tv_time_chose);
        tv_nametype = (TextView) findViewById(R.id.tv_nametype);

        iv_fanhui = (ImageView) findViewById(R.id.iv_fanhui);
        bt_lijifabu = (Button) findViewById(R.id.bt_lijifabu);
        et_zhiweiname = (EditText) findViewById(R.id.et_zhiweiname);
        et_xinzi = (EditText) findViewById(R.id.et_xinzi);
        et_qiye = (EditText) findViewById(R.id.et_qiye);
        et_chengshi = (TextView) findViewById(R.id.et_chengshi1);
        et_renshu = (EditText) findViewById(R.id.et_renshu);
        et_jianjei = (EditText) findViewById(R.id.et_jianjei);
        et_dianhua = (EditText) findViewById(R.id.et_dianhua);
        et_youxiang = (EditText) findViewById(R.id.et_youxiang);
        et_didian = (EditText) findViewById(R.id.et_didian);
        et_xueli = (EditText) findViewById(R.id.et_xueli);
        et_jingyan = (EditText) findViewById(R.id.et_jingyan);
        et_centey = (EditText) findViewById(R.id.et_centey);

        et_chengshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReleasePositionActivity.this, SelectCityActivity.class);
                intent.putExtra("type","2");
                // The result comes back to onActivityResult under request code 100.
                startActivityForResult(intent, 100);
            }
        });
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        bt_lijifabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order, and the first one that fails shows its toast and stops, so
                // only one message appears per tap. The checks compare with an empty string
                // exactly, so whitespace-only input passes. et_centey is never checked, so the
                // position introduction may be empty. The city and deadline checks pass once their
                // labels no longer equal the fixed strings shown.
                if (zpTYPE.equals("0")){
                    Toast.makeText(ReleasePositionActivity.this,"请选择指导类型",Toast.LENGTH_SHORT).show();
                }else if (et_zhiweiname.getText().toString().equals("")){
                    Toast.makeText(ReleasePositionActivity.this,"请输入职位名称",Toast.LENGTH_SHORT).show();
                }else if (et_xinzi.getText().toString().equals("")){
                    Toast.makeText(ReleasePositionActivity.this,"请输入薪资",Toast.LENGTH_SHORT).show();
                }else if (et_qiye.getText().toString().equals("")){
                    Toast.makeText(ReleasePositionActivity.this,"请输入企业名称",Toast.LENGTH_SHORT).show();
                }else if (et_chengshi.getText().toString().equals("请选择城市")){
                    Toast.makeText(ReleasePositionActivity.this,"请选择城市",Toast.LENGTH_SHORT).show();
                }else if (et_renshu.getText().toString().equals("")){
                    Toast.makeText(ReleasePositionActivity.this,"请输入团队人数",Toast.LENGTH_SHORT).show();
                }else if (et_jianjei.getText().toString().equals("")){
                    Toast.makeText(ReleasePositionActivity.this,"请输入团队简介",Toast.LENGTH_SHORT).show();
                }else if (et_dianhua.getText().toString().equals("")){
                    Toast.makeText(ReleasePositionActivity.this,"请输入联系电话",Toast.LENGTH_SHORT).show();
                }else if (et_youxiang.getText().toString().equals("")){
                    Toast.makeText(ReleasePositionActivity.this,"请输入邮箱",Toast.LENGTH_SHORT).show();
                }else if (et_didian.getText().toString().equals("")){
                    Toast.makeText(ReleasePositionActivity.this,"请输入工作地点",Toast.LENGTH_SHORT).show();
                }else if (et_xueli.getText().toString().equals("")){
                    Toast.makeText(ReleasePositionActivity.this,"请输入学历要求",Toast.LENGTH_SHORT).show();
                }else if (et_jingyan.getText().toString().equals("")){
                    Toast.makeText(ReleasePositionActivity.this,"请输入工作经验要求",Toast.LENGTH_SHORT).show();
                }else if (tv_time_chose.getText().toString().equals("请选择时间")){
                    Toast.makeText(ReleasePositionActivity.this,"请选择截止时间",Toast.LENGTH_SHORT).show();
                }else {
                    // The overlay shown here is hidden again in both onFailure and onResponse.
                    loading_rl.setVisibility(View.VISIBLE);
                    avi.show();
                    publish();
                }

            }
        });
        tv_nametype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareTableYh2();
            }
        });
        tv_time_chose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(ReleasePositionActivity.this, onDateSetListener, mYear, mMonth, mDay).show();
            }
        });
    }


    /**
     * Copies every form value into a map and then into multipart form parts. Because the map is a
     * HashMap, the parts are not sent in the order the keys were put. The call is enqueued, so
     * both callbacks run on an OkHttp background thread, and each touches the UI only through
     * runOnUiThread.
     */
    private void publish() {

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        Map<String ,String> map = new HashMap<>();
        // This may be "0" when no login id is stored, as set in onStart.
        map.put("userId",id);
        map.put("employTypeId", String.valueOf(zpTYPE));
        map.put("salary",et_xinzi.getText().toString());
        map.put("name",et_zhiweiname.getText().toString());
        map.put("projectName",et_qiye.getText().toString());
        map.put("city",et_chengshi.getText().toString());
        map.put("companyIntroduction",et_jianjei.getText().toString());
        map.put("tel",et_dianhua.getText().toString());
        map.put("email",et_youxiang.getText().toString());
        map.put("address",et_didian.getText().toString());
        map.put("education",et_xueli.getText().toString());
        map.put("experience",et_jingyan.getText().toString());
        map.put("positionIntroduction",et_centey.getText().toString());
        // The date check in the publish button handler passes only after the label has changed. In
        // this class only onDateSet changes it, and onDateSet also sets tIME.
        map.put("endTime",tIME);
        map.put("peopleNum",et_renshu.getText().toString());

        for (String key : map.keySet()) {
            builder.addFormDataPart(key, map.get(key));
        }
        MultipartBody body = builder.build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(ServerApi.zwpublish);
        requestBuilder.post(body);
        requestBuilder.addHeader("token",token);
        Request request = requestBuilder.build();
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure only removes the loading overlay and shows no message.
                call.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                    }
                });
            }

            // These fields on the anonymous callback carry the parsed reply to the UI runnable.
            // code stays null when parsing fails, so neither "200" nor "403" matches.
            private String code;
            private String message;

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body in one go and can be called once per response.
                String r = response.body().string();
                try {
                    // If the body is not JSON or lacks a key, a generic error message is shown
                    // and the callback falls through to the last branch below.
                    code = new JSONObject(r).getString("statusCode");
                    message = new JSONObject(r).getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                    message = "服务器返回数据错误";
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                    }
                });
                // Toasts need a Looper, so the result is shown on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The constant is placed first in each equals call, so a null code simply
                        // falls to the last branch.
                        if ("200".equals(code)) {
                            Toast.makeText(ReleasePositionActivity.this, message, Toast.LENGTH_SHORT).show();
                            finish();
                        } else if ("403".equals(code)) {
                            // For "403", this opens the login screen and clears the stored id and
                            // token. This screen stays open, and onStart later turns the cleared
                            // id into "0".
                            Intent intent = new Intent(ReleasePositionActivity.this, LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences preferences = getSharedPreferences("logInfo", MODE_PRIVATE);
                            final SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("id", "");
                            editor.putString("token", "");
                            // commit writes synchronously, so the cleared values are stored before
                            // this runnable returns.
                            editor.commit();
                        } else {
                            // If parsing failed, this shows the generic error message set in the
                            // catch block.
                            Toast.makeText(ReleasePositionActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
    /**
     * Stores the picked date for the next picker launch and formats it as year-month-day. The
     * month gets 1 added because the picker reports it zero-based, and month and day are padded to
     * two digits. For example, month index 2 and day 5 give the suffix -03-05, while month index
     * 10 and day 12 give -11-12.
     */
    private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {

            mYear = year;
            mMonth = month;
            mDay = day;
            String date = null;
            // The four branches cover each combination of a one-digit month (after adding 1) and a
            // one-digit day, adding a leading zero only where it is needed.
            if (mMonth + 1 < 10) {

                if (mDay < 10) {
                    date = new StringBuffer().append(mYear).append(
                            "-").append("0").append(mMonth + 1).append("-").append("0").append(mDay).append("")
                            .toString();
                } else {
                    date = new StringBuffer().append(mYear).append("-").append(
                            "0").append(mMonth + 1).append("-").append(mDay).append("")
                            .toString();
                }
            } else {
                if (mDay < 10) {
                    date = new StringBuffer().append(mYear).append("-").append(mMonth + 1).append(
                            "-").append("0").append(mDay).append("").toString();
                } else {
                    date = new StringBuffer().append(mYear).append("-").append(mMonth + 1).append(
                            "-").append(mDay).append("").toString();
                }
            }
            // The label and tIME get the same string. Changing the label is also what lets the
            // deadline check pass.
            tv_time_chose.setText(date);
            tIME=date;

        }
    };
}
