/*
 * Shows shelf items in a list as a name plus a message giving the days left before expiry. For
 * each item it shows, it passes the user id and the item id to the DAO's markCloseTagged. The DAO
 * is built in the constructor from the same context that builds the inflater, and only getView
 * uses it. Rows whose name or value is empty are shown blank and skip the DAO call.
 */
package com.obdera.cnedu.ebook.shelf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.shelf.dao.BookShelfDao;
import com.obdera.cnedu.ebook.shelf.model.ShelfItem;
import com.obdera.lib.util.StringUtil;

import java.util.List;

public class ClosedBookAdapter extends BaseAdapter {
	private Context context;
	private List<ShelfItem> items;
	private LayoutInflater inflater;
	private BookShelfDao recorder;
	private String userId;

	public ClosedBookAdapter(Context context, List<ShelfItem> items,String userId) {
		this.context = context;
		this.items = items;
		this.userId = userId;
		this.inflater = LayoutInflater.from(this.context);
		recorder = new BookShelfDao(context);
	}

	/**
	 * items must not be null, since the count is read with no check.
	 */
	@Override
	public int getCount() {
		return items.size();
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
		ClosedBookViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_popuwindow_closebook_item, null);
			holder = new ClosedBookViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.bookname);
			holder.timeView = (TextView) convertView.findViewById(R.id.bookclosetime);
			convertView.setTag(holder);
		} else {
			holder = (ClosedBookViewHolder) convertView.getTag();
		}

		// Rows with an empty day count or name get empty texts. For the others, binding also
		// writes to the DAO, so the write repeats every time the row is drawn or scrolled back
		// into view.
		if(!StringUtil.isEmpty(items.get(position).getItemValue()) && !StringUtil.isEmpty(items.get(position).getItemName())){
			holder.titleView.setText(items.get(position).getItemName());
			// The item value is the day count placed into the expiry message.
			holder.timeView.setText("图书还有 "+items.get(position).getItemValue()+"天到期");

			recorder.markCloseTagged(userId, items.get(position).getItemId());
		} else {
			holder.titleView.setText("");
			holder.timeView.setText("");
		}

		return convertView;
	}

	/**
	 * Holds the two text views found once per inflated row and reused when the row is recycled.
	 */
	static class ClosedBookViewHolder {
		TextView titleView;
		TextView timeView;
	}

}
