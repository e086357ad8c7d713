package com.bratatix.updatesoft;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bratatix.R;

/**
 * The tip shown before a video opens. Callers set the OK button's listener; a tap outside also
 * closes it.
 */
public class DialogTipCodeMsg {
	private Dialog mDialog;
	private View mSubmitOk;

	public DialogTipCodeMsg(Context context) {
		mDialog = new Dialog(context, R.style.widgets_dialog);
		View view = View.inflate(context, R.layout.dialog_tip_code_msg, null);
		mSubmitOk = view.findViewById(R.id.submit_ok);
		mDialog.setContentView(view);
		mDialog.setCanceledOnTouchOutside(true);
	}

	public void Show() {
		mDialog.show();
	}

	public void Close() {
		mDialog.dismiss();
	}

	public View submit_ok() {
		return mSubmitOk;
	}
}
