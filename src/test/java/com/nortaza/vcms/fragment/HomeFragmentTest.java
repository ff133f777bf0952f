/*
 * Checks how the home page fills the main screen from the Content JSON: the ad pager, featured
 * videos, the channel strip, one topic block per flagged channel, and the resume tip from viewing
 * history. It also checks where each tap leads. startMain() goes through InitActivity and the stub
 * server, so it shows the full served page. startMain(String) builds MainActivity directly with a
 * given page, to test sparse or stale data. Taps are checked through the intents the screen
 * starts, read with click.
 */
package com.nortaza.vcms.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortaza.vcms.R;
import com.nortaza.vcms.TestSupport;
import com.nortaza.vcms.activity.ChannelTopicActivity;
import com.nortaza.vcms.activity.HistoryActivity;
import com.nortaza.vcms.activity.InitActivity;
import com.nortaza.vcms.activity.MainActivity;
import com.nortaza.vcms.activity.MyCollectionActivity;
import com.nortaza.vcms.activity.OfflineCacheActivity;
import com.nortaza.vcms.activity.PlayVideoActivity;
import com.nortaza.vcms.activity.SearchActivity;
import com.nortaza.vcms.common.CommonUtil;
import com.nortaza.vcms.common.DBManager;
import com.nortaza.vcms.model.VideoInfo;
import com.nortaza.vcms.model.ViewHistory;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
	/** Starts the app as the launcher does and returns the main screen it opens. */
	public static MainActivity startMain() throws Exception {
		TestSupport.server();
		final InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		TestSupport.waitFor(() -> shadowOf(init).peekNextStartedActivity() != null);
		return TestSupport.follow(init);
	}

	/** The main screen opened with this home page, as the start screen hands it on. */
	private static MainActivity startMain(String content) {
		// The stub is started here too, since the screen may still ask it for more, as the
		// pull-down test does.
		TestSupport.server();
		return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("Content", content)).setup().get();
	}

	/**
	 * Taps the view, takes the next started intent, asserts that it targets the expected class,
	 * and returns it for its extras.
	 */
	private static Intent click(Activity activity, View view, Class<?> expected) {
		view.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void homeShowsAdsFeaturedVideosAndATopicPerFlaggedChannel() throws Exception {
		MainActivity main = startMain();
		// The served page has five ads.
		assertEquals(5, ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter().getCount());
		assertEquals("长城之战", text(main.getWindow().getDecorView(), R.id.videoName));
		assertEquals("美丽中国", text(main.getWindow().getDecorView(), R.id.videoName4));
		// The strip gets one child per channel: 24 in the served page, the same count
		// pullingDownReloadsTheHomePageAndStoresIt finds stored.
		assertEquals(24, ((LinearLayout) main.findViewById(R.id.rectHomeHead)).getChildCount());
		// 101 and 107 are flagged "Y"; 102 to 106, between them, are not and get no block
		LinearLayout topics = (LinearLayout) main.findViewById(R.id.topicArea);
		assertEquals(2, topics.getChildCount());
		assertEquals("爱情", text(topics.getChildAt(0), R.id.todayTopic));
		assertEquals("纪录", text(topics.getChildAt(1), R.id.todayTopic));
		assertEquals("海洋深处", text(topics.getChildAt(1), R.id.todayTitle2));
		// the topic's big picture fits the screen, inside the margins
		ViewGroup.LayoutParams picture = topics.getChildAt(0).findViewById(R.id.todayImg).getLayoutParams();
		int margin = main.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_big_margin);
		assertEquals(CommonUtil.screenWidth - 2 * margin, picture.width);
		// For example, with a 40 px margin on a 1080 px screen the picture is 1000 px wide and
		// 1000 * 330 / 592 = 557 px high after integer division.
		assertEquals(picture.width * 330 / 592, picture.height);
	}

	@Test
	public void homeWithoutChannelsShowsTheFeaturedVideosAndScrolls() throws Exception {
		// The page has no chanmodel key and an empty admodel, so the strip and topic area stay
		// empty while the featured videos still show.
		String content = "{\"mpmodel\":[{\"VideoCode\":\"V001\",\"VideoName\":\"长城之战\",\"TypeCode\":\"000\","
				+ "\"SortIndex\":\"1\"},{\"VideoCode\":\"V002\",\"VideoName\":\"夏日恋曲\",\"TypeCode\":\"101\"}],"
				+ "\"admodel\":[]}";
		MainActivity main = startMain(content);
		assertEquals("长城之战", text(main.getWindow().getDecorView(), R.id.videoName));
		assertEquals(0, ((LinearLayout) main.findViewById(R.id.rectHomeHead)).getChildCount());
		assertEquals(0, ((LinearLayout) main.findViewById(R.id.topicArea)).getChildCount());
		View scroll = main.findViewById(R.id.oScrollView);
		scroll.scrollTo(0, 200);
		// Runs whatever the scroll queued on the main looper before its position is read.
		shadowOf(getMainLooper()).idle();
		assertEquals(200, scroll.getScrollY());
	}

	@Test
	public void videosAdsAndShortcutsOpenTheirScreens() throws Exception {
		MainActivity main = startMain();
		assertEquals("V003", click(main, main.findViewById(R.id.rectVideoShow1), PlayVideoActivity.class)
				.getStringExtra("VideoCode"));
		// Child 1 of the topic area is the block for channel 107.
		View topic = ((LinearLayout) main.findViewById(R.id.topicArea)).getChildAt(1);
		assertEquals("V010", click(main, topic.findViewById(R.id.todayVideoShow1), PlayVideoActivity.class)
				.getStringExtra("VideoCode"));
		// The tap goes to the parent of todayMore, the view that opens the channel's page.
		assertEquals("107", click(main, (View) topic.findViewById(R.id.todayMore).getParent(),
				ChannelTopicActivity.class).getStringExtra("TypeCode"));
		// the ads: "I" opens the browser, "C" a channel, "V" a video
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		pager.getChildAt(0).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		// The first ad opens a browser with a plain ACTION_VIEW intent.
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://127.0.0.1:18080/", web.getDataString());
		// false switches pages without the smooth-scroll animation.
		pager.setCurrentItem(2, false);
		assertEquals("107", click(main, pager.getChildAt(0), ChannelTopicActivity.class).getStringExtra("TypeCode"));
		pager.setCurrentItem(3, false);
		assertEquals("V001", click(main, pager.getChildAt(0), PlayVideoActivity.class).getStringExtra("VideoCode"));
		click(main, main.findViewById(R.id.ivOffline), OfflineCacheActivity.class);
		click(main, main.findViewById(R.id.ivCollect), MyCollectionActivity.class);
		click(main, main.findViewById(R.id.ivHistory1), HistoryActivity.class);
		click(main, main.findViewById(R.id.linSearch), SearchActivity.class);
	}

	/**
	 * Joins the four visible titles, so whole batches can be compared as one string.
	 */
	private static String batch(View topic) {
		return text(topic, R.id.todayTitle2) + text(topic, R.id.todayTitle3) + text(topic, R.id.todayTitle4)
				+ text(topic, R.id.todayTitle5);
	}

	@Test
	public void changeBatchShowsTheChannelsNextVideosAtEachTap() throws Exception {
		MainActivity main = startMain();
		final View topic = ((LinearLayout) main.findViewById(R.id.topicArea)).getChildAt(0);
		final String shown = batch(topic);
		assertEquals("夏日恋曲", text(topic, R.id.todayTitle2));
		topic.findViewById(R.id.changeVideo).performClick();
		// The new first title marks that the change has finished.
		TestSupport.waitFor(() -> "疯狂赛车".equals(text(topic, R.id.todayTitle2)));
		assertEquals("欢乐假期", text(topic, R.id.todayTitle3));
		// Tapping the second title of the new batch opens its video, V006.
		assertEquals("V006", click(main, topic.findViewById(R.id.todayVideoShow2), PlayVideoActivity.class)
				.getStringExtra("VideoCode"));
		final String first = batch(topic);
		topic.findViewById(R.id.changeVideo).performClick();
		TestSupport.waitFor(() -> !"疯狂赛车".equals(text(topic, R.id.todayTitle2)));
		// A second tap must show a batch unlike both the first change and the starting one.
		assertNotEquals(first, batch(topic));
		assertNotEquals(shown, batch(topic));
	}

	@Test
	public void scrollingToATopicHighlightsItsChannelInTheStrip() throws Exception {
		MainActivity main = startMain();
		LinearLayout topics = (LinearLayout) main.findViewById(R.id.topicArea);
		LinearLayout strip = (LinearLayout) main.findViewById(R.id.rectHomeHead);
		// the 纪录 block (107) follows 爱情 (101); 喜剧疯狂 (102), between them in the strip, has no block
		main.findViewById(R.id.oScrollView).scrollTo(0, topics.getTop() + topics.getChildAt(1).getTop());
		shadowOf(getMainLooper()).idle();
		// Only the strip entry tagged with the reached block's channel shows its marker; the
		// skipped channel 102 and the passed 101 do not.
		assertEquals(View.VISIBLE, strip.findViewWithTag("107").findViewById(R.id.indexView).getVisibility());
		assertEquals(View.INVISIBLE, strip.findViewWithTag("102").findViewById(R.id.indexView).getVisibility());
		assertEquals(View.INVISIBLE, strip.findViewWithTag("101").findViewById(R.id.indexView).getVisibility());
	}

	@Test
	public void theTipOffersToGoOnWithTheLastWatchedVideo() throws Exception {
		// DBManager is opened on a bare Activity to seed the database before the app starts, then
		// closed.
		DBManager db = new DBManager(Robolectric.buildActivity(Activity.class).get());
		VideoInfo video = new VideoInfo();
		video.setVideoCode("V002");
		video.setVideoName("夏日恋曲");
		db.insertVideoInfo(video);
		ViewHistory history = new ViewHistory();
		history.setVideoCode("V002");
		// The stored position 90 appears in the tip as 01分30秒, since 90 = 1 * 60 + 30.
		history.setViewPosition(90);
		db.insertViewHistory(history);
		db.closeDB();
		MainActivity main = startMain();
		View tip = main.findViewById(R.id.tipTxt);
		assertEquals("上次看到《夏日恋曲》01分30秒，点击继续观看", ((TextView) tip).getText().toString());
		// The tip itself is clickable and resumes V002.
		assertEquals("V002", click(main, tip, PlayVideoActivity.class).getStringExtra("VideoCode"));
	}

	@Test
	public void pullingDownReloadsTheHomePageAndStoresIt() throws Exception {
		// A stale page with one channel named 旧 and one featured video, shown first so the refresh
		// can be seen to replace it.
		String stale = "{\"chanmodel\":[{\"TypeCode\":\"101\",\"TypeName\":\"旧\",\"CommonFlag\":\"Y\","
				+ "\"ImageFPath\":\"\",\"ImageFName\":\"\"}],\"mpmodel\":[{\"VideoCode\":\"V001\","
				+ "\"VideoName\":\"旧\",\"TypeCode\":\"000\",\"SortIndex\":\"1\"}],\"admodel\":[]}";
		final MainActivity main = startMain(stale);
		final LinearLayout topics = (LinearLayout) main.findViewById(R.id.topicArea);
		assertEquals(0, topics.getChildCount());
		assertEquals("旧", ((TextView) main.findViewById(R.id.videoName)).getText().toString());
		View root = main.findViewById(R.id.refresh_root);
		long t = SystemClock.uptimeMillis();
		// A pull-down gesture: down at y 10, moves to 60 and 400, and up at 400, all stamped with
		// the same time t.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y : new int[] { 60, 400 }) {
			root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 400, 0));
		// Runs 2.1 seconds of main-looper time, then waits for the reloaded page's two topic
		// blocks.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
		TestSupport.waitFor(() -> topics.getChildCount() == 2);
		assertEquals("长城之战", ((TextView) main.findViewById(R.id.videoName)).getText().toString());
		DBManager db = new DBManager(main);
		// The reload is also stored: the page saved under A001 now holds the served 24 channels.
		JSONObject stored = new JSONObject(db.queryPageShow("A001").getContent());
		db.closeDB();
		assertEquals(24, stored.getJSONArray("chanmodel").length());
	}
}
