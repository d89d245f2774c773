/*
 * Retries or redirects when the status text is tapped, choosing the action by an exact match on
 * the current message. A catalog failure reloads the catalog. A content failure starts
 * HtmlContentThread for the current chapter. A non-trial chapter opens the order screen, or the
 * login screen when logged out, and then closes the reader. Any other text is ignored.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.content.Intent;
import android.view.View;

import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.ui.LoginActivity;
import com.obdera.cnedu.ebook.read.data.BookCatalog;
import com.obdera.cnedu.ebook.read.data.ChapterLoader;
import com.obdera.cnedu.ebook.read.cache.HtmlContentThread;
import com.obdera.cnedu.ebook.read.view.ReadView;
import com.obdera.cnedu.ebook.shopping.ui.OrderActivity;

// 内容加载状态

class ReadStatusClickListener implements View.OnClickListener {

	ReadStatusClickListener(ReadActivity activity) {
		this.activity = activity;
	}

	final ReadActivity activity;

	@Override
	public void onClick(View v) {

		if (activity.statusText.getText().equals("获取目录失败，点击重试。")) {
			activity.loadCatalog();
			// Both retry branches hide the note layer and the status text, and show the loading
			// overlay while the request runs.
			activity.noteMenu.setVisibility(View.INVISIBLE);
			activity.showLoading();
			activity.statusText.setVisibility(View.INVISIBLE);
		} else if (activity.statusText.getText()
				.equals("获取内容失败，点击重试。")) {
			activity.noteMenu.setVisibility(View.INVISIBLE);
			activity.showLoading();
			activity.statusText.setVisibility(View.INVISIBLE);
			Thread tp = new HtmlContentThread(activity.context,
					activity.contentHandler,
					ReadActivity.purchased, (ChapterLoader) BookCatalog.getInstance()
							.getPages().get(ReadView.getHtmlIndex()));
			tp.start();
		} else if (activity.statusText.getText().equals("非试读章节，点击去购买。")) {
			if (PageExtra.isLogin()) {

				Intent intent = new Intent(activity.context, OrderActivity.class);
				intent.putExtra("selectBooks", ReadActivity.bookId);
				activity.context.startActivity(intent);
			} else {
				Intent intent = new Intent(activity.context, LoginActivity.class);
				intent.putExtra("selectBooks", ReadActivity.bookId);
				activity.context.startActivity(intent);
			}
			activity.context.finish();
		}
	}

}
