/*
 * Empty Serializable class with no fields or methods.
 */
package com.bratatix.model;

import java.io.Serializable;

public class BookInforModel implements Serializable {
}
