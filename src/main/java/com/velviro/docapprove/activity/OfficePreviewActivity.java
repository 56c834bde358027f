/*
 * Shows a document preview page in a WebView. onCreate runs the BaseActivity setup steps in order;
 * init then sets the title and back button and loads the "urlFull" extra after passing it through
 * ServerAddress.rewrite.
 */
package com.velviro.docapprove.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velviro.base.BaseActivity;
import com.velviro.common.http.ServerAddress;
import com.ygj.R;

/**
 * 文档预览：在网页中显示文档预览服务返回的页面（Intent 的 "urlFull"）
 */
public class OfficePreviewActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_office_preview);
        initTitleNavBar();
        findViewById();
        setListener();
        init();
    }

    @Override
    protected void findViewById() {
        webView = (WebView) findViewById(R.id.id_wv_office_preview);
    }

    @Override
    protected void setListener() {
        // A plain WebViewClient keeps page navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void init() {
        mTitleTextView.setText(R.string.ct_docapprove_preview_title);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        webView.getSettings().setJavaScriptEnabled(true);
        String urlFull = getIntent().getStringExtra("urlFull");
        // Without the extra, nothing is loaded and the page stays blank.
        if (urlFull != null) {
            webView.loadUrl(ServerAddress.rewrite(urlFull));
        }
    }
}
