/*
 * Covers two launches. Against the stub web server, InitActivity opens MainActivity with a
 * non-empty JSON home page and finishes. With the server stopped, it shows the msg000 text and
 * finishes once the user confirms.
 */
package com.nortaza.vcms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nortaza.vcms.R;
import com.nortaza.vcms.TestSupport;
import com.nortaza.vcms.fragment.AccountTest;
import com.nortaza.vcms.stub.StubWebService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherShowsItsLayoutThenOpensMainWithTheHomePage() throws Exception {
		TestSupport.server();
		final InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		assertNotNull(init.findViewById(android.R.id.content));
		TestSupport.waitFor(() -> shadowOf(init).peekNextStartedActivity() != null);
		// peek leaves the intent queued, so TestSupport.follow below still finds it.
		Intent intent = shadowOf(init).peekNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(new JSONObject(intent.getStringExtra("Content")).length() > 0);
		MainActivity main = TestSupport.follow(init);
		assertNotNull(main.findViewById(R.id.re_button_navi_home));
		assertTrue(init.isFinishing());
	}

	@Test
	public void startWithTheServerDownAndNothingStoredSaysMsg000AndFinishes() throws Exception {
		// Starting and at once stopping the stub leaves nothing answering; the finally block
		// starts it again even when an assertion fails.
		StubWebService.start().stop();
		try {
			InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
			AccountTest.waitForMessage(init.getString(R.string.msg000));
			// The failed request must not open any screen.
			assertNull(shadowOf(init).getNextStartedActivity());
			AccountTest.confirmMessage();
			assertTrue(init.isFinishing());
		} finally {
			StubWebService.start();
		}
	}
}
