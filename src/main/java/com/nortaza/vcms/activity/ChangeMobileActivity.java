/*
 * Changes the logged-in customer's mobile number in two web service steps joined by a 90-second
 * countdown. Requesting a code sends the number to SendShortMessage, and only a success reply
 * starts TimeCount. Its ticks disable the request button and enable submit, and its finish
 * reverses both. Submitting sends the customer ID, number and code to ChangeCustomerMobile. On
 * success the new number is stored in the shared customer object, shown in the success area,
 * returned as the activity result and written to the local database.
 */
package com.nortaza.vcms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortaza.vcms.R;
import com.nortaza.vcms.common.BaseActivity;
import com.nortaza.vcms.common.CommonUtil;
import com.nortaza.vcms.common.DBManager;
import com.nortaza.vcms.service.WebServiceTask;

import java.util.HashMap;

import org.json.JSONObject;

public class ChangeMobileActivity extends BaseActivity {

	private EditText txtTel;
	private TextView tvSmsGetCode;
	private EditText txtSmsValidateCode;
	private Button btnSubmitStep;

	private LinearLayout changeArea;
	private TextView account;
	private TextView mobile;
	private LinearLayout successArea;
	private Button btnComplete;
	/**
	 * Created in initData during onCreate, so onDestroy can cancel it and stop a running countdown
	 * from updating views after the screen is gone.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_change_mobile);

		initActionBar(null, getText(R.string.ui_title_change_mobile)
				.toString());

		initView();

		initData();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		time.cancel();
	}

	/**
	 * Only looks up views. Listeners and starting states are set afterwards in initData, which
	 * relies on these fields being filled.
	 */
	private void initView() {
		// 获取界面对象
		txtTel = (EditText) findViewById(R.id.txtTel);
		tvSmsGetCode = (TextView) findViewById(R.id.tvSmsGetCode);
		txtSmsValidateCode = (EditText) findViewById(R.id.txtSmsValidateCode);
		btnSubmitStep = (Button) findViewById(R.id.btnSubmitStep);

		account = (TextView) findViewById(R.id.account);
		mobile = (TextView) findViewById(R.id.mobile);
		btnComplete = (Button) findViewById(R.id.btnComplete);

		changeArea = (LinearLayout) findViewById(R.id.changeArea);
		successArea = (LinearLayout) findViewById(R.id.successArea);

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 倒计时 初始化时间90秒
		time = new TimeCount(90000, 1000);

		/**
		 * 获取短信验证码
		 */
		// 初始化获取短信验证码按钮
		tvSmsGetCode.setText(R.string.sms_get_validate_code_again_without_seconds);
		// Only an empty number is rejected here; any other text goes to the server as typed.
		tvSmsGetCode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 获取输入框数据
				String tel = txtTel.getText().toString();
				if (CommonUtil.isNullOrEmpty(tel)) {
					showMessageDialog(getText(R.string.sms_validate_tip1)
							.toString());
				} else {
					// 发送验证码
					sendSMS(time);
				}
			}
		});

		// 下一步按钮
		btnSubmitStep.setEnabled(false);
		// Submit stays disabled until the first countdown tick, so a code can only be submitted
		// within the 90 seconds after a successful send. After onFinish it is disabled again until
		// a new code is requested.
		btnSubmitStep.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 获取输入框元素
				final String tel = txtTel.getText().toString();
				String validateCode = txtSmsValidateCode.getText().toString();
				// 验证输入框数据
				if (CommonUtil.isNullOrEmpty(tel)) {
					showMessageDialog(getText(R.string.sms_validate_tip1)
							.toString());
				} else if (CommonUtil.isNullOrEmpty(validateCode)) {
					showMessageDialog(getText(R.string.sms_validate_tip)
							.toString());
				} else {
					// 调用webservince
					android.os.Handler handler = new android.os.Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);

							// The Handler is created on the main thread inside the click, so this
							// runs there. Messages with any other what value are ignored.
							if (msg.what == DATA_READY) {
								// 处理webservice中返回的数据
								try {
									String result = msg.getData().getString(
											"result");
									json = new JSONObject(result);

									String error = "";
									if (json.has("error"))
										error = json.getString("error");
									// A non-empty "error" wins over "success". A reply with
									// neither shows nothing and leaves the form as it is.
									if (!CommonUtil.isNullOrEmpty(error)) {
										showMessageDialog(error);
									} else {
										if (json.has("success")) {

											// 更新客户端信息中手机号
											customer = vcmsApp.getCustomer();
											// If the application holds no customer, this throws,
											// and the catch below shows the generic message
											// without switching areas.
											customer.setTel(tel);
											vcmsApp.setCustomer(customer);

											// 显示更新完成界面
											changeArea.setVisibility(View.GONE);
											successArea.setVisibility(View.VISIBLE);

											// 加载当前客户手机号和账号
											String strCustID = vcmsApp
													.getCustomerId();
											if (!CommonUtil
													.isNullOrEmpty(strCustID)) {
												customer = vcmsApp
														.getCustomer();
												if (customer != null) {
													account.setText(customer
															.getNickName());
													mobile.setText(CommonUtil
															.AddBlank(tel));
												}
											}

											// The caller gets the new number as "mobileNo" inside
											// a Bundle under the "result" extra, with RESULT_OK
											// set only in this branch.
											Intent intent = new Intent();
											Bundle b = new Bundle();
											b.putString("mobileNo", tel);
											intent.putExtra("result", b);
											setResult(RESULT_OK, intent);

											// 存储到本地数据库
											new Handler().post(new Runnable() {
												@Override
												public void run() {
													// Posted rather than run inline, so the database
													// write runs on the main thread after this message
													// is handled. It saves the customer object updated
													// above.
													DBManager mgr = new DBManager(
															ChangeMobileActivity.this);
													mgr.updateCustomerInfo(customer);
													mgr.closeDB();
												}
											});
										}
									}

								} catch (Exception e) {
									// Any failure, including reply text that is not valid JSON, is
									// logged and answered with the generic msg000 dialog.
									CommonUtil.log(e);
									showMessageDialog(getText(R.string.msg000).toString());
								}
							}
						}
					};
					// custID comes from the application state, and the number and code are taken
					// from the fields checked above.
					HashMap<String, Object> property = new HashMap<String, Object>();
					property.put("custID", vcmsApp.getCustomerId());
					property.put("tel", tel);
					property.put("reSmsContent", validateCode);
					// 调用webservice
					WebServiceTask wsTask = new WebServiceTask(
							ChangeMobileActivity.this);
					wsTask.execute(handler, "ChangeCustomerMobile", property);
				}
			}
		});

		// 完成按钮
		btnComplete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 发送验证码
	 * 
	 * @param time
	 */
	protected void sendSMS(final TimeCount time) {
		// 调用webservince
		android.os.Handler handler = new android.os.Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (msg.what == DATA_READY) {
					// 处理webservice中返回的数据
					try {
						String result = msg.getData().getString("result");
						json = new JSONObject(result);

						String error = "";
						if (json.has("error"))
							error = json.getString("error");
						if (!CommonUtil.isNullOrEmpty(error)) {
							showMessageDialog(error);
						} else {
							if (json.has("success")) {
								// The countdown only starts on a reply that has "success" and no
								// non-empty "error".
								time.start();
							}
						}

					} catch (Exception e) {
						CommonUtil.log(e);
						showMessageDialog(getText(R.string.msg000).toString());
					}
				}
			}
		};
		HashMap<String, Object> property = new HashMap<String, Object>();
		// The number is read from the field again at send time rather than passed in from the
		// click handler's check.
		property.put("mobileNo", txtTel.getText().toString());
		property.put("smsType", "3");
		// 调用webservice
		WebServiceTask wsTask = new WebServiceTask(this);
		wsTask.execute(handler, "SendShortMessage", property);
	}

	/**
	 * 定义一个倒计时的内部类
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the request button and disables submit, so an expired code cannot be sent
			// without requesting a new one.
			tvSmsGetCode.setBackground(getResources().getDrawable(
					R.drawable.sms_blue_text));
			tvSmsGetCode
					.setText(R.string.sms_get_validate_code_again_without_seconds);
			tvSmsGetCode.setTextColor(getResources().getColor(R.color.white));
			tvSmsGetCode.setClickable(true);
			btnSubmitStep.setEnabled(false);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tvSmsGetCode.setBackground(getResources().getDrawable(
					R.drawable.sms_deep_gray_background));
			tvSmsGetCode.setClickable(false);
			btnSubmitStep.setEnabled(true);
			tvSmsGetCode.setTextColor(getResources().getColor(R.color.white));
			// Shows whole seconds left by integer division: 45,600 ms left gives 45600 / 1000 =
			// 45, so the label counts down from about 90.
			tvSmsGetCode
					.setText(String.format(
							getText(R.string.sms_get_validate_code_again)
									.toString(), millisUntilFinished / 1000));
		}
	}
}
