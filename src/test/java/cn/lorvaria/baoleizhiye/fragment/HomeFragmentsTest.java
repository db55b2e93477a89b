/*
 * Hosts each home fragment alone in a bare FragmentActivity through show(). show() commits the
 * fragment with commitNow into android.R.id.content and waits until its list holds a set number of
 * rows besides headers and footers. Each test then follows the banner carousel through its
 * RadioGroup of dots, taps rows, banners and shortcut views, and reads the started intent with
 * opened(), which also asserts the target activity class. Every test reassigns the host field, so
 * the activity must be built before opened() is used.
 */
package cn.lorvaria.baoleizhiye.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import cn.lorvaria.baoleizhiye.Host;
import cn.lorvaria.baoleizhiye.HomeSpFragmentActivity;
import cn.lorvaria.baoleizhiye.NewsDetailActivity;
import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.ResManagerDetailZzPage;
import cn.lorvaria.baoleizhiye.ResManagerDownListZz;
import cn.lorvaria.baoleizhiye.SearchPage;

import com.yarolegovich.discretescrollview.DiscreteScrollView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The home fragments, each hosted in a plain FragmentActivity (nothing in the app hosts them):
 * banner carousel, list and shortcut tiles against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentsTest {
	/**
	 * The current test's activity; opened() reads the next started intent from it.
	 */
	private FragmentActivity host;

	@Before
	public void setUp() {
		Host.startServer();
	}

	@Test
	public void homeFragmentRotatesItsBannersAndOpensArticlesAndShortcuts() {
		ListView list = show(new HomeFragment(), R.id.search_result_strategy_list, 2);
		DiscreteScrollView banners = (DiscreteScrollView) host.findViewById(R.id.tuijian_pager);
		RadioGroup dots = (RadioGroup) host.findViewById(R.id.radioGroup1);
		// four banners, starting at the third; the carousel moves on by itself
		Host.until(() -> dots.getCheckedRadioButtonId() == R.id.radio2);
		Host.until(() -> dots.getCheckedRadioButtonId() == R.id.radio3);
		banners.findViewHolderForAdapterPosition(banners.getCurrentItem()).itemView
				.findViewById(R.id.tuijian_header_img).performClick();
		assertEquals("3602", opened(NewsDetailActivity.class).getStringExtra("aid"));
		// Position 1 counts any header rows, and here it opens aid 3601.
		list.performItemClick(null, 1, 0);
		assertEquals("3601", opened(NewsDetailActivity.class).getStringExtra("aid"));
		host.findViewById(R.id.drsk).performClick();
		Intent shortcut = opened(HomeSpFragmentActivity.class);
		// The drsk shortcut passes its type code and its title to HomeSpFragmentActivity.
		assertEquals(42733, shortcut.getIntExtra("type", 0));
		assertEquals("先遣服", shortcut.getStringExtra("title"));
	}

	@Test
	public void homeFragment2ShowsBannersAndNewsAndSearches() {
		ListView list = show(new HomeFragment2(), R.id.search_result_strategy_list, 2);
		DiscreteScrollView banners = (DiscreteScrollView) host.findViewById(R.id.tuijian_pager);
		// Only the banner adapter is awaited here; the banners are not clicked.
		Host.until(() -> banners.getAdapter() != null);
		list.performItemClick(null, 2, 0);
		assertEquals("3602", opened(NewsDetailActivity.class).getStringExtra("aid"));
		host.findViewById(R.id.btn_search).performClick();
		// btn_search passes a typeid extra to SearchPage.
		assertEquals(42288, opened(SearchPage.class).getIntExtra("typeid", 0));
	}

	@Test
	public void homeFragment3ListsResourcesAndItsTilesOpenTheirLists() {
		ListView list = show(new HomeFragment3(), R.id.listview_raiders, 2);
		RadioGroup dots = (RadioGroup) host.findViewById(R.id.radioGroup1);
		// two banners; the third position is the first banner again
		Host.until(() -> dots.getCheckedRadioButtonId() == R.id.radio0);
		// a tap on the tiles' edge, beside the shortcuts, opens nothing
		long t = SystemClock.uptimeMillis();
		// The touch lands at pixel (2, 2). Idling for a second lets any delayed click run before
		// the test asserts that nothing started.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 2, 2, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(shadowOf(host).getNextStartedActivity());
		// Adding getHeaderViewsCount skips the headers, so this taps the second resource, aid
		// 3006.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		assertEquals("3006", opened(ResManagerDetailZzPage.class).getStringExtra("aid"));
		// The pvp tile opens ResManagerDownListZz with its typeid and the title PVP.
		host.findViewById(R.id.pvp).performClick();
		Intent tile = opened(ResManagerDownListZz.class);
		assertEquals(42723, tile.getIntExtra("typeid", 0));
		assertEquals("PVP", tile.getStringExtra("title"));
	}

	@Test
	public void homeFragment3WithoutNetworkStopsItsSpinner() {
		// The network is off before the fragment loads, so it must toast 没有攻略 and hide
		// progress_list_raiders. show() is not used because no rows ever arrive.
		Host.network(false);
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment3()).commitNow();
		Host.until(() -> ShadowToast.showedToast("没有攻略"));
		assertEquals(View.GONE, host.findViewById(R.id.progress_list_raiders).getVisibility());
	}

	/** Hosts the fragment and waits until its list shows the given number of rows. */
	private ListView show(Fragment fragment, int listId, int rows) {
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		ListView list = (ListView) host.findViewById(listId);
		// getAdapter is checked first because the list has none until data loads; header and
		// footer views are subtracted, so only data rows are counted.
		Host.until(() -> list.getAdapter() != null
				&& list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
		return list;
	}

	private Intent opened(Class<?> screen) {
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
