/*
 * Feeds a three-tab view pager with a BiologyMapFragment, a SkinFragment and an HcQueryFragment.
 * Each is built on first request and cached in its field, so repeated getItem calls reuse it. Only
 * the third page receives arguments, a "typeid" integer; the other two are created without a
 * Bundle.
 */
package cn.lorvaria.baoleizhiye.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.baoleizhiye.BiologyMapFragment;
import cn.lorvaria.baoleizhiye.fragment.HcQueryFragment;
import cn.lorvaria.baoleizhiye.fragment.SkinFragment;

public class GuidePagerAdapter2 extends FragmentPagerAdapter{
	private final String[] tabTitles = { "原版图鉴", "虚无世界2", "故事版" };
	private BiologyMapFragment originalGuideFragment;
	private SkinFragment voidWorldFragment;
	private HcQueryFragment storyFragment;
	
	public GuidePagerAdapter2(FragmentManager fm){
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
			if(originalGuideFragment == null){
				originalGuideFragment = new BiologyMapFragment();
			}
			return originalGuideFragment;
		case 1:
			if(voidWorldFragment == null){
				voidWorldFragment = new SkinFragment();
			};
			return voidWorldFragment;
		case 2:
			// The typeid argument is attached only when the fragment is first created, so it is
			// set exactly once per instance.
			if(storyFragment == null){
				storyFragment = new HcQueryFragment();
				Bundle bundle2 = new Bundle();
				bundle2.putInt("typeid",32938);
				storyFragment.setArguments(bundle2);
			};
			return storyFragment;
		default:
			break;
		}
		// Any position other than 0 to 2 yields null; getCount keeps the pager at three pages.
		return null;
	}

}
