/*
 * Drives the video centre activity under Robolectric. setUp starts the local server and builds
 * VideoPage, and each test moves the outer ViewPager to a tab, reaches that tab's view through the
 * pager's FragmentPagerAdapter, then clicks rows or scrolls lists. Results are checked through
 * titles, row counts and the requests logged by Lists.asked. Tab 1 holds commentators and their
 * videos, tab 2 a nested pager of ranked lists, and tab 5 the topics. Host.network switches
 * failures on and off, and pagesAfterAFailure checks paging after a failed page for any list given
 * to it.
 */
package cn.lorvaria.baoleizhiye;

import static cn.lorvaria.baoleizhiye.GuideCentresTest.first;
import static cn.lorvaria.baoleizhiye.GuideCentresTest.list;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The video centre: commentators and their videos, topics, and the 全部/排行 pages with their order. */
@RunWith(RobolectricTestRunner.class)
public class VideoPageTest {
	private VideoPage page;
	/**
	 * The outer pager, whose tab indices are used throughout: 1 for commentators, 2 for the
	 * ranking pages and 5 for topics.
	 */
	private ViewPager pager;

	@Before
	public void setUp() {
		Host.startServer();
		// setup() runs the activity through create, start and resume, so the pager and its first
		// fragments exist before findViewById is called.
		page = Robolectric.buildActivity(VideoPage.class).setup().get();
		pager = (ViewPager) page.findViewById(R.id.pager);
	}

	@Test
	public void aCommentatorsVideosAndTheTopicsOpenTheirArticles() {
		// The joined titles fix the indices the tests rely on: 推荐 is 0, 主播 is 1, 动画 is 2 and 专题 is
		// 5.
		assertEquals("推荐主播动画多人作品专题", GuideCentresTest.titles(pager));
		// Passing false turns off the scroll animation, so the tab is current at once.
		pager.setCurrentItem(1, false);
		View famous = tab(1);
		ListView videos = (ListView) famous.findViewById(R.id.data_list);
		((ListView) famous.findViewById(R.id.list)).performItemClick(null, 1, 1);
		// Clicking position 1 of the commentator list picks the second commentator, and the header
		// views then show that commentator's name and video count.
		assertEquals("作者名称：方块学园", ((TextView) famous.findViewById(R.id.tv_name)).getText());
		assertEquals("主播实况：生存第一天", first(videos).getTitle());
		assertEquals("视频数量：1", ((TextView) famous.findViewById(R.id.tv_num)).getText());
		// Tapping the first video must open the article with aid 3401 under the same title.
		Lists.assertArticle(Lists.tapRow(page, videos, 0), "3401", "主播实况：生存第一天");
		pager.setCurrentItem(5, false);
		ListView topics = (ListView) tab(5).findViewById(R.id.list);
		assertEquals("新手生存教程：第一夜怎么过", first(topics).getTitle());
		Lists.assertArticle(Lists.tapRow(page, topics, 0), "3404", "新手生存教程：第一夜怎么过");
	}

	@Test
	public void theRankingPageFollowsTheChosenOrder() {
		pager.setCurrentItem(2, false);
		View anim = tab(2);
		ViewPager pages = (ViewPager) anim.findViewById(R.id.guide_pager);
		// The nested pager's page 0 (全部) and page 1 (排行) each hold their own list, reached through
		// GuideCentresTest.list.
		assertEquals("主播实况：生存第一天", first(list(pages, 0)).getTitle());
		ListView top = list(pages, 1);
		assertEquals("动画：方块小剧场", first(top).getTitle());
		// The record of a=lists requests starts only after both lists have loaded, so the click on
		// tv_top is checked alone.
		List<String> asked = Lists.asked("a=lists");
		anim.findViewById(R.id.tv_top).performClick();
		assertEquals(0, asked.size()); // the page shown has its list already
		// The arrow opens a popup of orderings; choosing pop_day must reload the ranking list so
		// that aid 3401 leads it.
		anim.findViewById(R.id.ic_arrow).performClick();
		shadowOf(page.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_day).performClick();
		// The row count must exceed the header count first, so first(top) is never read from an
		// empty list.
		Host.until(() -> top.getAdapter().getCount() > top.getHeaderViewsCount() && first(top).getAid().equals("3401"));
	}

