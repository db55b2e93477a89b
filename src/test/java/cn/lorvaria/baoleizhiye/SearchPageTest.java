/*
 * Tests SearchPage in its default mode, with a keyword grid, and in its channel-scoped mode.
 * start() builds the page and keeps the results ListView in a field, and type() fills the box and
 * presses search, so every test calls start before type. Helpers from Lists count data rows, tap a
 * row and check the article it opens, and scroll to the end to request the next page. The tests
 * cover keyword taps, paging until a short last page removes the footer, repeated searches, no
 * hits, and the broken-network view with its retry.
 */
package cn.lorvaria.baoleizhiye;

import static cn.lorvaria.baoleizhiye.Lists.assertArticle;
import static cn.lorvaria.baoleizhiye.Lists.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** SearchPage as the 推荐 search button starts it (typeid 42958, type typeid) and, scoped, with intenttype. */
@RunWith(RobolectricTestRunner.class)
public class SearchPageTest {
	/**
	 * Set by start(); stays null until a test calls it.
	 */
	private SearchPage search;
	private ListView results;

	@Before
	public void setUp() {
		Host.startServer();
	}

	private void start(Intent intent) {
		search = Robolectric.buildActivity(SearchPage.class, intent).setup().get();
		results = (ListView) search.findViewById(R.id.lv_gift);
	}

	private void start() {
		start(new Intent().putExtra("typeid", 42958).putExtra("type", "typeid"));
	}

	private void type(String words) {
		((EditText) search.findViewById(R.id.searched)).setText(words);
		search.findViewById(R.id.btn_search).performClick();
	}

	@Test
	public void aKeywordTapSearchesAndAResultOpensTheArticle() {
		start();
		GridView keywords = (GridView) search.findViewById(R.id.gd_key);
		Host.until(() -> keywords.getAdapter() != null);
		assertEquals(6, keywords.getAdapter().getCount());
		// The click passes a real item view for position 2; it fills the box with that keyword,
		// searches, and hides the keyword panel.
		keywords.performItemClick(keywords.getAdapter().getView(2, null, keywords), 2, 2);
		assertEquals("武器", ((EditText) search.findViewById(R.id.searched)).getText().toString());
		Host.until(() -> rows(results) == 4);
		assertEquals(View.GONE, search.findViewById(R.id.rl_key).getVisibility());
		// Result row 2 opens article 1203.
		assertArticle(Lists.tapRow(search, results, 2), "1203", "武器图鉴：突击步枪全解析");
	}

	@Test
	public void typedSearchPagesAtTheEndUntilThereIsNoMoreAndAnEmptyBoxOnlyToasts() {
		start();
		// A single space counts as an empty box and only toasts.
		type(" ");
		assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
		type("资讯");
		// A full page is 20 rows with one footer; scrolling to the end fetches a last page of one
		// row, after which the footer is removed since there is no more.
		Host.until(() -> rows(results) == 20);
		assertEquals(1, results.getFooterViewsCount());
		Lists.scrollToEnd(results);
		Host.until(() -> rows(results) == 21);
		assertEquals(0, results.getFooterViewsCount());
	}

	@Test
	public void aSecondSearchKeepsOneFooterAndAFailedPageIsAskedForAgain() {
		start();
		type("资讯");
		Host.until(() -> rows(results) == 20);
		ListAdapter first = results.getAdapter();
		// Repeating the same search must build a new adapter and still keep only one footer, even
		// with the list scrolled while the request is under way.
		type("资讯");
		// scrolling the shown rows while the search is on its way
		results.scrollListBy(results.getHeight());
		Host.until(() -> results.getAdapter() != first && rows(results) == 20);
		assertEquals(1, results.getFooterViewsCount());
		// An offline page request shows the access-error toast; scrolling to the end again asks
		// for the same page, which then adds the 21st row.
		Host.network(false);
		Lists.scrollToEnd(results);
		Host.until(() -> "数据访问有异常, 请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		Host.network(true);
		Lists.scrollToEnd(results);
		Host.until(() -> rows(results) == 21);
	}

	@Test
	public void aSearchWithoutHitsShowsTheNoResultText() {
		start();
		type("没有这个词");
		// With no hits, the no-result text shows and the list is hidden.
		Host.until(() -> search.findViewById(R.id.tv_noResult).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, results.getVisibility());
		search.findViewById(R.id.btn_back).performClick();
		assertTrue(search.isFinishing());
	}

	@Test
	public void withoutNetworkTheBrokenNetworkViewShowsAndItsRetrySearches() {
		// Offline from the start, the keyword request and the search both fail, giving two toasts
		// and the broken-network view.
		Host.network(false);
		start();
		type("武器");
		Host.until(() -> search.findViewById(R.id.broken_net_refresh) != null);
		// both the keyword and the search request fail, each with its toast
		Host.until(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("网络状态不好哦,请检查网络是否正常", ShadowToast.getTextOfLatestToast());
		Host.network(true);
		// A retry with the network back runs the search, fills the list and removes the view.
		search.findViewById(R.id.broken_net_refresh).performClick();
		Host.until(() -> rows(results) == 4);
		assertNull(search.findViewById(R.id.broken_net_refresh));
	}

	@Test
	public void aRetryThatFailsAgainSaysSoAndAFailureAfterASearchShowsTheViewAgain() {
		Host.network(false);
		start();
		type("武器");
		Host.until(() -> ShadowToast.shownToastCount() == 2);
		View retry = search.findViewById(R.id.broken_net_refresh);
		// A retry that fails again adds a third toast and leaves no animation running on the retry
		// view.
		retry.performClick();
		Host.until(() -> ShadowToast.shownToastCount() == 3);
		assertNull(retry.getAnimation());
		Host.network(true);
		type("武器");
		Host.until(() -> rows(results) == 4);
		assertNull(search.findViewById(R.id.broken_net_refresh));
		// A failure after a successful search brings the view back.
		Host.network(false);
		type("武器");
		Host.until(() -> search.findViewById(R.id.broken_net_refresh) != null);
	}

	@Test
	public void startedWithIntenttypeItSearchesOnlyItsChannel() {
		// intenttype 1 hides the keyword panel and shows the results area at once; the search
		// covers only channel 7104 and returns two rows.
		start(new Intent().putExtra("intenttype", 1).putExtra("typeid", 7104).putExtra("type", "arcenumid"));
		assertEquals(View.GONE, search.findViewById(R.id.rl_key).getVisibility());
		assertEquals(View.VISIBLE, search.findViewById(R.id.rl_content).getVisibility());
		type("武器");
		Host.until(() -> rows(results) == 2);
		assertArticle(Lists.tapRow(search, results, 1), "1208", "霰弹枪与冲锋枪近战对比");
	}
}
