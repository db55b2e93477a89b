/*
 * Checks the four tabbed guide centres with one routine. It joins the tab titles in order, reads
 * the first article of tab 0, taps it to open that article, and checks the typeid the search
 * button passes. The helpers titles, list and first are package-visible statics that other test
 * classes reuse.
 */
package cn.lorvaria.baoleizhiye;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import cn.lorvaria.baoleizhiye.data.NewsRaiders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The tabbed guide centres: article lists by typeid or arcenumid, rows to the article, search. */
@RunWith(RobolectricTestRunner.class)
public class GuideCentresTest {

	@Before
	public void setUp() {
		Host.startServer();
	}

	@Test
	public void eachCentreListsItsTabsArticlesOpensThemAndSearchesItsType() {
		// Each call passes the screen, all tab titles run together, the first title in tab 0, and
		// the typeid the search must send.
		centre(RaidersPage.class, "综合新手热门进阶推荐", "新手生存教程：第一夜怎么过", 726);
		centre(NewsPage.class, "PVP大逃杀武器装备优化设置", "《堡垒之夜》第五赛季新版本更新内容汇总", 724);
		centre(TopicCenterPage.class, "故事版虚无世界服务器红石大神", "进阶：自动农场搭建", 726);
		centre(PracticalDataPage.class, "物品制作新手攻略指令教程", "物品制作大全", 724);
	}

	@Test
	public void aTabRebuiltAfterLeavingTheKeptRangeListsItsArticlesAgain() {
		ViewPager pager = (ViewPager) Robolectric.buildActivity(RaidersPage.class).setup().get().findViewById(R.id.pager);
		// Tab 0 is loaded, then the pager jumps to tab 4 and back without animation. This takes
		// tab 0 out of the pager's kept range so its view is rebuilt, and the rebuilt list must
		// load the same first article again.
		first(list(pager, 0));
		pager.setCurrentItem(4, false);
		pager.setCurrentItem(0, false);
		assertEquals("新手生存教程：第一夜怎么过", first(list(pager, 0)).getTitle());
	}

	@Test
	public void anUnreachableServerIsReported() {
		Host.network(false);
		View progress = Robolectric.buildActivity(RaidersPage.class).setup().get().findViewById(R.id.progress_list);
		Host.until(() -> progress.getVisibility() == View.GONE);
		assertEquals("请检查网络是否连接正常", ShadowToast.getTextOfLatestToast());
	}

	private static void centre(Class<? extends Activity> type, String tabs, String title, int typeid) {
		Activity page = Robolectric.buildActivity(type).setup().get();
		ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
		assertEquals(tabs, titles(pager));
		NewsRaiders row = first(list(pager, 0));
		assertEquals(title, row.getTitle());
		Lists.assertArticle(Lists.tapRow(page, list(pager, 0), 0), row.getAid(), title);
		page.findViewById(R.id.btn_search).performClick();
		// getIntExtra falls back to 0, so a missing typeid fails the comparison instead of
		// passing.
		assertEquals(typeid, shadowOf(page).getNextStartedActivity().getIntExtra("typeid", 0));
	}

	static String titles(ViewPager pager) {
		String shown = "";
		// Titles are joined with no separator; for example, tabs titled A and B give AB.
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			shown += pager.getAdapter().getPageTitle(i);
		}
		return shown;
	}

	static ListView list(ViewPager pager, int tab) {
		return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.listview);
	}

	/** The first article row, once the list has loaded. */
	static NewsRaiders first(ListView list) {
		// The adapter count includes header and footer views, so the list has loaded only when it
		// holds more items than those. The first article sits right after the headers.
		Host.until(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		return (NewsRaiders) list.getItemAtPosition(list.getHeaderViewsCount());
	}
}
