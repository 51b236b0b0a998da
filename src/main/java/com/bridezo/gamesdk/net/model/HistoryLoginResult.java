package com.bridezo.gamesdk.net.model;

import java.util.List;

/**
 * Answer of "getuuid"/"autogetuuid": the accounts used before on this device.
 */
public class HistoryLoginResult {

	private List<LoginInfo> data;

	/**
	 * Null unless the answer filled it.
	 */
	public List<LoginInfo> getData() {
		return data;
	}

}
