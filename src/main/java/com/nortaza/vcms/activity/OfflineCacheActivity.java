/*
 * Hosts a two-page pager of offline cache lists, finished downloads first and pending second. It
 * keeps the tab header and the action-bar edit controls in step with the page on screen.
 * setContentView triggers onContentChanged, which binds the views, builds both fragments and
 * attaches the pager adapter. Tab clicks and swipes both restyle the header. Select-all and edit
 * clicks go to the current page's fragment, and its edit flag decides which labels are shown.
 * Fragments call back through changeEditState.
 */
package com.nortaza.vcms.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortaza.vcms.R;
import com.nortaza.vcms.adapter.OfflineCacheAdapter;
import com.nortaza.vcms.common.BaseActivity;
import com.nortaza.vcms.fragment.LoadDutyFragment;
import com.nortaza.vcms.fragment.LoadFinishFragment;

import java.util.ArrayList;

/**
 * 离线缓存
 * 
 */

@SuppressLint("ResourceAsColor")
public class OfflineCacheActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener,
		LoadDutyFragment.LoadDutyFragmentInteractionListener,
		LoadFinishFragment.LoadFinishFragmentInteractionListener {

	/**
	 * Page indexes must match the order in which initData adds the fragments: finished first,
	 * pending second.
	 */
	private static final int FINISH_PAGE = 0;
	private static final int DUTY_PAGE = 1;
	private RadioButton mRtbFinishDownload;
	private RadioButton mRtbDutyDownload;
	private RelativeLayout relativeLayoutFinish, relativeLayoutDuty;
	private View viewFinish, viewDuty;
	private ViewPager mViewPager;
	private FragmentManager mFragmentManager;
	private ArrayList<Fragment> mFragments;

	private TextView allCheckBox;
	private TextView mBtnEdit;
	
	private ImageView mBtnBack;
	
	/**
	 * Kept as fields because the click and page handlers call into the same instances that are
	 * handed to the adapter.
	 */
	private LoadFinishFragment finishFragment = null;
	private LoadDutyFragment dutyFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_cache);

		initActionBar(null, getText(R.string.offline_cache).toString(),
				getText(R.string.title_edit).toString());

	}

	/**
	 * The framework calls this when setContentView replaces the content. So the views, fragments
	 * and adapter are all set up inside onCreate, before initActionBar runs.
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		viewDuty = findViewById(R.id.img_duty);
		viewFinish = findViewById(R.id.img_finish);
		relativeLayoutDuty = (RelativeLayout) findViewById(R.id.relativeDuty);
		relativeLayoutFinish = (RelativeLayout) findViewById(R.id.relativeFinish);
		mViewPager = (ViewPager) findViewById(R.id.vp);
		mRtbFinishDownload = (RadioButton) findViewById(R.id.rbtn_finishdownload);
		mRtbFinishDownload.setOnClickListener(this);
		mRtbDutyDownload = (RadioButton) findViewById(R.id.rbtn_dutydownload);
		mRtbDutyDownload.setOnClickListener(this);

		// initData must run first, because the adapter below is built from the fragment manager
		// and list it creates.
		initData();

		OfflineCacheAdapter mFragmentPagerAdapter = new OfflineCacheAdapter(
				mFragmentManager, mFragments);
		mViewPager.setAdapter(mFragmentPagerAdapter);
		mViewPager.setOnPageChangeListener(this);
		
		mBtnEdit = (TextView) findViewById(R.id.tvExt);
		allCheckBox = (TextView) findViewById(R.id.tvSelectAll);
		mBtnBack = (ImageView) findViewById(R.id.ivActionBarBack);
		mBtnEdit.setOnClickListener(this);
		allCheckBox.setOnClickListener(this);
		
		
	}

	private void initData() {
		mFragmentManager = getSupportFragmentManager();
		mFragments = new ArrayList<Fragment>();

		finishFragment = new LoadFinishFragment();
		dutyFragment = new LoadDutyFragment();

		mFragments.add(finishFragment);
		mFragments.add(dutyFragment);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.rbtn_finishdownload:
			// When the page actually changes, ViewPager also calls onPageSelected. That applies
			// the same styling and resets the other page's edit mode.
			mViewPager.setCurrentItem(FINISH_PAGE);
			relativeLayoutFinish.setBackgroundColor(Color.WHITE);
			mRtbFinishDownload.setTextColor(getResources().getColor(R.color.orange_color));
			viewFinish.setBackgroundColor(getResources().getColor(R.color.orange_color));
			viewFinish.setVisibility(View.VISIBLE);
			
			relativeLayoutDuty.setBackgroundColor(Color.GRAY);
			mRtbDutyDownload.setTextColor(Color.WHITE);
			viewDuty.setVisibility(View.GONE);
			break;
		case R.id.rbtn_dutydownload:

			mViewPager.setCurrentItem(DUTY_PAGE);
			relativeLayoutDuty.setBackgroundColor(Color.WHITE);
			mRtbDutyDownload.setTextColor(getResources().getColor(R.color.orange_color));
			viewDuty.setBackgroundColor(getResources().getColor(R.color.orange_color));
			viewDuty.setVisibility(View.VISIBLE);
			relativeLayoutFinish.setBackgroundColor(Color.GRAY);
			mRtbFinishDownload.setTextColor(Color.WHITE);
			viewFinish.setVisibility(View.GONE);
			break;
			
		case R.id.tvSelectAll:
			// Select-all goes only to the fragment on screen; any other index does nothing.
			if (mViewPager.getCurrentItem() == FINISH_PAGE) {
				finishFragment.selectAllOperation();

			} else if (DUTY_PAGE == mViewPager.getCurrentItem()) {

				dutyFragment.selectAllOperation();
			}
			break;
		case R.id.tvExt:

			// The flag is read before editOperation, and both branches call editOperation. In edit
			// mode the bar goes back to 编辑 with the back button shown; otherwise it shows
			// select-all and 取消 with back hidden.
			if (mViewPager.getCurrentItem() == FINISH_PAGE) {
				boolean flag = finishFragment.isEdit();
				if (flag) {
					allCheckBox.setVisibility(View.GONE);
					mBtnBack.setVisibility(View.VISIBLE);
					mBtnEdit.setText("编辑");

					finishFragment.editOperation();
				} else {
					allCheckBox.setVisibility(View.VISIBLE);
					mBtnBack.setVisibility(View.GONE);
					mBtnEdit.setText("取消");

					finishFragment.editOperation();
				}

			} else if (DUTY_PAGE == mViewPager.getCurrentItem()) {

				// The pending page reports its edit state through ismFlag rather than isEdit.
				boolean flag = dutyFragment.ismFlag();
				if (flag) {
					allCheckBox.setVisibility(View.GONE);
					mBtnBack.setVisibility(View.VISIBLE);
					mBtnEdit.setText("编辑");

					dutyFragment.editOperation();
				} else {
					allCheckBox.setVisibility(View.VISIBLE);
					mBtnBack.setVisibility(View.GONE);
					mBtnEdit.setText("取消");
					dutyFragment.editOperation();
				}

			}

			break;
		default:
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Arriving on a page while the other fragment is in edit mode resets the action bar and
		// calls onPageChange on that fragment. This way the new page starts with the normal bar.
		switch (position) {
		case FINISH_PAGE:
			// Checking the radio button keeps the tabs in sync when the page was changed by a
			// swipe.
			mRtbFinishDownload.setChecked(true);
			
			boolean flag1 = dutyFragment.ismFlag();
			if (flag1) {
				allCheckBox.setVisibility(View.GONE);
				mBtnBack.setVisibility(View.VISIBLE);
				mBtnEdit.setText("编辑");
				dutyFragment.onPageChange();
				
			} 
			
			relativeLayoutFinish.setBackgroundColor(Color.WHITE);
			mRtbFinishDownload.setTextColor(getResources().getColor(R.color.orange_color));
			viewFinish.setBackgroundColor(getResources().getColor(R.color.orange_color));
			viewFinish.setVisibility(View.VISIBLE);
			relativeLayoutDuty.setBackgroundColor(Color.GRAY);
			mRtbDutyDownload.setTextColor(Color.WHITE);
			viewDuty.setVisibility(View.GONE);
			break;
			
		case DUTY_PAGE:
			mRtbDutyDownload.setChecked(true);
			
			boolean flag = finishFragment.isEdit();
			if (flag) {
				allCheckBox.setVisibility(View.GONE);
				mBtnBack.setVisibility(View.VISIBLE);
				mBtnEdit.setText("编辑");
				finishFragment.onPageChange();
				
			}
			relativeLayoutDuty.setBackgroundColor(Color.WHITE);
			mRtbDutyDownload.setTextColor(getResources().getColor(R.color.orange_color));
			viewDuty.setBackgroundColor(getResources().getColor(R.color.orange_color));
			viewDuty.setVisibility(View.VISIBLE);
			relativeLayoutFinish.setBackgroundColor(Color.GRAY);
			mRtbFinishDownload.setTextColor(Color.WHITE);
			viewFinish.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	
	@Override
	public void changeEditState() {
		// A fragment calls this to hide the edit button, and nothing in this class shows it again.
		mBtnEdit.setVisibility(View.GONE);
	}

}
