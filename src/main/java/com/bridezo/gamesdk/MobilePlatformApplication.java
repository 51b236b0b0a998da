/*
 * Installs itself as the process-wide crash handler when constructed, and creates a fresh
 * timestamped log file. On an uncaught exception it writes a .html report to a folder on external
 * storage. The report holds a logcat dump followed by the stack trace. It then hands the exception
 * to the previously installed handler, or calls TwUploadLog.uploadLogFile when there was none.
 * getApp lazily creates one shared instance.
 */
package com.bridezo.gamesdk;

import android.app.Application;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.bridezo.gamesdk.base.CommonFunctionUtils;
import com.bridezo.gamesdk.base.PhoneBaseInfoHelper;
import com.bridezo.gamesdk.log.TwUploadLog;
import com.bridezo.gamesdk.net.status.TwBaseInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MobilePlatformApplication extends Application implements Thread.UncaughtExceptionHandler {
	private static final boolean DEBUG  = false;
	private static MobilePlatformApplication app=null;
	private static final String TAG="EltaTor.App";
	public static MobilePlatformApplication getApp(){
		if(app==null){
			app=new MobilePlatformApplication();			
		}
		return app;
	}
	 /**
	  * Field initializers run before the constructor body, so this captures the previous default
	  * handler before the constructor replaces it; chaining depends on that order.
	  */
	 private  Thread.UncaughtExceptionHandler originalHandler = Thread.getDefaultUncaughtExceptionHandler();

	private MobilePlatformApplication(){
		// DEBUG is a compile-time false, so the handler is always installed.
		if(!DEBUG){
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
		
				try {
					// If the log folder cannot be made, getLogExternalRoot returns null and
					// getPath throws here; the catch below logs that instead of failing
					// construction.
					CommonFunctionUtils.deleteSubFile(getLogExternalRoot().getPath());
					File fold = getLogExternalRoot();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS", Locale.getDefault());
					// Names take the form tw<yyyy-MM-dd_HH.mm.ss.SSS>.log, so they sort by
					// creation time.
					String fileName = "tw"+sdf.format(new Date())+".log";
					
					File file = new File(fold, fileName);
					FileOutputStream fos = new FileOutputStream(file);
					fos.close();
				} catch (Exception e) {
					Log.e(TAG, "Can not initialize log output", e);
				}
	
	}
	/**
	 * Returns a com.eltator.mobile folder under external storage, creating it if absent; returns
	 * null when there is no storage directory or mkdirs fails.
	 */
	private File getExternalRoot(){
		File retVal = Environment.getExternalStorageDirectory();
		if(retVal != null) {
			retVal = new File(retVal, "com.eltator.mobile");
			if (!retVal.exists()){//判断sed卡中是否存在tanwan文件目录，没有则存进去
				if(!retVal.mkdirs()) {
					retVal = null;
				}
			}
		}
		return retVal;
	}
	
	private File getLogExternalRoot(){
		File retVal = Environment.getExternalStorageDirectory();
		if(retVal != null) {
			retVal = new File(retVal, "com.eltator.mobile"+File.separator+"log");
			if (!retVal.exists()){//判断sed卡中是否存在tanwan文件目录，没有则存进去
				if(!retVal.mkdirs()) {
					retVal = null;
				}
			}
		}
		return retVal;
	}
	/**
	 * Free space is available blocks times block size, and the test is strict. With 4096-byte
	 * blocks and 1000 free, a 4,096,000-byte request returns false. Unmounted storage also gives
	 * false.
	 */
	public boolean isExternalStorageEnough(long desSize){
		boolean retval = false;
        String state = Environment.getExternalStorageState(); 
        if ( Environment.MEDIA_MOUNTED.equals(state) ) {    
			// 取得sdcard文件路径 
			File root = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(root.getPath());    
			long bSize = sf.getBlockSize();           
			long bAvaliableCount = sf.getAvailableBlocks(); 
			if(desSize < bAvaliableCount * bSize ){
				retval = true;
			}else{
				retval = false;
			}
        }
		return retval;
	}


	
	 /**
	  * Runs logcat with -d (dump, then exit), long format and every tag at verbose, copying each
	  * line into ps; an IOException just ends the copy.
	  */
	 private void logcat(final PrintWriter ps) {
	        try {
	            final ArrayList<String> commandLine = new ArrayList<String>();
	            commandLine.add("logcat");
	            commandLine.add("-d");
	            commandLine.add("-v");
	            commandLine.add("long");
	            commandLine.add("*:V");
	            
	            Process process = Runtime.getRuntime().exec(commandLine.toArray(new String[commandLine.size()]));

	            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

	            final String lineSeparator = System.getProperty("line.separator");

	            String line;
	            while (( line = bufferedReader.readLine()) != null) {
	                ps.append(line).append(lineSeparator);
	            }

	            bufferedReader.close();
	        } catch (final IOException e) {
	        }
	 }
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
		
			File fold = getExternalRoot();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss.SSS",Locale.CHINA);
			String fileName = "crash"+"_"+PhoneBaseInfoHelper.getPhoneId(TwBaseInfo.gContext)+"_"+sdf.format(new Date())+".html";	
			File file = new File(fold, fileName);
			FileOutputStream fos = new FileOutputStream(file);
			PrintWriter writer = new PrintWriter(fos);
			logcat(writer);
			ex.printStackTrace(writer);	
			writer.close();
		} catch(Exception e){
			// Even when writing the report fails, the original crash is still forwarded.
			if (originalHandler != null) {
				originalHandler.uncaughtException(thread, ex);
			} else {
				TwUploadLog.uploadLogFile();
			}
			return;
		} catch (Throwable e) {
			if (originalHandler != null) {
				originalHandler.uncaughtException(thread, ex);
			} else {
				TwUploadLog.uploadLogFile();
			}
			// Errors are forwarded the same way and then rethrown rather than swallowed.
			throw e;
		}
		if (originalHandler != null) {
			originalHandler.uncaughtException(thread, ex);
		} else {
			TwUploadLog.uploadLogFile();
		}
	}

	
	

}
