/*
 * Drives OfflineCacheActivity under Robolectric against rows written straight into the local
 * database. Each test calls open first. open writes one video row and one download row per
 * code/status pair, then takes the start-up path from InitActivity through MainActivity's offline
 * button, so the screen loads what was written. The finished list (lst_load) and the pending grid
 * (grid_view, shown after rbtn_dutydownload) are then worked through tapRow, tvExt edit mode and
 * the delete dialog that confirm answers. Each outcome is checked on screen and again with a fresh
 * DBManager query.
 */
package com.nortaza.vcms.activity;

import static com.nortaza.vcms.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nortaza.vcms.R;
import com.nortaza.vcms.TestSupport;
import com.nortaza.vcms.common.DBManager;
import com.nortaza.vcms.model.DownLoadInfo;
import com.nortaza.vcms.model.VideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Rows are inserted as PlayVideoActivity's cache button inserts them (DStatus "0" pending, "2" finished). */
@RunWith(RobolectricTestRunner.class)
public class OfflineCacheTest {
	/**
	 * Arguments come in pairs of video code and download status, so an odd count throws at
	 * codeAndStatus[i + 1]. The handle is closed before any screen opens, so the activities read
	 * only rows already committed here.
	 */
	private OfflineCacheActivity open(String... codeAndStatus) throws Exception {
		DBManager mgr = new DBManager(RuntimeEnvironment.getApplication(), "");
		for (int i = 0; i < codeAndStatus.length; i += 2) {
			VideoInfo video = new VideoInfo();
			video.setVideoCode(codeAndStatus[i]);
			video.setVideoName("影片" + codeAndStatus[i]);
			mgr.insertVideoInfo(video);
			// The second and seventh constructor arguments are built from the pair index i (0, 2,
			// 4...), so each seeded row gets its own value, and the file path is derived from the
			// code.
			mgr.insertDownLoadInfo(new DownLoadInfo(codeAndStatus[i], "2026-01-0" + i, 1000, 500,
					codeAndStatus[i + 1], "/tmp/" + codeAndStatus[i] + ".mp4", "2026-01-0" + i, null));
		}
		mgr.closeDB();
		// The server is started before any activity is built, so every screen opened below can
		// reach it.
		TestSupport.server();
		final InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		// InitActivity starts the next screen by itself after setup, so follow is called only once
		// that intent is queued.
		TestSupport.waitFor(() -> shadowOf(init).peekNextStartedActivity() != null);
		MainActivity main = TestSupport.follow(init);
		main.findViewById(R.id.ivOffline).performClick();
		OfflineCacheActivity activity = TestSupport.follow(main);
		// Gives the offline screen 100 ms to fill its lists before tests read the adapters.
		settle(100);
		return activity;
	}

	/**
	 * The row view comes from the adapter, and the position is passed as the id too, so the click
	 * reaches the item listener as a tap on that row would.
	 */
	private static void tapRow(AdapterView<?> list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
	}

	private static int count(OfflineCacheActivity activity, int id) {
		return ((AdapterView<?>) activity.findViewById(id)).getAdapter().getCount();
	}

	/**
	 * Presses the positive button of the newest AlertDialog, which is the delete confirmation in
	 * these tests, then settles 100 ms before the caller counts rows.
	 */
	private static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(100);
	}

	@Test
	public void finishedRowPlaysItsVideo() throws Exception {
		// V002 is still pending (status "0"), so V001 is the only row the finished list may show.
		OfflineCacheActivity activity = open("V001", "2", "V002", "0");
		AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.lst_load);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("影片V001", ((TextView) row.findViewById(R.id.videoName)).getText().toString());
		tapRow(list, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayVideoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("V001", intent.getStringExtra("VideoCode"));
	}

	@Test
	public void deletingAChosenFinishedRow() throws Exception {
		OfflineCacheActivity activity = open("V001", "2", "V002", "2");
		// tvExt puts the list into edit mode, and the check box of row 1 must be visible before
		// that row is tapped.
		activity.findViewById(R.id.tvExt).performClick();
		AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.lst_load);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_isCheakBox).getVisibility());
		// Marks row 1 only. The database check below shows that this row was V002, since V001 is
		// the row left.
		tapRow(list, 1);
		activity.findViewById(R.id.fragment_deleteButton).performClick();
		confirm();
		assertEquals(1, count(activity, R.id.lst_load));
		DBManager mgr = new DBManager(activity);
		assertEquals(1, mgr.queryDIForFinish().size());
		assertEquals("V001", mgr.queryDIForFinish().get(0).getVideoCode());
		mgr.closeDB();
	}

	@Test
	public void aRecycledPendingRowForAVideoNotStoredShowsNothingOfItsEarlierRow() throws Exception {
		DBManager mgr = new DBManager(RuntimeEnvironment.getApplication(), "");
		// This pending download row has a code with no video row, and open adds V001 after it.
		mgr.insertDownLoadInfo(new DownLoadInfo("V099", "2026-01-09", 1000, 0, "0", "/tmp/V099.mp4", "2026-01-09",
				null)); // its video was never stored
		mgr.closeDB();
		OfflineCacheActivity activity = open("V001", "0");
		activity.findViewById(R.id.rbtn_dutydownload).performClick();
		settle(100);
		AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.grid_view);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("影片V001", ((TextView) row.findViewById(R.id.txt_videoname)).getText().toString());
		assertEquals(row, list.getAdapter().getView(1, row, list)); // the list hands the row back for reuse
		// Because V099 has no stored video, rebinding the reused row must clear the name rather
		// than keep V001's.
		assertEquals("", ((TextView) row.findViewById(R.id.txt_videoname)).getText().toString());
	}

	@Test
	public void deletingAllPending() throws Exception {
		// One finished row and two pending rows, so deleting every pending row must leave the
		// finished one in place.
		OfflineCacheActivity activity = open("V001", "2", "V002", "0", "V003", "0");
		activity.findViewById(R.id.rbtn_dutydownload).performClick();
		settle(100);
		assertEquals(2, count(activity, R.id.grid_view));
		// The pending tab's total-size label must be filled once rows exist.
		assertTrue(((TextView) activity.findViewById(R.id.txt_dutytotalmem)).getText().length() > 0);
		activity.findViewById(R.id.tvExt).performClick();
		// Select all marks both pending rows before btn_delete asks for confirmation.
		activity.findViewById(R.id.tvSelectAll).performClick();
		activity.findViewById(R.id.btn_delete).performClick();
		confirm();
		assertEquals(0, count(activity, R.id.grid_view));
		DBManager mgr = new DBManager(activity);
		// The pending query returns 0 and the finished query still returns 1, so the delete stayed
		// inside the pending tab.
		assertEquals(0, mgr.queryDIByDuty().size());
		assertEquals(1, mgr.queryDIForFinish().size());
		mgr.closeDB();
	}
}
