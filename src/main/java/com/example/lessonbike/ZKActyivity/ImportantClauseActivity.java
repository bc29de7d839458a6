/*
 * Shows a fixed statement page in a WebView with JavaScript enabled, and closes when the back
 * arrow is tapped. If the page's certificate fails validation, the load is cancelled instead of
 * continuing.
 */
package com.example.lessonbike.ZKActyivity;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.lessonbike.R;
import com.example.lessonbike.Tool.ActivityCollector;

public class ImportantClauseActivity extends AppCompatActivity {
    private ImageView iv_fanhui;
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_important_clause);
        ActivityCollector.addActivity(this);
        /*修改状态栏字体图标颜色为深色*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // setView must run first so that initView finds webview and iv_fanhui already assigned.
        setView();
        initView();
    }


    private void initView() {
        webview.loadUrl("http://www.appmaker.example/statement.html");
        webview.getSettings().setJavaScriptEnabled(true);//支持javaScript
        //Web视图
        webview.setWebViewClient(new WebViewClient() {
            //覆盖shouldOverrideUrlLoading 方法
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                handler.cancel();// 证书有误时不加载页面
            }
        });
        // finish closes only this screen and returns to whichever activity opened it.
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setView() {
        iv_fanhui = findViewById(R.id.iv_fanhui);
        webview = findViewById(R.id.webview);
    }
}
