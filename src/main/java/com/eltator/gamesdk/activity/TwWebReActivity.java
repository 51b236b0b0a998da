/*
 * Sets up a title-less layout and passes its WebView and "eltator" to the inherited loadPayPage.
 * afterOpenPayApp ignores its opened flag, so the activity finishes whether or not a payment app
 * could be opened.
 */
package com.eltator.gamesdk.activity;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.bridezo.gamesdk.utils.TwUtils;

/**
 * 网页支付页：加载 intent 的 "pay_url"；页面要打开的 alipays:/weixin: 地址交给支付宝/微信
 * （未安装时提示），交出后本页关闭。
 */
public class TwWebReActivity extends BasePayWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(TwUtils.addRInfo("layout", "eltator_web_recharge"));
        loadPayPage((WebView) findViewById(TwUtils.addRInfo("id", "eltator_web_recharge")), "eltator");
    }

    /**
     * 交出后本页关闭
     */
    @Override
    protected void afterOpenPayApp(boolean opened) {
        finish();
    }
}
