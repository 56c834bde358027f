/*
 * Feeds a ViewPager one FrangmentA per tab. Each tab is titled from tabTitles and receives the
 * matching tabArguments entry as its "arg" argument.
 */
package com.velviro.joingang.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velviro.joingang.fragment.FrangmentA;

/**
 * Viewpager的适配器
 */

public class JoinGangPagerAdapter extends FragmentPagerAdapter {
	private String[] tabTitles;
	private String [] tabArguments;

	public JoinGangPagerAdapter(FragmentManager fm, String [] tabTitles, String [] tabArguments) {
		super(fm);
		this.tabTitles = tabTitles;
		this.tabArguments = tabArguments;
	}

	@Override
	public Fragment getItem(int position) {

		FrangmentA fragment = new FrangmentA();

		//传递参数
		Bundle bundle = new Bundle();
		// tabArguments must be at least as long as tabTitles, since only tabTitles sets the page
		// count in getCount.
		bundle.putString("arg",tabArguments[position]);

		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getCount() {
		return tabTitles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabTitles[position];
	}


}
