package cn.lorvaria.baoleizhiye;

import static cn.lorvaria.baoleizhiye.ResourceListTest.row;
import static cn.lorvaria.baoleizhiye.ResourceListTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.lorvaria.baoleizhiye.view.DropDownListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
		Host.until(() -> rows(list) == 10);
		list.onClick(list);
		Host.until(() -> rows(list) == 12);
		assertEquals(0, list.getFooterViewsCount());
		list.onRefresh();
		Host.until(() -> rows(list) == 10);
		int first = list.getHeaderViewsCount();
		list.performItemClick(null, first, list.getItemIdAtPosition(first));
		Intent news = shadowOf((MapListPage) list.getContext()).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
		assertEquals(row(list, 0).getAid(), news.getStringExtra("aid"));
	}

	@Test
	public void aSinglePageIsShownWithItsFooterClosed() {
		DropDownListView list = open(42962);
		Host.until(() -> rows(list) == 5);
		assertEquals(0, list.getFooterViewsCount());
	}
}
