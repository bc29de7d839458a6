/*
 * Lists the cities from R.array.city_list and finishes on the first tap, either saving the choice
 * or returning it to the caller, depending on the "type" extra read in onCreate. setView must run
 * before initView, which attaches listeners to the views it binds.
 */
package com.example.lessonbike.Actviity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.lessonbike.R;
import com.example.lessonbike.Tool.ActivityCollector;

/**
 * City picker. Type "1" (home tab) stores the city in "cityInfo"; types "2".."4" (publish forms)
 * return it as "revalue" with result code type × 100.
 */
public class SelectCityActivity extends AppCompatActivity {
    private ImageView iv_fanhui;
    private ListView lv_city;
    /**
     * Must be supplied by the caller: onItemClick calls equals on it and, for any value other than
     * "1", parses it as an int.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        ActivityCollector.addActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 状态栏黑色字体
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        type = getIntent().getStringExtra("type");
        setView();
        initView();
    }

    private void initView() {
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Final so that the click listener indexes the same array that fills the list.
        final String[] citys = getResources().getStringArray(R.array.city_list);
        lv_city.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, citys));
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                if (type.equals("1")) {
                    SharedPreferences.Editor editor = getSharedPreferences("cityInfo", MODE_PRIVATE).edit();
                    editor.putString("city", citys[position]);
                    editor.commit();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("revalue", citys[position]);
                    // The result code is type × 100, e.g. type "3" returns 300; a non-numeric type
                    // throws NumberFormatException.
                    setResult(Integer.parseInt(type) * 100, intent);
                }
                // Finishes in both branches; for type "1" no result is set.
                finish();
            }
        });
    }

    private void setView() {
        iv_fanhui = (ImageView) findViewById(R.id.iv_fanhui);
        lv_city = (ListView) findViewById(R.id.lv_city);
    }
}
