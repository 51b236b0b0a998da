/*
 * Holds a lazily created shared instance whose setBaseUrlBuild starts a new HttpBuildParams for
 * the fixed SDK endpoint, so each call gets a fresh time and sign.
 */
package com.bridezo.gamesdk.service;

public class TwHttpFunction {
    private static TwHttpFunction instance;

    public final String KEY = "SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX";


    public TwHttpFunction(){

    }

    public static TwHttpFunction getInstance() {
        synchronized(TwHttpFunction.class){
            if (instance==null){
                instance = new TwHttpFunction();
            }
        }
        return instance;
    }

    public HttpBuildParams setBaseUrlBuild() {
        return new HttpBuildParams("http://sdk-api.example/api/h5/sdk.php");
    }
}
