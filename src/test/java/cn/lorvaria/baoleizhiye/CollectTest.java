/*
 * Checks the three favourite stores through the screens that fill them and the screens that list
 * them. A detail page's collect button writes through a DAO singleton, and a list page or fragment
 * built afterwards reads the saved entry back. Because the singletons keep their data, every test
 * relies on setUp emptying all three stores first. Each listed row is checked through its adapter
 * and then clicked, and Host.next supplies the started activity so its class and its aid and title
 * extras can be compared. The last test calls the DAOs directly to show that a repeated insert
 * leaves one readable row.
 */
package cn.lorvaria.baoleizhiye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.data.CollectData;
import cn.lorvaria.baoleizhiye.data.NewsRaiders;
import cn.lorvaria.baoleizhiye.data.OnlineData;
import cn.lorvaria.baoleizhiye.database.CollectDao;
import cn.lorvaria.baoleizhiye.database.FavoriteDao;
import cn.lorvaria.baoleizhiye.database.OnlineCollectDao;
import cn.lorvaria.baoleizhiye.fragment.OnlineCollectListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Favourites: articles (CollectDao), resources (FavoriteDao) and servers (OnlineCollectDao), and their lists. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

	@Before
	public void setUp() {
		Host.startServer();
		// The DAOs keep one database for the life of the process, as the app does: start each test with none saved.
		Context app = RuntimeEnvironment.getApplication();
		for (CollectData c : CollectDao.getInstance(app).getAllCollects()) {
			CollectDao.getInstance(app).deleteCollect(c.getAid());
		}
		for (NewsRaiders r : FavoriteDao.getInstance(app).findAll()) {
			// FavoriteDao.delete is given an Integer while NewsRaiders keeps its aid as a String,
			// so the aid is parsed here; an aid that is not numeric would throw
			// NumberFormatException and fail setUp.
			FavoriteDao.getInstance(app).delete(Integer.valueOf(r.getAid()));
		}
		for (OnlineData o : OnlineCollectDao.getInstance(app).getAllOnlines()) {
			OnlineCollectDao.getInstance(app).deleteOnline(o.getAid());
		}
	}

	/**
	 * Builds and fully sets up an activity of the given type with string extras aid, title and
	 * litpic. The picture URL is made from the aid, so each article gets a distinct one.
	 */
	private static <T extends Activity> T open(Class<T> type, String aid, String title) {
		Bundle extras = new Bundle();
		extras.putString("aid", aid);
		extras.putString("title", title);
		extras.putString("litpic", "http://img1.portal.example/" + aid + ".jpg");
		return Robolectric.buildActivity(type, new Intent().putExtras(extras)).setup().get();
	}

	/**
	 * Rows may arrive after setup, so this waits until the list under R.id.listview has an adapter
	 * before asserting the row count. A count of 0 is how the tests check a list that has been
	 * emptied.
	 */
	private static ListView rows(View root, int count) {
		ListView list = root.findViewById(R.id.listview);
		Host.until(() -> list.getAdapter() != null);
		assertEquals(count, list.getAdapter().getCount());
		return list;
	}

	/**
	 * Clicks row 0 using a view built by the adapter itself, the same kind of view a tap on a
	 * visible row would pass. It returns the activity that Host.next reports after from.
	 */
	private static Activity clickFirst(Activity from, ListView list) {
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		return Host.next(from);
	}

	@Test
	public void favouriteArticleIsListedAndItsRowOpensTheArticle() {
		// One tap on the collect icon saves the article, and the toast text is the only sign of
		// the save that the test reads.
		open(NewsDetailActivity.class, "1201", "收藏的文章").findViewById(R.id.strategy_detail_collect_img).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		CollectListPage page = Robolectric.buildActivity(CollectListPage.class).setup().get();
		ListView list = rows(page.getWindow().getDecorView(), 1);
		// tv_result stays hidden while the list has rows; the next test checks that it shows when
		// there are none.
		assertEquals(View.GONE, page.findViewById(R.id.tv_result).getVisibility());
		TextView date = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_newsraiders_date);
		// The row's date must be digits in a four-two-two pattern joined by hyphens.
		assertTrue(date.getText().toString().matches("\\d{4}-\\d{2}-\\d{2}"));
		Activity opened = clickFirst(page, list);
		assertEquals(NewsDetailActivity.class, opened.getClass());
		// The click must carry the saved aid and title into the article's intent, so the favourite
		// reopens the same article it was saved from.
		assertEquals("1201", opened.getIntent().getStringExtra("aid"));
		assertEquals("收藏的文章", opened.getIntent().getStringExtra("title"));
	}

	@Test
	public void secondTapRemovesTheFavouriteAndTheListShowsItsEmptyView() {
		View toggle = open(NewsDetailActivity.class, "1201", "文章").findViewById(R.id.strategy_detail_collect_img);
		// Two taps on the same toggle save the article and then remove it. The last toast must
		// therefore be the removal one, and the list built afterwards must have zero rows.
		toggle.performClick();
		toggle.performClick();
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		CollectListPage page = Robolectric.buildActivity(CollectListPage.class).setup().get();
		rows(page.getWindow().getDecorView(), 0);
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_result).getVisibility());
	}

	@Test
	public void collectPageListsSavedResourcesAndArticles() {
		open(ResManagerDetailZzPage.class, "1203", "存档资源").findViewById(R.id.strategy_detail_collect_img).performClick();
		open(NewsDetailActivity.class, "1201", "文章").findViewById(R.id.strategy_detail_collect_img).performClick();
		CollectPage page = Robolectric.buildActivity(CollectPage.class).setup().get();
		ViewPager pager = page.findViewById(R.id.pager);
		FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
		// On CollectPage, tab 1 holds the saved article and tab 0 the saved resource, and each is
		// expected with exactly one row.
		rows(tabs.getItem(1).getView(), 1);
		Activity opened = clickFirst(page, rows(tabs.getItem(0).getView(), 1));
		assertEquals(ResManagerDetailZzPage.class, opened.getClass());
		assertEquals("1203", opened.getIntent().getStringExtra("aid"));
	}

	@Test
	public void savedServerIsListedAndItsRowOpensItsDetail() {
		OnlineDetailPage detail = Robolectric.buildActivity(OnlineDetailPage.class, new Intent().putExtra("aid", "501"))
				.setup().get();
		View collect = detail.findViewById(R.id.iv_collect);
		// The click is held back until the icon is enabled, which it is not straight after setup.
		Host.until(collect::isEnabled);
		collect.performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// The fragment is hosted in a bare FragmentActivity, and commitNow creates its view at
		// once so that rows can read it on the next line.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		OnlineCollectListFragment saved = new OnlineCollectListFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, saved).commitNow();
		Activity opened = clickFirst(host, rows(saved.getView(), 1));
		assertEquals(OnlineDetailPage.class, opened.getClass());
		assertEquals("501", opened.getIntent().getStringExtra("aid"));
	}

	@Test
	public void savingAnEntryTwiceLeavesTheStoreReadable() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		CollectData article = new CollectData();
		article.setAid(1201);
		// The same article and then the same server are inserted twice each, with no delete in
		// between.
		CollectDao.getInstance(app).insert(article);
		CollectDao.getInstance(app).insert(article);
		OnlineData server = new OnlineData();
		server.setAid("501");
		OnlineCollectDao.getInstance(app).insert(server);
		OnlineCollectDao.getInstance(app).insert(server);
		// Read on another thread, so a store left held fails here instead of stalling the run.
		int[] rows = new int[2];
		Thread read = new Thread(() -> {
			rows[0] = CollectDao.getInstance(app).getAllCollects().size();
			rows[1] = OnlineCollectDao.getInstance(app).getAllOnlines().size();
		});
		read.setDaemon(true);
		read.start();
		// join waits at most 5000 ms. If the reader is still blocked, rows stays at 0 0 and the
		// assertion fails; as a daemon thread, the stuck reader does not keep the JVM running.
		read.join(5000);
		// Both counts are joined into one string so a failure shows both. The expected 1 1 means
		// the second insert did not add a row.
		assertEquals("1 1", rows[0] + " " + rows[1]);
		// The entries are removed here because the setUp sweep only runs before the next test.
		CollectDao.getInstance(app).deleteCollect(1201);
		OnlineCollectDao.getInstance(app).deleteOnline("501");
	}
}
