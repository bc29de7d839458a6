/*
 * Shows one fixed web page in an in-app WebView, with a back icon that closes the screen. onCreate
 * uses the shared privacy-policy layout, registers the activity with ActivityCollector, and then
 * wires the views.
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

public class BeianActivity extends AppCompatActivity {

    private ImageView iv_fanhui;
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        ActivityCollector.addActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setView();
        initView();
    }

    private void initView() {
        // The page load begins before JavaScript is enabled and before the clients are set.
        webview.loadUrl("https://beian.miit.gov.cn/#/Integrated/index");
        webview.getSettings().setJavaScriptEnabled(true);
        /*使用WebView组件，不调用系统浏览器，直接使用WebView加载页面*/
        webview.setWebViewClient(new WebViewClient() {
            // Returning true after loading the URL here keeps link navigation inside this WebView.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webview.setWebViewClient(new WebViewClient() {
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so the page does not open over an
                // invalid connection.
                handler.cancel();
            }
        });
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setView() {
        iv_fanhui = (ImageView) findViewById(R.id.iv_fanhui);
        webview = (WebView) findViewById(R.id.webview);
    }
}
