/*
 * A vertical LinearLayout that puts a header above its content. When the content is at its top, a
 * downward drag stretches the header, and a release past the header's height starts a refresh
 * callback. onInterceptTouchEvent decides when to take over the gesture. onTouchEvent then drives
 * the state machine in handleHeadElastic, which moves the header's top margin through setMargin
 * and switches its display through changeHeaderViewByState. Dragging does nothing until both
 * setPullDownElastic and setRefreshListener have been called, and the caller must end each refresh
 * with finishRefresh.
 */
package com.nortaza.vcms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.nortaza.vcms.R;

/**
 * 支持弹性刷新的PullDownScrollView
 * 
 */
public class PullDownScrollView extends LinearLayout {
	private static final String TAG = "PullDownScrollView";

	/**
	 * With a ratio of 2, a 120 px finger drag moves the header 60 px; integer division drops any
	 * remainder.
	 */
	private final static int RATIO = 2;// 实际滑动距离与用户感觉到的滑动距离比率

	private RefreshListener refreshListener; // 刷新事件接口

	private Context mContext;

	private IPullDownElastic mElastic;

	private Animation loadingAnimation;

	/**
	 * Negative top margin that hides the header; setPullDownElastic replaces it with minus the
	 * header height.
	 */
	private int refreshTargetTop = -50;// 弹性控件回弹停留位置

	private int headContentHeight; // 弹性控件高度

	/**
	 * Finger Y at take-over; all drag distances in handleHeadElastic are measured from here.
	 */
	private int startY;

	/**
	 * Starts as 0, which is RELEASE_To_REFRESH, so the first handled move goes to PULL_To_REFRESH
	 * or DONE.
	 */
	private int state;

	private int preY = 0; // 手指点下屏幕时的Y坐标

	/**
	 * True from take-over until ACTION_UP; move and release handling only act while it is set.
	 */
	private boolean isElastic = false; // 是否开始伸缩动作

