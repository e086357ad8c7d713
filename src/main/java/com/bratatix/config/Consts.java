package com.bratatix.config;

/**
 * Constants of the HTTP layer.
 */
public class Consts {
    /** Connect and read timeout of a request, in milliseconds. */
    public static final int TIME_OUT = 30000;
}
