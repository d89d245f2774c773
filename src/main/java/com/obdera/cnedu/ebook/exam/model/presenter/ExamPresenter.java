package com.obdera.cnedu.ebook.exam.model.presenter;

import android.app.Activity;
import android.view.View;

/**
 * Presenter of an exam fragment: binds its ViewInject fields from the fragment's root view.
 */
public class ExamPresenter extends BaseComponent {

	protected Activity activity;

	protected View rootView;

	public ExamPresenter() {
	}

	public void bindView(Activity activity, View rootView) {
		this.activity = activity;
		this.rootView = rootView;
		injectViews(rootView);
	}

	protected boolean isLazy() {
		return true;
	}
}
