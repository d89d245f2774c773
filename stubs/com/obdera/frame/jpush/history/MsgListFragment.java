/* Stand-in for the maker's framework (not available): com.obdera.frame.jpush.history.MsgListFragment, a small working replacement written from the app's calls. */
package com.obdera.frame.jpush.history;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.obdera.cnedu.ebook.jpush.JPushHistoryContentProvider;

/**
 * Lists the push history (newest first): title and content of each row. The list is registered
 * for the host activity's context menu, which calls openMessage/deleteMessage with a position.
 */
public class MsgListFragment extends Fragment {

	private ListView listView;
	private SimpleCursorAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2, null,
				new String[] { "title", "content" }, new int[] { android.R.id.text1, android.R.id.text2 }, 0);
		listView.setAdapter(adapter);
		registerForContextMenu(listView);
		refresh();
		return listView;
	}

	@Override
	public void onDestroyView() {
		adapter.changeCursor(null);
		super.onDestroyView();
	}

	/** Reloads the rows. */
	public void refresh() {
		Cursor cursor = getActivity().getContentResolver().query(JPushHistoryContentProvider.CONTENT_URI, null, null,
				null, "date DESC");
		adapter.changeCursor(cursor);
	}

	/** Marks the message read and opens its page, if it has one, in the app's web screen. */
	public void openMessage(int position) {
		Cursor cursor = adapter.getCursor();
		cursor.moveToPosition(position);
		String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
		String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
		String url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
		ContentValues values = new ContentValues();
		values.put("state", 1);
		getActivity().getContentResolver().update(JPushHistoryContentProvider.CONTENT_URI, values, "_id=?",
				new String[] { id });
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent();
			intent.setClassName(getActivity(), getActivity().getPackageName() + ".jpush.WebActivity");
			intent.putExtra("Title", title);
			intent.putExtra("Url", url);
			startActivity(intent);
		}
	}

	/** Deletes the message; the provider's change notice makes the host refresh the list. */
	public void deleteMessage(int position) {
		Cursor cursor = adapter.getCursor();
		cursor.moveToPosition(position);
		String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
		getActivity().getContentResolver().delete(JPushHistoryContentProvider.CONTENT_URI, "_id=?",
				new String[] { id });
	}
}
