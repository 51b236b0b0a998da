/*
 * Shows the page from the Intent extra "url" in a full-screen WebView, with the "title" extra as
 * the first heading, which the page's own title then replaces. Links the page follows load in the
 * same WebView. The back key walks the WebView history before the default back handling runs, and
 * the close image finishes the activity. The WebView is destroyed in onDestroy, so nothing may use
 * it after the activity ends.
 */
package com.eltator.gamesdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridezo.gamesdk.utils.TwUtils;

/**
 * 用户中心打开的网页（客服、论坛、官网）：Intent 的 "url" 在页内的 WebView 里打开，标题取网页标题；
 * 返回键先在网页里后退，退到头再关闭。
 */
public class TwCommonWebActivity extends Activity implements View.OnClickListener {

    private WebView eltator_wv_common;
    private TextView eltator_tv_web_title;
    private ImageView eltator_iv_web_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android refuses window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(TwUtils.addRInfo("layout", "eltator_activity_common_webview"));
        eltator_wv_common = (WebView) findViewById(TwUtils.addRInfo("id", "eltator_wv_common"));
        eltator_tv_web_title = (TextView) findViewById(TwUtils.addRInfo("id", "eltator_tv_web_title"));
        eltator_tv_web_title.setText(getIntent().getStringExtra("title"));
        eltator_iv_web_back = (ImageView) findViewById(TwUtils.addRInfo("id", "eltator_iv_web_back"));
        eltator_iv_web_back.setOnClickListener(this);

        eltator_wv_common.getSettings().setJavaScriptEnabled(true);
        // 页内链接仍在本页打开
        eltator_wv_common.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Returning true after loading the url here stops the WebView from running its own
                // handling of the navigation.
                return true;
            }
        });
        eltator_wv_common.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                eltator_tv_web_title.setText(title);
            }
        });
        eltator_wv_common.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        if (v == eltator_iv_web_back) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back press with history is consumed. For example, after opening A, then B, then
        // C, the presses go back to B, then to A, and the third press falls through to super and
        // closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && eltator_wv_common.canGoBack()) {
            eltator_wv_common.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is released before super.onDestroy, and the field must not be used after
        // this.
        eltator_wv_common.destroy();
        super.onDestroy();
    }
}
