/*
 * Shows the outcome of a book card validation from the "code" and "msg" intent extras. Code "1"
 * counts as success and shows fixed success text, while any other or missing code shows the
 * failure icon with msg. On success the lower button opens the bookshelf, and the header back
 * button reopens BookCardValidateActivity before finishing; on failure both only close the page.
 * Views and the outcome are set up in findViews, and onDestroy removes the activity from the app
 * manager.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.shelf.ui.MainActivity;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;

/**
 * 图书卡验证结果页
 * 
 */
public class ValidateResultActivity extends BaseActivity {
	private ImageView validateIcon;
	private TextView validateTitle;
	private TextView validateMessage;
	private Button retryButton;
	/**
	 * Set once in findViews and read by both click handlers.
	 */
	private boolean success;
	private String resultCode;

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_validate_result);
	}

	@Override
	protected void init() {

	}

	@Override
	protected void findViews() {
		validateIcon = (ImageView) findViewById(R.id.iv_validate_icon);
		validateTitle = (TextView) findViewById(R.id.tv_validate_desc1);
		validateMessage = (TextView) findViewById(R.id.tv_validate_desc2);
		retryButton = (Button) findViewById(R.id.btn_retry);

		Intent intent = getIntent();
		String msg = intent.getStringExtra("msg");
		resultCode = intent.getStringExtra("code");

		// A missing extra gives a null code, which compares false and so is treated as a failure.
		success = "1".equals(resultCode);

		// 显示验证结果
		showResult(success, msg);

		// 返回按键处理
		View head_left = findViewById(R.id.head_left);
		head_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On success, going back starts a new BookCardValidateActivity before closing this
				// page; on failure it only closes the page.
				if (success) {
					startActivity(new Intent(ValidateResultActivity.this,
							BookCardValidateActivity.class));
				}
				finish();
			}
		});

		// 设置标题
		TextView head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText("图书卡验证");
	}

	@Override
	protected void setListeners() {
		retryButton.setOnClickListener(this);
	}

	@Override
	protected void handleMessage() {

	}

	@Override
	protected void release() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 重试
		case R.id.btn_retry:
			// The same button goes to the bookshelf after a success and simply closes this page
			// after a failure.
			if (success) {
				openBookshelf();
			} else {
				finish();
			}
			break;
		}
		super.onClick(v);
	}

	/**
	 * 返回书架
	 */
	private void openBookshelf() {
		// 启动书架页面
		Intent intent = new Intent(ValidateResultActivity.this,
				MainActivity.class);
		// CLEAR_TOP brings an existing MainActivity in the task to the front and drops the
		// activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();

	}

	/**
	 * 显示结果
	 * 
	 * @param success
	 *            是否验证成功
	 * @param msg
	 *            返回要显示的消息
	 */
	private void showResult(boolean success, String msg) {
		if (success) {
			validateIcon.setImageResource(R.drawable.verify_success);
			validateTitle.setText("验证成功");
			validateMessage.setText("图书已经添加到书架中");

			retryButton.setText("去书架");
		} else {
			validateIcon.setImageResource(R.drawable.verify_fault);
			validateTitle.setText("验证失败");

			validateMessage.setText(msg);
			retryButton.setText("重试");
		}

	}

	/**
	 * 页面销毁时从应用管理中移除
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseApplication baseApplication = (BaseApplication) getApplication();
		baseApplication.getAppManager().removeActivity(this);
	}

}
