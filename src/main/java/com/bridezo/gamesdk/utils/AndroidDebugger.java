/*
 * Implements DebuggerAble by sending debug messages to Log.d and info messages to Log.i under the
 * given tag.
 */
package com.bridezo.gamesdk.utils;

import android.util.Log;

import com.bridezo.gamesdk.net.utilss.DebuggerAble;

public class AndroidDebugger implements DebuggerAble {
    @Override
    public void writeDebugMsg(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void writeInfoMsg(String tag, String msg) {
        Log.i(tag, msg);
    }
}
