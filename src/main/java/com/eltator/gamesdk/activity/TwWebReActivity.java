package com.eltator.gamesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bridezo.gamesdk.statistics.util.Util;
import com.bridezo.gamesdk.utils.TwUtils;

/**
 * 网页支付页：加载 intent 的 "pay_url"；页面要打开的 alipays:/weixin: 地址交给支付宝/微信
 * （未安装时提示），交出后本页关闭。
 */
public class TwWebReActivity extends Activity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(TwUtils.addRInfo("layout", "eltator_web_recharge"));
        mWebView = (WebView) findViewById(TwUtils.addRInfo("id", "eltator_web_recharge"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!startPayApp(url)) {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        String payUrl = getIntent().getStringExtra("pay_url");
        Log.i("eltator", "pay_url : " + payUrl);
        if (!startPayApp(payUrl)) {
            mWebView.loadUrl(payUrl);
        }
    }

    /**
     * alipays:/weixin: 地址交给对应的应用
     *
     * @return 是否为这两种地址
     */
    private boolean startPayApp(String url) {
        if (url.startsWith("alipays:")) {
            openApp(url, "com.eg.android.AlipayGphone", "您尚未安装支付宝");
        } else if (url.startsWith("weixin:")) {
            openApp(url, "com.tencent.mm", "您尚未安装微信");
        } else {
            return false;
        }
        return true;
    }

    private void openApp(String url, String packageName, String notInstalled) {
        if (Util.isAppInstalled(this, packageName)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            Toast.makeText(this, notInstalled, Toast.LENGTH_LONG).show();
        }
        finish();
    }
}
