/*
 * Shows the name and price of the book to buy and handles all three buttons in one onClick. Every
 * click closes this screen, and only the buy button opens another screen first. When the user is
 * not signed in, buying goes through LoginActivity, whose enterMain passes the same selectBooks on
 * to the order screen.
 */
package com.obdera.cnedu.ebook.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.shelf.model.Book;
import com.obdera.cnedu.ebook.shopping.ui.OrderActivity;

/**
 * 购买提示：非试读内容需购买后阅读。Extras "bookid" (String), optional "book" (Book) and
 * "chapterID" (String). Buying goes to the order screen (extra "selectBooks"), or to login first.
 * It sets no result, so a caller waiting on request 1987 gets RESULT_CANCELED and keeps its page.
 */
public class ReadBuyActivity extends Activity implements View.OnClickListener {

	String bookId;
	Book book;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_buy);
		bookId = getIntent().getStringExtra("bookid");
		book = (Book) getIntent().getSerializableExtra("book");
		((TextView) findViewById(R.id.head_title)).setText("购买");
		TextView nameView = (TextView) findViewById(R.id.tv_buy_book_name);
		TextView priceView = (TextView) findViewById(R.id.tv_buy_book_price);
		// Without a Book extra there is no name or price to show, so only the buttons remain.
		if (book != null) {
			nameView.setText(book.getBookName());
			priceView.setText(getString(R.string.rate_price, book.getBookPrice()));
		} else {
			nameView.setVisibility(View.GONE);
			priceView.setVisibility(View.GONE);
		}
		findViewById(R.id.head_left).setOnClickListener(this);
		findViewById(R.id.btn_buy).setOnClickListener(this);
		findViewById(R.id.btn_buy_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_buy) {
			if (PageExtra.isLogin()) {
				Intent intent = new Intent(this, OrderActivity.class);
				intent.putExtra("selectBooks", bookId);
				startActivity(intent);
			} else {
				FileUtils.showToast(this, R.drawable.tips_warning, R.string.shopping_hasselect_nologin);
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("selectBooks", bookId);
				startActivity(intent);
			}
		}
		// Back, cancel and buy all reach this line, so the prompt never stays open after a click.
		finish();
	}
}
