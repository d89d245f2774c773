/*
 * Displays a single adapter item that fills the whole view, and moves to a neighbouring item when
 * a mostly horizontal fling is detected. The gesture detector and the touch overrides turn flings
 * into setSelection calls. setSelection, setAdapter and the data-set observer all rebuild the page
 * through showPage, which replaces the only child. currentIndex and currentView are the shared
 * state: currentView is null whenever the adapter is missing or empty, and the page listener is
 * only told about a page while currentView is set.
 */
package com.obdera.cnedu.ebook.exam.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Shows one adapter item at a time, full size; a horizontal fling moves to the next or previous
 * item.
 */
public class ViewFlow extends AdapterView<Adapter> {

	/**
	 * Told each time another page is shown.
	 */
	public interface OnPageChangeListener {
		void onPageSelected(View view, int position);
	}

	private Adapter adapter;
	/**
	 * Position of the shown item; showPage clamps it to the last item when the data shrinks, e.g.
	 * 5 with 3 items becomes 2.
	 */
	private int currentIndex;
	private View currentView;
	private OnPageChangeListener pageChangeListener;
	private DataSetObserver observer;
	private GestureDetector detector;
	/**
	 * Set by onFling and reset by onDown at the start of each gesture; onInterceptTouchEvent
	 * returns it, so the child keeps touches until a fling has happened.
	 */
	private boolean flung;

	public ViewFlow(Context context) {
		super(context);
		init(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				flung = false;
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Flings at least as fast vertically as horizontally are left alone, e.g.
				// velocityX 300 with velocityY 800 is ignored.
				if (Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				flung = true;
				// A negative velocityX is a swipe to the left and shows the next item;
				// setSelection drops indexes past either end, so flinging at the first or last
				// page changes nothing.
				setSelection(velocityX < 0 ? currentIndex + 1 : currentIndex - 1);
				return true;
			}
		});
		observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				// Only the page is rebuilt on data changes; the page listener is not called here,
				// even if the index was clamped.
				showPage();
			}
		};
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// The observer moves from the old adapter to the new one, so only the current adapter
		// triggers showPage.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// Every new adapter starts at the first item, and the listener is told even if the index
		// was already 0.
		currentIndex = 0;
		showPage();
		notifyPageChange();
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	@Override
	public View getSelectedView() {
		return currentView;
	}

	@Override
	public int getSelectedItemPosition() {
		return currentIndex;
	}

	/**
	 * Shows the page at position; positions outside the adapter are ignored.
	 */
	@Override
	public void setSelection(int position) {
		// Also returns for the current index, so repeated calls neither rebuild the page nor
		// notify twice.
		if (adapter == null || position < 0 || position >= adapter.getCount()
				|| position == currentIndex) {
			return;
		}
		currentIndex = position;
		showPage();
		notifyPageChange();
	}

	private void notifyPageChange() {
		if (pageChangeListener != null && currentView != null) {
			pageChangeListener.onPageSelected(currentView, currentIndex);
		}
	}

	private void showPage() {
		// The old child is removed each time, and getView gets no convertView to reuse.
		removeAllViewsInLayout();
		currentView = null;
		if (adapter == null || adapter.getCount() == 0) {
			requestLayout();
			return;
		}
		if (currentIndex >= adapter.getCount()) {
			currentIndex = adapter.getCount() - 1;
		}
		currentView = adapter.getView(currentIndex, null, this);
		LayoutParams params = currentView.getLayoutParams();
		if (params == null) {
			// Children without their own layout params are made to fill this view.
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(currentView, -1, params, true);
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (currentView != null) {
			currentView.measure(
					MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (currentView != null) {
			currentView.layout(0, 0, right - left, bottom - top);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every event reaches the detector while the child handles it; once flung is set,
		// returning true takes over the rest of the gesture.
		detector.onTouchEvent(ev);
		return flung;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		detector.onTouchEvent(ev);
		// Returning true keeps the gesture coming here, so flings over empty areas are still
		// detected.
		return true;
	}
}
