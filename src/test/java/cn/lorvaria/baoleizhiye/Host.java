/*
 * Runs the app's screens under Robolectric against StandInServer. startServer brings the server up
 * and points the JVM proxy ports at it, and network switches those ports between the server and a
 * closed one. until alternates main-looper time with short real sleeps so that network threads can
 * finish. next turns the intent a screen started into a running activity.
 */
package cn.lorvaria.baoleizhiye;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import standin.StandInServer;

/** Runs the app the way its host does under Robolectric: server stand-in, main looper, started screens. */
public final class Host {
	private Host() {
	}

	/** Starts the server stand-in; the JVM's proxy properties send the app's HTTP and HTTPS to it. */
	public static void startServer() {
		// The server starts before network(true) reads the port properties. If either property is
		// absent, System.setProperty throws NullPointerException.
		StandInServer.start();
		network(true);
	}

	/** Takes the app's network away (its HTTP meets a closed port) or gives it back. */
	public static void network(boolean on) {
		// Port 1 is used as the closed port, so every proxied connection fails and the app gets a
		// network error instead of a response.
		System.setProperty("http.proxyPort", on ? System.getProperty("standin.port") : "1");
		System.setProperty("https.proxyPort", on ? System.getProperty("standin.tlsPort") : "1");
	}

	/** Runs the main looper, giving the app's network threads time, until the condition holds. */
	public static void until(BooleanSupplier condition) {
		// The deadline is wall-clock time, because idleFor advances only Robolectric's clock.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("condition not met in 20 s");
			}
			// Each round runs 50 ms of due main-looper tasks, then sleeps 5 ms of real time so
			// network threads can post their responses back to the looper.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the next screen the given one starts, resolves it as the host would and brings it up. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		// The one-element array lets the lambda keep what it polls. getNextStartedActivity removes
		// the intent it returns, so the first non-null read must be kept.
		final Intent[] started = new Intent[1];
		until(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		// Resolving through the package manager fails the test when no manifest entry matches the
		// intent.
		ComponentName component = started[0].resolveActivity(from.getPackageManager());
		assertNotNull(component);
		try {
			// The unchecked cast relies on the caller's T matching the resolved class. setup takes
			// the activity through create, start and resume.
			Class<T> type = (Class<T>) Class.forName(component.getClassName());
			return Robolectric.buildActivity(type, started[0]).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
