/*
 * A WebView that decides with its parent which of them handles horizontal drags. Zoom is off and
 * the default zoom is FAR. onInterceptTouchEvent takes touches from the parent at the start. Each
 * move then either keeps the touches or hands them back. They are handed back for a mostly
 * vertical drag, for a drag past a scroll edge, or when the content is no wider than the view. The
 * scroll fields are shared by both touch methods.
 */
package com.obdera.cnedu.ebook.exam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 扩展webview
 * 
 */
public class SelfWebView extends WebView {

    int downX;
    int downY;
    int maxScrollX;
    int scrollX;
    int scrollRange;
    int viewWidth;

    public SelfWebView(Context context) {
	super(context);
	WebSettings settings = this.getSettings();
	settings.setSaveFormData(false);
	settings.setSavePassword(false);
	settings.setSupportZoom(false);
	settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
	this.setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
    }

    public SelfWebView(Context context, AttributeSet attrs) {
	super(context, attrs);
	WebSettings settings = this.getSettings();
	settings.setSaveFormData(false);
	settings.setSavePassword(false);
	settings.setSupportZoom(false);
	settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
	this.setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
    }

    public SelfWebView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	WebSettings settings = this.getSettings();
	settings.setSaveFormData(false);
	settings.setSavePassword(false);
	settings.setSupportZoom(false);
	settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
	this.setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
    }

    /**
     * Raw coordinates keep the deltas steady while the content scrolls. scrollX and maxScrollX
     * are refreshed on each move.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
	int moveX;
	switch (event.getAction()) {
	case MotionEvent.ACTION_DOWN:
	    this.downX = (int) event.getRawX();
	    this.downY = (int) event.getRawY();
	    break;
	case MotionEvent.ACTION_MOVE:
	    moveX = (int) (event.getRawX() - this.downX);
	    int moveY = (int) (event.getRawY() - this.downY);
	    scrollX = this.getScrollX();
	    maxScrollX = this.computeHorizontalScrollRange() - this.getWidth();

	    // A mostly vertical drag of more than 20px goes to the parent.
	    if ((Math.abs(moveX) < Math.abs(moveY)) && (Math.abs(moveY) > 20)) {
		/* 允许父view拦截事件 */
		this.getParent().requestDisallowInterceptTouchEvent(false);
	    } else {
		// At the left edge, with content 1500 wide and a view 1000 wide, maxScrollX is 500. A
		// rightward drag cannot scroll further, so the parent may take it; a leftward drag stays
		// here. If maxScrollX is 0, nothing can scroll and the parent always may take it.
		if (this.scrollX == 0) {
		    if (maxScrollX != 0) {
			if (moveX > 0) {
			    this.getParent()
				    .requestDisallowInterceptTouchEvent(false);
			} else if (moveX < 0) {
			    this.getParent()
				    .requestDisallowInterceptTouchEvent(true);
			}
		    } else {
			this.getParent().requestDisallowInterceptTouchEvent(
				false);
		    }
		} else if (this.scrollX == maxScrollX) {
		    if (maxScrollX != 0) {
			if (moveX > 0) {
			    /* 禁止父view拦截事件 */
			    this.getParent().requestDisallowInterceptTouchEvent(
				    true);
			} else if (moveX < 0) {
			    this.getParent().requestDisallowInterceptTouchEvent(
				    false);
			}
		    } else {
			this.getParent().requestDisallowInterceptTouchEvent(
				false);
		    }
		}
	    }

	    break;
	case MotionEvent.ACTION_UP:
	    // Releasing the finger always lets the parent intercept again.
	    this.getParent().requestDisallowInterceptTouchEvent(false);
	    break;
	}
	return super.onTouchEvent(event);
    }

    /**
     * Returning true routes all touches to this view's onTouchEvent. The disallow request also
     * travels up through every ancestor until a move releases it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
	/* 禁止父view拦截事件 */
	this.getParent().requestDisallowInterceptTouchEvent(true);

	scrollX = this.getScrollX();
	scrollRange = this.computeHorizontalScrollRange();
	viewWidth = this.getWidth();
	maxScrollX = scrollRange - viewWidth;

	return true;
    }
}
