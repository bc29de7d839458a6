/*
 * Collects a lecture form and a set of picked images, then posts them in one upload. onCreate
 * reads the stored user id and token from the "logInfo" preferences, and setView binds the views,
 * the date pickers, the publish button and the image strip. Images come from the strip's add tile
 * through getPermission and startImage to the Matisse picker, and onActivityResult appends the
 * returned paths to NewImageChoseBeanList. That list is shared by Tp_Adapter for display, by
 * startImage for the remaining quota and by publish for the file parts. The publish button
 * validates the form, shows the loading overlay and calls publish, whose OkHttp callback hides the
 * overlay on the UI thread and acts on statusCode.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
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
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for publishing a lecture: title, content, online/offline, fees, dates, contacts and up to
 * four pictures, sent as one multipart POST to ServerApi.jiagpublish.
 */
public class PublishLecturesActivity extends AppCompatActivity {

    private ImageView iv_fanhui;
    private EditText et_zhiweiname;
    private EditText et_centey;
    /**
     * Checked sends the lecture with "type" 1, otherwise with 2.
     */
    private RadioButton rb_xianshang;
    private EditText et_feiyong;
    private EditText et_huiyuan;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private EditText et_dianhua;
    private EditText et_youxiang;
    private Button bt_lijifabu;
    private RecyclerView recycle_sppl;
    private Tp_Adapter tp_adpter;
    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;
    /**
     * Stored user id, replaced by "0" when none is stored; sent as the userId form field.
     */
    private String id;
    /**
     * Sent as the "token" request header; blanked together with id when the server answers 403.
     */
    private String token;
    /**
     * Picked image paths in pick order. There are at most four, since the picker's quota is four
     * minus this size and the add tile disappears at four.
     */
    private ArrayList<NewImageChoseBean> NewImageChoseBeanList = new ArrayList<>();
    /**
     * Content type given to every uploaded image part.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    /**
     * Receives the outcome of the SoulPermission request started from the consent dialog in
     * getPermission.
     */
    private CheckRequestPermissionsListener customListener = new CheckRequestPermissionsListener() {
        @Override
        public void onAllPermissionOk(Permission[] allPermissions) {
            startImage();
        }

        // A refusal does nothing: the picker stays closed and the form is left as it is.
        @Override
        public void onPermissionDenied(Permission[] refusedPermissions) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_lectures);
        // The light status bar flag (dark icons) exists from API 23 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        SharedPreferences sp = getSharedPreferences("logInfo", MODE_PRIVATE);
        id = sp.getString("id", "");
        // An empty stored id becomes "0", so the userId field is never sent empty.
        if (id.equals("")) {
            id = "0";
        }
        token = sp.getString("token", "");
        setView();
    }

    private void setView() {
        loading_rl = (RelativeLayout) findViewById(R.id.loading_rl);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        iv_fanhui = (ImageView) findViewById(R.id.iv_fanhui);
        et_zhiweiname = (EditText) findViewById(R.id.et_zhiweiname);
        et_centey = (EditText) findViewById(R.id.et_centey);
        rb_xianshang = (RadioButton) findViewById(R.id.rb_xianshang);
        et_feiyong = (EditText) findViewById(R.id.et_feiyong);
        et_huiyuan = (EditText) findViewById(R.id.et_huiyuan);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        et_dianhua = (EditText) findViewById(R.id.et_dianhua);
        et_youxiang = (EditText) findViewById(R.id.et_youxiang);
        bt_lijifabu = (Button) findViewById(R.id.bt_lijifabu);
        recycle_sppl = (RecyclerView) findViewById(R.id.recycle_sppl);
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //选择时间
        choseTime(tv_start_time);
        choseTime(tv_end_time);
        bt_lijifabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked top to bottom and only the first empty one is reported. For
                // example, with both title and email empty, only the title tip shows. A null tip
                // means every field is filled.
                String tip = null;
                if (et_zhiweiname.getText().toString().equals("")) {
                    tip = "请输入讲座标题";
                } else if (et_centey.getText().toString().equals("")) {
                    tip = "请输入讲座内容";
                } else if (et_feiyong.getText().toString().equals("")) {
                    tip = "请输入讲座费用";
                } else if (et_huiyuan.getText().toString().equals("")) {
                    tip = "请输入会员费用";
                } else if (tv_start_time.getText().toString().equals("")) {
                    tip = "请选择开始时间";
                } else if (tv_end_time.getText().toString().equals("")) {
                    tip = "请选择结束时间";
                } else if (et_dianhua.getText().toString().equals("")) {
                    tip = "请输入联系电话";
                } else if (et_youxiang.getText().toString().equals("")) {
                    tip = "请输入邮箱";
                }
                if (tip != null) {
                    Toast.makeText(PublishLecturesActivity.this, tip, Toast.LENGTH_SHORT).show();
                } else {
                    // The overlay stays up until a publish callback hides it; both the failure
                    // path and the response path do so.
                    loading_rl.setVisibility(View.VISIBLE);
                    avi.show();
                    publish();
                }
            }
        });
        // Horizontal with scrolling disabled: at most four tiles fit in one row, each a quarter of
        // the screen width minus 65 px.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        recycle_sppl.setLayoutManager(layoutManager);
        tp_adpter = new Tp_Adapter();
        recycle_sppl.setAdapter(tp_adpter);
    }

    // The picked date goes into the label as yyyy-MM-dd.
    private void choseTime(final TextView tv) {
        // A fresh Calendar is read on each click, so the dialog always opens preset to the current
        // day.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar ca = Calendar.getInstance();
                new DatePickerDialog(PublishLecturesActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // DatePicker months are 0-based, hence month + 1; month 2 is shown as 03.
                        tv.setText(String.format("%d-%02d-%02d", year, month + 1, day));
                    }
                }, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    //发布讲座
    private void publish() {
        // The FORM type makes this a multipart/form-data body.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // HashMap iteration order is unspecified, so the text parts are not sent in the order they
        // are put here.
        Map<String, String> params = new HashMap<>();
        params.put("userId", id);
        params.put("title", et_zhiweiname.getText().toString());
        params.put("content", et_centey.getText().toString());
        params.put("type", rb_xianshang.isChecked() ? "1" : "2");
        params.put("fee", et_feiyong.getText().toString());
        params.put("vipFee", et_huiyuan.getText().toString());
        params.put("startTime", tv_start_time.getText().toString());
        params.put("endTime", tv_end_time.getText().toString());
        params.put("tel", et_dianhua.getText().toString());
        params.put("email", et_youxiang.getText().toString());
        for (String key : params.keySet()) {
            builder.addFormDataPart(key, params.get(key));
        }
        // One part per picked image, all under the same field name "file"; with no images, only
        // the text parts go out.
        for (int i = 0; i < NewImageChoseBeanList.size(); i++) {
            File files = new File(NewImageChoseBeanList.get(i).getUrl());
            // The file is read when the body is written, so if it is gone by then, the call ends
            // in onFailure.
            builder.addFormDataPart("file", files.getName(), RequestBody.create(MEDIA_TYPE_PNG, files));
        }
        Request request = new Request.Builder()
                .url(ServerApi.jiagpublish)
                .post(builder.build())
                .addHeader("token", token)
                .build();
        // enqueue runs the call on OkHttp's worker threads, so both callbacks run off the UI
        // thread and post view changes through runOnUiThread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            // Written on the worker thread in onResponse and read in the Runnable posted
            // afterwards; both stay null when parsing fails early.
            private String code;
            private String message;

            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
                // A failure only hides the overlay; no message is shown and the form keeps its
                // input.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory.
                String result = response.body().string();
                try {
                    // getString throws when statusCode is missing or the body is not JSON. The
                    // catch only logs, so code stays null and the message line is never reached.
                    code = new JSONObject(result).getString("statusCode");
                    // optString yields "" instead of throwing when message is absent.
                    message = new JSONObject(result).optString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading_rl.setVisibility(View.GONE);
                        avi.hide();
                        // The constant-first equals copes with a null code. On 200 the message is
                        // toasted and the form closes.
                        if ("200".equals(code)) {
                            Toast.makeText(PublishLecturesActivity.this, message, Toast.LENGTH_SHORT).show();
                            finish();
                        } else if ("403".equals(code)) {
                            Intent i = new Intent(PublishLecturesActivity.this, LoginActivity.class);
                            startActivity(i);
                            SharedPreferences.Editor editor = getSharedPreferences("logInfo", MODE_PRIVATE).edit();
                            editor.putString("id", "");
                            editor.putString("token", "");
                            editor.commit();
                        } else if (message != null) {
                            Toast.makeText(PublishLecturesActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one startImage passes to forResult; a cancelled picker returns
        // another result code and is ignored.
        if (resultCode == RESULT_OK && requestCode == 0) {
            List<String> URL = Matisse.obtainPathResult(data);//获取选中图片的路径
            for (int i = 0; i < URL.size(); i++) {
                // New paths go after those already picked.
                NewImageChoseBeanList.add(new NewImageChoseBean(URL.get(i)));
            }
            // Rebinding every row also moves the add tile to the new end, or drops it at four
            // images.
            tp_adpter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the picked images, plus a trailing add tile while fewer than four are picked.
     */
    private class Tp_Adapter extends RecyclerView.Adapter<Tp_Adapter.ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every position uses this one layout; the add tile and an image tile differ only in
            // which child views are visible.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_product_tupian, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            // Screen width in pixels, read again on every bind.
            int i = getWindowManager().getDefaultDisplay().getWidth();
            ViewGroup.LayoutParams layoutparams1 = holder.rl_item.getLayoutParams();
            // The tile side is (width − 65) / 4 with integer division; e.g. a width of 1080 gives
            // 1015 / 4 = 253 px for both containers.
            layoutparams1.width = (i - 65) / 4;
            layoutparams1.height = (i - 65) / 4;
            holder.rl_item.setLayoutParams(layoutparams1);
            ViewGroup.LayoutParams layoutparams2 = holder.rl_image_item.getLayoutParams();
            layoutparams2.width = (i - 65) / 4;
            layoutparams2.height = (i - 65) / 4;
            holder.rl_image_item.setLayoutParams(layoutparams2);

            // The index equal to the list size is the slot after the last image. For example, with
            // two images, positions 0 and 1 show pictures and position 2 is the add tile.
            if (position == NewImageChoseBeanList.size()) {
                //不足四张时最后一格是添加按钮
                holder.rl_add_image.setVisibility(View.VISIBLE);
                holder.item_iv_pl_showing.setVisibility(View.GONE);
                holder.rl_new_product_cha.setVisibility(View.GONE);
            } else {
                holder.item_iv_pl_showing.setVisibility(View.VISIBLE);
                holder.rl_new_product_cha.setVisibility(View.VISIBLE);
                holder.rl_add_image.setVisibility(View.GONE);
                Picasso.with(PublishLecturesActivity.this)
                        .load(String.valueOf(Uri.fromFile(new File(NewImageChoseBeanList.get(position).getUrl()))))
                        .into(holder.item_iv_pl_showing);
            }
            // position is the one captured at bind time. notifyDataSetChanged rebinds every row,
            // so after each removal the listeners get positions that match the shortened list.
            holder.rl_new_product_cha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewImageChoseBeanList.remove(position);
                    tp_adpter.notifyDataSetChanged();
                }
            });
            // Reachable only while the add tile is visible, that is, with fewer than four images.
            holder.rl_add_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPermission();//申请权限
                }
            });
        }

        @Override
        public int getItemCount() {
            // Adds one slot for the add tile below four images and caps the count at four: 0
            // images give 1, 3 give 4, and 4 give 4 with no add tile.
            return NewImageChoseBeanList.size() < 4 ? NewImageChoseBeanList.size() + 1 : 4;
        }

        /**
         * Holds the tile's child views, looked up once per created row.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private final RelativeLayout rl_add_image;
            private final CustomRoundAngleImageView item_iv_pl_showing;
            private final ImageView rl_new_product_cha;
            private final RelativeLayout rl_image_item;
            private final RelativeLayout rl_item;

            public ViewHolder(View itemView) {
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
     * The quota is what is left of four, e.g. one picked image allows three more. This is reached
     * only from the add tile, so the quota is at least one. Camera capture is off, and
     * forResult(0) pairs with the check in onActivityResult.
     */
    private void startImage() {
        Matisse.from(PublishLecturesActivity.this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(4 - NewImageChoseBeanList.size())
                .capture(false)
                .captureStrategy(new CaptureStrategy(true, "com.example.lessonbike.fileprovider"))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Zhihu)
                .imageEngine(new Glide4Engine())
                .forResult(0);
    }

    private void getPermission() {
        final String[] permissions;
        // From Android 13 (TIRAMISU) the storage permissions are replaced by the per-media
        // READ_MEDIA_* ones, hence two lists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        } else {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        // Stops at the first permission not yet granted.
        boolean allPermissionsGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                allPermissionsGranted = false;
                break;
            }
        }
        // Missing permissions first get an explanation dialog, and only "同意" starts the system
        // request, whose outcome reaches customListener. The negative button has no listener, so
        // it only closes the dialog.
        if (!allPermissionsGranted) {
            new AlertDialog.Builder(this)
                    .setTitle("权限请求")
                    .setMessage("为了选择您要发布的图片，我们需要访问您的相机和媒体文件。您是否同意？")
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(permissions), customListener);
                        }
                    })
                    .setNegativeButton("拒绝", null)
                    .show();
        } else {
            // When everything is already granted, the dialog is skipped and the picker opens
            // directly.
            startImage();
        }
    }
}
