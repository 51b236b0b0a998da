package com.bridezo.gamesdk;

import android.os.Handler;
import android.os.Looper;

/**
 * 回调监听器的基类：一个主线程的 Handler。SDK 用 sendEmptyMessage(结果码) 把结果交给它，
 * 子类在 handleMessage 里按结果码分发，所以游戏的回调总在主线程执行。
 */
public abstract class TwCallBackBaseListener extends Handler {

	public TwCallBackBaseListener() {
		// Binding to the main looper keeps every callback on the main thread, whichever thread
		// sends the message.
		super(Looper.getMainLooper());
	}
}
