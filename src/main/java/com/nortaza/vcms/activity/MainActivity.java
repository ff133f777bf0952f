/*
 * Hosts the four bottom-navigation pages and switches between them by hiding and showing fragments
 * in one container, creating each fragment only the first time its page is shown. The three id
 * arrays and the fragment array share one index (0 home, 1 channel, 2 discover, 3 me), and
 * showPage uses that index for the tab highlight as well. Child fragments call back through the
 * listener methods to switch pages or to store login details.
 */
package com.nortaza.vcms.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.nortaza.vcms.R;
import com.nortaza.vcms.common.BaseActivity;
import com.nortaza.vcms.common.CommonUtil;
import com.nortaza.vcms.fragment.ChannelFragment;
import com.nortaza.vcms.fragment.DiscoverFragment;
import com.nortaza.vcms.fragment.HomeFragment;
import com.nortaza.vcms.fragment.MeFragment;

/**
 * 主界面: 底部导航栏切换首页, 频道, 发现, 我的四个页面. 首页从启动它的 Intent 的 "Content" 读取首页数据.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
		HomeFragment.HomeFragmentInteractionListener, ChannelFragment.ChannelFragmentInteractionListener,
		DiscoverFragment.DiscoverFragmentInteractionListener, MeFragment.MeFragmentInteractionListener {
	private static final int[] NAVI_BUTTONS = { R.id.re_button_navi_home, R.id.re_button_navi_channel,
			R.id.re_button_navi_discover, R.id.re_button_navi_me };
	private static final int[] NAVI_IMAGES = { R.id.ib_button_navi_home1, R.id.ib_button_navi_channel,
			R.id.ib_button_navi_discover, R.id.ib_button_navi_me };
	private static final int[] NAVI_TEXTS = { R.id.tv_button_navi_home, R.id.tv_button_navi_channel,
			R.id.tv_button_navi_discover, R.id.tv_button_navi_me };
	private final Fragment[] fragments = new Fragment[4];
	/**
	 * Index of the page on screen; it starts at -1 so the first showPage(0) is not skipped by the
	 * equality check.
	 */
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		for (int id : NAVI_BUTTONS) {
			findViewById(id).setOnClickListener(this);
		}
		showPage(0);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < NAVI_BUTTONS.length; i++) {
			if (v.getId() == NAVI_BUTTONS[i]) {
				showPage(i);
			}
		}
	}

	/**
	 * 显示第 index 个页面, 隐藏其它页面. 页面第一次显示时才创建.
	 */
	private void showPage(int index) {
		// Re-tapping the current tab commits no transaction.
		if (index == current) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i != index && fragments[i] != null) {
				transaction.hide(fragments[i]);
			}
			findViewById(NAVI_IMAGES[i]).setSelected(i == index);
			((TextView) findViewById(NAVI_TEXTS[i])).setTextColor(getResources().getColor(
					i == index ? R.color.orange_color : R.color.text_color_without_background));
		}
		if (fragments[index] == null) {
			fragments[index] = index == 0 ? new HomeFragment() : index == 1 ? new ChannelFragment()
					: index == 2 ? new DiscoverFragment() : new MeFragment();
			transaction.add(R.id.id_content, fragments[index]);
		} else {
			transaction.show(fragments[index]);
		}
		// Unlike commit, this does not throw after the activity state is saved; such a change may
		// be lost on restore.
		transaction.commitAllowingStateLoss();
		current = index;
	}

	@Override
	public void showHomePage() {
		showPage(0);
	}

	@Override
	public void showChannelPage() {
		showPage(1);
	}

	@Override
	public void setLoginInfo(String account, boolean remember, String customerId) {
		vcmsApp.setAccount(account);
		vcmsApp.setCustomerId(customerId);
		SharedPreferences.Editor editor = getSharedPreferences(VCMS_LOGIN, MODE_PRIVATE).edit();
		// Without remember, the stored values are overwritten with empty strings, so an earlier
		// remembered login is cleared while the app still holds the new one.
		editor.putString(CommonUtil.SH_ACCOUNT, remember ? account : "");
		editor.putString(CommonUtil.SH_CUSTOMER_ID, remember ? customerId : "");
		editor.commit();
	}
}
