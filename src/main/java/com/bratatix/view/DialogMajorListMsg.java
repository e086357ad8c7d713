package com.bratatix.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratatix.R;

/**
 * A list-picker dialog: a title, a list and a cancel button. Callers set the title, the list's
 * adapter and listeners.
 */
public class DialogMajorListMsg {
	private Dialog mDialog;
	private TextView mTvTitle;
	private ListView mListView;
	private View mSubmitNo;

	public DialogMajorListMsg(Context context) {
		mDialog = new Dialog(context, R.style.widgets_dialog);
		View view = View.inflate(context, R.layout.dialog_major_list_msg, null);
		mTvTitle = (TextView) view.findViewById(R.id.dialog_title);
		mListView = (ListView) view.findViewById(R.id.show_listview);
		mSubmitNo = view.findViewById(R.id.submit_no);
		mDialog.setContentView(view);
	}

	public void Show() {
		mDialog.show();
	}

	public void Close() {
		mDialog.dismiss();
	}

	/**
	 * @return the title view
	 */
	public TextView setTitle() {
		return mTvTitle;
	}

	public ListView show_listview() {
		return mListView;
	}

	public View submit_no() {
		return mSubmitNo;
	}
}
