/*
 * Builds AboutActivity and checks three things in turn: the version text, copying the account to
 * the clipboard with a toast, and finishing on back.
 */
package cn.lorvaria.baoleizhiye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 关于我们: the version, the copy button and back. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void showsTheVersionCopiesTheAccountAndGoesBack() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// Checks only the end of the text, so any prefix before the version is allowed.
		assertTrue(((TextView) about.findViewById(R.id.about_us_dotaartifact_tv)).getText().toString().endsWith("1.6.0"));
		about.findViewById(R.id.btn_pref).performClick();
		ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copy button must put this exact account text into the first item of the primary
		// clip.
		assertEquals("sample_account", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
		about.findViewById(R.id.btn_back).performClick();
		assertTrue(about.isFinishing());
	}
}
