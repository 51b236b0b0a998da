package com.bridezo.gamesdk.net.model;

/**
 * How the password handed to login is given: no for as typed, md5 for an already hashed one.
 */
public enum EncryptType {
	no, md5
}
