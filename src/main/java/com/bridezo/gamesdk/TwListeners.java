/*
 * Holds four callback interfaces, each with a single no-argument method, for UI events such as
 * phone-based password change, kind choice, download confirmation and phone binding.
 */
package com.bridezo.gamesdk;

public class TwListeners {
    public interface OnChangePwdUsePhoneListener{
    	public void onChangePwdUsePhoneListener();
    }
    
    public interface OnClickKindChooseListener{
    	public void onClickKindChooseListener();
    }
    
    public interface OnSureDownLoadListener{
    	public void onSureDownLoadListener();
    }
    
    public interface OnBindPhoneSucListener{
    	public void onBindPhoneSucListener();
    } 
}
