package com.eltator.gamesdk.net.model;

/**
 * Answer of "bbsUrl": the address of the game's forum.
 */
public class BBSUrl {

	/**
	 * The forum address, used as the server sends it.
	 */
	private String url;

	public String getUrl() {
		return url;
	}

}
