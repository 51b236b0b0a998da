/*
 * Shows a splash image that fades in over two seconds, then opens EltatorSDKMainActivity and
 * closes itself. Along the way the SDK singleton is told about the launcher's creation, new
 * intents and resumes.
 */
package com.eltator.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.eltator.gamesdk.TwAPI;
import com.eltator.h5.game.R;

public class EltatorFristActivity extends Activity {
	
	/**
	 * Fades from fully transparent to opaque over 2000 ms. With a repeat count of 0 it plays once,
	 * so the reverse repeat mode never takes effect.
	 */
	private void appendAnimation(){
		AlphaAnimation aa = new AlphaAnimation(0, 1);
		aa.setRepeatMode(Animation.REVERSE);
		aa.setRepeatCount(0);
		aa.setDuration(2000);

		ImageView image = (ImageView)findViewById(R.id.tw_img_splash);
		image.setAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				// Calling finish() after startActivity takes the splash off the back stack, so
				// Back from the next screen does not return here.
				Intent intent = new Intent(EltatorFristActivity.this,EltatorSDKMainActivity.class);
				startActivity(intent);
				finish();				
			}
		});	
	}		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("tw_splashactivity", "layout", getPackageName()));
		TwAPI.getInstance().onLauncherCreate(this);
		appendAnimation();	
		
	}
	
	@Override  
	protected void onNewIntent(Intent intent)
	{	
	    super.onNewIntent(intent);  
	    TwAPI.getInstance().onLauncherNewIntent(intent);    
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    TwAPI.getInstance().onLauncherResume(this);
	}
}
