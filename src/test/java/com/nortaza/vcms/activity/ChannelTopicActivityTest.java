/*
 * Robolectric tests of the channel topic screen's paging against the stub server. Channel 101's
 * first page holds five videos, and scrolling the screen's ScrollView to the bottom adds a sixth,
 * V007. One test opens the screen from the main activity's channel list and then checks that the
 * stored first page shows again offline. The other holds the web requests back in a paused
 * AsyncTask executor, scrolls before any reply, and checks that the fresh first page still comes
 * before the second.
 */
package com.nortaza.vcms.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.nortaza.vcms.R;
import com.nortaza.vcms.TestSupport;
import com.nortaza.vcms.fragment.HomeFragmentTest;
import com.nortaza.vcms.model.VideoInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ChannelTopicActivityTest {
	@Test
	public void scrollingToTheBottomAddsTheSecondPageAndTheFirstIsKept() throws Exception {
		MainActivity main = HomeFragmentTest.startMain();
		main.findViewById(R.id.re_button_navi_channel).performClick();
		shadowOf(getMainLooper()).idle();
		LinearLayout common = (LinearLayout) main.findViewById(R.id.rectCommonChannel);
		common.findViewWithTag(R.string.my_love).performClick(); // channel 101: a TOP video and 6 more
		ChannelTopicActivity topic = TestSupport.follow(main);
		final GridView grid = (GridView) topic.findViewById(R.id.grid_view);
		// Waiting on the count works because the requests run on real threads; five items means
		// the first page has arrived.
		TestSupport.waitFor(() -> grid.getAdapter().getCount() == 5);
		scrollToTheBottom(topic);
		TestSupport.waitFor(() -> grid.getAdapter().getCount() == 6);
		assertEquals("V007", ((VideoInfo) grid.getAdapter().getItem(5)).getVideoCode());
		// next time the stored first page shows, even offline
		StartOfflineTest.offline();
		// Built straight from an intent with TypeCode 101, the same channel the click opened, so
		// only stored data can fill it.
		ChannelTopicActivity again = Robolectric.buildActivity(ChannelTopicActivity.class,
				new Intent().putExtra("TypeCode", "101")).setup().get();
		assertEquals(5, ((GridView) again.findViewById(R.id.grid_view)).getAdapter().getCount());
	}

	@Test
	public void scrollingDownBeforeTheFirstReplyGivesTheFreshFirstPageThenTheSecond() throws Exception {
		HomeFragmentTest.startMain();
		Intent intent = new Intent().putExtra("TypeCode", "101");
		final GridView first = (GridView) Robolectric.buildActivity(ChannelTopicActivity.class, intent).setup().get()
				.findViewById(R.id.grid_view);
		TestSupport.waitFor(() -> first.getAdapter().getCount() == 5);
		TestSupport.settle(100); // the first page is stored
		final List<Runnable> requests = new ArrayList<Runnable>();
		// From here each AsyncTask is only collected into requests, so the screen can be checked
		// before any reply.
		ShadowPausedAsyncTask.overrideExecutor(requests::add); // the replies wait
		ChannelTopicActivity topic = Robolectric.buildActivity(ChannelTopicActivity.class, intent).setup().get();
		final GridView grid = (GridView) topic.findViewById(R.id.grid_view);
		assertEquals(5, grid.getAdapter().getCount()); // the stored first page
		scrollToTheBottom(topic);
		// Two queued requests: the first page, and the second page asked for by the bottom scroll.
		assertEquals(2, requests.size());
		// The queued tasks run in the order they were queued, on a thread of their own because
		// they do network work. settle then lets their results reach the main looper.
		Thread replies = new Thread(() -> requests.forEach(Runnable::run));
		replies.start();
		replies.join();
		TestSupport.settle(200);
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals("V007", ((VideoInfo) grid.getAdapter().getItem(5)).getVideoCode());
	}

	private static void scrollToTheBottom(ChannelTopicActivity topic) {
		// Idling for 500 ms lets layout finish, so that the content height can be compared with
		// the viewport.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
		ScrollView scroll = (ScrollView) topic.findViewById(R.id.scrollView);
		// The content must be taller than the viewport, or there is no bottom to scroll to.
		assertTrue(scroll.getChildAt(0).getHeight() > scroll.getHeight());
		long t = SystemClock.uptimeMillis();
		// A drag from y=2000 up to y=10 asks for about 1990 px of scroll, far past the end of the
		// content, so the scroll stops clamped at the bottom.
		scroll.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 2000, 0));
		scroll.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 10, 0));
	}
}
