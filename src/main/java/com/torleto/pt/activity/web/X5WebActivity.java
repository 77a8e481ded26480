/*
 * Shows a web page or document in the system WebView. onCreate reads the isDoc, url and fileName
 * extras, puts fileName in the title bar and turns on JavaScript and DOM storage. For documents it
 * also adds pinch zoom and starts the page fitted to the screen width. Back first walks the
 * WebView's own history and leaves the activity only when there is none. onDestroy destroys the
 * WebView before the activity goes.
 */
package com.torleto.pt.activity.web;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torleto.pt.R;
import com.torleto.pt.core.MyRxAppCompatActivity;
import com.xuexiang.xui.utils.StatusBarUtils;

/**
 * 网页/文档预览：extras isDoc、url、fileName。用系统 WebView 打开 url（腾讯 X5 内核不可用），
 * 标题栏显示文件名；文档可缩放查看。
 */
public class X5WebActivity extends MyRxAppCompatActivity {

    /**
     * Kept as a field so that onBackPressed and onDestroy reach the view that onCreate set up. It
     * is null until onCreate runs, which is why both methods check it.
     */
    private WebView webView;

    @Override
    protected void initStatusBarStyle() {
        StatusBarUtils.initStatusBarStyle(this, false, Color.WHITE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_x5_web;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to false or null. A null url leaves the page blank, and a
        // null or empty fileName lets the page's own title fill the bar.
        boolean isDoc = getIntent().getBooleanExtra("isDoc", false);
        String url = getIntent().getStringExtra("url");
        String fileName = getIntent().getStringExtra("fileName");

        TextView tvTitle = findViewById(R.id.tv_web_title);
        tvTitle.setText(fileName);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (isDoc) {
            // The built-in controls handle pinch zoom, and hiding their on-screen buttons keeps
            // them off the document. A wide viewport with overview mode starts the page zoomed out
            // to the screen width.
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
        }
        // 页面内的链接仍在本页打开
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A passed fileName always stays in the bar. A page title replaces the bar text
                // only when no file name was given, and each later title replaces the one before.
                if (TextUtils.isEmpty(fileName)) {
                    tvTitle.setText(title);
                }
            }
        });
        // An empty or missing url loads nothing, so the bar and a blank WebView show.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Frees the WebView's resources. The field is not cleared, so nothing may use the view
            // after this point.
            webView.destroy();
        }
        super.onDestroy();
    }
}
