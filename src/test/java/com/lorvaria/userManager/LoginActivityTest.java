/*
 * Tests LoginActivity against the local account server. submit() fills the name, password and
 * optional email fields and presses btn_login. Results are read from toasts, from whether the
 * activity finishes, and from uid and isAutoLogin in the baoleizhiye preferences.
 */
package com.lorvaria.userManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.lorvaria.baoleizhiye.HomeActivity;
import cn.lorvaria.baoleizhiye.Host;
import cn.lorvaria.baoleizhiye.R;

/** Logging in and registering against the account stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() {
		Host.startServer();
	}

	@Test
	public void loggingInFromTheUserTabShowsTheUserThere() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TextView name = (TextView) home.findViewById(R.id.user_name);
		name.performClick();
		// Clicking the name on the user tab starts LoginActivity, which Host.next brings up.
		LoginActivity login = Host.next(home);
		submit(login, "player1", "123456", null);
		Host.until(login::isFinishing);
		// Once the login finishes, the tab that started it must show player1 without being
		// rebuilt.
		Host.until(() -> name.getText().toString().equals("player1"));
		SharedPreferences prefs = prefs(login);
		assertEquals(1001, prefs.getInt("uid", -1));
		assertEquals(true, prefs.getBoolean("isAutoLogin", false));
	}

	@Test
	public void aNewAccountIsRegisteredThenLogsIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// tv_register switches the screen to registering and shows the email field; after success
		// the field hides again, and btn_login then logs the new account in.
		login.findViewById(R.id.tv_register).performClick();
		submit(login, "newbie", "pw1234", "newbie@mail.example");
		Host.until(() -> "恭喜，您已注册成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, login.findViewById(R.id.et_email).getVisibility());
		login.findViewById(R.id.btn_login).performClick();
		Host.until(login::isFinishing);
		// The new account's uid must be above 1002.
		assertTrue(prefs(login).getInt("uid", -1) > 1002);
	}

	@Test
	public void emptyFieldsAndAWrongPasswordAreRefused() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// An empty password is refused at once, so the toast is checked without waiting.
		submit(login, "player1", "", null);
		assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
		submit(login, "player1", "654321", null);
		Host.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// Idling lets any work posted after the wrong-password answer run, before the test asserts
		// that the screen stays open and uid stays unset.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(login.isFinishing());
		assertEquals(-1, prefs(login).getInt("uid", -1));
	}

	private static void submit(LoginActivity login, String name, String password, String email) {
		((TextView) login.findViewById(R.id.et_username)).setText(name);
		((TextView) login.findViewById(R.id.et_password)).setText(password);
		// A null email leaves that field untouched, which is how plain logins are submitted.
		if (email != null) {
			((TextView) login.findViewById(R.id.et_email)).setText(email);
		}
		login.findViewById(R.id.btn_login).performClick();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("baoleizhiye", Context.MODE_PRIVATE);
	}
}
