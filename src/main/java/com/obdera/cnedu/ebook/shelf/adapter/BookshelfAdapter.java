/*
 * Binds a list of books to a grid of two-book rows, with one extra row that holds a settings
 * button. getView turns each row position into two book indexes and loads each cover through the
 * shared ImageLoader. It also sets the purchase and download overlays, and registers each slot's
 * progress bar and percent text in two maps keyed by book id. setProgress later finds those views
 * by id, so a download update reaches whichever recycled row shows that book at the moment.
 * updateItems swaps the list and empties both maps, which fill again as rows are redrawn. Taps and
 * long presses on a cover go to the activity, with the book found from the row tag.
 */
package com.obdera.cnedu.ebook.shelf.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.ui.ModelApplication;
import com.obdera.cnedu.ebook.shelf.model.Book;
import com.obdera.cnedu.ebook.shelf.ui.BookshelfActivity;
import com.obdera.cnedu.ebook.shopping.model.EbookItem;
import com.obdera.lib.util.StringUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class BookshelfAdapter extends BaseAdapter implements View.OnClickListener,
		View.OnLongClickListener {
	/**
	 * Falls back to the application context when the caller passes null; it is only used to build
	 * the inflater.
	 */
	private Context context;
	private List<Book> items;
	/**
	 * Books per row. getCount divides by it, and getView multiplies the row position by it to find
	 * the two book indexes, so row 3 covers indexes 6 and 7.
	 */
	private final int columnCount = 2;
	private LayoutInflater inflater;
	DisplayImageOptions displayOptions;
	private com.nostra13.universalimageloader.core.assist.ImageLoadingListener displayListener;
	BookshelfActivity activity;
	/**
	 * Maps a book id to the progress bar that shows that book now. Each bar's tag holds the id it
	 * is registered under, so getView can drop the old entry when a recycled row switches books.
	 */
	private HashMap<String, ProgressBar> progressBars = new HashMap<String, ProgressBar>();
	/**
	 * Same mapping for the percent text views, kept in step with progressBars.
	 */
	private HashMap<String, TextView> textViews = new HashMap<String, TextView>();

	public BookshelfAdapter(Context context, List<Book> items,
			BookshelfActivity activity) {
		if (null == context) {
			this.context = ModelApplication.getAppContext();
		} else {
			this.context = context;
		}
		this.items = items;
		this.activity = activity;
		inflater = LayoutInflater.from(this.context);
		// The loading stub and the empty-URI image are both the default book drawable. RGB_565
		// uses two bytes per pixel. Resetting before loading clears a recycled cover, so it
		// doesn't show the previous book while the new one loads.
		displayOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_book)
				.showImageForEmptyUri(R.drawable.img_book)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory().cacheOnDisc()
				.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).resetViewBeforeLoading()
				.build();
		// One listener is shared by every cover load; it fades in each URL the first time that URL
		// loads.
		displayListener = new FirstDisplayListener();
	}

	/**
	 * One row per pair of books, plus one extra row for the settings button. With 5 books this
	 * gives 5/2+1 = 3 rows, and the button sits beside the fifth book. With 4 books it also gives
	 * 3 rows, and the last row holds only the button. A null list gives 0 rows, so getView, which
	 * reads items.size() with no check, is never called for it.
	 */
	@Override
	public int getCount() {
		return null == items ? 0 : items.size() / columnCount + 1;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		// The item layout is inflated once for each new row. Its views are looked up here and
		// stored in the tag, so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_bookshelf_item,
					null);
			holder = new ItemViewHolder();
			holder.bookCover0 = (ImageView) convertView
					.findViewById(R.id.book_0);
			holder.bookCover1 = (ImageView) convertView
					.findViewById(R.id.book_1);
			holder.tryText0 = (TextView) convertView
					.findViewById(R.id.book_try0);
			holder.tryText1 = (TextView) convertView
					.findViewById(R.id.book_try1);
			holder.progressBar0 = (ProgressBar) convertView
					.findViewById(R.id.book_pro_0);
			holder.progressBar1 = (ProgressBar) convertView
					.findViewById(R.id.book_pro_1);
			holder.setting0 = (ImageView) convertView
					.findViewById(R.id.book_setting_0);
			holder.setting1 = (ImageView) convertView
					.findViewById(R.id.book_setting_1);
			holder.layout0 = (FrameLayout) convertView
					.findViewById(R.id.layout0);
			holder.layout1 = (FrameLayout) convertView
					.findViewById(R.id.layout1);

			holder.downloadBg0 = (ImageView) convertView
					.findViewById(R.id.book_download_bg_0);
			holder.downloadBg1 = (ImageView) convertView
					.findViewById(R.id.book_download_bg_1);
			holder.downloadRelayout0 = (RelativeLayout) convertView
					.findViewById(R.id.download_relayout_0);
			holder.downloadTextPro0 = (TextView) convertView
					.findViewById(R.id.download_textpro_0);
			holder.downloadTextDef0 = (TextView) convertView
					.findViewById(R.id.download_textdef_0);
			holder.downloadLinLay0 = (TextView) convertView
					.findViewById(R.id.download_linlay_0);
			holder.downloadRelayout1 = (RelativeLayout) convertView
					.findViewById(R.id.download_relayout_1);
			holder.downloadTextPro1 = (TextView) convertView
					.findViewById(R.id.download_textpro_1);
			holder.downloadTextDef1 = (TextView) convertView
					.findViewById(R.id.download_textdef_1);
			holder.downloadLinLay1 = (TextView) convertView
					.findViewById(R.id.download_linlay_1);

			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		// 两本书
		Book item0 = (position * columnCount + 0) < items.size() ? items
				.get(position * columnCount + 0) : null;
		// The slot indexes are row*2 and row*2+1, and a slot past the end of the list is null. For
		// example, row 2 of 5 books gets index 4 and null.
		Book item1 = (position * columnCount + 1) < items.size() ? items
				.get(position * columnCount + 1) : null;
		if (item0 != null) {
			String bookid = item0.getBookId();
			if (StringUtil.isNotEmpty(bookid)) {
				// The entry for the book this bar showed before is dropped, so updates for that old
				// book no longer reach this bar. If this id is still bound to a bar from another
				// recycled row, that bar's tag is blanked and this id's entry is dropped too.
				if (progressBars.get(holder.progressBar0.getTag()) == holder.progressBar0) {
					progressBars.remove(holder.progressBar0.getTag());
				}
				ProgressBar exitsBar = progressBars.get(bookid);
				if (exitsBar != null) {
					exitsBar.setTag("");
					progressBars.remove(holder.progressBar0.getTag());
					progressBars.remove(bookid);
				}
				// The bar's tag now names the book it is registered under; the next rebind of this
				// bar reads the tag to remove this entry.
				holder.progressBar0.setTag(bookid);
				progressBars.put(bookid, holder.progressBar0);
				if (textViews.get(holder.downloadTextPro0.getTag()) == holder.downloadTextPro0) {
					textViews.remove(holder.downloadTextPro0.getTag());
				}
				TextView view = textViews.get(bookid);
				if (view != null) {
					view.setTag("");
					textViews.remove(holder.downloadTextPro0.getTag());
					textViews.remove(bookid);
				}
				holder.downloadTextPro0.setTag(bookid);
				textViews.put(bookid, holder.downloadTextPro0);
			}
			// Without a cover URL, the else branch below only hides the cover.
			if (StringUtil.isNotEmpty(item0.getBookUrl())) {
				ImageLoader.getInstance().displayImage(item0.getBookUrl(),
						holder.bookCover0, displayOptions, displayListener);
				// Every overlay is reset first, so a recycled row keeps nothing from its previous
				// book; the branches below then turn on the ones this book needs.
				holder.bookCover0.setVisibility(View.VISIBLE);
				holder.tryText0.setVisibility(View.INVISIBLE);
				holder.progressBar0.setVisibility(View.INVISIBLE);
				holder.layout0.setVisibility(View.VISIBLE);
				holder.setting0.setVisibility(View.INVISIBLE);
				holder.downloadTextPro0.setVisibility(View.GONE);
				holder.downloadRelayout0.setVisibility(View.GONE);
				holder.downloadTextDef0.setVisibility(View.GONE);
				holder.downloadLinLay0.setVisibility(View.GONE);
				// An isBuy of 0 shows the try label and hides the download background. Any other
				// value shows the download state instead.
				if (item0.getIsBuy() == 0) {
					holder.tryText0.setVisibility(View.VISIBLE);
					holder.downloadBg0.setVisibility(View.INVISIBLE);
				} else {
					holder.tryText0.setVisibility(View.INVISIBLE);

					if (item0.getDownLoadBook() != null) {
						// State 4 shows the bar with the linlay overlay, 0 shows the default
						// overlay text, 1 hides every download overlay, and 2 shows both bar and
						// percent text. Any other state keeps the reset above, with the bar
						// INVISIBLE.
						switch (item0.getDownLoadBook().getLoadState()) {
						case 4:
							holder.progressBar0.setVisibility(View.VISIBLE);
							holder.downloadTextPro0.setVisibility(View.GONE);
							holder.downloadRelayout0.setVisibility(View.VISIBLE);
							holder.downloadTextDef0.setVisibility(View.GONE);
							holder.downloadLinLay0.setVisibility(View.VISIBLE);
							holder.downloadBg0.setVisibility(View.VISIBLE);

							// This is an integer percent of sortOrder over fileSize: 30 of 120
							// gives 3000/120 = 25. Equal values give 90 instead. A sortOrder above
							// fileSize, or a fileSize of 0, leaves the value at 0.
							int e = 0;

							if (item0.getDownLoadBook().getFileSize() != 0) {
								if (item0.getDownLoadBook().getSortOrder() < item0.getDownLoadBook().getFileSize()) {
									e = item0.getDownLoadBook().getSortOrder() * 100
											/ item0.getDownLoadBook().getFileSize();
								}
								if (item0.getDownLoadBook().getSortOrder() == item0.getDownLoadBook().getFileSize()) {
									e = 90;
								}
							}
							holder.progressBar0.setProgress(e);
							break;
						case 0:
							holder.progressBar0.setVisibility(View.GONE);
							holder.downloadBg0.setVisibility(View.VISIBLE);
							holder.downloadRelayout0.setVisibility(View.VISIBLE);
							holder.downloadTextDef0.setVisibility(View.VISIBLE);
							holder.downloadLinLay0.setVisibility(View.GONE);
							holder.downloadTextPro0.setVisibility(View.GONE);
							break;
						case 1:
							holder.downloadBg0.setVisibility(View.GONE);
							holder.progressBar0.setVisibility(View.GONE);
							holder.downloadRelayout0.setVisibility(View.GONE);
							holder.downloadTextDef0.setVisibility(View.GONE);
							holder.downloadLinLay0.setVisibility(View.GONE);
							holder.downloadTextPro0.setVisibility(View.GONE);

							break;
						case 2:
							holder.progressBar0.setVisibility(View.VISIBLE);
							holder.downloadRelayout0.setVisibility(View.VISIBLE);
							holder.downloadTextDef0.setVisibility(View.GONE);
							holder.downloadLinLay0.setVisibility(View.GONE);
							holder.downloadBg0.setVisibility(View.VISIBLE);
							holder.downloadTextPro0.setVisibility(View.VISIBLE);
							// calculateProgress runs twice on the same record, so the bar and the
							// text show the same value, scaled to at most 90 while sortOrder stays
							// within fileSize.
							holder.progressBar0.setProgress(calculateProgress(item0.getDownLoadBook()));
							holder.downloadTextPro0.setText(calculateProgress(item0.getDownLoadBook()) + "%");
							break;
						default:
							break;
						}

					} else {
						// An owned book with no download record shows the default overlay text,
						// the same as state 0.
						holder.progressBar0.setVisibility(View.GONE);
						holder.downloadBg0.setVisibility(View.VISIBLE);
						holder.downloadRelayout0.setVisibility(View.VISIBLE);
						holder.downloadTextDef0.setVisibility(View.VISIBLE);
						holder.downloadLinLay0.setVisibility(View.GONE);
						holder.downloadTextPro0.setVisibility(View.GONE);
					}
				}
				// Setting the listeners also makes the cover clickable and long-clickable again.
				// This undoes the flags the settings row cleared if this view was used there last.
				holder.bookCover0.setOnClickListener(this);
				holder.bookCover0.setOnLongClickListener(this);
				// The cover's tag is the row position, not the book index; onClick and onLongClick
				// add the slot offset back.
				holder.bookCover0.setTag(position);
			} else {
				holder.bookCover0.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.bookCover0.setVisibility(View.INVISIBLE);
		}
		// Slot 1 repeats slot 0's binding, using the second set of views.
		if (item1 != null) {
			String bookid = item1.getBookId();
			if (StringUtil.isNotEmpty(bookid)) {
				if (progressBars.get(holder.progressBar1.getTag()) == holder.progressBar1) {
					progressBars.remove(holder.progressBar1.getTag());
				}
				ProgressBar exitsBar = progressBars.get(bookid);
				if (exitsBar != null) {
					exitsBar.setTag("");
					progressBars.remove(holder.progressBar1.getTag());
					progressBars.remove(bookid);
				}
				holder.progressBar1.setTag(bookid);
				progressBars.put(bookid, holder.progressBar1);
				if (textViews.get(holder.downloadTextPro1.getTag()) == holder.downloadTextPro1) {
					textViews.remove(holder.downloadTextPro1.getTag());
				}
				TextView view = textViews.get(bookid);
				if (view != null) {
					view.setTag("");
					textViews.remove(holder.downloadTextPro1.getTag());
					textViews.remove(bookid);
				}
				holder.downloadTextPro1.setTag(bookid);
				textViews.put(bookid, holder.downloadTextPro1);
			}

			if (StringUtil.isNotEmpty(item1.getBookUrl())) {
				ImageLoader.getInstance().displayImage(item1.getBookUrl(),
						holder.bookCover1, displayOptions, displayListener);
				holder.bookCover1.setVisibility(View.VISIBLE);
				holder.tryText1.setVisibility(View.INVISIBLE);
				holder.progressBar1.setVisibility(View.INVISIBLE);
				holder.layout1.setVisibility(View.VISIBLE);
				holder.setting1.setVisibility(View.INVISIBLE);

				holder.downloadTextPro1.setVisibility(View.GONE);
				holder.downloadRelayout1.setVisibility(View.GONE);
				holder.downloadTextDef1.setVisibility(View.GONE);
				holder.downloadLinLay1.setVisibility(View.GONE);

				if (item1.getIsBuy() == 0) {
					holder.tryText1.setVisibility(View.VISIBLE);
					holder.downloadBg1.setVisibility(View.INVISIBLE);
				} else {
					holder.tryText1.setVisibility(View.INVISIBLE);

					if (item1.getDownLoadBook() != null) {
						switch (item1.getDownLoadBook().getLoadState()) {
						case 4:
							holder.progressBar1.setVisibility(View.VISIBLE);
							holder.downloadTextPro1.setVisibility(View.GONE);
							holder.downloadRelayout1.setVisibility(View.VISIBLE);
							holder.downloadTextDef1.setVisibility(View.GONE);
							holder.downloadLinLay1.setVisibility(View.VISIBLE);
							holder.downloadBg1.setVisibility(View.VISIBLE);

							int e = 0;

							if (item1.getDownLoadBook().getFileSize() != 0) {
								if (item1.getDownLoadBook().getSortOrder() < item1.getDownLoadBook().getFileSize()) {
									e = item1.getDownLoadBook().getSortOrder() * 100
											/ item1.getDownLoadBook().getFileSize();

								}
								if (item1.getDownLoadBook().getSortOrder() == item1.getDownLoadBook().getFileSize()) {
									e = 90;
								}
							}
							holder.progressBar1.setProgress(e);

							break;
						case 0:
							holder.progressBar1.setVisibility(View.GONE);
							holder.downloadBg1.setVisibility(View.VISIBLE);
							holder.downloadRelayout1.setVisibility(View.VISIBLE);
							holder.downloadTextDef1.setVisibility(View.VISIBLE);
							holder.downloadLinLay1.setVisibility(View.GONE);
							holder.downloadTextPro1.setVisibility(View.GONE);
							break;
						case 1:
							holder.downloadBg1.setVisibility(View.GONE);
							holder.progressBar1.setVisibility(View.GONE);
							holder.downloadRelayout1.setVisibility(View.GONE);
							holder.downloadTextDef1.setVisibility(View.GONE);
							holder.downloadLinLay1.setVisibility(View.GONE);
							holder.downloadTextPro1.setVisibility(View.GONE);

							break;
						case 2:
							holder.progressBar1.setVisibility(View.VISIBLE);
							holder.downloadRelayout1.setVisibility(View.VISIBLE);
							holder.downloadTextDef1.setVisibility(View.GONE);
							holder.downloadLinLay1.setVisibility(View.GONE);
							holder.downloadBg1.setVisibility(View.VISIBLE);
							holder.downloadTextPro1.setVisibility(View.VISIBLE);
							holder.progressBar1.setProgress(calculateProgress(item1.getDownLoadBook()));
							holder.downloadTextPro1.setText(calculateProgress(item1.getDownLoadBook()) + "%");
							break;
						default:
							break;
						}

					} else {
						holder.progressBar1.setVisibility(View.GONE);
						holder.downloadBg1.setVisibility(View.VISIBLE);
						holder.downloadRelayout1.setVisibility(View.VISIBLE);
						holder.downloadTextDef1.setVisibility(View.VISIBLE);
						holder.downloadLinLay1.setVisibility(View.GONE);
						holder.downloadTextPro1.setVisibility(View.GONE);
					}
				}
				holder.bookCover1.setOnClickListener(this);
				holder.bookCover1.setOnLongClickListener(this);
				holder.bookCover1.setTag(position);
			} else {
				holder.bookCover1.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.bookCover1.setVisibility(View.INVISIBLE);
		}
		// 最后一行：在空位显示设置按钮
		if (position == items.size() / 2) {

			// An even count means this row has no books, so slot 0 becomes the settings button and
			// slot 1 stays empty. With 4 books, this is row 2.
			if (items.size() % columnCount == 0) {
				holder.tryText0.setVisibility(View.INVISIBLE);
				holder.tryText1.setVisibility(View.INVISIBLE);
				holder.downloadBg0.setVisibility(View.GONE);
				holder.downloadBg1.setVisibility(View.GONE);

				holder.progressBar0.setVisibility(View.GONE);
				holder.progressBar1.setVisibility(View.GONE);

				holder.bookCover0.setVisibility(View.INVISIBLE);
				holder.bookCover1.setVisibility(View.INVISIBLE);
				// These flags stay on the recycled covers until a later bind sets the cover
				// listeners again.
				holder.bookCover0.setLongClickable(false);
				holder.bookCover0.setClickable(true);
				holder.bookCover1.setClickable(false);
				holder.layout0.setVisibility(View.VISIBLE);
				holder.layout1.setVisibility(View.INVISIBLE);
				holder.setting0.setVisibility(View.VISIBLE);
				holder.setting1.setVisibility(View.INVISIBLE);
				holder.downloadRelayout0.setVisibility(View.GONE);
				holder.downloadRelayout1.setVisibility(View.GONE);
				holder.setting0.setImageResource(R.drawable.bookshelf_setting_btn_selector);
				setupSettingClick(holder.setting0);
			} else {
				// An odd count leaves one book in slot 0, and the settings button goes in slot 1.
				// With 5 books, row 2 binds book 4 here a second time, with slightly different map
				// bookkeeping.
				if (item0 != null) {
					String bookid = item0.getBookId();
					if (StringUtil.isNotEmpty(bookid)) {
						ProgressBar exitsBar = progressBars.get(bookid);
						if (exitsBar != null) {
							exitsBar.setTag("");
							progressBars.remove(holder.progressBar0.getTag());
							progressBars.remove(bookid);
						}
						holder.progressBar0.setTag(bookid);
						progressBars.put(bookid, holder.progressBar0);
						TextView view = textViews.get(bookid);
						if (view != null) {
							view.setTag("");
						}
						// Unlike the first pass, this removes the holder's old text entry and this
						// id whether or not another view held the id.
						textViews.remove(holder.downloadTextPro0.getTag());
						textViews.remove(bookid);
						holder.downloadTextPro0.setTag(bookid);
						textViews.put(bookid, holder.downloadTextPro0);
					}
					if (StringUtil.isNotEmpty(item0.getBookUrl())) {
						ImageLoader.getInstance().displayImage(item0.getBookUrl(),
								holder.bookCover0, displayOptions,
								displayListener);
						holder.bookCover0.setVisibility(View.VISIBLE);
						holder.tryText0.setVisibility(View.INVISIBLE);
						holder.progressBar0.setVisibility(View.INVISIBLE);
						holder.layout0.setVisibility(View.VISIBLE);
						holder.setting0.setVisibility(View.INVISIBLE);
						holder.downloadTextPro0.setVisibility(View.GONE);
						holder.downloadRelayout0.setVisibility(View.GONE);
						holder.downloadTextDef0.setVisibility(View.GONE);
						holder.downloadLinLay0.setVisibility(View.GONE);
						if (item0.getIsBuy() == 0) {
							holder.tryText0.setVisibility(View.VISIBLE);
						} else {
							holder.tryText0.setVisibility(View.INVISIBLE);
							if (item0.getDownLoadBook() != null) {
								switch (item0.getDownLoadBook().getLoadState()) {
								case 4:
									holder.progressBar0.setVisibility(View.VISIBLE);
									holder.downloadTextPro0.setVisibility(View.GONE);
									holder.downloadRelayout0.setVisibility(View.VISIBLE);
									holder.downloadTextDef0.setVisibility(View.GONE);
									holder.downloadLinLay0.setVisibility(View.VISIBLE);
									holder.downloadBg0.setVisibility(View.VISIBLE);

									int f = 0;

									if (item0.getDownLoadBook().getFileSize() != 0) {
										if (item0.getDownLoadBook().getSortOrder() < item0.getDownLoadBook().getFileSize()) {
											f = item0.getDownLoadBook().getSortOrder() * 100
													/ item0.getDownLoadBook().getFileSize();

										}
										if (item0.getDownLoadBook().getSortOrder() == item0.getDownLoadBook().getFileSize()) {
											f = 90;
										}
									}
									holder.progressBar0.setProgress(f);

									break;
								case 0:
									holder.progressBar0.setVisibility(View.GONE);
									holder.downloadBg0.setVisibility(View.VISIBLE);
									holder.downloadRelayout0.setVisibility(View.VISIBLE);
									holder.downloadTextDef0.setVisibility(View.VISIBLE);
									holder.downloadLinLay0.setVisibility(View.GONE);
									holder.downloadTextPro0.setVisibility(View.GONE);
									break;
								case 1:
									holder.downloadBg0.setVisibility(View.GONE);
									holder.progressBar0.setVisibility(View.GONE);
									holder.downloadRelayout0.setVisibility(View.GONE);
									holder.downloadTextDef0.setVisibility(View.GONE);
									holder.downloadLinLay0.setVisibility(View.GONE);
									holder.downloadTextPro0.setVisibility(View.GONE);

									break;
								case 2:
									holder.progressBar0.setVisibility(View.VISIBLE);
									holder.downloadRelayout0.setVisibility(View.VISIBLE);
									holder.downloadTextDef0.setVisibility(View.GONE);
									holder.downloadLinLay0.setVisibility(View.GONE);
									holder.downloadBg0.setVisibility(View.VISIBLE);
									holder.downloadTextPro0.setVisibility(View.VISIBLE);
									holder.progressBar0.setProgress(calculateProgress(item0.getDownLoadBook()));
									holder.downloadTextPro0.setText(calculateProgress(item0.getDownLoadBook()) + "%");
									break;
								default:
									break;
								}
							} else {
								// Here a missing download record hides every overlay, while the
								// first pass shows the default text.
								holder.downloadBg0.setVisibility(View.GONE);
								holder.progressBar0.setVisibility(View.GONE);
								holder.downloadRelayout0.setVisibility(View.GONE);
								holder.downloadTextDef0.setVisibility(View.GONE);
								holder.downloadLinLay0.setVisibility(View.GONE);
								holder.downloadTextPro0.setVisibility(View.GONE);
							}
						}
						holder.bookCover0.setOnClickListener(this);
						holder.bookCover0.setOnLongClickListener(this);
						holder.bookCover0.setTag(position);
					} else {
						holder.bookCover0.setVisibility(View.INVISIBLE);
					}
				} else {
					holder.bookCover0.setVisibility(View.INVISIBLE);
				}

				holder.bookCover1.setLongClickable(false);
				holder.bookCover1.setVisibility(View.INVISIBLE);
				holder.tryText1.setVisibility(View.INVISIBLE);
				holder.downloadRelayout1.setVisibility(View.GONE);
				holder.progressBar1.setVisibility(View.GONE);
				holder.layout1.setVisibility(View.VISIBLE);
				holder.setting1.setVisibility(View.VISIBLE);
				holder.downloadBg1.setVisibility(View.GONE);
				holder.setting1.setImageResource(R.drawable.bookshelf_setting_btn_selector);
				setupSettingClick(holder.setting1);
			}
		}

		return convertView;
	}

	/**
	 * The listener reaches the activity through this adapter's activity field.
	 */
	private void setupSettingClick(ImageView setting) {
		setting.setOnClickListener(new SettingClickListener(this));
	}

	/**
	 * Clearing both maps drops every bar and text registration. setProgress has nothing to update
	 * until getView registers rows again after the data-set change.
	 */
	public void updateItems(List<Book> items) {
		this.items = items;
		progressBars.clear();
		textViews.clear();
		super.notifyDataSetChanged();
	}

	/**
	 * Updates are matched by book id only, so if no row shows the book now, both lookups miss and
	 * the call does nothing. The text change is posted to the view's queue so that it runs on the
	 * UI thread, with the value fixed at the time of posting.
	 */
	public void setProgress(String bookId, int progress) {
		ProgressBar exitsBar = progressBars.get(bookId);
		if (exitsBar != null) {
			exitsBar.setProgress(progress);
		}
		TextView view = textViews.get(bookId);
		if (view != null) {
			view.post(new ProgressTextUpdater(this, view, progress));
		}
	}

	@Override
	public void onClick(View v) {
		// The tag is the row set in getView: row 3 with book_1 gives index 3*2+1 = 7. Views with
		// any other id do nothing.
		int position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.book_0:
			Book item0 = items.get(position * columnCount + 0);
			activity.openBook(item0);
			break;
		case R.id.book_1:
			Book item1 = items.get(position * columnCount + 1);
			activity.openBook(item1);
			break;
		}
	}

	/**
	 * Always returns true, so the long press is consumed and no click follows when the finger
	 * lifts.
	 */
	@Override
	public boolean onLongClick(View v) {
		boolean bisDeleteMode = true;
		// Same row-to-index mapping as onClick.
		int position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.book_0:
			Book item0 = items.get(position * columnCount + 0);
			activity.onBookLongClick(item0);
			break;
		case R.id.book_1:
			Book item1 = items.get(position * columnCount + 1);
			activity.onBookLongClick(item1);
			break;
		}
		return bisDeleteMode;
	}

	/**
	 * Scales the whole-number percent by 0.9, so the bar tops out at 90. For example, 50 of 200
	 * gives 5000/200 = 25, and 25 times 0.9 = 22.5, truncated to 22. A zero fileSize gives 0, and
	 * a negative result is clamped to 0.
	 */
	private int calculateProgress(EbookItem item) {
		int progress = 0;
		if (item.getFileSize() != 0) {
			int e = (int) (item.getSortOrder() * 100 / item.getFileSize() * 0.9f);
			progress = e >= 0 ? e : 0;
		}
		return progress;
	}

	/**
	 * Fades a cover in over 1000 ms the first time its URL finishes loading; later loads of the
	 * same URL show at once.
	 */
	private static class FirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * This is static, so URLs already shown stay recorded across adapter instances for the
		 * life of the process, and the list only grows. The synchronized wrapper covers concurrent
		 * adds and lookups, and contains scans the list linearly.
		 */
		static final List<String> shownUrls = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap means nothing loaded, so the URL is not recorded and a later
			// successful load still fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !shownUrls.contains(imageUri);
				if (firstDisplay) {
					com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(imageView, 1000);
					shownUrls.add(imageUri);
				}
			}
		}
	}

	/**
	 * Caches one row's views. Fields ending in 0 belong to the first slot and fields ending in 1
	 * to the second.
	 */
	static class ItemViewHolder {
		public ImageView bookCover0;
		public ImageView bookCover1;
		public TextView tryText0;
		public TextView tryText1;
		public ImageView setting0;
		public ImageView setting1;
		public ProgressBar progressBar0;
		public ProgressBar progressBar1;
		public FrameLayout layout0;
		public FrameLayout layout1;

		public ImageView downloadBg0;
		public ImageView downloadBg1;
		public RelativeLayout downloadRelayout0;

		public TextView downloadTextPro0;
		public TextView downloadTextDef0;
		public TextView downloadLinLay0;
		public RelativeLayout downloadRelayout1;
		public TextView downloadTextPro1;
		public TextView downloadTextDef1;
		public TextView downloadLinLay1;

	}
}
