package com.bratatix.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bratatix.R;

/**
 * A confirm dialog: a message and two buttons. Callers set the buttons' texts and listeners and
 * close it themselves.
 */
public class DialogMsg {
	private Dialog mDialog;
	private TextView mTvMsg;
	private TextView mSubmitOk;
	private TextView mSubmitNo;

	public DialogMsg(Context context) {
		mDialog = new Dialog(context, R.style.widgets_dialog);
		View view = View.inflate(context, R.layout.dialog_msg, null);
		mTvMsg = (TextView) view.findViewById(R.id.dialog_msg);
		mSubmitOk = (TextView) view.findViewById(R.id.submit_ok);
		mSubmitNo = (TextView) view.findViewById(R.id.submit_no);
		mDialog.setContentView(view);
	}

	public void Show() {
		mDialog.show();
	}

	public void Close() {
		mDialog.dismiss();
	}

	public void Set_Msg(String msg) {
		mTvMsg.setText(msg);
	}

	public TextView submit_ok() {
		return mSubmitOk;
	}

	public TextView submit_no() {
		return mSubmitNo;
	}
}
