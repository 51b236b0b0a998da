package com.bridezo.gamesdk.net.exception;

/**
 * The server answered with a status other than 200.
 */
public class NetworkException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * A checked exception, so every caller must catch or declare it.
	 */
	public NetworkException(String message) {
		super(message);
	}
}
