package com.eltator.gamesdk.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.bridezo.gamesdk.net.model.LoginInfo;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.net.utilss.json.JsonUtility;
import com.bridezo.gamesdk.utils.TwUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The accounts that logged in on this device, kept in a file on the storage card as a JSON array
 * [{"u":账号,"p":密码,"s":是否记住密码}, ...], oldest first. The last account that logged in is also
 * kept in the SharedPreferences of TwUtils as "eltator_account" / "eltator_password", which the
 * auto-login reads.
 */
public class LoginInfoUtils {

    private static final String ACCOUNT_KEY = "eltator_account";
    private static final String PASSWORD_KEY = "eltator_password";

    private static File getAccountFile() {
        return new File(Environment.getExternalStorageDirectory(), "eltator" + File.separator + "login_info");
    }

    /**
     * 保存登录过的账号：同名的旧记录去掉，新记录放到最后；不记住密码时不存密码
     */
    public static void addLoginInfoToSDCard(Context context, String name, String password, boolean isSavePsd) {
        String savedPassword = isSavePsd ? password : "";
        try {
            JSONArray array = removeAccount(readArray(), name);
            JSONObject object = new JSONObject();
            object.put("u", name);
            object.put("p", savedPassword);
            object.put("s", isSavePsd);
            array.put(object);
            writeArray(array);
        } catch (Exception e) {
            Log.i("eltator", "addLoginInfoToSDCard error : " + e.toString());
        }
        TwUtils.setSharePreferences(context, ACCOUNT_KEY, name);
        TwUtils.setSharePreferences(context, PASSWORD_KEY, savedPassword);
    }

    /**
     * 删除账号记录；删的是最后登录的账号时，自动登录用的账号密码也一并清掉
     */
    public static void delAccountFormSDCard(String name) {
        try {
            writeArray(removeAccount(readArray(), name));
        } catch (Exception e) {
            Log.i("eltator", "delAccountFormSDCard error : " + e.toString());
        }
        if (TwBaseInfo.gContext != null && name.equals(TwUtils.getStringKeyForValue(TwBaseInfo.gContext, ACCOUNT_KEY))) {
            TwUtils.setSharePreferences(TwBaseInfo.gContext, ACCOUNT_KEY, "");
            TwUtils.setSharePreferences(TwBaseInfo.gContext, PASSWORD_KEY, "");
        }
    }

    /**
     * 存储卡上的账号列表，最早的在前；没有时为空列表
     */
    public static List<LoginInfo> getLoginInfoFormSDCard() {
        List<LoginInfo> list = new ArrayList<LoginInfo>();
        try {
            JSONArray array = readArray();
            for (int i = 0; i < array.length(); i++) {
                list.add(JsonUtility.createStrongObjectFromJSON(LoginInfo.class, array.getJSONObject(i).toString()));
            }
        } catch (Exception e) {
            Log.i("eltator", "getLoginInfoFormSDCard error : " + e.toString());
        }
        return list;
    }

    /**
     * 最后登录的账号：有保存的账号和密码时用它们，否则用列表的第一项（调用者已把列表倒序，最近的在前），
     * 列表为空时为空的 LoginInfo
     */
    public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> list) {
        LoginInfo info = new LoginInfo();
        String name = TwUtils.getStringKeyForValue(context, ACCOUNT_KEY);
        String password = TwUtils.getStringKeyForValue(context, PASSWORD_KEY);
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)) {
            info.setU(name);
            info.setP(password);
        } else if (list != null && list.size() > 0) {
            info = list.get(0);
        }
        return info;
    }

    private static JSONArray removeAccount(JSONArray array, String name) throws Exception {
        JSONArray result = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            if (!name.equals(array.getJSONObject(i).optString("u"))) {
                result.put(array.getJSONObject(i));
            }
        }
        return result;
    }

    private static JSONArray readArray() throws Exception {
        File file = getAccountFile();
        if (!file.exists()) {
            return new JSONArray();
        }
        FileInputStream fis = new FileInputStream(file);
        byte[] data = new byte[(int) file.length()];
        int read = 0;
        while (read < data.length) {
            int n = fis.read(data, read, data.length - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        fis.close();
        String text = new String(data, 0, read, "UTF-8");
        return TextUtils.isEmpty(text) ? new JSONArray() : new JSONArray(text);
    }

    private static void writeArray(JSONArray array) throws IOException {
        File file = getAccountFile();
        file.getParentFile().mkdirs();
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(array.toString().getBytes("UTF-8"));
        fos.close();
    }
}
