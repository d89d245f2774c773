/*
 * Animation callbacks for showing an ActionListPanel: dirty is true while the animation runs; at
 * the end the panel view is made VISIBLE and the static ActionListPanel.isOpen is set true, so the
 * panel counts as open only once the animation has finished.
 */
package com.obdera.cnedu.ebook.read.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * 显示动画回调监听
 * 
 */
class ViewShowAnimListener implements AnimationListener {
	final ActionListPanel owner;

	ViewShowAnimListener(ActionListPanel owner) {
		this.owner = owner;
	}

	/** 动画的开始 */
	@Override
	public void onAnimationStart(Animation animation) {
		owner.dirty = true;
	}

	/** 动画的重复执行 */
	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/** 动画的结束 */
	@Override
	public void onAnimationEnd(Animation animation) {
		owner.dirty = false;
		owner.panel.setVisibility(View.VISIBLE);
		ActionListPanel.isOpen = true;
	}
}
