/*
 * Opens CatalogActivity2 for a result when the catalog button is clicked, passing along the
 * current book id.
 */
package com.obdera.cnedu.ebook.read.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.obdera.cnedu.ebook.read.ui.CatalogActivity2;
import com.obdera.cnedu.ebook.read.ui.ReadActivity;

/**
 * 底部目录的点击事件
 * 
 */
class BottomCatalogClickListener implements OnClickListener {
	final BottomBar owner;
    /**构造方法*/
	BottomCatalogClickListener(BottomBar owner) {
		this.owner = owner;
	}
    /**目录点击事件*/
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.context, CatalogActivity2.class);
		// The id is read from the static field ReadActivity.bookId at click time, so it carries
		// whatever value that field holds at that moment.
		intent.putExtra("bookId", ReadActivity.bookId);
		((Activity) owner.context).startActivityForResult(intent,
				1987);

	}

}
