/*
 * Checks MapListPage's list against StandInServer. The tests cover paging with the footer until
 * the last page drops it, refreshing back to the first page, opening an article, an empty channel,
 * and recovery after loads that fail with the network off. open starts the server, which also
 * turns the network back on, and returns the page's DropDownListView.
 */
package cn.lorvaria.baoleizhiye;

import static cn.lorvaria.baoleizhiye.ResourceListTest.row;
import static cn.lorvaria.baoleizhiye.ResourceListTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import cn.lorvaria.baoleizhiye.view.DropDownListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** MapListPage, started with the extras its code reads. */
@RunWith(RobolectricTestRunner.class)
public class MapListPageTest {

	static DropDownListView open(int typeid) {
		Host.startServer();
		Intent start = new Intent().putExtra("typeid", typeid).putExtra("title", "地图");
		return Robolectric.buildActivity(MapListPage.class, start).setup().get().findViewById(R.id.listview);
	}

	@Test
	public void pagesKeepTheLastPageRefreshAndOpenTheNews() {
		DropDownListView list = open(42731);
		// The first page holds 10 rows and the next brings the total to 12. After that last page
		// no footer remains.
		Host.until(() -> rows(list) == 10);
		list.onClick(list);
		Host.until(() -> rows(list) == 12);
		assertEquals(0, list.getFooterViewsCount());
		list.onRefresh();
		Host.until(() -> rows(list) == 10);
		int first = list.getHeaderViewsCount();
		// A null view is passed, so the page's item click must work from the position and id
		// alone.
		list.performItemClick(null, first, list.getItemIdAtPosition(first));
		Intent news = shadowOf((MapListPage) list.getContext()).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
		assertEquals(row(list, 0).getAid(), news.getStringExtra("aid"));
	}

	@Test
	public void anEmptyOrFailedLoadStopsItsIndicatorsAndAFailedPageCanBeAskedAgain() {
		DropDownListView empty = open(1);
		// No rows are awaited for typeid 1. The test only waits until the progress view is gone,
		// which shows the empty load stopped it.
		Host.until(() -> ((MapListPage) empty.getContext()).findViewById(R.id.progress_list).getVisibility() == View.GONE);
		DropDownListView list = open(42731);
		Host.until(() -> rows(list) == 10);
		Host.network(false);
		// Toasts are counted from this point, so earlier ones do not affect the waits.
		int toasts = ShadowToast.shownToastCount();
		Lists.tapFooter(list);
		Host.until(() -> ShadowToast.shownToastCount() == toasts + 1);
		Lists.pull(list);
		Host.until(() -> ShadowToast.shownToastCount() == toasts + 2);
		// This page is built directly rather than through open, because open restarts the server
		// and would switch the network back on.
		MapListPage offline = Robolectric.buildActivity(MapListPage.class, new Intent().putExtra("typeid", 42731)).setup().get();
		Host.until(() -> offline.findViewById(R.id.progress_list).getVisibility() == View.GONE);
		Host.network(true);
		// After the failed tap the same footer still loads the second page.
		Lists.tapFooter(list);
		Host.until(() -> rows(list) == 12);
		Lists.pull(list);
		Host.until(() -> rows(list) == 10);
	}

	@Test
	public void aSinglePageIsShownWithItsFooterClosed() {
		DropDownListView list = open(42962);
		Host.until(() -> rows(list) == 5);
		assertEquals(0, list.getFooterViewsCount());
	}
}
