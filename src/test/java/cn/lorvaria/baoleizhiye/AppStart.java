/*
 * Run as a test for its side effect: it starts the app from TransitionActivity against Host's
 * server and saves a numbered PNG of each screen. Host.next returns the activity each screen moves
 * on to, until a HomeActivity is reached. A final shot is taken after three more seconds.
 */
package cn.lorvaria.baoleizhiye;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches TransitionActivity as the launcher does, with its
 * permissions granted, follows each screen the app opens until HomeActivity shows, and writes a
 * PNG of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Host.startServer();
		// Granted up front so that no permission request stops the start-up screens.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.CAMERA);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity screen = Robolectric.buildActivity(TransitionActivity.class, launcher).setup().get();
		int n = 0;
		shoot(screen, n++);
		// Ends only when Host.next reaches a HomeActivity.
		while (!(screen instanceof HomeActivity)) {
			screen = Host.next(screen);
			shoot(screen, n++);
		}
		// Three seconds of wall-clock time are passed to Host.until before the last shot of the
		// home screen.
		long until = System.currentTimeMillis() + 3000;
		Host.until(() -> System.currentTimeMillis() > until);
		shoot(screen, n);
	}

	private static void shoot(Activity screen, int n) throws Exception {
		View root = screen.getWindow().getDecorView();
		// Uses the decor view's current size, so the window must already be laid out with a
		// nonzero size.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The number prefix keeps the files in the order the screens appeared, e.g.
		// 0-TransitionActivity.png.
		File file = new File("target/screens/" + n + "-" + screen.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
	}
}
