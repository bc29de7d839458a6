/*
 * Lets the user enter a recipient name, phone and street address, pick a province, city and
 * district from server-fetched lists in a bottom dialog, and post the result to the server as a
 * new receiving address. Tapping the region field opens the dialog, which fetches provinces. Each
 * pick stores the chosen name and fetches the next level into the shared List field that
 * ShengAdapter renders. The typediqv field gates which pick the list accepts. On save, the fields
 * are checked in turn and the region text and street text are joined into one address parameter.
 */
package com.example.lessonbike.Actviity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.Tool.ButtomDialogView1;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加收件地址界面
 */
public class AddReceivingAddressActivity extends AppCompatActivity {
    private RelativeLayout TJDIZHI_back;
    private Button bt_baocun;
    private ImageView bt_moren;
    /**
     * Default-address toggle: 1 shows the selected icon, 0 the plain one, and clicks on bt_moren
     * flip it; it starts at 1 to match the icon set in setView.
     */
    private int type = 1;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_address;
    /**
     * Read from the "logInfo" preferences in onCreate; userid goes out as the userId parameter and
     * token as the token header when the address is saved.
     */
    private String userid;
    private String token;
    private ShengAdapter shengadapter;
    private TextView tv_suozaidiqv;
    private ImageView iv_guanbi;
    private TextView tv_sheng;
    private TextView tv_shi;
    private TextView tv_qv;
    private View view_sheng;
    /**
     * Starts at 0, so the first dialog ignores list taps until the province response sets it to 1.
     */
    private int typediqv;
    private View view_shi;
    private View view_qv;
    private ListView dialog_address_listview;
    /**
     * Keeps the chosen province name so that tapping the city tab can reload that province's
     * cities after city has been overwritten by a city name.
     */
    private String shi1;
    private ButtomDialogView1 dialogView1;
    /**
     * Backing data for ShengAdapter, which reads this field on every call. Each handler assigns a
     * fresh list before a fetch so the response appends only the new level's names.
     */
    ArrayList List = new ArrayList();
    private CharSequence sheng;
    private CharSequence shi;
    private CharSequence qv;
    /**
     * Holds the parent name for the next request: the province name when getcitylist1 runs, the
     * city name when getAreaList1 runs.
     */
    private CharSequence city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_receiving_address);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        SharedPreferences sharedPreferences = getSharedPreferences("logInfo", Context.MODE_PRIVATE);
        userid = sharedPreferences.getString("id", "");
        token = sharedPreferences.getString("token", "");
        // setView must run first, because initView attaches listeners to the views it looks up.
        setView();
        initView();
    }

    //地址弹框
    private void showShareTable() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_address, null);
        // Built fresh on each open, so the tab views and list below are looked up again from the
        // new content view every time.
        dialogView1 = new ButtomDialogView1(this, contentView, false, true);
        dialogView1.show1();
        iv_guanbi = (ImageView) contentView.findViewById(R.id.iv_guanbi);
        tv_sheng = (TextView) contentView.findViewById(R.id.tv_sheng);
        view_sheng = contentView.findViewById(R.id.view_sheng);
        tv_shi = (TextView) contentView.findViewById(R.id.tv_shi);
        view_shi = contentView.findViewById(R.id.view_shi);
        tv_qv = (TextView) contentView.findViewById(R.id.tv_qv);
        view_qv = contentView.findViewById(R.id.view_qv);
        dialog_address_listview = (ListView) contentView.findViewById(R.id.dialog_address_listview);

        // Cleared before getProvince so the province names are not appended after names left from
        // a previous opening.
        List = new ArrayList();
        tv_sheng.setTextColor(Color.parseColor("#DE3826"));

        getProvince();

        iv_guanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogView1.dismiss();
            }
        });

        dialog_address_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // typediqv tracks the picking step (1 = province, 2 = city, 3 = district). The
                // pick and tab handlers set it to 0 while the next list is fetched, so a tap that
                // lands before that response arrives is ignored.
                if (typediqv == 1) {
                    // A province pick stores the name both in city, as the query parameter for
                    // getcitylist1, and in shi1 for later reloads. It then hides the province
                    // underline and clears List before the fetch, because the response appends
                    // into List.
                    city = (CharSequence) List.get(position);
                    tv_sheng.setText((CharSequence) List.get(position));
                    sheng = (CharSequence) List.get(position);
                    view_sheng.setVisibility(View.GONE);
                    shi1 = String.valueOf(List.get(position));
                    List = new ArrayList();
                    typediqv = 0;
                    getcitylist1();
                } else if (typediqv == 2) {
                    // A city pick works the same way one level down: city now carries the city
                    // name that getAreaList1 sends.
                    city = (CharSequence) List.get(position);
                    tv_shi.setText((CharSequence) List.get(position));
                    shi = (CharSequence) List.get(position);
                    view_shi.setVisibility(View.GONE);
                    List = new ArrayList();
                    typediqv = 0;
                    getAreaList1();
                } else if (typediqv == 3) {
                    tv_qv.setVisibility(View.VISIBLE);
                    tv_qv.setTextColor(Color.parseColor("#DE3826"));
                    tv_sheng.setTextColor(Color.parseColor("#464646"));
                    tv_shi.setTextColor(Color.parseColor("#464646"));
                    tv_qv.setText((CharSequence) List.get(position));
                    qv = (CharSequence) List.get(position);
                    dialogView1.dismiss();
                    // The region field shows the three tab texts joined with no separator, for
                    // example "P" + "C" + "D" gives "PCD". This is the text that save later checks
                    // and sends.
                    tv_suozaidiqv.setText(tv_sheng.getText().toString() + tv_shi.getText().toString() + tv_qv.getText().toString());

                }
            }
        });
        tv_sheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back to the province tab resets the whole pick: it refetches provinces and
                // hides the city and district tabs and underlines.
                List = new ArrayList();
                typediqv = 0;
                getProvince();
                tv_qv.setTextColor(Color.parseColor("#464646"));
                tv_shi.setTextColor(Color.parseColor("#464646"));
                tv_sheng.setTextColor(Color.parseColor("#DE3826"));
                tv_sheng.setText("请选择");
                tv_shi.setVisibility(View.GONE);
                tv_qv.setVisibility(View.GONE);
                view_shi.setVisibility(View.GONE);
                view_qv.setVisibility(View.GONE);
            }
        });
        tv_shi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_qv.setTextColor(Color.parseColor("#464646"));
                tv_sheng.setTextColor(Color.parseColor("#464646"));
                tv_shi.setTextColor(Color.parseColor("#DE3826"));
                tv_shi.setText("请选择");
                view_qv.setVisibility(View.GONE);
                tv_qv.setVisibility(View.GONE);
                List = new ArrayList();
                typediqv = 0;
                // Restores the province name from shi1, since city may hold a city name after a
                // city was picked, and getcitylist1 expects a province.
                city = shi1;
                getcitylist1();
            }
        });
        tv_qv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }


    //根据市获取区
    private void getAreaList1() {
        // Sends the chosen city name as a GET query parameter. When the request fails nothing
        // changes, so typediqv stays 0 and list taps are ignored.
        OkHttpUtils.get().url(ServerApi.getAreaList)
                .addParams("city", String.valueOf(city)).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {

                    }

                    @Override
                    public void onResponse(String s, int i) {
                        try {
                            // Set before parsing, so a malformed response still moves the step to
                            // district, and the list shows whatever names were added before the
                            // exception.
                            typediqv = 3;
                            JSONArray data = new JSONObject(s).getJSONArray("data");
                            for (int k = 0; k < data.length(); k++) {
                                Object o = data.get(k);
                                List.add(o);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Makes the district tab visible and the only highlighted tab, and rebinds
                        // a new adapter so the list shows the district names.
                        tv_qv.setText("请选择");
                        tv_qv.setTextColor(Color.parseColor("#DE3826"));
                        tv_sheng.setTextColor(Color.parseColor("#464646"));
                        tv_shi.setTextColor(Color.parseColor("#464646"));
                        tv_qv.setVisibility(View.VISIBLE);
                        view_qv.setVisibility(View.VISIBLE);
                        shengadapter = new ShengAdapter();
                        dialog_address_listview.setAdapter(shengadapter);
                    }
                });
    }

    //根据省获取市
    private void getcitylist1() {
        // The city list request passes the province name held in city as the "province" parameter.
        OkHttpUtils.get().url(ServerApi.getCityList)
                .addParams("province", String.valueOf(city)).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {

                    }

                    @Override
                    public void onResponse(String s, int i) {
                        try {
                            // Step 2 lets the next list tap be taken as a city pick. As with
                            // districts, it is set even if parsing fails partway.
                            typediqv = 2;
                            JSONArray data = new JSONObject(s).getJSONArray("data");
                            for (int j = 0; j < data.length(); j++) {
                                Object o = data.get(j);
                                List.add(o);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        tv_qv.setTextColor(Color.parseColor("#464646"));
                        tv_sheng.setTextColor(Color.parseColor("#464646"));
                        tv_shi.setTextColor(Color.parseColor("#DE3826"));
                        // Shows the city tab with the placeholder text until a city is picked.
                        tv_shi.setText("请选择");
                        tv_shi.setVisibility(View.VISIBLE);
                        view_shi.setVisibility(View.VISIBLE);
                        shengadapter = new ShengAdapter();
                        dialog_address_listview.setAdapter(shengadapter);
                    }
                });
    }

    //获取省
    private void getProvince() {
        // The province list is requested by POST with no parameters, while the city and district
        // lists use GET.
        OkHttpUtils.post()
                .url(ServerApi.getProvinceList)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override

            public void onResponse(String s, int i) {
                try {
                    // Step 1 makes the next tap a province pick. Each element of the response's
                    // "data" array is added to List as it is, and the cell renders it with string
                    // concatenation.
                    typediqv = 1;
                    JSONArray data = new JSONObject(s).getJSONArray("data");
                    for (int k = 0; k < data.length(); k++) {
                        Object o = data.get(k);
                        List.add(o);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                // Shows the province underline and binds a new adapter over the refilled List.
                view_sheng.setVisibility(View.VISIBLE);
                shengadapter = new ShengAdapter();
                dialog_address_listview.setAdapter(shengadapter);
            }
        });
    }

    //省、市、区列表适配器
    private class ShengAdapter extends BaseAdapter {

        /**
         * One holder field shared by every row; getView reassigns it on each call before use, so
         * it never carries state between rows.
         */
        ViewHolder viewHolder;

        @Override
        public int getCount() {
            // The count tracks whatever List currently holds, so a fresh adapter after each fetch
            // shows the newest level.
            return List.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null, so item lookups through the adapter give nothing; the click handler
            // reads List directly by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard view recycling: a new row is inflated and tagged with its holder only when
            // convertView is null, and otherwise the holder is read back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(AddReceivingAddressActivity.this, R.layout.address_listview2, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_chengshi2 = (TextView) convertView.findViewById(R.id.tv_chengshi2);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Prefixing "" turns any JSON value, not only a String, into display text.
            viewHolder.tv_chengshi2.setText("" + List.get(position));
            return convertView;
        }

        private class ViewHolder {
            public TextView tv_chengshi2;
        }
    }

    private void setView() {
        bt_moren = (ImageView) findViewById(R.id.bt_moren);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_suozaidiqv = (TextView) findViewById(R.id.tv_suozaidiqv);
        TJDIZHI_back = (RelativeLayout) findViewById(R.id.TJDIZHI_back);
        bt_baocun = (Button) findViewById(R.id.bt_baocun);
        // Starts with the selected icon, matching type's initial value of 1.
        bt_moren.setImageResource(R.drawable.address_default_sel);
    }

    private void initView() {
        TJDIZHI_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bt_baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are checked in order (name, phone, region, street address); the first
                // empty one shows its toast and stops the save.
                if (tv_name.getText().toString().equals("")) {
                    Toast.makeText(AddReceivingAddressActivity.this, "收件人姓名不能为空", Toast.LENGTH_SHORT).show();
                } else if (tv_phone.getText().toString().equals("")) {
                    Toast.makeText(AddReceivingAddressActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                } else if (tv_suozaidiqv.getText().toString().equals("")) {
                    Toast.makeText(AddReceivingAddressActivity.this, "地区不能为空", Toast.LENGTH_SHORT).show();
                } else if (tv_address.getText().toString().equals("")) {
                    Toast.makeText(AddReceivingAddressActivity.this, "地址不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // Street text appended to the region text, so region "PCD" with street "No. 1"
                    // is sent as "PCDNo. 1".
                    String keyword = tv_address.getText().toString();
                    //添加收件地址
                    OkHttpUtils.post().url(ServerApi.storegaddAddress).addHeader("token", token)
                            .addParams("userId", String.valueOf(userid))
                            .addParams("tel", tv_phone.getText().toString())
                            .addParams("name", tv_name.getText().toString())
                            .addParams("address", tv_suozaidiqv.getText().toString()
                                    + keyword).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            Toast.makeText(AddReceivingAddressActivity.this, "网络错误，添加地址失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String s, int i) {
                            try {
                                // Reads "message" before checking the status, so a response
                                // without "message" throws, and the catch shows nothing to the
                                // user.
                                String message = new JSONObject(s).getString("message");
                                // Success is the string "200" in statusCode; only then does the
                                // screen toast and close, and otherwise the server's message is
                                // shown.
                                if (new JSONObject(s).getString("statusCode").equals("200")) {
                                    Toast.makeText(AddReceivingAddressActivity.this, "添加地址成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(AddReceivingAddressActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            }
        });
        // Every tap on the region field builds and shows a new picker dialog that starts over from
        // the province list.
        tv_suozaidiqv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareTable();
            }
        });
        bt_moren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips between 1 and 0, swapping the icon to match.
                if (type == 1) {
                    bt_moren.setImageResource(R.drawable.address_default);
                    type = 0;
                } else if (type == 0) {
                    bt_moren.setImageResource(R.drawable.address_default_sel);
                    type = 1;
                }
            }
        });
    }
}
