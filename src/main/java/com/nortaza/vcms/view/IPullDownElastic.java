/*
 * Contract for the header that PullDownScrollView inserts above its content and drives. The four
 * distinct int constants name the drag states that the container's state field moves through.
 */
package com.nortaza.vcms.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * 下拉刷新弹性控件
 *
 */
public interface IPullDownElastic {
	public final static int RELEASE_To_REFRESH = 0;
	public final static int PULL_To_REFRESH = 1;
	public final static int REFRESHING = 2;
	public final static int DONE = 3;

	/**
	 * 获取弹性控件的高度
	 */
	public int getElasticHeight();

	/**
	 * 获取弹性控件的布局
	 */
	public View getElasticLayout();

	/**
	 * 停止动画
	 */
	public void clearAnimation();

	/**
	 * 开始动画
	 */
	public void startAnimation(Animation anim);

	/**
	 * 显示进度条
	 */
	public void showProgressBar(int visibility);

}
