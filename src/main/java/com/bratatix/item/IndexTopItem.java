/*
 * Renders the header row: today's month, day and weekday in UTC+8, and the member's name and major
 * read through MemberUserUtils. Each of the two texts falls back to fixed default text when the
 * stored value is empty.
 */
package com.bratatix.item;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bratatix.R;
import com.bratatix.base.BaseItem;
import com.bratatix.db.MemberUserUtils;
import com.bratatix.model.SchoolJobModel;
import com.bratatix.model.ViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class IndexTopItem extends BaseItem {

	private SchoolJobModel mPaperModel;
	private int posNumber;
	List<View> views = new ArrayList<>();

	@Override
	public View onCreateView(View convertView, LayoutInflater inflater) {
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.index_layout, null);
		}
		if (getActivity() != null) {
			TextView mtvtime = ViewHolder.get(convertView, R.id.mtvtime);
			TextView mtvname = ViewHolder.get(convertView, R.id.mtvname);
			TextView mtvmajor = ViewHolder.get(convertView, R.id.mtvmajor);
			mtvtime.setText(getTime());

			// TextUtils.isEmpty treats null and "" alike, so either one falls back to the default
			// name.
			if (TextUtils.isEmpty(MemberUserUtils.getName(getActivity()))) {
				mtvname.setText("毕设Code");
			} else {
				mtvname.setText(MemberUserUtils.getName(getActivity()));
			}

			if (TextUtils.isEmpty(MemberUserUtils.getMajorInfor(getActivity()))) {
				mtvmajor.setText("计算机专业");
			} else {
				mtvmajor.setText(MemberUserUtils.getMajorInfor(getActivity()));
			}

		}
		return convertView;
	}

	/**
	 * Builds a Fresco controller that plays animated images automatically and attaches it to the
	 * view; it does nothing if either the view or the URI is null.
	 */
	private void initDraweeController(SimpleDraweeView mSimpleDraweeView,
			Uri mUri) {
		if (null != mSimpleDraweeView && null != mUri) {
			DraweeController draweeController = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setUri(mUri).build();
			mSimpleDraweeView.setController(draweeController);
		}
	}

	/**
	 * Returns the month and day, each padded to two digits and followed by their unit characters,
	 * then a space and the weekday label built from the mapping below.
	 */
	public String getTime() {
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));// 获取东八区时间
		String mMonth = String.valueOf(c.get(Calendar.MONTH) + 1); // 获取月份
		String mDay = String.valueOf(c.get(Calendar.DATE)); // 获取日。
		String mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK)); // 获取星期。
		String mHour = String.valueOf(c.get(Calendar.HOUR_OF_DAY)); // 时
		String mMinute = String.valueOf(c.get(Calendar.MINUTE));// 分
		String mSecond = String.valueOf(c.get(Calendar.SECOND));// 秒

		// Calendar's DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so "1" maps to the
		// Sunday character and 2 to 7 map to the numerals one to six.
		if ("1".equals(mWay)) {
			mWay = "天";
		} else if ("2".equals(mWay)) {
			mWay = "一";
		} else if ("3".equals(mWay)) {
			mWay = "二";
		} else if ("4".equals(mWay)) {
			mWay = "三";
		} else if ("5".equals(mWay)) {
			mWay = "四";
		} else if ("6".equals(mWay)) {
			mWay = "五";
		} else if ("7".equals(mWay)) {
			mWay = "六";
		}

		// Values below ten gain a leading zero, so Calendar's month index 2 becomes 3 and then
		// "03".
		if (Integer.valueOf(mMonth) < 10) {
			mMonth = "0" + mMonth;
		}
		if (Integer.valueOf(mDay) < 10) {
			mDay = "0" + mDay;
		}
		if (Integer.valueOf(mHour) < 10) {
			mHour = "0" + mHour;
		}
		if (Integer.valueOf(mMinute) < 10) {
			mMinute = "0" + mMinute;
		}
		if (Integer.valueOf(mSecond) < 10) {
			mSecond = "0" + mSecond;
		}
		return mMonth + "月" + mDay + "日" + " " + "星期" + mWay;
	}

}
