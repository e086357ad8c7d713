/*
 * Shows a short toast whose custom view is inflated from the city_toast layout, with the given
 * text set on its message view.
 */
package com.bratatix.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratatix.R;

public class CustomToast {

	/**
	 * Both static fields are reassigned on every showToast call, so they only ever refer to the
	 * views of the most recently shown toast.
	 */
	private static TextView mvtToastMessage;
	private static ImageView mivToastImg;

	public static void showToast(Context context, String content) {
		View toastRoot = LayoutInflater.from(context).inflate(
				R.layout.city_toast, null);
		mvtToastMessage = (TextView) toastRoot
				.findViewById(R.id.mvtToastMessage);
		mivToastImg = (ImageView) toastRoot.findViewById(R.id.mivToastImg);
		mvtToastMessage.setText(content);
		Toast toastStart = new Toast(context);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getHeight();

		toastStart.setDuration(Toast.LENGTH_SHORT);
		toastStart.setView(toastRoot);
		toastStart.show();
	}
}
