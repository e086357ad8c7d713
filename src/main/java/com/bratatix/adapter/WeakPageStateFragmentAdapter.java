/*
 * Fragment pager adapter that records each fragment it creates in a position-indexed list of weak
 * references. getFragment can then find a live fragment without keeping it from being
 * garbage-collected. Subclasses create fragments in optItem, and getItem wraps and records what
 * they return.
 */
package com.bratatix.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class WeakPageStateFragmentAdapter extends
		FragmentStatePagerAdapter {

	private ArrayList<WeakReference<Fragment>> list = new ArrayList<WeakReference<Fragment>>();

	public WeakPageStateFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = optItem(position);
		WeakReference<Fragment> wkf = new WeakReference<Fragment>(fragment);
		// Pads with nulls up to the requested index. A first call for position 2 on an empty list
		// adds three nulls, then slot 2 is set.
		while (list.size() <= position) {
			list.add(null);
		}
		list.set(position, wkf);
		return fragment;
	}

	public Fragment getFragment(int position) {
		if (position < list.size() && position >= 0) {
			try {
				// A padded null slot makes get throw, and the catch turns that into null. A
				// fragment that has been collected also comes back as null.
				return list.get(position).get();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public Parcelable saveState() {
		// Returning null in place of the base class's state means no saved fragment states are
		// handed back to restoreState.
		return null;
	}

	abstract public Fragment optItem(int position);
}
