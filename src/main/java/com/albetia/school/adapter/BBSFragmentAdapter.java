/*
 * Pages through the given fragments by position, one per section, with the page count taken from
 * the list size; the list is kept by reference, so its order is the page order.
 */
package com.albetia.school.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.albetia.school.BBSListRefreshFragment;

import java.util.List;

/**
 * 论坛板块页面，每个板块一个 BBSListRefreshFragment
 */
public class BBSFragmentAdapter extends FragmentPagerAdapter {
	private List<BBSListRefreshFragment> fragments;

	public BBSFragmentAdapter(FragmentManager fm, List<BBSListRefreshFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
