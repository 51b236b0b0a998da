/*
 * Parsed form of the notice list answer; TwFloatView scans its data to decide whether the floating
 * ball shows a red dot.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * Notice list answer ("get_gg"); a notice whose read flag is 0 is still unread.
 */
public class NoticeBean extends BaseData {

	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {

		private String id;
		private String title;
		private String content;
		private String author;
		private String create_time;
		/**
		 * Any value other than 0 counts as read when the red dot is decided.
		 */
		private int read;

		public String getId() {
			return id;
		}
		public String getTitle() {
			return title;
		}
		public String getContent() {
			return content;
		}
		public String getAuthor() {
			return author;
		}
		public String getCreate_time() {
			return create_time;
		}
		public int getRead() {
			return read;
		}

	}

}