	public PullDownScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public PullDownScrollView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	/**
	 * 初始化方法
	 */
	private void init() {
		// 加载动画
		loadingAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.anim_loading);
		// 匀速播放
		loadingAnimation.setInterpolator(new LinearInterpolator());
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 设置弹性控件
	 */
	public void setPullDownElastic(IPullDownElastic elastic) {
		mElastic = elastic;
		// The height is read only once here, so later size changes of the header are not seen.
		headContentHeight = mElastic.getElasticHeight();
		refreshTargetTop = -headContentHeight;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				headContentHeight);
		params.topMargin = refreshTargetTop;
		// The header goes in at index 0, so the content becomes child 1, which is what canScroll()
		// checks.
		addView(mElastic.getElasticLayout(), 0, params);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		printMotionEvent(ev);
		// 当手指按下时，开始处理伸缩时所需变量
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// DOWN is only recorded and never intercepted, so the child still receives the start
			// of the gesture.
			preY = (int) ev.getY();
		}
		// 移动时判断是否达到伸缩效果
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// 如果达到伸缩效果，就拦截事件
			if (!isElastic && canScroll()) {
				int mY = (int) ev.getY();
				// With a 120 px header, the finger must move 20 px downward before the gesture is
				// taken.
				if ((mY - preY) >= (headContentHeight / 6)) {
					if (refreshListener != null && mElastic != null) {
						isElastic = true;
						startY = (int) ev.getY();
						// Returning true sends the rest of the gesture to onTouchEvent. Because
						// startY is reset here, the header starts moving from zero rather than
						// from the threshold.
						return true;
					}
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		printMotionEvent(event);
		handleHeadElastic(event);
		return super.onTouchEvent(event);
	}

	/**
	 * 根据手势滑动情况伸缩弹性控件
	 */
	private void handleHeadElastic(MotionEvent event) {
		if (refreshListener != null && mElastic != null) {
			int tempY = 0;
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				tempY = (int) event.getY();
				if (state != IPullDownElastic.REFRESHING && isElastic) {
					// 未回弹（弹力属性为RELEASE_To_REFRESH）至指定位置（弹力属性为REFRESHING）时，且已进行伸缩时
					if (state == IPullDownElastic.RELEASE_To_REFRESH) {
						// The blocks below run in sequence on the same event, so one move can go
						// DONE to PULL_To_REFRESH to RELEASE_To_REFRESH. With a 120 px header, a
						// 100 px drag gives 50 < 120, which is a pull, and a 240 px drag gives
						// 120, which means release to refresh.
						if (((tempY - startY) / RATIO < headContentHeight)
								&& (tempY - startY) > 0) {
							// 伸长弹性至临界值以内，且没有拉过头时，修改弹力属性为PULL_To_REFRESH
							state = IPullDownElastic.PULL_To_REFRESH;
							changeHeaderViewByState(state, true);
						} else if (tempY - startY <= 0) {
							// 弹力属性为RELEASE_To_REFRESH时，向上滑动至初始状态以上，则修改弹力属性为DONE
							state = IPullDownElastic.DONE;
							changeHeaderViewByState(state, false);
						}
					}
					if (state == IPullDownElastic.DONE) {
						if (tempY - startY > 0) {
							// 弹力属性为DONE时，向下滑动，则修改弹力属性为PULL_To_REFRESH
							state = IPullDownElastic.PULL_To_REFRESH;
							changeHeaderViewByState(state, false);
						}
					}
					if (state == IPullDownElastic.PULL_To_REFRESH) {
						if ((tempY - startY) / RATIO >= headContentHeight) {
							// 向下滑动超出临界值，则修改弹力属性为RELEASE_To_REFRESH
							state = IPullDownElastic.RELEASE_To_REFRESH;
							changeHeaderViewByState(state, false);
						} else if (tempY - startY <= 0) {
							// 向上滑动至初始状态以上，则修改弹力属性为DONE
							state = IPullDownElastic.DONE;
							changeHeaderViewByState(state, false);
						}
					}
					// 根据向下滑动距离修改弹性控件的marginTop
					if (tempY - startY > 0) {
						// With a 120 px header and a 100 px drag, the margin is 50 − 120 = −70, so
						// 50 px of the header shows. An upward drag leaves the margin as it is.
						setMargin((tempY - startY) / RATIO + refreshTargetTop);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// While REFRESHING, releases are ignored until finishRefresh. Releasing from
				// RELEASE_To_REFRESH sets margin 0 to show the whole header during the callback.
				if (state != IPullDownElastic.REFRESHING && isElastic) {
					if (state == IPullDownElastic.DONE) {
						setMargin(refreshTargetTop);
					}
					if (state == IPullDownElastic.PULL_To_REFRESH) {
						state = IPullDownElastic.DONE;
						setMargin(refreshTargetTop);
						changeHeaderViewByState(state, false);
					}
					if (state == IPullDownElastic.RELEASE_To_REFRESH) {
						state = IPullDownElastic.REFRESHING;
						setMargin(0);
						changeHeaderViewByState(state, false);
						onRefresh();
					}
				}
				// Cleared on every release, so the next gesture has to pass the intercept
				// threshold again.
				isElastic = false;
				break;
			}
		}
	}

	/**
	 * 根据当前滑动距离重新设置margin值
	 */
	private void setMargin(int top) {
		// The cast holds because setPullDownElastic gave the header LinearLayout params; setting
		// them again triggers a new layout.
		LayoutParams linearParams = (LayoutParams) mElastic
				.getElasticLayout().getLayoutParams();
		linearParams.topMargin = top;
		mElastic.getElasticLayout().setLayoutParams(linearParams);
		mElastic.getElasticLayout().invalidate();
	}

	/**
	 * 根据当前弹力属性改变弹性控件显示内容
	 */
	private void changeHeaderViewByState(int state, boolean isBack) {
		// Only REFRESHING starts the animation and shows the progress bar; the other three states
		// stop the animation and hide the bar.
		switch (state) {
		case IPullDownElastic.PULL_To_REFRESH:
			mElastic.clearAnimation();
			mElastic.showProgressBar(View.GONE);
			break;
		case IPullDownElastic.RELEASE_To_REFRESH:
			mElastic.clearAnimation();
			mElastic.showProgressBar(View.GONE);
			break;
		case IPullDownElastic.REFRESHING:
			mElastic.startAnimation(loadingAnimation);
			mElastic.showProgressBar(View.VISIBLE);
			break;
		case IPullDownElastic.DONE:
			mElastic.clearAnimation();
			mElastic.showProgressBar(View.GONE);
			break;
		}
	}

	/**
	 * 刷新刷新中
	 */
	private void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh(this);
		}
	}

	/**
	 * 刷新完成
	 */
	public void finishRefresh() {
		// Before setPullDownElastic this does nothing. Otherwise it resets the state to DONE so
		// that a new pull can start, and hides the header.
		if (mElastic != null) {
			state = IPullDownElastic.DONE;
			changeHeaderViewByState(state, false);
			setMargin(refreshTargetTop);
		}
	}

	/**
	 * 供子类扩展的滚动判断，默认返回false
	 */
	public boolean canScroll(PullDownScrollView pullDownView) {
		// Consulted only when the content is neither an AbsListView nor a ScrollView, or is
		// absent. Overriding it to return true allows pulls for other content.
		return false;
	}

	/**
	 * 判断子控件是否滚动到最顶部
	 */
	private boolean canScroll() {
		if (this.getChildCount() > 1) {
			View childView = getChildAt(1);
			if (childView instanceof AbsListView) {
				View firstChild = ((AbsListView) childView).getChildAt(0);
				// 列表为空时视为已在顶部
				if (firstChild == null) {
					return true;
				}
				int top = firstChild.getTop();
				int pad = ((AbsListView) childView).getListPaddingTop();
				// The content counts as at the top when position 0 is first visible and the first
				// row's top lies within 2 px of the list padding. For example, top 5 and padding 4
				// gives 1 < 3.
				return ((Math.abs(top - pad)) < 3 && ((AbsListView) childView).getFirstVisiblePosition() == 0);
			} else if (childView instanceof ScrollView) {
				return ((ScrollView) childView).getScrollY() == 0;
			}
		}
		return canScroll(this);
	}

	/**
	 * 刷新接口
	 * 
	 */
	public interface RefreshListener {
		public void onRefresh(PullDownScrollView pullDownView);
	}

	private void printMotionEvent(MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
		}
	}
}
