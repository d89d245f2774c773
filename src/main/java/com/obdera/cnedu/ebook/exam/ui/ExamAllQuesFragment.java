/*
 * Shows the question list for the target chosen in ChapterNavState, with a count panel and a
 * loading footer, inside an ExamFaqLayout presenter. initViews adds every view to the presenter
 * made by getPresenter, so getPresenter must have run first; onActivityCreated then builds the
 * views and calls refreshData. refreshData copies the target id and type into the count view and
 * the list, shows the footer and refreshes the list; onListRefreshed then shows or hides the start
 * panel by question count and hides the footer. Item taps open ExamShowQuesAct, and a returned
 * resultCode 0 with extra from=0 reloads the data.
 */
package com.obdera.cnedu.ebook.exam.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.exam.adapter.ChapterExpandAdapter.ChapterNavState;
import com.obdera.cnedu.ebook.exam.bean.ExamItem;
import com.obdera.cnedu.ebook.exam.model.presenter.ExamPresenter;
import com.obdera.cnedu.ebook.exam.model.presenter.fragment.BaseExamFragment;
import com.obdera.cnedu.ebook.exam.model.view.ExamQuesHolder;
import com.obdera.cnedu.ebook.exam.model.view.ExamStartView;
import com.obdera.cnedu.ebook.exam.model.view.ExamTitleBar;
import com.obdera.cnedu.ebook.exam.model.view.LoadingDialog;
import com.obdera.cnedu.ebook.exam.model.view.listener.BackListener;
import com.obdera.cnedu.ebook.exam.model.view.listener.FilterSelectListener;
import com.obdera.cnedu.ebook.exam.model.view.listener.LoadStateListener;
import com.obdera.cnedu.ebook.exam.model.view.listener.StartListener;
import com.obdera.cnedu.ebook.exam.ui.layout.ExamFaqLayout;
import com.obdera.cnedu.ebook.shelf.ui.MainActivity;

/**
 * Lint checks for API level and for a fragment with a non-default constructor are silenced;
 * this fragment is built with a Context.
 */
@SuppressLint({"NewApi", "ValidFragment"})
public class ExamAllQuesFragment extends BaseExamFragment implements AdapterView.OnItemClickListener, BackListener, StartListener, FilterSelectListener, LoadStateListener {
    private ExamFaqLayout questionController;
    private ExamTitleBar titleBar;
    private ExamQuesHolder questionListView;
    private ExamStartView cardCountView;
    private LoadingDialog footerView;
    // Target type and id copied from ChapterNavState by each refreshData call and handed to both
    // the count view and the list.
    private int queryType;
    private String queryId;

    // Static, so one value is shared by every instance of this fragment and outlives any single
    // one; onResume reads it.
    public static boolean needReload = false;

    // Both constructors set the same layout; the no-argument one is the form Android needs when it
    // recreates a fragment itself.
    public ExamAllQuesFragment(Context context) {
        super(context);
        this.layoutId = R.layout.fragment_exam_all_ques;
    }

    public ExamAllQuesFragment() {
        this.layoutId = R.layout.fragment_exam_all_ques;
    }

    @Override
    protected ExamPresenter getPresenter() {
        questionController = new ExamFaqLayout();
        return questionController;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        refreshData();
    }

    // Reads ChapterNavState afresh on every call, so a target changed elsewhere is picked up by
    // the next call. Needs initViews to have run, since it uses cardCountView, questionListView
    // and footerView.
    public void refreshData() {
        queryId = ChapterNavState.targetName;
        queryType = ChapterNavState.targetType;
        cardCountView.setSourceId(queryId);
        cardCountView.setTypeId(queryType);
        questionListView.setQueryType(queryType);
        questionListView.setQueryID(queryId);
        footerView.showLoading();
        questionListView.refresh();
    }

    // The title bar shows the title and recover control and hides the show-type and filter
    // controls, yet this fragment is still registered as its filter listener. The list gets the
    // user id from AppSettings, showType 0 and quesType 0, which onItemClick later forwards.
    private void initViews() {
        titleBar = new ExamTitleBar(context);
        titleBar.setTitle(context.getResources().getString(R.string.exam_ques_detail));
        titleBar.setTitleVisibility(View.VISIBLE);
        titleBar.setShowTypeVisibility(View.GONE);
        titleBar.setRecoverVisibility(View.VISIBLE);
        titleBar.setFilterVisibility(View.GONE);
        titleBar.setBackListener(this);
        titleBar.setFilterListener(this);
        questionController.addTitleBarView(titleBar);

        cardCountView = new ExamStartView(context);
        cardCountView.setLoadListener(this);
        cardCountView.setPaperId(AppSettings.getInstance().getUid());
        questionController.addStartView(cardCountView);

        questionListView = new ExamQuesHolder(context);
        questionListView.setListRefreshCompleteCallback(this);
        questionListView.setUid(AppSettings.getInstance().getUid());
        questionListView.setShowType(0);
        questionListView.setQuesType(0);
        questionListView.setOnItemClick(this);
        questionController.addQuestionView(questionListView);

        footerView = new LoadingDialog(context);
        questionController.addFragmentView(footerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only when needReload is set is the footer hidden; the list itself is not reloaded here.
        if (needReload) {
            if (footerView != null) {
                footerView.hideLoading();
            }
        }
    }

    // Leaves VIP mode on MainActivity and switches to its tab 202; context must be a MainActivity
    // or the cast throws ClassCastException.
    @Override
    public void onBack() {
        MainActivity.isVipMode = false;
        ((MainActivity) context).switchTab(202);
    }

    // After showing tab pos, the list's question count decides the panel: with 5 questions and pos
    // 2 the count view shows 5 with page number 2 and the start panel appears; with 0 the panel is
    // hidden.
    @Override
    public void onFilterSelected(int pos) {
        questionListView.showTab(pos);
        if (questionListView.getQuesCnt() > 0) {
            cardCountView.showWrongCount(questionListView.getQuesCnt());
            cardCountView.setPageNo(pos);
            questionController.showStartPanel();
        } else {
            questionController.hideStartPanel();
        }
    }

    @Override
    public void onLoadStart() {
        footerView.showLoading();
    }

    // The practice questions are loaded: the footer shown by onLoadStart is hidden again.
    @Override
    public void onLoadEnd() {
        footerView.hideLoading();
    }

    // Called by the list when a refresh completes. Unlike onFilterSelected it resets the paper id
    // to the user id instead of setting a page number, and it hides the footer in both branches.
    @Override
    public void onListRefreshed() {
        if (questionListView.getQuesCnt() > 0) {
            cardCountView.showWrongCount(questionListView.getQuesCnt());
            cardCountView.setPaperId(AppSettings.getInstance().getUid());
            questionController.showStartPanel();
        } else {
            questionController.hideStartPanel();
        }
        footerView.hideLoading();
    }

    // Opens ExamShowQuesAct for the tapped question with request code 100, passing the list's
    // showType and quesType; the item must be an ExamItem or the cast fails.
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ExamItem question = (ExamItem) questionListView.getItem(position);
        Intent intent = new Intent(context, ExamShowQuesAct.class);
        intent.putExtra("questionBean", question);
        intent.putExtra("showType", questionListView.getShowType());
        intent.putExtra("quesType", questionListView.getQuesType());
        startActivityForResult(intent, 100);
    }

    // Only resultCode 0 with extra from equal to 0 triggers a reload; a missing extra reads as -1
    // and is ignored. requestCode is not checked, so any result reaching this fragment is handled
    // the same way.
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
