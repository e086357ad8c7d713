package com.bratatix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network. It only keeps the context, so it can be made
 * before an activity is attached.
 */
public class NetManager {

	private final Context context;

	public NetManager(Context context) {
		this.context = context;
	}

	public boolean isOpenNetwork() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
