/*
 * Animation callbacks for the title bar's slide-out: the bar's isAnimating flag is raised at
 * start, blocking show and hide, then cleared at the end, when the bar is also made INVISIBLE.
 */
package com.obdera.cnedu.ebook.read.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * 隐藏动画的监听
 * 
 */
class TitleBarHideListener implements AnimationListener {
	final TitleBar topBar;

	TitleBarHideListener(TitleBar topBar) {
		this.topBar = topBar;
	}

	/** 开始动画 */
	@Override
	public void onAnimationStart(Animation animation) {
		topBar.isAnimating = true;
	}

	/** 重复动画 */
	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/** 结束动画 */
	@Override
	public void onAnimationEnd(Animation animation) {
		topBar.isAnimating = false;
		topBar.titleBarView.setVisibility(View.INVISIBLE);
	}

}
