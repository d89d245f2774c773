/*
 * Feeds a list view with one row per Faq, inflating item_faq_list and caching its child views in a
 * ViewHolder stored as the row's tag. Recycled rows are cleared through resetHolder before the
 * current Faq is bound, so text and visibility from a previous item do not carry over. The mode
 * string chosen at construction decides whether the book name is shown. setFaqs swaps the backing
 * list and asks the list to redraw.
 */
package com.obdera.cnedu.ebook.faq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.ui.ModelApplication;
import com.obdera.cnedu.ebook.faq.entity.Faq;
import com.obdera.cnedu.ebook.faq.util.FaqTimeFormatter;
import com.obdera.frame.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 答疑列表adapter
 * 
 *
 */
public class FaqListAdapter extends BaseAdapter {
	private Context context;
	private List<Faq> faqs;
	private LayoutInflater inflater;
	private String mode;

	private ModelApplication app;

	/**
	 * 在线答疑adapter
	 * 
	 * @param context
	 * @param list
	 * @param mode
	 */
	public FaqListAdapter(Context context, List<Faq> list, String mode) {

		// A null context falls back to the application singleton, so the inflater and the
		// ModelApplication cast below still have a context to use.
		if (context == null) {
			this.context = ModelApplication.getInstance();
		} else {
			this.context = context;
		}

		// A null list becomes an empty one, so getItem and getView can index faqs directly; a
		// non-null list is kept by reference, so changes to it show up here.
		if (list == null) {
			faqs = new ArrayList<Faq>();
		} else {
			faqs = list;
		}
		this.mode = mode;
		this.inflater = LayoutInflater.from(this.context);
		// The application context must be a ModelApplication, or this cast throws
		// ClassCastException.
		app = (ModelApplication) this.context.getApplicationContext();
	}

	@Override
	public int getCount() {

		// Guards against null because setFaqs, unlike the constructor, stores whatever list it is
		// given.
		return (faqs != null) ? faqs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return faqs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the Faq itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Faq faq = faqs.get(position);

		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated with a null parent, so the root layout params of item_faq_list are not
			// applied through a parent.
			View item = inflater.inflate(R.layout.item_faq_list, null);
			holder = new ViewHolder();
			holder.readIcon = (ImageView) item.findViewById(R.id.faq_item_is_read);
			holder.username = (TextView) item.findViewById(R.id.faq_item_username);
			holder.content = (TextView) item.findViewById(R.id.faq_item_content);
			holder.stateIcon = (ImageView) item.findViewById(R.id.faq_item_state2);
			holder.createTime = (TextView) item.findViewById(R.id.faq_item_create_time);
			holder.quoteChapter = (TextView) item.findViewById(R.id.faq_item_quote_chapter);
			holder.quoteSelection = (TextView) item.findViewById(R.id.faq_item_quote_selection);
			holder.quoteBookName = (TextView) item.findViewById(R.id.faq_item_quote_bookname);
			convertView = item;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row still holds the previous item's values, and clearing them first means
			// the steps below only set what this item shows.
			resetHolder(holder);
		}

		// isAnswer "1" marks an answered item, which gets the answer icon. Its unread dot shows
		// only when isRead is non-null and is neither "1" nor "2": isRead "0" shows it, while null
		// or "2" hides it. Unanswered items always get the question icon and no dot.
		if (faq.getIsAnswer() != null && faq.getIsAnswer().equals("1")) {
			holder.stateIcon.setImageResource(R.drawable.img_answer_blue);
			if (faq.getIsRead() != null && !faq.getIsRead().equals("1") && !faq.getIsRead().equals("2")) {

				holder.readIcon.setVisibility(View.VISIBLE);
			} else {
				holder.readIcon.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.stateIcon.setImageResource(R.drawable.img_question_read);
			holder.readIcon.setVisibility(View.INVISIBLE);
		}
		// Every row shows the current user's name from PageExtra, not a name taken from the Faq.
		holder.username.setText(PageExtra.getUserName());

		holder.content.setText(faq.getFaqContent());

		holder.quoteChapter.setText(faq.getChapterName());

		// Only the literal text "null" hides the section line; a real null or an empty section
		// name is still set and shown.
		if ("null".equals(faq.getSectionName())) {
			holder.quoteSelection.setVisibility(View.GONE);
		} else {
			holder.quoteSelection.setText(faq.getSectionName());
			holder.quoteSelection.setVisibility(View.VISIBLE);
		}
		// 书籍列表模式
		if (mode.equals("0")) {
			// In mode "0" the book name is shown. In any other mode the view is left as it is,
			// which is GONE after resetHolder on a recycled row.
			holder.quoteBookName.setVisibility(View.VISIBLE);
			holder.quoteBookName.setText(faq.getBookName());
		}

		final String time = FaqTimeFormatter.format(faq.getSubmitDate());
		holder.createTime.setText(time + " ");

		Logger.info("listBook", "bookId = " + faq.getBookId());
		return convertView;

	}

	/**
	 * Holds a row's child views so findViewById runs once per inflated row instead of on every
	 * bind.
	 */
	static class ViewHolder {
		ImageView readIcon;
		TextView username;
		TextView content;
		ImageView stateIcon;
		TextView createTime;
		TextView quoteChapter;
		TextView quoteSelection;
		TextView quoteBookName;
	}

	/**
	 * Blanks the text fields and restores the default visibility: the unread dot becomes
	 * INVISIBLE, and the section and book name become GONE. stateIcon is left alone because
	 * getView sets its image on every bind.
	 */
	public void resetHolder(ViewHolder holder) {
		holder.readIcon.setVisibility(View.INVISIBLE);
		holder.username.setText(null);
		holder.content.setText(null);
		holder.createTime.setText(null);
		holder.quoteChapter.setText(null);
		holder.quoteSelection.setText(null);
		holder.quoteSelection.setVisibility(View.GONE);
		holder.quoteBookName.setVisibility(View.GONE);
	}

	/**
	 * 设置新的答疑列表
	 * 
	 * @param faqs
	 */
	public void setFaqs(List<Faq> faqs) {
		// Replaces the list by reference, and notifyDataSetChanged makes the list view ask
		// getCount again and rebind its visible rows. A null list shows as empty through getCount.
		this.faqs = faqs;
		super.notifyDataSetChanged();
	}

}
