package com.bridezo.gamesdk.net.model;

import java.util.List;

/**
 * Answer of "gamelist": the games offered for download in the person center.
 */
public class DownLoadFragmentJBean {

	private List<DownLoadList> data;

	/**
	 * Null unless the answer filled it, so check before iterating.
	 */
	public List<DownLoadList> getData() {
		return data;
	}

	public static class DownLoadList {

		private String game_id;
		private String game_name;
		private String game_img;
		private String game_intr;

		public String getGame_id() {
			return game_id;
		}
		public String getGame_img() {
			return game_img;
		}
		public String getGame_intr() {
			return game_intr;
		}
		public String getGame_name() {
			return game_name;
		}

	}

}
