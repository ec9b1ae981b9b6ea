/*
 * Shows one help article in a WebView. The article id comes from the Help_CENTER_ID intent extra
 * and is appended as the query string of a fixed help page address. JavaScript is enabled, file
 * access is turned off, zoom controls are on, and links tapped inside the page load in the same
 * WebView through the nested client.
 */
package com.cyterex.driver.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyterex.driver.R;

public class HelpCenterActivity extends AppCompatActivity implements View.OnClickListener{

    private WebView webView;
    private ImageView back;
    private String URL;
    private String id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
        // initData runs before the URL is built because the URL appends id; a missing extra makes
        // the string concatenation append "null".
        initData();
        initView();
        URL = "http://www.cargo-portal.example/webpage/api/helpCenter.html?"+id;
        setWebView();
    }

    private void initData() {
        id = getIntent().getStringExtra("Help_CENTER_ID");

    }

    private void setWebView() {
        webView = (WebView) findViewById(R.id.web_view);

        webView.loadUrl(URL);
        // 聲明WebSettings子類
        WebSettings webSettings = webView.getSettings();
        // 如果訪問的頁面中要與Javascript交互，則webView必須設置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(true);
        webView.setWebViewClient(new webViewClient());
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
        }
    }

    static class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
            view.loadUrl(url);
            // Returning true tells the WebView that this client has already handled the URL, so no
            // outside browser is opened.
            return true;
        }
    }
}
