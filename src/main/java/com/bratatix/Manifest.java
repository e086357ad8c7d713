/*
 * Holds one custom permission name as a compile-time string constant for use elsewhere in the app.
 */
package com.bratatix;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.bratatix.permission.JPUSH_MESSAGE";
	}
}
