package com.eltator.gamesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;

import static com.bridezo.gamesdk.statistics.entity.Constants.ACTIVATE_XML;
import static com.bridezo.gamesdk.statistics.entity.Constants.DEVICE_ID;
import static com.bridezo.gamesdk.statistics.entity.Constants.GAME_ID;
import static com.bridezo.gamesdk.statistics.entity.Constants.NO;
import static com.bridezo.gamesdk.statistics.entity.Constants.YES;

/**
 * Activation of the game: the first start of the game on a device is reported to the server once
 * (do=activate with the device id). It is marked done in the "activate_xml" preferences only when
 * the server answers ret 1, so a failed report is sent again at the next start.
 */
public class EltatorManage {

    private static EltatorManage mInstance;

    /**
     * Created lazily on the first call, with no locking.
     */
    public static EltatorManage getInstance() {
        if (mInstance == null) {
            mInstance = new EltatorManage();
        }
        return mInstance;
    }

    /**
     * 激活游戏（每台设备每个游戏只上报一次）；在 TwBaseInfo 的 appid 设好之后调用
     */
    public void activateGame(Activity activity) {
        final SharedPreferences sp = activity.getSharedPreferences(ACTIVATE_XML, Context.MODE_PRIVATE);
        // The key holds the app id, so each game on the device keeps its own flag. If gAppId is
        // still null, the key ends in "null".
        final String gameKey = GAME_ID + "_" + TwBaseInfo.gAppId;
        // Already reported for this game, so no request is sent.
        if (YES.equals(sp.getString(gameKey, NO))) {
            return;
        }
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("activate")
                .addParams(DEVICE_ID, Util.getDeviceParams(activity))
                .build()
                .execute(new CallBackAdapter<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData result) {
                        // The flag is written only on this path, so any other outcome sends the
                        // report again at the next start. commit writes before it returns.
                        sp.edit().putString(gameKey, YES).commit();
                    }
                });
    }
}
