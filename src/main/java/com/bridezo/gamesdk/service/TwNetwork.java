/*
 * Declares an empty class with no fields or methods.
 */
package com.bridezo.gamesdk.service;

public class TwNetwork {

}
