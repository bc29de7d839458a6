/*
 * Lets a logged-in user publish a paid request for guidance: a title, content, reward, guide type,
 * period in days, a 旁听 (audit) flag and up to four images. onCreate reads id and token from the
 * "logInfo" preferences, binds the views, builds the fixed list of day periods and starts two
 * requests, one for the guide types and one for the audit reward. Bottom-sheet lists and the audit
 * toggle write into the shared fields Typeid, daty1 and chosestr, which publish reads once the
 * button's checks pass. publish posts a multipart form, and a 200 reply hands the returned order
 * string to alipay. alipay runs the payment SDK on a worker thread, and mHandler shows the outcome
 * on the main thread. Picking images goes through a permission check and then the Matisse picker,
 * whose paths land in NewImageChoseBeanList, which Tp_Adapter draws as a row of tiles.
 */
package com.example.lessonbike.Actviity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.example.lessonbike.Bean.NewImageChoseBean;
import com.example.lessonbike.Bean.addgetTypeBean;
import com.example.lessonbike.Bean.getAuditRewardBean;
import com.example.lessonbike.Bean.getdatyBean;
import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.Tool.ButtomDialogView1;
import com.example.lessonbike.Tool.CustomRoundAngleImageView;
import com.example.lessonbike.Tool.Glide4Engine;
import com.example.lessonbike.Tool.PayResult;
import com.example.lessonbike.ZKActyivity.LoginActivity;
import com.example.lessonbike.ZKActyivity.MyMushroomCoinActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//发布指导需求
public class ReleaseRequirementsActivity extends AppCompatActivity {
    private ImageView iv_fanhui;
    private Button bt_lijifabu;
    private EditText et_title,et_centey,et_NUM;
    private RecyclerView recycle_sppl;
    private Tp_Adapter tp_adpter;
    /**
     * Paths of the chosen images, in the order picked. startImage keeps the count at four or fewer
     * by limiting each pick to the free slots, Tp_Adapter draws them, and publish uploads each
     * one.
     */
    private ArrayList<NewImageChoseBean> NewImageChoseBeanList=new ArrayList<>();
    /**
     * Paths from the most recent picker result, kept only until they are copied into
     * NewImageChoseBeanList.
     */
    private List<String > URL;
    /**
     * Backing value for Tp_Adapter.getItemCount, recomputed on each call.
     */
    private int size;
    /**
     * filetj holds the comma-joined image paths and is rebuilt on every tile bind. id and token
     * come from preferences, and id falls back to "0" when none is stored.
     */
    private String filetj,id,token;
    /**
     * Free image slots, set to 4 minus the current image count just before the picker opens.
     */
    private int iamge=4;
    /**
     * dialogView1 holds whichever bottom dialog was opened last. The type list and the period list
     * both assign it, so a list item click dismisses the dialog that is showing.
     */
    private ButtomDialogView1 dialogView1,dialogView2;
    private TextView tv_nametype,tv_nametime;
    /**
     * 查询指导类型
     */
    private ArrayList<addgetTypeBean> addgetTypeBeanList=new ArrayList<>();
    /**
     * Fields for the guide-type sheet. Its views are looked up again each time the sheet opens,
     * and the adapter reads only entry 0 of addgetTypeBeanList.
     */
    private ListViewAdapter ListviewAdapter;
    private ListView listview_youhui,listview_youhui1;
    private ImageView iv_manjian,iv_manjian1;
    /**
     * 查询周期
     */
    private ListViewtimeAdapter ListviewtimeAdapter;
    /**
     * Filled once by initviwq from an inline JSON string. ListViewtimeAdapter reads only entry 0.
     */
    private ArrayList<getdatyBean> getdatyList = new ArrayList<>();

    /**
     * 请求是否开启旁听状态
     * 以及旁听获胜利收益
     */
    private ArrayList<getAuditRewardBean> getAuditRewardBeanList = new ArrayList<>();
    /**
     * The label's text is replaced by getAuditReward with the reward amount once the server
     * answers 200.
     */
    private TextView tv_panngting;
    private ImageView iv_panngting;

    /**
     * Typeid stays 100000 until a guide type is picked, and the publish button refuses to send
     * while it is. sizenum is the counter behind the plus and minus buttons, starting at 1.
     */
    private int Typeid=100000,  sizenum=1;
    /**
     * Toggle state for the audit icon. It flips on each tap together with chosestr.
     */
    private boolean  choseflase=false;
    /**
     * 10000000 marks "no period chosen". The publish button checks for it, and a pick from the
     * period list replaces it with a day count from 1 to 10.
     */
    private int daty1=10000000;
    private DatePicker datePicker;
    /**
     * Value sent as "audit": 0 before any tap, 1 after the first tap turns the option on, 2 after
     * the next tap turns it off. It then keeps alternating between 1 and 2.
     */
    private int  chosestr=0;
    private TextView dialog_gm_jia, dialog_gm_jian, dialog_gm_size;
    private RelativeLayout rl_dialog_queding, rl_dialog_quxiao;
    private int year, month, day;

