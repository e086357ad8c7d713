package com.bratatix.model;

/**
 * Image record of the lists that keep one.
 */
public class ListImageBean {

}
