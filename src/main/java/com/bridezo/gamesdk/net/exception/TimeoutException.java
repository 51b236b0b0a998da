package com.bridezo.gamesdk.net.exception;

/**
 * The request timed out (status 408).
 */
public class TimeoutException extends Exception {
	/**
	 * No message constructor, so getMessage returns null. This is not
	 * java.util.concurrent.TimeoutException.
	 */
	private static final long serialVersionUID = 1L;
}
