/*
 * Shows the activated code from the "successCode" extra together with a duration label. Its finish
 * button opens the VIP screen.
 */
package com.nortaza.vcms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortaza.vcms.R;
import com.nortaza.vcms.common.BaseActivity;

/**
 * @ClassName: ActiveSuccessActivity 
 * @Description: 点击激活码转换成功
 *  
 */
public class ActiveSuccessActivity extends BaseActivity implements View.OnClickListener{
	
	private String  successCode;
	private Button  mBtnFinish;
	private TextView mTxtActiveSuccess;
	private TextView mTxtActiveDuring;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active_code_convert_sucess);
		initViews();
		initActionBar(null, getText(
				R.string.ui_title_active_convert).toString());
	}
	
	
	/** 
	 * @Title: initViews 
	 * @Description: 激活码转换成功
	 * @return void
	 */
	private void initViews() {
	   successCode = getIntent().getStringExtra("successCode");
		
	   mTxtActiveSuccess = (TextView)findViewById(R.id.active_code_success);
	   mTxtActiveSuccess.setText(successCode);
		
	   mTxtActiveDuring  = (TextView)findViewById(R.id.active_code_duration);
	   // The duration text is a fixed string and is not derived from the code or any reply.
	   mTxtActiveDuring.setText("100年");
		
		
	   mBtnFinish        = (Button)findViewById(R.id.active_code_finish_btnSubmit);
	   mBtnFinish.setOnClickListener(this);
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.active_code_finish_btnSubmit:
			 // This screen is not finished before the VIP screen opens, so pressing back from
			 // there returns here.
			 Intent intent = new Intent(ActiveSuccessActivity.this, OpenVipActivity.class);
			 startActivity(intent);
			break;
		}
		
	}
}
