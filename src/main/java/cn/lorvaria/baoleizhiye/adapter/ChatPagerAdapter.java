/*
 * Supplies the two pages of the chat screen, a UserTalkFragment at index 0 and a TalkFragment at
 * index 1, titled from the titles array. getItem builds a new fragment on each call and stores it
 * in the matching field.
 */
package cn.lorvaria.baoleizhiye.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.baoleizhiye.fragment.TalkFragment;
import cn.lorvaria.baoleizhiye.fragment.UserTalkFragment;

/** 消息与聊天室页面适配 */
public class ChatPagerAdapter extends FragmentPagerAdapter {
	private Fragment spareFragment1;
	private Fragment spareFragment2;
	private Fragment messageFragment;
	private Fragment spareFragment3;
	private Fragment spareFragment4;
	private Fragment chatRoomFragment;
	/**
	 * The order fixes the page indexes: getCount returns the length and getPageTitle indexes it
	 * directly, so a position outside 0..1 throws.
	 */
	private final String[] titles = { "消息", "聊天室" };

	public ChatPagerAdapter(FragmentManager fm) {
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
	public Fragment getItem(int item) {
		Fragment tempFragment = null;
		// Any index other than 0 or 1 falls through and returns null.
		switch (item) {
		case 0:
			messageFragment = new UserTalkFragment();
			tempFragment = messageFragment;
			break;
		case 1:
			chatRoomFragment = new TalkFragment();
			tempFragment = chatRoomFragment;
			break;
		}
		return tempFragment;
	}
}
