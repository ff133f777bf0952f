/*
 * Drives the home banner: a ViewPager over caller-supplied image views, an indicator dot and
 * caption per ad, and an optional resume-watching tip. currentPosition tracks the real page. When
 * cycling, onPageSelected maps the end pages to their real page, and the pager jumps there without
 * animation once scrolling stops. Auto-turning runs through runnable and the handler, which repost
 * each other every time milliseconds. setCycle must precede setData, and setData and setWheel need
 * onCreateView to have run.
 */
package com.nortaza.vcms.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortaza.vcms.R;
import com.nortaza.vcms.activity.PlayVideoActivity;
import com.nortaza.vcms.model.ADInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告轮播: ViewPager 显示广告图, 底部显示广告语和指示点, 上方可显示"继续观看"提示.
 * 循环时 views 首尾各多一张副本 (最后一张, 全部, 第一张), 停在副本上时跳回它对应的真实页;
 * 轮播时每 time 毫秒由 CycleViewPagerHandler 翻到下一页.
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private static final int WHEEL = 100; // 翻页
	private static final int WHEEL_WAIT = 101; // 刚拖动过, 这次不翻
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	/**
	 * Starts empty so setIndicator does nothing before setData.
	 */
	private ImageView[] indicators = new ImageView[0];
	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private TextView imageText, tipTxt;
	private View rectHomeTip;
	private ImageCycleViewListener listener;
	private CycleViewPagerHandler handler;
	private boolean isCycle = false, isWheel = false, isScrolling = false;
	/**
	 * Delay between turns in milliseconds; setTime affects only later posts.
	 */
	private int time = 5000;
	private int currentPosition = 0;
	/**
	 * Uptime of the last return to idle; runnable skips a turn shortly after it.
	 */
	private long releaseTime = 0;
	private String tipVideoCode;

	public interface ImageCycleViewListener {
		public void onImageClick(ADInfo info, int position, View imageView);
	}

	private final Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (getActivity() != null && isWheel) {
				// A turn waits unless the last release was at least time minus 500 ms ago; with
				// 5000 ms, a drag ending 3000 ms before the tick skips it.
				boolean justReleased = SystemClock.uptimeMillis() - releaseTime < time - 500;
				handler.sendEmptyMessage(isScrolling || justReleased ? WHEEL_WAIT : WHEEL);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_cycle_viewpager_contet, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		viewPager.addOnPageChangeListener(this);
		indicatorLayout = (LinearLayout) view.findViewById(R.id.layout_viewpager_indicator);
		imageText = (TextView) view.findViewById(R.id.image_text);
		rectHomeTip = view.findViewById(R.id.rectHomeTip);
		tipTxt = (TextView) view.findViewById(R.id.tipTxt);
		tipTxt.setOnClickListener(this);
		view.findViewById(R.id.dismissImg).setOnClickListener(this);
		handler = new CycleViewPagerHandler(getActivity()) {
			@Override
			public void handleMessage(Message msg) {
				// Advances one page with animation; without cycling the modulo wraps the last page
				// to 0, e.g. 5 views at position 4 go to 0. A single view never turns.
				if (msg.what == WHEEL && imageViews.size() > 1) {
					viewPager.setCurrentItem((currentPosition + 1) % imageViews.size(), true);
				}
				// Removing before reposting keeps at most one pending tick, and WHEEL_WAIT still
				// reposts so the wheel resumes later.
				removeCallbacks(runnable);
				if (isWheel) {
					postDelayed(runnable, time);
				}
			}
		};
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Drops pending ticks so none fires after the fragment is gone.
			handler.removeCallbacksAndMessages(null);
		}
	}

	public boolean isCycle() {
		return isCycle;
	}

	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	/**
	 * views 是要显示的图 (循环时含首尾副本), list 是广告, 每个广告一个指示点.
	 */
	public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener) {
		this.listener = listener;
		this.infos = list;
		imageViews.clear();
		imageViews.addAll(views);
		indicatorLayout.removeAllViews();
		// With cycling, the two end pages get no dot, e.g. 5 views give 3 dots; fewer than 3 views
		// give none.
		int count = isCycle ? Math.max(views.size() - 2, 0) : views.size();
		indicators = new ImageView[count];
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (int i = 0; i < count; i++) {
			indicators[i] = (ImageView) inflater.inflate(R.layout.view_cycle_viewpager_indicator, indicatorLayout, false);
			indicatorLayout.addView(indicators[i]);
		}
		for (ImageView view : views) {
			view.setOnClickListener(this);
		}
		viewPager.setAdapter(new ViewPagerAdapter());
		// Starts on the first real ad, index 1, when end pages exist.
		currentPosition = isCycle && views.size() > 2 ? 1 : 0;
		viewPager.setCurrentItem(currentPosition, false);
		setIndicator(isCycle ? currentPosition - 1 : currentPosition);
	}

	public void setWheel(boolean isWheel) {
		this.isWheel = isWheel;
		handler.removeCallbacks(runnable);
		if (isWheel) {
			handler.postDelayed(runnable, time);
		}
	}

	public void setTime(int time) {
		this.time = time;
	}

	/**
	 * 显示"继续观看"提示, 点击提示播放 videoCode.
	 */
	public void setTipText(String text, String videoCode) {
		tipVideoCode = videoCode;
		tipTxt.setText(text);
		rectHomeTip.setVisibility(View.VISIBLE);
	}

	public void hideTipText() {
		rectHomeTip.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tipTxt) {
			Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
			intent.putExtra("VideoCode", tipVideoCode);
			startActivity(intent);
			hideTipText();
		} else if (v.getId() == R.id.dismissImg) {
			hideTipText();
		} else if (listener != null) {
			// The page index minus the leading end page gives the ad index; taps outside infos are
			// ignored.
			int index = isCycle ? currentPosition - 1 : currentPosition;
			if (index >= 0 && index < infos.size()) {
				listener.onImageClick(infos.get(index), currentPosition, v);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		int max = imageViews.size() - 1;
		currentPosition = position;
		// e.g. 3 ads as 5 views (max 4): page 0 maps to 3, the real last ad, and page 4 maps to 1,
		// the real first.
		if (isCycle && max > 1) {
			if (position == 0) {
				currentPosition = max - 1;
			} else if (position == max) {
				currentPosition = 1;
			}
		}
		setIndicator(isCycle ? currentPosition - 1 : currentPosition);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			isScrolling = true;
		} else if (state == ViewPager.SCROLL_STATE_IDLE) {
			// Set on every return to idle, automatic turns included.
			releaseTime = SystemClock.uptimeMillis();
			isScrolling = false;
			// 停在首尾副本上时, 无动画地换到它对应的真实页
			if (viewPager.getCurrentItem() != currentPosition) {
				viewPager.setCurrentItem(currentPosition, false);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	private void setIndicator(int selected) {
		for (int i = 0; i < indicators.length; i++) {
			indicators[i].setImageResource(i == selected ? R.drawable.circle_dot_white : R.drawable.circle_dot_transparent);
		}
		// For an index outside infos, e.g. -1, every dot is cleared and the caption kept.
		if (selected >= 0 && selected < infos.size()) {
			imageText.setText(infos.get(selected).getAdWords());
		}
	}

	private class ViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are the caller's views themselves, added and removed as the pager needs them,
			// so a view already in another parent makes addView throw.
			View view = imageViews.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
