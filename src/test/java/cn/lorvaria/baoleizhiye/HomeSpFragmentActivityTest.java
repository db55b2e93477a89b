/*
 * Starts HomeSpFragmentActivity with title and type extras and checks that the title decides which
 * content fragment is shown. The guide fragment's first tab lists articles loaded page by page,
 * which the tests extend by tapping the footer and reset by pulling to refresh, with and without
 * network. all() reaches that list through the fragment in id_content and GuideCentresTest.list,
 * and Lists counts rows, taps the footer and pulls.
 */
package cn.lorvaria.baoleizhiye;

import static cn.lorvaria.baoleizhiye.GuideCentresTest.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.fragment.FamousCommentaryFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The special-topic screen, started with a title and a type (as HomeFragment's shortcuts do). */
@RunWith(RobolectricTestRunner.class)
public class HomeSpFragmentActivityTest {

	@Before
	public void setUp() {
		Host.startServer();
	}

	@Test
	public void theTitleChoosesThePageAndOtherTitlesShowTheTypesGuides() {
		// The shown title is the extra itself, and type 42737 is passed on unchanged as the search
		// typeid.
		HomeSpFragmentActivity sp = start("生存实况", 42737);
		assertEquals("生存实况", ((TextView) sp.findViewById(R.id.title_name)).getText());
		assertEquals("主播实况：生存第一天", first(all(sp)).getTitle());
		sp.findViewById(R.id.btn_search).performClick();
		Intent search = shadowOf(sp).getNextStartedActivity();
		assertEquals(SearchPage.class.getName(), search.getComponent().getClassName());
		assertEquals(42737, search.getIntExtra("typeid", 0));
		assertEquals("动画：方块小剧场", first(all(start("视频解说", 30158))).getTitle());
		// The commentary title gets FamousCommentaryFragment, here with type 0.
		assertTrue(content(start("主播解说", 0)) instanceof FamousCommentaryFragment);
	}

	@Test
	public void theAllPageLoadsMoreUntilTheLastPage() {
		ListView all = all(start("生存实况", 42737));
		first(all);
		// The first page has 20 rows. One footer tap loads the last 3, and with no pages left the
		// footer is removed.
		assertEquals(20, Lists.rows(all));
		Lists.tapFooter(all);
		Host.until(() -> Lists.rows(all) == 23);
		assertEquals(0, all.getFooterViewsCount());
	}

	@Test
	public void aLoadOrRefreshWithoutNetworkSaysSoAndCanBeTriedAgain() {
		ListView all = all(start("生存实况", 42737));
		first(all);
		Host.network(false);
		Lists.tapFooter(all);
		// Toasts are counted rather than read, so the later check can tell the second failure
		// apart from the first.
		Host.until(() -> ShadowToast.shownToastCount() == 1);
		Host.network(true);
		Lists.tapFooter(all);
		Host.until(() -> Lists.rows(all) == 23);
		Host.network(false);
		Lists.pull(all);
		long t = SystemClock.uptimeMillis(); // a finger runs up the list before the refreshed rows are in
		for (int y = 320; y >= 20; y -= 20)
			all.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 320 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, y, 0));
		all.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 20, 0));
		// The refresh fails without network, and the swipe made during it must leave the 23 rows
		// untouched.
		Host.until(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("请检查网络是否连接正常", ShadowToast.getTextOfLatestToast());
		assertEquals(23, Lists.rows(all));
		Host.network(true);
		Lists.pull(all);
		// A successful refresh replaces the list with the first page only, taking it from 23 back
		// to 20 rows.
		Host.until(() -> Lists.rows(all) == 20);
	}

	@Test
	public void anUnreachableServerIsReported() {
		Host.network(false);
		start("生存实况", 42737);
		Host.until(() -> "请检查网络是否连接正常".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static HomeSpFragmentActivity start(String title, int type) {
		Intent intent = new Intent().putExtra("title", title).putExtra("type", type);
		return Robolectric.buildActivity(HomeSpFragmentActivity.class, intent).setup().get();
	}

	private static Fragment content(HomeSpFragmentActivity sp) {
		return sp.getSupportFragmentManager().findFragmentById(R.id.id_content);
	}

	/**
	 * The guide list is tab 0 of R.id.guide_pager inside the content fragment, so this helper only
	 * fits titles that show the guide fragment.
	 */
	private static ListView all(HomeSpFragmentActivity sp) {
		return GuideCentresTest.list((ViewPager) content(sp).getView().findViewById(R.id.guide_pager), 0);
	}
}
