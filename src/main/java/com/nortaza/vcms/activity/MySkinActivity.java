/*
 * Lets the user pick one of three skin options: a no-skin choice and two skins. Each option pairs
 * a tick image with a button, and the choice is held only in these views. The chosen option shows
 * its tick, the disabled-looking background and the skin_button_used label. The other two get a
 * hidden tick, the normal background and the skin_button_instant label.
 */
package com.nortaza.vcms.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.nortaza.vcms.R;
import com.nortaza.vcms.common.BaseActivity;

/**
 * 我的皮肤
 * 
 */
public class MySkinActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Tick 1 belongs to the no-skin button; ticks 2 and 3 belong to the two skin buttons, in
	 * order.
	 */
	private Button mBtnUsed, mBtnInstant1, mBtnInstant2;
	private ImageView mImgTick1, mImgTick2, mImgTick3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myskin);

		initActionBar(null, getText(R.string.skin).toString());
		initViews();
	}

	private void initViews() {
		mImgTick1 = (ImageView) findViewById(R.id.skin_img1);
		mImgTick2 = (ImageView) findViewById(R.id.skin_img2);
		mImgTick3 = (ImageView) findViewById(R.id.skin_img3);

		mBtnUsed = (Button) findViewById(R.id.skin_used);
		mBtnInstant1 = (Button) findViewById(R.id.skin_instant1);
		mBtnInstant2 = (Button) findViewById(R.id.skin_instant2);

		mBtnUsed.setOnClickListener(this);
		mBtnInstant1.setOnClickListener(this);
		mBtnInstant2.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// Each handled click rewrites all three options together, so no two stay marked as used.
		switch (v.getId()) {
		case R.id.skin_used: {
			// The button text is the selection state. No-skin can be chosen only while its button
			// reads skin_button_instant. If it is already in use, the toast asks the user to
			// choose a skin and nothing changes.
			if (mBtnUsed.getText().equals(
					getResources().getString(R.string.skin_button_instant))) {
				// 选择无皮肤时显示对号
				mImgTick1.setVisibility(View.VISIBLE);

				mBtnUsed.setBackgroundResource(R.drawable.gray_button_with_big_radius_disable);
				mBtnUsed.setText(getResources().getString(
						R.string.skin_button_used));

				mImgTick2.setVisibility(View.GONE);
				mBtnInstant1
						.setBackgroundResource(R.drawable.gray_button_with_big_radius);
				mBtnInstant1.setText(getResources().getString(
						R.string.skin_button_instant));

				mImgTick3.setVisibility(View.GONE);
				mBtnInstant2
						.setBackgroundResource(R.drawable.gray_button_with_big_radius);
				mBtnInstant2.setText(getResources().getString(
						R.string.skin_button_instant));
			} else {
				Toast.makeText(this, "您必须选择一款皮肤使用", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case R.id.skin_instant1: {
			// 显示对号
			mImgTick2.setVisibility(View.VISIBLE);

			// The skin buttons have no such check, so clicking the one already in use just applies
			// the same state again.
			mBtnInstant1
					.setBackgroundResource(R.drawable.gray_button_with_big_radius_disable);
			mBtnInstant1.setText(getResources().getString(
					R.string.skin_button_used));

			mImgTick3.setVisibility(View.GONE);
			mBtnInstant2
					.setBackgroundResource(R.drawable.gray_button_with_big_radius);
			mBtnInstant2.setText(getResources().getString(
					R.string.skin_button_instant));

			// 已用"无皮肤"显示处需变为"立即使用"
			mImgTick1.setVisibility(View.GONE);
			mBtnUsed.setBackgroundResource(R.drawable.gray_button_with_big_radius);
			mBtnUsed.setText(getResources().getString(
					R.string.skin_button_instant));
			break;
		}
		case R.id.skin_instant2: {
			// 显示对号
			mImgTick3.setVisibility(View.VISIBLE);

			mBtnInstant2
					.setBackgroundResource(R.drawable.gray_button_with_big_radius_disable);
			mBtnInstant2.setText(getResources().getString(
					R.string.skin_button_used));

			mImgTick2.setVisibility(View.GONE);
			mBtnInstant1
					.setBackgroundResource(R.drawable.gray_button_with_big_radius);
			mBtnInstant1.setText(getResources().getString(
					R.string.skin_button_instant));

			mImgTick1.setVisibility(View.GONE);
			mBtnUsed.setBackgroundResource(R.drawable.gray_button_with_big_radius);
			mBtnUsed.setText(getResources().getString(
					R.string.skin_button_instant));
			break;
		}
		default:
			break;
		}
	}

}
