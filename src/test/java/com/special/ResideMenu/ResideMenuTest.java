/*
 * Drives a ResideMenu attached to a real AboutActivity under Robolectric. Each test builds the
 * host, creates and attaches the menu, then moves the main looper forward so animations and posted
 * work run before the checks. Row clicks go through the click helper, which pops the next activity
 * start the host recorded, so each click is expected to start one activity. The last test destroys
 * the host before sending the login broadcast.
 */
package com.special.ResideMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.lorvaria.baoleizhiye.AboutActivity;
import cn.lorvaria.baoleizhiye.CollectPage;
import cn.lorvaria.baoleizhiye.NewsDetailActivity;
import cn.lorvaria.baoleizhiye.R;

import com.lorvaria.userManager.LoginActivity;
import com.nineoldandroids.animation.ValueAnimator;

/** The side menu as an activity attaches it: it opens, its rows open their screens, and it closes. */
@RunWith(RobolectricTestRunner.class)
public class ResideMenuTest {

	@Test
	public void anAttachedMenuOpensItsRowsAndCloses() {
		// Robolectric empties the looper after each test but not nineoldandroids' list of running
		// animations; one left by an earlier test would keep the frame loop from being rescheduled.
		ValueAnimator.clearAllAnimations();
		// setup() takes the activity through create, start and resume, so its window exists before
		// the menu is attached to it.
		AboutActivity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
		ResideMenu menu = new ResideMenu(host);
		menu.attachToActivity(host);
		menu.openMenu(ResideMenu.DIRECTION_LEFT);
		// Advancing the main looper by 500 ms lets the queued animation frames run before the
		// menu's state is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(menu.findViewById(R.id.rl_left_menu).isAttachedToWindow());
		// A row that starts nothing makes click answer null, and getComponent then throws instead
		// of the assertion reporting a mismatch.
		assertEquals(LoginActivity.class.getName(), click(menu, R.id.layout_menu_login).getComponent().getClassName());
		Intent submit = click(menu, R.id.layout_tougao);
		assertEquals(NewsDetailActivity.class.getName(), submit.getComponent().getClassName());
		assertEquals("1274607", submit.getStringExtra("aid"));
		assertEquals(CollectPage.class.getName(), click(menu, R.id.layout_collect).getComponent().getClassName());
		assertEquals(AboutActivity.class.getName(), click(menu, R.id.layout_about).getComponent().getClassName());
		// The share row starts a chooser; the send intent carrying the text is wrapped inside it
		// under EXTRA_INTENT.
		Intent share = click(menu, R.id.layout_share).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("我在示例站"));
		// The test expects a click on the menu's TouchDisableView child, while the menu is open,
		// to close it.
		for (int i = 0; i < menu.getChildCount(); i++) {
			if (menu.getChildAt(i) instanceof TouchDisableView) {
				menu.getChildAt(i).performClick();
			}
		}
		// Lets the closing animation finish before isOpen is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(menu.isOpen());
	}

	@Test
	public void aLeftwardSwipeLeavesTheMenuClosedAndTheRightSideOpensTheLeftMenu() {
		ValueAnimator.clearAllAnimations();
		AboutActivity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
		ResideMenu menu = new ResideMenu(host);
		menu.attachToActivity(host);
		// A 500 px leftward drag at y 400: down at x 600, then moves to 500, 300 and 100 at 20, 40
		// and 60 ms, and the up event at 100 ms.
		int[] xs = { 600, 500, 300, 100 };
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			menu.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, action, xs[i], 400, 0));
		}
		menu.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 400, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(menu.isOpen());
		// Opening to the right is expected to attach the view with id rl_left_menu as well.
		menu.openMenu(ResideMenu.DIRECTION_RIGHT);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(menu.findViewById(R.id.rl_left_menu).isAttachedToWindow());
	}

	@Test
	public void aDestroyedHostsMenuNoLongerHearsTheLoginBroadcast() {
		ActivityController<AboutActivity> host = Robolectric.buildActivity(AboutActivity.class).setup();
		ResideMenu menu = new ResideMenu(host.get());
		// Looked up while the host is alive so that its visibility can still be read after
		// teardown.
		View logout = menu.findViewById(R.id.layout_userinfo_exit);
		menu.attachToActivity(host.get());
		// The host is fully destroyed before the broadcast, so any receiver the menu registered is
		// expected to be gone by then.
		host.pause().stop().destroy();
		// A stored uid gives a receiver that is still listening something to react to.
		host.get().getSharedPreferences("baoleizhiye", 0).edit().putInt("uid", 1001).commit();
		LocalBroadcastManager.getInstance(host.get()).sendBroadcast(new Intent("cn.lorvaria.LOGIN"));
		// LocalBroadcastManager delivers through the main looper, so idle() is what would run a
		// receiver that is still registered.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, logout.getVisibility());
	}

	/**
	 * getNextStartedActivity removes the intent it answers, so each call sees only activity starts
	 * that have not been read yet. The cast requires that the menu was built with an Activity.
	 */
	private static Intent click(ResideMenu menu, int row) {
		menu.findViewById(row).performClick();
		return shadowOf((android.app.Activity) menu.getContext()).getNextStartedActivity();
	}
}
