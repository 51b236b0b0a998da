/*
 * Sends debug messages from the net layer to one shared AndroidDebugger.
 */
package com.bridezo.gamesdk.net.utilss;

import com.bridezo.gamesdk.utils.AndroidDebugger;

public class RuntimeContext {
	private static DebuggerAble debugger = new AndroidDebugger();

	public static void writeDebugMsg(String tag, String msg) {
		debugger.writeDebugMsg(tag, msg);
	}
}
