/*
 * Lets the user set a new password after SMS verification. onCreate reads the phone number and SMS
 * code from the "tel" and "smsCode" intent extras, and a TextWatcher rates password strength while
 * the user types. On submit, onClick checks the inputs in a fixed order, MD5-hashes both entries
 * and sends a "ForgetPassword" request through WebServiceTask. The response handler shows either
 * the server's error or a success dialog, which is given a handler that returns RESULT_OK and
 * finishes the activity.
 */
package com.nortaza.vcms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nortaza.vcms.R;
import com.nortaza.vcms.common.BaseActivity;
import com.nortaza.vcms.common.CommonUtil;
import com.nortaza.vcms.service.WebServiceTask;

import java.util.HashMap;

import org.json.JSONObject;

public class PasswordSetActivity extends BaseActivity implements View.OnClickListener{
	private TextView mTxtScurtyLevel;
	private EditText mEdtNewPassword;
	private EditText mEdtNewPasswordSure;
	private Button mBtnVerifySureNext;
	/**
	 * Set from the launching intent and null if the extra is absent; they are checked only when
	 * the user submits.
	 */
	private String smsCode;
	private String tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_set);
		initViews();
		// Reading the extras after initViews is harmless, because only the submit path uses them.
		tel = getIntent().getStringExtra("tel");
		smsCode = getIntent().getStringExtra("smsCode");
	}
	private void initViews() {
		initActionBar(null, getText(R.string.ui_title_change_password).toString());//设置标题
		mTxtScurtyLevel = (TextView) findViewById(R.id.txt_scurty_level);//密码安全等级
		mEdtNewPassword = (EditText) findViewById(R.id.new_password_hint);//新密码
		mEdtNewPasswordSure = (EditText) findViewById(R.id.new_password_agin_hint);//重复新密码
		mBtnVerifySureNext = (Button) findViewById(R.id.sure_next_btnSubmit);//确认提交
		mBtnVerifySureNext.setOnClickListener(this);
		mEdtNewPassword.addTextChangedListener(new TextWatcher() {

			// Trimmed copy of the new-password text, rebuilt on every edit.
			private String temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The text is trimmed before rating, so surrounding spaces neither add length nor
				// count as special characters, while submit sends the untrimmed text.
				temp = mEdtNewPassword.getText().toString().trim();
				// Empty input clears the label text; the label stays visible if it was shown
				// before.
				if(!CommonUtil.isNullOrEmpty(temp)){
					// At 8 or more characters, four independent blocks follow (digit, lowercase,
					// uppercase, special), and each block that matches overwrites the label, so
					// the last one wins. "abcdEFGH": the lowercase block gives level 2, then the
					// uppercase block raises it to level 3. "abcdefgh1": the digit and lowercase
					// blocks both give level 2.
					if (temp.length() >= 8) {
						if (temp.matches(".*[0-9]+.*")) {// 密码带数字
							if (temp.matches(".*[a-z]+.*")) {// 带小写
								if (temp.matches(".*[A-Z]+.*")||temp.matches(".*[^a-zA-Z0-9]+.*")) {// 三者
									mTxtScurtyLevel.setText(R.string.pwd_power_level3);
									mTxtScurtyLevel.setTextColor(getResources()
											.getColor(R.color.green_in_white_text_color));
								} else {// 两者
									mTxtScurtyLevel.setText(R.string.pwd_power_level2);
									mTxtScurtyLevel.setTextColor(getResources()
											.getColor(R.color.orange_color));
								}
							} else if (temp.matches(".*[A-Z]+.*")) {// 带大写
								mTxtScurtyLevel.setText(R.string.pwd_power_level3);
								mTxtScurtyLevel.setTextColor(getResources().getColor(
										R.color.green_in_white_text_color));
							} else if (temp.matches(".*[^a-zA-Z0-9]+.*")) {// 带特殊字符
								if (temp.matches(".*[A-Z]+.*")||temp.matches(".*[a-z]+.*")) {
									mTxtScurtyLevel.setText(R.string.pwd_power_level3);
									mTxtScurtyLevel.setTextColor(getResources()
											.getColor(R.color.green_in_white_text_color));
								} else {
									mTxtScurtyLevel.setText(R.string.pwd_power_level2);
									mTxtScurtyLevel.setTextColor(getResources()
											.getColor(R.color.orange_color));
								}
							} else {// 只有数字
								mTxtScurtyLevel.setText(R.string.pwd_power_level1);
								mTxtScurtyLevel.setTextColor(getResources().getColor(
										R.color.red));
							}
						}
						// The lowercase block runs even after the digit block has set a level, and
						// may replace that level.
						if (temp.matches(".*[a-z]+.*")) {// 密码带小写
							if (temp.matches(".*[0-9]+.*")) {// 密码带数字
								if (temp.matches(".*[A-Z]+.*")||temp.matches(".*[^a-zA-Z0-9]+.*")) {// 三者
									mTxtScurtyLevel.setText(R.string.pwd_power_level3);
									mTxtScurtyLevel.setTextColor(getResources()
											.getColor(R.color.green_in_white_text_color));
								} else {// 两者
									mTxtScurtyLevel.setText(R.string.pwd_power_level2);
									mTxtScurtyLevel.setTextColor(getResources()
											.getColor(R.color.orange_color));
								}
							} else if (temp.matches(".*[A-Z]+.*")) {// 带大写
								if (temp.matches(".*[^a-zA-Z0-9]+.*")) {
									mTxtScurtyLevel.setText(R.string.pwd_power_level3);
									mTxtScurtyLevel.setTextColor(getResources()
											.getColor(R.color.green_in_white_text_color));
								} else {
									mTxtScurtyLevel.setText(R.string.pwd_power_level2);
									mTxtScurtyLevel.setTextColor(getResources().getColor(
											R.color.orange_color));
								}
							} else if (temp.matches(".*[^a-zA-Z0-9]+.*")) {// 带特殊字符
								mTxtScurtyLevel.setText(R.string.pwd_power_level3);
								mTxtScurtyLevel.setTextColor(getResources().getColor(
										R.color.green_in_white_text_color));
							} else {// 只有小写
								mTxtScurtyLevel.setText(R.string.pwd_power_level1);
								mTxtScurtyLevel.setTextColor(getResources().getColor(
										R.color.red));
							}
						}
						// Any uppercase letter together with a digit, a lowercase letter or a
						// special character gives level 3; uppercase letters alone give level 1.
						if (temp.matches(".*[A-Z]+.*")) {// 密码带大写
						
						if (temp.matches(".*[0-9]+.*")) {// 密码带数字
								mTxtScurtyLevel.setText(R.string.pwd_power_level3);
								mTxtScurtyLevel.setTextColor(getResources()
										.getColor(R.color.green_in_white_text_color));
						} else if (temp.matches(".*[a-z]+.*")) {// 带小写
								mTxtScurtyLevel.setText(R.string.pwd_power_level3);
								mTxtScurtyLevel.setTextColor(getResources().getColor(
										R.color.green_in_white_text_color));
						} else if (temp.matches(".*[^a-zA-Z0-9]+.*")) {// 带特殊字符
								mTxtScurtyLevel.setText(R.string.pwd_power_level3);
								mTxtScurtyLevel.setTextColor(getResources()
										.getColor(R.color.green_in_white_text_color));
						} else {// 只有大写
							mTxtScurtyLevel.setText(R.string.pwd_power_level1);
							mTxtScurtyLevel.setTextColor(getResources().getColor(
									R.color.red));
						}
					}
					// A special character plus any other class gives level 3. For example,
					// "12345678!" gets level 2 from the digit block, then this block sets level 3.
					if (temp.matches(".*[^a-zA-Z0-9]+.*")) {// 密码带特殊字符
						if (temp.matches(".*[0-9]+.*")) {// 密码带数字
							mTxtScurtyLevel.setText(R.string.pwd_power_level3);
							mTxtScurtyLevel.setTextColor(getResources()
									.getColor(R.color.green_in_white_text_color));
						} else if (temp.matches(".*[a-z]+.*")) {// 带小写

							mTxtScurtyLevel.setText(R.string.pwd_power_level3);
							mTxtScurtyLevel.setTextColor(getResources().getColor(
									R.color.green_in_white_text_color));

						} else if (temp.matches(".*[A-Z]+.*")) {// 带大写
							mTxtScurtyLevel.setText(R.string.pwd_power_level3);
							mTxtScurtyLevel.setTextColor(getResources().getColor(
									R.color.green_in_white_text_color));
						} else {// 只有特殊字符
							mTxtScurtyLevel.setText(R.string.pwd_power_level1);
							mTxtScurtyLevel.setTextColor(getResources().getColor(
									R.color.red));
						}
					}
					} else {
						// Under 8 characters the rating is always level 1, in red, whatever the
						// content.
						mTxtScurtyLevel.setText(R.string.pwd_power_level1);
						mTxtScurtyLevel.setTextColor(getResources().getColor(
								R.color.red));
					}
					mTxtScurtyLevel.setVisibility(View.VISIBLE);
				}else{
					mTxtScurtyLevel.setText("");
				}

			}
		});
		

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_next_btnSubmit:
			// Raw, untrimmed values; these are what get hashed and sent.
			String pwd = mEdtNewPassword.getText().toString();
			String pwdAgain = mEdtNewPasswordSure.getText().toString();
			// Checks run in order: tel, SMS code, both password fields, the 8 to 20 length limit,
			// then equality. The first one that fails shows its message and returns, so no request
			// is sent.
			if(CommonUtil.isNullOrEmpty(tel)){
				showMessageDialog(getText(R.string.sms_validate_tip1).toString());
				return;
			}
			if(CommonUtil.isNullOrEmpty(smsCode)){
				showMessageDialog(getText(R.string.sms_validate_tip).toString());
				return;
			}
			if(CommonUtil.isNullOrEmpty(pwd)){
				showMessageDialog(getText(R.string.validate_tip3).toString());
				return;
			}
			if(CommonUtil.isNullOrEmpty(pwdAgain)){
				showMessageDialog(getText(R.string.validate_tip4).toString());
				return;
			}
			// The length is measured after trimming: "  abcdefg  " has 11 characters but trims to
			// 7 and is rejected.
			if(mEdtNewPassword.getText().toString().trim().length()<8||mEdtNewPassword.getText().toString().trim().length() >20){
				showMessageDialog(getText(R.string.msg015).toString());
				return;
			}
			// Compared untrimmed, so entries that differ only in surrounding spaces are reported
			// as a mismatch.
			if(!pwd.equals(pwdAgain)){
				showMessageDialog(getText(R.string.msg006).toString());
				return;
			}
			// Overrides dispatchMessage, so any message delivered to it, whatever its what value,
			// sets RESULT_OK and finishes the activity. It is passed to showMessageDialog along
			// with the success text.
			Handler closeHandler = new Handler() {
				@Override
				public void dispatchMessage(Message msg) {
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				}
			};
			// Only DATA_READY messages are handled; the handler reads the server reply as a JSON
			// string under "result" and stores it in the inherited json field.
			Handler handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case DATA_READY:
						try{
							json = new JSONObject(msg.getData().getString(
									"result"));
							// A non-empty "error" takes precedence over "success"; a reply that
							// has neither key shows nothing and leaves the screen open.
							String error = "";
							if (json.has("error")) {
								error = json.getString("error");
							}
							if (!CommonUtil.isNullOrEmpty(error)) {
								showMessageDialog(error);
							} else {
                                if(json.has("success")){
                                	showMessageDialog(getText(R.string.msg007)
            								.toString(),closeHandler);
                                }
							}
						}catch(Exception e){
							// A malformed reply or a missing "result" is logged and reported with
							// the generic msg000 message.
							CommonUtil.log(e);
							showMessageDialog(getText(R.string.msg000)
									.toString());
						}
					}
				}
			};
			// Both password entries are MD5-hashed with CommonUtil.MD5 before sending, and the SMS
			// code is sent under the key "reSmsContent".
			HashMap<String, Object> params=new HashMap<String, Object>();
			params.put("tel", tel);
			params.put("newPwd", CommonUtil.MD5(pwd));
			params.put("confirmNewPwd", CommonUtil.MD5(pwdAgain));
			params.put("reSmsContent", smsCode);
			// execute takes the response handler, the service method name and the parameter map,
			// in that order.
			WebServiceTask task = new WebServiceTask(this, false);
			task.execute(handler, "ForgetPassword", params);
			break;
		}
	}

}
