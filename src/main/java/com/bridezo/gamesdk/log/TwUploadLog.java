/*
 * Finds the newest crash_ file in the com.eltator.mobile folder of external storage, reads it
 * whole into memory and posts it as a signed form body through BaseService's HTTP call. Every
 * failure, from a missing folder to a network error, is caught and only logged.
 */
package com.bridezo.gamesdk.log;

import android.os.Environment;

import com.bridezo.gamesdk.net.net.HttpCallResult;
import com.bridezo.gamesdk.net.service.BaseService;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.net.utilss.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLEncoder;

/**
 * 上传崩溃日志：MobilePlatformApplication 在SD卡的 com.eltator.mobile 目录下写好
 * crash_<手机id>_<时间>.html 后调用 uploadLogFile，把最新的一份发到日志接口 LOG_URL。
 * 在调用的线程上同步发送，文件上传后留在原处。
 */
public class TwUploadLog extends BaseService {

	private static final String TAG = "nof";

	public static void uploadLogFile() {
		try {
			File fold = new File(Environment.getExternalStorageDirectory(), "com.eltator.mobile");
			// listFiles returns null when the folder is missing or unreadable, which the check
			// below turns into the no-log case.
			File[] files = fold.listFiles();
			File newest = null;
			if (files != null) {
				for (File file : files) {
					if (file.getName().startsWith("crash_")
							&& (newest == null || file.lastModified() >= newest.lastModified())) {
						newest = file;
					}
				}
			}
			if (newest == null) {
				Log.i(TAG, "uploadLogFile : 没有崩溃日志");
				return;
			}

			// 文件由 PrintWriter 以默认字符集写成，这里同样按默认字符集读
			StringBuilder content = new StringBuilder();
			Reader reader = new InputStreamReader(new FileInputStream(newest));
			char[] buffer = new char[4096];
			int count;
			while ((count = reader.read(buffer)) != -1) {
				content.append(buffer, 0, count);
			}
			reader.close();

			String appid = TwBaseInfo.gAppId;
			long time = System.currentTimeMillis();
			// The sign is the MD5 of KEY formatted with the app id, followed by the millisecond
			// time, the same value sent as time=.
			String sign = MD5.getMD5String(String.format(KEY, appid) + time);
			// The file name and content are URL-encoded as UTF-8 so characters such as & and = in
			// the HTML log cannot split the form fields.
			String postData = "sign=" + sign + "&time=" + time + "&do=crashlog&appid=" + appid + "&os=android"
					+ "&filename=" + URLEncoder.encode(newest.getName(), "UTF-8")
					+ "&content=" + URLEncoder.encode(content.toString(), "UTF-8");
			HttpCallResult result = new TwUploadLog().callHttpRequestAndResponse(LOG_URL, "utf8", postData, HttpMethod.POST);
			Log.i(TAG, "uploadLogFile " + newest.getName() + " result : " + result.state + " " + result.result);
		} catch (Exception e) {
			Log.e(TAG, "uploadLogFile exception : " + e.toString());
		}
	}
}
