/*
 * Supplies four tabbed pages to a ViewPager, with titles taken from a fixed array whose order must
 * match the switch cases in getItem. Each page fragment is created on its first request and cached
 * in a field, so later calls for the same position return the same instance. The tutorial page
 * also receives fixed arguments when it is first built.
 */
package cn.lorvaria.baoleizhiye.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.baoleizhiye.fragment.NewsDetailFragment2;
import cn.lorvaria.baoleizhiye.fragment.OnlineClassFragment;
import cn.lorvaria.baoleizhiye.fragment.OnlineContributionFragment;
import cn.lorvaria.baoleizhiye.fragment.OnlineListFragment;

public class ContentPagerAdapter2 extends FragmentPagerAdapter {
	/**
	 * Its length sets getCount, so a title added without a matching case in getItem makes getItem
	 * return null for that position.
	 */
	private final String[] titles = { "推荐", "分类", "投稿", "教程" };
	private OnlineListFragment recommendFragment;
	private OnlineClassFragment categoryFragment;
	private OnlineContributionFragment submitFragment;
	private NewsDetailFragment2 tutorialFragment;

	public ContentPagerAdapter2(FragmentManager fm) {
		super(fm);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			if (recommendFragment == null) {
				recommendFragment = new OnlineListFragment();
			}
			fragment =recommendFragment;
			break;
		case 1:
			if (categoryFragment == null) {
				categoryFragment = new OnlineClassFragment();
			}
			fragment = categoryFragment;
			break;
		case 2:
			if (submitFragment == null) {
				submitFragment = new OnlineContributionFragment();
			}
			fragment = submitFragment;
			break;
		case 3:
			// The arguments are set only inside the null check, on the fresh instance, because
			// setArguments is not allowed once a fragment is active, and a cached one may already
			// be.
			if (tutorialFragment == null) {
				tutorialFragment= new NewsDetailFragment2();
				Bundle bundle = new Bundle();
				bundle.putString("aid", "1371867");
				bundle.putString("title", "我的世界PE服务器联机注册实况教学");
				bundle.putString("litpic", "http://img1.appmarket.example/2015/05/25/91-1505251031250.jpg");
				tutorialFragment.setArguments(bundle);
			}
			fragment = tutorialFragment;
			break;
		}
		return fragment;
	}
}
