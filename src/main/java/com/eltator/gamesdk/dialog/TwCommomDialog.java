package com.eltator.gamesdk.dialog;

/**
 * 通用提示框：TwUserCenterDialog 只声明了这个类型的字段（twCommomDialog），从不创建它。
 */
public class TwCommomDialog {
}
