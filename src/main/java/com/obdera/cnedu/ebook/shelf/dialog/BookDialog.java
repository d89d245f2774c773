/*
 * Wraps an Android Dialog that shows a book title with detail, buy and delete buttons and a close
 * image. The constructor builds the views and attaches one listener per control. The detail, buy
 * and delete listeners report action codes 10, 11 and 12 to the Callback and then dismiss the
 * dialog. The close image only dismisses. Call setCallback before the user can click, because the
 * listeners call callback with no null check.
 */
package com.obdera.cnedu.ebook.shelf.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;

public class BookDialog {

	private Dialog dialog;
	private Context context;
	private TextView titleView;
	private Button detailButton, buyButton, deleteButton;
	private ImageView closeImage;
	/**
	 * Package-private so the listener classes in this package can read it when a click happens.
	 */
	Callback callback;

	/**
	 * Field initializers run before the constructor body, so these listeners already exist when
	 * the constructor attaches them; each keeps this dialog and reads its callback only at click
	 * time.
	 */
	private View.OnClickListener detailListener = new DetailClickListener(this);

	private View.OnClickListener buyListener = new BuyClickListener(this);

	private View.OnClickListener deleteListener = new DeleteClickListener(this);

	private View.OnClickListener closeListener = new CloseClickListener(this);

	/**
	 * Create a bookdialog
	 * @param context
	 * @param title
	 * @param isshow 为1时隐藏购买按钮
	 */
	public BookDialog(Context context,String title,int isshow) {
		this.context = context;
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.activity_bookshelf_book_dialog);
		titleView = (TextView) dialog.findViewById(R.id.bookadddialog);
		titleView.setText(title);
		detailButton = (Button) dialog.findViewById(R.id.bookdetail);
		buyButton = (Button) dialog.findViewById(R.id.bookbuy);
		// Only the value 1 hides the buy button; any other value, such as 0 or 2, shows it.
		if (isshow==1) {
			buyButton.setVisibility(View.GONE);
		}else {
			buyButton.setVisibility(View.VISIBLE);
		}
		deleteButton = (Button) dialog.findViewById(R.id.bookdelete);
		closeImage = (ImageView) dialog.findViewById(R.id.back);
		detailButton.setOnClickListener(detailListener);
		buyButton.setOnClickListener(buyListener);
		deleteButton.setOnClickListener(deleteListener);
		closeImage.setOnClickListener(closeListener);
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public void show() {
		dialog.show();
	}

	public interface Callback {
		public void onAction(int action);
	}

}
