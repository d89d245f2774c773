/*
 * Handles the verify button and ignores rapid repeat clicks. For a logged-in user with a non-empty
 * uid, the trimmed code input is passed to verifyCode, and an empty code shows an error toast
 * instead. A user who is not logged in gets a warning toast and is sent to LoginActivity.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.content.Intent;
import android.view.View;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.ui.LoginActivity;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.lib.util.StringUtil;

class BookVerifyClickListener implements View.OnClickListener {
	final BookVerifyActivity activity;

	BookVerifyClickListener(BookVerifyActivity bookVerifyActivity) {
		activity = bookVerifyActivity;
	}

	@Override
	public void onClick(View v) {
		// Returns early so a quick double tap cannot start a second verification.
		if (FileUtils.isRapidClick()) {
			return;
		}
		if (PageExtra.isLogin() && StringUtil.isNotEmpty(PageExtra.getUid())) {
			String verifyCode = activity.codeInput.getText().toString().trim();
			if (verifyCode != null && StringUtil.isNotEmpty(verifyCode)) {
				activity.verifyCode(verifyCode);
			} else {
				FileUtils.showToast(activity.host, R.drawable.tips_error,
						R.string.please_verify_code_fault);
			}
		} else {
			FileUtils.showToast(activity.host, R.drawable.tips_warning,
					R.string.shopping_hasselect_nologin);
			Intent intent = new Intent(activity.host, LoginActivity.class);
			activity.startActivity(intent);
			activity.host.overridePendingTransition(R.anim.activity_left_in,
					R.anim.activity_anim);
		}
	}
}
