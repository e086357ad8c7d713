package com.bratatix.util;

import com.google.gson.Gson;

/**
 * Gson helper: an object as JSON text.
 */
public class GsonTools {

	public static String createGsonString(Object object) {
		return new Gson().toJson(object);
	}
}
