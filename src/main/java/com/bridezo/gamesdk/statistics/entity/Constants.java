/*
 * Holds string constants for the statistics package: a flag, a key, key names for game, server,
 * device, channel and user ids, yes and no values, and an XML name.
 */
package com.bridezo.gamesdk.statistics.entity;

public class Constants {

	public final static String FLAG="tanwanflag";
	public final static String KEY="YOUR_STATISTICS_KEY";

	public final static String GAME_ID="game_id";
	public final static String S_ID="s_id";
	public final static String DEVICE_ID="device_id";
	public final static String C_ID="c_id";
	public static final String U_ID = "u_id";
	public final static String YES="yes";
	public final static String NO="no";
	public final static String ACTIVATE_XML="activate_xml";
}
