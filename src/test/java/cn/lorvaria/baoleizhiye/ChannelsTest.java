/*
 * Robolectric tests of the five channels in HomeActivity's first fragment, each run against Host's
 * server. channel builds a fresh HomeActivity, moves its pager to a position, and idles the main
 * looper. page finds a nested page by its pager tag, and list waits for an exact row count.
 * Offline cases use Host.network(false). Results are read from row counts, footers, toasts and the
 * activity a tapped row starts.
 */
package cn.lorvaria.baoleizhiye;

import static cn.lorvaria.baoleizhiye.Lists.assertArticle;
import static cn.lorvaria.baoleizhiye.Lists.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The 推荐 tab's channels: 最新, 资讯, 攻略, 视频 and 直播. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
	/**
	 * Set by channel, so tests that read views from home must call channel first.
	 */
	private HomeActivity home;

	@Before
	public void setUp() {
		// Run before every test, so each activity's requests meet Host's server.
		Host.startServer();
	}

	private Fragment channel(int position) {
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Fragment main = home.getSupportFragmentManager().getFragments().get(0); // 推荐 (MainPageFragment)
		((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(position);
		// Idling lets the pager attach the chosen channel's fragment before page looks it up.
		shadowOf(Looper.getMainLooper()).idle();
		return page(main, position);
	}

	private static Fragment page(Fragment host, int position) {
		// The tag joins the pager's view id and position, the form FragmentPagerAdapter uses, so
		// only pages under R.id.pager are found.
		return host.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	private static ListView list(Fragment page, int rows) {
		ListView list = (ListView) page.getView().findViewById(R.id.listview);
		// The wait ends only on this exact count, so each caller states how many rows that page's
		// data has.
		Host.until(() -> rows(list) == rows);
		return list;
	}

	@Test
	public void latestShowsATurningBannerAndAFeedThatOpenArticles() {
		channel(0);
		ViewPager banner = (ViewPager) home.findViewById(R.id.tuijian_pager);
		ListView feed = (ListView) home.findViewById(R.id.search_result_strategy_list);
		// The banner adapter and the 20-row first page must both be ready before the banner's
		// first child is read.
		Host.until(() -> banner.getAdapter() != null && rows(feed) == 20);
		View first = banner.getChildAt(0);
		assertEquals("《堡垒之夜》第五赛季新版本更新内容汇总", ((TextView) first.findViewById(R.id.tv_bannertitle)).getText());
		first.findViewById(R.id.tuijian_header_img).performClick();
		assertArticle(shadowOf(home).getNextStartedActivity(), "1201", "《堡垒之夜》第五赛季新版本更新内容汇总");
		// Five idle seconds turn the banner from page 0 to 1, and the radio indicator follows it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, banner.getCurrentItem());
		assertEquals(R.id.radio1, ((RadioGroup) home.findViewById(R.id.radioGroup1)).getCheckedRadioButtonId());
		assertArticle(Lists.tapRow(home, feed, 1), "1202", "新手入门：跳伞落点选择技巧");
	}

	@Test
	public void latestLoadsTheNextPageAtTheEndUntilThereIsNoMore() {
		channel(0);
		ListView feed = (ListView) home.findViewById(R.id.search_result_strategy_list);
		Host.until(() -> rows(feed) == 20);
		// One footer means another page can still be loaded.
		assertEquals(1, feed.getFooterViewsCount());
		Lists.scrollToEnd(feed);
		// The second page adds 11 rows, making 31, after which the footer is gone.
		Host.until(() -> rows(feed) == 31);
		assertEquals(0, feed.getFooterViewsCount());
	}

	@Test
	public void latestAsksForAFailedPageOnceAndAgainAtTheNextScroll() {
		channel(0);
		ListView feed = (ListView) home.findViewById(R.id.search_result_strategy_list);
		Host.until(() -> rows(feed) == 20);
		// The toast count before going offline, used to prove that the failed page showed exactly
		// one toast.
		int shown = ShadowToast.shownToastCount();
		Host.network(false);
		// A fling to the end while offline requests the next page and fails; the later scroll with
		// network back requests it again.
		Lists.flingToEnd(feed);
		Host.until(() -> ShadowToast.showedToast("数据访问有异常, 请稍后再试"));
		Host.network(true);
		Lists.scrollToEnd(feed);
		Host.until(() -> rows(feed) == 31);
		// Only the one failure toast was added across the failure and the retry.
		assertEquals(shown + 1, ShadowToast.shownToastCount());
	}

	@Test
	public void latestAndNewsLeftWhileTheirLoadsFailCloseQuietly() {
		// Keeps its own controller instead of calling channel, so the activity can be paused,
		// stopped and destroyed while requests are pending.
		ActivityController<HomeActivity> started = Robolectric.buildActivity(HomeActivity.class).setup();
		ListView feed = (ListView) started.get().findViewById(R.id.search_result_strategy_list);
		Host.until(() -> rows(feed) == 20);
		// Uses the news page, channel 1, of the same activity, waiting for its 5 rows.
		ListView news = list(page(started.get().getSupportFragmentManager().getFragments().get(0), 1), 5);
		int[] failed = new int[1];
		// Counts finished requests whose URL is the feed's page 2 or contains typeid=42962, the
		// two loads started below.
		MainApplication.requestQueue.addRequestEventListener((request, event) -> {
			if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().matches(".*(&page=2&|typeid=42962).*")) failed[0]++;
		});
		Host.network(false);
		Lists.scrollToEnd(feed);
		Lists.pull(news);
		// The activity is destroyed while both offline requests are still pending; the test then
		// needs both to finish.
		started.pause().stop().destroy();
		Host.until(() -> failed[0] == 2);
	}

	@Test
	public void latestWithoutNetworkShowsTheBrokenNetworkViewWhoseRetryReloads() {
		// The network is off before the channel is built, so the first load fails and the
		// broken-network view replaces the feed.
		Host.network(false);
		channel(0);
		ListView feed = (ListView) home.findViewById(R.id.search_result_strategy_list);
		Host.until(() -> home.findViewById(R.id.broken_net_refresh) != null);
		assertEquals(View.GONE, feed.getVisibility());
		Host.until(() -> ShadowToast.showedToast("网络状态不好哦,请检查网络是否正常"));
		Host.network(true);
		// Retry with the network back reloads 20 rows, shows the feed, and removes the
		// broken-network view.
		home.findViewById(R.id.broken_net_refresh).performClick();
		Host.until(() -> rows(feed) == 20);
		assertEquals(View.VISIBLE, feed.getVisibility());
		assertNull(home.findViewById(R.id.broken_net_refresh));
	}

	@Test
	public void newsListsItsChannelAndOpensArticles() {
		ListView list = list(channel(1), 5);
		assertArticle(Lists.tapRow(home, list, 3), "1212", "陷阱道具使用技巧");
	}

	@Test
	public void newsAndVideosCanBePulledAgainAfterAFailedRefresh() {
		ListView news = list(channel(1), 5);
		// Passes the error toast the failed pull should show and the row count expected after the
		// working pull.
		Lists.pullFailsThenWorks(news, "请检查网络是否连接正常", 5);
		ListView videos = list(page(channel(3), 0), 4);
		Host.network(false);
		Lists.pull(videos);
		// The wrapping adapter's position 0 is the list's header view, whose first child holds the
		// refresh text.
		View header = ((ViewGroup) videos.getAdapter().getView(0, null, videos)).getChildAt(0);
		// a neighbouring tab's failed load can show the same toast first, so wait for this refresh to end too
		Host.until(() -> ShadowToast.showedToast("没有数据") && !((TextView) header).getText().toString().startsWith("正在刷新"));
		// Only the state line is compared, because the header text puts the refresh time on a
		// second line.
		assertEquals("下拉刷新", ((TextView) header).getText().toString().split("\n")[0]);
	}

	@Test
	public void guidesListTheirTabsAndPageOnTapUntilTheLastPageThenRefresh() {
		Fragment guides = channel(2);
		// Each guide tab has its own fixed first page: 3, 3 and 2 rows, and 10 for the first tab.
		list(page(guides, 1), 3);
		list(page(guides, 2), 3);
		list(page(guides, 3), 2);
		ListView pvp = list(page(guides, 0), 10);
		// A footer tap loads the last page of 2 rows, and the footer goes since no page follows.
		Lists.tapFooter(pvp);
		Host.until(() -> rows(pvp) == 12);
		assertEquals(0, pvp.getFooterViewsCount());
		// Pulling reloads only the first page, back to 10 rows.
		Lists.pull(pvp);
		Host.until(() -> rows(pvp) == 10);
		assertArticle(Lists.tapRow(home, pvp, 0), "1201", "《堡垒之夜》第五赛季新版本更新内容汇总");
	}

	@Test
	public void aGuidePageWhoseNextPageFailsCanBeTappedAgain() {
		ListView pvp = list(page(channel(2), 0), 10);
		Host.network(false);
		// An offline tap fails with a toast, yet the footer still takes a second tap, which then
		// loads 12 rows.
		Lists.tapFooter(pvp);
		Host.until(() -> ShadowToast.showedToast("没有数据"));
		Host.network(true);
		Lists.tapFooter(pvp);
		Host.until(() -> rows(pvp) == 12);
	}

	@Test
	public void videosListTheirTabsAndOpenTheArticle() {
		Fragment videos = channel(3);
		list(page(videos, 1), 2);
		list(page(videos, 2), 2);
		// The first video tab waits last, for 4 rows, and its second row is tapped.
		ListView all = list(page(videos, 0), 4);
		assertArticle(Lists.tapRow(home, all, 1), "1206", "精彩集锦：单局二十杀高光时刻");
	}

	@Test
	public void liveTabsLoadTheirSitesAndTheBackButtonGoesBack() {
		Fragment live = channel(4);
		WebView douyu = (WebView) live.getView().findViewById(R.id.wv_live);
		ShadowWebView web = shadowOf(douyu);
		// Only the first live tab has loaded at this point.
		assertEquals("https://m.douyu.com/roomlists/blzy", web.getLastLoadedUrl());
		ShadowWebView huya = shadowOf((WebView) page(live, 1).getView().findViewById(R.id.wv_live));
		ShadowWebView longzhu = shadowOf((WebView) page(live, 2).getView().findViewById(R.id.wv_live));
		assertNull(huya.getLastLoadedUrl()); // a tab loads its site once it is shown
		ViewPager tabs = (ViewPager) live.getView().findViewById(R.id.pager);
		tabs.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("https://m.huya.com/g/3090", huya.getLastLoadedUrl());
		tabs.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://m.longzhu.com/i/game/fortnite", longzhu.getLastLoadedUrl());
		tabs.setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Pushed into the shadow's history by hand so that the WebView has a page to go back to.
		web.pushEntryToHistory(web.getLastLoadedUrl());
		// A chushoutv room link is taken over and loaded as the matching chushou.tv page, e.g.
		// room 5678.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(douyu, "chushoutv://room=5678/")); // a room link tapped
		assertEquals("https://chushou.tv/room/m-5678.htm", web.getLastLoadedUrl());
		web.pushEntryToHistory(web.getLastLoadedUrl());
		// Finishing a page that has history shows the back button, and clicking it returns to the
		// douyu list.
		web.getWebViewClient().onPageFinished(douyu, web.getLastLoadedUrl());
		View back = live.getView().findViewById(R.id.back);
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();
		assertEquals("https://m.douyu.com/roomlists/blzy", douyu.getUrl());
	}
}
