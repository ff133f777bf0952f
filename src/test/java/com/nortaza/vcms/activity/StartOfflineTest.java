/*
 * Checks what the launch screen does when no network is up; offline() marks every NetworkInfo
 * disconnected before a second InitActivity is built. The two tests that need stored data first
 * run an online start against the stub server, then go offline and start again. The last test goes
 * offline with nothing stored. Each offline start gets 2.1 seconds of main-looper time before the
 * test reads what it started or showed.
 */
package com.nortaza.vcms.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nortaza.vcms.R;
import com.nortaza.vcms.TestSupport;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartOfflineTest {
	/** Disconnects every network, so CommonUtil.isConnectNet answers false. */
	static void offline() {
		for (NetworkInfo info : ((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
			// Both the available flag and the connection state are set, so a check on either one
			// sees the network as down.
			shadowOf(info).setAvailableStatus(false);
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
	}

	@Test
	public void offlineStartOpensMainFromTheHomePageStoredOnline() throws Exception {
		TestSupport.server();
		final InitActivity online = Robolectric.buildActivity(InitActivity.class).setup().get();
		// peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
		// below can still read its Content extra.
		TestSupport.waitFor(() -> shadowOf(online).peekNextStartedActivity() != null);
		String content = shadowOf(online).getNextStartedActivity().getStringExtra("Content");
		// Runs what the online start left on the main looper before the networks go down, so none
		// of it runs during the offline start.
		shadowOf(getMainLooper()).idle();
		offline();
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		// Advances the paused main looper by 2.1 seconds of fake time, running any work
		// InitActivity posted with a delay up to that long.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
		Intent intent = shadowOf(init).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// Equal strings show that the offline start handed on the same home page the online start
		// received.
		assertEquals(content, intent.getStringExtra("Content"));
		assertTrue(init.isFinishing());
	}

	@Test
	public void offlineStartWithARememberedLoginWhoseRecordIsNotStoredOpensTheSignatureEditor() throws Exception {
		TestSupport.server();
		final InitActivity online = Robolectric.buildActivity(InitActivity.class).setup().get(); // stores the home page
		TestSupport.waitFor(() -> shadowOf(online).peekNextStartedActivity() != null);
		// This is the same preference file and key that AccountTest checks after a login. commit
		// writes synchronously, so the value is there before the offline start reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("vcmslogininfo", Context.MODE_PRIVATE).edit()
				.putString("custid", "C000001").commit(); // remembered, but the customer was never stored here
		offline();
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
		MainActivity main = TestSupport.follow(init);
		main.findViewById(R.id.re_button_navi_me).performClick();
		TestSupport.settle(50);
		main.findViewById(R.id.ivEdit).performClick();
		assertEquals(EditSignatureActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void offlineStartWithNothingStoredSaysNotConnectedAndFinishes() {
		offline();
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(init.getString(R.string.network_not_connect), shadowOf(dialog).getMessage().toString());
		// No screen is started when there is neither a network nor a stored home page.
		assertNull(shadowOf(init).getNextStartedActivity());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(init.isFinishing());
	}
}
