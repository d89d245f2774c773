/*
 * Handles the reading screen's title bar actions: toggling the menu popup, toggling the bookmark,
 * showing the bars, closing, and opening the search, buy or FAQ screens. Every screen it starts
 * uses request code 1987, so all their results come back to the activity under one code.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.ui.ReadBuyActivity;
import com.obdera.cnedu.ebook.faq.ui.FaqListAct;
import com.obdera.cnedu.ebook.read.data.BookCatalog;
import com.obdera.cnedu.ebook.read.view.TitleBar;

class ReadMenuClickHandler implements TitleBar.TitleBarListener {

	ReadMenuClickHandler(ReadActivity activity) {
		this.activity = activity;
	}

	final ReadActivity activity;

	@Override
	public void onSettingClick(View v) {
		activity.noteMenu.hideMenu();
		if (activity.menuPopup != null && activity.menuPopup.isShowing()) {
			activity.menuPopup.dismiss();
		} else {
			// The y offset lifts the popup above noteMenu by the display height minus the height
			// of the title bar's first child. For example, 1920 − 120 gives an offset of −1800.
			int top = activity.context.getWindowManager()
					.getDefaultDisplay().getHeight()
					- activity.titleBar.getTitleBarView()
							.getChildAt(0).getHeight();

			activity.menuPopup.showAsDropDown(activity.noteMenu, 0, -top);
		}
	}

	@Override
	public void onBookmarkClick(View v) {
		// The highlight and the toast both read the bookmark state after the toggle.
		activity.noteMenu.toggleBookmark();
		activity.titleBar.setBookmarkHighlight(activity.noteMenu
				.isBookmarked());
		Toast.makeText(
				activity.context,
				activity.noteMenu.isBookmarked() ? "成功标记书签" : "已取消书签",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSearchClick(View v) {
		Intent intent = new Intent(activity.context, SeachActivity.class);
		intent.putExtra("bookId", ReadActivity.bookId);
		activity.startActivityForResult(intent, 1987);
	}

	@Override
	public void onBackClick(View v) {
		activity.finish();
	}

	@Override
	public void onTouch(View v) {
		activity.showBars();
	}

	@Override
	public void onFaqClick(View v) {
		// An unpurchased book gets a prompt and the buy screen instead of the FAQ list. A
		// purchased one passes the catalog's bookKey rather than bookId.
		if (!ReadActivity.purchased) {
			Toast.makeText(activity.context, R.string.please_buy_book,
					Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(activity.context, ReadBuyActivity.class);
			intent.putExtra("bookid", ReadActivity.bookId);
			activity.startActivityForResult(intent, 1987);
		} else {
			Intent it = new Intent(activity.context,
					FaqListAct.class);
			it.putExtra("bookid",
					BookCatalog.getInstance().bookKey);
			it.putExtra("target_name", 3);
			activity.startActivityForResult(it, 1987);
		}
	}

	@Override
	public void onBuyBookClick(View v) {
		Intent intent = new Intent(activity, ReadBuyActivity.class);
		intent.putExtra("bookid", ReadActivity.bookId);
		activity.startActivityForResult(intent, 1987);
	}

}
