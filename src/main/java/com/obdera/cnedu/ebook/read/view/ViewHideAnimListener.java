/*
 * Animation callbacks for hiding an ActionListPanel: the panel's dirty flag is set while the
 * animation runs, and at the end the panel view turns INVISIBLE and ActionListPanel.isOpen becomes
 * false.
 */
package com.obdera.cnedu.ebook.read.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * 隐藏的动画回调
 * 
 */
class ViewHideAnimListener implements AnimationListener {
        
	final ActionListPanel owner;

	ViewHideAnimListener(ActionListPanel owner) {
		this.owner = owner;
	}

	/**
	 * 动画开始执行
	 * 
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		owner.dirty = true;
	}

	/**
	 * 动画重复执行
	 * 
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * 动画执行结束
	 * 
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		owner.dirty = false;
		owner.panel.setVisibility(View.INVISIBLE);
		// isOpen is static, so it is one value shared by every panel rather than one per instance.
		ActionListPanel.isOpen = false;
	}
}
