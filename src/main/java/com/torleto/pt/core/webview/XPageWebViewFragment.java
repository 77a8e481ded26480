/*
 * Shows a web page inside the app. openUrl starts a new page with the link stored under KEY_URL,
 * and initViews reads the link back from the arguments and loads it into the WebView. The Chrome
 * client copies each page title it receives onto the title bar that initTitle keeps. onDestroyView
 * stops and destroys the WebView and drops the reference to it.
 */
package com.torleto.pt.core.webview;

import android.annotation.SuppressLint;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torleto.pt.R;
import com.torleto.pt.core.BaseFragment;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.actionbar.TitleBar;

/**
 * 网页页面：在应用内用 WebView 打开链接，标题取网页标题
 */
@Page(name = "网页")
public class XPageWebViewFragment extends BaseFragment {

    public static final String KEY_URL = "url";

    private WebView webView;
    private TitleBar titleBar;

    /**
     * 在新页面中打开链接
     */
    public static void openUrl(BaseFragment fragment, String url) {
        fragment.openNewPage(XPageWebViewFragment.class, KEY_URL, url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_xpage_web_view;
    }

    @Override
    protected TitleBar initTitle() {
        titleBar = super.initTitle();
        return titleBar;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews() {
        webView = findViewById(R.id.webView);
        // JavaScript and DOM storage are both turned on, so pages that run scripts or keep data in
        // localStorage work inside the view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // 链接在本页内打开，不跳到系统浏览器
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // titleBar is null until initTitle has run, and a page may report no title; in
                // either case the current title stays as it is.
                if (titleBar != null && title != null) {
                    titleBar.setTitle(title);
                }
            }
        });
        String url = getArguments().getString(KEY_URL);
        // Without a url the WebView stays blank and nothing is loaded.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onDestroyView() {
        // The view is stopped and destroyed before super.onDestroyView, and the field is cleared
        // so nothing later touches a destroyed WebView.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
