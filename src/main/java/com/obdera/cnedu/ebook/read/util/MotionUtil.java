/*
 * Measures the straight-line distance between a touch event's first two pointers, or returns -1
 * when the second index is rejected.
 */
package com.obdera.cnedu.ebook.read.util;

import android.util.FloatMath;
import android.view.MotionEvent;

public class MotionUtil {
	public static float getPointerSpacing(MotionEvent event) {
		float spacing = -1;
		try {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			spacing = FloatMath.sqrt(x * x + y * y);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return spacing;
	}
}
