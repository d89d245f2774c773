/*
 * Catalog panel for one exam ebook, built from its injected layout. Call setBookId before
 * startLoad. startLoad runs CatalogLoadThread to fetch the book, and CatalogHandler then fills the
 * expandable chapter list or shows the empty layout. The fields are package-private so those two
 * helpers can read and write them directly. uid and book are written on the loader thread and read
 * on the handler's thread.
 */
package com.obdera.cnedu.ebook.exam.model.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.exam.adapter.ChapterExpandAdapter;
import com.obdera.cnedu.ebook.exam.bean.ExamEbook;
import com.obdera.cnedu.ebook.exam.model.loader.ResultCache;
import com.obdera.cnedu.ebook.exam.model.presenter.BaseView;
import com.obdera.cnedu.ebook.exam.model.presenter.ModuleInject;
import com.obdera.cnedu.ebook.exam.model.presenter.ViewInject;
import com.obdera.cnedu.ebook.exam.model.view.listener.ResultListener;
import com.obdera.cnedu.ebook.exam.storage.ExerciseSyncManager;

import java.util.HashMap;

@ModuleInject(R.layout.holder_exam_catelog)
public class CatalogView extends BaseView{

	String uid, bookId;
	ExamEbook book;
	
	@ViewInject(R.id.exam_catalog_list)
	ExpandableListView catalogList;
	@ViewInject(R.id.exam_no_ques)
	RelativeLayout noQuesLayout;
	
	ChapterExpandAdapter adapter;
	ExerciseSyncManager dao;
	ResultListener callback;
	/**
	 * The handler binds to the looper of the thread that constructs this view, so construction
	 * must happen on a thread that has one.
	 */
	Handler handler = new CatalogHandler(this);
	
	public CatalogView(Context context) {
		super(context);
		initDao();
	}
	
	private void initDao() {
		dao = new ExerciseSyncManager(context);
	}

	@Override
	protected View createView(Context context) {
		return inflateView(context);
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	/**
	 * Each call starts a new thread. Two overlapping loads both write book and both post message
	 * 10.
	 */
	public void startLoad() {
		CatalogLoadThread thread = new CatalogLoadThread(this);
		thread.start();
	}
	
	public void showList() {
		showView(catalogList);
		hideViews(noQuesLayout);
	}
	
	public void showEmpty() {
		hideView(catalogList);
		showView(noQuesLayout);
	}
	
	public void setCallback(ResultListener callback) {
		this.callback = callback;
	}

	/**
	 * Result container handed to the callback. It stores and returns a book only under the key
	 * examEbook; other keys are ignored on put and give null on get.
	 */
	public final class CatalogDataStore extends ResultCache<ExamEbook> {

		public CatalogDataStore() {
			super();
			// Replaces the inherited cache field with a fresh map.
			cache = new HashMap<String, ExamEbook>();
		}

		public void putBook(String key, ExamEbook book) {
			if("examEbook".equals(key)) {
				cache.put(key, book);
			}
		}

		public ExamEbook getBook(String key) {
			if("examEbook".equals(key)) {
				return cache.get(key);
			}else {
				return null;
			}
		}

		@Override
		public ExamEbook get(String key) {
			return getBook(key);
		}
		
	}
}
