/*
 * Base fragment for exam screens. onCreateView inflates the subclass's layoutId into rootView.
 * onActivityCreated then passes the hosting activity and that root view to the presenter from
 * getPresenter, if there is one. This order binds the presenter only after the view exists and the
 * activity is attached.
 */
package com.obdera.cnedu.ebook.exam.model.presenter.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdera.cnedu.ebook.exam.model.presenter.ExamPresenter;

public abstract class BaseExamFragment extends Fragment {

	/**
	 * context and activity are set by the context constructor or by onAttach. onAttach overwrites
	 * both with the attached activity.
	 */
	protected Context context;
	protected Activity activity;
	/**
	 * Subclasses must set layoutId before onCreateView runs. It is inflated without being attached
	 * to container.
	 */
	protected int layoutId;
	private View rootView;

	public BaseExamFragment(Context context) {
		this.context = context;
		// The cast throws ClassCastException when the given context is not an Activity.
		this.activity = (Activity) context;
	}

	public BaseExamFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
		this.activity = activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ExamPresenter presenter = getPresenter();
		if (presenter != null) {
			presenter.bindView(activity, rootView);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(layoutId, container, false);
		return rootView;
	}

	protected abstract ExamPresenter getPresenter();
}
