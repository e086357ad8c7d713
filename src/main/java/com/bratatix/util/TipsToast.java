package com.bratatix.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bratatix.R;

/**
 * A toast with the app's own tip view (the city_toast layout); its text can be changed while it
 * is shown.
 */
public class TipsToast extends Toast {

	public TipsToast(Context context) {
		super(context);
	}

	public static TipsToast makeText(Context context, CharSequence text, int duration) {
		TipsToast result = new TipsToast(context);
		View v = LayoutInflater.from(context).inflate(R.layout.city_toast, null);
		((TextView) v.findViewById(R.id.mvtToastMessage)).setText(text);
		result.setView(v);
		result.setDuration(duration);
		return result;
	}

	@Override
	public void setText(CharSequence s) {
		((TextView) getView().findViewById(R.id.mvtToastMessage)).setText(s);
	}
}
