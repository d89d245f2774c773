/*
 * Pull-to-refresh list of exam books, loaded through a chain of ExamLoader calls. loadData reads
 * the current uid and starts the exam step, and each callback then starts the next call: onResult
 * finishes the exam and onStatus loads the books. onBooksLoaded fills or updates the adapter and
 * ends the refresh. Every step reuses the uid stored by loadData, so the chain depends on loadData
 * running first.
 */
package com.obdera.cnedu.ebook.exam.model.view;

import android.content.Context;
import android.util.AttributeSet;

import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.exam.adapter.ExamBookAdapter;
import com.obdera.cnedu.ebook.exam.bean.ExamEbook;
import com.obdera.cnedu.ebook.exam.model.loader.BookLoader;
import com.obdera.cnedu.ebook.exam.model.loader.ExamFinisher;
import com.obdera.cnedu.ebook.exam.model.loader.ExamLoader;
import com.obdera.cnedu.ebook.exam.model.loader.ExamStarter;
import com.obdera.cnedu.ebook.exam.storage.ExerciseSyncManager;

import java.util.ArrayList;
import java.util.List;

public class AllBookXListHolder extends BaseExamXList implements
		ExamLoader.BoolCallback, ExamLoader.BookListCallback,
		ExamLoader.StatusCallback {

	private String uid;
	private ExamLoader loader;
	private ExamStarter paperModel;
	private ExamFinisher noteModel;
	private BookLoader bookListModel;
	private ExerciseSyncManager dao;
	private ExamBookAdapter adapter2;

	public AllBookXListHolder(Context context) {
		super(context);
		initModels();
	}

	public AllBookXListHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		initModels();
	}

	public AllBookXListHolder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initModels();
	}

	/**
	 * The loader takes this holder as its result, status and book-list callback, which links the
	 * steps of the chain together.
	 */
	private void initModels() {
		dao = new ExerciseSyncManager(this.context);
		loader = new ExamLoader();
		loader.setResultCallback(this);
		paperModel = new ExamStarter(this.context);
		loader.setStatusCallback(this);
		noteModel = new ExamFinisher(this.context);
		loader.setBookListCallback(this);
		bookListModel = new BookLoader(this.context);
	}

	@Override
	public void loadData() {
		this.uid = AppSettings.getInstance().getUid();
		loader.startExam(this.uid, paperModel);
	}

	@Override
	public void onResult(boolean result) {
		loader.finishExam(this.uid, noteModel);
	}

	@Override
	public void onStatus(boolean status) {
		loader.loadBooks(this.uid, bookListModel);
	}

	@Override
	public void onBooksLoaded(BookLoader.BookCache books) {
		// Books are read from the cache under exam_books. The cast to ArrayList throws if the
		// cache holds another List type.
		List<ExamEbook> questions = books.find("exam_books");
		// The first load creates the adapter. Later refreshes swap items into the same adapter, so
		// setOrNotifyAdapter only notifies it.
		if(hasNoAdapter()) {
			this.adapter2 = new ExamBookAdapter(context, (ArrayList<ExamEbook>) questions);
		}else {
			adapter2.setItems((ArrayList<ExamEbook>) questions);
		}
		setOrNotifyAdapter(adapter2);
		finishRefresh();
	}
}
