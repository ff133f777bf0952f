/*
 * Inflates the refresh header layout once and exposes it through IPullDownElastic: the header
 * view, its height, and control of its progress bar's animation and visibility.
 */
package com.nortaza.vcms.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;

import com.nortaza.vcms.R;

/**
 * PullDownScrollView 的下拉刷新头部 (drop_down_refersh_header)
 */
public class PullDownElasticImp implements IPullDownElastic {
	private View headView;
	private View progressBar;

	public PullDownElasticImp(Context context) {
		headView = LayoutInflater.from(context).inflate(R.layout.drop_down_refersh_header, null);
		progressBar = headView.findViewById(R.id.head_progressBar);
		// Measured straight away so that getElasticHeight returns the header's natural height
		// before any layout pass has placed it.
		headView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
	}

	@Override
	public int getElasticHeight() {
		return headView.getMeasuredHeight();
	}

	@Override
	public View getElasticLayout() {
		return headView;
	}

	@Override
	public void clearAnimation() {
		progressBar.clearAnimation();
	}

	@Override
	public void startAnimation(Animation anim) {
		progressBar.startAnimation(anim);
	}

	@Override
	public void showProgressBar(int visibility) {
		progressBar.setVisibility(visibility);
	}
}
