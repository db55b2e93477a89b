/*
 * Tests the 个人 tab inside HomeActivity, with the login state held in the baoleizhiye preferences.
 * A uid with isAutoLogin makes the tab load and show the user's name, and a click on that name
 * logs out. The tab's rows open their screens, which click() reads as the next started intent, or
 * null when none starts.
 */
package cn.lorvaria.baoleizhiye.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.lorvaria.baoleizhiye.AboutActivity;
import cn.lorvaria.baoleizhiye.CollectListPage;
import cn.lorvaria.baoleizhiye.HomeActivity;
import cn.lorvaria.baoleizhiye.Host;
import cn.lorvaria.baoleizhiye.R;

import com.lorvaria.userManager.LoginActivity;
import com.lorvaria.userManager.UserInfoPage;

/** The 个人 tab: the logged-in user, logging out, and its rows. */
@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {

	private SharedPreferences prefs;

	@Before
	public void setUp() {
		Host.startServer();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("baoleizhiye", Context.MODE_PRIVATE);
	}

	@Test
	public void aLoggedInUserIsShownAndLogsOut() {
		// uid 1001 with isAutoLogin makes the tab fetch and show player1.
		prefs.edit().putInt("uid", 1001).putBoolean("isAutoLogin", true).commit();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TextView name = (TextView) home.findViewById(R.id.user_name);
		Host.until(() -> name.getText().toString().equals("player1"));
		// While logged in, wytg opens UserInfoPage; after logout the same row opens LoginActivity
		// instead.
		assertEquals(UserInfoPage.class.getName(), click(home, R.id.wytg).getComponent().getClassName());
		name.performClick();
		// After the logout click the label returns to 我要登陆, trailing space included, and uid
		// becomes -1.
		assertEquals("我要登陆 ", name.getText().toString());
		assertEquals(-1, prefs.getInt("uid", 0));
		assertEquals(LoginActivity.class.getName(), click(home, R.id.wytg).getComponent().getClassName());
	}

	@Test
	public void theRowsOpenTheirScreens() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals(CollectListPage.class.getName(), click(home, R.id.wdsc).getComponent().getClassName());
		// fxhy starts a chooser, and the EXTRA_INTENT wrapped inside it carries shared text that
		// contains the site link.
		Intent share = click(home, R.id.fxhy).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.site.example/games/fortnite/"));
		// yjfk starts no activity, so click returns null.
		assertNull(click(home, R.id.yjfk));
		assertEquals(AboutActivity.class.getName(), click(home, R.id.gywm).getComponent().getClassName());
	}

	private static Intent click(HomeActivity home, int row) {
		home.findViewById(row).performClick();
		return shadowOf(home).getNextStartedActivity();
	}
}
