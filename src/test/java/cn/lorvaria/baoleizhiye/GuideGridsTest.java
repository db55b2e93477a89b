/*
 * Tests the article grids of the creature, crafting and skin guides and of the two
 * keyword-filtered topic pages. It covers first pages, search typeids, filtering as text is typed,
 * paging to the end, and what happens when a next page fails. grid() finds a grid under either of
 * two ids in an activity, fragment or view, and tab(Fragment, i) reaches a tab nested inside
 * another tab. Paging is driven by scrolling or flinging to the end through Lists. It is observed
 * through the loading footer, the adapter count and the request log returned by Lists.asked, while
 * Host.network turns the connection off and on in between.
 */
package cn.lorvaria.baoleizhiye;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import cn.lorvaria.baoleizhiye.data.NewsRaiders;
import cn.lorvaria.baoleizhiye.fragment.NewsGridFragment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The article grids: creatures, crafting, skins and the keyword-filtered topic lists. */
@RunWith(RobolectricTestRunner.class)
public class GuideGridsTest {

	@Before
	public void setUp() {
		Host.startServer();
	}

	@Test
	public void theCreatureGuideShowsEachKindsGridAndSearchesItsTab() {
		BiologyPage page = Robolectric.buildActivity(BiologyPage.class).setup().get();
		ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
		// The creature guide nests pagers: outer tab 0 holds its own pager, and that pager's tab 0
		// is the first grid.
		assertEquals("猪与牛：友好生物图鉴", first(grid(tab(tab(pager, 0), 0))).getTitle());
		opens(page, grid(tab(tab(pager, 0), 0)), "3202");
		pager.setCurrentItem(2, false);
		// Outer tab 2 holds a grid directly rather than a nested pager.
		assertEquals("末影龙：终界的BOSS", first(grid(tab(pager, 2))).getTitle());
		page.findViewById(R.id.btn_search).performClick();
		Intent search = shadowOf(page).getNextStartedActivity();
		assertEquals(32938, search.getIntExtra("typeid", 0));
		// For this tab, the search intent carries intenttype 1 as well as the typeid.
		assertEquals(1, search.getIntExtra("intenttype", 0));
	}

	@Test
	public void aCraftingCategoryOpensItsArticleGrid() {
		HCBPage page = Robolectric.buildActivity(HCBPage.class).setup().get();
		ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
		// Tapping tv_zh in crafting tab 1 starts HCListPage with a sid extra, and that page lists
		// the sid's articles.
		tab(pager, 1).getView().findViewById(R.id.tv_zh).performClick();
		HCListPage list = Host.next(page);
		assertEquals(1947, list.getIntent().getIntExtra("sid", 0));
		assertEquals("工作台与熔炉合成表", first(grid(list)).getTitle());
		opens(list, grid(list), "3101");
	}

	@Test
	public void theTopicGridsFilterAsTheKeywordIsTyped() {
		// Both topic pages take the same sid and title extras, so every check runs on each of
		// them.
		for (Class<? extends Activity> type : new Class[] {SpecicalRaiderPage.class, SynthesisListPage.class}) {
			Intent intent = new Intent().putExtra("sid", 1947).putExtra("title", "合成");
			Activity page = Robolectric.buildActivity(type, intent).setup().get();
			GridView grid = grid(page);
			first(grid);
			((EditText) page.findViewById(R.id.et_search)).setText("钻石");
			Host.until(() -> grid.getAdapter().getCount() == 1);
			opens(page, grid, "3102");
		}
	}

	@Test
	public void onlyTheLastTypedTextsItemsShowAndAnEmptyResultLeavesNoneOfThem() {
		for (Class<? extends Activity> type : new Class[] {SpecicalRaiderPage.class, SynthesisListPage.class}) {
			Activity page = Robolectric.buildActivity(type, new Intent().putExtra("sid", 1947)).setup().get();
			GridView grid = grid(page);
			first(grid);
			EditText box = (EditText) page.findViewById(R.id.et_search);
			// Two texts are typed back to back. After settling, the grid must still hold only the
			// later text's single item, so a late answer for the first text must not add rows.
			box.setText("合集");
			box.setText("钻石");
			Host.until(() -> grid.getAdapter().getCount() == 1);
			settle();
			assertEquals(1, grid.getAdapter().getCount());
			box.setText("没有这种东西");
			// A keyword with no match must show the none-result layout and leave the grid empty,
			// rather than keeping the previous item.
			Host.until(() -> page.findViewById(R.id.tongyong_none_result_layout).getVisibility() == View.VISIBLE);
			assertEquals(0, grid.getCount());
		}
	}

