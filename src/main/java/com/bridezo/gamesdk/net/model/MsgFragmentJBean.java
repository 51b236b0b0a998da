/*
 * Holds one message list; each Datas entry carries one message's id, text, author, creation time
 * and read flag. Only getters exist.
 */
package com.bridezo.gamesdk.net.model;

import java.util.List;

/**
 * Answer of "notice": the messages shown in the person center; read 0 marks an unread one.
 */
public class MsgFragmentJBean {

	/**
	 * Nothing here assigns the list, so getData returns null, not an empty list, when no list was
	 * set.
	 */
	private List<Datas> data;

	public List<Datas> getData() {
		return data;
	}
	@Override
	public String toString() {
		return "MsgFragmentJBean [data=" + data + "]";
	}

	public static class Datas {

		private String id;
		private String content;
		private String author;
		private String create_time;
		private int read;

		public String getAuthor() {
			return author;
		}
		public String getContent() {
			return content;
		}
		public String getCreate_time() {
			return create_time;
		}
		public String getId() {
			return id;
		}
		public int getRead() {
			return read;
		}
		@Override
		public String toString() {
			return "Datas [id=" + id + ", content=" + content + ", author="
					+ author + ", create_time=" + create_time + ", read="
					+ read + "]";
		}

	}

}
