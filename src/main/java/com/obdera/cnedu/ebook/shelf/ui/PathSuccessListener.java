/*
 * Volley success callback for the book path request. A non-empty item list starts a
 * BookDownloadTask on a new thread; a null or empty list is treated like a failure, with a toast
 * and the progress indicator hidden.
 */
package com.obdera.cnedu.ebook.shelf.ui;

import com.android.volley.Response;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.shopping.model.EbookItem;
import com.obdera.cnedu.ebook.shopping.task.BookDownloadTask;
import com.obdera.frame.log.Logger;

import java.util.List;

/**
 * 书籍路径请求成功，调书籍下载接口 
 * @ClassName: PathSuccessListener
 */
class PathSuccessListener implements Response.Listener<List<EbookItem>> {
	final BookshelfActivity shelf;
	PathSuccessListener(BookshelfActivity shelf) {
		this.shelf = shelf;
	}
	
	@Override
	public void onResponse(List<EbookItem> items) {
		Logger.debug("main", "pathSuccessListener");
		if (items!=null&&items.size()>0) {
			// The download runs off the main thread and reports back through the shelf's handler,
			// so progress stays visible until that handler acts.
			new Thread(new BookDownloadTask(shelf.context, shelf.handler, items, PageExtra.getUid())).start();
		}else{
			FileUtils.showToast(shelf.context, R.drawable.tips_error, R.string.book_download_fault);
			shelf.hideProgress();
		}
	}
	
}
