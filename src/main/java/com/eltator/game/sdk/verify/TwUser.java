/*
 * Result of a login check: suc tells whether it succeeded, and the other fields name the user on
 * the platform and on the channel SDK. The no-argument constructor marks failure and leaves userID
 * 0 and every string null. The other two constructors mark success.
 */
package com.eltator.game.sdk.verify;

/**
 * 登录验证后的用户。suc 为 false 表示验证失败（new TwUser()）。
 */
public class TwUser {

    private boolean suc;
    /**
     * Platform numeric id; TWOrderUtils sends it as userID and puts it into the order signature.
     */
    private int userID;
    private String sdkUserID;
    private String username;
    private String sdkUsername;
    private String token;
    private String extension;

    /**
     * 验证失败
     */
    public TwUser() {
        this.suc = false;
    }

    /**
     * 官方登录：平台账号就是 SDK 账号，所以 sdkUserID/sdkUsername 取 uid 和用户名。
     */
    public TwUser(int userID, String username, String token) {
        this.suc = true;
        this.userID = userID;
        // For an official login the SDK ids copy the platform ones, so userID 100 gives sdkUserID
        // "100". extension stays null.
        this.sdkUserID = String.valueOf(userID);
        this.username = username;
        this.sdkUsername = username;
        this.token = token;
    }

    /**
     * 服务端验证渠道登录后返回的用户
     */
    public TwUser(int userID, String sdkUserID, String username, String sdkUsername, String token, String extension) {
        this.suc = true;
        this.userID = userID;
        this.sdkUserID = sdkUserID;
        this.username = username;
        this.sdkUsername = sdkUsername;
        this.token = token;
        this.extension = extension;
    }

    public boolean isSuc() {
        return suc;
    }

    /**
     * Any field can be changed after construction, so a success can be turned into a failure.
     */
    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSdkUsername() {
        return sdkUsername;
    }

    public void setSdkUsername(String sdkUsername) {
        this.sdkUsername = sdkUsername;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
