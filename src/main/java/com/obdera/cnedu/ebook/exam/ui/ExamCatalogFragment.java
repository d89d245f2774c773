/*
 * Shows one exam ebook: a title bar with tabs, the book title and question count, its catalog, a
 * start panel and a list of the user's questions, all placed in an ExamDetailLayout presenter.
 * onActivityCreated builds the views and calls refreshData, which makes the catalog view load the
 * book whose id is in AppSettings; onResult then stores the ExamEbook and fills the title view.
 * onListRefreshed shows the start panel only when that ebook is known and has questions. Tab 0
 * shows the detail panel, tab 1 the collector panel with a delayed list reload, and onFetch clears
 * the ebook id and switches MainActivity to tab 102.
 */
package com.obdera.cnedu.ebook.exam.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.exam.bean.ExamEbook;
import com.obdera.cnedu.ebook.exam.bean.ExamItem;
import com.obdera.cnedu.ebook.exam.model.loader.ResultCache;
import com.obdera.cnedu.ebook.exam.model.presenter.ExamPresenter;
import com.obdera.cnedu.ebook.exam.model.presenter.fragment.BaseExamFragment;
import com.obdera.cnedu.ebook.exam.model.view.CatalogView;
import com.obdera.cnedu.ebook.exam.model.view.ExamBookTitleView;
import com.obdera.cnedu.ebook.exam.model.view.ExamQuesHolder;
import com.obdera.cnedu.ebook.exam.model.view.ExamStartView;
import com.obdera.cnedu.ebook.exam.model.view.ExamTitleBar;
import com.obdera.cnedu.ebook.exam.model.view.LoadingDialog;
import com.obdera.cnedu.ebook.exam.model.view.listener.BackListener;
import com.obdera.cnedu.ebook.exam.model.view.listener.FetchListener;
import com.obdera.cnedu.ebook.exam.model.view.listener.FilterSelectListener;
import com.obdera.cnedu.ebook.exam.model.view.listener.LoadStateListener;
import com.obdera.cnedu.ebook.exam.model.view.listener.ResultListener;
import com.obdera.cnedu.ebook.exam.model.view.listener.RetryListener;
import com.obdera.cnedu.ebook.exam.model.view.listener.StartListener;
import com.obdera.cnedu.ebook.exam.model.view.listener.TabSelectListener;
import com.obdera.cnedu.ebook.exam.ui.layout.ExamDetailLayout;
import com.obdera.cnedu.ebook.shelf.ui.MainActivity;

public class ExamCatalogFragment extends BaseExamFragment implements AdapterView.OnItemClickListener, BackListener, FetchListener, ResultListener, StartListener, RetryListener, FilterSelectListener, TabSelectListener, LoadStateListener {
    private ExamDetailLayout catalogController;
    private ExamTitleBar titleBar;
    private ExamStartView ebookStatView;
    /**
     * Package-private so CatalogListLoadRunnable can reload it from the same package.
     */
    ExamQuesHolder questionListView;
    private ExamBookTitleView chapterInfoView;
    /**
     * Package-private so CatalogRefreshRunnable can hide it after its delay.
     */
    LoadingDialog footerView;
    private CatalogView progressView;
    /**
     * Keeps the last book delivered by onResult; refreshData does not clear it, so it holds until
     * a new result replaces it.
     */
    private ExamEbook examEbook;

    public ExamCatalogFragment(Context context) {
        super(context);
        this.layoutId = R.layout.fragment_exam_catalog;
    }

    public ExamCatalogFragment() {
        this.layoutId = R.layout.fragment_exam_catalog;
    }

    /**
     * initViews adds every view to the presenter made here, so this must run before initViews.
     */
    @Override
    protected ExamPresenter getPresenter() {
        catalogController = new ExamDetailLayout();
        return catalogController;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        refreshData();
    }

    /**
     * Loads the catalog for the ebook id in AppSettings. The spinner shown here is hidden by
     * onListRefreshed or by the delayed CatalogRefreshRunnable.
     */
    public void refreshData() {
        progressView.setBookId(AppSettings.getInstance().getExamEbookId());
        progressView.startLoad();
        footerView.showLoading();
    }

