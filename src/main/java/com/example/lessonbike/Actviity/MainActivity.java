/*
 * Runs the app's main screen: a bottom bar of five tabs drives a pager that holds one fragment per
 * tab, and the tab that is shown is drawn in red while the others are grey. On first launch, and
 * on any launch while no consent flag is stored, a dialog that cannot be cancelled asks the user
 * to accept two agreements before the screen can be used. onStart reloads the login token each
 * time the activity becomes visible, and onClick uses that token to send users who are not logged
 * in to LoginActivity instead of the message and "my" tabs. A message fragment reports back
 * through process(), which shows or hides a reminder icon.
 */
package com.example.lessonbike.Actviity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.example.lessonbike.Adapter.FragmentChangeAdapter;
import com.example.lessonbike.Fragment.FindFragment;
import com.example.lessonbike.Fragment.HomePageFragment;
import com.example.lessonbike.Fragment.MemberFragment;
import com.example.lessonbike.Fragment.MessageFragmet;
import com.example.lessonbike.Fragment.MyFragment;
import com.example.lessonbike.R;
import com.example.lessonbike.Tool.XViewPager;
import com.example.lessonbike.ZKActyivity.AgreementActivity;
import com.example.lessonbike.ZKActyivity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for all five tab containers and as the callback target that
 * MessageFragmet calls through FragmentInteraction.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener
        ,MessageFragmet.FragmentInteraction {
    private XViewPager main_viewpager;

    /**
     * The tab containers, icons and labels are kept in the same order as the pager pages, and each
     * onClick case updates all five icons and all five labels.
     */
    private LinearLayout ll_main_sy,ll_main_fx,ll_main_huiyuan,ll_main_xiaoxi,ll_main_wd;
    private ImageView main_sy,main_fx,main_huiyuan,main_xiaoxi,main_wd,iv_tixing;
    private TextView main_tv_sy,main_tv_fx,main_tv_huiyuan,main_tv_xiaoxi,main_tv_wd;
    private FragmentChangeAdapter fadapter;
    private ArrayList<Fragment> flist;
    private List<String> stringList;
    /**
     * id1 and token are reread from the "logInfo" preferences in every onStart, so they reflect a
     * login that finished while this activity was in the background.
     */
    private String id,id1,token,type;

    private TextView tv_yinsi,tv_nrong2,tv_nierong1;
    private Button del_notongyi,del_tongyi;
    /**
     * Holds the consent flag read from the "yinsi" preferences, which the accept button sets to
     * "1".
     */
    private String typexieyi;//协议


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Any non-empty stored value counts as consent, so the dialog appears only while the key
        // is missing or empty.
        SharedPreferences pref = getSharedPreferences("yinsi",MODE_PRIVATE);
        typexieyi = pref.getString("type","");
        if (typexieyi.equals("")||typexieyi==null){
            // The dialog inflates its own layout, so showing it before the main views are bound
            // does not depend on setView.
            dialogueBoxdel();
        }
        // setView must run before initView, because initView attaches listeners and the adapter to
        // the views that setView looks up.
        setView();
        initView();



    }

    //接口的重写
    @Override
    public void process(String data) {

        // A null value leaves the icon as it is; only the exact string "true" makes it visible,
        // and any other non-null value hides it.
        if (data!=null){
            Log.d("dasdasdasdas",data);
            if (data.equals("true")) {
                iv_tixing.setVisibility(View.VISIBLE);
            }else {
                iv_tixing.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();


        // This runs after onCreate and again on every return to the activity, which is how a token
        // saved by LoginActivity becomes visible to onClick.
        SharedPreferences pref = getSharedPreferences("logInfo",MODE_PRIVATE);
        id1 = pref.getString("id","");
        // A missing user id is stored as "0" instead of an empty string.
        if (id1.equals("")){
            id1="0";
        }
        // An empty token means the user is not logged in, and onClick checks for exactly that.
        token=pref.getString("token","");



    }

    private void dialogueBoxdel() {
        final Dialog dialog = new Dialog(this, R.style.common_dialog_style1);//添加主题
        // Back presses and outside taps cannot close the dialog, so one of its two buttons is the
        // only way to leave it.
        dialog.setCancelable(false);
        //填充对话框的布局,inflate把布局转换成view
        View view = View.inflate(this, R.layout.dialog_yinsi, null);
        //初始化控件
        dialog.setContentView(view);

        tv_yinsi = view.findViewById(R.id.tv_yinsi);
        tv_nrong2 = view.findViewById(R.id.tv_nrong2);
        tv_nierong1 = view.findViewById(R.id.tv_nierong1);
        del_notongyi = view.findViewById(R.id.del_notongyi);
        del_tongyi = view.findViewById(R.id.del_tongyi);


        del_notongyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining closes the dialog and finishes the activity without saving anything,
                // so the dialog appears again on the next launch.
                dialog.dismiss();
                finish();
            }
        });
        del_tongyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes the flag at once, so the next onCreate reads "1" and skips the
                // dialog.
                SharedPreferences.Editor editor = getSharedPreferences("yinsi",MODE_PRIVATE).edit();
                editor.putString("type","1");
                editor.commit();
                dialog.dismiss();
            }
        });


        // Span offsets count characters of this text: 0 to 14 is the lead-in sentence, 14 to 23 is
        // the first bracketed title including its brackets, 23 to 24 is the single joining
        // character, and 24 to 33 is the second bracketed title up to the end.
        SpannableStringBuilder ss = new SpannableStringBuilder("点击同意即表示您已阅读并同意《课比科用户协议》与《课比科隐私协议》");
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#2B2B2B"));
        // The lead-in characters 0 to 13 get the dark text colour and are not clickable.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#2B2B2B")),0,14,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The first title, characters 14 to 22, opens UserAgreementActivity, passes "1902" as type
        // and an empty webViewUrl, and is drawn blue and underlined on a white background.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent mintent = new Intent(MainActivity.this, UserAgreementActivity.class);
                mintent.putExtra("type", "1902");
                mintent.putExtra("name", "用户协议");
                mintent.putExtra("webViewUrl", "");
                startActivity(mintent);
            }
            //设置字体颜色
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.bgColor = Color.parseColor("#ffffff");
                ds.setColor(Color.parseColor("#4B83D7"));
                ds.setUnderlineText(true);
                ds.clearShadowLayer();
            }
        }, 14,23, SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
        // The span object created earlier gives the single joining character at 23 the same dark
        // colour.
        ss.setSpan(span,23,24,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second title, characters 24 to 32, opens AgreementActivity with type "1903" and is
        // styled in the same way as the first.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent mintent = new Intent(MainActivity.this, AgreementActivity.class);
                mintent.putExtra("type", "1903");
                mintent.putExtra("name", "隐私政策");
                mintent.putExtra("webViewUrl", "");
                startActivity(mintent);
            }
            //设置字体颜色
            @Override
            public void updateDrawState(TextPaint ds) {//TextPaint类提供了对字符串的修饰功能
                super.updateDrawState(ds);
                ds.bgColor = Color.parseColor("#ffffff");//背景颜色
                ds.setColor(Color.parseColor("#4B83D7"));//字体颜色
                ds.setUnderlineText(true);
                ds.clearShadowLayer();
            }
        }, 24, 33, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv_yinsi.setText(ss);
        // ClickableSpan reacts to taps only when the TextView has LinkMovementMethod set as its
        // movement method.
        tv_yinsi.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.show();
    }

    private void initView() {
        // The list order sets the page index that onClick uses: 0 HomePageFragment, 1
        // FindFragment, 2 MemberFragment, 3 MessageFragmet and 4 MyFragment.
        flist = new ArrayList<>();
        flist.add(new HomePageFragment());
        flist.add(new FindFragment());
        flist.add(new MemberFragment());
        flist.add(new MessageFragmet());
        flist.add(new MyFragment());
        ll_main_sy.setOnClickListener(this);
        ll_main_fx.setOnClickListener(this);
        ll_main_huiyuan.setOnClickListener(this);
        ll_main_wd.setOnClickListener(this);
        ll_main_xiaoxi.setOnClickListener(this);
        fadapter = new FragmentChangeAdapter(getSupportFragmentManager(),flist);
        main_viewpager.setAdapter(fadapter);
        // A limit of 5 is at least the four pages that lie off screen, so every fragment is kept
        // alive instead of being rebuilt when the user switches tabs.
        main_viewpager.setOffscreenPageLimit(5);
    }

    private void setView() {
        main_viewpager = findViewById(R.id.main_viewpager);
        iv_tixing = findViewById(R.id.iv_tixing);

        ll_main_sy = findViewById(R.id.ll_main_sy);
        ll_main_fx = findViewById(R.id.ll_main_fx);
        ll_main_huiyuan = findViewById(R.id.ll_main_huiyuan);
        ll_main_xiaoxi = findViewById(R.id.ll_main_xiaoxi);
        ll_main_wd = findViewById(R.id.ll_main_wd);

        main_sy = findViewById(R.id.main_sy);
        main_fx = findViewById(R.id.main_fx);
        main_huiyuan = findViewById(R.id.main_huiyuan);
        main_xiaoxi = findViewById(R.id.main_xiaoxi);
        main_wd = findViewById(R.id.main_wd);

        main_tv_sy = findViewById(R.id.main_tv_sy);
        main_tv_fx = findViewById(R.id.main_tv_fx);
        main_tv_huiyuan = findViewById(R.id.main_tv_huiyuan);
        main_tv_xiaoxi = findViewById(R.id.main_tv_xiaoxi);
        main_tv_wd = findViewById(R.id.main_tv_wd);

        // Draws the first tab as selected (icon ending in 02, label #DD1A1A) and the other four as
        // unselected (grey #929292).
        main_viewpager.setCurrentItem(0);
        main_sy.setImageResource(R.drawable.icon_sy02);
        main_fx.setImageResource(R.drawable.icon_fx_01);
        main_huiyuan.setImageResource(R.drawable.icon_huiyuan1);
        main_xiaoxi.setImageResource(R.drawable.icon_message01);
        main_wd.setImageResource(R.drawable.icon_my01);
        main_tv_sy.setTextColor(Color.parseColor("#DD1A1A"));
        main_tv_fx.setTextColor(Color.parseColor("#929292"));
        main_tv_huiyuan.setTextColor(Color.parseColor("#929292"));
        main_tv_xiaoxi.setTextColor(Color.parseColor("#929292"));
        main_tv_wd.setTextColor(Color.parseColor("#929292"));

    }

    @Override
    public void onClick(View v) {
        // In each case the pager moves to the matching index, the tapped tab gets its selected
        // icon and red label, and every other tab is reset to grey.
        switch (v.getId()){
            case R.id.ll_main_fx:
                main_viewpager.setCurrentItem(1);
                main_sy.setImageResource(R.drawable.icon_sy01);
                main_fx.setImageResource(R.drawable.icon_fx_02);
                main_huiyuan.setImageResource(R.drawable.icon_huiyuan1);
                main_xiaoxi.setImageResource(R.drawable.icon_message01);
                main_wd.setImageResource(R.drawable.icon_my01);
                main_tv_sy.setTextColor(Color.parseColor("#929292"));
                main_tv_fx.setTextColor(Color.parseColor("#DD1A1A"));
                main_tv_huiyuan.setTextColor(Color.parseColor("#929292"));
                main_tv_xiaoxi.setTextColor(Color.parseColor("#929292"));
                main_tv_wd.setTextColor(Color.parseColor("#929292"));
                break;
            case R.id.ll_main_huiyuan:
                main_viewpager.setCurrentItem(2);
                main_sy.setImageResource(R.drawable.icon_sy01);
                main_fx.setImageResource(R.drawable.icon_fx_01);
                main_huiyuan.setImageResource(R.drawable.icon_huiyuan2);
                main_xiaoxi.setImageResource(R.drawable.icon_message01);
                main_wd.setImageResource(R.drawable.icon_my01);
                main_tv_sy.setTextColor(Color.parseColor("#929292"));
                main_tv_fx.setTextColor(Color.parseColor("#929292"));
                main_tv_huiyuan.setTextColor(Color.parseColor("#DD1A1A"));
                main_tv_xiaoxi.setTextColor(Color.parseColor("#929292"));
                main_tv_wd.setTextColor(Color.parseColor("#929292"));
                break;
            case R.id.ll_main_sy:
                main_viewpager.setCurrentItem(0);
                main_sy.setImageResource(R.drawable.icon_sy02);
                main_fx.setImageResource(R.drawable.icon_fx_01);
                main_huiyuan.setImageResource(R.drawable.icon_huiyuan1);
                main_xiaoxi.setImageResource(R.drawable.icon_message01);
                main_wd.setImageResource(R.drawable.icon_my01);
                main_tv_sy.setTextColor(Color.parseColor("#DD1A1A"));
                main_tv_fx.setTextColor(Color.parseColor("#929292"));
                main_tv_huiyuan.setTextColor(Color.parseColor("#929292"));
                main_tv_xiaoxi.setTextColor(Color.parseColor("#929292"));
                main_tv_wd.setTextColor(Color.parseColor("#929292"));
                break;
            case R.id.ll_main_wd:
                // When the token is empty the user is sent to LoginActivity, and the pager and tab
                // styling stay as they were; the token is reloaded in onStart when the user
                // returns.
                if (token.equals("")) {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }else {
                    main_viewpager.setCurrentItem(4);
                    main_sy.setImageResource(R.drawable.icon_sy01);
                    main_fx.setImageResource(R.drawable.icon_fx_01);
                    main_huiyuan.setImageResource(R.drawable.icon_huiyuan1);
                    main_xiaoxi.setImageResource(R.drawable.icon_message01);
                    main_wd.setImageResource(R.drawable.icon_my02);
                    main_tv_sy.setTextColor(Color.parseColor("#929292"));
                    main_tv_fx.setTextColor(Color.parseColor("#929292"));
                    main_tv_huiyuan.setTextColor(Color.parseColor("#929292"));
                    main_tv_xiaoxi.setTextColor(Color.parseColor("#929292"));
                    main_tv_wd.setTextColor(Color.parseColor("#DD1A1A"));
                }
                break;
            // The message tab, index 3, is protected by the same empty-token check as the "my"
            // tab.
            case R.id.ll_main_xiaoxi:
                //判断是否登录，要登录才可以查看
                if (token.equals("")){
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }else {
                    main_viewpager.setCurrentItem(3);
                    main_sy.setImageResource(R.drawable.icon_sy01);
                    main_fx.setImageResource(R.drawable.icon_fx_01);
                    main_huiyuan.setImageResource(R.drawable.icon_huiyuan1);
                    main_xiaoxi.setImageResource(R.drawable.icon_message02);
                    main_wd.setImageResource(R.drawable.icon_my01);
                    main_tv_sy.setTextColor(Color.parseColor("#929292"));
                    main_tv_fx.setTextColor(Color.parseColor("#929292"));
                    main_tv_huiyuan.setTextColor(Color.parseColor("#929292"));
                    main_tv_xiaoxi.setTextColor(Color.parseColor("#DD1A1A"));
                    main_tv_wd.setTextColor(Color.parseColor("#929292"));
                }
                break;
        }
    }

}
