/*
 * Presenter for the FAQ screen with four @ViewInject containers: a title bar, a question list, a
 * start area and a frame for fragment content. Callers add views into them, and the start area is
 * shown or hidden on its own through showView and hideViews.
 */
package com.obdera.cnedu.ebook.exam.ui.layout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.exam.model.presenter.BaseView;
import com.obdera.cnedu.ebook.exam.model.presenter.ViewInject;
import com.obdera.cnedu.ebook.exam.model.presenter.ViewProvider;
import com.obdera.cnedu.ebook.exam.model.presenter.fragment.FragmentPresenter;

public class ExamFaqLayout extends FragmentPresenter {


	@ViewInject(R.id.exam_titlt_bar_container)
	LinearLayout titleBarContainer;

	@ViewInject(R.id.exam_all_ques_container)
	LinearLayout allQuestContainer;

	@ViewInject(R.id.exam_start_container)
	LinearLayout startContainer;
	
	@ViewInject(R.id.exam_zb_container)
	FrameLayout fragmentContainer;

	public void addTitleBarView(BaseView view) {
		titleBarContainer.addView(view.getView());
	}

	public void addQuestionView(ViewProvider view) {
		View v = view.getView();
		// A question view with no layout params gets -1 by -1, which is MATCH_PARENT both ways, so
		// it fills allQuestContainer; views from the other add methods go in unchanged.
		if (v.getLayoutParams() == null) {
			v.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		}
		allQuestContainer.addView(v);
	}

	public void addStartView(BaseView view) {
		startContainer.addView(view.getView());
	}
	
	public void addFragmentView(BaseView view){
		fragmentContainer.addView(view.getView());
	}

	public void showStartPanel() {
		showView(startContainer);
	}

	public void hideStartPanel() {
		hideViews(new View[] { startContainer });
	}

}
