/*
 * Shows a server-hosted Alipay order page in a WebView for the amount passed in the "shu" intent
 * extra. onCreate reads the stored id and the extra, then initView builds the page URL from the
 * "lessonbike.server" system property, or a built-in fallback, plus the URL-encoded userId and
 * money. It enables JavaScript and DOM storage and installs CommentWebViewClient. That client
 * keeps http, https and ftp links inside the WebView and sends other schemes to openApp, which
 * opens them in an external app through ACTION_VIEW.
 */
package com.example.lessonbike.ZKActyivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.lessonbike.R;
import com.example.lessonbike.Tool.ActivityCollector;

public class RechargeWebActivity extends AppCompatActivity {

    private ImageView fanhui;
    private WebView webview;
    private String id;
    private String token;
    private String shu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_web);
        ActivityCollector.addActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
        }
        SharedPreferences sharedPreferences = getSharedPreferences("logInfo", MODE_PRIVATE);
        id=sharedPreferences.getString("id", "");
        if (id.equals("")) {
            id = "0";
        }
        token=sharedPreferences.getString("token", "");
        // Amount passed by the caller under the "shu" key; it becomes the money query parameter.
        shu = getIntent().getStringExtra("shu");
        setView();
        initView();
    }

    private void initView() {
        // Uri.encode escapes both values so characters such as & or = in them cannot break the
        // query string.
        webview.loadUrl(System.getProperty("lessonbike.server", "http://203.0.113.10/") + "cmg/alipay/order?userId=" + Uri.encode(id) + "&money=" + Uri.encode(shu));
                WebSettings webSettings = webview.getSettings();
                //让WebView支持JS（重要）
                webSettings.setJavaScriptEnabled(true);
                // 允许访问文件
                webSettings.setAllowFileAccess(true);
                // 显示放大缩小 controler
                webSettings.setBuiltInZoomControls(true);
                // 设置缓存模式：不使用缓存
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                // 支持DOM存储
                webSettings.setDomStorageEnabled(true);
                // 支持定位
                webSettings.setGeolocationEnabled(true);

                // Without this client, links would be handled by the WebView's default behaviour
                // instead of openApp.
                webview.setWebViewClient(new CommentWebViewClient());
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setView() {
        fanhui = (ImageView) findViewById(R.id.fanhui);
        webview = (WebView) findViewById(R.id.webview);
    }

    public class CommentWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView the URL was handled outside it and should not be
            // loaded.
            return openApp(url);
        }
    }

    private boolean openApp(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            try {
                // 网页链接留在WebView中加载，其他协议交给外部应用
                if (url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")) {
                    return false;
                }
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }
}
