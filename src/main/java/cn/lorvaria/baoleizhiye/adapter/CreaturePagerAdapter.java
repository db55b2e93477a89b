/*
 * Supplies a three-tab view pager whose pages are all HcQueryFragment instances. Each fragment is
 * created on its first request and kept in a field, so later getItem calls for the same position
 * return that same instance. Each fragment gets a different integer under the "typeid" argument
 * key. tabTitles sets both the page titles and the page count, and its order matches the switch
 * cases.
 */
package cn.lorvaria.baoleizhiye.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.baoleizhiye.fragment.HcQueryFragment;

public class CreaturePagerAdapter extends FragmentPagerAdapter {

	private final String [] tabTitles = {"友好生物","中立生物","敌对生物"};
	
	/**
	 * The field order here differs from the tab order; position 1 maps to neutralFragment and
	 * position 2 to enemyFragment.
	 */
	private HcQueryFragment friendlyFragment;//友好生物
	private HcQueryFragment enemyFragment;//敌对生物
	private HcQueryFragment neutralFragment;//中立生物
	
	public CreaturePagerAdapter(FragmentManager fm){
		super(fm);
	}
	
	@Override
	public CharSequence getPageTitle(int position){
		return tabTitles[position];
	}
	
	@Override
	public int getCount(){
		return tabTitles.length;
	}
	
	@Override
	public Fragment getItem(int position){
		switch (position) {
		case 0:
			if(friendlyFragment == null){
				friendlyFragment = new HcQueryFragment();
				Bundle bundle1 = new Bundle();
				bundle1.putInt("typeid",30146);
				friendlyFragment.setArguments(bundle1);
			}
			return friendlyFragment;
		case 1:
			if(neutralFragment == null){
				neutralFragment = new HcQueryFragment();
				Bundle bundle2 = new Bundle();
				bundle2.putInt("typeid",30150);
				neutralFragment.setArguments(bundle2);
			}
			return neutralFragment;
		case 2:
			if(enemyFragment == null){
				enemyFragment = new HcQueryFragment();
				Bundle bundle3 = new Bundle();
				bundle3.putInt("typeid",30148);
				enemyFragment.setArguments(bundle3);
			}
			return enemyFragment;
		default:
			break;
		}
		// Positions outside 0 to 2 return null; getCount reports 3, so the pager stays within that
		// range.
		return null;
	}
}