    private RelativeLayout loading_rl;
    private AVLoadingIndicatorView avi;
    /**
     * files is overwritten for each image while publish builds the form, so after a send it points
     * at the last image.
     */
    private File file,files;
    // 以文件形式上传到服务端的图片的 media type
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setView has to run before initviwq because initviwq attaches listeners to the views
        // setView finds. The two network calls return later and fill addgetTypeBeanList and
        // tv_panngting on arrival.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_requirements);
        SharedPreferences share = getSharedPreferences("logInfo", Context.MODE_PRIVATE);
        id = share.getString("id", "");
        // An empty stored id becomes "0", so the userId form field is never blank.
        if (id.equals("")) {
            id = "0";
        }
        token = share.getString("token", "");
        setView();
        initviwq();
        GetUserList();
        getAuditReward();
        // The light status-bar flag only exists from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

    }

    //新指导发布接口
    private void publish() {
        // Every field is a plain form part. The images are added as parts that all use the same
        // name, "file".
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // A HashMap, so the form parts go out in no fixed order.
        Map<String, String> params = new HashMap<>();
        params.put("userId", id);
        params.put("guideTypeId", String.valueOf(Typeid));
        params.put("title", et_title.getText().toString());
        params.put("content", et_centey.getText().toString());
        params.put("reward", et_NUM.getText().toString());
        params.put("date", String.valueOf(daty1));
        // chosestr is still 0 here when the audit icon was never tapped.
        params.put("audit", String.valueOf(chosestr));
        for (String key : params.keySet()) {
            builder.addFormDataPart(key, params.get(key));
        }
        // Images are optional. With none chosen the loop is skipped and only the text fields are
        // sent.
        if (NewImageChoseBeanList.size() != 0) {
            for (int i = 0; i < NewImageChoseBeanList.size(); i++) {
                files = new File(NewImageChoseBeanList.get(i).getUrl());
                // Each file is labelled image/png whatever its actual format, and its bytes are
                // read from the picked path when the request body is written.
                builder.addFormDataPart("file", files.getName(), RequestBody.create(MEDIA_TYPE_PNG, files));
            }
        }
        RequestBody requestBody = builder.build();
        Request.Builder requestBuilder1 = new Request.Builder();
        // The session token goes in a "token" header, not in the form.
        Request myRequest = requestBuilder1.url(ServerApi.alipayPublish)
                .post(requestBody).addHeader("token", token).build();
        // A fresh client is made for each publish, and enqueue runs the call off the main thread.
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(myRequest);
        call.enqueue(new okhttp3.Callback() {
            private String code;
            private String message;
            private String data;
            private String orderstr;

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only cancels the call. No message is shown and no field
                // changes.
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept as a string and parsed from there.
                String res = response.body().string();
                try {
                    // Fields are read in order. If parsing throws part way, the fields not yet
                    // read stay null, and message gets the fallback text only if it was never
                    // read.
                    code = new JSONObject(res).getString("statusCode");
                    message = new JSONObject(res).getString("message");
                    data = new JSONObject(res).getString("data");
                    orderstr = new JSONObject(data).getString("orderstr");
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (message == null) {
                        message = "服务器返回数据错误";
                    }
                }
                // onResponse runs on an OkHttp worker thread, and Toast and Dialog need the UI
                // thread, so the reply is handled there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 200 starts payment with the order string from data. 403 sends the user
                        // to login and blanks the stored id and token, so a later launch starts
                        // logged out. 503 offers the recharge dialog. Any other code shows the
                        // server message.
                        if ("200".equals(code)) {
                           alipay(orderstr);
                        } else if ("403".equals(code)) {
                            Intent intent = new Intent(ReleaseRequirementsActivity.this, LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences.Editor editor = ReleaseRequirementsActivity.this.getSharedPreferences("logInfo", Context.MODE_PRIVATE).edit();//获取编辑器
                            editor.putString("id", "");//存入json串
                            editor.putString("token", "");//存入json串
                            editor.commit();//提交修改
                        } else if ("503".equals(code)) {
                            DialogTipsBox2();
                        } else {
                            Toast.makeText(ReleaseRequirementsActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }


    /**
     * The "what" value that marks a payment result for mHandler.
     */
    private static final int SDK_PAY_FLAG = 1001;

    /**
     * PayTask.payV2 blocks until the payment flow ends, so it runs on a new thread. Its result map
     * goes back through mHandler because the toasts and finish() have to run on the main thread.
     */
    public void alipay(final  String orderInfo1) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ReleaseRequirementsActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo1, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Built without a Looper argument during activity construction, so it is bound to the main
     * thread's looper and handleMessage runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // PayResult wraps the SDK result map and exposes its status and result
                    // strings.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(ReleaseRequirementsActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Success closes the screen. 8000 shows nothing, 6001 reports a cancel,
                        // and any other status reports a failure that includes the PayResult text.
                        finish();
                    } else  if (TextUtils.equals(resultStatus, "8000")) {
                        // “8000”时不做提示
                    } else {
                        if (TextUtils.equals(resultStatus, "6001")) {
                            // “6001”代表支付取消
                            Toast.makeText(ReleaseRequirementsActivity.this, "取消支付", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(ReleaseRequirementsActivity.this, "支付失败" + payResult, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Recharge prompt shown on a 503 reply. Confirm opens the coin screen without dismissing the
     * dialog, so the dialog is still open on return. Cancel dismisses it. The rl_dialog fields are
     * rebound to this dialog's views on every call.
     */
    private void DialogTipsBox2() {
        final Dialog dialog = new Dialog(ReleaseRequirementsActivity.this, R.style.login_dialog_style);
        View view = View.inflate(ReleaseRequirementsActivity.this, R.layout.item_chongzhi, null);
        dialog.setContentView(view);
        rl_dialog_queding = view.findViewById(R.id.rl_dialog_queding);
        rl_dialog_quxiao = view.findViewById(R.id.rl_dialog_quxiao);
        rl_dialog_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReleaseRequirementsActivity.this, MyMushroomCoinActivity.class);
                startActivity(intent);
            }
        });
        rl_dialog_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }


    /**
     * 旁听收益 请求
     */
    private void getAuditReward() {
        // A parameterless POST. On 200 the returned money amount is put into the audit label, for
        // example "允许旁听您将获得5收益" when money is 5.
        OkHttpUtils.post().url(ServerApi.getAuditReward)
                .build()
                .execute(new StringCallback() {
                    private String code;
                    private String message;

                    // A transport error is ignored, so the label keeps its layout text.
                    @Override
                    public void onError(Call call, Exception e, int id) {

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
                        if ("200".equals(code)) {
                            // The raw reply is wrapped in a list, and String.valueOf turns that
                            // into "[<reply>]". Gson can then parse it as a one-element array of
                            // beans, so a reply of {"statusCode":200,...} yields a list of one
                            // bean.
                            ArrayList<String> BannerBeanLists1 = new ArrayList<String>();
                            BannerBeanLists1.add(response);
                            ArrayList<getAuditRewardBean> personlist9 = (ArrayList<getAuditRewardBean>) new Gson()
                                    .fromJson(String.valueOf(BannerBeanLists1), new TypeToken<ArrayList<getAuditRewardBean>>() {
                                    }.getType());
                            for (int i = 0; i < personlist9.size(); i++) {
                                getAuditRewardBean item = personlist9.get(i);
                                // Each successful reply appends a bean, and the label always reads
                                // entry 0, the first one added.
                                getAuditRewardBeanList.add(new getAuditRewardBean(item.getStatusCode(),item.getMessage(), item.getData()));
                            }
                            tv_panngting.setText(String.valueOf("允许旁听您将获得" + getAuditRewardBeanList.get(0).getData().getMoney()+"收益"));
                        } else if ("403".equals(code)) {
                            // Same 403 handling as in publish: open login and clear the stored id
                            // and token.
                            Intent intent = new Intent(ReleaseRequirementsActivity.this, LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences.Editor editor = ReleaseRequirementsActivity.this.getSharedPreferences("logInfo", Context.MODE_PRIVATE).edit();//获取编辑器
                            editor.putString("id", "");//存入json串
                            editor.putString("token", "");//存入json串
                            editor.commit();//提交修改
                        } else {
                            Toast.makeText(ReleaseRequirementsActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * Builds the period list and wires every button on the main layout. The period list comes from
     * a literal JSON string with days 1 through 10, parsed with the same list-wrapping trick as
     * the network replies, so getdatyList ends up with one bean holding ten entries.
     */
    private void initviwq() {
        ArrayList<String> BannerBeanLists6 = new ArrayList<>();
        BannerBeanLists6.add("{\"statusCode\":200,\"message\":\"提示语可直接输出此message\",\"data\":" +
                "{\"typeList\":[{\"daty\":1},{\"daty\":2}," +
                "{\"daty\":3},{\"daty\":4},{\"daty\":5},{\"daty\":6}" +
                ",{\"daty\":7},{\"daty\":8},{\"daty\":9},{\"daty\":10}]}}");
        // The wrapped string parses as a one-element array, so this loop runs once.
        ArrayList<getdatyBean> personlist9 = (ArrayList<getdatyBean>) new Gson().fromJson(String.valueOf(BannerBeanLists6), new TypeToken<ArrayList<getdatyBean>>() {
        }.getType());
        for (int i = 0; i < personlist9.size(); i++) {
            getdatyBean item = personlist9.get(i);
            getdatyList.add(new getdatyBean(item.getStatusCode(),
                    item.getMessage(),
                    item.getData()
            ));
        }
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Checks run in order and the first one that fails shows its toast: title, content, fee,
        // period, then type. Images and the audit flag are not required.
        bt_lijifabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares the raw text, so input that is only spaces passes.
                if (et_title.getText().toString().equals("")) {
                    Toast.makeText(ReleaseRequirementsActivity.this, "请输入标题", Toast.LENGTH_SHORT).show();
                } else if (et_centey.getText().toString().equals("")) {
                    Toast.makeText(ReleaseRequirementsActivity.this, "请输入指导需求", Toast.LENGTH_SHORT).show();
                } else if (et_NUM.getText().toString().equals("")) {
                    Toast.makeText(ReleaseRequirementsActivity.this, "请输入咨询费", Toast.LENGTH_SHORT).show();
                } else if (daty1 == 10000000) {
                    Toast.makeText(ReleaseRequirementsActivity.this, "请选择指导时间", Toast.LENGTH_SHORT).show();
                } else if (Typeid == 100000) {
                    Toast.makeText(ReleaseRequirementsActivity.this, "请选择指导类型", Toast.LENGTH_SHORT).show();
                } else  {
                    publish();
                }
            }
        });
        /**
         * 旁听
         */
        iv_panngting.setOnClickListener(new View.OnClickListener() {
            // Each tap swaps the icon and flips between on (chosestr 1) and off (chosestr 2).
            @Override
            public void onClick(View view) {
                if (!choseflase) {
                    iv_panngting.setBackgroundResource(R.drawable.icon_home_yxxz);
                    choseflase = true;
                    chosestr=1;
                } else {
                    iv_panngting.setBackgroundResource(R.drawable.icon_home_yxwxz);
                    choseflase = false;
                    chosestr=2;
                }
            }
        });
        // The counter never drops below 1. Pressing minus at 1 only shows a toast.
        dialog_gm_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sizenum == 1) {
                    Toast.makeText(ReleaseRequirementsActivity.this, "不能再减少了", Toast.LENGTH_SHORT).show();
                } else {
                    sizenum--;
                    dialog_gm_size.setText(String.valueOf(sizenum));
                }

            }
        });
        dialog_gm_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // No upper limit is applied to the counter.
                    sizenum++;
                    dialog_gm_size.setText(String.valueOf(sizenum));

            }
        });
        // Type and period are each chosen from a bottom sheet, and the chosen item's text replaces
        // the label.
        tv_nametype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareTableYh();
            }
        });
        tv_nametime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareTableYh2();
            }
        });
    }

    /**
     * 显示指导周期
     */
    private void showShareTableYh2() {
        // A new sheet and a new adapter are made on every tap. The adapter's item clicks set daty1
        // and then dismiss dialogView1, which this method has just assigned.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.item_time, null);
        dialogView1 = new ButtomDialogView1(ReleaseRequirementsActivity.this, dialogView, false, false);
        dialogView1.show1();
        listview_youhui1 = (ListView) dialogView.findViewById(R.id.listview_youhui);
        iv_manjian1 = (ImageView) dialogView.findViewById(R.id.iv_manjian);
        iv_manjian1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogView1.dismiss();
            }
        });
        ListviewtimeAdapter = new ListViewtimeAdapter();
        listview_youhui1.setAdapter(ListviewtimeAdapter);
    }

    /**
     * 查询指导类型
     */
    private void GetUserList() {
        // A parameterless POST for the guide types. A 200 reply is parsed with the list-wrapping
        // trick and appended to addgetTypeBeanList, which the type sheet reads each time it opens.
        OkHttpUtils.post().url(ServerApi.addgetType)
                .build()
                .execute(new StringCallback() {
                    private String code;
                    private String message;

                    // A transport error is ignored, and the type sheet then opens empty because
                    // its adapter counts 0 entries.
                    @Override
                    public void onError(Call call, Exception e, int id) {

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
                        if ("200".equals(code)) {
                            ArrayList<String> BannerBeanLists1 = new ArrayList<String>();
                            BannerBeanLists1.add(response);
                            // "[<reply>]" parses as a one-element array, so each 200 reply adds
                            // exactly one bean.
                            ArrayList<addgetTypeBean> personlist9 = (ArrayList<addgetTypeBean>) new Gson().fromJson(String.valueOf(BannerBeanLists1), new TypeToken<ArrayList<addgetTypeBean>>() {
                            }.getType());
                            for (int i = 0; i < personlist9.size(); i++) {
                                addgetTypeBean item = personlist9.get(i);
                                addgetTypeBeanList.add(new addgetTypeBean(item.getStatusCode(),item.getMessage(), item.getData()));
                            }
                        } else if ("403".equals(code)) {
                            Intent intent = new Intent(ReleaseRequirementsActivity.this, LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences.Editor editor = ReleaseRequirementsActivity.this.getSharedPreferences("logInfo", Context.MODE_PRIVATE).edit();//获取编辑器
                            editor.putString("id", "");//存入json串
                            editor.putString("token", "");//存入json串
                            editor.commit();//提交修改
                        } else {
                            Toast.makeText(ReleaseRequirementsActivity.this, message, Toast.LENGTH_SHORT).show();

                        }
                    }
                });
    }
    /**
     * 弹出指导类型
     */
    private void showShareTableYh() {
        // Like showShareTableYh2 but for guide types. A new adapter is made on each open, so types
        // that arrived after an earlier open are shown with no notify call.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.item_listview_youhui, null);
        dialogView1 = new ButtomDialogView1(ReleaseRequirementsActivity.this, dialogView, false, false);
        dialogView1.show1();
        listview_youhui = (ListView) dialogView.findViewById(R.id.listview_youhui);
        iv_manjian = (ImageView) dialogView.findViewById(R.id.iv_manjian);
        iv_manjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogView1.dismiss();
            }
        });
        ListviewAdapter = new ListViewAdapter();
        listview_youhui.setAdapter(ListviewAdapter);
    }
    private void setView() {
        // Binds every view on the main layout and attaches the image-tile adapter. It must run
        // before any listener is set.
        loading_rl=findViewById(R.id.loading_rl);
        avi=findViewById(R.id.avi);
        et_title=findViewById(R.id.et_title);
        et_NUM=findViewById(R.id.et_NUM);
        iv_fanhui=findViewById(R.id.iv_fanhui);
        bt_lijifabu=findViewById(R.id.bt_lijifabu);
        et_centey=findViewById(R.id.et_centey);
        recycle_sppl=findViewById(R.id.recycle_sppl);
        tv_nametype=findViewById(R.id.tv_nametype);
        tv_nametime=findViewById(R.id.tv_nametime);
        iv_panngting=findViewById(R.id.iv_panngting);
        tv_panngting=findViewById(R.id.tv_panngting);
        dialog_gm_jia = findViewById(R.id.dialog_gm_jia);
        dialog_gm_jian = findViewById(R.id.dialog_gm_jian);
        dialog_gm_size = findViewById(R.id.dialog_gm_size);
        // Horizontal with scrolling turned off, so the image tiles (at most four) sit in one fixed
        // row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        recycle_sppl.setLayoutManager(layoutManager);
        tp_adpter=new Tp_Adapter();
        recycle_sppl.setAdapter(tp_adpter);

    }
