/*
 * Animation callbacks for the bottom bar's slide-out: they raise the bar's isAnimating flag at
 * start, then clear it and make the bar INVISIBLE at the end, so the bar stays on screen while it
 * slides.
 */
package com.obdera.cnedu.ebook.read.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * 底部菜单的隐藏动画回调
 * 
 */
class BottomBarHideListener implements AnimationListener {
	final BottomBar owner;
    /**构造方法*/
	BottomBarHideListener(BottomBar owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		owner.isAnimating = true;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.isAnimating = false;
		owner.bottomBar.setVisibility(View.INVISIBLE);
	}
}
