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

		private int read;

		public int getRead() {
			return read;
		}

	}

}
