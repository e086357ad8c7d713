package com.bratatix.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.bratatix.R;

/**
 * Modal progress dialog shown while a request runs, with the request's message.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, String message) {
		super(context);
		setContentView(R.layout.dialog_loading);
		setCancelable(false);
		((TextView) findViewById(R.id.mTvLoadingMsg)).setText(message);
	}
}
