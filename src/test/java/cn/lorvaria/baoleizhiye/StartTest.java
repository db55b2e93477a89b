/*
 * Tests the launch flow from TransitionActivity through StartPage to HomeActivity against Host's
 * server, with the same permissions granted first. It checks the main pager's three tabs and the
 * inner pager's five channel titles. The ad stays hidden until its image arrives and then shows
 * with a skip button that goes home. Without an ad, or when the ad request fails, the splash goes
 * home once StartPage.SPLASH_DELAY_MS has passed.
 */
package cn.lorvaria.baoleizhiye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: launcher → splash (ad or default delay) → home with its tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		Host.startServer();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.CAMERA);
	}

	@Test
	public void launcherReachesHomeWithItsTabsAndChannels() {
		// Host.next follows the launcher to the splash, then the splash to home.
		StartPage splash = Host.next(Robolectric.buildActivity(TransitionActivity.class).setup().get());
		HomeActivity home = Host.next(splash);
		assertTitles((ViewPager) home.findViewById(R.id.vp_main), "推荐", "聊天", "个人");
		assertTitles((ViewPager) home.findViewById(R.id.pager), "最新", "资讯", "攻略", "视频", "直播");
	}

	@Test
	public void startAdShowsWithASkipButtonThatGoesHome() {
		StartPage splash = Host.next(Robolectric.buildActivity(TransitionActivity.class).setup().get());
		View ad = splash.findViewById(R.id.start_adr);
		Host.until(() -> ad.getVisibility() == View.VISIBLE);
		View skip = splash.findViewById(R.id.jump);
		assertEquals(View.VISIBLE, skip.getVisibility());
		skip.performClick();
		assertEquals(HomeActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theAdShowsOnlyOnceItsImageHasArrived() {
		StartPage splash = Host.next(Robolectric.buildActivity(TransitionActivity.class).setup().get());
		ImageView ad = splash.findViewById(R.id.start_adr);
		// Right after setup the ad view is hidden; it turns visible only after its image has
		// loaded, and by then it has a drawable.
		assertEquals(View.GONE, ad.getVisibility());
		Host.until(() -> ad.getVisibility() == View.VISIBLE);
		assertNotNull(ad.getDrawable());
	}

	@Test
	public void withoutAnAdTheSplashGoesHomeAfterItsDelay() {
		// statusad 0 in the TrineaAndroidCommon preferences means there is no ad, so the splash
		// waits only for its delay.
		RuntimeEnvironment.getApplication().getSharedPreferences("TrineaAndroidCommon", Context.MODE_PRIVATE).edit()
				.putInt("statusad", 0).commit();
		StartPage splash = Robolectric.buildActivity(StartPage.class).setup().get();
		// Advancing the main looper 100 ms past the delay makes sure the delayed move to home has
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StartPage.SPLASH_DELAY_MS + 100));
		assertEquals(View.GONE, splash.findViewById(R.id.start_adr).getVisibility());
		assertEquals(HomeActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFailedAdRequestStillOpensTheSplashWhichGoesHome() {
		// The network is off before the launcher starts, so the ad request fails and the splash
		// still goes home after its delay.
		Host.network(false);
		StartPage splash = Host.next(Robolectric.buildActivity(TransitionActivity.class).setup().get());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StartPage.SPLASH_DELAY_MS + 100));
		assertEquals(View.GONE, splash.findViewById(R.id.start_adr).getVisibility());
		assertEquals(HomeActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Checks the page count first, then each page title in order, so an extra or missing tab fails
	 * on the count.
	 */
	private static void assertTitles(ViewPager pager, String... titles) {
		PagerAdapter adapter = pager.getAdapter();
		assertEquals(titles.length, adapter.getCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], adapter.getPageTitle(i).toString());
		}
	}
}
