/*
 * Customer-service page with a web chat page and two buttons. addData must supply a CustomService
 * before the view is built, because onCreateView reads the phone number from it. The WebView loads
 * a chat page, and every link it follows is loaded in place and recorded in realUin. The chat
 * button takes the value of the second query parameter from that URL and opens a chat app URL
 * built from it. The phone button dials the stored number directly.
 */
package com.bridezo.gamesdk.personcenter.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.bridezo.gamesdk.net.model.CustomService;
import com.bridezo.gamesdk.utils.ToastUtil;
import com.bridezo.gamesdk.utils.TwUtils;

/**
 *
 * 任务： 设置客服界面的视图，监听各种点击事件；
 *
 */
public class TwPersonCenterFragmentCustomservice extends Fragment implements View.OnClickListener {
    /**
     * Set through addData; onCreateView reads its phone number, so it must not be null by then.
     */
    private CustomService cs;

    private static TwPersonCenterFragmentCustomservice mPersonCenterFragmentCustomservice;

    public static TwPersonCenterFragmentCustomservice getInstance() {
        if (mPersonCenterFragmentCustomservice == null) {
            mPersonCenterFragmentCustomservice = new TwPersonCenterFragmentCustomservice();
        }
        return mPersonCenterFragmentCustomservice;
    }

    private Button mQQservice;
    private Button mPhoneservice;
    private WebView web;
    /**
     * Last URL the web page navigated to; it stays empty until a link inside the page is followed.
     */
    private String realUin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(
                TwUtils.addRInfo("layout", "jyw_customservice"), null);

        mPhoneNumber = cs.getPhone();
        mQQservice = (Button) view.findViewById(TwUtils.addRInfo("id",
                "tw_qqservice"));
        mPhoneservice = (Button) view.findViewById(TwUtils.addRInfo("id",
                "tw_phoneservice"));
        mQQservice.setOnClickListener(this);
        mPhoneservice.setOnClickListener(this);

        web = (WebView) view.findViewById(TwUtils.addRInfo("id",
                "tw_cs_webview"));
        web.getSettings().setJavaScriptEnabled(true);

        // Keeps navigation inside the WebView by loading each URL itself and returning true. It
        // also saves the URL for the chat button.
        web.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                realUin = url;
                Log.i("twh5", "realUin " + realUin);

                return true;
            }
        });

        web = (WebView) view.findViewById(TwUtils.addRInfo("id",
                "tw_cs_webview"));
        web.loadUrl("http://wpa.b.qq.com/cgi/wpa.php?ln=2&uin=4000000000");

        return view;
    }

    /**
     * The %s placeholder receives the value extracted from realUin.
     */
    private String mOriginalQQurl = "mqqwpa://im/chat?chat_type=crm&uin=%s&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
    private String mPhoneNumber;

    public void onClick(View v) {
        if (v == mQQservice) {
            try {

                // An empty realUin means the page never navigated, so an error toast is shown
                // instead.
                if (TextUtils.isEmpty(realUin)) {
                    ToastUtil.show("网络错误");
                } else {
                    // The value of the second query parameter is taken, for example
                    // "a?x=1&uin=5&y=2" gives "uin=5", then "5". A URL with too few parts throws,
                    // and the catch below logs it.
                    String uin = realUin.split("&")[1].split("=")[1];
                    String mQQurl = String.format(mOriginalQQurl, uin);
                    getActivity().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(mQQurl)));
                }

            } catch (Exception e) {
                com.bridezo.gamesdk.log.Log.i("twh5", "mQQservice error = " + e.toString());
            }

        } else if (v == mPhoneservice) {
            // 直接拨号

            if (TextUtils.isEmpty(mPhoneNumber)) {
                ToastUtil.show("网络错误");
            } else {
                // ACTION_CALL dials at once instead of only opening the dialer.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                        + mPhoneNumber));
                getActivity().startActivity(intent);
            }
        }

    }

    /**
     * Must be called before onCreateView so that cs is set.
     */
    public void addData(CustomService cs) {
        this.cs = cs;
    }

}
