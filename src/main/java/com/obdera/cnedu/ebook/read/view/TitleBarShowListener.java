/*
 * Animation callbacks for the title bar's slide-in: they raise the bar's isAnimating flag at start
 * and clear it at the end, setting the bar VISIBLE again there even though show() already did so.
 */
package com.obdera.cnedu.ebook.read.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * 标题进入动画监听
 * 
 */
class TitleBarShowListener implements AnimationListener {
	final TitleBar titleBar;

	/** 构造方法 */
	TitleBarShowListener(TitleBar titleBar) {
		this.titleBar = titleBar;
	}

	/** 开始动画 */
	@Override
	public void onAnimationStart(Animation animation) {
		titleBar.isAnimating = true;
	}

	/** 重复动画 */
	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/** 结束动画 */
	@Override
	public void onAnimationEnd(Animation animation) {
		titleBar.isAnimating = false;
		titleBar.titleBarView.setVisibility(View.VISIBLE);
	}
}
