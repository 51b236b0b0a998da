/*
 * Shows a web payment page and sends any URL with the alipays: or weixin: scheme to an installed
 * app instead of the WebView. loadPayPage installs a WebViewClient that routes every navigation
 * through startPayApp. It then does the same for the first pay_url from the intent. Subclasses
 * learn the outcome through afterOpenPayApp.
 */
package com.eltator.gamesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bridezo.gamesdk.statistics.util.Util;

/**
 * 网页支付页的共同部分（官方的 TwWebReActivity、渠道的 NOFWebReActivity）：WebView 加载 intent 的 "pay_url"，
 * 支付页（或它跳到的地址）是 alipays:/weixin: 时不在页内加载，交给 openPayApp 打开支付宝/微信。
 */
public abstract class BasePayWebActivity extends Activity {

    /**
     * 交给支付宝/微信之后（opened），或提示了未安装之后
     */
    protected abstract void afterOpenPayApp(boolean opened);

    /**
     * 设置 webView 并加载支付页，logTag 为记下支付页地址的日志标签
     */
    protected void loadPayPage(WebView webView, String logTag) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!startPayApp(url)) {
                    view.loadUrl(url);
                }
                // Returning true cancels the WebView's own navigation every time. Ordinary URLs
                // are loaded explicitly with loadUrl just above.
                return true;
            }
        });

        String payUrl = getIntent().getStringExtra("pay_url");
        Log.i(logTag, "pay_url : " + payUrl);
        // The intent must carry pay_url, because startPayApp calls startsWith on it.
        if (!startPayApp(payUrl)) {
            webView.loadUrl(payUrl);
        }
    }

    /**
     * alipays:/weixin: 地址交给对应的应用
     *
     * @return 是否为这两种地址
     */
    private boolean startPayApp(String url) {
        if (url.startsWith("alipays:")) {
            openPayApp(url, "com.eg.android.AlipayGphone", "您尚未安装支付宝");
        } else if (url.startsWith("weixin:")) {
            openPayApp(url, "com.tencent.mm", "您尚未安装微信");
        } else {
            return false;
        }
        return true;
    }

    /**
     * 把 url 交给 packageName 的应用；没装时提示 notInstalled
     */
    private void openPayApp(String url, String packageName, String notInstalled) {
        boolean opened = Util.isAppInstalled(this, packageName);
        if (opened) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            Toast.makeText(this, notInstalled, Toast.LENGTH_LONG).show();
        }
        // Called in both branches, so a subclass hears back whether or not the app was installed.
        afterOpenPayApp(opened);
    }
}
