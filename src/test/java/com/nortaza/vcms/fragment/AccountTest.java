/*
 * Drives the account screens as a user does, starting from the Me tab of a freshly launched app,
 * against the stub web service that setUp obtains for each test. meTab, logIn and loggedIn build
 * on one another. waitForMessage, confirmMessage and text are public so other test classes can
 * reuse them, as StartTest does. Results are checked through the application's customer id, the Me
 * tab's views and the vcmslogininfo preferences, whose custid key holds the remembered login.
 */
package com.nortaza.vcms.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nortaza.vcms.R;
import com.nortaza.vcms.TestSupport;
import com.nortaza.vcms.VCMSApplication;
import com.nortaza.vcms.activity.InitActivity;
import com.nortaza.vcms.activity.MainActivity;
import com.nortaza.vcms.activity.PasswordSetActivity;
import com.nortaza.vcms.activity.PasswordVerifyActivity;
import com.nortaza.vcms.activity.SetActivity;
import com.nortaza.vcms.stub.StubWebService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Log in, register, forgot password, log out, remembered login, from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Logging in with this pair yields customer C000001 and the name that loggedIn waits for.
	 * forgotPasswordSetsANewOneThatLogsIn replaces the password for this number.
	 */
	public static final String TEL = "13800000000", PWD = "12345678";
	private StubWebService server;

	@Before
	public void setUp() {
		// Kept so tests can read the SMS codes the stub issued.
		server = TestSupport.server();
	}

	public static VCMSApplication app() {
		return (VCMSApplication) RuntimeEnvironment.getApplication();
	}

	/** The main screen that the last started app shows (to pause and resume it). */
	public static ActivityController<MainActivity> mainScreen;

	/** The app started as a user starts it, showing the Me tab. */
	static MainActivity meTab() {
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		TestSupport.waitFor(() -> shadowOf(init).peekNextStartedActivity() != null);
		// MainActivity is built from InitActivity's started intent rather than through
		// TestSupport.follow, so that its controller can be kept in mainScreen.
		mainScreen = Robolectric.buildActivity(MainActivity.class, shadowOf(init).getNextStartedActivity()).setup();
		MainActivity main = mainScreen.get();
		main.findViewById(R.id.re_button_navi_me).performClick();
		TestSupport.settle(50);
		return main;
	}

	static void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Waits for a message dialog with that text. */
	public static void waitForMessage(String message) {
		// String.valueOf turns a missing message into a string instead of throwing, so a dialog
		// without the wanted text just fails the comparison and the wait goes on.
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}

	/**
	 * Presses the positive button of the newest alert dialog, then settles. With no dialog
	 * showing, getLatestAlertDialog gives null and the call throws.
	 */
	public static void confirmMessage() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle(50);
	}

	/** Types into the Me tab's login dialog and taps Log in; returns the dialog. */
	static Dialog logIn(MainActivity main, String tel, String pwd) {
		main.findViewById(R.id.loginBtn).performClick();
		// The login dialog opened by the click is taken as the newest dialog. Returning it lets
		// callers check its error view or compare it with later dialogs.
		Dialog dialog = ShadowDialog.getLatestDialog();
		type(dialog, R.id.txtAccount, tel);
		type(dialog, R.id.txtPassword, pwd);
		dialog.findViewById(R.id.btnLogin).performClick();
		return dialog;
	}

	public static MainActivity loggedIn() {
		MainActivity main = meTab();
		logIn(main, TEL, PWD);
		// Waits for the stub account's name to appear on the Me tab, which marks the login as
		// done.
		TestSupport.waitFor(() -> "演示用户".equals(text(main, R.id.tv_name)));
		return main;
	}

	@Test
	public void logInShowsTheProfileAndIsRemembered() {
		MainActivity main = loggedIn();
		assertEquals("C000001", app().getCustomerId());
		assertEquals("爱看电影", text(main, R.id.tv_signature));
		// The button area is gone once a customer is logged in.
		assertEquals(View.GONE, main.findViewById(R.id.btnArea).getVisibility());
		SharedPreferences sp = main.getSharedPreferences("vcmslogininfo", Context.MODE_PRIVATE);
		assertEquals("C000001", sp.getString("custid", ""));
	}

	@Test
	public void wrongPasswordIsRefused() {
		MainActivity main = meTab();
		logIn(main, TEL, "87654321");
		waitForMessage("账号或密码错误");
		// Null and the empty string both count as not logged in, since logout leaves the empty
		// string.
		assertTrue(app().getCustomerId() == null || app().getCustomerId().isEmpty());
	}

	@Test
	public void sevenCharacterPasswordIsNotSent() {
		MainActivity main = meTab();
		Dialog dialog = logIn(main, TEL, "1234567");
		TestSupport.settle(300);
		// Seven characters fail the local check, so the error view shows on the login dialog.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.login_error).getVisibility());
		assertSame(dialog, ShadowDialog.getLatestDialog()); // no progress dialog: no request
		assertTrue(app().getCustomerId() == null || app().getCustomerId().isEmpty());
	}

	private Dialog registerAndRequestCode(MainActivity main, String tel) {
		main.findViewById(R.id.registerBtn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		type(dialog, R.id.txtTel, tel);
		type(dialog, R.id.txtPwd, "abcd1234");
		dialog.findViewById(R.id.tvSmsGetCode).performClick();
		// The code request counts as answered once the code button's text contains 秒.
		TestSupport.waitFor(() -> text(dialog.getWindow().getDecorView(), R.id.tvSmsGetCode).contains("秒"));
		return dialog;
	}

	@Test
	public void registerWithTheSmsCodeLogsTheNewCustomerIn() {
		MainActivity main = meTab();
		Dialog dialog = registerAndRequestCode(main, "13900000001");
		// Types the code the stub recorded for this number under kind "1"; the forgot-password
		// test reads kind "2".
		type(dialog, R.id.txtSmsValidateCode, server.smsCode("13900000001", "1"));
		dialog.findViewById(R.id.btnRegisterNext).performClick();
		TestSupport.waitFor(() -> dialog.findViewById(R.id.successArea).getVisibility() == View.VISIBLE);
		assertEquals("C000002", app().getCustomerId());
		// The new customer gets the next id and is shown under the number with its middle four
		// digits masked.
		assertEquals("139****0001", text(main, R.id.tv_name));
	}

	@Test
	public void registerWithAWrongSmsCodeIsRefused() {
		MainActivity main = meTab();
		Dialog dialog = registerAndRequestCode(main, "13900000002");
		// Picks a code that surely differs from the issued one: 111111 if the stub issued 000000,
		// otherwise 000000.
		String wrong = server.smsCode("13900000002", "1").equals("000000") ? "111111" : "000000";
		type(dialog, R.id.txtSmsValidateCode, wrong);
		dialog.findViewById(R.id.btnRegisterNext).performClick();
		waitForMessage("短信验证码不正确");
		assertEquals(View.GONE, dialog.findViewById(R.id.successArea).getVisibility());
		assertTrue(app().getCustomerId() == null || app().getCustomerId().isEmpty());
	}

	@Test
	public void forgotPasswordSetsANewOneThatLogsIn() throws Exception {
		MainActivity main = meTab();
		main.findViewById(R.id.loginBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tvForgotPwd).performClick();
		PasswordVerifyActivity verify = TestSupport.follow(main);
		// Waits until the screen's private code field, which holds the captcha, is set; the field
		// is read through reflection.
		TestSupport.waitFor(() -> ReflectionHelpers.getField(verify, "code") != null);
		((EditText) verify.findViewById(R.id.phone_bind)).setText(TEL);
		verify.findViewById(R.id.message_data).performClick();
		// The SMS code exists on the stub only once the request from the message_data tap has
		// arrived.
		TestSupport.waitFor(() -> server.smsCode(TEL, "2") != null);
		TestSupport.settle(200); // the captcha asked for in onResume may still be on its way
		// the user reads the captcha off the picture
		((EditText) verify.findViewById(R.id.verify_in_img)).setText((String) ReflectionHelpers.getField(verify, "code"));
		((EditText) verify.findViewById(R.id.verify_message)).setText(server.smsCode(TEL, "2"));
		verify.findViewById(R.id.change_next_btnSubmit).performClick();
		PasswordSetActivity set = TestSupport.follow(verify);
		((EditText) set.findViewById(R.id.new_password_hint)).setText("newpass99");
		((EditText) set.findViewById(R.id.new_password_agin_hint)).setText("newpass99");
		set.findViewById(R.id.sure_next_btnSubmit).performClick();
		waitForMessage("保存成功");
		confirmMessage();
		// The set-password screen closes once the success message is confirmed.
		assertTrue(set.isFinishing());

		// Through the Me tab login again, the old password must now fail and the new one succeed.
		logIn(main, TEL, PWD);
		waitForMessage("账号或密码错误");
		logIn(main, TEL, "newpass99");
		TestSupport.waitFor(() -> "C000001".equals(app().getCustomerId()));
	}

	@Test
	public void logOutClearsTheIdAndTheRememberedLogin() throws Exception {
		MainActivity main = loggedIn();
		main.findViewById(R.id.rectSetting).performClick();
		SetActivity set = TestSupport.follow(main);
		set.findViewById(R.id.btnLogout).performClick();
		TestSupport.waitFor(set::isFinishing);
		// Logout leaves an empty string, not null, as the customer id.
		assertEquals("", app().getCustomerId());
		SharedPreferences sp = main.getSharedPreferences("vcmslogininfo", Context.MODE_PRIVATE);
		// The default x would come back if the key were removed, so this checks that custid is
		// kept and set to the empty string.
		assertEquals("", sp.getString("custid", "x"));
	}

	@Test
	public void nextStartRestoresARememberedLogin() {
		loggedIn();
		app().setCustomerId(null); // the process ends; the app starts again
		app().setCustomer(null);
		MainActivity main = meTab();
		// meTab runs InitActivity again, and the id and name come back from the remembered custid.
		assertEquals("C000001", app().getCustomerId());
		assertEquals("演示用户", text(main, R.id.tv_name));
		assertFalse(main.findViewById(R.id.btnArea).getVisibility() == View.VISIBLE);
	}
}
