/*
 * Title bar for a book, showing its name and a question count. scheduleMeasure posts
 * TitleMeasureRunnable after 500 ms, which measures the title against the name view's width and
 * sends message 10. On that message TitleHandler places the count at the end of the title and
 * starts TitleScrollThread. The thread shortens the title to a limit of about two view widths and
 * sends message 11, which shows the title and calls the title change listener.
 */
package com.obdera.cnedu.ebook.exam.model.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.exam.model.presenter.BaseView;
import com.obdera.cnedu.ebook.exam.model.presenter.ModuleInject;
import com.obdera.cnedu.ebook.exam.model.presenter.ViewInject;
import com.obdera.cnedu.ebook.exam.model.view.listener.FetchListener;
import com.obdera.cnedu.ebook.exam.model.view.listener.RetryListener;

@ModuleInject(R.layout.holder_exam_book_title)
public class ExamBookTitleView extends BaseView implements View.OnClickListener {

	@ViewInject(R.id.exam_book_name)
	TextView nameText;
	@ViewInject(R.id.exam_book_quescnt)
	TextView countText;
	private RetryListener titleChangeListener;
	private FetchListener clickListener;
	/**
	 * Measuring state shared with the helper classes. charWidths and textWidth describe the
	 * current title, and viewWidth is the name view's width. endMargin and adjustedMargin hold the
	 * space left on the line where the title first overflows.
	 */
	float[] charWidths;
	float textWidth;
	int viewWidth, endMargin, adjustedMargin;
	String title = "2014年初级会计职称&apos;梦想成真&apos;系列丛书考点汇编电子书-初级会计实务";
	private String quesCountText = "190道";
	Handler handler = new TitleHandler(this);
	
	public ExamBookTitleView(Context context) {
		super(context);
		bindClick();
	}
	
	private void bindClick() {
		getView().setOnClickListener(this);
	}

	protected void startMarquee() {
		TitleScrollThread thread = new TitleScrollThread(this);
		thread.start();
	}
	
	protected void notifyTitleChanged() {
		if(titleChangeListener != null) {
			titleChangeListener.onRetry();
		}
	}

	@Override
	protected View createView(Context context) {
		return inflateView(context);
	}

	/**
	 * Sets the text directly. Measuring and shortening run again only when scheduleMeasure is
	 * called.
	 */
	public void setTitle(String title) {
		this.title = title;
		this.nameText.setText(this.title);
	}

	public void setQuesCount(String quesCount) {
		this.quesCountText = quesCount;
		this.countText.setText(this.quesCountText);
	}
	
	public void setTitleChangeListener(RetryListener listener) {
		titleChangeListener = listener;
	}

	public void setClickListener(FetchListener listener) {
		clickListener = listener;
	}

	public void scheduleMeasure() {
		Runnable measureRunnable = new TitleMeasureRunnable(this);
		handler.postDelayed(measureRunnable, 500);
	}

	@Override
	public void onClick(View v) {		
		if(clickListener != null) {
			clickListener.onFetch();
		}
	}
}
