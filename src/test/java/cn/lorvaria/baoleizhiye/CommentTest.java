/*
 * Tests reading, posting and liking comments on three screens: the comment list, the article
 * detail with its popup editor, and the resource page's comment tab. Each test posts under its own
 * aids, so comments left by one test cannot change the counts another test expects. A post needs a
 * uid in the baoleizhiye preferences, which login() writes, and enough text. A three-character
 * text is refused with a toast, and a six-character text sent while logged out starts
 * LoginActivity instead of posting. The helpers open screens with aid extras, post and wait for
 * the new row count, open the detail popup, and read the first row's text.
 */
package cn.lorvaria.baoleizhiye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.adapter.ContentPagerAdapter;
import com.lorvaria.userManager.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Reading, posting and liking comments through the Cyan SDK stand-in (one topic per aid, kept for the process). */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

	@Before
	public void setUp() {
		Host.startServer();
	}

	@Test
	public void commentListShowsEmptyViewThenThePostedCommentWhichALikeRaises() {
		CommentListActivity page = open(CommentListActivity.class, "5001");
		View empty = page.findViewById(R.id.emety);
		// The empty view appears only after the topic has loaded with no comments, so the test
		// waits for it instead of checking at once.
		Host.until(() -> empty.getVisibility() == View.VISIBLE);
		// Logging in after the page is open still works, because login only writes the uid
		// preference that posting reads.
		login();
		ListView list = post(page, "这是一条评论", 1);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, empty.getVisibility());
		// getChildCount counts laid-out rows, unlike the adapter count, so this waits until the
		// row is on screen before reading and clicking its views.
		Host.until(() -> list.getChildCount() == 1);
		View row = list.getChildAt(0);
		assertEquals("这是一条评论", ((TextView) row.findViewById(R.id.app_detail_comment_neirong)).getText().toString());
		row.findViewById(R.id.ding).performClick();
		TextView count = row.findViewById(R.id.ding_count);
		// The like count on the posted row must reach 1. It is polled because the count changes
		// only after the like has been sent.
		Host.until(() -> count.getText().toString().equals("1"));
	}

	@Test
	public void shortCommentIsRefusedAndLoggedOutOpensLogin() {
		CommentListActivity page = open(CommentListActivity.class, "5002");
		EditText input = page.findViewById(R.id.et_comment_content);
		// No uid is written in this test. Three characters fail the length check, while six pass
		// it and, with no uid saved, start LoginActivity instead of posting.
		input.setText("太短了");
		page.findViewById(R.id.btn_send).performClick();
		assertEquals("评论最少5个字哦", ShadowToast.getTextOfLatestToast());
		input.setText("足够长的评论");
		page.findViewById(R.id.btn_send).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		NewsDetailActivity detail = open(NewsDetailActivity.class, "1201");
		// The detail page repeats both checks through its popup editor, which has its own send
		// button.
		View popup = popup(detail, "太短了");
		popup.findViewById(R.id.btn_topic_send).performClick();
		assertEquals("评论最少5个字哦", ShadowToast.getTextOfLatestToast());
		((EditText) popup.findViewById(R.id.et_topic_value)).setText("足够长的评论");
		popup.findViewById(R.id.btn_topic_send).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newsDetailShowsTheFiveNewestAndPostsFromItsPopup() {
		login();
		CommentListActivity page = open(CommentListActivity.class, "1202");
		for (int i = 1; i <= 6; i++) {
			// Six comments are posted on aid 1202 one at a time, and each post waits for the count
			// to reach i, so they are stored in order.
			post(page, "第" + i + "条评论内容", i);
		}
		NewsDetailActivity detail = open(NewsDetailActivity.class, "1202");
		ListView five = detail.findViewById(R.id.listview_comment_list);
		Host.until(() -> five.getAdapter() != null && five.getAdapter().getCount() == 5);
		// The detail list holds at most five rows and its first row is the sixth post, so the
		// newest comment comes first. The more button shows because there are more than five.
		assertEquals("第6条评论内容", text(five));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_comment_more).getVisibility());
		popup(detail, "详情页发的评论").findViewById(R.id.btn_topic_send).performClick();
		// A comment posted from the popup must become the new first row of the same five-row list.
		Host.until(() -> "详情页发的评论".equals(text(five)));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resourceCommentTabShowsEmptyViewThenThePostedComment() {
		login();
		ResManagerDetailZzPage page = open(ResManagerDetailZzPage.class, "1203");
		// Tab 1 of the resource page's pager holds the comments, while the text box and send
		// button belong to the page itself.
		View tab = ((ContentPagerAdapter) ((ViewPager) page.findViewById(R.id.pager)).getAdapter()).getItem(1).getView();
		Host.until(() -> tab.findViewById(R.id.emety).getVisibility() == View.VISIBLE);
		((EditText) page.findViewById(R.id.et_comment_content)).setText("资源页的评论");
		page.findViewById(R.id.btn_send).performClick();
		ListView list = tab.findViewById(R.id.app_comment_list);
		Host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("资源页的评论", text(list));
	}

	@Test
	public void aCommentSentAfterItsTopicFailedToLoadIsNotPostedUnderTheArticleOpenedBefore() {
		login();
		// Aid 5003 is first opened on both screens while online. Aid 5004 is then opened with no
		// active network, so its topic cannot load. With the network restored, comments are sent
		// from both 5004 screens. Finally, 5003 must still have no adapter on its list once
		// loading ends, showing that neither comment went under 5003.
		open(CommentListActivity.class, "5003");
		open(NewsDetailActivity.class, "5003");
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active NetworkInfo is kept so it can be put back. Setting it to null makes the app
		// see no network while the 5004 screens open.
		NetworkInfo connected = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		CommentListActivity page = open(CommentListActivity.class, "5004");
		NewsDetailActivity detail = open(NewsDetailActivity.class, "5004");
		shadowOf(net).setActiveNetworkInfo(connected);
		((EditText) page.findViewById(R.id.et_comment_content)).setText("发给第二篇的评论");
		page.findViewById(R.id.btn_send).performClick();
		popup(detail, "详情页发给第二篇").findViewById(R.id.btn_topic_send).performClick();
		CommentListActivity again = open(CommentListActivity.class, "5003");
		Host.until(() -> again.findViewById(R.id.loading_tishi).getVisibility() == View.GONE);
		assertNull(((ListView) again.findViewById(R.id.app_comment_list)).getAdapter());
	}

	/**
	 * commit writes uid 1001 synchronously, so the user counts as logged in before the next line
	 * runs.
	 */
	private static void login() {
		RuntimeEnvironment.getApplication().getSharedPreferences("baoleizhiye", Context.MODE_PRIVATE).edit()
				.putInt("uid", 1001).commit();
	}

	private static <T extends Activity> T open(Class<T> type, String aid) {
		Bundle extras = new Bundle();
		extras.putString("aid", aid);
		extras.putString("title", "文章" + aid);
		extras.putString("litpic", "http://img1.portal.example/" + aid + ".jpg");
		return Robolectric.buildActivity(type, new Intent().putExtras(extras)).setup().get();
	}

	/**
	 * Types the text, sends it, and waits until the list adapter holds count rows. Callers pass
	 * the running total, for example 3 for the third post on one aid.
	 */
	private static ListView post(CommentListActivity page, String text, int count) {
		((EditText) page.findViewById(R.id.et_comment_content)).setText(text);
		page.findViewById(R.id.btn_send).performClick();
		ListView list = page.findViewById(R.id.app_comment_list);
		Host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	/**
	 * Tapping tv_text_write opens a PopupWindow, and the latest popup recorded for the application
	 * is taken as the editor. The call must therefore follow the tap with no other popup in
	 * between.
	 */
	private static View popup(NewsDetailActivity detail, String text) {
		detail.findViewById(R.id.tv_text_write).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.et_topic_value)).setText(text);
		return popup;
	}

	/**
	 * Builds row 0 through the adapter rather than reading a laid-out child, so it works before
	 * layout; the list must hold at least one row.
	 */
	private static String text(ListView list) {
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.app_detail_comment_neirong))
				.getText().toString();
	}
}
