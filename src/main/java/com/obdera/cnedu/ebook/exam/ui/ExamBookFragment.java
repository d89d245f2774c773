/*
 * Fragment that shows the list of exam books. initViews builds a loading view, a title bar and a
 * list holder and hands each to the ExamAllBookLayout presenter; reloadBooks then shows the
 * loading view and refreshes the list. When the list holder reports completion through
 * onListRefreshed, the loading view is hidden. The title bar's back button is routed to the host
 * MainActivity.
 */
package com.obdera.cnedu.ebook.exam.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.exam.model.presenter.ExamPresenter;
import com.obdera.cnedu.ebook.exam.model.presenter.ViewProvider;
import com.obdera.cnedu.ebook.exam.model.presenter.fragment.BaseExamFragment;
import com.obdera.cnedu.ebook.exam.model.view.ExamTitleBar;
import com.obdera.cnedu.ebook.exam.model.view.ExamXListHolder;
import com.obdera.cnedu.ebook.exam.model.view.LoadingDialog;
import com.obdera.cnedu.ebook.exam.model.view.listener.BackListener;
import com.obdera.cnedu.ebook.exam.model.view.listener.StartListener;
import com.obdera.cnedu.ebook.exam.ui.layout.ExamAllBookLayout;
import com.obdera.cnedu.ebook.shelf.ui.MainActivity;

public class ExamBookFragment extends BaseExamFragment implements BackListener, StartListener {

    private ExamAllBookLayout presenter;

    private ExamXListHolder listHolder;

    /** 标题栏 */
    private ExamTitleBar titleBar;

    private LoadingDialog loadingView;

    /**
     * Read once per reload: setting it to false before reloadBooks hides the back button for that
     * reload only, because reloadBooks resets it to true.
     */
    public static boolean titleVisible = true;

    public ExamBookFragment(Context context) {
        super(context);
        layoutId = R.layout.fragment_exam_book;
    }

    public ExamBookFragment() {
        layoutId = R.layout.fragment_exam_book;
    }

    @Override
    protected ExamPresenter getPresenter() {
        // Keeps the created presenter in a field because initViews adds its views to this same
        // instance.
        return presenter = new ExamAllBookLayout();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run before reloadBooks, which uses loadingView, titleBar and listHolder.
        initViews();
        reloadBooks();
    }

    /**
     * 重新加载书籍目录
     */
    public void reloadBooks() {
        loadingView.showLoading();
        titleBar.setBackVisibility(titleVisible ? View.VISIBLE : View.GONE);
        titleVisible = true;
        listHolder.refresh();
    }

    private void initViews() {
        loadingView = new LoadingDialog(context);
        presenter.addAllBookView(loadingView);

        ///////////////////////标题栏///////////////////////////
        titleBar = new ExamTitleBar(context);
        titleBar
                .setTitle(context.getResources().getString(R.string.exam_all_book_title));
        titleBar.setTitleVisibility(View.VISIBLE);
        titleBar.setShowTypeVisibility(View.GONE);
        titleBar.setRecoverVisibility(View.GONE);
        titleBar.setFilterVisibility(View.GONE);
        titleBar.setBackListener(this);
        presenter.addTitleBarView(titleBar);

        ///////////////////////书籍列表///////////////////////////
        listHolder = new ExamXListHolder(context);
        // Registers this fragment so that onListRefreshed fires when the list refresh finishes.
        listHolder.setListRefreshCompleteCallback(this);
        presenter.addAllBookItem((ViewProvider) listHolder);
    }

    @Override
    public void onListRefreshed() {
        loadingView.hideLoading();
    }

    /**
     * Requires the fragment's context to be a MainActivity, since onBack casts it in order to call
     * onExamBack.
     */
    @Override
    public void onBack() {
        ((MainActivity) context).onExamBack();
    }
}
