/*
 * Pages a fragment list supplied by the caller, with the page count and each page read straight
 * from that list. Both destroyItem overloads are empty, so pages the pager has created are never
 * removed.
 */
package cn.lorvaria.baoleizhiye.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 以列表形式管理Fragment，灵活动态
 */
public class FragmentListPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Held by reference, so changes the caller makes to the list show up in getCount and getItem.
	 */
	private ArrayList<Fragment> fragments;

	public FragmentListPagerAdapter(FragmentManager fm,
			ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	public FragmentListPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	// 不销毁页面，保留已创建的Fragment
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	/**
	 * The older View-based overload is emptied as well, so neither path removes a page.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// Defers to FragmentPagerAdapter, which reports every item as unchanged, so
		// notifyDataSetChanged alone does not replace pages already shown.
		return super.getItemPosition(object);
	}

}
