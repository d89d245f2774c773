/*
 * A WebView with zoom, form saving and password saving turned off. It notifies an optional
 * ScaleChangedListener on every touch release and on every zoomIn or zoomOut call. It also holds a
 * Handler that its getHandler override returns.
 */
package com.obdera.cnedu.ebook.exam.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class ExamScaleImageView extends WebView {
	public ExamScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ExamScaleImageView(Context context) {
		super(context);
		init();
	}

	public ExamScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private ScaleChangedListener scaleListener;

	private Handler handler;

	private long startTime = 0L;

	private long endTime = 0L;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Returns only the handler given to setHandler, and null before that call, instead of the
	 * handler of the thread the view is attached to.
	 */
	@Override
	public Handler getHandler() {
		return handler;
	}

	private void init() {
		WebSettings settings = getSettings();
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setSupportZoom(false);
		settings.setLoadWithOverviewMode(true);
	}

	public interface ScaleChangedListener {
		public void onScaleChanged();
	}

	/**
	 * The listener runs before super handles the ACTION_UP. The method returns true whatever super
	 * returns, so this view keeps receiving the whole gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if (scaleListener != null)
				scaleListener.onScaleChanged();
			break;
		default:
			break;
		}
		super.onTouchEvent(event);
		return true;
	}

	public void setScaleChangedListener(ScaleChangedListener listener) {
		this.scaleListener = listener;
	}

	/**
	 * The listener is notified before the zoom is applied, so it still sees the old scale.
	 */
	@Override
	public boolean zoomIn() {
		if (scaleListener != null)
			scaleListener.onScaleChanged();
		return super.zoomIn();
	}

	@Override
	public boolean zoomOut() {
		if (scaleListener != null)
			scaleListener.onScaleChanged();
		return super.zoomOut();
	}

}
