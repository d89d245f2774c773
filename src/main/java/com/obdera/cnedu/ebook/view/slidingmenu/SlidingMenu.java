/*
 * Stacks a menu frame under a content frame and moves both from one value, percentOpen, which runs
 * from 0 (closed) to 1 (open). showMenu and showContent set menuShowing at once and animate
 * percentOpen toward the target. applyPercent turns each value into positions, menu alpha and
 * visibility. A mostly horizontal move past the touch slop opens or closes the menu, and a tap on
 * the exposed content closes it.
 */
package com.obdera.cnedu.ebook.view.slidingmenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 侧边栏: 内容(above)在上, 菜单(behind)在下. 打开菜单时内容向右滑开, 只留出 behindOffset 宽.
 * 横向轻扫打开/关闭菜单; 菜单打开时点内容区关闭菜单.
 */
public class SlidingMenu extends FrameLayout implements ValueAnimator.AnimatorUpdateListener {
	/** 整个内容区都可以滑出菜单 */
	public static final int TOUCHMODE_FULLSCREEN = 1;

	/** 滑动动画时长 */
	private static final int DURATION = 250;

	private FrameLayout behindFrame; // 菜单
	private FrameLayout aboveFrame; // 内容
	private Drawable shadowDrawable;
	private int shadowWidth;
	private int behindOffset;
	private float fadeDegree;
	private float behindScrollScale;
	/**
	 * Starts at 0, not TOUCHMODE_FULLSCREEN, so a right swipe cannot open the menu until the mode
	 * is set.
	 */
	private int touchModeAbove;
	/**
	 * The target state, set before the slide ends, so isMenuShowing reports where the menu is
	 * going.
	 */
	private boolean menuShowing;
	/** 打开程度, 0 关闭, 1 打开 */
	private float percentOpen;
	private ValueAnimator animator;

	private int touchSlop;
	private float downX;
	private float downY;
	/** 本次触摸已被侧边栏处理 */
	private boolean dragged;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		behindFrame = new FrameLayout(context);
		aboveFrame = new FrameLayout(context);
		addView(behindFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(aboveFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behindFrame.setVisibility(View.INVISIBLE);
		setWillNotDraw(false);
	}

	/** 设置内容布局 */
	public void setContent(int res) {
		aboveFrame.removeAllViews();
		LayoutInflater.from(getContext()).inflate(res, aboveFrame, true);
	}

	public void setContent(View view) {
		aboveFrame.removeAllViews();
		aboveFrame.addView(view);
	}

	/** 设置菜单布局 */
	public void setMenu(int res) {
		behindFrame.removeAllViews();
		LayoutInflater.from(getContext()).inflate(res, behindFrame, true);
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/** 菜单打开时内容区留出的宽度 */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		((LayoutParams) behindFrame.getLayoutParams()).rightMargin = behindOffset;
		requestLayout();
	}

	/** 菜单滑出时的渐暗程度(0-1) */
	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	/** 菜单随内容移动的比例(0-1) */
	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		menuShowing = true;
		slideTo(1f);
	}

	public void showContent() {
		menuShowing = false;
		slideTo(0f);
	}

	private void slideTo(float target) {
		// Cancelling and starting from the current percentOpen lets a reversal continue from where
		// the last slide stopped.
		if (animator != null) {
			animator.cancel();
		}
		if (getWidth() == 0) { // 还没布局, 直接到位
			applyPercent(target);
			return;
		}
		animator = ValueAnimator.ofFloat(percentOpen, target);
		animator.setDuration(DURATION);
		animator.addUpdateListener(this);
		animator.start();
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		applyPercent((Float) animation.getAnimatedValue());
	}

	/** 按打开程度摆放内容和菜单 */
	private void applyPercent(float percent) {
		percentOpen = percent;
		// With width 1080, offset 200, scroll scale 0.25, fade 0.35 and percent 0.5, the content
		// is at 440, the menu at -110 with alpha 0.825. At 0 the menu is hidden.
		int behindWidth = getWidth() - behindOffset;
		aboveFrame.setTranslationX(behindWidth * percent);
		behindFrame.setTranslationX(-behindWidth * behindScrollScale * (1 - percent));
		behindFrame.setAlpha(1 - fadeDegree * (1 - percent));
		behindFrame.setVisibility(percent > 0 ? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Positions depend on width, so a resize snaps both frames to the target state.
		applyPercent(menuShowing ? 1f : 0f);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// dragged is reset on each DOWN, so a swipe acts at most once per gesture.
			downX = ev.getX();
			downY = ev.getY();
			dragged = false;
			// 菜单打开时, 点在内容区上的触摸都归侧边栏
			return menuShowing && downX >= aboveFrame.getTranslationX();
		case MotionEvent.ACTION_MOVE:
			// Intercepts only after checkSwipe has opened or closed the menu; the rest of the
			// gesture then goes to onTouchEvent.
			return checkSwipe(ev);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 子 view 没接的触摸也要看是不是轻扫
			return menuShowing || touchModeAbove == TOUCHMODE_FULLSCREEN;
		case MotionEvent.ACTION_MOVE:
			checkSwipe(ev);
			return true;
		case MotionEvent.ACTION_UP:
			// A gesture that reaches here without becoming a swipe counts as a tap and closes an
			// open menu.
			if (!dragged && menuShowing) {
				showContent();
			}
			return true;
		default:
			return true;
		}
	}

	/** 横向轻扫: 右滑打开菜单, 左滑关闭 */
	private boolean checkSwipe(MotionEvent ev) {
		// Once a swipe has acted, later moves of the gesture only report it as handled.
		if (dragged) {
			return true;
		}
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		// A swipe needs a move past the slop and more than twice as wide as it is tall. With slop
		// 24, dx 60 and dy 20 passes; dx 60 and dy 35 does not (60 ≤ 70).
		if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy) * 2) {
			return false;
		}
		if (dx > 0 && !menuShowing && touchModeAbove == TOUCHMODE_FULLSCREEN) {
			dragged = true;
			showMenu();
		} else if (dx < 0 && menuShowing) {
			dragged = true;
			showContent();
		}
		return dragged;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 内容区左边的阴影
		if (shadowDrawable != null && percentOpen > 0) {
			// Drawn after the children, so the shadow covers the menu in a strip shadowWidth wide,
			// ending at the content's left edge.
			int left = (int) aboveFrame.getTranslationX();
			shadowDrawable.setBounds(left - shadowWidth, 0, left, getHeight());
			shadowDrawable.draw(canvas);
		}
	}
}
