/*
 * Builds a dialog anchored to the bottom of the screen, full width. Each control reports its
 * change straight to the SettingListener given by setSettingListener, so the listener must be set
 * before the user touches anything. The starting font size comes from ConfigBook and the starting
 * brightness from the system setting. Typeface choices are also written to ConfigBook here, while
 * font size and background go only to the listener.
 */
package com.bratatix.book.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.book.ConfigBook;
import com.bratatix.book.util.BrightnessUtil;

/**
 * The reader's settings panel at the bottom of the screen: brightness (or the system's), font
 * size, typeface and page background. Each change goes to the SettingListener at once.
 */
public class SettingDialog extends Dialog implements View.OnClickListener {
	/**
	 * Font size moves in steps of 2 within 12..40. From the default 18, one tap on small gives 16;
	 * at 12 a tap on small would give 10, which is below the minimum, so nothing changes.
	 */
	private static final int FONT_SIZE_MIN = 12;
	private static final int FONT_SIZE_MAX = 40;
	private static final int FONT_SIZE_STEP = 2;
	private SettingListener mSettingListener;
	private SeekBar mSbBrightness;
	private CheckBox mCbSystemBright;
	private TextView mTvFontSize;
	/**
	 * The size shown and stepped by the buttons; it starts from the stored size (18 when none is
	 * stored).
	 */
	private int mFontSize;

	/**
	 * The context must be an Activity, because it is cast to one to read the system brightness.
	 */
	public SettingDialog(Context context) {
		super(context, R.style.widgets_dialog);
		setContentView(R.layout.dialog_book_setting);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mSbBrightness = (SeekBar) findViewById(R.id.sb_brightness);
		mCbSystemBright = (CheckBox) findViewById(R.id.cb_system_bright);
		mTvFontSize = (TextView) findViewById(R.id.tv_font_size);
		mFontSize = ConfigBook.getInstance().getFontSize();
		mTvFontSize.setText(String.valueOf(mFontSize));

		// Brightness is on the system's 0..255 scale, the one BrightnessUtil.getScreenBrightness gives.
		mSbBrightness.setProgress(BrightnessUtil.getScreenBrightness((Activity) context));
		mSbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only drags by the user count; progress set from code does not uncheck the system
				// box or notify the listener.
				if (fromUser) {
					// If the box was checked, unchecking it fires onCheckedChanged, which also
					// calls changeSystemBright(false, ...), so one drag can reach the listener
					// twice.
					mCbSystemBright.setChecked(false);
					mSettingListener.changeSystemBright(false, progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		mCbSystemBright.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Sends the current bar value with the box state, so the listener has a brightness
				// to apply when the box is unchecked.
				mSettingListener.changeSystemBright(isChecked, mSbBrightness.getProgress());
			}
		});
		// All ten tappable labels share this dialog's onClick, which tells them apart by view id.
		int[] ids = { R.id.tv_font_small, R.id.tv_font_big, R.id.tv_typeface_default, R.id.tv_typeface_serif,
				R.id.tv_typeface_mono, R.id.tv_bg_default, R.id.tv_bg_1, R.id.tv_bg_2, R.id.tv_bg_3, R.id.tv_bg_4 };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	public void setSettingListener(SettingListener settingListener) {
		mSettingListener = settingListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_font_small:
		case R.id.tv_font_big:
			// Big adds the step and small subtracts it, e.g. 20 becomes 22 or 18, before the range
			// check.
			int size = mFontSize + (v.getId() == R.id.tv_font_big ? FONT_SIZE_STEP : -FONT_SIZE_STEP);
			if (size >= FONT_SIZE_MIN && size <= FONT_SIZE_MAX) {
				mFontSize = size;
				mTvFontSize.setText(String.valueOf(mFontSize));
				mSettingListener.changeFontSize(mFontSize);
			}
			break;
		case R.id.tv_typeface_default:
			mSettingListener.changeTypeFace(Typeface.DEFAULT);
			// The stored index follows ConfigBook.getTypeface's array: 0 default, 1 serif, 2
			// monospace.
			ConfigBook.getInstance().setTypeface(0);
			break;
		case R.id.tv_typeface_serif:
			mSettingListener.changeTypeFace(Typeface.SERIF);
			ConfigBook.getInstance().setTypeface(1);
			break;
		case R.id.tv_typeface_mono:
			mSettingListener.changeTypeFace(Typeface.MONOSPACE);
			ConfigBook.getInstance().setTypeface(2);
			break;
		case R.id.tv_bg_default:
			// Background types 0-4 are the same values ConfigBook keeps as bookBg.
			mSettingListener.changeBookBg(0);
			break;
		case R.id.tv_bg_1:
			mSettingListener.changeBookBg(1);
			break;
		case R.id.tv_bg_2:
			mSettingListener.changeBookBg(2);
			break;
		case R.id.tv_bg_3:
			mSettingListener.changeBookBg(3);
			break;
		case R.id.tv_bg_4:
			mSettingListener.changeBookBg(4);
			break;
		}
	}

	public interface SettingListener {
		/**
		 * The brightness is the seek bar's progress, on the 0..255 scale BrightnessUtil uses.
		 */
		void changeSystemBright(Boolean isSystem, float brightness);

		void changeFontSize(int fontSize);

		void changeTypeFace(Typeface typeface);

		void changeBookBg(int type);
	}
}
