/*
 * Uploads one login record on a background thread, using the session's user name and server "0",
 * then logs the returned code on the main thread. TwBaseInfo.gSessionObj must be set before
 * execute.
 */
package com.eltator.game.sdk.connect;

import android.os.AsyncTask;
import android.util.Log;

import com.eltator.gamesdk.TwLoginControl;
import com.bridezo.gamesdk.net.status.TwBaseInfo;

/**
 * 游戏收到登录结果后执行：把这次登录记到平台的登录日志（loginlog）里。
 * 登录时还没有进入游戏服务器，服务器号记为 "0"。
 */
public class EltatorLoginTask extends AsyncTask<Void, Void, Integer> {
    private static final String NO_SERVER = "0";

    @Override
    protected Integer doInBackground(Void... params) {
        return TwLoginControl.getInstance().startUploadInfo(TwBaseInfo.gSessionObj.getUname(), NO_SERVER);
    }

    @Override
    protected void onPostExecute(Integer result) {
        Log.i("eltator", "login log result : " + result);
    }
}
