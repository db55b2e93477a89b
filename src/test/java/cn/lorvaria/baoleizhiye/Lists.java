/*
 * Performs a user's gestures on the app's list views and reads back what they show, reaching the
 * scroll listener, started intents and toasts through Robolectric shadows. Row counts leave out
 * header and footer views, so tests compare only data rows. pullFailsThenWorks combines
 * Host.network with pull to check that a failed refresh keeps the rows and that a later pull
 * recovers. asked listens on MainApplication.requestQueue to record which requests go out.
 */
package cn.lorvaria.baoleizhiye;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.volley.RequestQueue;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** What a person does to the app's lists: count the rows, pull down, scroll to the end, tap the footer. */
final class Lists {
	private Lists() {
	}

	/**
	 * The adapter count includes headers and footers. For example, 20 items plus one pull header
	 * and one footer give getCount 22, and this returns 20.
	 */
	static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Taps the bar at the list's end ("查看更多"). */
	static void tapFooter(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// The footer is the adapter's last position, so this relies on a footer being present.
		// getView for that position hands back the footer view itself, so performClick runs the
		// footer's own listener.
		adapter.getView(adapter.getCount() - 1, null, list).performClick();
	}

	/** Scrolls to the last row and lets the list come to rest there. */
	static void scrollToEnd(AbsListView list) {
		list.setSelection(list.getCount() - 1);
		// Idling lets the layout pass for the new selection run before the listener is told the
		// scroll has settled. The listener is then called directly with the idle state that a
		// finished scroll reports.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The address of each request holding part that the app sends from now on, and "done " and the address once it is over. */
	static List<String> asked(String part) {
		// A copy-on-write list lets the test read entries while request events, which may arrive
		// on Volley's threads, append to it.
		List<String> asked = new CopyOnWriteArrayList<>();
		// The listener is never removed, so it records for the rest of the queue's life. A URL
		// queued twice is listed twice.
		MainApplication.requestQueue.addRequestEventListener((request, event) -> {
			String url = request.getUrl();
			// A finish is marked only for a recorded URL, so "done u" always comes after its u.
			// For example, one matching request gives [u, "done u"].
			if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && url.contains(part))
				asked.add(url);
			else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && asked.contains(url))
				asked.add("done " + url);
		});
		return asked;
	}

	/** Flings to the last row: the list is dragged, flung and comes to rest there, each while the last row shows. */
	static void flingToEnd(AbsListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The states come in the order a real fling reports them (touch scroll, fling, idle), all
		// while the last row is selected.
		for (int state : new int[] {AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL,
				AbsListView.OnScrollListener.SCROLL_STATE_FLING, AbsListView.OnScrollListener.SCROLL_STATE_IDLE}) {
			shadowOf(list).getOnScrollListener().onScrollStateChanged(list, state);
		}
	}

	/** Pulls with no network until the toast says so, the rows shown staying, then pulls again with it back until the list holds rows again. */
	static void pullFailsThenWorks(ListView list, String toast, int rows) {
		Host.network(false);
		pull(list);
		// The toast shows the refresh failed, and the row count must still equal the count from
		// before the pull.
		Host.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(rows, rows(list));
		Host.network(true);
		pull(list);
		Host.until(() -> rows(list) == rows);
	}

	/** Drags the list down from its top and lets go. */
	static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		// All events share one timestamp. The finger goes down at y 10, moves from 40 to 640 in 21
		// steps of 30, and lifts at 640.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 40; y <= 640; y += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 640, 0));
	}

	/** Taps a row (0 = the first item) and returns the intent of the screen it starts. */
	static Intent tapRow(Activity host, ListView list, int row) {
		// row counts data rows only, so the header count is added to get the adapter position.
		int p = row + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(p, null, list), p, list.getItemIdAtPosition(p));
		// The result is null when the tap starts no screen.
		return shadowOf(host).getNextStartedActivity();
	}

	/** The intent opens the article with the extras its rows and banners pass. */
	static void assertArticle(Intent open, String aid, String title) {
		assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(aid, open.getStringExtra("aid"));
		assertEquals(title, open.getStringExtra("title"));
		// litpic is built from aid, so the expected image address follows from the article id.
		assertEquals("http://img1.portal.example/uploads/" + aid + ".jpg", open.getStringExtra("litpic"));
	}
}
