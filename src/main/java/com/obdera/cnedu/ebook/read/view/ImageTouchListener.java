/*
 * Turns raw touches on the image viewer's container into drags and pinch zooms. It writes the
 * gesture state straight into the owning ImageViewer's package fields and calls its moveImage,
 * zoomIn and zoomOut. A first finger records the start point and the image bounds, and a second
 * finger switches to pinch mode. Each later move then either compares finger spacing or shifts the
 * image relative to the recorded start.
 */
package com.obdera.cnedu.ebook.read.view;

import android.view.MotionEvent;
import android.view.View;

import com.obdera.cnedu.ebook.read.util.MotionUtil;

/**
 * 图片的触摸事件的处理 
 */
class ImageTouchListener implements View.OnTouchListener {

	final ImageViewer owner;

	ImageTouchListener(ImageViewer imageviewer) {
		owner = imageviewer;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Masking drops the pointer index bits, so a second finger arrives as ACTION_POINTER_DOWN
		// rather than an indexed action code.
		int action = event.getAction() & MotionEvent.ACTION_MASK;

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			owner.touchMode = 0;
			// The start point and bounds are stored once per gesture, so every later move offset
			// is applied to where the image stood at touch down, not to its last drawn position.
			owner.downPoint = new float[2];
			owner.downPoint[0] = event.getX();
			owner.downPoint[1] = event.getY();
			// 拖动初始的位置坐标
			owner.imageLeft = owner.imageView.getLeft();
			owner.imageTop = owner.imageView.getTop();
			owner.imageRight = owner.imageView.getRight();
			owner.imageBottom = owner.imageView.getBottom();
		}
			break;
		case MotionEvent.ACTION_POINTER_DOWN: {
			// 双指缩放模式
			owner.touchMode = 1;
			owner.previousSpan = MotionUtil.getPointerSpacing(event);
		}
			break;
		case MotionEvent.ACTION_MOVE:
			if (owner.touchMode == 1) {
				owner.currentSpan = MotionUtil.getPointerSpacing(event);
				if (owner.currentSpan != -1f) {
					// A spacing of -1 counts as unreadable; the first valid reading only sets the
					// baseline.
					if (owner.previousSpan == -1f) {
						owner.previousSpan = owner.currentSpan;
					} else {
						float changeSpan = owner.currentSpan
								- owner.previousSpan;
						// Changes of 3 px or less keep the old baseline, so a slow pinch builds up
						// until it passes the threshold; -1 asks the viewer for its small fixed
						// step.
						if (Math.abs(changeSpan) > 3f) {
							if (changeSpan > 0f) {
								owner.zoomIn(-1f);
							} else {
								owner.zoomOut(-1f);
							}
							owner.previousSpan = owner.currentSpan;
						}
					}
				}
			} else if (owner.touchMode == 0 || owner.touchMode == 2) {
				int tx = (int) Math.abs(event.getX() - owner.downPoint[0]);
				int ty = (int) Math.abs(event.getY() - owner.downPoint[1]);
				owner.moveImage((int) (event.getX() - owner.downPoint[0]),
						(int) (event.getY() - owner.downPoint[1]));
				// Mode 2 marks a drag that has moved more than 5 px from the start; modes 0 and 2
				// both keep moving the image.
				if (tx > 5 || ty > 5)
					owner.touchMode = 2;
			}

			break;
		}
		return false;
	}
}
