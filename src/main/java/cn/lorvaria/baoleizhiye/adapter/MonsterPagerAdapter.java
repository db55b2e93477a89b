/*
 * Supplies three monster tabs (bosses, summoned creatures and NPCs) to a view pager. All three use
 * the same query fragment class, and each is told which category to query through an int "typeid"
 * argument. Fragments are created lazily on first request and then reused from their fields.
 */
package cn.lorvaria.baoleizhiye.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.baoleizhiye.fragment.HcQueryFragment;

public class MonsterPagerAdapter extends FragmentPagerAdapter {
	private final String pageTitles[] = { "BOSS", "召唤生物", "NPC" };
	private HcQueryFragment bossFragment;
	private HcQueryFragment summonFragment;
	private HcQueryFragment npcFragment;

	public MonsterPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Positions from 0 to 2 are valid; others throw.
		return pageTitles[position];
	}

	@Override
	public int getCount() {
		return pageTitles.length;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment selectedFragment = null;

		switch (position) {
		case 0:
			// The typeid is attached only when the fragment is first created.
			if (bossFragment == null) {
				bossFragment = new HcQueryFragment();
				Bundle cbundle = new Bundle();
				cbundle.putInt("typeid", 33184);
				bossFragment.setArguments(cbundle);
			}
			selectedFragment = bossFragment;
			break;
		case 1:
			if (summonFragment == null) {
				summonFragment = new HcQueryFragment();
				Bundle cbundle = new Bundle();
				cbundle.putInt("typeid", 33186);
				summonFragment.setArguments(cbundle);
			}
			selectedFragment = summonFragment;
			break;
		case 2:
			if (npcFragment == null) {
				npcFragment = new HcQueryFragment();
				Bundle cbundle = new Bundle();
				cbundle.putInt("typeid", 33188);
				npcFragment.setArguments(cbundle);
			}
			selectedFragment = npcFragment;
			break;

		}

		// Null is returned for a position outside 0 to 2.
		return selectedFragment;
	}

}
