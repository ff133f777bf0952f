/*
 * Covers three screens: SearchActivity working against the server, HistoryActivity filled by real
 * plays, and AboutActivity. play opens PlayVideoActivity for a code, waits until its title loads,
 * then pauses, stops and destroys it. That leaves the view-history row HistoryActivity lists. The
 * search tests watch the two ListViews of SearchActivity, stored searches and results, as the text
 * field changes. The history tests read rows through rowName and tap them through
 * performItemClick.
 */
package com.nortaza.vcms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaza.vcms.R;
import com.nortaza.vcms.TestSupport;
import com.nortaza.vcms.common.CommonUtil;
import com.nortaza.vcms.common.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryAboutTest {
	/**
	 * Returns null before any AlertDialog has been shown, so it can be polled.
	 */
	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	/**
	 * The run ends with destroy because the history row is checked only after the whole lifecycle,
	 * as in PlayVideoActivityTest.
	 */
	private static void play(String code) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class).putExtra("VideoCode", code);
		ActivityController<PlayVideoActivity> c = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup();
		TestSupport.waitFor(() -> ((TextView) c.get().findViewById(R.id.tvVideoNameTitle)).length() > 0);
		c.pause().stop().destroy();
	}

	/**
	 * Builds a fresh row view for the position and returns its name text.
	 */
	private static String rowName(GridView grid, int position) {
		View row = grid.getAdapter().getView(position, null, grid);
		return ((TextView) row.findViewById(R.id.video_name)).getText().toString();
	}

	@Test
	public void searchStoresTheWordListsResultsAndFiltersAndClearsEarlierSearches() throws Exception {
		TestSupport.server();
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		EditText txtSearch = (EditText) activity.findViewById(R.id.txtSearch);
		ListView history = (ListView) activity.findViewById(R.id.search_listview1);
		final ListView results = (ListView) activity.findViewById(R.id.search_listview2);

		// A text of spaces only must be dropped before any request, so after a one-second settle
		// no dialog exists.
		txtSearch.setText("  ");
		activity.findViewById(R.id.tvSearchText).performClick();
		TestSupport.settle(1000);
		assertNull(dialogMessage()); // the server refuses an empty name: nothing was sent
		txtSearch.setText("长");
		// Typing filters the stored searches, and none are stored yet, so the list is empty.
		assertEquals(0, history.getCount());

		activity.findViewById(R.id.tvSearchText).performClick();
		// Results appear in the second list once the server answers, and three titles match the
		// search text.
		TestSupport.waitFor(() -> results.getVisibility() == View.VISIBLE);
		assertEquals(3, results.getCount());
		assertEquals("长城之战", results.getAdapter().getItem(0));
		// Tapping a result starts PlayVideoActivity with that title's code.
		results.performItemClick(null, 0, 0);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("V001", play.getStringExtra("VideoCode"));

		// Emptying the field hides the results and shows the stored searches again, now holding
		// the word just searched.
		txtSearch.setText("");
		assertEquals(View.GONE, results.getVisibility());
		assertEquals(1, history.getCount());
		assertEquals("长", history.getAdapter().getItem(0));
		// A word that no stored search contains filters the list down to nothing.
		txtSearch.setText("江");
		assertEquals(0, history.getCount());
		txtSearch.setText("");
		// Clearing the history empties both the list and the stored search table.
		activity.findViewById(R.id.txt_clear_history).performClick();
		assertEquals(0, history.getCount());
		DBManager mgr = new DBManager(activity);
		assertTrue(mgr.querySearchShowInfo().isEmpty());
		mgr.closeDB();
	}

	@Test
	public void aSearchThatFindsNothingSaysSo() throws Exception {
		TestSupport.server();
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.txtSearch)).setText("不存在的片名");
		activity.findViewById(R.id.tvSearchText).performClick();
		TestSupport.waitFor(() -> dialogMessage() != null);
		// The no-result message quotes the search text.
		assertEquals("没有找到与“不存在的片名”相关的视频", dialogMessage());
		assertEquals(0, ((ListView) activity.findViewById(R.id.search_listview2)).getCount());
	}

	@Test
	public void historyListsTheViewsNewestFirstAndATapPlaysAgain() throws Exception {
		TestSupport.server();
		play("V001");
		// The wait puts V002's view in a later second than V001's, which fixes the newest-first
		// order checked below.
		Thread.sleep(1100); // ViewDate has whole seconds
		play("V002");
		HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.grid_view);
		assertEquals(2, grid.getCount());
		// Newest first puts V002 at row 0 and V001 at row 1, so tapping row 1 replays V001.
		assertEquals("夏日恋曲", rowName(grid, 0));
		assertEquals("长城之战", rowName(grid, 1));
		grid.performItemClick(null, 1, 1);
		assertEquals("V001", shadowOf(activity).getNextStartedActivity().getStringExtra("VideoCode"));
	}

	@Test
	public void editModeDeletesTheMarkedRowOnly() throws Exception {
		TestSupport.server();
		play("V001");
		Thread.sleep(1100);
		play("V002");
		HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.grid_view);
		// tvExt enters edit mode and shows the delete button.
		activity.findViewById(R.id.tvExt).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.deleteButton).getVisibility());
		// In edit mode, a tap marks row 0 (V002) instead of starting playback.
		grid.performItemClick(null, 0, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity.findViewById(R.id.deleteButton).performClick();
		// Only the marked row is removed, both on screen and in the database.
		assertEquals(1, grid.getCount());
		assertEquals("长城之战", rowName(grid, 0));
		DBManager mgr = new DBManager(activity);
		assertEquals(1, mgr.queryViewHistoryList().size());
		assertNull(mgr.getViewHistoryByKey("V002"));
		mgr.closeDB();
	}

	@Test
	public void aboutShowsTheVersionAndTheAboutLines() throws Exception {
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The version label is V followed by the package's version name.
		assertEquals("V" + CommonUtil.getVersionName(activity), ((TextView) activity.findViewById(R.id.tvVersionName)).getText().toString());
		String about = ((TextView) activity.findViewById(R.id.txt_about)).getText().toString();
		// Every line of the about array must appear somewhere in txt_about.
		for (String line : activity.getResources().getStringArray(R.array.about)) {
			assertTrue(about.contains(line));
		}
	}
}
