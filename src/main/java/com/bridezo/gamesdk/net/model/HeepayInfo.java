package com.bridezo.gamesdk.net.model;

/**
 * Answer of "sdk_heepay_wx": the three values that the Heepay plugin takes, joined with commas.
 */
public class HeepayInfo {

	/**
	 * The plugin gets these three values joined with commas, so none of them may contain a comma.
	 */
	private String token_id;
	private String agent_id;
	private String agent_bill_id;

	public String getAgent_bill_id() {
		return agent_bill_id;
	}
	public String getAgent_id() {
		return agent_id;
	}
	public String getToken_id() {
		return token_id;
	}

}
