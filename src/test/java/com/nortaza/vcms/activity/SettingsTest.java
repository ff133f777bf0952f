/*
 * Checks SetActivity and the screens and service it leads to: switches kept in the setting
 * preferences and mirrored into the application's SetInfo, storage figures, ClearBufferActivity,
 * AboutActivity and the update download in UpdateVerisonService. settings runs InitActivity first,
 * which loads the switches, then empties what InitActivity started and sets up a fresh
 * SetActivity. answer presses a button on the newest dialog. The update tests start the service by
 * hand from its captured or built intent, then wait for the install intent, the notification or
 * the service stopping itself.
 */
package com.nortaza.vcms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nortaza.vcms.R;
import com.nortaza.vcms.TestSupport;
import com.nortaza.vcms.common.CommonUtil;
import com.nortaza.vcms.common.DBManager;
import com.nortaza.vcms.model.SetInfo;
import com.nortaza.vcms.model.ViewHistory;
import com.nortaza.vcms.service.UpdateVerisonService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipFile;

/** Settings: switches, storage, clearing the cache, About, checking for updates. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Before
	public void setUp() {
		// Every test starts the server, since update checks and downloads go to it.
		TestSupport.server();
	}

	private static SetActivity settings() {
		final InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get(); // loads the switches
		TestSupport.waitFor(() -> shadowOf(init).peekNextStartedActivity() != null); // the start is over
		// Empties the started-activity and started-service queues the start screen left, one entry
		// per pass. Later checks, such as the null service in theSameVersionSaysItIsAlreadyNew,
		// then see only what the settings screen started.
		while (shadowOf(init).getNextStartedActivity() != null || shadowOf(init).getNextStartedService() != null) {
		}
		return Robolectric.buildActivity(SetActivity.class).setup().get();
	}

	private static boolean checked(SetActivity set, int id) {
		return ((ToggleButton) set.findViewById(id)).isChecked();
	}

	/**
	 * Presses the given button of the newest dialog, then settles 100 ms so its handler runs.
	 */
	private static void answer(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		TestSupport.settle(100);
	}

	@Test
	public void switchesAreSavedAndReadBackAtTheNextStart() {
		SetActivity set = settings();
		// Turning on mobile-data downloads asks for confirmation first, and the positive answer
		// keeps the switch on.
		set.findViewById(R.id.agreeMobileRect).performClick();
		answer(DialogInterface.BUTTON_POSITIVE); // the data cost is confirmed
		set.findViewById(R.id.playAlert).performClick();
		set.findViewById(R.id.loadToInner).performClick();
		set.findViewById(R.id.play_control).performClick();
		set.findViewById(R.id.loadFinish).performClick();
		assertTrue(checked(set, R.id.mTogBtn4));
		// Each default passed to getBoolean is the opposite of the expected value, so a key that
		// was never written fails its check.
		SharedPreferences sp = set.getSharedPreferences("setting", Context.MODE_PRIVATE);
		assertTrue(sp.getBoolean("loadvideoinmobile", false));
		assertFalse(sp.getBoolean("playalert", true));
		assertFalse(sp.getBoolean("loadtoinner", true));
		assertFalse(sp.getBoolean("playControl", true));
		assertTrue(sp.getBoolean("loadfinish", false));
		assertFalse(MyScreensTest.app().getSetInfo().isPlayAlert());

		// Clearing SetInfo and running the start screen again shows the values are read back from
		// the preferences and not kept in memory.
		MyScreensTest.app().setSetInfo(null);
		SetActivity again = settings();
		SetInfo info = MyScreensTest.app().getSetInfo();
		assertTrue(info.isLoadVideo() && !info.isPlayAlert() && !info.isLoadToInner() && !info.isPlayControl()
				&& info.isLoadFinish());
		// The toggles of the new screen must show the reloaded values.
		assertTrue(checked(again, R.id.mTogBtn1) && checked(again, R.id.mTogBtn4) && checked(again, R.id.mTogBtn6));
		assertFalse(checked(again, R.id.mTogBtn2) || checked(again, R.id.mTogBtn3) || checked(again, R.id.mTogBtn5));
	}

	@Test
	public void settingsOpenedWithoutTheStartScreenReadAndSaveTheSwitches() {
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE);
		sp.edit().putBoolean("playalert", false).commit();
		// Without InitActivity, SetInfo stays null, so SetActivity must read the preferences
		// itself and save changes back.
		MyScreensTest.app().setSetInfo(null); // the process restarted on this screen
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		assertFalse(checked(set, R.id.mTogBtn2));
		set.findViewById(R.id.playAlert).performClick();
		assertTrue(checked(set, R.id.mTogBtn2));
		// One tap both writes the preference and updates the application's SetInfo.
		assertTrue(sp.getBoolean("playalert", false));
		assertTrue(MyScreensTest.app().getSetInfo().isPlayAlert());
	}

	@Test
	public void storageShowsFreeAndTotalSpace() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// ShadowStatFs blocks are 4096 bytes, so 262144 blocks in total make 1 GiB, shown as
		// 1.00GB, and 131072 available blocks make 512.00MB.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 131072, 131072);
		SetActivity set = settings();
		assertEquals("1.00GB", ((TextView) set.findViewById(R.id.inner_total)).getText().toString());
		assertEquals("512.00MB", ((TextView) set.findViewById(R.id.inner_remain)).getText().toString());
	}

	@Test
	public void clearingTheCacheEmptiesTheImageFolderAndTheHistory() throws Exception {
		SetActivity set = settings();
		// A 2048-byte file in the cache plus one view-history row give the clear screen something
		// to count and delete.
		File image = new File(set.getCacheDir(), "img/a.png");
		image.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(image);
		out.write(new byte[2048]);
		out.close();
		ViewHistory history = new ViewHistory();
		history.setVideoCode("V001");
		DBManager db = new DBManager(set);
		db.insertViewHistory(history);
		db.closeDB();

		set.findViewById(R.id.layout_set_clear).performClick();
		ClearBufferActivity clear = TestSupport.follow(set);
		ListView rows = (ListView) clear.findViewById(R.id.lst_clear);
		// Lays out the list's rows so getChildAt can reach them. Row 3 shows the image cache as
		// 2.00KB.
		shadowOf(rows).populateItems();
		assertEquals("2.00KB", ((TextView) rows.getChildAt(3).findViewById(R.id.txt_clear_value)).getText().toString());
		assertEquals("3.00KB", ((TextView) clear.findViewById(R.id.txt_activity_clear_value)).getText().toString());
		// Clearing must delete the image, leave the cache directory empty and remove the history
		// rows. The closing dialog then finishes the screen.
		clear.findViewById(R.id.btn_clear_data).performClick();
		TestSupport.settle(100);
		assertFalse(image.exists());
		assertEquals(0, clear.getCacheDir().listFiles().length);
		db = new DBManager(set);
		assertEquals(0, db.queryViewHistoryList().size());
		db.closeDB();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(clear.isFinishing());
	}

	@Test
	public void aboutOpensAboutActivity() {
		SetActivity set = settings();
		set.findViewById(R.id.txt_set_about_movie).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aNewerVersionIsDownloadedWithProgressAndOfferedForInstall() throws Exception {
		SetActivity set = settings();
		set.findViewById(R.id.layout_set_version_update).performClick();
		// The update check answers in the background, and its dialog carries msg025 when a newer
		// version is offered.
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
		assertEquals(set.getString(R.string.msg025),
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
		answer(DialogInterface.BUTTON_POSITIVE);
		// Confirming only queues a start of UpdateVerisonService. Robolectric does not run it, so
		// the test builds the service from that intent and delivers a start command.
		Intent start = shadowOf(set).getNextStartedService();
		assertEquals(UpdateVerisonService.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(UpdateVerisonService.class, start).create().startCommand(0, 1);
		final Context app = RuntimeEnvironment.getApplication();
		// The finished download is offered on the application context as an ACTION_VIEW with the
		// package-archive type. The downloaded file must be a zip that holds assets/update.txt.
		TestSupport.waitFor(() -> shadowOf((android.app.Application) app).peekNextStartedActivity() != null);
		Intent install = shadowOf((android.app.Application) app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		ZipFile apk = new ZipFile(new File(install.getData().getPath()));
		assertNotNull(apk.getEntry("assets/update.txt"));
		apk.close();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification remains.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void anUpdateTheServerDoesNotHaveEndsInTheErrorNotificationAndStops() {
		// downloadApkUrl is a static field, so it is restored in finally to keep later tests on
		// the usual address.
		String apk = CommonUtil.downloadApkUrl;
		CommonUtil.downloadApkUrl = CommonUtil.websiteUrl + "Home/NoSuchApk"; // answered with 404
		try {
			final Context app = RuntimeEnvironment.getApplication();
			Robolectric.buildService(UpdateVerisonService.class, new Intent(app, UpdateVerisonService.class)).create()
					.startCommand(0, 1);
			// The service stops itself after the failed download, and its notification then
			// carries msg023.
			TestSupport.waitFor(() -> shadowOf((android.app.Application) app).getNextStoppedService() != null);
			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			assertEquals(app.getString(R.string.msg023), String.valueOf(shadowOf(nm).getAllNotifications().get(0)
					.extras.getCharSequence(Notification.EXTRA_TEXT)));
		} finally {
			CommonUtil.downloadApkUrl = apk;
		}
	}

	@Test
	public void theSameVersionSaysItIsAlreadyNew() {
		SetActivity set = settings();
		// Sets the installed versionCode to 2 in the package manager before the check.
		shadowOf(set.getPackageManager()).getInternalMutablePackageInfo(set.getPackageName()).versionCode = 2;
		set.findViewById(R.id.layout_set_version_update).performClick();
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
		assertEquals(set.getString(R.string.already_new_version),
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
		// No download service is started when the check reports the version as already current.
		assertNull(shadowOf(set).getNextStartedService());
	}
}
