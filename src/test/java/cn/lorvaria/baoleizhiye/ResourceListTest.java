/*
 * Tests the category list ResManagerDownListZz and the search list SearchResManagerDownList, both
 * built on a DropDownListView and fed by Host's server. rows() and row() skip header and footer
 * views, so counts and indices refer to data rows only; PhoneassistCollectionTest imports rows()
 * as well. The tests load more pages with the footer click, reload with onRefresh, open the
 * detail, pass the category on to the search, and check that failed or empty loads hide the
 * progress and show a toast.
 */
package cn.lorvaria.baoleizhiye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import cn.lorvaria.baoleizhiye.data.NewsRaiders;
import cn.lorvaria.baoleizhiye.view.DropDownListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Resources of one category (ResManagerDownListZz) and the resource search (SearchResManagerDownList). */
@RunWith(RobolectricTestRunner.class)
public class ResourceListTest {

	@Before
	public void setUp() {
		Host.startServer();
	}

	static int rows(ListView list) {
		// A list with one header, one footer and ten data rows reports getCount 12, so rows
		// returns 10.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static NewsRaiders row(ListView list, int i) {
		// Index i is shifted past the headers, so row(list, 0) is the first data row whatever
		// headers are present.
		return (NewsRaiders) list.getItemAtPosition(i + list.getHeaderViewsCount());
	}

	@Test
	public void categoryListPagesRefreshesAndOpensDetailAndSearch() {
		Intent start = new Intent().putExtra("typeid", 42731).putExtra("title", "极致跑酷");
		ResManagerDownListZz page = Robolectric.buildActivity(ResManagerDownListZz.class, start).setup().get();
		DropDownListView list = page.findViewById(R.id.listview_raiders);
		Host.until(() -> rows(list) == 10);
		// Calling onClick with the list itself acts as the footer tap: the category's second page
		// adds two rows, 10 to 12.
		list.onClick(list);
		Host.until(() -> rows(list) == 12);
		// onRefresh reloads from the first page and replaces the rows instead of appending, so the
		// count returns to ten.
		list.onRefresh();
		Host.until(() -> rows(list) == 10);
		assertEquals("彩虹跑酷", row(list, 0).getShortTitle());
		// Clicking at the header count picks the first data row; its detail intent carries aid and
		// downios as strings.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(page).getNextStartedActivity();
		assertEquals(ResManagerDetailZzPage.class.getName(), detail.getComponent().getClassName());
		assertEquals("3006", detail.getStringExtra("aid"));
		assertEquals("10086006", detail.getStringExtra("downios"));
		((EditText) page.findViewById(R.id.searched)).setText(" 浮岛 ");
		page.findViewById(R.id.btn_search).performClick();
		Intent search = shadowOf(page).getNextStartedActivity();
		assertEquals(42731, search.getIntExtra("typeid", 0));
		assertEquals("浮岛", search.getStringExtra("result"));
	}

	@Test
	public void searchKeepsTheKeywordOnLaterPagesAndHandsTheTypeToTheDetail() {
		// An empty result extra leaves the keyword grid showing, and searching with the empty box
		// only toasts.
		Intent start = new Intent().putExtra("typeid", 42731).putExtra("typeKey", 42731).putExtra("result", "");
		SearchResManagerDownList page = Robolectric.buildActivity(SearchResManagerDownList.class, start).setup().get();
		GridView keywords = page.findViewById(R.id.gd_key);
		Host.until(() -> keywords.getAdapter() != null && keywords.getAdapter().getCount() == 6);
		page.findViewById(R.id.btn_search).performClick();
		assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
		DropDownListView list = page.findViewById(R.id.listview_raiders);
		((EditText) page.findViewById(R.id.searched)).setText("浮岛");
		page.findViewById(R.id.btn_search).performClick();
		Host.until(() -> rows(list) == 10);
		// The search's second page has one row, where the category list had two, and every row on
		// the refreshed page keeps the keyword.
		list.onClick(list);
		Host.until(() -> rows(list) == 11);
		list.onRefresh();
		Host.until(() -> rows(list) == 10);
		for (int i = 0; i < 10; i++) {
			assertTrue(row(list, i).getTitle().startsWith("浮岛"));
		}
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(page).getNextStartedActivity();
		// A detail started from the search receives the category as the int extra restype.
		assertEquals(42731, detail.getIntExtra("restype", 0));
		// Keyword position 3 runs its own search, which returns a single row.
		keywords.performItemClick(null, 3, 3);
		Host.until(() -> rows(list) == 1 && row(list, 0).getShortTitle().equals("彩虹跑酷"));
	}

