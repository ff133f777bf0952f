/*
 * Shows a product feedback form with eight issue rows, each a label with a checkbox, plus a
 * free-text field and two contact lines. Tapping anywhere on a row toggles that row's checkbox,
 * and clicking the text field gives it focus. Submit joins the labels of the checked rows into one
 * comma-separated string and writes it, with the free text, to the log at error level under the
 * tag "111". It then closes the screen, and nothing else is done with the input here.
 */
package com.nortaza.vcms.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortaza.vcms.R;
import com.nortaza.vcms.common.BaseActivity;

import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Tappable rows; in onClick each one toggles the CheckBox with the same name suffix, and on
	 * submit the TextView with that suffix supplies the label.
	 */
	private RelativeLayout mLayoutLoad;
	private RelativeLayout mLayoutClear;
	private RelativeLayout mLayoutPause;
	private RelativeLayout mLayoutFail;
	private RelativeLayout mLayoutPlay;
	private RelativeLayout mLayoutOver;
	private RelativeLayout mLayoutLoadSlow;
	private RelativeLayout mLayoutOther;

	private TextView mTxtLoad;
	private TextView mTxtClear;
	private TextView mTxtPause;
	private TextView mTxtFail;
	private TextView mTxtPlay;
	private TextView mTxtOver;
	private TextView mTxtLoadSlow;
	private TextView mTxtOther;

	/**
	 * Checked state of each row; read only when submit is tapped.
	 */
	private CheckBox mImgLoad;
	private CheckBox mImgClear;
	private CheckBox mImgPause;
	private CheckBox mImgFail;
	private CheckBox mImgPlay;
	private CheckBox mImgOver;
	private CheckBox mImgLoadSlow;
	private CheckBox mImgOther;

	private TextView mTxtPhone;
	private TextView mTxtEmail;

	protected JSONObject json;

	private EditText mEdtFeedback;
	private Button mBtnCommit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initActionBar(null, getText(R.string.product_feedback).toString());
		initview();
	}

	private void initview() {
		mTxtLoad = (TextView)findViewById(R.id.txt_feedback_load);
		mTxtClear = (TextView)findViewById(R.id.txt_feedback_not_clear);
		mTxtPause = (TextView)findViewById(R.id.txt_feedback_play_pause);
		mTxtFail = (TextView)findViewById(R.id.txt_feedback_fail);
		mTxtPlay = (TextView)findViewById(R.id.txt_feedback_not_play);
		mTxtOver = (TextView)findViewById(R.id.txt_feedback_over);
		mTxtLoadSlow = (TextView)findViewById(R.id.txt_feedback_load_slow);
		mTxtOther = (TextView)findViewById(R.id.txt_feedback_other);
		mTxtPhone = (TextView)findViewById(R.id.feedback_phone);
		mTxtEmail = (TextView)findViewById(R.id.feedback_email);
		
		// The contact lines are set from fixed strings in code, replacing whatever the layout
		// holds.
		mTxtPhone.setText("123-456-1234");
		mTxtEmail.setText("abc@def.example");
		
		mImgLoad = (CheckBox)findViewById(R.id.img_feedback_load);
		mImgClear = (CheckBox)findViewById(R.id.img_feedback_not_clear);
		mImgPause = (CheckBox)findViewById(R.id.img_feedback_play_pause);
		mImgFail = (CheckBox)findViewById(R.id.img_feedback_fail);
		mImgPlay = (CheckBox)findViewById(R.id.img_feedback_not_play);
		mImgOver = (CheckBox)findViewById(R.id.img_feedback_over);
		mImgLoadSlow = (CheckBox)findViewById(R.id.img_feedback_load_slow);
		mImgOther = (CheckBox)findViewById(R.id.img_feedback_other);

		mLayoutLoad = (RelativeLayout)findViewById(R.id.layout_load);
		mLayoutClear = (RelativeLayout)findViewById(R.id.layout_not_clear);
		mLayoutPause = (RelativeLayout)findViewById(R.id.layout_play_pause);
		mLayoutFail = (RelativeLayout)findViewById(R.id.layout_fail);
		mLayoutPlay = (RelativeLayout)findViewById(R.id.layout_not_play);
		mLayoutOver = (RelativeLayout)findViewById(R.id.layout_over);
		mLayoutLoadSlow = (RelativeLayout)findViewById(R.id.layout_load_slow);
		mLayoutOther = (RelativeLayout)findViewById(R.id.layout_other);

		mBtnCommit = (Button)findViewById(R.id.feedback_btnSubmit);
		
		//注册事件
		mBtnCommit.setOnClickListener(this);

		mEdtFeedback = (EditText)findViewById(R.id.edt_feedback);
		
		//注册事件
		mEdtFeedback.setOnClickListener(this);

		//注册事件
		mLayoutLoad.setOnClickListener(this);
		mLayoutClear.setOnClickListener(this);
		mLayoutPause.setOnClickListener(this);
		mLayoutFail.setOnClickListener(this);
		mLayoutPlay.setOnClickListener(this);
		mLayoutOver.setOnClickListener(this);
		mLayoutLoadSlow.setOnClickListener(this);
		mLayoutOther.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// Each row case flips its checkbox, the same as setChecked(!isChecked()), so the whole row
		// works as that checkbox's toggle.
		case R.id.layout_load:
			if (mImgLoad.isChecked()) {
				mImgLoad.setChecked(false);
			} else {
				mImgLoad.setChecked(true);	
			}
			break;
		case R.id.layout_not_clear:
			if (mImgClear.isChecked()) {
				mImgClear.setChecked(false);
			} else {
				mImgClear.setChecked(true);	
			}
			break;
		case R.id.layout_play_pause:
			if (mImgPause.isChecked()) {
				mImgPause.setChecked(false);
			} else {
				mImgPause.setChecked(true);	
			}
			break;
		case R.id.layout_fail:
			if (mImgFail.isChecked()) {
				mImgFail.setChecked(false);
			} else {
				mImgFail.setChecked(true);	
			}
			break;
		case R.id.layout_not_play:
			if (mImgPlay.isChecked()) {
				mImgPlay.setChecked(false);
			} else {
				mImgPlay.setChecked(true);	
			}
			break;
		case R.id.layout_over:
			if (mImgOver.isChecked()) {
				mImgOver.setChecked(false);
			} else {
				mImgOver.setChecked(true);	
			}
			break;
		case R.id.layout_load_slow:
			if (mImgLoadSlow.isChecked()) {
				mImgLoadSlow.setChecked(false);
			} else {
				mImgLoadSlow.setChecked(true);	
			}
			break;
		case R.id.layout_other:
			if (mImgOther.isChecked()) {
				mImgOther.setChecked(false);
			} else {
				mImgOther.setChecked(true);	
			}
			break;
		case R.id.edt_feedback:
			// Focus in touch mode is enabled before requestFocus so the field can take focus from
			// a click.
			mEdtFeedback.setFocusable(true);
			mEdtFeedback.setFocusableInTouchMode(true);
			mEdtFeedback.requestFocus();
			mEdtFeedback.findFocus();
			break;	
		case R.id.feedback_btnSubmit:
			// The text is taken as typed; empty text with no checked rows is still logged and the
			// screen still closes.
			String edt = mEdtFeedback.getText().toString();
			String info1 = "";
			String info2 = "";
			String info3 = "";
			String info4 = "";
			String info5 = "";
			String info6 = "";
			String info7 = "";
			String info8 = "";
			// An unchecked row leaves its slot empty, so positions stay fixed: with only rows two
			// and five checked, labeled A and B, info is ",A,,,B,,," with always seven commas.
			if (mImgLoad.isChecked()) {
				info1 = (String) mTxtLoad.getText();
			}
			if (mImgClear.isChecked()) {
				info2 = (String) mTxtClear.getText();
			}
			if (mImgPause.isChecked()) {
				info3 = (String) mTxtPause.getText();
			}
			if (mImgFail.isChecked()) {
				info4 = (String) mTxtFail.getText();
			}
			if (mImgPlay.isChecked()) {
				info5 = (String) mTxtPlay.getText();
			}
			if (mImgOver.isChecked()) {
				info6 = (String) mTxtOver.getText();
			}
			if (mImgLoadSlow.isChecked()) {
				info7 = (String) mTxtLoadSlow.getText();
			}
			if (mImgOther.isChecked()) {
				info8 = (String) mTxtOther.getText();
			}
			String info = "" + info1 + "," + info2 + "," + info3 + "," + info4
			+ "," + info5 + "," + info6 + "," + info7 + "," + info8;
			
			// The gathered choices and text go only to the system log, written as the info string,
			// then "---", then the free text.
			Log.e("111", info+"---"+edt);
			// Closes right after logging, with no result set and no confirmation shown.
			finish();
			break;
		}
	}
}
