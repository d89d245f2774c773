/*
 * Dialog entry effects, each building a fresh animation for a given duration; DialogBuilder.show
 * starts it on the root view.
 */
package com.obdera.cnedu.ebook.view.dialog;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * 对话框弹出动画
 */
public enum DialogAnimation {
	/** 从下方滑入 */
	SlideBottom;

	/** 生成本效果的动画 */
	Animation create(int duration) {
		AnimationSet set = new AnimationSet(true);
		// Starts one full own height below, ends in place, and fades in over the same time.
		set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0));
		set.addAnimation(new AlphaAnimation(0, 1));
		set.setDuration(duration);
		return set;
	}
}
