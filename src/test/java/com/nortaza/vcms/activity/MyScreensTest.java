/*
 * Robolectric tests of the favourites, points, account, VIP, activation, skin and feedback
 * screens, against the stub web service that setUp starts fresh before each test. call sends one
 * SOAP method through the app's WebServiceTask and waits for the handler's result string. login
 * and collect build on call to put the demo customer and their favourites on the server, the same
 * place the screens read them from. list, clickRow and confirm act on a screen's ListView and on
 * the latest alert dialog.
 */
package com.nortaza.vcms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortaza.vcms.R;
import com.nortaza.vcms.TestSupport;
import com.nortaza.vcms.VCMSApplication;
import com.nortaza.vcms.common.DBManager;
import com.nortaza.vcms.model.CollectInfo;
import com.nortaza.vcms.model.Customer;
import com.nortaza.vcms.model.VideoInfo;
import com.nortaza.vcms.service.WebServiceTask;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Favourites, points, account and VIP screens, skin, feedback. */
@RunWith(RobolectricTestRunner.class)
public class MyScreensTest {
	/**
	 * A bare Activity that serves only as the Context for direct calls, intents and databases.
	 */
	private Activity any;

	@Before
	public void setUp() {
		TestSupport.server();
		any = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * The application object keeps the customer id and customer that login sets, so code later in
	 * the same test sees them through app().
	 */
	static VCMSApplication app() {
		return (VCMSApplication) RuntimeEnvironment.getApplication();
	}

	/** One SOAP call through the app's WebServiceTask; the reply's JSON. */
	static JSONObject call(Activity a, String method, String... keyValues) throws Exception {
		// A one-element array lets the anonymous handler hand back the result. It stays null until
		// the reply arrives, which is what waitFor polls for.
		final String[] out = new String[1];
		Map<String, Object> params = new HashMap<String, Object>();
		// keyValues are read as name, value pairs, e.g. ("custID", "7", "VideoCode", "V001") gives
		// two parameters. An odd count makes keyValues[i + 1] throw.
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		// The handler is bound to the main looper, which waitFor idles, so handleMessage runs on
		// the test thread.
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				out[0] = msg.getData().getString("result");
			}
		};
		new WebServiceTask(a, false).execute(h, method, params);
		TestSupport.waitFor(() -> out[0] != null);
		// The reply must be a single JSON object, or JSONObject throws and the test fails.
		return new JSONObject(out[0]);
	}

	/** Logs the demo customer of the stub server in, as MeFragment does after Login. */
	static void login(Activity a) throws Exception {
		// The first entry of the reply's model array is the customer. Its CustID becomes the app's
		// customer id, and the whole object is mapped onto Customer with Gson.
		JSONObject c = call(a, "Login", "TelID", "13800000000", "pwd", "25d55ad283aa400af464c76d713c07ad")
				.getJSONArray("model").getJSONObject(0);
		app().setCustomerId(c.getString("CustID"));
		app().setCustomer(new Gson().fromJson(c.toString(), Customer.class));
	}

	/**
	 * Opens the favourites screen with an empty collectString extra and returns once its adapter
	 * holds exactly rows items; any other count ends in waitFor's timeout.
	 */
	private MyCollectionActivity favourites(final int rows) {
		Intent intent = new Intent(any, MyCollectionActivity.class).putExtra("collectString", "");
		final MyCollectionActivity screen = Robolectric.buildActivity(MyCollectionActivity.class, intent).setup().get();
		TestSupport.waitFor(() -> list(screen).getAdapter().getCount() == rows);
		return screen;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listview);
	}

	private static View clickRow(Activity a, int position) {
		ListView l = list(a);
		// populateItems makes the list create its row views, since no real layout pass has run.
		// getChildAt matches the adapter position only while the first row is child 0.
		shadowOf(l).populateItems();
		View row = l.getChildAt(position);
		// This goes through the list's item click listener, the same path as a tap, with the
		// position passed as the id as well.
		l.performItemClick(row, position, position);
		return row;
	}

	/**
	 * Presses the positive button of the most recent AlertDialog, then idles for 100 ms so that
	 * work posted by the click can run.
	 */
	private static void confirm() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle(100);
	}

	/**
	 * Adds each code to the customer's favourites on the server, one call per code in order. It
	 * needs login first, because it reads the app's customer id.
	 */
	private void collect(String... codes) throws Exception {
		for (String code : codes) {
			call(any, "AddCollectVideo", "custID", app().getCustomerId(), "VideoCode", code);
		}
	}

	@Test
	public void favouritesListTheServersVideosAndARowPlaysItsVideo() throws Exception {
		login(any);
		collect("V001", "V002");
		MyCollectionActivity screen = favourites(2);
		// V001 then V002 were collected and row 0 holds V002, so the list runs newest first.
		View row = clickRow(screen, 0);
		assertEquals("夏日恋曲", ((TextView) row.findViewById(R.id.delete_name)).getText().toString());
		Intent play = shadowOf(screen).getNextStartedActivity();
		assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("V002", play.getStringExtra("VideoCode"));
	}

	@Test
	public void deletingTwoFavouritesRemovesThemOnTheServerAndOnTheScreen() throws Exception {
		login(any);
		collect("V001", "V002", "V003");
		final MyCollectionActivity screen = favourites(3);
		screen.findViewById(R.id.tvExt).performClick();
		screen.findViewById(R.id.tvSelectAll).performClick();
		// Rows run newest first (V003, V002, V001), so row 2 is V001, and the delete is left with
		// V003 and V002.
		clickRow(screen, 2); // unselects V001
		screen.findViewById(R.id.deleteButton).performClick();
		confirm();
		TestSupport.waitFor(() -> list(screen).getAdapter().getCount() == 1);
		// The server is asked directly, with an empty pageIndex, so the check shows the deletion
		// reached it and not only the screen.
		JSONObject left = call(any, "GetCustCollectVideoList", "custID", app().getCustomerId(), "pageIndex", "");
		assertEquals(1, left.getJSONArray("model").length());
		assertEquals("V001", left.getJSONArray("model").getJSONObject(0).getString("VideoCode"));
		// the row left is read back from the local database, with the video stored under its code
		View row = clickRow(screen, 0);
		assertEquals("长城之战", ((TextView) row.findViewById(R.id.delete_name)).getText().toString());
	}

	@Test
	public void loggedOutDeleteRemovesTheLocalRowWithoutAskingTheServer() throws Exception {
		// An empty customer id is the logged-out state here; the favourite exists only in the
		// local database.
		app().setCustomerId("");
		CollectInfo info = new CollectInfo();
		info.setVideoCode("V001");
		info.setVideoName("长城之战");
		VideoInfo video = new VideoInfo();
		video.setVideoCode("V001");
		video.setVideoName("长城之战");
		info.setVideoInfo(video);
		DBManager db = new DBManager(any);
		db.saveCollectListByNet(new ArrayList<CollectInfo>(Arrays.asList(info)));
		// Each DBManager here is closed after use; the screen and the final check each open their
		// own.
		db.closeDB();
		final MyCollectionActivity screen = favourites(1);
		screen.findViewById(R.id.tvExt).performClick();
		clickRow(screen, 0);
		screen.findViewById(R.id.deleteButton).performClick();
		confirm();
		// Checked straight after confirm with no waitFor, so the logged-out delete must be
		// finished within confirm's 100 ms settle.
		assertEquals(0, list(screen).getAdapter().getCount());
		db = new DBManager(any);
		assertEquals(0, db.getCollectInfoList().size());
		db.closeDB();
	}

	@Test
	public void pointsShowTheLevelTheNextLevelAndTheProgress() throws Exception {
		login(any); // 100 for registering and 5 for today's login
		final MyPomegranateSeedActivity screen = Robolectric.buildActivity(MyPomegranateSeedActivity.class).setup().get();
		final TextView progress = (TextView) screen.findViewById(R.id.txt_progress);
		TestSupport.waitFor(() -> progress.getText().length() > 0);
		// 105 of 300 is the points so far over the next level's threshold. The same 300 is the
		// bar's max, so the bar is 35% full.
		assertEquals("105/300", progress.getText().toString());
		assertEquals("白银会员", ((TextView) screen.findViewById(R.id.txt_level)).getText().toString());
		assertEquals("黄金会员", ((TextView) screen.findViewById(R.id.txt_level2)).getText().toString());
		assertEquals("105", ((TextView) screen.findViewById(R.id.txt_toalt)).getText().toString());
		ProgressBar bar = (ProgressBar) screen.findViewById(R.id.progressbar);
		assertEquals(300, bar.getMax());
		assertEquals(105, bar.getProgress());
		// Two point records: one for registering and one for the login.
		assertEquals(2, ((ListView) screen.findViewById(R.id.lst_pomegranate)).getAdapter().getCount());
	}

	@Test
	public void accountAndVipScreensShowTheCustomer() throws Exception {
		login(any);
		MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		// The phone number 13800000000 shows masked, with only its first three and last four
		// digits.
		assertEquals("138****0000", ((TextView) account.findViewById(R.id.txt_account)).getText().toString());
		account.findViewById(R.id.button3).performClick();
		assertEquals("￥20.00元", ((TextView) account.findViewById(R.id.txt_pay)).getText().toString());
		assertEquals(View.VISIBLE, account.findViewById(R.id.img_18).getVisibility());
		OpenVipActivity vip = Robolectric.buildActivity(OpenVipActivity.class).setup().get();
		assertEquals("演示用户", ((TextView) vip.findViewById(R.id.vip_name)).getText().toString());
		vip.findViewById(R.id.button2_vip).performClick();
		assertEquals("立即付款：200元", ((TextView) vip.findViewById(R.id.btn_pay_vip)).getText().toString());
		VipAreaActivity area = Robolectric.buildActivity(VipAreaActivity.class).setup().get();
		// Only checks that a positive height was set on topImage's layout params, not what that
		// height is.
		assertTrue(area.findViewById(R.id.topImage).getLayoutParams().height > 0);
	}

	@Test
	public void aWrongActivationCodeGoesToTheFailScreen() throws Exception {
		// Runs with no login. Each step follows the activity that the previous one started:
		// OpenVip, then Active, then ActiveFail.
		OpenVipActivity vip = Robolectric.buildActivity(OpenVipActivity.class).setup().get();
		vip.findViewById(R.id.ral_active_vip).performClick();
		ActiveActivity active = TestSupport.follow(vip);
		((EditText) active.findViewById(R.id.active_code_txtSignature)).setText("ABC123");
		active.findViewById(R.id.active_code_btnSubmit).performClick();
		ActiveFailActivity fail = TestSupport.follow(active);
		assertEquals("ABC123", ((TextView) fail.findViewById(R.id.active_code_fail)).getText().toString());
		fail.findViewById(R.id.active_code_fail_btnSubmit).performClick();
		assertTrue(fail.isFinishing());
	}

	@Test
	public void skinMovesTheTickToTheChosenSkin() {
		MySkinActivity skin = Robolectric.buildActivity(MySkinActivity.class).setup().get();
		// The tick moves to skin_img2 and that button's label changes to the used text; clicking
		// skin_used puts the tick back on skin_img1.
		skin.findViewById(R.id.skin_instant1).performClick();
		assertEquals(View.VISIBLE, skin.findViewById(R.id.skin_img2).getVisibility());
		assertEquals(View.GONE, skin.findViewById(R.id.skin_img1).getVisibility());
		assertEquals(skin.getString(R.string.skin_button_used),
				((TextView) skin.findViewById(R.id.skin_instant1)).getText().toString());
		skin.findViewById(R.id.skin_used).performClick();
		assertEquals(View.VISIBLE, skin.findViewById(R.id.skin_img1).getVisibility());
		assertEquals(View.GONE, skin.findViewById(R.id.skin_img2).getVisibility());
	}

	@Test
	public void feedbackLogsTheCheckedProblemsAndTheTextThenCloses() {
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		feedback.findViewById(R.id.layout_not_clear).performClick();
		feedback.findViewById(R.id.layout_other).performClick();
		((EditText) feedback.findViewById(R.id.edt_feedback)).setText("太卡了");
		// The log is cleared first, so only entries written by the submit click are searched.
		ShadowLog.clear();
		feedback.findViewById(R.id.feedback_btnSubmit).performClick();
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("111")) {
			// The expected text is the checked problems' labels joined by commas, with empty slots
			// for the unchecked ones, then --- and the typed text. Only an ERROR entry under tag
			// 111 with exactly that text counts.
			logged |= item.type == Log.ERROR && item.msg.equals(",画面不清晰,,,,,,其他问题---太卡了");
		}
		assertTrue(logged);
		assertTrue(feedback.isFinishing());
	}
}