    /**
     * Registers this fragment as listener on each view it creates, so most callbacks in this class
     * come from these views. The list uses queryType 0, showType 1 and quesType 0, with two tip
     * strings shown when it is empty.
     */
    private void initViews() {
        titleBar = new ExamTitleBar(context);
        titleBar.setTitleVisibility(View.GONE);
        titleBar.setShowTypeVisibility(View.VISIBLE);
        titleBar.setRecoverVisibility(View.GONE);
        titleBar.setFilterVisibility(View.GONE);
        titleBar.setBackListener(this);
        titleBar.setTabListener(this);
        titleBar.setFilterListener(this);
        catalogController.addTitleBarView(titleBar);

        chapterInfoView = new ExamBookTitleView(context);
        chapterInfoView.setTitleChangeListener(this);
        chapterInfoView.setClickListener(this);
        catalogController.addBookTitleView(chapterInfoView);

        progressView = new CatalogView(context);
        progressView.setCallback(this);
        catalogController.addCatalogView(progressView);

        ebookStatView = new ExamStartView(context);
        ebookStatView.setLoadListener(this);
        catalogController.addStartView(ebookStatView);

        questionListView = new ExamQuesHolder(context);
        questionListView.setListRefreshCompleteCallback(this);
        questionListView.setUid(AppSettings.getInstance().getUid());
        questionListView.setQueryType(0);
        questionListView.setShowType(1);
        questionListView.setQuesType(0);
        questionListView.setTip(getResources().getString(R.string.exam_collector_no_ques_tip));
        questionListView.setTip1(getResources().getString(R.string.exam_collector_no_ques_tip1));
        questionListView.setOnItemClick(this);
        catalogController.addCollectorView(questionListView);

        footerView = new LoadingDialog(context);
        catalogController.addFragmentView(footerView);
    }

    /**
     * A retry refreshes only the question list, not the catalog.
     */
    @Override
    public void onRetry() {
        questionListView.refresh();
    }

    /**
     * Delegates to MainActivity.goBack; context must be a MainActivity or the cast throws.
     */
    @Override
    public void onBack() {
        ((MainActivity) context).goBack();
    }

    /**
     * examEbook is set only here. onListRefreshed checks it for null and hides the start panel
     * until a result arrives.
     */
    @Override
    public void onResult(ResultCache<ExamEbook> result) {
        // The result must carry a non-null examEbook entry, since the next lines dereference it.
        examEbook = result.get("examEbook");
        chapterInfoView.setTitle(examEbook.getEbookName());
        // The count gets the suffix 道 appended, so 35 is shown as "35道".
        chapterInfoView.setQuesCount(examEbook.getQuesCount() + "道");
        chapterInfoView.scheduleMeasure();
    }

    @Override
    public void onLoadStart() {
        footerView.showLoading();
    }

    /**
     * Hides the footer 500 ms later through CatalogRefreshRunnable instead of at once. The
     * no-argument Handler binds to the calling thread's Looper, so this must be called on a thread
     * that has one, normally the main thread.
     */
    @Override
    public void onLoadEnd() {
        Handler h = new Handler();
        h.postDelayed(new CatalogRefreshRunnable(this), 500);
    }

    /**
     * Only positions 0 and 1 are handled; any other value changes nothing. The recover control is
     * visible only on the collector tab, and the list reload there is delayed 500 ms through
     * CatalogListLoadRunnable.
     */
    @Override
    public void onTabSelected(int pos) {
        if (pos == 0) {
            catalogController.showDetailPanel();
            titleBar.setRecoverVisibility(View.GONE);
        } else if (pos == 1) {
            catalogController.showCollectorPanel();
            titleBar.setRecoverVisibility(View.VISIBLE);
            Handler h = new Handler();
            h.postDelayed(new CatalogListLoadRunnable(this), 500);
        }
    }

    /**
     * With a known ebook of, say, 20 questions the start panel gets the ebook id as source, type
     * id 12, count 20 and the user id as paper id; with 0 questions or no result yet it is hidden.
     * The footer is hidden either way.
     */
    @Override
    public void onListRefreshed() {
        // 加载ebookStatView信息
        if (examEbook != null && examEbook.getQuesCount() > 0) {
            ebookStatView.setSourceId(examEbook.getEbookId());
            ebookStatView.setTypeId(12);
            ebookStatView.showWrongCount(examEbook.getQuesCount());
            ebookStatView.setPaperId(AppSettings.getInstance().getUid());
            catalogController.showStartPanel();
        } else {
            catalogController.hideStartPanel();
        }
        footerView.hideLoading();
    }

    /**
     * Unlike ExamAllQuesFragment, a filter change here only switches the visible list tab and
     * leaves the start panel as it is.
     */
    @Override
    public void onFilterSelected(int pos) {
        questionListView.showTab(pos);
    }

    /**
     * Clears the stored ebook id to the empty string and sets ExamBookFragment.titleVisible to
     * false before switching MainActivity to tab 102.
     */
    @Override
    public void onFetch() {
        AppSettings.getInstance().setExamEbookId("");
        ExamBookFragment.titleVisible = false;
        ((MainActivity) context).switchTab(102);
    }

    /**
     * Opens ExamShowQuesAct for the tapped question with request code 100, passing the list's
     * showType and quesType.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
        ExamItem question = (ExamItem) questionListView.getItem(pos);
        Intent intent = new Intent(context, ExamShowQuesAct.class);
        intent.putExtra("questionBean", question);
        intent.putExtra("showType", questionListView.getShowType());
        intent.putExtra("quesType", questionListView.getQuesType());
        startActivityForResult(intent, 100);
    }

    /**
     * Code 0 with from=0 reloads the catalog through refreshData; the question list itself is not
     * refreshed by that call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 0:
                if (data != null && data.getIntExtra("from", -1) == 0) {
                    refreshData();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
