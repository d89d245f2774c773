/*
 * Shows one question passed in the intent and lets the user resend it when it is a draft, or add a
 * follow-up. onCreate wires the views, fills them in showFaq according to the draft, answered or
 * waiting state, then calls markRead. Sending goes through sendFaq, which records the choice in
 * flag and calls QuestionSubmitter with listener objects built from this activity. The
 * package-private fields and helper methods are the parts those listener objects are given access
 * to through the activity.
 */
package com.obdera.cnedu.ebook.faq.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.cnedu.ebook.faq.db.FaqDao;
import com.obdera.cnedu.ebook.faq.entity.Faq;
import com.obdera.cnedu.ebook.faq.prefs.FaqPrefs;
import com.obdera.cnedu.ebook.faq.task.QuestionSubmitter;
import com.obdera.cnedu.ebook.faq.util.FaqTimeFormatter;
import com.obdera.lib.util.StringUtil;

/**
 * 提问详情: the question (extra "faq"), its answer, a follow-up box and, for an unsent draft, a
 * resend. Opening an answered question marks it read locally ("2") and lowers the unread counts.
 */
public class FaqDetailActivity extends Activity implements View.OnClickListener {
	/**
	 * The extra must hold a Faq: showFaq reads it without a null check.
	 */
	Faq faq;
	/** 追问; kept after an unsuccessful send and then sent again as a draft */
	Faq pendingFaq;
	boolean isSending;
	/** 最近一次sendFaq的参数: "0" 重发faq, "1" 追问pendingFaq */
	String flag;
	FaqDao faqDao;
	EditText questionText;
	View answerLayout;
	TextView answerText;
	/** 草稿重发 */
	View inputLayout;
	private TextView answererText;
	private View askButton;
	private View askLayout;
	private View loadingView;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq_detail);
		faq = (Faq) getIntent().getSerializableExtra("faq");
		faqDao = new FaqDao(this);

		answerLayout = findViewById(R.id.faq_detail_answer_layout);
		answerText = (TextView) findViewById(R.id.faq_detail_answer);
		answererText = (TextView) findViewById(R.id.faq_detail_answerer);
		inputLayout = findViewById(R.id.faq_detail_draft_layout);
		askButton = findViewById(R.id.faq_detail_ask);
		askLayout = findViewById(R.id.faq_detail_ask_layout);
		questionText = (EditText) findViewById(R.id.content_ask);
		loadingView = findViewById(R.id.faq_detail_loading);

		findViewById(R.id.faq_detail_back).setOnClickListener(this);
		findViewById(R.id.faq_detail_resend).setOnClickListener(this);
		askButton.setOnClickListener(this);
		// The cancel and send buttons of the ask box go to a separate listener given this
		// activity, while back, resend and ask are handled by onClick here.
		FaqDetailClickListener clickListener = new FaqDetailClickListener(this);
		findViewById(R.id.cancel_ask).setOnClickListener(clickListener);
		findViewById(R.id.send_ask).setOnClickListener(clickListener);

		showFaq();
		// Runs on every creation, but only the first opening of an unread answer changes anything.
		markRead();
	}

	private void showFaq() {
		StringBuilder source = new StringBuilder();
		// Each present part is followed by two spaces and the result is trimmed, e.g. book "A" and
		// chapter "B" with no section gives "A  B".
		if (!StringUtil.isEmpty(faq.getBookName())) {
			source.append(faq.getBookName()).append("  ");
		}
		if (!StringUtil.isEmpty(faq.getChapterName())) {
			source.append(faq.getChapterName()).append("  ");
		}
		// A section name stored as the text "null" is left out, like an empty one.
		if (!StringUtil.isEmpty(faq.getSectionName()) && !"null".equals(faq.getSectionName())) {
			source.append(faq.getSectionName());
		}
		((TextView) findViewById(R.id.faq_detail_source)).setText(source.toString().trim());
		TextView quote = (TextView) findViewById(R.id.faq_detail_quote);
		quote.setText(faq.getQuoteContent());
		quote.setVisibility(StringUtil.isEmpty(faq.getQuoteContent()) ? View.GONE : View.VISIBLE);
		((TextView) findViewById(R.id.faq_detail_content)).setText(faq.getFaqContent());
		((TextView) findViewById(R.id.faq_detail_submit_date)).setText(FaqTimeFormatter.format(faq.getSubmitDate()));

		// Drafts hide the answer and the ask button and show the resend area; the other two
		// branches keep the visibility from the layout.
		if ("1".equals(faq.getIsDraft())) {
			answerLayout.setVisibility(View.GONE);
			inputLayout.setVisibility(View.VISIBLE);
			askButton.setVisibility(View.GONE);
		} else if ("1".equals(faq.getIsAnswer())) {
			// An empty answerer is shown as "老师", followed by two spaces and the formatted answer
			// date.
			answererText.setText((StringUtil.isEmpty(faq.getAnswerer()) ? "老师" : faq.getAnswerer())
					+ "  " + FaqTimeFormatter.format(faq.getAnswerDate()));
			answerText.setText(faq.getAnswerContent());
		} else {
			answererText.setText("等待老师回答");
			answerText.setText(faq.getSubmitDate());
		}
	}

	/** 看过回答: 本地置为已读("2", 离开列表时上传), 未读数减一 */
	private void markRead() {
		// Only answered questions with a faq_id count; markReadLocally returns true only for a row
		// still at "0", so reopening the same answer does not lower the counts again.
		if ("1".equals(faq.getIsAnswer()) && !StringUtil.isEmpty(faq.getFaqId())
				&& faqDao.markReadLocally(faq.getFaqId())) {
			faq.setIsRead("2");
			// The count is lowered twice: once under the book id and once with null.
			FaqPrefs.decrementCount(this, faq.getBookId());
			FaqPrefs.decrementCount(this, null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.faq_detail_back:
			finish();
			break;
		case R.id.faq_detail_ask:
			showOrHideInput(v);
			break;
		case R.id.faq_detail_resend:
			showDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * @param flag "0" 重发草稿faq, "1" 发送追问pendingFaq
	 */
	void sendFaq(String flag) {
		// flag is set before submit because the error listener can run inside submit itself when
		// no request is made.
		this.flag = flag;
		// For "0" the shown faq is resent; any other flag sends pendingFaq.
		QuestionSubmitter.submit(this, "0".equals(flag) ? faq : pendingFaq,
				new FaqDetailSendListener(this), new FaqDetailErrorListener(this));
	}

	/** 追问输入框的显示与隐藏 */
	void showOrHideInput(View v) {
		// The ask button and the input area are shown alternately, never both at once.
		if (askLayout.getVisibility() == View.VISIBLE) {
			askLayout.setVisibility(View.GONE);
			askButton.setVisibility(View.VISIBLE);
		} else {
			askLayout.setVisibility(View.VISIBLE);
			askButton.setVisibility(View.GONE);
			questionText.requestFocus();
		}
	}

	void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(questionText.getWindowToken(), 0);
	}

	void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}

	void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}

	private void showDialog() {
		// A new Dialog is built on each call and kept in dialog, so dismissDialog closes the
		// latest one.
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_faq_resend);
		FaqDetailDialogListener dialogListener = new FaqDetailDialogListener(this);
		dialog.findViewById(R.id.cancel_tv).setOnClickListener(dialogListener);
		dialog.findViewById(R.id.sure_tv).setOnClickListener(dialogListener);
		dialog.show();
	}

	void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/** 发送失败或无网络: 提问已存为草稿 */
	void showNetworkError() {
		FileUtils.showToast(this, R.drawable.tips_warning, R.string.please_online_fault);
	}
}
