/*
 * Adapts a flat list of purchased books into list rows that each show two books side by side, row
 * n holding list entries 2n and 2n+1. For each book it fills in the name and an expiry label read
 * from BookShelfDao for the current user. It also sets a shelf button whose text and background
 * follow the book's isShow flag, and loads a cover through the shared ImageLoader with a one-time
 * fade-in. Tapping a shelf button maps the row position and button id back to a list index, asks
 * the owning activity to add or remove that book, then redraws; setBooks swaps in a new list and
 * redraws.
 */
package com.obdera.cnedu.ebook.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.ui.AlreadyBuyBooksActivity;
import com.obdera.cnedu.ebook.app.ui.ModelApplication;
import com.obdera.cnedu.ebook.shelf.dao.BookShelfDao;
import com.obdera.cnedu.ebook.shelf.model.Book;
import com.obdera.lib.util.StringUtil;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/** 已购书籍 适配器 */
public class AlreadyBuyBooksAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;

	/**
	 * Current user's id, passed with each book id to look up that user's expiry time.
	 */
	private String userId;
	/** 书籍列表 */
	private List<Book> books;
	private com.nostra13.universalimageloader.core.assist.ImageLoadingListener imageListener;
	DisplayImageOptions displayOptions;
	/**
	 * Reads per-user expiry times; built once in the constructor and queried on every bind.
	 */
	private BookShelfDao expiryHelper;

	/**
	 * Receives the add and remove calls made by toggleShelf.
	 */
	AlreadyBuyBooksActivity activity;

	public AlreadyBuyBooksAdapter(Context context, String userId, List<Book> books, AlreadyBuyBooksActivity activity) {
		// Falls back to the application context when the caller passes null, so inflation in
		// getView still has a context.
		if (context == null) {
			this.context = ModelApplication.getAppContext();
		} else {
			this.context = context;
		}
		this.books = books;
		this.userId = userId;
		expiryHelper = new BookShelfDao(context);
		this.activity = activity;
		// Covers show img_book while loading and when the URL is empty, are cached in memory and
		// on disk, decoded as RGB_565 and scaled exactly; the view is reset before each load so a
		// recycled row doesn't flash the previous cover.
		displayOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_book)
				.showImageForEmptyUri(R.drawable.img_book)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory()
				.cacheOnDisc().imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).resetViewBeforeLoading().build();
		imageListener = new AlreadyBuyFadeInListener();
	}

	@Override
	public int getCount() {
		// Two books per row, rounded up: 5 books give 5/2 + 1 = 3 rows, 4 books give 2, and an
		// empty list gives 0 rows.
		int size = books.size();
		if (size % 2 == 0) {
			return size / 2;
		}
		return size / 2 + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlreadyBuyViewHolder holder = null;
		// Child views are looked up once per inflated row and kept in the tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_already_buy, null);
			holder = new AlreadyBuyViewHolder();
			holder.layout1 = (LinearLayout) convertView.findViewById(R.id.book_layout1);
			holder.layout2 = (LinearLayout) convertView.findViewById(R.id.book_layout2);
			holder.cover1 = (ImageView) convertView.findViewById(R.id.iv_book_img_1);
			holder.name1 = (TextView) convertView.findViewById(R.id.tv_book_name_1);
			holder.expiry1 = (TextView) convertView.findViewById(R.id.tv_is_see_over1);
			holder.state1 = (TextView) convertView.findViewById(R.id.tv_book_state_1);
			holder.cover2 = (ImageView) convertView.findViewById(R.id.iv_book_img_2);
			holder.name2 = (TextView) convertView.findViewById(R.id.tv_book_name_2);
			holder.expiry2 = (TextView) convertView.findViewById(R.id.tv_is_see_over2);
			holder.state2 = (TextView) convertView.findViewById(R.id.tv_book_state_2);
			convertView.setTag(holder);
		} else {
			holder = (AlreadyBuyViewHolder) convertView.getTag();
		}
		// Row n's left slot is entry 2n, which is in range because getCount rounds up; the right
		// slot is filled only when 2n+1 is in range, e.g. row 2 of 5 books holds only entry 4.
		Book book1 = books.get(position * 2 + 0);
		Book book2 = null;
		if (position * 2 + 1 < books.size()) {
			book2 = books.get(position * 2 + 1);
		}
		if (book1 != null) {
			holder.layout1.setVisibility(View.VISIBLE);
			holder.name1.setText(book1.getBookName());
			// 获取当前书籍到期日期
			String closeTime = expiryHelper.queryCloseTime(book1.getBookId(), userId);
			// Both an empty value and the literal text "null" count as no expiry, and the label is
			// cleared so a recycled row doesn't keep another book's date.
			if (!StringUtil.isEmpty(closeTime) && !"null".equals(closeTime)) {
				holder.expiry1.setText(closeTime + "到期");
			} else holder.expiry1.setText("");
			// isShow 1 gives the remove button and 0 the add button; any other value leaves
			// whatever the recycled row last showed.
			if (1 == book1.getIsShow()) {// 在当前账户中已加入书架
				holder.state1.setBackgroundResource(R.drawable.selector_delete_btn);
				holder.state1.setText("- 移出书架");
			}
			if (book1.getIsShow() == 0) {// 在当前账户中没有加入书架
				holder.state1.setBackgroundResource(R.drawable.selector_add_btn);
				holder.state1.setText("+ 加入书架");
			}
			ImageLoader.getInstance().displayImage(book1.getBookUrl(), holder.cover1, displayOptions, imageListener);
			// 点击事件
			holder.state1.setTag(position);
			holder.state1.setOnClickListener(this);
		} else {
			holder.layout1.setVisibility(View.INVISIBLE);
		}
		if (book2 != null) {
			holder.layout2.setVisibility(View.VISIBLE);
			holder.name2.setText(book2.getBookName());
			// 获取当前书籍到期日期
			String closeTime = expiryHelper.queryCloseTime(book2.getBookId(), userId);
			if (!StringUtil.isEmpty(closeTime) && !"null".equals(closeTime)) {
				holder.expiry2.setText(closeTime + "到期");
			} else holder.expiry2.setText("");
			if (1 == book2.getIsShow()) {// 在当前账户中已加入书架
				holder.state2.setBackgroundResource(R.drawable.selector_delete_btn);
				holder.state2.setText("- 移出书架");
			}
			if (book2.getIsShow() == 0) {// 在当前账户中没有加入书架
				holder.state2.setBackgroundResource(R.drawable.selector_add_btn);
				holder.state2.setText("+ 加入书架");
			}
			ImageLoader.getInstance().displayImage(book2.getBookUrl(), holder.cover2, displayOptions, imageListener);
			// 点击事件
			holder.state2.setTag(position);
			holder.state2.setOnClickListener(this);
		} else {
			// An odd-length list leaves the last row's right slot empty; INVISIBLE keeps its width
			// so the left book stays in its column.
			holder.layout2.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/** 书籍事件的响应 */
	private void toggleShelf(Book book) {

		// Flag 1 removes the book from the shelf and anything else adds it; this method doesn't
		// change the book's flag itself, so the button after the redraw depends on what the
		// activity does to the list.
		if (book != null) {
			if (book.getIsShow() == 1) {
				activity.removeFromShelf(book.getBookId());
			} else {
				activity.addToShelf(book.getBookId());
			}
		}
		notifyDataSetChanged();
	}

	/** 刷新界面 */
	public void setBooks(List<Book> books) {
		// Keeps the caller's list reference rather than a copy, so later changes to that list
		// appear on the next redraw.
		this.books = books;
		super.notifyDataSetChanged();
	}

	/** 图片首次加载完成时淡入显示 */
	private static class AlreadyBuyFadeInListener extends SimpleImageLoadingListener {

		/**
		 * Static, so shared by every instance of this adapter: a URI fades in only the first time
		 * any instance shows it while the process lives.
		 */
		static final List<String> loadedUris = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap has nothing to animate; a URI already recorded shows at once, e.g.
			// when scrolling back to a cover.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !loadedUris.contains(imageUri);
				if (firstDisplay) {
					// Fades the image in over 1000 ms.
					com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(imageView, 1000);
					loadedUris.add(imageUri);
				}
			}
		}
	}

	class AlreadyBuyViewHolder {
		LinearLayout layout1;
		ImageView cover1;
		TextView name1;
		TextView expiry1;
		TextView state1;
		LinearLayout layout2;
		ImageView cover2;
		TextView name2;
		TextView expiry2;
		TextView state2;
	}

	@Override
	public void onClick(View v) {
		// The row comes from the tag and the slot from the clicked id: left is 2*row, right
		// 2*row+1, e.g. row 3's right button picks entry 7.
		Integer position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.tv_book_state_1:
			toggleShelf(books.get(position * 2 + 0));
			break;
		case R.id.tv_book_state_2:
			toggleShelf(books.get(position * 2 + 1));
			break;
		}
	}
}
