package cn.lorvaria.baoleizhiye;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.data.NewsRaiders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The video centre: commentators and their videos, topics, and the 全部/排行 pages with their order. */
@RunWith(RobolectricTestRunner.class)
public class VideoPageTest {
	private VideoPage page;
	private ViewPager pager;

	@Before
	public void setUp() {
		Host.startServer();
		page = Robolectric.buildActivity(VideoPage.class).setup().get();
		pager = (ViewPager) page.findViewById(R.id.pager);
	}

	@Test
	public void aCommentatorsVideosAndTheTopicsOpenTheirArticles() {
		String tabs = "";
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			tabs += pager.getAdapter().getPageTitle(i);
		}
		assertEquals("推荐主播动画多人作品专题", tabs);
		pager.setCurrentItem(1, false);
		Fragment famous = tab(1);
		ListView names = (ListView) famous.getView().findViewById(R.id.list);
		ListView videos = (ListView) famous.getView().findViewById(R.id.data_list);
		names.performItemClick(null, 1, 1);
		assertEquals("作者名称：方块学园", ((TextView) famous.getView().findViewById(R.id.tv_name)).getText());
		assertEquals("主播实况：生存第一天", GuideCentresTest.first(videos).getTitle());
		opens(videos, 1, "3401");
		pager.setCurrentItem(5, false);
		ListView topics = (ListView) tab(5).getView().findViewById(R.id.list);
		assertEquals("新手生存教程：第一夜怎么过", GuideCentresTest.first(topics).getTitle());
		opens(topics, 0, "3404");
	}

	@Test
	public void theRankingPageFollowsTheChosenOrder() {
		pager.setCurrentItem(2, false);
		Fragment anim = tab(2);
		ViewPager pages = (ViewPager) anim.getView().findViewById(R.id.guide_pager);
		assertEquals("主播实况：生存第一天", GuideCentresTest.first(list(pages, 0)).getTitle());
		ListView top = list(pages, 1);
		assertEquals("动画：方块小剧场", GuideCentresTest.first(top).getTitle());
		anim.getView().findViewById(R.id.tv_top).performClick();
		anim.getView().findViewById(R.id.ic_arrow).performClick();
		shadowOf(page.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_day).performClick();
		Host.until(() -> top.getAdapter().getCount() > top.getHeaderViewsCount()
				&& ((NewsRaiders) top.getItemAtPosition(top.getHeaderViewsCount())).getAid().equals("3401"));
	}

	private Fragment tab(int i) {
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
	}

	private static ListView list(ViewPager pages, int i) {
		return (ListView) ((FragmentPagerAdapter) pages.getAdapter()).getItem(i).getView().findViewById(R.id.listview);
	}

	private void opens(ListView list, int position, String aid) {
		list.performItemClick(null, position, position);
		Intent detail = shadowOf(page).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(aid, detail.getStringExtra("aid"));
	}
}
