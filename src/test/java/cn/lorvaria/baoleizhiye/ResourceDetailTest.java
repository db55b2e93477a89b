package cn.lorvaria.baoleizhiye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.database.FavoriteDao;
import cn.lorvaria.baoleizhiye.fragment.CommentFragment;
import cn.lorvaria.baoleizhiye.fragment.NewsDetailFragment;
import cn.lorvaria.baoleizhiye.fragment.NewsDetailFragment2;

import com.lorvaria.userManager.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A resource's detail (ResManagerDetailZzPage): content, copy, save, share, votes, comments, tutorial tab. */
@RunWith(RobolectricTestRunner.class)
public class ResourceDetailTest {

	@Before
	public void setUp() {
		Host.startServer();
	}

	/** Started with the extras ResManagerDownListZz puts for its first row. */
	static ResManagerDetailZzPage open() {
		Bundle b = new Bundle();
		for (String[] kv : new String[][] { { "aid", "3001" }, { "title", "空岛生存" }, { "shorttitle", "空岛生存" },
				{ "litpic", "http://img1.portal.example/uploads/3001.jpg" }, { "writer", "方块达人" }, { "type", "生存冒险" },
				{ "des", "空岛" }, { "downios", "10086001" }, { "vision", "0.30" } })
			b.putString(kv[0], kv[1]);
		return Robolectric.buildActivity(ResManagerDetailZzPage.class, new Intent().putExtras(b)).setup().get();
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T fragment(android.support.v4.app.FragmentActivity page, Class<T> type) {
		for (Fragment f : page.getSupportFragmentManager().getFragments())
			if (type.isInstance(f)) return (T) f;
		throw new AssertionError(type);
	}

	static boolean loaded(ViewPager images, int n) {
		if (images.getChildCount() < n) return false;
		for (int i = 0; i < n; i++) {
			ImageView v = (ImageView) images.getChildAt(i);
			if (!(v.getDrawable() instanceof BitmapDrawable) || ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() != 160)
				return false;
		}
		return true;
	}

	@Test
	public void contentShowsItsBodyAndImagesAlsoWhenOpenedAgain() {
		for (int i = 0; i < 2; i++) {
			View content = fragment(open(), NewsDetailFragment.class).getView();
			Host.until(() -> ((TextView) content.findViewById(R.id.strategy_detail_content_wv)).getText().toString().startsWith("从一座漂浮的小岛"));
			Host.until(() -> loaded((ViewPager) content.findViewById(R.id.listview), 3));
		}
	}

	@Test
	public void copySaveShareVoteAndCommentWithLogin() {
		ResManagerDetailZzPage page = open();
		page.findViewById(R.id.downbtn).performClick();
		ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("10086001", clip.getPrimaryClip().getItemAt(0).getText().toString());
		View save = page.findViewById(R.id.strategy_detail_collect_img);
		save.performClick();
		save.performClick();
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(0, FavoriteDao.getInstance(page).findById(3001).size());
		page.findViewById(R.id.strategy_detail_share_img).performClick();
		Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		page.findViewById(R.id.ding).performClick();
		Host.until(() -> "顶赞成功".equals(ShadowToast.getTextOfLatestToast()));
		page.findViewById(R.id.cai).performClick();
		Host.until(() -> "踩踏成功".equals(ShadowToast.getTextOfLatestToast()));

		EditText input = page.findViewById(R.id.et_comment_content);
		input.setText("好图");
		page.findViewById(R.id.btn_send).performClick();
		assertEquals("评论最少5个字哦", ShadowToast.getTextOfLatestToast());
		input.setText("这张空岛地图很好玩");
		page.findViewById(R.id.btn_send).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		RuntimeEnvironment.getApplication().getSharedPreferences("baoleizhiye", 0).edit().putInt("uid", 1001).commit();
		page.findViewById(R.id.btn_send).performClick();
		Host.until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		ListView comments = fragment(page, CommentFragment.class).getView().findViewById(R.id.app_comment_list);
		Host.until(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
		assertEquals("", input.getText().toString());
	}

	@Test
	public void tutorialTabShowsItsArticleAndOpensItsComments() {
		ResManagerDetailZzPage page = open();
		View tutorial = fragment(page, NewsDetailFragment2.class).getView();
		Host.until(() -> ((TextView) tutorial.findViewById(R.id.strategy_detail_name_tv)).getText().toString().startsWith("迷你世界怎样"));
		assertEquals("http://api.portal.example/index.php?m=Article&a=show&aid=2357540",
				shadowOf((android.webkit.WebView) tutorial.findViewById(R.id.strategy_detail_content_wv)).getLastLoadedUrl());
		tutorial.findViewById(R.id.btn_ding).performClick();
		Host.until(() -> "顶赞成功".equals(ShadowToast.getTextOfLatestToast()));
		tutorial.findViewById(R.id.strategy_detail_collect_img).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		tutorial.findViewById(R.id.btn_comment).performClick();
		Intent comments = shadowOf(page).getNextStartedActivity();
		assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("2357540", comments.getStringExtra("aid"));
		assertTrue(comments.hasExtra("title"));
	}
}
