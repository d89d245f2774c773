/*
 * Base class for the question screens that let the user ask about the shown question.
 * showAskDialog adds a single popup to rootLayout and routes cancel and send through
 * ExamFaqClickListener. submitFaq first shows a confirm dialog, and once confirmed is set it
 * uploads with a progress dialog showing. Replies arrive on handler, which receives this activity
 * and is cleared in onDestroy. Subclasses must set rootLayout before a popup is opened, and set
 * question and the ids before a submit.
 */
package com.obdera.cnedu.ebook.exam.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.ui.AppBaseActivity;
import com.obdera.cnedu.ebook.exam.bean.ExamItem;
import com.obdera.cnedu.ebook.exam.storage.FaqUploader;
import com.obdera.cnedu.ebook.faq.db.FaqDao;
import com.obdera.cnedu.ebook.faq.entity.Faq;

/**
 * Base of the question screens that let the user ask a teacher about the shown question: the ask
 * popup (cancel_ask, send_ask), the confirm dialog (cancel_tv, sure_tv) and the upload through
 * FaqUploader, whose replies come back to handler.
 */
public class ExamFaqActivity extends AppBaseActivity {

	ExamItem question;
	boolean loaded;
	String ebookId, sectionId, sectionName, chapterId, chapterName;
	FrameLayout rootLayout;
	/** 提问弹出层, null 表示未打开 */
	View popup;
	public Handler handler = new ExamFaqHandler(this);

	/**
	 * askContent starts empty, so the first popup shows no text and an immediate submit only shows
	 * the toast. When the popup is reopened, its text is restored from this field.
	 */
	String askContent = "";
	boolean sendLocked;
	EditText askEditText;
	/**
	 * confirmed is reset to false on each upload, so every later submit asks for confirmation
	 * again.
	 */
	boolean confirmed;
	/** ExamFaqLoader 的本地保存/更新 */
	boolean isEdit, hasFaq;
	String faqId, title, courseId, paperId, content;
	Faq faq;
	FaqUploader faqService;
	FaqDao faqDao;

	/**
	 * submitting is static, so isSubmitting reports an upload from any instance. It becomes true
	 * when an upload starts and false in dismissLoading.
	 */
	private static boolean submitting;
	private Dialog confirmDialog;
	private ProgressDialog loadingDialog;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		// Both services are created before super.onCreate, so they already exist while the base
		// class runs its onCreate.
		faqService = new FaqUploader(this);
		faqDao = new FaqDao(this);
		super.onCreate(savedInstanceState);
	}

	static boolean isSubmitting() {
		return submitting;
	}

	/** 显示提问框 */
	void showAskDialog() {
		// The guard keeps a second tap from stacking another popup on rootLayout.
		if (popup != null) {
			return;
		}
		popup = View.inflate(this, R.layout.exam_ask_popup, null);
		askEditText = (EditText) popup.findViewById(R.id.exam_ask_edit);
		askEditText.setText(askContent);
		ExamFaqClickListener listener = new ExamFaqClickListener(this);
		popup.findViewById(R.id.cancel_ask).setOnClickListener(listener);
		popup.findViewById(R.id.send_ask).setOnClickListener(listener);
		rootLayout.addView(popup);
	}

	/** 关闭提问框 */
	void hidePopup() {
		if (popup != null) {
			rootLayout.removeView(popup);
			// Setting popup to null is what lets showAskDialog open the popup again.
			popup = null;
		}
	}

	void closeAsk() {
		hidePopup();
	}

	void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * The first call asks for confirmation; after sure_tv (confirmed) the question is uploaded.
	 */
	void submitFaq() {
		// The trim check catches input made only of spaces; for example, "  " is not empty but
		// trims to "".
		if (TextUtils.isEmpty(askContent) || TextUtils.isEmpty(askContent.trim())) {
			Toast.makeText(this, "请输入问题内容", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!confirmed) {
			confirmDialog = new Dialog(this, android.R.style.Theme_Holo_Light_Dialog);
			confirmDialog.setContentView(R.layout.exam_ask_confirm);
			ExamFaqDialogClickListener listener = new ExamFaqDialogClickListener(this);
			confirmDialog.findViewById(R.id.cancel_tv).setOnClickListener(listener);
			confirmDialog.findViewById(R.id.sure_tv).setOnClickListener(listener);
			confirmDialog.show();
			return;
		}
		// confirmed is cleared before the upload starts, so the next question needs a new
		// confirmation.
		confirmed = false;
		submitting = true;
		loadingDialog = ProgressDialog.show(this, null, "正在提交...");
		new FaqUploader(this).uploadFaq(question, null, ebookId, chapterId, chapterName,
				sectionId, sectionName, askContent, false);
	}

	void dismissConfirmDialog() {
		if (confirmDialog != null) {
			confirmDialog.dismiss();
			confirmDialog = null;
		}
	}

	void dismissLoading() {
		submitting = false;
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/** 提问已发送 */
	void onFaqSent() {
		hidePopup();
		Toast.makeText(this, "提问成功", Toast.LENGTH_SHORT).show();
	}

	void showUploadFail() {
		Toast.makeText(this, getString(R.string.upload_fail), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// dismissLoading also clears the static submitting flag, so a screen destroyed mid-upload
		// does not leave the flag set.
		dismissLoading();
		handler.removeCallbacksAndMessages(null);
	}
}
