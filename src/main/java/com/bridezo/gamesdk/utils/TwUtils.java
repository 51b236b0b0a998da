/*
 * Shared helpers for the SDK screens: resource ids by name, a private SharedPreferences store,
 * screen size, background icon download with a copy on external storage, window dimming behind
 * popups, and file creation in the pictures folder. saveLoginInfo and getLoginInfo form a pair.
 * The first writes each account as a JSON object with u, p and s keys. The second reads each
 * object back through JsonUtility, which fills the fields whose names match those keys.
 * getStringKeyForValue returns an empty string for a key that was never saved, and getLoginInfo
 * turns that into an empty list.
 */
package com.bridezo.gamesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bridezo.gamesdk.base.CommonFunctionUtils;
import com.bridezo.gamesdk.net.model.LoginInfo;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.net.utilss.json.JsonUtility;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class TwUtils {

	/**
	 * SharedPreferences 文件名，账号、密码、账号列表等都存在这里
	 */
	private static final String SP_NAME = "tw_sdk_info";

	/**
	 * 按类型和名字取资源id（资源在运行时按名字查找）
	 * @param type  "layout"、"id"、"string"、"style"、"drawable"……
	 * @param name  资源名
	 */
	public static int addRInfo(String type, String name) {
		// TwBaseInfo.gContext must be set first. An unknown name gives 0, which is not a valid
		// resource id.
		return TwBaseInfo.gContext.getResources().getIdentifier(name, type,
				TwBaseInfo.gContext.getPackageName());
	}

	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 保存字符串；null 会删除该键
	 */
	public static void setSharePreferences(Context context, String key, String value) {
		// commit writes to disk before returning, and all keys share the one file named by
		// SP_NAME.
		getSharedPreferences(context).edit().putString(key, value).commit();
	}

	public static void setSharePreferences(Context context, String key, boolean value) {
		getSharedPreferences(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * 取字符串，没有保存过时为空串
	 */
	public static String getStringKeyForValue(Context context, String key) {
		// The default is an empty string, not null, so the result can go straight into
		// getLoginInfo.
		return getSharedPreferences(context).getString(key, "");
	}

	/**
	 * 取布尔值，没有保存过时为 true：标记（如 "jyw_is_upload"）在第一次成功之前都算“还要做”
	 */
	public static boolean getStringKeyForBoolValue(Context context, String key) {
		return getSharedPreferences(context).getBoolean(key, true);
	}

	/**
	 * 把账号列表转成 JSON 数组文本（getLoginInfoJson），存到 key 下并返回该文本
	 */
	public static String saveLoginInfo(Context context, String key, List<LoginInfo> list) {
		String jsonStr = getLoginInfoJson(list);
		setSharePreferences(context, key, jsonStr);
		return jsonStr;
	}

	/**
	 * 账号列表的 JSON 数组文本 [{"u":账号,"p":密码,"s":是否记住密码}, ...]，getLoginInfo 能读回
	 */
	public static String getLoginInfoJson(List<LoginInfo> list) {
		JSONArray array = new JSONArray();
		try {
			for (LoginInfo info : list) {
				JSONObject object = new JSONObject();
				object.put("u", info.getU());
				object.put("p", info.getP());
				object.put("s", info.isS());
				array.put(object);
			}
		} catch (Exception e) {
			// If put throws, the loop stops and the returned text holds only the accounts added
			// before that point.
			e.printStackTrace();
		}
		return array.toString();
	}

	/**
	 * 把 saveLoginInfo 写的 JSON 文本读回账号列表；空文本或读不了时为空列表
	 */
	public static List<LoginInfo> getLoginInfo(Context context, String jsonStr) {
		List<LoginInfo> list = new ArrayList<LoginInfo>();
		if (TextUtils.isEmpty(jsonStr)) {
			return list;
		}
		try {
			JSONArray array = new JSONArray(jsonStr);
			for (int i = 0; i < array.length(); i++) {
				// Each object is turned back into text because createStrongObjectFromJSON accepts
				// only a string.
				list.add(JsonUtility.createStrongObjectFromJSON(LoginInfo.class, array.getJSONObject(i).toString()));
			}
		} catch (Exception e) {
			// A bad entry stops reading, but the accounts read before it are still returned.
			Log.i("nof", "getLoginInfo error : " + e.toString());
		}
		return list;
	}

	public static float getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static float getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static String getApplicationName(Context context) {
		return CommonFunctionUtils.getAppName(context);
	}

	/**
	 * 在后台下载图标，存到存储卡的 Constants.ELTATOR_PATH 下（文件名 fileName，列表下次直接读本地），
	 * 再在界面线程里设置给 img
	 */
	public static void downLoadAndSetBitmap(final int position, final ImageView img, final ViewGroup parent,
			final String fileName, final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Runs on its own thread because Android rejects network calls on the UI
					// thread.
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream is = conn.getInputStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					conn.disconnect();
					// decodeStream gives null for data that isn't an image; then nothing is saved
					// or shown.
					if (bitmap == null) {
						return;
					}
					// Constants.ELTATOR_PATH is appended as plain text, so it must begin with a
					// path separator.
					File dir = new File(Environment.getExternalStorageDirectory() + Constants.ELTATOR_PATH);
					dir.mkdirs();
					FileOutputStream fos = new FileOutputStream(new File(dir, fileName));
					// PNG ignores the quality value of 100, so the saved file is lossless either
					// way.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.close();
					// Views may only be changed on the UI thread, so setting the bitmap is posted
					// through parent's queue. position only labels the log line.
					parent.post(new Runnable() {
						@Override
						public void run() {
							img.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					Log.i("nof", "downLoadAndSetBitmap " + position + " error : " + e.toString());
				}
			}
		}).start();
	}

	/**
	 * 弹窗显示时把 activity 的窗口调暗，弹窗关闭时恢复
	 */
	public static void setBackGroundAlpha(PopupWindow pop, final Activity activity) {
		setWindowAlpha(activity, 0.5f);
		// This takes the popup's single dismiss-listener slot. It replaces a listener set earlier,
		// and one set later would drop the restore.
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(activity, 1f);
			}
		});
	}

	private static void setWindowAlpha(Activity activity, float alpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = alpha;
		// Changes to the attributes take effect only once they are set back on the window.
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * 在系统图片目录下的 dirName 文件夹里建文件 fileName（文件夹不存在时先建）
	 */
	public static File createFile(Context context, String dirName, String fileName) throws IOException {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), dirName);
		dir.mkdirs();
		File file = new File(dir, fileName);
		// createNewFile leaves an existing file untouched and returns false, so an existing file
		// is returned as it is, not emptied.
		file.createNewFile();
		return file;
	}
}
