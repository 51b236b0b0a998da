/*
 * Reads, rewrites and prunes the saved-account file and keeps the auto-login name and password in
 * step with it. Every change reads the whole file, filters out the given name with removeAccount,
 * and writes the full list back through writeList. TwUtils converts between the JSON text and
 * LoginInfo objects. Read and write errors are only logged, so a missing or unreadable file reads
 * as empty text. getLoginInfoFormSDCard and delAccountFormSDCard use the shared
 * TwBaseInfo.gContext, not a parameter.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.bridezo.gamesdk.net.model.LoginInfo;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.utils.TwUtils;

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
        // With isSavePsd false, the empty string goes both into the file and into the auto-login
        // password, so getLastLoginInfo falls back to the list.
        String savedPassword = isSavePsd ? password : "";
        // Dropping the old entry first keeps one entry per name and moves a repeated login to the
        // end: [a, b] after logging in a becomes [b, a].
        List<LoginInfo> list = removeAccount(getLoginInfoFormSDCard(), name);
        LoginInfo info = new LoginInfo();
        info.setU(name);
        info.setP(savedPassword);
        info.setS(isSavePsd);
        list.add(info);
        writeList(list);
        TwUtils.setSharePreferences(context, ACCOUNT_KEY, name);
        TwUtils.setSharePreferences(context, PASSWORD_KEY, savedPassword);
    }

    /**
     * 删除账号记录；删的是最后登录的账号时，自动登录用的账号密码也一并清掉
     */
    public static void delAccountFormSDCard(String name) {
        writeList(removeAccount(getLoginInfoFormSDCard(), name));
        // Without a shared context the preferences are left alone; they are cleared only when the
        // deleted name exactly matches the stored account.
        if (TwBaseInfo.gContext != null && name.equals(TwUtils.getStringKeyForValue(TwBaseInfo.gContext, ACCOUNT_KEY))) {
            TwUtils.setSharePreferences(TwBaseInfo.gContext, ACCOUNT_KEY, "");
            TwUtils.setSharePreferences(TwBaseInfo.gContext, PASSWORD_KEY, "");
        }
    }

    /**
     * 存储卡上的账号列表，最早的在前；没有时为空列表
     */
    public static List<LoginInfo> getLoginInfoFormSDCard() {
        String text = "";
        try {
            // readText returns "" for a missing file; on an IOException text also stays "", and
            // that empty text goes to TwUtils.getLoginInfo.
            text = readText();
        } catch (IOException e) {
            Log.i("eltator", "getLoginInfoFormSDCard error : " + e.toString());
        }
        return TwUtils.getLoginInfo(TwBaseInfo.gContext, text);
    }

    /**
     * 最后登录的账号：有保存的账号和密码时用它们，否则用列表的第一项（调用者已把列表倒序，最近的在前），
     * 列表为空时为空的 LoginInfo
     */
    public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> list) {
        LoginInfo info = new LoginInfo();
        String name = TwUtils.getStringKeyForValue(context, ACCOUNT_KEY);
        String password = TwUtils.getStringKeyForValue(context, PASSWORD_KEY);
        // Both saved values must be non-empty, so a name saved without its password falls back to
        // the list. In that case the returned object is the list's own element, not a copy.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)) {
            info.setU(name);
            info.setP(password);
        } else if (list != null && list.size() > 0) {
            info = list.get(0);
        }
        return info;
    }

    /**
     * Builds a new list rather than removing in place; every entry with an equal name is dropped,
     * so duplicates go too.
     */
    private static List<LoginInfo> removeAccount(List<LoginInfo> list, String name) {
        List<LoginInfo> result = new ArrayList<LoginInfo>();
        for (LoginInfo info : list) {
            if (!name.equals(info.getU())) {
                result.add(info);
            }
        }
        return result;
    }

    private static String readText() throws IOException {
        File file = getAccountFile();
        if (!file.exists()) {
            return "";
        }
        FileInputStream fis = new FileInputStream(file);
        // The buffer is sized from the file length, and the loop runs because one read may return
        // fewer bytes. On an early end of stream, only the bytes read are decoded.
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
        return new String(data, 0, read, "UTF-8");
    }

    private static void writeList(List<LoginInfo> list) {
        try {
            File file = getAccountFile();
            // Creates the eltator directory on the first write; the FileOutputStream then replaces
            // the whole file with the new JSON.
            file.getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(TwUtils.getLoginInfoJson(list).getBytes("UTF-8"));
            fos.close();
        } catch (IOException e) {
            Log.i("eltator", "writeList error : " + e.toString());
        }
    }
}
