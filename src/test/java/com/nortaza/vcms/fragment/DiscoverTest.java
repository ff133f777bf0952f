/*
 * Exercises the two parts of the main screen's Discover tab. In the ranking list, each row can
 * play a video inline, be closed, or be refreshed by pulling. The film library grid pages in more
 * films at the bottom and narrows them by the filter rows. openDiscover launches the app against
 * the stub server, keeps the MainActivity controller, and opens the tab before each test. Gestures
 * go through drag, which sends a real touch sequence rather than calling scroll methods.
 */
package com.nortaza.vcms.fragment;

import static com.nortaza.vcms.TestSupport.settle;
import static com.nortaza.vcms.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.nortaza.vcms.R;
import com.nortaza.vcms.TestSupport;
import com.nortaza.vcms.activity.InitActivity;
import com.nortaza.vcms.activity.MainActivity;
import com.nortaza.vcms.activity.PlayVideoActivity;
import com.nortaza.vcms.common.CommonUtil;
import com.nortaza.vcms.common.DBManager;
import com.nortaza.vcms.model.VideoInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
	private ActivityController<MainActivity> screen;
	private MainActivity main;

	@Before
	public void openDiscover() throws Exception {
		TestSupport.server();
		final InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		waitFor(() -> shadowOf(init).peekNextStartedActivity() != null);
		// The controller is kept so the last ranking test can pause, stop and destroy the screen.
		screen = Robolectric.buildActivity(MainActivity.class, shadowOf(init).getNextStartedActivity()).setup();
		main = screen.get();
		main.findViewById(R.id.re_button_navi_discover).performClick();
		waitFor(() -> main.findViewById(R.id.rbtn_rankinglist) != null);
	}

	private ViewGroup view(int id) {
		return (ViewGroup) main.findViewById(id);
	}

	private void waitForRows(final ViewGroup parent, final int count) {
		// parent may still be null while the tab is being built; the wait ends only at the exact
		// count.
		waitFor(() -> parent != null && parent.getChildCount() == count);
	}

	/** The ranking tab's ten rows. */
	private ViewGroup rankingRows() {
		main.findViewById(R.id.rbtn_rankinglist).performClick();
		ViewGroup rows = view(R.id.rectRanking);
		// Ten rows mark the ranking as loaded.
		waitForRows(rows, 10);
		return rows;
	}

	private String openedVideo() {
		// Reads and removes the next started intent, which must be for PlayVideoActivity, and
		// returns its VideoCode.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PlayVideoActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("VideoCode");
	}

	@Test
	public void rankingRowPlaysInlineAndItsTitleOpensTheVideo() {
		ViewGroup rows = rankingRows();
		View row = rows.getChildAt(0);
		assertEquals("笑傲江湖", ((TextView) row.findViewById(R.id.txt_moviename)).getText().toString());
		assertEquals(2, ((ViewGroup) row.findViewById(R.id.rectVideoTag)).getChildCount());

		row.findViewById(R.id.img_movie_pic).performClick();
		// The inline player is the first child of the row's rectPlayer.
		BVideoView player = (BVideoView) ((ViewGroup) row.findViewById(R.id.rectPlayer)).getChildAt(0);
		assertEquals(CommonUtil.getVideoPath("video/V003.mp4"), player.getVideoPath());
		assertTrue(player.getVideoPath().startsWith("http://127.0.0.1:"));
		assertTrue(player.isPlaying());
		// A second tap on the picture pauses the same player.
		row.findViewById(R.id.img_movie_pic).performClick();
		assertFalse(player.isPlaying());

		row.findViewById(R.id.txt_moviename).performClick();
		assertEquals("V003", openedVideo());
	}

	@Test
	public void rankingPullToRefreshAsksAgain() {
		ViewGroup rows = rankingRows();
		rows.getChildAt(0).findViewById(R.id.img_closerank).performClick();
		// The close icon removes its row at once, leaving nine of the ten.
		assertEquals(9, rows.getChildCount());

		// Drags the list down from y 100 to 2000 to pull it to refresh. Two seconds of main-looper
		// time follow, and then the list must be back to ten rows.
		drag(main.findViewById(R.id.refreshable_view), 100, 2000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitForRows(rows, 10);
	}

	@Test
	public void rankingPlayerStopsWhenAnotherRowPlaysOnRefreshAndWhenTheScreenCloses() {
		ViewGroup rows = rankingRows();
		rows.getChildAt(0).findViewById(R.id.img_movie_pic).performClick();
		BVideoView first = player(rows.getChildAt(0));
		// Five seconds of looper time pass while the first player plays, so the 0 position
		// asserted below is not just where it began.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		rows.getChildAt(1).findViewById(R.id.img_movie_pic).performClick();
		assertFalse(first.isPlaying());
		assertEquals(0, first.getCurrentPosition()); // stopped, not only paused
		BVideoView second = player(rows.getChildAt(1));
		assertTrue(second.isPlaying());

		drag(main.findViewById(R.id.refreshable_view), 100, 2000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// A refresh rebuilds the rows; the wait ends when row 1's rectPlayer is no longer the one
		// that held the second player.
		waitFor(() -> rows.getChildCount() == 10 && rows.getChildAt(1).findViewById(R.id.rectPlayer) != second.getParent());
		assertFalse(second.isPlaying());

		rows.getChildAt(2).findViewById(R.id.img_movie_pic).performClick();
		BVideoView third = player(rows.getChildAt(2));
		assertTrue(third.isPlaying());
		// Tearing the screen down must stop the player that is still playing.
		screen.pause().stop().destroy();
		assertFalse(third.isPlaying());
	}

	private static BVideoView player(View row) {
		return (BVideoView) ((ViewGroup) row.findViewById(R.id.rectPlayer)).getChildAt(0);
	}

	@Test
	public void aFilterChosenJustBeforeTheBottomShowsOnlyThatFiltersFilms() throws Exception {
		final GridView grid = waitForLibrary();
		final List<Runnable> requests = new ArrayList<Runnable>();
		// AsyncTasks now queue their work in requests instead of running it, so the filter's reply
		// and the bottom's reply are both held back.
		ShadowPausedAsyncTask.overrideExecutor(requests::add); // the replies wait
		choose(R.id.typeLin, "纪录");
		drag(main.findViewById(R.id.id_scroll), 600, -20000); // the bottom, before the filter's first page
		assertEquals(2, requests.size());
		// The queued work runs on another thread in the order it was queued, and join waits until
		// all of it is done.
		Thread replies = new Thread(() -> requests.forEach(Runnable::run));
		replies.start();
		replies.join();
		settle(300);
		// Only the three films of the chosen filter remain, so the page loaded at the bottom was
		// not mixed in.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("美丽中国", film(grid, 0));
	}

	@Test
	public void filmLibraryFiltersSortsAndOpensAFilm() throws Exception {
		final GridView grid = waitForLibrary();
		assertEquals(6, grid.getAdapter().getCount());
		DBManager mgr = new DBManager(main);
		// Loading the library stored its page in the local database under TYPE001.
		assertNotNull(mgr.queryPageShow("TYPE001"));
		mgr.closeDB();

		choose(R.id.typeLin, "纪录");
		waitFor(() -> grid.getAdapter().getCount() == 3);
		choose(R.id.sortLin, "最新");
		// The sort reorders the same three films.
		waitFor(() -> "长江之歌".equals(film(grid, 0)));
		assertEquals("海洋深处", film(grid, 1));
		assertEquals("美丽中国", film(grid, 2));

		// performItemClick passes position 2 and id 2, as if the third cell were tapped.
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		assertEquals("V010", openedVideo());
	}

	@Test
	public void filterThatMatchesNothingEmptiesTheLibrary() throws Exception {
		final GridView grid = waitForLibrary();
		choose(R.id.typeLin, "纪录");
		choose(R.id.mediaUnitLin, "华影传媒");
		// Together the two filters match no film, so the grid empties and a message dialog
		// appears.
		waitFor(() -> grid.getAdapter().getCount() == 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("没有符合条件的影片", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void bottomOfTheLibraryLoadsTheNextPageUntilTheLast() throws Exception {
		final GridView grid = waitForLibrary();
		View scroll = main.findViewById(R.id.id_scroll);
		// A short upward drag scrolls the content without reaching the bottom, so no page is
		// added.
		drag(scroll, 300, 200);
		settle(1000);
		assertTrue(scroll.getScrollY() > 0);
		assertEquals(6, grid.getAdapter().getCount());
		// Dragging far upward reaches the bottom and loads a second page of six.
		drag(scroll, 600, -20000);
		waitFor(() -> grid.getAdapter().getCount() == 12);
		settle(300);
		// A further drag to the bottom after the last page neither adds films nor shows a dialog.
		drag(scroll, 600, -20000);
		settle(1500);
		assertEquals(12, grid.getAdapter().getCount());
		HashSet<String> names = new HashSet<String>();
		for (int i = 0; i < 12; i++) {
			names.add(film(grid, i));
		}
		// Twelve distinct names show that the second page did not repeat the first.
		assertEquals(12, names.size());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private GridView waitForLibrary() {
		waitFor(() -> main.findViewById(R.id.ms_gdview) != null);
		final GridView grid = (GridView) main.findViewById(R.id.ms_gdview);
		// Waiting for the five typeLin entries as well as for films means the filters can be
		// chosen.
		waitFor(() -> grid.getAdapter().getCount() > 0 && view(R.id.typeLin).getChildCount() == 5);
		settle(300);
		return grid;
	}

	private void choose(int row, String name) {
		ViewGroup items = view(row);
		for (int i = 0; i < items.getChildCount(); i++) {
			// Each filter entry is a LinearLayout whose first child is its TextView; an entry laid
			// out any other way makes the cast throw.
			TextView text = (TextView) ((LinearLayout) items.getChildAt(i)).getChildAt(0);
			if (name.equals(text.getText().toString())) {
				text.performClick();
				settle(300);
				return;
			}
		}
		// Reached only when no entry in that row has this text.
		throw new AssertionError("no filter " + name);
	}

	private static String film(GridView grid, int position) {
		return ((VideoInfo) grid.getAdapter().getItem(position)).getVideoName();
	}

	/** A finger put down at y and moved to toY, as a user drags. */
	private static void drag(View v, int y, int toY) {
		// The finger goes down at (100, y), makes ten moves each a tenth further at 20 ms steps,
		// and lifts at toY after 400 ms. With y 600 and toY -20000, the first move goes to 600 +
		// (-20600) * 1 / 10 = -1460.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, y + (toY - y) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, toY, 0));
	}
}
