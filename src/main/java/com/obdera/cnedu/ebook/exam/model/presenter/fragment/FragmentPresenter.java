/*
 * Presenter for fragment-hosted exam views whose isLazy answer is always false.
 */
package com.obdera.cnedu.ebook.exam.model.presenter.fragment;

import com.obdera.cnedu.ebook.exam.model.presenter.ExamPresenter;

public class FragmentPresenter extends ExamPresenter {

	@Override
	protected boolean isLazy() {
		return false;
	}

}
