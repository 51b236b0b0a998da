/*
 * Wraps one GetRequest in an AsyncTask. onPreExecute may show a loading dialog, doInBackground
 * runs the blocking HTTP call, and onPostExecute routes the result.
 */
package com.eltator.gamesdk.net.http;

import android.os.AsyncTask;
import android.util.Log;

import com.bridezo.gamesdk.net.net.HttpCallResult;
import com.eltator.gamesdk.widget.TwLoadingDialog;

/**
 * Sends a built request off the main thread and hands the answer to the callback on the main
 * thread.
 */
public class RequestCall {
    private final GetRequest request;

    public RequestCall(GetRequest request) {
        this.request = request;
    }

    public void execute() {
        execute(null);
    }

    public void execute(final Callback callback) {
        new AsyncTask<Void, Void, HttpCallResult>() {
            @Override
            protected void onPreExecute() {
                if (request.mActivity != null) {
                    TwLoadingDialog.showDialogForLoading(request.mActivity, request.diaMsg == null ? "加载中..." : request.diaMsg, false);
                }
            }

            @Override
            protected HttpCallResult doInBackground(Void... voids) {
                return request.call();
            }

            @Override
            protected void onPostExecute(HttpCallResult result) {
                Log.i("eltator", "http result : " + result.state);
                // Without a callback, the result is dropped after the dialog closes. Only status
                // 200 with a body goes to onAfter, and the dialog is not closed here. Anything
                // else closes the dialog and reaches onError with that status: 0 for a failed
                // connection, 408 for a timeout, or 404 with an error page.
                if (callback == null) {
                    TwLoadingDialog.cancelDialogForLoading();
                } else if (result.state == 200 && result.result != null) {
                    callback.onAfter(result.result);
                } else {
                    TwLoadingDialog.cancelDialogForLoading();
                    callback.onError(result.state, "网络异常，请检查网络");
                }
            }
        }.execute();
    }
}
