package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * Pay record answer ("pay_record"): the orders of the logged-in user, newest first; state 1 is
 * paid, 0 unpaid.
 */
public class PayRecordBean extends BaseData {

	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {

		private String orderid;
		/**
		 * The amount is a string. The record page appends 元 and never parses it.
		 */
		private String paymoney;
		/**
		 * Only 1 counts as paid. The record page shows every other value as unpaid.
		 */
		private int state;
		private String create_time;

		public String getOrderid() {
			return orderid;
		}
		public String getPaymoney() {
			return paymoney;
		}
		public int getState() {
			return state;
		}
		public String getCreate_time() {
			return create_time;
		}

	}

}
