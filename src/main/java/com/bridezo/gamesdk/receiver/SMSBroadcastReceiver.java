/*
 * Logs whether an outgoing SMS send succeeded: onReceive reads the result code set on the
 * broadcast and writes a success message for RESULT_OK and a failure message for any other code.
 */
package com.bridezo.gamesdk.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SMSBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        try{
            switch(getResultCode()) {
                case Activity.RESULT_OK:
                    Log.d("nof","----发送短信成功---------------------------");


                    break;
                default:
                    Log.d("nof","----发送短信失败---------------------------");
                    break;
            }

        }catch(Exception e){
            e.getStackTrace();
        }

    }



}
