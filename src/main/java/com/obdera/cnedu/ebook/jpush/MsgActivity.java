/*
 * Shows the push message history in a list fragment and keeps it current by watching the history
 * content provider. A content observer registered in onCreate forwards changes through MsgHandler,
 * which calls refresh on the list fragment, and onDestroy unregisters the observer. A context menu
 * on list items lets the user open or delete an entry by its adapter position.
 */
package com.obdera.cnedu.ebook.jpush;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.frame.jpush.history.JPushHistoryObserver;
import com.obdera.frame.jpush.history.MsgListFragment;

public class MsgActivity extends FragmentActivity {

	/**
	 * Created with the activity so the observer built in onCreate can post to it. The handler
	 * reads listFragment, so that field is package-visible.
	 */
	private Handler handler = new MsgHandler(this);


	MsgListFragment listFragment;
	private JPushHistoryObserver observer;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {
		getMenuInflater().inflate(R.menu.menu_msg, menu);
		menu.setHeaderTitle("请选择操作");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean rs;
		// The cast assumes the menu was raised from an AdapterView, whose menu info carries the
		// row position used below.
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		case R.id.action_exe: {
			int position = menuInfo.position;
			listFragment.openMessage(position);
			rs = true;
		}
			break;
		case R.id.action_delete: {
			listFragment.deleteMessage(menuInfo.position);
			rs = true;
		}
			break;
		default:
			rs = super.onContextItemSelected(item);
		}
		return rs;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_msg);
		listFragment = new MsgListFragment();
		// On a restored instance the fragment manager has already re-added the earlier fragment.
		// It is looked up instead of being added a second time, and the new instance made above is
		// dropped.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, listFragment)
					.commit();
		} else {
			listFragment = (MsgListFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		}
		initHeader();

		observer = new JPushHistoryObserver(handler);
		// Passing true also reports changes to descendant URIs, so the per-row URI notified after
		// an insert reaches the observer too.
		getContentResolver().registerContentObserver(JPushHistoryContentProvider.CONTENT_URI, true, observer);


	}

	@Override
	protected void onDestroy() {
		if (observer != null) {
			getContentResolver().unregisterContentObserver(observer);
		}
		super.onDestroy();
	}



	private void initHeader() {
		TextView head_title = (TextView) this.findViewById(R.id.head_title);
		head_title.setText("消息");
		View head_right = findViewById(R.id.head_left);
		head_right.setOnClickListener(new BackClickListener(this));
	}

}
