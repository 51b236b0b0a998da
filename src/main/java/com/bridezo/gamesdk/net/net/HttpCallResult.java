package com.bridezo.gamesdk.net.net;

/**
 * Status code and body of one http call.
 */
public class HttpCallResult {
	public int state;
	public String result;

	@Override
	public String toString() {
		// The whole body text goes into any log that prints this.
		return "HttpCallResult [state=" + state + ", result=" + result + "]";
	}
}
