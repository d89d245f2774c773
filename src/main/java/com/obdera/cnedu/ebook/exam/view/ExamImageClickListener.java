package com.obdera.cnedu.ebook.exam.view;

import android.content.Intent;
import android.view.View;

import com.obdera.cnedu.ebook.exam.ui.ShowImageActivity;

/**
 * Opens the HTML of a table or image of a question full screen in ShowImageActivity.
 */
class ExamImageClickListener implements View.OnClickListener {

	final ExamImageView imageView;

	ExamImageClickListener(ExamImageView examImageView) {
		this.imageView = examImageView;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(imageView.getMyContext(), ShowImageActivity.class);
		intent.putExtra("content", imageView.getContent());
		imageView.getMyContext().startActivity(intent);
	}
}