	@Test
	public void aFailedLoadEndsItsLoadingAndIsTriedAgain() {
		Intent start = new Intent().putExtra("typeid", 42731).putExtra("typeKey", 42731).putExtra("result", "");
		// With the network off, each page shows exactly one toast and hides its progress;
		// shownToastCount tells the two failures apart.
		Host.network(false);
		ResManagerDownListZz offline = Robolectric.buildActivity(ResManagerDownListZz.class, start).setup().get();
		Host.until(() -> ShadowToast.shownToastCount() == 1);
		assertEquals(View.GONE, offline.findViewById(R.id.progress_list_raiders).getVisibility());
		SearchResManagerDownList search = Robolectric.buildActivity(SearchResManagerDownList.class, start).setup().get();
		((EditText) search.findViewById(R.id.searched)).setText("浮岛");
		search.findViewById(R.id.btn_search).performClick();
		Host.until(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(View.GONE, search.findViewById(R.id.progress_list_raiders).getVisibility());
		Host.network(true);
		// With the network back, a fresh category list and the earlier search page both load, then
		// each one's footer fails once offline and succeeds after.
		DropDownListView list = Robolectric.buildActivity(ResManagerDownListZz.class, start).setup().get().findViewById(R.id.listview_raiders);
		Host.until(() -> rows(list) == 10);
		failsThenLoadsMore(list, 12);
		DropDownListView found = search.findViewById(R.id.listview_raiders);
		search.findViewById(R.id.btn_search).performClick();
		Host.until(() -> rows(found) == 10);
		failsThenLoadsMore(found, 11);
		// scrolling the shown rows while the next search is on its way
		search.findViewById(R.id.btn_search).performClick();
		// The scroll happens while the repeated search is loading, so the list must cope with
		// scrolling its old rows before it settles on ten.
		found.scrollListBy(found.getHeight());
		Host.until(() -> rows(found) == 10);
	}

	/** A footer tap fails without network; with it back the footer loads the next page. */
	private static void failsThenLoadsMore(DropDownListView list, int all) {
		// The toast count is read first, so the offline failure is recognised as exactly one more
		// toast.
		int shown = ShadowToast.shownToastCount();
		Host.network(false);
		list.onClick(list);
		Host.until(() -> ShadowToast.shownToastCount() == shown + 1);
		Host.network(true);
		list.onClick(list);
		Host.until(() -> rows(list) == all);
	}

	@Test
	public void emptyListsSayThereIsNothing() {
		// typeid 1 has no resources, and the search in 42717 for that phrase has no hits; each
		// case ends in its own toast.
		Robolectric.buildActivity(ResManagerDownListZz.class, new Intent().putExtra("typeid", 1)).setup();
		Host.until(() -> "没有攻略".equals(ShadowToast.getTextOfLatestToast()));
		SearchResManagerDownList search = Robolectric.buildActivity(SearchResManagerDownList.class,
				new Intent().putExtra("typeid", 42717)).setup().get();
		((EditText) search.findViewById(R.id.searched)).setText("没有这种地图");
		search.findViewById(R.id.btn_search).performClick();
		Host.until(() -> "无搜索结果".equals(ShadowToast.getTextOfLatestToast()));
	}
}
