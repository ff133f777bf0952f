/*
 * Shows one activation-code field and a submit button, and both go through a single click handler.
 * An empty field gets a toast. Any other text is compared with a fixed code, and the matching
 * result screen is started with the entered text as an extra.
 */
package com.nortaza.vcms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.nortaza.vcms.R;
import com.nortaza.vcms.common.BaseActivity;
import com.nortaza.vcms.common.CommonUtil;

/**
 * @ClassName: ActiveActivity 
 * @Description: 点击激活码转换
 *  
 */
public class ActiveActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText mEdtActive;
	private Button   mBtnConvert;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active_code);
		initActionBar(null, getText(
				R.string.ui_title_active_convert).toString());
		initViews();
	}


	/** 
	 * @Title: initViews 
	 * @Description: 初始化激活码输入框和转换按钮
	 * @return void
	 */
	private void initViews() {
		mEdtActive  = (EditText)findViewById(R.id.active_code_txtSignature);
		mBtnConvert = (Button)findViewById(R.id.active_code_btnSubmit);
		
		// The field is also a click target, so tapping it goes through onClick and forces focus
		// onto it.
		mEdtActive.setOnClickListener(this);
		mBtnConvert.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		  case R.id.active_code_txtSignature:
			  mEdtActive.setFocusable(true);
			  mEdtActive.setFocusableInTouchMode(true);
			  mEdtActive.requestFocus();
			  mEdtActive.findFocus();
			  break;
		  case R.id.active_code_btnSubmit:
			  // Only an exact match with ServiceCode opens the success screen under "successCode".
			  // Entering "0" goes there, while "00" or " 0" opens the fail screen under
			  // "failCode".
			  String ServiceCode = "0";
			  String UserCode = mEdtActive.getText().toString();
			  if (!CommonUtil.isNullOrEmpty(UserCode)) {
                 if (ServiceCode.equals(UserCode)) {
				   Intent intent = new Intent(ActiveActivity.this, ActiveSuccessActivity.class);
				   intent.putExtra("successCode", UserCode);
				   startActivity(intent);
			      }else {
			    	Intent intent = new Intent(ActiveActivity.this, ActiveFailActivity.class);
				    intent.putExtra("failCode", UserCode);
					startActivity(intent);
				  }
              }else {
            	  Toast.makeText(ActiveActivity.this, "请输入激活码", Toast.LENGTH_SHORT).show();
              }
		      break;
		}
			
		
	}

	
	
}
