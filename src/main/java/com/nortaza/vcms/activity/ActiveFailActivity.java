/*
 * Shows the code that failed to activate, read from the "failCode" extra set by the activation
 * screen. The retry button closes this screen.
 */
package com.nortaza.vcms.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortaza.vcms.R;
import com.nortaza.vcms.common.BaseActivity;

/**
 * @ClassName: ActiveFailActivity 
 * @Description: 点击激活码转换失败
 *  
 */
public class ActiveFailActivity extends BaseActivity implements View.OnClickListener{
	
	private String failCode;
	private TextView mTxtActiveFail;
	private Button   mBtnConvertAgin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active_code_convert_fail);
		initViews();
		initActionBar(null, getText(
				R.string.ui_title_active_convert).toString());
	}

	/** 
	 * @Title: initViews 
	 * @Description: 激活码转换失败
	 * @return void
	 */
	private void initViews() {
		failCode = getIntent().getStringExtra("failCode");
		
		mTxtActiveFail   = (TextView)findViewById(R.id.active_code_fail);
		// A missing extra gives null here, and the text view then shows no text.
		mTxtActiveFail.setText(failCode);
		
		
		mBtnConvertAgin = (Button)findViewById(R.id.active_code_fail_btnSubmit);
		mBtnConvertAgin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		   case R.id.active_code_fail_btnSubmit:
			   // Finishing pops back to the activation screen, which stays in the back stack
			   // because it never finishes itself when starting this one.
			   finish();
			break;
		}
		
	}

}
