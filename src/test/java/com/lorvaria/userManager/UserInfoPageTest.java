/*
 * Tests UserInfoPage for the account with uid 1002, which setUp writes into the baoleizhiye
 * preferences after mounting external storage. The profile loads a name and a sex, and a sex
 * picked in the alert dialog is saved and shows on a freshly built page. pickAlbumPicture walks
 * the avatar flow: the album choice sends ACTION_PICK, then a PNG is written into MediaStore and
 * handed back as the result. Outcomes are read from toasts and from the userImageIschange
 * preference.
 */
package com.lorvaria.userManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.lorvaria.baoleizhiye.Host;
import cn.lorvaria.baoleizhiye.R;

/** The profile: loaded from the account stand-in, sex change and avatar upload. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoPageTest {

	private SharedPreferences prefs;

	@Before
	public void setUp() {
		Host.startServer();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("baoleizhiye", Context.MODE_PRIVATE);
		// uid 1002 is the account the server returns as tester.
		prefs.edit().putInt("uid", 1002).commit();
	}

	@Test
	public void theProfileShowsAndTheSexChanges() {
		UserInfoPage page = Robolectric.buildActivity(UserInfoPage.class).setup().get();
		TextView sex = (TextView) page.findViewById(R.id.tv_userinfo_sexinfo);
		Host.until(() -> "tester".equals(((TextView) page.findViewById(R.id.tv_userinfo_Username)).getText().toString()));
		assertEquals("保密", sex.getText().toString());
		page.findViewById(R.id.rl_userinfo_sex).performClick();
		// Item 1 of the sex dialog is 女, as the rebuilt page later shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Host.until(() -> "资料修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// A second, fresh page must load 女 from the server, which shows that the change was stored
		// and not just displayed.
		UserInfoPage again = Robolectric.buildActivity(UserInfoPage.class).setup().get();
		TextView sexAgain = (TextView) again.findViewById(R.id.tv_userinfo_sexinfo);
		Host.until(() -> "女".equals(sexAgain.getText().toString()));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anAlbumPictureBecomesTheAvatar() throws Exception {
		UserInfoPage page = Robolectric.buildActivity(UserInfoPage.class).setup().get();
		pickAlbumPicture(page);
		Host.until(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(prefs.getBoolean("userImageIschange", false));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aFailedAvatarUploadSaysSo() throws Exception {
		UserInfoPage page = Robolectric.buildActivity(UserInfoPage.class).setup().get();
		// The profile is awaited before the network goes off, so only the upload fails.
		Host.until(() -> "tester".equals(((TextView) page.findViewById(R.id.tv_userinfo_Username)).getText().toString()));
		Host.network(false);
		pickAlbumPicture(page);
		Host.until(() -> "修改头像失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed upload must leave userImageIschange false.
		assertFalse(prefs.getBoolean("userImageIschange", false));
	}

	private static void pickAlbumPicture(UserInfoPage page) throws Exception {
		page.findViewById(R.id.rl_userinfo_editer).performClick();
		// Item 0 of the avatar dialog is the album choice, which must start ACTION_PICK for a
		// result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		ContentResolver resolver = page.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "album.png");
		// The picture goes into the media store so the page can open the returned URI through its
		// content resolver.
		Uri picture = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try (OutputStream out = resolver.openOutputStream(picture)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// receiveResult delivers RESULT_OK with the picture's URI to the pending pick request,
		// which starts the upload.
		shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
	}
}
