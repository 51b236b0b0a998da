/*
 * Shows a notice page inside the dialog. initView loads the fragment's tag as the URL, so whoever
 * shows this dialog must pass the page address as the tag. The close button dismisses it.
 */
package com.eltator.gamesdk.dialog;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.bridezo.gamesdk.utils.TwUtils;

/**
 * 服务器下发的公告（news 返回 show 为 1 时弹出）：公告页的地址就是显示本框时给的 tag，在框内的网页里打开。
 */
public class TwNoticeBeforeLoginDialog extends BaseDialogFragment implements View.OnClickListener {

    private WebView eltator_webview_notice;
    private ImageView eltator_iv_close_dia;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_notice_beforelogin";
    }

    @Override
    public void initView(View view) {
        eltator_webview_notice = (WebView) view.findViewById(TwUtils.addRInfo("id", "eltator_webview_notice"));
        eltator_iv_close_dia = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
        // 公告里的链接留在本框内打开
        eltator_webview_notice.setWebViewClient(new WebViewClient());
        Log.i("eltator", "notice url : " + getTag());
        // getTag() returns the tag given when the dialog was shown. Loading starts as soon as the
        // view is created.
        eltator_webview_notice.loadUrl(getTag());
    }

    @Override
    public void onClick(View v) {
        if (v == eltator_iv_close_dia) {
            dismiss();
        }
    }
}
