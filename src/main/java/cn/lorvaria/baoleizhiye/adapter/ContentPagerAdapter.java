/*
 * Feeds three article tabs to a view pager: the content, comments for the given article, and a
 * fixed tutorial. Each fragment is created on its first request and kept in a field, so repeated
 * getItem calls for a position return the same instance. Only the comment page receives the
 * article id passed to the constructor. The tutorial page always gets the same hard-coded id,
 * title and page address.
 */
package cn.lorvaria.baoleizhiye.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.baoleizhiye.fragment.CommentFragment;
import cn.lorvaria.baoleizhiye.fragment.NewsDetailFragment;
import cn.lorvaria.baoleizhiye.fragment.NewsDetailFragment2;

public class ContentPagerAdapter extends FragmentPagerAdapter {
	private final String pageTitles[] = { "内容", "点评", "教程" };
	private NewsDetailFragment infoFragment;
	private CommentFragment commentFragment;
	private NewsDetailFragment2 tutorialFragment;
	private String articleId;
	private int articleType;

	public ContentPagerAdapter(FragmentManager fm, String articleId,
			int articleType) {
		super(fm);
		this.articleId = articleId;
		this.articleType = articleType;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Positions outside 0 to 2 throw; getCount limits the pager to this range.
		return pageTitles[position];
	}

	@Override
	public int getCount() {
		return pageTitles.length;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment selectedFragment = null;

		// A position matching no case returns null.
		switch (position) {
		case 0:
			// 资讯fragment
			if (infoFragment == null) {
				infoFragment = new NewsDetailFragment();
			}
			selectedFragment = infoFragment;
			break;
		case 1:
			if (commentFragment == null) {
				commentFragment = new CommentFragment();
				Bundle cbundle = new Bundle();
				// The comment page uses the constructor's article id under the "aid" key.
				cbundle.putString("aid", articleId);
				commentFragment.setArguments(cbundle);
			}
			selectedFragment = commentFragment;
			break;
		case 2:
			if (tutorialFragment == null) {
				tutorialFragment = new NewsDetailFragment2();
				// These arguments are fixed and do not depend on the constructor's article id.
				Bundle cbundle = new Bundle();
				cbundle.putString("aid", "2357540");
				cbundle.putString("title",
						"迷你世界怎样用迷你号获取存档 怎么获取别人的存档");
				cbundle.putString("litpic",
						"http://www.gamesite.example/games/a/2357540.html");
				tutorialFragment.setArguments(cbundle);
			}
			selectedFragment = tutorialFragment;
			break;
		}

		return selectedFragment;
	}

}
