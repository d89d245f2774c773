/*
 * Tracks the course menu animation on the book list screen. isAnimating is true from the
 * animation's start to its end. At the start, the menu view is hidden or shown according to the
 * flag given to the constructor.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.view.View;
import android.view.animation.Animation;

// 菜单动画开始时切换菜单的显示与隐藏，并记录动画状态
class MenuAnimationListener implements Animation.AnimationListener{
	
	private final BookListActivity activity;

	/**
	 * True hides the menu as the animation starts; false shows it, so the menu is visible while it
	 * animates in.
	 */
	private final boolean hideAtStart;

	MenuAnimationListener(BookListActivity activity, boolean atStart) {
		this.activity = activity;
		hideAtStart = atStart;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.isAnimating = false;	
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.isAnimating = true;
			if(hideAtStart) {
				activity.menuView.setVisibility(View.GONE);
			} else {
				activity.menuView.setVisibility(View.VISIBLE);
			}
	}
}
