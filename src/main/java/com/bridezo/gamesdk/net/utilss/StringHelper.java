/*
 * isBlank is true for null or text that trims to empty, such as "  ".
 */
package com.bridezo.gamesdk.net.utilss;

public class StringHelper {

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
