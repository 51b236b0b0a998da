package com.eltator.gamesdk.widget;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The one loading dialog of the platform SDK: a plain progress dialog with a message. Showing a new
 * one closes the one before; cancelling when none shows does nothing.
 */
public class TwLoadingDialog {

    /**
     * Static, so it keeps the showing activity's dialog until it is cancelled.
     */
    private static ProgressDialog mLoadingDialog;

    public static void showDialogForLoading(Activity context, String msg, boolean cancelable) {
        // Closing the old dialog first means at most one shows at a time.
        cancelDialogForLoading();
        mLoadingDialog = new ProgressDialog(context);
        mLoadingDialog.setMessage(msg);
        mLoadingDialog.setCancelable(cancelable);
        // A touch outside never closes it. cancelable governs only the back key.
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
    }

    public static void cancelDialogForLoading() {
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            mLoadingDialog = null;
        }
    }
}
