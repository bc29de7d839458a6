/*
 * Displays the privacy policy in a WebView, takes the screen title from the optional "name" extra
 * and keeps every link inside the same view. The page URL is the server base read from the system
 * property lessonbike.server, or a built-in default, followed by privacy.html.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.lessonbike.R;
import com.example.lessonbike.Tool.ActivityCollector;

/**
 * The privacy-policy page; the "name" extra, when given, is the title.
 */
public class AgreementActivity extends AppCompatActivity {
    private WebView webview;
    private ImageView iv_fanhui;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        ActivityCollector.addActivity(this);
        //设置状态栏黑色字体
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Views are bound before initView reads them.
        setView();
        initView();
    }

    private void initView() {
        String name = getIntent().getStringExtra("name");
        // Without the extra, the title text from the layout stays.
        if (name != null) {
            tv_title.setText(name);
        }
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        webview.loadUrl(System.getProperty("lessonbike.server", "http://203.0.113.10/") + "privacy.html");
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation in this WebView instead
                // of handing it to an outside browser.
                view.loadUrl(url);
                return true;
            }

            //证书无效时拒绝加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load on a certificate error, so a page with an invalid
                // certificate is not shown.
                handler.cancel();
            }
        });
    }

    private void setView() {
        webview = findViewById(R.id.webview);
        iv_fanhui = findViewById(R.id.iv_fanhui);
        tv_title = findViewById(R.id.tv_title);
    }
}
