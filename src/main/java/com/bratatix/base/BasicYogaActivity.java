/*
 * FragmentActivity base whose showNetErrDialog and cancelPlanNotify methods have empty bodies here
 * and add no behavior.
 */
package com.bratatix.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BasicYogaActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void showNetErrDialog(boolean isFinish) {
		
	}

	public static void cancelPlanNotify(Context mContext) {
	}
}
