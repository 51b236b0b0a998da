/*
 * Sends the parameters gathered by an HttpBuildParams as a URL-encoded POST on a background
 * AsyncTask and passes the result to a TWHttpCallback on the main thread. setCallback must be
 * called before execute, because execute runs the task that setCallback creates.
 */
package com.bridezo.gamesdk.service;

import android.os.AsyncTask;

import com.bridezo.gamesdk.net.net.HttpCallResult;
import com.eltator.gamesdk.net.net.HttpUtility;
import com.tencent.mm.opensdk.utils.Log;

import java.util.Map;

/**
 * 默认走http请求
 * */
public class HttpTwRequest extends HttpUtility {

    AsyncTask<String, Integer, HttpCallResult> task;

    HttpBuildParams httpbuildparams;

    public HttpTwRequest(HttpBuildParams httpbuildparams){
        this.httpbuildparams = httpbuildparams;
    }


    public <T extends BaseData> HttpTwRequest setCallback(final TWHttpCallback<T> callback) {
        task = new AsyncTask<String, Integer, HttpCallResult>() {
            @Override
            protected HttpCallResult doInBackground(String... strings) {
                // Parameters are serialized when the task runs, not when setCallback is called, so
                // builder changes made before execute are still sent.
                String sParameter = paramsToString(httpbuildparams.params);
                HttpCallResult httpResult = callHttpRequestAndResponse(httpbuildparams.url, "utf8", sParameter, HttpUtility.HttpMethod.POST, httpbuildparams.REQUEST_TIMEOUT);

                Log.i("twh5", "httpResult = " + httpResult.toString());

                return httpResult;
            }

            @Override
            protected void onPostExecute(HttpCallResult httpCallResult) {
                super.onPostExecute(httpCallResult);
                // onPostExecute runs on the UI thread, so the callback's JSON parsing and its
                // onSuccess or onError also run there.
                callback.onAfterNetwork(httpCallResult);
            }
        };
        return this;
    }

    public void execute() {
        task.execute();
    }

    /**
     * 将Map<String,String>拼接为key=value&key=value形式的字符串
     */
    private String paramsToString(Map<String, String> hashMap){
        StringBuilder sb = new StringBuilder();
        // HashMap has no fixed key order, so parameter order in the body can change between runs.
        // Values go through the inherited encode; keys are appended as they are.
        for(String key : hashMap.keySet()){
            String value = hashMap.get(key);
            sb.append(key+"="+encode(value)+"&");
        }
        //去掉最后一个&
        sb.delete(sb.length() - 1, sb.length());
        return sb.toString();
    }

}
