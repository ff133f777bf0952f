/*
 * Serves a fixed list of fragments as ViewPager pages: page i is fragments.get(i) and the count is
 * the list size, so the caller owns the list and its order.
 */
package com.nortaza.vcms.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 以给定的 Fragment 列表作为页面的 ViewPager 适配器
 */
public class OfflineCacheAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments;

	public OfflineCacheAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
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
