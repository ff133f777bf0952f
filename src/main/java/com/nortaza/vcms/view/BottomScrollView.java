package com.nortaza.vcms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动到底部时通知监听者的 ScrollView
 */
public class BottomScrollView extends ScrollView {
	private OnScrollToBottomListener onScrollToBottom;
	private int bottomY = -1;

	public BottomScrollView(Context context) {
		super(context);
	}

	public BottomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		// Clamped away from the top is the bottom; the listener hears once each time a bottom is
		// reached (again after scrolling away, or when more content moved the bottom).
		boolean bottom = scrollY != 0 && clampedY;
		if (bottom && scrollY != bottomY && onScrollToBottom != null) {
			onScrollToBottom.onScrollBottomListener(true);
		}
		bottomY = bottom ? scrollY : -1;
	}

	public void setOnScrollToBottomListener(OnScrollToBottomListener listener) {
		onScrollToBottom = listener;
	}

	public interface OnScrollToBottomListener {
		public void onScrollBottomListener(boolean isBottom);
	}
}
