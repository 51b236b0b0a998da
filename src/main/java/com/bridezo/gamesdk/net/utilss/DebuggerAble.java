package com.bridezo.gamesdk.net.utilss;

/**
 * Where the net layer writes its debug and info messages.
 */
public interface DebuggerAble {
	/**
	 * RuntimeContext forwards every net-layer debug message here.
	 */
	void writeDebugMsg(String tag, String msg);

	void writeInfoMsg(String tag, String msg);
}
