package com.bridezo.gamesdk.net.model;

import java.util.List;

/**
 * Answer of "gamecode": the gift bags of the game; had 1 marks one the user has claimed, num is
 * what is left ("0" when none).
 */
public class GiftFragmentJBean {

	private List<GiftDatas> data;

	public List<GiftDatas> getData() {
		return data;
	}

	public static class GiftDatas {

		private String id;
		private String game_id;
		private String name;
		/**
		 * num is a string, so test for none left by comparing with "0", not with the number 0.
		 */
		private String num;
		private String e_date;
		private String content;
		private String usage;
		private String img;
		/**
		 * An int, so a missing had reads as 0: not claimed.
		 */
		private int had;

		public String getContent() {
			return content;
		}
		public String getE_date() {
			return e_date;
		}
		public String getGame_id() {
			return game_id;
		}
		// 礼包id，领取礼包码时作为 giftbag_id 发送
		public String getId() {
			return id;
		}
		public int getHad() {
			return had;
		}
		public String getImg() {
			return img;
		}
		public String getName() {
			return name;
		}
		public String getNum() {
			return num;
		}
		public String getUsage() {
			return usage;
		}

	}

}
