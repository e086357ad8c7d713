package com.bratatix.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bratatix.R;

/**
 * The comment input: a full-screen dialog with an input and a send button at the bottom. A tap
 * on the space above them reaches outSideDialog()'s listener.
 */
public class DialogTopicMsg {
	private Dialog mDialog;
	private EditText mEtMsg;
	private View mSend;
	private View mOutSide;

	public DialogTopicMsg(Context context) {
		mDialog = new Dialog(context, R.style.widgets_dialog);
		View view = View.inflate(context, R.layout.dialog_topic_msg, null);
		mEtMsg = (EditText) view.findViewById(R.id.et_topic_msg);
		mSend = view.findViewById(R.id.send_infor);
		mOutSide = view.findViewById(R.id.outside_dialog);
		mDialog.setContentView(view);
		mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public void Show() {
		mDialog.show();
	}

	public void Close() {
		mDialog.dismiss();
	}

	/**
	 * @return the input holding the comment
	 */
	public EditText Set_Msg() {
		return mEtMsg;
	}

	public View sendInfor() {
		return mSend;
	}

	public View outSideDialog() {
		return mOutSide;
	}
}
