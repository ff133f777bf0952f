/*
 * Tests the profile editor that opens from the Me tab of a logged-in MainActivity. setUp starts
 * the server, logs in through AccountTest.loggedIn and follows editArea to ModifyMyInfoActivity,
 * which it keeps in info. Each test drives info or a child screen that info starts: signature,
 * mobile change or avatar crop. Robolectric does not hand results back between activities on its
 * own, so returnTo delivers a finished child's result to info before info's labels are read.
 * stored reads the demo customer back from the database, so every change is checked both on screen
 * and as saved.
 */
package com.nortaza.vcms.activity;

import static com.nortaza.vcms.fragment.AccountTest.app;
import static com.nortaza.vcms.fragment.AccountTest.confirmMessage;
import static com.nortaza.vcms.fragment.AccountTest.text;
import static com.nortaza.vcms.fragment.AccountTest.waitForMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.nortaza.vcms.R;
import com.nortaza.vcms.TestSupport;
import com.nortaza.vcms.common.DBManager;
import com.nortaza.vcms.fragment.AccountTest;
import com.nortaza.vcms.model.Customer;
import com.nortaza.vcms.stub.StubWebService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

/** Profile: ModifyMyInfoActivity opened from the Me tab, logged in as the demo customer. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	/**
	 * Kept so tests can ask it for the SMS code it issued to a number.
	 */
	private StubWebService server;
	private MainActivity main;
	private ModifyMyInfoActivity info;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		main = AccountTest.loggedIn();
		main.findViewById(R.id.editArea).performClick();
		info = TestSupport.follow(main);
	}

	/**
	 * Opens and closes its own DBManager on each call, so it reads what is committed at that
	 * moment.
	 */
	private Customer stored() {
		DBManager db = new DBManager(info);
		Customer c = db.queryCustomerInfo("C000001");
		db.closeDB();
		return c;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The screen that info started gets its result, as Android would hand it back. */
	private void returnTo(Activity child) {
		// Passes on the child's starting intent, result code and result intent, which is what the
		// activity-result callback of info receives.
		shadowOf(info).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	@Test
	public void nicknameSexAndBirthdayAreSavedAndShownOnTheMeTab() {
		type(info, R.id.tvNickName, "小明");
		info.findViewById(R.id.rectSex).performClick();
		// Item 1 of the sex dialog is the choice saved as 女.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		TestSupport.settle(50);
		info.findViewById(R.id.rectBirthDay).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, so month 4 is stored as 05 in the birthday
		// string.
		picker.updateDate(1995, 4, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// tvExt saves the form, and the save message must appear before the database is read.
		info.findViewById(R.id.tvExt).performClick();
		waitForMessage("保存成功");
		TestSupport.settle(50);
		Customer c = stored();
		assertEquals("小明", c.getNickName());
		assertEquals("女", c.getSex());
		assertEquals("1995-05-20", c.getBirthday());
		info.finish();
		// The Me tab is read after the editor has finished and the main screen has been paused and
		// resumed.
		AccountTest.mainScreen.pause().resume();
		assertEquals("小明", text(main, R.id.tv_name));
	}

	private EditSignatureActivity signature(String text) throws Exception {
		info.findViewById(R.id.rectSignature).performClick();
		EditSignatureActivity edit = TestSupport.follow(info);
		// The editor opens showing the demo customer's current signature.
		assertEquals("爱看电影", text(edit, R.id.txtSignature));
		type(edit, R.id.txtSignature, text);
		edit.findViewById(R.id.btnSubmit).performClick();
		return edit;
	}

	@Test
	public void signatureIsSavedAndReturned() throws Exception {
		EditSignatureActivity edit = signature("每天一部好电影");
		waitForMessage("保存成功");
		confirmMessage();
		assertTrue(edit.isFinishing());
		returnTo(edit);
		assertEquals("每天一部好电影", text(info, R.id.tvSignature));
		assertEquals("每天一部好电影", stored().getIndividualSignature());
	}

	@Test
	public void signatureOverFifteenCharactersIsRefused() throws Exception {
		// Sixteen characters, one more than the limit of fifteen that the refusal names.
		EditSignatureActivity edit = signature("一二三四五六七八九十一二三四五六");
		waitForMessage("签名不能超过15个字");
		TestSupport.settle(300);
		// After the refusal the editor must stay open, and the application's customer keeps its
		// old signature.
		assertFalse(edit.isFinishing());
		assertEquals("爱看电影", app().getCustomer().getIndividualSignature());
	}

	private ChangeMobileActivity changeMobile(String tel) throws Exception {
		info.findViewById(R.id.replaceBtn).performClick();
		ChangeMobileActivity change = TestSupport.follow(info);
		type(change, R.id.txtTel, tel);
		change.findViewById(R.id.tvSmsGetCode).performClick();
		// The submit step becomes enabled only after the code request has gone through, so the
		// test waits for it.
		TestSupport.waitFor(() -> change.findViewById(R.id.btnSubmitStep).isEnabled());
		return change;
	}

	@Test
	public void mobileChangesWithTheSmsCode() throws Exception {
		ChangeMobileActivity change = changeMobile("13900000003");
		// server.smsCode returns the code issued for this number, so the typed code matches.
		type(change, R.id.txtSmsValidateCode, server.smsCode("13900000003", "3"));
		change.findViewById(R.id.btnSubmitStep).performClick();
		TestSupport.waitFor(() -> change.findViewById(R.id.successArea).getVisibility() == View.VISIBLE);
		// The success area groups the new number 3-4-4. Back on the profile, the middle four
		// digits are masked.
		assertEquals("139 0000 0003", text(change, R.id.mobile));
		TestSupport.settle(50);
		assertEquals("13900000003", stored().getTel());
		change.findViewById(R.id.btnComplete).performClick();
		returnTo(change);
		assertEquals("139****0003", text(info, R.id.tvMobile));
	}

	@Test
	public void mobileChangeWithAWrongSmsCodeIsRefused() throws Exception {
		ChangeMobileActivity change = changeMobile("13900000004");
		// Picks whichever of two fixed six-digit codes differs from the issued one, so the entry
		// is certain to be wrong.
		String wrong = server.smsCode("13900000004", "3").equals("000000") ? "111111" : "000000";
		type(change, R.id.txtSmsValidateCode, wrong);
		change.findViewById(R.id.btnSubmitStep).performClick();
		waitForMessage("短信验证码不正确");
		assertEquals(View.GONE, change.findViewById(R.id.successArea).getVisibility());
		// After the refusal, the application's customer keeps the demo number.
		assertEquals("13800000000", app().getCustomer().getTel());
	}

	/** Chooses an item of the avatar dialog, then plays the picker: writes a picture and returns it;
	 * then taps crop. */
	private EditAvatarActivity crop(int item, boolean camera) throws Exception {
		info.findViewById(R.id.rectAvatar).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// The dialog item starts a camera or album intent, which the test then answers itself.
		Intent pick = shadowOf(info).getNextStartedActivity();
		// For the camera, the picture must be written where EXTRA_OUTPUT points. For the album,
		// any file works, since its URI is sent back as the result data.
		File picture = camera ? new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
				: new File(info.getCacheDir(), "album.png");
		ImageIO.write(new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB), "png", picture);
		// Camera results carry no data because the picture sits at the output URI, while album
		// results carry the file URI.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(picture)));
		EditAvatarActivity crop = TestSupport.follow(info);
		// rectExt confirms the crop, which starts the save.
		crop.findViewById(R.id.rectExt).performClick();
		return crop;
	}

	private void chooseAvatar(int item, boolean camera) throws Exception {
		EditAvatarActivity crop = crop(item, camera);
		waitForMessage("保存成功");
		confirmMessage();
		assertTrue(crop.isFinishing());
		// The file name the save put on the application's customer must also be the one stored in
		// the database, under the HeadImage path.
		String name = app().getCustomer().getImageFName();
		assertEquals("HeadImage", stored().getImagePath());
		assertEquals(name, stored().getImageFName());
		returnTo(crop);
		File cached = new File(info.getCacheDir(), name);
		// The avatar must reach info's cache directory under the saved name, and the view's tag
		// must point at the server's HeadImage folder.
		TestSupport.waitFor(cached::exists);
		assertTrue(String.valueOf(info.findViewById(R.id.ivAvatar).getTag()).endsWith("/UploadFiles/HeadImage/" + name));
	}

	@Test
	public void avatarFromTheAlbumIsCroppedUploadedAndLoadedFromTheServer() throws Exception {
		// Item 1 of the avatar dialog is the album.
		chooseAvatar(1, false);
	}

	@Test
	public void avatarFromTheCameraIsCroppedUploadedAndLoadedFromTheServer() throws Exception {
		// Item 0 of the avatar dialog is the camera.
		chooseAvatar(0, true);
	}

	@Test
	public void cameraWithNoPictureFolderStartsAndItsResultOpensNoCrop() throws Exception {
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dcim.delete();
		Files.createSymbolicLink(dcim.toPath(), Paths.get("/proc")); // a folder no file can be made in
		info.findViewById(R.id.rectAvatar).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(info).getNextStartedActivity();
		// The capture intent is still started even though no output file can be created in that
		// folder.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		// An OK result with no data and no picture file must not open the crop screen.
		assertNull(shadowOf(info).getNextStartedActivity());
	}

	@Test
	public void avatarThatCannotBeWrittenSaysSoAndTheScreenStaysOpen() throws Exception {
		File work = new File(info.getCacheDir(), "vcms_data");
		work.mkdirs();
		assertTrue(new File(work, "tmp_resize_data").createNewFile()); // a file where the crop's folder goes
		EditAvatarActivity crop = crop(1, false);
		// The failed write is reported with msg000, and the crop screen stays open.
		waitForMessage(crop.getString(R.string.msg000));
		assertFalse(crop.isFinishing());
	}
}