	@Test
	public void switchingCommentatorsShowsOnlyTheChosenOnesVideosOrSaysTheyCannotBeFetched() {
		pager.setCurrentItem(1, false);
		View famous = tab(1);
		ListView videos = (ListView) famous.findViewById(R.id.data_list);
		ListView commentators = (ListView) famous.findViewById(R.id.list);
		// The first commentator's first page of 20 videos must be in before logging starts, so
		// only later requests are counted.
		Host.until(() -> Lists.rows(videos) == 20);
		List<String> asked = Lists.asked("a=lists");
		Lists.scrollToEnd(videos); // its next page is still on its way when the next one is chosen
		commentators.performItemClick(null, 1, 1);
		Lists.pull(videos); // a finger runs over the list before the chosen one's videos are in
		// Both the late page and the chosen commentator's list must be logged as done before
		// checking; afterwards only the chosen one's single video may remain, so the late page is
		// not appended.
		Host.until(() -> asked.stream().filter(u -> u.startsWith("done ")).count() == 2);
		assertEquals("主播实况：生存第一天", first(videos).getTitle());
		assertEquals(1, Lists.rows(videos));
		// With the network off, picking the third commentator must hide the spinner, toast 获取数据失败
		// and leave the list empty rather than showing the previous commentator's video.
		Host.network(false);
		commentators.performItemClick(null, 2, 2);
		View loading = famous.findViewById(R.id.loading_tishi);
		Host.until(() -> loading.getVisibility() == View.GONE);
		assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Lists.rows(videos));
	}

	@Test
	public void topicsThatCannotBeFetchedSaySo() {
		Host.network(false);
		pager.setCurrentItem(5, false);
		View loading = tab(5).findViewById(R.id.loading_tishi);
		Host.until(() -> loading.getVisibility() == View.GONE);
		assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFlingToTheEndAsksForTheNextPageOnceAndAFailedPageAgain() {
		pager.setCurrentItem(1, false);
		// Tab 1's video list shows 20 rows and then 22 after its second page; tab 5's topics go
		// from 10 to 20.
		pagesAfterAFailure((ListView) tab(1).findViewById(R.id.data_list), 20, 22);
		pager.setCurrentItem(5, false);
		pagesAfterAFailure((ListView) tab(5).findViewById(R.id.list), 10, 20);
	}

	@Test
	public void theTopicTabRebuiltAfterLeavingTheKeptRangePagesOnFromItsFirstPage() {
		// Two rounds: jumping back to tab 0 moves tab 5 outside the kept range, so the second
		// round gets a rebuilt tab that must again start at 10 rows and page to 20.
		for (int round = 0; round < 2; round++) {
			pager.setCurrentItem(5, false);
			ListView topics = (ListView) tab(5).findViewById(R.id.list);
			Host.until(() -> Lists.rows(topics) == 10);
			Lists.scrollToEnd(topics);
			Host.until(() -> Lists.rows(topics) == 20);
			pager.setCurrentItem(0, false);
		}
	}

	/** The list's second page fails, then comes once though the list is flung to its end. */
	private static void pagesAfterAFailure(ListView list, int first, int all) {
		Host.until(() -> Lists.rows(list) == first);
		// Logging starts after the first page, so the counts below cover only later requests.
		List<String> asked = Lists.asked("a=lists");
		Host.network(false);
		Lists.scrollToEnd(list);
		// A logged entry starting with "done " and ending in page=2 marks the failed request as
		// finished before the network comes back.
		Host.until(() -> asked.stream().anyMatch(u -> u.startsWith("done ") && u.endsWith("page=2")));
		Host.network(true);
		// A fling to the end must trigger exactly one retry: afterwards the log holds two page=2
		// requests in all (the failed one and the retry) and none for page=3.
		Lists.flingToEnd(list);
		Host.until(() -> Lists.rows(list) == all);
		assertEquals(2, asked.stream().filter(u -> u.startsWith("http") && u.endsWith("page=2")).count());
		assertEquals(0, asked.stream().filter(u -> u.endsWith("page=3")).count());
	}

	private View tab(int i) {
		// The tab's root view comes from the adapter's getItem at that index, and the tests then
		// search that view by id.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
	}
}
