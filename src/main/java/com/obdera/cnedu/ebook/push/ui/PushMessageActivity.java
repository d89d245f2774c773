/*
 * Shows the stored push messages and marks them read. On each resume it reloads rows through
 * PushMessageStore. When there are any, it binds them to a MsgListAdapter and then sets every
 * stored row to read. Otherwise it shows a toast and removes the list adapter. The header back
 * button and the system back key both close the screen with the same slide animation.
 */
package com.obdera.cnedu.ebook.push.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.ui.AppBaseActivity;
import com.obdera.cnedu.ebook.push.adapter.MsgListAdapter;
import com.obdera.cnedu.ebook.push.db.PushMessageStore;
import com.obdera.cnedu.ebook.push.model.PushMessage;
import com.obdera.lib.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PushMessageActivity extends AppBaseActivity {
	/**
	 * Set to this in initData and used as the context for the store, the adapter and toasts.
	 */
	private PushMessageActivity activity;
	// 返回键
	private Button backButton;

	// 消息列表
	private ListView listView;
	private MsgListAdapter messageAdapter;
	private List<PushMessage> messages;

	// 数据存储
	private PushMessageStore messageStore;

	// 标题
	private TextView titleView;

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every return to the screen, so messages stored while away appear; it needs
		// messageStore from initData and listView from initViews.
		loadMessages();
	}

	/**
	 * 显示消息列表
	 */
	private void showMessages() {
		messageAdapter = new MsgListAdapter(activity,
				R.layout.activity_push_message_item, messages);
		listView.setAdapter(messageAdapter);
		try {
			// The adapter already holds the rows as fetched, so this changes only the stored
			// flags. The shown objects keep their unread values until the next load.
			messageStore.markAllRead();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载消息
	 */
	private void loadMessages() {
		messages = messageStore.getMessages();
		if (messages != null && messages.size() > 0) {
			showMessages();
		} else {
			ToastUtil.showToast(activity, "没有系统消息");
			listView.setAdapter(null);
		}
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_push_message);
	}

	@Override
	protected void initData() {
		activity = this;
		messageStore = new PushMessageStore(activity);
		messages = new ArrayList<PushMessage>();
	}

	@Override
	protected void initViews() {
		// listview
		listView = (ListView) findViewById(R.id.msgListView);

		// 返回键
		backButton = (Button) findViewById(R.id.head_left);

		// 标题
		titleView = (TextView) findViewById(R.id.head_title);
		titleView.setText("消息");
	}

	@Override
	protected void loadExtras() {

	}

	@Override
	protected void bindEvents() {
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.head_left:
			this.finish();
			// 右边进入
			activity.overridePendingTransition(R.anim.activity_anim,
					R.anim.activity_right_in);
			break;
		}
		super.onClick(view);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		currentActivity.overridePendingTransition(R.anim.activity_anim,
				R.anim.activity_right_in);
	}
}
