/*
 * Checks NewsListPage and DailyNewsListPage against StandInServer. The tests cover the first page,
 * loading more through the footer, pull to refresh, opening rows as articles, starting SearchPage,
 * and how failed and empty loads leave the list. start passes the same extras as the pages'
 * starters, and assertSearch checks that the search screen receives the page's typeid and its
 * idtype value.
 */
package cn.lorvaria.baoleizhiye;

import static cn.lorvaria.baoleizhiye.Lists.assertArticle;
import static cn.lorvaria.baoleizhiye.Lists.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** NewsListPage and DailyNewsListPage, started with typeid, title and idtype as their starters pass them. */
@RunWith(RobolectricTestRunner.class)
public class NewsListPageTest {

	@Before
	public void setUp() {
		Host.startServer();
	}

	private static <T extends Activity> T start(Class<T> page, int typeid) {
		Intent intent = new Intent().putExtra("typeid", typeid).putExtra("title", "资讯").putExtra("idtype", "typeid");
		return Robolectric.buildActivity(page, intent).setup().get();
	}

	private static void assertSearch(Intent search, int typeid) {
		assertEquals(SearchPage.class.getName(), search.getComponent().getClassName());
		assertEquals(typeid, search.getIntExtra("typeid", 0));
		// The page forwards its idtype value, "typeid", under the key type.
		assertEquals("typeid", search.getStringExtra("type"));
	}

	@Test
	public void newsListPagesOnTapRefreshesOnPullAndOpensArticlesAndSearch() {
		NewsListPage page = start(NewsListPage.class, 42958);
		assertEquals("资讯", ((TextView) page.findViewById(R.id.title_name)).getText());
		ListView list = (ListView) page.findViewById(R.id.listview);
		Host.until(() -> rows(list) == 20);
		Lists.tapFooter(list);
		// Two pages give 31 rows, and the footer is removed because no more pages follow.
		Host.until(() -> rows(list) == 31);
		assertEquals(0, list.getFooterViewsCount());
		Lists.pull(list);
		Host.until(() -> rows(list) == 20);
		// A pull goes back to 20 rows and puts the footer back, since more pages are available
		// again.
		assertEquals(1, list.getFooterViewsCount());
		// Row 0 is the first data row, because tapRow adds the header offset.
		assertArticle(Lists.tapRow(page, list, 0), "1201", "《堡垒之夜》第五赛季新版本更新内容汇总");
		page.findViewById(R.id.btn_search).performClick();
		assertSearch(shadowOf(page).getNextStartedActivity(), 42958);
	}

	@Test
	public void dailyNewsListsItsChannelAndOpensArticlesAndSearch() {
		DailyNewsListPage page = start(DailyNewsListPage.class, 42962);
		ListView list = (ListView) page.findViewById(R.id.listview);
		Host.until(() -> rows(list) == 5);
		assertArticle(Lists.tapRow(page, list, 3), "1212", "陷阱道具使用技巧");
		page.findViewById(R.id.searched).performClick();
		assertSearch(shadowOf(page).getNextStartedActivity(), 42962);
	}

	@Test
	public void aFailedLoadMoreOrRefreshStopsItsIndicatorKeepsTheRowsAndCanBeAskedAgain() {
		// Both page classes must behave the same for typeid 42958. Each pass ends with the network
		// on, so the next pass loads normally.
		for (Class<? extends Activity> type : new Class[] { NewsListPage.class, DailyNewsListPage.class }) {
			Activity page = start(type, 42958);
			ListView list = (ListView) page.findViewById(R.id.listview);
			View noResult = page.findViewById(R.id.tv_noresult);
			Host.until(() -> rows(list) == 20);
			Host.network(false);
			// Toasts are counted from here, so toasts from the earlier pass do not affect this
			// one.
			int toasts = ShadowToast.shownToastCount();
			Lists.tapFooter(list);
			Host.until(() -> ShadowToast.shownToastCount() == toasts + 1);
			// A failed load more must not show the no-result text while rows are on screen.
			assertEquals(View.GONE, noResult.getVisibility());
			Lists.pull(list);
			Host.until(() -> ShadowToast.shownToastCount() == toasts + 2);
			// The failed refresh keeps all 20 rows.
			assertEquals(20, rows(list));
			assertEquals(View.GONE, noResult.getVisibility());
			Host.network(true);
			Lists.tapFooter(list);
			Host.until(() -> rows(list) == 31);
			Lists.pull(list);
			Host.until(() -> rows(list) == 20);
		}
	}

	@Test
	public void anEmptyChannelTurnsThePullGesturesOffAndNoNetworkShowsTheNoResultText() {
		NewsListPage empty = start(NewsListPage.class, 1);
		ListView list = (ListView) empty.findViewById(R.id.listview);
		Host.until(() -> empty.findViewById(R.id.progress_list).getVisibility() == View.GONE);
		// Once the empty load ends, the page has removed both its pull header and its footer,
		// which turns both gestures off.
		assertEquals(0, list.getHeaderViewsCount() + list.getFooterViewsCount());
		Host.network(false);
		// setUp started the server only once, so the network stays off for this page's first load.
		NewsListPage offline = start(NewsListPage.class, 42958);
		Host.until(() -> offline.findViewById(R.id.tv_noresult).getVisibility() == View.VISIBLE);
		assertEquals("请检查网络是否连接正常", ShadowToast.getTextOfLatestToast());
	}
}
