/*
 * Shows one private message, with the sender's nickname, text and round avatar, and offers a
 * reply. onCreate takes the message id from the launching intent and calls setView, which wires
 * the buttons, and then projectJoin, which fetches the message once. The reply button uses the
 * parsed result and does nothing until a successful reply has been stored.
 */
package com.example.lessonbike.Actviity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.lessonbike.Bean.getLetterContentBean;
import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.ZKActyivity.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateMessageActivity extends AppCompatActivity {
    private ImageView iv_touxiang, iv_fanhui;
    private TextView tv_name, tv_content, bt_huifu;
    /**
     * Holds the parsed reply. It is filled once per onCreate, so element 0 is the message shown.
     */
    private ArrayList<getLetterContentBean> getvipListBeanList = new ArrayList<>();
    private String userid, token;
    /**
     * Id of the message to load, taken from the intent extra "id".
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_message);
        SharedPreferences sharedPreferences = getSharedPreferences("logInfo", MODE_PRIVATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        userid = sharedPreferences.getString("id", "");
        token = sharedPreferences.getString("token", "");
        id = getIntent().getStringExtra("id");
        setView();
        projectJoin();
    }

    private void setView() {
        iv_fanhui = (ImageView) findViewById(R.id.iv_fanhui);
        iv_touxiang = (ImageView) findViewById(R.id.iv_touxiang);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_content = (TextView) findViewById(R.id.tv_content);
        bt_huifu = (TextView) findViewById(R.id.bt_huifu);
        bt_huifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrivateMessageActivity.this, SendPrivateMessagesActivity.class);
                // If the message has not loaded yet, or its request failed, the tap is ignored
                // rather than opening the reply screen without a recipient.
                if (getvipListBeanList.isEmpty()) {
                    return;
                }
                // Passes the replyUserId of the loaded message to the reply screen as the extra
                // "id".
                intent.putExtra("id", String.valueOf(getvipListBeanList.get(0).getData().getReplyUserId()));
                startActivity(intent);
            }
        });
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /*接口请求*/
    private void projectJoin() {
        // Posts the message id with the stored userId and token. A network error is silently
        // ignored, so the screen stays blank.
        OkHttpUtils.post()
                .url(ServerApi.getLetterContent)
                .addParams("userId", String.valueOf(userid))
                .addHeader("token", String.valueOf(token))
                .addParams("id", String.valueOf(id))
                .build()
                .execute(new StringCallback() {
                    private String code;
                    private String message;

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
                            // A reply that is not valid JSON is logged and dropped, so no fields
                            // are filled.
                            return;
                        }
                        if (code.equals("200")) {
                            ArrayList<String> arrayList = new ArrayList<>();
                            arrayList.add(response);
                            // Wrapping the reply in a list and calling String.valueOf gives "[" +
                            // reply + "]", a one-element JSON array that Gson reads into a
                            // one-item list.
                            ArrayList<getLetterContentBean> get_Rank_List = new Gson().fromJson(String.valueOf(arrayList), new TypeToken<ArrayList<getLetterContentBean>>() {
                            }.getType());
                            for (int i = 0; i < get_Rank_List.size(); i++) {
                                getLetterContentBean get_Rank_Lists = get_Rank_List.get(i);
                                getvipListBeanList.add(new getLetterContentBean(get_Rank_Lists.getStatusCode(), get_Rank_Lists.getMessage(),
                                        get_Rank_Lists.getData()));
                            }
                            tv_name.setText(String.valueOf(getvipListBeanList.get(0).getData().getNickName()));
                            tv_content.setText(String.valueOf(getvipListBeanList.get(0).getData().getContent()));
                            // The avatar is loaded only while the activity is still alive, since
                            // the reply can arrive after the user has left the screen.
                            if (!isDestroy(PrivateMessageActivity.this)) {
                                Glide.with(PrivateMessageActivity.this).load(String.valueOf(getvipListBeanList.get(0).getData().getHead())).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_touxiang);
                            }
                        } else if (code.equals("403")) {
                            Intent intent = new Intent(PrivateMessageActivity.this, LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences.Editor editor = getSharedPreferences("logInfo", MODE_PRIVATE).edit();
                            editor.putString("id", "");
                            editor.putString("token", "");
                            editor.commit();
                        } else {
                            Toast.makeText(PrivateMessageActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Returns true when the activity is null or finishing, or, on API 17 and later, when it is
     * already destroyed. The destroyed check is limited to those versions because isDestroyed
     * exists only from API 17.
     */
    public static boolean isDestroy(Activity mActivity) {
        if (mActivity == null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

}
