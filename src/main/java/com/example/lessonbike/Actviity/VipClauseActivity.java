/*
 * Shows the VIP terms page from a fixed address in a WebView with JavaScript enabled; the back
 * image closes the screen.
 */
package com.example.lessonbike.Actviity;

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

public class VipClauseActivity extends AppCompatActivity {
    private WebView webview;
    private ImageView iv_fanhui;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_clause);
        // Registers with ActivityCollector before the views are set up.
        ActivityCollector.addActivity(this);
        //设置状态栏黑色字体
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setView();
        initView();
    }

    private void initView() {

        webview.loadUrl("http://www.bikeclub.example/vip.html");
        webview.getSettings().setJavaScriptEnabled(true);
        // Loads tapped links in this same WebView.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Set last, this is the client the WebView keeps, and any invalid certificate cancels the
        // page load.
        webview.setWebViewClient(new WebViewClient() {
            //证书无效时拒绝加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });


    }

    private void setView() {
        iv_fanhui = findViewById(R.id.iv_fanhui);
        webview = findViewById(R.id.webview);

    }
}
