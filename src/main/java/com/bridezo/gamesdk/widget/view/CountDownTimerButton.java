/*
 * A button that, once startTimer is called, disables itself for 60 seconds and shows the seconds
 * left, updating each second. When the countdown ends it restores the text it had before the first
 * start and enables itself again.
 */
package com.bridezo.gamesdk.widget.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取验证码的按钮：验证码发出后 startTimer() 开始倒计时，
 * 倒计时中按钮不可点、显示剩余秒数，结束后恢复原来的文字并可再点。
 */
public class CountDownTimerButton extends Button {

	// 倒计时 60 秒，每秒刷新一次
	private static final long TOTAL_MILLIS = 60 * 1000;
	private static final long INTERVAL_MILLIS = 1000;

	private CharSequence mNormalText;
	private CountDownTimer mTimer;

	public CountDownTimerButton(Context context) {
		super(context);
	}

	public CountDownTimerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 开始倒计时（在主线程调用）。倒计时中再调用会从头开始计。
	 */
	public void startTimer() {
		// On a restart the saved text is kept. The text is captured only when no countdown is
		// running; otherwise it would capture the countdown label.
		if (mTimer != null) {
			mTimer.cancel();
		} else {
			mNormalText = getText();
		}
		setEnabled(false);
		mTimer = new CountDownTimer(TOTAL_MILLIS, INTERVAL_MILLIS) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division rounds down, so 2500 ms left shows 2.
				setText((millisUntilFinished / 1000) + "秒后重发");
			}

			@Override
			public void onFinish() {
				// Cleared so that the next startTimer saves the button text again.
				mTimer = null;
				setText(mNormalText);
				setEnabled(true);
			}
		};
		mTimer.start();
	}
}
