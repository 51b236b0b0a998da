/*
 * Runs a callback once on the activity's UI thread after the given delay, using a new Timer for
 * each call.
 */
package com.bridezo.gamesdk.utils;

import android.app.Activity;

import java.util.Timer;
import java.util.TimerTask;

public class JywTimer {
	public static void setTimer(final Activity activity,int time,final Timerfinish timefinish) {
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// The task cancels its own Timer, which ends that Timer's background thread once
				// the single run is done.
				timer.cancel();
				// 回到UI线程执行回调
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						timefinish.onfinish();
					}
				});
			}
		};
		timer.schedule(task, time);
	}

	public interface Timerfinish {
		void onfinish();
	}
}
