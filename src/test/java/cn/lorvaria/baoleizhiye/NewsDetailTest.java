/*
 * Exercises NewsDetailActivity against StandInServer. The tests cover loading an article's title,
 * time and body, the JavaScript image bridge into ImagePreviewActivity, sharing, likes and
 * dislikes, the favourite star, the video button, and links tapped inside the WebView. Most tests
 * go through open, which waits until the main message view turns visible as the sign that the
 * article loaded. A test expecting a failed load uses start, since open would time out. Vote
 * counts and the favourite are read back by opening the same article again.
 */
package cn.lorvaria.baoleizhiye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The article screen, opened with the extras its rows and banners pass (aid, title, litpic). */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

	@Before
	public void setUp() {
		Host.startServer();
	}

	/**
	 * litpic is derived from aid in the same way the rows and banners pass it.
	 */
	private static NewsDetailActivity start(String aid, String title) {
		Intent intent = new Intent().putExtra("aid", aid).putExtra("title", title)
				.putExtra("litpic", "http://img1.portal.example/uploads/" + aid + ".jpg");
		return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
	}

	private static NewsDetailActivity open(String aid, String title) {
		NewsDetailActivity detail = start(aid, title);
		Host.until(() -> detail.findViewById(R.id.strategy_detail_main_msg).getVisibility() == View.VISIBLE);
		return detail;
	}

	private static TextView badge(View icon) {
		// The count badge is taken as the second child of the button's parent, so the layout must
		// keep the icon and its badge together in that order.
		return (TextView) ((ViewGroup) icon.getParent()).getChildAt(1);
	}

	@Test
	public void showsMetaAndBodyPreviewsPageImagesAndShares() {
		NewsDetailActivity detail = open("1203", "武器图鉴：突击步枪全解析");
		assertEquals("武器图鉴：突击步枪全解析", ((TextView) detail.findViewById(R.id.strategy_detail_name_tv)).getText());
		// The time is matched by pattern rather than by equality, so only its shape and leading
		// digits are fixed.
		assertTrue(((TextView) detail.findViewById(R.id.strategy_detail_time_tv)).getText().toString()
				.matches("2018-06-2\\d \\d\\d:\\d\\d"));
		WebView page = (WebView) detail.findViewById(R.id.strategy_detail_content_wv);
		assertEquals("http://zhushouapi.playhub.example/index.php?m=Article&a=show&aid=1203", shadowOf(page).getLastLoadedUrl());
		String[] images = { "http://img1.portal.example/uploads/1203_1.jpg", "http://img1.portal.example/uploads/1203_2.jpg" };
		// the page's script hands a tapped image to the bridge
		((NewsDetailActivity.ImageJsInterface) shadowOf(page).getJavascriptInterface("imagelistner")).openImage(images, 1);
		// Index 1 picks the second of the two images. The preview must open on that page with both
		// pages present.
		ImagePreviewActivity preview = Host.next(detail);
		ViewPager pager = (ViewPager) preview.findViewById(R.id.preview_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		detail.findViewById(R.id.strategy_detail_share_img).performClick();
		// The started intent is a chooser, and the actual send intent is carried in its
		// EXTRA_INTENT.
		Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://www.playhub.example/games/fortnite/"));
		detail.findViewById(R.id.strategy_detail_back_img).performClick();
		// The back button finishes the screen without starting another.
		assertTrue(detail.isFinishing());
	}

	@Test
	public void anArticleThatFailsToLoadStaysHiddenWithAToast() {
		// start is used instead of open, because open waits for the message view to turn visible,
		// which never happens here.
		NewsDetailActivity detail = start("999999", "不存在");
		Host.until(() -> "加载数据失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, detail.findViewById(R.id.strategy_detail_main_msg).getVisibility());
	}

	@Test
	public void aPageOpenedByItsUrlHasNoStarAndATappedLinkOpensOutsideOnly() {
		Intent byUrl = new Intent().putExtra("title", "外部页面").putExtra("url", "http://www.playhub.example/games/fortnite/");
		NewsDetailActivity external = Robolectric.buildActivity(NewsDetailActivity.class, byUrl).setup().get();
		// A screen opened by url has no article id, and its favourite star stays hidden.
		assertEquals(View.GONE, external.findViewById(R.id.strategy_detail_collect_img).getVisibility());
		NewsDetailActivity detail = open("1203", "武器图鉴：突击步枪全解析");
		WebView page = (WebView) detail.findViewById(R.id.strategy_detail_content_wv);
		WebViewClient client = shadowOf(page).getWebViewClient();
		// Returning true keeps the WebView from loading the link itself. The link goes to a
		// started intent whose data is the tapped address.
		assertTrue(client.shouldOverrideUrlLoading(page, "http://www.playhub.example/games/fortnite/"));
		assertEquals("http://www.playhub.example/games/fortnite/", shadowOf(detail).getNextStartedActivity().getDataString());
		// From here on Robolectric throws ActivityNotFoundException when no activity handles an
		// intent. The next call therefore shows the client still returns true for an unknown
		// scheme without that exception escaping.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(client.shouldOverrideUrlLoading(page, "nosuchapp://open"));
	}

	@Test
	public void likesCountUpAndASecondDislikeIsRefused() {
		NewsDetailActivity detail = open("1210", "教学解说：高台对枪的三个要点");
		View like = detail.findViewById(R.id.btn_ding), dislike = detail.findViewById(R.id.btn_cai);
		// The badge becomes visible once the counts arrive, and 9 likes are expected before the
		// tap.
		Host.until(() -> badge(like).getVisibility() == View.VISIBLE);
		assertEquals("9", badge(like).getText().toString());
		like.performClick();
		Host.until(() -> "10".equals(badge(like).getText().toString()));
		assertEquals("顶赞成功", ShadowToast.getTextOfLatestToast());
		dislike.performClick();
		Host.until(() -> "踩踏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The refusal toast is checked with no waiting, so it must appear synchronously within the
		// click.
		dislike.performClick();
		assertEquals("请脚下留情，不能重复踩踏!", ShadowToast.getTextOfLatestToast());
		// The reopened screen reads the counts again. Its 10 likes and 1 dislike show both votes
		// were kept.
		NewsDetailActivity again = open("1210", "教学解说：高台对枪的三个要点");
		Host.until(() -> badge(again.findViewById(R.id.btn_cai)).getVisibility() == View.VISIBLE);
		assertEquals("10", badge(again.findViewById(R.id.btn_ding)).getText().toString());
		assertEquals("1", badge(again.findViewById(R.id.btn_cai)).getText().toString());
	}

	@Test
	public void theStarShowsAndTogglesTheFavourite() {
		ImageView star = (ImageView) open("1204", "画面优化设置").findViewById(R.id.strategy_detail_collect_img);
		star.performClick();
		// getCreatedFromResId tells which drawable the star now shows.
		assertEquals(R.drawable.widget_bar_collected, shadowOf(star.getDrawable()).getCreatedFromResId());
		// A new screen for the same aid starts with the collected star, and one tap returns it to
		// the uncollected drawable.
		ImageView again = (ImageView) open("1204", "画面优化设置").findViewById(R.id.strategy_detail_collect_img);
		assertEquals(R.drawable.widget_bar_collected, shadowOf(again.getDrawable()).getCreatedFromResId());
		again.performClick();
		assertEquals(R.drawable.widget_bar_collect, shadowOf(again.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theVideoButtonPlaysTheOnlyVideoOrListsSeveral() {
		// Article 1201 has no video, so the button is hidden. 1205 has one video, which plays at
		// once, and 1206 has three, which are listed first.
		assertEquals(View.GONE, open("1201", "《堡垒之夜》第五赛季新版本更新内容汇总").findViewById(R.id.fullscreen_btn).getVisibility());
		NewsDetailActivity one = open("1205", "建造教学：三秒搭建防守堡垒");
		one.findViewById(R.id.fullscreen_btn).performClick();
		FullScreenVideo video = Host.next(one);
		assertEquals("http://video.portal.example/v/1205_1.mp4", shadowOf((WebView) video.findViewById(R.id.webView)).getLastLoadedUrl());
		NewsDetailActivity several = open("1206", "精彩集锦：单局二十杀高光时刻");
		several.findViewById(R.id.fullscreen_btn).performClick();
		VidoListActivity episodes = Host.next(several);
		ListView list = (ListView) episodes.findViewById(R.id.list);
		assertEquals(3, list.getAdapter().getCount());
		// Position 1 picks the second episode, so its address ends in _2.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		FullScreenVideo second = Host.next(episodes);
		assertEquals("http://video.portal.example/v/1206_2.mp4", shadowOf((WebView) second.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
