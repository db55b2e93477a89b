/*
 * Supplies the six main tabs (recommended, hosts, animation, multiplayer, works and topics) to a
 * view pager. Each position maps to a different fragment class. None of them gets arguments. Each
 * fragment is built on its first request and cached in a field, so getItem returns the same
 * instance for a position afterwards. The page count and labels both come from pageTitles.
 */
package cn.lorvaria.baoleizhiye.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.baoleizhiye.fragment.FamousCommentaryFragment;
import cn.lorvaria.baoleizhiye.fragment.HotCollectFragment;
import cn.lorvaria.baoleizhiye.fragment.NewsFragment;
import cn.lorvaria.baoleizhiye.fragment.RaidersMainFragment;
import cn.lorvaria.baoleizhiye.fragment.RaidersMainFragment3;
import cn.lorvaria.baoleizhiye.fragment.WorksMainFragment;

public class MainTabPagerAdapter extends FragmentPagerAdapter {
	private final String pageTitles[] = { "推荐", "主播", "动画", "多人", "作品", "专题" };
	private NewsFragment recommendFragment;
	private FamousCommentaryFragment liveFragment;
	private RaidersMainFragment animationFragment;
	private RaidersMainFragment3 multiplayerFragment;
	private WorksMainFragment worksFragment;
	private HotCollectFragment topicFragment;

	public MainTabPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Valid positions run from 0 to 5; any other index throws.
		return pageTitles[position];
	}

	@Override
	public int getCount() {
		return pageTitles.length;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment selectedFragment = null;

		// The case order must stay in step with pageTitles, since a tab's label and its fragment
		// share a position.
		switch (position) {
		case 0:
			// 推荐fragment
			if (recommendFragment == null) {
				recommendFragment = new NewsFragment();
			}
			selectedFragment = recommendFragment;
			break;
		case 1:
			if (liveFragment == null) {
				liveFragment = new FamousCommentaryFragment();
			}
			selectedFragment = liveFragment;
			break;
		case 2:
			if (animationFragment == null) {
				animationFragment = new RaidersMainFragment();
			}
			selectedFragment = animationFragment;
			break;
		case 3:
			if (multiplayerFragment == null) {
				multiplayerFragment = new RaidersMainFragment3();
			}
			selectedFragment = multiplayerFragment;
			break;
		case 4:
			if (worksFragment == null) {

				worksFragment = new WorksMainFragment();
			}
			selectedFragment = worksFragment;
			break;
		case 5:
			if (topicFragment == null) {
				topicFragment = new HotCollectFragment();
			}
			selectedFragment = topicFragment;
			break;
		}

		// Null when the position matches no case.
		return selectedFragment;
	}

}
