/*
 * Tracks the popup's hide animation. It marks the popup as animating while the animation runs,
 * then hides the container and clears the shared visibility flag when it ends.
 */
package com.obdera.cnedu.ebook.read.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * 关闭笔记动画
 * 
 */
class NoteHideAnimationListener implements Animation.AnimationListener {

	final NoteEditPopup owner;

	NoteHideAnimationListener(NoteEditPopup hidePopup) {
		owner = hidePopup;
	}

	public void onAnimationStart(Animation animation) {
		owner.animating = true;
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		owner.animating = false;
		owner.container.setVisibility(View.INVISIBLE);
	    NoteEditPopup.NOTE_VISIBLE = false;
	}
}
