/*
 * Runs the first step of a password change: it shows a captcha image fetched from a web service,
 * asks the service to text a code to the entered phone number, checks the form, and passes the
 * phone number and SMS code on to PasswordSetActivity. Both network calls go through
 * WebServiceTask, and their JSON results come back to a Handler that getValidateCodeImage or
 * sendSMS builds. The field code holds the captcha answer that the image handler sets and the
 * submit check reads. The countdown time is built in initViews, started by sendSMS, and cancelled
 * on submit and in onDestroy.
 */
package com.nortaza.vcms.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.nortaza.vcms.R;
import com.nortaza.vcms.common.BaseActivity;
import com.nortaza.vcms.common.CommonUtil;
import com.nortaza.vcms.service.WebServiceTask;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import org.json.JSONObject;

public class PasswordVerifyActivity extends BaseActivity implements android.view.View.OnClickListener{


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_verify);
		getValidateCodeImage();
		initViews();
	}

	private EditText mEdtBindPhon;
	private EditText mEdtVerify;
	private EditText mEdtMessageVerify;
	private Button mBtnVerifyNext;
	private ImageView mImgVerify;
	private String code;
	private Button mBtnGetMessageVerify;
	private TimeCount time;
	private void initViews(){
		initActionBar(null, getText(R.string.ui_title_change_password).toString());
		mEdtBindPhon = (EditText) findViewById(R.id.phone_bind);
		mEdtVerify = (EditText) findViewById(R.id.verify_in_img);
		mEdtMessageVerify = (EditText) findViewById(R.id.verify_message);
		mImgVerify = (ImageView) findViewById(R.id.in_img);
		mImgVerify.setOnClickListener(this);
		mBtnVerifyNext = (Button) findViewById(R.id.change_next_btnSubmit);
		mBtnGetMessageVerify = (Button) findViewById(R.id.message_data);
		mBtnGetMessageVerify.setText(R.string.sms_get_validate_code_again_without_seconds);
		// Counts down 90000 ms in 1000 ms steps, so the button locks for 90 ticks. It only starts
		// after a successful SMS request in sendSMS.
		time = new TimeCount(90000, 1000);
		
		mBtnGetMessageVerify.setOnClickListener(this);
		mBtnVerifyNext.setOnClickListener(this);
	}
	
	private void getValidateCodeImage(){

		Handler handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.what == DATA_READY) {
					try{
						json = new JSONObject(msg.getData().getString("result"));
						String error = "";
						if (json.has("error")){
							error = json.getString("error");
						}
						if (!CommonUtil.isNullOrEmpty(error)){
							CommonUtil.showMessageDialog(PasswordVerifyActivity.this, error);
						}else{
							// The server sends the captcha answer along with the image, and the
							// submit check compares against it locally. Each refresh overwrites
							// it.
							code = json.getString("code");
							// The image arrives as Base64 text, which is decoded to bytes and then
							// to a Bitmap. If the bytes are not a readable image, decodeStream
							// returns null and the view is cleared.
							byte[] input=Base64.decode(json.getString("image"), Base64.DEFAULT);  
							ByteArrayInputStream imageStream = new ByteArrayInputStream(input);
							Bitmap bitmap = BitmapFactory.decodeStream(imageStream);  
							mImgVerify.setImageBitmap(bitmap);
						}
					}catch(Exception ex){
						CommonUtil.log(ex);
						CommonUtil.showMessageDialog(PasswordVerifyActivity.this, getText(R.string.msg000).toString());
					}
				}
			};
		};
		WebServiceTask task = new WebServiceTask(this, false);
		task.execute(handler, "GetValidateCodeImage",null);
	}
	
	@Override
	public void onClick(View v) {
		// The phone number is read once here, and both the SMS request and the submit branch use
		// it.
		String tel = mEdtBindPhon.getText().toString();
		
		switch (v.getId()) {
		case R.id.in_img:
			getValidateCodeImage();
			break;
		case R.id.message_data:
			if (CommonUtil.isNullOrEmpty(tel)) {
				showMessageDialog(getText(R.string.sms_validate_tip1).toString());
			}else {
			   sendSMS(time);
			}
			break;
		case R.id.change_next_btnSubmit:
			String imageCode = mEdtVerify.getText().toString();
			String validateCode = mEdtMessageVerify.getText().toString();
			// The checks run in order: phone, SMS code, captcha present, then captcha match, and
			// only the first failure is shown. The SMS code is not checked here; it is only
			// forwarded.
			if (CommonUtil.isNullOrEmpty(tel)) {
				showMessageDialog(getText(R.string.sms_validate_tip1).toString());
			} else if (CommonUtil.isNullOrEmpty(validateCode)) {
				showMessageDialog(getText(R.string.sms_validate_tip).toString());
			} else if (CommonUtil.isNullOrEmpty(imageCode)) {
				showMessageDialog(getText(R.string.validate_tip).toString());
			} else if (!imageCode.equals(code)) {
				showMessageDialog(getText(R.string.validate_tip1).toString());
			} else {
				time.cancel();
				// Clearing the answer makes any later submit fail the match until a new image
				// arrives. onResume requests one when this screen comes back.
				code = "";
				Intent intent = new Intent(this, PasswordSetActivity.class);
				intent.putExtra("tel", tel);
				intent.putExtra("smsCode", validateCode);
				// The request code lets onActivityResult tell this child's result apart.
				this.startActivityForResult(intent, REQUEST_CODE_OTHER);
			}
			break;
		}
	}


	protected void sendSMS(TimeCount time){
		Handler handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.what == DATA_READY) {
					try{
						json = new JSONObject(msg.getData().getString("result"));
						String error = "";
						if (json.has("error")){
							error = json.getString("error");
						}
						if (!CommonUtil.isNullOrEmpty(error)){
							showMessageDialog(error);
						}else{
							// The countdown starts only when the reply has "success" and no error.
							// Otherwise the button stays usable so the user can retry.
							if (json.has("success")) {
								time.start();
							}
						}
					}catch(Exception ex){
						CommonUtil.log(ex);
						showMessageDialog(getText(R.string.msg000).toString());
					}
				}
			};
		};
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mobileNo", mEdtBindPhon.getText().toString());
		params.put("smsType", "2");
		WebServiceTask task = new WebServiceTask(this, false);
		task.execute(handler, "SendShortMessage",params);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When PasswordSetActivity reports RESULT_OK, this screen closes too instead of staying on
		// the back stack.
		if ((resultCode == RESULT_OK) && (requestCode == REQUEST_CODE_OTHER)) {
			finish();
		}
	}
	/**
	 * Locks the resend button while the countdown runs and unlocks it when it ends.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mBtnGetMessageVerify.setBackground(getResources().getDrawable(R.drawable.sms_blue_text_register));
			mBtnGetMessageVerify.setText(R.string.sms_get_validate_code_again_without_seconds);
			mBtnGetMessageVerify.setTextColor(getResources().getColor(R.color.white));
			mBtnGetMessageVerify.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mBtnGetMessageVerify.setBackground(getResources().getDrawable(R.drawable.sms_deep_gray_background_register));
			mBtnGetMessageVerify.setClickable(false);
			mBtnGetMessageVerify.setEnabled(true);
			mBtnGetMessageVerify.setTextColor(getResources().getColor(R.color.white));
			// The remaining milliseconds are shown as whole seconds. For example, 45300 ms left
			// shows 45.
			mBtnGetMessageVerify.setText(String.format(getText(R.string.sms_get_validate_code_again).toString(),millisUntilFinished / 1000));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, including right after onCreate, so the captcha
		// and its answer are refreshed each time.
		getValidateCodeImage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending ticks so they do not update the button after the activity is gone.
		time.cancel();
	}

}
