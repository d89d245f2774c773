/*
 * Presenter for the all-books screen with two containers bound by @ViewInject ids; callers add the
 * title bar and the book views into them.
 */
package com.obdera.cnedu.ebook.exam.ui.layout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.exam.model.presenter.BaseView;
import com.obdera.cnedu.ebook.exam.model.presenter.ViewInject;
import com.obdera.cnedu.ebook.exam.model.presenter.ViewProvider;
import com.obdera.cnedu.ebook.exam.model.presenter.fragment.FragmentPresenter;

public class ExamAllBookLayout extends FragmentPresenter{
	
	@ViewInject(R.id.exam_allbook_container)
	LinearLayout allBookContainer;
	
	@ViewInject(R.id.exam_titlt_bar_container)
	LinearLayout titleBarContainer;
	
	public void addAllBookView(BaseView view){
		allBookContainer.addView(view.getView());
	}
	
	public void addTitleBarView(BaseView view){
		titleBarContainer.addView(view.getView());
	}
	
	public void addAllBookItem(ViewProvider view){
		View v = view.getView();
		// A ViewProvider view with no layout params gets -1 by -1, which is MATCH_PARENT both
		// ways, so it fills the container; views that already have params keep them.
		if(v.getLayoutParams()==null){
			v.setLayoutParams(new ViewGroup.LayoutParams(-1,-1));
		}
		allBookContainer.addView(v);
	}

}
