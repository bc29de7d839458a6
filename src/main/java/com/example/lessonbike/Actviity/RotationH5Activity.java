/*
 * Shows a web page in a WebView for the URL passed in the "Shop_id" intent extra, with a back icon
 * that closes the screen. The page starts loading as soon as the views are bound. Links it opens
 * stay inside the same WebView, and loads that hit an SSL certificate error are cancelled.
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

public class RotationH5Activity extends AppCompatActivity
{
    private WebView webview;
    private ImageView iv_fanhui;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rotation_h5);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // The page URL comes from the "Shop_id" extra and is null if the caller did not set it.
        url = getIntent().getStringExtra("Shop_id");
        setView();
    }

    private void setView()
    {
        webview=(WebView)findViewById(R.id.webview);
        iv_fanhui=(ImageView)findViewById(R.id.iv_fanhui);

        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        webview.loadUrl(url);
        webview.getSettings().setJavaScriptEnabled(true); // 如果访问的页面中有Javascript，则webview必须设置支持Javascript。

        webview.setWebViewClient(new WebViewClient() {
            //在webView中响应,而不是系统默认浏览器
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this view and returning true keeps navigation inside the app
                // instead of handing the link to a browser.
                view.loadUrl(url);
                return true;
            }

            // Cancelling the handler stops the load whenever the certificate check fails.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书无效时中止加载
                handler.cancel();
            }
        });
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
    }
}
