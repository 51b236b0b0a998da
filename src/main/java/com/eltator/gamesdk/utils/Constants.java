package com.eltator.gamesdk.utils;

/**
 * State flags of the official pay flow, read and set across the platform SDK.
 */
public class Constants {

    /**
     * 官方渠道已回调过支付结果（之后重复的支付结果码不再交给游戏）
     */
    public static boolean ISPAYCALLBACK = false;

    /**
     * 官方支付界面正在显示（此时 onActivityResult 的支付结果由 TwConnectSDK 处理）
     */
    public static boolean TWPAYDIALOGSHOWING = false;
}
