/*
 * A GridView that is measured with an AT_MOST height of Integer.MAX_VALUE >> 2, so it takes the
 * full height of all its rows instead of scrolling inside a parent.
 */
package com.obdera.cnedu.ebook.exam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 扩展GridView
 * 
 */
public class MyGridView extends GridView {

    public MyGridView(Context context) {
	super(context);
    }

    public MyGridView(Context context,
	    AttributeSet attrs) {
	super(context, attrs);
    }

    public MyGridView(Context context,
	    AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
    }

    /**
     * Shifting right by 2 keeps the value inside the size bits of a MeasureSpec, because the top
     * two bits hold the mode.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	// 以最大高度测量，使所有条目完全展开
	super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
		Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
