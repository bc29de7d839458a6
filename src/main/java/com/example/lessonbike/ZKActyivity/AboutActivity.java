/*
 * Shows the about screen: a back button and five rows, each of which opens its own information
 * activity when tapped. onCreate inflates the layout, registers the activity with
 * ActivityCollector, switches to dark status-bar icons on API 23 and up, then binds views in
 * setView before initView attaches the listeners.
 */
package com.example.lessonbike.ZKActyivity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.example.lessonbike.R;
import com.example.lessonbike.Tool.ActivityCollector;

/**
 * "关于": one row for each information page (contact, statement, filing, collected-info list,
 * third-party list).
 */
public class AboutActivity extends AppCompatActivity {
    private ImageView iv_fanhui;
    private RelativeLayout rl_about_callme, rl_about_clause, rl_about_beian, rl_about_gerenxinxi, rl_about_sanfangxinxi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ActivityCollector.addActivity(this);
        // The light-status-bar flag exists only from Android M, so older devices keep the default
        // icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 状态栏黑色字体
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setView();
        // setView must run first, because initView uses the fields it fills, and they are null
        // before that.
        initView();
    }

    private void initView() {
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow only closes this screen and returns to whatever started it.
                finish();
            }
        });
        open(rl_about_callme, CallMeActivity.class);
        open(rl_about_clause, ImportantClauseActivity.class);
        open(rl_about_beian, BeianActivity.class);
        open(rl_about_gerenxinxi, GerenxinxiActivity.class);
        open(rl_about_sanfangxinxi, SanfangxinxiActivity.class);
    }

    /**
     * Shared helper: page is final so the anonymous listener can capture it, and each tap starts a
     * new instance of that activity.
     */
    private void open(View row, final Class<?> page) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutActivity.this, page));
            }
        });
    }

    private void setView() {
        iv_fanhui = (ImageView) findViewById(R.id.iv_fanhui);
        rl_about_callme = (RelativeLayout) findViewById(R.id.rl_about_callme);
        rl_about_clause = (RelativeLayout) findViewById(R.id.rl_about_clause);
        rl_about_beian = (RelativeLayout) findViewById(R.id.rl_about_beian);
        rl_about_gerenxinxi = (RelativeLayout) findViewById(R.id.rl_about_gerenxinxi);
        rl_about_sanfangxinxi = (RelativeLayout) findViewById(R.id.rl_about_sanfangxinxi);
    }
}
