/*
 * Edits the customer's personal signature, which is passed in and returned as the "signature"
 * extra. The submit button is enabled only while the trimmed text is non-empty. On submit, text of
 * at most 15 characters is sent with the customer id to SaveCustomerIndividualResume through
 * WebServiceTask. On a "success" reply the customer in the application and the local database get
 * the new text, and closing the confirmation dialog finishes the activity.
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

import com.nortaza.vcms.R;
import com.nortaza.vcms.common.BaseActivity;
import com.nortaza.vcms.common.CommonUtil;
import com.nortaza.vcms.common.DBManager;
import com.nortaza.vcms.service.WebServiceTask;

import java.util.HashMap;

import org.json.JSONObject;

public class EditSignatureActivity extends BaseActivity implements View.OnClickListener { //修改个人签名

	private EditText txtSignature;
	private Button btnSubmit;
	private String signature;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_signature);
		initActionBar(null, getText(R.string.ui_title_edit_signature).toString());
		initView();
	}
	
	private void initView(){
		txtSignature = (EditText) findViewById(R.id.txtSignature);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		// With an existing signature the field is prefilled with the cursor at its end; otherwise
		// the cursor stays hidden until the field is clicked, and submit stays disabled.
		signature = getIntent().getStringExtra("signature");
		
		if(!CommonUtil.isNullOrEmpty(signature)){
			txtSignature.setText(signature);
			txtSignature.setSelection(txtSignature.getText().length());
			btnSubmit.setEnabled(true);
		}else {
			txtSignature.setCursorVisible(false); //设置输入框中的光标不可见
			btnSubmit.setEnabled(false);
		}
		txtSignature.setOnClickListener(this);
		txtSignature.addTextChangedListener(new TextWatcher() {
		        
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
		        	// Reads the field and trims it, so text of only spaces keeps submit disabled.
		        	temp = EditSignatureActivity.this.txtSignature.getText().toString().trim();
		            if(!CommonUtil.isNullOrEmpty(temp)){
		            	EditSignatureActivity.this.btnSubmit.setEnabled(true);
		            }else {
		            	EditSignatureActivity.this.btnSubmit.setEnabled(false);
					}
		        }
		    });
	}

	public void onClick(View v) {
		if(v.equals(txtSignature))
			txtSignature.setCursorVisible(true); //设置输入框中的光标可见
		if(v.equals(btnSubmit)){
			// The untrimmed text is checked and sent: "  hi" enables submit because the watcher
			// trims, but it is sent as 4 characters with the leading spaces.
			signature = txtSignature.getText().toString();
			if(CommonUtil.isNullOrEmpty(signature)){
				showMessageDialog(String.format(getText(R.string.msg001).toString(), getText(R.string.signature).toString()));
			}else if (signature.length() > 15) {//简介不能超过15个字!
				showMessageDialog(getText(R.string.msg020).toString());
			}else{
				Intent intent = new Intent();
				intent.putExtra("signature", signature);
				// The result is set before the request, so whenever the activity finishes after
				// this point it returns RESULT_OK with this text, whatever the server answers.
				setResult(RESULT_OK, intent);
				
				// Because dispatchMessage is overridden, any message finishes the activity; the
				// result was already set above.
				Handler closeHandler = new Handler(){//在此handler中，无须生成toast文字提示
					@Override
					public void dispatchMessage(Message msg) {
						finish();
					};
				};
				Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						if (msg.what == DATA_READY) {
							try {
								json = new JSONObject(msg.getData().getString("result"));
					            String error = "";
								if(json.has("error"))
									error = json.getString("error");
								if(!CommonUtil.isNullOrEmpty(error)){
									showMessageDialog(error);
								}else{
									// With no error but no "success" key, nothing changes and no
									// message appears.
									if(json.has("success")){
										/*********个人简介成功后找到之前保存在 application 里面的 Customer 内容并修改********************/
										customer = vcmsApp.getCustomer();
										customer.setIndividualSignature(signature);
										vcmsApp.setCustomer(customer);	
										//更新数据库
										Handler h = new Handler();
										// Posted to this thread's looper, so the database update
										// runs after this message is handled, on the same thread.
										h.post(new Runnable() {
													
											@Override
											public void run() {								
												DBManager dbManager = new DBManager(EditSignatureActivity.this);
												dbManager.updateCustomerInfo(customer);
												dbManager.closeDB();									
											}
										});
										/*********修改成功提示文字*************/
										showMessageDialog(getText(R.string.msg007).toString(), closeHandler);
									}
								}
							} catch (Exception e) {
								CommonUtil.log(e);
								showMessageDialog(getText(R.string.msg000).toString());
							}
						}
					}
				};
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("custID", vcmsApp.getCustomerId());
				params.put("individualResume", signature);
				WebServiceTask task = new WebServiceTask(this);
				task.execute(handler, "SaveCustomerIndividualResume", params);
			}
		}
	}
}
