/*
 * Supplies four grid tabs of hero categories to a view pager. Each tab is the same fragment class,
 * told which category to list through an int "typeid" argument. A fragment is created on its first
 * request and kept in a field, so each position keeps one instance for the adapter's lifetime. The
 * titles array sets both the page count and each label.
 */
package cn.lorvaria.baoleizhiye.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.baoleizhiye.fragment.NewsGridFragment;

public class HeroTypePagerAdapter extends FragmentPagerAdapter {
	private final String pageTitles[] = { "LOL系列", "超级英雄", "动漫角色", "游戏同人" };

	private NewsGridFragment lolFragment;
	private NewsGridFragment superHeroFragment;
	private NewsGridFragment animeFragment;
	private NewsGridFragment onlineFragment;

	public HeroTypePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Positions are limited to 0 to 3 by getCount; any other index throws.
		return pageTitles[position];
	}

	@Override
	public int getCount() {
		return pageTitles.length;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment selectedFragment = null;

		// Each case differs only in the typeid it passes; a position outside 0 to 3 returns null.
		switch (position) {
		case 0:
			// The arguments are set only on creation, so a cached fragment keeps its original
			// typeid.
			if (lolFragment == null) {
				lolFragment = new NewsGridFragment();
				Bundle cbundle = new Bundle();
				cbundle.putInt("typeid", 7726);
				lolFragment.setArguments(cbundle);
			}
			selectedFragment = lolFragment;
			break;
		case 1:
			if (superHeroFragment == null) {
				superHeroFragment = new NewsGridFragment();
				Bundle cbundle = new Bundle();
				cbundle.putInt("typeid", 7728);
				superHeroFragment.setArguments(cbundle);
			}
			selectedFragment = superHeroFragment;
			break;
		case 2:
			if (animeFragment == null) {
				animeFragment = new NewsGridFragment();
				Bundle cbundle = new Bundle();
				cbundle.putInt("typeid", 7730);
				animeFragment.setArguments(cbundle);
			}
			selectedFragment = animeFragment;
			break;
		case 3:
			if (onlineFragment == null) {
				onlineFragment = new NewsGridFragment();
				Bundle cbundle = new Bundle();
				cbundle.putInt("typeid", 7732);
				onlineFragment.setArguments(cbundle);
			}
			selectedFragment = onlineFragment;
			break;

		}

		return selectedFragment;
	}

}
