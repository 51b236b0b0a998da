package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * Gift bag list answer ("gamecode"): the game's gift bags; had 1 marks one this user has claimed,
 * num is what is left.
 */
public class GiftBagBean extends BaseData {

	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {

		private String id;
		private String name;
		private String content;
		private String usage;
		private String e_date;
		/**
		 * The remaining count comes as a string, so parse it before any arithmetic.
		 */
		private String num;
		/**
		 * An int flag, unlike num. 1 means this user has claimed the bag.
		 */
		private int had;

		public String getId() {
			return id;
		}
		public String getName() {
			return name;
		}
		public String getContent() {
			return content;
		}
		public String getUsage() {
			return usage;
		}
		public String getE_date() {
			return e_date;
		}
		public String getNum() {
			return num;
		}
		public int getHad() {
			return had;
		}

	}

}
