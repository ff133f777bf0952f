package com.nortaza.vcms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.nortaza.vcms.stub.MediaProvider;
import com.nortaza.vcms.stub.StubWebService;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** Shared by the tests: the stub web service, waiting for background work, following intents. */
public final class TestSupport {
	private TestSupport() {
	}

	/** The stub web service on loopback, with its state as data.json gives it, and the device's
	 * media provider (its stand-in) in the host. */
	public static StubWebService server() {
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		StubWebService server = StubWebService.start();
		server.reset();
		return server;
	}

	/** Idles the main looper until the condition holds (WebServiceTask and downloads run on real threads). */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Idles the main looper for a while, for work that may or may not come. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Starts the activity that the given one started last, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no activity was started");
		}
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
