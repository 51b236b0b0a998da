/*
 * Stand-in for the SwiftPass (switfpass) payment plugin's constants class (com.switfpass.pay.MainApplication),
 * which no registry serves. Only the member the code reads: the trade type of a WeChat wap pay.
 */
package com.switfpass.pay;

public class MainApplication {

	/** trade type of RequestMsg for a WeChat wap (H5) pay */
	public static final String PAY_WX_WAP = "pay.weixin.wap";
}