	@Test
	public void theSkinGuideShowsEachSeriesGrid() {
		SkinPage page = Robolectric.buildActivity(SkinPage.class).setup().get();
		ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
		assertEquals("LOL系列皮肤：德玛西亚之力", first(grid(tab(pager, 0))).getTitle());
		opens(page, grid(tab(pager, 0)), "3301");
		page.findViewById(R.id.btn_search).performClick();
		assertEquals(7724, shadowOf(page).getNextStartedActivity().getIntExtra("typeid", 0));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageUntilTheLast() {
		ViewPager creatures = (ViewPager) Robolectric.buildActivity(BiologyPage.class).setup().get().findViewById(R.id.pager);
		// Every grid starts with a page of 20 and ends at its stated total: 22 for creatures and
		// skins, 24 for crafting, and 21 for the topic pages after the keyword.
		pagesToTheEnd(tab(tab(creatures, 0), 0).getView(), 22);
		ViewPager skins = (ViewPager) Robolectric.buildActivity(SkinPage.class).setup().get().findViewById(R.id.pager);
		pagesToTheEnd(tab(skins, 0).getView(), 22);
		Intent crafting = new Intent().putExtra("sid", 1947);
		pagesToTheEnd(Robolectric.buildActivity(HCListPage.class, crafting).setup().get().getWindow().getDecorView(), 24);
		for (Class<? extends Activity> type : new Class[] {SpecicalRaiderPage.class, SynthesisListPage.class}) {
			Activity page = Robolectric.buildActivity(type, crafting).setup().get();
			first(grid(page));
			((EditText) page.findViewById(R.id.et_search)).setText("合集");
			pagesToTheEnd(page.getWindow().getDecorView(), 21);
		}
	}

	@Test
	public void aFlingAtTheEndAsksForOnePageAndAFailedPageIsAskedAgain() {
		HCListPage page = Robolectric.buildActivity(HCListPage.class, new Intent().putExtra("sid", 1947)).setup().get();
		GridView grid = grid(page);
		Host.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 20);
		List<String> asked = Lists.asked("a=lists");
		Host.network(false);
		Lists.flingToEnd(grid);
		// A fling passes through several scroll states, yet only one request may have gone out at
		// this point. A second request is then awaited as the retry of the failed page.
		assertEquals(1, asked.size());
		Host.until(() -> asked.size() == 2);
		// The failure must not switch the grid to its empty view while rows are still shown.
		assertEquals(View.GONE, page.findViewById(R.id.tongyong_none_result_layout).getVisibility());
		Host.network(true);
		Lists.scrollToEnd(grid);
		// With the network back, scrolling to the end loads the last page, taking the grid from 20
		// to 24 items.
		Host.until(() -> grid.getAdapter().getCount() == 24);
	}

