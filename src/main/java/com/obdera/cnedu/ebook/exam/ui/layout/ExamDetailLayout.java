/*
 * Presenter for a book detail screen that holds seven @ViewInject containers, places views
 * supplied by callers into them, and switches which panels are visible. The detail and collector
 * containers go to showView and hideViews in opposite roles, so the two toggle as a pair, while
 * the start panel is shown and hidden on its own.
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

public class ExamDetailLayout extends FragmentPresenter {

	@ViewInject(R.id.exam_book_detail_container)
	LinearLayout bookDetailContainer;

	@ViewInject(R.id.exam_titlt_bar_container)
	LinearLayout titleBarContainer;

	@ViewInject(R.id.exam_book_title_container)
	LinearLayout bookTitleContainer;

	@ViewInject(R.id.exam_catalog_container)
	LinearLayout catalogContainer;

	@ViewInject(R.id.exam_start_container)
	LinearLayout startContainer;

	@ViewInject(R.id.exam_collector_container)
	LinearLayout collectorContainer;

	@ViewInject(R.id.exam_fragment_container)
	FrameLayout fragmentContainer;
	
	public void addFragmentView(BaseView view) {
		fragmentContainer.addView(view.getView());
	}

	public void addTitleBarView(BaseView view) {
		titleBarContainer.addView(view.getView());
	}

	public void addBookTitleView(BaseView view) {
		bookTitleContainer.addView(view.getView());
	}

	public void addCatalogView(BaseView view) {
		View v = view.getView();
		// Catalog views with no layout params get -1 by -1, which is MATCH_PARENT both ways; only
		// addCatalogView and addCollectorView do this, and the other add methods pass the view on
		// unchanged.
		if (v.getLayoutParams() == null) {
			v.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		}
		catalogContainer.addView(v);
	}

	public void addStartView(BaseView view) {
		startContainer.addView(view.getView());
	}

	public void addCollectorView(ViewProvider view) {
		View v = view.getView();
		if (v.getLayoutParams() == null) {
			v.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		}
		collectorContainer.addView(v);
	}

	public void showDetailPanel() {
		// showDetailPanel and showCollectorPanel leave startContainer as it is; use showStartPanel
		// or hideStartPanel for it separately.
		showView(bookDetailContainer);
		hideViews(new View[] { collectorContainer });
	}

	public void showCollectorPanel() {
		hideViews(new View[] { bookDetailContainer });
		showView(collectorContainer);
	}

	public void showStartPanel() {
		showView(startContainer);
	}

	public void hideStartPanel() {
		hideViews(new View[] { startContainer });
	}
}
