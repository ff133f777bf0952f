/*
 * Shows the About screen: an action bar titled with the about string, the app version prefixed
 * with "V", and every line of the about string array joined with newlines into one text view.
 */
package com.nortaza.vcms.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.nortaza.vcms.R;
import com.nortaza.vcms.common.BaseActivity;
import com.nortaza.vcms.common.CommonUtil;

/**
 * About: the version name and the lines of R.array.about.
 */
public class AboutActivity extends BaseActivity { //关于我们

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initActionBar(null, getText(R.string.set_about_our).toString());

		((TextView) findViewById(R.id.tvVersionName)).setText("V" + CommonUtil.getVersionName(this));
		((TextView) findViewById(R.id.txt_about)).setText(TextUtils.join("\n", getResources().getStringArray(R.array.about)));
	}
}