	@Test
	public void theSkinGridAsksForAFailedPageOnceAndAgainLaterAndASearchReplacesIt() {
		ViewPager skins = (ViewPager) Robolectric.buildActivity(SkinPage.class).setup().get().findViewById(R.id.pager);
		NewsGridFragment lol = (NewsGridFragment) tab(skins, 0);
		GridView grid = grid(lol);
		Host.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 20);
		// Entries matching typeid=7726 are collected. The filters below treat entries starting
		// with http as requests sent and entries starting with done as answers received.
		List<String> page2 = Lists.asked("typeid=7726");
		Host.network(false);
		Lists.flingToEnd(grid);
		Host.until(() -> page2.stream().anyMatch(u -> u.startsWith("done ")));
		// Only one request for the failed page may be sent before its answer arrives.
		assertEquals(1, page2.stream().filter(u -> u.startsWith("http")).count());
		assertEquals(View.GONE, lol.getView().findViewById(R.id.gametujian_none_result_layout).getVisibility());
		Host.network(true);
		pagesToTheEnd(lol.getView(), 22);
		// search on the fragment replaces all the paged rows with the single matching result.
		lol.search("LOL");
		Host.until(() -> grid.getAdapter().getCount() == 1);
	}

	@Test
	public void eachNextPageIsAskedForOnceAndAgainAfterItFails() {
		for (Class<? extends Activity> type : new Class[] {SpecicalRaiderPage.class, SynthesisListPage.class}) {
			// without a sid the grid pages through every article
			GridView all = grid(Robolectric.buildActivity(type).setup().get());
			first(all);
			Lists.flingToEnd(all); // several scroll states before the page arrives
			Host.until(() -> all.getAdapter().getCount() >= 40);
			settle();
			// settle lets any duplicate page request finish, and the count must still be exactly
			// two pages of 20.
			assertEquals(40, all.getAdapter().getCount());
			Activity page = Robolectric.buildActivity(type, new Intent().putExtra("sid", 1947)).setup().get();
			GridView grid = grid(page);
			first(grid);
			Host.network(false);
			// One scroll made while offline fails. After settling and reconnecting, the empty view
			// must stay hidden, and a second scroll loads the remaining 4 items, taking the grid
			// from 20 to 24.
			Lists.scrollToEnd(grid);
			settle();
			Host.network(true);
			assertEquals(View.GONE, page.findViewById(R.id.tongyong_none_result_layout).getVisibility());
			Lists.scrollToEnd(grid);
			Host.until(() -> grid.getAdapter().getCount() == 24);
		}
	}

	@Test
	public void anEmptyPageOrAnUnreachableServerShowsTheEmptyView() {
		Activity page = Robolectric.buildActivity(SpecicalRaiderPage.class, new Intent().putExtra("sid", 1947)).setup().get();
		first(grid(page));
		((EditText) page.findViewById(R.id.et_search)).setText("没有这种东西");
		View none = page.findViewById(R.id.tongyong_none_result_layout);
		Host.until(() -> none.getVisibility() == View.VISIBLE);
		Host.network(false);
		// A fresh HCListPage opened while offline has no rows at all, so it must show its empty
		// view too.
		View empty = Robolectric.buildActivity(HCListPage.class, new Intent().putExtra("sid", 1947)).setup().get()
				.findViewById(R.id.tongyong_none_result_layout);
		Host.until(() -> empty.getVisibility() == View.VISIBLE);
	}

	@Test
	public void aFailedNextPageKeepsTheRowsAndComesOnceWhenTheGridIsFlungToItsEnd() {
		ViewPager creatures = (ViewPager) Robolectric.buildActivity(BiologyPage.class).setup().get().findViewById(R.id.pager);
		View root = tab(tab(creatures, 0), 0).getView();
		GridView grid = grid(root);
		Host.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 20);
		List<String> asked = Lists.asked("a=lists");
		Host.network(false);
		// The offline scroll must be reported by the toast while the 20 rows stay and the empty
		// view stays hidden.
		Lists.scrollToEnd(grid);
		Host.until(() -> ShadowToast.showedToast("请检查网络是否连接正常"));
		assertEquals(View.GONE, root.findViewById(R.id.gametujian_none_result_layout).getVisibility());
		Host.network(true);
		Lists.flingToEnd(grid);
		Host.until(() -> grid.getAdapter().getCount() == 22);
		// Page 2 must have been sent exactly twice, once for the failed try and once now, and page
		// 3 never, because the 22 items fit in two pages.
		assertEquals(2, asked.stream().filter(u -> u.startsWith("http") && u.contains("&page=2&")).count());
		assertEquals(0, asked.stream().filter(u -> u.contains("&page=3&")).count());
	}

	/** The grid shows a first page with more to come, then all items once, scrolled to the end. */
	private static void pagesToTheEnd(View root, int all) {
		GridView grid = grid(root);
		View more = root.findViewById(R.id.layout_loading);
		// The layout_loading footer is visible while more pages remain and gone once the last page
		// is in.
		Host.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 20);
		assertEquals(View.VISIBLE, more.getVisibility());
		Lists.scrollToEnd(grid);
		Host.until(() -> more.getVisibility() == View.GONE);
		// A page loaded twice would raise the adapter count but not the size of the aid set, so
		// comparing the two catches duplicates.
		Set<String> aids = new HashSet<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			aids.add(((NewsRaiders) grid.getAdapter().getItem(i)).getAid());
		}
		assertEquals(all, grid.getAdapter().getCount());
		assertEquals(all, aids.size());
	}

	/** Lets answers still on their way arrive. */
	private static void settle() {
		// Waits 500 ms of wall time by polling Host.until against a deadline, so late answers can
		// reach the adapter before the next assertion.
		long end = System.currentTimeMillis() + 500;
		Host.until(() -> System.currentTimeMillis() > end);
	}

	private static Fragment tab(ViewPager pager, int i) {
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
	}

	/**
	 * Reaches a tab inside a fragment's own R.id.pager; for example, tab(tab(pager, 0), 0) is the
	 * first tab inside outer tab 0.
	 */
	private static Fragment tab(Fragment outer, int i) {
		return tab((ViewPager) outer.getView().findViewById(R.id.pager), i);
	}

	/**
	 * The root is taken from an Activity's decor view, a Fragment's view, or the View itself, and
	 * any other host fails the cast. grid_tongyong is looked up first and grid_gametujian is the
	 * fallback.
	 */
	private static GridView grid(Object host) {
		View root = host instanceof Activity ? ((Activity) host).getWindow().getDecorView()
				: host instanceof Fragment ? ((Fragment) host).getView() : (View) host;
		GridView grid = (GridView) root.findViewById(R.id.grid_tongyong);
		return grid != null ? grid : (GridView) root.findViewById(R.id.grid_gametujian);
	}

	/**
	 * Waits for any item and returns item 0. Unlike the list helper in GuideCentresTest, it does
	 * not skip header views.
	 */
	private static NewsRaiders first(GridView grid) {
		Host.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		return (NewsRaiders) grid.getAdapter().getItem(0);
	}

	private static void opens(Activity page, GridView grid, String aid) {
		// A null view and row id 0 are enough for performItemClick. The started intent must carry
		// the given aid and row 0's title.
		grid.performItemClick(null, 0, 0);
		Lists.assertArticle(shadowOf(page).getNextStartedActivity(), aid, first(grid).getTitle());
	}
}
