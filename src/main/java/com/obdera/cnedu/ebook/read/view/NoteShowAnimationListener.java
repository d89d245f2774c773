/*
 * Tracks the popup's show animation. Show and hide skip their animations while it runs, and when
 * it ends the container is left visible and the shared visibility flag is set.
 */
package com.obdera.cnedu.ebook.read.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * 显示笔记的动画
 * 
 */
class NoteShowAnimationListener implements Animation.AnimationListener {

	final NoteEditPopup owner;

	NoteShowAnimationListener(NoteEditPopup showpopup) {
		owner = showpopup;
	}

	public void onAnimationStart(Animation animation) {
		owner.animating = true;
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		owner.animating = false;
		owner.container.setVisibility(View.VISIBLE);
		NoteEditPopup.NOTE_VISIBLE = true;
	}
}
