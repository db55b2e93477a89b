/*
 * Tests the online server screens against StandInServer: OnlineActivity's fragments,
 * OnlineClassListPage by type, SearchOnlineClassListPage by keyword, and OnlineDetailPage.
 * OnlineActivity's fragments are the recommended list, categories, tutorial and contribution form.
 * The helpers open a page with one string extra and read the next started intent as its short
 * class name plus one extra. They also read or tap data rows with the header offset added. Some
 * steps depend on earlier ones: a submitted server appears in its type's list, and saving then
 * unsaving a server leaves OnlineCollectDao without it.
 */
package cn.lorvaria.baoleizhiye;

import static cn.lorvaria.baoleizhiye.ResourceDetailTest.fragment;
import static cn.lorvaria.baoleizhiye.ResourceDetailTest.loaded;
import static cn.lorvaria.baoleizhiye.ResourceListTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.data.OnlineData;
import cn.lorvaria.baoleizhiye.database.OnlineCollectDao;
import cn.lorvaria.baoleizhiye.fragment.NewsDetailFragment2;
import cn.lorvaria.baoleizhiye.fragment.OnlineClassFragment;
import cn.lorvaria.baoleizhiye.fragment.OnlineContributionFragment;
import cn.lorvaria.baoleizhiye.fragment.OnlineListFragment;
import cn.lorvaria.baoleizhiye.view.DropDownListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Online servers: OnlineActivity and its tabs, the lists by type and by keyword, a server's detail, submitting one. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

	@Before
	public void setUp() {
		Host.startServer();
	}

	static <T extends Activity> T open(Class<T> type, String key, String value) {
		// setup takes the activity through create, start and resume, so a page's first load can
		// already be under way when this returns.
		return Robolectric.buildActivity(type, new Intent().putExtra(key, value)).setup().get();
	}

	static String started(Activity from, String key) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// For example, a detail started with aid 503 gives ".OnlineDetailPage 503", because
		// getShortClassName keeps the leading dot for classes in the app's package. A missing
		// extra gives "null", and an empty one leaves nothing after the space.
		return next.getComponent().getShortClassName() + " " + next.getStringExtra(key);
	}

	static OnlineData server(ListView list, int i) {
		// i counts data rows. The header offset is added before reading, and the item must be an
		// OnlineData.
		return (OnlineData) list.getItemAtPosition(i + list.getHeaderViewsCount());
	}

	static void click(ListView list, int i) {
		int p = i + list.getHeaderViewsCount();
		// A null view is passed, so the list's item click must rely on position and id alone.
		list.performItemClick(null, p, list.getItemIdAtPosition(p));
	}

	@Test
	public void onlineScreenShowsRecommendedServersCategoriesAndTutorial() {
		OnlineActivity page = Robolectric.buildActivity(OnlineActivity.class).setup().get();
		ListView list = fragment(page, OnlineListFragment.class).getView().findViewById(R.id.listview);
		Host.until(() -> rows(list) == 3);
		click(list, 0);
		assertEquals(".OnlineDetailPage 503", started(page, "aid"));
		fragment(page, OnlineClassFragment.class).getView().findViewById(R.id.rl_pvp).performClick();
		assertEquals(".OnlineClassListPage pvp", started(page, "type"));
		page.findViewById(R.id.btn_search).performClick();
		// The trailing space shows the search screen got an empty type, not a missing one.
		assertEquals(".SearchOnlineClassListPage ", started(page, "type"));
		TextView tutorial = fragment(page, NewsDetailFragment2.class).getView().findViewById(R.id.strategy_detail_name_tv);
		Host.until(() -> tutorial.getText().toString().equals("我的世界PE服务器联机注册实况教学"));
	}

	@Test
	public void aRefreshWithoutNetworkSaysSoAndCanBePulledAgain() {
		OnlineActivity page = Robolectric.buildActivity(OnlineActivity.class).setup().get();
		ListView list = fragment(page, OnlineListFragment.class).getView().findViewById(R.id.listview);
		Host.until(() -> rows(list) == 3);
		Lists.pullFailsThenWorks(list, "请检查网络是否连接正常", 3);
	}

	@Test
	public void classListShowsItsTypeRefreshesAndOpensTheDetail() {
		OnlineClassListPage page = open(OnlineClassListPage.class, "type", "pvp");
		ListView list = page.findViewById(R.id.listview);
		Host.until(() -> rows(list) == 1);
		((DropDownListView) list).onRefresh();
		// The condition checks the row's title as well as the count.
		Host.until(() -> rows(list) == 1 && server(list, 0).getShorttitle().equals("巅峰PVP"));
		click(list, 0);
		assertEquals(".OnlineDetailPage 502", started(page, "aid"));
		page.findViewById(R.id.btn_search).performClick();
		assertEquals(".SearchOnlineClassListPage pvp", started(page, "type"));
	}

	@Test
	public void aFailedRefreshLetsTheNextPullWork() {
		ListView list = open(OnlineClassListPage.class, "type", "pvp").findViewById(R.id.listview);
		Host.until(() -> rows(list) == 1);
		Lists.pullFailsThenWorks(list, "请检查网络是否连接正常", 1);
	}

	@Test
	public void searchByKeywordPagesToTheLastPageAndOpensTheDetail() {
		SearchOnlineClassListPage page = open(SearchOnlineClassListPage.class, "type", "");
		GridView keywords = page.findViewById(R.id.gd_key);
		// The keyword grid fills from the server, and its adapter is null until then, so the null
		// check comes first.
		Host.until(() -> keywords.getAdapter() != null && keywords.getAdapter().getCount() == 6);
		page.findViewById(R.id.btn_search).performClick();
		// An empty keyword is refused within the click, since the toast is checked without
		// waiting.
		assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
		DropDownListView list = page.findViewById(R.id.listview);
		((EditText) page.findViewById(R.id.searched)).setText("服");
		page.findViewById(R.id.btn_search).performClick();
		Host.until(() -> rows(list) == 10);
		list.onClick(list);
		Host.until(() -> rows(list) == 11);
		list.onRefresh();
		Host.until(() -> rows(list) == 10);
		click(list, 0);
		assertEquals(".OnlineDetailPage " + server(list, 0).getAid(), started(page, "aid"));
		// Tapping keyword 2 runs a new search, whose single result replaces the earlier rows.
		keywords.performItemClick(null, 2, 2);
		Host.until(() -> rows(list) == 1 && server(list, 0).getShorttitle().equals("巅峰PVP"));
	}

	@Test
	public void aFailedOrEmptySearchLeavesNothingBehindForTheNext() {
		SearchOnlineClassListPage page = open(SearchOnlineClassListPage.class, "type", "");
		DropDownListView list = page.findViewById(R.id.listview);
		EditText input = page.findViewById(R.id.searched);
		View search = page.findViewById(R.id.btn_search), none = page.findViewById(R.id.tv_noresult);
		Host.network(false);
		input.setText("服");
		search.performClick();
		// With no network the search ends on a toast and its progress view is hidden.
		Host.until(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, page.findViewById(R.id.progress_list).getVisibility());
		Host.network(true);
		input.setText("没有这种服");
		search.performClick();
		// A keyword with no match shows the no-result text, and the next good search must hide it
		// again.
		Host.until(() -> none.getVisibility() == View.VISIBLE);
		input.setText("服");
		search.performClick();
		Host.until(() -> rows(list) == 10);
		assertEquals(View.GONE, none.getVisibility());
		Host.network(false);
		list.onClick(list);
		// The toast count runs from the start of the test, so the 2 includes the offline search's
		// toast.
		Host.until(() -> ShadowToast.shownToastCount() == 2);
		Host.network(true);
		list.onClick(list);
		Host.until(() -> rows(list) == 11);
		// scrolling the shown rows while the next search is on its way
		search.performClick();
		// Scrolling while a new search is on its way must not leave the earlier 11 rows: the list
		// ends with the fresh first page of 10.
		list.scrollListBy(list.getHeight());
		Host.until(() -> rows(list) == 10);
	}

	@Test
	public void detailCopiesAddressAndPortAndSavesTheServer() {
		OnlineDetailPage page = open(OnlineDetailPage.class, "aid", "501");
		Host.until(() -> ((TextView) page.findViewById(R.id.tv_name)).getText().toString().equals("方块大陆"));
		assertEquals("86/200", ((TextView) page.findViewById(R.id.tv_count)).getText().toString());
		ViewPager images = page.findViewById(R.id.listview);
		Host.until(() -> loaded(images, 2));
		// A down then an up at one point make a tap on the pager, which opens the preview with
		// both image addresses.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			images.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
		Intent preview = shadowOf(page).getNextStartedActivity();
		assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(2, preview.getStringArrayExtra("urls").length);
		ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		page.findViewById(R.id.btn_ip).performClick();
		// Each copy button replaces the clipboard's primary clip, so every check reads item 0.
		assertEquals("mc.blockland.example", clip.getPrimaryClip().getItemAt(0).getText().toString());
		page.findViewById(R.id.btn_port).performClick();
		assertEquals("19132", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已复制端口到剪贴板", ShadowToast.getTextOfLatestToast());
		View save = page.findViewById(R.id.iv_collect);
		save.performClick();
		// Two taps save and then unsave, after which the DAO holds nothing for aid 501.
		save.performClick();
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		assertTrue(OnlineCollectDao.getInstance(page).getOnlinesByAid("501").isEmpty());
	}

	@Test
	public void submittingAServerChecksEachFieldAndTheListThenShowsIt() {
		OnlineActivity host = Robolectric.buildActivity(OnlineActivity.class).setup().get();
		View form = fragment(host, OnlineContributionFragment.class).getView();
		View next = form.findViewById(R.id.btn_next), commit = form.findViewById(R.id.btn_commit);
		// Each step fails on a single field: an empty name, a 21-character name, an empty
		// description, and a 101-character description. new String(new char[101]) gives 101 null
		// characters, which replace turns into the repeated character.
		String[][] steps = { { "", "", "请输入服务器名称！" }, { "一二三四五六七八九十一二三四五六七八九十一", "", "名称不能超过20字数限制！" },
				{ "像素乐园", "", "请对服务器进行描述！" }, { "像素乐园", new String(new char[101]).replace('\0', '好'), "简介不能超过100字数限制！" } };
		for (String[] s : steps) {
			((EditText) form.findViewById(R.id.edt_server_title)).setText(s[0]);
			((EditText) form.findViewById(R.id.edt_server_dec)).setText(s[1]);
			next.performClick();
			assertEquals(s[2], ShadowToast.getTextOfLatestToast());
		}
		((EditText) form.findViewById(R.id.edt_server_dec)).setText("新开的生存乐园");
		// With a valid name and description the form moves to its second step, where the commit
		// button is shown.
		next.performClick();
		assertEquals(View.VISIBLE, commit.getVisibility());
		int[] fields = { R.id.edt_server_ip, R.id.edt_server_port, R.id.edt_server_version, R.id.edt_server_type, R.id.edt_server_support };
		String[] values = { "pixel.example", "端口", "1.2", "生存", "50" };
		String[] checks = { "请填写服务器ID或域名！", "请填写服务器端口！", "请填写服务器版本！", "请填写服务器类型！", "请填写服务器支持人数！" };
		for (int i = 0; i < fields.length; i++) {
			// Each click meets the first field still empty, so the toast names field i. The button
			// stays enabled after such a check fails.
			commit.performClick();
			assertEquals(checks[i], ShadowToast.getTextOfLatestToast());
			assertTrue(commit.isEnabled());
			((EditText) form.findViewById(fields[i])).setText(values[i]);
		}
		commit.performClick();
		// The port toast is awaited with until rather than checked at once, and the button is
		// enabled again afterwards.
		Host.until(() -> "端口必须是数字,提交失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(commit.isEnabled());
		((EditText) form.findViewById(R.id.edt_server_port)).setText("19140");
		commit.performClick();
		Host.until(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
		// After a successful submit the button is left disabled.
		assertFalse(commit.isEnabled());
		ListView list = open(OnlineClassListPage.class, "type", "sc").findViewById(R.id.listview);
		Host.until(() -> rows(list) > 0);
		// The submitted server now comes first in the sc list with the name and address that were
		// entered.
		assertEquals("像素乐园", server(list, 0).getTitle());
		assertEquals("pixel.example", server(list, 0).getIp());
	}

	@Test
	public void emptyListsAndAMissingServerShowSo() {
		ListView list = open(OnlineClassListPage.class, "type", "none").findViewById(R.id.listview);
		// For an empty type the list removes its pull header, and no footer remains either.
		Host.until(() -> list.getHeaderViewsCount() == 0);
		assertEquals(0, list.getFooterViewsCount());
		SearchOnlineClassListPage search = open(SearchOnlineClassListPage.class, "type", "");
		((EditText) search.findViewById(R.id.searched)).setText("没有这种服");
		search.findViewById(R.id.btn_search).performClick();
		Host.until(() -> search.findViewById(R.id.tv_noresult).getVisibility() == View.VISIBLE);
		// A missing aid ends in the load-failure toast.
		open(OnlineDetailPage.class, "aid", "999");
		Host.until(() -> "加载数据失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
