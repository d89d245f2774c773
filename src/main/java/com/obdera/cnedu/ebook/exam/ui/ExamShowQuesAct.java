/*
 * Activity that shows one exam question passed in the intent, either in normal mode (showType 0)
 * or in recycle-bin mode (showType 1), with buttons to reveal the analysis, ask about the
 * question, delete it or restore it. initData reads the question and the modes, showContent marks
 * the saved answer and renders it, and onClick dispatches each button. Delete and restore go
 * through confirmation dialogs or the drop-down delete menu; their listeners call loadIds and then
 * make an ExerciseSyncManager request that receives the shared ShowQuesHandler. That handler
 * finishes the activity or shows a failure toast, and onDestroy clears its pending messages.
 */
package com.obdera.cnedu.ebook.exam.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.exam.adapter.ChoiceOptionAdapter;
import com.obdera.cnedu.ebook.exam.bean.ExamItem;
import com.obdera.cnedu.ebook.exam.loader.ExamState;
import com.obdera.cnedu.ebook.exam.model.view.LoadingDialog;
import com.obdera.cnedu.ebook.exam.storage.ExerciseSyncManager;
import com.obdera.cnedu.ebook.exam.view.ExamListView;
import com.obdera.frame.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExamShowQuesAct extends ExamFaqActivity implements
        View.OnClickListener {

    private ImageView backButton, recoverButton;
    private TextView questionTypeView, analysisView, askView, deleteView;
    private ExamListView examListView;
    private TextView typeView;
    private FrameLayout loadingContainer;
    /**
     * Package-visible, like quesType, userId, dataManager, netHelper and handler, so that the
     * dialog listeners can drive the same loading view and the same sync calls.
     */
    LoadingDialog loadingView;
    int quesType;

    private int showType;//// 显示题目的类型: 0(普通显示题),1(回收站题)

    /** 删除下拉菜单视图 */
    private View deleteMenuView;

    private TextView killButton, recycleButton, cancelButton;

    String userId;
    ExamState dataManager;
    ExerciseSyncManager netHelper;
    /**
     * The single handler instance passed to every sync request made here; ShowQuesHandler acts on
     * codes 333 and 444.
     */
    Handler handler = new ShowQuesHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        super.initData();
        netHelper = new ExerciseSyncManager(this);
        dataManager = ExamState.getInstance();
        userId = AppSettings.getInstance().getUid();
        // Precondition: the launching intent carries extras with questionBean, showType and
        // quesType.
        Bundle bundle = getIntent().getExtras();
        question = (ExamItem) bundle.get("questionBean");
        showType = bundle.getInt("showType");
        quesType = bundle.getInt("quesType");
        loaded = true;
    }

    /**
     * Looks up the stored ids for this question's itemId. Only when the map has entries does it
     * copy them into the inherited fields and into the question: ebookId goes to questionContent,
     * sectionId to sectionId and chapterId to analysisContent. With an empty map, the fields keep
     * whatever values they held before.
     */
    final void loadIds() {
        // 1.取出对应的id和名字
        Map<String, String> ids = netHelper.getQuesInfoMap(userId, question.itemId);
        if (!ids.isEmpty()) {
            ebookId = ids.get("ebookID");
            sectionId = ids.get("sectionID");
            sectionName = ids.get("sectionName");
            chapterId = ids.get("chapterID");
            chapterName = ids.get("chapterName");
            // 1.存入对应的id
            question.questionContent = ebookId;
            question.sectionId = sectionId;
            question.analysisContent = chapterId;
        }
        Logger.info("info", "ids is null? " + ids.isEmpty());
        Logger.info("info", "ebookID is : " + ebookId);
        Logger.info("info", "chapterID is : " + chapterId);
        Logger.debug("info", "sectionID is : " + sectionId);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_exam_showques);
    }

    @Override
    protected void initViews() {
        super.initViews();
        examListView = (ExamListView) findViewById(R.id.exam_list_view);
        backButton = (ImageView) findViewById(R.id.exam_title_button);
        questionTypeView = (TextView) findViewById(R.id.exam_title_questype);
        recoverButton = (ImageView) findViewById(R.id.exam_title_recover);
        analysisView = (TextView) findViewById(R.id.analysis_tv);
        askView = (TextView) findViewById(R.id.ask_tv);
        deleteView = (TextView) findViewById(R.id.delete_tv);
        rootLayout = (FrameLayout) findViewById(R.id.rootview);
        typeView = (TextView) findViewById(R.id.exam_type);
        typeView.setVisibility(View.GONE);
        loadingContainer = (FrameLayout) findViewById(R.id.zb_container);
        loadingView = new LoadingDialog(context);
        loadingView.setMessage(getResources().getString(R.string.exam_deleting));
        loadingContainer.addView(loadingView.getView());
        loadingView.hideLoading();
    }

    @Override
    protected void showContent() {
        super.showContent();
        if (question != null) {
            ChoiceOptionAdapter.clickLocked = true;
            // Only a non-empty saved answer is parsed; the literal text "null" becomes an empty
            // string, which parses to an empty list and marks nothing.
            if (question.selectedAnswer != null && !"".equals(question.selectedAnswer)) {
                String selected = question.selectedAnswer;
                if ("null".equals(question.selectedAnswer)) {
                    selected = "";
                }
                List<Integer> indexes = parseAnswerIndexes(selected);
                for (Integer index : indexes) {
                    // Each parsed index must fall within the options list; for example, saved
                    // answer "AC" gives indexes 0 and 2 and marks the first and third options.
                    question.options.get(index).selected = true;
                }
            }
            examListView.showQuestionInContext(this, question, 0, 1, false);
            examListView.setSelector(R.drawable.list_null);
            // Only recycle-bin mode shows the restore button; any other showType value leaves its
            // visibility as laid out.
            if (showType == 0) {
                recoverButton.setVisibility(View.GONE);
            } else if (showType == 1) {
                recoverButton.setVisibility(View.VISIBLE);
            }
            questionTypeView.setText(question.groupId);
        }
    }

    /**
     * Lower-cases the answer and maps each character to an option index, so "b" gives [1] and "BD"
     * gives [1, 3]. Returns null only for a null answer, and an empty list for "".
     */
    private List<Integer> parseAnswerIndexes(String answer) {
        List<Integer> selected = null;
        if (answer != null) {
            answer = answer.toLowerCase();
            selected = new ArrayList<Integer>();
            if (answer.length() == 1) {
                String letter = answer;
                int index = answerToIndex(letter);
                selected.add(index);
            } else {
                int length = answer.length();
                for (int i = 0; i < length; i++) {
                    String letter = (char) answer.charAt(i) + "";
                    int index = answerToIndex(letter);
                    selected.add(index);
                }
            }
        }
        return selected;
    }

    /**
     * Maps a, b, c and d to 0 through 3, y to 0 and n to 1; any other text falls through to 0.
     */
    private int answerToIndex(String answer) {
        int index = 0;
        if ("a".equals(answer)) {
            index = 0;
        } else if ("b".equals(answer)) {
            index = 1;
        } else if ("c".equals(answer)) {
            index = 2;
        } else if ("d".equals(answer)) {
            index = 3;
        } else if ("y".equals(answer)) {

        } else if ("n".equals(answer)) {
            index = 1;
        }
        return index;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        backButton.setOnClickListener(this);
        recoverButton.setOnClickListener(this);
        analysisView.setOnClickListener(this);
        askView.setOnClickListener(this);
        deleteView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.exam_title_button:
                setResult(Activity.RESULT_CANCELED, getIntent());
                finish();
                break;
            case R.id.analysis_tv:
                // Each tap flips the answered flag and redraws the question with the new state.
                question.answered = !question.answered;
                examListView.showQuestionInContext(this, question, 0, 1, false);
                break;
            case R.id.ask_tv:
                // Ids are refreshed first so that the inherited fields hold this question's values
                // when showAskDialog runs.
                loadIds();
                showAskDialog();
                break;
            case R.id.exam_title_recover:
                loadIds();
                // Set again because loadIds only writes questionContent when the id map has
                // entries.
                question.questionContent = ebookId;
                hideDeleteMenu();
                showRecoverDialog();
                break;
            case R.id.delete_tv:
                showDeleteMenu();
                break;
            case R.id.exam_kill:
                hideDeleteMenu();
                showDeleteDialog();
                break;
            case R.id.exam_recycle:
                // Restore from the delete menu runs without a dialog: the question is queued in
                // displayList and restoreQues is sent with the shared handler. The menu closes at
                // once while the loading view stays up.
                loadingView.showLoading();
                loadIds();
                question.questionContent = ebookId;
                dataManager.displayList.add(question);
                netHelper.restoreQues(handler, quesType, userId, question);
                hideDeleteMenu();
                break;
            case R.id.exam_cancel:
                hideDeleteMenu();
                break;
            default:
                break;
        }
    }

    /** 显示收回对话框 */
    private void showRecoverDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(this,
                        android.R.style.Theme_Holo_Light_Dialog));
        builder.setTitle("温馨提示");
        builder.setMessage("是否还原,加入到练习中?");
        builder.setCancelable(false);
        builder.setNegativeButton("否", new RecoverCancelListener(this));
        builder.setPositiveButton("是", new RecoverConfirmListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(this,
                        android.R.style.Theme_Holo_Light_Dialog));
        builder.setTitle("温馨提示");
        builder.setMessage("是否确定删除题目?");
        builder.setCancelable(false);
        builder.setNegativeButton("否", new DeleteCancelListener(this));
        builder.setPositiveButton("是", new DeleteConfirmListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /** 显示下拉删除菜单 */
    private void showDeleteMenu() {
        // The menu view is inflated anew for each showing, because hideDeleteMenu sets it back to
        // null; showType picks the normal or the recycle-bin layout.
        if (deleteMenuView == null) {
            if (showType == 0) {
                deleteMenuView = View.inflate(this, R.layout.view_delete, null);
            } else if (showType == 1) {
                deleteMenuView = View.inflate(this,
                        R.layout.view_delete_recycle, null);
            }
            killButton = (TextView) deleteMenuView.findViewById(R.id.exam_kill);
            killButton.setOnClickListener(this);
            recycleButton = (TextView) deleteMenuView
                    .findViewById(R.id.exam_recycle);
            // exam_recycle may be absent from the chosen layout, so it is wired only when found.
            if (recycleButton != null) {
                recycleButton.setOnClickListener(this);
            }
            cancelButton = (TextView) deleteMenuView
                    .findViewById(R.id.exam_cancel);
            cancelButton.setOnClickListener(this);
        }
        rootLayout.addView(deleteMenuView);
    }

    @Override
    public void onBackPressed() {
        // Back closes the popup and the delete menu if either is open, and leaves the activity
        // only when neither is showing.
        if (popup == null && deleteMenuView == null) {
            setResult(Activity.RESULT_CANCELED, getIntent());
            finish();
        } else {
            hidePopup();
            hideDeleteMenu();
        }
    }

    /** 隐藏下拉删除菜单 */
    private void hideDeleteMenu() {
        rootLayout.removeView(deleteMenuView);
        // Null marks the menu as closed for onBackPressed and forces a fresh inflate the next time
        // it is shown.
        deleteMenuView = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending handler messages so that a late sync reply cannot show a toast or finish a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

}
