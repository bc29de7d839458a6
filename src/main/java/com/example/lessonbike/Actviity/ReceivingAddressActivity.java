/*
 * Lists the user's saved receiving addresses from the server and lets the user delete one, open
 * the add screen, and pick one when launched with type "0". onCreate reads the user id and token
 * from the "logInfo" preferences, binds the views and wires the listeners. Each onStart empties
 * the cached list and calls GetAdrList, which posts for addresses and, on a "200" reply, stores
 * the parsed response and creates or refreshes the adapter. The adapter, the delete dialog and the
 * exit handlers all read the shared storegetDetailBeanList, whose single element wraps the whole
 * response with its address list inside. Picking a row, the back key or the back button may write
 * an address into the "logaddress" preferences before the screen finishes.
 */
package com.example.lessonbike.Actviity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.lessonbike.Bean.storeggetAddressListBean;
import com.example.lessonbike.R;
import com.example.lessonbike.ServerApi;
import com.example.lessonbike.ZKActyivity.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.wang.avi.AVLoadingIndicatorView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceivingAddressActivity extends AppCompatActivity {
    private RelativeLayout Address_fanhui,loading_rl;
    private SmartRefreshLayout address_RefreshLayout;
    private ListView address_ListView;
    /**
     * userid and token are read from "logInfo" in onCreate and sent with every request; type comes
     * from the launching intent and, when it is "0", makes the rows selectable.
     */
    private String userid,token,type,code,msg,data,msg1;
    private Button Mobile_Phone_add;
    private ArrayList<storeggetAddressListBean> storeggetAddressListBean = new ArrayList<>();
    private LinearLayout ll_wsj;
    private AVLoadingIndicatorView avi;

    /**
     * Stays null until the first "200" reply with at least one address, which is why onStart and
     * the delete handler check it before notifying.
     */
    private Address_Adapter address_adapte;
    /**
     * Load-more counter: GetAdrList asks for the first 10 * page addresses, so page 3 fetches 30
     * rows starting at offset 1 rather than only the third block of ten. It only ever grows, so
     * later reloads in onStart or after a delete fetch the same enlarged count.
     */
    private int page=1;
    /**
     * Row index of the address shown in the delete dialog, set each time dialogueBoxdel_2 opens.
     */
    private int pos;
    /**
     * After a "200" list reply this holds exactly one bean wrapping the whole response, so readers
     * use get(0) and then its data list. It is empty before the first reply and after each reset;
     * getCount and both exit handlers test isEmpty for that case.
     */
    private ArrayList<com.example.lessonbike.Bean.storeggetAddressListBean> storegetDetailBeanList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiving_address);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // The light status bar flag exists only from API 23 (M), so older devices keep their
            // default status bar icons.
            getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        }
        SharedPreferences sp = getSharedPreferences("logInfo",MODE_PRIVATE);

        userid = sp.getString("id","");
        token = sp.getString("token","");
        type = getIntent().getStringExtra("type");
        // setView finds the views and shows the loading overlay, and initView attaches listeners
        // to those views, so this order is required.
        setView();
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs after onCreate and again whenever the screen starts after being stopped.
        // Swapping in an empty list and notifying makes getCount return 0, so rows from the
        // previous load are cleared while the new request is pending.
        storegetDetailBeanList = new ArrayList<>();
        if (address_adapte != null) address_adapte.notifyDataSetChanged();
        GetAdrList();
    }
    /**
     * Called from a row's delete button with that row's position; shows a confirm dialog whose
     * confirm button deletes the address on the server.
     */
    private void dialogueBoxdel_2(int i){
        // The address id is read when the dialog opens, so a reload while it is open (onStart
        // empties the list) does not change or break the delete.
        pos=i;
        final String addressId = String.valueOf(storegetDetailBeanList.get(0).getData().getList().get(pos).getId());
        final Dialog dialog = new Dialog(this,R.style.common_dialog_style);
        View view = View.inflate(this,R.layout.dialog_del_add,null);
        dialog.setContentView(view);
        TextView delcancel = (TextView)view.findViewById(R.id.delcancel);
        TextView del_confirm = (TextView)view.findViewById(R.id.del_confirm);
        delcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        del_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm posts the token header plus userId and the captured address id. On a
                // request error, a non-200 status or unreadable JSON the dialog stays open, so the
                // user can try again or cancel.
                OkHttpUtils
                        .post()
                        .url(ServerApi.storegdeleteAddress)
                        .addHeader("token",token)
                        .addParams("userId", String.valueOf(userid))
                        .addParams("id",addressId)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toast.makeText(ReceivingAddressActivity.this,"删除失败",Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    String msg = new JSONObject(response)
                                            .getString("message");
                                    if (new JSONObject(response).getString("statusCode").equals("200")) {
                                        // On "200" the list is emptied and reloaded with the
                                        // current page count before the dialog closes, so the
                                        // deleted row disappears once the new reply arrives.
                                        storegetDetailBeanList = new ArrayList<>();
                                        if (address_adapte != null) address_adapte.notifyDataSetChanged();
                                        GetAdrList();
                                        dialog.dismiss();
                                        Toast.makeText(ReceivingAddressActivity.this,"删除成功",Toast.LENGTH_SHORT).show();

                                    }else {
                                        Toast.makeText(ReceivingAddressActivity.this, msg, Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();


                                }

                            }
                        });
            }
        });
        dialog.show();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // On the back key, before a list has loaded the stored selection is kept; with no addresses
        // it is blanked; otherwise the first address is stored. Either way the screen closes.
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
        if (storegetDetailBeanList.isEmpty()){
            finish();
        }else if (storegetDetailBeanList.get(0).getData().getList().size()==0){
            SharedPreferences sp = getSharedPreferences("logaddress",MODE_PRIVATE);
            SharedPreferences.Editor editor=sp.edit();
            editor.putString("address","");
            editor.putString("phone","");
            editor.putString("uname","");
            editor.putString("id","");
            editor.commit();
            finish();
        }else {
            SharedPreferences sp = getSharedPreferences("logaddress",MODE_PRIVATE);
            SharedPreferences.Editor editor=sp.edit();
            editor.putString("address",String.valueOf(storegetDetailBeanList.get(0).getData().getList().get(0).getAddress()));
            editor.putString("phone",String.valueOf(storegetDetailBeanList.get(0).getData().getList().get(0).getTel()));
            editor.putString("uname",String.valueOf(storegetDetailBeanList.get(0).getData().getList().get(0).getName()));
            editor.putString("id",String.valueOf(storegetDetailBeanList.get(0).getData().getList().get(0).getId()));

            editor.commit();
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called once from onCreate, so the handlers attached here last for the activity's life and
     * read the list field when they fire, not when they are attached.
     */
    private void initView() {

        // The tapped index i matches the data list index because the adapter shows that list in
        // order; the chosen row's address, phone, name and id are stored in "logaddress".
        if (type.equals("0")){
            address_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    SharedPreferences sp = getSharedPreferences("logaddress",MODE_PRIVATE);
                    SharedPreferences.Editor editor=sp.edit();
                    editor.putString("address",String.valueOf(storegetDetailBeanList.get(0).getData().getList().get(i).getAddress()));
                    editor.putString("phone",String.valueOf(storegetDetailBeanList.get(0).getData().getList().get(i).getTel()));
                    editor.putString("uname",String.valueOf(storegetDetailBeanList.get(0).getData().getList().get(i).getName()));
                    editor.putString("id",String.valueOf(storegetDetailBeanList.get(0).getData().getList().get(i).getId()));


                    // commit writes synchronously, so the selection is saved before finish() is
                    // called.
                    editor.commit();
                    finish();
                }
            });
        }
        address_RefreshLayout.setEnableRefresh(false);//是否启用下拉刷新功能
        address_RefreshLayout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.FixedBehind));
        // Pull-down refresh is off; only scrolling to the bottom loads more. Each load-more raises
        // page and refetches the whole list with a larger limit, e.g. page 2 asks for 20 rows, and
        // the reply replaces the list rather than appending to it.
        address_RefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {

                // Closes the footer animation after 200 ms whether or not the request has
                // finished; the reply updates the list on its own.
                address_RefreshLayout.finishLoadMore(200);
                page++;
                GetAdrList();
            }
        });
        Mobile_Phone_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReceivingAddressActivity.this, AddReceivingAddressActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Opens the add screen with request code 100; the clear-top and single-top flags
                // reuse an existing copy of that screen in the task instead of creating another.
                startActivityForResult(intent,100);
            }
        });
        Address_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This follows the same rule as the key handler: keep the selection when no list has
                // loaded, blank it when the list is empty, otherwise store the first address, then close.
                if (storegetDetailBeanList.isEmpty()){
                    finish();
                }else if (storegetDetailBeanList.get(0).getData().getList().size()==0){
                    SharedPreferences sp = getSharedPreferences("logaddress",MODE_PRIVATE);
                    SharedPreferences.Editor editor=sp.edit();
                    editor.putString("address","");
                    editor.putString("phone","");
                    editor.putString("uname","");
                    editor.putString("id","");
                    editor.commit();
                    finish();
                }else {
                    SharedPreferences sp = getSharedPreferences("logaddress",MODE_PRIVATE);
                    SharedPreferences.Editor editor=sp.edit();
                    editor.putString("address",String.valueOf(storegetDetailBeanList.get(0).getData().getList().get(0).getAddress()));
                    editor.putString("phone",String.valueOf(storegetDetailBeanList.get(0).getData().getList().get(0).getTel()));
                    editor.putString("uname",String.valueOf(storegetDetailBeanList.get(0).getData().getList().get(0).getName()));
                    editor.putString("id",String.valueOf(storegetDetailBeanList.get(0).getData().getList().get(0).getId()));

                    editor.commit();
                    finish();
                }

            }
        });
    }

    /**
     * This shows the loading indicator and overlay straight away; they stay up until a "200" list
     * response arrives or the list request fails.
     */
    private void setView() {
        loading_rl = (RelativeLayout)findViewById(R.id.loading_rl);

        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        avi.show();
        loading_rl.setVisibility(View.VISIBLE);
        address_RefreshLayout = (SmartRefreshLayout)findViewById(R.id.address_RefreshLayout);
        address_ListView = (ListView)findViewById(R.id.address_ListView);
        ll_wsj = (LinearLayout)findViewById(R.id.ll_wsj);
        Mobile_Phone_add = (Button)findViewById(R.id.Mobile_Phone_add);
        Address_fanhui = (RelativeLayout)findViewById(R.id.Address_fanhui);
    }
    /**
     * Rows come from the data list inside the first bean of storegetDetailBeanList, read from the
     * field at draw time, so replacing the field and calling notifyDataSetChanged is enough to
     * redraw.
     */
    private class Address_Adapter extends BaseAdapter{
        /**
         * One holder reference shared by all calls and reassigned in each getView, so it only ever
         * points at the row being bound.
         */
        ViewHolder viewHolder;

        @Override
        public int getCount() {
            // Zero rows while no reply is stored, which keeps getView from indexing into an empty
            // list.
            if (storegetDetailBeanList.isEmpty()) return 0;
            return storegetDetailBeanList.get(0).getData().getList().size();//返回数组的长度
        }

        @Override
        public Object getItem(int i) {
            // Rows are looked up by position in the data list, not through getItem or getItemId.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // Only a newly inflated row has its views found and cached; a recycled row reuses the
            // holder stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(ReceivingAddressActivity.this).inflate(R.layout.address_listview, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_address_name=(TextView)convertView.findViewById(R.id.tv_address_name);
                viewHolder.tv_address_phone=(TextView)convertView.findViewById(R.id.tv_address_phone);
                viewHolder.tv_address=(TextView)convertView.findViewById(R.id.tv_address);
                viewHolder.ll_mr=(LinearLayout) convertView.findViewById(R.id.ll_mr);
                viewHolder.tv_address_xg=(TextView)convertView.findViewById(R.id.tv_address_xg);
                viewHolder.tv_address_del=(TextView)convertView.findViewById(R.id.tv_address_del);
                convertView.setTag(viewHolder);
            } else {
                //如果convertView不是空的就利用之前的convertView，并且从中取出ViewHolder
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_address_xg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });
            // Listeners are set on every bind, so a recycled row's delete button uses this
            // position rather than the one it was first built for.
            viewHolder.tv_address_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogueBoxdel_2(position);

                }
            });
            viewHolder.tv_address_name.setText(storegetDetailBeanList.get(0).getData().getList().get(position).getName()+"，");
            viewHolder.tv_address_phone.setText(String.valueOf(storegetDetailBeanList.get(0).getData().getList().get(position).getTel()));
            viewHolder.tv_address.setText(String.valueOf(storegetDetailBeanList.get(0).getData().getList().get(position).getAddress()));



            return convertView;
        }
        private class ViewHolder {
            public TextView tv_address_name,tv_address_phone,tv_address,tv_address_xg,tv_address_del;
            public LinearLayout ll_mr;
        }
    }
    /**
     * Posts for addresses with the token header, always from offset 1 and with a limit of 10 *
     * page. A "200" reply replaces the stored list, while other statuses leave it as it was.
     */
    private void GetAdrList() {
        OkHttpUtils
                .post()
                .url(ServerApi.storeggetAddressList)
                .addHeader("token",token)
                .addParams("userId", String.valueOf(userid))
                .addParams("offset",String.valueOf(1))
                .addParams("limit",String.valueOf(10 * page))
                .build()
                .execute(new StringCallback() {
                    // Per-request fields: each call builds a new callback, so replies from
                    // overlapping requests do not share code or message.
                    private String code;
                    private String message;

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        avi.hide();
                        loading_rl.setVisibility(View.GONE);
                        Toast.makeText(ReceivingAddressActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // statusCode and message are read from the top-level JSON object
                            // before any Gson parsing.
                            code = new JSONObject(response)
                                    .getString("statusCode");
                            message= new JSONObject(response)
                                    .getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // "200" fills the list, "403" sends the user to log in, and any other code
                        // shows the server message. If the request fails, onError hides the loading
                        // overlay and shows a message.
                        if (code.equals("200")) {
                            // Wrapping the one response in a list and taking String.valueOf yields
                            // "[" + response + "]", a JSON array holding that single object, so
                            // Gson parses it into a one-element list.
                            List<String> StrList = new ArrayList<String>();
                            storegetDetailBeanList = new ArrayList<>();
                            StrList.add(response);
                            Gson gson = new Gson();
                            List<storeggetAddressListBean> logInfo1 = gson.fromJson(String.valueOf(StrList), new TypeToken<ArrayList<storeggetAddressListBean>>() {
                            }.getType());
                            // Each parsed bean is rebuilt from its status code, message and data
                            // into the fresh list, which holds one element after the loop.
                            for (int i = 0; i < logInfo1.size(); i++) {
                                com.example.lessonbike.Bean.storeggetAddressListBean dataBean = logInfo1.get(i);
                                storegetDetailBeanList.add(new com.example.lessonbike.Bean.storeggetAddressListBean
                                        (dataBean.getStatusCode(),
                                                dataBean.getMessage(),
                                                dataBean.getData()));
                            }
                            // When the server returns no addresses, the ll_wsj view is shown, the
                            // refresh layout is hidden and no adapter is set up.
                            if (storegetDetailBeanList.get(0).getData().getList().size()==0){
                                ll_wsj.setVisibility(View.VISIBLE);
                                address_RefreshLayout.setVisibility(View.GONE);

                            }else {
                                ll_wsj.setVisibility(View.GONE);
                                address_RefreshLayout.setVisibility(View.VISIBLE);
                                // Besides the limit, the page value decides whether to build and attach a new
                                // adapter (page 1, or a later page when none is attached yet) or to notify
                                // the one already attached.
                                if (page == 1 || address_adapte == null) {
                                    address_adapte = new Address_Adapter();
                                    address_ListView.setAdapter(address_adapte);
                                } else {
                                    address_adapte.notifyDataSetChanged();
                                }
                            }
                            // The loading overlay is hidden here on a "200" response, and in onError.
                            avi.hide();
                            loading_rl.setVisibility(View.GONE);

                        }else if (code.equals("403")){
                            // A "403" status opens the login screen and blanks the stored id and
                            // token in "logInfo"; this screen is not finished here.
                            Intent intent = new Intent(ReceivingAddressActivity.this,LoginActivity.class);
                            startActivity(intent);
                            SharedPreferences sp = getSharedPreferences("logInfo",MODE_PRIVATE);
                            SharedPreferences.Editor editor=sp.edit();
                            editor.putString("id","");
                            editor.putString("token","");
                            editor.commit();
                        }else {
                            Toast.makeText(ReceivingAddressActivity.this, message, Toast.LENGTH_SHORT)
                                    .show();

                        }

                    }
                });

    }
}
