/*
 * Base for typed HTTP callbacks. The JSON reply is parsed into the type given at construction. It
 * is routed to onNext when its ret field equals 1, and otherwise to onError with the server's code
 * and message.
 */
package com.eltator.gamesdk.net.http;

import com.eltator.gamesdk.net.model.BaseData;
import com.bridezo.gamesdk.net.utilss.json.JsonUtility;
import com.bridezo.gamesdk.net.utilss.reflection.ReflectionUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;

import java.lang.reflect.Type;

public abstract class Callback<T extends BaseData> {

    private Type mType;

    public Callback(Type type) {
        mType = type;
    }

    public void inProgress(float progress) {
    }

    protected abstract void onError(int ret, String msg);

    protected abstract void onNext(T result);

    public Type getmType() {
        return mType;
    }


    /**
     * Any exception inside the try, including one thrown by onNext or onError, ends in onError
     * with the fixed local code. On that path the loading dialog is not cancelled here.
     */
    public void onAfter(final String jsonStr) {
        try {
            BaseData baseData = (BaseData) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(mType), jsonStr);
            //请求成功了
            TwLoadingDialog.cancelDialogForLoading();

            if (baseData.getRet() == 1) {
                onNext((T) baseData);
            } else {
                onError(baseData.getRet(), baseData.getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
            onError(-10086, "请求数据失败");
        }
    }
}
