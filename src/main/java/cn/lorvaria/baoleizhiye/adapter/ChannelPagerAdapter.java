/*
 * Supplies the five channel tabs (latest, news, strategy, video, live) to a view pager, one
 * fragment per position. Titles come from pageTitles, whose length is the page count, so positions
 * run from 0 to 4. Unlike the other adapters here, getItem builds a new fragment on every call.
 * FragmentPagerAdapter calls getItem only when its manager has no fragment stored for that
 * position.
 */
package cn.lorvaria.baoleizhiye.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.baoleizhiye.GameInfoTabsFragment;
import cn.lorvaria.baoleizhiye.GameLivePage;
import cn.lorvaria.baoleizhiye.GameVideoTabsFragment;
import cn.lorvaria.baoleizhiye.fragment.NewsFragment;
import cn.lorvaria.baoleizhiye.fragment.ArticleListFragment;

public class ChannelPagerAdapter extends FragmentPagerAdapter {
	private final String pageTitles[] = { "最新", "资讯", "攻略", "视频", "直播" };

	private Fragment latestFragment;
	private Fragment newsFragment;
	private Fragment videoFragment;
	private Fragment strategyFragment;
	private Fragment liveFragment;
	private Fragment reserveFragment;

	public ChannelPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A position outside 0 to 4 throws ArrayIndexOutOfBoundsException; getCount keeps the
		// pager within range.
		return pageTitles[position];
	}

	@Override
	public int getCount() {
		return pageTitles.length;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment selectedFragment = null;

		// A position outside 0 to 4 matches no case, so null is returned.
		switch (position) {
		case 0:
			latestFragment = new NewsFragment();
			selectedFragment = latestFragment;
			break;
		case 1:
			newsFragment = new ArticleListFragment();
			// The news tab is given an int under "typeid" and the string "typeid" under "type" as
			// its arguments.
			Bundle cbundle2 = new Bundle();
			cbundle2.putInt("typeid", 42962);
			cbundle2.putString("type", "typeid");
			newsFragment.setArguments(cbundle2);
			selectedFragment = newsFragment;
			break;
		case 2:
			strategyFragment = new GameInfoTabsFragment();
			selectedFragment = strategyFragment;
			break;
		case 3:
			videoFragment = new GameVideoTabsFragment();
			selectedFragment = videoFragment;
			break;
		case 4:
			liveFragment = new GameLivePage();
			Bundle cbundle = new Bundle();
			// The live page gets its title through the "title" argument rather than a setter.
			cbundle.putString("title", "直播");
			liveFragment.setArguments(cbundle);
			selectedFragment = liveFragment;
			break;
		}

		return selectedFragment;
	}

}
