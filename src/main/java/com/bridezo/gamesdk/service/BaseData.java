/*
 * Base class for parsed server responses, holding the shared ret and msg fields.
 */
package com.bridezo.gamesdk.service;

public class BaseData {
    public String ret ;

    public String msg ;

}