//选择图片

    private void startImage() {
        // Only the free slots can be picked. For example, with one image already chosen the picker
        // allows 3 more.
        iamge = 4 - NewImageChoseBeanList.size();
        Matisse.from(ReleaseRequirementsActivity.this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(iamge)
                .capture(false)//true 拍照 false相册选择
                .captureStrategy(new CaptureStrategy(true, "com.example.lessonbike.fileprovider"))//true  图片存卡  false 图片存内部存储
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Zhihu)
                .imageEngine(new Glide4Engine())    // for glide-V4
                .forResult(0);
    }
    /**
     * 获取相应权限
     */
     private void getPermission() {
         // 根据Android版本选择相应的权限列表
         String[] permissions;
         // From API 33 the three READ_MEDIA permissions are checked together with
         // WRITE_EXTERNAL_STORAGE. On older versions read and write storage are checked.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
             permissions = new String[]{
                     Manifest.permission.READ_MEDIA_AUDIO,
                     Manifest.permission.READ_MEDIA_IMAGES,
                     Manifest.permission.READ_MEDIA_VIDEO,
                     Manifest.permission.WRITE_EXTERNAL_STORAGE,
             };
         } else {
             permissions = new String[]{
                     Manifest.permission.READ_EXTERNAL_STORAGE,
                     Manifest.permission.WRITE_EXTERNAL_STORAGE,
             };
         }

         // Stops at the first permission that is not granted. If all are granted, the picker opens
         // with no dialog.
         boolean allPermissionsGranted = true;
         for (String permission : permissions) {
             if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                 allPermissionsGranted = false;
                 break;
             }
         }

         if (!allPermissionsGranted) {
             // Agreeing requests the same set again through SoulPermission, and customListener
             // opens the picker once everything is granted. Refusing does nothing.
             new AlertDialog.Builder(this)
                     .setTitle("权限请求")
                     .setMessage("为了选择您要发布的图片，我们需要访问您的媒体文件。您是否同意？")
                     .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                                 SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(
                                         Manifest.permission.READ_MEDIA_AUDIO,
                                         Manifest.permission.READ_MEDIA_IMAGES,
                                         Manifest.permission.READ_MEDIA_VIDEO,
                                         Manifest.permission.WRITE_EXTERNAL_STORAGE
                                 ), customListener);
                             }else {
                                 SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(
                                         Manifest.permission.READ_EXTERNAL_STORAGE,
                                         Manifest.permission.WRITE_EXTERNAL_STORAGE
                                 ), customListener);
                             }
                         }
                     })
                     .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             // 用户拒绝了权限请求
                         }
                     })
                     .show();
         } else {
            startImage();
         }
     }



    //选择多张图片集合转换为字符串
    public String listToString(ArrayList<NewImageChoseBean> list) {
        // Joins the image paths with commas and no trailing separator. For example, paths "a" and
        // "b" give "a,b", and an empty list gives "".
        ArrayList<String> arrays = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            arrays.add(list.get(i).getUrl());
        }

        StringBuilder result = new StringBuilder();
        boolean first = true;

        //第一个前面不拼接","
        for ( String aList:arrays ) {
            if (first) {
                first = false;
            } else {
                result.append(",");
            }
            result.append(aList);
        }
        return result.toString();
    }

    /**
     * 指导周期适配器
     */
    private class ListViewtimeAdapter extends BaseAdapter {
        /**
         * Lists the day periods. The count is the size of entry 0's type list, which is 10 for the
         * literal data built in initviwq.
         */
        ViewHolder viewHolder;
        @Override
        public int getCount() { return getdatyList.get(0).getData().getTypeList().size();}

        @Override
        public Object getItem(int position) { return null; }

        @Override
        public long getItemId(int position) { return 0; }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A recycled row reuses its ViewHolder from the tag, so findViewById runs only when a
            // row is first inflated.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(ReleaseRequirementsActivity.this, R.layout.item_youhui, null);
                viewHolder.tv_youhui_huodong = (TextView) view.findViewById(R.id.tv_youhui_huodong);
                viewHolder.bt_lingqv = (LinearLayout) view.findViewById(R.id.bt_lingqv);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The click listener is replaced on every bind, so it always captures the position
            // this row now shows.
            viewHolder.bt_lingqv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the day count that publish sends as "date" and shows it, for example
                    // "3天".
                    daty1 = getdatyList.get(0).getData().getTypeList().get(position).getDaty();
                    tv_nametime.setText(String.valueOf(getdatyList.get(0).getData().getTypeList().get(position).getDaty()+"天"));
                    dialogView1.dismiss();
                }
            });
            viewHolder.tv_youhui_huodong.setText(getdatyList.get(0).getData().getTypeList().get(position).getDaty() + "天");
            return view;
        }

        private class ViewHolder {
            public TextView tv_youhui_huodong;
            public LinearLayout bt_lingqv;
        }
    }
    /**
     * 查询指导类型适配器
     */
    private class ListViewAdapter extends BaseAdapter {
        /**
         * Lists guide types from entry 0 of addgetTypeBeanList. getCount returns 0 until the type
         * request has succeeded.
         */
        ViewHolder viewHolder;
        @Override
        public int getCount() { return addgetTypeBeanList.isEmpty() ? 0 : addgetTypeBeanList.get(0).getData().getTypeList().size();}

        @Override
        public Object getItem(int position) { return null; }

        @Override
        public long getItemId(int position) { return 0; }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(ReleaseRequirementsActivity.this, R.layout.item_youhui, null);
                viewHolder.tv_youhui_huodong = (TextView) view.findViewById(R.id.tv_youhui_huodong);
                viewHolder.bt_lingqv = (LinearLayout) view.findViewById(R.id.bt_lingqv);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.bt_lingqv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the id that publish sends as guideTypeId, replacing the 100000
                    // sentinel, and shows the type name.
                    Typeid = addgetTypeBeanList.get(0).getData().getTypeList().get(position).getGuideTypeId();
                    tv_nametype.setText(String.valueOf(addgetTypeBeanList.get(0).getData().getTypeList().get(position).getGuideTypeName()));
                    dialogView1.dismiss();
                }
            });
            // The name is followed by a space in the list row only, not in the label.
            viewHolder.tv_youhui_huodong.setText(addgetTypeBeanList.get(0).getData().getTypeList().get(position).getGuideTypeName() + " ");
            return view;
        }

        private class ViewHolder {
            public TextView tv_youhui_huodong;
            public LinearLayout bt_lingqv;
        }
    }
    /**
     * 查询指导类型适配器 END
     */
    private class Tp_Adapter extends RecyclerView.Adapter<Tp_Adapter.ViewHolder> {
        /**
         * Shows one tile per chosen image plus a trailing "add" tile while there are fewer than
         * four images. Tapping a tile's remove icon deletes that image, and tapping the add tile
         * starts the permission flow.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_product_tupian, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
            //获取屏幕宽度
            int width = getWindowManager().getDefaultDisplay().getWidth();
            // Tiles are square, (screen width − 65) / 4 pixels per side. A 1080-pixel-wide screen
            // gives (1080 − 65) / 4 = 253.
            ViewGroup.LayoutParams layoutParams = viewHolder.rl_item.getLayoutParams();
            layoutParams.width = (width - 65) / 4;
            layoutParams.height = (width - 65) / 4;
            viewHolder.rl_item.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams layoutParams2 = viewHolder.rl_image_item.getLayoutParams();
            layoutParams2.width = (width - 65) / 4;
            layoutParams2.height = (width - 65) / 4;
            viewHolder.rl_image_item.setLayoutParams(layoutParams2);
            //如果集合长度为0时，显示加号的布局中的头像，和显示图片伪控件为隐藏
            if (NewImageChoseBeanList.size() == 0) {
                // No images means the single tile is the add tile. With four images every tile
                // shows its image. Otherwise the tile at index equal to the image count is the add
                // tile and the ones before it show images.
                viewHolder.rl_add_image.setVisibility(View.VISIBLE);
                viewHolder.item_iv_pl_showing.setVisibility(View.GONE);
                viewHolder.rl_new_product_cha.setVisibility(View.GONE);
            } else if (NewImageChoseBeanList.size() == 4) {
                viewHolder.rl_add_image.setVisibility(View.GONE);
                viewHolder.item_iv_pl_showing.setVisibility(View.VISIBLE);
                viewHolder.rl_new_product_cha.setVisibility(View.VISIBLE);
                Picasso.with(ReleaseRequirementsActivity.this).load(String.valueOf(Uri.fromFile(new File(NewImageChoseBeanList.get(position).getUrl())))).into(viewHolder.item_iv_pl_showing);
            } else if (position == NewImageChoseBeanList.size()) {
                viewHolder.rl_add_image.setVisibility(View.VISIBLE);
                viewHolder.item_iv_pl_showing.setVisibility(View.GONE);
                viewHolder.rl_new_product_cha.setVisibility(View.GONE);
            } else {
                viewHolder.item_iv_pl_showing.setVisibility(View.VISIBLE);
                viewHolder.rl_new_product_cha.setVisibility(View.VISIBLE);
                viewHolder.rl_add_image.setVisibility(View.GONE);
                Picasso.with(ReleaseRequirementsActivity.this).load(String.valueOf(Uri.fromFile(new File(NewImageChoseBeanList.get(position).getUrl())))).into(viewHolder.item_iv_pl_showing);
            }
            // Recomputed on every bind, so it matches the list after any add or remove.
            filetj = listToString(NewImageChoseBeanList);
            viewHolder.rl_new_product_cha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the image at the position captured when this tile was bound.
                    // notifyDataSetChanged then rebinds every tile, so the remaining tiles get
                    // fresh positions.
                    NewImageChoseBeanList.remove(NewImageChoseBeanList.get(position));
                    tp_adpter.notifyDataSetChanged();
                }
            });
            viewHolder.rl_add_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The permission flow ends in startImage when access is granted.
                    checkAndRequestPermissions();
                }
                });
            }

        @Override
        public int getItemCount() {
            // The count is the image count plus one for the add tile, capped at four. For example,
            // 0 images give 1, 2 give 3 and 4 give 4.
            if (NewImageChoseBeanList.size() == 0) {
                size = 1;
            } else if (NewImageChoseBeanList.size() != 0 && (NewImageChoseBeanList.size()) < 4) {
                size = NewImageChoseBeanList.size() + 1;
            } else if (NewImageChoseBeanList.size() == 4) {
                size = NewImageChoseBeanList.size();
            }
            return size;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private final RelativeLayout rl_item;
            private final RelativeLayout rl_image_item;
            private final RelativeLayout rl_add_image;
            private final CustomRoundAngleImageView item_iv_pl_showing;
            private final ImageView rl_new_product_cha;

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
    //选择加号图片后返回（调取相册）
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with request code 0, the picker's code, is handled. Its paths
        // are appended after the existing images and the row is redrawn.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 0) {
            URL = Matisse.obtainPathResult(data);
                for (int i = 0; i < URL.size(); i++) {
                    NewImageChoseBeanList.add(new NewImageChoseBean(URL.get(i)));
                    Log.d("dsadasdas", NewImageChoseBeanList.get(i).getUrl());

                }
                tp_adpter.notifyDataSetChanged();

        }
    }
    // 权限全部通过后选择图片
    private CheckRequestPermissionsListener customListener = new CheckRequestPermissionsListener() {
        // Listener for getPermission's SoulPermission request. Full grant opens the picker, and a
        // denial does nothing.
        @Override
        public void onAllPermissionOk(Permission[] allPermissions) {
            startImage();
        }

        @Override
        public void onPermissionDenied(Permission[] refusedPermissions) {
        }
    };

    /**
     * Key in "app_prefs" that remembers the user refused access, so later taps show the settings
     * hint instead of asking again.
     */
    private static final String PREF_PERMISSION_DENIED = "permission_denied";
    private static final int PERMISSION_REQUEST_CODE = 5;

    /**
     * With everything granted, any earlier refusal record is cleared and the picker opens.
     * Otherwise a recorded refusal shows the settings hint, and the first time shows the
     * explanation dialog.
     */
    private void checkAndRequestPermissions() {
        if (areAllPermissionsGranted()) {
            clearPermissionDeniedRecord();
            startImage();
        } else {
            SharedPreferences prefs = getSharedPreferences("app_prefs", MODE_PRIVATE);
            boolean permissionDeniedRecord = prefs.getBoolean(PREF_PERMISSION_DENIED, false);

            if (permissionDeniedRecord) {
                showPermissionDeniedMessage();
            } else {
                showPermissionRationaleDialog();
            }
        }
    }

    /**
     * True only when every permission from getPermissionsToCheck is granted. It stops at the first
     * one missing.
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
        SharedPreferences prefs = getSharedPreferences("app_prefs", MODE_PRIVATE);
        prefs.edit().remove(PREF_PERMISSION_DENIED).apply();
    }

    /**
     * Agreeing asks the system, and the answer arrives in onRequestPermissionsResult under
     * PERMISSION_REQUEST_CODE. Refusing records the refusal and shows the settings hint right
     * away.
     */
    private void showPermissionRationaleDialog() {
        new AlertDialog.Builder(this)
                .setTitle("权限请求")
                .setMessage("为了选择您要发布的图片，我们需要访问您的媒体文件。您是否同意？")
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(ReleaseRequirementsActivity.this, getPermissionsToCheck(), PERMISSION_REQUEST_CODE);
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences prefs = getSharedPreferences("app_prefs", MODE_PRIVATE);
                        prefs.edit().putBoolean(PREF_PERMISSION_DENIED, true).apply();
                        showPermissionDeniedMessage();
                    }
                })
                .show();
    }

    /**
     * Only informs the user. Its button closes the dialog with no further action.
     */
    private void showPermissionDeniedMessage() {
        new AlertDialog.Builder(this)
                .setTitle("权限已拒绝")
                .setMessage("您已经拒绝了课比科获取图片和视频的权限，如需使用此功能，请在应用设置中手动开启权限。")
                .setPositiveButton("确定", null)
                .show();
    }

    private String[] getPermissionsToCheck() {
        // From API 33 only the three READ_MEDIA permissions are checked. Below that, read and
        // write external storage are checked.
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles only the request made from the explanation dialog. Full grant clears the refusal
        // record and opens the picker, while any denial records the refusal and shows the settings
        // hint. An empty grantResults array leaves allPermissionsGranted true.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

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
                SharedPreferences prefs = getSharedPreferences("app_prefs", MODE_PRIVATE);
                prefs.edit().putBoolean(PREF_PERMISSION_DENIED, true).apply();
                showPermissionDeniedMessage();
            }
        }
    }

    @Override
    protected void onResume() {
        // Covers the user turning permissions on in system settings. Once they are all granted,
        // the refusal record is cleared and the next add tap goes straight to the picker.
        super.onResume();
        // 在这里检查权限状态
        if (areAllPermissionsGranted()) {
            clearPermissionDeniedRecord();
        }
    }


    //px转dp
    public static int px2dp(Context context, float pxValue) {
        // Divides by the display density and adds 0.5 before truncating, which rounds to the
        // nearest dp. For example, 100 px at density 3.0 gives 33.33 + 0.5 = 33.83, which becomes
        // 33.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
    //图片请求截取
    public void showImage(Context context, ImageView imageView, String url) {
        Uri result = null;

        if (url.startsWith("http")) {
            //如果路径本身就是http，则直接使用改路径
            result = Uri.parse(url);
        } else {
            if (url.startsWith("file://") && Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                url = Uri.parse(url).getPath();
            }
            File file = new File(url);
            if (file.exists()) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    //FileProvider.getUriForFile 返回的类型是 content://
                    result = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                } else {
                    result = Uri.fromFile(file);
                }
            } else {
                result = Uri.parse(url);
            }
        }
        //加载图片 result
        Picasso.with(this).load(result).into(imageView);
    }

    /**
     * 保存bitmap到本地
     *
     * @param mBitmap
     */
    public void saveBitmapFile(Bitmap mBitmap) {
        // Writes the bitmap as a JPEG at quality 100 to a fixed path, replacing any earlier file.
        // An IOException is only printed.
        File filef = new File("/mnt/sdcard/pic/01.jpg");
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filef));
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    // 创建一个以数值inSampleSize为缩放大小的Options对象
    private BitmapFactory.Options getBitmapOption(int inSampleSize) {
        // inSampleSize scales the decode down. A value of 2, for example, halves the width and
        // height and keeps a quarter of the pixels.
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }


}
