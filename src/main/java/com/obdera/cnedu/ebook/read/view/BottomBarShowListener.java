/*
 * Animation callbacks for the bottom bar's slide-in, which only toggle the bar's isAnimating flag;
 * visibility is not touched here because show() already set the bar VISIBLE before starting.
 */
package com.obdera.cnedu.ebook.read.view;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * 底部菜单的展示动画回调
 * 
 */
class BottomBarShowListener implements AnimationListener {
	final BottomBar owner;
    /**构造方法*/
	BottomBarShowListener(BottomBar owner) {
		this.owner = owner;
	}
    /**动画开始*/
	@Override
	public void onAnimationStart(Animation animation) {
		owner.isAnimating = true;
	}
    /**动画重复执行*/
	@Override
	public void onAnimationRepeat(Animation animation) {

	}
    /**动画结束*/
	@Override
	public void onAnimationEnd(Animation animation) {
		owner.isAnimating = false;
	}
}
