/*
 * Scroll-change callback with one overload for each observable scroll view type, taking new and
 * old offsets.
 */
package com.nortaza.vcms.view;

public interface ScrollViewListener {
	void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy);
	void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y,
			int oldx, int oldy);
}
