/*
 * Click handler that leaves the exam pager for the answer card. It closes the dialog, stops the
 * timer and starts AnswerCardActivity for result with request code 1, reusing the pager's own
 * intent with the questions, time and ebook id added.
 */
package com.obdera.cnedu.ebook.exam.ui;

import android.content.Intent;
import android.view.View;

import com.obdera.cnedu.ebook.exam.adapter.ChoiceOptionAdapter;

import java.util.ArrayList;

class GoToAnswerCardListener implements View.OnClickListener {

	final ExamPagerActivity activity;

	GoToAnswerCardListener(ExamPagerActivity pagerActivity) {
		this.activity = pagerActivity;
	}

	@Override
	public void onClick(View view) {
		activity.dialog.dismiss();
		activity.timer.cancel();
		Intent intent = activity.getIntent();
		intent.setClass(activity.context, AnswerCardActivity.class);
		// The raw ArrayList cast makes putExtra resolve to its Serializable overload.
		intent.putExtra("questions", (ArrayList) activity.questions);
		intent.putExtra("fromType", 2);
		intent.putExtra("timeInSec", activity.timeInSec);
		intent.putExtra("ebookID", activity.ebookId);
		intent.putExtra("isFromMyQues", false);
		activity.startActivityForResult(intent, 1);
		ChoiceOptionAdapter.clickLocked = true;
		activity.onAnswerCardOpened();
	}

}
