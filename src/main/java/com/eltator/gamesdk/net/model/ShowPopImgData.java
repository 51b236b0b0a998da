package com.eltator.gamesdk.net.model;

/**
 * Announcement answer ("news"): show 1 means the announcement dialog is opened with url.
 */
public class ShowPopImgData extends BaseData {

	/**
	 * Any value other than 1 leaves the announcement dialog closed.
	 */
	private int show;
	private String url;

	public int getShow() {
		return show;
	}
	public String getUrl() {
		return url;
	}

}
