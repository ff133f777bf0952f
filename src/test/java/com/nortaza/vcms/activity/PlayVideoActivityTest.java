/*
 * Runs PlayVideoActivity under Robolectric with a VideoCode extra and the server started by
 * TestSupport.server(), then checks what reaches the screen, the player and the local database.
 * open builds and sets up the activity. playing also waits until the title view is filled, which
 * shows the video info has come back from the server. Playback, favourites and caching are driven
 * through the screen's own buttons. Results are read from the newest AlertDialog through
 * dialogMessage, or from a fresh DBManager.
 */
package com.nortaza.vcms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.nortaza.vcms.R;
import com.nortaza.vcms.TestSupport;
import com.nortaza.vcms.VCMSApplication;
import com.nortaza.vcms.common.DBManager;
import com.nortaza.vcms.model.DownLoadInfo;
import com.nortaza.vcms.model.ViewHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {
	/**
	 * setup takes the activity through create, start and resume in one call. The controller is
	 * returned so a test can later pause, stop and destroy it.
	 */
	private ActivityController<PlayVideoActivity> open(String code) {
		TestSupport.server();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class).putExtra("VideoCode", code);
		return Robolectric.buildActivity(PlayVideoActivity.class, intent).setup();
	}

	private PlayVideoActivity playing(String code) {
		final PlayVideoActivity activity = open(code).get();
		TestSupport.waitFor(() -> ((TextView) activity.findViewById(R.id.tvVideoNameTitle)).length() > 0);
		return activity;
	}

	/**
	 * Returns null while no AlertDialog has been shown, so waitFor loops can poll it before the
	 * first dialog appears.
	 */
	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void playsPausesAndRecordsTheViewAndItsPositionInTheHistory() throws Exception {
		ActivityController<PlayVideoActivity> controller = open("V001");
		final PlayVideoActivity activity = controller.get();
		TestSupport.waitFor(() -> ((TextView) activity.findViewById(R.id.tvVideoNameTitle)).length() > 0);
		assertEquals("长城之战", ((TextView) activity.findViewById(R.id.tvVideoNameTitle)).getText().toString());
		assertEquals("边关将士守卫长城的故事", ((TextView) activity.findViewById(R.id.tvShortIntro)).getText().toString());
		// The player is the first child put into rectPlayer, and its path points at the server's
		// file for the code.
		BVideoView player = (BVideoView) ((ViewGroup) activity.findViewById(R.id.rectPlayer)).getChildAt(0);
		assertTrue(player.getVideoPath().endsWith("/UploadFiles/video/V001.mp4"));
		assertTrue(player.isPlaying());
		// btnPlay toggles: the first press pauses and the second resumes.
		activity.findViewById(R.id.btnPlay).performClick();
		assertFalse(player.isPlaying());
		activity.findViewById(R.id.btnPlay).performClick();
		assertTrue(player.isPlaying());

		// Moves the main looper clock on by 90 seconds while the video plays, and that is the
		// position the history row must hold below.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
		activity.findViewById(R.id.rectBack).performClick();
		assertTrue(activity.isFinishing());
		// The history is read only after the full pause, stop and destroy sequence, which must
		// also stop the player.
		controller.pause().stop().destroy();
		assertFalse(player.isPlaying());

		DBManager mgr = new DBManager(activity);
		ArrayList<ViewHistory> history = mgr.queryViewHistoryList();
		mgr.closeDB();
		assertEquals(1, history.size());
		assertEquals("V001", history.get(0).getVideoCode());
		assertEquals(90, history.get(0).getViewPosition());
		assertEquals(6300, history.get(0).getVideoInfo().getDuration());
	}

	@Test
	public void favouriteNeedsLoginThenIsStoredOnTheServerAndHere() throws Exception {
		final PlayVideoActivity activity = playing("V002");
		// With no customer logged in, the favourite button only shows the login hint.
		activity.findViewById(R.id.ivFavorite).performClick();
		assertEquals(activity.getText(R.string.login_hint2).toString(), dialogMessage());

		((VCMSApplication) activity.getApplication()).setCustomerId("C000001");
		// Once a customer id is set on the application, the same button stores the favourite on
		// the server and in the local collect table.
		activity.findViewById(R.id.ivFavorite).performClick();
		TestSupport.waitFor(() -> "收藏成功".equals(dialogMessage()));
		DBManager mgr = new DBManager(activity);
		assertEquals("夏日恋曲", mgr.getCollectInfoByKey("V002", "C000001").getVideoName());
		mgr.closeDB();
		// A second favourite for the same video and customer is refused with a different message.
		activity.findViewById(R.id.ivFavorite).performClick();
		TestSupport.waitFor(() -> "已收藏过该视频".equals(dialogMessage()));
	}

	@Test
	public void cacheDownloadsTheFileToFinishedOnceOnly() throws Exception {
		final PlayVideoActivity activity = playing("V003");
		activity.findViewById(R.id.ivDownload).performClick();
		final DBManager mgr = new DBManager(activity);
		// The download runs in the background, and DStatus "2" marks it finished, so the test
		// polls until that value appears.
		TestSupport.waitFor(() -> "2".equals(mgr.getDownloadInfoByKey("V003").getDStatus()));
		DownLoadInfo info = mgr.getDownloadInfoByKey("V003");
		File file = new File(info.getFileLocation());
		// The file must be in the app's private files directory and fully written: the recorded
		// size equals both the file length and the current position.
		assertTrue(file.getPath().startsWith(activity.getFilesDir().getPath()));
		assertTrue(info.getVideoFileSize() > 0);
		assertEquals(info.getVideoFileSize(), file.length());
		assertEquals(info.getVideoFileSize(), info.getCurrFilePos());
		assertEquals(1, mgr.queryDIForFinish().size());

		// A second cache press for a video already cached only shows a message and adds no
		// download row.
		activity.findViewById(R.id.ivDownload).performClick();
		assertEquals("该视频已在离线缓存中", dialogMessage());
		assertEquals(1, mgr.queryDownLoadInfo().size());
		mgr.closeDB();
	}

	@Test
	public void unknownCodeShowsTheServersErrorAndRecordsNothing() throws Exception {
		final PlayVideoActivity activity = open("NOPE").get();
		// For an unknown code, the error text sent by the server becomes the dialog message.
		TestSupport.waitFor(() -> "视频不存在".equals(dialogMessage()));
		// Pressing cache after that failure must store nothing: no history row, no video row and
		// no download row.
		activity.findViewById(R.id.ivDownload).performClick();
		DBManager mgr = new DBManager(activity);
		assertTrue(mgr.queryViewHistoryList().isEmpty());
		assertNull(mgr.queryVideoInfo("NOPE"));
		assertTrue(mgr.queryDownLoadInfo().isEmpty());
		mgr.closeDB();
	}
}
